/*
 * A read-only priced amount: symbol, amount, value and rate, with rate defaulting to 1.0, the
 * amounts to 0 and symbol to empty. No setters exist.
 */
package app.exchange.model;

public class Price {
    double rate = 1.0;

    public double getRate() {
        return rate;
    }

    public double getAmount() {
        return amount;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getValue() {
        return value;
    }

    String symbol = "";
    double amount = 0.0d;
    double value = 0.0d;

}
