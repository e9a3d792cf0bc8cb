// Stand-in for MPAndroidChart (the app's fork): (fork-only) what CombinedChart.addPriceAlert takes; the app's PriceAlert and QuoteBar implement it.
package com.github.mikephil.charting.components;

public interface ChartPriceAlert {
    /** The alert's price, drawn as a line on the right axis. */
    double getPrice();
}
