/*
 * Holds one currency's balance and available amount, read by Gson from the capitalised keys
 * Currency, Balance and Available; only available has a getter.
 */
package app.exchange.model;

import com.google.gson.annotations.SerializedName;

public class CoinBalance {
    @SerializedName("Currency")
    String currency;
    @SerializedName("Balance")
    double balance;
    @SerializedName("Available")
    double available;

    public double getAvailable() {
        return available;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
