/*
 * A callback that delivers MarketInfo lists grouped under string keys in a map, plus an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.MarketInfo;
import java.util.ArrayList;
import java.util.Map;

public interface MarketsCallback {
    void onResult(Map<String, ArrayList<MarketInfo>> markets, ApiError error);
}
