/*
 * Display contract for the top-profit ranking: showBots takes a freshly loaded list with two flags
 * (the shown presenter passes false for the USDT commission flag and the premium state for
 * proVersion), and updateBots takes a list filtered again. Other methods toggle loading, error,
 * empty, search and aggregate views and raise copy and limit dialogs.
 */
package app.trading.client.modules.bots.presentation.view;

import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * View of the top-profit bots of the ranking (RenteNixTopProfitRDFragment).
 */
public interface RenteNixTopProfitView {

    void showMarketNotAvailableDialog(String baseCoin);

    void hideSearchContainer();

    void hideBotAggregateView();

    void showSearchContainer();

    void showCopyNotAvailableForUserDialog();

    void showCopyNotEnabledDialog();

    void showCopyNotEnabledAlert();

    void showLoading();

    void hideLoading();

    void showBots(ArrayList<RenteNix> bots, boolean freeCopySwitchCommissionOnUSDT, boolean proVersion);

    void showAggregate(RenteNix bot);

    void updateBots(ArrayList<RenteNix> bots);

    void refreshBot(RenteNix bot);

    void showEmptyMessage(String message);

    void hideEmptyView();

    void showErrorView();

    void hideErrorView();

    void showAttentionMessage(String message);

    void showMaxBotsReachedError();
}
