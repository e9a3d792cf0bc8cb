/*
 * Screen contract driven by StorePresenter: account panels, loading and error dialogs, the product
 * list and the purchase details of the selected product.
 */
package lib.trading.client.common.purchase.presentation.view;

import java.util.ArrayList;

import app.common.error.ApiError;
import lib.trading.client.common.store.domain.model.CachedProduct;

/**
 * The newer store page: login, register, remember password and profile panels, the product
 * selector and the purchase section.
 */
public interface StoreView {

    void clearInputFields();

    void showLoading();

    void hideLoading();

    void showLogin();

    void clearPassword();

    void showRememberPassword();

    void showRegister();

    void showProfile(String userEmail);

    void hideLogoutItem();

    void showLogoutItem();

    void showMessage(String title, String message);

    void showErrorDialog(String message);

    void showRememberPasswordEmailSent();

    void showAccountVerifyError();

    void showRegisterDialog(String message);

    void showConfirmDialog(String message);

    void showError(String error);

    void showPurchaseError(String error);

    void showRenteNixNeeded();

    void showExchangeRegister();

    void hideExchangeRegister();

    void showTermsAndConditions(String termsUrl, String privacyUrl);

    /**
     * Called with the full product list after each (re)build; selectedId is one of the presenter's
     * product type ids.
     */
    void showProducts(ArrayList<CachedProduct> products, String selectedId);

    /**
     * Called when only the selection changes; the list is the same as last shown.
     */
    void highlightProducts(ArrayList<CachedProduct> products, String selectedId);

    /**
     * Offer type is "inapp" or "subs", referral is already trimmed, and a non-null error means the
     * SKU query failed and purchases are blocked.
     */
    void showPurchaseInfo(CachedProduct product, String selectedOfferType, String referral, ApiError error);
}
