/*
 * Wraps the exchange, broker and settings singletons behind callback methods. Each request method
 * takes an Rx observable from ExchangeManager or BrokerOrderManager, subscribes it on ioScheduler,
 * observes it on mainScheduler, and turns each emitted item or error into one callback call
 * carrying the data and an ApiError. All request subscriptions share one CompositeSubscription:
 * each request method creates it lazily and dispose clears it, so dispose cancels pending
 * deliveries while later requests still work. Failures never reach callers as exceptions: a thrown
 * error or a null result becomes a fresh ApiError with null or empty data.
 * AppSettings.isBrokerEnabled picks the broker or exchange route for order and close requests.
 */
package app.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.domain.BaseController;
import app.common.error.ApiError;
import app.net.ClosedPositionsCallback;
import app.net.ClosePositionsCallback;
import app.trading.client.core.exchange.futures.api.DetailCallback;
import app.net.callback.FeedbackCallback;
import app.trading.client.core.exchange.futures.api.FormCallback;
import app.net.LeverageCallback;
import app.trading.client.core.exchange.futures.api.LocationCallback;
import app.net.callback.MarginInfoCallback;
import app.net.OpenPositionsCallback;
import app.net.OrderCallback;
import app.net.PartialCloseCallback;
import app.net.callback.PositionModeCallback;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.CancelResponse;
import app.exchange.model.ClosedPosition;
import app.exchange.model.FeatureToggle;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.exchange.model.BatchOrderResult;
import app.exchange.model.OrderPage;
import app.exchange.model.Price;
import app.bot.trade.exec.ApiManager;
import app.bot.trade.exec.BrokerOrderManager;
import app.bot.trade.exec.ExchangeManager;
import app.purchase.orders.AppSettings;

import java.util.ArrayList;

