// Stand-in for MPAndroidChart (the app's fork): one candle.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float mHigh, mLow, mOpen, mClose;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        mHigh = shadowH; mLow = shadowL; mOpen = open; mClose = close;
    }

    public float getHigh() { return mHigh; }

    public float getLow() { return mLow; }

    public float getOpen() { return mOpen; }

    public float getClose() { return mClose; }

    @Override
    public float low() { return mLow; }

    @Override
    public float high() { return mHigh; }
}
