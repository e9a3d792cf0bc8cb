// Stand-in for MPAndroidChart (the app's fork): the line, bar and candle data of a CombinedChart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only line, bar and candle data, whereas the library's CombinedData also takes scatter and
 * bubble data.
 */
public class CombinedData extends ChartData<IDataSet> {
    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;

    public CombinedData() {}

    public void setData(LineData data) { mLineData = data; notifyDataChanged(); }

    public void setData(BarData data) { mBarData = data; notifyDataChanged(); }

    public void setData(CandleData data) { mCandleData = data; notifyDataChanged(); }

    public LineData getLineData() { return mLineData; }

    public BarData getBarData() { return mBarData; }

    public CandleData getCandleData() { return mCandleData; }

    /** Removes all line, bar and candle data. */
    public void clearValues() { mLineData = null; mBarData = null; mCandleData = null; notifyDataChanged(); }

    @Override
    public List<IDataSet> getDataSets() {
        List<IDataSet> all = new ArrayList<>();
        for (ChartData<?> d : new ChartData<?>[]{mLineData, mBarData, mCandleData}) if (d != null) all.addAll(d.getDataSets());
        return all;
    }

    @Override
    public void notifyDataChanged() {
        for (ChartData<?> d : new ChartData<?>[]{mLineData, mBarData, mCandleData}) if (d != null) d.notifyDataChanged();
        super.notifyDataChanged();
    }
}
