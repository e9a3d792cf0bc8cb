package app.exchange.model;

import app.common.error.ApiError;

/** Result of checking the accounts before a broker order: the balance request and any error. */
public class AccountCheck {
    BalanceRequest request;
    ApiError error;

    public BalanceRequest getAccount() {
        return request;
    }

    public void setRequest(BalanceRequest request) {
        this.request = request;
    }

    public void setBalance(BalanceRequest balance) {
        this.request = balance;
    }

    public ApiError getError() {
        return error;
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }

    public boolean isError() {
        return error != null;
    }
}
