/*
 * Screen contract driven by the finished-bots presenter: loading and error states, gate dialogs,
 * the options and search panels, and three ways of filling the list.
 */
package app.ui.attr.modules.bots.presentation.view;

import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * View of the finished trading bots (RenteNixFinishedRDFragment): paged list, search, delete all,
 * the cycles panel and the gate dialogs.
 */
public interface RenteNixFinishedView {

    void showLoading();

    void hideLoading();

    void showDataError();

    void hideErrorState();

    void showPremiumNotEnabled();

    void showNotLoggedIn();

    void showError(String error);

    void showOptionsMenu(boolean isFutures);

    void confirmDeleteAll();

    void showMaxBotsError();

    void showMaxFreeBotsError();

    void showMasterAccountError();

    void showBrokerModeError();

    /**
     * Fills the list after each load with page one and the counts; moreBots is true when there is
     * more than one page.
     */
    void loadBots(ArrayList<RenteNix> bots, boolean moreBots, int totalBots, int currentPage, int totalPages, boolean includeThisExchange);

    /**
     * Replaces the shown list after a search change, starting again at page one.
     */
    void setBots(ArrayList<RenteNix> bots, boolean moreBots);

    /**
     * Adds the next page; an empty list with moreBots false tells the view the end was reached.
     */
    void appendBots(ArrayList<RenteNix> bots, boolean moreBots);

    void removeBot(RenteNix bot);

    void notifyBotChanged(RenteNix bot, int pos);

    void showAggregate(RenteNix bot);

    void showBotsOptions();

    void hideBotsOptions();

    void showSearch();

    void hideSearch();

    void hideAggregate();

    void showEmptyState(String message, boolean showButton);

    void hideEmptyState();

    void hideTotalBots();
}
