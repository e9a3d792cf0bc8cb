package app.bots.storage;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.exchange.model.ExecutionTask;
import app.exchange.model.TaskGroup;

import java.util.ArrayList;

import n.j_2;
import n.r.b_2;

/**
 * Final stage of the list chain. It matches TradeSubscriber except that skipped counts as reaching
 * the last task and results are saved through saveFinishedBotList.
 */
class NestedTradeSubscriber extends j_2<ExecutionTask> {
    final TradeLoadCallback owner;
    final TaskGroup group;
    final b_2 subscription;

    NestedTradeSubscriber(TradeLoadCallback owner, TaskGroup tradeGroup, b_2 subscription) {
        this.owner = owner;
        this.group = tradeGroup;
        this.subscription = subscription;
    }

    @Override
    public void g(ExecutionTask next) {
        if (next != null) {
            // Priority 0 is the master task built first by NestedExecutionBuilder. Higher
            // priorities are broker tasks.
            int priority = next.getPriority();
            // When the master task (priority 0) reports this state, the remaining broker tasks are discarded
            if (next.isReady() && priority == 0) {
                ArrayList<ExecutionTask> tasks = group.getTasks();
                if (tasks != null) {
                    for (ExecutionTask task : tasks) {
                        if (task.getPriority() > 0) {
                            task.discard();
                            task.setErrorMessage(owner.owner.repository.context.getString(R.string.error_broker_master_trade));
                        }
                    }
                }

                group.setState(BotStatus.FINISHED_WITH_ERRORS);
                owner.subscriber.g(group);
                owner.subscriber.b();
                subscription.f();
            } else {
                // The last task is the one whose priority equals that of the final list entry.
                // Ready, finished or skipped all count.
                boolean lastReached = false;
                boolean taskExists = group.getTasks() != null && !group.getTasks().isEmpty();
                if (taskExists && priority == group.getTasks().get(group.getTasks().size() - 1).getPriority()
                        && (next.isReady() || next.isFinished() || next.isSkipped()) ) {
                    lastReached = true;
                }
                if (lastReached) {
                    // If any task is still ready, the group ends as finished with errors.
                    if (group.hasReadyTask()) {
                        group.markFinishedWithErrors();
                    } else {
                        group.markFinished();
                    }
                }

                owner.subscriber.g(group);
                if (lastReached) {
                    owner.subscriber.b();
                    subscription.f();
                    // Only a group that is done with no errors is saved and followed by a
                    // repository reset.
                    if (group.isDone() && !group.isFinishedWithErrors()) {
                        owner.owner.repository.saveFinishedBotList(group);
                        owner.owner.repository.reset();
                    }
                }
            }
        }
    }

    @Override
    public void a(Throwable error) {
        // The error path sets ERROR and calls subscriber b, but not subscription f.
        group.setState(BotStatus.ERROR);
        owner.subscriber.g(group);
        owner.subscriber.b();
    }

    @Override
    public void b() {
        group.markFinished();
        owner.subscriber.g(group);
        owner.subscriber.b();
    }
}
