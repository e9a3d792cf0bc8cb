package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.analytics.ChartDataUtils;
import app.analytics.FormatUtils;
import app.ui.fragment.ViewFragment;
import app.exchange.model.CandleData2;
import app.exchange.model.OrderBookData;
import app.trade.chart.listener.BuyRDView;
import app.trading.presenter.OrderFormPresenter;
import app.chart.model.ChartIndicatorData;
import com.bumptech.glide.Glide;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Buy screen view that the presenter drives through BuyRDView. Most setters first check their
 * bound view for null, so calls arriving while no view is bound do nothing.
 */
public class BuyRDFragment extends ViewFragment implements BuyRDView {
    @BindView(R.id.mainScrollView)
    ScrollView mMainSrollView;
    // BUY INFO VIEW
    @BindView(R.id.buyInfoView)
    ViewGroup mBuyInfoView;


    @BindView(R.id.orderTypeSpinner)
    AppCompatSpinner mOrderTypeSpinner;
    @BindView(R.id.orderTypeView)
    View mOrderTypeView;
    @BindView(R.id.buyButton)
    Button mBuyButton;
    @BindView(R.id.updatePositionModeLoadingView)
    View mUpdatePositionModeLoadingView;
    @BindView(R.id.updatePositionModeLoadingImage)
    ImageView mUpdatePositionModeLoadingImage;
    @BindView(R.id.chartPositionsRootLayoutBuy)
    FrameLayout mChartPositionsRootLayoutBuy;

    @BindView(R.id.positionStateSpinner)
    Spinner mPositionStateSpinner;

    @BindView(R.id.askValue)
    TextView mAskValue;
    @BindView(R.id.askFiatValue)
    TextView mAskFiatValue;
    @BindView(R.id.askView)
    View mAskView;
    @BindView(R.id.bidView)
    View mBidView;
    @BindView(R.id.lastView)
    View mLastView;
    @BindView(R.id.marketSpinner)
    AppCompatSpinner mMarketSpinner;


    @BindView(R.id.orderBookChart)
    LineChart mOrderBookChart;


    private boolean hidden;
    private OrderFormPresenter presenter;
    private MainRDActivity activity;


    @BindView(R.id.stopPriceView)
    View mStopPriceView;
    @BindView(R.id.trailingOffsetPriceView)
    View mTrailingOffsetPriceView;
    @BindView(R.id.stopPriceAdderView)
    View mStopPriceAdderView;
    @BindView(R.id.stopOCOPriceView)
    View mStopOCOPriceView;


    @BindView(R.id.createIndicatorView)
    View mCreateIndicatorView;
    @BindView(R.id.createIndicatorTitle)
    TextView mCreateIndicatorTitle;
    @BindView(R.id.applySubIndicatorsButton)
    TextView mSaveCreateIndicatorViewButton;
    @BindView(R.id.subIndicatorsChartContainer)
    ViewGroup mSubIndicatorsChartContainer;

    @BindView(R.id.createIndicatorContainer)
    ViewGroup mCreateIndicatorContainer;


    /**
     * 24-hour hour and minute only; dateTimeFormat adds day and month after the time.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm dd-MM");

    /**
     * The positions child currently shown, together with the type, interval and market it was
     * created for. The four fields are assigned together, so they always describe the same child.
     */
    Fragment positionsFragment;

    String pendingFragmentType;
    String positionsInterval;
    String market;


