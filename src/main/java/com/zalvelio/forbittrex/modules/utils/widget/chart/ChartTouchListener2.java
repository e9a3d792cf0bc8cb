package com.zalvelio.forbittrex.modules.utils.widget.chart;

import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.listener.ChartTouchListener;

/**
 * Touch handling of the order form charts: while a finger drags the chart, highlighting per tap is
 * turned off through the callback, and turned back on when the finger goes up.
 */
public class ChartTouchListener2 extends ChartTouchListener {

    public interface TapHighlightCallback {
        void onHighlightDisabled();

        void onHighlightEnabled();
    }

    private final TapHighlightCallback callback;

    public ChartTouchListener2(CombinedChart chart, TapHighlightCallback callback) {
        super(chart);
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = super.onTouch(v, event);
        int action = event.getActionMasked();
        if (callback != null) {
            if (mLastGesture == ChartGesture.DRAG && action == MotionEvent.ACTION_MOVE) {
                callback.onHighlightDisabled();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                callback.onHighlightEnabled();
            }
        }
        return handled;
    }
}
