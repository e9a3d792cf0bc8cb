/*
 * A plain holder for one market's latest prices: last, bid, ask, high, low and change, all as
 * doubles. Several accessors are aliases for the same field: getLast, getLastPrice and getPrice
 * all return last, and setLastPrice and setClose both write it. Bid and ask likewise each have two
 * getters. High and low are read here through two getters each, and change is only set.
 */
package app.exchange.model;

/** Latest prices of one market. */
public class PriceSnapshot {
    double last;
    double bid;
    double ask;
    double high;
    double low;
    double change;

    public double getLast() {
        return last;
    }

    public double getLastPrice() {
        return last;
    }

    public double getPrice() {
        return last;
    }

    public void setLastPrice(double lastPrice) {
        this.last = lastPrice;
    }

    public void setClose(double close) {
        this.last = close;
    }

    public double getBid() {
        return bid;
    }

    public double getBidPrice() {
        return bid;
    }

    public void setBid(double bid) {
        this.bid = bid;
    }

    public double getAsk() {
        return ask;
    }

    public double getAskPrice() {
        return ask;
    }

    public void setAsk(double ask) {
        this.ask = ask;
    }

    public double getHigh() {
        return high;
    }

    public double getHighPrice() {
        return high;
    }

    public double getLow() {
        return low;
    }

    public double getLowPrice() {
        return low;
    }

    public void setChange(double change) {
        this.change = change;
    }
}
