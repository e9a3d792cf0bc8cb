/*
 * Reads a depth reply whose tick object carries asks and bids, each a list of numeric lists.
 * getAsks and getBids pass through to the Depth inside tick and return null when the reply has no
 * tick, so callers must check before iterating.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class DepthResponse extends ApiResponse {

    @SerializedName("tick")
    private Depth tick;

    public ArrayList<ArrayList<Double>> getAsks() {
        return tick != null ?  tick.getAsks() : null;
    }

    public ArrayList<ArrayList<Double>> getBids() {
        return tick != null ?  tick.getBids() : null;
    }

    public Depth getTick() {
        return tick;
    }

    public static class Depth {
        @SerializedName("asks")
        ArrayList<ArrayList<Double>> asks;

        @SerializedName("bids")
        ArrayList<ArrayList<Double>> bids;

        public ArrayList<ArrayList<Double>> getAsks() {
            return asks;
        }

        public ArrayList<ArrayList<Double>> getBids() {
            return bids;
        }
    }
}
