/*
 * A callback that delivers a list of TickerData objects together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.TickerData;
import java.util.ArrayList;

public interface ItemListCallback {
    void onResult(ArrayList<TickerData> tickers, ApiError error);
}
