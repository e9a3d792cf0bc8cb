/*
 * Calls the last-trades presenter makes for loading, the empty and error states, and the trade
 * list with its pair and precisions.
 */
package app.client.core.modules.charts.presentation.view;

import app.exchange.model.Balance;

import java.util.ArrayList;

/**
 * Screen contract of LastTradesRDFragment.
 */
public interface LastTradesView {

    void showLoading();

    void hideLoading();

    void showLastTrades(ArrayList<Balance> trades, String date, String market, int pricePrecision, int amountPrecision);

    void hideEmptyView();

    void hideErrorView();

    void showErrorView();

    void showEmptyView();
}
