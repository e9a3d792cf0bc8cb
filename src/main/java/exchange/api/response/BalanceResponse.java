/*
 * Turns a balance reply into per-currency figures. Gson fills data with a BalanceData whose list
 * holds one BalanceEntry per currency and type. getCurrencyBalance and getTradeBalances scan that
 * list, pair each trade entry with the first frozen entry of the same currency, and copy the pair
 * into a new CurrencyBalance. Currency and type are compared ignoring case, and a missing data
 * object or list gives zeros or an empty list rather than an error.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class BalanceResponse extends ApiResponse {

    @SerializedName("data")
    private BalanceData data;

    // get summary balance; the frozen value holds the frozen balance alone
    public CurrencyBalance getCurrencyBalance(String ccy) {
        // Both totals start at 0.0, so an unknown currency still returns a CurrencyBalance named
        // ccy with trade and frozen both at 0.0.
        double tradeBalance = 0.0;
        double frozenBalance = 0.0;
        CurrencyBalance balance = new CurrencyBalance();
        if (data != null && data.getEntries() != null) {
            // Each entry must carry a non-null currency and type, since both are dereferenced by
            // the equalsIgnoreCase calls below.
            for (BalanceEntry e : data.getEntries()) {
                // If several trade entries match, the last one wins because each match overwrites
                // tradeBalance. The frozen entry is only looked up once a trade entry is found, so
                // a currency with frozen funds but no trade entry reports 0.0 for both.
                if (e.getCurrency().equalsIgnoreCase(ccy) && e.getType().equalsIgnoreCase("trade")) {
                    tradeBalance = e.getBalance();
                    for (BalanceEntry o : data.getEntries()) {
                        if (o.getCurrency().equalsIgnoreCase(ccy) && o.getType().equalsIgnoreCase("frozen")) {
                            // Only the first frozen entry for the currency is used. Example: trade
                            // 1.5 and frozen 0.5 give frozen 0.5. With no frozen entry it stays
                            // 0.0.
                            frozenBalance = o.getBalance();
                            break;
                        }
                    }
                }
            }
        }
        balance.setCurrency(ccy);
        balance.setTrade(tradeBalance);
        balance.setFrozen(frozenBalance);
        return balance;
    }

    public BalanceData getData() {
        return data;
    }

    /**
     * Lists one CurrencyBalance per trade entry whose balance is above 0.0, in list order.
     * Example: entries usdt trade 10, usdt frozen 2, btc trade 0 and btc frozen 1 give only usdt,
     * with trade 10 and frozen 2; btc is dropped because its trade balance is 0.
     */
    public ArrayList<CurrencyBalance> getTradeBalances() {
        ArrayList<CurrencyBalance> balanceList = new ArrayList<>();
        if (data != null && data.getEntries() != null) {
            for (BalanceEntry e : data.getEntries()) {
                if (e.getBalance() > 0.0 && e.getType().equalsIgnoreCase("trade")) {
                    CurrencyBalance bal = new CurrencyBalance();
                    double tradeBalance = e.getBalance();
                    double frozenBalance = 0.0;
                    for (BalanceEntry o : data.getEntries()) {
                        if (o.getCurrency().equalsIgnoreCase(e.getCurrency()) && o.getType().equalsIgnoreCase("frozen")) {
                            // Same as getCurrencyBalance: frozen holds the frozen balance alone, so
                            // 3.0 and 1.0 give 1.0.
                            frozenBalance = o.getBalance();
                            break;
                        }
                    }
                    bal.setCurrency(e.getCurrency());
                    bal.setTrade(tradeBalance);
                    bal.setFrozen(frozenBalance);
                    balanceList.add(bal);
                }
            }
        }
        return balanceList;
    }

    public class BalanceData {
        @SerializedName("id")
        long id;

        @SerializedName("type")
        String type;

        @SerializedName("state")
        String state;

        @SerializedName("list")
        ArrayList<BalanceEntry> entries;

        public ArrayList<BalanceEntry> getEntries() {
            return entries;
        }
    }

    public class BalanceEntry {

        @SerializedName("currency")
        String currency;

        @SerializedName("type")
        String type;

        @SerializedName("balance")
        double balance;

        public double getBalance() {
            return balance;
        }

        public String getCurrency() {
            return currency;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Holder built by the two methods above; trade and frozen stay at 0.0 until their setters run.
     */
    public class CurrencyBalance {
        String currency;
        double trade = 0.0;
        double frozen = 0.0;

        public double getTrade() {
            return trade;
        }

        public double getFrozen() {
            return frozen;
        }

        public String getCurrency() {
            return currency;
        }

        public void setTrade(double trade) {
            this.trade = trade;
        }

        public void setFrozen(double frozen) {
            this.frozen = frozen;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }
}
