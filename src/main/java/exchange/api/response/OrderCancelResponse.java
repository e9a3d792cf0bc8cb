/*
 * Extracts the client order id from a cancel reply's data object.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;

public class OrderCancelResponse extends ApiResponse {

    @SerializedName("data")
    private OrderCancelData data;


    /**
     * Returns an empty string only when data is absent; if data exists but lacks clientOrderId,
     * the result is null.
     */
    public String getClientOrderId() {
        return data != null ? data.getClientOrderId() : "";
    }

    public class OrderCancelData {

        @SerializedName("clientOrderId")
        String clientOrderId;

        public String getClientOrderId() {
            return clientOrderId;
        }
    }
}
