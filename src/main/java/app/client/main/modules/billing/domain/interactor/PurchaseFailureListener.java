package app.client.main.modules.billing.domain.interactor;

import app.common.error.ApiError;

/**
 * Told when a pump / RenteNix bot purchase update from Play failed.
 */
public interface PurchaseFailureListener {
    void onPurchaseFailed(ApiError error);
}
