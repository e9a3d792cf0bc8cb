package app.trading.modules.core.charts.presentation.view;

import app.exchange.model.Candle;
import app.market.model.QuoteBar;

import java.util.ArrayList;

/**
 * Screen contract of the old time chart, TimeChartRDFragment (the market screen's own contract is
 * ChartsView).
 */
public interface TimeChartView {

    void showCandles(ArrayList<Candle> candles, String quote, boolean isIntraday, int decimalPlaces);

    void setAlerts(ArrayList<QuoteBar> alerts);

    void loadTradingViewWidget();

    void showChartViews(int decimalPlaces, boolean showTradingViewWidget);

    void showLoading();

    void hideLoading();
}
