/*
 * A callback that delivers a list of ClosedPosition objects together with an ApiError.
 */
package app.net;

import app.common.error.ApiError;
import app.exchange.model.ClosedPosition;
import java.util.ArrayList;

public interface ClosedPositionsCallback {
    void onResult(ArrayList<ClosedPosition> positions, ApiError error);
}
