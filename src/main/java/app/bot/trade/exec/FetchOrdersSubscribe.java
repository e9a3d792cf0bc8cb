package app.bot.trade.exec;

import app.exchange.model.OrderInfo;
import app.exchange.model.OrderListResult;
import app.core.error.ApiError;

import java.util.ArrayList;

import n.j_2;

/**
 * Looks up orders with getMatchOrders and cancels them using the account, symbol and trade type
 * given here.
 */
class FetchOrdersSubscribe implements n.d_2.a_2<OrderListResult> {
    final ExchangeManager exchangeManager;
    final String accessKey;
    final String secretKey;
    final String accountId;
    final String symbol;
    final String baseCurrency;
    final String quoteCurrency;
    final String tradeType;

    FetchOrdersSubscribe(ExchangeManager manager, String ak, String sk, String accountId,
                         String symbol, String baseCurrency, String quoteCurrency, String tradeType) {
        this.exchangeManager = manager;
        this.accessKey = ak;
        this.secretKey = sk;
        this.accountId = accountId;
        this.symbol = symbol;
        this.baseCurrency = baseCurrency;
        this.quoteCurrency = quoteCurrency;
        this.tradeType = tradeType;
    }

    @Override
    public void f(final j_2<? super OrderListResult> subscriber) {
        n.d_2<c.h.k.d_2<ArrayList<OrderInfo>, ApiError>> ord = exchangeManager.getMatchOrders(accessKey, secretKey, true);
        // A null call goes to the subscriber through a(null) instead of producing a result.
        if (ord != null)
            ((n.d_2<c.h.k.d_2<ArrayList<OrderInfo>, ApiError>>) ord).B(new FetchOrdersCallback(this, subscriber));
        else
            subscriber.a(null);
    }
}
