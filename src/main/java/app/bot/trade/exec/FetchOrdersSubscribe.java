/*
 * Starts the cancel-all-orders flow for one set of credentials: it fetches orders through
 * ExchangeManager.fetchOrdersByChannel and passes them to FetchOrdersCallback, which uses the
 * account, symbol, currencies and trade type held here to build each cancel request.
 */
package app.bot.trade.exec;

import app.exchange.model.OrderInfo;
import app.exchange.model.OrderListResult;
import app.common.error.ApiError;

import java.util.ArrayList;

import rx.Subscriber;

class FetchOrdersSubscribe implements rx.Observable.OnSubscribe<OrderListResult> {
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
    public void call(final Subscriber<? super OrderListResult> subscriber) {
        // The fetch observable is subscribed without a scheduler here, so it runs wherever
        // fetchOrdersByChannel sets up or on the calling thread.
        rx.Observable<androidx.core.util.Pair<ArrayList<OrderInfo>, ApiError>> ord = exchangeManager.fetchOrdersByChannel(accessKey, secretKey, true);
        // A null call goes to the subscriber through onError(null) instead of producing a result.
        if (ord != null)
            ((rx.Observable<androidx.core.util.Pair<ArrayList<OrderInfo>, ApiError>>) ord).subscribe(new FetchOrdersCallback(this, subscriber));
        else
            subscriber.onError(null);
    }
}
