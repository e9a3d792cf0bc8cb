/*
 * Carries one open margin or futures position: identity, assets, margin settings, size, prices,
 * margins and profit. Most fields are read through several alias getters, such as getSize,
 * getPositionSize, getQuantity and getContracts over one size, or six getters over pnl. Alias
 * setters write the same field, so a value set under one name reads back under all. prepare copies
 * the base and quote assets and both precisions from symbolInfo, while isLong, the margin-mode
 * checks and getPositionMarkValue derive their answers from stored fields.
 */
package app.exchange.model;

import java.util.ArrayList;

/** An open (margin or futures) position with its prices, margins and profit. */
public class OpenPosition {
    String id;
    String symbol;
    String account;
    String ticker;
    String baseAsset;
    String quoteAsset;
    String market;
    String tradingMarket;
    String marginCoin;
    String productType;
    String side;
    String orderType;
    String status;
    String leverage;
    String marginMode;
    String timestamp;
    String closingOrderId;
    long openTime;
    long closeTime;
    /**
     * Can carry a sign. isLong falls back to it when side is null, and getPositionMarkValue uses
     * its absolute value.
     */
    double size;
    double closingQuantity;
    double entryPrice;
    double markPrice;
    double lastPrice;
    double liquidationPrice;
    double takeProfit;
    double margin;
    double initialMargin;
    double maintMargin;
    double availableMargin;
    double maxRemovableMargin;
    double marginBalance;
    double walletBalance;
    double positionValue;
    /**
     * Read by getPnl, getProfit, getProfitLoss and the three unrealised-profit getters.
     * realisedPnl is a separate field with its own two getters.
     */
    double pnl;
    double realisedPnl;
    /**
     * Shared by getPnlPercent, getRoe, getRoePercent and getRoi, and written by both setPnlPercent
     * and setRoi, so the later of those two calls wins.
     */
    double pnlPercent;
    /**
     * Read by both getPricePrecision and getPrecision. prepare fills it together with
     * valuePrecision.
     */
    int pricePrecision;
    int valuePrecision;
    boolean hedged;
    boolean contracts;
    /**
     * useMarkPrice returns the negation of this flag, so the two always give opposite answers.
     */
    boolean bidAskPrice;
    SymbolInfo symbolInfo;
    Order2 order;
    ArrayList<OrderInfo> orders;
    ArrayList<Candle> candles;

    public String getId() {
        return id;
    }

    public String getPositionId() {
        return id;
    }

