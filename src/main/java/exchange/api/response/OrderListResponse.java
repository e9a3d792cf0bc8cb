package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

public class OrderListResponse extends ApiResponse {

    @c_2("data")
    ArrayList<OrderSummary> data;


    public ArrayList<OrderSummary> getData() {
        return data;
    }

    /**
     * Same order fields as OrderDetail, but orderOrigTime is a long here, not a string, and there
     * is no accountId or timeInForce.
     */
    public class OrderSummary {

        @c_2("symbol")
        String symbol;

        @c_2("lastActTime")
        long lastActTime;

        @c_2("orderOrigTime")
        long orderOrigTime;

        @c_2("source")
        String source;

        @c_2("clientOrderId")
        String clientOrderId;

        @c_2("orderSide")
        String orderSide;

        @c_2("orderType")
        String orderType;

        @c_2("orderValue")
        String orderValue;

        @c_2("orderPrice")
        String orderPrice;

        @c_2("orderSize")
        String orderSize;

        @c_2("stopPrice")
        String stopPrice;

        /**
         * orderStatus, lastActTime and source have no getters.
         */
        @c_2("orderStatus")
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
