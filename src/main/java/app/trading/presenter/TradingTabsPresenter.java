/*
 * Runs the trading tabs (open and closed orders, margin and open positions) for one market, which
 * is a base currency plus a label saved through the PurchaseManager2 store. The market is restored
 * from a ticker for the current account type, or else from the store's MarketInfo. It is sent to
 * the view through onReplace. reloadMarketData and refreshViewData call onQuit for FUTURES or
 * FUT_COIN_M accounts that are not unified, and onDelete for every other account. Tab changes go
 * through resetFragmentView, which clears the store's selection and flushes the view when an
 * orders or margin fragment is attached. The fragment must first be handed over with setFragment.
 */
package app.trading.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.OrderBookRDFragment;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.TimeChartRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.ClosedOrdersRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.MarginPositionsRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenOrdersRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenPositionsRDV2Fragment;

import app.trade.chart.listener.OrderActionListener;
import app.ui.base.CallbackPairBase;
import app.net.service.OrdersPresenter;
import app.billing.flow.PurchaseManager2;
import app.exchange.repository.ExchangeRepository;
import app.exchange.model.MarketInfo;
import app.exchange.model.TickerData;
import app.exchange.model.OrderDetail;

import java.util.ArrayList;
import java.util.Iterator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TradingTabsPresenter extends CallbackPairBase {
    protected MainRDActivity activity;

    /**
     * Gets the market list, the market name and label through onReplace, the layout callbacks and
     * onFlush.
     */
    private OrderActionListener view;

    /**
     * Starts as "BTC" and may be replaced by a store ticker, the MarketInfo, a list selection or
     * setMarket.
     */
    private String baseCurrency;

    private boolean paused;

    private boolean refreshPending;

    private boolean released;

    private ExchangeRepository streamManager;

    private Fragment currentFragment;

    /**
     * Goes with baseCurrency in onReplace and openOrderForm. selectMarket clears it to "".
     */
    private String label;
    private OrdersPresenter orderDataStore;
    private PurchaseManager2 marketStore;
    protected Context context;
    protected Fragment hostFragment;
    private boolean firstLoad;
    /**
     * Key for getSignalItem and getMarketInfo, and the value order events are matched against.
     */
    private String accountType;

    private ArrayList<String> marketNames;
    private ArrayList<String> selectedList;

    /**
     * marketStore must exist before the market list and account type are copied from it. The raw
     * iterator casts each element to String.
     */
    public TradingTabsPresenter(OrderActionListener view, Context context, MainRDActivity activity, Fragment hostFragment) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        baseCurrency = "BTC";
        paused = false;
        refreshPending = false;
        accountType = "EXCHANGE";
        firstLoad = true;
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.hostFragment = hostFragment;
        orderDataStore = new OrdersPresenter(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        marketStore = new PurchaseManager2(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        streamManager = new ExchangeRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        selectedList = new ArrayList<>();
        marketNames = new ArrayList<>();
        Iterator iterator = marketStore.getRenteNixList().iterator();

        while(iterator.hasNext()) {
            String symbol = (String)iterator.next();
            marketNames.add(symbol);
        }

        accountType = marketStore.getAccountType();

    }

    /**
     * Linear, case-insensitive search. With [BTC, ETH] and "eth" it reports index 1. A currency
     * not in the list ends at index == size and falls back to 0.
     */
    private void selectCurrentIndex() {
        int index = 0;
        Iterator iterator = marketNames.iterator();

        while(iterator.hasNext()) {
            String name = (String)iterator.next();
            if (name.equalsIgnoreCase(baseCurrency)) {
                break;
            }

            ++index;
        }

        // Fall back to the first entry when the current currency is not listed
        index = index < marketNames.size() ? index : 0;
        this.view.onItemsChanged(marketNames, index);
    }

    /**
     * Delegates to resetFragmentView, so it clears the store selection every time.
     */
    private void reloadContent() {
        resetFragmentView();
    }

    /**
     * Prefers the ticker for the current account type and uses MarketInfo only when there is no
     * ticker.
     */
    private void restoreSelection() {
        if (marketStore.getSignalItem(accountType) != null) {
            applySelectedMarket();
        } else {
            restoreMarketFromStore();
        }

    }

    /**
     * The ticker's status becomes the base currency and its label the label, and both are saved.
     * Without a ticker, nothing changes.
     */
    private void applySelectedMarket() {
        TickerData ticker = marketStore.getSignalItem(accountType);
        if (ticker != null) {
            baseCurrency = ticker.getStatus();
            label = ticker.getLabel();
            marketStore.saveBaseCurrency(baseCurrency);
            marketStore.setLabel(label);
        }

    }

    /**
     * Open orders are resumed; closed orders, open positions and margin positions are refreshed.
     * Any other fragment type is left alone.
     */
    private void refreshCurrentFragment() {
        if (currentFragment != null && currentFragment instanceof OpenOrdersRDFragment) {
            ((OpenOrdersRDFragment)currentFragment).resumeOrders();
        } else if (currentFragment != null && currentFragment instanceof ClosedOrdersRDFragment) {
            ((ClosedOrdersRDFragment)currentFragment).refreshOrders();
        } else if (currentFragment != null && currentFragment instanceof OpenPositionsRDV2Fragment) {
            ((OpenPositionsRDV2Fragment)currentFragment).refreshPositions();
        } else if (currentFragment != null && currentFragment instanceof MarginPositionsRDFragment) {
            ((MarginPositionsRDFragment)currentFragment).refreshOrders();
        }

    }

    public void onIdleHook() {
        // Intentionally empty.
    }

    /**
     * position must index marketNames. Choosing the same currency (any case) does nothing.
     * reloadContent runs before the empty label is saved, and the attached fragment is refreshed
     * last.
     */
    public void selectMarket(int position) {
        String symbol = marketNames.get(position);
        if (!symbol.equalsIgnoreCase(baseCurrency)) {
            baseCurrency = symbol;
            marketStore.saveBaseCurrency(baseCurrency);
            label = "";
            refreshPending = false;
            reloadContent();
            marketStore.setLabel(label);
            refreshCurrentFragment();
        }

    }

    /**
     * The store default is kept only if neither a ticker nor MarketInfo exists for the current
     * account type.
     */
    public void loadDefaultMarket() {
        baseCurrency = marketStore.getDefaultBaseCurrency();
        restoreSelection();
    }

    public void release() {
        orderDataStore.release();
        streamManager.clear();
        marketStore.dispose();
        released = true;
    }

    /**
     * Does nothing when the time chart is already attached; a null fragment counts as not
     * attached.
     */
    public void onChartTabSelected() {
        if (currentFragment == null || !(currentFragment instanceof TimeChartRDFragment)) {
            view.onLayout();
            resetFragmentView();
        }

    }

    /**
     * Only the two orders fragments and the margin fragment take the flag; any other fragment is
     * left as is.
     */
    public void setRefreshing(boolean refreshing) {
        if (currentFragment != null && currentFragment instanceof OpenOrdersRDFragment) {
            ((OpenOrdersRDFragment)currentFragment).setRefreshing(refreshing);
        } else if (currentFragment != null && currentFragment instanceof ClosedOrdersRDFragment) {
            ((ClosedOrdersRDFragment)currentFragment).setRefreshing(refreshing);
        } else if (currentFragment != null && currentFragment instanceof MarginPositionsRDFragment) {
            ((MarginPositionsRDFragment)currentFragment).setRefreshing(refreshing);
        }

    }

    /**
     * Calls onClose and resets the view unless the order book is attached.
     */
    public void resetOrderBookView() {
        if (currentFragment == null || !(currentFragment instanceof OrderBookRDFragment)) {
            view.onClose();
            resetFragmentView();
        }

    }

    public void onChartTabDeselected() {
        if (currentFragment == null || !(currentFragment instanceof TimeChartRDFragment)) {
            view.onCancel();
            resetFragmentView();
        }

    }

    /**
     * Passes only the base currency; the label is not sent.
     */
    public void notifyActivityMarket() {
        activity.onMarketSelected(baseCurrency);
    }

    /** The order form for the market shown, as the main screen opens a chosen market to buy. */
    public void openOrderForm() {
        // Reads the activity's presenter field directly, so activity must have one; the label may
        // be "" after selectMarket.
        activity.presenter.openTradingMarketToBuy(baseCurrency, label);
    }

    /**
     * Acts only when open orders are attached and detail is non-null. The event's account type
     * must equal accountType, ignoring case, to resume orders. The result is always false.
     */
    public boolean handleOrderEvent(OrderDetail detail) {
        if (currentFragment != null && currentFragment instanceof OpenOrdersRDFragment && detail != null) {
            detail.getRemaining();
            detail.getQuantity();
            String market = detail.getAccountType();
            // Only refresh when the event belongs to the current account type
            if (accountType.equalsIgnoreCase(market)) {
                ((OpenOrdersRDFragment)currentFragment).resumeOrders();
            }
        }

        return false;
    }

    /**
     * Does nothing while paused. The local accountType is read fresh from the store for the onQuit
     * and onDelete choice but does not update the field. For example, "futures" and not unified
     * calls onQuit, while "FUTURES" with unified true calls onDelete.
     */
    public void refreshViewData() {
        if (!paused) {
            reloadContent();
            refreshCurrentFragment();
            String accountType = marketStore.getAccountType();
            boolean isUnified = marketStore.isUnified();
            if ((accountType.equalsIgnoreCase("FUTURES") || accountType.equalsIgnoreCase("FUT_COIN_M")) && !isUnified) {
                view.onQuit();
            } else {
                view.onDelete();
            }

            view.onReplace(baseCurrency, label);
        }

    }

    /**
     * Only the first call sends onClose. applySelectedMarket looks up the ticker with the account
     * type held before this call, because the field is read again from the store only afterwards.
     */
    public void reloadMarketData() {
        if (firstLoad) {
            firstLoad = false;
            view.onClose();
        }

        applySelectedMarket();
        selectCurrentIndex();
        reloadContent();
        accountType = marketStore.getAccountType();
        boolean isUnified = marketStore.isUnified();
        if ((accountType.equalsIgnoreCase("FUTURES") || accountType.equalsIgnoreCase("FUT_COIN_M")) && !isUnified) {
            view.onQuit();
        } else {
            view.onDelete();
        }

        view.onReplace(baseCurrency, label);
    }

    /**
     * Saves both values and reports them to the view before refreshing. Unlike selectMarket, it
     * runs even when the currency is unchanged and does not clear the store selection.
     */
    public void setMarket(String symbol, String label) {
        baseCurrency = symbol;
        marketStore.saveBaseCurrency(baseCurrency);
        this.label = label;
        marketStore.setLabel(label);
        view.onReplace(baseCurrency, label);
        refreshCurrentFragment();
    }

    public void setFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * MarketInfo's base currency becomes baseCurrency and its market currency the label. A null
     * result leaves both unchanged.
     */
    public void restoreMarketFromStore() {
        MarketInfo marketInfo = marketStore.getMarketInfo(accountType);
        if (marketInfo != null) {
            baseCurrency = marketInfo.getBaseCurrency();
            label = marketInfo.getMarketCurrency();
            marketStore.saveBaseCurrency(baseCurrency);
            marketStore.setLabel(label);
        }

    }

    /**
     * clearSelection runs even with no fragment attached. onFlush follows only for the open
     * orders, closed orders and margin fragments.
     */
    public void resetFragmentView() {
        boolean isUnified = marketStore.isUnified();
        marketStore.clearSelection();
        if (currentFragment != null && currentFragment instanceof OpenOrdersRDFragment) {
            view.onFlush();
        } else if (currentFragment != null && currentFragment instanceof ClosedOrdersRDFragment) {
            view.onFlush();
        } else if (currentFragment != null && currentFragment instanceof MarginPositionsRDFragment) {
            view.onFlush();
        }

    }
}
