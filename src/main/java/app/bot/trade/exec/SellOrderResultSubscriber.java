package app.bot.trade.exec;

import app.exchange.model.OrderPlacement;
import app.exchange.model.OrderResult;
import app.purchase.orders.AppSettings;
import app.network.model.ApiError;

import java.util.concurrent.TimeUnit;

import n.j_2;

import rx.schedulers.Schedulers;

/**
 * Handles the placement response. On success it looks up the placed order's detail. Otherwise it
 * ends with the error.
 */
class SellOrderResultSubscriber extends j_2<c.h.k.d_2<OrderPlacement, ApiError>> {

    final SellOrderOnSubscribe owner;
    final OrderResult result;
    final j_2 subscriber;
    final String pendingTag;

    SellOrderResultSubscriber(SellOrderOnSubscribe owner, OrderResult orderResult,
                              j_2 subscriber, String orderLabel) {

        this.owner = owner;
        this.result = orderResult;
        this.subscriber = subscriber;
        // This holds the order label built in SellOrderOnSubscribe, not that class's pendingTag.
        this.pendingTag = orderLabel;
    }

    @Override
    public void b() {

    }

    @Override
    public void a(Throwable e) {

        // The stream error becomes an empty ApiError, and no label is set on this path.
        ApiError apiError = new ApiError();
        result.setError(apiError);

        subscriber.g(result);
        subscriber.b();
    }

    @Override
    public void g(c.h.k.d_2<OrderPlacement, ApiError> value) {

        // A null response counts as an error. A response with neither data nor error ends with a
        // null error.
        ApiError apiError = value == null ? new ApiError() : value.b;
        if (apiError == null && value != null && value.a != null) {
            String orderId = value.a.getOrderId();
            final String tradingPassword = AppSettings.getInstance(owner.manager.context).getTradingPassword();
            // The sell lookup passes false where the buy lookup passes true.
            ExchangeManager.getInstance(owner.manager.context).fetchOrderDetail(owner.baseAsset, owner.quoteAsset, orderId, false, tradingPassword,
                    owner.clientId, owner.memo, owner.source, owner.origin)
                    .F(Schedulers.io())
                    .u(n.l.b.a_2.b())
                    // wait briefly before querying the placed order
                    .i(250, TimeUnit.MILLISECONDS)
                    .B(new SellOrderUpdateSubscriber(this));

            return;
        }

        result.setLabel(pendingTag);
        result.setError(apiError);

        subscriber.g(result);
        subscriber.b();
    }
}
