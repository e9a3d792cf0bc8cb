/*
 * onStart shows the terms, the exchange register link and the account panel, then loads the
 * products. Loading builds the product list at once from the last SKU lists, then queries in-app
 * SKUs and, only after they return, subscription SKUs, and rebuilds and shows the list again. The
 * product list, both SKU lists, selectedId, selectedOfferType, referral and productsError are
 * shared by all handlers: each selection handler changes them, and showSelected pushes the result
 * to the view. onDestroy sets the destroyed flag, which makes the account and SKU callbacks that
 * arrive later skip all view updates.
 */
package lib.trading.client.common.purchase.presentation.view.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.SkuDetails;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import java.util.ArrayList;

import app.analytics.EventTracker;
import app.billing.flow.PurchaseManager2;
import app.client.main.modules.billing.domain.interactor.DeleteAccountCallback;
import app.client.main.modules.billing.domain.interactor.LoginListener;
import app.client.main.modules.billing.domain.interactor.PurchaseCallback2;
import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.InAppSkuCallback;
import app.crypto.market.core.billing.play.callback.OrdersNotifSkuListener;
import app.purchase.orders.AppSettings;
import lib.trading.client.common.purchase.presentation.view.StoreView;
import lib.trading.client.common.store.domain.model.CachedProduct;
import lib.trading.client.common.store.domain.model.ProductItem;
import lib.trading.client.common.store.domain.model.ProductOffer;
import rx.schedulers.Schedulers;

/**
 * The newer store page: signs in, registers and signs out through the store account
 * (PurchaseManager2 over AppSettings), loads the three fixed products from Play and starts their
 * purchases. Purchases stay gated by Play: when the SKUs can not be loaded the products show with
 * the error and the purchase button stays disabled.
 */
public class StorePresenter {

    /**
     * Product type ids, matched case-insensitively against selectedId and CachedProduct.getType();
     * ORD_NOTIF is the only one built with a monthly item.
     */
    private static final String TRADING_BOT = "trading_bot_product";
    private static final String EXT_PACK1 = "ext_pack1_product";
    private static final String ORD_NOTIF = "ord_notif_product";

    private final StoreView view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;
    private final PurchaseManager2 accountManager;

    private final ArrayList<CachedProduct> products = new ArrayList<>();
    private final ArrayList<SkuDetails> inAppSkus = new ArrayList<>();
    private final ArrayList<SkuDetails> subsSkus = new ArrayList<>();
    private String selectedId = TRADING_BOT;
    /**
     * Either "inapp" or "subs"; showSelected may switch it when the selected product lacks that
     * offer.
     */
    private String selectedOfferType = "inapp";
    private String referral = "";
    /**
     * Holds the in-app query error, overwritten by a non-null subscription error. It is reassigned
     * on every in-app result, so a later successful query clears an older error.
     */
    private ApiError productsError;

    /**
     * Kept only so onAccountVerifyRetry can repeat the last login.
     */
    private String lastEmail;
    private String lastPassword;
    /**
     * Set by onDestroy; the account and SKU callbacks check it before touching the view.
     */
    private boolean destroyed;

