/*
 * Drives the active-bots ranking. load fetches the shared list through
 * BotSyncRepository.loadBotsV2Main, keeps bots that are neither finished nor deleted, sorts them
 * with CreationTimeDescComparator and shows them with the premium and login flags. The search
 * filter and removals only build the visible list again from the stored bots. Copying checks login
 * first, then premium, and then opens CreateRenteNixNewRDActivity in copy mode with the bot's id.
 */
package app.trading.client.modules.bots.presentation.view.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateRenteNixNewRDActivity;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.bots.model.RenteNix;
import app.bots.storage.BotSyncRepository;
import app.common.error.ApiError;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import app.trading.client.modules.bots.presentation.view.RenteNixTopActiveView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Top active bots of the ranking (the shared tradingBotsV2 list), newest first, searchable by
 * market. Copying (edit) a bot needs the premium plan and a logged-in user.
 */
public class RenteNixTopActivePresenter {

    private RenteNixTopActiveView view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;
    /**
     * Filtered and sorted result of the last successful load.
     */
    private final ArrayList<RenteNix> bots = new ArrayList<>();
    private String filter = "";
    /**
     * Guards against overlapping fetches; a call made while one is running is ignored.
     */
    private boolean loading;

    public RenteNixTopActivePresenter(RenteNixTopActiveView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        if (view != null) {
            view.showLoading();
        }
        load();
    }

    public void refreshTradingBots() {
        load();
    }

    private void load() {
        if (loading) {
            return;
        }
        loading = true;
        BotSyncRepository.getInstance(context).loadBotsV2Main(new BotSyncRepository.BotListCallback() {
            @Override
            public void onResult(ArrayList<RenteNix> list, ApiError error) {
                // Reset before the view check, so a result that arrives after onDestroy does not
                // block later loads.
                loading = false;
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.hideError();
                view.hideEmpty();
                if (error != null || list == null) {
                    view.showError();
                    return;
                }
                bots.clear();
                for (RenteNix bot : list) {
                    // Finished and deleted bots are dropped here, so only running ones reach the
                    // list.
                    if (!bot.isFinished() && !bot.isDeleted()) {
                        bots.add(bot);
                    }
                }
                Collections.sort(bots, new BotSyncRepository.CreationTimeDescComparator());
                if (bots.isEmpty()) {
                    view.showEmpty("No active bots");
                }
                // Premium and login state are read when the result is delivered, not cached, so
                // each load shows the current account state.
                view.showTradingBots(filtered(), PurchaseStore.getInstance(context).isPremium(), AppSettings.getInstance(context).isLoggedIn());
            }
        });
    }

    private ArrayList<RenteNix> filtered() {
        ArrayList<RenteNix> result = new ArrayList<>();
        // Case-insensitive substring match on base/quote. With the filter usdt, a bot with base
        // BTC and quote USDT gives BTC/USDT, which contains USDT.
        String text = filter.toUpperCase();
        for (RenteNix bot : bots) {
            if (text.isEmpty() || (bot.getBaseCurrency() + "/" + bot.getQuoteCurrency()).toUpperCase().contains(text)) {
                result.add(bot);
            }
        }
        return result;
    }

    public void filterTradingBots(String query) {
        // A null query clears the filter, and spaces are trimmed, so a query of eth with spaces
        // around it matches the same as eth.
        filter = query != null ? query.trim() : "";
        if (view != null) {
            view.setTradingBots(filtered());
        }
    }

    public void onShowSearch() {
        if (view != null) {
            view.showSearchContainer();
        }
    }

    public void onEditClicked(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        // Login is checked before premium, so a premium user who is logged out sees the
        // copy-not-available notice.
        if (!AppSettings.getInstance(context).isLoggedIn()) {
            view.showCopyNotAvailable();
        } else if (!PurchaseStore.getInstance(context).isPremium()) {
            view.showCopyNotEnabled();
        } else if (activity != null) {
            Intent intent = new Intent(activity, CreateRenteNixNewRDActivity.class);
            // The editor receives the copy-mode flag and the bot's id under these keys.
            intent.putExtra("COPY_USER_BOT", true);
            intent.putExtra("bot_key", bot.getId());
            activity.startActivity(intent);
        }
    }

    public void onDeleteClicked(RenteNix bot) {
        // Local removal only: the repository is untouched, and the next load brings the bot back
        // if the shared list still holds it.
        bots.remove(bot);
        if (view != null) {
            view.setTradingBots(filtered());
        }
    }

    public void onDetailsClicked(RenteNix bot) {
        if (view != null && bot != null) {
            view.showAggregate(bot);
        }
    }

    public void onCloseAggregate() {
        if (view != null) {
            view.hideAggregate();
        }
    }

    /**
     * Hiding the page also closes any open aggregate panel.
     */
    public void onHidden() {
        onCloseAggregate();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        view = null;
    }
}
