package app.billing.flow;

import app.crypto.market.core.network.api.error.ApiError;

import java.util.ArrayList;

import n.j_2;

class SkuDetailsListSubscriber extends j_2<ArrayList<ApiError>> {

	final SkuDetailsListCallbackImpl outer;

	SkuDetailsListSubscriber(SkuDetailsListCallbackImpl outer) {
		this.outer = outer;
	}

	@Override
	public void a(Throwable e) {
		// A Throwable from the zip is reported as a fresh ApiError.
		outer.outer.subscriber.g(new ApiError());
		outer.outer.subscriber.b();
	}

	@Override
	public void b() {
	}

	@Override
	public void g(ArrayList<ApiError> skuDetailses) {
		SkuDetailsOnSubscribe parent = outer.outer.outer;
		parent.manager.querySubscriptionSkus(parent.activity, new SkuDetailsResultCallback(this));
	}

}
