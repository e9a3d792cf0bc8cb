/*
 * Records a portfolio's value for one user, currency and source: totals, available, locked, net
 * and interest amounts, a BTC price, tags and notes, and a list of AssetBalance rows. toString and
 * the String constructor form a text round trip of seven fields joined by two dashes. The copy
 * constructor gives the new snapshot its own list. getFiatValue and getBtcValue derive chart
 * values from totalValue and price.
 */
package app.exchange.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PortfolioSnapshot {

    private String userId;
    private String currency;
    private String source;
    private String note = "";
    private String comment = "";
    private long timestamp;
    private int count;
    private double totalValue;

    private double available;
    private double interest;
    private double locked;
    private double netAsset;
    private String tag;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");

    private ArrayList<AssetBalance> balances;
    private boolean active;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNetAsset(double netAsset) {
        this.netAsset = netAsset;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLocked(double locked) {
        this.locked = locked;
    }


    public int getCount() {
        return count;
    }

    public ArrayList<AssetBalance> getBalances() {
        return balances;
    }

    public double getInterest() {
        return interest;
    }

    public double getAvailable() {
        return available;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSource() {
        return source;
    }

    public String getUserId() {
        return userId;
    }

    public String getComment() {
        return comment;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public String getTag() {
        return tag;
    }

    public double getNetAsset() {
        return netAsset;
    }

    public String getNote() {
        return note;
    }

    public double getLocked() {
        return locked;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A snapshot is complete only when userId, currency and source are all non-null and non-empty.
     * Amounts are not checked, so a zero total still counts.
     */
    public boolean isComplete(){
        return (userId!=null && !userId.isEmpty() && currency!=null && !currency.isEmpty() && source!=null && !source.isEmpty());
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    /**
     * Starts with an empty list, so getBalances returns a list rather than null for snapshots made
     * this way.
     */
    public PortfolioSnapshot(){
        balances = new ArrayList<>();
    }

    /**
     * Joins userId, currency, source, totalValue, available, locked and netAsset with --, for
     * example u1--USD--wallet--150.0--100.0--50.0--0.0. A null string field prints as the text
     * null, and all other fields are left out.
     */
    public String toString(){
        String s = ""+userId;
        s+="--"+currency;
        s+="--"+source;
        s+="--"+totalValue;
        s+="--"+available;
        s+="--"+locked;
        s+="--"+netAsset;

        return s;
    }

    /**
     * Reads the text that toString writes: the first three parts become the strings and the next
     * four are parsed as doubles. Null input, or input with five or fewer parts, leaves every
     * field at its default. Any exception is swallowed, so parts assigned before the failure keep
     * their values and the later ones stay at their defaults.
     */
    public PortfolioSnapshot(String portfolioStr){
        if (portfolioStr!=null) {
            try {
                String[] words = portfolioStr.split("--");
                if (words.length > 5) {
                    userId = words[0];
                    currency = words[1];
                    source = words[2];
                    totalValue = Double.valueOf(words[3]);
                    available = Double.valueOf(words[4]);
                    locked = Double.valueOf(words[5]);
                    netAsset = Double.valueOf(words[6]);
                }
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * portfolio must not be null, because its userId is read directly. The new list is separate
     * from the source's, but both hold the same AssetBalance objects.
     */
    public PortfolioSnapshot(PortfolioSnapshot portfolio){
        balances = new ArrayList<>();
        userId = portfolio.userId;
        currency = portfolio.getCurrency();
        source = portfolio.getSource();
        totalValue = portfolio.getTotalValue();
        available = portfolio.getAvailable();
        locked = portfolio.getLocked();
        netAsset = portfolio.getNetAsset();
        interest = portfolio.getInterest();
        tag = portfolio.getTag();
        count = portfolio.getCount();
        note = portfolio.getNote();
        comment = portfolio.getComment();
        active = portfolio.isActive();
        price = portfolio.getPrice();

        if (portfolio.getBalances()!=null){
            balances.addAll(portfolio.getBalances());
        }
    }

    private double price;

    public double getPrice() {
        return price;
    }

    /** The snapshot's total value, as the wallet history chart's fiat line shows it. */
    public double getFiatValue() {
        return totalValue;
    }

    /** The total value in BTC: the total divided by the BTC price taken with the snapshot (0 without a price). */
    public double getBtcValue() {
        // For example, a total of 50000 with a price of 25000 gives 2.0. A price of 0 or below
        // gives 0, which avoids dividing by zero.
        return price > 0 ? totalValue / price : 0;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
