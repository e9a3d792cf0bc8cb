/*
 * Handles the placement response of a buy order. A response with no error and with order info
 * leads to a delayed order-detail fetch, and BuyOrderUpdateSubscriber reports the outcome of that
 * fetch. Every other response is reported here: the result is labelled, carries the response's
 * error (or a new ApiError when the response is null), and the downstream subscriber is completed.
 */
package app.bot.trade.exec;

import app.exchange.model.OrderInfo2;
import app.exchange.model.OrderResult;
import app.purchase.orders.AppSettings;
import app.common.error.ApiError;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class BuyOrderResultSubscriber extends Subscriber<androidx.core.util.Pair<OrderInfo2, ApiError>> {

    final BuyOrderOnSubscribe owner;
    final OrderResult result;
    final Subscriber subscriber;
    /**
     * This holds the order label built by BuyOrderOnSubscribe, not that class's pendingTag field.
     */
    final String pendingTag;

    BuyOrderResultSubscriber(BuyOrderOnSubscribe owner, OrderResult orderResult,
                             Subscriber subscriber, String orderLabel) {

        this.owner = owner;
        this.result = orderResult;
        this.subscriber = subscriber;
        this.pendingTag = orderLabel;
    }

    /**
     * Left empty because the downstream is completed from onNext, from onError or by the update
     * subscriber.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        // A failed request is reported with an empty ApiError and, unlike the onNext paths,
        // without a label.
        ApiError apiError = new ApiError();
        result.setError(apiError);

        subscriber.onNext(result);
        subscriber.onCompleted();
    }

    @Override
    public void onNext(androidx.core.util.Pair<OrderInfo2, ApiError> value) {

        // A null response counts as an error. A response with no error but no order info falls
        // through with a null error.
        ApiError apiError = value == null ? new ApiError() : value.second;
        if (apiError == null && value != null && value.first != null) {
            String orderId = value.first.getOrderId();
            final String tradingPassword = AppSettings.getInstance(owner.manager.context).getTradingPassword();
            // From here the downstream result is delivered by BuyOrderUpdateSubscriber, which
            // reaches this object's result, label and subscriber. The true flag differs from the
            // sell path, which passes false.
            ExchangeManager.getInstance(owner.manager.context).fetchOrderDetail(owner.baseAsset, owner.quoteAsset, orderId, true, tradingPassword,
                    owner.clientId, owner.memo, owner.source, owner.origin)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    // wait briefly before querying the placed order
                    .delaySubscription(250, TimeUnit.MILLISECONDS)
                    .subscribe(new BuyOrderUpdateSubscriber(this));

            return;
        }

        result.setLabel(pendingTag);
        result.setError(apiError);

        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
