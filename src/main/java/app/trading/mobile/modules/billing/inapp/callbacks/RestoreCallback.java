package app.trading.mobile.modules.billing.inapp.callbacks;

import app.common.error.ApiError;

/** Told when restoring purchases ends; error is null on success. */
public interface RestoreCallback {
    void onRestoreFinished(ApiError error);
}
