/*
 * Drives a buy-order form with a price chart. It keeps the form's numbers (price, amount, total,
 * stop and trigger prices), the order type and an orderParams map, and pushes every change to a
 * BuyRDView. Picking a market runs through selectBaseAndMarket or applyMarket into reloadMarket
 * and loadMarket, which validate the pair, load balances and start a 3-second timer that polls the
 * ticker and candles. setOrderPrice, updateOrderAmount and updateOrderTotal derive each other, and
 * fromPercent, amountFixed and skipAmount choose which value is recomputed. onBuyClicked validates
 * and places the order, checkOrderFilled and checkPartialFill poll its state, and the detached
 * flag makes many asynchronous callbacks drop late results.
 */
package app.trading.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.components.ChartTradeOrder;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.EventTracker;
import app.analytics.ExchangeNames;
import app.analytics.ExecutionTypes;
import app.analytics.FormatUtils;
import app.analytics.ArrayHolder;
import app.analytics.OrderOptions;
import app.analytics.QuickAdjustType;
import app.billing.flow.PurchaseManager2;
import app.bot.trade.exec.ExchangeManager;
import app.candles.CandleCallback;
import app.chart.callback.ChartDataCallback;
import app.chart.model.AroonIndicator;
import app.chart.model.AverageDirectionalIndicator;
import app.chart.model.AverageTrueRangeIndicator;
import app.chart.model.BollingerBandsIndicator;
import app.chart.model.ChartIndicatorData;
import app.chart.model.CommodityChannelIndicator;
import app.chart.model.ExponentialAverageIndicator;
import app.chart.model.IchimokuIndicator;
import app.chart.model.KeltnerChannelIndicator;
import app.chart.model.MacdIndicator;
import app.chart.model.MomentumIndicator;
import app.chart.model.MoneyFlowIndicator;
import app.chart.model.MovingAverageIndicator;
import app.chart.model.ParabolicSarIndicator;
import app.chart.model.RsiIndicator;
import app.chart.model.StochasticIndicator;
import app.chart.model.VolumeAverageIndicator;
import app.chart.model.VolumeIndicator;
import app.chart.model.VolumeProfileIndicator;
import app.chart.model.WeightedAverageIndicator;
import app.chart.model.WilliamsRangeIndicator;
import app.candles.repository.CandleRepository;
import app.common.error.ApiError;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.Candle;
import app.exchange.model.CandleData2;
import app.exchange.model.MarketInfo;
import app.exchange.model.OrderBookData;
import app.exchange.model.OrderDetail;
import app.exchange.model.OrderInfo;
import app.exchange.model.OrderInfo2;
import app.exchange.model.OrderResult;
import app.exchange.model.Price;
import app.exchange.model.PriceSnapshot;
import app.exchange.model.SavedMarket;
import app.exchange.model.SymbolInfo;
import app.net.callback.BalanceCallback;
import app.net.callback.FeedbackCallback;
import app.net.LeverageCallback;
import app.net.callback.MarginChangeCallback;
import app.net.callback.MarginInfoCallback;
import app.net.callback.MarginIsoCallback;
import app.net.callback.OrderCancelCallback;
import app.net.callback.OrderCancelCallback2;
import app.net.callback.PlaceOrderCallback;
import app.net.callback.OrderFilledCallback;
import app.net.OrdersCallback;
import app.net.callback.PositionModeCallback;
import app.net.callback.PriceCallback;
import app.network.NetworkMonitor;
import app.net.service.ApiService;
import app.net.service.OrdersPresenter;
import app.orders.model.OrderSearchResult;
import app.orders.repository.OpenOrdersRepository;
import app.rates.loader.FiatRateLoader;
import app.trade.chart.listener.BuyRDView;
import app.ui.base.CallbackPairBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import rx.schedulers.Schedulers;

public class OrderFormPresenter extends CallbackPairBase {

    /**
     * Upper bound on rows per side in the open-trades list built by the depth listener; fewer rows
     * are shown when either side of the book is shorter than this.
     */
    private static int maxTradeRows = 20;

    /**
     * Candles of the current market and interval from the last loadCandles result. The field is
     * null until the first load, and startRefresh checks for null so candles keep loading even off
     * the candle tab until a first set exists.
     */
    private ArrayList<Candle> candles;
    /**
     * Timer used to refresh the chart and the prices
     */
    private Timer refreshTimer;
    /**
     * Tabs shown in the chart for the order tab
     */
    private ArrayList<String> orderTabTitles;
    /**
     * Tabs shown in the chart for the positions tab
     */
    private ArrayList<String> closedTabs;
    /**
     * Six-second countdown behind the order-filled banner. onOrderCreated and onOrderFilled start
     * it, and it is cancelled before each restart so only one runs at a time.
     */
    private CountDownTimer fetchCountdown;
    /**
     * Six-second countdown behind the order-status banner, started after a successful broker order
     * and replaced on each start.
     */
    private CountDownTimer pollCountdown;
    /**
     * Repeating timer that fires every 75 ms while a +/- button is held; it is non-null only while
     * a repeat is running.
     */
    private Timer tradeTimer;
    /**
     * The +/- action the repeat timer applies on each tick; onQuickAdjustPressed sets it before
     * the timer starts.
     */
    private QuickAdjustType pendingAdjust;
    /**
     * Exchange metadata of the selected pair, fetched again whenever the base currency or market
     * changes, and null while no market is chosen. resetOrderValues and updateOrderTotal read its
     * settlement asset, and loadMarket passes it to the header and logo.
     */
    private SymbolInfo symbolInfo;
    /**
     * Listener registered with ExchangeManager for the depth tab. It is null when no book
     * subscription is active, which also makes results still queued after an unsubscribe be
     * dropped.
     */
    private ExchangeManager.DepthListener depthListener;
    /**
     * Saved symbol read in start and used there only to fetch the first symbolInfo.
     */
    private String symbol = "";
    /**
     * String representation of the currency market
     */
    private String market = "";
    /**
     * Trigger, stop, second stop and trailing offset values. Each mirrors a string entry in
     * orderParams that the matching on...Changed handler writes after rounding, and resetForm and
     * resetOrderValues zero them.
     */
    private double triggerPrice = 0.0;
    private double stopPrice = 0.0;
    private double stopOcoPrice = 0.0;
    private double trailingOffsetPrice = 0.0;
    private double trailingOffsetPercent = 0.0;
    /**
     * Order price determined by the user. In case of market orders
     * it must be equal to the ask price
     **/
    private double orderPrice = 0.0;
    /**
     * Value representing the total of the order
     */
    private double orderTotal = 0.0;
    private boolean formReset = false;
    private boolean refreshing = false;
    /**
     * Order amount in units
     */
    private double orderAmount = 0.0;
    /**
     * Balance of the market currency from loadBalance, or 0 after an error, filled for every
     * account type. For FUT_COIN_M, updateAvailableBalance shows it as the available balance after
     * multiplying by leverage.
     */
    private double futuresBalance = 0.0;
    /**
     * Balance of the base currency from loadBaseBalance. The percent slider and presets take their
     * share of this value as the order total, so 25% of 2.0 gives a total of 0.5.
     */
    private double spotBalance = 0.0;
    /**
     * Flag to indicate whether the market has been loaded on the form
     */
    private boolean loaded = false;
    /**
     * Latest ticker values, all written together only when a snapshot passes the NaN checks. The
     * ask drives market-order prices and price presets, and the bid is used for amount rounding
     * and as the starting price of a market order.
     */
    private double lastPrice = 0.0;
    private double bidPrice = 0.0;
    private double askPrice = 0.0;
    private double highPrice = 0.0;
    private double lowPrice = 0.0;
    /**
     * The base currency of the market being traded
     */
    private String baseCurrency = "BTC";
    /**
     * Order type to be used: limit, market and so on
     */
    private String orderType = "limit";
    /**
     * Last trigger type picked from OrderOptions.triggerTypes; picking the same value again does
     * nothing.
     */
    private String triggerType = "LAST_PRICE";
    /**
     * Last side-effect type picked from OrderOptions.sideEffectTypes; also stored in orderParams
     * and the saved settings.
     */
    private String sideEffectType = "NORMAL";
    /**
     * Position of market in marketNames, or -1 when it is absent or after a reset.
     * onMarketSelected uses it to skip re-selecting the row that is already active.
     */
    private int selectedMarketIndex = -1;
    /**
     * Shared number formats, each created with AppLocale.locale and given its pattern and rounding
     * mode in the constructor. They are mutable DecimalFormat instances, so the pattern set there
     * holds for every later use.
     */
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat totalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat percentFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat stepFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat rawFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * Precision for the current market pair price
     */
    private int pricePrecision = 0;
    /**
     * Precision for the current market pair amount
     */
    private int amountPrecision = 0;
    /**
     * Position side sent with each order. resetForm returns it to NONE, and onPositionSideSelected
     * sets it from positionSideOptions.
     */
    private String positionSide = "NONE";
    /**
     * Current leverage, 0 until loaded. When positive, updateAvailableBalance multiplies the shown
     * balance by it, and selectLeverage highlights its option.
     */
    private double leverageValue = 0.0;
    /**
     * Margin type to be used: ISOLATED, CROSS
     */
    private String marginType = "";
    /**
     * Position mode to configure the account: one sided or hedge
     */
    private String positionMode = "";
    private boolean leverageLoaded = false;
    /**
     * Set by onPause and cleared by onStart. While it is true, startRefresh, subscribeOrderBook,
     * loadBalance, loadChartTradeOrders and startQuickAdjust return early, and many callbacks skip
     * their view updates.
     */
    boolean detached = false;
    /**
     * Account type from PurchaseManager2. The code compares it against EXCHANGE, MARGIN,
     * MARGIN_ISO, FUTURES and FUT_COIN_M to pick base currencies, balances, labels and the buy
     * button text.
     */
    private String accountType = "EXCHANGE";
    /**
     * Set by loadMarket. The next showPrices call re-reads the price and amount precision for the
     * last price and then clears it, so this happens once per market load.
     */
    boolean needsMarginRefresh = false;
    /**
     * Fiat currency code appended to converted prices and totals; onStart and onResume read it
     * again.
     */
    String feeCurrency = "";
    /**
     * Market followed by base currency of the active depth subscription, so ETH on a BTC base
     * gives ETHBTC. It is empty when there is no subscription, and a depth result that arrives
     * while it is empty is ignored.
     */
    private String subscribedKey = "";
    /**
     * Price auto-refresh setting. Prices are shown as live only when it is on and websockets are
     * off.
     */
    private boolean autoRefresh = true;
    /**
     * Flag to indicate whether the order amount slider
     * currently updates the percentages
     */
    private boolean percentUpdatesEnabled = true;
    /**
     * Last applied percentage on the order form
     */
    private int presetPercent = 0;
    /**
     * True when the total came from the slider, a preset or the total field. setOrderPrice then
     * keeps the total and derives the amount. onAmountChanged clears it, and the total then
     * follows the amount instead.
     */
    private boolean fromPercent = false;
    /**
     * One-shot guards so the default percent and the default price apply once per market;
     * resetForm clears both for the next market.
     */
    private boolean defaultPercentApplied = false;
    private boolean defaultPriceApplied = false;
    /**
     * Set when indicator settings change. onChartSettingsClosed then reloads candles with a full
     * redraw and clears it.
     */
    private boolean chartDirty = false;
    /**
     * Index into ExchangeNames.NAMES. The name at this index becomes orderTypeName, which
     * loadCandles sends as the candle interval.
     */
    private int exchangeIndex = 0;
    /**
     * Active chart tab: candle_stick, linear, depth, orders or positions. subTab refines it, e.g.
     * orderbook or open_trades for depth, and open_orders or closed_orders for orders.
     */
    private String chartType = "candle_stick";
    private String subTab = "";
    /**
     * Indicator selections as strings from CandleRepository, or empty when indicators are
     * unavailable. An empty sub or volume string hides the matching panel in
     * updateIndicatorPanels.
     */
    private String mainIndicators = "";
    private String subIndicators = "";
    private String volumeIndicators = "";
    private boolean showPriceLines = true;
    /**
     * Set by updateIndicatorPanels from the sub-indicator selection; when false, the volume bars
     * and volume label are not drawn.
     */
    private boolean volumeVisible = true;
    /**
     * Set by updateIndicatorPanels from the volume-indicator selection; it gates the
     * volume-indicator calculation in both candle draw paths.
     */
    private boolean secondaryVolumeVisible = false;
    private boolean indicatorsAvailable = false;
    /**
     * Selected sub-tab positions for the orders and positions tabs. 1 means the closed tab,
     * matching the order of orderTabKeys.
     */
    private int ordersTabIndex = 0;
    private int positionsTabIndex = 0;
    /**
     * True between placing an order and the matching onOrderCreated or onOrderFilled event, which
     * then resets the form. A placement error clears it.
     */
    private boolean orderSubmitted = false;
    /**
     * False means the next candle result redraws the whole chart tab. The first refresh tick sets
     * it, so later ticks only update the chart.
     */
    private boolean candleRefreshed = false;
    private boolean hasDirtyState = false;
    /**
     * When true, price changes never rewrite the amount from the total; setAmountFixed sets it.
     */
    private boolean amountFixed = false;
    /**
     * When true, a price change on an amount-driven form leaves the total as it is.
     */
    private boolean skipAmount = false;
    /**
     * Set at the end of start so the first onResume skips its balance reload.
     */
    private boolean justStarted = false;
    /**
     * True while a chart-order history request is in flight; a second loadChartTradeOrders call
     * returns at once.
     */
    private boolean candleLoading = false;
    /**
     * Set by every loadChartTradeOrders call and cleared by resetForm. renderChartTab loads chart
     * orders only while it is false.
     */
    private boolean candleSubscription = false;
    private BuyRDView view;
    protected Context context;
    protected MainRDActivity activity;
    protected Fragment fragment;
    private OrdersPresenter ordersPresenter;
    private PurchaseManager2 purchaseManager;
    private CandleRepository candleRepository;
    private ApiService apiService;
    private FiatRateLoader fiatRateLoader;
    private OpenOrdersRepository openOrdersRepository;
    /**
     * Base currencies offered for the account type, filled by loadExchanges. The selected base
     * currency is looked up here by case-insensitive name.
     */
    private ArrayList<String> exchangeNames;
    /**
     * Markets quoted in the current base currency, upper-cased, filled by loadMarkets.
     */
    private ArrayList<String> marketNames;
    /**
     * Candle interval name taken from ExchangeNames.NAMES at exchangeIndex. loadCandles compares
     * it when a reply arrives and drops results for an interval that is no longer selected.
     */
    private String orderTypeName;
    /**
     * Percent slider presets kept as labels; their numbers are read back by stripping the percent
     * sign.
     */
    private ArrayList<String> percentPresets;
    /**
     * Signed percent offsets for the price, trigger, stop and second stop presets, rebuilt by
     * updatePricePresets. A picked preset becomes ask * (percent + 100) / 100.
     */
    private ArrayList<String> pricePresets;
    private ArrayList<String> triggerPresets;
    private ArrayList<String> stopPresets;
    private ArrayList<String> stopOcoPresets;
    /**
     * Order type keys and their upper-cased labels. The constructor fills defaults from
     * OrderOptions, and loadOrderTypes replaces them for each market.
     */
    private ArrayList<String> orderTypes;
    private ArrayList<String> orderTypeLabels;
    /**
     * Choices for positionSide. It holds NONE after construction and resetForm; for futures,
     * onMarketSelected replaces it with the pair's options.
     */
    private ArrayList<String> positionSideOptions;
    /**
     * Sub-tab keys by position: orders has open and closed, positions only open, matching the
     * titles built in buildTabTitles.
     */
    private ArrayList<String> orderTabKeys;
    private ArrayList<String> positionTabKeys;
    /**
     * Leverage labels such as 20x or CR. from ApiService.queryList; isLeverageValid treats the
     * last entry as the maximum.
     */
    private ArrayList<String> leverageOptions;
    /**
     * Order parameters forwarded to the exchanges
     */
    HashMap<String, String> orderParams;
    /**
     * Markers for past orders on the candle chart, rebuilt by loadChartTradeOrders and emptied by
     * resetForm.
     */
    private ArrayList<ChartTradeOrder> tradeOrders;

