package app.crypto.market.core.billing.play.model;

/**
 * A Play purchase that passed verification: its product type and status. An empty one (the
 * default) has neither and counts as not active.
 */
public class ActivePurchase {

    public static final String ORDERS_NOTIF = "orders_notif";
    public static final String STATUS_ACTIVE = "active";

    private String type = "";
    private String status = "";

    public ActivePurchase() {
    }

    public ActivePurchase(String type, String status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
