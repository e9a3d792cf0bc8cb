/*
 * Callback that receives a FuturesAccountDetail together with an ApiError, through onResult.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.exchange.model.FuturesAccountDetail;

public interface MarginCallback {
    void onResult(FuturesAccountDetail account, ApiError error);
}
