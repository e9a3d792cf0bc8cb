/*
 * Loads the bots of one list by id, keeps the ones not deleted in allBots, and shows them through
 * TradingBotView. filter copies the bots whose market matches searchText into shownBots. page and
 * totalPages cut shownBots into slices of PAGE_SIZE, and currentPage counts the slices already
 * handed out. Each reload, search or bulk action rebuilds shownBots and starts again at page 1.
 * Row actions change the RenteNix in place, send the change to BotSyncRepository and redraw the
 * row; pause, continue and duplicate check the premium plan first.
 */
package app.client.core.modules.bots.presentation.view.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateRenteNixNewRDActivity;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;

import app.bots.model.RenteNix;
import app.bots.storage.BotSyncRepository;
import app.client.core.modules.bots.presentation.view.TradingBotView;
import app.common.error.ApiError;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;

import java.util.ArrayList;

/**
 * The bots of one bot list (tradingBots/{listId}), ten per page, searchable by market, with the
 * row and bulk actions of the running-bot screen. Pausing, continuing and duplicating need the
 * premium plan.
 */
public class TradingBotPresenter {

    private static final int PAGE_SIZE = 10;

    /**
     * Not final: stop sets it to null, and the other methods test for that before touching the
     * screen.
     */
    private TradingBotView view;
    private final Context context;
    private final BaseActivity activity;
    private final Fragment fragment;
    private final String listId;

    /**
     * Loaded bots minus deleted ones. It is the source for filtering, the empty check and the bulk
     * actions.
     */
    private final ArrayList<RenteNix> allBots = new ArrayList<>();
    /**
     * The filtered subset of allBots, in the same order. Positions given to the view index into
     * this list.
     */
    private final ArrayList<RenteNix> shownBots = new ArrayList<>();
    private String searchText = "";
    /**
     * The last page handed to the view, counted from 1.
     */
    private int currentPage = 1;
    /**
     * Set while a load is in flight, so overlapping start, refresh or check calls are dropped
     * rather than queued.
     */
    private boolean loading;

