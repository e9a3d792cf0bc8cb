/*
 * A callback that delivers a list of OpenPosition objects together with an ApiError.
 */
package app.net;

import app.common.error.ApiError;
import app.exchange.model.OpenPosition;
import java.util.ArrayList;

public interface OpenPositionsCallback {
    void onResult(ArrayList<OpenPosition> positions, ApiError error);
}
