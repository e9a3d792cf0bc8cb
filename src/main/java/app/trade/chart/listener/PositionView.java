/*
 * Contract for a positions screen that also hosts a close-position form, a transfer margin panel,
 * a leverage sheet and a broker order card. Only hasLimitButton and isFragmentHidden return
 * values. showClosePreview takes PositionPresenter.ClosingMode, so this interface depends at
 * compile time on that nested type. Price, units and trigger price each get an adder show/hide
 * pair and matching fill or refresh calls.
 */
package app.trade.chart.listener;

import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.trading.presenter.PositionPresenter;

import java.util.ArrayList;

/**
 * View of the V6 open positions screen, driven by PositionPresenter.
 */
public interface PositionView {
    void showWarning(String message);
    void showAttentionMessage(String message);
    void showLoading();
    void hideLoading();
    void showError(String error);
    void hideError();
    void showEmptyText(String text);
    void showContent();
    void showPositions(ArrayList<OpenPosition> openPositions);
    void updatePositionHeader(OpenPosition position, int index);
    void updatePositionButtons(OpenPosition position, int index);
    void refreshPositionItems(ArrayList<OpenPosition> offerings);
    void showOptionsMenu();
    void showClosePositionView();
    boolean hasLimitButton();
    /**
     * Takes the position, an order, an int, an animation flag and a product type string;
     * hideClosePositionView takes a matching animation flag.
     */
    void showClosePosition(OpenPosition position, Order2 order, int position2, boolean isAnimated, String productType);
    void showTransferMargin(OpenPosition position);
    void clearInputs();
    void showAvailableMargin();
    void showAvailableMarginValue(double availableMargin, String coin);
    void showMaxRemovableView();
    void setLeverageText(String value);
    void showPriceAdder();
    void hidePriceAdder();
    void showUnitsAdder();
    void hideUnitsAdder();
    void showTriggerPriceAdder();
    void hideTriggerPriceAdder();
    void showOrderProgress();
    void hideOrderProgress();
    void showValidationError(String message);
    void showLeverageError(String message);
    boolean isFragmentHidden();
    void hideClosePositionView(boolean isAnimated);
    void checkLeverageRadio(int index);
    void clearLeverageRadio();
    /**
     * Receives the option strings with the current one; the radio calls above check one option by
     * int or clear them all.
     */
    void showLeverageOptions(ArrayList<String> options, String currentOption);
    void closeDialog();
    void showUpdateLeverageLoading();
    void hideUpdateLeverageLoading();
    void showEmptyState();
    void setListBottomPadding();
    void showOptionsButton();
    void hideActionButtons();
    void showCloseAllConfirm(String message);
    void setupTouchListeners();
    void updateAmount(Order2 order);
    void fillPrice(Order2 order);
    void fillTriggerPrice(Order2 order);
    void updateOrder(Order2 order);
    /**
     * Both of these type setters take a single label string.
     */
    void showTakeProfitType(String unitsLabel);
    void showStopLossType(String closePositionUnits);
    void updateCloseMode();
    void refreshPrice();
    void refreshTriggerPrice();
    void refreshAmount();
    void showOpenOrders(OpenPosition position, int index);
    void hideOpenOrders();
    /**
     * The boolean showFa is passed through together with the chosen mode.
     */
    void showClosePreview(OpenPosition position, Order2 preview, PositionPresenter.ClosingMode mode, boolean showFa);
    void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo);
    void setBrokerProgress(int progressValue);
    void hideCountdown();
    void hideBrokerOrderInfo();
    void showAlertMessage(String message);
    void showConfirmDialog(String title, String message);
    void showInfoDialog(String message);
}
