/*
 * Holds the order list from the data array, one OrderSummary per order, using camelCase keys.
 * Times are longs, while prices, sizes and values stay strings.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class OrderListResponse extends ApiResponse {

    @SerializedName("data")
    ArrayList<OrderSummary> data;


    /**
     * Null when the reply has no data array.
     */
    public ArrayList<OrderSummary> getData() {
        return data;
    }

    public class OrderSummary {

        @SerializedName("symbol")
        String symbol;

        /**
         * lastActTime, source and orderStatus are read but have no getters, so callers cannot
         * reach them.
         */
        @SerializedName("lastActTime")
        long lastActTime;

        /**
         * Read as a long, so getOrderOrigTime returns 0 when the key is absent.
         */
        @SerializedName("orderOrigTime")
        long orderOrigTime;

        @SerializedName("source")
        String source;

        @SerializedName("clientOrderId")
        String clientOrderId;

        @SerializedName("orderSide")
        String orderSide;

        @SerializedName("orderType")
        String orderType;

        @SerializedName("orderValue")
        String orderValue;

        @SerializedName("orderPrice")
        String orderPrice;

        /**
         * orderSize, orderPrice and orderValue stay null when their keys are absent, since they
         * are objects rather than primitives.
         */
        @SerializedName("orderSize")
        String orderSize;

        @SerializedName("stopPrice")
        String stopPrice;

        @SerializedName("orderStatus")
        String orderStatus;

        public String getClientOrderId() {
            return clientOrderId;
        }

        public long getOrderOrigTime() {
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
