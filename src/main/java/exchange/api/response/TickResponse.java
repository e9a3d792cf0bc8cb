/*
 * Maps a reply whose tick object carries one market summary: open, high, low, close, amount and
 * volume as doubles, plus bid and ask as lists of doubles.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TickResponse extends ApiResponse {

    @SerializedName("tick")
    private Tick tick;

    /**
     * Null when the reply has no tick object, so callers must check before reading prices.
     */
    public Tick getTick() {
        return tick;
    }


    public class Tick {
        @SerializedName("id")
        long id;

        /**
         * This ts sits inside tick and is distinct from the top-level ts in ApiResponse.
         */
        @SerializedName("ts")
        long timestamp;

        @SerializedName("open")
        double open;

        @SerializedName("high")
        double high;

        @SerializedName("low")
        double low;

        @SerializedName("close")
        double close;

        /**
         * count, id and timestamp have no getters.
         */
        @SerializedName("count")
        int count;

        @SerializedName("amount")
        double amount;

        @SerializedName("vol")
        double vol;

        /**
         * bid and ask are lists here, whereas Ticker in TickerResponse holds them as single
         * doubles.
         */
        @SerializedName("bid")
        ArrayList<Double> bid;

        @SerializedName("ask")
        ArrayList<Double> ask;

        public ArrayList<Double> getAsk() {
            return ask;
        }

        public ArrayList<Double> getBid() {
            return bid;
        }

        public double getClose() {
            return close;
        }

        public double getHigh() {
            return high;
        }

        public double getLow() {
            return low;
        }

        public double getOpen() {
            return open;
        }

        public double getVol() {
            return vol;
        }

        public double getAmount() {
            return amount;
        }
    }

}
