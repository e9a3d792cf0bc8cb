/*
 * Wires the views of a store and account screen into a StoreListRDFragment, and later removes that
 * wiring. The constructor looks up each id under source and stores the views in the fragment's
 * fields. Each button gets a debounced click listener that calls one fragment method, and every
 * view that gets a listener is also kept in one of this binder's own fields. unbind() nulls every
 * fragment field and then uses those kept views to detach each listener. The binder is single-use:
 * build it once after the layout exists and call unbind() once, because a second call throws.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.profittrading.forhuobi.R;

/**
 * Binds the store list fragment's views and click handlers; each lookup throws if the id is
 * missing from the layout or the view has the wrong type.
 */
public class StoreListRDFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; the constructor sets it and unbind() nulls it, and unbind()
   * relies on that null to detect a binding that is already cleared.
   */
  private StoreListRDFragment target;

  /**
   * Views that have a click listener are kept here only so unbind() can detach it; most of them,
   * like this one, have no matching field on the fragment.
   */
  private View loginButtonView;

  private View rememberPasswordButtonView;

  private View rememberBackToLoginButtonView;

  private View registerBackToLoginButtonView;

  private View rememberSendButtonView;

  private View registerButtonView;

  private View loginRegisterButtonView;

  private View reenviarNOTIFCompraButtonView;

  private View notifV2HelpButtonView;

  /**
   * Same view as target.mBuyDisc1Button; it is kept separately because unbind() nulls the fragment
   * field before it detaches the listener through this one.
   */
  private View d1BuyButtonView;

  private View ordersNotifBuyButtonView;

  private View ordersNotifV2BuyButtonView;

  private View creditsOrdersButtonView;

  private View exchangeRegisterButtonView;

  private View signalBotGuideButtonView;

  private View tbPack1GuideView;

  private View renteNixGuideButtonView;

  private View renteNixVideoViewView;

  private View renteNixBuyButtonView;

  private View tbPack1BuyButtonView;

  /**
   * Requires source to already contain every listed id. Each lookup throws IllegalStateException
   * quoting its description string if the id is absent, and the AsType and castView variants also
   * throw when the view has a different class. If a lookup throws, the fields set before it stay
   * set, and the caller never receives the half-built binder.
   */
  public StoreListRDFragment_ViewBinding(final StoreListRDFragment target, View source) {
    this.target = target;

    // A single reused local lets one lookup serve both the typed field and the listener of the
    // same button.
    View view;
    target.mSignalBotContainerView = Utils.findRequiredView(source, R.id.signalBotContainer, "field 'mSignalBotContainerView'");
    target.mProfileView = Utils.findRequiredView(source, R.id.logoutContainer, "field 'mProfileView'");
    target.mRenteNixContainerView = Utils.findRequiredView(source, R.id.renteNixContainer, "field 'mRenteNixContainerView'");
    target.mRenteNixView = Utils.findRequiredViewAsType(source, R.id.renteNixView, "field 'mRenteNixView'", ViewGroup.class);
    target.mD1View = Utils.findRequiredViewAsType(source, R.id.d1Buy, "field 'mD1View'", ViewGroup.class);
    target.mDisc1InAppText = Utils.findRequiredViewAsType(source, R.id.d1InAppText, "field 'mDisc1InAppText'", TextView.class);
    target.mDisc1PriceText = Utils.findRequiredViewAsType(source, R.id.d1PriceText, "field 'mDisc1PriceText'", TextView.class);
    // The view is found untyped first, and castView then makes it a TextView for the field; the
    // listener below is attached to the same view object.
    view = Utils.findRequiredView(source, R.id.d1BuyButton, "field 'mBuyDisc1Button' and method 'onD1BuyButtonClicked'");
    target.mBuyDisc1Button = Utils.castView(view, R.id.d1BuyButton, "field 'mBuyDisc1Button'", TextView.class);
    d1BuyButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread. That enabled flag is shared by every such listener, so after a quick double
    // tap, or quick taps on two different buttons, only the first handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target parameter, so the view keeps a
        // reference to the fragment until unbind() replaces the listener.
        target.onD1BuyButtonClicked();
      }
    });
    target.mSeparatorView = Utils.findRequiredView(source, R.id.details, "field 'mSeparatorView'");
    target.mTBPack1View = Utils.findRequiredView(source, R.id.tbPack1Buy, "field 'mTBPack1View'");
    target.mProfileUserEmail = Utils.findRequiredViewAsType(source, R.id.userEmail, "field 'mProfileUserEmail'", TextView.class);
    target.mOrdersNotifView = Utils.findRequiredView(source, R.id.ordersNotif, "field 'mOrdersNotifView'");
    target.mOrdersNotifDescriptionText = Utils.findRequiredViewAsType(source, R.id.ordersNotifDescription, "field 'mOrdersNotifDescriptionText'", TextView.class);
    // This field is bound to the reenviarNOTIFbutton id, which gets no listener here;
    // onOrdersNotifBuyButtonClicked is attached further down to the separate ordersNotifBuyButton
    // id.
    target.mOrdersNotifBuyButton = Utils.findRequiredViewAsType(source, R.id.reenviarNOTIFbutton, "field 'mOrdersNotifBuyButton'", TextView.class);
    target.mPurchasesNotAvailableView = Utils.findRequiredView(source, R.id.purchasesNotAvailable, "field 'mPurchasesNotAvailableView'");
    target.mPurchasesNotAvailableText = Utils.findRequiredViewAsType(source, R.id.purchasesNotAvailableText, "field 'mPurchasesNotAvailableText'", TextView.class);
    // The field uses the renteNixVideo id, while onRenteNixVideoViewClicked is attached near the
    // end to the different id renteNixVideoView.
    target.mRenteNixVideoView = Utils.findRequiredViewAsType(source, R.id.renteNixVideo, "field 'mRenteNixVideoView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.renteNixBuyButton, "field 'mBuyRenteNixButton' and method 'onRenteNixBuyButtonClicked'");
    target.mBuyRenteNixButton = Utils.castView(view, R.id.renteNixBuyButton, "field 'mBuyRenteNixButton'", TextView.class);
    renteNixBuyButtonView = view;
    // As with d1BuyButton, this view becomes a fragment TextView field and also gets a listener,
    // so it is recorded in renteNixBuyButtonView for unbind().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenteNixBuyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tbPack1BuyButton, "field 'mTbPack1BuyButton' and method 'onTbPack1BuyButtonClicked'");
    target.mTbPack1BuyButton = Utils.castView(view, R.id.tbPack1BuyButton, "field 'mTbPack1BuyButton'", TextView.class);
    tbPack1BuyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTbPack1BuyButtonClicked();
      }
    });
    target.mExchangeRegisterView = Utils.findRequiredViewAsType(source, R.id.exchangeRegister, "field 'mExchangeRegisterView'", ViewGroup.class);
    target.mExchangeRegisterButtonLabel = Utils.findRequiredViewAsType(source, R.id.exchangeRegisterButtonLabel, "field 'mExchangeRegisterButtonLabel'", TextView.class);
    target.mOrdersNotifV2View = Utils.findRequiredView(source, R.id.ordersNotifV2, "field 'mOrdersNotifV2View'");
    target.mOrdersNotifV2DescriptionText = Utils.findRequiredViewAsType(source, R.id.ordersNotifV2Description, "field 'mOrdersNotifV2DescriptionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ordersNotifV2BuyButton, "field 'mOrdersNotifV2BuyButton' and method 'onOrdersNotifV2BuyButtonClicked'");
    target.mOrdersNotifV2BuyButton = Utils.castView(view, R.id.ordersNotifV2BuyButton, "field 'mOrdersNotifV2BuyButton'", TextView.class);
    ordersNotifV2BuyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrdersNotifV2BuyButtonClicked();
      }
    });
    // The d1specialPrice id fills the field whose name mentions RenteNix; binding follows the id,
    // not the field name.
    target.mSpecialRenteNixPriceText = Utils.findRequiredViewAsType(source, R.id.d1specialPrice, "field 'mSpecialRenteNixPriceText'", TextView.class);
    target.mSpecialTBPack1PriceText = Utils.findRequiredViewAsType(source, R.id.tbPack1specialPrice, "field 'mSpecialTBPack1PriceText'", TextView.class);
    target.mInAppText = Utils.findRequiredViewAsType(source, R.id.onlyInApp, "field 'mInAppText'", TextView.class);
    target.mInAppErrorView = Utils.findRequiredView(source, R.id.inAppError, "field 'mInAppErrorView'");
    target.mInAppErrorText2 = Utils.findRequiredViewAsType(source, R.id.titleError, "field 'mInAppErrorText2'", TextView.class);
    target.mCreditsOrdersView = Utils.findRequiredViewAsType(source, R.id.creditsOrders, "field 'mCreditsOrdersView'", ViewGroup.class);
    target.mAuxOrdersView = Utils.findRequiredViewAsType(source, R.id.auxOrders, "field 'mAuxOrdersView'", ViewGroup.class);
    target.mReferralOrdersView = Utils.findRequiredViewAsType(source, R.id.referralOrders, "field 'mReferralOrdersView'", ViewGroup.class);
    target.mReferralActive = Utils.findRequiredViewAsType(source, R.id.referralActive, "field 'mReferralActive'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", ViewGroup.class);
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loading_img, "field 'mLoadingImage'", ImageView.class);
    target.mLoginView = Utils.findRequiredView(source, R.id.loginView, "field 'mLoginView'");
    target.mLoginEmailText = Utils.findRequiredViewAsType(source, R.id.loginEmail, "field 'mLoginEmailText'", TextInputLayout.class);
    target.mLoginPasswordText = Utils.findRequiredViewAsType(source, R.id.loginPassword, "field 'mLoginPasswordText'", TextInputLayout.class);
    target.mConditionsCheck = Utils.findRequiredViewAsType(source, R.id.btnLoginConditions, "field 'mConditionsCheck'", CheckBox.class);
    target.mTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.btnLoginTermsAndConditions, "field 'mTermsAndConditions'", TextView.class);
    target.mRememberPasswordView = Utils.findRequiredView(source, R.id.rememberPasswordView, "field 'mRememberPasswordView'");
    target.mRememberPasswordEmailText = Utils.findRequiredViewAsType(source, R.id.rememberPasswordEmail, "field 'mRememberPasswordEmailText'", TextInputLayout.class);
    target.mRegisterView = Utils.findRequiredView(source, R.id.registerView, "field 'mRegisterView'");
    target.mRegisterEmailText = Utils.findRequiredViewAsType(source, R.id.registerEmail, "field 'mRegisterEmailText'", TextInputLayout.class);
    target.mRegisterPasswordText = Utils.findRequiredViewAsType(source, R.id.registerPassword, "field 'mRegisterPasswordText'", TextInputLayout.class);
    target.mRegisterRepeatPasswordText = Utils.findRequiredViewAsType(source, R.id.registerRepeatPassword, "field 'mRegisterRepeatPasswordText'", TextInputLayout.class);
    // From here on, the buttons have a handler but no fragment field, so each description string
    // names only the method.
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'onLoginButtonClicked'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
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
    view = Utils.findRequiredView(source, R.id.registerBackToLoginButton, "method 'onRegisterBackToLoginButtonClicked'");
    registerBackToLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterBackToLoginButtonClicked();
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
    view = Utils.findRequiredView(source, R.id.registerButton, "method 'onRegisterButtonClicked'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginRegisterButton, "method 'onLoginRegisterButtonClicked'");
    loginRegisterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginRegisterButtonClicked();
      }
    });
    // The reenviarNOTIFCompraButton id calls onOrdersNotifGuideButtonClicked, and
    // notifV2HelpButton below calls onOrdersNotifReferralButtonClicked. Each handler is chosen by
    // id here, so renaming either side must keep these pairings.
    view = Utils.findRequiredView(source, R.id.reenviarNOTIFCompraButton, "method 'onOrdersNotifGuideButtonClicked'");
    reenviarNOTIFCompraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrdersNotifGuideButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.notifV2HelpButton, "method 'onOrdersNotifReferralButtonClicked'");
    notifV2HelpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrdersNotifReferralButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ordersNotifBuyButton, "method 'onOrdersNotifBuyButtonClicked'");
    ordersNotifBuyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrdersNotifBuyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.creditsOrdersButton, "method 'onOrdersNotifCreditsButtonClicked'");
    creditsOrdersButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrdersNotifCreditsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.exchangeRegisterButton, "method 'onExchangeRegisterButtonClicked'");
    exchangeRegisterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExchangeRegisterButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.signalBotGuideButton, "method 'onSignalBotGuideButtonClicked'");
    signalBotGuideButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignalBotGuideButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tbPack1Guide, "method 'onTBPack1GuideButtonClicked'");
    tbPack1GuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTBPack1GuideButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.renteNixGuideButton, "method 'onRenteNixGuideButtonClicked'");
    renteNixGuideButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenteNixGuideButtonClicked();
      }
    });
    // This is the final lookup; if any earlier lookup threw, none of the listeners after it were
    // attached.
    view = Utils.findRequiredView(source, R.id.renteNixVideoView, "method 'onRenteNixVideoViewClicked'");
    renteNixVideoViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRenteNixVideoViewClicked();
      }
    });
  }

  /**
   * Tears down in a fixed order: it marks the binder cleared, nulls every fragment view field,
   * then detaches and forgets each listener view.
   */
  @Override
  public void unbind() {
    // The fragment is read into a local first so this.target can be cleared at once while the rest
    // of the method still reaches the fragment.
    StoreListRDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is nulled before any other field is reset, a second call fails at the check
    // above instead of working on half-cleared state.
    this.target = null;

    // After this, the fragment holds no references to the old view tree, and fragment code that
    // reads these fields sees null.
    target.mSignalBotContainerView = null;
    target.mProfileView = null;
    target.mRenteNixContainerView = null;
    target.mRenteNixView = null;
    target.mD1View = null;
    target.mDisc1InAppText = null;
    target.mDisc1PriceText = null;
    target.mBuyDisc1Button = null;
    target.mSeparatorView = null;
    target.mTBPack1View = null;
    target.mProfileUserEmail = null;
    target.mOrdersNotifView = null;
    target.mOrdersNotifDescriptionText = null;
    target.mOrdersNotifBuyButton = null;
    target.mPurchasesNotAvailableView = null;
    target.mPurchasesNotAvailableText = null;
    target.mRenteNixVideoView = null;
    target.mBuyRenteNixButton = null;
    target.mTbPack1BuyButton = null;
    target.mExchangeRegisterView = null;
    target.mExchangeRegisterButtonLabel = null;
    target.mOrdersNotifV2View = null;
    target.mOrdersNotifV2DescriptionText = null;
    target.mOrdersNotifV2BuyButton = null;
    target.mSpecialRenteNixPriceText = null;
    target.mSpecialTBPack1PriceText = null;
    target.mInAppText = null;
    target.mInAppErrorView = null;
    target.mInAppErrorText2 = null;
    target.mCreditsOrdersView = null;
    target.mAuxOrdersView = null;
    target.mReferralOrdersView = null;
    target.mReferralActive = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mLoginView = null;
    target.mLoginEmailText = null;
    target.mLoginPasswordText = null;
    target.mConditionsCheck = null;
    target.mTermsAndConditions = null;
    target.mRememberPasswordView = null;
    target.mRememberPasswordEmailText = null;
    target.mRegisterView = null;
    target.mRegisterEmailText = null;
    target.mRegisterPasswordText = null;
    target.mRegisterRepeatPasswordText = null;

    // setOnClickListener(null) drops the anonymous listener and the fragment reference it
    // captured. Every one of these fields is set once the constructor returns, so none is null
    // here, and the order among buttons does not matter.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    rememberPasswordButtonView.setOnClickListener(null);
    rememberPasswordButtonView = null;
    rememberBackToLoginButtonView.setOnClickListener(null);
    rememberBackToLoginButtonView = null;
    registerBackToLoginButtonView.setOnClickListener(null);
    registerBackToLoginButtonView = null;
    rememberSendButtonView.setOnClickListener(null);
    rememberSendButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    loginRegisterButtonView.setOnClickListener(null);
    loginRegisterButtonView = null;
    reenviarNOTIFCompraButtonView.setOnClickListener(null);
    reenviarNOTIFCompraButtonView = null;
    notifV2HelpButtonView.setOnClickListener(null);
    notifV2HelpButtonView = null;
    d1BuyButtonView.setOnClickListener(null);
    d1BuyButtonView = null;
    ordersNotifBuyButtonView.setOnClickListener(null);
    ordersNotifBuyButtonView = null;
    ordersNotifV2BuyButtonView.setOnClickListener(null);
    ordersNotifV2BuyButtonView = null;
    creditsOrdersButtonView.setOnClickListener(null);
    creditsOrdersButtonView = null;
    exchangeRegisterButtonView.setOnClickListener(null);
    exchangeRegisterButtonView = null;
    signalBotGuideButtonView.setOnClickListener(null);
    signalBotGuideButtonView = null;
    tbPack1GuideView.setOnClickListener(null);
    tbPack1GuideView = null;
    renteNixGuideButtonView.setOnClickListener(null);
    renteNixGuideButtonView = null;
    renteNixVideoViewView.setOnClickListener(null);
    renteNixVideoViewView = null;
    renteNixBuyButtonView.setOnClickListener(null);
    renteNixBuyButtonView = null;
    tbPack1BuyButtonView.setOnClickListener(null);
    tbPack1BuyButtonView = null;
  }
}
