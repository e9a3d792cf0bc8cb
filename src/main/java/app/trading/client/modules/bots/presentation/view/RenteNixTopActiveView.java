/*
 * Display contract for the active-bots ranking: showTradingBots takes a freshly loaded list with
 * the premium and login flags, and setTradingBots takes a list filtered again after a search or
 * removal. Other methods toggle loading, error, empty, search and aggregate views and show copy,
 * premium, market and limit notices.
 */
package app.trading.client.modules.bots.presentation.view;

import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * View of the top active bots of the ranking (RenteNixTopActiveRDFragment).
 */
public interface RenteNixTopActiveView {

    void setTradingBots(ArrayList<RenteNix> tradingBots);

    void showTradingBots(ArrayList<RenteNix> tradingBots, boolean premiumEnabled, boolean userRegistered);

    void updateRenteNix(RenteNix renteNix);

    void showEmpty(String message);

    void hideEmpty();

    void showError();

    void hideError();

    void showLoading();

    void hideLoading();

    void showSearchContainer();

    void hideSearchContainer();

    void hideAggregate();

    void showAggregate(RenteNix renteNix);

    void showMessage(String message);

    void showCopyNotAvailable();

    void showCopyNotEnabled();

    void showMarketNotAvailable(String exchange);

    void showMaxBotsReached();

    void showPremiumNotEnabled();
}
