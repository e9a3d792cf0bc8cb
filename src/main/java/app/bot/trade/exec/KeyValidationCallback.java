/*
 * Turns the account-list response started by KeyValidationFetcher into one CoinConfig, which
 * carries the fetcher's index and label plus whether the call succeeded, and then completes the
 * subscriber. Unlike AccountListCallback, it changes no stored state and does not retry.
 */
package app.bot.trade.exec;

import app.purchase.model.CoinConfig;
import exchange.api.response.AccountListResponse;

import rx.Subscriber;

class KeyValidationCallback extends Subscriber<AccountListResponse> {

    final KeyValidationFetcher fetcher;
    final Subscriber subscriber;

    KeyValidationCallback(KeyValidationFetcher fetcher, Subscriber subscriber) {
        this.fetcher = fetcher;
        this.subscriber = subscriber;
    }

    @Override
    public void onError(Throwable e) {
        // Any error, including a handshake failure, simply reports the keys as invalid.
        subscriber.onNext(new CoinConfig(fetcher.index, fetcher.label, false));
        subscriber.onCompleted();
    }

    @Override
    public void onNext(AccountListResponse response) {
        Boolean isValid = false;
        if (response != null) {
            if (response.isSuccess()) {
                isValid = true;
            }
        }

        subscriber.onNext(new CoinConfig(fetcher.index, fetcher.label, isValid));
        subscriber.onCompleted();
    }

    @Override
    public void onCompleted() {

    }
}
