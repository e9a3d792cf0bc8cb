/*
 * Renders the store screen as the passive view of a StorePresenter: the presenter decides what to
 * show and calls the StoreView methods here, while ButterKnife click handlers, menu callbacks and
 * editor listeners pass user actions back to it. Only one of four account panels (login, register,
 * remember-password, profile) is visible at a time, and two flags record whether register or
 * remember-password is open so back handling can return to login. Tabs for three product types are
 * shown and coloured from the product list, and showPurchaseInfo fills the price, name,
 * description, referral and purchase-button state for the selected product and offer type. Call
 * order matters: onCreate reads the smallDevice argument before onCreateView picks a layout and
 * binds the views, and the presenter only exists after onActivityCreated.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.common.error.ApiError;
import lib.trading.client.common.purchase.presentation.ui.adapter.StoreAdapter;
import lib.trading.client.common.purchase.presentation.view.StoreView;
import lib.trading.client.common.purchase.presentation.view.presenter.StorePresenter;
import lib.trading.client.common.store.domain.model.CachedProduct;
import app.data.model.Product;
import lib.trading.client.common.store.domain.model.ProductItem;
import lib.trading.client.common.store.domain.model.ProductOffer;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator3;

public class NewStoreListRDFragment extends BaseFragment implements StoreView {

    @BindView(R.id.loginView)
    View mLoginView;

    @BindView(R.id.logoutContainer)
    View mProfileView;

    @BindView(R.id.exchangeRegister)
    ViewGroup mExchangeRegisterView;

    @BindView(R.id.registerView)
    View mRegisterView;

    @BindView(R.id.rememberPasswordView)
    View mRememberPasswordView;

    @BindView(R.id.loginEmail)
    TextInputLayout mLoginEmailText;

    @BindView(R.id.loginPassword)
    TextInputLayout mLoginPasswordText;

    @BindView(R.id.registerEmail)
    TextInputLayout mRegisterEmailText;

    @BindView(R.id.registerPassword)
    TextInputLayout mRegisterPasswordText;

    @BindView(R.id.registerRepeatPassword)
    TextInputLayout mRegisterRepeatPasswordText;

    @BindView(R.id.rememberPasswordEmail)
    TextInputLayout mRememberPasswordEmailText;

    /**
     * Holds one card per offer of the current product; its adapter is only replaced when the
     * product type changes, as decided near the end of showPurchaseInfo.
     */
    @BindView(R.id.viewpager)
    ViewPager2 mPager;

    /**
     * Dot indicator for the pager; it is re-attached each time a new adapter is set so the dot
     * count matches the offers.
     */
    @BindView(R.id.storeOffersIndicator)
    CircleIndicator3 mIndicator;

    @BindView(R.id.userEmail)
    TextView mProfileUserEmail;

    @BindView(R.id.manageSubsButton)
    TextView mManageSubsButton;

    @BindView(R.id.periodInfo)
    ImageView mPeriodInfo;

    @BindView(R.id.trialEndInfo)
    TextView mTrialEndInfo;

    @BindView(R.id.priceCurrency)
    TextView mPriceCurrency;

    @BindView(R.id.priceCurrencySymbol)
    TextView mPriceCurrencySymbol;

    @BindView(R.id.priceValue)
    TextView mPriceValue;

    @BindView(R.id.priceValueDecimals)
    TextView mPriceValueDecimals;

    @BindView(R.id.discountValue)
    TextView mDiscountValue;

    @BindView(R.id.periodSeparator)
    TextView mPeriodSeparator;

    @BindView(R.id.periodMonthTime)
    TextView mPeriodMonthTime;

    @BindView(R.id.periodOneTime)
    TextView mPeriodOneTime;

    @BindView(R.id.btnLoginTermsAndConditions)
    TextView mTermsAndConditions;

    @BindView(R.id.btnLoginConditions)
    CheckBox mConditionsCheck;

    @BindView(R.id.purchaseButton)
    TextView mPurchaseButton;

    @BindView(R.id.monthlyButton)
    TextView mMonthlyButton;

    @BindView(R.id.onePayButton)
    TextView mOnePayButton;

    @BindView(R.id.periodSelector)
    ViewGroup mPeriodSelector;

    @BindView(R.id.extPack1Container)
    ViewGroup mExtPack1Container;

    @BindView(R.id.renteNixContainer)
    ViewGroup mRenteNixContainer;

    @BindView(R.id.ordNotifContainer)
    ViewGroup mOrdNotifContainer;

    @BindView(R.id.extPack1SelectorTitle)
    TextView mExtPack1SelectorTitle;

    @BindView(R.id.ordNotifSelectorTitle)
    TextView mOrdNotifSelectorTitle;

    @BindView(R.id.renteNixSelectorTitle)
    TextView mRenteNixSelectorTitle;

    @BindView(R.id.extPack1ProductName)
    TextView mExtPack1ProductName;

    @BindView(R.id.ordNotifProductName)
    TextView mOrdNotifProductName;

    @BindView(R.id.tbProductName)
    TextView mTBProductName;

    @BindView(R.id.extPack1Description)
    TextView mExtPack1Description;

    @BindView(R.id.ordNotifDescription)
    TextView mOrdNotifDescription;

    @BindView(R.id.tbDescription)
    TextView mTBDescription;

    @BindView(R.id.exchangeRegisterButtonLabel)
    TextView mExchangeRegisterButtonLabel;

    @BindView(R.id.referralStatusImage)
    ImageView mReferralStatusImage;

    @BindView(R.id.priceValueContainer)
    ViewGroup mPriceValueContainer;

    @BindView(R.id.loadingView)
    ViewGroup mLoadingView;

    @BindView(R.id.loading_img)
    ImageView mLoadingImage;

    @BindView(R.id.referralView)
    ViewGroup mReferralView;

    /**
     * Referral code entry; its text is pushed to the presenter only when the field loses focus.
     */
    @BindView(R.id.referralValue)
    EditText mReferralValue;


    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Created in onActivityCreated and destroyed in onDestroyView; it is null before creation,
     * which refreshData and onHiddenChanged check for.
     */
    private StorePresenter presenter;

    private MainRDActivity activity;

    /**
     * Found after inflation in onCreateOptionsMenu; it stays null when the menu was cleared but
     * not inflated because the fragment was hidden.
     */
    private MenuItem logoutMenuItem;

    /**
     * Last value from onHiddenChanged; while true, onCreateOptionsMenu leaves the menu empty.
     */
    private boolean hidden;

    /**
     * Only showRememberPassword, showRegister and showLogin change these two flags, and at most
     * one of them is true at a time; shouldRetainState reads them to decide whether a back action
     * returns to login.
     */
    private boolean rememberPasswordShown = false;
    private boolean registerShown = false;

    /**
     * Product last rendered by showPurchaseInfo; its type is compared with the next product's type
     * to decide whether the offer pager needs a new adapter.
     */
    private CachedProduct currentProduct = null;

    /**
     * Chooses the compact layout, smaller price auto-size ranges and the StoreAdapter variant; it
     * stays false when no arguments are given.
     */
    private  boolean smallDevice = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Runs before onCreateView, so smallDevice is already known when the layout is picked.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            smallDevice = args.getBoolean("smallDevice");
        }
        // Without this the system would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a MainRDActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (MainRDActivity) getActivity();

        // Initialised before the presenter is created, since the view methods it drives call
        // FormatUtils helpers for colours and keyboard handling.
        FormatUtils.init(activity.getBaseContext());

        activity.setToolbarTitle(getString(R.string.store_tab_title));

        // Pressing Done on the login email keyboard only drops focus and hides the keyboard;
        // returning true consumes that action, while any other action returns false and keeps the
        // default handling.
        mLoginEmailText.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                boolean handled = false;

                if (i == EditorInfo.IME_ACTION_DONE) {
                    mLoginEmailText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mLoginEmailText);
                    handled = true;
                }
                return handled;
            }
        });

        // The presenter is started right away, so all views must already be bound by onCreateView;
        // onStart may immediately call the StoreView methods below.
        presenter = new StorePresenter(this, context, activity, this);
        presenter.onStart();

        // Reset so that the next onCreateOptionsMenu inflates the store menu.
        hidden = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Picks the compact or regular layout; both must contain every view id bound above and
        // every id used by the @OnClick handlers, or binding fails.
        View v;
        if(smallDevice){
            v = inflateView(inflater, container, savedInstanceState, R.layout.fragment_new_store_list_sm_rd);
        } else {
            v = inflateView(inflater, container, savedInstanceState, R.layout.fragment_new_store_list_rd);
        }

        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Views are unbound before the presenter is destroyed; afterwards the bound fields are
        // null and the null-checked StoreView methods do nothing.
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so store items are never added twice when the menu is rebuilt,
        // and they are inflated only while the fragment is visible.
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();

        if ((activity != null) && (inflater != null)) {
            if (!hidden) {
                inflater.inflate(R.menu.store_fragment_menu, menu);
            }
        }

        // findItem returns null when the menu was left empty, so logoutMenuItem can be null after
        // this.
        logoutMenuItem = menu.findItem(R.id.logout);

        // The presenter is used without a null check here, so it must already have been created in
        // onActivityCreated.
        presenter.onOptionsMenuCreated();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Email and share are reported as consumed. Logout first wipes the six account input
        // fields and then notifies the presenter, yet returns false like unknown items, so the
        // selection is not reported as consumed.
        switch (item.getItemId()) {
            case R.id.email:
                presenter.onEmailSelected();
                return true;

            case R.id.share:
                presenter.onShareSelected();
                return true;

            case R.id.logout:
                clearInputFields();
                presenter.onLogoutSelected();
                return false;

            default:
                break;
        }

        return false;
    }

    // Fragment visibility callback

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stores the new state for the next onCreateOptionsMenu; only becoming visible notifies
        // the presenter, hiding does not.
        super.onHiddenChanged(hidden);
        this.hidden = hidden;

        if (!this.hidden) {
            if (presenter != null) {
                presenter.onTabVisible();
            }
        }
    }

    // Goes back to the login view from the register or remember password views
    @Override
    public boolean shouldRetainState() {
        // Returning true tells the caller the back action was handled here; with neither flag set
        // it returns false and the default back handling applies.
        if (rememberPasswordShown || registerShown) {
            showLogin();
            return true;
        }

        return false;
    }

    // BaseFragment methods

    @Override
    public void onResume() {
        // Resume and pause go to the presenter without a null check, relying on onActivityCreated
        // having already run.
        super.onResume();

        presenter.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.onPaused();
    }

    @Override
    public void refreshData() {
        // Does nothing while the presenter is null.
        if (presenter != null) {
            presenter.onRefresh();
        }
    }

    @Override
    public void logTabView() {
        // Uses the same presenter hook that onHiddenChanged calls when the tab becomes visible.
        presenter.onTabVisible();
    }

    @Override
    public void clearInputFields() {
        // Empties the login, remember-password and register fields; the referral field and the
        // terms checkbox keep their state.
        mLoginEmailText.getEditText().setText("");
        mLoginPasswordText.getEditText().setText("");
        mRememberPasswordEmailText.getEditText().setText("");
        mRegisterEmailText.getEditText().setText("");
        mRegisterPasswordText.getEditText().setText("");
        mRegisterRepeatPasswordText.getEditText().setText("");
    }

    // StoreView methods

    @Override
    public void showLoading() {
        // The loading GIF is reloaded into the image each time the overlay is shown; when views
        // are unbound nothing happens.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(context).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        // Only the overlay is hidden; the GIF request is left in the image view.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLogin() {
        // Only mLoginView is null-checked because all bound views are bound and unbound together.
        // Hides the logout item when it exists and clears both panel flags, so shouldRetainState
        // returns false afterwards.
        if (mLoginView != null) {
            mLoginView.setVisibility(View.VISIBLE);
            mProfileView.setVisibility(View.GONE);
            mRegisterView.setVisibility(View.GONE);
            mRememberPasswordView.setVisibility(View.GONE);

            if (logoutMenuItem != null) {
                logoutMenuItem.setVisible(false);
            }

            rememberPasswordShown = false;
            registerShown = false;
        }
    }

    @Override
    public void clearPassword() {
        // Only the login password is wiped; the email stays so the user can retry.
        mLoginPasswordText.getEditText().setText("");
    }

    @Override
    public void showRememberPassword() {
        // Makes remember-password the only visible panel and sets its flag, so a later back action
        // returns to login through shouldRetainState. The logout item is not changed.
        if (mRememberPasswordView != null) {
            mRememberPasswordView.setVisibility(View.VISIBLE);
            mRegisterView.setVisibility(View.GONE);
            mProfileView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.GONE);

            rememberPasswordShown = true;
            registerShown = false;
        }
    }

    @Override
    public void showRegister() {
        // Makes register the only visible panel and sets its flag so a back action returns to
        // login; the logout item is not changed.
        if (mRegisterView != null) {
            mRegisterView.setVisibility(View.VISIBLE);
            mProfileView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.GONE);
            mRememberPasswordView.setVisibility(View.GONE);

            rememberPasswordShown = false;
            registerShown = true;
        }
    }

    @Override
    public void showProfile(String userEmail) {
        // Shows the signed-in panel with the given email and the logout item when it exists; the
        // two panel flags are left as they are.
        if (mProfileView != null) {
            mProfileView.setVisibility(View.VISIBLE);
            mLoginView.setVisibility(View.GONE);
            mRegisterView.setVisibility(View.GONE);
            mRememberPasswordView.setVisibility(View.GONE);

            mProfileUserEmail.setText(userEmail);

            if (logoutMenuItem != null) {
                logoutMenuItem.setVisible(true);
            }
        }
    }

    @Override
    public void hideLogoutItem() {
        // Needs logoutMenuItem to have been found in onCreateOptionsMenu; with a null item this
        // throws NullPointerException.
        logoutMenuItem.setVisible(false);
    }

    @Override
    public void showLogoutItem() {
        // Needs logoutMenuItem to have been found in onCreateOptionsMenu, like hideLogoutItem.
        logoutMenuItem.setVisible(true);
    }

    @Override
    public void showMessage(String title, String message) {
        // Title and message come from the presenter as plain strings.
        DialogUtils.showMessage(context, title, message, false);
    }

    @Override
    public void showErrorDialog(String message) {
        // Returns silently when the fragment has no context.
        if( context != null) {
            DialogUtils.showMessage(context, context.getString(R.string.error), message, false);
        }
    }

    @Override
    public void showRememberPasswordEmailSent() {
        // Informational dialog after a password reset request; nothing is called back.
        DialogUtils.showMessage(context, context.getString(R.string.attention), context.getString(R.string.remember_password_email_sent), false);
    }

    @Override
    public void showAccountVerifyError() {
        // Two callbacks: the first asks the presenter to retry account verification, the second
        // tells it the user cancelled.
        DialogUtils.showConfirmDialog(context, context.getString(R.string.attention), context.getString(R.string.account_verify_error),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onAccountVerifyRetry();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onAccountVerifyCancel();
                    }
                });
    }

    @Override
    public void showRegisterDialog(String message) {
        // The buttons are labelled accept and register; the callback passed first is empty, and
        // only the second one calls presenter.onRegisterConfirmed.
        DialogUtils.showTwoButtonDialog(context, context.getString(R.string.register), message,
                context.getString(R.string.accept), context.getString(R.string.register),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Do nothing
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onRegisterConfirmed();
                    }
                });
    }

    @Override
    public void showConfirmDialog(String message) {
        // Only one callback is supplied, and it calls presenter.onConfirmed.
        DialogUtils.showConfirmDialog(context, context.getString(R.string.attention), message,
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            presenter.onConfirmed();
                        }
                    });
    }

    @Override
    public void showError(String error) {
        // Same dialog as showErrorDialog with the generic error title.
        DialogUtils.showMessage(context, context.getString(R.string.error), error, false);
    }

    @Override
    public void showPurchaseError(String error) {
        // Uses the purchase-specific error title and returns silently when context is null.
        if (context != null) {
            DialogUtils.showMessage(context, context.getString(R.string.error_purchasing), error, false);
        }
    }

    @Override
    public void showRenteNixNeeded() {
        // The dialog only informs the user; its callback is empty, so no presenter method follows.
        DialogUtils.showDialog(context, context.getString(R.string.attention), context.getString(R.string.store_tb_pack1_trading_bot_needed),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Do nothing
                        }
                    });
    }

    @Override
    public void showExchangeRegister() {
        if (mExchangeRegisterView != null) {
            mExchangeRegisterView.setVisibility(View.VISIBLE);
            // The button label resource is a format string whose single placeholder is filled with
            // the exchange name Huobi.
            mExchangeRegisterButtonLabel.setText(String.format(context.getString(R.string.login_create_exchange_account), "Huobi"));
        }
    }

    @Override
    public void hideExchangeRegister() {
        if (mExchangeRegisterView != null) {
            mExchangeRegisterView.setVisibility(View.GONE);
        }
    }

    /**
     * Not part of StoreView; showPurchaseInfo uses this and hideReferral to toggle the referral
     * entry row.
     */
    public void showReferral() {
        if (mReferralView != null) {
            mReferralView.setVisibility(View.VISIBLE);
        }
    }

    public void hideReferral() {
        if (mReferralView != null) {
            mReferralView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTermsAndConditions(String termsUrl, String privacyUrl) {
        // The resource is an HTML format string with two placeholders, filled with the terms URL
        // and the privacy URL in that order.
        String termsHtml = context.getString(R.string.login_terms_and_conditions);
        String html = String.format(termsHtml, termsUrl, privacyUrl);

        mTermsAndConditions.setText(Html.fromHtml(html));
        // LinkMovementMethod makes the anchors produced by Html.fromHtml tappable instead of only
        // styled.
        mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showProducts(ArrayList<CachedProduct> products, String selectedId) {
        // Shows a tab container for each of the three known product types present in the list and
        // hides the rest; types match case-insensitively, unknown types are ignored, and a
        // repeated type has no extra effect. Highlighting is then delegated with the same
        // arguments.
        boolean renteNixAvailable = false;
        boolean extPack1Available = false;
        boolean ordNotifAvailable = false;

        for (CachedProduct p : products) {
            if (p.getType().equalsIgnoreCase("trading_bot_product")) {
                renteNixAvailable = true;
            } else if (p.getType().equalsIgnoreCase("ext_pack1_product")) {
                extPack1Available = true;
            } else if (p.getType().equalsIgnoreCase("ord_notif_product")) {
                ordNotifAvailable = true;
            }
        }

        if (renteNixAvailable) {
            mRenteNixContainer.setVisibility(View.VISIBLE);
        } else {
            mRenteNixContainer.setVisibility(View.GONE);
        }

        if (extPack1Available) {
            mExtPack1Container.setVisibility(View.VISIBLE);
        } else {
            mExtPack1Container.setVisibility(View.GONE);
        }

        if (ordNotifAvailable) {
            mOrdNotifContainer.setVisibility(View.VISIBLE);
        } else {
            mOrdNotifContainer.setVisibility(View.GONE);
        }

        highlightProducts(products, selectedId);
    }

    @Override
    public void highlightProducts(ArrayList<CachedProduct> products, String selectedId) {
        if (context != null) {
            // The update is posted to the main looper, so this can be called from any thread, and
            // it runs after work already queued there; with no context nothing is posted.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the runnable because the views may be unbound between posting
                    // and running.
                    if (mRenteNixSelectorTitle != null) {

                        // Each product type found gets a green title when its referral is applied
                        // and it is available, red otherwise; a repeated type ends with the colour
                        // of its last entry.
                        if (products != null) {
                            for (CachedProduct p : products) {
                                if (p.getType().equalsIgnoreCase("trading_bot_product")) {
                                    if (p.isReferralApplied() && !p.isUnavailable()) {
                                        mRenteNixSelectorTitle.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                                    } else {

                                        mRenteNixSelectorTitle.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                                    }
                                } else if (p.getType().equalsIgnoreCase("ext_pack1_product")) {
                                    if (p.isReferralApplied() && !p.isUnavailable()) {
                                        mExtPack1SelectorTitle.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                                    } else {
                                        mExtPack1SelectorTitle.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                                    }
                                } else if (p.getType().equalsIgnoreCase("ord_notif_product")) {
                                    if (p.isReferralApplied() && !p.isUnavailable()) {
                                        mOrdNotifSelectorTitle.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                                    } else {
                                        mOrdNotifSelectorTitle.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                                    }
                                }
                            }
                        }

                        // The selected tab's title is then recoloured to the primary text colour,
                        // overriding the green or red. A null selectedId leaves selection
                        // untouched; an unknown id selects the trading bot tab but keeps its green
                        // or red colour. Example: "EXT_PACK1_PRODUCT" matches the second branch
                        // case-insensitively.
                        if (selectedId != null) {
                            if (selectedId.equalsIgnoreCase("trading_bot_product")) {
                                mRenteNixContainer.setSelected(true);
                                mExtPack1Container.setSelected(false);
                                mOrdNotifContainer.setSelected(false);

                                mRenteNixSelectorTitle.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));

                            } else if (selectedId.equalsIgnoreCase("ext_pack1_product")) {
                                mRenteNixContainer.setSelected(false);
                                mExtPack1Container.setSelected(true);
                                mOrdNotifContainer.setSelected(false);

                                mExtPack1SelectorTitle.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                            } else if (selectedId.equalsIgnoreCase("ord_notif_product")) {
                                mRenteNixContainer.setSelected(false);
                                mExtPack1Container.setSelected(false);
                                mOrdNotifContainer.setSelected(true);

                                mOrdNotifSelectorTitle.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                            } else {
                                mRenteNixContainer.setSelected(true);
                                mExtPack1Container.setSelected(false);
                                mOrdNotifContainer.setSelected(false);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showPurchaseInfo(CachedProduct product, String selectedOfferType, String referral, ApiError error) {
        if ((product != null) && (selectedOfferType != null) && (mPeriodSeparator != null)) {
            // With both offers the separator and both period buttons show; the info icon is hidden
            // but still gets a popup click listener. With neither offer none of these views are
            // changed.
            if (product.hasOneTimeOffer() && product.hasMonthlyOffer()) {
                mPeriodSeparator.setVisibility(View.VISIBLE);
                mMonthlyButton.setVisibility(View.VISIBLE);
                mOnePayButton.setVisibility(View.VISIBLE);

                mPeriodInfo.setVisibility(View.GONE);

                mPeriodInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A new PopupWindow is built on every click; being focusable and
                        // outside-touchable with a background drawable lets a tap outside dismiss
                        // it, and it opens below the info icon.
                        final PopupWindow popup = new PopupWindow(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popupView = inflater.inflate(R.layout.popup_content_rd, null);

                        popup.setContentView(popupView);
                        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popup.setOutsideTouchable(true);
                        popup.setFocusable(true);

                        String infoText = context.getString(R.string.period_info_text);

                        TextView info = popupView.findViewById(R.id.info);

                        info.setText(infoText);

                        popup.setBackgroundDrawable(new BitmapDrawable());
                        popup.showAsDropDown(mPeriodInfo);
                    }
                });
            } else if (product.hasOneTimeOffer()) {
                mPeriodSeparator.setVisibility(View.GONE);
                mMonthlyButton.setVisibility(View.GONE);
                mOnePayButton.setVisibility(View.VISIBLE);
                mPeriodInfo.setVisibility(View.GONE);
            } else if (product.hasMonthlyOffer()) {
                mPeriodSeparator.setVisibility(View.GONE);
                mMonthlyButton.setVisibility(View.VISIBLE);
                mOnePayButton.setVisibility(View.GONE);

                mPeriodInfo.setVisibility(View.GONE);
            }

            // Normalised to empty so the referral field is later filled with empty text rather
            // than null.
            if (referral == null) {
                referral = "";
            }

            // The selected period button gets the primary colour and the other the disabled
            // colour; any value other than "inapp" colours the monthly button as selected.
            if (selectedOfferType.equalsIgnoreCase("inapp")) {
                mMonthlyButton.setTextColor(FormatUtils.getThemeColor(context, R.attr.disabledButtonTextColor));
                mOnePayButton.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            } else {
                mMonthlyButton.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                mOnePayButton.setTextColor(FormatUtils.getThemeColor(context, R.attr.disabledButtonTextColor));
            }

            ProductItem item = null;

            // For a value other than "inapp" or "subs", item stays null, the period labels are not
            // changed and the fallback branch further down is used.
            if (selectedOfferType.equalsIgnoreCase("inapp")) {
                item = product.getOneTimeItem();
                mPeriodMonthTime.setVisibility(View.GONE);
                mPeriodOneTime.setVisibility(View.VISIBLE);
            } else if (selectedOfferType.equalsIgnoreCase("subs")) {
                item = product.getMonthlyItem();
                mPeriodMonthTime.setVisibility(View.VISIBLE);
                mPeriodOneTime.setVisibility(View.GONE);
            }

            String priceValue;
            // "00" is what appears in the decimals view whenever decimals stay visible without a
            // successful split.
            String priceDecimals = "00";

            boolean hideDecimals;
            boolean isTrialItem;

            if (item != null) {
                Product productInfo = null;

                // Discount details are read from the item only when the product has a discount;
                // otherwise productInfo stays null and none of the overrides below apply.
                if (product.hasDiscount()) {
                    productInfo = item.getProductInfo();
                }

                // The referral row hides when there is no discount or a referral is already
                // applied. Otherwise it shows, with a tick or cross from item.isReferralValid only
                // when a code was entered, and the discount label only when the product info has
                // non-empty discount text.
                if (product.hasDiscount()) {
                    if (product.isReferralApplied()) {
                        hideReferral();
                        mDiscountValue.setVisibility(View.GONE);
                    } else {
                        showReferral();

                        if (referral != null && !referral.isEmpty()) {
                            if (item.isReferralValid()) {
                                mReferralStatusImage.setImageResource(R.drawable.green_tick);
                            } else {
                                mReferralStatusImage.setImageResource(R.drawable.red_cross);
                            }

                            mReferralStatusImage.setVisibility(View.VISIBLE);

                        } else {
                            mReferralStatusImage.setVisibility(View.GONE);
                        }

                        if (productInfo != null) {
                            String discount = productInfo.getDiscountText();

                            if ((discount != null) && (!discount.isEmpty())) {
                                mDiscountValue.setVisibility(View.VISIBLE);

                                // Example: discount text "20%" with a title format such as
                                // "Discount %s" ends up as "(Discount 20%)".
                                discount = String.format(context.getString(R.string.store_discount_applied_title), discount);
                                discount = "(" + discount + ")";

                                mDiscountValue.setText(discount);
                            } else {
                                mDiscountValue.setVisibility(View.GONE);
                            }
                        } else {
                            mDiscountValue.setVisibility(View.GONE);
                        }
                    }
                } else {
                    hideReferral();
                }

                // Name precedence from lowest to highest: product name, non-empty item name,
                // non-empty name override from the discount info. The name goes only into the
                // label for the product's own type; a type outside the three leaves all labels
                // unchanged.
                String productType = product.getType();

                String productName = product.getName();

                String itemName = item.getItemName();

                if ((itemName != null) && (!itemName.isEmpty())) {
                    productName = itemName;
                }

                if ((productInfo != null) && (productInfo.getNameOverride() != null)
                    && (!productInfo.getNameOverride().isEmpty())) {

                    productName = productInfo.getNameOverride();
                }

                if (productType.equalsIgnoreCase("trading_bot_product")) {
                    mTBProductName.setText(productName);
                    mTBProductName.setVisibility(View.VISIBLE);
                    mExtPack1ProductName.setVisibility(View.GONE);
                    mOrdNotifProductName.setVisibility(View.GONE);
                } else if (productType.equalsIgnoreCase("ext_pack1_product")) {
                    mExtPack1ProductName.setText(productName);
                    mTBProductName.setVisibility(View.GONE);
                    mExtPack1ProductName.setVisibility(View.VISIBLE);
                    mOrdNotifProductName.setVisibility(View.GONE);
                } else if (productType.equalsIgnoreCase("ord_notif_product")) {
                    mOrdNotifProductName.setText(productName);
                    mTBProductName.setVisibility(View.GONE);
                    mExtPack1ProductName.setVisibility(View.GONE);
                    mOrdNotifProductName.setVisibility(View.VISIBLE);
                }

                // Description uses the same precedence as the name; if the chosen text is null or
                // empty, all three description views hide.
                String description = product.getDescription();

                String itemDescription = item.getItemDescription();

                if ((itemDescription != null) && (!itemDescription.isEmpty())) {
                    description = itemDescription;
                }

                if ((productInfo != null) && (productInfo.getDescriptionOverride() != null)
                    && (!productInfo.getDescriptionOverride().isEmpty())) {

                    description = productInfo.getDescriptionOverride();
                }

                if ((description != null) && (!description.isEmpty())) {
                    if (productType.equalsIgnoreCase("trading_bot_product")) {
                        mTBDescription.setText(description);
                        mTBDescription.setVisibility(View.VISIBLE);
                        mExtPack1Description.setVisibility(View.GONE);
                        mOrdNotifDescription.setVisibility(View.GONE);
                    } else if (productType.equalsIgnoreCase("ext_pack1_product")) {
                        mExtPack1Description.setText(description);
                        mTBDescription.setVisibility(View.GONE);
                        mExtPack1Description.setVisibility(View.VISIBLE);
                        mOrdNotifDescription.setVisibility(View.GONE);
                    } else if (productType.equalsIgnoreCase("ord_notif_product")) {
                        mOrdNotifDescription.setText(description);
                        mTBDescription.setVisibility(View.GONE);
                        mExtPack1Description.setVisibility(View.GONE);
                        mOrdNotifDescription.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTBDescription.setVisibility(View.GONE);
                    mExtPack1Description.setVisibility(View.GONE);
                    mOrdNotifDescription.setVisibility(View.GONE);
                }

                // A non-empty symbol is shown instead of the currency code; otherwise the code
                // shows when present, and the symbol view always hides.
                String symbol = item.getSymbol();

                if ((symbol != null) && (!symbol.isEmpty())) {
                    mPriceCurrencySymbol.setText(symbol);
                    mPriceCurrencySymbol.setVisibility(View.VISIBLE);
                    mPriceCurrency.setVisibility(View.GONE);
                } else {
                    String currency = item.getCurrency();
                    if ((currency != null) && (!currency.isEmpty())) {
                        mPriceCurrency.setText(currency);
                        mPriceCurrency.setVisibility(View.VISIBLE);
                    } else {
                        mPriceCurrency.setVisibility(View.GONE);
                    }

                    mPriceCurrencySymbol.setVisibility(View.GONE);
                }

                // Micros are divided by one million as a float and formatted with two decimals in
                // the default locale. Example: 4990000 gives 4.99, shown as "4.99" in an English
                // locale or "4,99" in a German one.
                String rawPriceValue = String.format("%.2f", Double.valueOf(item.getPriceMicros() / 1000000.0f));

                // Split the formatted price into its integer and decimal parts
                if (rawPriceValue.contains(".") && rawPriceValue.contains(",")) {
                    // With both separators present the formatted string is shown whole and the
                    // decimals view hides.
                    priceValue = rawPriceValue;
                    hideDecimals = true;
                } else {
                    // Comma branch: "4,99" splits into "4" and "99", and two or fewer decimal
                    // digits keep the decimals view visible. Any other split result shows the
                    // whole string with decimals hidden.
                    if (rawPriceValue.contains(",")) {
                        String[] parts = rawPriceValue.split(",");

                        if (parts.length <= 2) {
                            if (parts.length == 2) {
                                priceValue = parts[0];
                                priceDecimals = parts[1];

                                if (priceDecimals.length() <= 2) {
                                    hideDecimals = false;
                                } else {
                                    priceValue = rawPriceValue;
                                    hideDecimals = true;
                                }
                            } else {
                                priceValue = rawPriceValue;
                                hideDecimals = true;
                            }
                        } else {
                            priceValue = rawPriceValue;
                            hideDecimals = true;
                        }
                    } else {
                        // split takes a regular expression, so the dot is escaped. "12.50" gives
                        // "12" and "50". When no dot is found, as in a locale using neither
                        // separator, split returns one part and the price shows "0" with the
                        // default "00".
                        String[] parts = rawPriceValue.split("\\.");

                        if (parts.length <= 2) {
                            if (parts.length == 2) {
                                priceValue = parts[0];
                                priceDecimals = parts[1];

                                if (priceDecimals.length() <= 2) {
                                    hideDecimals = false;
                                } else {
                                    priceValue = rawPriceValue;
                                    hideDecimals = true;
                                }
                            } else {
                                priceValue = "0";
                                hideDecimals = false;
                            }
                        } else {
                            priceValue = rawPriceValue;
                            hideDecimals = true;
                        }
                    }
                }

                // Decides below whether an unpurchased subscription button reads start_trial or
                // subscribe.
                isTrialItem = item.isTrial();
            } else {
                // Without an item the referral row and all descriptions hide, the plain product
                // name shows in its type's label, and the price becomes "0" with "00" decimals
                // visible.
                mReferralView.setVisibility(View.GONE);

                String productType = product.getType();

                String productName = product.getName();

                if (productType.equalsIgnoreCase("trading_bot_product")) {
                    mTBProductName.setText(productName);
                    mTBProductName.setVisibility(View.VISIBLE);
                    mExtPack1ProductName.setVisibility(View.GONE);
                    mOrdNotifProductName.setVisibility(View.GONE);

                } else if (productType.equalsIgnoreCase("ext_pack1_product")) {
                    mExtPack1ProductName.setText(productName);
                    mTBProductName.setVisibility(View.GONE);
                    mExtPack1ProductName.setVisibility(View.VISIBLE);
                    mOrdNotifProductName.setVisibility(View.GONE);

                } else if (productType.equalsIgnoreCase("ord_notif_product")) {
                    mOrdNotifProductName.setText(productName);
                    mTBProductName.setVisibility(View.GONE);
                    mExtPack1ProductName.setVisibility(View.GONE);
                    mOrdNotifProductName.setVisibility(View.VISIBLE);

                }

                mTBDescription.setVisibility(View.GONE);
                mExtPack1Description.setVisibility(View.GONE);
                mOrdNotifDescription.setVisibility(View.GONE);

                priceValue = "0";
                isTrialItem = false;
                hideDecimals = false;
            }

            // A purchase of either kind counts, so a one-time purchase also blocks the
            // subscription button.
            boolean purchased = (product.isOneTimePurchased() || product.isSubscriptionPurchased());
            boolean subscribed = product.isSubscribed();
            boolean purchaseEnabled = false;

            // An unavailable product always shows not_available, disabled. For "inapp" a purchase
            // disables the button, otherwise it is enabled. For "subs" a purchase shows purchased
            // with the one_pay label, an active subscription shows subscribed, otherwise
            // start_trial or subscribe with the button enabled. Any other type leaves the text and
            // disables it.
            if (!product.isUnavailable()) {
                if (selectedOfferType.equalsIgnoreCase("inapp")) {
                    if (purchased) {
                        mPurchaseButton.setText(context.getString(R.string.purchased));
                        purchaseEnabled = false;
                    } else {
                        mPurchaseButton.setText(context.getString(R.string.purchase));
                        purchaseEnabled = true;
                    }
                } else if (selectedOfferType.equalsIgnoreCase("subs")) {
                    if (purchased) {
                        mPurchaseButton.setText(context.getString(R.string.purchased) + " (" + context.getString(R.string.one_pay) + ")");
                        purchaseEnabled = false;
                    } else if (subscribed) {
                        mPurchaseButton.setText(context.getString(R.string.subscribed));
                        purchaseEnabled = false;
                    } else {
                        if (isTrialItem) {
                            mPurchaseButton.setText(context.getString(R.string.start_trial));
                        } else {
                            mPurchaseButton.setText(context.getString(R.string.subscribe));
                        }

                        purchaseEnabled = true;
                    }
                }
            } else {
                mPurchaseButton.setText(context.getString(R.string.not_available));
                purchaseEnabled = false;

            }

            // Manage-subscription and trial-end info show only for "subs" when nothing was
            // purchased and the product is available; an unknown offer type that passes the outer
            // test leaves their visibility as it was.
            if (!selectedOfferType.equalsIgnoreCase("inapp") && !purchased && !product.isUnavailable()) {
                if (selectedOfferType.equalsIgnoreCase("subs")) {
                    mManageSubsButton.setVisibility(View.VISIBLE);
                    mTrialEndInfo.setVisibility(View.VISIBLE);
                }
            } else {
                mManageSubsButton.setVisibility(View.GONE);
                mTrialEndInfo.setVisibility(View.GONE);
            }

            // A disabled button is green when a referral is applied and the product is available,
            // otherwise it uses the alternate text colour.
            if (purchaseEnabled) {
                mPurchaseButton.setEnabled(true);
                mPurchaseButton.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            } else {
                mPurchaseButton.setEnabled(false);

                if (product.isReferralApplied() && !product.isUnavailable()) {
                    mPurchaseButton.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                } else {
                    mPurchaseButton.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryAlt2Color));
                }
            }

            // Longer integer parts get a lower minimum auto-size in sp so the text can shrink to
            // fit, with a maximum of 30 sp on small devices and 40 sp otherwise. Example: "1234"
            // has length 4, so the regular layout uses 32 to 40 sp and "12345" uses 30 to 40; on
            // small devices lengths up to 4 all use 24 sp.
            int priceLength = priceValue.length();

            if (smallDevice) {
                if (priceLength > 6) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 16, 30, 1, TypedValue.COMPLEX_UNIT_SP);
                } else if (priceLength > 5) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 18, 30, 1, TypedValue.COMPLEX_UNIT_SP);
                } else if (priceLength > 4) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 22, 30, 1, TypedValue.COMPLEX_UNIT_SP);
                } else if (priceLength > 3) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 24, 30, 1, TypedValue.COMPLEX_UNIT_SP);
                } else {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 24, 30, 1, TypedValue.COMPLEX_UNIT_SP);
                }
            } else {
                if (priceLength > 6) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 18, 40, 1, TypedValue.COMPLEX_UNIT_SP);
                } else if (priceLength > 5) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 20, 40, 1, TypedValue.COMPLEX_UNIT_SP);
                } else if (priceLength > 4) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 30, 40, 1, TypedValue.COMPLEX_UNIT_SP);
                } else if (priceLength > 3) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 32, 40, 1, TypedValue.COMPLEX_UNIT_SP);
                } else {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mPriceValue, 34, 40, 1, TypedValue.COMPLEX_UNIT_SP);
                }
            }

            mPriceValue.setText(priceValue);

            // The decimals view only shows when the price was split or fell back to "0".
            if (!hideDecimals) {
                mPriceValueDecimals.setText(priceDecimals);
                mPriceValueDecimals.setVisibility(View.VISIBLE);
            } else {
                mPriceValueDecimals.setVisibility(View.GONE);
            }

            // Starts empty, so the first call builds an adapter for any product with a non-empty
            // type; a product of the same type keeps the existing adapter and pager position even
            // when the product object differs.
            String currentProductType = "";

            if (currentProduct != null) {
                currentProductType = currentProduct.getType();
            }

            if (!currentProductType.equalsIgnoreCase(product.getType())) {
                StoreAdapter adapter = new StoreAdapter(context, product, smallDevice);

                // Offer taps in the pager go straight to presenter.onProductSelected.
                adapter.setOnOfferSelectedListener(new StoreAdapter.OnOfferSelectedListener() {
                    @Override
                    public void onOfferSelected(ProductOffer offer) {
                        presenter.onProductSelected(offer);
                    }
                });

                mPager.setAdapter(adapter);

                if ((product.getOffers() != null) && (!product.getOffers().isEmpty())) {
                    // ViewPager2's first child is its internal RecyclerView. Right padding in
                    // pixels with clipToPadding off lets the next offer card peek in when there is
                    // more than one offer; a single offer gets only left padding.
                    RecyclerView pag = (RecyclerView) mPager.getChildAt(0);

                    if (product.getOffers().size() > 1) {
                        pag.setPadding(20,  0, 60, 0);
                        pag.setClipToPadding(false);
                    } else {
                        pag.setPadding(20,  0, 0, 0);
                    }
                }

                mIndicator.setViewPager(mPager);
            }

            // Updated on every call, so the next type comparison uses this product.
            currentProduct = product;

            // Restores the code the presenter holds; the listeners below replace the previous ones
            // on each call rather than stacking.
            mReferralValue.setText(referral);

            mReferralValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    // Done clears focus, which triggers the focus listener below and so submits
                    // the referral.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mReferralValue.clearFocus();

                        FormatUtils.hideKeyboard(getActivity(), mReferralValue);

                        handled = true;
                    }

                    return handled;
                }
            });

            mReferralValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The raw text, possibly empty, is sent only when focus is lost, not on every
                    // keystroke.
                    if (!hasFocus) {
                        String text = mReferralValue.getText().toString();
                        presenter.onReferralChanged(text);
                    }
                }
            });

            // Runs last so an error overrides the period controls, descriptions, subscription info
            // and purchase button set above; name, price, referral field and pager stay visible.
            if (error != null) {
                mPeriodSelector.setVisibility(View.GONE);
                mMonthlyButton.setVisibility(View.GONE);
                mOnePayButton.setVisibility(View.GONE);
                mPeriodSeparator.setVisibility(View.GONE);
                mPeriodMonthTime.setVisibility(View.GONE);
                mPeriodOneTime.setVisibility(View.GONE);
                mTBDescription.setVisibility(View.GONE);
                mExtPack1Description.setVisibility(View.GONE);
                mOrdNotifDescription.setVisibility(View.GONE);
                mTrialEndInfo.setVisibility(View.GONE);
                mManageSubsButton.setVisibility(View.GONE);

                mPurchaseButton.setEnabled(false);
                mPurchaseButton.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryAlt2Color));
            }
        }
    }

    // Events

    @OnClick(R.id.loginButton)
    public void onLoginButtonClicked() {
        // Reads both fields, hides the keyboard for each, then passes the terms checkbox state
        // with the credentials; the fields keep their text for a retry.
        String email = mLoginEmailText.getEditText().getText().toString();
        String password = mLoginPasswordText.getEditText().getText().toString();

        FormatUtils.hideKeyboard(context, mLoginEmailText);
        FormatUtils.hideKeyboard(context, mLoginPasswordText);

        presenter.onLoginClicked(mConditionsCheck.isChecked(), email, password);
    }

    @OnClick(R.id.exchangeRegisterButton)
    public void onExchangeRegisterButtonClicked() {
        presenter.onExchangeRegisterClicked();
    }

    @OnClick(R.id.registerButton)
    public void onRegisterButtonClicked() {
        // Both password entries are passed as typed; this method does no comparison or validation.
        String email = mRegisterEmailText.getEditText().getText().toString();
        String password = mRegisterPasswordText.getEditText().getText().toString();
        String repeatedPassword = mRegisterRepeatPasswordText.getEditText().getText().toString();

        presenter.onRegisterClicked(email, password, repeatedPassword);
    }

    @OnClick(R.id.webButton)
    public void onWebButtonClicked() {
        presenter.onWebClicked();
    }

    @OnClick(R.id.youtubeButton)
    public void onYoutubeButtonClicked() {
        presenter.onYoutubeClicked();
    }

    @OnClick(R.id.mediumButton)
    public void onMediumButtonClicked() {
        presenter.onMediumClicked();
    }

    @OnClick(R.id.tutorialButton)
    public void onTutorialButtonClicked() {
        presenter.onTutorialClicked();
    }

    @OnClick(R.id.purchaseButton)
    public void onPurchaseButtonClicked() {
        presenter.onPurchaseClicked();
    }

    @OnClick(R.id.monthlyButton)
    public void onMonthlyButtonClicked() {
        presenter.onMonthlyClicked();
    }

    @OnClick(R.id.onePayButton)
    public void onOnePayButtonClicked() {
        presenter.onOnePayClicked();
    }

    @OnClick(R.id.loginRegisterButton)
    public void onLoginRegisterButtonClicked() {
        // Clears every account input before the presenter switches panels, so typed text does not
        // carry over between login and register.
        clearInputFields();
        presenter.onLoginRegisterClicked();
    }

    @OnClick(R.id.registerBackToLoginButton)
    public void onRegisterBackToLoginButtonClicked() {
        // Clears the inputs before the presenter switches back to login.
        clearInputFields();
        presenter.onRegisterBackClicked();
    }

    @OnClick(R.id.manageSubsButton)
    public void onManageSubsButtonClicked() {
        presenter.onManageSubsClicked();
    }

    @OnClick(R.id.rememberPasswordButton)
    public void onRememberPasswordButtonClicked() {
        // Unlike the back buttons, this does not clear the inputs before switching panels.
        presenter.onRememberClicked();
    }

    @OnClick(R.id.rememberBackToLoginButton)
    public void onRememberBackToLoginButtonClicked() {
        // Clears the inputs before the presenter switches back to login.
        clearInputFields();
        presenter.onRememberBackClicked();
    }

    @OnClick(R.id.rememberSendButton)
    public void onRememberSendButtonClicked() {
        // Only the email from the remember-password panel is sent; no check is made here.
        String email = mRememberPasswordEmailText.getEditText().getText().toString();
        presenter.onRememberSendClicked(email);
    }

    @OnClick(R.id.extPack1Container)
    public void onExtPack1TabClicked() {
        presenter.onExtPack1Clicked();
    }

    @OnClick(R.id.ordNotifContainer)
    public void onOrdNotifTabClicked() {
        presenter.onOrdNotifClicked();
    }

    @OnClick(R.id.renteNixContainer)
    public void onRenteNixTabClicked() {
        presenter.onRenteNixClicked();
    }
}
