// Stand-in for MPAndroidChart (the app's fork): what axes, legend, description and limit lines share.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = dp(5f), mYOffset = dp(5f), mTextSize = dp(10f);
    protected int mTextColor = Color.BLACK;
    protected Typeface mTypeface;

    public static float dp(float v) { return v * Resources.getSystem().getDisplayMetrics().density; }

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public boolean isEnabled() { return mEnabled; }

    public void setXOffset(float xOffset) { mXOffset = dp(xOffset); }

    public void setYOffset(float yOffset) { mYOffset = dp(yOffset); }

    public float getXOffset() { return mXOffset; }

    public float getYOffset() { return mYOffset; }

    /** In dp, as the real library takes it; {@link #getTextSize()} gives pixels. */
    public void setTextSize(float size) { mTextSize = dp(Math.max(6f, Math.min(24f, size))); }

    public float getTextSize() { return mTextSize; }

    public void setTextColor(int color) { mTextColor = color; }

    public int getTextColor() { return mTextColor; }

    public void setTypeface(Typeface tf) { mTypeface = tf; }

    public Typeface getTypeface() { return mTypeface; }
}
