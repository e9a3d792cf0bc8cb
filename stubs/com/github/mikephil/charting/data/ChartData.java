// Stand-in for MPAndroidChart (the app's fork): the data sets of a chart and their bounds.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet> {
    protected final List<T> mDataSets = new ArrayList<>();
    protected float mXMin, mXMax, mYMin, mYMax;
    public boolean drawValues = true;
    public float valueTextSize = 10f;
    public int valueTextColor = Color.BLACK;
    public Typeface valueTypeface;
    public ValueFormatter valueFormatter;

    public ChartData() {}

    public ChartData(List<? extends T> sets) { if (sets != null) mDataSets.addAll(sets); notifyDataChanged(); }

    public List<T> getDataSets() { return mDataSets; }

    public T getDataSetByIndex(int index) { List<T> l = getDataSets(); return index < 0 || index >= l.size() ? null : l.get(index); }

    public int getDataSetCount() { return getDataSets().size(); }

    public void clearValues() { mDataSets.clear(); notifyDataChanged(); }

    public float getXMin() { return mXMin; }

    public float getXMax() { return mXMax; }

    /**
     * The library pushes this and the other value settings below into each data set; this stub
     * keeps them on the data object instead, and the PieChart stub draws values only when both
     * this flag and the set's own are on.
     */
    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public void setValueTypeface(Typeface tf) { valueTypeface = tf; }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }

    /** Recomputes the bounds after entries changed. */
    public void notifyDataChanged() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (T s : getDataSets()) for (int i = 0; i < s.getEntryCount(); i++) {
            Entry e = s.getEntryForIndex(i);
            mXMin = Math.min(mXMin, e.getX()); mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.low()); mYMax = Math.max(mYMax, e.high());
        }
        if (mXMin > mXMax) mXMin = mXMax = mYMin = mYMax = 0f;
    }

    /** Lowest and highest y of the sets on one axis among entries with x in [fromX, toX]; null if none. */
    public float[] yRange(YAxis.AxisDependency axis, float fromX, float toX) {
        float lo = Float.MAX_VALUE, hi = -Float.MAX_VALUE;
        for (T s : getDataSets()) {
            if (s.getAxisDependency() != axis) continue;
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                if (e.getX() < fromX || e.getX() > toX) continue;
                lo = Math.min(lo, e.low()); hi = Math.max(hi, e.high());
            }
        }
        return lo > hi ? null : new float[]{lo, hi};
    }

    public int getEntryCount() {
        int n = 0;
        for (T s : getDataSets()) n += s.getEntryCount();
        return n;
    }
}
