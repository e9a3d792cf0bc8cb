/*
 * Declares the calls that the store screen must implement, grouped under the comment headings.
 * Every argument is a string, so prices, dates, emails, tokens and links are formatted before they
 * reach the view. The screen carries no product or account objects of its own.
 */
package app.core.feature.common.store.presentation.view;

/**
 * The store page: account panels (login, register, remember password, profile), the product
 * sections (trading bot / quick bots, trading-bot pack 1, orders notifications v1 and v2, the
 * discount offer) and the store's dialogs.
 */
public interface PurchaseView {

    // ---- Loading, dialogs ----

    void showLoading();

    void hideLoading();

    void showError(String message);

    void showAlert(String message);

    void showNotice(String message);

    void showTermsDialog(String title, String message);

    void showPurchaseError(String message);

    void showLoadError();

    void showPurchasesNotAvailable(String message);

    void showAccountRegisterDialog(String message);

    void showLogoutDialog(String message);

    // ---- Account panels ----

    void showLoggedOutState();

    void showLoginScreen();

    void showAccountSettings();

    void showAccountEmail(String email);

    void showReferralScreen();

    void showLoginFailure();

    void showLoginRequired();

    void showPurchaseOptions();

    void showLegalLinks(String termsUrl, String privacyUrl);

    /**
     * licenseEnd is text, so its date format is set by the caller.
     */
    void showLicenseActive(String licenseEnd);

    void resetLoginForm();

    void clearInputs();

    void updateAccountSection();

    // ---- Product sections ----

    void showPurchaseSections();

    void showSignalBotContainer();

    void showFreeTrading();

    void hideFreeTrading();

    void showRenteNixVideo();

    void hideRenteNixVideo();

    void showRenteNix();

    void hideRenteNix();

    /**
     * The special price arrives as a separate string from the regular price text.
     */
    void showQuickBotsOffer(String priceText, String infoText, String specialPriceText);

    void showQuickBotsPurchased(String infoText);

    void showQuickBotsUnavailable();

    /**
     * Pack 1 has separate offer, purchased, unavailable, locked and restore states, each with its
     * own call; resetTbPack1Button takes no argument.
     */
    void showTbPack1View();

    void showPack1Offer(String priceText, String infoText);

    void showPack1Purchased();

    void showPack1Unavailable();

    void showPack1Locked();

    void showPack1Restore();

    void resetTbPack1Button();

    /**
     * Version 1 of orders notifications has its own show and hide pair; version 2 has a separate
     * set of calls further down.
     */
    void showOrdersNotifV1();

    void hideOrdersNotifV1();

    void showOrdersNotifOffer(String priceText, String description);

    /**
     * The email and the token are shown through separate calls, each with its own section.
     */
    void showOrdersNotifEmail(String email);

    void showOrdersNotifToken(String token);

    void showOrdersNotifUnavailable();

    void disableOrdersNotifBuyButton();

    void showOrdersNotifActive();

    void showOrdersNotifInactive();

    void showOrdersNotifRestore();

    void showEmailSection();

    void showTokenSection();

    void showOrdersNotifV2();

    void hideOrdersNotifV2();

    void showOrdersNotifV2Offer(String priceText, String description);

    void setOrdersNotifV2Purchased(String description);

    void showOrdersNotifV2Unavailable();

    void disableOrdersNotifV2Button();

    void showOrdersNotifV2Restore();

    void hideAuxOrders();

    void hideCreditsOrders();

    // ---- Referral and discount ----

    void showReferralOrders();

    void hideReferralOrders();

    void showReferralActive();

    void hideReferralActive();

    void refreshReferralSection();

    void updateReferralSection();

    void prepareDiscountSection();

    void hideDiscountSection();

    void refreshDiscountSection();

    void showDiscountLoading();

    void hideDiscountLoading();

    /**
     * Takes the offer's period, current price and old price as ready text.
     */
    void showDiscountOffer(String period, String price, String oldPrice);

    void showDiscountError();
}
