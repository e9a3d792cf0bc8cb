/*
 * Describes one order: its market and assets, side, type, prices, quantities and status flags. It
 * can be built from an OrderResponse, which copies the response and rounds its price to the
 * symbol's precision. It can also be a copy of another Order2, or the order that closes an
 * OpenPosition. The type tests and getTriggerPrice read orderType without regard to letter case.
 * They decide whether the order is market-like or limit-like, and whether stopLossPrice or
 * takeProfitPrice triggers it. Setters let callers fill in the price, type and quantities after
 * construction.
 */
package app.exchange.model;

import app.analytics.FormatUtils;

public class Order2 {
    String quoteAsset;
    String symbol;
    String exchangeId;
    String origin;
    String status;
    String reason;
    String clientOrderId;
    String orderSide;
    double price;
    double avgPrice;
    double stopPrice;
    double executedQty;
    double amount;
    double takeProfitPrice;
    double stopLossPrice;
    double trailingDelta;
    boolean active;
    boolean working;
    String baseAsset;
    double rawAmount;
    String priceType;
    double origQty;
    double cumQuote;
    int decimals;
    SymbolInfo symbolInfo;
    String orderType;

    /**
     * A null response leaves every field at its default: null strings, zeros and false. Otherwise
     * the order type is always set to market and the price type to MARK_PRICE, whatever the
     * response holds.
     */
    public Order2(OrderResponse orderResponse) {
        if (orderResponse!=null) {
            symbol = orderResponse.getSymbol();
            baseAsset = orderResponse.getBaseAsset();
            // amount drops the sign, so -0.5 becomes 0.5, while rawAmount below keeps -0.5.
            amount = Math.abs(orderResponse.getAmount());
            price = orderResponse.getPrice();
            symbolInfo = orderResponse.getSymbolInfo();

            // Without symbol info the response price stays as it is. With symbol info, the price
            // is passed through FormatUtils.roundToDecimals at the symbol's price precision and
            // the result is taken as a Double.
            if (symbolInfo!=null) {
                int decimals = symbolInfo.getPricePrecision();
                price = Double.valueOf(FormatUtils.roundToDecimals(orderResponse.getPrice(), decimals));
            }
            orderSide = orderResponse.getOrderSide();
            orderType = "market";

            status = orderResponse.getStatus();
            reason = orderResponse.getReason();
            origin = orderResponse.getOrigin();
            // active is the inverse of the response's closed flag.
            active = !orderResponse.isClosed();
            exchangeId = orderResponse.getExchangeId();
            takeProfitPrice = orderResponse.getTakeProfitPrice();
            stopLossPrice = orderResponse.getStopLossPrice();
            trailingDelta = orderResponse.getTrailingDelta();
            rawAmount = orderResponse.getAmount();

            priceType="MARK_PRICE";
            working=orderResponse.isWorking();

        }
    }

    /**
     * The market-like types are market, stop-loss and take-profit in any letter case. A null type
     * counts as neither market nor limit.
     */
    public boolean isMarketType(){
        if (orderType!=null) {
            return (orderType.equalsIgnoreCase("market") || orderType.equalsIgnoreCase("stop-loss") || orderType.equalsIgnoreCase("take-profit"));
        } else return false;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }



    public String getExchangeId() {
        return exchangeId;
    }

    public String getOrderSide() {
        return orderSide;
    }

    public String getOrigin() {
        return origin;
    }

    public double getPrice() {
        return price;
    }


    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    public void setExecutedQty(double executedQty) {
        this.executedQty = executedQty;
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public double getExecutedQty() {
        return executedQty;
    }

    public boolean isActive() {
        return active;
    }

    public double getRawAmount() {
        return rawAmount;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setStopLossPrice(double stopLossPrice) {
        this.stopLossPrice = stopLossPrice;
    }

    public void setTakeProfitPrice(double takeProfitPrice) {
        this.takeProfitPrice = takeProfitPrice;
    }

    public String getOrderType() {
        return orderType;
    }


    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setOrigQty(double origQty) {
        this.origQty = origQty;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * The limit-like types are the limit forms of the same three. For example, STOP-LOSS-LIMIT
     * matches here but not in isMarketType.
     */
    public boolean isLimitType(){
        if (orderType!=null) {
            return (orderType.equalsIgnoreCase("limit") || orderType.equalsIgnoreCase("stop-loss-limit") || orderType.equalsIgnoreCase("take-profit-limit"));
        } else return false;
    }

    public double getAmount() {
        return amount;
    }

    public double getStopLossPrice() {
        return stopLossPrice;
    }

    /**
     * Picks the price that fires a conditional order. stop-loss-limit and stop-loss give
     * stopLossPrice, and take-profit-limit and take-profit give takeProfitPrice. A plain limit or
     * market order, any other type, or null gives 0.
     */
    public double getTriggerPrice() {
        if (orderType!=null) {
            if (orderType.equalsIgnoreCase("stop-loss-limit") || orderType.equalsIgnoreCase("stop-loss"))
                return stopLossPrice;
            else if (orderType.equalsIgnoreCase("take-profit-limit") || orderType.equalsIgnoreCase("take-profit"))
                return takeProfitPrice;
            else return 0;
        } else return 0;
    }

    public String getBaseAsset() {
        return baseAsset;
    }

    public double getTakeProfitPrice() {
        return takeProfitPrice;
    }

    public String getStatus() {
        return status;
    }

    public double getTrailingDelta() {
        return trailingDelta;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getReason() {
        return reason;
    }

    public double getOrigQty() {
        return origQty;
    }

    public int getDecimals() {
        return decimals;
    }

    // Price the close preview is estimated at; pnlPercent is never set, so previews fall back to the position's percent.
    double estimatedPrice;
    double pnlPercent;

    public void setEstimatedPrice(double estimatedPrice) {
        this.estimatedPrice = estimatedPrice;
    }

    public double getEstimatedPrice() {
        return estimatedPrice;
    }

    public double getPnlPercent() {
        return pnlPercent;
    }

    public double getCumQuote() {
        return cumQuote;
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * Copies the fields listed below from another order; a null source yields an order with every
     * field at its default. amount is made absolute again, which leaves an amount that is already
     * positive unchanged.
     */
    public Order2(Order2 order) {
        if (order!=null) {
            symbol = order.getSymbol();
            baseAsset = order.getBaseAsset();
            quoteAsset = order.getQuoteAsset();
            amount = Math.abs(order.getAmount());
            price = order.getPrice();

            orderSide = order.getOrderSide();
            orderType = order.getOrderType();

            status = order.getStatus();
            reason = order.getReason();
            origin = order.getOrigin();
            active = order.isActive();
            exchangeId = order.getExchangeId();
            takeProfitPrice = order.getTakeProfitPrice();
            stopLossPrice = order.getStopLossPrice();
            trailingDelta = order.getTrailingDelta();
            rawAmount = order.getRawAmount();
            priceType = order.getPriceType();
            working = order.isWorking();
        }
    }

    /**
     * The order that closes the given position: same market, the position's absolute size, the
     * opposite side. Price and order type are set by the caller.
     */
    public Order2(OpenPosition position) {
        // A null position leaves every field at its default, including a null side.
        if (position != null) {
            symbol = position.getSymbol();
            baseAsset = position.getBaseAsset();
            quoteAsset = position.getQuoteAsset();
            amount = Math.abs(position.getQuantity());
            // A long position is closed by selling and a short one by buying; for example, a long
            // of 2 gives a sell of 2.
            orderSide = position.isLong() ? "sell" : "buy";
        }
    }

    public String getQuoteAsset() {
        return quoteAsset;
    }
}
