/*
 * Runs once the pack1 billing client has started. It queries "inapp" purchases for the
 * trading_bot_pack1_enabled SKU and either subscribes RenteNixPurchaseSubscriber to the
 * AppSettings RenteNix observable or stores an empty response. Only the RenteNix settings are
 * committed here, and no manager flag is changed.
 */
package app.billing.flow;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import app.purchase.orders.AppSettings;
import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.BillingStartCallback;
import app.crypto.market.core.billing.play.callback.PurchaseCheckListener;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

class RenteNixPurchaseCallback implements BillingStartCallback {

	final PurchaseManager2 manager;
	final Activity activity;
	final PurchaseCheckListener listener;

	RenteNixPurchaseCallback(PurchaseManager2 manager,
			PurchaseCheckListener purchaseCheckListener, Activity activity) {
		this.manager = manager;
		this.listener = purchaseCheckListener;
		this.activity = activity;
	}

	@Override
	public void onStart(ApiError error) {
		Purchase.PurchasesResult result = manager.pack1BillingClient
				.queryPurchases("inapp");

		// A null query result is reported to the listener as a new ApiError, and the RenteNix
		// settings are committed before returning.
		if (result == null) {
			if (listener != null)
				manager.dispatchResult(null,
						new ApiError(), null, activity, listener);
			AppSettings.getInstance(manager.context).commitRenteNix();
			return;
		}

        // Purchases returned, or a RenteNix check still pending, lead to the observable path; with
        // an empty list and a pending check, the target purchase is null.
        if ((result.getPurchasesList() != null && !result.getPurchasesList().isEmpty())
                || (AppSettings.getInstance(manager.context).isRenteNixPending())) {

        	Purchase.PurchasesResult purchases = result;
            Purchase targetPurchase = null;

            if (purchases.getPurchasesList() != null && !purchases.getPurchasesList().isEmpty()) {
                for (final Purchase purchase : purchases.getPurchasesList()) {
                    // The SKU match ignores case; because the loop continues after a match, the
                    // last matching purchase wins.
                    if (manager.getPurchaseSku(purchase).equalsIgnoreCase(
                            "trading_bot_pack1_enabled")) {
                        targetPurchase = purchase;
                    }
                }
            }

            // Without a subscriptions container, neither the listener nor commitRenteNix is
            // reached on this path.
            if (manager.subscriptions != null)
            	manager.subscriptions
                        .add(AppSettings.getInstance(manager.context)
                                .renteNixPurchaseObservable(targetPurchase)
                                .subscribeOn(manager.subscribeScheduler)
                                .observeOn(manager.observeScheduler)
                                .subscribe(new RenteNixPurchaseSubscriber(this,targetPurchase)));
        } else {
            // With no purchases and nothing pending, an empty response is stored and the listener
            // is called with null for every result argument.
            AppSettings.getInstance(manager.context).setRenteNixResponse(
                    new PurchaseResponse());
            if (listener != null)
                manager.dispatchResult(null, null,
                        null, activity, listener);
            AppSettings.getInstance(manager.context).commitRenteNix();
        }
	}

}
