/*
 * Wraps a single ApiError as the held order; hasOrder reports whether one is set.
 */
package app.exchange.model;

import app.common.error.ApiError;

public class OrderHolder {

    public ApiError getOrder() {
        return order;
    }

    public boolean hasOrder() {
        return this.order != null;
    }

    public void setOrder(ApiError order) {
        this.order = order;
    }

    ApiError order;

}
