package exchange.api.response;

import d.g.b.y.c_2;

public class PushMessage extends ApiResponse {

    /**
     * This code is separate from the private one in ApiResponse. isAuthSuccess and
     * isSubscribeSuccess read this one; isSuccess reads the base field.
     */
    @c_2("code")
    private String code;

    @c_2("data")
    private OrderPush data;

    @c_2("action")
    private String action;


    public OrderPush getData() {
        return data;
    }


    /**
     * Needs channel "auth" and code "200", both ignoring case. A null channel or code gives false.
     */
    public boolean isAuthSuccess() {
        return getChannel() != null && getChannel().equalsIgnoreCase("auth") && code != null && code.equalsIgnoreCase("200");
    }

    /**
     * Subscription acknowledgement: action "sub" with code "200". The channel is not checked.
     */
    public boolean isSubscribeSuccess() {
        return action != null && action.equalsIgnoreCase("sub") && code != null && code.equalsIgnoreCase("200");
    }


    /**
     * Prefix match that is case-sensitive: any channel starting with "order" counts, "Order" does
     * not.
     */
    public boolean isOrderChannel() {
        return getChannel() != null &&  getChannel().startsWith("order");
    }

    /**
     * Only the action is checked; code and channel are ignored.
     */
    public boolean isPing() {
        return action != null && action.equalsIgnoreCase("ping");
    }

    public class OrderPush {
        @c_2("orderId")
        private String orderId;

        @c_2("symbol")
        private String symbol;

        @c_2("type")
        private String type;

        @c_2("accountId")
        private String accountId;

        @c_2("orderSize")
        private String orderSize;

        @c_2("orderPrice")
        private String orderPrice;

        @c_2("clientOrderId")
        private String clientOrderId;


        @c_2("orderSide")
        private String orderSide;

        @c_2("orderStatus")
        private String orderStatus;

        @c_2("orderCreateTime")
        private long orderCreateTime;

        @c_2("lastActTime")
        private long lastActTime;

        @c_2("orderSource")
        private String orderSource;

        @c_2("eventType")
        private String eventType;

        @c_2("tradePrice")
        private String tradePrice;

        @c_2("tradeTime")
        private long tradeTime;

        /**
         * errCode is an int here, while the base error code is a string.
         */
        @c_2("errCode")
        private int errCode;


        @c_2("errMessage")
        private String errMessage;

        @c_2("ts")
        private long timestamp;


        public String getClientOrderId() {
            return clientOrderId;
        }

        public long getOrderCreateTime() {
            return orderCreateTime;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public String getOrderSize() {
            return orderSize;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getTradePrice() {
            return tradePrice;
        }

        public long getTradeTime() {
            return tradeTime;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getType() {
            return type;
        }
    }

}
