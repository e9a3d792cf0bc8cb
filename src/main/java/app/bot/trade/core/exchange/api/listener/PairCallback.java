/*
 * Callback that receives a PortfolioSnapshot together with an ApiError.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.exchange.model.PortfolioSnapshot;

public interface PairCallback {
    void onResult(PortfolioSnapshot snapshot, ApiError error);
}
