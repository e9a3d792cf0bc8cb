/*
 * Final consumer of the single-bot trade: folds each task update into the shared group and
 * forwards the group to the outer subscriber. A ready master task ends the run with every slave
 * task discarded. A ready or finished update from the last task's priority ends it normally. A
 * clean finish saves the group with saveFinishedBots and resets the repository.
 */
package app.bots.storage;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.exchange.model.ExecutionTask;
import app.exchange.model.TaskGroup;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

class TradeSubscriber extends Subscriber<ExecutionTask> {
    final TradeOnSubscribe owner;
    final TaskGroup group;
    final Subscriber subscriber;
    final CompositeSubscription subscription;

    TradeSubscriber(TradeOnSubscribe owner, TaskGroup group, Subscriber subscriber, CompositeSubscription subscription) {
        this.owner = owner;
        this.group = group;
        this.subscriber = subscriber;
        this.subscription = subscription;
    }

    @Override
    public void onNext(ExecutionTask next) {
        if (next != null) {
            int priority = next.getPriority();
            // When the master task (priority 0) reports this state, the remaining broker tasks are discarded
            if (next.isReady() && priority == 0) {
                ArrayList<ExecutionTask> tasks = group.getTasks();
                if (tasks != null) {
                    for (ExecutionTask task : tasks) {
                        // Only slave tasks, those above priority 0, are discarded and tagged with
                        // the master-trade error text.
                        if (task.getPriority() > 0) {
                            task.discard();
                            task.setErrorMessage(owner.repository.context.getString(R.string.error_broker_master_trade));
                        }
                    }
                }

                group.setState(BotStatus.FINISHED_WITH_ERRORS);
                subscriber.onNext(group);
                subscriber.onCompleted();
                subscription.unsubscribe();
            } else {
                boolean lastReached = false;
                boolean taskExists = group.getTasks() != null && !group.getTasks().isEmpty();
                // The end is matched by priority, not by position. With tasks at priorities 0, 2
                // and 5, only a ready or finished update of priority 5 completes the run. Unlike
                // NestedTradeSubscriber, a skipped state does not count here, and a null or empty
                // task list never ends the run here.
                if (taskExists && priority == group.getTasks().get(group.getTasks().size() - 1).getPriority()
                        && (next.isReady() || next.isFinished()) ) {
                    lastReached = true;
                }
                if (lastReached) {
                    if (group.hasReadyTask()) {
                        group.markFinishedWithErrors();
                    } else {
                        group.markFinished();
                    }
                }

                // Forwarded on every update, so progress reaches the outer subscriber before
                // completion.
                subscriber.onNext(group);
                if (lastReached) {
                    subscriber.onCompleted();
                    subscription.unsubscribe();
                    // Saving and reset follow completion and unsubscribe, and happen only when the
                    // group is done without errors.
                    if (group.isDone() && !group.isFinishedWithErrors()) {
                        owner.repository.saveFinishedBots(group);
                        owner.repository.reset();
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        // The error path passes the group to onNext with state ERROR and calls subscriber onCompleted. It does
        // not call subscription unsubscribe.
        group.setState(BotStatus.ERROR);
        subscriber.onNext(group);
        subscriber.onCompleted();
    }

    @Override
    public void onCompleted() {
        // Natural completion settles the group as the last-task check does: any ready task means
        // finished with errors.
        if (group.hasReadyTask()) {
            group.markFinishedWithErrors();
        } else {
            group.markFinished();
        }
        subscriber.onNext(group);
        subscriber.onCompleted();
    }
}
