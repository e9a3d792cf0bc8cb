/*
 * A callback that delivers a ResultFlags for futures history and an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.ResultFlags;

public interface FuturesHistoryCallback {
    void onResult(ResultFlags result, ApiError error);
}
