/*
 * Holds an order book as two lists of price levels, asks and bids. The setters store the given
 * lists and the getters return those same lists.
 */
package app.exchange.model;

import java.util.ArrayList;

/** An order book: ask and bid levels. */
public class OrderBookData {
    ArrayList<CandleData2> asks;
    ArrayList<CandleData2> bids;

    public ArrayList<CandleData2> getAsks() {
        return asks;
    }

    public void setAsks(ArrayList<CandleData2> asks) {
        this.asks = asks;
    }

    public ArrayList<CandleData2> getBids() {
        return bids;
    }

    public void setBids(ArrayList<CandleData2> bids) {
        this.bids = bids;
    }
}
