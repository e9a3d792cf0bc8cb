/*
 * Loads finished bots through the repository, keeps those of the active spot or futures tab in
 * allBots, filters them by search text into shownBots and hands them to the view ten at a time.
 * Loads, searches and delete-all rebuild shownBots and restart at page one, while single deletes
 * and next-page requests keep the current page. A loading flag lets only one repository request
 * run at a time, and polling re-runs the load on a main-thread handler while the screen is
 * resumed. release stops polling and drops the view, so late callbacks do nothing.
 */
package app.ui.attr.modules.bots.presentation.view.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateRenteNixNewRDActivity;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.bots.model.RenteNix;
import app.bots.storage.BotSyncRepository;
import app.common.error.ApiError;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import app.ui.attr.modules.bots.presentation.view.RenteNixFinishedView;

import java.util.ArrayList;

/**
 * Finished trading bots from the finished-bots database (BotSyncRepository.loadFinishedBots),
 * ten per page, spot or futures as the current trading tab, searchable by market. Restarting and
 * cloning need the premium plan; the list needs a logged-in user. While polling, the list is
 * reloaded every minute.
 */
public class RenteNixFinishedPresenter {

    /**
     * Page n covers indices (n-1)*10 up to n*10-1 of shownBots.
     */
    private static final int PAGE_SIZE = 10;
    private static final long POLL_INTERVAL = 60000L;

    private RenteNixFinishedView view;
    private final Context context;
    private final BaseActivity activity;
    private final Fragment fragment;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * allBots holds the last loaded bots of the current tab that are not deleted; shownBots is the
     * subset matching searchText, in the same order.
     */
    private final ArrayList<RenteNix> allBots = new ArrayList<>();
    private final ArrayList<RenteNix> shownBots = new ArrayList<>();
    private String searchText = "";
    private int currentPage = 1;
    /**
     * True while a repository request is out; further load calls are dropped until its callback
     * clears it.
     */
    private boolean loading;
    /**
     * Whether polling is wanted; pause only cancels the pending run and leaves this set, so resume
     * can restart it.
     */
    private boolean polling;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reloads without the loading indicator, then schedules itself again, giving one run
            // per minute while posted.
            load(false);
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    public RenteNixFinishedPresenter(RenteNixFinishedView view, Context context, BaseActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        load(true);
    }

    public void release() {
        stopPolling();
        view = null;
    }

    public void pause() {
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * Removing first keeps a single pending run when resume is called twice; the first poll after
     * resuming comes a full minute later, not at once.
     */
    public void resume() {
        if (polling) {
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, POLL_INTERVAL);
        }
    }

    public void startPolling() {
        polling = true;
        resume();
    }

    public void stopPolling() {
        polling = false;
        handler.removeCallbacks(pollRunnable);
    }

    public void refresh() {
        load(false);
    }

    public void loadFirstPage() {
        load(true);
    }

    public void loadAggregates() {
        load(false);
    }

    private boolean isFutures() {
        return AppSettings.getInstance(context).isFuturesTab();
    }

