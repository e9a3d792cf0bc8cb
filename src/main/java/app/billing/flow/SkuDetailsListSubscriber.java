/*
 * Third step of the SKU-details chain. Once every zipped SKU load has emitted, it queries the
 * subscription SKUs and hands them to SkuDetailsResultCallback. A zip failure ends the outer
 * subscription with a new ApiError.
 */
package app.billing.flow;

import app.common.error.ApiError;

import java.util.ArrayList;

import rx.Subscriber;

class SkuDetailsListSubscriber extends Subscriber<ArrayList<ApiError>> {

	final SkuDetailsListCallbackImpl outer;

	SkuDetailsListSubscriber(SkuDetailsListCallbackImpl outer) {
		this.outer = outer;
	}

	@Override
	public void onError(Throwable e) {
		outer.outer.subscriber.onNext(new ApiError());
		outer.outer.subscriber.onCompleted();
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onNext(ArrayList<ApiError> skuDetailses) {
		// The zipped errors are not examined; any combined emission moves on to the subscription
		// SKU query.
		SkuDetailsOnSubscribe parent = outer.outer.outer;
		parent.manager.querySubscriptionSkus(parent.activity, new SkuDetailsResultCallback(this));
	}

}
