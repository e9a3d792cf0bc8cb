package app.referral.install;

import com.google.firebase.database.DataSnapshot;

import n.j_2;

class BannedCheckCallback implements ReferralManager.ValueCallback {

    final j_2 subscriber;
    final String code;
    final ProductListFetcher fetcher;

    BannedCheckCallback(ProductListFetcher fetcher, String code, j_2 subscriber) {
        this.fetcher = fetcher;
        this.code = code;
        this.subscriber = subscriber;
    }

    @Override
    public void onValue(DataSnapshot snapshot) {
        if(snapshot == null || snapshot.h() != null) {
            subscriber.g(fetcher.manager.products);
            subscriber.b();
            return;
        }

        fetcher.manager.loadDiscount(code, new DiscountLoadCallback(this));
    }
}