import rx.Scheduler;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class ApiService extends BaseController {

    /**
     * Passed to every getInstance call in this class; only the constructor checks it for null, and
     * the other methods hand it on as is.
     */
    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the subscription of every in-flight request. It is null after dispose until the next
     * request method recreates it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The two schedulers go to BaseController, from which the ioScheduler and mainScheduler fields
     * used by the request methods are inherited.
     */
    public ApiService(Scheduler firstScheduler, Scheduler secondScheduler, Context context) {
        super(firstScheduler, secondScheduler);
        this.context = context;
        // ExchangeManager is fetched once here and the returned instance is discarded; with a null
        // context this step is skipped.
        if (context != null) {
            ExchangeManager.getInstance(context);
        }
    }

    /**
     * Delegates to ApiManager.clear through the same getInstance(context) lookup that getApi and
     * setApi use.
     */
    public void clearApi() {
        ApiManager.getInstance(this.context).clear();
    }

    /**
     * clear unsubscribes every pending request, so their Subscribers stop delivering and no
     * callback fires for them. Nulling the field afterwards lets the next request method build a
     * fresh CompositeSubscription, so the service can still be used after dispose.
     */
    public void dispose() {
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            subs.clear();
            this.subscriptions = null;
        }
        Handler mainHandler = this.handler;
        if (mainHandler != null) {
            this.handler = null;
        }
    }

    /**
     * Runs synchronously on the calling thread: the list key is read from AppSettings and passed
     * with both strings to ExchangeManager.getSymbolPairs, whose list is returned as is.
     */
    public ArrayList<String> queryList(String first, String second) {
        String listKey = AppSettings.getInstance(this.context).getListKey();
        return ExchangeManager.getInstance(this.context).getSymbolPairs(first, second, listKey);
    }

    /**
     * Reads from ApiManager, the counterpart of setApi.
     */
    public OpenPosition getApi() {
        return ApiManager.getInstance(this.context).getApi();
    }

    /**
     * Fetches an OrderPage for the two strings and reports it through callback on mainScheduler,
     * with one onResult per emitted item or error.
     */
    public void loadOrderPage(String first, String second, DetailCallback callback) {
        // Recreated lazily because dispose leaves the field null; every request method below
        // starts with the same step.
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            // subscribeOn runs the fetch on ioScheduler and observeOn moves the Subscriber methods
            // onto mainScheduler, so callback runs there. The returned Subscription is added to
            // the composite so that dispose can cancel it.
            subs.add(ExchangeManager.getInstance(this.context).fetchOrderPage(first, second).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<androidx.core.util.Pair<OrderPage, ApiError>>() {

                @Override
                public void onNext(androidx.core.util.Pair<OrderPage, ApiError> result) {
                    ApiError apiError;
                    OrderPage orderPage = null;
                    // A null pair becomes a fresh ApiError with a null page; a non-null pair is
                    // passed through unchanged, whatever either half holds.
                    if (result == null) {
                        apiError = new ApiError();
                    } else {
                        orderPage = result.first;
                        apiError = result.second;
                    }
                    // callback may be null; the request still runs and its result is simply
                    // dropped.
                    DetailCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(orderPage, apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    // The Throwable is not passed on; callers see only a new ApiError and a null
                    // page.
                    ApiError apiError = new ApiError();
                    DetailCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(null, apiError);
                    }
                }

                // This override is empty, so the callback is only ever reached from onNext or onError.
                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * Calls ExchangeManager.cancelOrder with the three strings, a fixed false and an empty string;
     * only the ApiError from the CancelResponse reaches the callback.
     */
    public void cancelOrder(String first, String second, String third, FormCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        this.subscriptions.add(ExchangeManager.getInstance(this.context).cancelOrder(first, second, third, false, "").subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<CancelResponse>() {

            @Override
            public void onNext(CancelResponse cancelResponse) {
                // A null response yields a new ApiError; otherwise the response's own error is
                // forwarded.
                ApiError error = cancelResponse == null ? new ApiError() : cancelResponse.getError();
                FormCallback listener = callback;
                if (listener != null) {
                    listener.onResult(error);
                }
            }

            @Override // rx.Subscriber
            public void onError(Throwable th) {
                ApiError apiError = new ApiError();
                FormCallback listener = callback;
                if (listener != null) {
                    listener.onResult(apiError);
                }
            }

            @Override // rx.Subscriber
            public void onCompleted() {
            }
        }));
    }

    /**
     * Fills in a true flag and the primary and secondary values read from AppSettings, then defers
     * to submitClosePositions.
     */
    public void closePositions(ArrayList<Order2> orders, String value, ClosePositionsCallback callback) {
        submitClosePositions(orders, value, true, AppSettings.getInstance(this.context).getPrimaryValue(), AppSettings.getInstance(this.context).getSecondaryValue(), callback);
    }

    /**
     * When broker mode is on, this method returns without any request, so callback is not called
     * at all.
     */
    public void submitClosePositions(ArrayList<Order2> orders, String value, boolean flag, String primary, String secondary, ClosePositionsCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        // Only sent when the account is not in broker mode
        if (!AppSettings.getInstance(this.context).isBrokerEnabled()) {
            // The whole orders list goes out in one submitBatchOrders call, and one ApiError comes
            // back for the batch: the BatchOrderResult's error, or a new ApiError when the result
            // is null.
            this.subscriptions.add(ExchangeManager.getInstance(this.context).submitBatchOrders(orders, value).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<BatchOrderResult>() {

                @Override
                public void onNext(BatchOrderResult batchOrderResult) {
                    ApiError error = batchOrderResult == null ? new ApiError() : batchOrderResult.getError();
                    ClosePositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(error);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    // As in the other requests, a failure is reported as a new ApiError rather
                    // than the thrown cause.
                    ApiError apiError = new ApiError();
                    ClosePositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * Broker accounts send the order to BrokerOrderManager.closeAllPositions and answer through
     * onBrokerResult; other accounts call ExchangeManager.fetchOrderDetails and answer through
     * onResult with a FeatureToggle and an ApiError. Each route uses only its own callback method,
     * so callers must handle both.
     */
    public void placeOrder(Order2 order, OrderCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        // Broker accounts go through the broker order manager
        if (AppSettings.getInstance(this.context).isBrokerEnabled()) {
            this.subscriptions.add(BrokerOrderManager.getInstance(this.context).closeAllPositions(order).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<BrokerOrderInfo>() {

                @Override
                public void onNext(BrokerOrderInfo brokerOrderInfo) {
                    OrderCallback listener = callback;
                    if (listener != null) {
                        // The BrokerOrderInfo is forwarded as emitted, with no null check here.
                        listener.onBrokerResult(brokerOrderInfo);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    // A broker failure is reported as onBrokerResult(null); a null item from
                    // onNext reaches the callback in the same form, so the two cases look alike to
                    // callers.
                    OrderCallback listener = callback;
                    if (listener != null) {
                        listener.onBrokerResult(null);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
            // Without this return a broker order would also go down the exchange route below.
            return;
        }
        this.subscriptions.add(ExchangeManager.getInstance(this.context).fetchOrderDetails(order).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<androidx.core.util.Pair<FeatureToggle, ApiError>>() {

            @Override
            public void onNext(androidx.core.util.Pair<FeatureToggle, ApiError> result) {
                ApiError apiError;
                FeatureToggle featureToggle = null;
                // Same null handling as the other loaders: a null pair gives a new ApiError and a
                // null FeatureToggle.
                if (result == null) {
                    apiError = new ApiError();
                } else {
                    featureToggle = result.first;
                    apiError = result.second;
                }
                OrderCallback listener = callback;
                if (listener != null) {
                    listener.onResult(featureToggle, apiError);
                }
            }

            @Override // rx.Subscriber
            public void onError(Throwable th) {
                ApiError apiError = new ApiError();
                OrderCallback listener = callback;
                if (listener != null) {
                    listener.onResult(null, apiError);
                }
            }

            @Override // rx.Subscriber
            public void onCompleted() {
            }
        }));
    }

    /**
     * Builds an Order2 from the position with the given price and order type, then takes the same
     * broker or exchange route, with the same callbacks, as placeOrder.
     */
    public void closePosition(OpenPosition openPosition, double price, String orderType, OrderCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        if (AppSettings.getInstance(this.context).isBrokerEnabled()) {
            // The order is built inside each branch; both builds set the same price and order
            // type.
            Order2 order = new Order2(openPosition);
            order.setPrice(price);
            order.setOrderType(orderType);
            this.subscriptions.add(BrokerOrderManager.getInstance(this.context).closeAllPositions(order).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<BrokerOrderInfo>() {

                @Override
                public void onNext(BrokerOrderInfo brokerOrderInfo) {
                    OrderCallback listener = callback;
                    if (listener != null) {
                        listener.onBrokerResult(brokerOrderInfo);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    OrderCallback listener = callback;
                    if (listener != null) {
                        listener.onBrokerResult(null);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
            return;
        }
        // Repeats the Order2 construction of the broker branch, which returns early.
        Order2 order = new Order2(openPosition);
        order.setPrice(price);
        order.setOrderType(orderType);
        this.subscriptions.add(ExchangeManager.getInstance(this.context).fetchOrderDetails(order).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<androidx.core.util.Pair<FeatureToggle, ApiError>>() {

            @Override
            public void onNext(androidx.core.util.Pair<FeatureToggle, ApiError> result) {
                ApiError apiError;
                FeatureToggle featureToggle = null;
                if (result == null) {
                    apiError = new ApiError();
                } else {
                    featureToggle = result.first;
                    apiError = result.second;
                }
                OrderCallback listener = callback;
                if (listener != null) {
                    listener.onResult(featureToggle, apiError);
                }
            }

            @Override // rx.Subscriber
            public void onError(Throwable th) {
                ApiError apiError = new ApiError();
                OrderCallback listener = callback;
                if (listener != null) {
                    listener.onResult(null, apiError);
                }
            }

            @Override // rx.Subscriber
            public void onCompleted() {
            }
        }));
    }

    /**
     * Requests price info through fetchPriceInfo for the two strings. Unlike the other loaders,
     * callback always receives a non-null Price.
     */
    public void loadMarginInfo(String first, String second, MarginInfoCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            subs.add(ExchangeManager.getInstance(this.context).fetchPriceInfo(first, second).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<androidx.core.util.Pair<Price, ApiError>>() {

                @Override
                public void onNext(androidx.core.util.Pair<Price, ApiError> result) {
                    // The error starts as a new ApiError, so a null result pair reaches the
                    // callback as an empty Price with that error, as in the other loaders.
                    ApiError apiError = new ApiError();
                    Price price = null;
                    if (result != null) {
                        // Taken as is: a pair whose second is null replaces the default and
                        // reaches the callback as a null error.
                        apiError = result.second;
                        price = result.first;
                    }
                    // Covers both a null pair and a pair whose first is null; for example a pair
                    // (null, err) yields onResult(new Price(), err).
                    if (price == null) {
                        price = new Price();
                    }
                    MarginInfoCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(price, apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    // A failure gives an empty Price and a new ApiError, so callers cannot tell it
                    // from a null result by the Price alone.
                    ApiError apiError = new ApiError();
                    MarginInfoCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(new Price(), apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * Passes both strings and flag unchanged to fetchOpenPositions. The list handed to callback is
     * null when the pair is null or the request fails.
     */
    public void loadOpenPositions(String first, String second, boolean flag, OpenPositionsCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            subs.add(ExchangeManager.getInstance(this.context).fetchOpenPositions(first, second, flag).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<androidx.core.util.Pair<ArrayList<OpenPosition>, ApiError>>() {

                @Override
                public void onNext(androidx.core.util.Pair<ArrayList<OpenPosition>, ApiError> result) {
                    ApiError apiError;
                    ArrayList<OpenPosition> arrayList = null;
                    if (result == null) {
                        apiError = new ApiError();
                    } else {
                        arrayList = result.first;
                        apiError = result.second;
                    }
                    OpenPositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(arrayList, apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    // A failure yields a null list with a new ApiError; the throwable is not
                    // passed on.
                    ApiError apiError = new ApiError();
                    OpenPositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(null, apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * Same flow as loadOpenPositions but for closed positions via fetchClosedPositions; a null
     * pair or a failure gives a null list with a new ApiError.
     */
    public void loadClosedPositions(String first, String second, boolean flag, ClosedPositionsCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            subs.add(ExchangeManager.getInstance(this.context).fetchClosedPositions(first, second, flag).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<androidx.core.util.Pair<ArrayList<ClosedPosition>, ApiError>>() {

                @Override
                public void onNext(androidx.core.util.Pair<ArrayList<ClosedPosition>, ApiError> result) {
                    ApiError apiError;
                    ArrayList<ClosedPosition> arrayList = null;
                    if (result == null) {
                        apiError = new ApiError();
                    } else {
                        arrayList = result.first;
                        apiError = result.second;
                    }
                    ClosedPositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(arrayList, apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    ApiError apiError = new ApiError();
                    ClosedPositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(null, apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * Forwards amount, both flags and value unchanged to ExchangeManager.partialClose, whose
     * observable emits an ApiError directly; that error reaches callback as emitted, even if null.
     */
    public void partialClose(double amount, boolean flag, String value, boolean secondFlag, PartialCloseCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            subs.add(ExchangeManager.getInstance(this.context).partialClose(amount, flag, value, secondFlag).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<ApiError>() {

                @Override
                public void onNext(ApiError apiError) {
                    PartialCloseCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    // Only the failure path builds an ApiError here; onNext never replaces the
                    // emitted value.
                    ApiError apiError = new ApiError();
                    PartialCloseCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * The five strings pass straight to ExchangeManager.setLeverage in the same order; results are
     * handled as in partialClose.
     */
    public void setLeverage(String first, String second, String third, String fourth, String fifth, LeverageCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            subs.add(ExchangeManager.getInstance(this.context).setLeverage(first, second, third, fourth, fifth).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<ApiError>() {

                @Override
                public void onNext(ApiError apiError) {
                    LeverageCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    ApiError apiError = new ApiError();
                    LeverageCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * Issues ExchangeManager.setMarginType with the three strings in their given order and reports
     * the emitted ApiError through callback.
     */
    public void sendFeedback(String first, String second, String third, FeedbackCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            subs.add(ExchangeManager.getInstance(this.context).setMarginType(first, second, third).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<ApiError>() {

                @Override
                public void onNext(ApiError apiError) {
                    FeedbackCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    ApiError apiError = new ApiError();
                    FeedbackCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * Sends mode to ExchangeManager.setPositionMode; on failure callback receives a new ApiError
     * instead of the throwable.
     */
    public void setPositionMode(String mode, PositionModeCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            subs.add(ExchangeManager.getInstance(this.context).setPositionMode(mode).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<ApiError>() {

                @Override
                public void onNext(ApiError apiError) {
                    PositionModeCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    ApiError apiError = new ApiError();
                    PositionModeCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * The coordinates and the four strings go to ExchangeManager.sendLocation in the given order;
     * no range check on latitude, longitude or altitude is made here.
     */
    public void sendLocation(double latitude, double longitude, double altitude, String first, String second, String third, String fourth, LocationCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        CompositeSubscription subs = this.subscriptions;
        if (subs != null) {
            subs.add(ExchangeManager.getInstance(this.context).sendLocation(latitude, longitude, altitude, first, second, third, fourth).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<ApiError>() {

                @Override
                public void onNext(ApiError apiError) {
                    LocationCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onError(Throwable th) {
                    ApiError apiError = new ApiError();
                    LocationCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // rx.Subscriber
                public void onCompleted() {
                }
            }));
        }
    }

    /**
     * Hands the position to ApiManager.setApi through the same getInstance(context) lookup that
     * getApi and clearApi use.
     */
    public void setApi(OpenPosition openPosition) {
        ApiManager.getInstance(this.context).setApi(openPosition);
    }
}
