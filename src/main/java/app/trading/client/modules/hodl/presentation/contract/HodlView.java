/*
 * Screen contract for the hodl list: loading, empty, error and main-container states, menu items,
 * coin balances with totals in a rate currency and in fiat, and a backup panel listing backups,
 * with its own loading and empty states and a confirm dialog for one backup.
 */
package app.trading.client.modules.hodl.presentation.contract;

import app.trading.client.modules.backup.domain.model.BackupItem;
import app.trading.client.modules.hodl.domain.model.CoinBalance;

import java.util.ArrayList;

/**
 * Screen contract of HodlRDFragment.
 */
public interface HodlView {

    void showLoading();

    void hideLoading();

    void showEmptyView();

    void hideEmptyView();

    void showMainContainer();

    void hideMainContainer();

    void hideErrorView();

    void showInfoMessage(String message);

    void showMenuItems();

    void showPriceAlertsMenuItem();

    void showBalances(ArrayList<CoinBalance> balances, double totalToBTC, String rateSymbol, double totalToFiat, String fiatSymbol);

    void showConfirmDialog(String message, BackupItem item);

    void showBackupView();

    void hideBackupView();

    void showBackups(ArrayList<BackupItem> backups);

    void showEmptyBackups();

    void hideEmptyBackups();

    void showBackupLoading();

    void hideBackupLoading();
}
