/*
 * Closes one account's share of a broker position when subscribed and emits the task when done.
 * Discarded orders skip trading entirely. The index-0 task turns the order's amount and price into
 * a ratio stored on the shared BrokerOrderInfo, then cancels the order with the index-0 keys and
 * reports through TradeStatusSubscriber. Every other index fetches its open positions and leaves
 * scaling and cancelling to ClosePositionSubscriber.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.exchange.model.BalanceRequest;
import app.exchange.model.BotTask;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.Order2;
import app.purchase.orders.AppSettings;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class ClosePositionOnSubscribe implements rx.Observable.OnSubscribe<BotTask> {

    /**
     * These fields are package-visible so ClosePositionSubscriber can read the manager, task,
     * order info and order.
     */
    final BrokerOrderManager manager;
    final BotTask task;
    final BrokerOrderInfo orderInfo;
    final Order2 order;

    ClosePositionOnSubscribe(BrokerOrderManager manager, BotTask task, BrokerOrderInfo orderInfo, Order2 order) {
        this.manager = manager;
        this.task = task;
        this.orderInfo = orderInfo;
        this.order = order;
    }

    @Override
    public void call(final Subscriber<? super BotTask> subscriber) {

        // The index selects both the stored keys and which of the two paths runs.
        final int index = task.getAccountIndex();

        // discarded tasks are reported without trading
        if (orderInfo.isDiscarded()) {
            task.setStatusText(manager.context.getString(R.string.trading_bot_status_discarded));
            task.setStatus(BotStatus.DISCARDED);
            subscriber.onNext(task);
            subscriber.onCompleted();
            return;
        }

        // Keys are looked up by the task's own index, so each account acts with its own
        // credentials.
        final String apiKey = AppSettings.getInstance(manager.context).getApiKey(index);
        final String secretKey = AppSettings.getInstance(manager.context).getSecretKey(index);
        final String apiPassphrase = AppSettings.getInstance(manager.context).getPassphrase(index);

        if (index == 0) {

            double amount = Math.abs(order.getAmount());
            double price = Math.abs(order.getPrice());

            // balance request
            double balance;
            if (price > 0) {
                // Example: amount 2 and price 50 give a ratio of 0.04. A zero price gives 0 rather
                // than dividing by zero.
                balance = Math.abs(amount / price);
            } else {
                balance = 0;
            }
            BalanceRequest balanceRequest = new BalanceRequest();
            balanceRequest.setRatio(balance);

            // ClosePositionSubscriber reads the ratio from this same BrokerOrderInfo, so other
            // indexes use whatever ratio is stored there when they run.
            orderInfo.setBalanceRequest(balanceRequest);

            // The index-0 path passes no trading password.
            manager.cancelOrderObservable(order, apiKey, secretKey, apiPassphrase, null, index)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new TradeStatusSubscriber(this, subscriber));

            return;

        } else {

            ExchangeManager.getInstance(manager.context).fetchPositions(order.getSymbol(), order.getQuoteAsset(), false, false,
                    apiKey, secretKey, apiPassphrase, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ClosePositionSubscriber(this, subscriber, apiKey, secretKey, apiPassphrase, null, index));
        }
    }
}
