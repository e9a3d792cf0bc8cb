/*
 * Shows one market's order book as a depth chart of bids and asks, a scrolling list of orders, and
 * the best bid, best ask and percentage gap between them. onCreate reads the market arguments and
 * starts an OrderBookPresenter, which pushes data back through the OrderBookView callbacks such as
 * setupChart, showOrders, updateChart, showLoading and hideLoading. Views are bound in
 * onCreateView and set to null in onDestroyView, so the callbacks that touch views first check a
 * bound view for null. The presenter is paused and resumed with the fragment lifecycle, and
 * stopped or resumed when the user-visibility hint changes.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andrognito.patternlockview.utils.ResourceUtils;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.exchange.model.CandleData2;
import app.exchange.model.OrderBookData;
import app.analytics.FormatUtils;
import com.trading.app.modules.charts.presentation.view.OrderBookView;
import com.trading.app.modules.charts.presentation.view.presenter.OrderBookPresenter;
import app.chart.presenter.ChartPresenter;

import java.util.ArrayList;

public class OrderBookRDFragment extends ViewFragment implements OrderBookView {

    /**
     * Created and started in onCreate; onResume and onPause call it without a null check, so they
     * rely on onCreate having run first.
     */
    private OrderBookPresenter presenter;
    private Activity activity;
    private boolean userVisible;
    /**
     * List adapter for the orders, replaced by a new instance on every showOrders call.
     */
    private ChartPresenter adapter;

    /**
     * Returned by ButterKnife in onCreateView and used in onDestroyView to null the bound view
     * fields.
     */
    private Unbinder unbinder;

    @BindView(R.id.orderbookChart)
    LineChart mChart;

    @BindView(R.id.ordersRecyclerView)
    RecyclerView mOrdersRecyclerView;

    @BindView(R.id.loadingView)
    View mLoadingView;

    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;

    @BindView(R.id.bidValue)
    TextView mBidValue;

    @BindView(R.id.askValue)
    TextView mAskValue;

    @BindView(R.id.gapValue)
    TextView mGapValue;

    /**
     * Configures the depth chart's look and touch handling; it does nothing if the chart view is
     * not bound yet.
     */
    @Override
    public void setupChart() {
        if (mChart != null) {
            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {

                }

                @Override
                public void onNothingSelected() {
                }
            });

            mChart.getDescription().setEnabled(false);
            mChart.setNoDataText("");
            // Touch stays on while dragging, scaling and zooming are all turned off below, so the
            // chart keeps a fixed viewport.
            mChart.setTouchEnabled(true);

            mChart.setDragDecelerationFrictionCoef(0.9f);

            // The y range is recomputed from the visible entries whenever the chart redraws.
            mChart.setAutoScaleMinMaxEnabled(true);

            mChart.setDrawGridBackground(false);
            mChart.setHighlightPerDragEnabled(true);

            //Disable drag & scale events
            mChart.setDragEnabled(false);
            mChart.setScaleEnabled(false);
            mChart.setPinchZoom(false);
            mChart.setDoubleTapToZoomEnabled(false);
            // The only non-zero offset is the bottom one, which leaves room for the x-axis labels
            // placed at the bottom.
            mChart.setViewPortOffsets(0f, 0f, 0f, 50f);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            xAxis.setTextSize(9f);
            xAxis.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            YAxis yl = mChart.getAxisLeft();
            yl.setTypeface(ResourcesCompat.getFont(hostContext, R.font.din));
            yl.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
            yl.setAxisLineColor(ResourceUtils.getColor(hostContext, R.color.full_transparent));
            yl.setDrawGridLines(true);
            yl.setGranularityEnabled(true);
            yl.setGridColor(ResourceUtils.getColor(hostContext, R.color.grid_line_color));
            yl.setGridLineWidth(0.5f);
            yl.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            // Large amounts are shortened on the axis labels, for example 1500 shown as 1.5k.
            yl.setValueFormatter(new LargeValueFormatter());
            // The y axis starts at zero so the filled bid and ask areas rise from a common base.
            yl.setAxisMinimum(0f);

            YAxis yr = mChart.getAxisRight();
            // Only the left axis shows labels; the right one is turned off.
            yr.setEnabled(false);
        }
    }

    @Override
    public void showOrders(ArrayList<CandleData2> bids, ArrayList<CandleData2> asks, String exchange, String tradingMarket, int pricePrecision, int amountPrecision) {
        if (mOrdersRecyclerView != null) {
            adapter = new ChartPresenter(getActivity(), bids, asks, exchange, tradingMarket, pricePrecision, amountPrecision);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mOrdersRecyclerView.setLayoutManager(linearLayoutManager);

            mOrdersRecyclerView.setHasFixedSize(true);
            mOrdersRecyclerView.setAdapter(adapter);

            // The first element of each list is read as the best price, so both lists are expected
            // with the best price first.
            double bid = 0;
            if (bids != null && bids.size() > 0) {
                bid = bids.get(0).getPrice();
                mBidValue.setText(FormatUtils.formatPrice(bid, pricePrecision));
            }

            double ask = 0;
            if (asks != null && asks.size() > 0) {
                ask = asks.get(0).getPrice();
                mAskValue.setText(FormatUtils.formatPrice(ask, pricePrecision));
            }

            // The gap is computed only when both prices are positive, which also avoids dividing
            // by zero; otherwise the label keeps its previous text. Example: bid 100 and ask 101
            // give (1.01 - 1) * 100 = 1.00, shown as "1.00%".
            if (bid > 0 && ask > 0) {
                double gap = ((ask / bid) - 1) * 100;
                mGapValue.setText(String.format("%.2f", gap) + "%");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        activity = getActivity();
        // Formatting helpers are initialised before the presenter is built, so they are ready for
        // its first callbacks.
        FormatUtils.init(activity.getBaseContext());

        String tradingMarket = "";
        String market = "";
        String selectedTradingMode = "";

        // Bundle.getString returns null for a missing key, so each value can end up null even
        // though it starts as an empty string.
        Bundle args = getArguments();
        if (args != null) {
            tradingMarket = args.getString("tradingMarket");
            market = args.getString("market");
            selectedTradingMode = args.getString("selectedTradingMode");
        }

        // The presenter starts before onCreateView has bound any view; the null checks in the view
        // callbacks guard calls that arrive during that window.
        presenter = new OrderBookPresenter(this, hostContext, getActivity(), tradingMarket, market, selectedTradingMode);
        presenter.start();

        userVisible = false;
    }

    @Override
    public void updateChart(OrderBookData orderBook) {
        if (mChart != null) {
            ArrayList<Entry> bidPriceValues = new ArrayList<>();
            ArrayList<Entry> askPriceValues = new ArrayList<>();

            double maxY = 0;

            if (orderBook != null) {
                if (orderBook.getBids() != null && !orderBook.getBids().isEmpty()) {
                    maxY = 1.1 * orderBook.getBids().get(0).getAmount();
                    for (CandleData2 data : orderBook.getBids()) {
                        Entry priceValue = new Entry((float) data.getPrice(), (float) data.getAmount());
                        bidPriceValues.add(priceValue);
                    }
                }

                if (orderBook.getAsks() != null && !orderBook.getAsks().isEmpty()) {
                    maxY = Math.max(maxY, 1.1 * orderBook.getAsks().get(orderBook.getAsks().size() - 1).getAmount());
                    for (CandleData2 data : orderBook.getAsks()) {
                        Entry priceValue = new Entry((float) data.getPrice(), (float) data.getAmount());
                        askPriceValues.add(priceValue);
                    }
                }
            }

            // Once the chart has data, the existing sets are reused: index 0 holds bids and index
            // 1 holds asks, matching the order in which they are added in the else branch.
            // notifyDataChanged recomputes the data bounds and notifyDataSetChanged refreshes the
            // chart before the redraw; without them the old axis range would remain.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > 0) {
                LineDataSet bidSet = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                bidSet.setValues(bidPriceValues);

                LineDataSet askSet = (LineDataSet) mChart.getData().getDataSetByIndex(1);
                askSet.setValues(askPriceValues);

                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
                mChart.invalidate();
            } else {

                // The first call creates both styled series: lines without circles or value
                // labels, filled beneath.
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();

                LineDataSet bidSet = new LineDataSet(bidPriceValues, hostContext.getString(R.string.bids).toUpperCase());
                bidSet.setDrawIcons(false);
                bidSet.setColor(Color.BLACK);
                bidSet.setLineWidth(1f);
                bidSet.setDrawCircles(false);
                bidSet.setDrawCircleHole(false);
                bidSet.setValueTextSize(9f);
                bidSet.setDrawFilled(true);
                bidSet.setFormLineWidth(1f);
                bidSet.setFormSize(15.f);
                bidSet.setDrawValues(false);
                bidSet.setColor(ContextCompat.getColor(hostContext, R.color.orderbook_bid_line));
                // Gradient fill drawables need API 18 or later, so older devices get a solid fill
                // in the line colour.
                if (Utils.getSDKInt() >= 18) {
                    bidSet.setFillDrawable(ContextCompat.getDrawable(hostContext, R.drawable.fade_orderbook_bids));
                } else {
                    bidSet.setFillColor(ContextCompat.getColor(hostContext, R.color.orderbook_bid_line));
                }
                dataSets.add(bidSet);

                LineDataSet askSet = new LineDataSet(askPriceValues, hostContext.getString(R.string.asks).toUpperCase());
                askSet.setDrawIcons(false);
                askSet.setColor(Color.BLACK);
                askSet.setLineWidth(1f);
                askSet.setDrawCircles(false);
                askSet.setDrawCircleHole(false);
                askSet.setValueTextSize(9f);
                askSet.setDrawFilled(true);
                askSet.setFormLineWidth(1f);
                askSet.setFormSize(15.f);
                askSet.setDrawValues(false);
                askSet.setColor(ContextCompat.getColor(hostContext, R.color.orderbook_ask_line));
                if (Utils.getSDKInt() >= 18) {
                    askSet.setFillDrawable(ContextCompat.getDrawable(hostContext, R.drawable.fade_orderbook_asks));
                } else {
                    askSet.setFillColor(ContextCompat.getColor(hostContext, R.color.orderbook_ask_line));
                }
                dataSets.add(askSet);

                // create a data object with the data sets
                LineData data = new LineData(dataSets);

                // set data
                mChart.setData(data);
                mChart.invalidate();
            }

            // The legend is styled on every update and then turned off, so no legend is drawn.
            Legend l = mChart.getLegend();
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

    @Override
    public void onNothing() {

    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // Glide plays the animated loading GIF in the image view; hideLoading only hides the
            // container and leaves the image loaded.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields through OrderBookRDFragment_ViewBinding; the
        // layout must contain every bound id.
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_orderbook_rd);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, so presenter callbacks after this point fall through
        // the null checks.
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
        if (presenter != null) presenter.release();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
        if (!userVisible) {
            if (presenter != null) presenter.stop();
        } else {
            if (presenter != null) presenter.resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }
}
