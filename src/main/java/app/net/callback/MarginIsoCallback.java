/*
 * A callback that receives the outcome of an isolated-margin request as an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface MarginIsoCallback {
    void onResult(ApiError error);
}
