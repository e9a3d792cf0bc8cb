package com.zalvelio.forbittrex.modules.utils.widget.chart;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Renderer of the order form's candle and indicator charts, set on a CombinedChart in place of
 * the library's own. It keeps the chart, the text size in pixels used for its value labels and a
 * context for theme colours; the chart stand-in draws the data itself.
 */
public class CombinedChartRenderer extends DataRenderer {

    protected final CombinedChart chart;
    protected final float textSize;
    protected final Context context;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler, float textSize, Context context) {
        super(animator, viewPortHandler);
        this.chart = chart;
        this.textSize = textSize;
        this.context = context;
    }

    @Override
    public void drawExtras(Canvas c) {
    }
}
