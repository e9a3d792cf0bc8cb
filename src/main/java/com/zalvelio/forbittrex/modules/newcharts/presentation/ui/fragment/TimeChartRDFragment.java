/*
 * Shows a market's price history as a candlestick chart with a volume bar chart under it, together
 * with a row of interval buttons, an open/close/high/low/volume readout for the highlighted candle
 * and 24-hour ticker figures. A ChartsPresenter, created in onActivityCreated from the fragment
 * arguments, drives the screen through the TimeChartView callbacks: showChartViews configures both
 * charts and builds the interval picker, showCandles fills them, setAlerts draws price lines, and
 * updateTickerInfo fills the 24-hour fields. Both charts use a candle's index in the candle list
 * as its x value, so a highlight on the candle chart maps directly onto the volume chart. Panning
 * the candle chart copies its horizontal scale and offset into the volume chart, which takes no
 * touches itself. Lifecycle and visibility changes resume, pause, stop and release the presenter.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.activity.NewChartsRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebViewClient;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import app.market.model.QuoteBar;
import app.ui.fragment.ViewFragment;
import app.trading.modules.core.charts.presentation.view.TimeChartView;
import app.trading.core.feature.charts.presentation.contract.presenter.ChartsPresenter;
import app.exchange.model.TickerData;
import app.exchange.model.Candle;
import app.analytics.FormatUtils;
import app.trading.core.feature.utils.BtcIntervals;
import app.analytics.ExchangeNames;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeChartRDFragment extends ViewFragment implements TimeChartView {
    /**
     * Formats for the x-axis labels (time for intraday candles, day of month at midnight, date
     * otherwise) and for the readout date; each uses the device's default locale and time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yy HH:mm");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");


    /**
     * Bound by ButterKnife in onCreateView; unbind in onDestroyView clears the fields again, which
     * is what the null checks in showCandles, setAlerts and the loading methods detect.
     */
    @BindView(R.id.timeChartRD)
    CandleStickChart mTimeChartRD;

    /**
     * Touch and drag are turned off in setupVolumeChart, so this chart moves only when
     * syncVolumeChartMatrix copies the candle chart's position or when showCandles centres it.
     */
    @BindView(R.id.volumeChartRD)
    BarChart mVolumeChartRD;

    /**
     * Readout fields for the highlighted candle, written by the value-selected listener and by
     * showCandles, and reset to "-" when nothing is selected.
     */
    @BindView(R.id.mTickOpenValue)
    TextView mTickOpenValue;

    @BindView(R.id.mTickCloseValue)
    TextView mTickCloseValue;

    @BindView(R.id.mTickHighValue)
    TextView mTickHighValue;

    @BindView(R.id.mTickLowValue)
    TextView mTickLowValue;

    @BindView(R.id.mTickVolValue)
    TextView mTickVolValue;

    @BindView(R.id.mTickerDateValue)
    TextView mTickerDateValue;

    /**
     * Rebuilt on each populateTimePicker call; each child is tagged with its interval text so the
     * click handler can find the one to mark as selected.
     */
    @BindView(R.id.mTimePickerView)
    ViewGroup mTimePickerView;

    @BindView(R.id.mTimePickerScrollView)
    HorizontalScrollView mTimePickerScrollView;

    @BindView(R.id.mIndicatorsButton)
    TextView mIndicatorsButton;

    @BindView(R.id.mVolMarketLabelRD)
    TextView mVolMarketLabelRD;

    @BindView(R.id.mVolMarketValueRD)
    TextView mVolMarketValueRD;

    /**
     * 24-hour fields, filled only by updateTickerInfo.
     */
    @BindView(R.id.mOpen24hValueRD)
    TextView mOpen24hValueRD;

    @BindView(R.id.mLow24hValueRD)
    TextView mLow24hValueRD;

    @BindView(R.id.mHigh24hValueRD)
    TextView mHigh24hValueRD;

    @BindView(R.id.mBidValueRD)
    TextView mBidValueRD;

    @BindView(R.id.mAskValueRD)
    TextView mAskValueRD;

    @BindView(R.id.mLoadingView)
    View mLoadingView;

    @BindView(R.id.mLoadingImage)
    ImageView mLoadingImage;

    /**
     * showChartViews makes this view visible and hides the advanced view.
     */
    @BindView(R.id.mBasicChartView)
    View mBasicChartView;

    @BindView(R.id.mAdvancedChartView)
    View mAdvancedChartView;

    @BindView(R.id.mChartWebView)
    CustomWebView mChartWebView;

    private Unbinder unbinder;
    private String quoteSymbol;
    /**
     * Last list passed to showCandles; the chart listeners look up a candle by casting an entry's
     * x value to an index into this list.
     */
    private ArrayList<Candle> candles;

    private ChartsPresenter presenter;

    private boolean isVisibleToUser;
    /**
     * Both market strings start empty and are replaced from the arguments in onActivityCreated; a
     * missing key there yields null. They choose the interval set and the volume label.
     */
    private String tradingMarket = "";
    private String market = "";

    /**
     * Offset in milliseconds, derived from FormatUtils' offset in seconds, e.g. 3 seconds gives
     * 3000.
     */
    private long serverTime;
    private Activity activity;

    /**
     * Configures the candle chart's axes, zoom and listeners. decimalPlaces is captured by the
     * value-selected listener to format the readout prices. Only the right axis is shown, with
     * about four labels; the legend, description and left axis are off.
     */
    private void setupTimeChart(int decimalPlaces) {
        mTimeChartRD.getDescription().setEnabled(false);
        mTimeChartRD.setMaxVisibleValueCount(5);
        mTimeChartRD.setPinchZoom(false);
        mTimeChartRD.setDoubleTapToZoomEnabled(false);
        mTimeChartRD.setDrawGridBackground(false);

        XAxis xAxis = mTimeChartRD.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
        xAxis.setTextSize(9f);
        xAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));

        YAxis leftAxis = mTimeChartRD.getAxisLeft();
        leftAxis.setEnabled(false);

        YAxis rightAxis = mTimeChartRD.getAxisRight();
        rightAxis.setLabelCount(4, false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setSpaceTop(10f);
        rightAxis.setSpaceBottom(10f);
        rightAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
        rightAxis.setEnabled(true);
        rightAxis.setAxisLineColor(ResourceUtils.getColor(hostContext, R.color.full_transparent));
        rightAxis.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));

        Legend l = mTimeChartRD.getLegend();
        l.setEnabled(false);

        // Holds the horizontal zoom at 2x or more and leaves the vertical scale at 1.
        mTimeChartRD.setScaleMinima(2f, 1f);

        // Every gesture callback only logs except onChartTranslate, which keeps the volume chart
        // aligned while the user pans.
        mTimeChartRD.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.d("CHART", "Chart1: onChartGestureStart");
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                Log.d("CHART", "Chart1: onChartGestureEnd");
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                Log.d("CHART", "Chart1: onChartLongPressed");
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                Log.d("CHART", "Chart1: onChartDoubleTapped");
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                Log.d("CHART", "Chart1: onChartSingleTapped");
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                Log.d("CHART", "Chart1: onChartFling");
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                Log.d("CHART", "Chart1: onChartScale");
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                Log.d("CHART", "Chart1: onChartTranslate");

                syncVolumeChartMatrix();
            }
        });


        mTimeChartRD.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // An entry's x is its candle index, because showCandles builds entries with x = i;
                // e.g. x 119.0 selects candles.get(119). The size check skips highlights whose
                // index the current list doesn't reach.
                float startX = e.getX();
                if (candles != null && candles.size() > startX) {
                    Candle candle = candles.get((int) startX);
                    mTickOpenValue.setText("O: " + FormatUtils.formatPrice(candle.getOpen(), decimalPlaces));
                    mTickCloseValue.setText("C: " + FormatUtils.formatPrice(candle.getClose(), decimalPlaces));
                    mTickHighValue.setText("H: " + FormatUtils.formatPrice(candle.getHigh(), decimalPlaces));
                    mTickLowValue.setText("L: " + FormatUtils.formatPrice(candle.getLow(), decimalPlaces));
                    mTickVolValue.setText("VOL: " + FormatUtils.formatNumber(candle.getVolume(), true, true));

                    try {
                        Date date = candle.getDate();
                        mTickerDateValue.setText("D: " + dateTimeFormat.format(date));
                    } catch (Exception exp) {
                        mTickerDateValue.setText("D: -");
                        exp.printStackTrace();
                    }

                    // The volume chart holds rising bars in data set 0 and falling bars in data
                    // set 1, split by the same close >= open rule as in showCandles, so this picks
                    // the set that holds the bar at this x. The false argument skips listener
                    // callbacks.
                    int highlightValue = (candle.getClose() >= candle.getOpen()) ? 0 : 1;
                    mVolumeChartRD.highlightValue((int) startX, highlightValue, false);
                }
            }

            @Override
            public void onNothingSelected() {
                mTickOpenValue.setText("O: -");
                mTickCloseValue.setText("C: -");
                mTickHighValue.setText("H: -");
                mTickLowValue.setText("L: -");
                mTickVolValue.setText("VOL: -");
                mTickerDateValue.setText("D: -");

                // Clears the candle chart's highlight as well as the readout.
                mTimeChartRD.highlightValues(null);
            }
        });
    }

    /**
     * Builds one button per interval. BTC quoted in USDT or USD uses BtcIntervals.intervals, any
     * other market ExchangeNames.intervals. The presenter's selected index marks the initial
     * button. A click sends its index to the presenter and re-marks the selection by comparing
     * each child's tag with the clicked interval's text.
     */
    private void populateTimePicker() {
        mTimePickerView.removeAllViews();

        String[] data;
        if (market != null && market.equalsIgnoreCase("BTC") && (tradingMarket.equalsIgnoreCase("USDT") || tradingMarket.equalsIgnoreCase("USD"))) {
            data = BtcIntervals.intervals;
        } else {
            data = ExchangeNames.intervals;
        }

        int presenterPosition = presenter.getSelectedIndex();

        View selectedView = null;

        int position = 0;
        for (String interval : data) {
            View itemView = getLayoutInflater().inflate(R.layout.time_picker_item_layout, null, false);

            View pickerView = itemView.findViewById(R.id.pickerView);
            TextView intervalValue = itemView.findViewById(R.id.textPicker);
            intervalValue.setText(interval);

            // Copy of the loop counter for the click listener, since position keeps changing after
            // this iteration.
            int finalPosition = position;
            pickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    presenter.selectInterval(finalPosition);

                    int childCount  = mTimePickerView.getChildCount();

                    for (int i = 0; i < childCount; i++) {
                        View child = mTimePickerView.getChildAt(i);
                        View childView = (View)child.findViewById(R.id.pickerView);

                        String tag = (String)child.getTag();
                        // Matching is by tag text ignoring case, so any buttons with equal labels
                        // would all be marked.
                        if (tag.equalsIgnoreCase(interval))
                            childView.setSelected(true);
                        else
                            childView.setSelected(false);
                    }
                }
            });
            // Read back by the click handler of every button in the row.
            itemView.setTag(interval);

            if (position == presenterPosition) {
                pickerView.setSelected(true);
                selectedView = pickerView;
            }
            else
                pickerView.setSelected(false);

            mTimePickerView.addView(itemView);
            position++;
        }

        // The focus request travels up the view hierarchy, so the enclosing HorizontalScrollView
        // can bring the selected interval into view.
        ViewParent parentView = selectedView.getParent();
        parentView.requestChildFocus(selectedView, selectedView);
    }

    /**
     * Mirrors the candle chart's styling with about three right-axis labels and the same 2x
     * minimum horizontal zoom, but disables touch and drag so the bars follow the candle chart
     * only.
     */
    private void setupVolumeChart() {
        mVolumeChartRD.getDescription().setEnabled(false);
        mVolumeChartRD.setMaxVisibleValueCount(5);
        mVolumeChartRD.setPinchZoom(false);
        mVolumeChartRD.setDoubleTapToZoomEnabled(false);
        mVolumeChartRD.setDrawGridBackground(false);

        XAxis xAxis = mVolumeChartRD.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
        xAxis.setTextSize(9f);
        xAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
        xAxis.setAxisLineColor(ResourceUtils.getColor(hostContext, R.color.full_transparent));

        YAxis leftAxis = mVolumeChartRD.getAxisLeft();
        leftAxis.setEnabled(false);

        YAxis rightAxis = mVolumeChartRD.getAxisRight();
        rightAxis.setLabelCount(3, false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setSpaceTop(10f);
        rightAxis.setSpaceBottom(10f);
        rightAxis.setEnabled(true);
        rightAxis.setAxisLineColor(ResourceUtils.getColor(hostContext, R.color.full_transparent));
        rightAxis.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));

        Legend l = mVolumeChartRD.getLegend();
        l.setEnabled(false);

        mVolumeChartRD.setScaleMinima(2f, 1f);

        mVolumeChartRD.setDragEnabled(false);
        mVolumeChartRD.setTouchEnabled(false);
    }

    /**
     * Copies only the horizontal scale and translation from the candle chart's touch matrix; the
     * volume chart keeps its own vertical values so its bars stay scaled to volume. E.g. a candle
     * chart at scaleX 4 and transX -800 puts the volume chart at the same 4 and -800. refresh with
     * true redraws the chart.
     */
    private void syncVolumeChartMatrix() {
        float[] matrixValues = new float[9];
        float[] volumeMatrixValue = new float[9];

        mTimeChartRD.getViewPortHandler().getMatrixTouch().getValues(matrixValues);

        Matrix matrix = mVolumeChartRD.getViewPortHandler().getMatrixTouch();
        matrix.getValues(volumeMatrixValue);

        volumeMatrixValue[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_X];
        volumeMatrixValue[Matrix.MTRANS_X] = matrixValues[Matrix.MTRANS_X];

        matrix.setValues(volumeMatrixValue);
        mVolumeChartRD.getViewPortHandler().refresh(matrix, mVolumeChartRD, true);
    }

    /**
     * Stores the list and quote, then resets touch tracking on both charts. A null or empty list
     * stops there, so both charts keep whatever data they already held. Otherwise both charts are
     * rebuilt with x = candle index, the last candle is highlighted and shown in the readout, both
     * y axes get one common width, and both views scroll to the newest candles.
     */
    @Override
    public void showCandles(final ArrayList<Candle> candles, final String quote, final boolean isIntraday,
                            final int decimalPlaces) {

        if (mTimeChartRD == null) return;

        this.candles = candles;
        this.quoteSymbol = quote;

        mTimeChartRD.resetTracking();
        mVolumeChartRD.resetTracking();

        if (candles == null || candles.isEmpty()) return;

            // VOLUME CHART

            AxisBase volumeXAxis = mVolumeChartRD.getXAxis();
            // Volume x labels are blank; the dates appear only under the candle chart.
            volumeXAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return "";
                }
            });

            ArrayList<BarEntry> barEntries = new ArrayList<>();
            ArrayList<BarEntry> barEntriesRed = new ArrayList<>();

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();

            // Each candle's volume goes into the rising set when close >= open and into the
            // falling set otherwise, keeping x = i so bars stay under their candles; e.g. open 10
            // and close 9 gives a falling bar.
            for (int i = 0; i < this.candles.size(); i++) {
                Candle candle = candles.get(i);

                BarEntry barEntry = new BarEntry((float) i, (float) candle.getVolume());

                if (candle.getClose() >= candle.getOpen())
                    barEntries.add(barEntry);
                else
                    barEntriesRed.add(barEntry);
            }

            BarDataSet set1 = new BarDataSet(barEntries, "Volume");
            set1.setDrawIcons(false);
            set1.setColors(new int[]{FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen)});
            set1.setAxisDependency(YAxis.AxisDependency.RIGHT);

            BarDataSet set2 = new BarDataSet(barEntriesRed, "Volume");
            set2.setDrawIcons(false);
            set2.setColors(new int[]{FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)});
            set2.setAxisDependency(YAxis.AxisDependency.RIGHT);

            dataSets.add(set1);
            dataSets.add(set2);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // A bar width of 0.7 x-units matches the candle body width set by setBarSpace below.
            data.setBarWidth(0.7f);

            // The axis runs from 0 to the last index plus 1 and exactly 50 entries are visible,
            // since minimum and maximum visible range are both 50; e.g. 200 candles give xMax 199,
            // an axis maximum of 200 and a 50-entry window.
            volumeXAxis.setGranularity(1f);
            volumeXAxis.setAxisMinimum(0f);
            volumeXAxis.setAxisMaximum(data.getXMax() + 1f);
            mVolumeChartRD.setVisibleXRangeMinimum(50f);
            mVolumeChartRD.setVisibleXRangeMaximum(50f);
            mVolumeChartRD.setAutoScaleMinMaxEnabled(true);

            mVolumeChartRD.setData(data);

            // END VOLUME CHART

            ArrayList<CandleEntry> entriesTicker = new ArrayList<>();

            // CandleEntry takes x, shadow high, shadow low, open and close in that order.
            for (int i = 0; i < candles.size(); i++) {
                Candle candle = candles.get(i);
                entriesTicker.add(new CandleEntry((float) i, (float) candle.getHigh(),
                        (float) candle.getLow(), (float) candle.getOpen(), (float) candle.getClose()));
            }

            CandleDataSet tickerSet = new CandleDataSet(entriesTicker, "Values");
            tickerSet.setDrawIcons(false);
            tickerSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

            tickerSet.setShadowWidth(0.7f);

            tickerSet.setDecreasingColor(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed));
            tickerSet.setDecreasingPaintStyle(Paint.Style.FILL_AND_STROKE);

            tickerSet.setIncreasingColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));
            tickerSet.setIncreasingPaintStyle(Paint.Style.FILL_AND_STROKE);

            // A candle with open equal to close is drawn green, in line with the close >= open
            // rule for the volume bars.
            tickerSet.setNeutralColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));

            tickerSet.setShadowColorSameAsCandle(true);
            // The chart library leaves this space on each side of a candle body, so the body is 1
            // - 2 x 0.15 = 0.7 wide, the same as the volume bars.
            tickerSet.setBarSpace(0.15f);

            AxisBase xAxis = mTimeChartRD.getXAxis();
            // The label formatter uses the candles parameter captured here. Intraday labels show
            // HH:mm, except that a label of "00:00" is replaced with the day number so day
            // boundaries stand out; e.g. midnight on the 15th reads "15". Daily and longer candles
            // show dd-MM-yy. An index past the list or a failed getDate gives an empty label.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String formattedDate = "";
                    if (candles.size() > value) {
                        Candle candle = candles.get((int) value);
                        Date date = null;
                        try {
                            date = candle.getDate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (date == null) return formattedDate;

                        if (isIntraday) {
                            formattedDate = timeFormat.format(date);
                            if (formattedDate.equalsIgnoreCase("00:00"))
                                formattedDate = dayFormat.format(date);
                        } else
                            formattedDate = dateFormat.format(date);
                    }

                    return formattedDate;
                }
            });

            ChartData<ICandleDataSet> tickerData = new CandleData(tickerSet);
            tickerData.setDrawValues(true);

            xAxis.setGranularity(1f);
            xAxis.setAxisMinimum(0f);
            xAxis.setAxisMaximum(tickerData.getXMax() + 1f);
            mTimeChartRD.setVisibleXRangeMinimum(50f);
            mTimeChartRD.setVisibleXRangeMaximum(50f);
            mTimeChartRD.setAutoScaleMinMaxEnabled(true);
            mTimeChartRD.setData((CandleData) tickerData);
            // Highlights the newest candle in data set 0 without calling the listener, so the
            // readout is filled by hand below.
            mTimeChartRD.highlightValue(this.candles.size() - 1, 0, false);

            Candle candle = this.candles.get(this.candles.size() - 1);

            mTickOpenValue.setText("O: " + FormatUtils.formatPrice(candle.getOpen(), decimalPlaces));
            mTickCloseValue.setText("C: " + FormatUtils.formatPrice(candle.getClose(), decimalPlaces));
            mTickHighValue.setText("H: " + FormatUtils.formatPrice(candle.getHigh(), decimalPlaces));
            mTickLowValue.setText("L: " + FormatUtils.formatPrice(candle.getLow(), decimalPlaces));
            mTickVolValue.setText("VOL: " + FormatUtils.formatNumber(candle.getVolume(), true, true));

             try {
                Date date = candle.getDate();
                mTickerDateValue.setText("D: " + dateTimeFormat.format(date));
            } catch (Exception exp) {
                mTickerDateValue.setText("D: -");
                exp.printStackTrace();
            }

            int highlightValue = (candle.getClose() >= candle.getOpen()) ? 0 : 1;
            mVolumeChartRD.highlightValue(this.candles.size() - 1, highlightValue, false);

            // Both right axes get the same width: the wider of their longest labels, measured in
            // the din font at the volume axis's text size, plus 20. Equal widths give both plot
            // areas the same horizontal extent, so bars line up under candles; e.g. label widths
            // 48 and 36 give 68 for both.
            YAxis leftAxis = mTimeChartRD.getAxisRight();

            YAxis volumeLeftAxis = mVolumeChartRD.getAxisRight();
            float textWidth = Math.max(FormatUtils.measureTextWidth(leftAxis.getLongestLabel(), ResourcesCompat.getFont(hostContext, R.font.din), volumeLeftAxis.getTextSize()),
                    FormatUtils.measureTextWidth(volumeLeftAxis.getLongestLabel(), ResourcesCompat.getFont(hostContext, R.font.din), volumeLeftAxis.getTextSize())) + 20;

            leftAxis.setMaxWidth(textWidth);
            leftAxis.setMinWidth(textWidth);

            volumeLeftAxis.setMaxWidth(textWidth);
            volumeLeftAxis.setMinWidth(textWidth);

            // Centres both views on x = size, the axis maximum; the chart limits its viewport to
            // the axis range, so each chart ends up scrolled to its right end showing the newest
            // 50 entries.
            mTimeChartRD.centerViewTo(this.candles.size(), 50f, YAxis.AxisDependency.LEFT);
            mVolumeChartRD.centerViewTo(this.candles.size(), 50f, YAxis.AxisDependency.LEFT);

            // Recomputes the candle data's bounds before both charts recalculate and redraw.
            tickerData.notifyDataChanged();

            mTimeChartRD.notifyDataSetChanged();
            mVolumeChartRD.notifyDataSetChanged();
    }

    /**
     * Skips silently when there is no data or the views are unbound; only the open field is
     * checked as the sign of binding. The 24-hour open is taken from the previous-day value.
     */
    public void updateTickerInfo(TickerData tickerData, int decimalPlaces) {
        if (tickerData != null && mOpen24hValueRD != null) {
            mOpen24hValueRD.setText(FormatUtils.formatPrice(tickerData.getPrevDay(), decimalPlaces));
            mLow24hValueRD.setText(FormatUtils.formatPrice(tickerData.getLow(), decimalPlaces));
            mHigh24hValueRD.setText(FormatUtils.formatPrice(tickerData.getHigh(), decimalPlaces));
            mVolMarketValueRD.setText(FormatUtils.formatNumber(tickerData.getVolume(), true, true));
            mBidValueRD.setText(FormatUtils.formatPrice(tickerData.getBid(), decimalPlaces));
            mAskValueRD.setText(FormatUtils.formatPrice(tickerData.getAsk(), decimalPlaces));
        }
    }

    /**
     * Initialises FormatUtils, reads the market arguments and creates the presenter. Until this
     * runs the presenter is null, so setUserVisibleHint only records the flag.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        FormatUtils.init(activity.getBaseContext());

        serverTime = FormatUtils.getTimeOffsetSeconds() * 1000;

        String selectedTradingMode = "";

        Bundle bundle = getArguments();
        if (bundle != null) {
            tradingMarket = bundle.getString("tradingMarket");
            market = bundle.getString("market");
            selectedTradingMode = bundle.getString("selectedTradingMode");
        }

        // The presenter receives this fragment as its view and reports back through the
        // TimeChartView methods above.
        presenter = new ChartsPresenter(this, hostContext, activity, tradingMarket, market, selectedTradingMode);
        presenter.init();

        isVisibleToUser = false;
    }

    /**
     * A null list leaves the current alert lines in place; a non-null list replaces all of them,
     * so an empty list clears them. Each alert adds two lines at its price on the right axis: a
     * 1-wide line whose label sits top-left for up alerts and bottom-left otherwise, and a second
     * line with a smaller label on the same side.
     */
    @Override
    public void setAlerts(ArrayList<QuoteBar> alerts) {
        if (mTimeChartRD == null) return;

        if (alerts != null) {
            YAxis mLeftAxis = mTimeChartRD.getAxisRight();
            mLeftAxis.removeAllLimitLines();

            for (QuoteBar bar : alerts) {
                LimitLine.LimitLabelPosition labelPosition;
                String labelText;

                if (bar.isUp()) {
                    labelText = "  \u2B08";
                    labelPosition = LimitLine.LimitLabelPosition.LEFT_TOP;
                } else {
                    labelText = "  \u2B0A";
                    labelPosition = LimitLine.LimitLabelPosition.LEFT_BOTTOM;
                }

                LimitLine ll = new LimitLine((float) bar.getPrice(), labelText);
                ll.setLineColor(ResourceUtils.getColor(hostContext, R.color.chart_alert_color));
                ll.setLineWidth(1f);
                ll.setTextColor(ResourceUtils.getColor(hostContext, R.color.chart_alert_color));
                ll.setLabelPosition(labelPosition);
                ll.setTextSize(16f);
                ll.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));

                mLeftAxis.addLimitLine(ll);

                ll = new LimitLine((float) bar.getPrice(), "\u2a4d");
                ll.setLineWidth(0f);
                ll.setTextColor(ResourceUtils.getColor(hostContext, R.color.chart_alert_color));
                ll.setLabelPosition(labelPosition);
                ll.setTextSize(12f);
                ll.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));

                mLeftAxis.addLimitLine(ll);
            }
        }
    }

    /**
     * Loads a fixed chart-widget page into the web view. The client returns false from
     * shouldOverrideUrlLoading, so links open inside the web view, and page-finished and error
     * events do nothing.
     */
    @Override
    public void loadTradingViewWidget() {
        CustomWebViewClient webViewClient = new CustomWebViewClient(hostContext) {
            private boolean loaded = false;

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                if (!loaded) {
                    loaded = true;
                }
            }
        };

        mChartWebView.setWebViewClient(webViewClient);
        mChartWebView.setBackgroundColor(FormatUtils.getThemeColor(hostContext, R.attr.customBackground));

        String data = "<!-- TradingView Widget BEGIN -->\n" +
                "<div class=\"tradingview-widget-container\">\n" +
                "  <div id=\"tradingview_8036a\"></div>\n" +
                "  <div class=\"tradingview-widget-copyright\"><a href=\"https://www.tradingview.com/symbols/BINANCE-BNBUSD/\" rel=\"noopener\" target=\"_blank\"><span class=\"blue-text\">BNBUSD Chart</span></a> by TradingView</div>\n" +
                "  <script type=\"text/javascript\" src=\"https://s3.tradingview.com/tv.js\"></script>\n" +
                "  <script type=\"text/javascript\">\n" +
                "  new TradingView.widget(\n" +
                "  {\n" +
                "  \"autosize\": true,\n" +
                "  \"symbol\": \"BINANCE:BNBUSD\",\n" +
                "  \"interval\": \"60\",\n" +
                "  \"timezone\": \"America/Sao_Paulo\",\n" +
                "  \"theme\": \"Light\",\n" +
                "  \"style\": \"1\",\n" +
                "  \"locale\": \"en\",\n" +
                "  \"toolbar_bg\": \"#f1f3f6\",\n" +
                "  \"enable_publishing\": true,\n" +
                "  \"hide_top_toolbar\": true,\n" +
                "  \"hide_side_toolbar\": false,\n" +
                "  \"save_image\": false,\n" +
                "  \"container_id\": \"tradingview_8036a\"\n" +
                "}\n" +
                "  );\n" +
                "  </script>\n" +
                "</div>\n" +
                "<!-- TradingView Widget END -->";

        // The page is base64-encoded because loadData treats unencoded content as a URL, where
        // characters such as '#' and '%' would be misread. getBytes uses the platform default
        // charset, UTF-8 on Android, matching the declared charset.
        String encodedData = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        mChartWebView.loadData(encodedData, "text/html; charset=UTF-8", "base64");
    }

    /**
     * Switches to the basic chart view, labels the volume field with the market, configures both
     * charts and rebuilds the interval picker; the indicators button is shown only when the widget
     * is allowed.
     */
    @Override
    public void showChartViews(int decimalPlaces, boolean showTradingViewWidget) {
        mAdvancedChartView.setVisibility(View.GONE);
        mBasicChartView.setVisibility(View.VISIBLE);

        mVolMarketLabelRD.setText("Vol " + market.toUpperCase());
        setupTimeChart(decimalPlaces);
        setupVolumeChart();
        populateTimePicker();

        if (showTradingViewWidget)
            mIndicatorsButton.setVisibility(View.VISIBLE);
        else
            mIndicatorsButton.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        if (mLoadingView == null) return;

        mLoadingView.setVisibility(View.VISIBLE);
        // Glide plays the raw GIF resource as an animation in the loading image.
        Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void hideLoading() {
        if (mLoadingView == null) return;

        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds the annotated fields only after the root view is inflated; until then
        // they are null.
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_time_chart_rd);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbinding nulls the bound views and the presenter is released, so the null checks in the
     * view callbacks stop later updates.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();

        if (presenter != null)
            presenter.release();
    }

    /**
     * Hiding pauses the presenter and showing resumes it again, as onResume does.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before onActivityCreated the presenter is null, so an early hint only records the flag.
        this.isVisibleToUser = isVisibleToUser;

        if (!isVisibleToUser && presenter != null)
            presenter.pause();
        else if (presenter != null)
            presenter.resume();
    }

    /**
     * Opens the chart detail only when the host activity is a NewChartsRDActivity; in any other
     * host the click does nothing.
     */
    @OnClick(R.id.mIndicatorsButton)
    public void onIndicatorsButtonClicked() {
        if (activity instanceof NewChartsRDActivity) {
            NewChartsRDActivity chartsRDActivity = (NewChartsRDActivity) activity;
            chartsRDActivity.showChartDetail();
        }
    }

    /**
     * Resumes the presenter after either an onPause stop or a hidden-hint pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.resume();
    }

    /**
     * Pausing the fragment stops the presenter, whereas hiding it through setUserVisibleHint only
     * pauses it.
     */
    @Override
    public void onPause() {
        super.onPause();

        presenter.stop();
    }
}
