/*
 * Callbacks MainPresenter makes on the main screen: the presenter decides what to show, and the
 * implementation only displays it.
 */
package com.zalvelio.forbittrex.modules.main.presentation.mvp;

import app.exchange.model.OrderDetail;
import app.exchange.model.OrderGroup;

/**
 * The main screen as MainPresenter drives it: bottom navigation, dialogs, the order and account
 * panels, market search, highlights, the announcement and the toolbar account title.
 */
public interface MainView {

    void setupBottomNavigation();

    void showWarning(String title);

    void showSnackbar(String title);

    void showAlertDialog(String title);

    void showActionDialog(String title);

    void hideOrderInfo();

    void showOrderInfo(OrderDetail order);

    /**
     * MainPresenter passes progress on a 0..10000 scale every 100 ms; for example, 2500 ms into
     * the 5000 ms panel gives 5000.
     */
    void setOrderInfoOffset(int offset);

    void closeOrderInfoView();

    void showSearchMarket(String forceMarketId);

    void showAccountInfo(OrderGroup accountGroup, boolean firstLevelInfo, int accountSelected);

    void updateAccountInfoView(OrderGroup accountGroup);

    void hideAccountInfo();

    void hideSearchMarket();

    void hideAskReview();

    void checkForAppUpdate();

    void showHighlights(String highlightsText);

    void hideHighlights();

    void hideAnnouncement();

    void showAnnouncement(String url, boolean showSeeMore);

    /**
     * Receives the count of price-alert updates seen outside the store section, and 0 when the
     * store section opens.
     */
    void onNotificationCountChanged(int count);

    void setNavigationOffset(int offset);

    void showRemoveDialog(String positionSymbol, int selectedAccount);

    void showBackgroundCover();

    void hideBackgroundCover();

    void showConfirmOrderDialog(OrderDetail order, String marketTitle);

    /**
     * The title is the stored email when logged in, otherwise the login string.
     */
    void showAccountTitle(String title, boolean isLogged);

    void onLanguageChanged();
}
