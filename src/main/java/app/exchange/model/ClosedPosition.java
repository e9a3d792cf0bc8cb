/*
 * Describes a finished position: its exchange, pair, side, amount, prices and profit, plus the
 * trades and candles attached through the only two setters. refresh fills the base and quote asset
 * from currency and market when those are absent. Run it before reading getBaseAsset or
 * getQuoteAsset when only currency and market were filled.
 */
package app.exchange.model;

import java.util.ArrayList;

/** A position that has been closed, with the trades that opened and closed it. */
public class ClosedPosition {
    String exchange;
    String symbol;
    String pair;
    String currency;
    String market;
    String tradingMarket;
    String baseAsset;
    String quoteAsset;
    String side;
    String orderType;
    String leverage;
    boolean cross;
    String createdAt;
    /**
     * May be negative. getQuantity drops the sign, so -2.5 reads as 2.5 there while getAmount
     * still gives -2.5.
     */
    double amount;
    double price;
    double entryPrice;
    double pnl;
    SymbolInfo symbolInfo;
    ArrayList<Order> trades;
    ArrayList<Candle> candles;

    public String getExchange() {
        return exchange;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getPair() {
        return pair;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMarket() {
        return market;
    }

    public String getTradingMarket() {
        return tradingMarket;
    }

    public String getBaseAsset() {
        return baseAsset;
    }

    public String getQuoteAsset() {
        return quoteAsset;
    }

    public String getSide() {
        return side;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getLeverage() {
        return leverage;
    }

    public boolean isCross() {
        return cross;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public double getAmount() {
        return amount;
    }

    public double getQuantity() {
        return Math.abs(amount);
    }

    public double getPrice() {
        return price;
    }

    public double getEntryPrice() {
        return entryPrice;
    }

    public double getPnl() {
        return pnl;
    }

    public double getProfitLoss() {
        return pnl;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    /**
     * Returns the stored trades list itself, so changes a caller makes to it show up in this
     * position.
     */
    public ArrayList<Order> getOrders() {
        return trades;
    }

    public void setTrades(ArrayList<Order> trades) {
        this.trades = trades;
    }

    public ArrayList<Candle> getCandles() {
        return candles;
    }

    public void setCandles(ArrayList<Candle> candles) {
        this.candles = candles;
    }

    /**
     * Only replaces nulls, so an existing baseAsset or quoteAsset is kept. If currency or market
     * is null as well, the field stays null.
     */
    public void refresh() {
        if (baseAsset == null) baseAsset = currency;
        if (quoteAsset == null) quoteAsset = market;
    }
}
