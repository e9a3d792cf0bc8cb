/*
 * A callback that delivers a balance amount as a double, plus an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface BalanceCallback {
    void onResult(double amount, ApiError error);
}
