/*
 * Callback that receives a PriceSnapshot together with an ApiError.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.exchange.model.PriceSnapshot;

public interface TickerCallback {
    void onResult(PriceSnapshot ticker, ApiError error);
}
