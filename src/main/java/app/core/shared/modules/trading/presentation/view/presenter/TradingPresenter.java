/*
 * Drives a screen that moves a coin balance between the spot and the margin account. start() fills
 * the two account spinners and calls load(), which fetches the balances of the current from
 * account on the io scheduler and delivers them on the main thread. showList() then filters and
 * sorts those balances for the view. Picking a coin stores it in selected, transfer() checks the
 * typed amount and asks the view to confirm, and confirm() sends the stored amount and reloads on
 * success. The from and to indexes are kept different, and every subscriber callback does nothing
 * once release() has run.
 */
package app.core.shared.modules.trading.presentation.view.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.core.util.Pair;

import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.bot.trade.exec.ExchangeManager;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.exchange.model.AccountInfo;
import app.exchange.model.AssetBalance;
import app.trade.chart.listener.PositionListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Transfer of a coin balance between the spot and the margin account (TransferBalanceActivity).
 * Balances of the "from" account are loaded through ExchangeManager; the view is the activity
 * through PositionListener: onActivate/onBlur show and hide loading, onCommit the load error,
 * onDrop hides the empty view, onNodesAdded fills the coin list, onPriceSet/onDeselect show and clear
 * the picked coin, onZoom/onUnfocus set and clear the amount, onKeyUp/onPause2 are the missing and
 * invalid amount errors, onExpand asks to confirm, onChoose/onTitleChanged show a message,
 * onPairsChanged fills the account spinners, onIdle/onEnd/onExitAll hide the market pickers,
 * onFinish enables the inputs.
 */
public class TradingPresenter extends BaseController {

    /**
     * Indexed by from and to, in the same order as accountNames(), so index 0 is spot and 1 is
     * margin.
     */
    private static final String[] ACCOUNT_TYPES = {"EXCHANGE", "MARGIN"};

    private final Activity activity;
    private final Context context;
    private final PositionListener view;
    private final String tradingMode;
    private final ExchangeManager exchangeManager;
    /**
     * The running balance load; load() and release() unsubscribe it so an older answer for the
     * other account can't replace the list.
     */
    private Subscription subscription;
    /**
     * Balances of the from account with a positive available amount, before filtering; showList()
     * builds the visible list from it.
     */
    private ArrayList<AssetBalance> balances = new ArrayList<>();
    private String filter = "";
    /**
     * One of name_top_down, name_down_top, balance_down or balance_top; any other value sorts by
     * name ascending.
     */
    private String order = "name_top_down";
    private AssetBalance selected;
    /**
     * from and to index ACCOUNT_TYPES; the default 0 and 1 moves spot to margin.
     */
    private int from = 0;
    private int to = 1;
    /**
     * Set by transfer() once the amount passes its checks and read by confirm(); reset to 0 after
     * a successful transfer so confirm() does nothing until a new amount passes.
     */
    private double pendingAmount;
    private boolean released;

