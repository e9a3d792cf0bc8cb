/*
 * A callback that receives only a boolean status, with no error argument.
 */
package app.net.callback;

import app.common.error.ApiError;

public interface MarginChangeCallback {
    void onResult(boolean status);
}
