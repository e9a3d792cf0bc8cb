package app.exchange.model;

/** The market last chosen on the order form. */
public class SavedMarket {
    String baseCurrency;
    String market;

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public String getMarket() {
        return market;
    }
}
