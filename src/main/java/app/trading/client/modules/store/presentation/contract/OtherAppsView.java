package app.trading.client.modules.store.presentation.contract;

import java.util.ArrayList;

/**
 * The other-apps tab: a list of the publisher's other apps.
 */
public interface OtherAppsView {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void hideEmpty();

    /** Each entry is "appPage|appName" (the Play package id and the shown name). */
    void showApps(ArrayList<String> appNames);
}
