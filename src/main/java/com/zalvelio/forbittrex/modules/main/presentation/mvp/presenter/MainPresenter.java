package com.zalvelio.forbittrex.modules.main.presentation.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.BotsRDFragment;
import com.zalvelio.forbittrex.modules.main.presentation.mvp.MainView;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.HodlRDFragment;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.MarketsRankingRDFragment;
import com.zalvelio.forbittrex.modules.settings.presentation.ui.fragment.SettingsRDFragment;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.StoreRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OrdersRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.WalletRDFragment;

import java.util.HashMap;

import app.bot.trade.exec.ExchangeManager;
import app.exchange.model.CancelResponse;
import app.exchange.model.OpenPosition;
import app.exchange.model.OrderDetail;
import app.exchange.model.OrderGroup;
import app.exchange.model.StatusFlags;
import app.exchange.model.TickerData;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Drives the main screen: which section fragment the bottom navigation shows, the order panel
 * for order events from the exchange, the account panel, market search and the toolbar account
 * title.
 */
public class MainPresenter {

    /** The order panel stays this long, its progress bar counting down (scale 0..10000). */
    private static final long ORDER_INFO_DURATION = 5000L;

    private static final long ORDER_INFO_TICK = 100L;

    private final Context context;

    private final MainRDActivity activity;

    private final MainView view;

    private final String launchOptions;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** Each section's fragment is added once, then hidden and shown. */
    private final HashMap<Integer, Fragment> sectionFragments = new HashMap<>();

    private Fragment currentFragment;

    private int currentSection;

    private OrderDetail currentOrder;

    private long orderInfoShownAt;

    private int unseenPriceAlerts;

    private boolean destroyed;

    /** Hears the exchange's order events from init until onDestroy. */
    private ExchangeManager.OrderEventListener orderListener;

