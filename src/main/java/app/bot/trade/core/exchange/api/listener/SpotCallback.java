/*
 * Callback that receives a SpotAccount together with an ApiError, through onResult.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.bot.trade.core.exchange.api.data.model.SpotAccount;

public interface SpotCallback {
    void onResult(SpotAccount account, ApiError error);
}
