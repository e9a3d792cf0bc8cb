package app.exchange.model;

import app.common.error.ApiError;

/** Result of submitting a batch of orders. */
public class BatchOrderResult {
    ApiError error;

    public ApiError getError() {
        return error;
    }

    public void setError(ApiError error) {
        this.error = error;
    }
}
