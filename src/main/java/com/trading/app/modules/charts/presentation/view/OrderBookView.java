/*
 * Contract driven by the order book presenter: loading state, one-time chart setup, a chart update
 * per snapshot and the ordered bid and ask lists with their display precisions.
 */
package com.trading.app.modules.charts.presentation.view;

import app.exchange.model.CandleData2;
import app.exchange.model.OrderBookData;

import java.util.ArrayList;

/**
 * Screen contract of OrderBookRDFragment.
 */
public interface OrderBookView {

    void setupChart();

    void showOrders(ArrayList<CandleData2> bids, ArrayList<CandleData2> asks, String exchange, String tradingMarket, int pricePrecision, int amountPrecision);

    void updateChart(OrderBookData orderBook);

    void onNothing();

    void showLoading();

    void hideLoading();
}
