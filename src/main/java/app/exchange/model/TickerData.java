/*
 * Carries one market's ticker snapshot. Gson binds the PascalCase keys such as MarketName, Bid,
 * Ask, Last and PrevDay, while the unannotated fields for averages, display text, decimals and
 * status are filled by Java name or through setters. Some accessors use a second name for a field:
 * getLastPrice and setLastPrice use last, and setOpen and getOpen use openPrice. No value is
 * computed from another; the class stores and returns what it is given.
 */
package app.exchange.model;

import com.google.gson.annotations.SerializedName;

public class TickerData {
    SymbolInfo symbolInfo;
    String quoteCurrency;
    double quoteVolume;
    String statusText;
    /**
     * These precision counts are stored as given and are not used to round any value here.
     */
    int priceDecimals;
    int amountDecimals;
    double openPrice;
    String logoUrl;
    String baseCurrency;
    String coinName;
    double convertedVolume;
    String marketCurrency;
    String symbol;
    String quoteAsset;
    String baseAsset;
    /**
     * Stored only; nothing here derives it from last and prevDay.
     */
    double changePercent;

    public void setBaseVolume(double baseVolume) {
        this.baseVolume = baseVolume;
    }

    public void setBid(double bid) {
        this.bid = bid;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWeightedAverage(double weightedAverage) {
        this.weightedAverage = weightedAverage;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    /**
     * Writes the private market field, which is independent of the Gson-bound marketName.
     */
    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * Writes the same field as setLastPrice and getLastPrice, so whichever setter runs last wins.
     */
    public void setLast(double last) {
        this.last = last;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOpenBuyOrders(int openBuyOrders) {
        this.openBuyOrders = openBuyOrders;
    }

    public void setOpenSellOrders(int openSellOrders) {
        this.openSellOrders = openSellOrders;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPrevDay(double prevDay) {
        this.prevDay = prevDay;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    /**
     * rank is stored as given; no ordering logic in this class uses it.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    /**
     * hidden and open both default to false, and only hidden has a setter.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public double getAsk() {
        return ask;
    }

    public double getBaseVolume() {
        return baseVolume;
    }

    public double getBid() {
        return bid;
    }

    public String getLabel() {
        return label;
    }

    public String getTag() {
        return tag;
    }

    public double getWeightedAverage() {
        return weightedAverage;
    }

    public double getHigh() {
        return high;
    }

    public String getMarket() {
        return market;
    }

    public String getKind() {
        return kind;
    }

    public double getLast() {
        return last;
    }

    public double getLow() {
        return low;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Annotated keys are matched by their exact spelling, so a payload with other casing leaves
     * these fields at null, 0 or false.
     */
    @SerializedName("MarketName")
    String marketName;

    @SerializedName("High")
    double high;

    @SerializedName("Low")
    double low;

    @SerializedName("Volume")
    double volume;
    @SerializedName("Last")
    double last;
    @SerializedName("BaseVolume")
    double baseVolume;
    /**
     * timestamp and created are kept as raw strings; nothing here parses them.
     */
    @SerializedName("TimeStamp")
    String timestamp;
    @SerializedName("Bid")
    double bid;
    @SerializedName("Ask")
    double ask;
    @SerializedName("OpenBuyOrders")
    int openBuyOrders;
    @SerializedName("OpenSellOrders")
    int openSellOrders;
    @SerializedName("PrevDay")
    double prevDay;
    @SerializedName("Created")
    String created;

    double average;
    double weightedAverage;

    String code;
    String label;
    /**
     * suffix, prefix and extra start as empty strings rather than null, so their getters return
     * non-null values until a setter passes null; extra has no setter in this class.
     */
    String suffix = "";
    String prefix = "";
    String extra = "";
    String status;
    /**
     * isActive reads this field, but no setter is declared for it here.
     */
    boolean active;
    /**
     * kind has a getter but no setter here, so it stays null unless it is filled by name.
     */
    String kind;
    String tag;

    /**
     * isOpen reads this boolean, while setOpen(double) writes openPrice instead, so the two are
     * unrelated.
     */
    boolean open;
    boolean hidden;
    private String market;
    String note;
    int rank;

    public String getCode() {
        return code;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getPrefix() {
        return prefix;
    }

    public double getPrevDay() {
        return prevDay;
    }

    public double getAverage() {
        return average;
    }

    public int getRank() {
        return rank;
    }

    public String getNote() {
        return note;
    }

    public String getStatus() {
        return status;
    }

    public double getVolume() {
        return volume;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setAsk(double ask) {
        this.ask = ask;
    }

    public void setSymbolInfo(SymbolInfo symbolInfo) {
        this.symbolInfo = symbolInfo;
    }

    public void setQuoteCurrency(String quoteCurrency) {
        this.quoteCurrency = quoteCurrency;
    }

    /**
     * Returns last, the value Gson fills from the Last key.
     */
    public double getLastPrice() {
        return last;
    }

    public void setLastPrice(double lastPrice) {
        this.last = lastPrice;
    }

    public void setQuoteVolume(double quoteVolume) {
        this.quoteVolume = quoteVolume;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setPriceDecimals(int priceDecimals) {
        this.priceDecimals = priceDecimals;
    }

    public void setAmountDecimals(int amountDecimals) {
        this.amountDecimals = amountDecimals;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setConvertedVolume(double convertedVolume) {
        this.convertedVolume = convertedVolume;
    }

    public String getMarketCurrency() {
        return marketCurrency;
    }

    public void setMarketCurrency(String marketCurrency) {
        this.marketCurrency = marketCurrency;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setQuoteAsset(String quoteAsset) {
        this.quoteAsset = quoteAsset;
    }

    public void setBaseAsset(String baseAsset) {
        this.baseAsset = baseAsset;
    }

    public void setChangePercent(double changePercent) {
        this.changePercent = changePercent;
    }

    public void setOpen(double open) {
        this.openPrice = open;
    }

    public double getOpen() {
        return openPrice;
    }
}
