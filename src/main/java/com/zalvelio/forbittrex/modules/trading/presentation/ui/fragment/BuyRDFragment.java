/*
 * Drives a buy order form with candle, line, depth, orders and positions views, acting as the
 * BuyRDView that an OrderFormPresenter fills in. onCreate reads smallDevice, onCreateView picks
 * the compact or regular layout and binds the views, and onActivityCreated sets the number
 * patterns before it creates and starts the presenter; most handlers rely on that order. The
 * presenter pushes state in through the set, show and hide methods, some of them posted to the UI
 * thread, while focus changes, editor actions, spinners, touches and clicks send input back.
 * Shared state covers three chart data objects, zoom scales kept in step across three charts, and
 * embedded orders and positions fragments with their reuse keys.
 */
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
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import app.exchange.model.OrderDetail;
import app.analytics.BrokerViews;
import app.analytics.FormatUtils;
import app.analytics.ChartIntervals;
import app.analytics.DialogUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import androidx.core.graphics.drawable.DrawableCompat;
import app.analytics.ExecutionTypes;
import app.analytics.OrderOptions;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.PopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import app.exchange.model.Candle;
import app.analytics.ChartDataUtils;
import app.chart.model.ChartIndicatorData;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.graphics.Rect;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import app.exchange.model.CandleData2;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import androidx.core.view.MotionEventCompat;
import app.analytics.QuickAdjustType;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import android.graphics.Color;
import android.os.Build;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import app.exchange.model.OrderBookData;
import android.view.Menu;
import android.view.MenuInflater;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartGestureListener;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartTouchListener2;
import com.zalvelio.forbittrex.modules.utils.widget.chart.ChartValueSelectedListener;
import com.zalvelio.forbittrex.modules.utils.widget.chart.CombinedChartRenderer;
import app.analytics.PerfLogger;
import android.view.LayoutInflater;
import butterknife.ButterKnife;
import com.github.mikephil.charting.components.ChartTradeOrder;
import app.exchange.model.SymbolInfo;
import app.exchange.model.OrderResult;
import app.orders.model.OrderSearchResult;
import app.purchase.orders.AccountManager;
import app.analytics.IndicatorNames;
import android.os.Handler;
import android.util.Pair;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import java.util.Date;
import app.exchange.model.BrokerOrderInfo;
import butterknife.OnClick;
import android.widget.RadioButton;
import com.github.mikephil.charting.utils.ViewPortHandler;
import app.market.model.QuoteBar;
import app.analytics.ExchangeNames;

public class BuyRDFragment extends ViewFragment implements BuyRDView {

    /**
     * dateTimeFormat and dateFormat2 label the x axis of the main chart in showCandles, the first
     * for intraday candles and the second for all others, and dateFormat labels the date in the
     * candle detail panel. No locale is passed, so these patterns follow the device's default
     * locale.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm dd-MM");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM HH:mm");
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yy");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    /**
     * Number formats built for AppLocale.locale that get their patterns in onActivityCreated.
     * priceFormat keeps two to nine decimals rounding down and is used by setTotal; amountFormat
     * keeps up to eight decimals rounding down for the price and amount fields; decimalFormat
     * keeps four decimals rounding half up. The cast assumes getNumberInstance returns a
     * DecimalFormat for that locale. Example: 1.5 prints as 1.50 with priceFormat and as 1.5 with
     * amountFormat.
     */
    private DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    private DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    private DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    private ReduceOnlyMode reduceMode = ReduceOnlyMode.REDUCE_UNSET;
    /**
     * Progress picked with a step button that waits to be applied again when the drag on the seek
     * bar ends; -1 means no step is pending. It is set on ACTION_DOWN of a step button and reset
     * in onStopTrackingTouch.
     */
    private float pendingProgress = -1f;
    /**
     * Counter shared by the step buttons and the seek bar listener. A step press sets it to -3 and
     * each onSeeking call adds one; onStopTrackingTouch applies pendingProgress again only while
     * the counter is still negative. So a tap on the 50 step followed by two seeking events (-3 to
     * -1) snaps back to 50, while a drag long enough to bring it to zero or above keeps the
     * dragged value. It goes back to 0 when tracking stops.
     */
    private int seekState = 0;
    private boolean expanded = false;
    /**
     * Candle count from the last full load in showCandles. The zoom callback in initChartView
     * passes it to ChartDataUtils.getAxisMaximum to size the x axis of all three charts.
     */
    private int chartState = 0;
    /**
     * Last zoom scales seen per chart: indicatorScaleX and indicatorScaleY for the main chart,
     * lastScaleX and lastScaleY for the sub-indicator chart, and lastScaleX2 with lastScaleY2 for
     * the volume chart. The init methods zoom with these starting values, each data update zooms
     * again only when the chart's current scale differs from the stored pair, and the zoom
     * callback reads all six back after a gesture.
     */
    private float indicatorScaleX = 5.0f;
    private float indicatorScaleY = 0f;
    private float lastScaleX = 5.0f;
    private float lastScaleY = 0;
    private float lastLeverage = 5.0f;
    private float lastScaleY2 = 0;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. Unbinding sets
     * the bound fields to null, which is why most view methods check their field before touching
     * it.
     */
    private Unbinder unbinder;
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
     * Chart data for the main, sub-indicator and volume charts. Each one is created by its init
     * method (initChartView, initIndicatorView, initPositionsView), refilled in place by the show
     * methods and replaced by resetFormFields, so the init method has to run before any show
     * method that uses it.
     */
    CombinedData combinedData;
    CombinedData subIndicatorsData;
    CombinedData subIndicators2Data;

    ViewGroup containerView;
    ViewGroup auxContainerView;

    /**
     * Orders fragment embedded in the orders container by showOrders, or null before the first
     * one. Together with chartOrdersType, chartTradingMarket and chartMarket it decides whether a
     * later call refreshes this fragment or replaces it.
     */
    Fragment chartFragment;
    String chartSymbol = "";
    String chartInterval = "";
    String chartType = "";
    /**
     * Positions fragment embedded by showPositions and the keys it was built with. The keys start
     * as empty strings so that the comparisons in showPositions can call equalsIgnoreCase on them
     * before anything has been stored.
     */
    Fragment positionsFragment;
    String pendingFragmentType = "";
    String positionsInterval = "";
    String market = "";
    /**
     * Mirrors the last onHiddenChanged value. It is passed to embedded fragments as isHidden,
     * keeps the menu from being inflated while hidden, and is the value isEnabled returns.
     */
    private boolean hidden;
    /**
     * RecyclerView adapter for the open trades list. It is created on the first showOpenTrades
     * call and updated in place afterwards; refreshChart and resetFormFields ask it to refresh.
     */
    private ChartPresenter chartFormatter;
    /**
     * Created and started in onActivityCreated. Many click, focus and spinner handlers call it
     * without a null check, so they assume onActivityCreated has run before the user can touch the
     * form.
     */
    private OrderFormPresenter presenter;

    /**
     * menuItem is the custom icon item and optionsMenuItem the price alerts item, both looked up
     * in onCreateOptionsMenu. They are null when the menu was not inflated, and the methods that
     * touch them check for that.
     */
    private MenuItem menuItem;
    private MenuItem optionsMenuItem;
    /**
     * Host activity, cast in onActivityCreated. The methods that post work with runOnUiThread and
     * the fragment transactions go through it, so they need onActivityCreated to have run.
     */
    private MainRDActivity activity;

    /**
     * Text sizes for the compact layout, applied from setPercentPresets when adjustHeights is set
     * and from finishFormSetup. The units label and the last, bid and ask values auto-size in 1 sp
     * steps, from 10 to 12 sp and from 14 to 17 sp, while the price, amount, stop and total inputs
     * get fixed sizes. setTextSize with a single argument reads the number as scaled pixels, so 17
     * means 17 sp.
     */
    private void applyTextSizes() {
        int base = 10;
        int max = 12;

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mUnitsLabel, base, max, 1, TypedValue.COMPLEX_UNIT_SP);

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

