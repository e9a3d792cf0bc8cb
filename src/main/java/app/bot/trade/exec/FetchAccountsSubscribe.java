package app.bot.trade.exec;

import app.exchange.model.ResultFlags;
import app.purchase.orders.AppSettings;
import app.core.error.ApiError;
import exchange.api.response.AccountListResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import n.j_2;

import rx.schedulers.Schedulers;

/**
 * Fetches the account list with the given key pair and signs the GET request the same way order
 * placement does.
 */
class FetchAccountsSubscribe implements n.d_2.a_2<c.h.k.d_2<ResultFlags, ApiError>> {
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
    public void f(final j_2<? super c.h.k.d_2<ResultFlags, ApiError>> subscriber) {
        String ak = accessKey;
        String sk = secretKey;
        // A missing or empty key stops here after showError, and no network call is made.
        if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
            AppSettings.getInstance(exchangeManager.context).showError("");
            return;
        }

        String method = "GET";
        String host = "api.huobi.pro";
        String path = "/v1/account/accounts";

        TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar ca = Calendar.getInstance(utc);
        ca.setTime(new Date());
        Date now = ca.getTime();
        exchangeManager.utcFormat.setTimeZone(utc);
        String timestamp = exchangeManager.utcFormat.format(now);
        try {
            timestamp = URLEncoder.encode(timestamp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The query parameter order must be the same in the signed text and in the URL.
        String pp = "AccessKeyId=" + ak + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;
        String preText = method + "\n" + host + "\n" + path + "\n" + pp;
        String sig = ExchangeManager.hmacSha256(preText, sk);
        try {
            sig = URLEncoder.encode(sig, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "https://" + host + path + "?" + pp + "&Signature=" + sig;
        n.d_2<AccountListResponse> call = exchangeManager.getApi().fetchAccounts(url);

        if (call != null)
            ((n.d_2<AccountListResponse>) call).F(Schedulers.io()).u(n.l.b.a_2.b()).B(new FetchAccountsCallback(this, subscriber));
        else {
            subscriber.g(new c.h.k.d_2<ResultFlags, ApiError>(null, new ApiError()));
            subscriber.b();
        }

    }
}
