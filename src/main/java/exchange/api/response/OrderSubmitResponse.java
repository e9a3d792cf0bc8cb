/*
 * Pulls the client order id out of a submit reply's data object.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;

public class OrderSubmitResponse extends ApiResponse {

    @SerializedName("data")
    private OrderSubmitData data;


    /**
     * Empty string when data is missing; null when data is present without clientOrderId.
     */
    public String getClientOrderId() {
        return data != null ? data.getClientOrderId() : "";
    }

    public class OrderSubmitData {

        @SerializedName("clientOrderId")
        String clientOrderId;

        public String getClientOrderId() {
            return clientOrderId;
        }
    }
}
