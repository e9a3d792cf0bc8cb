/*
 * Callback that receives only an ApiError, through its onResult method.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;

public interface TradeSyncCallback {
    void onResult(ApiError error);
}
