/*
 * Receives the result of looking up an order key under "ordersNotifOrdersV2/" and reports it to
 * the subscriber. When no record exists, a new session id is written there to claim the key, and
 * null is emitted. The purchase is saved through saveNotifOrderV2 in both branches. Only an
 * existing record calls onNotifOrderV2Exists and emits an ApiError with code "12345".
 */
package app.purchase.orders;

import app.common.error.ApiError;

import rx.Subscriber;

class NotifOrdersV2Listener implements AppSettings.ProductCallback {
    final NotifOrdersV2Subscriber subscriber;
    final String orderKey;
    final Subscriber subscriber1;

    NotifOrdersV2Listener(NotifOrdersV2Subscriber subscriber, String orderKey, Subscriber subscriber1) {
        this.subscriber = subscriber;
        this.orderKey = orderKey;
        this.subscriber1 = subscriber1;
    }

    @Override
    public void onSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // The reference is assigned to shared settings state before branching, so it reflects the
        // latest lookup's path.
        subscriber.settings.notifV2Ref = subscriber.settings.database.child("ordersNotifOrdersV2/" + orderKey);

        if (dataSnapshot.getValue() == null) {
            final String sessionId = subscriber.settings.createSessionId();

            subscriber.settings.notifV2Ref.setValue(sessionId);

            subscriber.settings.saveNotifOrderV2(subscriber.purchase);

            subscriber1.onNext(null);

        } else {
            subscriber.settings.saveNotifOrderV2(subscriber.purchase);

            subscriber.settings.onNotifOrderV2Exists();

            subscriber1.onNext(new ApiError("12345"));
        }
    }

    @Override
    public void onCancelled(ApiError error) {
    }
}
