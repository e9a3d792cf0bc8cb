/*
 * Adds margin figures to Account: four BTC-denominated totals bound by Gson to camelCase keys,
 * plus interest owed and a liquidation buffer that this class only receives through setters.
 */
package app.exchange.model;

import com.google.gson.annotations.SerializedName;

public class MarginAccount extends Account {
    @SerializedName("marginLevel")
    double marginLevel;
    @SerializedName("totalAssetOfBtc")
    double totalAssetOfBtc;
    @SerializedName("totalLiabilityOfBtc")
    double totalLiabilityOfBtc;
    @SerializedName("totalNetAssetOfBtc")
    double totalNetAssetOfBtc;
    double interestOwed;
    double liquidationBuffer;

    public double getTotalAssetOfBtc() {
        return totalAssetOfBtc;
    }

    public double getTotalLiabilityOfBtc() {
        return totalLiabilityOfBtc;
    }

    public double getTotalNetAssetOfBtc() {
        return totalNetAssetOfBtc;
    }

    public void setTotalAssetOfBtc(double totalAssetOfBtc) {
        this.totalAssetOfBtc = totalAssetOfBtc;
    }

    public void setInterestOwed(double interestOwed) {
        this.interestOwed = interestOwed;
    }

    public void setLiquidationBuffer(double liquidationBuffer) {
        this.liquidationBuffer = liquidationBuffer;
    }

}
