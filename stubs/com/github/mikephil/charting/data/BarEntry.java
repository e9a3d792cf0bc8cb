// Stand-in for MPAndroidChart (the app's fork): one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) { super(x, y); }

    @Override
    public float low() { return Math.min(0f, getY()); }

    @Override
    public float high() { return Math.max(0f, getY()); }
}
