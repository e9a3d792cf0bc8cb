/*
 * A callback that delivers a filtered list of MarketEntry objects together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.MarketEntry;
import java.util.ArrayList;

public interface MarketsFilterCallback {
    void onResult(ArrayList<MarketEntry> entries, ApiError error);
}
