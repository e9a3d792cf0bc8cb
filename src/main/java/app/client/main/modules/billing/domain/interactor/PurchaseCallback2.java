package app.client.main.modules.billing.domain.interactor;

import app.common.error.ApiError;

/**
 * Result of a Play purchase flow: an error (or null) and the Play billing response code.
 */
public interface PurchaseCallback2 {
    void onPurchaseResult(ApiError error, int resultCode);
}
