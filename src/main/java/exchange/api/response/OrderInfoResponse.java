/*
 * Reads a single order's record from the data object, mixing numeric ids and times with string
 * amounts and prices. The getters hand back fields as Gson filled them, and getOrderId maps to the
 * id key.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;

public class OrderInfoResponse extends ApiResponse {

    @SerializedName("data")
    OrderInfo data;

    public OrderInfo getData() {
        return data;
    }

    public class OrderInfo {
        @SerializedName("id")
        long id;

        @SerializedName("symbol")
        String symbol;

        /**
         * account-id has no getter, in addition to the fields listed further down.
         */
        @SerializedName("account-id")
        int accountId;

        @SerializedName("amount")
        String amount;

        @SerializedName("price")
        String price;

        @SerializedName("created-at")
        long createdAt;

        @SerializedName("type")
        String type;

        /**
         * These three fields are filled only from the keys spelled here (field-amount,
         * field-cash-amount and field-fees), which differ from the filled- keys OrderHistoryItem
         * reads, so a reply using the other spelling leaves them null.
         */
        @SerializedName("field-amount")
        String filledAmount;

        @SerializedName("field-cash-amount")
        String filledCashAmount;

        @SerializedName("field-fees")
        String filledFees;

        /**
         * finished-at reads as 0 when the key is absent, and getFinishedAt returns that 0
         * unchanged.
         */
        @SerializedName("finished-at")
        long finishedAt;

        @SerializedName("user-id")
        long userId;

        @SerializedName("source")
        String source;

        @SerializedName("state")
        String state;

        /**
         * canceledAt, userId, source, exchange and batch have no getters.
         */
        @SerializedName("canceled-at")
        long canceledAt;

        @SerializedName("exchange")
        String exchange;

        @SerializedName("batch")
        String batch;

        @SerializedName("client-order-id")
        String clientOrderId;

        /**
         * Returns the id key, not a separate order id field.
         */
        public long getOrderId() {
            return id;
        }

        public String getClientOrderId() {
            return clientOrderId;
        }

        public String getAmount() {
            return amount;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getFilledAmount() {
            return filledAmount;
        }

        public String getFilledCashAmount() {
            return filledCashAmount;
        }

        public String getFilledFees() {
            return filledFees;
        }

        public long getFinishedAt() {
            return finishedAt;
        }

        public String getPrice() {
            return price;
        }

        public String getState() {
            return state;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getType() {
            return type;
        }
    }

}
