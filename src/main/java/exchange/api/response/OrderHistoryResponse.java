/*
 * Maps an order history reply, one OrderHistoryItem per element of the data array, using
 * hyphenated JSON keys. Ids and created-at are numbers, while amount, price, stop price and fill
 * figures stay strings for the caller to parse.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class OrderHistoryResponse extends ApiResponse {
    @SerializedName("data")
    ArrayList<OrderHistoryItem> data;

    public ArrayList<OrderHistoryItem> getData() {
        return data;
    }

    public class OrderHistoryItem {

        @SerializedName("id")
        long id;

        @SerializedName("symbol")
        String symbol;

        /**
         * Held as an int, unlike the long id above. account-id, source, filled-cash-amount,
         * filled-fees and state are read but have no getters.
         */
        @SerializedName("account-id")
        int accountId;

        @SerializedName("amount")
        String amount;

        @SerializedName("price")
        String price;

        @SerializedName("created-at")
        long createdAt;

        @SerializedName("stop-price")
        String stopPrice;

        @SerializedName("source")
        String source;

        @SerializedName("client-order-id")
        String clientOrderId;

        @SerializedName("type")
        String type;

        @SerializedName("filled-amount")
        String filledAmount;

        @SerializedName("filled-cash-amount")
        String filledCashAmount;

        @SerializedName("filled-fees")
        String filledFees;

        @SerializedName("state")
        String state;

        public String getAmount() {
            return amount;
        }

        /**
         * Null when client-order-id is missing from the item.
         */
        public String getClientOrderId() {
            return clientOrderId;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getFilledAmount() {
            return filledAmount;
        }

        /**
         * Returns 0 when the id key is absent, since a missing key leaves the primitive at its
         * default.
         */
        public long getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getStopPrice() {
            return stopPrice;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getType() {
            return type;
        }
    }
}
