/*
 * Fetches one order from the exchange and hands it to a subscriber as a Pair of OrderDetail and
 * ApiError. An id starting with COND is treated as a conditional order: the prefix is removed and
 * the remaining id is sent as clientOrderId to the algo-orders endpoint, whose response goes to
 * OrderSubscriber. Any other id goes into the path of the order endpoint, and its response goes to
 * OrderDetailSubscriber. Both branches read the stored key and secret from AppSettings and sign
 * the request the same way as the account-list fetchers.
 */
package app.bot.trade.exec;

import app.common.error.ApiError;
import app.exchange.model.OrderDetail;
import app.purchase.orders.AppSettings;
import exchange.api.response.OrderDetailResponse;
import exchange.api.response.OrderInfoResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class OrderDetailFetcher implements rx.Observable.OnSubscribe<androidx.core.util.Pair<OrderDetail, ApiError>> {

    final ExchangeManager exchangeManager;
    final String orderId;
    final String symbol;
    final boolean showError;
    final String quote;
    final String base;

    OrderDetailFetcher(ExchangeManager exchangeManager, String orderId, String symbol, boolean showError, String quote, String base) {
        this.exchangeManager = exchangeManager;
        this.orderId = orderId;
        this.symbol = symbol;
        this.showError = showError;
        this.quote = quote;
        this.base = base;
    }

    @Override
    public void call(final Subscriber<? super androidx.core.util.Pair<OrderDetail, ApiError>> subscriber) {
        // Credentials are read from AppSettings at call time rather than passed to the
        // constructor, so the pair currently saved is used.
        String apiKey = AppSettings.getInstance(exchangeManager.context).getApiKey();
        String apiSecret = AppSettings.getInstance(exchangeManager.context).getSecretKey();

        // Conditional (algo) orders carry a "COND" prefix in front of their client order id
        boolean isConditional = orderId.startsWith("COND");
        // Only the prefix is cut: "COND123" becomes "123".
        String orderId = !isConditional ? this.orderId : this.orderId.substring("COND".length());

        // The local orderId shadows the field: this branch uses the stripped local value, while
        // the other branch uses this.orderId, which is the same value there.
        if (isConditional) {

            TimeZone tz = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance(tz);
            calendar.setTime(new Date());
            Date dt = calendar.getTime();
            exchangeManager.utcFormat.setTimeZone(tz);
            String timestamp = exchangeManager.utcFormat.format(dt);
            try {
                timestamp = URLEncoder.encode(timestamp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String requestPath = "/v2/algo-orders/specific";
            String url = "https://" + "api.huobi.pro" + requestPath;

            String param1 = "AccessKeyId=" + apiKey + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;

            // clientOrderId comes after Timestamp, which keeps the query keys in ASCII order,
            // since lowercase sorts after uppercase.
            String param2 = param1 + "&clientOrderId=" + orderId;

            // param2, not param1, is signed here, so the extra clientOrderId is covered by the
            // signature.
            String signature = ExchangeManager.hmacSha256("GET" + "\n" + "api.huobi.pro" + "\n" + requestPath + "\n" + param2, apiSecret);
            try {
                signature = URLEncoder.encode(signature, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            url = url + "?" + param2 + "&Signature=" + signature;

            rx.Observable<OrderDetailResponse> restCall = exchangeManager.getApi().getOrderDetail(url);
            if (restCall != null) {
                restCall
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new OrderSubscriber(this, subscriber));
            } else {
                subscriber.onError(null);
            }
        } else {
            // The order id sits in the path, so it is signed as part of requestPath and only the
            // common parameters go into the query.
            String requestPath = "/v1/order/orders/" + this.orderId;
            TimeZone tz = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance(tz);
            calendar.setTime(new Date());
            Date dt = calendar.getTime();
            exchangeManager.utcFormat.setTimeZone(tz);
            String timestamp = exchangeManager.utcFormat.format(dt);
            try {
                timestamp = URLEncoder.encode(timestamp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String param1 = "AccessKeyId=" + apiKey + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;

            String signature = ExchangeManager.hmacSha256("GET" + "\n" + "api.huobi.pro" + "\n" + requestPath + "\n" + param1, apiSecret);
            try {
                signature = URLEncoder.encode(signature, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // String.format rebuilds the same host and path as requestPath from this.orderId, so
            // id 42 gives the path /v1/order/orders/42, and then the signed query is appended.
            String url = String.format("https://api.huobi.pro/v1/order/orders/%1$s", this.orderId) + "?" + param1 + "&Signature=" + signature;

            rx.Observable<OrderInfoResponse> restCall = exchangeManager.getApi().getOrderInfo(url);

            // Responses in this branch are parsed as OrderInfoResponse and handled by
            // OrderDetailSubscriber rather than OrderSubscriber.
            if (restCall != null) {
                restCall
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new OrderDetailSubscriber(this, subscriber));
            } else {
                subscriber.onError(null);
            }
        }
    }
}
