package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

public class MatchResultResponse extends ApiResponse {

    @c_2("data")
    ArrayList<MatchResult> data;


    public ArrayList<MatchResult> getData() {
        return data;
    }

    /**
     * One result per entry. Price, filled amount and fees are strings, left for callers to parse.
     */
    public class MatchResult {

        @c_2("id")
        long id;

        @c_2("order-id")
        long orderId;

        @c_2("match-id")
        long matchId;

        @c_2("symbol")
        String symbol;

        @c_2("type")
        String type;

        @c_2("source")
        String source;

        @c_2("price")
        String price;

        @c_2("filled-amount")
        String filledAmount;

        @c_2("filled-fees")
        String filledFees;

        /**
         * id, match-id, source and created-at have no getters.
         */
        @c_2("created-at")
        long createdAt;

        public String getFilledAmount() {
            return filledAmount;
        }

        public String getFilledFees() {
            return filledFees;
        }

        public long getOrderId() {
            return orderId;
        }

        public String getPrice() {
            return price;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getType() {
            return type;
        }

    }
}
