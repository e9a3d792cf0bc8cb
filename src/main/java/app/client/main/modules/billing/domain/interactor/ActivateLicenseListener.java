package app.client.main.modules.billing.domain.interactor;

import app.common.error.ApiError;

/**
 * Result of activating a licence key; error is null on success.
 */
public interface ActivateLicenseListener {
    void onActivationResult(ApiError error);
}
