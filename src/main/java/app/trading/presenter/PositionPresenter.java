/*
 * Drives a screen of open leveraged positions. It loads them through ApiService, polls every two
 * seconds, adds candles and open orders to each position, and builds, previews and sends close,
 * take-profit and stop-loss orders through a PositionView. The first load after attach(), resume()
 * or a placed order replaces the list; later timer ticks only merge fresh numbers into the stored
 * objects. Most callbacks drop their results once destroy() has set the inherited active flag.
 * Load results are also dropped while paused, detached or busy with a user action. The price,
 * amount and mode setters read position and order, which prepareClosePosition or prepareOrder must
 * set first.
 */
package app.trading.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.billing.flow.PurchaseManager2;
import app.candles.CandleCallback;
import app.candles.repository.CandleRepository;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.Candle;
import app.exchange.model.FeatureToggle;
import app.exchange.model.MarketInfo;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.exchange.model.OrderInfo;
import app.exchange.model.SymbolInfo;
import app.net.callback.BalanceCallback;
import app.net.ClosePositionsCallback;
import app.net.LeverageCallback;
import app.net.OpenPositionsCallback;
import app.net.OrderCallback;
import app.net.OrdersCallback;
import app.net.PartialCloseCallback;
import app.common.error.ApiError;
import app.net.service.ApiService;
import app.net.service.OrdersPresenter;
import app.network.NetworkMonitor;
import app.rates.cache.FiatRateCache;
import app.trade.chart.listener.PositionView;
import app.ui.base.CallbackPairBase;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The active flag comes from CallbackPairBase and only destroy() sets it here; guarded callbacks
 * go on only while it is false.
 */
public class PositionPresenter extends CallbackPairBase {
    protected BaseActivity activity;
    protected Context context;
    protected Fragment fragment;
    private OrdersPresenter accountService;
    private ApiService orderService;
    private CandleRepository klineService;
    private PurchaseManager2 settings;
    private PositionView view;
    /**
     * Holds the latest candles per market, keyed "base_quote_type" by cacheCandles; a newer result
     * for the same key replaces the older list.
     */
    private HashMap<String, ArrayList<Candle>> candleCache;
    /**
     * Candle keys in "base-quote-type" form; collectSubscriptionKeys only ever adds to this list,
     * so keys for positions that have since closed stay in it.
     */
    private ArrayList<String> subscribedKeys;
    /**
     * The list the view shows. A refresh updates these objects in place rather than swapping them,
     * so the indices passed to the view stay aligned with this list.
     */
    private ArrayList<OpenPosition> positions;
    private ArrayList<OrderInfo> orders;
    /**
     * A position to reopen in the close panel after a load; restorePendingPosition matches it by
     * symbol and side, not by object identity.
     */
    OpenPosition pendingPosition;
    private String baseAsset = "BTC";
    private String quoteAsset;
    /**
     * True while a loadPositions request is in flight. It blocks only refreshes, never full loads.
     */
    private boolean loadingPositions = false;
    /**
     * When true, the screen keeps its constructor assets, asks only for that pair's positions,
     * skips loading orders and never shows the options button.
     */
    private boolean symbolLocked = false;
    /**
     * When true, tapping a position opens the close panel here instead of navigating, and the
     * first successful load sets up the touch listeners.
     */
    private boolean directOpen = false;
    private boolean initialLoadDone = false;
    private Timer refreshTimer;
    private CountDownTimer countdownTimer;
    private String contractType;
    /**
     * Current leverage; 0.0 maps to the "CR." label in selectLeverage.
     */
    private double leverage = 0.0;
    private String leverageText = "NONE";
    private ArrayList<String> leverageOptions;
    DecimalFormat leverageFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * Chooses between a full load and a refresh in refreshPositions. loadPositions clears it, and
     * attach, resume and closePosition set it again so that the next load replaces the list.
     */
    boolean firstLoad = true;
    boolean paused = false;
    boolean detached = false;
    private OpenPosition position;
    /**
     * Picks the order type strings and the price that computeOrderPrice uses for the preview.
     */
    ClosingMode closeMode = ClosingMode.CLOSE_POSITION;
    private boolean positionClosing = false;
    /**
     * Shared by setActionBusy, setSubmitting and setConfirming, so whichever ran last decides its
     * value. While it is true, refresh ticks are skipped and load results are discarded.
     */
    private boolean actionInProgress = false;
    /**
     * Passed to the close views; it is always the inverse of symbolLocked.
     */
    boolean fullControl = false;
    Order2 order = null;

    public PositionPresenter(PositionView positionsView, Context context, BaseActivity activity, Fragment fragment, boolean symbolLocked, boolean directOpen, String baseAsset, String quoteAsset, boolean isPaused) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = positionsView;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.symbolLocked = symbolLocked;
        this.directOpen = directOpen;
        this.paused = isPaused;

        if (symbolLocked) {
            this.fullControl = false;
        } else {
            this.fullControl = true;
        }

        // A null or empty base keeps the "BTC" default, and a null or empty quote stays null until
        // resolveAssets fills it from the first market.
        if (baseAsset != null && !baseAsset.isEmpty()) {
            this.baseAsset = baseAsset;
        }

        if (quoteAsset != null && !quoteAsset.isEmpty()) {
            this.quoteAsset = quoteAsset;
        }

