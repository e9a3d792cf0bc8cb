/*
 * Subclasses supply only onSingleTap; long press, double tap, fling and gesture start do nothing.
 * Syncing runs on each scale and translate step as well as at gesture end, so the companion charts
 * follow while the finger moves.
 */
package com.zalvelio.forbittrex.modules.utils.widget.chart;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Gesture listener that keeps two companion charts in step with the chart it is set on: every
 * drag or zoom copies the source chart's x scale and x translation to them. Scale changes are
 * reported to the ChartScaleCallback, zooms to the ChartZoomCallback, single taps to
 * onSingleTap.
 */
public abstract class ChartGestureListener implements OnChartGestureListener {

    public interface ChartScaleCallback {
        void onScale(float scale, boolean isHorizontal);
    }

    public interface ChartZoomCallback {
        void onZoom(float scaleX, float scaleY);
    }

    private final ChartScaleCallback scaleCallback;
    /**
     * Set after construction and may stay null, in which case zooms reach only the scale callback.
     */
    private ChartZoomCallback zoomCallback;
    private final CombinedChart sourceChart;
    private final CombinedChart[] otherCharts;

    public ChartGestureListener(ChartScaleCallback scaleCallback, CombinedChart sourceChart, CombinedChart... otherCharts) {
        this.scaleCallback = scaleCallback;
        this.sourceChart = sourceChart;
        this.otherCharts = otherCharts;
    }

    public void setZoomCallback(ChartZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    public abstract void onSingleTap(MotionEvent e);

    private void syncCharts() {
        // Without a source or a companion array there is nothing to copy from or to.
        if (sourceChart == null || otherCharts == null) return;
        float[] src = new float[9];
        sourceChart.getViewPortHandler().getMatrixTouch().getValues(src);
        for (CombinedChart chart : otherCharts) {
            // Skipping null entries and the source itself keeps the source from rewriting its own
            // matrix.
            if (chart == null || chart == sourceChart) continue;
            Matrix matrix = chart.getViewPortHandler().getMatrixTouch();
            float[] dst = new float[9];
            matrix.getValues(dst);
            // Only the x entries are copied, so each companion keeps its own vertical zoom and
            // pan.
            dst[Matrix.MSCALE_X] = src[Matrix.MSCALE_X];
            dst[Matrix.MTRANS_X] = src[Matrix.MTRANS_X];
            Matrix synced = new Matrix();
            synced.setValues(dst);
            // With the last argument true the chart's viewport takes the new matrix and the chart
            // is redrawn.
            chart.getViewPortHandler().refresh(synced, chart, true);
        }
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        syncCharts();
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        onSingleTap(me);
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncCharts();
        if (scaleCallback != null) {
            // A scaleX of exactly 1 means only y changed. For example scaleX 1.2 and scaleY 1
            // reports 1.2 as horizontal, while scaleX 1 and scaleY 0.9 reports 0.9 as vertical; if
            // both change, x is reported.
            boolean horizontal = scaleX != 1f;
            scaleCallback.onScale(horizontal ? scaleX : scaleY, horizontal);
        }
        if (zoomCallback != null) zoomCallback.onZoom(scaleX, scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
    }
}
