/*
 * Starts the trading-order check when an Observable of ApiError is subscribed. A null purchase, a
 * state other than PURCHASED, or an order id not starting with "GPA" each emit a plain ApiError
 * and return. A matching order id is converted to a key, and TradingOrdersListener completes the
 * work. A purchase lacking an order id is saved directly and emits null.
 */
package app.purchase.orders;

import com.android.billingclient.api.Purchase;

import app.common.error.ApiError;

import rx.Observable;
import rx.Subscriber;

class TradingOrdersSubscriber implements Observable.OnSubscribe<ApiError> {
    final AppSettings settings;
    final Purchase purchase;

    TradingOrdersSubscriber(AppSettings settings, Purchase purchase) {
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

        // An order id that is null or empty skips the remote claim and is treated as success.
        if(purchase.getOrderId() != null && !purchase.getOrderId().isEmpty()) {
            if(!purchase.getOrderId().startsWith("GPA")) {
                subscriber.onNext(new ApiError());
                return;
            }

            final String key = settings.toKey(purchase.getOrderId());

            settings.checkTradingOrder(key, new TradingOrdersListener(this, key, subscriber));
        } else {
            settings.saveTradingOrder(purchase);

            subscriber.onNext(null);
        }
    }
}
