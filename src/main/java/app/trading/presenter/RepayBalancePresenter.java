/*
 * Runs the repay screen of the margin account through the ChartEventListener callbacks named in
 * the class comment. load fetches the account through ExchangeManager, keeps only the coins that
 * owe borrowed principal or interest, and redraws. showList filters by symbol and sorts by name or
 * by borrowed amount. repay parses the units in the app locale, limits them by maxAmount and sends
 * the repayment, then reloads on success. destroy sets a flag that makes every late subscriber
 * result return without touching the view.
 */
package app.trading.presenter;

import android.content.Context;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.trading.presentation.ui.activity.BorrowRepayBalanceActivity;

import app.analytics.AppLocale;
import app.bot.trade.exec.ExchangeManager;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.exchange.model.AccountInfo;
import app.exchange.model.AssetBalance;
import app.trade.chart.listener.ChartEventListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Repay tab of BorrowRepayBalanceActivity: loads the margin account's borrowed coins through
 * ExchangeManager, filters and sorts them, and repays a typed amount (or the max) of the picked coin.
 * The view is RepayBalanceFragment through ChartEventListener: onAttach/onBack show and hide the
 * loading view, onFocus installs the coin list and onItemsAdded fills it, onRegionChanged shows the
 * picked coin, onScaleChanged/onUndo set and clear the units, onKeyDown/onPress are the missing and
 * invalid amount errors, onCopy the load error, onQueryChanged an alert and onAccept a message to confirm.
 */
public class RepayBalancePresenter extends BaseController {

    private final ChartEventListener view;
    private final Context context;
    private final BorrowRepayBalanceActivity activity;
    private final ExchangeManager exchangeManager;
    private Subscription subscription;
    private ArrayList<AssetBalance> balances = new ArrayList<>();
    private String filter = "";
    private String order = "name_top_down";
    private AssetBalance selected;
    private boolean destroyed;

