package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;
import app.exchange.model.CandleData2;
import app.exchange.model.Candle;
import app.analytics.FormatUtils;
import app.analytics.ChartDataUtils;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.ui.fragment.ViewFragment;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.chart.presenter.ChartPresenter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class BuyRDFragment extends ViewFragment implements BuyRDView {
    CombinedData subIndicatorsData;
    String market;
    String positionsInterval;

    private OrderFormPresenter presenter;
    private MainRDActivity activity;

    private ChartPresenter chartFormatter;
    /**
     * 24-hour clock times in the default locale.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private DecimalFormat priceFormat, amountFormat, decimalFormat;

    @BindView(R.id.mNormalMarketView)
    View mNormalMarketView;
    @BindView(R.id.mBidPrice)
    TextView mBidValue;
    @BindView(R.id.mBidFiatPrice)
    TextView mBidFiatValue;
    @BindView(R.id.current_market_balance)
    TextView mCurrentMarketBalance;

    @BindView(R.id.select_market)
    ViewGroup mSelectMarketView;

    @BindView(R.id.progress_load_coin)
    ProgressBar mProgressLoadCoin;
    @BindView(R.id.trailing_stop_offset)
    View mTrailingStopOffsetView;
    @BindView(R.id.price_currency_label)
    TextView mPriceCurrencyLabel;
    @BindView(R.id.trigger_price_currency_label)
    TextView mTriggerPriceCurrencyLabel;
    @BindView(R.id.stop_price_currency_label)
    TextView mStopPriceCurrencyLabel;
    @BindView(R.id.stop_oco_price_currency_label)
    TextView mStopOCOPriceCurrencyLabel;

    @BindView(R.id.open_trades)
    RecyclerView mOpenTradesRecyclerView;
    /**
     * Zero means no zoom has been applied to the sub indicators chart yet.
     */
    private float lastScaleX = 0.0f, lastScaleY = 0.0f;
    private boolean hidden;

    @BindView(R.id.order_book_chart)
    LineChart mOrderBookChart;
    @BindView(R.id.leverage_value)
    TextView mLeverageValue;
    @BindView(R.id.options)
    View mOptionsView;
    @BindView(R.id.main_scroll_view)
    ScrollView mMainSrollView;

    @BindView(R.id.create_indicator)
    View mCreateIndicatorView;
    @BindView(R.id.sub_indicators_values)
    HorizontalScrollView mMainIndicatorsValuesContainer;

    @BindView(R.id.sub_indicators_chart_container)
    ViewGroup mSubIndicatorsChartContainer;

    @BindView(R.id.sub_indicators_chart)
    CombinedChart mSubIndicatorsChart;
    @BindView(R.id.sub_indicators_2_chart_container)
    ViewGroup mSubIndicators2ChartContainer;

    @BindView(R.id.post_only)
    View mPostOnlyView;
    @BindView(R.id.post_only_checkbox)
    AppCompatCheckBox mPostOnlyValue;
    @BindView(R.id.post_only_label)
    TextView mPostOnlyLabel;
    @BindView(R.id.alt_post_only_label)
    TextView mAltPostOnlyLabel;
    @BindView(R.id.alt_options)
    View mAltOptionsView;
    @BindView(R.id.alt_reduce_only_label)
    TextView mAltReduceOnlyLabel;
    @BindView(R.id.alt_hidden_label)
    TextView mAltHiddenLabel;
    @BindView(R.id.alt_close_on_trigger_label)
    TextView mAltCloseOnTriggerLabel;
    @BindView(R.id.alt_best_bid_offer_label)
    TextView mAltBestBidOfferLabel;
    @BindView(R.id.alt_post_only_checkbox)
    AppCompatCheckBox mAltPostOnlyValue;
    @BindView(R.id.alt_post_only)
    View mAltPostOnlyView;
    @BindView(R.id.update_margin_type)
    ViewGroup mUpdateMarginTypeView;
    @BindView(R.id.update_cross_button)
    View mCrossTypeButton;
    @BindView(R.id.update_isolated_button)
    TextView mIsolatedTypeButton;
    @BindView(R.id.total_margin)
    ViewGroup mTotalMarginContainer;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (MainRDActivity) getActivity();

        FormatUtils.init(activity.getBaseContext());

        // Prices show at least 2 and at most 9 decimals and are truncated, not rounded: 1.5 gives
        // "1.50".
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00#######");

        // Amounts show up to 8 decimals with no trailing zeros, truncated.
        amountFormat.setRoundingMode(RoundingMode.DOWN);
        amountFormat.applyPattern("0.########");

        // Generic decimals always show exactly 4 places, rounded half up: 0.12345 gives "0.1235".
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.applyPattern("0.0000");

        presenter = new OrderFormPresenter(this, hostContext, activity, BuyRDFragment.this);
        presenter.loadSymbol();

        hidden = false;

        // These labels may hold line breaks; they are joined with spaces to show on one line.
        mAltPostOnlyLabel.setText(mAltPostOnlyLabel.getText().toString().replace("\n", " "));
        mAltReduceOnlyLabel.setText(mAltReduceOnlyLabel.getText().toString().replace("\n", " "));
        mAltHiddenLabel.setText(mAltHiddenLabel.getText().toString().replace("\n", " "));
        mAltCloseOnTriggerLabel.setText(mAltCloseOnTriggerLabel.getText().toString().replace("\n", " "));
        mAltBestBidOfferLabel.setText(mAltBestBidOfferLabel.getText().toString().replace("\n", " "));
    }

    @Override
    public void scrollToSubIndicators() {
        // Only the scroll view is null-checked; the container is bound with it.
        if (mMainSrollView != null) {
            // The rectangle is in the container's own coordinates, so it covers the whole
            // container; false lets the scroll view scroll without jumping there at once.
            Rect rect = new Rect(0, 0, mSubIndicators2ChartContainer.getWidth(), mSubIndicators2ChartContainer.getHeight());
            mSubIndicators2ChartContainer.requestRectangleOnScreen(rect, false);
        }
    }

    @Override
    public void hideSubIndicatorsChart() {
        if (mSubIndicatorsChartContainer != null)
            mSubIndicatorsChartContainer.setVisibility(View.GONE);
    }

    @Override
    public void setSubIndicatorsData(final ArrayList<Candle> candles, final boolean isFutures) {
        if (mSubIndicatorsChart != null) {
            if (isFutures) {
                // This path updates subIndicatorsData in place and only notifies the chart; it
                // never clears values, calls setData or checks candles for null or empty.
                ChartDataUtils.fillSubIndicatorsData(hostContext, subIndicatorsData, candles, true);

                float scaleX= mSubIndicatorsChart.getScaleX(), scaleY=mSubIndicatorsChart.getScaleY();
                // The last applied scale starts at 0, so the first call with a nonzero scale
                // always zooms; later calls zoom only when the scale pair has changed.
                if (scaleX != lastScaleX || scaleY != lastScaleY) {
                    mSubIndicatorsChart.zoom(scaleX, scaleY, 0.0F, 0.0F);
                    lastScaleX = scaleX;
                    lastScaleY = scaleY;
                }

                mSubIndicatorsChart.notifyDataSetChanged();

                mSubIndicatorsChart.invalidate();
            }
            else {
                mSubIndicatorsChart.resetTracking();
                float scaleX= mSubIndicatorsChart.getScaleX(), scaleY=mSubIndicatorsChart.getScaleY();
                if (scaleX != lastScaleX || scaleY != lastScaleY) {
                    mSubIndicatorsChart.zoom(scaleX, scaleY, 0.0F, 0.0F);
                    lastScaleX = scaleX;
                    lastScaleY = scaleY;
                }
                // Null or empty candles clear the chart and skip all axis setup.
                if (candles == null || candles.isEmpty()) {
                    clearSubIndicatorsChart();
                }
                else {
                    boolean updateDataIndex;
                    // A chart with no bar data has never been filled, so this is treated as the
                    // first load and the axis is configured once.
                    if (mSubIndicatorsChart.getBarData() == null) {
                        updateDataIndex = true;
                    }
                    else {
                        updateDataIndex = false;
                    }

                    // first load: configure the x axis range
                    if (updateDataIndex) {
                        AxisBase xAxis = mSubIndicatorsChart.getXAxis();
                        xAxis.setGranularity(1f);
                        xAxis.setAxisMinimum(0);
                        // The axis is seven units wider than the data, leaving empty space right
                        // of the last candle; 100 candles give an x range of 0 to 107.
                        xAxis.setAxisMaximum(candles.size() + 7);

                        // The user can never zoom in past 60 x units, the same width used when
                        // centering below.
                        mSubIndicatorsChart.setVisibleXRangeMinimum(60);
                        mSubIndicatorsChart.setAutoScaleMinMaxEnabled(true);
                    }
                    // Old entries are cleared before refilling so values from the previous candle
                    // list do not stay in the shared data object.
                    subIndicatorsData.clearValues();

                    ChartDataUtils.fillSubIndicatorsData(hostContext, subIndicatorsData, candles, false);

                    mSubIndicatorsChart.setData(subIndicatorsData);
                    if (updateDataIndex) {
                        // Centering on the newest candle happens only on first load, so later
                        // refreshes keep whatever scroll position the user chose.
                        mSubIndicatorsChart.centerViewTo(candles.size(), 60F, YAxis.AxisDependency.LEFT);
                        mSubIndicatorsChart.invalidate();
                    }
                    else {
                        mSubIndicatorsChart.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void setupOrderBookChart() {
        if (mOrderBookChart != null) {
            // Selecting or clearing a value has no effect on this screen.
            mOrderBookChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {

                }

                @Override
                public void onNothingSelected() {

                }
            });

            mOrderBookChart.setNoDataText(hostContext.getString(R.string.loading_ellipsis));

            mOrderBookChart.getDescription().setEnabled(false);

            // enable touch gestures
            mOrderBookChart.setTouchEnabled(true);

            mOrderBookChart.setDragDecelerationFrictionCoef(0.9f);

            mOrderBookChart.setAutoScaleMinMaxEnabled(true);
            mOrderBookChart.setDrawGridBackground(false);
            mOrderBookChart.setHighlightPerDragEnabled(true);

            // Drag, scale, pinch and double-tap zoom are all off, so touch is used only for
            // highlighting values.
            mOrderBookChart.setDragEnabled(false);
            mOrderBookChart.setScaleEnabled(false);

            mOrderBookChart.setPinchZoom(false);

            mOrderBookChart.setDoubleTapToZoomEnabled(false);

            // Only the bottom gets an offset, leaving room for the x axis labels; the plot runs to
            // the other three edges.
            mOrderBookChart.setViewPortOffsets(0, 0, 0, 50);

            XAxis xAxis = mOrderBookChart.getXAxis();
            xAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            xAxis.setTextSize(9f);
            xAxis.setTextColor(FormatUtils.getThemeColor(this.hostContext, R.attr.textPrimaryColor));
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            YAxis leftAxis = mOrderBookChart.getAxisLeft();
            leftAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            leftAxis.setTextColor(FormatUtils.getThemeColor(this.hostContext, R.attr.textPrimaryColor));
            leftAxis.setAxisLineColor(ResourceUtils.getColor(hostContext, R.color.full_transparent));
            leftAxis.setDrawGridLines(true);

            leftAxis.setGranularityEnabled(true);
            leftAxis.setGridColor(ResourceUtils.getColor(hostContext, R.color.grid_line_color));
            leftAxis.setGridLineWidth(0.5f);

            leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            // Large quantities are shortened by the formatter, e.g. 1500 shows as 1.5k.
            leftAxis.setValueFormatter(new LargeValueFormatter());

            // The axis is pinned to 0 so auto scaling does not start it at the smallest visible
            // value.
            leftAxis.setAxisMinimum(0f);
            mOrderBookChart.getAxisRight().setEnabled(false);
        }
    }

    @Override
    public void setBidPrice(final double lastTradePrice, final int min_tick_size, boolean updateView, String currency) {
        final String bidText = FormatUtils.formatPrice(lastTradePrice, min_tick_size);
        // Text is compared case-insensitively with what is shown, so an unchanged price does not
        // replay the fade.
        if (mBidValue != null && !mBidValue.getText().toString().equalsIgnoreCase(bidText)) {
            if (updateView) {
                // Fade out over 150 ms, swap the text, fade back in over 150 ms; the end action
                // checks the view again since it can be unbound while the animation runs.
                mBidValue.animate().alpha(0.0F).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mBidValue != null) {
                            mBidValue.setText(bidText);
                            mBidValue.animate().setDuration(150).alpha(1.0F).start();
                        }
                    }
                }).start();
            }
            else {
                mBidValue.setText(bidText);
            }
        }
        if (mBidFiatValue != null) {
            if (currency != null && !currency.isEmpty()) {
                if (!mBidFiatValue.getText().toString().equalsIgnoreCase(currency)) {
                    if (updateView) {
                        mBidFiatValue.animate().alpha(0.0F).setDuration(150).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (mBidFiatValue != null) {
                                    mBidFiatValue.setText(currency);
                                    mBidFiatValue.animate().setDuration(150).alpha(1.0F).start();
                                }
                            }
                        }).start();
                    }
                    else {
                        mBidFiatValue.setText(currency);
                    }
                }
            }
            else {
                // A null or empty currency clears the fiat label at once, with no animation.
                mBidFiatValue.setText("");
            }
        }
    }

    @Override
    public void showCoinNotExistError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.coin_not_exist_error), false);
    }

    @Override
    public void hideProgress() {
        if (mProgressLoadCoin != null) {
            mProgressLoadCoin.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress() {
        if (mProgressLoadCoin != null) {
            mProgressLoadCoin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOpenTrades(ArrayList<CandleData2> trades, ArrayList<CandleData2> mStopOrdersData, String market, String baseCurrency, int mPriceSignificantDigits, int mQtySignificantDigits) {
        if (chartFormatter == null) {
            // The adapter is built and attached only on the first call; later calls only pass new
            // data to it, so the RecyclerView is set up just once.
            chartFormatter = new ChartPresenter(getActivity(), trades, mStopOrdersData, market, baseCurrency, mPriceSignificantDigits, mQtySignificantDigits);
            if (mOpenTradesRecyclerView != null) {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                mOpenTradesRecyclerView.setLayoutManager(mLayoutManager);
                mOpenTradesRecyclerView.setHasFixedSize(true);
                mOpenTradesRecyclerView.setAdapter(chartFormatter);
            }
        }
        else {
            chartFormatter.updateData(trades, mStopOrdersData, market, baseCurrency, mPriceSignificantDigits, mQtySignificantDigits);
        }
    }

    @Override
    public void hideOptions() {
        if (mOptionsView != null) {
            mOptionsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTrailingStopOffset() {
        if (mTrailingStopOffsetView != null) {
            mTrailingStopOffsetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTrailingOffset(double distance) {
        try {
            // The exact binary value of the double is rounded to 8 places first, then formatted
            // with at most 8 decimals and no trailing zeros; 0.000123456789 becomes 0.00012346.
            BigDecimal amountDecimal = new BigDecimal (distance).setScale(8, RoundingMode.HALF_DOWN);

            // AppLocale sets the decimal separator, so the field text follows the app locale
            // rather than the device default.
            DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
            format.setRoundingMode(RoundingMode.DOWN);

            format.applyPattern("0.########");

            String formatedString = format.format(amountDecimal);

            mTrailingOffsetPriceValue.setText(formatedString);
        }
        catch (Exception ignored) {

        }
    }
    @BindView(R.id.trailing_stop_offset_price_value)
    EditText mTrailingOffsetPriceValue;

    @Override
    public void setMarketBalance(double currentBalance, String fiat) {
        try {
            // The label is hidden only when the balance is zero and no symbol is given; a zero
            // balance with a symbol still shows, e.g. "(0.00$)".
            if (currentBalance == 0 && fiat == null) {
                mCurrentMarketBalance.setVisibility(View.GONE);
            }
            else {
                BigDecimal decimal = new BigDecimal(currentBalance).setScale(8, RoundingMode.HALF_DOWN);

                DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                format.setRoundingMode(RoundingMode.DOWN);

                // Tether and dollar balances show exactly two decimals; others show 2 to 6. With
                // 12.3456789, "$" gives "12.34" and other symbols give "12.345678", both
                // truncated.
                if (fiat != null && (fiat.equalsIgnoreCase("₮")||fiat.equalsIgnoreCase("$"))) {
                    format.applyPattern("0.00");
                }
                else {
                    format.applyPattern("0.00####");
                }

                String formatedString = format.format(decimal);
                // The symbol goes straight after the number inside brackets, e.g. "(12.34$)".
                mCurrentMarketBalance.setText("(" + formatedString + fiat +")");
                mCurrentMarketBalance.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ignored) {

        }
    }

    @Override
    public void showSelectMarket() {
        // Both views are switched together, but only the normal market view is null-checked.
        if (mNormalMarketView != null) {
            mSelectMarketView.setVisibility(View.VISIBLE);
            mNormalMarketView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNormalMarket() {
        if (mNormalMarketView != null) {
            mSelectMarketView.setVisibility(View.GONE);
            mNormalMarketView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAltOptions() {
        if (mAltOptionsView != null) {
            mAltOptionsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideCreateIndicator() {
        if (mCreateIndicatorView != null)
            mCreateIndicatorView.setVisibility(View.GONE);
    }

    @Override
    public void showMainIndicatorsValues() {
        if (mMainIndicatorsValuesContainer != null)
            mMainIndicatorsValuesContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTotalMargin() {
        if (mTotalMarginContainer != null)
            mTotalMarginContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideUpdateMarginType() {
        if (mUpdateMarginTypeView != null)
            mUpdateMarginTypeView.setVisibility(View.GONE);
    }

    @Override
    public void setPriceCurrency(String currency) {
        if (mPriceCurrencyLabel != null) {
            mPriceCurrencyLabel.setText(currency);
        }
        if (mTriggerPriceCurrencyLabel != null) {
            mTriggerPriceCurrencyLabel.setText(currency);
        }
        if (mStopPriceCurrencyLabel != null) {
            mStopPriceCurrencyLabel.setText(currency);
        }
        if (mStopOCOPriceCurrencyLabel != null) {
            mStopOCOPriceCurrencyLabel.setText(currency);
        }
    }

    @Override
    public void setMarginType(String marginType) {
        if (mUpdateMarginTypeView != null) {
            if (marginType != null) {
                // Only ISOLATED or CROSS, in any case, change the selection; any other value, or
                // null, keeps the previous selection but still shows the view.
                if (marginType.equalsIgnoreCase("ISOLATED")) {
                    mIsolatedTypeButton.setSelected(true);
                    mCrossTypeButton.setSelected(false);
                }
                else if (marginType.equalsIgnoreCase("CROSS")) {
                    mIsolatedTypeButton.setSelected(false);
                    mCrossTypeButton.setSelected(true);
                }
            }
            mUpdateMarginTypeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void enablePostOnlyOptions() {
        // Each block checks only the checkbox; its label and row are bound with it and changed
        // together.
        if (mAltPostOnlyValue != null) {
            mAltPostOnlyValue.setEnabled(true);
            mAltPostOnlyValue.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.colorPrimary)));
            mAltPostOnlyLabel.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
            mAltPostOnlyView.setClickable(true);
        }
        if (mPostOnlyValue != null) {
            mPostOnlyValue.setEnabled(true);
            mPostOnlyValue.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.colorPrimary)));
            mPostOnlyLabel.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
            mPostOnlyView.setClickable(true);
        }
    }

    @Override
    public void setLeverage2(String leverage) {
        if (mLeverageValue != null)
            mLeverageValue.setText(leverage);
    }
}
