/*
 * A callback that receives the outcome of a leverage change as an ApiError.
 */
package app.net;

import app.common.error.ApiError;

public interface LeverageCallback {
    void onResult(ApiError error);
}
