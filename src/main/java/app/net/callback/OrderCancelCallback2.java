/*
 * A callback that delivers whether the order was filled, together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface OrderCancelCallback2 {
    void onResult(boolean filled, ApiError error);
}
