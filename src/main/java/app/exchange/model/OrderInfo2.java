/*
 * Holds an order placed from the form: its id, price, amount and filled flag. getId and getOrderId
 * return the same id, and only the id can be set.
 */
package app.exchange.model;

/** An order placed from the order form. */
public class OrderInfo2 {
    String id;
    double price;
    double amount;
    boolean filled;

    public String getOrderId() {
        return id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isFilled() {
        return filled;
    }
}
