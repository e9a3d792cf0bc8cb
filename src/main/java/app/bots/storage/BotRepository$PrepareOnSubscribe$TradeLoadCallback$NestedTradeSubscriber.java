/*
 * Final consumer of the linked-bot run: folds each task update into the shared group and forwards
 * the group to the outer subscriber. A ready master task aborts the run and discards every slave
 * task. A ready, finished or skipped update from the last task's priority ends the run normally. A
 * clean finish saves the group with saveFinishedBotList and resets the repository.
 */
package app.bots.storage;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.exchange.model.ExecutionTask;
import app.exchange.model.TaskGroup;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

class NestedTradeSubscriber extends Subscriber<ExecutionTask> {
    final TradeLoadCallback owner;
    final TaskGroup group;
    final CompositeSubscription subscription;

    NestedTradeSubscriber(TradeLoadCallback owner, TaskGroup tradeGroup, CompositeSubscription subscription) {
        this.owner = owner;
        this.group = tradeGroup;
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
                        // Only tasks above priority 0 are discarded and given the master-trade
                        // error text; the master keeps its own state.
                        if (task.getPriority() > 0) {
                            task.discard();
                            task.setErrorMessage(owner.owner.repository.context.getString(R.string.error_broker_master_trade));
                        }
                    }
                }

                group.setState(BotStatus.FINISHED_WITH_ERRORS);
                owner.subscriber.onNext(group);
                owner.subscriber.onCompleted();
                subscription.unsubscribe();
            } else {
                boolean lastReached = false;
                boolean taskExists = group.getTasks() != null && !group.getTasks().isEmpty();
                // The end is matched by priority, not by position. With tasks at priorities 0, 1
                // and 2, a ready, finished or skipped update of priority 2 ends the run, while
                // updates from 0 or 1 only republish the group. A null or empty task list never
                // ends it here.
                if (taskExists && priority == group.getTasks().get(group.getTasks().size() - 1).getPriority()
                        && (next.isReady() || next.isFinished() || next.isSkipped()) ) {
                    lastReached = true;
                }
                if (lastReached) {
                    if (group.hasReadyTask()) {
                        group.markFinishedWithErrors();
                    } else {
                        group.markFinished();
                    }
                }

                // The group is forwarded on every update, so the outer subscriber sees progress
                // before completion.
                owner.subscriber.onNext(group);
                if (lastReached) {
                    owner.subscriber.onCompleted();
                    subscription.unsubscribe();
                    // Saving and reset follow completion and unsubscribe, and happen only when the
                    // group is done without errors.
                    if (group.isDone() && !group.isFinishedWithErrors()) {
                        owner.owner.repository.saveFinishedBotList(group);
                        owner.owner.repository.reset();
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        // The error path sets ERROR and calls subscriber onCompleted, but not subscription unsubscribe.
        group.setState(BotStatus.ERROR);
        owner.subscriber.onNext(group);
        owner.subscriber.onCompleted();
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
        owner.subscriber.onNext(group);
        owner.subscriber.onCompleted();
    }
}
