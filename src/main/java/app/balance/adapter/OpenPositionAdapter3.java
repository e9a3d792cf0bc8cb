/*
 * Binds a list of leveraged positions to RecyclerView rows. Each row shows side, size, leverage,
 * PnL, ROE, margin figures, a three-marker price bar and a small close-price line chart overlaid
 * with order, entry, mark and liquidation lines. onCreateViewHolder inflates either a full or a
 * reduced layout. onBindViewHolder fills every field and wires click handlers that forward to the
 * listener given through setListener. bindItem refreshes only the figures and price bar of a bound
 * row, bindHeader redraws the chart from the position's candles, and bindTradeButtons updates the
 * orders button; both chart paths finish in drawLimitLines, which works on the same chart axis.
 */
package app.balance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.Candle;
import app.exchange.model.OpenPosition;
import app.exchange.model.OrderInfo;
import app.exchange.model.SymbolInfo;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import app.rates.cache.FiatRateCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Every bind path casts the holder to PositionViewHolder, so this adapter only works with holders
 * it created itself in onCreateViewHolder.
 */
public class OpenPositionAdapter3 extends BasePositionAdapter {

    /**
     * Receives every row click. It stays null until setListener is called, and each click handler
     * checks it, so taps before then do nothing.
     */
    private BasePositionAdapter.BasePositionListener listener;
    private Context context;
    /**
     * Fixed at construction. True selects the compact row layout, hides the market tag, skips the
     * mark value and hides both order views; inside MainRDActivity it also hides the leverage
     * view.
     */
    private boolean reduced;
    /**
     * When false, both close-options buttons are hidden on bind instead of getting a click
     * handler; the close-now button is wired either way.
     */
    private boolean closeOptionsEnabled;
    /**
     * Owned by the adapter. The constructor and setItems copy the given elements into it, so later
     * changes to the caller's list show up only after another setItems call.
     */
    private ArrayList<OpenPosition> items;
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
    DecimalFormat preciseFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * Gets its pattern and rounding in the constructor: always two decimals, rounded down. Used
     * only for the margin ratio text.
     */
    DecimalFormat percentFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * Set in the constructor to at most two decimals with trailing zeros dropped, rounding down.
     * For example, 20 prints as "20" and 12.5 as "12.5".
     */
    DecimalFormat leverageFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * A null items argument gives an empty list rather than a null one, which getItemCount and
     * clearItems rely on. All three DecimalFormats start from the AppLocale number instance, so
     * grouping and decimal marks follow that locale. Their patterns are applied here, before any
     * bind can use them.
     */
    public OpenPositionAdapter3( Context ctx, ArrayList<OpenPosition> items, boolean reduced, boolean enableCloseOptions) {
        context = ctx;
        this.items = new ArrayList<>();
        if(items != null) this.items.addAll(items);
        this.reduced = reduced;
        this.closeOptionsEnabled = enableCloseOptions;
        preciseFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        preciseFormat.applyPattern("########.########");
        percentFormat.setRoundingMode(RoundingMode.DOWN);
        percentFormat.applyPattern("0.00");
        leverageFormat.setRoundingMode(RoundingMode.DOWN);
        leverageFormat.applyPattern("0.##");

    }


