/*
 * Maps a two-level trade reply: data is a list of TradeBatch objects, and each batch has its own
 * data list of TradeRecord trades. Callers walk getData and then getTrades to reach individual
 * prices, amounts and directions.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class TradeResponse extends ApiResponse {

    @SerializedName("data")
    private ArrayList<TradeBatch> data;

    public ArrayList<TradeBatch> getData() {
        return data;
    }


    public static class TradeBatch {
        @SerializedName("id")
        long id;

        @SerializedName("ts")
        long timestamp;

        @SerializedName("data")
        ArrayList<TradeRecord> trades;

        public ArrayList<TradeRecord> getTrades() {
            return trades;
        }
    }

    public static class TradeRecord {
        /**
         * The trade id is read as a string, while the batch id is a long; neither id has a getter.
         */
        @SerializedName("id")
        String id;

        @SerializedName("ts")
        long timestamp;

        @SerializedName("amount")
        double amount;

        @SerializedName("price")
        double price;

        @SerializedName("direction")
        String direction;

        public double getAmount() {
            return amount;
        }

        public String getDirection() {
            return direction;
        }

        public double getPrice() {
            return price;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
