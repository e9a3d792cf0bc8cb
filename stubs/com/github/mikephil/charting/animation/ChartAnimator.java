// Stand-in for MPAndroidChart (the app's fork): the animation phases of a chart.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class ChartAnimator {
    private final View mChart;
    float mPhaseX = 1f, mPhaseY = 1f;

    public ChartAnimator(View chart) { mChart = chart; }

    public float getPhaseX() { return mPhaseX; }

    public float getPhaseY() { return mPhaseY; }

    public void animateXY(int durationX, int durationY) {
        run(durationX, true);
        run(durationY, false);
    }

    private void run(int duration, final boolean x) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        // A negative duration becomes 0 here, whereas the library passes the duration straight to
        // its animator, which throws on a negative value.
        a.setDuration(Math.max(0, duration));
        a.addUpdateListener(an -> {
            if (x) mPhaseX = (float) an.getAnimatedValue(); else mPhaseY = (float) an.getAnimatedValue();
            mChart.invalidate();
        });
        a.start();
    }
}
