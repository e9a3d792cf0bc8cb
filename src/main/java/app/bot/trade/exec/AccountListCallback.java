/*
 * Handles the result of the signed account-list request that AccountListFetcher starts, and turns
 * it into a Pair of a success flag and an ApiError for the fetcher's subscriber. On success it
 * saves the first account id and stores the key pair in AppSettings. On failure it maps HTTP
 * errors to user-facing messages, marks the keys invalid and reports false. An SSL handshake
 * failure may instead rebuild the API client and rerun the fetcher's call with the same
 * subscriber, so HandshakeRetry.end runs before each final emission. After either outcome,
 * exchangeManager.apiKeysValid and the persisted keys-valid setting hold the same value.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.common.error.ApiError;
import app.network.NetworkMonitor;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import exchange.api.response.AccountListResponse;

import javax.net.ssl.SSLHandshakeException;

import rx.Subscriber;

import org.json.JSONObject;

class AccountListCallback extends Subscriber<AccountListResponse> {

    final AccountListFetcher fetcher;
    final Subscriber subscriber;

    AccountListCallback(AccountListFetcher fetcher, Subscriber subscriber) {
        this.fetcher = fetcher;
        this.subscriber = subscriber;
    }

    @Override
    public void onError(Throwable e) {
        // Starts with no message, so error kinds not matched below, such as a non-HTTP error or an
        // HTTP 200, reach the subscriber with this empty ApiError.
        ApiError apiError = new ApiError();

        // The retry goes back through fetcher.call, which re-signs with a fresh timestamp and
        // subscribes a new callback on the rebuilt API.
        if (e instanceof SSLHandshakeException && HandshakeRetry.first(subscriber)) {
            // Rebuild the API client and retry the request
            AccountManager.getInstance(fetcher.exchangeManager.context).reset();
            fetcher.exchangeManager.reinitApi();
            fetcher.call(subscriber);
            return;
        }
        if (e instanceof retrofit2.adapter.rxjava.HttpException) {
            retrofit2.adapter.rxjava.HttpException ex = (retrofit2.adapter.rxjava.HttpException) e;

            // Connectivity is checked first, so an offline device gets the localized
            // connection_error text instead of a parsed server body.
            if (NetworkMonitor.getInstance(fetcher.exchangeManager.context).isConnected()) {
                if (ex.code() != 200) {
                    // Any 5xx code counts as a server outage without reading the body: for example
                    // 503 becomes "503", which starts with "5".
                    if (String.valueOf(ex.code()).startsWith("5")) {
                        apiError.setMessage("Kraken API server down. Please try again later.");
                    } else {
                        try {
                            // For other codes the body is expected to be JSON with a msg field; if
                            // reading or parsing fails, the exception is swallowed and the
                            // ApiError stays empty.
                            String response = ex.response().errorBody().string();

                            JSONObject obj = new JSONObject(response);
                            String msg = obj.getString("msg");
                            if (msg.contains("1000ms ahead")) {
                                apiError.setMessage("Server time sync error. As a Kraken requirement, your device datetime should be syncronized with the Internet. Please update it at your device system settings, restart your device and try again.");
                            } else {
                                // The message shows the key that was used, followed by the
                                // server's msg in parentheses, so the user can see which key was
                                // rejected and why.
                                String details = "API Key: " + fetcher.apiKey + "\n";
                                String message = "API Keys not valid, please check them\n" + details;
                                message += "(" + msg + ")";
                                apiError.setMessage(message);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                apiError.setMessage(fetcher.exchangeManager.context.getString(R.string.connection_error));
            }
        }

        // Every path that reaches here reports failure, so the in-memory flag and the persisted
        // setting are both set to false before the subscriber is told.
        fetcher.exchangeManager.apiKeysValid = false;
        AppSettings.getInstance(fetcher.exchangeManager.context).setKeysValid(fetcher.exchangeManager.apiKeysValid);

        HandshakeRetry.end(subscriber);
        // The failure Pair is (false, apiError), and onCompleted is not called on the subscriber
        // here.
        subscriber.onNext(new androidx.core.util.Pair<>(false, apiError));

        AppSettings.getInstance(fetcher.exchangeManager.context).setKeyError("");
    }

    @Override
    public void onNext(AccountListResponse response) {
        // Called first, as in onError, before any result is emitted.
        HandshakeRetry.end(subscriber);
        boolean success = false;
        if (response != null) {
            if (response.isSuccess()) {
                success = true;

                // Only the first account in the list is saved, under the account index currently
                // selected in AppSettings; an empty list still counts as success but saves no id.
                if (response.getAccounts().size() > 0) {
                    int index = AppSettings.getInstance(fetcher.exchangeManager.context).getAccountIndex();
                    String account = String.valueOf(response.getAccounts().get(0).getId());

                    AppSettings.getInstance(fetcher.exchangeManager.context).saveAccountId(account, index);
                }
            }
        }

        fetcher.exchangeManager.apiKeysValid = success;
        // The key and secret are persisted only after the exchange accepted them, so a failed
        // check leaves the stored pair untouched.
        if (success) {
            AppSettings.getInstance(fetcher.exchangeManager.context).saveApiKey(fetcher.apiKey);
            AppSettings.getInstance(fetcher.exchangeManager.context).saveApiSecret(fetcher.apiSecret);
        }
        AppSettings.getInstance(fetcher.exchangeManager.context).setKeysValid(fetcher.exchangeManager.apiKeysValid);

        // Success carries a null ApiError, unlike the failure path, which always sends a non-null
        // one.
        subscriber.onNext(new androidx.core.util.Pair<>(success, null));
    }

    @Override
    public void onCompleted() {

    }
}
