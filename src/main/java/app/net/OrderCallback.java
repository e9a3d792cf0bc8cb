/*
 * A callback with two entry points: a FeatureToggle result plus an ApiError, or a BrokerOrderInfo
 * passed on its own.
 */
package app.net;

import app.common.error.ApiError;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.FeatureToggle;

public interface OrderCallback {
    void onResult(FeatureToggle result, ApiError error);
    void onBrokerResult(BrokerOrderInfo info);
}
