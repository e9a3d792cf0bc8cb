package app.orders.model;

/** One open order of the market shown in the order form, as found in the open orders cache. */
public class OrderSearchResult {

    private String orderId;
    private String symbol;
    private String side;
    private double price;
    private double amount;

    public OrderSearchResult(String orderId, String symbol, String side, double price, double amount) {
        this.orderId = orderId;
        this.symbol = symbol;
        this.side = side;
        this.price = price;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getSide() {
        return side;
    }

    public double getPrice() {
        return price;
    }

    public double getAmount() {
        return amount;
    }
}
