package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.ChartTradeOrder;
import com.github.mikephil.charting.data.CombinedData;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.profittrading.forhuobi.R;
import com.warkiz.widget.IndicatorSeekBar;

import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.exchange.model.OrderDetail;
import app.exchange.model.SymbolInfo;
import app.purchase.orders.AccountManager;
import app.ui.fragment.ViewFragment;
import app.analytics.ChartDataUtils;
import app.analytics.FormatUtils;
import app.analytics.AppLocale;
import app.analytics.IndicatorNames;
import app.chart.model.ChartIndicatorData;
import app.chart.presenter.ChartPresenter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Order form view driven by OrderFormPresenter. Most setters skip their work when the bound view
 * is null, so the presenter may call them before the view exists or after it is gone.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm dd-MM");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM HH:mm");
    private ChartPresenter chartFormatter;
    private Unbinder unbinder;
    private OrderFormPresenter presenter;
    private MainRDActivity activity;
    private boolean hidden;
    @BindView(R.id.percuentageLabel)
    TextView mTotalPercentageLabel;
    @BindView(R.id.seekBar)
    IndicatorSeekBar mSeekBar;
    @BindView(R.id.summaryTotalText)
    TextView mTotalFiatValue;
    @BindView(R.id.currencyText)
    TextView mCurrency;
    @BindView(R.id.marketTitle)
    TextView mMarketTitle;
    @BindView(R.id.tradingMarketTitle)
    TextView mTradingMarketTitle;
    @BindView(R.id.marketTag)
    TextView mMarketTag;
    @BindView(R.id.currencyIcon)
    ImageView mCurrencyIcon;
    @BindView(R.id.currencySettleIcon)
    ImageView mCurrencySettleIcon;
    @BindView(R.id.chartIndicatorsIcon)
    ImageView mChartIcon;
    @BindView(R.id.IndicatorsChart)
    CombinedChart mIndicatorsChart;
    @BindView(R.id.OrderBookChart)
    LineChart mOrderBookChart;
    @BindView(R.id.mainIndicatorsValuesContainer)
    HorizontalScrollView mMainIndicatorsValuesContainer;
    CombinedData combinedData;
    @BindView(R.id.disableView)
    View mDisableView;
    @BindView(R.id.orderInfoContainerView)
    ViewGroup mOrderInfoContainerView;
    @BindView(R.id.updateIndicatorsView)
    View mUpdateIndicatorsView;

    @BindView(R.id.updateIndicatorsViewContainer)
    ViewGroup mUpdateIndicatorsViewContainer;

    @BindView(R.id.priceSpinner)
    CustomSelectableSpinner mPriceSpinner;
    @BindView(R.id.triggerPriceSpinner)
    CustomSelectableSpinner mTriggerPriceSpinner;
    @BindView(R.id.stopPriceSpinner)
    CustomSelectableSpinner mStopPriceSpinner;
    @BindView(R.id.stopOCOPriceSpinner)
    CustomSelectableSpinner mStopOCOPriceSpinner;
    @BindView(R.id.stopOCOPriceContainer)
    View mStopOCOPriceView;
    @BindView(R.id.triggerPriceContainerView)
    View mTriggerPriceContainerView;
    @BindView(R.id.triggerPriceBuyArrow)
    ImageView mTriggerPriceBuyArrow;
    @BindView(R.id.order_type_spinner)
    AppCompatSpinner mOrderTypeSpinner;
    @BindView(R.id.priceAdderViewContainer)
    View mPriceAdderView;
    @BindView(R.id.positionModeView)
    ViewGroup mPositionModeView;
    @BindView(R.id.positionModeButton)
    TextView mPositionModeButton;
    @BindView(R.id.enable_margin_iso_market_button)
    TextView mEnableMarginIsoMarketButton;
    @BindView(R.id.stopPriceValue)
    EditText mStopPriceValue;
    @BindView(R.id.triggerPriceValue)
    EditText mTriggerPriceValue;
    private boolean adjustHeights;

    @Override
    public void setSpinnerItems(ArrayList<String> price, ArrayList<String> triggerPrice, ArrayList<String> stopPrice, ArrayList<String> stopOCOPrice) {
        ArrayAdapter<String> priceSpinnerAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_buy_total_main_item, price);
        priceSpinnerAdapter.setDropDownViewResource(R.layout.spinner_buy_total_rd_layout);
        mPriceSpinner.setAdapter(priceSpinnerAdapter);
        // This listener also fires when the user picks the entry that is already selected, so the
        // presenter hears every choice, not only changes.
        mPriceSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.onPriceSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Tinting the popup with the theme colour is cosmetic. On any failure the spinner keeps
        // its default popup background.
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
                presenter.onTriggerPriceSelected(position);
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
                presenter.onStopPriceSelected(position);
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
                presenter.onStopOcoPriceSelected(position);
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

    @Override
    public void setPercentage(final float percentage) {
        // Posted to the UI thread because this may be called from a background thread; the other
        // setters without this wrapper assume the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setProgress(percentage);
                // The label shows the seek bar's own progress rather than the raw argument, so
                // text and bar agree. Any argument above 100 shows ">100%" instead. For example,
                // 150 gives ">100%".
                String value = String.valueOf(mSeekBar.getProgress()) + "%";
                if (percentage > 100f) {
                    value = ">100%";
                }
                mTotalPercentageLabel.setText(value);
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view;
        // adjustHeights must be set before the view is created; it only picks which layout is
        // inflated.
        if (adjustHeights) {
            view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_buy_sm_dev_rd);
        } else {
            view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_buy_rd);
        }
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public boolean canPlaceOrder(OrderDetail orderDetail) {
        // Returns false until the views are bound and a presenter exists, so callers never reach
        // the presenter while the form is missing.
        if (mOrderInfoContainerView != null && presenter != null) {
            return presenter.canPlaceOrder(orderDetail);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binder is released here, together with the presenter's price alerts, so both end
        // with the view and not with the fragment.
        if (unbinder != null)
            unbinder.unbind();
        if (presenter != null)
            presenter.resetPriceAlerts();
    }

    public boolean canPlaceStopOrder(OrderDetail orderDetail) {
        if (mOrderInfoContainerView != null && presenter != null) {
            return presenter.canPlaceStopOrder(orderDetail);
        }
        return false;
    }


    @Override
    public void setChartData(ArrayList<ChartIndicatorData> ticks, String description, boolean advanceTrading) {

        if (mIndicatorsChart != null) {
            // combinedData is refilled in place and attached again. notifyDataSetChanged makes the
            // chart recompute from the new entries, and invalidate redraws.
            ChartDataUtils.fill(hostContext, combinedData, description, ticks, advanceTrading);
            mIndicatorsChart.setData(combinedData);
            mIndicatorsChart.notifyDataSetChanged();
            mIndicatorsChart.invalidate();
        }

    }

    @Override
    public void setOrderTypes(ArrayList<String> orderTypes, int selectedIndex) {
        if (mOrderTypeSpinner != null) {
            ArrayAdapter<String> orderTypeSpinnerAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_order_type_main_item, orderTypes);
            orderTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_order_type_layout);
            mOrderTypeSpinner.setAdapter(orderTypeSpinnerAdapter);
            // The listener is attached before setSelection, so the initial selectedIndex can also
            // reach presenter.pollCountdown. Unlike the price spinners, re-picking the same order
            // type does not notify it.
            mOrderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.pollCountdown(position);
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


    @Override
    public void setPositionMode(String mode) {
        if (mPositionModeView != null) {
            // A null or empty mode hides the whole position-mode row. Otherwise the button shows
            // the mode as selected.
            if (mode != null && !mode.isEmpty()) {
                mPositionModeView.setVisibility(View.VISIBLE);
                mPositionModeButton.setText(mode);
                mPositionModeButton.setSelected(true);
            } else {
                mPositionModeView.setVisibility(View.GONE);
            }
        }
    }

    public void requestInitialData() {
        if (presenter != null) {
            presenter.loadInitialData();
        }
    }

    @Override
    public void hideDisableView() {
        if (mDisableView != null) {
            mDisableView.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectTriggerPriceEnd() {
        if (mTriggerPriceValue != null) {
            // Puts the cursor after the last character. An empty field is left as is.
            int length = mTriggerPriceValue.getText().length();
            if (length > 0)
                mTriggerPriceValue.setSelection(length);
        }
    }

    @Override
    public void setStopPrice(final double price) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A zero price clears the field instead of showing "0". If formatting throws, the
                // previous text stays.
                if (price == 0) {
                    mStopPriceValue.setText("");
                } else {
                    try {
                        // new BigDecimal(double) keeps the full binary expansion, so the value is
                        // cut to 8 decimals here first. Example: 0.1 becomes 0.10000000, and the
                        // "0.########" pattern then drops the trailing zeros and prints "0.1",
                        // using the decimal separator of AppLocale.locale. With the scale already
                        // fixed at 8, the DOWN rounding on the formatter does not change the
                        // digits.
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

    public void clearIndicatorsChart() {
        if (mIndicatorsChart != null) {
            mIndicatorsChart.invalidate();
            // Values are cleared only when data exists. The data is then dropped and the indicator
            // value row hidden, so a later setChartData starts empty.
            if (mIndicatorsChart.getData() != null) {
                mIndicatorsChart.clearValues();
            }
            mIndicatorsChart.clear();
            mIndicatorsChart.setData(null);
            mMainIndicatorsValuesContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEnabled() {
        return hidden;
    }

    @Override
    public void setTradeOrders(ArrayList<ChartTradeOrder> tradeOrders) {
        if (mIndicatorsChart != null) {
            // Existing markers are removed first so repeated calls do not duplicate orders. A null
            // list just leaves the chart without markers.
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
    public void hidePriceAdder() {
        if (mPriceAdderView != null) {
            mPriceAdderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTriggerPrice() {
        if (mTriggerPriceSpinner != null) {
            mTriggerPriceSpinner.setVisibility(View.VISIBLE);
            mTriggerPriceBuyArrow.setVisibility(View.VISIBLE);
            // The container becomes clickable only together with the visible spinner and arrow.
            mTriggerPriceContainerView.setClickable(true);
        }
    }

    public void refreshChart() {
        if (chartFormatter != null) {
            chartFormatter.refresh();
        }
    }

    @Override
    public void showUpdateIndicators() {
        if (mUpdateIndicatorsView != null) {
            mUpdateIndicatorsView.setVisibility(View.VISIBLE);
        }
        if (mUpdateIndicatorsViewContainer != null) {
            // Old content is removed first, so repeated calls replace the panel instead of
            // stacking copies.
            mUpdateIndicatorsViewContainer.removeAllViews();
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View config = li.inflate(R.layout.update_indicators_layout, null);
            View.OnClickListener indicatorsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter != null) {
                        // Each view's tag holds its indicator name, set below. The presenter is
                        // checked again at click time because the inflated panel can outlive it.
                        presenter.selectIndicator((String) view.getTag());
                    }
                }
            };
            {
                int i = 1;

                // Text views are found by their generated id name, "indicator1_1", "indicator1_2"
                // and so on, in the order of firstGroup. If the group has more names than the
                // layout has ids, the lookup returns null and that name is skipped. The counter
                // still advances, so later names keep their own slot.
                for (String indicator : IndicatorNames.firstGroup) {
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
                // The second indicator group is always hidden and never filled; only the first and
                // third groups get names.
                ViewGroup container = config.findViewById(R.id.sub1IndicatorsContainer);
                container.setVisibility(View.GONE);
            }
            {
                int i = 1;
                for (String indicator : IndicatorNames.thirdGroup) {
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

    @Override
    public void setMarketInfo(String tradingMarket, String actualMarket, SymbolInfo symbolInfo) {

        if (symbolInfo != null) {
            if (symbolInfo.isSpotTrading()) {
                mMarketTitle.setText(symbolInfo.getOrderTypes());
                mTradingMarketTitle.setText("");
            } else {
                mMarketTitle.setText(symbolInfo.getSettlementAsset());
                String extraMarketTag = symbolInfo.getMarketType();
                // For non-spot symbols the second title is the market type prefixed with " / ",
                // for example " / PERP". If that is null or empty, it is set as it stands.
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
            // Without symbol info the titles come from the plain strings. For example,
            // actualMarket "BTC" and tradingMarket "USDT" give "BTC" and " / USDT". mMarketTag
            // keeps whatever visibility it had before.
            mMarketTitle.setText(actualMarket);
            String extraMarketTag = "";
            if (tradingMarket != null && !tradingMarket.isEmpty()) {
                extraMarketTag = " / " + tradingMarket;
            }
            mTradingMarketTitle.setText(extraMarketTag);
        }


    }

    @Override
    public void hideMarginIsoButton() {
        if (mEnableMarginIsoMarketButton != null) {
            mEnableMarginIsoMarketButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTotalFiat(final double totalFiat, String currency) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mTotalFiatValue != null) {
                        // Formatted with 2 decimals and followed by the currency code. A
                        // formatting error leaves the old total on screen.
                        String value = FormatUtils.formatAmount(totalFiat, true, false, 2) + " " + currency;
                        mTotalFiatValue.setText(value);
                    }
                } catch (Exception ignored) {
                }
            }
        });

    }

    @Override
    public void setCurrencyIcons(SymbolInfo symbolInfo, String code, String name) {
        if (code != null) {
            String loaded_code = code.toLowerCase();
            // A code starting with a digit gets a leading underscore, for example "1inch" becomes
            // "_1inch", before the icon path is looked up.
            if (loaded_code != null && !loaded_code.isEmpty() && Character.isDigit(loaded_code.charAt(0))) {
                loaded_code = "_" + loaded_code;
            }
            // In inverse mode, EUR and USD use their "_w" icon variants. The comparison ignores
            // case, although the code is already lower-case here.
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

            // The chart icon is shown only once a currency code is known. The settle icon appears
            // only for margin trading and only when a path is found.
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
        // A null name clears the label so the previous currency name does not linger.
        if (name != null) {
            mCurrency.setText(name);
        } else {
            mCurrency.setText("");
        }
    }

    public void clearOrderBookChart() {
        if (mOrderBookChart != null) {
            mOrderBookChart.invalidate();
            mOrderBookChart.clear();
        }
    }
}
