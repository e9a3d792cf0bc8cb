package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.chart.model.ChartIndicatorData;
import app.exchange.model.Candle;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.ui.fragment.ViewFragment;
import app.analytics.AppLocale;
import app.analytics.BrokerViews;
import app.analytics.ChartDataUtils;
import app.analytics.FormatUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen for the buy order form and its charts. Each view method returns without effect when its
 * bound view is null, so calls that arrive while the views are not bound change nothing.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {
  @BindView
  CombinedChart mSubIndicatorsChart;
  @BindView
  ViewGroup mSubIndicators2ChartContainer;
  @BindView
  CombinedChart mSubIndicators2Chart;
  @BindView
  TextView mSubIndicatorValue;
  @BindView
  AppCompatSpinner mMarketSpinner;
  @BindView
  AppCompatSpinner mOrderTypeSpinner;
  @BindView
  CombinedChart mIndicatorsChart;
  @BindView
  AppCompatSpinner mLeverageSpinner;
  @BindView
  ViewGroup mCostContainer;
  @BindView
  AppCompatSpinner mTriggerTypeSpinner;
  @BindView
  HorizontalScrollView mMainIndicatorsValuesContainer;
  @BindView
  ViewGroup mMainIndicatorsValuesView;
  @BindView
  HorizontalScrollView mSubIndicators2ValuesContainer;
  @BindView
  ViewGroup mSubIndicators2ValuesView;
  @BindView
  ViewGroup mUpdatePositionModeView;
  @BindView
  ViewGroup mMainContainerView;
  @BindView
  ViewGroup mBrokerOrderInfoContainerView;
  @BindView
  ViewGroup mMarginTypeView;
  @BindView
  TextView mOneSidedTypeButton;
  @BindView
  View mHedgeTypeButton;
  @BindView
  TextView mMarginTypeButton;
  @BindView
  EditText mTriggerPriceValue;
  @BindView
  View mUnitsAdderView;
  @BindView
  View mStopOCOPriceAdderView;
  @BindView
  View mEnableMarginIsoLoadingView;
  @BindView
  ProgressBar mEnableMarginIsoLoadingImage;
  @BindView
  View mUpdateOptionsView;
  private OrderFormPresenter presenter;
  private boolean hidden;
  private MainRDActivity activity;
  private float indicatorScaleX;
  private float indicatorScaleY;
  private int chartState;
  Fragment chartFragment;
  private MenuItem menuItem;
  ViewGroup brokerOrderInfoView;
  CombinedData combinedData;
  /**
   * Used for x-axis labels of intraday candles; dateFormat2 labels all other candles.
   */
  private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm dd-MM");
  private SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yy");
  private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");


  @Override
  public void showMarkets(ArrayList<String> markets, int selectedItem) {
    if (mMarketSpinner != null) {
      ArrayAdapter<String> adapter = new ArrayAdapter<>(hostContext,
          com.profittrading.forhuobi.R.layout.spinner_fiat_main_item, markets);
      adapter.setDropDownViewResource(com.profittrading.forhuobi.R.layout.spinner_wallet_fiat_layout);
      mMarketSpinner.setAdapter(adapter);
      // The listener is attached before setSelection, so the initial selection is also passed to
      // the presenter as a market position.
      mMarketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          presenter.fetchCountdown(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
      });
      mMarketSpinner.setSelection(selectedItem);
      // Tints the dropdown popup with the theme background colour. On any failure the spinner
      // keeps its default popup background.
      try {
        Drawable d = getResources()
            .getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
        DrawableCompat.setTint(d,
            FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.backgroundPrimaryColor));
        mMarketSpinner.setPopupBackgroundDrawable(d);
      } catch (Exception e) {
      }
      // The tint swap and re-enabling only happen with two or more markets. With zero or one
      // market the spinners keep their current tint and enabled state.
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
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the market spinner is null-checked here; the other three spinners are
                // tinted under the same check.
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
   * A live update refills the existing data and keeps the user's viewport. A full load rebuilds
   * axes, formatters and data, then recentres on the newest candle.
   */
  @Override
  public void updateIndicatorsChart(ArrayList<Candle> candles, String type,
      boolean isLiveUpdate) {
    if (mIndicatorsChart == null) {
      return;
    }
    // Null or empty candles give a last price of 0.
    double lastPrice = candles != null && !candles.isEmpty()
        ? candles.get(candles.size() - 1).getClose() : 0;
    mIndicatorsChart.setLastPrice(lastPrice);

    if (isLiveUpdate) {
      if (type != null && type.equalsIgnoreCase("linear")) {
        ChartDataUtils.setLinearChartData(hostContext, combinedData, candles, true);
      } else {
        ChartDataUtils.setCandleChartData(hostContext, combinedData, candles, true);
      }
      mIndicatorsChart.setData(combinedData);
      float scaleX = mIndicatorsChart.getScaleX();
      float scaleY = mIndicatorsChart.getScaleY();
      // The stored scale is updated whenever it differs, so zoom is only reapplied after the scale
      // has changed since the previous update.
      if (scaleX != indicatorScaleX || scaleY != indicatorScaleY) {
        mIndicatorsChart.zoom(scaleX, scaleY, 0, 0);
        indicatorScaleX = scaleX;
        indicatorScaleY = scaleY;
      }
      mIndicatorsChart.notifyDataSetChanged();
      mIndicatorsChart.invalidate();
    } else {
      mIndicatorsChart.resetTracking();
      // Candles are drawn first, so line and scatter series appear on top of them.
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
        xAxis.setValueFormatter(new IAxisValueFormatter() {
          @Override
          public String getFormattedValue(float value, AxisBase axis) {
            // Axis values are candle indexes. Values past the last candle, like the padding slots,
            // get an empty label, and fractional values are truncated to an index.
            if (candles.size() > value) {
              Candle candle = candles.get((int) value);
              if (candle != null) {
                Date date = null;
                try {
                  date = candle.getDate();
                } catch (Exception e) {
                  e.printStackTrace();
                }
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
        // Leaves 7 empty slots to the right of the newest candle. For example, 100 candles give an
        // x range of 0 to 107.
        xAxis.setAxisMaximum(candles.size() + 7);
        // Records the candle count of the last full load.
        chartState = candles.size();
        mIndicatorsChart.getAxisRight().setValueFormatter(new IAxisValueFormatter() {
          @Override
          public String getFormattedValue(float value, AxisBase axis) {
            return FormatUtils.formatValue(value);
          }
        });
        // At least 60 candles stay visible however far the user zooms in.
        mIndicatorsChart.setVisibleXRangeMinimum(60);
        mIndicatorsChart.setAutoScaleMinMaxEnabled(true);
        // Clears the previous series so values from another market or type do not remain mixed in.
        combinedData.clearValues();
        if (type != null && type.equalsIgnoreCase("linear")) {
          ChartDataUtils.setLinearChartData(hostContext, combinedData, candles, false);
        } else {
          ChartDataUtils.setCandleChartData(hostContext, combinedData, candles, false);
        }
        mIndicatorsChart.setData(combinedData);

        // Centres on the slot just after the newest candle, then zooms 5x horizontally from there.
        mIndicatorsChart.centerViewTo(candles.size(), 60, YAxis.AxisDependency.LEFT);
        mIndicatorsChart.zoom(5, 0, 0, 0);
      } else {
        // A full load with no candles empties the chart instead of keeping the previous market's
        // data.
        clearIndicatorsChart();
      }
    }
  }

  /**
   * Modes other than ONE_SIDED or HEDGE, including null, leave both buttons as they were, but the
   * view is still shown.
   */
  @Override
  public void showPositionMode(String mode) {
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

  @Override
  public void showMarginType(String marginType, String average, String startTime) {
    if (mMarginTypeView != null) {
      // Null or empty margin types hide the whole margin-type row.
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
  public void hidePositionMode() {
    if (mUpdatePositionModeView != null) {
      mUpdatePositionModeView.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideMarginIsoLoading() {
    if (mEnableMarginIsoLoadingView != null) {
      mEnableMarginIsoLoadingView.setVisibility(View.GONE);
      mEnableMarginIsoLoadingImage.setVisibility(View.GONE);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Records visibility. The main container is only toggled when the presenter asks for it, and
    // the presenter is notified after the views change.
    this.hidden = hidden;
    if (!hidden) {
      if (presenter != null) {
        if (presenter.shouldShowMainContainer()) {
          mMainContainerView.setVisibility(View.VISIBLE);
        }
      }
      if (presenter != null) {
        presenter.onBecameVisible();
      }
    } else {
      if (presenter != null) {
        if (presenter.shouldShowMainContainer()) {
          mMainContainerView.setVisibility(View.GONE);
        }
      }
      if (presenter != null) {
        presenter.onBecameHidden();
      }
    }
  }

  /**
   * Clears the second sub-indicator chart and hides its value row.
   */
  public void clearSubIndicators2Chart() {
    if (mSubIndicators2Chart != null) {
      mSubIndicators2Chart.invalidate();
      mSubIndicators2Chart.clear();
      mSubIndicators2Chart.setData(null);
      mSubIndicators2ValuesContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideBrokerInfo() {
    if (brokerOrderInfoView != null) {
      BrokerViews.hideBrokerTimeProgressInView(brokerOrderInfoView);
    }
  }

  @Override
  public void showSubIndicators2Values(ArrayList<ChartIndicatorData> indicators, int position) {
    if (mSubIndicators2ValuesContainer != null) {
      ArrayList<Pair<String, String>> valuesList = new ArrayList<>();
      if (indicators != null && !indicators.isEmpty()) {
        // Old labels are removed only when new indicators arrive. Otherwise the row is hidden with
        // its old labels still inside.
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
          // The colour string goes to Color.parseColor, for example "#FF0000". Null or empty falls
          // back to the theme's secondary text colour.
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
  public void showUpdateOptions() {
    if (mUpdateOptionsView != null) {
      mUpdateOptionsView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setTriggerPrice(double triggerPrice) {
    // Posted to the UI thread, so callers on any thread can set the price.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Exactly 0 means no trigger price and clears the field.
        if (triggerPrice == 0) {
          mTriggerPriceValue.setText("");
        } else {
          try {
            // Rounds to 8 decimals, then prints up to 8 digits without trailing zeros, using the
            // app locale's separators. For example, 0.000123456789 becomes 0.00012346 and 1.5
            // becomes "1.5".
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
   * Also clears the single sub-indicator value label.
   */
  public void clearSubIndicatorsChart() {
    if (mSubIndicatorsChart != null) {
      mSubIndicatorsChart.invalidate();
      mSubIndicatorsChart.clear();
      mSubIndicatorsChart.setData(null);
      mSubIndicatorValue.setText("");
    }
  }

  @Override
  public void hideBrokerInfoAnimated() {
    if (brokerOrderInfoView != null) {
      brokerOrderInfoView.animate().translationY(brokerOrderInfoView.getHeight()).alpha(0f)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              // The reference can already be null when the animation ends, so it is checked again.
              if (brokerOrderInfoView != null) {
                brokerOrderInfoView.setVisibility(View.GONE);
              }
              if (mBrokerOrderInfoContainerView != null) {
                mBrokerOrderInfoContainerView.removeAllViews();
              }
              // With the reference cleared, hideBrokerInfo and setBrokerInfoOffset do nothing
              // until a new panel is set.
              brokerOrderInfoView = null;
            }
          });
    }
  }

  @Override
  public void showMainIndicatorsValues(ArrayList<ChartIndicatorData> indicators, int position) {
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
        hideMainIndicators();
      }
    }
  }

  /**
   * Does nothing while no presenter is set.
   */
  public void forwardToPresenter(String marginType, String marginPrice) {
    if (presenter != null) {
      presenter.changeMarginType(marginType, marginPrice);
    }
  }

  @Override
  public void setBrokerInfoOffset(int offset) {
    if (brokerOrderInfoView != null) {
      BrokerViews.setBrokerProgress(brokerOrderInfoView, offset);
    }
  }

  @Override
  public void hideSubIndicators2ChartContainer() {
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
}
