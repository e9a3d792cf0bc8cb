/*
 * A callback with two entry points: an OrderInfo2 plus an ApiError, or a BrokerOrderInfo passed on
 * its own.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OrderInfo2;

public interface PlaceOrderCallback {
    void onResult(OrderInfo2 result, ApiError error);
    void onBrokerResult(BrokerOrderInfo info);
}
