/*
 * Carries one asset's balance row: amounts, borrowing, fees, profit and margin figures, plus fiat
 * and BTC values, tagged with one of the five BalanceType values. Gson reads four capitalised JSON
 * keys into available, borrowed, interest and netAsset, and other keys by field name. Many fields
 * are package-private, so code in this package may set them directly. Some fields, such as free
 * and walletBalance, have only a getter here. The asset field and the currency accessors hold one
 * and the same value.
 */
package app.exchange.model;

import com.google.gson.annotations.SerializedName;

public class AssetBalance {

    /**
     * Says which wallet a row belongs to; new rows start as BALANCE_EXCHANGE through the type
     * field.
     */
    public enum BalanceType{
        BALANCE_EXCHANGE,
        BALANCE_MARGIN,
        BALANCE_FUTURE,
        BALANCE_FUTURE_V2,
        BALANCE_VIRTUAL
    }

    /**
     * The coin code. setCurrency is the only method here that writes it; getAsset and getCurrency
     * both read it.
     */
    String asset;
    private String label = "";
    boolean ready;

    /**
     * Gson matches field names case-sensitively, so only the key Available with a capital A fills
     * this field.
     */
    @SerializedName("Available")
    double available;
    boolean frozen;
    double walletBalance;
    boolean marginEnabled;

    /**
     * free and marginBalance have getters but no setters, so they stay 0 unless Gson or code in
     * this package writes them.
     */
    double free;
    double marginBalance;

    private String symbol = "";
    /**
     * total backs both getTotal and getAmount, and it is the third argument of the three-argument
     * constructor.
     */
    private double total = 0;
    private double maxBorrow = 0;
    private double profit;
    private double quote = 0;
    private double debt = 0;
    private double maxLoan;
    private double reserved;
    private double pending = 0;
    private double price = 0;
    /**
     * A new row is an exchange balance and is not enabled; setType and setEnabled change that.
     */
    private BalanceType type = BalanceType.BALANCE_EXCHANGE;
    private boolean enabled = false;
    boolean loaded = false;
    String extra = "";
    private double fee = 0;
    private double lastPrice = 0;
    private double avgCost = 0;
    private double openNotional = 0;
    private double closeNotional = 0;
    private double totalFee = 0;
    private double realizedPnl = 0;
    private double unrealized;
    double dailyInterest = 0;
    double prevBalance = 0;
    double initialMargin = 0;
    double maintenanceMargin = 0;
    double positionValue = 0;
    /**
     * Borrowed, Interest and NetAsset come from capitalised keys, as Available does. setBorrowed
     * and setInterest can overwrite the first two, while netAsset has only a getter.
     */
    @SerializedName("Borrowed")
    double borrowed;

    @SerializedName("Interest")
    double interest;
    boolean visible;

    @SerializedName("NetAsset")
    double netAsset;
    String network;
    String assetCode;

    public double getFee() {
        return fee;
    }

    public String getAsset() {
        return asset;
    }
    public BalanceType getType() {
        return type;
    }
    public double getMarginBalance() {
        return marginBalance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isMarginEnabled() {
        return marginEnabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setMaxBorrow(double maxBorrow) {
        this.maxBorrow = maxBorrow;
    }

    public void setQuote(double quote) {
        this.quote = quote;
    }

    public void setPending(double pending) {
        this.pending = pending;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public void setBorrowed(double borrowed) {
        this.borrowed = borrowed;
    }

    public void setOpenNotional(double openNotional) {
        this.openNotional = openNotional;
    }

    public void setCloseNotional(double closeNotional) {
        this.closeNotional = closeNotional;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setUnrealized(double unrealized){
        this.unrealized = unrealized;
    }
    public void setDebt(double debt){
        this.debt = debt;
    };

    public double getAvailable() {
        return available;
    }

    public void setReserved(double reserved) {
        this.reserved = reserved;
    }

    public double getFree() {
        return free;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public double getWalletBalance() {
        return walletBalance;
    }

    public void setType(BalanceType type) {
        this.type = type;
    }

    public double getTotal() {
        return total;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public double getMaxBorrow() {
        return maxBorrow;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public double getQuote() {
        return quote;
    }

    public double getPending() {
        return pending;
    }

    public double getBorrowed() {
        return borrowed;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getLabel() {
        return label;
    }

    public double getDailyInterest() {
        return dailyInterest;
    }

    public String getAssetCode() {
        return assetCode;
    }

    public double getInterest() {
        return interest;
    }

    public double getPrice() {
        return price;
    }
    public double getTotalFee() {
        return totalFee;
    }

    public double getPositionValue() {
        return positionValue;
    }

    public String getNetwork() {
        return network;
    }

    public double getNetAsset() {
        return netAsset;
    }

    public double getRealizedPnl() {
        return realizedPnl;
    }

    public double getDebt() {
        return debt;
    }

    public double getReserved() {
        return reserved;
    }

    public double getMaintenanceMargin() {
        return maintenanceMargin;
    }

    public double getPrevBalance() {
        return prevBalance;
    }

    public double getInitialMargin() {
        return initialMargin;
    }

    public String getExtra() {
        return extra;
    }

    public double getMaxLoan() {
        return maxLoan;
    }


    /**
     * Sets only symbol, label and total. asset stays null, so getCurrency returns null until
     * setCurrency runs, and the type stays BALANCE_EXCHANGE.
     */
    public AssetBalance(String symbol, String label, double total) {
        this.symbol = symbol;
        this.label = label;
        this.total = total;
    }

    /**
     * Leaves every field at its declared default; for example label and symbol are empty and total
     * is 0.
     */
    public AssetBalance() {
    }

    /**
     * Writes the asset field, which means getAsset sees the value too.
     */
    public void setCurrency(String currency) {
        this.asset = currency;
    }

    public String getCurrency() {
        return asset;
    }

    /** The whole holding of the coin (the wallet's amount column). */
    public double getAmount() {
        return total;
    }

    /** Value of the holding in the user's fiat currency and in BTC, filled by the wallet. */
    double fiatValue;
    double btcValue;

    public double getFiatValue() {
        return fiatValue;
    }

    public void setFiatValue(double fiatValue) {
        this.fiatValue = fiatValue;
    }

    public double getBtcValue() {
        return btcValue;
    }

    public void setBtcValue(double btcValue) {
        this.btcValue = btcValue;
    }

    /**
     * Package-private like the fiat and BTC values; the setters below are the only methods here
     * that write them.
     */
    double lockedAmount;
    double borrowedValue;

    public double getLockedAmount() {
        return lockedAmount;
    }

    public void setLockedAmount(double lockedAmount) {
        this.lockedAmount = lockedAmount;
    }

    public double getBorrowedValue() {
        return borrowedValue;
    }

    public void setBorrowedValue(double borrowedValue) {
        this.borrowedValue = borrowedValue;
    }
}