        int lastBase = 14;
        int lastMax = 17;
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mLastValue, lastBase, lastMax, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mBidValue, lastBase, lastMax, 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mAskValue, lastBase, lastMax, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * Checks the radio button for index 0 to 8; any other index leaves the group as it is.
     * Checking a button fires the group listener that showLeverageDialog sets, if it has been set,
     * which then reports the option to the presenter.
     */
    @Override
    public void setSelectedLeverage(int index) {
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


    /**
     * Order status panel built by BrokerViews in showOrderPlaced. closeOrderStatus hides it and
     * empties its container but keeps this reference, so setOrderInfoOffset,
     * setOrderStatusProgress and clearIndicators keep acting on the detached view until
     * showOrderPlaced replaces it.
     */
    ViewGroup orderInfoView;
    /**
     * Read from the smallDevice argument in onCreate. It picks the compact layout, turns on
     * applyTextSizes from setPercentPresets, lets embedded order lists resize their container, and
     * makes setChartTab stretch the depth, orders and positions containers to the space left in
     * the scroll view.
     */
    private boolean adjustHeights;
    /**
     * Keys of the fragment in chartFragment. They are written only in the same step that sets
     * chartFragment, so chartOrdersType is non-null whenever chartFragment is.
     */
    String chartOrdersType;
    String chartTradingMarket;
    String chartMarket;

    /**
     * Filled-order panel from showBrokerOrderInfo. It is handed back to BrokerViews on each call
     * and set to null once hideBrokerInfoAnimated finishes, so the next show starts from a fresh
     * panel and animates it in.
     */
    ViewGroup brokerOrderInfoView;
    private float lastScaleX2 = 5.0f;



    /**
     * Sets the labels and the visible tools of the chart tab bar. Fullscreen mode uses the short
     * labels and shows the positions title row. The chart type, matched ignoring case, decides
     * which tools show and which tab is selected; for depth, pateType picks the order book or the
     * trades button. A null type or sub-type changes only the labels, and a type that matches no
     * branch leaves visibility and selection as they were.
     */
    @Override
    public void setupChartTabs(String pChartType, String pateType, int userInterval, boolean userIndicators, boolean userFullscreen) {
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


        if (pChartType != null && pateType != null) {
            if (pChartType.equalsIgnoreCase("candle_stick")) {
                // userInterval must be a valid index into ChartIntervals.labels, or this
                // throws. The same holds for the linear branch.
                String intervalLabel = ChartIntervals.labels[userInterval];
                // Candle and line views show the interval label and, if allowed, the indicators
                // button, and hide the depth tools, the fullscreen-less spinners for orders and
                // positions.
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
                String intervalLabel = ChartIntervals.labels[userInterval];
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
                // Depth hides the interval, indicators and fullscreen tools and shows the order
                // book and trades buttons. If pateType is neither orderbook nor open_trades, the
                // selected state of both buttons stays as it was.
                mChartIntervalButtonContainer.setVisibility(View.GONE);
                mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
                mChartOrderBookButtonContainer.setVisibility(View.VISIBLE);
                mChartOpenTradesButtonContainer.setVisibility(View.VISIBLE);
                mChartFullScreenButtonContainer.setVisibility(View.GONE);
                mOrderStateSpinner.setVisibility(View.GONE);
                mPositionStateSpinner.setVisibility(View.GONE);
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
                // The orders and positions views show only their own state spinner, which
                // showOrders or showPositions fills.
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

            // Applies the indicators rule once more for every type; in the candle and line
            // branches it repeats their own check, and in the others the button is already gone.
            if (!userIndicators) {
                mShowChooseIndicatorsViewButtonContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the custom icon item; before onCreateOptionsMenu, or when the menu was not inflated,
     * there is nothing to hide.
     */
    @Override
    public void hideCancelMenuItem() {
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    /**
     * The null check turns this into a no-op once the view is unbound; hidePriceField is its
     * counterpart.
     */
    @Override
    public void showPriceField() {
        if (mPriceView != null) {
            mPriceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the loading overlay that showPositionModeUpdating opened.
     */
    @Override
    public void hidePositionModeUpdating() {
        if (mUpdatePositionModeLoadingView != null) {
            mUpdatePositionModeLoadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the price presets and their arrow and makes the price label row clickable;
     * hidePricePresets undoes all three.
     */
    @Override
    public void showPricePresets() {
        if (mPriceSpinner != null) {
            mPriceSpinner.setVisibility(View.VISIBLE);
            mPriceBuyArrow.setVisibility(View.VISIBLE);
            mPriceLabelContainerView.setClickable(true);
        }
    }

    /**
     * Reads the x value of the first highlight on the main chart and truncates it to a candle
     * index, so a highlight at 42.0 gives 42. With no chart or no highlight it returns -1.
     */
    @Override
    public int getSelectedCandleIndex() {
        if (mIndicatorsChart != null && mIndicatorsChart.getHighlighted() != null && mIndicatorsChart.getHighlighted().length > 0) {
            return (int) mIndicatorsChart.getHighlighted()[0].getX();
        }
        return -1;
    }

    /**
     * Hides the plus and minus buttons of the trigger price; showTriggerPriceAdderView brings them
     * back.
     */
    @Override
    public void hideTriggerPriceAdder() {
        if (mTriggerPriceAdderView != null) {
            mTriggerPriceAdderView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cost line. The double is first made a BigDecimal at eight places with HALF_DOWN,
     * then printed rounding down: two decimals for the four symbols in the check, two to six
     * otherwise. Example: 12.345678912 becomes 12.34567891, shown as 12.34 for USDT and 12.345678
     * for another code. The code is upper-cased before the check and appended after a space, so
     * its case in the input does not matter.
     */
    @Override
    public void showBaseBalance(double cost, String currency) {

        if (currency != null) {
            currency = currency.toUpperCase();
        }
        BigDecimal costDecimal = new BigDecimal(cost).setScale(8, RoundingMode.HALF_DOWN);
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        format.setRoundingMode(RoundingMode.DOWN);
        if (currency != null && (currency.equalsIgnoreCase("\u20ae") || currency.equalsIgnoreCase("$") || currency.equalsIgnoreCase("USDT") || currency.equalsIgnoreCase("USD"))) {
            format.applyPattern("0.00");
        }
        else {
            format.applyPattern("0.00####");
        }

        String resultString = format.format(costDecimal) + " " + currency;

        mCostValue.setText(resultString);

    }

    /**
     * Builds the order status panel through BrokerViews and routes its actions to the presenter:
     * see orders, cancel one order, panel tap, details and cancel all each map to their own
     * presenter call. Nothing is built unless both the container and the presenter exist.
     */
    @Override
    public void showOrderPlaced(final OrderDetail order, boolean fromList) {
        if (mOrderInfoContainerView != null && presenter != null) {

            orderInfoView = BrokerViews.createOrderInfoView(order, mOrderInfoContainerView, hostContext, fromList, new BrokerViews.OrderInfoListener() {
                @Override
                public void onSeeOrders() {
                    if (presenter != null) {
                        presenter.onViewOpenOrdersClicked();
                    }
                }

                @Override
                public void onCancelOrder(OrderDetail order) {
                    if (presenter != null) {
                        presenter.onCancelOrderClicked(order);
                    }
                }

                @Override
                public void onOrderPanelClicked() {
                    if (presenter != null) {
                        presenter.onOrderStatusOkClicked();
                    }
                }

                @Override
                public void onOrderDetails(OrderDetail order) {
                    if (presenter != null) {
                        presenter.onOrderFilledDetailClicked();
                    }
                }

                @Override
                public void onCancelOrders() {
                    if (presenter != null) {
                        presenter.onOrderFilledDismissed();
                    }
                }
            });
            if (orderInfoView != null) {
                // A left swipe dismisses the order status through the presenter; the other
                // directions do nothing.
                orderInfoView.setOnTouchListener(new SwipeGestureListener(hostContext) {
                    @Override
                    public void onSwipeRight() {

                    }

                    @Override
                    public void onSwipeLeft() {
                        if (presenter != null) {
                            presenter.onOrderStatusDismissed();
                        }
                    }

                    @Override
                    public void onSwipeUp() {

                    }

                    @Override
                    public void onSwipeDown() {

                    }
                });
                // Starts 200 px below and fully transparent, then animates to 3 px below its place
                // at full opacity. Clearing the listener keeps an end action set earlier on this
                // view's animator, such as the one closeOrderStatus attaches, from running after
                // this animation.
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

    /**
     * Writes the leverage text into the dialog input without reporting it; the presenter hears
     * about typed values only on Done or focus loss, as set in showLeverageDialog.
     */
    @Override
    public void setLeverageInput(String leverage) {
        if (mLeverageUpdateValue != null) {
            mLeverageUpdateValue.setText(leverage);
        }
    }

    /**
     * Shows the price alerts item, if the menu was inflated.
     */
    @Override
    public void showSaveMenuItem() {
        if (optionsMenuItem != null) {
            optionsMenuItem.setVisible(true);
        }
    }

    /**
     * Asks for confirmation; only the positive button reaches the presenter, passing the same
     * order back through onCancelOrderConfirmed.
     */
    @Override
    public void showCancelConfirmation(final OrderDetail order, String message) {
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                presenter.onCancelOrderConfirmed(order);
            }
        });
    }

    /**
     * Plain message dialog with the attention title; the hint and logged-out messages reuse it.
     */
    @Override
    public void showPositionModeError(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, false);
    }

    /**
     * Shows the margin type loading overlay and starts the loading GIF through Glide each time it
     * is shown; hideMarginTypeUpdating only hides the overlay.
     */
    @Override
    public void showMarginTypeUpdating() {
        if (mUpdateMarginTypeLoadingView != null) {
            mUpdateMarginTypeLoadingView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(hostContext)
                    .asGif()
                    .load(com.profittrading.forhuobi.R.raw.loading)
                    .into(mUpdateMarginTypeLoadingImage);
        }
    }

    /**
     * Slides the info panel up from one panel height below while fading it in. If the panel has no
     * measured height yet, the offset is 0 and it only fades.
     */
    @Override
    public void showBuyInfo() {
        if (mBuyInfoView != null) {
            mBuyInfoView.setVisibility(View.VISIBLE);
            mBuyInfoView.setAlpha(0);
            mBuyInfoView.setTranslationY(mBuyInfoView.getHeight());
            mBuyInfoView.animate().translationY(2f).alpha(1f).setListener(null);
        }
    }

    /**
     * Hides the leverage loading overlay opened by showLeverageUpdating.
     */
    @Override
    public void hideLeverageUpdating() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOrderInfoOffset(int offset) {
        if (orderInfoView != null) {
            BrokerViews.setTimeProgress(orderInfoView, offset);
        }
    }

    /**
     * Writes the available margin balance as formatted by FormatUtils.formatNumber, followed by a
     * space and the currency code.
     */
    @Override
    public void showAvailableBalance(double cost, String currency) {

        String resultString = FormatUtils.formatNumber(cost, false, false, 6) + " " + currency;

        mTotalMarginValue.setText(resultString);

    }

    /**
     * Shows the total presets and their arrow and makes the total row clickable, so
     * onTotalContainerViewClicked can open the spinner.
     */
    @Override
    public void showTotalSpinner() {
        if (mTotalSpinner != null) {
            mTotalSpinner.setVisibility(View.VISIBLE);
            mTotalBuyArrow.setVisibility(View.VISIBLE);
            mTotalContainerView.setClickable(true);
        }
    }

    /**
     * Hides the update indicators panel; its content stays until showUpdateIndicators rebuilds it.
     */
    @Override
    public void hideIndicatorSettings() {
        if (mUpdateIndicatorsView != null) {
            mUpdateIndicatorsView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the cursor to the end of the price text after the presenter rewrote it; with empty
     * text there is nothing to move.
     */
    @Override
    public void onPriceAdjusted() {
        if (mPriceValue != null) {
            int pos = mPriceValue.getText().length();
            if (pos > 0) {
                mPriceValue.setSelection(pos);
            }
        }
    }


    /**
     * Sets every order option from orderOptions and wires the main and the alternate checkbox of
     * each option to the same presenter callback. A flag is checked only when its key is present
     * and its value is true ignoring case, so a missing key unchecks the box. The method then
     * fills the execution, trigger and side effect spinners.
     */
    @Override
    public void setOrderParams(HashMap<String, String> orderOptions) {
        boolean isChecked = false;
        if (orderOptions.containsKey("POST_ONLY") && orderOptions.get("POST_ONLY").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        // setChecked runs before this call attaches its listener. On the first call nothing is
        // reported, but on later calls the listener from the previous call is still attached, so a
        // changed state reaches the presenter once before the listener is replaced.
        mPostOnlyValue.setChecked(isChecked);
        mPostOnlyValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onPostOnlyChanged(isChecked);
            }
        });

        // The alternate panel starts from the same state, but ticking one box later does not tick
        // its twin here; each box reports on its own.
        mAltPostOnlyValue.setChecked(isChecked);
        mAltPostOnlyValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onPostOnlyChanged(isChecked);
            }
        });

        isChecked = false;
        if (orderOptions.containsKey("REDUCE_ONLY") && orderOptions.get("REDUCE_ONLY").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mReduceOnlyValue.setChecked(isChecked);
        mReduceOnlyValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onReduceOnlyChanged(isChecked);
            }
        });
        mAltReduceOnlyValue.setChecked(isChecked);
        mAltReduceOnlyValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onReduceOnlyChanged(isChecked);
            }
        });

        isChecked = false;
        if (orderOptions.containsKey("HIDDEN") && orderOptions.get("HIDDEN").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mHiddenValue.setChecked(isChecked);
        mHiddenValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onHiddenChanged(isChecked);
            }
        });
        mAltHiddenValue.setChecked(isChecked);
        mAltHiddenValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onHiddenChanged(isChecked);
            }
        });

        isChecked = false;
        if (orderOptions.containsKey("CLOSE_ON_TRIGGER") && orderOptions.get("CLOSE_ON_TRIGGER").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mCloseOnTriggerValue.setChecked(isChecked);
        mCloseOnTriggerValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCloseOnTriggerChanged(isChecked);
            }
        });
        mAltCloseOnTriggerValue.setChecked(isChecked);
        mAltCloseOnTriggerValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCloseOnTriggerChanged(isChecked);
            }
        });

        isChecked = false;
        if (orderOptions.containsKey("CLOSE") && orderOptions.get("CLOSE").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mCloseValue.setChecked(isChecked);
        mCloseValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCloseChanged(isChecked);
            }
        });
        mAltCloseValue.setChecked(isChecked);
        mAltCloseValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onCloseChanged(isChecked);
            }
        });

        isChecked = false;
        if (orderOptions.containsKey("BEST_BID_OFFER") && orderOptions.get("BEST_BID_OFFER").equalsIgnoreCase("true")) {
            isChecked = true;
        }
        mBestBidOfferValue.setChecked(isChecked);
        mBestBidOfferValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onBestBidOfferChanged(isChecked);
            }
        });
        mAltBestBidOfferValue.setChecked(isChecked);
        mAltBestBidOfferValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onBestBidOfferChanged(isChecked);
            }
        });

        // Picks the starting execution type: the loop counts entries until one equals the
        // requested value ignoring case, with GTC when the key is missing. A value absent from the
        // list lets the count reach the list length, which falls back to 0, so an unknown value
        // selects the first entry. Both execution spinners share one adapter and start at the same
        // position.
        String[] executionTypes = ExecutionTypes.VALUES;
        if (executionTypes != null) {
            String orderType = "GTC";
            if (orderOptions.containsKey("ORDER_EXECUTION")) {
                orderType = orderOptions.get("ORDER_EXECUTION");
            }

            int spinnerSelectedValuePosition = 0;
            for (String type : executionTypes) {
                if (type.equalsIgnoreCase(orderType)) {
                    break;
                }
                spinnerSelectedValuePosition++;
            }
            if (spinnerSelectedValuePosition >= ExecutionTypes.VALUES.length) {
                spinnerSelectedValuePosition = 0;
            }


            ArrayAdapter<String> dataAdapter = new ArrayAdapter(hostContext, R.layout.spinner_order_type_main_item, ExecutionTypes.VALUES);
            dataAdapter.setDropDownViewResource(R.layout.spinner_order_type_layout);
            mOrderExecutionType.setAdapter(dataAdapter);
            // The listener is attached before setSelection, so the presenter may also be told
            // about the starting position.
            mOrderExecutionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.onExecutionTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            mOrderExecutionType.setSelection(spinnerSelectedValuePosition);

            // Tints the AppCompat popup background with the theme's primary background; if loading
            // or tinting fails, the spinner keeps its default popup background.
            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mOrderExecutionType.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception e) {

            }

            mAltOrderExecutionType.setAdapter(dataAdapter);
            mAltOrderExecutionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.onExecutionTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            mAltOrderExecutionType.setSelection(spinnerSelectedValuePosition);

            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mAltOrderExecutionType.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception e) {

            }
        }

        // Builds spinner labels for the three known trigger names. The index found in
        // OrderOptions.triggerTypes is used as a spinner position, so the two line up only while
        // every entry is one of those three names. The presenter receives the spinner position,
        // not the name.
        String[] triggerTypes = OrderOptions.triggerTypes;
        if (triggerTypes != null) {
            List<String> spinnerItems = new ArrayList<>();
            for (String item : triggerTypes) {
                if (item.equalsIgnoreCase("LAST_PRICE")) {
                    spinnerItems.add(hostContext.getString(R.string.last).toUpperCase());
                } else if (item.equalsIgnoreCase("MARK_PRICE")) {
                    spinnerItems.add(hostContext.getString(R.string.mark).toUpperCase());
                } else if (item.equalsIgnoreCase("INDEX_PRICE")) {
                    spinnerItems.add(hostContext.getString(R.string.index).toUpperCase());
                }
            }

            String orderType = "LAST_PRICE";
            if (orderOptions.containsKey("TRIGGER_TYPE")) {
                orderType = orderOptions.get("TRIGGER_TYPE");
            }

            int spinnerSelectedValuePosition = 0;
            for (String type : OrderOptions.triggerTypes) {
                if (type.equalsIgnoreCase(orderType)) {
                    break;
                }
                spinnerSelectedValuePosition++;
            }
            if (spinnerSelectedValuePosition >= OrderOptions.triggerTypes.length) {
                spinnerSelectedValuePosition = 0;
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter(hostContext, R.layout.spinner_order_type_main_item, spinnerItems);
            dataAdapter.setDropDownViewResource(R.layout.spinner_order_type_layout);
            mAltTriggerTypeSpinner.setAdapter(dataAdapter);
            mAltTriggerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.onTriggerTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            mAltTriggerTypeSpinner.setSelection(spinnerSelectedValuePosition);

            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mAltTriggerTypeSpinner.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception e) {

            }
        }

        // Same scheme for side effect types, with NORMAL as the default; labels exist only for the
        // three names checked here, so positions match OrderOptions.sideEffectTypes only while it
        // holds just those.
        String[] sideEffectTypes = OrderOptions.sideEffectTypes;
        if (sideEffectTypes != null) {
            List<String> spinnerItems = new ArrayList<>();
            for (String item : sideEffectTypes) {
                if (item.equalsIgnoreCase("NORMAL")) {
                    spinnerItems.add(hostContext.getString(R.string.normal).toUpperCase());
                } else if (item.equalsIgnoreCase("AUTO_BORROW")) {
                    spinnerItems.add(hostContext.getString(R.string.auto_borrow).toUpperCase());
                } else if (item.equalsIgnoreCase("AUTO_REPAY")) {
                    spinnerItems.add(hostContext.getString(R.string.auto_repay).toUpperCase());
                }
            }

            String orderType = "NORMAL";
            if (orderOptions.containsKey("SIDE_EFFECT_TYPE")) {
                orderType = orderOptions.get("SIDE_EFFECT_TYPE");
            }

            int spinnerSelectedValuePosition = 0;
            for (String type : OrderOptions.sideEffectTypes) {
                if (type.equalsIgnoreCase(orderType)) {
                    break;
                }
                spinnerSelectedValuePosition++;
            }
            if (spinnerSelectedValuePosition >= OrderOptions.sideEffectTypes.length) {
                spinnerSelectedValuePosition = 0;
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_order_type_main_item, spinnerItems);
            dataAdapter.setDropDownViewResource(R.layout.spinner_order_type_layout);
            mAltSideEffectTypeSpinner.setAdapter(dataAdapter);
            mAltSideEffectTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.onSideEffectTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });
            mAltSideEffectTypeSpinner.setSelection(spinnerSelectedValuePosition);

            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mAltSideEffectTypeSpinner.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Puts the leverage area in its read-only form: the section and its value label show and the
     * spinner hides, while the order type row gets a top margin of 32. setMargins takes raw
     * pixels, so this gap does not scale with density.
     */
    @Override
    public void hideLeverageSection() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOrderTypeView.getLayoutParams();
        params.setMargins(params.leftMargin, 32, params.rightMargin, params.bottomMargin);
        mOrderTypeView.setLayoutParams(params);
        mLeverageView.setVisibility(View.VISIBLE);
        mLeverageSpinner.setVisibility(View.GONE);
        mLeverageValueView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLeverageUpdating() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mUpdateLeverageLoadingImage);
        }
    }

    /**
     * Two-button dialog: accept has an empty callback, and see more opens info through the
     * presenter.
     */
    @Override
    public void showLoginRequired(String message) {
        DialogUtils.showTwoButtonDialog(hostContext, hostContext.getString(R.string.attention), message, hostContext.getString(R.string.accept), hostContext.getString(R.string.see_more), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onInfoClicked();
            }
        });
    }

    /**
     * Makes the last, bid and ask rows clickable again; disableOrderBookClicks turns them off.
     */
    @Override
    public void enableRateViews() {
        mLastView.setClickable(true);
        mBidView.setClickable(true);
        mAskView.setClickable(true);
    }

    /**
     * Shows the quote balance in parentheses, rounded to eight places with HALF_DOWN and then
     * printed rounding down with two to five decimals. Example: 0.123456789 becomes 0.12345679 and
     * is shown as (0.12345). Any exception keeps the previous text and visibility.
     */
    @Override
    public void showQuoteBalance(double total) {
        try {
            BigDecimal iniAmount = new BigDecimal(total).setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat formatter = ((DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale));
            formatter.setRoundingMode(RoundingMode.DOWN);
            formatter.applyPattern("0.00###");
            mAmountValue.setText("(" + formatter.format(iniAmount) + ")");
            mAmountValue.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Writes the total on the UI thread, so the presenter may call it from any thread once
     * activity is set. Zero clears the field; other values are rounded to eight places with
     * HALF_DOWN, stripped of trailing zeros and printed with priceFormat, so 2.5 shows as 2.50. A
     * value such as 0.000000004 is not zero but rounds to 0 at eight places and shows as 0.00.
     */
    @Override
    public void setTotal(double value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTotalValue != null) {
                    if (value == 0) {
                        mTotalValue.setText("");
                    } else {
                        final BigDecimal iniPrice = new BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN);
                        mTotalValue.setText(priceFormat.format(iniPrice.stripTrailingZeros()));
                    }
                }
            }
        });
    }

    /**
     * Shows the button bound to onEnableMarginIsoMarketButtonClicked; hideCreateMarginAccount
     * removes it.
     */
    @Override
    public void showCreateMarginAccount() {
        if (mEnableMarginIsoMarketButton != null) {
            mEnableMarginIsoMarketButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the stop price row; showStopPrice brings it back.
     */
    @Override
    public void hideStopPrice() {
        if (mStopPriceView != null) {
            mStopPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the orders state spinner with orderTabs and embeds the orders list for the tab and
     * markets given. It returns at once when the container is unbound. Each spinner choice goes to
     * the presenter as onOrdersSubTabSelected with its position.
     */
    @Override
    public void showOrders(ArrayList<String> orderTabs, int tabSelected, String symbol, String tradingMarket, String market) {
        if (mChartOrdersRootLayoutBuy == null) {
            return;
        }
        if (mOrderStateSpinner != null) {
            ArrayAdapter<String> loPositionTypeAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_main_item_v2, orderTabs);
            loPositionTypeAdapter.setDropDownViewResource(R.layout.spinner_v2_layout);
            mOrderStateSpinner.setAdapter(loPositionTypeAdapter);
            mOrderStateSpinner.setSelection(tabSelected);
            mOrderStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.onOrdersSubTabSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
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
            // Only these three fragment types get a refresh call; any other kind in chartFragment
            // is left as it is.
            if (chartFragment instanceof OpenOrdersRDFragment) {
                ((OpenOrdersRDFragment) chartFragment).resumeOrders();
            } else if (chartFragment instanceof ClosedOrdersRDFragment) {
                ((ClosedOrdersRDFragment) chartFragment).refreshOrders();
            } else if (chartFragment instanceof MarginPositionsRDFragment) {
                ((MarginPositionsRDFragment) chartFragment).refreshPositions();
            }
        } else {
            // Picks a new fragment by tab name ignoring case; a null or unknown name creates
            // nothing, so the previous fragment and its keys stay in place.
            ViewFragment fragment = null;

            if (symbol != null) {
                if (symbol.equalsIgnoreCase("open_orders")) {
                    OpenOrdersRDFragment openOrdersRDFragment = new OpenOrdersRDFragment();
                    fragment = openOrdersRDFragment;
                    // On the compact layout the list reports its content height and the orders
                    // container is resized to match.
                    if (adjustHeights) {
                        openOrdersRDFragment.setHeightListener(new OpenOrdersRDFragment.HeightListener() {
                            @Override
                            public void onHeightChanged(int height) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOrdersContainer.getLayoutParams();
                                layoutParams.height = height;
                                mOrdersContainer.setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onItemText(int index, String value) {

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
                    fragment = new MarginPositionsRDFragment();
                }
            }
            if (fragment != null) {
                // isReduced is always true here, and isHidden passes the current hidden flag.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isHidden", hidden);
                bundle.putBoolean("isReduced", true);
                bundle.putString("tradingMarket", tradingMarket);
                bundle.putString("market", market);

                fragment.setArguments(bundle);
                // The transaction goes through the activity's fragment manager and replaces
                // whatever sits in the container. A failure is ignored and the keys below are
                // stored either way, so a repeat call with the same keys takes the refresh path
                // instead of trying the transaction again.
                try {
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.chart_orders_root_layout_buy, fragment, fragment.getClass().getName());
                    fragmentTransaction.commit();
                } catch (Exception ignored) {

                }
                chartFragment = fragment;
                chartOrdersType = symbol;
                chartTradingMarket = tradingMarket;
                chartMarket = market;
            }
        }
    }

    /**
     * Empties the coin header: both icons are cleared and hidden, the name is blanked and the
     * chart icon hidden, until setMarketLogo fills them again.
     */
    @Override
    public void clearCurrencyInfo() {
        mCurrencyIcon.setImageResource(0);
        mCurrencyIcon.setVisibility(View.GONE);
        mCurrencySettleIcon.setImageResource(0);
        mCurrencySettleIcon.setVisibility(View.GONE);
        mCurrency.setText("");
        mChartIcon.setVisibility(View.GONE);
    }

    /**
     * Writes the market field text; the watcher from setPercentPresets shows or hides the hint to
     * match.
     */
    @Override
    public void setBaseCurrency(String text) {
        if (mCoinEditText != null) {
            mCoinEditText.setText(text);
        }
    }

    /**
     * Fills the message template's single argument with USDT.
     */
    @Override
    public void showSameCurrencyError() {
        String template = hostContext.getString(R.string.show_trading_btc_on_usdt_market);
        String message = String.format(template, "USDT");
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), message, null);
    }

    /**
     * Shows the step buttons and the percentage label together; hideSeekBar hides both.
     */
    @Override
    public void showSeekBar() {
        if (mSeekBarContainer != null) {
            mSeekBarContainer.setVisibility(View.VISIBLE);
            mTotalPercentageLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the overlay view; the soft keyboard itself is closed elsewhere through
     * FormatUtils.hideKeyboard.
     */
    @Override
    public void hideKeyboard() {
        mDismissKeyboardView.setVisibility(View.GONE);
    }

    /**
     * Removes the value views and hides the row; showMainIndicatorValues calls this when no values
     * are left.
     */
    @Override
    public void clearMainIndicators() {
        if (mMainIndicatorsValuesContainer != null) {
            mMainIndicatorsValuesView.removeAllViews();
            mMainIndicatorsValuesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the volume chart. With updateIndicatorData the existing data object is refilled in
     * update mode and redrawn. Otherwise it is a full load: tracking is reset and the draw order
     * set, and a null or empty candle list clears the chart. A data object without line data marks
     * the first load, which sets the axis range and centers on the last candle.
     */
    @Override
    public void showVolumeIndicators(ArrayList<Candle> candles, ArrayList<ChartIndicatorData> subIndicators, boolean updateIndicatorData) {
        if (mSubIndicators2Chart != null) {
            if (updateIndicatorData) {
                ChartDataUtils.setIndicatorsData(hostContext, subIndicators2Data, "", subIndicators, true);
                float scaleX = mSubIndicators2Chart.getScaleX();
                float scaleY = mSubIndicators2Chart.getScaleY();

                // Zooms again only when the chart's scale differs from the stored pair, then
                // stores the new pair, so an unchanged scale causes no extra zoom.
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
                mSubIndicators2Chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER});

                if ((candles == null) || candles.isEmpty()) {
                    clearSubIndicators2Chart();
                } else {
                    boolean forceRepack = false;
                    // First load: the x axis runs from 0 to the candle count plus 7, leaving seven
                    // empty slots after the last candle, with at least 60 positions visible. For
                    // 200 candles the axis ends at 207 and the view centers on x 200.
                    if (subIndicators2Data.getLineData() == null) {
                        forceRepack = true;
                        AxisBase xAxis = mSubIndicators2Chart.getXAxis();
                        xAxis.setGranularity(1f);
                        xAxis.setAxisMinimum(0);
                        xAxis.setAxisMaximum(candles.size() + 7);

                        mSubIndicators2Chart.setVisibleXRangeMinimum(60);
                        mSubIndicators2Chart.setAutoScaleMinMaxEnabled(true);
                    }
                    ChartDataUtils.setIndicatorsData(hostContext, subIndicators2Data, "", subIndicators, false);
                    mSubIndicators2Chart.setData(subIndicators2Data);
                    if (forceRepack) {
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

    /**
     * Sets the unit shown next to the amount input.
     */
    @Override
    public void setUnitsLabel(String units) {
        if (mUnitsCurencyLabel != null) {
            mUnitsCurencyLabel.setText(units);
        }
    }

    /**
     * Shows the sub-indicator chart container; hideSubIndicatorChart removes it.
     */
    @Override
    public void showSubIndicatorChart() {
        if (mSubIndicatorsChartContainer != null) {
            mSubIndicatorsChartContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows infoText in a wrap-content popup under the order type info icon. Being focusable and
     * outside-touchable with a background drawable lets a tap outside close it.
     */
    @Override
    public void showOrderTypeInfo(String infoText) {
        final PopupWindow popup = new PopupWindow(hostContext);
        View layout = getLayoutInflater().inflate(R.layout.popup_content_rd, null);
        popup.setContentView(layout);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        TextView infoTextView = layout.findViewById(com.profittrading.forhuobi.R.id.info);
        infoTextView.setText(infoText);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(mOrderTypeInfo);
    }

    @Override
    public void showUnitsView() {
        if (mUnitsView != null) {
            mUnitsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the info text, fading it out and in over 200 ms each when animate is set; the text
     * is swapped in the end action, which checks the field again because it may be unbound by
     * then. The see-orders label fades in after a 200 ms delay so it appears with the new text,
     * and when not wanted it becomes INVISIBLE, keeping its space.
     */
    @Override
    public void showOrderMessage(String infoText, boolean animate, boolean showSeeOrdersButton) {
        if (mBuyInfoLabel != null) {
            if (animate) {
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
                        mBuyInfoSeeOrdersLabel.animate().setDuration(200).setStartDelay(200).alpha(1.0f).start();
                    }
                }
            } else {
                mBuyInfoSeeOrdersLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Layout for markets without a leverage section: the order type row gets a 37 px top margin
     * and the leverage section is removed from layout.
     */
    @Override
    public void adjustOrderTypeLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOrderTypeView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, 37, layoutParams.rightMargin, layoutParams.bottomMargin);
        mOrderTypeView.setLayoutParams(layoutParams);
        mLeverageView.setVisibility(View.GONE);
    }

    @Override
    public void loadMenuIcon(String url) {
        if (menuItem != null) {
            // The load is asynchronous, and the icon appears only once the bitmap arrives. The
            // menu item is checked again then, because it may have been cleared in the meantime.
            // The load is tied to this fragment, so it is dropped once the fragment is destroyed.
            Glide.with(this).asBitmap().load(url).apply(RequestOptions.circleCropTransform()).into(new SimpleTarget<Bitmap>() {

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

    /**
     * Hides the trigger price presets and their arrow and stops the row from being clickable;
     * showTriggerPresets undoes all three.
     */
    @Override
    public void hideTriggerPresets() {
        if (mTriggerPriceSpinner != null) {
            mTriggerPriceSpinner.setVisibility(View.GONE);
            mTriggerPriceBuyArrow.setVisibility(View.GONE);
            mTriggerPriceContainerView.setClickable(false);
        }
    }

    /**
     * Shows the keyboard dismiss overlay; hideKeyboard hides it again.
     */
    @Override
    public void showDismissKeyboardView() {
        mDismissKeyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the disable overlay; hideDisableView removes it.
     */
    @Override
    public void showDisableView() {
        if (mDisableView != null) {
            mDisableView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the order status panel down by its own height while fading it out; when the animation
     * ends the panel is hidden and the container emptied. Without a panel nothing happens.
     */
    @Override
    public void closeOrderStatus() {
        if (orderInfoView != null) {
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
    public void showTriggerPrice() {
        if (mTriggerPriceView != null) {
            mTriggerPriceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the limit price on the UI thread. Zero clears the field; anything else is rounded to
     * eight places with HALF_DOWN and printed by amountFormat, rounding down with up to eight
     * decimals, so 0.123456789 becomes 0.12345679. A formatting error leaves the field unchanged.
     */
    @Override
    public void setOrderPrice(final double priceDouble) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (priceDouble == 0.0) {
                    mPriceValue.setText("");
                } else {
                    try {
                        BigDecimal bd = new BigDecimal(priceDouble).setScale(8, RoundingMode.HALF_DOWN);
                        mPriceValue.setText(amountFormat.format(bd));
                    } catch (Exception ignored) {

                    }
                }
            }
        });
    }

    /**
     * Loads the indicator series into the main chart data with the update flag off and redraws;
     * initChartView must have created combinedData.
     */
    @Override
    public void showEmptyMainIndicators(ArrayList<ChartIndicatorData> indicators, String symbol) {
        if (mIndicatorsChart != null) {
            ChartDataUtils.setIndicatorsData(hostContext, combinedData, symbol, indicators, false);
            mIndicatorsChart.setData(combinedData);
            mIndicatorsChart.notifyDataSetChanged();
            mIndicatorsChart.invalidate();
        }
    }

    @Override
    public void showSelectMarketFirst() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.select_coin_before_error), false);
    }

    /**
     * Same formatting as setOrderPrice for the OCO stop price, with a new format built on each
     * call; the local amountFormat hides the field of the same name.
     */
    @Override
    public void setStopOcoPrice(final double stopPrice) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (stopPrice == 0.0) {
                    mStopOCOPriceValue.setText("");
                } else {
                    try {
                        BigDecimal bd = new BigDecimal(stopPrice).setScale(8, RoundingMode.HALF_DOWN);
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

    /**
     * Greys out both post-only checkboxes and their labels, disables them and makes their rows
     * unclickable; enablePostOnlyOptions restores the primary tint and the theme text color.
     */
    @Override
    public void disablePostOnlyOptions() {
        if (mAltPostOnlyValue != null) {
            mAltPostOnlyValue.setEnabled(false);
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


    /**
     * Finishes setup once the activity exists. The host must be a MainRDActivity or the cast
     * throws. FormatUtils is initialised and the three formats get their patterns before the
     * presenter is created and started, so values pushed during start already use these patterns.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (MainRDActivity) getActivity();

        FormatUtils.init(activity.getBaseContext());

        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00#######");

        amountFormat.setRoundingMode(RoundingMode.DOWN);
        amountFormat.applyPattern("0.########");

        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        decimalFormat.applyPattern("0.0000");

        presenter = new OrderFormPresenter(this, hostContext, activity, BuyRDFragment.this);
        presenter.start();

        hidden = false;

        // Line breaks in the alternate option labels become spaces, so each of these labels reads
        // as one line.
        mAltPostOnlyLabel.setText(mAltPostOnlyLabel.getText().toString().replace("\n", " "));
        mAltReduceOnlyLabel.setText(mAltReduceOnlyLabel.getText().toString().replace("\n", " "));
        mAltHiddenLabel.setText(mAltHiddenLabel.getText().toString().replace("\n", " "));
        mAltCloseOnTriggerLabel.setText(mAltCloseOnTriggerLabel.getText().toString().replace("\n", " "));
        mAltBestBidOfferLabel.setText(mAltBestBidOfferLabel.getText().toString().replace("\n", " "));
    }

    /**
     * Asks the volume chart container to bring its whole rectangle on screen, which lets the
     * enclosing scroll view scroll to it; the scroll view check only guards against an unbound
     * view.
     */
    @Override
    public void scrollToSubIndicators() {
        if (mMainSrollView != null) {
            Rect rect = new Rect(0, 0, mSubIndicators2ChartContainer.getWidth(), mSubIndicators2ChartContainer.getHeight());
            mSubIndicators2ChartContainer.requestRectangleOnScreen(rect, false);
        }
    }

    @Override
    public void hideSubIndicatorChart() {
        if (mSubIndicatorsChartContainer != null)
            mSubIndicatorsChartContainer.setVisibility(View.GONE);
    }

    /**
     * Updates the sub-indicator chart from candles. For futures the data is refilled in place and
     * redrawn. Otherwise it is a full load like showVolumeIndicators, except that the first load
     * is detected by the chart having no bar data and the old values are cleared before refilling.
     */
    @Override
    public void showVolume(final ArrayList<Candle> candles, final boolean isFutures) {
        if (mSubIndicatorsChart != null) {
            if (isFutures) {
                // This path updates subIndicatorsData in place and attaches it to the chart; it
                // never checks candles for null or empty.
                ChartDataUtils.setSubIndicatorsData(hostContext, subIndicatorsData, candles, true);
                mSubIndicatorsChart.setData(subIndicatorsData);

                float scaleX= mSubIndicatorsChart.getScaleX(), scaleY=mSubIndicatorsChart.getScaleY();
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
                if (candles == null || candles.isEmpty()) {
                    clearSubIndicatorsChart();
                }
                else {
                    boolean updateDataIndex;
                    if (mSubIndicatorsChart.getBarData() == null) {
                        updateDataIndex = true;
                    }
                    else {
                        updateDataIndex = false;
                    }

                    // first load: configure the x axis range
                    if (updateDataIndex) {
                        // For 120 candles the axis ends at 127, at least 60 positions stay
                        // visible, and the view then centers on x 120.
                        AxisBase xAxis = mSubIndicatorsChart.getXAxis();
                        xAxis.setGranularity(1f);
                        xAxis.setAxisMinimum(0);
                        xAxis.setAxisMaximum(candles.size() + 7);

                        mSubIndicatorsChart.setVisibleXRangeMinimum(60);
                        mSubIndicatorsChart.setAutoScaleMinMaxEnabled(true);
                    }
                    // Clearing first keeps values from a previous load out of the reused data
                    // object.
                    subIndicatorsData.clearValues();

                    ChartDataUtils.setSubIndicatorsData(hostContext, subIndicatorsData, candles, false);

                    mSubIndicatorsChart.setData(subIndicatorsData);
                    if (updateDataIndex) {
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

    /**
     * Configures the depth chart. Touch and highlight-on-drag stay on, but drag, scaling, pinch
     * and double-tap zoom are off. A 50 px bottom offset leaves room for the x labels, the left
     * axis starts at zero and shortens large values with LargeValueFormatter, and the right axis
     * is disabled. The selection listener is attached with empty bodies.
     */
    @Override
    public void initOrdersView() {
        if (mOrderBookChart != null) {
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

            mOrderBookChart.setDragEnabled(false);
            mOrderBookChart.setScaleEnabled(false);

            mOrderBookChart.setPinchZoom(false);

            mOrderBookChart.setDoubleTapToZoomEnabled(false);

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
            leftAxis.setValueFormatter(new LargeValueFormatter());

            leftAxis.setAxisMinimum(0f);
            mOrderBookChart.getAxisRight().setEnabled(false);
        }
    }

    /**
     * Shows the bid price and its fiat value. The label is compared with the formatted text first,
     * so an unchanged price is neither rewritten nor animated. With updateView the label fades out
     * over 150 ms, takes the new text in the end action and fades back in; the end action checks
     * the field again because it may be unbound by then. A null or empty fiat value clears the
     * fiat label.
     */
    @Override
    public void showBidPrice(final double lastTradePrice, final int min_tick_size, boolean updateView, String currency) {
        final String bidText = FormatUtils.formatPrice(lastTradePrice, min_tick_size);
        if (mBidValue != null && !mBidValue.getText().toString().equalsIgnoreCase(bidText)) {
            if (updateView) {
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
                mBidFiatValue.setText("");
            }
        }
    }

    @Override
    public void showMarketNotAvailable() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.coin_not_exist_error), false);
    }

    /**
     * The coin loading spinner is hidden here and shown by showMarketLoading.
     */
    @Override
    public void hideLoading() {
        if (mProgressLoadCoin != null) {
            mProgressLoadCoin.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMarketLoading() {
        if (mProgressLoadCoin != null) {
            mProgressLoadCoin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the open trades adapter on the first call and wires the list with a vertical
     * fixed-size layout; later calls only pass the new trades, stop orders, market and digit
     * counts to the adapter. The list is wired only on that first call.
     */
    @Override
    public void showOpenTrades(ArrayList<CandleData2> trades, ArrayList<CandleData2> mStopOrdersData, String market, String baseCurrency, int mPriceSignificantDigits, int mQtySignificantDigits) {
        if (chartFormatter == null) {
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
    public void hideTrailingPercent() {
        if (mTrailingStopOffsetView != null) {
            mTrailingStopOffsetView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the trailing offset price: 0.000123456789 is rounded to 0.00012346 at eight places
     * with HALF_DOWN and printed as 0.00012346 with up to eight decimals. Errors leave the field
     * as it was.
     */
    @Override
    public void setTrailingOffsetPrice(double distance) {
        try {
            BigDecimal amountDecimal = new BigDecimal (distance).setScale(8, RoundingMode.HALF_DOWN);

            DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
            format.setRoundingMode(RoundingMode.DOWN);

            format.applyPattern("0.########");

            String formatedString = format.format(amountDecimal);

            mTrailingOffsetPriceValue.setText(formatedString);
        }
        catch (Exception ignored) {

        }
    }

    /**
     * Shows the spot balance in parentheses, with the fiat text right after the number and no
     * space. Zero together with a null fiat hides the label. Two decimals are used for the two
     * symbols in the check, two to six otherwise, always rounding down after an eight-place
     * HALF_DOWN rounding. Example: 1234.5678 with $ shows (1234.56$).
     */
    @Override
    public void showSpotBalance(double currentBalance, String fiat) {
        try {
            if (currentBalance == 0 && fiat == null) {
                mCurrentMarketBalance.setVisibility(View.GONE);
            }
            else {
                BigDecimal decimal = new BigDecimal(currentBalance).setScale(8, RoundingMode.HALF_DOWN);

                DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                format.setRoundingMode(RoundingMode.DOWN);

                if (fiat != null && (fiat.equalsIgnoreCase("₮")||fiat.equalsIgnoreCase("$"))) {
                    format.applyPattern("0.00");
                }
                else {
                    format.applyPattern("0.00####");
                }

                String formatedString = format.format(decimal);
                mCurrentMarketBalance.setText("(" + formatedString + fiat +")");
                mCurrentMarketBalance.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ignored) {

        }
    }

    /**
     * The market selection prompt and the normal market header replace each other;
     * hideMarketSearch does the reverse.
     */
    @Override
    public void showEmptyMarket() {
        if (mNormalMarketView != null) {
            mSelectMarketView.setVisibility(View.VISIBLE);
            mNormalMarketView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideMarketSearch() {
        if (mNormalMarketView != null) {
            mSelectMarketView.setVisibility(View.GONE);
            mNormalMarketView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the alternate options panel; setAdvancedOptionsVisible can show it again.
     */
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
    public void hideMarginTypeDialog() {
        if (mUpdateMarginTypeView != null)
            mUpdateMarginTypeView.setVisibility(View.GONE);
    }

    /**
     * Puts the same currency label on the limit, trigger, stop and OCO stop price fields.
     */
    @Override
    public void setFiatCurrency(String currency) {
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

    /**
     * Preselects the stored margin type ignoring case, leaving the previous selection for any
     * other value, then shows the dialog. The type buttons only move the selection; the save
     * handler reads it.
     */
    @Override
    public void showMarginTypeDialog(String marginType) {
        if (mUpdateMarginTypeView != null) {
            if (marginType != null) {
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
    public void setLeverageLabel(String leverage) {
        if (mLeverageValue != null)
            mLeverageValue.setText(leverage);
    }

    /**
     * Beyond the percent presets, this sets up the whole input side of the form: the market field,
     * every price, amount and total field with its editor, focus and quick adjust listeners,
     * placeholder values, the total presets, the percent step buttons, the seek bar and the info
     * panel swipe.
     */
    @Override
    public void setPercentPresets(ArrayList<String> spinnerItemList){

        // Done on the market keyboard changes the market to the typed text, tells the presenter
        // the picker closed and clears focus before closeMarketPicker, which then closes the
        // keyboard for any other focused field.
        mCoinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.changeMarket(v.getText().toString());
                    presenter.onMarketPickerClosed();
                    mCoinEditText.clearFocus();
                    closeMarketPicker();
                    return true;
                }
                return false;
            }
        });

        mCoinEditText.getBackground().clearColorFilter();

        // addTextChangedListener adds rather than replaces, so each call of this method attaches
        // one more watcher; the hint shows only while the market field is empty.
        mCoinEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(mCoinEditText.getText().toString().isEmpty()){
                    mWriteHintLabel.setVisibility(View.VISIBLE);
                }else{
                    mWriteHintLabel.setVisibility(View.GONE);
                }
            }
        });

        // Reports the touch and returns false, so the field still takes focus and places the
        // cursor.
        mCoinEditText.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                presenter.onCoinFieldTouched();
                return false;
            }
        });

        mFeeLabel.setVisibility(View.GONE);

        // Done clears focus first, and clearFocus runs the focus listener below right away: the
        // presenter gets onAmountChanged with the text and onInputFocusChanged(false), and this
        // handler then sends onInputFocusChanged(false) a second time.
        mUnitsValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mUnitsValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mUnitsValue);
                    if(presenter != null)
                        presenter.onInputFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mUnitsValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mUnitsValue.getText().toString();
                    presenter.onAmountChanged(price);
                }
                if(presenter != null)
                    presenter.onInputFocusChanged(hasFocus);
            }
        });

        // A long press starts a quick adjust with true; the touch listener below sends false when
        // the finger lifts. Returning false leaves the long press unconsumed, so the bound click
        // handler can still run on release.
        mAddUnitsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.ADD_UNITS);
                return false;
            }
        });

        // The event goes to the view's own onTouchEvent and false is returned; every ACTION_UP
        // sends false, even after a plain tap with no long press.
        mAddUnitsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.ADD_UNITS);
                }
                return false;
            }
        });

        mRemoveUnitsButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.REMOVE_UNITS);
                return false;
            }
        });

        mRemoveUnitsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.REMOVE_UNITS);
                }
                return false;
            }
        });

        // The trigger, stop, OCO stop, limit price and total fields follow the amount field's
        // pattern: Done clears focus, the focus listener sends the text to that field's presenter
        // callback when focus is lost, and both report the focus state.
        mTriggerPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTriggerPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mTriggerPriceValue);
                    if(presenter != null)
                        presenter.onInputFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mTriggerPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mTriggerPriceValue.getText().toString();
                    presenter.onTriggerPriceChanged(price);
                }
                if(presenter != null)
                    presenter.onInputFocusChanged(hasFocus);
            }
        });

        mAddTriggerPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.ADD_TRIGGER_PRICE);
                return false;
            }
        });

        mAddTriggerPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.ADD_TRIGGER_PRICE);
                }
                return false;
            }
        });

        mRemoveTriggerPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.REMOVE_TRIGGER_PRICE);
                return false;
            }
        });

        mRemoveTriggerPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.REMOVE_TRIGGER_PRICE);
                }
                return false;
            }
        });

        // The two trailing fields send their value on focus loss but never report the focus state
        // to the presenter.
        mTrailingStopOffsetValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTrailingStopOffsetValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mTrailingStopOffsetValue);
                    return true;
                }
                return false;
            }
        });

        mTrailingStopOffsetValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String rate = mTrailingStopOffsetValue.getText().toString();
                    presenter.onTrailingOffsetPercentChanged(rate);
                }
            }
        });

        // The trailing percentage field shows a percent sign as its unit.
        mTrailingOffsetSymbol.setVisibility(View.VISIBLE);
        mTrailingOffsetSymbol.setText("%");

        mStopPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mStopPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mStopPriceValue);
                    if(presenter != null)
                        presenter.onInputFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mStopPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mStopPriceValue.getText().toString();
                    presenter.onStopPriceChanged(price);
                }
                if(presenter != null)
                    presenter.onInputFocusChanged(hasFocus);
            }
        });

        mAddStopPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.ADD_STOP_PRICE);
                return false;
            }
        });

        mAddStopPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.ADD_STOP_PRICE);
                }
                return false;
            }
        });

        mRemoveStopPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.REMOVE_STOP_PRICE);
                return false;
            }
        });

        mRemoveStopPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.REMOVE_STOP_PRICE);
                }
                return false;
            }
        });

        mStopOCOPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mStopOCOPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mStopOCOPriceValue);
                    if(presenter != null)
                        presenter.onInputFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mStopOCOPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mStopOCOPriceValue.getText().toString();
                    presenter.onStopOcoPriceChanged(price);
                }
                if(presenter != null)
                    presenter.onInputFocusChanged(hasFocus);
            }
        });

        mAddStopOCOPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.ADD_STOP_OCO_PRICE);
                return false;
            }
        });

        mAddStopOCOPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.ADD_STOP_OCO_PRICE);
                }
                return false;
            }
        });

        mRemoveStopOCOPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.REMOVE_STOP_OCO_PRICE);
                return false;
            }
        });

        mRemoveStopOCOPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.REMOVE_STOP_OCO_PRICE);
                }
                return false;
            }
        });

        mTrailingOffsetPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTrailingOffsetPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mTrailingOffsetPriceValue);
                    return true;
                }
                return false;
            }
        });

        mTrailingOffsetPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String rate = mTrailingOffsetPriceValue.getText().toString();
                    presenter.onTrailingOffsetPriceChanged(rate);
                }
            }
        });

        mPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mPriceValue);
                    if(presenter != null)
                        presenter.onInputFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mPriceValue.getText().toString();
                    presenter.onPriceChanged(price);
                }
                if(presenter != null)
                    presenter.onInputFocusChanged(hasFocus);
            }
        });

        mAddPriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.ADD_PRICE);
                return false;
            }
        });

        mAddPriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.ADD_PRICE);
                }
                return false;
            }
        });

        mRemovePriceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                presenter.onQuickAdjustPressed(true, QuickAdjustType.REMOVE_PRICE);
                return false;
            }
        });

        mRemovePriceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if(presenter != null)
                        presenter.onQuickAdjustPressed(false, QuickAdjustType.REMOVE_PRICE);
                }
                return false;
            }
        });

        mTotalValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTotalValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mTotalValue);
                    if(presenter != null)
                        presenter.onInputFocusChanged(false);
                    return true;
                }
                return false;
            }
        });

        mTotalValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    final String price = mTotalValue.getText().toString();
                    presenter.onTotalChanged(price);
                }
                if(presenter != null)
                    presenter.onInputFocusChanged(hasFocus);
            }
        });

        // Clears every input and seeds the market data labels with zero placeholders until the
        // first prices arrive.
        mUnitsValue.setText("");
        mTriggerPriceValue.setText("");

        mStopPriceValue.setText("");
        mStopOCOPriceValue.setText("");

        mPriceValue.setText("");
        mTotalValue.setText("");

        mLastValue.setText("0.00000000");
        mLastFiatValue.setText("");
        mBidValue.setText("0.00000000");
        mBidFiatValue.setText("");
        mAskValue.setText("0.00000000");
        mAskFiatValue.setText("");

        mMarkPriceValue.setText("0.00000000");
        mIndexPriceValue.setText("0.00000000");
        mFundingRateValue.setText("-");
        mFundingDate.setText("");
        mAmountValue.setText("(0.00)");

        // Total presets use the spinner's even-if-unchanged listener, so picking the current
        // preset again still reaches the presenter. The spinner is then hidden by hideTotalSpinner
        // until showTotalSpinner.
        if(spinnerItemList != null){

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_buy_total_main_item, spinnerItemList);
            adapter.setDropDownViewResource(R.layout.spinner_buy_total_rd_layout);

            mTotalSpinner.setAdapter(adapter);

            mTotalSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    presenter.onPercentPresetSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

            try {
                Drawable popupDrawable = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(
                        popupDrawable,
                        FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor)
                );

                mTotalSpinner.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception ignored) {}
        }

        hideTotalSpinner();

        mSeekBarContainer.setVisibility(View.VISIBLE);

        mTotalPercentageLabel.setVisibility(View.VISIBLE);

        // Step buttons carry their percentage as a Float tag. On ACTION_DOWN the tag moves the
        // seek bar at once, is stored in pendingProgress and seekState becomes -3, so
        // onStopTrackingTouch can restore the step if the bar's own drag handling moved it. Other
        // actions only log, and false is returned so the button still handles the event.
        View.OnTouchListener stepOnTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = MotionEventCompat.getActionMasked(event);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:{
                        Log.d("TOUCH","Action was DOWN");
                        float currentValue = (float) v.getTag();
                        pendingProgress = currentValue;
                        seekState = -3;
                        mSeekBar.setProgress(currentValue);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        Log.d("TOUCH","Action was MOVE");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("TOUCH","Action was CANCEL");
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        Log.d("TOUCH","Movement occurred outside bounds " +
                                "of current screen element");
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("TOUCH","Action was UP");
                        break;
                }

                return false;
            }
        };

        // The tags must be Float values, because the touch listener unboxes them with a float
        // cast.
        mSeekBarStep1Button.setTag(0f);
        mSeekBarStep1Button.setOnTouchListener(stepOnTouchListener);

        mSeekBarStep2Button.setTag(25f);
        mSeekBarStep2Button.setOnTouchListener(stepOnTouchListener);

        mSeekBarStep3Button.setTag(50f);
        mSeekBarStep3Button.setOnTouchListener(stepOnTouchListener);

        mSeekBarStep4Button.setTag(75f);
        mSeekBarStep4Button.setOnTouchListener(stepOnTouchListener);

        mSeekBarStep5Button.setTag(100f);
        mSeekBarStep5Button.setOnTouchListener(stepOnTouchListener);

        // The seek bar bubble shows its progress followed by a percent sign.
        mSeekBar.setIndicatorTextFormat("${PROGRESS}%");

        mSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Re-apply the progress chosen with a step button if the drag overrode it
                if(seekState < 0 && pendingProgress >= 0){
                    float currentValue = pendingProgress;
                    mSeekBar.setProgress(currentValue);
                }

                seekState = 0;
                pendingProgress = -1.0f;
            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Every seeking event, from the user or from code, bumps seekState, copies the
                // progress to the first auxiliary bar, updates the label and reports the
                // percentage to the presenter.
                boolean fromUserTouch = seekParams.fromUser;
                seekState++;

                mSeekBarAux.setProgress(mSeekBar.getProgress());

                // Snap the auxiliary bar to the nearest lower 25% step
                float newProgress = mSeekBar.getProgress() / 25 * 25;
                // Progress 63 gives 63 / 25 = 2 in integer division, so the second auxiliary bar
                // shows 50.
                mSeekBarAux2.setProgress(newProgress);

                final String displayProgress = mSeekBar.getProgress() + "%";
                mTotalPercentageLabel.setText(displayProgress);
                if(presenter != null){
                    presenter.onPercentSliderChanged(mSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {}
        });

        // Shifts the bubble's content with a negative bottom padding and bottom edge; both values
        // are raw pixels.
        if(mSeekBar.getIndicator() != null){
            View v2 = mSeekBar.getIndicator().getContentView();
            if(v2 != null) {
                v2.setPadding(0, 0, 0, -30);
                v2.setBottom(-120);
            }
        }

        // A right swipe on the info panel hides it; the other directions do nothing.
        mBuyInfoView.setOnTouchListener(new SwipeGestureListener(hostContext) {

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwipeDown() {

            }

            @Override
            public void onSwipeRight() {
                hideOrderStatus();
            }
        });

        // Compact layout only: smaller text sizes are applied once every field has been set up.
        if(adjustHeights){
            applyTextSizes();
        }
    }


    /**
     * Text with a line break gets two lines at 12 sp and auto-size from 12 to 17; single-line text
     * gets one line at 22 sp and auto-size from 12 to 22. Auto-size on a Button needs API 26, so
     * older devices keep the fixed size. The fixed size is in sp while the auto-size range is in
     * dp.
     */
    @Override
    public void setBuyButtonText(String text, String subtext) {
        if (mBuyButton != null) {
            mBuyButton.setText(text);
        }
        if (text.contains("\n")) {
            mBuyButton.setLines(2);
            mBuyButton.setTextSize(12);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuyButton.setAutoSizeTextTypeUniformWithConfiguration(12,
                        17, 1, TypedValue.COMPLEX_UNIT_DIP);
            }
        } else {
            mBuyButton.setLines(1);
            mBuyButton.setTextSize(22);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuyButton.setAutoSizeTextTypeUniformWithConfiguration(12,
                        22, 1, TypedValue.COMPLEX_UNIT_DIP);
            }

        }
    }

    /**
     * Shows the order type row and its spinner together.
     */
    @Override
    public void showOrderType() {
        if (mOrderTypeView != null) {
            mOrderTypeView.setVisibility(View.VISIBLE);
            mOrderTypeSpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTrailingOffset() {
        if (mTrailingOffsetPriceView != null) {
            mTrailingOffsetPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the position mode loading overlay and starts the loading GIF through Glide.
     */
    @Override
    public void showPositionModeUpdating() {
        if (mUpdatePositionModeLoadingView != null) {
            mUpdatePositionModeLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mUpdatePositionModeLoadingImage);
        }
    }

    @Override
    public void showStopPrice() {
        if (mStopPriceView != null) {
            mStopPriceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the info panel down by its height while fading it, then hides it when the animation
     * ends.
     */
    @Override
    public void hideOrderStatus() {
        if (mBuyInfoView != null) {
            mBuyInfoView.animate().translationY(mBuyInfoView.getHeight()).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (mBuyInfoView != null) {
                        mBuyInfoView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void setMarkets(ArrayList<String> items, int selectedPosition) {
        if (mMarketSpinner != null) {
            // Fill up the market spinner with the given items.
            ArrayAdapter adapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_fiat_main_item, items);
            adapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
            mMarketSpinner.setAdapter(adapter);
            // The listener is attached before the initial selection, so each choice, possibly the
            // starting one too, reaches the presenter as onMarketSelected.
            mMarketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.onMarketSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            mMarketSpinner.setSelection(selectedPosition);
        }
    }

    @Override
    public void hideStopOcoPrice() {
        if (mStopOCOPriceView != null) {
            mStopOCOPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Same scheme as showBidPrice for the ask price, formatted by FormatUtils.formatValue with the
     * rounded digit count.
     */
    @Override
    public void showAskPrice(double ask, int roundedValue, boolean animate, String askFiatValue) {
        String askCurrencyBalance_finished = FormatUtils.formatValue(ask, roundedValue);
        if (mAskValue != null && !(mAskValue.getText().toString().equalsIgnoreCase(askCurrencyBalance_finished))) {
            if (animate) {
                mAskValue.animate().alpha(0.0f).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mAskValue != null) {
                            mAskValue.setText(askCurrencyBalance_finished);
                            mAskValue.animate().setDuration(150).alpha(1.0f).start();
                        }
                    }
                }).start();
            } else {
                mAskValue.setText(askCurrencyBalance_finished);
            }
        }

        if (mAskFiatValue != null) {
            if (askFiatValue != null && !askFiatValue.isEmpty()) {
                if (!mAskFiatValue.getText().toString().equalsIgnoreCase(askFiatValue)) {
                    if (animate) {
                        mAskFiatValue.animate().alpha(0.0f).setDuration(150).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (mAskFiatValue != null) {
                                    mAskFiatValue.setText(askFiatValue);
                                    mAskFiatValue.animate().setDuration(150).alpha(1.0f).start();
                                }
                            }
                        }).start();
                    } else {
                        mAskFiatValue.setText(askFiatValue);
                    }
                }
            } else {
                mAskFiatValue.setText("");
            }
        }
    }

    @Override
    public void scrollToIndicators() {
        if (mMainSrollView != null) {
            Rect bounds = new Rect(0, 0, mSubIndicatorsChartContainer.getWidth(), mSubIndicatorsChartContainer.getHeight());
            mSubIndicatorsChartContainer.requestRectangleOnScreen(bounds, false);
        }
    }

    /**
     * Fills the positions state spinner, shown only with two or more states, and embeds the
     * positions list. The list is rebuilt when none is embedded yet or when type, interval or
     * market differ ignoring case; otherwise the embedded fragment is asked to refresh.
     */
    @Override
    public void showPositions(ArrayList<String> states, int selectedWalletPosition, String type, String investmentInterval, String currencyMarket) {
        if (mChartPositionsRootLayoutBuy != null) {
            if (mPositionStateSpinner != null) {
                ArrayAdapter adapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_main_item_v2, states);
                adapter.setDropDownViewResource(R.layout.spinner_v2_layout);
                mPositionStateSpinner.setAdapter(adapter);
                mPositionStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        presenter.onPositionsSubTabSelected(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                mPositionStateSpinner.setSelection(selectedWalletPosition);
                try {
                    // Tint the popup background with the theme's primary background color
                    Drawable drawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                    DrawableCompat.setTint(drawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                    mPositionStateSpinner.setPopupBackgroundDrawable(drawable);
                } catch (Exception e) {
                    // Supress and go.
                }
                if (states != null && states.size() > 1) {
                    mPositionStateSpinner.setVisibility(View.VISIBLE);
                } else {
                    mPositionStateSpinner.setVisibility(View.GONE);
                }

            }

            if (positionsFragment == null
                    || !type.equalsIgnoreCase(pendingFragmentType)
                    || !positionsInterval.equalsIgnoreCase(investmentInterval)
                    || !market.equalsIgnoreCase(currencyMarket)) {
                Fragment fragment = null;
                if (type != null) {
                    if (type.equalsIgnoreCase("open_positions")) {
                        fragment = new OpenPositionsRDFragment();
                    } else if (type.equalsIgnoreCase("closed_positions")) {
                        fragment = new ClosedPositionsRDFragment();
                    }
                }
                // Only open_positions and closed_positions create a fragment; any other type keeps
                // the current fragment and keys. The interval goes in as the tradingMarket
                // argument, and showCloseOptions is always true here.
                if (fragment != null) {
                    Bundle myBundle = new Bundle();
                    myBundle.putBoolean("isHidden", hidden);
                    myBundle.putBoolean("isReduced", true);
                    myBundle.putBoolean("showCloseOptions", true);
                    myBundle.putString("tradingMarket", investmentInterval);
                    myBundle.putString("market", currencyMarket);
                    fragment.setArguments(myBundle);
                    try {
                        // As in showOrders, a failed transaction is ignored and the keys are
                        // stored anyway.
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.chart_positions_root_layout_buy, fragment, fragment.getClass().getName());
                        transaction.commit();
                    } catch (Exception e) {
                        // Supress.
                    }
                    positionsFragment = fragment;
                    pendingFragmentType = type;
                    positionsInterval = investmentInterval;
                    market = currencyMarket;
                }
            } else {
                if (positionsFragment instanceof OpenPositionsRDFragment) {
                    ((OpenPositionsRDFragment) positionsFragment).refreshPositions();
                } else if (positionsFragment instanceof OpenPositionsRDV2Fragment) {
                    ((OpenPositionsRDV2Fragment) positionsFragment).refreshPositions();
                } else if (positionsFragment instanceof OpenPositionsRDV5Fragment) {
                    ((OpenPositionsRDV5Fragment) positionsFragment).refreshPositions();
                } else if (positionsFragment instanceof OpenPositionsRDV6Fragment) {
                    ((OpenPositionsRDV6Fragment) positionsFragment).refreshPositions();
                } else if (positionsFragment instanceof OpenPositionsRDV7Fragment) {
                    ((OpenPositionsRDV7Fragment) positionsFragment).refreshPositions();
                } else if (positionsFragment instanceof ClosedPositionsRDFragment) {
                    ((ClosedPositionsRDFragment) positionsFragment).refreshPositions();
                } else if (positionsFragment instanceof ClosedPositionsRDV5Fragment) {
                    ((ClosedPositionsRDV5Fragment) positionsFragment).refreshPositions();
                }
            }
        }

    }

    @Override
    public void showStopPriceAdder() {
        if (mStopPriceAdderView != null) {
            mStopPriceAdderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void disableOrderBookClicks() {
        mLastView.setClickable(false);
        mBidView.setClickable(false);
        mAskView.setClickable(false);
    }


    /**
     * Opens the indicator parameter panel. ChartDataUtils builds the inputs for layoutType into
     * the container and returns them, and save hands that list to the presenter. Each call
     * replaces the save listener, so save always uses the latest inputs; a null layoutType shows
     * the panel without new inputs.
     */
    @Override
    public void showIndicatorParams(String layoutType, ArrayList<ChartIndicatorData> myData) {
        if (mCreateIndicatorView != null) {
            mCreateIndicatorView.setVisibility(View.VISIBLE);
            if (layoutType != null) {
                mCreateIndicatorTitle.setText(layoutType);

                final ArrayList indicators = ChartDataUtils.createIndicatorParamsViews(activity, layoutType, myData, mCreateIndicatorContainer, activity);
                mSaveCreateIndicatorViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter != null) {
                            presenter.saveIndicators(indicators);
                        }
                    }
                });
            }
        }
    }

    /**
     * Draws the depth chart. Bids and asks become entries with price as x and amount as y,
     * converted to float. If the chart already has data, sets 0 and 1 are taken as bids and asks
     * and updated in place; otherwise both sets are styled, filled and attached. maxYBids is 110
     * percent of the first bid's amount and maxYAsks of the last ask's, so a first bid of 50 gives
     * 55.
     */
    @Override
    public void showOrderBook(OrderBookData orderBookData) {

        if (mOrderBookChart == null) {
            initOrdersView();
        }

        if (mOrderBookChart != null) {

            ArrayList<Entry> orderBookBids = new ArrayList<Entry>();
            ArrayList<Entry> orderBOokkAsks = new ArrayList<Entry>();

            double maxYBids = 0, maxYAsks = 0;

            if (orderBookData != null) {
                if (orderBookData.getBids() != null && !orderBookData.getBids().isEmpty()) {
                    // BIDS
                    maxYBids = (orderBookData.getBids().get(0).getAmount() * 1.1);
                    for (CandleData2 candle : orderBookData.getBids()) {
                        orderBookBids.add(new Entry((float) candle.getPrice(), (float) candle.getAmount()));
                    }
                }

                if (orderBookData.getAsks() != null && !orderBookData.getAsks().isEmpty()) {
                    // ASKS
                    maxYAsks = (orderBookData.getAsks().get(orderBookData.getAsks().size() - 1).getAmount() * 1.1);
                    for (CandleData2 candle : orderBookData.getAsks()) {
                        orderBOokkAsks.add(new Entry((float) candle.getPrice(), (float) candle.getAmount()));
                    }

                }
            }

            double finalHighPriceBook = Math.max(maxYBids, maxYAsks);


            // Updating in place keeps the chart's settings; the casts assume the sets are the
            // LineDataSets built in the branch below.
            if (mOrderBookChart.getData() != null && mOrderBookChart.getData().getDataSetCount() > 0) {

                // Update the existing data sets.
                LineDataSet setBids = (LineDataSet) mOrderBookChart.getData().getDataSetByIndex(0);
                setBids.setValues(orderBookBids);
                LineDataSet setAsks = (LineDataSet) mOrderBookChart.getData().getDataSetByIndex(1);
                setAsks.setValues(orderBOokkAsks);
                mOrderBookChart.getData().notifyDataChanged();
                mOrderBookChart.notifyDataSetChanged();
                mOrderBookChart.invalidate();
            } else {

                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                LineDataSet set1;

                // create a dataset and give it a type
                set1 = new LineDataSet(orderBookBids, hostContext.getString(R.string.bids).toUpperCase());

                set1.setDrawIcons(false);
                set1.setColor(Color.BLACK);
                set1.setLineWidth(1f);
                set1.setDrawCircles(false);
                set1.setDrawCircleHole(false);
                set1.setValueTextSize(9f);
                set1.setDrawFilled(true);
                set1.setFormLineWidth(1f);
                set1.setFormSize(15.f);
                set1.setDrawValues(false);

                set1.setColor(ContextCompat.getColor(hostContext, R.color.orderbook_bid_line));
                if (Utils.getSDKInt() >= 18) {
                    // fill drawable only supported on api level 18 and above
                    Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.fade_orderbook_bids);
                    set1.setFillDrawable(drawable);
                } else {
                    set1.setFillColor(ContextCompat.getColor(hostContext, R.color.orderbook_bid_line));
                }
                dataSets.add(set1);


                // create a dataset and give it a type
                LineDataSet set2 = new LineDataSet(orderBOokkAsks, hostContext.getString(R.string.asks).toUpperCase());
                set2.setDrawIcons(false);
                set2.setColor(Color.BLACK);
                set2.setLineWidth(1f);
                set2.setDrawCircles(false);
                set2.setDrawCircleHole(false);
                set2.setValueTextSize(9f);
                set2.setDrawFilled(true);
                set2.setFormLineWidth(1f);
                set2.setFormSize(15.f);
                set2.setDrawValues(false);

                set2.setColor(ContextCompat.getColor(hostContext, R.color.orderbook_ask_line));
                if (Utils.getSDKInt() >= 18) {
                    // fill drawable only supported on api level 18 and above
                    Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.fade_orderbook_asks);
                    set2.setFillDrawable(drawable);
                } else {
                    set2.setFillColor(ContextCompat.getColor(hostContext, R.color.orderbook_ask_line));
                }

                dataSets.add(set2);

                // create a data object with the data sets
                LineData data = new LineData(dataSets);

                // set data
                mOrderBookChart.setData(data);
                mOrderBookChart.invalidate();


            }
            // The legend is styled and then disabled, so it is not drawn.
            Legend l = mOrderBookChart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            l.setTextSize(11f);
            l.setTextColor(Color.BLACK);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setEnabled(false);


        }
    }

    /**
     * Asks the presenter to load the markets again; before onActivityCreated it does nothing.
     */
    public void refreshPresenter() {
        if (presenter != null) {
            presenter.loadMarkets();
        }
    }


    /**
     * Reads smallDevice before onCreateView runs, so the layout choice and adjustHeights are known
     * when the view is built; a missing argument reads as false. setHasOptionsMenu makes the host
     * call onCreateOptionsMenu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            adjustHeights = args.getBoolean("smallDevice");
        }

        PerfLogger.log("PERFORM-TIME", "MainActivity onCreate");

        setHasOptionsMenu(true);
    }


    /**
     * Hides the total presets and arrow and makes the total row unclickable, so
     * onTotalContainerViewClicked cannot open them.
     */
    public void hideTotalSpinner() {
        if (mTotalSpinner != null) {
            mTotalSpinner.setVisibility(View.GONE);
            mTotalBuyArrow.setVisibility(View.GONE);
            mTotalContainerView.setClickable(false);
        }
    }


    /**
     * Writes the value label of the sub-indicator chart, which clearSubIndicatorsChart blanks.
     */
    @Override
    public void setVolumeLabel(String value) {
        if (mSubIndicatorValue != null) mSubIndicatorValue.setText(value);
    }


    @Override
    public void showVolumeIndicatorChart() {
        if (mSubIndicators2ChartContainer != null) mSubIndicators2ChartContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePriceField() {
        if (mPriceView != null) mPriceView.setVisibility(View.GONE);
    }

    @Override
    public void hideTriggerPrice() {
        if (mTriggerPriceView != null) mTriggerPriceView.setVisibility(View.GONE);
    }

    /**
     * Only the positive button places the order, through presenter.createOrder.
     */
    @Override
    public void showOrderConfirmation(String message) {
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), message, new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {


            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                presenter.createOrder();
            }
        });
    }


    /**
     * Removes the value views before hiding the row, so a later show starts empty.
     */
    public void hideSubIndicators2Values() {
        if (mSubIndicators2ValuesContainer != null) {
            mSubIndicators2ValuesView.removeAllViews();
            mSubIndicators2ValuesContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void showMarginError(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void hideEnhancedChartDetailInfo() {
        if (mEnhancedChartDetailInfoContainer != null) mEnhancedChartDetailInfoContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay and its progress bar together; hideMarginAccountLoading hides both.
     */
    @Override
    public void showMarginAccountLoading() {
        if (mEnableMarginIsoLoadingView != null) {
            mEnableMarginIsoLoadingView.setVisibility(View.VISIBLE);
            mEnableMarginIsoLoadingImage.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showTotalView() {
        if (mTotalView != null) mTotalView.setVisibility(View.VISIBLE);
    }


    /**
     * Selects coin and market through the presenter when it exists, and always shows the traded
     * currency in the market field.
     */
    public void setCoin(String coin, String tradedCurrency) {
        if (presenter != null)
            presenter.selectBaseAndMarket(coin, tradedCurrency);

        if (mCoinEditText != null) {
            mCoinEditText.setText(tradedCurrency);
        }
    }

    @Override
    public void hideStopPresets() {
        if (mStopPriceSpinner != null) {
            mStopPriceSpinner.setVisibility(View.GONE);
            mStopPriceBuyArrow.setVisibility(View.GONE);
            mStopPriceLabelContainerView.setClickable(false);
        }
    }

    /**
     * An overlay view covers the price input while it is disabled; enablePriceInput removes it.
     */
    @Override
    public void disablePriceInput() {
        if (mDisablePriceView != null) mDisablePriceView.setVisibility(View.VISIBLE);
    }


    /**
     * Same scheme as showBidPrice for the last price; once the price is handled it returns early
     * if the fiat label is unbound.
     */
    @Override
    public void showLastPrice(double lastPrice, final int priceDigitsVisible, boolean showAnimation, final String fiatLastValue) {

        final String lastValueStr = FormatUtils.formatValue(lastPrice, priceDigitsVisible);
        if (mLastValue != null && !mLastValue.getText().toString().equalsIgnoreCase(lastValueStr)) {
            if (showAnimation) {
                mLastValue.animate().alpha(0).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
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

        if (mLastFiatValue == null) {
            return;
        }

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

    /**
     * Configures the sub-indicator chart: no drag, pinch or double tap, left axis off, right axis
     * labels inside with two labels and a dashed grid, a CombinedChartRenderer, and 20 px on top.
     * The starting zoom uses lastScaleX and lastScaleY. Touches toggle tap highlight, a selected
     * entry reports its x as a candle index, and both listeners also get the main and volume
     * charts. A fresh data object is created last, so this must run before showVolume.
     */
    @Override
    public void initIndicatorView() {
        if (mSubIndicatorsChart != null) {
            mSubIndicatorsChart.setNoDataText("");
            mSubIndicatorsChart.getDescription().setEnabled(false);
            mSubIndicatorsChart.setMaxVisibleValueCount(5);

            mSubIndicatorsChart.setPinchZoom(false);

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
            yAxisRight.setLabelCount(2, false);

            yAxisRight.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            yAxisRight.enableGridDashedLine(5f, 15f, 0);

            yAxisRight.setAxisLineColor(com.andrognito.patternlockview.utils.ResourceUtils.getColor(hostContext, R.color.full_transparent));
            yAxisRight.setEnabled(true);

            mSubIndicatorsChart.setViewPortOffsets(0, 20, 0, 0);

            mSubIndicatorsChart.getAxisRight().setXOffset(5);


            mSubIndicatorsChart.getLegend().setEnabled(false);

            // Zoom cannot go below 2 on x or 1 on y.
            mSubIndicatorsChart.setScaleMinima(2, 1);


            mSubIndicatorsChart.setRenderer(new CombinedChartRenderer(mSubIndicatorsChart, mSubIndicatorsChart.getAnimator(),
                    mSubIndicatorsChart.getViewPortHandler(), FormatUtils.dpToPx(hostContext, 8), hostContext));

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
                        int candleIndex = (int) entry.getX(); // Obtiene el valor X (el índice del candle)
                        if (presenter != null) presenter.onCandleSelected(candleIndex);
                    }
                }

                @Override
                public void onNothingSelected() {
                    if (presenter != null) presenter.clearSelection();
                }
            }, mSubIndicatorsChart, mIndicatorsChart, mSubIndicators2Chart));


            ChartGestureListener chartGestureListener = new ChartGestureListener(new ChartGestureListener.ChartScaleCallback() {

                @Override
                public void onScale(float newScale, boolean x) {
                }
            }, mSubIndicatorsChart, mIndicatorsChart, mSubIndicators2Chart) {

                @Override
                public void onSingleTap(MotionEvent evt) {
                }
            };

            mSubIndicatorsChart.setOnChartGestureListener(chartGestureListener);

            subIndicatorsData = new CombinedData();
        }
    }

    /**
     * Same configuration as initIndicatorView for the volume chart, starting from lastScaleX2 and
     * lastScaleY2; it ends by creating subIndicators2Data, which showVolumeIndicators needs.
     */
    @Override
    public void initPositionsView() {
        if (mSubIndicators2Chart != null) {
            mSubIndicators2Chart.setNoDataText("");
            mSubIndicators2Chart.getDescription().setEnabled(false);
            mSubIndicators2Chart.setMaxVisibleValueCount(5);

            mSubIndicators2Chart.setPinchZoom(false);

            mSubIndicators2Chart.zoom(lastScaleX2, lastScaleY2, 0, 0);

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
                        if (presenter != null) presenter.onCandleSelected(candleIndex);
                    }
                }

                @Override
                public void onNothingSelected() {
                    if (presenter != null) presenter.clearSelection();
                }
            }, mSubIndicators2Chart, mIndicatorsChart, mSubIndicatorsChart));


            ChartGestureListener chartGestureListener = new ChartGestureListener(new ChartGestureListener.ChartScaleCallback() {

                @Override
                public void onScale(float newScale, boolean x) {
                }
            }, mSubIndicators2Chart, mIndicatorsChart, mSubIndicatorsChart) {

                @Override
                public void onSingleTap(MotionEvent evt) {
                }
            };

            mSubIndicators2Chart.setOnChartGestureListener(chartGestureListener);

            subIndicators2Data = new CombinedData();


        }
    }

    @Override
    public void closeChartSettings() {
        if (mUpdateOptionsView != null) mUpdateOptionsView.setVisibility(View.GONE);
    }

    @Override
    public void enablePriceInput() {
        if (mDisablePriceView != null) mDisablePriceView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the menu: it is cleared, and inflated only when the activity is set, an inflater
     * exists and the fragment is visible. The two lookups return null on an empty menu, which the
     * icon and save helpers check. The favorite state is refreshed through the presenter every
     * time.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();


        if (activity != null && inflater != null && !hidden) {
            inflater.inflate(R.menu.buy_fragment_menu, menu);
        }

        menuItem = menu.findItem(R.id.custom_icon_buy);
        optionsMenuItem = menu.findItem(R.id.price_alerts);

        presenter.updateFavoriteState();
    }

    /**
     * Returns the presenter's onOrderCreated result, or false when the order container is unbound
     * or the presenter is missing.
     */
    public boolean placeOrder(OrderDetail orderDetail) {
        if (mOrderInfoContainerView != null && presenter != null)
            return presenter.onOrderCreated(orderDetail);

        return false;
    }

    /**
     * Fills the four price preset spinners. Each uses the even-if-unchanged listener, so choosing
     * the preset already shown applies it again, and reports the position to its own presenter
     * callback.
     */
    @Override
    public void setPricePresets(ArrayList<String> price, ArrayList<String> triggerPrice, ArrayList<String> stopPrice, ArrayList<String> stopOCOPrice) {
        ArrayAdapter<String> priceSpinnerAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_buy_total_main_item, price);
        priceSpinnerAdapter.setDropDownViewResource(R.layout.spinner_buy_total_rd_layout);
        mPriceSpinner.setAdapter(priceSpinnerAdapter);
        mPriceSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.onPricePresetSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        try {
            Drawable popupBackground = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(popupBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mPriceSpinner.setPopupBackgroundDrawable(popupBackground);
        } catch (Exception ignore) {
        }

        ArrayAdapter<String> triggerPriceSpinnerAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_buy_total_main_item, triggerPrice);
        triggerPriceSpinnerAdapter.setDropDownViewResource(R.layout.spinner_buy_total_rd_layout);
        mTriggerPriceSpinner.setAdapter(triggerPriceSpinnerAdapter);
        mTriggerPriceSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.onTriggerPresetSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        try {
            Drawable popupBackground = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(popupBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mTriggerPriceSpinner.setPopupBackgroundDrawable(popupBackground);
        } catch (Exception ignore) {
        }

        ArrayAdapter<String> stopPriceSpinnerAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_buy_total_main_item, stopPrice);
        stopPriceSpinnerAdapter.setDropDownViewResource(R.layout.spinner_buy_total_rd_layout);
        mStopPriceSpinner.setAdapter(stopPriceSpinnerAdapter);
        mStopPriceSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.onStopPresetSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        try {
            Drawable popupBackground = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(popupBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mStopPriceSpinner.setPopupBackgroundDrawable(popupBackground);
        } catch (Exception ignore) {
        }

        ArrayAdapter<String> stopOCOPriceSpinnerAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_buy_total_main_item, stopOCOPrice);
        stopOCOPriceSpinnerAdapter.setDropDownViewResource(R.layout.spinner_buy_total_rd_layout);
        mStopOCOPriceSpinner.setAdapter(stopOCOPriceSpinnerAdapter);
        mStopOCOPriceSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.onStopOcoPresetSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        try {
            Drawable popupBackground = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(popupBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mStopOCOPriceSpinner.setPopupBackgroundDrawable(popupBackground);
        } catch (Exception ignore) {
        }
    }

    /**
     * Moves the slider on the UI thread and labels it with the bar's own progress; a percentage
     * above 100 shows >100% instead, so 150 reads >100% whatever the bar ends at.
     */
    @Override
    public void setPercentSlider(final float percentage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setProgress(percentage);
                String value = String.valueOf(mSeekBar.getProgress()) + "%";
                if (percentage > 100f) {
                    value = ">100%";
                }
                mTotalPercentageLabel.setText(value);
            }
        });
    }

    /**
     * Inflates the compact layout when smallDevice was set; binding happens here so the fields are
     * ready before onActivityCreated uses them.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view;
        if (adjustHeights) {
            view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_buy_sm_dev_rd);
        } else {
            view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_buy_rd);
        }
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Returns the presenter's onOrderUpdated result, or false without the order container or the
     * presenter.
     */
    public boolean canPlaceOrder(OrderDetail orderDetail) {
        if (mOrderInfoContainerView != null && presenter != null) {
            return presenter.onOrderUpdated(orderDetail);
        }
        return false;
    }

    /**
     * Unbinds first, so the bound fields are null before the presenter is stopped; any callback
     * arriving afterwards meets the null guards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
        if (presenter != null)
            presenter.onStop();
    }

    /**
     * Returns the presenter's onOrderFilled result, or false without the order container or the
     * presenter.
     */
    public boolean canPlaceStopOrder(OrderDetail orderDetail) {
        if (mOrderInfoContainerView != null && presenter != null) {
            return presenter.onOrderFilled(orderDetail);
        }
        return false;
    }


    /**
     * Loads indicator series into the main chart data with advanceTrading as the last flag, then
     * redraws.
     */
    @Override
    public void showMainIndicators(ArrayList<ChartIndicatorData> ticks, String description, boolean advanceTrading) {

        if (mIndicatorsChart != null) {
            ChartDataUtils.setIndicatorsData(hostContext, combinedData, description, ticks, advanceTrading);
            mIndicatorsChart.setData(combinedData);
            mIndicatorsChart.notifyDataSetChanged();
            mIndicatorsChart.invalidate();
        }

    }

    /**
     * Fills the order type spinner; the listener is attached before the selection, and each choice
     * goes to the presenter as a position.
     */
    @Override
    public void setOrderTypes(ArrayList<String> orderTypes, int selectedIndex) {
        if (mOrderTypeSpinner != null) {
            ArrayAdapter<String> orderTypeSpinnerAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_order_type_main_item, orderTypes);
            orderTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_order_type_layout);
            mOrderTypeSpinner.setAdapter(orderTypeSpinnerAdapter);
            mOrderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.onOrderTypeSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            mOrderTypeSpinner.setSelection(selectedIndex);
            try {
                Drawable popupBackground = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mOrderTypeSpinner.setPopupBackgroundDrawable(popupBackground);
            } catch (Exception ignore) {
            }
        }

    }

    @Override
    public void showStopOcoPrice() {
        if (mStopOCOPriceView != null) {
            mStopOCOPriceView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the position mode button with the mode text, selected; a null or empty mode hides the
     * row.
     */
    @Override
    public void setPositionMode(String mode) {
        if (mPositionModeView != null) {
            if (mode != null && !mode.isEmpty()) {
                mPositionModeView.setVisibility(View.VISIBLE);
                mPositionModeButton.setText(mode);
                mPositionModeButton.setSelected(true);
            } else {
                mPositionModeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs presenter.start again, the same call made in onActivityCreated.
     */
    public void requestInitialData() {
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void hideDisableView() {
        if (mDisableView != null) {
            mDisableView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTriggerPriceAdjusted() {
        if (mTriggerPriceValue != null) {
            int length = mTriggerPriceValue.getText().length();
            if (length > 0)
                mTriggerPriceValue.setSelection(length);
        }
    }

    /**
     * Same formatting as setOrderPrice for the stop price, with a new format built on each call.
     */
    @Override
    public void setStopPrice(final double price) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (price == 0) {
                    mStopPriceValue.setText("");
                } else {
                    try {
                        BigDecimal amountBigDecimal = new BigDecimal(price).setScale(8, RoundingMode.HALF_DOWN);
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                        formatter.setRoundingMode(RoundingMode.DOWN);
                        formatter.applyPattern("0.########");
                        mStopPriceValue.setText(formatter.format(amountBigDecimal));
                    } catch (Exception ignored) {
                    }
                }

            }
        });
    }

    /**
     * Empties the main chart: values are cleared only when data exists, then the chart is cleared,
     * its data set to null and the indicator values row hidden. The combinedData object itself
     * stays and can be refilled.
     */
    public void clearIndicatorsChart() {
        if (mIndicatorsChart != null) {
            mIndicatorsChart.invalidate();
            if (mIndicatorsChart.getData() != null) {
                mIndicatorsChart.clearValues();
            }
            mIndicatorsChart.clear();
            mIndicatorsChart.setData(null);
            mMainIndicatorsValuesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the hidden flag, so it is true while the fragment is hidden.
     */
    @Override
    public boolean isEnabled() {
        return hidden;
    }

    /**
     * Replaces all trade order marks on the main chart; a null list only clears them.
     */
    @Override
    public void setChartTradeOrders(ArrayList<ChartTradeOrder> tradeOrders) {
        if (mIndicatorsChart != null) {
            mIndicatorsChart.clearTradeOrders();
            if (tradeOrders != null) {
                for (ChartTradeOrder order : tradeOrders) {
                    mIndicatorsChart.addTradeOrder(order);
                }
            }
            mIndicatorsChart.invalidate();
        }
    }

    @Override
    public void hidePriceAdjustButtons() {
        if (mPriceAdderView != null) {
            mPriceAdderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTriggerPresets() {
        if (mTriggerPriceSpinner != null) {
            mTriggerPriceSpinner.setVisibility(View.VISIBLE);
            mTriggerPriceBuyArrow.setVisibility(View.VISIBLE);
            mTriggerPriceContainerView.setClickable(true);
        }
    }

    /**
     * Asks the open trades adapter to refresh, once it exists.
     */
    public void refreshChart() {
        if (chartFormatter != null) {
            chartFormatter.refresh();
        }
    }

    /**
     * Shows the update indicators panel and rebuilds its content each time. Main indicators go to
     * views named indicator1_N and volume indicators to indicator3_N, with N counting from 1; the
     * sub-indicator group is hidden. A missing view is skipped but N still advances, so the Nth
     * name always lands on the Nth view. A tap sends the view's tag, the indicator name, to the
     * presenter.
     */
    @Override
    public void showUpdateIndicators() {
        if (mUpdateIndicatorsView != null) {
            mUpdateIndicatorsView.setVisibility(View.VISIBLE);
        }
        if (mUpdateIndicatorsViewContainer != null) {
            mUpdateIndicatorsViewContainer.removeAllViews();
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View config = li.inflate(R.layout.update_indicators_layout, null);
            View.OnClickListener indicatorsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null) {
                        presenter.onIndicatorClicked((String) view.getTag());
                    }
                }
            };
            {
                int i = 1;

                for (String indicator : IndicatorNames.mainIndicators) {
                    // Indicator views are looked up by their generated resource name
                    TextView textView = config.findViewById(getResources().getIdentifier("indicator1_" + i, "id", activity.getPackageName()));
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setTag(indicator);
                        textView.setText(indicator);
                        textView.setOnClickListener(indicatorsClickListener);
                    }
                    i++;
                }
            }
            {
                ViewGroup container = config.findViewById(R.id.sub1IndicatorsContainer);
                container.setVisibility(View.GONE);
            }
            {
                int i = 1;
                for (String indicator : IndicatorNames.subIndicators2) {
                    TextView textView = config.findViewById(getResources().getIdentifier("indicator3_" + i, "id", activity.getPackageName()));
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setTag(indicator);
                        textView.setText(indicator);
                        textView.setOnClickListener(indicatorsClickListener);
                    }
                    i++;
                }
            }

            mUpdateIndicatorsViewContainer.addView(config);
        }
    }

    /**
     * Sets the market header. With symbol info, spot markets show getOrderTypes as title and no
     * extra tag, and others show the settlement asset with the market type after a slash; a
     * non-empty pair becomes the tag, otherwise the tag hides. Without symbol info, actualMarket
     * is the title and a non-empty tradingMarket X is appended as " / X".
     */
    @Override
    public void setMarket(String tradingMarket, String actualMarket, SymbolInfo symbolInfo) {

        if (symbolInfo != null) {
            if (symbolInfo.isSpotTrading()) {
                mMarketTitle.setText(symbolInfo.getOrderTypes());
                mTradingMarketTitle.setText("");
            } else {
                mMarketTitle.setText(symbolInfo.getSettlementAsset());
                String extraMarketTag = symbolInfo.getMarketType();
                String marketType = symbolInfo.getMarketType();
                if (marketType != null && !marketType.isEmpty()) {
                    extraMarketTag = " / " + marketType;
                }
                mTradingMarketTitle.setText(extraMarketTag);
            }
            String tag = symbolInfo.getPair();
            if (tag != null && !tag.isEmpty()) {
                mMarketTag.setText(tag);
                mMarketTag.setVisibility(View.VISIBLE);
            } else {
                mMarketTag.setVisibility(View.GONE);
            }
        } else {
            mMarketTitle.setText(actualMarket);
            String extraMarketTag = "";
            if (tradingMarket != null && !tradingMarket.isEmpty()) {
                extraMarketTag = " / " + tradingMarket;
            }
            mTradingMarketTitle.setText(extraMarketTag);
        }


    }

    @Override
    public void hideCreateMarginAccount() {
        if (mEnableMarginIsoMarketButton != null) {
            mEnableMarginIsoMarketButton.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the fiat total on the UI thread as formatted by FormatUtils.formatAmount, followed by
     * a space and the currency; errors are ignored.
     */
    @Override
    public void setTotalFiat(final double totalFiat, String currency) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mTotalFiatValue != null) {
                        String value = FormatUtils.formatAmount(totalFiat, true, false, 2) + " " + currency;
                        mTotalFiatValue.setText(value);
                    }
                } catch (Exception ignored) {
                }
            }
        });

    }

    /**
     * Loads the coin icon and, for margin symbols, a settlement icon whose code comes from
     * getTimeInForce. The code is lower-cased and gets a leading underscore when it starts with a
     * digit, so 3abc becomes _3abc; for white-label accounts eur and usd become eur_w and usd_w.
     * An empty icon path hides that icon, a null code hides both, and a null name blanks the name
     * line.
     */
    @Override
    public void setMarketLogo(SymbolInfo symbolInfo, String code, String name) {
        if (code != null) {
            String loaded_code = code.toLowerCase();
            if (loaded_code != null && !loaded_code.isEmpty() && Character.isDigit(loaded_code.charAt(0))) {
                loaded_code = "_" + loaded_code;
            }
            if (loaded_code.equalsIgnoreCase("EUR") && AccountManager.getInstance(hostContext).isWhiteLabel()) {
                loaded_code = "eur_w";
            } else if (loaded_code.equalsIgnoreCase("USD") && AccountManager.getInstance(hostContext).isWhiteLabel()) {
                loaded_code = "usd_w";
            }
            String imagePath = FormatUtils.getCurrencyIconUrl(loaded_code, hostContext);

            if (imagePath != null && !imagePath.isEmpty()) {
                com.bumptech.glide.Glide.with(hostContext).load(imagePath).into(mCurrencyIcon);
                mCurrencyIcon.setVisibility(View.VISIBLE);
            } else {
                mCurrencyIcon.setVisibility(View.GONE);
            }

            mChartIcon.setVisibility(View.VISIBLE);
            if (symbolInfo != null && symbolInfo.isMarginTrading()) {
                String settlementCurrency = symbolInfo.getTimeInForce();
                imagePath = FormatUtils.getCurrencyIconUrl(settlementCurrency, hostContext);
                if (imagePath != null && !imagePath.isEmpty()) {
                    com.bumptech.glide.Glide.with(hostContext).load(imagePath).into(mCurrencySettleIcon);
                    mCurrencySettleIcon.setVisibility(View.VISIBLE);
                } else {
                    mCurrencySettleIcon.setVisibility(View.GONE);
                }
            } else {
                mCurrencySettleIcon.setVisibility(View.GONE);
            }

        } else {
            mCurrencyIcon.setVisibility(View.GONE);
            mCurrencySettleIcon.setVisibility(View.GONE);
        }
        if (name != null) {
            mCurrency.setText(name);
        } else {
            mCurrency.setText("");
        }
    }

    /**
     * Redraws and clears the depth chart; the chart then has no data, so the next showOrderBook
     * builds both sets again.
     */
    public void clearOrderBookChart() {
        if (mOrderBookChart != null) {
            mOrderBookChart.invalidate();
            mOrderBookChart.clear();
        }
    }


  /**
   * Fills the market spinner and reports choices as onMarketSelected. Only with two or more
   * markets are the four spinners' tints made transparent on API 23 and up, restored to
   * colorPrimary 500 ms later, and the market spinner enabled; a single market leaves its enabled
   * state alone. new Handler() binds to the calling thread's looper, so this needs a looper thread
   * such as the UI thread.
   */
  @Override
  public void updateBaseCurrencies(ArrayList<String> markets, int selectedItem) {
    if (mMarketSpinner != null) {
      ArrayAdapter<String> adapter = new ArrayAdapter<>(hostContext,
          com.profittrading.forhuobi.R.layout.spinner_fiat_main_item, markets);
      adapter.setDropDownViewResource(com.profittrading.forhuobi.R.layout.spinner_wallet_fiat_layout);
      mMarketSpinner.setAdapter(adapter);
      mMarketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          presenter.onMarketSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
      });
      mMarketSpinner.setSelection(selectedItem);
      try {
        Drawable d = getResources()
            .getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
        DrawableCompat.setTint(d,
            FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.backgroundPrimaryColor));
        mMarketSpinner.setPopupBackgroundDrawable(d);
      } catch (Exception e) {
      }
      if (markets != null && !markets.isEmpty() && markets.size() != 1) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          mMarketSpinner.setForegroundTintList(ColorStateList.valueOf(
              ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.full_transparent)));
          mMarketSpinner.setBackgroundTintList(ColorStateList.valueOf(
              ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.full_transparent)));
          mOrderTypeSpinner.setForegroundTintList(ColorStateList.valueOf(
              ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.full_transparent)));
          mOrderTypeSpinner.setBackgroundTintList(ColorStateList.valueOf(
              ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.full_transparent)));
          mLeverageSpinner.setForegroundTintList(ColorStateList.valueOf(
              ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.full_transparent)));
          mLeverageSpinner.setBackgroundTintList(ColorStateList.valueOf(
              ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.full_transparent)));
          mTriggerTypeSpinner.setForegroundTintList(ColorStateList.valueOf(
              ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.full_transparent)));
          mTriggerTypeSpinner.setBackgroundTintList(ColorStateList.valueOf(
              ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.full_transparent)));
          // restore the themed tint after a short delay
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              // The restore checks the market spinner again because the view may be unbound within
              // the 500 ms; the other three are assumed to be bound along with it.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mMarketSpinner != null) {
                  mMarketSpinner.setForegroundTintList(ColorStateList
                      .valueOf(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary)));
                  mMarketSpinner.setBackgroundTintList(ColorStateList
                      .valueOf(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary)));
                  mOrderTypeSpinner.setForegroundTintList(ColorStateList
                      .valueOf(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary)));
                  mOrderTypeSpinner.setBackgroundTintList(ColorStateList
                      .valueOf(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary)));
                  mLeverageSpinner.setForegroundTintList(ColorStateList
                      .valueOf(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary)));
                  mLeverageSpinner.setBackgroundTintList(ColorStateList
                      .valueOf(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary)));
                  mTriggerTypeSpinner.setForegroundTintList(ColorStateList
                      .valueOf(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary)));
                  mTriggerTypeSpinner.setBackgroundTintList(ColorStateList
                      .valueOf(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary)));
                }
              }
            }
          }, 500);
        }

        mMarketSpinner.setEnabled(true);
      }
    }
  }

  /**
   * Loads candles into the main chart. The last close becomes the chart's last price, 0 with no
   * candles. A live update refills combinedData in update mode, as line or candle by type, and
   * zooms again if needed. A full load resets tracking, sets the axis formatters and range,
   * refills from scratch, centers on the last candle and zooms by 5 on x; an empty list clears the
   * chart instead.
   */
  @Override
  public void showCandles(ArrayList<Candle> candles, String type,
      boolean isLiveUpdate) {
    if (mIndicatorsChart == null) {
      return;
    }
    double lastPrice = candles != null && !candles.isEmpty()
        ? candles.get(candles.size() - 1).getClose() : 0;
    mIndicatorsChart.setLastPrice(lastPrice);

    if (isLiveUpdate) {
      if (type != null && type.equalsIgnoreCase("linear")) {
        ChartDataUtils.setLineData(hostContext, combinedData, candles, true);
      } else {
        ChartDataUtils.setCandleData(hostContext, combinedData, candles, true);
      }
      mIndicatorsChart.setData(combinedData);
      float scaleX = mIndicatorsChart.getScaleX();
      float scaleY = mIndicatorsChart.getScaleY();
      if (scaleX != indicatorScaleX || scaleY != indicatorScaleY) {
        mIndicatorsChart.zoom(scaleX, scaleY, 0, 0);
        indicatorScaleX = scaleX;
        indicatorScaleY = scaleY;
      }
      mIndicatorsChart.notifyDataSetChanged();
      mIndicatorsChart.invalidate();
    } else {
      mIndicatorsChart.resetTracking();
      mIndicatorsChart.setDrawOrder(
          new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE,
              CombinedChart.DrawOrder.SCATTER});
      float scaleX = mIndicatorsChart.getScaleX();
      float scaleY = mIndicatorsChart.getScaleY();
      if (scaleX != indicatorScaleX || scaleY != indicatorScaleY) {
        mIndicatorsChart.zoom(scaleX, scaleY, 0, 0);
        indicatorScaleX = scaleX;
        indicatorScaleY = scaleY;
      }
      if (candles != null && !candles.isEmpty()) {
        AxisBase xAxis = mIndicatorsChart.getXAxis();
        // The label formatter keeps this candles list: x 119.7 takes candle 119, printed as time
        // and date when intraday and as a date otherwise. An x at or past the list size, a null
        // candle or a failing date gives an empty label.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
          @Override
          public String getFormattedValue(float value, AxisBase axis) {
            if (candles.size() > value) {
              Candle candle = candles.get((int) value);
              if (candle != null) {
                Date date = null;
                try {
                  date = candle.getDate();
                } catch (Exception e) {
                  e.printStackTrace();
                }
                if (date == null) return "";
                return candle.isIntraday() ? dateTimeFormat.format(date)
                    : dateFormat2.format(date);
              } else {
                return "";
              }
            } else {
              return "";
            }
          }
        });
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0);
        // For 120 candles the axis runs to 127, and chartState becomes 120 for the zoom callback.
        xAxis.setAxisMaximum(candles.size() + 7);
        chartState = candles.size();
        mIndicatorsChart.getAxisRight().setValueFormatter(new IAxisValueFormatter() {
          @Override
          public String getFormattedValue(float value, AxisBase axis) {
            return FormatUtils.formatValue(value);
          }
        });
        mIndicatorsChart.setVisibleXRangeMinimum(60);
        mIndicatorsChart.setAutoScaleMinMaxEnabled(true);
        combinedData.clearValues();
        if (type != null && type.equalsIgnoreCase("linear")) {
          ChartDataUtils.setLineData(hostContext, combinedData, candles, false);
        } else {
          ChartDataUtils.setCandleData(hostContext, combinedData, candles, false);
        }
        mIndicatorsChart.setData(combinedData);

        mIndicatorsChart.centerViewTo(candles.size(), 60, YAxis.AxisDependency.LEFT);
        mIndicatorsChart.zoom(5, 0, 0, 0);
      } else {
        clearIndicatorsChart();
      }
    }
  }

  /**
   * Preselects ONE_SIDED or HEDGE ignoring case, leaving the previous selection for any other
   * value, then shows the dialog; the save handler reads the selection.
   */
  @Override
  public void showPositionModeDialog(String mode) {
    if (mUpdatePositionModeView != null) {
      if (mode != null) {
        if (mode.equalsIgnoreCase("ONE_SIDED")) {
          mOneSidedTypeButton.setSelected(true);
          mHedgeTypeButton.setSelected(false);
        } else if (mode.equalsIgnoreCase("HEDGE")) {
          mOneSidedTypeButton.setSelected(false);
          mHedgeTypeButton.setSelected(true);
        }
      }
      mUpdatePositionModeView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows the margin type button with its text, selected; a null or empty type hides the row.
   */
  @Override
  public void setMarginMode(String marginType, String average, String startTime) {
    if (mMarginTypeView != null) {
      if (marginType != null && !marginType.isEmpty()) {
        mMarginTypeView.setVisibility(View.VISIBLE);
        mMarginTypeButton.setText(marginType);
        mMarginTypeButton.setSelected(true);
      } else {
        mMarginTypeView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void hidePositionModeDialog() {
    if (mUpdatePositionModeView != null) {
      mUpdatePositionModeView.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideMarginAccountLoading() {
    if (mEnableMarginIsoLoadingView != null) {
      mEnableMarginIsoLoadingView.setVisibility(View.GONE);
      mEnableMarginIsoLoadingImage.setVisibility(View.GONE);
    }
  }

  /**
   * Keeps hidden in step and starts or stops the presenter. The main container is shown or hidden
   * only when the presenter says it should be shown; otherwise its visibility is left alone.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    this.hidden = hidden;
    if (!hidden) {
      if (presenter != null) {
        if (presenter.shouldShowMainContainer()) {
          mMainContainerView.setVisibility(View.VISIBLE);
        }
      }
      if (presenter != null) {
        presenter.onStart();
      }
    } else {
      if (presenter != null) {
        if (presenter.shouldShowMainContainer()) {
          mMainContainerView.setVisibility(View.GONE);
        }
      }
      if (presenter != null) {
        presenter.onStop();
      }
    }
  }

  /**
   * Empties the volume chart and hides its values row; subIndicators2Data itself is kept.
   */
  public void clearSubIndicators2Chart() {
    if (mSubIndicators2Chart != null) {
      mSubIndicators2Chart.invalidate();
      mSubIndicators2Chart.clear();
      mSubIndicators2Chart.setData(null);
      mSubIndicators2ValuesContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Hides the time progress inside the filled-order panel, leaving the panel on screen.
   */
  @Override
  public void hideOrderFilled() {
    if (brokerOrderInfoView != null) {
      BrokerViews.hideBrokerTimeProgressInView(brokerOrderInfoView);
    }
  }

  /**
   * Shows the volume indicator values at a candle position. Each indicator yields text and color
   * pairs; a non-empty color is parsed with Color.parseColor, which throws on an unknown format,
   * and an empty one falls back to the theme's secondary text color. When no pairs come back the
   * row is emptied and hidden through hideSubIndicators2Values.
   */
  @Override
  public void showVolumeIndicatorValues(ArrayList<ChartIndicatorData> indicators, int position) {
    if (mSubIndicators2ValuesContainer != null) {
      ArrayList<Pair<String, String>> valuesList = new ArrayList<>();
      if (indicators != null && !indicators.isEmpty()) {
        mSubIndicators2ValuesView.removeAllViews();
        for (ChartIndicatorData indicator : indicators) {
          ArrayList<Pair<String, String>> values = indicator.getValues(position);
          if (values != null) {
            valuesList.addAll(values);
          }
        }
        for (Pair<String, String> valueItem : valuesList) {
          View view = getLayoutInflater()
              .inflate(com.profittrading.forhuobi.R.layout.indicator_value_layout, null, false);
          TextView textView = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.indicatorValue);
          textView.setText(valueItem.first);
          String color = valueItem.second;
          if (color != null && !color.isEmpty()) {
            textView.setTextColor(Color.parseColor(color));
          } else {
            textView.setTextColor(
                FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.textSecondaryColor));
          }
          mSubIndicators2ValuesView.addView(view);
        }
      }
      if (!valuesList.isEmpty()) {
        mSubIndicators2ValuesContainer.setVisibility(View.VISIBLE);
      } else {
        hideSubIndicators2Values();
      }
    }
  }

  @Override
  public void hideUnitsAdder() {
    if (mUnitsAdderView != null) {
      mUnitsAdderView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showChartOptions() {
    if (mUpdateOptionsView != null) {
      mUpdateOptionsView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setTriggerPrice(double triggerPrice) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (triggerPrice == 0) {
          mTriggerPriceValue.setText("");
        } else {
          try {
            BigDecimal bg = new BigDecimal(triggerPrice).setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat
                .getNumberInstance(AppLocale.locale);
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            decimalFormat.applyPattern("0.########");
            mTriggerPriceValue.setText(decimalFormat.format(bg));
          } catch (Exception e) {

          }
        }
      }
    });
  }

  @Override
  public void hideCostContainer() {
    if (mCostContainer != null) {
      mCostContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Empties the sub-indicator chart and its value label; subIndicatorsData itself is kept.
   */
  public void clearSubIndicatorsChart() {
    if (mSubIndicatorsChart != null) {
      mSubIndicatorsChart.invalidate();
      mSubIndicatorsChart.clear();
      mSubIndicatorsChart.setData(null);
      mSubIndicatorValue.setText("");
    }
  }

  /**
   * Slides the filled-order panel down and fades it; at the end it is hidden, its container
   * emptied and the reference cleared.
   */
  @Override
  public void hideBrokerInfoAnimated() {
    if (brokerOrderInfoView != null) {
      brokerOrderInfoView.animate().translationY(brokerOrderInfoView.getHeight()).alpha(0f)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              if (brokerOrderInfoView != null) {
                brokerOrderInfoView.setVisibility(View.GONE);
              }
              if (mBrokerOrderInfoContainerView != null) {
                mBrokerOrderInfoContainerView.removeAllViews();
              }
              brokerOrderInfoView = null;
            }
          });
    }
  }

  /**
   * Same as showVolumeIndicatorValues for the main indicator row, which is emptied and hidden
   * through clearMainIndicators.
   */
  @Override
  public void showMainIndicatorValues(ArrayList<ChartIndicatorData> indicators, int position) {
    if (mMainIndicatorsValuesContainer != null) {
      ArrayList<Pair<String, String>> valuesList = new ArrayList<>();
      if (indicators != null && !indicators.isEmpty()) {
        mMainIndicatorsValuesView.removeAllViews();
        for (ChartIndicatorData indicator : indicators) {
          ArrayList<Pair<String, String>> values = indicator.getValues(position);
          if (values != null) {
            valuesList.addAll(values);
          }
        }
        for (Pair<String, String> valueItem : valuesList) {
          View view = getLayoutInflater()
              .inflate(com.profittrading.forhuobi.R.layout.indicator_value_layout, null, false);
          TextView textView = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.indicatorValue);
          textView.setText(valueItem.first);
          String color = valueItem.second;
          if (color != null && !color.isEmpty()) {
            textView.setTextColor(Color.parseColor(color));
          } else {
            textView.setTextColor(
                FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.textSecondaryColor));
          }
          mMainIndicatorsValuesView.addView(view);
        }
      }
      if (!valuesList.isEmpty()) {
        mMainIndicatorsValuesContainer.setVisibility(View.VISIBLE);
      } else {
        clearMainIndicators();
      }
    }
  }

  /**
   * Forwards both values to presenter.selectMarket when the presenter exists.
   */
  public void forwardToPresenter(String marginType, String marginPrice) {
    if (presenter != null) {
      presenter.selectMarket(marginType, marginPrice);
    }
  }

  /**
   * Passes offset to BrokerViews for the filled-order panel's progress; without a panel nothing
   * happens.
   */
  @Override
  public void setBrokerInfoOffset(int offset) {
    if (brokerOrderInfoView != null) {
      BrokerViews.setBrokerProgress(brokerOrderInfoView, offset);
    }
  }

  @Override
  public void hideVolumeIndicatorChart() {
    if (mSubIndicators2ChartContainer != null) {
      mSubIndicators2ChartContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideStopOcoPriceAdder() {
    if (mStopOCOPriceAdderView != null) {
      mStopOCOPriceAdderView.setVisibility(View.GONE);
    }
  }

    @Override
    public void hideStopOcoPresets()
    {
        if (mStopOCOPriceSpinner != null)
        {
            mStopOCOPriceSpinner.setVisibility(View.GONE);
            mStopOCOPriceBuyArrow.setVisibility(View.GONE);
            mStopOCOPriceLabelContainerView.setClickable(false);
        }
    }

    /**
     * Stops the presenter without changing hidden, unlike onHiddenChanged.
     */
    public void notifyViewHidden()
    {
        if (presenter != null)
        {
            presenter.onStop();
        }
    }

    /**
     * Shows or updates the filled-order panel. Visibility is read before BrokerViews receives the
     * old view, so a panel already on screen is updated without animating again or attaching a
     * second swipe listener. A left swipe dismisses through the presenter.
     */
    @Override
    public void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo)
    {
        if (mBrokerOrderInfoContainerView == null || presenter == null)
        {
            return;
        }

        boolean alreadyShown = brokerOrderInfoView != null && brokerOrderInfoView.getVisibility() == View.VISIBLE;

        brokerOrderInfoView = BrokerViews.createBrokerOrderView(brokerOrderInfo, mBrokerOrderInfoContainerView, brokerOrderInfoView, hostContext, new BrokerViews.BrokerOrderListener()
        {
            @Override
            public void onOrderInfoClicked()
            {
                if (presenter != null)
                {
                    presenter.onOrderFilledDetailClicked();
                }
            }

            @Override
            public void onCloseClicked()
            {
                if (presenter != null)
                {
                    presenter.onOrderFilledClosed();
                }
            }
        });

        // Only animate the view in when it was not visible before
        if (brokerOrderInfoView != null && !alreadyShown)
        {
            brokerOrderInfoView.setOnTouchListener(new SwipeGestureListener(hostContext)
            {
                @Override
                public void onSwipeLeft()
                {
                    if (presenter != null)
                    {
                        presenter.onOrderFilledDismissed();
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

            brokerOrderInfoView.setTranslationY(200f);
            brokerOrderInfoView.setAlpha(0f);
            brokerOrderInfoView.setVisibility(View.VISIBLE);
            brokerOrderInfoView.animate().translationY(3f).alpha(1f).setListener(null);
        }
    }

    /**
     * Shows one of the chart, depth, orders or positions containers for viewType, matched ignoring
     * case, and selects the matching tab; a null or unknown type changes nothing. On the compact
     * layout the order book, orders and positions containers are sized to the space below the
     * chart.
     */
    @Override
    public void setChartTab(String viewType, String depthViewType)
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

                mDepthContainer.setVisibility(View.VISIBLE);

                if (depthViewType.equalsIgnoreCase("orderbook"))
                {
                    mOrderbookContainer.setVisibility(View.VISIBLE);
                    mOpenTradesContainer.setVisibility(View.GONE);

                    // Stretch the container to fill the space left below the chart
                    if (adjustHeights)
                    {
                        // The space left is the scroll view height minus the chart's top, at least
                        // 100 dp: a 1800 px scroll view, bottom view top 900 and chart container
                        // top 100 give 800 px.
                        int scrollViewHeight = mMainSrollView.getHeight();
                        int chartTop = mBottomView.getTop() + mEnhancedChartViewContainer.getTop();
                        int height = Math.max(FormatUtils.dpToPx(100), (scrollViewHeight - chartTop));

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
                        // New layout parameters replace the old ones, RelativeLayout rules
                        // included, and fill the parent.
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
                    // Orders need at least 200 dp; the same 1800, 900 and 100 example gives 800
                    // px, raised to the embedded list's own height when that is larger.
                    int scrollViewHeight = mMainSrollView.getHeight();
                    int chartTop = mBottomView.getTop() + mEnhancedChartViewContainer.getTop();
                    int height = Math.max(FormatUtils.dpToPx(200), (scrollViewHeight - chartTop));

                    // Make room for all the orders shown by the embedded fragment
                    if (chartFragment instanceof OpenOrdersRDFragment)
                    {
                        OpenOrdersRDFragment fragment = (OpenOrdersRDFragment) chartFragment;
                        int contentHeight = fragment.getOrdersHeight();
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
                    // Positions use the same 200 dp floor, without the content check.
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

    /**
     * Hides the time progress on the order status panel, if one exists.
     */
    @Override
    public void clearIndicators()
    {
        if (orderInfoView != null)
        {
            BrokerViews.hideTimeProgressContainer(orderInfoView);
        }
    }

    @Override
    public void showTrailingOffset()
    {
        if (mTrailingOffsetPriceView != null)
        {
            mTrailingOffsetPriceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps menu items to presenter actions and returns false for any other id, so the host can
     * handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        switch (item.getItemId())
        {
            case R.id.btc_chart_buy:
            {
                presenter.onMarketDetailClicked();
            }
            break;

            case R.id.custom_icon_buy:
            {
                presenter.onInfoClicked();
            }
            break;

            case R.id.favorites:
            {
                presenter.onFavoritesClicked();
            }
            break;

            case R.id.price_alerts:
            {
                presenter.onPriceAlertsClicked();
            }
            break;

            case R.id.refresh_buy:
            {
                presenter.retryMarket();
            }
            break;

            case R.id.share:
            {
                presenter.onShareClicked();
            }
            break;

            default:
            {
                result = false;
            }
        }

        return result;
    }

    /**
     * Tap handlers for the plus and minus buttons; a long press on the same buttons also sends
     * onQuickAdjustPressed, as set up in setPercentPresets.
     */
    @OnClick(R.id.add_stop_price_button)
    public void onAddStopPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onAddStopPrice();
        }
    }

    @OnClick(R.id.remove_stop_oco_price_button)
    public void onRemoveStopOCOPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onRemoveStopOcoPrice();
        }
    }

    @OnClick(R.id.add_stop_oco_price_button)
    public void onAddStopOCOPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onAddStopOcoPrice();
        }
    }

    @OnClick(R.id.add_trigger_price_button)
    public void onAddTriggerPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onAddTriggerPrice();
        }
    }

    @OnClick(R.id.add_price_button)
    public void onAddPriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onAddPrice();
        }
    }

    @OnClick(R.id.add_units_button)
    public void onAddUnitsButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onAddUnits();
        }
    }

    @OnClick(R.id.remove_price_button)
    public void onRemovePriceButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onRemovePrice();
        }
    }

    /**
     * Bound to the refresh button id; it asks the presenter for chart options.
     */
    @OnClick(R.id.refresh_button)
    public void onChartIconClicked()
    {
        presenter.onChartOptionsClicked();
    }

    /**
     * Clearing focus from these seven fields first runs their focus listeners, so a value still
     * being typed reaches the presenter before onBuyClicked.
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

        presenter.onBuyClicked();
    }

    @OnClick(R.id.alt_options_view_button)
    public void onAltOptionsViewButtonClicked()
    {
        if (presenter != null)
        {
            presenter.showAltOptions();
        }
    }

    /**
     * Applies the typed market, hides the keyboard through the presenter and drops focus from the
     * market field.
     */
    @OnClick(R.id.keyboard_collapsed_view)
    public void onDismissKeyboardView()
    {
        presenter.changeMarket(mCoinEditText.getText().toString());
        presenter.hideKeyboard();
        mCoinEditText.clearFocus();
    }

    /**
     * Both indicator panels close through the same presenter call.
     */
    @OnClick(R.id.create_indicator_close_button)
    public void onCloseCreateIndicatorViewButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onIndicatorSettingsClosed();
        }
    }

    @OnClick(R.id.update_indicators_close_button)
    public void onCloseUpdateIndicatorsViewButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onIndicatorSettingsClosed();
        }
    }

    @OnClick(R.id.close_buy_info_button)
    public void onCloseBuyInfoButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onOrderStatusDismissed();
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
        presenter.onOrderTypeInfoClicked();
    }

    /**
     * Bound to the coin label row id; it opens the price preset spinner.
     */
    @OnClick(R.id.coin_label_container_view)
    public void onPriceLabelContainerViewClicked()
    {
        mPriceSpinner.performClick();
    }

    /**
     * Each row button clicks its checkbox, which toggles it and fires the listener set in
     * setOrderParams.
     */
    @OnClick(R.id.post_only_button)
    public void onPostOnlyButtonClicked()
    {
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

    /**
     * Copies the ask text as displayed into the trigger, stop, OCO stop and limit price fields and
     * reports each one to the presenter, trigger first and limit last.
     */
    @OnClick(R.id.ask_value_view)
    public void onAskViewClicked()
    {
        String value = mAskValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.onTriggerPriceChanged(value);

        mStopPriceValue.setText(value);
        presenter.onStopPriceChanged(value);

        mStopOCOPriceValue.setText(value);
        presenter.onStopOcoPriceChanged(value);

        mPriceValue.setText(value);
        presenter.onPriceChanged(value);
    }

    /**
     * Same as onAskViewClicked with the bid text.
     */
    @OnClick(R.id.bid_value_view)
    public void onBidViewClicked()
    {
        String value = mBidValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.onTriggerPriceChanged(value);

        mStopPriceValue.setText(value);
        presenter.onStopPriceChanged(value);

        mStopOCOPriceValue.setText(value);
        presenter.onStopOcoPriceChanged(value);

        mPriceValue.setText(value);
        presenter.onPriceChanged(value);
    }

    /**
     * Same as onAskViewClicked with the last price text.
     */
    @OnClick(R.id.last_value_view)
    public void onLastViewClicked()
    {
        String value = mLastValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.onTriggerPriceChanged(value);

        mStopPriceValue.setText(value);
        presenter.onStopPriceChanged(value);

        mStopOCOPriceValue.setText(value);
        presenter.onStopOcoPriceChanged(value);

        mPriceValue.setText(value);
        presenter.onPriceChanged(value);
    }

    /**
     * Same as onAskViewClicked with the index price text.
     */
    @OnClick(R.id.index_price_view)
    public void onIndexPriceViewClicked()
    {
        String value = mIndexPriceValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.onTriggerPriceChanged(value);

        mStopPriceValue.setText(value);
        presenter.onStopPriceChanged(value);

        mStopOCOPriceValue.setText(value);
        presenter.onStopOcoPriceChanged(value);

        mPriceValue.setText(value);
        presenter.onPriceChanged(value);
    }

    /**
     * Same as onAskViewClicked with the mark price text.
     */
    @OnClick(R.id.mark_price_view)
    public void onMarkPriceViewClicked()
    {
        String value = mMarkPriceValue.getText().toString();

        mTriggerPriceValue.setText(value);
        presenter.onTriggerPriceChanged(value);

        mStopPriceValue.setText(value);
        presenter.onStopPriceChanged(value);

        mStopOCOPriceValue.setText(value);
        presenter.onStopOcoPriceChanged(value);

        mPriceValue.setText(value);
        presenter.onPriceChanged(value);
    }

    /**
     * Each tab click is a single presenter call, skipped when the presenter is missing.
     */
    @OnClick(R.id.chart_line_title_container_button)
    public void onChartLineTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onLinearChartClicked();
        }
    }

    @OnClick(R.id.chart_candle_title_container_button)
    public void onChartCandleTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onCandleChartClicked();
        }
    }

    @OnClick(R.id.chart_depth_title_container_button)
    public void onChartDepthTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onDepthChartClicked();
        }
    }

    @OnClick(R.id.chart_orders_title_container_button)
    public void onChartOrdersTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onOrdersTabClicked();
        }
    }

    @OnClick(R.id.close_update_margin_type_button)
    public void onCloseUpdateMarginTypeViewButtonClicked()
    {
        presenter.onMarginTypeDialogClosed();
    }

    @OnClick(R.id.close_update_leverage_button)
    public void onCloseUpdateLeverageViewButtonClicked()
    {
        presenter.onLeverageDialogClosed();
    }

    @OnClick(R.id.chart_positions_title_container_button)
    public void onChartPositionsTitleContainerButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onPositionsTabClicked();
        }
    }

    @OnClick(R.id.close_update_position_mode_button)
    public void onCloseUpdatePositionModeViewButtonClicked()
    {
        presenter.closePositionModeDialog();
    }

    @OnClick(R.id.position_mode_button)
    public void onPositionModeButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onPositionModeClicked();
        }
    }

    @OnClick(R.id.margin_type_button)
    public void onMarginTypeButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onMarginTypeClicked();
        }
    }

    @OnClick(R.id.leverage_value_view_button)
    public void onLeverageValueViewButtonClicked()
    {
        presenter.onLeverageClicked();
    }

    /**
     * Only moves the selection; the margin type is sent when save is pressed.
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
     * Only moves the selection; the position mode is sent when save is pressed.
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
            presenter.onFullChartClicked();
        }
    }

    @OnClick(R.id.chart_interval_button)
    public void onChartIntervalButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onIntervalClicked();
        }
    }

    @OnClick(R.id.chart_orderbook_button)
    public void onChartOrderBookButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onOrderBookTabClicked();
        }
    }

    @OnClick(R.id.chart_trades_button)
    public void onChartOpenTradesButtonClicked()
    {
        if (presenter != null)
        {
            presenter.onOpenTradesClicked();
        }
    }

    @OnClick(R.id.enable_margin_iso_market_button)
    public void onEnableMarginIsoMarketButtonClicked()
    {
        presenter.onCreateMarginAccountClicked();
    }

    @OnClick(R.id.see_orders_button)
    public void onSeeOrdersClicked() {
        presenter.onOpenOrdersClicked();
    }

    @OnClick(R.id.remove_trigger_price_button)
    public void onRemoveTriggerPriceButtonClicked() {
        if (presenter != null) {
            presenter.onRemoveTriggerPrice();
        }
    }

    @OnClick(R.id.remove_stop_price_button)
    public void onRemoveStopPriceButtonClicked() {
        if (presenter != null) {
            presenter.onRemoveStopPrice();
        }
    }

    @OnClick(R.id.remove_units_button)
    public void onRemoveUnitsButtonClicked() {
        if (presenter != null) {
            presenter.onRemoveUnits();
        }
    }

    @OnClick(R.id.select_market_view_button)
    public void onSelectMarketViewButtonClicked() {
        if (presenter != null) {
            presenter.onMarketDetailClicked();
        }
    }

    @OnClick(R.id.update_options_view_button)
    public void onUpdateOptionsViewButtonClicked() {
        if (presenter != null) {
            presenter.updateOptions();
        }
    }

    /**
     * Sends the leverage text as typed, without parsing it here.
     */
    @OnClick(R.id.save_update_leverage_view_button)
    public void onSaveUpdateLeverageViewButtonClicked() {
        presenter.updateLeverage(mLeverageUpdateValue.getText().toString());
    }

    /**
     * Row taps open their preset spinner through performClick.
     */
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
        presenter.onAddTrailingOffset();
    }

    @OnClick(R.id.trailing_offset_remove_button)
    public void onTrailingOffsetRemoveButtonClicked() {
        presenter.onRemoveTrailingOffset();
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
            presenter.onIndicatorsClicked();
        }
    }

    /**
     * Sends CROSS or ISOLATED from the selected button; with neither selected an empty string is
     * sent.
     */
    @OnClick(R.id.save_update_margin_type_view_button)
    public void onSaveUpdateMarginTypeViewButtonClicked() {
        String marginType = "";
        if (mCrossTypeButton.isSelected()) {
            marginType = "CROSS";
        } else if (mIsolatedTypeButton.isSelected()) {
            marginType = "ISOLATED";
        }
        presenter.updateMarginType(marginType);
    }

    /**
     * Sends ONE_SIDED or HEDGE from the selected button; with neither selected an empty string is
     * sent.
     */
    @OnClick(R.id.save_update_position_mode_view_button)
    public void onSaveUpdatePositionModeViewButtonClicked() {
        String positionMode = "";
        if (mOneSidedTypeButton.isSelected()) {
            positionMode = "ONE_SIDED";
        } else if (mHedgeTypeButton.isSelected()) {
            positionMode = "HEDGE";
        }
        presenter.updatePositionMode(positionMode);
    }

    /**
     * Forwards resume to the presenter, which onActivityCreated has created by then; onPause does
     * the same for pause.
     */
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

    /**
     * An overlay view covers the amount input while locked; lockAmount shows it and this removes
     * it.
     */
    @Override
    public void unlockAmount() {
        if (mDisableUnitsView != null) {
            mDisableUnitsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void lockAmount() {
        if (mDisableUnitsView != null) {
            mDisableUnitsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideMarginTypeUpdating() {
        if (mUpdateMarginTypeLoadingView != null) {
            mUpdateMarginTypeLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideOpeningChart() {
        if (mFullScreenChartLoadingView != null) {
            mFullScreenChartLoadingView.setVisibility(View.GONE);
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
            mTriggerTypeSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideFuturesPricesValue() {
        if (mFuturesPricesValue != null) {
            mFuturesPricesValue.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the cursor to the end of the OCO stop text after the presenter rewrote it;
     * onAmountAdjusted does the same for the amount.
     */
    @Override
    public void onStopOcoPriceAdjusted() {
        if (mStopOCOPriceValue != null) {
            int totalLength = mStopOCOPriceValue.getText().length();
            if (totalLength > 0) {
                mStopOCOPriceValue.setSelection(totalLength);
            }
        }
    }

    @Override
    public void onAmountAdjusted() {
        if (mUnitsValue != null) {
            int totalLength = mUnitsValue.getText().length();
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

    /**
     * Clears the radio group; the group listener then receives -1, which matches no case, so
     * nothing is reported.
     */
    @Override
    public void clearLeverageSelection() {
        if (mLeverageRadioGroup != null) {
            mLeverageRadioGroup.clearCheck();
        }
    }

    @Override
    public void showStopPresets() {
        if (mStopPriceSpinner != null) {
            mStopPriceSpinner.setVisibility(View.VISIBLE);
            mStopPriceBuyArrow.setVisibility(View.VISIBLE);
            mStopPriceLabelContainerView.setClickable(true);
        }
    }

    /**
     * Clears focus and closes the keyboard for the first focused field in this order: market,
     * trigger, stop, OCO stop, trailing offset price, trailing percent, price, amount, total. Only
     * one field is handled per call, and the market field's null check guards the whole chain.
     */
    @Override
    public void closeMarketPicker() {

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
    public void setStopSign(String discount) {
        if (mStopPriceSignLabel != null) {

            mStopPriceSignLabel.setText(discount);
        }
    }

    /**
     * Fills the coin picker; the even-if-unchanged listener reports every pick, the current one
     * included, and then closes the picker. A position of -1 keeps the default selection.
     */
    @Override
    public void showBaseCurrencies(ArrayList<String> values, int position) {
        if (hostContext != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_fiat_main_item, values);

            adapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);

            mSelectCoinSpinner.setAdapter(adapter);

            mSelectCoinSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.onBaseCurrencySelected(position);
                    closeMarketPicker();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            if (mSelectCoinSpinner != null) {
                if (position != -1) {
                    mSelectCoinSpinner.setSelection(position);
                }
            }

            try {
                Drawable drawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(drawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mSelectCoinSpinner.setPopupBackgroundDrawable(drawable);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Enables both execution spinners with the primary tint; disableOrderExecutionTypeSpinners
     * disables them with a transparent tint. Tint errors are ignored.
     */
    @Override
    public void enableOrderExecutionTypeSpinners() {
        if (mAltOrderExecutionType != null) {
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

    /**
     * Resets the form for a new market: closes the order status, clears inputs, writes 0.00
     * placeholders, swaps the three chart data objects for new ones and clears every chart. With
     * no data left, the sub-indicator and volume charts run their first-load axis setup again on
     * their next full load. All three init methods must have run, since the old data objects are
     * cleared first.
     */
    @Override
    public void resetFormFields(String secondCurrency) {
        closeOrderStatus();
        mBuyInfoLabel.setText("");
        mUnitsValue.setText("");
        mTriggerPriceValue.setText("");
        mStopPriceValue.setText("");
        mStopOCOPriceValue.setText("");
        mTrailingOffsetPriceValue.setText("");
        mTrailingStopOffsetValue.setText("");
        mPriceValue.setText("");
        mTotalValue.setText("");
        // The fiat total shows 0.00 followed by a space and secondCurrency.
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
    public void showLeverageError(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void hidePricePresets() {
        if (mPriceSpinner != null) {
            mPriceSpinner.setVisibility(View.GONE);
            mPriceBuyArrow.setVisibility(View.GONE);
            mPriceLabelContainerView.setClickable(false);
        }
    }

    /**
     * Only the V6 open positions fragment shows a loading state; other embedded types are left
     * alone.
     */
    @Override
    public void setOpenPositionsRefreshing(boolean isLoading) {
        if (positionsFragment instanceof OpenPositionsRDV6Fragment) {
            if (isLoading) ((OpenPositionsRDV6Fragment) positionsFragment).showLoading(); else ((OpenPositionsRDV6Fragment) positionsFragment).hideLoading();
        }
    }

    /**
     * Fills the candle detail panel. The change is taken against the previous close: 110 after 100
     * gives a plus sign and 10, in green, and 90 after 100 gives 10 with no sign, in red. With no
     * previous candle it shows a dash. The panel moves to the right edge when the candle sits left
     * of the visible center, such as candle 50 in a view from 40 to 100 whose center is 70.
     */
    @Override
    public void showCandleDetails(int position, Candle currentCandle, Candle prevCandle) {
        if (mEnhancedChartDetailInfoContainer != null && currentCandle != null) {
            mEnhancedChartDetailInfoContainer.setVisibility(View.VISIBLE);

            String date = "";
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
            if (prevCandle != null) {
                double currentClose = currentCandle.getClose();
                double prevClose = prevCandle.getClose();
                double changePercent = 0.0;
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
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEnhancedChartDetailInfoContainer.getLayoutParams();
            if (isLeftSide) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
    }

    /**
     * Shows the leverage dialog with the current value and reports typed values to the presenter
     * on Done or focus loss. Up to nine options fill the radio buttons in order; extra entries are
     * skipped and unused buttons stay hidden.
     */
    @Override
    public void showLeverageDialog(ArrayList<String> leverageList, String currentLeverage) {
        if (mUpdateLeverageView == null) return;
        mUpdateLeverageView.setVisibility(View.VISIBLE);
        mLeverageUpdateValue.setText(currentLeverage);
        mLeverageUpdateValue.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String leverage = mLeverageUpdateValue.getText().toString();
                if (presenter != null) presenter.onLeverageInputChanged(leverage);
                FormatUtils.hideKeyboard(hostContext, mLeverageUpdateValue);
                return true;
            }
            return false;
        });
        mLeverageUpdateValue.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String leverage = mLeverageUpdateValue.getText().toString();
                if (presenter != null) presenter.onLeverageInputChanged(leverage);
            }
        });
        // All nine buttons start hidden, so options from an earlier, longer list do not linger.
        mLeverageRadio0.setVisibility(View.GONE);
        mLeverageRadio1.setVisibility(View.GONE);
        mLeverageRadio2.setVisibility(View.GONE);
        mLeverageRadio3.setVisibility(View.GONE);
        mLeverageRadio4.setVisibility(View.GONE);
        mLeverageRadio5.setVisibility(View.GONE);
        mLeverageRadio6.setVisibility(View.GONE);
        mLeverageRadio7.setVisibility(View.GONE);
        mLeverageRadio8.setVisibility(View.GONE);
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
                        radio = null;
                        break;
                }
                if (radio != null) {
                    radio.setText(leverage);
                    radio.setVisibility(View.VISIBLE);
                }
                i++;
            }
        }
        // Each case reports its index only while that button is checked; this listener is replaced
        // on every call.
        mLeverageRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.leverage_radio_0:
                    if (mLeverageRadio0.isChecked()) presenter.onLeverageOptionSelected(0);
                    break;
                case R.id.leverage_radio_1:
                    if (mLeverageRadio1.isChecked()) presenter.onLeverageOptionSelected(1);
                    break;
                case R.id.leverage_radio_2:
                    if (mLeverageRadio2.isChecked()) presenter.onLeverageOptionSelected(2);
                    break;
                case R.id.leverage_radio_3:
                    if (mLeverageRadio3.isChecked()) presenter.onLeverageOptionSelected(3);
                    break;
                case R.id.leverage_radio_4:
                    if (mLeverageRadio4.isChecked()) presenter.onLeverageOptionSelected(4);
                    break;
                case R.id.leverage_radio_5:
                    if (mLeverageRadio5.isChecked()) presenter.onLeverageOptionSelected(5);
                    break;
                case R.id.leverage_radio_6:
                    if (mLeverageRadio6.isChecked()) presenter.onLeverageOptionSelected(6);
                    break;
                case R.id.leverage_radio_7:
                    if (mLeverageRadio7.isChecked()) presenter.onLeverageOptionSelected(7);
                    break;
                case R.id.leverage_radio_8:
                    if (mLeverageRadio8.isChecked()) presenter.onLeverageOptionSelected(8);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Lists ExchangeNames.intervals in a popup, marks the selected one and reports a tap by
     * position before dismissing. -2 is WRAP_CONTENT, and getHeight returns that -2, so on API 19
     * and up the popup opens three button widths to the left and its top sits 2 px above the
     * anchor's top: a 48 px button gives a y offset of -50.
     */
    @Override
    public void showIntervalPicker(int selectedIndex) {
        PopupWindow popup = new PopupWindow(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentParent = inflater.inflate(com.profittrading.forhuobi.R.layout.popup_content_container, null);
        ViewGroup container = contentParent.findViewById(com.profittrading.forhuobi.R.id.container);
        popup.setContentView(contentParent);
        popup.setHeight(-2);
        popup.setWidth(-2);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        String[] times = ExchangeNames.intervals;
        // Position follows the order of ExchangeNames.intervals, and that index is what
        // onChartIntervalSelected receives; a selectedIndex outside the list marks no item.
        int position = 0;
        for (String time : times) {
            View item = getLayoutInflater().inflate(com.profittrading.forhuobi.R.layout.time_picker_item_layout, null, false);
            View pickerView = item.findViewById(com.profittrading.forhuobi.R.id.pickerView);
            TextView textView = item.findViewById(com.profittrading.forhuobi.R.id.textPicker);
            textView.setText(time);
            final int currentPosition = position;
            pickerView.setOnClickListener(v -> {
                if (presenter != null) presenter.onIntervalSelected(currentPosition);
                popup.dismiss();
            });
            item.setTag(time);
            if (position == selectedIndex) pickerView.setSelected(true);
            else pickerView.setSelected(false);
            container.addView(item);
            position++;
        }
        popup.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= 19) {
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
        if (mAltBestBidOfferValue != null) mAltBestBidOfferValue.setChecked(checked);
        if (mBestBidOfferValue != null) mBestBidOfferValue.setChecked(checked);
    }

    @Override
    public void hideLeverageDialog() {
        if (mUpdateLeverageView != null) mUpdateLeverageView.setVisibility(View.GONE);
    }

    /**
     * Configures the main chart: pinch and x-only scaling, no double-tap zoom, a dashed-grid x
     * axis at the bottom, right axis labels inside with four labels, left axis off, 20 px top and
     * 40 px bottom offsets, and zoom minima of 2 and 1. The starting zoom uses the stored main
     * scales. Selection and gestures are linked with both sub charts, and combinedData is created
     * last, so showCandles needs this to run first.
     */
    @Override
    public void initChartView() {
        if (mIndicatorsChart == null) return;
        mIndicatorsChart.setNoDataText("");
        mIndicatorsChart.getDescription().setEnabled(false);
        mIndicatorsChart.setMaxVisibleValueCount(5);
        mIndicatorsChart.setPinchZoom(true);
        mIndicatorsChart.zoom(indicatorScaleX, indicatorScaleY, 0.0f, 0.0f);
        mIndicatorsChart.setScaleEnabled(true);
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

        mIndicatorsChart.setViewPortOffsets(0.0f, 20.0f, 0.0f, 40.0f);
        mIndicatorsChart.getAxisRight().setXOffset(5.0f);
        mIndicatorsChart.getLegend().setEnabled(false);
        mIndicatorsChart.setScaleMinima(2.0f, 1.0f);

        mIndicatorsChart.setRenderer(new CombinedChartRenderer(
                mIndicatorsChart, mIndicatorsChart.getAnimator(),
                mIndicatorsChart.getViewPortHandler(),
                FormatUtils.dpToPx(hostContext, 9.0f), hostContext));

        mIndicatorsChart.setOnTouchListener(new ChartTouchListener2(mIndicatorsChart,
                new ChartTouchListener2.TapHighlightCallback() {
                    @Override
                    public void onHighlightDisabled() {
                        mIndicatorsChart.setHighlightPerTapEnabled(false);
                    }

                    @Override
                    public void onHighlightEnabled() {
                        mIndicatorsChart.setHighlightPerTapEnabled(true);
                    }
                }));

        mIndicatorsChart.setOnChartValueSelectedListener(new ChartValueSelectedListener(
                new ChartValueSelectedListener.ChartSelectionCallback() {
                    @Override
                    public void onValueSelected(Entry e) {
                        if (e != null) {
                            int currentIndex = (int) e.getX();
                            if (presenter != null) presenter.onCandleSelected(currentIndex);
                        }
                    }

                    @Override
                    public void onNothingSelected() {
                        if (presenter != null) presenter.clearSelection();
                    }
                },
                mIndicatorsChart, mSubIndicatorsChart, mSubIndicators2Chart));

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
            // With 120 candles chartState is 120, and getAxisMaximum gets it along with the main
            // chart's x scale; the result becomes every chart's axis end, and all six stored
            // scales are read back so the next data update does not zoom again.
            @Override
            public void onZoom(float scaleX, float scaleY) {
                ViewPortHandler handler = mIndicatorsChart.getViewPortHandler();
                if (handler != null) {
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
        combinedData = new CombinedData();
    }

    @Override
    public void showStopOcoPresets() {
        if (mStopOCOPriceSpinner != null) {
            mStopOCOPriceSpinner.setVisibility(View.VISIBLE);
            mStopOCOPriceBuyArrow.setVisibility(View.VISIBLE);
            mStopOCOPriceLabelContainerView.setClickable(true);
        }
    }

    /**
     * Clears every form input, shows 0.00 and the currency as fiat total, and moves the slider to
     * 0.
     */
    @Override
    public void resetFiatValues(String currency) {
        mUnitsValue.setText("");
        mTriggerPriceValue.setText("");
        mStopPriceValue.setText("");
        mStopOCOPriceValue.setText("");
        mTrailingOffsetPriceValue.setText("");
        mTrailingStopOffsetValue.setText("");
        mPriceValue.setText("");
        mTotalValue.setText("");
        mTotalFiatValue.setText("0.00 " + currency);
        mSeekBar.setProgress(0.0f);
    }

    /**
     * Same as setOrderPrice for the amount field, but skipped when activity is null; zero clears
     * the field.
     */
    @Override
    public void setAmount(double value) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (mUnitsValue != null) {
                    if (value == 0.0d) {
                        mUnitsValue.setText("");
                        return;
                    }
                    try {
                        BigDecimal bd = new BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN);
                        mUnitsValue.setText(amountFormat.format(bd));
                    } catch (Exception ignore) {
                    }
                }
            });
        }
    }

    /**
     * Replaces all price alert marks on the main chart; a null list only clears them.
     */
    @Override
    public void setPriceAlerts(ArrayList<QuoteBar> alerts) {
        if (mIndicatorsChart == null) return;
        mIndicatorsChart.clearPriceAlerts();
        if (alerts != null) {
            for (QuoteBar alert : alerts) {
                mIndicatorsChart.addPriceAlert(alert);
            }
        }
        mIndicatorsChart.invalidate();
    }

    @Override
    public void showPriceAdjustButtons() {
        if (mPriceAdderView != null) mPriceAdderView.setVisibility(View.VISIBLE);
    }


    /**
     * Fills the leverage spinner and reports each choice by position; it returns at once when the
     * spinner is unbound.
     */
    @Override
    public void setLeverageOptions(ArrayList<String> leverageOptions, final int selectPosition) {
        if (mLeverageSpinner == null) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(hostContext, com.profittrading.forhuobi.R.layout.spinner_order_type_main_item, leverageOptions);
        adapter.setDropDownViewResource(com.profittrading.forhuobi.R.layout.spinner_order_type_layout);

        mLeverageSpinner.setAdapter(adapter);
        mLeverageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.onLeverageOptionSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mLeverageSpinner.setSelection(selectPosition);
        try {
            Drawable drawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(drawable, FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.backgroundPrimaryColor));
            mLeverageSpinner.setPopupBackgroundDrawable(drawable);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStopPriceAdjusted() {
        if (mStopPriceValue != null) {
            int len = mStopPriceValue.getText().length();
            if (len > 0) {
                // 确保字符数量大于0
                mStopPriceValue.setSelection(len);
            }
        }
    }

    /**
     * Opens the indicator chooser. Each group is single choice: a tap deselects every view of its
     * group, then sets the tapped one to the opposite of its old state, so tapping the chosen
     * indicator again sends an empty string. Main indicators use indicator1_N, sub indicators
     * indicator2_N and volume ones indicator3_N, with each current choice preselected.
     */
    @Override
    public void showIndicatorSelector(String markIndicator, String kIndicator, String closeIndicator) {
        final PopupWindow popupWindow = new PopupWindow(activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(com.profittrading.forhuobi.R.layout.popup_content_choose_indicators, null);

        ImageView closeButton = (ImageView) popupView.findViewById(com.profittrading.forhuobi.R.id.closeChooseIndicatorsButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        TextView updateIndicatorsButton = (TextView) popupView.findViewById(com.profittrading.forhuobi.R.id.showUpdateIndicatorsViewButton);
        updateIndicatorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onUpdateIndicatorsClicked();
                }
                popupWindow.dismiss();
            }
        });

        // Indicator views are looked up by their id names ("indicator1_1", "indicator1_2", ...)
        View.OnClickListener indicatorTypeOneOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    boolean isSelected = !view.isSelected();
                    for (int i = 1; i <= IndicatorNames.mainIndicators.length; i++) {
                        String indicatorId = "indicator1_" + i;
                        TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
                        if (indicatorTextView != null) {
                            indicatorTextView.setSelected(false);
                        }
                    }
                    view.setSelected(isSelected);
                    String indicator = isSelected ? (String) view.getTag() : "";
                    presenter.onMainIndicatorsChanged(indicator);
                }
            }
        };

        int index;
        index = 1;
        for (String indicator : IndicatorNames.mainIndicators) {
            String indicatorId = "indicator1_" + index;
            TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
            if (indicatorTextView != null) {
                indicatorTextView.setTag(indicator);
                indicatorTextView.setText(indicator);
                if (indicator.equalsIgnoreCase(markIndicator)) {
                    indicatorTextView.setSelected(true);
                }
                indicatorTextView.setOnClickListener(indicatorTypeOneOnClickListener);
                indicatorTextView.setVisibility(View.VISIBLE);
            }
            index++;
        }

        View.OnClickListener indicatorTypeTwoOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    boolean isSelected = !view.isSelected();
                    for (int i = 1; i <= IndicatorNames.subIndicators.length; i++) {
                        String indicatorId = "indicator2_" + i;
                        TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
                        if (indicatorTextView != null) {
                            indicatorTextView.setSelected(false);
                        }
                    }
                    view.setSelected(isSelected);
                    String indicator = isSelected ? (String) view.getTag() : "";
                    presenter.onSubIndicatorsChanged(indicator);
                }
            }
        };

        index = 1;
        for (String indicator : IndicatorNames.subIndicators) {
            String indicatorId = "indicator2_" + index;
            TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
            if (indicatorTextView != null) {
                indicatorTextView.setTag(indicator);
                indicatorTextView.setText(indicator);
                if (indicator.equalsIgnoreCase(kIndicator)) {
                    indicatorTextView.setSelected(true);
                }
                indicatorTextView.setOnClickListener(indicatorTypeTwoOnClickListener);
                indicatorTextView.setVisibility(View.VISIBLE);
            }
            index++;
        }

        View.OnClickListener indicatorTypeThreeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    boolean isSelected = !view.isSelected();
                    for (int i = 1; i <= IndicatorNames.subIndicators2.length; i++) {
                        String indicatorId = "indicator3_" + i;
                        TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
                        if (indicatorTextView != null) {
                            indicatorTextView.setSelected(false);
                        }
                    }
                    view.setSelected(isSelected);
                    String indicator = isSelected ? (String) view.getTag() : "";
                    presenter.onVolumeIndicatorsChanged(indicator);
                }
            }
        };

        index = 1;
        for (String indicator : IndicatorNames.subIndicators2) {
            String indicatorId = "indicator3_" + index;
            TextView indicatorTextView = (TextView) popupView.findViewById(getResources().getIdentifier(indicatorId, "id", activity.getPackageName()));
            if (indicatorTextView != null) {
                indicatorTextView.setTag(indicator);
                indicatorTextView.setText(indicator);
                if (indicator.equalsIgnoreCase(closeIndicator)) {
                    indicatorTextView.setSelected(true);
                }
                indicatorTextView.setOnClickListener(indicatorTypeThreeOnClickListener);
                indicatorTextView.setVisibility(View.VISIBLE);
            }
            index++;
        }

        popupWindow.setContentView(popupView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // a background is needed so that touches outside dismiss the popup
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        if (Build.VERSION.SDK_INT >= 19) {
            // shift the popup up when adjustHeights is set
            int yoffset = adjustHeights ? -100 : 0;

            // Both offsets are raw pixels: 100 to the left, and 100 up on the compact layout.
            popupWindow.showAsDropDown(mShowChooseIndicatorsViewButtonContainer, -100, yoffset);
        } else {
            popupWindow.showAsDropDown(mShowChooseIndicatorsViewButtonContainer);
        }
    }

    /**
     * Shows the fullscreen loading spinner and makes the button INVISIBLE so it keeps its space;
     * hideOpeningChart swaps them back.
     */
    @Override
    public void showOpeningChart() {
        if (mFullScreenChartLoadingView == null) {
            return;
        }
        mFullScreenChartLoadingView.setVisibility(View.VISIBLE);
        mChartFullScreenButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the sign to the limit price field's sign label.
     */
    @Override
    public void setTriggerSign(String priceSign) {
        if (mPriceSignLabel == null) {
            return;
        }
        mPriceSignLabel.setText(priceSign);
    }

    @Override
    public void onStatusMessage(String message) {

    }

    @Override
    public void onDetached() {

    }

    // Order form parts the presenter drives that have no view of their own in this layout keep
    // their state in the option views they belong to.

    @Override
    public void clearInputs() {
        // Clears the inputs with an empty currency, so the fiat total reads 0.00 followed by a
        // space.
        resetFiatValues("");
    }

    @Override
    public void clearLeverageError() {
        if (mLeverageUpdateValue != null) mLeverageUpdateValue.setError(null);
    }

    /**
     * Applies the compact text sizes on every call, whatever layout is in use.
     */
    @Override
    public void finishFormSetup() {
        applyTextSizes();
    }

    /**
     * Only makes the rate rows clickable; the input listeners are set in setPercentPresets.
     */
    @Override
    public void initListeners() {
        enableRateViews();
    }

    /**
     * The hints reuse the plain message dialog with a fixed text; the matching hide methods have
     * nothing to close.
     */
    @Override
    public void showCloseHint() {
        showPositionModeError(hostContext.getString(R.string.close_position_estimated_pnl_info));
    }

    @Override
    public void hideCloseHint() {
    }

    @Override
    public void showHiddenHint() {
        showPositionModeError(hostContext.getString(R.string.hidden_text));
    }

    @Override
    public void hideHiddenHint() {
    }

    @Override
    public void showPostOnlyHint() {
        showPositionModeError(hostContext.getString(R.string.post_only_text));
    }

    @Override
    public void hidePostOnlyHint() {
    }

    @Override
    public void showReduceOnlyHint() {
        showPositionModeError(hostContext.getString(R.string.reduce_only_text));
    }

    @Override
    public void hideReduceOnlyHint() {
    }

    @Override
    public void showGoodTillCancelledInfo() {
        // The execution spinner already shows GTC, the choice that brought this call: selecting
        // it again would report the choice again and call this without end. The first commit
        // holds no further GTC text or view to show.
    }

    @Override
    public void hideGoodTillCancelledInfo() {
    }

    /**
     * The header notice is the info panel: show slides it in and hide slides it out.
     */
    @Override
    public void showHeaderNotice() {
        showBuyInfo();
    }

    @Override
    public void hideHeaderNotice() {
        hideOrderStatus();
    }

    /**
     * Closes any open keyboard and disables the buy button; refreshButtonsLayout enables it again.
     */
    @Override
    public void onOrderPlacing() {
        closeMarketPicker();
        if (mBuyButton != null) mBuyButton.setEnabled(false);
    }

    /**
     * Ticks both post-only boxes; when the state changes, their listeners from setOrderParams
     * report it to the presenter.
     */
    @Override
    public void onPostOnlyEnabled() {
        if (mPostOnlyValue != null) mPostOnlyValue.setChecked(true);
        if (mAltPostOnlyValue != null) mAltPostOnlyValue.setChecked(true);
    }

    @Override
    public void onPostOnlyDisabled() {
        if (mPostOnlyValue != null) mPostOnlyValue.setChecked(false);
        if (mAltPostOnlyValue != null) mAltPostOnlyValue.setChecked(false);
    }

    @Override
    public void openSideMenu() {
        if (activity != null) activity.openOptionsMenu();
    }

    /**
     * invalidate only redraws the field; its text is unchanged.
     */
    @Override
    public void refreshAmountField() {
        if (mUnitsValue != null) mUnitsValue.invalidate();
    }

    @Override
    public void refreshTotalField() {
        if (mTotalValue != null) mTotalValue.invalidate();
    }

    @Override
    public void refreshButtonsLayout() {
        if (mBuyButton != null) {
            mBuyButton.setEnabled(true);
            mBuyButton.requestLayout();
        }
    }

    @Override
    public void refreshOptionsLayout() {
        if (mOptionsView != null) mOptionsView.requestLayout();
        if (mAltOptionsView != null) mAltOptionsView.requestLayout();
    }

    @Override
    public void refreshSubIndicatorChart() {
        if (mSubIndicatorsChart != null) mSubIndicatorsChart.invalidate();
    }

    @Override
    public void refreshVolumeIndicatorChart() {
        if (mSubIndicators2Chart != null) mSubIndicators2Chart.invalidate();
    }

    /**
     * Unticks the five main option boxes; the alternate boxes and close-on-trigger keep their
     * state.
     */
    @Override
    public void resetOptions() {
        if (mPostOnlyValue != null) mPostOnlyValue.setChecked(false);
        if (mReduceOnlyValue != null) mReduceOnlyValue.setChecked(false);
        if (mHiddenValue != null) mHiddenValue.setChecked(false);
        if (mCloseValue != null) mCloseValue.setChecked(false);
        if (mBestBidOfferValue != null) mBestBidOfferValue.setChecked(false);
    }

    /**
     * Clears the trigger, stop and OCO stop fields without telling the presenter.
     */
    @Override
    public void resetPriceFields() {
        if (mTriggerPriceValue != null) mTriggerPriceValue.setText("");
        if (mStopPriceValue != null) mStopPriceValue.setText("");
        if (mStopOCOPriceValue != null) mStopOCOPriceValue.setText("");
    }

    @Override
    public void resetPriceInput() {
        if (mPriceValue != null) mPriceValue.setText("");
    }

    @Override
    public void setAdvancedOptionsVisible(boolean visible) {
        if (mAltOptionsView != null) mAltOptionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or removes the chart container only; tab selection is not changed.
     */
    @Override
    public void setChartVisible(boolean visible) {
        if (mChartContainer != null) mChartContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMarketText(String market) {
        setBaseCurrency(market);
    }

    /**
     * Selects the first spinner entry equal to market ignoring case; no match leaves the selection
     * as it was.
     */
    @Override
    public void setSelectedMarket(String market) {
        if (mMarketSpinner != null && mMarketSpinner.getAdapter() != null) {
            for (int i = 0; i < mMarketSpinner.getAdapter().getCount(); i++) {
                Object item = mMarketSpinner.getAdapter().getItem(i);
                if (item != null && item.toString().equalsIgnoreCase(market)) {
                    mMarketSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Clamps progress to 0..100 and uses it as panel opacity: 150 gives 1, -5 gives 0 and 40 gives
     * 0.4.
     */
    @Override
    public void setOrderFilledProgress(int progress) {
        if (brokerOrderInfoView != null) brokerOrderInfoView.setAlpha(Math.max(0, Math.min(100, progress)) / 100f);
    }

    @Override
    public void setOrderStatusProgress(int progress) {
        if (orderInfoView != null) orderInfoView.setAlpha(Math.max(0, Math.min(100, progress)) / 100f);
    }

    @Override
    public void setPositionSides(ArrayList<String> sides, int selected) {
        // No position side selector in this layout; the presenter keeps the selected side.
    }

    /**
     * Only enables the execution spinners; their items are set in setOrderParams.
     */
    @Override
    public void setupExecutionTypes() {
        enableOrderExecutionTypeSpinners();
    }

    @Override
    public void setupSideEffects() {
        if (mAltSideEffectTypeView != null) mAltSideEffectTypeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupTriggerTypes() {
        if (mTriggerTypeSpinner != null) mTriggerTypeSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBestBidOfferOption() {
        if (mBestBidOfferView != null) mBestBidOfferView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFilledOrderDetail() {
        if (brokerOrderInfoView != null) brokerOrderInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHistory() {
        if (presenter != null) presenter.onClosedOrdersClicked();
    }

    @Override
    public void showLeverageSection() {
        if (mLeverageView != null) mLeverageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoggedOut() {
        showPositionModeError(hostContext.getString(R.string.broker_user_not_logged_message));
    }

    @Override
    public void showOpenOrders(ArrayList<OrderSearchResult> openOrders) {
        // The embedded open-orders tab fetches the market's orders itself; asking the presenter
        // again would bring this call back without end.
        if (chartFragment instanceof OpenOrdersRDFragment) ((OpenOrdersRDFragment) chartFragment).resumeOrders();
    }

    /**
     * Shows the result message with animation, shows the see-orders link only for a success, and
     * slides the info panel in; a null result or message shows nothing.
     */
    @Override
    public void showOrderResult(OrderResult result) {
        if (result != null && result.getMessage() != null) {
            showOrderMessage(result.getMessage(), true, result.isSuccess());
            showBuyInfo();
        }
    }

    /**
     * Reuses the order type info popup with the buy limit text.
     */
    @Override
    public void showTradeInfo() {
        showOrderTypeInfo(hostContext.getString(R.string.order_type_buy_limit_info));
    }

    /**
     * Uses the login dialog, whose second button opens info through the presenter.
     */
    @Override
    public void showTradingLockedMessage() {
        showLoginRequired(hostContext.getString(R.string.broker_user_not_logged_message));
    }

    @Override
    public void showTrailingInfo() {
        showOrderTypeInfo(hostContext.getString(R.string.tst_trailing_stop_buy_info_text));
    }

    @Override
    public void showTrailingPercent() {
        if (mTrailingStopOffsetView != null) mTrailingStopOffsetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUserName(String userName) {
    }

    @Override
    public void updateBalanceView() {
        if (mCurrentMarketBalance != null) mCurrentMarketBalance.invalidate();
    }

    @Override
    public void updateCloseOption() {
        if (mCloseView != null) mCloseView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateFavoriteIcon() {
        // The favorites item shows one icon whatever the market, so the built menu stays as it
        // is (rebuilding it here would call this again from onCreateOptionsMenu without end).
    }

    /**
     * Requests a new layout of both option panels and enables the buy button again.
     */
    @Override
    public void updateOrderForm() {
        refreshOptionsLayout();
        refreshButtonsLayout();
    }

    @Override
    public void updatePostOnlyOption() {
        if (mPostOnlyView != null) mPostOnlyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateReduceOnlyOption() {
        if (mReduceOnlyView != null) mReduceOnlyView.setVisibility(View.VISIBLE);
    }
}
