package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import butterknife.BindView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartGestureListener;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartTouchListener2;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartValueSelectedListener;
import com.zalvelio.forbittrex.modules.utils.widget.chart.CombinedChartRenderer;
import com.profittrading.forhuobi.R;
import app.exchange.model.OrderDetail;
import app.analytics.FormatUtils;
import app.analytics.DialogUtils;
import app.analytics.PerfLogger;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.ui.fragment.ViewFragment;
import java.text.SimpleDateFormat;

/**
 * Order form view that shows the last price, the indicator sub charts and the order controls, and
 * hands user actions to OrderFormPresenter. Every view update checks that its bound view exists,
 * so calls made before binding or after unbinding do nothing.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {

    @BindView(R.id.coinTextInput)
    EditText mCoinEditText;

    @BindView(R.id.view_order_info)
    ViewGroup mOrderInfoContainerView;

    @BindView(R.id.enhanced_chart_detail_info_container)
    ViewGroup mEnhancedChartDetailInfoContainer;

    @BindView(R.id.indicators_chart)
    CombinedChart mIndicatorsChart;

    @BindView(R.id.last_value)
    TextView mLastValue;

    @BindView(R.id.last_value_fiat)
    TextView mLastFiatValue;

    @BindView(R.id.total_spinner)
    CustomSelectableSpinner mTotalSpinner;

    @BindView(R.id.stop_price_spinner)
    CustomSelectableSpinner mStopPriceSpinner;

    @BindView(R.id.total_buy_arrow)
    ImageView mTotalBuyArrow;

    @BindView(R.id.stop_price_buy_arrow)
    ImageView mStopPriceBuyArrow;


    @BindView(R.id.sub_indicator_value)
    TextView mSubIndicatorValue;

    @BindView(R.id.simple_enableMarginIso_progress_image)
    ProgressBar mEnableMarginIsoLoadingImage;

    @BindView(R.id.enableMarginIso_loading)
    View mEnableMarginIsoLoadingView;

    @BindView(R.id.stop_price_v)
    View mStopPriceLabelContainerView;

    /**
     * Both this field and mTotalView bind R.id.total_v, so hideTotalSpinner and showTotalView act
     * on the same view.
     */
    @BindView(R.id.total_v)
    View mTotalContainerView;

    @BindView(R.id.price_v)
    View mPriceView;


    @BindView(R.id.trigger_price_v)
    View mTriggerPriceView;

    @BindView(R.id.update_options_v)
    View mUpdateOptionsView;

    @BindView(R.id.total_v)
    View mTotalView;


    @BindView(R.id.disable_overlay_order_form)
    View mDisablePriceView;

    @BindView(R.id.sub_indicators_chart)
    CombinedChart mSubIndicatorsChart;


    @BindView(R.id.sub_indicators_2_chart)
    CombinedChart mSubIndicators2Chart;


    @BindView(R.id.sub_indicators_2_chart_container)
    ViewGroup mSubIndicators2ChartContainer;


    @BindView(R.id.sub_indicators_2_values_scrollview)
    HorizontalScrollView mSubIndicators2ValuesContainer;

    @BindView(R.id.sub_indicators_2_values)
    ViewGroup mSubIndicators2ValuesView;

    CombinedData subIndicatorsData;
    CombinedData subIndicators2Data;
    private OrderFormPresenter presenter;

    private MenuItem optionsMenuItem;
    /**
     * Day-month hour:minute with no year. SimpleDateFormat keeps mutable state, so this instance
     * should only be used from one thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM HH:mm");
    private MenuItem menuItem;

    private MainRDActivity activity;
    private boolean hidden;

    private boolean adjustHeights;

    private float lastScaleX;
    private float lastScaleY;
    private float lastLeverage;
    private float lastScaleY2;

    String textValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing argument bundle leaves adjustHeights false.
            adjustHeights = args.getBoolean("smallDevice");
        }

        PerfLogger.log("PERFORM-TIME", "MainActivity onCreate");

        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }


    public void hideTotalSpinner() {
        // Only the spinner is null-checked; the arrow and container are bound in the same pass and
        // are assumed present with it.
        if (mTotalSpinner != null) {
            mTotalSpinner.setVisibility(View.GONE);
            mTotalBuyArrow.setVisibility(View.GONE);
            mTotalContainerView.setClickable(false);
        }
    }


    @Override
    public void setSubIndicatorValue(String value) {
        if (mSubIndicatorValue != null) mSubIndicatorValue.setText(value);
    }


    @Override
    public void showSubIndicators2Chart() {
        if (mSubIndicators2ChartContainer != null) mSubIndicators2ChartContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePriceView() {
        if (mPriceView != null) mPriceView.setVisibility(View.GONE);
    }

    @Override
    public void hideTriggerPriceView() {
        if (mTriggerPriceView != null) mTriggerPriceView.setVisibility(View.GONE);
    }

    @Override
    public void showConfirmDialog(String message) {
        // The order is submitted only from inside the dialog callback, so dismissing the dialog
        // sends nothing.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), message, new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {


            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                presenter.submitOrder();
            }
        });
    }


    public void hideSubIndicators2Values() {
        // Child rows are removed before the container is hidden, so stale values do not reappear
        // when it is shown again.
        if (mSubIndicators2ValuesContainer != null) {
            mSubIndicators2ValuesView.removeAllViews();
            mSubIndicators2ValuesContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void showMessage2(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void hideEnhancedChartDetailInfo() {
        if (mEnhancedChartDetailInfoContainer != null) mEnhancedChartDetailInfoContainer.setVisibility(View.GONE);
    }

    @Override
    public void showEnableMarginIsoLoading() {
        if (mEnableMarginIsoLoadingView != null) {
            mEnableMarginIsoLoadingView.setVisibility(View.VISIBLE);
            mEnableMarginIsoLoadingImage.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showTotalView() {
        if (mTotalView != null) mTotalView.setVisibility(View.VISIBLE);
    }


    public void setCoin(String coin, String tradedCurrency) {
        // The presenter and the input view are guarded separately, so either one may run alone
        // before binding or attach.
        if (presenter != null)
            presenter.changeCoin(coin, tradedCurrency);

        if (mCoinEditText != null) {
            mCoinEditText.setText(tradedCurrency);
        }
    }

    @Override
    public void hideStopPriceSpinner() {
        if (mStopPriceSpinner != null) {
            mStopPriceSpinner.setVisibility(View.GONE);
            mStopPriceBuyArrow.setVisibility(View.GONE);
            mStopPriceLabelContainerView.setClickable(false);
        }
    }

    @Override
    public void showDisablePrice() {
        if (mDisablePriceView != null) mDisablePriceView.setVisibility(View.VISIBLE);
    }


    /**
     * Only a text change triggers an update, compared ignoring case. With animation the old text
     * fades out over 150 ms, the text is swapped, then it fades back in over 150 ms, so a change
     * takes about 300 ms on screen.
     */
    @Override
    public void setLastValues(double lastPrice, final int priceDigitsVisible, boolean showAnimation, final String fiatLastValue) {

        final String lastValueStr = FormatUtils.formatValue(lastPrice, priceDigitsVisible);
        if (mLastValue != null && !mLastValue.getText().toString().equalsIgnoreCase(lastValueStr)) {
            if (showAnimation) {
                mLastValue.animate().alpha(0).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The view can be unbound while the fade runs, so the field is checked
                        // again before use.
                        if (mLastValue != null) {
                            mLastValue.setText(lastValueStr);
                            mLastValue.animate().setDuration(150).alpha(1).start();
                        }
                    }
                }).start();

            } else {
                mLastValue.setText(lastValueStr);
            }
        }

        // The price above is still updated when the fiat view is missing; only the fiat part is
        // skipped.
        if (mLastFiatValue == null) {
            return;
        }

        // A null or empty fiat value clears the field at once, with no animation.
        if (fiatLastValue == null || fiatLastValue.isEmpty()) {
            mLastFiatValue.setText("");
        } else if (!mLastFiatValue.getText().toString().equalsIgnoreCase(fiatLastValue)) {
            if (showAnimation) {
                mLastFiatValue.animate().alpha(0).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mLastFiatValue != null) {
                            mLastFiatValue.setText(fiatLastValue);
                            mLastFiatValue.animate().setDuration(150).alpha(1).start();
                        }
                    }
                }).start();

            } else {
                mLastFiatValue.setText(fiatLastValue);
            }
        }

    }

    @Override
    public void showError(String error) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), error, false);
    }

    @Override
    public void setupSubIndicatorsChart() {
        if (mSubIndicatorsChart != null) {
            mSubIndicatorsChart.setNoDataText("");
            mSubIndicatorsChart.getDescription().setEnabled(false);
            mSubIndicatorsChart.setMaxVisibleValueCount(5);

            mSubIndicatorsChart.setPinchZoom(false);

            // The x and y scale are restored from lastScaleX and lastScaleY, anchored at the
            // origin.
            mSubIndicatorsChart.zoom(lastScaleX, lastScaleY, 0, 0);

            mSubIndicatorsChart.setDoubleTapToZoomEnabled(false);
            mSubIndicatorsChart.setDrawGridBackground(false);
            mSubIndicatorsChart.setDragEnabled(false);


            XAxis xAxis = mSubIndicatorsChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
            xAxis.setTextSize(9);
            xAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));

            YAxis yAxisLeft = mSubIndicatorsChart.getAxisLeft();
            yAxisLeft.setEnabled(false);

            YAxis yAxisRight = mSubIndicatorsChart.getAxisRight();
            yAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);


            yAxisRight.setGridColor(Color.parseColor("#3E424B"));
            yAxisRight.setTextColor(Color.parseColor("#878d9b"));
            yAxisRight.setTextSize(9);
            // Two y labels, not forced, so the library may pick nicer values.
            yAxisRight.setLabelCount(2, false);

            yAxisRight.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            // Dashes are 5 px drawn and 15 px skipped, starting at phase 0.
            yAxisRight.enableGridDashedLine(5f, 15f, 0);

            // A transparent axis line hides the line itself while the labels and dashed grid stay
            // visible.
            yAxisRight.setAxisLineColor(com.andrognito.patternlockview.utils.ResourceUtils.getColor(hostContext, R.color.full_transparent));
            yAxisRight.setEnabled(true);

            // Fixed offsets turn off the library's automatic offset calculation; only 20 px at the
            // top are reserved, so the inside labels share the drawing area.
            mSubIndicatorsChart.setViewPortOffsets(0, 20, 0, 0);

            mSubIndicatorsChart.getAxisRight().setXOffset(5);


            mSubIndicatorsChart.getLegend().setEnabled(false);

            // The x scale never goes below 2, so at most half of the x range is visible at once.
            mSubIndicatorsChart.setScaleMinima(2, 1);


            mSubIndicatorsChart.setRenderer(new CombinedChartRenderer(mSubIndicatorsChart, mSubIndicatorsChart.getAnimator(),
                    mSubIndicatorsChart.getViewPortHandler(), FormatUtils.dpToPx(hostContext, 8), hostContext));

            // Pinch zoom, drag and double tap are off above; taps are handled here, and this
            // listener switches highlight-per-tap on and off through the callback.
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

            mSubIndicatorsChart.setOnChartValueSelectedListener(new ChartValueSelectedListener(new ChartValueSelectedListener.ChartSelectionCallback() {
                @Override
                public void onValueSelected(Entry entry) {
                    if (entry != null) {
                        // The entry's X value is cut to an int candle index before it reaches the
                        // presenter.
                        int candleIndex = (int) entry.getX(); // Obtiene el valor X (el índice del candle)
                        if (presenter != null) presenter.selectCandle(candleIndex);
                    }
                }

                @Override
                public void onNothingSelected() {
                    if (presenter != null) presenter.clearSelection();
                }
            }, mSubIndicatorsChart, mIndicatorsChart, mSubIndicators2Chart));


            // Both overrides do nothing; the sub chart is passed first, followed by the other two
            // charts.
            ChartGestureListener chartGestureListener = new ChartGestureListener(new ChartGestureListener.ChartScaleCallback() {

                @Override
                public void onScaleChanged(float newScale, boolean x) {
                }
            }, mSubIndicatorsChart, mIndicatorsChart, mSubIndicators2Chart) {

                @Override
                public void onChartTouch(MotionEvent evt) {
                }
            };

            mSubIndicatorsChart.setOnChartGestureListener(chartGestureListener);

            // Each setup starts from empty data, so any earlier data is dropped.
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

            // The x scale comes from lastLeverage and the y scale from lastScaleY2, anchored at
            // the origin.
            mSubIndicators2Chart.zoom(lastLeverage, lastScaleY2, 0, 0);

            mSubIndicators2Chart.setDoubleTapToZoomEnabled(false);
            mSubIndicators2Chart.setDrawGridBackground(false);
            mSubIndicators2Chart.setDragEnabled(false);


            XAxis xAxis = mSubIndicators2Chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
            xAxis.setTextSize(9);
            xAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));

            YAxis yAxisLeft = mSubIndicators2Chart.getAxisLeft();
            yAxisLeft.setEnabled(false);


            YAxis yAxisRight = mSubIndicators2Chart.getAxisRight();
            yAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);


            yAxisRight.setGridColor(Color.parseColor("#3E424B"));
            yAxisRight.setTextColor(Color.parseColor("#878d9b"));

            yAxisRight.setTextSize(9);
            yAxisRight.setLabelCount(2, false);

            yAxisRight.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            yAxisRight.enableGridDashedLine(5f, 15f, 0);

            yAxisRight.setAxisLineColor(com.andrognito.patternlockview.utils.ResourceUtils.getColor(hostContext, R.color.full_transparent));
            yAxisRight.setEnabled(true);

            mSubIndicators2Chart.setViewPortOffsets(0, 20, 0, 0);


            mSubIndicators2Chart.getAxisRight().setXOffset(5);


            mSubIndicators2Chart.getLegend().setEnabled(false);

            mSubIndicators2Chart.setScaleMinima(2, 1);


            mSubIndicators2Chart.setRenderer(new CombinedChartRenderer(mSubIndicators2Chart, mSubIndicators2Chart.getAnimator(),
                    mSubIndicators2Chart.getViewPortHandler(), FormatUtils.dpToPx(hostContext, 8), hostContext));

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

            mSubIndicators2Chart.setOnChartValueSelectedListener(new ChartValueSelectedListener(new ChartValueSelectedListener.ChartSelectionCallback() {
                @Override
                public void onValueSelected(Entry entry) {
                    if (entry != null) {
                        int candleIndex = (int) entry.getX(); // Obtiene el valor X (el índice del candle)
                        if (presenter != null) presenter.selectCandle(candleIndex);
                    }
                }

                @Override
                public void onNothingSelected() {
                    if (presenter != null) presenter.clearSelection();
                }
            }, mSubIndicators2Chart, mIndicatorsChart, mSubIndicatorsChart));


            ChartGestureListener chartGestureListener = new ChartGestureListener(new ChartGestureListener.ChartScaleCallback() {

                @Override
                public void onScaleChanged(float newScale, boolean x) {
                }
            }, mSubIndicators2Chart, mIndicatorsChart, mSubIndicatorsChart) {

                @Override
                public void onChartTouch(MotionEvent evt) {
                }
            };

            mSubIndicators2Chart.setOnChartGestureListener(chartGestureListener);

            subIndicators2Data = new CombinedData();


        }
    }

    @Override
    public void hideUpdateOptions() {
        if (mUpdateOptionsView != null) mUpdateOptionsView.setVisibility(View.GONE);
    }

    @Override
    public void hideDisablePrice() {
        if (mDisablePriceView != null) mDisablePriceView.setVisibility(View.GONE);
    }

    /**
     * Clearing first drops items added by the host or other fragments, so this fragment's menu
     * shows only its own items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();


        // The menu is inflated only with an activity and an inflater, and while the fragment is
        // not hidden.
        if (activity != null && inflater != null && !hidden) {
            inflater.inflate(R.menu.buy_fragment_menu, menu);
        }

        // These lookups run even when nothing was inflated, in which case both items are null.
        menuItem = menu.findItem(R.id.custom_icon_buy);
        optionsMenuItem = menu.findItem(R.id.price_alerts);

        // This call is unconditional, so the presenter must be set before the menu is built.
        presenter.onMenuPrepared();
    }

    public boolean placeOrder(OrderDetail orderDetail) {
        // Returns false without submitting when the form view is unbound or there is no presenter.
        if (mOrderInfoContainerView != null && presenter != null)
            return presenter.submitDetail(orderDetail);

        return false;
    }
}
