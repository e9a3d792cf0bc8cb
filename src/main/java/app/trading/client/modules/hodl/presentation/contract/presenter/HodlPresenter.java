/*
 * Stores hodl entries as a JSON array under one key of a private preferences file, and backups as
 * a second JSON array in the same file. refresh reloads the stored list, prices each entry with
 * the exchange's latest price and the fiat rates, and hands the list and the totals to the view.
 * Adding and editing happen in AddHodlItemActivity, which saves through the static addItem; the
 * list is reloaded on the next resume after a pause. Deletes and backup restores first write the
 * stored list and then call refresh. After detach, refresh and the handlers that need the view do
 * nothing.
 */
package app.trading.client.modules.hodl.presentation.contract.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.activity.AddHodlItemActivity;

import app.bot.trade.exec.ExchangeManager;
import app.purchase.orders.AppSettings;
import app.rates.cache.FiatRateCache;
import app.trading.client.modules.backup.domain.model.BackupItem;
import app.trading.client.modules.hodl.domain.model.CoinBalance;
import app.trading.client.modules.hodl.presentation.contract.HodlView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the hodl list (coins held with their buy price) in its own preferences file, values it with
 * the exchange's latest prices and the selected fiat rate, and saves or restores backups of it.
 */
public class HodlPresenter {

    private static final String PREFS_NAME = "hodl_items";
    private static final String ITEMS_KEY = "items";
    private static final String BACKUPS_KEY = "backups";
    /** The entry that AddHodlItemActivity edits, as JSON; without it the screen adds a new one. */
    public static final String EXTRA_ITEM = "hodl_item";

    private HodlView view;
    private Context context;
    private MainRDActivity activity;
    private Fragment hostFragment;
    private SharedPreferences prefs;
    private Gson gson;
    /**
     * The list loaded by the last refresh, with prices and values filled in; onItemDelete edits
     * this list and saves it back.
     */
    private ArrayList<CoinBalance> items;
    /**
     * Set by onPaused, so that onResumed reloads only after a real pause and not on the first
     * resume after start.
     */
    private boolean paused;

    public HodlPresenter(HodlView view, Context context, MainRDActivity activity, Fragment hostFragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.hostFragment = hostFragment;
        // Every read and write of entries and backups goes through this one private file.
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.gson = new Gson();
        this.items = new ArrayList<>();
    }

    public static ArrayList<CoinBalance> loadItems(SharedPreferences prefs, Gson gson) {
        ArrayList<CoinBalance> result = null;
        try {
            // A missing key reads as "[]", which is an empty list.
            result = gson.fromJson(prefs.getString(ITEMS_KEY, "[]"), new TypeToken<ArrayList<CoinBalance>>() {}.getType());
        } catch (Exception ignored) {
        }
        // A parse failure, or stored JSON that is null, gives an empty list, so callers never get
        // null.
        return result != null ? result : new ArrayList<CoinBalance>();
    }

    /** Adds one entry to the stored list, or replaces the one of its id; AddHodlItemActivity calls it when saving. */
    public static void addItem(Context context, CoinBalance item) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        ArrayList<CoinBalance> list = loadItems(prefs, gson);
        int index = -1;
        // There is no break, so if several stored entries share the id, the last of them is the
        // one replaced.
        for (int i = 0; i < list.size(); i++) {
            if (item.getId().equals(list.get(i).getId())) {
                index = i;
            }
        }
        if (index >= 0) {
            list.set(index, item);
        } else {
            list.add(item);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following loadItems already sees the change.
        prefs.edit().putString(ITEMS_KEY, gson.toJson(list)).apply();
    }

    private void saveItems() {
        prefs.edit().putString(ITEMS_KEY, gson.toJson(items)).apply();
    }

    public void start() {
        refresh();
    }

    public void refresh() {
        if (view == null) {
            return;
        }
        view.showLoading();
        // Reads from storage on every refresh, so entries saved by AddHodlItemActivity or by a
        // restore show up here.
        items = loadItems(prefs, gson);
        view.hideErrorView();
        view.hideLoading();
        // An empty list shows the empty view and skips all pricing.
        if (items.isEmpty()) {
            view.hideMainContainer();
            view.showEmptyView();
            return;
        }
        view.hideEmptyView();
        view.showMainContainer();

        // Totals: the gain of every entry in BTC and in the selected fiat.
        ExchangeManager exchangeManager = ExchangeManager.getInstance(context);
        FiatRateCache rates = FiatRateCache.getInstance(context);
        String fiat = AppSettings.getInstance(context).getFiatCurrency();
        // The fiat value of one BTC; it is used only to turn the fiat total into BTC.
        double btcFiat = rates.convertAmount("BTC", fiat);
        double totalFiat = 0;
        for (CoinBalance item : items) {
            Pair<Double, Boolean> price = exchangeManager.getLatestPrice(item.getMarket(), item.getCurrency());
            // Without a positive price, the entry keeps the current price it already carries.
            if (price != null && price.first != null && price.first > 0) {
                // When the second flag is true, the quote is inverted: a reported 50000 becomes 1
                // / 50000 = 0.00002.
                item.setCurrentPrice(price.second ? 1.0d / price.first : price.first);
            }
            double marketFiat = rates.convertAmount(item.getMarket(), fiat);
            // Example: 2 units at a current price of 0.05 in a BTC market, with BTC at 30000 fiat,
            // gives 2 × 0.05 × 30000 = 3000.
            item.setFiatValue(item.getUnits() * item.getCurrentPrice() * marketFiat);
            // The profit is in the entry's market currency, so it is converted with the same
            // market rate before it is summed.
            totalFiat += item.getProfit() * marketFiat;
        }
        // Guards the division, so with no BTC rate the BTC total shows 0. Example: 3000 fiat at
        // 30000 per BTC gives 0.1.
        double totalBtc = btcFiat > 0 ? totalFiat / btcFiat : 0;
        view.showBalances(items, totalBtc, "₿", totalFiat, AppSettings.getInstance(context).getFiatCurrencySymbol());
    }

