// Stand-in for MPAndroidChart (the app's fork): what the x and y axes share; keeps the settings and limit lines the chart draws.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    protected final List<LimitLine> mLimitLines = new ArrayList<>();
    protected IAxisValueFormatter mFormatter;
    protected boolean mDrawGridLines = true, mDrawAxisLine = true, mDrawLabels = true;
    protected boolean mCustomMin, mCustomMax, mGranularityEnabled, mForceLabels;
    protected float mMin, mMax, mGranularity = 1f, mGridLineWidth = 1f;
    protected int mGridColor = Color.GRAY, mAxisLineColor = Color.GRAY, mLabelCount = 6;
    protected DashPathEffect mGridDash;
    /** The label values of the last drawing. */
    public float[] mEntries = new float[0];

    public void addLimitLine(LimitLine l) { mLimitLines.add(l); }

    public void removeAllLimitLines() { mLimitLines.clear(); }

    public List<LimitLine> getLimitLines() { return mLimitLines; }

    public void setAxisMaximum(float max) { mCustomMax = true; mMax = max; }

    public void setAxisMinimum(float min) { mCustomMin = true; mMin = min; }

    public void setGranularity(float g) { mGranularity = g; mGranularityEnabled = true; }

    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }

    public void setValueFormatter(IAxisValueFormatter f) { mFormatter = f; }

    public void setDrawGridLines(boolean b) { mDrawGridLines = b; }

    public void setDrawAxisLine(boolean b) { mDrawAxisLine = b; }

    public void setDrawLabels(boolean b) { mDrawLabels = b; }

    public void setGridColor(int c) { mGridColor = c; }

    public void setGridLineWidth(float w) { mGridLineWidth = dp(w); }

    public void setAxisLineColor(int c) { mAxisLineColor = c; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setLabelCount(int count, boolean force) { mLabelCount = Math.max(2, Math.min(25, count)); mForceLabels = force; }

    // --- used by the charts ---
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public boolean isDrawLabelsEnabled() { return mDrawLabels; }
    public int getGridColor() { return mGridColor; }
    public float getGridLineWidth() { return mGridLineWidth; }
    public int getAxisLineColor() { return mAxisLineColor; }
    public DashPathEffect getGridDashPathEffect() { return mGridDash; }

    /** The axis range for the data's min and max: the custom bounds where set. */
    public float[] range(float dataMin, float dataMax) {
        return new float[]{mCustomMin ? mMin : dataMin, mCustomMax ? mMax : dataMax};
    }

    /** Computes mEntries, about mLabelCount round values in [min, max]. */
    public void computeLabels(float min, float max) {
        int n = mLabelCount;
        double range = Math.abs(max - min);
        if (n < 2 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) { mEntries = new float[]{min}; return; }
        if (mForceLabels) {
            mEntries = new float[n];
            for (int i = 0; i < n; i++) mEntries[i] = (float) (min + range / (n - 1) * i);
            return;
        }
        double step = range / (n - 1), mag = Math.pow(10, Math.floor(Math.log10(step)));
        step = Math.ceil(step / mag) * mag;
        if (mGranularityEnabled && step < mGranularity) step = mGranularity;
        double first = Math.ceil(min / step) * step;
        List<Float> out = new ArrayList<>();
        for (double v = first; v <= max + step * 1e-6 && out.size() < 100; v += step) out.add((float) v);
        mEntries = new float[out.size()];
        for (int i = 0; i < out.size(); i++) mEntries[i] = out.get(i);
    }

    public String format(float value) {
        if (mFormatter != null) return mFormatter.getFormattedValue(value, this);
        // Without a formatter this stub prints up to eight decimals with grouping, whereas the
        // library's default formatter uses a decimal count derived from the computed label step.
        return new DecimalFormat("#,##0.########").format(value);
    }
}
