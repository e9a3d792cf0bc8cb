package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.BalanceRequest;
import app.exchange.model.CoinBalance;
import app.network.api.error.ApiError;

import c.h.k.d_2;

import n.j_2;

/**
 * Spot balance reply: amount is the share of available balance the trade uses.
 */
class SpotBalanceCallback extends j_2<d_2<CoinBalance, ApiError>> {
    final AccountInfoSubscriber subscriber;
    final BalanceRequest request;
    final j_2 downstream;

    SpotBalanceCallback(AccountInfoSubscriber subscriber, BalanceRequest request, j_2 downstream) {
        this.subscriber = subscriber;
        this.request = request;
        this.downstream = downstream;
    }

    @Override
    public void a(Throwable throwable) {
        this.request.setErrorMessage(this.subscriber.manager.context.getString(R.string.error_getting_master_account_balance));
        this.downstream.g(this.request);
        this.downstream.b();
    }

    @Override
    public void g(d_2<CoinBalance, ApiError> resp) {
        if (resp != null && resp.a != null && resp.b == null) {
            double avail = ((CoinBalance)resp.a).getAvailable();
            double vol = 0.0d;

            // Not reversed: quantity / available, e.g. 30 / 120 = 0.25.
            if (!this.subscriber.reversed) {
                if (avail > 0.0d) {
                    vol = this.subscriber.quantity / avail;
                } else {
                    vol = 0.0d;
                }
            } else {
                // Reversed: uses the notional quantity × price, or fallbackAmount when that is
                // exactly 0. Example: 2 × 15 = 30 over 60 available gives 0.5.
                double amount = this.subscriber.quantity * this.subscriber.price;
                if (amount == 0.0d) {
                    amount = this.subscriber.fallbackAmount;
                }
                if (amount > 0.0d && avail > 0.0d) {
                    vol = amount / avail;
                }
            }

            // A zero balance gives the insufficient-balance message instead of an amount. A
            // negative balance passes with amount 0.
            if (avail == 0.0d) {
                this.request.setErrorMessage(this.subscriber.manager.context.getString(R.string.broker_insufficient_available_balance));
                this.downstream.g(this.request);
                this.downstream.b();
            } else {
                this.request.setAmount(vol);
                this.downstream.g(this.request);
                this.downstream.b();
            }
        } else {
            if (resp.b != null) {
                ((ApiError) resp.b).getMessage();
            }
            this.request.setErrorMessage(this.subscriber.manager.context.getString(R.string.error_getting_master_account_balance));
            this.downstream.g(this.request);
            this.downstream.b();
        }
    }

    @Override
    public void b() {}
}
