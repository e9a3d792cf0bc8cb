/*
 * Records one message about an order, identified by its index and symbol, at a timestamp. All four
 * values are set once in the constructor and only read afterwards, and the boxed timestamp is null
 * if the caller passes null.
 */
package app.exchange.model;

public class OrderEvent {

    private int orderIndex;
    private Long timestamp;
    private String message;
    private String symbol;

    public OrderEvent(int orderIndex, String symbol, Long timestamp, String message) {
        this.orderIndex = orderIndex;
        this.symbol = symbol;
        this.timestamp = timestamp;
        this.message = message;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getSymbol() {
        return symbol;
    }
}
