package exchange.api.response;

import d.g.b.y.c_2;

public class OrderDetailResponse extends ApiResponse {

    /**
     * data is package-visible, and getData may return null.
     */
    @c_2("data")
    OrderDetail data;

    public OrderDetail getData() {
        return data;
    }

    /**
     * Prices, sizes and values are kept as strings, so parsing and rounding are left to callers.
     */
    public class OrderDetail {
        @c_2("lastActTime")
        long lastActTime;

        /**
         * Original time is a string here, while lastActTime is a long.
         */
        @c_2("orderOrigTime")
        String orderOrigTime;

        @c_2("symbol")
        String symbol;

        @c_2("source")
        String source;

        @c_2("orderStatus")
        String orderStatus;

        @c_2("clientOrderId")
        String clientOrderId;

        @c_2("orderSide")
        String orderSide;

        @c_2("orderType")
        String orderType;

        @c_2("orderPrice")
        String orderPrice;

        @c_2("orderSize")
        String orderSize;

        @c_2("orderValue")
        String orderValue;

        /**
         * accountId, source, clientOrderId, timeInForce and lastActTime have no getters.
         */
        @c_2("accountId")
        String accountId;

        @c_2("timeInForce")
        String timeInForce;

        @c_2("stopPrice")
        String stopPrice;

        public String getOrderOrigTime() {
            return orderOrigTime;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public String getOrderSide() {
            return orderSide;
        }

        public String getOrderSize() {
            return orderSize;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOrderValue() {
            return orderValue;
        }

        public String getStopPrice() {
            return stopPrice;
        }

        public String getSymbol() {
            return symbol;
        }
    }
}
