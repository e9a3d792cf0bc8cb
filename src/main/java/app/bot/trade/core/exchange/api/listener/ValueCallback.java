/*
 * Callback that receives an AccountInfo together with an ApiError.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.exchange.model.AccountInfo;

public interface ValueCallback {
    void onResult(AccountInfo account, ApiError error);
}
