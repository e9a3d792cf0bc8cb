/*
 * Runs a tabbed positions screen for one base currency at a time, starting at "BTC", and passes
 * refresh and refreshing-state requests to whichever open- or closed-positions fragment was last
 * handed to setFragment. The constructor copies the market list and account type from the
 * PurchaseManager2 store. loadPositions reads the account type again and reports the list with the
 * current currency's index to the view. selectMarket saves a new currency and refreshes the
 * attached fragment. Until setFragment is called, refresh and refreshing requests do nothing. The
 * chart and order-book checks call the view whenever that fragment is not the one attached.
 */
package app.trading.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.OrderBookRDFragment;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.TimeChartRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.ClosedPositionsRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.ClosedPositionsRDV5Fragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenPositionsRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenPositionsRDV2Fragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenPositionsRDV5Fragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenPositionsRDV6Fragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenPositionsRDV7Fragment;

import app.trade.chart.listener.OrderRefreshListener;
import app.exchange.model.OpenPosition;
import app.exchange.model.OrderDetail;
import app.ui.base.CallbackPairBase;
import app.net.service.OrdersPresenter;
import app.billing.flow.PurchaseManager2;
import app.exchange.repository.ExchangeRepository;

import java.util.ArrayList;
import java.util.Iterator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PositionsTabsPresenter extends CallbackPairBase {
    protected MainRDActivity activity;

    /**
     * Gets the market list and selected index through onListUpdated, and the onBuy and onQuickSell
     * callbacks.
     */
    private OrderRefreshListener view;


    /**
     * Matched against marketNames ignoring case, so "btc" and "BTC" select the same entry.
     */
    private String baseCurrency;

    /**
     * While true, reloadPositions does nothing.
     */
    private boolean paused;

    private boolean refreshPending;

    private boolean released;

    private ExchangeRepository streamManager;

    /**
     * May be null; each dispatch method checks for null before testing the type.
     */
    private Fragment currentFragment;

    private String label;
    private OrdersPresenter orderDataStore;
    private PurchaseManager2 marketStore;
    protected Context context;
    protected Fragment hostFragment;
    private boolean firstLoad;
    /**
     * Set to "EXCHANGE", then replaced by the store's value in the constructor and on every
     * loadPositions.
     */
    private String accountType;

    /**
     * Filled once in the constructor; selectMarket indexes this list and selectCurrentIndex
     * searches it.
     */
    private ArrayList<String> marketNames;
    private ArrayList<String> selectedList;

    /**
     * The three collaborators get the main-thread and io schedulers, as the base class does.
     * marketStore must be built before the market list and account type are read from it.
     */
    public PositionsTabsPresenter(OrderRefreshListener view, Context context, MainRDActivity activity, Fragment hostFragment) {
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
        streamManager = new ExchangeRepository(AndroidSchedulers.mainThread(), Schedulers.io(),context);
        selectedList = new ArrayList<>();
        marketNames = new ArrayList<>();
        // Raw iterator, so each element is cast to String; an element of another type would throw
        // ClassCastException here.
        Iterator iterator = marketStore.getRenteNixList().iterator();

        while(iterator.hasNext()) {
            String symbol = (String)iterator.next();
            marketNames.add(symbol);
        }

        accountType = marketStore.getAccountType();

    }

    /**
     * Scans linearly for baseCurrency. For example, with [BTC, ETH, USDT] and "usdt" the loop
     * breaks at index 2. With "XRP" it ends at 3, which equals the size, so 0 is reported. An
     * empty list also reports 0.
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
        this.view.onListUpdated(marketNames, index);
    }

    /**
     * The first matching fragment type gets refreshPositions. Any other type, such as a chart, is
     * ignored.
     */
    private void refreshPositionFragment() {
        if (currentFragment != null && currentFragment instanceof OpenPositionsRDFragment) {
            ((OpenPositionsRDFragment)currentFragment).refreshPositions();
        } else if (currentFragment != null && currentFragment instanceof OpenPositionsRDV2Fragment) {
            ((OpenPositionsRDV2Fragment)currentFragment).refreshPositions();
        } else if (currentFragment != null && currentFragment instanceof OpenPositionsRDV5Fragment) {
            ((OpenPositionsRDV5Fragment)currentFragment).refreshPositions();
        } else if (currentFragment != null && currentFragment instanceof OpenPositionsRDV6Fragment) {
            ((OpenPositionsRDV6Fragment)currentFragment).refreshPositions();
        } else if (currentFragment != null && currentFragment instanceof OpenPositionsRDV7Fragment) {
            ((OpenPositionsRDV7Fragment)currentFragment).refreshPositions();
        } else if (currentFragment != null && currentFragment instanceof ClosedPositionsRDFragment) {
            ((ClosedPositionsRDFragment)currentFragment).refreshPositions();
        } else if (currentFragment != null && currentFragment instanceof ClosedPositionsRDV5Fragment) {
            ((ClosedPositionsRDV5Fragment)currentFragment).refreshPositions();
        }

    }


    /**
     * position must be a valid index into marketNames, or get throws IndexOutOfBoundsException.
     * Picking the current currency again in any case does nothing. Otherwise the label is cleared
     * to "" and saved after resetState, then the fragment is refreshed.
     */
    public void selectMarket(int position) {
        String symbol = marketNames.get(position);
        if (!symbol.equalsIgnoreCase(baseCurrency)) {
            baseCurrency = symbol;
            marketStore.saveBaseCurrency(baseCurrency);
            label = "";
            refreshPending = false;
            resetState();
            marketStore.setLabel(label);
            refreshPositionFragment();
        }

    }


    /**
     * Only sets the field from the store's default; nothing is saved, refreshed or reported to the
     * view.
     */
    public void setDefaultMarket() {
        baseCurrency = marketStore.getDefaultBaseCurrency();
    }

    /**
     * Releases the orders presenter, clears the repository and disposes the store.
     */
    public void release() {
        orderDataStore.release();
        streamManager.clear();
        marketStore.dispose();
        released = true;
    }

    /**
     * A null fragment counts as "not the time chart", so onBuy is also called before any fragment
     * is attached.
     */
    public void resetTimeChart() {
        if (currentFragment == null || !(currentFragment instanceof TimeChartRDFragment)) {
            view.onBuy();
        }

    }

    /**
     * Uses the same type order as refreshPositionFragment; fragments outside these seven types
     * keep their state.
     */
    public void setPositionsRefreshing(boolean refreshing) {
        if (currentFragment != null && currentFragment instanceof OpenPositionsRDFragment) {
            ((OpenPositionsRDFragment)currentFragment).setRefreshing(refreshing);
        } else if (currentFragment != null && currentFragment instanceof OpenPositionsRDV2Fragment) {
            ((OpenPositionsRDV2Fragment)currentFragment).setRefreshing(refreshing);
        } else if (currentFragment != null && currentFragment instanceof OpenPositionsRDV5Fragment) {
            ((OpenPositionsRDV5Fragment)currentFragment).setRefreshing(refreshing);
        } else if (currentFragment != null && currentFragment instanceof OpenPositionsRDV6Fragment) {
            ((OpenPositionsRDV6Fragment)currentFragment).setRefreshing(refreshing);
        } else if (currentFragment != null && currentFragment instanceof OpenPositionsRDV7Fragment) {
            ((OpenPositionsRDV7Fragment)currentFragment).setRefreshing(refreshing);
        } else if (currentFragment != null && currentFragment instanceof ClosedPositionsRDFragment) {
            ((ClosedPositionsRDFragment)currentFragment).setRefreshing(refreshing);
        } else if (currentFragment != null && currentFragment instanceof ClosedPositionsRDV5Fragment) {
            ((ClosedPositionsRDV5Fragment)currentFragment).setRefreshing(refreshing);
        }

    }

    /**
     * Calls onQuickSell unless the order book is the attached fragment.
     */
    public void resetOrderBook() {
        if (currentFragment == null || !(currentFragment instanceof OrderBookRDFragment)) {
            view.onQuickSell();
        }

    }



    /**
     * A null detail is ignored. A refresh happens only when the detail's symbol equals
     * accountType, ignoring case. The result is always false.
     */
    public boolean onPositionEvent(OrderDetail detail) {
        if (detail != null) {
            String market = detail.getSymbol();
            if (accountType != null && accountType.equalsIgnoreCase(market)) {
                refreshPositionFragment();
            }
        }

        return false;
    }

    /**
     * Follows the same rule as onPositionEvent and also always returns false.
     */
    public boolean onMarginEvent(OrderDetail detail) {
        if (detail != null) {
            String market = detail.getSymbol();
            if (accountType != null && accountType.equalsIgnoreCase(market)) {
                refreshPositionFragment();
            }
        }

        return false;
    }

    /**
     * Clears the label and refreshes the attached fragment, unless paused.
     */
    public void reloadPositions() {
        if (!paused) {
            label = "";
            resetState();
            refreshPositionFragment();
        }

    }

    /**
     * Only the first call sends onQuickSell. accountType is read again before the index is
     * reported, and a refresh follows each time.
     */
    public void loadPositions() {
        if (firstLoad) {
            firstLoad = false;
            view.onQuickSell();
        }

        label = "";
        accountType = marketStore.getAccountType();
        selectCurrentIndex();
        resetState();
        refreshPositionFragment();
    }

    private void resetState() {
        // Intentionally empty.
    }

    public void onIdleHook() {
        // Intentionally empty.
    }

    /**
     * Every later refresh, refreshing-state and detail call is sent to this fragment.
     */
    public void setFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * Only OpenPositionsRDV6Fragment accepts a position; for any other fragment the call does
     * nothing.
     */
    public void setPositionDetail(OpenPosition position) {
        if (currentFragment != null && currentFragment instanceof OpenPositionsRDV6Fragment) {
            ((OpenPositionsRDV6Fragment)currentFragment).applyPosition(position);
        }

    }
}
