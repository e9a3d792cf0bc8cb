package app.crypto.market.core.billing.play.callback;

import app.common.error.ApiError;

/** Told when a billing client's connection attempt ends; error is null when it is connected. */
public interface BillingStartCallback {
    void onStart(ApiError error);
}
