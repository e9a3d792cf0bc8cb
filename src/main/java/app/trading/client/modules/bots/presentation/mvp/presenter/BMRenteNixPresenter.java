/*
 * Keeps a nullable view and the page fragment now shown, and routes each action to the view, to
 * the page by its runtime type, or to the host activity. The host has to call setCurrentFragment
 * whenever the shown page changes, because refresh, reload, openOrders and closedOrders decide
 * what to do from that field. destroy clears both references; after that, view calls stop, but
 * addBot and showOrders still reach the activity.
 */
package app.trading.client.modules.bots.presentation.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateRenteNixNewRDActivity;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixFinishedRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixRunningRDFragment;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.trading.client.modules.bots.presentation.mvp.BMRenteNixView;

/**
 * Presenter of the trading-bot page: starts on the running bots, switches between running and
 * finished, and forwards refresh/reload to the page shown. No sponsor is configured, so the
 * sponsor item stays hidden.
 */
public class BMRenteNixPresenter {

    private BMRenteNixView view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;

    /**
     * Null until the host sets it and again after destroy, and in that state refresh does nothing.
     */
    private Fragment currentFragment;
    private boolean userVisible = true;

    public BMRenteNixPresenter(BMRenteNixView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        if (view != null) {
            // The bot filter has no options here.
            view.hideFilterView();
            view.showRunningBots();
        }
    }

    public void refreshMenu() {
        if (view != null) {
            view.hideSponsorItem();
        }
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * The hint reaches the page only if one is set; with no page, the flag is just stored.
     */
    public void setUserVisible(boolean visible) {
        userVisible = visible;
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(visible);
        }
    }

    public void refresh() {
        // Both checks use instanceof, so a null page or an unknown page type leaves refresh doing
        // nothing.
        if (currentFragment instanceof RenteNixRunningRDFragment) {
            ((RenteNixRunningRDFragment) currentFragment).refreshBotsIfVisible();
        } else if (currentFragment instanceof RenteNixFinishedRDFragment) {
            ((RenteNixFinishedRDFragment) currentFragment).loadFirstPage();
        }
    }

    public void reload() {
        if (currentFragment instanceof RenteNixRunningRDFragment) {
            ((RenteNixRunningRDFragment) currentFragment).reloadBots();
        } else if (currentFragment instanceof RenteNixFinishedRDFragment) {
            ((RenteNixFinishedRDFragment) currentFragment).loadFirstPage();
        } else if (view != null) {
            // Reached when no known page is set; for example, a reload before setCurrentFragment
            // falls back to showing the running bots.
            view.showRunningBots();
        }
    }

    public void addBot() {
        if (activity != null) {
            activity.startActivity(new Intent(activity, CreateRenteNixNewRDActivity.class));
        }
    }

    public void showOrders() {
        if (activity != null) {
            activity.onHistoryRequested();
        }
    }

    public void openSponsor() {
    }

    public void openOrders() {
        // showRunningBots is called only when another page, or none, is current.
        if (view != null && !(currentFragment instanceof RenteNixRunningRDFragment)) {
            view.showRunningBots();
        }
    }

    public void closedOrders() {
        // Likewise, showFinishedBots runs only when the finished page is not already current.
        if (view != null && !(currentFragment instanceof RenteNixFinishedRDFragment)) {
            view.showFinishedBots();
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        // After this, start, refreshMenu, refresh, reload and the page switches all do nothing.
        view = null;
        currentFragment = null;
    }
}
