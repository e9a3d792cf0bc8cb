/*
 * A callback that receives the outcome of replacing an order as an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface ReplaceOrderCallback {
    void onResult(ApiError error);
}
