/*
 * Converts a public trade-history response from TradeHistoryFetcher into a list of Balance
 * objects. On a handshake failure it may instead rebuild the API and rerun the fetcher for the
 * same subscriber. Each final outcome calls HandshakeRetry.end, emits one Pair and completes the
 * subscriber.
 */
package app.bot.trade.exec;

import app.common.error.ApiError;
import app.exchange.model.Balance;
import exchange.api.response.TradeResponse;

import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import rx.Subscriber;

import app.purchase.orders.AccountManager;

class TradeHistoryCallback extends Subscriber<TradeResponse> {

    final TradeHistoryFetcher fetcher;
    final Subscriber subscriber;

    TradeHistoryCallback(TradeHistoryFetcher fetcher, Subscriber subscriber) {
        this.fetcher = fetcher;
        this.subscriber = subscriber;
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof SSLHandshakeException && HandshakeRetry.first(subscriber)) {
            // Rebuild the API client and retry the request once
            AccountManager.getInstance(fetcher.exchangeManager.context).reset();
            fetcher.exchangeManager.reinitApi();
            fetcher.call(subscriber);
            return;
        }

        HandshakeRetry.end(subscriber);
        // Failure sends a null list, unlike the missing-data case in onNext, which sends an empty
        // list.
        subscriber.onNext(new androidx.core.util.Pair<>(null, new ApiError()));
        subscriber.onCompleted();
    }

    @Override
    public void onNext(TradeResponse response) {
        HandshakeRetry.end(subscriber);
        // An empty list rather than null is sent on success, even if no batches arrived.
        ArrayList<Balance> resultList = new ArrayList<>();
        ApiError apiError = null;

        // A null response or null data yields an empty list paired with a non-null ApiError; an
        // exception while walking the batches is printed, and the records added before it are
        // kept.
        if (response != null && response.getData() != null) {
            try {
                for (TradeResponse.TradeBatch batch : response.getData()) {
                    for (TradeResponse.TradeRecord record : batch.getTrades()) {
                        Balance balance = new Balance();
                        // Balance fields carry trade data here: the price goes in available and
                        // the amount goes in pending.
                        balance.setAvailable(record.getPrice());
                        balance.setPending(record.getAmount());
                        // Trade timestamps are shifted by exchangeManager.serverTimeOffset; for
                        // example, 1000 plus an offset of 50 gives 1050.
                        balance.setUpdatedAt(record.getTimestamp() + fetcher.exchangeManager.serverTimeOffset);

                        resultList.add(balance);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            apiError = new ApiError();
        }

        subscriber.onNext(new androidx.core.util.Pair<>(resultList, apiError));
        subscriber.onCompleted();
    }

    @Override
    public void onCompleted() {

    }
}
