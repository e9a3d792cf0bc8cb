/*
 * Runs Google Play in-app purchases and subscriptions for the app: it connects a BillingClient,
 * builds the product list from store SKU details merged with PurchaseStore entries, launches
 * purchase flows and restores owned items. purchaseProduct writes the chosen SKU, type and item
 * into the pending fields before opening the billing flow. The purchases-updated listener built in
 * connectClient later matches the result against those fields, checks the signature, acknowledges
 * the purchase, registers it with PurchaseStore and logs analytics. restorePurchases chains store
 * initialization, loadPurchases, an in-app query and then a subscription query, and verifies the
 * signed records through PurchaseStore to set per-product lock and token state. The shared
 * billingClient must be connected by connectClient before any query or flow uses it.
 */
package app.billing.flow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.profittrading.forhuobi.R;

import app.analytics.EventTracker;
import app.analytics.FormatUtils;
import app.core.domain.BaseController;
import app.common.error.ApiError;
import app.trading.mobile.modules.billing.inapp.callbacks.ConnectCallback;
import app.trading.mobile.modules.billing.inapp.callbacks.PurchaseCallback;
import app.trading.mobile.modules.billing.inapp.callbacks.PurchasesCallback;
import app.trading.mobile.modules.billing.inapp.callbacks.RestoreCallback;
import app.trading.mobile.modules.billing.inapp.callbacks.SkuDetailsCallback;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import lib.trading.client.common.store.domain.model.CachedProduct;
import app.trading.mobile.modules.billing.inapp.model.ProductEntry;
import lib.trading.client.common.store.domain.model.ProductItem;
import app.trading.mobile.modules.billing.inapp.model.PurchaseRecord;
import app.trading.mobile.modules.billing.inapp.security.SignatureVerifier;
import app.referral.install.ReferralManager;

import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.Subscriber;

import rx.schedulers.Schedulers;

/**
 * Extends BaseController, which receives the two schedulers; the ioScheduler and mainScheduler
 * fields used by the Rx chains below are inherited from it.
 */
public class PurchaseManager extends BaseController
{
    /**
     * Used for PurchaseStore and AppSettings lookups and string resources. The Activity passed to
     * each public method is used for the BillingClient builder and for several PurchaseStore calls
     * during restore.
     */
    private Context context;
    /**
     * Single client shared by connection, SKU queries, purchase flows and restore. connectClient
     * replaces it with a new instance whenever it is null or not ready.
     */
    private BillingClient billingClient;

    /**
     * Receives purchase outcomes from the update listener, where a null ApiError means success;
     * every use of it is null-checked.
     */
    private PurchaseCallback purchaseListener;
    /**
     * Holds the callback of a restorePurchases call made while a restore is already running. Only
     * one is kept, so a later caller replaces an earlier one, and it is set to null after it is
     * notified.
     */
    private RestoreCallback restoreListener;

    /**
     * State of the purchase in flight, written by purchaseProduct just before the flow opens. The
     * update listener reads it to pick the matching Purchase and classify it, and resets SKU and
     * type to null on its success, error and cancel paths.
     */
    private String pendingSku = null;
    private String pendingType = null;
    /**
     * Supplies price, currency, title and SKU for the analytics logged after a successful
     * registration.
     */
    private ProductItem pendingItem = null;

    /**
     * True from the start of a restore until one of its end paths runs. It stops restorePurchases
     * from starting a second run at the same time.
     */
    private boolean restoring = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Collects the Rx subscriptions for purchase registration and restore verification.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();


    /**
     * The scheduler pair goes to BaseController, and the context is kept for the singleton
     * lookups.
     */
    public PurchaseManager(Scheduler subscribeOn, Scheduler observeOn, Context context) {
        super(subscribeOn, observeOn);
        this.context = context;
    }

