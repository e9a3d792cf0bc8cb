/*
 * Same shape: onResult receives just an ApiError and no payload.
 */
package app.trading.client.core.exchange.futures.api;

import app.common.error.ApiError;

public interface LocationCallback {
    void onResult(ApiError error);
}
