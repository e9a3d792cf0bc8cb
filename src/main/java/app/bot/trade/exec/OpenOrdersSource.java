/*
 * Starts the open-orders chain when subscribed. It reads the API keys and primary currency from
 * AppSettings, builds a signed GET for /v1/order/openOrders with an HmacSHA256 signature, and
 * subscribes an OpenOrdersSubscriber to the result. That subscriber converts the regular orders
 * and issues the algo-orders request, whose own subscriber emits the final pair. Missing keys give
 * a (null, ApiError) pair without any request, while a missing account id or API observable ends
 * with onError(null).
 */
package app.bot.trade.exec;

import app.exchange.model.OrderInfo;
import exchange.api.response.OrderHistoryResponse;
import app.common.error.ApiError;
import app.purchase.orders.AppSettings;

import androidx.core.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import rx.Subscriber;

class OpenOrdersSource implements rx.Observable.OnSubscribe<Pair<ArrayList<OrderInfo>, ApiError>> {
    final ExchangeManager exchange;
    /**
     * When true, no symbol parameter is sent, so both this request and the later algo-orders
     * request cover every symbol.
     */
    final boolean allSymbols;
    final String baseSymbol;
    final String quoteSymbol;
    OpenOrdersSource(ExchangeManager manager, String baseSymbol, String quoteSymbol, boolean allSymbols) {
        this.exchange = manager;
        this.allSymbols = allSymbols;
        this.baseSymbol = baseSymbol;
        this.quoteSymbol = quoteSymbol;
    }

    @Override
    public void call(Subscriber<? super Pair<ArrayList<OrderInfo>, ApiError>> j)
    {
        String accessKey, secret, quote;
        accessKey = AppSettings.getInstance(exchange.context).getApiKey();
        secret = AppSettings.getInstance(exchange.context).getSecretKey();
        quote = AppSettings.getInstance(exchange.context).getPrimaryCurrency();


        // Both keys must be non-empty; otherwise no request is made and the fallback at the end
        // runs.
        if(accessKey != null && !accessKey.isEmpty() && secret != null && !secret.isEmpty())
        {
            // The account type comes from the alternative account when that setting is on, and
            // from the default one otherwise; it decides which stored account id must exist.
            int accountSource = 0;
            if(AppSettings.getInstance(exchange.context).useAlternativeAccount())
                accountSource = AppSettings.getInstance(exchange.context).getAlternativeAccountType();
            else
                accountSource = AppSettings.getInstance(exchange.context).getAccountType();


            String accountId = AppSettings.getInstance(exchange.context).getAccountId(accountSource);
            // With no stored account id, a refresh is started and this subscription fails at once
            // with onError(null) instead of waiting for the refresh.
            if(accountId.isEmpty())
            {
                exchange.refreshAccountIds(accountSource);
                j.onError(null);
                return;
            }

            SimpleDateFormat utcFormat;
            {
                TimeZone utcZone = TimeZone.getTimeZone("UTC");
                java.util.Calendar utcCal = Calendar.getInstance(utcZone);

                utcCal.setTime(new Date());
                Date utcDate = utcCal.getTime();
                // exchange.utcFormat is shared, so setting its time zone here changes it for every
                // other user of that formatter.
                utcFormat = exchange.utcFormat;
                utcFormat.setTimeZone(utcZone);

                String stringDate = utcFormat.format(utcDate);


                try
                {
                    // The timestamp is URL-encoded once, and the same text goes into both the
                    // signed string and the URL; if encoding fails, the raw text is used.
                    stringDate = URLEncoder.encode(stringDate, "utf-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The parameters stay in this fixed order with symbol last. The signed text and
                // the query string both reuse this one string, so any change must keep them
                // identical.
                String params = "AccessKeyId="+accessKey+"&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp="+stringDate;

                // The symbol filter is built from the base and quote pair plus the primary
                // currency, and is sent in lower case.
                String tmpSymbol = exchange.buildSymbolKey(baseSymbol, quoteSymbol, quote).toLowerCase();
                if(tmpSymbol != null && !tmpSymbol.isEmpty() && !allSymbols)
                    params += "&symbol="+tmpSymbol;


                // The signature covers method, host, path and query string
                String secretKey =  "GET\napi.huobi.pro\n/v1/order/openOrders\n"+params;
                String secretStr = ExchangeManager.hmacSha256(secretKey, secret);
                try
                {
                    // The signature is appended after the signed parameters and is not part of the
                    // text it signs.
                    secretStr = URLEncoder.encode(secretStr, "utf-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String auth = "https://api.huobi.pro/v1/order/openOrders?"+params+"&Signature="+secretStr;
                // The whole signed URL is passed to the API call; a null observable fails with
                // onError(null).
                rx.Observable<OrderHistoryResponse> call = exchange.getApi().getOrderHistory(auth);
                if(call != null)
                {
                    // The subscriber gets the quote and both keys because it uses them to sign a
                    // second request, for algo orders.
                    call.subscribe(new OpenOrdersSubscriber(this, j, quote, accessKey, secret));
                }
                else
                {
                    j.onError(null);
                }
            }
            return;
        }

        // Without keys, the result is a (null, ApiError) pair with no code, followed by
        // completion.
        ApiError error = new ApiError();
        j.onNext((new Pair<ArrayList<OrderInfo>, ApiError>(null, error)));
        j.onCompleted();
    }
}
