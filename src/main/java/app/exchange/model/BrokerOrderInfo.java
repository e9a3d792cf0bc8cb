/*
 * Holds a broker order spread over several accounts: one BotTask per account, the balance request,
 * an overall error, a summary and a BotStatus that starts at PREPARING. The mark methods set the
 * overall status and the query methods read it or scan the tasks. The overall status and the task
 * states are kept apart: marking the order finished does not look at the tasks, so the caller
 * picks which mark applies.
 */
package app.exchange.model;

import app.analytics.BotStatus;
import app.common.error.ApiError;
import java.util.ArrayList;

/** A broker order run over the master and its linked accounts: one task per account. */
public class BrokerOrderInfo {
    BotStatus status = BotStatus.PREPARING;
    ArrayList<BotTask> tasks = new ArrayList<>();
    BalanceRequest balanceRequest;
    ApiError error;
    BrokerOrderSummary summary;

    public BotStatus getState() {
        return status;
    }

    public void setStatus(BotStatus status) {
        this.status = status;
    }

    public ArrayList<BotTask> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<BotTask> tasks) {
        this.tasks = tasks;
    }

    public BalanceRequest getBalanceRequest() {
        return balanceRequest;
    }

    public void setBalanceRequest(BalanceRequest balanceRequest) {
        this.balanceRequest = balanceRequest;
    }

    public BrokerOrderSummary getSummary() {
        return summary;
    }

    public void setSummary(BrokerOrderSummary summary) {
        this.summary = summary;
    }

    public ApiError getError() {
        return error;
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    public void markComplete() {
        status = BotStatus.FINISHED;
    }

    /**
     * markComplete and markCompleted both set FINISHED; markCompletedWithErrors, markPartial and
     * markFailed all set FINISHED_WITH_ERRORS, never ERROR.
     */
    public void markCompleted() {
        status = BotStatus.FINISHED;
    }

    public void markCompletedWithErrors() {
        status = BotStatus.FINISHED_WITH_ERRORS;
    }

    public void markPartial() {
        status = BotStatus.FINISHED_WITH_ERRORS;
    }

    public void markFailed() {
        status = BotStatus.FINISHED_WITH_ERRORS;
    }

    /**
     * True when any task is in ERROR; a null or empty list has none.
     */
    public boolean hasFailedTasks() {
        if (tasks != null) {
            for (BotTask task : tasks) {
                if (task.isFailed()) return true;
            }
        }
        return false;
    }

    public boolean shouldRetry() {
        // Retrying depends only on failed tasks, not on the overall status.
        return hasFailedTasks();
    }

    public boolean isAllSucceeded() {
        // A null or empty task list does not count as success, even though hasFailedTasks() is
        // also false for it.
        if (tasks == null || tasks.isEmpty()) return false;
        for (BotTask task : tasks) {
            if (!task.isFinished()) return false;
        }
        return true;
    }

    public boolean isSuccessful() {
        // This and the next three methods all require plain FINISHED, so an order finished with
        // errors is neither successful nor counted as a trade.
        return status == BotStatus.FINISHED;
    }

    public boolean countsTrade() {
        return status == BotStatus.FINISHED;
    }

    public boolean shouldCountTrade() {
        return status == BotStatus.FINISHED;
    }

    public boolean isExecuted() {
        return status == BotStatus.FINISHED;
    }

    public boolean isFinished() {
        // Both finished states count here, unlike isSuccessful().
        return status == BotStatus.FINISHED || status == BotStatus.FINISHED_WITH_ERRORS;
    }

    public boolean isDiscarded() {
        return status == BotStatus.DISCARDED;
    }

    public boolean isRejected() {
        // Only setStatus can reach ERROR; markFailed sets FINISHED_WITH_ERRORS.
        return status == BotStatus.ERROR;
    }

    public boolean isWaiting() {
        return status == BotStatus.WAITING;
    }

    public boolean isPending() {
        // Pending covers the three states that come before an outcome: PREPARING, WAITING and
        // EXECUTING.
        return status == BotStatus.PREPARING || status == BotStatus.WAITING || status == BotStatus.EXECUTING;
    }
}