    @Override
    public void setBuyButtonText(String text, String subtext) {
        if (mBuyButton != null) {
            mBuyButton.setText(text);
        }
        // A newline means a two-line label: smaller base size and a lower autosize ceiling (17 vs
        // 22 dp) so both lines fit. Autosizing exists only on API 26 and up; older devices keep
        // the fixed size.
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

    @Override
    public void showOrderType() {
        if (mOrderTypeView != null) {
            mOrderTypeView.setVisibility(View.VISIBLE);
            mOrderTypeSpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTrailingOffsetPrice() {
        if (mTrailingOffsetPriceView != null) {
            mTrailingOffsetPriceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpdatePositionModeLoading() {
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

    @Override
    public void hideBuyInfo() {
        if (mBuyInfoView != null) {
            // Slides the panel down by its own height while fading it. GONE is set only when the
            // animation ends, so the slide stays visible. The view is checked again because it may
            // be unbound by then.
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
            // The listener is attached before setSelection, so selecting the initial position can
            // reach presenter.fetchCountdown.
            mMarketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.fetchCountdown(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            mMarketSpinner.setSelection(selectedPosition);
        }
    }

    @Override
    public void hideStopOCOPrice() {
        if (mStopOCOPriceView != null) {
            mStopOCOPriceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAskPrice(double ask, int roundedValue, boolean animate, String askFiatValue) {
        String askCurrencyBalance_finished = FormatUtils.formatValue(ask, roundedValue);
        // Text is replaced only when the formatted value differs, ignoring case. Repeated ticks
        // with the same price therefore cause no fade.
        if (mAskValue != null && !(mAskValue.getText().toString().equalsIgnoreCase(askCurrencyBalance_finished))) {
            if (animate) {
                // Fades out over 150 ms, swaps the text, then fades back in over 150 ms. Without
                // animation the text changes at once.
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
            // A null or empty fiat value clears the label rather than leaving the previous amount.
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
            // The rectangle is in the container's own coordinates and covers all of it. Ancestors
            // such as the scroll view then scroll to reveal it; false lets the scroll animate
            // rather than jump.
            Rect bounds = new Rect(0, 0, mSubIndicatorsChartContainer.getWidth(), mSubIndicatorsChartContainer.getHeight());
            mSubIndicatorsChartContainer.requestRectangleOnScreen(bounds, false);
        }
    }

    @Override
    public void setPositionStates(ArrayList<String> states, int selectedWalletPosition, String type, String investmentInterval, String currencyMarket) {
        if (mChartPositionsRootLayoutBuy != null) {
            if (mPositionStateSpinner != null) {
                ArrayAdapter adapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_main_item_v2, states);
                adapter.setDropDownViewResource(R.layout.spinner_v2_layout);
                mPositionStateSpinner.setAdapter(adapter);
                mPositionStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        presenter.selectPositionState(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                mPositionStateSpinner.setSelection(selectedWalletPosition);
                // If the popup drawable cannot be loaded or tinted, the spinner keeps its default
                // popup background.
                try {
                    // Tint the popup background with the theme's primary background color
                    Drawable drawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                    DrawableCompat.setTint(drawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                    mPositionStateSpinner.setPopupBackgroundDrawable(drawable);
                } catch (Exception e) {
                    // Supress and go.
                }
                // A single state or none leaves nothing to choose, so the spinner is hidden.
                if (states != null && states.size() > 1) {
                    mPositionStateSpinner.setVisibility(View.VISIBLE);
                } else {
                    mPositionStateSpinner.setVisibility(View.GONE);
                }

            }

            // The positions child is rebuilt only when none exists or when the type, interval or
            // market differ, ignoring case. Otherwise the existing child just refreshes its
            // positions.
            if (positionsFragment == null
                    || !type.equalsIgnoreCase(pendingFragmentType)
                    || !positionsInterval.equalsIgnoreCase(investmentInterval)
                    || !market.equalsIgnoreCase(currencyMarket)) {
                Fragment fragment = null;
                // Only "open_positions" and "closed_positions" create a child. Any other type
                // leaves the stored fields untouched, so the next call tries again.
                if (type != null) {
                    if (type.equalsIgnoreCase("open_positions")) {
                        fragment = new OpenPositionsRDFragment();
                    } else if (type.equalsIgnoreCase("closed_positions")) {
                        fragment = new ClosedPositionsRDFragment();
                    }
                }
                if (fragment != null) {
                    Bundle myBundle = new Bundle();
                    myBundle.putBoolean("isHidden", hidden);
                    myBundle.putBoolean("isReduced", true);
                    myBundle.putBoolean("showCloseOptions", true);
                    myBundle.putString("tradingMarket", investmentInterval);
                    myBundle.putString("market", currencyMarket);
                    fragment.setArguments(myBundle);
                    try {
                        // The new child replaces whatever sits in chartPositionsRootLayoutBuy,
                        // tagged with its class name. A failure here is swallowed, yet the fields
                        // below are still updated.
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.chartPositionsRootLayoutBuy, fragment, fragment.getClass().getName());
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
                // Each known positions class is refreshed through its own cast. A child of any
                // other class is left as it is.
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


    @Override
    public void showCreateIndicator(String layoutType, ArrayList<ChartIndicatorData> myData) {
        if (mCreateIndicatorView != null) {
            mCreateIndicatorView.setVisibility(View.VISIBLE);
            if (layoutType != null) {
                mCreateIndicatorTitle.setText(layoutType);

                // The inputs are built once per call and captured by the click handler. Each call
                // replaces the handler, so Apply always sends the inputs from the latest layout.
                final ArrayList indicators = ChartDataUtils.createIndicatorInputs(activity, layoutType, myData, mCreateIndicatorContainer, activity);
                mSaveCreateIndicatorViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter != null) {
                            presenter.applyIndicators(indicators);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateOrderBookChart(OrderBookData orderBookData) {

        // Tries to build the chart when it is not bound. If it stays null, the whole update is
        // skipped.
        if (mOrderBookChart == null) {
            setupOrderBookChart();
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
                        // x is the price and y is the amount, both narrowed from double to float.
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

            // Larger of the two headroom values. It is 0 when both sides are empty or no order
            // book is given.
            double finalHighPriceBook = Math.max(maxYBids, maxYAsks);


            // Reuses the existing sets instead of rebuilding. This relies on the creation order
            // below: index 0 holds bids and index 1 holds asks.
            if (mOrderBookChart.getData() != null && mOrderBookChart.getData().getDataSetCount() > 0) {

                // Update the existing data sets.
                LineDataSet setBids = (LineDataSet) mOrderBookChart.getData().getDataSetByIndex(0);
                setBids.setValues(orderBookBids);
                LineDataSet setAsks = (LineDataSet) mOrderBookChart.getData().getDataSetByIndex(1);
                setAsks.setValues(orderBOokkAsks);
                // The data and then the chart must both be told about the new values, or axis
                // ranges stay stale.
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
                // Below API 18 the gradient drawable is replaced by a flat fill in the line color.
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

                // Added second so it lands at index 1, where the update path looks for asks.
                dataSets.add(set2);

                // create a data object with the data sets
                LineData data = new LineData(dataSets);

                // set data
                mOrderBookChart.setData(data);
                mOrderBookChart.invalidate();


            }
            // The legend is styled on every update but always left disabled.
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
     * Reloads the symbol list. Does nothing if no presenter is set.
     */
    public void refreshPresenter() {
        if (presenter != null) {
            presenter.loadSymbolList();
        }
    }
}
