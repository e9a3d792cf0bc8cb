/*
 * Holds one grid bot's stored values, with plain getters and setters. The flags are strings read
 * as true only for "true", and notifications also for "1". normalize cleans the symbols and orders
 * the price range. isInvalid then rejects a bot that lacks a pair, grids or a positive upper
 * price, so running normalize first also makes blank symbols count as missing.
 */
package app.bots.model;

/**
 * A grid bot as stored under the user's grid bots node in Firebase.
 */
public class BotItem {

    private String id;
    private String tradingMarket;
    private String market;
    private String errorMessage;
    private int status;
    /**
     * Stored as text. isDeleted and isFinished compare it with "true" in any case, so null or "1"
     * reads false.
     */
    private String deleted;
    private String finished;
    private double creationDate;
    private double finishedDate;
    private String notifEnabled;
    private String completedOrders;
    private String gridResume;
    private double gridQty;
    /**
     * Lower and upper grid prices; normalize swaps them when they come reversed.
     */
    private double minPrice;
    private double maxPrice;
    private int gridCount;
    private double stopLoss;
    private double stopLossFilledPrice;
    private double stopLossQty;
    private double invest;

    public BotItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTradingMarket() {
        return tradingMarket;
    }

    public void setTradingMarket(String tradingMarket) {
        this.tradingMarket = tradingMarket;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDeleted() {
        // equalsIgnoreCase is called on the literal, so a null field reads false rather than
        // throwing.
        return "true".equalsIgnoreCase(deleted);
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public boolean isFinished() {
        return "true".equalsIgnoreCase(finished);
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public double getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(double creationDate) {
        this.creationDate = creationDate;
    }

    public void setFinishedDate(double finishedDate) {
        this.finishedDate = finishedDate;
    }

    /** Firebase stores the flag as "1" or "0" (older bots as "true"/"false"). */
    public boolean isNotifEnabled() {
        return "1".equals(notifEnabled) || "true".equalsIgnoreCase(notifEnabled);
    }

    public void setNotifEnabled(String notifEnabled) {
        this.notifEnabled = notifEnabled;
    }

    public void setCompletedOrders(String completedOrders) {
        this.completedOrders = completedOrders;
    }

    public String getGridResume() {
        return gridResume;
    }

    public void setGridResume(String gridResume) {
        this.gridResume = gridResume;
    }

    public double getGridQty() {
        return gridQty;
    }

    public void setGridQty(double gridQty) {
        this.gridQty = gridQty;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getGridCount() {
        return gridCount;
    }

    public void setGridCount(int gridCount) {
        this.gridCount = gridCount;
    }

    public double getStopLoss() {
        return stopLoss;
    }

    public void setStopLoss(double stopLoss) {
        this.stopLoss = stopLoss;
    }

    public void setStopLossFilledPrice(double stopLossFilledPrice) {
        this.stopLossFilledPrice = stopLossFilledPrice;
    }

    public void setStopLossQty(double stopLossQty) {
        this.stopLossQty = stopLossQty;
    }

    public double getInvest() {
        return invest;
    }

    public void setInvest(double invest) {
        this.invest = invest;
    }

    /** Brings the symbols read from Firebase to the upper-case form the rest of the app uses. */
    public void normalize() {
        // Trimming means a symbol of only spaces becomes empty, and isInvalid then rejects it;
        // without normalize such a symbol would pass.
        if (market != null) market = market.trim().toUpperCase();
        if (tradingMarket != null) tradingMarket = tradingMarket.trim().toUpperCase();
        // Example: min 120 and max 100 become min 100 and max 120. Equal prices stay as they are.
        if (minPrice > maxPrice) {
            double low = maxPrice;
            maxPrice = minPrice;
            minPrice = low;
        }
    }

    /** A bot without a market pair, a price range or grids cannot be shown or run. */
    public boolean isInvalid() {
        // Only the upper price must be above 0, so a range starting at 0 still passes. minPrice is
        // not checked here at all.
        return market == null || market.isEmpty() || tradingMarket == null || tradingMarket.isEmpty()
                || gridCount <= 0 || maxPrice <= 0;
    }
}
