/*
 * Receives the loaded rate map, with an ApiError when no map arrived.
 */
package app.rates.callback;

import app.common.error.ApiError;
import app.rates.model.CurrencyRate;

import java.util.TreeMap;

public interface RateCallback {
    void onRatesLoaded(final TreeMap<String, CurrencyRate> rates, final ApiError error);
}
