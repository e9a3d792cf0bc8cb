/*
 * A callback that delivers a boolean futures access result and an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface FuturesAccessCallback {
    void onResult(boolean result, ApiError error);
}