    public StorePresenter(StoreView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        // A null context falls back to the activity, so settings() and string lookups still work.
        this.context = context != null ? context : activity;
        this.activity = activity;
        this.fragment = fragment;
        this.accountManager = new PurchaseManager2(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), this.context);
    }

    public void onStart() {
        view.showTermsAndConditions(accountManager.getTermsUrl(), accountManager.getPrivacyUrl());
        String registrationUrl = accountManager.getRegistrationUrl();
        // The register link is shown only for a non-null, non-empty registration URL, matching the
        // check in onExchangeRegisterClicked.
        if (registrationUrl != null && !registrationUrl.isEmpty()) {
            view.showExchangeRegister();
        } else {
            view.hideExchangeRegister();
        }
        showAccountPanel();
        // Runs after the account panel so the first product build sees the current account state.
        loadProducts();
    }

    public void onDestroy() {
        // Set before dispose so any callback still delivered returns early.
        destroyed = true;
        accountManager.dispose();
    }

    public void onOptionsMenuCreated() {
        showAccountPanel();
    }

    public void onResumed() {
        accountManager.resume();
    }

    public void onPaused() {
    }

    public void onRefresh() {
        loadProducts();
    }

    public void onTabVisible() {
        EventTracker.logEvent(context, "store_tab_view");
    }

    /**
     * Looked up on each call rather than cached in a field.
     */
    private AppSettings settings() {
        return AppSettings.getInstance(context);
    }

    private void showAccountPanel() {
        // The profile panel shows the email stored in settings, not the text typed into the form.
        if (settings().isLoggedIn()) {
            view.showProfile(settings().getEmail());
        } else {
            view.showLogin();
        }
    }

    // ---- Menu ----

    public void onEmailSelected() {
        // Opens an email draft with the support subject from resources and an empty body.
        de.cketti.mailto.EmailIntentBuilder.from(activity)
                .to("contact@mailbox.example")
                .subject(context.getString(R.string.support_email_subject))
                .body("")
                .start();
    }

    public void onShareSelected() {
        EventTracker.logShare(context);
        String link = "https://play.google.com/store/apps/details?id=com.example.mobileapp";

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text comes from a resource format filled with the store link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.generic_share_text), link));
        shareIntent.setType("text/plain");

        activity.startActivity(shareIntent);
    }

    public void onLogoutSelected() {
        view.showConfirmDialog(context.getString(R.string.logout_confirmation_text));
    }

    /** The logout confirmation was accepted. */
    public void onConfirmed() {
        // After sign-out the products are reloaded so their purchased and subscribed flags are
        // read again.
        settings().signOut();
        view.clearInputFields();
        view.showLogin();
        loadProducts();
    }

    // ---- Account panels ----

    public void onLoginClicked(boolean termsAccepted, String email, String password) {
        // Without accepted terms no account call is made and the form fields are kept.
        if (!termsAccepted) {
            view.showMessage(context.getString(R.string.login_need_to_accept_terms_title),
                    context.getString(R.string.login_need_to_accept_terms_message));
            return;
        }
        login(email, password);
    }

    private void login(final String email, final String password) {
        // Stored before the call so a retry after an unverified account can reuse them.
        lastEmail = email;
        lastPassword = password;
        view.showLoading();

        // restorePurchases performs the sign-in; its result arrives through the listener, which
        // returns early once destroyed is set.
        accountManager.restorePurchases(email, password, activity, new LoginListener() {
            @Override
            public void onLoginResult(ApiError error) {
                if (destroyed) {
                    return;
                }
                view.hideLoading();

                if (error != null) {
                    // A null message becomes "" and matches neither code below, so it gets the
                    // generic error.
                    String errorCode = error.getMessage() != null ? error.getMessage() : "";
                    String errorMessage;
                    // The message is compared case-insensitively with two fixed codes, each mapped
                    // to its own resource; any other text gets the generic login error formatted
                    // with a fixed exchange name.
                    if (errorCode.equalsIgnoreCase("1234567")) {
                        errorMessage = context.getString(R.string.login_too_many_devices_error);
                    } else if (errorCode.equalsIgnoreCase("123456")) {
                        errorMessage = context.getString(R.string.can_not_login_this_account_error);
                    } else {
                        errorMessage = String.format(context.getString(R.string.login_error_generic), "Huobi");
                    }
                    // Only the password is cleared on error; the email stays for another attempt.
                    view.clearPassword();
                    view.showErrorDialog(errorMessage);
                } else if (!accountManager.isAccountActive()) {
                    // Signed in, but the account is not verified yet.
                    view.showAccountVerifyError();
                } else {
                    // Only a successful, active account is logged as a login, with the email in
                    // the event bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("email", email);
                    EventTracker.logLogin(context, bundle);

                    view.clearInputFields();
                    view.showProfile(settings().getEmail());
                    // The account is refreshed and the products rebuilt so the purchase flags
                    // follow the new account.
                    accountManager.refreshAccount();
                    loadProducts();
                }
            }
        });
    }

    public void onAccountVerifyRetry() {
        // Does nothing unless a login was attempted since this presenter was created.
        if (lastEmail != null && lastPassword != null) {
            login(lastEmail, lastPassword);
        }
    }

    public void onAccountVerifyCancel() {
        // Signs out the unverified session left by login, so the panel and the settings agree.
        settings().signOut();
        view.clearPassword();
        view.showLogin();
    }

    public void onRegisterClicked(String email, String password, String repeatedPassword) {
        // A mismatch stops before showLoading and before any account call.
        if (!password.equals(repeatedPassword)) {
            view.showError(context.getString(R.string.passwords_not_equal_error));
            return;
        }
        view.showLoading();
        accountManager.registerAccount(email, password, activity, new DeleteAccountCallback() {
            @Override
            public void onAccountResult(ApiError error) {
                if (destroyed) {
                    return;
                }
                view.hideLoading();
                if (error != null) {
                    view.showError(error.getMessage());
                } else {
                    // A successful registration still needs verification, so the dialog shows the
                    // verify text and the user signs in afterwards.
                    view.showRegisterDialog(context.getString(R.string.account_verify_error));
                }
            }
        });
    }

    /** The register dialog's register button: back to the login panel to sign in once verified. */
    public void onRegisterConfirmed() {
        view.clearInputFields();
        view.showLogin();
    }

    public void onLoginRegisterClicked() {
        view.showRegister();
    }

    public void onRegisterBackClicked() {
        view.showLogin();
    }

    public void onRememberClicked() {
        view.showRememberPassword();
    }

    public void onRememberBackClicked() {
        view.showLogin();
    }

    public void onRememberSendClicked(String email) {
        // Any error shows the generic login error and keeps the remember panel open; success
        // confirms the email and returns to login.
        accountManager.requestPasswordReset(email, error -> {
            if (error != null) {
                view.showError(String.format(context.getString(R.string.login_error_generic), "Huobi"));
                return;
            }
            view.showRememberPasswordEmailSent();
            view.showLogin();
        });
    }

    // ---- Links ----

    private void openUrl(String url) {
        // Null or empty URLs are ignored, so the callers need no checks of their own.
        if (url != null && !url.isEmpty()) {
            MainNavigator.openUrl(activity, url);
        }
    }

    public void onExchangeRegisterClicked() {
        String url = accountManager.getRegistrationUrl();
        if (url != null && !url.isEmpty()) {
            // The event is logged only when a URL will actually be opened.
            EventTracker.logEvent(context, "exchange_login_register");
            openUrl(url);
        }
    }

    public void onWebClicked() {
        openUrl(accountManager.getSupportUrl());
    }

    public void onYoutubeClicked() {
        openUrl(accountManager.getRenteNixVideoUrl());
    }

    public void onMediumClicked() {
        MainNavigator.openHelpCenter(activity);
    }

    public void onTutorialClicked() {
        MainNavigator.openRenteNixTutorial(activity, true);
    }

    public void onManageSubsClicked() {
        openUrl("https://play.google.com/store/account/subscriptions");
    }

    // ---- Products ----

    private void loadProducts() {
        // Shows the products at once from the current SKU lists, which are empty on the first
        // call, so every product starts unavailable until the queries return.
        buildProducts();
        view.showProducts(products, selectedId);
        showSelected();

        // The subscription query starts inside the in-app callback, so the final rebuild sees both
        // fresh lists.
        accountManager.queryInAppSkus(activity, new InAppSkuCallback() {
            @Override
            public void onSkusLoaded(ArrayList<SkuDetails> list, ApiError error) {
                // Cleared before filling, so a failed query with a null list leaves no stale SKUs
                // and the affected products become unavailable.
                inAppSkus.clear();
                if (list != null) {
                    inAppSkus.addAll(list);
                }
                productsError = error;
                accountManager.querySubscriptionSkus(activity, new OrdersNotifSkuListener() {
                    @Override
                    public void onSkusLoaded(ArrayList<SkuDetails> list, ApiError error) {
                        subsSkus.clear();
                        if (list != null) {
                            subsSkus.addAll(list);
                        }
                        // Only a non-null subscription error replaces the in-app one, so an in-app
                        // failure is not hidden by a successful subscription query.
                        if (error != null) {
                            productsError = error;
                        }
                        // Only this final update checks destroyed; the SKU lists and error are
                        // still stored when it is set.
                        if (!destroyed) {
                            buildProducts();
                            view.showProducts(products, selectedId);
                            showSelected();
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds all three products from scratch each time, with items looked up in the cached SKU
     * lists, so a SKU missing from a list gives a null item.
     */
    private void buildProducts() {
        products.clear();

        CachedProduct renteNix = new CachedProduct(TRADING_BOT, "Trading Bot", "");
        renteNix.setOneTimeItem(item(inAppSkus, "pump_enabled", "inapp"));
        renteNix.setOneTimePurchased(accountManager.hasRenteNix());
        products.add(renteNix);

        CachedProduct extPack1 = new CachedProduct(EXT_PACK1, "Trading Bot Pack 1", "");
        extPack1.setOneTimeItem(item(inAppSkus, "trading_bot_pack1_enabled", "inapp"));
        extPack1.setOneTimePurchased(accountManager.hasPack1Purchase());
        products.add(extPack1);

        CachedProduct ordNotif = new CachedProduct(ORD_NOTIF, "Orders Notifications", "");
        ordNotif.setMonthlyItem(item(subsSkus, "orders_notif_enabled", "subs"));
        ordNotif.setSubscribed(accountManager.isOrderNotificationRestored());
        products.add(ordNotif);

        // A product without a Play item (not loaded, or not offered) can not be bought.
        for (CachedProduct p : products) {
            p.setUnavailable(!p.hasOneTimeOffer() && !p.hasMonthlyOffer());
        }
    }

    /**
     * Returns the first SKU whose id matches case-insensitively, e.g. a SKU "PUMP_ENABLED" matches
     * "pump_enabled", and the item keeps the requested lower-case id. It returns null when nothing
     * matches. The symbol is never set here, so the adapter shows the currency code.
     */
    private ProductItem item(ArrayList<SkuDetails> skus, String sku, String type) {
        for (SkuDetails details : skus) {
            if (sku.equalsIgnoreCase(details.getSku())) {
                ProductItem item = new ProductItem();
                item.setSku(sku);
                item.setType(type);
                item.setItemName(details.getTitle());
                item.setItemDescription(details.getDescription());
                item.setPriceMicros(details.getPriceAmountMicros());
                item.setCurrency(details.getPriceCurrencyCode());
                // A non-empty free trial period marks the item as a trial.
                item.setTrial(details.getFreeTrialPeriod() != null && !details.getFreeTrialPeriod().isEmpty());
                return item;
            }
        }
        return null;
    }

    /**
     * Falls back to the first product when selectedId matches none; it is null only while the list
     * is empty, which is never the case after buildProducts.
     */
    private CachedProduct selectedProduct() {
        for (CachedProduct p : products) {
            if (p.getType().equalsIgnoreCase(selectedId)) {
                return p;
            }
        }
        return products.isEmpty() ? null : products.get(0);
    }

    private void showSelected() {
        CachedProduct product = selectedProduct();
        if (product == null) {
            return;
        }
        // Moves the offer type to the offer the product has, e.g. ORD_NOTIF with "inapp" but only
        // a monthly item becomes "subs". A product with neither offer gets its default type:
        // "subs" for ORD_NOTIF and "inapp" otherwise.
        if ("inapp".equalsIgnoreCase(selectedOfferType) && !product.hasOneTimeOffer() && product.hasMonthlyOffer()) {
            selectedOfferType = "subs";
        } else if ("subs".equalsIgnoreCase(selectedOfferType) && !product.hasMonthlyOffer() && product.hasOneTimeOffer()) {
            selectedOfferType = "inapp";
        } else if (!product.hasOneTimeOffer() && !product.hasMonthlyOffer()) {
            selectedOfferType = ORD_NOTIF.equalsIgnoreCase(product.getType()) ? "subs" : "inapp";
        }
        view.showPurchaseInfo(product, selectedOfferType, referral, productsError);
    }

    private void selectProduct(String type) {
        selectedId = type;
        // Every product change resets the offer type to that product's default before showSelected
        // adjusts it.
        selectedOfferType = ORD_NOTIF.equalsIgnoreCase(type) ? "subs" : "inapp";
        view.highlightProducts(products, selectedId);
        showSelected();
    }

    public void onRenteNixClicked() {
        selectProduct(TRADING_BOT);
    }

    public void onExtPack1Clicked() {
        selectProduct(EXT_PACK1);
    }

    public void onOrdNotifClicked() {
        selectProduct(ORD_NOTIF);
    }

    public void onProductSelected(ProductOffer offer) {
        // A null offer or offer type leaves the selection unchanged.
        if (offer != null && offer.getOfferType() != null) {
            selectedOfferType = offer.getOfferType();
            showSelected();
        }
    }

    public void onMonthlyClicked() {
        selectedOfferType = "subs";
        showSelected();
    }

    public void onOnePayClicked() {
        selectedOfferType = "inapp";
        showSelected();
    }

    public void onReferralChanged(String text) {
        // Null becomes "", and surrounding spaces are trimmed before the view gets the value.
        referral = text != null ? text.trim() : "";
        showSelected();
    }

    public void onPurchaseClicked() {
        CachedProduct product = selectedProduct();
        // Purchases are blocked for a missing or unavailable product, and whenever any SKU query
        // error is stored, even if this product's item loaded.
        if (product == null || product.isUnavailable() || productsError != null) {
            return;
        }

        // Only the result code is used; the ApiError is not read.
        PurchaseCallback2 callback = new PurchaseCallback2() {
            @Override
            public void onPurchaseResult(ApiError error, int resultCode) {
                onPurchaseFinished(resultCode);
            }
        };

        if (TRADING_BOT.equalsIgnoreCase(product.getType())) {
            view.showLoading();
            EventTracker.logEvent(context, "checkout_trading_bot", new Bundle());
            accountManager.purchaseRenteNix(activity, callback);
        } else if (EXT_PACK1.equalsIgnoreCase(product.getType())) {
            // The extension pack works on top of the trading bot.
            if (!accountManager.hasRenteNix()) {
                // Returns before showLoading, so no loading state is left on screen.
                view.showRenteNixNeeded();
                return;
            }
            view.showLoading();
            EventTracker.logEvent(context, "checkout_ext_pack1", new Bundle());
            accountManager.purchaseExtensionPack(activity, callback);
        } else if (ORD_NOTIF.equalsIgnoreCase(product.getType())) {
            view.showLoading();
            EventTracker.logEvent(context, "checkout_orders_notif", new Bundle());
            accountManager.purchaseOrdersNotif(activity, callback);
        }
    }

    private void onPurchaseFinished(int resultCode) {
        if (destroyed) {
            return;
        }
        String errorMessage;
        // Code 0 hides loading and reloads the products; code 1 only hides loading. Codes -2, -1
        // and 2 to 8 each map to their own purchase error string, and any other code leaves the
        // message empty.
        switch (resultCode) {
            case 0:
                view.hideLoading();
                loadProducts();
                return;
            case -2:
                errorMessage = context.getString(R.string.purchase_error1);
                break;
            case -1:
                errorMessage = context.getString(R.string.purchase_error2);
                break;
            case 1:
                view.hideLoading();
                return;
            case 2:
                errorMessage = context.getString(R.string.purchase_error3);
                break;
            case 3:
                errorMessage = context.getString(R.string.purchase_error4);
                break;
            case 4:
                errorMessage = context.getString(R.string.purchase_error5);
                break;
            case 5:
                errorMessage = context.getString(R.string.purchase_error6);
                break;
            case 6:
                errorMessage = context.getString(R.string.purchase_error7);
                break;
            case 7:
                errorMessage = context.getString(R.string.purchase_error8);
                break;
            case 8:
                errorMessage = context.getString(R.string.purchase_error9);
                break;
            default:
                errorMessage = "";
                break;
        }
        view.hideLoading();
        // An empty message, from the default case, hides loading without any dialog.
        if (!errorMessage.isEmpty()) {
            view.showPurchaseError(errorMessage);
        }
    }
}