        // Each service is built with the same main-thread and io schedulers as this presenter.
        this.accountService = new OrdersPresenter(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.orderService = new ApiService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.settings = new PurchaseManager2(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.klineService = new CandleRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.candleCache = new HashMap();
        this.subscribedKeys = new ArrayList<String>();
        this.positions = new ArrayList<OpenPosition>();
        this.orders = new ArrayList<OrderInfo>();
        this.leverageOptions = new ArrayList<String>();
        this.order = null;
    }

    /**
     * Turns a leverage number into an option label and checks the first option that matches it
     * case-insensitively. Examples: 0.0 gives "CR.", 20.0 gives "20x" and 2.5 gives "2.5x", under
     * the 0.## pattern that initialize() sets. If nothing matches, the radios stay as they are.
     */
    private void selectLeverage(double value) {
        if (this.leverageOptions != null) {
            String leverage = value == 0.0 ? "CR." : this.leverageFormat.format(new BigDecimal(value).setScale(2, RoundingMode.HALF_DOWN)) + "x";
            int position = 0;

            for(Iterator iterator = this.leverageOptions.iterator(); iterator.hasNext(); ++position) {
                String option = (String)iterator.next();
                if (option.equalsIgnoreCase(leverage)) {
                    this.view.checkLeverageRadio(position);
                    return;
                }
            }
        }
    }

    /**
     * Waits 250 ms on the main looper, then opens the close panel for the first stored position
     * with the same symbol and the same long or short side.
     */
    private void restorePendingPosition() {
        if (this.pendingPosition != null) {
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The pending value is cleared only inside this check. Without a view or a
                    // limit button it survives, and the next load tries again.
                    if (PositionPresenter.this.view != null && PositionPresenter.this.view.hasLimitButton()) {
                        int position = 0;
                        Iterator iterator = PositionPresenter.this.positions.iterator();

                        while(iterator.hasNext()) {
                            OpenPosition pos = (OpenPosition)iterator.next();
                            if (pos.getSymbol().equalsIgnoreCase(PositionPresenter.this.pendingPosition.getSymbol()) && pos.isLong() == PositionPresenter.this.pendingPosition.isLong()) {
                                PositionPresenter.this.prepareClosePosition(pos, position);
                                break;
                            }

                            ++position;
                        }

                        PositionPresenter.this.pendingPosition = null;
                    }
                }
            }, 250L);
        }
    }

    /**
     * A locked screen keeps its constructor assets; otherwise the saved pair replaces them.
     */
    private void resolveAssets() {
        if (!this.symbolLocked) {
            this.baseAsset = this.settings.getSavedBaseAsset();
            this.quoteAsset = this.settings.getSavedQuoteAsset();
        }

        // An empty quote falls back to the first market listed for the base, uppercased. With no
        // markets, the quote stays as it was.
        if (this.quoteAsset == null || this.quoteAsset.isEmpty()) {
            ArrayList<MarketInfo> markets = this.accountService.getMarketsByCurrency(this.baseAsset);
            if (markets != null && !markets.isEmpty()) {
                this.quoteAsset = ((MarketInfo)markets.get(0)).getMarketCurrency().toUpperCase();
            }
        }

    }

    private void clearView() {
        this.view.hideError();
    }

    /**
     * Starts from the last price, or from the mark price when the position asks for it. That live
     * price is kept when the order type or the mode is null.
     */
    private double computeOrderPrice() {
        double lastPrice = this.position.getLastPrice();
        String orderType = this.order.getOrderType();
        if (this.position.useMarkPrice()) {
            lastPrice = this.position.getMarkPrice();
        }

        // In close mode, market orders use the live price and every other type uses the limit
        // price. In take-profit and stop-loss modes, market orders use the matching trigger price
        // and other types use the limit price.
        if (orderType != null && this.closeMode != null) {
            if (this.closeMode == ClosingMode.CLOSE_POSITION) {
                lastPrice = this.position.getLastPrice();
                if (this.position.useMarkPrice()) {
                    lastPrice = this.position.getMarkPrice();
                }

                if (!orderType.equalsIgnoreCase("market")) {
                    lastPrice = this.order.getPrice();
                }
            } else if (this.closeMode == ClosingMode.TAKE_PROFIT) {
                if (orderType.equalsIgnoreCase("market")) {
                    lastPrice = this.order.getTakeProfitPrice();
                } else {
                    lastPrice = this.order.getPrice();
                }
            } else if (this.closeMode == ClosingMode.STOP_LOSS) {
                if (orderType.equalsIgnoreCase("market")) {
                    lastPrice = this.order.getStopLossPrice();
                } else {
                    lastPrice = this.order.getPrice();
                }
            }
        }

        return lastPrice;
    }

    /**
     * Both flags are cleared before updateViewState, so it no longer takes the branch that hides
     * everything for an open close panel.
     */
    private void resetClosingState() {
        this.positionClosing = false;
        this.actionInProgress = false;
        this.view.hideClosePositionView(this.fullControl);
        this.updateViewState();
    }

    private void openTradeScreen(OpenPosition position) {
        this.orderService.setApi(position);
        MainNavigator.openTrading(this.activity);
    }

    /**
     * Fetches orders for the current pair and replaces the orders list only on success, then
     * spreads the orders over the positions. It is called only after a full load on an unlocked
     * screen.
     */
    private void loadOrders() {
        this.accountService.getOrderHistoryByFilterAsync(this.baseAsset, this.quoteAsset, true, new OrdersCallback() {
            @Override
            public void onResult(ArrayList<OrderInfo> resultList, ApiError error) {
                if (PositionPresenter.this.view != null && !PositionPresenter.this.active) {
                    PositionPresenter.this.view.hideLoading();
                    if (error == null && resultList != null) {
                        PositionPresenter.this.orders.clear();
                        PositionPresenter.this.orders.addAll(resultList);
                        PositionPresenter.this.attachOrdersToPositions();
                    }

                }
            }
        });
    }

    /**
     * A full load (isRefreshing false) replaces the list and starts candle and order loading. A
     * refresh only updates the fields of stored positions.
     */
    private void loadPositions(final boolean isRefreshing) {
        // A refresh is skipped while another request is in flight or while actionInProgress is
        // set. A full load always goes out.
        if (!this.loadingPositions || !isRefreshing) {
            if (!isRefreshing || !this.actionInProgress) {
                this.loadingPositions = true;
                // Cleared here, so every later refreshPositions call counts as a refresh until
                // something sets it again.
                this.firstLoad = false;
                final String base = this.baseAsset;
                final String quote = this.quoteAsset;
                this.view.showLoading();
                this.view.showContent();
                // An unlocked screen asks for all positions, not only those of base and quote.
                boolean loadAll = !this.symbolLocked;
                this.orderService.loadOpenPositions(base, quote, loadAll, new OpenPositionsCallback() {
                    @Override
                    public void onResult(ArrayList<OpenPosition> resultList, ApiError error) {
                        // Cleared before anything else, so a result that is then discarded still
                        // lets the next refresh run.
                        PositionPresenter.this.loadingPositions = false;
                        // A result that arrives during a user action is dropped entirely;
                        // updateViewState at the end is skipped as well.
                        if (PositionPresenter.this.actionInProgress) {
                            return;
                        } else if (PositionPresenter.this.view != null && !PositionPresenter.this.active) {
                            // When paused or detached the data is dropped, but updateViewState
                            // below still runs.
                            if (!PositionPresenter.this.paused && !PositionPresenter.this.detached) {
                                if (!PositionPresenter.this.initialLoadDone && PositionPresenter.this.directOpen) {
                                    PositionPresenter.this.initialLoadDone = true;
                                    PositionPresenter.this.view.setupTouchListeners();
                                }

                                PositionPresenter.this.view.hideLoading();
                                // Only a full load clears the list; a refresh needs the stored
                                // objects to merge into.
                                if (!isRefreshing) {
                                    PositionPresenter.this.positions.clear();
                                }

                                if (error == null) {
                                    if (resultList != null) {
                                        Iterator storedIterator;
                                        OpenPosition stored;
                                        // Each stored position takes the fields of any result with
                                        // the same symbol and id, compared case-insensitively.
                                        // Results with no stored match are not added, stored
                                        // positions missing from the result stay, and a result
                                        // with a null id or symbol never matches. Only a full load
                                        // changes which positions are in the list.
                                        if (isRefreshing) {
                                            storedIterator = PositionPresenter.this.positions.iterator();

                                            while(storedIterator.hasNext()) {
                                                stored = (OpenPosition)storedIterator.next();
                                                Iterator resultIterator = resultList.iterator();

                                                while(resultIterator.hasNext()) {
                                                    OpenPosition position = (OpenPosition)resultIterator.next();
                                                    String id = position.getPositionId();
                                                    String pairId = position.getSymbol();
                                                    if (id != null && pairId != null && pairId.equalsIgnoreCase(stored.getSymbol()) && id.equalsIgnoreCase(stored.getPositionId())) {
                                                        stored.setPositionSize(position.getPositionSize());
                                                        stored.setLiquidationPrice(position.getLiquidationPrice());
                                                        stored.setLastPrice(position.getLastPrice());
                                                        stored.setPositionAmount(position.getPositionAmount());
                                                        stored.setLeverage(position.getLeverage());
                                                        stored.setQuantity(position.getQuantity());
                                                        stored.setOpenTime(position.getOpenTime());
                                                        stored.setCloseTime(position.getCloseTime());
                                                        stored.setStatus(position.getStatus());
                                                        stored.setMarginType(position.getMarginType());
                                                        stored.setMarginMode(position.getMarginMode());
                                                        stored.setTakeProfit(position.getTakeProfit());
                                                        stored.setEntryPrice(position.getEntryPrice());
                                                        stored.setPnlPercent(position.getPnlPercent());
                                                        stored.setRoi(position.getRoi());
                                                    }
                                                }
                                            }

                                            PositionPresenter.this.view.refreshPositionItems(PositionPresenter.this.positions);
                                            // An open close panel gets its preview recomputed with
                                            // the refreshed prices.
                                            if (PositionPresenter.this.positionClosing) {
                                                PositionPresenter.this.updateOrderPreview(true);
                                            }

                                            PositionPresenter.this.restorePendingPosition();
                                            return;
                                        }

                                        // On a full load, candles are fetched (and orders too on
                                        // unlocked screens) only when the list is not empty. An
                                        // empty result shows the empty text and stops polling.
                                        PositionPresenter.this.positions.addAll(resultList);
                                        if (!resultList.isEmpty()) {
                                            PositionPresenter.this.collectSubscriptionKeys();
                                            PositionPresenter.this.loadCandles();
                                            if (!PositionPresenter.this.symbolLocked) {
                                                PositionPresenter.this.loadOrders();
                                            }
                                        } else {
                                            String message = PositionPresenter.this.context.getString(R.string.no_open_positions_text);
                                            PositionPresenter.this.view.showEmptyText(message);
                                            PositionPresenter.this.cancelRefreshTimer();
                                        }

                                        PositionPresenter.this.view.showPositions(resultList);
                                        PositionPresenter.this.view.showContent();
                                    } else {
                                        // A null list without an error is shown as an empty list
                                        // with whatever message showError chooses.
                                        PositionPresenter.this.showError("");
                                        ArrayList<OpenPosition> empty = new ArrayList();
                                        PositionPresenter.this.view.showPositions(empty);
                                    }
                                } else {
                                    PositionPresenter.this.view.hideLoading();
                                    // These two codes send the server message unchanged to both
                                    // the activity snackbar and a view warning. Any other error
                                    // goes through showError's fallbacks.
                                    if (error.getCode() != null && (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") || error.getCode().equalsIgnoreCase("ERROR_CODE_0503"))) {
                                        PositionPresenter.this.showActivityError(error.getMessage());
                                        PositionPresenter.this.view.showWarning(error.getMessage());
                                    } else {
                                        PositionPresenter.this.showError(error.getMessage());
                                    }

                                    ArrayList<OpenPosition> empty = new ArrayList();
                                    PositionPresenter.this.view.showPositions(empty);
                                }

                                // Runs after every full-load outcome; the refresh path already
                                // called it before returning.
                                PositionPresenter.this.restorePendingPosition();
                            }
                        }

                        PositionPresenter.this.updateViewState();
                    }
                });
            }
        }
    }

    /**
     * Requests 60min candles for each key, looping over a copy so keys added in the meantime don't
     * affect the loop. A key whose assets contain "-" splits into more than three parts and is
     * skipped.
     */
    private void loadCandles() {
        if (this.subscribedKeys != null && !this.subscribedKeys.isEmpty()) {
            ArrayList<String> copy = new ArrayList();
            copy.addAll(this.subscribedKeys);
            Iterator iterator = copy.iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                String[] values = key.split("-");
                if (values.length == 3) {
                    final String base = values[0];
                    final String quote = values[1];
                    final String type = values[2];
                    this.klineService.fetchCandles(base, quote, "60min", type, "24", new CandleCallback() {
                        @Override
                        public void onResult(ArrayList<Candle> resultList, ApiError error) {
                            if (PositionPresenter.this.view == null || PositionPresenter.this.active) {
                                return;
                            }
                            int position = 0;
                            Iterator positionIterator = PositionPresenter.this.positions.iterator();

                            while(positionIterator.hasNext()) {
                                OpenPosition pos = (OpenPosition)positionIterator.next();
                                // Matches on base and quote only, so one result updates the header
                                // of every position on that pair, found by list index.
                                if (pos.getBaseAsset().equalsIgnoreCase(base) && pos.getQuoteAsset().equalsIgnoreCase(quote) && resultList != null) {
                                    pos.setCandles(resultList);
                                    PositionPresenter.this.view.updatePositionHeader(pos, position);
                                }

                                ++position;
                            }

                            if (resultList != null && !resultList.isEmpty()) {
                                PositionPresenter.this.cacheCandles(base, quote, type, resultList);
                            }

                        }
                    });
                }
            }
        }

    }

    private void showNotLoggedMessage() {
        String message = this.context.getString(R.string.broker_user_not_logged_message);
        this.view.showAttentionMessage(message);
    }

    /**
     * Replaces the message by priority: no connection first, then a service that is not ready,
     * then the generic text for a null or empty message. Otherwise the given message is shown
     * unchanged.
     */
    private void showError(String message) {
        NetworkMonitor monitor = NetworkMonitor.getInstance(this.context);
        if (!monitor.isConnected()) {
            message = this.context.getString(R.string.connection_error);
        } else if (!this.accountService.isServiceReady()) {
            message = this.context.getString(R.string.positions_api_key_error);
        } else if (message == null || message.isEmpty()) {
            message = this.context.getString(R.string.generic_data_error);
        }

        this.view.showWarning(message);
    }

    /**
     * Only a MainRDActivity can show the snackbar; any other activity gets nothing.
     */
    private void showActivityError(String message) {
        if (this.activity instanceof MainRDActivity) {
            ((MainRDActivity) this.activity).showSnackbar(message);
        }

    }

    /**
     * Runs a 6-second countdown that ticks every 10 ms and reports progress on a 0–10000 scale.
     * With 3000 ms left, progress is (6000 − 3000) × 10000 / 6000 = 5000. Any earlier countdown is
     * cancelled first, so only one runs.
     */
    private void startCountdown() {
        this.cancelCountdown();
        this.countdownTimer = (new CountDownTimer(6000L, 10L) {
            @Override
            public void onFinish() {
                PositionPresenter.this.view.hideCountdown();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                double progress = (6000L - millisUntilFinished) * 10000.0F / 6000.0F;
                PositionPresenter.this.view.setBrokerProgress((int)progress);
            }
        }).start();
    }

    /**
     * Polls every 2000 ms, starting at once, and replaces any timer already running; nothing
     * starts while paused.
     */
    private void startRefreshTimer() {
        if (!this.paused) {
            this.cancelRefreshTimer();
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so each tick is posted to the main
                    // looper. The null check stops posting once cancelRefreshTimer has cleared the
                    // field.
                    if (PositionPresenter.this.refreshTimer != null) {
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                PositionPresenter.this.refreshPositions();
                            }
                        });
                    }
                }
            }, 0L, 2000L);
        }
    }

    private void cancelCountdown() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }

    }

    private void cancelRefreshTimer() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

    }

    /**
     * This key uses underscores, unlike the dash-separated keys in subscribedKeys.
     */
    private void cacheCandles(String base, String quote, String type, ArrayList<Candle> mCandles) {
        String key = base + "_" + quote + "_" + type;
        if (this.candleCache != null) {
            this.candleCache.put(key, mCandles);
        }

    }

    /**
     * Fills the order with preview values and asks the view to show them. For linear contracts the
     * result is profit on the absolute amount: (price − entry) × amount for a long and (entry −
     * price) × amount for a short. Example: entry 100, price 110, amount 2 gives 20 for a long and
     * −20 for a short.
     */
    private void updateOrderPreview(boolean editing) {
        double amount = Math.abs(this.order.getAmount());
        double price = this.computeOrderPrice();
        boolean isLong = this.position.isLong();

        this.order.setEstimatedPrice(price);
        double totalValue;
        boolean isCoinM = this.contractType != null && this.contractType.equalsIgnoreCase("FUT_COIN_M");

        if (isCoinM) {
            // Coin-margined: scale the position quantity by the closed share of the amount
            totalValue = this.position.getQuantity();
            double rawAmount = Math.abs(this.order.getRawAmount());
            // A raw amount of zero keeps the full quantity instead of dividing. Example: quantity
            // 50, amount 1, raw 4 gives 12.5.
            if (rawAmount > 0) {
                totalValue = totalValue * amount / rawAmount;
            }
        } else {
            if (isLong) {
                totalValue = price * amount - amount * this.position.getEntryPrice();
            } else {
                totalValue = this.position.getEntryPrice() * amount - amount * price;
            }
        }

        // Preview precision is fixed at four decimals whatever the symbol's own precision is.
        int decimals = 4;
        this.order.setDecimals(decimals);
        // A FiatRateCache conversion value and a currency sign are stored in the order's avgPrice
        // and clientOrderId fields for the view. Coin-margined contracts use the other pair and
        // the other sign.
        double tickSize = FiatRateCache.getInstance(this.context).convertAmount("USDT", "BTC");
        String currencyCode = "₮";
        if (isCoinM) {
            tickSize = FiatRateCache.getInstance(this.context).convertAmount("BTC", "USD");
            currencyCode = "₿";
        }
        this.order.setOrigQty(totalValue);
        this.order.setAvgPrice(tickSize);
        this.order.setClientOrderId(currencyCode);
        this.view.showClosePreview(this.position, this.order, this.closeMode, editing);
    }

    /**
     * Picks one layout by priority. An open close panel hides the action buttons; a required login
     * hides them and shows the empty state; an unlocked screen with positions shows the options
     * button and bottom padding; everything else falls back to the empty state.
     */
    private void updateViewState() {
        if (this.positionClosing) {
            this.view.hideActionButtons();
        } else if (this.settings.isLoginRequired()) {
            this.view.hideActionButtons();
            this.view.showEmptyState();
        } else if (this.positions != null && !this.positions.isEmpty() && !this.symbolLocked) {
            this.view.showOptionsButton();
            this.view.setListBottomPadding();
        } else {
            this.view.hideActionButtons();
            this.view.showEmptyState();
        }
    }

    /**
     * Entry point for the timer and for reloads after actions. With a ready service it does a full
     * load the first time after firstLoad is set and refreshes afterwards.
     */
    public void refreshPositions() {
        if (this.view != null) {
            this.view.showContent();
            if (this.accountService.isServiceReady()) {
                this.loadPositions(!this.firstLoad);
            } else {
                this.view.showLoading();
                this.view.hideLoading();
                ArrayList<OpenPosition> empty = new ArrayList();
                this.view.showPositions(empty);
                this.showError("");
                // Cleared here because no request went out, so a later tick can try again.
                this.loadingPositions = false;
            }

        }
    }

    /**
     * Posted to the main looper, so it runs after the current message. Each position gets a new
     * list of the orders whose comment equals its symbol, case-insensitively, or an empty list
     * when none match; its buttons are then redrawn by index.
     */
    private void attachOrdersToPositions() {
        if (!this.paused && !this.detached) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    if (PositionPresenter.this.view != null && !PositionPresenter.this.active) {
                        int position = 0;
                        if (PositionPresenter.this.positions != null && PositionPresenter.this.orders != null) {
                            Iterator positionIterator = PositionPresenter.this.positions.iterator();

                            while(positionIterator.hasNext()) {
                                OpenPosition pos = (OpenPosition)positionIterator.next();
                                ArrayList<OrderInfo> list = new ArrayList();
                                Iterator orderIterator = PositionPresenter.this.orders.iterator();

                                while(orderIterator.hasNext()) {
                                    OrderInfo order = (OrderInfo)orderIterator.next();
                                    if (pos.getSymbol().equalsIgnoreCase(order.getComment())) {
                                        list.add(order);
                                    }
                                }

                                pos.setOrders(list);
                                PositionPresenter.this.view.updatePositionButtons(pos, position);
                                ++position;
                            }

                        }
                    }
                }
            });
        }

    }

    /**
     * Adds one key per distinct base, quote and contractType. A null contractType still gives a
     * three-part key ending in "null", which loadCandles passes on as the type.
     */
    private void collectSubscriptionKeys() {
        if (this.positions != null && !this.positions.isEmpty()) {
            Iterator iterator = this.positions.iterator();

            while(iterator.hasNext()) {
                OpenPosition position = (OpenPosition)iterator.next();
                String key = position.getBaseAsset() + "-" + position.getQuoteAsset() + "-" + this.contractType;
                if (!this.subscribedKeys.contains(key)) {
                    this.subscribedKeys.add(key);
                }
            }

        }
    }

    /**
     * Checks typed leverage against the last option, read as the maximum once "x" is removed. With
     * options "5x", "10x", "20x", the text "15" passes and "25" fails with an error naming 20.
     * Null fails silently, and empty text shows the enter-a-value error.
     */
    private boolean isValidLeverage(String text) {
        if (text == null) {
            return false;
        } else if (text.isEmpty()) {
            String message = this.context.getString(R.string.introduce_leverage_value_error_text);
            this.view.showLeverageError(message);
            return false;
        } else {
            try {
                double min = 0.0;
                double max = 0.0;
                if (this.leverageOptions != null && this.leverageOptions.size() > 1) {
                    try {
                        max = Double.valueOf(((String)this.leverageOptions.get(this.leverageOptions.size() - 1)).replace("x", ""));
                        min = Double.valueOf(text);
                    } catch (Exception e) {
                        min = -1.0;
                    }
                }

                // With one option or none, max stays 0, so any non-empty text passes. Text that
                // fails to parse sets min to −1, which fails without a message.
                if (max == 0.0) {
                    return true;
                } else if (min >= 0.0 && min <= max) {
                    return true;
                } else {
                    if (min > max) {
                        String message = String.format(this.context.getString(R.string.max_leverage_value_error_text), max);
                        this.view.showLeverageError(message);
                    }

                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /**
     * Removes only the first order with a matching id, compared case-insensitively.
     */
    public void removeOrderById(String orderId) {
        if (this.orders != null) {
            Iterator iterator = this.orders.iterator();

            while(iterator.hasNext()) {
                OrderInfo order = (OrderInfo)iterator.next();
                // The break right after remove keeps the iterator from being advanced over the
                // changed list, which would throw ConcurrentModificationException.
                if (order.getOrderId().equalsIgnoreCase(orderId)) {
                    this.orders.remove(order);
                    this.attachOrdersToPositions();
                    break;
                }
            }

        }
    }

    public void openPositionChart(OpenPosition pos) {
        if (pos != null) {
            this.openSymbolChart(pos.getBaseAsset(), pos.getQuoteAsset());
        }
    }

    /**
     * Text that fails to parse becomes 0.0 and is still sent. This path passes setTo false, while
     * the input and limit variants pass true.
     */
    public void setAmount(String text) {
        double value = 0.0;

        try {
            value = Double.valueOf(text);
        } catch (NumberFormatException e) {
        }

        this.changePositionSize(this.position, value, false);
    }

    public void showOrderDialog() {
        this.view.showClosePositionView();
    }

    /**
     * Steps the limit price down by the symbol's getMinQty value, clamped at zero, then sends it
     * through setPrice so the same snapping and preview apply.
     */
    public void decreasePrice() {
        if (this.position != null) {
            SymbolInfo info = this.position.getSymbolInfo();
            if (info != null) {
                double increment = info.getMinQty();
                double price = this.order.getPrice() - increment;
                price = Math.max(0.0, price);
                this.setPrice(this.priceFormat.format(price));
                this.view.refreshPrice();
            }
        }
    }

    /**
     * Steps whichever trigger the mode selects. Any mode other than take profit reads the
     * stop-loss price.
     */
    public void decreaseTriggerPrice() {
        if (this.position != null) {
            SymbolInfo info = this.position.getSymbolInfo();
            if (info != null) {
                double increment = info.getMinQty();
                double price = this.closeMode == ClosingMode.TAKE_PROFIT ? this.order.getTakeProfitPrice() : this.order.getStopLossPrice();
                price -= increment;
                price = Math.max(0.0, price);
                this.setTriggerPrice(this.priceFormat.format(price));
                this.view.refreshTriggerPrice();
            }
        }
    }

    /**
     * Amount steps use the symbol's getTickSize and are clamped at zero; setQuantity then caps the
     * result at the position size.
     */
    public void decreaseAmount() {
        if (this.position != null) {
            SymbolInfo info = this.position.getSymbolInfo();
            if (info != null) {
                double increment = info.getTickSize();
                double amount = this.order.getAmount() - increment;
                amount = Math.max(0.0, amount);
                this.setQuantity(this.priceFormat.format(amount));
                this.view.refreshAmount();
            }
        }
    }

    public void setAmountFromInput(String text) {
        double value = 0.0;

        try {
            value = Double.valueOf(text);
        } catch (NumberFormatException e) {
        }

        this.changePositionSize(this.position, value, true);
    }

    public void onLeverageChanged(String leverage) {
        this.setLeverage(leverage);
    }

    /**
     * Strips the "x" suffix, so "20x" becomes "20"; the cross option "CR." becomes "0". An index
     * at or past the end is ignored.
     */
    public void selectLeverageIndex(int index) {
        if (this.leverageOptions != null && this.leverageOptions.size() > index) {
            String value = (String)this.leverageOptions.get(index);
            String text = value.equalsIgnoreCase("CR.") ? "0" : value.replace("x", "");
            this.view.setLeverageText(text);
        }

    }

    /**
     * Stores the position for later margin actions and fetches the free balance of its account in
     * its quote asset. The progress indicator is hidden whatever the outcome, and an error shows
     * nothing.
     */
    public void selectPosition(final OpenPosition pos) {
        if (pos != null) {
            this.position = pos;
            this.view.showTransferMargin(pos);
            this.view.showOrderProgress();
            this.accountService.getBalanceAsync(pos.getAccount(), pos.getQuoteAsset(), new BalanceCallback() {
                @Override
                public void onResult(double balance, ApiError error) {
                    PositionPresenter.this.view.hideOrderProgress();
                    if (error == null) {
                        PositionPresenter.this.view.showAvailableMarginValue(balance, pos.getAccount());
                    }

                }
            });
        }
    }

    public void openPositionEditor(OpenPosition position, int positionIndex) {
        this.view.hideActionButtons();
        this.view.showOpenOrders(position, positionIndex);
    }

    /**
     * Ignored when no order exists or the text is not a valid number.
     */
    public void setPrice(String text) {
        if (text != null && this.order != null) {
            boolean shouldUpdate = true;
            if (!FormatUtils.isValidNumber(text)) {
                shouldUpdate = false;
            }

            if (shouldUpdate) {
                double value = Double.parseDouble(text);

                try {
                    SymbolInfo info = this.position.getSymbolInfo();
                    if (info != null) {
                        // Snaps the value down to a multiple of getMinQty cast to int, then rounds
                        // to getQuantityPrecision decimals. Example: 1234.56 with step 5 gives 246
                        // × 5 = 1230. A step below 1 truncates to 0, so only the rounding applies.
                        // An exception is printed and the value computed so far is kept.
                        int step = (int)info.getMinQty();
                        int precision = info.getQuantityPrecision();
                        if (step > 0) {
                            BigDecimal stepValue = (new BigDecimal((long)step)).setScale(10, RoundingMode.HALF_DOWN);
                            BigDecimal inputDecimal = (new BigDecimal(value)).setScale(10, RoundingMode.HALF_DOWN);
                            BigDecimal queantity = inputDecimal.divideToIntegralValue(stepValue);
                            value = queantity.multiply(stepValue).doubleValue();
                        }

                        value = Double.valueOf(FormatUtils.roundToDecimals(value, precision));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.order.setPrice(value);
                this.view.fillPrice(this.order);
                this.updateOrderPreview(true);
            }
        }
    }

    /**
     * Takes a share of the absolute position size: a size of −2.5 at 40 percent gives 1.0. The
     * result is rounded to the symbol's getPricePrecision decimals when symbol info exists.
     */
    public void setAmountPercent(int percent) {
        if (this.order != null) {
            double position = Math.abs(this.position.getPositionSize());
            double amount = position * (double)percent / 100.0;
            SymbolInfo info = this.position.getSymbolInfo();
            if (info != null) {
                int decimals = info.getPricePrecision();
                amount = Double.valueOf(FormatUtils.roundToDecimals(amount, decimals));
                FormatUtils.logAccountEvent(this.contractType);
            }

            this.order.setAmount(amount);
            this.view.updateAmount(this.order);
            this.updateOrderPreview(true);
        }

    }

    /**
     * Snaps the value the same way as setPrice.
     */
    public void setTriggerPrice(String text) {
        if (text != null && this.order != null) {
            boolean shouldUpdate = true;
            if (!FormatUtils.isValidNumber(text)) {
                shouldUpdate = false;
            }

            if (shouldUpdate) {
                double value = Double.parseDouble(text);

                try {
                    SymbolInfo info = this.position.getSymbolInfo();
                    if (info != null) {
                        int step = (int)info.getMinQty();
                        int precision = info.getQuantityPrecision();
                        if (step > 0) {
                            BigDecimal stepValue = (new BigDecimal((long)step)).setScale(10, RoundingMode.HALF_DOWN);
                            BigDecimal inputDecimal = (new BigDecimal(value)).setScale(10, RoundingMode.HALF_DOWN);
                            BigDecimal queantity = inputDecimal.divideToIntegralValue(stepValue);
                            value = queantity.multiply(stepValue).doubleValue();
                        }

                        value = Double.valueOf(FormatUtils.roundToDecimals(value, precision));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // In close mode neither trigger field changes, but the view and the preview still
                // refresh.
                if (this.closeMode == ClosingMode.TAKE_PROFIT) {
                    this.order.setTakeProfitPrice(value);
                } else if (this.closeMode == ClosingMode.STOP_LOSS) {
                    this.order.setStopLossPrice(value);
                }

                this.view.fillTriggerPrice(this.order);
                this.updateOrderPreview(true);
            }
        }
    }

    /**
     * Empty or invalid text means 0.
     */
    public void setQuantity(String text) {
        if (text != null && this.order != null) {
            double amount = 0.0;
            if (!text.isEmpty() && FormatUtils.isValidNumber(text)) {
                amount = Double.parseDouble(text);
            }

            // Capped at the absolute position size, so a short of size −3 with "5" typed gives 3.
            if (amount > Math.abs(this.position.getPositionSize())) {
                amount = Math.abs(this.position.getPositionSize());
            }

            SymbolInfo info = this.position.getSymbolInfo();
            if (info != null) {
                int precision = info.getPricePrecision();
                amount = Double.valueOf(FormatUtils.roundToDecimals(amount, precision));
                FormatUtils.logAccountEvent(this.contractType);
            }

            this.order.setAmount(amount);
            this.view.updateAmount(this.order);
            this.updateOrderPreview(true);
        }

    }

    /**
     * Normalises typed leverage to at most two decimals with a '.' separator whatever the locale,
     * and writes it back to the field. Examples: "7.50" becomes "7.5" and "10.0" becomes "10".
     * Text that fails to parse keeps its raw form and a value of 0. Any exception is swallowed.
     */
    public void setLeverageInput(String leverageString) {
        try {
            double value = 0.0;

            try {
                value = Double.parseDouble(leverageString);
                // A local formatter, so the separator change here leaves leverageFormat untouched.
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                formatter.setRoundingMode(RoundingMode.DOWN);
                formatter.applyPattern("0.##");
                DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
                symbols.setDecimalSeparator('.');
                formatter.setDecimalFormatSymbols(symbols);
                leverageString = formatter.format((new BigDecimal(value)).setScale(2, RoundingMode.HALF_DOWN));
                this.view.setLeverageText(leverageString);
            } catch (NumberFormatException e) {
            }

            // A valid value clears the radios, checks the matching option and becomes the stored
            // leverage. An invalid one puts the previous leverage text back.
            if (this.isValidLeverage(leverageString)) {
                this.view.clearLeverageRadio();
                this.selectLeverage(value);
                this.leverage = Double.valueOf(leverageString);
                this.leverageText = leverageString;
            } else {
                String newText = this.leverageFormat.format((new BigDecimal(this.leverage)).setScale(2, RoundingMode.HALF_DOWN));
                this.view.setLeverageText(newText);
            }
        } catch (Exception e) {
        }
    }

    public void onClosePosition() {
        this.closePosition();
    }

    /**
     * Load results are dropped from now on and polling stops. Other callbacks still check only
     * view and active.
     */
    public void detach() {
        this.detached = true;
        this.cancelRefreshTimer();
    }

    /**
     * Unpauses and forces the next load to be full. Unlike attach, it does not reread contractType
     * or check whether the fragment is hidden.
     */
    public void resume() {
        this.paused = false;
        this.resolveAssets();
        this.firstLoad = true;
        this.view.showLoading();
        this.startRefreshTimer();
    }

    /**
     * Keeps the limit or market form of the current order and drops any trigger part of its type.
     */
    public void selectClosePosition() {
        this.closeMode = ClosingMode.CLOSE_POSITION;
        if (this.order.isLimitType()) {
            this.order.setOrderType("limit");
        } else {
            this.order.setOrderType("market");
        }

        this.view.updateCloseMode();
    }

    public void confirmCloseAll() {
        String message = this.context.getString(R.string.close_all_positions_confirmation_text);
        this.view.showCloseAllConfirm(message);
    }

    /**
     * Sets up the three formatters that the rest of the class relies on, so it must run before
     * anything formats leverage, prices or amounts. Leverage and amounts truncate; prices round
     * half-down.
     */
    public void initialize() {
        this.leverageFormat.setRoundingMode(RoundingMode.DOWN);
        this.leverageFormat.applyPattern("0.##");
        this.priceFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        this.priceFormat.applyPattern("0.########");
        this.amountFormat.setRoundingMode(RoundingMode.DOWN);
        this.amountFormat.applyPattern("0.00######");
        this.clearView();
        this.resolveAssets();
    }

    /**
     * Blocked only when login is required and no API keys exist.
     */
    public void closeAllPositions() {
        boolean loginRequired = this.settings.isLoginRequired();
        boolean hasKeys = this.settings.hasApiKeys();
        if (loginRequired && !hasKeys) {
            this.showNotLoggedMessage();
        } else {
            this.view.showLoading();
            ArrayList<Order2> items = new ArrayList();
            if (this.positions != null) {
                Iterator iterator = this.positions.iterator();

                while(iterator.hasNext()) {
                    OpenPosition pos = (OpenPosition)iterator.next();
                    items.add(new Order2(pos));
                }
            }

            // All positions go out in one request with the current contractType, even when the
            // list is empty. Success triggers a full reload.
            this.orderService.closePositions(items, this.contractType, new ClosePositionsCallback() {
                @Override
                public void onResult(ApiError error) {
                    if (PositionPresenter.this.view != null && !PositionPresenter.this.active) {
                        PositionPresenter.this.view.hideLoading();
                        if (error == null) {
                            PositionPresenter.this.loadPositions(false);
                        } else {
                            String message = PositionPresenter.this.context.getString(R.string.close_position_error_text);
                            PositionPresenter.this.view.showError(message);
                        }

                    }
                }
            });
        }
    }

    /**
     * Releases the services, then sets active so guarded callbacks ignore any late results.
     */
    public void destroy() {
        this.accountService.release();
        this.settings.dispose();
        this.active = true;
    }

    public void onCloseAllClicked() {
        this.closeAllPositions();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * A non-market order with price 0, or any order with amount 0, shows a validation error
     * instead of the dialog.
     */
    public void showOrderConfirmation() {
        if (this.order != null && this.position != null) {
            boolean isMarket = this.order.isMarketType();
            String status = this.settings.getStatusText(this.order.getStatus());
            double orderPrice = this.order.getPrice();
            if (!isMarket && orderPrice == 0.0) {
                String errorText = this.context.getString(R.string.select_a_closing_price);
                this.view.showValidationError(errorText);
            } else {
                double amount = this.order.getAmount();
                if (amount == 0.0) {
                    String errorText = this.context.getString(R.string.invalid_amount_error);
                    this.view.showValidationError(errorText);
                } else {
                    amount = Math.abs(amount);
                    // Fixed to eight decimals before the 0.00###### pattern, which always shows at
                    // least two.
                    String amountText = this.amountFormat.format((new BigDecimal(amount)).setScale(8, RoundingMode.HALF_DOWN));
                    String triggerText = this.amountFormat.format((new BigDecimal(this.order.getTriggerPrice())).setScale(8, RoundingMode.HALF_DOWN));
                    String title = this.context.getString(R.string.close_position_margin_confirmation_title);
                    String priceText;
                    if (isMarket) {
                        priceText = " " + this.amountFormat.format((new BigDecimal(this.position.getMarkPrice())).setScale(8, RoundingMode.HALF_DOWN)) + " ";
                    } else {
                        priceText = FormatUtils.formatAmount(orderPrice, false, false, 8, 2);
                    }

                    String pair = this.position.getSymbol();
                    SymbolInfo info = this.position.getSymbolInfo();
                    if (info != null) {
                        // With symbol info, the pair reads settlement asset / market type instead
                        // of the raw symbol.
                        pair = info.getSettlementAsset() + "/" + info.getMarketType();
                    }

                    String type = this.order.getOrderType();
                    String number;
                    // isActive() picks the buy-worded templates, otherwise the sell ones; then the
                    // order type picks one of six. An unknown type leaves the message empty. The
                    // argument lists differ: limit, stop-loss and take-profit templates add the
                    // status text, while the limit-trigger templates add both the price and the
                    // trigger.
                    if (this.order.isActive()) {
                        number = "";
                        if (type.equalsIgnoreCase("limit")) {
                            number = this.context.getString(R.string.order_type_buy_limit_confirmation_text);
                            number = String.format(number, amountText, pair, priceText, status, "");
                        } else if (type.equalsIgnoreCase("market")) {
                            number = this.context.getString(R.string.order_type_buy_market_confirmation_text);
                            number = String.format(number, amountText, pair, priceText);
                        } else if (type.equalsIgnoreCase("stop-loss")) {
                            number = this.context.getString(R.string.order_type_buy_stop_loss_confirmation_text);
                            number = String.format(number, amountText, pair, triggerText, status, "");
                        } else if (type.equalsIgnoreCase("take-profit")) {
                            number = this.context.getString(R.string.order_type_buy_take_profit_confirmation_text);
                            number = String.format(number, amountText, pair, triggerText, status, "");
                        } else if (type.equalsIgnoreCase("stop-loss-limit")) {
                            number = this.context.getString(R.string.order_type_buy_stop_loss_limit_confirmation_text);
                            number = String.format(number, amountText, pair, priceText, triggerText);
                        } else if (type.equalsIgnoreCase("take-profit-limit")) {
                            number = this.context.getString(R.string.order_type_buy_take_profit_limit_confirmation_text);
                            number = String.format(number, amountText, pair, priceText, triggerText);
                        }
                    } else {
                        number = "";
                        if (type.equalsIgnoreCase("limit")) {
                            number = this.context.getString(R.string.order_type_sell_limit_confirmation_text);
                            number = String.format(number, amountText, pair, priceText, status, "");
                        } else if (type.equalsIgnoreCase("market")) {
                            number = this.context.getString(R.string.order_type_sell_market_confirmation_text);
                            number = String.format(number, amountText, pair, priceText);
                        } else if (type.equalsIgnoreCase("stop-loss")) {
                            number = this.context.getString(R.string.order_type_sell_stop_loss_confirmation_text);
                            number = String.format(number, amountText, pair, triggerText, status, "");
                        } else if (type.equalsIgnoreCase("take-profit")) {
                            number = this.context.getString(R.string.order_type_sell_take_profit_confirmation_text);
                            number = String.format(number, amountText, pair, triggerText, status, "");
                        } else if (type.equalsIgnoreCase("stop-loss-limit")) {
                            number = this.context.getString(R.string.order_type_sell_stop_loss_limit_confirmation_text);
                            number = String.format(number, amountText, pair, priceText, triggerText);
                        } else if (type.equalsIgnoreCase("take-profit-limit")) {
                            number = this.context.getString(R.string.order_type_sell_take_profit_limit_confirmation_text);
                            number = String.format(number, amountText, pair, priceText, triggerText);
                        }
                    }

                    this.view.showConfirmDialog(title, number);
                }
            }
        }
    }

    /**
     * Sends the prepared order, unless login is required and no API keys exist.
     */
    public void closePosition() {
        if (this.order != null) {
            boolean loginRequired = this.settings.isLoginRequired();
            boolean hasKeys = this.settings.hasApiKeys();
            if (loginRequired && !hasKeys) {
                this.showNotLoggedMessage();
            } else {
                this.view.showLoading();
                this.orderService.placeOrder(this.order, new OrderCallback() {
                    @Override
                    public void onResult(FeatureToggle result, ApiError error) {
                        if (PositionPresenter.this.view != null && !PositionPresenter.this.active) {
                            PositionPresenter.this.view.hideLoading();
                            if (error != null) {
                                String message = error.getMessage();
                                PositionPresenter.this.view.showValidationError(message);
                            } else {
                                String message = PositionPresenter.this.context.getString(R.string.close_position_order_ok);
                                PositionPresenter.this.view.showInfoDialog(message);
                                PositionPresenter.this.resetClosingState();
                            }

                            // Set on success and on failure alike, so the following refresh
                            // replaces the list.
                            PositionPresenter.this.firstLoad = true;
                            PositionPresenter.this.refreshPositions();
                        }
                    }

                    // Shows the broker info and closes an open panel. Once the order is finished,
                    // it reloads fully and starts the 6-second countdown.
                    @Override
                    public void onBrokerResult(BrokerOrderInfo order) {
                        PositionPresenter.this.view.hideLoading();
                        PositionPresenter.this.view.showBrokerOrderInfo(order);
                        if (PositionPresenter.this.positionClosing) {
                            PositionPresenter.this.resetClosingState();
                        }

                        if (order.isFinished()) {
                            PositionPresenter.this.loadPositions(false);
                            PositionPresenter.this.startCountdown();
                        }

                    }
                });
            }
        }

    }

    /**
     * openChart takes the quote before the base.
     */
    public void openSymbolChart(String base, String quote) {
        MainNavigator.openChart(this.activity, quote, base);
    }

    /**
     * Same parsing as setAmount, but passes setTo true.
     */
    public void setAmountLimit(String text) {
        double value = 0.0;

        try {
            value = Double.valueOf(text);
        } catch (NumberFormatException e) {
        }

        this.changePositionSize(this.position, value, true);
    }

    public void showOverlay() {
        this.view.showOptionsMenu();
    }

    /**
     * Sends a partial close for the position's symbol and side, passing amount and setTo through
     * unchanged. Success clears the inputs and reloads fully; failure shows the server message.
     */
    public void changePositionSize(OpenPosition pos, double amount, boolean setTo) {
        if (pos != null) {
            this.view.showOrderProgress();
            this.orderService.partialClose(amount, setTo, pos.getSymbol(), pos.isLong(), new PartialCloseCallback() {
                @Override
                public void onResult(ApiError error) {
                    if (PositionPresenter.this.view != null && !PositionPresenter.this.active) {
                        PositionPresenter.this.view.hideOrderProgress();
                        if (error != null) {
                            String message = error.getMessage();
                            PositionPresenter.this.view.showAlertMessage(message);
                        } else {
                            PositionPresenter.this.view.clearInputs();
                            PositionPresenter.this.loadPositions(false);
                        }

                    }
                }
            });
        }
    }

    /**
     * No clamp is needed going up; setPrice snaps the stepped value.
     */
    public void increasePrice() {
        if (this.position != null) {
            SymbolInfo info = this.position.getSymbolInfo();
            if (info != null) {
                double increment = info.getMinQty();
                double price = this.order.getPrice() + increment;
                this.setPrice(this.priceFormat.format(price));
                this.view.refreshPrice();
            }
        }
    }

    /**
     * Sends the leverage for the position's pair with side "LONG" and null as the next argument.
     */
    public void setLeverage(String leverage) {
        if (this.position != null) {
            this.view.showUpdateLeverageLoading();
            this.orderService.setLeverage(leverage, this.position.getBaseAsset(), this.position.getQuoteAsset(), "LONG", null, new LeverageCallback() {
                @Override
                public void onResult(ApiError error) {
                    if (PositionPresenter.this.view != null && !PositionPresenter.this.active) {
                        PositionPresenter.this.view.hideUpdateLeverageLoading();
                        // Error text by priority: no connection, then a service that is not ready,
                        // then the server message, then a generic text.
                        if (error != null) {
                            String message = null;
                            NetworkMonitor monitor = NetworkMonitor.getInstance(PositionPresenter.this.context);
                            if (!monitor.isConnected()) {
                                message = PositionPresenter.this.context.getString(R.string.connection_error);
                            } else if (!PositionPresenter.this.accountService.isServiceReady()) {
                                message = PositionPresenter.this.context.getString(R.string.update_leverage_api_keys_error_text);
                            } else {
                                message = error.getMessage();
                                if (message == null || message.isEmpty()) {
                                    message = PositionPresenter.this.context.getString(R.string.update_leverage_generic_error_text);
                                }
                            }

                            PositionPresenter.this.view.showLeverageError(message);
                        } else {
                            PositionPresenter.this.view.closeDialog();

                            // The string is stored only if it parses; positions refresh in either
                            // case.
                            try {
                                PositionPresenter.this.leverage = Double.valueOf(leverage);
                                PositionPresenter.this.leverageText = leverage;
                            } catch (Exception e) {
                            }

                            PositionPresenter.this.refreshPositions();
                        }

                    }
                }
            });
        }
    }

    /**
     * Steps the trigger for the current mode up by getMinQty, then sends it through
     * setTriggerPrice.
     */
    public void increaseTriggerPrice() {
        if (this.position != null) {
            SymbolInfo info = this.position.getSymbolInfo();
            if (info != null) {
                double increment = info.getMinQty();
                double price = this.closeMode == ClosingMode.TAKE_PROFIT ? this.order.getTakeProfitPrice() : this.order.getStopLossPrice();
                price += increment;
                this.setTriggerPrice(this.priceFormat.format(price));
                this.view.refreshTriggerPrice();
            }
        }
    }

    /**
     * Reads contractType before any load, because candle keys and close-all requests use it.
     */
    public void attach() {
        this.detached = false;
        this.contractType = this.settings.getContractType();
        this.firstLoad = true;
        this.resolveAssets();
        // Polling starts only when the fragment is visible and no load is already in flight.
        if (!this.view.isFragmentHidden() && !this.loadingPositions) {
            this.view.showLoading();
            this.startRefreshTimer();
        }

        this.updateViewState();
    }

    /**
     * setQuantity caps the stepped amount at the position size.
     */
    public void increaseAmount() {
        if (this.position != null) {
            SymbolInfo info = this.position.getSymbolInfo();
            if (info != null) {
                double increment = info.getTickSize();
                double amount = this.order.getAmount() + increment;
                this.setQuantity(this.priceFormat.format(amount));
                this.view.refreshAmount();
            }
        }
    }

    /**
     * While busy, refresh ticks are skipped and load results are dropped; this also toggles the
     * price adder.
     */
    public void setActionBusy(boolean busy) {
        this.actionInProgress = busy;
        if (busy) {
            this.view.showPriceAdder();
        } else {
            this.view.hidePriceAdder();
        }

    }

    /**
     * Also hides the broker order info that the countdown accompanies.
     */
    public void stopCountdown() {
        this.cancelCountdown();
        this.view.hideBrokerOrderInfo();
    }

    /**
     * Sets the same flag as setActionBusy, so the last of the three setters wins.
     */
    public void setSubmitting(boolean submitting) {
        this.actionInProgress = submitting;
        if (submitting) {
            this.view.showUnitsAdder();
        } else {
            this.view.hideUnitsAdder();
        }

    }

    public void hideProgress() {
        this.view.hideCountdown();
    }

    /**
     * Sets the same shared flag and toggles the trigger price adder.
     */
    public void setConfirming(boolean confirming) {
        this.actionInProgress = confirming;
        if (confirming) {
            this.view.showTriggerPriceAdder();
        } else {
            this.view.hideTriggerPriceAdder();
        }

    }

    /**
     * Saves the choice as the default and updates the view only when the choice changes; repeated
     * taps do nothing.
     */
    public void selectIndexPrice() {
        if (this.order != null) {
            String priceType = this.order.getPriceType();
            if (priceType == null || !priceType.equalsIgnoreCase("INDEX_PRICE")) {
                this.settings.saveSelectedPriceSource("INDEX_PRICE");
                this.order.setPriceType("INDEX_PRICE");
                this.view.updateOrder(this.order);
            }
        }

    }

    public void selectLastPrice() {
        if (this.order != null) {
            String priceType = this.order.getPriceType();
            if (priceType == null || !priceType.equalsIgnoreCase("LAST_PRICE")) {
                this.settings.saveSelectedPriceSource("LAST_PRICE");
                this.order.setPriceType("LAST_PRICE");
                this.view.updateOrder(this.order);
            }
        }

    }

    public void setPendingPosition(OpenPosition position) {
        this.pendingPosition = position;
    }

    /**
     * Switches to the limit form of the current mode. An order that is already a limit type is
     * left alone, so a price the user typed is not reset.
     */
    public void setLimitOrder() {
        if (this.order != null && !this.order.isLimitType()) {
            String type = "limit";
            if (this.closeMode != ClosingMode.CLOSE_POSITION) {
                if (this.closeMode == ClosingMode.STOP_LOSS) {
                    type = "stop-loss-limit";
                } else if (this.closeMode == ClosingMode.TAKE_PROFIT) {
                    type = "take-profit-limit";
                }
            }

            this.order.setOrderType(type);
            // Seeds the limit price from the position's open price, snapped and rounded as in
            // setPrice.
            double price = this.position.getOpenPrice();

            try {
                SymbolInfo info = this.position.getSymbolInfo();
                if (info != null) {
                    int step = (int)info.getMinQty();
                    int precision = info.getQuantityPrecision();
                    if (step > 0) {
                        BigDecimal stepValue = (new BigDecimal((long)step)).setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal inputDecimal = (new BigDecimal(price)).setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal queantity = inputDecimal.divideToIntegralValue(stepValue);
                        price = queantity.multiply(stepValue).doubleValue();
                    }

                    price = Double.valueOf(FormatUtils.roundToDecimals(price, precision));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.order.setPrice(price);
            this.view.updateOrder(this.order);
            this.updateOrderPreview(true);
        }

    }

    public void selectMarkPrice() {
        if (this.order != null) {
            String priceType = this.order.getPriceType();
            if (priceType == null || !priceType.equalsIgnoreCase("MARK_PRICE")) {
                this.settings.saveSelectedPriceSource("MARK_PRICE");
                this.order.setPriceType("MARK_PRICE");
                this.view.updateOrder(this.order);
            }
        }

    }

    /**
     * The limit price stays in the order, but computeOrderPrice no longer reads it once the type
     * is market.
     */
    public void setMarketOrder() {
        if (this.order != null && !this.order.isMarketType()) {
            String type = "market";
            if (this.closeMode != ClosingMode.CLOSE_POSITION) {
                if (this.closeMode == ClosingMode.STOP_LOSS) {
                    type = "stop-loss";
                } else if (this.closeMode == ClosingMode.TAKE_PROFIT) {
                    type = "take-profit";
                }
            }

            this.order.setOrderType(type);
            this.view.updateOrder(this.order);
            this.updateOrderPreview(true);
        }

    }

    /**
     * Builds a new order from the position's template and submits it at once; confirmation appears
     * only when settings require it.
     */
    public void prepareOrder(OpenPosition position) {
        this.position = position;
        this.order = new Order2(position.getOrderTemplate());
        this.submitOrder();
    }

    /**
     * Sets closing state first so updateViewState hides the action buttons, then builds a new
     * order from the position's template.
     */
    public void prepareClosePosition(final OpenPosition selected, final int position) {
        this.position = selected;
        this.closeMode = ClosingMode.CLOSE_POSITION;
        this.positionClosing = true;
        this.updateViewState();
        this.order = new Order2(selected.getOrderTemplate());
        // The saved default price type seeds the order.
        String priceType = this.settings.getDefaultPriceType();
        this.order.setPriceType(priceType);
        double openPrice = selected.getAveragePrice();
        double lastPrice = selected.getLastPrice();

        try {
            SymbolInfo info = selected.getSymbolInfo();
            if (info != null) {
                int step = (int)info.getMinQty();
                int precision = info.getQuantityPrecision();
                if (step > 0) {
                    BigDecimal stepValue = (new BigDecimal((long)step)).setScale(10, RoundingMode.HALF_DOWN);
                    BigDecimal inputDecimal = (new BigDecimal(openPrice)).setScale(10, RoundingMode.HALF_DOWN);
                    BigDecimal queantity = inputDecimal.divideToIntegralValue(stepValue);
                    openPrice = queantity.multiply(stepValue).doubleValue();
                    BigDecimal inputDecimalB = (new BigDecimal(lastPrice)).setScale(10, RoundingMode.HALF_DOWN);
                    BigDecimal queantityB = inputDecimalB.divideToIntegralValue(stepValue);
                    lastPrice = queantityB.multiply(stepValue).doubleValue();
                }

                openPrice = Double.valueOf(FormatUtils.roundToDecimals(openPrice, precision));
                lastPrice = Double.valueOf(FormatUtils.roundToDecimals(lastPrice, precision));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The price comes from the average price; executed quantity and both triggers come from
        // the last price. Both values are snapped as in setPrice.
        this.order.setPrice(openPrice);
        this.order.setExecutedQty(lastPrice);
        this.order.setStopLossPrice(lastPrice);
        this.order.setTakeProfitPrice(lastPrice);
        this.view.updateCloseMode();
        this.view.updateOrder(this.order);
        this.updateOrderPreview(false);
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                PositionPresenter.this.view.showClosePosition(selected, PositionPresenter.this.order, position, PositionPresenter.this.fullControl, PositionPresenter.this.contractType);
            }
        });
    }

    /**
     * With no activity nothing happens. directOpen keeps the close flow on this screen.
     */
    public void onPositionClicked(OpenPosition position, int positionPosition) {
        if (this.activity != null) {
            if (this.directOpen) {
                this.prepareClosePosition(position, positionPosition);
            } else if (this.activity instanceof MainRDActivity) {
                ((MainRDActivity)this.activity).openTradingFor(position);
            } else {
                this.openTradeScreen(position);
            }

        }
    }

    /**
     * Long positions get "<=" and shorts ">=", the reverse of selectTakeProfit; with no position
     * the short form is used.
     */
    public void selectStopLoss() {
        this.closeMode = ClosingMode.STOP_LOSS;
        if (this.order.isLimitType()) {
            this.order.setOrderType("stop-loss-limit");
        } else {
            this.order.setOrderType("stop-loss");
        }

        String logicOperator = ">=";
        if (this.position != null && this.position.isLong()) {
            logicOperator = "<=";
        }

        this.view.showStopLossType(logicOperator);
    }

    public void clearPosition() {
        this.view.clearInputs();
        this.position = null;
    }

    public void dismissDialog() {
        this.view.closeDialog();
    }

    /**
     * Either shows the confirmation dialog or places the order at once, depending on settings.
     */
    public void submitOrder() {
        if (this.settings.isConfirmationRequired()) {
            this.showOrderConfirmation();
        } else {
            this.closePosition();
        }

    }

    /**
     * Keeps the limit or market form and gives long positions ">=", the reverse of selectStopLoss.
     */
    public void selectTakeProfit() {
        this.closeMode = ClosingMode.TAKE_PROFIT;
        if (this.order.isLimitType()) {
            this.order.setOrderType("take-profit-limit");
        } else {
            this.order.setOrderType("take-profit");
        }

        String logicOperator = "<=";
        if (this.position != null && this.position.isLong()) {
            logicOperator = ">=";
        }

        this.view.showTakeProfitType(logicOperator);
    }

    /**
     * Unpausing goes through attach, so the next load is full and polling may restart.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            this.cancelRefreshTimer();
        } else {
            this.attach();
        }

    }

    public void hideLoader() {
        this.view.hideCountdown();
    }

    public void resetState() {
        this.resetClosingState();
    }

    public void onRefreshFinished() {
        this.view.hideOpenOrders();
        this.updateViewState();
    }

    /**
     * Needs a numeric leverage string on the position. It replaces the option list with the pair's
     * values, shows them with the current value and checks the matching radio.
     */
    public void loadPositionLeverage(OpenPosition pos) {
        if (pos != null && pos.getLeverage() != null) {
            this.position = pos;
            this.leverage = Double.valueOf(pos.getLeverage());
            ArrayList<String> leverageValues = orderService.queryList(pos.getBaseAsset(), pos.getQuoteAsset());
            String text = this.leverageFormat.format((new BigDecimal(this.leverage)).setScale(2, RoundingMode.HALF_DOWN));
            this.leverageOptions.clear();
            this.leverageOptions.addAll(leverageValues);
            this.view.showLeverageOptions(this.leverageOptions, text);
            this.selectLeverage(this.leverage);
        }

    }

    public void selectAddMargin() {
        this.view.showAvailableMargin();
    }

    public void selectRemoveMargin() {
        this.view.showMaxRemovableView();
    }

    /**
     * Close modes that choose order types and preview prices.
     */
    public static enum ClosingMode {
        CLOSE_POSITION,
        TAKE_PROFIT,
        STOP_LOSS;
    }
}
