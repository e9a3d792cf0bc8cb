/*
 * A callback that receives the outcome of a position mode change as an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface PositionModeCallback {
    void onResult(ApiError error);
}
