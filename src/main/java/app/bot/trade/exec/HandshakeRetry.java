package app.bot.trade.exec;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import rx.Subscriber;

/**
 * The subscribers whose request was already run again after an SSL handshake failure, so that a
 * request is retried once and not without end.
 */
final class HandshakeRetry {

    private static final Set<Subscriber> RETRIED =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Subscriber, Boolean>()));

    private HandshakeRetry() {
    }

    /** True on the first failure of the subscriber's request, false until that request ends. */
    static boolean first(Subscriber subscriber) {
        return RETRIED.add(subscriber);
    }

    /** The subscriber's request has ended: a later failure may be retried again. */
    static void end(Subscriber subscriber) {
        RETRIED.remove(subscriber);
    }
}
