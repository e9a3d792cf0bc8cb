package app.billing.flow;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import app.exchange.model.MarketInfo;
import app.bot.trade.exec.ExchangeManager;

import app.core.domain.BaseController;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import app.trading.mobile.modules.billing.inapp.security.SignatureVerifier;
import rx.Scheduler;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import org.json.JSONObject;
import java.util.Arrays;
import java.util.List;
import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.BillingStartCallback;
import app.crypto.market.core.billing.play.callback.InAppSkuCallback;
import app.crypto.market.core.billing.play.callback.OrdersNotifSkuListener;
import app.crypto.market.core.billing.play.callback.PurchaseCheckListener;
import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.crypto.market.core.billing.play.model.PurchaseResponse;
import app.purchase.orders.AccountManager;
import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The account, market and purchase state the presenters ask about: selected market and quote,
 * account type, login and purchase checks. Values come from AppSettings and PurchaseStore; the
 * screen choices it keeps itself are stored in its own preferences.
 */
public class PurchaseManager2 extends BaseController {
    final Context context;
    private final AppSettings appSettings;
    private final SharedPreferences prefs;

    public PurchaseManager2(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        super(mainScheduler, ioScheduler);
        this.context = context;
        this.appSettings = AppSettings.getInstance(context);
        this.prefs = context.getSharedPreferences("purchase_manager", Context.MODE_PRIVATE);
    }

    // ---- Account and market ----

    /** Market type traded: "EXCHANGE", "MARGIN", "FUTURES" or "FUT_COIN_M". */
    public String getAccountType() {
        return appSettings.getTradeType();
    }

    public String getAccountId() {
        return appSettings.getAccountId(appSettings.getAccountIndex());
    }

    public String getAccountIdentifier() {
        return getAccountId();
    }

    public String getAccountKey() {
        return appSettings.getApiKey(appSettings.getAccountIndex());
    }

    public String getBaseCurrency() {
        String base = appSettings.getBaseCurrency(appSettings.getAccountIndex());
        return base == null || base.isEmpty() ? "BTC" : base;
    }

    public String getQuoteCurrency() {
        String quote = appSettings.getQuoteCurrency(appSettings.getAccountIndex());
        return quote == null || quote.isEmpty() ? appSettings.getPrimaryCurrency() : quote;
    }

    public String getDefaultBase() {
        return getBaseCurrency();
    }

    public String getDefaultQuote() {
        return getQuoteCurrency();
    }

    public String getSavedBaseAsset() {
        return getBaseCurrency();
    }

    public String getSavedQuoteAsset() {
        return getQuoteCurrency();
    }

    public String getSelectedMarket() {
        return getBaseCurrency();
    }

    public String getSelectedQuote() {
        return getQuoteCurrency();
    }

    /**
     * The quote markets the trading tab offers: those the loaded exchange info holds symbols for,
     * or all of the exchange's quote markets while no exchange info is loaded.
     */
    public ArrayList<String> getRenteNixList() {
        String[] quotes = {"USDT", "BTC", "ETH", "HUSD", "HT", "TRX"};
        ArrayList<String> list = new ArrayList<>();
        for (String quote : quotes) {
            ArrayList<MarketInfo> symbols = ExchangeManager.getInstance(context).getOrdersForSymbol(quote);
            if (symbols != null && !symbols.isEmpty()) {
                list.add(quote);
            }
        }
        if (list.isEmpty()) {
            list.addAll(java.util.Arrays.asList(quotes));
        }
        return list;
    }

    /** Contract kind of the futures account: "swap" unless another was saved. */
    public String getContractType() {
        return prefs.getString("contractType", "swap");
    }

