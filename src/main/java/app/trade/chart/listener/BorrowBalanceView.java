/*
 * Declares what the borrow screen must show: loading, empty and error states, the symbol and max
 * borrowed value, the coin and balance lists with an order string, and the units input with its
 * error messages and dialogs.
 */
package app.trade.chart.listener;

import app.exchange.model.AssetBalance;

import java.util.ArrayList;

/** The borrow screen (BorrowBalanceFragment) as BorrowBalancePresenter drives it. */
public interface BorrowBalanceView {

    void showLoading();

    void hideLoading();

    void showEmptyView();

    void hideEmptyView();

    void showError(String error);

    void showSymbol(String symbol);

    void setMaxBorrowedValue(double amount);

    void showCoinBalances(ArrayList<AssetBalance> balances, String order);

    void showBalanceList(ArrayList<AssetBalance> balances, String order);

    void enableInputFocus();

    void clearUnitsValue();

    void setUnitsValue(double amount);

    void showSelectedCoin(String name, String symbol, double amount);

    void showInvalidAmountError();

    void showIntroduceUnitsError();

    void showAlert(String message);

    void showWarning(String warning);

    void showRetryDialog(String error);
}
