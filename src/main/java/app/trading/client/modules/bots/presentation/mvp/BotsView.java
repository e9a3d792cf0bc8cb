package app.trading.client.modules.bots.presentation.mvp;

/**
 * View of the bots section (BotsRDFragment): builds the tab pager in one of its two modes and
 * forwards visibility and refresh to the page shown.
 */
public interface BotsView {

    void setupTabs();

    void setupLegacyTabs();

    void setCurrentFragmentVisible(boolean visible);

    void refreshCurrentTab();
}
