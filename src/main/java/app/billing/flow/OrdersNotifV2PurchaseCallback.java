/*
 * Runs once the V2 orders-notification billing client has started. It queries its "subs"
 * purchases, looks for the V2 SKU and either subscribes OrdersNotifV2PurchaseSubscriber to the
 * AppSettings V2 observable or records an empty V2 response. It commits through the V2 settings
 * but clears the same orders-notif flag on the manager that the first version uses.
 */
package app.billing.flow;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import app.purchase.orders.AppSettings;
import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.BillingStartCallback;
import app.crypto.market.core.billing.play.callback.PurchaseCheckListener;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

class OrdersNotifV2PurchaseCallback implements BillingStartCallback {

	final PurchaseManager2 manager;
	final Activity activity;
	final PurchaseCheckListener listener;

	OrdersNotifV2PurchaseCallback(PurchaseManager2 manager,
			PurchaseCheckListener purchaseCheckListener, Activity activity) {
		this.manager = manager;
		this.listener = purchaseCheckListener;
		this.activity = activity;
	}

	@Override
	public void onStart(ApiError error) {
		Purchase.PurchasesResult result = manager.ordersNotifV2BillingClient
				.queryPurchases("subs");

		// A null query result is reported as a new ApiError; the V2 settings are committed and the
		// shared flag cleared before returning.
		if (result == null) {
			if (listener != null)
				manager.dispatchResult(null,
						new ApiError(), null, activity, listener);
			AppSettings.getInstance(manager.context).commitOrdersNotifV2();
			manager.setOrdersNotifFlag(false);
			return;
		}

		// The observable path is taken when purchases exist or a V2 check is pending; if the V2
		// check is pending but the list is empty, the target purchase stays null.
		if ((result.getPurchasesList() != null && !result.getPurchasesList().isEmpty())
				|| (AppSettings.getInstance(manager.context).isOrdersNotifV2Pending())) {

        	Purchase.PurchasesResult purchases = result;
			Purchase targetPurchase = null;

			if (purchases.getPurchasesList() != null && !purchases.getPurchasesList().isEmpty()) {
				for (final Purchase purchase : purchases.getPurchasesList()) {
					// The SKU match ignores case and the loop has no break, so among several
					// matches the last purchase is used.
					if (manager.getPurchaseSku(purchase).equalsIgnoreCase(
							"orders_notif_enabled_v2")) {
						targetPurchase = purchase;
					}
				}
			}

            // With no subscriptions container, this branch subscribes nothing and neither reaches
            // the listener nor commits.
            if (manager.subscriptions != null)
            	manager.subscriptions
                        .add(AppSettings.getInstance(manager.context)
                                .ordersNotifV2PurchaseObservable(targetPurchase)
                                .subscribeOn(manager.subscribeScheduler)
                                .observeOn(manager.observeScheduler)
                                .subscribe(new OrdersNotifV2PurchaseSubscriber(this, targetPurchase)));
        } else {
            // Nothing bought and nothing pending: an empty V2 response is stored, and the listener
            // is called with all-null arguments.
            AppSettings.getInstance(manager.context).setOrdersNotifV2Response(
                    new PurchaseResponse());
            if (listener != null)
                manager.dispatchResult(null,
						null, null, activity, listener);
            AppSettings.getInstance(manager.context).commitOrdersNotifV2();
			manager.setOrdersNotifFlag(false);
        }
	}

}
