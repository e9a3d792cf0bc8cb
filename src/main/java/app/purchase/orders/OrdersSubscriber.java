/*
 * Starts the main order check when an Observable of ApiError is subscribed. A null purchase, a
 * state other than PURCHASED, or an order id not starting with "GPA" each emit a plain ApiError
 * and stop. A matching order id becomes a key, and OrdersListener decides the outcome. A purchase
 * with no order id is saved locally and emits null.
 */
package app.purchase.orders;

import com.android.billingclient.api.Purchase;

import app.common.error.ApiError;

import rx.Observable;
import rx.Subscriber;

class OrdersSubscriber implements Observable.OnSubscribe<ApiError> {
    final AppSettings settings;
    final Purchase purchase;

    OrdersSubscriber(AppSettings settings, Purchase purchase) {
        this.settings = settings;
        this.purchase = purchase;
    }

    @Override
    public void call(Subscriber<? super ApiError> subscriber) {
        if(purchase == null) {
            subscriber.onNext(new ApiError());
            return;
        }

        if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            subscriber.onNext(new ApiError());
            return;
        }

        // A null or empty order id means no remote lookup is done.
        if(purchase.getOrderId() != null && !purchase.getOrderId().isEmpty()) {
            if(!purchase.getOrderId().startsWith("GPA")) {
                subscriber.onNext(new ApiError());
                return;
            }

            final String key = settings.toKey(purchase.getOrderId());

            settings.checkOrder(key, new OrdersListener(this, key, subscriber));
        } else {
            settings.saveOrder(purchase);

            subscriber.onNext(null);
        }
    }
}
