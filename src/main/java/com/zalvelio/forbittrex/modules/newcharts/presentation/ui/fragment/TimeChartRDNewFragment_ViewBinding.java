/*
 * Wires the chart detail fragment to its layout in two passes. First come the twelve clickable
 * views, each given a debounced listener that calls the fragment handler of the matching name; six
 * of them are also stored in fragment fields. Then the remaining views are looked up and cast into
 * fields. Every clickable view is also kept in this class, because unbind nulls the fragment's
 * fields first and detaches the listeners only afterwards. Any missing id or wrong class throws
 * during construction, and unbind may run only once.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.profittrading.forhuobi.R;

/**
 * Binds the chart detail views into TimeChartRDNewFragment and routes its buttons, with the ids of
 * NewChartsIndicatorsDetailRDActivity_ViewBinding for the click handlers.
 */
public class TimeChartRDNewFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here makes a second unbind throw.
   */
  private TimeChartRDNewFragment target;

  /**
   * This is a click-only view: the fragment has no field for it, so this reference is the only way
   * unbind can reach it. The same holds for the update-indicators, candle, line, depth and orders
   * title views.
   */
  private View closeCreateIndicatorViewButtonView;

  private View closeUpdateIndicatorsViewButtonView;

  /**
   * The fragment also holds this view as mShowChooseIndicatorsViewButtonContainer, but unbind
   * nulls that field before detaching listeners, so this copy is still needed. The full-screen,
   * interval, positions, order book and open trades references follow the same rule.
   */
  private View showChooseIndicatorsViewButtonContainerView;

  private View chartFullScreenButtonContainerView;

  private View chartIntervalButtonContainerView;

  private View chartCandleTitleContainerView;

  private View chartLineTitleContainerView;

  private View chartDepthTitleContainerView;

  private View chartOrdersTitleContainerView;

  private View chartPositionsTitleContainerView;

  private View chartOrderBookButtonContainerView;

  private View chartOpenTradesButtonContainerView;

  /**
   * Each findRequiredView throws IllegalStateException naming the description when the id is
   * absent, and each cast throws on a wrong class. Construction therefore either binds every view
   * or stops at the first failure with the later fields unset.
   */
  public TimeChartRDNewFragment_ViewBinding(final TimeChartRDNewFragment target, View source) {
    this.target = target;

    View view;
    // The description is what the exception reports; here it names only the method, since no field
    // takes this view.
    view = Utils.findRequiredView(source, R.id.closeCreateIndicatorViewButton, "method 'onCloseCreateIndicatorViewButtonClicked'");
    closeCreateIndicatorViewButtonView = view;
    // ButterKnife's debouncing listener calls doClick only while its shared enabled flag is set,
    // then clears it and posts a re-enable. Two taps within one frame, even on two different
    // buttons here, give a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseCreateIndicatorViewButtonClicked();
      }
    });
    // This follows the same click-only pattern as the create-indicator close button, with its own
    // handler.
    view = Utils.findRequiredView(source, R.id.closeUpdateIndicatorsViewButton, "method 'onCloseUpdateIndicatorsViewButtonClicked'");
    closeUpdateIndicatorsViewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseUpdateIndicatorsViewButtonClicked();
      }
    });
    // The view is found once and then cast to ViewGroup for the field, and the listener goes on
    // the same object, so the stored field and the clickable view are always one view.
    view = Utils.findRequiredView(source, R.id.showChooseIndicatorsViewButtonContainer, "field 'mShowChooseIndicatorsViewButtonContainer' and method 'onShowChooseIndicatorsViewButtonClicked'");
    target.mShowChooseIndicatorsViewButtonContainer = Utils.castView(view, R.id.showChooseIndicatorsViewButtonContainer, "field 'mShowChooseIndicatorsViewButtonContainer'", ViewGroup.class);
    showChooseIndicatorsViewButtonContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowChooseIndicatorsViewButtonClicked();
      }
    });
    // The container receives the tap, not the inner mChartFullScreenButton image bound further
    // down, which gets no listener.
    view = Utils.findRequiredView(source, R.id.chartFullScreenButtonContainer, "field 'mChartFullScreenButtonContainer' and method 'onChartFullScreenButtonClicked'");
    target.mChartFullScreenButtonContainer = Utils.castView(view, R.id.chartFullScreenButtonContainer, "field 'mChartFullScreenButtonContainer'", ViewGroup.class);
    chartFullScreenButtonContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartFullScreenButtonClicked();
      }
    });
    // Likewise, the interval container takes the click, while mChartIntervalButton, a TextView
    // bound later, has no listener here.
    view = Utils.findRequiredView(source, R.id.chartIntervalButtonContainer, "field 'mChartIntervalButtonContainer' and method 'onChartIntervalButtonClicked'");
    target.mChartIntervalButtonContainer = Utils.castView(view, R.id.chartIntervalButtonContainer, "field 'mChartIntervalButtonContainer'", ViewGroup.class);
    chartIntervalButtonContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartIntervalButtonClicked();
      }
    });
    // The candle, line, depth and orders title containers are click-only. Their inner TextViews,
    // mChartCandleButton and the others, are bound separately below without listeners.
    view = Utils.findRequiredView(source, R.id.chartCandleTitleContainer, "method 'onChartCandleTitleContainerButtonClicked'");
    chartCandleTitleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartCandleTitleContainerButtonClicked();
      }
    });
    // The line title container gets no field, only this listener.
    view = Utils.findRequiredView(source, R.id.chartLineTitleContainer, "method 'onChartLineTitleContainerButtonClicked'");
    chartLineTitleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartLineTitleContainerButtonClicked();
      }
    });
    // The depth title container is likewise reached only through this listener and the reference
    // kept here.
    view = Utils.findRequiredView(source, R.id.chartDepthTitleContainer, "method 'onChartDepthTitleContainerButtonClicked'");
    chartDepthTitleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartDepthTitleContainerButtonClicked();
      }
    });
    // The orders title container is the last click-only view.
    view = Utils.findRequiredView(source, R.id.chartOrdersTitleContainer, "method 'onChartOrdersTitleContainerButtonClicked'");
    chartOrdersTitleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartOrdersTitleContainerButtonClicked();
      }
    });
    // Unlike the other title containers, the positions one is also stored as a field,
    // mChartPositionsTitleContainer.
    view = Utils.findRequiredView(source, R.id.chartPositionsTitleContainer, "field 'mChartPositionsTitleContainer' and method 'onChartPositionsTitleContainerButtonClicked'");
    target.mChartPositionsTitleContainer = Utils.castView(view, R.id.chartPositionsTitleContainer, "field 'mChartPositionsTitleContainer'", ViewGroup.class);
    chartPositionsTitleContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartPositionsTitleContainerButtonClicked();
      }
    });
    // The order book and open trades buttons are containers cast to ViewGroup, so a layout that
    // makes either a plain View fails the cast.
    view = Utils.findRequiredView(source, R.id.chartOrderBookButtonContainer, "field 'mChartOrderBookButtonContainer' and method 'onChartOrderBookButtonClicked'");
    target.mChartOrderBookButtonContainer = Utils.castView(view, R.id.chartOrderBookButtonContainer, "field 'mChartOrderBookButtonContainer'", ViewGroup.class);
    chartOrderBookButtonContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartOrderBookButtonClicked();
      }
    });
    // This is the last clickable view; after it only field bindings remain.
    view = Utils.findRequiredView(source, R.id.chartOpenTradesButtonContainer, "field 'mChartOpenTradesButtonContainer' and method 'onChartOpenTradesButtonClicked'");
    target.mChartOpenTradesButtonContainer = Utils.castView(view, R.id.chartOpenTradesButtonContainer, "field 'mChartOpenTradesButtonContainer'", ViewGroup.class);
    chartOpenTradesButtonContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartOpenTradesButtonClicked();
      }
    });
    // No binding from here on depends on another, but the first failure stops all the rest.
    target.mChartCandleButton = Utils.findRequiredViewAsType(source, R.id.chartCandleButton, "field 'mChartCandleButton'", TextView.class);
    target.mChartContainer = Utils.findRequiredViewAsType(source, R.id.chartContainer, "field 'mChartContainer'", ViewGroup.class);
    target.mChartDetailInfoChangePerValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoChangePerValue, "field 'mChartDetailInfoChangePerValue'", TextView.class);
    target.mChartDetailInfoCloseValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoCloseValue, "field 'mChartDetailInfoCloseValue'", TextView.class);
    target.mChartDetailInfoDateValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoDateValue, "field 'mChartDetailInfoDateValue'", TextView.class);
    target.mChartDetailInfoHighValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoHighValue, "field 'mChartDetailInfoHighValue'", TextView.class);
    target.mChartDetailInfoLowValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoLowValue, "field 'mChartDetailInfoLowValue'", TextView.class);
    target.mChartDetailInfoOpenValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoOpenValue, "field 'mChartDetailInfoOpenValue'", TextView.class);
    target.mChartDetailInfoVolumeValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoVolumeValue, "field 'mChartDetailInfoVolumeValue'", TextView.class);
    target.mChartFullScreenButton = Utils.findRequiredViewAsType(source, R.id.chartFullScreenButton, "field 'mChartFullScreenButton'", ImageView.class);
    target.mChartIntervalButton = Utils.findRequiredViewAsType(source, R.id.chartIntervalButton, "field 'mChartIntervalButton'", TextView.class);
    target.mChartOrdersRootLayout = Utils.findRequiredViewAsType(source, R.id.chartOrdersRootLayout, "field 'mChartOrdersRootLayout'", FrameLayout.class);
    target.mChartPositionsRootLayout = Utils.findRequiredViewAsType(source, R.id.chartPositionsRootLayout, "field 'mChartPositionsRootLayout'", FrameLayout.class);
    target.mCreateIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.createIndicatorContainer, "field 'mCreateIndicatorContainer'", ViewGroup.class);
    target.mCreateIndicatorTitle = Utils.findRequiredViewAsType(source, R.id.createIndicatorTitle, "field 'mCreateIndicatorTitle'", TextView.class);
    // mCreateIndicatorView, mChartLoadingView, mLoadingView and mUpdateIndicatorsView are bound as
    // untyped View, so any view class passes under their ids.
    target.mCreateIndicatorView = Utils.findRequiredView(source, R.id.createIndicatorView, "field 'mCreateIndicatorView'");
    target.mChartDepthButton = Utils.findRequiredViewAsType(source, R.id.chartDepthButton, "field 'mChartDepthButton'", TextView.class);
    target.mChartLineButton = Utils.findRequiredViewAsType(source, R.id.chartLineButton, "field 'mChartLineButton'", TextView.class);
    target.mChartLoadingView = Utils.findRequiredView(source, R.id.chartLoadingView, "field 'mChartLoadingView'");
    target.mChartOrdersButton = Utils.findRequiredViewAsType(source, R.id.chartOrdersButton, "field 'mChartOrdersButton'", TextView.class);
    target.mChartPositionsButton = Utils.findRequiredViewAsType(source, R.id.chartPositionsButton, "field 'mChartPositionsButton'", TextView.class);
    // The field and id names differ here: mBottomView comes from R.id.chartBottomView, and
    // mIndicatorsChart below comes from R.id.chartIndicators. A search of the layouts by field
    // name will not find these ids.
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.chartBottomView, "field 'mBottomView'", RelativeLayout.class);
    target.mChartLoadingImage = Utils.findRequiredViewAsType(source, R.id.chartLoadingImage, "field 'mChartLoadingImage'", ImageView.class);
    target.mDepthContainer = Utils.findRequiredViewAsType(source, R.id.depthContainer, "field 'mDepthContainer'", ViewGroup.class);
    target.mEnhancedChartDetailInfoContainer = Utils.findRequiredViewAsType(source, R.id.enhancedChartDetailInfoContainer, "field 'mEnhancedChartDetailInfoContainer'", ViewGroup.class);
    target.mEnhancedChartViewContainer = Utils.findRequiredViewAsType(source, R.id.enhancedChartViewContainer, "field 'mEnhancedChartViewContainer'", ViewGroup.class);
    // Typed as ProgressBar, unlike the other loading views, which are bound as plain View or
    // ImageView.
    target.mFullScreenChartLoadingView = Utils.findRequiredViewAsType(source, R.id.fullScreenChartLoadingView, "field 'mFullScreenChartLoadingView'", ProgressBar.class);
    target.mIndicatorsChart = Utils.findRequiredViewAsType(source, R.id.chartIndicators, "field 'mIndicatorsChart'", CombinedChart.class);
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mMainIndicatorsChartContainer = Utils.findRequiredViewAsType(source, R.id.mainIndicatorsChartContainer, "field 'mMainIndicatorsChartContainer'", ViewGroup.class);
    target.mMainIndicatorsValuesContainer = Utils.findRequiredViewAsType(source, R.id.mainIndicatorsValuesContainer, "field 'mMainIndicatorsValuesContainer'", HorizontalScrollView.class);
    target.mMainIndicatorsValuesView = Utils.findRequiredViewAsType(source, R.id.mainIndicatorsValuesView, "field 'mMainIndicatorsValuesView'", ViewGroup.class);
    target.mMainSrollView = Utils.findRequiredViewAsType(source, R.id.mainSrollView, "field 'mMainSrollView'", ScrollView.class);
    target.mOpenTradesContainer = Utils.findRequiredViewAsType(source, R.id.openTradesContainer, "field 'mOpenTradesContainer'", ViewGroup.class);
    target.mOpenTradesRecyclerView = Utils.findRequiredViewAsType(source, R.id.openTradesRecyclerView, "field 'mOpenTradesRecyclerView'", RecyclerView.class);
    // The order book uses a LineChart, while the indicator charts use CombinedChart; changing
    // either chart class in the layout breaks its cast here.
    target.mOrderBookChart = Utils.findRequiredViewAsType(source, R.id.orderBookChart, "field 'mOrderBookChart'", LineChart.class);
    target.mOrderbookContainer = Utils.findRequiredViewAsType(source, R.id.orderbookContainer, "field 'mOrderbookContainer'", ViewGroup.class);
    target.mOrdersContainer = Utils.findRequiredViewAsType(source, R.id.ordersContainer, "field 'mOrdersContainer'", ViewGroup.class);
    // Both state selectors must be Spinner views; no item listener is attached to them here.
    target.mOrderStateSpinner = Utils.findRequiredViewAsType(source, R.id.orderStateSpinner, "field 'mOrderStateSpinner'", Spinner.class);
    target.mPositionsContainer = Utils.findRequiredViewAsType(source, R.id.positionsContainer, "field 'mPositionsContainer'", ViewGroup.class);
    target.mPositionStateSpinner = Utils.findRequiredViewAsType(source, R.id.positionStateSpinner, "field 'mPositionStateSpinner'", Spinner.class);
    target.mSaveCreateIndicatorViewButton = Utils.findRequiredViewAsType(source, R.id.saveCreateIndicatorViewButton, "field 'mSaveCreateIndicatorViewButton'", TextView.class);
    target.mSubIndicatorValue = Utils.findRequiredViewAsType(source, R.id.subIndicatorValue, "field 'mSubIndicatorValue'", TextView.class);
    target.mSubIndicators2Chart = Utils.findRequiredViewAsType(source, R.id.subIndicators2Chart, "field 'mSubIndicators2Chart'", CombinedChart.class);
    target.mSubIndicators2ChartContainer = Utils.findRequiredViewAsType(source, R.id.subIndicators2ChartContainer, "field 'mSubIndicators2ChartContainer'", ViewGroup.class);
    target.mSubIndicators2ValuesContainer = Utils.findRequiredViewAsType(source, R.id.subIndicators2ValuesContainer, "field 'mSubIndicators2ValuesContainer'", HorizontalScrollView.class);
    target.mSubIndicators2ValuesView = Utils.findRequiredViewAsType(source, R.id.subIndicators2ValuesView, "field 'mSubIndicators2ValuesView'", ViewGroup.class);
    target.mSubIndicatorsChart = Utils.findRequiredViewAsType(source, R.id.subIndicatorsChart, "field 'mSubIndicatorsChart'", CombinedChart.class);
    target.mSubIndicatorsChartContainer = Utils.findRequiredViewAsType(source, R.id.subIndicatorsChartContainer, "field 'mSubIndicatorsChartContainer'", ViewGroup.class);
    target.mUpdateIndicatorsView = Utils.findRequiredView(source, R.id.updateIndicatorsView, "field 'mUpdateIndicatorsView'");
    target.mUpdateIndicatorsViewContainer = Utils.findRequiredViewAsType(source, R.id.updateIndicatorsViewContainer, "field 'mUpdateIndicatorsViewContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TimeChartRDNewFragment target = this.target;
    // The target is read into a local and the field is cleared before anything else, so a second
    // call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, every view field the constructor set on the fragment is null, so fragment
    // code that runs after unbind finds no views.
    target.mChartCandleButton = null;
    target.mChartContainer = null;
    target.mChartDetailInfoChangePerValue = null;
    target.mChartDetailInfoCloseValue = null;
    target.mChartDetailInfoDateValue = null;
    target.mChartDetailInfoHighValue = null;
    target.mChartDetailInfoLowValue = null;
    target.mChartDetailInfoOpenValue = null;
    target.mChartDetailInfoVolumeValue = null;
    target.mChartFullScreenButton = null;
    target.mChartFullScreenButtonContainer = null;
    target.mChartIntervalButton = null;
    target.mChartIntervalButtonContainer = null;
    target.mChartOpenTradesButtonContainer = null;
    target.mChartOrderBookButtonContainer = null;
    target.mChartOrdersRootLayout = null;
    target.mChartPositionsRootLayout = null;
    target.mCreateIndicatorContainer = null;
    target.mCreateIndicatorTitle = null;
    target.mCreateIndicatorView = null;
    target.mChartDepthButton = null;
    target.mChartLineButton = null;
    target.mChartLoadingView = null;
    target.mChartOrdersButton = null;
    target.mChartPositionsButton = null;
    target.mChartPositionsTitleContainer = null;
    target.mBottomView = null;
    target.mChartLoadingImage = null;
    target.mDepthContainer = null;
    target.mEnhancedChartDetailInfoContainer = null;
    target.mEnhancedChartViewContainer = null;
    target.mFullScreenChartLoadingView = null;
    target.mIndicatorsChart = null;
    target.mLoadingImage = null;
    target.mLoadingView = null;
    target.mMainIndicatorsChartContainer = null;
    target.mMainIndicatorsValuesContainer = null;
    target.mMainIndicatorsValuesView = null;
    target.mMainSrollView = null;
    target.mOpenTradesContainer = null;
    target.mOpenTradesRecyclerView = null;
    target.mOrderBookChart = null;
    target.mOrderbookContainer = null;
    target.mOrdersContainer = null;
    target.mOrderStateSpinner = null;
    target.mPositionsContainer = null;
    target.mPositionStateSpinner = null;
    target.mSaveCreateIndicatorViewButton = null;
    target.mShowChooseIndicatorsViewButtonContainer = null;
    target.mSubIndicatorValue = null;
    target.mSubIndicators2Chart = null;
    target.mSubIndicators2ChartContainer = null;
    target.mSubIndicators2ValuesContainer = null;
    target.mSubIndicators2ValuesView = null;
    target.mSubIndicatorsChart = null;
    target.mSubIndicatorsChartContainer = null;
    target.mUpdateIndicatorsView = null;
    target.mUpdateIndicatorsViewContainer = null;

    // This runs after the fields are nulled, which is why the click views are reached through this
    // class's own references. Each anonymous listener held the fragment, and clearing it releases
    // that hold.
    closeCreateIndicatorViewButtonView.setOnClickListener(null);
    closeCreateIndicatorViewButtonView = null;
    closeUpdateIndicatorsViewButtonView.setOnClickListener(null);
    closeUpdateIndicatorsViewButtonView = null;
    showChooseIndicatorsViewButtonContainerView.setOnClickListener(null);
    showChooseIndicatorsViewButtonContainerView = null;
    chartFullScreenButtonContainerView.setOnClickListener(null);
    chartFullScreenButtonContainerView = null;
    chartIntervalButtonContainerView.setOnClickListener(null);
    chartIntervalButtonContainerView = null;
    chartCandleTitleContainerView.setOnClickListener(null);
    chartCandleTitleContainerView = null;
    chartLineTitleContainerView.setOnClickListener(null);
    chartLineTitleContainerView = null;
    chartDepthTitleContainerView.setOnClickListener(null);
    chartDepthTitleContainerView = null;
    chartOrdersTitleContainerView.setOnClickListener(null);
    chartOrdersTitleContainerView = null;
    chartPositionsTitleContainerView.setOnClickListener(null);
    chartPositionsTitleContainerView = null;
    chartOrderBookButtonContainerView.setOnClickListener(null);
    chartOrderBookButtonContainerView = null;
    chartOpenTradesButtonContainerView.setOnClickListener(null);
    chartOpenTradesButtonContainerView = null;
  }
}
