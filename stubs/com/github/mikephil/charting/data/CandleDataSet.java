// Stand-in for MPAndroidChart (the app's fork): a candle series.
package com.github.mikephil.charting.data;

import android.graphics.Paint;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet {
    public float barSpace = 0.1f, shadowWidth = 3f;
    public Integer increasingColor, decreasingColor, neutralColor;
    public Paint.Style increasingStyle = Paint.Style.STROKE, decreasingStyle = Paint.Style.FILL;
    public boolean shadowColorSameAsCandle;

    public CandleDataSet(List<CandleEntry> values, String label) { super(values, label); }

    public void setBarSpace(float space) { barSpace = Math.max(0f, Math.min(0.45f, space)); }

    /**
     * Stored as given in this stub; the library converts the shadow width from dp to pixels.
     */
    public void setShadowWidth(float width) { shadowWidth = width; }

    public void setIncreasingColor(int color) { increasingColor = color; }

    public void setDecreasingColor(int color) { decreasingColor = color; }

    public void setNeutralColor(int color) { neutralColor = color; }

    public void setIncreasingPaintStyle(Paint.Style style) { increasingStyle = style; }

    public void setDecreasingPaintStyle(Paint.Style style) { decreasingStyle = style; }

    public void setShadowColorSameAsCandle(boolean b) { shadowColorSameAsCandle = b; }
}
