/*
 * Claims a purchase's order key under "orders/" and reports the result to the subscriber. A
 * missing record gets a new session id, the purchase is saved, null is emitted, and then any
 * referrer codes are credited through ReferralManager.addBot. An existing record still saves the
 * purchase but calls onOrderExists and emits an ApiError with code "12345".
 */
package app.purchase.orders;

import app.common.error.ApiError;
import app.referral.install.ReferralManager;

import rx.Subscriber;

class OrdersListener implements AppSettings.ProductCallback {
    final OrdersSubscriber subscriber;
    final String orderKey;
    final Subscriber subscriber1;

    OrdersListener(OrdersSubscriber subscriber, String orderKey, Subscriber subscriber1) {
        this.subscriber = subscriber;
        this.orderKey = orderKey;
        this.subscriber1 = subscriber1;
    }

    @Override
    public void onSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // Set on the shared settings before the branch, so later users of orderRef see this
        // lookup's path.
        subscriber.settings.orderRef = subscriber.settings.database.child("orders/" + orderKey);

        if (dataSnapshot.getValue() == null) {
            final String sessionId = subscriber.settings.createSessionId();

            subscriber.settings.orderRef.setValue(sessionId);

            subscriber.settings.saveOrder(subscriber.purchase);

            subscriber1.onNext(null);

            // Referral crediting runs after success has already been emitted, and any exception
            // inside it is swallowed, so it can never change the result the subscriber saw.
            try {
                String referrerCode = AppSettings.getInstance(subscriber.settings.context).getReferrerCode();

                // The secondary code is sent only when a primary referrer code is present, and it
                // is passed to addBot without its own null or empty check.
                if (referrerCode != null && !referrerCode.isEmpty()) {
                    ReferralManager.getInstance(subscriber.settings.context).
                            addBot(referrerCode, subscriber.settings.userId, orderKey);

                    String secondAffCode = AppSettings.getInstance(subscriber.settings.context).getSecondaryCode();

                    ReferralManager.getInstance(subscriber.settings.context).
                            addBot(secondAffCode, subscriber.settings.userId, orderKey);
                }
            } catch (Exception e) {
                // Ignore.
            }

        } else {
            subscriber.settings.saveOrder(subscriber.purchase);

            subscriber.settings.onOrderExists();

            subscriber1.onNext(new ApiError("12345"));
        }
    }

    @Override
    public void onCancelled(ApiError error) {
    }
}
