/*
 * Receives the result of looking up an order key under "ordersNotifOrders/" and reports the
 * outcome to the subscriber. An absent record is claimed by writing a new session id there and
 * emits null as success. Either way the purchase is saved through the settings. Only an existing
 * record triggers onNotifOrderExists and emits an ApiError with code "12345".
 */
package app.purchase.orders;

import app.common.error.ApiError;

import rx.Subscriber;

class NotifOrdersListener implements AppSettings.ProductCallback {
    final NotifOrdersSubscriber subscriber;
    final String orderKey;
    final Subscriber subscriber1;

    NotifOrdersListener(NotifOrdersSubscriber subscriber, String orderKey, Subscriber subscriber1) {
        this.subscriber = subscriber;
        this.orderKey = orderKey;
        this.subscriber1 = subscriber1;
    }

    @Override
    public void onSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // The reference is stored on the shared settings before branching, so it always points at
        // the path of the most recent lookup.
        subscriber.settings.notifRef = subscriber.settings.database.child("ordersNotifOrders/" + orderKey);

        if (dataSnapshot.getValue() == null) {
            final String sessionId = subscriber.settings.createSessionId();

            subscriber.settings.notifRef.setValue(sessionId);

            subscriber.settings.saveNotifOrder(subscriber.purchase);

            subscriber1.onNext(null);

        } else {
            subscriber.settings.saveNotifOrder(subscriber.purchase);

            subscriber.settings.onNotifOrderExists();

            subscriber1.onNext(new ApiError("12345"));
        }
    }

    @Override
    public void onCancelled(ApiError error) {
    }
}
