/*
 * Turns the account-list reply started by FetchAccountsSubscribe into one (ResultFlags, ApiError)
 * pair for the downstream subscriber, always followed by completion, so failures never reach its
 * onError. A successful reply builds the flags, passes them to BrokerOrderManager, emits them, and
 * then stores the first account's id under the parent's key index.
 */
package app.bot.trade.exec;

import app.exchange.model.ResultFlags;
import app.purchase.orders.AppSettings;
import app.common.error.ApiError;
import app.network.NetworkMonitor;
import exchange.api.response.AccountListResponse;

import com.profittrading.forhuobi.R;

import org.json.JSONObject;

class FetchAccountsCallback extends rx.Subscriber<AccountListResponse> {
    final FetchAccountsSubscribe parent;
    final rx.Subscriber subscriber;

    FetchAccountsCallback(FetchAccountsSubscribe parent, rx.Subscriber subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public void onError(Throwable t) {
        ApiError err = new ApiError();
        // The message depends on connectivity: offline it is the localized connection-error text,
        // while online only an HTTP failure yields a message, read from the JSON body's "msg"
        // field, and any other throwable leaves it unset.
        if (NetworkMonitor.getInstance(parent.exchangeManager.context).isConnected()) {
            if (t instanceof retrofit2.adapter.rxjava.HttpException) {
                retrofit2.adapter.rxjava.HttpException ex = (retrofit2.adapter.rxjava.HttpException) t;
                try {
                    // A body that is not JSON or lacks "msg" is ignored here, leaving the message
                    // unset.
                    JSONObject jo = new JSONObject(ex.response().errorBody().string());
                    err.setMessage(jo.getString("msg"));
                }
                catch (Exception ex1) {
                }
            }
        }
        else {
            err.setMessage(parent.exchangeManager.context.getString(R.string.connection_error));
        }
        subscriber.onNext(new androidx.core.util.Pair<ResultFlags, ApiError>(null, err));
        subscriber.onCompleted();
    }

    @Override
    public void onNext(AccountListResponse response) {
        if (response != null && response.isSuccess()) {
            ResultFlags flag = new ResultFlags();
            // The message is the last seven characters of the access key, e.g. "ABCDEFGHIJ" gives
            // "DEFGHIJ"; a shorter key makes substring throw.
            String suffix = parent.accessKey.substring(parent.accessKey.length() - 7);
            flag.setMessage(suffix);
            flag.setCode(parent.index);
            // A whitelisted install always resolves; otherwise index 0 follows the retry-allowed
            // setting and a higher index resolves only while it is at most the max-retries
            // setting, e.g. with a max of 3, index 3 resolves and index 4 leaves the flag
            // untouched.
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
            flag.setValid(true);
            flag.setCancelled(true);
            flag.setPartial(true);
            flag.setComplete(true);
            flag.setLocked(true);
            flag.setRejected(true);
            flag.setRetryable(false);
            BrokerOrderManager.getInstance(parent.exchangeManager.context).syncAccountPermissions(flag);
            subscriber.onNext(new androidx.core.util.Pair<ResultFlags, ApiError>(flag, null));
            subscriber.onCompleted();
            // keep account id
            if (response.getAccounts().size() > 0) {
                AccountListResponse.Account account = response.getAccounts().get(0);
                String userId = String.valueOf(account.getId());
                AppSettings.getInstance(parent.exchangeManager.context).saveAccountId(userId, parent.index);
            }
        }
        else {
            // A null or unsuccessful reply yields a null result and an ApiError with no message
            // set.
            subscriber.onNext(new androidx.core.util.Pair<ResultFlags, ApiError>(null, new ApiError()));
            subscriber.onCompleted();
        }
    }

    @Override
    public void onCompleted() {
    }
}
