package com.zalvelio.forbittrex.modules.trading.presentation.view;

import app.exchange.model.OpenPosition;

import java.util.ArrayList;

/**
 * What the open positions presenter asks of the plain positions list.
 */
public interface OpenPositionsView {
    void showPositions(ArrayList<OpenPosition> positions);

    void showLoading();

    void hideLoading();

    void showError(String message);

    void hideError();

    void showEmpty(String message);

    void hideEmpty();

    boolean isViewHidden();
}
