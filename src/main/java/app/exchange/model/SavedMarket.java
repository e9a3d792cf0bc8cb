/*
 * Holds a base currency and a market name as strings, set together by the two-argument constructor
 * and only read afterwards.
 */
package app.exchange.model;

/** The market last chosen on the order form. */
public class SavedMarket {
    String baseCurrency;
    String market;

    public SavedMarket() {
    }

    public SavedMarket(String baseCurrency, String market) {
        this.baseCurrency = baseCurrency;
        this.market = market;
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public String getMarket() {
        return market;
    }
}
