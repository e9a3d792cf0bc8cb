/*
 * Each load cancels the previous request and the pending refresh, then re-arms the timer on the
 * main looper after success or failure. As a result the presenter keeps at most one request and
 * one timer pending at a time. pause stops the timer and resume restarts the chain; destroy drops
 * the view so that late results are ignored. The candles list from the last successful load is
 * shared by drawing, indicator calculation and the selection handlers, and each of them bounds its
 * positions against that list.
 */
package app.newcharts.presentation.view.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.profittrading.forhuobi.R;

import app.analytics.ExchangeNames;
import app.bot.trade.exec.ExchangeManager;
import app.candles.repository.CandleRepository;
import app.chart.callback.ChartDataCallback;
import app.chart.model.ChartIndicatorData;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.exchange.model.Candle;
import app.newcharts.presentation.view.TimeChartRDNewView;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Drives the chart detail: loads the pair's candles for the chosen interval (refreshed every 15 s
 * while visible), draws them as candles or a line, has CandleRepository compute the chosen main
 * indicator (drawn over the candles), the volume sub chart's and the second sub indicator, and
 * switches between the chart, depth, orders and positions areas. tradingMarket is the quote,
 * market the coin.
 */
public class TimeChartRDNewPresenter extends BaseController {

    /**
     * The delay between the end of one load and the start of the next timed reload.
     */
    private static final long REFRESH_MS = 15000;
    /**
     * These serve both as the spinner items and as the state string handed to the orders area,
     * picked by orderStateIndex.
     */
    private static final ArrayList<String> ORDER_STATES = new ArrayList<>(Arrays.asList("open_orders", "closed_orders"));
    private static final ArrayList<String> POSITION_STATES = new ArrayList<>(Arrays.asList("positions"));

    /**
     * Set to null by destroy; every handler checks it before touching the screen.
     */
    private TimeChartRDNewView view;
    private Context context;
    private AppCompatActivity activity;
    private String tradingMarket;
    private String market;
    private String tradingMode;
    /**
     * The request in flight, if any; it is unsubscribed before a new load starts so that an older
     * response, for example from a previous interval, cannot overwrite newer data.
     */
    private Subscription subscription;
    /**
     * Replaced only by a successful load, so a failed load keeps the last drawn candles.
     */
    private ArrayList<Candle> candles = new ArrayList<>();
    /**
     * One of "candle_stick", "linear", "depth", "orders" or "positions", as set by the click
     * handlers.
     */
    private String chartType = "candle_stick";
    /**
     * Either "orderbook" or "open_trades"; it keeps its value when the chart type changes away
     * from depth.
     */
    private String depthType = "orderbook";
    private String mainIndicator = "MA";
    /**
     * An empty string means no first sub indicator, which hides that sub chart.
     */
    private String subIndicator = "VOL";
    /**
     * Starts empty, so the second sub chart is hidden until an indicator is chosen for it.
     */
    private String subIndicator2 = "";
    private final CandleRepository candleRepository;
    /**
     * An index into ExchangeNames.NAMES; its name is what gets sent to the candle request.
     */
    private int intervalIndex = 4;
    private int orderStateIndex;
    private int positionStateIndex;
    /**
     * While set, neither scheduleRefresh nor onVisible starts a load.
     */
    private boolean paused;
    private boolean fullScreen;
    /**
     * Forces the first successful load to rebuild the chart even when that load was a timed or
     * visible one that did not ask for it.
     */
    private boolean firstLoad = true;
    /**
     * Bound to the main looper, so the refresher and the loads it starts begin on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            loadCandles(false);
        }
    };

    public TimeChartRDNewPresenter(TimeChartRDNewView view, Context context, AppCompatActivity activity, String tradingMarket, String market, String tradingMode) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        // A null or empty quote falls back to "USDT" and a null or empty coin to "BTC", so the
        // request always names a pair.
        this.tradingMarket = tradingMarket != null && !tradingMarket.isEmpty() ? tradingMarket : "USDT";
        this.market = market != null && !market.isEmpty() ? market : "BTC";
        this.tradingMode = tradingMode != null ? tradingMode : "";
        this.candleRepository = new CandleRepository(mainScheduler, ioScheduler, context);
    }

    public void initialize() {
        if (view == null) {
            return;
        }
        view.setupIndicatorsChart();
        view.setupSubIndicatorsChart();
        view.setupSubIndicators2Chart();
        showSelection();
        view.showChartType(chartType, depthType);
        // The heights are not shared out here, since the chart area has not been laid out yet.
        showSubCharts(false);
        // The first load shows the loading state and reports its failure.
        loadCandles(true);
    }

    private void showSelection() {
        view.setChartSelection(chartType, depthType, intervalIndex, true, false);
    }

    /** The heights are shared out again only once the chart area has been laid out. */
    private void showSubCharts(boolean updateHeights) {
        if (subIndicator.isEmpty()) {
            view.hideSubIndicatorsChart();
        } else {
            view.showSubIndicatorsChart();
        }
        if (subIndicator2.isEmpty()) {
            view.hideSubIndicators2Chart();
        } else {
            view.showSubIndicators2Chart();
        }
        if (updateHeights) {
            view.updateChartHeights(!subIndicator.isEmpty(), !subIndicator2.isEmpty());
        }
    }

