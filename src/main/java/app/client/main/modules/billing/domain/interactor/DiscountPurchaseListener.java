package app.client.main.modules.billing.domain.interactor;

import app.common.error.ApiError;

/**
 * Result of the discount purchase flow: an error (or null) and the Play billing response code.
 */
public interface DiscountPurchaseListener {
    void onPurchaseResult(ApiError error, int resultCode);
}
