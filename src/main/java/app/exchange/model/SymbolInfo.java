/*
 * Describes one tradable market: base and quote names, order limits, precision and tick size,
 * contract details such as delivery date, contract type and settlement asset, and trading flags.
 * It keeps two parallel naming pairs, baseCurrency/quoteCurrency and baseAsset/quoteAsset. Each
 * name is set by its own setter, and nothing keeps the pairs in step. getName, getAssetName and
 * getMarket read the currency pair. Order amount limits are kept as strings, exactly as given.
 */
package app.exchange.model;

public class SymbolInfo implements Cloneable {
    String baseCurrency;
    String quoteCurrency;
    String baseId;
    /**
     * These stay as text, since nothing here parses them, and only minOrderAmount has a getter.
     */
    String minOrderAmount;
    String maxOrderAmount;
    String minOrderValue;
    String symbol;
    String timeInForce;
    String orderTypes;
    String baseAsset;
    String quoteAsset;

    /**
     * minQty and tickSize have getters but no setters, so they stay 0 unless code in this package
     * writes them.
     */
    double minQty;
    double tickSize;

    int pricePrecision;
    int quantityPrecision;
    String deliveryDate;

    String marginAsset;
    String contractType;
    String settlementAsset;
    String underlyingSymbol;
    String underlyingSubType;
    String pair;

    boolean spotTrading;
    boolean marginTrading;
    boolean tradingEnabled;

    String marketType;
    String onboardDate;

    /**
     * Five string fields start empty rather than null, so their getters return empty strings when
     * unset and hasSettleCurrency starts false. Every other string field starts null.
     */
    public SymbolInfo() {
        marketType = "";
        settlementAsset = "";
        pair = "";
        underlyingSubType = "";
        deliveryDate = "";
    }

    public double getMinQty() {
        return minQty;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getOnboardDate() {
        return onboardDate;
    }

    public boolean isTradingEnabled() {
        return tradingEnabled;
    }

    public boolean isMarginTrading() {
        return marginTrading;
    }

    public boolean isSpotTrading() {
        return spotTrading;
    }

    public void setPricePrecision(int pricePrecision) {
        this.pricePrecision = pricePrecision;
    }

    public void setQuantityPrecision(int quantityPrecision) {
        this.quantityPrecision = quantityPrecision;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setBaseAsset(String baseAsset) {
        this.baseAsset = baseAsset;
    }

    public void setMarginAsset(String marginAsset) {
        this.marginAsset = marginAsset;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public void setQuoteAsset(String quoteAsset) {
        this.quoteAsset = quoteAsset;
    }

    public void setSettlementAsset(String settlementAsset) {
        this.settlementAsset = settlementAsset;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public void setOrderTypes(String orderTypes) {
        this.orderTypes = orderTypes;
    }

    public void setUnderlyingSubType(String underlyingSubType) {
        this.underlyingSubType = underlyingSubType;
    }

    public void setSpotTrading(boolean spotTrading) {
        this.spotTrading = spotTrading;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public int getPricePrecision() {
        return pricePrecision;
    }

    public int getQuantityPrecision() {
        return quantityPrecision;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public double getTickSize() {
        return tickSize;
    }

    public String getBaseAsset() {
        return baseAsset;
    }

    public String getUnderlyingSymbol() {
        return underlyingSymbol;
    }

    public String getUnderlyingSubType() {
        return underlyingSubType;
    }

    public String getPair() {
        return pair;
    }

    public String getMarginAsset() {
        return marginAsset;
    }

    public String getContractType() {
        return contractType;
    }

    public String getQuoteAsset() {
        return quoteAsset;
    }

    public String getSettlementAsset() {
        return settlementAsset;
    }

    /** True when the contract settles in an asset of its own (futures). */
    public boolean hasSettleCurrency() {
        return settlementAsset != null && !settlementAsset.isEmpty();
    }

    public String getMarketType() {
        return marketType;
    }

    public String getTimeInForce() {
        return timeInForce;
    }

    public String getOrderTypes() {
        return orderTypes;
    }

    /**
     * Object.clone makes a shallow copy field by field. Every field is a String or a primitive,
     * and Strings cannot change, so the copy shares no mutable state with the original. Because
     * the class implements Cloneable, the checked exception is not thrown.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public String getQuoteCurrency() {
        return quoteCurrency;
    }

    public void setQuoteCurrency(String quoteCurrency) {
        this.quoteCurrency = quoteCurrency;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getMinOrderAmount() {
        return minOrderAmount;
    }

    public void setMinOrderAmount(String minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
    }

    public void setMaxOrderAmount(String maxOrderAmount) {
        this.maxOrderAmount = maxOrderAmount;
    }

    public void setMinOrderValue(String minOrderValue) {
        this.minOrderValue = minOrderValue;
    }

    /** The pair's name ("BTCUSDT"), as the order stream names an order's symbol. */
    public String getSymbolName() {
        return symbol;
    }

    /**
     * Returns baseCurrency, not baseAsset; getName does the same.
     */
    public String getAssetName() {
        return baseCurrency;
    }

    public String getName() {
        return baseCurrency;
    }

    /**
     * Returns quoteCurrency; quoteAsset is not consulted.
     */
    public String getMarket() {
        return quoteCurrency;
    }
}
