/*
 * Reruns DetailLoader.call for the same subscriber whenever it is posted, so a deferred price
 * request can try again.
 */
package app.bot.trade.exec;

import rx.Subscriber;

class DelayedRetry implements Runnable {
    final DetailLoader owner;
    final Subscriber callback;

    DelayedRetry(DetailLoader loader, Subscriber subscriber) {
        owner = loader;
        callback = subscriber;
    }

    @Override
    public void run() {
        owner.call(callback);
    }
}