    private final Runnable orderInfoTick = new Runnable() {
        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - orderInfoShownAt;
            if (elapsed >= ORDER_INFO_DURATION) {
                view.closeOrderInfoView();
                view.hideOrderInfo();
                currentOrder = null;
            } else {
                view.setOrderInfoOffset((int) (10000 * elapsed / ORDER_INFO_DURATION));
                handler.postDelayed(this, ORDER_INFO_TICK);
            }
        }
    };

    public MainPresenter(Context context, MainRDActivity activity, MainView view, String launchOptions) {
        this.context = context;
        this.activity = activity;
        this.view = view;
        this.launchOptions = launchOptions != null ? launchOptions : "";
    }

    // ---- Lifecycle ----

    /**
     * Sets up the bottom navigation, which reports its first item and so shows the first section,
     * then listens to the exchange's order events.
     */
    public void init() {
        view.setupBottomNavigation();
        refreshAccountTitle();

        orderListener = new ExchangeManager.OrderEventListener() {
            @Override
            public void onCanceled(OrderDetail order) {
                postOrderEvent(order);
            }

            @Override
            public void onFilled(OrderDetail order) {
                postOrderEvent(order);
            }

            @Override
            public void onSubmitted(OrderDetail order) {
                postOrderEvent(order);
            }
        };
        ExchangeManager.getInstance(context).addOrderListener(orderListener);
    }

    /** The price and ticker timers rest while the main screen is away. */
    public void onPause() {
        ExchangeManager.getInstance(context).pauseUpdates();
    }

    public void onResume() {
        ExchangeManager.getInstance(context).resumeUpdates();
        refreshAccountTitle();
    }

    public void onDestroy() {
        destroyed = true;
        ExchangeManager.getInstance(context).removeOrderListener(orderListener);
        handler.removeCallbacksAndMessages(null);
        subscriptions.clear();
    }

    public boolean isUserLogged() {
        return AccountManager.getInstance(context).isLoggedIn();
    }

    // ---- Sections ----

    /**
     * Shows the section fragment of the tab in the activity's content container, creating it on
     * the first visit. The fragments hear the switch through onHiddenChanged.
     */
    public void onBottomNavigationItemSelected(int itemId) {
        Fragment fragment = sectionFragments.get(itemId);
        boolean isNew = fragment == null;
        if (isNew) {
            fragment = createSectionFragment(itemId);
            if (fragment == null) {
                return;
            }
        }

        if (fragment == currentFragment) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (isNew) {
            transaction.add(R.id.main_content_frame, fragment, fragment.getClass().getName());
            sectionFragments.put(itemId, fragment);
        } else {
            transaction.show(fragment);
        }
        try {
            // Run now, so a follow-up call (openTradingTabTwo …) finds the fragment in place.
            transaction.commitNowAllowingStateLoss();
        } catch (IllegalStateException ex) {
            transaction.commitAllowingStateLoss();
        }

        currentFragment = fragment;
        currentSection = itemId;

        // The trading, hodl and wallet fragments set no title of their own; bots, store and
        // settings do.
        if (itemId == R.id.trading_section) {
            activity.setToolbarTitle(context.getString(R.string.trading_title));
        } else if (itemId == R.id.hodl_section) {
            activity.setToolbarTitle(context.getString(R.string.market));
        } else if (itemId == R.id.wallet_section) {
            activity.setToolbarTitle(context.getString(R.string.wallet_section_title));
        } else if (itemId == R.id.store_section) {
            unseenPriceAlerts = 0;
            view.onNotificationCountChanged(0);
        }
    }

    private Fragment createSectionFragment(int itemId) {
        if (itemId == R.id.trading_section) {
            return new OrdersRDFragment();
        } else if (itemId == R.id.hodl_section) {
            return new HodlRDFragment();
        } else if (itemId == R.id.markets_ranking) {
            // A page of the Markets section, opened from the hodl list's menu.
            return new MarketsRankingRDFragment();
        } else if (itemId == R.id.bots_section) {
            return new BotsRDFragment();
        } else if (itemId == R.id.store_section) {
            return new StoreRDFragment();
        } else if (itemId == R.id.settings_section) {
            return new SettingsRDFragment();
        } else if (itemId == R.id.wallet_section) {
            return new WalletRDFragment();
        }
        return null;
    }

    private OrdersRDFragment getTradingFragment() {
        Fragment fragment = sectionFragments.get(R.id.trading_section);
        return fragment instanceof OrdersRDFragment ? (OrdersRDFragment) fragment : null;
    }

    private BotsRDFragment getBotsFragment() {
        Fragment fragment = sectionFragments.get(R.id.bots_section);
        return fragment instanceof BotsRDFragment ? (BotsRDFragment) fragment : null;
    }

    private StoreRDFragment getStoreFragment() {
        Fragment fragment = sectionFragments.get(R.id.store_section);
        return fragment instanceof StoreRDFragment ? (StoreRDFragment) fragment : null;
    }

    // ---- Navigation (the activity has already selected the tab) ----

    public void openBotsSection() {
        BotsRDFragment fragment = getBotsFragment();
        if (fragment != null) {
            fragment.refreshCurrentTab();
        }
    }

    public void openBotsSectionAndStart() {
        BotsRDFragment fragment = getBotsFragment();
        if (fragment != null) {
            fragment.reloadTradingBots();
        }
    }

    /** Open orders. */
    public void openTradingTabOne() {
        OrdersRDFragment fragment = getTradingFragment();
        if (fragment != null) {
            fragment.onOpenOrdersButtonPressed();
        }
    }

    /** Closed orders. */
    public void openTradingTabTwo() {
        OrdersRDFragment fragment = getTradingFragment();
        if (fragment != null) {
            fragment.onClosedOrdersButtonPressed();
        }
    }

    /** Positions. */
    public void openTradingTabThree() {
        OrdersRDFragment fragment = getTradingFragment();
        if (fragment != null) {
            fragment.onPositionsButtonPressed();
        }
    }

    public void openTradingFor(OpenPosition openPosition) {
        if (openPosition != null) {
            selectTradingMarket(openPosition.getQuoteCurrency(), openPosition.getBaseCurrency());
        }
        openTradingTabThree();
    }

    /** tradingMarket is the quote ("USDT"), market the coin ("BTC"). */
    public void openTradingMarket(String tradingMarket, String market) {
        selectTradingMarket(tradingMarket, market);
    }

    /** The trading section shows the order form for the market. */
    public void openTradingMarketToBuy(String tradingMarket, String market) {
        activity.selectBottomTab(R.id.trading_section);
        selectTradingMarket(tradingMarket, market);
        OrdersRDFragment fragment = getTradingFragment();
        if (fragment != null && tradingMarket != null && market != null) {
            fragment.showOrderForm(tradingMarket, market);
        }
    }

    /** Followed by openTradingMarket or openTradingMarketToBuy when the market is to be shown. */
    public void onTradingMarketChanged(String tradingMarket, String market) {
    }

    private void selectTradingMarket(String tradingMarket, String market) {
        OrdersRDFragment fragment = getTradingFragment();
        if (fragment != null && tradingMarket != null && market != null) {
            fragment.onSelectionChanged(tradingMarket, market);
        }
    }

    // ---- Market search ----

    /** The trading section asks for another market of the given quote. */
    public void onMarketSelected(String tradingMarket) {
        view.showSearchMarket(tradingMarket);
    }

    public void onSearchMarketSelected(TickerData ticker) {
        view.hideSearchMarket();
        if (ticker != null) {
            selectTradingMarket(ticker.getMarketCurrency(), ticker.getBaseCurrency());
        }
    }

    public void onSearchMarketClosed() {
        view.hideSearchMarket();
    }

    // ---- Host calls from the sections' presenters ----

    /** Virtual mode was switched on. */
    public void onActionTriggered() {
        refreshAccountTitle();
    }

    /** Virtual mode was switched off. */
    public void onHistoryRequested() {
        refreshAccountTitle();
    }

    public void onRefreshRequested() {
        refreshAccountTitle();
    }

    public void onWalletRequested() {
        refreshAccountTitle();
    }

    /**
     * The toolbar's wallet button: the wallet shows in the content frame like a section, without
     * a tab of its own; any tab leads back.
     */
    public void onWalletButtonClicked() {
        onBottomNavigationItemSelected(R.id.wallet_section);
    }

    public void onProfileRequested() {
        activity.openStoreSection();
    }

    public void onDepositCompleted() {
        refreshAccountTitle();
    }

    public void onPlanPurchaseCompleted() {
        StoreRDFragment fragment = getStoreFragment();
        if (fragment != null) {
            fragment.refreshStore();
        }
    }

    public void onPriceAlertUpdated() {
        if (currentSection != R.id.store_section) {
            unseenPriceAlerts++;
            view.onNotificationCountChanged(unseenPriceAlerts);
        }
    }

    // ---- Account panel ----

    /** Logged out, the account button leads to the login in the store section. */
    public void onAccountContainerClicked() {
        if (!isUserLogged()) {
            activity.openStoreSection();
            return;
        }
        AppSettings settings = AppSettings.getInstance(context);
        view.showBackgroundCover();
        view.showAccountInfo(buildAccountGroup(), settings.isMasterAllowed(), settings.getMaxSubAccounts());
    }

    private OrderGroup buildAccountGroup() {
        AppSettings settings = AppSettings.getInstance(context);
        OrderGroup accountGroup = new OrderGroup();
        accountGroup.setStatusFlags(settings.getStatusFlags(settings.getMasterAccount()));
        // The panel highlights the entry at the group's order count.
        accountGroup.setOrderCount(settings.getAccountIndex());
        return accountGroup;
    }

    public void onAccountOptionSelected(int accountSelected) {
        AppSettings.getInstance(context).setAccountIndex(accountSelected);
        view.updateAccountInfoView(buildAccountGroup());
    }

    public void onAccountSelected(int accountSelected) {
        AppSettings.getInstance(context).setAccountIndex(accountSelected);
        onAccountInfoCloseRequested();
        refreshAccountTitle();
    }

    public void onAccountInfoCloseRequested() {
        view.hideAccountInfo();
        view.hideBackgroundCover();
    }

    /** The broker-mode switch: accepted while logged in. */
    public boolean onSwitchSelected(boolean selectWithSwitchSelector) {
        return isUserLogged();
    }

    public void onStatusFlagSelected(StatusFlags statusFlag) {
        AppSettings.getInstance(context).saveStatus(statusFlag);
        view.updateAccountInfoView(buildAccountGroup());
    }

    public void onBackgroundCoverClicked() {
        onAccountInfoCloseRequested();
    }

    public void onRemoveConfirmed(int selectedAccount) {
        onAccountInfoCloseRequested();
    }

    private void refreshAccountTitle() {
        boolean logged = isUserLogged();
        String title = logged ? AppSettings.getInstance(context).getEmail() : context.getString(R.string.login);
        view.showAccountTitle(title, logged);
    }

    // ---- Order panel ----

    private void postOrderEvent(final OrderDetail order) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && order != null) {
                    showOrder(order);
                    // The trading section refreshes its open orders for the event.
                    OrdersRDFragment fragment = getTradingFragment();
                    if (fragment != null) {
                        fragment.onOrderClicked(order);
                    }
                }
            }
        });
    }

    private void showOrder(OrderDetail order) {
        handler.removeCallbacks(orderInfoTick);
        currentOrder = order;
        orderInfoShownAt = System.currentTimeMillis();
        view.showOrderInfo(order);
        handler.postDelayed(orderInfoTick, ORDER_INFO_TICK);
    }

    /** The panel's close button (also sent after its other buttons). */
    public void onOrderClicked(OrderDetail order) {
        handler.removeCallbacks(orderInfoTick);
        view.hideOrderInfo();
        currentOrder = null;
    }

    /** Cancel all orders: the open orders. */
    public void onOrderInfoCloseClicked() {
        activity.openTradingTabOne();
    }

    /** See orders: the closed orders. */
    public void onOrderShareClicked() {
        activity.openTradingTabTwo();
    }

    /** Cancel this order, once confirmed. */
    public void onOrderCancelClicked() {
        if (currentOrder != null) {
            handler.removeCallbacks(orderInfoTick);
            view.showConfirmOrderDialog(currentOrder, currentOrder.getSymbol());
        }
    }

    /** A tap on the panel: the open orders. */
    public void onOrderDetailsClicked() {
        activity.openTradingTabOne();
    }

    public void onConfirmOrder(final OrderDetail order) {
        view.hideOrderInfo();
        if (order == null) {
            return;
        }
        subscriptions.add(ExchangeManager.getInstance(context)
                .cancelOrder(order.getQuoteCurrency(), order.getBaseCurrency(), order.getOrderId(), true, order.getAccountType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CancelResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showAlertDialog(e.getMessage() != null ? e.getMessage() : "");
                    }

                    @Override
                    public void onNext(CancelResponse response) {
                        if (response != null && response.getError() != null) {
                            view.showAlertDialog(String.valueOf(response.getError().getMessage()));
                        } else {
                            OrdersRDFragment fragment = getTradingFragment();
                            if (fragment != null) {
                                fragment.refreshOrders();
                            }
                        }
                    }
                }));
    }

    // ---- Banners, announcement, rating ----

    public void onHighlightsClicked() {
        view.hideHighlights();
    }

    public void onHighlightsCloseClicked() {
        view.hideHighlights();
    }

    public void onAnnouncementCloseClicked() {
        view.hideAnnouncement();
    }

    public void onAnnouncementSeeMoreClicked() {
        view.hideAnnouncement();
    }

    public void onSeeMoreClicked() {
    }

    /** Rate now: hide the prompt and start the in-app review flow. */
    public void onRateClicked() {
        view.hideAskReview();
        view.checkForAppUpdate();
    }

    public void onRateNotNowClicked() {
        view.hideAskReview();
    }

    public void onAlreadyRatedClicked() {
        view.hideAskReview();
    }

    public void onAppUpdateFlowCompleted() {
        view.hideAskReview();
    }
}