    public RepayBalancePresenter(ChartEventListener view, Context context, BorrowRepayBalanceActivity activity) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.exchangeManager = ExchangeManager.getInstance(context);
    }

    /**
     * onFocus installs the coin list and onAttach shows loading before the first load. Later
     * reloads skip onAttach, but every reply still calls onBack.
     */
    public void initialize() {
        view.onFocus();
        view.onAttach();
        load();
    }

    public void pause() {
    }

    public void resume() {
        load();
    }

    public void refresh() {
        load();
    }

    /**
     * Confirming a message reloads the account.
     */
    public void acknowledgeMessage() {
        load();
    }

    public void destroy() {
        destroyed = true;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void load() {
        // Cancelling the previous load keeps an older reply from overwriting a newer one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = exchangeManager.getMarginAccount(true).subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (destroyed) return;
                        view.onBack();
                        view.onCopy(e.getMessage() != null ? e.getMessage() : "Error");
                    }

                    @Override
                    public void onNext(Pair<AccountInfo, ApiError> result) {
                        if (destroyed) return;
                        view.onBack();
                        if (result.second != null || result.first == null) {
                            view.onCopy(result.second != null ? result.second.getMessage() : "Error");
                            return;
                        }
                        balances = new ArrayList<>();
                        if (result.first.getBalances() != null) {
                            for (AssetBalance balance : result.first.getBalances()) {
                                // Only coins that still owe something are listed: borrowed 0 with
                                // interest 0.01 is kept, while borrowed 0 with interest 0 is
                                // dropped.
                                if (balance.getBorrowed() > 0 || balance.getInterest() > 0) {
                                    balances.add(balance);
                                }
                            }
                        }
                        // The selection is matched by symbol in the new list. A coin that has been
                        // fully repaid is no longer listed, so selected becomes null and repay and
                        // selectMaxAmount then do nothing.
                        if (selected != null) {
                            String selectedSymbol = selected.getSymbol();
                            selected = null;
                            for (AssetBalance balance : balances) {
                                if (selectedSymbol != null && selectedSymbol.equals(balance.getSymbol())) {
                                    selected = balance;
                                }
                            }
                        }
                        view.onDismiss();
                        showList();
                    }
                });
    }

    private void showList() {
        ArrayList<AssetBalance> list = new ArrayList<>();
        for (AssetBalance balance : balances) {
            String symbol = balance.getSymbol() != null ? balance.getSymbol() : "";
            if (filter.isEmpty() || symbol.toLowerCase().contains(filter.toLowerCase())) {
                list.add(balance);
            }
        }
        Collections.sort(list, new Comparator<AssetBalance>() {
            @Override
            public int compare(AssetBalance a, AssetBalance b) {
                String sa = a.getSymbol() != null ? a.getSymbol() : "";
                String sb = b.getSymbol() != null ? b.getSymbol() : "";
                if (order.equals("name_down_top")) return sb.compareToIgnoreCase(sa);
                // The balance orders sort by borrowed amount, whereas the borrow tab sorts by
                // total.
                if (order.equals("balance_down")) return Double.compare(b.getBorrowed(), a.getBorrowed());
                if (order.equals("balance_top")) return Double.compare(a.getBorrowed(), b.getBorrowed());
                return sa.compareToIgnoreCase(sb);
            }
        });
        view.onItemsAdded(list, order);
    }

    public void filterCoins(String text) {
        filter = text != null ? text : "";
        showList();
    }

    public void sortByCoin() {
        order = order.equals("name_top_down") ? "name_down_top" : "name_top_down";
        showList();
    }

    public void sortByBalance() {
        order = order.equals("balance_down") ? "balance_top" : "balance_down";
        showList();
    }

    public void selectBalance(AssetBalance balance, boolean multiple) {
        selected = balance;
        // onUndo clears the units before the new coin is shown.
        view.onUndo();
        // Sums borrowed over every coin in balances, not only the filtered ones, with no unit
        // conversion: borrowed 2 and 300 give 302.
        double allBorrowed = 0;
        for (AssetBalance b : balances) {
            allBorrowed += b.getBorrowed();
        }
        view.onRegionChanged(balance.getLabel() != null ? balance.getLabel() : balance.getSymbol(), balance.getSymbol(),
                balance.getAvailable(), balance.getInterest(), balance.getBorrowed(), allBorrowed);
    }

    /** The most that can be repaid: the debt (borrowed plus interest), capped by what is available. */
    private double maxAmount() {
        // Borrowed 1, interest 0.02 and available 0.5 give 0.5; with available 3 the result is
        // 1.02. selected must not be null, and both callers check that first.
        return Math.min(selected.getBorrowed() + selected.getInterest(), selected.getAvailable());
    }

    public void selectMaxAmount() {
        if (selected != null) {
            view.onScaleChanged(maxAmount());
        }
    }

    public void repay(String units) {
        if (selected == null) {
            return;
        }
        if (units == null || units.trim().isEmpty()) {
            view.onKeyDown();
            return;
        }
        double amount;
        try {
            // Uses the same locale-based parse as the borrow tab, so trailing text after a leading
            // number is ignored.
            amount = NumberFormat.getNumberInstance(AppLocale.locale).parse(units.trim()).doubleValue();
        } catch (Exception e) {
            view.onPress();
            return;
        }
        // With a max of 1.02, a typed 1.03 or a zero shows the invalid-amount error through
        // onPress.
        if (amount <= 0 || amount > maxAmount()) {
            view.onPress();
            return;
        }
        view.onAttach();
        // true marks this call as a repayment; the borrow tab passes false.
        exchangeManager.sendMarginLoanStub(amount, selected.getSymbol(), true).subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe(new Subscriber<ApiError>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (destroyed) return;
                        view.onBack();
                        view.onQueryChanged(e.getMessage() != null ? e.getMessage() : "Error");
                    }

                    @Override
                    public void onNext(ApiError error) {
                        if (destroyed) return;
                        view.onBack();
                        if (error != null) {
                            view.onQueryChanged(error.getMessage());
                        } else {
                            // On success the units are cleared and the account is reloaded, which
                            // can remove the repaid coin from both the list and the selection.
                            view.onUndo();
                            load();
                        }
                    }
                });
    }
}
