// Stand-in for MPAndroidChart (the app's fork): the touch matrix (zoom and pan) of a chart and its content area.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/** Holds the content rectangle and the touch matrix; pixel = matrix applied to the unzoomed pixel. */
public class ViewPortHandler {
    final Matrix mMatrixTouch = new Matrix();
    final RectF mContent = new RectF();
    final float[] v = new float[9];
    float minScaleX = 1f, maxScaleX = Float.MAX_VALUE, minScaleY = 1f, maxScaleY = Float.MAX_VALUE;

    public Matrix getMatrixTouch() { return mMatrixTouch; }

    public float getScaleX() { mMatrixTouch.getValues(v); return v[Matrix.MSCALE_X]; }

    /** Takes the given matrix (kept within the zoom and pan limits) and redraws the chart. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limit();
        if (invalidate && chart != null) chart.invalidate();
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    // --- used by the charts ---
    public RectF contentRect() { return mContent; }

    public void setScaleLimits(float minX, float maxX, float minY, float maxY) {
        minScaleX = Math.max(1f, minX); maxScaleX = Math.max(minScaleX, maxX);
        minScaleY = Math.max(1f, minY); maxScaleY = Math.max(minScaleY, maxY);
    }

    /** Keeps the scale within its limits and the zoomed content covering the content area. */
    public void limit() {
        mMatrixTouch.getValues(v);
        float sx = Math.min(maxScaleX, Math.max(minScaleX, v[Matrix.MSCALE_X]));
        float sy = Math.min(maxScaleY, Math.max(minScaleY, v[Matrix.MSCALE_Y]));
        RectF c = mContent;
        float tx = Math.min(c.left - sx * c.left, Math.max(c.right - sx * c.right, v[Matrix.MTRANS_X]));
        float ty = Math.min(c.top - sy * c.top, Math.max(c.bottom - sy * c.bottom, v[Matrix.MTRANS_Y]));
        mMatrixTouch.setValues(new float[]{sx, 0, tx, 0, sy, ty, 0, 0, 1});
    }

    public float[] values() { mMatrixTouch.getValues(v); return v; }
}
