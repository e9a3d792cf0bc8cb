// Stand-in for MPAndroidChart (the app's fork): the touch handling of a chart (drag, pinch, taps); the app's touch listeners extend it.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public enum ChartGesture { NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }

    protected final Chart<?> mChart;
    protected ChartGesture mLastGesture = ChartGesture.NONE;
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScale;
    private final float mSlop;
    private MotionEvent mEvent;
    private float mLastX, mLastY;
    private boolean mResetPos;

    public ChartTouchListener(Chart<?> chart) {
        mChart = chart;
        mGestures = new GestureDetector(chart.getContext(), this);
        mScale = new ScaleGestureDetector(chart.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                BarLineChartBase<?> c = (BarLineChartBase<?>) mChart;
                float f = d.getScaleFactor(), sx = 1f, sy = 1f;
                boolean horizontal = Math.abs(d.getCurrentSpanX()) >= Math.abs(d.getCurrentSpanY());
                if (c.isPinchZoomEnabled()) { sx = f; sy = f; } else if (horizontal) sx = f; else sy = f;
                if (!c.isScaleXEnabled()) sx = 1f;
                if (!c.isScaleYEnabled()) sy = 1f;
                mLastGesture = c.isPinchZoomEnabled() ? ChartGesture.PINCH_ZOOM : horizontal ? ChartGesture.X_ZOOM : ChartGesture.Y_ZOOM;
                c.zoom(sx, sy, d.getFocusX(), d.getFocusY());
                OnChartGestureListener l = mChart.getOnChartGestureListener();
                if (l != null && mEvent != null) l.onChartScale(mEvent, sx, sy);
                return true;
            }
        });
        // The library starts a drag after a fixed 3 dp; this stub uses the system touch slop
        // instead.
        mSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mEvent = event;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartGesture.NONE;
            mLastX = event.getX(); mLastY = event.getY(); mResetPos = false;
            if (l != null) l.onChartGestureStart(event, mLastGesture);
        } else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            mResetPos = true;
        }
        mGestures.onTouchEvent(event);
        if (mChart instanceof BarLineChartBase) {
            BarLineChartBase<?> c = (BarLineChartBase<?>) mChart;
            if (c.isScaleXEnabled() || c.isScaleYEnabled()) mScale.onTouchEvent(event);
            if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !mScale.isInProgress()) {
                if (mResetPos) { mLastX = event.getX(); mLastY = event.getY(); mResetPos = false; }
                float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
                // Pans even when fully zoomed out with no drag offset; the library does not pan
                // then, and highlights the value under the finger instead when highlight per drag
                // is enabled.
                if (c.isDragEnabled() && (mLastGesture == ChartGesture.DRAG || Math.hypot(dx, dy) > mSlop)) {
                    mLastGesture = ChartGesture.DRAG;
                    c.translate(dx, dy);
                    if (l != null) l.onChartTranslate(event, dx, dy);
                    mLastX = event.getX(); mLastY = event.getY();
                }
            }
        }
        // No momentum here: the library keeps scrolling with deceleration after a drag ends, and
        // this stub stops at once.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (l != null) l.onChartGestureEnd(event, mLastGesture);
        }
        if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(mLastGesture == ChartGesture.DRAG || mScale.isInProgress());
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartSingleTapped(e);
        if (mChart.isHighlightPerTapEnabled()) {
            Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
            Highlight[] old = mChart.getHighlighted();
            boolean same = h != null && old != null && old.length > 0 && old[0] != null
                    && old[0].getX() == h.getX() && old[0].getDataSetIndex() == h.getDataSetIndex();
            mChart.highlightValue(same ? null : h, true);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartDoubleTapped(e);
        if (mChart instanceof BarLineChartBase && ((BarLineChartBase<?>) mChart).isDoubleTapToZoomEnabled()) {
            BarLineChartBase<?> c = (BarLineChartBase<?>) mChart;
            c.zoom(c.isScaleXEnabled() ? 1.4f : 1f, c.isScaleYEnabled() ? 1.4f : 1f, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartLongPressed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartFling(e1, e2, velocityX, velocityY);
        return true;
    }
}