    /** Readable text of an order status code: "partial-filled" gives "Partial filled". */
    public String getStatusText(String status) {
        if (status == null || status.isEmpty()) {
            return "";
        }
        String text = status.replace('-', ' ').replace('_', ' ').toLowerCase();
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    public String getDefaultPriceType() {
        return prefs.getString("priceSource", "LAST_PRICE");
    }

    public void saveSelectedPriceSource(String source) {
        prefs.edit().putString("priceSource", source).apply();
    }

    // ---- Login and purchase checks ----

    public boolean isLoggedIn() {
        return appSettings.isLoggedIn();
    }

    public boolean hasApiKeys() {
        return appSettings.hasApiKeys();
    }

    /** A login is required before trading while no API keys are stored. */
    public boolean isLoginRequired() {
        return !appSettings.hasApiKeys();
    }

    public boolean hasRenteNix() {
        return PurchaseStore.getInstance(context).isPremium();
    }

    public boolean isPremium() {
        return PurchaseStore.getInstance(context).isPremium();
    }

    public boolean hasPaidPlan() {
        return appSettings.isLoggedIn();
    }

    public boolean isGuest() {
        return !appSettings.isLoggedIn();
    }

    public boolean hasFullAccess() {
        return appSettings.hasApiKeys();
    }

    public boolean hasBrokerAccount() {
        return appSettings.isBrokerEnabled();
    }

    public boolean isBrokerLoggedIn() {
        return appSettings.isLoggedIn();
    }

    /** Margin orders ask for confirmation first unless the user turned it off. */
    public boolean isMarginEnabled() {
        return prefs.getBoolean("marginConfirmation", true);
    }

    public boolean isConfirmationRequired() {
        return prefs.getBoolean("closeConfirmation", true);
    }

    /** Shows the close controls inside each position row. */
    public boolean isAdvancedClose() {
        return prefs.getBoolean("advancedClose", false);
    }

    // ---- Selected market of the orders and positions tabs ----

    public boolean isUnified() {
        return prefs.getBoolean("unified", false);
    }

    public String getDefaultBaseCurrency() {
        return prefs.getString("tabsBaseCurrency", getBaseCurrency());
    }

    public void saveBaseCurrency(String baseCurrency) {
        prefs.edit().putString("tabsBaseCurrency", baseCurrency).putString("tabsBase_" + getAccountType(), baseCurrency).apply();
    }

    public void setLabel(String label) {
        prefs.edit().putString("tabsLabel_" + getAccountType(), label).apply();
    }

    /** The market last picked for an account type (status = base currency), or null. */
    public app.exchange.model.TickerData getSignalItem(String accountType) {
        String base = prefs.getString("tabsBase_" + accountType, null);
        if (base == null) {
            return null;
        }
        app.exchange.model.TickerData ticker = new app.exchange.model.TickerData();
        ticker.setStatus(base);
        ticker.setLabel(prefs.getString("tabsLabel_" + accountType, ""));
        return ticker;
    }

    /**
     * The default market of an account type. The trading tabs call the quote market ("USDT") their
     * base currency and the coin ("BTC") the market currency.
     */
    public app.exchange.model.MarketInfo getMarketInfo(String accountType) {
        app.exchange.model.MarketInfo info = new app.exchange.model.MarketInfo();
        info.setBaseCurrency(getQuoteCurrency());
        info.setMarketCurrency(getBaseCurrency());
        return info;
    }

    public void clearSelection() {
        prefs.edit().remove("tabsPendingSelection").apply();
    }

    // ---- Virtual account, broker accounts, auto trading of orders ----

    public boolean isRenteNixOnly() {
        return prefs.getBoolean("renteNixOnly", false);
    }

    /** The real/virtual account switch is offered to logged-in users. */
    public boolean isAccountSwitchAvailable() {
        return appSettings.isLoggedIn();
    }

    public boolean isVirtualMode() {
        return prefs.getBoolean("virtualMode", false);
    }

    public void setVirtualMode(boolean virtualMode) {
        prefs.edit().putBoolean("virtualMode", virtualMode).apply();
    }

    public boolean isBrokerModeEnabled() {
        return appSettings.isBrokerEnabled();
    }

    public boolean isShowBalancesEnabled() {
        return prefs.getBoolean("showBalances", true);
    }

    /** Name of the broker account an order came from; "" when unknown. */
    public void getBrokerAccountName(String accountId, app.billing.BrokerAccountCallback callback) {
        callback.onAccountNameLoaded(prefs.getString("brokerAccount_" + accountId, ""));
    }

    public boolean isAutoTradingBlocked() {
        return prefs.getBoolean("autoTradingBlocked", false);
    }

    public boolean isAutoTradingEnabled() {
        return prefs.getBoolean("autoTrading", false);
    }

    public void setAutoTradingEnabled(boolean enabled) {
        prefs.edit().putBoolean("autoTrading", enabled).apply();
    }

    public int getMaxTrackedOrders() {
        return 10;
    }

    /** Orders whose fill the user wants to be notified of. */
    public java.util.Set<String> getTrackedOrders() {
        return new java.util.HashSet<>(prefs.getStringSet("trackedOrders", new java.util.HashSet<String>()));
    }

    public void addTrackedOrder(String orderId) {
        java.util.Set<String> ids = getTrackedOrders();
        ids.add(orderId);
        prefs.edit().putStringSet("trackedOrders", ids).apply();
    }

    public void removeTrackedOrder(String orderId) {
        java.util.Set<String> ids = getTrackedOrders();
        ids.remove(orderId);
        prefs.edit().putStringSet("trackedOrders", ids).apply();
    }

    public void clearTrackedOrders() {
        prefs.edit().remove("trackedOrders").apply();
    }

    // ---- Feature-access checks over Play Billing ----
    // One billing client per checked product (pump / RenteNix bot, trading-bot pack 1, orders
    // notifications v1 and v2). A purchase counts only when Play lists it and its signature
    // verifies against the app's key; the *PurchaseCallback / *PurchaseSubscriber pieces store the
    // outcome in AppSettings.

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    CompositeSubscription subscriptions = new CompositeSubscription();
    final Scheduler subscribeScheduler = ioScheduler;
    final Scheduler observeScheduler = mainScheduler;

    BillingClient pumpBillingClient;
    BillingClient pack1BillingClient;
    BillingClient ordersNotifBillingClient;
    BillingClient ordersNotifV2BillingClient;

    private BillingClient newBillingClient() {
        return BillingClient.newBuilder(context).enablePendingPurchases()
                .setListener((billingResult, list) -> onPurchasesUpdated(billingResult)).build();
    }

    // ---- Purchases and the store account ----

    /** Product of the purchase flow started last: "pump", "pack1", "ordersNotif" or "ordersNotifV2". */
    private String pendingProduct = "";
    private app.client.main.modules.billing.domain.interactor.PurchaseFailureListener purchaseListener;
    private app.client.main.modules.billing.domain.interactor.Pack1PurchaseCallback pack1Listener;
    private app.client.main.modules.billing.domain.interactor.OrdersNotifListener ordersNotifListener;
    private app.client.main.modules.billing.domain.interactor.OrdersNotifV2Callback ordersNotifV2Listener;

    public void registerPurchaseListener(app.client.main.modules.billing.domain.interactor.PurchaseFailureListener listener) {
        this.purchaseListener = listener;
    }

    public void registerPack1Listener(app.client.main.modules.billing.domain.interactor.Pack1PurchaseCallback listener) {
        this.pack1Listener = listener;
    }

    public void registerOrdersNotifListener(app.client.main.modules.billing.domain.interactor.OrdersNotifListener listener) {
        this.ordersNotifListener = listener;
    }

    public void registerOrdersNotifV2Listener(app.client.main.modules.billing.domain.interactor.OrdersNotifV2Callback listener) {
        this.ordersNotifV2Listener = listener;
    }

    /**
     * A purchase flow ended on Play: the listener of its product hears it (error null when Play
     * reported the purchase) and reloads the store; the purchase counts only after the access
     * check verifies it.
     */
    private void onPurchasesUpdated(BillingResult billingResult) {
        final ApiError error = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? null
                : new ApiError(String.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage());
        final String product = pendingProduct;
        mainHandler.post(() -> {
            if ("pump".equals(product) && purchaseListener != null) {
                purchaseListener.onPurchaseFailed(error);
            } else if ("pack1".equals(product) && pack1Listener != null) {
                pack1Listener.onPurchaseError(error);
            } else if ("ordersNotif".equals(product) && ordersNotifListener != null) {
                ordersNotifListener.onPurchaseCanceled(error);
            } else if ("ordersNotifV2".equals(product) && ordersNotifV2Listener != null) {
                ordersNotifV2Listener.onPurchaseRejected(error);
            }
        });
    }

    /** Looks the SKU up on Play and starts its purchase flow; the callback gets Play's response code. */
    private void purchase(final Activity activity, final BillingClient client, final String product, final String sku,
                          final String type, final app.client.main.modules.billing.domain.interactor.PurchaseCallback2 callback) {
        appSettings.onPurchaseStarted();
        querySkus(client, type, Arrays.asList(sku), (list, error) -> {
            if (error != null || list == null || list.isEmpty()) {
                int code = error != null && error.getCode() != null && error.getCode().matches("-?\\d+")
                        ? Integer.parseInt(error.getCode()) : BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
                callback.onPurchaseResult(error != null ? error : new ApiError(), code);
                return;
            }
            pendingProduct = product;
            BillingResult result = client.launchBillingFlow(activity,
                    com.android.billingclient.api.BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
            callback.onPurchaseResult(result.getResponseCode() == BillingClient.BillingResponseCode.OK ? null
                    : new ApiError(String.valueOf(result.getResponseCode()), result.getDebugMessage()), result.getResponseCode());
        });
    }

    public void purchaseRenteNix(Activity activity, app.client.main.modules.billing.domain.interactor.PurchaseCallback2 callback) {
        if (pumpBillingClient == null) pumpBillingClient = newBillingClient();
        purchase(activity, pumpBillingClient, "pump", "pump_enabled", BillingClient.SkuType.INAPP, callback);
    }

    public void purchaseExtensionPack(Activity activity, app.client.main.modules.billing.domain.interactor.PurchaseCallback2 callback) {
        if (pack1BillingClient == null) pack1BillingClient = newBillingClient();
        purchase(activity, pack1BillingClient, "pack1", "trading_bot_pack1_enabled", BillingClient.SkuType.INAPP, callback);
    }

    public void purchaseOrdersNotif(Activity activity, app.client.main.modules.billing.domain.interactor.PurchaseCallback2 callback) {
        if (ordersNotifBillingClient == null) ordersNotifBillingClient = newBillingClient();
        purchase(activity, ordersNotifBillingClient, "ordersNotif", "orders_notif_enabled", BillingClient.SkuType.SUBS, callback);
    }

    public void purchaseOrdersNotifV2(Activity activity, app.client.main.modules.billing.domain.interactor.PurchaseCallback2 callback) {
        if (ordersNotifV2BillingClient == null) ordersNotifV2BillingClient = newBillingClient();
        purchase(activity, ordersNotifV2BillingClient, "ordersNotifV2", "orders_notif_enabled_v2", BillingClient.SkuType.SUBS, callback);
    }

    /** Signs in to the store account (Firebase Auth and the user record). */
    public void restorePurchases(String email, String password, Activity activity,
                                 final app.client.main.modules.billing.domain.interactor.LoginListener listener) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            listener.onLoginResult(new ApiError("", ""));
            return;
        }
        if (subscriptions == null) subscriptions = new CompositeSubscription();
        subscriptions.add(appSettings.signIn(email.trim(), password, activity)
                .first()
                .subscribe(error -> listener.onLoginResult(error),
                        throwable -> listener.onLoginResult(new ApiError("", String.valueOf(throwable.getMessage())))));
    }