    private void loadCandles(final boolean clear) {
        // Removing the pending refresh first keeps a manual load and a timed one from both
        // running.
        handler.removeCallbacks(refresher);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Timed refreshes update quietly; only requested loads show the loading state.
        if (view != null && clear) {
            view.showChartLoading();
        }
        // Both nulls leave the time range to fetchKlines; the result arrives as a pair of the
        // candles and an ApiError.
        subscription = ExchangeManager.getInstance(context).fetchKlines(tradingMarket, market, ExchangeNames.NAMES[intervalIndex], null, null)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<ArrayList<Candle>, ApiError>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideChartLoading();
                            showLoadError(clear);
                        }
                        // Scheduling the refresh after a failure too means the chart keeps
                        // retrying every 15 s.
                        scheduleRefresh();
                    }

                    @Override
                    public void onNext(Pair<ArrayList<Candle>, ApiError> result) {
                        // After destroy nothing is drawn and no refresh is scheduled, which ends
                        // the chain.
                        if (view == null) {
                            return;
                        }
                        view.hideChartLoading();
                        // A pair without candles counts as a failure, whatever its ApiError holds.
                        if (result != null && result.first != null) {
                            candles = result.first;
                            // A timed refresh draws in place, except when it is the first load to
                            // succeed.
                            showCandles(clear || firstLoad);
                            firstLoad = false;
                        } else {
                            showLoadError(clear);
                        }
                        scheduleRefresh();
                    }
                });
    }

    /** Only a load the user asked for reports its failure; the 15 s refresh retries quietly. */
    private void showLoadError(boolean requested) {
        if (requested) {
            view.showMessage(context.getString(R.string.generic_data_error));
        }
    }

    private void scheduleRefresh() {
        // Clearing first prevents a second queued refresher when a load finishes while another one
        // is already pending.
        handler.removeCallbacks(refresher);
        if (!paused && view != null) {
            handler.postDelayed(refresher, REFRESH_MS);
        }
    }

    /** clear rebuilds the chart data; otherwise the data is refreshed in place and the viewport kept. */
    private void showCandles(boolean clear) {
        // refreshInPlace is the negation of clear: a rebuild passes false to updateChartData and
        // updateSubIndicatorsChart, and a refresh passes true.
        boolean refreshInPlace = !clear;
        view.updateChartData(candles, chartType, refreshInPlace);
        ArrayList<ChartIndicatorData> main = mainIndicators();
        // The main indicator and second sub indicator charts always receive true, whichever way
        // the candles are drawn.
        view.updateIndicatorsChart(main, mainIndicator, true);
        if (!subIndicator.isEmpty()) {
            view.updateSubIndicatorsChart(candles, refreshInPlace);
        }
        if (!subIndicator2.isEmpty()) {
            view.updateSubIndicators2Chart(candles, subIndicators2(), true);
        }
        int highlighted = view.getHighlightedIndex();
        // A highlight survives a refresh. With 200 candles and nothing highlighted the values are
        // shown at position 199; with no candles the position becomes -1.
        showIndicatorValues(highlighted >= 0 ? highlighted : candles.size() - 1);
    }

    private void showIndicatorValues(int position) {
        if (view == null) {
            return;
        }
        if (mainIndicator.isEmpty()) {
            view.clearMainIndicatorValues();
        } else {
            view.showMainIndicatorValues();
            // The main values come from the repository's stored indicator data, not from the list
            // just drawn, and are not bounds-checked, so position may be -1.
            view.updateMainIndicatorValues(candleRepository.getIndicatorData(true, mainIndicator), position);
        }
        // Only the first sub indicator's text is guarded against a position outside the candles.
        if (!subIndicator.isEmpty() && position >= 0 && position < candles.size()) {
            StringBuilder value = new StringBuilder();
            for (ChartIndicatorData indicator : calculate(subIndicator, false)) {
                for (android.util.Pair<String, String> text : indicator.getValuesAt(position)) {
                    // The first element of each pair at the position is joined with two spaces;
                    // pairs ("a","x") and ("b","y") give "a  b".
                    value.append(value.length() > 0 ? "  " : "").append(text.first);
                }
            }
            view.setSubIndicatorValue(value.toString());
        }
        if (!subIndicator2.isEmpty()) {
            // The second sub indicator's values are shown without a range check on position.
            view.updateSubIndicators2Values(candleRepository.getIndicatorData(false, subIndicator2), position);
        }
    }

    // ---- Indicators (computed by CandleRepository, as on the order form) ----

    private ArrayList<ChartIndicatorData> calculate(String indicators, boolean main) {
        // result is filled by the callback and returned as soon as calculateIndicators returns, so
        // callers get whatever the callback has added by then.
        final ArrayList<ChartIndicatorData> result = new ArrayList<>();
        candleRepository.calculateIndicators(indicators, candles, main, new ChartDataCallback() {
            @Override
            public void onResult(ArrayList<ChartIndicatorData> indicatorData) {
                result.addAll(indicatorData);
            }
        });
        return result;
    }

    private ArrayList<ChartIndicatorData> mainIndicators() {
        return calculate(mainIndicator, true);
    }

    private ArrayList<ChartIndicatorData> subIndicators2() {
        return calculate(subIndicator2, false);
    }

    // ---- Chart selection ----

    public void onChartValueSelected(int position) {
        if (view != null && position >= 0 && position < candles.size()) {
            // Positions outside the loaded candles are ignored, which covers an empty list.
            view.showChartDetailInfo(position, candles.get(position), position > 0 ? candles.get(position - 1) : null);
            showIndicatorValues(position);
        }
    }

    public void onChartValueUnselected() {
        if (view != null) {
            view.hideChartDetailInfo();
            // Unselecting brings the values back to the last candle.
            showIndicatorValues(candles.size() - 1);
        }
    }

    public void onIntervalClicked() {
        if (view != null) {
            view.showTimePicker(intervalIndex);
        }
    }

    public void onTimeIntervalSelected(int position) {
        // An out-of-range index or the interval already shown is ignored, so re-picking the same
        // interval does not reload.
        if (position >= 0 && position < ExchangeNames.NAMES.length && position != intervalIndex) {
            intervalIndex = position;
            if (view != null) {
                showSelection();
            }
            loadCandles(true);
        }
    }

    private void selectChartType(String type) {
        chartType = type;
        if (view != null) {
            view.showChartType(chartType, depthType);
            showSelection();
            // Only the candle and line types redraw the candles; depth, orders and positions just
            // switch the area, and nothing is drawn before the first load.
            if (("candle_stick".equals(type) || "linear".equals(type)) && !candles.isEmpty()) {
                showCandles(true);
            }
        }
    }

    public void onCandleChartClicked() {
        selectChartType("candle_stick");
    }

    public void onLineChartClicked() {
        selectChartType("linear");
    }

    public void onDepthChartClicked() {
        selectChartType("depth");
    }

    public void onOrderBookClicked() {
        // depthType is set before selectChartType so that showChartType already receives the new
        // depth view.
        depthType = "orderbook";
        selectChartType("depth");
    }

    public void onOpenTradesClicked() {
        depthType = "open_trades";
        selectChartType("depth");
    }

    public void onOrdersClicked() {
        selectChartType("orders");
        if (view != null) {
            // The orders area gets the spinner items, the selected index, that index's state
            // string and the pair.
            view.showOrdersFragment(ORDER_STATES, orderStateIndex, ORDER_STATES.get(orderStateIndex), tradingMarket, market);
        }
    }

    public void onOrderStateSelected(int position) {
        // Choosing the state already shown does nothing; otherwise the orders area is shown again
        // with the new state.
        if (position >= 0 && position < ORDER_STATES.size() && position != orderStateIndex) {
            orderStateIndex = position;
            onOrdersClicked();
        }
    }

    public void onPositionsClicked() {
        selectChartType("positions");
        if (view != null) {
            view.showPositionsFragment(POSITION_STATES, positionStateIndex, POSITION_STATES.get(positionStateIndex), tradingMarket, market);
        }
    }

    public void onPositionStateSelected(int position) {
        if (position >= 0 && position < POSITION_STATES.size() && position != positionStateIndex) {
            positionStateIndex = position;
            onPositionsClicked();
        }
    }

    public void onFullScreenClicked() {
        // Toggling only flips the flag and re-sends the current chart type and depth type to the
        // screen.
        fullScreen = !fullScreen;
        if (view != null) {
            view.showChartType(chartType, depthType);
        }
    }

    // ---- Indicator choice and parameters ----

    public void onShowChooseIndicatorsClicked() {
        if (view != null) {
            // The popup gets the three current indicator names so it can mark them.
            view.showChooseIndicatorsPopup(mainIndicator, subIndicator, subIndicator2);
        }
    }

    public void onMainIndicatorSelected(String indicator) {
        // A null indicator becomes empty, which clears the main values in showIndicatorValues.
        mainIndicator = indicator != null ? indicator : "";
        if (view != null) {
            view.updateIndicatorsChart(mainIndicators(), mainIndicator, true);
            showIndicatorValues(candles.size() - 1);
        }
    }

    public void onSubIndicatorSelected(String indicator) {
        subIndicator = indicator != null ? indicator : "";
        if (view != null) {
            // The heights are shared out again here because the chart area has been laid out by
            // now.
            showSubCharts(true);
            if (!subIndicator.isEmpty()) {
                view.updateSubIndicatorsChart(candles, false);
                showIndicatorValues(candles.size() - 1);
                view.scrollToSubIndicatorsChart();
            }
        }
    }

    public void onSubIndicator2Selected(String indicator) {
        subIndicator2 = indicator != null ? indicator : "";
        if (view != null) {
            showSubCharts(true);
            if (!subIndicator2.isEmpty()) {
                // The second sub indicator is calculated twice from the same candles, once for the
                // chart and once for its values at the last candle.
                view.updateSubIndicators2Chart(candles, subIndicators2(), true);
                view.updateSubIndicators2Values(subIndicators2(), candles.size() - 1);
                view.scrollToSubIndicators2Chart();
            }
        }
    }

    public void onShowUpdateIndicatorsClicked() {
        if (view != null) {
            view.showUpdateIndicatorsView();
        }
    }

    public void onCloseUpdateIndicatorsClicked() {
        if (view != null) {
            view.hideUpdateIndicatorsView();
        }
    }

    public void onUpdateIndicatorClicked(String indicatorName) {
        if (view != null) {
            // The editor receives the repository's current parameter sets for that indicator.
            view.showCreateIndicatorView(indicatorName, candleRepository.getIndicatorsFor(indicatorName));
        }
    }

    public void onCloseCreateIndicatorClicked() {
        if (view != null) {
            view.hideCreateIndicatorView();
        }
    }

    /** Saving the parameters (as the editor's inputs set them) redraws the indicators with them and closes the editor. */
    public void onSaveCreateIndicatorClicked(ArrayList indicators) {
        if (indicators != null) {
            for (Object indicator : indicators) {
                // Each element is cast to ChartIndicatorData, so any other element type throws a
                // ClassCastException and stops the loop.
                candleRepository.saveIndicator((ChartIndicatorData) indicator);
            }
        }
        if (view != null) {
            view.hideCreateIndicatorView();
            view.hideUpdateIndicatorsView();
            if (!candles.isEmpty()) {
                // Redraws with the saved parameters without a rebuild, and only when candles are
                // already loaded.
                showCandles(false);
            }
        }
    }

    // ---- Life cycle ----

    public void reloadChart() {
        // A reload shows the loading state and reports failure, unlike a timed refresh.
        loadCandles(true);
    }

    public void onVisible() {
        if (!paused) {
            // Becoming visible refreshes quietly and restarts the timer unless the presenter is
            // paused.
            loadCandles(false);
        }
    }

    public void resume() {
        // Only a presenter that was actually paused restarts, so a repeated resume does not start
        // a second load.
        if (paused) {
            paused = false;
            loadCandles(false);
        }
    }

    public void pause() {
        // A request already in flight still completes and draws, but scheduleRefresh sees the flag
        // and does not re-arm the timer.
        paused = true;
        handler.removeCallbacks(refresher);
    }

    public void destroy() {
        // Dropping the view first makes any result that is already queued a no-op, and it blocks
        // further scheduling.
        view = null;
        handler.removeCallbacks(refresher);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
