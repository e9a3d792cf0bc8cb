package app.purchase.orders;

import d.i.a.b.f.b.b.ApiError;

import n.j_2;

class NotifOrdersV2Listener implements AppSettings.ProductCallback {
    final NotifOrdersV2Subscriber subscriber;
    final String orderKey;
    final j_2 subscriber1;

    NotifOrdersV2Listener(NotifOrdersV2Subscriber subscriber, String orderKey, j_2 subscriber1) {
        this.subscriber = subscriber;
        this.orderKey = orderKey;
        this.subscriber1 = subscriber1;
    }

    @Override
    public void onSnapshot(com.google.firebase.database.a_2 dataSnapshot) {
        subscriber.settings.notifV2Ref = subscriber.settings.database.z("ordersNotifOrdersV2/" + orderKey);

        if (dataSnapshot.h() == null) {
            final String sessionId = subscriber.settings.createSessionId();

            subscriber.settings.notifV2Ref.D(sessionId);

            subscriber.settings.saveNotifOrderV2(subscriber.purchase);

            subscriber1.g(null);

        } else {
            subscriber.settings.saveNotifOrderV2(subscriber.purchase);

            subscriber.settings.onNotifOrderV2Exists();

            subscriber1.g(new ApiError("12345"));
        }
    }

    @Override
    public void onCancelled(ApiError error) {
    }
}
