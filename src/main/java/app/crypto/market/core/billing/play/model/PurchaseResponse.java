package app.crypto.market.core.billing.play.model;

/**
 * Answer of the purchase-order check: whether the order was already claimed and by which email.
 */
public class PurchaseResponse {

    public static final String STATUS_NONE = "none";
    public static final String STATUS_CLAIMED = "claimed";

    private String status = STATUS_NONE;
    private String email = "";

    public PurchaseResponse() {
    }

    public PurchaseResponse(String status, String email) {
        this.status = status;
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public String getEmail() {
        return email;
    }
}
