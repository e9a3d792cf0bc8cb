/*
 * Presents closed trading positions for one market and quote: it resolves the pair, loads
 * positions through ApiService, shows them in the ClosedPositionsV5View, then adds candle history
 * to each position and, when the market is not locked, the trades that make it up. Loading starts
 * from onViewReady or refreshPositions, which both resolve the pair before reloadPositions checks
 * the service and calls loadClosedPositions. Callbacks touch the view only while the inherited
 * active flag is false, and onDestroy sets it true so late results are dropped. Candle lists are
 * cached per market, pair and account type for the presenter's lifetime.
 */
package app.trading.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.profittrading.forhuobi.R;

import app.billing.flow.PurchaseManager2;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import app.candles.CandleCallback;
import app.candles.repository.CandleRepository;
import app.common.error.ApiError;
import app.exchange.model.Candle;
import app.exchange.model.ClosedPosition;
import app.exchange.model.MarketInfo;
import app.exchange.model.Order;
import app.net.service.ApiService;
import app.net.service.OrdersPresenter;
import app.network.NetworkMonitor;
import app.net.ClosedPositionsCallback;
import app.net.OrdersCallback2;
import app.trade.chart.listener.ClosedPositionsV5View;
import app.ui.base.CallbackPairBase;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClosedPositionsPresenter extends CallbackPairBase {

    // Base
    protected Context context;
    protected BaseActivity activity;
    protected Fragment fragment;

    // View ref. variables
    private ClosedPositionsV5View view;

    // Logic vars.
    private boolean marketLocked = false;
    /**
     * Default market used when the constructor receives null or empty; when marketLocked is false,
     * resolveMarketPair replaces it with the stored selection.
     */
    private String market = "BTC";
    private String quote;
    /**
     * Set while a closed-position request is in flight; refreshPositions skips reloading while it
     * is true, and the callback clears it even when the result is discarded.
     */
    private boolean loading = false;
    private int itemCount = 0;
    private boolean autoRefresh = true;
    /**
     * Read from settings in onViewReady and used as the third part of every tracking key, so it
     * must be set before positions load.
     */
    private String accountType;
    /**
     * Keys of the form market-pair-accountType, one per distinct combination; the list is never
     * cleared, so keys from earlier loads stay and are checked again on each load.
     */
    private ArrayList<String> orderKeys;
    /**
     * Candle lists keyed market_pair_accountType; only non-empty fetch results are stored here.
     */
    private HashMap<String, ArrayList<Candle>> candleCache;
    /**
     * Copy of the last loaded list in the same order as the list given to the view, so its indices
     * serve as adapter positions for refreshPriceChart and refreshOrdersButton.
     */
    private ArrayList<ClosedPosition> closedPositions;
    /**
     * Latest user orders for the current pair, replaced on each successful result in
     * matchTradesToPositions.
     */
    private ArrayList<Order> trades;
    private ArrayList<String> closePercentages;
    private ArrayList<String> stopPercentages;
    private double initialValue = 0;
    private double runningValue = 0;
    private double totalValue = 0;
    private String priceSource = "LAST_PRICE";
    private String priceField = "LAST_PRICE";

    // Services
    private OrdersPresenter positionRepo;
    private ApiService orderRepo;
    private PurchaseManager2 settings;
    private CandleRepository candleRepo;

    // Constructor
    public ClosedPositionsPresenter(ClosedPositionsV5View view, Context context, BaseActivity activity, Fragment fragment, boolean marketLocked, String market, String quote) {
        // The base and every service get the Android main thread for results and the io scheduler
        // for work.
        super(AndroidSchedulers.mainThread(), Schedulers.io());

        // Initialization
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.marketLocked = marketLocked;

        // Null or empty arguments keep the defaults: market stays BTC and quote stays null until
        // resolveMarketPair fills it.
        if(market != null && !market.isEmpty()) {
            this.market = market;
        }

        if(quote != null && !quote.isEmpty()) {
            this.quote = quote;
        }

        positionRepo = new OrdersPresenter(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        orderRepo = new ApiService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        settings = new PurchaseManager2(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        candleRepo = new CandleRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        candleCache = new HashMap<>();
        orderKeys = new ArrayList<>();
        closedPositions = new ArrayList<>();
        trades = new ArrayList<>();
        // Fixed option lists: six close targets from 25% to 200% here and four stop distances from
        // 5% to 50% below.
        closePercentages = new ArrayList<>();
        closePercentages.add("25%");
        closePercentages.add("50%");
        closePercentages.add("75%");
        closePercentages.add("100%");
        closePercentages.add("150%");
        closePercentages.add("200%");

        stopPercentages = new ArrayList<>();
        stopPercentages.add("5%");
        stopPercentages.add("15%");
        stopPercentages.add("25%");
        stopPercentages.add("50%");
    }

    // Lifecycle methods.
    public void onAttach() {

    }

    public void onCreate() {

    }

    /**
     * Dismisses the view and reads the pair again so the next refresh uses the current selection.
     */
    public void onPause() {
        stopLoading();
        resolveMarketPair();
    }

    /**
     * Setting active to true makes every pending callback in this class skip its view updates.
     */
    public void onDestroy() {
        positionRepo.release();
        settings.dispose();
        active = true;
    }

    // ----------------------------------------------------------------
    // Private methods.
    // ----------------------------------------------------------------

    private void resolveMarketPair() {
        // A locked screen keeps the constructor's pair, and any other screen follows the stored
        // selection. If the quote is still null or empty, the first market listed for the currency
        // supplies one in upper case. With no listed markets the quote stays unset.
        if(!marketLocked) {
            market = settings.getSelectedMarket();
            quote = settings.getSelectedQuote();
        }

        if(quote == null || quote.isEmpty()) {
            ArrayList<MarketInfo> pairs = positionRepo.getMarketsByCurrency(market);

            if(pairs != null && !pairs.isEmpty()) {
                quote = pairs.get(0).getMarketCurrency().toUpperCase();
            }
        }
    }

    /**
     * Clears the view's state and requests positions for the pair captured now. Success fills
     * closedPositions and starts the follow-up loads. A null list and an error both end with an
     * empty list and itemCount 0.
     */
    private void loadClosedPositions() {
        loading = true;
        String targetMarket = market;
        String targetQuote = quote;
        itemCount = 0;
        view.showLoading();
        view.hideError();
        view.hideEmptyView();
        // The locked flag is passed to the service inverted, as the live-tab switch.
        boolean isLiveTab = !marketLocked;

        orderRepo.loadClosedPositions(targetMarket, targetQuote, isLiveTab, new ClosedPositionsCallback() {
            @Override
            public void onResult(ArrayList<ClosedPosition> items, ApiError e) {
                if (view != null && !active) {
                    view.hideLoading();
                    // Cleared before any branch, so closedPositions never keeps items from a
                    // previous load, even after an error.
                    closedPositions.clear();

                    if (e == null) {
                        if (items != null) {
                            closedPositions.addAll(items);
                            view.setPositions(items);

                            if (!items.isEmpty()) {
                                // Keys must exist before loadCandleHistory runs, because it
                                // returns early when there are none.
                                buildTrackingKeys();
                                loadCandleHistory();

                                if (!marketLocked) {
                                    matchTradesToPositions();
                                }
                            } else {
                                view.showEmptyView(context.getString(R.string.no_closed_positions_text));
                            }

                            // itemCount follows the size of the received list, including 0.
                            itemCount = items.size();

                            if (!items.isEmpty()) {
                                view.hideEmptyView();
                            }
                        } else {
                            showLoadError("");
                            itemCount = 0;
                            view.setPositions(new ArrayList<>());
                        }
                    } else {
                        view.hideLoading();

                        // Errors 0429 and 0503 are also shown by the activity
                        if(e.getCode() != null && (e.getCode().equalsIgnoreCase("ERROR_CODE_0429") || e.getCode().equalsIgnoreCase("ERROR_CODE_0503"))) {
                            showErrorToast(e.getMessage());
                            view.showError(e.getMessage());
                        } else {
                            showLoadError(e.getMessage());
                        }

                        itemCount = 0;
                        view.setPositions(new ArrayList<>());
                    }
                }

                // Reset outside the active check, so a discarded result still unblocks later
                // refreshes.
                loading = false;
            }
        });
    }

    /**
     * Loads the user's orders for the current pair. For each closed position, in list order, it
     * picks the run of trades that forms the position, stores that run on it and refreshes the
     * orders button at the same index.
     */
    private void matchTradesToPositions() {
        positionRepo.loadUserOrdersAsync(market, quote, true, new OrdersCallback2() {
            @Override
            public void onResult(ArrayList<Order> items, ApiError e) {
                if (view != null && !active) {
                    view.hideLoading();

                    if (e == null && items != null) {
                        trades.clear();
                        trades.addAll(items);
                        int index = 0;

                        for (ClosedPosition position : closedPositions) {
                            ArrayList<Order> matchedTrades = new ArrayList<>();
                            // Example: a position amount of 2 starts the balance at -2. With
                            // same-pair trades buy 2, sell 1, buy 1, the buy 2 brings the balance
                            // to 0 while skipping, so skipping stops with nothing collected. Sell
                            // 1 (balance -1) and buy 1 (balance 0) are then collected, and the
                            // zero balance ends the loop.
                            double balance = -position.getAmount();
                            // Trades are skipped until an open balance is settled, then collected until it settles again
                            boolean skipping = balance != 0.0;

                            for (Order trade : trades) {
                                // Orders for other pairs neither count toward the balance nor get
                                // collected.
                                if (!position.getPair().equalsIgnoreCase(trade.getPair())) {
                                    continue;
                                }

                                balance += trade.isBuy() ? trade.getAmount() : -trade.getAmount();

                                if (!skipping) {
                                    matchedTrades.add(trade);
                                }

                                if (balance != 0.0) {
                                    continue;
                                }

                                if (!skipping) {
                                    break;
                                }

                                skipping = false;
                            }

                            // Only a run ending exactly on zero is kept. If the trades run out
                            // while the balance is nonzero, the position gets null. A balance
                            // settled while skipping, with no later trades, leaves an empty list.
                            if (balance == 0.0) {
                                position.setTrades(matchedTrades);
                            } else {
                                position.setTrades(null);
                            }

                            // Called for every position, matched or not, so each button reflects
                            // the latest match result.
                            view.refreshOrdersButton(position, index);
                            index++;
                        }
                    }
                }
            }
        });
    }

    /**
     * For each tracking key, fills the matching positions with candles, taken from the cache or
     * fetched. The index counts every position, matching or not, so it stays aligned with the
     * view's order.
     */
    private void loadCandleHistory() {
        if(orderKeys == null || orderKeys.isEmpty())
            return;

        // Iterates a copy so orderKeys can grow during the loop without breaking the iteration.
        ArrayList<String> safeList = new ArrayList<>();
        safeList.addAll(orderKeys);

        for(String history: safeList) {
            String[] values = history.split("-");

            // A market or pair containing a hyphen splits into more than three parts, and that key
            // is skipped.
            if(values.length == 3) {
                final String markt = values[0];
                final String pair = values[1];
                final String type = values[2];
                ArrayList<Candle> cachedCandles = findCachedCandles(markt, pair, type);

                if(cachedCandles != null) {
                    int index = 0;

                    for(final ClosedPosition position: closedPositions) {
                        if(position.getMarket().equalsIgnoreCase(markt) && position.getPair().equalsIgnoreCase(pair)) {
                            position.setCandles(cachedCandles);
                            view.refreshPriceChart(position, index);
                        }

                        index++;
                    }
                } else {
                    // Positions are updated only when the fetched list is non-null, and the list
                    // is cached only when non-empty, so an empty result is fetched again on the
                    // next load.
                    candleRepo.fetchCandles(markt, pair, "60min", type, "24", new CandleCallback() {
                        @Override
                        public void onResult(ArrayList<Candle> items, ApiError e) {
                            // The result is dropped when there is no view or the presenter has
                            // been destroyed.
                            if (view == null || active) {
                                return;
                            }
                            int index = 0;

                            for(final ClosedPosition position: closedPositions) {
                                if(position.getMarket().equalsIgnoreCase(markt) && position.getPair().equalsIgnoreCase(pair)) {
                                    if(items != null) {
                                        position.setCandles(items);
                                        view.refreshPriceChart(position, index);
                                    }
                                }

                                index++;
                            }

                            if(items != null && !items.isEmpty()) {
                                cacheCandles(markt, pair, type, items);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Message priority: a missing connection comes first, then a service that isn't ready, then
     * the given message, then a generic text when that message is null or empty.
     */
    private void showLoadError(String msg) {
        boolean isConnected = NetworkMonitor.getInstance(context).isConnected();

        if (!isConnected) {
            msg = context.getString(R.string.connection_error);
        } else if (!positionRepo.isServiceReady()) {
            msg = context.getString(R.string.positions_api_key_error);
        } else {
            if (msg == null || msg.isEmpty()) {
                msg = context.getString(R.string.generic_data_error);
            }
        }

        view.showError(msg);
    }

    private void showErrorToast(final String msg) {
        // The snackbar appears only when the host is a MainRDActivity; otherwise nothing is shown.
        if(activity != null && activity instanceof MainRDActivity) {
            ((MainRDActivity) activity).showSnackbar(msg);
        }
    }

    /**
     * Uses underscores, and must build the same key as findCachedCandles.
     */
    private void cacheCandles(String market, String pair, String type, ArrayList<Candle> items) {
        String key = market + "_" + pair + "_" + type;

        if(candleCache != null) {
            candleCache.put(key, items);
        }
    }

    /**
     * When the service isn't ready, no request is sent: the list is emptied, the reason is shown
     * and loading is cleared.
     */
    private void reloadPositions() {
        view.hideEmptyView();

        // Check if the service is ready to make requests.
        if(positionRepo.isServiceReady()) {
            loadClosedPositions();
        } else {
            view.hideLoading();
            view.hideError();
            view.setPositions(new ArrayList<>());
            showLoadError("");
            loading = false;
        }
    }

    /**
     * Adds one market-pair-accountType key for each distinct combination in closedPositions,
     * skipping keys already present.
     */
    private void buildTrackingKeys() {
        if(closedPositions == null || closedPositions.isEmpty())
            return;

        for(ClosedPosition position: closedPositions) {
            String value = position.getMarket() + "-" + position.getPair() + "-" + accountType;

            if(!orderKeys.contains(value)) {
                orderKeys.add(value);
            }
        }
    }

    private void stopLoading() {
        view.onDismissed();
    }

    /**
     * Returns null when nothing is cached under the key, which makes loadCandleHistory fetch
     * instead.
     */
    private ArrayList<Candle> findCachedCandles(String market, String pair, String type) {
        if(candleCache != null) {
            String key = market + "_" + pair + "_" + type;

            if (candleCache.containsKey(key)) {
                return candleCache.get(key);
            }
        }

        return null;
    }

    // ----------------------------------------------------------------
    // Item state methods.
    // ----------------------------------------------------------------

    public void refreshItem(ClosedPosition position, int adapterPosition) {
        view.showClosedOrders(position, adapterPosition);
    }

    /**
     * The pair is resolved again on every call, but a reload starts only when no request is in
     * flight.
     */
    public void refreshPositions() {
        resolveMarketPair();

        if(!loading) {
            reloadPositions();
        }
    }

    /**
     * The account type is read before loading because tracking keys use it, and nothing loads
     * while the view is hidden.
     */
    public void onViewReady() {
        accountType = settings.getAccountType();
        resolveMarketPair();

        if (!view.hidden()) {
            reloadPositions();
        }
    }

    public void openMarket(final String market, final String pair) {
        // The navigator receives the pair before the market.
        MainNavigator.openMarket(activity, pair, market);
    }

    /**
     * Only hides the closed-orders panel; no navigation happens here.
     */
    public void openNavigation() {
        view.hideClosedOrders();
    }

    /**
     * Null positions are ignored.
     */
    public void openMarketOf(ClosedPosition position) {
        if(position != null) {
            openMarket(position.getMarket(), position.getPair());
        }
    }
}
