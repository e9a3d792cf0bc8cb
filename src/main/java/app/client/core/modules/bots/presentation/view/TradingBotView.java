/*
 * Declares what one bot-list screen offers TradingBotPresenter: loading and error states, the
 * paged list, search, row changes, and the confirm and premium dialogs. The presenter calls
 * showBots after a load or bulk action and setBots for each further page. It calls updateBotList
 * after a search, and notifyBotItemChanged or removeBot after a row action.
 */
package app.client.core.modules.bots.presentation.view;

import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * View of one list of trading bots (RenteNixMixedRDFragment): paged list, search, bulk actions,
 * the cycles panel and the gate dialogs.
 */
public interface TradingBotView {

    void notifyBotItemChanged(RenteNix bot, int position);

    void hideEmptyView();

    void showBotsOptionsButton();

    void hideBotsOptionsButton();

    /**
     * As called by TradingBotPresenter, simplified is true for a user without the premium plan.
     */
    void showOptionsMenu(boolean simplified);

    void showEmptyView(String emptyMessage, boolean showCheckButton);

    void hideSearchContainer();

    void showSearchContainer();

    void hideErrorView();

    void showLoading();

    void hideLoading();

    void showDataError();

    void showError(String errorMessage);

    void hideBotAggregate();

    void setBots(ArrayList<RenteNix> bots, boolean hasMore);

    /**
     * As called by TradingBotPresenter, maxRunningBots receives the count of loaded bots,
     * loadMoreThreshold is 5, and the last two flags are false.
     */
    void showBots(ArrayList<RenteNix> bots, boolean botPremium, int maxRunningBots, int totalPages, int loadMoreThreshold, boolean expandedMode, boolean showOrderRange);

    void updateBotItem(RenteNix updatedBot, int position, boolean rebind);

    void updateBotList(ArrayList<RenteNix> tradingBots, boolean saveChanges);

    void removeBot(RenteNix removedBot);

    void showAggregate(RenteNix renteNix);

    void showExpandedFirstInteraction();

    void confirmFinishAllBots();

    void confirmPauseAllBots();

    void confirmContinueAllBots();

    void showBotPremiumNotEnabled();

    void showAnyTbPauseNotAvailable();

    void showPauseNeededForEdit();

    void showMaxBotsError();

    void showMaxFreeVirtualBotsError();

    void showPauseNotAvailableMessage();

    void hideRemainingView();

    void hideTotalBotsView();

    void showTotalBotsView();

    void showRemainingView();

    void clearAdapterSelection();
}
