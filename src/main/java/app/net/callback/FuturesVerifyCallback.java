/*
 * A callback that receives the outcome of a futures verification as an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface FuturesVerifyCallback {
    void onResult(ApiError error);
}
