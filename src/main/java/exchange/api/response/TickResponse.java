package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

public class TickResponse extends ApiResponse {

    @c_2("tick")
    private Tick tick;

    public Tick getTick() {
        return tick;
    }


    /**
     * Held under "tick". bid and ask are lists, so getBid and getAsk may be null or empty.
     */
    public class Tick {
        @c_2("id")
        long id;

        @c_2("ts")
        long timestamp;

        @c_2("open")
        double open;

        @c_2("high")
        double high;

        @c_2("low")
        double low;

        @c_2("close")
        double close;

        /**
         * count, amount, id and timestamp have no getters.
         */
        @c_2("count")
        int count;

        @c_2("amount")
        double amount;

        @c_2("vol")
        double vol;

        @c_2("bid")
        ArrayList<Double> bid;

        @c_2("ask")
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
    }

}