    /**
     * Builds the collaborators on the main-thread and IO schedulers, reads the account settings
     * and fills the default lists and formats. Market loading is left to start.
     */
    public OrderFormPresenter(BuyRDView view, Context context, MainRDActivity activity, Fragment fragment) {
        super(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io());

        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;

        ordersPresenter = new OrdersPresenter(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        purchaseManager = new PurchaseManager2(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        candleRepository = new CandleRepository(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        apiService = new ApiService(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        fiatRateLoader = new FiatRateLoader(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        openOrdersRepository = new OpenOrdersRepository(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        exchangeNames = new ArrayList<>();
        // Read before loadExchanges, which picks its currency list by account type.
        accountType = purchaseManager.getAccountType();

        loadExchanges();
        marketNames = new ArrayList<>();

        exchangeIndex = purchaseManager.getExchangeIndex();
        // Requires the saved index to lie within ExchangeNames.NAMES; the name found there is the
        // candle interval.
        orderTypeName = ExchangeNames.NAMES[exchangeIndex];

        // Labels keep a trailing percent sign; onPercentPresetSelected strips it, so 25% becomes
        // 25.0.
        percentPresets = new ArrayList<>();
        percentPresets.add("100%");
        percentPresets.add("50%");
        percentPresets.add("25%");
        percentPresets.add("10%");
        percentPresets.add("5%");

        pricePresets = new ArrayList<>();
        triggerPresets = new ArrayList<>();
        stopPresets = new ArrayList<>();
        stopOcoPresets = new ArrayList<>();

        orderTypes = new ArrayList<>();
        orderTypeLabels = new ArrayList<>();
        for (String name : OrderOptions.ORDER_TYPES) {
            orderTypes.add(name);
        }

        // Each known type gets its upper-cased title from resources; a type with no matching
        // branch gets no label.
        for (String type : orderTypes) {
            if (type.equalsIgnoreCase("limit")) {
                orderTypeLabels.add(context.getString(R.string.order_type_limit_title).toUpperCase());
            } else if (type.equalsIgnoreCase("market")) {
                orderTypeLabels.add(context.getString(R.string.order_type_market_title).toUpperCase());
            } else if (type.equalsIgnoreCase("stop-loss")) {
                orderTypeLabels.add(context.getString(R.string.order_type_stop_loss_title).toUpperCase());
            } else if (type.equalsIgnoreCase("take-profit")) {
                orderTypeLabels.add(context.getString(R.string.order_type_take_profit_title).toUpperCase());
            } else if (type.equalsIgnoreCase("settle-position")) {
                orderTypeLabels.add(context.getString(R.string.order_type_settle_position_title).toUpperCase());
            } else if (type.equalsIgnoreCase("stop-loss-limit")) {
                orderTypeLabels.add(context.getString(R.string.order_type_stop_limit_title).toUpperCase());
            } else if (type.equalsIgnoreCase("take-profit-limit")) {
                orderTypeLabels.add(context.getString(R.string.order_type_take_profit_limit_title).toUpperCase());
            } else if (type.equalsIgnoreCase("")) {
                orderTypeLabels.add(context.getString(R.string.order_type_conditional_limit_title).toUpperCase());
            } else if (type.equalsIgnoreCase("")) {
                orderTypeLabels.add(context.getString(R.string.order_type_conditional_market_title).toUpperCase());
            } else if (type.equalsIgnoreCase("")) {
                orderTypeLabels.add(context.getString(R.string.order_type_trailing_stop_title).toUpperCase());
            } else if (type.equalsIgnoreCase("")) {
                orderTypeLabels.add(context.getString(R.string.order_type_oco_title).toUpperCase());
            }
        }

        positionSideOptions = new ArrayList<>();
        positionSideOptions.add("NONE");

        // The order of this list matches ordersTabIndex: 0 is open orders, 1 is closed orders.
        orderTabKeys = new ArrayList<>();
        orderTabKeys.add("open_orders");
        orderTabKeys.add("closed_orders");

        positionTabKeys = new ArrayList<>();
        positionTabKeys.add("open_positions");

        /* Chart subtabs */
        buildTabTitles();

        priceFormat.setRoundingMode(RoundingMode.DOWN);
        // Its text goes back through onPriceChanged, which parses plain digits only (no grouping).
        priceFormat.applyPattern("0.########");
        amountFormat.setRoundingMode(RoundingMode.DOWN);
        // At least two and at most eight decimals, truncated: 1.5 prints as 1.50 and 0.123456789
        // as 0.12345678.
        amountFormat.applyPattern("0.00######");

        totalFormat.setRoundingMode(RoundingMode.DOWN);
        // Up to eight truncated decimals with no grouping; used for the price and total strings
        // put into orderParams.
        totalFormat.applyPattern("########.########");

        percentFormat.setRoundingMode(RoundingMode.DOWN);
        // Two truncated decimals, used for fiat values: 1500.129 prints as 1500.12.
        percentFormat.applyPattern("0.00");

        stepFormat.setRoundingMode(RoundingMode.DOWN);
        // Up to eight truncated decimals; used for ask-based prices from the ticker and the
        // presets before they are parsed again.
        stepFormat.applyPattern("0.########");

        // Rounds half down rather than truncating. The +/- buttons format their result with it
        // before re-entering the change handlers.
        rawFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        rawFormat.applyPattern("0.########");

        leverageOptions = new ArrayList<>();
        /* Parameters to configure the order that will be forwarded to the exchanges */
        orderParams = new HashMap<>();

        clearOrderParams();

        feeCurrency = purchaseManager.getFiatCurrency();
        // Read once here; renderChartTab blanks the indicator strings when this is false.
        indicatorsAvailable = candleRepository.areIndicatorsEnabled();
        tradeOrders = new ArrayList<>();
    }

    /**
     * Fetches the order history for the pair and turns each order into a buy or sell marker at its
     * average price, falling back to its price. candleSubscription is set before the guards, so
     * even a skipped call stops renderChartTab from asking again until resetForm.
     */
    private void loadChartTradeOrders() {
        candleSubscription = true;

        if (detached) return;

        if (candleLoading) return;

        if (baseCurrency != null && !baseCurrency.isEmpty() && market != null && !market.isEmpty()) {
            candleLoading = true;

            // Cleared before the request so markers from the previous pair are not mixed with the
            // new ones.
            tradeOrders.clear();
            ordersPresenter.getOrderHistoryByFilterAsync(baseCurrency, market, false, new OrdersCallback() {
                @Override
                public void onResult(ArrayList<OrderInfo> orders, ApiError error) {
                    if (view != null && !detached) {
                        if (error == null && orders != null) {
                            for (OrderInfo orderInfo : orders) {
                                String orderSide;
                                // The side is read from getTimeInForce, lower-cased; a null value
                                // counts as a buy.
                                if (orderInfo.getTimeInForce() != null) {
                                    orderSide = orderInfo.getTimeInForce().toLowerCase();
                                } else {
                                    orderSide = "buy";
                                }
                                // Any text containing buy or bid gives a buy marker; anything
                                // else, e.g. sell or ask, gives a sell marker.
                                boolean isBuy = orderSide.contains("buy") || orderSide.contains("bid");
                                double rate = orderInfo.getPrice();
                                // A positive average fill price wins: price 100 with average 99.8
                                // puts the marker at 99.8.
                                if (orderInfo.getAveragePrice() > 0.0) rate = orderInfo.getAveragePrice();
                                ChartTradeOrder tradeOrder = new ChartTradeOrder(rate, isBuy, 0);
                                tradeOrders.add(tradeOrder);
                            }
                        }

                        // The list is pushed even after an error, so the chart then shows an empty
                        // set of markers.
                        view.setChartTradeOrders(tradeOrders);
                    }
                    // Cleared even when the view is gone or detached, so the next call is not
                    // blocked.
                    candleLoading = false;
                }
            });
        }
    }

    /**
     * Shows the main indicator values at a candle index; resetMainIndicatorValues passes -1.
     * Nothing happens before the first candles arrive or when the repository has no data.
     */
    private void showMainIndicatorValues(int selectedIndex) {
        if (candles != null) {
            ArrayList<ChartIndicatorData> indicators = candleRepository.getIndicatorData(true, mainIndicators);
            if (indicators != null) view.showMainIndicatorValues(indicators, selectedIndex);
        }
    }

    /**
     * Registers one depth listener for the current pair and routes each book update to the order
     * book or to the open-trades list, depending on subTab. A call for the pair that is already
     * subscribed does nothing.
     */
    private void subscribeOrderBook() {
        if (detached) return;

        String subKey = market + baseCurrency;

        if (subscribedKey.equalsIgnoreCase(subKey) && depthListener != null) return;

        // Dropping the old listener first keeps at most one registration of this presenter with
        // ExchangeManager.
        unsubscribeOrderBook();

        subscribedKey = subKey;

        depthListener = new ExchangeManager.DepthListener() {
            @Override
            public void onResult(final OrderBookData data, ApiError error) {
                // Results are re-posted to the main looper so view calls run on the main thread
                // whichever thread delivers them.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // unsubscribeOrderBook nulls the listener and empties the key, so an
                        // update queued before the unsubscribe is discarded here.
                        if (data != null && depthListener != null && !subscribedKey.isEmpty()) {
                            if (detached) return;

                            if (subTab.equalsIgnoreCase("orderbook")) {
                                view.showOrderBook(data);
                            } else if (subTab.equalsIgnoreCase("open_trades")) {
                                ArrayList<CandleData2> rows = new ArrayList<>();
                                ArrayList<CandleData2> rows2 = new ArrayList<>();

                                int bidCount = (data.getBids() != null) ? data.getBids().size() : 0;
                                int offerCount = (data.getAsks() != null) ? data.getAsks().size() : 0;
                                // Both sides get the same row count: with 35 bids and 12 asks, the
                                // cap of 20 drops to 12 rows each.
                                int minRows = Math.min(Math.min(maxTradeRows, bidCount), offerCount);

                                if (data.getBids() != null) {
                                    int bidIndex = 0;
                                    while (bidIndex < minRows) {
                                        rows.add(data.getBids().get(bidIndex));
                                        bidIndex = bidIndex + 1;
                                    }
                                }

                                if (data.getAsks() != null) {
                                    int offerIndex = 0;
                                    while (offerIndex < minRows) {
                                        // Asks are read from the end backwards: with 30 asks and
                                        // 20 rows, indexes 29 down to 10 are taken.
                                        rows2.add(data.getAsks().get(offerCount - offerIndex - 1));
                                        offerIndex = offerIndex + 1;
                                    }
                                }

                                // The asks list goes first and the bids second, together with the
                                // precisions so the rows format like the price fields.
                                view.showOpenTrades(rows2, rows, baseCurrency, market, pricePrecision, amountPrecision);
                            }
                        }
                    }
                });
            }
        };

        ExchangeManager.getInstance(context).setDepthListener(baseCurrency, market, accountType, depthListener);
    }

    private void refreshTicker() {
        loadTicker(market);
    }

    /**
     * Fetches one price snapshot and applies it to the form: it stores the five prices, applies
     * the default price once, moves the price to the ask for market or best-bid-offer orders, and
     * shows the prices. subscribeTicker runs the same steps for streamed updates.
     */
    private void loadTicker(final String forCurrency) {
        ordersPresenter.loadPriceSnapshot(baseCurrency, forCurrency, true, accountType, new PriceCallback() {
            @Override
            public void onResult(PriceSnapshot snapshot, ApiError error) {
                if (view != null) {
                    // Errors leave the stored prices and the display unchanged.
                    if (error != null) return;

                    double bidPrice2;
                    double askPrice2;
                    double lastPrice2;
                    double highPrice2;
                    double lowPrice2;

                    if (error == null && snapshot != null) {
                        bidPrice2 = snapshot.getBid();
                        askPrice2 = snapshot.getAsk();
                        lastPrice2 = snapshot.getLast();
                        highPrice2 = snapshot.getHigh();
                        lowPrice2 = snapshot.getLow();

                        // A NaN in any of the five values drops the whole snapshot, so the fields
                        // are written all together or not at all.
                        if (Double.isNaN(bidPrice2) && !Double.isInfinite(bidPrice2)) {
                            return;
                        }
                        if (Double.isNaN(askPrice2) && !Double.isInfinite(askPrice2)) {
                            return;
                        }
                        if (Double.isNaN(lastPrice2) && !Double.isInfinite(lastPrice2)) {
                            return;
                        }
                        if (Double.isNaN(highPrice2) && !Double.isInfinite(highPrice2)) {
                            return;
                        }
                        if (Double.isNaN(lowPrice2) && !Double.isInfinite(lowPrice2)) {
                            return;
                        }

                        bidPrice = bidPrice2;
                        askPrice = askPrice2;
                        lastPrice = lastPrice2;
                        highPrice = highPrice2;
                        lowPrice = lowPrice2;

                        // Sets the order price from the configured source the first time prices
                        // arrive for a market.
                        applyDefaultPrice(lastPrice, askPrice, bidPrice);
                    } else {
                        // A null snapshot shows zeros on screen but keeps the stored prices.
                        lastPrice2 = 0.0;
                        bidPrice2 = 0.0;
                        askPrice2 = 0.0;
                        highPrice2 = 0.0;
                        lowPrice2 = 0.0;
                    }

                    boolean bbo = isBestBidOffer();

                    // Market and best-bid-offer orders track the ask. For example, 0.123456789
                    // rounds half down at eight places to 0.12345679, is formatted, and goes back
                    // through onPriceChanged so the total or amount is recomputed.
                    if (orderType.equalsIgnoreCase("market") || bbo) {
                        BigDecimal orderPrice2 = new BigDecimal(askPrice).setScale(8, RoundingMode.HALF_DOWN);
                        String priceString = stepFormat.format(orderPrice2);
                        orderPrice = Double.valueOf(priceString);
                        view.setOrderPrice(orderPrice);
                        onPriceChanged(priceString);
                    }

                    showPrices(lastPrice2, bidPrice2, askPrice2, highPrice2, lowPrice2);

                    // After invalidateForm, the refresh is stopped again once this last result is
                    // shown.
                    if (formReset) stopRefresh();
                }
            }
        });
    }

    /**
     * Draws the candle list from scratch, plus the volume and indicator layers when enabled.
     * updateCandles is the incremental counterpart and passes true where this passes false.
     */
    private void renderCandles(ArrayList<Candle> candleList) {
        // Runs first because it sets volumeVisible and secondaryVolumeVisible, which are read
        // below.
        updateIndicatorPanels();
        // Old indicator drawings are cleared only when CandleRepository reports a change.
        if (indicatorsAvailable && candleRepository.indicatorsChanged()) view.clearIndicators();

        view.showCandles(candleList, chartType, false);
        if (volumeVisible) {
            view.showVolume(candleList, false);
            showLastVolume();
        }

        if (indicatorsAvailable) {
            // Indicators are computed from the candles field and drawn in the callback, which then
            // resets the shown values to the default index.
            candleRepository.calculateIndicators(mainIndicators, candles, true, new ChartDataCallback() {
                @Override
                public void onResult(ArrayList<ChartIndicatorData> indicators) {
                    view.showMainIndicators(indicators, chartType, false);
                    resetMainIndicatorValues();
                }
            });
            if (secondaryVolumeVisible) {
                candleRepository.calculateIndicators(volumeIndicators, candles, false, new ChartDataCallback() {
                    @Override
                    public void onResult(ArrayList<ChartIndicatorData> indicators) {
                        view.showVolumeIndicators(candles, indicators, false);
                        resetVolumeIndicatorValues();
                    }
                });
            }
        }
    }

    /**
     * Shows last, bid and ask with their fiat equivalents, after refreshing the precisions once
     * per market load. A NumberFormatException on the way is swallowed, leaving the display as it
     * was instead of breaking the ticker callback.
     */
    private void showPrices(double last, double bid, double ask, double high, double low) {
        try {
            boolean showLive;
            // Prices count as live only with auto-refresh on and websockets off.
            if (autoRefresh && !purchaseManager.isWebSocketEnabled()) {
                showLive = true;
            } else {
                showLive = false;
            }

            // The precisions are read for the last price once per market load, before the prices
            // are drawn with them.
            if (needsMarginRefresh && ordersPresenter.isSupported(accountType)) {
                pricePrecision = ordersPresenter.getPricePrecisionFor(baseCurrency, market, last, accountType);
                amountPrecision = ordersPresenter.calcQuantity(baseCurrency, market, last, accountType);
                needsMarginRefresh = false;
            }

            // Fiat rate of the base currency. When it is not positive, every fiat label stays
            // empty. With last 0.05 and rate 30000, the label reads 1500.00 followed by
            // feeCurrency.
            double fiatRate = fiatRateLoader.convertAmount(baseCurrency, "BTC");
            String lastFiat;
            String bidFiat;
            String askFiat;
            if (fiatRate > 0.0) {
                lastFiat = last > 0.0 ? percentFormat.format(new BigDecimal(last * fiatRate).setScale(8, RoundingMode.HALF_DOWN)) + " " + feeCurrency : "";
                bidFiat = bid > 0.0 ? percentFormat.format(new BigDecimal(bid * fiatRate).setScale(8, RoundingMode.HALF_DOWN)) + " " + feeCurrency : "";
                askFiat = ask > 0.0 ? percentFormat.format(new BigDecimal(fiatRate * ask).setScale(8, RoundingMode.HALF_DOWN)) + " " + feeCurrency : "";
            } else {
                lastFiat = "";
                askFiat = "";
                bidFiat = "";
            }

            view.showLastPrice(last, pricePrecision, showLive, lastFiat);
            view.showBidPrice(bid, pricePrecision, showLive, bidFiat);
            view.showAskPrice(ask, pricePrecision, showLive, askFiat);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Finds market in marketNames ignoring case and stores the result in selectedMarketIndex. For
     * example, [ETH, LTC] with market ltc gives 1, and an absent market gives -1.
     */
    private int findSelectedMarketIndex() {
        boolean exists = false;
        int index = 0;
        for (String managedMarket : marketNames) {
            if (managedMarket.equalsIgnoreCase(market)) {
                exists = true;
                break;
            }
            index++;
        }

        if (index >= marketNames.size() || !exists) {
            index = -1;
        }

        selectedMarketIndex = index;
        return index;
    }

    private void clearOrderParams() {
        orderParams.clear();
    }

    /**
     * Picks the units label: a non-empty formatted symbol wins, then the contracts label for
     * FUT_COIN_M, then the display name of the market.
     */
    private void updateUnitsLabel() {
        String defaultMarket = FormatUtils.displayMarketName(market);

        String tabName = isCoinMFutures() ? context.getString(R.string.contracts_short).toUpperCase() : defaultMarket;

        String newTabName = ordersPresenter.formatSymbol(baseCurrency, market, accountType, true);

        String label = newTabName != null && !newTabName.isEmpty() ? newTabName : tabName;
        view.setUnitsLabel(label);
        view.setBaseCurrency(baseCurrency);
    }

    /**
     * Replaces the order types with the pair's list, rebuilds the labels and preselects the saved
     * type. A null list keeps the current types and leaves the picker untouched.
     */
    private void loadOrderTypes(String forBaseCurrency, String forMarket, String forAccountType) {
        ArrayList<String> types = ordersPresenter.getPeriods(forBaseCurrency, forMarket, forAccountType);
        if (types != null) {
            orderTypes.clear();
            orderTypeLabels.clear();
            for (String type : types) {
                orderTypes.add(type);
            }

            for (String type : orderTypes) {
                if (type.equalsIgnoreCase("limit")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_limit_title).toUpperCase());
                } else if (type.equalsIgnoreCase("market")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_market_title).toUpperCase());
                } else if (type.equalsIgnoreCase("stop-loss")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_stop_loss_title).toUpperCase());
                } else if (type.equalsIgnoreCase("take-profit")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_take_profit_title).toUpperCase());
                } else if (type.equalsIgnoreCase("settle-position")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_settle_position_title).toUpperCase());
                } else if (type.equalsIgnoreCase("stop-loss-limit")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_stop_limit_title).toUpperCase());
                } else if (type.equalsIgnoreCase("take-profit-limit")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_take_profit_limit_title).toUpperCase());
                } else if (type.equalsIgnoreCase("")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_conditional_limit_title).toUpperCase());
                } else if (type.equalsIgnoreCase("")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_conditional_market_title).toUpperCase());
                } else if (type.equalsIgnoreCase("")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_trailing_stop_title).toUpperCase());
                } else if (type.equalsIgnoreCase("")) {
                    orderTypeLabels.add(context.getString(R.string.order_type_oco_title).toUpperCase());
                }
            }

            // Select the order type stored last time
            String savedType = purchaseManager.getSavedOrderType();
            // The iterator counts misses before the first case-insensitive match. A saved market
            // with [limit, market] selects 1, and an unknown saved type selects 0.
            Iterator<String> iterator = orderTypes.iterator();
            int index = 0;
            boolean found;
            while (true) {
                if (!iterator.hasNext()) {
                    found = false;
                    break;
                }
                if (iterator.next().equalsIgnoreCase(savedType)) {
                    found = true;
                    break;
                }
                index++;
            }
            view.setOrderTypes(orderTypeLabels, found ? index : 0);
        }
    }

    /**
     * Tab titles: orders get open and closed, positions only open, parallel to orderTabKeys and
     * positionTabKeys.
     */
    private void buildTabTitles() {
        orderTabTitles = new ArrayList<>();
        orderTabTitles.add(context.getString(R.string.open));
        orderTabTitles.add(context.getString(R.string.closed));

        closedTabs = new ArrayList<>();
        closedTabs.add(context.getString(R.string.open));
    }

    /**
     * True only when BEST_BID_OFFER holds true in any case; the key check comes first so a missing
     * value is never dereferenced.
     */
    private boolean isBestBidOffer() {
        return orderParams.containsKey("BEST_BID_OFFER") && orderParams.get("BEST_BID_OFFER").equalsIgnoreCase("true");
    }

    /**
     * Clears the form, stops refreshing and, unless silent, tells the user the market is
     * unavailable. formReset makes any ticker result still in flight stop the refresh again, and
     * lets loadMarket skip a second invalidation.
     */
    private void invalidateForm(boolean silent) {
        resetForm();
        stopRefresh();

        if (!silent) {
            view.showMarketNotAvailable();
        }
        formReset = true;
    }

    /**
     * Applies the saved default percent once per market. fromPercent makes later price changes
     * keep that total and derive the amount.
     */
    private void applyDefaultPercent() {
        if (!defaultPercentApplied) {
            defaultPercentApplied = true;
            fromPercent = true;
            applyPercent(purchaseManager.getDefaultPercent(), true);
        }
    }

    /**
     * On the first prices for a market, sets the order price from the configured source: last, ask
     * or bid. Any other source gives 0, which leaves the price untouched; a null source sets
     * nothing, yet the guard is still consumed. Example: source bid with bid 99.5 sets 99.5.
     */
    private void applyDefaultPrice(double last, double ask, double bid) {
        if (!defaultPriceApplied) {
            defaultPriceApplied = true;
            String source = purchaseManager.getDefaultPriceType();
            if (source != null) {
                if (!source.equalsIgnoreCase("last")) {
                    if (source.equalsIgnoreCase("ask")) {
                        last = ask;
                    } else if (source.equalsIgnoreCase("bid")) {
                        last = bid;
                    } else {
                        last = 0.0;
                    }
                }
                if (last > 0.0) {
                    setOrderPrice(last);
                }
            }
            if (defaultPercentApplied) {
                applyDefaultPercent();
            }
        }
    }

    private void resetVolumeIndicatorValues() {
        showVolumeIndicatorValues(-1);
    }

    /**
     * Hides the keyboard 250 ms later on the main looper, after a preset has filled a field.
     */
    private void hideKeyboardDelayed() {
        Handler handler = new Handler(context.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.hideKeyboard();
            }
        }, 250L);
    }

    private void showVolumeIndicatorValues(int selectedIndex) {
        if (candles != null) {
            ArrayList<ChartIndicatorData> indicators = candleRepository.getIndicatorData(false, volumeIndicators);
            if (indicators != null) view.showVolumeIndicatorValues(indicators, selectedIndex);
        }
    }

    /**
     * Labels volume with the newest candle, which is the last in the list.
     */
    private void showLastVolume() {
        if (candles != null && !candles.isEmpty()) {
            showVolumeLabel(candles.size() - 1);
        }
    }

    private boolean isRefreshTimerRunning() {
        return refreshTimer != null;
    }

    /**
     * Writes VOL: and the formatted volume of the candle at index; an index past the end does
     * nothing.
     */
    private void showVolumeLabel(int index) {
        if (candles != null && candles.size() > index) {
            String volumeLabel = "VOL:" + FormatUtils.formatPrice(candles.get(index).getVolume());
            view.setVolumeLabel(volumeLabel);
        }
    }

    /**
     * Futures account types are FUTURES and FUT_COIN_M, in any case; null is not futures.
     */
    private boolean isFutures(String type) {
        return type != null && (type.equalsIgnoreCase("FUTURES") || type.equalsIgnoreCase("FUT_COIN_M"));
    }

    /**
     * Chooses the balance and currency shown as available. FUT_COIN_M uses futuresBalance in the
     * market currency, a coin-margined account uses the spot balance in the base currency, and any
     * other account uses the market balance in the market currency. Non-positive values and NaN
     * become 0. A positive leverage multiplies the result, so 0.5 at 10x shows 5.0.
     */
    private void updateAvailableBalance() {
        double balance;
        String currency;
        if (isContractMarket()) {
            if (accountType.equalsIgnoreCase("FUT_COIN_M")) {
                balance = futuresBalance;
                if (!(balance > 0.0)) {
                    balance = 0.0;
                }
                currency = FormatUtils.currencyName(market);
            } else {
                balance = spotBalance;
                currency = "BTC";
            }
        } else if (FormatUtils.isCoinMarginedMarket(accountType)) {
            balance = spotBalance;
            if (!(balance > 0.0)) {
                balance = 0.0;
            }
            currency = FormatUtils.currencyName(baseCurrency);
        } else {
            balance = futuresBalance;
            if (!(balance > 0.0)) {
                balance = 0.0;
            }
            currency = FormatUtils.currencyName(market);
        }

        // Only a positive multiplied balance triggers the one-shot default percent.
        double leverage = leverageValue;
        if (leverage > 0.0) {
            balance *= leverage;
            if (balance > 0.0) {
                applyDefaultPercent();
            }
        }
        view.showAvailableBalance(balance, currency);
        view.updateBalanceView();
    }

    /**
     * True only for FUT_COIN_M.
     */
    private boolean isCoinMFutures() {
        boolean futuresCoinM;
        if (accountType.equalsIgnoreCase("FUT_COIN_M")) {
            futuresCoinM = true;
        } else {
            isFutures(accountType);
            futuresCoinM = false;
        }
        return futuresCoinM;
    }

    /**
     * A saved market for this account type is preferred; otherwise the account's default market is
     * used.
     */
    private void setupDefaultMarket() {
        if (purchaseManager.getSavedMarket(accountType) != null) {
            savedMarketSetup();
        } else {
            spotWalletSetup();
        }
    }

    private void showBrokerLoginRequired() {
        String message = context.getString(R.string.broker_user_not_logged_message);
        view.showLoginRequired(message);
    }

    /**
     * Turns a percent into a total of the spot balance and derives the amount from it: a balance
     * of 2.0 at 25 gives a total of 0.5.
     */
    private void applyPercent(double percent, boolean updateSlider) {
        updateOrderTotal(spotBalance * percent / 100.0, true, updateSlider);
    }

    /**
     * Selects the account's default market, then shows the base currency list with the current
     * base selected.
     */
    private void spotWalletSetup() {
        SavedMarket marketInfo = purchaseManager.getDefaultMarket(accountType);

        if (marketInfo != null) {
            // Get the default currencies to be set
            String baseCurrency2 = marketInfo.getBaseCurrency();
            String market2 = marketInfo.getMarket();
            symbolInfo = ordersPresenter.getMarketInfo(baseCurrency2, market2, accountType);

            selectBaseAndMarket(baseCurrency2, market2);
            view.setSelectedMarket(market2);
            // Now set the currencies on the attached views
            Iterator<String> iterator = exchangeNames.iterator();
            int index2 = 0;
            // Counts entries before the first case-insensitive match. With no match, the count
            // equals the size and falls back to 0; [BTC, ETH, USDT] with usdt selects 2.
            while (iterator.hasNext() && !iterator.next().equalsIgnoreCase(baseCurrency)) {
                index2++;
            }
            int selected = index2 < exchangeNames.size() ? index2 : 0;
            view.showBaseCurrencies(exchangeNames, selected);
        }
    }

    private void showCancelError() {
        String message = context.getString(R.string.order_could_not_cancel_error);
        view.showError(message);
    }

    /**
     * Same steps as spotWalletSetup, using the market saved for this account type.
     */
    private void savedMarketSetup() {
        SavedMarket savedMarket = purchaseManager.getSavedMarket(accountType);
        if (savedMarket != null) {
            String baseCurrency2 = savedMarket.getBaseCurrency();
            String market2 = savedMarket.getMarket();
            symbolInfo = ordersPresenter.getMarketInfo(baseCurrency2, market2, accountType);

            selectBaseAndMarket(baseCurrency2, market2);
            view.setSelectedMarket(market2);
            Iterator<String> iterator = exchangeNames.iterator();
            int index2 = 0;
            while (iterator.hasNext() && !iterator.next().equalsIgnoreCase(baseCurrency)) {
                index2++;
            }
            int selected = index2 < exchangeNames.size() ? index2 : 0;
            view.showBaseCurrencies(exchangeNames, selected);
        }
    }

    /**
     * Shows the message in the activity's snackbar when an activity is attached.
     */
    private void showRateLimit(String message) {
        if (activity != null) activity.showSnackbar(message);
    }

    /**
     * Repeats the pending +/- action: once right away, then every 75 ms, so holding for one second
     * applies it 14 times. The timer thread posts each step to the main looper.
     */
    private void startQuickAdjust() {
        if (detached) return;

        stopQuickAdjust();

        tradeTimer = new Timer();
        tradeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick that is already running when stopQuickAdjust nulls the timer does not
                // post another step.
                if (tradeTimer != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            applyQuickAdjust(pendingAdjust);
                        }
                    });
                }
            }
        }, 0L, 75L);
    }

    /**
     * Validates the pair and, if it is valid, prepares the whole form for it: header and logo,
     * order types, margin account state, price refresh, chart orders, depth subscription and
     * balances. An invalid pair resets the form once and marks it not loaded.
     */
    private void loadMarket(String marketName, boolean silent) {
        boolean marketValid = ordersPresenter.isValidPair(baseCurrency, marketName);

        // Cleared first, so the market picker no longer treats the form as reloading, whatever the
        // outcome.
        refreshing = false;
        /* Update the form if it is still valid */
        if (view != null) {
            if (!marketValid) {
                if (!formReset) {
                    invalidateForm(silent);
                }
                loaded = false;
                return;
            }

            // A valid pair lifts the reset state, so ticker results are kept again.
            formReset = false;
            view.closeMarketPicker();
            view.resetPriceFields();
            view.setMarket(baseCurrency, market, symbolInfo);

            // The logo currency strips the base currency suffix and maps XBT to BTC: market ETHBTC
            // with base BTC gives ETH.
            String marketForLogo = market;
            if (ArrayHolder.symbolRules.length > 0) {
                marketForLogo = FormatUtils.displayMarketName(marketForLogo);
            }
            String logoCurrency = FormatUtils.currencyName((marketForLogo.endsWith(baseCurrency) ? marketForLogo.substring(0, marketForLogo.length() - baseCurrency.length()) : marketForLogo).replace("XBT", "BTC"));

            // Show the currency asset logo
            String currencyName = purchaseManager.getCurrencyName(logoCurrency);

            view.setMarketLogo(symbolInfo, logoCurrency, currencyName);

            if (isLeverageSupported()) loadLeverage();
            loadOrderTypes(baseCurrency, market, accountType);

            // Isolated margin shows the create-account prompt with a loader until the check
            // reports whether the prompt is needed.
            if (accountType.equalsIgnoreCase("MARGIN_ISO")) {
                view.showCreateMarginAccount();
                view.showMarginAccountLoading();
                ordersPresenter.checkApiKeyValid(baseCurrency, market, new MarginChangeCallback() {
                    @Override
                    public void onResult(boolean isActiveMode) {
                        // Hide the loading information
                        view.hideMarginAccountLoading();

                        if (isActiveMode) {
                            view.hideCreateMarginAccount();
                        } else {
                            view.showCreateMarginAccount();
                        }
                    }
                });
            }

            // Reset the state to refresh the price
            needsMarginRefresh = true;
            // False makes the first candle result redraw the whole chart tab.
            candleRefreshed = false;
            startRefresh();

            // Chart order markers are loaded only for the candle chart and only when the setting
            // is on.
            if (purchaseManager.isChartOrdersEnabled() && chartType.equalsIgnoreCase("candle_stick")) {
                loadChartTradeOrders();
            }

            /* Add the book subscription */
            if (chartType.equalsIgnoreCase("depth")) subscribeOrderBook();

            // Market currency balance, which loadBalance shows as the quote balance or, for
            // FUT_COIN_M, as the available balance.
            loadBalance(market);
            if (isBalanceAvailable(accountType)) loadBaseBalance();

            // From here on, onPause, onStop and onResume treat the market as loaded and manage its
            // refresh.
            loaded = true;
            view.updateOrderForm();

            /* Make sure the default slider value is populated if a balance exists */
            if (spotBalance > 0.0) {
                applyDefaultPercent();
            }
        }
    }

    /**
     * Runs the status banner for six seconds with a tick every 10 ms, reporting progress on a 0 to
     * 10000 scale: 3000 ms left gives 5000. The banner hides when the countdown ends.
     */
    private void startOrderStatusCountdown() {
        cancelOrderStatusCountdown();

        pollCountdown = new CountDownTimer(6000L, 10L) {
            @Override
            public void onFinish() {
                view.hideOrderStatus();
            }

            @Override
            public void onTick(long millisecondsUntilDone) {
                Double pv = Double.valueOf((6000L - millisecondsUntilDone) * 10000.0F / 6000.0F);
                view.setOrderStatusProgress(pv.intValue());
            }
        }.start();
    }

    /**
     * Same six-second progress for the order-filled banner; at the end it also hides the loading
     * indicator.
     */
    private void startOrderFilledCountdown() {
        cancelOrderFilledCountdown();

        fetchCountdown = new CountDownTimer(6000L, 10L) {
            @Override
            public void onFinish() {
                view.hideOrderFilled();
                view.hideLoading();
            }

            @Override
            public void onTick(long millisecondsUntilDone) {
                Double pv = Double.valueOf((6000L - millisecondsUntilDone) * 10000.0F / 6000.0F);
                view.setOrderFilledProgress(pv.intValue());
            }
        }.start();
    }

    /**
     * Restarts the price and candle refresh for the current pair. With websockets on, one snapshot
     * is fetched and a subscription opened. The 3-second timer then loads candles and, without
     * websockets, also polls the ticker.
     */
    private void startRefresh() {
        if (detached) return;

        // Stopping first keeps one timer and one subscription at a time.
        stopRefresh();

        if (purchaseManager.isWebSocketEnabled()) {
            refreshTicker();
            subscribeTicker();
        }

        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick still running when stopRefresh nulls the timer skips its work. The calls
                // below run on the timer's background thread.
                if (refreshTimer != null) {
                    if (!purchaseManager.isWebSocketEnabled()) {
                        refreshTicker();
                    }

                    // Candles load on the candle tab, or on any tab until a first set exists.
                    if (chartType.equalsIgnoreCase("candle_stick") || candles == null) {
                        loadCandles(candleRefreshed);
                        // Only the first tick passes false and gets a full render.
                        if (!candleRefreshed) candleRefreshed = true;
                    }
                }
            }
        }, 0L, 3000L);
    }

    /**
     * Highlights the leverage option that matches a value: 0 maps to CR., 20 to 20x and 12.5 to
     * 12.5x. With no match, nothing is selected.
     */
    private void selectLeverage(double maxLeverage) {
        if (leverageOptions != null) {
            String maxLevForDisplay = maxLeverage == 0.0 ? "CR." : priceFormat.format(new BigDecimal(maxLeverage).setScale(2, RoundingMode.HALF_DOWN)) + "x";

            int levIndex = 0;
            for (String leverageName : leverageOptions) {
                if (leverageName.equalsIgnoreCase(maxLevForDisplay)) {
                    view.setSelectedLeverage(levIndex);
                    return;
                }

                levIndex++;
            }
        }
    }

    /**
     * Streamed counterpart of loadTicker, with the same checks and the same effects for each
     * update.
     */
    private void subscribeTicker() {
        ordersPresenter.requestPriceUpdate(baseCurrency, market, accountType, new PriceCallback() {
            @Override
            public void onResult(PriceSnapshot snapshot, ApiError error) {
                if (view != null) {
                    if (error != null) return;

                    double bidPrice2;
                    double askPrice2;
                    double lastPrice2;
                    double highPrice2;
                    double lowPrice2;

                    if (error == null && snapshot != null) {
                        bidPrice2 = snapshot.getBid();
                        askPrice2 = snapshot.getAsk();
                        lastPrice2 = snapshot.getLast();
                        highPrice2 = snapshot.getHigh();
                        lowPrice2 = snapshot.getLow();

                        if (Double.isNaN(bidPrice2) && !Double.isInfinite(bidPrice2)) {
                            return;
                        }
                        if (Double.isNaN(askPrice2) && !Double.isInfinite(askPrice2)) {
                            return;
                        }
                        if (Double.isNaN(lastPrice2) && !Double.isInfinite(lastPrice2)) {
                            return;
                        }
                        if (Double.isNaN(highPrice2) && !Double.isInfinite(highPrice2)) {
                            return;
                        }
                        if (Double.isNaN(lowPrice2) && !Double.isInfinite(lowPrice2)) {
                            return;
                        }

                        bidPrice = bidPrice2;
                        askPrice = askPrice2;
                        lastPrice = lastPrice2;
                        highPrice = highPrice2;
                        lowPrice = lowPrice2;

                        applyDefaultPrice(lastPrice, askPrice, bidPrice);
                    } else {
                        lastPrice2 = 0.0;
                        bidPrice2 = 0.0;
                        askPrice2 = 0.0;
                        highPrice2 = 0.0;
                        lowPrice2 = 0.0;
                    }

                    boolean bbo = isBestBidOffer();

                    if (orderType.equalsIgnoreCase("market") || bbo) {
                        BigDecimal orderPrice2 = new BigDecimal(askPrice).setScale(8, RoundingMode.HALF_DOWN);
                        String priceString = stepFormat.format(orderPrice2);
                        orderPrice = Double.valueOf(priceString);
                        view.setOrderPrice(orderPrice);
                        onPriceChanged(priceString);
                    }

                    showPrices(lastPrice2, bidPrice2, askPrice2, highPrice2, lowPrice2);

                    if (formReset) stopRefresh();
                }
            }
        });
    }

    /**
     * Zeroes the order numbers and the percent of the current market, keeping the market, type and
     * params. It shows a zero base balance in the settlement asset when the symbol has one, else
     * in the base currency.
     */
    private void resetOrderValues() {
        orderAmount = 0.0;
        futuresBalance = 0.0;
        triggerPrice = 0.0;
        stopPrice = 0.0;
        stopOcoPrice = 0.0;
        trailingOffsetPrice = 0.0;
        trailingOffsetPercent = 0.0;
        orderPrice = 0.0;
        orderTotal = 0.0;

        /* Reset the default value of the percent bar */
        presetPercent = 0;

        hasDirtyState = false;

        view.resetFiatValues(feeCurrency);

        String balanceCurrency = baseCurrency;
        SymbolInfo info = symbolInfo;
        String currency = info != null && info.hasSettleCurrency() ? symbolInfo.getSettlementAsset() : balanceCurrency;
        view.showBaseBalance(0.0, currency);
    }

    /**
     * Stops the +/- repeat and clears the timer, so a pending tick sees null.
     */
    private void stopQuickAdjust() {
        if (tradeTimer != null) {
            tradeTimer.cancel();
            tradeTimer = null;
        }
    }

    /**
     * Checks leverage text against the largest option. Null is invalid with no message, and empty
     * text shows an error. With options [1x, 5x, 20x], 15 is valid, while 25 shows the maximum
     * error with 20.0.
     */
    private boolean isLeverageValid(String leverage) {
        boolean valid = false;
        if (leverage != null) {
            if (leverage.isEmpty()) {
                String message = context.getString(R.string.introduce_leverage_value_error_text);
                view.showLeverageError(message);
                return false;
            }

            double maxLeverage = 0.0;
            double newLeverage = 0.0;
            // With one option or none, the maximum stays 0 and any value passes below.
            if (leverageOptions != null && leverageOptions.size() > 1) {
                try {
                    // Unparsable text sets newLeverage to -1, so once the max is parsed it fails
                    // the range check.
                    maxLeverage = Double.valueOf(leverageOptions.get(leverageOptions.size() - 1).replace("x", ""));
                    newLeverage = Double.valueOf(leverage);
                } catch (Exception e) {
                    newLeverage = -1.0;
                }
            }

            // No maximum available: accept any value
            if (maxLeverage == 0.0) {
                return true;
            }

            // Negative input fails without a message; only values above the maximum get one.
            if (newLeverage >= 0.0 && newLeverage <= maxLeverage) {
                valid = true;
            } else if (newLeverage > maxLeverage) {
                try {
                    String message = String.format(context.getString(R.string.max_leverage_value_error_text), Double.valueOf(maxLeverage));
                    view.showLeverageError(message);
                } catch (NumberFormatException e) {
                }
            }
        }
        return valid;
    }

    private void cancelOrderStatusCountdown() {
        if (pollCountdown != null) {
            pollCountdown.cancel();
            pollCountdown = null;
        }
    }

    /**
     * Accepts an indicator only if each setting is in range: periods 1 to 999, MACD fast below
     * slow, volume profile limit above 1000 up to 1e9, parabolic SAR step and maximum in (0, 999].
     * MACD 12, 26, 9 passes; 26, 12, 9 fails. Null, out-of-range and unlisted types return false,
     * and plain volume always passes.
     */
    private boolean isIndicatorValid(ChartIndicatorData indicator) {
        boolean valid = true;
        if (indicator != null) {
            if (indicator instanceof MovingAverageIndicator) {
                MovingAverageIndicator item = (MovingAverageIndicator) indicator;
                if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                    return valid;
                }
            } else if (indicator instanceof ExponentialAverageIndicator) {
                ExponentialAverageIndicator item = (ExponentialAverageIndicator) indicator;
                if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                    return valid;
                }
            } else if (indicator instanceof WeightedAverageIndicator) {
                WeightedAverageIndicator item = (WeightedAverageIndicator) indicator;
                if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                    return valid;
                }
            } else if (indicator instanceof BollingerBandsIndicator) {
                BollingerBandsIndicator item = (BollingerBandsIndicator) indicator;
                if (item.getPeriod() > 0 && item.getPeriod() <= 999 && item.getDeviation() > 0 && item.getDeviation() <= 999) {
                    return valid;
                }
            } else if (indicator instanceof ParabolicSarIndicator) {
                ParabolicSarIndicator item = (ParabolicSarIndicator) indicator;
                if (!(item.getStep() <= 0.0) && !(item.getStep() > 999.0) && !(item.getMaximum() <= 0.0) && !(item.getMaximum() > 999.0)) {
                    return valid;
                }
            } else if (indicator instanceof RsiIndicator) {
                RsiIndicator item = (RsiIndicator) indicator;
                if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                    return valid;
                }
            } else if (indicator instanceof MacdIndicator) {
                MacdIndicator item = (MacdIndicator) indicator;
                if (item.getFastPeriod() > 0 && item.getFastPeriod() <= 999 && item.getSlowPeriod() > 0 && item.getSlowPeriod() <= 999
                        && item.getSignalPeriod() > 0 && item.getSignalPeriod() <= 999 && item.getFastPeriod() < item.getSlowPeriod()) {
                    return valid;
                }
            } else if (indicator instanceof StochasticIndicator) {
                StochasticIndicator item = (StochasticIndicator) indicator;
                if (item.getKPeriod() > 0 && item.getKPeriod() <= 999 && item.getDPeriod() > 0 && item.getDPeriod() <= 999
                        && item.getSmoothing() > 0 && item.getSmoothing() <= 999) {
                    return valid;
                }
            } else if (indicator instanceof VolumeAverageIndicator) {
                VolumeAverageIndicator item = (VolumeAverageIndicator) indicator;
                if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                    return valid;
                }
            } else if (indicator instanceof IchimokuIndicator) {
                IchimokuIndicator item = (IchimokuIndicator) indicator;
                if (item.getConversionPeriod() > 0 && item.getConversionPeriod() <= 999 && item.getBasePeriod() > 0 && item.getBasePeriod() <= 999
                        && item.getSpanPeriod() > 0 && item.getSpanPeriod() <= 999 && item.getDisplacement() > 0 && item.getDisplacement() <= 999) {
                    return valid;
                }
            } else if (indicator instanceof KeltnerChannelIndicator) {
                KeltnerChannelIndicator item = (KeltnerChannelIndicator) indicator;
                if (item.getPeriod() > 0 && item.getPeriod() <= 999 && item.getAtrPeriod() > 0 && item.getAtrPeriod() <= 999) {
                    return valid;
                }
            } else {
                if (indicator instanceof VolumeIndicator) {
                    return valid;
                }
                if (indicator instanceof WilliamsRangeIndicator) {
                    WilliamsRangeIndicator item = (WilliamsRangeIndicator) indicator;
                    if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                        return valid;
                    }
                } else if (indicator instanceof AverageTrueRangeIndicator) {
                    AverageTrueRangeIndicator item = (AverageTrueRangeIndicator) indicator;
                    if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                        return valid;
                    }
                } else if (indicator instanceof CommodityChannelIndicator) {
                    CommodityChannelIndicator item = (CommodityChannelIndicator) indicator;
                    if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                        return valid;
                    }
                } else if (indicator instanceof AverageDirectionalIndicator) {
                    AverageDirectionalIndicator item = (AverageDirectionalIndicator) indicator;
                    if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                        return valid;
                    }
                } else if (indicator instanceof AroonIndicator) {
                    AroonIndicator item = (AroonIndicator) indicator;
                    if (item.getPeriod() > 0 && item.getPeriod() <= 999 && item.getSignalPeriod() > 0 && item.getSignalPeriod() <= 999) {
                        return valid;
                    }
                } else if (indicator instanceof MomentumIndicator) {
                    MomentumIndicator item = (MomentumIndicator) indicator;
                    if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                        return valid;
                    }
                } else if (indicator instanceof MoneyFlowIndicator) {
                    MoneyFlowIndicator item = (MoneyFlowIndicator) indicator;
                    if (item.getPeriod() > 0 && item.getPeriod() <= 999) {
                        return valid;
                    }
                } else if (indicator instanceof VolumeProfileIndicator) {
                    VolumeProfileIndicator item = (VolumeProfileIndicator) indicator;
                    if (item.getPeriod() > 0 && item.getPeriod() <= 999 && item.getVolumeLimit() > 1000 && item.getVolumeLimit() <= 1000000000) {
                        return valid;
                    }
                }
            }
        }
        return false;
    }

    private void cancelOrderFilledCountdown() {
        if (fetchCountdown != null) {
            fetchCountdown.cancel();
            fetchCountdown = null;
        }
    }

    private boolean isBalanceAvailable(String activeAccountType) {
        if (activeAccountType != null) {
            activeAccountType.equalsIgnoreCase("MARGIN");
            activeAccountType.equalsIgnoreCase("MARGIN_ISO");
            isFutures(accountType);
        }
        return false;
    }

    /**
     * Clears every per-market value and resets the form controls: prices, precisions, leverage,
     * position sides, chart markers and the one-shot default guards. In orderParams only the
     * trigger, stop and best-bid-offer keys are removed, so options such as execution type or
     * post-only stay.
     */
    private void resetForm() {
        triggerPrice = 0.0;
        stopPrice = 0.0;
        stopOcoPrice = 0.0;
        trailingOffsetPrice = 0.0;
        trailingOffsetPercent = 0.0;
        orderPrice = 0.0;
        orderTotal = 0.0;
        orderAmount = 0.0;
        futuresBalance = 0.0;
        pricePrecision = 0;
        amountPrecision = 0;
        selectedMarketIndex = -1;
        positionSide = "NONE";
        orderParams.remove("TRIGGER_PRICE");
        orderParams.remove("STOP_PRICE");
        orderParams.remove("BEST_BID_OFFER");
        view.setAdvancedOptionsVisible(false);
        leverageOptions.clear();
        leverageValue = 0.0;
        leverageLoaded = false;
        defaultPercentApplied = false;
        defaultPriceApplied = false;
        candleSubscription = false;
        tradeOrders.clear();
        positionSideOptions.clear();
        positionSideOptions.add("NONE");
        view.setPositionSides(positionSideOptions, 0);
        view.setLeverageLabel("1");
        view.setMarginMode("", baseCurrency, market);
        view.setUnitsLabel("");
        view.clearInputs();
        view.resetPriceFields();
        view.setFiatCurrency(feeCurrency);
        view.resetOptions();
        view.hideCreateMarginAccount();
        view.hideLoading();
    }

    /**
     * Removes the depth listener and empties the key even when nothing was registered, so the next
     * subscribe goes ahead.
     */
    private void unsubscribeOrderBook() {
        if (depthListener != null) {
            ExchangeManager.getInstance(context).removeDepthListener(depthListener);
            depthListener = null;
        }

        subscribedKey = "";
    }

    /**
     * Cancels the refresh timer. The ticker stream is dropped only with websockets on and the
     * presenter not detached.
     */
    private void stopRefresh() {
        if (purchaseManager.isWebSocketEnabled() && !detached) {
            unsubscribeTicker();
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void unsubscribeTicker() {
        ordersPresenter.removeTickerListener(null);
    }

    /**
     * The candle and linear tabs show the chart, drop the depth stream and make sure a refresh is
     * running.
     */
    private void showCandleChart() {
        unsubscribeOrderBook();
        setChartMode(true);
        if (!isRefreshTimerRunning()) startRefresh();
    }

    /**
     * Maps a +/- action to its handler; other values do nothing.
     */
    private void applyQuickAdjust(QuickAdjustType adjustType) {
        switch (adjustType) {
            case ADD_UNITS:
                onAddUnits();
                return;
            case REMOVE_UNITS:
                onRemoveUnits();
                return;
            case ADD_TRIGGER_PRICE:
                onAddTriggerPrice();
                return;
            case REMOVE_TRIGGER_PRICE:
                onRemoveTriggerPrice();
                return;
            case ADD_STOP_PRICE:
                onAddStopPrice();
                return;
            case REMOVE_STOP_PRICE:
                onRemoveStopPrice();
                return;
            case ADD_STOP_OCO_PRICE:
                onAddStopOcoPrice();
                return;
            case REMOVE_STOP_OCO_PRICE:
                onRemoveStopOcoPrice();
                return;
            case ADD_PRICE:
                onAddPrice();
                return;
            case REMOVE_PRICE:
                onRemovePrice();
                return;
            default:
                return;
        }
    }

    /**
     * Contract markets are exactly the FUT_COIN_M account type here.
     */
    private boolean isContractMarket() {
        return isCoinMFutures();
    }

    /**
     * Initialises the chart, indicator, orders and positions views, then the chart tabs.
     */
    private void setupViews() {
        view.initChartView();
        view.initIndicatorView();
        view.initOrdersView();
        view.initPositionsView();
        updateChartTabs();
    }

    /**
     * Futures accounts get the two-line buy-long label, others the plain buy label.
     */
    private void updateBuyButton(String selectedOrderType, String selectedAccountType) {
        String label = isFutures(accountType) ? context.getString(R.string.buy_long_two_lines)
                : context.getString(R.string.buy);
        view.setBuyButtonText(label, selectedAccountType);
    }

    /**
     * Shows the user name when a profile exists, otherwise the logged-out state.
     */
    private void updateUserInfo() {
        if (purchaseManager.hasUserProfile()) {
            String userName = purchaseManager.getUserName();
            view.showUserName(userName);
        } else {
            view.showLoggedOut();
        }
    }

    private void showOrderNotFilled() {
        view.showOrderMessage(context.getString(R.string.buy_order_placed_not_filled), true, true);
    }

    private void showDepthChart() {
        subscribeOrderBook();
        setChartMode(true);
    }

    /**
     * Shows the tab named by chartType. Candle and linear reload the indicator selections and
     * redraw candles, depth subscribes to the book, and orders and positions show their lists with
     * the saved sub-tab. Unknown types only update the tab header.
     */
    private void renderChartTab() {
        if (detached) return;

        if (chartType.equalsIgnoreCase("candle_stick")) {
            showCandleChart();
            mainIndicators = candleRepository.getMainIndicators();
            subIndicators = candleRepository.getSubIndicators();
            volumeIndicators = candleRepository.getVolumeIndicators();

            // Without indicators, all selections are blanked, which also hides the sub and volume
            // panels in renderCandles.
            if (indicatorsAvailable) {
                mainIndicators = candleRepository.getMainIndicators();
                subIndicators = candleRepository.getSubIndicators();
                volumeIndicators = candleRepository.getVolumeIndicators();
            } else {
                mainIndicators = "";
                subIndicators = "";
                volumeIndicators = "";
            }

            renderCandles(candles);
            // Chart markers are requested once per market; resetForm allows this again.
            if (!candleSubscription) loadChartTradeOrders();
        } else if (chartType.equalsIgnoreCase("linear")) {
            showLinearChart();
            if (indicatorsAvailable) {
                mainIndicators = candleRepository.getMainIndicators();
                subIndicators = candleRepository.getSubIndicators();
                volumeIndicators = candleRepository.getVolumeIndicators();
            } else {
                mainIndicators = "";
                subIndicators = "";
                volumeIndicators = "";
            }

            renderCandles(candles);
            if (!candleSubscription) loadChartTradeOrders();
        } else if (chartType.equalsIgnoreCase("depth")) {
            showDepthChart();
        } else if (chartType.equalsIgnoreCase("orders")) {
            showOrdersTab();
            view.showOrders(orderTabTitles, ordersTabIndex, subTab, baseCurrency, market);
        } else if (chartType.equalsIgnoreCase("positions")) {
            showPositionsTab();
            view.showPositions(closedTabs, positionsTabIndex, subTab, baseCurrency, market);
        }

        view.setChartTab(chartType, subTab);
    }

    private void showOrderPartiallyFilled() {
        view.showOrderMessage(context.getString(R.string.order_partially_filled), true, true);
    }

    private void showLinearChart() {
        unsubscribeOrderBook();
        setChartMode(true);
        if (!isRefreshTimerRunning()) startRefresh();
    }

    private void setChartMode(boolean visible) {
        if (view != null) view.setChartVisible(visible);
    }

    /**
     * Shows the base currencies again with the current one selected, or the first when it is
     * absent.
     */
    private void refreshBaseCurrencies() {
        Iterator<String> iterator = exchangeNames.iterator();
        int index = 0;
        while (iterator.hasNext() && !iterator.next().equalsIgnoreCase(baseCurrency)) {
            index++;
        }
        int selected = index < exchangeNames.size() ? index : 0;
        view.updateBaseCurrencies(exchangeNames, selected);
    }

    /**
     * Reads the open orders for the pair from the repository and shows them.
     */
    private void loadOpenOrders() {
        ArrayList<OrderSearchResult> openOrders = openOrdersRepository.getOpenOrders(baseCurrency, market, accountType);
        view.showOpenOrders(openOrders);
    }

    /**
     * Incremental redraw for later refresh ticks; it does not touch the indicator panels.
     */
    private void updateCandles(ArrayList<Candle> candleList) {
        view.showCandles(candleList, chartType, true);
        if (volumeVisible) {
            view.showVolume(candleList, true);
            showLastVolume();
        }

        if (indicatorsAvailable) {
            candleRepository.calculateIndicators(mainIndicators, candles, true, new ChartDataCallback() {
                @Override
                public void onResult(ArrayList<ChartIndicatorData> indicators) {
                    view.showMainIndicators(indicators, chartType, true);
                    resetMainIndicatorValues();
                }
            });
            if (secondaryVolumeVisible) {
                candleRepository.calculateIndicators(volumeIndicators, candles, false, new ChartDataCallback() {
                    @Override
                    public void onResult(ArrayList<ChartIndicatorData> indicators) {
                        view.showVolumeIndicators(candles, indicators, true);
                        resetVolumeIndicatorValues();
                    }
                });
            }
        }
    }

    /**
     * Load the base currencies of the current account type
     */
    private void loadExchanges() {
        // Cleared first so switching account types never mixes lists. MARGIN and MARGIN_ISO share
        // one list, and an unknown type leaves it empty.
        exchangeNames.clear();

        if (accountType.equalsIgnoreCase("EXCHANGE")) {
            for (String exchangeName : purchaseManager.getExchangeBaseCurrencies()) {
                exchangeNames.add(exchangeName);
            }
        } else if (accountType.equalsIgnoreCase("MARGIN")) {
            for (String exchangeName : purchaseManager.getMarginBaseCurrencies()) {
                exchangeNames.add(exchangeName);
            }
        } else if (accountType.equalsIgnoreCase("MARGIN_ISO")) {
            for (String exchangeName : purchaseManager.getMarginBaseCurrencies()) {
                exchangeNames.add(exchangeName);
            }
        } else if (accountType.equalsIgnoreCase("FUTURES")) {
            for (String exchangeName : purchaseManager.getFuturesBaseCurrencies()) {
                exchangeNames.add(exchangeName);
            }
        } else if (accountType.equalsIgnoreCase("FUT_COIN_M")) {
            for (String exchangeName : purchaseManager.getCoinFuturesBaseCurrencies()) {
                exchangeNames.add(exchangeName);
            }
        }
    }

    private void updateChartTabs() {
        view.setupChartTabs(chartType, subTab, exchangeIndex, indicatorsAvailable, false);
    }

    private void updateOrderOptions(String selectedOrderType) {
        view.updateCloseOption();
        view.updateReduceOnlyOption();
        view.updatePostOnlyOption();
    }

    /**
     * Loads the balance of the given currency into futuresBalance, or 0 on error. Non-futures
     * accounts show it as the quote balance, FUT_COIN_M shows it as the available balance, and
     * FUTURES shows nothing here.
     */
    private void loadBalance(String currency) {
        if (detached) return;

        ordersPresenter.getBalanceAsync(currency, baseCurrency, new BalanceCallback() {
            @Override
            public void onResult(double balance, ApiError error) {
                if (view != null) {
                    futuresBalance = 0.0;
                    if (error == null) {
                        futuresBalance = balance;
                    }
                    if (isFutures(accountType)) {
                        if (accountType.equalsIgnoreCase("FUT_COIN_M")) {
                            updateAvailableBalance();
                        }
                    } else {
                        view.showQuoteBalance(futuresBalance);
                    }
                }
            }
        });
    }

    /**
     * Shows or hides the sub-indicator and volume-indicator panels according to the selections,
     * and records the result in the visibility flags.
     */
    private void updateIndicatorPanels() {
        if (subIndicators != null && !subIndicators.isEmpty()) {
            view.showSubIndicatorChart();
            volumeVisible = true;
        } else {
            view.hideSubIndicatorChart();
            volumeVisible = false;
        }

        if (volumeIndicators != null && !volumeIndicators.isEmpty()) {
            view.showVolumeIndicatorChart();
            secondaryVolumeVisible = true;
        } else {
            view.hideVolumeIndicatorChart();
            secondaryVolumeVisible = false;
        }
    }

    private void showOrdersTab() {
        unsubscribeOrderBook();
        setChartMode(true);
    }

    /**
     * Builds the confirmation text from the order type's template, the amounts and the enabled
     * options, and shows it. Values print with amountFormat after half-down rounding at eight
     * places, so 0.5 shows as 0.50. Any failure falls back to the generic confirmation.
     */
    private void buildOrderConfirmation() {
        String coinForTotal = purchaseManager.getTotalCurrencyLabel(baseCurrency);
        boolean contractMarket = isContractMarket();
        String message;

        try {
            String optionsString = "";
            // Totals on contract markets show no currency.
            if (contractMarket) {
                coinForTotal = "";
            }

            String priceToDisplay = amountFormat.format(new BigDecimal(orderPrice).setScale(8, RoundingMode.HALF_DOWN));
            String stopToDisplay = amountFormat.format(new BigDecimal(stopPrice).setScale(8, RoundingMode.HALF_DOWN));
            String stopOcoToDisplay = amountFormat.format(new BigDecimal(stopOcoPrice).setScale(8, RoundingMode.HALF_DOWN));
            String trailingOffsetPriceToDisplay = amountFormat.format(new BigDecimal(trailingOffsetPrice).setScale(8, RoundingMode.HALF_DOWN));
            amountFormat.format(new BigDecimal(trailingOffsetPercent).setScale(8, RoundingMode.HALF_DOWN));
            amountFormat.format(new BigDecimal(triggerPrice).setScale(8, RoundingMode.HALF_DOWN));
            String totalToDisplay = FormatUtils.formatAmount(orderTotal, orderPrice, false, 8);

            String amountToDisplay = amountFormat.format(new BigDecimal(orderAmount).setScale(8, RoundingMode.HALF_DOWN));
            String orderTotalString = " " + String.format(context.getString(R.string.for_a_total_of_text), totalToDisplay, coinForTotal);

            boolean bbo = isBestBidOffer();

            String marketName = market;

            // Coin-margined futures show the contracts label; others show the symbol name when it
            // is known, else the raw market.
            if (isCoinMFutures()) {
                marketName = "(" + context.getString(R.string.contracts) + ")";
            } else {
                if (symbolInfo != null) {
                    marketName = symbolInfo.getSymbolName();
                }
            }

            String returnString = "";
            if (orderType.equalsIgnoreCase("limit")) {
                returnString = String.format(context.getString(R.string.order_type_buy_limit_confirmation_text), amountToDisplay, marketName, priceToDisplay, coinForTotal, orderTotalString);
            } else if (orderType.equalsIgnoreCase("market") || bbo) {
                returnString = String.format(context.getString(R.string.order_type_buy_market_confirmation_text), amountToDisplay, marketName, orderTotalString);
            } else if (orderType.equalsIgnoreCase("stop-loss")) {
                returnString = String.format(context.getString(R.string.order_type_buy_stop_loss_confirmation_text), amountToDisplay, marketName, priceToDisplay, coinForTotal, orderTotalString);
            } else if (orderType.equalsIgnoreCase("take-profit")) {
                returnString = String.format(context.getString(R.string.order_type_buy_take_profit_confirmation_text), amountToDisplay, marketName, priceToDisplay, coinForTotal, orderTotalString);
            } else if (orderType.equalsIgnoreCase("settle-position")) {
                returnString = String.format(context.getString(R.string.order_type_buy_settle_confirmation_text), amountToDisplay, marketName, priceToDisplay, coinForTotal, orderTotalString);
            } else if (orderType.equalsIgnoreCase("")) {
                String triggerToDisplay = amountFormat.format(new BigDecimal(triggerPrice).setScale(8, RoundingMode.HALF_DOWN));
                returnString = String.format(context.getString(R.string.order_type_buy_conditional_limit_confirmation_text), amountToDisplay, marketName, priceToDisplay, coinForTotal, triggerToDisplay);
            } else if (orderType.equalsIgnoreCase("")) {
                String triggerToDisplay = amountFormat.format(new BigDecimal(triggerPrice).setScale(8, RoundingMode.HALF_DOWN));
                returnString = String.format(context.getString(R.string.order_type_buy_conditional_market_confirmation_text), amountToDisplay, marketName, triggerToDisplay);
            } else if (orderType.equalsIgnoreCase("stop-loss-limit")) {
                returnString = String.format(context.getString(R.string.order_type_buy_stop_loss_limit_confirmation_text), amountToDisplay, marketName, priceToDisplay, stopToDisplay);
            } else if (orderType.equalsIgnoreCase("take-profit-limit")) {
                returnString = String.format(context.getString(R.string.order_type_buy_take_profit_limit_confirmation_text), amountToDisplay, marketName, priceToDisplay, stopToDisplay);
            } else if (orderType.equalsIgnoreCase("")) {
                returnString = String.format(context.getString(R.string.order_type_buy_trailing_stop_confirmation_text), amountToDisplay, marketName, trailingOffsetPriceToDisplay);
            } else if (orderType.equalsIgnoreCase("")) {
                returnString = String.format(context.getString(R.string.order_type_buy_oco_limit_confirmation_text), amountToDisplay, marketName, priceToDisplay, stopToDisplay, stopOcoToDisplay);
            }

            // Each enabled option adds a dash line. With post only and hidden both on, the block
            // reads the options title, then two lines.
            if (orderParams != null) {
                if (orderParams.containsKey("CLOSE") && orderParams.get("CLOSE").equalsIgnoreCase("true")) {
                    optionsString = "- " + context.getString(R.string.close).replace("\n", " ") + "\n";
                }

                if (orderParams.containsKey("POST_ONLY") && orderParams.get("POST_ONLY").equalsIgnoreCase("true")) {
                    optionsString = optionsString + "- " + context.getString(R.string.post_only_text).replace("\n", " ") + "\n";
                }

                if (orderParams.containsKey("REDUCE_ONLY") && orderParams.get("REDUCE_ONLY").equalsIgnoreCase("true")) {
                    optionsString = optionsString + "- " + context.getString(R.string.reduce_only_text).replace("\n", " ") + "\n";
                }

                if (orderParams.containsKey("HIDDEN") && orderParams.get("HIDDEN").equalsIgnoreCase("true")) {
                    optionsString = optionsString + "- " + context.getString(R.string.hidden_text).replace("\n", " ") + "\n";
                }

                if (orderParams.containsKey("CLOSE_ON_TRIGGER") && orderParams.get("CLOSE_ON_TRIGGER").equalsIgnoreCase("true")) {
                    optionsString = optionsString + "- " + context.getString(R.string.close_on_trigger_text).replace("\n", " ") + "\n";
                }

                if (orderParams.containsKey("BEST_BID_OFFER") && orderParams.get("BEST_BID_OFFER").equalsIgnoreCase("true")) {
                    optionsString = optionsString + "- " + context.getString(R.string.best_bid_offer_text).replace("\n", " ") + "\n";
                }
            }

            // The options block is separated by a blank line only when at least one option is on.
            message = returnString + (!optionsString.isEmpty() ? "\n\n" + context.getString(R.string.options) + ":\n" + optionsString : optionsString);
        } catch (Exception ex) {
            message = context.getString(R.string.order_type_buy_generic_confirmation_text);
        }
        view.showOrderConfirmation(message);
    }

    /**
     * Loads the base currency balance into spotBalance, or 0 on error, shows it and applies the
     * one-shot default percent. FUT_COIN_M shows 0 without making any request.
     */
    private void loadBaseBalance() {
        if (isCoinMFutures()) {
            view.showSpotBalance(0.0, null);
            return;
        }

        // Captured so the label matches the currency requested, even if the base changes before
        // the reply.
        final String currency = baseCurrency;
        ordersPresenter.getBalanceAsync(currency, market, new BalanceCallback() {
            @Override
            public void onResult(double balance, ApiError error) {
                if (error == null) {
                    spotBalance = balance;
                } else {
                    spotBalance = 0.0;
                }
                String currencyLabel = purchaseManager.getTotalCurrencyLabel(currency);
                view.showSpotBalance(spotBalance, currencyLabel);
                applyDefaultPercent();
            }
        });
    }

    /**
     * The positions tab hides the chart and drops the depth stream.
     */
    private void showPositionsTab() {
        unsubscribeOrderBook();
        setChartMode(false);
    }

    /**
     * Sends the order with the current amount, price, type, side and params. NOTIONAL is the total
     * truncated to eight decimals, so 12.3456789012 becomes 12.3456789. A broker account without a
     * login stops here with a prompt.
     */
    private void placeOrder() {
        double amount = orderAmount;
        try {
            String notional = totalFormat.format(new BigDecimal(orderTotal).setScale(8, RoundingMode.HALF_DOWN));
            orderParams.put("NOTIONAL", notional);
        } catch (Exception e) {
        }

        boolean brokerLoginRequired = purchaseManager.hasBrokerAccount();
        boolean userLoggedIn = purchaseManager.isLoggedIn();
        if (brokerLoginRequired && !userLoggedIn) {
            view.hideLoading();
            view.hideOrderFilled();
            showBrokerLoginRequired();
            return;
        }

        // Marks the order as in flight, so the matching created or filled event resets the form.
        orderSubmitted = true;
        ordersPresenter.placeOrderInfo(baseCurrency, market, amount, orderPrice, false, orderType, positionSide, orderParams, new PlaceOrderCallback() {
            @Override
            public void onResult(OrderInfo2 order, ApiError error) {
                if (view != null) {
                    if (error == null) {
                        String orderId = order != null ? order.getOrderId() : null;
                        // On success, the fill check runs only when isAuthenticated returns false
                        // for the new id.
                        if (!ordersPresenter.isAuthenticated(orderId, accountType)) {
                            checkOrderFilled(order);
                        }
                    } else {
                        // These two codes also raise the activity snackbar. Every error shows a
                        // message and clears orderSubmitted.
                        if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") || error.getCode().equalsIgnoreCase("ERROR_CODE_0503")) {
                            showRateLimit(error.getMessage());
                        }

                        String message = error.getMessage();
                        if (message != null && !message.isEmpty()) {
                            // Two known server texts map to local messages, and an empty text uses
                            // the generic error.
                            if (message.equalsIgnoreCase("APIKEY_INVALID")) {
                                message = context.getString(R.string.invalid_api_keys_error);
                            } else if (message.equalsIgnoreCase("DUST_TRADE_DISALLOWED_MIN_VALUE_50K_SAT")) {
                                message = context.getString(R.string.min_transaction_50k_sat_error);
                            }
                        } else {
                            message = context.getString(R.string.generic_error);
                        }
                        view.showOrderMessage(message, false, false);
                        orderSubmitted = false;
                    }
                }
            }

            @Override
            public void onBrokerResult(BrokerOrderInfo result) {
                view.hideLoading();
                view.hideOrderFilled();
                view.showBrokerOrderInfo(result);
                if (result != null && result.isSuccessful()) {
                    loadBalance(market);
                    loadBaseBalance();
                    resetOrderValues();
                    startOrderStatusCountdown();
                }
            }
        });
    }

    private void openSideMenu() {
        view.openSideMenu();
    }

    /**
     * Sets the sign of each preset list from the current orderType and shows or hides the lists;
     * the argument is only null-checked. Limit and take-profit types get minus offsets, stop-loss
     * types get plus, and market gets none. A stop-loss preset of +5% at ask 200 later gives 210.
     */
    private void updatePricePresets(String selectedOrderType) {
        if (selectedOrderType != null) {
            boolean isLimit = orderType.equalsIgnoreCase("limit");
            boolean showPresets = true;
            boolean priceUp = false;
            boolean triggerUp;
            boolean stopUp;
            boolean stopOcoUp;
            if (!isLimit) {
                if (!orderType.equalsIgnoreCase("market")) {
                    if (!orderType.equalsIgnoreCase("stop-loss")) {
                        if (orderType.equalsIgnoreCase("take-profit") || orderType.equalsIgnoreCase("settle-position")) {
                            triggerUp = false;
                            stopUp = false;
                            stopOcoUp = false;
                        } else if (orderType.equalsIgnoreCase("")) {
                            triggerUp = false;
                            priceUp = true;
                            stopUp = false;
                            stopOcoUp = false;
                        } else if (orderType.equalsIgnoreCase("")) {
                            triggerUp = false;
                            stopUp = false;
                            stopOcoUp = false;
                        } else if (!orderType.equalsIgnoreCase("stop-loss-limit")) {
                            if (orderType.equalsIgnoreCase("take-profit-limit")) {
                                triggerUp = false;
                                stopUp = false;
                                stopOcoUp = false;
                            } else if (!orderType.equalsIgnoreCase("") && orderType.equalsIgnoreCase("")) {
                                triggerUp = true;
                                stopUp = true;
                                stopOcoUp = true;
                            } else {
                                triggerUp = false;
                                showPresets = false;
                                stopUp = false;
                                stopOcoUp = false;
                            }
                        } else {
                            triggerUp = true;
                            priceUp = true;
                            stopUp = true;
                            stopOcoUp = true;
                        }
                    } else {
                        triggerUp = true;
                        priceUp = true;
                        stopUp = true;
                        stopOcoUp = true;
                    }
                } else {
                    triggerUp = false;
                    showPresets = false;
                    stopUp = false;
                    stopOcoUp = false;
                }
            } else {
                triggerUp = false;
                stopUp = false;
                stopOcoUp = false;
            }

            if (showPresets) {
                String priceSign = priceUp ? "+" : "-";
                pricePresets.clear();
                pricePresets.add(priceSign + "1%");
                pricePresets.add(priceSign + "2%");
                pricePresets.add(priceSign + "3%");
                pricePresets.add(priceSign + "5%");
                pricePresets.add(priceSign + "10%");

                String triggerSign = triggerUp ? "+" : "-";
                triggerPresets.clear();
                triggerPresets.add(triggerSign + "1%");
                triggerPresets.add(triggerSign + "2%");
                triggerPresets.add(triggerSign + "3%");
                triggerPresets.add(triggerSign + "5%");
                triggerPresets.add(triggerSign + "10%");

                String stopSign = stopUp ? "+" : "-";
                stopPresets.clear();
                stopPresets.add(stopSign + "1%");
                stopPresets.add(stopSign + "2%");
                stopPresets.add(stopSign + "3%");
                stopPresets.add(stopSign + "5%");
                stopPresets.add(stopSign + "10%");

                String stopOcoSign = stopOcoUp ? "+" : "-";
                stopOcoPresets.clear();
                stopOcoPresets.add(stopOcoSign + "1%");
                stopOcoPresets.add(stopOcoSign + "2%");
                stopOcoPresets.add(stopOcoSign + "3%");
                stopOcoPresets.add(stopOcoSign + "5%");
                stopOcoPresets.add(stopOcoSign + "10%");

                view.setPricePresets(pricePresets, triggerPresets, stopPresets, stopOcoPresets);
                view.showPricePresets();
                view.showTriggerPresets();
                view.showStopPresets();
                view.showStopOcoPresets();
            } else {
                view.hidePricePresets();
                view.hideTriggerPresets();
                view.hideStopPresets();
                view.hideStopOcoPresets();
            }
        } else {
            view.hidePricePresets();
            view.hideTriggerPresets();
            view.hideStopPresets();
            view.hideStopOcoPresets();
        }
    }

    public void updateFavoriteState() {
        if (view != null) view.updateFavoriteIcon();
    }

    /**
     * Resets the form view before any market is chosen: the market is emptied and the pickers,
     * inputs and options are set up.
     */
    private void initForm() {
        autoRefresh = purchaseManager.isPriceAutoRefresh();

        market = "";
        formReset = false;

        view.setPercentPresets(percentPresets);
        view.setOrderTypes(orderTypeLabels, 0);
        view.resetPriceInput();
        if (isFutures(accountType)) view.setPositionSides(positionSideOptions, 0);
        view.setupTriggerTypes();
        view.hideTrailingOffset();
        view.setupExecutionTypes();
        view.setupSideEffects();
        view.setOrderParams(orderParams);
        updateOrderOptions(orderType);
        view.updateOrderForm();
        view.finishFormSetup();
    }

    /**
     * Loads candles for the current interval. With candlesLoaded false, the whole chart tab is
     * redrawn and open orders are reloaded; with true, only the chart is updated. A reply for an
     * interval that is no longer selected is dropped.
     */
    private void loadCandles(final boolean candlesLoaded) {
        final String interval = orderTypeName;
        candleRepository.loadCandles(baseCurrency, market, interval, accountType, new CandleCallback() {
            @Override
            public void onResult(ArrayList<Candle> loadedCandles, ApiError error) {
                if (interval.equalsIgnoreCase(orderTypeName)) {
                    candles = loadedCandles;
                    // Cached indicator values belong to the old candles, so they are discarded.
                    candleRepository.resetIndicatorCache();
                    if (candlesLoaded) {
                        updateCandles(loadedCandles);
                    } else {
                        renderChartTab();
                        loadOpenOrders();
                    }
                }
            }
        });
    }

    private void resetMainIndicatorValues() {
        showMainIndicatorValues(-1);
    }

    /**
     * Restores the saved base currency, symbol and chart tab, sets up the form and views, then
     * selects the default market. A saved closed sub-tab selects index 1.
     */
    public void start() {
        baseCurrency = purchaseManager.getSavedBaseCurrency();
        symbol = purchaseManager.getSavedSymbol();
        symbolInfo = ordersPresenter.getMarketInfo(baseCurrency, symbol, accountType);
        chartType = purchaseManager.getSavedChartType();
        subTab = purchaseManager.getSavedChartSubTab();
        if (chartType.equalsIgnoreCase("orders") && subTab.equalsIgnoreCase("closed_orders")) {
            ordersTabIndex = 1;
        } else if (chartType.equalsIgnoreCase("positions") && subTab.equalsIgnoreCase("closed_positions")) {
            positionsTabIndex = 1;
        }
        initForm();
        if (isLeverageSupported()) {
            view.showLeverageSection();
        } else {
            view.hideLeverageSection();
        }
        setupViews();
        updateBuyButton(orderType, accountType);
        view.initListeners();
        // initForm runs first, so market is empty when the default market is applied and the
        // market counts as a change.
        setupDefaultMarket();
        // The first onResume after start skips its balance reload.
        justStarted = true;
    }

    public void closePositionModeDialog() {
        view.hidePositionModeDialog();
    }

    public void onSupportClicked() {
        String url = purchaseManager.getSupportUrl();
        MainNavigator.openUrl(activity, url);
    }

    /**
     * Detaches first, so callbacks arriving during or after the pause drop their results. It then
     * drops the book stream and, if a market is loaded, the refresh.
     */
    public void onPause() {
        detached = true;
        unsubscribeOrderBook();
        if (loaded) {
            stopRefresh();
        }
        setChartMode(true);
    }

    public void refreshOpenOrders() {
        loadOpenOrders();
    }

    public void clearSession() {
        purchaseManager.clearSavedMarket();
        ordersPresenter.clearData();
    }

    public void closeOrderStatus() {
        view.hideOrderStatus();
    }

    /**
     * Rounds a new price to the pair's step and precision, stores it, then recomputes the total or
     * the amount. An empty total with a percent set reapplies the percent, an amount-driven form
     * recomputes the total, and a total-driven one recomputes the amount: total 100 at price 25
     * gives amount 4.
     */
    public void setOrderPrice(double newPrice) {
        double price = newPrice;
        // Round the price to the allowed price step
        try {
            // A positive multiple floors the price to it: multiple 5 turns 123 into 120.
            int multiple = ordersPresenter.getAmountDecimals(baseCurrency, market, price);
            if (multiple > 0) {
                BigDecimal rangeValue = new BigDecimal(multiple).setScale(10, RoundingMode.HALF_DOWN);
                price = new BigDecimal(price).setScale(10, RoundingMode.HALF_DOWN).divideToIntegralValue(rangeValue)
                        .multiply(rangeValue).doubleValue();
            }

            price = Double.valueOf(FormatUtils.roundToDecimals(price, ordersPresenter.getPricePrecisionFor(baseCurrency, market, price, accountType)));
            view.setOrderPrice(price);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored even when rounding failed, in which case the price is stored unrounded.
        orderPrice = price;

        boolean updateTotal = !fromPercent;

        // Market orders with best-bid-offer support keep their total.
        if (orderType.equalsIgnoreCase("market") && isBestBidOfferSupported()) {
            updateTotal = false;
        }

        // A percent with no total yet, e.g. after a reset, is applied again without moving the
        // slider.
        int percent = presetPercent;
        if (percent > 0 && orderTotal == 0.0) {
            applyPercent(percent, false);
        } else if (updateTotal) {
            if (!skipAmount) {
                setOrderTotal(calculateTotal(orderPrice, orderAmount), false);
            }
        } else if (!amountFixed && fromPercent) {
            setOrderAmount(calculateAmount(orderPrice, orderTotal), false);
        }

        /* Update the position of the slider to reflect the new order price set on the form */
        if (isCoinMFutures()) {
            double balance = spotBalance;
            if (FormatUtils.isCoinMarginedMarket(accountType)) {
                balance = futuresBalance;
            }

            // The slider position is the total over the balance in percent: 0.5 of 2 gives 25.
            float positionValue = balance > 0.0 ? (float) (orderTotal / balance * 100.0) : orderPrice > 0.0 ? 101.0F : 0.0F;

            // Disabled around the update so the slider's change callback ignores this echo.
            percentUpdatesEnabled = false;
            view.setPercentSlider(positionValue);
            percentUpdatesEnabled = true;
        }
    }

    /**
     * Restores the market text, and clears the inputs when no valid market is loaded or a reload
     * is running.
     */
    public void onMarketPickerClosed() {
        view.closeMarketPicker();
        view.hideMarketSearch();
        view.hideKeyboard();
        view.setMarketText(market);
        if (market == null || market.isEmpty() || formReset || refreshing) {
            view.clearInputs();
        }
    }

    public void onOrderFilledClosed() {
        cancelOrderFilledCountdown();
        view.hideOrderFilled();
    }

    /**
     * Applies a signed percent to the ask: -2% at ask 50 gives 49. Out-of-range positions are
     * ignored.
     */
    public void onPricePresetSelected(int position) {
        if (pricePresets != null && pricePresets.size() > position) {
            double percent = Double.valueOf(pricePresets.get(position).replace("%", ""));
            setOrderPrice(askPrice * (percent + 100.0) / 100.0);
            hideKeyboardDelayed();
        }
    }

    /**
     * Reloads the leverage options for the pair, opens the dialog with the current value to two
     * places and highlights its option.
     */
    public void onLeverageClicked() {
        ArrayList<String> options = apiService.queryList(baseCurrency, market);
        String currentLeverage = priceFormat.format(new BigDecimal(leverageValue).setScale(2, RoundingMode.HALF_DOWN));
        leverageOptions.clear();
        leverageOptions.addAll(options);
        view.showLeverageDialog(leverageOptions, currentLeverage);
        selectLeverage(leverageValue);
    }

    /**
     * Sends the leverage to the exchange. On success it stores and shows the leverage, with 0
     * shown as cross, and redraws the margin mode label. Errors show, in order of precedence, a
     * connection message, an API key message, the server text or a generic message.
     */
    public void updateLeverage(final String updatedNewLeverage) {
        view.showLeverageUpdating();
        apiService.setLeverage(updatedNewLeverage, baseCurrency, market, "LONG", marginType, new LeverageCallback() {
            @Override
            public void onResult(ApiError error) {
                if (view != null && !detached) {
                    view.hideLeverageUpdating();

                    if (error != null) {
                        String errorDescr;
                        if (!NetworkMonitor.getInstance(context).isConnected()) {
                            /* No internet access */
                            errorDescr = context.getString(R.string.connection_error);
                        } else if (!!ordersPresenter.hasMissingCredentials()) {
                            errorDescr = context.getString(R.string.update_leverage_api_keys_error_text);
                        } else {
                            errorDescr = error.getMessage();
                            if (errorDescr == null || errorDescr.isEmpty()) {
                                errorDescr = context.getString(R.string.update_leverage_generic_error_text);
                            }
                        }

                        view.showLeverageError(errorDescr);
                    } else {
                        view.hideLeverageDialog();

                        try {
                            // A value that does not parse leaves the stored leverage unchanged,
                            // while the label still shows the text.
                            leverageValue = Double.valueOf(updatedNewLeverage);
                            positionSide = updatedNewLeverage;
                        } catch (Exception e) {
                        }

                        String levForDisplay = updatedNewLeverage != null && updatedNewLeverage.equalsIgnoreCase("0")
                                ? context.getString(R.string.cross_reduced_upper) : updatedNewLeverage;
                        // Update the leverage value
                        view.setLeverageLabel(levForDisplay);

                        String marginModeString = marginType.equalsIgnoreCase("ISOLATED")
                                ? context.getString(R.string.isolated_reduced_upper)
                                : marginType.equalsIgnoreCase("CROSS")
                                ? context.getString(R.string.cross_reduced_upper)
                                : marginType;

                        view.setMarginMode(marginModeString, baseCurrency, market);
                    }
                }
            }
        });
    }

    /**
     * Parses plain text with a dot decimal separator. NaN, infinity and unparsable text are
     * ignored.
     */
    public void onPriceChanged(String newPrice) {
        if (newPrice != null) {
            try {
                double parseDouble = Double.parseDouble(newPrice);
                if (!Double.isNaN(parseDouble) && !Double.isInfinite(parseDouble)) {
                    setOrderPrice(parseDouble);
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    public void onCreateMarginAccountClicked() {
        createMarginIsoAccount(baseCurrency, market);
    }

    public void onMarginTypeClicked() {
        view.showMarginTypeDialog(marginType);
    }

    /**
     * Requests the margin type change; marginType changes only on success. Errors follow the same
     * precedence as leverage updates.
     */
    public void updateMarginType(final String desiredNewMarginType) {
        /* Disable the margin type while we change it */
        view.showMarginTypeUpdating();

        apiService.sendFeedback(desiredNewMarginType, baseCurrency, market, new FeedbackCallback() {
            @Override
            public void onResult(ApiError error) {
                if (view != null && !detached) {
                    /* Enable the margin button */
                    view.hideMarginTypeUpdating();

                    if (error != null) {
                        String errorDescr;
                        if (!NetworkMonitor.getInstance(context).isConnected()) {
                            /* No internet access */
                            errorDescr = context.getString(R.string.connection_error);
                        } else if (!!ordersPresenter.hasMissingCredentials()) {
                            errorDescr = context.getString(R.string.margin_type_api_keys_invalid_error);
                        } else {
                            errorDescr = error.getMessage();
                            if (errorDescr == null || errorDescr.isEmpty()) {
                                errorDescr = context.getString(R.string.margin_type_update_error);
                            }
                        }

                        view.showMarginError(errorDescr);
                    } else {
                        marginType = desiredNewMarginType;

                        String marginModeString = marginType.equalsIgnoreCase("ISOLATED")
                                ? context.getString(R.string.isolated_reduced_upper)
                                : marginType.equalsIgnoreCase("CROSS")
                                ? context.getString(R.string.cross_reduced_upper)
                                : marginType;

                        view.setMarginMode(marginModeString, baseCurrency, market);
                        view.hideMarginTypeDialog();
                    }
                }
            }
        });
    }

    public void onFavoritesClicked() {
        EventTracker.logEvent(context, "favorite_menu_item_clicked");
        MainNavigator.openFavorites(activity, 2001);
    }

    public void onMenuClicked() {
        updateUserInfo();
        openSideMenu();
    }

    /**
     * Requests the account position mode. Success stores it, shows the ONE_SIDED or HEDGE label,
     * and refreshes the order options.
     */
    public void updatePositionMode(final String updatedPositionMode) {
        view.showPositionModeUpdating();

        apiService.setPositionMode(updatedPositionMode, new PositionModeCallback() {
            @Override
            public void onResult(ApiError error) {
                if (view != null && !detached) {
                    view.hidePositionModeUpdating();

                    if (error != null) {
                        String errorDescr;
                        if (!NetworkMonitor.getInstance(context).isConnected()) {
                            /* No internet access */
                            errorDescr = context.getString(R.string.connection_error);
                        } else if (!!ordersPresenter.hasMissingCredentials()) {
                            errorDescr = context.getString(R.string.position_mode_api_keys_invalid_error);
                        } else {
                            errorDescr = error.getMessage();
                            if (errorDescr == null || errorDescr.isEmpty()) {
                                errorDescr = context.getString(R.string.position_mode_update_error);
                            }
                        }

                        view.showPositionModeError(errorDescr);
                    } else {
                        positionMode = updatedPositionMode;

                        String positionModeString = positionMode.equalsIgnoreCase("ONE_SIDED")
                                ? context.getString(R.string.one_sided)
                                : positionMode.equalsIgnoreCase("HEDGE")
                                ? context.getString(R.string.hedge) : positionMode;

                        view.setPositionMode(positionModeString);
                        view.hidePositionModeDialog();
                        updateOrderOptions(orderType);
                    }
                }
            }
        });
    }

    /**
     * Converts a total to fiat with the pair's rate: rate 2 and total 50 give 100. On a
     * coin-margined contract market, the result is divided by the converted price when that price
     * is positive, so a price of 4 turns 100 into 25.
     */
    public double getFiatValue(double transactionTotal, double atPrice) {
        double fiatValue = fiatRateLoader.convertAmount(baseCurrency, market) * transactionTotal;

        if (isContractMarket()) {
            double markPrice = ordersPresenter.convertAmount(atPrice, baseCurrency, market);
            boolean coinMargined = FormatUtils.isCoinMarginedMarket(accountType);
            if (markPrice > 0.0 && coinMargined) {
                fiatValue /= markPrice;
            }
        }

        return fiatValue;
    }

    public void onOrderFilledDetailClicked() {
        cancelOrderFilledCountdown();
        view.showFilledOrderDetail();
    }

    public void onPositionModeClicked() {
        view.showPositionModeDialog(positionMode);
    }

    /**
     * Applies a signed percent to the ask and passes it through the stop-OCO handler: +3% at ask
     * 100 gives 103.
     */
    public void onStopOcoPresetSelected(int position) {
        if (stopOcoPresets != null && stopOcoPresets.size() > position) {
            double percent = Double.valueOf(stopOcoPresets.get(position).replace("%", ""));
            double price = askPrice * (percent + 100.0) / 100.0;
            onStopOcoPriceChanged(stepFormat.format(price));
            hideKeyboardDelayed();
        }
    }

    /**
     * Total of an amount at a rate; contract markets convert the rate first, and a zero rate skips
     * the conversion. Rate 25 and amount 4 give 100.
     */
    public double calculateTotal(double rate, double amountVal) {
        return isContractMarket() && rate > 0.0 ? ordersPresenter.convertAmount(rate, baseCurrency, market) * amountVal : rate * amountVal;
    }

    /**
     * Lowers the price by one step, never below 0: price 0.005 with step 0.01 becomes 0.
     */
    public void onRemovePrice() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        orderPrice = Math.max(0.0, orderPrice - increment);
        onPriceChanged(rawFormat.format(orderPrice));
        view.onPriceAdjusted();
    }

    /**
     * Reads the settings again, refreshes the base list and, 2 s later, the markets. When the view
     * is shown, it restarts the price refresh for a loaded market, resubscribes the book on the
     * depth tab, reloads orders and balances, and redraws the chart tab.
     */
    public void onResume() {
        boolean wasJustStarted = justStarted;
        justStarted = false;
        autoRefresh = purchaseManager.isPriceAutoRefresh();
        exchangeIndex = purchaseManager.getExchangeIndex();
        orderTypeName = ExchangeNames.NAMES[exchangeIndex];
        refreshBaseCurrencies();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMarkets();
            }
        }, 2000L);
        updateFavoriteState();
        if (!view.isHidden()) {
            // Skipped right after start, which has just loaded balances through the default
            // market.
            if (!wasJustStarted) {
                if (market != null && !market.isEmpty()) {
                    loadBalance(market);
                }
            }
            if (loaded) {
                // Set to false so the first candle result redraws the tab.
                candleRefreshed = false;
                startRefresh();
            }
            if (market != null && !market.isEmpty() && chartType.equalsIgnoreCase("depth")) {
                subscribeOrderBook();
            }
            if (loaded) {
                if (market != null && !market.isEmpty()) {
                    loadOpenOrders();
                }
            }
            refreshExtraInfo();
            renderChartTab();
            loadBaseBalance();
        }
        feeCurrency = purchaseManager.getFiatCurrency();
        if (purchaseManager.isNoticeVisible()) {
            view.showHeaderNotice();
        } else {
            view.hideHeaderNotice();
        }
    }

    /**
     * Parses, rounds and stores the second stop price, then writes its eight-decimal string into
     * orderParams.
     */
    public void onStopOcoPriceChanged(String newStopOcoPrice) {
        if (newStopOcoPrice != null) {
            // Unparsable text stores 0.
            double newStopOcoPriceValue = 0.0;
            try {
                newStopOcoPriceValue = Double.parseDouble(newStopOcoPrice);
            } catch (NumberFormatException ex) {
            }

            stopOcoPrice = newStopOcoPriceValue;

            try {
                // A positive multiple floors the value to it before the precision truncation.
                int pot = ordersPresenter.getAmountDecimals(baseCurrency, market, newStopOcoPriceValue);
                if (pot > 0) {
                    BigDecimal potB = new BigDecimal(pot).setScale(10, RoundingMode.HALF_DOWN);
                    stopOcoPrice = new BigDecimal(stopOcoPrice).setScale(10, RoundingMode.HALF_DOWN).divideToIntegralValue(potB)
                            .multiply(potB).doubleValue();
                }

                // Truncates to the market's price precision with a pattern of pp '#' digits. With
                // pp = 2 the pattern is "#.##" and 12.3456 becomes 12.34. With pp = 0 it is "#",
                // which yields 12. The result is parsed back with the same formatter, so the
                // locale's separator is read correctly.
                int pp = ordersPresenter.getPricePrecisionFor(baseCurrency, market, stopOcoPrice, accountType);

                StringBuilder patternBuilder = new StringBuilder();
                for (int i = 0; i < pp; i++) {
                    patternBuilder.append("#");
                }
                String patternCases = patternBuilder.toString();
                String pattern = "#" + (!patternCases.isEmpty() ? "." + patternCases : patternCases);

                BigDecimal orderPriceBd = new BigDecimal(stopOcoPrice).setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                formatter.setRoundingMode(RoundingMode.DOWN);
                formatter.applyPattern(pattern);

                stopOcoPrice = formatter.parse(formatter.format(orderPriceBd)).doubleValue();
                view.setStopOcoPrice(stopOcoPrice);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String stopOcoString = totalFormat.format(new BigDecimal(stopOcoPrice).setScale(8, RoundingMode.HALF_DOWN));
            orderParams.put("STOP_OCO_PRICE", stopOcoString);
        }
    }

    /**
     * Best bid offer locks the price input, and the ticker then keeps the price at the ask.
     */
    public void onBestBidOfferChanged(boolean enabled) {
        if (enabled) {
            orderParams.put("BEST_BID_OFFER", "true");
            view.disablePriceInput();
            view.hidePriceAdjustButtons();
            view.hideKeyboard();
        } else {
            orderParams.put("BEST_BID_OFFER", "false");
            view.enablePriceInput();
            view.showPriceAdjustButtons();
        }
    }

    /**
     * Amount for a total at a rate: total 100 at 25 gives 4. Contract markets convert the rate
     * first, and a zero rate gives 0 instead of dividing.
     */
    public double calculateAmount(double rate, double amountVal) {
        if (isContractMarket()) {
            rate = ordersPresenter.convertAmount(rate, baseCurrency, market);
        }

        if (rate == 0.0) {
            return 0.0;
        }

        return amountVal / rate;
    }

    /**
     * Lowers the second stop price by one step, never below 0.
     */
    public void onRemoveStopOcoPrice() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        stopOcoPrice = Math.max(0.0, stopOcoPrice - increment);
        onStopOcoPriceChanged(rawFormat.format(stopOcoPrice));
        view.onStopOcoPriceAdjusted();
    }

    /**
     * Switches to a valid pair: it resets the form, stops the refresh and the book stream, stores
     * the pair, then loads balances and the market and redraws the chart. An invalid pair only
     * shows a message and keeps the current state.
     */
    public void selectMarket(String fromBaseCurrency, String forCurrencyPair) {
        if (ordersPresenter.isValidPair(fromBaseCurrency, forCurrencyPair)) {
            /* Default the current values on the order form */
            resetOrderValues();
            resetForm();
            stopRefresh();
            unsubscribeOrderBook();

            baseCurrency = fromBaseCurrency;
            market = forCurrencyPair;
            symbolInfo = ordersPresenter.getMarketInfo(fromBaseCurrency, forCurrencyPair, accountType);

            loadBaseBalance();
            updateUnitsLabel();
            loadMarket(market, false);
            /* Reset the candle data in the charts */
            renderChartTab();
        } else {
            view.showMarketNotAvailable();
        }
    }

    /**
     * Applies a signed percent to the ask for the stop price: -10% at ask 200 gives 180.
     */
    public void onStopPresetSelected(int position) {
        if (stopPresets != null && stopPresets.size() > position) {
            double percent = Double.valueOf(stopPresets.get(position).replace("%", ""));
            double price = askPrice * (percent + 100.0) / 100.0;
            onStopPriceChanged(stepFormat.format(price));
            hideKeyboardDelayed();
        }
    }

    /**
     * Lowers the stop price by one step, never below 0.
     */
    public void onRemoveStopPrice() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        stopPrice = Math.max(0.0, stopPrice - increment);
        onStopPriceChanged(rawFormat.format(stopPrice));
        view.onStopPriceAdjusted();
    }

    /**
     * Parses, rounds and stores the stop price, then writes STOP_PRICE. For stop-loss and
     * take-profit, the stop is also the order price, since those types hide the price field.
     */
    public void onStopPriceChanged(String newStopPrice) {
        if (newStopPrice != null) {
            if (orderType.equalsIgnoreCase("stop-loss") || orderType.equalsIgnoreCase("take-profit")) {
                onPriceChanged(newStopPrice);
            }

            double newStopPriceValue = 0.0;
            try {
                newStopPriceValue = Double.parseDouble(newStopPrice);
            } catch (NumberFormatException ex) {
            }

            stopPrice = newStopPriceValue;

            try {
                int pot = ordersPresenter.getAmountDecimals(baseCurrency, market, newStopPriceValue);
                if (pot > 0) {
                    BigDecimal potB = new BigDecimal(pot).setScale(10, RoundingMode.HALF_DOWN);
                    stopPrice = new BigDecimal(stopPrice).setScale(10, RoundingMode.HALF_DOWN).divideToIntegralValue(potB)
                            .multiply(potB).doubleValue();
                }

                int pp = ordersPresenter.getPricePrecisionFor(baseCurrency, market, stopPrice, accountType);

                StringBuilder patternBuilder = new StringBuilder();
                for (int i = 0; i < pp; i++) {
                    patternBuilder.append("#");
                }
                String patternCases = patternBuilder.toString();
                String pattern = "#" + (!patternCases.isEmpty() ? "." + patternCases : patternCases);

                BigDecimal orderPriceBd = new BigDecimal(stopPrice).setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                formatter.setRoundingMode(RoundingMode.DOWN);
                formatter.applyPattern(pattern);

                stopPrice = formatter.parse(formatter.format(orderPriceBd)).doubleValue();
                view.setStopPrice(stopPrice);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String stopString = totalFormat.format(new BigDecimal(stopPrice).setScale(8, RoundingMode.HALF_DOWN));
            orderParams.put("STOP_PRICE", stopString);
        }
    }

    /**
     * Opens the wallet with assets derived from the account type; FUT_COIN_M passes no quote
     * asset.
     */
    public void onTransferClicked() {
        String baseAsset = ordersPresenter.getMarketLabel("BTC", accountType);
        String quoteAsset = accountType.equalsIgnoreCase("FUT_COIN_M") ? "" : "USDT";
        MainNavigator.openWallet(activity, baseAsset, quoteAsset, accountType);
    }

    /**
     * HIDDEN is written either way, true or false, so the confirmation lists it only when it is
     * on.
     */
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            orderParams.put("HIDDEN", "true");
        } else {
            orderParams.put("HIDDEN", "false");
        }
    }

    public void onRemoveTriggerPrice() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        triggerPrice = Math.max(0.0, triggerPrice - increment);
        onTriggerPriceChanged(rawFormat.format(triggerPrice));
        view.onTriggerPriceAdjusted();
    }

    /**
     * Checks the trading lock and the fields each order type needs, showing the first error found.
     * It then either shows the confirmation or places the order.
     */
    public void onBuyClicked() {
        if (purchaseManager.isTradingLocked()) {
            view.showTradingLockedMessage();
            return;
        }

        orderType.equalsIgnoreCase("");
        if (orderType.equalsIgnoreCase("")) {
            if (orderAmount == 0.0) {
                view.showError(context.getString(R.string.buy_units_total_set_error));
                return;
            }
            if (trailingOffsetPrice == 0.0) {
                view.showError(context.getString(R.string.invalid_stop_value));
                return;
            }
        } else if (!orderType.equalsIgnoreCase("stop-loss-limit") && !orderType.equalsIgnoreCase("take-profit-limit")) {
            if (!orderType.equalsIgnoreCase("stop-loss") && !orderType.equalsIgnoreCase("take-profit")) {
                if (orderPrice == 0.0) {
                    String type = orderType;
                    if (!type.equals("market") && !type.equals("")) {
                        view.showError(context.getString(R.string.buy_price_set_error));
                        return;
                    }
                }
                if (orderAmount == 0.0) {
                    view.showError(context.getString(R.string.buy_units_total_set_error));
                    return;
                }
            } else {
                if (stopPrice == 0.0) {
                    view.showError(context.getString(R.string.invalid_stop_value));
                    return;
                }
                if (orderAmount == 0.0) {
                    view.showError(context.getString(R.string.buy_units_total_set_error));
                    return;
                }
            }
        } else {
            if (stopPrice == 0.0) {
                view.showError(context.getString(R.string.invalid_stop_value));
                return;
            }
            if (orderPrice == 0.0) {
                view.showError(context.getString(R.string.buy_price_set_error));
                return;
            }
            if (orderAmount == 0.0) {
                view.showError(context.getString(R.string.buy_units_total_set_error));
                return;
            }
        }

        // With confirmation enabled, only the summary is shown here.
        if (purchaseManager.isOrderConfirmationEnabled()) {
            buildOrderConfirmation();
        } else {
            createOrder();
        }
    }

    /**
     * Lowers the amount by the pair's minimum quantity, never below 0.
     */
    public void onRemoveUnits() {
        double increment = ordersPresenter.getMinQuantityFor(baseCurrency, market, accountType);
        orderAmount = Math.max(0.0, orderAmount - increment);
        onAmountChanged(rawFormat.format(orderAmount));
        view.onAmountAdjusted();
    }

    public void setPostOnlyHintVisible(boolean visible) {
        if (visible) {
            view.showPostOnlyHint();
        } else {
            view.hidePostOnlyHint();
        }
    }

    /**
     * Shows the placing state, sends the order and logs an analytics event with the market, amount
     * and total.
     */
    public void createOrder() {
        view.onOrderPlacing();
        view.showOrderMessage(context.getString(R.string.creating_order_ellipsis), false, false);
        placeOrder();

        Bundle bundle = new Bundle();
        bundle.putString("currency", market);
        bundle.putDouble("amount", orderAmount);
        bundle.putDouble("total", orderTotal);
        EventTracker.logEvent(context, "buy_coin", bundle);
    }

    /**
     * Validates every indicator before saving any, so one bad value saves none. chartDirty makes
     * closing the settings reload the candles.
     */
    public void saveIndicators(ArrayList<ChartIndicatorData> indicatorsList) {
        if (indicatorsList != null) {
            for (ChartIndicatorData indicator : indicatorsList) {
                if (!isIndicatorValid(indicator)) {
                    view.showError(context.getString(R.string.invalid_values));
                    return;
                }
            }

            for (ChartIndicatorData indicator : indicatorsList) {
                candleRepository.saveIndicator(indicator);
            }
        }

        view.hideIndicatorSettings();
        chartDirty = true;
    }

    public void setReduceOnlyHintVisible(boolean visible) {
        if (visible) {
            view.showReduceOnlyHint();
        } else {
            view.hideReduceOnlyHint();
        }
    }

    public void onLeverageSelected(String leverage) {
        updateLeverage(leverage);
    }

    public void setCloseHintVisible(boolean visible) {
        if (visible) {
            view.showCloseHint();
        } else {
            view.hideCloseHint();
        }
    }

    /**
     * Changes the candle interval: the cached candles are cleared, and a full load and redraw
     * follow. Selecting the current interval does nothing.
     */
    public void onIntervalSelected(int position) {
        if (position != exchangeIndex) {
            exchangeIndex = position;
            orderTypeName = ExchangeNames.NAMES[position];
            purchaseManager.saveExchangeIndex(position);
            candleRepository.clearCandles();
            loadCandles(false);
            view.refreshChart();
            updateChartTabs();
        }
    }

    /**
     * Only a different mode triggers an update; the same mode just closes the dialog.
     */
    public void onMarginTypeSelected(String marginMode) {
        if (marginMode != null && !marginMode.equalsIgnoreCase(marginType)) {
            updateMarginType(marginMode);
        } else {
            view.hideMarginTypeDialog();
        }
    }

    public void setSkipAmountUpdate(boolean skip) {
        skipAmount = skip;
    }

    /**
     * Selects a market by list position, ignoring the current one and positions out of range.
     * Futures accounts also reload the pair's position sides.
     */
    public void onMarketSelected(int position) {
        if (marketNames != null && marketNames.size() > position) {
            /* Only re-render if user selected a new pair */
            if (position == selectedMarketIndex) {
                return;
            }

            String marketName = marketNames.get(position);
            changeMarket(marketName);
            selectedMarketIndex = position;

            view.setSelectedMarket(marketName);

            updateUnitsLabel();

            if (isFutures(accountType)) {
                positionSideOptions.clear();

                ArrayList<String> newOptions = ordersPresenter.getSymbolKeys(baseCurrency, market, true);
                if (newOptions != null) positionSideOptions.addAll(newOptions);

                view.setPositionSides(positionSideOptions, 0);
            }
        }
    }

    public void onPositionModeSelected(String mode) {
        if (mode != null && !mode.equalsIgnoreCase(positionMode)) {
            updatePositionMode(mode);
        } else {
            view.hidePositionModeDialog();
        }
    }

    public void setHiddenHintVisible(boolean visible) {
        if (visible) {
            view.showHiddenHint();
        } else {
            view.hideHiddenHint();
        }
    }

    /**
     * Sets the total and moves the slider, optionally deriving the amount.
     */
    public void setOrderTotal(double total, boolean updateAmount) {
        updateOrderTotal(total, updateAmount, true);
    }

    /**
     * Stores the execution type in orderParams; GTC also shows its info.
     */
    public void onExecutionTypeSelected(int position) {
        String currentValue = ExecutionTypes.VALUES[position];
        if (currentValue.equalsIgnoreCase("GTC")) {
            view.showGoodTillCancelledInfo();
        } else {
            view.hideGoodTillCancelledInfo();
        }

        orderParams.put("ORDER_EXECUTION", currentValue);
    }

    public void onMarketCleared() {
        view.clearInputs();
        view.showEmptyMarket();
    }

    public void onClosedOrdersClicked() {
        ordersTabIndex = 1;
        selectChartTab("orders", "closed_orders");
    }

    /**
     * Locks or unlocks the amount; while it is locked, price changes keep it.
     */
    public void setAmountFixed(boolean fixed) {
        amountFixed = fixed;
        if (fixed) {
            view.lockAmount();
        } else {
            view.unlockAmount();
        }
    }

    /**
     * Stores a total, rounds it to two decimals for a fiat-like settlement asset, shows it with
     * its fiat value, moves the slider if asked, and optionally derives the amount from the price.
     * The fiat value is fetched again after 250 ms when there is no last price yet, or when a
     * positive total converted to 0.
     */
    public void updateOrderTotal(double total, boolean updateAmount, boolean updateSlider) {
        orderTotal = total;
        String balanceCurrency = baseCurrency;
        SymbolInfo info = symbolInfo;
        // The settlement asset decides when the symbol has a non-empty one; otherwise the base
        // currency does.
        if (FormatUtils.isFiatLike(info != null && info.hasSettleCurrency() && symbolInfo.getSettlementAsset() != null && !symbolInfo.getSettlementAsset().isEmpty() ? symbolInfo.getSettlementAsset() : balanceCurrency)) {
            orderTotal = Double.valueOf(FormatUtils.roundToDecimals(orderTotal, 2));
        }
        view.setTotal(orderTotal);

        double fiatValue = getFiatValue(orderTotal, lastPrice);
        view.setTotalFiat(fiatValue, feeCurrency);
        // The fiat rate may not be available yet: retry shortly
        if (lastPrice == 0.0 || fiatValue == 0.0 && orderTotal > 0.0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    double retriedValue = getFiatValue(orderTotal, lastPrice);
                    view.setTotalFiat(retriedValue, feeCurrency);
                }
            }, 250L);
        }

        if (updateSlider) {
            // The slider measures the total against the spot balance, or against the market
            // balance for coin-margined futures: 0.5 of 2 shows 25.
            double balance = spotBalance;
            if (isFutures(accountType) && FormatUtils.isCoinMarginedMarket(accountType)) {
                balance = futuresBalance;
            }
            // With no balance, the slider shows 101 when a price is set and credentials are
            // present, else 0.
            float positionValue = balance > 0.0 ? (float) (orderTotal / balance * 100.0) : orderPrice > 0.0 && !ordersPresenter.hasMissingCredentials() ? 101.0F : 0.0F;
            percentUpdatesEnabled = false;
            view.setPercentSlider(positionValue);
            percentUpdatesEnabled = true;
        }

        orderType.equalsIgnoreCase("");
        // Without a positive price, the amount is left as it is.
        if (updateAmount) {
            double price = orderPrice;
            if (price > 0.0) {
                setOrderAmount(calculateAmount(price, total), false);
            }
        }
    }

    /**
     * Positions outside the options list are ignored.
     */
    public void onPositionSideSelected(int position) {
        if (positionSideOptions != null && positionSideOptions.size() > position) {
            positionSide = positionSideOptions.get(position);
        }
    }

    /**
     * Selects a base currency known to exchangeNames, then the market, silently, and saves the
     * market. The parameters shadow the fields, so the checks here use the arguments.
     */
    public void selectBaseAndMarket(String baseCurrency, String market) {
        if (baseCurrency != null) {
            int index = 0;
            boolean exists = false;
            for (String stored : exchangeNames) {
                if (stored.equalsIgnoreCase(baseCurrency)) {
                    exists = true;
                    break;
                }
                index++;
            }

            if (exists) {
                onBaseCurrencySelected(index);
                applyMarket(market, true);
                purchaseManager.saveMarket(market);
            }
        }
    }

    public void onOpenOrdersClicked() {
        ordersTabIndex = 0;
        selectChartTab("orders", "open_orders");
    }

    public void onShareClicked() {
        EventTracker.logShare(context);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.generic_share_text), "https://play.google.com/store/apps/details?id=com.example.orderapp"));
        shareIntent.setType("text/plain");
        activity.startActivity(shareIntent);
    }

    /**
     * Applies a preset percent of the spot balance as the total and moves the slider: 25% of 2.0
     * gives 0.5.
     */
    public void onPercentPresetSelected(int position) {
        fromPercent = true;
        applyPercent(Double.valueOf(percentPresets.get(position).replace("%", "")), true);
    }

    /**
     * Changes the base currency: everything tied to the old pair is reset, the market is emptied
     * and the market list is reloaded. Picking the current base does nothing.
     */
    public void onBaseCurrencySelected(int position) {
        String targetCurrency = exchangeNames.get(position);

        if (targetCurrency.equalsIgnoreCase(baseCurrency)) return;

        baseCurrency = targetCurrency;
        purchaseManager.saveBaseCurrency(targetCurrency);
        resetOrderValues();
        resetForm();
        stopRefresh();
        loadBaseBalance();
        // market is emptied before loadMarkets, so the new list selects no row.
        market = "";
        symbolInfo = null;
        loadMarkets();
        updateUnitsLabel();
        view.setSelectedMarket("");
    }

    /**
     * Shows the loading state and validates the current market again; refreshing stays true until
     * loadMarket clears it.
     */
    public void reloadMarket(boolean silent) {
        view.showMarketLoading();
        refreshing = true;
        formReset = false;
        loadMarket(market, silent);
    }

    public void onLeverageOptionSelected(int position) {
        if (leverageOptions != null && leverageOptions.size() > position) {
            String option = leverageOptions.get(position);
            // Option labels such as "20x" become "20". The cross option "CR." becomes "0".
            String leverage = !option.equalsIgnoreCase("CR.") ? option.replace("x", "") : "0";
            view.setLeverageInput(leverage);
        }
    }

    public boolean shouldShowRating() {
        return purchaseManager.isAppRatingDue();
    }

    /**
     * A typed total drives the form like a preset: fromPercent is set, so later price changes
     * derive the amount. Bad input clears the shown total but keeps the stored one.
     */
    public void onTotalChanged(String newTotal) {
        if (newTotal != null) {
            try {
                double parseDouble = Double.parseDouble(newTotal);
                if (Double.isNaN(parseDouble) || Double.isInfinite(parseDouble)) {
                    clearTotal();
                    return;
                }
                fromPercent = true;
                setOrderTotal(parseDouble, true);
            } catch (NumberFormatException e) {
                clearTotal();
            }
        }
    }

    /**
     * Switches the order type. Picking the current type again only refreshes the presets. A new
     * type clears all order params, saves the choice, and configures which price fields show.
     */
    public void onOrderTypeSelected(int position) {
        String selectedType = orderTypes.get(position);
        if (selectedType.equalsIgnoreCase(orderType)) {
            updatePricePresets(orderType);
            return;
        }

        // Every option, stop and trigger string is dropped here, not only the ones tied to the old
        // type.
        clearOrderParams();
        orderType = selectedType;
        updatePricePresets(selectedType);
        purchaseManager.saveOrderType(selectedType);

        if (orderType.equalsIgnoreCase("limit")) {
            view.enablePriceInput();
            view.showPriceAdjustButtons();
            view.hideTriggerPrice();
            view.hideStopPrice();
            view.hideStopOcoPrice();
            view.setTriggerSign("");
            view.showPriceField();
            view.refreshAmountField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.hideTrailingPercent();
        } else if (orderType.equalsIgnoreCase("market")) {
            // Market orders start from the bid; the ticker then moves the price to the ask.
            view.disablePriceInput();
            String bidString = priceFormat.format(bidPrice);
            view.setOrderPrice(bidPrice);
            onPriceChanged(bidString);
            view.hideTriggerPrice();
            view.hideStopPrice();
            view.hideStopOcoPrice();
            view.hidePriceAdjustButtons();
            view.setTriggerSign("");
            view.showPriceField();
            view.refreshAmountField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            if (isBestBidOfferSupported()) {
                view.hideKeyboard();
                view.showBestBidOfferOption();
            }
            view.hideTrailingPercent();
        } else if (orderType.equalsIgnoreCase("stop-loss")) {
            view.enablePriceInput();
            view.showPriceAdjustButtons();
            view.hideTriggerPrice();
            view.showStopPrice();
            view.hideStopOcoPrice();
            view.setStopSign(">=");
            view.hidePriceField();
            view.refreshAmountField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.hideTrailingPercent();
        } else if (orderType.equalsIgnoreCase("take-profit")) {
            view.enablePriceInput();
            view.showPriceAdjustButtons();
            view.hideTriggerPrice();
            view.showStopPrice();
            view.setStopSign("<=");
            view.hidePriceField();
            view.hideStopOcoPrice();
            view.refreshAmountField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.hideTrailingPercent();
        } else if (orderType.equalsIgnoreCase("settle-position")) {
            view.disablePriceInput();
            view.showPriceAdjustButtons();
            view.refreshTotalField();
            view.hideTriggerPrice();
            view.hideStopPrice();
            view.hideStopOcoPrice();
            view.setTriggerSign("");
            view.showPriceField();
            view.refreshAmountField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.hideTrailingPercent();
        } else if (orderType.equalsIgnoreCase("")) {
            view.enablePriceInput();
            view.showTriggerPrice();
            view.hideStopPrice();
            view.hideStopOcoPrice();
            view.setTriggerSign("");
            view.setStopSign(">=");
            view.showPriceField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.hideTrailingPercent();
        } else if (orderType.equalsIgnoreCase("")) {
            view.disablePriceInput();
            view.showTriggerPrice();
            view.hideStopPrice();
            view.hideStopOcoPrice();
            view.setTriggerSign("");
            view.setStopSign(">=");
            view.hidePriceField();
            view.refreshAmountField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.hideTrailingPercent();
        } else if (orderType.equalsIgnoreCase("stop-loss-limit")) {
            view.enablePriceInput();
            view.showPriceAdjustButtons();
            view.showStopPrice();
            view.hideStopOcoPrice();
            view.hideTriggerPrice();
            view.setTriggerSign("");
            view.setStopSign(">=");
            view.showPriceField();
            view.refreshAmountField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.hideTrailingPercent();
        } else if (orderType.equalsIgnoreCase("take-profit-limit")) {
            view.enablePriceInput();
            view.showPriceAdjustButtons();
            view.showStopPrice();
            view.hideStopOcoPrice();
            view.hideTriggerPrice();
            view.setTriggerSign("");
            view.setStopSign("<=");
            view.showPriceField();
            view.refreshAmountField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.hideTrailingPercent();
        } else if (orderType.equalsIgnoreCase("")) {
            view.showTriggerPrice();
            view.hideStopPrice();
            view.hideStopOcoPrice();
            view.hideTriggerPrice();
            view.setTriggerSign("");
            view.hidePriceField();
            view.refreshAmountField();
            view.refreshTotalField();
            view.showTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.showTrailingPercent();
            view.showTrailingInfo();
        } else if (orderType.equalsIgnoreCase("")) {
            view.enablePriceInput();
            view.showPriceAdjustButtons();
            view.showStopPrice();
            view.showStopOcoPrice();
            view.hideTriggerPrice();
            view.setTriggerSign("");
            view.setStopSign(">=");
            view.showPriceField();
            view.refreshAmountField();
            view.refreshTotalField();
            view.hideTrailingOffset();
            view.refreshOptionsLayout();
            view.refreshButtonsLayout();
            view.hideTrailingPercent();
        }

        updateBuyButton(orderType, accountType);
        updateOrderOptions(orderType);
        view.updateOrderForm();
    }

    public void onSettingsClicked() {
        MainNavigator.openTab(activity, 3);
    }

    /**
     * Stores a new side-effect type in orderParams and in the saved settings; picking the current
     * value is ignored.
     */
    public void onSideEffectTypeSelected(int position) {
        String selectedSideEffect = OrderOptions.sideEffectTypes[position];
        if (selectedSideEffect.equalsIgnoreCase(sideEffectType)) {
            return;
        }

        purchaseManager.saveSideEffectType(selectedSideEffect);
        sideEffectType = selectedSideEffect;
        orderParams.put("SIDE_EFFECT_TYPE", selectedSideEffect);
    }

    public void onIndicatorsClicked() {
        view.showIndicatorSelector(mainIndicators, subIndicators, volumeIndicators);
    }

    /**
     * Same parsing, step flooring and precision truncation as the stop handlers, applied to the
     * trailing offset.
     */
    public void onTrailingOffsetPriceChanged(String newOffset) {
        if (newOffset != null) {
            double newOffsetValue = 0.0;
            try {
                newOffsetValue = Double.parseDouble(newOffset);
            } catch (NumberFormatException ex) {
            }

            trailingOffsetPrice = newOffsetValue;

            try {
                int pot = ordersPresenter.getAmountDecimals(baseCurrency, market, newOffsetValue);
                if (pot > 0) {
                    BigDecimal potB = new BigDecimal(pot).setScale(10, RoundingMode.HALF_DOWN);
                    trailingOffsetPrice = new BigDecimal(trailingOffsetPrice).setScale(10, RoundingMode.HALF_DOWN).divideToIntegralValue(potB)
                            .multiply(potB).doubleValue();
                }

                int pp = ordersPresenter.getPricePrecisionFor(baseCurrency, market, trailingOffsetPrice, accountType);

                StringBuilder patternBuilder = new StringBuilder();
                for (int i = 0; i < pp; i++) {
                    patternBuilder.append("#");
                }
                String patternCases = patternBuilder.toString();
                String pattern = "#" + (!patternCases.isEmpty() ? "." + patternCases : patternCases);

                BigDecimal offsetBd = new BigDecimal(trailingOffsetPrice).setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                formatter.setRoundingMode(RoundingMode.DOWN);
                formatter.applyPattern(pattern);

                trailingOffsetPrice = formatter.parse(formatter.format(offsetBd)).doubleValue();
                view.setTrailingOffsetPrice(trailingOffsetPrice);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String offsetString = totalFormat.format(new BigDecimal(trailingOffsetPrice).setScale(8, RoundingMode.HALF_DOWN));
            orderParams.put("TRAILING_OFFSET_PRICE", offsetString);
        }
    }

    /**
     * Stores a new trigger type in orderParams and in the saved settings; picking the current
     * value is ignored.
     */
    public void onTriggerTypeSelected(int position) {
        String selectedTriggerType = OrderOptions.triggerTypes[position];
        if (selectedTriggerType.equalsIgnoreCase(triggerType)) {
            return;
        }

        triggerType = selectedTriggerType;
        orderParams.put("TRIGGER_TYPE", selectedTriggerType);
        purchaseManager.saveTriggerType(selectedTriggerType);
    }

    public void onCoinInfoClicked() {
        MainNavigator.openMarketDetails(activity, baseCurrency, market);
    }

    /**
     * orderParams gets the text as typed, while the field gets the parsed value, or 0 when the
     * text is unparsable.
     */
    public void onTrailingOffsetPercentChanged(String newPercent) {
        if (newPercent != null) {
            double newPercentValue = 0.0;
            try {
                newPercentValue = Double.parseDouble(newPercent);
            } catch (NumberFormatException ex) {
            }
            trailingOffsetPercent = newPercentValue;
            orderParams.put("TRAILING_OFFSET_PERC", newPercent);
        }
    }

    /**
     * Opens the market details only for a loaded market; otherwise it asks the user to pick a
     * market first.
     */
    public void onMarketDetailClicked() {
        if (market != null && !market.isEmpty() && !formReset) {
            MainNavigator.openMarketDetails(activity, baseCurrency, market);
        } else {
            view.showSelectMarketFirst();
        }
    }

    /**
     * Raises the price by one step and re-runs the normal price path, including rounding and the
     * total update.
     */
    public void onAddPrice() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        orderPrice = orderPrice + increment;
        onPriceChanged(rawFormat.format(orderPrice));
        view.onPriceAdjusted();
    }

    public void onChartOptionsClicked() {
        view.showChartOptions();
    }

    /**
     * Applies a signed percent to the ask for the trigger price.
     */
    public void onTriggerPresetSelected(int position) {
        if (triggerPresets != null && triggerPresets.size() > position) {
            double percent = Double.valueOf(triggerPresets.get(position).replace("%", ""));
            double price = askPrice * (percent + 100.0) / 100.0;
            onTriggerPriceChanged(stepFormat.format(price));
            hideKeyboardDelayed();
        }
    }

    public void onAddStopOcoPrice() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        stopOcoPrice = stopOcoPrice + increment;
        onStopOcoPriceChanged(rawFormat.format(stopOcoPrice));
        view.onStopOcoPriceAdjusted();
    }

    /**
     * Slider moves set a percent-driven total. The stored percent lets setOrderPrice apply it
     * again while the total is 0, and the slider itself is not moved back.
     */
    public void onPercentSliderChanged(int percent) {
        if (percentUpdatesEnabled) {
            fromPercent = true;
            presetPercent = percent;
            applyPercent(percent, false);
        }
    }

    /**
     * Parses, rounds and stores the trigger price, then writes TRIGGER_PRICE; unparsable text
     * stores 0.
     */
    public void onTriggerPriceChanged(String newTriggerPrice) {
        if (newTriggerPrice != null) {
            double newTriggerPriceValue = 0.0;
            try {
                newTriggerPriceValue = Double.parseDouble(newTriggerPrice);
            } catch (NumberFormatException ex) {
            }

            triggerPrice = newTriggerPriceValue;

            try {
                int pot = ordersPresenter.getAmountDecimals(baseCurrency, market, newTriggerPriceValue);
                if (pot > 0) {
                    BigDecimal potB = new BigDecimal(pot).setScale(10, RoundingMode.HALF_DOWN);
                    triggerPrice = new BigDecimal(triggerPrice).setScale(10, RoundingMode.HALF_DOWN).divideToIntegralValue(potB)
                            .multiply(potB).doubleValue();
                }

                int pp = ordersPresenter.getPricePrecisionFor(baseCurrency, market, triggerPrice, accountType);

                StringBuilder patternBuilder = new StringBuilder();
                for (int i = 0; i < pp; i++) {
                    patternBuilder.append("#");
                }
                String patternCases = patternBuilder.toString();
                String pattern = "#" + (!patternCases.isEmpty() ? "." + patternCases : patternCases);

                BigDecimal orderPriceBd = new BigDecimal(triggerPrice).setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                formatter.setRoundingMode(RoundingMode.DOWN);
                formatter.applyPattern(pattern);

                triggerPrice = formatter.parse(formatter.format(orderPriceBd)).doubleValue();
                view.setTriggerPrice(triggerPrice);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String triggerString = totalFormat.format(new BigDecimal(triggerPrice).setScale(8, RoundingMode.HALF_DOWN));
            orderParams.put("TRIGGER_PRICE", triggerString);
        }
    }

    /**
     * Reports a fill included in the order reply at once. Otherwise it polls the order status:
     * canceled and filled end the check, and anything else goes on to the partial-fill check.
     */
    public void checkOrderFilled(OrderInfo2 order) {
        if (order != null && order.isFilled() && order.getPrice() > 0.0) {
            String rateForDisplay = FormatUtils.formatPrice(order.getPrice());
            String totalForDisplay = FormatUtils.formatAmount(order.getAmount(), order.getPrice(), false, 8);
            String message = String.format(AppLocale.locale, context.getString(R.string.order_filled_price_quantity), rateForDisplay, totalForDisplay);

            view.showOrderMessage(message, false, true);
            loadBalance(market);
            loadBaseBalance();
            resetOrderValues();

            // A closed-orders or positions sub-tab is redrawn so it includes the filled order.
            if (chartType.equalsIgnoreCase("orders")
                    && (subTab.equalsIgnoreCase("closed_orders") || subTab.equalsIgnoreCase("positions"))) {
                renderChartTab();
            }
            return;
        }

        // Request polling
        // The form's orders are spot orders (placeOrderInfo keeps their id as the spot one).
        ordersPresenter.checkOrderStatusAsync(baseCurrency, false, new OrderFilledCallback() {
            @Override
            public void onResult(boolean filled, double rate, double amount, boolean canceled, String description, ApiError error) {
                if (view != null) {
                    if (error == null) {
                        if (canceled) {
                            String cancelDescr = context.getString(R.string.order_canceled_text);
                            view.showOrderMessage(cancelDescr, false, false);
                            resetOrderValues();
                        } else if (filled) {
                            refreshTicker();

                            String rateForDisplay = FormatUtils.formatPrice(rate);
                            String totalForDisplay = FormatUtils.formatAmount(amount, rate, false, 8);
                            String message = String.format(AppLocale.locale, context.getString(R.string.order_filled_price_quantity), rateForDisplay, totalForDisplay);

                            view.showOrderMessage(message, false, true);
                            loadBalance(market);
                            loadBaseBalance();
                            resetOrderValues();

                            if (chartType.equalsIgnoreCase("orders") && (subTab.equalsIgnoreCase("closed_orders")
                                    || subTab.equalsIgnoreCase("positions"))) {
                                renderChartTab();
                            }
                        } else {
                            checkPartialFill();
                        }
                    } else {
                        view.showOrderMessage(error.getMessage(), false, false);
                    }
                }
            }
        });
    }

    public void onAddStopPrice() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        stopPrice = stopPrice + increment;
        onStopPriceChanged(rawFormat.format(stopPrice));
        view.onStopPriceAdjusted();
    }

    public void onIndicatorClicked(String indicatorName) {
        ArrayList<ChartIndicatorData> indicators = candleRepository.getIndicatorsFor(indicatorName);
        view.showIndicatorParams(indicatorName, indicators);
    }

    public void setOrderAmount(double amount, boolean updateTotal) {
        updateOrderAmount(amount, updateTotal, true);
    }

    /**
     * Checks for a partial fill. A partial fill refreshes balances and markers and polls the full
     * status again after 1 s, which repeats until the order fills, is canceled or is no longer
     * partial. No fill resets the form.
     */
    public void checkPartialFill() {
        ordersPresenter.checkOrderFilledAsync(baseCurrency, false, new OrderCancelCallback2() {
            @Override
            public void onResult(boolean partialFill, ApiError error) {
                if (view != null) {
                    if (error == null) {
                        if (partialFill) {
                            showOrderPartiallyFilled();
                            loadBalance(market);
                            loadBaseBalance();
                            if (purchaseManager.isChartOrdersEnabled() && chartType.equalsIgnoreCase("candle_stick")) {
                                loadChartTradeOrders();
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // null skips the immediate-fill branch and goes straight to
                                    // polling.
                                    checkOrderFilled(null);
                                }
                            }, 1000L);
                        } else {
                            showOrderNotFilled();
                            resetOrderValues();
                            loadBalance(market);
                            loadBaseBalance();
                            if (purchaseManager.isChartOrdersEnabled() && chartType.equalsIgnoreCase("candle_stick")) {
                                loadChartTradeOrders();
                            }
                        }

                        // Update the orders list if required
                        if (chartType.equalsIgnoreCase("orders") && subTab.equalsIgnoreCase("open_orders")) {
                            renderChartTab();
                        }
                    } else {
                        view.showOrderMessage(error.getMessage(), false, false);
                    }
                }
            }
        });
    }

    public void onAddTriggerPrice() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        triggerPrice = triggerPrice + increment;
        onTriggerPriceChanged(rawFormat.format(triggerPrice));
        view.onTriggerPriceAdjusted();
    }

    /**
     * Truncates typed leverage to two decimals, e.g. 12.345 becomes 12.34, writes it back and
     * accepts it if valid. Invalid input puts the current leverage back into the field.
     */
    public void onLeverageInputChanged(String leverage) {
        double leverageNumber = 0.0;
        try {
            try {
                leverageNumber = Double.parseDouble(leverage);
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                formatter.setRoundingMode(RoundingMode.DOWN);
                formatter.applyPattern("0.##");
                leverageNumber = Double.parseDouble(formatter.format(leverageNumber));
                leverage = priceFormat.format(new BigDecimal(leverageNumber).setScale(2, RoundingMode.HALF_DOWN));
                view.setLeverageInput(leverage);
            } catch (NumberFormatException e) {
            }
            if (isLeverageValid(leverage)) {
                view.clearLeverageError();
                selectLeverage(leverageNumber);
                leverageValue = Double.valueOf(leverage);
                positionSide = leverage;
            } else {
                String currentLeverage = priceFormat.format(new BigDecimal(leverageValue).setScale(2, RoundingMode.HALF_DOWN));
                view.setLeverageInput(currentLeverage);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rounds the amount to the decimals calcQuantity gives at the bid price, stores and shows it,
     * and optionally recomputes the total from the price.
     */
    public void updateOrderAmount(double amount, boolean updateTotal, boolean updateSlider) {
        double roundedAmount = Double.valueOf(FormatUtils.roundToDecimals(amount, ordersPresenter.calcQuantity(baseCurrency, market, bidPrice, accountType)));
        isFutures(accountType);
        orderAmount = roundedAmount;
        view.setAmount(roundedAmount);
        if (updateTotal) {
            setOrderTotal(calculateTotal(orderPrice, orderAmount), false);
        }
    }

    /**
     * Raises the amount by the minimum quantity and re-runs the amount path.
     */
    public void onAddUnits() {
        double increment = ordersPresenter.getMinQuantityFor(baseCurrency, market, accountType);
        orderAmount = orderAmount + increment;
        onAmountChanged(rawFormat.format(orderAmount));
        view.onAmountAdjusted();
    }

    public void onInfoClicked() {
        view.showTradeInfo();
    }

    /**
     * A typed amount makes the total follow it; bad input clears the shown amount.
     */
    public void onAmountChanged(String newAmount) {
        if (newAmount != null) {
            try {
                double parseDouble = Double.parseDouble(newAmount);
                if (Double.isNaN(parseDouble) || Double.isInfinite(parseDouble)) {
                    clearAmount();
                    return;
                }
                fromPercent = false;
                setOrderAmount(parseDouble, true);
            } catch (NumberFormatException e) {
                clearAmount();
            }
        }
    }

    /**
     * A press starts the repeat for the action, and a release stops it.
     */
    public void onQuickAdjustPressed(boolean pressed, QuickAdjustType adjustType) {
        if (pressed) {
            pendingAdjust = adjustType;
            startQuickAdjust();
        } else {
            stopQuickAdjust();
        }
    }

    /**
     * Refreshes balances when an order update concerns the current pair, matching on base, market
     * and account, or else on the pair's symbol id. The result is false on every path.
     */
    public boolean onOrderUpdated(OrderDetail order) {
        if (order != null) {
            String orderBaseCurrency = order.getBaseCurrency();
            String orderMarket = order.getMarket();
            String orderAccountType = order.getAccountType();
            boolean matches = true;
            if (!baseCurrency.equalsIgnoreCase(orderBaseCurrency) || !market.equalsIgnoreCase(orderMarket) || !accountType.equalsIgnoreCase(orderAccountType)) {
                String symbolId = ordersPresenter.getOrderType(orderBaseCurrency, orderMarket, orderAccountType);
                String orderSymbolId = order.getSymbolId();
                if (symbolId == null || symbolId.isEmpty() || !symbolId.equalsIgnoreCase(orderSymbolId)) {
                    matches = false;
                }
            }
            if (matches) {
                loadBalance(market);
                loadBaseBalance();
                if (chartType.equalsIgnoreCase("orders") && subTab.equalsIgnoreCase("open_orders")) {
                    renderChartTab();
                }
            }
        }
        return false;
    }

    /**
     * Clears only the shown total and fiat value; the stored total is kept.
     */
    public void clearTotal() {
        if (view != null) {
            view.setTotal(0.0);
            view.setTotalFiat(0.0, feeCurrency);
        }
    }

    public void onOrderStatusDismissed() {
        cancelOrderStatusCountdown();
        view.closeOrderStatus();
    }

    /**
     * Handles a created-order event for the current pair, matched as in onOrderUpdated. It resets
     * the form if this presenter placed the order, refreshes balances and markers, and shows the
     * placed banner. It returns true when the order matches.
     */
    public boolean onOrderCreated(OrderDetail order) {
        if (order != null) {
            String orderBaseCurrency = order.getBaseCurrency();
            String orderMarket = order.getMarket();
            String orderAccountType = order.getAccountType();
            boolean matches;
            if (!baseCurrency.equalsIgnoreCase(orderBaseCurrency) || !market.equalsIgnoreCase(orderMarket) || !accountType.equalsIgnoreCase(orderAccountType)) {
                String symbolId = ordersPresenter.getOrderType(orderBaseCurrency, orderMarket, orderAccountType);
                String orderSymbolId = order.getSymbolId();
                matches = symbolId != null && !symbolId.isEmpty() && symbolId.equalsIgnoreCase(orderSymbolId);
            } else {
                matches = true;
            }
            if (matches) {
                // keepOrders is false only while the open-orders list is showing, and that list is
                // redrawn 500 ms later.
                boolean keepOrders = !chartType.equalsIgnoreCase("orders") || !subTab.equalsIgnoreCase("open_orders");
                if (orderSubmitted) {
                    orderSubmitted = false;
                    resetOrderValues();
                }
                loadBalance(market);
                loadBaseBalance();
                if (purchaseManager.isChartOrdersEnabled() && chartType.equalsIgnoreCase("candle_stick")) {
                    loadChartTradeOrders();
                }
                view.hideLoading();
                startOrderFilledCountdown();
                view.showOrderPlaced(order, keepOrders);
                if (chartType.equalsIgnoreCase("orders") && subTab.equalsIgnoreCase("open_orders")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            renderChartTab();
                        }
                    }, 500L);
                }
                return true;
            }
            view.hideLoading();
        }
        return false;
    }

    public void clearAmount() {
        if (view != null) {
            view.setAmount(0.0);
        }
    }

    public void onCandleChartClicked() {
        selectChartTab("candle_stick", "");
    }

    /**
     * Same flow as onOrderCreated for a filled order. Closed orders and open positions are redrawn
     * at once, and any orders sub-tab is redrawn again after 500 ms.
     */
    public boolean onOrderFilled(OrderDetail order) {
        if (order != null) {
            String orderBaseCurrency = order.getBaseCurrency();
            String orderMarket = order.getMarket();
            String orderAccountType = order.getAccountType();
            boolean matches;
            if (!baseCurrency.equalsIgnoreCase(orderBaseCurrency) || !market.equalsIgnoreCase(orderMarket) || !accountType.equalsIgnoreCase(orderAccountType)) {
                String symbolId = ordersPresenter.getOrderType(orderBaseCurrency, orderMarket, orderAccountType);
                String orderSymbolId = order.getSymbolId();
                matches = symbolId != null && !symbolId.isEmpty() && symbolId.equalsIgnoreCase(orderSymbolId);
            } else {
                matches = true;
            }
            if (matches) {
                boolean keepOrders;
                if (chartType.equalsIgnoreCase("orders") && subTab.equalsIgnoreCase("closed_orders")) {
                    renderChartTab();
                    keepOrders = false;
                } else {
                    if (chartType.equalsIgnoreCase("positions") && subTab.equalsIgnoreCase("open_positions")) {
                        renderChartTab();
                    }
                    keepOrders = true;
                }
                if (orderSubmitted) {
                    orderSubmitted = false;
                    resetOrderValues();
                }
                loadBalance(market);
                loadBaseBalance();
                if (purchaseManager.isChartOrdersEnabled() && chartType.equalsIgnoreCase("candle_stick")) {
                    loadChartTradeOrders();
                }
                view.hideLoading();
                startOrderFilledCountdown();
                view.showOrderPlaced(order, keepOrders);
                if (chartType.equalsIgnoreCase("orders")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            renderChartTab();
                        }
                    }, 500L);
                }
                return true;
            }
        }
        return false;
    }

    public void onDepthChartClicked() {
        selectChartTab("depth", "orderbook");
    }

    /**
     * Types without an info text show an empty string.
     */
    public void onOrderTypeInfoClicked() {
        String type = orderType;
        String info = "";
        if ("limit".equals(type)) {
            info = context.getString(R.string.order_type_buy_limit_info);
        } else if ("market".equals(type)) {
            info = context.getString(R.string.order_type_buy_market_info);
        } else if ("stop-loss".equals(type)) {
            info = context.getString(R.string.order_type_buy_stop_loss_info);
        } else if ("take-profit".equals(type)) {
            info = context.getString(R.string.order_type_buy_take_profit_info);
        } else if ("settle-position".equals(type)) {
            info = context.getString(R.string.order_type_buy_settle_position_info);
        } else if ("".equals(type)) {
            info = context.getString(R.string.order_type_buy_condition_limit_info);
        } else if ("".equals(type)) {
            info = context.getString(R.string.order_type_buy_condition_market_info);
        }
        view.showOrderTypeInfo(info);
    }

    public void onCloseChanged(boolean closePosition) {
        if (closePosition) {
            orderParams.put("CLOSE", "true");
        } else {
            orderParams.put("CLOSE", "false");
        }
    }

    /**
     * Shows the opening state, then after 300 ms opens the advanced chart when it is enabled and
     * supported, else the plain chart.
     */
    public void onFullChartClicked() {
        view.showOpeningChart();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (purchaseManager.isAdvancedChartEnabled() && candleRepository.supportsAdvancedChart(accountType)) {
                    MainNavigator.openAdvancedChart(activity, baseCurrency, market, accountType);
                } else {
                    MainNavigator.openChart(activity, baseCurrency, market, accountType);
                }
                view.hideOpeningChart();
            }
        }, 300L);
    }

    public void onViewOpenOrdersClicked() {
        onOpenOrdersClicked();
        view.hideLoading();
    }

    public void onCloseOnTriggerChanged(boolean closeOnTrigger) {
        if (closeOnTrigger) {
            orderParams.put("CLOSE_ON_TRIGGER", "true");
        } else {
            orderParams.put("CLOSE_ON_TRIGGER", "false");
        }
    }

    public void onIntervalClicked() {
        view.showIntervalPicker(exchangeIndex);
    }

    /**
     * Stops the refresh of a loaded market and the book stream; unlike onPause, it does not set
     * detached.
     */
    public void onStop() {
        if (loaded) {
            stopRefresh();
        }
        unsubscribeOrderBook();
        setChartMode(true);
    }

    public void changeMarket(String newMarket) {
        applyMarket(newMarket, false);
    }

    public void onLinearChartClicked() {
        selectChartTab("linear", "");
    }

    public void onPostOnlyChanged(boolean postOnly) {
        if (postOnly) {
            orderParams.put("POST_ONLY", "true");
            view.onPostOnlyEnabled();
        } else {
            orderParams.put("POST_ONLY", "false");
            view.onPostOnlyDisabled();
        }
    }

    /**
     * Raises the trailing offset by one step and writes it straight into orderParams, without the
     * precision rounding of the typed path.
     */
    public void onAddTrailingOffset() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        trailingOffsetPrice = trailingOffsetPrice + increment;
        view.setTrailingOffsetPrice(trailingOffsetPrice);
        String offsetString = totalFormat.format(new BigDecimal(trailingOffsetPrice).setScale(8, RoundingMode.HALF_DOWN));
        orderParams.put("TRAILING_OFFSET_PRICE", offsetString);
    }

    /**
     * Applies a market name. An empty name clears the form, a new name is stored and reloaded, and
     * the current name just closes the picker unless the form is reset. BTC on a BTC base is
     * rejected. The search view closes in every case but the empty one.
     */
    public void applyMarket(String changedToCurrency, boolean silent) {
        if (changedToCurrency != null && changedToCurrency.isEmpty()) {
            stopRefresh();
            resetForm();
            market = "";
            selectedMarketIndex = -1;
            symbolInfo = null;
            return;
        }

        if (changedToCurrency != null) {
            if (changedToCurrency.equalsIgnoreCase("BTC") && baseCurrency.equalsIgnoreCase("BTC")) {
                view.showSameCurrencyError();
            } else if (!changedToCurrency.equalsIgnoreCase(market)) {
                market = changedToCurrency;
                symbolInfo = ordersPresenter.getMarketInfo(baseCurrency, changedToCurrency, accountType);
                findSelectedMarketIndex();
                // The old book stream and form values are cleared before reloadMarket validates
                // the new pair.
                unsubscribeOrderBook();
                resetForm();
                updateUnitsLabel();
                reloadMarket(silent);
            } else if (changedToCurrency.isEmpty()) {
                invalidateForm(silent);
            } else if (!formReset) {
                view.closeMarketPicker();
            }
        }

        view.hideMarketSearch();
    }

    /**
     * Redraws the chart and resets the indicator and volume labels to the latest values.
     */
    public void onChartRefreshed() {
        view.refreshChart();
        resetMainIndicatorValues();
        showLastVolume();
        resetVolumeIndicatorValues();
    }

    /**
     * Price alerts need a login and availability, and each missing condition shows its own error.
     * The tap is logged either way.
     */
    public void onPriceAlertsClicked() {
        if (purchaseManager.isLoggedIn()) {
            if (purchaseManager.isPriceAlertsAvailable()) {
                MainNavigator.openPriceAlerts(activity);
            } else {
                view.showError(context.getString(R.string.price_alerts_not_available_error_text));
            }
        } else {
            view.showError(context.getString(R.string.price_alerts_user_not_logged_message));
        }

        EventTracker.logEvent(context, "price_alerts_icon");
    }

    public void onRemoveTrailingOffset() {
        double increment = ordersPresenter.getStepSizeFor(baseCurrency, market, accountType);
        trailingOffsetPrice = Math.max(0.0, trailingOffsetPrice - increment);
        view.setTrailingOffsetPrice(trailingOffsetPrice);
        String offsetString = totalFormat.format(new BigDecimal(trailingOffsetPrice).setScale(8, RoundingMode.HALF_DOWN));
        orderParams.put("TRAILING_OFFSET_PRICE", offsetString);
    }

    public void onOpenTradesClicked() {
        selectChartTab("depth", "open_trades");
    }

    public void onOrderBookTabClicked() {
        selectChartTab("depth", "orderbook");
    }

    public void onReduceOnlyChanged(boolean reduceOnly) {
        if (reduceOnly) {
            orderParams.put("REDUCE_ONLY", "true");
        } else {
            orderParams.put("REDUCE_ONLY", "false");
        }
    }

    public void onOrdersTabClicked() {
        ordersTabIndex = 0;
        selectChartTab("orders", "open_orders");
    }

    /**
     * Reattaches and refreshes everything visible: balances, chart markers, the depth stream,
     * leverage, the price refresh of a loaded market, and the chart tab.
     */
    public void onStart() {
        // Cleared first so the loads below deliver their results.
        detached = false;
        autoRefresh = purchaseManager.isPriceAutoRefresh();
        exchangeIndex = purchaseManager.getExchangeIndex();
        orderTypeName = ExchangeNames.NAMES[exchangeIndex];
        loadBaseBalance();
        if (market != null && !market.isEmpty()) {
            loadBalance(market);
        }
        if (purchaseManager.isChartOrdersEnabled() && chartType.equalsIgnoreCase("candle_stick")) {
            loadChartTradeOrders();
        } else {
            view.setChartTradeOrders(null);
        }
        updateFavoriteState();
        if (market != null && !market.isEmpty()) {
            if (chartType.equalsIgnoreCase("depth")) {
                subscribeOrderBook();
            }
            if (isLeverageSupported()) {
                loadLeverage();
            }
            refreshExtraInfo();
        }
        if (loaded) {
            startRefresh();
        }
        view.updateOrderForm();
        feeCurrency = purchaseManager.getFiatCurrency();
        boolean needsOrdersRefresh = purchaseManager.needsOrdersRefresh();
        // Positions are not available for every account type
        if (chartType.equalsIgnoreCase("positions") && !FormatUtils.hasPositions(accountType)) {
            chartType = "orders";
            subTab = "open_orders";
            purchaseManager.saveChartType("orders");
            purchaseManager.saveChartSubTab(subTab);
        }
        // The orders tab always redraws; other tabs redraw only when a refresh was flagged, and
        // the flag is then cleared.
        if (chartType.equalsIgnoreCase("orders")) {
            renderChartTab();
        } else if (needsOrdersRefresh) {
            renderChartTab();
            purchaseManager.setOrdersRefreshNeeded(false);
        }
        updateChartTabs();
        if (purchaseManager.isNoticeVisible()) {
            view.showHeaderNotice();
        } else {
            view.hideHeaderNotice();
        }
    }

    public void onPositionsTabClicked() {
        positionsTabIndex = 0;
        selectChartTab("positions", "open_positions");
    }

    /**
     * Shows details for a tapped candle with its predecessor (null for the first candle), and the
     * indicator and volume values at that index.
     */
    public void onCandleSelected(int index) {
        if (candles != null && candles.size() > index) {
            Candle candle = candles.get(index);
            Candle previousCandle = index > 0 ? candles.get(index - 1) : null;
            view.showCandleDetails(index, candle, previousCandle);
            showMainIndicatorValues(index);
            showVolumeLabel(index);
            showVolumeIndicatorValues(index);
        }
    }

    /**
     * Reloads silently unless the form was reset.
     */
    public void retryMarket() {
        if (!formReset) {
            reloadMarket(true);
        }
    }

    /**
     * Maps the sub-tab position to its key: 0 is open, 1 is closed.
     */
    public void onOrdersSubTabSelected(int position) {
        ordersTabIndex = position;
        selectChartTab("orders", orderTabKeys.get(position));
    }

    /**
     * Ignored for account types without positions.
     */
    public void onPositionsSubTabSelected(int position) {
        if (FormatUtils.hasPositions(accountType)) {
            positionsTabIndex = position;
            selectChartTab("positions", positionTabKeys.get(position));
        }
    }

    public void onCancelOrderClicked(OrderDetail order) {
        view.showCancelConfirmation(order, context.getString(R.string.cancel_order_confirmation_text));
    }

    public void onOrderStatusOkClicked() {
        view.hideOrderStatus();
    }

    public void onLoadingDismissed() {
        view.hideLoading();
    }

    public void onIndicatorSettingsClosed() {
        view.hideIndicatorSettings();
        chartDirty = true;
    }

    /**
     * Saves and shows a new tab or sub-tab, posting the redraw to the main looper so it runs after
     * the current event. Selecting the tab and sub-tab already shown does nothing.
     */
    public void selectChartTab(String tab, String newSubTab) {
        if (!chartType.equalsIgnoreCase(tab) || !subTab.equalsIgnoreCase(newSubTab)) {
            chartType = tab;
            subTab = newSubTab;

            purchaseManager.saveChartType(tab);
            purchaseManager.saveChartSubTab(subTab);
            updateChartTabs();
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    renderChartTab();
                }
            });
        }
    }

    public void onOrderFilledDismissed() {
        view.hideOrderFilled();
    }

    /**
     * A successful cancel is recorded by order id. The callback is ignored once the presenter is
     * detached or the view is gone.
     */
    public void cancelOrder(OrderDetail order) {
        String orderBaseCurrency = order.getBaseCurrency();
        String orderMarket = order.getMarket();
        final String orderId = order.getOrderId();
        boolean stopOrder = order.isStopOrder();
        ordersPresenter.cancelOrder(orderBaseCurrency, orderMarket, orderId, stopOrder, new OrderCancelCallback() {
            @Override
            public void onResult(ApiError error) {
                if (view != null && !detached) {
                    if (error == null) {
                        purchaseManager.markOrderCanceled(orderId);
                    } else {
                        showCancelError();
                    }
                }
            }

            @Override
            public void onBrokerResult(BrokerOrderInfo result) {
            }
        });
    }

    /**
     * Saves the main indicator selection and redraws it, keeping the values of the selected
     * candle. An empty selection clears the layer.
     */
    public void onMainIndicatorsChanged(String indicators) {
        mainIndicators = indicators;
        candleRepository.saveMainIndicators(indicators);

        if (!mainIndicators.isEmpty()) {
            candleRepository.calculateIndicators(mainIndicators, candles, true, new ChartDataCallback() {
                @Override
                public void onResult(ArrayList<ChartIndicatorData> indicatorData) {
                    view.showMainIndicators(indicatorData, chartType, false);
                    int lastSelectedIndex = view.getSelectedCandleIndex();
                    showMainIndicatorValues(lastSelectedIndex);
                }
            });
        } else {
            view.clearMainIndicators();
            view.showEmptyMainIndicators(new ArrayList<ChartIndicatorData>(), chartType);
        }
    }

    /**
     * Closing the settings reloads candles with a full redraw when the indicators changed.
     */
    public void onChartSettingsClosed() {
        view.closeChartSettings();
        if (chartDirty) {
            chartDirty = false;
            loadCandles(false);
        }
    }

    /**
     * Cancels the order and closes the filled banner.
     */
    public void onCancelOrderConfirmed(OrderDetail order) {
        cancelOrder(order);
        cancelOrderFilledCountdown();
        view.hideOrderFilled();
    }

    /**
     * Fills marketNames with the base currency's markets, upper-cased, and selects the current
     * one. With no markets yet, it retries every 500 ms until some arrive.
     */
    public void loadMarkets() {
        if (marketNames != null) {
            marketNames.clear();
        }

        if (ordersPresenter != null) {
            ArrayList<MarketInfo> marketInfoArray = ordersPresenter.getMarketsByCurrency(baseCurrency);

            if (marketInfoArray != null && !marketInfoArray.isEmpty()) {
                // A failure stops adding names, and those added so far are still shown.
                try {
                    for (MarketInfo marketInfo : marketInfoArray) {
                        marketNames.add(marketInfo.getBaseCurrency().toUpperCase());
                    }
                } catch (Exception e) {
                }

                int index = findSelectedMarketIndex();

                if (view != null) {
                    view.setMarkets(marketNames, index);
                }
            } else {
                // Markets are not loaded yet: try again later
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMarkets();
                    }
                }, 500L);
            }
        }
    }

    public void onLeverageDialogClosed() {
        view.hideLeverageDialog();
    }

    /**
     * Creates the isolated margin account for the pair and hides the prompt on success. Errors
     * follow the same precedence as the other account calls.
     */
    public void createMarginIsoAccount(String fromBaseCurrency, String forCurrencyPair) {
        view.showMarginAccountLoading();
        ordersPresenter.updateMargin(0.0, fromBaseCurrency, forCurrencyPair, new MarginIsoCallback() {
            @Override
            public void onResult(ApiError error) {
                if (view != null && !detached) {
                    view.hideMarginAccountLoading();

                    if (error != null) {
                        String message;
                        if (!NetworkMonitor.getInstance(context).isConnected()) {
                            /* No internet access */
                            message = context.getString(R.string.connection_error);
                        } else if (!!ordersPresenter.hasMissingCredentials()) {
                            message = context.getString(R.string.invalid_api_keys_error);
                        } else {
                            message = error.getMessage();
                            if (message == null || message.isEmpty()) {
                                message = context.getString(R.string.create_margin_iso_account_error);
                            }
                        }

                        view.showMarginError(message);
                    } else {
                        view.hideCreateMarginAccount();
                    }
                }
            }
        });
    }

    /**
     * Saves the sub-indicator selection and updates the panels; a non-empty selection redraws the
     * volume and the sub chart.
     */
    public void onSubIndicatorsChanged(String indicators) {
        subIndicators = indicators;
        candleRepository.saveSubIndicators(indicators);
        updateIndicatorPanels();
        if (!indicators.isEmpty()) {
            view.showVolume(candles, false);
            view.refreshSubIndicatorChart();
        }
    }

    public void onMarginTypeDialogClosed() {
        view.hideMarginTypeDialog();
    }

    /**
     * Loads leverage and margin mode. A positive value overrides the rate, a formatted 0 shows as
     * cross, and the margin label maps ISOLATED and CROSS. Failures keep the previous values.
     */
    public void loadLeverage() {
        apiService.loadMarginInfo(baseCurrency, market, new MarginInfoCallback() {
            @Override
            public void onResult(Price priceInfo, ApiError error) {
                if (view != null && !detached && error == null && priceInfo != null) {
                    try {
                        double leverage = priceInfo.getRate();
                        String marginMode = priceInfo.getSymbol();

                        if (priceInfo.getValue() > 0.0) leverage = priceInfo.getValue();

                        leverageValue = leverage;
                        positionSide = String.valueOf(leverage);
                        marginType = marginMode;
                        leverageLoaded = true;

                        String levForDisplay = priceFormat.format(new BigDecimal(leverage).setScale(2, RoundingMode.HALF_DOWN));
                        String levLabel = levForDisplay != null && levForDisplay.equalsIgnoreCase("0")
                                ? context.getString(R.string.cross_reduced_upper) : levForDisplay;
                        // Update the leverage value
                        view.setLeverageLabel(levLabel);

                        String marginModeString = marginType.equalsIgnoreCase("ISOLATED")
                                ? context.getString(R.string.isolated_reduced_upper)
                                : marginType.equalsIgnoreCase("CROSS")
                                ? context.getString(R.string.cross_reduced_upper)
                                : marginType;

                        view.setMarginMode(marginModeString, baseCurrency, market);

                        if (defaultPercentApplied) {
                            applyDefaultPercent();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Saves the volume-indicator selection, updates the panels and, when the selection is
     * non-empty, draws it while keeping the values of the selected candle.
     */
    public void onVolumeIndicatorsChanged(String indicators) {
        volumeIndicators = indicators;
        candleRepository.saveVolumeIndicators(indicators);
        updateIndicatorPanels();

        if (!volumeIndicators.isEmpty()) {
            candleRepository.calculateIndicators(volumeIndicators, candles, false, new ChartDataCallback() {
                @Override
                public void onResult(ArrayList<ChartIndicatorData> indicatorData) {
                    view.showVolumeIndicators(candles, indicatorData, false);
                    int lastSelectedIndex = view.getSelectedCandleIndex();
                    showVolumeIndicatorValues(lastSelectedIndex);
                    view.refreshVolumeIndicatorChart();
                }
            });
        }
    }

    public void onHistoryClicked() {
        view.showHistory();
    }

    /**
     * Returns false for every pair, so start hides the leverage section, and loadMarket and
     * onStart skip loading leverage.
     */
    private boolean isLeverageSupported() {
        return false;
    }

    /**
     * Returns false, so market orders never show the best-bid-offer option, and setOrderPrice
     * keeps updating their total.
     */
    private boolean isBestBidOfferSupported() {
        return false;
    }

    public void refreshExtraInfo() {
    }

    /** A form input gained or lost focus: a running +/- repeat stops either way. */
    public void onInputFocusChanged(boolean hasFocus) {
        stopQuickAdjust();
    }

    /** The chart selection was cleared: the candle details box goes away. */
    public void clearSelection() {
        view.hideEnhancedChartDetailInfo();
    }

    /** The form's main container is shown only once a market is loaded. */
    public boolean shouldShowMainContainer() {
        return market != null && !market.isEmpty();
    }

    public void showAltOptions() {
        view.showChartOptions();
    }

    /**
     * Same as closing the chart settings, including the reload when the indicators changed.
     */
    public void updateOptions() {
        onChartSettingsClosed();
    }

    public void closeUpdateOptionsView() {
        view.closeChartSettings();
    }

    public void onCoinFieldTouched() {
        view.showDismissKeyboardView();
    }

    public void hideKeyboard() {
        view.hideKeyboard();
    }

    public void onUpdateIndicatorsClicked() {
        view.showUpdateIndicators();
    }
}
