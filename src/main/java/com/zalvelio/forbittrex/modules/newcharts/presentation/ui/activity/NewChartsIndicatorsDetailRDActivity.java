/*
 * Builds its content view in code: a FrameLayout that fills the window and carries an id chosen at
 * run time. The first onCreate places the chart fragment in it and hands over the three intent
 * strings as fragment arguments under new keys. The fragment is added with its class name as tag.
 * Twelve of the click handlers look it up by that tag and forward the call, doing nothing when the
 * lookup finds no fragment. The close handler finishes the activity itself.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.activity;

import android.os.Bundle;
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
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;

import androidx.fragment.app.FragmentTransaction;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.TimeChartRDNewFragment;

/**
 * Full-screen chart detail with indicators, opened from the market screen's chart detail button
 * with the same three extras as NewChartsRDActivity. The chart itself (intervals, indicators,
 * depth, orders and positions) is TimeChartRDNewFragment, placed in a frame that fills the
 * window; the fields and handlers below are those of its generated view binding.
 */
public class NewChartsIndicatorsDetailRDActivity extends BaseActivity {

    View mLoadingView;
    ImageView mLoadingImage;
    View mChartLoadingView;
    ImageView mChartLoadingImage;
    ViewGroup mHeaderTitleView;
    ImageView mMarketIcon;
    TextView mMarketTitle;
    TextView mTradingMarketTitle;
    TextView mFuturesTitle;
    ImageView mSelectMarketArrow;
    TextView mCurrentValue;
    TextView mCurrentValueFiat;
    ImageView mArrowImage;
    TextView mIncreaseValue;
    TextView mIncreasePerc;
    TextView mVolLabel;
    TextView mVolValue;
    TextView mVolMarketLabel;
    TextView mVolMarketValue;
    TextView mHighPriceValue;
    TextView mLowPriceValue;
    ScrollView mMainSrollView;
    RelativeLayout mBottomView;
    ViewGroup mEnhancedChartViewContainer;
    ViewGroup mMainIndicatorsChartContainer;
    CombinedChart mIndicatorsChart;
    ViewGroup mSubIndicatorsChartContainer;
    TextView mSubIndicatorValue;
    CombinedChart mSubIndicatorsChart;
    ViewGroup mSubIndicators2ChartContainer;
    CombinedChart mSubIndicators2Chart;
    HorizontalScrollView mMainIndicatorsValuesContainer;
    ViewGroup mMainIndicatorsValuesView;
    HorizontalScrollView mSubIndicators2ValuesContainer;
    ViewGroup mSubIndicators2ValuesView;
    View mUpdateIndicatorsView;
    ViewGroup mUpdateIndicatorsViewContainer;
    View mCreateIndicatorView;
    ViewGroup mCreateIndicatorContainer;
    TextView mCreateIndicatorTitle;
    TextView mSaveCreateIndicatorViewButton;
    TextView mChartLineButton;
    TextView mChartCandleButton;
    TextView mChartDepthButton;
    TextView mChartOrdersButton;
    ViewGroup mChartPositionsTitleContainer;
    TextView mChartPositionsButton;
    ViewGroup mChartIntervalButtonContainer;
    TextView mChartIntervalButton;
    ViewGroup mShowChooseIndicatorsViewButtonContainer;
    ViewGroup mChartOrderBookButtonContainer;
    ViewGroup mChartOpenTradesButtonContainer;
    ViewGroup mChartFullScreenButtonContainer;
    ImageView mChartFullScreenButton;
    ProgressBar mFullScreenChartLoadingView;
    Spinner mOrderStateSpinner;
    Spinner mPositionStateSpinner;
    ViewGroup mChartContainer;
    ViewGroup mDepthContainer;
    ViewGroup mOrderbookContainer;
    ViewGroup mOpenTradesContainer;
    LineChart mOrderBookChart;
    RecyclerView mOpenTradesRecyclerView;
    ViewGroup mOrdersContainer;
    FrameLayout mChartOrdersRootLayout;
    ViewGroup mPositionsContainer;
    FrameLayout mChartPositionsRootLayout;
    ViewGroup mEnhancedChartDetailInfoContainer;
    TextView mChartDetailInfoDateValue;
    TextView mChartDetailInfoOpenValue;
    TextView mChartDetailInfoHighValue;
    TextView mChartDetailInfoLowValue;
    TextView mChartDetailInfoCloseValue;
    TextView mChartDetailInfoChangePerValue;
    TextView mChartDetailInfoVolumeValue;
    ViewGroup mSearchMarketContainerView;
    FrameLayout mChartDetailSearchMarketRootLayout;

