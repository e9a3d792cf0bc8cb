/*
 * Finishes the spot BalanceRequest built by AccountInfoSubscriber. When not reversed, it divides
 * quantity by the available balance. When reversed, it divides quantity * price by the available
 * balance, using fallbackAmount if that product is zero. An available balance of exactly zero
 * gives an insufficient-balance error instead of an amount. A failed or errored fetch gives the
 * account-balance error. Every path emits the request once and completes the downstream.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.BalanceRequest;
import app.exchange.model.CoinBalance;
import app.common.error.ApiError;

import androidx.core.util.Pair;

import rx.Subscriber;

class SpotBalanceCallback extends Subscriber<Pair<CoinBalance, ApiError>> {
    final AccountInfoSubscriber subscriber;
    final BalanceRequest request;
    final Subscriber downstream;

    SpotBalanceCallback(AccountInfoSubscriber subscriber, BalanceRequest request, Subscriber downstream) {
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
            double avail = ((CoinBalance)resp.first).getAvailable();
            double vol = 0.0d;

            if (!this.subscriber.reversed) {
                if (avail > 0.0d) {
                    // Example: a quantity of 30 with 120 available gives 0.25.
                    vol = this.subscriber.quantity / avail;
                } else {
                    vol = 0.0d;
                }
            } else {
                // Example: quantity 2 at price 15 gives 30. If either is 0, fallbackAmount is
                // used, and a fallback of zero or below leaves the amount at 0.
                double amount = this.subscriber.quantity * this.subscriber.price;
                if (amount == 0.0d) {
                    amount = this.subscriber.fallbackAmount;
                }
                if (amount > 0.0d && avail > 0.0d) {
                    vol = amount / avail;
                }
            }

            // Only an exact zero counts as insufficient. A negative available balance is not
            // caught here and emits an amount of 0 with no error.
            if (avail == 0.0d) {
                this.request.setErrorMessage(this.subscriber.manager.context.getString(R.string.broker_insufficient_available_balance));
                this.downstream.onNext(this.request);
                this.downstream.onCompleted();
            } else {
                this.request.setAmount(vol);
                this.downstream.onNext(this.request);
                this.downstream.onCompleted();
            }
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
