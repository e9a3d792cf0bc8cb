package app.bot.trade.exec;

import app.purchase.model.CoinConfig;
import exchange.api.response.AccountListResponse;

import n.j_2;

/**
 * Reports whether the key pair at a given index works. Every path emits one CoinConfig and
 * completes.
 */
class KeyValidationCallback extends j_2<AccountListResponse> {

    final KeyValidationFetcher fetcher;
    final j_2 subscriber;

    KeyValidationCallback(KeyValidationFetcher fetcher, j_2 subscriber) {
        this.fetcher = fetcher;
        this.subscriber = subscriber;
    }

    @Override
    public void a(Throwable e) {
        // The throwable is dropped; any failure just marks the pair invalid.
        subscriber.g(new CoinConfig(fetcher.index, fetcher.label, false));
        subscriber.b();
    }

    @Override
    public void g(AccountListResponse response) {
        Boolean isValid = false;
        if (response != null) {
            if (response.isSuccess()) {
                isValid = true;
            }
        }

        subscriber.g(new CoinConfig(fetcher.index, fetcher.label, isValid));
        subscriber.b();
    }

    @Override
    public void b() {

    }
}
