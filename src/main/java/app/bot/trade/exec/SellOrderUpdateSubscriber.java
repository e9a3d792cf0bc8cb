package app.bot.trade.exec;

import app.exchange.model.OrderDetail;
import app.network.model.ApiError;

import n.j_2;

/**
 * Copies execution details from the order lookup onto the result. The order is already placed, so
 * every path ends with a null error.
 */
class SellOrderUpdateSubscriber extends j_2<c.h.k.d_2<OrderDetail, ApiError>> {

    private final SellOrderResultSubscriber owner;

    SellOrderUpdateSubscriber(SellOrderResultSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void b() {

    }

    @Override
    public void a(Throwable e) {

        owner.result.setLabel(owner.pendingTag);
        owner.result.setError(null);

        owner.subscriber.g(owner.result);
        owner.subscriber.b();
    }

    @Override
    public void g(c.h.k.d_2<OrderDetail, ApiError> value) {

        if (value != null && value.a != null) {

            // copy execution details
            owner.result.setAmount(value.a.getExecutedAmount());
            // There is no fallback here, so an average price of 0 is copied as is.
            owner.result.setPrice(value.a.getAveragePrice());

            owner.result.setFee(value.a.getFee());
            owner.result.setFeeAsset(value.a.getFeeAsset());
            owner.result.setOrderStatus(value.a.getOrderStatus());

            // Filled is set only when the order is neither open nor partially filled.
            if (!value.a.isOpen() && !value.a.isPartiallyFilled()) {
                owner.result.setFilled(true);
            }

            owner.result.setLabel(owner.pendingTag);
            owner.result.setError(null);

            owner.subscriber.g(owner.result);
            owner.subscriber.b();

            return;
        }

        // Without detail, the result keeps the requested price and amount.
        owner.result.setLabel(owner.pendingTag);
        owner.result.setError(null);

        owner.subscriber.g(owner.result);
        owner.subscriber.b();
    }
}
