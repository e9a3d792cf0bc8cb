/*
 * A callback that delivers a boolean access result together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface AccessCallback {
    void onResult(boolean result, ApiError error);
}