    /**
     * Calls back at once with a null error if the current client is ready. Otherwise it builds a
     * fresh client with the update listener below, starts its connection and reports the setup
     * result. Callers must wait for this callback before using billingClient, because
     * startConnection is asynchronous.
     */
    private void connectClient(final Activity activity, final ConnectCallback callback)
    {
        if (billingClient == null || !billingClient.isReady())
        {
            // Handles the results of flows started by purchaseProduct. It is bound only to the
            // client instance built just below.
            PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, final List<Purchase> purchases) {
                    // Response code 0 is the library's OK value, the same one purchaseProduct
                    // compares against by name. An OK result with a null list falls through to the
                    // final else branch.
                    if (billingResult.getResponseCode() == 0 && purchases != null)
                    {
                        if (!purchases.isEmpty())
                        {
                            Purchase _purchase = null;
                            // Scans the whole list, so if several purchases carry the pending SKU,
                            // the last one wins. The comparison ignores case. An item without SKUs
                            // yields an empty string, and a null pendingSku matches nothing.
                            for (Purchase item : purchases)
                            {
                                if (getPurchaseSku(item).equalsIgnoreCase(pendingSku))
                                { _purchase = item; }
                            }

                            if (_purchase != null)
                            {
                                final Purchase purchase = _purchase;

                                final String productType = pendingType;
                                final String productSku  = getPurchaseSku(purchase);
                                // Maps the store SKU to the app's own product id. That id drives
                                // the event name, the referral record and the analytics branches
                                // below.
                                String productId = PurchaseStore.getInstance(context).getProductId(productSku);

                                final PurchaseRecord record = new PurchaseRecord(purchase, productType, productId);
                                // A purchase without an order id is rejected before any
                                // acknowledgement, referral or registration.
                                if (record.getOrderId() == null || record.getOrderId().isEmpty())
                                {
                                    if (purchaseListener != null)
                                    { purchaseListener.onPurchaseResult(new ApiError()); }
                                    return;
                                }

                                // Both checks must pass. A purchase not in the PURCHASED state, or
                                // one failing verifySignature, goes to the logging-and-error
                                // branch instead.
                                boolean purchased = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                                boolean validated = verifySignature(record.getOriginalJson(), record.getOrderId(), record.getSignature());

                                if (validated && purchased)
                                {
                                    // Purchases that are already acknowledged are skipped. The
                                    // response listener body is empty, so the acknowledgement
                                    // result is never checked and registration proceeds at once.
                                    if (!purchase.isAcknowledged())
                                    {
                                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                                        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                            }
                                        });
                                    }

                                    // Referral recording happens before server registration, so it
                                    // runs even when registration later fails.
                                    ReferralManager.getInstance(context).recordPurchase(productId, productSku, record.getOrderId());

                                    // Registration runs on the inherited io scheduler and delivers
                                    // on the main one. A non-null ApiError in onNext is treated as
                                    // rejection and a null one as success.
                                    subscriptions.add(PurchaseStore.getInstance(context).registerPurchase(record)
                                    .subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<ApiError>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            // A thrown error clears the pending SKU and type and
                                            // reports a generic ApiError; the record is not saved
                                            // on this path.
                                            pendingSku = null;
                                            pendingType = null;
                                            if (purchaseListener != null)
                                            { purchaseListener.onPurchaseResult(new ApiError()); }
                                        }

                                        @Override
                                        public void onNext(final ApiError result)
                                        {
                                            // On rejected registration, the product's event is
                                            // still logged with the order id and the product is
                                            // marked logged, then the returned error is passed to
                                            // the listener.
                                            if (result != null)
                                            {
                                                // Uses an empty order id when the purchase has none.
                                                String orderId = (purchase.getOrderId() != null && !purchase.getOrderId().isEmpty()) ? purchase.getOrderId() : "";

                                                Bundle eventParams = new Bundle();
                                                eventParams.putString("orderId", orderId);

                                                String eventUri = PurchaseStore.getInstance(context).getEventName(productId);
                                                EventTracker.logEvent(context, eventUri, eventParams);
                                                PurchaseStore.getInstance(context).markPurchaseLogged(productId);

                                                pendingSku = null;
                                                pendingType = null;

                                                if (purchaseListener != null)
                                                { purchaseListener.onPurchaseResult(result); }
                                                return;
                                            }
                                            else
                                            {
                                                // All success analytics sit in try blocks whose
                                                // exceptions are swallowed. A formatting or lookup
                                                // failure therefore cannot block the clearing,
                                                // callback and save that follow.
                                                try
                                                {
                                                    String orderId = "";
                                                    // When the purchase has no order id, price stays "0"
                                                    // and orderId stays empty, so such purchases are
                                                    // logged with zero value.
                                                    String price = "0";

                                                    if (pendingItem != null)
                                                    {
                                                        if (purchase.getOrderId() != null && !purchase.getOrderId().isEmpty())
                                                        {
                                                            // Converts micros to units with two decimals; for
                                                            // example, 4990000 micros gives 4.99. String.format
                                                            // uses the default locale, which may write 4,99, so
                                                            // the comma is replaced to keep Double.valueOf below
                                                            // from throwing.
                                                            price = String.format("%.2f", pendingItem.getPriceAmountMicros() / 1000000f);
                                                            price = price.replace(",", ".");

                                                            orderId = purchase.getOrderId();
                                                        }

                                                        String myId = AppSettings.getInstance(context).getUserId();
                                                        // A missing user id is reported as an empty string.
                                                        myId = (myId != null) ? myId : "";

                                                        try {
                                                            // This reads pendingSku and the analytics below read
                                                            // pendingType, which is why those fields are cleared
                                                            // only after this whole block.
                                                            String productUri = PurchaseStore.getInstance(context).getProductId(pendingSku);
                                                            if (productUri != null)
                                                            {
                                                                // Subscriptions get a suffix on the reported label.
                                                                // Only the two product ids below are reported; any
                                                                // other id is skipped.
                                                                String suff = (pendingType != null && pendingType.equalsIgnoreCase("subs")) ? " (subs)" : "";

                                                                if (productUri.equalsIgnoreCase("trading_bot_product")) {
                                                                    AppSettings.getInstance(context).reportPurchase(myId, "Huobi" + suff, "TB");
                                                                }
                                                                else if (productUri.equalsIgnoreCase("ext_pack1_product")) {
                                                                    AppSettings.getInstance(context).reportPurchase(myId, "Huobi" + suff, "EP1");
                                                                }
                                                            }
                                                        } catch (Exception ex) { }


                                            // Picks the analytics event by purchase type and
                                            // product id. A product id outside the three known
                                            // ones logs no purchase event, and a null pendingType
                                            // counts as a one-time purchase.
                                            if (pendingItem != null) {
                                                double   priceValue = Double.valueOf(price);
                                                          String         currency = pendingItem.getCurrency();
                                                          Bundle   eventParams = new Bundle();
                                                          eventParams.putString("title", pendingItem.getTitle());
                                                          eventParams.putString("sku", pendingItem.getSku());
                                                          eventParams.putString("orderId", orderId);

                                                          if (pendingType != null && pendingType.equalsIgnoreCase("subs")) {
                                                              if (productId.equalsIgnoreCase("trading_bot_product")) {
                                                                  EventTracker.logPurchase(context, purchase, "purchase_trading_bot_subs", priceValue, currency, eventParams);
                                                              } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                                                                  EventTracker.logPurchase(context, purchase, "purchase_ext_pack1_subs", priceValue, currency, eventParams);
                                                              } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                                                                  EventTracker.logPurchase(context, purchase, "purchase_orders_notif_subs", priceValue, currency, eventParams);
                                                              }
                                                          } else {
                                                              if (productId.equalsIgnoreCase("trading_bot_product")) {
                                                                  EventTracker.logPurchase(context, purchase, "purchase_trading_bot", priceValue, currency, eventParams);
                                                              } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                                                                  EventTracker.logPurchase(context, purchase, "purchase_ext_pack1", priceValue, currency, eventParams);
                                                              } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                                                                  EventTracker.logPurchase(context, purchase, "purchase_orders_notif", priceValue, currency, eventParams);
                                                              }
                                                          }
                                            }
                                                    }
                                        } catch (Exception e)
                                        { }
                                        }