    /**
     * Rebuilds the limit lines on the right axis of the row chart. It adds one dashed line per
     * order, then a solid entry line, a dashed mark line and a solid liquidation line. Removing
     * all lines first keeps a recycled holder from collecting lines left by a previously bound
     * position. It does nothing if either argument or the chart view is null.
     */
    private void drawLimitLines(OpenPosition position, RecyclerView.ViewHolder holder) {
        if( position != null && holder != null ) {
            PositionViewHolder positionHolder = (PositionViewHolder) holder;
            if ( positionHolder.priceChart != null ) {
                AxisBase axis = positionHolder.priceChart.getAxisRight();
                axis.removeAllLimitLines();
                // A null order list just skips the order lines; the entry, mark and liquidation
                // lines are still drawn.
                ArrayList<OrderInfo> orders = position.getOrders();
                if(orders != null ) {
                    for (OrderInfo order : orders) {
                        try {
                            // The average fill price wins when it is positive; otherwise the
                            // market price is used. For example, fill 0 with market 100 puts the
                            // line at 100, while fill 101.5 puts it at 101.5.
                            float price = (float) order.getMarketPrice();
                            if(order.getAverageFillPrice() > 0) {
                                price = (float) order.getAverageFillPrice();
                            }
                            LimitLine orderLine = new LimitLine(  price );
                            // Cancelled orders are drawn with the positive_green colour; every
                            // other order gets negative_red.
                            if (order.isCancelled()) {
                                orderLine.setLineColor(com.andrognito.patternlockview.utils.ResourceUtils.getColor(context,R.color.positive_green));
                            } else{
                                orderLine.setLineColor(com.andrognito.patternlockview.utils.ResourceUtils.getColor(context,R.color.negative_red));
                            }

                            // Dash of 6 with a gap of 12 and phase 0, the same pattern the mark
                            // line uses below.
                            orderLine.enableDashedLine(6f, 12f, 0f);
                            orderLine.setLineWidth(1f);
                            axis.addLimitLine(orderLine);
                        } catch (Exception e) {

                        }
                    }
                }

                // The position lines are added after the order lines, so they are drawn on top of
                // them.
                LimitLine lineEntry = new LimitLine( (float) position.getEntryPrice() );
                lineEntry.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressEntryColor));
                lineEntry.setLineWidth(1f);
                axis.addLimitLine(lineEntry);

                // The mark line is dashed, which tells it apart from the solid entry and
                // liquidation lines that share its width.
                double markPrice = position.getMarkPrice();
                LimitLine lineMark = new LimitLine( (float) markPrice );
                lineMark.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressMarkColor));
                lineMark.setLineWidth(1f);
                lineMark.enableDashedLine(6f, 12f, 0f);
                axis.addLimitLine(lineMark);

                LimitLine lineLiq = new LimitLine( (float) position.getLiquidationPrice() );
                lineLiq.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressLiqColor));
                lineLiq.setLineWidth(1f);
                axis.addLimitLine(lineLiq);

                // Limit line changes don't repaint by themselves, so the chart is invalidated to
                // redraw with the new set.
                positionHolder.priceChart.invalidate();
            }
        }
    }

    /**
     * Refreshes a row that onBindViewHolder has already bound: PnL, ROE, position value, margin,
     * margin ratio, mark value and the price bar. It sets no titles, icons, click handlers, chart
     * or order views, and it does not call prepare() on the position, so those parts keep what the
     * last full bind left. The steps mirror the matching part of onBindViewHolder one for one, so
     * a change to either calculation needs the same change in the other.
     */
    @Override
    public void bindItem(OpenPosition position, RecyclerView.ViewHolder holder) {
        if (holder != null && position != null) {
            PositionViewHolder positionHolder = (PositionViewHolder) holder;
            String productType = position.getProductType();
            // A product type equal to FUT_COIN_M, in any letter case, selects the coin-margined
            // path. Any other or null type takes the default path.
            boolean coinm = (productType != null && productType.equalsIgnoreCase("FUT_COIN_M")) ? true : false;
            SymbolInfo symbolInfo = position.getSymbolInfo();
            String currencyFiatSetting = AppSettings.getInstance(context).getFiatCurrency();
            double markPrice = position.getMarkPrice();
            boolean askBidPrice = position.isBidAskPrice();
            // The absolute size is used, so the sign of the PnL comes only from isLong and not
            // from a negative short size.
            double posSize = Math.abs( position.getPositionSize() );
            boolean isLong = position.isLong();
            // Built from the symbol info with a leading space when present; this value is not read
            // again in this method.
            String underlyingSymbol = symbolInfo != null && symbolInfo.getUnderlyingSymbol() != null ? symbolInfo.getUnderlyingSymbol() : "";
            underlyingSymbol = (underlyingSymbol != null && !underlyingSymbol.isEmpty()) ? " " + underlyingSymbol : "";
            // Suffix from getOnboardDate, with a leading space when it is non-empty. It is
            // appended to the value and price strings and stays empty when the symbol info or the
            // value is missing.
            String deliveryDate = symbolInfo != null && symbolInfo.getOnboardDate() != null ? symbolInfo.getOnboardDate() : "";
            deliveryDate = (deliveryDate != null && !deliveryDate.isEmpty()) ? " " + deliveryDate : "";

            // Default path: amounts carry the ₮ symbol and the rate comes from converting USDT to
            // BTC. The coin-margined path switches to the ₿ symbol and a BTC-to-USD rate. The
            // chosen rate multiplies each amount for the fiat lines below.
            String fiatCurrencySymbol = "₮";
            double btcFiatRate = FiatRateCache.getInstance(context).convertAmount("USDT","BTC");
            if( coinm ) {
                btcFiatRate = FiatRateCache.getInstance(context).convertAmount("BTC","USD");
                fiatCurrencySymbol = "₿";
            }

            // With no symbol info, eight decimals are used for prices and for the margin ratio
            // scale.
            int qtyPrecision = 8;
            if( symbolInfo != null ) qtyPrecision = symbolInfo.getQuantityPrecision();
            // Coin-margined PnL comes straight from the position. Otherwise it is computed from
            // size, mark and entry. For a long with size 2, mark 105 and entry 100, the result is
            // 2*105 - 2*100 = 10. A short with the same numbers gives 100*2 - 2*105 = -10.
            double upnl;
            if( coinm ) {
                upnl = position.getUnrealizedPnl();
            } else if( isLong ) {
                upnl = posSize * markPrice - posSize * position.getEntryPrice();
            } else {
                upnl = position.getEntryPrice() * posSize - posSize * markPrice;
            }
            // Four decimals via formatAmount, followed by the ₮ or ₿ symbol chosen above.
            String upnlStr =  FormatUtils.formatAmount(upnl, 4) + " " + fiatCurrencySymbol;

            // Green above zero, red below, and the primary text colour at exactly zero.
            if( upnl > 0 ) positionHolder.upnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            else if( upnl < 0 )positionHolder.upnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            else positionHolder.upnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));

            positionHolder.upnlValue.setText(upnlStr);

            // The fiat PnL goes into the roeFiat view. A rate of zero or less blanks the line
            // instead of showing a zero amount.
            if(btcFiatRate > 0) {
                upnlStr =  FormatUtils.formatValue( upnl * btcFiatRate, true, false, 2 ) + " " +currencyFiatSetting;
                positionHolder.roeFiat.setText(upnlStr);
            } else {
                positionHolder.roeFiat.setText("");
            }
            double roe = position.getRoePercent();
            if( coinm ) {
                roe = position.getRoePercent();
            }
            // Two decimals in AppLocale, so 12.5 shows as "12.50%" and -3 as "-3.00%". The colour
            // follows the same sign rule as the PnL.
            String roeStr =  String.format(AppLocale.locale,"%.2f", roe ) + "%";
            if( roe > 0 ) positionHolder.roeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            else if( roe < 0 )positionHolder.roeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            else positionHolder.roeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));

            positionHolder.roeValue.setText(roeStr);

            double positionValue = position.getPositionValue();

            // Fixed at four decimals with the onboard-date suffix; unlike the margin line, no
            // currency symbol is added.
            String positionValueStr = FormatUtils.formatNumber( positionValue, true, false, 4,4 ) + deliveryDate;
            positionHolder.positionValueValue.setText( positionValueStr );

            // Same rate rule as the PnL line: the value is multiplied by the rate, or the fiat
            // text is blanked when the rate is not positive.
            if(btcFiatRate > 0) {
                positionValueStr =  FormatUtils.formatValue( positionValue * btcFiatRate, true, false, 2 ) + " " + currencyFiatSetting;
                positionHolder.positionValueFiat.setText( positionValueStr );
            } else {
                positionHolder.positionValueFiat.setText("");
            }

            double positionMargin = position.getPositionMargin();
            // Four decimals followed by the ₮ or ₿ symbol, then a fiat line under the same rate
            // rule.
            String positionMarginStr = FormatUtils.formatNumber( positionMargin, true, false, 4,4 ) + " " + fiatCurrencySymbol;
            positionHolder.positionMarginValue.setText( positionMarginStr );

            if(btcFiatRate > 0) {
                positionMarginStr =  FormatUtils.formatValue( positionMargin * btcFiatRate, true, false, 2 ) + " " + currencyFiatSetting;
                positionHolder.positionMarginFiat.setText( positionMarginStr );
            } else {
                positionHolder.positionMarginFiat.setText("");
            }


            double marginBalance = position.getMarginBalance();
            double maintenanceMargin = position.getMaintenanceMargin();
            // Maintenance margin as a percentage of margin balance. With maintenance 30 and
            // balance 50 the ratio is 60, which is yellow; 75 or more is red and below 50 is
            // green. A balance of zero or less gives 0, which shows green.
            double marginRatio = ( marginBalance > 0 ) ? ( maintenanceMargin / marginBalance ) * 100 : 0;
            if( marginRatio >= 75 ) {
                positionHolder.marginRatioValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            } else if (marginRatio >= 50) {
                positionHolder.marginRatioValue.setTextColor(ContextCompat.getColor( context, R.color.paused_yellow));
            } else {
                positionHolder.marginRatioValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            }

            // The ratio is first scaled to qtyPrecision decimals with HALF_DOWN, then
            // percentFormat cuts it to two decimals rounding down. With precision 8, a ratio of
            // 62.4567 shows as "62.45%".
            String marginRatioStr = percentFormat.format( new BigDecimal( marginRatio ).setScale(qtyPrecision, RoundingMode.HALF_DOWN)  ) + "%";
            positionHolder.marginRatioValue.setText(marginRatioStr);

            // The mark value is written only for the full layout and uses the symbol's quantity
            // precision instead of four decimals.
            if(!reduced) {

                String positionMarkValueStr = FormatUtils.formatNumber(position.getPositionMarkValue(), true, false, qtyPrecision,qtyPrecision) + deliveryDate;
                positionHolder.positionMarkValue.setText(positionMarkValueStr);
            }

            double liquidationPrice = position.getLiquidationPrice();
            // icons for the start, floating and end markers of the progress bar
            int iconLiqResource = R.drawable.position_progress_liquidation;
            int iconFloatResource = R.drawable.position_progress_mark;
            int iconEntryResource = R.drawable.position_progress_entry;
            int backgroundLeftColor = R.attr.customBackground3;
            int backgroundRightColor = R.attr.customBackground3;

            // Each of the three markers gets a title, a formatted price and a text colour. The
            // three prices also set where the floating marker sits between start and end.
            String startInfoTitle = "";
            String floatInfoTitle = "";
            String endInfoTitle = "";
            String startValue = "";
            String floatValue = "";
            String endValue = "";

            double startInfoPrice = 0;
            double pointInfoPrice = 0;
            double endInfoPrice = 0;

            int startInfoValueColor = R.attr.textPrimaryColor;
            int floatInfoValueColor = R.attr.textPrimaryColor;
            int endInfoValueColor = R.attr.textPrimaryColor;

            double entryPrice = position.getEntryPrice();

            // Long: the start marker is always the liquidation price. The float and end markers
            // show entry and mark in rising price order. For example, with liquidation 80, entry
            // 100 and mark 120, the bar reads liq 80, entry 100, mark 120.
            if (isLong) {

                startInfoPrice = liquidationPrice;
                endInfoPrice = Math.max(markPrice,entryPrice);
                // The floating point is the lower of mark and entry, and the end is the higher.
                // This keeps the floating price between the start and the end whenever liquidation
                // lies below both.
                pointInfoPrice = markPrice > entryPrice ? entryPrice : markPrice;

                startInfoTitle = context.getString(R.string.liq_minified_colon);
                startValue = FormatUtils.formatNumber( startInfoPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                // Mark above entry: the entry sits in the middle and is coloured green, the mark
                // is at the end, and the right background turns green. The end title reads bid
                // instead of mark when the position reports a bid/ask price.
                if( markPrice > entryPrice ) {
                    floatInfoTitle = context.getString(R.string.entry_minified_colon );
                    floatValue = FormatUtils.formatNumber( entryPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;
                    endInfoTitle = askBidPrice ? context.getString(R.string.bid) : context.getString(R.string.mark_minified_colon);
                    endValue = FormatUtils.formatNumber( markPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                    floatInfoValueColor = R.attr.positiveGreen;
                    endInfoValueColor = R.attr.textPrimaryColor;
                    iconFloatResource = R.drawable.position_progress_entry;
                    iconEntryResource = R.drawable.position_progress_mark;
                    backgroundRightColor = R.attr.positiveGreen;

                } else {

                    // Mark at or below entry: the mark moves to the middle, the entry goes to the
                    // end in red, and the right background turns red.
                    iconEntryResource = R.drawable.position_progress_entry;
                    iconFloatResource = R.drawable.position_progress_mark;
                    pointInfoPrice = markPrice;
                    floatInfoTitle = askBidPrice ? context.getString(R.string.bid) : context.getString(R.string.mark_minified_colon);
                    floatValue = FormatUtils.formatNumber( markPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;
                    endInfoTitle = context.getString(R.string.entry_minified_colon );
                    endValue = FormatUtils.formatNumber( entryPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                    endInfoValueColor = R.attr.negativeRed;
                    floatInfoValueColor = R.attr.textPrimaryColor;
                    backgroundLeftColor = R.attr.customBackground3;
                    backgroundRightColor = R.attr.negativeRed;

                }
            } else {

                // Short: the end marker is always the liquidation price, and the start and float
                // markers show the lower and higher of mark and entry. The title reads ask instead
                // of mark when the position reports a bid/ask price.
                startInfoPrice = Math.min(markPrice,entryPrice);
                pointInfoPrice = Math.max(markPrice,entryPrice);
                endInfoPrice = liquidationPrice;

                // For shorts this variable holds the start marker's icon, so it is switched to the
                // entry drawable when the entry is the lower price, and to the mark drawable
                // otherwise.
                iconLiqResource = R.drawable.position_progress_mark;
                // Mark above entry: the entry value at the start turns red and the left background
                // turns green. In the else branch the entry sits in the middle in green and the
                // left background turns red.
                if( markPrice > entryPrice ) {
                    iconLiqResource = R.drawable.position_progress_entry;

                    startInfoTitle = context.getString(R.string.entry_minified_colon );
                    startValue = FormatUtils.formatNumber( entryPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;
                    floatInfoTitle = askBidPrice ? context.getString(R.string.ask) : context.getString(R.string.mark_minified_colon);
                    floatValue = FormatUtils.formatNumber( markPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                    startInfoValueColor = R.attr.negativeRed;
                    floatInfoValueColor = R.attr.textPrimaryColor;
                    backgroundLeftColor = R.attr.positiveGreen;
                    backgroundRightColor = R.attr.customBackground3;
                    iconFloatResource = R.drawable.position_progress_mark;
                } else {
                    startInfoTitle = askBidPrice ? context.getString(R.string.ask) : context.getString(R.string.mark_minified_colon);
                    startValue =  FormatUtils.formatNumber( markPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;
                    floatInfoTitle = context.getString(R.string.entry_minified_colon );
                    floatValue = FormatUtils.formatNumber( entryPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                    startInfoValueColor = R.attr.textPrimaryColor;
                    floatInfoValueColor = R.attr.positiveGreen;
                    backgroundLeftColor = R.attr.negativeRed;
                    backgroundRightColor = R.attr.customBackground3;
                    iconFloatResource = R.drawable.position_progress_entry;
                }

                endInfoTitle = context.getString(R.string.liq_minified_colon);
                endValue = FormatUtils.formatNumber( endInfoPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                endInfoValueColor = R.attr.textPrimaryColor;
                // The end images show the liquidation drawable for every short, matching the
                // liquidation price at the end marker.
                iconEntryResource = R.drawable.position_progress_liquidation;

            }

            // Each marker's title and value view and its pair of image views are filled from the
            // variables chosen above. The start images take iconLiqResource, the float images
            // iconFloatResource and the end images iconEntryResource.
            positionHolder.progressStartTitle.setText(startInfoTitle);
            positionHolder.progressStartValue.setText( startValue );
            positionHolder.progressStartValue.setTextColor(FormatUtils.getThemeColor(context, startInfoValueColor));
            positionHolder.progressStartColor.setImageDrawable(ContextCompat.getDrawable(context,iconLiqResource));
            positionHolder.progressStartPoint.setImageDrawable(ContextCompat.getDrawable(context,iconLiqResource));

            positionHolder.progressFloatTitle.setText(floatInfoTitle);
            positionHolder.progressFloatValue.setText( floatValue );
            positionHolder.progressFloatValue.setTextColor(FormatUtils.getThemeColor(context, floatInfoValueColor));
            positionHolder.progressFloatColor.setImageDrawable(ContextCompat.getDrawable(context,iconFloatResource));
            positionHolder.progressFloatPoint.setImageDrawable(ContextCompat.getDrawable(context,iconFloatResource));

            positionHolder.progressEndTitle.setText(endInfoTitle);
            positionHolder.progressEndValue.setText( endValue );
            positionHolder.progressEndValue.setTextColor(FormatUtils.getThemeColor(context, endInfoValueColor));
            positionHolder.progressEndColor.setImageDrawable(ContextCompat.getDrawable(context,iconEntryResource));
            positionHolder.progressEndPoint.setImageDrawable(ContextCompat.getDrawable(context,iconEntryResource));

            // Both left background views share one colour, and the right auxiliary view gets its
            // own. By default all three use customBackground3.
            positionHolder.floatingBackgroundLeft.setBackgroundColor(FormatUtils.getThemeColor(context, backgroundLeftColor));
            positionHolder.floatingBackgroundAuxLeft.setBackgroundColor(FormatUtils.getThemeColor(context, backgroundLeftColor));
            positionHolder.floatingBackgroundAuxRight.setBackgroundColor(FormatUtils.getThemeColor(context, backgroundRightColor));

            double placeholdLiquidity = 100d;
            // The floating view's weight is its fraction of the start-to-end range times 110. With
            // start 80, point 100 and end 120 this gives (int)(1.1 * 0.5 * 100) = 55. If end
            // equals start, the division is by zero.
            int mainValue = (int) ( 1.1f * ( ( ( pointInfoPrice - startInfoPrice ) / ( endInfoPrice - startInfoPrice ) ) * placeholdLiquidity ) );
            int maxWeightFloatingPoint = (int) (placeholdLiquidity * 1.04);

            // Zero is raised to 1 and anything above (int)(100 * 1.04) = 104 is capped at 104;
            // other values pass unchanged.
            if( mainValue == 0 ) mainValue = 1;
            else if( mainValue > maxWeightFloatingPoint ) mainValue = maxWeightFloatingPoint;

            LinearLayout.LayoutParams floatParams = (LinearLayout.LayoutParams) positionHolder.floatingPointView.getLayoutParams();
            floatParams.weight = mainValue;
            positionHolder.floatingPointView.setLayoutParams(floatParams);

            LinearLayout.LayoutParams floatParamsAux = (LinearLayout.LayoutParams) positionHolder.floatingPointAuxView.getLayoutParams();
            // The auxiliary view takes the rest of a total weight of 110, for example 110 - 55 =
            // 55. The 104 cap always leaves it at least 6.
            floatParamsAux.weight = (float) (placeholdLiquidity + (placeholdLiquidity * .1)) - floatParams.weight;
            positionHolder.floatingPointAuxView.setLayoutParams(floatParamsAux);

        }
    }

    /**
     * Replaces the rows with a copy of the given elements; a null argument empties the list. The
     * list is never null after construction, so the check always passes and the adapter is always
     * notified.
     */
    @Override
    public void setItems(ArrayList<OpenPosition> items) {
        if( this.items != null ) {
            this.items.clear();
            if(items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The reduced flag picks between the two row layouts; every lookup in PositionViewHolder runs
     * against whichever one is inflated. Inflating with a null root means the row root's layout_
     * attributes are not applied, and RecyclerView supplies default layout params instead.
     */
    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if( reduced ) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_position_reduced_rd_v6_row, null);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_position_rd_v6_row, null);
        }

        return new PositionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list is never null after construction, so this is simply the number of copied
        // positions.
        return ( items != null ) ? items.size() : 0;
    }

    /**
     * Fills a row from the position at index: side label and size, leverage, market icon and
     * titles, PnL, ROE, margins, the price bar, the orders views, the chart and all click
     * handlers. The index must be within items. Handlers capture the position and this index, so
     * listeners receive the values from this bind until the row is bound again.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        PositionViewHolder positionHolder = (PositionViewHolder) holder;

        final OpenPosition position = items.get(index);
        SymbolInfo symbolInfo = position.getSymbolInfo();
        String currencyFiatSetting = AppSettings.getInstance(context).getFiatCurrency();

        double markPrice = position.getMarkPrice();
        boolean askBidPrice = position.isBidAskPrice();

        String productType = position.getProductType();
        boolean coinm = (productType != null && productType.equalsIgnoreCase("FUT_COIN_M")) ? true : false;
        double posSize = Math.abs( position.getPositionSize() );
        // The size is shown without grouping, with up to eight decimals and no trailing zeros. For
        // example, 0.5 prints as "0.5", then gets a "+" prefix for longs or "-" for shorts.
        DecimalFormat format = new DecimalFormat("#.########");
        String posSizeStr = format.format(posSize);
        boolean isLong = position.isLong();

        if( isLong ) {
            positionHolder.typeLabel.setText(context.getString(R.string.long_title).toUpperCase());
            positionHolder.typeLabel.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_positive_button));
            positionHolder.sizeValue.setText( "+" + posSizeStr );
            positionHolder.sizeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else {
            positionHolder.typeLabel.setText(context.getString(R.string.short_title).toUpperCase());
            positionHolder.typeLabel.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_negative_button));
            positionHolder.sizeValue.setText( "-" + posSizeStr );
            positionHolder.sizeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        }
        boolean isCross = position.isCross();
        // Cross positions show the cross string. Otherwise the leverage is scaled to two decimals
        // with HALF_DOWN and formatted by leverageFormat, so 12.50 becomes "12.5x".
        String leverageStr = isCross ? context.getString( R.string.cross ) : leverageFormat.format(new BigDecimal( position.getLeverage() ).setScale(2, RoundingMode.HALF_DOWN)) + "x";
        positionHolder.leverageButton.setText(leverageStr);
        positionHolder.leverageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLeverageClicked(position);
                }
            }
        });

        // Inside MainRDActivity the leverage view follows the reduced flag; in any other host it
        // is always shown.
        if( context instanceof MainRDActivity) {
            if( reduced ) positionHolder.leverageView.setVisibility(View.GONE);
            else positionHolder.leverageView.setVisibility(View.VISIBLE);
        }
        else {
            positionHolder.leverageView.setVisibility(View.VISIBLE);
        }

        // The icon key is the symbol info's getDeliveryDate value, or empty without one. For
        // white-label accounts, EUR and USD are swapped for their _w keys before the URL lookup.
        String currencyIcon = ( symbolInfo != null && symbolInfo.getDeliveryDate() != null) ? symbolInfo.getDeliveryDate() : "";

        if( currencyIcon.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            currencyIcon = "eur_w";
        } else if( currencyIcon.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            currencyIcon = "usd_w";
        }

        String currencyIconUrl = FormatUtils.getCurrencyIconUrl( currencyIcon, context );
        // A null or empty URL hides the icon; otherwise Glide loads the image into it and the icon
        // is shown.
        if(currencyIconUrl != null && !currencyIconUrl.isEmpty() ) {

            Glide.with(context)
                    .load(currencyIconUrl)
                    .into(positionHolder.marketIcon);
            positionHolder.marketIcon.setVisibility(View.VISIBLE);
        } else {
            positionHolder.marketIcon.setVisibility(View.GONE);
        }

        // prepare() runs on every full bind before any title field is read; bindItem does not call
        // it.
        position.prepare();

        String marketTitle;
        String symbol;
        String pair;
        // With symbol info, the settlement asset is the title and the market type is the secondary
        // title. Without it, the title is the upper-cased symbol and the secondary title is the
        // quote currency.
        if( symbolInfo != null) {
            marketTitle = symbolInfo.getMarketType();
            symbol = symbolInfo.getSettlementAsset();
            pair = symbolInfo.getPair();
        } else {
            marketTitle = position.getQuoteCurrency();
            symbol = position.getSymbol().toUpperCase();
            pair = "";
        }
        // A non-empty secondary title gets a leading slash, so "USDT" shows as "/USDT".
        if( marketTitle != null && !marketTitle.isEmpty() ) {
            marketTitle = "/" + marketTitle;
        }
        positionHolder.marketTitle.setText( symbol );
        positionHolder.tradingMarketTitle.setText( marketTitle );

        // The pair tag is hidden in reduced rows and whenever the pair is null or empty.
        if( reduced ) {
            positionHolder.marketTag.setVisibility(View.GONE);
        } else {
            if (pair != null && !pair.isEmpty()) {
                positionHolder.marketTag.setText(pair);
                positionHolder.marketTag.setVisibility(View.VISIBLE);
            } else {
                positionHolder.marketTag.setVisibility(View.GONE);
            }
        }

        // From here to the margin ratio, the figures are computed and shown exactly as in
        // bindItem.
        String underlyingSymbol = symbolInfo != null && symbolInfo.getUnderlyingSymbol() != null ? symbolInfo.getUnderlyingSymbol() : "";
        underlyingSymbol = (underlyingSymbol != null && !underlyingSymbol.isEmpty()) ? " " + underlyingSymbol : "";
        String deliveryDate = symbolInfo != null && symbolInfo.getOnboardDate() != null ? symbolInfo.getOnboardDate() : "";
        deliveryDate = (deliveryDate != null && !deliveryDate.isEmpty()) ? " " + deliveryDate : "";

        String fiatCurrencySymbol = "₮";
        double btcFiatRate = FiatRateCache.getInstance(context).convertAmount("USDT","BTC");
        if( coinm ) {
            btcFiatRate = FiatRateCache.getInstance(context).convertAmount("BTC","USD");
            fiatCurrencySymbol = "₿";
        }

        int qtyPrecision = 8;
        if( symbolInfo != null ) qtyPrecision = symbolInfo.getQuantityPrecision();
        double upnl;
        if( coinm ) {
            upnl = position.getUnrealizedPnl();
        } else if( isLong ) {
            upnl = posSize * markPrice - posSize * position.getEntryPrice();
        } else {
            upnl = position.getEntryPrice() * posSize - posSize * markPrice;
        }
        String upnlStr =  FormatUtils.formatAmount(upnl, 4) + " " + fiatCurrencySymbol;

        if( upnl > 0 ) positionHolder.upnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        else if( upnl < 0 )positionHolder.upnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        else positionHolder.upnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));

        positionHolder.upnlValue.setText(upnlStr);

        if(btcFiatRate > 0) {
            upnlStr =  FormatUtils.formatValue( upnl * btcFiatRate, true, false, 2 ) + " " +currencyFiatSetting;
            positionHolder.roeFiat.setText(upnlStr);
        } else {
            positionHolder.roeFiat.setText("");
        }

        double roe = position.getRoePercent();
        if( coinm ) {
            roe = position.getRoePercent();
        }
        String roeStr =  String.format(AppLocale.locale,"%.2f", roe ) + "%";
        if( roe > 0 ) positionHolder.roeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        else if( roe < 0 )positionHolder.roeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        else positionHolder.roeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));

        positionHolder.roeValue.setText(roeStr);

        double positionValue = position.getPositionValue();

        String positionValueStr = FormatUtils.formatNumber( positionValue, true, false, 4,4 ) + deliveryDate;
        positionHolder.positionValueValue.setText( positionValueStr );

        if(btcFiatRate > 0) {
            positionValueStr =  FormatUtils.formatValue( positionValue * btcFiatRate, true, false, 2 ) + " " + currencyFiatSetting;
            positionHolder.positionValueFiat.setText( positionValueStr );
        } else {
            positionHolder.positionValueFiat.setText("");
        }

        double positionMargin = position.getPositionMargin();
        String positionMarginStr = FormatUtils.formatNumber( positionMargin, true, false, 4,4 ) + " " + fiatCurrencySymbol;
        positionHolder.positionMarginValue.setText( positionMarginStr );

        if(btcFiatRate > 0) {
            // Rate times margin, which is the same product bindItem computes in the other order.
            positionMarginStr =  FormatUtils.formatValue( btcFiatRate * positionMargin, true, false, 2 ) + " " + currencyFiatSetting;
            positionHolder.positionMarginFiat.setText( positionMarginStr );
        } else {
            positionHolder.positionMarginFiat.setText("");
        }


        double marginBalance = position.getMarginBalance();
        double maintenanceMargin = position.getMaintenanceMargin();
        double marginRatio =  ( marginBalance > 0 ) ? ( maintenanceMargin / marginBalance ) * 100 : 0;
        if( marginRatio >= 75 ) {
            positionHolder.marginRatioValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else if (marginRatio >= 50) {
            positionHolder.marginRatioValue.setTextColor(ContextCompat.getColor( context, R.color.paused_yellow));
        } else {
            positionHolder.marginRatioValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        }

        String marginRatioStr = percentFormat.format( new BigDecimal( marginRatio ).setScale(qtyPrecision, RoundingMode.HALF_DOWN)  ) + "%";
        positionHolder.marginRatioValue.setText(marginRatioStr);

        if(!reduced) {
            String positionMarkValueStr = FormatUtils.formatNumber(position.getPositionMarkValue(), true, false, qtyPrecision,qtyPrecision) + deliveryDate;
            positionHolder.positionMarkValue.setText(positionMarkValueStr);
        }

        // The add-margin button is shown only when the position allows it. Its handler is set here
        // only; bindItem leaves this button untouched.
        if (position.canAddMargin()) {
            positionHolder.showAddMarginButton.setVisibility(View.VISIBLE);
            positionHolder.showAddMarginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddMarginClicked(position);
                    }
                }
            });
        } else {
            positionHolder.showAddMarginButton.setVisibility(View.GONE);
        }

        // The price bar below uses the same branch rules, clamping and weights as bindItem, so a
        // change to one needs the same change in the other.
        double liquidationPrice = position.getLiquidationPrice();

        // icons for the start, floating and end markers of the progress bar
        int iconLiqResource = R.drawable.position_progress_liquidation;
        int iconFloatResource = R.drawable.position_progress_mark;
        int iconEntryResource = R.drawable.position_progress_entry;
        int backgroundLeftColor = R.attr.customBackground3;
        int backgroundRightColor = R.attr.customBackground3;
        int startInfoValueColor = R.attr.textPrimaryColor;
        int floatInfoValueColor= R.attr.textPrimaryColor;
        int endInfoValueColor= R.attr.textPrimaryColor;

        double startInfoPrice=0.0;
        double pointInfoPrice=.0;
        double endInfoPrice=0.0;
        double entryPrice = position.getEntryPrice();
        String startInfoTitle="";
        String floatInfoTitle="";
        String endInfoTitle="";

        String startValue="";
        String floatValue="";
        String endValue="";

        // Long: liquidation starts the bar, and entry and mark follow in rising order.
        if( isLong) {

            startInfoPrice = liquidationPrice;
            endInfoPrice = Math.max(markPrice,entryPrice);
            pointInfoPrice = markPrice > entryPrice ? entryPrice : markPrice;

            startInfoTitle = context.getString(R.string.liq_minified_colon);
            startValue = FormatUtils.formatNumber( startInfoPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

            if( markPrice > entryPrice ) {
                floatInfoTitle = context.getString(R.string.entry_minified_colon );
                floatValue = FormatUtils.formatNumber( entryPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;
                endInfoTitle = askBidPrice ? context.getString(R.string.bid) : context.getString(R.string.mark_minified_colon);
                endValue = FormatUtils.formatNumber( markPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                floatInfoValueColor = R.attr.positiveGreen;
                endInfoValueColor = R.attr.textPrimaryColor;
                iconFloatResource = R.drawable.position_progress_entry;
                iconEntryResource = R.drawable.position_progress_mark;
                backgroundRightColor = R.attr.positiveGreen;
            } else {
                pointInfoPrice = markPrice;
                floatInfoTitle = askBidPrice ? context.getString(R.string.bid) : context.getString(R.string.mark_minified_colon);
                floatValue = FormatUtils.formatNumber( markPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;
                endInfoTitle = context.getString(R.string.entry_minified_colon );
                endValue = FormatUtils.formatNumber( entryPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                iconEntryResource = R.drawable.position_progress_entry;
                iconFloatResource = R.drawable.position_progress_mark;
                endInfoValueColor = R.attr.negativeRed;
                floatInfoValueColor = R.attr.textPrimaryColor;
                backgroundLeftColor = R.attr.customBackground3;
                backgroundRightColor = R.attr.negativeRed;
            }

        } else {//SHORT

            // Short: the lower and higher of mark and entry come first, and liquidation ends the
            // bar.
            startInfoPrice = Math.min(markPrice,entryPrice);
            pointInfoPrice = Math.max(markPrice,entryPrice);
            endInfoPrice = liquidationPrice;
            iconLiqResource = R.drawable.position_progress_mark;
            if( markPrice > entryPrice ) {
                iconLiqResource = R.drawable.position_progress_entry;

                startInfoTitle = context.getString(R.string.entry_minified_colon );
                startValue = FormatUtils.formatNumber( entryPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;
                floatInfoTitle = askBidPrice ? context.getString(R.string.ask) : context.getString(R.string.mark_minified_colon);
                floatValue = FormatUtils.formatNumber( markPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                startInfoValueColor = R.attr.negativeRed;
                floatInfoValueColor = R.attr.textPrimaryColor;
                backgroundLeftColor = R.attr.positiveGreen;
                backgroundRightColor = R.attr.customBackground3;
                iconFloatResource = R.drawable.position_progress_mark;
            } else {
                startInfoTitle = askBidPrice ? context.getString(R.string.ask) : context.getString(R.string.mark_minified_colon);
                startValue =  FormatUtils.formatNumber( markPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;
                floatInfoTitle = context.getString(R.string.entry_minified_colon );
                floatValue = FormatUtils.formatNumber( entryPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

                startInfoValueColor = R.attr.textPrimaryColor;
                floatInfoValueColor = R.attr.positiveGreen;
                backgroundLeftColor = R.attr.negativeRed;
                backgroundRightColor = R.attr.customBackground3;
                iconFloatResource = R.drawable.position_progress_entry;

            }

            endInfoTitle = context.getString(R.string.liq_minified_colon);
            endValue = FormatUtils.formatNumber( endInfoPrice, true, false, qtyPrecision,qtyPrecision) + deliveryDate;

            endInfoValueColor = R.attr.textPrimaryColor;
            iconEntryResource = R.drawable.position_progress_liquidation;
        }

        positionHolder.progressStartTitle.setText(startInfoTitle);
        positionHolder.progressStartValue.setText( startValue );
        positionHolder.progressStartValue.setTextColor(FormatUtils.getThemeColor(context, startInfoValueColor));
        positionHolder.progressStartColor.setImageDrawable(ContextCompat.getDrawable(context,iconLiqResource));
        positionHolder.progressStartPoint.setImageDrawable(ContextCompat.getDrawable(context,iconLiqResource));

        positionHolder.progressFloatTitle.setText(floatInfoTitle);
        positionHolder.progressFloatValue.setText( floatValue );
        positionHolder.progressFloatValue.setTextColor(FormatUtils.getThemeColor(context, floatInfoValueColor));
        positionHolder.progressFloatColor.setImageDrawable(ContextCompat.getDrawable(context,iconFloatResource));
        positionHolder.progressFloatPoint.setImageDrawable(ContextCompat.getDrawable(context,iconFloatResource));

        positionHolder.progressEndTitle.setText(endInfoTitle);
        positionHolder.progressEndValue.setText( endValue );
        positionHolder.progressEndValue.setTextColor(FormatUtils.getThemeColor(context, endInfoValueColor));
        positionHolder.progressEndColor.setImageDrawable(ContextCompat.getDrawable(context,iconEntryResource));
        positionHolder.progressEndPoint.setImageDrawable(ContextCompat.getDrawable(context,iconEntryResource));

        positionHolder.floatingBackgroundLeft.setBackgroundColor(FormatUtils.getThemeColor(context, backgroundLeftColor));
        positionHolder.floatingBackgroundAuxLeft.setBackgroundColor(FormatUtils.getThemeColor(context, backgroundLeftColor));
        positionHolder.floatingBackgroundAuxRight.setBackgroundColor(FormatUtils.getThemeColor(context, backgroundRightColor));

        double placeholdLiquidity = 100d;
        // Same weight formula as bindItem: the fraction of the range times 110, truncated to an
        // int.
        int mainValue = (int) ( 1.1f * ( ( ( pointInfoPrice - startInfoPrice ) / ( endInfoPrice - startInfoPrice ) ) * placeholdLiquidity ) );
        int maxWeightFloatingPoint = (int) (placeholdLiquidity * 1.04);

        if( mainValue == 0 ) mainValue = 1;
        else if( mainValue > maxWeightFloatingPoint ) mainValue = maxWeightFloatingPoint;

        LinearLayout.LayoutParams floatParams = (LinearLayout.LayoutParams) positionHolder.floatingPointView.getLayoutParams();
        floatParams.weight = mainValue;
        positionHolder.floatingPointView.setLayoutParams(floatParams);

        LinearLayout.LayoutParams floatParamsAux = (LinearLayout.LayoutParams) positionHolder.floatingPointAuxView.getLayoutParams();
        floatParamsAux.weight = (float) (placeholdLiquidity + (placeholdLiquidity * .1)) - floatParams.weight;
        positionHolder.floatingPointAuxView.setLayoutParams(floatParamsAux);

        // For full rows the order views are set here directly. bindTradeButtons, which also draws
        // the chart's order lines, is called only when at least one order exists.
        if( !reduced ) {
            ArrayList<OrderInfo> orders = position.getOrders();
            if(orders != null) {
                if( !orders.isEmpty() )
                {
                    bindTradeButtons(position, holder);
                    positionHolder.noOrdersText.setVisibility(View.GONE);
                    positionHolder.showOrdersButton.setVisibility(View.VISIBLE);

                    String showOrdersButtonTitle = context.getString(R.string.see_orders);
                    // The order count is appended in parentheses, so three orders read "see orders
                    // (3)" with the localised label.
                    showOrdersButtonTitle += ( " (" + orders.size() + ")" );
                    positionHolder.showOrdersButton.setText(showOrdersButtonTitle);
                } else {
                    positionHolder.noOrdersText.setVisibility(View.VISIBLE);
                    positionHolder.showOrdersButton.setVisibility(View.GONE);
                }

            } else {
                positionHolder.showOrdersButton.setVisibility(View.GONE);
                positionHolder.noOrdersText.setVisibility(View.GONE);
            }


            // The handler is attached even when the button is hidden; it passes the bind-time
            // position and index.
            positionHolder.showOrdersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onShowOrdersClicked(position, index);
                    }
                }
            });

        } else {
            positionHolder.showOrdersButton.setVisibility(View.GONE);
            positionHolder.noOrdersText.setVisibility(View.GONE);
        }


        // Draws the close-price chart, and with it the limit lines, from the position's candles.
        bindHeader(position, holder);

        // The chart area and the whole row both report the same position click.
        positionHolder.priceChartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionClicked(position);
                }
            }
        });

        positionHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionClicked(position);
                }
            }
        });

        // The close buttons are looked up by ID and may be absent from the inflated layout, so
        // each one is null-checked before use.
        TextView buttonCloseNow = positionHolder.closeNowButton;
        if (buttonCloseNow != null) {
            buttonCloseNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCloseNowClicked(position, index);
                    }
                }
            });
        }

        TextView buttonCloseOptions = positionHolder.closeOptionsButton;
        if (buttonCloseOptions != null) {
            // Close-options clicks are wired only when the adapter was built with close options
            // enabled; otherwise the button is hidden.
            if( closeOptionsEnabled ) {
                buttonCloseOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCloseOptionsClicked(position, index);
                        }
                    }
                });
            } else {
                buttonCloseOptions.setVisibility(View.GONE);
            }
        }
        TextView buttonCloseOptionsDetail = positionHolder.closeOptionsDetailButton;
        if ( buttonCloseOptionsDetail != null) {
            if( closeOptionsEnabled ) {
                buttonCloseOptionsDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCloseOptionsDetailClicked(position, index);
                        }
                    }
                });
            } else {
                buttonCloseOptionsDetail.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Empties the list without notifying the adapter, so the caller must trigger a refresh for the
     * rows to disappear.
     */
    @Override
    public void clearItems() {
        items.clear();
    }

    /**
     * Replaces the listener for all rows at once; the click handlers read the field at click time,
     * so rows already bound use the new one.
     */
    @Override
    public void setListener(BasePositionAdapter.BasePositionListener listener) {
        this.listener = listener;
    }


    /**
     * Sets the orders views from the position's order list: hidden when the list is null, the
     * no-orders text when it is empty, and the counted button otherwise. It then redraws the
     * chart's limit lines, so order lines follow the current list. Both arguments are
     * null-checked.
     */
    @Override
    public void bindTradeButtons(OpenPosition position, RecyclerView.ViewHolder holder) {
        if(position != null && holder != null ) {

            PositionViewHolder positionHolder = (PositionViewHolder) holder;
            ArrayList<OrderInfo> orders = position.getOrders();
            if(orders != null) {
                if( !orders.isEmpty() )
                {
                    positionHolder.noOrdersText.setVisibility(View.GONE);
                    positionHolder.showOrdersButton.setVisibility(View.VISIBLE);

                    String showOrdersButtonTitle = context.getString(R.string.see_orders);
                    showOrdersButtonTitle += ( " (" + orders.size() + ")" );
                    positionHolder.showOrdersButton.setText(showOrdersButtonTitle);
                } else {
                    positionHolder.noOrdersText.setVisibility(View.VISIBLE);
                    positionHolder.showOrdersButton.setVisibility(View.GONE);
                }

            } else {
                positionHolder.showOrdersButton.setVisibility(View.GONE);
                positionHolder.noOrdersText.setVisibility(View.GONE);
            }
            drawLimitLines(position, (PositionViewHolder) holder);
        }
    }

    /**
     * Plots one chart point per candle close, x being its position in the list. The existing data
     * set is reused when present, and the chart is fully configured only on the first fill. Null
     * candles hide the chart but keep its space. The line colour compares the first close with the
     * last.
     */
    @Override
    public void bindHeader(OpenPosition position, RecyclerView.ViewHolder holder) {
        if (holder != null && position != null) {

            PositionViewHolder headerHolder = (PositionViewHolder) holder;
            ArrayList<Candle> candles = position.getCandles();

            if ( candles != null) {

                LineChart chart = headerHolder.priceChart;

                // Entries are numbered from 0 in candle order, so the x axis is the candle index
                // rather than a time. The min and max computed in the loop are not read
                // afterwards.
                ArrayList<Entry> entries = new ArrayList<Entry>();
                int index = 0;
                float min = 999999f;
                float max = 0.0f;
                for (Candle cnd : candles) {
                    float value = (float) cnd.getClosePrice();
                    entries.add(new Entry(index, value));
                    if (value < min) min = value;
                    if (value > max) max = value;

                    index++;
                }

                // Once candles exist, the loading text is hidden and the empty-chart text is
                // cleared, even when the candle list is empty.
                headerHolder.chartLoadingText.setVisibility(View.GONE);
                chart.setNoDataText("");

                LineDataSet dataSet = null;
                // A recycled or refreshed row already holds a data set. Its values are swapped and
                // both the data and the chart are notified, because the chart does not recompute
                // its ranges on its own after setValues.
                if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {

                    dataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
                    dataSet.setValues(entries);
                    chart.getData().notifyDataChanged();
                    chart.notifyDataSetChanged();

                } else {

                    // First fill: a bare filled line with no circles, values or icons, on a chart
                    // with zero viewport offsets, no description, no labels, no legend, no grid
                    // and all touch input off.
                    dataSet = new LineDataSet(entries, "");
                    dataSet.setDrawIcons(false);
                    dataSet.setLineWidth(1f);
                    dataSet.setDrawCircleHole(false);
                    dataSet.setDrawCircles(false);
                    dataSet.setDrawValues(false);
                    dataSet.setDrawFilled(true);

                    chart.setViewPortOffsets(0f, 0f, 0f, 0f);
                    chart.setDescription(null);

                    YAxis leftAxis = chart.getAxisLeft();
                    leftAxis.setDrawLabels(false);

                    YAxis rightAxis = chart.getAxisRight();
                    rightAxis.setDrawLabels(false);

                    XAxis xAxis = chart.getXAxis();
                    xAxis.setDrawLabels(false);

                    Legend legend = chart.getLegend();
                    legend.setEnabled(false);

                    chart.setDrawGridBackground(false);
                    chart.setTouchEnabled(false);

                    chart.getAxisLeft().setEnabled(true);
                    chart.getAxisLeft().setAxisLineColor(Color.TRANSPARENT);
                    chart.getXAxis().setDrawAxisLine(false);

                    chart.getAxisLeft().setDrawGridLines(false);
                    chart.getXAxis().setDrawGridLines(false);

                    chart.getAxisRight().setDrawGridLines(false);
                    // Adding 30 percent of the range above and below on both axes keeps the line
                    // and limit lines away from the chart edges.
                    chart.getAxisLeft().setSpaceTop(30f);
                    chart.getAxisLeft().setSpaceBottom(30f);
                    chart.getAxisRight().setSpaceTop(30f);
                    chart.getAxisRight().setSpaceBottom(30f);

                    chart.setDragEnabled(false);
                    chart.setScaleEnabled(false);
                    chart.setPinchZoom(false);
                    chart.setDoubleTapToZoomEnabled(false);

                    // The chart holds exactly one data set, which is why the reuse path above
                    // takes index 0.
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(dataSet);
                    LineData data = new LineData(dataSets);
                    chart.setData(data);
                }

                boolean isPositivePnl = true;
                // With more than one candle, the last close being at or above the first gives the
                // bid colours and fill; a fall gives the ask colours. Zero or one candle counts as
                // rising.
                if (candles.size() > 1) isPositivePnl = candles.get(0).getClosePrice() <= candles.get(candles.size() - 1).getClosePrice();
                if (isPositivePnl) {
                    dataSet.setColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    if (Utils.getSDKInt() >= 18) {
                        // fill drawable only supported on api level 18 and above
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_orderbook_bids);
                        dataSet.setFillDrawable(drawable);
                    } else {
                        dataSet.setFillColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    }
                } else {
                    dataSet.setColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    if (Utils.getSDKInt() >= 18) {
                        // fill drawable only supported on api level 18 and above
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_orderbook_asks);
                        dataSet.setFillDrawable(drawable);
                    } else {
                        dataSet.setFillColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    }
                }

                // Limit lines are redrawn after the data set is in place, then the chart is made
                // visible.
                drawLimitLines(position, headerHolder);
                headerHolder.priceChart.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE rather than GONE keeps the chart's space in the row while there are no
                // candles.
                headerHolder.priceChart.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Looks up every row view once, when the holder is created. Views missing from the inflated
     * layout stay null. Apart from the chart and the close buttons, every bind path uses them
     * without a null check, so both row layouts need to supply those IDs.
     */
    public static class PositionViewHolder extends RecyclerView.ViewHolder{

        public View containerView;

        public TextView typeLabel;
        public TextView marketTitle;
        public TextView tradingMarketTitle;
        public ImageView marketIcon;
        public TextView marketTag;
        public View priceChartContainer;
        /**
         * Package-private, unlike the other views, so only code in this package reaches the chart
         * directly.
         */
        LineChart priceChart;
        public TextView chartLoadingText;
        public TextView sizeValue;
        public ViewGroup leverageView;
        public TextView leverageButton;
        public TextView roeValue;
        public TextView roeFiat;
        public TextView upnlValue;
        public TextView positionMarginValue;
        public TextView positionMarginFiat;
        public TextView positionValueValue;
        public TextView positionValueFiat;
        public TextView marginRatioValue;
        public TextView positionMarkValue;
        public TextView showAddMarginButton;

        public TextView progressStartTitle;
        public TextView progressStartValue;
        public ImageView progressStartColor;
        public ImageView progressStartPoint;

        public TextView progressFloatTitle;
        public TextView progressFloatValue;
        public ImageView progressFloatColor;
        public ImageView progressFloatPoint;

        public TextView progressEndTitle;
        public TextView progressEndValue;
        public ImageView progressEndColor;
        public ImageView progressEndPoint;

        public View floatingBackgroundLeft;
        public View floatingBackgroundAuxLeft;
        public View floatingBackgroundAuxRight;
        /**
         * The floating point view and its auxiliary sibling share one LinearLayout row; their
         * weights are set on every bind to place the floating marker.
         */
        public RelativeLayout floatingPointView;
        public RelativeLayout floatingPointAuxView;

        public TextView showOrdersButton;
        public TextView noOrdersText;
        public TextView closeNowButton;
        public TextView closeOptionsButton;
        public TextView closeOptionsDetailButton;
        public TextView hideCloseOptionsButton;
        public TextView closeButton;


        /**
         * Each field is resolved from the given row view by ID; nothing is bound here, and all
         * content comes from onBindViewHolder and the other bind methods.
         */
        public PositionViewHolder(View itemView) {
            super(itemView);

            containerView =  itemView.findViewById(R.id.containerView);
            typeLabel = itemView.findViewById(R.id.typeLabel);
            marketTitle = itemView.findViewById(R.id.marketTitle);
            tradingMarketTitle = itemView.findViewById(R.id.tradingMarketTitle);
            marketIcon = itemView.findViewById(R.id.marketIcon);
            marketTag = itemView.findViewById(R.id.marketTag);
            priceChartContainer = itemView.findViewById(R.id.priceChartContainer);
            priceChart = itemView.findViewById(R.id.priceChart);
            chartLoadingText = itemView.findViewById(R.id.chartLoadingText);
            sizeValue = itemView.findViewById(R.id.sizeValue);
            leverageView = itemView.findViewById(R.id.leverageView);
            leverageButton = itemView.findViewById(R.id.leverageButton);
            roeValue = itemView.findViewById(R.id.roeValue);
            roeFiat = itemView.findViewById(R.id.roeFiat);
            upnlValue = itemView.findViewById(R.id.upnlValue);
            positionMarginValue = itemView.findViewById(R.id.positionMarginValue);
            positionMarginFiat = itemView.findViewById(R.id.positionMarginFiat);
            positionValueValue = itemView.findViewById(R.id.positionValueValue);
            positionValueFiat = itemView.findViewById(R.id.positionValueFiat);
            marginRatioValue = itemView.findViewById(R.id.marginRatioValue);
            positionMarkValue = itemView.findViewById(R.id.positionMarkValue);
            showAddMarginButton = itemView.findViewById(R.id.showAddMarginButton);

            progressStartTitle = itemView.findViewById(R.id.progressStartTitle);
            progressStartValue = itemView.findViewById(R.id.progressStartValue);
            progressStartColor = itemView.findViewById(R.id.progressStartColor);
            progressStartPoint = itemView.findViewById(R.id.progressStartPoint);

            progressFloatTitle = itemView.findViewById(R.id.progressFloatTitle);
            progressFloatValue = itemView.findViewById(R.id.progressFloatValue);
            progressFloatColor = itemView.findViewById(R.id.progressFloatColor);
            progressFloatPoint = itemView.findViewById(R.id.progressFloatPoint);

            progressEndTitle = itemView.findViewById(R.id.progressEndTitle);
            progressEndValue = itemView.findViewById(R.id.progressEndValue);
            progressEndColor = itemView.findViewById(R.id.progressEndColor);
            progressEndPoint = itemView.findViewById(R.id.progressEndPoint);

            floatingBackgroundLeft = itemView.findViewById(R.id.floatingBackgroundLeft);
            floatingBackgroundAuxLeft = itemView.findViewById(R.id.floatingBackgroundAuxLeft);
            floatingBackgroundAuxRight = itemView.findViewById(R.id.floatingBackgroundAuxRight);
            floatingPointView = itemView.findViewById(R.id.floatingPointView);
            floatingPointAuxView = itemView.findViewById(R.id.floatingPointAuxView);

            showOrdersButton = itemView.findViewById(R.id.showOrdersButton);
            noOrdersText = itemView.findViewById(R.id.noOrdersText);
            closeNowButton = itemView.findViewById(R.id.closeNowButton);
            closeOptionsButton = itemView.findViewById(R.id.closeOptionsButton);
            hideCloseOptionsButton = itemView.findViewById(R.id.hideCloseOptionsButton);
            closeButton = itemView.findViewById(R.id.closeButton);
            closeOptionsDetailButton = itemView.findViewById(R.id.closeOptionsDetailButton);

        }

    }

}
