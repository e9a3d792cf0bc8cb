package app.bot.trade.exec;

import app.common.error.ApiError;
import app.exchange.model.Balance;
import exchange.api.response.TradeResponse;

import java.util.ArrayList;

import n.j_2;

class TradeHistoryFetcher implements n.d_2.a_2<c.h.k.d_2<ArrayList<Balance>, ApiError>> {

    final ExchangeManager exchangeManager;
    final String base;
    final String quote;

    TradeHistoryFetcher(ExchangeManager exchangeManager, String base, String quote) {
        this.exchangeManager = exchangeManager;
        this.base = base;
        this.quote = quote;
    }

    @Override
    public void f(final j_2<? super c.h.k.d_2<ArrayList<Balance>, ApiError>> subscriber) {
        String path = "/market/history/trade";
        // "%1$s" stays literal until String.format below fills in the symbol.
        String params = "?symbol=" + "%1$s&size=100";
        String url = "https://" + "api.huobi.pro" + path + params;

        // Symbol is base then quote in lower case: BTC and USDT give "btcusdt". This public
        // endpoint is unsigned.
        url = String.format(url, base.toLowerCase() + quote.toLowerCase());

        n.d_2<TradeResponse> restCall = exchangeManager.getApi().getTradeHistory(url);

        if (restCall != null) {
            restCall
                    .B(new TradeHistoryCallback(this, subscriber));
        } else {
            subscriber.a(null);
            subscriber.b();
        }
    }
}
