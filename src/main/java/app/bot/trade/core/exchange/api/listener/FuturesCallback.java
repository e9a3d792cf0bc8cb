/*
 * Callback that receives a MarginAccount together with an ApiError.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.exchange.model.MarginAccount;

public interface FuturesCallback {
    void onResult(MarginAccount account, ApiError error);
}
