/*
 * Completes a sell order's result from the fetched order detail and delivers it downstream. It
 * works entirely through the owning SellOrderResultSubscriber's result, label and subscriber. Each
 * onNext or onError call emits once and then completes.
 */
package app.bot.trade.exec;

import app.exchange.model.OrderDetail;
import app.common.error.ApiError;

import rx.Subscriber;

class SellOrderUpdateSubscriber extends Subscriber<androidx.core.util.Pair<OrderDetail, ApiError>> {

    private final SellOrderResultSubscriber owner;

    SellOrderUpdateSubscriber(SellOrderResultSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        // A failed detail fetch still reports the placed order, with its preloaded values and no
        // error.
        owner.result.setLabel(owner.pendingTag);
        owner.result.setError(null);

        owner.subscriber.onNext(owner.result);
        owner.subscriber.onCompleted();
    }

    @Override
    public void onNext(androidx.core.util.Pair<OrderDetail, ApiError> value) {

        if (value != null && value.first != null) {

            // copy execution details
            owner.result.setAmount(value.first.getExecutedAmount());
            // The average price is copied as reported, with no fallback to the order's own price.
            owner.result.setPrice(value.first.getAveragePrice());

            owner.result.setFee(value.first.getFee());
            owner.result.setFeeAsset(value.first.getFeeAsset());
            owner.result.setOrderStatus(value.first.getOrderStatus());

            // Filled is set only when the order is neither open nor partially filled; otherwise it
            // keeps its earlier value.
            if (!value.first.isOpen() && !value.first.isPartiallyFilled()) {
                owner.result.setFilled(true);
            }

            owner.result.setLabel(owner.pendingTag);
            owner.result.setError(null);

            owner.subscriber.onNext(owner.result);
            owner.subscriber.onCompleted();

            return;
        }

        // Missing detail leaves the preloaded values in place and reports no error.
        owner.result.setLabel(owner.pendingTag);
        owner.result.setError(null);

        owner.subscriber.onNext(owner.result);
        owner.subscriber.onCompleted();
    }
}
