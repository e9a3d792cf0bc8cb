// Stand-in for MPAndroidChart (the app's fork): the entries of one series and their settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    protected List<T> mValues;
    protected final String mLabel;
    protected final List<Integer> mColors = new ArrayList<>();
    protected YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    protected boolean mDrawValues = true, mDrawIcons = true;
    protected float mValueTextSize = 17f, mFormSize = 8f, mFormLineWidth = 3f;

    public DataSet(List<T> values, String label) {
        mValues = values != null ? values : new ArrayList<T>();
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public void setValues(List<T> values) { mValues = values != null ? values : new ArrayList<T>(); }

    public List<T> getValues() { return mValues; }

    public void setColor(int color) { mColors.clear(); mColors.add(color); }

    public void setColors(int... colors) { mColors.clear(); for (int c : colors) mColors.add(c); }

    public void setColors(List<Integer> colors) { mColors.clear(); mColors.addAll(colors); }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }

    /**
     * Stored as given; the library converts the size from dp to pixels.
     */
    public void setValueTextSize(float size) { mValueTextSize = size; }

    public void setFormSize(float size) { mFormSize = size; }

    public void setFormLineWidth(float width) { mFormLineWidth = width; }

    @Override public int getEntryCount() { return mValues.size(); }
    @Override public Entry getEntryForIndex(int index) { return mValues.get(index); }
    @Override public String getLabel() { return mLabel; }
    /**
     * An empty color list gives black and a negative index uses its absolute value here; the
     * library takes the index modulo the list size, which throws in both cases.
     */
    @Override public int getColor(int index) { return mColors.isEmpty() ? Color.BLACK : mColors.get(Math.abs(index) % mColors.size()); }
    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
}
