/*
 * A callback that delivers a list of OrderInfo objects together with an ApiError.
 */
package app.net;

import app.common.error.ApiError;
import app.exchange.model.OrderInfo;
import java.util.ArrayList;

public interface OrdersCallback {
    void onResult(ArrayList<OrderInfo> orders, ApiError error);
}
