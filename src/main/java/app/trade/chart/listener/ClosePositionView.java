/*
 * Contract between a close-position presenter and its futures close screen. Every method is void,
 * so the presenter only pushes state to the screen and never reads any back. Three of the calls
 * take an Order2, and configurePosition receives the open position together with an order.
 */
package app.trade.chart.listener;

import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;

/**
 * What the close-position presenter asks of the futures close screen.
 */
public interface ClosePositionView {
    void hideCloseButton();

    void showInfoDialog(String infoText);

    void showAttentionDialog(String attentionText);

    void showConfirmDialog(String confirmTitle, String confirmMessage);

    void setPriceFromPosition(Order2 position);

    void showLoading();

    void hideLoading();

    void showAlert(String alertMessage);

    void setupInputListeners();

    void hideUpdateValuesView();

    void setUnitsFromPosition(Order2 position);

    void removeBrokerOrderInfo();

    void animateBrokerOrderInfoOut();

    void updateOrderTypeFromPosition(Order2 position);

    void configurePosition(OpenPosition openPosition, Order2 orderCreated);

    /**
     * The broker order info card has show, offset, animate-out and remove calls; the offset is an
     * int.
     */
    void setBrokerOrderInfoOffset(int offset);

    void showUpdateValuesView();

    void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo);
}
