/*
 * Models one exchange order as mutable state: identity, type, side, prices, quantities, fees and
 * status flags, all filled through setters. Several setters share a field: setAmount and setBid
 * both write bid, setPrice and setMarketPrice write marketPrice, setType and setOrderType write
 * type, and setCreatedAt and setCreatedDate write createdAt, so whichever runs last wins. The
 * derived values come from updateProfitPercent and updateTrailingPrice. Both methods branch on
 * isConditional and the reduce-only flag, so type and those flags must be set before either is
 * called.
 */
package app.exchange.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OrderInfo {
    SymbolInfo symbolInfo;
    String asset;
    String symbolId;
    boolean closed;
    boolean buy;
    String stopCondition;
    long createdTime;
    String quote;
    String timeInForce;
    String comment;
    String side;
    String source;
    String orderStatus;
    private double stopPrice;
    private double profitPercent;
    OrderInfo linkedOrder = null;
    private double trailingPrice;
    int statusCode;
    String market;
    private double takeProfitPrice;
    String symbol;
    String parentId;
    String group;
    String clientId;
    String clientOrderId;
    String updatedAt;
    String type;
    String orderId;
    String createdAt;
    double profitLoss;
    double averageFillPrice;
    double remaining;
    double bid;
    double ask;
    double lastPrice;
    double limitPrice;
    double marketPrice;
    double averagePrice;
    double fee;
    double filledQuantity;

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    /** True for an order that closes the whole position ("all" quantity). */
    public boolean isClosed() {
        return closed;
    }

    /**
     * trailingAmount changes only through setTrailingAmount and is independent of trailingPrice,
     * which updateTrailingPrice computes.
     */
    public double getTrailingAmount() {
        return trailingAmount;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getClientId() {
        return clientId;
    }

    public String getType() {
        return type;
    }

    /**
     * The match is case-sensitive and can fall anywhere in source, so "brk-api" counts while "BRK"
     * does not; a null source returns false.
     */
    public boolean isBrokerOrder() {
        String str = this.source;
        return str != null && str.contains("brk");

    }

    /**
     * The flags below are plain booleans that default to false. Setters exist for cancelled,
     * margin, post-only and done, while readOnly, hasStop, split, market, reduceOnly and filled
     * have none in this class.
     */
    boolean isReadOnly;
    boolean isMargin;
    private boolean isPostOnly;
    boolean hasStop;
    boolean isSplit;
    boolean isMarket;
    boolean isReduceOnly;
    boolean isCancelled;
    private double trailingAmount;
    boolean isDone;
    boolean isFilled;

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isSplit() {
        return isSplit;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public boolean isPostOnly() {
        return isPostOnly;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    /**
     * Compares type case-insensitively against stop-loss, stop-loss-limit, take-profit and
     * take-profit-limit; a null type returns false before any comparison.
     */
    public boolean isConditional() {

        return this.type != null && (this.type.equalsIgnoreCase("stop-loss-limit")
                || type.equalsIgnoreCase("stop-loss") || type.equalsIgnoreCase("take-profit-limit")
                || type.equalsIgnoreCase("take-profit") || type.equalsIgnoreCase("")
                || type.equalsIgnoreCase("")
                || type.equalsIgnoreCase(""));
    }

    public boolean isReduceOnly() {
        return isReduceOnly;
    }

    public boolean isMarket() {
        return isMarket;
    }

    public boolean hasStop() {
        return hasStop;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public void setTakeProfitPrice(double takeProfitPrice) {
        this.takeProfitPrice = takeProfitPrice;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setMargin(boolean margin) {
        isMargin = margin;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setProfitLoss(double profitLoss) {
        this.profitLoss = profitLoss;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setTrailingAmount(double trailingAmount) {
        this.trailingAmount = trailingAmount;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPostOnly(boolean postOnly) {
        isPostOnly = postOnly;
    }

    public String getSource() {
        return source;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public double getProfitLoss() {
        return profitLoss;
    }

    public void setTimeInForce(String timeInForce) {
        this.timeInForce = timeInForce;
    }

    /**
     * Returns whatever updateTrailingPrice last stored, or 0 before the first call.
     */
    public double getTrailingPrice() {
        return trailingPrice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Stays 0 until updateProfitPercent stores a value, which needs both prices to be positive.
     */
    public double getProfitPercent() {
        return profitPercent;
    }

    public void setBid(double bid) {
        this.bid = bid;
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public void setAsk(double ask) {
        this.ask = ask;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setAverageFillPrice(double averageFillPrice) {
        this.averageFillPrice = averageFillPrice;
    }

    public double getFee() {
        return fee;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSide() {
        return side;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMarket() {
        return market;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    // Percentage of the chosen target price over the reference price, rounded to two decimals
    public void updateProfitPercent(double prevProfitPercent, double thisProfitPrate, double takeProfitPrice) {
        // Any runtime exception is swallowed, leaving profitPercent at its previous value.
        try {
            // Target precedence: start from prevProfitPercent, replace it with thisProfitPrate
            // unless the order is cancelled, then with takeProfitPrice for a conditional type, and
            // fall back to takeProfitPrice if the result is still 0.
            double result = prevProfitPercent;
            if (!isCancelled()) {
                result = thisProfitPrate;
            }
            if (isConditional()) {
                result = takeProfitPrice;
            }
            if (result == 0.0d) {
                result = takeProfitPrice;
            }

            double nowPrice;
            // Conditional orders that are not reduce-only are measured from the higher of
            // averageFillPrice and lastPrice; all other orders use marketPrice, the order's own
            // price.
            if ((isConditional()) && !this.isReduceOnly) {
                nowPrice = Math.max(averageFillPrice, lastPrice);
            } else {
                nowPrice = marketPrice;
            }

            // Both values must be positive, otherwise profitPercent keeps its old value. Example:
            // a target of 105 over a price of 100 gives (1.05 - 1) * 100 = 5.00, and a target of
            // 95 gives -5.00.
            if (nowPrice > 0 && result > 0) {
                BigDecimal percent = new BigDecimal((result / nowPrice - 1) * 100)
                        .setScale(2, RoundingMode.HALF_DOWN);
                this.profitPercent = percent.doubleValue();
            }
        } catch (Exception ignored) {
        }
    }

    public String getTimeInForce() {
        return timeInForce;
    }

    public void updateTrailingPrice(double prevTrailingPrice, double thisTrailingCalc, double takeProfitPrice) {

        // A conditional, non-reduce-only order always takes takeProfitPrice; otherwise a live
        // order takes thisTrailingCalc, and a cancelled one keeps prevTrailingPrice.
        if ((this.isConditional() && !isReduceOnly)) {
            prevTrailingPrice = takeProfitPrice;
        } else if (!isCancelled()) {
            prevTrailingPrice = thisTrailingCalc;
        }

        // Zero from any branch falls back to takeProfitPrice, so a cancelled plain order with prev
        // 0 and take-profit 120 ends at 120. Unlike updateProfitPercent, this method stores the
        // result even when it is 0 or negative.
        if (prevTrailingPrice == 0) {
            prevTrailingPrice = takeProfitPrice;
        }
        this.trailingPrice = prevTrailingPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getRemaining() {
        return remaining;
    }

    public double getBid() {
        return bid;
    }

    public double getAskPrice() {
        return ask;
    }

    public OrderInfo getLinkedOrder() {
        return linkedOrder;
    }

    public double getFilledQuantity() {
        return filledQuantity;
    }

    public double getAverageFillPrice() {
        return averageFillPrice;
    }

    public String getGroup() {
        return group;
    }

    public String getComment() {
        return comment;
    }

    public double getAveragePrice() {
        return averagePrice;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getParentId() {
        return parentId;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    /** The order's quantity, which the rows read as bid. */
    public void setAmount(double amount) {
        this.bid = amount;
    }

    public void setRemainingAmount(double remainingAmount) {
        this.remaining = remainingAmount;
    }

    /** The order's own price, which the rows read as marketPrice. */
    public double getPrice() {
        return marketPrice;
    }

    /**
     * Writes the same field as setMarketPrice and getMarketPrice, which updateProfitPercent uses
     * as the reference price for most orders.
     */
    public void setPrice(double price) {
        this.marketPrice = price;
    }

    public void setSymbolInfo(SymbolInfo symbolInfo) {
        this.symbolInfo = symbolInfo;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    /**
     * type is the field isConditional tests, so changing it through either setter switches the
     * branches taken in updateProfitPercent and updateTrailingPrice.
     */
    public void setOrderType(String orderType) {
        this.type = orderType;
    }

    public void setStopCondition(String stopCondition) {
        this.stopCondition = stopCondition;
    }

    /**
     * Writes the string createdAt only; the numeric createdTime that getMatchRate returns is set
     * separately by setCreatedTime.
     */
    public void setCreatedDate(String createdDate) {
        this.createdAt = createdDate;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    /**
     * Open orders are listed newest first, so the creation time is the rank.
     */
    public double getMatchRate() {
        // The long is widened to double, which stays exact for magnitudes up to 2^53.
        return createdTime;
    }
}
