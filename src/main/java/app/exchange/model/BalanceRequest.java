/*
 * Holds one balance lookup for a broker order: the account, the market type, the base and quote
 * assets, an amount and a ratio, an auto-fund flag and an optional error message. Values go in
 * through setters and come out through getters, and several getters are other names for the same
 * field.
 */
package app.exchange.model;

/** Balance lookup for a broker order: the account, the market and the share of balance to use. */
public class BalanceRequest {
    String accountId;
    String accountName;
    String accountType;
    String marketType;
    String baseAsset;
    String quoteAsset;
    /**
     * A fraction; getPercent() multiplies it by 100, so 0.25 gives 25.
     */
    double amount;
    double ratio;
    boolean autoFund;
    /**
     * A non-null message marks the request as failed; hasError() and isError() both test only this
     * field.
     */
    String errorMessage;

    public String getAccountId() {
        return accountId;
    }

    /**
     * getId() and getKey() return the same accountId as getAccountId().
     */
    public String getId() {
        return accountId;
    }

    public String getKey() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public void setBaseAsset(String baseAsset) {
        this.baseAsset = baseAsset;
    }

    public void setQuoteAsset(String quoteAsset) {
        this.quoteAsset = quoteAsset;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPercent() {
        return amount * 100.0;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setAutoFund(boolean autoFund) {
        this.autoFund = autoFund;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public boolean isError() {
        return errorMessage != null;
    }

    public boolean isAutoFund() {
        return autoFund;
    }
}
