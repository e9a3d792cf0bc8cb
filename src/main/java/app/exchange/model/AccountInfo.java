/*
 * Holds one exchange account as Gson reads it: an id, commission rates, a label, the list of
 * AssetBalance rows under the JSON key balances, and market, balance and value totals. Each
 * accessor reads or writes its field directly, so getBalances returns the stored list itself and a
 * caller's changes to it show up here. The futures, margin and default account types extend it.
 */
package app.exchange.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {

    /**
     * No setter writes this, so it stays null unless deserialization fills it.
     */
    private String accountType;

    /**
     * accountId and label start as empty strings rather than null, and both commissions start at
     * 0.
     */
    private String accountId = "";
    private double makerCommission = 0;
    private double takerCommission = 0;
    private String label = "";

    @SerializedName("balances")
    private ArrayList<AssetBalance> balances;

    public ArrayList<AssetBalance> getBalances() {
        return balances;
    }

    public String getAccountType() {
        return accountType;
    }

    public double getMakerCommission() {
        return makerCommission;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setBalances(ArrayList<AssetBalance> balances) {
        this.balances = balances;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTakerCommission(double takerCommission) {
        this.takerCommission = takerCommission;
    }

    public void setMakerCommission(double makerCommission) {
        this.makerCommission = makerCommission;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    private String marketCode;
    private double totalBalance;
    private double totalValue;

    public String getMarketCode() {
        return marketCode;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        this.totalBalance = totalBalance;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }
}
