/*
 * Callback that receives a list of Double values, with no error argument.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import java.util.ArrayList;

public interface ConvertCallback {
    void onResult(ArrayList<Double> values);
}
