package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

public class OrderHistoryResponse extends ApiResponse {
    @c_2("data")
    ArrayList<OrderHistoryItem> data;

    public ArrayList<OrderHistoryItem> getData() {
        return data;
    }

    /**
     * Keys are hyphenated, unlike the camel-case keys in OrderListResponse. Amounts and fees are
     * strings.
     */
    public class OrderHistoryItem {

        @c_2("id")
        long id;

        @c_2("symbol")
        String symbol;

        /**
         * account-id is an int, while id and created-at are longs.
         */
        @c_2("account-id")
        int accountId;

        @c_2("amount")
        String amount;

        @c_2("price")
        String price;

        @c_2("created-at")
        long createdAt;

        @c_2("stop-price")
        String stopPrice;

        @c_2("source")
        String source;

        @c_2("client-order-id")
        String clientOrderId;

        @c_2("type")
        String type;

        @c_2("filled-amount")
        String filledAmount;

        /**
         * filled-cash-amount, filled-fees, state and source have no getters.
         */
        @c_2("filled-cash-amount")
        String filledCashAmount;

        @c_2("filled-fees")
        String filledFees;

        @c_2("state")
        String state;

        public String getAmount() {
            return amount;
        }

        public String getClientOrderId() {
            return clientOrderId;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getFilledAmount() {
            return filledAmount;
        }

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
