/*
 * Margin version of the close-screen contract, where every method is again void. The broker order
 * info has a show, an int offset setter, a hide and a dismiss. The units container has its own
 * show and hide pair.
 */
package app.trade.chart.listener;

import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;

/**
 * What the margin close-position presenter asks of the margin close screen.
 */
public interface ClosePositionView2 {
    /**
     * Takes the same OpenPosition and Order2 pair whose order the price, units and order-type
     * setters below receive.
     */
    void configureClosePosition(OpenPosition position, Order2 order);

    void setPriceText(Order2 order);

    void setUnitsText(Order2 order);

    void hideUnitsContainer();

    void showUnitsContainer();

    void showOrderInfo(BrokerOrderInfo orderInfo);

    void setOrderInfoOffset(int offset);

    void hideOrderInfo();

    void dismissOrderInfo();

    void setOrderTypeSelection(Order2 order);

    void showWarning(String alertMessage);

    void showMessageDialog(String title, String message);

    void showInfoDialog(String message);

    void showAttentionDialog(String message);

    void showLoading();

    void hideLoading();

    void setupInputListeners();

    void hideCloseButton();
}
