/*
 * Reads the accepted and rejected id lists of a batch order reply and answers whether a given id
 * was accepted.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class OrderResultResponse extends ApiResponse {
    @SerializedName("data")
    private OrderResult data;


    /**
     * Example: accepted ["11", "12"] makes isAccepted("12") true and isAccepted("13") false. A
     * missing data object or accepted list gives false, and the rejected list is not consulted.
     */
    public boolean isAccepted(String orderId) {
        return (data != null && data.getAccepted() != null && data.getAccepted().contains(orderId));
    }

    public static class OrderResult {

        @SerializedName("accepted")
        ArrayList<String> accepted;

        @SerializedName("rejected")
        ArrayList<String> rejected;

        public ArrayList<String> getAccepted() {
            return accepted;
        }
    }

}
