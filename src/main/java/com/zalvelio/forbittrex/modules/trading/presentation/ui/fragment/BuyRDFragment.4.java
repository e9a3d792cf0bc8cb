package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.profittrading.forhuobi.R;

import app.trade.chart.listener.BuyRDView;
import app.exchange.model.Candle;
import app.analytics.FormatUtils;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.trading.presenter.OrderFormPresenter;
import app.ui.fragment.ViewFragment;
import app.analytics.ChartDataUtils;
import app.chart.model.ChartIndicatorData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Buy order form view driven through BuyRDView. Most setters check their bound view for null
 * first, since calls can arrive while the views are not bound, and then do nothing.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {

    @BindView
    CombinedChart mSubIndicators2Chart;
    @BindView
    TextView mCurrency;
    @BindView
    ImageView mCurrencyIcon;
    @BindView
    ImageView mCurrencySettleIcon;

    @BindView
    ImageView mChartIcon;
    @BindView
    EditText mPriceValue;
    @BindView
    ImageView mTriggerPriceBuyArrow;
    @BindView
    TextView mUnitsCurencyLabel;
    @BindView
    View mTriggerPriceContainerView;
    @BindView
    CustomSelectableSpinner mTriggerPriceSpinner;
    @BindView
    View mTriggerPriceView;
    @BindView
    EditText mStopOCOPriceValue;
    @BindView
    EditText mCoinEditText;
    @BindView
    View mStopPriceAdderView;

    @BindView
    ViewGroup mOrderInfoContainerView;

    @BindView
    TextView mPostOnlyLabel;
    @BindView
    AppCompatCheckBox mPostOnlyValue;

    @BindView
    ImageView mOrderTypeInfo;
    @BindView
    View mOrderTypeView;
    @BindView
    View mLeverageView;
    @BindView
    View mUnitsView;
    @BindView
    View mAltPostOnlyView;
    @BindView
    TextView mAltPostOnlyLabel;
    @BindView
    AppCompatCheckBox mAltPostOnlyValue;
    @BindView
    View mAltSideEffectTypeView;
    @BindView
    View mPostOnlyView;
    @BindView
    TextView mTotalPercentageLabel;
    @BindView
    View mStopOCOPriceAdderView;
    @BindView
    View mDismissKeyboardView;
    @BindView
    View mDisableView;

    @BindView
    TextView mBuyInfoSeeOrdersLabel;
    @BindView
    TextView mBuyInfoLabel;

    @BindView
    FrameLayout mChartOrdersRootLayoutBuy;

    @BindView
    ViewGroup mOrdersContainer;
    @BindView
    ViewGroup mSeekBarContainer;
    @BindView
    ViewGroup mSubIndicatorsChartContainer;

    ViewGroup orderInfoView;

    @BindView
    Spinner mOrderStateSpinner;

    @BindView
    CombinedChart mIndicatorsChart;
    @BindView
    HorizontalScrollView mMainIndicatorsValuesContainer;
    @BindView
    ViewGroup mMainIndicatorsValuesView;

    private OrderFormPresenter presenter;

    private DecimalFormat amountFormat;

    private MainRDActivity activity;
    CombinedData combinedData;
    CombinedData subIndicatorsData;
    CombinedData subIndicators2Data;

    Fragment positionsFragment;
    private MenuItem menuItem;
    private boolean adjustHeights;

    String pendingFragmentType;

    Fragment chartFragment;
    String chartOrdersType;
    String chartTradingMarket;
    String chartMarket;
    private boolean hidden;

    @Override
    public void updateOrderTabs(ArrayList<String> orderTabs, int tabSelected, String symbol, String tradingMarket, String market) {
        // With the orders root layout unbound there is nowhere to put a tab fragment, so the
        // spinner and the tab are both left untouched.
        if (mChartOrdersRootLayoutBuy == null) {
            return;
        }
        if (mOrderStateSpinner != null) {
            ArrayAdapter<String> loPositionTypeAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_main_item_v2, orderTabs);
            loPositionTypeAdapter.setDropDownViewResource(R.layout.spinner_v2_layout);
            mOrderStateSpinner.setAdapter(loPositionTypeAdapter);
            // The selection index must match the order of orderTabs, because the listener passes
            // the raw position to the presenter.
            mOrderStateSpinner.setSelection(tabSelected);
            mOrderStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.onOrderTabSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Any failure while tinting the popup background is ignored, and the spinner keeps its
            // default dropdown background.
            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mOrderStateSpinner.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception ignored) {

            }
        }

        // Same orders tab for the same markets is already shown: just refresh it
        if (chartFragment != null
                && symbol.equalsIgnoreCase(chartOrdersType)
                && chartTradingMarket.equalsIgnoreCase(tradingMarket)
                && chartMarket.equalsIgnoreCase(market)
        ) {
            // Only these three fragment types are refreshed in place; any other recorded fragment
            // is left as it is.
            if (chartFragment instanceof OpenOrdersRDFragment) {
                ((OpenOrdersRDFragment) chartFragment).refreshOrders();
            } else if (chartFragment instanceof ClosedOrdersRDFragment) {
                ((ClosedOrdersRDFragment) chartFragment).refreshOrders();
            } else if (chartFragment instanceof MarginPositionsRDFragment) {
                ((MarginPositionsRDFragment) chartFragment).refreshPositions();
            }
        } else {
            ViewFragment fragment = null;

            // A null or unrecognised tab name leaves fragment null, so nothing is replaced and the
            // recorded tab state stays as it was.
            if (symbol != null) {
                if (symbol.equalsIgnoreCase("open_orders")) {
                    OpenOrdersRDFragment openOrdersRDFragment = new OpenOrdersRDFragment();
                    fragment = openOrdersRDFragment;
                    // Only with adjustHeights does the orders container follow the list's measured
                    // height; otherwise it keeps its layout height. The cast requires the
                    // container's parent to be a RelativeLayout.
                    if (adjustHeights) {
                        openOrdersRDFragment.setOrdersCallback(new OpenOrdersRDFragment.OrdersCallback() {
                            @Override
                            public void onHeightMeasured(int height) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOrdersContainer.getLayoutParams();
                                layoutParams.height = height;
                                mOrdersContainer.setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onValueSelected(int index, String value) {

                            }
                        });
                    }
                } else if (symbol.equalsIgnoreCase("closed_orders")) {
                    ClosedOrdersRDFragment closedOrdersRDFragment = new ClosedOrdersRDFragment();
                    fragment = closedOrdersRDFragment;
                    if (adjustHeights) {
                        closedOrdersRDFragment.setHeightListener(new ClosedOrdersRDFragment.HeightListener() {
                            @Override
                            public void onHeightMeasured(int height) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOrdersContainer.getLayoutParams();
                                layoutParams.height = height;
                                mOrdersContainer.setLayoutParams(layoutParams);
                            }
                        });
                    }
                } else if (symbol.equalsIgnoreCase("positions")) {
                    // Positions get no height callback, so the container keeps its current height
                    // for this tab.
                    fragment = new MarginPositionsRDFragment();
                }
            }
            if (fragment != null) {
                Bundle bundle = new Bundle();
                // The new fragment gets this fragment's hidden state and is always built in
                // reduced form, scoped to the given markets.
                bundle.putBoolean("isHidden", hidden);
                bundle.putBoolean("isReduced", true);
                bundle.putString("tradingMarket", tradingMarket);
                bundle.putString("market", market);

                fragment.setArguments(bundle);
                // If the transaction throws, the exception is ignored and the previous fragment
                // stays on screen.
                try {
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.chartOrdersRootLayoutBuy, fragment, fragment.getClass().getName());
                    fragmentTransaction.commit();
                } catch (Exception ignored) {

                }
                // These four values are recorded together, so a later call with the same tab name
                // and markets refreshes this fragment instead of replacing it.
                chartFragment = fragment;
                chartOrdersType = symbol;
                chartTradingMarket = tradingMarket;
                chartMarket = market;
            }
        }
    }

    @Override
    public void clearCurrencyInfo() {
        mCurrencyIcon.setImageResource(0);
        mCurrencyIcon.setVisibility(View.GONE);
        mCurrencySettleIcon.setImageResource(0);
        mCurrencySettleIcon.setVisibility(View.GONE);
        mCurrency.setText("");
        mChartIcon.setVisibility(View.GONE);
    }

    @Override
    public void setCoinText(String text) {
        if (mCoinEditText != null) {
            mCoinEditText.setText(text);
        }
    }

    @Override
    public void showBtcOnUsdtWarning() {
        String template = hostContext.getString(R.string.show_trading_btc_on_usdt_market);
        // The market name is filled into the string template as a fixed "USDT".
        String message = String.format(template, "USDT");
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), message, null);
    }

    @Override
    public void showSeekBar() {
        if (mSeekBarContainer != null) {
            mSeekBarContainer.setVisibility(View.VISIBLE);
            // The percentage label is shown together with the seek bar, and is only checked
            // through the container's null check.
            mTotalPercentageLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideDismissKeyboardView() {
        mDismissKeyboardView.setVisibility(View.GONE);
    }

    @Override
    public void hideMainIndicators() {
        if (mMainIndicatorsValuesContainer != null) {
            // Child value views are removed before hiding, so the next show starts from an empty
            // row.
            mMainIndicatorsValuesView.removeAllViews();
            mMainIndicatorsValuesContainer.setVisibility(View.GONE);
        }
    }

    private float lastScaleX2, lastScaleY2;

    @Override
    public void setSubIndicatorsData(ArrayList<Candle> candles, ArrayList<ChartIndicatorData> subIndicators, boolean updateIndicatorData) {
        if (mSubIndicators2Chart != null) {
            if (updateIndicatorData) {
                // Update path: values are applied to the existing data with the flag set to true,
                // and no setData call is made. This relies on subIndicators2Data having been
                // filled by an earlier full pass.
                ChartDataUtils.applyIndicators(hostContext, subIndicators2Data, "", subIndicators, true);
                float scaleX = mSubIndicators2Chart.getScaleX();
                float scaleY = mSubIndicators2Chart.getScaleY();

                // Zoom is applied only when the read scale differs from the last one stored. Both
                // fields start at 0, so the first call with a nonzero scale always zooms.
                if (scaleX != lastScaleX2 || scaleY != lastScaleY2) {
                    mSubIndicators2Chart.zoom(scaleX, scaleY, 0, 0);
                    lastScaleX2 = scaleX;
                    lastScaleY2 = scaleY;
                }
                mSubIndicators2Chart.notifyDataSetChanged();
                mSubIndicators2Chart.invalidate();
            } else {
                mSubIndicators2Chart.resetTracking();
                float scaleX = mSubIndicators2Chart.getScaleX();
                float scaleY = mSubIndicators2Chart.getScaleY();

                if (scaleX != lastScaleX2 || scaleY != lastScaleY2) {
                    mSubIndicators2Chart.zoom(scaleX, scaleY, 0, 0);
                    lastScaleX2 = scaleX;
                    lastScaleY2 = scaleY;
                }
                // Candles are drawn first, then bars and lines, with scatter points drawn on top.
                mSubIndicators2Chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});

                // A null or empty candle list clears the chart rather than plotting nothing.
                if ((candles == null) || candles.isEmpty()) {
                    clearSubIndicators2Chart();
                } else {
                    boolean forceRepack = false;
                    // No line data yet means this is the first fill, so the axes are set up once
                    // here. For example, 100 candles give an x range of 0 to 107, which leaves 7
                    // empty slots after the last candle.
                    if (subIndicators2Data.getLineData() == null) {
                        forceRepack = true;
                        AxisBase xAxis = mSubIndicators2Chart.getXAxis();
                        xAxis.setGranularity(1f);
                        xAxis.setAxisMinimum(0);
                        xAxis.setAxisMaximum(candles.size() + 7);

                        // Zooming in can never show fewer than 60 x units.
                        mSubIndicators2Chart.setVisibleXRangeMinimum(60);
                        mSubIndicators2Chart.setAutoScaleMinMaxEnabled(true);
                    }
                    ChartDataUtils.applyIndicators(hostContext, subIndicators2Data, "", subIndicators, false);
                    mSubIndicators2Chart.setData(subIndicators2Data);
                    if (forceRepack) {
                        // Only on the first fill is the view centred on x = candles.size(), just
                        // past the last candle. Later passes keep the user's pan position.
                        mSubIndicators2Chart.centerViewTo(candles.size(), 60, YAxis.AxisDependency.LEFT);
                        mSubIndicators2Chart.invalidate();
                    } else {
                        mSubIndicators2Chart.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void showStopOCOPriceAdder() {
        if (mStopOCOPriceAdderView != null) {
            mStopOCOPriceAdderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUnitsCurrencyLabel(String units) {
        if (mUnitsCurencyLabel != null) {
            mUnitsCurencyLabel.setText(units);
        }
    }

    @Override
    public void showSubIndicatorsContainer() {
        if (mSubIndicatorsChartContainer != null) {
            mSubIndicatorsChartContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOrderTypeInfoPopup(String infoText) {
        final PopupWindow popup = new PopupWindow(hostContext);
        View layout = getLayoutInflater().inflate(R.layout.popup_content_rd, null);
        popup.setContentView(layout);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        TextView infoTextView = layout.findViewById(com.profittrading.forhuobi.R.id.info);
        infoTextView.setText(infoText);
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(mOrderTypeInfo);
    }

    @Override
    public void showUnitsView() {
        if (mUnitsView != null) {
            mUnitsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBuyInfo(String infoText, boolean animate, boolean showSeeOrdersButton) {
        if (mBuyInfoLabel != null) {
            if (animate) {
                // The label fades out over 200 ms, takes the new text, then fades back in over 200
                // ms. The null check is there because the view may be unbound before the fade-out
                // ends.
                mBuyInfoLabel.animate().alpha(0.0f).setDuration(200).withEndAction(new Runnable() {

                    @Override
                    public void run() {
                        if (mBuyInfoLabel != null) {
                            mBuyInfoLabel.setText(infoText);
                            mBuyInfoLabel.animate().setDuration(200).alpha(1.0f).start();
                        }
                    }
                }).start();
            } else {
                mBuyInfoLabel.setText(infoText);
            }

            if (showSeeOrdersButton) {
                mBuyInfoSeeOrdersLabel.setVisibility(View.VISIBLE);
                if (animate) {
                    mBuyInfoSeeOrdersLabel.setAlpha(0);
                    if (mBuyInfoSeeOrdersLabel != null) {
                        // The 200 ms start delay makes this label fade in at the same moment the
                        // info text starts fading back in.
                        mBuyInfoSeeOrdersLabel.animate().setDuration(200).setStartDelay(200).alpha(1.0f).start();
                    }
                }
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so the info text does not
                // shift.
                mBuyInfoSeeOrdersLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void adjustOrderTypeLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOrderTypeView.getLayoutParams();
        // Layout margins are in raw pixels, so 37 is not scaled by screen density.
        layoutParams.setMargins(layoutParams.leftMargin, 37, layoutParams.rightMargin, layoutParams.bottomMargin);
        mOrderTypeView.setLayoutParams(layoutParams);
        mLeverageView.setVisibility(View.GONE);
    }

    @Override
    public void loadMenuIcon(String url) {
        if (menuItem != null) {
            // The load is asynchronous, and the icon appears only once the bitmap arrives. The
            // menu item is checked again then, because it may have been cleared in the meantime.
            Glide.with(hostContext).asBitmap().load(url).apply(RequestOptions.circleCropTransform()).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (menuItem != null) {
                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                        menuItem.setIcon(d);
                        menuItem.setVisible(true);
                    }
                }

            });
        }
    }

    @Override
    public void hideAltSideEffectTypeView() {
        if (mAltSideEffectTypeView != null) {
            mAltSideEffectTypeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTriggerPriceSpinner() {
        if (mTriggerPriceSpinner != null) {
            mTriggerPriceSpinner.setVisibility(View.GONE);
            mTriggerPriceBuyArrow.setVisibility(View.GONE);
            // With the container no longer clickable, the hidden spinner cannot be opened by
            // tapping its area.
            mTriggerPriceContainerView.setClickable(false);
        }
    }

    @Override
    public void showDismissKeyboardView() {
        mDismissKeyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDisableView() {
        if (mDisableView != null) {
            mDisableView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideOrderInfoContainer() {
        if (orderInfoView != null) {
            // The view slides down by its own height while fading out. When the animation ends it
            // is hidden and the container is emptied, with both views checked for null because
            // they may be unbound by then.
            orderInfoView.animate().translationY(orderInfoView.getHeight()).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (orderInfoView != null) {
                        orderInfoView.setVisibility(View.GONE);
                    }
                    if (mOrderInfoContainerView != null) {
                        mOrderInfoContainerView.removeAllViews();
                    }
                }
            });
        }
    }

    @Override
    public void hideStopPriceAdderView() {
        if (mStopPriceAdderView != null) {
            mStopPriceAdderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTriggerPriceView() {
        if (mTriggerPriceView != null) {
            mTriggerPriceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPriceValue(final double priceDouble) {
        // Posted to the UI thread so this can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A zero price shows an empty field rather than "0".
                if (priceDouble == 0.0) {
                    mPriceValue.setText("");
                } else {
                    try {
                        // new BigDecimal(double) keeps the exact binary value, so it is cut to 8
                        // decimals before formatting. For example, 0.1 becomes 0.10000000. Any
                        // formatting exception leaves the field text unchanged.
                        BigDecimal bd = new BigDecimal(priceDouble).setScale(8, RoundingMode.HALF_DOWN);
                        mPriceValue.setText(amountFormat.format(bd));
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    @Override
    public void setIndicatorsData(ArrayList<ChartIndicatorData> indicators, String symbol) {
        if (mIndicatorsChart != null) {
            // Full rebuild with the flag set to false, then setData and notify so the chart
            // recomputes its ranges.
            ChartDataUtils.applyIndicators(hostContext, combinedData, symbol, indicators, false);
            mIndicatorsChart.setData(combinedData);
            mIndicatorsChart.notifyDataSetChanged();
            mIndicatorsChart.invalidate();
        }
    }

    @Override
    public void showSelectCoinError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.select_coin_before_error), false);
    }

    @Override
    public void setStopOCOPrice(final double stopPrice) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // As with the price, zero shows an empty field.
                if (stopPrice == 0.0) {
                    mStopOCOPriceValue.setText("");
                } else {
                    try {
                        BigDecimal bd = new BigDecimal(stopPrice).setScale(8, RoundingMode.HALF_DOWN);
                        // This local format shadows the field. It truncates instead of rounding
                        // and drops trailing zeros, using the app locale's separator. For example,
                        // 2.50000000 is shown as "2.5".
                        DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                        amountFormat.setRoundingMode(RoundingMode.DOWN);
                        amountFormat.applyPattern("0.########");
                        mStopOCOPriceValue.setText(amountFormat.format(bd));
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    @Override
    public void disablePostOnlyOptions() {
        if (mAltPostOnlyValue != null) {
            mAltPostOnlyValue.setEnabled(false);
            // Each checkbox and label pair is greyed and made unclickable only if its checkbox is
            // bound. The two pairs are handled independently.
            mAltPostOnlyValue.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.secondary_gray)));
            mAltPostOnlyLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.secondary_gray)));
            mAltPostOnlyView.setClickable(false);
        }
        if (mPostOnlyValue != null) {
            mPostOnlyValue.setEnabled(false);
            mPostOnlyValue.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.secondary_gray)));
            mPostOnlyLabel.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.secondary_gray)));
            mPostOnlyView.setClickable(false);
        }
    }
}