    /** Requests a new store account; it is created after the email is verified. */
    public void registerAccount(String email, String password, Activity activity,
                                app.client.main.modules.billing.domain.interactor.DeleteAccountCallback callback) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password == null || password.length() < 6) {
            callback.onAccountResult(new ApiError("", "Invalid email or password"));
            return;
        }
        appSettings.requestAccount(email);
        callback.onAccountResult(null);
    }

    /** Files the password-reset request of a store account; the account service emails the address again. */
    public void requestPasswordReset(String email,
                                     app.client.main.modules.billing.domain.interactor.ActivateLicenseListener listener) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            listener.onActivationResult(new ApiError("", "Invalid email"));
            return;
        }
        appSettings.requestAccount(email);
        listener.onActivationResult(null);
    }

    /**
     * Activates a licence key from the licence records ("licenses/{key}" with an "end" time in
     * ms); a key already used by another user, unknown or expired is refused.
     */
    public void activateLicense(final String licenseKey,
                                final app.client.main.modules.billing.domain.interactor.ActivateLicenseListener listener) {
        if (licenseKey == null || licenseKey.trim().isEmpty() || licenseKey.matches(".*[.#$\\[\\]/].*")) {
            listener.onActivationResult(new ApiError("", "Invalid license"));
            return;
        }
        final com.google.firebase.database.DatabaseReference ref = com.google.firebase.database.FirebaseDatabase
                .getInstance().getReference().child("licenses").child(licenseKey.trim());
        ref.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                Object end = snapshot != null ? snapshot.child("end").getValue() : null;
                Object owner = snapshot != null ? snapshot.child("user").getValue() : null;
                long endTime = 0;
                try {
                    endTime = end != null ? Long.parseLong(String.valueOf(end)) : 0;
                } catch (NumberFormatException ignored) {
                }
                String userId = appSettings.getUserId();
                if (endTime <= System.currentTimeMillis()
                        || (owner != null && !String.valueOf(owner).equals(userId))) {
                    listener.onActivationResult(new ApiError("", "Invalid license"));
                    return;
                }
                ref.child("user").setValue(userId);
                prefs.edit().putLong("licenseEnd", endTime).apply();
                listener.onActivationResult(null);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                listener.onActivationResult(new ApiError("", String.valueOf(error)));
            }
        });
    }

    public boolean hasActiveLicense() {
        return prefs.getLong("licenseEnd", 0) > System.currentTimeMillis();
    }

    public String getLicenseEndFormatted() {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
                .format(new java.util.Date(prefs.getLong("licenseEnd", 0)));
    }

    /** A user is signed in on this device. */
    public boolean hasCredentials() {
        return appSettings.isLoggedIn();
    }

    /** The signed-in user's session is active (its user record was read at sign-in). */
    public boolean isAccountActive() {
        return appSettings.isLoggedIn() && appSettings.shouldTrackLogin();
    }

    /** Ends the session when Firebase Auth no longer has the signed-in user. */
    public void refreshAccount() {
        if (appSettings.isLoggedIn() && com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser() == null) {
            appSettings.setSessionActive(false);
        }
    }

    /** The signed-in account's email, shown on the profile panel. */
    public String getApiSecret() {
        return appSettings.getEmail();
    }

    private static boolean isActive(ActivePurchase purchase) {
        return purchase != null && ActivePurchase.STATUS_ACTIVE.equalsIgnoreCase(purchase.getStatus());
    }

    /** Trading-bot pack 1 can be bought by a signed-in user ... */
    public boolean isExtensionPackEnabled() {
        return isAccountActive();
    }

    /** ... who owns the trading bot. */
    public boolean isExtensionPackAllowed() {
        return isActive(readStatusFlagOne());
    }

    public boolean hasPack1Purchase() {
        return isActive(readStatusFlagTwo());
    }

    /** Trading without a purchase is granted per account ("freeToTrade"). */
    public boolean isFreeToTrade() {
        return prefs.getBoolean("freeToTrade", false);
    }

    public boolean canTradeFree() {
        return isFreeToTrade();
    }

    public boolean isTrialAvailable(String freeTrialPeriod) {
        return freeTrialPeriod != null && !freeTrialPeriod.isEmpty() && !prefs.getBoolean("trialUsed", false);
    }

    /** Orders notifications were restored (their last check found an active subscription). */
    public boolean isOrderNotificationRestored() {
        return prefs.getBoolean("ordersNotifEnabled", false);
    }

    /** Which orders-notifications offer the store shows: "v1" or "v2". */
    public String getReferralType() {
        return prefs.getString("referralType", "v1");
    }

    /** Notifications are sent by email unless the token mode was chosen. */
    public void applyOrdersNotifDefaults() {
        if (!prefs.contains("ordersNotifMode")) {
            prefs.edit().putString("ordersNotifMode", "email").apply();
        }
    }

    public void storeOrdersNotifDefaults() {
        prefs.edit().putBoolean("ordersNotifDefaultsStored", true).apply();
    }

    public boolean isTokenMode() {
        return "token".equals(prefs.getString("ordersNotifMode", "email"));
    }

    public String getOrdersNotifToken() {
        return prefs.getString("ordersNotifToken", "");
    }

    public String getOrdersNotifEmail() {
        return appSettings.getEmail();
    }

    public String getPack1Email() {
        return appSettings.getEmail();
    }

    public String getRenteNixEmail() {
        return appSettings.getEmail();
    }

    /** A stored purchase exists while no account is signed in, so signing in restores it. */
    public boolean isPack1Restorable() {
        return !isAccountActive() && readStatusFlagTwo() != null;
    }

    public boolean isOrdersNotifRestorable() {
        return !isAccountActive() && readStatusFlagThree() != null;
    }

    public String getRegistrationUrl() {
        return prefs.getString("registrationUrl", "");
    }

    public String getOrdersNotifCreditsUrl() {
        return prefs.getString("ordersNotifCreditsUrl", "");
    }

    public String getRenteNixVideoUrl() {
        return prefs.getString("renteNixVideoUrl", "");
    }

    public String getTermsUrl() {
        return prefs.getString("termsUrl", "");
    }

    public String getPrivacyUrl() {
        return prefs.getString("privacyUrl", "");
    }

    /** Forgets the stored purchase records of this device. */
    public void resetOrders() {
        PurchaseStore.getInstance(context).resetPurchaseStates();
        PurchaseStore.getInstance(context).resetTokens();
    }

    /** Logout: the account is signed out and the orders-notifications state forgotten. */
    public void resetOrdersNotif() {
        appSettings.signOut();
        setOrdersNotifFlag(false);
    }

    /** Reloads the stored purchase states. */
    public void refreshTokens() {
        PurchaseStore.getInstance(context).initialize(null);
    }

    /** Ready for new checks after dispose. */
    public void resume() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
    }

    boolean isBillingReady() {
        return pumpBillingClient != null && pumpBillingClient.isReady();
    }

    boolean isAccountReady() {
        return AccountManager.getInstance(context).isLoggedIn();
    }

    /** Connects a client (or reuses its connection) and reports the outcome on the main thread. */
    private void connect(final BillingClient client, final BillingStartCallback callback) {
        if (client.isReady()) {
            callback.onStart(null);
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final ApiError error = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        ? null : new ApiError(String.valueOf(billingResult.getResponseCode()),
                        billingResult.getDebugMessage());
                mainHandler.post(() -> callback.onStart(error));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Pump / RenteNix bot ("pump_enabled", in-app). */
    public void checkRenteNixAccess(Activity activity, PurchaseCheckListener listener) {
        if (pumpBillingClient == null) pumpBillingClient = newBillingClient();
        connect(pumpBillingClient, new PumpPurchaseCallback(this, listener, activity));
    }

    /** Trading-bot pack 1 ("trading_bot_pack1_enabled", in-app). */
    public void checkPack1Access(Activity activity, PurchaseCheckListener listener) {
        if (pack1BillingClient == null) pack1BillingClient = newBillingClient();
        connect(pack1BillingClient, new RenteNixPurchaseCallback(this, listener, activity));
    }

    /** Orders notifications ("orders_notif_enabled", subscription). */
    public void checkOrdersNotifAccess(Activity activity, PurchaseCheckListener listener) {
        if (ordersNotifBillingClient == null) ordersNotifBillingClient = newBillingClient();
        connect(ordersNotifBillingClient, new OrdersNotifPurchaseCallback(this, listener, activity));
    }

    /** Orders notifications v2 ("orders_notif_enabled_v2", subscription). */
    public void checkOrdersNotifV2Access(Activity activity, PurchaseCheckListener listener) {
        if (ordersNotifV2BillingClient == null) ordersNotifV2BillingClient = newBillingClient();
        connect(ordersNotifV2BillingClient, new OrdersNotifV2PurchaseCallback(this, listener, activity));
    }

    public void queryInAppSkus(Activity activity, final InAppSkuCallback callback) {
        if (pumpBillingClient == null) pumpBillingClient = newBillingClient();
        querySkus(pumpBillingClient, BillingClient.SkuType.INAPP,
                Arrays.asList("pump_enabled", "trading_bot_pack1_enabled"), callback);
    }

    public void querySubscriptionSkus(Activity activity, final OrdersNotifSkuListener callback) {
        if (ordersNotifBillingClient == null) ordersNotifBillingClient = newBillingClient();
        querySkus(ordersNotifBillingClient, BillingClient.SkuType.SUBS,
                Arrays.asList("orders_notif_enabled", "orders_notif_enabled_v2"),
                (list, error) -> callback.onSkusLoaded(list, error));
    }

    private void querySkus(final BillingClient client, final String type, final List<String> skus,
                           final InAppSkuCallback callback) {
        connect(client, error -> {
            if (error != null) {
                callback.onSkusLoaded(null, error);
                return;
            }
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
            client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    final ApiError queryError = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            ? null : new ApiError(String.valueOf(billingResult.getResponseCode()),
                            billingResult.getDebugMessage());
                    final ArrayList<SkuDetails> details = list != null ? new ArrayList<>(list) : null;
                    mainHandler.post(() -> callback.onSkusLoaded(details, queryError));
                }
            });
        });
    }

    /** The pump access check as a flow: emits its error (null when it ran). */
    Observable<ApiError> loadPumpSkuFlow(Activity activity) {
        return Observable.create(new InAppOnSubscribe(this, activity));
    }

    /** The pack 1 access check as a flow: emits its error (null when it ran). */
    Observable<ApiError> loadOrdersNotifSkuFlow(final Activity activity) {
        return Observable.create(new Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(final Subscriber<? super ApiError> subscriber) {
                mainHandler.post(() -> checkPack1Access(activity, (purchase, error, response) -> {
                    subscriber.onNext(error);
                    subscriber.onCompleted();
                }));
            }
        });
    }

    /**
     * A purchase is active only when its order id is a Play order ("GPA.") and its signature
     * verifies with the app's key. Otherwise null.
     */
    ActivePurchase verifyPurchase(String json, String orderId, String signature) {
        if (json == null || signature == null || orderId == null || !orderId.contains("GPA.")) {
            return null;
        }
        if (!SignatureVerifier.verifyPurchase(PurchaseStore.BASE64_PUBLIC_KEY, json, signature)) {
            return null;
        }
        try {
            String sku = new JSONObject(json).optString("productId", "");
            String type = sku.startsWith("orders_notif_enabled") ? ActivePurchase.ORDERS_NOTIF : sku;
            return new ActivePurchase(type, ActivePurchase.STATUS_ACTIVE);
        } catch (Exception e) {
            return null;
        }
    }

    /** Stored pump purchase, used when Play lists no matching purchase. */
    ActivePurchase readStatusFlagOne() {
        return appSettings.getActivePurchase("pump");
    }

    /** Stored pack 1 purchase. */
    ActivePurchase readStatusFlagTwo() {
        return appSettings.getActivePurchase("renteNix");
    }

    /** Stored orders-notifications purchase. */
    ActivePurchase readStatusFlagThree() {
        return appSettings.getActivePurchase("ordersNotif");
    }

    String getPurchaseSku(Purchase purchase) {
        if (purchase == null || purchase.getSkus() == null || purchase.getSkus().isEmpty()) {
            return "";
        }
        return purchase.getSkus().get(0);
    }

    void setOrdersNotifFlag(boolean enabled) {
        prefs.edit().putBoolean("ordersNotifEnabled", enabled).apply();
    }

    /** Hands a check's result to its listener on the main thread, unless the screen has gone. */
    void dispatchResult(final ActivePurchase activePurchase, final ApiError error,
                        final PurchaseResponse response, Activity activity,
                        final PurchaseCheckListener listener) {
        if (listener == null || (activity != null && activity.isFinishing())) {
            return;
        }
        mainHandler.post(() -> listener.onPurchaseChecked(activePurchase, error, response));
    }

    // ---- Order form (OrderFormPresenter): saved choices and screen switches ----

    /** The market last used on the order form for the account type, or null when none was saved. */
    public app.exchange.model.SavedMarket getSavedMarket(String accountType) {
        String market = prefs.getString("formMarket_" + accountType, null);
        return market == null ? null : new app.exchange.model.SavedMarket(prefs.getString("formBase_" + accountType, getSavedBaseCurrency()), market);
    }

    /** Stores the order form's market of the current account type. */
    public void saveMarket(String market) {
        if (market == null) return;
        prefs.edit().putString("formSymbol", market).putString("formMarket_" + getAccountType(), market).apply();
    }

    public void clearSavedMarket() {
        prefs.edit().remove("formBase").remove("formSymbol").remove("formBase_" + getAccountType()).remove("formMarket_" + getAccountType()).apply();
    }

    /** Default pair of an account type: BTC against the first base currency of that type. */
    public app.exchange.model.SavedMarket getDefaultMarket(String accountType) {
        ArrayList<String> bases = "FUT_COIN_M".equalsIgnoreCase(accountType) ? getCoinFuturesBaseCurrencies()
                : "FUTURES".equalsIgnoreCase(accountType) ? getFuturesBaseCurrencies()
                : "MARGIN".equalsIgnoreCase(accountType) || "MARGIN_ISO".equalsIgnoreCase(accountType) ? getMarginBaseCurrencies()
                : getExchangeBaseCurrencies();
        return new app.exchange.model.SavedMarket(bases.get(0), "BTC");
    }

    public String getSavedBaseCurrency() {
        return prefs.getString("formBase", getExchangeBaseCurrencies().get(0));
    }

    public String getSavedSymbol() {
        return prefs.getString("formSymbol", "BTC");
    }

    public ArrayList<String> getExchangeBaseCurrencies() {
        return new ArrayList<>(Arrays.asList("USDT", "BTC", "ETH", "HT"));
    }

    public ArrayList<String> getMarginBaseCurrencies() {
        return new ArrayList<>(Arrays.asList("USDT", "BTC"));
    }

    public ArrayList<String> getFuturesBaseCurrencies() {
        return new ArrayList<>(Arrays.asList("USDT"));
    }

    public ArrayList<String> getCoinFuturesBaseCurrencies() {
        return new ArrayList<>(Arrays.asList("USD"));
    }

    public String getSavedChartType() {
        return prefs.getString("chartType", "candle_stick");
    }

    public void saveChartType(String chartType) {
        prefs.edit().putString("chartType", chartType).apply();
    }

    public String getSavedChartSubTab() {
        return prefs.getString("chartSubTab", "");
    }

    public void saveChartSubTab(String subTab) {
        prefs.edit().putString("chartSubTab", subTab).apply();
    }

    /** Index of the chart interval (ExchangeNames.NAMES); 4 is one hour. */
    public int getExchangeIndex() {
        return prefs.getInt("chartInterval", 4);
    }

    public void saveExchangeIndex(int index) {
        prefs.edit().putInt("chartInterval", index).apply();
    }

    public String getSavedOrderType() {
        return prefs.getString("orderType", "limit");
    }

    public void saveOrderType(String orderType) {
        prefs.edit().putString("orderType", orderType).apply();
    }

    public void saveSideEffectType(String sideEffectType) {
        prefs.edit().putString("sideEffectType", sideEffectType).apply();
    }

    public void saveTriggerType(String triggerType) {
        prefs.edit().putString("triggerType", triggerType).apply();
    }

    /** Percent of the balance the total starts at; 0 leaves the total empty. */
    public int getDefaultPercent() {
        return prefs.getInt("defaultPercent", 0);
    }

    public String getFiatCurrency() {
        return appSettings.getFiatCurrency();
    }

    /** Currency the order total is shown in: the base currency itself. */
    public String getTotalCurrencyLabel(String currency) {
        return currency;
    }

    /** The name shown under the currency's logo (the logo itself comes from its code). */
    public String getCurrencyName(String currency) {
        return appSettings.getCurrencyName(currency);
    }

    public String getSupportUrl() {
        return getTermsUrl();
    }

    public boolean hasUserProfile() {
        return appSettings.isLoggedIn();
    }

    public String getUserName() {
        return appSettings.getAccountId(appSettings.getAccountIndex());
    }

    public boolean isAdvancedChartEnabled() {
        return prefs.getBoolean("advancedChart", false);
    }

    /** The rating prompt is due once, after ten order forms were opened. */
    public boolean isAppRatingDue() {
        int opened = prefs.getInt("formOpenCount", 0) + 1;
        prefs.edit().putInt("formOpenCount", opened).apply();
        return opened == 10 && !prefs.getBoolean("rated", false);
    }

    public boolean isChartOrdersEnabled() {
        return prefs.getBoolean("chartOrders", true);
    }

    public boolean isNoticeVisible() {
        return prefs.getBoolean("noticeVisible", false);
    }

    public boolean isOrderConfirmationEnabled() {
        return prefs.getBoolean("orderConfirmation", true);
    }

    /** Price alerts are part of the paid plan. */
    public boolean isPriceAlertsAvailable() {
        return isPremium();
    }

    /** The form polls prices itself unless the websocket feed is used. */
    public boolean isPriceAutoRefresh() {
        return prefs.getBoolean("priceAutoRefresh", true);
    }

    public boolean isWebSocketEnabled() {
        return prefs.getBoolean("webSocket", false);
    }

    /** Trading is locked while the account's trading lock is set. */
    public boolean isTradingLocked() {
        return prefs.getBoolean("tradingLocked", false);
    }

    public void markOrderCanceled(String orderId) {
        removeTrackedOrder(orderId);
        setOrdersRefreshNeeded(true);
    }

    public boolean needsOrdersRefresh() {
        return prefs.getBoolean("ordersRefresh", false);
    }

    public void setOrdersRefreshNeeded(boolean needed) {
        prefs.edit().putBoolean("ordersRefresh", needed).apply();
    }

    // ---- Lifecycle ----

    public void dispose() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        for (BillingClient client : new BillingClient[]{pumpBillingClient, pack1BillingClient,
                ordersNotifBillingClient, ordersNotifV2BillingClient}) {
            if (client != null && client.isReady()) {
                client.endConnection();
            }
        }
    }
}
