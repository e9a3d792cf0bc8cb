/*
 * Places one buy order when subscribed and reports its outcome as a single OrderResult. The result
 * starts out holding the requested price, amount and order type. The entry request runs on the io
 * scheduler and its response is delivered on the Android main thread. BuyOrderResultSubscriber
 * then either reports a placement error or goes on to fetch the order's fill details.
 */
package app.bot.trade.exec;

import app.exchange.model.OrderResult;

import java.util.HashMap;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class BuyOrderOnSubscribe implements rx.Observable.OnSubscribe<OrderResult> {

    /**
     * These fields are package-visible because the result subscribers read the manager, the assets
     * and the request metadata back through their owner.
     */
    final BrokerOrderManager manager;
    final String baseAsset;
    final String quoteAsset;
    final double price;
    final double amount;
    final String orderType;
    final boolean reduceOnly;
    final String pendingTag;
    final HashMap params;
    final String clientId;
    final String memo;
    final String source;
    final String origin;
    final int retryCount;

    BuyOrderOnSubscribe(BrokerOrderManager manager, String baseAsset, String quoteAsset,
                        double price, double amount, String orderType, boolean reduceOnly,
                        String pendingTag, HashMap params, String clientId, String memo, String source,
                        String origin, int retryCount) {

        this.manager = manager;
        this.baseAsset = baseAsset;
        this.quoteAsset = quoteAsset;
        this.price = price;
        this.amount = amount;
        this.orderType = orderType;
        this.reduceOnly = reduceOnly;
        this.pendingTag = pendingTag;
        this.params = params;
        this.clientId = clientId;
        this.memo = memo;
        this.source = source;
        this.origin = origin;
        this.retryCount = retryCount;
    }

    @Override
    public void call(final Subscriber<? super OrderResult> subscriber) {

        // Example: baseAsset BTC, quoteAsset USDT, price 100 and amount 2 give "BuyOrder: BTC-USDT
        // P: 100.0 U: 2.0". This label goes to the result subscriber and is separate from the
        // pendingTag sent with the request.
        String orderLabel = "BuyOrder: " + baseAsset + "-" + quoteAsset + " P: " + price + " U: " + amount;

        // The result is preloaded, so a result reported without fill details still carries the
        // requested values.
        final OrderResult orderResult = new OrderResult();
        orderResult.setPrice(price);
        orderResult.setAmount(amount);
        orderResult.setOrderType(orderType);

        ExchangeManager.getInstance(manager.context).createOrderEntryRequest(baseAsset, quoteAsset, amount, price, reduceOnly, orderType, pendingTag, params, clientId, memo, source, origin, retryCount)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BuyOrderResultSubscriber(this, orderResult, subscriber, orderLabel));
    }
}
