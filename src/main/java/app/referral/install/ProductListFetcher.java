/*
 * Implements the subscribe action behind loadProducts. It clears the manager's shared product list
 * and reads the stored search code. It then either emits that empty list at once or starts the
 * banned check, whose callbacks fill the list, emit it and complete the subscriber. A dashed code
 * must pass isValidCode first.
 */
package app.referral.install;

import app.data.model.Product;
import app.purchase.orders.AppSettings;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

class ProductListFetcher implements Observable.OnSubscribe<ArrayList<Product>> {

    final ReferralManager manager;

    ProductListFetcher(ReferralManager manager) {
        this.manager = manager;
    }

    @Override
    public void call(final Subscriber<? super ArrayList<Product>> subscriber) {

        manager.products.clear();

        String code = AppSettings.getInstance(manager.context).getSearchCode();

        if(code == null || code.isEmpty()) {
            subscriber.onNext(manager.products);
            subscriber.onCompleted();
            return;
        }
        String discountCode = code.toUpperCase();

        if(code.contains("-")) {
            if(!manager.isValidCode(code)) {
                subscriber.onNext(manager.products);
                subscriber.onCompleted();
                return;
            }


            String[] codes = code.split("-");
            // For example, ABCDE-297 is banned-checked as ABCDE and its products come from the
            // default discount node; a plain code is checked uppercased but its discount node is
            // read as typed.
            if(codes.length >= 2) discountCode = codes[0].toUpperCase();
            code = "default";
        }

        //Check Banned
        manager.fetchBannedDiscount(discountCode, new BannedCheckCallback(this, code, subscriber));
    }
}
