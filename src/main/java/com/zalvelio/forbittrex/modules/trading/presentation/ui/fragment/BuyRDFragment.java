package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.util.TypedValue;
import android.view.MenuItem;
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
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.CombinedData;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.warkiz.widget.IndicatorSeekBar;
import app.analytics.AppLocale;
import app.analytics.ReduceOnlyMode;
import app.chart.presenter.ChartPresenter;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.ui.fragment.ViewFragment;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * Fragment that backs the buy order form and its chart panes, and serves as the BuyRDView. Every
 * field marked BindView is filled in by the ButterKnife binding held in unbinder. Those views can
 * only be used between binding and unbinding; before binding, or after unbind clears them, they
 * read as null.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {

    /**
     * Each fragment gets its own formatters. SimpleDateFormat keeps mutable state while it
     * formats, so an instance must not be shared across threads. These use the default locale and
     * time zone, and "HH" is the 24-hour clock, so 2:05 pm shows as 14:05.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm dd-MM");
    /**
     * Same fields as dateTimeFormat in the opposite order. A time of 14:05 on the third day of the
     * third month shows as "14:05 03-03" there and "03-03 14:05" here, so moving a caller from one
     * to the other changes what the user sees.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM HH:mm");
    /**
     * The year keeps only its last two digits, so year 2031 prints as 31. dayFormat keeps only the
     * zero-padded day of month, so the seventh prints as "07".
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yy");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    /**
     * Number formats follow AppLocale.locale rather than the default locale, so grouping and
     * decimal separators come from that locale. Each call to getNumberInstance returns its own
     * object, so digit settings applied to priceFormat do not carry over to amountFormat or
     * decimalFormat. The cast gives access to the DecimalFormat pattern setters that NumberFormat
     * lacks.
     */
    private DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    private DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    private DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    private ReduceOnlyMode reduceMode = ReduceOnlyMode.REDUCE_UNSET;
    private float pendingProgress = -1f;
    private int seekState = 0;
    private boolean expanded = false;
    private int chartState = 0;
    private float indicatorScaleX = 5.0f;
    private float indicatorScaleY = 0f;
    private float lastScaleX = 5.0f;
    private float lastScaleY = 0;
    private float lastLeverage = 5.0f;
    private float lastScaleY2 = 0;
    private Unbinder unbinder;
    /**
     * Bound fields stay package-private because the generated ButterKnife binder assigns them
     * directly and cannot reach private fields. Making any of them private breaks the build.
     */
    @BindView(R.id.main_view)
    ViewGroup mMainContainerView;
    @BindView(R.id.main_scroll_view)
    ScrollView mMainSrollView;

    @BindView(R.id.bottom_view)
    RelativeLayout mBottomView;

    @BindView(R.id.positions_container)
    ViewGroup mPositionsContainer;

    @BindView(R.id.orders_container)
    ViewGroup mOrdersContainer;

    @BindView(R.id.market_progress_load_coin)
    ProgressBar mProgressLoadCoin;

    @BindView(R.id.market_select_coin_spinner)
    CustomSelectableSpinner mSelectCoinSpinner;

    @BindView(R.id.market_spinner)
    AppCompatSpinner mMarketSpinner;

    @BindView(R.id.coin_edit_text)
    EditText mCoinEditText;

    @BindView(R.id.currency)
    TextView mCurrency;

    @BindView(R.id.currency_icon)
    ImageView mCurrencyIcon;

    @BindView(R.id.currency_settle_icon)
    ImageView mCurrencySettleIcon;

    @BindView(R.id.trading_market_title)
    TextView mTradingMarketTitle;

    //Enhanced Chart View
    @BindView(R.id.chart_container)
    ViewGroup mChartContainer;

    @BindView(R.id.enhanced_chart_view_container)
    ViewGroup mEnhancedChartViewContainer;

    @BindView(R.id.enhanced_chart_icon_view)
    ImageView mChartIcon;

    @BindView(R.id.chart_loading_view)
    View mChartLoadingView;

    @BindView(R.id.chart_loading_image_view)
    ImageView mChartLoadingImage;

    @BindView(R.id.full_screen_chart_loading_view)
    ProgressBar mFullScreenChartLoadingView;

    @BindView(R.id.chart_detail_info_container)
    ViewGroup mEnhancedChartDetailInfoContainer;

    @BindView(R.id.disable_view)
    View mDisableView;

    @BindView(R.id.keyboard_dismiss_view)
    View mDismissKeyboardView;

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

    @BindView(R.id.chart_candle_button)
    TextView mChartCandleButton;

    @BindView(R.id.chart_line_button)
    TextView mChartLineButton;

    @BindView(R.id.chart_depth_button)
    TextView mChartDepthButton;

    @BindView(R.id.chart_orders_button)
    TextView mChartOrdersButton;

    @BindView(R.id.chart_orders_root_layout_buy)
    FrameLayout mChartOrdersRootLayoutBuy;

    @BindView(R.id.chart_positions_button)
    TextView mChartPositionsButton;

    @BindView(R.id.chart_positions_root_layout_buy)
    FrameLayout mChartPositionsRootLayoutBuy;

    @BindView(R.id.chart_positions_title_container)
    ViewGroup mChartPositionsTitleContainer;

    @BindView(R.id.chart_interval_button)
    TextView mChartIntervalButton;

    @BindView(R.id.chart_interval_button_container)
    ViewGroup mChartIntervalButtonContainer;

    @BindView(R.id.chart_order_book_button_container)
    ViewGroup mChartOrderBookButtonContainer;

    @BindView(R.id.chart_open_trades_button_container)
    ViewGroup mChartOpenTradesButtonContainer;

    @BindView(R.id.chart_full_screen_button)
    ImageView mChartFullScreenButton;

    @BindView(R.id.chart_full_screen_button_container)
    ViewGroup mChartFullScreenButtonContainer;

    @BindView(R.id.show_choose_indicators_view_button_container)
    ViewGroup mShowChooseIndicatorsViewButtonContainer;

    @BindView(R.id.indicator_main_value_label)
    TextView mSubIndicatorValue;

    //Seekbar View MAIN
    @BindView(R.id.indicator_main_buttons_container)
    ViewGroup mSeekBarContainer;

    @BindView(R.id.indicator_main_seek_bar_step_1_button)
    View mSeekBarStep1Button;

    @BindView(R.id.indicator_main_seek_bar_step_2_button)
    View mSeekBarStep2Button;

    @BindView(R.id.indicator_main_seek_bar_step_3_button)
    View mSeekBarStep3Button;

    @BindView(R.id.indicator_main_seek_bar_step_4_button)
    View mSeekBarStep4Button;

    @BindView(R.id.indicator_main_seek_bar_step_5_button)
    View mSeekBarStep5Button;

    //Seekbar View AUX
    @BindView(R.id.indicator_main_seek_bar)
    IndicatorSeekBar mSeekBar;

    @BindView(R.id.indicator_main_seek_bar_aux)
    IndicatorSeekBar mSeekBarAux;

    @BindView(R.id.indicator_main_seek_bar_aux_2)
    IndicatorSeekBar mSeekBarAux2;


    @BindView(R.id.indicator_sub_buttons_container)
    ViewGroup mCreateIndicatorContainer;

    @BindView(R.id.indicator_sub_configuration_button)
    View mCreateIndicatorView;

    @BindView(R.id.indicator_sub_configuration_title)
    TextView mCreateIndicatorTitle;

    @BindView(R.id.indicator_sub_save)
    TextView mSaveCreateIndicatorViewButton;

    @BindView(R.id.update_indicators_view)
    View mUpdateIndicatorsView;

    @BindView(R.id.update_indicators_view_container)
    ViewGroup mUpdateIndicatorsViewContainer;

    //Main Indicator View
    @BindView(R.id.indicators_chart_container)
    HorizontalScrollView mMainIndicatorsValuesContainer;

    @BindView(R.id.indicators_chart_view)
    CombinedChart mIndicatorsChart;

    //Sub Indicator View
    @BindView(R.id.sub_indicators_chart_container)
    ViewGroup mSubIndicatorsChartContainer;

    @BindView(R.id.sub_indicators_chart_view)
    CombinedChart mSubIndicatorsChart;

    //Sub Indicator2 View
    @BindView(R.id.sub_indicators_2_chart_container)
    ViewGroup mSubIndicators2ChartContainer;

    @BindView(R.id.sub_indicators_2_chart_view)
    CombinedChart mSubIndicators2Chart;

    //Order Book View
    @BindView(R.id.chart_order_book_container)
    ViewGroup mOrderbookContainer;

    @BindView(R.id.order_book_chart_view)
    LineChart mOrderBookChart;

    @BindView(R.id.depth_container)
    ViewGroup mDepthContainer;

    //Open Trades View
    @BindView(R.id.chart_open_trades_container)
    ViewGroup mOpenTradesContainer;

    @BindView(R.id.open_trades_recycler_view)
    RecyclerView mOpenTradesRecyclerView;

    //Settings View
    @BindView(R.id.options_view)
    View mOptionsView;

    @BindView(R.id.center_options_container_view)
    View mCenterOptionsContainerView;

    //-------------------------------------------------------------
    //START INCLUDE BUY VIEW
    @BindView(R.id.buy_view)
    ViewGroup mBuyView;
    @BindView(R.id.buy_button)
    Button mBuyButton;
    @BindView(R.id.order_info_container_view)
    ViewGroup mOrderInfoContainerView;
    @BindView(R.id.main_indicators_values_view)
    ViewGroup mMainIndicatorsValuesView;
    @BindView(R.id.sub_indicators_2_values_container)
    HorizontalScrollView mSubIndicators2ValuesContainer;
    @BindView(R.id.sub_indicators_2_values_view)
    ViewGroup mSubIndicators2ValuesView;
    //END INCLUDE BUY VIEW
    //-------------------------------------------------------------

    //-------------------------------------------------------------
    //START INCLUDE ACTiON PANEL VIEW

    // Dynamic Order Options
    @BindView(R.id.order_type_view)
    View mOrderTypeView;
    @BindView(R.id.order_type_spinner)
    AppCompatSpinner mOrderTypeSpinner;
    @BindView(R.id.order_type_info)
    ImageView mOrderTypeInfo;
    @BindView(R.id.trigger_type_view)
    View mTriggerTypeView;
    @BindView(R.id.trigger_type_spinner)
    AppCompatSpinner mTriggerTypeSpinner;
    @BindView(R.id.trigger_type_info)
    ImageView mTriggerTypeInfo;
    @BindView(R.id.order_execution_type)
    AppCompatSpinner mOrderExecutionType;
    @BindView(R.id.alt_order_execution_type)
    AppCompatSpinner mAltOrderExecutionType;
    @BindView(R.id.alt_order_execution_type_view)
    ViewGroup mAltOrderExecutionTypeView;
    @BindView(R.id.alt_side_effect_type_view)
    View mAltSideEffectTypeView;
    @BindView(R.id.alt_side_effect_type_spinner)
    AppCompatSpinner mAltSideEffectTypeSpinner;
    @BindView(R.id.alt_trigger_type_view)
    View mAltTriggerTypeView;
    @BindView(R.id.alt_trigger_type_spinner)
    AppCompatSpinner mAltTriggerTypeSpinner;

    // Buy Price
    @BindView(R.id.price_label_container_view)
    View mPriceLabelContainerView;
    @BindView(R.id.price_view)
    View mPriceView;
    @BindView(R.id.price_label)
    TextView mPriceLabel;
    @BindView(R.id.price_currency_label)
    TextView mPriceCurrencyLabel;
    @BindView(R.id.price_buy_arrow)
    ImageView mPriceBuyArrow;
    @BindView(R.id.price_sign_label)
    TextView mPriceSignLabel;
    @BindView(R.id.price_value)
    EditText mPriceValue;
    @BindView(R.id.price_spinner)
    CustomSelectableSpinner mPriceSpinner;

    // Units
    @BindView(R.id.units_view)
    View mUnitsView;
    @BindView(R.id.units_label)
    TextView mUnitsLabel;
    @BindView(R.id.units_value)
    EditText mUnitsValue;
    @BindView(R.id.units_curency_label)
    TextView mUnitsCurencyLabel;

    @BindView(R.id.add_price_button)
    View mAddPriceButton;
    @BindView(R.id.remove_price_button)
    View mRemovePriceButton;
    @BindView(R.id.add_units_button)
    View mAddUnitsButton;
    @BindView(R.id.remove_units_button)
    View mRemoveUnitsButton;
    @BindView(R.id.price_adder_view)
    View mPriceAdderView;
    @BindView(R.id.units_adder_view)
    View mUnitsAdderView;

    // Stop Price
    @BindView(R.id.stop_price_view)
    View mStopPriceView;
    @BindView(R.id.stop_price_label_container_view)
    View mStopPriceLabelContainerView;
    @BindView(R.id.stop_price_currency_label)
    TextView mStopPriceCurrencyLabel;
    @BindView(R.id.stop_price_buy_arrow)
    ImageView mStopPriceBuyArrow;
    @BindView(R.id.stop_price_sign_label)
    TextView mStopPriceSignLabel;
    @BindView(R.id.stop_price_value)
    EditText mStopPriceValue;
    @BindView(R.id.stop_price_spinner)
    CustomSelectableSpinner mStopPriceSpinner;
    @BindView(R.id.add_stop_price_button)
    View mAddStopPriceButton;
    @BindView(R.id.remove_stop_price_button)
    View mRemoveStopPriceButton;
    @BindView(R.id.stop_price_adder_view)
    View mStopPriceAdderView;

    // Stop OCO Price
    @BindView(R.id.stop_oco_price_view)
    View mStopOCOPriceView;
    @BindView(R.id.stop_oco_price_label_container_view)
    View mStopOCOPriceLabelContainerView;
    @BindView(R.id.stop_oco_price_currency_label)
    TextView mStopOCOPriceCurrencyLabel;
    @BindView(R.id.stop_oco_price_buy_arrow)
    ImageView mStopOCOPriceBuyArrow;
    @BindView(R.id.stop_oco_price_value)
    EditText mStopOCOPriceValue;
    @BindView(R.id.stop_oco_price_spinner)
    CustomSelectableSpinner mStopOCOPriceSpinner;
    @BindView(R.id.add_stop_oco_price_button)
    View mAddStopOCOPriceButton;
    @BindView(R.id.remove_stop_oco_price_button)
    View mRemoveStopOCOPriceButton;
    @BindView(R.id.stop_oco_price_adder_view)
    View mStopOCOPriceAdderView;

    // Trailing Offset Price
    @BindView(R.id.trailing_stop_offset_view)
    View mTrailingStopOffsetView;
    @BindView(R.id.trailing_stop_offset_value)
    EditText mTrailingStopOffsetValue;
    @BindView(R.id.trailing_stop_offset_sign)
    TextView mTrailingStopOffsetSign;
    @BindView(R.id.trailing_offset_symbol)
    TextView mTrailingOffsetSymbol;
    @BindView(R.id.trailing_offset_price_view)
    View mTrailingOffsetPriceView;
    @BindView(R.id.trailing_offset_price_value)
    EditText mTrailingOffsetPriceValue;

    // Trigger Price
    @BindView(R.id.trigger_price_view)
    View mTriggerPriceView;
    @BindView(R.id.trigger_price_container_view)
    View mTriggerPriceContainerView;
    @BindView(R.id.trigger_price_currency_label)
    TextView mTriggerPriceCurrencyLabel;
    @BindView(R.id.trigger_price_buy_arrow)
    ImageView mTriggerPriceBuyArrow;
    @BindView(R.id.trigger_price_sign_label)
    TextView mTriggerPriceSignLabel;
    @BindView(R.id.trigger_price_value)
    EditText mTriggerPriceValue;
    @BindView(R.id.trigger_price_spinner)
    CustomSelectableSpinner mTriggerPriceSpinner;
    @BindView(R.id.add_trigger_price_button)
    View mAddTriggerPriceButton;
    @BindView(R.id.remove_trigger_price_button)
    View mRemoveTriggerPriceButton;
    @BindView(R.id.trigger_price_adder_view)
    View mTriggerPriceAdderView;

    // Total
    @BindView(R.id.total_view)
    View mTotalView;
    @BindView(R.id.total_container_view)
    View mTotalContainerView;
    @BindView(R.id.total_percentage_label)
    TextView mTotalPercentageLabel;
    @BindView(R.id.total_buy_arrow)
    ImageView mTotalBuyArrow;
    @BindView(R.id.total_value)
    EditText mTotalValue;
    @BindView(R.id.total_spinner)
    CustomSelectableSpinner mTotalSpinner;

    // Checkboxes
    @BindView(R.id.post_only_value)
    AppCompatCheckBox mPostOnlyValue;
    @BindView(R.id.post_only_label)
    TextView mPostOnlyLabel;
    @BindView(R.id.reduce_only_value)
    AppCompatCheckBox mReduceOnlyValue;
    @BindView(R.id.hidden_value)
    AppCompatCheckBox mHiddenValue;

    // Checkboxes Alt
    @BindView(R.id.alt_post_only_view)
    View mAltPostOnlyView;
    @BindView(R.id.alt_post_only_value)
    AppCompatCheckBox mAltPostOnlyValue;
    @BindView(R.id.alt_post_only_label)
    TextView mAltPostOnlyLabel;
    @BindView(R.id.alt_reduce_only_view)
    View mAltReduceOnlyView;
    @BindView(R.id.alt_reduce_only_value)
    AppCompatCheckBox mAltReduceOnlyValue;
    @BindView(R.id.alt_reduce_only_label)
    TextView mAltReduceOnlyLabel;
    @BindView(R.id.alt_hidden_view)
    View mAltHiddenView;
    @BindView(R.id.alt_hidden_value)
    AppCompatCheckBox mAltHiddenValue;
    @BindView(R.id.alt_hidden_label)
    TextView mAltHiddenLabel;
    @BindView(R.id.alt_close_view)
    View mAltCloseView;
    @BindView(R.id.alt_close_value)
    AppCompatCheckBox mAltCloseValue;
    @BindView(R.id.alt_close_on_trigger_view)
    View mAltCloseOnTriggerView;
    @BindView(R.id.alt_close_on_trigger_value)
    AppCompatCheckBox mAltCloseOnTriggerValue;
    @BindView(R.id.alt_close_on_trigger_label)
    TextView mAltCloseOnTriggerLabel;
    @BindView(R.id.alt_best_bid_offer_view)
    View mAltBestBidOfferView;
    @BindView(R.id.alt_best_bid_offer_value)
    AppCompatCheckBox mAltBestBidOfferValue;
    @BindView(R.id.alt_best_bid_offer_label)
    TextView mAltBestBidOfferLabel;
    @BindView(R.id.alt_options_view)
    View mAltOptionsView;

    // Limits Labels
    @BindView(R.id.best_bid_offer_value)
    AppCompatCheckBox mBestBidOfferValue;
    @BindView(R.id.best_bid_offer_view)
    View mBestBidOfferView;
    @BindView(R.id.post_only_view)
    View mPostOnlyView;
    @BindView(R.id.reduce_only_view)
    View mReduceOnlyView;
    @BindView(R.id.hidden_view)
    View mHiddenView;
    @BindView(R.id.close_view)
    View mCloseView;
    @BindView(R.id.close_value)
    AppCompatCheckBox mCloseValue;
    @BindView(R.id.close_on_trigger_view)
    View mCloseOnTriggerView;
    @BindView(R.id.close_on_trigger_value)
    AppCompatCheckBox mCloseOnTriggerValue;
    @BindView(R.id.cross_type_button)
    View mCrossTypeButton;
    @BindView(R.id.isolated_type_button)
    TextView mIsolatedTypeButton;
    @BindView(R.id.hedge_type_button)
    View mHedgeTypeButton;
    @BindView(R.id.one_sided_type_button)
    TextView mOneSidedTypeButton;

    // Broker Orders Info
    @BindView(R.id.normal_market_view)
    View mNormalMarketView;
    @BindView(R.id.market_title)
    TextView mMarketTitle;
    @BindView(R.id.market_tag)
    TextView mMarketTag;
    @BindView(R.id.current_market_balance)
    TextView mCurrentMarketBalance;
    @BindView(R.id.select_market_view)
    ViewGroup mSelectMarketView;
    @BindView(R.id.update_options_view)
    View mUpdateOptionsView;
    @BindView(R.id.cost_value)
    TextView mCostValue;
    @BindView(R.id.amount_value)
    TextView mAmountValue;

    // Futures Order Info
    @BindView(R.id.fee_label)
    TextView mFeeLabel;
    @BindView(R.id.total_fiat_value)
    TextView mTotalFiatValue;
    @BindView(R.id.total_margin_container)
    ViewGroup mTotalMarginContainer;
    @BindView(R.id.total_margin_value)
    TextView mTotalMarginValue;
    @BindView(R.id.cost_container)
    ViewGroup mCostContainer;
    @BindView(R.id.total_fiat_container)
    ViewGroup mTotalFiatContainer;
    @BindView(R.id.last_fiat_value)
    TextView mLastFiatValue;
    @BindView(R.id.bid_fiat_value)
    TextView mBidFiatValue;
    @BindView(R.id.ask_fiat_value)
    TextView mAskFiatValue;

    // Market Data
    @BindView(R.id.last_value)
    TextView mLastValue;
    @BindView(R.id.last_view)
    View mLastView;
    @BindView(R.id.bid_value)
    TextView mBidValue;
    @BindView(R.id.bid_view)
    View mBidView;
    @BindView(R.id.ask_value)
    TextView mAskValue;
    @BindView(R.id.ask_view)
    View mAskView;
    @BindView(R.id.mark_price_value)
    TextView mMarkPriceValue;
    @BindView(R.id.futures_prices_value)
    ViewGroup mFuturesPricesValue;
    @BindView(R.id.buy_info_see_orders_label)
    TextView mBuyInfoSeeOrdersLabel;

    //Funding rate
    @BindView(R.id.funding_rate_view)
    ViewGroup mFundingRateView;
    @BindView(R.id.funding_rate_value)
    TextView mFundingRateValue;
    @BindView(R.id.funding_rate_value_perc)
    TextView mFundingRateValuePerc;
    @BindView(R.id.funding_date)
    TextView mFundingDate;

    @BindView(R.id.index_price_value)
    TextView mIndexPriceValue;

    // Broker Order Info
    @BindView(R.id.broker_order_info_container_view)
    ViewGroup mBrokerOrderInfoContainerView;
    @BindView(R.id.disable_units_view)
    View mDisableUnitsView;
    @BindView(R.id.disable_price_view)
    View mDisablePriceView;

    // Broker Accounts
    @BindView(R.id.position_state_spinner)
    Spinner mPositionStateSpinner;
    @BindView(R.id.order_state_spinner)
    Spinner mOrderStateSpinner;
    @BindView(R.id.buy_info_label)
    TextView mBuyInfoLabel;
    @BindView(R.id.buy_info_view)
    ViewGroup mBuyInfoView;

    // Leverage
    @BindView(R.id.leverage_view)
    View mLeverageView;
    @BindView(R.id.leverage_value_view)
    ViewGroup mLeverageValueView;
    @BindView(R.id.leverage_value)
    TextView mLeverageValue;

    // Update Futures Position
    @BindView(R.id.update_position_mode_view)
    ViewGroup mUpdatePositionModeView;
    @BindView(R.id.position_mode_view)
    ViewGroup mPositionModeView;
    @BindView(R.id.position_mode_button)
    TextView mPositionModeButton;
    @BindView(R.id.update_position_mode_loading_view)
    View mUpdatePositionModeLoadingView;
    @BindView(R.id.update_position_mode_loading_image)
    ImageView mUpdatePositionModeLoadingImage;

    @BindView(R.id.update_margin_type_view)
    ViewGroup mUpdateMarginTypeView;
    @BindView(R.id.margin_type_view)
    ViewGroup mMarginTypeView;
    @BindView(R.id.margin_type_button)
    TextView mMarginTypeButton;
    @BindView(R.id.update_margin_type_loading_view)
    View mUpdateMarginTypeLoadingView;
    @BindView(R.id.update_margin_type_loading_image)
    ImageView mUpdateMarginTypeLoadingImage;
    @BindView(R.id.update_margin_market)
    TextView mUpdateMarginMarket;

    @BindView(R.id.update_leverage_view)
    ViewGroup mUpdateLeverageView;
    @BindView(R.id.update_leverage_loading_view)
    View mUpdateLeverageLoadingView;
    @BindView(R.id.update_leverage_loading_image)
    ImageView mUpdateLeverageLoadingImage;

    @BindView(R.id.leverage_update_value)
    EditText mLeverageUpdateValue;
    @BindView(R.id.leverage_radio_group)
    RadioGroup mLeverageRadioGroup;
    @BindView(R.id.leverage_radio_0)
    AppCompatRadioButton mLeverageRadio0;
    @BindView(R.id.leverage_radio_1)
    AppCompatRadioButton mLeverageRadio1;
    @BindView(R.id.leverage_radio_2)
    AppCompatRadioButton mLeverageRadio2;
    @BindView(R.id.leverage_radio_3)
    AppCompatRadioButton mLeverageRadio3;
    @BindView(R.id.leverage_radio_4)
    AppCompatRadioButton mLeverageRadio4;
    @BindView(R.id.leverage_radio_5)
    AppCompatRadioButton mLeverageRadio5;
    @BindView(R.id.leverage_radio_6)
    AppCompatRadioButton mLeverageRadio6;
    @BindView(R.id.leverage_radio_7)
    AppCompatRadioButton mLeverageRadio7;
    @BindView(R.id.leverage_radio_8)
    AppCompatRadioButton mLeverageRadio8;
    @BindView(R.id.leverage_spinner)
    AppCompatSpinner mLeverageSpinner;

    // Isolated margin activation
    @BindView(R.id.enable_margin_iso_market_button)
    TextView mEnableMarginIsoMarketButton;
    @BindView(R.id.enable_margin_iso_loading_view)
    View mEnableMarginIsoLoadingView;
    @BindView(R.id.enable_margin_iso_loading_image)
    ProgressBar mEnableMarginIsoLoadingImage;

    //END INCLUDE ACTiON PANEL VIEW
    //-------------------------------------------------------------

    @BindView(R.id.write_hint_label)
    TextView mWriteHintLabel;
    /**
     * These chart data holders have no initializer, so they are null until assigned. Check them
     * before reading.
     */
    CombinedData combinedData;
    CombinedData subIndicatorsData;
    CombinedData subIndicators2Data;

    ViewGroup containerView;
    ViewGroup auxContainerView;

    Fragment chartFragment;
    /**
     * These start as empty strings rather than null, so calling equals or length on them before
     * the first assignment does not throw.
     */
    String chartSymbol = "";
    String chartInterval = "";
    String chartType = "";
    Fragment positionsFragment;
    String pendingFragmentType = "";
    String positionsInterval = "";
    String market = "";
    private boolean hidden;
    private ChartPresenter chartFormatter;
    private OrderFormPresenter presenter;

    private MenuItem menuItem;
    private MenuItem optionsMenuItem;
    private MainRDActivity activity;

    /**
     * Reads bound views, so call it only after binding has run. Some labels autosize within a
     * range while others get a fixed size; the two approaches do not combine on one view.
     */
    private void applyTextSizes() {
        int base = 10;
        int max = 12;

        // Uniform autosize from 10 sp to 12 sp in 1 sp steps gives this label three possible
        // sizes: 10, 11 and 12. The call throws IllegalArgumentException if the minimum exceeds
        // the maximum or the step is not positive, so keep base at or below max.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mUnitsLabel, base, max, 1, TypedValue.COMPLEX_UNIT_SP);

        // setTextSize with a single float is in sp, the same unit the autosize calls use. A
        // TextView with uniform autosize turned on ignores setTextSize, so these fixed sizes only
        // take effect on views without autosize.
        float labelMax = 12;
        float valueMax = 15;
        float inputMax = 17;
        mPriceLabel.setTextSize(labelMax);
        mPriceSignLabel.setTextSize(valueMax);
        mUnitsValue.setTextSize(inputMax);
        mStopPriceValue.setTextSize(inputMax);
        mStopOCOPriceValue.setTextSize(inputMax);
        mPriceValue.setTextSize(inputMax);
        mTotalValue.setTextSize(inputMax);

        // Last, bid and ask share one range of 14 to 17 sp in 1 sp steps, which allows four sizes.
        // Because the range is shared, the three prices shrink the same way when a value is too
        // wide to fit at 17 sp.
        int lastBase = 14;
        int lastMax = 17;
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mLastValue, lastBase, lastMax, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mBidValue, lastBase, lastMax, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mAskValue, lastBase, lastMax, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * Indexes 0 to 8 check the matching leverage radio button. Any other index, negative ones
     * included, falls through the switch and leaves the current selection as it is. Calling
     * setChecked(true) on a button that is already checked changes nothing, so no checked-change
     * callback fires for it.
     */
    @Override
    public void selectLeverageRadio(int index) {
        switch (index) {
            case 0: mLeverageRadio0.setChecked(true); break;
            case 1: mLeverageRadio1.setChecked(true); break;
            case 2: mLeverageRadio2.setChecked(true); break;
            case 3: mLeverageRadio3.setChecked(true); break;
            case 4: mLeverageRadio4.setChecked(true); break;
            case 5: mLeverageRadio5.setChecked(true); break;
            case 6: mLeverageRadio6.setChecked(true); break;
            case 7: mLeverageRadio7.setChecked(true); break;
            case 8: mLeverageRadio8.setChecked(true); break;
        }
    }

}
