package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

public class KlineResponse extends ApiResponse {

    @c_2("data")
    private ArrayList<Kline> data;

    public ArrayList<Kline> getData() {
        return data;
    }


    /**
     * One candle. Only open, high, low, close, id and vol have getters; amount and count are held
     * but unread.
     */
    public class Kline {
        @c_2("id")
        long id;

        @c_2("open")
        double open;

        @c_2("close")
        double close;

        @c_2("low")
        double low;

        @c_2("high")
        double high;

        @c_2("amount")
        double amount;

        @c_2("vol")
        double vol;

        /**
         * count is a double here, while TickerResponse and TickResponse hold it as an int.
         */
        @c_2("count")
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
