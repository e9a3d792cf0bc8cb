package exchange.api.response;

import d.g.b.y.c_2;

public class OrderSubmitResponse extends ApiResponse {

    @c_2("data")
    private OrderSubmitData data;


    /**
     * Returns an empty string, not null, when data is absent. Data without an id gives null.
     */
    public String getClientOrderId() {
        return data != null ? data.getClientOrderId() : "";
    }

    public class OrderSubmitData {

        @c_2("clientOrderId")
        String clientOrderId;

        public String getClientOrderId() {
            return clientOrderId;
        }
    }
}
