/*
 * A callback with two entry points: an OrderPlacement plus an ApiError, or a BrokerOrderInfo
 * passed on its own.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OrderPlacement;

public interface OrderPlacedCallback {
    void onResult(OrderPlacement result, ApiError error);
    void onBrokerResult(BrokerOrderInfo info);
}
