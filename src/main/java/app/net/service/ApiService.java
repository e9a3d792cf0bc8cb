package app.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.trading.client.core.common.mvp.controller.BaseController;
import app.trading.client.core.common.mvp.error.ApiError;
import app.trading.client.core.exchange.futures.api.ClosedPositionsCallback;
import app.trading.client.core.exchange.futures.api.ClosePositionsCallback;
import app.trading.client.core.exchange.futures.api.DetailCallback;
import app.trading.client.core.exchange.futures.api.FeedbackCallback;
import app.trading.client.core.exchange.futures.api.FormCallback;
import app.trading.client.core.exchange.futures.api.LeverageCallback;
import app.trading.client.core.exchange.futures.api.LocationCallback;
import app.trading.client.core.exchange.futures.api.MarginInfoCallback;
import app.trading.client.core.exchange.futures.api.OpenPositionsCallback;
import app.trading.client.core.exchange.futures.api.OrderCallback;
import app.trading.client.core.exchange.futures.api.PartialCloseCallback;
import app.trading.client.core.exchange.futures.api.PositionModeCallback;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.CancelResponse;
import app.exchange.model.ClosedPosition;
import app.exchange.model.FeatureToggle;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.trading.client.core.exchange.futures.data.model.OrderListResponse;
import app.exchange.model.OrderPage;
import app.exchange.model.Price;
import app.bot.trade.exec.ApiManager;
import app.bot.trade.exec.BrokerOrderManager;
import app.bot.trade.exec.ExchangeManager;
import app.purchase.orders.AppSettings;

import java.util.ArrayList;

import n.g_2;
import n.j_2;
import n.r.b_2;

/**
 * Each request method forwards one call to ExchangeManager, or BrokerOrderManager in broker mode,
 * and reports back through the given callback. The callback may be null; the request is still sent
 * and its result is dropped. On a null result or a stream failure, callers get null data plus a
 * newly built ApiError. The Throwable itself is never passed on.
 */
public class ApiService extends BaseController {

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every request method recreates this container when it is null, so the service can keep
     * issuing requests after dispose() has cleared it.
     */
    private b_2 subscriptions = new b_2();

    public ApiService(g_2 firstScheduler, g_2 secondScheduler, Context context) {
        super(firstScheduler, secondScheduler);
        this.context = context;
        // The ExchangeManager instance is obtained eagerly only when a context is given. Later
        // methods pass this.context on without checking it.
        if (context != null) {
            ExchangeManager.getInstance(context);
        }
    }

    public void clearApi() {
        ApiManager.getInstance(this.context).clear();
    }

