/*
 * A callback that receives the outcome of sending feedback as an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface FeedbackCallback {
    void onResult(ApiError error);
}
