/*
 * Places a broker order for the master account stored in AppSettings. If the manager accepts the
 * account as eligible, it first emits the order with status PREPARING. It then runs
 * prepareBrokerOrder on the io scheduler through ExecutionResultFunc and BrokerSellFunc into
 * BotTradeSubscriber. All of these share the same order, the downstream subscriber and the latch.
 * If the account is not eligible, it emits the order with an ERROR status and a not-eligible
 * message, and completes.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.exchange.model.BrokerOrderInfo;
import app.common.error.ApiError;
import app.purchase.orders.AppSettings;

import java.util.HashMap;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class PlaceOrderSubscriber implements rx.Observable.OnSubscribe<BrokerOrderInfo> {
    final BrokerOrderManager manager;
    final double quantity;
    final double price;
    final String symbol;
    final String baseAsset;
    final String side;
    final String orderType;
    final boolean reduceOnly;
    final HashMap params;

    PlaceOrderSubscriber(BrokerOrderManager manager, double quantity, double price, String symbol, String baseAsset,
                              String side, String orderType, boolean reduceOnly, HashMap params) {
        this.manager = manager;
        this.quantity = quantity;
        this.price = price;
        this.symbol = symbol;
        this.baseAsset = baseAsset;
        this.side = side;
        this.orderType = orderType;
        this.reduceOnly = reduceOnly;
        this.params = params;
    }

    @Override
    public void call(Subscriber<? super BrokerOrderInfo> subscriber) {
        String login = AppSettings.getInstance(this.manager.context).getMasterAccount();
        // This is the notional value handed to prepareBrokerOrder. Example: a quantity of 0.5 at a
        // price of 40000 gives 20000.
        double amount = this.quantity * this.price;
        BrokerOrderInfo order = new BrokerOrderInfo();

        if (this.manager.isMasterEligible(login)) {
            // The chain's subscription is added to this composite so the later steps can cancel
            // the whole chain by unsubscribing it. The add happens only after subscribe has
            // returned.
            rx.subscriptions.CompositeSubscription latch = new rx.subscriptions.CompositeSubscription();
            order.setStatus(BotStatus.PREPARING);
            // PREPARING is emitted before any work starts, without completing the downstream, so
            // the subscriber sees progress first and receives the outcome later from the chain.
            subscriber.onNext(order);

            latch.add(
                this.manager.prepareBrokerOrder(this.symbol, this.baseAsset, this.quantity, this.price, amount, this.side, login, false, this.orderType)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .concatMap(new ExecutionResultFunc(this, order, subscriber, latch))
                .concatMap(new BrokerSellFunc(this, order, subscriber, latch))
                .subscribe(new BotTradeSubscriber(this, order, subscriber, latch))
            );

        } else {
            order.setStatus(BotStatus.ERROR);
            ApiError error = new ApiError();
            error.setMessage(this.manager.context.getString(R.string.master_account_not_elegible_broker));
            order.setError(error);
            subscriber.onNext(order);
            subscriber.onCompleted();
        }
    }
}
