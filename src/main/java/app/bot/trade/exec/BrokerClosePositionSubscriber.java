/*
 * Subscribing submits an order request for the given position through ExchangeManager. The request
 * runs on the io scheduler, and the response is handled on the main thread by CloseOrderCallback.
 * The fields stay available so that CloseOrderCallback and PositionCheckCallback can re-query
 * positions with the same exchange, broker, account and symbol filter, and so the error path can
 * reuse accountIndex.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.Order2;
import app.exchange.model.OrderResult;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class BrokerClosePositionSubscriber implements rx.Observable.OnSubscribe<OrderResult> {
    final BrokerOrderManager manager;
    final Order2 position;
    final String exchangeTag;
    final String brokerCode;
    final String accountType;
    final String symbolFilter;
    final int accountIndex;

    BrokerClosePositionSubscriber(BrokerOrderManager manager, Order2 position, String exchangeTag, String brokerCode,
                                   String accountType, String symbolFilter, int accountIndex) {
        this.manager = manager;
        this.position = position;
        this.exchangeTag = exchangeTag;
        this.brokerCode = brokerCode;
        this.accountType = accountType;
        this.symbolFilter = symbolFilter;
        this.accountIndex = accountIndex;
    }

    @Override
    public void call(Subscriber<? super OrderResult> subscriber) {
        // Every OrderResult this flow emits starts with this localized label as its message; later
        // steps overwrite it on success or on a still-open result.
        String closeLabel = this.manager.context.getString(R.string.close_position);

        ExchangeManager.getInstance(this.manager.context)
            .submitOrderRequest(this.position, this.exchangeTag, this.brokerCode, this.accountType, this.symbolFilter, this.accountIndex)
            .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new CloseOrderCallback(this, closeLabel, subscriber));
    }
}
