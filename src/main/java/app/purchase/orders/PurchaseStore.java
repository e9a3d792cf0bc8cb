package app.purchase.orders;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.error.ApiError;
import app.trading.mobile.modules.billing.inapp.model.ProductEntry;
import app.trading.mobile.modules.billing.inapp.model.PurchaseRecord;
import app.trading.mobile.modules.billing.inapp.security.SignatureVerifier;
import lib.trading.client.common.store.domain.model.CachedProduct;
import lib.trading.client.common.store.domain.model.ProductItem;

/**
 * The app's purchases: per product whether it is unlocked and its purchase token, as the billing
 * code stores them after verifying purchases. Every product is locked until billing unlocks it.
 */
public class PurchaseStore {

    /** Told when the stored purchase states have been read. */
    public interface InitListener {
        void onInitialized();
    }

    private static PurchaseStore instance;

    private final SharedPreferences prefs;

    /** Product id to locked state; products missing here are locked. */
    private final HashMap<String, Boolean> locked = new HashMap<>();
    private final HashMap<String, String> tokens = new HashMap<>();
    private boolean productsLoaded;

    private PurchaseStore(Context context) {
        this.prefs = context.getSharedPreferences("purchase_store", Context.MODE_PRIVATE);
        loadStates();
    }

    public static synchronized PurchaseStore getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new PurchaseStore(appContext != null ? appContext : context);
        }
        return instance;
    }

    private void loadStates() {
        locked.clear();
        tokens.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("locked_") && entry.getValue() instanceof Boolean) {
                locked.put(entry.getKey().substring("locked_".length()), (Boolean) entry.getValue());
            } else if (entry.getKey().startsWith("token_") && entry.getValue() instanceof String) {
                tokens.put(entry.getKey().substring("token_".length()), (String) entry.getValue());
            }
        }
    }

    /** Reads the stored states, then tells the listener. */
    public void initialize(InitListener listener) {
        loadStates();
        if (listener != null) {
            listener.onInitialized();
        }
    }

    /** Whether any product is unlocked by a verified purchase. */
    public synchronized boolean isPremium() {
        for (Boolean isLocked : locked.values()) {
            if (isLocked != null && !isLocked) {
                return true;
            }
        }
        return false;
    }

    public synchronized void setLocked(String productId, boolean isLocked) {
        if (productId != null) {
            locked.put(productId, isLocked);
        }
    }

    public synchronized void setToken(String productId, String token) {
        if (productId != null) {
            tokens.put(productId, token);
        }
    }

    /** Locks every product again before a restore sets them anew. */
    public synchronized void resetPurchaseStates() {
        locked.clear();
    }

    public synchronized void resetTokens() {
        tokens.clear();
    }

    /** Stores the current states in place of the stored ones. */
    public synchronized void saveStates() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("locked_") || key.startsWith("token_")) {
                editor.remove(key);
            }
        }
        for (Map.Entry<String, Boolean> entry : locked.entrySet()) {
            editor.putBoolean("locked_" + entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            editor.putString("token_" + entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public void setRestoreResult(boolean restored, boolean failed) {
        prefs.edit().putBoolean("restored", restored).putBoolean("restoreFailed", failed).apply();
    }

    /** The product id of a store SKU; the SKU itself when no other id is stored for it. */
    public String getProductId(String sku) {
        return prefs.getString("productId_" + sku, sku);
    }

    /** Name of the analytics event logged for a purchase of the product. */
    public String getEventName(String productId) {
        return "purchase_" + productId;
    }

    public void markPurchaseLogged(String productId) {
        prefs.edit().putBoolean("logged_" + productId, true).apply();
    }

    /** Whether an order placed by a bot is followed by its sell order. */
    public boolean isSellOnPurchase() {
        return prefs.getBoolean("sellOnPurchase", false);
    }

    public boolean isProductsLoaded() {
        return productsLoaded;
    }

    public void setProductsLoaded(boolean loaded) {
        this.productsLoaded = loaded;
    }

    /** The Play key purchases are signed with (blanked: no purchase verifies until the real key is set). */
    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    /** The store's catalogue: the trading bot and extension pack are one-time items, order notifications a subscription. */
    private final ArrayList<ProductEntry> productEntries = defaultCatalogue();
    private ArrayList<ProductItem> products;

    private static ArrayList<ProductEntry> defaultCatalogue() {
        ArrayList<ProductEntry> entries = new ArrayList<>();
        entries.add(new ProductEntry("trading_bot_product", BillingClient.SkuType.INAPP, "Trading bot", "bots"));
        entries.add(new ProductEntry("ext_pack1_product", BillingClient.SkuType.INAPP, "Extension pack 1", "extensions"));
        entries.add(new ProductEntry("ord_notif_product", BillingClient.SkuType.SUBS, "Orders notifications", "notifications"));
        return entries;
    }

    /** The catalogue entries of one SKU type (inapp or subs). */
    public ArrayList<ProductEntry> getProductEntries(String type) {
        ArrayList<ProductEntry> result = new ArrayList<>();
        for (ProductEntry entry : productEntries) {
            if (entry.getType().equalsIgnoreCase(type)) {
                result.add(entry);
            }
        }
        return result;
    }

    /** The catalogue entry of a SKU, or null when the store does not sell it. */
    public ProductEntry getProductEntry(String sku) {
        for (ProductEntry entry : productEntries) {
            if (entry.getSku().equalsIgnoreCase(sku)) {
                return entry;
            }
        }
        return null;
    }

    /** The products last loaded from Play, or null before any load. */
    public synchronized ArrayList<ProductItem> getProducts() {
        return products;
    }

    public synchronized void setProducts(ArrayList<ProductItem> products) {
        this.products = products;
    }

    /** The loaded products grouped per product id, with their one-time and monthly items. */
    public synchronized ArrayList<CachedProduct> getCachedProducts() {
        LinkedHashMap<String, CachedProduct> grouped = new LinkedHashMap<>();
        if (products != null) {
            for (ProductItem item : products) {
                String productId = getProductId(item.getSku());
                CachedProduct cached = grouped.get(productId);
                if (cached == null) {
                    cached = new CachedProduct(productId, item.getName(), item.getSummary());
                    grouped.put(productId, cached);
                }
                // Purchased only when a verified purchase unlocked the product (savePurchase / restore)
                boolean unlocked = Boolean.FALSE.equals(locked.get(productId));
                boolean subscription = "subs".equalsIgnoreCase(prefs.getString("orderType_" + productId, ""));
                if ("subs".equalsIgnoreCase(item.getType())) {
                    cached.setMonthlyItem(item);
                } else {
                    cached.setOneTimeItem(item);
                }
                cached.setOneTimePurchased(unlocked && !subscription);
                cached.setSubscriptionPurchased(unlocked && subscription);
                cached.setSubscribed(unlocked && subscription);
            }
        }
        return new ArrayList<>(grouped.values());
    }

    /** Whether the purchase is a Play order ("GPA.") of a known product whose signature checks out with the app's key. */
    private boolean isVerified(PurchaseRecord record) {
        if (record == null || record.getProductId() == null || record.getOrderId() == null || !record.getOrderId().contains("GPA.")) {
            return false;
        }
        try {
            return SignatureVerifier.verifyPurchase(BASE64_PUBLIC_KEY, record.getOriginalJson(), record.getSignature());
        } catch (Exception e) {
            return false;
        }
    }

    /** Checks a new purchase: emits null when it is verified and purchased, else an error. */
    public rx.Observable<ApiError> registerPurchase(final PurchaseRecord record) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(rx.Subscriber<? super ApiError> subscriber) {
                boolean accepted = record != null && record.isActive() && isVerified(record);
                subscriber.onNext(accepted ? null : new ApiError("purchase not verified"));
                subscriber.onCompleted();
            }
        });
    }

    /** Emits the restored purchases that are verified; the others are left out and so stay locked. */
    public rx.Observable<ArrayList<PurchaseRecord>> verifyPurchases(final ArrayList<PurchaseRecord> records) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ArrayList<PurchaseRecord>>() {
            @Override
            public void call(rx.Subscriber<? super ArrayList<PurchaseRecord>> subscriber) {
                ArrayList<PurchaseRecord> result = new ArrayList<>();
                if (records != null) {
                    for (PurchaseRecord record : records) {
                        if (isVerified(record)) {
                            result.add(record);
                        }
                    }
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /** Stores a verified purchase's order; with unlock, an active one also unlocks its product and the states are saved. */
    public synchronized void savePurchase(PurchaseRecord record, boolean unlock) {
        if (!isVerified(record)) {
            return;
        }
        prefs.edit().putString("order_" + record.getProductId(), record.getOrderId())
                .putString("orderType_" + record.getProductId(), record.getType())
                .putLong("finishTime_" + record.getProductId(), record.getFinishTime()).apply();
        if (unlock && record.isActive()) {
            setLocked(record.getProductId(), false);
            setToken(record.getProductId(), record.getToken());
            saveStates();
        }
    }
}
