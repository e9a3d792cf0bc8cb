/*
 * Drives an account and store screen: it reads license, purchase and orders-notification state
 * from a PurchaseManager2, tells a PurchaseView what to show, and starts purchase, login,
 * registration and logout flows. refreshView renders the static sections and registers the
 * presenter as a listener for purchase outcomes, whose failure callbacks reload the store through
 * loadSubscriptions. loadSubscriptions starts a chain of nested static callbacks: in-app SKUs are
 * matched and access checks run, then subscription SKUs lead to the V1 orders-notification check
 * and, through PurchaseCompletion, to the V2 check. The callbacks reach the shared view, context,
 * activity and accountManager through one presenter reference.
 */
package app.ui.purchase.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.SkuDetails;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.analytics.EventTracker;
import app.client.main.modules.billing.domain.interactor.ActivateLicenseListener;
import app.client.main.modules.billing.domain.interactor.DeleteAccountCallback;
import app.client.main.modules.billing.domain.interactor.DiscountPurchaseListener;
import app.client.main.modules.billing.domain.interactor.DiscountSubscribeListener;
import app.crypto.market.core.billing.play.callback.InAppSkuCallback;
import app.client.main.modules.billing.domain.interactor.LoginListener;
import app.client.main.modules.billing.domain.interactor.OrdersNotifListener;
import app.crypto.market.core.billing.play.callback.OrdersNotifSkuListener;
import app.client.main.modules.billing.domain.interactor.OrdersNotifV2Callback;
import app.client.main.modules.billing.domain.interactor.Pack1PurchaseCallback;
import app.client.main.modules.billing.domain.interactor.PurchaseCallback2;
import app.crypto.market.core.billing.play.callback.PurchaseCheckListener;
import app.client.main.modules.billing.domain.interactor.PurchaseFailureListener;
import app.billing.flow.BillingManager;
import app.billing.flow.PurchaseManager2;
import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.crypto.market.core.billing.play.model.PurchaseResponse;
import app.common.error.ApiError;
import app.ui.base.CallbackPairBase;
import app.core.feature.common.store.presentation.view.PurchaseView;

import rx.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Built on CallbackPairBase with the main-thread and IO schedulers. It receives purchase outcomes
 * through the listener interfaces it implements, and those outcomes end in the same sequence: hide
 * loading, show an error if one was given, then reload the store.
 */
public class PurchasePresenter extends CallbackPairBase implements OrdersNotifV2Callback, Pack1PurchaseCallback, PurchaseFailureListener, OrdersNotifListener {

    /**
     * Display target for synchronous calls and for later asynchronous results. The nested static
     * callback classes reach it through their presenter field, so it is package-private rather
     * than private.
     */
    PurchaseView view;
    /**
     * Used to resolve string resources for messages and as the argument to every EventTracker
     * call.
     */
    protected Context context;
    /**
     * Passed to MainNavigator, to the billing and access-check calls and to the email builder.
     * performLogout is the one place that checks it for null; the other uses assume it is set.
     */
    protected MainRDActivity activity;
    protected Fragment fragment;
    /**
     * Package-private so that SkuLoadCallback and its nested classes can call it through
     * presenter.accountManager. It answers the license, login, orders-notification and pack
     * queries, and it runs most purchase flows.
     */
    PurchaseManager2 accountManager;
    /**
     * Separate manager used just for the discount SKU query and the discount purchase. Every other
     * billing call goes through accountManager.
     */
    private BillingManager discountManager;

    /**
     * Stores the collaborators and builds both managers. No request is made here; nothing is
     * loaded until refreshView, onRestoreRequested or a login runs.
     */
    public PurchasePresenter(PurchaseView view, Context context, MainRDActivity activity, Fragment fragment) {
        // The scheduler pair passed to the base class is the main thread for observing and IO for
        // subscribing. The same pair is passed to both managers below.
        super(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io());

        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;

        // Each presenter instance builds its own PurchaseManager2 and BillingManager from the
        // given context. State held inside these managers therefore belongs to this presenter.
        accountManager = new PurchaseManager2(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        discountManager = new BillingManager(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
    }

    /**
     * Each tutorial handler follows the same pattern: it logs a named analytics event first, then
     * navigates through MainNavigator using the activity.
     */
    public void onOrdersNotifTutorialClicked() {
        EventTracker.logEvent(context, "orders_notif_tutorial");
        MainNavigator.openOrdersNotifTutorial(activity);
    }

    public void onReferralTutorialClicked() {
        EventTracker.logEvent(context, "orders_referral_tutorial");
        MainNavigator.openReferralTutorial(activity);
    }

    public void onRenteNixPack1TutorialClicked() {
        EventTracker.logEvent(context, "tb_pack1_tutorial");
        MainNavigator.openPack1Tutorial(activity);
    }

    public void onRenteNixTutorialClicked() {
        EventTracker.logEvent(context, "trading_bot_tutorial");
        MainNavigator.openRenteNixTutorial(activity, false);
    }

    public void openAccountSettings() {
        view.showAccountSettings();
    }

    /**
     * Opens the registration page only when the manager returns a non-null, non-empty URL. In that
     * case the analytics event is logged just before the navigation. With a null or empty URL,
     * nothing happens and there is no feedback to the user.
     */
    public void openExchangeRegister () {
        String registrationUrl = accountManager.getRegistrationUrl();
        if (registrationUrl != null && !registrationUrl.isEmpty()) {
            EventTracker.logEvent(context, "exchange_login_register");
            MainNavigator.openUrl(activity, registrationUrl);
        }
    }

    /**
     * Only shows the confirmation dialog. Logging out happens later, when the view calls
     * onLogoutConfirmed or onLogoutClicked.
     */
    public void showLogoutConfirmation() {
        view.showLogoutDialog(context.getString(R.string.logout_confirmation_text));
    }

    /**
     * Uses the same guard as openExchangeRegister: a null or empty credits URL skips both the
     * analytics event and the navigation.
     */
    public void openOrdersNotifCredits() {
        String url = accountManager.getOrdersNotifCreditsUrl();
        if (url != null && !url.isEmpty()) {
            EventTracker.logEvent(context, "orders_notif_credits");
            MainNavigator.openUrl(activity, url);
        }
    }

    /**
     * The URL test here matches the one refreshView uses to show or hide the video row. So a
     * visible row always leads to a URL that will open.
     */
    public void openRenteNixVideo() {
        String url = accountManager.getRenteNixVideoUrl();
        if (url != null && !url.isEmpty()) {
            EventTracker.logEvent(context, "trading_bot_video");
            MainNavigator.openUrl(activity, url);
        }
    }

    public void openHelpCenter() {
        MainNavigator.openHelpCenter(activity);
    }

    /**
     * The store link is substituted into the generic_share_text resource with String.format, so
     * that resource must contain a single format placeholder. The intent is a plain-text
     * ACTION_SEND started directly on the activity, without a chooser wrapper.
     */
    public void shareApp() {
        EventTracker.logShare(context);
        String link = "https://play.google.com/store/apps/details?id=com.example.mobileapp";

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.generic_share_text), link));
        shareIntent.setType("text/plain");

