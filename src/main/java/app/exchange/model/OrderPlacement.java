package app.exchange.model;

/** A newly placed order, known by the id the exchange gave it. */
public class OrderPlacement {
    String orderId;

    public String getOrderId() {
        return orderId;
    }

    public String getId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
