/*
 * Loads candles for one pair from ExchangeManager on the io scheduler, delivers them to the chart
 * view on the main thread, and keeps reloading them on a main-thread Handler timer while not
 * paused. Each load first cancels the pending timer and the previous request, so at most one
 * request and one timer are live and only the latest result is drawn. init must run once after
 * construction to show the chart and start the loop. pause or stop halts the timer, resume reloads
 * and restarts it, and release detaches the view and cancels everything.
 */
package app.trading.core.feature.charts.presentation.contract.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import app.analytics.ExchangeNames;
import app.bot.trade.exec.ExchangeManager;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.exchange.model.Candle;
import app.trading.modules.core.charts.presentation.view.TimeChartView;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Drives the old time chart: candles of the chosen interval (index into ExchangeNames.intervals,
 * 1h first), refreshed every 15 s while resumed. tradingMarket is the quote, market the coin.
 */
public class ChartsPresenter extends BaseController {

    private static final long REFRESH_MS = 15000;

    private TimeChartView view;
    private Context context;
    private Activity activity;
    private String tradingMarket;
    private String market;
    private String selectedTradingMode;
    /**
     * Starts at index 4 of ExchangeNames.NAMES; only selectInterval changes it.
     */
    private int selectedIndex = 4;
    /**
     * Set by pause; resume reloads only when it is set.
     */
    private boolean paused;
    private Subscription subscription;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The silent reload that scheduleRefresh posts; its result schedules the next one, which forms
     * the refresh loop.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            loadCandles(false);
        }
    };

    public ChartsPresenter(TimeChartView view, Context context, Activity activity, String tradingMarket, String market, String selectedTradingMode) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        // A missing or empty quote falls back to USDT and a missing or empty coin to BTC; a null
        // mode becomes empty.
        this.tradingMarket = tradingMarket != null && !tradingMarket.isEmpty() ? tradingMarket : "USDT";
        this.market = market != null && !market.isEmpty() ? market : "BTC";
        this.selectedTradingMode = selectedTradingMode != null ? selectedTradingMode : "";
    }

    private int decimals() {
        // The precision is looked up on each call, so the decimals follow the current pair and
        // mode.
        return ExchangeManager.getInstance(context).getPricePrecision(tradingMarket, market, 0, selectedTradingMode);
    }

    public void init() {
        if (view == null) {
            return;
        }
        // The chart views get the pair's decimals before the first load shows the spinner.
        view.showChartViews(decimals(), true);
        loadCandles(true);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void selectInterval(int position) {
        // Out-of-range positions and the current interval are ignored, so reselecting an interval
        // does not reload.
        if (position >= 0 && position < ExchangeNames.NAMES.length && position != selectedIndex) {
            selectedIndex = position;
            loadCandles(true);
        }
    }

    private void loadCandles(boolean showLoading) {
        // Drops the pending timer and the older request, so a slow earlier response cannot
        // overwrite a newer interval.
        handler.removeCallbacks(refresher);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (view != null && showLoading) {
            view.showLoading();
        }
        // Fetches on the io scheduler and handles the result on the main thread, where the view
        // and the handler are used.
        subscription = ExchangeManager.getInstance(context).fetchKlines(tradingMarket, market, ExchangeNames.NAMES[selectedIndex], null, null)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Observer<Pair<ArrayList<Candle>, ApiError>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.hideLoading();
                        }
                        // A failed load still schedules the next one, so the chart retries every
                        // 15 s.
                        scheduleRefresh();
                    }

                    @Override
                    public void onNext(Pair<ArrayList<Candle>, ApiError> result) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        // A missing or empty result keeps the candles already shown; the intraday
                        // flag is taken from the first candle.
                        if (result != null && result.first != null && !result.first.isEmpty()) {
                            view.showCandles(result.first, tradingMarket, result.first.get(0).isIntraday(), decimals());
                        }
                        scheduleRefresh();
                    }
                });
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresher);
        // Nothing is posted while paused or after release, which ends the loop; the next load or
        // resume starts it again.
        if (!paused && view != null) {
            handler.postDelayed(refresher, REFRESH_MS);
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Reloads without the spinner; its result restarts the timer.
            loadCandles(false);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refresher);
    }

    public void stop() {
        // Same as pause; the view stays attached, so resume can restart the loop.
        pause();
    }

    public void release() {
        // With the view cleared, init, the result handlers and scheduleRefresh do nothing, so the
        // loop cannot restart.
        view = null;
        handler.removeCallbacks(refresher);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
