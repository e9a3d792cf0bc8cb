package app.trading.mobile.modules.billing.inapp.model;

import com.android.billingclient.api.Purchase;

/**
 * A Play purchase of one of the store's products, with its product type (inapp or subs) and
 * the app's product id. Active only while Play reports it as purchased (not pending).
 */
public class PurchaseRecord {

    private final Purchase purchase;
    private final String type;
    private final String productId;
    /** End of the paid period in ms; 0 when not known (Play's purchase data carries none). */
    private long finishTime = 0;

    public PurchaseRecord(Purchase purchase, String type, String productId) {
        this.purchase = purchase;
        this.type = (type != null) ? type : "";
        this.productId = productId;
    }

    public String getOrderId() {
        return (purchase != null) ? purchase.getOrderId() : null;
    }

    public String getOriginalJson() {
        return (purchase != null) ? purchase.getOriginalJson() : null;
    }

    public String getSignature() {
        return (purchase != null) ? purchase.getSignature() : null;
    }

    public String getToken() {
        return (purchase != null) ? purchase.getPurchaseToken() : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    public long getFinishTime() {
        return finishTime;
    }
}