    public void onMenuCreated() {
        if (view != null) {
            view.showMenuItems();
            view.showPriceAlertsMenuItem();
        }
    }

    public void onAddClicked() {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AddHodlItemActivity.class));
        }
    }

    /** The Markets section shows its markets ranking in place of the hodl list. */
    public void onMarketsRankingClicked() {
        if (activity != null && activity.presenter != null) {
            // Switches the main screen's bottom navigation through the activity's presenter.
            activity.presenter.onBottomNavigationItemSelected(com.profittrading.forhuobi.R.id.markets_ranking);
        }
    }

    public void onPriceAlertsClicked() {
        if (view != null) {
            // Shows only the menu item's title as an info message.
            view.showInfoMessage(context.getString(com.profittrading.forhuobi.R.string.menu_price_alerts));
        }
    }

    public void onItemEdit(CoinBalance item) {
        if (activity != null) {
            // Passes the entry as JSON under EXTRA_ITEM, so the screen edits it instead of adding
            // a new one.
            activity.startActivity(new Intent(activity, AddHodlItemActivity.class).putExtra(EXTRA_ITEM, gson.toJson(item)));
        }
    }

    public void onItemDelete(CoinBalance item) {
        // Works on the list the last refresh loaded. Entries without an id are kept, and every
        // entry matching the id is removed.
        Iterator<CoinBalance> iterator = items.iterator();
        while (iterator.hasNext()) {
            CoinBalance current = iterator.next();
            if (current.getId() != null && current.getId().equals(item.getId())) {
                iterator.remove();
            }
        }
        // Saves first, so that refresh reloads the shortened list from storage and redraws it.
        saveItems();
        refresh();
    }

    public void onItemDetails(CoinBalance item) {
        onItemSelect(item);
    }

    public void onItemSelect(CoinBalance item) {
        // Both a tap and onItemDetails open the chart for the entry's market and currency.
        MainNavigator.openChart(activity, item.getMarket(), item.getCurrency());
    }

    // ---- Backups ----

    private ArrayList<BackupItem> loadBackups() {
        ArrayList<BackupItem> result = null;
        try {
            // Same defaults as loadItems: a missing key, a parse failure or null all give an empty
            // list.
            result = gson.fromJson(prefs.getString(BACKUPS_KEY, "[]"), new TypeToken<ArrayList<BackupItem>>() {}.getType());
        } catch (Exception ignored) {
        }
        return result != null ? result : new ArrayList<BackupItem>();
    }

    private void showBackupList() {
        if (view == null) {
            return;
        }
        view.showBackupLoading();
        ArrayList<BackupItem> backups = loadBackups();
        view.hideBackupLoading();
        if (backups.isEmpty()) {
            view.showEmptyBackups();
        } else {
            view.hideEmptyBackups();
        }
        // Called even for an empty list, so rows shown earlier are replaced.
        view.showBackups(backups);
    }

    public void onBackupClicked() {
        if (view != null) {
            view.showBackupView();
            showBackupList();
        }
    }

    /** The check button saves the current list as a new backup. */
    public void onCheckClicked() {
        ArrayList<BackupItem> backups = loadBackups();
        // Inserting at the front keeps the backups newest first. The snapshot is the stored list
        // re-serialised, not the in-memory one, and it is stamped with the current time in
        // milliseconds.
        backups.add(0, new BackupItem(System.currentTimeMillis(), gson.toJson(loadItems(prefs, gson))));
        prefs.edit().putString(BACKUPS_KEY, gson.toJson(backups)).apply();
        showBackupList();
    }

    public void onCloseBackupClicked() {
        if (view != null) {
            view.hideBackupView();
        }
    }

    public void onBackupSelected(BackupItem item) {
        if (view != null) {
            // The chosen backup travels with the dialog, so confirming can hand it back to
            // onConfirmed.
            view.showConfirmDialog(context.getString(com.profittrading.forhuobi.R.string.menu_restore_wallet_history) + "?", item);
        }
    }

    /** Restores the confirmed backup over the current list. */
    public void onConfirmed(BackupItem item) {
        // The backup's JSON replaces the stored list as is; if it does not parse, loadItems yields
        // an empty list.
        prefs.edit().putString(ITEMS_KEY, item.getData()).apply();
        if (view != null) {
            view.hideBackupView();
        }
        refresh();
    }

    public void onPaused() {
        paused = true;
    }

    public void onResumed() {
        // The first resume after start finds paused false and does not load a second time.
        if (paused) {
            paused = false;
            refresh();
        }
    }

    public void detach() {
        // With the view cleared, refresh and the menu and backup handlers become no-ops; the
        // static addItem still works.
        view = null;
    }
}
