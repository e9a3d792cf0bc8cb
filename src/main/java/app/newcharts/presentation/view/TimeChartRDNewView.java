/*
 * Implemented by the chart screen and driven by TimeChartRDNewPresenter. The presenter calls the
 * three setup methods in its initialize step before the first load. It then pushes candles and
 * indicator results on each load and on every timed refresh, and it reads back only the
 * highlighted index.
 */
package app.newcharts.presentation.view;

import com.github.mikephil.charting.components.ChartTradeOrder;

import app.chart.model.ChartIndicatorData;
import app.exchange.model.Candle;
import app.market.model.QuoteBar;

import java.util.ArrayList;

/**
 * Screen contract of TimeChartRDNewFragment: the main candle/line chart, two indicator sub charts,
 * the indicator editors, the depth, orders and positions areas.
 */
public interface TimeChartRDNewView {

    void showChartLoading();

    void hideChartLoading();

    void scrollToSubIndicatorsChart();

    void scrollToSubIndicators2Chart();

    void showChartType(String chartType, String frequency);

    void showOrdersFragment(ArrayList<String> spinnerItems, int spinnerSelectedIndex, String ordersState, String tradingMarket, String market);

    void showPositionsFragment(ArrayList<String> spinnerItems, int spinnerSelectedIndex, String ordersState, String tradingMarket, String market);

    void setupIndicatorsChart();

    void setupSubIndicatorsChart();

    void setupSubIndicators2Chart();

    /**
     * The presenter passes false here when the chart is rebuilt: the first load, a new interval, a
     * reload or a switch to candles or line. It passes true on timed refreshes and after indicator
     * parameters are saved.
     */
    void updateChartData(final ArrayList<Candle> listOfCandles, String chartType, boolean clearIndicators);

    void setTradeOrders(ArrayList<ChartTradeOrder> orders);

    void setPriceAlerts(ArrayList<QuoteBar> priceAlerts);

    /**
     * selectedIndex is -1 when no candles are loaded, because the presenter then asks for the last
     * of zero candles.
     */
    void updateMainIndicatorValues(ArrayList<ChartIndicatorData> chartIndicators, int selectedIndex);

    void clearMainIndicatorValues();

    void setSubIndicatorValue(String value);

    void updateSubIndicatorsChart(ArrayList<Candle> listOfCandles, boolean clearIndicators);

    void updateIndicatorsData(ArrayList<ChartIndicatorData> chartIndicators, String textViewFrequency);

    void updateIndicatorsChart(ArrayList<ChartIndicatorData> chartIndicators, String textViewFrequency, boolean clearIndicators);

    void updateSubIndicators2Chart(ArrayList<Candle> listOfCandles, ArrayList<ChartIndicatorData> chartIndicators, boolean clearIndicators);

    void updateSubIndicators2Values(ArrayList<ChartIndicatorData> chartIndicators, int selectedIndex);

    void showUpdateIndicatorsView();

    void hideUpdateIndicatorsView();

    void showCreateIndicatorView(String indicatorName, ArrayList<ChartIndicatorData> chartIndicatorsList);

    void hideCreateIndicatorView();

    void showTimePicker(int selectedIndex);

    /**
     * The presenter passes the current main, first sub and second sub indicator names, in that
     * order.
     */
    void showChooseIndicatorsPopup(String frequency1, String frequency2, String frequency3);

    void showSubIndicatorsChart();

    void showMainIndicatorValues();

    void hideSubIndicatorsChart();

    void showSubIndicators2Chart();

    void hideSubIndicators2Chart();

    /**
     * A negative value tells the presenter that nothing is highlighted; the indicator values are
     * then shown for the last candle.
     */
    int getHighlightedIndex();

    /**
     * Called with whether each of the two sub charts currently has an indicator chosen.
     */
    void updateChartHeights(boolean showIndicators, boolean showIndicators2);

    /**
     * previousCandle is null when the first candle is selected, since it has no predecessor.
     */
    void showChartDetailInfo(int selectedXPosition, Candle selectedCandle, Candle previousCandle);

    void hideChartDetailInfo();

    /**
     * The presenter fills this with the chart type, the depth type, the interval index, true and
     * false.
     */
    void setChartSelection(String mainChartType, String subChartType, int selectedIndex, boolean indicatorsViewVisibility, boolean showReducedTexts);

    void showMessage(String message);
}
