package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

public class TradeResponse extends ApiResponse {

    @c_2("data")
    private ArrayList<TradeBatch> data;

    public ArrayList<TradeBatch> getData() {
        return data;
    }


    /**
     * A batch groups trades under its own id and ts. getTrades may return null.
     */
    public static class TradeBatch {
        @c_2("id")
        long id;

        @c_2("ts")
        long timestamp;

        @c_2("data")
        ArrayList<TradeRecord> trades;

        public ArrayList<TradeRecord> getTrades() {
            return trades;
        }
    }

    public static class TradeRecord {
        /**
         * Trade id is a string, unlike the numeric batch id.
         */
        @c_2("id")
        String id;

        @c_2("ts")
        long timestamp;

        @c_2("amount")
        double amount;

        @c_2("price")
        double price;

        /**
         * direction and id have no getters.
         */
        @c_2("direction")
        String direction;

        public double getAmount() {
            return amount;
        }

        public double getPrice() {
            return price;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
