/*
 * Loads the logged-in user's bots, keeps the ones neither finished nor deleted in allBots, and
 * feeds them to TradingBotRunningView ten at a time. shownBots is the subset that matches the
 * search, and page and totalPages slice it. currentPage counts the slices given out, and each
 * reload, search, removal or bulk action restarts at page 1. Row actions edit the RenteNix in
 * place and write through BotSyncRepository. They then either refresh the row or, when the bot
 * leaves the running set, rebuild the list. remainingBots turns the plan and the bot count into
 * the allowance shown with the list and checked before duplicating.
 */
package app.client.core.modules.bots.presentation.view.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateRenteNixNewRDActivity;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;

import app.bots.model.RenteNix;
import app.bots.storage.BotSyncRepository;
import app.client.core.modules.bots.presentation.view.TradingBotRunningView;
import app.common.error.ApiError;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;

import java.util.ArrayList;

/**
 * Running trading bots: loads the user's bots from BotSyncRepository (the ones neither finished
 * nor deleted), shows them ten per page, filters them by a search text and runs the row and bulk
 * actions on the stored bots. Pausing, duplicating and continuing need the premium plan; the
 * list needs a logged-in user.
 */
public class TradingBotRunningPresenter {

    private static final int PAGE_SIZE = 10;
    /** Bots a free user may keep running. */
    private static final int MAX_FREE_BOTS = 1;

    /**
     * Set to null by stop; the methods check it before touching the screen.
     */
    private TradingBotRunningView view;
    private final Context context;
    private final BaseActivity activity;
    private final Fragment fragment;

    private final ArrayList<RenteNix> allBots = new ArrayList<>();
    private final ArrayList<RenteNix> shownBots = new ArrayList<>();
    private String searchText = "";
    private int currentPage = 1;
    /**
     * Set during a load so overlapping requests are dropped, not queued.
     */
    private boolean loading;
    /**
     * Forwarded to showBots with every first page.
     */
    private boolean compactMode;

    public TradingBotRunningPresenter(TradingBotRunningView view, Context context, BaseActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        loadBots(true);
    }

    public void stop() {
        view = null;
    }

    public void onResumed() {
    }

    public void onPaused() {
        if (view != null) {
            view.dismissRepeatPopup();
        }
    }

    private boolean isPremium() {
        return PurchaseStore.getInstance(context).isPremium();
    }

    private boolean isLogged() {
        return AppSettings.getInstance(context).isLoggedIn();
    }