    private void load(boolean showLoading) {
        if (view == null || loading) {
            return;
        }
        // Not logged in: nothing is requested and loading stays false, so a call after login still
        // goes through.
        if (!AppSettings.getInstance(context).isLoggedIn()) {
            view.hideLoading();
            view.hideTotalBots();
            view.showNotLoggedIn();
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        loading = true;
        BotSyncRepository.getInstance(context).loadFinishedBots(new BotSyncRepository.BotListCallback() {
            @Override
            public void onResult(ArrayList<RenteNix> bots, ApiError error) {
                // Cleared before the view check so a callback arriving after release still frees
                // the flag.
                loading = false;
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.hideErrorState();
                if (error != null || bots == null) {
                    view.showDataError();
                    return;
                }
                allBots.clear();
                boolean futures = isFutures();
                for (RenteNix bot : bots) {
                    // A bot counts as futures when its upper-cased market type begins with FUT, so
                    // "futures" becomes "FUTURES" and matches; a null market type counts as spot.
                    boolean botFutures = bot.getMarketType() != null && bot.getMarketType().toUpperCase().startsWith("FUT");
                    if (!bot.isDeleted() && botFutures == futures) {
                        allBots.add(bot);
                    }
                }
                showFirstPage();
            }
        }, false);
    }

    /**
     * Case-insensitive substring match on "BASE/QUOTE"; an empty search keeps every bot. A search
     * of "btc" becomes "BTC", which matches "BTC/USDT" and any other pair containing it.
     */
    private void filter() {
        shownBots.clear();
        String text = searchText.toUpperCase();
        for (RenteNix bot : allBots) {
            String market = bot.getBaseCurrency() + "/" + bot.getQuoteCurrency();
            if (text.isEmpty() || market.toUpperCase().contains(text)) {
                shownBots.add(bot);
            }
        }
    }

    /**
     * Returns a new list and does not fail for a page past the end: with 23 bots, page 3 has from
     * = 20 and takes indices 20 to 22, so 3 bots, and page 4 is empty.
     */
    private ArrayList<RenteNix> page(int number) {
        ArrayList<RenteNix> page = new ArrayList<>();
        int from = (number - 1) * PAGE_SIZE;
        for (int i = from; i < shownBots.size() && i < from + PAGE_SIZE; i++) {
            page.add(shownBots.get(i));
        }
        return page;
    }

    private int totalPages() {
        // Ceiling division with a floor of 1: 0 bots give 1 page, 10 give 1, 11 give (11 + 9) / 10
        // = 2.
        return Math.max(1, (shownBots.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private void showFirstPage() {
        if (view == null) {
            return;
        }
        filter();
        currentPage = 1;
        // Emptiness is judged on allBots, not shownBots, so a search with no match still keeps the
        // options visible and shows no empty state.
        if (allBots.isEmpty()) {
            view.hideBotsOptions();
            view.hideTotalBots();
            view.showEmptyState("No finished bots", false);
        } else {
            view.hideEmptyState();
            view.showBotsOptions();
        }
        // Every load, each poll included, ends here, so the view returns to page one.
        view.loadBots(page(1), totalPages() > 1, shownBots.size(), currentPage, totalPages(), isFutures());
    }

    public void loadNextPage() {
        if (view == null) {
            return;
        }
        // At the last page an empty append with moreBots false is still sent, so the view can stop
        // asking for more.
        if (currentPage < totalPages()) {
            currentPage++;
            view.appendBots(page(currentPage), currentPage < totalPages());
        } else {
            view.appendBots(new ArrayList<RenteNix>(), false);
        }
    }

    public void search(String query) {
        // Null counts as an empty search; surrounding spaces are trimmed before matching.
        searchText = query != null ? query.trim() : "";
        if (view != null) {
            filter();
            currentPage = 1;
            view.setBots(page(1), totalPages() > 1);
        }
    }

    public void clearSearch() {
        search("");
        if (view != null) {
            view.hideSearch();
        }
    }

    public void onShowSearchClicked() {
        if (view != null) {
            view.showSearch();
        }
    }

    public void onSearchOptionSelected() {
        onShowSearchClicked();
    }

    public void onBotsOptionsClicked() {
        if (view != null) {
            view.showOptionsMenu(isFutures());
        }
    }

    public void onDeleteAllSelected() {
        if (view != null) {
            view.confirmDeleteAll();
        }
    }

    /**
     * Deletes only what allBots holds, that is the non-deleted bots of the current tab, passing
     * each bot's main flag to the repository; the lists are then emptied and the empty state shown
     * without waiting for a reload.
     */
    public void deleteAllBots() {
        for (RenteNix bot : allBots) {
            BotSyncRepository.getInstance(context).deleteBot(bot, bot.isMainFlag());
        }
        allBots.clear();
        showFirstPage();
    }

    public void onCheckClicked() {
        load(true);
    }

    public void onCloseAggregateClicked() {
        if (view != null) {
            view.hideAggregate();
        }
    }

    public void onLoginRequired() {
        if (activity instanceof MainRDActivity) {
            ((MainRDActivity) activity).onProfileRequested();
        }
    }

    public void openBotDetails(RenteNix bot) {
        if (view != null && bot != null) {
            view.showAggregate(bot);
        }
    }

    public void deleteBot(RenteNix bot) {
        if (bot == null) {
            return;
        }
        BotSyncRepository.getInstance(context).deleteBot(bot, bot.isMainFlag());
        // Both lists drop the bot so later pages and searches leave it out; currentPage is left
        // unchanged.
        allBots.remove(bot);
        shownBots.remove(bot);
        if (view != null) {
            view.removeBot(bot);
        }
    }

    public void stopBot(RenteNix bot) {
        deleteBot(bot);
    }

    public void startBot(RenteNix bot) {
        restartBot(bot);
    }

    /** A finished bot runs again as a new bot built from it. */
    public void restartBot(RenteNix bot) {
        openCreateBot(bot, "RECREATE_TRADING_BOT");
    }

    public void cloneBot(RenteNix bot) {
        openCreateBot(bot, "RECREATE_TRADING_BOT");
    }

    private void openCreateBot(RenteNix bot, String mode) {
        if (view == null || bot == null) {
            return;
        }
        // Without the premium plan only the dialog is shown and no screen opens.
        if (!PurchaseStore.getInstance(context).isPremium()) {
            view.showPremiumNotEnabled();
            return;
        }
        if (activity != null) {
            Intent intent = new Intent(activity, CreateRenteNixNewRDActivity.class);
            // The mode key goes in as a boolean flag, together with whether the bot is virtual and
            // its id, for the editor screen to read.
            intent.putExtra(mode, true);
            intent.putExtra("VIRTUAL_BOT", bot.isVirtual());
            intent.putExtra("bot_key", bot.getId());
            activity.startActivity(intent);
        }
    }
}
