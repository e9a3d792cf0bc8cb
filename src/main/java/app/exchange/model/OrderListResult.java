package app.exchange.model;

import app.common.error.ApiError;

/** Result of cancelling a list of orders. */
public class OrderListResult {
    ApiError error;

    public void setError(ApiError error) {
        this.error = error;
    }
}
