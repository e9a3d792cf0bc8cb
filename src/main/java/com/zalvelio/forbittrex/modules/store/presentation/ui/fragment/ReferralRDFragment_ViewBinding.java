/*
 * Wires ReferralRDFragment's bound fields and click handlers to its inflated layout, and undoes
 * both. The constructor finds each required view by id and casts it to the field's type, throwing
 * if it is missing. The three clickable views also get a DebouncingOnClickListener that calls the
 * fragment's matching @OnClick method. Their View references are kept in separate fields so unbind
 * can detach the listeners after clearing the fragment's fields; unbind may run once, and a second
 * call throws.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.profittrading.forhuobi.R;

public class ReferralRDFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private ReferralRDFragment target;

  /**
   * This field and the two below are kept only so unbind can remove the click listeners set on
   * those views.
   */
  private View referralLinkValueView;

  private View referralLinkCopyButtonView;

  private View getCouponButtonView;

  public ReferralRDFragment_ViewBinding(final ReferralRDFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, then serves both the typed
    // field cast and the listener.
    View view;
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mRebateView = Utils.findRequiredViewAsType(source, R.id.rebateView, "field 'mRebateView'", ViewGroup.class);
    target.mRebateInfoButton = Utils.findRequiredViewAsType(source, R.id.rebateInfoButton, "field 'mRebateInfoButton'", ImageView.class);
    target.mRebateAmountView = Utils.findRequiredViewAsType(source, R.id.rebateAmountView, "field 'mRebateAmountView'", ViewGroup.class);
    target.mRebateAmountValue = Utils.findRequiredViewAsType(source, R.id.rebateAmountValue, "field 'mRebateAmountValue'", TextView.class);
    target.mConnectsValue = Utils.findRequiredViewAsType(source, R.id.connectsValue, "field 'mConnectsValue'", TextView.class);
    target.mPurchasesValue = Utils.findRequiredViewAsType(source, R.id.purchasesValue, "field 'mPurchasesValue'", TextView.class);
    target.mReferralView = Utils.findRequiredViewAsType(source, R.id.referralView, "field 'mReferralView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.referralLinkValue, "field 'mReferralLinkValue' and method 'onReferralLinkValueClicked'");
    // castView checks the type after the plain lookup and names the field in the error on a
    // mismatch.
    target.mReferralLinkValue = Utils.castView(view, R.id.referralLinkValue, "field 'mReferralLinkValue'", TextView.class);
    referralLinkValueView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is declared final in the constructor so this anonymous listener can call the
        // fragment directly.
        target.onReferralLinkValueClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.referralLinkCopyButton, "field 'mReferralLinkCopyButton' and method 'onReferralLinkCopyButtonClicked'");
    target.mReferralLinkCopyButton = Utils.castView(view, R.id.referralLinkCopyButton, "field 'mReferralLinkCopyButton'", TextView.class);
    referralLinkCopyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReferralLinkCopyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.getCouponButton, "field 'mGetCouponButton' and method 'onGetCouponButtonClicked'");
    target.mGetCouponButton = Utils.castView(view, R.id.getCouponButton, "field 'mGetCouponButton'", TextView.class);
    getCouponButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetCouponButtonClicked();
      }
    });
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", CustomWebView.class);
  }

  @Override
  public void unbind() {
    ReferralRDFragment target = this.target;
    // Fails fast on a second unbind instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mRebateView = null;
    target.mRebateInfoButton = null;
    target.mRebateAmountView = null;
    target.mRebateAmountValue = null;
    target.mConnectsValue = null;
    target.mPurchasesValue = null;
    target.mReferralView = null;
    target.mReferralLinkValue = null;
    target.mReferralLinkCopyButton = null;
    target.mGetCouponButton = null;
    target.mWebView = null;

    // Listeners are removed so these views no longer call into the fragment once it has been
    // released.
    referralLinkValueView.setOnClickListener(null);
    referralLinkValueView = null;
    referralLinkCopyButtonView.setOnClickListener(null);
    referralLinkCopyButtonView = null;
    getCouponButtonView.setOnClickListener(null);
    getCouponButtonView = null;
  }
}
