package app.client.main.modules.billing.domain.interactor;

import app.common.error.ApiError;

/**
 * Told when an orders-notifications v2 purchase update from Play was rejected.
 */
public interface OrdersNotifV2Callback {
    void onPurchaseRejected(ApiError error);
}
