/*
 * A callback for a cancel outcome: either an ApiError, or a BrokerOrderInfo through
 * onBrokerResult.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.BrokerOrderInfo;

public interface OrderCancelCallback {
    void onResult(ApiError error);
    void onBrokerResult(BrokerOrderInfo info);
}
