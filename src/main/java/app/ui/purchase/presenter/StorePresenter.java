package app.ui.purchase.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.purchase.orders.AccountManager;
import app.referral.install.ReferralManager;
import app.ui.purchase.StoreView;

/**
 * The store container: decides which tabs exist (the referral tab is left out of white-label
 * builds) and keeps the referral statistics loaded for the referral tab.
 */
public class StorePresenter {

    private final StoreView view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;
    private boolean started;

    public StorePresenter(StoreView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context != null ? context : activity;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        started = true;
        view.setupTabs(isReferralEnabled(), true, true);
        refresh();
    }

    public boolean isReferralEnabled() {
        return !AccountManager.getInstance(context).isWhiteLabel();
    }

    /** Reloads what the tabs show: the referral statistics and the tab badges. */
    public void refresh() {
        if (!started) {
            return;
        }
        if (isReferralEnabled()) {
            ReferralManager.getInstance(context).loadStats();
        }
        view.setBadgesVisible(false, false, false, false, false, false);
    }

    /** The container was shown again. */
    public void reload() {
        refresh();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
        started = false;
    }
}
