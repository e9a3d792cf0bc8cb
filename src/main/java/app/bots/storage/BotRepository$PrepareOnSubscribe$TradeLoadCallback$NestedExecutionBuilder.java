/*
 * Turns a checked account into the order tasks for a linked-bot run and starts them. On success it
 * builds a master task at priority 0 plus one broker-buy task per status flag of the master
 * account. It then publishes the group as EXECUTING and returns the repository's sequential
 * execution stream, called with the flag true. On an account error it publishes the group as ERROR
 * and cancels the shared subscription instead.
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

import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

class NestedExecutionBuilder implements Func1<AccountCheck, rx.Observable<ExecutionTask>> {
    final TradeLoadCallback owner;
    final TaskGroup group;
    final CompositeSubscription subscription;

    NestedExecutionBuilder(TradeLoadCallback owner, TaskGroup tradeGroup, CompositeSubscription subscription) {
        this.owner = owner;
        this.group = tradeGroup;
        this.subscription = subscription;
    }

    @Override
    public rx.Observable<ExecutionTask> call(AccountCheck next) {
        if (next != null && !next.isError()) {
            ArrayList<ExecutionTask> tasks = new ArrayList<>();
            // The master task always sits first in the list and uses the API key from slot 0.
            ExecutionTask primaryTask = new ExecutionTask(0);
            String masterBrokerId = AppSettings.getInstance(owner.owner.repository.context).getApiKey(0);
            primaryTask.setId(masterBrokerId);
            tasks.add(primaryTask);

            String masterAccountId = next.getAccount().getKey();
            ArrayList<StatusFlags> statusFlags = AppSettings.getInstance(owner.owner.repository.context).getStatusFlags(masterAccountId);
            for (StatusFlags flags : statusFlags) {
                // A flag's retry count is both the task priority and its API key slot. For
                // example, retry count 2 yields a priority-2 task using the key in slot 2.
                // NestedTradeSubscriber treats the last task's priority as the end of the run.
                ExecutionTask task = new ExecutionTask(flags.getRetryCount());
                task.setHandle(OrderType.BROKER_BUY);
                String slaveBrokerId = AppSettings.getInstance(owner.owner.repository.context).getApiKey(flags.getRetryCount());
                primaryTask.setId(masterBrokerId);
                task.setId(slaveBrokerId);
                tasks.add(task);
            }

            group.setTasks(tasks);
            group.setState(BotStatus.EXECUTING);
            owner.subscriber.onNext(group);
            return owner.owner.repository.executeOrdersSequentially(owner.owner.bot, owner.owner.primaryPrice, owner.owner.secondaryPrice, true, tasks, group);
        } else if (next != null && next.isError()) {
            group.setState(BotStatus.ERROR);
            group.setOrder(next.getError());
            owner.subscriber.onNext(group);
            subscription.unsubscribe();
        }

        return null;
    }
}
