package app.trading.client.modules.bots.presentation.mvp.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.purchase.orders.AppSettings;
import app.trading.client.modules.bots.presentation.mvp.BotsView;

/**
 * Presenter of the bots section. Legacy mode (AppSettings.isLegacyMode) shows the single
 * trading-bot page; otherwise the full tab set is built.
 */
public class BotsPresenter {

    private BotsView view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;

    private boolean tabsReady;
    private boolean userVisible = true;

    public BotsPresenter(BotsView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        if (view == null) {
            return;
        }
        if (AppSettings.getInstance(context).isLegacyMode()) {
            view.setupLegacyTabs();
        } else {
            view.setupTabs();
            tabsReady = true;
        }
    }

    /** The trading-bot tab is always part of the tab set. */
    public boolean hasTradingBots() {
        return true;
    }

    /** The grid-bot tab is always part of the tab set. */
    public boolean hasGridBots() {
        return true;
    }

    public void setUserVisible(boolean visible) {
        userVisible = visible;
        // setCurrentFragmentVisible needs the full tab set.
        if (view != null && tabsReady) {
            view.setCurrentFragmentVisible(visible);
        }
    }

    public void refresh() {
        if (view != null) {
            view.refreshCurrentTab();
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        view = null;
        tabsReady = false;
    }
}
