/*
 * Describes one order and how far it has filled: its ids, pair, side, type, prices, amounts and
 * fee. The price field has two meanings. For a stop order, one with a non-null stop condition,
 * price is the trigger and orderPrice is the limit; for other orders price is the limit itself,
 * and getStopPrice and getLimitPrice pick the right one. updateStatus derives the remaining amount
 * and the partial-fill flag, and getTimestamp turns the finish or creation text into epoch
 * milliseconds.
 */
package app.exchange.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Details and fill state of one order. Stop orders carry a stop condition such as ">=". */
public class OrderDetail {
    String orderId;
    String clientOrderId;
    String exchangeOrderId;
    String symbol;
    String asset;
    String baseCurrency;
    String quoteCurrency;
    String side;
    String orderType;
    String tradeType;
    String stopCondition;
    String orderStatus;
    String createdAt;
    String finishedAt;
    String customLabel;
    String feeAsset;
    double price;
    double orderPrice;
    double amount;
    double remainingAmount;
    double filledAmount;
    double averagePrice;
    double fee;
    /**
     * A number here, unlike the text leverage held by Order and OpenPosition.
     */
    double leverage;
    double exchangeRate;
    double fixedTotal;
    double trailingRate;
    boolean open;
    boolean canceled;
    boolean partiallyFilled;
    SymbolInfo symbolInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    public void setExchangeOrderId(String exchangeOrderId) {
        this.exchangeOrderId = exchangeOrderId;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Prefers the symbol reported by symbolInfo and uses the plain symbol field only when
     * symbolInfo is null.
     */
    public String getSymbolId() {
        return symbolInfo != null ? symbolInfo.getSymbol() : symbol;
    }

    public void setAsset(String asset) {
        this.asset = asset;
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

    public String getMarket() {
        return quoteCurrency;
    }

    public void setQuoteCurrency(String quoteCurrency) {
        this.quoteCurrency = quoteCurrency;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Returns tradeType under another name; setTradeType is its setter.
     */
    public String getAccountType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setStopCondition(String stopCondition) {
        this.stopCondition = stopCondition;
    }

    public boolean isStopOrder() {
        return stopCondition != null;
    }

    public String getStopPriceSign() {
        return stopCondition;
    }

    /**
     * Zero for any order without a stop condition.
     */
    public double getStopPrice() {
        return isStopOrder() ? price : 0;
    }

    /**
     * For a stop order with price 100 and orderPrice 99, getStopPrice gives 100 and this gives 99.
     * For a plain limit order with price 50, this gives 50 and getStopPrice gives 0.
     */
    public double getLimitPrice() {
        return isStopOrder() ? orderPrice : price;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getAmount() {
        return amount;
    }

    public double getQuantity() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getRemaining() {
        return remainingAmount;
    }

    public void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    /**
     * getFilledAmount, getFilled, getFilledQuantity and getExecutedAmount all return this one
     * field.
     */
    public double getFilledAmount() {
        return filledAmount;
    }

    public double getFilled() {
        return filledAmount;
    }

    public double getFilledQuantity() {
        return filledAmount;
    }

    public double getExecutedAmount() {
        return filledAmount;
    }

    public void setFilledAmount(double filledAmount) {
        this.filledAmount = filledAmount;
    }

    public double getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(double averagePrice) {
        this.averagePrice = averagePrice;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getFeeAsset() {
        return feeAsset;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public double getLeverage() {
        return leverage;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public double getFixedTotal() {
        return fixedTotal;
    }

    public double getTrailingRate() {
        return trailingRate;
    }

    public String getCustomLabel() {
        return customLabel;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setFinishedAt(String finishedAt) {
        this.finishedAt = finishedAt;
    }

    /** When the order was filled, for a fill; otherwise when it was created. */
    public long getTimestamp() {
        // finishedAt is used whenever it is set, even if createdAt is also set.
        String date = finishedAt != null ? finishedAt : createdAt;
        if (date == null) return 0;
        try {
            // The pattern has no time zone, so the text is read in the JVM's default time zone.
            // SimpleDateFormat.parse may stop before the end of the text, so extra text after the
            // fraction does not make it fail. A null date or text that fails to parse gives 0.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isPartiallyFilled() {
        return partiallyFilled;
    }

    public void setPartiallyFilled(boolean partiallyFilled) {
        this.partiallyFilled = partiallyFilled;
    }

    /**
     * Overwrites remainingAmount, so it must run after amount and filledAmount are set, and it
     * replaces any earlier setRemainingAmount value. With amount 10 and 4 filled, the remainder is
     * 6 and the order counts as partially filled. With 0 or 10 filled, the flag stays false. open
     * and canceled are left as they are.
     */
    public void updateStatus() {
        remainingAmount = amount - filledAmount;
        partiallyFilled = filledAmount > 0 && filledAmount < amount;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    public void setSymbolInfo(SymbolInfo symbolInfo) {
        this.symbolInfo = symbolInfo;
    }
}
