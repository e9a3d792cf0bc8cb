/*
 * Groups ExecutionTasks with a shared order, a BalanceRequest result, a list of RenteNix trades
 * and one BotStatus for the whole group. hasReadyTask and hasSkippedTask scan the tasks through
 * isReady and isSkipped and return on the first match, and findTrade looks up a trade by account
 * index. The state is set directly or through markFinished and markFinishedWithErrors, and isDone
 * reads it. The finished boolean behind isFinished is separate, and none of these methods change
 * it.
 */
package app.exchange.model;

import app.analytics.BotStatus;
import app.common.error.ApiError;
import app.bots.model.RenteNix;
import java.util.ArrayList;
import java.util.Iterator;

public class TaskGroup {
    /**
     * Starts as an empty list, but setTasks accepts null, so both scans check for null and then
     * report false.
     */
    ArrayList<ExecutionTask> tasks = new ArrayList<>();
    BalanceRequest result;
    ApiError order;
    /**
     * Null until set, so isDone and isFinishedWithErrors both return false for a new group.
     */
    BotStatus state;
    boolean finished;
    ArrayList<RenteNix> trades;

    public ArrayList<ExecutionTask> getTasks() {
        return tasks;
    }

    public BalanceRequest getResult() {
        return result;
    }

    public ApiError getOrder() {
        return order;
    }

    public BotStatus getState() {
        return state;
    }

    /**
     * Returns the first bot whose getAccountIndex() equals accountIndex. Returns null when trades
     * is unset or holds no match.
     */
    public RenteNix findTrade(int accountIndex) {

        if (trades != null) {
            Iterator<RenteNix> it = trades.iterator();
            while (it.hasNext()) {
                RenteNix trade = it.next();
                if (trade.getAccountIndex() == accountIndex) {
                    return trade;
                }
            }
        }
        return null;
    }

    public boolean hasReadyTask() {
        ArrayList<ExecutionTask> tasks = getTasks();
        if (tasks != null) {

            Iterator<ExecutionTask> it = tasks.iterator();
            while (it.hasNext()) {
                ExecutionTask task = it.next();
                // isReady ignores every state except FINISHED_WITH_SKIP_ERROR, so one task holding
                // an order is enough for a true result.
                if (task.isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSkippedTask() {
        ArrayList<ExecutionTask> tasks = getTasks();

        if (tasks != null) {
            Iterator<ExecutionTask> it = tasks.iterator();
            while (it.hasNext()) {
                ExecutionTask task = it.next();
                if (task.isSkipped()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDone() {
        return this.state == BotStatus.FINISHED || this.state == BotStatus.FINISHED_WITH_ERRORS;
    }

    public boolean isFinishedWithErrors() {
        return this.state == BotStatus.FINISHED_WITH_ERRORS;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setTasks(ArrayList<ExecutionTask> tasks) {
        this.tasks = tasks;
    }

    public void setResult(BalanceRequest result) {
        this.result = result;
    }

    public void setOrder(ApiError order) {
        this.order = order;
    }

    public void setState(BotStatus state) {
        this.state = state;
    }

    public void markFinished() {
        this.state = BotStatus.FINISHED;
    }

    public void markFinishedWithErrors() {
        this.state = BotStatus.FINISHED_WITH_ERRORS;
    }

    public void setTrades(ArrayList<RenteNix> trades) {
        this.trades = trades;
    }

    public ArrayList<RenteNix> getTrades() {
        return trades;
    }

}
