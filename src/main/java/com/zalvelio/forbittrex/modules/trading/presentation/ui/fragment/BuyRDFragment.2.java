package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import app.exchange.model.OrderDetail;
import app.analytics.BrokerViews;
import app.analytics.FormatUtils;
import app.analytics.AppLocale;
import app.analytics.ChartIntervals;
import app.analytics.DialogUtils;
import app.ui.fragment.ViewFragment;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * Trading screen fragment behind BuyRDView. Every view call below can arrive before or after
 * binding, so most methods check their view for null first.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView{


    @BindView
    CombinedChart mIndicatorsChart;

    @BindView
    ViewGroup mChartIntervalButtonContainer;

    @BindView
    TextView mChartIntervalButton;
    @BindView
    TextView mChartCandleButton;
    @BindView
    TextView mChartLineButton;
    @BindView
    TextView mChartDepthButton;
    @BindView
    TextView mChartOrdersButton;
    @BindView
    TextView mChartPositionsButton;

    @BindView
    ViewGroup mChartPositionsTitleContainer;

    @BindView
    Spinner mOrderStateSpinner;

    @BindView
    Spinner mPositionStateSpinner;

    @BindView
    ViewGroup mChartOrderBookButtonContainer;

    @BindView
    ViewGroup mChartOpenTradesButtonContainer;

    @BindView
    ViewGroup mChartFullScreenButtonContainer;

    @BindView
    View mTriggerPriceAdderView;

    @BindView
    View mUpdateIndicatorsView;

    @BindView
    ViewGroup mShowChooseIndicatorsViewButtonContainer;

    @BindView
    ViewGroup mBuyInfoView;

    @BindView
    EditText mPriceValue;

    @BindView
    CustomSelectableSpinner mPriceSpinner;

    @BindView
    CustomSelectableSpinner mTotalSpinner;

    @BindView
    ImageView mPriceBuyArrow;

    @BindView
    ImageView mTotalBuyArrow;

    @BindView
    View mPriceView;

    @BindView
    View mPriceLabelContainerView;

    @BindView
    View mTotalContainerView;

    @BindView
    TextView mCostValue;

    @BindView
    TextView mTotalMarginValue;

    @BindView
    EditText mLeverageUpdateValue;

    @BindView
    View mUpdatePositionModeLoadingView;

    @BindView
    View mUpdateLeverageLoadingView;


    @BindView
    ImageView mUpdateMarginTypeLoadingImage;

    @BindView
    View mUpdateMarginTypeLoadingView;

    private OrderFormPresenter presenter;
    private MenuItem menuItem;
    private MenuItem optionsMenuItem;
    ViewGroup orderInfoView;
    @BindView
    ViewGroup mOrderInfoContainerView;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM HH:mm");

    private float indicatorScaleX = 0;
    private float indicatorScaleY = 0;
    private float lastScaleX = 0;
    private float lastLeverage = 0;



    @Override
    public void showChartType(String pChartType, String pateType, int userInterval, boolean userIndicators, boolean userFullscreen) {
        // Fullscreen uses the short labels and shows the positions title. The normal view uses
        // full labels and hides it.
        if (userFullscreen) {
            mChartLineButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.line_minified));
            mChartCandleButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.candle_minified));
            mChartDepthButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.depth_minified));
            mChartOrdersButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.orders_minified));
            mChartPositionsButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.positions_minified));
            this.mChartPositionsTitleContainer.setVisibility(View.VISIBLE);
        }
        else {
            mChartLineButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.line));
            mChartCandleButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.candle));
            mChartDepthButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.depth));
            mChartOrdersButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.orders));
            mChartPositionsButton.setText(hostContext.getString(com.profittrading.forhuobi.R.string.positions));
            this.mChartPositionsTitleContainer.setVisibility(View.GONE);
        }


        // If either type is null, only the button labels and the positions title above are
        // updated. Visibility and selection stay as they were.
        if (pChartType != null && pateType != null) {
            if (pChartType.equalsIgnoreCase("candle_stick")) {
                // userInterval must be a valid index into ChartIntervals.intervalLabels, or this
                // throws. The same holds for the linear branch.
                String intervalLabel = ChartIntervals.intervalLabels[userInterval];
                mChartIntervalButton.setText(intervalLabel);
                mChartIntervalButton.setSelected(true);
                mChartIntervalButtonContainer.setVisibility(View.VISIBLE);
                if (userIndicators) {
                    mShowChooseIndicatorsViewButtonContainer.setVisibility(View.VISIBLE);
                } else {
                    mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
                }
                mChartOrderBookButtonContainer.setVisibility(View.GONE);
                mChartOpenTradesButtonContainer.setVisibility(View.GONE);
                mChartFullScreenButtonContainer.setVisibility(View.VISIBLE);
                mOrderStateSpinner.setVisibility(View.GONE);
                mPositionStateSpinner.setVisibility(View.GONE);
                mChartCandleButton.setSelected(true);
                mChartLineButton.setSelected(false);
                mChartDepthButton.setSelected(false);
                mChartOrdersButton.setSelected(false);
                mChartPositionsButton.setSelected(false);

            } else if (pChartType.equalsIgnoreCase("linear")) {
                String intervalLabel = ChartIntervals.intervalLabels[userInterval];
                mChartIntervalButton.setText(intervalLabel);
                mChartIntervalButton.setSelected(true);
                mChartIntervalButtonContainer.setVisibility(View.VISIBLE);
                if (userIndicators) {
                    mShowChooseIndicatorsViewButtonContainer.setVisibility(View.VISIBLE);
                } else {
                    mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
                }
                mChartOrderBookButtonContainer.setVisibility(View.GONE);
                mChartOpenTradesButtonContainer.setVisibility(View.GONE);
                mChartFullScreenButtonContainer.setVisibility(View.VISIBLE);
                mOrderStateSpinner.setVisibility(View.GONE);
                mPositionStateSpinner.setVisibility(View.GONE);
                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(true);
                mChartDepthButton.setSelected(false);
                mChartOrdersButton.setSelected(false);
                mChartPositionsButton.setSelected(false);
            } else if (pChartType.equalsIgnoreCase("depth")) {
                mChartIntervalButtonContainer.setVisibility(View.GONE);
                mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
                mChartOrderBookButtonContainer.setVisibility(View.VISIBLE);
                mChartOpenTradesButtonContainer.setVisibility(View.VISIBLE);
                mChartFullScreenButtonContainer.setVisibility(View.GONE);
                mOrderStateSpinner.setVisibility(View.GONE);
                mPositionStateSpinner.setVisibility(View.GONE);
                // Any pateType other than these two leaves the order book and open trades
                // selection unchanged.
                if (pateType.equalsIgnoreCase("orderbook")) {
                    mChartOrderBookButtonContainer.setSelected(true);
                    mChartOpenTradesButtonContainer.setSelected(false);
                }
                if (pateType.equalsIgnoreCase("open_trades")) {
                    mChartOrderBookButtonContainer.setSelected(false);
                    mChartOpenTradesButtonContainer.setSelected(true);
                }
                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);
                mChartDepthButton.setSelected(true);
                mChartOrdersButton.setSelected(false);
                mChartPositionsButton.setSelected(false);
            } else if (pChartType.equalsIgnoreCase("orders")) {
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
            } else if (pChartType.equalsIgnoreCase("positions")) {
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

            // This runs after every branch, so the indicators button is never left visible when
            // indicators are off, even if a branch shows it.
            if (!userIndicators) {
                mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideCancelMenuItem() {
        // menuItem is null until a menu has been assigned, so this is a no-op before then.
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void showPriceView() {
        if (mPriceView != null) {
            mPriceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePositionModeLoading() {
        if (mUpdatePositionModeLoadingView != null) {
            mUpdatePositionModeLoadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showPriceSpinner() {
        // The arrow and the label container are touched without their own null checks. They are
        // expected to be bound whenever the spinner is.
        if (mPriceSpinner != null) {
            mPriceSpinner.setVisibility(View.VISIBLE);
            mPriceBuyArrow.setVisibility(View.VISIBLE);
            mPriceLabelContainerView.setClickable(true);
        }
    }

    @Override
    public int getHighlightedIndex() {
        if (mIndicatorsChart != null && mIndicatorsChart.getHighlighted() != null && mIndicatorsChart.getHighlighted().length > 0) {
            // The x value of the first highlight is cut to an int. It is -1 when the chart is not
            // bound or nothing is highlighted.
            return (int) mIndicatorsChart.getHighlighted()[0].getX();
        }
        return -1;
    }

    @Override
    public void hideTriggerPriceAdder() {
        if (mTriggerPriceAdderView != null) {
            mTriggerPriceAdderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCostValue(double cost, String currency) {

        if (currency != null) {
            currency = currency.toUpperCase();
        }
        // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511... and this scale of 8 with HALF_DOWN trims that tail to
        // 0.10000000 before formatting.
        BigDecimal costDecimal = new BigDecimal(cost).setScale(8, RoundingMode.HALF_DOWN);
        // The locale from AppLocale sets the decimal separator, so "12,34" is possible. The cast
        // relies on that locale's number instance being a DecimalFormat.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        // The pattern rounds DOWN, so digits past the pattern are cut, not rounded: 12.3456789
        // shows as "12.34" under "0.00" and as "12.345678" under "0.00####".
        format.setRoundingMode(RoundingMode.DOWN);
        // The four listed currencies get exactly two decimals. A null currency skips upper-casing
        // and falls through to the two-to-six decimal pattern.
        if (currency != null && (currency.equalsIgnoreCase("\u20ae") || currency.equalsIgnoreCase("$") || currency.equalsIgnoreCase("USDT") || currency.equalsIgnoreCase("USD"))) {
            format.applyPattern("0.00");
        }
        else {
            format.applyPattern("0.00####");
        }

        String resultString = format.format(costDecimal) + " " + currency;

        mCostValue.setText(resultString);

    }

    @Override
    public void showOrderInfo(final OrderDetail order, boolean fromList) {
        // No view is built unless both the container and the presenter exist. orderInfoView then
        // keeps the last view created.
        if (mOrderInfoContainerView != null && presenter != null) {

            orderInfoView = BrokerViews.createOrderInfoView(order, mOrderInfoContainerView, hostContext, fromList, new BrokerViews.OrderInfoListener() {
                @Override
                public void onSeeOrders() {
                    // Callbacks fire after the view is built, so the presenter is checked again
                    // each time instead of relying on the outer check.
                    if (presenter != null) {
                        presenter.onSeeOrders();
                    }
                }

                @Override
                public void onCancelOrder(OrderDetail order) {
                    if (presenter != null) {
                        presenter.onCancelOrder(order);
                    }
                }

                @Override
                public void onOrderPanelClicked() {
                    if (presenter != null) {
                        presenter.onOrderPanelClicked();
                    }
                }

                @Override
                public void onOrderDetails(OrderDetail order) {
                    if (presenter != null) {
                        presenter.onOrderDetails();
                    }
                }

                @Override
                public void onCancelOrders() {
                    if (presenter != null) {
                        presenter.onCancelOrders();
                    }
                }
            });
            if (orderInfoView != null) {
                // Only a left swipe does anything; it hands back navigation to the presenter.
                orderInfoView.setOnTouchListener(new SwipeGestureListener(hostContext) {
                    @Override
                    public void onSwipeRight() {

                    }

                    @Override
                    public void onSwipeLeft() {
                        if (presenter != null) {
                            presenter.onSwipeBack();
                        }
                    }

                    @Override
                    public void onSwipeUp() {

                    }

                    @Override
                    public void onSwipeDown() {

                    }
                });
                // The view starts 200 px below its place and fully transparent, then slides up to
                // 3 px while fading in.
                orderInfoView.setTranslationY(200f);
                orderInfoView.setAlpha(0f);
                orderInfoView.setVisibility(View.VISIBLE);
                orderInfoView.animate()
                        .translationY(3f)
                        .alpha(1f)
                        .setListener(null);
            }
        }
    }

    @Override
    public void setLeverage(String leverage) {
        if (mLeverageUpdateValue != null) {
            mLeverageUpdateValue.setText(leverage);
        }
    }

    @Override
    public void showSaveMenuItem() {
        if (optionsMenuItem != null) {
            optionsMenuItem.setVisible(true);
        }
    }

    @Override
    public void confirmOrderDialog(final OrderDetail order, String message) {
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                presenter.confirmOrder(order);
            }
        });
    }

    @Override
    public void showMessage(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, false);
    }

    @Override
    public void showMarginTypeLoading() {
        if (mUpdateMarginTypeLoadingView != null) {
            mUpdateMarginTypeLoadingView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(hostContext)
                    .asGif()
                    .load(com.profittrading.forhuobi.R.raw.loading)
                    .into(mUpdateMarginTypeLoadingImage);
        }
    }

    @Override
    public void showBuyInfo() {
        if (mBuyInfoView != null) {
            mBuyInfoView.setVisibility(View.VISIBLE);
            // Alpha and offset are set right after making the view visible, so the animation
            // starts from hidden.
            mBuyInfoView.setAlpha(0);
            // The offset is the view's own height. Before the first layout the height is 0, so the
            // view only fades in.
            mBuyInfoView.setTranslationY(mBuyInfoView.getHeight());
            mBuyInfoView.animate().translationY(2f).alpha(1f).setListener(null);
        }
    }

    @Override
    public void hideLeverageLoading() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOrderInfoOffset(int offset) {
        // Nothing happens until showOrderInfo has built a view.
        if (orderInfoView != null) {
            BrokerViews.setTimeProgress(orderInfoView, offset);
        }
    }

    @Override
    public void setTotalMargin(double cost, String currency) {

        // Six decimal digits are passed to FormatUtils. The currency is appended as given, without
        // upper-casing.
        String resultString = FormatUtils.formatNumber(cost, false, false, 6) + " " + currency;

        mTotalMarginValue.setText(resultString);

    }

    @Override
    public void showTotalSpinner() {
        // Same rule as the price spinner: the arrow and the container are expected to be bound
        // with the spinner.
        if (mTotalSpinner != null) {
            mTotalSpinner.setVisibility(View.VISIBLE);
            mTotalBuyArrow.setVisibility(View.VISIBLE);
            mTotalContainerView.setClickable(true);
        }
    }

    @Override
    public void hideUpdateIndicators() {
        if (mUpdateIndicatorsView != null) {
            mUpdateIndicatorsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void moveCursorToPriceEnd() {
        if (mPriceValue != null) {
            int pos = mPriceValue.getText().length();
            // The cursor moves after the last character only when there is text. An empty field is
            // left alone.
            if (pos > 0) {
                mPriceValue.setSelection(pos);
            }
        }
    }
}
