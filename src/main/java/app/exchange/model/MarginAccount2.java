/*
 * Extends AccountInfo with asset, liability and net totals in BTC and a margin level, all read by
 * Gson by key; no accessors are declared.
 */
package app.exchange.model;

import com.google.gson.annotations.SerializedName;

public class MarginAccount2 extends AccountInfo {
    @SerializedName("totalAssetOfBtc")
    double totalAssetOfBtc;
    @SerializedName("totalLiabilityOfBtc")
    double totalLiabilityOfBtc;
    @SerializedName("totalNetAssetOfBtc")
    double totalNetAssetOfBtc;
    @SerializedName("marginLevel")
    double marginLevel;
}
