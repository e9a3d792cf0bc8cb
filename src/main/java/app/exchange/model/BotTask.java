/*
 * Tracks one account's part of a broker order: the account it runs on, its order type, a BotStatus
 * that starts at WAITING, an error and a message, and the price, quantity and fee figures of its
 * trade. The mark methods move the status to EXECUTING, ERROR or DISCARDED and the is methods read
 * it back; FINISHED can only come through setStatus. Several accessors share one field, so the
 * name of a setter does not always match the getter that reads its value.
 */
package app.exchange.model;

import app.analytics.BotStatus;
import app.analytics.OrderType;
import app.common.error.ApiError;

/** One account's part of a broker order: its index, state, error and the trade it made. */
public class BotTask {
    /**
     * The account's position in the order; getIndex() and getAccountIndex() both return it.
     */
    int index;
    String accountId;
    String accountName;
    String credentials;
    OrderType orderType;
    BotStatus status = BotStatus.WAITING;
    ApiError error;
    String message;
    String type;
    String symbol;
    long timestamp;
    double averagePrice;
    double executedQty;
    double finalQuantity;
    double commission;
    double stopPrice;
    String stopPriceSign;
    double trailingRate;
    String clientOrderId;
    String orderSide;
    String orderTypeName;
    String reason;
    double orderPrice;
    double cumQuote;
    int decimals;

    public BotTask(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getAccountIndex() {
        return index;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    /**
     * setType and setOrderType(OrderType) both write orderType, while setOrderType(String) writes
     * orderTypeName instead.
     */
    public void setType(OrderType orderType) {
        this.orderType = orderType;
    }

    public String getType() {
        return type;
    }

    public BotStatus getState() {
        return status;
    }

    public void setStatus(BotStatus status) {
        this.status = status;
    }

    public void markExecuting() {
        status = BotStatus.EXECUTING;
    }

    /**
     * Setting ERROR makes isFailed() true, and BrokerOrderInfo.hasFailedTasks() counts this task.
     */
    public void markFailed() {
        status = BotStatus.ERROR;
    }

    public void markCancelled() {
        status = BotStatus.DISCARDED;
    }

    public boolean isFailed() {
        return status == BotStatus.ERROR;
    }

    public boolean isAborted() {
        return status == BotStatus.DISCARDED;
    }

    /**
     * isCompleted and isFinished both test FINISHED only.
     */
    public boolean isCompleted() {
        return status == BotStatus.FINISHED;
    }

    public boolean isFinished() {
        return status == BotStatus.FINISHED;
    }

    public ApiError getError() {
        return error;
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    public void clearError() {
        error = null;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Writes the same message field as setMessage; getDescription() and getMessage() read it.
     */
    public void setStatusText(String statusText) {
        this.message = statusText;
    }

    public String getDescription() {
        return message;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads averagePrice, which setAveragePrice and setAvgPrice both write; setPrice writes
     * orderPrice instead.
     */
    public double getPrice() {
        return averagePrice;
    }

    public void setAveragePrice(double averagePrice) {
        this.averagePrice = averagePrice;
    }

    public void setExecutedQty(double executedQty) {
        this.executedQty = executedQty;
    }

    public double getQuantity() {
        return finalQuantity;
    }

    public void setFinalQuantity(double finalQuantity) {
        this.finalQuantity = finalQuantity;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public String getStopPriceSign() {
        return stopPriceSign;
    }

    public double getTrailingRate() {
        return trailingRate;
    }

    /**
     * A task counts as a trade once a symbol has been set.
     */
    public boolean isTradeOrder() {
        return symbol != null;
    }

    public boolean isFilled() {
        // With a final quantity of 2.0, an executed 2.0 is filled and 1.5 is not; a final quantity
        // of 0 is never filled.
        return finalQuantity > 0 && executedQty >= finalQuantity;
    }

    public boolean hasProfit() {
        // Only BROKER_SELL tasks report a profit.
        return orderType == OrderType.BROKER_SELL;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    public void setAvgPrice(double avgPrice) {
        this.averagePrice = avgPrice;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    public void setPrice(double price) {
        this.orderPrice = price;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public void setCumQuote(double cumQuote) {
        this.cumQuote = cumQuote;
    }

    public void setOrderType(String orderType) {
        this.orderTypeName = orderType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOrderSide() {
        return orderSide;
    }

    /**
     * Tests the ApiError only; a message on its own does not count as an error.
     */
    public boolean hasError() {
        return error != null;
    }
}
