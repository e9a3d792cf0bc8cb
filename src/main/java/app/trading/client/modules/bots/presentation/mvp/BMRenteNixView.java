package app.trading.client.modules.bots.presentation.mvp;

/**
 * View of the trading-bot page (BMRenteNixRDFragment): running/finished switch, filter and the
 * sponsor menu item.
 */
public interface BMRenteNixView {

    void hideSponsorItem();

    void showRunningBots();

    void showFinishedBots();

    void hideFilterView();

    void loadSponsorIcon(String iconUrl);
}
