/*
 * A callback reporting whether an order was found and filled, its price, amount, symbol and error.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface OrderFilledCallback {
    void onResult(boolean found, double price, double amount, boolean filled, String symbol, ApiError error);
}
