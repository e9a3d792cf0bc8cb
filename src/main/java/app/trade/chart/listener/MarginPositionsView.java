/*
 * Contract for the margin positions screen, where every method is void except isFragmentHidden.
 * confirmMarginAction gives the view everything it needs in one call: a title, a message, the
 * position, the amount as a String and a market-order flag.
 */
package app.trade.chart.listener;

import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;

import java.util.ArrayList;

/**
 * What the margin positions presenter asks of its screen: the list, the close confirmation, the
 * add/remove margin panel and the broker order card.
 */
public interface MarginPositionsView {
    void showOpenOrders(ArrayList<OpenPosition> positions);

    /**
     * Gets one position and a double amount for that position's row.
     */
    void updateOrderAmount(OpenPosition position, double amount);

    void showLoading();

    void hideLoading();

    void showError(String message);

    void hideError();

    void showEmpty(String message);

    void hideEmpty();

    boolean isFragmentHidden();

    void hideTransactionsMenu();

    void showAttentionMessage(String message);

    void showAttentionAlert(String message);

    void showAttentionNotice(String message);

    void confirmMarginAction(String title, String message, OpenPosition position, String amount, boolean isMarketOrder);

    /**
     * Opens the transfer panel for one position; the loading, available-margin and mode calls
     * below have no position argument.
     */
    void showTransferMargin(OpenPosition position);

    void hideTransferMargin();

    void showTransferMarginLoading();

    void hideTransferMarginLoading();

    void showAvailableMargin(double availableMargin, String symbol);

    void showMaxRemovableMode();

    void showAddMarginMode();

    void showBrokerOrderInfo(BrokerOrderInfo info);

    void hideBrokerOrderInfo();

    /**
     * Takes an int percentage, while show, hide and dismiss handle the card itself.
     */
    void moveBrokerOrderInfo(int percentage);

    void dismissBrokerOrderInfo();
}
