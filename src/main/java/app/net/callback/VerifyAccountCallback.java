/*
 * A callback that delivers whether an account is valid, together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface VerifyAccountCallback {
    void onResult(boolean valid, ApiError error);
}
