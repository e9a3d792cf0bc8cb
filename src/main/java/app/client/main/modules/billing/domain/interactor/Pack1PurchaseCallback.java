package app.client.main.modules.billing.domain.interactor;

import app.common.error.ApiError;

/**
 * Told when a trading-bot pack 1 purchase update from Play reports an error.
 */
public interface Pack1PurchaseCallback {
    void onPurchaseError(ApiError error);
}
