/*
 * Builds a signed GET for the exchange's account list from a given key and secret, then subscribes
 * AccountListCallback to it; the callback reports whether the keys work. The request carries a UTC
 * timestamp and fixed query parameters, plus an HMAC-SHA256 signature over method, host, path and
 * query, with timestamp and signature URL-encoded. AccountListCallback calls back into call() to
 * retry after a handshake failure, so call() must stay re-runnable for the same subscriber.
 */
package app.bot.trade.exec;

import app.common.error.ApiError;
import app.purchase.orders.AppSettings;
import exchange.api.response.AccountListResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class AccountListFetcher implements rx.Observable.OnSubscribe<androidx.core.util.Pair<Boolean, ApiError>> {

    final ExchangeManager exchangeManager;
    final String apiKey;
    final String apiSecret;

    AccountListFetcher(ExchangeManager exchangeManager, String apiKey, String apiSecret) {
        this.exchangeManager = exchangeManager;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    @Override
    public void call(final Subscriber<? super androidx.core.util.Pair<Boolean, ApiError>> subscriber) {
        // Marks the keys invalid up front; only a successful response in the callback sets the
        // flag back to true.
        exchangeManager.apiKeysValid = false;

        // With a missing or empty key or secret, nothing is sent and the subscriber receives no
        // item at all.
        if (apiKey == null || apiKey.isEmpty() || apiSecret == null || apiSecret.isEmpty()) {
            AppSettings.getInstance(exchangeManager.context).setKeyError("");
            return;
        }

        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTime(new Date());
        Date dt = calendar.getTime();
        // Setting UTC on the shared formatter every time keeps the timestamp in UTC, whatever zone
        // the formatter held before.
        exchangeManager.utcFormat.setTimeZone(tz);
        String timestamp = exchangeManager.utcFormat.format(dt);
        try {
            timestamp = URLEncoder.encode(timestamp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String requestPath = "/v1/account/accounts";
        String url = "https://" + "api.huobi.pro" + requestPath;

        // The same param1 string is both signed and appended to the URL, so the signature covers
        // exactly the query that is sent; its keys are already in ascending name order.
        String param1 = "AccessKeyId=" + apiKey + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;

        String signature = ExchangeManager.hmacSha256("GET" + "\n" + "api.huobi.pro" + "\n" + requestPath + "\n" + param1, apiSecret);
        try {
            // URL-encoding lets whatever characters hmacSha256 returns travel inside the query
            // string.
            signature = URLEncoder.encode(signature, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = url + "?" + param1 + "&Signature=" + signature;

        rx.Observable<AccountListResponse> restCall = exchangeManager.getApi().getAccountList(url);

        // A null observable from getAccountList is reported as failure with an empty ApiError, and
        // both validity stores are updated as in the callback's error path. Otherwise the network
        // work runs on the IO scheduler and results arrive on the Android main thread.
        if (restCall != null) {
            restCall
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new AccountListCallback(this, subscriber));
        } else {
            exchangeManager.apiKeysValid = false;
            AppSettings.getInstance(exchangeManager.context).setKeysValid(exchangeManager.apiKeysValid);

            subscriber.onNext(new androidx.core.util.Pair<>(false, new ApiError()));
        }
    }
}
