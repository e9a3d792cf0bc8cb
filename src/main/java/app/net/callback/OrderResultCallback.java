/*
 * A callback that delivers an OrderDetail together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.OrderDetail;

public interface OrderResultCallback {
    void onResult(OrderDetail detail, ApiError error);
}
