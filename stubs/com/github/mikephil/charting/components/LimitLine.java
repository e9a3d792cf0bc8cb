// Stand-in for MPAndroidChart (the app's fork): a line drawn across the chart at one value of an axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    private final float mLimit;
    private final String mLabel;
    private float mLineWidth = dp(2f);
    private int mLineColor = Color.rgb(237, 91, 91);
    private DashPathEffect mDash;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit) { this(limit, ""); }

    public LimitLine(float limit, String label) { mLimit = limit; mLabel = label; }

    public float getLimit() { return mLimit; }

    public String getLabel() { return mLabel; }

    /**
     * Clamped to 0 to 12 dp here; the library's lower bound is 0.2 dp.
     */
    public void setLineWidth(float width) { mLineWidth = dp(Math.max(0f, Math.min(12f, width))); }

    public float getLineWidth() { return mLineWidth; }

    public void setLineColor(int color) { mLineColor = color; }

    public int getLineColor() { return mLineColor; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() { return mDash; }

    public void setLabelPosition(LimitLabelPosition pos) { mLabelPosition = pos; }

    public LimitLabelPosition getLabelPosition() { return mLabelPosition; }
}
