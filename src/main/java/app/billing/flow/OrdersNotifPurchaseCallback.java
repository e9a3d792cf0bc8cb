/*
 * Runs once orders-notification billing has started and reconciles that subscription. It queries
 * "subs" purchases and either hands the matching purchase, or null, to the AppSettings observable,
 * or records an empty response directly. On the observable path, OrdersNotifPurchaseSubscriber
 * stores the result, commits and reports. The null-result and nothing-found paths commit the
 * orders-notif settings and clear the manager's orders-notif flag here.
 */
package app.billing.flow;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import app.purchase.orders.AppSettings;
import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.BillingStartCallback;
import app.crypto.market.core.billing.play.callback.PurchaseCheckListener;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

class OrdersNotifPurchaseCallback implements BillingStartCallback {

	final PurchaseManager2 manager;
	final Activity activity;
	final PurchaseCheckListener listener;

	OrdersNotifPurchaseCallback(PurchaseManager2 manager,
			PurchaseCheckListener purchaseCheckListener, Activity activity) {
		this.manager = manager;
		this.listener = purchaseCheckListener;
		this.activity = activity;
	}

	@Override
	public void onStart(ApiError error) {
		Purchase.PurchasesResult result = manager.ordersNotifBillingClient
				.queryPurchases("subs");

		// A null query result reaches the listener as a new ApiError; the settings are still
		// committed and the flag cleared before returning.
		if (result == null) {
			if (listener != null)
				manager.dispatchResult(null,
						new ApiError(), null, activity, listener);
			AppSettings.getInstance(manager.context).commitOrdersNotif();
			manager.setOrdersNotifFlag(false);
			return;
		}

        // The observable path is taken when the store returned purchases or an earlier
        // orders-notif check is still pending; a pending check with an empty list proceeds with a
        // null target purchase.
        if ((result.getPurchasesList() != null && !result.getPurchasesList().isEmpty())
                || (AppSettings.getInstance(manager.context).isOrdersNotifPending())) {

        	Purchase.PurchasesResult purchases = result;
            Purchase targetPurchase = null;

            if (purchases.getPurchasesList() != null && !purchases.getPurchasesList().isEmpty()) {
                for (final Purchase purchase : purchases.getPurchasesList()) {
                    // The SKU match ignores case and the loop does not break, so if several
                    // purchases carry the SKU, the last one in the list is kept.
                    if (manager.getPurchaseSku(purchase).equalsIgnoreCase(
                            "orders_notif_enabled")) {
                        targetPurchase = purchase;
                    }
                }
            }

            // When subscriptions is null nothing is subscribed, so on this path the listener is
            // not called and nothing is committed.
            if (manager.subscriptions != null)
            	manager.subscriptions
                        .add(AppSettings.getInstance(manager.context)
                                .ordersNotifPurchaseObservable(targetPurchase)
                                .subscribeOn(manager.subscribeScheduler)
                                .observeOn(manager.observeScheduler)
                                .subscribe(new OrdersNotifPurchaseSubscriber(this, targetPurchase)));
        } else {
            // No purchases and nothing pending: an empty PurchaseResponse is stored, and the
            // listener gets null for purchase, error and response.
            AppSettings.getInstance(manager.context).setOrdersNotifResponse(
                    new PurchaseResponse());
            if (listener != null)
                manager.dispatchResult(null,
						null, null, activity, listener);
            AppSettings.getInstance(manager.context).commitOrdersNotif();
			manager.setOrdersNotifFlag(false);
        }
	}

}
