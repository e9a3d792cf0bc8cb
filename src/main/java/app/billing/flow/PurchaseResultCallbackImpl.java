/*
 * Final step of the SKU-details chain. It receives the orders-notification access result and
 * closes the original subscription with its ApiError, dropping the purchase and response.
 * outer.outer.outer.outer steps back through SkuDetailsListSubscriber, SkuDetailsListCallbackImpl
 * and SkuDetailsPostTask.
 */
package app.billing.flow;

import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.PurchaseCheckListener;
import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

class PurchaseResultCallbackImpl implements PurchaseCheckListener {

	final SkuDetailsResultCallback outer;

	PurchaseResultCallbackImpl(SkuDetailsResultCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onPurchaseChecked(ActivePurchase activePurchase, ApiError error,
                        PurchaseResponse purchaseResponse) {
		// Forwards the result to the subscriber held by SkuDetailsPostTask
		outer.outer.outer.outer.subscriber.onNext(error);
		// Completing after the single onNext ends the observable that SkuDetailsOnSubscribe
		// started.
		outer.outer.outer.outer.subscriber.onCompleted();
	}
}
