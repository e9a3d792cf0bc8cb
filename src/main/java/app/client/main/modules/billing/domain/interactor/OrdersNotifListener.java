package app.client.main.modules.billing.domain.interactor;

import app.common.error.ApiError;

/**
 * Told when an orders-notifications purchase was cancelled on Play.
 */
public interface OrdersNotifListener {
    void onPurchaseCanceled(ApiError error);
}