                                        // Reached only for a null registration result. The pending
                                        // SKU and type are cleared here, after the block above has
                                        // read them, and the null passed to the listener signals
                                        // success.
                                        pendingSku = null;
                                        pendingType = null;
                                        if (purchaseListener != null)
                                        { purchaseListener.onPurchaseResult(null); }

                                        // The registered record is saved with the flag set to
                                        // true, while restore saves subscription records with
                                        // false.
                                        PurchaseStore.getInstance(context).savePurchase(record, true);
                                    }

                                    @Override
                                    public void onCompleted()
                                    { }
                                    }));
                                }
                                else
                                {
                                    // Unverified or not yet purchased: the event is still logged, then an error is reported
                                    String orderId = (record.getOrderId() != null && !record.getOrderId().isEmpty()) ? purchase.getOrderId() : "";

                                    Bundle eventParams = new Bundle();
                                    eventParams.putString("orderId", orderId);

                                    String eventUri = PurchaseStore.getInstance(context).getEventName(productId);
                                    EventTracker.logEvent(context, eventUri, eventParams);
                                    PurchaseStore.getInstance(context).markPurchaseLogged(productId);

                                    if (purchaseListener != null)
                                    { purchaseListener.onPurchaseResult(new ApiError()); }

                                    pendingSku = null;
                                    pendingType = null;
                                }
                            }
                            else
                            {
                                // No purchase in the update matched the pending SKU. An error is
                                // reported, and the pending fields are left as they are.
                                if (purchaseListener != null)
                                { purchaseListener.onPurchaseResult(new ApiError()); }
                            }
                        }
                        else
                        {
                            // An OK update carrying an empty list is treated as a failure.
                            pendingSku = null;
                            pendingType = null;

                            if (purchaseListener != null)
                            { purchaseListener.onPurchaseResult(new ApiError()); }
                        }
                    }
                    else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                    {
                        // Cancellation is reported as a bare ApiError, the same as the other
                        // failures, so listeners cannot tell it apart here.
                        pendingSku = null;
                        pendingType = null;
                        if (purchaseListener != null)
                        { purchaseListener.onPurchaseResult(new ApiError()); }
                    }
                    else
                    {
                        pendingSku = null;
                        pendingType = null;
                        if (purchaseListener != null)
                        { purchaseListener.onPurchaseResult(new ApiError()); }
                    }
                }
            };

            // Built with the Activity as context. enablePendingPurchases allows purchases in the
            // pending state, which the listener above screens out by checking for PURCHASED.
            BillingClient.Builder billing = BillingClient.newBuilder(activity);
            billingClient = billing.enablePendingPurchases().setListener(listener).build();
        }
        else
        {
            // Already connected: success is reported synchronously and startConnection is skipped.
            if (callback != null)
            { callback.onConnectionResult(null); }
            return;
        }

        // Connection completes asynchronously, and onBillingSetupFinished treats code 0 as
        // success.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult != null && billingResult.getResponseCode() == 0)
                {
                    if (callback != null)
                    { callback.onConnectionResult(null); }
                }
                else
                {
                    // The library's debug message is stored in AppSettings and copied into the
                    // ApiError so the caller can show it.
                    String errorMsg = billingResult.getDebugMessage();
                    if (errorMsg != null && !errorMsg.isEmpty())
                    { AppSettings.getInstance(context).setBillingError(errorMsg); }

                    if (callback != null)
                    {
                        ApiError error = new ApiError();
                        error.setMessage(errorMsg);
                        callback.onConnectionResult(error);
                    }
                }
            }

            // Disconnection is not handled here. The next connectClient call rebuilds the client
            // if isReady() then returns false.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // A purchase is accepted only when its signature checks out and its order id carries the "GPA.33" prefix
    private boolean verifySignature(String signedData, String orderId, String signature)
    {
        // Starts as false, so any exception thrown by the verifier leaves the purchase unverified.
        boolean result = false;
        try
        { result = SignatureVerifier.verifyPurchase("YOUR_BASE64_PUBLIC_KEY", signedData, signature); }
        catch (Exception ex) { result = false; }

        // The order-id check runs only after the signature passes. A null id fails it, and
        // contains accepts the marker anywhere in the id.
        if (result)
        { if (orderId == null || !orderId.contains("GPA.33")) { result = false; } }

        return result;
    }

    /**
     * Requests details for every SKU listed in the PurchaseStore entries, using one in-app query
     * and one subscription query. A null entry list gives an empty SKU list for that type.
     */
    private void loadSkuDetails(final SkuDetailsCallback callback)
    {
        List<rx.Observable<ArrayList<SkuDetails>>> observables = new ArrayList<>();

        ArrayList<String> inappSet = new ArrayList<>();
        ArrayList<ProductEntry> inappProducts = PurchaseStore.getInstance(context).getProductEntries(BillingClient.SkuType.INAPP);
        if (inappProducts != null)
        {
            for (ProductEntry item : inappProducts)
            { inappSet.add(item.getSku()); }
        }
        observables.add(querySkuDetailsAsync(inappSet, BillingClient.SkuType.INAPP));

        ArrayList<String> subsSet = new ArrayList<>();
        ArrayList<ProductEntry> subsProducts = PurchaseStore.getInstance(context).getProductEntries(BillingClient.SkuType.SUBS);
        if (subsProducts != null)
        {
            for (ProductEntry item : subsProducts)
            { subsSet.add(item.getSku()); }
        }
        observables.add(querySkuDetailsAsync(subsSet, BillingClient.SkuType.SUBS));


        // zip waits for one emission from each source. Each querySkuDetailsAsync emits exactly one
        // list, so the combined list arrives once, with in-app items first and subscriptions
        // after.
        rx.Observable<ArrayList<SkuDetails>> source = rx.Observable.zip(observables, new rx.functions.FuncN<ArrayList<SkuDetails>>() {
            @Override
            public ArrayList<SkuDetails> call(Object... observedEvents) {
                ArrayList<SkuDetails> result = new ArrayList<>();

                for (Object item : observedEvents)
                { result.addAll((ArrayList<SkuDetails>) item); }

                return result;
            }
        });
        // An error from either source reaches onError, which passes a null list and a generic
        // ApiError to the callback.
        source.subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<SkuDetails>>() {
            @Override
            public void onError(Throwable e) {
                if (callback != null)
                { callback.onSkuDetailsLoaded(null, new ApiError()); }
            }

            @Override
            public void onNext(ArrayList<SkuDetails> details)
            {
                if (callback != null)
                { callback.onSkuDetailsLoaded(details, null); }
            }

            @Override
            public void onCompleted()
            { }
        });
    }

    /**
     * Returns the first SKU of the purchase, or an empty string for a null purchase or one with no
     * SKUs. A purchase with several SKUs is identified by its first entry only.
     */
    private String getPurchaseSku(Purchase purchase)
    {
        String productId = "";

        if (purchase != null)
        {
            if (purchase.getSkus() != null && !purchase.getSkus().isEmpty())
            { productId = purchase.getSkus().get(0); }
        }

        return productId;
    }

    /**
     * Connects first, then returns the cached product list if PurchaseStore has one. Otherwise it
     * builds the list from fresh SKU details and caches it. The loaded flag is set only after
     * details arrive, so a failed load is retried on the next call.
     */
    public void loadPurchases(final Activity activity, final PurchasesCallback callback)
    {
        this.connectClient(activity, new ConnectCallback() {
            @Override
            public void onConnectionResult(ApiError error) {
                if (error != null)
                {
                    if (callback != null)
                    {
                        callback.onProductsLoaded(null, error);
                        return;
                    }
                }

                // Cached items keep the prices and SKU details from the earlier load; only label
                // and note are refreshed from AppSettings between calls.
                if (PurchaseStore.getInstance(context).isProductsLoaded())
                {
                    ArrayList<ProductItem> products = PurchaseStore.getInstance(context).getProducts();
                    if (products != null)
                    {
                        for (ProductItem item : products)
                        {
                            String productUri = item.getSku();
                            if (PurchaseStore.getInstance(context).getProductEntry(productUri) != null)
                            {
                                item.setLabel(AppSettings.getInstance(context).getProductLabel(productUri));
                                item.setNote(AppSettings.getInstance(context).getProductNote(productUri));
                            }
                        }
                    }

                    if (callback != null)
                    { callback.onProductsLoaded(products, null); }

                    return;
                }


                SkuDetailsCallback skuDetailsCallback = new SkuDetailsCallback() {
                    @Override
                    public void onSkuDetailsLoaded(ArrayList<SkuDetails> skuDetails, ApiError error) {
                        ArrayList<ProductItem> result = null;

                        if (skuDetails != null)
                        {
                            result = new ArrayList<>();

                            // SKUs with no PurchaseStore entry are dropped, so the result lists
                            // only products that the app has entries for.
                            for (SkuDetails details : skuDetails)
                            {
                                ProductItem item = new ProductItem();
                                String productUri = details.getSku();
                                ProductEntry entry = PurchaseStore.getInstance(context).getProductEntry(productUri);

                                if (entry != null)
                                {
                                    item.setName(entry.getName());
                                    item.setLabel(AppSettings.getInstance(context).getProductLabel(productUri));
                                    item.setNote(AppSettings.getInstance(context).getProductNote(productUri));
                                    item.setSku(productUri);
                                    item.setImage(entry.getImage());
                                    item.setFeatures(entry.getFeatures());
                                    item.setCategory(entry.getCategory());

                                    item.setDescription(details.getDescription());
                                    item.setTitle(details.getTitle());
                                    item.setPriceAmountMicros(details.getPriceAmountMicros());

                                    details.getPriceAmountMicros();
                                    String freeTrialDesc = details.getFreeTrialPeriod();
                                    // Free-trial text is formatted only when the store reports a
                                    // trial period and is empty otherwise. The raw period is
                                    // stored unchanged on the next line.
                                    freeTrialDesc = (freeTrialDesc != null && !freeTrialDesc.isEmpty()) ? FormatUtils.formatPeriod(freeTrialDesc) : "";
                                    item.setFreeTrialText(freeTrialDesc);

                                    item.setFreeTrialPeriod(details.getFreeTrialPeriod());
                                    item.setPrice(details.getPrice());
                                    item.setCurrency(details.getPriceCurrencyCode());
                                    item.setOriginalPrice(details.getOriginalPrice());
                                    item.setSkuDetails(details);
                                    item.setSummary(details.getDescription());
                                    // A type other than inapp or subs leaves the item type unset.
                                    if (details.getType().equalsIgnoreCase(BillingClient.SkuType.INAPP))
                                    { item.setType("inapp"); }
                                    else if (details.getType().equalsIgnoreCase(BillingClient.SkuType.SUBS)) { item.setType("subs"); }

                                    result.add(item);
                                }
                            }

                            // The list is cached and flagged as loaded even if every SKU was
                            // dropped, so an empty list is then served from the cache.
                            PurchaseStore.getInstance(context).setProducts(result);
                            PurchaseStore.getInstance(context).setProductsLoaded(true);
                        }

                        // On failure, result is null and the error from loadSkuDetails is passed
                        // on.
                        if (callback != null)
                        { callback.onProductsLoaded(result, error); }
                    }
                };

                loadSkuDetails(skuDetailsCallback);
            }
        });
    }

    public ArrayList<CachedProduct> getCachedProducts() {
        return PurchaseStore.getInstance(context).getCachedProducts();
    }

    /**
     * Only one restore runs at a time. A call made during a running restore just parks its
     * callback in restoreListener, which the running restore notifies alongside its own callback.
     * A new restore initializes PurchaseStore, loads products (which connects the client), resets
     * stored states and tokens, queries purchases and verifies them.
     */
    public void restorePurchases(final Activity activity, final RestoreCallback callback)
    {
        if (restoring)
        { restoreListener = callback; }
        else
        {
            restoring = true;
            AppSettings.getInstance(context).onRestoreStarted();

        PurchaseStore.getInstance(context).initialize(new PurchaseStore.InitListener() {
            @Override
            public void onInitialized() {
                PurchasesCallback purchasesCallback = new PurchasesCallback() {
                    @Override
                    public void onProductsLoaded(ArrayList<ProductItem> products, ApiError error)
                    {
                        // A product-load error or a null list ends the restore with has-purchases
                        // set to false.
                        if (error != null || products == null)
                        {
                            restoring = false;
                            {
                                if (callback != null)
                                { callback.onRestoreFinished(error); }

                                if (restoreListener != null)
                                { restoreListener.onRestoreFinished(error); restoreListener = null; }
                                AppSettings.getInstance(context).setHasPurchases(false);
                                return;
                            }
                        }

                        // Guards the queries below against a client that was never built.
                        if (billingClient == null)
                        {
                            if (callback != null)
                            { callback.onRestoreFinished(error); }

                            if (restoreListener != null)
                            { restoreListener.onRestoreFinished(error); restoreListener = null; }

                            restoring = false;
                            AppSettings.getInstance(context).setHasPurchases(false);
                            return;
                        }

                        // Runs before the queries, so the tokens and lock states written below
                        // start from the reset.
                        PurchaseStore.getInstance(activity).resetPurchaseStates();
                        PurchaseStore.getInstance(activity).resetTokens();


                        // In-app results are collected first, and the subscription query is
                        // started from inside this callback, so both kinds end up in one list
                        // before verification. Only purchases passing verifySignature are kept,
                        // and the billing result codes are not inspected.
                        PurchasesResponseListener inappResponseListener = new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                ArrayList<PurchaseRecord> result = new ArrayList<>();

                                if (list != null)
                                {
                                    for (Purchase purchase : list)
                                    {
                                        if (verifySignature(purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature()))
                                        {
                                            String productSku = getPurchaseSku(purchase);
                                            String productId = PurchaseStore.getInstance(activity).getProductId(productSku);
                                            result.add(new PurchaseRecord(purchase, BillingClient.SkuType.INAPP, productId));
                                        }
                                    }
                                }

                                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                        if (list != null)
                                        {
                                            for (Purchase purchase : list)
                                            {
                                                if (verifySignature(purchase.getOriginalJson(), purchase.getOrderId(), purchase.getSignature()))
                                                {
                                                    String productSku = getPurchaseSku(purchase);
                                                    String productId = PurchaseStore.getInstance(activity).getProductId(productSku);
                                                    PurchaseRecord record = new PurchaseRecord(purchase, BillingClient.SkuType.SUBS, productId);

                                                    result.add(record);
                                                }
                                            }
                                        }


                                        // verifyPurchases runs on the io scheduler, and the
                                        // records it returns decide each product's lock state and
                                        // token.
                                        subscriptions.add(PurchaseStore.getInstance(activity).verifyPurchases(result)
                                                .subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<ArrayList<PurchaseRecord>>()
                                        {
                                            // A verification failure still saves states and
                                            // records a restore result, with the second flag true.
                                            // It then reports a generic error and sets
                                            // has-purchases to false.
                                            @Override
                                            public void onError(Throwable e)
                                            {
                                                PurchaseStore.getInstance(activity).saveStates();
                                                PurchaseStore.getInstance(activity).setRestoreResult(true, true);

                                                if (callback != null)
                                                { callback.onRestoreFinished(new ApiError()); }

                                                if (restoreListener != null)
                                                { restoreListener.onRestoreFinished(new ApiError()); restoreListener = null; }

                                                restoring = false;
                                                AppSettings.getInstance(context).setHasPurchases(false);
                                            }

                                            @Override
                                            public void onNext(ArrayList<PurchaseRecord> details) {
                                                if (details != null)
                                                {
                                                    for (PurchaseRecord detail : details)
                                                    {
                                                        String productId = detail.getProductId();
                                                        // Active records store their token and unlock the
                                                        // product, and inactive ones lock it. Records
                                                        // sharing a product id are applied in order, so the
                                                        // last one decides.
                                                        if (detail.isActive())
                                                        {
                                                            String token = detail.getToken();
                                                            PurchaseStore.getInstance(activity).setToken(productId, token);
                                                            PurchaseStore.getInstance(activity).setLocked(productId, false);
                                                        }
                                                        else
                                                        { PurchaseStore.getInstance(activity).setLocked(productId, true); }

                                                        // Only subscription records are saved here, with the
                                                        // flag set to false.
                                                        if (detail.getType().equalsIgnoreCase(BillingClient.SkuType.SUBS)) {
                                                            detail.getFinishTime();
                                                            PurchaseStore.getInstance(context).savePurchase(detail, false);
                                                        }
                                                    }
                                                }
                                                PurchaseStore.getInstance(activity).saveStates();
                                                PurchaseStore.getInstance(activity).setRestoreResult(true, false);
                                                // The has-purchases flag is read from
                                                // PurchaseStore.isPremium after all states are
                                                // saved.
                                                boolean hasPurchases = PurchaseStore.getInstance(activity).isPremium();
                                                AppSettings.getInstance(context).setHasPurchases(hasPurchases);

                                                if (callback != null)
                                                { callback.onRestoreFinished(null); }

                                                if (restoreListener != null)
                                                { restoreListener.onRestoreFinished(null); restoreListener = null; }

                                                restoring = false;
                                            }

                                            @Override
                                            public void onCompleted()
                                            { }
                                        }));
                                    }
                                });
                            }
                        };

                        // Starts the query chain: in-app purchases first, then subscriptions from
                        // inside that callback.
                        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, inappResponseListener);
                    }
                };

                // loadPurchases connects the client and supplies the product list checked in the
                // callback above.
                loadPurchases(activity, purchasesCallback);
            }
            });
        }
    }

    /**
     * Wraps one SKU details query in a deferred Observable. The query is sent only on
     * subscription, using billingClient as it is at that moment, and emits exactly one list
     * followed by completion. The billing result is not inspected, so a failed query or a null
     * list emits an empty list rather than an error.
     */
    public rx.Observable<ArrayList<SkuDetails>> querySkuDetailsAsync(ArrayList<String> skuSet, String productType)
    {
        final ArrayList<String> skuSetCpy = skuSet;
        final String productTypeCpy = productType;

        final rx.Observable<ArrayList<SkuDetails>> result = rx.Observable.create(new rx.Observable.OnSubscribe<ArrayList<SkuDetails>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<SkuDetails>> subscriber)
            {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuSetCpy).setType(productTypeCpy);
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list)
                    {
                        ArrayList<SkuDetails> result = new ArrayList<>();
                        if (list != null) {
                            for (SkuDetails item : list)
                            { result.add(item); }
                        }

                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                    });
            }
        });

        return result;
    }

    /**
     * Fails at once with a generic error unless both cachedProduct and productItem are non-null.
     * After connecting, it stores the item in the pending fields and launches the flow; the
     * purchase itself is handled later by the update listener.
     */
    public void purchaseProduct(final Activity activity, final CachedProduct cachedProduct, final ProductItem productItem, final PurchaseCallback callback)
    {
        if (cachedProduct != null && productItem != null)
        {

            this.connectClient(activity, new ConnectCallback() {
                @Override
                public void onConnectionResult(ApiError error)
                {
                    if (error != null)
                    {
                        if (callback != null)
                        { callback.onPurchaseResult(new ApiError()); }
                        return;
                    }

                    String productSku = productItem.getSku();
                    String productType = productItem.getType();

                    AppSettings.getInstance(context).onPurchaseStarted();

                    if (productType != null && !productType.equalsIgnoreCase(BillingClient.SkuType.INAPP))
                    {
                        if (productType.equalsIgnoreCase(BillingClient.SkuType.SUBS))
                        {  }
                    }

                    // Set before launchBillingFlow, because the update listener matches the
                    // incoming purchase by pendingSku and reads the type and item when it arrives.
                    pendingItem = productItem;
                    pendingSku = productSku;
                    pendingType = productType;

                    // Uses the SkuDetails attached to the item by loadPurchases to identify the
                    // product for the flow.
                    SkuDetails sku = productItem.getSkuDetails();
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build();
                    BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);

                    // launchBillingFlow reports only whether the flow could be opened. A non-OK
                    // code is mapped to an app error code and a localized message.
                    if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK)
                    {
                        if (callback != null)
                        {
                            ApiError apiError = new ApiError();
                            switch (responseCode.getResponseCode())
                            {
                                // Each listed response code maps to its own app error code. Code 1
                                // gets a code but no message, and any unlisted code leaves the
                                // ApiError with neither.
                                case 1: { apiError.setCode("ERROR_CODE_1010"); break; }
                                case 2: { apiError.setCode("ERROR_CODE_1003");
                                          apiError.setMessage(context.getString(R.string.purchase_error3)); break; }
                                case 3: { apiError.setCode("ERROR_CODE_1004");
                                          apiError.setMessage(context.getString(R.string.purchase_error4)); break; }
                                case 4: { apiError.setCode("ERROR_CODE_1005");
                                          apiError.setMessage(context.getString(R.string.purchase_error5)); break; }
                                case 5: { apiError.setCode("ERROR_CODE_1006");
                                          apiError.setMessage(context.getString(R.string.purchase_error6)); break; }
                                case 6: { apiError.setCode("ERROR_CODE_1007");
                                          apiError.setMessage(context.getString(R.string.purchase_error7)); break; }
                                case 7: { apiError.setCode("ERROR_CODE_1008");
                                          apiError.setMessage(context.getString(R.string.purchase_error8)); break; }
                                case 8: { apiError.setCode("ERROR_CODE_1009");
                                          apiError.setMessage(context.getString(R.string.purchase_error9)); break; }
                                case -1: { apiError.setCode("ERROR_CODE_1002");
                                           apiError.setMessage(context.getString(R.string.purchase_error2)); break; }
                                case -2: { apiError.setCode("ERROR_CODE_1001");
                                           apiError.setMessage(context.getString(R.string.purchase_error1)); break; }
                            }

                            callback.onPurchaseResult(apiError);
                        }
                    }
                    else {
                        // OK means only that the purchase screen opened.
                        callback.onBillingFlowStarted();
                    }
                }
            });
        }
        else
        {
            if (callback != null)
            { callback.onPurchaseResult(new ApiError()); }
        }
    }
}
