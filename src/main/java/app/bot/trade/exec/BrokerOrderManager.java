/*
 * Runs broker-style trades across a master account and its sub accounts using RxJava 1
 * observables, and writes account data to Firebase Realtime Database under users/<accountCode>.
 * cancelAllOrders and closeAllPositions first check that the master is eligible. They then build a
 * BotTask list with the master at index 0 followed by one task per StatusFlags entry, emit a
 * BrokerOrderInfo holding that list, and pass the list to executeTrades. executeTrades starts one
 * per-task observable at a time and delays every sub account. Per-task work goes to helper
 * OnSubscribe classes that receive this manager, or to cancelSingleOrder, which calls
 * ExchangeManager. Results arrive on the Android main thread and update the shared BrokerOrderInfo
 * and BotTask objects in place. The manager has to be obtained through getInstance with a Context
 * first, because init builds the price format and the maps.
 */
package app.bot.trade.exec;

import android.content.Context;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.analytics.FormatUtils;
import app.analytics.OrderType;
import app.exchange.model.AccountCheck;
import app.exchange.model.BalanceRequest;
import app.exchange.model.BotTask;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.CancelResponse;
import app.exchange.model.CoinBalance;
import app.exchange.model.OrderHolder;
import app.exchange.model.Order2;
import app.exchange.model.OrderResult;
import app.exchange.model.ResultFlags;
import app.exchange.model.StatusFlags;
import app.common.error.ApiError;
import app.purchase.orders.AppSettings;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

/**
 * A process-wide singleton that holds the Context and the shared price formatter. The helper
 * subscriber classes built in this file get this instance in their constructors and can reach its
 * package-visible members.
 */
public class BrokerOrderManager {

    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static BrokerOrderManager instance;
    /**
     * Package-visible and configured only in init. Locale.US fixes the decimal separator as a dot
     * whatever the device locale is.
     */
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    /**
     * Set once from the first getInstance call. It is used for string resources and for every
     * AppSettings lookup in this class.
     */
    Context context = null;
    /**
     * Read by findAccountByCode using 7-character keys. init creates it empty, and no method in
     * this class adds entries to it.
     */
    private HashMap<String, ResultFlags> pairEntries;
    private HashMap<String, ResultFlags> pendingEntries;

    private BrokerOrderManager() {
    }

    /**
     * Returns the singleton, creating and initialising it on the first call. After that the
     * context argument is ignored, so the Context stored first is the one used for every later
     * resource and settings lookup.
     */
    public static BrokerOrderManager getInstance(Context context) {
        if (instance == null) {
            instance = new BrokerOrderManager();
            instance.context = context;
            instance.init();
        }
        return instance;
    }

    /**
     * Prices format with at most eight decimals, truncated toward zero, with trailing zeros
     * dropped. For example, 1.500000009 becomes "1.5". The separator is always a dot.
     */
    private void init() {
        pairEntries = new HashMap<>();
        pendingEntries = new HashMap<>();
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("########.########");
    }

    /**
     * Defers all work to BrokerClosePositionSubscriber, which receives this manager, the request,
     * the credentials, the record id and the account index. What it emits depends on that class.
     */
    final rx.Observable<OrderResult> cancelOrderObservable(Order2 orderRequest, String apiKey, String apiSecret, String orderType, String recordId, int accountIndex) {
        return rx.Observable.create(new BrokerClosePositionSubscriber(this, orderRequest, apiKey, apiSecret, orderType, recordId, accountIndex));
    }

