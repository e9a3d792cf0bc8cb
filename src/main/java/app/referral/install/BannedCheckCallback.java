/*
 * Handles the banned-code lookup: when a banned entry exists or the read failed (null snapshot),
 * it emits the still-empty product list and completes the subscriber; otherwise it loads the
 * discount products for code.
 */
package app.referral.install;

import com.google.firebase.database.DataSnapshot;

import rx.Subscriber;

class BannedCheckCallback implements ReferralManager.ValueCallback {

    final Subscriber subscriber;
    final String code;
    final ProductListFetcher fetcher;

    BannedCheckCallback(ProductListFetcher fetcher, String code, Subscriber subscriber) {
        this.fetcher = fetcher;
        this.code = code;
        this.subscriber = subscriber;
    }

    @Override
    public void onValue(DataSnapshot snapshot) {
        if(snapshot == null || snapshot.getValue() != null) {
            subscriber.onNext(fetcher.manager.products);
            subscriber.onCompleted();
            return;
        }

        fetcher.manager.loadDiscount(code, new DiscountLoadCallback(this));
    }
}
