/*
 * A callback that receives the outcome of closing positions as an ApiError.
 */
package app.net;

import app.common.error.ApiError;

public interface ClosePositionsCallback {
    void onResult(ApiError error);
}