    public String getPositionKey() {
        return id;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMarketSymbol() {
        return symbol;
    }

    public String getPair() {
        return symbol;
    }

    public String getAccount() {
        return account;
    }

    public String getTicker() {
        return ticker;
    }

    public String getBaseAsset() {
        return baseAsset;
    }

    public String getBaseCurrency() {
        return baseAsset;
    }

    public String getAsset() {
        return baseAsset;
    }

    public String getCoin() {
        return baseAsset;
    }

    public String getCurrency() {
        return baseAsset;
    }

    public String getQuoteAsset() {
        return quoteAsset;
    }

    public String getQuoteCurrency() {
        return quoteAsset;
    }

    public String getSuffix() {
        return quoteAsset;
    }

    public String getMarket() {
        return market;
    }

    public String getTradingMarket() {
        return tradingMarket;
    }

    public String getMarginCoin() {
        return marginCoin;
    }

    public String getTransferCoin() {
        return marginCoin;
    }

    public String getUnit() {
        return marginCoin;
    }

    public String getProductType() {
        return productType;
    }

    public String getSide() {
        return side;
    }

    /**
     * The side text decides whenever it is present: "buy" or "long" in any case gives true, and
     * any other text, "sell" and "short" included, gives false. Only with a null side does the
     * sign of size decide, and zero counts as long. So size -3 gives false and size 0 gives true.
     */
    public boolean isLong() {
        if (side != null) {
            return side.equalsIgnoreCase("buy") || side.equalsIgnoreCase("long");
        }
        return size >= 0;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLeverage() {
        return leverage;
    }

    // PositionsPresenter2 reads the leverage under this name
    public String getPrice() {
        return leverage;
    }

    public void setLeverage(String leverage) {
        this.leverage = leverage;
    }

    public String getMarginMode() {
        return marginMode;
    }

    public String getMarginType() {
        return marginMode;
    }

    public void setMarginMode(String marginMode) {
        this.marginMode = marginMode;
    }

    /**
     * Writes marginMode, the same field setMarginMode writes, so isCross and isIsolated see
     * whichever was set last.
     */
    public void setMarginType(String marginType) {
        this.marginMode = marginType;
    }

    /**
     * The comparison ignores case, so "CROSS" matches. A null or any other mode makes both isCross
     * and isIsolated false.
     */
    public boolean isCross() {
        return "cross".equalsIgnoreCase(marginMode);
    }

    public boolean isCrossMargin() {
        return isCross();
    }

    public boolean isIsolated() {
        return "isolated".equalsIgnoreCase(marginMode);
    }

    /**
     * Allowed only in isolated mode; a cross position or one with no mode gives false.
     */
    public boolean canAddMargin() {
        return isIsolated();
    }

    public boolean isHedged() {
        return hedged;
    }

    public boolean isContracts() {
        return contracts;
    }

    public boolean isBidAskPrice() {
        return bidAskPrice;
    }

    public boolean useMarkPrice() {
        return !bidAskPrice;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public String getClosingOrderId() {
        return closingOrderId;
    }

    public double getClosingQuantity() {
        return closingQuantity;
    }

    public double getSize() {
        return size;
    }

    public double getPositionSize() {
        return size;
    }

    public double getPositionAmount() {
        return size;
    }

    public double getQuantity() {
        return size;
    }

    public double getContracts() {
        return size;
    }

    /**
     * One of three setters over size. Whichever runs last sets what every size getter returns.
     */
    public void setPositionSize(double positionSize) {
        this.size = positionSize;
    }

    public void setPositionAmount(double positionAmount) {
        this.size = positionAmount;
    }

    public void setQuantity(double quantity) {
        this.size = quantity;
    }

    public double getEntryPrice() {
        return entryPrice;
    }

    public double getOpenPrice() {
        return entryPrice;
    }

    public double getAveragePrice() {
        return entryPrice;
    }

    public void setEntryPrice(double entryPrice) {
        this.entryPrice = entryPrice;
    }

    public double getMarkPrice() {
        return markPrice;
    }

    /**
     * The size without its sign times the mark price, so a short of -2 at a mark of 30000 gives
     * 60000. It does not read positionValue, which getPositionValue returns separately.
     */
    public double getPositionMarkValue() {
        return Math.abs(size) * markPrice;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public double getLiquidationPrice() {
        return liquidationPrice;
    }

    public void setLiquidationPrice(double liquidationPrice) {
        this.liquidationPrice = liquidationPrice;
    }

    public double getTakeProfit() {
        return takeProfit;
    }

    public void setTakeProfit(double takeProfit) {
        this.takeProfit = takeProfit;
    }

    public double getMargin() {
        return margin;
    }

    public double getPositionMargin() {
        return margin;
    }

    public double getAssignedMargin() {
        return margin;
    }

    public double getInitialMargin() {
        return initialMargin;
    }

    public double getMaintMargin() {
        return maintMargin;
    }

    public double getMaintenanceMargin() {
        return maintMargin;
    }

    public double getAvailableMargin() {
        return availableMargin;
    }

    public double getMaxRemovableMargin() {
        return maxRemovableMargin;
    }

    public double getMarginBalance() {
        return marginBalance;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public double getPositionValue() {
        return positionValue;
    }

    public double getPnl() {
        return pnl;
    }

    public double getProfit() {
        return pnl;
    }

    public double getProfitLoss() {
        return pnl;
    }

    public double getUnrealizedPnl() {
        return pnl;
    }

    public double getUnrealisedPnl() {
        return pnl;
    }

    public double getUnrealizedProfit() {
        return pnl;
    }

    public double getRealizedPnl() {
        return realisedPnl;
    }

    public double getRealisedPnl() {
        return realisedPnl;
    }

    public double getPnlPercent() {
        return pnlPercent;
    }

    public double getRoe() {
        return pnlPercent;
    }

    public double getRoePercent() {
        return pnlPercent;
    }

    public double getRoi() {
        return pnlPercent;
    }

    public void setPnlPercent(double pnlPercent) {
        this.pnlPercent = pnlPercent;
    }

    public void setRoi(double roi) {
        this.pnlPercent = roi;
    }

    public int getPricePrecision() {
        return pricePrecision;
    }

    public int getPrecision() {
        return pricePrecision;
    }

    public int getValuePrecision() {
        return valuePrecision;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    /**
     * getOrder and getOrderTemplate return the same Order2. getOrders and getOpenOrders likewise
     * return the same stored list, not a copy.
     */
    public Order2 getOrder() {
        return order;
    }

    public Order2 getOrderTemplate() {
        return order;
    }

    public ArrayList<OrderInfo> getOrders() {
        return orders;
    }

    public ArrayList<OrderInfo> getOpenOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrderInfo> orders) {
        this.orders = orders;
    }

    public ArrayList<Candle> getCandles() {
        return candles;
    }

    public ArrayList<Candle> getPriceHistory() {
        return candles;
    }

    public void setCandles(ArrayList<Candle> candles) {
        this.candles = candles;
    }

    /**
     * Does nothing when symbolInfo is null. Otherwise it overwrites baseAsset, quoteAsset,
     * pricePrecision and valuePrecision with what symbolInfo reports, storing the quantity
     * precision as valuePrecision, so earlier values of these fields are lost. Call it after
     * symbolInfo is in place and before reading the asset or precision getters.
     */
    public void prepare() {
        if (symbolInfo != null) {
            baseAsset = symbolInfo.getBaseAsset();
            quoteAsset = symbolInfo.getQuoteAsset();
            pricePrecision = symbolInfo.getPricePrecision();
            valuePrecision = symbolInfo.getQuantityPrecision();
        }
    }
}
