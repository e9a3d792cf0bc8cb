/*
 * Plain data holder for one ranking entry, filled field by field through setters and read back
 * through getters. The numeric setters take boxed values so that an absent value becomes zero,
 * while the getters return primitives and never null.
 */
package app.ui.attr.bots;

import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * One entry of the bot ranking (Firebase userRankingV2): a user, its rank, bot count and USDT
 * profit.
 */
public class RenteNixItem {

    private String userId;
    private int numBots;
    private int rank;
    private double usdtProfit;
    private String exchange;
    private String userLocalId;
    private ArrayList<RenteNix> bots;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getNumBots() {
        return numBots;
    }

    /**
     * A null count, as from a missing value, is stored as 0, so getNumBots returns 0 instead of
     * failing on unboxing.
     */
    public void setNumBots(Integer numBots) {
        this.numBots = numBots != null ? numBots : 0;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Rank and profit follow the same rule: null gives 0 and 0.0.
     */
    public void setRank(Integer rank) {
        this.rank = rank != null ? rank : 0;
    }

    public double getUsdtProfit() {
        return usdtProfit;
    }

    public void setUsdtProfit(Double usdtProfit) {
        this.usdtProfit = usdtProfit != null ? usdtProfit : 0;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getUserLocalId() {
        return userLocalId;
    }

    public void setUserLocalId(String userLocalId) {
        this.userLocalId = userLocalId;
    }

    /**
     * Returns the list held by this entry as it was set, or null when setBots was never called.
     */
    public ArrayList<RenteNix> getBots() {
        return bots;
    }

    public void setBots(ArrayList<RenteNix> bots) {
        this.bots = bots;
    }
}
