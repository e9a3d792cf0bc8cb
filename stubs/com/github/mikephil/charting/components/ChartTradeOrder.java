// Stand-in for MPAndroidChart (the app's fork): (fork-only) an order drawn on a CombinedChart at its price.
package com.github.mikephil.charting.components;

public class ChartTradeOrder {
    public final double price;
    public final boolean isBuy;
    public final int x;

    /** @param x the candle position the order belongs to (0 = none, drawn across the chart) */
    public ChartTradeOrder(double price, boolean isBuy, int x) { this.price = price; this.isBuy = isBuy; this.x = x; }
}
