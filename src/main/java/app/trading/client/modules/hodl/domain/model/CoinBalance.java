package app.trading.client.modules.hodl.domain.model;

/**
 * One hodl entry: units of a coin bought at a price (in the quote market) on a date, and the
 * current price and fiat value the presenter fills in.
 */
public class CoinBalance {
    private String id;
    private String currency;
    private String market;
    private double units;
    private double buyPrice;
    private long date;
    private transient double currentPrice;
    private transient double fiatValue;

    public CoinBalance(String id, String currency, String market, double units, double buyPrice, long date) {
        this.id = id;
        this.currency = currency;
        this.market = market;
        this.units = units;
        this.buyPrice = buyPrice;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMarket() {
        return market;
    }

    public double getUnits() {
        return units;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public long getDate() {
        return date;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getFiatValue() {
        return fiatValue;
    }

    public void setFiatValue(double fiatValue) {
        this.fiatValue = fiatValue;
    }

    /** Gain in the quote market since buying: units * (current - buy price). */
    public double getProfit() {
        return currentPrice > 0 ? units * (currentPrice - buyPrice) : 0;
    }
}
