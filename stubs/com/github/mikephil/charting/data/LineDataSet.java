// Stand-in for MPAndroidChart (the app's fork): a line series.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public float lineWidth = 1f;
    public boolean drawCircles = true, drawCircleHole = true, drawFilled, drawHorizontalHighlight = true, drawVerticalHighlight = true;
    public Integer fillColor;
    public Drawable fillDrawable;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    /**
     * Kept as given after clamping; the library also converts the width from dp to pixels.
     */
    public void setLineWidth(float width) { lineWidth = Math.max(0.2f, Math.min(10f, width)); }

    public void setDrawCircles(boolean b) { drawCircles = b; }

    public void setDrawCircleHole(boolean b) { drawCircleHole = b; }

    public void setDrawFilled(boolean b) { drawFilled = b; }

    public void setFillColor(int color) { fillColor = color; fillDrawable = null; }

    public void setFillDrawable(Drawable d) { fillDrawable = d; }

    public void setDrawHorizontalHighlightIndicator(boolean b) { drawHorizontalHighlight = b; }

    public void setDrawVerticalHighlightIndicator(boolean b) { drawVerticalHighlight = b; }
}
