/*
 * Binds a PositionsRDFragment to its inflated layout. The constructor assigns eight required views
 * to the fragment's fields and attaches debounced click listeners to the open and closed positions
 * buttons, which call the fragment's two click handlers. unbind, callable once, clears those
 * fields and listeners.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class PositionsRDFragment_ViewBinding implements Unbinder {
  private PositionsRDFragment target;

  /**
   * These two views are kept only so that unbind can remove the click listeners that capture
   * target.
   */
  private View openPositionsButton;

  private View closedPositionsButton;

  /**
   * Each lookup throws if its id is missing from source or the view has another type, so the
   * layout must contain all eight ids; the quoted strings name the field in that error.
   */
  public PositionsRDFragment_ViewBinding(final PositionsRDFragment target, View source) {
    this.target = target;

    View view;
    target.mSelectorView = Utils.findRequiredViewAsType(source, R.id.selectorView, "field 'mSelectorView'", ViewGroup.class);
    target.mSelectCoinView = Utils.findRequiredViewAsType(source, R.id.select_coin_view, "field 'mSelectCoinView'", ViewGroup.class);
    target.mCoinSpinner = Utils.findRequiredViewAsType(source, R.id.coinSpinner, "field 'mCoinSpinner'", AppCompatSpinner.class);
    target.mMarketSpinner = Utils.findRequiredViewAsType(source, R.id.marketSpinner, "field 'mMarketSpinner'", AppCompatSpinner.class);
    // The button is fetched once as a View, cast to ViewGroup for the field, and the same instance
    // gets the listener.
    view = Utils.findRequiredView(source, R.id.openPositionsButton, "field 'mOpenPositionsButton' and method 'onOpenPositionsButtonPressed'");
    target.mOpenPositionsButton = Utils.castView(view, R.id.openPositionsButton, "field 'mOpenPositionsButton'", ViewGroup.class);
    openPositionsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenPositionsButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.closedPositionsButton, "field 'mClosedPositionsButton' and method 'onClosedPositionsButtonPressed'");
    target.mClosedPositionsButton = Utils.castView(view, R.id.closedPositionsButton, "field 'mClosedPositionsButton'", ViewGroup.class);
    closedPositionsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClosedPositionsButtonPressed();
      }
    });
    target.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(source, R.id.brokerOrderInfoContainerView, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);
    target.mPositionsRootLayout = Utils.findRequiredViewAsType(source, R.id.positionsRootLayout, "field 'mPositionsRootLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PositionsRDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second unbind call fails at the check above.
    this.target = null;

    target.mSelectorView = null;
    target.mSelectCoinView = null;
    target.mCoinSpinner = null;
    target.mMarketSpinner = null;
    target.mOpenPositionsButton = null;
    target.mClosedPositionsButton = null;
    target.mBrokerOrderInfoContainerView = null;
    target.mPositionsRootLayout = null;

    // Removing the listeners breaks the views' reference to the fragment through the anonymous
    // listener classes.
    openPositionsButton.setOnClickListener(null);
    openPositionsButton = null;
    closedPositionsButton.setOnClickListener(null);
    closedPositionsButton = null;
  }
}
