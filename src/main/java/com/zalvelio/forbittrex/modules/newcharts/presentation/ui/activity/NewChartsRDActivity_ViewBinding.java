/*
 * Connects the activity's layout views to its fields and sends clicks to its handler methods. The
 * constructor looks up each view id in the source view and stores it on the target activity. For
 * clickable views it also attaches a debouncing listener that calls the matching activity method,
 * and keeps that view in one of this object's own fields. unbind() undoes all of this, is meant to
 * follow the constructor once, and throws on a second call. Every lookup is required, so a missing
 * view fails the constructor instead of leaving an activity field null.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

/**
 * Holds the target until unbind() so a repeated unbind can be detected. The eight View fields keep
 * each view that carries a listener, so unbind() can still detach that listener after the
 * activity's own fields are cleared.
 */
public class NewChartsRDActivity_ViewBinding implements Unbinder {
  private NewChartsRDActivity target;

  private View viewHeaderTitle;

  private View viewOrderBook;

  private View viewTimechart;

  private View viewLastTrades;

  private View viewAnalysis;

  private View viewAlerts;

  private View viewChartDetail;

  /**
   * viewBack has no matching activity field; this reference is the only handle unbind() has for
   * removing the back button's listener.
   */
  private View viewBack;

  public NewChartsRDActivity_ViewBinding(final NewChartsRDActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every clickable view: each is looked up as a plain View, then
    // cast and stored, then given its listener.
    View view;
    // findRequiredView throws IllegalStateException, naming the field from the description string,
    // when the id is not found under source. A layout without any one of these ids therefore fails
    // here instead of leaving a null field behind.
    target.mRootView = Utils.findRequiredView(source, R.id.rootLayout, "field 'mRootView'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", ViewGroup.class);
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    // The description names both the field and the method, so an error for a missing id points at
    // both bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.headerTitleView, "field 'mHeaderTitleView' and method 'onHeaderTitleViewButtonPressed'");
    // castView checks the found view against ViewGroup and throws if the layout uses another type;
    // a plain TextView with this id would fail here.
    target.mHeaderTitleView = Utils.castView(view, R.id.headerTitleView, "field 'mHeaderTitleView'", ViewGroup.class);
    viewHeaderTitle = view;
    // The debouncing listener ignores a click that arrives while an earlier click from such a
    // listener is still pending, so a fast double tap calls onHeaderTitleViewButtonPressed once.
    // The listener captures the final target parameter, which is why unbind() has to detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderTitleViewButtonPressed();
      }
    });
    target.mMarketIcon = Utils.findRequiredViewAsType(source, R.id.marketIcon, "field 'mMarketIcon'", ImageView.class);
    target.mMarketTitle = Utils.findRequiredViewAsType(source, R.id.marketTitle, "field 'mMarketTitle'", TextView.class);
    target.mTradingMarketTitle = Utils.findRequiredViewAsType(source, R.id.tradingMarketTitle, "field 'mTradingMarketTitle'", TextView.class);
    target.mMarketTag = Utils.findRequiredViewAsType(source, R.id.marketTag, "field 'mMarketTag'", TextView.class);
    target.mCurrencyLong = Utils.findRequiredViewAsType(source, R.id.currencyLong, "field 'mCurrencyLong'", TextView.class);
    target.mFuturesTitle = Utils.findRequiredViewAsType(source, R.id.futuresTitle, "field 'mFuturesTitle'", TextView.class);
    target.mSelectMarketArrow = Utils.findRequiredViewAsType(source, R.id.selectMarketArrow, "field 'mSelectMarketArrow'", ImageView.class);
    // Same sequence as the header (find, cast to ViewGroup, keep, listen) for the order book, time
    // chart, last trades and analysis buttons.
    view = Utils.findRequiredView(source, R.id.orderBookButton, "field 'mOrderBookButton' and method 'onOrderBookButtonPressed'");
    target.mOrderBookButton = Utils.castView(view, R.id.orderBookButton, "field 'mOrderBookButton'", ViewGroup.class);
    viewOrderBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderBookButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.timechartButton, "field 'mTimechartButton' and method 'onTimeChartButtonPressed'");
    target.mTimechartButton = Utils.castView(view, R.id.timechartButton, "field 'mTimechartButton'", ViewGroup.class);
    viewTimechart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeChartButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.lastTradesButton, "field 'mLastTradesButton' and method 'onLastTradesButtonPressed'");
    target.mLastTradesButton = Utils.castView(view, R.id.lastTradesButton, "field 'mLastTradesButton'", ViewGroup.class);
    viewLastTrades = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastTradesButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.analysisButton, "field 'mAnalysisButton' and method 'onAnalysisButtonPressed'");
    target.mAnalysisButton = Utils.castView(view, R.id.analysisButton, "field 'mAnalysisButton'", ViewGroup.class);
    viewAnalysis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnalysisButtonPressed();
      }
    });
    // Display-only views are bound as activity fields, with no listener and no reference kept in
    // this object.
    target.mSymbolValuesView = Utils.findRequiredViewAsType(source, R.id.symbolValuesView, "field 'mSymbolValuesView'", ViewGroup.class);
    target.mCurrentValue = Utils.findRequiredViewAsType(source, R.id.currentValue, "field 'mCurrentValue'", TextView.class);
    target.mCurrentValueFiat = Utils.findRequiredViewAsType(source, R.id.currentValueFiat, "field 'mCurrentValueFiat'", TextView.class);
    target.mArrowImage = Utils.findRequiredViewAsType(source, R.id.arrowImage, "field 'mArrowImage'", ImageView.class);
    target.mVolLabel = Utils.findRequiredViewAsType(source, R.id.volLabel, "field 'mVolLabel'", TextView.class);
    target.mVolValue = Utils.findRequiredViewAsType(source, R.id.volValue, "field 'mVolValue'", TextView.class);
    target.mVolMarketLabel = Utils.findRequiredViewAsType(source, R.id.volMarketLabel, "field 'mVolMarketLabel'", TextView.class);
    target.mVolMarketValue = Utils.findRequiredViewAsType(source, R.id.volMarketValue, "field 'mVolMarketValue'", TextView.class);
    target.mIncreaseValue = Utils.findRequiredViewAsType(source, R.id.increaseValue, "field 'mIncreaseValue'", TextView.class);
    target.mIncreasePerc = Utils.findRequiredViewAsType(source, R.id.increasePerc, "field 'mIncreasePerc'", TextView.class);
    target.mHighPriceValue = Utils.findRequiredViewAsType(source, R.id.highPriceValue, "field 'mHighPriceValue'", TextView.class);
    target.mLowPriceValue = Utils.findRequiredViewAsType(source, R.id.lowPriceValue, "field 'mLowPriceValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.alertsButton, "field 'mAlertsButton' and method 'onPriceAlertsButtonPressed'");
    // Unlike the ViewGroup buttons above, the alerts and chart-detail buttons have to be
    // ImageViews in the layout, or castView throws.
    target.mAlertsButton = Utils.castView(view, R.id.alertsButton, "field 'mAlertsButton'", ImageView.class);
    viewAlerts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPriceAlertsButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.chartDetailButton, "field 'mChartDetailButton' and method 'onChartDetailButtonPressed'");
    target.mChartDetailButton = Utils.castView(view, R.id.chartDetailButton, "field 'mChartDetailButton'", ImageView.class);
    viewChartDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartDetailButtonPressed();
      }
    });
    // mAnalysisView is kept as a plain View, so any view type with this id passes.
    target.mAnalysisView = Utils.findRequiredView(source, R.id.analysisView, "field 'mAnalysisView'");
    target.mSearchMarketContainerView = Utils.findRequiredViewAsType(source, R.id.searchMarketContainerView, "field 'mSearchMarketContainerView'", ViewGroup.class);
    target.mChartsSearchMarketRootLayout = Utils.findRequiredViewAsType(source, R.id.chartsSearchMarketRootLayout, "field 'mChartsSearchMarketRootLayout'", FrameLayout.class);
    // The back button binds only a method, so the description mentions no field and nothing is
    // stored on the activity.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'onBackButtonPressed'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    NewChartsRDActivity target = this.target;
    // The target field doubles as the bound/unbound flag: null means unbind already ran, and a
    // second call throws instead of touching cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the flag flips before any field is touched.
    this.target = null;

    // Nulling the activity's view fields lets the inflated views be released even while the
    // activity object itself lives on.
    target.mRootView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mHeaderTitleView = null;
    target.mMarketIcon = null;
    target.mMarketTitle = null;
    target.mTradingMarketTitle = null;
    target.mMarketTag = null;
    target.mCurrencyLong = null;
    target.mFuturesTitle = null;
    target.mSelectMarketArrow = null;
    target.mOrderBookButton = null;
    target.mTimechartButton = null;
    target.mLastTradesButton = null;
    target.mAnalysisButton = null;
    target.mSymbolValuesView = null;
    target.mCurrentValue = null;
    target.mCurrentValueFiat = null;
    target.mArrowImage = null;
    target.mVolLabel = null;
    target.mVolValue = null;
    target.mVolMarketLabel = null;
    target.mVolMarketValue = null;
    target.mIncreaseValue = null;
    target.mIncreasePerc = null;
    target.mHighPriceValue = null;
    target.mLowPriceValue = null;
    target.mAlertsButton = null;
    target.mChartDetailButton = null;
    target.mAnalysisView = null;
    target.mSearchMarketContainerView = null;
    target.mChartsSearchMarketRootLayout = null;

    // Listeners are removed through this object's own references because each one captures the
    // activity; left on the views, they would keep the activity reachable from the view tree.
    viewHeaderTitle.setOnClickListener(null);
    viewHeaderTitle = null;
    viewOrderBook.setOnClickListener(null);
    viewOrderBook = null;
    viewTimechart.setOnClickListener(null);
    viewTimechart = null;
    viewLastTrades.setOnClickListener(null);
    viewLastTrades = null;
    viewAnalysis.setOnClickListener(null);
    viewAnalysis = null;
    viewAlerts.setOnClickListener(null);
    viewAlerts = null;
    viewChartDetail.setOnClickListener(null);
    viewChartDetail = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
