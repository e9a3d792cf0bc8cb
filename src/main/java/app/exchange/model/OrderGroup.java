/*
 * Summarises a batch of orders: a total count, a filled count, a finished flag and two lists of
 * per-order StatusFlags and StatusFlags2 entries. The class does not tie the counts to the list
 * sizes or derive finished from them.
 */
package app.exchange.model;

import java.util.ArrayList;

public class OrderGroup {
    int orderCount;
    int filledCount;
    boolean finished;
    /**
     * Both lists stay null until their setters run, and the getters return the stored lists
     * themselves, so changes made through them show up here.
     */
    ArrayList<StatusFlags> statusFlags;
    ArrayList<StatusFlags2> fills;

    public int getOrderCount() {
        return orderCount;
    }

    public int getFilledCount() {
        return filledCount;
    }

    public ArrayList<StatusFlags> getStatusFlags() {
        return statusFlags;
    }

    public ArrayList<StatusFlags2> getFills() {
        return fills;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setFilledCount(int filledCount) {
        this.filledCount = filledCount;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setStatusFlags(ArrayList<StatusFlags> statusFlags) {
        this.statusFlags = statusFlags;
    }

    public void setFills(ArrayList<StatusFlags2> fills) {
        this.fills = fills;
    }

}
