package app.trading.mobile.modules.billing.inapp.callbacks;

import app.common.error.ApiError;

/** Told when connecting the billing client ends; error is null when it is connected. */
public interface ConnectCallback {
    void onConnectionResult(ApiError error);
}
