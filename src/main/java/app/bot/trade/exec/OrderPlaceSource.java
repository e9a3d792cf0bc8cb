/*
 * Builds and sends a signed buy order when subscribed, then hands the reply to a callback together
 * with the subscriber. A stop-loss or stop-loss-limit type takes the conditional-order path, any
 * other type the plain-order path; both sign the same query string, copy the auth fields into a
 * JSON body and attach a client order id. The client order id logic reads and writes
 * manager.cachedText, so tags depend on the order of calls across instances that share one
 * manager. A failure before sending emits a Pair with a null order and an ApiError, then
 * completes.
 */
package app.bot.trade.exec;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.common.error.ApiError;
import app.exchange.model.OrderInfo2;
import app.purchase.orders.AppSettings;

import exchange.api.response.MessageResponse;
import exchange.api.response.OrderSubmitResponse;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import rx.Subscriber;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

class OrderPlaceSource implements rx.Observable.OnSubscribe<androidx.core.util.Pair<OrderInfo2, ApiError>> {

    /**
     * Shared manager supplying context, number and time formats, the API client, precision lookups
     * and the cachedText tag.
     */
    final ExchangeManager manager;

    final double amount;
    final double price;
    final String orderType;
    /**
     * Raw map of extras; only STOP_PRICE is read, and it is cast to String.
     */
    final HashMap params;

    final String baseCurrency;
    final String quoteCurrency;

    /**
     * The access key goes into the query, the body and the tail of the client order id; the secret
     * key is used only to sign.
     */
    final String accessKey;
    final String secretKey;

    /**
     * Picks how the client order id is built: 0 makes a new cached tag, a positive value appends
     * to the cached tag, a negative value uses a random tag.
     */
    final int sequence;

    OrderPlaceSource(ExchangeManager manager,
                     double amount,
                     double price,
                     String orderType,
                     HashMap params,
                     String baseCurrency,
                     String quoteCurrency,
                     String accessKey,
                     String secretKey,
                     int sequence) {
        this.manager = manager;
        this.amount = amount;
        this.price = price;
        this.orderType = orderType;
        this.params = params;
        this.baseCurrency = baseCurrency;
        this.quoteCurrency = quoteCurrency;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.sequence = sequence;
    }

