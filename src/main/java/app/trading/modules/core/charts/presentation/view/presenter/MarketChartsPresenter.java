/*
 * Runs the market screen for one pair: it fills the header, switches between four tabs and keeps
 * polling the ticker. loadTicker asks OrdersPresenter for the pair's ticker. Each reply pushes the
 * price, percent change and fiat value to the view, then queues the next call on a main-thread
 * Handler unless the screen is paused. onPaused cancels the queued poll and onResumed restarts it.
 * Picking a market from the search replaces the pair, redraws the open tab and reloads the ticker.
 * onDestroyed drops the view and releases OrdersPresenter.
 */
package app.trading.modules.core.charts.presentation.view.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.activity.NewChartsIndicatorsDetailRDActivity;

import app.bot.trade.exec.ExchangeManager;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.exchange.model.TickerData;
import app.net.callback.OrderDetailCallback;
import app.net.service.OrdersPresenter;
import app.purchase.orders.AppSettings;
import app.rates.cache.FiatRateCache;
import app.trading.modules.core.charts.presentation.view.ChartsView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Drives the market screen: the header (pair, price, 24h change, volumes, fiat value) refreshed
 * every 5 s while resumed, the tab shown (time chart first), and the market search.
 * tradingMarket is the quote ("USDT"), market the coin ("BTC").
 */
public class MarketChartsPresenter extends BaseController {

    /**
     * Delay counted from the end of one reply to the next request, not a fixed rate, so a slow
     * reply pushes the next poll later.
     */
    private static final long REFRESH_MS = 5000;
    private static final int TAB_TIME_CHART = 0;
    private static final int TAB_ORDER_BOOK = 1;
    private static final int TAB_LAST_TRADES = 2;
    private static final int TAB_ANALYSIS = 3;

