/*
 * Ends the in-app access flow by passing the check's ApiError to the waiting subscriber and then
 * completing it.
 */
package app.billing.flow;

import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.PurchaseCheckListener;
import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.crypto.market.core.billing.play.model.PurchaseResponse;

class InAppResultCallbackImpl implements PurchaseCheckListener {

	final InAppPostTask outer;

	InAppResultCallbackImpl(InAppPostTask outer) {
		this.outer = outer;
	}

	@Override
	public void onPurchaseChecked(ActivePurchase activePurchase, ApiError error,
                        PurchaseResponse purchaseResponse) {
		// Only the error is forwarded and the purchase and response are dropped, so the subscriber
		// receives null when the check reported no error.
		outer.subscriber.onNext(error);
		outer.subscriber.onCompleted();
	}
}
