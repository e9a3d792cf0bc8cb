/*
 * Holds the account list that Gson reads from the reply's data array. Each element becomes an
 * Account whose id, type, state and user-id keys fill its fields, and getId is its only accessor.
 */
package exchange.api.response;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class AccountListResponse extends ApiResponse {

    @SerializedName("data")
    private ArrayList<Account> accounts;

    public ArrayList<Account> getAccounts() {
        return accounts;
    }


    public class Account {

        @SerializedName("id")
        long id;

        @SerializedName("type")
        String type;

        @SerializedName("state")
        String state;

        @SerializedName("user-id")
        String userId;

        public long getId() {
            return id;
        }
    }
}
