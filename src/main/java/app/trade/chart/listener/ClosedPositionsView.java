package app.trade.chart.listener;

import app.exchange.model.ClosedPosition;

import java.util.ArrayList;

/**
 * What the closed positions presenter asks of its screen.
 */
public interface ClosedPositionsView {
    void setPositions(ArrayList<ClosedPosition> positions);

    void showLoading();

    void hideLoading();

    void showError(String message);

    void hideError();

    void showEmptyView(String message);

    void hideEmptyView();

    boolean hidden();
}
