// Stand-in for IndicatorSeekBar (warkiz): a seek bar from 0 to 100 that shows its progress in a bubble while dragged.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    /**
     * The range is fixed at 0 to 100 in this stub, and the attributes given to the constructors go
     * to View but are never read, while the library lets min, max and its other settings come from
     * XML attributes or setters.
     */
    private final float mMin = 0f, mMax = 100f;
    private float mProgress;
    private String mFormat = "${PROGRESS}";
    private OnSeekChangeListener mListener;
    private final Indicator mIndicator;
    private boolean mTracking;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;

    public IndicatorSeekBar(Context context) { this(context, null); }

    public IndicatorSeekBar(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIndicator = new Indicator(context);
        mDp = context.getResources().getDisplayMetrics().density;
    }

    /** The progress rounded to a whole number. */
    public int getProgress() { return Math.round(mProgress); }

    public void setProgress(float progress) { update(progress, false); }

    /** "${PROGRESS}" in the format is replaced with the progress. */
    public void setIndicatorTextFormat(String format) { mFormat = format == null ? "${PROGRESS}" : format; }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) { mListener = listener; }

    public Indicator getIndicator() { return mIndicator; }

    /**
     * Only ${PROGRESS} is replaced in this stub; the library's indicator format also knows other
     * placeholders such as ${TICK_TEXT}.
     */
    private String indicatorText() { return mFormat.replace("${PROGRESS}", String.valueOf(getProgress())); }

    private void update(float progress, boolean fromUser) {
        int old = getProgress();
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        mIndicator.setText(indicatorText());
        invalidate();
        if (mListener != null && old != getProgress()) {
            SeekParams p = new SeekParams(this);
            p.progress = getProgress();
            p.progressFloat = mProgress;
            p.fromUser = fromUser;
            mListener.onSeeking(p);
        }
    }

    private float left() { return getPaddingLeft() + 10 * mDp; }

    private float right() { return getWidth() - getPaddingRight() - 10 * mDp; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * mDp) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float w = Math.max(1f, right() - left());
        float value = mMin + (event.getX() - left()) / w * (mMax - mMin);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this);
                update(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                invalidate();
                if (mListener != null) mListener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = left(), r = right(), cy = getHeight() - getPaddingBottom() - 12 * mDp;
        float x = l + (mProgress - mMin) / (mMax - mMin) * (r - l);
        mPaint.setStrokeWidth(3 * mDp);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(l, cy, r, cy, mPaint);
        mPaint.setColor(Color.rgb(0, 150, 136));
        canvas.drawLine(l, cy, x, cy, mPaint);
        canvas.drawCircle(x, cy, 8 * mDp, mPaint);
        if (mTracking) {
            String t = indicatorText();
            mPaint.setTextSize(12 * mDp);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float tw = mPaint.measureText(t) / 2 + 6 * mDp;
            mPaint.setColor(Color.DKGRAY);
            canvas.drawRect(x - tw, cy - 34 * mDp, x + tw, cy - 14 * mDp, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText(t, x, cy - 20 * mDp, mPaint);
        }
    }
}
