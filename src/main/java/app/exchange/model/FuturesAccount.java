/*
 * Extends AccountInfo with six futures totals, read by Gson from keys that match the field names.
 * No accessors are declared, so only code in this package reads them.
 */
package app.exchange.model;

import com.google.gson.annotations.SerializedName;

public class FuturesAccount extends AccountInfo {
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
}
