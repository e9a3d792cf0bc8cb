package app.exchange.model;

import java.util.ArrayList;

/** An exchange account whose asset balances are its AccountInfo balances. */
public class Account extends AccountInfo {

    public ArrayList<AssetBalance> getAssets() {
        return getBalances();
    }
}
