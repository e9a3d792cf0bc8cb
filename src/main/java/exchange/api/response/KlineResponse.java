/*
 * Maps a reply whose data array holds candles, one Kline per element, with prices and volumes read
 * as doubles and the id as a long. getData returns the list as parsed, or null when data is
 * missing.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class KlineResponse extends ApiResponse {

    @SerializedName("data")
    private ArrayList<Kline> data;

    public ArrayList<Kline> getData() {
        return data;
    }


    public class Kline {
        @SerializedName("id")
        long id;

        @SerializedName("open")
        double open;

        @SerializedName("close")
        double close;

        @SerializedName("low")
        double low;

        @SerializedName("high")
        double high;

        /**
         * amount and count have no getters. As with every primitive field here, a key absent from
         * the JSON leaves the field at 0.
         */
        @SerializedName("amount")
        double amount;

        @SerializedName("vol")
        double vol;

        @SerializedName("count")
        double count;

        public double getClose() {
            return close;
        }

        public double getHigh() {
            return high;
        }

        public long getId() {
            return id;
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
    }


}
