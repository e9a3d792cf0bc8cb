package app.exchange.model;

import app.common.error.ApiError;

/** Answer of the exchange to an order cancel. */
public class CancelResponse {
    ApiError error;

    public ApiError getError() {
        return error;
    }
}
