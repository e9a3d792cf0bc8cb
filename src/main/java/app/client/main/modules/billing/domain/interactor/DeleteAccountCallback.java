package app.client.main.modules.billing.domain.interactor;

import app.common.error.ApiError;

/**
 * Result of an account request (creating the account); error is null on success.
 */
public interface DeleteAccountCallback {
    void onAccountResult(ApiError error);
}
