package app.exchange.model;

/** One price level of an order book, with the running total of the amounts up to it. */
public class CandleData2 {
    String priceText;
    double price;
    double amount;
    float total;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setTotal(float total) {
        this.total = total;
    }
}
