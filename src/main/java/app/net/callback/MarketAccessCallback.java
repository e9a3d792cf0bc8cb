/*
 * A callback that delivers a boolean market access result and an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface MarketAccessCallback {
    void onResult(boolean result, ApiError error);
}
