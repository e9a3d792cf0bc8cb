// Stand-in for MPAndroidChart (the app's fork): the base of the charts with x and y axes (scaling, panning, axes, limit lines).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT), mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDragEnabled = true, mScaleX = true, mScaleY = true, mPinchZoom, mDoubleTapToZoom = true, mAutoScaleMinMax, mDrawGridBackground;
    protected int mMaxVisibleCount = 100;
    protected float mMinScaleX = 1f, mMinScaleY = 1f, mVisibleXMax = Float.NaN, mVisibleXMin = Float.NaN;
    protected RectF mCustomOffsets;
    /** x range and the y ranges of the left and right axis, as last laid out. */
    protected float mXMin, mXMax = 1f;
    protected final float[] mLeftRange = {0f, 1f}, mRightRange = {0f, 1f};

    public BarLineChartBase(Context context) { super(context); }

    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setDragEnabled(boolean b) { mDragEnabled = b; }

    public boolean isDragEnabled() { return mDragEnabled; }

    public void setScaleEnabled(boolean b) { mScaleX = b; mScaleY = b; }

    public void setScaleXEnabled(boolean b) { mScaleX = b; }

    public void setScaleYEnabled(boolean b) { mScaleY = b; }

    public boolean isScaleXEnabled() { return mScaleX; }

    public boolean isScaleYEnabled() { return mScaleY; }

    public void setPinchZoom(boolean b) { mPinchZoom = b; }

    public boolean isPinchZoomEnabled() { return mPinchZoom; }

    public void setDoubleTapToZoomEnabled(boolean b) { mDoubleTapToZoom = b; }

    public boolean isDoubleTapToZoomEnabled() { return mDoubleTapToZoom; }

    public void setAutoScaleMinMaxEnabled(boolean b) { mAutoScaleMinMax = b; }

    public void setDrawGridBackground(boolean b) { mDrawGridBackground = b; }

    /** Values are drawn only while fewer entries than this are visible. */
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }

    public void setScaleMinima(float scaleX, float scaleY) { mMinScaleX = scaleX; mMinScaleY = scaleY; invalidate(); }

    public void setVisibleXRangeMaximum(float range) { mVisibleXMax = range; invalidate(); }

    public void setVisibleXRangeMinimum(float range) { mVisibleXMin = range; invalidate(); }

    public void setViewPortOffsets(float left, float top, float right, float bottom) { mCustomOffsets = new RectF(left, top, right, bottom); invalidate(); }

    public void resetTracking() {}

    @Override
    public float getScaleX() { return mViewPortHandler.values()[Matrix.MSCALE_X]; }

    @Override
    public float getScaleY() { return mViewPortHandler.values()[Matrix.MSCALE_Y]; }

    /** Zooms by the given factors around the pixel (x, y). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        layoutChart();
        mViewPortHandler.getMatrixTouch().postScale(scaleX, scaleY, x, y);
        mViewPortHandler.refresh(mViewPortHandler.getMatrixTouch(), this, true);
    }

    /** Pans by (dx, dy) pixels. */
    public void translate(float dx, float dy) {
        mViewPortHandler.getMatrixTouch().postTranslate(dx, dy);
        mViewPortHandler.refresh(mViewPortHandler.getMatrixTouch(), this, true);
    }

    /** Pans so that (xValue, yValue) is at the centre of the content area. */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        layoutChart();
        float[] v = mViewPortHandler.values();
        RectF c = mViewPortHandler.contentRect();
        float tx = c.centerX() - v[Matrix.MSCALE_X] * rawX(xValue), ty = c.centerY() - v[Matrix.MSCALE_Y] * rawY(yValue, axis);
        mViewPortHandler.getMatrixTouch().setValues(new float[]{v[0], 0, tx, 0, v[4], ty, 0, 0, 1});
        mViewPortHandler.refresh(mViewPortHandler.getMatrixTouch(), this, true);
    }

    public float getLowestVisibleX() { layoutChart(); return Math.max(mXMin, xAt(mViewPortHandler.contentRect().left)); }

    public float getHighestVisibleX() { layoutChart(); return Math.min(mXMax, xAt(mViewPortHandler.contentRect().right)); }

    // --- layout and transforms ---

    protected boolean hasWideEntries() {
        if (mData == null) return false;
        for (IDataSet s : mData.getDataSets()) if (s instanceof IBarDataSet || s instanceof ICandleDataSet) return true;
        return false;
    }

    /** Computes the content area, the x and y ranges and the zoom limits. */
    protected void layoutChart() {
        if (mData == null) return;
        float pad = hasWideEntries() ? 0.5f : 0f;
        float[] xr = mXAxis.range(mData.getXMin() - pad, mData.getXMax() + pad);
        mXMin = xr[0]; mXMax = xr[1] > xr[0] ? xr[1] : xr[0] + 1f;
        yRanges(mXMin, mXMax);
        RectF c = mViewPortHandler.contentRect();
        if (mCustomOffsets != null) {
            c.set(mCustomOffsets.left, mCustomOffsets.top, getWidth() - mCustomOffsets.right, getHeight() - mCustomOffsets.bottom);
        } else {
            float d = ComponentBase.dp(10f);
            boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
            float xh = xLabels ? mXAxis.getTextSize() + mXAxis.getYOffset() * 2 : 0f;
            boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
            boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
            c.set(d + axisWidth(mAxisLeft), d + (top ? xh : 0f), getWidth() - d - axisWidth(mAxisRight), getHeight() - d - (bottom ? xh : 0f)
                    - (mLegend.isEnabled() ? mLegend.getTextSize() + mLegend.getYOffset() : 0f));
        }
        if (c.right <= c.left) c.right = c.left + 1f;
        if (c.bottom <= c.top) c.bottom = c.top + 1f;
        float range = mXMax - mXMin;
        float minSx = Math.max(mMinScaleX, Float.isNaN(mVisibleXMax) || mVisibleXMax <= 0 ? 1f : range / mVisibleXMax);
        float maxSx = Float.isNaN(mVisibleXMin) || mVisibleXMin <= 0 ? Float.MAX_VALUE : range / mVisibleXMin;
        mViewPortHandler.setScaleLimits(minSx, maxSx, mMinScaleY, Float.MAX_VALUE);
        mViewPortHandler.limit();
        if (mAutoScaleMinMax) yRanges(Math.max(mXMin, xAt(c.left)), Math.min(mXMax, xAt(c.right)));
    }

    private float axisWidth(YAxis a) {
        if (!a.isEnabled() || !a.isDrawLabelsEnabled() || a.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) return 0f;
        float[] r = a.getAxisDependency() == YAxis.AxisDependency.LEFT ? mLeftRange : mRightRange;
        a.computeLabels(r[0], r[1]);
        float w = text(a, Paint.Align.LEFT).measureText(a.getLongestLabel()) + a.getXOffset() * 2;
        return Math.max(a.getMinWidth(), Math.min(a.getMaxWidth(), w));
    }

    private void yRanges(float fromX, float toX) {
        float[] l = mData.yRange(YAxis.AxisDependency.LEFT, fromX, toX), r = mData.yRange(YAxis.AxisDependency.RIGHT, fromX, toX);
        if (l == null) l = r;
        if (r == null) r = l;
        if (l == null) l = r = new float[]{0f, 1f};
        float[] a = mAxisLeft.range(l[0], l[1]), b = mAxisRight.range(r[0], r[1]);
        mLeftRange[0] = a[0]; mLeftRange[1] = a[1] > a[0] ? a[1] : a[0] + 1f;
        mRightRange[0] = b[0]; mRightRange[1] = b[1] > b[0] ? b[1] : b[0] + 1f;
    }

    /** Pixel of x before zooming. */
    protected float rawX(float x) { RectF c = mViewPortHandler.contentRect(); return c.left + (x - mXMin) / (mXMax - mXMin) * c.width(); }

    protected float rawY(float y, YAxis.AxisDependency axis) {
        float[] r = axis == YAxis.AxisDependency.RIGHT ? mRightRange : mLeftRange;
        RectF c = mViewPortHandler.contentRect();
        return c.bottom - (y - r[0]) / (r[1] - r[0]) * c.height();
    }

    public float px(float x) { float[] v = mViewPortHandler.values(); return v[Matrix.MSCALE_X] * rawX(x) + v[Matrix.MTRANS_X]; }

    public float py(float y, YAxis.AxisDependency axis) { float[] v = mViewPortHandler.values(); return v[Matrix.MSCALE_Y] * rawY(y, axis) + v[Matrix.MTRANS_Y]; }

    protected float xAt(float px) {
        float[] v = mViewPortHandler.values();
        RectF c = mViewPortHandler.contentRect();
        return mXMin + ((px - v[Matrix.MTRANS_X]) / v[Matrix.MSCALE_X] - c.left) / c.width() * (mXMax - mXMin);
    }

    protected float yAt(float py, YAxis.AxisDependency axis) {
        float[] v = mViewPortHandler.values(), r = axis == YAxis.AxisDependency.RIGHT ? mRightRange : mLeftRange;
        RectF c = mViewPortHandler.contentRect();
        return r[0] + (c.bottom - (py - v[Matrix.MTRANS_Y]) / v[Matrix.MSCALE_Y]) / c.height() * (r[1] - r[0]);
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        float xv = xAt(x), best = Float.MAX_VALUE;
        Highlight h = null;
        List<? extends IDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            Entry e = nearest(sets.get(i), xv);
            if (e == null) continue;
            float d = Math.abs(px(e.getX()) - x) * 1000f + Math.abs(py(e.getY(), sets.get(i).getAxisDependency()) - y);
            if (d < best) { best = d; h = new Highlight(e.getX(), e.getY(), i); }
        }
        return h;
    }

    // --- drawing ---

    @Override
    protected void drawChart(Canvas canvas) {
        layoutChart();
        RectF c = mViewPortHandler.contentRect();
        if (mDrawGridBackground) { mPaint.setStyle(Paint.Style.FILL); mPaint.setColor(Color.rgb(240, 240, 240)); canvas.drawRect(c, mPaint); }
        float x0 = getLowestVisibleX(), x1 = getHighestVisibleX();
        mXAxis.computeLabels(x0, x1);
        for (YAxis a : new YAxis[]{mAxisLeft, mAxisRight}) {
            YAxis.AxisDependency d = a.getAxisDependency();
            a.computeLabels(yAt(c.bottom, d), yAt(c.top, d));
        }
        drawGrid(canvas, c);
        canvas.save();
        canvas.clipRect(c);
        // Counts the entries of every set whose x lies in the visible range. The library instead
        // compares the data's total entry count with the maximum times the x scale.
        int visible = 0;
        for (IDataSet s : mData.getDataSets())
            for (int i = 0; i < s.getEntryCount(); i++) { float x = s.getEntryForIndex(i).getX(); if (x >= x0 && x <= x1) visible++; }
        drawData(canvas, visible < mMaxVisibleCount);
        drawLimitLines(canvas, c);
        drawMarkers(canvas, c);
        drawHighlights(canvas, c);
        canvas.restore();
        drawAxisLabels(canvas, c);
    }

    /** Draws all data sets; CombinedChart follows its draw order. */
    protected void drawData(Canvas canvas, boolean values) {
        List<? extends IDataSet> sets = mData.getDataSets();
        for (IDataSet s : sets) drawSet(canvas, s, mData, values);
    }

    /** Extra marks over the data (CombinedChart: price alerts, orders, last price). */
    protected void drawMarkers(Canvas canvas, RectF c) {}

    protected void drawSet(Canvas canvas, IDataSet s, ChartData<?> data, boolean values) {
        YAxis.AxisDependency ax = s.getAxisDependency();
        // Only the y phase is used and the animator's x phase is ignored, whereas the library
        // draws only a growing share of the entries as x animates.
        float phase = mAnimator.getPhaseY();
        mPaint.setPathEffect(null);
        if (s instanceof LineDataSet) {
            LineDataSet l = (LineDataSet) s;
            if (l.getEntryCount() == 0) return;
            Path path = new Path();
            for (int i = 0; i < l.getEntryCount(); i++) {
                Entry e = l.getEntryForIndex(i);
                float x = px(e.getX()), y = py(e.getY() * phase, ax);
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            if (l.drawFilled) {
                Path fill = new Path(path);
                float bottom = mViewPortHandler.contentRect().bottom;
                fill.lineTo(px(l.getEntryForIndex(l.getEntryCount() - 1).getX()), bottom);
                fill.lineTo(px(l.getEntryForIndex(0).getX()), bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                if (l.fillDrawable != null) {
                    RectF c = mViewPortHandler.contentRect();
                    l.fillDrawable.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                    l.fillDrawable.draw(canvas);
                } else {
                    canvas.drawColor(((l.fillColor != null ? l.fillColor : l.getColor(0)) & 0x00ffffff) | 0x55000000);
                }
                canvas.restore();
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ComponentBase.dp(l.lineWidth));
            mPaint.setColor(l.getColor(0));
            canvas.drawPath(path, mPaint);
            if (l.drawCircles) for (int i = 0; i < l.getEntryCount(); i++) {
                Entry e = l.getEntryForIndex(i);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(l.getColor(i));
                // Circles have a fixed 4 dp radius with a 2 dp hole, while the library uses the
                // set's radius, 8 dp with a 4 dp hole by default.
                canvas.drawCircle(px(e.getX()), py(e.getY() * phase, ax), ComponentBase.dp(4f), mPaint);
                if (l.drawCircleHole) { mPaint.setColor(Color.WHITE); canvas.drawCircle(px(e.getX()), py(e.getY() * phase, ax), ComponentBase.dp(2f), mPaint); }
            }
        } else if (s instanceof CandleDataSet) {
            CandleDataSet cs = (CandleDataSet) s;
            float half = (1f - 2f * cs.barSpace) / 2f;
            for (int i = 0; i < cs.getEntryCount(); i++) {
                CandleEntry e = (CandleEntry) cs.getEntryForIndex(i);
                boolean up = e.getClose() > e.getOpen(), down = e.getClose() < e.getOpen();
                Integer col = up ? cs.increasingColor : down ? cs.decreasingColor : cs.neutralColor;
                int color = col != null ? col : cs.getColor(i);
                mPaint.setColor(cs.shadowColorSameAsCandle ? color : cs.getColor(i));
                mPaint.setStyle(Paint.Style.STROKE);
                // The shadow is drawn at a third of the set's width, whereas the library strokes
                // it at the full width.
                mPaint.setStrokeWidth(ComponentBase.dp(cs.shadowWidth) / 3f);
                float x = px(e.getX());
                canvas.drawLine(x, py(e.getHigh() * phase, ax), x, py(e.getLow() * phase, ax), mPaint);
                mPaint.setColor(color);
                mPaint.setStyle(up ? cs.increasingStyle : down ? cs.decreasingStyle : Paint.Style.STROKE);
                float top = py(Math.max(e.getOpen(), e.getClose()) * phase, ax), bot = py(Math.min(e.getOpen(), e.getClose()) * phase, ax);
                canvas.drawRect(px(e.getX() - half), top, px(e.getX() + half), Math.max(bot, top + 1f), mPaint);
            }
        } else if (s instanceof IBarDataSet) {
            float half = (data instanceof BarData ? ((BarData) data).barWidth : 0.85f) / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                mPaint.setColor(s.getColor(i));
                float a = py(0f, ax), b = py(e.getY() * phase, ax);
                canvas.drawRect(px(e.getX() - half), Math.min(a, b), px(e.getX() + half), Math.max(a, b), mPaint);
            }
        }
        if (values && s.isDrawValuesEnabled() && data.drawValues) {
            mText.setColor(data.valueTextColor);
            mText.setTextSize(ComponentBase.dp(data.valueTextSize));
            mText.setTypeface(data.valueTypeface);
            mText.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < s.getEntryCount(); i++) {
                Entry e = s.getEntryForIndex(i);
                String t = data.valueFormatter != null ? data.valueFormatter.getFormattedValue(e.getY()) : mAxisLeft.format(e.getY());
                canvas.drawText(t, px(e.getX()), py(e.high() * phase, ax) - ComponentBase.dp(4f), mText);
            }
        }
    }

    private void drawGrid(Canvas canvas, RectF c) {
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            line(mXAxis.getGridColor(), mXAxis.getGridLineWidth(), mXAxis.getGridDashPathEffect());
            for (float v : mXAxis.mEntries) canvas.drawLine(px(v), c.top, px(v), c.bottom, mPaint);
        }
        for (YAxis a : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!a.isEnabled() || !a.isDrawGridLinesEnabled()) continue;
            line(a.getGridColor(), a.getGridLineWidth(), a.getGridDashPathEffect());
            for (float v : a.mEntries) { float y = py(v, a.getAxisDependency()); canvas.drawLine(c.left, y, c.right, y, mPaint); }
        }
        mPaint.setPathEffect(null);
    }

    private void line(int color, float width, android.graphics.PathEffect effect) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mPaint.setPathEffect(effect);
    }

    private void drawLimitLines(Canvas canvas, RectF c) {
        for (LimitLine l : mXAxis.getLimitLines()) {
            line(l.getLineColor(), l.getLineWidth(), l.getDashPathEffect());
            float x = px(l.getLimit());
            if (l.getLineWidth() > 0) canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            text(l, Paint.Align.LEFT);
            canvas.drawText(l.getLabel() == null ? "" : l.getLabel(), x + l.getXOffset(), c.top + l.getTextSize() + l.getYOffset(), mText);
        }
        for (YAxis a : new YAxis[]{mAxisLeft, mAxisRight}) for (LimitLine l : a.getLimitLines()) {
            line(l.getLineColor(), l.getLineWidth(), l.getDashPathEffect());
            float y = py(l.getLimit(), a.getAxisDependency());
            if (l.getLineWidth() > 0) canvas.drawLine(c.left, y, c.right, y, mPaint);
            if (l.getLabel() == null || l.getLabel().isEmpty()) continue;
            LimitLine.LimitLabelPosition p = l.getLabelPosition();
            boolean left = p == LimitLine.LimitLabelPosition.LEFT_TOP || p == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            boolean topPos = p == LimitLine.LimitLabelPosition.LEFT_TOP || p == LimitLine.LimitLabelPosition.RIGHT_TOP;
            text(l, left ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(l.getLabel(), left ? c.left + l.getXOffset() : c.right - l.getXOffset(),
                    topPos ? y - l.getYOffset() - l.getLineWidth() : y + l.getYOffset() + l.getTextSize(), mText);
        }
        mPaint.setPathEffect(null);
    }

    private void drawHighlights(Canvas canvas, RectF c) {
        if (mIndicesToHighlight == null) return;
        line(Color.rgb(255, 187, 115), ComponentBase.dp(1f), null);
        for (Highlight h : mIndicesToHighlight) {
            if (h == null) continue;
            IDataSet s = mData.getDataSetByIndex(h.getDataSetIndex());
            LineDataSet l = s instanceof LineDataSet ? (LineDataSet) s : null;
            float x = px(h.getX());
            if (l == null || l.drawVerticalHighlight) canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            if (l != null && l.drawHorizontalHighlight) { float y = py(h.getY(), l.getAxisDependency()); canvas.drawLine(c.left, y, c.right, y, mPaint); }
        }
    }

    private void drawAxisLabels(Canvas canvas, RectF c) {
        if (mXAxis.isEnabled()) {
            if (mXAxis.isDrawAxisLineEnabled()) {
                line(mXAxis.getAxisLineColor(), ComponentBase.dp(1f), null);
                float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? c.top : c.bottom;
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                text(mXAxis, Paint.Align.CENTER);
                XAxis.XAxisPosition p = mXAxis.getPosition();
                for (float v : mXAxis.mEntries) {
                    float x = px(v);
                    if (x < c.left - 1 || x > c.right + 1) continue;
                    String t = mXAxis.format(v);
                    if (p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED) canvas.drawText(t, x, c.bottom + mXAxis.getYOffset() + mXAxis.getTextSize(), mText);
                    if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED) canvas.drawText(t, x, c.top - mXAxis.getYOffset(), mText);
                    if (p == XAxis.XAxisPosition.BOTTOM_INSIDE) canvas.drawText(t, x, c.bottom - mXAxis.getYOffset(), mText);
                    if (p == XAxis.XAxisPosition.TOP_INSIDE) canvas.drawText(t, x, c.top + mXAxis.getYOffset() + mXAxis.getTextSize(), mText);
                }
            }
        }
        for (YAxis a : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!a.isEnabled()) continue;
            boolean left = a.getAxisDependency() == YAxis.AxisDependency.LEFT, inside = a.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
            float edge = left ? c.left : c.right;
            if (a.isDrawAxisLineEnabled()) { line(a.getAxisLineColor(), ComponentBase.dp(1f), null); canvas.drawLine(edge, c.top, edge, c.bottom, mPaint); }
            if (!a.isDrawLabelsEnabled()) continue;
            text(a, left != inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = left != inside ? edge - a.getXOffset() : edge + a.getXOffset();
            for (float v : a.mEntries) {
                float y = py(v, a.getAxisDependency());
                if (y < c.top - 1 || y > c.bottom + 1) continue;
                canvas.drawText(a.format(v), x, y + a.getTextSize() / 3f + a.getYOffset(), mText);
            }
        }
    }
}
