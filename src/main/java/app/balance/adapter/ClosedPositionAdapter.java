/*
 * RecyclerView adapter that turns closed trading positions into cards, each with leverage, market
 * icons and titles, entry price, PnL in a crypto unit and in local fiat, an orders button, and a
 * small close-price line chart. The constructor copies the given list into a list the adapter owns
 * and sets up the number formats. setPositions later replaces that list's contents.
 * onBindViewHolder fills the text parts and then calls bindPriceChart. bindPriceChart, like
 * bindOrdersButton, ends by calling updateLimitLines, so the order and entry-price lines always
 * match the position last bound to that holder. The reduced flag picks the smaller layout and
 * drops the tag and orders section. Taps go to the registered ClosedPositionListener.
 */
package app.balance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.Candle;
import app.exchange.model.ClosedPosition;
import app.exchange.model.Order;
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

public class ClosedPositionAdapter extends RecyclerView.Adapter<ClosedPositionAdapter.ClosedPositionHolder> {
    /**
     * Callbacks for card taps: onPositionClicked fires from either the chart container or the
     * whole card, and onShowOrdersClicked also receives the adapter position the card was bound
     * at.
     */
    public interface ClosedPositionListener {
        void onPositionClicked(ClosedPosition position);
        void onShowOrdersClicked(ClosedPosition position, int index);
    }

    /**
     * Created in the constructor and never reassigned, so setPositions and clear mutate this one
     * instance rather than adopting the caller's list.
     */
    private ArrayList<ClosedPosition> positions;
    private ClosedPositionListener listener;
    /**
     * Fixed for the adapter's lifetime: it decides which layout every holder is inflated from and,
     * during binding, whether the tag and orders views are touched, so both must agree.
     */
    private boolean reduced;
    private Context context;
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat quantityFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * All three formats take the locale from AppLocale.locale at construction time, and the cast
     * assumes that locale's number instance is a DecimalFormat.
     */
    DecimalFormat ratioFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    public ClosedPositionAdapter(Context ctx, ArrayList<ClosedPosition> arrayList, boolean reduced) {
        super();
        this.context = ctx;
        positions = new ArrayList<>();
        if (arrayList != null) positions.addAll(arrayList);
        this.reduced = reduced;
        // priceFormat allows up to 8 fraction digits, rounding half down.
        priceFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        priceFormat.applyPattern("########.########");
        // quantityFormat always shows two decimals and truncates, e.g. 1.239 becomes "1.23".
        quantityFormat.setRoundingMode(RoundingMode.DOWN);
        quantityFormat.applyPattern("0.00");
        // ratioFormat truncates to at most two decimals and drops trailing zeros, e.g. 20.00
        // becomes "20" and 2.50 becomes "2.5".
        ratioFormat.setRoundingMode(RoundingMode.DOWN);
        ratioFormat.applyPattern("0.##");
    }

    /**
     * Rebuilds the right-axis limit lines: it clears them all, adds a 1-width solid line at each
     * order price (green for buys, red otherwise), then adds a dashed line at the entry price and
     * redraws. Clearing first matters because holders are recycled, so lines from the previously
     * bound position would otherwise stay on the chart. It returns quietly for a null position or
     * holder, or a holder without a chart.
     */
    private void updateLimitLines(ClosedPosition p, RecyclerView.ViewHolder viewHolder) {
        if (p == null || viewHolder == null) return;
        ClosedPositionHolder holder = (ClosedPositionHolder) viewHolder;
        LineChart chart = holder.priceChart;
        if (chart == null) return;
        AxisBase axis = chart.getAxisRight();
        axis.removeAllLimitLines();
        ArrayList<Order> orders = p.getOrders();
        if (orders != null) {
            for (Order order : orders) {
                // Each order is wrapped separately, so an order whose price or side can't be read
                // is skipped without dropping the lines of the remaining orders or the entry line.
                try {
                    // LimitLine takes a float, so prices with more than about seven significant
                    // digits are drawn slightly off their exact value.
                    LimitLine orderLine = new LimitLine((float)order.getPrice());
                    if (order.isBuy()) {
                        orderLine.setLineColor(com.andrognito.patternlockview.utils.ResourceUtils.getColor(context, R.color.positive_green));
                    } else {
                        orderLine.setLineColor(com.andrognito.patternlockview.utils.ResourceUtils.getColor(context, R.color.negative_red));
                    }
                    orderLine.setLineWidth(1f);
                    axis.addLimitLine(orderLine);
                } catch (Exception ex) {

                }
            }
        }

        // dashed line at the entry price
        LimitLine ll3 = new LimitLine((float)p.getEntryPrice());
        ll3.setLineColor(FormatUtils.getThemeColor( context, R.attr.progressMarkColor));
        ll3.setLineWidth(1f);
        // Dashes are 6 long with 12-long gaps and no phase offset, which sets the entry line apart
        // from the solid order lines.
        ll3.enableDashedLine(6f, 12f, 0f);
        axis.addLimitLine(ll3);

        chart.invalidate();
    }

