/*
 * Contract for a positions screen, where isUserVisible is the only method that returns a value.
 * The per-row calls (refreshPositionAmount, refreshPositionItem, bindOrders, updatePriceText,
 * showMarketOrderState, refreshPositionCandles) each take an OpenPosition with an int i2.
 * Leverage, transfer margin and broker order info each have show and hide or loading pairs.
 */
package app.trade.chart.listener;

import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;

import java.util.ArrayList;

/**
 * View of the V7 open positions screen, driven by PositionsPresenter3.
 */
public interface OpenPositionsView2 {
    void checkLeverageRadio(int i2);
    void setLeverageText(String str);
    void hideUpdateLeverageLoading();
    void resetListPadding();
    void showUpdateLeverageLoading();
    void showPositions(ArrayList<OpenPosition> arrayList);
    void hideTransferMarginLoading();
    void showInfoDialog(String str);
    void showAlert(String str);
    /**
     * Takes two Strings, the position and the boolean z in a single call.
     */
    void showCloseConfirmation(String str, String str2, OpenPosition orderResponse, boolean z);
    void refreshPositionAmount(OpenPosition orderResponse, int i2);
    void showOptionsMenu();
    void showOptionsButton();
    void hideOptionsButton();
    void clearPendingView();
    void showProgress();
    void hideProgress();
    void showError(String str);
    void hideEmpty();
    void applyBottomPadding();
    void hideError();
    void showWarning(String str);
    void showTransferMarginLoading();
    void showEmpty(String str);
    boolean isUserVisible();
    void showConfirmDialog(String str);
    void hideBrokerOrderInfo();
    void showTimeout();
    /**
     * Takes an int; hideBrokerOrderInfo and showBrokerOrderInfo handle the card itself.
     */
    void setBrokerProgress(int i2);
    void refreshPositionItem(OpenPosition orderResponse, int i2);
    void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo);
    void onFinished();
    void clearLeverageSelection();
    void showLeverageError(String str);
    void showClosePriceError(String str);
    /**
     * Receives the option strings together with the one currently chosen.
     */
    void showLeverageOptions(ArrayList<String> arrayList, String str);
    void hideLeverageSheet();
    void bindOrders(OpenPosition orderResponse, int i2);
    void updatePriceText(OpenPosition orderResponse, int i2);
    void showMarketOrderState(OpenPosition orderResponse, int i2);
    void refreshPositionCandles(OpenPosition orderResponse, int i2);
}
