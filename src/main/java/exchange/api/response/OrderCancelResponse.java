package exchange.api.response;

import d.g.b.y.c_2;

public class OrderCancelResponse extends ApiResponse {

    @c_2("data")
    private OrderCancelData data;


    /**
     * Empty string when data is absent, null when data lacks the id.
     */
    public String getClientOrderId() {
        return data != null ? data.getClientOrderId() : "";
    }

    public class OrderCancelData {

        @c_2("clientOrderId")
        String clientOrderId;

        public String getClientOrderId() {
            return clientOrderId;
        }
    }
}
