/*
 * Values the spot balances from ExchangeManager in the chosen fiat currency and in BTC, sorts them
 * and pushes totals, rows and pie data to the view, and runs the optional daily history chart
 * through WalletService. initialize sets up the view, and onViewStarted runs the first
 * refreshWallet once; later refreshes come from the wallet-type switches. The valued list, the
 * sort key and the list-or-pie and history display flags live in fields and are reapplied on each
 * update, while whether history is enabled is kept in SharedPreferences. destroy sets a flag that
 * every asynchronous callback checks before touching the view.
 */
package app.trading.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.activity.BorrowRepayBalanceActivity;

import app.bot.trade.exec.ExchangeManager;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.exchange.model.AccountInfo;
import app.exchange.model.AssetBalance;
import app.exchange.model.OrderEvent;
import app.exchange.model.PortfolioSnapshot;
import app.net.callback.PortfolioCallback;
import app.net.service.WalletService;
import app.purchase.orders.AppSettings;
import app.rates.cache.FiatRateCache;
import app.trade.chart.listener.ChartViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The wallet tab (WalletRDFragment): loads the spot balances through ExchangeManager, values them in
 * the user's fiat currency and in BTC (FiatRateCache), sorts them by coin, holdings or price, shows
 * them as a list or an allocation pie, and keeps the daily wallet history chart (WalletService).
 * The view is driven through ChartViewListener: onAppear/onBegin loading, onChartClick/onEnter error,
 * onGroupClick/onEmptyViewHidden empty, onRangeSelected the totals and rows, onItemsReplaced a re-sort,
 * onItemsSorted the pie, onItemPicked a pie slice, onTick/onExit the options button and
 * onExportReady its spot popup, onCursorMove/onBuyClick the history block, onAccountsFiltered its chart.
 */
public class WalletPresenter extends BaseController {

    /**
     * Private preferences file and key holding whether wallet history is enabled; unlike
     * historyShown, this outlives the presenter.
     */
    private static final String PREFS = "wallet_presenter";
    private static final String KEY_HISTORY_ENABLED = "wallet_history_enabled";

    private final ChartViewListener view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;
    private final ExchangeManager exchangeManager;
    private final WalletService walletService;
    /**
     * The balance request in flight; refreshWallet and destroy unsubscribe it, so only the latest
     * request can reach the view.
     */
    private Subscription subscription;
    /**
     * Holds only coins with a positive amount, already valued; sort reorders this list in place.
     */
    private ArrayList<AssetBalance> balances = new ArrayList<>();
    /**
     * Sort key read by sort(); holdings_down_top and any unknown key sort by fiat value, highest
     * first.
     */
    private String order = "holdings_down_top";
    private boolean pieShown;
    private boolean historyShown;
    private boolean lastIncrementShown = true;
    private boolean started;
    /**
     * Set by destroy; every subscriber and WalletService callback here returns at once when it is
     * true.
     */
    private boolean destroyed;

