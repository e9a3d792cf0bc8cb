/*
 * Places a sell order for the given amount and price, reading the API keys and spot account id
 * from AppSettings and signing the request with the secret key. Stop types go to the algo-order
 * endpoint and every other type goes to the plain order endpoint; each path builds a JSON body
 * that repeats the signing fields, adds a client order id, and hands the reply to its own observer
 * with the symbol, price and quantity. The client order id depends on the index: index 0 creates
 * and caches a prefix in ExchangeManager.cachedText that later positive indexes reuse, so a call
 * with index 0 has to come first.
 */
package app.bot.trade.exec;

import app.analytics.FormatUtils;
import app.exchange.model.OrderPlacement;
import app.purchase.orders.AppSettings;
import app.common.error.ApiError;
import exchange.api.response.OrderCancelResponse;
import exchange.api.response.TextResponse;

import okhttp3.MediaType;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import rx.Subscriber;

import org.json.JSONObject;

class PlaceOrderSubscribe implements rx.Observable.OnSubscribe<androidx.core.util.Pair<OrderPlacement, ApiError>> {
    final ExchangeManager exchangeManager;
    final double amount;
    final double price;
    final String type;
    final HashMap params;
    final String baseCurrency;
    final String quoteCurrency;
    final int index;

    PlaceOrderSubscribe(ExchangeManager manager, double amount, double price, String type,
        HashMap params, String baseCurrency, String quoteCurrency, int i) {
        this.exchangeManager = manager;
        this.amount = amount;
        this.price = price;
        this.type = type;
        this.params = params;
        this.baseCurrency = baseCurrency;
        this.quoteCurrency = quoteCurrency;
        this.index = i;
    }

