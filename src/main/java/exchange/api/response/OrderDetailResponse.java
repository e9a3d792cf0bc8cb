/*
 * Holds one order's details from the data object, with every value except lastActTime kept as a
 * string. The getters return the parsed text unchanged, while lastActTime, source, clientOrderId,
 * accountId and timeInForce are read but have no getter.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;

public class OrderDetailResponse extends ApiResponse {

    @SerializedName("data")
    OrderDetail data;

    /**
     * Null when the reply carries no data object.
     */
    public OrderDetail getData() {
        return data;
    }

    public class OrderDetail {
        @SerializedName("lastActTime")
        long lastActTime;

        /**
         * Read as text, so getOrderOrigTime returns it without parsing; OrderSummary reads the
         * same key into a long.
         */
        @SerializedName("orderOrigTime")
        String orderOrigTime;

        @SerializedName("symbol")
        String symbol;

        @SerializedName("source")
        String source;

        @SerializedName("orderStatus")
        String orderStatus;

        @SerializedName("clientOrderId")
        String clientOrderId;

        @SerializedName("orderSide")
        String orderSide;

        @SerializedName("orderType")
        String orderType;

        @SerializedName("orderPrice")
        String orderPrice;

        @SerializedName("orderSize")
        String orderSize;

        @SerializedName("orderValue")
        String orderValue;

        @SerializedName("accountId")
        String accountId;

        @SerializedName("timeInForce")
        String timeInForce;

        /**
         * stopPrice stays null when its key is absent, as does every String field here.
         */
        @SerializedName("stopPrice")
        String stopPrice;

        @SerializedName("orderId")
        String orderId;

        /**
         * Named getId but returns the value of the orderId key; OrderDetail has no separate id
         * field.
         */
        public String getId() {
            return orderId;
        }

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
