/*
 * Shows an open trading position and a form to close it, acting as the view that
 * ClosePositionPresenter drives through the ClosePositionView callbacks. onCreate binds the
 * layout, builds the presenter and asks it to refresh; the presenter then pushes data back through
 * configurePosition, the chart, dialog, loading and broker-banner methods. Input flows the other
 * way: the order-type, amount-preset, back and close buttons, and focus loss on the price and
 * units fields, call presenter methods, and the confirm dialog calls submit. Lifecycle events are
 * forwarded as well: onResume calls onStart, onPause calls onDestroy, and onDestroy unbinds the
 * views and then calls onStop.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.Candle;
import app.exchange.model.Order2;
import app.exchange.model.OpenPosition;
import app.exchange.model.OrderInfo;
import app.exchange.model.SymbolInfo;
import app.trade.chart.listener.ClosePositionView;
import app.trading.presenter.ClosePositionPresenter;
import app.analytics.AppLocale;
import app.analytics.BrokerViews;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import app.analytics.PerfLogger;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import app.rates.cache.FiatRateCache;
import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ClosePositionV5Activity extends BaseActivity
        implements ClosePositionView {

    /**
     * Parent that holds the broker order banner. The banner itself is not bound from the layout;
     * BrokerViews builds it inside this container.
     */
    @BindView(R.id.brokerOrderInfoContainerView) ViewGroup mBrokerOrderInfoContainerView;
    /**
     * Current broker banner, or null. showBrokerOrderInfo sets it, and the end of
     * animateBrokerOrderInfoOut clears it. While it is null, the next banner is treated as new and
     * slides in.
     */
    ViewGroup mBrokerOrderInfoView;

    @BindView(R.id.sizeValue) public TextView mSizeValue;
    @BindView(R.id.containerView) public View mContainerView;

    @BindView(R.id.updateValuesView) public RelativeLayout mUpdateValuesView;

    @BindView(R.id.typeLabel) public TextView mTypeLabel;
    @BindView(R.id.leverageButton) public TextView mLeverageButton;

    @BindView(R.id.marketIcon) public ImageView mCurrencyIcon;
    @BindView(R.id.marketTitle) public TextView mMarketTitle;
    @BindView(R.id.tradingMarketTitle) public TextView mTradingMarket;
    @BindView(R.id.marketTag) public TextView mMarketTag;

    @BindView(R.id.upnlValue) public TextView mUpnlValue;
    @BindView(R.id.roeFiat) public TextView mRoeFiat;
    @BindView(R.id.roeValue) public TextView mRoeValue;
    @BindView(R.id.positionValueValue) public TextView mPositionValueValue;
    @BindView(R.id.positionValueFiat) public TextView mPositionValueFiat;
    @BindView(R.id.positionMarginValue) public TextView mPositionMarginValue;
    @BindView(R.id.positionMarginFiat) public TextView mPositionMarginFiat;
    @BindView(R.id.pnlValueValue) public TextView mPnlValueValue;
    @BindView(R.id.pnlValueFiat) public TextView mPnlValueFiat;

    @BindView(R.id.progressEndColor) public ImageView mProgressEndColor;
    @BindView(R.id.progressEndPoint) public ImageView mProgressEndPoint;
    @BindView(R.id.progressEndTitle) public TextView mProgressEndTitle;

    @BindView(R.id.progressEndValue) public TextView mProgressEndValue;
    @BindView(R.id.progressStartColor) public ImageView mProgressStartColor;

    @BindView(R.id.progressStartPoint) public ImageView mProgressStartPoint;
    @BindView(R.id.progressStartTitle) public TextView mProgressStartTitle;
    @BindView(R.id.progressStartValue) public TextView mProgressStartValue;
    @BindView(R.id.progressFloatColor) public ImageView mProgressFloatColor;

    @BindView(R.id.progressFloatPoint) public ImageView mProgressFloatPoint;
    @BindView(R.id.progressFloatTitle) public TextView mProgressFloatTitle;
    @BindView(R.id.progressFloatValue) public TextView mProgressFloatValue;

    @BindView(R.id.floatingBackgroundLeft) public View mFloatingBackgroundLeft;
    @BindView(R.id.floatingBackgroundAuxLeft) public View mFloatingBackgroundAuxLeft;
    @BindView(R.id.floatingBackgroundAuxRight) public View mFloatingBackgroundAuxRight;
    @BindView(R.id.floatingPointView) public RelativeLayout mFloatingPointView;
    @BindView(R.id.floatingPointAuxView) public RelativeLayout mFloatingPointAuxView;

    @BindView(R.id.priceChartContainer) public View mPriceChartContainer;
    @BindView(R.id.priceChart) LineChart mPriceChart;
    @BindView(R.id.chartLoadingText) public TextView mChartLoadingText;
    @BindView(R.id.loadingView) View mLoadingView;
    @BindView(R.id.loadingImage) ImageView mLoadingImage;

    @BindView(R.id.limitButton) public View mLimitButton;
    @BindView(R.id.marketButton) public View mMarketButton;

    @BindView(R.id.priceCurrencyLabel) public TextView mPriceCurrencyLabel;
    @BindView(R.id.priceValue) public EditText mPriceValue;
    @BindView(R.id.units25Button) public View mUnits25Button;
    @BindView(R.id.units50Button) public View mUnits50Button;
    @BindView(R.id.units75Button) public View mUnits75Button;

    @BindView(R.id.units100Button) public View mUnits100Button;

    @BindView(R.id.unitsSign) public TextView mUnitsSign;
    @BindView(R.id.unitsValue) public EditText mUnitsValue;
    @BindView(R.id.unitsCurrencyLabel) public TextView mUnitsCurrencyLabel;

    @BindView(R.id.closeButton) public TextView mCloseButton;

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder mUnbinder;
    /**
     * Set to the activity itself in onCreate. Every dialog, string, colour, drawable and Glide
     * call in this class goes through it.
     */
    private Context mContext;

    private ClosePositionPresenter mPresenter;
    /**
     * Locale-aware formatter used only for the leverage label. Its "0.##" pattern and DOWN
     * rounding are applied in setupInputListeners, so leverage text takes that shape only after
     * that method has run.
     */
    DecimalFormat mNumberFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * Rebuilds the horizontal price markers on the chart's right axis: one dashed line per open
     * order, then a solid entry line, a dashed mark line and a solid liquidation line. It does
     * nothing when the position or the chart is null.
     */
    private void drawPriceLimitLines(OpenPosition position) {

        if ((position != null) && (mPriceChart != null)) {

            AxisBase rightAxis = mPriceChart.getAxisRight();

            // Clearing first means each refresh replaces the previous markers instead of stacking
            // duplicates on the axis.
            rightAxis.removeAllLimitLines();

            //Show user's open orders on the chart
            ArrayList<OrderInfo> openOrders = position.getOpenOrders();
            // A null order list only skips the order lines; the three position lines below are
            // still drawn.
            if (openOrders != null) {

                for (OrderInfo openOrder : openOrders) {

                    // An exception while building one order's line skips only that order. The loop
                    // continues, and the position lines still follow.
                    try {

                        float yValue = (float) openOrder.getMarketPrice();

                        // The average fill price replaces the market price when it is positive.
                        // For example, market 100 with average fill 98.5 draws the line at 98.5,
                        // while an average fill of 0 keeps it at 100.
                        if (openOrder.getAverageFillPrice() > 0) {

                            yValue = (float) openOrder.getAverageFillPrice();
                        }

                        LimitLine limitLine = new LimitLine(yValue);
                        // Cancelled orders get the positive_green colour; every other order gets
                        // negative_red.
                        if (openOrder.isCancelled()) {
                            limitLine.setLineColor(ResourceUtils.getColor(mContext, R.color.positive_green));

                        } else {
                            limitLine.setLineColor(ResourceUtils.getColor(mContext, R.color.negative_red));
                        }

                        // Each dash is 6 long with a gap of 12 and no phase offset. The mark line
                        // below uses the same dash pattern.
                        limitLine.enableDashedLine(6f, 12f, 0f);
                        limitLine.setLineWidth(1f);

                        rightAxis.addLimitLine(limitLine);

                    } catch (Exception e) {
                    }
                }
            }


            //Entry Price
            LimitLine entryPrice = new LimitLine((float) position.getEntryPrice());

            // Colours for entry, mark and liquidation come from theme attributes, so they follow
            // the active theme rather than fixed colour resources.
            entryPrice.setLineColor(FormatUtils.getThemeColor(mContext, R.attr.progressEntryColor));

            entryPrice.setLineWidth(1f);

            rightAxis.addLimitLine(entryPrice);

            //Mark Price
            LimitLine markPrice = new LimitLine((float) position.getMarkPrice());

            markPrice.setLineColor(FormatUtils.getThemeColor(mContext, R.attr.progressMarkColor));

            markPrice.setLineWidth(1f);
            // Mark is the only dashed position line; entry and liquidation stay solid, which
            // separates it visually when the prices lie close together.
            markPrice.enableDashedLine(6f, 12f, 0f);

            rightAxis.addLimitLine(markPrice);

            //Liq Price
            LimitLine liqPrice = new LimitLine((float)position.getLiquidationPrice());

            liqPrice.setLineColor(FormatUtils.getThemeColor(mContext, R.attr.progressLiqColor));

            liqPrice.setLineWidth(1f);

            rightAxis.addLimitLine(liqPrice);
            // Redraws the chart so the new markers appear. updatePriceChart also invalidates after
            // calling this method.
            mPriceChart.invalidate();
        }
    }

    /**
     * GONE also removes the button's space from the layout. Nothing in this class shows it again.
     */
    @Override
    public void hideCloseButton() {
        if (mCloseButton != null) {
            mCloseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both the button click and a cancel, such as back or an outside tap, call mPresenter.dismiss.
     * The presenter therefore reacts the same way however the dialog is closed.
     */
    @Override
    public void showInfoDialog(String infoText) {

        DialogUtils.showDialog(mContext, mContext.getString(R.string.info), infoText, new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                mPresenter.dismiss();
            }
        }, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.dismiss();
            }
        });

    }

    /**
     * Shows a message with no callback, so closing it leaves the presenter untouched. showAlert
     * below makes the same call with the same title.
     */
    @Override
    public void showAttentionDialog(String attentionText) {

        DialogUtils.showMessage(mContext, mContext.getString(R.string.attention), attentionText, false);
    }

    /**
     * Plots candle closing prices as a filled line, colours it by trend and overlays the price
     * markers. A null position returns at once. A null candle list makes the chart INVISIBLE,
     * which keeps its layout space, and returns before any markers are drawn.
     */
    public void updatePriceChart(OpenPosition openPosition) {

        if (openPosition == null) {
            return;
        }

        ArrayList<Candle> orbitexCandleList = openPosition.getCandles();

        if (orbitexCandleList == null) {

            mPriceChart.setVisibility(View.INVISIBLE);

            return;
        }

        LineChart chart = mPriceChart;

        ArrayList<Entry> chartEntryList = new ArrayList<>();
        // X values are plain indexes from 0 to n-1, so points are evenly spaced whatever the
        // candle times are.
        int i = 0;
        float mixChartVal = 999999, maxChartVal = 0;
        for (final Candle candle : orbitexCandleList) {

            float chartVal = (float) candle.getClose();

            chartEntryList.add(new Entry(i++, chartVal));

            if (chartVal < mixChartVal) {
                mixChartVal = chartVal;
            }

            if (chartVal > maxChartVal) {
                maxChartVal = chartVal;
            }
        }

        // The loading text is hidden once a candle list exists, even an empty one. Setting an
        // empty no-data text keeps the chart from printing its default placeholder.
        mChartLoadingText.setVisibility(View.GONE);

        chart.setNoDataText("");

        LineDataSet set1;

        //Updating data
        if ((chart.getData() != null) && (chart.getData().getDataSetCount() > 0)) {

            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(chartEntryList);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else { // create a dataset and give it a type

            set1 = new LineDataSet(chartEntryList, "");

            set1.setDrawIcons(false);

            set1.setLineWidth(1f);
            set1.setDrawCircleHole(false);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);

            //Draw as Line (FILLED)
            set1.setDrawFilled(true);

            // Zero viewport offsets let the line reach every edge. With labels, grid, legend and
            // all touch gestures turned off below, the chart renders as a bare, non-interactive
            // sparkline.
            chart.setViewPortOffsets(0f, 0, 0f, 0f);
            chart.setDescription(null);

            chart.getAxisLeft().setDrawLabels(false);
            chart.getAxisRight().setDrawLabels(false);
            chart.getXAxis().setDrawLabels(false);
            chart.getLegend().setEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setTouchEnabled(false);

            chart.getAxisLeft().setEnabled(true);
            chart.getAxisLeft().setAxisLineColor(Color.TRANSPARENT);
            chart.getXAxis().setDrawAxisLine(false);

            chart.getAxisLeft().setDrawGridLines(false);
            chart.getXAxis().setDrawGridLines(false);
            chart.getAxisRight().setDrawGridLines(false);

            // setSpaceTop and setSpaceBottom take a percentage of the axis range. The value 30
            // adds that headroom above and below on both axes, so the line and markers stay clear
            // of the view edges.
            float offset = 30f;

            chart.getAxisLeft().setSpaceTop(offset);
            chart.getAxisLeft().setSpaceBottom(offset);
            chart.getAxisRight().setSpaceTop(offset);
            chart.getAxisRight().setSpaceBottom(offset);

            chart.setDragEnabled(false);
            chart.setScaleEnabled(false);
            chart.setPinchZoom(false);
            chart.setDoubleTapToZoomEnabled(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            chart.setData(data);
        }

        // The trend colour compares the first and last closes. For example, closes running from
        // 100 to 95 give the ask colours, while 95 to 100, or equal values, give the bid colours.
        // With fewer than two candles the chart stays on the bid colours.
        boolean isPositive = true;

        if (orbitexCandleList.size() > 1) {

            double firstCandleValue = orbitexCandleList.get(0).getClose();
            double lastCandleValue = orbitexCandleList.get(orbitexCandleList.size() - 1).getClose();

            if (lastCandleValue >= firstCandleValue) {
                isPositive = true;

            } else {
                isPositive = false;
            }
        }

        if (isPositive) {

            // set color of line and filled area
            set1.setColor(ContextCompat.getColor(mContext, R.color.orderbook_bid_line));
            // Gradient fill drawables are used only when Utils.getSDKInt reports API level 18 or
            // higher. Below that, a flat fill in the line colour is used.
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable fadeDrawable = ContextCompat.getDrawable(mContext, R.drawable.fade_orderbook_bids);
                set1.setFillDrawable(fadeDrawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.orderbook_bid_line));
            }

        } else {

            // set color of line and filled area
            set1.setColor(ContextCompat.getColor(mContext, R.color.orderbook_ask_line));
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable fadeDrawable = ContextCompat.getDrawable(mContext, R.drawable.fade_orderbook_asks);
                set1.setFillDrawable(fadeDrawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.orderbook_ask_line));
            }
        }

        //Show Lines
        drawPriceLimitLines(openPosition);

        mPriceChart.invalidate();
        mPriceChart.setVisibility(View.VISIBLE);
    }

    /**
     * Only the positive button is wired, and it calls mPresenter.submit. Dismissing the dialog any
     * other way submits nothing.
     */
    @Override
    public void showConfirmDialog(String confirmTitle, String confirmMessage) {

        DialogUtils.showConfirmDialog(mContext, confirmTitle, confirmMessage, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                mPresenter.submit();
            }
        });
    }

    /**
     * Writes only the price text. A null order leaves the field unchanged. Unlike
     * updateOrderTypeFromPosition, it does not touch the enabled state or the type buttons.
     */
    @Override
    public void setPriceFromPosition(Order2 position) {
        if (position != null) {
            String price = FormatUtils.formatNumber(position.getPrice(), false, false, 8, 2);
            mPriceValue.setText(price);
        }
    }

    /**
     * Each call makes the overlay visible and has Glide load the loading GIF into the image again.
     * After unbind the view is null, and the call does nothing.
     */
    @Override
    public void showLoading() {

        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                       .asGif()
                       .load(R.raw.loading)
                       .into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {

        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAlert(String alertMessage) {

        DialogUtils.showMessage(mContext, mContext.getString(R.string.attention), alertMessage, false);
    }

    /**
     * Besides wiring the two text fields, this sets the shared formatter to "0.##" with DOWN
     * rounding. With that setting, 12.509 formats as "12.5" and 3.999 as "3.99".
     */
    @Override
    public void setupInputListeners() {

        mNumberFormat.setRoundingMode(RoundingMode.DOWN);
        mNumberFormat.applyPattern("0.##");

        //PRICE VALUE KEYBOARD -------------------------------------------------------------
        mPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done clears focus, which fires the focus listener below and commits the value.
                // Returning true marks the action as handled, so the keyboard's default handling
                // is skipped.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    mPriceValue.clearFocus();

                    FormatUtils.hideKeyboard(mContext, mPriceValue);

                    return true;
                }

                return false;
            }
        });
        mPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The price reaches the presenter only when the field loses focus, and it is
                // passed as raw text. Any parsing of that text happens in the presenter.
                if (!hasFocus) {

                    String priceText = mPriceValue.getText()
                                                  .toString();
                    mPresenter.setPrice(priceText);
                }
            }
        });
        //---------------------------------------------------------------------------

        //UNITS VALUE KEYBOARD -------------------------------------------------------------
        mUnitsValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    mUnitsValue.clearFocus();
                    FormatUtils.hideKeyboard(mContext, mUnitsValue);

                    return true;
                }

                return false;
            }
        });
        // This mirrors the price listener for the amount field, and it also clears the highlight
        // on all four preset buttons.
        mUnitsValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    String amountText = mUnitsValue.getText()
                                                    .toString();
                    mPresenter.setAmount(amountText);

                    // Once an amount has been typed, no preset button stays highlighted, even if
                    // the typed value happens to match one.
                    mUnits25Button.setSelected(false);
                    mUnits50Button.setSelected(false);
                    mUnits75Button.setSelected(false);

                    mUnits100Button.setSelected(false);
                }
            }
        });
    }

    /**
     * GONE removes the panel from the layout. showUpdateValuesView restores it, and both methods
     * skip the call when the view is unbound.
     */
    @Override
    public void hideUpdateValuesView() {
        if (mUpdateValuesView != null) {
            mUpdateValuesView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the units field from the order's amount with formatAmount, using precision argument 8.
     * A null order leaves the field unchanged. The preset buttons are not touched.
     */
    @Override
    public void setUnitsFromPosition(Order2 position) {
        if (position != null) {
            String units = FormatUtils.formatAmount(position.getAmount(), 8, false);
            mUnitsValue.setText(units);
        }
    }

    /**
     * Hides only the banner's time progress; the banner itself stays on screen.
     * animateBrokerOrderInfoOut is the path that removes it.
     */
    @Override
    public void removeBrokerOrderInfo() {
        if (mBrokerOrderInfoView != null)
        {
            BrokerViews.hideBrokerTimeProgressInView(mBrokerOrderInfoView);
        }
    }

    /**
     * Slides the banner down by its own height while fading it out. When the animation ends, the
     * banner is hidden, the container is emptied and the field is set to null, so the next
     * showBrokerOrderInfo builds and slides in a fresh banner. It does nothing if no banner
     * exists.
     */
    @Override
    public void animateBrokerOrderInfoOut() {

        if ((mBrokerOrderInfoView != null)) {

            int viewHeight = mBrokerOrderInfoView.getHeight();

            mBrokerOrderInfoView.animate()
                                    .translationY(viewHeight)
                                    .alpha(0.0f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {

                                            super.onAnimationEnd(animation);

                                            if (mBrokerOrderInfoView != null) {
                                                mBrokerOrderInfoView.setVisibility(View.GONE);
                                            }

                                            if (mBrokerOrderInfoContainerView != null) {
                                                mBrokerOrderInfoContainerView.removeAllViews();
                                            }

                                            mBrokerOrderInfoView = null;
                                        }
                                    });
        }
    }

    /**
     * The string "market", in any letter case, selects Market, shows the localized market word and
     * disables the price field. Any other type, including null, selects Limit, shows the formatted
     * price, enables editing and moves the cursor to the end.
     */
    @Override
    public void updateOrderTypeFromPosition(Order2 position) {

        if (position != null) {

            String orderType = position.getOrderType();

            if ((orderType != null) && (orderType.equalsIgnoreCase("market"))) {

                mLimitButton.setSelected(false);
                mMarketButton.setSelected(true);

                String marketText = mContext.getString(R.string.market);
                mPriceValue.setText(marketText);
                mPriceValue.setEnabled(false);

            } else {

                mLimitButton.setSelected(true);
                mMarketButton.setSelected(false);

                String price = FormatUtils.formatNumber(position.getPrice(), false, false, 8, 2);
                mPriceValue.setText(price);
                mPriceValue.setEnabled(true);
                mPriceValue.setSelection(mPriceValue.getText()
                                                     .length());
            }
        }
    }

    /**
     * Fills the whole screen from one position: header, statistics, the liquidation/entry/mark
     * progress bar and the chart, then the close form when an order is given. openPosition is
     * dereferenced at once, so it must not be null. A null SymbolInfo falls back to the position's
     * own currency fields.
     */
    @Override
    public void configurePosition(OpenPosition openPosition, Order2 orderCreated) {

        PerfLogger.log("PERFORM-TIME", "configureClosePosition Start");

        final SymbolInfo symbolInfo = openPosition.getSymbolInfo();
        final String baseFiatCurrencySymbol = AppSettings.getInstance(mContext)
                                                         .getFiatCurrencySymbol();

        final double markPrice = openPosition.getMarkPrice();

        final double positionSize = openPosition.getSize();
        // The pattern prints up to 8 decimals and drops trailing zeros. For example, 0.5 prints
        // "0.5" and 1.123456789 prints "1.12345679".
        final DecimalFormat df = new DecimalFormat("#.########");
        final String positionSizeFormatted = df.format(positionSize);

        boolean isLong = openPosition.isLong();

        // A long position gets a "+" prefix and green text. A short position shows the formatted
        // size as it is in red, so any minus sign comes from the size value itself.
        if (isLong) {

            mTypeLabel.setText(mContext.getString(R.string.long_title).toUpperCase());
            mTypeLabel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_positive_button));
            mSizeValue.setText("+" + positionSizeFormatted);
            mSizeValue.setTextColor(FormatUtils.getThemeColor(mContext,R.attr.positiveGreen));

        } else {

            mTypeLabel.setText(mContext.getString(R.string.short_title).toUpperCase());
            mTypeLabel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.rounded_negative_button));
            mSizeValue.setText(positionSizeFormatted);
            mSizeValue.setTextColor(FormatUtils.getThemeColor(mContext,R.attr.negativeRed));
        }

        //Leverage Button
        String leverageText;
        // Cross-margin positions show the localized "cross" word instead of a number.
        if (openPosition.isCrossMargin()) {
            leverageText = mContext.getString(R.string.cross);

        } else {

            double leverage = Double.valueOf(openPosition.getLeverage());
            BigDecimal bdLeverage = new BigDecimal(leverage);
            bdLeverage = bdLeverage.setScale(2, RoundingMode.HALF_DOWN);
            // Worked example: a leverage of 10 becomes 10.00 after setScale, then "10" through the
            // "0.##" formatter, giving "10x". A leverage of 12.5 gives "12.5x".
            leverageText = mNumberFormat.format(bdLeverage) + "x";
        }

        mLeverageButton.setText(leverageText);

        //Currency Icon Name
        String deliveryDate = "";
        // The value of getDeliveryDate, or an empty string, is the key used to look up the
        // currency icon.
        if ((symbolInfo != null) && (symbolInfo.getDeliveryDate() != null)) {
            deliveryDate = symbolInfo.getDeliveryDate();
        }

        //Check for fiat
        if (deliveryDate.equalsIgnoreCase("EUR")) {

            if (AccountManager.getInstance(mContext)
                              .isWhiteLabel()) {
                deliveryDate = "eur_w";
            }

        } else {

            if (deliveryDate.equalsIgnoreCase("USD")) {

                if (AccountManager.getInstance(mContext)
                                  .isWhiteLabel()) {
                    deliveryDate = "usd_w";
                }
            }
        }

        String currencyIconName = FormatUtils.getCurrencyIconUrl(deliveryDate, mContext);
        // The icon is loaded with Glide only when the returned URL is non-empty; otherwise it is
        // hidden with GONE.
        if ((currencyIconName != null) && (!currencyIconName.isEmpty())) {

            Glide.with(mContext)
                            .load(currencyIconName)
                            .into(mCurrencyIcon);

            mCurrencyIcon.setVisibility(View.VISIBLE);

        } else {
            mCurrencyIcon.setVisibility(View.GONE);
        }

        //Marker Data (Title / Tag)
        String tagAsset = "";
        String sideAsset = "";
        String marketType = "";
        // With SymbolInfo, the title is the settlement asset, the suffix is the market type and
        // the tag is the pair. Without it, the title is the upper-cased base currency, the suffix
        // is the quote currency and there is no tag.
        if (symbolInfo != null) {

            marketType = symbolInfo.getMarketType();
            tagAsset = symbolInfo.getSettlementAsset();
            sideAsset = symbolInfo.getPair();

        } else {

            marketType = openPosition.getQuoteCurrency();
            tagAsset = openPosition.getBaseCurrency().toUpperCase();
        }

        // The " / " separator is added only to a non-empty value; for example, "USDT" becomes " /
        // USDT".
        if ((marketType != null) && (!marketType.isEmpty())) {
            marketType = " / " + marketType;
        }

        mMarketTitle.setText(tagAsset);
        mTradingMarket.setText(marketType);

        if ((sideAsset != null) && (!sideAsset.isEmpty())) {
            mMarketTag.setText(sideAsset);
            mMarketTag.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so the title row does not shift
            // when the tag is missing.
            mMarketTag.setVisibility(View.INVISIBLE);
        }

        //Unit suffixes
        String underlyingSymbol = (symbolInfo != null) ? symbolInfo.getUnderlyingSymbol() : "";
        if ((underlyingSymbol != null) && (!underlyingSymbol.isEmpty())) {
            underlyingSymbol = " " + underlyingSymbol;
        }

        String onboardDate = (symbolInfo != null) ? symbolInfo.getOnboardDate() : "";
        if ((onboardDate != null) && (!onboardDate.isEmpty())) {
            onboardDate = " " + onboardDate;
        }

        //USDT to BTC
        double usdtToBtc = FiatRateCache.getInstance(mContext)
                                        .convertAmount(openPosition.getQuoteCurrency(), "BTC");

        //Convert BTC to Fiat
        String baseCurrencySymbol = "BTC";
        double btcToBtc = FiatRateCache.getInstance(mContext)
                                       .convertAmount(baseCurrencySymbol, "BTC");

        double liquidationPrice = openPosition.getLiquidationPrice();
        double entryPrice = openPosition.getEntryPrice();

        String floatTitle;
        String floatValue;
        int floatColor;

        String startTitle;
        String startValue;
        int startColor;

        String endTitle;
        String endValue;
        int endColor;

        int startIcon;
        int floatIcon;
        int endIcon;

        // Progress-bar prices use the symbol's quantity precision for both precision arguments, or
        // 8 when there is no SymbolInfo.
        int pricePrecision = (symbolInfo != null) ? symbolInfo.getQuantityPrecision() : 8;

        //----- uPNL ---------------
        double uPNL = openPosition.getUnrealizedPnl();

        // Formatted with precision 6 and a "₿" suffix. The colour follows the sign: positive
        // green, negative red, and zero the primary text colour.
        String uPNLText = FormatUtils.formatPrice(uPNL, 6) + " ₿";

        if (uPNL > 0) {
            mUpnlValue.setTextColor(FormatUtils.getThemeColor(mContext, R.attr.positiveGreen));

        } else if (uPNL < 0) {
            mUpnlValue.setTextColor(FormatUtils.getThemeColor(mContext, R.attr.negativeRed));

        } else {
            mUpnlValue.setTextColor(FormatUtils.getThemeColor(mContext, R.attr.textPrimaryColor));
        }

        mUpnlValue.setText(uPNLText);

        //Fiat ROE
        double fiatuPNL = 0;
        String fiatuPNLText = "";

        // Worked example: with uPNL 0.01 and btcToBtc 30000, the fiat value is 300. It is
        // formatted with 2 as the precision argument and followed by the fiat symbol from
        // AppSettings.
        if (btcToBtc > 0) {

            fiatuPNL = uPNL * btcToBtc;
            fiatuPNLText = FormatUtils.formatNumber(fiatuPNL, true, false, 2) + " " + baseFiatCurrencySymbol;
            mRoeFiat.setText(fiatuPNLText);
        } else {
            mRoeFiat.setText(fiatuPNLText);
        }

        //BTC ROE
        double roeValue = openPosition.getRoe();
        // The number is formatted with AppLocale.locale, so the decimal separator follows that
        // locale; for example, 5.5 gives "5.50%". The colour rules match uPNL.
        String roeText = String.format(AppLocale.locale, "%.2f", roeValue) + "%";

        if (roeValue > 0) {
            mRoeValue.setTextColor(FormatUtils.getThemeColor(mContext, R.attr.positiveGreen));

        } else if (roeValue < 0) {
            mRoeValue.setTextColor(FormatUtils.getThemeColor(mContext, R.attr.negativeRed));

        } else {
            mRoeValue.setTextColor(FormatUtils.getThemeColor(mContext, R.attr.textPrimaryColor));
        }

        mRoeValue.setText(roeText);

        //Position Value - Fiat/BTC
        double positionValue = openPosition.getPositionValue();
        int psPrecision = openPosition.getValuePrecision();
        // The value precision from the position is passed as both precision arguments, and the
        // underlying-symbol suffix is appended.
        String positionValueText = FormatUtils.formatNumber(positionValue, true, false, psPrecision, psPrecision) + underlyingSymbol;

        mPositionValueValue.setText(positionValueText);

        //Position Value - Fiat
        double positionMarginFiat = 0;
        String positionValueFiatText = "";

        if (usdtToBtc > 0) {

            // The fiat value multiplies three factors. For example, position value 2, usdtToBtc
            // 0.00002 and mark price 50000 give 2 × 0.00002 × 50000 = 2.
            positionMarginFiat = positionValue * usdtToBtc * markPrice;
            positionValueFiatText = FormatUtils.formatNumber(positionMarginFiat, true, false, 2) + " " + baseFiatCurrencySymbol;

            mPositionValueFiat.setText(positionValueFiatText);

        } else {
            mPositionValueFiat.setText(positionValueFiatText);
        }

        //Position Margin - BTC
        double positionMarginBTC = openPosition.getMargin();
        String positionMarginText = FormatUtils.formatNumber(positionMarginBTC, true, false, 4, 4) + " ₿";

        mPositionMarginValue.setText(positionMarginText);

        //Position Margin - Fiat
        double positionMarginFiatValue = 0;
        String positionMarginFiatText = "";

        if (btcToBtc > 0) {

            // Same pattern as the uPNL fiat line: the margin is scaled by btcToBtc and left empty
            // when that rate is not positive.
            positionMarginFiatValue = positionMarginBTC * btcToBtc;
            positionMarginFiatText = FormatUtils.formatNumber(positionMarginFiatValue, true, false, 2) + " " + baseFiatCurrencySymbol;

            mPositionMarginFiat.setText(positionMarginFiatText);
        } else {
            mPositionMarginFiat.setText(positionMarginFiatText);
        }

        //PNL - BTC
        double pnlBTC = openPosition.getPnl();
        // Formatted with precision 6 and a "₿" suffix, coloured by sign like uPNL and ROE.
        String pnlTextBTC = FormatUtils.formatNumber(pnlBTC, true, false, 6, 6) + " ₿";

        if (pnlBTC > 0) {
            mPnlValueValue.setTextColor(FormatUtils.getThemeColor(mContext, R.attr.positiveGreen));

        } else if (pnlBTC < 0) {
            mPnlValueValue.setTextColor(FormatUtils.getThemeColor(mContext, R.attr.negativeRed));

        } else {
            mPnlValueValue.setTextColor(FormatUtils.getThemeColor(mContext, R.attr.textPrimaryColor));
        }

        mPnlValueValue.setText(pnlTextBTC);

        //PNL - Fiat
        double pnlValueFiat = 0;
        String pnlValueText = "";

        if (btcToBtc > 0) {

            // Same btcToBtc scaling as the other fiat lines.
            pnlValueFiat = pnlBTC * btcToBtc;
            pnlValueText = FormatUtils.formatNumber(pnlValueFiat, true, false, 2) + " " + baseFiatCurrencySymbol;

            mPnlValueFiat.setText(pnlValueText);
        } else {
            mPnlValueFiat.setText(pnlValueText);
        }

        //------ MARK/LIQ/ENTRY -------------------------------
        double floatPrice;
        double extremePrice;
        double startPrice;

        // Long: the bar runs from liquidation (start) to the higher of mark and entry (extreme),
        // and the lower of the two floats between them. For example, liquidation 80, entry 100 and
        // mark 120 give start 80, float 100 and extreme 120.
        if (isLong) {

            extremePrice = Math.max(markPrice, entryPrice);
            floatPrice = (markPrice > entryPrice) ? entryPrice : markPrice;
            startPrice = liquidationPrice;

            startTitle = mContext.getString(R.string.liq_minified_colon);
            startValue = FormatUtils.formatNumber(liquidationPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
            startColor = R.attr.textPrimaryColor;

            // A profitable long floats a green entry and ends at mark. Otherwise mark floats and
            // entry sits at the end in red; equal mark and entry also take this second branch.
            if (markPrice > entryPrice) {
                floatTitle = mContext.getString(R.string.entry_minified_colon);
                floatValue = FormatUtils.formatNumber(entryPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
                floatColor = R.attr.positiveGreen;

                endTitle = mContext.getString(R.string.mark_minified_colon);
                endValue = FormatUtils.formatNumber(markPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
                endColor = R.attr.textPrimaryColor;

                startIcon = R.drawable.position_progress_liquidation;
                floatIcon = R.drawable.position_progress_entry;
                endIcon = R.drawable.position_progress_mark;

            } else {
                floatTitle = mContext.getString(R.string.mark_minified_colon);
                floatValue = FormatUtils.formatNumber(markPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
                floatColor = R.attr.textPrimaryColor;

                endTitle = mContext.getString(R.string.entry_minified_colon);
                endValue = FormatUtils.formatNumber(entryPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
                endColor = R.attr.negativeRed;

                startIcon = R.drawable.position_progress_liquidation;
                floatIcon = R.drawable.position_progress_mark;
                endIcon = R.drawable.position_progress_entry;
            }

        } else {

            // Short: the bar runs from the lower of mark and entry (start) to liquidation
            // (extreme), and the higher of the two floats.
            startPrice = Math.min(markPrice, entryPrice);
            floatPrice = Math.max(markPrice, entryPrice);

            // Mark above entry puts a red entry at the start with mark floating. Otherwise mark
            // starts and a green entry floats; equal prices also take this branch.
            if (markPrice > entryPrice) {
                startTitle = mContext.getString(R.string.entry_minified_colon);
                startValue = FormatUtils.formatNumber(entryPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
                startColor = R.attr.negativeRed;

                floatTitle = mContext.getString(R.string.mark_minified_colon);
                floatValue = FormatUtils.formatNumber(markPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
                floatColor = R.attr.textPrimaryColor;

                startIcon = R.drawable.position_progress_entry;
                floatIcon = R.drawable.position_progress_mark;

            } else {
                startTitle = mContext.getString(R.string.mark_minified_colon);
                startValue = FormatUtils.formatNumber(markPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
                startColor = R.attr.textPrimaryColor;

                floatTitle = mContext.getString(R.string.entry_minified_colon);
                floatValue = FormatUtils.formatNumber(entryPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
                floatColor = R.attr.positiveGreen;

                startIcon = R.drawable.position_progress_mark;
                floatIcon = R.drawable.position_progress_entry;
            }

            endTitle = mContext.getString(R.string.liq_minified_colon);
            endValue = FormatUtils.formatNumber(liquidationPrice, true, false, pricePrecision, pricePrecision) + onboardDate;
            endColor = R.attr.textPrimaryColor;

            extremePrice = liquidationPrice;
            endIcon = R.drawable.position_progress_liquidation;
        }

        //Start
        mProgressStartTitle.setText(startTitle);
        mProgressStartValue.setText(startValue);
        mProgressStartValue.setTextColor(FormatUtils.getThemeColor(mContext, startColor));
        mProgressStartColor.setImageDrawable(ContextCompat.getDrawable(mContext, startIcon));
        mProgressStartPoint.setImageDrawable(ContextCompat.getDrawable(mContext, startIcon));

        //Float
        mProgressFloatTitle.setText(floatTitle);
        mProgressFloatValue.setText(floatValue);
        mProgressFloatValue.setTextColor(FormatUtils.getThemeColor(mContext, floatColor));
        mProgressFloatColor.setImageDrawable(ContextCompat.getDrawable(mContext, floatIcon));
        mProgressFloatPoint.setImageDrawable(ContextCompat.getDrawable(mContext, floatIcon));

        //End
        mProgressEndTitle.setText(endTitle);
        mProgressEndValue.setText(endValue);
        mProgressEndValue.setTextColor(FormatUtils.getThemeColor(mContext, endColor));
        mProgressEndColor.setImageDrawable(ContextCompat.getDrawable(mContext, endIcon));
        mProgressEndPoint.setImageDrawable(ContextCompat.getDrawable(mContext, endIcon));

        //Backgrounds
        int auxBgResId = R.attr.customBackground3;
        int bgResId;

        if (isLong) {
            auxBgResId = (markPrice > entryPrice) ? R.attr.positiveGreen : R.attr.negativeRed;
            bgResId = R.attr.customBackground3;

        } else {
            bgResId = (markPrice > entryPrice) ? R.attr.positiveGreen : R.attr.negativeRed;
        }

        int mainBgColor = FormatUtils.getThemeColor(mContext, bgResId);
        int auxBgColor = FormatUtils.getThemeColor(mContext, auxBgResId);

        mFloatingBackgroundLeft.setBackgroundColor(mainBgColor);

        mFloatingBackgroundAuxLeft.setBackgroundColor(mainBgColor);

        mFloatingBackgroundAuxRight.setBackgroundColor(auxBgColor);

        // Position of the floating point on a bar of total weight 110, kept between 1 and 104
        float floatPointWeight = (int) (1.1f * ((floatPrice - startPrice) / (extremePrice - startPrice) * 100));

        // Only an exact 0 is raised, to 1, and only values above 104 are capped, at 104.
        if (floatPointWeight == 0) {
            floatPointWeight = 1;

        } else if (floatPointWeight > 104) {
            floatPointWeight = 104;
        }

        LinearLayout.LayoutParams floatingPointParams = (LinearLayout.LayoutParams) mFloatingPointView.getLayoutParams();
        floatingPointParams.weight = floatPointWeight;
        mFloatingPointView.setLayoutParams(floatingPointParams);

        LinearLayout.LayoutParams floatingPointAuxParams = (LinearLayout.LayoutParams) mFloatingPointAuxView.getLayoutParams();
        // The aux view takes the rest of the total weight of 110. For example, a weight of 55
        // leaves 55, and 27 leaves 83.
        floatingPointAuxParams.weight = 110 - floatPointWeight;
        mFloatingPointAuxView.setLayoutParams(floatingPointAuxParams);

        //Close Position Values
        updatePriceChart(openPosition);

        // With no order, the form keeps its current values. With an order, the price, units,
        // labels and button highlights are all filled from it.
        if (orderCreated != null) {

            String price = "";

            price = FormatUtils.formatNumber(orderCreated.getPrice(), false, false, 8, 2);

            String orderType = orderCreated.getOrderType();

            // Enabling first means a limit order re-enables a field that an earlier market order
            // had disabled.
            mPriceValue.setEnabled(true);

            if ((orderType != null) && (orderType.equalsIgnoreCase("market"))) {

                price = mContext.getString(R.string.market);
                mPriceValue.setEnabled(false);
            }

            mPriceValue.setText(price);

            mPriceCurrencyLabel.setText(openPosition.getQuoteCurrency());

            // The sign is the opposite of the side: "-" for a long, "+" for a short. The amount
            // below is shown without a sign.
            if (isLong) {
                mUnitsSign.setVisibility(View.VISIBLE);
                mUnitsSign.setText("-");
            } else {
                mUnitsSign.setVisibility(View.VISIBLE);
                mUnitsSign.setText("+");
            }

            // The absolute value keeps the sign only in mUnitsSign, whatever the order amount's
            // own sign is.
            String amount = FormatUtils.formatAmount(Math.abs(orderCreated.getAmount()), 8, false);
            mUnitsValue.setText(amount);

            mUnitsCurrencyLabel.setText(tagAsset);

            //Select Market and 100%
            mLimitButton.setSelected(false);
            mMarketButton.setSelected(true);

            mUnits25Button.setSelected(false);
            mUnits50Button.setSelected(false);
            mUnits75Button.setSelected(false);
            mUnits100Button.setSelected(true);
        }

        PerfLogger.log("PERFORM-TIME", "configureClosePosition Finish");
    }

    /**
     * Forwards the progress offset to BrokerViews. It is ignored while no banner exists.
     */
    @Override
    public void setBrokerOrderInfoOffset(int offset) {

        if (mBrokerOrderInfoView != null) {
            BrokerViews.setBrokerProgress(mBrokerOrderInfoView, offset);
        }
    }

    @Override
    public void showUpdateValuesView() {

        if (mUpdateValuesView != null) {
            mUpdateValuesView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds or updates the broker banner for the given info. It does nothing without a container
     * or presenter. A banner that was not already visible is given the swipe listener and slides
     * in; a visible one is updated in place without animation.
     */
    @Override
    public void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo) {

        if ((mBrokerOrderInfoContainerView == null) || (mPresenter == null)) {
            return;
        }

        // Visibility is read before createBrokerOrderView runs, since that call receives the old
        // view and returns the banner that replaces the field.
        boolean previousVisibility = true;
        if ((mBrokerOrderInfoView == null) || (mBrokerOrderInfoView.getVisibility() != View.VISIBLE)) {
            previousVisibility = false;
        }

        mBrokerOrderInfoView = BrokerViews.createBrokerOrderView(brokerOrderInfo, mBrokerOrderInfoContainerView,
                                                                          mBrokerOrderInfoView, mContext,
                                                                          new BrokerViews.BrokerOrderListener() {
                                                                              // Tapping the order info calls
                                                                              // mPresenter.onCancelled, and the close control
                                                                              // calls mPresenter.onRetry. Both check the presenter
                                                                              // for null at click time.
                                                                              @Override
                                                                              public void onOrderInfoClicked() {

                                                                                  if (mPresenter != null) {
                                                                                      mPresenter.onCancelled();
                                                                                  }
                                                                              }

                                                                              @Override
                                                                              public void onCloseClicked() {

                                                                                  if (mPresenter != null) {
                                                                                      mPresenter.onRetry();
                                                                                  }
                                                                              }
                                                                          });

        if ((mBrokerOrderInfoView != null) && (previousVisibility == false)) {

            // Swiping down asks the presenter to reload. The other three swipe directions do
            // nothing.
            mBrokerOrderInfoView.setOnTouchListener(new SwipeGestureListener(mContext) {
                @Override
                public void onSwipeDown() {

                    if (mPresenter != null) {
                        mPresenter.onReload();
                    }
                }

                @Override
                public void onSwipeUp() {
                }

                @Override
                public void onSwipeLeft() {
                }

                @Override
                public void onSwipeRight() {
                }
            });

            // The banner starts 200 px below its place and fully transparent, then animates to a 3
            // px offset and full opacity.
            mBrokerOrderInfoView.setTranslationY(200);
            mBrokerOrderInfoView.setAlpha(0.0f);
            mBrokerOrderInfoView.setVisibility(View.VISIBLE);
            // The ViewPropertyAnimator keeps its listener between animations. Clearing it stops
            // the out-animation's end handler from firing here and hiding the banner or nulling
            // the field.
            mBrokerOrderInfoView.animate().translationY(3).alpha(1.0f).setListener(null);
        }
    }

    @OnClick(R.id.backButton)
    public void onBackButtonPressed() {

        // Back handling is left to the presenter; this method does not finish the activity itself.
        if (mPresenter != null) {
            mPresenter.onBack();
        }
    }

    @OnClick(R.id.closeButton)
    public void onCloseButtonClicked() {

        // Only asks the presenter to start the close confirmation. Nothing is submitted until
        // submit is called from the confirm dialog.
        mPresenter.showCloseConfirmation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound right after the layout is set, before anything else reads the bound
        // fields.
        setContentView(R.layout.activity_close_position_v5);
        mUnbinder = ButterKnife.bind(this);

        // The screen stays on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // mContext is assigned before the presenter is built and refreshed, because the view
        // callbacks that refresh can trigger all use mContext.
        mContext = this;

        mPresenter = new ClosePositionPresenter(this, this, this, null);

        mPresenter.refresh();
    }

    @Override
    public void onDestroy() {
        // After unbind every bound field is null, so presenter callbacks that arrive later hit the
        // null checks.
        super.onDestroy();

        if (mUnbinder != null) {
            mUnbinder.unbind();
        }

        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @OnClick(R.id.limitButton)
    public void onLimitButtonClicked() {

        // The button highlight changes here first, then the presenter switches the order type. The
        // price field is not re-enabled by this method.
        mLimitButton.setSelected(true);
        mMarketButton.setSelected(false);

        mPresenter.setLimitType();
    }

    @OnClick(R.id.marketButton)
    public void onMarketButtonClicked() {

        // Mirrors the limit handler: the highlight changes here, and the presenter switches to
        // market.
        mLimitButton.setSelected(false);
        mMarketButton.setSelected(true);

        mPresenter.setMarketType();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter's onDestroy runs on every pause and onStart on every resume. Each
        // hide/show of the screen therefore goes through that pair, while onStop is called only
        // from this activity's onDestroy.
        mPresenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onStart();
    }

    /**
     * Each preset handler highlights exactly one of the four buttons, puts the cursor at the end
     * of the current units text, and then asks the presenter for that share of the position.
     */
    @OnClick(R.id.units100Button)
    public void onUnits100ButtonClicked() {

        mUnits25Button.setSelected(false);
        mUnits50Button.setSelected(false);
        mUnits75Button.setSelected(false);

        mUnits100Button.setSelected(true);

        mUnitsValue.setSelection(mUnitsValue.getText()
                                 .length());

        mPresenter.setFullAmount();
    }

    @OnClick(R.id.units25Button)
    public void onUnits25ButtonClicked() {

        mUnits25Button.setSelected(true);
        mUnits50Button.setSelected(false);
        mUnits75Button.setSelected(false);

        mUnits100Button.setSelected(false);

        mUnitsValue.setSelection(mUnitsValue.getText()
                                 .length());

        // Quarter of the position, chosen by the presenter; the highlight pattern matches the
        // other presets.
        mPresenter.setQuarterAmount();
    }

    @OnClick(R.id.units50Button)
    public void onUnits50ButtonClicked() {

        mUnits25Button.setSelected(false);
        mUnits50Button.setSelected(true);
        mUnits75Button.setSelected(false);

        mUnits100Button.setSelected(false);

        mUnitsValue.setSelection(mUnitsValue.getText()
                                 .length());

        // Half of the position, chosen by the presenter.
        mPresenter.setHalfAmount();
    }

    @OnClick(R.id.units75Button)
    public void onUnits75ButtonClicked() {

        mUnits25Button.setSelected(false);
        mUnits50Button.setSelected(false);
        mUnits75Button.setSelected(true);

        mUnits100Button.setSelected(false);

        mUnitsValue.setSelection(mUnitsValue.getText()
                                 .length());

        // Three quarters of the position, chosen by the presenter.
        mPresenter.setThreeQuarterAmount();
    }
}
