package app.trading.mobile.modules.billing.inapp.callbacks;

import app.common.error.ApiError;

/** Result of a purchase: error is null when the purchase was verified and registered. */
public interface PurchaseCallback {
    void onPurchaseResult(ApiError error);

    /** Play's purchase screen was opened. */
    void onBillingFlowStarted();
}
