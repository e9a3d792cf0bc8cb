/*
 * Connects UI callers to the exchange, broker and settings singletons. Most public methods either
 * return a value computed by ExchangeManager or AppSettings, or start an RxJava request that runs
 * on ioScheduler, is delivered on mainScheduler and reports through a callback with a result and
 * an ApiError. Each Rx request's subscription goes into one CompositeSubscription, so release()
 * can cancel them together. In most handlers a stream error or a null Pair becomes a fresh
 * ApiError; otherwise the pair's own error is passed through, with null meaning success.
 * placeOrder and placeOrderInfo remember the last placed order's id, market and quote currency,
 * and checkOrderStatus and checkOrderFilled read them back later, so those checks only make sense
 * after a successful placement.
 */
package app.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import app.analytics.ArrayHolder;
import app.analytics.FormatUtils;
import app.core.domain.BaseController;
import app.common.error.ApiError;
import app.bot.trade.exec.BrokerOrderManager;
import app.bot.trade.exec.ExchangeClient;
import app.bot.trade.exec.ExchangeManager;
import app.bot.trade.exec.OrderRepository;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.CancelResponse;
import app.exchange.model.CoinBalance;
import app.exchange.model.MarketEntry;
import app.exchange.model.MarketInfo;
import app.exchange.model.Order;
import app.exchange.model.OrderDetail;
import app.exchange.model.OrderEntry;
import app.exchange.model.OrderInfo;
import app.exchange.model.OrderInfo2;
import app.exchange.model.OrderPlacement;
import app.exchange.model.PriceSnapshot;
import app.exchange.model.ResultFlags;
import app.exchange.model.StatusFlags;
import app.exchange.model.SymbolInfo;
import app.exchange.model.TickerData;
import app.favorites.model.Favorite;
import app.favorites.store.FavoriteStore;
import app.net.callback.AccessCallback;
import app.net.callback.AccountSummaryCallback;
import app.net.callback.BalanceCallback;
import app.net.CancelCallback;
import app.net.callback.ErrorCallback;
import app.net.callback.FuturesAccessCallback;
import app.net.callback.FuturesHistoryCallback;
import app.net.callback.FuturesPositionsCallback;
import app.net.callback.FuturesVerifyCallback;
import app.net.callback.ItemListCallback;
import app.net.callback.LeverageAsyncCallback;
import app.net.LeverageCallback;
import app.net.callback.LeverageInfoCallback;
import app.net.callback.MarginChangeCallback;
import app.net.callback.MarginIsoCallback;
import app.net.callback.MarketAccessCallback;
import app.net.callback.MarketsCallback;
import app.net.callback.MarketsFilterCallback;
import app.net.callback.OrderCancelCallback;
import app.net.callback.OrderCancelCallback2;
import app.net.callback.OrderDetailCallback;
import app.net.callback.OrderFilledCallback;
import app.net.callback.OrderPlacedCallback;
import app.net.callback.OrderResultCallback;
import app.net.OrdersCallback;
import app.net.OrdersCallback2;
import app.net.callback.PlaceOrderCallback;
import app.net.callback.PortfolioCallback;
import app.net.callback.PriceCallback;
import app.net.callback.PriceValueCallback;
import app.net.callback.ReplaceOrderCallback;
import app.net.callback.SymbolListCallback;
import app.net.callback.TickerBoardCallback;
import app.net.callback.TickerListCallback;
import app.net.callback.VerifyAccountCallback;
import app.purchase.model.CoinConfig;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import app.referral.install.ReferralManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Extends BaseController, which supplies the ioScheduler and mainScheduler fields used by every
 * request below. Each method looks up its singletons through getInstance(context) on every call
 * instead of caching them.
 */
public class OrdersPresenter extends BaseController {

    /**
     * Id of the last order placed through the non-broker path of placeOrder. It stays empty until
     * one succeeds. checkOrderStatus and checkOrderFilled send it as the order token when primary
     * is true.
     */
    private String futuresToken = "";
    /**
     * Market argument of that same successful placeOrder call. The primary status checks send it
     * as the account.
     */
    private String futuresAccount = "";
    /**
     * Id from the last successful non-broker placeOrderInfo. The non-primary status checks send
     * it, and it is empty before any such order.
     */
    private String spotToken = "";
    /**
     * Market argument of that placeOrderInfo call, sent as the account by the non-primary status
     * checks.
     */
    private String spotAccount = "";
    /**
     * Primary currency captured by whichever placement succeeded last. Both order kinds share it,
     * so a later placeOrderInfo also changes the currency that a primary check sends.
     */
    private String quoteCurrency = "";
    /**
     * Handler bound to the main looper. release() sets it to null.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds every live request subscription. release() unsubscribes them and sets this to null.
     * After that, requestBalance, loadMarketEntries, loadFilteredOrders, loadUserOrders,
     * loadAllFutures and loadAllUserOrders create a new composite. getExchangeSymbols,
     * loadOrderStatus, loadPriceSnapshot, checkOrderStatus and loadTickerSnapshot skip their
     * request instead.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Used on every call to reach ExchangeManager, AppSettings and the other singletons. A null
     * context only skips the lookup in the constructor.
     */
    private Context context;

    /**
     * The two schedulers are passed to BaseController. With a non-null context the ExchangeManager
     * instance is fetched once up front and the return value is dropped.
     */
    public OrdersPresenter(Scheduler subscribeScheduler, Scheduler observeScheduler, Context context) {
        super(subscribeScheduler, observeScheduler);
        this.context = context;
        if (context != null) {
            ExchangeManager.getInstance(context);
        }
    }

    /**
     * True when ExchangeManager reports stored keys. replaceOrder, both main placement methods,
     * checkOrderStatus and the full cancelOrder return early when this is true. Of these, only
     * replaceOrder and cancelOrder tell their callback (with a fresh ApiError); the others return
     * silently.
     */
    private boolean isRestricted() {
        return ExchangeManager.getInstance(context).hasStoredKeys();
    }

