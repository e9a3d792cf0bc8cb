/*
 * Polls the exchange's public trade history for one coin/quote pair and converts each record into
 * a Balance. It then pushes the list, a load timestamp and the pair's precisions to the view. A
 * load runs on start, on refresh, on resume after a pause, and from a main-thread timer that each
 * successful load or request error re-arms for 10 s later. Only one request is live at a time,
 * because every load cancels the previous subscription and any pending timer. Pause and destroy
 * stop the timer, and destroy also drops the view so late results are ignored.
 */
package app.client.core.modules.charts.presentation.view.presenter;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.bot.trade.exec.ExchangeManager;
import app.client.core.modules.charts.presentation.view.LastTradesView;
import app.core.domain.BaseController;
import app.exchange.model.Balance;
import exchange.api.response.TradeResponse;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the market's recent public trades (newest first) and refreshes them every 10 s while
 * resumed. Each trade is handed to the view as a Balance: available = price, pending = amount,
 * updatedAt = time, active = buy side.
 */
public class LastTradesPresenter extends BaseController {

    /**
     * Delay between the end of one load, successful or failed, and the next automatic load.
     */
    private static final long REFRESH_MS = 10000;

    private LastTradesView view;
    private Context context;
    private Activity activity;
    private String tradingMarket;
    private String market;
    private String selectedTradingMode;
    private Subscription subscription;
    private boolean paused;
    private boolean loaded;
    /**
     * The handler is bound to the main looper, so the refresher runs on the UI thread like the
     * view callbacks.
     */
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * A tick that fires after pause or destroy does nothing and does not re-arm, which stops the
     * polling.
     */
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            if (!paused && view != null) {
                loadTrades();
            }
        }
    };

    public LastTradesPresenter(LastTradesView view, Context context, Activity activity, String tradingMarket, String market, String selectedTradingMode) {
        // The base class gets the main-thread and io schedulers. The request below subscribes on
        // ioScheduler and delivers results on mainScheduler.
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.tradingMarket = tradingMarket != null ? tradingMarket : "";
        this.market = market != null ? market : "";
        this.selectedTradingMode = selectedTradingMode;
    }

    /**
     * Only the first load shows the loading view. Later loads from refresh, resume or the timer
     * update the list in place.
     */
    public void start() {
        if (view != null) {
            view.showLoading();
        }
        loadTrades();
    }

    public void refresh() {
        loadTrades();
    }

    private void loadTrades() {
        // Cancelling the previous request keeps an older response from landing after a newer one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Dropping the pending tick keeps a manual refresh from leaving two timers running.
        handler.removeCallbacks(refresher);
        // The symbol is the lower-cased coin then quote, e.g. "BTC" and "USDT" give "btcusdt", and
        // size asks for 100 trades.
        String symbol = market.toLowerCase() + tradingMarket.toLowerCase();
        String endpoint = String.format("https://api.huobi.pro/market/history/trade?symbol=%1$s&size=%2$d", symbol, 100);
        rx.Observable<TradeResponse> call = ExchangeManager.getInstance(context).getApi().getTrades(endpoint);
        // With no request object, the error is shown but no refresh is scheduled, so polling stays
        // stopped until refresh or resume.
        if (call == null) {
            showError();
            return;
        }
        subscription = call.subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Observer<TradeResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows the error state (only if nothing has loaded yet) and
                // tries again in 10 s.
                showError();
                scheduleRefresh();
            }

            @Override
            public void onNext(TradeResponse response) {
                // The view is gone after destroy: the result is dropped and no new timer is set.
                if (view == null) {
                    return;
                }
                view.hideLoading();
                ArrayList<Balance> trades = new ArrayList<>();
                // Trades from every batch are flattened into one list in the order the response
                // gives them. A null response, null data or a batch without trades adds nothing.
                if (response != null && response.getData() != null) {
                    for (TradeResponse.TradeBatch batch : response.getData()) {
                        if (batch.getTrades() == null) {
                            continue;
                        }
                        for (TradeResponse.TradeRecord record : batch.getTrades()) {
                            Balance trade = new Balance();
                            trade.setAvailable(record.getPrice());
                            trade.setPending(record.getAmount());
                            trade.setUpdatedAt(record.getTimestamp());
                            // Only the direction "buy", in any letter case, marks a buy. Any other
                            // value, including null, is shown as a sell.
                            trade.setActive("buy".equalsIgnoreCase(record.getDirection()));
                            trades.add(trade);
                        }
                    }
                }
                view.hideErrorView();
                // The empty view shows when no trade came back, but the empty list is still passed
                // on below, so old rows are cleared.
                if (trades.isEmpty()) {
                    view.showEmptyView();
                } else {
                    view.hideEmptyView();
                }
                ExchangeManager exchangeManager = ExchangeManager.getInstance(context);
                // The price precision comes from the exchange manager. The amount precision stays
                // 4 unless symbol info exists for the upper-cased pair, e.g. "BTCUSDT", in which
                // case its quantity precision is used.
                int pricePrecision = exchangeManager.getPricePrecision(tradingMarket, market, 0, selectedTradingMode);
                int amountPrecision = 4;
                if (exchangeManager.getSymbolInfo(market.toUpperCase() + tradingMarket.toUpperCase()) != null) {
                    amountPrecision = exchangeManager.getSymbolInfo(market.toUpperCase() + tradingMarket.toUpperCase()).getQuantityPrecision();
                }
                // Time stamp of this load in the device locale, day-month-year, passed to the view
                // with the list.
                String date = new SimpleDateFormat("dd-MM-yy HH:mm:ss", Locale.getDefault()).format(new Date());
                view.showLastTrades(trades, date, tradingMarket, pricePrecision, amountPrecision);
                // After the first success, later failures hide loading but keep the last list
                // visible instead of the error view.
                loaded = true;
                scheduleRefresh();
            }
        });
    }

    private void showError() {
        if (view != null) {
            view.hideLoading();
            // The error view is only for a screen that has never shown trades.
            if (!loaded) {
                view.showErrorView();
            }
        }
    }

    private void scheduleRefresh() {
        // Removing any pending tick first keeps at most one refresher queued.
        handler.removeCallbacks(refresher);
        if (!paused && view != null) {
            handler.postDelayed(refresher, REFRESH_MS);
        }
    }

    /**
     * paused starts false, so a resume that was not preceded by pause or onUserHidden does not
     * reload.
     */
    public void resume() {
        if (paused) {
            paused = false;
            loadTrades();
        }
    }

    public void pause() {
        // A request already in flight still delivers, but scheduleRefresh then sees paused and
        // does not re-arm.
        paused = true;
        handler.removeCallbacks(refresher);
    }

    public void destroy() {
        // Clearing the view makes the refresher and any late callback do nothing; the timer and
        // request are cancelled too.
        view = null;
        handler.removeCallbacks(refresher);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
