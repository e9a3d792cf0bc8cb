/*
 * Shows the store tab: several product sections whose buy buttons read a price, "not available" or
 * "purchased", a shared in-app error panel, a loading overlay, and an account area that swaps
 * between login, password-reminder, register and profile panels. A PurchasePresenter created in
 * onActivityCreated drives nearly all visible state through the PurchaseView callbacks here, and
 * the @OnClick handlers pass user actions back to it. ButterKnife binds the views in onCreateView
 * and releases them in onDestroy, so a callback outside that window meets null fields; many
 * callbacks guard against this, some do not. Two flags record whether the reminder or register
 * panel is open, so shouldRetainState can fold them back to the login panel. The logout menu item
 * is looked up on every menu build, and its visibility follows the signed-in panels.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.core.feature.common.store.presentation.view.PurchaseView;
import app.ui.purchase.presenter.PurchasePresenter;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

public class StoreListRDFragment extends StoreTabFragment implements PurchaseView {


    /**
     * Set only in onActivityCreated. It is null before then, which is why onHiddenChanged,
     * onDestroy and refreshData check it, while the lifecycle overrides and click handlers assume
     * it is set.
     */
    private PurchasePresenter presenter;
    /**
     * The host activity, cast in onActivityCreated. onCreateOptionsMenu inflates the store menu
     * only once this is non-null.
     */
    private MainRDActivity activity;
    /**
     * Returned by ButterKnife.bind in onCreateView and used once in onDestroy to release the
     * bindings.
     */
    private Unbinder unbinder;
    /**
     * True only while the reminder panel is open: showLoginScreen sets it, and showLoggedOutState
     * and showAccountSettings clear it. Read by shouldRetainState.
     */
    private boolean rememberPasswordVisible = false;
    /**
     * True only while the register panel is open: showAccountSettings sets it, and
     * showLoggedOutState and showLoginScreen clear it. Read by shouldRetainState.
     */
    private boolean registerVisible = false;
    /**
     * Holds the last hidden flag from onHiddenChanged, so it is true while the tab is hidden.
     * onActivityCreated resets it to false, and onCreateOptionsMenu skips the store menu while it
     * is true.
     */
    private boolean userVisible;


    @BindView(R.id.signalBotContainer)
    View mSignalBotContainerView;

    @BindView(R.id.logoutContainer)
    View mProfileView;

    @BindView(R.id.renteNixContainer)
    View mRenteNixContainerView;

    @BindView(R.id.renteNixView)
    ViewGroup mRenteNixView;

    @BindView(R.id.d1Buy)
    ViewGroup mD1View;

    @BindView(R.id.d1InAppText)
    TextView mDisc1InAppText;

    @BindView(R.id.d1PriceText)
    TextView mDisc1PriceText;

    @BindView(R.id.d1BuyButton)
    TextView mBuyDisc1Button;

    @BindView(R.id.details)
    View mSeparatorView;

    @BindView(R.id.tbPack1Buy)
    View mTBPack1View;

    @BindView(R.id.userEmail)
    TextView mProfileUserEmail;

    @BindView(R.id.ordersNotif)
    View mOrdersNotifView;

    @BindView(R.id.ordersNotifDescription)
    TextView mOrdersNotifDescriptionText;

    @BindView(R.id.reenviarNOTIFbutton)
    TextView mOrdersNotifBuyButton;

    @BindView(R.id.purchasesNotAvailable)
    View mPurchasesNotAvailableView;

    @BindView(R.id.purchasesNotAvailableText)
    TextView mPurchasesNotAvailableText;

    @BindView(R.id.renteNixVideo)
    ViewGroup mRenteNixVideoView;

    @BindView(R.id.renteNixBuyButton)
    TextView mBuyRenteNixButton;

    @BindView(R.id.tbPack1BuyButton)
    TextView mTbPack1BuyButton;

    @BindView(R.id.exchangeRegister)
    ViewGroup mExchangeRegisterView;

    @BindView(R.id.exchangeRegisterButtonLabel)
    TextView mExchangeRegisterButtonLabel;

    @BindView(R.id.ordersNotifV2)
    View mOrdersNotifV2View;

    @BindView(R.id.ordersNotifV2Description)
    TextView mOrdersNotifV2DescriptionText;

    @BindView(R.id.ordersNotifV2BuyButton)
    TextView mOrdersNotifV2BuyButton;

    @BindView(R.id.d1specialPrice)
    TextView mSpecialRenteNixPriceText;

    @BindView(R.id.tbPack1specialPrice)
    TextView mSpecialTBPack1PriceText;

    @BindView(R.id.onlyInApp)
    TextView mInAppText;

    /**
     * Shared error panel for all sections. Each offer, unavailable or purchased callback hides it
     * again, so a failure shown by showLoadError does not linger once a section reports a state.
     */
    @BindView(R.id.inAppError)
    View mInAppErrorView;

    @BindView(R.id.titleError)
    TextView mInAppErrorText2;

    @BindView(R.id.creditsOrders)
    ViewGroup mCreditsOrdersView;

    @BindView(R.id.auxOrders)
    ViewGroup mAuxOrdersView;

    @BindView(R.id.referralOrders)
    ViewGroup mReferralOrdersView;

    /**
     * Also receives the licence end text in showLicenseActive, so its content is not limited to
     * referral state.
     */
    @BindView(R.id.referralActive)
    TextView mReferralActive;

    @BindView(R.id.loadingView)
    ViewGroup mLoadingView;

    @BindView(R.id.loading_img)
    ImageView mLoadingImage;

    // Login
    @BindView(R.id.loginView)
    View mLoginView;

    @BindView(R.id.loginEmail)
    TextInputLayout mLoginEmailText;

    @BindView(R.id.loginPassword)
    TextInputLayout mLoginPasswordText;

    @BindView(R.id.btnLoginConditions)
    CheckBox mConditionsCheck;

    /**
     * Filled by showLegalLinks with HTML that holds two links.
     */
    @BindView(R.id.btnLoginTermsAndConditions)
    TextView mTermsAndConditions;

    // Remember password
    @BindView(R.id.rememberPasswordView)
    View mRememberPasswordView;

    @BindView(R.id.rememberPasswordEmail)
    TextInputLayout mRememberPasswordEmailText;

    // Register
    @BindView(R.id.registerView)
    View mRegisterView;

    @BindView(R.id.registerEmail)
    TextInputLayout mRegisterEmailText;

    @BindView(R.id.registerPassword)
    TextInputLayout mRegisterPasswordText;

    @BindView(R.id.registerRepeatPassword)
    TextInputLayout mRegisterRepeatPasswordText;


    /**
     * Found again on every onCreateOptionsMenu call. It stays null before the first menu build,
     * and findItem also returns null when the store menu was not inflated, hence the null checks
     * wherever it is used.
     */
    private MenuItem logoutMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class builds the root view. Binding must follow it so the fields point at this
        // root's children.
        View v = createRootView(inflater, container, savedInstanceState, R.layout.fragment_store_list_rd);

        // Assigns every @BindView field and wires every @OnClick method against this root. The
        // unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Kept for onCreateOptionsMenu, which reads it the next time the menu is built.
        this.userVisible = hidden;

        // Asks the presenter to refresh only when the tab becomes visible again, not when it is
        // hidden.
        if (!hidden) {

            // The tab can be shown or hidden before onActivityCreated has created the presenter.
            if (presenter != null)
                presenter.onRestoreRequested();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // ButterKnife's unbind sets the bound fields back to null. The guarded callbacks then
        // become no-ops, while the unguarded ones would throw.
        if (unbinder != null) {
            unbinder.unbind();
        }

        // The presenter is told last. The null check covers a fragment destroyed before
        // onActivityCreated ran.
        if (presenter != null) {
            presenter.onActivityResumed();
        }
    }

    @Override
    public void showPack1Locked() {

        // Single-button dialog with an empty callback, so pressing the button triggers no action
        // in this fragment.
        DialogUtils.showDialog(this.hostContext, this.hostContext.getString(R.string.attention),
                this.hostContext.getString(R.string.store_tb_pack1_trading_bot_needed),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                    }
                });

    }

    @Override
    public void showQuickBotsUnavailable() {

        // Only the button is null-checked; the error view and the special-price label come from
        // the same binding and are assumed bound with it.
        if (mBuyRenteNixButton != null) {
            // toUpperCase() with no argument uses the device's default locale.
            mBuyRenteNixButton.setText(this.hostContext.getString(R.string.not_available).toUpperCase());
            mBuyRenteNixButton.setEnabled(false);
            mInAppErrorView.setVisibility(View.GONE);
            mSpecialRenteNixPriceText.setText("");
            mSpecialRenteNixPriceText.setVisibility(View.GONE);
        }
    }


    @Override
    public void showQuickBotsOffer(String priceText, String infoText, String specialPriceText) {
        if (mBuyRenteNixButton != null) {
            // A null price keeps the button's previous label, but the button is still enabled.
            if (priceText != null) {
                mBuyRenteNixButton.setText(priceText);
            }

            mBuyRenteNixButton.setEnabled(true);
            mInAppErrorView.setVisibility(View.GONE);

            // A null info text leaves the label unchanged rather than blanking it.
            if (infoText != null) {
                mInAppText.setText(infoText);
            }

            // An empty string is treated like null: the special-price label is hidden rather than
            // shown blank.
            if (specialPriceText != null && !specialPriceText.isEmpty()) {
                mSpecialRenteNixPriceText.setText(specialPriceText);
                mSpecialRenteNixPriceText.setVisibility(View.VISIBLE);
            } else {
                mSpecialRenteNixPriceText.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void showQuickBotsPurchased(String infoText) {
        // The guard checks the info label, but the button and price fields used below are assumed
        // bound with it.
        if (mInAppText != null) {
            if (infoText != null) {
                mInAppText.setText(infoText);
            }

            mBuyRenteNixButton.setText(this.hostContext.getString(R.string.purchased).toUpperCase());
            mBuyRenteNixButton.setEnabled(false);
            mInAppErrorView.setVisibility(View.GONE);
            mSpecialRenteNixPriceText.setText("");
            mSpecialRenteNixPriceText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPurchaseSections() {
        // No null check here, so this must only be called while the views are bound.
        mRenteNixContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSignalBotContainer() {
        mSignalBotContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTbPack1View() {
        if (mTBPack1View != null) {
            mTBPack1View.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRenteNix() {
        if (mRenteNixView != null) {
            mRenteNixView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRenteNix() {
        if (mRenteNixView != null) {
            mRenteNixView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoginRequired() {

        // Only the logout item changes; the account panels are switched by the showLoggedOutState
        // and showAccountEmail family.
        if (logoutMenuItem != null) logoutMenuItem.setVisible(false);
    }

    @Override
    public void showPurchaseOptions() {

        if (logoutMenuItem != null) logoutMenuItem.setVisible(true);
    }

    @Override
    public void hideAuxOrders() {
        if (mAuxOrdersView != null) {
            mAuxOrdersView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideCreditsOrders() {
        if (mCreditsOrdersView != null) {
            mCreditsOrdersView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReferralOrders() {
        if (mReferralOrdersView != null) {
            mReferralOrdersView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideReferralOrders() {
        if (mReferralOrdersView != null) {
            mReferralOrdersView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReferralActive() {

        if (mReferralActive != null) {
            mReferralActive.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideReferralActive() {

        if (mReferralActive != null) {
            mReferralActive.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFreeTrading() {
        if (mExchangeRegisterView != null) {
            mExchangeRegisterView.setVisibility(View.VISIBLE);
            // String.format fills the resource's placeholder with the fixed exchange name.
            mExchangeRegisterButtonLabel.setText(String.format(hostContext.getString(R.string.login_create_exchange_account), "Huobi"));
        }
    }

    @Override
    public void hideFreeTrading() {
        if (mExchangeRegisterView != null) {
            mExchangeRegisterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void prepareDiscountSection() {
        if (mD1View != null) {
            mD1View.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideDiscountSection() {
        if (mD1View != null) {
            mD1View.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrdersNotifUnavailable() {
        // Same result as disableOrdersNotifBuyButton, but with no null check, so the views must be
        // bound.
        mOrdersNotifBuyButton.setText(this.hostContext.getString(R.string.not_available).toUpperCase());
        mOrdersNotifBuyButton.setEnabled(false);
        mInAppErrorView.setVisibility(View.GONE);
        mOrdersNotifDescriptionText.setText("");
    }

    @Override
    public void disableOrdersNotifBuyButton() {
        if (mOrdersNotifBuyButton != null) {
            mOrdersNotifBuyButton.setText(this.hostContext.getString(R.string.not_available).toUpperCase());
            mOrdersNotifBuyButton.setEnabled(false);
            mInAppErrorView.setVisibility(View.GONE);
            mOrdersNotifDescriptionText.setText("");
        }
    }

    @Override
    public void showOrdersNotifOffer(String textPrice, String textDescription) {
        if (mOrdersNotifBuyButton != null) {
            if (textPrice != null) {
                mOrdersNotifBuyButton.setText(textPrice);
            }

            mOrdersNotifBuyButton.setEnabled(true);
            mInAppErrorView.setVisibility(View.GONE);
            // The description is set even when null; TextView shows null as empty text.
            mOrdersNotifDescriptionText.setText(textDescription);
        }
    }

    @Override
    public void showOrdersNotifEmail(String textDescription) {
        // Unguarded, and it requires bound views. The button is disabled and labelled purchased,
        // and the description is still replaced.
        mOrdersNotifBuyButton.setText(this.hostContext.getString(R.string.purchased).toUpperCase());
        mOrdersNotifBuyButton.setEnabled(false);
        mInAppErrorView.setVisibility(View.GONE);
        mOrdersNotifDescriptionText.setText(textDescription);
    }

    @Override
    public void showOrdersNotifV2() {
        if (mOrdersNotifV2View != null) {
            mOrdersNotifV2View.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideOrdersNotifV2() {
        if (mOrdersNotifV2View != null) {
            mOrdersNotifV2View.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrdersNotifV2Unavailable() {
        // Only the V2 button is checked; the shared error panel and the V2 description are assumed
        // bound with it.
        if (mOrdersNotifV2BuyButton != null) {
            mOrdersNotifV2BuyButton.setText(this.hostContext.getString(R.string.not_available).toUpperCase());
            mOrdersNotifV2BuyButton.setEnabled(false);
            mInAppErrorView.setVisibility(View.GONE);
            mOrdersNotifV2DescriptionText.setText("");
        }
    }

    @Override
    public void disableOrdersNotifV2Button() {
        // Unguarded counterpart of showOrdersNotifV2Unavailable with the same effect.
        mOrdersNotifV2BuyButton.setText(this.hostContext.getString(R.string.not_available).toUpperCase());
        mOrdersNotifV2BuyButton.setEnabled(false);
        mInAppErrorView.setVisibility(View.GONE);
        mOrdersNotifV2DescriptionText.setText("");
    }

    @Override
    public void showOrdersNotifV2Offer(String textPrice, String textDescription) {
        if (mOrdersNotifV2BuyButton != null) {
            if (textPrice != null) {
                mOrdersNotifV2BuyButton.setText(textPrice);
            }

            mOrdersNotifV2BuyButton.setEnabled(true);
            mInAppErrorView.setVisibility(View.GONE);
            mOrdersNotifV2DescriptionText.setText(textDescription);
        }
    }

    @Override
    public void setOrdersNotifV2Purchased(String textDescription) {
        // Unguarded. It disables the V2 button, shows it as purchased and sets the description.
        mOrdersNotifV2BuyButton.setText(this.hostContext.getString(R.string.purchased).toUpperCase());
        mOrdersNotifV2BuyButton.setEnabled(false);
        mInAppErrorView.setVisibility(View.GONE);
        mOrdersNotifV2DescriptionText.setText(textDescription);
    }

    @Override
    public void showPack1Unavailable() {
        // Unguarded; resetTbPack1Button does the same work behind a null check.
        mTbPack1BuyButton.setText(this.hostContext.getString(R.string.not_available).toUpperCase());
        mTbPack1BuyButton.setEnabled(false);
        mInAppErrorView.setVisibility(View.GONE);
        mSpecialTBPack1PriceText.setText("");
    }

    @Override
    public void showPack1Offer(String priceText, String infoText) {
        if (mTbPack1BuyButton != null) {
            if (priceText != null) {
                mTbPack1BuyButton.setText(priceText);
            }
            mTbPack1BuyButton.setEnabled(true);
            mInAppErrorView.setVisibility(View.GONE);
            // The info text goes straight into the special-price label. A null value ends up as
            // empty text there, unlike the price, which is kept when null.
            mSpecialTBPack1PriceText.setText(infoText);
        }
    }

    @Override
    public void showPack1Purchased() {
        mTbPack1BuyButton.setText(this.hostContext.getString(R.string.purchased).toUpperCase());
        mTbPack1BuyButton.setEnabled(false);
        mInAppErrorView.setVisibility(View.GONE);
        mSpecialTBPack1PriceText.setText("");
    }

    @Override
    public void showAccountRegisterDialog(String message) {
        // Two-button dialog. The callback paired with the accept label does nothing; the one
        // paired with the register label asks the presenter for credentials.
        DialogUtils.showTwoButtonDialog(this.hostContext, this.hostContext.getString(R.string.register), message,
                this.hostContext.getString(R.string.accept), this.hostContext.getString(R.string.register),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {

                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        presenter.onCredentialsRequested();
                    }
                });
    }

    @Override
    public void showError(String message) {
        // showError and showAlert behave the same: both use the error title and pass false as the
        // last argument.
        DialogUtils.showMessage(this.hostContext, this.hostContext.getString(R.string.error), message, false);
    }

    @Override
    public void showAlert(String message) {
        DialogUtils.showMessage(this.hostContext, this.hostContext.getString(R.string.error), message, false);
    }

    @Override
    public void showTermsDialog(String title, String message) {
        DialogUtils.showMessage(this.hostContext, title, message, false);
    }

    @Override
    public void showOrdersNotifV1() {
        if (mOrdersNotifView != null) {
            mOrdersNotifView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideOrdersNotifV1() {
        if (mOrdersNotifView != null) {
            mOrdersNotifView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadError() {
        if (mInAppErrorView != null) {
            // The store_error_text resource has a placeholder, filled here with a fixed support
            // contact before the panel is shown.
            mInAppErrorText2.setText(String.format(hostContext.getString(R.string.store_error_text), "support@mail.example"));
            mInAppErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPurchaseError(String message) {
        DialogUtils.showMessage(this.hostContext, this.hostContext.getString(R.string.error_purchasing), message, false);
    }

    @Override
    public void showPurchasesNotAvailable(String message) {
        // The message goes into the banner, which stays visible because nothing in this fragment
        // hides it again.
        if (mPurchasesNotAvailableView != null) {
            mPurchasesNotAvailableView.setVisibility(View.VISIBLE);
            mPurchasesNotAvailableText.setText(message);
        }
    }

    @Override
    public void showNotice(String message) {
        DialogUtils.showMessage(this.hostContext, this.hostContext.getString(R.string.attention), message, false);
    }

    /**
     * A licence covers every product: the purchase sections are hidden and the licence end is
     * shown on the active label.
     */
    @Override
    public void showLicenseActive(String licenseEnd) {
        // The guard covers only the container; the five other views touched here are assumed bound
        // with it.
        if (mRenteNixContainerView != null) {
            mRenteNixContainerView.setVisibility(View.GONE);
            mTBPack1View.setVisibility(View.GONE);
            mOrdersNotifView.setVisibility(View.GONE);
            mOrdersNotifV2View.setVisibility(View.GONE);
            mD1View.setVisibility(View.GONE);
            mReferralActive.setText(licenseEnd);
            mReferralActive.setVisibility(View.VISIBLE);
        }
    }

    /** The logout item follows the profile panel. */
    @Override
    public void updateAccountSection() {
        if (logoutMenuItem != null && mProfileView != null) {
            logoutMenuItem.setVisible(mProfileView.getVisibility() == View.VISIBLE);
        }
    }

    // A restorable purchase is restored by signing in; the login panel is already shown while
    // signed out, so these add nothing to this layout.
    @Override
    public void showPack1Restore() {
    }

    @Override
    public void showOrdersNotifRestore() {
    }

    @Override
    public void showOrdersNotifV2Restore() {
    }

    /** This layout has no token field. */
    @Override
    public void showOrdersNotifToken(String token) {
    }

    /** Active orders notifications can buy more credits. */
    @Override
    public void showOrdersNotifActive() {
        if (mCreditsOrdersView != null) {
            mCreditsOrdersView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOrdersNotifInactive() {
        if (mCreditsOrdersView != null) {
            mCreditsOrdersView.setVisibility(View.GONE);
        }
    }

    /** Notifications by token use the auxiliary orders section; by email they do not. */
    @Override
    public void showTokenSection() {
        if (mAuxOrdersView != null) {
            mAuxOrdersView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmailSection() {
        // Reuses hideAuxOrders so the token and email paths share one guarded hide.
        hideAuxOrders();
    }

    // The referral and discount sections take their state from the calls below
    // (show/hideReferral*, showDiscount*); nothing else is kept to refresh.
    @Override
    public void refreshReferralSection() {
    }

    @Override
    public void updateReferralSection() {
    }

    @Override
    public void refreshDiscountSection() {
    }

    @Override
    public void showDiscountLoading() {
        // The discount button is disabled while loading; hideDiscountLoading and showDiscountOffer
        // enable it again, while showDiscountError leaves it disabled.
        if (mBuyDisc1Button != null) {
            mBuyDisc1Button.setEnabled(false);
        }
    }

    @Override
    public void hideDiscountLoading() {
        if (mBuyDisc1Button != null) {
            mBuyDisc1Button.setEnabled(true);
        }
    }

    @Override
    public void showDiscountOffer(String period, String price, String oldPrice) {
        if (mBuyDisc1Button != null) {
            // Argument order matters. The period goes to the info label, the old price to the
            // price label, and the new price becomes the button label, so the button shows what is
            // charged.
            mDisc1InAppText.setText(period);
            mDisc1PriceText.setText(oldPrice);
            mBuyDisc1Button.setText(price);
            mBuyDisc1Button.setEnabled(true);
        }
    }

    @Override
    public void showDiscountError() {
        if (mBuyDisc1Button != null) {
            // Leaves the period and old-price labels as they were; only the button changes.
            mBuyDisc1Button.setText(this.hostContext.getString(R.string.not_available).toUpperCase());
            mBuyDisc1Button.setEnabled(false);
        }
    }

    @OnClick(R.id.loginButton)
    public void onLoginButtonClicked() {

        // Raw field text is read with no trimming or checks; validation, along with the conditions
        // checkbox, is left to the presenter.
        String username = mLoginEmailText.getEditText().getText().toString();
        String pass = mLoginPasswordText.getEditText().getText().toString();

        // The keyboard is hidden for both fields before the presenter reacts, in case it opens a
        // dialog.
        FormatUtils.hideKeyboard(this.hostContext, mLoginEmailText);
        FormatUtils.hideKeyboard(this.hostContext, mLoginPasswordText);

        presenter.onLoginSubmitted(mConditionsCheck.isChecked(), username, pass);
    }

    @OnClick(R.id.rememberPasswordButton)
    public void onRememberPasswordButtonClicked() {
        // The panels are not switched here; the presenter receives the request.
        presenter.showLoginScreen();
    }

    @OnClick(R.id.rememberBackToLoginButton)
    public void onRememberBackToLoginButtonClicked() {
        // Clears all six inputs, including any typed passwords, before leaving the panel.
        clearInputs();
        presenter.onRegistrationCancelled();
    }

    @OnClick(R.id.registerBackToLoginButton)
    public void onRegisterBackToLoginButtonClicked() {
        // Same clearing as the reminder back button, followed by a different presenter call.
        clearInputs();
        presenter.onLoginCancelled();
    }

    @OnClick(R.id.rememberSendButton)
    public void onRememberSendButtonClicked() {
        String email = mRememberPasswordEmailText.getEditText().getText().toString();
        // Passes the reminder panel's email unchanged to the presenter.
        presenter.onActivateLicense(email);
    }

    @OnClick(R.id.registerButton)
    public void onRegisterButtonClicked() {
        String username = mRegisterEmailText.getEditText().getText().toString();
        String pass1 = mRegisterPasswordText.getEditText().getText().toString();
        String pass2 = mRegisterRepeatPasswordText.getEditText().getText().toString();
        // Both password fields are passed as typed; whether they match is not checked here.
        presenter.register(username, pass1, pass2);
    }

    @OnClick(R.id.loginRegisterButton)
    public void onLoginRegisterButtonClicked() {
        // Inputs are cleared before the presenter is asked to move on, so no login text carries
        // over.
        clearInputs();
        presenter.openAccountSettings();
    }

    @OnClick(R.id.reenviarNOTIFCompraButton)
    public void onOrdersNotifGuideButtonClicked() {
        presenter.onOrdersNotifTutorialRequested();
    }

    @OnClick(R.id.notifV2HelpButton)
    public void onOrdersNotifReferralButtonClicked() {
        presenter.onReferralTutorialRequested();
    }

    @OnClick(R.id.d1BuyButton)
    public void onD1BuyButtonClicked() {
        presenter.purchaseDiscount();
    }

    @OnClick(R.id.ordersNotifBuyButton)
    public void onOrdersNotifBuyButtonClicked() {
        presenter.purchaseOrdersNotif();
    }

    @OnClick(R.id.ordersNotifV2BuyButton)
    public void onOrdersNotifV2BuyButtonClicked() {
        presenter.purchaseOrdersNotifV2();
    }

    @OnClick(R.id.creditsOrdersButton)
    public void onOrdersNotifCreditsButtonClicked() {
        presenter.openOrdersNotifCredits();
    }

    @OnClick(R.id.exchangeRegisterButton)
    public void onExchangeRegisterButtonClicked() {
        presenter.openExchangeRegister();
    }

    @OnClick({R.id.signalBotGuideButton})
    public void onSignalBotGuideButtonClicked() {
        presenter.onHelpRequested();
    }

    @OnClick(R.id.tbPack1Guide)
    public void onTBPack1GuideButtonClicked() {
        presenter.onRenteNixPack1Requested();
    }

    @OnClick({R.id.renteNixGuideButton})
    public void onRenteNixGuideButtonClicked() {
        presenter.onRenteNixTutorialRequested();
    }

    @OnClick({R.id.renteNixVideoView})
    public void onRenteNixVideoViewClicked() {
        presenter.openRenteNixVideo();
    }

    @OnClick({R.id.renteNixBuyButton})
    public void onRenteNixBuyButtonClicked() {
        presenter.purchaseRenteNix();
    }

    @OnClick({R.id.tbPack1BuyButton})
    public void onTbPack1BuyButtonClicked() {
        presenter.purchaseExtensionPack();
    }

    @Override
    public void showRenteNixVideo() {
        if (mRenteNixVideoView != null) {
            mRenteNixVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRenteNixVideo() {
        if (mRenteNixVideoView != null) {
            mRenteNixVideoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // Glide starts loading the GIF from raw resources into the image each time the overlay
            // is shown.
            Glide.with(this.hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            // Only the container is hidden; the image keeps whatever Glide loaded into it.
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoggedOutState() {
        // Login panel on, the three other account panels off. Both flags are cleared afterwards,
        // so shouldRetainState then returns false.
        mLoginView.setVisibility(View.VISIBLE);
        mProfileView.setVisibility(View.GONE);
        mRegisterView.setVisibility(View.GONE);
        mRememberPasswordView.setVisibility(View.GONE);

        if (logoutMenuItem != null) {
            logoutMenuItem.setVisible(false);
        }

        rememberPasswordVisible = false;
        registerVisible = false;
    }

    @Override
    public void showAccountEmail(String email) {
        // Profile panel with the account email. The panel flags are left as they are, and the
        // logout item is shown when the menu exists.
        mProfileView.setVisibility(View.VISIBLE);
        mLoginView.setVisibility(View.GONE);
        mRegisterView.setVisibility(View.GONE);
        mRememberPasswordView.setVisibility(View.GONE);
        mProfileUserEmail.setText(email);

        if (logoutMenuItem != null) {
            logoutMenuItem.setVisible(true);
        }
    }

    @Override
    public void showLoginScreen() {
        // Despite the method name, this opens the password-reminder panel and marks it open for
        // shouldRetainState.
        mRememberPasswordView.setVisibility(View.VISIBLE);
        mRegisterView.setVisibility(View.GONE);
        mProfileView.setVisibility(View.GONE);
        mLoginView.setVisibility(View.GONE);
        rememberPasswordVisible = true;
        registerVisible = false;
    }

    @Override
    public void showAccountSettings() {
        // Opens the register panel and marks it open for shouldRetainState.
        mRegisterView.setVisibility(View.VISIBLE);
        mProfileView.setVisibility(View.GONE);
        mLoginView.setVisibility(View.GONE);
        mRememberPasswordView.setVisibility(View.GONE);
        rememberPasswordVisible = false;
        registerVisible = true;
    }

    @Override
    public void resetLoginForm() {
        // Clears only the password, so the email stays for another attempt.
        mLoginPasswordText.getEditText().setText("");
    }

    @Override
    public void clearInputs() {
        mLoginEmailText.getEditText().setText("");
        mLoginPasswordText.getEditText().setText("");
        mRememberPasswordEmailText.getEditText().setText("");
        mRegisterEmailText.getEditText().setText("");
        mRegisterPasswordText.getEditText().setText("");
        mRegisterRepeatPasswordText.getEditText().setText("");
    }

    @Override
    public void showReferralScreen() {
        // Shows a fixed English text rather than a string resource.
        DialogUtils.showMessage(this.hostContext, this.hostContext.getString(R.string.attention), "Remember password email sent", false);
    }

    @Override
    public void resetTbPack1Button() {
        // Guarded version of showPack1Unavailable with the same effect.
        if (mTbPack1BuyButton != null) {
            mTbPack1BuyButton.setText(this.hostContext.getString(R.string.not_available).toUpperCase());
            mTbPack1BuyButton.setEnabled(false);
            mInAppErrorView.setVisibility(View.GONE);
            mSpecialTBPack1PriceText.setText("");
        }
    }

    @Override
    public void refreshData() {
        // The null check covers a call before onActivityCreated.
        if (presenter != null) {
            presenter.refreshSubscriptionIfActive();
        }
    }

    @Override
    public void showLoginFailure() {

        // Confirm dialog with two callbacks: the first calls onLogoutConfirmed and the second
        // calls resetAndLogout.
        DialogUtils.showConfirmDialog(this.hostContext, this.hostContext.getString(R.string.attention), this.hostContext.getString(R.string.account_verify_error),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        presenter.onLogoutConfirmed();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        presenter.resetAndLogout();
                    }
                });
    }

    @Override
    public void showLogoutDialog(String url) {
        // The url argument is shown as the dialog's message text, and the button calls
        // onLogoutClicked.
        DialogUtils.showDialog(this.hostContext, this.hostContext.getString(R.string.attention), url, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                presenter.onLogoutClicked();
            }
        });
    }

    @Override
    public void showLegalLinks(String url, String url2) {
        // The resource has two placeholders that take the two links. The result is parsed as HTML,
        // and LinkMovementMethod makes its anchors clickable.
        String htmlString = String.format(this.hostContext.getString(R.string.login_terms_and_conditions), url, url2);
        mTermsAndConditions.setText(Html.fromHtml(htmlString));
        mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        this.activity = (MainRDActivity) getActivity();

        // FormatUtils is initialised here, before the keyboard helpers and the presenter use it.
        FormatUtils.init(this.activity.getBaseContext());

        this.activity.setToolbarTitle(getString(R.string.store_tab_title));

        // On the keyboard's Done action the email field drops focus and the keyboard closes;
        // returning true consumes the event. Any other action returns false, so default handling
        // goes on.
        mLoginEmailText.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mLoginEmailText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mLoginEmailText);
                    return true;
                }

                return false;
            }
        });

        // Built here, after onCreateView has bound the views, so the callbacks triggered by
        // refreshView find bound fields.
        presenter = new PurchasePresenter(this, hostContext, this.activity, this);
        presenter.refreshView();


        // Clears the hidden flag so the next menu build inflates the store menu.
        this.userVisible = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // No null check: onActivityCreated runs before onPause, so the presenter already exists.
        presenter.onRestoreConfirmed();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears items added earlier, by the activity or a previous build, so the store menu never
        // appears twice.
        menu.clear();
        if (this.activity != null && inflater != null) {

            // While the tab is hidden the menu stays empty, so logoutMenuItem becomes null below.
            if (!this.userVisible)
                inflater.inflate(R.menu.store_fragment_menu, menu);

        }

        // Must be found before the presenter call below, so any visibility change it triggers
        // reaches the current item.
        logoutMenuItem = menu.findItem(R.id.logout);

        this.presenter.onPurchaseRequested();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.logout:
                // Inputs are cleared before the logout confirmation. Unlike the two other handled
                // items, this case returns false.
                clearInputs();
                presenter.showLogoutConfirmation();
                return false;

            case R.id.email:
                // Email and share are fully handled by the presenter, so both return true.
                presenter.sendSupportEmail();
                return true;

            case R.id.share:
                presenter.shareApp();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        this.presenter.onDetach();
    }


    @Override
    public void logTabView() {
        // Same refresh request that onHiddenChanged makes when the tab becomes visible.
        this.presenter.onRestoreRequested();
    }

    @Override
    public boolean shouldRetainState() {
        // If the reminder or register panel is open, the view returns to the login panel and
        // reports true. Otherwise nothing changes and false is returned.
        if (rememberPasswordVisible || registerVisible) {
            showLoggedOutState();
            return true;
        }

        return false;
    }
}
