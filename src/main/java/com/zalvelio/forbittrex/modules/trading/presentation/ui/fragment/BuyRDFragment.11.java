package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import app.ui.fragment.ViewFragment;
import app.exchange.model.BrokerOrderInfo;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.analytics.BrokerViews;
import app.analytics.FormatUtils;
import butterknife.BindView;
import butterknife.OnClick;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import com.profittrading.forhuobi.R;

/**
 * Screen that collects a buy order and shows the chart, depth, orders and positions panes. It
 * forwards user actions to the OrderFormPresenter. Handlers that test presenter for null do
 * nothing until it is set; the rest assume it is already set.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView
{
    private OrderFormPresenter presenter;

    /**
     * When true, showChartView sizes the depth, orders and positions containers to fill the scroll
     * view below the chart; when false their layout params are left alone.
     */
    private boolean adjustHeights;

    /**
     * Read only to get the orders content height, and only when it is an OpenOrdersRDFragment.
     */
    Fragment chartFragment;

    ViewGroup orderInfoView;
    ViewGroup brokerOrderInfoView;

    private MenuItem optionsMenuItem;

    @BindView(R.id.main_scroll_view)
    ScrollView mMainSrollView;

    @BindView(R.id.chart_container)
    ViewGroup mChartContainer;

    @BindView(R.id.enhancedchartview_container)
    ViewGroup mEnhancedChartViewContainer;

    @BindView(R.id.depth_container)
    ViewGroup mDepthContainer;

    @BindView(R.id.orderbook_container)
    ViewGroup mOrderbookContainer;

    @BindView(R.id.open_trades_container)
    ViewGroup mOpenTradesContainer;

    @BindView(R.id.open_orders_container)
    ViewGroup mOrdersContainer;

    @BindView(R.id.positions_container)
    ViewGroup mPositionsContainer;

    @BindView(R.id.chart_line_button)
    TextView mChartLineButton;

    @BindView(R.id.chart_candle_button)
    TextView mChartCandleButton;

    @BindView(R.id.chart_depth_button)
    TextView mChartDepthButton;

    @BindView(R.id.chart_orders_button)
    TextView mChartOrdersButton;

    @BindView(R.id.chart_positions_button)
    TextView mChartPositionsButton;

    @BindView(R.id.hedge_type_button)
    View mHedgeTypeButton;

    @BindView(R.id.isolated_type_button)
    TextView mIsolatedTypeButton;

    @BindView(R.id.cross_type_button)
    View mCrossTypeButton;

    @BindView(R.id.one_sided_type_button)
    TextView mOneSidedTypeButton;

    @BindView(R.id.bottom_view)
    RelativeLayout mBottomView;

    @BindView(R.id.ask_value)
    TextView mAskValue;

    @BindView(R.id.last_value)
    TextView mLastValue;

    @BindView(R.id.bid_value)
    TextView mBidValue;

    @BindView(R.id.index_price_value)
    TextView mIndexPriceValue;

    @BindView(R.id.mark_price_value)
    TextView mMarkPriceValue;

    @BindView(R.id.coin_edit_text)
    EditText mCoinEditText;

    @BindView(R.id.price_value)
    EditText mPriceValue;

    @BindView(R.id.trigger_price_value)
    EditText mTriggerPriceValue;

    @BindView(R.id.stop_price_value)
    EditText mStopPriceValue;

    @BindView(R.id.stop_oco_price_value)
    EditText mStopOCOPriceValue;

    @BindView(R.id.trailing_offset_price_value)
    EditText mTrailingOffsetPriceValue;

    @BindView(R.id.trailing_offset_price_view)
    View mTrailingOffsetPriceView;

    @BindView(R.id.trailing_stop_offset_value)
    EditText mTrailingStopOffsetValue;

    @BindView(R.id.post_only_value)
    AppCompatCheckBox mPostOnlyValue;

    @BindView(R.id.close_value)
    AppCompatCheckBox mCloseValue;

    @BindView(R.id.hidden_value)
    AppCompatCheckBox mHiddenValue;

    @BindView(R.id.reduce_only_value)
    AppCompatCheckBox mReduceOnlyValue;

    @BindView(R.id.best_bid_offer_value)
    AppCompatCheckBox mBestBidOfferValue;

    @BindView(R.id.close_on_trigger_value)
    AppCompatCheckBox mCloseOnTriggerValue;

    @BindView(R.id.alt_post_only_value)
    AppCompatCheckBox mAltPostOnlyValue;

    @BindView(R.id.alt_close_value)
    AppCompatCheckBox mAltCloseValue;

    @BindView(R.id.alt_hidden_value)
    AppCompatCheckBox mAltHiddenValue;

    @BindView(R.id.alt_reduce_only_value)
    AppCompatCheckBox mAltReduceOnlyValue;

    @BindView(R.id.alt_close_on_trigger_value)
    AppCompatCheckBox mAltCloseOnTriggerValue;

    @BindView(R.id.coin_spinner)
    CustomSelectableSpinner mPriceSpinner;

    @BindView(R.id.coin_oco_spinner_container)
    View mStopOCOPriceLabelContainerView;

    @BindView(R.id.coin_oco_spinner)
    CustomSelectableSpinner mStopOCOPriceSpinner;

    @BindView(R.id.coin_oco_image)
    ImageView mStopOCOPriceBuyArrow;

    @BindView(R.id.units_value)
    EditText mUnitsValue;

    @BindView(R.id.broker_order_info_container)
    ViewGroup mBrokerOrderInfoContainerView;

    @Override
    public void hideStopOCOPriceControls()
    {
        // The spinner null check stands for all three OCO views being bound. The label stops
        // taking clicks along with the hidden spinner.
        if (mStopOCOPriceSpinner != null)
        {
            mStopOCOPriceSpinner.setVisibility(View.GONE);
            mStopOCOPriceBuyArrow.setVisibility(View.GONE);
            mStopOCOPriceLabelContainerView.setClickable(false);
        }
    }

    public void notifyViewHidden()
    {
        // Can be called before a presenter is set; it then does nothing.
        if (presenter != null)
        {
            presenter.onViewHidden();
        }
    }

    @Override
    public void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo)
    {
        // With no container or no presenter, nothing is built and any previous broker view stays
        // as it is.
        if (mBrokerOrderInfoContainerView == null || presenter == null)
        {
            return;
        }

        // This must be read before the assignment below, which may replace brokerOrderInfoView. It
        // decides whether the entry animation runs, so a view that is already visible is updated
        // in place without sliding in again.
        boolean alreadyShown = brokerOrderInfoView != null && brokerOrderInfoView.getVisibility() == View.VISIBLE;

        // The current view is passed in so it can be reused. The callbacks test presenter again
        // because they can fire long after this method returns.
        brokerOrderInfoView = BrokerViews.createBrokerOrderView(brokerOrderInfo, mBrokerOrderInfoContainerView, brokerOrderInfoView, hostContext, new BrokerViews.BrokerOrderListener()
        {
            @Override
            public void onOrderInfoClicked()
            {
                if (presenter != null)
                {
                    presenter.showBrokerOrderDetails();
                }
            }

            @Override
            public void onCloseClicked()
            {
                if (presenter != null)
                {
                    presenter.closeBrokerOrder();
                }
            }
        });

        // Only animate the view in when it was not visible before
        if (brokerOrderInfoView != null && !alreadyShown)
        {
            // Only a left swipe dismisses the panel; the other directions are deliberately empty.
            // The listener is attached only on the transition to visible.
            brokerOrderInfoView.setOnTouchListener(new SwipeGestureListener(hostContext)
            {
                @Override
                public void onSwipeLeft()
                {
                    if (presenter != null)
                    {
                        presenter.hideBrokerOrderInfo();
                    }
                }

                @Override
                public void onSwipeRight()
                {

                }

                @Override
                public void onSwipeUp()
                {

                }

                @Override
                public void onSwipeDown()
                {

                }
            });

            // The panel starts 200px lower and fully transparent, then animates to 3px offset and
            // full opacity. setListener(null) clears any listener left on the view's shared
            // ViewPropertyAnimator by an earlier animation.
            brokerOrderInfoView.setTranslationY(200f);
            brokerOrderInfoView.setAlpha(0f);
            brokerOrderInfoView.setVisibility(View.VISIBLE);
            brokerOrderInfoView.animate().translationY(3f).alpha(1f).setListener(null);
        }
    }

    /**
     * Makes exactly one of the chart, depth, orders and positions containers visible and selects
     * the matching tab. Comparison ignores case. A null viewType, an unbound chart container or an
     * unknown viewType changes nothing. When viewType is "depth", depthViewType must be non-null,
     * because equalsIgnoreCase is called on it directly.
     */
    @Override
    public void showChartView(String viewType, String depthViewType)
    {
        if (mChartContainer != null && viewType != null)
        {
            if (viewType.equalsIgnoreCase("candle_stick"))
            {
                mChartContainer.setVisibility(View.VISIBLE);
                mChartCandleButton.setSelected(true);
                mChartLineButton.setSelected(false);

                mDepthContainer.setVisibility(View.GONE);
                mChartDepthButton.setSelected(false);

                mOrdersContainer.setVisibility(View.GONE);
                mChartOrdersButton.setSelected(false);

                mPositionsContainer.setVisibility(View.GONE);
                mChartPositionsButton.setSelected(false);
            }
            else if (viewType.equalsIgnoreCase("linear"))
            {
                // Line and candle share mChartContainer; only the selected button differs.
                mChartCandleButton.setSelected(false);
                mChartContainer.setVisibility(View.VISIBLE);
                mChartLineButton.setSelected(true);

                mDepthContainer.setVisibility(View.GONE);
                mChartDepthButton.setSelected(false);

                mOrdersContainer.setVisibility(View.GONE);
                mChartOrdersButton.setSelected(false);

                mPositionsContainer.setVisibility(View.GONE);
                mChartPositionsButton.setSelected(false);
            }
            else if (viewType.equalsIgnoreCase("depth"))
            {
                mChartContainer.setVisibility(View.GONE);
                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);

                // Any depthViewType other than "orderbook" or "open_trades" leaves both inner
                // containers and the height as they were.
                mDepthContainer.setVisibility(View.VISIBLE);

                if (depthViewType.equalsIgnoreCase("orderbook"))
                {
                    mOrderbookContainer.setVisibility(View.VISIBLE);
                    mOpenTradesContainer.setVisibility(View.GONE);

                    // Stretch the container to fill the space left below the chart
                    if (adjustHeights)
                    {
                        // Space left below the chart, floored at 100dp. For example, a scroll view
                        // 1800px high with the bottom view at 1000 and the chart container at 200
                        // inside it gives 600px. If the result is negative, for instance before
                        // layout when getHeight() is 0, the 100dp floor applies.
                        int scrollViewHeight = mMainSrollView.getHeight();
                        int chartTop = mBottomView.getTop() + mEnhancedChartViewContainer.getTop();
                        int height = Math.max(FormatUtils.dpToPx(100), (scrollViewHeight - chartTop));

                        // The cast requires mDepthContainer to sit inside a RelativeLayout.
                        // Editing the existing params keeps its layout rules.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDepthContainer.getLayoutParams();
                        params.height = height;
                        mDepthContainer.setLayoutParams(params);
                    }
                }
                else if (depthViewType.equalsIgnoreCase("open_trades"))
                {
                    mOrderbookContainer.setVisibility(View.GONE);
                    mOpenTradesContainer.setVisibility(View.VISIBLE);

                    if (adjustHeights)
                    {
                        // A fresh MATCH_PARENT params object replaces the fixed height set by the
                        // orderbook branch. Because it is new, no earlier RelativeLayout rules
                        // carry over.
                        mDepthContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }

                mChartDepthButton.setSelected(true);

                mOrdersContainer.setVisibility(View.GONE);
                mChartOrdersButton.setSelected(false);

                mPositionsContainer.setVisibility(View.GONE);
                mChartPositionsButton.setSelected(false);
            }
            else if (viewType.equalsIgnoreCase("orders"))
            {
                mChartContainer.setVisibility(View.GONE);
                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);

                mDepthContainer.setVisibility(View.GONE);
                mChartDepthButton.setSelected(false);

                mOrdersContainer.setVisibility(View.VISIBLE);
                mChartOrdersButton.setSelected(true);

                mPositionsContainer.setVisibility(View.GONE);
                mChartPositionsButton.setSelected(false);

                if (adjustHeights)
                {
                    int scrollViewHeight = mMainSrollView.getHeight();
                    int chartTop = mBottomView.getTop() + mEnhancedChartViewContainer.getTop();
                    // Same remaining-space rule, but floored at 200dp.
                    int height = Math.max(FormatUtils.dpToPx(200), (scrollViewHeight - chartTop));

                    // Make room for all the orders shown by the embedded fragment
                    if (chartFragment instanceof OpenOrdersRDFragment)
                    {
                        OpenOrdersRDFragment fragment = (OpenOrdersRDFragment) chartFragment;
                        int contentHeight = fragment.getOrdersContentHeight();
                        height = Math.max(height, contentHeight);
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOrdersContainer.getLayoutParams();
                    params.height = height;
                    mOrdersContainer.setLayoutParams(params);
                }
            }
            else if (viewType.equalsIgnoreCase("positions"))
            {
                mChartContainer.setVisibility(View.GONE);
                mChartCandleButton.setSelected(false);
                mChartLineButton.setSelected(false);

                mDepthContainer.setVisibility(View.GONE);
                mChartDepthButton.setSelected(false);

                mOrdersContainer.setVisibility(View.GONE);
                mChartOrdersButton.setSelected(false);

                mPositionsContainer.setVisibility(View.VISIBLE);
                mChartPositionsButton.setSelected(true);

                if (adjustHeights)
                {
                    // Positions use the same 200dp floor but have no content-height adjustment.
                    int scrollViewHeight = mMainSrollView.getHeight();
                    int chartTop = mBottomView.getTop() + mEnhancedChartViewContainer.getTop();
                    int height = Math.max(FormatUtils.dpToPx(200), (scrollViewHeight - chartTop));

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPositionsContainer.getLayoutParams();
                    params.height = height;
                    mPositionsContainer.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void hideIndicatorsContainer()
    {
        if (orderInfoView != null)
        {
            BrokerViews.hideTimeProgressContainer(orderInfoView);
        }
    }

    @Override
    public void showTrailingOffsetPrice()
    {
        if (mTrailingOffsetPriceView != null)
        {
            mTrailingOffsetPriceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns false only for ids not listed, so unhandled items can be passed on. presenter is
        // not checked here.
        boolean result = true;

        switch (item.getItemId())
        {
            case R.id.btc_chart_buy:
            {
                presenter.openChartMenu();
            }
            break;

            case R.id.custom_icon_buy:
            {
                presenter.showLastInfo();
            }
            break;

            case R.id.favorites:
            {
                presenter.toggleFavorites();
            }
            break;

            case R.id.price_alerts:
            {
                presenter.openPriceAlerts();
            }
            break;

            case R.id.refresh_buy:
            {
                presenter.refreshData();
            }
            break;

            case R.id.share:
            {
                presenter.shareApp();
            }
            break;

            default:
            {
                result = false;
            }
        }

        return result;
    }

    @OnClick(R.id.add_stop_price_button)
    public void onAddStopPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.addStopPrice();
        }
    }

    @OnClick(R.id.remove_stop_oco_price_button)
    public void onRemoveStopOCOPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.removeStopOcoPrice();
        }
    }

    @OnClick(R.id.add_stop_oco_price_button)
    public void onAddStopOCOPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.addStopOcoPrice();
        }
    }

    @OnClick(R.id.add_trigger_price_button)
    public void onAddTriggerPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.addTriggerPrice();
        }
    }

    @OnClick(R.id.add_price_button)
    public void onAddPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.addPrice();
        }
    }

    @OnClick(R.id.add_units_button)
    public void onAddUnitsButtonClicked()
    {
        if (presenter != null)
        {
            presenter.addUnits();
        }
    }

    @OnClick(R.id.remove_price_button)
    public void onRemovePriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.removePrice();
        }
    }

    @OnClick(R.id.refresh_button)
    public void onChartIconClicked()
    {
        presenter.openChartSettings();
    }

    /**
     * Focus leaves every price, offset and units field before placeOrderIfValid reads the form.
     * The coin filter field is not included.
     */
    @OnClick(R.id.buy_button)
    public void onBuyButtonClicked()
    {
        mTriggerPriceValue.clearFocus();
        mStopPriceValue.clearFocus();
        mStopOCOPriceValue.clearFocus();
        mTrailingOffsetPriceValue.clearFocus();
        mTrailingStopOffsetValue.clearFocus();
        mPriceValue.clearFocus();
        mUnitsValue.clearFocus();

        presenter.placeOrderIfValid();
    }

    @OnClick(R.id.alt_options_view_button)
    public void onAltOptionsViewButtonClicked()
    {
        if (presenter != null)
        {
            presenter.showAltOptions();
        }
    }

    @OnClick(R.id.keyboard_collapsed_view)
    public void onDismissKeyboardView()
    {
        // The filter takes the field text before the keyboard is hidden and focus is dropped.
        presenter.updateCoinFilter(mCoinEditText.getText().toString());
        presenter.hideKeyboard();
        mCoinEditText.clearFocus();
    }

    @OnClick(R.id.create_indicator_close_button)
    public void onCloseCreateIndicatorViewButtonClicked()
    {
        if (presenter != null)
        {
            presenter.closeCreateIndicatorView();
        }
    }

    @OnClick(R.id.update_indicators_close_button)
    public void onCloseUpdateIndicatorsViewButtonClicked()
    {
        if (presenter != null)
        {
            presenter.closeUpdateIndicatorsView();
        }
    }

    @OnClick(R.id.close_buy_info_button)
    public void onCloseBuyInfoButtonClicked()
    {
        if (presenter != null)
        {
            presenter.closeBuyInfo();
        }
    }

    @OnClick(R.id.close_update_options_button)
    public void onCloseUpdateOptionsViewButtonClicked()
    {
        if (presenter != null)
        {
            presenter.closeUpdateOptionsView();
        }
    }

    @OnClick(R.id.order_type_info)
    public void onOrderTypeInfoClicked()
    {
        presenter.showOrderTypeInfo();
    }

    @OnClick(R.id.coin_label_container_view)
    public void onPriceLabelContainerViewClicked()
    {
        // Tapping the label opens the price spinner as if the spinner itself were tapped.
        mPriceSpinner.performClick();
    }

    @OnClick(R.id.post_only_button)
    public void onPostOnlyButtonClicked()
    {
        // Each row forwards its tap to its checkbox, so the box toggles and its own click handling
        // runs. The alt_ rows drive a separate set of boxes.
        mPostOnlyValue.performClick();
    }

    @OnClick(R.id.close_button)
    public void onCloseButtonClicked()
    {
        mCloseValue.performClick();
    }

    @OnClick(R.id.hidden_button)
    public void onHiddenButtonClicked()
    {
        mHiddenValue.performClick();
    }

    @OnClick(R.id.reduce_only_button)
    public void onReduceOnlyButtonClicked()
    {
        mReduceOnlyValue.performClick();
    }

    @OnClick(R.id.best_bid_offer_button)
    public void onBestBidOfferButtonClicked()
    {
        mBestBidOfferValue.performClick();
    }

    @OnClick(R.id.close_on_trigger_button)
    public void onCloseOnTriggerButtonClicked()
    {
        mCloseOnTriggerValue.performClick();
    }

    @OnClick(R.id.alt_post_only_button)
    public void onAltPostOnlyButtonClicked()
    {
        mAltPostOnlyValue.performClick();
    }

    @OnClick(R.id.alt_close_button)
    public void onAltCloseButtonClicked()
    {
        mAltCloseValue.performClick();
    }

    @OnClick(R.id.alt_hidden_button)
    public void onAltHiddenButtonClicked()
    {
        mAltHiddenValue.performClick();
    }

    @OnClick(R.id.alt_reduce_only_button)
    public void onAltReduceOnlyButtonClicked()
    {
        mAltReduceOnlyValue.performClick();
    }

    @OnClick(R.id.alt_close_on_trigger_button)
    public void onAltCloseOnTriggerButtonClicked()
    {
        mAltCloseOnTriggerValue.performClick();
    }

    @OnClick(R.id.ask_value_view)
    public void onAskViewClicked()
    {
        // Copies the shown ask text into trigger, stop, stop OCO and price, in that order. Each
        // field and the presenter get the same string, so they agree. The text is passed as
        // displayed, so an empty label sends an empty string. The bid, last, index and mark
        // handlers below follow the same steps.
        String value = mAskValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.setTriggerFromText(value);

        mStopPriceValue.setText(value);
        presenter.setStopPriceFromText(value);

        mStopOCOPriceValue.setText(value);
        presenter.setStopOcoFromText(value);

        mPriceValue.setText(value);
        presenter.setPriceFromText(value);
    }

    @OnClick(R.id.bid_value_view)
    public void onBidViewClicked()
    {
        String value = mBidValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.setTriggerFromText(value);

        mStopPriceValue.setText(value);
        presenter.setStopPriceFromText(value);

        mStopOCOPriceValue.setText(value);
        presenter.setStopOcoFromText(value);

        mPriceValue.setText(value);
        presenter.setPriceFromText(value);
    }

    @OnClick(R.id.last_value_view)
    public void onLastViewClicked()
    {
        String value = mLastValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.setTriggerFromText(value);

        mStopPriceValue.setText(value);
        presenter.setStopPriceFromText(value);

        mStopOCOPriceValue.setText(value);
        presenter.setStopOcoFromText(value);

        mPriceValue.setText(value);
        presenter.setPriceFromText(value);
    }

    @OnClick(R.id.index_price_view)
    public void onIndexPriceViewClicked()
    {
        String value = mIndexPriceValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.setTriggerFromText(value);

        mStopPriceValue.setText(value);
        presenter.setStopPriceFromText(value);

        mStopOCOPriceValue.setText(value);
        presenter.setStopOcoFromText(value);

        mPriceValue.setText(value);
        presenter.setPriceFromText(value);
    }

    @OnClick(R.id.mark_price_view)
    public void onMarkPriceViewClicked()
    {
        String value = mMarkPriceValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.setTriggerFromText(value);

        mStopPriceValue.setText(value);
        presenter.setStopPriceFromText(value);

        mStopOCOPriceValue.setText(value);
        presenter.setStopOcoFromText(value);

        mPriceValue.setText(value);
        presenter.setPriceFromText(value);
    }

    @OnClick(R.id.chart_line_title_container_button)
    public void onChartLineTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.toggleLineChart();
        }
    }

    @OnClick(R.id.chart_candle_title_container_button)
    public void onChartCandleTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.toggleCandleChart();
        }
    }

    @OnClick(R.id.chart_depth_title_container_button)
    public void onChartDepthTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.toggleDepthChart();
        }
    }

    @OnClick(R.id.chart_orders_title_container_button)
    public void onChartOrdersTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.toggleOrdersChart();
        }
    }

    @OnClick(R.id.close_update_margin_type_button)
    public void onCloseUpdateMarginTypeViewButtonClicked()
    {
        presenter.closeUpdateMarginTypeView();
    }

    @OnClick(R.id.close_update_leverage_button)
    public void onCloseUpdateLeverageViewButtonClicked()
    {
        presenter.closeUpdateLeverageView();
    }

    @OnClick(R.id.chart_positions_title_container_button)
    public void onChartPositionsTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.togglePositionsChart();
        }
    }

    @OnClick(R.id.close_update_position_mode_button)
    public void onCloseUpdatePositionModeViewButtonClicked()
    {
        presenter.closeUpdatePositionModeView();
    }

    @OnClick(R.id.position_mode_button)
    public void onPositionModeButtonClicked()
    {
        if (presenter != null)
        {
            presenter.togglePositionMode();
        }
    }

    @OnClick(R.id.margin_type_button)
    public void onMarginTypeButtonClicked()
    {
        if (presenter != null)
        {
            presenter.toggleMarginType();
        }
    }

    @OnClick(R.id.leverage_value_view_button)
    public void onLeverageValueViewButtonClicked()
    {
        presenter.updateLeverage();
    }

    /**
     * Cross and isolated are mutually exclusive here, but the choice only changes button state;
     * the presenter is not told. The null check on one button stands for both being bound.
     */
    @OnClick(R.id.cross_type_button)
    public void onCrossTypeViewButtonClicked()
    {
        if (mCrossTypeButton != null)
        {
            mCrossTypeButton.setSelected(true);
            mIsolatedTypeButton.setSelected(false);
        }
    }

    @OnClick(R.id.isolated_type_button)
    public void onIsolatedTypeViewButtonClicked()
    {
        if (mCrossTypeButton != null)
        {
            mCrossTypeButton.setSelected(false);
            mIsolatedTypeButton.setSelected(true);
        }
    }

    /**
     * Hedge and one-sided follow the same exclusive, view-only selection as cross and isolated.
     */
    @OnClick(R.id.hedge_type_button)
    public void onHedgeTypeViewButtonClicked()
    {
        if (mHedgeTypeButton != null)
        {
            mHedgeTypeButton.setSelected(true);
            mOneSidedTypeButton.setSelected(false);
        }
    }

    @OnClick(R.id.one_sided_type_button)
    public void onOneSidedTypeViewButtonClicked()
    {
        if (mHedgeTypeButton != null)
        {
            mHedgeTypeButton.setSelected(false);
            mOneSidedTypeButton.setSelected(true);
        }
    }

    @OnClick(R.id.chart_callout_chart_full_screen_mode_button)
    public void onChartFullScreenButtonClicked()
    {
        if (presenter != null)
        {
            presenter.toggleFullScreen();
        }
    }

    @OnClick(R.id.chart_interval_button)
    public void onChartIntervalButtonClicked()
    {
        if (presenter != null)
        {
            presenter.selectChartInterval();
        }
    }

    @OnClick(R.id.chart_orderbook_button)
    public void onChartOrderBookButtonClicked()
    {
        if (presenter != null)
        {
            presenter.toggleOrderBook();
        }
    }

    @OnClick(R.id.chart_trades_button)
    public void onChartOpenTradesButtonClicked()
    {
        if (presenter != null)
        {
            presenter.toggleOpenTrades();
        }
    }

    @OnClick(R.id.enable_margin_iso_market_button)
    public void onEnableMarginIsoMarketButtonClicked()
    {
        presenter.enableMarginIsoMarket();
    }
}
