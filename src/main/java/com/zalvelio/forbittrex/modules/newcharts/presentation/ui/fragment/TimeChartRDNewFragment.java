/*
 * An Android fragment that serves as the passive view for TimeChartRDNewPresenter. It shows a main
 * price chart with two indicator charts beneath it, depth, orders and positions panels, and popups
 * for choosing intervals and indicators, and it passes every tap and chart selection to the
 * presenter. The presenter is built in onActivityCreated and then drives the screen through the
 * TimeChartRDNewView methods, such as the setup, update, show and hide calls. The three charts
 * share selection and gesture listeners so that highlighting and zooming stay in step, and the
 * stored scale fields carry each chart's zoom across data reloads. Each setup method must run
 * before the matching update method, because the updates write into the CombinedData objects that
 * setup creates.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ChartTradeOrder;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.ClosedOrdersRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.ClosedPositionsRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.MarginPositionsRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenOrdersRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenPositionsRDFragment;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartGestureListener;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartTouchListener2;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartValueSelectedListener;
import com.zalvelio.forbittrex.modules.utils.widget.chart.CombinedChartRenderer;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.analytics.ChartDataUtils;
import app.analytics.ChartIntervals;
import app.analytics.DialogUtils;
import app.analytics.ExchangeNames;
import app.analytics.FormatUtils;
import app.analytics.IndicatorNames;
import app.exchange.model.Candle;
import app.market.model.QuoteBar;
import app.chart.model.ChartIndicatorData;
import app.newcharts.presentation.view.TimeChartRDNewView;
import app.newcharts.presentation.view.presenter.TimeChartRDNewPresenter;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeChartRDNewFragment extends ViewFragment implements TimeChartRDNewView {

    @BindView(R.id.chartCandleButton)
    TextView mChartCandleButton;

    @BindView(R.id.chartContainer)
    ViewGroup mChartContainer;

    @BindView(R.id.chartDetailInfoChangePerValue)
    TextView mChartDetailInfoChangePerValue;

    @BindView(R.id.chartDetailInfoCloseValue)
    TextView mChartDetailInfoCloseValue;

    @BindView(R.id.chartDetailInfoDateValue)
    TextView mChartDetailInfoDateValue;

    @BindView(R.id.chartDetailInfoHighValue)
    TextView mChartDetailInfoHighValue;

    @BindView(R.id.chartDetailInfoLowValue)
    TextView mChartDetailInfoLowValue;

    @BindView(R.id.chartDetailInfoOpenValue)
    TextView mChartDetailInfoOpenValue;

    @BindView(R.id.chartDetailInfoVolumeValue)
    TextView mChartDetailInfoVolumeValue;

    @BindView(R.id.chartFullScreenButton)
    ImageView mChartFullScreenButton;

    @BindView(R.id.chartFullScreenButtonContainer)
    ViewGroup mChartFullScreenButtonContainer;

    @BindView(R.id.chartIntervalButton)
    TextView mChartIntervalButton;

    @BindView(R.id.chartIntervalButtonContainer)
    ViewGroup mChartIntervalButtonContainer;

    @BindView(R.id.chartOpenTradesButtonContainer)
    ViewGroup mChartOpenTradesButtonContainer;

    @BindView(R.id.chartOrderBookButtonContainer)
    ViewGroup mChartOrderBookButtonContainer;

    @BindView(R.id.chartOrdersRootLayout)
    FrameLayout mChartOrdersRootLayout;

    @BindView(R.id.chartPositionsRootLayout)
    FrameLayout mChartPositionsRootLayout;

    @BindView(R.id.createIndicatorContainer)
    ViewGroup mCreateIndicatorContainer;

    @BindView(R.id.createIndicatorTitle)
    TextView mCreateIndicatorTitle;

    @BindView(R.id.createIndicatorView)
    View mCreateIndicatorView;

    @BindView(R.id.chartDepthButton)
    TextView mChartDepthButton;

    @BindView(R.id.chartLineButton)
    TextView mChartLineButton;

    @BindView(R.id.chartLoadingView)
    View mChartLoadingView;

    @BindView(R.id.chartOrdersButton)
    TextView mChartOrdersButton;

    @BindView(R.id.chartPositionsButton)
    TextView mChartPositionsButton;

    @BindView(R.id.chartPositionsTitleContainer)
    ViewGroup mChartPositionsTitleContainer;

    @BindView(R.id.chartBottomView)
    RelativeLayout mBottomView;

    @BindView(R.id.chartLoadingImage)
    ImageView mChartLoadingImage;

    @BindView(R.id.depthContainer)
    ViewGroup mDepthContainer;

    @BindView(R.id.enhancedChartDetailInfoContainer)
    ViewGroup mEnhancedChartDetailInfoContainer;

    @BindView(R.id.enhancedChartViewContainer)
    ViewGroup mEnhancedChartViewContainer;

    @BindView(R.id.fullScreenChartLoadingView)
    ProgressBar mFullScreenChartLoadingView;

    /**
     * The main chart. It also holds the last price, trade orders and price alerts, and its
     * highlight is the one getHighlightedIndex reads. Its zoom callback moves the x-axis maximum
     * of all three charts.
     */
    @BindView(R.id.chartIndicators)
    CombinedChart mIndicatorsChart;

    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;

    @BindView(R.id.loadingView)
    View mLoadingView;

    @BindView(R.id.mainIndicatorsChartContainer)
    ViewGroup mMainIndicatorsChartContainer;

    @BindView(R.id.mainIndicatorsValuesContainer)
    HorizontalScrollView mMainIndicatorsValuesContainer;

    @BindView(R.id.mainIndicatorsValuesView)
    ViewGroup mMainIndicatorsValuesView;

    /**
     * Used only as a null check before the scroll requests; the scrolling itself goes through
     * requestRectangleOnScreen on the indicator chart containers.
     */
    @BindView(R.id.mainSrollView)
    ScrollView mMainSrollView;

    @BindView(R.id.openTradesContainer)
    ViewGroup mOpenTradesContainer;

    @BindView(R.id.openTradesRecyclerView)
    RecyclerView mOpenTradesRecyclerView;

    @BindView(R.id.orderBookChart)
    LineChart mOrderBookChart;

    @BindView(R.id.orderbookContainer)
    ViewGroup mOrderbookContainer;

    @BindView(R.id.ordersContainer)
    ViewGroup mOrdersContainer;

    /**
     * Filled and wired in showOrdersFragment. setChartSelection also toggles its visibility, so
     * whichever of the two runs last decides whether it shows.
     */
    @BindView(R.id.orderStateSpinner)
    Spinner mOrderStateSpinner;

    @BindView(R.id.positionsContainer)
    ViewGroup mPositionsContainer;

    /**
     * Filled in showPositionsFragment, which hides it when there is one item or fewer.
     * setChartSelection also sets its visibility, and the later call wins.
     */
    @BindView(R.id.positionStateSpinner)
    Spinner mPositionStateSpinner;

    @BindView(R.id.saveCreateIndicatorViewButton)
    TextView mSaveCreateIndicatorViewButton;

    @BindView(R.id.showChooseIndicatorsViewButtonContainer)
    ViewGroup mShowChooseIndicatorsViewButtonContainer;

    @BindView(R.id.subIndicatorValue)
    TextView mSubIndicatorValue;

    @BindView(R.id.subIndicators2Chart)
    CombinedChart mSubIndicators2Chart;

    @BindView(R.id.subIndicators2ChartContainer)
    ViewGroup mSubIndicators2ChartContainer;

    @BindView(R.id.subIndicators2ValuesContainer)
    HorizontalScrollView mSubIndicators2ValuesContainer;

    @BindView(R.id.subIndicators2ValuesView)
    ViewGroup mSubIndicators2ValuesView;

    @BindView(R.id.subIndicatorsChart)
    CombinedChart mSubIndicatorsChart;

    @BindView(R.id.subIndicatorsChartContainer)
    ViewGroup mSubIndicatorsChartContainer;

    @BindView(R.id.updateIndicatorsView)
    View mUpdateIndicatorsView;

    @BindView(R.id.updateIndicatorsViewContainer)
    ViewGroup mUpdateIndicatorsViewContainer;

    private TimeChartRDNewPresenter presenter;
    /**
     * Last value seen by onHiddenChanged. It is passed as "isHidden" to the order and position
     * child fragments when they are created.
     */
    private boolean hidden;
    private Unbinder unbinder;
    /**
     * X-axis label format for intraday candles. The axis formatter in updateChartData picks
     * between this one and dateFormat using Candle.isIntraday.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm dd-MM");
    /**
     * Format for the date line of the detail panel in showChartDetailInfo, with the day before the
     * time.
     */
    private SimpleDateFormat detailDateFormat = new SimpleDateFormat("dd-MM HH:mm");
    /**
     * X-axis label format for candles that are not intraday.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");

    /**
     * Both market strings come from the fragment arguments and go unchanged to the presenter. They
     * stay empty when there are no arguments, and become null when the arguments lack the key.
     */
    private String tradingMarket = "";
    private String market = "";
    /**
     * Read by showChartType to decide whether the depth, orders and positions containers are
     * stretched to fill the screen below the chart.
     */
    private boolean isFullScreen = false;
    /**
     * Number of candles in the last full load of the main chart. The zoom callback in
     * setupIndicatorsChart uses it to recompute the shared x-axis maximum.
     */
    private int candleCount = 0;

    /**
     * One CombinedData is created in setupIndicatorsChart and reused for every later update, with
     * candle or line series and indicator series all written into it. It is null until setup runs.
     */
    private CombinedData indicatorsData;
    /**
     * Stored zoom of the main chart. It starts at 5 on X, and the setup zoom call applies it. The
     * zoom callback and the update methods refresh it so the next setup or reload can restore it.
     */
    private float indicatorsScaleX = 5.0F;
    private float indicatorsScaleY = 0.0F;
    /**
     * Host activity cast to AppCompatActivity. It supplies the support fragment manager for the
     * order and position panels, the layout inflater for popups and the package name for resource
     * id lookups.
     */
    private AppCompatActivity activity;

    /**
     * Data and stored zoom of the first indicator chart, managed like the main chart's fields.
     */
    private CombinedData subIndicatorsData;
    private float subIndicatorsScaleX = 5.0F;
    private float subIndicatorsScaleY = 0.0F;

    /**
     * Data and stored zoom of the second indicator chart, managed like the main chart's fields.
     */
    private CombinedData subIndicators2Data;
    private float subIndicators2ScaleX = 5.0F;
    private float subIndicators2ScaleY = 0.0F;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The activity is required at this point: FormatUtils is initialised with its base context
        // before the presenter, which may format values during initialize, is created.
        super.onActivityCreated(savedInstanceState);

        activity = (AppCompatActivity) getActivity();
        FormatUtils.init(activity.getBaseContext());

        String tradingMode;
        // Without arguments, the trading mode falls back to an empty string and both markets keep
        // their empty defaults.
        Bundle arguments = getArguments();
        if (arguments != null) {
            tradingMarket = arguments.getString("tradingMarket");
            market = arguments.getString("market");
            tradingMode = arguments.getString("selectedTradingMode");
        } else {
            tradingMode = "";
        }

        // The presenter is created here, after onCreateView has bound the views, so view callbacks
        // made during initialize find bound fields rather than nulls.
        presenter = new TimeChartRDNewPresenter(this, hostContext, activity, tradingMarket, market, tradingMode);
        presenter.initialize();

        // The fragment counts as visible once it is created; later changes arrive through
        // onHiddenChanged.
        hidden = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createRootView is given the layout for this screen, and ButterKnife then binds every
        // @BindView field and @OnClick method to that root.
        View rootView = createRootView(inflater, container, savedInstanceState, R.layout.fragment_time_chart_new_rd);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to include this fragment in options menu handling.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the presenter resume its work whenever the fragment resumes; onPause mirrors this.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is stored before the presenter is told, so child fragments created from that
        // callback see the current value.
        this.hidden = hidden;
        // Only a change to visible is passed on, through onVisible. Becoming hidden is only
        // recorded.
        if (!hidden) {
            if (presenter != null) {
                presenter.onVisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind sets the bound view fields back to null. Most view methods below
        // check those fields for null so that presenter calls that arrive after the view is
        // destroyed do nothing.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            // The presenter is destroyed together with the view, not in onDestroy, so a recreated
            // view also gets a new presenter from onActivityCreated.
            presenter.destroy();
        }
    }

    /**
     * Public entry point for the host to ask the presenter for a fresh chart load. It does nothing
     * before onActivityCreated.
     */
    public void reloadChart() {
        if (presenter != null) {
            presenter.reloadChart();
        }
    }

    @Override
    public void showChartLoading() {
        if (mChartLoadingView != null) {
            mChartLoadingView.setVisibility(View.VISIBLE);
            // The GIF is reloaded into the image each time the overlay is shown. Hiding it only
            // changes visibility and leaves the animation in place.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mChartLoadingImage);
        }
    }

    @Override
    public void hideChartLoading() {
        if (mChartLoadingView != null) {
            mChartLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void scrollToSubIndicatorsChart() {
        if (mMainSrollView != null) {
            // The rectangle is in the container's own coordinates and covers all of it.
            // requestRectangleOnScreen passes it up to the scrolling ancestor, and false asks for
            // a smooth scroll rather than an immediate jump.
            Rect rect = new Rect(0, 0, mSubIndicatorsChartContainer.getWidth(), mSubIndicatorsChartContainer.getHeight());
            mSubIndicatorsChartContainer.requestRectangleOnScreen(rect, false);
        }
    }

    @Override
    public void scrollToSubIndicators2Chart() {
        if (mMainSrollView != null) {
            // Same as scrollToSubIndicatorsChart, applied to the second indicator chart container.
            Rect rect = new Rect(0, 0, mSubIndicators2ChartContainer.getWidth(), mSubIndicators2ChartContainer.getHeight());
            mSubIndicators2ChartContainer.requestRectangleOnScreen(rect, false);
        }
    }

    @Override
    public void showChartType(String chartType, String frequency) {
        RelativeLayout.LayoutParams layoutParams;
        if (mChartContainer != null && chartType != null) {
            // Candle and line modes both show the same chart container. They differ only in which
            // button is selected; the series type is chosen later in updateChartData.
            if (chartType.equalsIgnoreCase("candle_stick")) {
                mChartContainer.setVisibility(View.VISIBLE);
                mChartCandleButton.setSelected(true);
                mChartLineButton.setSelected(false);
                mDepthContainer.setVisibility(View.GONE);
                mChartDepthButton.setSelected(false);
                mOrdersContainer.setVisibility(View.GONE);
                mChartOrdersButton.setSelected(false);
                mPositionsContainer.setVisibility(View.GONE);
                mChartPositionsButton.setSelected(false);
            } else if (chartType.equalsIgnoreCase("linear")) {
                mChartCandleButton.setSelected(false);
                mChartContainer.setVisibility(View.VISIBLE);
                mChartLineButton.setSelected(true);
                mDepthContainer.setVisibility(View.GONE);
                mChartDepthButton.setSelected(false);
                mOrdersContainer.setVisibility(View.GONE);
                mChartOrdersButton.setSelected(false);
                mPositionsContainer.setVisibility(View.GONE);
                mChartPositionsButton.setSelected(false);
            } else if (chartType.equalsIgnoreCase("depth")) {
                mChartContainer.setVisibility(View.GONE);
                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);
                mDepthContainer.setVisibility(View.VISIBLE);
                // Depth mode has two sub-views chosen by frequency. A frequency other than
                // "orderbook" or "open_trades" leaves both sub-containers as they were.
                if (frequency.equalsIgnoreCase("orderbook")) {
                    mOrderbookContainer.setVisibility(View.VISIBLE);
                    mOpenTradesContainer.setVisibility(View.GONE);
                    if (isFullScreen) {
                        // In full screen, the depth panel fills the height left below the chart.
                        // For example, a scroll view 1800 px high with the bottom view at 1200 and
                        // the chart container at 100 gives 1800 - 1300 = 500 px, unless
                        // dpToPx(100) is larger.
                        int scrollViewHeight = mMainSrollView.getHeight();
                        int top = mBottomView.getTop() + mEnhancedChartViewContainer.getTop();
                        layoutParams = (RelativeLayout.LayoutParams) mDepthContainer.getLayoutParams();
                        layoutParams.height = Math.max(FormatUtils.dpToPx(100), scrollViewHeight - top);
                        mDepthContainer.setLayoutParams(layoutParams);
                    }
                } else if (frequency.equalsIgnoreCase("open_trades")) {
                    mOrderbookContainer.setVisibility(View.GONE);
                    mOpenTradesContainer.setVisibility(View.VISIBLE);
                    if (isFullScreen) {
                        // Open trades get brand-new MATCH_PARENT params instead of an edited
                        // height. Any rules held by the old RelativeLayout params are dropped
                        // here.
                        mDepthContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
                mChartDepthButton.setSelected(true);
                mOrdersContainer.setVisibility(View.GONE);
                mChartOrdersButton.setSelected(false);
                mPositionsContainer.setVisibility(View.GONE);
                mChartPositionsButton.setSelected(false);
            } else if (chartType.equalsIgnoreCase("orders")) {
                mChartContainer.setVisibility(View.GONE);
                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);
                mDepthContainer.setVisibility(View.GONE);
                mChartDepthButton.setSelected(false);
                mOrdersContainer.setVisibility(View.VISIBLE);
                mChartOrdersButton.setSelected(true);
                mPositionsContainer.setVisibility(View.GONE);
                mChartPositionsButton.setSelected(false);
                if (isFullScreen) {
                    // Same height formula as the order book, but with a floor of dpToPx(300). If
                    // that were 900 px, a remaining height of 500 px would still give the panel
                    // 900 px.
                    int scrollViewHeight = mMainSrollView.getHeight();
                    int top = mBottomView.getTop() + mEnhancedChartViewContainer.getTop();
                    layoutParams = (RelativeLayout.LayoutParams) mOrdersContainer.getLayoutParams();
                    layoutParams.height = Math.max(FormatUtils.dpToPx(300), scrollViewHeight - top);
                    mOrdersContainer.setLayoutParams(layoutParams);
                }
            } else if (chartType.equalsIgnoreCase("positions")) {
                mChartContainer.setVisibility(View.GONE);
                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);
                mDepthContainer.setVisibility(View.GONE);
                mChartDepthButton.setSelected(false);
                mOrdersContainer.setVisibility(View.GONE);
                mChartOrdersButton.setSelected(false);
                mPositionsContainer.setVisibility(View.VISIBLE);
                mChartPositionsButton.setSelected(true);
                if (isFullScreen) {
                    // Positions use the same formula and 300 dp floor as the orders panel.
                    int scrollViewHeight = mMainSrollView.getHeight();
                    int top = mBottomView.getTop() + mEnhancedChartViewContainer.getTop();
                    layoutParams = (RelativeLayout.LayoutParams) mPositionsContainer.getLayoutParams();
                    layoutParams.height = Math.max(FormatUtils.dpToPx(300), scrollViewHeight - top);
                    mPositionsContainer.setLayoutParams(layoutParams);
                }
            }
        }
    }

    @Override
    public void showOrdersFragment(ArrayList<String> spinnerItems, int spinnerSelectedIndex, String ordersState, String tradingMarket, String market) {
        if (mChartOrdersRootLayout == null) {
            return;
        }
        if (mOrderStateSpinner != null) {
            // A new adapter and listener are installed on each call, so the spinner always shows
            // the latest list from the presenter.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(hostContext, R.layout.spinner_main_item_v2, spinnerItems);
            adapter.setDropDownViewResource(R.layout.spinner_v2_layout);
            mOrderStateSpinner.setAdapter(adapter);
            // The listener is attached before setSelection, so the initial selection can also
            // reach the presenter through onOrderStateSelected.
            mOrderStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.onOrderStateSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            mOrderStateSpinner.setSelection(spinnerSelectedIndex);

            // Tints the stock AppCompat popup background to the theme's primary background colour.
            // If the drawable or theme attribute fails to resolve, the exception is swallowed and
            // the spinner keeps its default popup look.
            try {
                Drawable popupBackground = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mOrderStateSpinner.setPopupBackgroundDrawable(popupBackground);
            } catch (Exception e) {
            }
        }

        Fragment ordersFragment = null;
        // Only three states produce a fragment: "open_orders", "closed_orders" and "positions",
        // matched without regard to case. Any other value, or null, leaves the current child in
        // place.
        if (ordersState != null) {
            if (ordersState.equalsIgnoreCase("open_orders")) {
                ordersFragment = new OpenOrdersRDFragment();
            } else if (ordersState.equalsIgnoreCase("closed_orders")) {
                ordersFragment = new ClosedOrdersRDFragment();
            } else if (ordersState.equalsIgnoreCase("positions")) {
                ordersFragment = new MarginPositionsRDFragment();
            }
        }

        if (ordersFragment != null) {
            // The child fragments receive the market pair, the current hidden state and flags that
            // mark them as a reduced chart-detail embed.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHidden", hidden);
            bundle.putBoolean("isReduced", true);
            bundle.putBoolean("isChartDetail", true);
            bundle.putString("tradingMarket", tradingMarket);
            bundle.putString("market", market);

            ordersFragment.setArguments(bundle);
            try {
                // The transaction runs on the activity's support fragment manager but targets a
                // container inside this fragment's layout. It is tagged with the class name. An
                // exception from commit, such as one raised after the state has been saved, is
                // swallowed and the old child stays.
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.chartOrdersRootLayout, ordersFragment, ordersFragment.getClass().getName());
                ft.commit();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showPositionsFragment(ArrayList<String> spinnerItems, int spinnerSelectedIndex, String ordersState, String tradingMarket, String market) {
        if (mChartPositionsRootLayout == null) {
            return;
        }
        if (mPositionStateSpinner != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(hostContext, R.layout.spinner_main_item_v2, spinnerItems);
            adapter.setDropDownViewResource(R.layout.spinner_v2_layout);
            mPositionStateSpinner.setAdapter(adapter);
            mPositionStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.onPositionStateSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            mPositionStateSpinner.setSelection(spinnerSelectedIndex);
            try {
                Drawable popupBackground = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mPositionStateSpinner.setPopupBackgroundDrawable(popupBackground);
            } catch (Exception e) {
            }

            // With a null list or a single item, such as only open positions, the spinner is
            // hidden. Two or more items show it.
            if (spinnerItems != null && spinnerItems.size() > 1) {
                mPositionStateSpinner.setVisibility(View.VISIBLE);
            } else {
                mPositionStateSpinner.setVisibility(View.GONE);
            }
        }

        Fragment positionsFragment = null;
        if (ordersState != null) {
            // Recognised states are "open_positions" and "closed_positions". Other values leave
            // the current positions child unchanged.
            if (ordersState.equalsIgnoreCase("open_positions")) {
                positionsFragment = new OpenPositionsRDFragment();
            } else if (ordersState.equalsIgnoreCase("closed_positions")) {
                positionsFragment = new ClosedPositionsRDFragment();
            }
        }

        if (positionsFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isHidden", hidden);
            bundle.putBoolean("isReduced", true);
            // Compared with the orders bundle, positions also get the two close-option flags, so
            // the child can offer its close actions inside this screen.
            bundle.putBoolean("hasInnerCloseOptions", true);
            bundle.putBoolean("showCloseOptions", true);
            bundle.putBoolean("isChartDetail", true);
            bundle.putString("tradingMarket", tradingMarket);
            bundle.putString("market", market);

            positionsFragment.setArguments(bundle);
            try {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.chartPositionsRootLayout, positionsFragment, positionsFragment.getClass().getName());
                ft.commit();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setupIndicatorsChart() {
        if (mIndicatorsChart != null) {
            mIndicatorsChart.setNoDataText("");
            mIndicatorsChart.getDescription().setEnabled(false);

            // Value labels are drawn only while five or fewer entries are visible.
            mIndicatorsChart.setMaxVisibleValueCount(5);
            mIndicatorsChart.setPinchZoom(true);
            // Applies the stored zoom, 5 on X by default, anchored at the origin, so a recreated
            // view opens at the last zoom level.
            mIndicatorsChart.zoom(indicatorsScaleX, indicatorsScaleY, 0f, 0f);
            mIndicatorsChart.setScaleEnabled(true);
            mIndicatorsChart.setScaleYEnabled(true);
            mIndicatorsChart.setScaleXEnabled(true);
            // Double-tap zoom is off, so a double tap cannot change the scale without going
            // through the shared zoom callback.
            mIndicatorsChart.setDoubleTapToZoomEnabled(false);
            mIndicatorsChart.setDrawGridBackground(false);

            XAxis xAxis = mIndicatorsChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setGridColor(Color.parseColor("#3E424B"));
            xAxis.setTextColor(Color.parseColor("#878d9b"));
            xAxis.setTextSize(9f);
            xAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            // Dashed grid lines use 5 px dashes with 15 px gaps and no phase. The same pattern is
            // used on the right y axis of all three charts.
            xAxis.enableGridDashedLine(5f, 15f, 0f);
            xAxis.setYOffset(2f);

            // Only the right y axis is drawn, with labels inside the plot area, so the plot can
            // use the full width with left and right offsets of zero.
            mIndicatorsChart.getAxisLeft().setEnabled(false);
            YAxis rightYaxis = mIndicatorsChart.getAxisRight();
            rightYaxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            rightYaxis.setGridColor(Color.parseColor("#3E424B"));
            rightYaxis.setTextColor(Color.parseColor("#878d9b"));
            rightYaxis.setTextSize(9f);
            // Four right-axis labels, not forced to exact positions. The indicator charts use two.
            rightYaxis.setLabelCount(4, false);
            rightYaxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            rightYaxis.enableGridDashedLine(5f, 15f, 0f);
            rightYaxis.setAxisLineColor(ResourceUtils.getColor(hostContext, R.color.full_transparent));
            rightYaxis.setEnabled(true);

            // Fixed offsets in pixels: 20 at the top, and 40 at the bottom to make room for the
            // x-axis date labels. The indicator charts use 0 at the bottom.
            mIndicatorsChart.setViewPortOffsets(0f, 20f, 0f, 40f);
            mIndicatorsChart.getAxisRight().setXOffset(5f);
            mIndicatorsChart.getLegend().setEnabled(false);
            // Sets a horizontal floor of 2, so the user can never zoom out to see the whole series
            // at scale 1.
            mIndicatorsChart.setScaleMinima(2f, 1f);
            // CombinedChartRenderer is given the chart's animator and viewport, a 9 sp text size
            // converted to pixels, and the context. The indicator charts pass 8 sp.
            mIndicatorsChart.setRenderer(new CombinedChartRenderer(mIndicatorsChart,
                    mIndicatorsChart.getAnimator(),
                    mIndicatorsChart.getViewPortHandler(),
                    FormatUtils.spToPx(hostContext, 9f),
                    hostContext));
            // ChartTouchListener2 tells the chart when to turn tap highlighting off or back on,
            // and the callback applies that to this chart.
            mIndicatorsChart.setOnTouchListener(new ChartTouchListener2(mIndicatorsChart, new ChartTouchListener2.TapHighlightCallback() {
                @Override
                public void onHighlightDisabled() {
                    mIndicatorsChart.setHighlightPerTapEnabled(false);
                }

                @Override
                public void onHighlightEnabled() {
                    mIndicatorsChart.setHighlightPerTapEnabled(true);
                }
            }));
            // The listener is given this chart first and then the two indicator charts. A selected
            // entry's x is cast to a candle index, so x = 42.0 makes the presenter receive 42. A
            // null entry is ignored.
            mIndicatorsChart.setOnChartValueSelectedListener(new ChartValueSelectedListener(new ChartValueSelectedListener.ChartSelectionCallback() {
                @Override
                public void onValueSelected(Entry e) {
                    if (e != null) {
                        int position = (int) e.getX();
                        if (presenter != null) {
                            presenter.onChartValueSelected(position);
                        }
                    }
                }

                @Override
                public void onNothingSelected() {
                    if (presenter != null) {
                        presenter.onChartValueUnselected();
                    }
                }
            }, mIndicatorsChart, mSubIndicatorsChart, mSubIndicators2Chart));

            // The scale callback and single taps are left empty. The gesture listener gets this
            // chart and the two indicator charts so they follow it. The zoom callback is what
            // keeps the shared state current.
            ChartGestureListener gestureListener = new ChartGestureListener(new ChartGestureListener.ChartScaleCallback() {
                @Override
                public void onScale(float startPrice, boolean touchedUp) {
                }
            }, mIndicatorsChart, mSubIndicatorsChart, mSubIndicators2Chart) {
                @Override
                public void onSingleTap(MotionEvent me) {
                }
            };
            // Keeps the x range and the stored zoom of all three charts in step with the main chart
            gestureListener.setZoomCallback(new ChartGestureListener.ChartZoomCallback() {
                @Override
                public void onZoom(float scaleX, float scaleY) {
                    ViewPortHandler viewPortHandler = mIndicatorsChart.getViewPortHandler();
                    if (viewPortHandler != null) {
                        // Removes the minimum visible range that the full load set, so the
                        // library's minimum no longer holds back the new zoom level on any of the
                        // three charts.
                        mIndicatorsChart.setVisibleXRangeMinimum(0f);
                        mSubIndicatorsChart.setVisibleXRangeMinimum(0f);
                        mSubIndicators2Chart.setVisibleXRangeMinimum(0f);

                        // The new x-axis maximum depends on the main chart's current scale and on
                        // candleCount from the last full load, and is applied to all three charts
                        // so their x ranges match.
                        int maxX = ChartDataUtils.getAxisMaximum(viewPortHandler.getScaleX(), candleCount);
                        mIndicatorsChart.getXAxis().setAxisMaximum((float) maxX);
                        mSubIndicatorsChart.getXAxis().setAxisMaximum((float) maxX);
                        mSubIndicators2Chart.getXAxis().setAxisMaximum((float) maxX);

                        // Stores all three scales so the next setup or reload restores this zoom
                        // instead of the default.
                        indicatorsScaleX = mIndicatorsChart.getScaleX();
                        indicatorsScaleY = mIndicatorsChart.getScaleY();
                        subIndicatorsScaleX = mSubIndicatorsChart.getScaleX();
                        subIndicatorsScaleY = mSubIndicatorsChart.getScaleY();
                        subIndicators2ScaleX = mSubIndicators2Chart.getScaleX();
                        subIndicators2ScaleY = mSubIndicators2Chart.getScaleY();
                    }
                }
            });
            mIndicatorsChart.setOnChartGestureListener(gestureListener);

            // A fresh, empty container. The update methods fill it later.
            indicatorsData = new CombinedData();
        }
    }

    @Override
    public void setupSubIndicatorsChart() {
        if (mSubIndicatorsChart != null) {
            mSubIndicatorsChart.setNoDataText("");
            mSubIndicatorsChart.getDescription().setEnabled(false);

            mSubIndicatorsChart.setMaxVisibleValueCount(5);
            mSubIndicatorsChart.setPinchZoom(false);
            mSubIndicatorsChart.zoom(subIndicatorsScaleX, subIndicatorsScaleY, 0f, 0f);
            mSubIndicatorsChart.setDoubleTapToZoomEnabled(false);
            mSubIndicatorsChart.setDrawGridBackground(false);
            mSubIndicatorsChart.setDragEnabled(false);

            XAxis xAxis = mSubIndicatorsChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // The x-axis text here follows the theme's primary text colour, while the main chart
            // uses a fixed colour.
            xAxis.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
            xAxis.setTextSize(9f);
            xAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));

            mSubIndicatorsChart.getAxisLeft().setEnabled(false);
            YAxis rightYaxis = mSubIndicatorsChart.getAxisRight();
            rightYaxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            rightYaxis.setGridColor(Color.parseColor("#3E424B"));
            rightYaxis.setTextColor(Color.parseColor("#878d9b"));
            rightYaxis.setTextSize(9f);
            rightYaxis.setLabelCount(2, false);
            rightYaxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            rightYaxis.enableGridDashedLine(5f, 15f, 0f);
            rightYaxis.setAxisLineColor(ResourceUtils.getColor(hostContext, R.color.full_transparent));
            rightYaxis.setEnabled(true);

            mSubIndicatorsChart.setViewPortOffsets(0f, 20f, 0f, 0f);
            mSubIndicatorsChart.getAxisRight().setXOffset(5f);
            mSubIndicatorsChart.getLegend().setEnabled(false);
            mSubIndicatorsChart.setScaleMinima(2f, 1f);
            mSubIndicatorsChart.setRenderer(new CombinedChartRenderer(mSubIndicatorsChart,
                    mSubIndicatorsChart.getAnimator(),
                    mSubIndicatorsChart.getViewPortHandler(),
                    FormatUtils.spToPx(hostContext, 8f),
                    hostContext));
            mSubIndicatorsChart.setOnTouchListener(new ChartTouchListener2(mSubIndicatorsChart, new ChartTouchListener2.TapHighlightCallback() {

                @Override
                public void onHighlightDisabled() {
                    mSubIndicatorsChart.setHighlightPerTapEnabled(false);
                }

                @Override
                public void onHighlightEnabled() {
                    mSubIndicatorsChart.setHighlightPerTapEnabled(true);
                }
            }));
            // The listener is given this chart first and the other two after it, so a selection
            // made here is reflected in the main chart and the second indicator chart. The index
            // goes to the same presenter callback as on the main chart.
            mSubIndicatorsChart.setOnChartValueSelectedListener(new ChartValueSelectedListener(new ChartValueSelectedListener.ChartSelectionCallback() {
                @Override
                public void onValueSelected(Entry e) {
                    if (e != null) {
                        int position = (int) e.getX();
                        if (presenter != null) {
                            presenter.onChartValueSelected(position);
                        }
                    }
                }

                @Override
                public void onNothingSelected() {
                    if (presenter != null) {
                        presenter.onChartValueUnselected();
                    }
                }
            }, mSubIndicatorsChart, mIndicatorsChart, mSubIndicators2Chart));

            // This chart's gesture listener is given the other two charts, but it has no zoom
            // callback. Only gestures that start on the main chart update the stored scales and
            // the shared axis maximum.
            ChartGestureListener gestureListener = new ChartGestureListener(new ChartGestureListener.ChartScaleCallback() {
                @Override
                public void onScale(float startPrice, boolean touchedUp) {
                }
            }, mSubIndicatorsChart, mIndicatorsChart, mSubIndicators2Chart) {
                @Override
                public void onSingleTap(MotionEvent me) {
                }
            };
            mSubIndicatorsChart.setOnChartGestureListener(gestureListener);

            subIndicatorsData = new CombinedData();
        }
    }

    @Override
    public void setupSubIndicators2Chart() {
        if (mSubIndicators2Chart != null) {
            mSubIndicators2Chart.setNoDataText("");
            mSubIndicators2Chart.getDescription().setEnabled(false);

            mSubIndicators2Chart.setMaxVisibleValueCount(5);
            mSubIndicators2Chart.setPinchZoom(false);
            mSubIndicators2Chart.zoom(subIndicators2ScaleX, subIndicators2ScaleY, 0f, 0f);
            mSubIndicators2Chart.setDoubleTapToZoomEnabled(false);
            mSubIndicators2Chart.setDrawGridBackground(false);
            mSubIndicators2Chart.setDragEnabled(false);

            XAxis xAxis = mSubIndicators2Chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
            xAxis.setTextSize(9f);
            xAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));

            mSubIndicators2Chart.getAxisLeft().setEnabled(false);
            YAxis rightYaxis = mSubIndicators2Chart.getAxisRight();
            rightYaxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            rightYaxis.setGridColor(Color.parseColor("#3E424B"));
            rightYaxis.setTextColor(Color.parseColor("#878d9b"));
            rightYaxis.setTextSize(9f);
            rightYaxis.setLabelCount(2, false);
            rightYaxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            rightYaxis.enableGridDashedLine(5f, 15f, 0f);
            rightYaxis.setAxisLineColor(ResourceUtils.getColor(hostContext, R.color.full_transparent));
            rightYaxis.setEnabled(true);

            mSubIndicators2Chart.setViewPortOffsets(0f, 20f, 0f, 0f);
            mSubIndicators2Chart.getAxisRight().setXOffset(5f);
            mSubIndicators2Chart.getLegend().setEnabled(false);
            mSubIndicators2Chart.setScaleMinima(2f, 1f);
            mSubIndicators2Chart.setRenderer(new CombinedChartRenderer(mSubIndicators2Chart,
                    mSubIndicators2Chart.getAnimator(),
                    mSubIndicators2Chart.getViewPortHandler(),
                    FormatUtils.spToPx(hostContext, 8f),
                    hostContext));
            mSubIndicators2Chart.setOnTouchListener(new ChartTouchListener2(mSubIndicators2Chart, new ChartTouchListener2.TapHighlightCallback() {

                @Override
                public void onHighlightDisabled() {
                    mSubIndicators2Chart.setHighlightPerTapEnabled(false);
                }

                @Override
                public void onHighlightEnabled() {
                    mSubIndicators2Chart.setHighlightPerTapEnabled(true);
                }
            }));
            // Selection here is passed on to the main chart and the first indicator chart, and
            // reaches the presenter as a candle index.
            mSubIndicators2Chart.setOnChartValueSelectedListener(new ChartValueSelectedListener(new ChartValueSelectedListener.ChartSelectionCallback() {

                @Override
                public void onValueSelected(Entry e) {
                    if (e != null) {
                        int position = (int) e.getX();
                        if (presenter != null) {
                            presenter.onChartValueSelected(position);
                        }
                    }
                }

                @Override
                public void onNothingSelected() {
                    if (presenter != null) {
                        presenter.onChartValueUnselected();
                    }
                }
            }, mSubIndicators2Chart, mIndicatorsChart, mSubIndicatorsChart));

            ChartGestureListener gestureListener = new ChartGestureListener(new ChartGestureListener.ChartScaleCallback() {
                @Override
                public void onScale(float startPrice, boolean touchedUp) {
                }
            }, mSubIndicators2Chart, mIndicatorsChart, mSubIndicatorsChart) {
                @Override
                public void onSingleTap(MotionEvent me) {
                }
            };
            mSubIndicators2Chart.setOnChartGestureListener(gestureListener);

            subIndicators2Data = new CombinedData();
        }
    }

    @Override
    public void updateChartData(final ArrayList<Candle> listOfCandles, String chartType, boolean clearIndicators) {
        if (mIndicatorsChart != null) {
            // The close of the last candle becomes the chart's last price. An empty or null list
            // gives 0.0.
            double currentPrice = listOfCandles != null && !listOfCandles.isEmpty()
                    ? listOfCandles.get(listOfCandles.size() - 1).getClose()
                    : 0.0;
            mIndicatorsChart.setLastPrice(currentPrice);

            if (clearIndicators) {
                // With clearIndicators set, ChartDataUtils is called with a true flag: a line
                // series for "linear" and candles for any other type, including null.
                if (chartType != null && chartType.equalsIgnoreCase("linear")) {
                    ChartDataUtils.setLineData(hostContext, indicatorsData, listOfCandles, true);
                } else {
                    ChartDataUtils.setCandleData(hostContext, indicatorsData, listOfCandles, true);
                }
                mIndicatorsChart.setData(indicatorsData);

                // The chart's current scale is compared with the stored one. If they differ, zoom
                // is called with the current values and those become the stored scale.
                float scaleX = mIndicatorsChart.getScaleX();
                float scaleY = mIndicatorsChart.getScaleY();
                if (scaleX != indicatorsScaleX || scaleY != indicatorsScaleY) {
                    mIndicatorsChart.zoom(scaleX, scaleY, 0f, 0f);
                    indicatorsScaleX = scaleX;
                    indicatorsScaleY = scaleY;
                }

                // notifyDataSetChanged makes the chart recompute its bounds from the rebuilt data
                // before it redraws.
                mIndicatorsChart.notifyDataSetChanged();
                mIndicatorsChart.invalidate();
            } else {
                // resetTracking ends any ongoing touch tracking before the chart is rebuilt.
                mIndicatorsChart.resetTracking();

                // Drawing order is candles, then lines, then scatter points, so indicator lines
                // and markers are drawn over the price candles.
                mIndicatorsChart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});

                float scaleX = mIndicatorsChart.getScaleX();
                float scaleY = mIndicatorsChart.getScaleY();
                if (scaleX != indicatorsScaleX || scaleY != indicatorsScaleY) {
                    mIndicatorsChart.zoom(scaleX, scaleY, 0f, 0f);
                    indicatorsScaleX = scaleX;
                    indicatorsScaleY = scaleY;
                }

                if (listOfCandles != null && !listOfCandles.isEmpty()) {
                    XAxis xAxis = mIndicatorsChart.getXAxis();
                    // The formatter keeps a reference to this candle list. Labels keep coming from
                    // it until the next full load installs a new formatter.
                    xAxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Axis values are cast to list indexes. A value at or past the list
                            // size, and a candle whose date is missing or cannot be read, both
                            // produce an empty label.
                            if (listOfCandles.size() > value) {
                                Candle candle = listOfCandles.get((int) value);
                                if (candle != null) {
                                    Date date = null;
                                    try {
                                        date = candle.getDate();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (date == null) return "";

                                    return candle.isIntraday() ? dateTimeFormat.format(date) : dateFormat.format(date);
                                }
                            }
                            return "";
                        }
                    });
                    xAxis.setGranularity(1f);
                    xAxis.setAxisMinimum(0f);
                    // Adds seven empty slots to the right of the last candle. For 200 candles the
                    // axis runs from 0 to 207.
                    xAxis.setAxisMaximum(listOfCandles.size() + 7);

                    candleCount = listOfCandles.size();

                    YAxis rightYaxis = mIndicatorsChart.getAxisRight();
                    rightYaxis.setValueFormatter(new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            return FormatUtils.formatAxisValue(value);
                        }
                    });

                    // At least 60 candles stay visible. Auto scaling refits the y range to
                    // whatever candles are on screen while scrolling.
                    mIndicatorsChart.setVisibleXRangeMinimum(60f);
                    mIndicatorsChart.setAutoScaleMinMaxEnabled(true);
                    // Old values are cleared before the new price series is written with a false
                    // flag. The data object itself is kept, so listeners and renderers stay bound
                    // to it.
                    indicatorsData.clearValues();
                    if (chartType != null && chartType.equalsIgnoreCase("linear")) {
                        ChartDataUtils.setLineData(hostContext, indicatorsData, listOfCandles, false);
                    } else {
                        ChartDataUtils.setCandleData(hostContext, indicatorsData, listOfCandles, false);
                    }
                    mIndicatorsChart.setData(indicatorsData);

                    // Centres the view on x equal to the candle count, one past the last index,
                    // with a 60-candle span. The newest candles therefore sit in view with the
                    // empty slots beside them.
                    mIndicatorsChart.centerViewTo(listOfCandles.size(), 60f, YAxis.AxisDependency.LEFT);
                } else {
                    // An empty or null list in the full-load path clears the chart completely.
                    clearIndicatorsChart();
                }
            }
        }
    }

    /**
     * Removes every entry and detaches the data. indicatorsData itself is kept, so later updates
     * can refill it.
     */
    public void clearIndicatorsChart() {
        if (mIndicatorsChart != null) {
            mIndicatorsChart.invalidate();
            // clearValues is called only when data is attached, and clear then drops the attached
            // data.
            if (mIndicatorsChart.getData() != null) {
                mIndicatorsChart.clearValues();
            }
            mIndicatorsChart.clear();
            mIndicatorsChart.setData(null);
        }
    }

    @Override
    public void setTradeOrders(ArrayList<ChartTradeOrder> orders) {
        if (mIndicatorsChart != null) {
            // Trade order markers are replaced as a whole on each call. A null list just removes
            // all of them.
            mIndicatorsChart.clearTradeOrders();

            if (orders != null) {
                for (ChartTradeOrder order : orders) {
                    mIndicatorsChart.addTradeOrder(order);
                }
            }

            mIndicatorsChart.invalidate();
        }
    }

    @Override
    public void setPriceAlerts(ArrayList<QuoteBar> priceAlerts) {
        if (mIndicatorsChart != null) {
            // Works like setTradeOrders: existing price alerts are removed, the new list is added,
            // and null leaves none.
            mIndicatorsChart.clearPriceAlerts();

            if (priceAlerts != null) {
                for (QuoteBar priceAlert : priceAlerts) {
                    mIndicatorsChart.addPriceAlert(priceAlert);
                }
            }

            mIndicatorsChart.invalidate();
        }
    }

    @Override
    public void updateMainIndicatorValues(ArrayList<ChartIndicatorData> chartIndicators, int selectedIndex) {
        if (mMainIndicatorsValuesContainer != null) {
            ArrayList<Pair<String, String>> values = new ArrayList<>();
            if (chartIndicators != null && !chartIndicators.isEmpty()) {
                // Old views are removed only when there are indicators. With no indicators, the
                // strip is cleared by clearMainIndicatorValues further down.
                mMainIndicatorsValuesView.removeAllViews();
                for (ChartIndicatorData indicator : chartIndicators) {
                    ArrayList<Pair<String, String>> indicatorValues = indicator.getValuesAt(selectedIndex);
                    if (indicatorValues != null) {
                        values.addAll(indicatorValues);
                    }
                }

                for (Pair<String, String> pair : values) {
                    View indicatorValueLayout = getLayoutInflater().inflate(R.layout.indicator_value_layout, null, false);
                    TextView indicatorValueTextView = (TextView) indicatorValueLayout.findViewById(R.id.indicatorValue);
                    indicatorValueTextView.setText(pair.first);
                    String color = pair.second;
                    // A pair with a null or empty colour gets the theme's secondary text colour.
                    // Otherwise the string goes to Color.parseColor.
                    if (color != null && !color.isEmpty()) {
                        indicatorValueTextView.setTextColor(Color.parseColor(color));
                    } else {
                        indicatorValueTextView.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textSecondaryColor));
                    }
                    mMainIndicatorsValuesView.addView(indicatorValueLayout);
                }
            }

            // The strip is shown only when at least one value exists. Indicators that all return
            // null values leave it cleared and hidden.
            if (!values.isEmpty()) {
                mMainIndicatorsValuesContainer.setVisibility(View.VISIBLE);
            } else {
                clearMainIndicatorValues();
            }
        }
    }

    @Override
    public void clearMainIndicatorValues() {
        if (mMainIndicatorsValuesContainer != null) {
            mMainIndicatorsValuesView.removeAllViews();
            mMainIndicatorsValuesContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSubIndicatorValue(String value) {
        if (mSubIndicatorValue != null) {
            mSubIndicatorValue.setText(value);
        }
    }

    /**
     * Drops the first indicator chart's data, so the next update without clearIndicators takes the
     * first-load branch and sets the axis again.
     */
    public void clearSubIndicatorsChart() {
        if (mSubIndicatorsChart != null) {
            mSubIndicatorsChart.invalidate();
            mSubIndicatorsChart.clear();
            mSubIndicatorsChart.setData(null);
        }
    }

    @Override
    public void updateSubIndicatorsChart(ArrayList<Candle> listOfCandles, boolean clearIndicators) {
        if (mSubIndicatorsChart != null) {
            boolean centerView = true;
            if (clearIndicators) {
                // With clearIndicators set, the data is rebuilt in place with a true flag and the
                // scroll position is not changed.
                ChartDataUtils.setSubIndicatorsData(hostContext, subIndicatorsData, listOfCandles, true);
                mSubIndicatorsChart.setData(subIndicatorsData);
                float scaleX = mSubIndicatorsChart.getScaleX();
                float scaleY = mSubIndicatorsChart.getScaleY();
                if (scaleX != subIndicatorsScaleX || scaleY != subIndicatorsScaleY) {
                    mSubIndicatorsChart.zoom(scaleX, scaleY, 0f, 0f);
                    subIndicatorsScaleX = scaleX;
                    subIndicatorsScaleY = scaleY;
                }

                mSubIndicatorsChart.notifyDataSetChanged();
                mSubIndicatorsChart.invalidate();
            } else {
                mSubIndicatorsChart.resetTracking();
                float scaleX = mSubIndicatorsChart.getScaleX();
                float scaleY = mSubIndicatorsChart.getScaleY();
                if (scaleX != subIndicatorsScaleX || scaleY != subIndicatorsScaleY) {
                    mSubIndicatorsChart.zoom(scaleX, scaleY, 0f, 0f);
                    subIndicatorsScaleX = scaleX;
                    subIndicatorsScaleY = scaleY;
                }

                if (listOfCandles != null && !listOfCandles.isEmpty()) {
                    // No bar data means this is the first load, so the x range gets the same
                    // seven-slot margin and 60-candle minimum as the main chart. Once bar data
                    // exists, the current position is kept.
                    if (mSubIndicatorsChart.getBarData() == null) {
                        XAxis xAxis = mSubIndicatorsChart.getXAxis();
                        xAxis.setGranularity(1f);
                        xAxis.setAxisMinimum(0f);
                        xAxis.setAxisMaximum(listOfCandles.size() + 7);

                        mSubIndicatorsChart.setVisibleXRangeMinimum(60f);
                        mSubIndicatorsChart.setAutoScaleMinMaxEnabled(true);
                    } else {
                        centerView = false;
                    }
                    subIndicatorsData.clearValues();
                    ChartDataUtils.setSubIndicatorsData(hostContext, subIndicatorsData, listOfCandles, false);
                    mSubIndicatorsChart.setData(subIndicatorsData);

                    // Only a first load centres on the newest candle. Later loads redraw without
                    // moving the view.
                    if (centerView) {
                        mSubIndicatorsChart.centerViewTo(listOfCandles.size(), 60f, YAxis.AxisDependency.LEFT);
                        mSubIndicatorsChart.invalidate();
                    } else {
                        mSubIndicatorsChart.invalidate();
                    }
                } else {
                    clearSubIndicatorsChart();
                }
            }
        }
    }

    @Override
    public void updateIndicatorsData(ArrayList<ChartIndicatorData> chartIndicators, String textViewFrequency) {
        if (mIndicatorsChart != null) {
            ChartDataUtils.setIndicatorsData(hostContext, indicatorsData, textViewFrequency, chartIndicators, false);
            mIndicatorsChart.setData(indicatorsData);
            mIndicatorsChart.notifyDataSetChanged();
            mIndicatorsChart.invalidate();
        }
    }

    @Override
    public void updateIndicatorsChart(ArrayList<ChartIndicatorData> chartIndicators, String textViewFrequency, boolean clearIndicators) {
        if (mIndicatorsChart != null) {
            ChartDataUtils.setIndicatorsData(hostContext, indicatorsData, textViewFrequency, chartIndicators, clearIndicators);
            mIndicatorsChart.setData(indicatorsData);
            mIndicatorsChart.notifyDataSetChanged();
            mIndicatorsChart.invalidate();
        }
    }

    @Override
    public void updateSubIndicators2Chart(ArrayList<Candle> listOfCandles, ArrayList<ChartIndicatorData> chartIndicators, boolean clearIndicators) {
        if (mSubIndicators2Chart != null) {
            boolean centerView = true;
            if (clearIndicators) {
                // The frequency is an empty string in both calls to setIndicatorsData for this
                // chart.
                ChartDataUtils.setIndicatorsData(hostContext, subIndicators2Data, "", chartIndicators, true);
                mSubIndicators2Chart.setData(subIndicators2Data);
                float scaleX = mSubIndicators2Chart.getScaleX();
                float scaleY = mSubIndicators2Chart.getScaleY();
                if (scaleX != subIndicators2ScaleX || scaleY != subIndicators2ScaleY) {
                    mSubIndicators2Chart.zoom(scaleX, scaleY, 0f, 0f);
                    subIndicators2ScaleX = scaleX;
                    subIndicators2ScaleY = scaleY;
                }

                mSubIndicators2Chart.notifyDataSetChanged();
                mSubIndicators2Chart.invalidate();
            } else {
                mSubIndicators2Chart.resetTracking();

                float scaleX = mSubIndicators2Chart.getScaleX();
                float scaleY = mSubIndicators2Chart.getScaleY();
                if (scaleX != subIndicators2ScaleX || scaleY != subIndicators2ScaleY) {
                    mSubIndicators2Chart.zoom(scaleX, scaleY, 0f, 0f);
                    subIndicators2ScaleX = scaleX;
                    subIndicators2ScaleY = scaleY;
                }

                // Bars are drawn after candles and before lines and scatter points, so
                // histogram-style indicators sit beneath their line overlays.
                mSubIndicators2Chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});

                if (listOfCandles != null && !listOfCandles.isEmpty()) {
                    // Here the first load is detected by missing line data in subIndicators2Data,
                    // and not by the chart's bar data as in the first indicator chart.
                    if (subIndicators2Data.getLineData() == null) {
                        XAxis xAxis = mSubIndicators2Chart.getXAxis();
                        xAxis.setGranularity(1f);
                        xAxis.setAxisMinimum(0f);
                        xAxis.setAxisMaximum(listOfCandles.size() + 7);

                        mSubIndicators2Chart.setVisibleXRangeMinimum(60f);
                        mSubIndicators2Chart.setAutoScaleMinMaxEnabled(true);
                    } else {
                        centerView = false;
                    }

                    // The series are written with a false clear flag, without a clearValues call
                    // beforehand as in the other two charts.
                    ChartDataUtils.setIndicatorsData(hostContext, subIndicators2Data, "", chartIndicators, false);

                    mSubIndicators2Chart.setData(subIndicators2Data);
                    if (centerView) {
                        mSubIndicators2Chart.centerViewTo(listOfCandles.size(), 60f, YAxis.AxisDependency.LEFT);
                        mSubIndicators2Chart.invalidate();
                    } else {
                        mSubIndicators2Chart.invalidate();
                    }
                } else {
                    clearSubIndicators2Chart();
                }
            }
        }
    }

    /**
     * Detaches the second indicator chart's data while keeping subIndicators2Data for later
     * refills.
     */
    public void clearSubIndicators2Chart() {
        if (mSubIndicators2Chart != null) {
            mSubIndicators2Chart.invalidate();
            mSubIndicators2Chart.clear();
            mSubIndicators2Chart.setData(null);
        }
    }

    @Override
    public void updateSubIndicators2Values(ArrayList<ChartIndicatorData> chartIndicators, int selectedIndex) {
        if (mSubIndicators2ValuesContainer != null) {
            ArrayList<Pair<String, String>> values = new ArrayList<>();
            if (chartIndicators != null && !chartIndicators.isEmpty()) {
                mSubIndicators2ValuesView.removeAllViews();
                for (ChartIndicatorData indicator : chartIndicators) {
                    ArrayList<Pair<String, String>> indicatorValues = indicator.getValuesAt(selectedIndex);
                    if (indicatorValues != null) {
                        values.addAll(indicatorValues);
                    }
                }

                for (Pair<String, String> pair : values) {
                    View indicatorValueLayout = getLayoutInflater().inflate(R.layout.indicator_value_layout, null, false);
                    TextView indicatorValueTextView = (TextView) indicatorValueLayout.findViewById(R.id.indicatorValue);
                    indicatorValueTextView.setText(pair.first);
                    String color = pair.second;
                    if (color != null && !color.isEmpty()) {
                        indicatorValueTextView.setTextColor(Color.parseColor(color));
                    } else {
                        indicatorValueTextView.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textSecondaryColor));
                    }
                    mSubIndicators2ValuesView.addView(indicatorValueLayout);
                }
            }

            if (!values.isEmpty()) {
                mSubIndicators2ValuesContainer.setVisibility(View.VISIBLE);
            } else {
                clearSubIndicators2Values();
            }
        }
    }

    /**
     * Empties the second indicator chart's value strip and hides it. It is also reached when no
     * values were produced.
     */
    public void clearSubIndicators2Values() {
        if (mSubIndicators2ValuesContainer != null) {
            mSubIndicators2ValuesView.removeAllViews();
            mSubIndicators2ValuesContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpdateIndicatorsView() {
        if (mUpdateIndicatorsView != null) {
            mUpdateIndicatorsView.setVisibility(View.VISIBLE);
        }

        if (mUpdateIndicatorsViewContainer != null) {
            mUpdateIndicatorsViewContainer.removeAllViews();
            // The layout is inflated without a parent and added to the container at the end, after
            // its views are set up.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View updateIndicatorsView = inflater.inflate(R.layout.update_indicators_layout, null);
            View.OnClickListener onItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onUpdateIndicatorClicked((String) v.getTag());
                    }
                }
            };

            // The views are found by resource name, indicator1_1, indicator1_2 and so on, in the
            // order of IndicatorNames.mainIndicators. A name whose id is missing from the layout
            // is skipped, but the index still advances.
            int indicatorsIndex = 1;
            for (String indicatorsName : IndicatorNames.mainIndicators) {
                TextView indicatorTextView = (TextView) updateIndicatorsView.findViewById(getResources().getIdentifier("indicator1_" + indicatorsIndex, "id", activity.getPackageName()));
                if (indicatorTextView != null) {
                    indicatorTextView.setVisibility(View.VISIBLE);
                    indicatorTextView.setTag(indicatorsName);
                    indicatorTextView.setText(indicatorsName);
                    indicatorTextView.setOnClickListener(onItemClickListener);
                }
                indicatorsIndex++;
            }

            // The group for the first indicator chart is hidden in this panel. Only main
            // indicators and the second indicator chart's names can be edited.
            ViewGroup sub1IndicatorsContainer = (ViewGroup) updateIndicatorsView.findViewById(R.id.sub1IndicatorsContainer);
            sub1IndicatorsContainer.setVisibility(View.GONE);

            // The second indicator chart's names use ids indicator3_N, starting again at 1.
            indicatorsIndex = 1;
            for (String indicatorsName : IndicatorNames.subIndicators2) {
                TextView indicatorTextView = (TextView) updateIndicatorsView.findViewById(getResources().getIdentifier("indicator3_" + indicatorsIndex, "id", activity.getPackageName()));
                if (indicatorTextView != null) {
                    indicatorTextView.setVisibility(View.VISIBLE);
                    indicatorTextView.setTag(indicatorsName);
                    indicatorTextView.setText(indicatorsName);
                    indicatorTextView.setOnClickListener(onItemClickListener);
                }
                indicatorsIndex++;
            }

            mUpdateIndicatorsViewContainer.addView(updateIndicatorsView);
        }
    }

    @Override
    public void hideUpdateIndicatorsView() {
        if (mUpdateIndicatorsView != null) {
            mUpdateIndicatorsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCreateIndicatorView(String indicatorName, ArrayList<ChartIndicatorData> chartIndicatorsList) {
        if (mCreateIndicatorView != null) {
            mCreateIndicatorView.setVisibility(View.VISIBLE);

            // With a null name, the panel is shown but its title, inputs and save action stay as
            // the previous call left them.
            if (indicatorName != null) {
                mCreateIndicatorTitle.setText(indicatorName);
                final ArrayList chartIndicatorDataArrayList = ChartDataUtils.createIndicatorParamsViews(activity, indicatorName, chartIndicatorsList, mCreateIndicatorContainer, activity);
                // Each call replaces the save listener, so saving always sends the list built by
                // the latest call.
                mSaveCreateIndicatorViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.onSaveCreateIndicatorClicked(chartIndicatorDataArrayList);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void hideCreateIndicatorView() {
        if (mCreateIndicatorView != null) {
            mCreateIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTimePicker(int selectedIndex) {
        final PopupWindow popupContent = new PopupWindow(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_content_container, null);
        ViewGroup layoutAdd = (ViewGroup) view.findViewById(R.id.container);

        popupContent.setContentView(view);
        popupContent.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupContent.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupContent.setOutsideTouchable(true);
        popupContent.setFocusable(true);

        int position = 0;
        for (String time : ExchangeNames.intervals) {
            View timeLayout = getLayoutInflater().inflate(R.layout.time_picker_item_layout, null, false);
            View timeLayoutView = timeLayout.findViewById(R.id.pickerView);
            TextView textView = (TextView) timeLayout.findViewById(R.id.textPicker);
            textView.setText(time);
            // Each click listener captures its own copy of the loop position, so tapping the third
            // row reports 2.
            final int clickedPosition = position;
            timeLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.onTimeIntervalSelected(clickedPosition);
                    }
                    popupContent.dismiss();
                }
            });
            timeLayout.setTag(time);
            if (position == selectedIndex) {
                timeLayoutView.setSelected(true);
            } else {
                timeLayoutView.setSelected(false);
            }

            layoutAdd.addView(timeLayout);
            position++;
        }

        // Giving the popup a background is what lets outside touches close it on older platform
        // versions, together with setOutsideTouchable.
        popupContent.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= 19) {
            // On SDK 19 and later the popup is shifted left by three widths of the interval button
            // container, so a 40 px wide container gives an x offset of -120. It is moved up by
            // the container's height plus the value getHeight returns.
            popupContent.showAsDropDown(
                    mChartIntervalButtonContainer,
                    -(mChartIntervalButtonContainer.getWidth() * 3),
                    -mChartIntervalButtonContainer.getHeight() + popupContent.getHeight());
        } else {
            popupContent.showAsDropDown(mChartIntervalButtonContainer);
        }
    }

    @Override
    public void showChooseIndicatorsPopup(String frequency1, String frequency2, String frequency3) {
        final PopupWindow popupContent = new PopupWindow(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.popup_content_choose_indicators, null);

        ImageView closeChooseIndicatorsButton = (ImageView) view.findViewById(R.id.closeChooseIndicatorsButton);
        closeChooseIndicatorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupContent.dismiss();
            }
        });

        TextView showUpdateIndicatorsViewButton = (TextView) view.findViewById(R.id.showUpdateIndicatorsViewButton);
        // Asks the presenter to open the settings panel and closes this popup; the panel itself is
        // built in showUpdateIndicatorsView.
        showUpdateIndicatorsViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onShowUpdateIndicatorsClicked();
                }

                popupContent.dismiss();
            }
        });

        // Each group works like radio buttons that can be cleared. A tap on an unselected name
        // clears the group, selects it and reports its tag. A tap on the selected name clears the
        // group and reports an empty string.
        View.OnClickListener indicator1OnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    boolean updateStatus = !v.isSelected();
                    // Every id in the group is cleared before the tapped view gets its new state.
                    // The new state was computed before the loop, while the tapped view still had
                    // its old one.
                    for (int position = 1; position <= IndicatorNames.mainIndicators.length; position++) {
                        TextView indicatorView = (TextView) view.findViewById(getResources().getIdentifier("indicator1_" + position, "id", activity.getPackageName()));
                        if (indicatorView != null) {
                            indicatorView.setSelected(false);
                        }
                    }

                    v.setSelected(updateStatus);

                    String updatedFrequency = updateStatus ? (String) v.getTag() : "";

                    presenter.onMainIndicatorSelected(updatedFrequency);
                }
            }
        };

        // Group one uses ids indicator1_N in the order of IndicatorNames.mainIndicators. Views are
        // shown only for names that have a matching id in the layout.
        int position = 1;
        for (String name : IndicatorNames.mainIndicators) {
            TextView indicatorView = (TextView) view.findViewById(getResources().getIdentifier("indicator1_" + position, "id", activity.getPackageName()));
            if (indicatorView != null) {
                indicatorView.setTag(name);
                indicatorView.setText(name);
                if (name.equalsIgnoreCase(frequency1)) {
                    indicatorView.setSelected(true);
                }
                indicatorView.setOnClickListener(indicator1OnClickListener);
                indicatorView.setVisibility(View.VISIBLE);
            }
            position++;
        }

        // The group for the first indicator chart. It is built like the main group but uses ids
        // indicator2_N and onSubIndicatorSelected.
        View.OnClickListener indicator2OnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    boolean updateStatus = !v.isSelected();
                    for (int indicatorsIndex = 1; indicatorsIndex <= IndicatorNames.subIndicators.length; indicatorsIndex++) {
                        TextView indicatorView = (TextView) view.findViewById(getResources().getIdentifier("indicator2_" + indicatorsIndex, "id", activity.getPackageName()));
                        if (indicatorView != null) {
                            indicatorView.setSelected(false);
                        }
                    }

                    v.setSelected(updateStatus);

                    String updatedFrequency = updateStatus ? (String) v.getTag() : "";
                    presenter.onSubIndicatorSelected(updatedFrequency);
                }
            }
        };

        position = 1;
        for (String name : IndicatorNames.subIndicators) {
            TextView indicatorView = (TextView) view.findViewById(getResources().getIdentifier("indicator2_" + position, "id", activity.getPackageName()));
            if (indicatorView != null) {
                indicatorView.setTag(name);
                indicatorView.setText(name);
                if (name.equalsIgnoreCase(frequency2)) {
                    indicatorView.setSelected(true);
                }
                indicatorView.setOnClickListener(indicator2OnClickListener);
                indicatorView.setVisibility(View.VISIBLE);
            }
            position++;
        }

        // The group for the second indicator chart. It uses ids indicator3_N and
        // onSubIndicator2Selected.
        View.OnClickListener indicator3OnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    boolean updateStatus = !v.isSelected();
                    for (int indicatorsIndex = 1; indicatorsIndex <= IndicatorNames.subIndicators2.length; indicatorsIndex++) {
                        TextView indicatorView = (TextView) view.findViewById(getResources().getIdentifier("indicator3_" + indicatorsIndex, "id", activity.getPackageName()));
                        if (indicatorView != null) {
                            indicatorView.setSelected(false);
                        }
                    }

                    v.setSelected(updateStatus);

                    String updatedFrequency = updateStatus ? (String) v.getTag() : "";
                    presenter.onSubIndicator2Selected(updatedFrequency);
                }
            }
        };

        position = 1;
        for (String name : IndicatorNames.subIndicators2) {
            TextView indicatorView = (TextView) view.findViewById(getResources().getIdentifier("indicator3_" + position, "id", activity.getPackageName()));
            if (indicatorView != null) {
                indicatorView.setTag(name);
                indicatorView.setText(name);
                if (name.equalsIgnoreCase(frequency3)) {
                    indicatorView.setSelected(true);
                }
                indicatorView.setOnClickListener(indicator3OnClickListener);
                indicatorView.setVisibility(View.VISIBLE);
            }
            position++;
        }

        popupContent.setContentView(view);
        popupContent.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupContent.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupContent.setOutsideTouchable(true);
        popupContent.setFocusable(true);
        popupContent.setBackgroundDrawable(new BitmapDrawable());
        // On SDK 19 and later the popup opens 100 px to the left of the choose-indicators button
        // container. Older versions use the default drop-down position.
        if (Build.VERSION.SDK_INT >= 19) {
            popupContent.showAsDropDown(
                    mShowChooseIndicatorsViewButtonContainer,
                    -100,
                    0);
        } else {
            popupContent.showAsDropDown(mShowChooseIndicatorsViewButtonContainer);
        }
    }

    @Override
    public void showSubIndicatorsChart() {
        if (mSubIndicatorsChartContainer != null) {
            mSubIndicatorsChartContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMainIndicatorValues() {
        if (mMainIndicatorsValuesContainer != null) {
            mMainIndicatorsValuesContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSubIndicatorsChart() {
        if (mSubIndicatorsChartContainer != null) {
            mSubIndicatorsChartContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSubIndicators2Chart() {
        if (mSubIndicators2ChartContainer != null) {
            mSubIndicators2ChartContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSubIndicators2Chart() {
        if (mSubIndicators2ChartContainer != null) {
            mSubIndicators2ChartContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getHighlightedIndex() {
        int selectedIndex = -1;
        if (mIndicatorsChart != null && mIndicatorsChart.getHighlighted() != null && mIndicatorsChart.getHighlighted().length > 0) {
            selectedIndex = (int) mIndicatorsChart.getHighlighted()[0].getX();
        }
        return selectedIndex;
    }

    @Override
    public void updateChartHeights(boolean showIndicators, boolean showIndicators2) {
        // Uses the container's measured height, which is 0 before layout. In that case every
        // height set here is 0.
        int chartHeight = mEnhancedChartViewContainer.getHeight();
        int mainIndicatorsHeight = chartHeight;
        int updatedHeight;
        RelativeLayout.LayoutParams layoutParams;

        if (showIndicators) {
            layoutParams = (RelativeLayout.LayoutParams) mSubIndicatorsChartContainer.getLayoutParams();
            if (showIndicators2) {
                updatedHeight = chartHeight / 2 / 3;
            } else {
                updatedHeight = chartHeight / 3;
            }
            layoutParams.height = updatedHeight;
            mainIndicatorsHeight -= updatedHeight;
            mSubIndicatorsChartContainer.setLayoutParams(layoutParams);
        }

        if (showIndicators2) {
            layoutParams = (RelativeLayout.LayoutParams) mSubIndicators2ChartContainer.getLayoutParams();
            if (showIndicators) {
                updatedHeight = chartHeight / 2 / 3;
            } else {
                updatedHeight = chartHeight / 3;
            }
            layoutParams.height = updatedHeight;
            mainIndicatorsHeight -= updatedHeight;
            mSubIndicators2ChartContainer.setLayoutParams(layoutParams);
        }

        layoutParams = (RelativeLayout.LayoutParams) mMainIndicatorsChartContainer.getLayoutParams();
        layoutParams.height = mainIndicatorsHeight;
        mMainIndicatorsChartContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void showChartDetailInfo(int selectedXPosition, Candle selectedCandle, Candle previousCandle) {
        if (mEnhancedChartDetailInfoContainer != null && selectedCandle != null) {
            mEnhancedChartDetailInfoContainer.setVisibility(View.VISIBLE);

            String selectedCandleDate = "";
            try {
                Date detailInfoDate = selectedCandle.getDate();
                selectedCandleDate = detailDateFormat.format(detailInfoDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the date cannot be read, the exception is printed and the date line is hidden,
            // while the other values are still shown.
            if (selectedCandleDate != null && !selectedCandleDate.isEmpty()) {
                mChartDetailInfoDateValue.setVisibility(View.VISIBLE);
                mChartDetailInfoDateValue.setText(selectedCandleDate);
            } else {
                mChartDetailInfoDateValue.setVisibility(View.GONE);
            }

            mChartDetailInfoOpenValue.setText(FormatUtils.formatPrice(selectedCandle.getOpen()));
            mChartDetailInfoHighValue.setText(FormatUtils.formatPrice(selectedCandle.getHigh()));
            mChartDetailInfoLowValue.setText(FormatUtils.formatPrice(selectedCandle.getLow()));
            mChartDetailInfoCloseValue.setText(FormatUtils.formatPrice(selectedCandle.getClose()));

            // The change text starts as "-". Without a previous candle, that dash alone is shown,
            // and the text colour from the last selection stays.
            String sign = "-";
            if (previousCandle != null) {
                double close = selectedCandle.getClose();
                double prevClose = previousCandle.getClose();
                double changePer;
                if (close >= prevClose) {
                    // The change is given as a positive magnitude with a sign and colour. A close
                    // of 110 after 100 gives +10 in the positive colour, and 90 after 100 gives
                    // -10 in the negative colour.
                    changePer = (close / prevClose - 1.0) * 100.0;
                    mChartDetailInfoChangePerValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));
                    sign = "+";
                } else {
                    changePer = (1.0 - close / prevClose) * 100.0;
                    mChartDetailInfoChangePerValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed));
                }

                sign = sign + FormatUtils.formatNumber(changePer, true, false, 2) + "%";
            }

            mChartDetailInfoChangePerValue.setText(sign);
            mChartDetailInfoVolumeValue.setText(FormatUtils.formatPrice(selectedCandle.getVolume()));

            // The visible x range is split at its midpoint. With 40 to 100 visible, the midpoint
            // is 70: a selection at 55 right-aligns the panel, and one at 85 removes the rule so
            // the panel returns to its default side.
            boolean showOnRight = selectedXPosition < (mIndicatorsChart.getHighestVisibleX() + mIndicatorsChart.getLowestVisibleX()) / 2.0F;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEnhancedChartDetailInfoContainer.getLayoutParams();
            if (showOnRight) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
    }

    @Override
    public void hideChartDetailInfo() {
        if (mEnhancedChartDetailInfoContainer != null) {
            mEnhancedChartDetailInfoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChartSelection(String mainChartType, String subChartType, int selectedIndex, boolean indicatorsViewVisibility, boolean showReducedTexts) {
        // Shorter labels are used for line, depth and positions, and the positions tab is shown
        // only in this compact mode.
        if (showReducedTexts) {
            mChartLineButton.setText(hostContext.getString(R.string.line_minified));
            mChartDepthButton.setText(hostContext.getString(R.string.depth_minified));
            mChartPositionsButton.setText(hostContext.getString(R.string.positions_minified));
            mChartPositionsTitleContainer.setVisibility(View.VISIBLE);
        } else {
            mChartLineButton.setText(hostContext.getString(R.string.line));
            mChartDepthButton.setText(hostContext.getString(R.string.depth));
            mChartPositionsButton.setText(hostContext.getString(R.string.positions));
            mChartPositionsTitleContainer.setVisibility(View.GONE);
        }

        if (mainChartType != null && subChartType != null) {
            if (mainChartType.equalsIgnoreCase("candle_stick")) {
                // selectedIndex must be a valid index into ChartIntervals.labels. Candle and line
                // modes show the interval button with that label.
                String selectedLabel = ChartIntervals.labels[selectedIndex];
                mChartIntervalButton.setText(selectedLabel);
                mChartIntervalButton.setSelected(true);
                mChartIntervalButtonContainer.setVisibility(View.VISIBLE);
                if (indicatorsViewVisibility) {
                    mShowChooseIndicatorsViewButtonContainer.setVisibility(View.VISIBLE);
                } else {
                    mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
                }

                mChartOrderBookButtonContainer.setVisibility(View.GONE);
                mChartOpenTradesButtonContainer.setVisibility(View.GONE);
                mChartFullScreenButtonContainer.setVisibility(View.GONE);
                mOrderStateSpinner.setVisibility(View.GONE);
                mPositionStateSpinner.setVisibility(View.GONE);

                mChartCandleButton.setSelected(true);
                mChartLineButton.setSelected(false);
                mChartDepthButton.setSelected(false);
                mChartOrdersButton.setSelected(false);
                mChartPositionsButton.setSelected(false);
            } else if (mainChartType.equalsIgnoreCase("linear")) {
                String selectedLabel = ChartIntervals.labels[selectedIndex];
                mChartIntervalButton.setText(selectedLabel);
                mChartIntervalButton.setSelected(true);
                mChartIntervalButtonContainer.setVisibility(View.VISIBLE);
                if (indicatorsViewVisibility) {
                    mShowChooseIndicatorsViewButtonContainer.setVisibility(View.VISIBLE);
                } else {
                    mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
                }

                mChartOrderBookButtonContainer.setVisibility(View.GONE);
                mChartOpenTradesButtonContainer.setVisibility(View.GONE);
                mChartFullScreenButtonContainer.setVisibility(View.GONE);
                mOrderStateSpinner.setVisibility(View.GONE);
                mPositionStateSpinner.setVisibility(View.GONE);

                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(true);
                mChartDepthButton.setSelected(false);
                mChartOrdersButton.setSelected(false);
                mChartPositionsButton.setSelected(false);
            } else if (mainChartType.equalsIgnoreCase("depth")) {
                mChartIntervalButtonContainer.setVisibility(View.GONE);
                mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
                mChartOrderBookButtonContainer.setVisibility(View.VISIBLE);
                mChartOpenTradesButtonContainer.setVisibility(View.VISIBLE);
                mChartFullScreenButtonContainer.setVisibility(View.GONE);
                mOrderStateSpinner.setVisibility(View.GONE);
                mPositionStateSpinner.setVisibility(View.GONE);

                if (subChartType.equalsIgnoreCase("orderbook")) {
                    mChartOrderBookButtonContainer.setSelected(true);
                    mChartOpenTradesButtonContainer.setSelected(false);
                } else if (subChartType.equalsIgnoreCase("open_trades")) {
                    mChartOrderBookButtonContainer.setSelected(false);
                    mChartOpenTradesButtonContainer.setSelected(true);
                }

                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);
                mChartDepthButton.setSelected(true);
                mChartOrdersButton.setSelected(false);
                mChartPositionsButton.setSelected(false);
            } else if (mainChartType.equalsIgnoreCase("orders")) {
                mChartIntervalButtonContainer.setVisibility(View.GONE);
                mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
                mChartOrderBookButtonContainer.setVisibility(View.GONE);
                mChartOpenTradesButtonContainer.setVisibility(View.GONE);
                mChartFullScreenButtonContainer.setVisibility(View.GONE);
                mOrderStateSpinner.setVisibility(View.VISIBLE);
                mPositionStateSpinner.setVisibility(View.GONE);

                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);
                mChartDepthButton.setSelected(false);
                mChartOrdersButton.setSelected(true);
                mChartPositionsButton.setSelected(false);
            } else if (mainChartType.equalsIgnoreCase("positions")) {
                mChartIntervalButtonContainer.setVisibility(View.GONE);
                mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
                mChartOrderBookButtonContainer.setVisibility(View.GONE);
                mChartOpenTradesButtonContainer.setVisibility(View.GONE);
                mChartFullScreenButtonContainer.setVisibility(View.GONE);
                mOrderStateSpinner.setVisibility(View.GONE);
                mPositionStateSpinner.setVisibility(View.VISIBLE);

                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);
                mChartDepthButton.setSelected(false);
                mChartOrdersButton.setSelected(false);
                mChartPositionsButton.setSelected(true);
            }

            // Applies after every branch, so the indicator button stays hidden in every chart type
            // when indicatorsViewVisibility is false.
            if (!indicatorsViewVisibility) {
                mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Shows the message in a dialog titled with the attention string, using the fragment's
        // hostContext.
        Context context = hostContext;
        DialogUtils.showMessage(context, context.getString(R.string.attention), message, false);
    }

    /**
     * The click handlers below are bound by ButterKnife in onCreateView. Each one only passes the
     * tap to the presenter and does nothing before the presenter exists.
     */
    @OnClick(R.id.closeCreateIndicatorViewButton)
    public void onCloseCreateIndicatorViewButtonClicked() {
        if (presenter != null) {
            presenter.onCloseCreateIndicatorClicked();
        }
    }

    @OnClick(R.id.closeUpdateIndicatorsViewButton)
    public void onCloseUpdateIndicatorsViewButtonClicked() {
        if (presenter != null) {
            presenter.onCloseUpdateIndicatorsClicked();
        }
    }

    @OnClick(R.id.showChooseIndicatorsViewButtonContainer)
    public void onShowChooseIndicatorsViewButtonClicked() {
        if (presenter != null) {
            presenter.onShowChooseIndicatorsClicked();
        }
    }

    /**
     * Full screen itself is handled by the presenter; this fragment only reads isFullScreen when
     * sizing panels in showChartType.
     */
    @OnClick(R.id.chartFullScreenButtonContainer)
    public void onChartFullScreenButtonClicked() {
        if (presenter != null) {
            presenter.onFullScreenClicked();
        }
    }

    @OnClick(R.id.chartIntervalButtonContainer)
    public void onChartIntervalButtonClicked() {
        if (presenter != null) {
            presenter.onIntervalClicked();
        }
    }

    /**
     * The tab handlers are bound to the title containers rather than the text buttons, so a tap
     * anywhere on a tab reaches the presenter, which then calls back with showChartType and
     * setChartSelection.
     */
    @OnClick(R.id.chartCandleTitleContainer)
    public void onChartCandleTitleContainerButtonClicked() {
        if (presenter != null) {
            presenter.onCandleChartClicked();
        }
    }

    @OnClick(R.id.chartLineTitleContainer)
    public void onChartLineTitleContainerButtonClicked() {
        if (presenter != null) {
            presenter.onLineChartClicked();
        }
    }

    @OnClick(R.id.chartDepthTitleContainer)
    public void onChartDepthTitleContainerButtonClicked() {
        if (presenter != null) {
            presenter.onDepthChartClicked();
        }
    }

    @OnClick(R.id.chartOrdersTitleContainer)
    public void onChartOrdersTitleContainerButtonClicked() {
        if (presenter != null) {
            presenter.onOrdersClicked();
        }
    }

    @OnClick(R.id.chartPositionsTitleContainer)
    public void onChartPositionsTitleContainerButtonClicked() {
        if (presenter != null) {
            presenter.onPositionsClicked();
        }
    }

    /**
     * The depth sub-view toggles. The presenter decides which one is active and reports it back as
     * the frequency of showChartType.
     */
    @OnClick(R.id.chartOrderBookButtonContainer)
    public void onChartOrderBookButtonClicked() {
        if (presenter != null) {
            presenter.onOrderBookClicked();
        }
    }

    @OnClick(R.id.chartOpenTradesButtonContainer)
    public void onChartOpenTradesButtonClicked() {
        if (presenter != null) {
            presenter.onOpenTradesClicked();
        }
    }
}
