/*
 * Runs once the pump billing client has started and reconciles the pump in-app purchase. It
 * queries "inapp" purchases, picks the one with the pump SKU and either subscribes
 * PumpPurchaseSubscriber to the AppSettings pump observable or stores an empty response. Unlike
 * the orders-notification callbacks, no manager flag is touched; only the pump settings are
 * committed.
 */
package app.billing.flow;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import app.purchase.orders.AppSettings;
import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.BillingStartCallback;
import app.crypto.market.core.billing.play.callback.PurchaseCheckListener;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

class PumpPurchaseCallback implements BillingStartCallback {

	final PurchaseManager2 manager;
	final Activity activity;
	final PurchaseCheckListener listener;

	PumpPurchaseCallback(PurchaseManager2 manager,
			PurchaseCheckListener purchaseCheckListener, Activity activity) {
		this.manager = manager;
		this.listener = purchaseCheckListener;
		this.activity = activity;
	}

	@Override
	public void onStart(ApiError error) {
		Purchase.PurchasesResult result = manager.pumpBillingClient
				.queryPurchases("inapp");

		// A null result is reported as a new ApiError and the pump settings are committed;
		// beginPumpCheck is not reached on this path.
		if (result == null) {
			if (listener != null)
				manager.dispatchResult(null,
						new ApiError(), null, activity, listener);
			AppSettings.getInstance(manager.context).commitPump();
			return;
		}
		// A pump check is begun only after a non-null query and before the pending state is read
		// below.
		AppSettings.getInstance(manager.context).beginPumpCheck();

        // The observable path is taken when purchases came back or a pump check is pending; a
        // pending check with no purchases continues with a null target purchase.
        if ((result.getPurchasesList() != null && !result.getPurchasesList().isEmpty())
                || (AppSettings.getInstance(manager.context).isPumpPending())) {

        	Purchase.PurchasesResult purchases = result;
            Purchase targetPurchase = null;

            if (purchases.getPurchasesList() != null && !purchases.getPurchasesList().isEmpty()) {
                for (final Purchase purchase : purchases.getPurchasesList()) {
                    // The match ignores case and keeps the last matching purchase, because the
                    // loop does not break.
                    if (manager.getPurchaseSku(purchase).equalsIgnoreCase(
                            "pump_enabled")) {
                        targetPurchase = purchase;
                    }
                }
            }

            // If subscriptions is null nothing is subscribed, so this branch neither calls the
            // listener nor commits.
            if (manager.subscriptions != null)
            	manager.subscriptions
                        .add(AppSettings.getInstance(manager.context)
                                .pumpPurchaseObservable(targetPurchase)
                                .subscribeOn(manager.subscribeScheduler)
                                .observeOn(manager.observeScheduler)
                                .subscribe(new PumpPurchaseSubscriber(this,targetPurchase)));
        } else {
            // With nothing bought or pending, an empty response is stored and the listener
            // receives nulls for purchase, error and response.
            AppSettings.getInstance(manager.context).setPumpResponse(
                    new PurchaseResponse());
            if (listener != null)
                manager.dispatchResult(null, null,
                        null, activity, listener);
            AppSettings.getInstance(manager.context).commitPump();
        }
	}

}
