package app.exchange.model;

/** Spot balances of one account, with the currency and filter the wallet shows them in. */
public class AccountBalances extends AccountInfo {
    String balanceCurrency;
    boolean balanceFilter;

    public void setBalanceCurrency(String balanceCurrency) {
        this.balanceCurrency = balanceCurrency;
    }

    public void setBalanceFilter(boolean balanceFilter) {
        this.balanceFilter = balanceFilter;
    }
}
