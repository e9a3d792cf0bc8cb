/*
 * Contract for an open-positions screen that also has a leverage dialog. Every method is void
 * except isFragmentHidden. Leverage options arrive as a list of strings plus the selected one, and
 * selectLeverageOption picks one by int.
 */
package app.trade.chart.listener;

import app.exchange.model.OpenPosition;

import java.util.ArrayList;

public interface OpenPositionsView {
    void clearPositions();

    void closeLeverageDialog();

    void hideCloseAllButton();

    void hideLeverageButton();

    void hideLeverageProgress();

    void hideLoading();

    void hideProgress();

    boolean isFragmentHidden();

    void openLeverageDialog();

    void reloadData();

    void selectLeverageOption(int index);

    void setLeverageInput(String text);

    void showCloseAllButton();

    void showCloseError(String message);

    void showConfirmation(String message);

    void showError(String message);

    void showLeverageButton();

    void showLeverageError(String message);

    void showLeverageOptions(ArrayList<String> options, String selected);

    void showLeverageProgress();

    void showLoading();

    void showMessage(String message);

    void showPositions(ArrayList<OpenPosition> positions);

    void stopRefreshing();

    /**
     * Both of these row calls pair an OpenPosition with its int index.
     */
    void updateOrders(OpenPosition position, int index);

    void updatePosition(OpenPosition position, int index);
}
