package app.purchase.orders;

import com.android.billingclient.api.Purchase;

import d.i.a.b.f.b.b.ApiError;

import n.d_2;
import n.j_2;

class NotifOrdersSubscriber implements d_2.a_2<ApiError> {
    final AppSettings settings;
    final Purchase purchase;

    NotifOrdersSubscriber(AppSettings settings, Purchase purchase) {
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

            settings.checkNotifOrder(key, new NotifOrdersListener(this, key, subscriber));
        } else {
            settings.saveNotifOrder(purchase);

            subscriber.g(null);
        }
    }
}