    /**
     * Holds the value from View.generateViewId, which does not collide with the R.id values
     * assigned at build time. It is set on the frame and used as the replace target.
     */
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame is the whole layout; without its id set first, the replace below would have no
        // container to put the fragment in.
        android.widget.FrameLayout container = new android.widget.FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // These defaults are used only when the intent has no extras at all. If extras exist but a
        // key is missing, getStringExtra returns null, and that null goes into the arguments.
        String tradingMarket = "";
        String market = "";
        String selectedTradingMode = "";
        if (getIntent().getExtras() != null) {
            tradingMarket = getIntent().getStringExtra("CHART_TRADING_MARKET_EXTRA");
            market = getIntent().getStringExtra("CHART_CURRENCY_EXTRA");
            selectedTradingMode = getIntent().getStringExtra("SELECTED_TRADING_MODE_EXTRA");
        }
        // Only the first creation adds the fragment; with saved state this block is skipped, so
        // this method never adds a second copy.
        if (savedInstanceState == null) {
            TimeChartRDNewFragment fragment = new TimeChartRDNewFragment();
            Bundle args = new Bundle();
            // Intent keys are renamed here. For example, a CHART_CURRENCY_EXTRA of ETH is stored
            // under "market", and the trading market and mode extras likewise go under
            // "tradingMarket" and "selectedTradingMode".
            args.putString("tradingMarket", tradingMarket);
            args.putString("market", market);
            args.putString("selectedTradingMode", selectedTradingMode);
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The class-name tag is what chartFragment searches for. commit only schedules the
            // transaction, so until it executes the lookup returns null.
            transaction.replace(containerId, fragment, TimeChartRDNewFragment.class.getName());
            transaction.commit();
        }
    }

    /**
     * Returns null before the commit has executed or when no fragment carries this tag, which is
     * why every forwarding handler checks the result.
     */
    private TimeChartRDNewFragment chartFragment() {
        return (TimeChartRDNewFragment) getSupportFragmentManager().findFragmentByTag(TimeChartRDNewFragment.class.getName());
    }

    /**
     * Ends the activity directly, without asking the fragment.
     */
    public void onCloseButtonClicked() {
        finish();
    }

    public void onHeaderTitleViewButtonClicked() {
    }

    /**
     * Forwards the tap to the fragment's handler of the same name; a tap that arrives before the
     * fragment is attached is dropped.
     */
    public void onChartCandleTitleContainerButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onChartCandleTitleContainerButtonClicked();
        }
    }

    /**
     * Same pattern as the candle handler: only the fragment decides what the depth tap does.
     */
    public void onChartDepthTitleContainerButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onChartDepthTitleContainerButtonClicked();
        }
    }

    /**
     * Full-screen handling lives in the fragment; this activity makes no window or orientation
     * change of its own.
     */
    public void onChartFullScreenButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onChartFullScreenButtonClicked();
        }
    }

    /**
     * The interval choice is handled entirely by the fragment; nothing is stored in the activity.
     */
    public void onChartIntervalButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onChartIntervalButtonClicked();
        }
    }

    /**
     * Line mode is switched inside the fragment; the activity keeps no record of which chart mode
     * is active.
     */
    public void onChartLineTitleContainerButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onChartLineTitleContainerButtonClicked();
        }
    }

    /**
     * Forwarded unchanged; the fragment decides what opening trades shows.
     */
    public void onChartOpenTradesButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onChartOpenTradesButtonClicked();
        }
    }

    /**
     * Forwarded unchanged; no state is kept here between taps.
     */
    public void onChartOrderBookButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onChartOrderBookButtonClicked();
        }
    }

    /**
     * The orders tab is switched in the fragment, which owns the orders layout.
     */
    public void onChartOrdersTitleContainerButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onChartOrdersTitleContainerButtonClicked();
        }
    }

    /**
     * Positions are switched in the fragment, with the same null check as the other handlers.
     */
    public void onChartPositionsTitleContainerButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onChartPositionsTitleContainerButtonClicked();
        }
    }

    /**
     * Closing the create-indicator panel is done by the fragment, which owns that panel.
     */
    public void onCloseCreateIndicatorViewButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onCloseCreateIndicatorViewButtonClicked();
        }
    }

    /**
     * Closing the update-indicators panel is likewise delegated.
     */
    public void onCloseUpdateIndicatorsViewButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onCloseUpdateIndicatorsViewButtonClicked();
        }
    }

    /**
     * Opens the indicator chooser through the fragment; the call is dropped if no fragment is
     * found yet.
     */
    public void onShowChooseIndicatorsViewButtonClicked() {
        TimeChartRDNewFragment fragment = chartFragment();
        if (fragment != null) {
            fragment.onShowChooseIndicatorsViewButtonClicked();
        }
    }
}
