/*
 * Builds a signed GET request for the account list and hands its reply to FetchAccountsCallback,
 * which reduces it to one (ResultFlags, ApiError) pair. Missing credentials short-circuit before
 * any network call. The request runs on the IO scheduler and results are delivered on the Android
 * main thread.
 */
package app.bot.trade.exec;

import app.exchange.model.ResultFlags;
import app.purchase.orders.AppSettings;
import app.common.error.ApiError;
import exchange.api.response.AccountListResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class FetchAccountsSubscribe implements rx.Observable.OnSubscribe<androidx.core.util.Pair<ResultFlags, ApiError>> {
    final ExchangeManager exchangeManager;
    final String accessKey;
    final String secretKey;
    final int index;

    FetchAccountsSubscribe(ExchangeManager manager, String ak, String sk, int i) {
        this.exchangeManager = manager;
        this.accessKey = ak;
        this.secretKey = sk;
        this.index = i;
    }

    @Override
    public void call(final Subscriber<? super androidx.core.util.Pair<ResultFlags, ApiError>> subscriber) {
        String ak = accessKey;
        String sk = secretKey;
        // Either key null or empty calls setKeyError with an empty string and emits a null result
        // with an empty ApiError, so no request is made.
        if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
            AppSettings.getInstance(exchangeManager.context).setKeyError("");
            subscriber.onNext(new androidx.core.util.Pair<ResultFlags, ApiError>(null, new ApiError()));
            subscriber.onCompleted();
            return;
        }

        String method = "GET";
        String host = "api.huobi.pro";
        String path = "/v1/account/accounts";

        TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar ca = Calendar.getInstance(utc);
        ca.setTime(new Date());
        Date now = ca.getTime();
        // utcFormat belongs to the shared ExchangeManager, so setting its zone here also changes
        // it for its other users; the timestamp is then URL-encoded so the signed text and the
        // query carry the same encoded form.
        exchangeManager.utcFormat.setTimeZone(utc);
        String timestamp = exchangeManager.utcFormat.format(now);
        try {
            timestamp = URLEncoder.encode(timestamp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The same query string goes into both the signed text (method, host, path and query
        // joined by newlines) and the final URL, so parameters or their order must change in both
        // together to keep the signature matching.
        String pp = "AccessKeyId=" + ak + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;
        String preText = method + "\n" + host + "\n" + path + "\n" + pp;
        String sig = ExchangeManager.hmacSha256(preText, sk);
        try {
            sig = URLEncoder.encode(sig, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "https://" + host + path + "?" + pp + "&Signature=" + sig;
        rx.Observable<AccountListResponse> call = exchangeManager.getApi().getAccountList(url);

        // A null observable from the API emits a null result with an empty ApiError instead of
        // subscribing.
        if (call != null)
            ((rx.Observable<AccountListResponse>) call).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FetchAccountsCallback(this, subscriber));
        else {
            subscriber.onNext(new androidx.core.util.Pair<ResultFlags, ApiError>(null, new ApiError()));
            subscriber.onCompleted();
        }

    }
}
