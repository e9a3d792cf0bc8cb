/*
 * A callback that delivers a ResultFlags for leverage info and an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.ResultFlags;

public interface LeverageInfoCallback {
    void onResult(ResultFlags result, ApiError error);
}
