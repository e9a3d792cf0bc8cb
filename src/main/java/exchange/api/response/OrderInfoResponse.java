package exchange.api.response;

import d.g.b.y.c_2;

public class OrderInfoResponse extends ApiResponse {

    /**
     * getData may return null, so callers check it before reading fields.
     */
    @c_2("data")
    OrderInfo data;

    public OrderInfo getData() {
        return data;
    }

    public class OrderInfo {
        @c_2("id")
        long id;

        @c_2("symbol")
        String symbol;

        /**
         * account-id is an int while user-id is a long.
         */
        @c_2("account-id")
        int accountId;

        @c_2("amount")
        String amount;

        @c_2("price")
        String price;

        @c_2("created-at")
        long createdAt;

        @c_2("type")
        String type;

        @c_2("field-amount")
        String filledAmount;

        @c_2("field-cash-amount")
        String filledCashAmount;

        @c_2("field-fees")
        String filledFees;

        /**
         * finished-at and canceled-at are longs; only finishedAt has a getter.
         */
        @c_2("finished-at")
        long finishedAt;

        @c_2("user-id")
        long userId;

        @c_2("source")
        String source;

        @c_2("state")
        String state;

        /**
         * canceledAt, userId, source, exchange, batch and filledFees have no getters.
         */
        @c_2("canceled-at")
        long canceledAt;

        @c_2("exchange")
        String exchange;

        @c_2("batch")
        String batch;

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
