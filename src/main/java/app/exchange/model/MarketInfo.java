/*
 * Describes one tradable market from an exchange's market list. Gson fills the PascalCase-keyed
 * fields such as MarketName, MinTradeSize and IsActive, while the unannotated display fields such
 * as price, icon and volume text are filled by name or through setters. Many fields have setters
 * but no getters here; the getters cover the base and market currencies, names, symbol and the
 * separate market string. No field is derived from another.
 */
package app.exchange.model;

import com.google.gson.annotations.SerializedName;

public class MarketInfo {
    String quoteCurrency;
    String name;
    double price;
    String volumeText;
    boolean enabled;
    String iconUrl;
    /**
     * Annotated keys are matched by their exact spelling, so a response with different key casing
     * leaves these fields at their defaults of null, 0 or false.
     */
    @SerializedName("MarketId")
    String marketId;
    @SerializedName("MarketCurrency")
    String marketCurrency;
    @SerializedName("BaseCurrency")
    String baseCurrency;
    @SerializedName("MinTradeSize")
    double minTradeSize;
    @SerializedName("MarketName")
    String marketName;
    @SerializedName("MarketCurrencyLong")
    String marketCurrencyLong;
    @SerializedName("BaseCurrencyLong")
    String baseCurrencyLong;
    /**
     * This field is bound to the IsActive key but is named active in Java; setActive writes this
     * same field.
     */
    @SerializedName("IsActive")
    boolean active;
    @SerializedName("Created")
    String created;
    @SerializedName("Symbol")
    String symbol;
    /**
     * The same market name is also held by TickerData and OrderInfo, each through its own setter.
     */
    private String market;

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public String getMarket() {
        return market;
    }

    public String getMarketCurrency() {
        return marketCurrency;
    }

    public String getMarketCurrencyLong() {
        return marketCurrencyLong;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public void setBaseCurrencyLong(String baseCurrencyLong) {
        this.baseCurrencyLong = baseCurrencyLong;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Writes the private market field, which is separate from marketName; setting one leaves the
     * other unchanged.
     */
    public void setMarket(String market) {
        this.market = market;
    }

    public void setMarketCurrency(String marketCurrency) {
        this.marketCurrency = marketCurrency;
    }

    public void setMarketCurrencyLong(String marketCurrencyLong) {
        this.marketCurrencyLong = marketCurrencyLong;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setMinTradeSize(double minTradeSize) {
        this.minTradeSize = minTradeSize;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setQuoteCurrency(String quoteCurrency) {
        this.quoteCurrency = quoteCurrency;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setVolumeText(String volumeText) {
        this.volumeText = volumeText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