    public WalletPresenter(ChartViewListener view, Context context, MainRDActivity activity, Fragment fragment) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.exchangeManager = ExchangeManager.getInstance(context);
        this.walletService = new WalletService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
    }

    // ---- lifecycle ----

    public void initialize() {
        // Ends by applying the list-or-pie mode and the history block; historyShown is false at
        // first, so the block starts in its hidden state.
        view.onJumpBack();
        view.onFit();
        view.onPanelHidden();
        view.onPinToggle();
        view.onViewChange();
        view.onTooltipShow();
        view.onEnter();
        view.onExit();
        showValues();
        showHistoryBlock();
    }

    public void onViewStarted() {
        if (!started) {
            started = true;
            refreshWallet();
        }
    }

    public void onViewResumed() {
    }

    public void destroy() {
        destroyed = true;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void onOptionsMenuCreated() {
        view.onQuery();
        view.onZoomToggle(!pieShown);
    }

    // ---- wallet ----

    public void refreshWallet() {
        // Cancelling the previous request keeps an older, slower answer from overwriting a newer
        // one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        view.onAppear();
        // Works on the io scheduler and delivers on the main thread, so the subscriber can touch
        // the view.
        subscription = exchangeManager.getSpotBalances(true).subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (destroyed) return;
                        view.onBegin();
                        view.onChartClick(e.getMessage() != null ? e.getMessage() : "Error");
                    }

                    @Override
                    public void onNext(Pair<AccountInfo, ApiError> result) {
                        if (destroyed) return;
                        view.onBegin();
                        // A pair carrying an error, or no account, shows the error state; only a
                        // clean result replaces the balances.
                        if (result.second != null || result.first == null) {
                            view.onVolumeToggle();
                            view.onChartClick(result.second != null ? result.second.getMessage() : "Error");
                            return;
                        }
                        view.onEnter();
                        balances = value(result.first.getBalances());
                        showWallet();
                        if (isWalletHistoryEnabled()) {
                            loadHistory();
                        }
                    }
                });
    }

    /**
     * Tries the symbol first, then the currency, then an empty string, so this never returns null
     * and the comparators and equalsIgnoreCase calls can use it directly.
     */
    private static String coin(AssetBalance balance) {
        if (balance.getSymbol() != null && !balance.getSymbol().isEmpty()) return balance.getSymbol();
        return balance.getCurrency() != null ? balance.getCurrency() : "";
    }

    /** Keeps the coins held and fills their fiat and BTC values from the cached rates. */
    private ArrayList<AssetBalance> value(ArrayList<AssetBalance> list) {
        // A null list gives an empty one. The balances passed in are changed in place: a missing
        // symbol, label or total is filled in.
        ArrayList<AssetBalance> result = new ArrayList<>();
        if (list == null) return result;
        FiatRateCache rates = FiatRateCache.getInstance(context);
        String fiat = AppSettings.getInstance(context).getFiatCurrency();
        double btcInFiat = rates.convertAmount("BTC", fiat);
        for (AssetBalance balance : list) {
            // Total is used when positive, else available; balances with neither are skipped.
            double amount = balance.getTotal() > 0 ? balance.getTotal() : balance.getAvailable();
            if (amount <= 0) continue;
            String symbol = coin(balance);
            if (balance.getSymbol() == null || balance.getSymbol().isEmpty()) balance.setSymbol(symbol);
            if (balance.getLabel() == null || balance.getLabel().isEmpty()) balance.setLabel(rates.getCoinName(symbol));
            if (balance.getTotal() <= 0) balance.setTotal(amount);
            // Example: 2 ETH at 1500 per coin in fiat, with BTC at 30000, gives fiatValue 3000 and
            // btcValue 3000 / 30000 = 0.1; quote gets the same 3000 and debt gets the unit rate
            // 1500.
            double fiatValue = amount * rates.convertAmount(symbol, fiat);
            balance.setFiatValue(fiatValue);
            balance.setQuote(fiatValue);
            balance.setDebt(rates.convertAmount(symbol, fiat));
            // BTC keeps its own amount; other coins get 0 when no BTC rate is known, rather than
            // dividing by zero.
            balance.setBtcValue(symbol.equalsIgnoreCase("BTC") ? amount : (btcInFiat > 0 ? fiatValue / btcInFiat : 0));
            result.add(balance);
        }
        return result;
    }

    private String fiatSymbol() {
        return AppSettings.getInstance(context).getFiatCurrency();
    }

    private void sort() {
        // The name keys compare coins ignoring case, with name_top_down running from A to Z;
        // holdings_top_down and price_top_down sort ascending, and price_down_top sorts
        // descending.
        Collections.sort(balances, new Comparator<AssetBalance>() {
            @Override
            public int compare(AssetBalance a, AssetBalance b) {
                switch (order) {
                    case "name_top_down":
                        return coin(a).compareToIgnoreCase(coin(b));
                    case "name_down_top":
                        return coin(b).compareToIgnoreCase(coin(a));
                    case "holdings_top_down":
                        return Double.compare(a.getFiatValue(), b.getFiatValue());
                    case "price_top_down":
                        return Double.compare(price(a), price(b));
                    case "price_down_top":
                        return Double.compare(price(b), price(a));
                    default:
                        return Double.compare(b.getFiatValue(), a.getFiatValue());
                }
            }
        });
    }

    private static double price(AssetBalance balance) {
        // Unit price in fiat; value() makes total positive for each kept balance, and the 0 branch
        // covers any other.
        return balance.getTotal() > 0 ? balance.getFiatValue() / balance.getTotal() : 0;
    }

    private void showWallet() {
        // With nothing held, the view gets the empty state and a zero total, and the rows and pie
        // get no new data.
        if (balances.isEmpty()) {
            view.onVolumeToggle();
            view.onGroupClick("0.00");
            return;
        }
        view.onEmptyViewHidden();
        sort();
        double btc = 0;
        double fiat = 0;
        for (AssetBalance balance : balances) {
            btc += balance.getBtcValue();
            fiat += balance.getFiatValue();
        }
        view.onRangeSelected(balances, btc, fiat, fiatSymbol(), true);
        view.onTick();
        view.onItemsReplaced(balances, order);
        view.onItemsSorted(balances, fiatSymbol());
        // Reapplies the list-or-pie mode after the rows and pie data change.
        showValues();
    }

    private void showValues() {
        // Each mode makes its own three view calls; onZoomToggle then gets !pieShown, as in
        // onOptionsMenuCreated.
        if (pieShown) {
            view.onBlink();
            view.onSaveView();
            view.onZoomReset();
        } else {
            view.onUnlock();
            view.onRecenter();
            view.onDragStart();
        }
        view.onZoomToggle(!pieShown);
    }

    private void resort(String first, String second) {
        // Toggles between the two keys of a column; from another column's key it starts with
        // first. E.g. from holdings_down_top, coin clicks give name_top_down, then name_down_top,
        // then name_top_down again.
        order = order.equals(first) ? second : first;
        sort();
        view.onItemsReplaced(balances, order);
    }

    public void onCoinTitleClicked() {
        resort("name_top_down", "name_down_top");
    }

    public void onHoldingsTitleClicked() {
        resort("holdings_down_top", "holdings_top_down");
    }

    public void onPriceTitleClicked() {
        resort("price_down_top", "price_top_down");
    }

    public void onAssetClicked(AssetBalance asset) {
        // Opens the chart of the coin against USDT; a click on USDT itself, which would pair with
        // itself, opens nothing.
        if (asset != null && !coin(asset).equalsIgnoreCase("USDT")) {
            MainNavigator.openChart(activity, "USDT", coin(asset));
        }
    }

    public void onPieAssetSelected(AssetBalance asset) {
        view.onItemPicked(asset, fiatSymbol());
    }

    public void onPieChartMenuSelected() {
        pieShown = !pieShown;
        showValues();
    }

    /** Spot is the only wallet here, so the type and futures-mode switches just refresh it. */
    public void onWalletTypeAllSelected() {
        refreshWallet();
    }

    public void onWalletTypeSplitSelected() {
        refreshWallet();
    }

    public void onFuturesModeUsdtMSelected() {
        refreshWallet();
    }

    public void onFuturesModeCoinMSelected() {
        refreshWallet();
    }

    // ---- options ----

    public void onOptionsButtonClicked() {
        view.onExportReady();
    }

    public boolean isTransferOptionVisible() {
        return true;
    }

    public boolean isBorrowOptionVisible() {
        return true;
    }

    public boolean isRepayOptionVisible() {
        return true;
    }

    public boolean isWalletHistoryOptionVisible() {
        return true;
    }

    public void onTransferSelected() {
        MainNavigator.openWallet(activity, null, null, "EXCHANGE");
    }

    public void onBorrowSelected() {
        openBorrowRepay();
    }

    public void onRepaySelected() {
        openBorrowRepay();
    }

    /**
     * Borrow and repay open the same screen with no extras; nothing opens without an activity.
     */
    private void openBorrowRepay() {
        if (activity != null) {
            activity.startActivity(new Intent(activity, BorrowRepayBalanceActivity.class));
        }
    }

    public void onWalletHistoryMenuSelected() {
        onWalletHistoryClicked();
    }

    public void onTutorialsSelected() {
    }

    public void onWalletHistoryTutorialSelected() {
    }

    // ---- virtual wallet (the virtual menu item stays hidden: no virtual wallet here) ----

    public void onVirtualMenuSelected() {
        view.onQuery();
    }

    public void onAddCoinSelected() {
    }

    public void onResetWalletSelected() {
    }

    public void onResetWalletConfirmed() {
    }

    public void onCloneRealWalletSelected() {
    }

    public void onCloneRealWalletConfirmed() {
    }

    public void onResetProfitsSelected() {
    }

    public void onResetProfitsConfirmed() {
    }

    // ---- wallet history ----

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean isWalletHistoryEnabled() {
        return prefs().getBoolean(KEY_HISTORY_ENABLED, false);
    }

    private void setWalletHistoryEnabled(boolean enabled) {
        // apply() writes in the background, but reads through prefs() see the new value at once,
        // so a showHistoryBlock call right after a change uses it.
        prefs().edit().putBoolean(KEY_HISTORY_ENABLED, enabled).apply();
    }

    private void showHistoryBlock() {
        // Three states: hidden makes one view call; shown and enabled makes two view calls and
        // fetches the chart; shown but disabled makes two other calls and loads nothing.
        if (!historyShown) {
            view.onBuyClick();
            return;
        }
        view.onCursorMove();
        if (isWalletHistoryEnabled()) {
            view.onScrollStop();
            view.onCollapse();
            loadHistory();
        } else {
            view.onClearAll();
            view.onRefreshView();
        }
    }

    private void loadHistory() {
        walletService.loadPortfolio("EXCHANGE", new PortfolioCallback<ArrayList<PortfolioSnapshot>>() {
            @Override
            public void onResult(ArrayList<PortfolioSnapshot> data, ApiError error) {
                if (destroyed) return;
                // Data that comes with an error is still drawn; only an error without data shows
                // the banner.
                if (error != null && data == null) {
                    view.onPanelBanner(error.getMessage());
                    return;
                }
                view.onGestureEnd();
                if (data == null || data.isEmpty()) {
                    view.onDoubleClick();
                } else {
                    view.onOpenChart();
                    view.onAccountsFiltered(data, " " + fiatSymbol());
                }
                // Reapplies the last increment choice on every answer that has data or no error.
                view.onGridChange(lastIncrementShown);
            }
        });
    }

    public void onWalletHistoryClicked() {
        view.onQuickAction();
    }

    public boolean isShowWalletHistoryOptionVisible() {
        // The show option stays only while the block is hidden; enable is offered only while
        // history is disabled, and disable, reset and restore only while it is enabled.
        return !historyShown;
    }

    public boolean isEnableWalletHistoryOptionVisible() {
        return !isWalletHistoryEnabled();
    }

    public boolean isDisableWalletHistoryOptionVisible() {
        return isWalletHistoryEnabled();
    }

    public boolean isResetWalletHistoryOptionVisible() {
        return isWalletHistoryEnabled();
    }

    public boolean isRestoreWalletHistoryOptionVisible() {
        return isWalletHistoryEnabled();
    }

    public void onShowWalletHistorySelected() {
        historyShown = true;
        showHistoryBlock();
    }

    public void onEnableWalletHistorySelected() {
        // Only asks the view; nothing is stored until onEnableWalletHistoryConfirmed.
        view.onViewReset();
    }

    public void onEnableWalletHistoryConfirmed() {
        // The flag is stored before showHistoryBlock, so that call takes the enabled branch and
        // loads the chart; sync starts in the same step.
        setWalletHistoryEnabled(true);
        historyShown = true;
        walletService.startSync();
        showHistoryBlock();
    }

    public void onDisableWalletHistorySelected() {
        setWalletHistoryEnabled(false);
        historyShown = false;
        showHistoryBlock();
    }

    public void onResetWalletHistorySelected() {
        view.onUpdateBegin();
    }

    public void onResetWalletHistoryConfirmed() {
        // After deleting, the view gets the same empty-data call that loadHistory makes for no
        // snapshots, then the block is rebuilt, which reloads it if history is shown and enabled.
        walletService.deleteHistory("EXCHANGE");
        view.onDoubleClick();
        showHistoryBlock();
    }

    public void onRestoreWalletHistorySelected() {
        view.onHoverLeave();
        view.onOverlayShow();
        // The backups of the wallet history that its cloud copy (CacheManager) holds.
        walletService.loadTradeHistory("EXCHANGE", backups -> {
            // The list goes to the view even when null or empty; the last call then depends on
            // whether any backup came back.
            if (destroyed) return;
            view.onHighlight();
            view.onSeriesListSet(backups);
            if (backups == null || backups.isEmpty()) {
                view.onMenuOpen();
            } else {
                view.onIdle2();
            }
        });
    }

    public void onBackupSelected(OrderEvent backup) {
        view.onSeriesSelected(context.getString(com.profittrading.forhuobi.R.string.attention), backup);
    }

    public void onRestoreBackupConfirmed(OrderEvent backup) {
        // Makes the same view call as closing the backup view, before the sync; on success the
        // block is rebuilt, and on failure the message shows in the banner.
        view.onTooltipShow();
        walletService.syncTrades(backup, error -> {
            if (destroyed) return;
            if (error != null) {
                view.onPanelBanner(error.getMessage());
                return;
            }
            showHistoryBlock();
        });
    }

    public void onCloseBackupViewClicked() {
        view.onTooltipShow();
    }

    public void onAllTimeIncrementClicked() {
        // The choice is stored as well as applied, so loadHistory reapplies it on later loads.
        lastIncrementShown = true;
        view.onGridChange(true);
    }

    public void onLastIncrementClicked() {
        lastIncrementShown = false;
        view.onGridChange(false);
    }
}
