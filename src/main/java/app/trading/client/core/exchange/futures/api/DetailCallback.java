/*
 * Single-method callback that delivers an OrderPage and an ApiError together.
 */
package app.trading.client.core.exchange.futures.api;

import app.common.error.ApiError;
import app.exchange.model.OrderPage;

public interface DetailCallback {
    void onResult(OrderPage page, ApiError error);
}
