package app.billing.flow;

import android.app.Activity;

import app.crypto.market.core.network.api.error.ApiError;

import n.j_2;

class InAppOnSubscribe
		implements n.d_2.a_2<ApiError> {


	final PurchaseManager2 manager;
	final Activity activity;

	InAppOnSubscribe(PurchaseManager2 manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void f(j_2<? super ApiError> subscriber) {
		// There is no readiness check here. An exception from post becomes a fresh ApiError for
		// the subscriber.
		try {
			manager.mainHandler.post(new InAppPostTask(this, subscriber));
		} catch (Exception e) {
			subscriber.g(new ApiError());
			subscriber.b();
		}
	}

}