    @Override
    public void call(final Subscriber<? super androidx.core.util.Pair<OrderPlacement, ApiError>> subscriber) {
        // accessKey here is the stored user id and is only passed on to the observer; ak and sk
        // are the API key pair used for signing.
        final String accessKey = AppSettings.getInstance(exchangeManager.context).getUserId();
        final String ak = AppSettings.getInstance(exchangeManager.context).getApiKey();
        final String sk = AppSettings.getInstance(exchangeManager.context).getSecretKey();
        // Quantity and price are rounded to 8 decimals with HALF_DOWN before priceFormat renders
        // them, e.g. an amount of 0.123456789 becomes 0.12345679.
        final String qty = exchangeManager.priceFormat.format(new BigDecimal(amount).setScale(8, RoundingMode.HALF_DOWN));
        final String prc = exchangeManager.priceFormat.format(new BigDecimal(price).setScale(8, RoundingMode.HALF_DOWN));
        final String accountId = AppSettings.getInstance(exchangeManager.context).getSpotAccountNumber();
        // Without a stored spot account id no order is sent: loading of the account is started and
        // a null result with an empty ApiError is emitted, so any retry has to come from the
        // caller.
        if (accountId.isEmpty()) {
            exchangeManager.loadSpotAccount();
            subscriber.onNext(new androidx.core.util.Pair<OrderPlacement, ApiError>(null, new ApiError()));
            subscriber.onCompleted();
            return;
        }
        // Both "stop-loss-limit" and "stop-loss", in any case, take the algo-order path; a null
        // type takes the plain path.
        boolean b = type != null && (type.equalsIgnoreCase("stop-loss-limit")
            || type.equalsIgnoreCase("stop-loss"));
        if (b) {
            TimeZone utc = TimeZone.getTimeZone("UTC");
            Calendar ca = Calendar.getInstance(utc);
            ca.setTime(new Date());
            Date now = ca.getTime();
            // Setting the zone on the shared utcFormat affects its other users; the encoded
            // timestamp kk is what goes into the signed text, the URL and the body.
            exchangeManager.utcFormat.setTimeZone(utc);
            String timestamp = exchangeManager.utcFormat.format(now);
            String method = "POST";
            String host = "api.huobi.pro";
            String path = "/v2/algo-orders";
            boolean isLimit = false;
            if (type != null && (type.equalsIgnoreCase("stop-loss-limit"))) {
                isLimit = true;
            }
            String kk = timestamp;
            try {
                kk = URLEncoder.encode(timestamp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String sp = "";
            // STOP_PRICE, when present and non-empty, is rescaled like the price; otherwise
            // stopPrice is sent as an empty string.
            if (params.containsKey("STOP_PRICE")) {
                sp = (String) params.get("STOP_PRICE");
                if (sp != null && !sp.isEmpty()) {
                    sp = exchangeManager.priceFormat.format(new BigDecimal(sp).setScale(8, RoundingMode.HALF_DOWN));
                }
                else {
                    sp = "";
                }
            }
            String sym = baseCurrency.toLowerCase() + quoteCurrency.toLowerCase();
            String oT = "market";
            if (isLimit) {
                oT = "limit";
            }
            // The signed text is method, host, path and query joined by newlines, and the same
            // query text is appended to the URL, so both must change together for the signature to
            // match.
            String text = "AccessKeyId=" + ak + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + kk;
            String text1 = method + "\n" + host + "\n" + path + "\n" + text;
            String sig = ExchangeManager.hmacSha256(text1, sk);
            try {
                sig = URLEncoder.encode(sig, "utf-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            String url = "https://" + host + path + "?" + text  + "&Signature=" + sig;

            JSONObject data = new JSONObject();
            String cId = "";
            // Any exception while filling the JSON is swallowed, which leaves the later fields out
            // and cId possibly empty.
            try {
                data.put("AccessKeyId", ak);
                data.put("SignatureMethod", "HmacSHA256");
                data.put("SignatureVersion", "2");
                data.put("Timestamp", kk);
                data.put("Signature", sig);
                data.put("accountId", accountId);
                data.put("symbol", sym);
                // Algo orders here are always sells; orderType is "limit" for stop-loss-limit and
                // "market" for stop-loss.
                data.put("orderSide", "sell");
                data.put("orderPrice", prc);
                data.put("orderSize", qty);
                data.put("orderType", oT);
                data.put("stopPrice", sp);
                String pt = "";
                // A positive index appends itself to the cached prefix, e.g. prefix P and index 2
                // give P2; a negative index uses 8 random characters; index 0 builds a new prefix
                // from "brk", the broker code, the key's last seven characters and 4 random
                // characters, caches it, and appends 0.
                if (index != 0) {
                    if (index > 0) {
                        pt = exchangeManager.cachedText + index;
                    } else {
                        pt = FormatUtils.randomString(8);
                    }
                } else {
                    String suffix;
                    String brk = AppSettings.getInstance(exchangeManager.context).getBrokerCode();
                    try {
                        // A key shorter than seven characters makes substring throw, and the
                        // suffix then falls back to empty.
                        suffix = ak.substring(ak.length() - 7);
                    } catch (Exception ex) {
                        suffix = "";
                    }
                    exchangeManager.cachedText = "brk" + brk + suffix + FormatUtils.randomString(4);
                    pt = exchangeManager.cachedText + index;
                }
                // The stored client-order prefix is prepended to every id built above.
                cId = AppSettings.getInstance(exchangeManager.context).getClientOrderPrefix() + pt;
                data.put("clientOrderId", cId);
            } catch (Exception e) {
            }

            // Newlines are stripped from the serialized JSON before it is sent as an
            // application/json body.
            String dt = data.toString().replace("\n", "");
            okhttp3.RequestBody body = okhttp3.RequestBody.create(MediaType.parse("application/json"), dt);
            // The algo body is posted through postCancel and its reply goes to AlgoOrderObserver;
            // a null observable yields a null result with an empty ApiError.
            rx.Observable<OrderCancelResponse> call = exchangeManager.getApi().postCancel(url, body);
            if (call != null)
                ((rx.Observable<OrderCancelResponse>) call).subscribe(new AlgoOrderObserver(this, accessKey, subscriber, sym, prc, qty));
            else {
                subscriber.onNext(new androidx.core.util.Pair<OrderPlacement, ApiError>(null, new ApiError()));
                subscriber.onCompleted();
            }
        }
        else {
            TimeZone utc = TimeZone.getTimeZone("UTC");
            Calendar ca = Calendar.getInstance(utc);
            ca.setTime(new Date());
            Date now = ca.getTime();
            exchangeManager.utcFormat.setTimeZone(utc);
            String timestamp = exchangeManager.utcFormat.format(now);
            String method = "POST";
            String host = "api.huobi.pro";
            String path = "/v1/order/orders/place";
            String kk = timestamp;
            try {
                kk = URLEncoder.encode(timestamp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String sym = baseCurrency.toLowerCase() + quoteCurrency.toLowerCase();
            // Plain orders are sell-limit unless the type is "market" in any case; only sell-limit
            // sends a price, e.g. a market sell carries amount but no price.
            String oT = "sell-limit";
            if (type != null && type.equalsIgnoreCase("market")) {
                oT = "sell-market";
            }
            String text = "AccessKeyId=" + ak + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + kk;
            String text1 = method + "\n" + host + "\n" + path + "\n" + text;
            String sig = ExchangeManager.hmacSha256(text1, sk);
            try {
                sig = URLEncoder.encode(sig, "utf-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            String url = "https://" + host + path + "?" + text  + "&Signature=" + sig;

            JSONObject data = new JSONObject();
            String cId = "";
            try {
                data.put("AccessKeyId", ak);
                data.put("SignatureMethod", "HmacSHA256");
                data.put("SignatureVersion", "2");
                data.put("Timestamp", kk);
                data.put("Signature", sig);
                data.put("account-id", accountId);
                data.put("amount", qty);
                if (oT.equalsIgnoreCase("sell-limit")) {
                    data.put("price", prc);
                }
                data.put("source", "api");
                data.put("symbol", sym);
                data.put("type", oT);
                String pt = "";
                // Same client id scheme as the algo path, sent under "client-order-id" instead of
                // "clientOrderId".
                if (index != 0) {
                    if (index > 0) {
                        pt = exchangeManager.cachedText + index;
                    } else {
                        pt = FormatUtils.randomString(8);
                    }
                } else {
                    String suffix;
                    String brk = AppSettings.getInstance(exchangeManager.context).getBrokerCode();
                    try {
                        suffix = ak.substring(ak.length() - 7);
                    } catch (Exception ex) {
                        suffix = "";
                    }
                    exchangeManager.cachedText = "brk" + brk + suffix + FormatUtils.randomString(4);
                    pt = exchangeManager.cachedText + index;
                }
                cId = AppSettings.getInstance(exchangeManager.context).getClientOrderPrefix() + pt;
                data.put("client-order-id", cId);
            } catch (Exception e) {
            }

            String dt = data.toString().replace("\n", "");
            okhttp3.RequestBody body = okhttp3.RequestBody.create(MediaType.parse("application/json"), dt);
            // The body is posted through postText and the reply goes to OrderPlaceObserver
            // together with the symbol and the formatted price and quantity.
            rx.Observable<TextResponse> call = exchangeManager.getApi().postText(url, body);
            if (call != null)
                ((rx.Observable<TextResponse>) call).subscribe(new OrderPlaceObserver(this, accessKey, subscriber, sym, prc, qty));
            else {
                subscriber.onNext(new androidx.core.util.Pair<OrderPlacement, ApiError>(null, new ApiError()));
                subscriber.onCompleted();
            }
        }
    }
}
