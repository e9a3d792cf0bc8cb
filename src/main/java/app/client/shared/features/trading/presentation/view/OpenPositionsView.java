/*
 * Callbacks an open-positions screen receives, grouped as list state (loading, empty, error),
 * take-profit, stop-loss and trailing-stop values, margin transfer with its loading state and add
 * or remove controls, confirmations, attention messages and a broker order card. The stop, profit
 * and trailing values each come with a boolean isLong, and margin figures come as doubles.
 */
package app.client.shared.features.trading.presentation.view;

import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;

import java.util.ArrayList;

/**
 * View of the V2 open positions screen (TP/SL/trailing editor, margin transfer, broker card),
 * driven by presenter.OpenPositionsPresenter.
 */
public interface OpenPositionsView {
    void onPositionsLoaded();
    void onPositionsEmptied();
    void showOpenOrders(ArrayList<OpenPosition> openOrders);
    void showStopLossValue(double value, boolean isLong);
    void showTakeProfitValue(double value, boolean isLong);
    void showTrailingStopValue(double value, boolean isLong);
    void hideError();
    void hideEmpty();
    void hideLoading();
    void hideUpdateTakeStopTrail();
    void showError(String title);
    void showLoading();
    void showEmpty(String title);
    void updateOpenOrderMargin(OpenPosition openOrder, double margin);
    void showAttentionAlert(String message);
    void showTransferMarginLoading();
    void hideTransferMarginLoading();
    void hideTransferMargin();
    void showTransferMargin(OpenPosition openPosition, double availableMargin);
    void showAvailableMargin(double availableMargin, String coin);
    void showAddMarginControls();
    void showRemoveMarginControls();
    /**
     * One confirmation serves two actions, and the boolean isClose tells the screen which one is
     * being confirmed; amount arrives already as text.
     */
    void confirmAction(String symbol, String coin, OpenPosition open, String amount, boolean isClose);
    void confirmCancelOrder(String positions, OpenPosition position);
    void showAttentionDialog(String message);
    void showAttentionMessage(String content);
    void showAttentionNotice(String message);
    void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo);
    void hideBrokerOrderInfo();
    void animateOutBrokerOrderInfo();
    /**
     * Takes an int position rather than a position object, unlike the other broker card calls.
     */
    void setBrokerOrderInfoPosition(int position);
}
