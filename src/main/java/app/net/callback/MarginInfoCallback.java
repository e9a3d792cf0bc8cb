/*
 * A callback that delivers a Price for margin info together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.Price;

public interface MarginInfoCallback {
    void onResult(Price price, ApiError error);
}
