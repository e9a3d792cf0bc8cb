/*
 * Renders a list of open trading positions in a RecyclerView, one row per position, showing
 * direction, leverage, unrealized and realized results with fiat equivalents, a three-point
 * liquidation/entry/mark progress bar, a small line chart of candle closes, and, in the full
 * layout, an embedded orders fragment. onBindViewHolder fills the row, then calls bindOrders when
 * the position has orders and then bindChart; each of those ends by calling updateLimitLines to
 * redraw the price lines over the chart. Orders fragments are kept in a map keyed by position id
 * and shared by the whole adapter. clearFragments removes them from the hosting activity before
 * setPositions or clear replace the list, so each id gets a fresh fragment on the next bind.
 * Expanding the orders area is done with Handler-delayed runnables that read the fragment's
 * content height and size the row's container to match.
 */
package app.balance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenOrdersRDFragment;
import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.Candle;
import app.exchange.model.OpenPosition;
import app.exchange.model.OrderInfo;
import app.exchange.model.SymbolInfo;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import app.rates.cache.FiatRateCache;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OpenPositionsAdapter extends RecyclerView.Adapter<OpenPositionsAdapter.PositionViewHolder> {

    /**
     * The adapter's own list. The constructor and setPositions copy the caller's elements into it,
     * so later edits to the caller's list are not seen until setPositions is called again.
     */
    private ArrayList<OpenPosition> positions;
    /**
     * At most one orders fragment per position id. bindOrders fills it, getFragment reads it, and
     * clearFragments removes the fragments from the activity and empties it.
     */
    private HashMap<String, OpenOrdersRDFragment> fragments;
    Context context;
    /**
     * Fixed at construction. It picks the compact row layout, hides the market tag and the orders
     * section, and hides leverage when the host is MainRDActivity.
     */
    private boolean reduced;
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

    /**
     * All three formats use AppLocale.locale for separators. Their patterns and rounding modes are
     * only applied at the end of the constructor.
     */
    DecimalFormat fullFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat twoDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat leverageFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * Each callback receives the OpenPosition that was bound to the row when the click listener
     * was attached, not a fresh lookup by adapter index.
     */
    public interface PositionActionListener {
        void onCloseClick(OpenPosition position);
        void onLeverageClick(OpenPosition position);
        void onPositionClick(OpenPosition position);
    }

    private PositionActionListener listener;

    /**
     * Returns null both when the map is missing and when no fragment was stored for that id. The
     * delayed runnables depend on this null to skip resizing.
     */
    final OpenOrdersRDFragment getFragment(String id) {
        if (fragments != null) {
            return fragments.get(id);
        } else {
            return null;
        }
    }

    /**
     * Rebuilds every limit line on the chart's right axis. It first removes the existing lines, so
     * the calls from both bindOrders and bindChart for the same row do not stack duplicates. Then
     * it draws one dashed line per order, followed by entry, mark and liquidation lines, and
     * redraws the chart.
     */
    private void updateLimitLines(OpenPosition position, RecyclerView.ViewHolder holder) {
        if (position != null && holder != null && ((PositionViewHolder)holder).priceChart != null) {
            LineChart chart = ((PositionViewHolder)holder).priceChart;
            AxisBase axisRight = chart.getAxisRight();

            axisRight.removeAllLimitLines();

            ArrayList<OrderInfo> orders = position.getOrders();
            if (orders != null) {
                for (OrderInfo order : orders) {
                    // A failure while building one order's line is swallowed, so the remaining
                    // orders and the three position lines are still drawn.
                    try {
                        // The fill price wins when it is positive. For example, market price 100
                        // and average fill 101.5 put the line at 101.5, while a fill of 0 leaves
                        // it at 100. Both values are narrowed to float for the chart.
                        float approxPrice = (float) order.getMarketPrice();
                        if (order.getAverageFillPrice() > 0) {
                            // Already executed orders
                            approxPrice = (float) order.getAverageFillPrice();
                        }
                        LimitLine line = new LimitLine(approxPrice);

                        // Cancelled orders take the positive_green color and every other order
                        // takes negative_red, with the same 6/12 dash pattern for both.
                        if (order.isCancelled()) {
                            line.setLineColor(ResourceUtils.getColor(context, R.color.positive_green));
                        } else {
                            line.setLineColor(ResourceUtils.getColor(context, R.color.negative_red));
                        }
                        line.enableDashedLine(6f, 12f, 0f);
                        line.setLineWidth(1);
                        axisRight.addLimitLine(line);
                    } catch (Exception ex) {}
                }
            }

            // These three lines are added whether or not the position has orders. A price of 0
            // still draws a line at zero on the right axis.
            LimitLine entryPrice = new LimitLine((float) position.getEntryPrice());
            entryPrice.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressEntryColor));
            entryPrice.setLineWidth(1f);
            axisRight.addLimitLine(entryPrice);

            // Only the mark line is dashed among the three position lines, which tells it apart
            // from the solid entry and liquidation lines.
            LimitLine markPrice = new LimitLine((float) position.getMarkPrice());
            markPrice.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressMarkColor));
            markPrice.setLineWidth(1f);
            markPrice.enableDashedLine(6f, 12f, 0f);
            axisRight.addLimitLine(markPrice);

            LimitLine liquidationPrice = new LimitLine((float) position.getLiquidationPrice());
            liquidationPrice.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressLiqColor));
            liquidationPrice.setLineWidth(1f);
            axisRight.addLimitLine(liquidationPrice);

            chart.invalidate();
        }
    }

    /**
     * Each fragment is removed in its own transaction committed with commit(), which is applied
     * later rather than immediately. The cast of context to AppCompatActivity happens inside the
     * try, so a non-AppCompat context or a failing commit skips that fragment silently. The map is
     * emptied either way, so bindOrders will create new fragments afterwards.
     */
    private void clearFragments() {
        // Clear fragments
        if (this.fragments != null) {
            for (Map.Entry<String, OpenOrdersRDFragment> entry : fragments.entrySet()) {
                try {
                    OpenOrdersRDFragment fragment = entry.getValue();
                    FragmentTransaction fragmentTransaction
                            = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction = fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                } catch (Exception ex) {
                }
            }
            this.fragments.clear();
        }
    }

    /**
     * Empties the fragments and the list but, unlike setPositions, does not call
     * notifyDataSetChanged itself.
     */
    public void clear() {
        clearFragments();

        // Clear
        this.positions.clear();
    }

    /**
     * Fills every view of a recycled or new row from the position at this index. Every branch sets
     * visibility and colors explicitly, because a recycled row still carries the previous
     * position's state.
     */
    @Override
    public void onBindViewHolder(PositionViewHolder holder, int position) {
        OpenPosition p = this.positions.get(position);
        SymbolInfo symbolInfo = p.getSymbolInfo();

        // Built per bind with the default locale rather than AppLocale.locale. It prints up to
        // eight decimals with trailing zeros dropped, so 0.5 gives "0.5" and 1.234567891 gives
        // "1.23456789". A negative quantity keeps its minus sign.
        DecimalFormat quantityFormatter = new DecimalFormat("#.########");
        String quoteCurrencySettings = AppSettings.getInstance(context).getFiatCurrency();

        // Get position data
        double markPriceDbl = p.getMarkPrice();
        double qtyDbl = p.getQuantity();
        String quantity = quantityFormatter.format(qtyDbl);
        boolean isLong = p.isLong();

        // Set direction
        if (isLong) {
            holder.typeLabel.setText(context.getString(R.string.long_title).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_positive_button));
            // Long sizes get an explicit plus sign. The short branch prints the same formatted
            // quantity without it.
            holder.sizeValue.setText("+" + quantity);
            holder.sizeValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.positiveGreen));
        } else {
            holder.typeLabel.setText(context.getString(R.string.short_title).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_negative_button));
            holder.sizeValue.setText(quantity);
            holder.sizeValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.negativeRed));
        }

        // Leverage
        String leverageStr = p.isCross() ? context.getString(R.string.cross) : leverageFormat.format(new BigDecimal(p.getLeverage()).setScale(2, RoundingMode.HALF_DOWN)) + "x";
        holder.leverageButton.setText(leverageStr);
        // The anonymous listener captures p, so the callback receives this row's position even if
        // the list changes before the click. Clicks are ignored while no listener is set.
        holder.leverageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeverageClick(p);
                }
            }
        });

        // Leverage is hidden only when both conditions hold: the row is reduced and the host is
        // MainRDActivity. Every other case sets it visible again so that a recycled row is
        // restored.
        if (context instanceof MainRDActivity) {
            if (reduced) {
                holder.leverageView.setVisibility(View.GONE);
            } else {
                holder.leverageView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.leverageView.setVisibility(View.VISIBLE);
        }

        // The icon key comes from getDeliveryDate and is empty when there is no SymbolInfo or no
        // value. For white-label accounts, "EUR" and "USD", matched ignoring case, are swapped for
        // "eur_w" and "usd_w" before the URL lookup.
        String marketSuffix = (symbolInfo != null && symbolInfo.getDeliveryDate() != null) ? symbolInfo.getDeliveryDate() : "";
        if ((marketSuffix.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel())) {
            marketSuffix = "eur_w";
        } else if (marketSuffix.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            marketSuffix = "usd_w";
        }

        String marketUrl = FormatUtils.getCurrencyIconUrl(marketSuffix, context);
        // A null or empty URL hides the icon view. This also hides whatever image a recycled row
        // last loaded through Glide.
        if (marketUrl != null && !marketUrl.isEmpty()) {
            Glide.with(context).load(marketUrl).into(holder.marketIcon);
            holder.marketIcon.setVisibility(View.VISIBLE);
        } else {
            holder.marketIcon.setVisibility(View.GONE);
        }

        final String positionId = p.getId();

        // Market and pair info
        String tradingMarket = "";
        String market = "";
        String pair = "";
        // SymbolInfo takes priority for all three labels. Without it, the names come from the
        // position itself and pair stays empty, so the tag below becomes INVISIBLE.
        if (symbolInfo != null) {
            tradingMarket = symbolInfo.getMarketType();
            market = symbolInfo.getSettlementAsset();
            pair = symbolInfo.getPair();
        } else {
            tradingMarket = p.getTradingMarket();
            market = p.getMarket().toUpperCase();
        }
        // A non-empty value gets a leading slash, so "USDT" becomes "/USDT". Null or empty is left
        // as is, and TextView shows null as empty text.
        tradingMarket = (tradingMarket != null && !tradingMarket.isEmpty()) ? "/" + tradingMarket : tradingMarket;

        holder.marketTitle.setText(market);
        holder.tradingMarketTitle.setText(tradingMarket);

        // Reduced rows drop the tag entirely with GONE. Full rows without a pair use INVISIBLE,
        // which keeps the tag's space so the layout does not shift.
        if (reduced) {
            holder.marketTag.setVisibility(View.GONE);
        } else {
            if (pair != null && !pair.isEmpty()) {
                holder.marketTag.setText(pair);
                holder.marketTag.setVisibility(View.VISIBLE);
            } else {
                holder.marketTag.setVisibility(View.INVISIBLE);
            }
        }

        // Suffix for the position value
        String contractType = (symbolInfo != null && symbolInfo.getUnderlyingSymbol() != null) ? symbolInfo.getUnderlyingSymbol() : "";
        contractType = (contractType != null && !contractType.isEmpty()) ? " " + contractType : contractType;

        // Suffix for the prices
        String contractDate = (symbolInfo != null && symbolInfo.getOnboardDate() != null) ? symbolInfo.getOnboardDate() : "";
        contractDate = (contractDate != null && !contractDate.isEmpty()) ? " " + contractDate : contractDate;

        // Calc UPNL and BTC value
        double quoteCcyBtcRate = FiatRateCache.getInstance(context).convertAmount(p.getTradingMarket(), "BTC");
        double btcBtcRate = FiatRateCache.getInstance(context).convertAmount("BTC", "BTC");
        // Without SymbolInfo, eight decimals are used. Despite its name, this precision formats
        // the liquidation, entry and mark prices on the progress bar.
        int quantityPrecision = (symbolInfo != null) ? symbolInfo.getQuantityPrecision() : 8;

        // UPNL
        double upnlDbl = p.getUnrealizedPnl();
        String upnl = FormatUtils.formatAmount(upnlDbl, 6) + " ₿";

        // Update UPNL color
        if (upnlDbl > 0) {
            holder.upnlValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.positiveGreen));
        } else if (upnlDbl < 0) {
            holder.upnlValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.negativeRed));
        } else {
            holder.upnlValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.textPrimaryColor));
        }

        holder.upnlValue.setText(upnl);

        // UPNL in fiat
        if (btcBtcRate > 0) {
            String btcValue = FormatUtils.formatNumber(upnlDbl * btcBtcRate, true, false, 2) + " " + quoteCurrencySettings;
            holder.roeFiat.setText(btcValue);
        } else {
            holder.roeFiat.setText("");
        }

        // ROE and color
        double roeDbl = p.getRoe();
        // Formatted with AppLocale.locale to two decimals, so 5.5 shows as "5.50%" and -3 shows as
        // "-3.00%".
        String roe = String.format(AppLocale.locale, "%.2f", roeDbl) + "%";

        // Update ROE color
        if (roeDbl > 0) {
            holder.roeValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.positiveGreen));
        } else if (roeDbl < 0) {
            holder.roeValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.negativeRed));
        } else {
            holder.roeValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.textPrimaryColor));
        }

        holder.roeValue.setText(roe);

        // Update position value
        double positionValueDbl = p.getPositionValue();
        // The position's own precision is used as both the minimum and the maximum number of
        // fraction digits, so the value always shows exactly that many decimals.
        int converstionPrecision = p.getPrecision();

        String positionValue = FormatUtils.formatNumber(positionValueDbl, true, false, converstionPrecision, converstionPrecision) + contractType;

        holder.positionValueValue.setText(positionValue);

        if (quoteCcyBtcRate > 0) {
            // The fiat value multiplies three factors. For example, a value of 2, a rate of 0.5
            // and a mark price of 100 give 100 before formatting to two places.
            String usdValue = FormatUtils.formatNumber(positionValueDbl * quoteCcyBtcRate * markPriceDbl, true, false, 2) + " " + quoteCurrencySettings;
            holder.positionValueFiat.setText(usdValue);
        } else {
            holder.positionValueFiat.setText("");
        }

        // Position Margin
        double positionMarginDbl = p.getPositionMargin();
        // Margin is shown with exactly four decimals and PNL below with exactly six, both in BTC
        // with the ₿ suffix.
        String positionMarginStr = FormatUtils.formatNumber(positionMarginDbl, true, false, 4, 4) + " ₿";

        holder.positionMarginValue.setText(positionMarginStr);

        if (btcBtcRate > 0) {
            String positionMaringFiat = FormatUtils.formatNumber(positionMarginDbl * btcBtcRate, true, false, 2) + " " + quoteCurrencySettings;
            holder.positionMarginFiat.setText(positionMaringFiat);
        } else {
            holder.positionMarginFiat.setText("");
        }

        // PNL and color
        double pnlDbl = p.getPnl();
        String pnl = FormatUtils.formatNumber(pnlDbl, true, false, 6, 6) + " ₿";

        // Update PNL color
        if (pnlDbl > 0) {
            holder.pnlValueValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.positiveGreen));
        } else if (pnlDbl < 0) {
            holder.pnlValueValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.negativeRed));
        } else {
            holder.pnlValueValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.textPrimaryColor));
        }

        holder.pnlValueValue.setText(pnl);

        if (btcBtcRate > 0) {
            String pnlFiat = FormatUtils.formatNumber(pnlDbl * btcBtcRate, true, false, 2) + " " + quoteCurrencySettings;
            holder.pnlValueFiat.setText(pnlFiat);
        } else {
            holder.pnlValueFiat.setText("");
        }

        // Progress bar points
        double liquidationPriceDbl = p.getLiquidationPrice();
        double entryPriceDbl =  p.getEntryPrice();

        // Set color and min - max values
        String floatingEntryTitle = "";
        String floatingEntryValue = "";
        int floatingEntryTitleColor = R.attr.textPrimaryColor;
        int floatingEntryTitleIcon = R.drawable.position_progress_mark;
        double floatingEntryGraphicValue = 0;
        double minValue = 0;
        double maxValue = 0;

        String startingPointTitle = "";
        String startingPointValue = "";
        int startingPointTitleColor = R.attr.textPrimaryColor;
        int startingPointTitleIcon = R.drawable.position_progress_mark;

        String endingPointTitle = "";
        String endingPointValue = "";
        int endingPointTitleColor = R.attr.textPrimaryColor;
        int endingPointTitleIcon = R.drawable.position_progress_mark;

        int floatingBackgroundColor = R.attr.customBackground3;
        int floatingBackgroundColor2 = R.attr.customBackground3;

        // For a long with mark above entry, entry floats in green, mark sits at the end and the
        // right segment is green. Otherwise mark floats, entry sits at the end in red and the
        // right segment is red.
        if (isLong) {
            maxValue = Math.max(markPriceDbl, entryPriceDbl);
            floatingEntryGraphicValue = markPriceDbl > entryPriceDbl ? entryPriceDbl : markPriceDbl;
            minValue = liquidationPriceDbl;

            // Starting point, liquidation price
            startingPointValue = FormatUtils.formatNumber(liquidationPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
            startingPointTitle = context.getString(R.string.liq_minified_colon);
            startingPointTitleColor = R.attr.textPrimaryColor;
            startingPointTitleIcon = R.drawable.position_progress_liquidation;

            if (markPriceDbl > entryPriceDbl) {
                floatingEntryValue = FormatUtils.formatNumber(entryPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
                floatingEntryTitle = context.getString(R.string.entry_minified_colon);
                floatingEntryTitleColor = R.attr.positiveGreen;
                floatingEntryTitleIcon = R.drawable.position_progress_entry;

                endingPointValue = FormatUtils.formatNumber(markPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
                endingPointTitle = context.getString(R.string.mark_minified_colon);
                endingPointTitleColor = R.attr.textPrimaryColor;
                endingPointTitleIcon = R.drawable.position_progress_mark;

                floatingBackgroundColor = R.attr.customBackground3;
                floatingBackgroundColor2 = R.attr.positiveGreen;
            } else {
                floatingEntryValue = FormatUtils.formatNumber(markPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
                floatingEntryTitle = context.getString(R.string.mark_minified_colon);
                floatingEntryTitleColor = R.attr.textPrimaryColor;
                floatingEntryTitleIcon = R.drawable.position_progress_mark;

                endingPointValue = FormatUtils.formatNumber(entryPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
                endingPointTitle = context.getString(R.string.entry_minified_colon);
                endingPointTitleColor = R.attr.negativeRed;
                endingPointTitleIcon = R.drawable.position_progress_entry;

                floatingBackgroundColor = R.attr.customBackground3;
                floatingBackgroundColor2 = R.attr.negativeRed;
            }
        } else {
            minValue = Math.min(markPriceDbl, entryPriceDbl);
            floatingEntryGraphicValue = markPriceDbl > entryPriceDbl ? markPriceDbl : entryPriceDbl;

            // For a short with mark above entry, entry starts in red, mark floats and the left
            // segment is positiveGreen. Otherwise mark starts, entry floats in green and the left
            // segment is negativeRed.
            if (markPriceDbl > entryPriceDbl) {
                startingPointValue = FormatUtils.formatNumber(entryPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
                startingPointTitle = context.getString(R.string.entry_minified_colon);
                startingPointTitleColor = R.attr.negativeRed;
                startingPointTitleIcon = R.drawable.position_progress_entry;

                floatingEntryValue = FormatUtils.formatNumber(markPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
                floatingEntryTitle = context.getString(R.string.mark_minified_colon);
                floatingEntryTitleColor = R.attr.textPrimaryColor;
                floatingEntryTitleIcon = R.drawable.position_progress_mark;

                floatingBackgroundColor = R.attr.positiveGreen;
                floatingBackgroundColor2 = R.attr.customBackground3;
            } else {
                startingPointValue = FormatUtils.formatNumber(markPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
                startingPointTitle = context.getString(R.string.mark_minified_colon);
                startingPointTitleColor = R.attr.textPrimaryColor;
                startingPointTitleIcon = R.drawable.position_progress_mark;

                floatingEntryValue = FormatUtils.formatNumber(entryPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
                floatingEntryTitle = context.getString(R.string.entry_minified_colon);
                floatingEntryTitleColor = R.attr.positiveGreen;
                floatingEntryTitleIcon = R.drawable.position_progress_entry;

                floatingBackgroundColor = R.attr.negativeRed;
                floatingBackgroundColor2 = R.attr.customBackground3;
            }

            // Ending point, liquidation price
            endingPointValue = FormatUtils.formatNumber(liquidationPriceDbl, true, false, quantityPrecision, quantityPrecision) + contractDate;
            endingPointTitle = context.getString(R.string.liq_minified_colon);
            endingPointTitleColor = R.attr.textPrimaryColor;
            endingPointTitleIcon = R.drawable.position_progress_liquidation;
            maxValue = liquidationPriceDbl;
        }

        // Each point's icon is set on two views: the legend image next to its label and the marker
        // drawn on the bar.
        holder.progressStartTitle.setText(startingPointTitle);
        holder.progressStartValue.setText(startingPointValue);
        holder.progressStartValue.setTextColor(FormatUtils.getThemeColor(this.context, startingPointTitleColor));
        holder.progressStartColor.setImageDrawable(ContextCompat.getDrawable(context, startingPointTitleIcon));
        holder.progressStartPoint.setImageDrawable(ContextCompat.getDrawable(context, startingPointTitleIcon));

        holder.progressFloatTitle.setText(floatingEntryTitle);
        holder.progressFloatValue.setText(floatingEntryValue);
        holder.progressFloatValue.setTextColor(FormatUtils.getThemeColor(this.context, floatingEntryTitleColor));
        holder.progressFloatColor.setImageDrawable(ContextCompat.getDrawable(context, floatingEntryTitleIcon));
        holder.progressFloatPoint.setImageDrawable(ContextCompat.getDrawable(context, floatingEntryTitleIcon));

        holder.progressEndTitle.setText(endingPointTitle);
        holder.progressEndValue.setText(endingPointValue);
        holder.progressEndValue.setTextColor(FormatUtils.getThemeColor(this.context, endingPointTitleColor));
        holder.progressEndColor.setImageDrawable(ContextCompat.getDrawable(context, endingPointTitleIcon));
        holder.progressEndPoint.setImageDrawable(ContextCompat.getDrawable(context, endingPointTitleIcon));

        // Both left background views share the left color and the right auxiliary view takes the
        // second color, matching the segments chosen above.
        holder.floatingBackgroundLeft.setBackgroundColor(FormatUtils.getThemeColor(this.context, floatingBackgroundColor));
        holder.floatingBackgroundAuxLeft.setBackgroundColor(FormatUtils.getThemeColor(this.context, floatingBackgroundColor));
        holder.floatingBackgroundAuxRight.setBackgroundColor(FormatUtils.getThemeColor(this.context, floatingBackgroundColor2));

        // The floating point's position is its percentage between min and max, scaled by 1.1 and
        // truncated. For a long with liquidation 80, entry 90 and mark 100, that is
        // (90-80)/(100-80)*100 = 50, times 1.1, giving 55. Equal min and max give NaN, which casts
        // to 0 and is then raised to 1.
        int canvasFloatingValue = (int) (1.1F * ((floatingEntryGraphicValue - minValue) / (maxValue - minValue) * 100.0));

        // Only an exact 0 is raised to 1, and anything above 104 is capped at 104. The two weights
        // below always add up to 110.
        if (canvasFloatingValue == 0) {
            canvasFloatingValue = 1;
        } else if (canvasFloatingValue > 104) {
            canvasFloatingValue = 104;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.floatingPointView.getLayoutParams();
        layoutParams.weight = canvasFloatingValue;
        holder.floatingPointView.setLayoutParams(layoutParams);

        // The auxiliary view takes the remaining weight, so in the 55 example both sides get 55
        // and the marker sits mid-bar.
        layoutParams = (LinearLayout.LayoutParams) holder.floatingPointAuxView.getLayoutParams();
        layoutParams.weight = 110 - canvasFloatingValue;
        holder.floatingPointAuxView.setLayoutParams(layoutParams);

        // Orders
        if (!reduced) {
            // Each bind gives the fragment host a fresh generated id. This makes bindOrders add
            // the fragment into this row's container rather than into another row that inflated
            // the same layout id.
            holder.openPositionsOrdersRootLayout.setId(ViewCompat.generateViewId());
            final ArrayList<OrderInfo> orders = p.getOrders();
            if (orders != null) {
                // Fragments are created only when there is at least one order. A null list hides
                // both the button and the empty text, while an empty list shows the empty text.
                if (!orders.isEmpty()) {
                    bindOrders(p, holder);

                    holder.noOrdersText.setVisibility(View.GONE);
                    holder.showOrdersButton.setVisibility(View.VISIBLE);
                    String seeOrders = context.getString(R.string.see_orders) + " (" + orders.size() + ")";
                    holder.showOrdersButton.setText(seeOrders);
                } else {
                    holder.noOrdersText.setVisibility(View.VISIBLE);
                    holder.showOrdersButton.setVisibility(View.GONE);
                }
            } else {
                holder.showOrdersButton.setVisibility(View.GONE);
                holder.noOrdersText.setVisibility(View.GONE);
            }
            // The click listener is attached even when the button is hidden. It captures the
            // holder, the position id and the position from this bind.
            holder.showOrdersButton.setOnClickListener(new ShowOrdersClickListener(this, holder, positionId, p));
        } else {
            holder.showOrdersButton.setVisibility(View.GONE);
            holder.noOrdersText.setVisibility(View.GONE);
        }

        // Binds chart
        bindChart(p, holder);

        // Set click listener
        final OpenPosition clickedPosition = p;
        // Taps on the chart area and on the whole row both report onPositionClick with the same
        // captured position.
        holder.priceChartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionClick(clickedPosition);
                }
            }
        });

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionClick(clickedPosition);
                }
            }
        });

        // Close position
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(clickedPosition);
                }
            }
        });
    }

    /**
     * Picks the compact or full layout from reduced. Inflating with a null root means the row
     * root's layout_ attributes are not resolved against the RecyclerView.
     */
    @Override
    public OpenPositionsAdapter.PositionViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View row;
        if (reduced) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_position_reduced_rd_v5_row, null);
        } else {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_position_rd_v5_row, null);
        }
        return new PositionViewHolder(row);
    }

    /**
     * Passing null is allowed; every click handler checks for it and does nothing.
     */
    public void setListener(PositionActionListener listener) {
        this.listener = listener;
    }

    /**
     * Toggles the orders area of one row. Opening sets the label to hide orders and makes the
     * container INVISIBLE, so it is laid out but not drawn, then asks ExpandOrdersRunnable to size
     * it 100 ms later. Closing hides it and restores the "see orders (n)" label. The field named
     * position holds the position id used to find the fragment.
     */
    static class ShowOrdersClickListener implements View.OnClickListener {

        final OpenPositionsAdapter adapter;
        final PositionViewHolder holder;
        final String position;
        final OpenPosition pos;

        ShowOrdersClickListener(OpenPositionsAdapter adapter, PositionViewHolder holder, String position, OpenPosition pos) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Only GONE counts as closed. A container still INVISIBLE from an expand that has not
            // finished falls into the else branch and collapses.
            if (this.holder.ordersContainer.getVisibility() == View.GONE) {
                this.holder.showOrdersButton.setText(adapter.context.getString(R.string.hide_orders));
                this.holder.ordersContainer.setVisibility(View.INVISIBLE);

                ExpandOrdersRunnable expandOrdersRunnable = new ExpandOrdersRunnable(this);
                // A Handler created with no arguments posts to the current thread's looper, which
                // is the main thread for a click.
                Handler handler = new Handler();
                handler.postDelayed(expandOrdersRunnable, 100);
            } else {
                this.holder.ordersContainer.setVisibility(View.GONE);

                // The count is read from the position captured at bind time, so it matches what
                // the button showed before it was opened.
                ArrayList<OrderInfo> orders = pos.getOrders();
                if (orders != null) {
                    String seeOrders = adapter.context.getString(R.string.see_orders) + " (" + orders.size() + ")";
                    this.holder.showOrdersButton.setText(seeOrders);
                } else {
                    this.holder.showOrdersButton.setText("");
                }
            }
        }

        /**
         * Reads the content height from the row's orders fragment. If it is positive, the
         * container takes that height and becomes VISIBLE; otherwise one retry is scheduled 300 ms
         * later.
         */
        static class ExpandOrdersRunnable implements Runnable {

            final ShowOrdersClickListener listener;

            ExpandOrdersRunnable(ShowOrdersClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                if (listener.holder != null) {
                    OpenOrdersRDFragment fragment = listener.adapter.getFragment(listener.position);
                    // A missing fragment counts as height 0 and leads to the retry path.
                    int fragmentHeight = fragment != null ? fragment.getContentHeight() : 0;

                    if (fragmentHeight > 0) {
                        ViewGroup.LayoutParams layoutParams = listener.holder.ordersContainer.getLayoutParams();
                        layoutParams.height = fragmentHeight;
                        listener.holder.ordersContainer.setLayoutParams(layoutParams);
                        listener.holder.ordersContainer.setVisibility(View.VISIBLE);
                    } else {
                        ApplyOrdersHeightRunnable ordersHeightRunnable = new ApplyOrdersHeightRunnable(this);
                        Handler handler = new Handler();
                        handler.postDelayed(ordersHeightRunnable, 300);
                    }
                }
            }

            /**
             * The single retry. If the height is still 0, nothing more is scheduled and the
             * container stays INVISIBLE with the hide label.
             */
            static class ApplyOrdersHeightRunnable implements Runnable {
                final ExpandOrdersRunnable expandRunnable;

                ApplyOrdersHeightRunnable(ExpandOrdersRunnable expandRunnable) {
                    this.expandRunnable = expandRunnable;
                }

                @Override
                public void run() {
                    if (expandRunnable.listener.holder != null) {
                        OpenOrdersRDFragment fragment = expandRunnable.listener.adapter.getFragment(expandRunnable.listener.position);
                        int fragmentHeight = fragment != null ? fragment.getContentHeight() : 0;
                        if (fragmentHeight > 0) {
                            ViewGroup.LayoutParams layoutParams = expandRunnable.listener.holder.ordersContainer.getLayoutParams();
                            layoutParams.height = fragmentHeight;
                            expandRunnable.listener.holder.ordersContainer.setLayoutParams(layoutParams);
                            expandRunnable.listener.holder.ordersContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        }

    }

    /**
     * Receives events from a row's orders fragment. A height change resizes the container without
     * touching its visibility. An item count of zero hides the button, the empty-text toggle and
     * the container. Any other count schedules a height read 250 ms later.
     */
    static class OrdersFragmentCallback implements OpenOrdersRDFragment.OrdersCallback {

        final OpenPositionsAdapter adapter;
        final PositionViewHolder holder;
        final String position;

        OrdersFragmentCallback(OpenPositionsAdapter adapter, PositionViewHolder holder, String position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onHeightChanged(int height) {
            // Zero or negative heights are ignored, so the container keeps its last size.
            if (height > 0) {
                ViewGroup.LayoutParams layoutParams = this.holder.ordersContainer.getLayoutParams();
                layoutParams.height = height;
                this.holder.ordersContainer.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onItemText(int size, String position) {
            if (size == 0) {
                this.holder.noOrdersText.setVisibility(View.VISIBLE);
                this.holder.showOrdersButton.setVisibility(View.GONE);
                this.holder.ordersContainer.setVisibility(View.GONE);
            } else {
                // When the read succeeds, the container becomes VISIBLE even if the user had not
                // opened the orders area with the button.
                ApplyFragmentHeightRunnable heightRunnable = new ApplyFragmentHeightRunnable(this);
                Handler handler = new Handler();
                handler.postDelayed(heightRunnable, 250);
            }
        }

        /**
         * Sizes and shows the container only if a fragment is still mapped for the id and reports
         * a positive content height. Otherwise it does nothing and does not retry.
         */
        static class ApplyFragmentHeightRunnable implements Runnable {
            final OrdersFragmentCallback callback;

            ApplyFragmentHeightRunnable(OrdersFragmentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                if (this.callback.holder != null) {
                    OpenOrdersRDFragment fragment = this.callback.adapter.getFragment(this.callback.position);
                    if (fragment != null) {
                        int fragmentHeight = fragment.getContentHeight();
                        if (fragmentHeight > 0) {
                            ViewGroup.LayoutParams layoutParams = this.callback.holder.ordersContainer.getLayoutParams();
                            layoutParams.height = fragmentHeight;
                            this.callback.holder.ordersContainer.setLayoutParams(layoutParams);
                            this.callback.holder.ordersContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

    }

    /**
     * Reuses the mapped fragment for this position id and just hands it the current orders.
     * Otherwise it creates one, attaches it to the row's generated container id with the position
     * id as its tag, sets its callback and stores it in the map. It then refreshes the orders
     * button and the chart's limit lines.
     */
    public void bindOrders(OpenPosition position, RecyclerView.ViewHolder baseHolder) {
        if (position != null && baseHolder != null) {
            final PositionViewHolder holder = (PositionViewHolder)baseHolder;
            final String positionId = position.getId();

            OpenOrdersRDFragment fragment = getFragment(positionId);

            if (fragment != null) {
                fragment.setOrders(position.getOrders());
            } else {
                // Create orders fragment
                fragment = new OpenOrdersRDFragment();
                Bundle data = new Bundle();
                data.putBoolean("isHidden", false);
                data.putBoolean("isReduced", true);
                data.putBoolean("isExternalOrders", true);
                data.putString("tradingMarket", position.getTradingMarket());
                data.putString("market", position.getMarket());
                fragment.setArguments(data);

                // Set orders
                fragment.setOrders(position.getOrders());

                // Bind the fragment
                final String orderId = position.getId();
                // This reads the id that onBindViewHolder generated just before calling this
                // method, so the container must already have been assigned its fresh id.
                final int id = holder.openPositionsOrdersRootLayout.getId();

                try {
                    FragmentTransaction fragmentTransaction
                            = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(id, fragment, orderId);
                    // commitNow attaches the fragment before this method returns. If the cast or
                    // the commit throws, the error is swallowed and the fragment is still given a
                    // callback and stored in the map.
                    fragmentTransaction.commitNow();
                } catch (Exception ex) {}

                fragment.setOrdersCallback(new OrdersFragmentCallback(this, holder, positionId));

                fragments.put(positionId, fragment);
            }

            // Show orders button or empty text
            ArrayList<OrderInfo> orders = position.getOrders();
            // This repeats the visibility rule from onBindViewHolder, so a direct caller of
            // bindOrders also gets the button label updated with the current order count.
            if (orders != null) {
                if (!orders.isEmpty()) {
                    holder.noOrdersText.setVisibility(View.GONE);
                    holder.showOrdersButton.setVisibility(View.VISIBLE);
                    String seeOrders = context.getString(R.string.see_orders) + " (" + orders.size() + ")";
                    holder.showOrdersButton.setText(seeOrders);
                } else {
                    holder.noOrdersText.setVisibility(View.VISIBLE);
                    holder.showOrdersButton.setVisibility(View.GONE);
                }
            } else {
                holder.showOrdersButton.setVisibility(View.GONE);
                holder.noOrdersText.setVisibility(View.GONE);
            }

            updateLimitLines(position, holder);
        }
    }

    /**
     * Plots candle closes at x positions 0, 1, 2 and so on. On a recycled chart, the existing
     * dataset is refilled and its configuration is kept. A chart without data gets a new dataset
     * and one-time setup with no labels, legend, grid, touch or zoom. Null candles make the chart
     * INVISIBLE and leave the loading text as it was.
     */
    public void bindChart(OpenPosition position, RecyclerView.ViewHolder baseHolder) {
        if (baseHolder != null && position != null) {
            PositionViewHolder holder = (PositionViewHolder)baseHolder;

            // Add the values
            ArrayList<Candle> candles = position.getCandles();
            if (candles != null) {
                // Retrieve chart
                LineChart chart = holder.priceChart;

                ArrayList<Entry> chartEntries = new ArrayList<Entry>();
                int axisPosition = 0;
                float min = 999999;
                float max = 0;
                for (Candle candle : candles) {
                    float current = (float)candle.getClose();
                    float entryValue = current;
                    chartEntries.add(new Entry(axisPosition++, entryValue));
                    if (current < min) {
                        min = current;
                    }
                    if (current > max) {
                        max = current;
                    }
                }

                // Hide loading text
                holder.chartLoadingText.setVisibility(View.GONE);
                chart.setNoDataText("");

                LineDataSet set;
                // Reusing the first dataset avoids redoing the chart setup. Both notify calls are
                // needed so the chart recomputes its data ranges from the new values.
                if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
                    set = (LineDataSet) chart.getData().getDataSetByIndex(0);
                    set.setValues(chartEntries);
                    chart.getData().notifyDataChanged();
                    chart.notifyDataSetChanged();
                } else {
                    // create a dataset
                    set = new LineDataSet(chartEntries, "");

                    // set chart parameters
                    set.setDrawIcons(false);
                    set.setLineWidth(1f);
                    set.setDrawCircleHole(false);
                    set.setDrawCircles(false);
                    set.setDrawValues(false);
                    set.setDrawFilled(true);

                    // Hide paddings
                    chart.setViewPortOffsets(0f, 0f, 0f, 0f);

                    // hide description
                    chart.setDescription(null);

                    // hide axis labels
                    chart.getAxisLeft().setDrawLabels(false);
                    chart.getAxisRight().setDrawLabels(false);
                    chart.getXAxis().setDrawLabels(false);

                    // hide legend
                    chart.getLegend().setEnabled(false);

                    // hide grid
                    chart.setDrawGridBackground(false);

                    // disable touch
                    chart.setTouchEnabled(false);

                    chart.getAxisLeft().setEnabled(true);
                    chart.getAxisLeft().setAxisLineColor(Color.TRANSPARENT);
                    chart.getXAxis().setDrawAxisLine(false);
                    chart.getAxisLeft().setDrawGridLines(false);
                    chart.getXAxis().setDrawGridLines(false);
                    chart.getAxisRight().setDrawGridLines(false);
                    // 30 percent padding above and below on both axes keeps the line and the limit
                    // lines away from the chart's edges.
                    chart.getAxisLeft().setSpaceTop(30);
                    chart.getAxisLeft().setSpaceBottom(30);
                    chart.getAxisRight().setSpaceTop(30);
                    chart.getAxisRight().setSpaceBottom(30);

                    // Disable zoom and drag
                    chart.setDragEnabled(false);
                    chart.setScaleEnabled(false);
                    chart.setPinchZoom(false);
                    chart.setDoubleTapToZoomEnabled(false);

                    // Create the data set and layer
                    ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                    dataSets.add(set);
                    LineData chartData = new LineData(dataSets);
                    chart.setData(chartData);
                }

                // Set color
                boolean isBullish = true;
                // With zero or one candle the chart stays bullish. Otherwise it is bearish only
                // when the last close is not at or above the first, so closes of 100 and then 95
                // use the ask colors, as does a NaN close.
                if (candles.size() > 1) {
                    double firstPoint = candles.get(0).getClose();
                    double lastPoint = candles.get(candles.size() - 1).getClose();
                    if (!(lastPoint >= firstPoint)) {
                        isBullish = false;
                    }
                }

                if (isBullish) {
                    set.setColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    // From API 18 the fill is a gradient drawable; older versions fall back to a
                    // flat color of the line's own color.
                    if (Utils.getSDKInt() >= 18) {
                        set.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_orderbook_bids));
                    } else {
                        set.setFillColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    }
                } else {
                    set.setColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    if (Utils.getSDKInt() >= 18) {
                        set.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_orderbook_asks));
                    } else {
                        set.setFillColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    }
                }

                // Runs after the data is set, so the limit lines sit on the axis that was just
                // refreshed and the chart is redrawn once at the end.
                updateLimitLines(position, holder);
                holder.priceChart.setVisibility(View.VISIBLE);
            } else {
                holder.priceChart.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Detaches the old fragments first, so no position keeps a fragment from the previous list. A
     * null argument leaves the list empty, and the RecyclerView is notified of the whole change.
     */
    public void setPositions(ArrayList<OpenPosition> positions) {
        clearFragments();

        if (this.positions != null) {
            this.positions.clear();
            if (positions != null) {
                this.positions.addAll(positions);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the given positions, and a null list gives an empty adapter. It creates the fragment
     * map and then sets the patterns and rounding of the three formats.
     */
    public OpenPositionsAdapter(Context context, ArrayList<OpenPosition> positions, boolean reduced) {
        this.context = context;
        this.positions = new ArrayList<>();
        if (positions != null) {
            this.positions.addAll(positions);
        }
        this.fragments = new HashMap<>();
        this.reduced = reduced;

        fullFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        // Up to eight decimals with HALF_DOWN rounding, and no grouping because the pattern has no
        // separator.
        fullFormat.applyPattern("########.########");

        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Always two decimals, truncated, so 1.239 prints as "1.23".
        twoDecimalFormat.applyPattern("0.00");

        leverageFormat.setRoundingMode(RoundingMode.DOWN);
        // DOWN would truncate digits past the second decimal, but onBindViewHolder already scales
        // leverage to two places, so here it only drops trailing zeros, turning 10.50 into "10.5".
        leverageFormat.applyPattern("0.##");
    }

    @Override
    public int getItemCount() {
        return (this.positions != null) ? this.positions.size() : 0;
    }

    /**
     * Looks up every row view once. findViewById returns null for an id missing from the inflated
     * layout, so the reduced and full layouts must each provide every view that onBindViewHolder
     * touches in that mode.
     */
    public static class PositionViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public TextView typeLabel;
        public ImageView marketIcon;
        public TextView marketTitle;
        public TextView tradingMarketTitle;
        public TextView marketTag;
        LineChart priceChart;
        public TextView chartLoadingText;
        public View priceChartContainer;

        public TextView sizeValue;
        public ViewGroup leverageView;
        public TextView leverageButton;

        public TextView upnlValue;

        public TextView roeValue;
        public TextView roeFiat;

        public TextView positionValueValue;
        public TextView positionValueFiat;

        public TextView positionMarginValue;
        public TextView positionMarginFiat;

        public TextView pnlValueValue;
        public TextView pnlValueFiat;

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
        public RelativeLayout floatingPointView;
        public RelativeLayout floatingPointAuxView;

        public TextView showOrdersButton;
        public TextView noOrdersText;

        public TextView closeButton;

        public View ordersContainer;

        public FrameLayout openPositionsOrdersRootLayout;

        public PositionViewHolder(View itemView) {
            super(itemView);

            this.containerView =  itemView.findViewById(R.id.containerView);
            this.typeLabel = (TextView) itemView.findViewById(R.id.typeLabel);
            this.marketTitle = (TextView) itemView.findViewById(R.id.marketTitle);
            this.tradingMarketTitle = (TextView) itemView.findViewById(R.id.tradingMarketTitle);
            this.marketIcon = (ImageView) itemView.findViewById(R.id.marketIcon);
            this.marketTag = (TextView) itemView.findViewById(R.id.marketTag);
            this.priceChartContainer = (View) itemView.findViewById(R.id.priceChartContainer);
            // Package-private, unlike the other views. updateLimitLines checks it for null before
            // drawing.
            this.priceChart = (LineChart) itemView.findViewById(R.id.priceChart);
            this.chartLoadingText = (TextView) itemView.findViewById(R.id.chartLoadingText);

            this.sizeValue = (TextView) itemView.findViewById(R.id.sizeValue);
            this.leverageView = (ViewGroup) itemView.findViewById(R.id.leverageView);
            this.leverageButton = (TextView) itemView.findViewById(R.id.leverageButton);

            this.roeValue = (TextView) itemView.findViewById(R.id.roeValue);
            this.roeFiat = (TextView) itemView.findViewById(R.id.roeFiat);

            this.upnlValue = (TextView) itemView.findViewById(R.id.upnlValue);

            this.positionMarginValue = (TextView) itemView.findViewById(R.id.positionMarginValue);
            this.positionMarginFiat = (TextView) itemView.findViewById(R.id.positionMarginFiat);

            this.positionValueValue = (TextView) itemView.findViewById(R.id.positionValueValue);
            this.positionValueFiat = (TextView) itemView.findViewById(R.id.positionValueFiat);

            this.pnlValueValue = (TextView) itemView.findViewById(R.id.pnlValueValue);
            this.pnlValueFiat = (TextView) itemView.findViewById(R.id.pnlValueFiat);

            this.progressStartTitle = (TextView) itemView.findViewById(R.id.progressStartTitle);
            this.progressStartValue = (TextView) itemView.findViewById(R.id.progressStartValue);
            this.progressStartColor = (ImageView) itemView.findViewById(R.id.progressStartColor);
            this.progressStartPoint = (ImageView) itemView.findViewById(R.id.progressStartPoint);

            this.progressFloatTitle = (TextView) itemView.findViewById(R.id.progressFloatTitle);
            this.progressFloatValue = (TextView) itemView.findViewById(R.id.progressFloatValue);
            this.progressFloatColor = (ImageView) itemView.findViewById(R.id.progressFloatColor);
            this.progressFloatPoint = (ImageView) itemView.findViewById(R.id.progressFloatPoint);

            this.progressEndTitle = (TextView) itemView.findViewById(R.id.progressEndTitle);
            this.progressEndValue = (TextView) itemView.findViewById(R.id.progressEndValue);
            this.progressEndColor = (ImageView) itemView.findViewById(R.id.progressEndColor);
            this.progressEndPoint = (ImageView) itemView.findViewById(R.id.progressEndPoint);

            this.floatingBackgroundLeft = (View) itemView.findViewById(R.id.floatingBackgroundLeft);
            this.floatingBackgroundAuxLeft = (View) itemView.findViewById(R.id.floatingBackgroundAuxLeft);
            this.floatingBackgroundAuxRight = (View) itemView.findViewById(R.id.floatingBackgroundAuxRight);
            this.floatingPointView = (RelativeLayout) itemView.findViewById(R.id.floatingPointView);
            this.floatingPointAuxView = (RelativeLayout) itemView.findViewById(R.id.floatingPointAuxView);

            this.showOrdersButton = (TextView) itemView.findViewById(R.id.showOrdersButton);
            this.noOrdersText = (TextView) itemView.findViewById(R.id.noOrdersText);

            this.closeButton = (TextView) itemView.findViewById(R.id.closeButton);

            this.ordersContainer = (View) itemView.findViewById(R.id.ordersContainer);

            // This host's id is replaced on every full bind, so its layout id is only used for
            // this lookup.
            this.openPositionsOrdersRootLayout = (FrameLayout) itemView.findViewById(R.id.openPositionsOrdersRootLayout);
        }
    }
}
