/*
 * A callback that delivers a list of OrderEntry objects together with an ApiError.
 */
package app.net.callback;

import app.common.error.ApiError;
import app.exchange.model.OrderEntry;
import java.util.ArrayList;

public interface SymbolListCallback {
    void onResult(ArrayList<OrderEntry> entries, ApiError error);
}
