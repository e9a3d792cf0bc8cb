/*
 * Holds a list of per-symbol tickers from the data array. Each Ticker carries its symbol with
 * numeric prices, sizes and counts.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TickerResponse extends ApiResponse {

    @SerializedName("data")
    private ArrayList<Ticker> data;

    /**
     * Null when data is missing; otherwise the list comes back in the order the JSON gives it.
     */
    public ArrayList<Ticker> getData() {
        return data;
    }

    public class Ticker {
        @SerializedName("symbol")
        String symbol;

        @SerializedName("open")
        double open;

        @SerializedName("high")
        double high;

        @SerializedName("low")
        double low;

        @SerializedName("close")
        double close;

        /**
         * count, amount, bidSize and askSize are read but have no getters.
         */
        @SerializedName("count")
        int count;

        @SerializedName("amount")
        double amount;

        @SerializedName("vol")
        double vol;

        /**
         * bid and ask are single doubles, read as 0 when their keys are absent.
         */
        @SerializedName("bid")
        double bid;

        @SerializedName("bidSize")
        double bidSize;

        @SerializedName("ask")
        double ask;

        @SerializedName("askSize")
        double askSize;

        public double getAsk() {
            return ask;
        }

        public double getBid() {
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

        /**
         * getSymbol is the only way to tell tickers apart, since the list is not indexed by
         * symbol.
         */
        public String getSymbol() {
            return symbol;
        }

        public double getVol() {
            return vol;
        }
    }
}
