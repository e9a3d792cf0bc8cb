/*
 * Display contract for one ranked user's profit bots: the presenter toggles loading, error and
 * empty states, passes the full list on load and filtered lists on search or removal, redraws
 * single rows, and opens or closes the aggregate panel and search box.
 */
package app.trading.client.modules.bots.presentation.view;

import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * View of one ranked user's profit bots (RankingUserProfitBotsRDFragment).
 */
public interface RankingUserProfitBotsView {

    void updateTradingBots(ArrayList<RenteNix> bots);

    void updateBot(RenteNix bot);

    void showTradingBots(ArrayList<RenteNix> bots, boolean shouldShowDailyProfit);

    void hideEmptyView();

    void showEmptyView(String message);

    void hideErrorView();

    void showDataError();

    void showLoading();

    void hideLoading();

    void hideSearchContainer();

    void showSearchContainer();

    void hideBotAggregate();

    void showAggregate(RenteNix bot);

    void showMaxBotsReachedError();

    void showCopyNotEnabledError();

    void showCopyNotEnabledDialog();

    void showError(String message);

    void showMarketNotAvailable(String exchange);
}
