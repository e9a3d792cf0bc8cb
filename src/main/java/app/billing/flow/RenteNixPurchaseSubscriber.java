/*
 * Handles the RenteNix observable's PurchaseResponse. It derives the active purchase, stores
 * either the response or that purchase, commits the RenteNix settings and reports to the listener.
 */
package app.billing.flow;

import com.android.billingclient.api.Purchase;

import app.purchase.orders.AppSettings;
import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

import rx.Subscriber;

class RenteNixPurchaseSubscriber extends Subscriber<PurchaseResponse> {

	final RenteNixPurchaseCallback callback;
	final Purchase purchase;

	RenteNixPurchaseSubscriber(RenteNixPurchaseCallback callback,
			Purchase purchase) {
		this.callback = callback;
		this.purchase = purchase;
	}

	@Override
	public void onError(Throwable e) {
		// A failure reports an empty ActivePurchase with a null error, then commits the RenteNix
		// settings.
		if (callback.listener != null)
			callback.manager.dispatchResult(
					new ActivePurchase(), null, null, callback.activity,
					callback.listener);
		AppSettings.getInstance(callback.manager.context)
				.commitRenteNix();
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onNext(PurchaseResponse purchaseResponse) {
		ActivePurchase activePurchase = null;
		// A found purchase is verified from its JSON, order id and signature; otherwise
		// readStatusFlagTwo provides the stored status.
		if (purchase != null) {
			activePurchase = callback.manager.verifyPurchase(purchase.getOriginalJson(),
                    purchase.getOrderId(), purchase.getSignature());
		} else {
			activePurchase = callback.manager.readStatusFlagTwo();

		}
		// Only one of the two is written: the response if present, otherwise the active purchase,
		// which may be null.
		if (purchaseResponse != null) {
			AppSettings.getInstance(callback.manager.context)
					.setRenteNixResponse(purchaseResponse);
		} else {
			AppSettings.getInstance(callback.manager.context)
					.setRenteNixActive(activePurchase);
		}
		AppSettings.getInstance(callback.manager.context)
				.commitRenteNix();
		// The listener gets the purchase and response with a null error after the commit.
		if (callback.listener != null)
			callback.manager.dispatchResult(activePurchase,
					null, purchaseResponse, callback.activity,
					callback.listener);
	}
}