    public TradingBotPresenter(TradingBotView view, Context context, BaseActivity activity, Fragment fragment, String listId) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.listId = listId;
    }

    public void start() {
        load(true);
    }

    public void stop() {
        view = null;
    }

    public void onResumed() {
    }

    public void onPaused() {
    }

    public void onUserHidden() {
        if (view != null) {
            view.hideBotAggregate();
        }
    }

    private boolean isPremium() {
        return PurchaseStore.getInstance(context).isPremium();
    }

    private void load(boolean showLoading) {
        if (view == null || loading) {
            return;
        }
        // Without an id nothing can be fetched, so the error state shows at once.
        if (listId == null || listId.isEmpty()) {
            view.hideLoading();
            view.showDataError();
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        loading = true;
        BotSyncRepository.getInstance(context).loadBotsForId(new BotSyncRepository.BotListCallback() {
            @Override
            public void onResult(ArrayList<RenteNix> bots, ApiError error) {
                // Cleared before the view check, so a load that finishes after stop does not block
                // the next one.
                loading = false;
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.hideErrorView();
                // A failed load leaves allBots as it was.
                if (error != null || bots == null) {
                    view.showDataError();
                    return;
                }
                allBots.clear();
                for (RenteNix bot : bots) {
                    // Only deleted bots are skipped; finished and paused ones stay in this list.
                    if (!bot.isDeleted()) {
                        allBots.add(bot);
                    }
                }
                showFirstPage();
            }
        }, listId);
    }

    private void filter() {
        shownBots.clear();
        // Matching is a case-insensitive substring test on "BASE/QUOTE". Searching "btc/" keeps a
        // BTC/USDT bot, and an empty text keeps every bot.
        String text = searchText.toUpperCase();
        for (RenteNix bot : allBots) {
            if (text.isEmpty() || (bot.getBaseCurrency() + "/" + bot.getQuoteCurrency()).toUpperCase().contains(text)) {
                shownBots.add(bot);
            }
        }
    }

    private ArrayList<RenteNix> page(int number) {
        ArrayList<RenteNix> page = new ArrayList<>();
        // Example: page 3 starts at index 20. With 23 bots it returns indices 20 to 22, and a page
        // past the end comes back empty.
        int from = (number - 1) * PAGE_SIZE;
        for (int i = from; i < shownBots.size() && i < from + PAGE_SIZE; i++) {
            page.add(shownBots.get(i));
        }
        return page;
    }

    private int totalPages() {
        // Ceiling division with a floor of one: 0 bots give 1 page, 10 give 1, and 11 give 2.
        return Math.max(1, (shownBots.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private void showFirstPage() {
        if (view == null) {
            return;
        }
        filter();
        currentPage = 1;
        // Emptiness is judged on allBots, so a search that matches nothing still keeps the options
        // button and total visible.
        if (allBots.isEmpty()) {
            view.hideBotsOptionsButton();
            view.hideTotalBotsView();
            view.showEmptyView("No bots", true);
        } else {
            view.hideEmptyView();
            view.showBotsOptionsButton();
            view.showTotalBotsView();
        }
        view.hideRemainingView();
        // Passes the first page, the premium state, the count of loaded bots, the page count, and
        // the fixed values 5, false and false.
        view.showBots(page(1), isPremium(), allBots.size(), totalPages(), 5, false, false);
    }

    public void refreshBots() {
        load(false);
    }

    public void onCheckClicked() {
        load(true);
    }

    /**
     * botKey does not pick out one bot; the whole list is reloaded without the spinner.
     */
    public void onBotUpdated(String botKey) {
        load(false);
    }

    public void loadMore() {
        if (view == null) {
            return;
        }
        // Example: with 23 bots on page 2, this sends page 3 with hasMore false. A further call
        // sends an empty list, again with hasMore false.
        if (currentPage < totalPages()) {
            currentPage++;
            view.setBots(page(currentPage), currentPage < totalPages());
        } else {
            view.setBots(new ArrayList<RenteNix>(), false);
        }
    }

    public void onSearchQuery(String query) {
        // The query is trimmed, and null acts as an empty search.
        searchText = query != null ? query.trim() : "";
        if (view != null) {
            filter();
            currentPage = 1;
            // The filtered first page replaces the list. currentPage restarts, so the next
            // loadMore sends page 2.
            view.updateBotList(page(1), false);
        }
    }

    public void onSearchOpened() {
    }

    public void onSearchClosed() {
        onSearchQuery("");
        if (view != null) {
            view.hideSearchContainer();
        }
    }

    public void onSearchMenuClicked() {
        if (view != null) {
            view.showSearchContainer();
        }
    }

    public void onBotsOptionsClicked() {
        if (view != null) {
            // Without premium the simplified menu is requested.
            view.showOptionsMenu(!isPremium());
        }
    }

    public void onCloseAggregateClicked() {
        if (view != null) {
            view.hideBotAggregate();
        }
    }

    // --- row actions ---

    private void update(RenteNix bot) {
        // The index is the bot's place in shownBots, found with indexOf. A bot that the filter
        // excluded gets no redraw.
        int index = shownBots.indexOf(bot);
        if (view != null && index >= 0) {
            view.notifyBotItemChanged(bot, index);
        }
    }

    private void remove(RenteNix bot) {
        // Removed from both lists, so shownBots stays a subset of allBots without running the
        // filter again.
        allBots.remove(bot);
        shownBots.remove(bot);
        if (view != null) {
            view.removeBot(bot);
        }
    }

    public void startBot(RenteNix bot) {
        continueBot(bot);
    }

    public void stopBot(RenteNix bot) {
        pauseBot(bot);
    }

    public void pauseBot(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        if (!isPremium()) {
            view.showPauseNotAvailableMessage();
            return;
        }
        // The paused flag is a string. It is set before the repository call so the redraw already
        // shows the new state; no result of the call is checked here.
        bot.setPaused("true");
        BotSyncRepository.getInstance(context).pauseBot(bot, bot.isMainFlag());
        update(bot);
    }

    public void continueBot(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        if (!isPremium()) {
            view.showBotPremiumNotEnabled();
            return;
        }
        bot.setPaused("false");
        BotSyncRepository.getInstance(context).resumeBot(bot, bot.isMainFlag());
        update(bot);
    }

    public void finishBot(RenteNix bot) {
        // Finishing needs no premium plan. The bot stays in the list and is redrawn as finished.
        if (bot == null) {
            return;
        }
        bot.setFinishedByUser("true");
        BotSyncRepository.getInstance(context).finishBot(bot, bot.isMainFlag());
        update(bot);
    }

    public void deleteBot(RenteNix bot) {
        if (bot == null) {
            return;
        }
        // Marked deleted in storage first, then dropped from both local lists.
        BotSyncRepository.getInstance(context).markBotDeleted(bot, bot.isMainFlag());
        remove(bot);
    }

    public void resetBot(RenteNix bot) {
        duplicateBot(bot);
    }

    public void editBot(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        // Only a paused or finished bot may be edited; a running one gets the pause-needed
        // message.
        if (!bot.isPaused() && !bot.isFinished()) {
            view.showPauseNeededForEdit();
            return;
        }
        open(bot, "UPDATE_TRADING_BOT");
    }

    public void duplicateBot(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        if (!isPremium()) {
            view.showBotPremiumNotEnabled();
            return;
        }
        open(bot, "RECREATE_TRADING_BOT");
    }

    private void open(RenteNix bot, String mode) {
        if (activity != null) {
            Intent intent = new Intent(activity, CreateRenteNixNewRDActivity.class);
            // The mode name becomes a boolean extra set to true, next to the virtual flag and the
            // bot id under bot_key.
            intent.putExtra(mode, true);
            intent.putExtra("VIRTUAL_BOT", bot.isVirtual());
            intent.putExtra("bot_key", bot.getId());
            activity.startActivity(intent);
        }
    }

    /** Stores the bot's repeat settings (with loss, max loss cycles, consecutive) and notifications. */
    public void changeBotState(RenteNix bot, boolean repeatWithLoss, String maxLossCycles, boolean consecutive) {
        if (bot == null) {
            return;
        }
        try {
            // A null or non-numeric maxLossCycles throws, and the catch turns that into the
            // invalid-values message with nothing stored. Example: " 3 " stores 3.
            bot.setRepeatLossCycles(Integer.parseInt(maxLossCycles.trim()));
        } catch (Exception e) {
            if (view != null) {
                view.showError(context.getString(com.profittrading.forhuobi.R.string.invalid_values));
            }
            return;
        }
        bot.setRepeatWithLoss(repeatWithLoss ? "true" : "false");
        // When consecutive is set, the condition text is "consecutive"; otherwise the conditions
        // become an empty string.
        bot.setRepeatConditions(consecutive ? "consecutive" : "");
        BotSyncRepository repository = BotSyncRepository.getInstance(context);
        // Three separate writes follow, each given the bot's main flag.
        repository.setRepeat(bot, bot.isMainFlag());
        repository.setRepeatSettings(bot, bot.isMainFlag());
        repository.setNotifEnabled(bot, bot.isMainFlag());
        update(bot);
    }

    public void openBotDetails(RenteNix bot) {
        openBotCycles(bot);
    }

    public void openBotCycles(RenteNix bot) {
        if (view != null && bot != null) {
            view.showAggregate(bot);
        }
    }

    public void openBotLog(RenteNix bot) {
        // Only a bot that has an error message gets a dialog; otherwise the call does nothing.
        if (view != null && bot != null && bot.getErrorMessage() != null) {
            view.showError(bot.getErrorMessage());
        }
    }

    public void openBotTrades(RenteNix bot) {
        openBotCycles(bot);
    }

    // --- bulk actions ---

    public void pauseAllRequested() {
        if (view == null) {
            return;
        }
        if (!isPremium()) {
            view.showAnyTbPauseNotAvailable();
        } else {
            view.confirmPauseAllBots();
        }
    }

    /**
     * Runs after the confirmation and does no premium check of its own; pauseAllRequested gates
     * that. Already paused bots are skipped, so none is written twice.
     */
    public void pauseAllBots() {
        for (RenteNix bot : allBots) {
            if (!bot.isPaused()) {
                bot.setPaused("true");
                BotSyncRepository.getInstance(context).pauseBot(bot, bot.isMainFlag());
            }
        }
        // Redraws from page 1 so the visible rows show the new state. Later pages are handed out
        // again through loadMore.
        showFirstPage();
    }

    public void continueAllRequested() {
        if (view == null) {
            return;
        }
        if (!isPremium()) {
            view.showBotPremiumNotEnabled();
        } else {
            view.confirmContinueAllBots();
        }
    }

    public void continueAllBots() {
        for (RenteNix bot : allBots) {
            if (bot.isPaused()) {
                bot.setPaused("false");
                BotSyncRepository.getInstance(context).resumeBot(bot, bot.isMainFlag());
            }
        }
        showFirstPage();
    }

    public void finishAllRequested() {
        if (view != null) {
            view.confirmFinishAllBots();
        }
    }

    public void finishAllBots() {
        // Marks each bot, already finished ones included, and all of them stay in allBots.
        for (RenteNix bot : allBots) {
            bot.setFinishedByUser("true");
            BotSyncRepository.getInstance(context).finishBot(bot, bot.isMainFlag());
        }
        showFirstPage();
    }
}
