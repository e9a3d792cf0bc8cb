/*
 * Turns a passed account check into the list of broker-sell trade tasks and hands it to the
 * manager, returning the observable of task updates. The first task is built with 0 and the API
 * key at index 0. One more task is added per StatusFlags entry stored for the checked account, and
 * that entry's retry count is used both for the task and for the key lookup. Before execution the
 * order info gets the tasks and EXECUTING status and is emitted once. A check with an error marks
 * the order info ERROR, emits it and unsubscribes the shared CompositeSubscription instead.
 */
package app.bot.trade.exec;

import app.analytics.BotStatus;
import app.analytics.OrderType;
import app.exchange.model.AccountCheck;
import app.exchange.model.BotTask;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.StatusFlags;
import app.purchase.orders.AppSettings;

import java.util.ArrayList;

import rx.Subscriber;

class BrokerSellFunc implements rx.functions.Func1<AccountCheck, rx.Observable<BotTask>> {

    private final PlaceOrderSubscriber owner;
    private final BrokerOrderInfo orderInfo;
    private final Subscriber subscriber;
    private final rx.subscriptions.CompositeSubscription completion;

    BrokerSellFunc(PlaceOrderSubscriber owner, BrokerOrderInfo orderInfo,
                          Subscriber subscriber, rx.subscriptions.CompositeSubscription completion) {

        this.owner = owner;
        this.orderInfo = orderInfo;
        this.subscriber = subscriber;
        this.completion = completion;
    }

    @Override
    public rx.Observable<BotTask> call(AccountCheck accountCheck) {

        // account check passed
        if (accountCheck != null && !accountCheck.hasError()) {

            // prepare trade tasks
            ArrayList<BotTask> trades = new ArrayList<>();
            BotTask masterTask = new BotTask(0);
            masterTask.setOrderType(OrderType.BROKER_SELL);
            String credentials = AppSettings.getInstance(owner.manager.context).getApiKey(0);
            masterTask.setCredentials(credentials);

            trades.add(masterTask);

            final String accountId = accountCheck.getAccount().getId();

            ArrayList<StatusFlags> statusFlags = AppSettings.getInstance(owner.manager.context).getStatusFlags(accountId);
            // Example: flags with retry counts 3 and 5 give tasks built with 0, 3 and 5, each
            // carrying the API key stored at that same number.
            for (StatusFlags flags : statusFlags) {
                BotTask task = new BotTask(flags.getRetryCount());
                task.setOrderType(OrderType.BROKER_SELL);
                String slaveCredentials = AppSettings.getInstance(owner.manager.context).getApiKey(flags.getRetryCount());
                masterTask.setCredentials(credentials);
                task.setCredentials(slaveCredentials);
                trades.add(task);
            }

            orderInfo.setTasks(trades);
            orderInfo.setStatus(BotStatus.EXECUTING);
            // This is emitted before execution starts, so the downstream sees the task list in its
            // EXECUTING state.
            subscriber.onNext(orderInfo);

            // Order parameters come from the owning PlaceOrderSubscriber. The same orderInfo is
            // passed, so trade updates act on the task list set above.
            return owner.manager.executeTrades(OrderType.BROKER_SELL, owner.symbol, owner.baseAsset,
                    accountId, owner.quantity, owner.price, owner.reduceOnly,
                    owner.orderType, owner.side, owner.params, null, false, null,
                    trades, orderInfo);
        }

        // account check error
        if (accountCheck != null && accountCheck.hasError()) {
            orderInfo.setStatus(BotStatus.ERROR);
            orderInfo.setError(accountCheck.getError());
            subscriber.onNext(orderInfo);
            completion.unsubscribe();
        }

        // Reached after a check with an error and also when accountCheck is null. The null case
        // emits nothing and leaves the subscription in place.
        return null;
    }
}
