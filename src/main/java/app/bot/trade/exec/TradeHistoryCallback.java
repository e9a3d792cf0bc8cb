package app.bot.trade.exec;

import app.common.error.ApiError;
import app.exchange.model.Balance;
import exchange.api.response.TradeResponse;

import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import n.j_2;

import app.purchase.orders.AccountManager;

/**
 * Turns recent public trades into Balance rows, with price in available and amount in pending.
 */
class TradeHistoryCallback extends j_2<TradeResponse> {

    final TradeHistoryFetcher fetcher;
    final j_2 subscriber;

    TradeHistoryCallback(TradeHistoryFetcher fetcher, j_2 subscriber) {
        this.fetcher = fetcher;
        this.subscriber = subscriber;
    }

    @Override
    public void a(Throwable e) {
        if (e instanceof SSLHandshakeException) {
            // Rebuild the API client and retry the request
            AccountManager.getInstance(fetcher.exchangeManager.context).reset();
            fetcher.exchangeManager.reinitApi();
            // Subscribes the same subscriber again after rebuilding the client. No error is
            // emitted for this attempt.
            fetcher.f(subscriber);
            return;
        }

        subscriber.g(new c.h.k.d_2<>(null, new ApiError()));
        subscriber.b();
    }

    @Override
    public void g(TradeResponse response) {
        ArrayList<Balance> resultList = new ArrayList<>();
        ApiError apiError = null;

        if (response != null && response.getData() != null) {
            try {
                for (TradeResponse.TradeBatch batch : response.getData()) {
                    for (TradeResponse.TradeRecord record : batch.getTrades()) {
                        Balance balance = new Balance();
                        balance.setAvailable(record.getPrice());
                        balance.setPending(record.getAmount());
                        // Trade time is shifted by the server offset, e.g. 1000 + 250 = 1250.
                        balance.setUpdatedAt(record.getTimestamp() + fetcher.exchangeManager.serverTimeOffset);

                        resultList.add(balance);
                    }
                }
            } catch (Exception e) {
                // A failure part way through keeps the rows already built and reports no error.
                e.printStackTrace();
            }
        } else {
            apiError = new ApiError();
        }

        // Emits once and completes. The list is empty and an ApiError is attached when the
        // response has no data.
        subscriber.g(new c.h.k.d_2<>(resultList, apiError));
        subscriber.b();
    }

    @Override
    public void b() {

    }
}