    private ChartsView view;
    private Context context;
    private Activity activity;
    private String tradingMarket;
    private String market;
    private String selectedTradingMode;
    private OrdersPresenter ordersPresenter;
    private Fragment currentFragment;
    /**
     * -1 means no tab has been drawn, so the first showTab always draws. onMarketSelected sets it
     * back to -1 to force the same tab to redraw.
     */
    private int currentTab = -1;
    private boolean paused;
    private boolean searchShown;
    /**
     * True until the first ticker of the current pair arrives; updatePriceInfo receives the
     * negation of this value as showLoading.
     */
    private boolean firstPrice = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            loadTicker();
        }
    };

    public MarketChartsPresenter(ChartsView view, Context context, Activity activity, String tradingMarket, String market, String selectedTradingMode) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        // A null or empty quote falls back to USDT, and a null or empty coin falls back to BTC.
        this.tradingMarket = tradingMarket != null && !tradingMarket.isEmpty() ? tradingMarket : "USDT";
        this.market = market != null && !market.isEmpty() ? market : "BTC";
        this.selectedTradingMode = selectedTradingMode != null ? selectedTradingMode : "";
        this.ordersPresenter = new OrdersPresenter(mainScheduler, ioScheduler, context);
    }

    public void start() {
        if (view == null) {
            return;
        }
        view.hideFuturesTitle();
        view.showSelectMarketArrow();
        view.hideAnalysisView();
        showMarketInfo();
        showTab(TAB_TIME_CHART);
        loadTicker();
    }

    private void showMarketInfo() {
        String currencyName = FiatRateCache.getInstance(context).getCoinName(market.toUpperCase());
        view.updateMarketInfo(tradingMarket, market, currencyName, null);
    }

    private void showTab(int tab) {
        // Choosing the tab that is already shown does nothing.
        if (view == null || tab == currentTab) {
            return;
        }
        currentTab = tab;
        if (tab == TAB_ORDER_BOOK) {
            view.showOrderBook(tradingMarket, market, selectedTradingMode);
        } else if (tab == TAB_LAST_TRADES) {
            view.showLastTrades(tradingMarket, market, selectedTradingMode);
        } else if (tab == TAB_ANALYSIS) {
            view.showAnalysis(tradingMarket, market, selectedTradingMode);
        } else {
            view.showTimeChart(tradingMarket, market, selectedTradingMode, false, true);
        }
    }

    private void loadTicker() {
        // Removes a poll that is already queued, so a direct call from start, resume or a market
        // change does not leave that poll pending as an extra one.
        handler.removeCallbacks(refresher);
        ordersPresenter.loadOrderDetail(tradingMarket, market, selectedTradingMode, true, new OrderDetailCallback() {
            @Override
            public void onResult(TickerData ticker, ApiError error) {
                if (view == null) {
                    return;
                }
                if (ticker != null) {
                    int precision = ExchangeManager.getInstance(context).getPricePrecision(tradingMarket, market, 0, selectedTradingMode);
                    // Percent change from prevDay: last 110 and prevDay 100 give (110 - 100) / 100
                    // * 100 = 10. A prevDay of 0 gives 0 instead of dividing by zero.
                    view.updatePriceInfo(tradingMarket, market, ticker, ticker.getPrevDay() != 0 ? (ticker.getLast() - ticker.getPrevDay()) / ticker.getPrevDay() * 100 : 0, precision, !firstPrice);
                    firstPrice = false;
                    // The fiat value is the last price times the rate FiatRateCache returns for
                    // the quote currency into the chosen fiat. For example, last 2 at rate 0.9
                    // shows 1.8; a rate of 0 or less shows no fiat value.
                    double fiatRate = FiatRateCache.getInstance(context).convertAmount(tradingMarket, AppSettings.getInstance(context).getFiatCurrency());
                    if (fiatRate > 0) {
                        view.showCurrentValueFiat(ticker.getLast() * fiatRate, AppSettings.getInstance(context).getFiatCurrencySymbol());
                    }
                }
                // The next poll is queued even when no ticker came back, so polling continues
                // after errors.
                if (!paused) {
                    handler.postDelayed(refresher, REFRESH_MS);
                }
            }
        });
    }

    public void attachFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public void onHeaderPressed() {
        if (view == null) {
            return;
        }
        searchShown = true;
        view.showSearchMarket();
    }

    public void onMarketSelected(TickerData ticker) {
        if (view == null) {
            return;
        }
        searchShown = false;
        view.hideSearchMarket();
        // The search's tickers hold the coin in baseCurrency and the quote in marketCurrency.
        if (ticker != null && ticker.getBaseCurrency() != null) {
            market = ticker.getBaseCurrency();
            if (ticker.getMarketCurrency() != null && !ticker.getMarketCurrency().isEmpty()) {
                tradingMarket = ticker.getMarketCurrency();
            }
            // A new pair shows its first price as initial again. currentTab is cleared so showTab
            // redraws the open tab for the new pair.
            firstPrice = true;
            showMarketInfo();
            int tab = currentTab;
            currentTab = -1;
            showTab(tab);
            loadTicker();
        }
    }

    public void onSearchDismissed() {
        searchShown = false;
        if (view != null) {
            view.hideSearchMarket();
        }
    }

    public void onTimeChartPressed() {
        showTab(TAB_TIME_CHART);
    }

    public void onOrderBookPressed() {
        showTab(TAB_ORDER_BOOK);
    }

    public void onLastTradesPressed() {
        showTab(TAB_LAST_TRADES);
    }

    public void onAnalysisPressed() {
        showTab(TAB_ANALYSIS);
    }

    public void onChartDetailPressed() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NewChartsIndicatorsDetailRDActivity.class);
        intent.putExtra("CHART_TRADING_MARKET_EXTRA", tradingMarket);
        intent.putExtra("CHART_CURRENCY_EXTRA", market);
        intent.putExtra("SELECTED_TRADING_MODE_EXTRA", selectedTradingMode);
        activity.startActivity(intent);
    }

    public void onPriceAlertsPressed() {
        if (view != null) {
            view.showAttentionDialog(context.getString(R.string.menu_price_alerts));
        }
    }

    public void onResumed() {
        // Only a resume that follows onPaused restarts polling; a resume before any pause leaves
        // the chain started by start as it is.
        if (paused) {
            paused = false;
            loadTicker();
        }
    }

    public void onPaused() {
        paused = true;
        handler.removeCallbacks(refresher);
    }

    public void onDestroyed() {
        // Clearing the view first means a reply still in flight returns early, without touching
        // the screen or queueing another poll.
        view = null;
        handler.removeCallbacks(refresher);
        ordersPresenter.release();
    }
}