    @Override
    public void call(Subscriber<? super androidx.core.util.Pair<OrderInfo2, ApiError>> observer) {
        // The fiat setting feeds the precision lookup and is handed on to the callback.
        String fiat = AppSettings.getInstance(manager.context).getFiatCurrency();

        // Both values are rounded to 8 decimals with HALF_DOWN before formatting; new
        // BigDecimal(double) takes the exact binary value, so 0.1 is first 0.1000000000000000055…
        // and then rounds to 0.10000000.
        final String quantity = manager.priceFormat.format(new BigDecimal(amount).setScale(8, RoundingMode.HALF_DOWN));
        final String strPrice = manager.priceFormat.format(new BigDecimal(price).setScale(8, RoundingMode.HALF_DOWN));

        final String accountId = AppSettings.getInstance(manager.context).getSpotAccountNumber();
        // With no spot account id stored, a load is started and this order fails at once with a
        // blank error; it is not retried here.
        if (accountId.isEmpty()) {
            manager.loadSpotAccount();

            observer.onNext(new androidx.core.util.Pair<>(null, new ApiError()));
            observer.onCompleted();

            return;
        }

        // The check ignores case; a null type is not stop-loss and falls to the plain path, where
        // it becomes buy-limit.
        final boolean isStopLoss = (orderType != null && (orderType.equalsIgnoreCase("stop-loss-limit") || orderType.equalsIgnoreCase("stop-loss")));

        if (isStopLoss) {
            final TimeZone zone = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance(zone);
            calendar.setTime(new Date());
            Date date = calendar.getTime();

            // utcFormat lives on the shared manager, so its zone is set to UTC here before each
            // use.
            manager.utcFormat.setTimeZone(zone);
            String inputTime = manager.utcFormat.format(date);
            final boolean isStopLimit = (orderType != null && orderType.equalsIgnoreCase("stop-loss-limit"));

            try {
                // The timestamp is URL-encoded before it is signed, and the encoded form is also
                // what goes into the body.
                inputTime = URLEncoder.encode(inputTime, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String strStopPrice = "";
            // An absent, null or empty STOP_PRICE leaves the stop price as an empty string in the
            // body.
            if (params.containsKey("STOP_PRICE")) {
                String stopValue = ((String) params.get("STOP_PRICE"));
                if (stopValue != null && !stopValue.isEmpty()) {
                    strStopPrice = manager.priceFormat.format(new BigDecimal(stopValue).setScale(8, RoundingMode.HALF_DOWN));
                }
            }

            String symbol = baseCurrency.toLowerCase() + quoteCurrency.toLowerCase();
            // A stop-limit triggers a limit order with price and size; a plain stop-loss triggers
            // a market order sized by total value.
            String qType = (isStopLimit ? "limit" : "market");

            String strAmount = "";
            if (!(isStopLimit)) {
                // Total in quote units: amount 0.5 at price 3.456 gives 1.728.
                double money = amount * price;
                // The mask has one "#" per decimal place. For example, precision 2 gives "#.##"
                // and precision 0 gives "#". Rounding DOWN means the total never exceeds amount *
                // price. For example, 0.5 * 3.456 = 1.728 gives "1.72". The decimal separator
                // is always a dot.
                int precision = manager.getAmountPrecision(quoteCurrency, baseCurrency, 0, fiat);
                String vdec = "";
                for (int i = 0; i < precision; i++) {
                    vdec += "#";
                }
                String mask = ("#" + (!vdec.isEmpty() ? "." + vdec : vdec));
                BigDecimal bdd = new BigDecimal(money).setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                formatter.setRoundingMode(RoundingMode.DOWN);
                formatter.applyPattern(mask);
                strAmount = formatter.format(bdd);
            }

            String requestString =
                    "AccessKeyId=" + accessKey +
                            "&SignatureMethod=HmacSHA256&SignatureVersion=2" +
                            "&Timestamp=" + inputTime;

            String URL = "/v2/algo-orders";
            // The signature is HMAC-SHA256 with the secret key over four newline-joined lines:
            // method, host, path and the query string in this fixed parameter order.
            String signature =
                    ExchangeManager.hmacSha256(
                            "POST" + "\n" +
                                    "api.huobi.pro" + "\n" +
                                    URL + "\n" +
                                    requestString, secretKey);

            try {
                // The signature can contain characters that are not URL-safe, so it is encoded
                // before being appended as the last query parameter.
                signature = URLEncoder.encode(signature, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String apiPath = "https://" + "api.huobi.pro" + URL + "?" + requestString + "&Signature=" + signature;

            JSONObject json = new JSONObject();

            try {
                json.put("AccessKeyId", accessKey);
                json.put("SignatureMethod", "HmacSHA256");
                json.put("SignatureVersion", "2");
                json.put("Timestamp", inputTime);
                json.put("Signature", signature);

                json.put("accountId", accountId);
                json.put("symbol", symbol);
                // This path only places buys; the side is fixed.
                json.put("orderSide", "buy");

                if (isStopLimit) {
                    json.put("orderPrice", strPrice);
                    json.put("orderSize", quantity);
                } else {
                    json.put("orderValue", strAmount);
                }
                json.put("orderType", qType);
                // Sent even when empty.
                json.put("stopPrice", strStopPrice);

                String orderTag;
                if (this.sequence != 0) {
                    // A positive sequence reuses the tag left by the last sequence-0 call on this
                    // manager, e.g. cached tag T and sequence 3 give T3; a negative sequence
                    // ignores the cache and takes 8 random characters.
                    orderTag = this.sequence > 0 ? manager.cachedText + sequence : FormatUtils.randomString(8);
                } else {
                    // broker tag, last 7 chars of the access key and a random suffix
                    String brkId = AppSettings.getInstance(manager.context).getBrokerCode();
                    String clientID;
                    try {
                        // The last 7 characters of the access key; a key shorter than 7 makes
                        // substring throw, and the key part is then left out.
                        clientID = accessKey.substring(accessKey.length() - 7);
                    } catch (Exception ex) {
                        clientID = "";
                    }
                    // The new tag is stored on the manager so later positive sequences can build
                    // on it; the order itself gets the tag plus 0.
                    manager.cachedText = "brk" + brkId + clientID + FormatUtils.randomString(4);
                    orderTag = manager.cachedText + sequence;
                }

                json.put("clientOrderId", AppSettings.getInstance(manager.context).getClientOrderPrefix() + orderTag);

            } catch (Exception ex) {
                // the request goes out with the fields set so far
            }

            // Newlines are stripped from the serialized JSON before it becomes the request body.
            String request = json.toString().replace("\n", "");

            final RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);

            // The full signed URL is passed as the path; a null observable from the API client is
            // reported as a blank error.
            final rx.Observable<OrderSubmitResponse> call = manager.getApi().postOrderSubmit(apiPath, body);
            if (call != null) {
                // The callback gets the symbol and the formatted price and quantity along with the
                // subscriber, which it is left to notify.
                call.subscribe(new PlaceOrderCallback(this, fiat, observer, symbol, strPrice, quantity));
            } else {
                observer.onNext(new androidx.core.util.Pair<>(null, new ApiError()));
                observer.onCompleted();
            }
        } else {

            TimeZone zone = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance(zone);
            calendar.setTime(new Date());
            Date date = calendar.getTime();

            manager.utcFormat.setTimeZone(zone);
            String inputTime = manager.utcFormat.format(date);

            try {
                inputTime = URLEncoder.encode(inputTime, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            final String symbol = baseCurrency.toLowerCase() + quoteCurrency.toLowerCase();
            // Only market (any case) gives buy-market; limit, null or any other type gives
            // buy-limit.
            final String orderSide = (orderType != null && orderType.equalsIgnoreCase("market") ? "buy-market" : "buy-limit");

            String requestString =
                    "AccessKeyId=" + accessKey +
                            "&SignatureMethod=HmacSHA256&SignatureVersion=2" +
                            "&Timestamp=" + inputTime;

            // Signed the same way as the conditional path, but for the plain order endpoint.
            String URL = "/v1/order/orders/place";
            String signature =
                    ExchangeManager.hmacSha256(
                            "POST" + "\n" +
                                    "api.huobi.pro" + "\n" +
                                    URL + "\n" +
                                    requestString, secretKey);

            try {
                signature = URLEncoder.encode(signature, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String apiPath = "https://" + "api.huobi.pro" + URL + "?" + requestString + "&Signature=" + signature;

            JSONObject json = new JSONObject();

            try {
                json.put("AccessKeyId", accessKey);
                json.put("SignatureMethod", "HmacSHA256");
                json.put("SignatureVersion", "2");
                json.put("Timestamp", inputTime);
                json.put("Signature", signature);

                // This endpoint uses hyphenated field names, unlike the camelCase fields of the
                // conditional path.
                json.put("account-id", accountId);

                if (orderSide.equalsIgnoreCase("buy-limit")) {
                    json.put("price", strPrice);
                    json.put("amount", quantity);
                } else {
                    // For a market buy the amount sent is the total in quote units, built with the
                    // same rounded-down mask as in the stop branch.
                    double money = amount * price;
                    int precision = manager.getAmountPrecision(quoteCurrency, baseCurrency, 0, fiat);
                    String vdec = "";
                    for (int i = 0; i < precision; i++) {
                        vdec += "#";
                    }
                    String mask = ("#" + (!vdec.isEmpty() ? "." + vdec : vdec));
                    BigDecimal bdd = new BigDecimal(money).setScale(8, RoundingMode.HALF_DOWN);
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                    formatter.setRoundingMode(RoundingMode.DOWN);
                    formatter.applyPattern(mask);
                    String strAmount = formatter.format(bdd);
                    // A total that rounds down to 0 fails before sending; with precision 2, a
                    // total of 0.004 gives 0 and the message reports the smallest step, one
                    // hundredth.
                    if (strAmount.equalsIgnoreCase("0")) {
                        final ApiError ex = new ApiError();
                        ex.setMessage("Error: Min total - " + formatter.format(1.0 / Math.pow(10, precision)));

                        observer.onNext(new androidx.core.util.Pair<>(null, ex));
                        observer.onCompleted();

                        return;
                    }
                    json.put("amount", strAmount);
                }

                json.put("source", "api");
                json.put("symbol", symbol);
                json.put("type", orderSide);

                String orderTag;
                if (this.sequence != 0) {
                    // Same tag rules as the conditional path, sharing the same cachedText on the
                    // manager.
                    orderTag = this.sequence > 0 ? manager.cachedText + sequence : FormatUtils.randomString(8);
                } else {
                    // broker tag, last 7 chars of the access key and a random suffix
                    String brkId = AppSettings.getInstance(manager.context).getBrokerCode();
                    String clientID;
                    try {
                        clientID = accessKey.substring(accessKey.length() - 7);
                    } catch (Exception ex) {
                        clientID = "";
                    }
                    manager.cachedText = "brk" + brkId + clientID + FormatUtils.randomString(4);
                    orderTag = manager.cachedText + sequence;
                }

                // The configured prefix is put in front of every tag.
                json.put("client-order-id", AppSettings.getInstance(manager.context).getClientOrderPrefix() + orderTag);

            } catch (Exception ex) {
                // the request goes out with the fields set so far
            }

            String request = json.toString().replace("\n", "");

            final RequestBody body = RequestBody.create(MediaType.parse("application/json"), request);

            // The reply is read as a MessageResponse and handled by PlaceOrderAltCallback; a null
            // observable is reported as a blank error.
            final rx.Observable<MessageResponse> call = manager.getApi().postMessage(apiPath, body);

            if (call != null) {
                call.subscribe(new PlaceOrderAltCallback(this, fiat, observer, symbol, strPrice, quantity));
            } else {
                observer.onNext(new androidx.core.util.Pair<>(null, new ApiError()));
                observer.onCompleted();
            }
        }
    }
}
