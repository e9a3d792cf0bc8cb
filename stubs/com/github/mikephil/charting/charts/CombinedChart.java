// Stand-in for MPAndroidChart (the app's fork): line, bar and candle data in one chart, with the fork's price alerts, trade orders and last price.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.ChartPriceAlert;
import com.github.mikephil.charting.components.ChartTradeOrder;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
    private final List<ChartPriceAlert> mPriceAlerts = new ArrayList<>();
    private final List<ChartTradeOrder> mTradeOrders = new ArrayList<>();
    private double mLastPrice = Double.NaN;

    public CombinedChart(Context context) { super(context); }

    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setDrawOrder(DrawOrder[] order) { if (order != null && order.length > 0) mDrawOrder = order; invalidate(); }

    public BarData getBarData() { return mData == null ? null : mData.getBarData(); }

    public void addPriceAlert(ChartPriceAlert alert) { if (alert != null) mPriceAlerts.add(alert); invalidate(); }

    public void clearPriceAlerts() { mPriceAlerts.clear(); invalidate(); }

    public void addTradeOrder(ChartTradeOrder order) { if (order != null) mTradeOrders.add(order); invalidate(); }

    public void clearTradeOrders() { mTradeOrders.clear(); invalidate(); }

    /** The current price, drawn as a line with its value at the right edge (0 or less hides it). */
    public void setLastPrice(double price) { mLastPrice = price; invalidate(); }

    @Override
    protected void drawData(Canvas canvas, boolean values) {
        for (DrawOrder o : mDrawOrder) {
            // Bubble and scatter slots in the draw order match no data here and draw nothing,
            // while MPAndroidChart's combined chart also draws bubble and scatter data.
            ChartData<?> d = o == DrawOrder.LINE ? mData.getLineData() : o == DrawOrder.BAR ? mData.getBarData()
                    : o == DrawOrder.CANDLE ? mData.getCandleData() : null;
            if (d != null) for (IDataSet s : d.getDataSets()) drawSet(canvas, s, d, values);
        }
    }

    /** Prices are drawn on the axis that the candles (else the first data set) use. */
    private YAxis.AxisDependency priceAxis() {
        ChartData<?> d = mData.getCandleData() != null ? mData.getCandleData() : mData;
        IDataSet s = d.getDataSetByIndex(0);
        return s == null ? YAxis.AxisDependency.LEFT : s.getAxisDependency();
    }

    @Override
    protected void drawMarkers(Canvas canvas, RectF c) {
        YAxis.AxisDependency ax = priceAxis();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ComponentBase.dp(1f));
        mPaint.setPathEffect(new DashPathEffect(new float[]{10f, 8f}, 0f));
        mPaint.setColor(Color.rgb(255, 167, 38));
        for (ChartPriceAlert a : mPriceAlerts) { float y = py((float) a.getPrice(), ax); canvas.drawLine(c.left, y, c.right, y, mPaint); }
        mPaint.setPathEffect(null);
        float r = ComponentBase.dp(5f);
        for (ChartTradeOrder o : mTradeOrders) {
            float y = py((float) o.price, ax);
            mPaint.setColor(o.isBuy ? Color.rgb(38, 166, 154) : Color.rgb(239, 83, 80));
            if (o.x <= 0) { mPaint.setStyle(Paint.Style.STROKE); canvas.drawLine(c.left, y, c.right, y, mPaint); continue; }
            float x = px(o.x);
            Path p = new Path();
            p.moveTo(x, y);
            p.lineTo(x - r, o.isBuy ? y + 2 * r : y - 2 * r);
            p.lineTo(x + r, o.isBuy ? y + 2 * r : y - 2 * r);
            p.close();
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(p, mPaint);
        }
        if (!(mLastPrice > 0)) return;
        float y = py((float) mLastPrice, ax);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        mPaint.setPathEffect(new DashPathEffect(new float[]{4f, 4f}, 0f));
        canvas.drawLine(c.left, y, c.right, y, mPaint);
        mPaint.setPathEffect(null);
        YAxis a = ax == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        String t = a.format((float) mLastPrice);
        text(a, Paint.Align.RIGHT);
        float w = mText.measureText(t) + ComponentBase.dp(4f);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(c.right - w, y - a.getTextSize() * 0.7f, c.right, y + a.getTextSize() * 0.5f, mPaint);
        mText.setColor(Color.WHITE);
        canvas.drawText(t, c.right - ComponentBase.dp(2f), y + a.getTextSize() * 0.35f, mText);
    }
}
