/*
 * Wiring between MainRDActivity and its inflated layout. The constructor looks up each required
 * view in source, stores it in the activity's field and, for eight views, installs a debounced
 * click listener that calls the matching handler on the activity. The listener-bearing views are
 * kept in this object so that unbind can detach their listeners after it has nulled the activity's
 * fields. unbind may run once per binding; a second call throws.
 */
package com.zalvelio.forbittrex.modules.main.presentation.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.profittrading.forhuobi.R;

/**
 * Binds MainRDActivity's fields to activity_main_rd and wires its eight click handlers; unbind
 * releases the fields and the listeners.
 */
public class MainRDActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is set to null by unbind, which is how a second unbind is detected.
   */
  private MainRDActivity target;
  /**
   * Views that carry click listeners, kept only so unbind can remove those listeners. The last
   * five have no matching field on the activity.
   */
  private View highlightsViewView;
  private View backgroundCoverViewView;
  private View accountContainerView;
  private View highlightsCloseIconView;
  private View rateButtonView;
  private View rateNotNowButtonView;
  private View alreadyRatedButtonView;
  private View walletButtonView;

  public MainRDActivity_ViewBinding(final MainRDActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so the same View is cast into
    // the field and given the listener.
    View view;
    // findRequiredViewAsType fails with an exception when the id is absent or the view is of
    // another type. The quoted description names the field in that error, so a layout change
    // surfaces here at bind time rather than later as a null field.
    target.mTradeSearchMarketRootLayout = Utils.findRequiredViewAsType(source, R.id.tradeSearchMarketRootLayout, "field 'mTradeSearchMarketRootLayout'", FrameLayout.class);
    target.mSearchMarketContainerView = Utils.findRequiredViewAsType(source, R.id.search_market_view, "field 'mSearchMarketContainerView'", ViewGroup.class);
    target.mAskReviewView = Utils.findRequiredViewAsType(source, R.id.ask_review_layout, "field 'mAskReviewView'", ViewGroup.class);
    // Found once as a plain View so it can serve both the field (after castView) and the click
    // handler. The description names both, since either could be the reason the view is required.
    view = Utils.findRequiredView(source, R.id.highlights_view, "field 'mHighlightsView' and method 'onHighlightsViewClicked'");
    target.mHighlightsView = Utils.castView(view, R.id.highlights_view, "field 'mHighlightsView'", ViewGroup.class);
    highlightsViewView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap runs onHighlightsViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHighlightsViewClicked();
      }
    });
    target.mHighlights = Utils.findRequiredViewAsType(source, R.id.highlights_text, "field 'mHighlights'", TextView.class);
    target.mRateDescription = Utils.findRequiredViewAsType(source, R.id.ratingDescriptionText, "field 'mRateDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_container, "field 'mAccountContainer' and method 'onAccountContainerButtonClicked'");
    target.mAccountContainer = Utils.castView(view, R.id.account_container, "field 'mAccountContainer'", ViewGroup.class);
    accountContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAccountContainerButtonClicked();
      }
    });
    target.mTradingModesToolbarView = Utils.findRequiredViewAsType(source, R.id.trading_modes_view, "field 'mTradingModesToolbarView'", ViewGroup.class);
    // mRootView stays a plain View, so no type check is applied to it.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mTradingModeSpinner = Utils.findRequiredViewAsType(source, R.id.tradingModeSpinner, "field 'mTradingModeSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.background_cover_view, "field 'mBackgroundCoverView' and method 'onBackgroundCoverViewClicked'");
    target.mBackgroundCoverView = Utils.castView(view, R.id.background_cover_view, "field 'mBackgroundCoverView'", ViewGroup.class);
    backgroundCoverViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackgroundCoverViewClicked();
      }
    });
    target.mOrderInfoContainerView = Utils.findRequiredViewAsType(source, R.id.orderInfoContainerView, "field 'mOrderInfoContainerView'", ViewGroup.class);
    target.mAccountInfoContainerView = Utils.findRequiredViewAsType(source, R.id.accountInfoContainerView, "field 'mAccountInfoContainerView'", ViewGroup.class);
    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_bottom, "field 'mBottomNavigationView'", BottomNavigationView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mAccountImage = Utils.findRequiredViewAsType(source, R.id.account_image, "field 'mAccountImage'", ImageView.class);
    target.mAccountTitle = Utils.findRequiredViewAsType(source, R.id.account_title, "field 'mAccountTitle'", TextView.class);
    target.mAnnouncementViewStub = Utils.findRequiredViewAsType(source, R.id.announcement_view_stub, "field 'mAnnouncementViewStub'", ViewStub.class);
    // The close icon is required only for its click handler; the activity keeps no field for it,
    // and the same holds for the rate, not-now, already-rated and wallet buttons below.
    view = Utils.findRequiredView(source, R.id.highlightsCloseIcon, "method 'onHighlightsCloseIconClicked'");
    highlightsCloseIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHighlightsCloseIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rateButton, "method 'onRateButtonClicked'");
    rateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rateNotNowButton, "method 'onRateNotNowButtonClicked'");
    rateNotNowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRateNotNowButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alreadyRatedButton, "method 'onAlreadyRatedButtonClicked'");
    alreadyRatedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAlreadyRatedButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_button, "method 'onWalletButtonClicked'");
    walletButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onWalletButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before this.target is cleared. The field then marks the
    // binding as spent while the local is still used to null the activity's fields.
    MainRDActivity target = this.target;
    // A second call, or a call after a failed constructor left target unset, ends here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all nineteen view fields on the activity, so later access sees null instead of a view
    // from a destroyed layout.
    target.mTradeSearchMarketRootLayout = null;
    target.mSearchMarketContainerView = null;
    target.mAskReviewView = null;
    target.mHighlightsView = null;
    target.mHighlights = null;
    target.mRateDescription = null;
    target.mAccountContainer = null;
    target.mTradingModesToolbarView = null;
    target.mRootView = null;
    target.mTradingModeSpinner = null;
    target.mBackgroundCoverView = null;
    target.mOrderInfoContainerView = null;
    target.mAccountInfoContainerView = null;
    target.mBottomNavigationView = null;
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mAccountImage = null;
    target.mAccountTitle = null;
    target.mAnnouncementViewStub = null;

    // Each listener is removed before its reference is dropped. The views then no longer hold
    // listeners that point back at the activity through target.
    highlightsViewView.setOnClickListener(null);
    highlightsViewView = null;
    backgroundCoverViewView.setOnClickListener(null);
    backgroundCoverViewView = null;
    accountContainerView.setOnClickListener(null);
    accountContainerView = null;
    highlightsCloseIconView.setOnClickListener(null);
    highlightsCloseIconView = null;
    rateButtonView.setOnClickListener(null);
    rateButtonView = null;
    rateNotNowButtonView.setOnClickListener(null);
    rateNotNowButtonView = null;
    alreadyRatedButtonView.setOnClickListener(null);
    alreadyRatedButtonView = null;
    walletButtonView.setOnClickListener(null);
    walletButtonView = null;
  }
}
