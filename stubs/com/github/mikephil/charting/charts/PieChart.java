// Stand-in for MPAndroidChart (the app's fork): a pie (or doughnut) chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean mDrawHole = true, mRotationEnabled = true;
    private int mHoleColor = Color.WHITE, mTransparentCircleColor = Color.WHITE, mTransparentCircleAlpha = 100, mEntryLabelColor = Color.WHITE;
    private float mHoleRadius = 50f, mTransparentCircleRadius = 55f, mEntryLabelTextSize = ComponentBase.dp(13f);
    private Typeface mEntryLabelTypeface;
    private final RectF mCircle = new RectF();

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setDrawHoleEnabled(boolean b) { mDrawHole = b; }

    public void setHoleColor(int color) { mHoleColor = color; }

    /** Percent of the radius. */
    public void setHoleRadius(float percent) { mHoleRadius = percent; }

    public void setTransparentCircleColor(int color) { mTransparentCircleColor = color; }

    public void setTransparentCircleAlpha(int alpha) { mTransparentCircleAlpha = alpha; }

    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; }

    public void setEntryLabelColor(int color) { mEntryLabelColor = color; }

    public void setEntryLabelTextSize(float size) { mEntryLabelTextSize = ComponentBase.dp(size); }

    public void setEntryLabelTypeface(Typeface tf) { mEntryLabelTypeface = tf; }

    /**
     * Only stored in this stub: nothing reads it and the chart never turns, whereas in
     * MPAndroidChart it lets the user spin the pie by dragging.
     */
    public void setRotationEnabled(boolean b) { mRotationEnabled = b; }

    private IDataSet set() { return mData == null ? null : mData.getDataSetByIndex(0); }

    private float total(IDataSet s) {
        float t = 0f;
        for (int i = 0; i < s.getEntryCount(); i++) t += Math.abs(s.getEntryForIndex(i).getY());
        return t;
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        IDataSet s = set();
        if (s == null || Math.hypot(x - mCircle.centerX(), y - mCircle.centerY()) > mCircle.width() / 2) return null;
        // Angles run clockwise from the top with no rotation offset, matching the fixed -90 degree
        // start in drawChart; the library also subtracts the chart's current rotation angle.
        double angle = (Math.toDegrees(Math.atan2(y - mCircle.centerY(), x - mCircle.centerX())) + 360 + 90) % 360;
        float tot = total(s), acc = 0f;
        for (int i = 0; i < s.getEntryCount(); i++) {
            acc += Math.abs(s.getEntryForIndex(i).getY()) / tot * 360f;
            if (angle <= acc) return new Highlight(i, s.getEntryForIndex(i).getY(), 0);
        }
        return null;
    }

    @Override
    public void highlightValue(Highlight h, boolean callListener) {
        IDataSet s = set();
        int i = h == null ? -1 : (int) h.getX();
        mIndicesToHighlight = s == null || i < 0 || i >= s.getEntryCount() ? null : new Highlight[]{h};
        if (callListener && mSelectionListener != null) {
            if (mIndicesToHighlight == null) mSelectionListener.onNothingSelected(); else mSelectionListener.onValueSelected(s.getEntryForIndex(i), h);
        }
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        IDataSet s = set();
        float legend = mLegend.isEnabled() ? mLegend.getTextSize() + 2 * mLegend.getYOffset() : 0f;
        float r = Math.min(getWidth(), getHeight() - legend) / 2f - ComponentBase.dp(10f);
        float cx = getWidth() / 2f, cy = (getHeight() - legend) / 2f, tot = total(s);
        mCircle.set(cx - r, cy - r, cx + r, cy + r);
        if (r <= 0 || tot <= 0) return;
        float start = -90f, sweepAll = 360f * mAnimator.getPhaseY();
        float space = s instanceof com.github.mikephil.charting.data.PieDataSet ? ((com.github.mikephil.charting.data.PieDataSet) s).sliceSpace : 0f;
        mPaint.setPathEffect(null);
        for (int i = 0; i < s.getEntryCount(); i++) {
            float sweep = Math.abs(s.getEntryForIndex(i).getY()) / tot * sweepAll;
            boolean hi = mIndicesToHighlight != null && (int) mIndicesToHighlight[0].getX() == i;
            RectF o = new RectF(mCircle);
            // A highlighted slice grows by a fixed 6 dp on each side here, unlike the library,
            // which shifts it outward by the data set's selection shift (18 dp by default).
            if (hi) o.inset(-ComponentBase.dp(6f), -ComponentBase.dp(6f));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(s.getColor(i));
            canvas.drawArc(o, start + space / 2f, Math.max(0f, sweep - space), true, mPaint);
            start += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor((mTransparentCircleColor & 0x00ffffff) | (mTransparentCircleAlpha << 24));
            canvas.drawCircle(cx, cy, r * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, r * mHoleRadius / 100f, mPaint);
        }
        float labelR = mDrawHole ? r * (1f + mHoleRadius / 100f) / 2f : r * 0.65f;
        start = -90f;
        mText.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < s.getEntryCount(); i++) {
            PieEntry e = (PieEntry) s.getEntryForIndex(i);
            float sweep = Math.abs(e.getY()) / tot * sweepAll;
            double mid = Math.toRadians(start + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * labelR, y = cy + (float) Math.sin(mid) * labelR;
            start += sweep;
            // Slices under 10 degrees get neither label nor value in this stub; the library has no
            // such cutoff.
            if (sweep < 10f) continue;
            if (e.getLabel() != null) {
                mText.setColor(mEntryLabelColor); mText.setTextSize(mEntryLabelTextSize); mText.setTypeface(mEntryLabelTypeface);
                canvas.drawText(e.getLabel(), x, y, mText);
            }
            if (s.isDrawValuesEnabled() && mData.drawValues) {
                mText.setColor(mData.valueTextColor); mText.setTextSize(ComponentBase.dp(mData.valueTextSize)); mText.setTypeface(mData.valueTypeface);
                String v = mData.valueFormatter != null ? mData.valueFormatter.getFormattedValue(e.getY()) : String.valueOf(e.getY());
                canvas.drawText(v, x, y + mText.getTextSize() * 1.1f, mText);
            }
        }
    }

    @Override
    protected List<String> legendLabels(IDataSet set) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) l.add(((PieEntry) set.getEntryForIndex(i)).getLabel());
        return l;
    }
}
