/*
 * Futures variant of AccountInfo that adds six margin, profit and wallet totals, read by Gson from
 * keys matching the field names, with a getter and a setter for each. The setters only store the
 * value given. Nothing here recomputes one total from another or from the inherited balances, so
 * related totals change only when each is set.
 */
package app.exchange.model;

import com.google.gson.annotations.SerializedName;

public class FuturesAccountDetail extends AccountInfo {

    /**
     * These fields are package-private, so code in this package can write them without going
     * through the setters.
     */
    @SerializedName("totalInitialMargin")
    double totalInitialMargin;
    @SerializedName("totalMaintMargin")
    double totalMaintMargin;
    @SerializedName("totalMarginBalance")
    double totalMarginBalance;
    @SerializedName("totalPositionInitialMargin")
    double totalPositionInitialMargin;


    @SerializedName("totalUnrealizedProfit")
    double totalUnrealizedProfit;
    @SerializedName("totalWalletBalance")
    double totalWalletBalance;

    /**
     * Each getter returns the stored value, which is 0 when the JSON key was absent and no setter
     * has run.
     */
    public double getTotalInitialMargin() {
        return totalInitialMargin;
    }

    public double getTotalMaintMargin() {
        return totalMaintMargin;
    }

    public double getTotalMarginBalance() {
        return totalMarginBalance;
    }

    public double getTotalPositionInitialMargin() {
        return totalPositionInitialMargin;
    }

    public double getTotalUnrealizedProfit() {
        return totalUnrealizedProfit;
    }

    public double getTotalWalletBalance() {
        return totalWalletBalance;
    }

    public void setTotalInitialMargin(double totalInitialMargin) {
        this.totalInitialMargin = totalInitialMargin;
    }

    public void setTotalMaintMargin(double totalMaintMargin) {
        this.totalMaintMargin = totalMaintMargin;
    }

    public void setTotalMarginBalance(double totalMarginBalance) {
        this.totalMarginBalance = totalMarginBalance;
    }

    public void setTotalPositionInitialMargin(double totalPositionInitialMargin) {
        this.totalPositionInitialMargin = totalPositionInitialMargin;
    }

    public void setTotalUnrealizedProfit(double totalUnrealizedProfit) {
        this.totalUnrealizedProfit = totalUnrealizedProfit;
    }

    public void setTotalWalletBalance(double totalWalletBalance) {
        this.totalWalletBalance = totalWalletBalance;
    }

}
