/*
 * Shows one ranked user's profit bots. refresh reads the user id from the host activity's intent,
 * asks BotSyncRepository for that user's bots and stores them unfiltered. search only changes the
 * filter and builds the visible list again from the stored bots, so a search never fetches and a
 * refresh keeps the current filter. Row actions toggle expansion, open the aggregate view or drop
 * a bot from the local list.
 */
package app.trading.client.modules.bots.presentation.view.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.RankingUserBotsRDActivity;

import app.bots.model.RenteNix;
import app.bots.storage.BotSyncRepository;
import app.common.error.ApiError;
import app.trading.client.modules.bots.presentation.view.RankingUserProfitBotsView;

import java.util.ArrayList;

/**
 * The most profitable bots of one ranked user (userRankingV2/{userId}/profitBots); the user is
 * the one the host activity was opened for (extra "userId").
 */
public class RankingUserProfitBotsPresenter {

    private RankingUserProfitBotsView view;
    private final Context context;
    private final RankingUserBotsRDActivity activity;
    private final Fragment fragment;
    /**
     * Full result of the last successful load; filtered() builds what is shown from it.
     */
    private final ArrayList<RenteNix> bots = new ArrayList<>();
    /**
     * Trimmed search text; an empty string means no filtering.
     */
    private String filter = "";
    private boolean loading;

    public RankingUserProfitBotsPresenter(RankingUserProfitBotsView view, Context context, RankingUserBotsRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        if (view != null) {
            view.showLoading();
        }
        refresh();
    }

    public void stop() {
        view = null;
    }

    public void refresh() {
        // With no activity, or with a missing or empty userId, there is nothing to fetch.
        String userId = activity != null ? activity.getIntent().getStringExtra("userId") : null;
        if (loading || userId == null || userId.isEmpty()) {
            // The data error is shown only when the skip is caused by a missing id; a skip because
            // a load is already running leaves the view as it is.
            if (view != null && !loading) {
                view.hideLoading();
                view.showDataError();
            }
            return;
        }
        loading = true;
        BotSyncRepository.getInstance(context).loadProfitBotsForUser(new BotSyncRepository.BotListCallback() {
            @Override
            public void onResult(ArrayList<RenteNix> list, ApiError error) {
                // Cleared before the view check, so a result that arrives after stop does not
                // block later refreshes.
                loading = false;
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
                bots.clear();
                bots.addAll(list);
                if (bots.isEmpty()) {
                    view.showEmptyView("No bots");
                }
                // Goes through filtered(), so a query typed before or during the load still
                // applies. The daily-profit flag is passed as false.
                view.showTradingBots(filtered(), false);
            }
        }, userId);
    }

    /**
     * Matches the query as a case-insensitive substring of base/quote. A query of eth becomes ETH
     * and matches a bot with base ETH and quote BTC, shown as ETH/BTC; the slash is part of the
     * text, so H/B matches too.
     */
    private ArrayList<RenteNix> filtered() {
        ArrayList<RenteNix> result = new ArrayList<>();
        String text = filter.toUpperCase();
        for (RenteNix bot : bots) {
            if (text.isEmpty() || (bot.getBaseCurrency() + "/" + bot.getQuoteCurrency()).toUpperCase().contains(text)) {
                result.add(bot);
            }
        }
        return result;
    }

    public void search(String query) {
        filter = query != null ? query.trim() : "";
        if (view != null) {
            view.updateTradingBots(filtered());
        }
    }

    public void openSearch() {
        if (view != null) {
            view.showSearchContainer();
        }
    }

    public void onBotClick(RenteNix bot) {
        if (view != null && bot != null) {
            view.showAggregate(bot);
        }
    }

    public void onBotToggle(RenteNix bot) {
        if (bot != null) {
            // Expansion is stored on the bot object itself, and filtered() returns the same
            // objects, so the state carries over when the list is filtered again.
            bot.setExpanded(!bot.isExpanded());
            if (view != null) {
                view.updateBot(bot);
            }
        }
    }

    public void onBotRemove(RenteNix bot) {
        // Changes only the local list; nothing is written to the repository, and the next refresh
        // brings the bot back if the source still returns it.
        bots.remove(bot);
        if (view != null) {
            view.updateTradingBots(filtered());
        }
    }

    public void closeAggregate() {
        if (view != null) {
            view.hideBotAggregate();
        }
    }

    public void resume() {
    }

    public void pause() {
    }
}
