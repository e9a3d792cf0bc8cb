/*
 * Classifies and unpacks push messages. Besides the base fields, Gson reads action and a data
 * object of order fields. The is- methods test channel, action and the base code to tell apart
 * auth replies, subscription replies, pings and order-channel pushes, and getData returns the
 * OrderPush. The checks are independent, so one message can satisfy several of them.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;

public class PushMessage extends ApiResponse {

    @SerializedName("data")
    private OrderPush data;

    @SerializedName("action")
    private String action;


    public OrderPush getData() {
        return data;
    }


    /**
     * True only when the channel is auth, in any letter case, and code is 200. code is the
     * package-level field of ApiResponse, reachable here because both classes share a package.
     */
    public boolean isAuthSuccess() {
        return getChannel() != null && getChannel().equalsIgnoreCase("auth") && code != null && code.equalsIgnoreCase("200");
    }

    public boolean isSubscribeSuccess() {
        return action != null && action.equalsIgnoreCase("sub") && code != null && code.equalsIgnoreCase("200");
    }


    /**
     * Case-sensitive prefix test: a channel such as orderUpdate passes, while OrderUpdate or a
     * null channel does not.
     */
    public boolean isOrderChannel() {
        return getChannel() != null &&  getChannel().startsWith("order");
    }

    /**
     * Matches action ping ignoring case and ignores code, unlike the two success checks.
     */
    public boolean isPing() {
        return action != null && action.equalsIgnoreCase("ping");
    }

    public class OrderPush {
        @SerializedName("orderId")
        private String orderId;

        @SerializedName("symbol")
        private String symbol;

        @SerializedName("type")
        private String type;

        @SerializedName("accountId")
        private String accountId;

        @SerializedName("orderSize")
        private String orderSize;

        @SerializedName("orderPrice")
        private String orderPrice;

        @SerializedName("clientOrderId")
        private String clientOrderId;


        @SerializedName("orderSide")
        private String orderSide;

        @SerializedName("orderStatus")
        private String orderStatus;

        @SerializedName("orderCreateTime")
        private long orderCreateTime;

        @SerializedName("lastActTime")
        private long lastActTime;

        @SerializedName("orderSource")
        private String orderSource;

        @SerializedName("eventType")
        private String eventType;

        @SerializedName("tradePrice")
        private String tradePrice;

        @SerializedName("tradeTime")
        private long tradeTime;

        /**
         * accountId, orderSide, lastActTime, orderSource, eventType, errCode and errMessage have
         * no getters.
         */
        @SerializedName("errCode")
        private int errCode;


        @SerializedName("errMessage")
        private String errMessage;

        /**
         * This ts belongs to the order data and is separate from the top-level ts that ApiResponse
         * reads into its own timestamp.
         */
        @SerializedName("ts")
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
