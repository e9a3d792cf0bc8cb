package app.purchase.orders;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.Purchase;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.analytics.ArrayHolder;
import app.common.error.ApiError;
import app.exchange.model.MarketInfo;
import app.purchase.model.CoinConfig;
import app.exchange.model.StatusFlags;

import rx.Observable;
import rx.Subscriber;

/**
 * The app's settings, kept in one SharedPreferences file with one key per value: API keys per
 * account slot (0 is the master account, 1.. the sub-accounts), trading switches, the signed-in
 * user, currency, referral and install data, and the records of stored purchases.
 */
public class AppSettings {

    private static final String PREFS_NAME = "app_settings";

    /** Highest account slot looked at for linked sub-accounts. */
    private static final int MAX_SLOTS = 20;

    private static AppSettings instance;

    final Context context;
    private final SharedPreferences prefs;

    /** Id of the signed-in user; kept in the "userId" key. */
    String userId;

    private AppSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.userId = prefs.getString("userId", "");
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new AppSettings(appContext != null ? appContext : context);
        }
        return instance;
    }

    private String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    // ---- Start-up ----

    /** Makes sure the values generated once per install (device id, install date) exist. */
    public void load() {
        getDeviceId();
        if (!prefs.contains("installBeginTime")) {
            putString("installBeginTime", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }

    /** Loads the stored configuration; emits once when it is ready. */
    public Observable<Void> fetchConfig() {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                load();
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
    }

    public boolean isNewConnectionFlow() {
        return getBoolean("newConnectionFlow", false);
    }

    public String getMainOption() {
        return getString("mainOption", null);
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceId() {
        String deviceId = getString("deviceId", null);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            putString("deviceId", deviceId);
        }
        return deviceId;
    }

    // ---- Signed-in user ----

    public boolean isLoggedIn() {
        String id = getUserId();
        return id != null && !id.isEmpty();
    }

    public String getUserId() {
        return getString("userId", "");
    }

    void storeUserId(String userId) {
        this.userId = userId != null ? userId : "";
        putString("userId", this.userId);
    }

    /** Signs the user out of this device's settings. */
    void clearSession() {
        this.userId = "";
        prefs.edit().remove("userId").remove("email").putBoolean("sessionActive", false).apply();
    }

    public String getEmail() {
        return getString("email", "");
    }

    public void setSessionActive(boolean active) {
        putBoolean("sessionActive", active);
    }

    /** A new random id written with a purchase record to mark this session as its owner. */
    String createSessionId() {
        return UUID.randomUUID().toString();
    }

    public boolean shouldTrackLogin() {
        return isLoggedIn() && getBoolean("sessionActive", false);
    }

    public boolean isSecondaryLoggedIn() {
        String id = getSecondaryUserId();
        return id != null && !id.isEmpty();
    }

    public String getSecondaryUserId() {
        return getString("secondaryUserId", "");
    }

    public boolean isTestMode() {
        return getBoolean("testMode", false);
    }

    public String getTestUserId() {
        return getString("testUserId", "");
    }

    public String getNotifToken() {
        return getString("notifToken", "");
    }

    // ---- API keys per account slot ----

    /** API key of the selected account slot. */
    public String getApiKey() {
        return getApiKey(getAccountIndex());
    }

    public String getSecretKey() {
        return getSecretKey(getAccountIndex());
    }

    public String getPassphrase() {
        return getPassphrase(getAccountIndex());
    }

    /** Huobi keys have no passphrase. */
    public String getDefaultPassphrase() {
        return "";
    }

    public String getApiKey(int slot) {
        return getString("apiKey_" + slot, "");
    }

    public String getSecretKey(int slot) {
        return getString("secretKey_" + slot, "");
    }

    public String getPassphrase(int slot) {
        return getString("passphrase_" + slot, "");
    }

    public void saveApiKey(String apiKey) {
        saveApiKey(apiKey, getAccountIndex());
    }

    public void saveApiSecret(String apiSecret) {
        saveSecretKey(apiSecret, getAccountIndex());
    }

    public void saveApiKey(String apiKey, int slot) {
        putString("apiKey_" + slot, apiKey != null ? apiKey : "");
    }

    public void saveSecretKey(String secretKey, int slot) {
        putString("secretKey_" + slot, secretKey != null ? secretKey : "");
    }

    public boolean hasApiKeys() {
        String key = getApiKey();
        String secret = getSecretKey();
        return key != null && !key.isEmpty() && secret != null && !secret.isEmpty();
    }

    /** Credentials handed to a broker task: the API key of the slot. */
    public String getCredentials(int slot) {
        return getApiKey(slot);
    }

    /** API key as it is stored with the user's bots on the server. */
    public String getEncodedKey(int slot) {
        return getApiKey(slot);
    }

    /** Name shown for a key: the account name of its slot. */
    public String getKeyLabel(int slot) {
        return getAccountName(slot);
    }

    public String getFuturesApiKey() {
        return getString("futuresApiKey", "");
    }

    public String getFuturesSecretKey() {
        return getString("futuresSecretKey", "");
    }

    public String getFuturesPassphrase() {
        return getString("futuresPassphrase", "");
    }

    public String getAltApiKey() {
        return getString("altApiKey", "");
    }

    public String getAltSecretKey() {
        return getString("altSecretKey", "");
    }

    public boolean isApiKeysValid() {
        return getBoolean("apiKeysValid", false);
    }

    public void setKeysValid(boolean valid) {
        putBoolean("apiKeysValid", valid);
    }

    public void setKeyError(String error) {
        putString("keyError", error != null ? error : "");
    }

    public boolean isAccountVerified() {
        return getBoolean("accountVerified", false);
    }

    public void setAccountVerified(boolean verified) {
        putBoolean("accountVerified", verified);
    }

    public void setFuturesVerified(boolean verified) {
        putBoolean("futuresVerified", verified);
    }

    public String getTradingPassword() {
        return getString("tradingPassword", "");
    }

    // ---- Accounts ----

    /** The selected account slot. */
    public int getAccountIndex() {
        return getInt("accountIndex", 0);
    }

    public void setAccountIndex(int index) {
        putInt("accountIndex", index);
    }

    public void setTradeIndex(int index) {
        putInt("tradeIndex", index);
    }

    public void setRetryCount(int count) {
        putInt("retryCount", count);
    }

    /** Resets the master account's trade counters. */
    public void resetMaster() {
        prefs.edit().putInt("tradeIndex", 0).putInt("retryCount", 0).apply();
    }

    /** Slot whose spot account is used. */
    public int getSpotAccountId() {
        return getInt("spotAccountSlot", 0);
    }

    /** Slot whose sub-account is used while trading on a sub-account. */
    public int getSubAccountId() {
        return getInt("subAccountSlot", 0);
    }

    public boolean isUsingSubAccount() {
        return getBoolean("usingSubAccount", false);
    }

    /** The exchange's spot account id stored for a slot. */
    public String getSpotAccountIdAt(int slot) {
        return getString("spotAccountId_" + slot, "");
    }

    public void saveSpotAccountId(String accountId, int slot) {
        putString("spotAccountId_" + slot, accountId != null ? accountId : "");
    }

    /** The exchange's spot account id of the selected spot slot. */
    public String getSpotAccountNumber() {
        return getSpotAccountIdAt(getSpotAccountId());
    }

    /** The exchange's account id stored for a slot. */
    public String getAccountId(int slot) {
        return getString("accountId_" + slot, "");
    }

    public void saveAccountId(String accountId, int slot) {
        putString("accountId_" + slot, accountId != null ? accountId : "");
    }

    public String getAccountName(int slot) {
        return getString("accountName_" + slot, "");
    }

    public int getAccountType() {
        return getInt("accountType", 0);
    }

    public boolean useAlternativeAccount() {
        return getBoolean("useAlternativeAccount", false);
    }

    public int getAlternativeAccountType() {
        return getInt("alternativeAccountType", 0);
    }

    public int getSelectedAccountId() {
        return getInt("selectedAccountType", 0);
    }

    public String getAccountCode() {
        return getString("accountCode", "");
    }

    public String getMasterAccount() {
        return getString("masterAccount", "");
    }

    public String getSubAccount() {
        return getString("subAccount", "");
    }

    public String getCurrentBrokerKey() {
        return getString("currentBrokerKey", "");
    }

    public int getCurrentPage() {
        return getInt("currentPage", 0);
    }

    public String getBaseCurrency(int slot) {
        return getString("baseCurrency_" + slot, "");
    }

    public String getQuoteCurrency(int slot) {
        return getString("quoteCurrency_" + slot, "");
    }


    /** Status of an account slot; the slot is the status's retry count. */
    public void saveStatus(StatusFlags status) {
        if (status != null) {
            putString("status_" + status.getRetryCount(), status.toString());
        }
    }

    public void saveFuturesStatus(StatusFlags status) {
        if (status != null) {
            putString("futuresStatus_" + status.getRetryCount(), status.toString());
        }
    }

    /** Status of the master account (slot 0), or null when none was saved. */
    public StatusFlags getAccountStatus() {
        String stored = getString("status_0", null);
        return stored != null ? new StatusFlags(stored) : null;
    }

    /**
     * The sub-accounts (slots 1..) that have keys, each with its saved status, its retry count
     * being the slot. Empty when no master is given.
     */
    public ArrayList<StatusFlags> getStatusFlags(String masterId) {
        ArrayList<StatusFlags> list = new ArrayList<>();
        if (masterId == null) {
            return list;
        }
        for (int slot = 1; slot < MAX_SLOTS; slot++) {
            String key = getApiKey(slot);
            if (key != null && !key.isEmpty()) {
                StatusFlags flags = new StatusFlags(getString("status_" + slot, null));
                flags.setRetryCount(slot);
                list.add(flags);
            }
        }
        return list;
    }

    public boolean isMasterAllowed() {
        return getBoolean("masterAllowed", false);
    }

    public int getMaxSubAccounts() {
        return getInt("maxSubAccounts", 0);
    }

    public double getSubAccountDelay() {
        return prefs.getFloat("subAccountDelay", 0f);
    }

    public boolean isWhitelisted() {
        return getBoolean("whitelisted", false);
    }

    public boolean isRetryAllowed() {
        return getBoolean("retryAllowed", false);
    }

    public int getMaxRetries() {
        return getInt("maxRetries", 0);
    }

    public boolean isFirebaseEnabled() {
        return getBoolean("firebaseEnabled", false);
    }

    public boolean isAnalyticsEnabled() {
        return getBoolean("analyticsEnabled", false);
    }

    // ---- Trading and bot switches ----

    /** Market type traded: "EXCHANGE", "MARGIN", "FUTURES" or "FUT_COIN_M". */
    public String getTradeType() {
        return getString("tradeType", "EXCHANGE");
    }

    public boolean isFuturesTab() {
        return getBoolean("futuresTab", false);
    }

    public boolean isBrokerEnabled() {
        return getBoolean("brokerEnabled", false);
    }

    public boolean isTradingEnabled() {
        return getBoolean("tradingEnabled", false);
    }

    public boolean isBuyEnabled() {
        return getBoolean("buyEnabled", false);
    }

    public boolean isAutoOrderEnabled() {
        return getBoolean("autoOrderEnabled", false);
    }

    public boolean isAutoSellEnabled() {
        return getBoolean("autoSellEnabled", false);
    }

    public boolean isDefaultSell() {
        return getBoolean("defaultSell", false);
    }

    public boolean isUseStoreSetting() {
        return getBoolean("useStoreSetting", false);
    }

    public boolean isBotActive() {
        return getBoolean("botActive", false);
    }

    public boolean isAutoSync() {
        return getBoolean("autoSync", false);
    }

    /** When on, the premium state of the purchase store decides; otherwise the legacy mode. */
    public boolean isStoreCheckEnabled() {
        return getBoolean("storeCheckEnabled", true);
    }

    public boolean isLegacyMode() {
        return getBoolean("legacyMode", false);
    }

    public boolean isAutoAllocation() {
        return getBoolean("autoAllocation", false);
    }

    public boolean isFinishedBotsEnabled() {
        return getBoolean("finishedBotsEnabled", false);
    }

    public boolean isDemoMode() {
        return getBoolean("demoMode", false);
    }

    public boolean isCacheEnabled() {
        return getBoolean("cacheEnabled", false);
    }

    public String getBrokerCode() {
        return getString("brokerCode", "");
    }

    public String getClientOrderPrefix() {
        return getString("clientOrderPrefix", "");
    }

    public String getListKey() {
        return getString("listKey", "");
    }

    public String getSearchCode() {
        return getString("searchCode", "");
    }

    public String getPrimaryValue() {
        return getString("primaryValue", "");
    }

    public String getSecondaryValue() {
        return getString("secondaryValue", "");
    }

    public String getTemplatesRaw() {
        return getString("templates", "");
    }

    public void setTemplatesRaw(String templates) {
        putString("templates", templates);
    }

    /** Recently used markets of an account type; the app records none yet. */
    public ArrayList<MarketInfo> getRecentMarkets(String accountType) {
        return new ArrayList<>();
    }

    // ---- Position records of filled orders ----

    private static String positionKey(String pair, String marketType) {
        return "position_" + marketType + "_" + pair;
    }

    /** Records the executed amount of the order at index for a pair and market type. */
    public void saveOrderRecord(String pair, int index, String amount, String marketType) {
        String key = positionKey(pair, marketType);
        prefs.edit().putString(key, "1").putString(key + "_" + index, amount).apply();
    }

    /** The record key of a pair and market type, or null when nothing is recorded. */
    public String findPositionKey(String pair, String marketType) {
        String key = positionKey(pair, marketType);
        return prefs.contains(key) ? key : null;
    }

    public String getPriceForKey(String key, int index) {
        return getString(key + "_" + index, null);
    }

    public void clearPosition(String pair, String marketType) {
        String key = positionKey(pair, marketType);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().equals(key) || entry.getKey().startsWith(key + "_")) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /** A cached balance of an asset for an account slot, or null. */
    public String getCachedBalance(String asset, int slot) {
        return getString("balance_" + slot + "_" + asset, null);
    }

    // ---- Wallet ----

    /** Balances as "symbol/total/maxBorrow" entries joined by "#". */
    public String getPositionsString() {
        return getString("positions", "");
    }

    public void setPositions(String positions) {
        putString("positions", positions);
    }

    public long getLastSyncSeconds() {
        return prefs.getLong("lastSync", 0L);
    }

    public void setLastSync(long seconds) {
        prefs.edit().putLong("lastSync", seconds).apply();
    }

    private static String coinKey(int accountType, String coin, boolean demo) {
        return "coin_" + (demo ? "demo_" : "") + accountType + "_" + coin;
    }

    public boolean isAccountActive(int accountType, String coin, boolean demo) {
        return getBoolean(coinKey(accountType, coin, demo), false);
    }

    public void setCoinEnabled(int accountType, String coin, boolean enabled, boolean demo) {
        putBoolean(coinKey(accountType, coin, demo), enabled);
    }

    public String getCurrencyCodeFor(String tag) {
        return getString("currencyFor_" + tag, tag);
    }

    public String getBalanceCurrency(String accountType) {
        return getString("balanceCurrency_" + accountType, "USDT");
    }

    /** Whether small balances are hidden. */
    public boolean getBalanceFilter() {
        return getBoolean("balanceFilter", false);
    }

    // ---- Currency ----

    /** The fiat currency code values are shown in, e.g. "USD". */
    public String getFiatCurrency() {
        return getString("fiatCurrency", "USD");
    }

    public String getFiatCurrencySymbol() {
        try {
            return Currency.getInstance(getFiatCurrency()).getSymbol();
        } catch (Exception e) {
            return getFiatCurrency();
        }
    }

    public String getCurrencyName(String code) {
        try {
            return Currency.getInstance(code).getDisplayName(Locale.getDefault());
        } catch (Exception e) {
            return code;
        }
    }

    /** The quote currency markets are valued in. */
    public String getPrimaryCurrency() {
        return getString("primaryCurrency", "USDT");
    }

    /** Alternative fiat rate source; empty when none is set. */
    public String getFiatRateUrl() {
        return getString("fiatRateUrl", "");
    }

    // ---- Referral and install data ----

    public boolean hasPendingRefId() {
        return !prefs.contains("refId");
    }

    public String getRefId() {
        return getString("refId", "");
    }

    public void setRefId(String refId) {
        putString("refId", refId != null ? refId : "");
    }

    /** The code of the user who referred this install. */
    public void setReferrerId(String referrerId) {
        putString("referrerId", referrerId);
    }

    String getReferrerCode() {
        return getString("referrerId", "");
    }

    String getSecondaryCode() {
        return getString("secondaryReferrerId", "");
    }

    /** The signed-in user's own referral code: the user id that the sign-in stores. */
    public String getOwnCode() {
        return getUserId();
    }

    public String getLocalCode() {
        return getString("localCode", "");
    }

    public String getSource() {
        return getString("utmSource", "");
    }

    public void setUtmSource(String source) {
        putString("utmSource", source);
    }

    public String getMedium() {
        return getString("utmMedium", "");
    }

    public void setUtmMedium(String medium) {
        putString("utmMedium", medium);
    }

    public String getCampaign() {
        return getString("utmCampaign", "");
    }

    public void setUtmCampaign(String campaign) {
        putString("utmCampaign", campaign);
    }

    /** The full install referrer string. */
    public String getFullUrl() {
        return getString("installReferrer", "");
    }

    public void setInstallReferrer(String referrer) {
        putString("installReferrer", referrer);
    }

    public String getInstallDate() {
        return getString("installBeginTime", "");
    }

    public void setInstallBeginTime(String beginTime) {
        putString("installBeginTime", beginTime);
    }

    public String getInstallVersion() {
        return getString("installVersion", "");
    }

    public void setInstallVersion(String version) {
        putString("installVersion", version);
    }

    public boolean isInstallInfoSaved() {
        return getBoolean("installInfoSaved", false);
    }

    public void markInstallInfoSaved() {
        putBoolean("installInfoSaved", true);
    }

    public double getPurchaseRebate() {
        return prefs.getFloat("purchaseRebate", 0f);
    }

    public double getConnectRebate() {
        return prefs.getFloat("connectRebate", 0f);
    }

    public String getCachedLink(String refId) {
        return getString("link_" + refId, null);
    }

    public void cacheLink(String refId, String link) {
        putString("link_" + refId, link);
    }

    // ---- Purchases ----

    public String getProductLabel(String productId) {
        return getString("productLabel_" + productId, null);
    }

    public String getProductNote(String productId) {
        return getString("productNote_" + productId, null);
    }

    public void setBillingError(String error) {
        putString("billingError", error);
    }

    public void setHasPurchases(boolean hasPurchases) {
        putBoolean("hasPurchases", hasPurchases);
    }

    /** Records that a user bought a product ("TB", "EP1") on an exchange. */
    public void reportPurchase(String userId, String exchange, String product) {
        putString("reportedPurchase_" + product, userId + "/" + exchange);
    }

    /** A purchase starts a new check of every product. */
    public void onPurchaseStarted() {
        setAllChecksPending();
    }

    public void onRestoreStarted() {
        setAllChecksPending();
    }

    private void setAllChecksPending() {
        prefs.edit().putBoolean("pumpPending", true).putBoolean("ordersNotifPending", true)
                .putBoolean("ordersNotifV2Pending", true).putBoolean("renteNixPending", true).apply();
    }

    public void beginPumpCheck() {
        putBoolean("pumpPending", true);
    }

    public boolean isPumpPending() {
        return getBoolean("pumpPending", false);
    }

    /** Forgets the stored pump purchase before a new result is stored. */
    public void clearPumpState() {
        prefs.edit().remove("pumpActive").remove("pumpResponse").apply();
    }

    public void commitPump() {
        putBoolean("pumpPending", false);
    }

    public boolean isOrdersNotifPending() {
        return getBoolean("ordersNotifPending", false);
    }

    public void commitOrdersNotif() {
        putBoolean("ordersNotifPending", false);
    }

    public boolean isOrdersNotifV2Pending() {
        return getBoolean("ordersNotifV2Pending", false);
    }

    public void commitOrdersNotifV2() {
        putBoolean("ordersNotifV2Pending", false);
    }

    public boolean isRenteNixPending() {
        return getBoolean("renteNixPending", false);
    }

    public void commitRenteNix() {
        putBoolean("renteNixPending", false);
    }

    /** An order id as a database key: the characters a key may not hold become "_". */
    String toKey(String orderId) {
        return orderId.replaceAll("[.#$\\[\\]/]", "_");
    }

    private void savePurchase(String key, Purchase purchase) {
        if (purchase != null) {
            putString(key, purchase.getOriginalJson());
        }
    }

    void saveOrder(Purchase purchase) {
        savePurchase("order_orders", purchase);
    }

    void saveNotifOrder(Purchase purchase) {
        savePurchase("order_ordersNotif", purchase);
    }

    void saveNotifOrderV2(Purchase purchase) {
        savePurchase("order_ordersNotifV2", purchase);
    }

    void saveTradingOrder(Purchase purchase) {
        savePurchase("order_tradingTBPack1", purchase);
    }

    /** The order was already recorded, by this or another user. */
    void onOrderExists() {
        putBoolean("orderExists_orders", true);
    }

    void onNotifOrderExists() {
        putBoolean("orderExists_ordersNotif", true);
    }

    void onNotifOrderV2Exists() {
        putBoolean("orderExists_ordersNotifV2", true);
    }

    void onTradingOrderExists() {
        putBoolean("orderExists_tradingTBPack1", true);
    }

    // ---- Purchase-order records and sign-in (Firebase) ----

    com.google.firebase.auth.FirebaseAuth auth = com.google.firebase.auth.FirebaseAuth.getInstance();
    com.google.firebase.database.DatabaseReference database =
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
    com.google.firebase.database.DatabaseReference orderRef;
    com.google.firebase.database.DatabaseReference notifRef;
    com.google.firebase.database.DatabaseReference notifV2Ref;
    com.google.firebase.database.DatabaseReference tradingRef;
    /** The last user record read at sign-in. */
    DataSnapshot sessionSnapshot;

    /** Reads the node once and hands it to the callback. */
    private void readOnce(String path, final ProductCallback callback) {
        database.child(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                callback.onSnapshot(snapshot);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                callback.onCancelled(new ApiError("", String.valueOf(error)));
            }
        });
    }

    void checkOrder(String key, ProductCallback callback) {
        readOnce("orders/" + key, callback);
    }

    void checkNotifOrder(String key, ProductCallback callback) {
        readOnce("ordersNotifOrders/" + key, callback);
    }

    void checkNotifOrderV2(String key, ProductCallback callback) {
        readOnce("ordersNotifOrdersV2/" + key, callback);
    }

    void checkTradingOrder(String key, ProductCallback callback) {
        readOnce("tradingTBPack1Orders/" + key, callback);
    }

    /** Reads the signed-in user's record ("users/{userId}"). */
    void listenForSession(ProductCallback callback) {
        readOnce("users/" + getUserId(), callback);
    }

    void cacheSnapshot(DataSnapshot snapshot) {
        sessionSnapshot = snapshot;
    }

    /** Null when the user record was read; "1234567" (retry once) when nothing came back. */
    ApiError validateSnapshot(DataSnapshot snapshot) {
        if (snapshot == null) {
            return new ApiError("1234567", "Connection error");
        }
        Object disabled = snapshot.child("disabled").getValue();
        if (disabled != null && Boolean.parseBoolean(String.valueOf(disabled))) {
            return new ApiError("", "Account disabled");
        }
        return null;
    }

    /** Ends a sign-in: stores the email, writes a new session id for this device, reports success. */
    void retryLogin(Subscriber subscriber, DataSnapshot snapshot, String email, String password,
                    android.app.Activity activity) {
        putString("email", email);
        database.child("users/" + getUserId() + "/session").setValue(createSessionId());
        setSessionActive(true);
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    /** A claim of the order: "12345" means another account already holds it. */
    private Observable<app.crypto.market.core.billing.play.model.PurchaseResponse> toResponse(
            Observable<ApiError> claim) {
        return claim.first().map(error -> {
            boolean claimed = error != null && ("12345".equals(error.getCode()) || "12345".equals(error.getMessage()));
            return claimed ? new app.crypto.market.core.billing.play.model.PurchaseResponse(
                    app.crypto.market.core.billing.play.model.PurchaseResponse.STATUS_CLAIMED, getEmail())
                    : new app.crypto.market.core.billing.play.model.PurchaseResponse();
        });
    }

    public Observable<app.crypto.market.core.billing.play.model.PurchaseResponse> pumpPurchaseObservable(Purchase purchase) {
        return toResponse(Observable.create(new OrdersSubscriber(this, purchase)));
    }

    public Observable<app.crypto.market.core.billing.play.model.PurchaseResponse> renteNixPurchaseObservable(Purchase purchase) {
        return toResponse(Observable.create(new TradingOrdersSubscriber(this, purchase)));
    }

    public Observable<app.crypto.market.core.billing.play.model.PurchaseResponse> ordersNotifPurchaseObservable(Purchase purchase) {
        return toResponse(Observable.create(new NotifOrdersSubscriber(this, purchase)));
    }

    public Observable<app.crypto.market.core.billing.play.model.PurchaseResponse> ordersNotifV2PurchaseObservable(Purchase purchase) {
        return toResponse(Observable.create(new NotifOrdersV2Subscriber(this, purchase)));
    }

    private void putActive(String name, app.crypto.market.core.billing.play.model.ActivePurchase purchase) {
        if (purchase == null) {
            prefs.edit().remove(name + "ActiveType").remove(name + "ActiveStatus").apply();
        } else {
            prefs.edit().putString(name + "ActiveType", purchase.getType())
                    .putString(name + "ActiveStatus", purchase.getStatus()).apply();
        }
    }

    /** The stored verified purchase of a product ("pump", "renteNix", "ordersNotif", "ordersNotifV2"), or null. */
    public app.crypto.market.core.billing.play.model.ActivePurchase getActivePurchase(String name) {
        if (!prefs.contains(name + "ActiveStatus")) {
            return null;
        }
        return new app.crypto.market.core.billing.play.model.ActivePurchase(
                getString(name + "ActiveType", ""), getString(name + "ActiveStatus", ""));
    }

    private void putResponse(String name, app.crypto.market.core.billing.play.model.PurchaseResponse response) {
        prefs.edit().putString(name + "ResponseStatus", response != null ? response.getStatus() : "")
                .putString(name + "ResponseEmail", response != null ? response.getEmail() : "").apply();
    }

    public void setPumpActive(app.crypto.market.core.billing.play.model.ActivePurchase purchase) {
        putActive("pump", purchase);
    }

    public void setPumpResponse(app.crypto.market.core.billing.play.model.PurchaseResponse response) {
        putResponse("pump", response);
    }

    public void setRenteNixActive(app.crypto.market.core.billing.play.model.ActivePurchase purchase) {
        putActive("renteNix", purchase);
    }

    public void setRenteNixResponse(app.crypto.market.core.billing.play.model.PurchaseResponse response) {
        putResponse("renteNix", response);
    }

    public void setOrdersNotifActive(app.crypto.market.core.billing.play.model.ActivePurchase purchase) {
        putActive("ordersNotif", purchase);
    }

    public void setOrdersNotifResponse(app.crypto.market.core.billing.play.model.PurchaseResponse response) {
        putResponse("ordersNotif", response);
    }

    public void setOrdersNotifV2Active(app.crypto.market.core.billing.play.model.ActivePurchase purchase) {
        putActive("ordersNotifV2", purchase);
    }

    public void setOrdersNotifV2Response(app.crypto.market.core.billing.play.model.PurchaseResponse response) {
        putResponse("ordersNotifV2", response);
    }

    /** Signs in with Firebase Auth and reads the user record; emits null on success, else the error. */
    public Observable<ApiError> signIn(String email, String password, android.app.Activity activity) {
        return Observable.create(new SignInSubscriber(this, email, password, activity));
    }

    /** Signs the user out of Firebase Auth and of this device's settings. */
    public void signOut() {
        auth.signOut();
        clearSession();
    }

    // ---- Preferences of the settings screen, by key ----

    public boolean getSetting(String key, boolean def) {
        return getBoolean(key, def);
    }

    public void putSetting(String key, boolean value) {
        putBoolean(key, value);
    }

    public String getSetting(String key, String def) {
        return getString(key, def);
    }

    public void putSetting(String key, String value) {
        putString(key, value != null ? value : "");
    }

    public double getSetting(String key, double def) {
        return prefs.getFloat(key, (float) def);
    }

    public void putSetting(String key, double value) {
        prefs.edit().putFloat(key, (float) value).apply();
    }

    public int getSetting(String key, int def) {
        return getInt(key, def);
    }

    public void putSetting(String key, int value) {
        putInt(key, value);
    }

    /** Files an account request ("accountRequests/{email key}"); the account is created and verified by email. */
    public void requestAccount(String email) {
        database.child("accountRequests/" + toKey(email.trim().toLowerCase(Locale.US))).setValue(createSessionId());
    }

    // ---- Exchange configs per account page ----

    /** Stores whether the config's exchange is enabled on its page ("config_{index}_{key}"). */
    public void postConfig(CoinConfig config) {
        if (config != null) {
            putBoolean("config_" + config.getIndex() + "_" + config.getKey(), config.isEnabled());
        }
    }

    /** The stored config of the page for this key, or null when none was posted. */
    public CoinConfig getConfig(int index, String key) {
        String name = "config_" + index + "_" + key;
        return prefs.contains(name) ? new CoinConfig(index, key, prefs.getBoolean(name, false)) : null;
    }

    /** Every stored config of the page, one per key of ArrayHolder.values. */
    public ArrayList<CoinConfig> getConfigs(int index, boolean demo) {
        ArrayList<CoinConfig> list = new ArrayList<>();
        for (String key : ArrayHolder.values) {
            CoinConfig config = getConfig(index, key);
            if (config != null) {
                list.add(config);
            }
        }
        return list;
    }

    /** Receives the referral database's discount node for a code. */
    public interface ProductCallback {
        void onSnapshot(DataSnapshot snapshot);

        void onCancelled(ApiError error);
    }
}
