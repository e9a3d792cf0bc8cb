package app.bot.trade.exec;

import app.exchange.model.ResultFlags;
import app.purchase.orders.AppSettings;
import app.core.error.ApiError;
import app.network.status.NetworkMonitor;
import exchange.api.response.AccountListResponse;

import com.profittrading.forhuobi.R;

import org.json.JSONObject;

/**
 * Handles the account list response. It builds ResultFlags describing whether this key index is
 * resolved, and stores the first account id.
 */
class FetchAccountsCallback extends n.j_2<AccountListResponse> {
    final FetchAccountsSubscribe parent;
    final n.j_2 subscriber;

    FetchAccountsCallback(FetchAccountsSubscribe parent, n.j_2 subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public void a(Throwable t) {
        ApiError err = new ApiError();
        // When offline, a fixed connection error message is used. When online, the message is
        // taken from the error body's "msg" field if it parses.
        if (NetworkMonitor.getInstance(parent.exchangeManager.context).isConnected()) {
            if (t instanceof m.o.a.b_2) {
                m.o.a.b_2 ex = (m.o.a.b_2) t;
                try {
                    JSONObject jo = new JSONObject(ex.b().d().h());
                    err.setMessage(jo.getString("msg"));
                }
                catch (Exception ex1) {
                }
            }
        }
        else {
            err.setMessage(parent.exchangeManager.context.getString(R.string.connection_error));
        }
        subscriber.g(new c.h.k.d_2<ResultFlags, ApiError>(null, err));
        subscriber.b();
    }

    @Override
    public void g(AccountListResponse response) {
        if (response != null && response.isSuccess()) {
            ResultFlags flag = new ResultFlags();
            // The flag message is the last 7 characters of the access key, and the flag code is
            // the key index.
            String suffix = parent.accessKey.substring(parent.accessKey.length() - 7);
            flag.setMessage(suffix);
            flag.setCode(parent.index);
            // Whitelisted users are always resolved. Otherwise index 0 follows isRetryAllowed, and
            // a higher index is resolved only while it is at most getMaxRetries.
            boolean studio = AppSettings.getInstance(parent.exchangeManager.context).isWhitelisted();
            if (studio) {
                flag.setResolved(true);
            }
            else {
                if (parent.index == 0) {
                    boolean allow = AppSettings.getInstance(parent.exchangeManager.context).isRetryAllowed();
                    flag.setResolved(allow);
                }
                else {
                    int maxRetries = AppSettings.getInstance(parent.exchangeManager.context).getMaxRetries();
                    if (parent.index <= maxRetries)
                        flag.setResolved(true);
                }
            }
            // These flags are set the same way on every successful response, whatever the
            // resolution.
            flag.setValid(true);
            flag.setCancelled(true);
            flag.setPartial(true);
            flag.setComplete(true);
            flag.setLocked(true);
            flag.setRejected(true);
            flag.setRetryable(false);
            // Permissions are synced before the result is passed on.
            BrokerOrderManager.getInstance(parent.exchangeManager.context).syncAccountPermissions(flag);
            subscriber.g(new c.h.k.d_2<ResultFlags, ApiError>(flag, null));
            subscriber.b();
            // keep account id
            if (response.getAccounts().size() > 0) {
                AccountListResponse.Account account = response.getAccounts().get(0);
                String userId = String.valueOf(account.getId());
                AppSettings.getInstance(parent.exchangeManager.context).saveAccountId(userId, parent.index);
            }
        }
        else {
            subscriber.g(new c.h.k.d_2<ResultFlags, ApiError>(null, new ApiError()));
            subscriber.b();
        }
    }

    @Override
    public void b() {
    }
}
