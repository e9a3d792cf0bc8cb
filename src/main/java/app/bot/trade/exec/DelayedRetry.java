package app.bot.trade.exec;

import n.j_2;

/**
 * Re-enters DetailLoader.f with the same subscriber after a delayed post.
 */
class DelayedRetry implements Runnable {
    final DetailLoader owner;
    final j_2 callback;

    DelayedRetry(DetailLoader loader, j_2 subscriber) {
        owner = loader;
        callback = subscriber;
    }

    @Override
    public void run() {
        owner.f(callback);
    }
}