    private void loadBots(boolean showLoading) {
        if (view == null || loading) {
            return;
        }
        // Without a login no fetch is made. The list extras are hidden and the not-logged message
        // shows instead.
        if (!isLogged()) {
            view.hideLoading();
            view.hideRemainingView();
            view.hideOptionsButton();
            view.showUserNotLoggedError();
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        loading = true;
        BotSyncRepository.getInstance(context).loadBots(new BotSyncRepository.BotListCallback() {
            @Override
            public void onResult(ArrayList<RenteNix> bots, ApiError error) {
                // Cleared before the view check, so a late result after stop still frees the next
                // load.
                loading = false;
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.hideErrorView();
                if (error != null || bots == null) {
                    view.showDataError();
                    return;
                }
                allBots.clear();
                for (RenteNix bot : bots) {
                    // Finished and deleted bots are left out, so this list holds only running or
                    // paused bots.
                    if (!bot.isFinished() && !bot.isDeleted()) {
                        allBots.add(bot);
                    }
                }
                showFirstPage();
            }
        }, false);
    }

    private void filter() {
        shownBots.clear();
        String text = searchText.toUpperCase();
        for (RenteNix bot : allBots) {
            // The market text "BASE/QUOTE" is matched as a case-insensitive substring. For
            // example, "eth" keeps both ETH/BTC and BTC/ETH.
            String market = bot.getBaseCurrency() + "/" + bot.getQuoteCurrency();
            if (text.isEmpty() || market.toUpperCase().contains(text)) {
                shownBots.add(bot);
            }
        }
    }

    private ArrayList<RenteNix> page(int number) {
        ArrayList<RenteNix> page = new ArrayList<>();
        // Example: page 2 covers indices 10 to 19. With 14 bots it returns indices 10 to 13.
        int from = (number - 1) * PAGE_SIZE;
        for (int i = from; i < shownBots.size() && i < from + PAGE_SIZE; i++) {
            page.add(shownBots.get(i));
        }
        return page;
    }

    private int totalPages() {
        // Ceiling division with a minimum of one: 0 bots give 1 page, 20 give 2, and 21 give 3.
        return Math.max(1, (shownBots.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private int remainingBots() {
        // Premium allows 100 bots and free allows MAX_FREE_BOTS, and the result never drops below
        // zero. Example: premium with 37 bots leaves 63, and free with 2 bots leaves 0.
        return isPremium() ? Math.max(0, 100 - allBots.size()) : Math.max(0, MAX_FREE_BOTS - allBots.size());
    }

    private void showFirstPage() {
        if (view == null) {
            return;
        }
        filter();
        currentPage = 1;
        // Judged on allBots, so a search with no match still keeps the options button.
        if (allBots.isEmpty()) {
            view.hideOptionsButton();
            view.hideTotalBots();
            view.showEmptyView("No running bots", true);
        } else {
            view.hideEmptyView();
            view.showOptionsButton();
        }
        view.showRemainingView();
        // currentPage is 1 here, and the last argument carries the premium state into
        // repeatModeEnabled.
        view.showBots(page(1), isLogged(), remainingBots(), totalPages(), currentPage, compactMode, isPremium());
    }

    public void refreshBots() {
        loadBots(false);
    }

    public void refreshBotsIfVisible() {
        // Skips the reload while the fragment is not visible.
        if (fragment.isVisible()) {
            loadBots(false);
        }
    }

    public void reloadBots() {
        loadBots(true);
    }

    public void resetBotList() {
        // The lists are cleared first. They stay empty if loadBots returns early, for example
        // while another load runs or the user is logged out.
        allBots.clear();
        shownBots.clear();
        loadBots(true);
    }

    public void loadMoreBots() {
        if (view == null) {
            return;
        }
        if (currentPage < totalPages()) {
            currentPage++;
            // hasMore is false once the last page is sent, and a call past it sends an empty
            // batch.
            view.addBots(page(currentPage), currentPage < totalPages());
        } else {
            view.addBots(new ArrayList<RenteNix>(), false);
        }
    }

    public void searchBots(String query) {
        // The query is trimmed, and null counts as an empty search, which shows every bot.
        searchText = query != null ? query.trim() : "";
        if (view != null) {
            filter();
            currentPage = 1;
            view.setItems(page(1), isLogged());
        }
    }

    public void clearSearch() {
        // Gives the same result as an empty search and also hides the search bar.
        searchText = "";
        if (view != null) {
            view.hideSearchContainer();
            filter();
            currentPage = 1;
            view.setItems(page(1), isLogged());
        }
    }

    public void onSearchClicked() {
        if (view != null) {
            view.showSearchContainer();
        }
    }

    public void onShowSearchClicked() {
        onSearchClicked();
    }

    public void onBotsOptionsClicked() {
        if (view == null) {
            return;
        }
        // Here a running bot is any bot that is not paused; finished bots are already absent from
        // allBots.
        boolean anyRunning = false;
        for (RenteNix bot : allBots) {
            if (!bot.isPaused()) {
                anyRunning = true;
                break;
            }
        }
        view.showOptionsMenu(anyRunning);
    }

    public void onCheckClicked() {
        loadBots(true);
    }

    public void onUserNotLoggedRetry() {
        loadBots(true);
    }

    /**
     * The key does not pick out one bot; every bot is reloaded without the spinner.
     */
    public void onBotUpdated(String botKey) {
        loadBots(false);
    }

    // --- row actions ---

    public void onEditBot(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        // Only paused bots can be edited here, because finished bots never reach this list.
        if (!bot.isPaused()) {
            view.showPauseNeededForEdit();
            return;
        }
        openCreateBot(bot, "UPDATE_TRADING_BOT");
    }

    public void onDuplicateBot(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        // The premium check comes first, so a free user sees the premium message even when the
        // limit is also reached. A premium user with 100 bots gets the max-bots message.
        if (!isPremium()) {
            view.showPremiumNotEnabled();
        } else if (remainingBots() <= 0) {
            view.showMaxBotsReached();
        } else {
            openCreateBot(bot, "RECREATE_TRADING_BOT");
        }
    }

    private void openCreateBot(RenteNix bot, String mode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CreateRenteNixNewRDActivity.class);
        // The mode name is set as a boolean extra, alongside the virtual flag and the bot id under
        // bot_key.
        intent.putExtra(mode, true);
        intent.putExtra("VIRTUAL_BOT", bot.isVirtual());
        intent.putExtra("bot_key", bot.getId());
        activity.startActivity(intent);
    }

    public void onDeleteBot(RenteNix bot) {
        if (bot == null) {
            return;
        }
        // Marks the bot deleted, whereas onRemoveBot calls deleteBot. Both then drop the bot from
        // the local list.
        BotSyncRepository.getInstance(context).markBotDeleted(bot, bot.isMainFlag());
        removeBot(bot);
    }

    public void onRemoveBot(RenteNix bot) {
        if (bot == null) {
            return;
        }
        BotSyncRepository.getInstance(context).deleteBot(bot, bot.isMainFlag());
        removeBot(bot);
    }

    private void removeBot(RenteNix bot) {
        // Drops the bot by equality and redraws from page 1, which also recomputes the remaining
        // allowance.
        allBots.remove(bot);
        showFirstPage();
    }

    public void onPauseBot(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        if (!isPremium()) {
            view.showPauseNotAvailableMessage();
            return;
        }
        // The flag is set before the write, so refreshItem already draws the bot paused. No result
        // of the repository call is checked here.
        bot.setPaused("true");
        BotSyncRepository.getInstance(context).pauseBot(bot, bot.isMainFlag());
        view.refreshItem(bot);
    }

    public void onContinueBot(RenteNix bot) {
        if (view == null || bot == null) {
            return;
        }
        if (!isPremium()) {
            view.showPremiumNotEnabled();
            return;
        }
        bot.setPaused("false");
        BotSyncRepository.getInstance(context).resumeBot(bot, bot.isMainFlag());
        view.refreshItem(bot);
    }

    public void onFinishBot(RenteNix bot) {
        if (bot == null) {
            return;
        }
        // A finished bot no longer belongs in the running list, so it is removed rather than
        // refreshed. No premium plan is needed.
        bot.setFinishedByUser("true");
        BotSyncRepository.getInstance(context).finishBot(bot, bot.isMainFlag());
        removeBot(bot);
    }

    /** Stores the bot's repeat switch, repeat conditions and notification switch. */
    public void onRepeatChanged(RenteNix bot, boolean repeatWithLoss, String maxLossCycles, boolean consecutive) {
        if (bot == null) {
            return;
        }
        try {
            // A null or non-numeric value throws, and the catch shows invalid values and stores
            // nothing. Example: "5" stores 5, while "five" stores nothing.
            bot.setRepeatLossCycles(Integer.parseInt(maxLossCycles.trim()));
        } catch (Exception e) {
            if (view != null) {
                view.showErrorMessage(context.getString(com.profittrading.forhuobi.R.string.invalid_values));
            }
            return;
        }
        bot.setRepeatWithLoss(repeatWithLoss ? "true" : "false");
        bot.setRepeatConditions(consecutive ? "consecutive" : "");
        BotSyncRepository repository = BotSyncRepository.getInstance(context);
        repository.setRepeat(bot, bot.isMainFlag());
        repository.setRepeatSettings(bot, bot.isMainFlag());
        repository.setNotifEnabled(bot, bot.isMainFlag());
        if (view != null) {
            // The popup closes only after a valid value has been stored.
            view.dismissRepeatPopup();
            view.refreshItem(bot);
        }
    }

    public void onExpandBot(RenteNix bot) {
        if (bot != null) {
            // Expansion is kept on the bot itself, so it holds across rebinding.
            bot.setExpanded(true);
        }
        if (view != null) {
            view.refreshItem(bot);
        }
    }

    public void onCollapseBot(RenteNix bot) {
        if (bot != null) {
            bot.setExpanded(false);
        }
        if (view != null) {
            view.refreshItem(bot);
        }
    }

    public void onAggregateBot(RenteNix bot) {
        if (view != null && bot != null) {
            view.showAggregate(bot);
        }
    }

    public void onShowLog(RenteNix bot) {
        if (view != null && bot != null && bot.getErrorMessage() != null) {
            view.showErrorMessage(bot.getErrorMessage());
        }
    }

    public void onCloseAggregateClicked() {
        hideAggregate();
    }

    public void hideAggregate() {
        if (view != null) {
            view.hideBotAggregate();
        }
    }

    // --- bulk actions ---

    public void onPauseAllClicked() {
        if (view == null) {
            return;
        }
        if (!isPremium()) {
            view.showAnyPauseNotAvailable();
        } else {
            view.confirmPauseAll();
        }
    }

    public void pauseAllBots() {
        // Goes through the premium check and the confirmation; confirmPauseAllBots does the actual
        // pausing.
        onPauseAllClicked();
    }

    public void confirmPauseAllBots() {
        for (RenteNix bot : allBots) {
            // Already paused bots are skipped, so none is written twice.
            if (!bot.isPaused()) {
                bot.setPaused("true");
                BotSyncRepository.getInstance(context).pauseBot(bot, bot.isMainFlag());
            }
        }
        showFirstPage();
    }

    public void continueAllFromMenu() {
        if (view == null) {
            return;
        }
        if (!isPremium()) {
            view.showPremiumNotEnabled();
        } else {
            view.confirmContinueAll();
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

    public void onFinishAllClicked() {
        if (view != null) {
            view.confirmFinishAll();
        }
    }

    public void finishAllBots() {
        // Iterates over a copy and then clears allBots at once, since each finished bot leaves the
        // running list.
        for (RenteNix bot : new ArrayList<>(allBots)) {
            bot.setFinishedByUser("true");
            BotSyncRepository.getInstance(context).finishBot(bot, bot.isMainFlag());
        }
        allBots.clear();
        // With allBots empty, this shows the empty view and the full remaining allowance.
        showFirstPage();
    }
}
