// Stand-in for MPAndroidChart (the app's fork): the base of all charts, a view that keeps its data and draws it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends ViewGroup {
    protected T mData;
    protected Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator(this);
    protected String mNoDataText = "No chart data available.";
    protected boolean mTouchEnabled = true, mHighlightPerTap = true, mHighlightPerDrag = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    protected Highlight[] mIndicesToHighlight;
    protected DataRenderer mRenderer;
    protected final ChartTouchListener mTouchHandler;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG), mText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mTouchHandler = new ChartTouchListener(this);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        if (data != null) data.notifyDataChanged();
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() { return mData; }

    /**
     * This only redraws, whereas MPAndroidChart declares it abstract and its chart types recompute
     * axis ranges, legend and offsets in it.
     */
    public void notifyDataSetChanged() { invalidate(); }

    /** Removes the data. */
    public void clear() { mData = null; mIndicesToHighlight = null; invalidate(); }

    /** Removes the data sets but keeps the data object. */
    public void clearValues() { if (mData != null) mData.clearValues(); invalidate(); }

    public void setNoDataText(String text) { mNoDataText = text; }

    public Description getDescription() { return mDescription; }

    public void setDescription(Description d) { mDescription = d; }

    public Legend getLegend() { return mLegend; }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public ChartAnimator getAnimator() { return mAnimator; }

    public void animateXY(int durationX, int durationY) { mAnimator.animateXY(durationX, durationY); }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTap = enabled; }

    public boolean isHighlightPerTapEnabled() { return mHighlightPerTap; }

    public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDrag = enabled; }

    public void setDragDecelerationFrictionCoef(float coef) { mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef)); }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    public void setOnChartGestureListener(OnChartGestureListener l) { mGestureListener = l; }

    public OnChartGestureListener getOnChartGestureListener() { return mGestureListener; }

    /** A renderer of the app's; it draws after the chart has drawn its data. */
    public void setRenderer(DataRenderer renderer) { mRenderer = renderer; invalidate(); }

    public Highlight[] getHighlighted() { return mIndicesToHighlight; }

    public void highlightValues(Highlight[] highs) { mIndicesToHighlight = highs; invalidate(); }

    /** Selects the entry of the data set nearest to x (dataSetIndex < 0 clears the selection). */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        IDataSet set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry e = set == null ? null : nearest(set, x);
        highlightValue(e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex), callListener);
    }

    /** Selects h (null clears), telling the listener if asked. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = null;
        if (h != null && mData != null) {
            IDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            e = set == null ? null : nearest(set, h.getX());
        }
        mIndicesToHighlight = e == null ? null : new Highlight[]{h};
        if (callListener && mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected(); else mSelectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    /** The entry nearest to a touch point, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected static Entry nearest(IDataSet set, float x) {
        Entry best = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        }
        return best;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchEnabled && mData != null && mTouchHandler.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data that holds no entries also gets the no-data text here; MPAndroidChart shows that
        // text only when the data is null and otherwise draws empty data as a chart.
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mText.setColor(Color.rgb(247, 189, 51));
                mText.setTextSize(ComponentBase.dp(12f));
                mText.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mText);
            }
            return;
        }
        drawChart(canvas);
        drawLegend(canvas);
        if (mDescription != null && mDescription.isEnabled() && !mDescription.text.isEmpty()) {
            text(mDescription, Paint.Align.RIGHT);
            canvas.drawText(mDescription.text, getWidth() - mDescription.getXOffset(), getHeight() - mDescription.getYOffset(), mText);
        }
        if (mRenderer != null) mRenderer.drawExtras(canvas);
    }

    protected abstract void drawChart(Canvas canvas);

    /** Sets mText from a component's text settings. */
    protected Paint text(ComponentBase c, Paint.Align align) {
        mText.setColor(c.getTextColor());
        mText.setTextSize(c.getTextSize());
        mText.setTypeface(c.getTypeface());
        mText.setTextAlign(align);
        return mText;
    }

    /** Legend entries: one colour box and label per data set (per slice for a pie). */
    protected void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) return;
        text(mLegend, Paint.Align.LEFT);
        float size = mLegend.getTextSize(), x = mLegend.getXOffset(), y = getHeight() - mLegend.getYOffset();
        for (IDataSet set : mData.getDataSets()) {
            List<String> labels = legendLabels(set);
            for (int i = 0; i < labels.size(); i++) {
                if (labels.get(i) == null || labels.get(i).isEmpty()) continue;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mPaint);
                x += size * 1.2f;
                canvas.drawText(labels.get(i), x, y, mText);
                x += mText.measureText(labels.get(i)) + size;
            }
        }
    }

    protected List<String> legendLabels(IDataSet set) { return java.util.Collections.singletonList(set.getLabel()); }
}
