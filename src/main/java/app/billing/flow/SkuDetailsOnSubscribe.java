package app.billing.flow;

import android.app.Activity;

import app.crypto.market.core.network.api.error.ApiError;

import n.j_2;

class SkuDetailsOnSubscribe
		implements n.d_2.a_2<ApiError> {

	final PurchaseManager2 manager;
	final Activity activity;

	SkuDetailsOnSubscribe(PurchaseManager2 manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void f(j_2<? super ApiError> subscriber) {
		// When billing or the account is not ready, null is emitted instead of an ApiError and no
		// SKU query is made.
		if (!manager.isBillingReady() || !manager.isAccountReady()) {
			subscriber.g(null);
			subscriber.b();
		} else {
			manager.mainHandler.post(new SkuDetailsPostTask(this, subscriber));
		}

	}

}
