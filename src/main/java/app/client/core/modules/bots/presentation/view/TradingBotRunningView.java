/*
 * Declares what the running-bots screen offers its presenter: loading and error states, the paged
 * bot list, search, per-row refreshes, and the confirm and limit dialogs.
 * TradingBotRunningPresenter calls showBots after each load or bulk action, setItems after a
 * search, and addBots for each further page. For bulk actions, confirmPauseAll, confirmContinueAll
 * and confirmFinishAll come before the presenter changes any bot.
 */
package app.client.core.modules.bots.presentation.view;

import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * View of the running trading bots (RenteNixRunningRDFragment): paged list, search, bulk actions,
 * the cycles panel and the gate dialogs.
 */
public interface TradingBotRunningView {

    void showLoading();

    void hideLoading();

    /**
     * As called by TradingBotRunningPresenter, remainingCount is the number of bots still allowed,
     * currentPage is 1, and repeatModeEnabled carries the premium state.
     */
    void showBots(ArrayList<RenteNix> bots, boolean isLogged, int remainingCount, int totalPages, int currentPage, boolean compactMode, boolean repeatModeEnabled);

    void setItems(ArrayList<RenteNix> bots, boolean isLogged);

    /**
     * hasMore is false once the last page is sent, and also for the empty batch sent when a call
     * asks for more past the last page.
     */
    void addBots(ArrayList<RenteNix> bots, boolean hasMore);

    void refreshItem(RenteNix bot);

    void updateItemPrices(RenteNix bot, int index, boolean highVolatility);

    void notifyItemChanged(RenteNix bot, int index);

    void showOptionsButton();

    void hideOptionsButton();

    void hideTotalBots();

    void hideRemainingView();

    void showRemainingView();

    void showSearchContainer();

    void hideSearchContainer();

    void showErrorMessage(String message);

    void showUserNotLoggedError();

    void showDataError();

    void showEmptyView(String errorMessage, boolean showCheckButton);

    void hideEmptyView();

    void hideErrorView();

    void confirmContinueAll();

    void confirmPauseAll();

    void confirmFinishAll();

    void showExpandedBotsFirstInteraction();

    void showPauseNotAvailableMessage();

    void showAnyPauseNotAvailable();

    void showCreateBotMasterError();

    void showPauseNeededForEdit();

    void showMaxFreeVirtualBotsReached();

    void showMaxBotsReached();

    void showPremiumNotEnabled();

    void showBrokerModeNotAvailable();

    void showAggregate(RenteNix bot);

    void hideBotAggregate();

    void dismissRepeatPopup();

    void showOptionsMenu(boolean isAnyTradingRunning);
}
