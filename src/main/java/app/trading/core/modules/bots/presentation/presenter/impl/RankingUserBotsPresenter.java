/*
 * Loads one user's bots through BotSyncRepository, keeps those that are neither finished nor
 * deleted, and gives the view a list narrowed by a case-insensitive search over the pair text.
 * start shows the loading state and calls refresh. filterBots re-filters the cached list without
 * reloading. Copying is checked first against PurchaseStore's premium flag and then against
 * otherExchange; if both pass, it opens the bot-creation screen with the bot's id and the user id.
 * After destroy drops the view, callbacks and actions return without doing anything.
 */
package app.trading.core.modules.bots.presentation.presenter.impl;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateRenteNixNewRDActivity;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.RankingUserBotsRDActivity;

import app.bots.model.RenteNix;
import app.bots.storage.BotSyncRepository;
import app.common.error.ApiError;
import app.purchase.orders.PurchaseStore;
import app.trading.core.modules.bots.presentation.presenter.RankingUserBotsView;

import java.util.ArrayList;

/**
 * The running bots of one ranked user (tradingBots/{userId}), searchable by market. Copying a
 * bot needs the premium plan; bots of another exchange cannot be copied here.
 */
public class RankingUserBotsPresenter {

    private RankingUserBotsView view;
    private final Context context;
    private final RankingUserBotsRDActivity activity;
    private final Fragment fragment;
    private final String userId;
    private final boolean otherExchange;
    private final ArrayList<RenteNix> bots = new ArrayList<>();
    /**
     * Trimmed search text; an empty value matches every bot.
     */
    private String filter = "";
    /**
     * Set while a load is in flight, so any refresh called in that time is ignored.
     */
    private boolean loading;

    public RankingUserBotsPresenter(RankingUserBotsView view, Context context, RankingUserBotsRDActivity activity, Fragment fragment, String userId, boolean otherExchange) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.userId = userId;
        this.otherExchange = otherExchange;
    }

    public void start() {
        if (view != null) {
            view.showLoading();
        }
        refresh();
    }

    public void refresh() {
        // A refresh during a running load returns silently. A null or empty userId hides the
        // loading view and shows the data error instead.
        if (loading || userId == null || userId.isEmpty()) {
            if (view != null && !loading) {
                view.hideLoading();
                view.showDataError();
            }
            return;
        }
        loading = true;
        BotSyncRepository.getInstance(context).loadActiveBotsForUser(new BotSyncRepository.BotListCallback() {
            @Override
            public void onResult(ArrayList<RenteNix> list, ApiError error) {
                loading = false;
                // loading is reset before this check, so a later refresh still works even if
                // destroy dropped the view while the request ran.
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.hideErrorView();
                view.hideEmptyView();
                if (error != null || list == null) {
                    view.showDataError();
                    return;
                }
                // bots is replaced only on success, so after an error the previous list stays in
                // memory for filtering.
                bots.clear();
                for (RenteNix bot : list) {
                    if (!bot.isFinished() && !bot.isDeleted()) {
                        bots.add(bot);
                    }
                }
                // When the list is empty, the empty message is shown and showBots is still called
                // with the empty list.
                if (bots.isEmpty()) {
                    view.showEmptyView("No running bots");
                }
                view.showBots(filtered(), false);
            }
        }, userId);
    }

    private ArrayList<RenteNix> filtered() {
        ArrayList<RenteNix> result = new ArrayList<>();
        String text = filter.toUpperCase();
        for (RenteNix bot : bots) {
            // Matches against the pair text. Filter "eth" becomes "ETH" and matches base ETH with
            // quote USDT through "ETH/USDT"; a fragment such as "H/US" matches as well.
            if (text.isEmpty() || (bot.getBaseCurrency() + "/" + bot.getQuoteCurrency()).toUpperCase().contains(text)) {
                result.add(bot);
            }
        }
        return result;
    }

    public void filterBots(String query) {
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

    public void onBotClicked(RenteNix bot) {
        onShowAggregateClicked(bot);
    }

    public void onShowAggregateClicked(RenteNix bot) {
        if (view != null && bot != null) {
            view.showBotAggregate(bot);
        }
    }

    public void onCopyBotClicked(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        if (!PurchaseStore.getInstance(context).isPremium()) {
            view.showCopyNotEnabledPrompt();
        } else if (otherExchange) {
            view.showMarketNotAvailable(bot.getAccountName() != null ? bot.getAccountName() : "");
        } else if (activity != null) {
            Intent intent = new Intent(activity, CreateRenteNixNewRDActivity.class);
            intent.putExtra("COPY_USER_BOT", true);
            intent.putExtra("bot_key", bot.getId());
            intent.putExtra("userId", userId);
            activity.startActivity(intent);
        }
    }

    public void closeAggregate() {
        if (view != null) {
            view.hideAggregateView();
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        view = null;
    }
}
