/*
 * Hands back loaded candles together with the error, if any.
 */
package app.candles;

import app.common.error.ApiError;
import app.exchange.model.Candle;

import java.util.ArrayList;

public interface CandleCallback {
    void onResult(ArrayList<Candle> candles, ApiError error);
}
