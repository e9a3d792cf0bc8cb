/*
 * Tracks the per-account trade tasks of one broker order and turns each task update into an
 * emission of the shared BrokerOrderInfo to the downstream subscriber. A failed index-0 task marks
 * every other task failed and ends the run. Otherwise the run ends when the last task in the list
 * reports failed or completed. Ending from a task update emits the order info, completes the
 * downstream subscriber and unsubscribes the shared CompositeSubscription.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.exchange.model.BotTask;
import app.exchange.model.BrokerOrderInfo;

import java.util.ArrayList;

import rx.Subscriber;

class BotTradeSubscriber extends Subscriber<BotTask> {

    private final PlaceOrderSubscriber owner;
    private final BrokerOrderInfo orderInfo;
    private final Subscriber subscriber;
    private final rx.subscriptions.CompositeSubscription completion;

    BotTradeSubscriber(PlaceOrderSubscriber owner, BrokerOrderInfo orderInfo,
                       Subscriber subscriber, rx.subscriptions.CompositeSubscription completion) {

        this.owner = owner;
        this.orderInfo = orderInfo;
        this.subscriber = subscriber;
        this.completion = completion;
    }

    @Override
    public void onCompleted() {

        // The status is set before onNext, so the emitted order info already carries it.
        orderInfo.markCompleted();
        subscriber.onNext(orderInfo);
        subscriber.onCompleted();
    }

    @Override
    public void onError(Throwable e) {

        orderInfo.setStatus(BotStatus.ERROR);
        subscriber.onNext(orderInfo);
        subscriber.onCompleted();
    }

    @Override
    public void onNext(BotTask value) {

        if (value != null) {
            int id = value.getAccountIndex();

            // Only a failure at account index 0 aborts the run; a failed task at any other index
            // lets the remaining tasks continue.
            if (value.isFailed() && id == 0) {

                ArrayList<BotTask> trades = orderInfo.getTasks();
                if (trades != null) {

                    // fail all slave trades
                    for (BotTask task : trades) {

                        if (task.getAccountIndex() > 0) {

                            task.markFailed();
                            task.setStatusText(owner.manager.context.getString(R.string.error_broker_master_trade));
                        }
                    }
                }

                // stop executing
                subscriber.onNext(orderInfo);
                subscriber.onCompleted();
                completion.unsubscribe();

                return;
            }

            // Example: with tasks at indexes 0, 3 and 5, a completed or failed update for index 5
            // sets finished, while one for index 3 does not. Only the last task's index decides
            // this, whatever state the earlier tasks are in.
            boolean finished = orderInfo.getTasks() != null && !orderInfo.getTasks().isEmpty() &&
                    id == orderInfo.getTasks().get(orderInfo.getTasks().size() - 1).getAccountIndex() &&
                    (value.isFailed() || value.isCompleted());

            if (finished) {
                // Any failed task downgrades the final state to completed-with-errors.
                if (orderInfo.hasFailedTasks()) {
                    orderInfo.markCompletedWithErrors();
                } else {
                    orderInfo.markCompleted();
                }
            }

            subscriber.onNext(orderInfo);

            if (finished) {
                subscriber.onCompleted();
                completion.unsubscribe();

                // The trade count grows only for a successful finish, after the downstream has
                // been completed.
                if (orderInfo.isSuccessful()) {
                    owner.manager.incrementTradeCount();
                }
            }
        }
    }
}
