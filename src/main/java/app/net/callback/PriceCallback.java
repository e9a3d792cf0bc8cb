/*
 * A callback that delivers a PriceSnapshot of a market together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.PriceSnapshot;

public interface PriceCallback {
    void onResult(PriceSnapshot snapshot, ApiError error);
}
