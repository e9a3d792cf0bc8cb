/*
 * Records one filled order of an account: ids, side, type, currencies, amounts, prices, fees and
 * margin. Most fields are a plain get or set. isBuy, isMargin, isBrokerOrder, isUserOrder and
 * getSymbol derive their answers from the side, trade type, source and currency strings. Several
 * values, such as the fees, the executed and average prices and the timestamp, have setters but no
 * getter here.
 */
package app.exchange.model;

/** A filled (closed) order of the account. */
public class Order {
    String id;
    String accountId;
    String exchange;
    String source;
    String label;
    String side;
    String type;
    String tradeType;
    String baseCurrency;
    String quoteCurrency;
    String date;
    long timestamp;
    double amount;
    double price;
    double executedPrice;
    double averagePrice;
    double fee;
    double feeRebate;
    double margin;
    String leverage;
    SymbolInfo symbolInfo;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getExchange() {
        return exchange;
    }

    public String getLabel() {
        return label;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    /**
     * Looks for "buy" anywhere in the lower-cased side, so "BUY" and "buy_limit" both count. A
     * null side gives false.
     */
    public boolean isBuy() {
        return side != null && side.toLowerCase().contains("buy");
    }

    public String getOrderType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * The trade type is upper-cased before the prefix check, so "margin_buy" counts while
     * "cross_margin" does not. A null trade type gives false.
     */
    public boolean isMargin() {
        return tradeType != null && tradeType.toUpperCase().startsWith("MARGIN");
    }

    public boolean isMarginOrder() {
        return isMargin();
    }

    /**
     * The "brk" check is case-sensitive and needs a non-null source.
     */
    public boolean isBrokerOrder() {
        return source != null && source.contains("brk");
    }

    /**
     * A null source is neither a user order nor a broker order. Otherwise, a source that contains
     * neither "api" nor "brk" counts as a user order.
     */
    public boolean isUserOrder() {
        return source != null && !source.contains("api") && !isBrokerOrder();
    }

    public String getCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public String getMarket() {
        return quoteCurrency;
    }

    public void setQuoteCurrency(String quoteCurrency) {
        this.quoteCurrency = quoteCurrency;
    }

    /**
     * Joins base and quote with no separator, so "BTC" and "USDT" give "BTCUSDT". Gives null when
     * either is missing; getPair returns the same.
     */
    public String getSymbol() {
        if (baseCurrency == null || quoteCurrency == null) return null;
        return baseCurrency + quoteCurrency;
    }

    public String getPair() {
        return getSymbol();
    }

    public String getCreatedAt() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getAmount() {
        return amount;
    }

    public double getQuantity() {
        return amount;
    }

    public double getFilledAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setExecutedPrice(double executedPrice) {
        this.executedPrice = executedPrice;
    }

    public void setAveragePrice(double averagePrice) {
        this.averagePrice = averagePrice;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setFeeRebate(double feeRebate) {
        this.feeRebate = feeRebate;
    }

    public double getMargin() {
        return margin;
    }

    public String getLeverage() {
        return leverage;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    public void setSymbolInfo(SymbolInfo symbolInfo) {
        this.symbolInfo = symbolInfo;
    }
}
