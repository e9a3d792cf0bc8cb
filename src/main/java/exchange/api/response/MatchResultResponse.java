/*
 * Holds the fills returned in the data array, one MatchResult per element. Ids and the creation
 * time are read as longs, while price, filled amount and fees are kept as the strings the JSON
 * carries, so callers parse them themselves.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class MatchResultResponse extends ApiResponse {

    @SerializedName("data")
    ArrayList<MatchResult> data;


    public ArrayList<MatchResult> getData() {
        return data;
    }

    public class MatchResult {

        @SerializedName("id")
        long id;

        @SerializedName("order-id")
        long orderId;

        @SerializedName("match-id")
        long matchId;

        @SerializedName("symbol")
        String symbol;

        @SerializedName("type")
        String type;

        @SerializedName("source")
        String source;

        /**
         * Kept as a String rather than a number, so the text arrives exactly as sent and the
         * caller chooses how to parse it.
         */
        @SerializedName("price")
        String price;

        @SerializedName("filled-amount")
        String filledAmount;

        @SerializedName("filled-fees")
        String filledFees;

        /**
         * id, match-id and source have no getters.
         */
        @SerializedName("created-at")
        long createdAt;

        /**
         * Returns 0 when created-at is absent, since the field is a primitive long.
         */
        public long getCreatedAt() {
            return createdAt;
        }

        public String getFilledAmount() {
            return filledAmount;
        }

        public String getFilledFees() {
            return filledFees;
        }

        public long getOrderId() {
            return orderId;
        }

        public String getPrice() {
            return price;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getType() {
            return type;
        }

    }
}
