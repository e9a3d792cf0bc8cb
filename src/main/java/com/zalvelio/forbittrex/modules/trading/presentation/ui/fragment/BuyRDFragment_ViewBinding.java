/*
 * Wires a fragment to its inflated layout. The constructor takes the fragment and the root view,
 * looks up each resource id under that root, and stores the result in the fragment's fields. It
 * also attaches a debounced click listener that forwards to a no-argument handler on the fragment.
 * Views that carry a listener are also kept in this binder's own fields, so unbind() can reach
 * them even when the fragment has no field for them. The target reference is the only state shared
 * between the constructor and unbind(): it is set once, and it is cleared by the single allowed
 * unbind() call.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.warkiz.widget.IndicatorSeekBar;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

/**
 * Binder created by ButterKnife.bind in onCreateView: finds every bound view of the order form and
 * wires the click handlers; unbind() detaches the handlers and nulls the fields.
 */
public class BuyRDFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields the constructor fills. It is non-null from construction until
   * the first unbind(). unbind() then sets it to null, and that null is the marker it checks to
   * reject a second call. While it is set, the binder keeps the fragment reachable, so the binder
   * should not outlive the fragment's view.
   */
  private BuyRDFragment target;

  /**
   * Each field named view... keeps a view that received a click listener in the constructor.
   * unbind() uses these fields to call setOnClickListener(null) and then drop the reference. They
   * exist apart from the fragment's fields for two reasons. Some clickable views, such as the
   * refresh or keyboard views, have no fragment field at all. And unbind() has already nulled the
   * fragment's fields by the time it detaches listeners.
   */
  private View viewAddStopPriceButton;

  private View viewRemoveStopOcoPriceButton;

  private View viewAddStopOcoPriceButton;

  private View viewAddTriggerPriceButton;

  private View viewAddPriceButton;

  private View viewAddUnitsButton;

  private View viewRemovePriceButton;

  /**
   * Holds the view with id refresh_button. Its listener calls target.onChartIconClicked(), not a
   * refresh-named handler, and the fragment gets no field for this view. To change what the
   * refresh control does, edit that handler on the fragment.
   */
  private View viewRefreshButton;

  private View viewBuyButton;

  private View viewAltOptionsViewButton;

  /**
   * Holds keyboard_collapsed_view, whose click runs target.onDismissKeyboardView(). This view is
   * distinct from keyboard_dismiss_view, which the constructor stores in mDismissKeyboardView with
   * no listener attached.
   */
  private View viewKeyboardCollapsedView;

  private View viewCreateIndicatorCloseButton;

  private View viewUpdateIndicatorsCloseButton;

  private View viewCloseBuyInfoButton;

  private View viewCloseUpdateOptionsButton;

  private View viewOrderTypeInfo;

  /**
   * Holds coin_label_container_view, which forwards clicks to
   * target.onPriceLabelContainerViewClicked(). The similarly named price_label_container_view is
   * bound to mPriceLabelContainerView without any listener. Click behaviour for the price label
   * row therefore comes from this coin-label view, not from that field.
   */
  private View viewCoinLabelContainerView;

  private View viewPostOnlyButton;

  private View viewCloseButton;

  private View viewHiddenButton;

  private View viewReduceOnlyButton;

  private View viewBestBidOfferButton;

  private View viewCloseOnTriggerButton;

  private View viewAltPostOnlyButton;

  private View viewAltCloseButton;

  private View viewAltHiddenButton;

  private View viewAltReduceOnlyButton;

  private View viewAltCloseOnTriggerButton;

  /**
   * Holds ask_value_view, which is clickable and calls target.onAskViewClicked(). It is a
   * different id from ask_view, which fills mAskView and has no listener. The bid, last,
   * index-price and mark-price fields that follow use the same split between a clickable
   * "..._value_view" and a separately bound display view or value.
   */
  private View viewAskValueView;

  private View viewBidValueView;

  private View viewLastValueView;

  private View viewIndexPriceView;

  private View viewMarkPriceView;

  private View viewChartLineTitleContainerButton;

  private View viewChartCandleTitleContainerButton;

  private View viewChartDepthTitleContainerButton;

  private View viewChartOrdersTitleContainerButton;

  private View viewCloseUpdateMarginTypeButton;

  private View viewCloseUpdateLeverageButton;

  private View viewChartPositionsTitleContainerButton;

  private View viewCloseUpdatePositionModeButton;

  private View viewPositionModeButton;

  private View viewMarginTypeButton;

  private View viewLeverageValueViewButton;

  private View viewCrossTypeButton;

  private View viewIsolatedTypeButton;

  private View viewHedgeTypeButton;

  private View viewOneSidedTypeButton;

  /**
   * Holds chart_callout_chart_full_screen_mode_button, whose click runs
   * target.onChartFullScreenButtonClicked(). The fragment's mChartFullScreenButton field points at
   * a different id, chart_full_screen_button, and that view gets no listener from this binder.
   */
  private View viewChartCalloutChartFullScreenModeButton;

  private View viewChartIntervalButton;

  private View viewChartOrderbookButton;

  /**
   * Holds chart_trades_button, whose click calls target.onChartOpenTradesButtonClicked(). The
   * related chart_open_trades_button_container is stored on the fragment as
   * mChartOpenTradesButtonContainer without a listener.
   */
  private View viewChartTradesButton;

  private View viewEnableMarginIsoMarketButton;

  private View viewSeeOrdersButton;

  private View viewRemoveTriggerPriceButton;

  private View viewRemoveStopPriceButton;

  private View viewRemoveUnitsButton;

  private View viewSelectMarketViewButton;

  private View viewUpdateOptionsViewButton;

  private View viewSaveUpdateLeverageViewButton;

  private View viewTotalContainerView;

  private View viewStopPriceLabelContainerView;

  private View viewStopOcoPriceLabelContainerView;

  private View viewTrailingOffsetAddButton;

  private View viewTrailingOffsetRemoveButton;

  private View viewTriggerPriceContainerView;

  private View viewSelectCoinView;

  private View viewShowChooseIndicatorsViewButton;

  private View viewSaveUpdateMarginTypeViewButton;

  private View viewSaveUpdatePositionModeViewButton;

  /**
   * Runs every lookup in one pass, in the order written. A missing id makes Utils.findRequiredView
   * throw IllegalStateException, and so does a view of an unexpected class in Utils.castView.
   * Either failure aborts construction partway. The fields assigned before it stay set, and no
   * binder is returned to unbind them. target is final so the anonymous listeners below can
   * capture it.
   */
  public BuyRDFragment_ViewBinding(final BuyRDFragment target, View source) {
    this.target = target;

    // Scratch holder reused for each view that needs both a field assignment and a listener. Each
    // such block reassigns it before use, so no block depends on the previous value.
    View view;
    // Utils.findRequiredViewAsType first finds the view by id under source, then checks it against
    // the given class. The quoted text, here "field 'mMainContainerView'", only goes into the
    // exception message when the lookup or cast fails. It lets a crash report name the fragment
    // field whose view was missing or mistyped.
    target.mMainContainerView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mMainContainerView'", ViewGroup.class);
    target.mMainSrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mMainSrollView'", ScrollView.class);
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'mBottomView'", RelativeLayout.class);
    target.mPositionsContainer = Utils.findRequiredViewAsType(source, R.id.positions_container, "field 'mPositionsContainer'", ViewGroup.class);
    target.mOrdersContainer = Utils.findRequiredViewAsType(source, R.id.orders_container, "field 'mOrdersContainer'", ViewGroup.class);
    target.mProgressLoadCoin = Utils.findRequiredViewAsType(source, R.id.market_progress_load_coin, "field 'mProgressLoadCoin'", ProgressBar.class);
    target.mSelectCoinSpinner = Utils.findRequiredViewAsType(source, R.id.market_select_coin_spinner, "field 'mSelectCoinSpinner'", CustomSelectableSpinner.class);
    target.mMarketSpinner = Utils.findRequiredViewAsType(source, R.id.market_spinner, "field 'mMarketSpinner'", AppCompatSpinner.class);
    target.mCoinEditText = Utils.findRequiredViewAsType(source, R.id.coin_edit_text, "field 'mCoinEditText'", EditText.class);
    target.mCurrency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'mCurrency'", TextView.class);
    target.mCurrencyIcon = Utils.findRequiredViewAsType(source, R.id.currency_icon, "field 'mCurrencyIcon'", ImageView.class);
    target.mCurrencySettleIcon = Utils.findRequiredViewAsType(source, R.id.currency_settle_icon, "field 'mCurrencySettleIcon'", ImageView.class);
    target.mTradingMarketTitle = Utils.findRequiredViewAsType(source, R.id.trading_market_title, "field 'mTradingMarketTitle'", TextView.class);
    target.mChartContainer = Utils.findRequiredViewAsType(source, R.id.chart_container, "field 'mChartContainer'", ViewGroup.class);
    target.mEnhancedChartViewContainer = Utils.findRequiredViewAsType(source, R.id.enhanced_chart_view_container, "field 'mEnhancedChartViewContainer'", ViewGroup.class);
    target.mChartIcon = Utils.findRequiredViewAsType(source, R.id.enhanced_chart_icon_view, "field 'mChartIcon'", ImageView.class);
    // Uses findRequiredView with no class argument because the fragment field is typed as plain
    // View. Any view class in the layout is accepted here, and no cast check happens.
    target.mChartLoadingView = Utils.findRequiredView(source, R.id.chart_loading_view, "field 'mChartLoadingView'");
    target.mChartLoadingImage = Utils.findRequiredViewAsType(source, R.id.chart_loading_image_view, "field 'mChartLoadingImage'", ImageView.class);
    target.mFullScreenChartLoadingView = Utils.findRequiredViewAsType(source, R.id.full_screen_chart_loading_view, "field 'mFullScreenChartLoadingView'", ProgressBar.class);
    target.mEnhancedChartDetailInfoContainer = Utils.findRequiredViewAsType(source, R.id.chart_detail_info_container, "field 'mEnhancedChartDetailInfoContainer'", ViewGroup.class);
    target.mDisableView = Utils.findRequiredView(source, R.id.disable_view, "field 'mDisableView'");
    target.mDismissKeyboardView = Utils.findRequiredView(source, R.id.keyboard_dismiss_view, "field 'mDismissKeyboardView'");
    target.mChartDetailInfoDateValue = Utils.findRequiredViewAsType(source, R.id.chart_detail_info_date_value, "field 'mChartDetailInfoDateValue'", TextView.class);
    target.mChartDetailInfoOpenValue = Utils.findRequiredViewAsType(source, R.id.chart_detail_info_open_value, "field 'mChartDetailInfoOpenValue'", TextView.class);
    target.mChartDetailInfoHighValue = Utils.findRequiredViewAsType(source, R.id.chart_detail_info_high_value, "field 'mChartDetailInfoHighValue'", TextView.class);
    target.mChartDetailInfoLowValue = Utils.findRequiredViewAsType(source, R.id.chart_detail_info_low_value, "field 'mChartDetailInfoLowValue'", TextView.class);
    target.mChartDetailInfoCloseValue = Utils.findRequiredViewAsType(source, R.id.chart_detail_info_close_value, "field 'mChartDetailInfoCloseValue'", TextView.class);
    target.mChartDetailInfoChangePerValue = Utils.findRequiredViewAsType(source, R.id.chart_detail_info_change_per_value, "field 'mChartDetailInfoChangePerValue'", TextView.class);
    target.mChartDetailInfoVolumeValue = Utils.findRequiredViewAsType(source, R.id.chart_detail_info_volume_value, "field 'mChartDetailInfoVolumeValue'", TextView.class);
    target.mChartCandleButton = Utils.findRequiredViewAsType(source, R.id.chart_candle_button, "field 'mChartCandleButton'", TextView.class);
    target.mChartLineButton = Utils.findRequiredViewAsType(source, R.id.chart_line_button, "field 'mChartLineButton'", TextView.class);
    target.mChartDepthButton = Utils.findRequiredViewAsType(source, R.id.chart_depth_button, "field 'mChartDepthButton'", TextView.class);
    target.mChartOrdersButton = Utils.findRequiredViewAsType(source, R.id.chart_orders_button, "field 'mChartOrdersButton'", TextView.class);
    target.mChartOrdersRootLayoutBuy = Utils.findRequiredViewAsType(source, R.id.chart_orders_root_layout_buy, "field 'mChartOrdersRootLayoutBuy'", FrameLayout.class);
    target.mChartPositionsButton = Utils.findRequiredViewAsType(source, R.id.chart_positions_button, "field 'mChartPositionsButton'", TextView.class);
    target.mChartPositionsRootLayoutBuy = Utils.findRequiredViewAsType(source, R.id.chart_positions_root_layout_buy, "field 'mChartPositionsRootLayoutBuy'", FrameLayout.class);
    target.mChartPositionsTitleContainer = Utils.findRequiredViewAsType(source, R.id.chart_positions_title_container, "field 'mChartPositionsTitleContainer'", ViewGroup.class);
    // Handles a view that backs both a typed field and a click handler. The description names both
    // members so a lookup failure reports which field and which method lost their view. The view
    // is found once and then reused for the cast, the binder field and the listener, so all three
    // refer to the same object.
    view = Utils.findRequiredView(source, R.id.chart_interval_button, "field 'mChartIntervalButton' and method 'onChartIntervalButtonClicked'");
    // Utils.castView checks the already found view against TextView and returns it typed for the
    // fragment field. If the layout puts another class under chart_interval_button, this line
    // throws IllegalStateException after the lookup has already succeeded.
    target.mChartIntervalButton = Utils.castView(view, R.id.chart_interval_button, "field 'mChartIntervalButton'", TextView.class);
    // Stores the untyped reference so unbind() can clear this view's listener after the typed
    // fragment field has been nulled.
    viewChartIntervalButton = view;
    // ButterKnife's DebouncingOnClickListener keeps one enabled flag shared by all its instances.
    // A click clears the flag, posts a task to re-enable it, then calls doClick. Any further click
    // on any debounced view in this binding is ignored until that posted task runs. So two quick
    // taps on different buttons produce a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the fragment through the captured target parameter, not through this.target. The
        // call therefore still reaches the fragment after unbind() has nulled this.target. It is
        // unbind()'s setOnClickListener(null) on the stored view that stops these calls.
        target.onChartIntervalButtonClicked();
      }
    });
    target.mChartIntervalButtonContainer = Utils.findRequiredViewAsType(source, R.id.chart_interval_button_container, "field 'mChartIntervalButtonContainer'", ViewGroup.class);
    target.mChartOrderBookButtonContainer = Utils.findRequiredViewAsType(source, R.id.chart_order_book_button_container, "field 'mChartOrderBookButtonContainer'", ViewGroup.class);
    target.mChartOpenTradesButtonContainer = Utils.findRequiredViewAsType(source, R.id.chart_open_trades_button_container, "field 'mChartOpenTradesButtonContainer'", ViewGroup.class);
    target.mChartFullScreenButton = Utils.findRequiredViewAsType(source, R.id.chart_full_screen_button, "field 'mChartFullScreenButton'", ImageView.class);
    target.mChartFullScreenButtonContainer = Utils.findRequiredViewAsType(source, R.id.chart_full_screen_button_container, "field 'mChartFullScreenButtonContainer'", ViewGroup.class);
    target.mShowChooseIndicatorsViewButtonContainer = Utils.findRequiredViewAsType(source, R.id.show_choose_indicators_view_button_container, "field 'mShowChooseIndicatorsViewButtonContainer'", ViewGroup.class);
    target.mSubIndicatorValue = Utils.findRequiredViewAsType(source, R.id.indicator_main_value_label, "field 'mSubIndicatorValue'", TextView.class);
    target.mSeekBarContainer = Utils.findRequiredViewAsType(source, R.id.indicator_main_buttons_container, "field 'mSeekBarContainer'", ViewGroup.class);
    // The five seek-bar step controls are bound as plain View with no listener here. Any click
    // handling for them must be set up by the fragment on these fields after the binder has been
    // constructed.
    target.mSeekBarStep1Button = Utils.findRequiredView(source, R.id.indicator_main_seek_bar_step_1_button, "field 'mSeekBarStep1Button'");
    target.mSeekBarStep2Button = Utils.findRequiredView(source, R.id.indicator_main_seek_bar_step_2_button, "field 'mSeekBarStep2Button'");
    target.mSeekBarStep3Button = Utils.findRequiredView(source, R.id.indicator_main_seek_bar_step_3_button, "field 'mSeekBarStep3Button'");
    target.mSeekBarStep4Button = Utils.findRequiredView(source, R.id.indicator_main_seek_bar_step_4_button, "field 'mSeekBarStep4Button'");
    target.mSeekBarStep5Button = Utils.findRequiredView(source, R.id.indicator_main_seek_bar_step_5_button, "field 'mSeekBarStep5Button'");
    // IndicatorSeekBar comes from a third-party widget library. The three seek bars, mSeekBar,
    // mSeekBarAux and mSeekBarAux2, are found and type-checked only; the binder sets no change
    // listeners on them.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.indicator_main_seek_bar, "field 'mSeekBar'", IndicatorSeekBar.class);
    target.mSeekBarAux = Utils.findRequiredViewAsType(source, R.id.indicator_main_seek_bar_aux, "field 'mSeekBarAux'", IndicatorSeekBar.class);
    target.mSeekBarAux2 = Utils.findRequiredViewAsType(source, R.id.indicator_main_seek_bar_aux_2, "field 'mSeekBarAux2'", IndicatorSeekBar.class);
    target.mCreateIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicator_sub_buttons_container, "field 'mCreateIndicatorContainer'", ViewGroup.class);
    target.mCreateIndicatorView = Utils.findRequiredView(source, R.id.indicator_sub_configuration_button, "field 'mCreateIndicatorView'");
    target.mCreateIndicatorTitle = Utils.findRequiredViewAsType(source, R.id.indicator_sub_configuration_title, "field 'mCreateIndicatorTitle'", TextView.class);
    target.mSaveCreateIndicatorViewButton = Utils.findRequiredViewAsType(source, R.id.indicator_sub_save, "field 'mSaveCreateIndicatorViewButton'", TextView.class);
    target.mUpdateIndicatorsView = Utils.findRequiredView(source, R.id.update_indicators_view, "field 'mUpdateIndicatorsView'");
    target.mUpdateIndicatorsViewContainer = Utils.findRequiredViewAsType(source, R.id.update_indicators_view_container, "field 'mUpdateIndicatorsViewContainer'", ViewGroup.class);
    target.mMainIndicatorsValuesContainer = Utils.findRequiredViewAsType(source, R.id.indicators_chart_container, "field 'mMainIndicatorsValuesContainer'", HorizontalScrollView.class);
    // The three indicator charts are MPAndroidChart CombinedChart instances, each paired with its
    // own container view bound just before or after it. The binder only locates them; it leaves
    // chart data, axes and touch listeners to the fragment.
    target.mIndicatorsChart = Utils.findRequiredViewAsType(source, R.id.indicators_chart_view, "field 'mIndicatorsChart'", CombinedChart.class);
    target.mSubIndicatorsChartContainer = Utils.findRequiredViewAsType(source, R.id.sub_indicators_chart_container, "field 'mSubIndicatorsChartContainer'", ViewGroup.class);
    target.mSubIndicatorsChart = Utils.findRequiredViewAsType(source, R.id.sub_indicators_chart_view, "field 'mSubIndicatorsChart'", CombinedChart.class);
    target.mSubIndicators2ChartContainer = Utils.findRequiredViewAsType(source, R.id.sub_indicators_2_chart_container, "field 'mSubIndicators2ChartContainer'", ViewGroup.class);
    target.mSubIndicators2Chart = Utils.findRequiredViewAsType(source, R.id.sub_indicators_2_chart_view, "field 'mSubIndicators2Chart'", CombinedChart.class);
    target.mOrderbookContainer = Utils.findRequiredViewAsType(source, R.id.chart_order_book_container, "field 'mOrderbookContainer'", ViewGroup.class);
    // The order book chart is typed as MPAndroidChart LineChart, not CombinedChart. The view under
    // order_book_chart_view must be a LineChart or a subclass of it, or castView throws.
    target.mOrderBookChart = Utils.findRequiredViewAsType(source, R.id.order_book_chart_view, "field 'mOrderBookChart'", LineChart.class);
    target.mDepthContainer = Utils.findRequiredViewAsType(source, R.id.depth_container, "field 'mDepthContainer'", ViewGroup.class);
    target.mOpenTradesContainer = Utils.findRequiredViewAsType(source, R.id.chart_open_trades_container, "field 'mOpenTradesContainer'", ViewGroup.class);
    // The open trades list is located as a RecyclerView. The binder sets no layout manager or
    // adapter, so the fragment has to supply both before the list can show rows.
    target.mOpenTradesRecyclerView = Utils.findRequiredViewAsType(source, R.id.open_trades_recycler_view, "field 'mOpenTradesRecyclerView'", RecyclerView.class);
    target.mOptionsView = Utils.findRequiredView(source, R.id.options_view, "field 'mOptionsView'");
    target.mCenterOptionsContainerView = Utils.findRequiredView(source, R.id.center_options_container_view, "field 'mCenterOptionsContainerView'");
    target.mBuyView = Utils.findRequiredViewAsType(source, R.id.buy_view, "field 'mBuyView'", ViewGroup.class);
    // Binds the order submit button. The Button-typed field and the binder's viewBuyButton refer
    // to the same view. Taps reach target.onBuyButtonClicked() only through the shared debounce,
    // so a second quick tap on it, or on any other debounced control, is dropped.
    view = Utils.findRequiredView(source, R.id.buy_button, "field 'mBuyButton' and method 'onBuyButtonClicked'");
    target.mBuyButton = Utils.castView(view, R.id.buy_button, "field 'mBuyButton'", Button.class);
    viewBuyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyButtonClicked();
      }
    });
    target.mOrderInfoContainerView = Utils.findRequiredViewAsType(source, R.id.order_info_container_view, "field 'mOrderInfoContainerView'", ViewGroup.class);
    target.mMainIndicatorsValuesView = Utils.findRequiredViewAsType(source, R.id.main_indicators_values_view, "field 'mMainIndicatorsValuesView'", ViewGroup.class);
    target.mSubIndicators2ValuesContainer = Utils.findRequiredViewAsType(source, R.id.sub_indicators_2_values_container, "field 'mSubIndicators2ValuesContainer'", HorizontalScrollView.class);
    target.mSubIndicators2ValuesView = Utils.findRequiredViewAsType(source, R.id.sub_indicators_2_values_view, "field 'mSubIndicators2ValuesView'", ViewGroup.class);
    target.mOrderTypeView = Utils.findRequiredView(source, R.id.order_type_view, "field 'mOrderTypeView'");
    target.mOrderTypeSpinner = Utils.findRequiredViewAsType(source, R.id.order_type_spinner, "field 'mOrderTypeSpinner'", AppCompatSpinner.class);
    // order_type_info is an ImageView that gets both a typed field and a click handler,
    // onOrderTypeInfoClicked(). The matching trigger_type_info a few lines below is bound only as
    // a field with no listener.
    view = Utils.findRequiredView(source, R.id.order_type_info, "field 'mOrderTypeInfo' and method 'onOrderTypeInfoClicked'");
    target.mOrderTypeInfo = Utils.castView(view, R.id.order_type_info, "field 'mOrderTypeInfo'", ImageView.class);
    viewOrderTypeInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOrderTypeInfoClicked();
      }
    });
    target.mTriggerTypeView = Utils.findRequiredView(source, R.id.trigger_type_view, "field 'mTriggerTypeView'");
    target.mTriggerTypeSpinner = Utils.findRequiredViewAsType(source, R.id.trigger_type_spinner, "field 'mTriggerTypeSpinner'", AppCompatSpinner.class);
    // Bound as an ImageView with no click handler from this binder, unlike order_type_info above.
    // Any tap behaviour here must come from code in the fragment.
    target.mTriggerTypeInfo = Utils.findRequiredViewAsType(source, R.id.trigger_type_info, "field 'mTriggerTypeInfo'", ImageView.class);
    target.mOrderExecutionType = Utils.findRequiredViewAsType(source, R.id.order_execution_type, "field 'mOrderExecutionType'", AppCompatSpinner.class);
    target.mAltOrderExecutionType = Utils.findRequiredViewAsType(source, R.id.alt_order_execution_type, "field 'mAltOrderExecutionType'", AppCompatSpinner.class);
    target.mAltOrderExecutionTypeView = Utils.findRequiredViewAsType(source, R.id.alt_order_execution_type_view, "field 'mAltOrderExecutionTypeView'", ViewGroup.class);
    target.mAltSideEffectTypeView = Utils.findRequiredView(source, R.id.alt_side_effect_type_view, "field 'mAltSideEffectTypeView'");
    target.mAltSideEffectTypeSpinner = Utils.findRequiredViewAsType(source, R.id.alt_side_effect_type_spinner, "field 'mAltSideEffectTypeSpinner'", AppCompatSpinner.class);
    target.mAltTriggerTypeView = Utils.findRequiredView(source, R.id.alt_trigger_type_view, "field 'mAltTriggerTypeView'");
    target.mAltTriggerTypeSpinner = Utils.findRequiredViewAsType(source, R.id.alt_trigger_type_spinner, "field 'mAltTriggerTypeSpinner'", AppCompatSpinner.class);
    target.mPriceLabelContainerView = Utils.findRequiredView(source, R.id.price_label_container_view, "field 'mPriceLabelContainerView'");
    target.mPriceView = Utils.findRequiredView(source, R.id.price_view, "field 'mPriceView'");
    target.mPriceLabel = Utils.findRequiredViewAsType(source, R.id.price_label, "field 'mPriceLabel'", TextView.class);
    target.mPriceCurrencyLabel = Utils.findRequiredViewAsType(source, R.id.price_currency_label, "field 'mPriceCurrencyLabel'", TextView.class);
    target.mPriceBuyArrow = Utils.findRequiredViewAsType(source, R.id.price_buy_arrow, "field 'mPriceBuyArrow'", ImageView.class);
    target.mPriceSignLabel = Utils.findRequiredViewAsType(source, R.id.price_sign_label, "field 'mPriceSignLabel'", TextView.class);
    // The price, units, stop, trigger, trailing-offset and total inputs are bound as EditText
    // fields only. No text watchers or editor-action listeners are attached here, so the fragment
    // is responsible for reading them and reacting to typing.
    target.mPriceValue = Utils.findRequiredViewAsType(source, R.id.price_value, "field 'mPriceValue'", EditText.class);
    target.mPriceSpinner = Utils.findRequiredViewAsType(source, R.id.price_spinner, "field 'mPriceSpinner'", CustomSelectableSpinner.class);
    target.mUnitsView = Utils.findRequiredView(source, R.id.units_view, "field 'mUnitsView'");
    target.mUnitsLabel = Utils.findRequiredViewAsType(source, R.id.units_label, "field 'mUnitsLabel'", TextView.class);
    target.mUnitsValue = Utils.findRequiredViewAsType(source, R.id.units_value, "field 'mUnitsValue'", EditText.class);
    target.mUnitsCurencyLabel = Utils.findRequiredViewAsType(source, R.id.units_curency_label, "field 'mUnitsCurencyLabel'", TextView.class);
    // The fragment field is plain View, so the found view is assigned directly with no castView
    // check. Any widget class under add_price_button works, as long as it accepts an
    // OnClickListener, which every View does.
    view = Utils.findRequiredView(source, R.id.add_price_button, "field 'mAddPriceButton' and method 'onAddPriceButtonClicked'");
    target.mAddPriceButton = view;
    viewAddPriceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddPriceButtonClicked();
      }
    });
    // The add and remove buttons for price and for units each forward to their own handler on the
    // fragment. Each one is debounced through the same shared flag as every other listener in this
    // binding.
    view = Utils.findRequiredView(source, R.id.remove_price_button, "field 'mRemovePriceButton' and method 'onRemovePriceButtonClicked'");
    target.mRemovePriceButton = view;
    viewRemovePriceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemovePriceButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_units_button, "field 'mAddUnitsButton' and method 'onAddUnitsButtonClicked'");
    target.mAddUnitsButton = view;
    viewAddUnitsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddUnitsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_units_button, "field 'mRemoveUnitsButton' and method 'onRemoveUnitsButtonClicked'");
    target.mRemoveUnitsButton = view;
    viewRemoveUnitsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveUnitsButtonClicked();
      }
    });
    // The adder containers for price and units are bound as plain View with no listener. The
    // clickable add and remove buttons are the separate ids bound just above.
    target.mPriceAdderView = Utils.findRequiredView(source, R.id.price_adder_view, "field 'mPriceAdderView'");
    target.mUnitsAdderView = Utils.findRequiredView(source, R.id.units_adder_view, "field 'mUnitsAdderView'");
    target.mStopPriceView = Utils.findRequiredView(source, R.id.stop_price_view, "field 'mStopPriceView'");
    // The stop price label row is clickable as a whole and forwards to
    // onStopPriceLabelContainerViewClicked(). Its currency label, arrow, sign, value and spinner
    // are bound next as plain fields without listeners.
    view = Utils.findRequiredView(source, R.id.stop_price_label_container_view, "field 'mStopPriceLabelContainerView' and method 'onStopPriceLabelContainerViewClicked'");
    target.mStopPriceLabelContainerView = view;
    viewStopPriceLabelContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStopPriceLabelContainerViewClicked();
      }
    });
    target.mStopPriceCurrencyLabel = Utils.findRequiredViewAsType(source, R.id.stop_price_currency_label, "field 'mStopPriceCurrencyLabel'", TextView.class);
    target.mStopPriceBuyArrow = Utils.findRequiredViewAsType(source, R.id.stop_price_buy_arrow, "field 'mStopPriceBuyArrow'", ImageView.class);
    target.mStopPriceSignLabel = Utils.findRequiredViewAsType(source, R.id.stop_price_sign_label, "field 'mStopPriceSignLabel'", TextView.class);
    target.mStopPriceValue = Utils.findRequiredViewAsType(source, R.id.stop_price_value, "field 'mStopPriceValue'", EditText.class);
    // CustomSelectableSpinner is a project widget. The cast check passes only if the layout
    // declares that exact class or a subclass under stop_price_spinner; the binder sets no
    // selection listener on it.
    target.mStopPriceSpinner = Utils.findRequiredViewAsType(source, R.id.stop_price_spinner, "field 'mStopPriceSpinner'", CustomSelectableSpinner.class);
    view = Utils.findRequiredView(source, R.id.add_stop_price_button, "field 'mAddStopPriceButton' and method 'onAddStopPriceButtonClicked'");
    target.mAddStopPriceButton = view;
    viewAddStopPriceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddStopPriceButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_stop_price_button, "field 'mRemoveStopPriceButton' and method 'onRemoveStopPriceButtonClicked'");
    target.mRemoveStopPriceButton = view;
    viewRemoveStopPriceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveStopPriceButtonClicked();
      }
    });
    target.mStopPriceAdderView = Utils.findRequiredView(source, R.id.stop_price_adder_view, "field 'mStopPriceAdderView'");
    // The stop OCO block mirrors the stop price block: a clickable label container, typed label
    // and value fields, a spinner, and add and remove buttons. Unlike the stop price block, it
    // binds no sign label.
    target.mStopOCOPriceView = Utils.findRequiredView(source, R.id.stop_oco_price_view, "field 'mStopOCOPriceView'");
    view = Utils.findRequiredView(source, R.id.stop_oco_price_label_container_view, "field 'mStopOCOPriceLabelContainerView' and method 'onStopOCOPriceLabelContainerViewClicked'");
    target.mStopOCOPriceLabelContainerView = view;
    viewStopOcoPriceLabelContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStopOCOPriceLabelContainerViewClicked();
      }
    });
    target.mStopOCOPriceCurrencyLabel = Utils.findRequiredViewAsType(source, R.id.stop_oco_price_currency_label, "field 'mStopOCOPriceCurrencyLabel'", TextView.class);
    target.mStopOCOPriceBuyArrow = Utils.findRequiredViewAsType(source, R.id.stop_oco_price_buy_arrow, "field 'mStopOCOPriceBuyArrow'", ImageView.class);
    target.mStopOCOPriceValue = Utils.findRequiredViewAsType(source, R.id.stop_oco_price_value, "field 'mStopOCOPriceValue'", EditText.class);
    target.mStopOCOPriceSpinner = Utils.findRequiredViewAsType(source, R.id.stop_oco_price_spinner, "field 'mStopOCOPriceSpinner'", CustomSelectableSpinner.class);
    view = Utils.findRequiredView(source, R.id.add_stop_oco_price_button, "field 'mAddStopOCOPriceButton' and method 'onAddStopOCOPriceButtonClicked'");
    target.mAddStopOCOPriceButton = view;
    viewAddStopOcoPriceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddStopOCOPriceButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_stop_oco_price_button, "field 'mRemoveStopOCOPriceButton' and method 'onRemoveStopOCOPriceButtonClicked'");
    target.mRemoveStopOCOPriceButton = view;
    viewRemoveStopOcoPriceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveStopOCOPriceButtonClicked();
      }
    });
    target.mStopOCOPriceAdderView = Utils.findRequiredView(source, R.id.stop_oco_price_adder_view, "field 'mStopOCOPriceAdderView'");
    // The trailing stop offset value, sign, symbol and offset price fields are bound with no
    // listeners. The trailing offset add and remove buttons that adjust them are wired near the
    // end of the constructor through method-only bindings.
    target.mTrailingStopOffsetView = Utils.findRequiredView(source, R.id.trailing_stop_offset_view, "field 'mTrailingStopOffsetView'");
    target.mTrailingStopOffsetValue = Utils.findRequiredViewAsType(source, R.id.trailing_stop_offset_value, "field 'mTrailingStopOffsetValue'", EditText.class);
    target.mTrailingStopOffsetSign = Utils.findRequiredViewAsType(source, R.id.trailing_stop_offset_sign, "field 'mTrailingStopOffsetSign'", TextView.class);
    target.mTrailingOffsetSymbol = Utils.findRequiredViewAsType(source, R.id.trailing_offset_symbol, "field 'mTrailingOffsetSymbol'", TextView.class);
    target.mTrailingOffsetPriceView = Utils.findRequiredView(source, R.id.trailing_offset_price_view, "field 'mTrailingOffsetPriceView'");
    target.mTrailingOffsetPriceValue = Utils.findRequiredViewAsType(source, R.id.trailing_offset_price_value, "field 'mTrailingOffsetPriceValue'", EditText.class);
    target.mTriggerPriceView = Utils.findRequiredView(source, R.id.trigger_price_view, "field 'mTriggerPriceView'");
    // The trigger price container forwards clicks to onTriggerPriceContainerViewClicked(). The
    // rest of the trigger price block follows the stop price layout, including its own add and
    // remove buttons.
    view = Utils.findRequiredView(source, R.id.trigger_price_container_view, "field 'mTriggerPriceContainerView' and method 'onTriggerPriceContainerViewClicked'");
    target.mTriggerPriceContainerView = view;
    viewTriggerPriceContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTriggerPriceContainerViewClicked();
      }
    });
    target.mTriggerPriceCurrencyLabel = Utils.findRequiredViewAsType(source, R.id.trigger_price_currency_label, "field 'mTriggerPriceCurrencyLabel'", TextView.class);
    target.mTriggerPriceBuyArrow = Utils.findRequiredViewAsType(source, R.id.trigger_price_buy_arrow, "field 'mTriggerPriceBuyArrow'", ImageView.class);
    target.mTriggerPriceSignLabel = Utils.findRequiredViewAsType(source, R.id.trigger_price_sign_label, "field 'mTriggerPriceSignLabel'", TextView.class);
    target.mTriggerPriceValue = Utils.findRequiredViewAsType(source, R.id.trigger_price_value, "field 'mTriggerPriceValue'", EditText.class);
    target.mTriggerPriceSpinner = Utils.findRequiredViewAsType(source, R.id.trigger_price_spinner, "field 'mTriggerPriceSpinner'", CustomSelectableSpinner.class);
    view = Utils.findRequiredView(source, R.id.add_trigger_price_button, "field 'mAddTriggerPriceButton' and method 'onAddTriggerPriceButtonClicked'");
    target.mAddTriggerPriceButton = view;
    viewAddTriggerPriceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddTriggerPriceButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_trigger_price_button, "field 'mRemoveTriggerPriceButton' and method 'onRemoveTriggerPriceButtonClicked'");
    target.mRemoveTriggerPriceButton = view;
    viewRemoveTriggerPriceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveTriggerPriceButtonClicked();
      }
    });
    target.mTriggerPriceAdderView = Utils.findRequiredView(source, R.id.trigger_price_adder_view, "field 'mTriggerPriceAdderView'");
    target.mTotalView = Utils.findRequiredView(source, R.id.total_view, "field 'mTotalView'");
    // The whole total row is clickable and calls onTotalContainerViewClicked(). The percentage
    // label, arrow, EditText and spinner inside it are bound as plain fields.
    view = Utils.findRequiredView(source, R.id.total_container_view, "field 'mTotalContainerView' and method 'onTotalContainerViewClicked'");
    target.mTotalContainerView = view;
    viewTotalContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTotalContainerViewClicked();
      }
    });
    target.mTotalPercentageLabel = Utils.findRequiredViewAsType(source, R.id.total_percentage_label, "field 'mTotalPercentageLabel'", TextView.class);
    target.mTotalBuyArrow = Utils.findRequiredViewAsType(source, R.id.total_buy_arrow, "field 'mTotalBuyArrow'", ImageView.class);
    target.mTotalValue = Utils.findRequiredViewAsType(source, R.id.total_value, "field 'mTotalValue'", EditText.class);
    target.mTotalSpinner = Utils.findRequiredViewAsType(source, R.id.total_spinner, "field 'mTotalSpinner'", CustomSelectableSpinner.class);
    // The option checkboxes themselves get no listener in this binder. Taps are wired to separate
    // button views, for example post_only_button, which are bound later with method-only bindings.
    // Any handler that flips a checkbox therefore does so through these fields.
    target.mPostOnlyValue = Utils.findRequiredViewAsType(source, R.id.post_only_value, "field 'mPostOnlyValue'", AppCompatCheckBox.class);
    target.mPostOnlyLabel = Utils.findRequiredViewAsType(source, R.id.post_only_label, "field 'mPostOnlyLabel'", TextView.class);
    target.mReduceOnlyValue = Utils.findRequiredViewAsType(source, R.id.reduce_only_value, "field 'mReduceOnlyValue'", AppCompatCheckBox.class);
    target.mHiddenValue = Utils.findRequiredViewAsType(source, R.id.hidden_value, "field 'mHiddenValue'", AppCompatCheckBox.class);
    // Each alt option row binds its container view and checkbox, and most also bind a label. The
    // matching alt_..._button click targets are bound later by id. For the alt best bid/offer row,
    // this binder sets up only the view, checkbox and label, with no button listener.
    target.mAltPostOnlyView = Utils.findRequiredView(source, R.id.alt_post_only_view, "field 'mAltPostOnlyView'");
    target.mAltPostOnlyValue = Utils.findRequiredViewAsType(source, R.id.alt_post_only_value, "field 'mAltPostOnlyValue'", AppCompatCheckBox.class);
    target.mAltPostOnlyLabel = Utils.findRequiredViewAsType(source, R.id.alt_post_only_label, "field 'mAltPostOnlyLabel'", TextView.class);
    target.mAltReduceOnlyView = Utils.findRequiredView(source, R.id.alt_reduce_only_view, "field 'mAltReduceOnlyView'");
    target.mAltReduceOnlyValue = Utils.findRequiredViewAsType(source, R.id.alt_reduce_only_value, "field 'mAltReduceOnlyValue'", AppCompatCheckBox.class);
    target.mAltReduceOnlyLabel = Utils.findRequiredViewAsType(source, R.id.alt_reduce_only_label, "field 'mAltReduceOnlyLabel'", TextView.class);
    target.mAltHiddenView = Utils.findRequiredView(source, R.id.alt_hidden_view, "field 'mAltHiddenView'");
    target.mAltHiddenValue = Utils.findRequiredViewAsType(source, R.id.alt_hidden_value, "field 'mAltHiddenValue'", AppCompatCheckBox.class);
    target.mAltHiddenLabel = Utils.findRequiredViewAsType(source, R.id.alt_hidden_label, "field 'mAltHiddenLabel'", TextView.class);
    target.mAltCloseView = Utils.findRequiredView(source, R.id.alt_close_view, "field 'mAltCloseView'");
    target.mAltCloseValue = Utils.findRequiredViewAsType(source, R.id.alt_close_value, "field 'mAltCloseValue'", AppCompatCheckBox.class);
    target.mAltCloseOnTriggerView = Utils.findRequiredView(source, R.id.alt_close_on_trigger_view, "field 'mAltCloseOnTriggerView'");
    target.mAltCloseOnTriggerValue = Utils.findRequiredViewAsType(source, R.id.alt_close_on_trigger_value, "field 'mAltCloseOnTriggerValue'", AppCompatCheckBox.class);
    target.mAltCloseOnTriggerLabel = Utils.findRequiredViewAsType(source, R.id.alt_close_on_trigger_label, "field 'mAltCloseOnTriggerLabel'", TextView.class);
    target.mAltBestBidOfferView = Utils.findRequiredView(source, R.id.alt_best_bid_offer_view, "field 'mAltBestBidOfferView'");
    target.mAltBestBidOfferValue = Utils.findRequiredViewAsType(source, R.id.alt_best_bid_offer_value, "field 'mAltBestBidOfferValue'", AppCompatCheckBox.class);
    target.mAltBestBidOfferLabel = Utils.findRequiredViewAsType(source, R.id.alt_best_bid_offer_label, "field 'mAltBestBidOfferLabel'", TextView.class);
    target.mAltOptionsView = Utils.findRequiredView(source, R.id.alt_options_view, "field 'mAltOptionsView'");
    // The best bid/offer checkbox and its row view are bound in the reverse order from the other
    // options, value first and then the view. Lookups are independent of each other, so this order
    // has no effect.
    target.mBestBidOfferValue = Utils.findRequiredViewAsType(source, R.id.best_bid_offer_value, "field 'mBestBidOfferValue'", AppCompatCheckBox.class);
    target.mBestBidOfferView = Utils.findRequiredView(source, R.id.best_bid_offer_view, "field 'mBestBidOfferView'");
    target.mPostOnlyView = Utils.findRequiredView(source, R.id.post_only_view, "field 'mPostOnlyView'");
    target.mReduceOnlyView = Utils.findRequiredView(source, R.id.reduce_only_view, "field 'mReduceOnlyView'");
    target.mHiddenView = Utils.findRequiredView(source, R.id.hidden_view, "field 'mHiddenView'");
    target.mCloseView = Utils.findRequiredView(source, R.id.close_view, "field 'mCloseView'");
    target.mCloseValue = Utils.findRequiredViewAsType(source, R.id.close_value, "field 'mCloseValue'", AppCompatCheckBox.class);
    target.mCloseOnTriggerView = Utils.findRequiredView(source, R.id.close_on_trigger_view, "field 'mCloseOnTriggerView'");
    target.mCloseOnTriggerValue = Utils.findRequiredViewAsType(source, R.id.close_on_trigger_value, "field 'mCloseOnTriggerValue'", AppCompatCheckBox.class);
    // The cross and hedge fields are plain View and are assigned without a cast. Their partners,
    // the isolated and one-sided fields, are cast to TextView. If a layout change turns those two
    // into non-TextView widgets, castView will throw.
    view = Utils.findRequiredView(source, R.id.cross_type_button, "field 'mCrossTypeButton' and method 'onCrossTypeViewButtonClicked'");
    target.mCrossTypeButton = view;
    viewCrossTypeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCrossTypeViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.isolated_type_button, "field 'mIsolatedTypeButton' and method 'onIsolatedTypeViewButtonClicked'");
    target.mIsolatedTypeButton = Utils.castView(view, R.id.isolated_type_button, "field 'mIsolatedTypeButton'", TextView.class);
    viewIsolatedTypeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIsolatedTypeViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.hedge_type_button, "field 'mHedgeTypeButton' and method 'onHedgeTypeViewButtonClicked'");
    target.mHedgeTypeButton = view;
    viewHedgeTypeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHedgeTypeViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.one_sided_type_button, "field 'mOneSidedTypeButton' and method 'onOneSidedTypeViewButtonClicked'");
    target.mOneSidedTypeButton = Utils.castView(view, R.id.one_sided_type_button, "field 'mOneSidedTypeButton'", TextView.class);
    viewOneSidedTypeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOneSidedTypeViewButtonClicked();
      }
    });
    // The market header and price display views from here down to the funding fields are looked up
    // only. The fragment fills their text; the binder attaches nothing to them.
    target.mNormalMarketView = Utils.findRequiredView(source, R.id.normal_market_view, "field 'mNormalMarketView'");
    target.mMarketTitle = Utils.findRequiredViewAsType(source, R.id.market_title, "field 'mMarketTitle'", TextView.class);
    target.mMarketTag = Utils.findRequiredViewAsType(source, R.id.market_tag, "field 'mMarketTag'", TextView.class);
    target.mCurrentMarketBalance = Utils.findRequiredViewAsType(source, R.id.current_market_balance, "field 'mCurrentMarketBalance'", TextView.class);
    target.mSelectMarketView = Utils.findRequiredViewAsType(source, R.id.select_market_view, "field 'mSelectMarketView'", ViewGroup.class);
    target.mUpdateOptionsView = Utils.findRequiredView(source, R.id.update_options_view, "field 'mUpdateOptionsView'");
    target.mCostValue = Utils.findRequiredViewAsType(source, R.id.cost_value, "field 'mCostValue'", TextView.class);
    target.mAmountValue = Utils.findRequiredViewAsType(source, R.id.amount_value, "field 'mAmountValue'", TextView.class);
    target.mFeeLabel = Utils.findRequiredViewAsType(source, R.id.fee_label, "field 'mFeeLabel'", TextView.class);
    target.mTotalFiatValue = Utils.findRequiredViewAsType(source, R.id.total_fiat_value, "field 'mTotalFiatValue'", TextView.class);
    target.mTotalMarginContainer = Utils.findRequiredViewAsType(source, R.id.total_margin_container, "field 'mTotalMarginContainer'", ViewGroup.class);
    target.mTotalMarginValue = Utils.findRequiredViewAsType(source, R.id.total_margin_value, "field 'mTotalMarginValue'", TextView.class);
    target.mCostContainer = Utils.findRequiredViewAsType(source, R.id.cost_container, "field 'mCostContainer'", ViewGroup.class);
    target.mTotalFiatContainer = Utils.findRequiredViewAsType(source, R.id.total_fiat_container, "field 'mTotalFiatContainer'", ViewGroup.class);
    target.mLastFiatValue = Utils.findRequiredViewAsType(source, R.id.last_fiat_value, "field 'mLastFiatValue'", TextView.class);
    target.mBidFiatValue = Utils.findRequiredViewAsType(source, R.id.bid_fiat_value, "field 'mBidFiatValue'", TextView.class);
    target.mAskFiatValue = Utils.findRequiredViewAsType(source, R.id.ask_fiat_value, "field 'mAskFiatValue'", TextView.class);
    target.mLastValue = Utils.findRequiredViewAsType(source, R.id.last_value, "field 'mLastValue'", TextView.class);
    target.mLastView = Utils.findRequiredView(source, R.id.last_view, "field 'mLastView'");
    target.mBidValue = Utils.findRequiredViewAsType(source, R.id.bid_value, "field 'mBidValue'", TextView.class);
    target.mBidView = Utils.findRequiredView(source, R.id.bid_view, "field 'mBidView'");
    target.mAskValue = Utils.findRequiredViewAsType(source, R.id.ask_value, "field 'mAskValue'", TextView.class);
    target.mAskView = Utils.findRequiredView(source, R.id.ask_view, "field 'mAskView'");
    target.mMarkPriceValue = Utils.findRequiredViewAsType(source, R.id.mark_price_value, "field 'mMarkPriceValue'", TextView.class);
    // mFuturesPricesValue is a ViewGroup container despite its "Value" name. The index and mark
    // price values inside it are separate TextView fields.
    target.mFuturesPricesValue = Utils.findRequiredViewAsType(source, R.id.futures_prices_value, "field 'mFuturesPricesValue'", ViewGroup.class);
    target.mBuyInfoSeeOrdersLabel = Utils.findRequiredViewAsType(source, R.id.buy_info_see_orders_label, "field 'mBuyInfoSeeOrdersLabel'", TextView.class);
    target.mFundingRateView = Utils.findRequiredViewAsType(source, R.id.funding_rate_view, "field 'mFundingRateView'", ViewGroup.class);
    target.mFundingRateValue = Utils.findRequiredViewAsType(source, R.id.funding_rate_value, "field 'mFundingRateValue'", TextView.class);
    target.mFundingRateValuePerc = Utils.findRequiredViewAsType(source, R.id.funding_rate_value_perc, "field 'mFundingRateValuePerc'", TextView.class);
    target.mFundingDate = Utils.findRequiredViewAsType(source, R.id.funding_date, "field 'mFundingDate'", TextView.class);
    target.mIndexPriceValue = Utils.findRequiredViewAsType(source, R.id.index_price_value, "field 'mIndexPriceValue'", TextView.class);
    target.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(source, R.id.broker_order_info_container_view, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);
    target.mDisableUnitsView = Utils.findRequiredView(source, R.id.disable_units_view, "field 'mDisableUnitsView'");
    target.mDisablePriceView = Utils.findRequiredView(source, R.id.disable_price_view, "field 'mDisablePriceView'");
    // These two fields are typed as the platform Spinner, while most other spinners here are
    // AppCompatSpinner or CustomSelectableSpinner. castView accepts any Spinner subclass here, so
    // an AppCompat spinner in the layout also passes.
    target.mPositionStateSpinner = Utils.findRequiredViewAsType(source, R.id.position_state_spinner, "field 'mPositionStateSpinner'", Spinner.class);
    target.mOrderStateSpinner = Utils.findRequiredViewAsType(source, R.id.order_state_spinner, "field 'mOrderStateSpinner'", Spinner.class);
    target.mBuyInfoLabel = Utils.findRequiredViewAsType(source, R.id.buy_info_label, "field 'mBuyInfoLabel'", TextView.class);
    target.mBuyInfoView = Utils.findRequiredViewAsType(source, R.id.buy_info_view, "field 'mBuyInfoView'", ViewGroup.class);
    target.mLeverageView = Utils.findRequiredView(source, R.id.leverage_view, "field 'mLeverageView'");
    target.mLeverageValueView = Utils.findRequiredViewAsType(source, R.id.leverage_value_view, "field 'mLeverageValueView'", ViewGroup.class);
    target.mLeverageValue = Utils.findRequiredViewAsType(source, R.id.leverage_value, "field 'mLeverageValue'", TextView.class);
    target.mUpdatePositionModeView = Utils.findRequiredViewAsType(source, R.id.update_position_mode_view, "field 'mUpdatePositionModeView'", ViewGroup.class);
    target.mPositionModeView = Utils.findRequiredViewAsType(source, R.id.position_mode_view, "field 'mPositionModeView'", ViewGroup.class);
    // The position mode button opens the position mode pane through onPositionModeButtonClicked().
    // The margin type and leverage panes bound below follow the same pattern: a pane ViewGroup, a
    // loading view and image, and separate close and save buttons bound near the end.
    view = Utils.findRequiredView(source, R.id.position_mode_button, "field 'mPositionModeButton' and method 'onPositionModeButtonClicked'");
    target.mPositionModeButton = Utils.castView(view, R.id.position_mode_button, "field 'mPositionModeButton'", TextView.class);
    viewPositionModeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositionModeButtonClicked();
      }
    });
    // The loading indicator for each update pane is split into a plain View container and an
    // image. For position mode and margin type, the image is bound as an ImageView; the
    // enable-margin indicator further down is a ProgressBar instead.
    target.mUpdatePositionModeLoadingView = Utils.findRequiredView(source, R.id.update_position_mode_loading_view, "field 'mUpdatePositionModeLoadingView'");
    target.mUpdatePositionModeLoadingImage = Utils.findRequiredViewAsType(source, R.id.update_position_mode_loading_image, "field 'mUpdatePositionModeLoadingImage'", ImageView.class);
    target.mUpdateMarginTypeView = Utils.findRequiredViewAsType(source, R.id.update_margin_type_view, "field 'mUpdateMarginTypeView'", ViewGroup.class);
    target.mMarginTypeView = Utils.findRequiredViewAsType(source, R.id.margin_type_view, "field 'mMarginTypeView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.margin_type_button, "field 'mMarginTypeButton' and method 'onMarginTypeButtonClicked'");
    target.mMarginTypeButton = Utils.castView(view, R.id.margin_type_button, "field 'mMarginTypeButton'", TextView.class);
    viewMarginTypeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMarginTypeButtonClicked();
      }
    });
    target.mUpdateMarginTypeLoadingView = Utils.findRequiredView(source, R.id.update_margin_type_loading_view, "field 'mUpdateMarginTypeLoadingView'");
    target.mUpdateMarginTypeLoadingImage = Utils.findRequiredViewAsType(source, R.id.update_margin_type_loading_image, "field 'mUpdateMarginTypeLoadingImage'", ImageView.class);
    target.mUpdateMarginMarket = Utils.findRequiredViewAsType(source, R.id.update_margin_market, "field 'mUpdateMarginMarket'", TextView.class);
    target.mUpdateLeverageView = Utils.findRequiredViewAsType(source, R.id.update_leverage_view, "field 'mUpdateLeverageView'", ViewGroup.class);
    target.mUpdateLeverageLoadingView = Utils.findRequiredView(source, R.id.update_leverage_loading_view, "field 'mUpdateLeverageLoadingView'");
    target.mUpdateLeverageLoadingImage = Utils.findRequiredViewAsType(source, R.id.update_leverage_loading_image, "field 'mUpdateLeverageLoadingImage'", ImageView.class);
    target.mLeverageUpdateValue = Utils.findRequiredViewAsType(source, R.id.leverage_update_value, "field 'mLeverageUpdateValue'", EditText.class);
    // The leverage picker binds the RadioGroup and nine radio buttons, indexed 0 through 8, each
    // as AppCompatRadioButton. The binder attaches no checked-change listener, so radio selection
    // is read or observed by the fragment through these fields.
    target.mLeverageRadioGroup = Utils.findRequiredViewAsType(source, R.id.leverage_radio_group, "field 'mLeverageRadioGroup'", RadioGroup.class);
    target.mLeverageRadio0 = Utils.findRequiredViewAsType(source, R.id.leverage_radio_0, "field 'mLeverageRadio0'", AppCompatRadioButton.class);
    target.mLeverageRadio1 = Utils.findRequiredViewAsType(source, R.id.leverage_radio_1, "field 'mLeverageRadio1'", AppCompatRadioButton.class);
    target.mLeverageRadio2 = Utils.findRequiredViewAsType(source, R.id.leverage_radio_2, "field 'mLeverageRadio2'", AppCompatRadioButton.class);
    target.mLeverageRadio3 = Utils.findRequiredViewAsType(source, R.id.leverage_radio_3, "field 'mLeverageRadio3'", AppCompatRadioButton.class);
    target.mLeverageRadio4 = Utils.findRequiredViewAsType(source, R.id.leverage_radio_4, "field 'mLeverageRadio4'", AppCompatRadioButton.class);
    target.mLeverageRadio5 = Utils.findRequiredViewAsType(source, R.id.leverage_radio_5, "field 'mLeverageRadio5'", AppCompatRadioButton.class);
    target.mLeverageRadio6 = Utils.findRequiredViewAsType(source, R.id.leverage_radio_6, "field 'mLeverageRadio6'", AppCompatRadioButton.class);
    target.mLeverageRadio7 = Utils.findRequiredViewAsType(source, R.id.leverage_radio_7, "field 'mLeverageRadio7'", AppCompatRadioButton.class);
    target.mLeverageRadio8 = Utils.findRequiredViewAsType(source, R.id.leverage_radio_8, "field 'mLeverageRadio8'", AppCompatRadioButton.class);
    target.mLeverageSpinner = Utils.findRequiredViewAsType(source, R.id.leverage_spinner, "field 'mLeverageSpinner'", AppCompatSpinner.class);
    // The enable-margin button is a TextView with its own handler. Its loading image on the next
    // lines is typed ProgressBar, unlike the ImageView loading images of the other panes.
    view = Utils.findRequiredView(source, R.id.enable_margin_iso_market_button, "field 'mEnableMarginIsoMarketButton' and method 'onEnableMarginIsoMarketButtonClicked'");
    target.mEnableMarginIsoMarketButton = Utils.castView(view, R.id.enable_margin_iso_market_button, "field 'mEnableMarginIsoMarketButton'", TextView.class);
    viewEnableMarginIsoMarketButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEnableMarginIsoMarketButtonClicked();
      }
    });
    target.mEnableMarginIsoLoadingView = Utils.findRequiredView(source, R.id.enable_margin_iso_loading_view, "field 'mEnableMarginIsoLoadingView'");
    target.mEnableMarginIsoLoadingImage = Utils.findRequiredViewAsType(source, R.id.enable_margin_iso_loading_image, "field 'mEnableMarginIsoLoadingImage'", ProgressBar.class);
    target.mWriteHintLabel = Utils.findRequiredViewAsType(source, R.id.write_hint_label, "field 'mWriteHintLabel'", TextView.class);
    // Method-only binding: the description names just the handler, and the view is not written to
    // any fragment field. The binder field viewRefreshButton is the only reference kept to it, and
    // unbind() uses that reference to remove the listener.
    view = Utils.findRequiredView(source, R.id.refresh_button, "method 'onChartIconClicked'");
    viewRefreshButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alt_options_view_button, "method 'onAltOptionsViewButtonClicked'");
    viewAltOptionsViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAltOptionsViewButtonClicked();
      }
    });
    // Every binding from here to the end of the constructor follows the method-only pattern. A
    // missing id still throws, with a message naming the handler method instead of a field.
    view = Utils.findRequiredView(source, R.id.keyboard_collapsed_view, "method 'onDismissKeyboardView'");
    viewKeyboardCollapsedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDismissKeyboardView();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_indicator_close_button, "method 'onCloseCreateIndicatorViewButtonClicked'");
    viewCreateIndicatorCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseCreateIndicatorViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_indicators_close_button, "method 'onCloseUpdateIndicatorsViewButtonClicked'");
    viewUpdateIndicatorsCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseUpdateIndicatorsViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_buy_info_button, "method 'onCloseBuyInfoButtonClicked'");
    viewCloseBuyInfoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseBuyInfoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_update_options_button, "method 'onCloseUpdateOptionsViewButtonClicked'");
    viewCloseUpdateOptionsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseUpdateOptionsViewButtonClicked();
      }
    });
    // The coin label container forwards to onPriceLabelContainerViewClicked(). That handler is
    // reached only from this id, not from price_label_container_view.
    view = Utils.findRequiredView(source, R.id.coin_label_container_view, "method 'onPriceLabelContainerViewClicked'");
    viewCoinLabelContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPriceLabelContainerViewClicked();
      }
    });
    // The post-only, close, hidden, reduce-only, best bid/offer and close-on-trigger buttons each
    // call a handler named after the option. These are the click targets for the checkboxes bound
    // earlier, which have no listeners of their own.
    view = Utils.findRequiredView(source, R.id.post_only_button, "method 'onPostOnlyButtonClicked'");
    viewPostOnlyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostOnlyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClicked'");
    viewCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.hidden_button, "method 'onHiddenButtonClicked'");
    viewHiddenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHiddenButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reduce_only_button, "method 'onReduceOnlyButtonClicked'");
    viewReduceOnlyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReduceOnlyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.best_bid_offer_button, "method 'onBestBidOfferButtonClicked'");
    viewBestBidOfferButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBestBidOfferButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_on_trigger_button, "method 'onCloseOnTriggerButtonClicked'");
    viewCloseOnTriggerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseOnTriggerButtonClicked();
      }
    });
    // The alt option buttons map one to one onto the onAlt...ButtonClicked handlers. There are
    // five here, for post only, close, hidden, reduce only and close-on-trigger.
    view = Utils.findRequiredView(source, R.id.alt_post_only_button, "method 'onAltPostOnlyButtonClicked'");
    viewAltPostOnlyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAltPostOnlyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alt_close_button, "method 'onAltCloseButtonClicked'");
    viewAltCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAltCloseButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alt_hidden_button, "method 'onAltHiddenButtonClicked'");
    viewAltHiddenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAltHiddenButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alt_reduce_only_button, "method 'onAltReduceOnlyButtonClicked'");
    viewAltReduceOnlyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAltReduceOnlyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alt_close_on_trigger_button, "method 'onAltCloseOnTriggerButtonClicked'");
    viewAltCloseOnTriggerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAltCloseOnTriggerButtonClicked();
      }
    });
    // The ask, bid, last, index price and mark price value views each forward to their own handler
    // on the fragment. Because of the shared debounce flag, tapping two of them in quick
    // succession delivers only the first.
    view = Utils.findRequiredView(source, R.id.ask_value_view, "method 'onAskViewClicked'");
    viewAskValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAskViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bid_value_view, "method 'onBidViewClicked'");
    viewBidValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBidViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_value_view, "method 'onLastViewClicked'");
    viewLastValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLastViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.index_price_view, "method 'onIndexPriceViewClicked'");
    viewIndexPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIndexPriceViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mark_price_view, "method 'onMarkPriceViewClicked'");
    viewMarkPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMarkPriceViewClicked();
      }
    });
    // The chart tab title containers for line, candle, depth, orders and positions are the
    // clickable areas. The TextView tab labels, such as mChartLineButton, were bound earlier
    // without listeners.
    view = Utils.findRequiredView(source, R.id.chart_line_title_container_button, "method 'onChartLineTitleContainerButtonClicked'");
    viewChartLineTitleContainerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartLineTitleContainerButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chart_candle_title_container_button, "method 'onChartCandleTitleContainerButtonClicked'");
    viewChartCandleTitleContainerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartCandleTitleContainerButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chart_depth_title_container_button, "method 'onChartDepthTitleContainerButtonClicked'");
    viewChartDepthTitleContainerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartDepthTitleContainerButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chart_orders_title_container_button, "method 'onChartOrdersTitleContainerButtonClicked'");
    viewChartOrdersTitleContainerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartOrdersTitleContainerButtonClicked();
      }
    });
    // Close buttons for the margin type, leverage and position mode panes each have their own
    // handler. The matching save buttons are bound separately at the end of the constructor.
    view = Utils.findRequiredView(source, R.id.close_update_margin_type_button, "method 'onCloseUpdateMarginTypeViewButtonClicked'");
    viewCloseUpdateMarginTypeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseUpdateMarginTypeViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_update_leverage_button, "method 'onCloseUpdateLeverageViewButtonClicked'");
    viewCloseUpdateLeverageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseUpdateLeverageViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chart_positions_title_container_button, "method 'onChartPositionsTitleContainerButtonClicked'");
    viewChartPositionsTitleContainerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartPositionsTitleContainerButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_update_position_mode_button, "method 'onCloseUpdatePositionModeViewButtonClicked'");
    viewCloseUpdatePositionModeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseUpdatePositionModeViewButtonClicked();
      }
    });
    // leverage_value_view_button opens leverage editing through
    // onLeverageValueViewButtonClicked(). The displayed leverage_value_view container is bound
    // earlier as a plain field.
    view = Utils.findRequiredView(source, R.id.leverage_value_view_button, "method 'onLeverageValueViewButtonClicked'");
    viewLeverageValueViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeverageValueViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chart_callout_chart_full_screen_mode_button, "method 'onChartFullScreenButtonClicked'");
    viewChartCalloutChartFullScreenModeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartFullScreenButtonClicked();
      }
    });
    // The order book and trades chart buttons are method-only bindings. Their container views,
    // chart_order_book_button_container and chart_open_trades_button_container, were stored on the
    // fragment earlier without listeners.
    view = Utils.findRequiredView(source, R.id.chart_orderbook_button, "method 'onChartOrderBookButtonClicked'");
    viewChartOrderbookButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartOrderBookButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chart_trades_button, "method 'onChartOpenTradesButtonClicked'");
    viewChartTradesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChartOpenTradesButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.see_orders_button, "method 'onSeeOrdersClicked'");
    viewSeeOrdersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeeOrdersClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_market_view_button, "method 'onSelectMarketViewButtonClicked'");
    viewSelectMarketViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectMarketViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_options_view_button, "method 'onUpdateOptionsViewButtonClicked'");
    viewUpdateOptionsViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpdateOptionsViewButtonClicked();
      }
    });
    // Saving leverage goes through onSaveUpdateLeverageViewButtonClicked(). The fragment reads the
    // chosen value from fields such as mLeverageUpdateValue or the radio group; the binder passes
    // nothing to the handler.
    view = Utils.findRequiredView(source, R.id.save_update_leverage_view_button, "method 'onSaveUpdateLeverageViewButtonClicked'");
    viewSaveUpdateLeverageViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveUpdateLeverageViewButtonClicked();
      }
    });
    // The trailing offset add and remove buttons are bound only here, after the trailing offset
    // fields were set up in the middle of the constructor.
    view = Utils.findRequiredView(source, R.id.trailing_offset_add_button, "method 'onTrailingOffsetAddButtonClicked'");
    viewTrailingOffsetAddButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTrailingOffsetAddButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.trailing_offset_remove_button, "method 'onTrailingOffsetRemoveButtonClicked'");
    viewTrailingOffsetRemoveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTrailingOffsetRemoveButtonClicked();
      }
    });
    // select_coin_view forwards to onSelectCoinViewClicked(). The coin spinner and coin EditText
    // near the top of the constructor are bound without listeners.
    view = Utils.findRequiredView(source, R.id.select_coin_view, "method 'onSelectCoinViewClicked'");
    viewSelectCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectCoinViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_choose_indicators_view_button, "method 'onShowChooseIndicatorsViewButtonClicked'");
    viewShowChooseIndicatorsViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowChooseIndicatorsViewButtonClicked();
      }
    });
    // The last two bindings save the margin type and position mode panes. After them the
    // constructor returns, leaving every listener-carrying view recorded in a binder field for
    // unbind().
    view = Utils.findRequiredView(source, R.id.save_update_margin_type_view_button, "method 'onSaveUpdateMarginTypeViewButtonClicked'");
    viewSaveUpdateMarginTypeViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveUpdateMarginTypeViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_update_position_mode_view_button, "method 'onSaveUpdatePositionModeViewButtonClicked'");
    viewSaveUpdatePositionModeViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveUpdatePositionModeViewButtonClicked();
      }
    });
  }

  /**
   * Undoes the constructor's work on the fragment side and may be called only once. It nulls the
   * fragment's bound fields, then detaches and drops every stored listener view. The views
   * themselves stay in their hierarchy.
   */
  @Override
  public void unbind() {
    // Copies the field into a local so the method can keep working on the fragment after
    // this.target has been cleared.
    BuyRDFragment target = this.target;
    // A second call finds target already null and throws IllegalStateException with "Bindings
    // already cleared." The fragment must therefore call unbind() exactly once per binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work. If a later line throws, a retry still fails
    // fast instead of partly repeating the cleanup.
    this.target = null;

    // From here on, each field the constructor assigned is reset to null. Fragment code that runs
    // after unbind(), such as late callbacks, will get a NullPointerException if it touches these
    // fields without checking.
    target.mMainContainerView = null;
    target.mMainSrollView = null;
    target.mBottomView = null;
    target.mPositionsContainer = null;
    target.mOrdersContainer = null;
    target.mProgressLoadCoin = null;
    target.mSelectCoinSpinner = null;
    target.mMarketSpinner = null;
    target.mCoinEditText = null;
    target.mCurrency = null;
    target.mCurrencyIcon = null;
    target.mCurrencySettleIcon = null;
    target.mTradingMarketTitle = null;
    target.mChartContainer = null;
    target.mEnhancedChartViewContainer = null;
    target.mChartIcon = null;
    target.mChartLoadingView = null;
    target.mChartLoadingImage = null;
    target.mFullScreenChartLoadingView = null;
    target.mEnhancedChartDetailInfoContainer = null;
    target.mDisableView = null;
    target.mDismissKeyboardView = null;
    target.mChartDetailInfoDateValue = null;
    target.mChartDetailInfoOpenValue = null;
    target.mChartDetailInfoHighValue = null;
    target.mChartDetailInfoLowValue = null;
    target.mChartDetailInfoCloseValue = null;
    target.mChartDetailInfoChangePerValue = null;
    target.mChartDetailInfoVolumeValue = null;
    target.mChartCandleButton = null;
    target.mChartLineButton = null;
    target.mChartDepthButton = null;
    target.mChartOrdersButton = null;
    target.mChartOrdersRootLayoutBuy = null;
    target.mChartPositionsButton = null;
    target.mChartPositionsRootLayoutBuy = null;
    target.mChartPositionsTitleContainer = null;
    target.mChartIntervalButton = null;
    target.mChartIntervalButtonContainer = null;
    target.mChartOrderBookButtonContainer = null;
    target.mChartOpenTradesButtonContainer = null;
    target.mChartFullScreenButton = null;
    target.mChartFullScreenButtonContainer = null;
    target.mShowChooseIndicatorsViewButtonContainer = null;
    target.mSubIndicatorValue = null;
    target.mSeekBarContainer = null;
    target.mSeekBarStep1Button = null;
    target.mSeekBarStep2Button = null;
    target.mSeekBarStep3Button = null;
    target.mSeekBarStep4Button = null;
    target.mSeekBarStep5Button = null;
    target.mSeekBar = null;
    target.mSeekBarAux = null;
    target.mSeekBarAux2 = null;
    target.mCreateIndicatorContainer = null;
    target.mCreateIndicatorView = null;
    target.mCreateIndicatorTitle = null;
    target.mSaveCreateIndicatorViewButton = null;
    target.mUpdateIndicatorsView = null;
    target.mUpdateIndicatorsViewContainer = null;
    target.mMainIndicatorsValuesContainer = null;
    target.mIndicatorsChart = null;
    target.mSubIndicatorsChartContainer = null;
    target.mSubIndicatorsChart = null;
    target.mSubIndicators2ChartContainer = null;
    target.mSubIndicators2Chart = null;
    target.mOrderbookContainer = null;
    target.mOrderBookChart = null;
    target.mDepthContainer = null;
    target.mOpenTradesContainer = null;
    target.mOpenTradesRecyclerView = null;
    target.mOptionsView = null;
    target.mCenterOptionsContainerView = null;
    target.mBuyView = null;
    target.mBuyButton = null;
    target.mOrderInfoContainerView = null;
    target.mMainIndicatorsValuesView = null;
    target.mSubIndicators2ValuesContainer = null;
    target.mSubIndicators2ValuesView = null;
    target.mOrderTypeView = null;
    target.mOrderTypeSpinner = null;
    target.mOrderTypeInfo = null;
    target.mTriggerTypeView = null;
    target.mTriggerTypeSpinner = null;
    target.mTriggerTypeInfo = null;
    target.mOrderExecutionType = null;
    target.mAltOrderExecutionType = null;
    target.mAltOrderExecutionTypeView = null;
    target.mAltSideEffectTypeView = null;
    target.mAltSideEffectTypeSpinner = null;
    target.mAltTriggerTypeView = null;
    target.mAltTriggerTypeSpinner = null;
    target.mPriceLabelContainerView = null;
    target.mPriceView = null;
    target.mPriceLabel = null;
    target.mPriceCurrencyLabel = null;
    target.mPriceBuyArrow = null;
    target.mPriceSignLabel = null;
    target.mPriceValue = null;
    target.mPriceSpinner = null;
    target.mUnitsView = null;
    target.mUnitsLabel = null;
    target.mUnitsValue = null;
    target.mUnitsCurencyLabel = null;
    target.mAddPriceButton = null;
    target.mRemovePriceButton = null;
    target.mAddUnitsButton = null;
    target.mRemoveUnitsButton = null;
    target.mPriceAdderView = null;
    target.mUnitsAdderView = null;
    target.mStopPriceView = null;
    target.mStopPriceLabelContainerView = null;
    target.mStopPriceCurrencyLabel = null;
    target.mStopPriceBuyArrow = null;
    target.mStopPriceSignLabel = null;
    target.mStopPriceValue = null;
    target.mStopPriceSpinner = null;
    target.mAddStopPriceButton = null;
    target.mRemoveStopPriceButton = null;
    target.mStopPriceAdderView = null;
    target.mStopOCOPriceView = null;
    target.mStopOCOPriceLabelContainerView = null;
    target.mStopOCOPriceCurrencyLabel = null;
    target.mStopOCOPriceBuyArrow = null;
    target.mStopOCOPriceValue = null;
    target.mStopOCOPriceSpinner = null;
    target.mAddStopOCOPriceButton = null;
    target.mRemoveStopOCOPriceButton = null;
    target.mStopOCOPriceAdderView = null;
    target.mTrailingStopOffsetView = null;
    target.mTrailingStopOffsetValue = null;
    target.mTrailingStopOffsetSign = null;
    target.mTrailingOffsetSymbol = null;
    target.mTrailingOffsetPriceView = null;
    target.mTrailingOffsetPriceValue = null;
    target.mTriggerPriceView = null;
    target.mTriggerPriceContainerView = null;
    target.mTriggerPriceCurrencyLabel = null;
    target.mTriggerPriceBuyArrow = null;
    target.mTriggerPriceSignLabel = null;
    target.mTriggerPriceValue = null;
    target.mTriggerPriceSpinner = null;
    target.mAddTriggerPriceButton = null;
    target.mRemoveTriggerPriceButton = null;
    target.mTriggerPriceAdderView = null;
    target.mTotalView = null;
    target.mTotalContainerView = null;
    target.mTotalPercentageLabel = null;
    target.mTotalBuyArrow = null;
    target.mTotalValue = null;
    target.mTotalSpinner = null;
    target.mPostOnlyValue = null;
    target.mPostOnlyLabel = null;
    target.mReduceOnlyValue = null;
    target.mHiddenValue = null;
    target.mAltPostOnlyView = null;
    target.mAltPostOnlyValue = null;
    target.mAltPostOnlyLabel = null;
    target.mAltReduceOnlyView = null;
    target.mAltReduceOnlyValue = null;
    target.mAltReduceOnlyLabel = null;
    target.mAltHiddenView = null;
    target.mAltHiddenValue = null;
    target.mAltHiddenLabel = null;
    target.mAltCloseView = null;
    target.mAltCloseValue = null;
    target.mAltCloseOnTriggerView = null;
    target.mAltCloseOnTriggerValue = null;
    target.mAltCloseOnTriggerLabel = null;
    target.mAltBestBidOfferView = null;
    target.mAltBestBidOfferValue = null;
    target.mAltBestBidOfferLabel = null;
    target.mAltOptionsView = null;
    target.mBestBidOfferValue = null;
    target.mBestBidOfferView = null;
    target.mPostOnlyView = null;
    target.mReduceOnlyView = null;
    target.mHiddenView = null;
    target.mCloseView = null;
    target.mCloseValue = null;
    target.mCloseOnTriggerView = null;
    target.mCloseOnTriggerValue = null;
    target.mCrossTypeButton = null;
    target.mIsolatedTypeButton = null;
    target.mHedgeTypeButton = null;
    target.mOneSidedTypeButton = null;
    target.mNormalMarketView = null;
    target.mMarketTitle = null;
    target.mMarketTag = null;
    target.mCurrentMarketBalance = null;
    target.mSelectMarketView = null;
    target.mUpdateOptionsView = null;
    target.mCostValue = null;
    target.mAmountValue = null;
    target.mFeeLabel = null;
    target.mTotalFiatValue = null;
    target.mTotalMarginContainer = null;
    target.mTotalMarginValue = null;
    target.mCostContainer = null;
    target.mTotalFiatContainer = null;
    target.mLastFiatValue = null;
    target.mBidFiatValue = null;
    target.mAskFiatValue = null;
    target.mLastValue = null;
    target.mLastView = null;
    target.mBidValue = null;
    target.mBidView = null;
    target.mAskValue = null;
    target.mAskView = null;
    target.mMarkPriceValue = null;
    target.mFuturesPricesValue = null;
    target.mBuyInfoSeeOrdersLabel = null;
    target.mFundingRateView = null;
    target.mFundingRateValue = null;
    target.mFundingRateValuePerc = null;
    target.mFundingDate = null;
    target.mIndexPriceValue = null;
    target.mBrokerOrderInfoContainerView = null;
    target.mDisableUnitsView = null;
    target.mDisablePriceView = null;
    target.mPositionStateSpinner = null;
    target.mOrderStateSpinner = null;
    target.mBuyInfoLabel = null;
    target.mBuyInfoView = null;
    target.mLeverageView = null;
    target.mLeverageValueView = null;
    target.mLeverageValue = null;
    target.mUpdatePositionModeView = null;
    target.mPositionModeView = null;
    target.mPositionModeButton = null;
    target.mUpdatePositionModeLoadingView = null;
    target.mUpdatePositionModeLoadingImage = null;
    target.mUpdateMarginTypeView = null;
    target.mMarginTypeView = null;
    target.mMarginTypeButton = null;
    target.mUpdateMarginTypeLoadingView = null;
    target.mUpdateMarginTypeLoadingImage = null;
    target.mUpdateMarginMarket = null;
    target.mUpdateLeverageView = null;
    target.mUpdateLeverageLoadingView = null;
    target.mUpdateLeverageLoadingImage = null;
    target.mLeverageUpdateValue = null;
    target.mLeverageRadioGroup = null;
    target.mLeverageRadio0 = null;
    target.mLeverageRadio1 = null;
    target.mLeverageRadio2 = null;
    target.mLeverageRadio3 = null;
    target.mLeverageRadio4 = null;
    target.mLeverageRadio5 = null;
    target.mLeverageRadio6 = null;
    target.mLeverageRadio7 = null;
    target.mLeverageRadio8 = null;
    target.mLeverageSpinner = null;
    target.mEnableMarginIsoMarketButton = null;
    target.mEnableMarginIsoLoadingView = null;
    target.mEnableMarginIsoLoadingImage = null;
    target.mWriteHintLabel = null;

    // Listeners are removed through the binder's own references because some of these views have
    // no fragment field, and the ones that do were already nulled above. Each view gets
    // setOnClickListener(null) first, so it no longer holds the listener that captures the
    // fragment, and then its reference is dropped.
    viewAddStopPriceButton.setOnClickListener(null);
    viewAddStopPriceButton = null;
    viewRemoveStopOcoPriceButton.setOnClickListener(null);
    viewRemoveStopOcoPriceButton = null;
    viewAddStopOcoPriceButton.setOnClickListener(null);
    viewAddStopOcoPriceButton = null;
    viewAddTriggerPriceButton.setOnClickListener(null);
    viewAddTriggerPriceButton = null;
    viewAddPriceButton.setOnClickListener(null);
    viewAddPriceButton = null;
    viewAddUnitsButton.setOnClickListener(null);
    viewAddUnitsButton = null;
    viewRemovePriceButton.setOnClickListener(null);
    viewRemovePriceButton = null;
    // The refresh view's listener is removed here even though the fragment never had a field for
    // it. This binder reference is the only way to reach it.
    viewRefreshButton.setOnClickListener(null);
    viewRefreshButton = null;
    viewBuyButton.setOnClickListener(null);
    viewBuyButton = null;
    viewAltOptionsViewButton.setOnClickListener(null);
    viewAltOptionsViewButton = null;
    viewKeyboardCollapsedView.setOnClickListener(null);
    viewKeyboardCollapsedView = null;
    viewCreateIndicatorCloseButton.setOnClickListener(null);
    viewCreateIndicatorCloseButton = null;
    viewUpdateIndicatorsCloseButton.setOnClickListener(null);
    viewUpdateIndicatorsCloseButton = null;
    viewCloseBuyInfoButton.setOnClickListener(null);
    viewCloseBuyInfoButton = null;
    viewCloseUpdateOptionsButton.setOnClickListener(null);
    viewCloseUpdateOptionsButton = null;
    viewOrderTypeInfo.setOnClickListener(null);
    viewOrderTypeInfo = null;
    viewCoinLabelContainerView.setOnClickListener(null);
    viewCoinLabelContainerView = null;
    viewPostOnlyButton.setOnClickListener(null);
    viewPostOnlyButton = null;
    viewCloseButton.setOnClickListener(null);
    viewCloseButton = null;
    viewHiddenButton.setOnClickListener(null);
    viewHiddenButton = null;
    viewReduceOnlyButton.setOnClickListener(null);
    viewReduceOnlyButton = null;
    viewBestBidOfferButton.setOnClickListener(null);
    viewBestBidOfferButton = null;
    viewCloseOnTriggerButton.setOnClickListener(null);
    viewCloseOnTriggerButton = null;
    viewAltPostOnlyButton.setOnClickListener(null);
    viewAltPostOnlyButton = null;
    viewAltCloseButton.setOnClickListener(null);
    viewAltCloseButton = null;
    viewAltHiddenButton.setOnClickListener(null);
    viewAltHiddenButton = null;
    viewAltReduceOnlyButton.setOnClickListener(null);
    viewAltReduceOnlyButton = null;
    viewAltCloseOnTriggerButton.setOnClickListener(null);
    viewAltCloseOnTriggerButton = null;
    viewAskValueView.setOnClickListener(null);
    viewAskValueView = null;
    viewBidValueView.setOnClickListener(null);
    viewBidValueView = null;
    viewLastValueView.setOnClickListener(null);
    viewLastValueView = null;
    viewIndexPriceView.setOnClickListener(null);
    viewIndexPriceView = null;
    viewMarkPriceView.setOnClickListener(null);
    viewMarkPriceView = null;
    viewChartLineTitleContainerButton.setOnClickListener(null);
    viewChartLineTitleContainerButton = null;
    viewChartCandleTitleContainerButton.setOnClickListener(null);
    viewChartCandleTitleContainerButton = null;
    viewChartDepthTitleContainerButton.setOnClickListener(null);
    viewChartDepthTitleContainerButton = null;
    viewChartOrdersTitleContainerButton.setOnClickListener(null);
    viewChartOrdersTitleContainerButton = null;
    viewCloseUpdateMarginTypeButton.setOnClickListener(null);
    viewCloseUpdateMarginTypeButton = null;
    viewCloseUpdateLeverageButton.setOnClickListener(null);
    viewCloseUpdateLeverageButton = null;
    viewChartPositionsTitleContainerButton.setOnClickListener(null);
    viewChartPositionsTitleContainerButton = null;
    viewCloseUpdatePositionModeButton.setOnClickListener(null);
    viewCloseUpdatePositionModeButton = null;
    viewPositionModeButton.setOnClickListener(null);
    viewPositionModeButton = null;
    viewMarginTypeButton.setOnClickListener(null);
    viewMarginTypeButton = null;
    viewLeverageValueViewButton.setOnClickListener(null);
    viewLeverageValueViewButton = null;
    viewCrossTypeButton.setOnClickListener(null);
    viewCrossTypeButton = null;
    viewIsolatedTypeButton.setOnClickListener(null);
    viewIsolatedTypeButton = null;
    viewHedgeTypeButton.setOnClickListener(null);
    viewHedgeTypeButton = null;
    viewOneSidedTypeButton.setOnClickListener(null);
    viewOneSidedTypeButton = null;
    viewChartCalloutChartFullScreenModeButton.setOnClickListener(null);
    viewChartCalloutChartFullScreenModeButton = null;
    // The chart interval button is cleared here. Its typed fragment field mChartIntervalButton was
    // already nulled in the field section above.
    viewChartIntervalButton.setOnClickListener(null);
    viewChartIntervalButton = null;
    viewChartOrderbookButton.setOnClickListener(null);
    viewChartOrderbookButton = null;
    viewChartTradesButton.setOnClickListener(null);
    viewChartTradesButton = null;
    viewEnableMarginIsoMarketButton.setOnClickListener(null);
    viewEnableMarginIsoMarketButton = null;
    viewSeeOrdersButton.setOnClickListener(null);
    viewSeeOrdersButton = null;
    viewRemoveTriggerPriceButton.setOnClickListener(null);
    viewRemoveTriggerPriceButton = null;
    viewRemoveStopPriceButton.setOnClickListener(null);
    viewRemoveStopPriceButton = null;
    viewRemoveUnitsButton.setOnClickListener(null);
    viewRemoveUnitsButton = null;
    viewSelectMarketViewButton.setOnClickListener(null);
    viewSelectMarketViewButton = null;
    viewUpdateOptionsViewButton.setOnClickListener(null);
    viewUpdateOptionsViewButton = null;
    viewSaveUpdateLeverageViewButton.setOnClickListener(null);
    viewSaveUpdateLeverageViewButton = null;
    viewTotalContainerView.setOnClickListener(null);
    viewTotalContainerView = null;
    viewStopPriceLabelContainerView.setOnClickListener(null);
    viewStopPriceLabelContainerView = null;
    viewStopOcoPriceLabelContainerView.setOnClickListener(null);
    viewStopOcoPriceLabelContainerView = null;
    viewTrailingOffsetAddButton.setOnClickListener(null);
    viewTrailingOffsetAddButton = null;
    viewTrailingOffsetRemoveButton.setOnClickListener(null);
    viewTrailingOffsetRemoveButton = null;
    viewTriggerPriceContainerView.setOnClickListener(null);
    viewTriggerPriceContainerView = null;
    viewSelectCoinView.setOnClickListener(null);
    viewSelectCoinView = null;
    viewShowChooseIndicatorsViewButton.setOnClickListener(null);
    viewShowChooseIndicatorsViewButton = null;
    viewSaveUpdateMarginTypeViewButton.setOnClickListener(null);
    viewSaveUpdateMarginTypeViewButton = null;
    // Last pair of listener removals, matching the last binding in the constructor. After this
    // line, the binder keeps no references to the fragment or any of its views.
    viewSaveUpdatePositionModeViewButton.setOnClickListener(null);
    viewSaveUpdatePositionModeViewButton = null;
  }
}
