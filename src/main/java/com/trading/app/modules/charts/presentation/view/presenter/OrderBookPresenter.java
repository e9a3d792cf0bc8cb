/*
 * Registers itself with ExchangeManager as depth listener for the pair while the screen is started
 * or resumed, and unregisters on pause, stop and release. Each result is moved to the main thread
 * and shown by showBook. showBook sets the chart up once on the first real snapshot, then updates
 * it and rebuilds both lists with precisions looked up for the pair.
 */
package com.trading.app.modules.charts.presentation.view.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.bot.trade.exec.ExchangeManager;
import app.common.error.ApiError;
import app.exchange.model.CandleData2;
import app.exchange.model.OrderBookData;
import app.exchange.model.SymbolInfo;

import com.trading.app.modules.charts.presentation.view.OrderBookView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Listens to the exchange's depth polling for the pair (tradingMarket is the quote, market the
 * coin) and shows each snapshot as a depth chart plus the bid/ask lists, best levels first.
 */
public class OrderBookPresenter implements ExchangeManager.DepthListener {

    private OrderBookView view;
    private Context context;
    private Activity activity;
    private String tradingMarket;
    private String market;
    private String selectedTradingMode;
    /**
     * Keeps registration single: start and resume do nothing while listening, and the stop paths
     * do nothing when not.
     */
    private boolean listening;
    /**
     * Stays true until a non-null snapshot arrives; while it is true a null result still clears
     * the loading state.
     */
    private boolean firstLoad = true;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OrderBookPresenter(OrderBookView view, Context context, Activity activity, String tradingMarket, String market, String selectedTradingMode) {
        this.view = view;
        this.context = context != null ? context : activity;
        this.activity = activity;
        // Empty strings in place of null keep the upper-casing in showBook from failing.
        this.tradingMarket = tradingMarket != null ? tradingMarket : "";
        this.market = market != null ? market : "";
        this.selectedTradingMode = selectedTradingMode;
    }

    public void start() {
        if (view != null) {
            view.showLoading();
        }
        startListening();
    }

    private void startListening() {
        if (!listening) {
            listening = true;
            ExchangeManager.getInstance(context).setDepthListener(tradingMarket, market, selectedTradingMode, this);
        }
    }

    private void stopListening() {
        if (listening) {
            listening = false;
            ExchangeManager.getInstance(context).removeDepthListener(this);
        }
    }

    @Override
    public void onResult(final OrderBookData book, final ApiError error) {
        // Depth polling runs on a timer thread; the view is updated on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showBook(book);
            }
        });
    }

    private void showBook(OrderBookData book) {
        // After the first snapshot a null result is ignored, so the last shown book stays on
        // screen.
        if (view == null || (book == null && !firstLoad)) {
            return;
        }
        if (book == null) {
            // No snapshot yet: drop the loading state and show empty lists.
            view.hideLoading();
        } else if (firstLoad) {
            firstLoad = false;
            view.hideLoading();
            view.setupChart();
        }
        if (book != null) {
            view.updateChart(book);
        }

        // The chart runs from the lowest bid up; the lists start at the best levels.
        ArrayList<CandleData2> bids = new ArrayList<>();
        if (book != null && book.getBids() != null) {
            bids.addAll(book.getBids());
            Collections.reverse(bids);
        }
        ArrayList<CandleData2> asks = new ArrayList<>();
        if (book != null && book.getAsks() != null) {
            asks.addAll(book.getAsks());
        }
        ExchangeManager exchangeManager = ExchangeManager.getInstance(context);
        int pricePrecision = exchangeManager.getPricePrecision(tradingMarket, market, 0, selectedTradingMode);
        // Four amount decimals are used when the exchange has no symbol info for the pair.
        int amountPrecision = 4;
        // The symbol key is coin then quote, upper-cased: market "btc" with tradingMarket "usdt"
        // gives "BTCUSDT".
        SymbolInfo info = exchangeManager.getSymbolInfo(market.toUpperCase() + tradingMarket.toUpperCase());
        if (info != null) {
            amountPrecision = info.getQuantityPrecision();
        }
        view.showOrders(bids, asks, tradingMarket, market, pricePrecision, amountPrecision);
    }

    public void resume() {
        startListening();
    }

    public void pause() {
        stopListening();
    }

    public void stop() {
        stopListening();
    }

    public void release() {
        stopListening();
        view = null;
    }
}
