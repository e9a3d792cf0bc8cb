// Stand-in for MPAndroidChart (the app's fork): the bar series of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public float barWidth = 0.85f;

    public BarData(List<? extends IBarDataSet> sets) { super(sets); }

    /** Width of a bar in x units. */
    public void setBarWidth(float width) { barWidth = width; }
}
