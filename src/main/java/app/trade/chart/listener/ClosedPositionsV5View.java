/*
 * Contract for a closed-positions list whose rows each carry a price chart and an orders button.
 * The per-row calls take the ClosedPosition together with its int index. hidden() is the only
 * method that returns a value.
 */
package app.trade.chart.listener;

import app.exchange.model.ClosedPosition;

import java.util.ArrayList;

/**
 * What the closed positions presenter (per-row charts and orders) asks of its screen.
 */
public interface ClosedPositionsV5View {
    void setPositions(ArrayList<ClosedPosition> positions);

    void showLoading();

    void hideLoading();

    void showError(String message);

    void hideError();

    void showEmptyView(String message);

    void hideEmptyView();

    boolean hidden();

    void onDismissed();

    void refreshOrdersButton(ClosedPosition position, int index);

    void refreshPriceChart(ClosedPosition position, int index);

    void showClosedOrders(ClosedPosition position, int index);

    void hideClosedOrders();
}
