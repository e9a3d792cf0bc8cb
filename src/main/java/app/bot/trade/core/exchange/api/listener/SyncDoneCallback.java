/*
 * Callback with no arguments, called through its onDone method.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;

public interface SyncDoneCallback {
    void onDone();
}