    /**
     * Always turns the exchange outcome into an OrderResult value and never calls onError
     * downstream. A thrown error, a null response and a response that carries an error all become
     * a result with an ApiError, so callers must inspect getError. The exchange request is
     * subscribed on the io scheduler and observed on the main thread.
     */
    private rx.Observable<OrderResult> cancelBrokerOrder(String futuresKey, String futuresSecret, String orderId, boolean isClientOrderId, String accountType, String apiKey, String apiSecret, String passphrase, String recordId, int accountIndex) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<OrderResult>() {
            @Override
            public void call(rx.Subscriber<? super OrderResult> subscriber) {

                // Captured up front so the error path can name the order id. The success path uses
                // the cancel_order_ok title instead.
                final String title = context.getString(R.string.cancel_order) + " - " + orderId;

                ExchangeManager.getInstance(context)
                        .cancelOrderRequest(futuresKey, futuresSecret, orderId, isClientOrderId, accountType, apiKey, apiSecret, passphrase, recordId)
                        .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<CancelResponse>() {

                            @Override
                            public void onError(Throwable e) {

                                // A message carried by the thrown error, if any, is added after
                                // the generic text.
                                ApiError error = new ApiError();
                                String message = e.getMessage();
                                String genError = context.getString(R.string.error_canceling_broker_order);
                                if (message != null && !message.isEmpty()) {
                                    message = genError + ": " + message;
                                } else {
                                    message = genError;
                                }
                                error.setMessage(message);
                                OrderResult result = new OrderResult();
                                result.setTitle(title);
                                result.setError(error);
                                // Emitting the failure as a normal value and then completing lets
                                // the caller's onCompleted logic run in the same way after a
                                // success or a failure.
                                subscriber.onNext(result);
                                subscriber.onCompleted();

                            }

                            // Completion downstream is sent from onNext and onError, not from
                            // here.
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(CancelResponse cancelResponse) {

                                OrderResult result = new OrderResult();
                                result.setTitle(context.getString(R.string.cancel_order_ok));
                                ApiError error = null;
                                // A null response becomes the generic cancel error. The title
                                // still reads cancel_order_ok, so callers have to judge success by
                                // the error field, not by the title.
                                if (cancelResponse == null) {
                                    error = new ApiError();
                                    error.setMessage(context.getString(R.string.error_canceling_broker_order));
                                }

                                // An error carried by the response takes precedence. Otherwise
                                // error is null on success, or holds the generic message when the
                                // response was null.
                                if (cancelResponse != null && cancelResponse.getError() != null) {
                                    result.setError(cancelResponse.getError());
                                } else {
                                    result.setError(error);
                                }

                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            }
                        });
            }
        });
    }

    /**
     * Nothing runs until subscription, because Observable.create defers the work to
     * MasterTradeOnSubscribe. The constructor receives the prices before the keys, which differs
     * from this method's parameter order, so keep the positions aligned when editing either side.
     */
    public rx.Observable<BrokerOrderInfo> executeTrade(String futuresKey, String futuresSecret, double lowerPrice, double upperPrice, boolean isMarketOrder,
                                               String symbol, String alertType, HashMap<String, String> params) {

        return rx.Observable.create(new MasterTradeOnSubscribe(
                this,
                lowerPrice,
                upperPrice,
                futuresKey,
                futuresSecret,
                alertType,
                symbol,
                isMarketOrder,
                params));
    }

    /**
     * Emits exactly one OrderHolder and completes. The two futures account types get an empty
     * holder after the stored settings are loaded. Any other type gets a holder whose order is a
     * new ApiError, which syncBalances treats as a stopping result.
     */
    private rx.Observable<OrderHolder> checkOrderStatus(int accountIndex, BalanceRequest request) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<OrderHolder>() {
            @Override
            public void call(rx.Subscriber<? super OrderHolder> subscriber) {

                String type = request.getAccountType();
                if (type.equalsIgnoreCase("FUTURES") || type.equalsIgnoreCase("FUT_COIN_M")) {
                    AppSettings settings = AppSettings.getInstance(context);
                    settings.load();
                    OrderHolder orderHolder = new OrderHolder();
                    subscriber.onNext(orderHolder);
                    subscriber.onCompleted();

                } else {

                    // The non-futures holder carries an ApiError with no message set.
                    OrderHolder result = new OrderHolder();
                    ApiError error = new ApiError();
                    result.setOrder(error);
                    subscriber.onNext(result);
                    subscriber.onCompleted();

                }
            }
        });
    }

    /**
     * For the two futures types, runs one checkOrderStatus per StatusFlags entry, strictly one
     * after another. The first holder that is null or carries an order stops the chain, and that
     * order is attached as the AccountCheck's error. For any other type the AccountCheck is
     * emitted with no error and the observable completes at once. The request is attached to the
     * check in every case.
     */
    public rx.Observable<AccountCheck> syncBalances(BalanceRequest request) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<AccountCheck>() {
            @Override
            public void call(rx.Subscriber<? super AccountCheck> subscriber) {

                final AccountCheck accountCheck = new AccountCheck();
                accountCheck.setRequest(request);

                String type = request.getAccountType();
                if (type.equalsIgnoreCase("FUTURES") || type.equalsIgnoreCase("FUT_COIN_M")) {
                    ArrayList<StatusFlags> accounts = AppSettings.getInstance(context).getStatusFlags(type);
                    // Holds the chain so that onNext and onError can unsubscribe the checks that
                    // have not run yet once a result ends the run.
                    final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
                    List<rx.Observable<OrderHolder>> observableList = new ArrayList<>();
                    for (StatusFlags statusFlags : accounts) {
                        // The StatusFlags retry count is what gets passed as the account index
                        // here, the same way cancelAllOrders derives sub task indexes.
                        rx.Observable<OrderHolder> observable = checkOrderStatus(statusFlags.getRetryCount(), request);
                        observableList.add(observable);
                    }

                    // concat subscribes to each check only after the previous one has completed,
                    // so accounts are checked in list order. onBackpressureBuffer holds values if
                    // the consumer falls behind.
                    rx.Observable returnedObservables = rx.Observable.concat(rx.Observable.from(observableList)).onBackpressureBuffer();

                    // The subscribe hook performs no action.
                    subscriptions.add(returnedObservables.doOnSubscribe(new rx.functions.Action0() {
                        @Override
                        public void call() {

                        }
                    })
                            .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.Subscriber<OrderHolder>() {
                                @Override
                                public void onCompleted() {
                                    // Reached only when no holder stopped the run, so the check is
                                    // emitted without an error.
                                    subscriber.onNext(accountCheck);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // An error in the chain is reported as an AccountCheck with an
                                    // empty ApiError. The remaining checks are then unsubscribed.
                                    ApiError error = new ApiError();
                                    accountCheck.setError(error);
                                    subscriber.onNext(accountCheck);
                                    subscriber.onCompleted();
                                    subscriptions.unsubscribe();

                                }

                                @Override
                                public void onNext(OrderHolder result) {
                                    // A holder with an order ends the run: its error is copied
                                    // onto the check, the check is emitted once, and the remaining
                                    // checks are unsubscribed. Holders without an order are
                                    // ignored and the next check runs.
                                    if (result == null || result.hasOrder()) {
                                        accountCheck.setError(result.getOrder());
                                        subscriber.onNext(accountCheck);
                                        subscriber.onCompleted();
                                        subscriptions.unsubscribe();
                                    }
                                }
                            }));

                } else {

                    subscriber.onNext(accountCheck);
                    subscriber.onCompleted();

                }
            }
        });
    }

    /**
     * Decides eligibility in this order: a null code gives false, and no stored account status
     * gives false. Dirty flags give true for any code. Otherwise a futures code ("FUTURES" or
     * "FUT_COIN_M", in any case) uses isRunning, and every other code uses isQueued. For example,
     * "fut_coin_m" with clean flags that are running gives true.
     */
    final boolean isMasterEligible(String masterCode) {
        StatusFlags masterFlags;
        boolean isEligible = true;

        if (masterCode != null) {
            masterFlags = AppSettings.getInstance(context).getAccountStatus();
            if (masterFlags != null) {
                if (masterFlags.isDirty()) {
                    isEligible = true;
                } else {
                    isEligible = (masterCode.equalsIgnoreCase("FUTURES") || masterCode.equalsIgnoreCase("FUT_COIN_M")) ? masterFlags.isRunning() : masterFlags.isQueued();
                }
            } else {
                isEligible = false;
            }
        } else {
            isEligible = false;
        }

        return isEligible;
    }

    /**
     * Only orderRequest, botTask and orderInfo reach ClosePositionOnSubscribe. The price, profit
     * and alert arguments are accepted but not passed on.
     */
    private rx.Observable<BotTask> closePositionOrder(Order2 orderRequest, double entryPrice, double profit, String alertType, BotTask botTask, BrokerOrderInfo orderInfo) {
        return rx.Observable.create(new ClosePositionOnSubscribe(this, botTask, orderInfo, orderRequest));
    }

    /**
     * Builds the per-task observable for BROKER_SELL. All trading parameters and the shared
     * orderInfo go to SubAccountOnSubscribe.
     */
    private rx.Observable<BotTask> sellOrder(String futuresKey, String futuresSecret, String accountType, double lowerPrice, double upperPrice, boolean isMarketOrder, String symbol, String alertType, HashMap<String, String> params, BotTask botTask, BrokerOrderInfo orderInfo) {
        return rx.Observable.create(new SubAccountOnSubscribe(this, botTask, orderInfo, accountType, futuresKey, futuresSecret, lowerPrice, upperPrice, isMarketOrder, symbol, alertType, params));
    }

    /**
     * Builds one observable per task in subAccounts order, choosing buy, sell, cancel or close by
     * tradeType. Any other type adds nothing for that task. The observables run one at a time.
     * Just before each one starts, its task is marked EXECUTING and emitted, and the task values
     * it produces are then forwarded. A failed master result ends the whole run, so no further sub
     * account starts.
     */
    final rx.Observable<BotTask> executeTrades(OrderType tradeType, String futuresKey, String futuresSecret, String accountType, double lowerPrice, double upperPrice, boolean isMarketOrder,
                                       String symbol, String alertType, HashMap<String, String> params, String orderId, boolean isClientOrderId, Order2 orderRequest, ArrayList<BotTask> subAccounts, BrokerOrderInfo orderInfo) {

        return rx.Observable.create(new rx.Observable.OnSubscribe<BotTask>() {
            @Override
            public void call(rx.Subscriber<? super BotTask> subscriber) {

                final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
                List<rx.Observable<BotTask>> observableList = new ArrayList<>();
                for (BotTask task : subAccounts) {
                    int accountIndex = task.getAccountIndex();
                    // The master runs at once; sub accounts wait the configured delay (in seconds)
                    long delay = accountIndex == 0 ? 0L
                            : Double.valueOf(AppSettings.getInstance(context).getSubAccountDelay() * 1000.0).longValue();
                    // Every branch applies the same delaySubscription, so the delay holds off the
                    // start of a task's work, not the delivery of its results.
                    if (tradeType == OrderType.BROKER_BUY) {
                        observableList.add(buyOrder(futuresKey, futuresSecret, accountType, lowerPrice, upperPrice, isMarketOrder, symbol, alertType, params, task, orderInfo).delaySubscription(delay, TimeUnit.MILLISECONDS));
                    } else if (tradeType == OrderType.BROKER_SELL) {
                        observableList.add(sellOrder(futuresKey, futuresSecret, accountType, lowerPrice, upperPrice, isMarketOrder, symbol, alertType, params, task, orderInfo).delaySubscription(delay, TimeUnit.MILLISECONDS));
                    } else if (tradeType == OrderType.BROKER_CANCEL_ORDER) {
                        String cancelId = orderId;
                        if (accountIndex > 0) {
                            // Sub accounts cancel a derived id: the FormatUtils prefix of orderId
                            // followed by the account index, so index 2 ends in "2". The master
                            // cancels orderId unchanged.
                            cancelId = FormatUtils.getOrderIdPrefix(orderId) + accountIndex;
                        }
                        observableList.add(cancelSingleOrder(futuresKey, futuresSecret, cancelId, isClientOrderId, accountType, task, orderInfo).delaySubscription(delay, TimeUnit.MILLISECONDS));
                    } else if (tradeType == OrderType.BROKER_CLOSE_POSITION) {
                        // By argument position, closePositionOrder receives upperPrice as
                        // entryPrice, lowerPrice as profit and symbol as alertType.
                        observableList.add(closePositionOrder(orderRequest, upperPrice, lowerPrice, symbol, task, orderInfo).delaySubscription(delay, TimeUnit.MILLISECONDS));
                    }
                }

                // An Observable of the per-task observables. concat below flattens it while
                // keeping list order.
                rx.Observable mergedObservables = rx.Observable.from(observableList);
                // Index of the task that is started next
                final int[] index = {0};
                // Runs each time concat subscribes to the next task. Because concat subscribes
                // strictly in list order, index[0] always points at the task that is starting.
                // With three tasks, the first start marks task 0 and moves the index to 1, the
                // second marks task 1, and so on. The hook sits outside delaySubscription, so a
                // sub task shows EXECUTING while its delay is still counting down.
                final rx.functions.Action0 markNextTask = new rx.functions.Action0() {
                    @Override
                    public void call() {
                        BotTask current = subAccounts.get(index[0]);
                        current.markExecuting();
                        current.setStatusText(context.getString(R.string.executing) + "... ");
                        index[0]++;
                        // The same BotTask instance is emitted again later with its final state,
                        // because the per-task observables update it in place.
                        subscriber.onNext(current);
                    }
                };
                subscriptions.add(rx.Observable.concat(mergedObservables.map(new rx.functions.Func1<rx.Observable<BotTask>, rx.Observable<BotTask>>() {
                    @Override
                    public rx.Observable<BotTask> call(rx.Observable<BotTask> operation) {
                        return operation.doOnSubscribe(markNextTask);
                    }
                })).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<BotTask>() {
                    @Override
                    public void onError(Throwable e) {
                        // markNextTask has already advanced the counter, so index[0] - 1 is the
                        // task most recently started, and the generic broker error is attached to
                        // it. concat stops after an error, so later tasks never start.
                        BotTask current = subAccounts.get(index[0] - 1);
                        ApiError error = new ApiError();
                        error.setMessage(context.getString(R.string.error_generic_broker_trade));
                        current.setError(error);
                        current.setStatus(BotStatus.ERROR);
                        subscriber.onNext(current);
                    }

                    @Override
                    public void onNext(BotTask result) {
                        // Only a failed master stops the chain. The remaining tasks are
                        // unsubscribed before they start. A failed sub account is forwarded and
                        // the next task still runs.
                        if (result.getAccountIndex() == 0 && result.isFailed()) {
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                            subscriptions.unsubscribe();
                            return;
                        }
                        subscriber.onNext(result);
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
            }
        });
    }

    /**
     * Builds the per-task observable for BROKER_BUY through BrokerOrderSubscriber, with the same
     * argument list that sellOrder uses.
     */
    private rx.Observable<BotTask> buyOrder(String futuresKey, String futuresSecret, String accountType, double lowerPrice, double upperPrice, boolean isMarketOrder, String symbol, String alertType, HashMap<String, String> params, BotTask botTask, BrokerOrderInfo orderInfo) {
        return rx.Observable.create(new BrokerOrderSubscriber(this, botTask, orderInfo, accountType, futuresKey, futuresSecret, lowerPrice, upperPrice, isMarketOrder, symbol, alertType, params));
    }

    /**
     * Delegates to BuyOrderOnSubscribe. upperPrice is passed before lowerPrice, the reverse of
     * this method's order, so keep the positions aligned.
     */
    public rx.Observable<OrderResult> placeTradeWithRetry(String futuresKey, String futuresSecret, double lowerPrice, double upperPrice, boolean isMarketOrder, String symbol, String alertType, HashMap<String, String> params, String apiKey, String apiSecret, String passphrase, String recordId, int accountIndex) {
        return rx.Observable.create(new BuyOrderOnSubscribe(this, futuresKey, futuresSecret, upperPrice, lowerPrice, symbol, isMarketOrder, alertType, params, apiKey, apiSecret, passphrase, recordId, accountIndex));
    }

    /**
     * Cancels an order on the master and every sub account of the active type. An ineligible
     * master gets one ERROR info and a completion, and nothing is cancelled. Otherwise the info is
     * emitted in EXECUTING state, with all tasks listed, before any cancel starts.
     */
    public rx.Observable<BrokerOrderInfo> cancelAllOrders(String futuresKey, String futuresSecret, String orderId, boolean isClientOrderId, String orderType) {

        return rx.Observable.create(new rx.Observable.OnSubscribe<BrokerOrderInfo>() {
            @Override
            public void call(rx.Subscriber<? super BrokerOrderInfo> subscriber) {

                final AppSettings settings = AppSettings.getInstance(context);
                // The stored account code is used both to look up sub accounts and as the account
                // type passed to executeTrades, for example "FUTURES".
                String masterCode = settings.getAccountCode();
                BrokerOrderInfo orderInfo = new BrokerOrderInfo();
                if (!isMasterEligible(masterCode)) {
                    orderInfo.setStatus(BotStatus.ERROR);
                    ApiError error = new ApiError();
                    error.setMessage(context.getString(R.string.master_account_not_elegible_broker));
                    orderInfo.setError(error);
                    subscriber.onNext(orderInfo);
                    subscriber.onCompleted();
                    return;
                }

                final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

                ArrayList<BotTask> subAccounts = new ArrayList<>();

                // The master task is always first and always has index 0. executeTrades relies on
                // both, to start it without delay and to stop everything when it fails.
                BotTask botTask = new BotTask(0);
                botTask.setOrderType(OrderType.BROKER_CANCEL_ORDER);
                String accountId = settings.getAccountId(0);
                botTask.setAccountId(accountId);
                subAccounts.add(botTask);

                // Each StatusFlags entry becomes one sub task whose index is that entry's retry
                // count. The list order sets the order in which the tasks run.
                ArrayList<StatusFlags> subAcc = settings.getStatusFlags(masterCode);
                for (StatusFlags account : subAcc) {
                    BotTask subTask = new BotTask(account.getRetryCount());
                    subTask.setOrderType(OrderType.BROKER_CANCEL_ORDER);
                    String subAccountId = settings.getAccountId(account.getRetryCount());
                    botTask.setAccountId(accountId);
                    subTask.setAccountId(subAccountId);
                    subAccounts.add(subTask);
                }

                orderInfo.setTasks(subAccounts);
                orderInfo.setStatus(BotStatus.EXECUTING);
                subscriber.onNext(orderInfo);

                // Prices, symbol, alert type and params are zero or null, because a cancel needs
                // only the order id and the client-id flag.
                rx.Observable<BotTask> executeTrades = executeTrades(OrderType.BROKER_CANCEL_ORDER, futuresKey, futuresSecret, masterCode, 0.0, 0.0, false, null, null, null, orderId, isClientOrderId, null, subAccounts, orderInfo);
                subscriptions.add(executeTrades.subscribe(new rx.Subscriber<BotTask>() {
                    @Override
                    public void onError(Throwable e) {
                        // The info is marked ERROR and emitted a final time, with no per-task
                        // change.
                        orderInfo.setStatus(BotStatus.ERROR);
                        subscriber.onNext(orderInfo);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                        // Reached if executeTrades completes normally. The info is marked complete
                        // and emitted once more.
                        orderInfo.markComplete();
                        subscriber.onNext(orderInfo);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onNext(BotTask result) {
                        if (result != null) {
                            int accountIndex = result.getAccountIndex();

                            // The master failed. Every sub task is marked cancelled with the
                            // master-trade error text, the info is emitted a final time, and the
                            // run is unsubscribed. executeTrades has already stopped before
                            // starting any sub task.
                            if (result.isFailed() && accountIndex == 0) {
                                ArrayList<BotTask> allTasks = orderInfo.getTasks();
                                if (allTasks != null) {
                                    for (BotTask task : allTasks) {

                                        if (task.getAccountIndex() > 0) {
                                            task.markCancelled();
                                            task.setStatusText(context.getString(R.string.error_broker_master_trade));
                                        }
                                    }
                                }
                                subscriber.onNext(orderInfo);
                                subscriber.onCompleted();
                                subscriptions.unsubscribe();

                            } else {

                                // Only a result from the last task in the list can finish the run
                                // here, and only if it failed or was aborted. With master, sub 1
                                // and sub 2, a failed sub 1 just re-emits orderInfo. A successful
                                // last task leaves completion to onCompleted.
                                boolean shouldUpdate = false;
                                if (orderInfo.getTasks() != null && !orderInfo.getTasks().isEmpty()) {
                                    BotTask last = orderInfo.getTasks().get(orderInfo.getTasks().size() - 1);
                                    if (accountIndex == last.getAccountIndex() && (result.isFailed() || result.isAborted())) {
                                        shouldUpdate = true;
                                    }
                                }
                                if (shouldUpdate) {
                                    if (!orderInfo.isAllSucceeded()) {
                                        orderInfo.markFailed();
                                    } else {
                                        orderInfo.markComplete();
                                    }
                                }

                                // Every other result re-emits the same orderInfo instance, whose
                                // tasks the per-task observables have already updated in place.
                                subscriber.onNext(orderInfo);

                                if (shouldUpdate) {
                                    subscriber.onCompleted();
                                    subscriptions.unsubscribe();
                                }
                            }
                        }
                    }
                }));
            }
        });
    }

    /**
     * Follows the same flow as cancelAllOrders, but with BROKER_CLOSE_POSITION tasks and the given
     * orderRequest passed to every task. An ineligible master gets one ERROR info and a
     * completion. Otherwise the info is emitted as EXECUTING with all tasks before any close
     * starts. A failed master cancels all sub tasks and ends the run.
     */
    public rx.Observable<BrokerOrderInfo> closeAllPositions(Order2 orderRequest) {

        return rx.Observable.create(new rx.Observable.OnSubscribe<BrokerOrderInfo>() {
            @Override
            public void call(rx.Subscriber<? super BrokerOrderInfo> subscriber) {

                final AppSettings settings = AppSettings.getInstance(context);
                String masterCode = settings.getAccountCode();
                BrokerOrderInfo orderInfo = new BrokerOrderInfo();
                if (!isMasterEligible(masterCode)) {
                    orderInfo.setStatus(BotStatus.ERROR);
                    ApiError error = new ApiError();
                    error.setMessage(context.getString(R.string.master_account_not_elegible_broker));
                    orderInfo.setError(error);
                    subscriber.onNext(orderInfo);
                    subscriber.onCompleted();
                    return;
                }

                final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

                ArrayList<BotTask> subAccounts = new ArrayList<>();

                BotTask botTask = new BotTask(0);
                botTask.setOrderType(OrderType.BROKER_CLOSE_POSITION);
                String accountId = settings.getAccountId(0);
                botTask.setAccountId(accountId);
                subAccounts.add(botTask);

                ArrayList<StatusFlags> subAcc = settings.getStatusFlags(masterCode);
                for (StatusFlags account : subAcc) {
                    BotTask subTask = new BotTask(account.getRetryCount());
                    subTask.setOrderType(OrderType.BROKER_CLOSE_POSITION);
                    String subAccountId = settings.getAccountId(account.getRetryCount());
                    botTask.setAccountId(accountId);
                    subTask.setAccountId(subAccountId);
                    subAccounts.add(subTask);
                }

                orderInfo.setTasks(subAccounts);
                orderInfo.setStatus(BotStatus.EXECUTING);
                subscriber.onNext(orderInfo);

                // Keys and order id are null and the client-id flag is true, because closing works
                // from orderRequest rather than from an order id.
                rx.Observable<BotTask> executeTrades = executeTrades(OrderType.BROKER_CLOSE_POSITION, null, null, masterCode, 0.0, 0.0, false, null, null, null, null, true, orderRequest, subAccounts, orderInfo);
                subscriptions.add(executeTrades.subscribe(new rx.Subscriber<BotTask>() {
                    @Override
                    public void onError(Throwable e) {
                        orderInfo.setStatus(BotStatus.ERROR);
                        subscriber.onNext(orderInfo);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onCompleted() {
                        orderInfo.markComplete();
                        subscriber.onNext(orderInfo);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onNext(BotTask result) {
                        if (result != null) {
                            int accountIndex = result.getAccountIndex();

                            // Same master-failure handling as in cancelAllOrders: the sub tasks
                            // are marked cancelled and the run ends.
                            if (result.isFailed() && accountIndex == 0) {
                                ArrayList<BotTask> allTasks = orderInfo.getTasks();
                                if (allTasks != null) {
                                    for (BotTask task : allTasks) {

                                        if (task.getAccountIndex() > 0) {
                                            task.markCancelled();
                                            task.setStatusText(context.getString(R.string.error_broker_master_trade));
                                        }
                                    }
                                }
                                subscriber.onNext(orderInfo);
                                subscriber.onCompleted();
                                subscriptions.unsubscribe();

                            } else {

                                // Same last-task rule as in cancelAllOrders: only a failed or
                                // aborted result from the final task in the list finishes the run
                                // here.
                                boolean shouldUpdate = false;
                                if (orderInfo.getTasks() != null && !orderInfo.getTasks().isEmpty()) {
                                    BotTask last = orderInfo.getTasks().get(orderInfo.getTasks().size() - 1);
                                    if (accountIndex == last.getAccountIndex() && (result.isFailed() || result.isAborted())) {
                                        shouldUpdate = true;
                                    }
                                }
                                if (shouldUpdate) {
                                    if (!orderInfo.isAllSucceeded()) {
                                        orderInfo.markFailed();
                                    } else {
                                        orderInfo.markComplete();
                                    }
                                }


                                subscriber.onNext(orderInfo);

                                if (shouldUpdate) {
                                    subscriber.onCompleted();
                                    subscriptions.unsubscribe();
                                    // The trade count only goes up when the last task ends the run
                                    // here and shouldCountTrade holds. A run that finishes through
                                    // onCompleted is not counted.
                                    if (orderInfo.shouldCountTrade()) {
                                        incrementTradeCount();
                                    }
                                }
                            }


                        }
                    }
                }));
            }
        });

    }

    /**
     * Defers to PlaceOrderSubscriber, passing the prices before the keys, as executeTrade does.
     */
    public rx.Observable<BrokerOrderInfo> executeMasterTrade(String futuresKey, String futuresSecret, double lowerPrice, double upperPrice, boolean isMarketOrder,
                                                     String symbol, String alertType, HashMap<String, String> params) {

        return rx.Observable.create(new PlaceOrderSubscriber(this, lowerPrice, upperPrice, futuresKey, futuresSecret, alertType, symbol, isMarketOrder, params));
    }

    /**
     * Builds a SellOrderOnSubscribe, with upperPrice passed before lowerPrice. Apart from the
     * subscriber class, its arguments match placeTradeWithRetry.
     */
    public rx.Observable<OrderResult> placeMasterTradeWithRetry(String futuresKey, String futuresSecret, double lowerPrice, double upperPrice, boolean isMarketOrder, String symbol, String alertType, HashMap<String, String> params, String apiKey, String apiSecret, String passphrase, String recordId, int accountIndex) {
        return rx.Observable.create(new SellOrderOnSubscribe(this, futuresKey, futuresSecret, upperPrice, lowerPrice, symbol, isMarketOrder, alertType, params, apiKey, apiSecret, passphrase, recordId, accountIndex));
    }

    /**
     * Defers to AccountInfoSubscriber. The constructor takes alertType, symbol and isMarketOrder
     * before the prices, and action before quantity, so keep the positions aligned.
     */
    public rx.Observable<BalanceRequest> prepareBrokerOrder(String futuresKey, String futuresSecret, double lowerPrice, double upperPrice, double quantity, String symbol, String alertType, boolean isMarketOrder, String action) {
        return rx.Observable.create(new AccountInfoSubscriber(this, futuresKey, futuresSecret, alertType, symbol, isMarketOrder, lowerPrice, upperPrice, action, quantity));
    }

    /**
     * Cancels one order for one task, using the API key, secret and passphrase stored for that
     * task's account index. A discarded orderInfo skips the exchange and emits the task as
     * DISCARDED and completes.
     */
    private rx.Observable<BotTask> cancelSingleOrder(String futuresKey, String futuresSecret, String orderId, boolean isClientOrderId, String accountType, BotTask botTask, BrokerOrderInfo orderInfo) {

        return rx.Observable.create(new rx.Observable.OnSubscribe<BotTask>() {
            @Override
            public void call(rx.Subscriber<? super BotTask> subscriber) {

                // The account index selects which stored credentials sign the cancel.
                int accountIndex = botTask.getAccountIndex();

                // Checked at subscribe time, which is after any sub-account delay. An orderInfo
                // discarded while earlier tasks are running therefore skips every later task.
                if (orderInfo.isDiscarded()) {
                    botTask.setStatusText(context.getString(R.string.trading_bot_status_discarded));
                    botTask.setStatus(BotStatus.DISCARDED);
                    subscriber.onNext(botTask);
                    subscriber.onCompleted();
                    return;
                }

                // Each account cancels with its own stored key, secret and passphrase. futuresKey
                // and futuresSecret are passed through unchanged, and the record id is null.
                String accessKey = AppSettings.getInstance(context).getApiKey(accountIndex);
                String secretKey = AppSettings.getInstance(context).getSecretKey(accountIndex);
                String passphrase = AppSettings.getInstance(context).getPassphrase(accountIndex);
                cancelBrokerOrder(futuresKey, futuresSecret, orderId, isClientOrderId, accountType, accessKey, secretKey, passphrase, null, accountIndex)
                        .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.Subscriber<OrderResult>() {

                            @Override
                            public void onError(Throwable e) {

                                // Any error from the cancel chain becomes the generic cancel error
                                // on the task, which is emitted and completed.
                                ApiError error = new ApiError();
                                error.setMessage(context.getString(R.string.error_canceling_broker_order));
                                botTask.setError(error);
                                botTask.setStatus(BotStatus.ERROR);
                                subscriber.onNext(botTask);
                                subscriber.onCompleted();

                            }

                            @Override
                            public void onCompleted() {
                                // cancelBrokerOrder emits one result and then completes, so this
                                // runs after onNext. The task is emitted a second time here with
                                // its final status.
                                if (botTask.isFailed()) {
                                    botTask.setStatus(BotStatus.ERROR);
                                } else {
                                    botTask.setStatus(BotStatus.FINISHED);
                                }
                                subscriber.onNext(botTask);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onNext(OrderResult result) {

                                // A result without an error only updates the status text. FINISHED
                                // or ERROR is decided in onCompleted from isFailed.
                                if (result != null && result.getError() == null) {
                                    botTask.setStatusText(result.getMessage());
                                    subscriber.onNext(botTask);
                                } else {
                                    // A null result leaves the task's existing error in place but
                                    // still marks it ERROR.
                                    ApiError error = result != null ? result.getError() : null;

                                    botTask.setStatus(BotStatus.ERROR);
                                    if (error != null) {
                                        botTask.setError(error);
                                    }
                                    subscriber.onNext(botTask);
                                }
                            }
                        });
            }
        });

    }

    /**
     * Writes the alias to users/<accountCode>/alias, but only when Firebase is enabled in
     * settings. The write has no completion listener, so a failure is not reported to the caller.
     */
    public void updateAlias(String alias) {
        if (AppSettings.getInstance(context).isFirebaseEnabled()) {
            String accountCode = AppSettings.getInstance(context).getAccountCode();
            com.google.firebase.database.DatabaseReference aliasRef = com.google.firebase.database.FirebaseDatabase.getInstance("https://accounts-db.example/").getReference()
                    .child("users").child(accountCode).child("alias");
            aliasRef.setValue(alias);
        }
    }

    /**
     * Index 0 writes the disabled flag on the user node itself, and any other index writes under
     * users/<code>/sub/<index>. For example, index 3 writes users/<code>/sub/3/disabled.
     */
    public void setSubAccountDisabled(int index, boolean isDisabled) {
        if (AppSettings.getInstance(context).isFirebaseEnabled()) {
            String accountCode = AppSettings.getInstance(context).getAccountCode();
            com.google.firebase.database.DatabaseReference numTradesRef;
            String key = String.valueOf(index);
            if (index == 0) {
                numTradesRef = com.google.firebase.database.FirebaseDatabase.getInstance("https://accounts-db.example/").getReference().child("users").child(accountCode);
            } else {
                numTradesRef = com.google.firebase.database.FirebaseDatabase.getInstance("https://accounts-db.example/").getReference().child("users").child(accountCode).child("sub").child(key);
            }
            numTradesRef.child("disabled").setValue(isDisabled);
        }
    }

    /**
     * Stores an account's key and permissions, using getCode as the account index: 0 selects the
     * user node and any other value selects sub/<index>. getMessage is written as the key. The
     * master-level fields masterAllowed, numSubsAllowed and alias are then rewritten on the user
     * node whatever the index is.
     */
    public void syncAccountPermissions(ResultFlags flags) {
        if (AppSettings.getInstance(context).isFirebaseEnabled()) {
            String accountCode = AppSettings.getInstance(context).getAccountCode();
            com.google.firebase.database.DatabaseReference authRef;
            int index = flags.getCode();
            String key = String.valueOf(index);
            if (index == 0) {
                authRef = com.google.firebase.database.FirebaseDatabase.getInstance("https://accounts-db.example/").getReference().child("users").child(accountCode);
            } else {
                authRef = com.google.firebase.database.FirebaseDatabase.getInstance("https://accounts-db.example/").getReference().child("users").child(accountCode).child("sub").child(key);
            }
            authRef.child("key").setValue(flags.getMessage());
            // isValid adds "spot" and isComplete adds "futures". Both give "spot|futures", one
            // gives just that word, and neither writes an empty string.
            String permissions = "";
            if (flags.isValid()) {
                permissions += "spot";
            }
            if (flags.isComplete()) {
                if (!permissions.isEmpty()) {
                    permissions += "|";
                }
                permissions += "futures";
            }
            authRef.child("permissions").setValue(permissions);
            boolean isAuth = AppSettings.getInstance(context).isMasterAllowed();
            com.google.firebase.database.FirebaseDatabase.getInstance("https://accounts-db.example/").getReference().child("users").child(accountCode).child("masterAllowed").setValue(isAuth);
            int max = AppSettings.getInstance(context).getMaxSubAccounts();
            com.google.firebase.database.FirebaseDatabase.getInstance("https://accounts-db.example/").getReference().child("users").child(accountCode).child("numSubsAllowed").setValue(max);
            String alias = AppSettings.getInstance(context).getAccountId(0);
            updateAlias(alias);
        }
    }

    /**
     * Reads the user node once, adds one to numTrades and writes the new value back. A stored 4
     * becomes 5, and a missing or non-integer value is written as 1. A null snapshot, from a
     * cancelled read or an empty account code, writes nothing.
     */
    public void incrementTradeCount() {
        if (AppSettings.getInstance(context).isFirebaseEnabled()) {
            String accountCode = AppSettings.getInstance(context).getAccountCode();
            loadUserNode(accountCode, new DataCallback() {
                @Override
                public void onDataLoaded(com.google.firebase.database.DataSnapshot snapshot) {
                    if (snapshot == null) {
                        return;
                    }
                    int num = 0;
                    // DataSnapshot.child returns a snapshot even for a missing key. Its null value
                    // fails to unbox into int, and that exception lands in the catch, leaving num
                    // at 0.
                    if (snapshot.child("numTrades") != null) {
                        try {
                            num = snapshot.child("numTrades").getValue(Integer.class);
                        } catch (Exception e) {
                            num = 0;
                        }
                    }
                    num += 1;
                    com.google.firebase.database.FirebaseDatabase.getInstance("https://accounts-db.example/").getReference().child("users").child(accountCode).child("numTrades").setValue(num);
                }
            });
        }
    }

    /**
     * Passes a null alias to the callback when the account code is null or empty, when the read is
     * cancelled, or when no alias is stored. A null callback is skipped.
     */
    public void fetchAlias(String accountCode, AliasCallback callback) {
        loadUserNode(accountCode, new DataCallback() {
            @Override
            public void onDataLoaded(com.google.firebase.database.DataSnapshot snapshot) {
                String alias = snapshot != null ? snapshot.child("alias").getValue(String.class) : null;
                if (callback != null) {
                    callback.onAliasLoaded(alias);
                }
            }
        });
    }

    /**
     * A null code, or one of 7 characters or fewer, returns null without a lookup. For
     * "ABCDEFGHIJ" the lookup key is "DEFGHIJ", and an absent key also returns null.
     */
    public ResultFlags findAccountByCode(String accountCode) {

        // Entries are keyed by the last 7 characters of the code
        if (accountCode != null && accountCode.length() > 7) {
            accountCode = accountCode.substring(accountCode.length() - 7);
            if (pairEntries.containsKey(accountCode)) {
                ResultFlags pair = pairEntries.get(accountCode);
                return pair;
            } else {
                return null;
            }
        }
        return null;
    }



    /**
     * Performs one read of users/<accountCode>. keepSynced(true) asks the Firebase client to keep
     * that path cached and synchronised locally. A non-null callback gets one call: the snapshot
     * on data, or null on cancellation or on a null or empty code.
     */
    private void loadUserNode(final String accountCode, final DataCallback callback) {
        if (accountCode != null && !accountCode.isEmpty()) {
            com.google.firebase.database.Query userRef = com.google.firebase.database.FirebaseDatabase.getInstance("https://accounts-db.example/").getReference()
                    .child("users").child(accountCode);
            userRef.keepSynced(true);
            userRef.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    if (callback != null) {
                        callback.onDataLoaded(null);
                    }
                }

                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                    if (callback != null) {
                        callback.onDataLoaded(snapshot);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onDataLoaded(null);
            }
        }

    }

    /**
     * Case-insensitive, and a null type gives false. This is the same futures test that other
     * methods here write out inline.
     */
    final boolean isFuturesType(String futuresType) {
        return futuresType != null && (futuresType.equalsIgnoreCase("FUTURES") || futuresType.equalsIgnoreCase("FUT_COIN_M"));
    }

    /**
     * Index 0 gives the master string. Any other index appends the number directly to the sub
     * string with no separator, so index 2 gives the sub text followed by "2".
     */
    final String getAccountName(int accountIndex) {
        String accountName = "";
        if (accountIndex == 0) {
            accountName = context.getString(R.string.master);
        } else {
            accountName = context.getString(R.string.sub) + accountIndex;
        }
        return accountName;
    }

    /**
     * Emits an OrderResult with the available amount or with an error. A positive cached balance
     * for cancelUrl and the account index is returned without a request. Otherwise the balance is
     * fetched with a key order that depends on the type: FUT_COIN_M swaps key and secret, FUTURES
     * keeps them, and any other type keeps them when isForward is true and swaps them when it is
     * false.
     */
    public rx.Observable<OrderResult> getAvailableBalance(String accessKey, String secretKey, String accountType, String currency, String futuresUrl, String action, String debitAccount, String accountId, int accountIndex, boolean isForward, String cancelUrl) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<OrderResult>() {
            @Override
            public void call(rx.Subscriber<? super OrderResult> subscriber) {
                // A positive cached balance is returned without asking the exchange

                if (cancelUrl != null && !cancelUrl.isEmpty()) {
                    // A null or unparsable cached string leaves amount at 0, so the code falls
                    // through to a request. For example, "12.5" is returned at once, while "0"
                    // triggers a fetch.
                    String tradingBalance = AppSettings.getInstance(context).getCachedBalance(cancelUrl, accountIndex);
                    double amount = 0;
                    try {
                        amount = Double.valueOf(tradingBalance);
                    } catch (Exception e) {
                    }

                    if (amount > 0) {
                        OrderResult result = new OrderResult();
                        // The title is a fixed English literal, not a string resource, on every
                        // path of this method.
                        result.setTitle("Available Amount");
                        result.setAvailable(amount);
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                        return;

                    }
                }

                String type = accountType;
                if (type.equalsIgnoreCase("FUTURES") || type.equalsIgnoreCase("FUT_COIN_M")) {
                    String activeKey = accessKey;
                    String activeSecret = secretKey;
                    if (type.equalsIgnoreCase("FUT_COIN_M")) {
                        activeKey = secretKey;
                        activeSecret = accessKey;
                    }
                    ExchangeManager.getInstance(context).fetchBalanceRequest(activeKey, activeSecret, type, futuresUrl, action, debitAccount, accountId, accountIndex).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.Subscriber<androidx.core.util.Pair<CoinBalance, ApiError>>() {

                                @Override
                                public void onError(Throwable e) {

                                    // A failed request gives a result with an empty ApiError,
                                    // which has no message set.
                                    ApiError error = new ApiError();
                                    OrderResult result = new OrderResult();
                                    result.setTitle("Available Amount");
                                    result.setError(error);
                                    subscriber.onNext(result);
                                    subscriber.onCompleted();

                                }

                                // In the futures branch, completion downstream is sent only from
                                // onNext and onError.
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onNext(androidx.core.util.Pair<CoinBalance, ApiError> balance) {

                                    OrderResult result = new OrderResult();
                                    result.setTitle("Available Amount");
                                    // A null pair, a missing balance or any ApiError in the second
                                    // slot becomes the generic balance error message. The returned
                                    // ApiError itself is not passed on.
                                    if (balance == null || balance.first == null || balance.second != null) {
                                        ApiError error = new ApiError();
                                        error.setMessage(context.getString(R.string.error_getting_account_balance));
                                        result.setError(error);
                                    } else {
                                        result.setAvailable(balance.first.getAvailable());
                                    }


                                    subscriber.onNext(result);
                                    subscriber.onCompleted();
                                }
                            });
                } else {
                    String acc1 = accessKey;
                    String acc2 = secretKey;

                    // isForward true keeps the key and secret as given, and false swaps them
                    // before the request.
                    if (isForward) {
                        acc1 = accessKey;
                        acc2 = secretKey;
                    } else {
                        acc1 = secretKey;
                        acc2 = accessKey;
                    }

                    final String fAcc1 = acc1;
                    final String fAcc2 = acc2;
                    ExchangeManager.getInstance(context).fetchBalanceRequest(fAcc1, fAcc2, type, futuresUrl, action, debitAccount, accountId, accountIndex).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.Subscriber<androidx.core.util.Pair<CoinBalance, ApiError>>() {

                                @Override
                                public void onError(Throwable e) {

                                    ApiError error = new ApiError();
                                    OrderResult result = new OrderResult();
                                    result.setTitle("Available Amount");
                                    result.setError(error);
                                    subscriber.onNext(result);
                                    subscriber.onCompleted();

                                }

                                @Override
                                public void onCompleted() {
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onNext(androidx.core.util.Pair<CoinBalance, ApiError> balance) {

                                    OrderResult result = new OrderResult();
                                    result.setTitle("Available Amount");
                                    // Same rule as the futures branch: any missing balance or
                                    // returned ApiError becomes the generic balance error.
                                    if (balance == null || balance.first == null || balance.second != null) {
                                        ApiError error = new ApiError();
                                        error.setMessage(context.getString(R.string.error_getting_account_balance));
                                        result.setError(error);
                                    } else {
                                        result.setAvailable(balance.first.getAvailable());
                                    }


                                    subscriber.onNext(result);
                                    subscriber.onCompleted();
                                }
                            });
                }

            }
        });
    }

    /**
     * Receives the stored alias, or null when the read failed, the code was null or empty, or no
     * alias exists.
     */
    public interface AliasCallback {
        void onAliasLoaded(String alias);
    }

    /**
     * Receives the user node snapshot, or null when the read was cancelled or the account code was
     * null or empty.
     */
    public interface DataCallback {
        void onDataLoaded(com.google.firebase.database.DataSnapshot snapshot);
    }
}
