package exchange.api.response;

import d.g.b.y.c_2;
import java.util.ArrayList;

/**
 * Accounts come as a list under "data". getAccounts may return null, so callers check it before
 * iterating.
 */
public class AccountListResponse extends ApiResponse {

    @c_2("data")
    private ArrayList<Account> accounts;

    public ArrayList<Account> getAccounts() {
        return accounts;
    }


    public class Account {

        @c_2("id")
        long id;

        @c_2("type")
        String type;

        @c_2("state")
        String state;

        @c_2("user-id")
        String userId;

        /**
         * Only the id has a getter; type, state and user id are held but unread.
         */
        public long getId() {
            return id;
        }
    }
}
