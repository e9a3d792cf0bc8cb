/*
 * Callback that receives a MarginAccount2 together with an ApiError.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.exchange.model.MarginAccount2;

public interface AccountCallback {
    void onResult(MarginAccount2 account, ApiError error);
}
