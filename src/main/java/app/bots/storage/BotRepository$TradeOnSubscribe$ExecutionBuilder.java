/*
 * Turns a synchronized account check into the order tasks for a single-bot trade and starts them.
 * On success it builds a master task at priority 0 plus one broker-buy task per status flag of the
 * master account. It then publishes the group as EXECUTING and returns the repository's sequential
 * execution stream, called with the flag false. An account error instead publishes the group as
 * ERROR and cancels the shared subscription.
 */
package app.bots.storage;

import app.analytics.BotStatus;
import app.analytics.OrderType;
import app.exchange.model.AccountCheck;
import app.exchange.model.ExecutionTask;
import app.exchange.model.StatusFlags;
import app.exchange.model.TaskGroup;
import app.purchase.orders.AppSettings;

import java.util.ArrayList;

import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

class ExecutionBuilder implements Func1<AccountCheck, rx.Observable<ExecutionTask>> {
    final TradeOnSubscribe owner;
    final TaskGroup group;
    final Subscriber subscriber;
    final CompositeSubscription subscription;

    ExecutionBuilder(TradeOnSubscribe owner, TaskGroup tradeGroup, Subscriber subscriber, CompositeSubscription subscription) {
        this.owner = owner;
        this.group = tradeGroup;
        this.subscriber = subscriber;
        this.subscription = subscription;
    }

    @Override
    public rx.Observable<ExecutionTask> call(AccountCheck next) {
        if (next != null && !next.isError()) {
            ArrayList<ExecutionTask> tasks = new ArrayList<>();
            // The master task is always first in the list and uses the API key from slot 0.
            ExecutionTask primaryTask = new ExecutionTask(0);
            String masterBrokerId = AppSettings.getInstance(owner.repository.context).getApiKey(0);
            primaryTask.setId(masterBrokerId);
            tasks.add(primaryTask);

            String masterAccountId = next.getAccount().getKey();
            ArrayList<StatusFlags> statusFlags = AppSettings.getInstance(owner.repository.context).getStatusFlags(masterAccountId);
            for (StatusFlags status : statusFlags) {
                // A flag's retry count is both the task priority and its API key slot. For
                // example, retry counts 1 and 3 give tasks of priority 1 and 3 after the master,
                // and TradeSubscriber ends the run when priority 3 reports ready or finished.
                ExecutionTask task = new ExecutionTask(status.getRetryCount());
                task.setHandle(OrderType.BROKER_BUY);
                String slaveBrokerId = AppSettings.getInstance(owner.repository.context).getApiKey(status.getRetryCount());
                primaryTask.setId(masterBrokerId);
                task.setId(slaveBrokerId);
                tasks.add(task);
            }
            group.setTasks(tasks);
            group.setState(BotStatus.EXECUTING);
            // Publishing before execution lets observers see the full task list in EXECUTING
            // state.
            subscriber.onNext(group);

            return owner.repository.executeOrdersSequentially(owner.bot, owner.primaryPrice, owner.secondaryPrice, false, tasks, group);
        } else if (next != null && next.isError()) {
            group.setState(BotStatus.ERROR);
            group.setOrder(next.getError());
            subscriber.onNext(group);
            subscription.unsubscribe();
        }

        return null;
    }
}
