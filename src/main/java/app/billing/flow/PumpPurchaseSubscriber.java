/*
 * Handles the pump observable's PurchaseResponse. It derives the active purchase, clears the
 * previous pump state, stores the new purchase and response, commits, and then reports to the
 * listener.
 */
package app.billing.flow;

import com.android.billingclient.api.Purchase;

import app.purchase.orders.AppSettings;
import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

import rx.Subscriber;

class PumpPurchaseSubscriber extends Subscriber<PurchaseResponse> {

	final PumpPurchaseCallback callback;
	final Purchase purchase;

	PumpPurchaseSubscriber(PumpPurchaseCallback callback, Purchase purchase) {
		this.callback = callback;
		this.purchase = purchase;
	}

	@Override
	public void onError(Throwable e) {
		// On failure the listener gets an empty ActivePurchase and a null error, and the pump
		// settings are committed; there is no flag to reset.
		if (callback.listener != null)
			callback.manager.dispatchResult(
					new ActivePurchase(), null, null, callback.activity,
					callback.listener);
		AppSettings.getInstance(callback.manager.context)
				.commitPump();
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onNext(PurchaseResponse purchaseResponse) {
		ActivePurchase activePurchase = null;
		// A store purchase is verified from its JSON, order id and signature; otherwise
		// readStatusFlagOne supplies the stored status.
		if (purchase != null) {
			activePurchase = callback.manager.verifyPurchase(purchase.getOriginalJson(),
                    purchase.getOrderId(), purchase.getSignature());
		} else {
			activePurchase = callback.manager.readStatusFlagOne();

		}
		// The state is cleared first, and then the purchase and response are both written
		// unconditionally, so either may be stored as null.
		AppSettings.getInstance(callback.manager.context)
				.clearPumpState();
		AppSettings.getInstance(callback.manager.context)
				.setPumpActive(activePurchase);
		AppSettings.getInstance(callback.manager.context)
				.setPumpResponse(purchaseResponse);
		AppSettings.getInstance(callback.manager.context)
				.commitPump();
		// The listener is called after the commit with the purchase, a null error and the
		// response.
		if (callback.listener != null)
			callback.manager.dispatchResult(
					activePurchase, null, purchaseResponse, callback.activity,
					callback.listener);
	}

}
