/*
 * Calls the analysis presenter makes to show loading and to load the TradingView chart with its
 * night-mode flag.
 */
package app.client.core.modules.charts.presentation.view;

/**
 * Screen contract of AnalysisRDFragment.
 */
public interface AnalysisView {

    void showLoading();

    void hideLoading();

    void showTradingViewChart(String market, String tradingMarket, boolean isNightMode);
}
