/*
 * A callback that receives the outcome of a partial close as an ApiError.
 */
package app.net;

import app.common.error.ApiError;

public interface PartialCloseCallback {
    void onResult(ApiError error);
}
