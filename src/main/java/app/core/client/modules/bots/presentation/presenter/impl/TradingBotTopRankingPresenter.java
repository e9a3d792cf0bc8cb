/*
 * Loads the ranking from BotSyncRepository and maps each answer to one of three view states:
 * error, empty message or the list. The premium flag from PurchaseStore is read when the list is
 * shown and again on each click. It decides both how the list is flagged and whether a click opens
 * the ranked user's bots or a dialog. destroy nulls the view, after which callbacks and clicks do
 * nothing.
 */
package app.core.client.modules.bots.presentation.presenter.impl;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.RankingUserBotsRDActivity;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.bots.storage.BotSyncRepository;
import app.common.error.ApiError;
import app.core.client.modules.bots.presentation.presenter.TradingBotTopRankingView;
import app.purchase.orders.PurchaseStore;
import app.ui.attr.bots.RenteNixItem;

import java.util.ArrayList;

/**
 * Loads the bot ranking (BotSyncRepository.loadRankings) and shows it. Opening a ranked user's
 * bots needs the premium plan.
 */
public class TradingBotTopRankingPresenter {

    /**
     * Not final, so destroy can null it; every use checks it for null first.
     */
    private TradingBotTopRankingView view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;

    /**
     * Only one load runs at a time; start or refresh during a load is ignored.
     */
    private boolean loading;

    public TradingBotTopRankingPresenter(TradingBotTopRankingView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        if (view != null) {
            view.showLoading();
        }
        loadRanking();
    }

    public void refresh() {
        // Unlike start, no spinner is shown first.
        loadRanking();
    }

    private void loadRanking() {
        if (loading) {
            return;
        }
        loading = true;
        BotSyncRepository.getInstance(context).loadRankings(new BotSyncRepository.RankingCallback() {
            @Override
            public void onResult(ArrayList<RenteNixItem> rankings, ApiError error) {
                // Reset before the view check, so the flag is cleared even after destroy.
                loading = false;
                if (view == null) {
                    return;
                }
                view.hideLoading();
                // All three states are hidden before one is shown, so only one stays visible.
                view.hideErrorView();
                view.hideEmptyView();
                // A null list counts as an error even when error is null.
                if (error != null || rankings == null) {
                    view.showError();
                } else if (rankings.isEmpty()) {
                    view.showEmptyView(context.getString(R.string.ranking_not_available_for_user_message));
                } else {
                    boolean premium = PurchaseStore.getInstance(context).isPremium();
                    // basicSubscription is the inverse of premium; topBotRanking is always true
                    // here.
                    view.showRanking(rankings, !premium, true);
                }
            }
        });
    }

    public void onBotItemClicked(RenteNixItem item) {
        if (view == null || item == null) {
            return;
        }
        // Premium is read again here rather than taken from the load.
        if (!PurchaseStore.getInstance(context).isPremium()) {
            view.showBotsNotEnabledDialog();
        } else if (activity != null) {
            Intent intent = new Intent(activity, RankingUserBotsRDActivity.class);
            intent.putExtra("userId", item.getUserId());
            intent.putExtra("otherExchange", false);
            activity.startActivity(intent);
        }
    }

    public void onHidden() {
    }

    public void resume() {
    }

    public void pause() {
    }

    /**
     * After this, the callback of a pending load returns early.
     */
    public void destroy() {
        view = null;
    }
}
