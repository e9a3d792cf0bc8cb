/*
 * Contract of the market screen as MarketChartsPresenter drives it. It covers the pair and price
 * header, the market search panel, the futures title and selection arrow, the four content tabs
 * (order book, time chart, last trades, analysis), the fiat value, and messages shown as a
 * snackbar or an attention dialog.
 */
package app.trading.modules.core.charts.presentation.view;

import app.exchange.model.SymbolInfo;
import app.exchange.model.TickerData;

/**
 * Screen contract of NewChartsRDActivity: the market header and the four tabs.
 */
public interface ChartsView {

    void updateMarketInfo(String tradingMarket, String market, String currency, SymbolInfo symbolInfo);

    /**
     * MarketChartsPresenter passes the percent change as percentageValue and the price precision
     * in the int argument. showLoading is false only for the first price after a pair is set.
     */
    void updatePriceInfo(String tradingMarket, String market, TickerData data, double percentageValue, int currentExchange, boolean showLoading);

    void showSearchMarket();

    void hideSearchMarket();

    void showAnalysisView();

    void hideAnalysisView();

    void showSelectMarketArrow();

    void hideSelectMarketArrow();

    void showFuturesTitle();

    void showFuturesTitleLabel();

    void hideFuturesTitle();

    void showOrderBook(String tradingMarket, String market, String selectedTradingMode);

    void showTimeChart(String tradingMarket, String market, String selectedTradingMode, boolean showAlerts, boolean showChartDetail);

    void showLastTrades(String tradingMarket, String market, String selectedTradingMode);

    void showAnalysis(String tradingMarket, String market, String selectedTradingMode);

    void showSnackbar(String message);

    void showCurrentValueFiat(double value, String fiatSymbol);

    void showAttentionDialog(String message);
}
