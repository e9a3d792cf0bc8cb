/*
 * Callback that receives a list of PortfolioSnapshot values together with an ApiError.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.exchange.model.PortfolioSnapshot;
import java.util.ArrayList;

public interface WalletHistoryCallback {
    void onResult(ArrayList<PortfolioSnapshot> history, ApiError error);
}
