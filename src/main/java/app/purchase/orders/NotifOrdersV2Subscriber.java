package app.purchase.orders;

import com.android.billingclient.api.Purchase;

import d.i.a.b.f.b.b.ApiError;

import n.d_2;
import n.j_2;

class NotifOrdersV2Subscriber implements d_2.a_2<ApiError> {
    final AppSettings settings;
    final Purchase purchase;

    NotifOrdersV2Subscriber(AppSettings settings, Purchase purchase) {
        this.settings = settings;
        this.purchase = purchase;
    }

    @Override
    public void f(j_2<? super ApiError> subscriber) {
        if(purchase == null) {
            subscriber.g(new ApiError());
            return;
        }

        if(purchase.c() != Purchase.PurchaseState.PURCHASED) {
            subscriber.g(new ApiError());
            return;
        }

        if(purchase.a() != null && !purchase.a().isEmpty()) {
            if(!purchase.a().startsWith("GPA")) {
                subscriber.g(new ApiError());
                return;
            }

            final String key = settings.toKey(purchase.a());

            settings.checkNotifOrderV2(key, new NotifOrdersV2Listener(this, key, subscriber));
        } else {
            settings.saveNotifOrderV2(purchase);

            subscriber.g(null);
        }
    }
}
