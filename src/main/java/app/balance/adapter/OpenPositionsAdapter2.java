/*
 * Binds open trading positions to RecyclerView rows, in a full or a reduced layout fixed at
 * construction. onBindViewHolder fills the header, PnL, margin and fiat figures, lays out a
 * three-point price bar, draws a small close-price chart with horizontal limit lines, and wires
 * row controls to an OpenPositionListener. In full rows each position with orders gets an
 * OpenOrdersRDFragment added into the row, kept in a map by position key so later binds only
 * update it. setPositions and clear remove those fragments first. The update and show methods
 * refresh parts of an already bound row's order form without a full rebind.
 */
package app.balance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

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
import app.exchange.model.Order2;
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

public class OpenPositionsAdapter2 extends RecyclerView.Adapter<OpenPositionsAdapter2.OpenPositionViewHolder> {

    /**
     * Adapter-owned copy of the rows. The constructor always creates it, and setPositions refills
     * it in place rather than replacing it.
     */
    private ArrayList<OpenPosition> positions;
    private OpenPositionListener listener;
    /**
     * Orders fragments keyed by position key. bindOrders creates an entry the first time a key is
     * bound and reuses it after that. removeOrdersFragments empties the map. The helper runnables
     * and callbacks reach their fragment through findOrdersFragment.
     */
    private HashMap<String, OpenOrdersRDFragment> ordersFragments;
    /**
     * Picks the reduced row layout. It also skips the orders section and the market tag, and hides
     * the leverage view under MainRDActivity.
     */
    private boolean reduced;
    /**
     * Cast to AppCompatActivity for every fragment transaction. If it is any other Context, the
     * cast throws and the surrounding catch swallows it, so no fragment is attached or removed.
     */
    Context context;

    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

    /**
     * Built from AppLocale.locale, so the decimal and grouping symbols follow the app locale. The
     * constructor sets the patterns and rounding.
     */
    DecimalFormat quantityFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat twoDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat multiplierFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * Package-visible so the orders runnables and callbacks can find their row's fragment by key.
     * Returns null for a key never bound, or one bound before the last removeOrdersFragments.
     */
    final OpenOrdersRDFragment findOrdersFragment(String positionKey) {
        if (ordersFragments != null) {
            OpenOrdersRDFragment fragment = ordersFragments.get(positionKey);
            return fragment;
        }
        return null;
    }

