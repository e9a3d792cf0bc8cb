/*
 * Callback that receives CurrencyRate values in a TreeMap keyed by String, with an ApiError.
 */
package app.bot.trade.core.exchange.api.listener;

import app.common.error.ApiError;
import app.rates.model.CurrencyRate;
import java.util.TreeMap;

public interface RatesCallback {
    void onResult(TreeMap<String, CurrencyRate> rates, ApiError error);
}
