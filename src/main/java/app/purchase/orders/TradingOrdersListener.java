/*
 * Claims a purchase's order key under "tradingTBPack1Orders/" and reports the outcome to the
 * subscriber. A missing record gets a new session id, the purchase is saved with saveTradingOrder,
 * null is emitted, and any referrer codes are credited through ReferralManager.addExt1. An
 * existing record still saves the purchase but calls onTradingOrderExists and emits an ApiError
 * with code "12345".
 */
package app.purchase.orders;

import app.common.error.ApiError;
import app.referral.install.ReferralManager;

import rx.Subscriber;

class TradingOrdersListener implements AppSettings.ProductCallback {
    final TradingOrdersSubscriber subscriber;
    final String orderKey;
    final Subscriber subscriber1;

    TradingOrdersListener(TradingOrdersSubscriber subscriber, String orderKey, Subscriber subscriber1) {
        this.subscriber = subscriber;
        this.orderKey = orderKey;
        this.subscriber1 = subscriber1;
    }

    @Override
    public void onSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // Assigned on the shared settings before branching, so tradingRef always holds the path of
        // this latest lookup.
        subscriber.settings.tradingRef = subscriber.settings.database.child("tradingTBPack1Orders/" + orderKey);

        if (dataSnapshot.getValue() == null) {
            final String sessionId = subscriber.settings.createSessionId();

            subscriber.settings.tradingRef.setValue(sessionId);

            subscriber.settings.saveTradingOrder(subscriber.purchase);

            subscriber1.onNext(null);

            // Referral crediting happens after success has been emitted, and every exception is
            // swallowed, so a referral failure cannot affect the subscriber's result.
            try {
                String referrerCode = AppSettings.getInstance(subscriber.settings.context).getReferrerCode();

                // The secondary code is sent only when a primary referrer code exists, and it is
                // used without its own null or empty check.
                if (referrerCode != null && !referrerCode.isEmpty()) {
                    ReferralManager.getInstance(subscriber.settings.context).
                            addExt1(referrerCode, subscriber.settings.userId, orderKey);

                    String secondAffCode = AppSettings.getInstance(subscriber.settings.context).getSecondaryCode();

                    ReferralManager.getInstance(subscriber.settings.context).
                            addExt1(secondAffCode, subscriber.settings.userId, orderKey);
                }
            } catch (Exception e) {
                // Ignore.
            }

        } else {
            subscriber.settings.saveTradingOrder(subscriber.purchase);

            subscriber.settings.onTradingOrderExists();

            subscriber1.onNext(new ApiError("12345"));
        }
    }

    @Override
    public void onCancelled(ApiError error) {
    }
}
