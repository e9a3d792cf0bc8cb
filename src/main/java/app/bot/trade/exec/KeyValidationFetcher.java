/*
 * Checks a key and secret pair against the same signed account-list endpoint that
 * AccountListFetcher uses, and emits a CoinConfig tagged with the caller's index and label. Each
 * outcome, here or in KeyValidationCallback, emits one CoinConfig followed by onCompleted, so
 * callers can validate several pairs and match the results by index. No settings or validity flags
 * are touched.
 */
package app.bot.trade.exec;

import app.purchase.model.CoinConfig;
import exchange.api.response.AccountListResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class KeyValidationFetcher implements rx.Observable.OnSubscribe<CoinConfig> {

    final ExchangeManager exchangeManager;
    final String apiKey;
    final String apiSecret;
    final int index;
    final String label;

    KeyValidationFetcher(ExchangeManager exchangeManager, String apiKey, String apiSecret, int index, String label) {
        this.exchangeManager = exchangeManager;
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        this.index = index;
        this.label = label;
    }

    @Override
    public void call(final Subscriber<? super CoinConfig> subscriber) {
        // Blank credentials are rejected without a network call, and still produce the usual
        // single invalid result.
        if (apiKey == null || apiKey.isEmpty() || apiSecret == null || apiSecret.isEmpty()) {
            subscriber.onNext(new CoinConfig(index, label, false));
            subscriber.onCompleted();
            return;
        }

        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTime(new Date());
        Date dt = calendar.getTime();
        exchangeManager.utcFormat.setTimeZone(tz);
        // The timestamp is the current time formatted in UTC by the shared formatter, then
        // URL-encoded because it goes into the signed query.
        String timestamp = exchangeManager.utcFormat.format(dt);
        try {
            timestamp = URLEncoder.encode(timestamp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String requestPath = "/v1/account/accounts";
        String url = "https://" + "api.huobi.pro" + requestPath;

        String param1 = "AccessKeyId=" + apiKey + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;

        // The string to sign joins method, host, path and query with newlines, and that query is
        // exactly the one appended to the URL below.
        String signature = ExchangeManager.hmacSha256("GET" + "\n" + "api.huobi.pro" + "\n" + requestPath + "\n" + param1, apiSecret);
        try {
            signature = URLEncoder.encode(signature, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = url + "?" + param1 + "&Signature=" + signature;

        rx.Observable<AccountListResponse> restCall = exchangeManager.getApi().getAccountList(url);

        if (restCall != null) {
            restCall
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new KeyValidationCallback(this, subscriber));
        } else {
            // A missing observable is reported the same way as a rejected key, so the caller
            // cannot tell the two cases apart.
            subscriber.onNext(new CoinConfig(index, label, false));
            subscriber.onCompleted();
        }
    }
}
