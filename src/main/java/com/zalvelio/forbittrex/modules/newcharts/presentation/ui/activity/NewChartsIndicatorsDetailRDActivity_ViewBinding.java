/*
 * Connects the views of a NewChartsIndicatorsDetailRDActivity layout to that activity's fields and
 * click handlers through ButterKnife's Unbinder contract. The constructor finds each view by
 * resource id inside the given source view and stores it in the matching activity field. For
 * clickable views it also keeps its own reference and installs a debouncing click listener that
 * calls a no-argument handler on the activity. unbind reverses all of this: it clears every
 * activity field, detaches each listener and drops the kept references. Construction must come
 * before unbind, and unbind works only once, because a second call finds target already null and
 * throws.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.activity;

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
 * Holds the activity from construction until unbind, plus one View reference for each view that
 * got a click listener, so those listeners can be removed later without looking the views up
 * again.
 */
public class NewChartsIndicatorsDetailRDActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind sets it to null and uses that null
   * as its "already cleared" marker.
   */
  private NewChartsIndicatorsDetailRDActivity target;

  /**
   * Click-target references start here. The first seven also have a field on the activity, but
   * unbind still reaches them through these fields, so they must stay set for as long as the
   * binding lives.
   */
  private View headerTitleView;

  private View chartPositionsTitleContainer;

  private View chartIntervalButtonContainer;

  private View showChooseIndicatorsViewButtonContainer;

  private View chartOrderBookButtonContainer;

  private View chartOpenTradesButtonContainer;

  private View chartFullScreenButtonContainer;

  /**
   * This and the next six views only have a click handler and no activity field, so these
   * references are the only way unbind can reach them to detach their listeners.
   */
  private View closeUpdateIndicatorsViewButton;

  private View closeCreateIndicatorViewButton;

  private View chartLineTitleContainer;

  private View chartCandleTitleContainer;

  private View chartDepthTitleContainer;

  private View chartOrdersTitleContainer;

  private View closeButton;

  /**
   * Searches source for every id. A required lookup throws IllegalStateException if the id is
   * missing, and the message quotes the field or method description string. castView and the
   * AsType lookups also throw if the view has the wrong class. If the constructor fails partway,
   * the fields bound before the failure stay set on the activity.
   */
  public NewChartsIndicatorsDetailRDActivity_ViewBinding(NewChartsIndicatorsDetailRDActivity target,
      View source) {
    this.target = target;

    // findRequiredView without a type returns a plain View, so any view class is accepted here;
    // the typed lookups below check the class as well as presence.
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mChartLoadingView = Utils.findRequiredView(source, R.id.chartLoadingView, "field 'mChartLoadingView'");
    target.mChartLoadingImage = Utils.findRequiredViewAsType(source, R.id.chartLoadingImage, "field 'mChartLoadingImage'", ImageView.class);
    // One local is reused for every view that needs both a field and a listener, or a listener
    // alone; it is reassigned before each use.
    View view;
    // The description string names both the field and the handler method, so a missing
    // headerTitleView id reports both bindings at once.
    view = Utils.findRequiredView(source, R.id.headerTitleView, "field 'mHeaderTitleView' and method 'onHeaderTitleViewButtonClicked'");
    // castView takes the view already found and checks that it is a ViewGroup, because the field
    // is typed as ViewGroup rather than View.
    target.mHeaderTitleView = Utils.castView(view, R.id.headerTitleView, "field 'mHeaderTitleView'", ViewGroup.class);
    // Stored here as well as on the activity, so unbind can detach the listener after it has
    // already nulled the activity field.
    headerTitleView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances.
    // After a click it disables that flag and posts a task to re-enable it, so a second rapid tap,
    // even on a different bound view, is ignored until that posted task runs. The anonymous class
    // captures target, so the view holds a reference to the activity until the listener is
    // removed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderTitleViewButtonClicked();
      }
    });
    target.mMarketIcon = Utils.findRequiredViewAsType(source, R.id.marketIcon, "field 'mMarketIcon'", ImageView.class);
    target.mMarketTitle = Utils.findRequiredViewAsType(source, R.id.marketTitle, "field 'mMarketTitle'", TextView.class);
    target.mTradingMarketTitle = Utils.findRequiredViewAsType(source, R.id.tradingMarketTitle, "field 'mTradingMarketTitle'", TextView.class);
    target.mFuturesTitle = Utils.findRequiredViewAsType(source, R.id.futuresTitle, "field 'mFuturesTitle'", TextView.class);
    target.mSelectMarketArrow = Utils.findRequiredViewAsType(source, R.id.selectMarketArrow, "field 'mSelectMarketArrow'", ImageView.class);
    target.mCurrentValue = Utils.findRequiredViewAsType(source, R.id.currentValue, "field 'mCurrentValue'", TextView.class);
    target.mCurrentValueFiat = Utils.findRequiredViewAsType(source, R.id.currentValueFiat, "field 'mCurrentValueFiat'", TextView.class);
    target.mArrowImage = Utils.findRequiredViewAsType(source, R.id.arrowImage, "field 'mArrowImage'", ImageView.class);
    target.mIncreaseValue = Utils.findRequiredViewAsType(source, R.id.increaseValue, "field 'mIncreaseValue'", TextView.class);
    target.mIncreasePerc = Utils.findRequiredViewAsType(source, R.id.increasePerc, "field 'mIncreasePerc'", TextView.class);
    target.mVolLabel = Utils.findRequiredViewAsType(source, R.id.volLabel, "field 'mVolLabel'", TextView.class);
    target.mVolValue = Utils.findRequiredViewAsType(source, R.id.volValue, "field 'mVolValue'", TextView.class);
    target.mVolMarketLabel = Utils.findRequiredViewAsType(source, R.id.volMarketLabel, "field 'mVolMarketLabel'", TextView.class);
    target.mVolMarketValue = Utils.findRequiredViewAsType(source, R.id.volMarketValue, "field 'mVolMarketValue'", TextView.class);
    target.mHighPriceValue = Utils.findRequiredViewAsType(source, R.id.highPriceValue, "field 'mHighPriceValue'", TextView.class);
    target.mLowPriceValue = Utils.findRequiredViewAsType(source, R.id.lowPriceValue, "field 'mLowPriceValue'", TextView.class);
    // The only optional lookup in the constructor. If the layout has no mainSrollView id, the
    // field is set to null instead of an exception being thrown, so activity code that reads
    // mMainSrollView has to allow for null.
    target.mMainSrollView = Utils.findOptionalViewAsType(source, R.id.mainSrollView, "field 'mMainSrollView'", ScrollView.class);
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottomView, "field 'mBottomView'", RelativeLayout.class);
    target.mEnhancedChartViewContainer = Utils.findRequiredViewAsType(source, R.id.enhancedChartViewContainer, "field 'mEnhancedChartViewContainer'", ViewGroup.class);
    target.mMainIndicatorsChartContainer = Utils.findRequiredViewAsType(source, R.id.mainIndicatorsChartContainer, "field 'mMainIndicatorsChartContainer'", ViewGroup.class);
    // CombinedChart comes from MPAndroidChart; the typed lookup fails if the layout puts a
    // different chart class under indicatorsChart.
    target.mIndicatorsChart = Utils.findRequiredViewAsType(source, R.id.indicatorsChart, "field 'mIndicatorsChart'", CombinedChart.class);
    target.mSubIndicatorsChartContainer = Utils.findRequiredViewAsType(source, R.id.subIndicatorsChartContainer, "field 'mSubIndicatorsChartContainer'", ViewGroup.class);
    target.mSubIndicatorValue = Utils.findRequiredViewAsType(source, R.id.subIndicatorValue, "field 'mSubIndicatorValue'", TextView.class);
    target.mSubIndicatorsChart = Utils.findRequiredViewAsType(source, R.id.subIndicatorsChart, "field 'mSubIndicatorsChart'", CombinedChart.class);
    target.mSubIndicators2ChartContainer = Utils.findRequiredViewAsType(source, R.id.subIndicators2ChartContainer, "field 'mSubIndicators2ChartContainer'", ViewGroup.class);
    target.mSubIndicators2Chart = Utils.findRequiredViewAsType(source, R.id.subIndicators2Chart, "field 'mSubIndicators2Chart'", CombinedChart.class);
    // The value rows are checked as HorizontalScrollView, while the views inside them are only
    // checked as ViewGroup, so either inner layout type fits.
    target.mMainIndicatorsValuesContainer = Utils.findRequiredViewAsType(source, R.id.mainIndicatorsValuesContainer, "field 'mMainIndicatorsValuesContainer'", HorizontalScrollView.class);
    target.mMainIndicatorsValuesView = Utils.findRequiredViewAsType(source, R.id.mainIndicatorsValuesView, "field 'mMainIndicatorsValuesView'", ViewGroup.class);
    target.mSubIndicators2ValuesContainer = Utils.findRequiredViewAsType(source, R.id.subIndicators2ValuesContainer, "field 'mSubIndicators2ValuesContainer'", HorizontalScrollView.class);
    target.mSubIndicators2ValuesView = Utils.findRequiredViewAsType(source, R.id.subIndicators2ValuesView, "field 'mSubIndicators2ValuesView'", ViewGroup.class);
    // The overlay root is bound as a plain View, while its inner container is bound separately as
    // a ViewGroup.
    target.mUpdateIndicatorsView = Utils.findRequiredView(source, R.id.updateIndicatorsView, "field 'mUpdateIndicatorsView'");
    target.mUpdateIndicatorsViewContainer = Utils.findRequiredViewAsType(source, R.id.updateIndicatorsViewContainer, "field 'mUpdateIndicatorsViewContainer'", ViewGroup.class);
    target.mCreateIndicatorView = Utils.findRequiredView(source, R.id.createIndicatorView, "field 'mCreateIndicatorView'");
    target.mCreateIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.createIndicatorContainer, "field 'mCreateIndicatorContainer'", ViewGroup.class);
    target.mCreateIndicatorTitle = Utils.findRequiredViewAsType(source, R.id.createIndicatorTitle, "field 'mCreateIndicatorTitle'", TextView.class);
    target.mSaveCreateIndicatorViewButton = Utils.findRequiredViewAsType(source, R.id.saveCreateIndicatorViewButton, "field 'mSaveCreateIndicatorViewButton'", TextView.class);
    // These four chart-type labels get no listener of their own. Their clicks go through the
    // matching *TitleContainer views bound without fields further down.
    target.mChartLineButton = Utils.findRequiredViewAsType(source, R.id.chartLineButton, "field 'mChartLineButton'", TextView.class);
    target.mChartCandleButton = Utils.findRequiredViewAsType(source, R.id.chartCandleButton, "field 'mChartCandleButton'", TextView.class);
    target.mChartDepthButton = Utils.findRequiredViewAsType(source, R.id.chartDepthButton, "field 'mChartDepthButton'", TextView.class);
    target.mChartOrdersButton = Utils.findRequiredViewAsType(source, R.id.chartOrdersButton, "field 'mChartOrdersButton'", TextView.class);
    // Same pattern as headerTitleView: required lookup, type check, kept reference, then a
    // listener forwarding to the positions handler.
    view = Utils.findRequiredView(source, R.id.chartPositionsTitleContainer, "field 'mChartPositionsTitleContainer' and method 'onChartPositionsTitleContainerButtonClicked'");
    target.mChartPositionsTitleContainer = Utils.castView(view, R.id.chartPositionsTitleContainer, "field 'mChartPositionsTitleContainer'", ViewGroup.class);
    chartPositionsTitleContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartPositionsTitleContainerButtonClicked();
      }
    });
    // The positions label is a plain TextView field; taps on it are handled by the enclosing title
    // container's listener bound just above.
    target.mChartPositionsButton = Utils.findRequiredViewAsType(source, R.id.chartPositionsButton, "field 'mChartPositionsButton'", TextView.class);
    // Interval container: only the container gets a click listener, and mChartIntervalButton below
    // is the text inside it.
    view = Utils.findRequiredView(source, R.id.chartIntervalButtonContainer, "field 'mChartIntervalButtonContainer' and method 'onChartIntervalButtonClicked'");
    target.mChartIntervalButtonContainer = Utils.castView(view, R.id.chartIntervalButtonContainer, "field 'mChartIntervalButtonContainer'", ViewGroup.class);
    chartIntervalButtonContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartIntervalButtonClicked();
      }
    });
    target.mChartIntervalButton = Utils.findRequiredViewAsType(source, R.id.chartIntervalButton, "field 'mChartIntervalButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.showChooseIndicatorsViewButtonContainer, "field 'mShowChooseIndicatorsViewButtonContainer' and method 'onShowChooseIndicatorsViewButtonClicked'");
    target.mShowChooseIndicatorsViewButtonContainer = Utils.castView(view, R.id.showChooseIndicatorsViewButtonContainer, "field 'mShowChooseIndicatorsViewButtonContainer'", ViewGroup.class);
    showChooseIndicatorsViewButtonContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowChooseIndicatorsViewButtonClicked();
      }
    });
    // The order book container has both a field and a handler; unlike the interval and full-screen
    // containers, no separate inner label field is bound for it.
    view = Utils.findRequiredView(source, R.id.chartOrderBookButtonContainer, "field 'mChartOrderBookButtonContainer' and method 'onChartOrderBookButtonClicked'");
    target.mChartOrderBookButtonContainer = Utils.castView(view, R.id.chartOrderBookButtonContainer, "field 'mChartOrderBookButtonContainer'", ViewGroup.class);
    chartOrderBookButtonContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartOrderBookButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chartOpenTradesButtonContainer, "field 'mChartOpenTradesButtonContainer' and method 'onChartOpenTradesButtonClicked'");
    target.mChartOpenTradesButtonContainer = Utils.castView(view, R.id.chartOpenTradesButtonContainer, "field 'mChartOpenTradesButtonContainer'", ViewGroup.class);
    chartOpenTradesButtonContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartOpenTradesButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chartFullScreenButtonContainer, "field 'mChartFullScreenButtonContainer' and method 'onChartFullScreenButtonClicked'");
    target.mChartFullScreenButtonContainer = Utils.castView(view, R.id.chartFullScreenButtonContainer, "field 'mChartFullScreenButtonContainer'", ViewGroup.class);
    chartFullScreenButtonContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartFullScreenButtonClicked();
      }
    });
    // The full-screen icon is bound as an ImageView inside the container that carries the click
    // listener.
    target.mChartFullScreenButton = Utils.findRequiredViewAsType(source, R.id.chartFullScreenButton, "field 'mChartFullScreenButton'", ImageView.class);
    target.mFullScreenChartLoadingView = Utils.findRequiredViewAsType(source, R.id.fullScreenChartLoadingView, "field 'mFullScreenChartLoadingView'", ProgressBar.class);
    // Both spinners are typed as Spinner; no item listener is attached here, so selection handling
    // is left to the activity.
    target.mOrderStateSpinner = Utils.findRequiredViewAsType(source, R.id.orderStateSpinner, "field 'mOrderStateSpinner'", Spinner.class);
    target.mPositionStateSpinner = Utils.findRequiredViewAsType(source, R.id.positionStateSpinner, "field 'mPositionStateSpinner'", Spinner.class);
    target.mChartContainer = Utils.findRequiredViewAsType(source, R.id.chartContainer, "field 'mChartContainer'", ViewGroup.class);
    target.mDepthContainer = Utils.findRequiredViewAsType(source, R.id.depthContainer, "field 'mDepthContainer'", ViewGroup.class);
    target.mOrderbookContainer = Utils.findRequiredViewAsType(source, R.id.orderbookContainer, "field 'mOrderbookContainer'", ViewGroup.class);
    target.mOpenTradesContainer = Utils.findRequiredViewAsType(source, R.id.openTradesContainer, "field 'mOpenTradesContainer'", ViewGroup.class);
    // The layout id is spelled orderbookChart while the field is mOrderBookChart. Binding goes by
    // id, so renaming either one needs the layout or this lookup changed too.
    target.mOrderBookChart = Utils.findRequiredViewAsType(source, R.id.orderbookChart, "field 'mOrderBookChart'", LineChart.class);
    // Typed against the androidx RecyclerView class, so the layout must use that class for
    // openTradesRecyclerView.
    target.mOpenTradesRecyclerView = Utils.findRequiredViewAsType(source, R.id.openTradesRecyclerView, "field 'mOpenTradesRecyclerView'", RecyclerView.class);
    target.mOrdersContainer = Utils.findRequiredViewAsType(source, R.id.ordersContainer, "field 'mOrdersContainer'", ViewGroup.class);
    target.mChartOrdersRootLayout = Utils.findRequiredViewAsType(source, R.id.chartOrdersRootLayout, "field 'mChartOrdersRootLayout'", FrameLayout.class);
    target.mPositionsContainer = Utils.findRequiredViewAsType(source, R.id.positionsContainer, "field 'mPositionsContainer'", ViewGroup.class);
    target.mChartPositionsRootLayout = Utils.findRequiredViewAsType(source, R.id.chartPositionsRootLayout, "field 'mChartPositionsRootLayout'", FrameLayout.class);
    target.mEnhancedChartDetailInfoContainer = Utils.findRequiredViewAsType(source, R.id.enhancedChartDetailInfoContainer, "field 'mEnhancedChartDetailInfoContainer'", ViewGroup.class);
    // The seven detail-info text fields are bound in a fixed order, but none of them depends on
    // another.
    target.mChartDetailInfoDateValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoDateValue, "field 'mChartDetailInfoDateValue'", TextView.class);
    target.mChartDetailInfoOpenValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoOpenValue, "field 'mChartDetailInfoOpenValue'", TextView.class);
    target.mChartDetailInfoHighValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoHighValue, "field 'mChartDetailInfoHighValue'", TextView.class);
    target.mChartDetailInfoLowValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoLowValue, "field 'mChartDetailInfoLowValue'", TextView.class);
    target.mChartDetailInfoCloseValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoCloseValue, "field 'mChartDetailInfoCloseValue'", TextView.class);
    target.mChartDetailInfoChangePerValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoChangePerValue, "field 'mChartDetailInfoChangePerValue'", TextView.class);
    target.mChartDetailInfoVolumeValue = Utils.findRequiredViewAsType(source, R.id.chartDetailInfoVolumeValue, "field 'mChartDetailInfoVolumeValue'", TextView.class);
    target.mSearchMarketContainerView = Utils.findRequiredViewAsType(source, R.id.searchMarketContainerView, "field 'mSearchMarketContainerView'", ViewGroup.class);
    target.mChartDetailSearchMarketRootLayout = Utils.findRequiredViewAsType(source, R.id.chartDetailSearchMarketRootLayout, "field 'mChartDetailSearchMarketRootLayout'", FrameLayout.class);
    // The description string mentions only the method, because this view is bound only to a
    // handler; the reference goes into this class's field and never onto the activity.
    view = Utils.findRequiredView(source, R.id.closeUpdateIndicatorsViewButton, "method 'onCloseUpdateIndicatorsViewButtonClicked'");
    closeUpdateIndicatorsViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseUpdateIndicatorsViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeCreateIndicatorViewButton, "method 'onCloseCreateIndicatorViewButtonClicked'");
    closeCreateIndicatorViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseCreateIndicatorViewButtonClicked();
      }
    });
    // Chart-type title containers: each forwards its click to a separate handler on the activity,
    // and none is exposed as a field.
    view = Utils.findRequiredView(source, R.id.chartLineTitleContainer, "method 'onChartLineTitleContainerButtonClicked'");
    chartLineTitleContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartLineTitleContainerButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chartCandleTitleContainer, "method 'onChartCandleTitleContainerButtonClicked'");
    chartCandleTitleContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartCandleTitleContainerButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chartDepthTitleContainer, "method 'onChartDepthTitleContainerButtonClicked'");
    chartDepthTitleContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartDepthTitleContainerButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chartOrdersTitleContainer, "method 'onChartOrdersTitleContainerButtonClicked'");
    chartOrdersTitleContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartOrdersTitleContainerButtonClicked();
      }
    });
    // The last binding. Because every lookup above is required except mainSrollView, reaching this
    // point means all other ids were found with the expected types.
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'onCloseButtonClicked'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseButtonClicked();
      }
    });
  }

  /**
   * Releases the binding. It may run only once and only after the constructor has finished, since
   * it dereferences every kept click-target reference without checking for null.
   */
  @Override
  public void unbind() {
    // Copied to a local first so the method can still reach the activity after the field is nulled
    // on the next lines.
    NewChartsIndicatorsDetailRDActivity target = this.target;
    // A repeated unbind call fails here instead of dereferencing null fields further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields means any later use of them by the activity sees null instead of
    // a view from the torn-down layout.
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mChartLoadingView = null;
    target.mChartLoadingImage = null;
    target.mHeaderTitleView = null;
    target.mMarketIcon = null;
    target.mMarketTitle = null;
    target.mTradingMarketTitle = null;
    target.mFuturesTitle = null;
    target.mSelectMarketArrow = null;
    target.mCurrentValue = null;
    target.mCurrentValueFiat = null;
    target.mArrowImage = null;
    target.mIncreaseValue = null;
    target.mIncreasePerc = null;
    target.mVolLabel = null;
    target.mVolValue = null;
    target.mVolMarketLabel = null;
    target.mVolMarketValue = null;
    target.mHighPriceValue = null;
    target.mLowPriceValue = null;
    // Set to null even when the optional lookup found nothing; assigning null to an already-null
    // field has no effect.
    target.mMainSrollView = null;
    target.mBottomView = null;
    target.mEnhancedChartViewContainer = null;
    target.mMainIndicatorsChartContainer = null;
    target.mIndicatorsChart = null;
    target.mSubIndicatorsChartContainer = null;
    target.mSubIndicatorValue = null;
    target.mSubIndicatorsChart = null;
    target.mSubIndicators2ChartContainer = null;
    target.mSubIndicators2Chart = null;
    target.mMainIndicatorsValuesContainer = null;
    target.mMainIndicatorsValuesView = null;
    target.mSubIndicators2ValuesContainer = null;
    target.mSubIndicators2ValuesView = null;
    target.mUpdateIndicatorsView = null;
    target.mUpdateIndicatorsViewContainer = null;
    target.mCreateIndicatorView = null;
    target.mCreateIndicatorContainer = null;
    target.mCreateIndicatorTitle = null;
    target.mSaveCreateIndicatorViewButton = null;
    target.mChartLineButton = null;
    target.mChartCandleButton = null;
    target.mChartDepthButton = null;
    target.mChartOrdersButton = null;
    target.mChartPositionsTitleContainer = null;
    target.mChartPositionsButton = null;
    target.mChartIntervalButtonContainer = null;
    target.mChartIntervalButton = null;
    target.mShowChooseIndicatorsViewButtonContainer = null;
    target.mChartOrderBookButtonContainer = null;
    target.mChartOpenTradesButtonContainer = null;
    target.mChartFullScreenButtonContainer = null;
    target.mChartFullScreenButton = null;
    target.mFullScreenChartLoadingView = null;
    target.mOrderStateSpinner = null;
    target.mPositionStateSpinner = null;
    target.mChartContainer = null;
    target.mDepthContainer = null;
    target.mOrderbookContainer = null;
    target.mOpenTradesContainer = null;
    target.mOrderBookChart = null;
    target.mOpenTradesRecyclerView = null;
    target.mOrdersContainer = null;
    target.mChartOrdersRootLayout = null;
    target.mPositionsContainer = null;
    target.mChartPositionsRootLayout = null;
    target.mEnhancedChartDetailInfoContainer = null;
    target.mChartDetailInfoDateValue = null;
    target.mChartDetailInfoOpenValue = null;
    target.mChartDetailInfoHighValue = null;
    target.mChartDetailInfoLowValue = null;
    target.mChartDetailInfoCloseValue = null;
    target.mChartDetailInfoChangePerValue = null;
    target.mChartDetailInfoVolumeValue = null;
    target.mSearchMarketContainerView = null;
    target.mChartDetailSearchMarketRootLayout = null;

    // Removing each listener breaks the reference that every anonymous listener holds to the
    // activity through the captured target. These references cannot be null here, because required
    // lookups throw instead of returning null.
    headerTitleView.setOnClickListener(null);
    headerTitleView = null;
    chartPositionsTitleContainer.setOnClickListener(null);
    chartPositionsTitleContainer = null;
    chartIntervalButtonContainer.setOnClickListener(null);
    chartIntervalButtonContainer = null;
    showChooseIndicatorsViewButtonContainer.setOnClickListener(null);
    showChooseIndicatorsViewButtonContainer = null;
    chartOrderBookButtonContainer.setOnClickListener(null);
    chartOrderBookButtonContainer = null;
    chartOpenTradesButtonContainer.setOnClickListener(null);
    chartOpenTradesButtonContainer = null;
    chartFullScreenButtonContainer.setOnClickListener(null);
    chartFullScreenButtonContainer = null;
    // For these seven views this is the only cleanup, because they never had an activity field to
    // clear above.
    closeUpdateIndicatorsViewButton.setOnClickListener(null);
    closeUpdateIndicatorsViewButton = null;
    closeCreateIndicatorViewButton.setOnClickListener(null);
    closeCreateIndicatorViewButton = null;
    chartLineTitleContainer.setOnClickListener(null);
    chartLineTitleContainer = null;
    chartCandleTitleContainer.setOnClickListener(null);
    chartCandleTitleContainer = null;
    chartDepthTitleContainer.setOnClickListener(null);
    chartDepthTitleContainer = null;
    chartOrdersTitleContainer.setOnClickListener(null);
    chartOrdersTitleContainer = null;
    // After this line every reference held by this object is null, so the object no longer keeps
    // any view or the activity reachable.
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
