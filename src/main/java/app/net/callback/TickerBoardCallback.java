/*
 * A callback that delivers a boolean validity flag together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface TickerBoardCallback {
    void onResult(boolean valid, ApiError error);
}
