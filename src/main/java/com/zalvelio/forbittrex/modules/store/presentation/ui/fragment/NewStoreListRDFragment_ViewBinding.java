/*
 * Connects a NewStoreListRDFragment to its layout. The constructor looks up each view by id,
 * stores it in the fragment's fields, and attaches click listeners that call the fragment's
 * handler methods. Nineteen clickable views are also kept in this binder's own fields so that
 * unbind can remove their listeners. unbind clears the fragment's fields, detaches those listeners
 * and drops the target. It works once per binding, and a second call throws. The fragment's view
 * fields are therefore usable only between building this binder and calling unbind.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.profittrading.forhuobi.R;

import me.relex.circleindicator.CircleIndicator3;

/**
 * Binds the newer store page's views and click handlers; each lookup throws if the id is missing
 * from the layout or the view has the wrong type.
 */
public class NewStoreListRDFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it, and unbind clears it and treats null as the
   * sign that the bindings are already gone.
   */
  private NewStoreListRDFragment target;
  /**
   * This field and the six after it hold views that both fill a fragment field and have a click
   * handler. They exist so unbind can still reach each view to remove its listener.
   */
  private View manageSubsButtonView;
  private View purchaseButtonView;
  private View monthlyButtonView;
  private View onePayButtonView;
  private View extPack1ContainerView;
  private View renteNixContainerView;
  private View ordNotifContainerView;
  /**
   * This field and the eleven after it hold views that have only a click handler and no fragment
   * field, so they are the binder's only handle on those views.
   */
  private View loginButtonView;
  private View exchangeRegisterButtonView;
  private View registerButtonView;
  private View webButtonView;
  private View youtubeButtonView;
  private View mediumButtonView;
  private View tutorialButtonView;
  private View loginRegisterButtonView;
  private View registerBackToLoginButtonView;
  private View rememberPasswordButtonView;
  private View rememberBackToLoginButtonView;
  private View rememberSendButtonView;
  /**
   * source is the root of the inflated layout, and every lookup searches it. If an id is missing
   * or has an unexpected type, the lookup throws; fields assigned before that point stay set, and
   * later views get no listener.
   */
  public NewStoreListRDFragment_ViewBinding(final NewStoreListRDFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, which must both be cast into a fragment field where one
    // exists and be given a listener.
    View view;
    // The quoted text only names the field for the error message when the id is absent. Plain View
    // fields need no cast.
    target.mLoginView = Utils.findRequiredView(source, R.id.loginView, "field 'mLoginView'");
    target.mProfileView = Utils.findRequiredView(source, R.id.logoutContainer, "field 'mProfileView'");
    // The AsType variant also checks the type, so if exchangeRegister stops being a ViewGroup in
    // the layout, binding fails here rather than at first use.
    target.mExchangeRegisterView = Utils.findRequiredViewAsType(source, R.id.exchangeRegister, "field 'mExchangeRegisterView'", ViewGroup.class);
    target.mRegisterView = Utils.findRequiredView(source, R.id.registerView, "field 'mRegisterView'");
    target.mRememberPasswordView = Utils.findRequiredView(source, R.id.rememberPasswordView, "field 'mRememberPasswordView'");
    target.mLoginEmailText = Utils.findRequiredViewAsType(source, R.id.loginEmail, "field 'mLoginEmailText'", TextInputLayout.class);
    target.mLoginPasswordText = Utils.findRequiredViewAsType(source, R.id.loginPassword, "field 'mLoginPasswordText'", TextInputLayout.class);
    target.mRegisterEmailText = Utils.findRequiredViewAsType(source, R.id.registerEmail, "field 'mRegisterEmailText'", TextInputLayout.class);
    target.mRegisterPasswordText = Utils.findRequiredViewAsType(source, R.id.registerPassword, "field 'mRegisterPasswordText'", TextInputLayout.class);
    target.mRegisterRepeatPasswordText = Utils.findRequiredViewAsType(source, R.id.registerRepeatPassword, "field 'mRegisterRepeatPasswordText'", TextInputLayout.class);
    target.mRememberPasswordEmailText = Utils.findRequiredViewAsType(source, R.id.rememberPasswordEmail, "field 'mRememberPasswordEmailText'", TextInputLayout.class);
    // mPager and mIndicator are looked up independently, and this code does not connect the
    // indicator to the pager.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager2.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.storeOffersIndicator, "field 'mIndicator'", CircleIndicator3.class);
    target.mProfileUserEmail = Utils.findRequiredViewAsType(source, R.id.userEmail, "field 'mProfileUserEmail'", TextView.class);
    // When a view has both a field and a handler, the message names both. The lookup returns an
    // untyped View, so the same object can be cast for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.manageSubsButton, "field 'mManageSubsButton' and method 'onManageSubsButtonClicked'");
    // castView checks the same view against TextView and uses the id and text for its error
    // message.
    target.mManageSubsButton = Utils.castView(view, R.id.manageSubsButton, "field 'mManageSubsButton'", TextView.class);
    // Kept here because unbind nulls the fragment field before it removes the listeners, so it
    // cannot reach the view through that field.
    manageSubsButtonView = view;
    // DebouncingOnClickListener from ButterKnife ignores further taps on any debounced view until
    // the main thread runs its re-enable step. A fast double tap therefore calls
    // onManageSubsButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the captured constructor parameter, not this.target, so the handler keeps its
        // fragment even after unbind has cleared the field, until the listener itself is removed.
        target.onManageSubsButtonClicked();
      }
    });
    // The price, period and trial views that follow are typed lookups with no handler. mPeriodInfo
    // is the only ImageView among them.
    target.mPeriodInfo = Utils.findRequiredViewAsType(source, R.id.periodInfo, "field 'mPeriodInfo'", ImageView.class);
    target.mTrialEndInfo = Utils.findRequiredViewAsType(source, R.id.trialEndInfo, "field 'mTrialEndInfo'", TextView.class);
    target.mPriceCurrency = Utils.findRequiredViewAsType(source, R.id.priceCurrency, "field 'mPriceCurrency'", TextView.class);
    target.mPriceCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.priceCurrencySymbol, "field 'mPriceCurrencySymbol'", TextView.class);
    target.mPriceValue = Utils.findRequiredViewAsType(source, R.id.priceValue, "field 'mPriceValue'", TextView.class);
    target.mPriceValueDecimals = Utils.findRequiredViewAsType(source, R.id.priceValueDecimals, "field 'mPriceValueDecimals'", TextView.class);
    target.mDiscountValue = Utils.findRequiredViewAsType(source, R.id.discountValue, "field 'mDiscountValue'", TextView.class);
    target.mPeriodSeparator = Utils.findRequiredViewAsType(source, R.id.periodSeparator, "field 'mPeriodSeparator'", TextView.class);
    target.mPeriodMonthTime = Utils.findRequiredViewAsType(source, R.id.periodMonthTime, "field 'mPeriodMonthTime'", TextView.class);
    target.mPeriodOneTime = Utils.findRequiredViewAsType(source, R.id.periodOneTime, "field 'mPeriodOneTime'", TextView.class);
    target.mTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.btnLoginTermsAndConditions, "field 'mTermsAndConditions'", TextView.class);
    // The terms checkbox is bound as a CheckBox, and neither it nor mTermsAndConditions gets a
    // click binding here.
    target.mConditionsCheck = Utils.findRequiredViewAsType(source, R.id.btnLoginConditions, "field 'mConditionsCheck'", CheckBox.class);
    // The purchase, monthly and one-pay buttons repeat the field-plus-handler pattern, and each
    // also gets its own binder field for unbind.
    view = Utils.findRequiredView(source, R.id.purchaseButton, "field 'mPurchaseButton' and method 'onPurchaseButtonClicked'");
    target.mPurchaseButton = Utils.castView(view, R.id.purchaseButton, "field 'mPurchaseButton'", TextView.class);
    purchaseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPurchaseButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.monthlyButton, "field 'mMonthlyButton' and method 'onMonthlyButtonClicked'");
    target.mMonthlyButton = Utils.castView(view, R.id.monthlyButton, "field 'mMonthlyButton'", TextView.class);
    monthlyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthlyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.onePayButton, "field 'mOnePayButton' and method 'onOnePayButtonClicked'");
    target.mOnePayButton = Utils.castView(view, R.id.onePayButton, "field 'mOnePayButton'", TextView.class);
    onePayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOnePayButtonClicked();
      }
    });
    // mPeriodSelector is bound only as a container and has no handler of its own.
    target.mPeriodSelector = Utils.findRequiredViewAsType(source, R.id.periodSelector, "field 'mPeriodSelector'", ViewGroup.class);
    // The three product tabs are bound as ViewGroup containers rather than TextViews, yet each
    // gets its own listener calling its matching tab handler.
    view = Utils.findRequiredView(source, R.id.extPack1Container, "field 'mExtPack1Container' and method 'onExtPack1TabClicked'");
    target.mExtPack1Container = Utils.castView(view, R.id.extPack1Container, "field 'mExtPack1Container'", ViewGroup.class);
    extPack1ContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExtPack1TabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.renteNixContainer, "field 'mRenteNixContainer' and method 'onRenteNixTabClicked'");
    target.mRenteNixContainer = Utils.castView(view, R.id.renteNixContainer, "field 'mRenteNixContainer'", ViewGroup.class);
    renteNixContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenteNixTabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ordNotifContainer, "field 'mOrdNotifContainer' and method 'onOrdNotifTabClicked'");
    target.mOrdNotifContainer = Utils.castView(view, R.id.ordNotifContainer, "field 'mOrdNotifContainer'", ViewGroup.class);
    ordNotifContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrdNotifTabClicked();
      }
    });
    target.mExtPack1SelectorTitle = Utils.findRequiredViewAsType(source, R.id.extPack1SelectorTitle, "field 'mExtPack1SelectorTitle'", TextView.class);
    target.mOrdNotifSelectorTitle = Utils.findRequiredViewAsType(source, R.id.ordNotifSelectorTitle, "field 'mOrdNotifSelectorTitle'", TextView.class);
    target.mRenteNixSelectorTitle = Utils.findRequiredViewAsType(source, R.id.renteNixSelectorTitle, "field 'mRenteNixSelectorTitle'", TextView.class);
    target.mExtPack1ProductName = Utils.findRequiredViewAsType(source, R.id.extPack1ProductName, "field 'mExtPack1ProductName'", TextView.class);
    target.mOrdNotifProductName = Utils.findRequiredViewAsType(source, R.id.ordNotifProductName, "field 'mOrdNotifProductName'", TextView.class);
    target.mTBProductName = Utils.findRequiredViewAsType(source, R.id.tbProductName, "field 'mTBProductName'", TextView.class);
    target.mExtPack1Description = Utils.findRequiredViewAsType(source, R.id.extPack1Description, "field 'mExtPack1Description'", TextView.class);
    target.mOrdNotifDescription = Utils.findRequiredViewAsType(source, R.id.ordNotifDescription, "field 'mOrdNotifDescription'", TextView.class);
    target.mTBDescription = Utils.findRequiredViewAsType(source, R.id.tbDescription, "field 'mTBDescription'", TextView.class);
    target.mExchangeRegisterButtonLabel = Utils.findRequiredViewAsType(source, R.id.exchangeRegisterButtonLabel, "field 'mExchangeRegisterButtonLabel'", TextView.class);
    target.mReferralStatusImage = Utils.findRequiredViewAsType(source, R.id.referralStatusImage, "field 'mReferralStatusImage'", ImageView.class);
    target.mPriceValueContainer = Utils.findRequiredViewAsType(source, R.id.priceValueContainer, "field 'mPriceValueContainer'", ViewGroup.class);
    // loadingView must be a ViewGroup in this layout, or this typed lookup fails.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", ViewGroup.class);
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loading_img, "field 'mLoadingImage'", ImageView.class);
    target.mReferralView = Utils.findRequiredViewAsType(source, R.id.referralView, "field 'mReferralView'", ViewGroup.class);
    // Bound as an EditText, unlike the TextInputLayout wrappers used for the login, register and
    // reminder inputs, so the fragment holds the text field itself.
    target.mReferralValue = Utils.findRequiredViewAsType(source, R.id.referralValue, "field 'mReferralValue'", EditText.class);
    // From here on the message names only a method. The fragment keeps no field for these buttons,
    // so the view is stored only in the binder.
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'onLoginButtonClicked'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
      }
    });
    // Follows the same handler-only pattern. The button's label, mExchangeRegisterButtonLabel, was
    // bound above as a separate field.
    view = Utils.findRequiredView(source, R.id.exchangeRegisterButton, "method 'onExchangeRegisterButtonClicked'");
    exchangeRegisterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExchangeRegisterButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerButton, "method 'onRegisterButtonClicked'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterButtonClicked();
      }
    });
    // The web, YouTube, Medium and tutorial buttons each call their own fragment handler, and
    // nothing in this binder decides what they do.
    view = Utils.findRequiredView(source, R.id.webButton, "method 'onWebButtonClicked'");
    webButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.youtubeButton, "method 'onYoutubeButtonClicked'");
    youtubeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYoutubeButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mediumButton, "method 'onMediumButtonClicked'");
    mediumButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediumButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tutorialButton, "method 'onTutorialButtonClicked'");
    tutorialButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTutorialButtonClicked();
      }
    });
    // The last five buttons follow the same handler-only pattern. Each lookup throws if its id is
    // missing, so the layout must contain every one of them.
    view = Utils.findRequiredView(source, R.id.loginRegisterButton, "method 'onLoginRegisterButtonClicked'");
    loginRegisterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginRegisterButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerBackToLoginButton, "method 'onRegisterBackToLoginButtonClicked'");
    registerBackToLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterBackToLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rememberPasswordButton, "method 'onRememberPasswordButtonClicked'");
    rememberPasswordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRememberPasswordButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rememberBackToLoginButton, "method 'onRememberBackToLoginButtonClicked'");
    rememberBackToLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRememberBackToLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rememberSendButton, "method 'onRememberSendButtonClicked'");
    rememberSendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRememberSendButtonClicked();
      }
    });
  }

  /**
   * Clears the fragment's view fields, then removes the listeners from the nineteen stored views
   * and drops them, so neither object keeps a reference to the old views.
   */
  @Override
  public void unbind() {
    // Copies the target into a local variable before clearing this.target, so the fields below can
    // still be nulled on it.
    NewStoreListRDFragment target = this.target;
    // Because the first call sets target to null, a second unbind on the same binder ends here
    // with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else marks the binding as spent, even if a later step
    // throws.
    this.target = null;

    // Every fragment field the constructor assigned is nulled, including those for clickable views
    // such as mManageSubsButton. The fragment must not read any of them after this.
    target.mLoginView = null;
    target.mProfileView = null;
    target.mExchangeRegisterView = null;
    target.mRegisterView = null;
    target.mRememberPasswordView = null;
    target.mLoginEmailText = null;
    target.mLoginPasswordText = null;
    target.mRegisterEmailText = null;
    target.mRegisterPasswordText = null;
    target.mRegisterRepeatPasswordText = null;
    target.mRememberPasswordEmailText = null;
    target.mPager = null;
    target.mIndicator = null;
    target.mProfileUserEmail = null;
    target.mManageSubsButton = null;
    target.mPeriodInfo = null;
    target.mTrialEndInfo = null;
    target.mPriceCurrency = null;
    target.mPriceCurrencySymbol = null;
    target.mPriceValue = null;
    target.mPriceValueDecimals = null;
    target.mDiscountValue = null;
    target.mPeriodSeparator = null;
    target.mPeriodMonthTime = null;
    target.mPeriodOneTime = null;
    target.mTermsAndConditions = null;
    target.mConditionsCheck = null;
    target.mPurchaseButton = null;
    target.mMonthlyButton = null;
    target.mOnePayButton = null;
    target.mPeriodSelector = null;
    target.mExtPack1Container = null;
    target.mRenteNixContainer = null;
    target.mOrdNotifContainer = null;
    target.mExtPack1SelectorTitle = null;
    target.mOrdNotifSelectorTitle = null;
    target.mRenteNixSelectorTitle = null;
    target.mExtPack1ProductName = null;
    target.mOrdNotifProductName = null;
    target.mTBProductName = null;
    target.mExtPack1Description = null;
    target.mOrdNotifDescription = null;
    target.mTBDescription = null;
    target.mExchangeRegisterButtonLabel = null;
    target.mReferralStatusImage = null;
    target.mPriceValueContainer = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mReferralView = null;
    target.mReferralValue = null;

    // Listeners are removed through the binder's own fields, which also cover the twelve
    // handler-only buttons that the fragment never held.
    manageSubsButtonView.setOnClickListener(null);
    manageSubsButtonView = null;
    purchaseButtonView.setOnClickListener(null);
    purchaseButtonView = null;
    monthlyButtonView.setOnClickListener(null);
    monthlyButtonView = null;
    onePayButtonView.setOnClickListener(null);
    onePayButtonView = null;
    extPack1ContainerView.setOnClickListener(null);
    extPack1ContainerView = null;
    renteNixContainerView.setOnClickListener(null);
    renteNixContainerView = null;
    ordNotifContainerView.setOnClickListener(null);
    ordNotifContainerView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    exchangeRegisterButtonView.setOnClickListener(null);
    exchangeRegisterButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    webButtonView.setOnClickListener(null);
    webButtonView = null;
    youtubeButtonView.setOnClickListener(null);
    youtubeButtonView = null;
    mediumButtonView.setOnClickListener(null);
    mediumButtonView = null;
    tutorialButtonView.setOnClickListener(null);
    tutorialButtonView = null;
    loginRegisterButtonView.setOnClickListener(null);
    loginRegisterButtonView = null;
    registerBackToLoginButtonView.setOnClickListener(null);
    registerBackToLoginButtonView = null;
    rememberPasswordButtonView.setOnClickListener(null);
    rememberPasswordButtonView = null;
    rememberBackToLoginButtonView.setOnClickListener(null);
    rememberBackToLoginButtonView = null;
    // This is the last stored view, and after it the binder holds no views and no target.
    rememberSendButtonView.setOnClickListener(null);
    rememberSendButtonView = null;
  }
}
