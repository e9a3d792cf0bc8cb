package app.crypto.market.core.billing.play.callback;

import app.common.error.ApiError;
import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

/** Result of a feature-access check: the verified purchase (or null), an error and the order check's response. */
public interface PurchaseCheckListener {
    void onPurchaseChecked(ActivePurchase purchase, ApiError error, PurchaseResponse response);
}
