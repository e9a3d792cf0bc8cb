package app.purchase.orders;

import d.i.a.b.f.b.b.ApiError;
import app.referral.install.ReferralManager;

import n.j_2;

class OrdersListener implements AppSettings.ProductCallback {
    final OrdersSubscriber subscriber;
    final String orderKey;
    final j_2 subscriber1;

    OrdersListener(OrdersSubscriber subscriber, String orderKey, j_2 subscriber1) {
        this.subscriber = subscriber;
        this.orderKey = orderKey;
        this.subscriber1 = subscriber1;
    }

    @Override
    public void onSnapshot(com.google.firebase.database.a_2 dataSnapshot) {
        subscriber.settings.orderRef = subscriber.settings.database.z("orders/" + orderKey);

        if (dataSnapshot.h() == null) {
            final String sessionId = subscriber.settings.createSessionId();

            subscriber.settings.orderRef.D(sessionId);

            subscriber.settings.saveOrder(subscriber.purchase);

            subscriber1.g(null);

            try {
                String referrerCode = AppSettings.getSettings(subscriber.settings.context).getReferrerCode();

                if (referrerCode != null && !referrerCode.isEmpty()) {
                    ReferralManager.getInstance(subscriber.settings.context).
                            addBot(referrerCode, subscriber.settings.userId, orderKey);

                    String secondAffCode = AppSettings.getSettings(subscriber.settings.context).getSecondaryCode();

                    ReferralManager.getInstance(subscriber.settings.context).
                            addBot(secondAffCode, subscriber.settings.userId, orderKey);
                }
            } catch (Exception e) {
                // Ignore.
            }

        } else {
            subscriber.settings.saveOrder(subscriber.purchase);

            subscriber.settings.onOrderExists();

            subscriber1.g(new ApiError("12345"));
        }
    }

    @Override
    public void onCancelled(ApiError error) {
    }
}
