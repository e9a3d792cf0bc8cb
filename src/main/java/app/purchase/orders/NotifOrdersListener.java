package app.purchase.orders;

import d.i.a.b.f.b.b.ApiError;

import n.j_2;

class NotifOrdersListener implements AppSettings.ProductCallback {
    final NotifOrdersSubscriber subscriber;
    final String orderKey;
    final j_2 subscriber1;

    NotifOrdersListener(NotifOrdersSubscriber subscriber, String orderKey, j_2 subscriber1) {
        this.subscriber = subscriber;
        this.orderKey = orderKey;
        this.subscriber1 = subscriber1;
    }

    @Override
    public void onSnapshot(com.google.firebase.database.a_2 dataSnapshot) {
        subscriber.settings.notifRef = subscriber.settings.database.z("ordersNotifOrders/" + orderKey);

        if (dataSnapshot.h() == null) {
            final String sessionId = subscriber.settings.createSessionId();

            subscriber.settings.notifRef.D(sessionId);

            subscriber.settings.saveNotifOrder(subscriber.purchase);

            subscriber1.g(null);

        } else {
            subscriber.settings.saveNotifOrder(subscriber.purchase);

            subscriber.settings.onNotifOrderExists();

            subscriber1.g(new ApiError("12345"));
        }
    }

    @Override
    public void onCancelled(ApiError error) {
    }
}
