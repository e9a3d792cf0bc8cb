package app.referral.install;

import app.data.model.Product;
import app.purchase.orders.AppSettings;

import java.util.ArrayList;

import n.d_2;
import n.j_2;

class ProductListFetcher implements d_2.a_2<ArrayList<Product>> {

    final ReferralManager manager;

    ProductListFetcher(ReferralManager manager) {
        this.manager = manager;
    }

    @Override
    public void f(final j_2<? super ArrayList<Product>> subscriber) {

        manager.products.clear();

        String code = AppSettings.getInstance(manager.context).getSearchCode();

        if(code == null || code.isEmpty()) {
            subscriber.g(manager.products);
            subscriber.b();
            return;
        }
        String discountCode = code.toUpperCase();

        if(code.contains("-")) {
            if(!manager.isValidCode(code)) {
                subscriber.g(manager.products);
                subscriber.b();
                return;
            }


            String[] codes = code.split("-");
            if(codes.length >= 2) discountCode = codes[0].toUpperCase();
            code = "default";
        }

        //Check Banned
        manager.fetchBannedDiscount(discountCode, new BannedCheckCallback(this, code, subscriber));
    }
}
