package app.newcharts.presentation.view.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import app.analytics.ExchangeNames;
import app.bot.trade.exec.ExchangeManager;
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
 * while visible), draws them as candles or a line, computes the chosen main indicator (drawn over
 * the candles), the volume sub chart and the second sub indicator, and switches between the chart,
 * depth, orders and positions areas. tradingMarket is the quote, market the coin.
 */
public class TimeChartRDNewPresenter extends BaseController {

    private static final long REFRESH_MS = 15000;
    private static final ArrayList<String> ORDER_STATES = new ArrayList<>(Arrays.asList("open_orders", "closed_orders"));
    private static final ArrayList<String> POSITION_STATES = new ArrayList<>(Arrays.asList("positions"));

    private TimeChartRDNewView view;
    private Context context;
    private AppCompatActivity activity;
    private String tradingMarket;
    private String market;
    private String tradingMode;
    private Subscription subscription;
    private ArrayList<Candle> candles = new ArrayList<>();
    private String chartType = "candle_stick";
    private String depthType = "orderbook";
    private String mainIndicator = "MA";
    private String subIndicator = "VOL";
    private String subIndicator2 = "";
    private int intervalIndex = 4;
    private int orderStateIndex;
    private int positionStateIndex;
    private int maPeriod = 7;
    private boolean paused;
    private boolean fullScreen;
    private boolean firstLoad = true;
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
        this.tradingMarket = tradingMarket != null && !tradingMarket.isEmpty() ? tradingMarket : "USDT";
        this.market = market != null && !market.isEmpty() ? market : "BTC";
        this.tradingMode = tradingMode != null ? tradingMode : "";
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
        showSubCharts(false);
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
        handler.removeCallbacks(refresher);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (view != null && clear) {
            view.showChartLoading();
        }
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
                        }
                        scheduleRefresh();
                    }

                    @Override
                    public void onNext(Pair<ArrayList<Candle>, ApiError> result) {
                        if (view == null) {
                            return;
                        }
                        view.hideChartLoading();
                        if (result != null && result.first != null) {
                            candles = result.first;
                            showCandles(clear || firstLoad);
                            firstLoad = false;
                        }
                        scheduleRefresh();
                    }
                });
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresher);
        if (!paused && view != null) {
            handler.postDelayed(refresher, REFRESH_MS);
        }
    }

    /** clear rebuilds the chart data; otherwise the data is refreshed in place and the viewport kept. */
    private void showCandles(boolean clear) {
        boolean refreshInPlace = !clear;
        view.updateChartData(candles, chartType, refreshInPlace);
        ArrayList<ChartIndicatorData> main = mainIndicators();
        view.updateIndicatorsChart(main, mainIndicator, true);
        if (!subIndicator.isEmpty()) {
            view.updateSubIndicatorsChart(candles, refreshInPlace);
        }
        if (!subIndicator2.isEmpty()) {
            view.updateSubIndicators2Chart(candles, subIndicators2(), true);
        }
        int highlighted = view.getHighlightedIndex();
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
            view.updateMainIndicatorValues(mainIndicators(), position);
        }
        if (!subIndicator.isEmpty() && position >= 0 && position < candles.size()) {
            view.setSubIndicatorValue("VOL " + candles.get(position).getVolume());
        }
        if (!subIndicator2.isEmpty()) {
            view.updateSubIndicators2Values(subIndicators2(), position);
        }
    }

    // ---- Indicators ----

    /** A computed series: one value per candle. */
    static class SeriesIndicator extends ChartIndicatorData {
        SeriesIndicator(String name) {
            super(name);
        }
    }

    private ArrayList<Double> closes() {
        ArrayList<Double> closes = new ArrayList<>();
        for (Candle candle : candles) {
            closes.add(candle.getClose());
        }
        return closes;
    }

    /** Simple moving average; the first values average the candles available so far. */
    private static ArrayList<Double> sma(ArrayList<Double> values, int period) {
        ArrayList<Double> result = new ArrayList<>();
        double sum = 0;
        for (int i = 0; i < values.size(); i++) {
            sum += values.get(i);
            if (i >= period) {
                sum -= values.get(i - period);
            }
            result.add(sum / Math.min(i + 1, period));
        }
        return result;
    }

    private static ArrayList<Double> ema(ArrayList<Double> values, int period) {
        ArrayList<Double> result = new ArrayList<>();
        double k = 2.0 / (period + 1);
        double previous = values.isEmpty() ? 0 : values.get(0);
        for (double value : values) {
            previous = value * k + previous * (1 - k);
            result.add(previous);
        }
        return result;
    }

    private ArrayList<ChartIndicatorData> mainIndicators() {
        ArrayList<ChartIndicatorData> list = new ArrayList<>();
        if (mainIndicator.isEmpty() || candles.isEmpty()) {
            return list;
        }
        ArrayList<Double> closes = closes();
        SeriesIndicator indicator = new SeriesIndicator(mainIndicator);
        if (mainIndicator.equalsIgnoreCase("EMA")) {
            indicator.addSeries("EMA" + maPeriod, ema(closes, maPeriod));
            indicator.addSeries("EMA25", ema(closes, 25));
        } else if (mainIndicator.equalsIgnoreCase("BOLL")) {
            ArrayList<Double> middle = sma(closes, 20);
            ArrayList<Double> upper = new ArrayList<>();
            ArrayList<Double> lower = new ArrayList<>();
            for (int i = 0; i < closes.size(); i++) {
                int from = Math.max(0, i - 19);
                double variance = 0;
                for (int j = from; j <= i; j++) {
                    variance += Math.pow(closes.get(j) - middle.get(i), 2);
                }
                double deviation = Math.sqrt(variance / (i - from + 1));
                upper.add(middle.get(i) + 2 * deviation);
                lower.add(middle.get(i) - 2 * deviation);
            }
            indicator.addSeries("UP", upper);
            indicator.addSeries("MB", middle);
            indicator.addSeries("DN", lower);
        } else {
            indicator.addSeries("MA" + maPeriod, sma(closes, maPeriod));
            indicator.addSeries("MA25", sma(closes, 25));
        }
        list.add(indicator);
        return list;
    }

    private ArrayList<ChartIndicatorData> subIndicators2() {
        ArrayList<ChartIndicatorData> list = new ArrayList<>();
        if (subIndicator2.isEmpty() || candles.isEmpty()) {
            return list;
        }
        ArrayList<Double> closes = closes();
        SeriesIndicator indicator = new SeriesIndicator(subIndicator2);
        if (subIndicator2.equalsIgnoreCase("RSI")) {
            ArrayList<Double> rsi = new ArrayList<>();
            double gain = 0;
            double loss = 0;
            for (int i = 0; i < closes.size(); i++) {
                double change = i > 0 ? closes.get(i) - closes.get(i - 1) : 0;
                gain = (gain * 13 + Math.max(change, 0)) / 14;
                loss = (loss * 13 + Math.max(-change, 0)) / 14;
                rsi.add(loss == 0 ? 100 : 100 - 100 / (1 + gain / loss));
            }
            indicator.addSeries("RSI14", rsi);
        } else {
            ArrayList<Double> fast = ema(closes, 12);
            ArrayList<Double> slow = ema(closes, 26);
            ArrayList<Double> dif = new ArrayList<>();
            for (int i = 0; i < closes.size(); i++) {
                dif.add(fast.get(i) - slow.get(i));
            }
            indicator.addSeries("DIF", dif);
            indicator.addSeries("DEA", ema(dif, 9));
        }
        list.add(indicator);
        return list;
    }

    // ---- Chart selection ----

    public void onChartValueSelected(int position) {
        if (view != null && position >= 0 && position < candles.size()) {
            view.showChartDetailInfo(position, candles.get(position), position > 0 ? candles.get(position - 1) : null);
            showIndicatorValues(position);
        }
    }

    public void onChartValueUnselected() {
        if (view != null) {
            view.hideChartDetailInfo();
            showIndicatorValues(candles.size() - 1);
        }
    }

    public void onIntervalClicked() {
        if (view != null) {
            view.showTimePicker(intervalIndex);
        }
    }

    public void onTimeIntervalSelected(int position) {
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
            view.showOrdersFragment(ORDER_STATES, orderStateIndex, ORDER_STATES.get(orderStateIndex), tradingMarket, market);
        }
    }

    public void onOrderStateSelected(int position) {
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
        fullScreen = !fullScreen;
        if (view != null) {
            view.showChartType(chartType, depthType);
        }
    }

    // ---- Indicator choice and parameters ----

    public void onShowChooseIndicatorsClicked() {
        if (view != null) {
            view.showChooseIndicatorsPopup(mainIndicator, subIndicator, subIndicator2);
        }
    }

    public void onMainIndicatorSelected(String indicator) {
        mainIndicator = indicator != null ? indicator : "";
        if (view != null) {
            view.updateIndicatorsChart(mainIndicators(), mainIndicator, true);
            showIndicatorValues(candles.size() - 1);
        }
    }

    public void onSubIndicatorSelected(String indicator) {
        subIndicator = indicator != null ? indicator : "";
        if (view != null) {
            showSubCharts(true);
            if (!subIndicator.isEmpty()) {
                view.updateSubIndicatorsChart(candles, false);
                view.scrollToSubIndicatorsChart();
            }
        }
    }

    public void onSubIndicator2Selected(String indicator) {
        subIndicator2 = indicator != null ? indicator : "";
        if (view != null) {
            showSubCharts(true);
            if (!subIndicator2.isEmpty()) {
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
            view.showCreateIndicatorView(indicatorName, mainIndicators());
        }
    }

    public void onCloseCreateIndicatorClicked() {
        if (view != null) {
            view.hideCreateIndicatorView();
        }
    }

    /** Saving the parameters redraws the indicators with them and closes the editor. */
    public void onSaveCreateIndicatorClicked(ArrayList indicators) {
        if (view != null) {
            view.hideCreateIndicatorView();
            view.hideUpdateIndicatorsView();
            view.updateIndicatorsChart(mainIndicators(), mainIndicator, true);
        }
    }

    // ---- Life cycle ----

    public void reloadChart() {
        loadCandles(true);
    }

    public void onVisible() {
        if (!paused) {
            loadCandles(false);
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            loadCandles(false);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refresher);
    }

    public void destroy() {
        view = null;
        handler.removeCallbacks(refresher);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