    public TradingPresenter(Activity activity, Context context, PositionListener view, String tradingMode) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.activity = activity;
        this.context = context;
        this.view = view;
        // A null mode becomes empty, which keeps the default spot-to-margin direction.
        this.tradingMode = tradingMode != null ? tradingMode : "";
        this.exchangeManager = ExchangeManager.getInstance(context);
        // Matched without case, so margin or MARGIN starts the screen from the margin account.
        if (this.tradingMode.equalsIgnoreCase("MARGIN")) {
            from = 1;
            to = 0;
        }
    }

    /**
     * Built again on each call from string resources; its order must match ACCOUNT_TYPES because
     * from and to index both.
     */
    private ArrayList<String> accountNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add(context.getString(R.string.spot));
        names.add(context.getString(R.string.margin));
        return names;
    }

    public void start() {
        view.onIdle();
        view.onEnd();
        view.onExitAll();
        view.onPairsChanged(accountNames(), from, true, accountNames(), to, true);
        view.onActivate();
        load();
        // Runs right after load() subscribes, before the balances arrive, because the fetch runs
        // on the io scheduler.
        view.onFinish();
    }

    public void pause() {
    }

    public void resume() {
        // Reloads only when a list was already loaded; an empty list, from a first load still
        // pending or one that failed, is left as it is.
        if (!released && !balances.isEmpty()) {
            load();
        }
    }

    public void refresh() {
        load();
    }

    public void release() {
        released = true;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void load() {
        // Cancel the previous load so only the answer for the latest from account reaches the
        // view.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // from 0 reads the spot balances, any other value reads the margin account.
        rx.Observable<Pair<AccountInfo, ApiError>> source = from == 0 ? exchangeManager.getSpotBalances(true) : exchangeManager.getMarginAccount(true);
        subscription = source.subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After release() nothing is shown.
                        if (released) return;
                        view.onBlur();
                        view.onCommit(e.getMessage() != null ? e.getMessage() : "Error");
                    }

                    @Override
                    public void onNext(Pair<AccountInfo, ApiError> result) {
                        if (released) return;
                        view.onBlur();
                        // An API error or a missing account empties the list and still calls
                        // showList(), so the view gets an empty list: an ApiError shows its own
                        // message, a null account shows Error.
                        if (result.second != null || result.first == null) {
                            balances = new ArrayList<>();
                            view.onCommit(result.second != null ? result.second.getMessage() : "Error");
                            showList();
                            return;
                        }
                        balances = new ArrayList<>();
                        if (result.first.getBalances() != null) {
                            for (AssetBalance balance : result.first.getBalances()) {
                                // Balances of zero or less are dropped. The symbol is written back
                                // from coin(), so a balance that had only its asset now carries it
                                // as its symbol.
                                if (balance.getAvailable() > 0) {
                                    balance.setSymbol(coin(balance));
                                    balances.add(balance);
                                }
                            }
                        }
                        // The empty view is hidden only on a successful load.
                        view.onDrop();
                        showList();
                    }
                });
    }

    private void showList() {
        ArrayList<AssetBalance> list = new ArrayList<>();
        for (AssetBalance balance : balances) {
            String symbol = coin(balance);
            // Substring match on the coin code, ignoring case; filter bt keeps BTC, and an empty
            // filter keeps every balance.
            if (filter.isEmpty() || symbol.toLowerCase().contains(filter.toLowerCase())) {
                list.add(balance);
            }
        }
        Collections.sort(list, new Comparator<AssetBalance>() {
            @Override
            public int compare(AssetBalance a, AssetBalance b) {
                String sa = coin(a);
                String sb = coin(b);
                // name_down_top reverses the name order; balance_down puts the largest available
                // first (5 before 2), and balance_top puts the smallest first.
                if (order.equals("name_down_top")) return sb.compareToIgnoreCase(sa);
                if (order.equals("balance_down")) return Double.compare(b.getAvailable(), a.getAvailable());
                if (order.equals("balance_top")) return Double.compare(a.getAvailable(), b.getAvailable());
                return sa.compareToIgnoreCase(sb);
            }
        });
        view.onNodesAdded(list, order);
    }

    public void filter(String text) {
        filter = text != null ? text : "";
        showList();
    }

    public void toggleCoinSort() {
        // A balance order, like any order other than name_top_down, switches to name ascending.
        order = order.equals("name_top_down") ? "name_down_top" : "name_top_down";
        showList();
    }

    public void toggleBalanceSort() {
        // A name order, like any order other than balance_down, switches to the largest balance
        // first.
        order = order.equals("balance_down") ? "balance_top" : "balance_down";
        showList();
    }

    public void selectAsset(AssetBalance balance, boolean isFrom) {
        selected = balance;
        // Clears an amount typed for the previous coin.
        view.onUnfocus();
        // The label is preferred; a null or empty label falls back to the coin code.
        String label = balance.getLabel() != null && !balance.getLabel().isEmpty() ? balance.getLabel() : coin(balance);
        view.onPriceSet(label, coin(balance), balance.getAvailable());
    }

    /** Isolated-margin markets are not offered, so there is no market to pick. */
    public void selectMarketFrom(int position) {
    }

    public void selectMarketTo(int position) {
    }

    /**
     * A new direction makes the picked coin and amount meaningless, so both are cleared before the
     * new from account's balances load.
     */
    private void accountsChanged() {
        selected = null;
        view.onDeselect();
        view.onUnfocus();
        view.onPairsChanged(accountNames(), from, true, accountNames(), to, true);
        view.onActivate();
        load();
    }

    public void selectTransferFrom(int position) {
        // Picking the side already chosen does nothing; otherwise the other spinner takes the
        // opposite account, so from 1 makes to 0.
        if (position == from) return;
        from = position;
        to = position == 0 ? 1 : 0;
        accountsChanged();
    }

    public void selectTransferTo(int position) {
        if (position == to) return;
        to = position;
        from = position == 0 ? 1 : 0;
        accountsChanged();
    }

    public void switchMarkets() {
        // Swaps the two sides, so spot to margin becomes margin to spot, then clears and reloads
        // as for a spinner change.
        int previous = from;
        from = to;
        to = previous;
        accountsChanged();
    }

    public void setMaxAmount() {
        if (selected != null) {
            // Fills in the whole available balance of the picked coin.
            view.onZoom(selected.getAvailable());
        }
    }

    public void transfer(String units) {
        if (selected == null) {
            return;
        }
        // A blank amount gets the missing-amount error; an amount that can't be parsed, or one
        // outside the range above 0 up to the available balance, gets the invalid-amount error.
        if (units == null || units.trim().isEmpty()) {
            view.onKeyUp();
            return;
        }
        double amount;
        try {
            // Parsed in the app's locale, so the decimal separator follows it; NumberFormat.parse
            // reads a leading number and ignores any text after it.
            amount = NumberFormat.getNumberInstance(AppLocale.locale).parse(units.trim()).doubleValue();
        } catch (Exception e) {
            view.onPause2();
            return;
        }
        // With 2.0 available, 2.0 passes while 2.01 and 0 fail.
        if (amount <= 0 || amount > selected.getAvailable()) {
            view.onPause2();
            return;
        }
        pendingAmount = amount;
        ArrayList<String> names = accountNames();
        // The message reuses the typed text, for example 0.5 and the coin code, followed by the
        // from and to account names.
        view.onExpand(units.trim() + " " + coin(selected) + ": " + names.get(from) + " -> " + names.get(to));
    }

    public void confirm() {
        // Needs a picked coin and an amount that passed transfer().
        if (selected == null || pendingAmount <= 0) {
            return;
        }
        view.onActivate();
        // The direction comes from to: true when the balance moves into margin.
        boolean toMargin = ACCOUNT_TYPES[to].equals("MARGIN");
        // The last argument is true when the whole available balance is moved.
        exchangeManager.sendTransferStub(pendingAmount, toMargin, coin(selected), pendingAmount >= selected.getAvailable())
                .subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe(new Subscriber<ApiError>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (released) return;
                        view.onBlur();
                        view.onChoose(e.getMessage() != null ? e.getMessage() : "Error");
                    }

                    @Override
                    public void onNext(ApiError error) {
                        if (released) return;
                        view.onBlur();
                        // A returned error keeps pendingAmount so the user can confirm again; null
                        // means the transfer went through.
                        if (error != null) {
                            view.onChoose(error.getMessage());
                        } else {
                            // Reset so that a repeated confirm() does nothing, then reload the
                            // changed balances.
                            pendingAmount = 0;
                            view.onUnfocus();
                            load();
                        }
                    }
                });
    }

    /** The coin code: the symbol, or the currency where only that was loaded (spot balances). */
    private static String coin(AssetBalance balance) {
        if (balance.getSymbol() != null && !balance.getSymbol().isEmpty()) return balance.getSymbol();
        return balance.getAsset() != null ? balance.getAsset() : "";
    }

    /** Isolated-margin accounts cannot be created here; the exchange stand-in offers none. */
    public void createAccount(String currency) {
        view.onChoose("Not available on Huobi spot");
    }
}
