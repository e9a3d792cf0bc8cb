/*
 * Callbacks that TradingBotTopRankingPresenter uses to show the bot ranking, its loading, error
 * and empty states, and the dialog shown when bots are not enabled.
 */
package app.core.client.modules.bots.presentation.presenter;

import app.ui.attr.bots.RenteNixItem;

import java.util.ArrayList;

/**
 * View of the bot ranking list (RenteNixTopRankingRDFragment).
 */
public interface TradingBotTopRankingView {

    void showBotsNotEnabled();

    void showRankingNotAvailable();

    void showLoading();

    void hideLoading();

    void showRanking(ArrayList<RenteNixItem> pairs, boolean basicSubscription, boolean topBotRanking);

    void hideErrorView();

    void hideEmptyView();

    void showError();

    void showEmptyView(String message);

    void showBotsNotEnabledDialog();
}
