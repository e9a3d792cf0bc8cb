/*
 * Runs the borrow screen of the margin account. load fetches the account through ExchangeManager
 * on the io scheduler, stores its balances and redraws. showList filters the balances by symbol
 * text and sorts them in one of four orders, and it runs again whenever the filter, the sort order
 * or the data changes. selectBalance stores the chosen coin and shows its max borrowable amount.
 * borrow parses the typed units in the app locale, checks them against that max, sends the loan
 * and reloads on success. destroy sets a flag that every subscriber checks before it touches the
 * view.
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
import app.trade.chart.listener.BorrowBalanceView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Borrow tab of BorrowRepayBalanceActivity: loads the margin account's coins through
 * ExchangeManager, filters and sorts them, and borrows a typed amount (or the max) of the picked coin.
 */
public class BorrowBalancePresenter extends BaseController {

    private final BorrowBalanceView view;
    private final Context context;
    private final BorrowRepayBalanceActivity activity;
    private final ExchangeManager exchangeManager;
    /**
     * Holds only the account load, so destroy cancels that request but not a borrow in flight; a
     * late borrow result is dropped through the destroyed flag.
     */
    private Subscription subscription;
    private ArrayList<AssetBalance> balances = new ArrayList<>();
    private String filter = "";
    /**
     * One of name_top_down, name_down_top, balance_down or balance_top; any other value sorts by
     * name in ascending order.
     */
    private String order = "name_top_down";
    private AssetBalance selected;
    private boolean destroyed;

    public BorrowBalancePresenter(BorrowBalanceView view, Context context, BorrowRepayBalanceActivity activity) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.exchangeManager = ExchangeManager.getInstance(context);
    }

    /**
     * start and retry show the loading view. resume and refresh reload without showing it,
     * although every reply still calls hideLoading.
     */
    public void start() {
        view.showLoading();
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

    public void retry() {
        start();
    }

    public void destroy() {
        destroyed = true;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void load() {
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
                        // After destroy the view is never touched.
                        if (destroyed) return;
                        view.hideLoading();
                        view.showRetryDialog(e.getMessage() != null ? e.getMessage() : "Error");
                    }

                    @Override
                    public void onNext(Pair<AccountInfo, ApiError> result) {
                        if (destroyed) return;
                        view.hideLoading();
                        // An ApiError or a missing account is shown as an error, and the previous
                        // balances stay in place.
                        if (result.second != null || result.first == null) {
                            view.showError(result.second != null ? result.second.getMessage() : "Error");
                            return;
                        }
                        balances = result.first.getBalances() != null ? result.first.getBalances() : new ArrayList<AssetBalance>();
                        // The selected coin is replaced by its fresh object, matched by symbol, so
                        // max borrow and borrowed come from the new data. If the symbol has
                        // disappeared, the old object stays selected.
                        if (selected != null) {
                            for (AssetBalance b : balances) {
                                if (b.getSymbol() != null && b.getSymbol().equals(selected.getSymbol())) {
                                    selected = b;
                                    break;
                                }
                            }
                        }
                        view.hideEmptyView();
                        showList();
                        view.enableInputFocus();
                    }
                });
    }

    private void showList() {
        ArrayList<AssetBalance> list = new ArrayList<>();
        for (AssetBalance balance : balances) {
            String symbol = balance.getSymbol() != null ? balance.getSymbol() : "";
            // Case-insensitive substring match on the symbol: filter "bt" keeps BTC. A null symbol
            // counts as empty and passes only an empty filter.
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
                // balance_down orders by total from largest to smallest, so totals 5, 12 and 1
                // become 12, 5, 1.
                if (order.equals("balance_down")) return Double.compare(b.getTotal(), a.getTotal());
                if (order.equals("balance_top")) return Double.compare(a.getTotal(), b.getTotal());
                return sa.compareToIgnoreCase(sb);
            }
        });
        if (list.isEmpty()) {
            view.showEmptyView();
        } else {
            view.hideEmptyView();
        }
        view.showBalanceList(list, order);
    }

    public void filter(String text) {
        filter = text != null ? text : "";
        showList();
    }

    public void sortByCoin() {
        // Toggles between the two name orders; from a balance order it switches to name_top_down.
        order = order.equals("name_top_down") ? "name_down_top" : "name_top_down";
        showList();
    }

    public void sortByBalance() {
        // Toggles between the two balance orders; from a name order it switches to balance_down.
        order = order.equals("balance_down") ? "balance_top" : "balance_down";
        showList();
    }

    public void selectBalance(AssetBalance balance, boolean multiple) {
        selected = balance;
        view.showSymbol(balance.getSymbol());
        view.setMaxBorrowedValue(balance.getMaxBorrow());
        // The units field is cleared whenever a coin is picked.
        view.clearUnitsValue();
        view.showSelectedCoin(balance.getLabel() != null ? balance.getLabel() : balance.getSymbol(), balance.getSymbol(), balance.getBorrowed());
    }

    public void borrowMax() {
        if (selected != null) {
            view.setUnitsValue(selected.getMaxBorrow());
        }
    }

    public void borrow(String units) {
        if (selected == null) {
            return;
        }
        if (units == null || units.trim().isEmpty()) {
            view.showIntroduceUnitsError();
            return;
        }
        double amount;
        try {
            // Parsing uses AppLocale.locale, so "1,5" reads as 1.5 in a locale with comma
            // decimals. NumberFormat.parse stops at the first character it cannot read, so "2abc"
            // gives 2, while text with no leading number throws and shows the invalid-amount
            // error.
            amount = NumberFormat.getNumberInstance(AppLocale.locale).parse(units.trim()).doubleValue();
        } catch (Exception e) {
            view.showInvalidAmountError();
            return;
        }
        // The amount must be above 0 and no more than maxBorrow: with a max of 3, 3 passes and
        // 3.01 fails.
        if (amount <= 0 || amount > selected.getMaxBorrow()) {
            view.showInvalidAmountError();
            return;
        }
        view.showLoading();
        // false marks this call as a borrow; the repay tab passes true.
        exchangeManager.sendMarginLoanStub(amount, selected.getSymbol(), false).subscribeOn(ioScheduler).observeOn(mainScheduler)
                .subscribe(new Subscriber<ApiError>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (destroyed) return;
                        view.hideLoading();
                        view.showAlert(e.getMessage() != null ? e.getMessage() : "Error");
                    }

                    @Override
                    public void onNext(ApiError error) {
                        if (destroyed) return;
                        view.hideLoading();
                        if (error != null) {
                            view.showAlert(error.getMessage());
                        } else {
                            view.clearUnitsValue();
                            // On success the units are cleared and the account is reloaded, so
                            // balances and max borrow reflect the new loan.
                            load();
                        }
                    }
                });
    }
}