        activity.startActivity(shareIntent);
    }

    /**
     * Opens a mail composer through the cketti mailto EmailIntentBuilder. It uses a fixed
     * recipient, the localized support subject and an empty body, and start() launches it from the
     * activity.
     */
    public void sendSupportEmail() {
        de.cketti.mailto.EmailIntentBuilder.from(activity)
                .to("contact@mailbox.example")
                .subject(context.getString(R.string.support_email_subject))
                .body("")
                .start();
    }

    /**
     * Main render pass. The legal links are shown first in every case. An active license then
     * shows only its end date and stops there. Otherwise the method registers listeners and lays
     * out the purchase, free-trading, orders-notification, referral, account and video sections,
     * in that order.
     */
    public void refreshView() {
        String termsUrl = accountManager.getTermsUrl();
        String privacyUrl = accountManager.getPrivacyUrl();

        view.showLegalLinks(termsUrl, privacyUrl);

        // When this is true, none of the four listener registrations below take place. As a
        // result, purchase and orders-notification outcomes are not delivered to this presenter
        // from this path.
        boolean hasActiveAccount = accountManager.hasActiveLicense();
        if (hasActiveAccount) {
            String licenseEndFormatted = accountManager.getLicenseEndFormatted();
            view.showLicenseActive(licenseEndFormatted);
        } else {
            accountManager.registerPurchaseListener(this);
            accountManager.registerPack1Listener(this);

            view.showPurchaseSections();

            boolean freeToTrade = accountManager.isFreeToTrade();
            if (freeToTrade) {
                view.showFreeTrading();
            } else {
                view.hideFreeTrading();
            }

            // This flag chooses between two layouts. Not restored means the V1 or V2 section is
            // shown and the defaults are applied. Restored means both sections are hidden.
            boolean orderNotificationRestored = accountManager.isOrderNotificationRestored();

            if (!orderNotificationRestored) {
                accountManager.registerOrdersNotifListener(this);
                accountManager.registerOrdersNotifV2Listener(this);

                // equalsIgnoreCase is called on this value, so getReferralType must not return
                // null here. "v1" and any unrecognised value, such as "v3" or "", both show V1 and
                // hide V2. Only "v2", in any letter case, shows V2.
                final String referralType = accountManager.getReferralType();

                if (referralType.equalsIgnoreCase("v1")) {
                    view.showOrdersNotifV1();
                    view.hideOrdersNotifV2();
                } else if (referralType.equalsIgnoreCase("v2")) {
                    view.hideOrdersNotifV1();
                    view.showOrdersNotifV2();
                } else {
                    view.showOrdersNotifV1();
                    view.hideOrdersNotifV2();
                }

                // The defaults are applied before the active state is shown and then stored.
                // verifyPumpPurchase repeats the same apply, show, store sequence, followed by the
                // same two section refreshes.
                accountManager.applyOrdersNotifDefaults();
                view.showOrdersNotifActive();
                accountManager.storeOrdersNotifDefaults();
                view.refreshReferralSection();
                view.refreshDiscountSection();
            } else {
                view.hideOrdersNotifV1();
                view.hideOrdersNotifV2();
                view.refreshReferralSection();
                view.refreshDiscountSection();
            }

            // These two updates run whatever the restored flag is, after the orders-notification
            // layout has been decided.
            view.updateReferralSection();
            view.updateAccountSection();

            String renteNixVideoUrl = accountManager.getRenteNixVideoUrl();
            if (renteNixVideoUrl != null && !renteNixVideoUrl.isEmpty()) {
                view.showRenteNixVideo();
            } else {
                view.hideRenteNixVideo();
            }
        }
    }

    /**
     * The password check uses equals on password, so a null password throws before any request is
     * made. A mismatch shows passwords_not_equal_error and skips the manager call. Matching
     * passwords show loading and start the registration through accountManager.
     */
    public void registerAccount (String email, String password, String confirmPassword) {
        if (!password.equals(confirmPassword)) {
            String passwordsNotSameError = context.getString(R.string.passwords_not_equal_error);
            view.showError(passwordsNotSameError);
        } else {
            view.showLoading();

            accountManager.registerAccount(email, password, activity, new DeleteAccountCallback() {
                @Override
                public void onAccountResult(ApiError error) {
                    // Loading is hidden before the result is examined, so the spinner clears on
                    // both success and failure.
                    view.hideLoading();

                    if (error != null) {
                        view.showError(error.getMessage());
                    } else {
                        // On success the view is sent showLoginFailure, then its inputs are
                        // cleared and it is moved to the logged-out state.
                        showLoginFailure();
                        view.clearInputs();
                        view.showLoggedOutState();
                    }
                }
            });
        }
    }

    /**
     * Two gates must both hold: the extension pack is enabled and it is allowed. If either is
     * false, showPack1Locked is called directly, with no loading indicator and no analytics event.
     */
    public void purchaseExtensionPack() {
        boolean hasActiveAccount = accountManager.isExtensionPackEnabled();
        if (hasActiveAccount) {
            boolean allowedToTrade = accountManager.isExtensionPackAllowed();
            if (allowedToTrade) {
                view.showLoading();

                final Bundle bundle = new Bundle();
                // The bundle is empty. It is passed only so that the event is logged through the
                // overload that takes a Bundle.
                EventTracker.logEvent(context, "checkout_ext_pack1", bundle);

                accountManager.purchaseExtensionPack(activity, new PurchaseCallback2() {
                    @Override
                    public void onPurchaseResult(ApiError error, int resultCode) {
                        String errorMessage;

                        // The result code chooses what happens next. Code 1 hides loading and
                        // returns without a message. Codes -2, -1 and 2 to 8 each map to one of
                        // purchase_error1 to purchase_error9; for example, code 3 gives
                        // purchase_error4. Any other code, such as 0 or 9, leaves the message
                        // empty.
                        switch (resultCode) {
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

                        // Only a mapped code reaches this point with a non-empty message, and that
                        // hides loading and shows the error. For an unmapped code neither call
                        // runs, so the loading indicator set earlier stays visible.
                        if (!errorMessage.isEmpty()) {
                            view.hideLoading();
                            view.showPurchaseError(errorMessage);
                        }
                    }
                });
            } else {
                view.showPack1Locked();
            }
        } else {
            view.showPack1Locked();
        }
    }

    /**
     * There is no license or pack precondition, unlike purchaseExtensionPack. Loading is shown at
     * once and the purchase runs through discountManager instead of accountManager.
     */
    public void purchaseDiscount() {
        view.showLoading();

        final Bundle bundle = new Bundle();
        EventTracker.logEvent(context, "checkout_disc1", bundle);

        discountManager.purchaseDiscount(activity, new DiscountPurchaseListener() {
            @Override
            public void onPurchaseResult(ApiError error, int resultCode) {
                String errorMessage;

                // Same mapping from result code to message as in purchaseExtensionPack: 1 returns
                // quietly, -2, -1 and 2 to 8 show errors, and anything else leaves the view
                // untouched.
                switch (resultCode) {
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

                if (!errorMessage.isEmpty()) {
                    view.hideLoading();
                    view.showPurchaseError(errorMessage);
                }
            }
        });
    }

    /**
     * Starts the RenteNix purchase with no precondition check. The analytics event is logged
     * before the billing flow starts.
     */
    public void purchaseRenteNix() {
        view.showLoading();

        final Bundle bundle = new Bundle();
        EventTracker.logEvent(context, "checkout_trading_bot", bundle);

        accountManager.purchaseRenteNix(activity, new PurchaseCallback2() {
            @Override
            public void onPurchaseResult(ApiError error, int resultCode) {
                String errorMessage;

                // Same result-code handling as the other purchase methods. Only an unmapped code
                // leaves loading on screen without an error message.
                switch (resultCode) {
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

                if (!errorMessage.isEmpty()) {
                    view.hideLoading();
                    view.showPurchaseError(errorMessage);
                }
            }
        });
    }

    /**
     * Same flow as purchaseRenteNix, but for the V1 orders-notification product, with its own
     * analytics event name.
     */
    public void purchaseOrdersNotif() {
        view.showLoading();

        final Bundle bundle = new Bundle();
        EventTracker.logEvent(context, "checkout_orders_notif", bundle);

        accountManager.purchaseOrdersNotif(activity, new PurchaseCallback2() {
            @Override
            public void onPurchaseResult(ApiError error, int resultCode) {
                String errorMessage;

                switch (resultCode) {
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

                if (!errorMessage.isEmpty()) {
                    view.hideLoading();
                    view.showPurchaseError(errorMessage);
                }
            }
        });
    }

    /**
     * V2 counterpart of purchaseOrdersNotif. The result handling is identical; only the manager
     * call and the event name differ.
     */
    public void purchaseOrdersNotifV2() {
        view.showLoading();

        final Bundle bundle = new Bundle();
        EventTracker.logEvent(context, "checkout_orders_notif_v2", bundle);

        accountManager.purchaseOrdersNotifV2(activity, new PurchaseCallback2() {
            @Override
            public void onPurchaseResult(ApiError error, int resultCode) {
                String errorMessage;

                switch (resultCode) {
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

                if (!errorMessage.isEmpty()) {
                    view.hideLoading();
                    view.showPurchaseError(errorMessage);
                }
            }
        });
    }

    public void onRenteNixTutorialRequested() {
        onRenteNixTutorialClicked();
    }

    public void onRenteNixPack1Requested() {
        onRenteNixPack1TutorialClicked();
    }

    public void onCredentialsRequested() {
        openAccountSettings();
    }

    /**
     * Forwards to showPurchaseOrLogin. Purchase options appear only when the user has credentials
     * and an active account.
     */
    public void onPurchaseRequested() {
        showPurchaseOrLogin();
    }

    /**
     * Restores purchases with the given credentials. Loading is hidden first in the callback.
     * Errors reset the login form and show a message. Success either loads the account and store,
     * or reports a login failure when the account is not active.
     */
    private void login(final String email, String password) {
        view.showLoading();

        accountManager.restorePurchases(email, password, activity, new LoginListener() {
            @Override
            public void onLoginResult(ApiError error) {
                view.hideLoading();

                if (error != null) {
                    // The error's message is used as a code, so it must not be null, because
                    // equalsIgnoreCase is called on it.
                    final String errorCode = error.getMessage();
                    String errorMessage;

                    // Two exact codes, compared ignoring case, map to specific resources that are
                    // shown through showError. Any other code falls to the generic message below.
                    if (errorCode.equalsIgnoreCase("1234567")) {
                        errorMessage = context.getString(R.string.login_too_many_devices_error);
                    } else if (errorCode.equalsIgnoreCase("123456")) {
                        errorMessage = context.getString(R.string.can_not_login_this_account_error);
                    } else {
                        // The generic message fills the login_error_generic template with a fixed
                        // name. It is shown with showAlert instead of showError, and the early
                        // return skips the shared resetLoginForm and showError calls below.
                        errorMessage = String.format(context.getString(R.string.login_error_generic), "Huobi");
                        view.resetLoginForm();
                        view.showAlert(errorMessage);
                        return;
                    }

                    view.resetLoginForm();
                    view.showError(errorMessage);
                } else {
                    // A successful login still needs an active account. Without one the view only
                    // gets showLoginFailure, and no SKUs load.
                    boolean hasSubscription = accountManager.isAccountActive();
                    if (hasSubscription) {
                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        // The email is logged as an analytics login parameter only on the
                        // active-account path.
                        EventTracker.logLogin(context, bundle);

                        showEmail();
                        view.showLoading();
                        // loadSubscriptions starts both the SKU chain and the discount query. The
                        // account is refreshed and the activity is told to show the wallet right
                        // after these are started, without waiting for their results.
                        loadSubscriptions();

                        accountManager.refreshAccount();
                        activity.onWalletRequested();
                    } else {
                        showLoginFailure();
                    }
                }
            }
        });
    }

    /**
     * A null SKU means the pack1 product was not found in the in-app list, so the section is
     * marked unavailable without running an access check. Otherwise pack1 access is checked and
     * one of the offer, unavailable or purchased states is chosen.
     */
    final void verifyRenteNixPurchase(final SkuDetails renteNixSkuDetail) {
        if (renteNixSkuDetail != null) {
            accountManager.checkPack1Access(activity, new PurchaseCheckListener() {
                @Override
                public void onPurchaseChecked(ActivePurchase purchase, ApiError error, PurchaseResponse response) {
                    view.hideLoading();

                    // The branches are checked in order. First comes a purchase that exists but is
                    // not active: offer. Then any non-null response: notice and unavailable. Then
                    // an active purchase: purchased. Then no error: offer. Anything else:
                    // unavailable.
                    if (purchase != null && !purchase.getStatus().equalsIgnoreCase(ActivePurchase.STATUS_ACTIVE)) {
                        String savedPurchaseEmail = accountManager.getPack1Email();
                        if (savedPurchaseEmail == null) {
                            savedPurchaseEmail = "";
                        }

                        // The price string and currency code are joined with no separator. For
                        // example, "4.99" and "USD" give "4.99USD".
                        String productName = renteNixSkuDetail.getPrice() + renteNixSkuDetail.getPriceCurrencyCode();
                        view.showPack1Offer(productName, savedPurchaseEmail);
                    } else if (response != null) {
                        String email = response.getEmail();

                        if (email != null && !email.isEmpty()) {
                            String purchasedWrongEmailMessage = String.format(context.getString(R.string.extension_pack1_purchased_wrong_email_error), email);
                            view.showNotice(purchasedWrongEmailMessage);
                        }

                        view.showPack1Unavailable();
                    } else if (purchase != null && purchase.getStatus().equalsIgnoreCase(ActivePurchase.STATUS_ACTIVE)) {
                        view.showPack1Purchased();
                    } else if (error == null) {
                        String savedPurchaseEmail = accountManager.getPack1Email();
                        if (savedPurchaseEmail == null) {
                            savedPurchaseEmail = "";
                        }

                        String productName = renteNixSkuDetail.getPrice() + renteNixSkuDetail.getPriceCurrencyCode();
                        view.showPack1Offer(productName, savedPurchaseEmail);
                    } else {
                        view.showPack1Unavailable();
                    }

                    // This test runs after whichever branch was taken, so the restore option can
                    // appear next to an offer, a purchase or an unavailable state.
                    if (accountManager.isPack1Restorable()) {
                        view.showPack1Restore();
                    }
                }
            });
        } else {
            view.showPack1Unavailable();
        }
    }

    /**
     * Checks V2 orders-notification access and renders the V2 section. retryCallback runs as soon
     * as the check has been requested, or right after the unavailable state when the SKU is null.
     * It does not wait for onPurchaseChecked. ExtensionPurchaseRetry passes null.
     */
    final void verifyExtensionPurchase(final SkuDetails skuDetails, final PurchaseCompletion retryCallback) {
        if (skuDetails != null) {
            accountManager.checkOrdersNotifV2Access(activity, new PurchaseCheckListener() {
                @Override
                public void onPurchaseChecked(ActivePurchase purchase, ApiError error, PurchaseResponse response) {
                    view.hideLoading();

                    if (purchase != null && !purchase.getStatus().equalsIgnoreCase(ActivePurchase.STATUS_ACTIVE)) {
                        // In the V2 offer branches, the saved orders-notification token is passed
                        // to showOrdersNotifV2Offer in the position where the pack1 flow passes an
                        // email.
                        String savedToken = accountManager.getOrdersNotifToken();
                        if (savedToken == null) {
                            savedToken = "";
                        }

                        String productName = skuDetails.getPrice() + skuDetails.getPriceCurrencyCode();
                        view.showOrdersNotifV2Offer(productName, savedToken);
                    } else if (response != null) {
                        String accountName = response.getEmail();

                        if (accountName != null && !accountName.isEmpty()) {
                            String purchasedWrongEmailMessage = String.format(context.getString(R.string.filled_orders_notifications_purchased_wrong_email_error), accountName);
                            view.showNotice(purchasedWrongEmailMessage);
                        }

                        view.showOrdersNotifV2Unavailable();
                    } else if (purchase != null && purchase.getStatus().equalsIgnoreCase(ActivePurchase.STATUS_ACTIVE)) {
                        // For an active V2 purchase, both the saved email and the saved token are
                        // shown, with null turned into "". The V2-specific unavailable or
                        // purchased view methods are not called here.
                        String email = accountManager.getOrdersNotifEmail();
                        if (email == null) {
                            email = "";
                        }

                        view.showOrdersNotifEmail(email);

                        String token = accountManager.getOrdersNotifToken();
                        if (token == null) {
                            token = "";
                        }

                        view.showOrdersNotifToken(token);
                    } else if (error == null) {
                        String savedToken = accountManager.getOrdersNotifToken();
                        if (savedToken == null) {
                            savedToken = "";
                        }

                        String productName = skuDetails.getPrice() + skuDetails.getPriceCurrencyCode();
                        view.showOrdersNotifV2Offer(productName, savedToken);
                    } else {
                        view.showOrdersNotifV2Unavailable();
                    }

                    // Runs after every branch inside the callback, the same as the pack1 restore
                    // check.
                    if (accountManager.isOrdersNotifRestorable()) {
                        view.showOrdersNotifV2Restore();
                    }
                }
            });
        } else {
            view.showOrdersNotifV2Unavailable();
        }

        // This runs synchronously, right after the access check above has been started, so any
        // callback passed here can run before onPurchaseChecked does.
        if (retryCallback != null) {
            retryCallback.onComplete();
        }
    }

    /**
     * Checks V1 orders-notification access and renders the V1 section. Unlike
     * verifyExtensionPurchase, retryCallback runs inside the result callback, after rendering. It
     * also runs on the null-SKU path, but not on the active-purchase path.
     */
    final void verifyPumpPurchase(final SkuDetails skuDetails, final PurchaseCompletion retryCallback) {
        if (skuDetails != null) {
            accountManager.checkOrdersNotifAccess(activity, new PurchaseCheckListener() {
                @Override
                public void onPurchaseChecked(ActivePurchase purchase, ApiError error, PurchaseResponse response) {
                    view.hideLoading();

                    // The branch order matches verifyRenteNixPurchase: inactive purchase,
                    // response, active purchase, no error, then a fallback to unavailable.
                    if (purchase != null && !purchase.getStatus().equalsIgnoreCase(ActivePurchase.STATUS_ACTIVE)) {
                        String savedPurchaseEmail = accountManager.getOrdersNotifEmail();
                        if (savedPurchaseEmail == null) {
                            savedPurchaseEmail = "";
                        }

                        String productName = skuDetails.getPrice() + skuDetails.getPriceCurrencyCode();
                        view.showOrdersNotifOffer(productName, savedPurchaseEmail);
                    } else if (response != null) {
                        String accountName = response.getEmail();

                        if (accountName != null && !accountName.isEmpty()) {
                            String purchasedWrongEmailMessage = String.format(context.getString(R.string.filled_orders_notifications_purchased_wrong_email_error), accountName);
                            view.showNotice(purchasedWrongEmailMessage);
                        }

                        view.showOrdersNotifUnavailable();
                    } else if (purchase != null && purchase.getStatus().equalsIgnoreCase(ActivePurchase.STATUS_ACTIVE)) {
                        String email = accountManager.getOrdersNotifEmail();
                        if (email == null) {
                            email = "";
                        }

                        view.showOrdersNotifEmail(email);

                        String token = accountManager.getOrdersNotifToken();
                        if (token == null) {
                            token = "";
                        }

                        view.showOrdersNotifToken(token);

                        // For an active purchase, token mode decides what is shown. Token mode
                        // shows the active state and the token section. Otherwise the inactive
                        // state and the email section are shown.
                        if (accountManager.isTokenMode()) {
                            view.showOrdersNotifActive();
                            view.showTokenSection();
                        } else {
                            view.showOrdersNotifInactive();
                            view.showEmailSection();
                        }
                        // Returning early skips the restore check, the defaults handling and
                        // retryCallback. So an active V1 purchase does not lead on to the V2 check
                        // that ExtensionPurchaseRetry would start.
                        return;
                    } else if (error == null) {
                        String savedPurchaseEmail = accountManager.getOrdersNotifEmail();
                        if (savedPurchaseEmail == null) {
                            savedPurchaseEmail = "";
                        }

                        String productName = skuDetails.getPrice() + skuDetails.getPriceCurrencyCode();
                        view.showOrdersNotifOffer(productName, savedPurchaseEmail);
                    } else {
                        view.showOrdersNotifUnavailable();
                    }

                    // This point is reached by every branch except the active one. The restore
                    // option is shown when the manager reports that V1 can be restored.
                    if (accountManager.isOrdersNotifRestorable()) {
                        view.showOrdersNotifRestore();
                    }

                    // The same apply, show, store sequence that refreshView uses is repeated here,
                    // so the defaults are stored again after a V1 check whenever the restored flag
                    // is still false.
                    if (!accountManager.isOrderNotificationRestored()) {
                        accountManager.applyOrdersNotifDefaults();
                        view.showOrdersNotifActive();
                        accountManager.storeOrdersNotifDefaults();
                        view.refreshReferralSection();
                        view.refreshDiscountSection();
                    } else {
                        view.refreshReferralSection();
                        view.refreshDiscountSection();
                    }

                    // Runs after rendering. With ExtensionPurchaseRetry, this is what starts the
                    // V2 verification, so V1 and V2 are handled one after the other.
                    if (retryCallback != null) {
                        retryCallback.onComplete();
                    }
                }
            });
        } else {
            // A missing V1 SKU still calls retryCallback, so the V2 check runs even when V1 is
            // unavailable.
            view.showOrdersNotifUnavailable();

            if (retryCallback != null) {
                retryCallback.onComplete();
            }
        }
    }

    /**
     * Shown when login is submitted without the updates-allowed flag. Both the title and the
     * message come from resources.
     */
    private void showTermsNotAccepted() {
        String title = context.getString(R.string.login_need_to_accept_terms_title);
        String message = context.getString(R.string.login_need_to_accept_terms_message);
        view.showTermsDialog(title, message);
    }

    private void showLoginFailure() {
        view.showLoginFailure();
    }

    /**
     * Purchase options need both stored credentials and an active account. A missing value in
     * either check leads to the same showLoginRequired.
     */
    private void showPurchaseOrLogin() {
        if (accountManager.hasCredentials()) {
            boolean hasSubscription = accountManager.isAccountActive();
            if (hasSubscription) {
                view.showPurchaseOptions();
            } else {
                view.showLoginRequired();
            }
        } else {
            view.showLoginRequired();
        }
    }

    private void showEmail() {
        String email = accountManager.getApiSecret();
        view.showAccountEmail(email);
    }

    private void showReferralScreen() {
        view.showReferralScreen();
    }

    /**
     * Shows loading and starts the in-app SKU query whose callback chain renders the product
     * sections. The discount part is decided synchronously from canTradeFree, so the discount
     * query runs alongside the SKU chain.
     */
    private void loadSubscriptions() {
        view.showLoading();

        accountManager.queryInAppSkus(activity, new SkuLoadCallback(this));

        boolean canTradeFree = accountManager.canTradeFree();
        if (canTradeFree) {
            startDiscountPurchase();
        } else {
            view.hideDiscountSection();
            view.hideDiscountLoading();
        }
    }

    /**
     * Prepares the discount section, shows its loader, and queries discount SKUs through
     * discountManager. Only the first returned SKU is used to build the offer.
     */
    private void startDiscountPurchase() {
        view.prepareDiscountSection();
        view.showDiscountLoading();

        discountManager.queryDiscountSkus(activity, new DiscountSubscribeListener() {
            @Override
            public void onSkusLoaded(ArrayList<SkuDetails> discountSkuDetails, ApiError error) {
                // Both sections are refreshed before the result is checked, so they update on
                // success and on error alike.
                view.refreshDiscountSection();
                view.refreshReferralSection();

                // An error or a null list shows the discount error and hides the section. An empty
                // list passes this test, hides the loader, and shows no offer.
                if (error == null && discountSkuDetails != null) {
                    if (discountSkuDetails.size() > 0) {
                        final SkuDetails details = discountSkuDetails.get(0);

                        String time;

                        // The label depends on whether the manager accepts the SKU's free-trial
                        // period: the day-trial title if it does, the month title if it does not.
                        boolean trialAvailable = accountManager.isTrialAvailable(details.getFreeTrialPeriod());
                        if (trialAvailable) {
                            time = context.getString(R.string.title_day_trial);
                        } else {
                            time = context.getString(R.string.title_month);
                        }

                        // The introductory price is given in micros. It is converted to whole
                        // units and rounded up. For example, 2490000 micros becomes 2.49, ceil
                        // gives 3, and with currency code "EUR" the new price reads "3EUR".
                        double introductoryPriceMicros = (double) details.getIntroductoryPriceAmountMicros();
                        // The old price is the library's formatted price string, unchanged, so it
                        // may be formatted differently from the computed introductory price.
                        String oldPriceString = "" + details.getPrice();

                        long priceN = (long)Math.ceil(introductoryPriceMicros / 1000000d);
                        final String price = "" + priceN + details.getPriceCurrencyCode();

                        view.showDiscountOffer(time, price, oldPriceString);
                    }

                    view.hideDiscountLoading();
                } else {
                    view.showDiscountError();
                    view.hideDiscountSection();
                }
            }
        });
    }

    /**
     * The orders reset comes first, then performLogout, which also resets the orders-notification
     * state and updates the view and the activity.
     */
    public void resetAndLogout() {
        resetOrders();
        performLogout();
    }

    public void resetOrders() {
        accountManager.resetOrders();
    }

    /**
     * The flag gates the login request. When it is false, only the terms dialog appears and no
     * credentials are sent.
     */
    public void onLoginSubmitted(boolean getUpdatesAllowed, String email, String password) {
        if (getUpdatesAllowed) {
            login(email, password);
        } else {
            showTermsNotAccepted();
        }
    }

    public void onRegistrationCancelled() {
        view.showLoggedOutState();
    }

    public void onHelpRequested() {
        openHelpCenter();
    }

    private void refreshTokens() {
        accountManager.refreshTokens();
    }

    /**
     * Refreshes the account only when both credentials and an active account are present.
     * Otherwise nothing happens, and the view is not touched.
     */
    public void refreshSubscriptionIfActive() {
        boolean authed = accountManager.hasCredentials();
        if (authed) {
            boolean hasActiveSubscription = accountManager.isAccountActive();

            if (hasActiveSubscription) {
                accountManager.refreshAccount();
            }
        }
    }

    public void onActivateLicense(String licenseKey) {
        activateLicense(licenseKey);
    }

    public void onOrdersNotifTutorialRequested() {
        onOrdersNotifTutorialClicked();
    }

    /**
     * Rebuilds the logged-in state from stored credentials. With credentials and an active account
     * it shows the email, loads SKUs, refreshes tokens and updates the account section. A failure
     * in either check shows the logged-out state.
     */
    private void restoreSession() {
        boolean hasCredentials = accountManager.hasCredentials();
        if (hasCredentials) {
            boolean isActive = accountManager.isAccountActive();

            if (isActive) {
                showEmail();

                loadSubscriptions();
                refreshTokens();

                view.updateAccountSection();
            } else {
                view.showLoggedOutState();
            }
        } else {
            view.showLoggedOutState();
        }
    }

    public void onLogoutClicked() {
        performLogout();
    }

    /**
     * Resets the orders-notification state before switching the view to logged out. The activity
     * is then asked to refresh and open the profile, if it is non-null.
     */
    public void performLogout() {
        accountManager.resetOrdersNotif();

        view.showLoggedOutState();

        if (activity != null) {
            activity.onRefreshRequested();
            activity.onProfileRequested();
        }
    }

    public void onLogoutConfirmed() {
        performLogout();
    }

    public void showLoginScreen() {
        view.showLoginScreen();
    }

    public void onRestoreRequested() {
        restoreSession();
    }

    public void register(String email, String password, String confirmPassword) {
        registerAccount(email, password, confirmPassword);
    }

    public void onRestoreConfirmed() {
        restoreSession();
    }

    public void onReferralTutorialRequested() {
        onReferralTutorialClicked();
    }

    public void onLoginCancelled() {
        view.showLoggedOutState();
    }

    public void onDetach() {

    }

    /**
     * Forwards the resume event to the manager so it can continue its own work. The presenter
     * itself keeps no state across the pause.
     */
    public void onActivityResumed() {
        accountManager.resume();
    }

    /**
     * Sends the key through requestPasswordReset. On success it shows the referral screen, then
     * clears the inputs and moves to the logged-out state. On error it shows the error message.
     */
    public void activateLicense(String licenseKey) {
        view.showLoading();

        accountManager.requestPasswordReset(licenseKey, new ActivateLicenseListener() {
            @Override
            public void onActivationResult(ApiError error) {
                view.hideLoading();

                if (error != null) {
                    view.showError(error.getMessage());
                } else {
                    showReferralScreen();
                    view.clearInputs();
                    view.showLoggedOutState();
                }
            }
        });
    }

    /**
     * The four failure callbacks share one body. Loading is hidden, the generic
     * purchase_not_completed_error appears only for a non-null error, and loadSubscriptions then
     * shows loading again and rebuilds the store sections.
     */
    @Override
    public void onPurchaseRejected(ApiError error) {
        view.hideLoading();

        if (error != null) {
            view.showPurchaseError(context.getString(R.string.purchase_not_completed_error));
        }

        loadSubscriptions();
    }

    @Override
    public void onPurchaseError(ApiError error) {
        view.hideLoading();

        if (error != null) {
            view.showPurchaseError(context.getString(R.string.purchase_not_completed_error));
        }

        loadSubscriptions();
    }

    @Override
    public void onPurchaseFailed(ApiError error) {
        view.hideLoading();

        if (error != null) {
            view.showPurchaseError(context.getString(R.string.purchase_not_completed_error));
        }

        loadSubscriptions();
    }

    @Override
    public void onPurchaseCanceled(ApiError error) {
        view.hideLoading();

        if (error != null) {
            view.showPurchaseError(context.getString(R.string.purchase_not_completed_error));
        }

        loadSubscriptions();
    }

    /**
     * Fallback used when the in-app SKU query fails and the extension pack is not ready. It
     * replaces the spinner with the load-error state.
     */
    final void resetLoadingState() {
        view.hideLoading();
        view.showLoadError();
    }

    /**
     * First link in the store-loading chain, built by loadSubscriptions. It holds the presenter so
     * that it and its nested callbacks can reach the manager, the view, the context and the
     * activity.
     */
    static class SkuLoadCallback implements InAppSkuCallback {

        final PurchasePresenter presenter;

        SkuLoadCallback(PurchasePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSkusLoaded(ArrayList<SkuDetails> skuDetailsList, ApiError error) {
            // A successful load handles three things: quick bots through the pump SKU, pack1
            // through the trading-bot SKU, and then the subscription SKU query for orders
            // notifications.
            if (error == null && skuDetailsList != null) {
                SkuDetails pumpSkuDetail = null;
                SkuDetails tbSkuDetail = null;

                // Entries are matched by comparing getSku() with the literal names, ignoring case. With
                // duplicates, the last match is kept.
                for (SkuDetails skuDetails : skuDetailsList) {
                    if (skuDetails.getSku().equalsIgnoreCase("pump_enabled")) {
                        pumpSkuDetail = skuDetails;
                    } else if (skuDetails.getSku().equalsIgnoreCase("trading_bot_pack1_enabled")) {
                        tbSkuDetail = skuDetails;
                    }
                }

                // When the pump SKU is present, its access check decides the quick-bots section.
                // Without it, the section is marked unavailable and no check is made.
                if (pumpSkuDetail != null) {
                    presenter.accountManager.checkRenteNixAccess(presenter.activity, new PumpPurchaseCallback(this, pumpSkuDetail));
                } else {
                    presenter.view.showQuickBotsUnavailable();
                }

                // Called even when the pack1 SKU was not found. verifyRenteNixPurchase then marks
                // pack1 as unavailable.
                presenter.verifyRenteNixPurchase(tbSkuDetail);
                // The subscription query is started straight after the two checks above, without
                // waiting for them, so the sections can render in any order.
                presenter.accountManager.querySubscriptionSkus(presenter.activity, new OrdersNotifSkuCallback(this));
            } else {
                // On a failed or null SKU load, the cached extension-pack flags decide what is
                // shown. The pack counts as ready only when it is both enabled and allowed.
                boolean hasSubscription = presenter.accountManager.isExtensionPackEnabled();
                boolean readyToTrade = hasSubscription && presenter.accountManager.isExtensionPackAllowed();
                if (readyToTrade) {
                    String detailsMessage = presenter.context.getString(R.string.trading_plus_quick_bots);
                    presenter.view.showQuickBotsPurchased(detailsMessage);

                    boolean hasPurchase = presenter.accountManager.hasPack1Purchase();
                    if (hasPurchase) {
                        presenter.view.showPack1Purchased();
                    } else {
                        String email = presenter.accountManager.getPack1Email();
                        if (email == null) {
                            email = "";
                        }

                        // With no SKU data there is no price, so "-" is shown as the product name
                        // in the pack1 offer.
                        String productName = "-";
                        presenter.view.showPack1Offer(productName, email);
                    }

                    presenter.view.hideLoading();
                } else {
                    presenter.resetLoadingState();
                }
            }
        }

        /**
         * Access-check callback for the quick-bots product. It keeps the pump SKU so that an offer
         * can show its price.
         */
        static class PumpPurchaseCallback implements PurchaseCheckListener {

            final SkuLoadCallback skuLoadCallback;
            final SkuDetails details;

            PumpPurchaseCallback(SkuLoadCallback skuLoadCallback, SkuDetails details) {
                this.skuLoadCallback = skuLoadCallback;
                this.details = details;
            }

            @Override
            public void onPurchaseChecked(final ActivePurchase purchase, ApiError error, PurchaseResponse response) {
                skuLoadCallback.presenter.view.hideLoading();

                // Same branch order as verifyRenteNixPurchase: a non-active purchase first, then
                // a response, then an active purchase, then no error.
                if (purchase != null && !purchase.getStatus().equalsIgnoreCase(ActivePurchase.STATUS_ACTIVE)) {
                    String email = skuLoadCallback.presenter.accountManager.getRenteNixEmail();
                    if (email == null) {
                        email = "";
                    }

                    String detailsMessage = skuLoadCallback.presenter.context.getString(R.string.trading_plus_quick_bots);
                    String productName = details.getPrice() + details.getPriceCurrencyCode();
                    skuLoadCallback.presenter.view.showQuickBotsOffer(productName, detailsMessage, email);
                } else if (response != null) {
                    // A response whose status is not STATUS_NONE leads to a notice about the wrong
                    // email, cleared inputs, a reset of the orders-notification state and the
                    // logged-out view. A STATUS_NONE response only marks quick bots as
                    // unavailable.
                    if (!response.getStatus().equalsIgnoreCase(PurchaseResponse.STATUS_NONE)) {
                        String email = response.getEmail();
                        String wrongEmailMessage = String.format(skuLoadCallback.presenter.context.getString(R.string.trading_bot_purchased_wrong_email_error), email);
                        skuLoadCallback.presenter.view.showNotice(wrongEmailMessage);

                        skuLoadCallback.presenter.view.clearInputs();

                        skuLoadCallback.presenter.accountManager.resetOrdersNotif();
                        skuLoadCallback.presenter.view.showLoggedOutState();
                    } else {
                        skuLoadCallback.presenter.view.showQuickBotsUnavailable();
                    }
                } else if (purchase != null && purchase.getStatus().equalsIgnoreCase(ActivePurchase.STATUS_ACTIVE)) {
                    // An active purchase shows quick bots as purchased. The detail text comes from
                    // the same trading_plus_quick_bots resource that the offers use.
                    String detailsMessage = skuLoadCallback.presenter.context.getString(R.string.trading_plus_quick_bots);
                    skuLoadCallback.presenter.view.showQuickBotsPurchased(detailsMessage);
                } else if (error == null) {
                    String email = skuLoadCallback.presenter.accountManager.getRenteNixEmail();
                    if (email == null) {
                        email = "";
                    }

                    String detailsMessage = skuLoadCallback.presenter.context.getString(R.string.trading_plus_quick_bots);
                    String productName = details.getPrice() + details.getPriceCurrencyCode();
                    skuLoadCallback.presenter.view.showQuickBotsOffer(productName, detailsMessage, email);
                } else {
                    skuLoadCallback.presenter.view.showQuickBotsUnavailable();
                }
            }
        }

        /**
         * Matches the two orders-notification subscription SKUs, ignoring case. Only the V1 SKU is
         * required to go on; the V2 SKU may be null and is carried forward as it is.
         */
        static class OrdersNotifSkuCallback implements OrdersNotifSkuListener {

            final SkuLoadCallback skuLoadCallback;

            OrdersNotifSkuCallback(SkuLoadCallback skuLoadCallback) {
                this.skuLoadCallback = skuLoadCallback;
            }

            @Override
            public void onSkusLoaded(ArrayList<SkuDetails> subscriptionSkuDetails, ApiError error) {
                if (error == null && subscriptionSkuDetails != null) {
                    SkuDetails pumpSkuDetail = null;
                    SkuDetails extensionSkuDetail = null;

                    for (SkuDetails skuDetails : subscriptionSkuDetails) {
                        if (skuDetails.getSku().equalsIgnoreCase("orders_notif_enabled")) {
                            pumpSkuDetail = skuDetails;
                        } else if (skuDetails.getSku().equalsIgnoreCase("orders_notif_enabled_v2")) {
                            extensionSkuDetail = skuDetails;
                        }
                    }

                    // When the V1 SKU is present, its access check starts the V1-then-V2
                    // verification. A missing V1 SKU, a failed load or a null list all stop here
                    // with V1 unavailable, and the V2 section is not rendered.
                    if (pumpSkuDetail != null) {
                        skuLoadCallback.presenter.accountManager.checkOrdersNotifAccess(skuLoadCallback.presenter.activity,
                                new OrdersNotifPurchaseCallback(this, pumpSkuDetail, extensionSkuDetail));
                    } else {
                        skuLoadCallback.presenter.view.showOrdersNotifUnavailable();
                    }
                } else {
                    skuLoadCallback.presenter.view.showOrdersNotifUnavailable();
                }
            }

            /**
             * Carries both SKUs from the subscription load into the verification steps.
             * onPurchaseChecked does not read its arguments; verifyPumpPurchase runs its own
             * checkOrdersNotifAccess and renders from that result.
             */
            static class OrdersNotifPurchaseCallback implements PurchaseCheckListener {

                final OrdersNotifSkuCallback ordersNotifSkuCallback;
                final SkuDetails ordersNotifDetails;
                final SkuDetails ordersNotifV2Details;

                OrdersNotifPurchaseCallback(OrdersNotifSkuCallback ordersNotifSkuCallback, SkuDetails ordersNotifDetails, SkuDetails ordersNotifV2Details) {
                    this.ordersNotifSkuCallback = ordersNotifSkuCallback;
                    this.ordersNotifDetails = ordersNotifDetails;
                    this.ordersNotifV2Details = ordersNotifV2Details;
                }

                @Override
                public void onPurchaseChecked(ActivePurchase purchase, ApiError error, PurchaseResponse response) {
                    ordersNotifSkuCallback.skuLoadCallback.presenter.verifyPumpPurchase(ordersNotifDetails, new ExtensionPurchaseRetry(this));
                }

                /**
                 * Runs V2 verification once the V1 rendering has called onComplete. It passes null
                 * as the next callback, so the chain ends after V2.
                 */
                static class ExtensionPurchaseRetry implements PurchaseCompletion {

                    final OrdersNotifPurchaseCallback ordersNotifPurchaseCallback;

                    ExtensionPurchaseRetry(OrdersNotifPurchaseCallback ordersNotifPurchaseCallback) {
                        this.ordersNotifPurchaseCallback = ordersNotifPurchaseCallback;
                    }

                    @Override
                    public void onComplete() {
                        ordersNotifPurchaseCallback.ordersNotifSkuCallback.skuLoadCallback.presenter
                                .verifyExtensionPurchase(ordersNotifPurchaseCallback.ordersNotifV2Details, null);
                    }
                }
            }
        }
    }

    /**
     * Completion signal between verification steps. verifyPumpPurchase calls it after rendering
     * V1, and ExtensionPurchaseRetry uses it to start the V2 step.
     */
    interface PurchaseCompletion {

        void onComplete();
    }
}
