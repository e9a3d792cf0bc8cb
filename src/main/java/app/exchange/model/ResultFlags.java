/*
 * Collects the outcome of an operation as a numeric code, a message and independent boolean flags,
 * each defaulting to false and set through its own setter. toString flattens all of them into one
 * slash-separated line.
 */
package app.exchange.model;

public class ResultFlags {

    int code;
    String message;
    boolean valid;
    boolean complete;
    boolean rejected;
    boolean locked;
    boolean partial;
    boolean stale2;
    boolean retryable;
    boolean stale;
    boolean resolved;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isStale() {
        return this.stale;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    /**
     * Stores into stale, so the value shows through isStale() and in the fourth toString slot;
     * stale2 is not touched.
     */
    public void setCancelled(boolean stale2) {
        this.stale = stale2;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    @Override
    public String toString() {
        // The slot order is
        // valid/complete/partial/stale/rejected/locked/message/retryable/stale2/code/resolved, and
        // a null message is written as an empty slot. A default instance prints
        // false/false/false/false/false/false//false/false/0/false, and a message containing a
        // slash shifts every later slot when the line is split.
        return "" + (this.valid ? "true" : "false") + "/" + (this.complete ? "true" : "false") + "/"
                + (this.partial ? "true" : "false") + "/"
                + (this.stale ? "true" : "false") + "/"
                + (this.rejected ? "true" : "false") + "/"
                + (this.locked ? "true" : "false") + "/"
                + (this.message != null ? this.message : "") + "/"
                + (this.retryable ? "true" : "false") + "/"
                + (this.stale2 ? "true" : "false") + "/"
                + this.code + "/"
                + (this.resolved ? "true" : "false");
    }

    public ResultFlags() {

    }

}
