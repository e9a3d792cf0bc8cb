/*
 * Drives the top-profit ranking. load fetches the shared list through
 * BotSyncRepository.loadBotsV2Main, keeps every bot that is not deleted, finished ones included,
 * sorts them with ProfitComparator and passes them to showBots with the premium state. The search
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
import app.trading.client.modules.bots.presentation.view.RenteNixTopProfitView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Top-profit bots of the ranking (the shared tradingBotsV2 list), most profitable first,
 * searchable by market. Copying (edit) a bot needs the premium plan and a logged-in user.
 */
public class RenteNixTopProfitPresenter {

    private RenteNixTopProfitView view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;
    /**
     * Sorted result of the last successful load; filtered() builds what is shown from it.
     */
    private final ArrayList<RenteNix> bots = new ArrayList<>();
    private String filter = "";
    /**
     * Guards against overlapping fetches; refresh or onCreate while a load is running does
     * nothing.
     */
    private boolean loading;

    public RenteNixTopProfitPresenter(RenteNixTopProfitView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void onCreate() {
        if (view != null) {
            view.showLoading();
        }
        load();
    }

    public void refresh() {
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
                view.hideErrorView();
                view.hideEmptyView();
                if (error != null || list == null) {
                    view.showErrorView();
                    return;
                }
                bots.clear();
                for (RenteNix bot : list) {
                    // Unlike the active list, finished bots stay; only deleted ones are dropped.
                    if (!bot.isDeleted()) {
                        bots.add(bot);
                    }
                }
                Collections.sort(bots, new BotSyncRepository.ProfitComparator());
                // The empty message is shown together with showBots and the empty list, not in
                // place of it.
                if (bots.isEmpty()) {
                    view.showEmptyMessage("No bots");
                }
                // The commission flag is passed as false; proVersion is the premium state read
                // when the result is delivered.
                view.showBots(filtered(), false, PurchaseStore.getInstance(context).isPremium());
            }
        });
    }

    private ArrayList<RenteNix> filtered() {
        ArrayList<RenteNix> result = new ArrayList<>();
        // Case-insensitive substring match on base/quote; a query of btc matches a bot with base
        // ETH and quote BTC, since ETH/BTC contains BTC.
        String text = filter.toUpperCase();
        for (RenteNix bot : bots) {
            if (text.isEmpty() || (bot.getBaseCurrency() + "/" + bot.getQuoteCurrency()).toUpperCase().contains(text)) {
                result.add(bot);
            }
        }
        return result;
    }

    public void filter(String query) {
        // A null query clears the filter, and surrounding spaces are trimmed.
        filter = query != null ? query.trim() : "";
        if (view != null) {
            view.updateBots(filtered());
        }
    }

    public void showSearch() {
        if (view != null) {
            view.showSearchContainer();
        }
    }

    public void onBotEdit(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        // Login is checked before premium, so a logged-out user always gets the not-available
        // dialog, whatever the plan.
        if (!AppSettings.getInstance(context).isLoggedIn()) {
            view.showCopyNotAvailableForUserDialog();
        } else if (!PurchaseStore.getInstance(context).isPremium()) {
            view.showCopyNotEnabledDialog();
        } else if (activity != null) {
            Intent intent = new Intent(activity, CreateRenteNixNewRDActivity.class);
            intent.putExtra("COPY_USER_BOT", true);
            intent.putExtra("bot_key", bot.getId());
            activity.startActivity(intent);
        }
    }

    /**
     * Toggling a row opens the aggregate view for that bot and leaves the bot itself unchanged.
     */
    public void onBotToggle(RenteNix bot) {
        if (view != null && bot != null) {
            view.showAggregate(bot);
        }
    }

    public void onBotRemove(RenteNix bot) {
        // Local removal only: the repository is untouched, and the next load brings the bot back
        // if the shared list still holds it.
        bots.remove(bot);
        if (view != null) {
            view.updateBots(filtered());
        }
    }

    public void closeAggregate() {
        if (view != null) {
            view.hideBotAggregateView();
        }
    }

    /**
     * Closes any open aggregate panel when the page is no longer visible.
     */
    public void onUserInvisible() {
        closeAggregate();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        view = null;
    }
}
