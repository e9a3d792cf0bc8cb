package app.exchange.model;

import app.common.error.ApiError;

/** Result of cancelling all orders of a market. */
public class OrderOutcome {
    ApiError error;

    public ApiError getError() {
        return error;
    }
}
