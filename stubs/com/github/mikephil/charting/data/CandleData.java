// Stand-in for MPAndroidChart (the app's fork): the candle series of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import java.util.Arrays;

public class CandleData extends ChartData<ICandleDataSet> {
    public CandleData(ICandleDataSet... sets) { super(Arrays.asList(sets)); }
}
