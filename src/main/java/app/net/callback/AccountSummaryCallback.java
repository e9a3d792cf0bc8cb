/*
 * A callback that delivers a boolean account summary result together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface AccountSummaryCallback {
    void onResult(boolean result, ApiError error);
}
