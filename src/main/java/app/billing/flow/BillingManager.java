/*
 * Turns the referral database's products into SKU ids on the io scheduler, asks Play Billing for
 * their subscription details, and later launches a purchase of the first one. queryDiscountSkus
 * must succeed before purchaseDiscount, because it creates and connects the shared client and
 * fills discountSkus, both of which purchaseDiscount reads. Query results reach the listener on
 * the main thread, through the main scheduler or mainHandler.
 */
package app.billing.flow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;

import app.client.main.modules.billing.domain.interactor.DiscountPurchaseListener;
import app.client.main.modules.billing.domain.interactor.DiscountSubscribeListener;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.data.model.Product;
import app.referral.install.ReferralManager;
import rx.Scheduler;

/**
 * The discount subscription of the referral programme: its SKUs come from the referral database
 * (ReferralManager.loadProducts), their details and the purchase flow from Play Billing.
 */
public class BillingManager extends BaseController {

    private final Context context;
    /**
     * Posts listener calls to the main looper, so they run on the main thread whatever thread
     * Play's callback used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingClient billingClient;
    /** The discount SKUs Play returned last, the first one is the offer. */
    private ArrayList<SkuDetails> discountSkus = new ArrayList<>();

    public BillingManager(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        super(mainScheduler, ioScheduler);
        this.context = context;
    }

    /**
     * Built once and reused by both the query and the purchase. Its purchases-updated listener
     * does nothing, so purchaseDiscount reports only the launch response.
     */
    private BillingClient client() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
                    .setListener((billingResult, list) -> { }).build();
        }
        return billingClient;
    }

    /**
     * Maps OK to null and any other code to an ApiError with the code as text; code 7 gives "7"
     * plus Play's debug message.
     */
    private static ApiError toError(BillingResult result) {
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK ? null
                : new ApiError(String.valueOf(result.getResponseCode()), result.getDebugMessage());
    }

    /** Loads the discount products of the referral database, then their Play subscription details. */
    public void queryDiscountSkus(Activity activity, final DiscountSubscribeListener listener) {
        ReferralManager.getInstance(context).loadProducts()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(products -> {
                    final ArrayList<String> skus = new ArrayList<>();
                    // A null product list is handled like an empty one.
                    if (products != null) {
                        for (Product product : products) {
                            skus.add(product.getSku());
                        }
                    }
                    // With no SKUs, Play is not asked. The listener gets an empty list and no
                    // error, unlike a failure, which passes a null list.
                    if (skus.isEmpty()) {
                        listener.onSkusLoaded(new ArrayList<SkuDetails>(), null);
                        return;
                    }
                    querySkus(skus, listener);
                }, throwable -> listener.onSkusLoaded(null, new ApiError("", String.valueOf(throwable.getMessage()))));
    }

    private void querySkus(final ArrayList<String> skus, final DiscountSubscribeListener listener) {
        final BillingClient client = client();
        Runnable query = () -> client.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build(),
                (billingResult, list) -> {
                    final ApiError error = toError(billingResult);
                    // A null list from Play leaves the previous discountSkus in place. Otherwise
                    // the stored list is a copy that this class owns.
                    final ArrayList<SkuDetails> details = list != null ? new ArrayList<>(list) : null;
                    if (details != null) {
                        discountSkus = details;
                    }
                    mainHandler.post(() -> listener.onSkusLoaded(details, error));
                });
        // A ready client is queried at once; otherwise the query runs only after a successful
        // setup.
        if (client.isReady()) {
            query.run();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final ApiError error = toError(billingResult);
                if (error != null) {
                    // A failed setup reports a null list together with Play's error.
                    mainHandler.post(() -> listener.onSkusLoaded(null, error));
                } else {
                    query.run();
                }
            }

            // A dropped connection is not retried here. The next querySkus call finds the client
            // not ready and starts a connection again.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Starts the Play purchase of the discount offer; the listener gets Play's response code. */
    public void purchaseDiscount(final Activity activity, final DiscountPurchaseListener listener) {
        // Without an earlier successful query, there is no offer or no ready client. The listener
        // then gets ITEM_UNAVAILABLE with an empty ApiError.
        if (discountSkus.isEmpty() || billingClient == null || !billingClient.isReady()) {
            listener.onPurchaseResult(new ApiError(), BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            return;
        }
        // Always buys the first SKU Play returned. The listener learns whether the flow launched,
        // not how the purchase ended.
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(discountSkus.get(0)).build());
        listener.onPurchaseResult(toError(result), result.getResponseCode());
    }
}
