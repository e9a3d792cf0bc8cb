/*
 * Adapts the manager's callback-based in-app access check to an Rx observable. Each subscription
 * posts an InAppPostTask to the manager's main handler, and the subscriber later receives one
 * ApiError, or null, followed by completion.
 */
package app.billing.flow;

import android.app.Activity;

import app.common.error.ApiError;

import rx.Subscriber;

class InAppOnSubscribe
		implements rx.Observable.OnSubscribe<ApiError> {


	final PurchaseManager2 manager;
	final Activity activity;

	InAppOnSubscribe(PurchaseManager2 manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void call(Subscriber<? super ApiError> subscriber) {
		try {
			manager.mainHandler.post(new InAppPostTask(this, subscriber));
		} catch (Exception e) {
			subscriber.onNext(new ApiError());
			subscriber.onCompleted();
		}
	}

}
