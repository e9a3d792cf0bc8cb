/*
 * Fills the chart fragment's view fields from the inflated root and wires one debounced click to
 * the fragment's indicators handler. The fields cover a candle chart and a volume chart, the tick
 * and 24h value labels, the time picker, the loading views, the basic and advanced chart views,
 * and a CustomWebView. The indicators button is the only view that is both a field and a click
 * source, so it is looked up first and its listener is kept for unbind. Unbind can run once and
 * nulls every field the constructor set.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;

/**
 * Binds the old time chart's views into TimeChartRDFragment and routes its indicators button.
 */
public class TimeChartRDFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private TimeChartRDFragment target;

  /**
   * Refers to the same view as the fragment's mIndicatorsButton. It is kept separately because
   * unbind nulls that field before detaching the listener.
   */
  private View mIndicatorsButtonView;

  public TimeChartRDFragment_ViewBinding(final TimeChartRDFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both roles, and the description names both field and method, so a missing
    // id reports both in the exception.
    view = Utils.findRequiredView(source, R.id.mIndicatorsButton, "field 'mIndicatorsButton' and method 'onIndicatorsButtonClicked'");
    // castView throws IllegalStateException if the view under this id is not a TextView. When it
    // throws, none of the later fields are set.
    target.mIndicatorsButton = Utils.castView(view, R.id.mIndicatorsButton, "field 'mIndicatorsButton'", TextView.class);
    mIndicatorsButtonView = view;
    // ButterKnife's debouncing listener calls doClick only while its shared enabled flag is set,
    // then posts a re-enable, so a double tap within one frame opens the indicators once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIndicatorsButtonClicked();
      }
    });
    // Both charts are typed, so a layout that swaps either for another chart class fails here.
    target.mTimeChartRD = Utils.findRequiredViewAsType(source, R.id.timeChartRD, "field 'mTimeChartRD'", CandleStickChart.class);
    target.mVolumeChartRD = Utils.findRequiredViewAsType(source, R.id.volumeChartRD, "field 'mVolumeChartRD'", BarChart.class);
    target.mTickOpenValue = Utils.findRequiredViewAsType(source, R.id.mTickOpenValue, "field 'mTickOpenValue'", TextView.class);
    target.mTickCloseValue = Utils.findRequiredViewAsType(source, R.id.mTickCloseValue, "field 'mTickCloseValue'", TextView.class);
    target.mTickHighValue = Utils.findRequiredViewAsType(source, R.id.mTickHighValue, "field 'mTickHighValue'", TextView.class);
    target.mTickLowValue = Utils.findRequiredViewAsType(source, R.id.mTickLowValue, "field 'mTickLowValue'", TextView.class);
    target.mTickVolValue = Utils.findRequiredViewAsType(source, R.id.mTickVolValue, "field 'mTickVolValue'", TextView.class);
    target.mTickerDateValue = Utils.findRequiredViewAsType(source, R.id.mTickerDateValue, "field 'mTickerDateValue'", TextView.class);
    target.mTimePickerView = Utils.findRequiredViewAsType(source, R.id.mTimePickerView, "field 'mTimePickerView'", ViewGroup.class);
    target.mTimePickerScrollView = Utils.findRequiredViewAsType(source, R.id.mTimePickerScrollView, "field 'mTimePickerScrollView'", HorizontalScrollView.class);
    target.mVolMarketLabelRD = Utils.findRequiredViewAsType(source, R.id.mVolMarketLabelRD, "field 'mVolMarketLabelRD'", TextView.class);
    target.mVolMarketValueRD = Utils.findRequiredViewAsType(source, R.id.mVolMarketValueRD, "field 'mVolMarketValueRD'", TextView.class);
    target.mOpen24hValueRD = Utils.findRequiredViewAsType(source, R.id.mOpen24hValueRD, "field 'mOpen24hValueRD'", TextView.class);
    target.mLow24hValueRD = Utils.findRequiredViewAsType(source, R.id.mLow24hValueRD, "field 'mLow24hValueRD'", TextView.class);
    target.mHigh24hValueRD = Utils.findRequiredViewAsType(source, R.id.mHigh24hValueRD, "field 'mHigh24hValueRD'", TextView.class);
    target.mBidValueRD = Utils.findRequiredViewAsType(source, R.id.mBidValueRD, "field 'mBidValueRD'", TextView.class);
    target.mAskValueRD = Utils.findRequiredViewAsType(source, R.id.mAskValueRD, "field 'mAskValueRD'", TextView.class);
    // This view, mBasicChartView and mAdvancedChartView are bound as plain View, so any view class
    // is accepted under their ids.
    target.mLoadingView = Utils.findRequiredView(source, R.id.mLoadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.mLoadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mBasicChartView = Utils.findRequiredView(source, R.id.mBasicChartView, "field 'mBasicChartView'");
    target.mAdvancedChartView = Utils.findRequiredView(source, R.id.mAdvancedChartView, "field 'mAdvancedChartView'");
    // The cast is to the app's own CustomWebView, so a plain WebView under this id would fail.
    target.mChartWebView = Utils.findRequiredViewAsType(source, R.id.mChartWebView, "field 'mChartWebView'", CustomWebView.class);
  }

  @Override
  public void unbind() {
    TimeChartRDFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeChartRD = null;
    target.mVolumeChartRD = null;
    target.mTickOpenValue = null;
    target.mTickCloseValue = null;
    target.mTickHighValue = null;
    target.mTickLowValue = null;
    target.mTickVolValue = null;
    target.mTickerDateValue = null;
    target.mTimePickerView = null;
    target.mTimePickerScrollView = null;
    target.mIndicatorsButton = null;
    target.mVolMarketLabelRD = null;
    target.mVolMarketValueRD = null;
    target.mOpen24hValueRD = null;
    target.mLow24hValueRD = null;
    target.mHigh24hValueRD = null;
    target.mBidValueRD = null;
    target.mAskValueRD = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mBasicChartView = null;
    target.mAdvancedChartView = null;
    target.mChartWebView = null;

    // Detaching the listener drops its captured reference to the fragment.
    mIndicatorsButtonView.setOnClickListener(null);
    mIndicatorsButtonView = null;
  }
}
