/*
 * Keeps the user's grid bots for the list screen. loadBots fetches them from GridBotStore, drops
 * deleted and invalid ones, sorts them with the store's DescendingDateComparator and passes them
 * to the view with the number of free slots. Start, stop and delete write through the store before
 * redrawing. Start and add are gated on the premium plan and on a limit of five unfinished bots.
 * shareBot keeps the chosen bot until onCheckClicked clears it, so prepareSharingView can fill in
 * the sharing layout.
 */
package app.trading.client.modules.bots.presentation.view.presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.bots.model.BotItem;
import app.bots.storage.GridBotStore;
import app.common.error.ApiError;
import app.purchase.orders.PurchaseStore;
import app.trading.client.modules.bots.presentation.view.GridBotView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads the user's grid bots from GridBotStore and runs the list actions. Starting, editing and
 * adding grid bots need the premium plan.
 */
public class GridBotPresenter {

    /** Grid bots a user may keep at once. */
    private static final int MAX_GRID_BOTS = 5;

    private GridBotView view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;

    private final ArrayList<BotItem> bots = new ArrayList<>();
    /**
     * Set by shareBot, read by prepareSharingView and cleared by onCheckClicked.
     */
    private BotItem sharedBot;
    /**
     * True while a store request is running; a loadBots call made during that time is dropped, not
     * queued.
     */
    private boolean loading;

    public GridBotPresenter(GridBotView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        if (view != null) {
            view.showLoading();
        }
        loadBots();
    }

    public void refreshBots() {
        loadBots();
    }

    private void loadBots() {
        if (loading) {
            return;
        }
        loading = true;
        GridBotStore.getInstance(context).loadBots(new GridBotStore.BotListCallback() {
            @Override
            public void onBotsLoaded(ArrayList<BotItem> list, ApiError error) {
                // Cleared before the view check, so a result that arrives after destroy still lets
                // later loads run.
                loading = false;
                if (view == null) {
                    return;
                }
                // All three states are hidden first; then at most one of error or empty is shown
                // again.
                view.hideLoading();
                view.hideError();
                view.hideEmpty();
                if (error != null || list == null) {
                    view.showError();
                    return;
                }
                bots.clear();
                for (BotItem bot : list) {
                    if (!bot.isDeleted() && !bot.isInvalid()) {
                        bots.add(bot);
                    }
                }
                Collections.sort(bots, new GridBotStore.DescendingDateComparator());
                // The empty message is shown together with showBots and the empty list, not in
                // place of it.
                if (bots.isEmpty()) {
                    view.showEmpty("No grid bots");
                }
                view.showBots(bots, getRemainingBots());
            }
        });
    }

    /**
     * Free slots are the limit minus the bots not yet finished, and finished bots don't count. For
     * example, 2 unfinished bots leave 3 slots, while 7 give max(0, 5 - 7) = 0 rather than -2.
     */
    private int getRemainingBots() {
        int active = 0;
        for (BotItem bot : bots) {
            if (!bot.isFinished()) {
                active++;
            }
        }
        return Math.max(0, MAX_GRID_BOTS - active);
    }

    private boolean isPremium() {
        return PurchaseStore.getInstance(context).isPremium();
    }

    public void openBot(BotItem bot) {
        if (view != null && bot != null && bot.getGridResume() != null) {
            view.showMessage(bot.getGridResume());
        }
    }

    public void startBot(BotItem bot) {
        if (view == null || bot == null) {
            return;
        }
        // Premium is checked before the slot limit, so a non-premium user who is at the limit sees
        // the premium notice.
        if (!isPremium()) {
            view.showPremiumNotEnabled();
        } else if (getRemainingBots() <= 0) {
            view.showMaxBotsReached();
        } else {
            // The finished flag is set as a string, and the bot is saved through the store before
            // its row is redrawn.
            bot.setFinished("false");
            GridBotStore.getInstance(context).saveBot(bot);
            view.updateBot(bot);
        }
    }

    public void stopBot(BotItem bot) {
        if (bot == null) {
            return;
        }
        // The store is updated even when the view is gone; only the redraw depends on the view.
        GridBotStore.getInstance(context).markFinished(bot);
        bot.setFinished("true");
        if (view != null) {
            view.updateBot(bot);
        }
    }

    public void shareBot(BotItem bot) {
        sharedBot = bot;
        if (view != null) {
            view.showSharing(bot);
        }
    }

    /** Writes the shared bot's market and grid summary into the sharing view. */
    public void prepareSharingView(View sharingView) {
        if (sharingView == null || sharedBot == null) {
            return;
        }
        TextView text = sharingView.findViewById(R.id.itemTitle);
        if (text != null) {
            // Title joins the two markets with a slash: markets X and Y show as X/Y.
            text.setText(sharedBot.getMarket() + "/" + sharedBot.getTradingMarket());
        }
        TextView summary = sharingView.findViewById(R.id.itemSubtitle);
        if (summary != null) {
            // A missing grid summary leaves the subtitle blank instead of showing null.
            summary.setText(sharedBot.getGridResume() != null ? sharedBot.getGridResume() : "");
        }
    }

    public void editBot(BotItem bot) {
        if (view != null && !isPremium()) {
            view.showPremiumNotEnabled();
        }
    }

    public void deleteBot(BotItem bot) {
        if (bot == null) {
            return;
        }
        // Marked deleted in the store, then removed from the local list, so the slot count is
        // worked out again from the bots that remain.
        GridBotStore.getInstance(context).markDeleted(bot);
        bots.remove(bot);
        if (view != null) {
            if (bots.isEmpty()) {
                view.showEmpty("No grid bots");
            }
            view.showBots(bots, getRemainingBots());
        }
    }

    public void onCheckClicked() {
        sharedBot = null;
        if (view != null) {
            view.hideSharing();
        }
    }

    public void onMenuCreated() {
        if (view != null) {
            view.hideSponsorItem();
        }
    }

    public void onAddBotClicked() {
        if (view == null) {
            return;
        }
        if (!isPremium()) {
            view.showPremiumRequired();
        } else if (getRemainingBots() <= 0) {
            view.showMaxBotsReached();
        }
    }

    public void onOrdersClicked() {
        if (activity != null) {
            activity.onHistoryRequested();
        }
    }

    public void onSponsorClicked() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        view = null;
    }
}
