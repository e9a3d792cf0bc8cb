/*
 * Exposes an exchange-reported order through getters only, with no setters or constructor in the
 * class. It covers the symbol, side, status, reason, amount and price, the take-profit, stop-loss
 * and trailing delta, and the closed and working flags.
 */
package app.exchange.model;

/** An order as the exchange reports it; Order2 is built from it. */
public class OrderResponse {
    String symbol;
    String baseAsset;
    String exchangeId;
    String origin;
    String orderSide;
    String status;
    String reason;
    double amount;
    double price;
    /**
     * These three values stay 0 unless something assigns them, since Java zero-initialises double
     * fields.
     */
    double takeProfitPrice;
    double stopLossPrice;
    double trailingDelta;
    /**
     * closed and working are kept as two independent flags.
     */
    boolean closed;
    boolean working;
    SymbolInfo symbolInfo;

    public String getSymbol() {
        return symbol;
    }

    public String getBaseAsset() {
        return baseAsset;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public String getOrigin() {
        return origin;
    }

    public String getOrderSide() {
        return orderSide;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public double getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }

    public double getTakeProfitPrice() {
        return takeProfitPrice;
    }

    public double getStopLossPrice() {
        return stopLossPrice;
    }

    public double getTrailingDelta() {
        return trailingDelta;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isWorking() {
        return working;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }
}
