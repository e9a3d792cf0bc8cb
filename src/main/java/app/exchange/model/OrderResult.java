/*
 * Collects what one broker action on one account returned: an error or success, a message, order
 * fields such as prices, amounts and fee, and for a balance lookup the available balance. Success
 * depends on the error field alone, not on the message or status.
 */
package app.exchange.model;

import app.common.error.ApiError;

/** Outcome of one broker action on one account: a placed order, a cancel or a balance lookup. */
public class OrderResult {
    ApiError error;
    String message;
    String label;
    String orderType;
    String clientOrderId;
    String symbol;
    String reason;
    String orderStatus;
    String feeAsset;
    long timestamp;
    double price;
    double avgPrice;
    double stopPrice;
    double amount;
    double cumQuote;
    double fee;
    // balance found by a balance lookup; getFilledAmount reads it
    double available;
    int decimals;
    boolean filled;

    public ApiError getError() {
        return error;
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    /**
     * True exactly when no error was set, whatever the message says.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusText() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Writes the same field as setMessage, and both getMessage and getStatusText read it, so the
     * later of the two setters wins.
     */
    public void setTitle(String title) {
        this.message = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getReason() {
        return reason;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public double getAveragePrice() {
        return avgPrice;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Returns amount whatever the filled flag says, unlike getExecutedQty.
     */
    public double getFinalQuantity() {
        return amount;
    }

    /**
     * With amount 5 and filled false this gives 0, while getAmount and getFinalQuantity still give
     * 5. Once setFilled(true) is called, this gives 5.
     */
    public double getExecutedQty() {
        return filled ? amount : 0;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public double getCumQuote() {
        return cumQuote;
    }

    /**
     * Returns fee, which setFee sets. The asset the fee is paid in is only stored, through
     * setFeeAsset.
     */
    public double getCommission() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setFeeAsset(String feeAsset) {
        this.feeAsset = feeAsset;
    }

    public double getFilledAmount() {
        return available;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    public int getDecimals() {
        return decimals;
    }
}
