/*
 * Starts the in-app SKU query on the main handler's thread and keeps the outer subscriber for the
 * later callbacks.
 */
package app.billing.flow;

import rx.Subscriber;

class SkuDetailsPostTask implements Runnable {

	/**
	 * Every later step reaches this field through its outer references, which is how the final
	 * result gets back to the caller.
	 */
	final Subscriber subscriber;
	final SkuDetailsOnSubscribe outer;

	SkuDetailsPostTask(SkuDetailsOnSubscribe outer,
			Subscriber subscriber) {
		this.outer = outer;
		this.subscriber = subscriber;
	}

	@Override
	public void run() {
		SkuDetailsOnSubscribe parent = outer;
		parent.manager.queryInAppSkus(parent.activity, new SkuDetailsListCallbackImpl(this));
	}

}