    /**
     * Actualiza las líneas límites
     * @param position La posición
     * @param holder
     */
    private void updateLimitLines(OpenPosition position, RecyclerView.ViewHolder holder)
    {
        // Reduced rows may lack the chart, so each missing piece simply ends the call.
        if (position == null || holder == null) {
            return;
        }

        OpenPositionsAdapter2.OpenPositionViewHolder positionHolder = (OpenPositionsAdapter2.OpenPositionViewHolder) holder;
        LineChart lineChart = positionHolder.priceChart;

        if (lineChart == null) {
            return;
        }

        // Lines go on the right axis. Removing all existing limit lines first makes the method
        // repeatable: bindOrders and bindPriceChart both call it during one bind, and without the
        // reset each call would stack a second copy of every line.
        AxisBase leftAxis = lineChart.getAxisRight();
        leftAxis.removeAllLimitLines(); // reset all limit lines

        // Órdenes
        ArrayList<OrderInfo> orders = position.getOrders();
        if (orders != null) {
            for (OrderInfo order : orders) {
                try {
                    // The line price is the order's market price unless an average fill price
                    // above zero exists, which then wins. For example, market 100 with fill 98.5
                    // draws at 98.5, and fill 0 keeps 100.
                    float orderPrice = (float) order.getMarketPrice();
                    if (order.getAverageFillPrice() > 0) {
                        orderPrice = (float) order.getAverageFillPrice();
                    }

                    LimitLine orderLine = new LimitLine(orderPrice);
                    // Cancelled orders take the green color resource and all other orders the red
                    // one. Every order line is dashed, 6 on and 12 off. An exception on one order
                    // only skips that order's line.
                    if (order.isCancelled()) {
                        orderLine.setLineColor(ContextCompat.getColor(context, R.color.positive_green));
                    } else {
                        orderLine.setLineColor(ContextCompat.getColor(context, R.color.negative_red));
                    }

                    orderLine.enableDashedLine(6.0f, 12f, 0f);
                    orderLine.setLineWidth(1.0f);
                    leftAxis.addLimitLine(orderLine);

                } catch (Exception ex) {

                }
            }
        }

        // ENTRY PRICE
        LimitLine entryPriceLine = new LimitLine((float)position.getEntryPrice());
        // Entry, mark and liquidation lines are always added after the order lines, colored from
        // theme attributes. Only the mark line is dashed. Prices are cast to float, so values with
        // many significant digits lose precision on the chart.
        entryPriceLine.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressEntryColor));
        entryPriceLine.setLineWidth(1f);
        leftAxis.addLimitLine(entryPriceLine);

        // MARK PRICE
        LimitLine markPriceLine = new LimitLine((float)position.getMarkPrice());
        markPriceLine.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressMarkColor));
        markPriceLine.setLineWidth(1f);
        markPriceLine.enableDashedLine(6.0f, 12f, 0f);
        leftAxis.addLimitLine(markPriceLine);

        // LIQ PRICE
        LimitLine liquidationPriceLine = new LimitLine((float)position.getLiquidationPrice());
        liquidationPriceLine.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressLiqColor));
        liquidationPriceLine.setLineWidth(1f);
        leftAxis.addLimitLine(liquidationPriceLine);

        lineChart.invalidate(); // refresh chart
    }

    /**
     * Detaches every tracked orders fragment from the activity's support FragmentManager, one
     * transaction per fragment committed with commit(). A failure on one fragment is swallowed so
     * the others still run. The map is cleared in every case, so the next bind of any key builds a
     * new fragment.
     */
    private void removeOrdersFragments()
    {
        if (ordersFragments != null) {
            for (Map.Entry<String, OpenOrdersRDFragment> fragmentEntry : ordersFragments.entrySet()) {

                try {
                    OpenOrdersRDFragment ordersFragment = fragmentEntry.getValue();
                    FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(ordersFragment);
                    transaction.commit();
                } catch (Exception ex) {

                }
            }
            ordersFragments.clear();
        }
    }

    /**
     * Drops the fragments and the rows but sends no change notification to the RecyclerView.
     */
    public void clear() {
        removeOrdersFragments();
        positions.clear();
    }

    /**
     * The layout depends only on the reduced flag, so every row of one adapter uses the same
     * layout and viewType is ignored.
     */
    @NonNull
    @Override
    public OpenPositionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = null;

        if (reduced) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.open_position_reduced_rd_v7_row, null);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.open_position_rd_v7_row, null);
        }

        OpenPositionViewHolder holder = new OpenPositionViewHolder(view);

        return holder;
    }

    /**
     * Every text, color, visibility and listener is reassigned on each bind, because holders are
     * recycled across positions and would otherwise show another row's state. The final position
     * index is captured by the listeners created here and handed back to OpenPositionListener as
     * the row index.
     */
    @Override
    public void onBindViewHolder(@NonNull OpenPositionViewHolder holder, final int position)
    {
        final OpenPosition openPosition = this.positions.get(position);

        final SymbolInfo symbolInfo = openPosition.getSymbolInfo();

        // Currency code appended to every fiat line in this row.
        String fiatCurrency = AppSettings.getInstance(context).getFiatCurrency();

        final double markPrice = openPosition.getMarkPrice();

        final double size = openPosition.getSize();
        String sizeStr = new DecimalFormat("#.########").format(size);
        final boolean isLong = openPosition.isLong();
        // Long rows show the size with a leading plus and at most eight fraction digits, in the
        // positive color. Short rows show String.valueOf of the raw double, including its own
        // minus sign if negative, in the negative color.
        if (isLong) {
            holder.typeLabel.setText(context.getString(R.string.long_title).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_positive_button));
            holder.sizeValue.setText("+" + sizeStr);
            holder.sizeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else {
            holder.typeLabel.setText(context.getString(R.string.short_title).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_negative_button));
            holder.sizeValue.setText(String.valueOf(size));
            holder.sizeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        }

        // Cross-margin positions show the cross label. Otherwise leverage is scaled to two
        // decimals with HALF_DOWN, printed through multiplierFormat (pattern 0.##, rounding DOWN)
        // and suffixed with x. For example, 10.0 gives 10x and 2.5 gives 2.5x.
        String leverageText = openPosition.isCrossMargin() ?
                context.getString(R.string.cross) :
                multiplierFormat.format(new BigDecimal(openPosition.getLeverage()).setScale(2, RoundingMode.HALF_DOWN)) + "x";

        holder.leverageButton.setText(leverageText);
        holder.leverageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLeverageClick(openPosition);
                }
            }
        });

        // The leverage view is hidden only for a reduced row inside MainRDActivity; every other
        // combination shows it.
        if (context instanceof MainRDActivity) {
            if (reduced) {
                holder.leverageView.setVisibility(View.GONE);
            } else {
                holder.leverageView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.leverageView.setVisibility(View.VISIBLE);
        }

        // Market Icon
        String currenciesIcon = symbolInfo != null && symbolInfo.getDeliveryDate() != null ? symbolInfo.getDeliveryDate() : "";

        // For white-label accounts, EUR and USD in any letter case switch to their _w icon keys.
        if (currenciesIcon.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            currenciesIcon = "eur_w";
        } else if (currenciesIcon.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            currenciesIcon = "usd_w";
        }

        String marketIconUrl = FormatUtils.getCurrencyIconUrl(currenciesIcon, context);
        // Visibility is set in both branches so a recycled row that showed an icon drops it when
        // the URL is null or empty.
        if (marketIconUrl != null && !marketIconUrl.isEmpty()) {
            Glide.with(context).load(marketIconUrl).into(holder.marketIcon);
            holder.marketIcon.setVisibility(View.VISIBLE);
        } else {
            holder.marketIcon.setVisibility(View.GONE);
        }

        // Position key
        final String positionKey = openPosition.getPositionKey();

        String tradingMarket;
        final String market;
        final String marketTag;

        // With symbol info, the title, second title and tag come from settlement asset, market
        // type and pair. Without it they come from the position itself: an upper-cased symbol and
        // its trading market, with no tag. That branch needs getSymbol to be non-null.
        if (symbolInfo != null) {
            tradingMarket = symbolInfo.getMarketType();
            market = symbolInfo.getSettlementAsset();
            marketTag = symbolInfo.getPair();
        } else {
            tradingMarket = openPosition.getTradingMarket();
            market = openPosition.getSymbol().toUpperCase();
            marketTag = "";
        }

        // A non-empty second title gets a leading slash, so USDT becomes /USDT. A null or empty
        // value is passed through unchanged.
        if (tradingMarket != null && !tradingMarket.isEmpty()) {
            tradingMarket = "/" + tradingMarket;
        }

        holder.marketTitle.setText(market);
        holder.tradingMarketTitle.setText(tradingMarket);

        // Reduced rows never show the tag. A full row without a tag uses INVISIBLE, so the tag's
        // space in the layout is kept.
        if (reduced) {
            holder.marketTag.setVisibility(View.GONE);
        } else if (marketTag != null && !marketTag.isEmpty()) {
            holder.marketTag.setText(marketTag);
            holder.marketTag.setVisibility(View.VISIBLE);
        } else {
            holder.marketTag.setVisibility(View.INVISIBLE);
        }

        String underlyingSymbol = symbolInfo != null && symbolInfo.getUnderlyingSymbol() != null ? symbolInfo.getUnderlyingSymbol() : "";
        if (underlyingSymbol != null && !underlyingSymbol.isEmpty()) {
            String underlyingSuffix = " " + underlyingSymbol;
        }

        final String leverage;
        // The symbol info's onboard date string becomes the suffix printed after each of the three
        // progress values, with a leading space when non-empty. It is empty without symbol info.
        leverage = symbolInfo != null && symbolInfo.getOnboardDate() != null ? symbolInfo.getOnboardDate() : "";
        // Suffix appended to the progress values
        String symbol = leverage != null && !leverage.isEmpty() ? " " + leverage : leverage;

        // Recupera el precio de la última transacción BTC/USD
        final FiatRateCache service = FiatRateCache.getInstance(context);
        // Conversion factor from FiatRateCache. Each fiat line below is filled only when this
        // factor is above zero. Otherwise the line is set to empty text, so a recycled row shows
        // no earlier value.
        double rateBTCFiat = service.convertAmount("USDT", "BTC");

        // Decimal count for the three progress prices: the symbol's quantity precision, or 8 when
        // there is no symbol info.
        int orderTickSize;
        if (symbolInfo != null) {
            orderTickSize = symbolInfo.getQuantityPrecision();
        } else {
            orderTickSize = 8;
        }

        // Unrealized PNL
        double upnl = openPosition.getUnrealizedPnl();
        // The text color follows the sign: positive green, negative red, and exactly zero the
        // primary text color. ROE and realized PnL below use the same three-way rule.
        String upnlVolume = FormatUtils.formatPrice(upnl, 2) + " $";
        if (upnl > 0) {
            holder.upnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else if (upnl < 0) {
            holder.upnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else {
            holder.upnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
        }
        holder.upnlValue.setText(upnlVolume);

        // Unrealized PNL Fiat
        if (rateBTCFiat > 0) {
            // The fiat value is the raw amount times the factor. For example, 12.5 with a factor
            // of 0.9 shows 11.25, formatted to two decimals, followed by the currency code.
            double upnlFiat = upnl * rateBTCFiat;
            String fiatText = FormatUtils.formatAmount(upnlFiat, true, false, 2) + " " + fiatCurrency;
            holder.upnlValueFiat.setText(fiatText);
        } else {
            holder.upnlValueFiat.setText("");
        }

        // ROE
        double roe = openPosition.getPnlPercent();
        // Formatted with the app locale to two decimals plus a percent sign. For example, 5.5
        // becomes 5.50%, written with a comma in locales that use one.
        String formatPercent = String.format(AppLocale.locale, "%.2f", roe) + "%";

        if (roe > 0) {
            holder.roeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else if (roe < 0) {
            holder.roeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else {
            holder.roeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
        }
        holder.roeValue.setText(formatPercent);

        // Position Value
        double positionVolume = openPosition.getPositionValue();
        // Position value uses the position's own price precision for both decimal arguments.
        // Margin and realized PnL use 2.
        int decimals = openPosition.getPricePrecision();
        String formatVolume = FormatUtils.formatPrice(positionVolume, true, false, decimals, decimals) + " $";
        holder.positionValueValue.setText(formatVolume);

        // Position Value FIAT
        if (rateBTCFiat > 0) {
            double positionFiat = positionVolume * rateBTCFiat;
            String fiatText = FormatUtils.formatAmount(positionFiat, true, false, 2) + " " + fiatCurrency;
            holder.positionValueFiat.setText(fiatText);
        } else {
            holder.positionValueFiat.setText("");
        }

        // Position VALUE
        if (rateBTCFiat > 0) {
            double positionFiat = positionVolume * rateBTCFiat;
            String fiatText = FormatUtils.formatAmount(positionFiat, true, false, 2) + " " + fiatCurrency;
            holder.positionValueFiat.setText(fiatText);
        } else {
            holder.positionValueFiat.setText("");
        }

        // Margin
        double marginVolume = openPosition.getMargin();
        String formatValue = FormatUtils.formatPrice(marginVolume, true, false, 2, 2) + " $";
        holder.positionMarginValue.setText(formatValue);

        // Margin Fiat
        if (rateBTCFiat > 0) {
            double marginFiat = marginVolume * rateBTCFiat;
            String fiatText = FormatUtils.formatAmount(marginFiat, true, false, 2) + " " + fiatCurrency;
            holder.positionMarginFiat.setText(fiatText);
        } else {
            holder.positionMarginFiat.setText("");
        }

        // Realized PNL
        double realizedPnl = openPosition.getRealizedPnl();
        String formatVolumePnl = FormatUtils.formatPrice(realizedPnl, true, false, 2, 2) + " $";
        if (realizedPnl > 0) {
            holder.pnlValueValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else if (realizedPnl < 0) {
            holder.pnlValueValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else {
            holder.pnlValueValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
        }
        holder.pnlValueValue.setText(formatVolumePnl);

        // Realized PNL Fiat
        if (rateBTCFiat > 0) {
            double pnlFiat = realizedPnl * rateBTCFiat;
            String fiatText = FormatUtils.formatAmount(pnlFiat, true, false, 2) + " " + fiatCurrency;
            holder.pnlValueFiat.setText(fiatText);
        } else {
            holder.pnlValueFiat.setText("");
        }

        // moving bar between Start to End
        String progressStartTitle;
        // Each of the three bar slots (start, float, end) gets a title, a printed price, a text
        // color attribute, and drawables for its color mark and its point. The ForScale values
        // hold the same prices in bar order and feed only the weight computation further down.
        double progressStartValue;
        int progressStartColor;
        int progressStartTextColor;

        // moving bar from Start to Mark
        String progressFloatTitle;
        double progressFloatValue;
        int progressFloatColor;
        int progressFloatTextColor;

        // progressEnd
        double progressEndValue;
        String progressEndTitle;
        int progressEndColor;
        int progressEndTextColor;
        int progressStartPointCircle;
        int progressFloatPointCircle;
        int progressEndPointCircle;

        // values used to place the floating point on the bar
        double progressStartValueForScale;
        double progressFloatValueForScale;
        double progressEndValueForScale;

        double liquidationPrice = openPosition.getLiquidationPrice();
        double entryPrice = openPosition.getEntryPrice();

        // Long:
        // Start = Liquidation Price
        // Float = lower of Entry Price / Mark Price
        // End = higher of Entry Price / Mark Price
        if (isLong) {
            // For a long the bar reads liquidation, then the lower and the higher of entry and
            // mark. When mark is above entry, the entry label is green and mark sits at the end.
            // Otherwise mark sits in the middle and the entry at the end is red. A tie, mark equal
            // to entry, takes that second branch.
            progressFloatValueForScale = markPrice > entryPrice ? entryPrice : markPrice;
            progressStartValueForScale = liquidationPrice;
            progressEndValueForScale = Math.max(markPrice, entryPrice);

            progressStartTitle = context.getString(R.string.liq_minified_colon);
            progressStartValue = liquidationPrice;
            progressStartTextColor = R.attr.textPrimaryColor;
            progressStartColor = R.drawable.position_progress_liquidation;
            progressStartPointCircle = R.drawable.position_progress_liquidation;

            if (markPrice > entryPrice) {
                progressFloatTitle = context.getString(R.string.entry_minified_colon);
                progressFloatValue = entryPrice;
                progressFloatTextColor = R.attr.positiveGreen;
                progressFloatColor = R.drawable.position_progress_entry;
                progressFloatPointCircle = R.drawable.position_progress_entry;

                progressEndTitle = context.getString(R.string.mark_minified_colon);
                progressEndValue = markPrice;
                progressEndTextColor = R.attr.textPrimaryColor;
                progressEndColor = R.drawable.position_progress_mark;
                progressEndPointCircle = R.drawable.position_progress_mark;
            } else {
                progressFloatTitle = context.getString(R.string.mark_minified_colon);
                progressFloatValue = markPrice;
                progressFloatTextColor = R.attr.textPrimaryColor;
                progressFloatColor = R.drawable.position_progress_mark;
                progressFloatPointCircle = R.drawable.position_progress_mark;

                progressEndTitle = context.getString(R.string.entry_minified_colon);
                progressEndValue = entryPrice;
                progressEndTextColor = R.attr.negativeRed;
                progressEndColor = R.drawable.position_progress_entry;
                progressEndPointCircle = R.drawable.position_progress_entry;
            }

        } else { // Short:
            // Start = lower of Entry Price / Mark Price
            // Float = higher of Entry Price / Mark Price
            // End = Liquidation Price
            progressStartValueForScale = Math.min(markPrice, entryPrice);
            // For a short the order is reversed: the lower and the higher of entry and mark, then
            // liquidation at the end. Mark above entry puts a red entry first and mark in the
            // middle. Otherwise mark comes first and the entry in the middle is green, a tie
            // included.
            progressFloatValueForScale = Math.max(markPrice, entryPrice);
            progressEndValueForScale = liquidationPrice;

            if (markPrice > entryPrice) {
                progressStartTitle = context.getString(R.string.entry_minified_colon);
                progressStartValue = entryPrice;
                progressStartTextColor = R.attr.negativeRed;
                progressStartColor = R.drawable.position_progress_entry;
                progressStartPointCircle = R.drawable.position_progress_entry;

                progressFloatTitle = context.getString(R.string.mark_minified_colon);
                progressFloatValue = markPrice;
                progressFloatTextColor = R.attr.textPrimaryColor;
                progressFloatColor = R.drawable.position_progress_mark;
                progressFloatPointCircle = R.drawable.position_progress_mark;
            } else {
                progressStartTitle = context.getString(R.string.mark_minified_colon);
                progressStartValue = markPrice;
                progressStartTextColor = R.attr.textPrimaryColor;
                progressStartColor = R.drawable.position_progress_mark;
                progressStartPointCircle = R.drawable.position_progress_mark;

                progressFloatTitle = context.getString(R.string.entry_minified_colon);
                progressFloatValue = entryPrice;
                progressFloatTextColor = R.attr.positiveGreen;
                progressFloatColor = R.drawable.position_progress_entry;
                progressFloatPointCircle = R.drawable.position_progress_entry;
            }

            progressEndTitle = context.getString(R.string.liq_minified_colon);
            progressEndValue = liquidationPrice;
            progressEndTextColor = R.attr.textPrimaryColor;
            progressEndColor = R.drawable.position_progress_liquidation;
            progressEndPointCircle = R.drawable.position_progress_liquidation;
        }

        // PROGRESS BAR
        holder.progressStartTitle.setText(progressStartTitle);
        // All three prices are printed with orderTickSize decimals and end with the suffix
        // computed above.
        holder.progressStartValue.setText(FormatUtils.formatPrice(progressStartValue, true, false, orderTickSize, orderTickSize) + symbol);
        holder.progressStartValue.setTextColor(FormatUtils.getThemeColor(context, progressStartTextColor));
        holder.progressStartColor.setImageDrawable(ContextCompat.getDrawable(context, progressStartColor));
        holder.progressStartPoint.setImageDrawable(ContextCompat.getDrawable(context, progressStartPointCircle));

        holder.progressFloatTitle.setText(progressFloatTitle);
        holder.progressFloatValue.setText(FormatUtils.formatPrice(progressFloatValue, true, false, orderTickSize, orderTickSize) + symbol);
        holder.progressFloatValue.setTextColor(FormatUtils.getThemeColor(context, progressFloatTextColor));
        holder.progressFloatColor.setImageDrawable(ContextCompat.getDrawable(context, progressFloatColor));
        holder.progressFloatPoint.setImageDrawable(ContextCompat.getDrawable(context, progressFloatPointCircle));

        holder.progressEndTitle.setText(progressEndTitle);
        holder.progressEndValue.setText(FormatUtils.formatPrice(progressEndValue, true, false,  orderTickSize, orderTickSize) + symbol);
        holder.progressEndValue.setTextColor(FormatUtils.getThemeColor(context, progressEndTextColor));
        holder.progressEndColor.setImageDrawable(ContextCompat.getDrawable(context, progressEndColor));
        holder.progressEndPoint.setImageDrawable(ContextCompat.getDrawable(context, progressEndPointCircle));

        int floatingBackground3Start;
        int floatingBackground3AuxLeft;
        int floatingBackground3AuxRight;

        // For a long, the left and left-aux segments use the neutral background, and the right
        // segment turns green when mark is above entry and red otherwise. For a short, the two
        // left segments take that green or red and the right segment stays neutral.
        if (isLong) {
            floatingBackground3Start = R.attr.customBackground3;
            floatingBackground3AuxLeft = R.attr.customBackground3;

            if (markPrice > entryPrice) {
                floatingBackground3AuxRight = R.attr.positiveGreen;
            } else {
                floatingBackground3AuxRight = R.attr.negativeRed;
            }
        } else { // Short
            if (markPrice > entryPrice) {
                floatingBackground3Start = R.attr.positiveGreen;
                floatingBackground3AuxLeft = R.attr.positiveGreen;
                floatingBackground3AuxRight = R.attr.customBackground3;
            } else {
                floatingBackground3Start = R.attr.negativeRed;
                floatingBackground3AuxLeft = R.attr.negativeRed;
                floatingBackground3AuxRight = R.attr.customBackground3;
            }
        }

        holder.floatingBackgroundLeft.setBackgroundColor(FormatUtils.getThemeColor(context, floatingBackground3Start));
        holder.floatingBackgroundAuxLeft.setBackgroundColor(FormatUtils.getThemeColor(context, floatingBackground3AuxLeft));
        holder.floatingBackgroundAuxRight.setBackgroundColor(FormatUtils.getThemeColor(context, floatingBackground3AuxRight));

        // Scale to 110% (aux)
        double progressPercentDiv = (progressFloatValueForScale - progressStartValueForScale) / (progressEndValueForScale - progressStartValueForScale);
        double moveWeightValue = progressPercentDiv * 100.0f;
        // Scaled by 1.10 because the two weighted views below share a total weight of 110. The int
        // cast truncates toward zero.
        int moveWeight = (int) (moveWeightValue * 1.10f); // aumentamos 10% el valor

        // Zero becomes 1 and anything above 104 becomes 104, which leaves the aux view at least 6.
        // When start and end prices are equal the division gives NaN or infinity. The cast turns
        // NaN into 0, then 1, and positive infinity into Integer.MAX_VALUE, then 104.
        if (moveWeight == 0) {
            moveWeight = 1;
        } else if (moveWeight > 104) {
            moveWeight = 104;
        }

        LinearLayout.LayoutParams paramsFloatingPoint = (LinearLayout.LayoutParams) holder.floatingPointView.getLayoutParams();
        paramsFloatingPoint.weight = moveWeight;
        holder.floatingPointView.setLayoutParams(paramsFloatingPoint);

        // Float Background Aux
        LinearLayout.LayoutParams paramsFloatingPointAux = (LinearLayout.LayoutParams) holder.floatingPointAuxView.getLayoutParams();
        // The aux view takes the remainder of 110, so a weight of 73 leaves 37.
        paramsFloatingPointAux.weight = 110.0f - paramsFloatingPoint.weight;
        holder.floatingPointAuxView.setLayoutParams(paramsFloatingPointAux);

        // Full rows only. The row's FrameLayout gets a newly generated view id on every bind,
        // before bindOrders runs, because bindOrders adds the fragment into the container with
        // that id. Reading the id first and setting it afterwards would point a new fragment at a
        // stale id.
        if(!reduced) {
            // Unique container id for the orders fragment
            holder.openPositionsOrdersRootLayout.setId(ViewCompat.generateViewId());

            // ORDERS
            ArrayList<OrderInfo> ordersInfo = openPosition.getOrders();
            // Three states. A null list hides the button, the no-orders text and the container. An
            // empty list shows only the no-orders text. A non-empty list binds the fragment and
            // puts the count on the button, for example "see orders (3)" built from the string
            // resource.
            if (ordersInfo != null) {
                if (ordersInfo.isEmpty()) {
                    holder.noOrdersText.setVisibility(View.VISIBLE);
                    holder.showOrdersButton.setVisibility(View.GONE);
                    holder.ordersContainer.setVisibility(View.GONE);
                } else {
                    bindOrders(openPosition, holder);

                    holder.noOrdersText.setVisibility(View.GONE);
                    holder.showOrdersButton.setVisibility(View.VISIBLE);

                    String ordersCount = context.getString(R.string.see_orders) + " (" + ordersInfo.size() + ")";
                    holder.showOrdersButton.setText(ordersCount);
                }
            } else {
                holder.showOrdersButton.setVisibility(View.GONE);
                holder.noOrdersText.setVisibility(View.GONE);
                holder.ordersContainer.setVisibility(View.GONE);
            }

            // Show/Hide Orders Button
            holder.showOrdersButton.setOnClickListener(new ShowOrdersClickListener(this, holder, positionKey, openPosition));
        } else {
            // The reduced layout hides both the button and the no-orders text; the container's
            // visibility is left as the layout defines it.
            holder.showOrdersButton.setVisibility(View.GONE);
            holder.noOrdersText.setVisibility(View.GONE);
        }

        // Runs for both layouts and also refreshes the limit lines, after bindOrders has already
        // drawn them in full rows.
        bindPriceChart(openPosition, holder);

        // A tap on the chart area or anywhere on the row reports the same position click.
        holder.priceChartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPositionClick(openPosition);
                }
            }
        });

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPositionClick(openPosition);
                }
            }
        });

        // The order-form controls exist only in some layouts, hence the null checks. The index
        // passed back is the one captured at bind time, not a live adapter position.
        if (holder.limitButton != null) {
            holder.limitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.limitButton.setSelected(false);
                    holder.marketButton.setSelected(true);

                    if (listener != null) {
                        listener.onLimitOrderSelected(openPosition, position);
                    }
                }
            });
        }

        if (holder.marketButton != null) {
            holder.marketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.limitButton.setSelected(true);
                    holder.marketButton.setSelected(false);

                    if (listener != null) {
                        listener.onMarketOrderSelected(openPosition, position);
                    }
                }
            });
        }

        // The four percent buttons act as one choice. Each click selects its own button, clears
        // the other three, moves the cursor in the units field to the end, and reports 25, 50, 75
        // or 100.
        if (holder.units25Button != null) {
            holder.units25Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.units25Button.setSelected(true);
                    holder.units50Button.setSelected(false);
                    holder.units75Button.setSelected(false);
                    holder.units100Button.setSelected(false);

                    holder.unitsValue.setSelection(holder.unitsValue.getText().length());

                    if (listener != null) {
                        listener.onUnitsPercentSelected(25, openPosition, position);
                    }
                }
            });
        }

        if (holder.units50Button != null) {
            holder.units50Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.units25Button.setSelected(false);
                    holder.units50Button.setSelected(true);
                    holder.units75Button.setSelected(false);
                    holder.units100Button.setSelected(false);

                    holder.unitsValue.setSelection(holder.unitsValue.getText().length());

                    if (listener != null) {
                        listener.onUnitsPercentSelected(50, openPosition, position);
                    }
                }
            });
        }

        if (holder.units75Button != null) {
            holder.units75Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.units25Button.setSelected(false);
                    holder.units50Button.setSelected(false);
                    holder.units75Button.setSelected(true);
                    holder.units100Button.setSelected(false);

                    holder.unitsValue.setSelection(holder.unitsValue.getText().length());

                    if (listener != null) {
                        listener.onUnitsPercentSelected(75, openPosition, position);
                    }
                }
            });
        }

        if (holder.units100Button != null) {
            holder.units100Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.units25Button.setSelected(false);
                    holder.units50Button.setSelected(false);
                    holder.units75Button.setSelected(false);
                    holder.units100Button.setSelected(true);

                    holder.unitsValue.setSelection(holder.unitsValue.getText().length());

                    if (listener != null) {
                        listener.onUnitsPercentSelected(100, openPosition, position);
                    }
                }
            });
        }

        // The order form is filled only when the layout has a price field and the position carries
        // an order to edit; otherwise its views keep whatever the holder showed before.
        if (holder.priceValue != null) {
            Order2 openOrder = openPosition.getOrder();

            if (openOrder != null) {
                // Se rellenan los datos del formulario con los datos actuales
                String orderPrice = FormatUtils.formatPrice(openOrder.getPrice(), false, false, 8, 2);
                String orderType = openOrder.getOrderType();

                // The editor is enabled first so a recycled row that was disabled for a market
                // order becomes editable again. A market order, matched in any letter case, then
                // shows the market label instead of a price and disables it once more.
                holder.priceValue.setEnabled(true);

                if (orderType != null && orderType.equalsIgnoreCase("market")) {
                    orderPrice = context.getString(R.string.market);

                    // Deshabilitado el editor de texto
                    holder.priceValue.setEnabled(false);
                }

                holder.priceValue.setText(orderPrice);

                // Price Currency Label
                holder.priceCurrencyLabel.setText(openPosition.getTradingMarket());

                // 1. Units Sign
                if (isLong) {
                    // The units sign is the opposite of the position side: minus for a long, plus
                    // for a short.
                    holder.unitsSign.setVisibility(View.VISIBLE);
                    holder.unitsSign.setText("-");
                } else {
                    holder.unitsSign.setVisibility(View.VISIBLE);
                    holder.unitsSign.setText("+");
                }

                // 2. Units AMOUNT COINS (abs only positive values)
                String amountStr = FormatUtils.formatNumber(Math.abs(openOrder.getAmount()), 8, false);
                holder.unitsValue.setText(amountStr);

                // Units Currency Label
                holder.unitsCurrencyLabel.setText(market);

                // Orders Type Selection
                holder.limitButton.setSelected(false);
                holder.marketButton.setSelected(true);

                holder.units25Button.setSelected(false);
                holder.units50Button.setSelected(false);
                holder.units75Button.setSelected(false);
                holder.units100Button.setSelected(true);

                // Price EditText
                holder.priceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // DONE clears focus and hides the keyboard. The focus listener below then
                        // sees the focus loss and reports the edit, so price edits reach the
                        // listener only when focus leaves the field.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            holder.priceValue.clearFocus();
                            FormatUtils.hideKeyboard(context, holder.priceValue);
                            return true;
                        }

                        return false;
                    }
                });

                holder.priceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The current text is reported as typed, unparsed, each time the field
                        // loses focus.
                        if (!hasFocus) {
                            String priceText = holder.priceValue.getText().toString();

                            if (listener != null) {
                                listener.onPriceEdited(priceText, openPosition, position);
                            }
                        }
                    }
                });

                // Units EditText
                holder.unitsValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            holder.unitsValue.clearFocus();
                            FormatUtils.hideKeyboard(context, holder.unitsValue);
                            return true;
                        }

                        return false;
                    }
                });

                holder.unitsValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The typed units are reported on focus loss. All four percent buttons are
                        // then cleared, because a typed value is not one of the percent presets.
                        if (!hasFocus) {
                            String units = holder.unitsValue.getText().toString();

                            if (listener != null) {
                                listener.onUnitsEdited(units, openPosition, position);
                            }

                            // Valor nos es un porcentaje
                            holder.units25Button.setSelected(false);
                            holder.units50Button.setSelected(false);
                            holder.units75Button.setSelected(false);
                            holder.units100Button.setSelected(false);
                        }
                    }
                });
            }
        }

        // Expands the close options panel and swaps the show button for the hide button; the hide
        // button below reverses all three visibilities.
        if (holder.closeOptionsButton != null) {
            holder.closeOptionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.closeOptionsButton.setVisibility(View.GONE);
                    holder.hideCloseOptionsButton.setVisibility(View.VISIBLE);
                    holder.closeOptionsView.setVisibility(View.VISIBLE);
                }
            });
        }

        if (holder.hideCloseOptionsButton != null) {
            holder.hideCloseOptionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.closeOptionsButton.setVisibility(View.VISIBLE);
                    holder.hideCloseOptionsButton.setVisibility(View.GONE);
                    holder.closeOptionsView.setVisibility(View.GONE);
                }
            });
        }

        // Delegates the close-options detail to the listener with the bound position.
        if (holder.closeOptionsDetailButton != null) {
            holder.closeOptionsDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCloseOptionsDetail(openPosition);
                    }
                }
            });
        }

        // Close and close-now report the same row and index. The boolean tells them apart: false
        // here, true for close-now.
        if (holder.closeButton != null) {
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClosePositionRequested(openPosition, position, false);
                    }
                }
            });
        }

        if (holder.closeNowButton != null) {
            holder.closeNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClosePositionRequested(openPosition, position, true);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (positions != null) {
            return positions.size();
        }

        return 0;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the rows; null
     * gives an empty adapter. The fragment map starts empty.
     */
    public OpenPositionsAdapter2(Context ctx, ArrayList<OpenPosition> values, boolean reduced)
    {
        super();

        context = ctx;
        positions = new ArrayList<OpenPosition>();

        if (values != null) {
            positions.addAll(values);
        }

        ordersFragments = new HashMap<>();
        this.reduced = reduced;

        // Examples of the three formats: quantityFormat rounds half down with up to eight fraction
        // digits. twoDecimalFormat truncates 1.239 to 1.23. multiplierFormat truncates 2.509 to
        // 2.5.
        quantityFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        quantityFormat.applyPattern("########.########");

        twoDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        twoDecimalFormat.applyPattern("0.00");

        multiplierFormat.setRoundingMode(RoundingMode.DOWN);
        multiplierFormat.applyPattern("0.##");
    }

    public void setListener(OpenPositionsAdapter2.OpenPositionListener value) {
        listener = value;
    }

    /**
     * Switches an already bound row's form to market mode without a rebind: the market button is
     * selected, the price field shows the market label and is disabled, the units field shows the
     * order amount, and 100 percent is selected. Nothing changes when the position has no order or
     * the layout has no limit button.
     */
    public void showMarketOrderState(OpenPosition openPosition, RecyclerView.ViewHolder holder)
    {
        if (holder == null || openPosition == null) {
            return;
        }

        Order2 openOrder = openPosition.getOrder();

        if (openOrder != null) {
            OpenPositionsAdapter2.OpenPositionViewHolder positionHolder = (OpenPositionsAdapter2.OpenPositionViewHolder) holder;
            // Orders Type Selection

            if (positionHolder.limitButton != null) {
                positionHolder.limitButton.setSelected(false);
                positionHolder.marketButton.setSelected(true);

                String orderPrice = context.getString(R.string.market);
                positionHolder.priceValue.setText(orderPrice);

                positionHolder.priceValue.setEnabled(false);

                // Unlike the bind path, the amount is written here without taking its absolute
                // value.
                String amountCoins = FormatUtils.formatNumber(openOrder.getAmount(), 8, false);
                positionHolder.unitsValue.setText(amountCoins);

                positionHolder.units25Button.setSelected(false);
                positionHolder.units50Button.setSelected(false);
                positionHolder.units75Button.setSelected(false);
                positionHolder.units100Button.setSelected(true);
            }
        }
    }

    /**
     * Rewrites only the price field from the position's current order. It does nothing without a
     * holder, a position or an order.
     */
    public void updatePriceText(OpenPosition openPosition, RecyclerView.ViewHolder holder)
    {
        if (holder == null || openPosition == null) {
            return;
        }

        Order2 openOrder = openPosition.getOrder();

        if (openOrder != null) {
            OpenPositionsAdapter2.OpenPositionViewHolder positionHolder = (OpenPositionsAdapter2.OpenPositionViewHolder) holder;
            String orderPrice = FormatUtils.formatPrice(openOrder.getPrice(), false, false, 8, 2);
            positionHolder.priceValue.setText(orderPrice);
        }
    }

    /**
     * Actualiza el tipo de orden LIMIT/MARKET
     * @param openPosition
     * @param holder
     */
    public void updateOrderTypeState(OpenPosition openPosition, RecyclerView.ViewHolder holder) {
        if (holder == null || openPosition == null) {
            return;
        }

        Order2 openOrder = openPosition.getOrder();

        if (openOrder == null) {
            return;
        }

        OpenPositionsAdapter2.OpenPositionViewHolder positionHolder = (OpenPositionsAdapter2.OpenPositionViewHolder)holder;
        String orderType = openOrder.getOrderType();

        // A market type, matched in any letter case, selects market, shows the market label and
        // locks the field. Any other type, null included, selects limit, shows the order price,
        // unlocks the field, and puts the cursor after the last character.
        if (orderType != null && orderType.equalsIgnoreCase("market")) {
            positionHolder.limitButton.setSelected(false);
            positionHolder.marketButton.setSelected(true);

            String orderPrice = context.getString(R.string.market);
            positionHolder.priceValue.setText(orderPrice);

            positionHolder.priceValue.setEnabled(false);
        } else {
            positionHolder.limitButton.setSelected(true);
            positionHolder.marketButton.setSelected(false);

            String orderPrice = FormatUtils.formatPrice(openOrder.getPrice(), false, false, 8, 2);
            positionHolder.priceValue.setText(orderPrice);

            positionHolder.priceValue.setEnabled(true);
            positionHolder.priceValue.setSelection(positionHolder.priceValue.getText().length());
        }
    }

    /**
     * Actualiza las unidades
     * @param openPosition
     * @param holder
     */
    public void updateUnitsText(OpenPosition openPosition, RecyclerView.ViewHolder holder)
    {
        if (holder == null || openPosition == null) {
            return;
        }

        Order2 openOrder = openPosition.getOrder();

        if (openOrder != null) {
            OpenPositionsAdapter2.OpenPositionViewHolder positionHolder = (OpenPositionsAdapter2.OpenPositionViewHolder) holder;
            // Rewrites only the units field with the order amount, up to eight decimals, keeping
            // any sign.
            String orderSize = FormatUtils.formatNumber(openOrder.getAmount(), 8, false);
            positionHolder.unitsValue.setText(orderSize);
        }
    }

    /**
     * Ensures the row has an orders fragment showing the position's current orders, then refreshes
     * the orders button and the chart's limit lines. It is called from onBindViewHolder only for
     * full rows with a non-empty order list, after the container has received its new id.
     */
    public void bindOrders(OpenPosition openPosition, RecyclerView.ViewHolder holder)
    {
        if (openPosition == null || holder == null) {
            return;
        }

        OpenPositionsAdapter2.OpenPositionViewHolder positionHolder = (OpenPositionsAdapter2.OpenPositionViewHolder) holder;
        final String positionKey = openPosition.getPositionKey();

        // Fragment
        OpenOrdersRDFragment fragment = findOrdersFragment(positionKey);

        // The key was bound before, so the existing fragment only receives the new list. It is not
        // moved into this holder's container, even if the holder changed.
        if (fragment != null) { // update
            fragment.setOrders(openPosition.getOrders());
        } else {

            fragment = new OpenOrdersRDFragment();

            // These arguments configure the fragment as a reduced, non-hidden view of orders
            // supplied from outside, scoped to the position's trading market and symbol.
            Bundle arguments = new Bundle();
            arguments.putBoolean("isHidden", false);
            arguments.putBoolean("isReduced", true);
            arguments.putBoolean("isExternalOrders", true);
            arguments.putString("tradingMarket", openPosition.getTradingMarket());
            arguments.putString("market", openPosition.getSymbol());

            fragment.setArguments(arguments);
            fragment.setOrders(openPosition.getOrders());

            // Add
            String fragmentTag = openPosition.getPositionKey();
            // Uses the id assigned just before bindOrders, so the fragment lands in this row's
            // FrameLayout.
            int containerId = positionHolder.openPositionsOrdersRootLayout.getId();

            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state. Any exception, such as a context that is not an AppCompatActivity, is
            // swallowed.
            try {
                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(containerId, fragment, fragmentTag);
                transaction.commitAllowingStateLoss();
            } catch (Exception ex) {
            }

            // The callback keeps this holder and key so later height and count changes from the
            // fragment resize this row's container.
            fragment.setOrdersCallback(new OrdersCallbackListener(this, positionHolder, positionKey));

            // The fragment is stored even if the add transaction threw, so later binds of the key
            // reuse it instead of trying again.
            ordersFragments.put(positionKey, fragment);
        }

        // ORDERS
        ArrayList<OrderInfo> ordersInfo = openPosition.getOrders();
        // Same three states as in onBindViewHolder, except the container's visibility is not
        // touched here.
        if (ordersInfo != null) {
            if (ordersInfo.isEmpty()) {
                positionHolder.noOrdersText.setVisibility(View.VISIBLE);
                positionHolder.showOrdersButton.setVisibility(View.GONE);
            } else {
                positionHolder.noOrdersText.setVisibility(View.GONE);
                positionHolder.showOrdersButton.setVisibility(View.VISIBLE);

                String ordersCount = context.getString(R.string.see_orders) + " (" + ordersInfo.size() + ")";
                positionHolder.showOrdersButton.setText(ordersCount);
            }
        } else {
            positionHolder.showOrdersButton.setVisibility(View.GONE);
            positionHolder.noOrdersText.setVisibility(View.GONE);
        }

        // Redraws the order lines so they match the list just passed to the fragment.
        updateLimitLines(openPosition, holder);
    }

    /**
     * Plots the position's close prices as a filled line with no axes, labels, legend or touch. It
     * colors the line by whether the last close is at or above the first, then adds the limit
     * lines. Without price history the chart becomes INVISIBLE and keeps its space.
     */
    public void bindPriceChart(OpenPosition openPosition, RecyclerView.ViewHolder holder)
    {
        if (holder == null || openPosition == null) {
            return;
        }

        OpenPositionViewHolder openPositionViewHolder = (OpenPositionViewHolder) holder;
        ArrayList<Candle> priceHistory = openPosition.getPriceHistory();

        if (priceHistory != null) {
            int index = 0;

            float minValue = 999999;
            float maxValue = 0;

            LineChart chart = openPositionViewHolder.priceChart;
            ArrayList<Entry> values = new ArrayList<>();

            // Each candle becomes one point, with its index as x and its close as y, in list
            // order.
            for (final Candle candle : priceHistory) {
                float value = (float) candle.getClose();

                values.add(new Entry(index, value));
                index++;

                if (value < minValue) {
                    minValue = value;
                }

                if (value > maxValue) {
                    maxValue = value;
                }
            }

            openPositionViewHolder.chartLoadingText.setVisibility(View.GONE);
            chart.setNoDataText("");

            // UPDATE
            LineDataSet set1 = null;

            // A recycled chart that already holds data has its first data set's values replaced
            // and is told the data changed. A chart without data goes through the one-time setup
            // in the other branch.
            if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
                set1 = (LineDataSet)chart.getData().getDataSetByIndex(0);
                set1.setValues(values);
                chart.getData().notifyDataChanged();
                chart.notifyDataSetChanged();
            } else { // INIT
                // One-time setup: zero viewport offsets, no labels, grid or legend, touch
                // disabled, and 30 percent space above and below on both y axes so the line and
                // limit lines are not drawn against the edges.
                set1 = new LineDataSet(values, ""); // Set Name

                set1.setDrawIcons(false);

                set1.setLineWidth(1f);
                set1.setDrawCircleHole(false);
                set1.setDrawCircles(false);
                set1.setDrawValues(false);

                set1.setDrawFilled(true);

                chart.setViewPortOffsets(0, 0, 0, 0);
                chart.setDescription(null);
                chart.getAxisLeft().setDrawLabels(false);
                chart.getAxisRight().setDrawLabels(false);
                chart.getXAxis().setDrawLabels(false);
                chart.getLegend().setEnabled(false);
                chart.setDrawGridBackground(false);
                chart.setTouchEnabled(false);

                chart.getAxisLeft().setEnabled(true);
                chart.getAxisLeft().setAxisLineColor(Color.TRANSPARENT);

                chart.getXAxis().setDrawAxisLine(false);

                chart.getAxisLeft().setDrawGridLines(false);
                chart.getXAxis().setDrawGridLines(false);
                chart.getAxisRight().setDrawGridLines(false);

                chart.getAxisLeft().setSpaceTop(30f);
                chart.getAxisLeft().setSpaceBottom(30f);
                chart.getAxisRight().setSpaceTop(30f);
                chart.getAxisRight().setSpaceBottom(30f);

                // Graph Draggable
                chart.setDragEnabled(false);
                chart.setScaleEnabled(false);
                chart.setPinchZoom(false);
                chart.setDoubleTapToZoomEnabled(false);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets

                LineData data = new LineData(dataSets);
                chart.setData(data); // set data
            }

            // Positive change
            boolean positiveChange = true;

            // With zero or one candle the change counts as positive. For example, closes 100, 95,
            // 102 give 102 >= 100, so the bid colors are used.
            if (priceHistory.size() > 1) {
                double startValue = priceHistory.get(0).getClose();
                double endValue = priceHistory.get(priceHistory.size() - 1).getClose();

                positiveChange = endValue >= startValue;
            }

            if (positiveChange) {
                set1.setColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                // A fade drawable is used as the fill on SDK 18 and above; older devices get a
                // flat fill color.
                if (Utils.getSDKInt() >= 18) {
                    set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_orderbook_bids));
                } else {
                    set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                }
            } else { // negative
                set1.setColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                if (Utils.getSDKInt() >= 18) {
                    set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_orderbook_asks));
                } else {
                    set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                }
            }

            // Limit lines are drawn after the data is set, and the chart is shown again in case a
            // previous bind without history had made it invisible.
            updateLimitLines(openPosition, holder);
            openPositionViewHolder.priceChart.setVisibility(View.VISIBLE);
        } else {
            openPositionViewHolder.priceChart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fragments are removed first, so every position key gets a new fragment on its next bind. The
     * list is refilled in place and the whole adapter is refreshed. A null value list leaves the
     * adapter empty.
     */
    public void setPositions(ArrayList<OpenPosition> values)
    {
        removeOrdersFragments();

        if (positions != null) {
            positions.clear();

            if (values != null) {
                positions.addAll(values);
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Looks up every view either layout may contain. findViewById returns null for ids the
     * inflated layout lacks, which is why the bind code checks the order-form and close-option
     * fields before use.
     */
    public static class OpenPositionViewHolder extends RecyclerView.ViewHolder {

        public View containerView;

        // Position header
        public TextView typeLabel;
        public TextView marketTitle;
        public TextView tradingMarketTitle;
        public ImageView marketIcon;
        public TextView marketTag;

        // Price Chart
        public View priceChartContainer;
        /**
         * Package-private, unlike the other fields, and read directly by updateLimitLines and
         * bindPriceChart.
         */
        LineChart priceChart;
        public TextView chartLoadingText;

        // Position Open
        public TextView sizeValue;
        public ViewGroup leverageView;
        public TextView leverageButton;
        public TextView roeValue;
        public TextView upnlValue;
        public TextView upnlValueFiat;
        public TextView positionMarginValue;
        public TextView positionMarginFiat;
        public TextView positionValueValue;
        public TextView positionValueFiat;
        public TextView pnlValueValue;
        public TextView pnlValueFiat;
        public TextView showAddMarginButton;

        // Progress labels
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

        // Progress bar
        public View floatingBackgroundLeft;
        public View floatingBackgroundAuxLeft;
        public View floatingBackgroundAuxRight;
        public RelativeLayout floatingPointView;
        public RelativeLayout floatingPointAuxView;

        // Orders
        public TextView showOrdersButton;
        public TextView noOrdersText;
        public TextView closeNowButton;

        // Close Options
        public TextView closeOptionsButton;
        public TextView closeOptionsDetailButton;
        public TextView hideCloseOptionsButton;
        public TextView closeButton;
        public View closeOptionsView;

        // Update Values
        public RelativeLayout updateValuesView;
        public EditText priceValue;
        public TextView priceCurrencyLabel;

        public RelativeLayout unitsContainerView;
        public TextView unitsSign;
        public EditText unitsValue;
        public TextView unitsCurrencyLabel;

        // Orders Type Selectors
        public View limitButton;
        public View marketButton;

        // Units Selectors
        public View units25Button;
        public View units50Button;
        public View units75Button;
        public View units100Button;

        // Order details
        public View ordersContainer;
        /**
         * Container whose id is replaced on each full bind and used as the target of the orders
         * fragment transaction.
         */
        public FrameLayout openPositionsOrdersRootLayout;

        public OpenPositionViewHolder(View itemView) {
            super(itemView);

            containerView = itemView.findViewById(R.id.containerView);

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
            upnlValue = itemView.findViewById(R.id.upnlValue);
            upnlValueFiat = itemView.findViewById(R.id.upnlValueFiat);
            positionMarginValue = itemView.findViewById(R.id.positionMarginValue);
            positionMarginFiat = itemView.findViewById(R.id.positionMarginFiat);
            positionValueValue = itemView.findViewById(R.id.positionValueValue);
            positionValueFiat = itemView.findViewById(R.id.positionValueFiat);
            pnlValueValue = itemView.findViewById(R.id.pnlValueValue);
            pnlValueFiat = itemView.findViewById(R.id.pnlValueFiat);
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

            // Progress bar
            floatingBackgroundLeft = itemView.findViewById(R.id.floatingBackgroundLeft);
            floatingBackgroundAuxLeft = itemView.findViewById(R.id.floatingBackgroundAuxLeft);
            floatingBackgroundAuxRight = itemView.findViewById(R.id.floatingBackgroundAuxRight);
            floatingPointView = itemView.findViewById(R.id.floatingPointView);
            floatingPointAuxView = itemView.findViewById(R.id.floatingPointAuxView);

            // Orders Show Button
            showOrdersButton = itemView.findViewById(R.id.showOrdersButton);
            noOrdersText = itemView.findViewById(R.id.noOrdersText);
            closeNowButton = itemView.findViewById(R.id.closeNowButton);

            closeOptionsButton = itemView.findViewById(R.id.closeOptionsButton);
            hideCloseOptionsButton = itemView.findViewById(R.id.hideCloseOptionsButton);
            closeButton = itemView.findViewById(R.id.closeButton);
            closeOptionsDetailButton = itemView.findViewById(R.id.closeOptionsDetailButton);

            closeOptionsView = itemView.findViewById(R.id.closeOptionsView);

            updateValuesView = itemView.findViewById(R.id.updateValuesView);
            priceValue = itemView.findViewById(R.id.priceValue);
            priceCurrencyLabel = itemView.findViewById(R.id.priceCurrencyLabel);

            unitsContainerView = itemView.findViewById(R.id.unitsContainerView);
            unitsSign = itemView.findViewById(R.id.unitsSign);
            unitsValue = itemView.findViewById(R.id.unitsValue);
            unitsCurrencyLabel = itemView.findViewById(R.id.unitsCurrencyLabel);

            limitButton = itemView.findViewById(R.id.limitButton);
            marketButton = itemView.findViewById(R.id.marketButton);

            units25Button = itemView.findViewById(R.id.units25Button);
            units50Button = itemView.findViewById(R.id.units50Button);
            units75Button = itemView.findViewById(R.id.units75Button);
            units100Button = itemView.findViewById(R.id.units100Button);

            ordersContainer = itemView.findViewById(R.id.ordersContainer);

            openPositionsOrdersRootLayout = itemView.findViewById(R.id.openPositionsOrdersRootLayout);
        }
    }

    /**
     * Click Listener for positions items
     */
    public interface OpenPositionListener {
        void onPositionClick(final OpenPosition position);
        void onLeverageClick(final OpenPosition position);
        /**
         * percent is 25, 50, 75 or 100. positionIndex is the adapter index captured when the row
         * was bound.
         */
        void onUnitsPercentSelected(int percent, final OpenPosition position, int positionIndex);
        /**
         * price is the raw field text, sent when the price field loses focus.
         */
        void onPriceEdited(String price, final OpenPosition position, int positionIndex);
        void onMarketOrderSelected(final OpenPosition position, int positionIndex);
        void onLimitOrderSelected(final OpenPosition position, int positionIndex);
        void onCloseOptionsDetail(final OpenPosition position);
        /**
         * shouldCloseNow is true only from the close-now button.
         */
        void onClosePositionRequested(final OpenPosition position, int positionIndex, boolean shouldCloseNow);
        /**
         * units is the raw field text, sent on focus loss; the percent buttons are cleared right
         * after the call.
         */
        void onUnitsEdited(String units, final OpenPosition position, int positionIndex);
    }
}
