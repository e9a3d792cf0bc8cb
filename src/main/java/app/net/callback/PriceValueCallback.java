/*
 * A callback that delivers a single price as a double alongside an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface PriceValueCallback {
    void onResult(double price, ApiError error);
}
