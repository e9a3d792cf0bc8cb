package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import app.chart.presenter.ChartPresenter;
import app.exchange.model.Candle;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.ui.fragment.ViewFragment;
import butterknife.BindView;
import butterknife.OnClick;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.profittrading.forhuobi.R;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Order form view driven by the presenter. Most setters check the bound view for null first,
 * because bound fields are null while no layout is bound. In that case the call does nothing.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {

    Fragment positionsFragment;
    private DecimalFormat decimalFormat;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM HH:mm");

    @BindView(R.id.remove_price_label_container_view)
    View mPriceLabelContainerView;

    @BindView(R.id.remove_stop_price_container_view)
    View mStopPriceLabelContainerView;

    @BindView(R.id.stop_price_sign_label)
    TextView mStopPriceSignLabel;

    @BindView(R.id.buysell_coin_edittext)
    EditText mCoinEditText;

    @BindView(R.id.remove_order_info_container_view)
    TextView mBuyInfoLabel;

    @BindView(R.id.last_value)
    TextView mLastValue;

    @BindView(R.id.last_fiat_value)
    TextView mLastFiatValue;

    @BindView(R.id.bid_value)
    TextView mBidValue;

    @BindView(R.id.bid_fiat_value)
    TextView mBidFiatValue;

    @BindView(R.id.ask_value)
    TextView mAskValue;

    @BindView(R.id.ask_fiat_value)
    TextView mAskFiatValue;

    @BindView(R.id.mark_price_value)
    TextView mMarkPriceValue;

    @BindView(R.id.index_price_value)
    TextView mIndexPriceValue;

    @BindView(R.id.indicators_chart)
    CombinedChart mIndicatorsChart;

    @BindView(R.id.enhanced_chart_detail_info_container)
    ViewGroup mEnhancedChartDetailInfoContainer;

    @BindView(R.id.chart_detail_info_date_value)
    TextView mChartDetailInfoDateValue;

    @BindView(R.id.chart_detail_info_open_value)
    TextView mChartDetailInfoOpenValue;

    @BindView(R.id.chart_detail_info_high_value)
    TextView mChartDetailInfoHighValue;

    @BindView(R.id.chart_detail_info_low_value)
    TextView mChartDetailInfoLowValue;

    @BindView(R.id.chart_detail_info_close_value)
    TextView mChartDetailInfoCloseValue;

    @BindView(R.id.chart_detail_info_change_per_value)
    TextView mChartDetailInfoChangePerValue;

    @BindView(R.id.chart_detail_info_volume_value)
    TextView mChartDetailInfoVolumeValue;

    @BindView(R.id.funding_rate_view)
    ViewGroup mFundingRateView;

    @BindView(R.id.funding_rate_value)
    TextView mFundingRateValue;

    @BindView(R.id.funding_date)
    TextView mFundingDate;

    @BindView(R.id.futures_prices_value)
    ViewGroup mFuturesPricesValue;

    @BindView(R.id.amount_value)
    TextView mAmountValue;

    @BindView(R.id.trigger_type_view)
    View mTriggerTypeView;

    @BindView(R.id.order_execution_type)
    AppCompatSpinner mOrderExecutionType;

    @BindView(R.id.alt_order_execution_type)
    AppCompatSpinner mAltOrderExecutionType;

    @BindView(R.id.trigger_type_spinner)
    AppCompatSpinner mTriggerTypeSpinner;

    @BindView(R.id.buysell_trigger_price_edittext)
    EditText mTriggerPriceValue;

    @BindView(R.id.buysell_stop_price_edittext)
    EditText mStopPriceValue;

    @BindView(R.id.buysell_stop_oco_price_edittext)
    EditText mStopOCOPriceValue;

    @BindView(R.id.buysell_trailing_offset_price_edittext)
    EditText mTrailingOffsetPriceValue;

    @BindView(R.id.buysell_trailing_stop_offset_edittext)
    EditText mTrailingStopOffsetValue;

    @BindView(R.id.buysell_price_edittext)
    EditText mPriceValue;

    @BindView(R.id.stop_price_arrow)
    ImageView mStopPriceBuyArrow;

    @BindView(R.id.select_coin_spinner)
    CustomSelectableSpinner mSelectCoinSpinner;

    @BindView(R.id.trigger_price_spinner)
    CustomSelectableSpinner mTriggerPriceSpinner;

    @BindView(R.id.stop_price_spinner)
    CustomSelectableSpinner mStopPriceSpinner;

    @BindView(R.id.stop_oco_price_spinner)
    CustomSelectableSpinner mStopOCOPriceSpinner;

    @BindView(R.id.price_arrow)
    ImageView mPriceBuyArrow;

    @BindView(R.id.price_spinner)
    CustomSelectableSpinner mPriceSpinner;

    @BindView(R.id.trigger_price_adder_view)
    View mTriggerPriceAdderView;

    @BindView(R.id.disable_units_view)
    View mDisableUnitsView;

    @BindView(R.id.select_cross_type_button)
    View mCrossTypeButton;

    @BindView(R.id.select_isolated_type_button)
    TextView mIsolatedTypeButton;

    @BindView(R.id.select_one_sided_type_button)
    TextView mOneSidedTypeButton;

    @BindView(R.id.select_hedge_type_button)
    View mHedgeTypeButton;

    @BindView(R.id.units_adder_view)
    View mUnitsAdderView;

    @BindView(R.id.leverage_update_value_view)
    EditText mLeverageUpdateValue;

    @BindView(R.id.buysell_units_edittext)
    EditText mUnitsValue;

    @BindView(R.id.buysell_total_value_edittext)
    EditText mTotalValue;

    @BindView(R.id.total_spinner)
    CustomSelectableSpinner mTotalSpinner;

    @BindView(R.id.total_fiat_value)
    TextView mTotalFiatValue;

    @BindView(R.id.full_screen_chart_loading_view)
    ProgressBar mFullScreenChartLoadingView;

    @BindView(R.id.choose_timeframe_choose_leverage)
    RadioGroup mLeverageRadioGroup;

    @BindView(R.id.update_margin_type_loading)
    View mUpdateMarginTypeLoadingView;

    @BindView(R.id.chart_full_screen_button)
    ImageView mChartFullScreenButton;

    private OrderFormPresenter presenter;
    private ChartPresenter chartFormatter;
    CombinedData combinedData;
    CombinedData subIndicatorsData;
    CombinedData subIndicators2Data;

    @OnClick(R.id.see_orders_button)
    public void onSeeOrdersClicked() {
        presenter.openOrders();
    }

    @OnClick(R.id.remove_trigger_price_button)
    public void onRemoveTriggerPriceButtonClicked() {
        if (presenter != null) {
            presenter.removeTriggerPrice();
        }
    }

    @OnClick(R.id.remove_stop_price_button)
    public void onRemoveStopPriceButtonClicked() {
        if (presenter != null) {
            presenter.removeStopPrice();
        }
    }

    @OnClick(R.id.remove_units_button)
    public void onRemoveUnitsButtonClicked() {
        if (presenter != null) {
            presenter.removeUnits();
        }
    }

    @OnClick(R.id.select_market_view_button)
    public void onSelectMarketViewButtonClicked() {
        if (presenter != null) {
            presenter.selectMarket();
        }
    }

    @OnClick(R.id.update_options_view_button)
    public void onUpdateOptionsViewButtonClicked() {
        if (presenter != null) {
            presenter.updateOptions();
        }
    }

    @OnClick(R.id.save_update_leverage_view_button)
    public void onSaveUpdateLeverageViewButtonClicked() {
        presenter.updateLeverage(mLeverageUpdateValue.getText().toString());
    }

    @OnClick(R.id.total_container_view)
    public void onTotalContainerViewClicked() {
        mTotalSpinner.performClick();
    }

    @OnClick(R.id.stop_price_label_container_view)
    public void onStopPriceLabelContainerViewClicked() {
        mStopPriceSpinner.performClick();
    }

    @OnClick(R.id.stop_oco_price_label_container_view)
    public void onStopOCOPriceLabelContainerViewClicked() {
        mStopOCOPriceSpinner.performClick();
    }

    @OnClick(R.id.trailing_offset_add_button)
    public void onTrailingOffsetAddButtonClicked() {
        presenter.addTrailingOffset();
    }

    @OnClick(R.id.trailing_offset_remove_button)
    public void onTrailingOffsetRemoveButtonClicked() {
        presenter.removeTrailingOffset();
    }

    @OnClick(R.id.trigger_price_container_view)
    public void onTriggerPriceContainerViewClicked() {
        mTriggerPriceSpinner.performClick();
    }

    @OnClick(R.id.select_coin_view)
    public void onSelectCoinViewClicked() {
        mSelectCoinSpinner.performClick();
    }

    @OnClick(R.id.show_choose_indicators_view_button)
    public void onShowChooseIndicatorsViewButtonClicked() {
        if (presenter != null) {
            presenter.showIndicatorsChooser();
        }
    }

    @OnClick(R.id.save_update_margin_type_view_button)
    public void onSaveUpdateMarginTypeViewButtonClicked() {
        // Stays empty when neither button is selected, and the empty string is passed to the
        // presenter as is.
        String marginType = "";
        if (mCrossTypeButton.isSelected()) {
            marginType = "CROSS";
        } else if (mIsolatedTypeButton.isSelected()) {
            marginType = "ISOLATED";
        }
        presenter.updateMarginType(marginType);
    }

    @OnClick(R.id.save_update_position_mode_view_button)
    public void onSaveUpdatePositionModeViewButtonClicked() {
        // Stays empty when neither button is selected, and the empty string is passed to the
        // presenter as is.
        String positionMode = "";
        if (mOneSidedTypeButton.isSelected()) {
            positionMode = "ONE_SIDED";
        } else if (mHedgeTypeButton.isSelected()) {
            positionMode = "HEDGE";
        }
        presenter.changeSideEffect(positionMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void hideDisableUnitsView() {
        if (mDisableUnitsView != null) {
            mDisableUnitsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDisableUnitsView() {
        if (mDisableUnitsView != null) {
            mDisableUnitsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideMarginTypeLoading() {
        if (mUpdateMarginTypeLoadingView != null) {
            mUpdateMarginTypeLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideFullScreenChartLoading() {
        if (mFullScreenChartLoadingView != null) {
            mFullScreenChartLoadingView.setVisibility(View.GONE);
            // The full-screen button appears only once the loading indicator is gone. Only the
            // loading view is checked for null.
            mChartFullScreenButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAmountValue() {
        if (mAmountValue != null) {
            mAmountValue.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideFundingRateView() {
        if (mFundingRateView != null) {
            mFundingRateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTriggerTypeView() {
        if (mTriggerTypeView != null) {
            mTriggerTypeView.setVisibility(View.GONE);
            // Hides the spinner as well as its container, so neither stays visible on its own.
            mTriggerTypeSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideFuturesPricesValue() {
        if (mFuturesPricesValue != null) {
            mFuturesPricesValue.setVisibility(View.GONE);
        }
    }

    @Override
    public void moveStopOCOPriceCursorToEnd() {
        if (mStopOCOPriceValue != null) {
            int totalLength = mStopOCOPriceValue.getText().length();
            // An empty field has no end to move to, so the cursor is left where it is.
            if (totalLength > 0) {
                mStopOCOPriceValue.setSelection(totalLength);
            }
        }
    }

    @Override
    public void moveUnitsCursorToEnd() {
        if (mUnitsValue != null) {
            int totalLength = mUnitsValue.getText().length();
            // Same rule as the stop OCO field: the cursor moves only when there is text.
            if (totalLength > 0) {
                mUnitsValue.setSelection(totalLength);
            }
        }
    }

    @Override
    public void showUnitsAdderView() {
        if (mUnitsAdderView != null) {
            mUnitsAdderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearLeverageSelection() {
        if (mLeverageRadioGroup != null) {
            mLeverageRadioGroup.clearCheck();
        }
    }

    @Override
    public void showStopPriceSpinner() {
        if (mStopPriceSpinner != null) {
            mStopPriceSpinner.setVisibility(View.VISIBLE);
            mStopPriceBuyArrow.setVisibility(View.VISIBLE);
            // Makes the label tappable again along with the spinner and arrow. hidePriceSpinner
            // does the reverse for the price row.
            mStopPriceLabelContainerView.setClickable(true);
        }
    }

    @Override
    public void clearInputFocus() {

        // Only one view can hold focus at a time, so at most one field in this chain is cleared,
        // and the keyboard is hidden for that field. The other fields are used without their own
        // null check once mCoinEditText is bound.
        if (mCoinEditText != null) {
            if (mCoinEditText.isFocused()) {
                mCoinEditText.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mCoinEditText);
            } else if (mTriggerPriceValue.isFocused()) {
                mTriggerPriceValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mTriggerPriceValue);
            } else if (mStopPriceValue.isFocused()) {
                mStopPriceValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mStopPriceValue);
            } else if (mStopOCOPriceValue.isFocused()) {
                mStopOCOPriceValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mStopOCOPriceValue);
            } else if (mTrailingOffsetPriceValue.isFocused()) {
                mTrailingOffsetPriceValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mTrailingOffsetPriceValue);
            } else if (mTrailingStopOffsetValue.isFocused()) {
                mTrailingStopOffsetValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mTrailingStopOffsetValue);
            } else if (mPriceValue.isFocused()) {
                mPriceValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mPriceValue);
            } else if (mUnitsValue.isFocused()) {
                mUnitsValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mUnitsValue);
            } else if (mTotalValue.isFocused()) {
                mTotalValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mTotalValue);
            }
        }
    }

    @Override
    public void showTriggerPriceAdderView() {
        if (mTriggerPriceAdderView != null) {
            mTriggerPriceAdderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStopPriceSign(String discount) {
        if (mStopPriceSignLabel != null) {

            mStopPriceSignLabel.setText(discount);
        }
    }

    @Override
    public void setCoinOptions(ArrayList<String> values, int position) {
        if (hostContext != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_fiat_main_item, values);

            adapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);

            mSelectCoinSpinner.setAdapter(adapter);

            // The listener fires even when the same coin is chosen again. Each choice goes to the
            // presenter first, and keyboard focus is cleared afterwards.
            mSelectCoinSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.selectCoin(position);
                    clearInputFocus();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            if (mSelectCoinSpinner != null) {
                // -1 means no preselected coin, so the spinner keeps its current selection.
                if (position != -1) {
                    mSelectCoinSpinner.setSelection(position);
                }
            }

            // A failure while tinting the popup is ignored, and the default popup background
            // stays.
            try {
                Drawable drawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(drawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mSelectCoinSpinner.setPopupBackgroundDrawable(drawable);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void enableOrderExecutionTypeSpinners() {
        if (mAltOrderExecutionType != null) {
            // setEnabled runs before the tint, so a failed color lookup still leaves the spinner
            // enabled.
            mAltOrderExecutionType.setEnabled(true);
            try {
                mAltOrderExecutionType.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.colorPrimary)));
            } catch (Exception e) {
            }
        }

        if (mOrderExecutionType != null) {
            mOrderExecutionType.setEnabled(true);
            try {
                mOrderExecutionType.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.colorPrimary)));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void disableOrderExecutionTypeSpinners() {
        if (mAltOrderExecutionType != null) {
            // setEnabled runs before the transparent tint, so a failed color lookup still leaves
            // the spinner disabled.
            mAltOrderExecutionType.setEnabled(false);
            try {
                mAltOrderExecutionType.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.full_transparent)));
            } catch (Exception e) {
            }
        }

        if (mOrderExecutionType != null) {
            mOrderExecutionType.setEnabled(false);
            try {
                mOrderExecutionType.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(hostContext, R.color.full_transparent)));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void resetFormFields(String secondCurrency) {
        hideOrderInfoContainer();
        mBuyInfoLabel.setText("");
        mUnitsValue.setText("");
        mTriggerPriceValue.setText("");
        mStopPriceValue.setText("");
        mStopOCOPriceValue.setText("");
        mTrailingOffsetPriceValue.setText("");
        mTrailingStopOffsetValue.setText("");
        mPriceValue.setText("");
        mTotalValue.setText("");
        // The fiat total keeps its currency suffix even when reset, e.g. "0.00 USD".
        mTotalFiatValue.setText("0.00" + " " + secondCurrency);
        mLastValue.setText("0.00");
        mLastFiatValue.setText("");
        mBidValue.setText("0.00");
        mBidFiatValue.setText("");
        mAskValue.setText("0.00");
        mAskFiatValue.setText("");
        mMarkPriceValue.setText("0.00");
        mIndexPriceValue.setText("0.00");
        mFundingRateValue.setText("-");
        mFundingDate.setText("");
        mAmountValue.setText("(0.00)");
        // Each old data set is emptied before its field is replaced, so anything still holding the
        // old object sees no values. The new empty objects are what later updates fill. After that
        // all charts are cleared and redrawn once at the end.
        combinedData.clearValues();
        combinedData = new CombinedData();
        subIndicatorsData.clearValues();
        subIndicatorsData = new CombinedData();
        subIndicators2Data.clearValues();
        subIndicators2Data = new CombinedData();
        clearIndicatorsChart();
        clearSubIndicatorsChart();
        clearSubIndicators2Chart();
        clearOrderBookChart();
        refreshChart();
    }

    @Override
    public void showAlert(String message) {
        // The dialog is built from context, so this needs an attached context.
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void hidePriceSpinner() {
        if (mPriceSpinner != null) {
            mPriceSpinner.setVisibility(View.GONE);
            mPriceBuyArrow.setVisibility(View.GONE);
            // The label stops taking taps while its spinner is hidden, so a tap cannot open a
            // spinner that is not visible.
            mPriceLabelContainerView.setClickable(false);
        }
    }

    @Override
    public void setOpenPositionsRefreshing(boolean isLoading) {
        // Refresh state goes only to an OpenPositionsRDV6Fragment. Any other value, null included,
        // is ignored.
        if (positionsFragment instanceof OpenPositionsRDV6Fragment) {
            ((OpenPositionsRDV6Fragment) positionsFragment).onVisibilityChanged(isLoading);
        }
    }

    @Override
    public void showChartDetailInfo(int position, Candle currentCandle, Candle prevCandle) {
        // Nothing is shown when the container is not bound or there is no current candle.
        if (mEnhancedChartDetailInfoContainer != null && currentCandle != null) {
            mEnhancedChartDetailInfoContainer.setVisibility(View.VISIBLE);

            String date = "";
            // The pattern has no year, so a candle shows as e.g. 03-11 14:05. A failed format
            // leaves the date empty, which hides the date row below.
            try {
                Date currentDate = currentCandle.getTime();
                date = dateFormat.format(currentDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // configurar data
            if (date != null && !date.isEmpty()) {
                mChartDetailInfoDateValue.setText(date);
                mChartDetailInfoDateValue.setVisibility(View.VISIBLE);
            } else {
                mChartDetailInfoDateValue.setVisibility(View.GONE);
            }

            // configurar abertura
            mChartDetailInfoOpenValue.setText(FormatUtils.formatPrice(currentCandle.getOpen()));

            // configurar alta
            mChartDetailInfoHighValue.setText(FormatUtils.formatPrice(currentCandle.getHigh()));

            // configurar baixa
            mChartDetailInfoLowValue.setText(FormatUtils.formatPrice(currentCandle.getLow()));

            // configurar fechamento
            mChartDetailInfoCloseValue.setText(FormatUtils.formatPrice(currentCandle.getClose()));

            // configurar mudança percentual
            String changePercentValue = "-";
            // Without a previous candle the text is "-", and the color keeps whatever the last
            // call set.
            if (prevCandle != null) {
                double currentClose = currentCandle.getClose();
                double prevClose = prevCandle.getClose();
                double changePercent = 0.0;
                // changePercent is never negative here, because both branches give the size of the
                // move. Only a rise gets the "+" prefix and green, while a fall is marked by red.
                // A close of 105 after 100 gives (1.05 - 1) * 100 = 5 with "+"; a close of 95
                // after 100 gives (1 - 0.95) * 100 = 5 in red. Equal closes count as a rise, so
                // they show "+" and 0.
                if (currentClose >= prevClose) {
                    changePercentValue = "+";
                    changePercent = (currentClose / prevClose - 1.00) * 100.00;
                    mChartDetailInfoChangePerValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));
                } else {
                    changePercent = (1.00 - currentClose / prevClose) * 100.00;
                    mChartDetailInfoChangePerValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed));
                }

                String changePercentSign = FormatUtils.formatNumber(changePercent, true, false, 2);
                changePercentValue += changePercentSign + "%";
            }
            mChartDetailInfoChangePerValue.setText(changePercentValue);

            // configurar volume
            mChartDetailInfoVolumeValue.setText(FormatUtils.formatPrice(currentCandle.getVolume()));

            // configurar posição
            boolean isLeftSide = (mIndicatorsChart.getHighestVisibleX() + mIndicatorsChart.getLowestVisibleX()) / 2.0f > position;
            // Chooses the side for the candle detail box from the middle of the visible x range.
            // With x from 10 to 50 the middle is 30. A tapped candle at 20 is left of it, so the
            // box aligns to the right edge; a candle at 40 drops the rule and the box stays on the
            // left.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEnhancedChartDetailInfoContainer.getLayoutParams();
            if (isLeftSide) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
    }

}
