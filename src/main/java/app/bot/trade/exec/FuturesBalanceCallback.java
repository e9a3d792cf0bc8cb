package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.BalanceRequest;
import app.exchange.model.CoinBalance;
import app.network.api.error.ApiError;

import c.h.k.d_2;

import n.j_2;

/**
 * Futures balance reply: amount = rate total / available balance. Any failure sets an error
 * message in the request instead.
 */
class FuturesBalanceCallback extends j_2<d_2<CoinBalance, ApiError>> {
    final AccountInfoSubscriber subscriber;
    final BalanceRequest request;
    final j_2 downstream;

    FuturesBalanceCallback(AccountInfoSubscriber subscriber, BalanceRequest request, j_2 downstream) {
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
            double totalVolume = 0.0d;
            double avail = ((CoinBalance)resp.a).getAvailable();
            // accountType must hold a numeric string here; Double.valueOf throws otherwise.
            double oprice = Double.valueOf(this.subscriber.accountType);

            // Reversed uses getSpotRate; otherwise getBalanceRate, which takes the price three
            // times.
            if (this.subscriber.reversed) {
                totalVolume = ExchangeManager.getInstance(this.subscriber.manager.context)
                        .getSpotRate(this.subscriber.baseAsset, this.subscriber.quoteAsset,
                                this.subscriber.marketType, this.subscriber.price, this.subscriber.price,
                                this.subscriber.quantity, oprice, this.subscriber.key);
            } else {
                totalVolume = ExchangeManager.getInstance(this.subscriber.manager.context)
                        .getBalanceRate(this.subscriber.baseAsset, this.subscriber.quoteAsset,
                                this.subscriber.marketType, this.subscriber.price, this.subscriber.price, this.subscriber.price,
                                this.subscriber.quantity, oprice, this.subscriber.key);
            }

            double vol = 0.0d;
            // A zero or negative balance leaves amount at 0 and raises no insufficient-balance
            // error. Example: total 50 over 200 available gives 0.25.
            if (avail > 0.0d) {
                vol = totalVolume / avail;
            }

            this.request.setAmount(vol);
            this.downstream.g(this.request);
            this.downstream.b();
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
