package app.billing.flow;

import n.j_2;

/**
 * Posted to mainHandler so that queryInAppSkus runs on that handler's thread. It holds the
 * subscriber that every later step reports to.
 */
class SkuDetailsPostTask implements Runnable {

	final j_2 subscriber;
	final SkuDetailsOnSubscribe outer;

	SkuDetailsPostTask(SkuDetailsOnSubscribe outer,
			j_2 subscriber) {
		this.outer = outer;
		this.subscriber = subscriber;
	}

	@Override
	public void run() {
		SkuDetailsOnSubscribe parent = outer;
		parent.manager.queryInAppSkus(parent.activity, new SkuDetailsListCallbackImpl(this));
	}

}