    /**
     * Releases the held subscriptions and drops both fields. Calling it twice is harmless because
     * each field is null-checked first. A later request call builds a fresh subscriptions
     * container.
     */
    public void dispose() {
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.b();
            this.subscriptions = null;
        }
        Handler mainHandler = this.handler;
        if (mainHandler != null) {
            this.handler = null;
        }
    }

    public ArrayList<String> queryList(String first, String second) {
        // The list key is read from AppSettings on every call, so a changed setting applies to the
        // next query without recreating the service.
        String listKey = AppSettings.getInstance(this.context).getListKey();
        return ExchangeManager.getInstance(this.context).queryList(first, second, listKey);
    }

    public OpenPosition getApi() {
        return ApiManager.getInstance(this.context).getApi();
    }

    /**
     * Reports the page and error exactly as carried in the result pair. A null pair becomes a null
     * page with a new ApiError.
     */
    public void loadOrderPage(String first, String second, DetailCallback callback) {
        // Lazily recreated because dispose() sets this field to null.
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.a(ExchangeManager.getInstance(this.context).fetchOrderPage(first, second).F(subscribeScheduler).u(observeScheduler).B(new j_2<c.h.k.d_2<OrderPage, ApiError>>() {

                @Override
                public void g(c.h.k.d_2<OrderPage, ApiError> result) {
                    ApiError apiError;
                    OrderPage orderPage = null;
                    if (result == null) {
                        apiError = new ApiError();
                    } else {
                        orderPage = result.a;
                        apiError = result.b;
                    }
                    DetailCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(orderPage, apiError);
                    }
                }

                // A failed stream is reported as a null page with a new ApiError, the same shape
                // as a null result.
                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    DetailCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(null, apiError);
                    }
                }

                // This override is empty, so the callback is only ever reached from g or a.
                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * Unlike the other loaders, this method does not re-check the field after creating it.
     */
    public void cancelOrder(String first, String second, String third, FormCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        // The fourth and fifth arguments are fixed at false and an empty string for every cancel
        // issued here.
        this.subscriptions.a(ExchangeManager.getInstance(this.context).cancelOrder(first, second, third, false, "").F(subscribeScheduler).u(observeScheduler).B(new j_2<CancelResponse>() {

            @Override
            public void g(CancelResponse cancelResponse) {
                // A null response becomes a new ApiError. Otherwise the response's own error is
                // passed on as-is.
                ApiError error = cancelResponse == null ? new ApiError() : cancelResponse.getError();
                FormCallback listener = callback;
                if (listener != null) {
                    listener.onResult(error);
                }
            }

            @Override // n.j_2
            public void a(Throwable th) {
                ApiError apiError = new ApiError();
                FormCallback listener = callback;
                if (listener != null) {
                    listener.onResult(apiError);
                }
            }

            @Override // n.j_2
            public void b() {
            }
        }));
    }

    /**
     * Always passes true plus the primary and secondary values currently stored in AppSettings.
     */
    public void closePositions(ArrayList<Order2> orders, String value, ClosePositionsCallback callback) {
        submitClosePositions(orders, value, true, AppSettings.getInstance(this.context).getPrimaryValue(), AppSettings.getInstance(this.context).getSecondaryValue(), callback);
    }

    /**
     * In broker mode nothing is subscribed, so the callback is never invoked. Callers waiting on
     * it get no result in that mode.
     */
    public void submitClosePositions(ArrayList<Order2> orders, String value, boolean flag, String primary, String secondary, ClosePositionsCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        // Only sent when the account is not in broker mode
        if (!AppSettings.getInstance(this.context).isBrokerMode()) {
            this.subscriptions.a(ExchangeManager.getInstance(this.context).closePositions(orders, value).F(subscribeScheduler).u(observeScheduler).B(new j_2<OrderListResponse>() {

                @Override
                public void g(OrderListResponse orderListResponse) {
                    ApiError error = orderListResponse == null ? new ApiError() : orderListResponse.getError();
                    ClosePositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(error);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    ClosePositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * Exactly one path runs per call: broker mode reports through onBrokerResult, otherwise
     * through onResult. Callers must handle both methods on OrderCallback.
     */
    public void placeOrder(Order2 order, OrderCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        // Broker accounts go through the broker order manager
        if (AppSettings.getInstance(this.context).isBrokerMode()) {
            this.subscriptions.a(BrokerOrderManager.getInstance(this.context).closeAllPositions(order).F(subscribeScheduler).u(observeScheduler).B(new j_2<BrokerOrderInfo>() {

                @Override
                public void g(BrokerOrderInfo brokerOrderInfo) {
                    OrderCallback listener = callback;
                    if (listener != null) {
                        listener.onBrokerResult(brokerOrderInfo);
                    }
                }

                // A broker failure is reported as a null BrokerOrderInfo, with no ApiError. A null
                // info is the only failure signal on this path.
                @Override // n.j_2
                public void a(Throwable th) {
                    OrderCallback listener = callback;
                    if (listener != null) {
                        listener.onBrokerResult(null);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
            // Without this return, a broker-mode order would also be sent through ExchangeManager.
            return;
        }
        this.subscriptions.a(ExchangeManager.getInstance(this.context).placeOrder(order).F(subscribeScheduler).u(observeScheduler).B(new j_2<c.h.k.d_2<FeatureToggle, ApiError>>() {

            @Override
            public void g(c.h.k.d_2<FeatureToggle, ApiError> result) {
                ApiError apiError;
                FeatureToggle featureToggle = null;
                if (result == null) {
                    apiError = new ApiError();
                } else {
                    featureToggle = result.a;
                    apiError = result.b;
                }
                OrderCallback listener = callback;
                if (listener != null) {
                    listener.onResult(featureToggle, apiError);
                }
            }

            @Override // n.j_2
            public void a(Throwable th) {
                ApiError apiError = new ApiError();
                OrderCallback listener = callback;
                if (listener != null) {
                    listener.onResult(null, apiError);
                }
            }

            @Override // n.j_2
            public void b() {
            }
        }));
    }

    /**
     * Turns the open position into an Order2 carrying the given price and order type, then routes
     * it like placeOrder. Broker mode goes to closeAllPositions; otherwise it goes to placeOrder.
     */
    public void closePosition(OpenPosition openPosition, double price, String orderType, OrderCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        if (AppSettings.getInstance(this.context).isBrokerMode()) {
            // Both branches build the order the same way, so a change to how price or type is
            // applied must be made in both.
            Order2 order = new Order2(openPosition);
            order.setPrice(price);
            order.setOrderType(orderType);
            this.subscriptions.a(BrokerOrderManager.getInstance(this.context).closeAllPositions(order).F(subscribeScheduler).u(observeScheduler).B(new j_2<BrokerOrderInfo>() {

                @Override
                public void g(BrokerOrderInfo brokerOrderInfo) {
                    OrderCallback listener = callback;
                    if (listener != null) {
                        listener.onBrokerResult(brokerOrderInfo);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    OrderCallback listener = callback;
                    if (listener != null) {
                        listener.onBrokerResult(null);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
            return;
        }
        Order2 order = new Order2(openPosition);
        order.setPrice(price);
        order.setOrderType(orderType);
        this.subscriptions.a(ExchangeManager.getInstance(this.context).placeOrder(order).F(subscribeScheduler).u(observeScheduler).B(new j_2<c.h.k.d_2<FeatureToggle, ApiError>>() {

            @Override
            public void g(c.h.k.d_2<FeatureToggle, ApiError> result) {
                ApiError apiError;
                FeatureToggle featureToggle = null;
                if (result == null) {
                    apiError = new ApiError();
                } else {
                    featureToggle = result.a;
                    apiError = result.b;
                }
                OrderCallback listener = callback;
                if (listener != null) {
                    listener.onResult(featureToggle, apiError);
                }
            }

            @Override // n.j_2
            public void a(Throwable th) {
                ApiError apiError = new ApiError();
                OrderCallback listener = callback;
                if (listener != null) {
                    listener.onResult(null, apiError);
                }
            }

            @Override // n.j_2
            public void b() {
            }
        }));
    }

    /**
     * Unlike the other loaders, the callback always receives a non-null Price. Callers must use
     * the error, not a null check on Price, to detect failure.
     */
    public void loadMarginInfo(String first, String second, MarginInfoCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.a(ExchangeManager.getInstance(this.context).fetchMarginInfo(first, second).F(subscribeScheduler).u(observeScheduler).B(new j_2<c.h.k.d_2<Price, ApiError>>() {

                @Override
                public void g(c.h.k.d_2<Price, ApiError> result) {
                    // The error starts as null, so a null result pair reaches the callback as an
                    // empty Price with a null error. Other loaders create an ApiError in that
                    // case.
                    ApiError apiError = null;
                    Price price = null;
                    if (result != null) {
                        apiError = result.b;
                        price = result.a;
                    }
                    // Also covers a pair whose first field is null, so an empty Price is
                    // substituted even when the pair carries an error.
                    if (price == null) {
                        price = new Price();
                    }
                    MarginInfoCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(price, apiError);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    MarginInfoCallback listener = callback;
                    if (listener != null) {
                        // On a stream failure the callback gets an empty Price with a new
                        // ApiError.
                        listener.onResult(new Price(), apiError);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * The list is passed through as received. On a null result or a failure it is null, never an
     * empty list.
     */
    public void loadOpenPositions(String first, String second, boolean flag, OpenPositionsCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.a(ExchangeManager.getInstance(this.context).fetchOpenPositions(first, second, flag).F(subscribeScheduler).u(observeScheduler).B(new j_2<c.h.k.d_2<ArrayList<OpenPosition>, ApiError>>() {

                @Override
                public void g(c.h.k.d_2<ArrayList<OpenPosition>, ApiError> result) {
                    ApiError apiError;
                    ArrayList<OpenPosition> arrayList = null;
                    if (result == null) {
                        apiError = new ApiError();
                    } else {
                        arrayList = result.a;
                        apiError = result.b;
                    }
                    OpenPositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(arrayList, apiError);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    OpenPositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(null, apiError);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * Same delivery rules as loadOpenPositions: a null list with a new ApiError on a null result
     * or a failure.
     */
    public void loadClosedPositions(String first, String second, boolean flag, ClosedPositionsCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.a(ExchangeManager.getInstance(this.context).fetchClosedPositions(first, second, flag).F(subscribeScheduler).u(observeScheduler).B(new j_2<c.h.k.d_2<ArrayList<ClosedPosition>, ApiError>>() {

                @Override
                public void g(c.h.k.d_2<ArrayList<ClosedPosition>, ApiError> result) {
                    ApiError apiError;
                    ArrayList<ClosedPosition> arrayList = null;
                    if (result == null) {
                        apiError = new ApiError();
                    } else {
                        arrayList = result.a;
                        apiError = result.b;
                    }
                    ClosedPositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(arrayList, apiError);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    ClosedPositionsCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(null, apiError);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * The stream yields the ApiError directly, so whatever error value arrives is passed on
     * unchanged. A failure is replaced by a new ApiError.
     */
    public void partialClose(double amount, boolean flag, String value, boolean secondFlag, PartialCloseCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.a(ExchangeManager.getInstance(this.context).partialClose(amount, flag, value, secondFlag).F(subscribeScheduler).u(observeScheduler).B(new j_2<ApiError>() {

                // No null check here: a null ApiError from the stream reaches the callback as
                // null.
                @Override
                public void g(ApiError apiError) {
                    PartialCloseCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    PartialCloseCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * All five strings are forwarded in order without validation. The callback gets the stream's
     * error, or a new ApiError on failure.
     */
    public void setLeverage(String first, String second, String third, String fourth, String fifth, LeverageCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.a(ExchangeManager.getInstance(this.context).setLeverage(first, second, third, fourth, fifth).F(subscribeScheduler).u(observeScheduler).B(new j_2<ApiError>() {

                @Override
                public void g(ApiError apiError) {
                    LeverageCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    LeverageCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * The three strings are forwarded unchanged. A failure yields a new ApiError rather than the
     * Throwable.
     */
    public void sendFeedback(String first, String second, String third, FeedbackCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.a(ExchangeManager.getInstance(this.context).sendFeedback(first, second, third).F(subscribeScheduler).u(observeScheduler).B(new j_2<ApiError>() {

                @Override
                public void g(ApiError apiError) {
                    FeedbackCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    FeedbackCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * The mode string is forwarded unchanged. The callback receives the stream's error, or a new
     * ApiError on failure.
     */
    public void setPositionMode(String mode, PositionModeCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.a(ExchangeManager.getInstance(this.context).setPositionMode(mode).F(subscribeScheduler).u(observeScheduler).B(new j_2<ApiError>() {

                @Override
                public void g(ApiError apiError) {
                    PositionModeCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    PositionModeCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * The coordinates and four strings are forwarded in the given order. The result follows the
     * same single-ApiError pattern as the other update calls.
     */
    public void sendLocation(double latitude, double longitude, double altitude, String first, String second, String third, String fourth, LocationCallback callback) {
        if (this.subscriptions == null) {
            this.subscriptions = new b_2();
        }
        b_2 subs = this.subscriptions;
        if (subs != null) {
            subs.a(ExchangeManager.getInstance(this.context).sendLocation(latitude, longitude, altitude, first, second, third, fourth).F(subscribeScheduler).u(observeScheduler).B(new j_2<ApiError>() {

                @Override
                public void g(ApiError apiError) {
                    LocationCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void a(Throwable th) {
                    ApiError apiError = new ApiError();
                    LocationCallback listener = callback;
                    if (listener != null) {
                        listener.onResult(apiError);
                    }
                }

                @Override // n.j_2
                public void b() {
                }
            }));
        }
    }

    /**
     * Stores the given position through ApiManager. getApi() returns it and clearApi() clears it.
     */
    public void setApi(OpenPosition openPosition) {
        ApiManager.getInstance(this.context).setApi(openPosition);
    }
}
