/*
 * Entry point of the SKU-details chain. On each subscription it checks readiness and, if billing
 * and the account are ready, posts SkuDetailsPostTask to the main handler, which starts the chain
 * that ends in one value and completion.
 */
package app.billing.flow;

import android.app.Activity;

import app.common.error.ApiError;

import rx.Subscriber;

class SkuDetailsOnSubscribe
		implements rx.Observable.OnSubscribe<ApiError> {

	final PurchaseManager2 manager;
	final Activity activity;

	SkuDetailsOnSubscribe(PurchaseManager2 manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void call(Subscriber<? super ApiError> subscriber) {
		// When not ready, null is emitted, unlike the downstream failure paths, which emit a new
		// ApiError.
		if (!manager.isBillingReady() || !manager.isAccountReady()) {
			subscriber.onNext(null);
			subscriber.onCompleted();
		} else {
			manager.mainHandler.post(new SkuDetailsPostTask(this, subscriber));
		}

	}

}
