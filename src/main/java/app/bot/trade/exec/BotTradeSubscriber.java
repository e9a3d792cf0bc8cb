package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.exchange.model.BotTask;
import app.exchange.model.BrokerOrderInfo;

import java.util.ArrayList;

import n.j_2;

/**
 * Merges per-account task results into one BrokerOrderInfo. It finishes when the last task in the
 * list reports.
 */
class BotTradeSubscriber extends j_2<BotTask> {

    private final PlaceOrderSubscriber owner;
    private final BrokerOrderInfo orderInfo;
    private final j_2 subscriber;
    private final n.r.b_2 completion;

    BotTradeSubscriber(PlaceOrderSubscriber owner, BrokerOrderInfo orderInfo,
                       j_2 subscriber, n.r.b_2 completion) {

        this.owner = owner;
        this.orderInfo = orderInfo;
        this.subscriber = subscriber;
        this.completion = completion;
    }

    @Override
    public void b() {

        orderInfo.markCompleted();
        subscriber.g(orderInfo);
        subscriber.b();
    }

    @Override
    public void a(Throwable e) {

        orderInfo.setStatus(BotStatus.ERROR);
        subscriber.g(orderInfo);
        subscriber.b();
    }

    @Override
    public void g(BotTask value) {

        if (value != null) {
            int id = value.getAccountIndex();

            // A failed index 0 task marks every task with a higher index as failed, with the
            // master-trade message. It then stops at once without waiting for them.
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
                subscriber.g(orderInfo);
                subscriber.b();
                completion.f();

                return;
            }

            // Finished means this result is from the last task in the list, and that task has
            // failed or completed. With a null or empty list this path never finishes.
            boolean finished = orderInfo.getTasks() != null && !orderInfo.getTasks().isEmpty() &&
                    id == orderInfo.getTasks().get(orderInfo.getTasks().size() - 1).getAccountIndex() &&
                    (value.isFailed() || value.isCompleted());

            if (finished) {
                // A single failed task is enough to mark the whole order completed with errors.
                if (orderInfo.hasFailedTasks()) {
                    orderInfo.markCompletedWithErrors();
                } else {
                    orderInfo.markCompleted();
                }
            }

            // Each task result passes the order info on before the finish checks, so progress
            // shows per account.
            subscriber.g(orderInfo);

            if (finished) {
                subscriber.b();
                completion.f();

                // The trade count rises only for a successful order.
                if (orderInfo.isSuccessful()) {
                    owner.manager.incrementTradeCount();
                }
            }
        }
    }
}
