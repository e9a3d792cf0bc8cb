package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

public class TickerResponse extends ApiResponse {

    @c_2("data")
    private ArrayList<Ticker> data;

    public ArrayList<Ticker> getData() {
        return data;
    }

    /**
     * One entry per symbol. Best bid and ask are single numbers here, while TickResponse gives
     * them as lists.
     */
    public class Ticker {
        @c_2("symbol")
        String symbol;

        @c_2("open")
        double open;

        @c_2("high")
        double high;

        @c_2("low")
        double low;

        @c_2("close")
        double close;

        @c_2("count")
        int count;

        @c_2("amount")
        double amount;

        @c_2("vol")
        double vol;

        @c_2("bid")
        double bid;

        /**
         * bidSize, askSize, count and amount are held with no getter.
         */
        @c_2("bidSize")
        double bidSize;

        @c_2("ask")
        double ask;

        @c_2("askSize")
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

        public String getSymbol() {
            return symbol;
        }

        public double getVol() {
            return vol;
        }
    }
}
