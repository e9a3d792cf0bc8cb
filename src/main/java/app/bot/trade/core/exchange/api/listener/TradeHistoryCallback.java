/*
 * Callback that receives a list of OrderEvent values, with no error argument.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.exchange.model.OrderEvent;
import java.util.ArrayList;

public interface TradeHistoryCallback {
    void onResult(ArrayList<OrderEvent> trades);
}
