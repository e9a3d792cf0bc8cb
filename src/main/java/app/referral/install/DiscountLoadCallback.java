/*
 * Turns a discount snapshot into products. For each of the option children tb, ep1 and ordNotif
 * that exists, it builds a Product from the localized title and description plus the discount text
 * and appends it to the manager's shared list, in that order. It then emits the list and completes
 * the subscriber, and it does the same when the snapshot is null or the load is cancelled.
 */
package app.referral.install;

import com.google.firebase.database.DataSnapshot;

import app.common.error.ApiError;
import app.data.model.Product;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;

class DiscountLoadCallback implements AppSettings.ProductCallback {

    final BannedCheckCallback banned;

    DiscountLoadCallback(BannedCheckCallback banned) {
        this.banned = banned;
    }

    @Override
    public void onSnapshot(DataSnapshot snapshot) {
        if (snapshot != null) {
            String[] options = new String[]{"tb", "ep1", "ordNotif"};

            for (String option : options) {
                if (snapshot.child(option).exists()) {
                    DataSnapshot go = snapshot.child(option);

                    String sku = go.child("skuId").getValue(String.class);
                    // Options without a usable skuId add no product.
                    if (sku == null || sku.isEmpty()) continue;

                    // Only es, pt and ru get a suffix, so pt reads title_pt and falls back to
                    // title when that is missing or empty, while any other language reads title
                    // directly; descr follows the same rule.
                    String languageKey = "";
                    String language = AccountManager.getInstance(banned.fetcher.manager.context).getLanguage();
                    if (language.equalsIgnoreCase("es")) languageKey = "_es";
                    else if (language.equalsIgnoreCase("pt")) languageKey = "_pt";
                    else if (language.equalsIgnoreCase("ru")) languageKey = "_ru";

                    String title = go.child("title" + languageKey).getValue(String.class);
                    if (title == null || title.isEmpty())
                        title = go.child("title").getValue(String.class);

                    String descr = go.child("descr" + languageKey).getValue(String.class);
                    if (descr == null || descr.isEmpty())
                        descr = go.child("descr").getValue(String.class);

                    String discount = go.child("discount").getValue(String.class);

                    Product product = new Product(sku, title, descr, discount);

                    banned.fetcher.manager.products.add(product);
                }
            }
        }

        banned.subscriber.onNext(banned.fetcher.manager.products);
        banned.subscriber.onCompleted();
    }

    @Override
    public void onCancelled(ApiError error) {
        banned.subscriber.onNext(banned.fetcher.manager.products);
        banned.subscriber.onCompleted();
    }
}
