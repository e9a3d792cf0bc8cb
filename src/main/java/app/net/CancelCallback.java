/*
 * A callback that receives the outcome of a cancel as a single ApiError.
 */
package app.net;

import app.common.error.ApiError;

public interface CancelCallback {
    void onResult(ApiError error);
}
