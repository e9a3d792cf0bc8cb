/*
 * One-method callback that reports a result with only an ApiError.
 */
package app.trading.client.core.exchange.futures.api;

import app.common.error.ApiError;

public interface FormCallback {
    void onResult(ApiError error);
}
