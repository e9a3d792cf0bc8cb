/*
 * A callback that delivers one TickerData for an order detail, plus an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.TickerData;

public interface OrderDetailCallback {
    void onResult(TickerData ticker, ApiError error);
}
