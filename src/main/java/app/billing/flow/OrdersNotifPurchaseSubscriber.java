/*
 * Handles the AppSettings observable's PurchaseResponse for the orders-notification check. It
 * derives the active purchase, stores either the response or that purchase, sets the manager's
 * orders-notif flag, commits the settings and then reports to the listener.
 */
package app.billing.flow;

import com.android.billingclient.api.Purchase;

import app.purchase.orders.AppSettings;
import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

import rx.Subscriber;

class OrdersNotifPurchaseSubscriber extends Subscriber<PurchaseResponse> {

	final OrdersNotifPurchaseCallback callback;
	final Purchase purchase;

	OrdersNotifPurchaseSubscriber(OrdersNotifPurchaseCallback callback,
			Purchase purchase) {
		this.callback = callback;
		this.purchase = purchase;
	}

	@Override
	public void onError(Throwable e) {
		// On failure the listener gets an empty ActivePurchase with no error, then the settings
		// are committed and the flag cleared.
		if (callback.listener != null)
			callback.manager.dispatchResult(
					new ActivePurchase(),
					null, null, callback.activity,
					callback.listener);
		AppSettings.getInstance(callback.manager.context)
				.commitOrdersNotif();
		callback.manager.setOrdersNotifFlag(false);
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onNext(PurchaseResponse purchaseResponse) {
		ActivePurchase activePurchase = null;
		// With a store purchase, its JSON, order id and signature are verified; with none, which
		// happens only in the pending case, the manager's stored status is read instead.
		if (purchase != null) {
			activePurchase = callback.manager.verifyPurchase(purchase.getOriginalJson(),
                    purchase.getOrderId(), purchase.getSignature());
		} else {
			activePurchase = callback.manager.readStatusFlagThree();

		}
		// A non-null response is stored and the flag turned off; in this branch the active
		// purchase is not saved.
		if (purchaseResponse != null) {
			AppSettings.getInstance(callback.manager.context)
					.setOrdersNotifResponse(purchaseResponse);
			callback.manager.setOrdersNotifFlag(false);
		} else {
			// Otherwise the flag is turned on only when the purchase's type matches ORDERS_NOTIF,
			// and the purchase, which may be null, is saved.
			if (activePurchase != null
					&& activePurchase.getType().equalsIgnoreCase(
							ActivePurchase.ORDERS_NOTIF)) {
				callback.manager.setOrdersNotifFlag(true);
			} else
				callback.manager.setOrdersNotifFlag(false);

			AppSettings.getInstance(callback.manager.context)
					.setOrdersNotifActive(activePurchase);
		}
		AppSettings.getInstance(callback.manager.context)
				.commitOrdersNotif();
		// The listener receives both the derived purchase and the raw response, always with a null
		// error on this path.
		if (callback.listener != null)
			callback.manager.dispatchResult(activePurchase,
					null, purchaseResponse, callback.activity,
					callback.listener);
	}
}
