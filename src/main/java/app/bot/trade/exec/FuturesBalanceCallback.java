/*
 * Finishes the futures BalanceRequest built by AccountInfoSubscriber. On a successful balance
 * response it computes a total through ExchangeManager, using getFeeRate when reversed and
 * getBalanceRate otherwise. It then stores that total divided by the available balance as the
 * amount. A thrown error or an error response sets the account-balance error instead. Every path
 * emits the request once and completes the downstream.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.BalanceRequest;
import app.exchange.model.CoinBalance;
import app.common.error.ApiError;

import androidx.core.util.Pair;

import rx.Subscriber;

class FuturesBalanceCallback extends Subscriber<Pair<CoinBalance, ApiError>> {
    final AccountInfoSubscriber subscriber;
    final BalanceRequest request;
    final Subscriber downstream;

    FuturesBalanceCallback(AccountInfoSubscriber subscriber, BalanceRequest request, Subscriber downstream) {
        this.subscriber = subscriber;
        this.request = request;
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable throwable) {
        this.request.setErrorMessage(this.subscriber.manager.context.getString(R.string.error_getting_master_account_balance));
        this.downstream.onNext(this.request);
        this.downstream.onCompleted();
    }

    @Override
    public void onNext(Pair<CoinBalance, ApiError> resp) {
        if (resp != null && resp.first != null && resp.second == null) {
            double totalVolume = 0.0d;
            double avail = ((CoinBalance)resp.first).getAvailable();
            // The accountType string is parsed as the numeric argument to the rate calls. A
            // non-numeric value throws here, and this method does not catch it.
            double oprice = Double.valueOf(this.subscriber.accountType);

            if (this.subscriber.reversed) {
                // The reversed calculation passes price twice, and the non-reversed one passes it
                // three times, along with quantity, the parsed number and key.
                totalVolume = ExchangeManager.getInstance(this.subscriber.manager.context)
                        .getFeeRate(this.subscriber.baseAsset, this.subscriber.quoteAsset,
                                this.subscriber.marketType, this.subscriber.price, this.subscriber.price,
                                this.subscriber.quantity, oprice, this.subscriber.key);
            } else {
                totalVolume = ExchangeManager.getInstance(this.subscriber.manager.context)
                        .getBalanceRate(this.subscriber.baseAsset, this.subscriber.quoteAsset,
                                this.subscriber.marketType, this.subscriber.price, this.subscriber.price, this.subscriber.price,
                                this.subscriber.quantity, oprice, this.subscriber.key);
            }

            double vol = 0.0d;
            // Example: a total of 50 with 200 available gives 0.25. When the available balance is
            // zero or negative, the amount stays 0 and is emitted without an error, unlike in
            // SpotBalanceCallback.
            if (avail > 0.0d) {
                vol = totalVolume / avail;
            }

            this.request.setAmount(vol);
            this.downstream.onNext(this.request);
            this.downstream.onCompleted();
        } else {
            if (resp != null && resp.second != null) {
                ((ApiError) resp.second).getMessage();
            }
            this.request.setErrorMessage(this.subscriber.manager.context.getString(R.string.error_getting_master_account_balance));
            this.downstream.onNext(this.request);
            this.downstream.onCompleted();
        }
    }

    @Override
    public void onCompleted() {}
}
