package app.purchase.orders;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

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
}
