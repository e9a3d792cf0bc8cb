/*
 * Requests public trade history for a base/quote pair with size=100 and passes the response to
 * TradeHistoryCallback; no key, secret or signature is involved.
 */
package app.bot.trade.exec;

import app.common.error.ApiError;
import app.exchange.model.Balance;
import exchange.api.response.TradeResponse;

import java.util.ArrayList;

import rx.Subscriber;

class TradeHistoryFetcher implements rx.Observable.OnSubscribe<androidx.core.util.Pair<ArrayList<Balance>, ApiError>> {

    final ExchangeManager exchangeManager;
    final String base;
    final String quote;

    TradeHistoryFetcher(ExchangeManager exchangeManager, String base, String quote) {
        this.exchangeManager = exchangeManager;
        this.base = base;
        this.quote = quote;
    }

    @Override
    public void call(final Subscriber<? super androidx.core.util.Pair<ArrayList<Balance>, ApiError>> subscriber) {
        String path = "/market/history/trade";
        String params = "?symbol=" + "%1$s&size=100";
        String url = "https://" + "api.huobi.pro" + path + params;

        // The symbol is the base and quote lowercased and joined, so BTC and USDT give btcusdt,
        // which fills the %1$s placeholder.
        url = String.format(url, base.toLowerCase() + quote.toLowerCase());

        rx.Observable<TradeResponse> restCall = exchangeManager.getApi().getTrades(url);

        // Unlike the other fetchers, no schedulers are set here, so the observable returned by
        // getTrades decides the threading.
        if (restCall != null) {
            restCall
                    .subscribe(new TradeHistoryCallback(this, subscriber));
        } else {
            subscriber.onError(null);
            subscriber.onCompleted();
        }
    }
}
