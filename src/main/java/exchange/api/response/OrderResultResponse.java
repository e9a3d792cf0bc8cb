package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

public class OrderResultResponse extends ApiResponse {
    @c_2("data")
    private OrderResult data;


    /**
     * True only when orderId is in the accepted list. Missing data or list gives false; the
     * rejected list is not consulted.
     */
    public boolean isAccepted(String orderId) {
        return (data != null && data.getAccepted() != null && data.getAccepted().contains(orderId));
    }

    public static class OrderResult {

        @c_2("accepted")
        ArrayList<String> accepted;

        @c_2("rejected")
        ArrayList<String> rejected;

        public ArrayList<String> getAccepted() {
            return accepted;
        }
    }

}
