package app.billing.flow;

import n.j_2;

/**
 * Runs checkRenteNixAccess on mainHandler's thread and reports back through
 * InAppResultCallbackImpl.
 */
class InAppPostTask implements Runnable {

	final j_2 subscriber;
	final InAppOnSubscribe outer;

	InAppPostTask(InAppOnSubscribe outer,
			j_2 subscriber) {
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
