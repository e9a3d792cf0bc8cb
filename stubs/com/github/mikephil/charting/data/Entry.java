// Stand-in for MPAndroidChart (the app's fork): one value (x, y).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private float x, y;
    private Drawable mIcon;

    public Entry(float x, float y) { this.x = x; this.y = y; }

    public float getX() { return x; }

    public float getY() { return y; }

    public void setIcon(Drawable icon) { mIcon = icon; }

    public Drawable getIcon() { return mIcon; }

    /** Lowest and highest value of the entry (a candle's low and high). */
    public float low() { return y; }

    public float high() { return y; }
}
