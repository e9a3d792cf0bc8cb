/*
 * Callback contract that a presenter uses to drive a screen of one ranked user's bots. It covers
 * the loading, error and empty states, the full bot list and its filtered updates, the copy
 * prompts, a search box and a per-bot aggregate panel.
 */
package app.trading.core.modules.bots.presentation.presenter;

import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * View of one ranked user's bots (RankingUserActiveBotsRDFragment).
 */
public interface RankingUserBotsView {

    void showLoading();

    void hideLoading();

    void showDataError();

    void showError(String message);

    /**
     * RankingUserBotsPresenter passes false as the second argument.
     */
    void showBots(ArrayList<RenteNix> bots, boolean showTradingAcount);

    void showEmptyView(String message);

    void hideEmptyView();

    void hideErrorView();

    /**
     * Receives the list re-filtered by the search text; the presenter does not touch the empty
     * view around this call.
     */
    void updateBots(ArrayList<RenteNix> bots);

    void updateBot(RenteNix bot);

    void showCopyNotEnabledPrompt();

    void showMarketNotAvailable(String exchangeName);

    void showMaxBotsReachedError();

    void showCopyNotEnabledMessage();

    void showSearchContainer();

    void hideSearchContainer();

    void showBotAggregate(RenteNix bot);

    void hideAggregateView();
}
