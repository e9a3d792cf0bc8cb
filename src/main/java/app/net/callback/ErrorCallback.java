/*
 * A callback whose only argument is an ApiError describing the outcome.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface ErrorCallback {
    void onResult(ApiError error);
}