    // page 0 loads every page from 1 to 100
    private void loadPricePages(int targetPage) {
        // Any non-zero target, negative values included, makes the loop below cover that single
        // page only. For example, 3 gives the range 3 to 3.
        int endPage;
        if (targetPage == 0) {
            targetPage = 1;
            endPage = 100;
        } else {
            endPage = targetPage;
        }
        // Starts null and grows through mergeWith. It stays null when no page has both a key and a
        // secret, and then nothing is subscribed.
        Observable<CoinConfig> task = null;
        for (int page = targetPage; page <= endPage; page++) {
            // Credentials are read per page from AppSettings. The passphrase is not checked here
            // and is passed on as read, even if empty or null.
            String key = AppSettings.getInstance(context).getApiKey(page);
            String secret = AppSettings.getInstance(context).getSecretKey(page);
            String pass = AppSettings.getInstance(context).getPassphrase(page);

            // Only the key and the secret are required. A page missing either one is skipped for
            // every exchange.
            if (key != null && !key.isEmpty() && secret != null && !secret.isEmpty()) {
                // One account status request per exchange in ArrayHolder.exchanges. For example,
                // two pages with keys and three exchanges give six merged requests.
                for (String ex : ArrayHolder.exchanges) {
                    // Each request is cut off after 500 ms, and the timeout arrives as an error on
                    // that source.
                    Observable<CoinConfig> result = ExchangeManager.getInstance(context).fetchAccountStatus(page, ex, key, secret, pass)
                            .timeout(500L, TimeUnit.MILLISECONDS);
                    // Plain mergeWith does not delay errors. The first error or timeout from any
                    // source therefore ends the whole merged stream, and results still pending at
                    // that moment are not posted.
                    if (task == null)
                        task = result;
                    else task = task.mergeWith(result);
                }
            }
        }

        if (task != null) {
            // Results arrive in completion order, not page order. Each CoinConfig is posted to
            // AppSettings as soon as it arrives.
            subscriptions.add(task
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Subscriber<CoinConfig>() {
                        @Override
                        public void onNext(CoinConfig result) {
                            // Same posting path that notifyResult uses for configs it builds
                            // itself.
                            AppSettings.getInstance(context).postConfig(result);
                        }

                        // Errors, timeouts included, end the load with no retry and no callback.
                        // Configs already posted stay posted.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Reads the current page from AppSettings. A current page of 0 therefore triggers the full
     * scan of pages 1 to 100 with every exchange.
     */
    private void reloadCurrentPage() {
        loadPricePages(AppSettings.getInstance(context).getCurrentPage());
    }

    /**
     * Makes no network request. It posts one CoinConfig per exchange for the current page, with
     * false as the third value.
     */
    public void refreshAllExchanges() {
        for (String ex : ArrayHolder.exchanges) {
            notifyResult(AppSettings.getInstance(context).getCurrentPage(), ex, false);
        }
    }

    /**
     * Forwards with original set to true.
     */
    public void requestBalance(String host, String apiKey, String apiSecret, BalanceCallback callback) {
        requestBalance(host, apiKey, apiSecret, true, callback);
    }

    /**
     * Sends input to checkKeysFromJson and turns ExchangeManager auto refresh on or off according
     * to the outcome. Only a true result marks the account verified in AppSettings.
     */
    public void verifyAccount(String input, boolean restorePrefs, final VerifyAccountCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).checkKeysFromJson(input)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<Boolean, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed stream reports false with a fresh ApiError and switches auto
                        // refresh off.
                        ApiError error = new ApiError();
                        ExchangeManager.getInstance(context).setAutoRefresh(false);
                        if (callback != null) {
                            callback.onResult(false, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<Boolean, ApiError> pair) {
                        boolean value = false;
                        if (pair != null) {
                            // Success needs first to be true and second to be null. (true, null)
                            // gives true; (true, err) gives false; (null, null) gives false
                            // because first must be non-null.
                            value = pair.first != null && pair.second == null ? pair.first : false;
                        }
                        // Auto refresh follows the outcome on every response, so a failed check
                        // turns it off.
                        ExchangeManager.getInstance(context).setAutoRefresh(value);
                        if (value) {
                            // Verification is only ever set to true here. A failed check leaves an
                            // earlier true in place.
                            AppSettings.getInstance(context).setAccountVerified(true);
                        }
                        if (callback != null) {
                            // The pair's own error is sent even when value is false, so (false,
                            // null) reaches the callback as false with a null error. Only a null
                            // pair produces a fresh ApiError.
                            callback.onResult(value, pair != null ? pair.second : new ApiError());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Delegates to ExchangeManager's watch symbol list for the exchange.
     */
    public ArrayList<String> getMarketSymbols(String exchange) {
        return ExchangeManager.getInstance(context).getWatchSymbols(exchange);
    }

    /**
     * Recreates the composite if release() cleared it, so a balance request still runs after
     * release.
     */
    public void requestBalance(String host, String apiKey, String apiSecret, boolean original, final BalanceCallback callback) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        // fetchSpotBalance receives host, apiKey and apiSecret in that order.
        subscriptions.add(ExchangeManager.getInstance(context).fetchSpotBalance(host, apiKey, apiSecret)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<CoinBalance, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports an amount of 0.0 with a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(0.0, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<CoinBalance, ApiError> data) {
                        ApiError error;
                        CoinBalance record;
                        // A null pair counts as a failure with no record.
                        if (data == null) {
                            error = new ApiError();
                            record = null;
                        } else {
                            record = data.first;
                            error = data.second;
                        }
                        // A missing record gives 0.0. The pair's error is passed on as it is, even
                        // when a record exists, so callers must check the error before trusting
                        // the amount.
                        double amount = record != null ? record.getAvailable() : 0.0;

                        if (callback != null) {
                            callback.onResult(amount, error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Uses the primary currency from AppSettings as the pair argument of convertValue.
     */
    public double convertAmount(double value, String exchange, String symbol) {
        return convertValue(value, exchange, symbol, AppSettings.getInstance(context).getPrimaryCurrency());
    }

    /**
     * Asks ExchangeClient for the account of symbol and reports only an error value to the
     * CancelCallback.
     */
    public void loadAccountInfo(String symbol, final CancelCallback callback) {

        subscriptions.add(ExchangeClient.getInstance(context).fetchAccount(symbol)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<ApiError>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onNext(ApiError response) {
                        // The response object itself is not forwarded. Any non-null response
                        // becomes a null error, which means success; a null response becomes a
                        // fresh ApiError.
                        ApiError error = response == null ? new ApiError() : null;
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Returns whatever ExchangeManager.getPriceStep computes for these four arguments.
     */
    public double convertValue(double value, String exchange, String symbol, String currencyPair) {
        return ExchangeManager.getInstance(context).getPriceStep(value, exchange, symbol, currencyPair);
    }

    /**
     * Forwards with update set to true.
     */
    public void getExchangeSymbolsAsync(String input, SymbolListCallback callback) {
        getExchangeSymbols(input, true, callback);
    }

    /**
     * Passes an empty quote, which calcQuantity replaces with the primary currency.
     */
    public int getQuantity(String symbol, String info, double price) {
        return calcQuantity(symbol, info, price, "");
    }

    /**
     * When release() has cleared the composite, no request is made and the callback is never
     * called.
     */
    public void getExchangeSymbols(String input, boolean update, final SymbolListCallback callback) {
        CompositeSubscription current = subscriptions;
        if (current != null) {
            // getOrderList receives input. The list and the error from the pair are forwarded
            // unchanged.
            current.add(ExchangeManager.getInstance(context).getOrderList(input)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<ArrayList<OrderEntry>, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null list with a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<ArrayList<OrderEntry>, ApiError> response) {
                            ApiError error;
                            ArrayList<OrderEntry> list;
                            // A null response is reported as a null list with a fresh ApiError.
                            if (response == null) {
                                error = new ApiError();
                                list = null;
                            } else {
                                list = response.first;
                                error = response.second;
                            }
                            if (callback != null) {
                                callback.onResult(list, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * A null or empty quote is replaced by the primary currency. So calcQuantity(s, i, p, "") and
     * calcQuantity(s, i, p, primary) give the same result.
     */
    public int calcQuantity(String symbol, String info, double price, String quote) {

        if (quote == null || quote.isEmpty())
            quote = AppSettings.getInstance(context).getPrimaryCurrency();

        return ExchangeManager.getInstance(context).getAmountPrecision(symbol, info, price, quote);
    }

    /**
     * Recreates the composite when needed, then forwards the market entries for exchange, symbol
     * and currency.
     */
    public void loadMarketEntries(String exchange, String symbol, String currency, final MarketsFilterCallback callback) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        CompositeSubscription current = subscriptions;
        if (current != null) {
            // fetchMarketEntries receives exchange, symbol and currency unchanged.
            current.add(ExchangeManager.getInstance(context).fetchMarketEntries(exchange, symbol, currency)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<ArrayList<MarketEntry>, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null list with a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<ArrayList<MarketEntry>, ApiError> data) {
                            ApiError error;
                            ArrayList<MarketEntry> list;
                            // A null pair becomes a null list with a fresh ApiError. Otherwise
                            // list and error are passed through unchanged.
                            if (data == null) {
                                error = new ApiError();
                                list = null;
                            } else {
                                list = data.first;
                                error = data.second;
                            }
                            if (callback != null) {
                                callback.onResult(list, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Returns ExchangeManager's normalized form of the symbol for the exchange.
     */
    public String getMarketLabel(String exchange, String symbol) {
        return ExchangeManager.getInstance(context).normalizeSymbol(exchange, symbol);
    }

    /**
     * Forwards with update set to true.
     */
    public void loadSymbolsWithVolumeAsync(String currency, String accountType, final ItemListCallback callback) {
        loadSymbolsWithVolume(currency, accountType, true, callback);
    }

    /**
     * Returns the symbol keys ExchangeManager computes for exchange, symbol and filter.
     */
    public ArrayList<String> getSymbolKeys(String exchange, String symbol, boolean filter) {
        return ExchangeManager.getInstance(context).getSymbolKeys(exchange, symbol, filter);
    }

    /**
     * Fetches tickers for the quote currency, labels each one from the matching markets, rewrites
     * its market name, and ranks it by price precision before reporting the list.
     */
    public void loadSymbolsWithVolume(String currency, String accountType, boolean update, final ItemListCallback callback) {

        // Tickers come from fetchTickersForQuote for the given currency and account type.
        subscriptions.add(ExchangeManager.getInstance(context).fetchTickersForQuote(currency, accountType)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<ArrayList<TickerData>, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports a null list with a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(null, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<ArrayList<TickerData>, ApiError> data) {
                        ArrayList<TickerData> result = null;
                        ApiError error;
                        // A null pair or a pair error gives a null list. Only an error-free pair
                        // is post-processed, and then the reported error is null even when the
                        // list itself is null.
                        if (data == null) {
                            error = new ApiError();
                        } else if (data.second != null) {
                            error = data.second;
                        } else {
                            if (data.first != null) {
                                result = data.first;

                                // The markets for the currency supply each ticker's long name (the
                                // tag) and short currency (the label).
                                ArrayList<MarketInfo> markets = ExchangeManager.getInstance(context).getOrdersForSymbol(currency);

                                // If either list is null, the tickers are returned without new
                                // labels, rewritten names or ranks.
                                if (result != null && markets != null) {
                                    for (TickerData ticker : result) {
                                        for (MarketInfo info : markets) {
                                            // Market names are compared ignoring case, and the
                                            // first match wins. A ticker with no match keeps its
                                            // previous tag and label.
                                            if (ticker.getMarketName().equalsIgnoreCase(info.getMarketName())) {
                                                ticker.setTag(info.getMarketCurrencyLong());
                                                ticker.setLabel(info.getMarketCurrency());
                                                break;
                                            }
                                        }
                                    }

                                    for (TickerData ticker : result) {
                                        // Tickers without a label keep their market name but are
                                        // still ranked below.
                                        String label = ticker.getLabel();
                                        if (label != null) {
                                            // Labels are normalized only when ArrayHolder.values
                                            // is non-empty.
                                            if (ArrayHolder.values.length > 0) {
                                                label = FormatUtils.normalizeSymbol(label);
                                            }
                                            // Only the trailing `currency` is removed. Worked
                                            // example with currency "USD": the label "XBTUSD"
                                            // becomes "XBT", then "BTC" below, and that becomes
                                            // the market name.
                                            if (label.endsWith(currency)) {
                                                label = label.substring(0, label.length() - currency.length());
                                            }
                                            // replace changes every "XBT" in the label, not only a
                                            // leading one.
                                            ticker.setMarketName(label.replace("XBT", "BTC"));
                                        }
                                        // The rank uses the ticker's status and its label as set
                                        // above, not the shortened market name. It is computed for
                                        // every ticker, including those without a label.
                                        String name = ticker.getStatus();
                                        ticker.setRank(ExchangeManager.getInstance(context).getPricePrecision(name, ticker.getLabel(), ticker.getLast(), accountType));
                                    }
                                }
                            }
                            error = null;
                        }
                        if (callback != null) {
                            callback.onResult(result, error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Returns ExchangeManager's tick size for these arguments.
     */
    public double getMinOrderSize(String reason, String symbol, String pair) {
        return ExchangeManager.getInstance(context).getTickSize(reason, symbol, pair);
    }

    /**
     * Forwards with filter set to true.
     */
    public void loadOrderDetailsAsync(String symbol, String currency, String pair, OrderDetailCallback callback) {
        loadOrderDetail(symbol, currency, pair, true, callback);
    }

    /**
     * Returns the SymbolInfo ExchangeManager finds for the three arguments, as it returns it.
     */
    public SymbolInfo getMarketInfo(String reason, String symbol, String info) {
        return ExchangeManager.getInstance(context).findSymbolInfoFor(reason, symbol, info);
    }

    /**
     * Fetches one merged ticker detail for symbol, currency and pair.
     */
    public void loadOrderDetail(String symbol, String currency, String pair, boolean filter, final OrderDetailCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).fetchMergedDetail(symbol, currency, pair)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<TickerData, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports a null ticker with a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(null, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<TickerData, ApiError> data) {
                        ApiError error;
                        TickerData result = null;
                        if (data == null) {
                            error = new ApiError();
                        } else if (data.second != null) {
                            error = data.second;
                        } else {
                            if (data.first != null) {
                                result = data.first;
                            }
                            // An error-free pair always reports a null error, even when no ticker
                            // came back.
                            error = null;
                        }
                        if (callback != null) {
                            callback.onResult(result, error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Returns the same list that loadSymbolsWithVolume uses for labelling.
     */
    public ArrayList<MarketInfo> getMarketsByCurrency(String currency) {
        return ExchangeManager.getInstance(context).getOrdersForSymbol(currency);
    }

    /**
     * Fetches the last price for reason and pair and reports it as a double.
     */
    public void loadSymbolPrice(String reason, String pair, final PriceValueCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).fetchLastPrice(reason, pair)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<Double, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports 0.0 with a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(0.0, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<Double, ApiError> data) {
                        ApiError error;
                        double result = 0.0;
                        if (data == null) {
                            error = new ApiError();
                        } else {
                            // A missing price stays 0.0. The pair's error is forwarded even when a
                            // price exists, so 0.0 with a null error means no price came back.
                            if (data.first != null)
                                result = data.first;
                            error = data.second;
                        }
                        if (callback != null) {
                            callback.onResult(result, error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Returns ExchangeManager's sorted market list for exchange and symbol.
     */
    public ArrayList<MarketInfo> getMarketsByPair(String exchange, String symbol) {
        return ExchangeManager.getInstance(context).getSortedOrders(exchange, symbol);
    }

    /**
     * Passes clear on as the tickers flag of loadFilteredOrders, with update set to true.
     */
    public void getOrderHistoryByFilterAsync(String exchange, String symbol, boolean clear, final OrdersCallback callback) {
        loadFilteredOrders(exchange, symbol, clear, true, callback);
    }

    /**
     * Returns ExchangeManager's symbol list for exchange and symbol.
     */
    public ArrayList<String> getPairsBySymbol(String exchange, String symbol) {
        return ExchangeManager.getInstance(context).getSymbolList(exchange, symbol);
    }

    /**
     * Recreates the composite when needed, fetches orders by channel, and lets markBotOrders flag
     * the orders the repository knows before they reach the callback.
     */
    public void loadFilteredOrders(String host, String apiKey, boolean tickers, boolean update, final OrdersCallback callback) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        CompositeSubscription current = subscriptions;
        if (current != null) {
            // fetchOrdersByChannel receives host, apiKey and tickers unchanged.
            current.add(ExchangeManager.getInstance(context).fetchOrdersByChannel(host, apiKey, tickers)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<ArrayList<OrderInfo>, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null list with a fresh ApiError and skips
                            // the bot marking.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<ArrayList<OrderInfo>, ApiError> data) {
                            ApiError error;
                            ArrayList<OrderInfo> result;
                            if (data == null) {
                                error = new ApiError();
                                result = null;
                            } else {
                                result = data.first;
                                error = data.second;
                            }
                            // Only error-free results go to markBotOrders. When it returns true it
                            // calls the callback itself later, so returning here prevents a
                            // second, unmarked delivery.
                            if (error == null && markBotOrders(result, callback)) {
                                return;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    // Marks orders whose id is known to the order repository; returns true when the callback is served asynchronously
    private boolean markBotOrders(final ArrayList<OrderInfo> orders, final OrdersCallback callback) {
        // The repository is consulted only when auto sync, the entitlement check and auto orders
        // all hold. Otherwise false tells the caller to report the orders itself.
        boolean isSync = AppSettings.getInstance(context).isAutoSync();
        boolean legacyMode = AppSettings.getInstance(context).isLegacyMode();
        // With the store check on, the entitlement is the premium flag. With it off, the legacy
        // mode flag is used instead. Example: check off and legacy on gives true whatever the
        // premium state.
        boolean devGranted = AppSettings.getInstance(context).isStoreCheckEnabled()
                ? PurchaseStore.getInstance(context).isPremium() : legacyMode;
        boolean isLocked = AppSettings.getInstance(context).isAutoOrderEnabled();
        if (isSync && devGranted && isLocked) {
            // The callback fires from the repository's id lookup, after the calling onNext has
            // already returned. This lookup is not in the composite, so release() does not cancel
            // it.
            OrderRepository.getInstance(context).loadOrderIds(new OrderRepository.OrderIdsCallback() {

                @Override
                public void onOrderIds(ArrayList<String> ids, ApiError error) {

                    if (callback != null) {
                        // With null or empty ids, the orders pass through unmarked and keep
                        // whatever flags they came with. If callback is null, the ids are loaded
                        // but nothing is marked.
                        if (ids != null && !ids.isEmpty()) {
                            if (orders != null) {
                                for (OrderInfo order : orders) {
                                    // Each order is reset first, so only a match in this id list
                                    // leaves the flag true.
                                    order.setPostOnly(false);
                                    for (String id : ids) {
                                        // This is a substring test. An id "x-123-y" flags an order
                                        // whose id is "123".
                                        if (id.contains(order.getOrderId())) {
                                            order.setPostOnly(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The callback always receives null as its error here. An error from
                        // loadOrderIds is not passed on, and the orders are still delivered.
                        callback.onResult(orders, null);
                    }
                }
            });
            // The callback is now owned by the async lookup.
            return true;
        }
        return false;
    }

    /**
     * Uses the primary currency as the third argument.
     */
    public double getMinOrderAmount(String exchange, String symbol) {
        return getMinOrderAmountFor(exchange, symbol, AppSettings.getInstance(context).getPrimaryCurrency());
    }

    /**
     * Forwards with update set to true.
     */
    public void loadOrderStatusAsync(String exchange, String symbol, String orderId, boolean open, String type, OrderResultCallback callback) {
        loadOrderStatus(exchange, symbol, orderId, open, type, true, callback);
    }

    /**
     * A null or empty third argument is replaced by the primary currency before the manager is
     * asked.
     */
    public double getMinOrderAmountFor(String host, String passPhrase, String apiSecret) {

        if (apiSecret == null || apiSecret.isEmpty())
            apiSecret = AppSettings.getInstance(context).getPrimaryCurrency();

        double size = 0.0;
        try {
            // Double.valueOf converts the manager's value. Any exception while fetching or
            // converting, including an unparsable or null value, falls to the catch and leaves
            // 0.0.
            size = Double.valueOf(ExchangeManager.getInstance(context).getMinOrderAmount(host, passPhrase, apiSecret));
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Skips the request when release() has cleared the composite. Otherwise it fetches one order's
     * detail and sets its partial-fill flag before reporting.
     */
    public void loadOrderStatus(String exchange, String symbol, String orderId, boolean open, String type, boolean update, final OrderResultCallback callback) {
        CompositeSubscription current = subscriptions;
        if (current != null) {
            // createOrderInfoRequest receives exchange, symbol, orderId, open and type unchanged.
            current.add(ExchangeManager.getInstance(context).createOrderInfoRequest(exchange, symbol, orderId, open, type)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<OrderDetail, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null detail with a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<OrderDetail, ApiError> data) {
                            ApiError error;
                            OrderDetail detail;
                            if (data == null) {
                                error = new ApiError();
                                detail = null;
                            } else {
                                detail = data.first;
                                error = data.second;
                            }
                            // Example: amount 2.0 and filled 0.5 gives true. Filled 0, filled 2.0,
                            // or filled above the amount gives false.
                            if (detail != null) {
                                // an order with some but not all of its amount filled
                                if (detail.getFilled() > 0.0 && detail.getFilled() < detail.getAmount()) {
                                    detail.setPartiallyFilled(true);
                                } else {
                                    // The flag is set on both branches, so it always reflects this
                                    // response.
                                    detail.setPartiallyFilled(false);
                                }
                            }
                            // The pair's error is forwarded along with the detail, even when a
                            // detail came back.
                            if (callback != null) {
                                callback.onResult(detail, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Passes an empty third argument, which getMinQuantityFor replaces with the primary currency.
     */
    public double getMinQuantity(String host, String apiKey) {
        return getMinQuantityFor(host, apiKey, "");
    }

    /**
     * Forwards with update set to true.
     */
    public void loadUserOrdersAsync(String host, String passPhrase, boolean isIso, final OrdersCallback2 callback) {
        loadUserOrders(host, passPhrase, isIso, true, callback);
    }

    /**
     * Same pattern as getMinOrderAmountFor, but reads getSymbolPrecision. Empty input falls back
     * to the primary currency, and any exception gives 0.0.
     */
    public double getMinQuantityFor(String host, String passPhrase, String apiSecret) {

        if (apiSecret == null || apiSecret.isEmpty())
            apiSecret = AppSettings.getInstance(context).getPrimaryCurrency();

        double size = 0.0;
        try {
            size = Double.valueOf(ExchangeManager.getInstance(context).getSymbolPrecision(host, passPhrase, apiSecret));
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Recreates the composite when needed and forwards the match results for host, passPhrase and
     * isIso.
     */
    public void loadUserOrders(String host, String passPhrase, boolean isIso, boolean update, final OrdersCallback2 callback) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        CompositeSubscription current = subscriptions;
        if (current != null) {
            current.add(ExchangeManager.getInstance(context).fetchMatchResults(host, passPhrase, isIso)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<ArrayList<Order>, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null list with a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<ArrayList<Order>, ApiError> data) {
                            ApiError error;
                            ArrayList<Order> result;
                            // A null pair becomes a null list with a fresh ApiError. Otherwise
                            // list and error are passed through unchanged.
                            if (data == null) {
                                error = new ApiError();
                                result = null;
                            } else {
                                result = data.first;
                                error = data.second;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Passes an empty key, which getStepSizeFor replaces with the primary currency.
     */
    public double getStepSize(String exchange, String symbol) {
        return getStepSizeFor(exchange, symbol, "");
    }

    /**
     * Sends the new leverage value for exchange and symbol. The manager's ApiError is forwarded as
     * received, with null meaning success.
     */
    public void updateLeverage(double value, String exchange, String symbol, final LeverageCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).updateLeverage(value, exchange, symbol)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<ApiError>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onNext(ApiError error) {
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * A null or empty key becomes the primary currency. The tick size is converted with
     * Double.valueOf, and any exception leaves 0.0.
     */
    public double getStepSizeFor(String info, String alias, String key) {

        if (key == null || key.isEmpty())
            key = AppSettings.getInstance(context).getPrimaryCurrency();

        double size = 0.0;
        try {
            size = Double.valueOf(ExchangeManager.getInstance(context).getTickSize(info, alias, key));
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Forwards with force set to true.
     */
    public void replaceOrderAsync(OrderInfo order, double price, double quantity, double triggerPrice, double takeProfitPrice, double stopLossPrice, String note, ReplaceOrderCallback callback) {
        replaceOrder(order, price, quantity, triggerPrice, takeProfitPrice, stopLossPrice, note, true, callback);
    }

    /**
     * Fills the currency argument with the primary currency.
     */
    public void subscribeTicker(String exchange, String symbol, ExchangeManager.StreamListener listener) {
        subscribeTicker(exchange, symbol, AppSettings.getInstance(context).getPrimaryCurrency(), listener);
    }

    /**
     * When isRestricted() is true, the callback gets a fresh ApiError at once and no request is
     * made. Otherwise placeLimitOrder sends the new price, quantity, trigger, take profit, stop
     * loss and note for the given order.
     */
    public void replaceOrder(OrderInfo order, double price, double quantity, double triggerPrice, double takeProfitPrice, double stopLossPrice, String note, boolean force, final ReplaceOrderCallback callback) {

        if (isRestricted()) {
            if (callback != null)
                callback.onResult(new ApiError());
            return;
        }

        subscriptions.add(ExchangeManager.getInstance(context).placeLimitOrder(order, price, quantity, triggerPrice, takeProfitPrice, stopLossPrice, note)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<ApiError>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onNext(ApiError error) {
                        // The manager's error is forwarded as received, with null meaning the
                        // replacement succeeded.
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Passes listener to setStreamListener. removeTickerListener later clears it by setting null.
     */
    public void subscribeTicker(String exchange, String symbol, String currency, ExchangeManager.StreamListener listener) {
        ExchangeManager.getInstance(context).setStreamListener(listener);
    }

    /**
     * Fetches all tickers for the account type, keeps those selected by a search query or a
     * category (a quote currency, the favorites marker, or the recent-markets marker), then ranks
     * the ones kept.
     */
    public void filterTickers(String accountType, String category, String query, final TickerListCallback callback) {

        // Always calls fetchTickers with refresh set to true.
        subscriptions.add(ExchangeManager.getInstance(context).fetchTickers(accountType, true)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<ArrayList<TickerData>, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        new ApiError();
                        if (callback != null) {
                            // A stream error reports null, while a null or empty response in
                            // onNext reports an empty list.
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onNext(Pair<ArrayList<TickerData>, ApiError> data) {
                        ArrayList<TickerData> filtered = new ArrayList<>();
                        // The pair's error is not checked: any non-null list is filtered even if
                        // an error came with it, and the callback never receives an error.
                        if (data != null && data.first != null) {
                            ArrayList<TickerData> tickers = data.first;
                            // Example: category "usdt-m" becomes quote "USDT", and "COIN-M"
                            // becomes "USD". Any other category, including the two markers, is
                            // used as it is.
                            String quote = category;
                            if (quote != null) {
                                if (quote.equalsIgnoreCase("USDT-M")) {
                                    quote = "USDT";
                                } else if (quote.equalsIgnoreCase("COIN-M")) {
                                    quote = "USD";
                                }
                            }
                            if (tickers != null) {
                                // A non-empty query takes priority, so the category has no effect
                                // while searching.
                                if (query != null && !query.isEmpty()) {
                                    // Both the query and the ticker fields are lowercased, which
                                    // makes the search case-insensitive.
                                    String needle = query.toLowerCase();
                                    for (TickerData ticker : tickers) {
                                        // Each ticker is tested on status, then label, then
                                        // market. continue stops after the first hit, so a ticker
                                        // is added at most once.
                                        if (ticker.getStatus().toLowerCase().contains(needle)) {
                                            filtered.add(ticker);
                                            continue;
                                        }
                                        if (ticker.getLabel().toLowerCase().contains(needle)) {
                                            filtered.add(ticker);
                                            continue;
                                        }
                                        String pair = ticker.getMarket();
                                        // Dashes and slashes are removed from the market before
                                        // matching, so the query "btcusdt" finds "BTC-USDT" or
                                        // "BTC/USDT". A null market is skipped.
                                        if (pair != null && pair.replace("-", "").replace("/", "").toLowerCase().contains(needle)) {
                                            filtered.add(ticker);
                                        }
                                    }
                                } else if (quote != null && quote.equalsIgnoreCase("\u2b50")) {
                                    // star: favorite markets
                                    ArrayList<Favorite> favorites = FavoriteStore.getInstance(context).getFavorites(accountType);
                                    // Output follows the order of the favorites list. A ticker is
                                    // kept when its status equals the favorite's quote and its
                                    // label equals the favorite's label, ignoring case.
                                    if (favorites != null) {
                                        for (Favorite favorite : favorites) {
                                            for (TickerData ticker : tickers) {
                                                if (ticker.getStatus().equalsIgnoreCase(favorite.getQuote())
                                                        && ticker.getLabel().equalsIgnoreCase(favorite.getLabel())) {
                                                    filtered.add(ticker);
                                                }
                                            }
                                        }
                                    }
                                } else if (quote != null && quote.equalsIgnoreCase("\ud83d\udd52")) {
                                    // clock: recently used markets, newest first
                                    ArrayList<MarketInfo> recent = AppSettings.getInstance(context).getRecentMarkets(accountType);
                                    if (recent != null) {
                                        // Reverses the list returned by getRecentMarkets in place
                                        // before walking it. The output then follows that reversed
                                        // order, and a market listed twice adds its ticker twice.
                                        Collections.reverse(recent);
                                        for (MarketInfo market : recent) {
                                            for (TickerData ticker : tickers) {
                                                if (ticker.getMarket().equalsIgnoreCase(market.getMarket())) {
                                                    filtered.add(ticker);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Default branch: keeps tickers whose status equals the quote,
                                    // ignoring case. A null category matches nothing, because
                                    // equalsIgnoreCase(null) is false, and gives an empty list.
                                    for (TickerData ticker : tickers) {
                                        if (ticker.getStatus().equalsIgnoreCase(quote)) {
                                            filtered.add(ticker);
                                        }
                                    }
                                }
                                // Ranks are computed only for the tickers that were kept, using
                                // the same precision call as loadSymbolsWithVolume.
                                for (TickerData ticker : filtered) {
                                    ticker.setRank(ExchangeManager.getInstance(context).getPricePrecision(ticker.getStatus(), ticker.getLabel(), ticker.getLast(), accountType));
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onResult(filtered);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Uses the primary currency as the pair argument.
     */
    public int getPricePrecision(String host, String apiKey, double leverage) {
        return getPricePrecisionFor(host, apiKey, leverage, AppSettings.getInstance(context).getPrimaryCurrency());
    }

    /**
     * Forwards with notify set to true.
     */
    public void placeOrderInfo(String account, String market, double price, double amount, boolean buy, String type, String option,
            HashMap<String, String> params, PlaceOrderCallback callback) {
        placeOrderInfo(account, market, price, amount, buy, type, option, params, true, callback);
    }

    /**
     * A null or empty pair is replaced by the primary currency before asking the manager.
     */
    public int getPricePrecisionFor(String host, String apiKey, double leverage, String pair) {

        if (pair == null || pair.isEmpty())
            pair = AppSettings.getInstance(context).getPrimaryCurrency();

        return ExchangeManager.getInstance(context).getPricePrecision(host, apiKey, leverage, pair);
    }

    /**
     * Places an order through BrokerOrderManager in broker mode, or through ExchangeManager
     * otherwise. On a non-broker success it stores the order's id, market and currency as the
     * non-primary order that the status checks later look up.
     */
    public void placeOrderInfo(String account, String market, double price, double amount, boolean buy, String type, String option,
            HashMap<String, String> params, boolean notify, final PlaceOrderCallback callback) {

        // When restricted, it returns without calling the callback, so a caller waiting on it gets
        // nothing.
        if (isRestricted()) {
            return;
        }

        // Broker mode reports through onBrokerResult instead of onResult.
        if (AppSettings.getInstance(context).isBrokerEnabled()) {

            // Updates are paused before the trade is sent. They are resumed only after an error, a
            // null result, or a rejected or pending result, and stay paused after any other
            // result.
            ExchangeManager.getInstance(context).pauseUpdates();

            subscriptions.add(BrokerOrderManager.getInstance(context).executeTrade(account, market, price, amount, buy, type, option, params)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<BrokerOrderInfo>() {

                        @Override
                        public void onError(Throwable e) {
                            // On a stream error the callback gets a null broker result, and
                            // updates are resumed.
                            if (callback != null) {
                                callback.onBrokerResult(null);
                            }
                            ExchangeManager.getInstance(context).resumeUpdates();
                        }

                        @Override
                        public void onNext(BrokerOrderInfo result) {
                            if (callback != null) {
                                callback.onBrokerResult(result);
                            }
                            if (result == null) {
                                ExchangeManager.getInstance(context).resumeUpdates();
                            } else if (result.isRejected() || result.isPending()) {
                                ExchangeManager.getInstance(context).resumeUpdates();
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        } else {
            // Non-broker mode passes the same arguments to createCancelRequest2.
            subscriptions.add(ExchangeManager.getInstance(context).createCancelRequest2(account, market, price, amount, buy, type, option, params)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<OrderInfo2, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null order with a fresh ApiError and leaves
                            // the stored spot order unchanged.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<OrderInfo2, ApiError> data) {
                            OrderInfo2 result = null;
                            ApiError error;
                            if (data == null) {
                                error = new ApiError();
                            } else if (data.second == null) {
                                if (data.first != null) {
                                    // These fields feed checkOrderStatus and checkOrderFilled when
                                    // primary is false. quoteCurrency is also read by the primary
                                    // variant.
                                    spotToken = data.first.getId();
                                    spotAccount = market;
                                    quoteCurrency = AppSettings.getInstance(context).getPrimaryCurrency();
                                    result = data.first;
                                }
                                error = null;
                            } else {
                                error = data.second;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Returns the manager's getMinQuantity result for exchange, symbol and value.
     */
    public int getAmountDecimals(String exchange, String symbol, double value) {
        return ExchangeManager.getInstance(context).getMinQuantity(exchange, symbol, value);
    }

    /**
     * Passes an empty interval to loadPriceSnapshot.
     */
    public void loadPriceSnapshotAsync(String exchange, String symbol, boolean force, PriceCallback callback) {
        loadPriceSnapshot(exchange, symbol, force, "", callback);
    }

    /**
     * A null or empty account is replaced by the primary currency. The manager's value is
     * converted with Double.valueOf, and any exception leaves 0.0.
     */
    public double getMaxAmount(String info, String symbol, String account) {

        if (account == null || account.isEmpty())
            account = AppSettings.getInstance(context).getPrimaryCurrency();

        double size = 0.0;
        try {
            size = Double.valueOf(ExchangeManager.getInstance(context).getMaxAmount(info, symbol, account));
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Skips the request when release() has cleared the composite. Otherwise it forwards the latest
     * ticker snapshot and its error.
     */
    public void loadPriceSnapshot(String exchange, String symbol, boolean force, String interval, final PriceCallback callback) {
        CompositeSubscription current = subscriptions;
        if (current != null) {
            // getLatestTicker receives exchange, symbol, force and interval unchanged.
            current.add(ExchangeManager.getInstance(context).getLatestTicker(exchange, symbol, force, interval)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<PriceSnapshot, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null snapshot with a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<PriceSnapshot, ApiError> data) {
                            ApiError error;
                            PriceSnapshot result;
                            if (data == null) {
                                error = new ApiError();
                                result = null;
                            } else {
                                result = data.first;
                                error = data.second;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Returns the symbol key the manager builds from the three arguments.
     */
    public String getOrderType(String exchange, String alt, String account) {
        return ExchangeManager.getInstance(context).buildSymbolKey(exchange, alt, account);
    }

    /**
     * Sends the margin value for one side of a position. The manager's ApiError is forwarded as
     * received, with null meaning success.
     */
    public void updatePositionMargin(double value, String exchange, String symbol, String side, final LeverageAsyncCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).updatePositionMargin(value, exchange, symbol, side)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<ApiError>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onNext(ApiError error) {
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Returns the manager's period list for exchange, symbol and currency.
     */
    public ArrayList<String> getPeriods(String exchange, String symbol, String currency) {
        return ExchangeManager.getInstance(context).getPeriods(exchange, symbol, currency);
    }

    /**
     * Same flow as loadFilteredOrders, including the markBotOrders step, but the orders come from
     * ExchangeClient.fetchAllFutures with no filter arguments.
     */
    public void loadAllFutures(final OrdersCallback callback) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        CompositeSubscription current = subscriptions;
        if (current != null) {
            current.add(ExchangeClient.getInstance(context).fetchAllFutures()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<ArrayList<OrderInfo>, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null list with a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<ArrayList<OrderInfo>, ApiError> data) {
                            ApiError error;
                            ArrayList<OrderInfo> result;
                            if (data == null) {
                                error = new ApiError();
                                result = null;
                            } else {
                                result = data.first;
                                error = data.second;
                            }
                            // As in loadFilteredOrders, markBotOrders takes over delivery when it
                            // returns true.
                            if (error == null && markBotOrders(result, callback)) {
                                return;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Returns the manager's getFeeStub value for the three arguments.
     */
    public double getFeeRate(String info, String alias, String key) {
        return ExchangeManager.getInstance(context).getFeeStub(info, alias, key);
    }

    /**
     * Recreates the composite when needed and forwards the orders from
     * ExchangeClient.fetchUserOrders, together with their error.
     */
    public void loadAllUserOrders(String exchange, String symbol, final OrdersCallback2 callback) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        CompositeSubscription current = subscriptions;
        if (current != null) {
            current.add(ExchangeClient.getInstance(context).fetchUserOrders()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<ArrayList<Order>, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null list with a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<ArrayList<Order>, ApiError> data) {
                            ApiError error;
                            ArrayList<Order> result;
                            if (data == null) {
                                error = new ApiError();
                                result = null;
                            } else {
                                result = data.first;
                                error = data.second;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Returns the manager's getEmptyList result for the exchange.
     */
    public ArrayList<String> getQuoteCurrencies(String exchange) {
        return ExchangeManager.getInstance(context).getEmptyList(exchange);
    }

    /**
     * Asks the manager to request exchange info locally. No callback reports the outcome.
     */
    public void syncOrders() {
        ExchangeManager.getInstance(context).requestExchangeInfoLocally();
    }

    /**
     * Returns the manager's hasSymbolForQuote check for the three arguments.
     */
    public boolean isValidExchange(String input, String keys, String secret) {
        return ExchangeManager.getInstance(context).hasSymbolForQuote(input, keys, secret);
    }

    /**
     * Cancels both the ticker timer and the price timer. resetConnections starts them again.
     */
    public void disconnectAll() {
        ExchangeManager.getInstance(context).cancelTickerTimer();
        ExchangeManager.getInstance(context).cancelPriceTimer();
    }

    /**
     * Passes a null apiKey to the two-argument form.
     */
    public boolean isAuthenticated(String apiSecret) {
        return isAuthenticated(null, apiSecret);
    }

    public void requestPriceUpdate(String exchange, String symbol, String currency, PriceCallback callback) {
        ExchangeManager.getInstance(context).subscribeCallback(exchange, symbol, currency,
                new ExchangeManager.ResultCallback() {
                });
    }

    /**
     * True only when the connection is active and AppSettings marks the account verified.
     * verifyAccount is the method here that sets that mark.
     */
    public boolean isAuthenticated(String apiKey, String apiSecret) {
        return ExchangeManager.getInstance(context).isConnectionActive(apiKey, apiSecret)
                && AppSettings.getInstance(context).isAccountVerified();
    }

    /**
     * Restarts ticker polling and the price timer that disconnectAll cancelled.
     */
    public void resetConnections() {
        ExchangeManager.getInstance(context).startTickerPolling();
        ExchangeManager.getInstance(context).startPriceTimer();
    }

    /**
     * Clears the stream listener by setting it to null.
     */
    public void removeTickerListener(ExchangeManager.StreamListener listener) {
        ExchangeManager.getInstance(context).setStreamListener(null);
    }

    /**
     * Hands updateCallback to the manager's addDepthListener.
     */
    public void setAccountListener(ExchangeManager.DepthListener updateCallback) {
        ExchangeManager.getInstance(context).addDepthListener(updateCallback);
    }

    /**
     * Reads the futures tab flag, which fetchTickers checks before refreshing the page configs.
     */
    public boolean isFuturesEnabled() {
        return AppSettings.getInstance(context).isFuturesTab();
    }

    /**
     * Pauses ExchangeManager updates the same way the broker order paths do before sending a
     * trade.
     */
    public void stopUpdates() {
        ExchangeManager.getInstance(context).pauseUpdates();
    }

    /**
     * True when either the stored API key or the stored secret is null or empty.
     */
    public boolean hasMissingCredentials() {
        String secret = AppSettings.getInstance(context).getApiKey();
        String serial = AppSettings.getInstance(context).getSecretKey();
        return secret == null || secret.isEmpty() || serial == null || serial.isEmpty();
    }

    /**
     * Reconnects only for a verified account. Otherwise it does nothing.
     */
    public void refreshIfAuthorized() {
        if (AppSettings.getInstance(context).isAccountVerified()) {
            ExchangeManager.getInstance(context).reconnect();
        }
    }

    /**
     * Wraps the three values in a CoinConfig and posts it to AppSettings, the same path
     * loadPricePages uses for the configs it fetches.
     */
    public void notifyResult(int index, String reason, boolean clear) {
        CoinConfig config = new CoinConfig(index, reason, clear);
        AppSettings.getInstance(context).postConfig(config);
    }

    /**
     * Returns the manager's API key validity flag, which checkUserAccess and fetchTickers set.
     */
    public boolean isServiceReady() {
        return ExchangeManager.getInstance(context).isApiKeysValid();
    }

    /**
     * Forwards with update set to true.
     */
    public void loadMarketTickersAsync(String accountType, boolean refresh, ItemListCallback callback) {
        loadMarketTickers(accountType, refresh, true, callback);
    }

    /**
     * Forwards with cache set to true.
     */
    public void checkUserAccessAsync(AccountSummaryCallback callback) {
        checkUserAccess(true, callback);
    }

    /**
     * Returns the manager's isReady flag.
     */
    public boolean isDemoMode() {
        return ExchangeManager.getInstance(context).isReady();
    }

    /**
     * Fetches tickers for the account type, refreshing as asked, and reports them without
     * filtering or ranking.
     */
    public void loadMarketTickers(String accountType, boolean refresh, boolean update, final ItemListCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).fetchTickers(accountType, refresh)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<ArrayList<TickerData>, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports a null list with a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(null, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<ArrayList<TickerData>, ApiError> data) {
                        ArrayList<TickerData> records = null;
                        ApiError error;
                        if (data == null) {
                            error = new ApiError();
                        } else if (data.second != null) {
                            error = data.second;
                        } else {
                            if (data.first != null) {
                                records = data.first;
                            }
                            error = null;
                        }
                        if (callback != null) {
                            callback.onResult(records, error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Verifies the stored keys and records the outcome as the manager's API key validity flag.
     */
    public void checkUserAccess(boolean cache, final AccountSummaryCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).verifyStoredKeys()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<Boolean, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        ApiError error = new ApiError();
                        // A stream error marks the keys invalid and reports false. No connect is
                        // recorded in that case.
                        ExchangeManager.getInstance(context).setApiKeysValid(false);
                        if (callback != null) {
                            callback.onResult(false, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<Boolean, ApiError> data) {
                        boolean result = false;
                        if (data != null) {
                            // True only for (true, null). (true, err), (false, null) and (null,
                            // null) all give false.
                            result = data.first != null && data.second == null ? data.first : false;
                        }
                        ExchangeManager.getInstance(context).setApiKeysValid(result);
                        // A connect is recorded on every response, whether the keys turned out
                        // valid or not.
                        ReferralManager.getInstance(context).recordConnect();
                        if (callback != null) {
                            // The pair's error is sent as it is, so a false result can come with a
                            // null error. Only a null pair gives a fresh ApiError.
                            callback.onResult(result, data != null ? data.second : new ApiError());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Sends the margin value for exchange and symbol. The manager's ApiError is forwarded as
     * received, with null meaning success.
     */
    public void updateMargin(double value, String exchange, String symbol, final MarginIsoCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).updateMargin(value, exchange, symbol)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<ApiError>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onNext(ApiError error) {
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Forwards to checkFuturesAccess with iso set to true.
     */
    public void getAccountInfoAsync(FuturesAccessCallback callback) {
        checkFuturesAccess(true, callback);
    }

    /**
     * Passes null params to the next overload.
     */
    public void placeOrder(String account, String market, double price, double amount, boolean buy, String type, String option, OrderPlacedCallback callback) {
        placeOrder(account, market, price, amount, buy, type, option, null, callback);
    }

    /**
     * Checks the futures keys and sets the manager's auto refresh from the result, without marking
     * anything verified in AppSettings.
     */
    public void checkFuturesAccess(boolean iso, final FuturesAccessCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).checkFuturesKeys()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<Boolean, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        ApiError error = new ApiError();
                        // A stream error turns auto refresh off and reports false with a fresh
                        // ApiError.
                        ExchangeManager.getInstance(context).setAutoRefresh(false);
                        if (callback != null) {
                            callback.onResult(false, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<Boolean, ApiError> data) {
                        boolean result = false;
                        if (data != null) {
                            // True only when first is true and there is no error.
                            result = data.first != null && data.second == null ? data.first : false;
                        }
                        ExchangeManager.getInstance(context).setAutoRefresh(result);
                        if (callback != null) {
                            callback.onResult(result, data != null ? data.second : new ApiError());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Fetches exchange info only when the manager has no symbol info yet. When it already has it,
     * nothing is fetched and the callback is not called.
     */
    public void loadPortfolio(final PortfolioCallback<Map<String, SymbolInfo>> callback) {

        if (!ExchangeManager.getInstance(context).hasSymbolInfo()) {
            subscriptions.add(ExchangeManager.getInstance(context).fetchExchangeInfo()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<Map<String, SymbolInfo>, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null map with a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<Map<String, SymbolInfo>, ApiError> data) {
                            ApiError error;
                            Map<String, SymbolInfo> result;
                            // A null pair becomes a null map with a fresh ApiError. Otherwise map
                            // and error are passed through unchanged.
                            if (data == null) {
                                error = new ApiError();
                                result = null;
                            } else {
                                result = data.first;
                                error = data.second;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Forwards with notify set to true.
     */
    public void placeOrder(String account, String market, double price, double amount, boolean buy, String type, String option,
            HashMap<String, String> params, OrderPlacedCallback callback) {
        placeOrder(account, market, price, amount, buy, type, option, params, true, callback);
    }

    /**
     * Forwards with deposit set to true.
     */
    public void loadFuturesHistoryAsync(String exchange, String info, String symbol, int type, FuturesHistoryCallback callback) {
        loadFuturesHistory(exchange, info, symbol, type, true, callback);
    }

    /**
     * Forwards with verify set to true.
     */
    public void checkOrderStatusAsync(String exchange, boolean primary, OrderFilledCallback callback) {
        checkOrderStatus(exchange, primary, true, callback);
    }

    /**
     * Same shape as placeOrderInfo, but broker mode calls executeMasterTrade and non-broker mode
     * calls createFullOrder. A non-broker success stores the order in the futures fields, which
     * the primary status checks read.
     */
    public void placeOrder(String account, String market, double price, double amount, boolean buy, String type, String option,
            HashMap<String, String> params, boolean notify, final OrderPlacedCallback callback) {

        // When restricted, it returns without calling the callback.
        if (isRestricted()) {
            return;
        }

        if (AppSettings.getInstance(context).isBrokerEnabled()) {

            // Paused here and resumed only after an error, a null result, or a rejected or pending
            // broker result.
            ExchangeManager.getInstance(context).pauseUpdates();

            subscriptions.add(BrokerOrderManager.getInstance(context).executeMasterTrade(account, market, price, amount, buy, type, option, params)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<BrokerOrderInfo>() {

                        @Override
                        public void onError(Throwable e) {
                            // On a stream error the callback gets a null broker result, and
                            // updates are resumed.
                            if (callback != null) {
                                callback.onBrokerResult(null);
                            }
                            ExchangeManager.getInstance(context).resumeUpdates();
                        }

                        @Override
                        public void onNext(BrokerOrderInfo result) {
                            if (callback != null) {
                                callback.onBrokerResult(result);
                            }
                            if (result == null) {
                                ExchangeManager.getInstance(context).resumeUpdates();
                            } else if (result.isRejected() || result.isPending()) {
                                ExchangeManager.getInstance(context).resumeUpdates();
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        } else {
            subscriptions.add(ExchangeManager.getInstance(context).createFullOrder(account, market, price, amount, buy, type, option, params)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<OrderPlacement, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null placement with a fresh ApiError and
                            // leaves the stored futures order unchanged.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<OrderPlacement, ApiError> data) {
                            OrderPlacement result = null;
                            ApiError error;
                            if (data == null) {
                                error = new ApiError();
                            } else if (data.second == null) {
                                if (data.first != null) {
                                    // checkOrderStatus and checkOrderFilled read these when
                                    // primary is true. quoteCurrency is shared with
                                    // placeOrderInfo, so whichever placement succeeded last sets
                                    // it.
                                    futuresToken = data.first.getId();
                                    futuresAccount = market;
                                    quoteCurrency = AppSettings.getInstance(context).getPrimaryCurrency();
                                    result = data.first;
                                }
                                error = null;
                            } else {
                                error = data.second;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Fetches account info for exchange, info, symbol and type. It saves a StatusFlags record tied
     * to type in AppSettings on every outcome, then reports the result flags.
     */
    public void loadFuturesHistory(String exchange, String info, String symbol, int type, boolean deposit, final FuturesHistoryCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).fetchAccountInfo(exchange, info, symbol, type)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<ResultFlags, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error saves a status for type that is marked only as paused.
                        StatusFlags status = new StatusFlags();
                        // setRetryCount receives the type argument, which ties each saved status
                        // to it.
                        status.setRetryCount(type);
                        status.setPaused(true);
                        AppSettings.getInstance(context).saveStatus(status);

                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(null, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<ResultFlags, ApiError> data) {
                        ResultFlags result;
                        ApiError error;
                        if (data != null) {
                            result = data.first;
                            error = data.second;
                            // With a result, its five flags are copied: valid to queued, complete
                            // to running, retryable to paused, resolved to dirty, stale to
                            // cancelled.
                            if (result != null) {
                                StatusFlags status = new StatusFlags();
                                status.setRetryCount(type);
                                status.setQueued(result.isValid());
                                status.setRunning(result.isComplete());
                                status.setPaused(result.isRetryable());
                                status.setDirty(result.isResolved());
                                status.setCancelled(result.isStale());
                                AppSettings.getInstance(context).saveStatus(status);
                            } else {
                                // No result and no error still counts as a failure: a fresh
                                // ApiError is reported. In both cases the saved status is paused
                                // only.
                                if (error == null) {
                                    error = new ApiError();
                                }
                                StatusFlags status = new StatusFlags();
                                status.setRetryCount(type);
                                status.setPaused(true);
                                AppSettings.getInstance(context).saveStatus(status);
                            }
                        } else {
                            // A null pair is handled like a stream error, but goes through onNext.
                            error = new ApiError();
                            StatusFlags status = new StatusFlags();
                            status.setRetryCount(type);
                            status.setPaused(true);
                            AppSettings.getInstance(context).saveStatus(status);
                            result = null;
                        }
                        if (callback != null) {
                            callback.onResult(result, error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    // primary selects the order stored by placeOrder, otherwise the one stored by placeOrderInfo
    public void checkOrderStatus(String exchange, boolean primary, boolean verify, final OrderFilledCallback callback) {

        // When restricted, it returns without calling the callback.
        if (isRestricted()) {
            return;
        }

        // Before any successful placement of the selected kind these are empty strings, and they
        // are sent as empty strings.
        String account = primary ? futuresAccount : spotAccount;
        String token = primary ? futuresToken : spotToken;
        String currency = quoteCurrency;

        CompositeSubscription current = subscriptions;
        if (current != null) {
            // Skipped entirely when release() has cleared the composite.
            current.add(ExchangeManager.getInstance(context).fetchFilledOrder(exchange, account, token, primary, currency)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<Order, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            new ApiError();
                            if (callback != null) {
                                // A stream error reports no order, zero price and amount, a false
                                // flag, an empty symbol and a fresh ApiError.
                                callback.onResult(false, 0.0, 0.0, false, "", new ApiError());
                            }
                        }

                        @Override
                        public void onNext(Pair<Order, ApiError> data) {
                            boolean result = false;
                            double price = 0.0;
                            double val;
                            boolean filled;
                            String label;
                            ApiError error;

                            if (data != null) {
                                if (data.first != null) {
                                    Order order = data.first;
                                    // result is true only when the response holds an order. The
                                    // pair's error is passed on either way.
                                    result = true;
                                    price = order.getPrice();
                                    val = order.getAmount();
                                    // The order's isMargin value fills the fourth callback slot.
                                    filled = order.isMargin();
                                    label = order.getSymbol();
                                } else {
                                    val = 0.0;
                                    label = "";
                                    filled = false;
                                }
                                error = data.second;
                            } else {
                                // A null pair reports no order with zeros, an empty symbol and a
                                // fresh ApiError.
                                error = new ApiError();
                                val = 0.0;
                                label = "";
                                filled = false;
                            }

                            if (callback != null) {
                                callback.onResult(result, price, val, filled, label, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Skips the request when release() has cleared the composite. Otherwise it forwards the ticker
     * snapshot for exchange, symbol and currency.
     */
    public void loadTickerSnapshot(String exchange, String symbol, String currency, final PriceCallback callback) {
        CompositeSubscription current = subscriptions;
        if (current != null) {
            current.add(ExchangeManager.getInstance(context).fetchTickerByPair(exchange, symbol, currency)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<PriceSnapshot, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a null snapshot with a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<PriceSnapshot, ApiError> data) {
                            ApiError error;
                            PriceSnapshot result;
                            if (data == null) {
                                error = new ApiError();
                                result = null;
                            } else {
                                result = data.first;
                                error = data.second;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Forwards with tickers set to true.
     */
    public void checkAccessAsync(AccessCallback callback) {
        checkAccess(true, callback);
    }

    /**
     * Forwards with full set to true.
     */
    public void checkOrderFilledAsync(String exchange, boolean primary, OrderCancelCallback2 callback) {
        checkOrderFilled(exchange, primary, true, callback);
    }

    public void cancelAllOrders(String exchange, String symbol, String accountType, ErrorCallback callback) {
        // the account type checks have no effect on the credentials used
        if (accountType != null) {
            accountType.equalsIgnoreCase("FUTURES");
        }
        String apiKey = AppSettings.getInstance(context).getApiKey();
        if (accountType != null) {
            accountType.equalsIgnoreCase("FUTURES");
        }
        String apiSecret = AppSettings.getInstance(context).getSecretKey();
        if (accountType != null) {
            accountType.equalsIgnoreCase("FUTURES");
        }
        // Forwards with notify set to true and the stored passphrase and sub-account.
        cancelAllOrders(exchange, symbol, accountType, true, apiKey, apiSecret,
                AppSettings.getInstance(context).getPassphrase(), AppSettings.getInstance(context).getSubAccount(), callback);
    }

    /**
     * Checks the stored credentials and sets the manager's auto refresh from the result. Nothing
     * is marked verified here.
     */
    public void checkAccess(boolean tickers, final AccessCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).checkCredentials()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<Boolean, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        ApiError error = new ApiError();
                        // A stream error turns auto refresh off and reports false with a fresh
                        // ApiError.
                        ExchangeManager.getInstance(context).setAutoRefresh(false);
                        if (callback != null) {
                            callback.onResult(false, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<Boolean, ApiError> data) {
                        boolean result = false;
                        if (data != null) {
                            // True only for (true, null).
                            result = data.first != null && data.second == null ? data.first : false;
                        }
                        ExchangeManager.getInstance(context).setAutoRefresh(result);

                        if (callback != null) {
                            callback.onResult(result, data != null ? data.second : new ApiError());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Reads the same stored order fields as checkOrderStatus, but does not check isRestricted()
     * first. It reports only whether that order is filled.
     */
    public void checkOrderFilled(String exchange, boolean primary, boolean full, final OrderCancelCallback2 callback) {

        String account = primary ? futuresAccount : spotAccount;
        String token = primary ? futuresToken : spotToken;
        String currency = quoteCurrency;

        subscriptions.add(ExchangeManager.getInstance(context).isOrderFilled(exchange, account, token, primary, currency)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<Boolean, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        new ApiError();
                        if (callback != null) {
                            // A stream error reports false with a fresh ApiError.
                            callback.onResult(false, new ApiError());
                        }
                    }

                    @Override
                    public void onNext(Pair<Boolean, ApiError> data) {
                        boolean result = false;
                        ApiError error;

                        if (data != null) {
                            // A null flag counts as false. The pair's error is forwarded as it is,
                            // and a null pair gives a fresh ApiError.
                            if (data.first != null) {
                                result = data.first;
                            }
                            error = data.second;
                        } else {
                            error = new ApiError();
                        }

                        if (callback != null) {
                            callback.onResult(result, error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * In broker mode nothing is sent and the callback is never called. Otherwise the request goes
     * out with null in the two positions after symbol, plus the given credentials.
     */
    public void cancelAllOrders(String exchange, String symbol, String accountType, boolean notify, String apiKey, String apiSecret,
            String passphrase, String subAccount, final ErrorCallback callback) {
        if (!AppSettings.getInstance(context).isBrokerEnabled()) {
            subscriptions.add(ExchangeManager.getInstance(context).cancelAllOrdersRequest(exchange, symbol, null, null, accountType, apiKey, apiSecret, passphrase, subAccount)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<ApiError>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(error);
                            }
                        }

                        @Override
                        public void onNext(ApiError error) {
                            // The manager's error is forwarded as received, with null meaning
                            // success.
                            if (callback != null) {
                                callback.onResult(error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Forwards with use set to true.
     */
    public void refreshTicker(String bot, TickerBoardCallback callback) {
        fetchTickers(bot, true, callback);
    }

    /**
     * Passes the primary currency as the third argument of isMarketOpen.
     */
    public boolean isValidPair(String exchange, String reason) {
        String side = AppSettings.getInstance(context).getPrimaryCurrency();
        return ExchangeManager.getInstance(context).isMarketOpen(exchange, reason, side);
    }

    /**
     * Cancels one order using the primary currency. A null order is answered with a fresh ApiError
     * and no request is made.
     */
    public void closeAll(String exchange, String globalId, OrderInfo order, boolean isOrder, final OrderCancelCallback callback) {

        if (order != null) {
            // In broker mode a broker order is cancelled by its source id, and every other order
            // by its order id. Example: broker on and isBrokerOrder true sends getSource(); broker
            // off always sends getOrderId().
            String token = AppSettings.getInstance(context).isBrokerEnabled() && order.isBrokerOrder() ? order.getSource() : order.getOrderId();
            cancelOrder(exchange, globalId, token, isOrder, AppSettings.getInstance(context).getPrimaryCurrency(), callback);
        } else if (callback != null) {
            callback.onResult(new ApiError());
        }
    }

    /**
     * Verifies the stored JSON keys for the exchange and records the result as the manager's API
     * key validity flag. While the futures tab is enabled, it also refreshes the page configs.
     */
    public void fetchTickers(String exchange, boolean use, final TickerBoardCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).verifyJsonKeys(exchange)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<Boolean, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        ApiError error = new ApiError();
                        // A stream error marks the keys invalid and reports false. No page refresh
                        // happens in that case.
                        ExchangeManager.getInstance(context).setApiKeysValid(false);
                        if (callback != null) {
                            callback.onResult(false, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<Boolean, ApiError> data) {
                        boolean result = false;
                        if (data != null) {
                            // True only for (true, null).
                            result = data.first != null && data.second == null ? data.first : false;
                        }
                        ExchangeManager.getInstance(context).setApiKeysValid(result);
                        if (result) {
                            // A valid result also marks the session active in AppSettings.
                            AppSettings.getInstance(context).setSessionActive(true);
                            if (isFuturesEnabled()) {
                                // With more than one exchange, the current page is reloaded for
                                // every exchange after 500 ms. With one exchange or none, a single
                                // config for the current page is posted with reason "EXCHANGE" and
                                // true.
                                if (ArrayHolder.exchanges.length > 1) {
                                    // new Handler() binds to the looper of the thread running
                                    // onNext, which observeOn(mainScheduler) selects. The delayed
                                    // reload is not in the composite, so release() does not cancel
                                    // it.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            reloadCurrentPage();
                                        }
                                    }, 500L);
                                } else {
                                    int slot = AppSettings.getInstance(context).getCurrentPage();
                                    notifyResult(slot, "EXCHANGE", true);
                                }
                            }
                        } else if (isFuturesEnabled()) {
                            // On a failed check with the futures tab enabled, each exchange gets a
                            // config for the current page with false, and nothing is fetched.
                            refreshAllExchanges();
                        }
                        if (callback != null) {
                            // The pair's error is sent as it is. A null pair gives a fresh
                            // ApiError.
                            callback.onResult(result, data != null ? data.second : new ApiError());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Returns isMarketOpen for the three arguments as given, with no primary-currency default.
     */
    public boolean isValidPair(String input, String keys, String secret) {
        return ExchangeManager.getInstance(context).isMarketOpen(input, keys, secret);
    }

    /**
     * Fills the pair argument with the primary currency.
     */
    public void cancelOrder(String bot, String symbol, String hash, boolean isOrder, final OrderCancelCallback callback) {
        cancelOrder(bot, symbol, hash, isOrder, AppSettings.getInstance(context).getPrimaryCurrency(), callback);
    }

    /**
     * Forwards with use set to true.
     */
    public void checkMarketAccessAsync(String exchange, MarketAccessCallback callback) {
        checkMarketAccess(exchange, true, callback);
    }

    /**
     * Checks the account status for key and signature and forwards the Boolean as received, null
     * included.
     */
    public void checkApiKeyValid(String key, String signature, final MarginChangeCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).checkAccountStatus(key, signature)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        new ApiError();
                        if (callback != null) {
                            // A stream error reports false.
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onNext(Boolean status) {
                        if (callback != null) {
                            callback.onResult(status);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Forwards with notify set to true.
     */
    public void cancelOrder(String bot, String symbol, String hash, boolean isOrder, String pair, final OrderCancelCallback callback) {
        cancelOrder(bot, symbol, hash, isOrder, pair, true, callback);
    }

    /**
     * Verifies the JSON credentials for the exchange and sets auto refresh from the result. Only a
     * success marks futures as verified in AppSettings.
     */
    public void checkMarketAccess(String exchange, boolean use, final MarketAccessCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).verifyJsonCredentials(exchange)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<Boolean, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        ApiError error = new ApiError();
                        // A stream error turns auto refresh off and reports false with a fresh
                        // ApiError.
                        ExchangeManager.getInstance(context).setAutoRefresh(false);
                        if (callback != null) {
                            callback.onResult(false, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<Boolean, ApiError> data) {
                        boolean result = false;
                        if (data != null) {
                            result = data.first != null && data.second == null ? data.first : false;
                        }
                        ExchangeManager.getInstance(context).setAutoRefresh(result);
                        if (result) {
                            // Like the account flag in verifyAccount, this is only ever set to
                            // true here.
                            AppSettings.getInstance(context).setFuturesVerified(true);
                        }
                        if (callback != null) {
                            callback.onResult(result, data != null ? data.second : new ApiError());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Returns the manager's hasAnySymbol check for bot.
     */
    public boolean isSupported(String bot) {
        return ExchangeManager.getInstance(context).hasAnySymbol(bot);
    }

    public void cancelOrder(String bot, String symbol, String hash, boolean isOrder, String pair, boolean notify, final OrderCancelCallback callback) {
        // the account type checks have no effect on the credentials used
        if (pair != null) {
            pair.equalsIgnoreCase("FUTURES");
        }
        String apiKey = AppSettings.getInstance(context).getApiKey();
        if (pair != null) {
            pair.equalsIgnoreCase("FUTURES");
        }
        String apiSecret = AppSettings.getInstance(context).getSecretKey();
        if (pair != null) {
            pair.equalsIgnoreCase("FUTURES");
        }
        // Forwards with the stored API key, secret, passphrase and sub-account.
        cancelOrder(bot, symbol, hash, isOrder, pair, notify, apiKey, apiSecret,
                AppSettings.getInstance(context).getPassphrase(), AppSettings.getInstance(context).getSubAccount(), callback);
    }

    /**
     * Forwards with update set to true.
     */
    public void loadFuturesPositionsAsync(String exchange, int index, FuturesPositionsCallback callback) {
        loadFuturesPositions(exchange, index, true, callback);
    }

    /**
     * When quote symbols are already loaded, it reports (null, null) at once, so a null map with a
     * null error means already loaded, not empty. Otherwise the fetched map and error are
     * forwarded, and each stage is logged to Crashlytics.
     */
    public void loadMarkets(final MarketsCallback callback) {

        if (!ExchangeManager.getInstance(context).hasQuoteSymbols()) {
            FirebaseCrashlytics.getInstance().log("OrdersInteractor checkMarkets not Loaded");
            subscriptions.add(ExchangeManager.getInstance(context).fetchSymbolsMap()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<Pair<Map<String, ArrayList<MarketInfo>>, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            ApiError error = new ApiError();
                            FirebaseCrashlytics.getInstance().log("OrdersInteractor checkMarkets error");
                            // The exception is recorded in Crashlytics before the callback gets a
                            // null map and a fresh ApiError.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            if (callback != null) {
                                callback.onResult(null, error);
                            }
                        }

                        @Override
                        public void onNext(Pair<Map<String, ArrayList<MarketInfo>>, ApiError> data) {
                            ApiError error;
                            Map<String, ArrayList<MarketInfo>> result;
                            if (data == null) {
                                error = new ApiError();
                                // A null pair is logged and reported as a null map with a fresh
                                // ApiError.
                                FirebaseCrashlytics.getInstance().log("OrdersInteractor checkMarkets onNext error");
                                result = null;
                            } else {
                                result = data.first;
                                error = data.second;
                            }
                            if (callback != null) {
                                callback.onResult(result, error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        } else {
            FirebaseCrashlytics.getInstance().log("OrdersInteractor checkMarkets loaded");
            if (callback != null) {
                callback.onResult(null, null);
            }
        }
    }

    /**
     * Cancels one order with the given credentials, either through BrokerOrderManager or through
     * ExchangeManager.
     */
    public void cancelOrder(String bot, String symbol, String hash, boolean isOrder, String pair, boolean notify, String apiKey,
            String apiSecret, String passphrase, String subAccount, final OrderCancelCallback callback) {

        // When restricted, the callback gets a fresh ApiError at once and no request is made.
        if (isRestricted()) {
            if (callback != null) {
                callback.onResult(new ApiError());
            }
            return;
        }

        // The broker path needs both broker mode and a hash that FormatUtils recognizes as a
        // broker order id. Any other hash goes to the exchange request even in broker mode.
        if (AppSettings.getInstance(context).isBrokerEnabled() && FormatUtils.isBrokerOrderId(hash)) {

            // Same pause and resume rule as in the placement paths: resumed only after an error, a
            // null result, or a rejected or pending result.
            ExchangeManager.getInstance(context).pauseUpdates();

            subscriptions.add(BrokerOrderManager.getInstance(context).cancelAllOrders(bot, symbol, hash, isOrder, pair)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<BrokerOrderInfo>() {

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                // On a stream error the callback gets a null broker result, and
                                // updates are resumed.
                                callback.onBrokerResult(null);
                            }
                            ExchangeManager.getInstance(context).resumeUpdates();
                        }

                        @Override
                        public void onNext(BrokerOrderInfo result) {
                            if (callback != null) {
                                callback.onBrokerResult(result);
                            }
                            if (result == null) {
                                ExchangeManager.getInstance(context).resumeUpdates();
                            } else if (result.isRejected() || result.isPending()) {
                                ExchangeManager.getInstance(context).resumeUpdates();
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        } else {
            subscriptions.add(ExchangeManager.getInstance(context).cancelOrderRequest(bot, symbol, hash, isOrder, pair, apiKey, apiSecret, passphrase, subAccount)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Observer<CancelResponse>() {
                        @Override
                        public void onError(Throwable e) {
                            // A stream error reports a fresh ApiError.
                            ApiError error = new ApiError();
                            if (callback != null) {
                                callback.onResult(error);
                            }
                        }

                        @Override
                        public void onNext(CancelResponse response) {
                            // A null response becomes a fresh ApiError. Otherwise the response's
                            // own error is passed on, with null meaning the cancel succeeded.
                            ApiError error = response == null ? new ApiError() : response.getError();
                            if (callback != null) {
                                callback.onResult(error);
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

    /**
     * Fetches the orders for exchange and index through getStubOrders and saves a StatusFlags
     * record tied to index through saveStatus before reporting.
     */
    public void loadFuturesPositions(String exchange, int index, boolean update, final FuturesPositionsCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).getStubOrders(exchange, index)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<ResultFlags, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error saves a status for index that is marked only as paused,
                        // and reports a null result with a fresh ApiError.
                        ApiError error = new ApiError();
                        StatusFlags status = new StatusFlags();
                        status.setRetryCount(index);
                        status.setPaused(true);
                        AppSettings.getInstance(context).saveStatus(status);

                        if (callback != null) {
                            callback.onResult(null, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<ResultFlags, ApiError> data) {
                        ResultFlags result;
                        ApiError error;
                        if (data != null) {
                            result = data.first;
                            error = data.second;
                            // Only valid, complete and retryable are copied here. A pair with a
                            // null result saves nothing, and its error, which may be null, is
                            // forwarded as it is.
                            if (result != null) {
                                StatusFlags status = new StatusFlags();
                                status.setRetryCount(index);
                                status.setQueued(result.isValid());
                                status.setRunning(result.isComplete());
                                status.setPaused(result.isRetryable());
                                AppSettings.getInstance(context).saveStatus(status);
                            }
                        } else {
                            // A null pair saves a status marked only as paused and reports a fresh
                            // ApiError.
                            error = new ApiError();
                            StatusFlags status = new StatusFlags();
                            status.setRetryCount(index);
                            status.setPaused(true);
                            AppSettings.getInstance(context).saveStatus(status);
                            result = null;
                        }
                        if (callback != null) {
                            callback.onResult(result, error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Asks the manager to reload its stub data. No callback reports the outcome.
     */
    public void clearData() {
        ExchangeManager.getInstance(context).reloadStub();
    }

    /**
     * As in cancelOrder, a null response becomes a fresh ApiError; otherwise the response's own
     * error is passed on, null meaning success.
     */
    public void cancelOrderById(String orderId, final OrderCancelCallback callback) {

        subscriptions.add(ExchangeClient.getInstance(context).cancelOrder(orderId)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<CancelResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onNext(CancelResponse response) {
                        ApiError error = response == null ? new ApiError() : response.getError();
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Forwards with check set to true.
     */
    public void loadPendingOrdersAsync(String exchange, int index, LeverageInfoCallback callback) {
        loadPendingOrders(exchange, index, true, callback);
    }

    /**
     * Returns the manager's getTradeSide result for these four arguments.
     */
    public String formatSymbol(String exchange, String symbol, String currency, boolean full) {
        return ExchangeManager.getInstance(context).getTradeSide(exchange, symbol, currency, full);
    }

    /**
     * Sends the account option for the exchange. The manager's ApiError is forwarded as received,
     * with null meaning success.
     */
    public void updateAccountOption(String exchange, String option, final FuturesVerifyCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).updateAccountOption(exchange, option)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<ApiError>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error reports a fresh ApiError.
                        ApiError error = new ApiError();
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onNext(ApiError error) {
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Uses the same request and flag mapping as loadFuturesPositions, but saves every status
     * through saveFuturesStatus instead of saveStatus.
     */
    public void loadPendingOrders(String exchange, int filter, boolean check, final LeverageInfoCallback callback) {

        subscriptions.add(ExchangeManager.getInstance(context).getStubOrders(exchange, filter)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<ResultFlags, ApiError>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A stream error saves a status for filter that is marked only as paused,
                        // and reports a null result with a fresh ApiError.
                        ApiError error = new ApiError();
                        StatusFlags status = new StatusFlags();
                        status.setRetryCount(filter);
                        status.setPaused(true);
                        AppSettings.getInstance(context).saveFuturesStatus(status);

                        if (callback != null) {
                            callback.onResult(null, error);
                        }
                    }

                    @Override
                    public void onNext(Pair<ResultFlags, ApiError> data) {
                        ApiError error;
                        ResultFlags result;
                        if (data != null) {
                            result = data.first;
                            error = data.second;

                            // As in loadFuturesPositions, a pair with a null result saves nothing
                            // and forwards its error as it is.
                            if (result != null) {
                                StatusFlags status = new StatusFlags();
                                status.setRetryCount(filter);
                                status.setQueued(result.isValid());
                                status.setRunning(result.isComplete());
                                status.setPaused(result.isRetryable());
                                AppSettings.getInstance(context).saveFuturesStatus(status);
                            }
                        } else {
                            error = new ApiError();
                            StatusFlags status = new StatusFlags();
                            status.setRetryCount(filter);
                            status.setPaused(true);
                            AppSettings.getInstance(context).saveFuturesStatus(status);
                            result = null;
                        }
                        if (callback != null) {
                            callback.onResult(result, error);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /**
     * Cancels every request in the composite, so none of their callbacks fire afterwards. The
     * delayed reload posted by fetchTickers and the repository lookup in markBotOrders are outside
     * the composite and are not affected.
     */
    public void release() {
        CompositeSubscription current = subscriptions;
        if (current != null) {
            current.unsubscribe();
            // Setting the field to null is what makes the later methods either recreate the
            // composite or skip their request.
            subscriptions = null;
        }

        if (mainHandler != null) {
            mainHandler = null;
        }
    }

    /**
     * Passes apiKey, apiSecret and an empty string into requestBalance's host, apiKey and
     * apiSecret positions, in that order, with original set to true.
     */
    public void getBalanceAsync(String apiKey, String apiSecret, BalanceCallback callback) {
        requestBalance(apiKey, apiSecret, "", callback);
    }

    /**
     * Forwards with restorePrefs set to true.
     */
    public void verifyAccountAsync(String input, final VerifyAccountCallback callback) {
        verifyAccount(input, true, callback);
    }
}
