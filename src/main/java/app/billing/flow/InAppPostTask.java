/*
 * Posted to the main handler by InAppOnSubscribe. It carries the subscriber so the result callback
 * can still reach it after the asynchronous check returns.
 */
package app.billing.flow;

import rx.Subscriber;

/**
 * Runs checkRenteNixAccess on mainHandler's thread and reports back through
 * InAppResultCallbackImpl.
 */
class InAppPostTask implements Runnable {

	/**
	 * Raw type so it can hold the Subscriber passed by InAppOnSubscribe; InAppResultCallbackImpl
	 * reads it to deliver the result.
	 */
	final Subscriber subscriber;
	final InAppOnSubscribe outer;

	InAppPostTask(InAppOnSubscribe outer,
			Subscriber subscriber) {
		this.outer = outer;
		this.subscriber = subscriber;
	}

	@Override
	public void run() {
		InAppOnSubscribe parent = outer;
		parent.manager.checkRenteNixAccess(parent.activity,
                new InAppResultCallbackImpl(this));
	}

}
