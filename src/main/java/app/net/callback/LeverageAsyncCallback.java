/*
 * A callback that receives the outcome of an asynchronous leverage request as an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface LeverageAsyncCallback {
    void onResult(ApiError error);
}
