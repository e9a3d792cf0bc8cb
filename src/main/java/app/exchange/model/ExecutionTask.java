/*
 * Tracks one unit of bot work: an id, an attached order, a trade, a priority, an order type handle
 * and a BotStatus. discard and startExecuting set fixed states, and setState can set any state.
 * TaskGroup scans its tasks through isReady and isSkipped to judge the group's progress.
 */
package app.exchange.model;

import app.analytics.BotStatus;
import app.analytics.OrderType;
import app.common.error.ApiError;
import app.bots.model.RenteNix;

public class ExecutionTask {
    String id;
    ApiError order;
    /**
     * New tasks start WAITING from this initializer, including those built by the no-arg
     * constructor, whose priority stays 0.
     */
    BotStatus state = BotStatus.WAITING;
    String errorMessage;
    RenteNix trade;

    public ExecutionTask() {

    }

    public int getPriority() {
        return priority;
    }

    int priority;

    public String getId() {
        return id;
    }

    public ApiError getOrder() {
        return order;
    }

    public BotStatus getState() {
        return state;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public RenteNix getTrade() {
        return trade;
    }

    /**
     * Every state except FINISHED_WITH_SKIP_ERROR counts, so an EXECUTING, DISCARDED or FINISHED
     * task with an order still reports ready; a null order always makes this false.
     */
    public boolean isReady() {
        return order != null && state != BotStatus.FINISHED_WITH_SKIP_ERROR;
    }

    public boolean isFinished() {
        return state == BotStatus.FINISHED;
    }

    public boolean isSkipped() {
        return state == BotStatus.FINISHED_WITH_SKIP_ERROR;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(ApiError order) {
        this.order = order;
    }

    public void setState(BotStatus state) {
        this.state = state;
    }

    public void discard() {
        state = BotStatus.DISCARDED;
    }

    public void startExecuting() {
        state = BotStatus.EXECUTING;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHandle(OrderType handle) {
        this.handle = handle;
    }

    OrderType handle;

    public void setTrade(RenteNix trade) {
        this.trade = trade;
    }

    public ExecutionTask(int priority) {
        this.priority = priority;
        this.state = BotStatus.WAITING;
    }
}
