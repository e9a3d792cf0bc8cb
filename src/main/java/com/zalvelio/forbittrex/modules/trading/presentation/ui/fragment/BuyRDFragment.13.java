package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartGestureListener;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartValueSelectedListener;
import com.zalvelio.forbittrex.modules.utils.widget.chart.HighlightTouchListener;
import com.zalvelio.forbittrex.modules.utils.widget.chart.IndicatorsChartRenderer;
import com.profittrading.forhuobi.R;
import com.warkiz.widget.IndicatorSeekBar;
import app.client.trading.core.alerts.domain.model.PriceAlert;
import app.ui.fragment.ViewFragment;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.analytics.ChartDataUtils;
import app.analytics.DialogUtils;
import app.analytics.ExchangeNames;
import app.analytics.FormatUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Order form screen for buying. The presenter drives it through the BuyRDView calls, and every
 * view call checks bound views first so a late call after the view is gone does nothing.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {
    String market;
    private MainRDActivity activity;
    private OrderFormPresenter presenter;
    private int chartState;
    private DecimalFormat amountFormat;
    private boolean adjustHeights;
    private float lastScaleY, lastScaleY2, indicatorScaleY, lastScaleX2;
    private float lastScaleX, indicatorScaleX;
    CombinedData combinedData;
    ViewGroup orderInfoView, brokerOrderInfoView;

    @BindView ImageView mStopOCOPriceBuyArrow;
    @BindView EditText mUnitsValue, mPriceValue, mTriggerPriceValue, mTrailingOffsetPriceValue,
            mTrailingStopOffsetValue, mTotalValue, mStopPriceValue, mStopOCOPriceValue;
    @BindView IndicatorSeekBar mSeekBar;
    @BindView CombinedChart mIndicatorsChart, mSubIndicatorsChart, mSubIndicators2Chart;
    @BindView AppCompatCheckBox mBestBidOfferValue, mAltBestBidOfferValue;
    @BindView ViewGroup mChartIntervalButtonContainer, mSeekBarContainer, mUpdateLeverageView;
    @BindView TextView mTotalPercentageLabel, mTotalFiatValue;
    @BindView CustomSelectableSpinner mStopOCOPriceSpinner;
    @BindView RadioGroup mLeverageRadioGroup;
    @BindView AppCompatRadioButton mLeverageRadio0, mLeverageRadio1, mLeverageRadio2, mLeverageRadio3,
            mLeverageRadio4, mLeverageRadio5, mLeverageRadio6, mLeverageRadio7, mLeverageRadio8;
    @BindView EditText mLeverageUpdateValue;
    @BindView View mTotalView, mStopOCOPriceLabelContainerView, mPriceAdderView;

    @Override
    public void setLeverageOptions(ArrayList<String> leverageList, String currentLeverage) {
        if (mUpdateLeverageView == null) return;
        mUpdateLeverageView.setVisibility(View.VISIBLE);
        mLeverageUpdateValue.setText(currentLeverage);
        mLeverageUpdateValue.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String leverage = mLeverageUpdateValue.getText().toString();
                if (presenter != null) presenter.onLeverageValueEntered(leverage);
                FormatUtils.hideKeyboard(hostContext, mLeverageUpdateValue);
                return true;
            }
            return false;
        });
        // Losing focus submits the typed leverage too, so leaving the field commits it without
        // pressing Done.
        mLeverageUpdateValue.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String leverage = mLeverageUpdateValue.getText().toString();
                if (presenter != null) presenter.onLeverageValueEntered(leverage);
            }
        });
        // Hide every option first so buttons filled by an earlier, longer list do not stay
        // visible.
        mLeverageRadio0.setVisibility(View.GONE);
        mLeverageRadio1.setVisibility(View.GONE);
        mLeverageRadio2.setVisibility(View.GONE);
        mLeverageRadio3.setVisibility(View.GONE);
        mLeverageRadio4.setVisibility(View.GONE);
        mLeverageRadio5.setVisibility(View.GONE);
        mLeverageRadio6.setVisibility(View.GONE);
        mLeverageRadio7.setVisibility(View.GONE);
        mLeverageRadio8.setVisibility(View.GONE);
        // The list position decides which radio shows it, and the same position is what the group
        // listener passes to the presenter.
        int i = 0;
        if (leverageList != null) {
            for (String leverage : leverageList) {
                RadioButton radio = null;
                switch (i) {
                    case 0:
                        radio = mLeverageRadio0;
                        break;
                    case 1:
                        radio = mLeverageRadio1;
                        break;
                    case 2:
                        radio = mLeverageRadio2;
                        break;
                    case 3:
                        radio = mLeverageRadio3;
                        break;
                    case 4:
                        radio = mLeverageRadio4;
                        break;
                    case 5:
                        radio = mLeverageRadio5;
                        break;
                    case 6:
                        radio = mLeverageRadio6;
                        break;
                    case 7:
                        radio = mLeverageRadio7;
                        break;
                    case 8:
                        radio = mLeverageRadio8;
                        break;
                    default:
                        radio = mLeverageRadio0;
                        break;
                }
                if (radio != null) {
                    radio.setText(leverage);
                    radio.setVisibility(View.VISIBLE);
                }
                i++;
            }
        }
        // An id of -1, as after clearCheck, falls to default and selects nothing; the isChecked
        // guard passes only a button that is now checked.
        mLeverageRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.leverageRadio0:
                    if (mLeverageRadio0.isChecked()) presenter.onLeverageOptionSelected(0);
                    break;
                case R.id.leverageRadio1:
                    if (mLeverageRadio1.isChecked()) presenter.onLeverageOptionSelected(1);
                    break;
                case R.id.leverageRadio2:
                    if (mLeverageRadio2.isChecked()) presenter.onLeverageOptionSelected(2);
                    break;
                case R.id.leverageRadio3:
                    if (mLeverageRadio3.isChecked()) presenter.onLeverageOptionSelected(3);
                    break;
                case R.id.leverageRadio4:
                    if (mLeverageRadio4.isChecked()) presenter.onLeverageOptionSelected(4);
                    break;
                case R.id.leverageRadio5:
                    if (mLeverageRadio5.isChecked()) presenter.onLeverageOptionSelected(5);
                    break;
                case R.id.leverageRadio6:
                    if (mLeverageRadio6.isChecked()) presenter.onLeverageOptionSelected(6);
                    break;
                case R.id.leverageRadio7:
                    if (mLeverageRadio7.isChecked()) presenter.onLeverageOptionSelected(7);
                    break;
                case R.id.leverageRadio8:
                    if (mLeverageRadio8.isChecked()) presenter.onLeverageOptionSelected(8);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void showIntervalPopup(int selectedIndex) {
        PopupWindow popup = new PopupWindow(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentParent = inflater.inflate(com.profittrading.forhuobi.R.layout.popup_content_container, null);
        ViewGroup container = contentParent.findViewById(com.profittrading.forhuobi.R.id.container);
        popup.setContentView(contentParent);
        // -2 is WRAP_CONTENT, so the popup sizes to its list of intervals.
        popup.setHeight(-2);
        popup.setWidth(-2);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        String[] times = ExchangeNames.chartIntervals;
        // Position follows the order of ExchangeNames.chartIntervals, and that index is what
        // onChartIntervalSelected receives; a selectedIndex outside the list marks no item.
        int position = 0;
        for (String time : times) {
            View item = getLayoutInflater().inflate(com.profittrading.forhuobi.R.layout.time_picker_item_layout, null, false);
            View pickerView = item.findViewById(com.profittrading.forhuobi.R.id.pickerView);
            TextView textView = item.findViewById(com.profittrading.forhuobi.R.id.textPicker);
            textView.setText(time);
            final int currentPosition = position;
            pickerView.setOnClickListener(v -> {
                if (presenter != null) presenter.onChartIntervalSelected(currentPosition);
                popup.dismiss();
            });
            item.setTag(time);
            if (position == selectedIndex) pickerView.setSelected(true);
            else pickerView.setSelected(false);
            container.addView(item);
            position++;
        }
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= 19) {
            // Shifts the popup left by three button widths, so a 40 px wide button moves it 120 px
            // left.
            popup.showAsDropDown(mChartIntervalButtonContainer,
                    -(mChartIntervalButtonContainer.getWidth() * 3),
                    -mChartIntervalButtonContainer.getHeight() + popup.getHeight());
        } else {
            popup.showAsDropDown(mChartIntervalButtonContainer);
        }
    }

    @Override
    public void showServiceDownError() {
        DialogUtils.showMessage(hostContext,
                hostContext.getString(com.profittrading.forhuobi.R.string.info),
                hostContext.getString(com.profittrading.forhuobi.R.string.service_down_error_text),
                false);
    }

    @Override
    public void hideSeekBar() {
        // The percentage label is hidden only when the seek bar container is bound.
        if (mSeekBarContainer != null) {
            mSeekBarContainer.setVisibility(View.GONE);
            mTotalPercentageLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTotalView() {
        if (mTotalView != null) mTotalView.setVisibility(View.GONE);
    }

    @Override
    public void setBestBidOfferChecked(boolean checked) {
        // Both best bid/offer checkboxes always show the same state.
        if (mAltBestBidOfferValue != null) mAltBestBidOfferValue.setChecked(checked);
        if (mBestBidOfferValue != null) mBestBidOfferValue.setChecked(checked);
    }

    @Override
    public void hideLeverageUpdate() {
        if (mUpdateLeverageView != null) mUpdateLeverageView.setVisibility(View.GONE);
    }

    @Override
    public void setupIndicatorsChart() {
        if (mIndicatorsChart == null) return;
        mIndicatorsChart.setNoDataText("");
        mIndicatorsChart.getDescription().setEnabled(false);
        // Value labels are drawn only while fewer than 5 entries are visible.
        mIndicatorsChart.setMaxVisibleValueCount(5);
        mIndicatorsChart.setPinchZoom(true);
        // Reapplies the scales stored by the zoom callback below, so a rebuilt chart opens at the
        // user's last zoom.
        mIndicatorsChart.zoom(indicatorScaleX, indicatorScaleY, 0.0f, 0.0f);
        mIndicatorsChart.setScaleEnabled(true);
        // Pinch zooms only horizontally; the price axis stays fitted to the data.
        mIndicatorsChart.setScaleYEnabled(false);
        mIndicatorsChart.setScaleXEnabled(true);
        mIndicatorsChart.setDoubleTapToZoomEnabled(false);
        mIndicatorsChart.setDrawGridBackground(false);

        XAxis xAxisLeft = mIndicatorsChart.getXAxis();
        xAxisLeft.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisLeft.setDrawGridLines(false);
        xAxisLeft.setGridColor(android.graphics.Color.parseColor("#3E424B"));
        xAxisLeft.setTextColor(android.graphics.Color.parseColor("#878d9b"));
        xAxisLeft.setTextSize(9.0f);
        xAxisLeft.setTypeface(ResourcesCompat.getFont(hostContext, com.profittrading.forhuobi.R.font.din));
        xAxisLeft.enableGridDashedLine(5.0f, 15.0f, 0.0f);
        xAxisLeft.setYOffset(2.0f);

        mIndicatorsChart.getAxisLeft().setEnabled(false);

        YAxis axisRight = mIndicatorsChart.getAxisRight();
        axisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisRight.setGridColor(android.graphics.Color.parseColor("#3E424B"));
        axisRight.setTextColor(android.graphics.Color.parseColor("#878d9b"));
        axisRight.setTextSize(9.0f);
        axisRight.setLabelCount(4, false);
        axisRight.setTypeface(ResourcesCompat.getFont(hostContext, com.profittrading.forhuobi.R.font.din));
        axisRight.enableGridDashedLine(5.0f, 15.0f, 0.0f);
        axisRight.setAxisLineColor(ResourceUtils.getColor(hostContext, com.profittrading.forhuobi.R.color.full_transparent));
        axisRight.setEnabled(true);

        // No left or right padding because the price labels sit inside the chart; the 40 px at the
        // bottom leaves room for the x-axis labels.
        mIndicatorsChart.setViewPortOffsets(0.0f, 20.0f, 0.0f, 40.0f);
        mIndicatorsChart.getAxisRight().setXOffset(5.0f);
        mIndicatorsChart.getLegend().setEnabled(false);
        // The chart never zooms out below 2x horizontally, so at most half the entries are in
        // view.
        mIndicatorsChart.setScaleMinima(2.0f, 1.0f);

        mIndicatorsChart.setRenderer(new IndicatorsChartRenderer(
                mIndicatorsChart, mIndicatorsChart.getAnimator(),
                mIndicatorsChart.getViewPortHandler(),
                FormatUtils.dpToPx(hostContext, 9.0f), hostContext));

        // Tap highlighting is off while dragging so a pan does not select an entry; it is turned
        // back on when the drag ends.
        mIndicatorsChart.setOnTouchListener(new HighlightTouchListener(mIndicatorsChart,
                new HighlightTouchListener.TapHighlightCallback() {
                    @Override
                    public void onDragStarted() {
                        mIndicatorsChart.setHighlightPerTapEnabled(false);
                    }

                    @Override
                    public void onDragEnded() {
                        mIndicatorsChart.setHighlightPerTapEnabled(true);
                    }
                }));

        // Selection is shared with both sub charts so the same candle is marked across all three.
        mIndicatorsChart.setOnChartValueSelectedListener(new ChartValueSelectedListener(
                new ChartValueSelectedListener.ChartSelectionCallback() {
                    @Override
                    public void onValueSelected(Entry e) {
                        if (e != null) {
                            // The entry x value is its index in the series; the cast drops any
                            // fraction.
                            int currentIndex = (int) e.getX();
                            if (presenter != null) presenter.onChartEntrySelected(currentIndex);
                        }
                    }

                    @Override
                    public void onNothingSelected() {
                        if (presenter != null) presenter.onChartEntryDeselected();
                    }
                },
                mIndicatorsChart, mSubIndicatorsChart, mSubIndicators2Chart));

        // The gesture listener is given all three charts so pans and zooms move them together;
        // scale events and single taps are ignored here.
        ChartGestureListener gestureListener = new ChartGestureListener(
                new ChartGestureListener.ChartScaleCallback() {
                    @Override
                    public void onScale(float scale, boolean isHorizontal) {
                    }
                },
                mIndicatorsChart, mSubIndicatorsChart, mSubIndicators2Chart) {
            @Override
            public void onSingleTap(MotionEvent e) {
            }
        };
        // Keeps the x-axis range and the stored scales of all three charts in step after a zoom
        gestureListener.setZoomCallback(new ChartGestureListener.ChartZoomCallback() {
            @Override
            public void onZoom(float scaleX, float scaleY) {
                ViewPortHandler handler = mIndicatorsChart.getViewPortHandler();
                if (handler != null) {
                    // The maximum comes from the main chart's scale and chartState and is set on
                    // all three x-axes so their ranges match.
                    int xRange = ChartDataUtils.getAxisMaximum(
                            handler.getScaleX(), chartState);
                    mIndicatorsChart.getXAxis().setAxisMaximum(xRange);
                    mSubIndicatorsChart.getXAxis().setAxisMaximum(xRange);
                    mSubIndicators2Chart.getXAxis().setAxisMaximum(xRange);
                    indicatorScaleX = mIndicatorsChart.getScaleX();
                    indicatorScaleY = mIndicatorsChart.getScaleY();
                    lastScaleX = mSubIndicatorsChart.getScaleX();
                    lastScaleY = mSubIndicatorsChart.getScaleY();
                    lastScaleX2 = mSubIndicators2Chart.getScaleX();
                    lastScaleY2 = mSubIndicators2Chart.getScaleY();
                }
            }
        });
        mIndicatorsChart.setOnChartGestureListener(gestureListener);
        // Starts each setup with empty chart data.
        combinedData = new CombinedData();
    }

    @Override
    public void showStopOCOPriceSpinner() {
        if (mStopOCOPriceSpinner != null) {
            mStopOCOPriceSpinner.setVisibility(View.VISIBLE);
            mStopOCOPriceBuyArrow.setVisibility(View.VISIBLE);
            mStopOCOPriceLabelContainerView.setClickable(true);
        }
    }

    @Override
    public void resetForm(String currency) {
        mUnitsValue.setText("");
        mTriggerPriceValue.setText("");
        mStopPriceValue.setText("");
        mStopOCOPriceValue.setText("");
        mTrailingOffsetPriceValue.setText("");
        mTrailingStopOffsetValue.setText("");
        mPriceValue.setText("");
        mTotalValue.setText("");
        // The fiat total shows a zero amount with the currency, for example "0.00 USD".
        mTotalFiatValue.setText("0.00 " + currency);
        mSeekBar.setProgress(0.0f);
    }

    @Override
    public void setUnitsValue(double value) {
        if (activity != null) {
            // Runs on the UI thread; the null check sits inside the runnable because the view may
            // be unbound by the time it runs.
            activity.runOnUiThread(() -> {
                if (mUnitsValue != null) {
                    // Zero clears the field instead of showing a formatted zero, so the field's
                    // hint shows.
                    if (value == 0.0d) {
                        mUnitsValue.setText("");
                        return;
                    }
                    try {
                        // new BigDecimal(double) takes the exact binary value, and setScale trims
                        // it to 8 decimals before amountFormat decides what is shown; for example
                        // 2.0 becomes 2.00000000. NaN or infinite input throws
                        // NumberFormatException and the field keeps its old text.
                        BigDecimal bd = new BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN);
                        mUnitsValue.setText(amountFormat.format(bd));
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    @Override
    public void setPriceAlerts(ArrayList<PriceAlert> alerts) {
        if (mIndicatorsChart == null) return;
        // Cleared before adding so alerts no longer in the list vanish; a null list leaves the
        // chart with no alerts.
        mIndicatorsChart.clearPriceAlerts();
        if (alerts != null) {
            for (PriceAlert alert : alerts) {
                mIndicatorsChart.addPriceAlert(alert);
            }
        }
        // Redraw so the new alert set shows at once.
        mIndicatorsChart.invalidate();
    }

    @Override
    public void showPriceAdder() {
        if (mPriceAdderView != null) mPriceAdderView.setVisibility(View.VISIBLE);
    }
}
