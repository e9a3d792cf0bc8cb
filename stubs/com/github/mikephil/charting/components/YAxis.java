// Stand-in for MPAndroidChart (the app's fork): a y axis (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private final AxisDependency mDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpaceTop = 10f, mSpaceBottom = 10f, mMinWidth = 10f, mMaxWidth = Float.POSITIVE_INFINITY;

    public YAxis(AxisDependency dependency) { mDependency = dependency; mYOffset = 0f; }

    public AxisDependency getAxisDependency() { return mDependency; }

    public void setPosition(YAxisLabelPosition pos) { mPosition = pos; }

    public YAxisLabelPosition getLabelPosition() { return mPosition; }

    /** Percent of the data range left free above the highest value. */
    public void setSpaceTop(float percent) { mSpaceTop = percent; }

    public void setSpaceBottom(float percent) { mSpaceBottom = percent; }

    public void setMinWidth(float dp) { mMinWidth = dp; }

    public void setMaxWidth(float dp) { mMaxWidth = dp; }

    public float getMinWidth() { return dp(mMinWidth); }

    public float getMaxWidth() { return dp(mMaxWidth); }

    /** The longest of the labels last drawn. */
    public String getLongestLabel() {
        String longest = "";
        for (float v : mEntries) { String s = format(v); if (s.length() > longest.length()) longest = s; }
        return longest;
    }

    @Override
    public float[] range(float dataMin, float dataMax) {
        float span = Math.abs(dataMax - dataMin);
        // A flat range uses 10% of the value (1 when zero) as span, so 50..50 gives 49.5..50.5;
        // the library first widens it to 49..51, giving 48.8..51.2.
        if (span == 0f) span = Math.abs(dataMax) > 0 ? Math.abs(dataMax) * 0.1f : 1f;
        return super.range(dataMin - span * mSpaceBottom / 100f, dataMax + span * mSpaceTop / 100f);
    }
}
