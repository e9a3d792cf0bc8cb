/*
 * Display contract the grid-bot presenter drives: loading, error and empty states, the bot list
 * with the number of free bot slots, single-bot redraws, premium and limit notices, and the
 * sharing panel.
 */
package app.trading.client.modules.bots.presentation.view;

import app.bots.model.BotItem;

import java.util.ArrayList;

/**
 * View of the grid-bot page (GridBotRDFragment).
 */
public interface GridBotView {

    void hideSharing();

    void showSharing(BotItem botItem);

    void showLoading();

    void hideLoading();

    void showPremiumRequired();

    void showMessage(String message);

    void showError();

    void hideError();

    void hideEmpty();

    void showEmpty(String message);

    void showPremiumNotEnabled();

    void showMaxBotsReached();

    void updateBot(BotItem bot);

    void showBots(ArrayList<BotItem> bots, int remainingBots);

    void hideSponsorItem();

    void showSponsorIcon(String logoUrl);
}
