package app.client.main.modules.billing.domain.interactor;

import app.common.error.ApiError;

/**
 * Result of signing in with email and password; error is null on success.
 */
public interface LoginListener {
    void onLoginResult(ApiError error);
}
