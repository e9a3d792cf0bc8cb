/*
 * Handles the V2 orders-notification PurchaseResponse. It derives the active purchase, stores the
 * response or the purchase in the V2 settings, sets the shared orders-notif flag, commits and
 * reports to the listener.
 */
package app.billing.flow;

import com.android.billingclient.api.Purchase;

import app.purchase.orders.AppSettings;
import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

import rx.Subscriber;

class OrdersNotifV2PurchaseSubscriber extends Subscriber<PurchaseResponse> {

	final OrdersNotifV2PurchaseCallback callback;
	final Purchase purchase;

	OrdersNotifV2PurchaseSubscriber(OrdersNotifV2PurchaseCallback callback,
			Purchase purchase) {
		this.callback = callback;
		this.purchase = purchase;
	}

	@Override
	public void onError(Throwable e) {
		// A failure gives the listener an empty ActivePurchase with a null error, commits the V2
		// settings and clears the flag.
		if (callback.listener != null)
			callback.manager.dispatchResult(
					new ActivePurchase(),
					null, null, callback.activity,
					callback.listener);
		AppSettings.getInstance(callback.manager.context)
				.commitOrdersNotifV2();
		callback.manager.setOrdersNotifFlag(false);
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onNext(PurchaseResponse purchaseResponse) {
		ActivePurchase activePurchase = null;
		// A found purchase is verified from its JSON, order id and signature; without one, the
		// stored status from readStatusFlagThree is used, the same source as the first version.
		if (purchase != null) {
			activePurchase = callback.manager.verifyPurchase(purchase.getOriginalJson(),
                    purchase.getOrderId(), purchase.getSignature());
		} else {
			activePurchase = callback.manager.readStatusFlagThree();

		}
		// When a response is present it is saved and the flag cleared, and the active purchase is
		// not written.
		if (purchaseResponse != null) {
			AppSettings.getInstance(callback.manager.context)
					.setOrdersNotifV2Response(purchaseResponse);
			callback.manager.setOrdersNotifFlag(false);
		} else {
			// The type is compared with the same ORDERS_NOTIF constant the first version uses;
			// only a match turns the shared flag on.
			if (activePurchase != null
					&& activePurchase.getType().equalsIgnoreCase(
							ActivePurchase.ORDERS_NOTIF)) {
				callback.manager.setOrdersNotifFlag(true);
			} else
				callback.manager.setOrdersNotifFlag(false);

			AppSettings.getInstance(callback.manager.context)
					.setOrdersNotifV2Active(activePurchase);
		}
		AppSettings.getInstance(callback.manager.context)
				.commitOrdersNotifV2();
		// The listener gets the purchase and the response with a null error, after the V2 settings
		// have been committed.
		if (callback.listener != null)
			callback.manager.dispatchResult(activePurchase,
					null, purchaseResponse, callback.activity,
					callback.listener);
	}
}
