// Stand-in for MPAndroidChart (the app's fork): the slices of a pie.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public float sliceSpace, selectionShift = 18f;
    public MPPointF iconsOffset = new MPPointF(0f, 0f);

    public PieDataSet(List<PieEntry> values, String label) { super(values, label); }

    /**
     * Unlike the library, keeps the clamped dp without converting to pixels.
     */
    public void setSliceSpace(float space) { sliceSpace = Math.max(0f, Math.min(20f, space)); }

    public void setSelectionShift(float shift) { selectionShift = shift; }

    public void setIconsOffset(MPPointF offset) { iconsOffset = offset; }
}
