package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.OrderInfo2;
import app.exchange.model.OrderResult;

/** Result of placing an order from the order form: the created order, or the broker's order result. */
public interface OrderCreateCallback {
    void onResult(OrderInfo2 order, ApiError error);

    void onOrderResult(OrderResult result);
}
