package app.net.callback;

import app.common.error.ApiError;

/** T is what the loader reports: a symbol map (OrdersPresenter) or a snapshot list (WalletService). */
public interface PortfolioCallback<T> {
    void onResult(T data, ApiError error);
}
