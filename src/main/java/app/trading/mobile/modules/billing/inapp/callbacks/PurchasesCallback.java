package app.trading.mobile.modules.billing.inapp.callbacks;

import java.util.ArrayList;

import app.common.error.ApiError;
import lib.trading.client.common.store.domain.model.ProductItem;

/** The store's products as found on Play, or an error. */
public interface PurchasesCallback {
    void onProductsLoaded(ArrayList<ProductItem> products, ApiError error);
}
