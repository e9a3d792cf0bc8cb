/*
 * A callback that delivers a list of Order objects together with an ApiError.
 */
package app.net;

import app.common.error.ApiError;
import app.exchange.model.Order;
import java.util.ArrayList;

public interface OrdersCallback2 {
    void onResult(ArrayList<Order> orders, ApiError error);
}