    public void setListener(ClosedPositionListener l) {
        listener = l;
    }

    /**
     * Shows the orders button in one of three states. A non-empty list shows the button with the
     * count appended, e.g. three orders give the see_orders text followed by " (3)". An empty list
     * shows the no-orders text instead. A null list hides both views. It then refreshes the limit
     * lines so they match this position's orders.
     */
    public void bindOrdersButton(ClosedPosition position, RecyclerView.ViewHolder viewHolder) {
        if (position == null || viewHolder == null) return;
        ClosedPositionHolder holder = (ClosedPositionHolder) viewHolder;
        ArrayList<Order> orders = position.getOrders();
        if (orders != null) {
            if (!orders.isEmpty()) {
                holder.noOrdersText.setVisibility(View.GONE);
                holder.showOrdersButton.setVisibility(View.VISIBLE);
                String title = context.getString(R.string.see_orders) + " (" + orders.size() + ")";
                holder.showOrdersButton.setText(title);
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

    /**
     * Plots each candle's close as one chart entry with x equal to its index (0, 1, 2, ...), so
     * the spacing ignores the candle times. A chart that already holds data, as on a recycled
     * holder, only gets its first data set's values replaced. A fresh chart is styled once with no
     * labels, grid, legend or touch handling. With null candles the chart is made INVISIBLE, which
     * keeps its space, and the loading text stays as it is.
     */
    public void bindPriceChart(ClosedPosition position, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null || position == null) return;

        ClosedPositionHolder holder = (ClosedPositionHolder) viewHolder;
        ArrayList<Candle> candles = position.getCandles();
        if (candles != null) {
            LineChart lineChart = holder.priceChart;
            LineDataSet dataSet;

            ArrayList<Entry> valueList = new ArrayList<>();
            float lowBoundary = 999999f;
            float highBoundary = 0f;
            int index = 0;
            for (Candle candle : candles) {
                float v = (float) candle.getClose();
                valueList.add(new Entry(index, v));
                index++;
                if (v < lowBoundary) lowBoundary = v;
                if (v > highBoundary) highBoundary = v;
            }

            holder.chartLoadingText.setVisibility(View.GONE);
            // show chart
            lineChart.setNoDataText("");
            // check if we need to update old chart or it is just initialized
            if (lineChart.getData() != null &&
                    lineChart.getData().getDataSetCount() > 0) {
                // The cast holds because the only data ever set on this chart is the single
                // LineDataSet built in the branch below.
                dataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
                // set the entry to the dataset
                dataSet.setValues(valueList);
                // let the chart know it's data has changed
                lineChart.getData().notifyDataChanged();
                lineChart.notifyDataSetChanged();
            } else {
                dataSet = new LineDataSet(valueList, "");
                dataSet.setDrawIcons(false);
                dataSet.setLineWidth(1f);
                dataSet.setDrawCircleHole(false);
                dataSet.setDrawCircles(false);
                dataSet.setDrawValues(false);
                dataSet.setDrawFilled(true);
                // Zero viewport offsets let the line and its fill reach the chart edges, since no
                // axis labels need room.
                lineChart.setViewPortOffsets(0f, 0f, 0f, 0f);

                lineChart.setDescription(null);

                lineChart.getAxisLeft().setDrawLabels(false);
                lineChart.getAxisRight().setDrawLabels(false);
                lineChart.getXAxis().setDrawLabels(false);
                lineChart.getLegend().setEnabled(false);
                lineChart.setDrawGridBackground(false);

                lineChart.setTouchEnabled(false);
                // The left axis stays enabled with a transparent line, so it still scales the data
                // without anything being drawn for it.
                lineChart.getAxisLeft().setEnabled(true);
                lineChart.getAxisLeft().setAxisLineColor(Color.TRANSPARENT);
                lineChart.getXAxis().setDrawAxisLine(false);

                lineChart.getAxisLeft().setDrawGridLines(false);// horizontal grid lines
                lineChart.getXAxis().setDrawGridLines(false);
                lineChart.getAxisRight().setDrawGridLines(false);

                // The 30% space above and below the data range keeps the line, and the right-axis
                // limit lines drawn against the same range, from touching the card edges.
                lineChart.getAxisLeft().setSpaceTop(30f);
                lineChart.getAxisLeft().setSpaceBottom(30f);
                lineChart.getAxisRight().setSpaceTop(30f);
                lineChart.getAxisRight().setSpaceBottom(30f);

                lineChart.setDragEnabled(false);
                lineChart.setScaleEnabled(false);//disables scaling
                lineChart.setPinchZoom(false);
                lineChart.setDoubleTapToZoomEnabled(false);//disables zoom

                // create a data object with the data sets
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet); // add the data sets
                LineData data = new LineData(dataSets);

                // set data
                lineChart.setData(data);
            }

            // rising (or too short) series use bid colors, falling ones ask colors
            boolean isLastBigger = true;
            // Trend colouring compares the first close with the last close. For example, 100 then
            // 95 picks the ask colours. A tie, a single candle or an empty list keeps the bid
            // colours.
            if (candles.size() > 1) {
                double firstOpen = candles.get(0).getClose();
                double lastClose = candles.get(candles.size() - 1).getClose();
                isLastBigger = lastClose >= firstOpen;
            }
            if (isLastBigger) {
                dataSet.setColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                // Gradient fill drawables are only applied from API 18 up; older devices get a
                // flat fill in the line colour.
                if (Utils.getSDKInt() >= 18) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_orderbook_bids);
                    dataSet.setFillDrawable(drawable);
                } else {
                    dataSet.setFillColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                }
            } else {
                dataSet.setColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                if (Utils.getSDKInt() >= 18) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_orderbook_asks);
                    dataSet.setFillDrawable(drawable);
                } else {
                    dataSet.setFillColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                }
            }
            // Limit lines are redrawn after the data update so the axis they sit on reflects the
            // current position's range.
            updateLimitLines(position, holder);

            holder.priceChart.setVisibility(View.VISIBLE);
        } else {
            holder.priceChart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empties and refills the owned list from the argument (a null argument just empties it), then
     * rebinds every row.
     */
    public void setPositions(ArrayList<ClosedPosition> arrayList) {
        if (positions == null) return;
        positions.clear();
        if (arrayList != null) positions.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return positions != null ? positions.size() : 0;
    }

    /**
     * Unlike setPositions, this does not notify the adapter; callers need to call a notify method
     * before the RecyclerView lays out again, so its item count matches.
     */
    public void clear() {
        positions.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull ClosedPositionHolder holder, int position) {
            // position2 is captured by the click listeners set below; they are replaced on every
            // bind, so a recycled card always reports the item it currently shows.
            ClosedPosition position2 = positions.get(position);

            SymbolInfo symbolInfo = position2.getSymbolInfo();

            // local currency
            AppSettings settings = AppSettings.getInstance(context);
            String localCurrencyCode = settings.getFiatCurrency();

            // Entry price
            double entryPrice = position2.getEntryPrice();

            // Cross positions show the cross string. Otherwise the leverage is scaled to two
            // decimals, rounding half down, then trimmed by ratioFormat, e.g. 20.0 gives "20x" and
            // 2.5 gives "2.5x".
            String leverage;
            if (position2.isCross()) leverage = context.getString(R.string.cross);
            else leverage = ratioFormat.format(new BigDecimal(position2.getLeverage()).setScale(2, RoundingMode.HALF_DOWN)) + "x";
            holder.leverageButton.setText(leverage);

            // The settle icon is looked up from getTimeInForce only for margin-trading symbols and
            // is hidden when no URL comes back.
            if (symbolInfo!= null && symbolInfo.isMarginTrading()) {
                // settlement market icon
                String settlementMarketIcon = FormatUtils.getCurrencyIconUrl(symbolInfo.getTimeInForce(), context);
                if (settlementMarketIcon != null && !settlementMarketIcon.isEmpty()) {
                    Glide.with(context).load(settlementMarketIcon).into(holder.marketSettleIcon);
                    holder.marketSettleIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.marketSettleIcon.setVisibility(View.GONE);
                }
            } else {
                holder.marketSettleIcon.setVisibility(View.GONE);
            }

            // The getDeliveryDate value serves as the icon key, with an empty key when it is
            // missing. For white-label accounts, EUR and USD are replaced by the "eur_w" and
            // "usd_w" keys.
            String deliveryDate = (symbolInfo!= null && symbolInfo.getDeliveryDate() != null) ?  symbolInfo.getDeliveryDate() : "";
            if (deliveryDate.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
                deliveryDate = "eur_w";
            } else if (deliveryDate.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
                deliveryDate = "usd_w";
            }

            String marketFiatIcon = FormatUtils.getCurrencyIconUrl(deliveryDate, context);
            if (marketFiatIcon != null && !marketFiatIcon.isEmpty()) {
                Glide.with(context).load(marketFiatIcon).into(holder.marketIcon);
                holder.marketIcon.setVisibility(View.VISIBLE);
            } else {
                holder.marketIcon.setVisibility(View.GONE);
            }

            // refresh runs before the asset names and PnL are read below, so they come from the
            // position's refreshed state.
            position2.refresh();
            String tradingMarket;
            String baseMarket;
            String contractName;
            // Titles come from the symbol info when present. Otherwise the position's own assets
            // are used, with the base upper-cased and no contract name, so no tag is shown.
            if (symbolInfo != null) {
                tradingMarket = symbolInfo.getMarketType();
                baseMarket = symbolInfo.getSettlementAsset();
                contractName = symbolInfo.getPair();
            } else {
                tradingMarket = position2.getQuoteAsset();
                baseMarket = position2.getBaseAsset().toUpperCase();
                contractName = "";
            }
            // A non-empty trading market gets a leading slash, e.g. "USDT" becomes "/USDT", to sit
            // after the base title.
            if (tradingMarket != null && !tradingMarket.isEmpty()) tradingMarket = "/" + tradingMarket;

            // Spot symbols show getOrderTypes as the whole title and leave the trading-market part
            // blank.
            if (symbolInfo != null && symbolInfo.isSpotTrading()) {
                holder.marketTitle.setText(symbolInfo.getOrderTypes());
                holder.tradingMarketTitle.setText("");
            } else {
                holder.marketTitle.setText(baseMarket);
                holder.tradingMarketTitle.setText(tradingMarket);
            }
            holder.typeLabel.setVisibility(View.GONE);

            // reduced card has no tag info
            if (reduced) {
                holder.marketTag.setVisibility(View.GONE);
            } else {
                // Without a contract name the tag becomes INVISIBLE rather than GONE, so
                // non-reduced cards keep the same header layout.
                if (contractName != null && !contractName.isEmpty()) {
                    holder.marketTag.setText(contractName);
                    holder.marketTag.setVisibility(View.VISIBLE);
                } else {
                    holder.marketTag.setVisibility(View.INVISIBLE);
                }
            }


            // optional date
            String date = symbolInfo != null ? symbolInfo.getUnderlyingSymbol() : null;
            if (date != null && !date.isEmpty()) date = " " + date;
            // A non-empty onboard date gets a leading space, because it is appended straight after
            // the formatted entry price.
            String onboardDate = (symbolInfo != null && symbolInfo.getOnboardDate() != null) ? symbolInfo.getOnboardDate() : "";
            if (onboardDate != null && !onboardDate.isEmpty()) onboardDate = " " + onboardDate;
            // determine currency on which we display absolute values
            String primaryCurrency = symbolInfo != null ? symbolInfo.getTimeInForce() : null;
            if (primaryCurrency != null && primaryCurrency.equalsIgnoreCase("USDT")) {
                primaryCurrency = "USDT";
            } else {
                primaryCurrency = "BTC";
            }

            // for given currency pair, just calculate the approximate conversion rate. At least will see order of magnitude
            FiatRateCache.getInstance(context).convertAmount(primaryCurrency, "BTC");
            // This rate converts the PnL to fiat below and is only used when it is positive.
            double btcToUsdt = FiatRateCache.getInstance(context).convertAmount(primaryCurrency, "BTC");
            // The sign appended to the PnL follows the primary currency chosen above.
            String primaryCurrencySign = primaryCurrency.equalsIgnoreCase("USDT") ? "\u20ae" : "\u20bf";

            // PnL uses 2 digits for USDT and 6 for BTC. The entry price uses the symbol's quantity
            // precision as both its minimum and maximum digits, or the PnL digit count when there
            // is no symbol.
            int maxDigitOrder = primaryCurrency.equalsIgnoreCase("USDT") ? 2 : 6;
            int minDigitOrder = symbolInfo != null ? symbolInfo.getQuantityPrecision() : maxDigitOrder;
            int maxDigitsFiat = 2;
            String formattedEntryPrice = FormatUtils.formatAmount(entryPrice, true, false, minDigitOrder, minDigitOrder);
            formattedEntryPrice += onboardDate;
            holder.markValue.setText(formattedEntryPrice);
            double pnlValue = position2.getPnl();
            String formattedPnL = FormatUtils.formatAmount(pnlValue, true, false, maxDigitOrder, maxDigitOrder) + " " + primaryCurrencySign;
            // The PnL colour follows its sign: green above zero, red below, and the primary text
            // colour for exactly zero.
            if (pnlValue > 0) {
                holder.pnlValueValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            } else if (pnlValue < 0) {
                holder.pnlValueValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            } else {
                holder.pnlValueValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            }
            holder.pnlValueValue.setText(formattedPnL);
            // For example, a PnL of 0.01 at a rate of 30000 gives 300, formatted with up to
            // maxDigitsFiat digits and followed by the local currency code. A missing or
            // non-positive rate leaves the line blank instead of showing a zero.
            if (btcToUsdt > 0) {
                String fiatPnL = FormatUtils.formatNumber(pnlValue * btcToUsdt, true, false, maxDigitsFiat) + " " + localCurrencyCode;
                holder.pnlValueFiat.setText(fiatPnL);
            } else {
                holder.pnlValueFiat.setText("");
            }

            // Reduced cards skip the orders section entirely, so their orders views are never
            // touched.
            if (!reduced) {
                // reduced v5 row does not yet support orders

                // ORDERS button
                ArrayList<Order> orders = position2.getOrders();
                if (orders != null) {
                    if (!orders.isEmpty()) {
                        // bindOrdersButton sets the button state and refreshes the limit lines.
                        // The lines below then set the same state again, and in the empty and null
                        // branches INVISIBLE is used, keeping the row's height.
                        bindOrdersButton(position2, holder);
                        holder.noOrdersText.setVisibility(View.GONE);
                        holder.showOrdersButton.setVisibility(View.VISIBLE);
                        String title = context.getString(R.string.see_orders) + " (" + orders.size() + ")";
                        holder.showOrdersButton.setText(title);
                    } else {
                        holder.noOrdersText.setVisibility(View.VISIBLE);
                        holder.showOrdersButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.showOrdersButton.setVisibility(View.INVISIBLE);
                    holder.noOrdersText.setVisibility(View.GONE);
                }

                // The listener is read at click time, so a listener set after binding still
                // receives the tap.
                holder.showOrdersButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onShowOrdersClicked(position2, position);
                        }
                    }
                });
            }

            // The chart is bound last; it also redraws the limit lines, which covers positions
            // whose orders list was null and so never went through bindOrdersButton.
            bindPriceChart(position2, holder);

            holder.priceChartContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPositionClicked(position2);
                    }
                }
            });
            // whole card can be clicked
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPositionClicked(position2);
                    }
                }
            });
    }

    @Override
    public ClosedPositionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view;
        if (reduced)
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.closed_position_reduced_rd_v5_row, viewGroup, false);
        else
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.closed_position_rd_v5_row, viewGroup, false);
        return new ClosedPositionHolder(view);
    }

    /**
     * Looks up every view once per inflated row. priceChart is package-private and is read
     * directly by the adapter's chart and limit-line methods.
     */
    public static class ClosedPositionHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public TextView typeLabel, marketTitle, marketTag,
                tradingMarketTitle, leverageButton,
                markValue,
                pnlValueValue, pnlValueFiat, showOrdersButton, noOrdersText,
                chartLoadingText;
        public ImageView marketSettleIcon, marketIcon;
        LineChart priceChart;
        public View priceChartContainer;


        public ClosedPositionHolder(View v){
            super(v);
            containerView = v.findViewById(R.id.containerView);

            typeLabel = v.findViewById(R.id.typeLabel);
            marketTitle = v.findViewById(R.id.marketTitle);
            tradingMarketTitle = v.findViewById(R.id.tradingMarketTitle);

            marketSettleIcon = v.findViewById(R.id.marketSettleIcon);
            marketIcon = v.findViewById(R.id.marketIcon);

            marketTag = v.findViewById(R.id.marketTag);
            priceChartContainer = v.findViewById(R.id.priceChartContainer);
            priceChart = v.findViewById(R.id.priceChart);
            chartLoadingText = v.findViewById(R.id.chartLoadingText);


            markValue = v.findViewById(R.id.markValue);
            leverageButton = v.findViewById(R.id.leverageButton);
            pnlValueValue = v.findViewById(R.id.pnlValueValue);
            pnlValueFiat = v.findViewById(R.id.pnlValueFiat);

            showOrdersButton = v.findViewById(R.id.showOrdersButton);
            noOrdersText = v.findViewById(R.id.noOrdersText);
        }
    }
}
