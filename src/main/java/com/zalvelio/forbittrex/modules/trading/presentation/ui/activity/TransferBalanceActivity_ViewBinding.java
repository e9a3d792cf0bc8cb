/*
 * Connects TransferBalanceActivity's fields to the views in its layout and attaches click handlers
 * to six views, then removes all of it. The one-argument constructor searches the activity
 * window's decor view. The two-argument constructor takes any root view and does the work: typed
 * lookups that throw if an id is absent or has the wrong class, then debounced listeners whose
 * views are remembered here. unbind() nulls each activity field, detaches each listener and marks
 * the binder as used, so it may run only once.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

/**
 * ButterKnife binder for TransferBalanceActivity. The constructor fills the activity's view fields and click handlers
 * from the inflated layout, and unbind() undoes all of it.
 */
public class TransferBalanceActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is null after unbind(), and that null is what makes a second unbind()
   * throw.
   */
  private TransferBalanceActivity activity;

  /**
   * Each of these six fields holds a view only so unbind() can remove its listener; two of them
   * are the same views as the activity's sort-icon fields.
   */
  private View onBalanceTitleViewView;

  private View onClearIconButtonPressedView;

  private View onCoinTitleViewView;

  private View onMaxButtonPressedView;

  private View onSwitchIconButtonPressedView;

  private View onTransferButtonPressedView;

  public TransferBalanceActivity_ViewBinding(TransferBalanceActivity activity) {
    // Uses the decor view as root, so the content view must already be set on the window when this
    // runs, otherwise the required lookups fail.
    this(activity, activity.getWindow().getDecorView());
  }

  public TransferBalanceActivity_ViewBinding(final TransferBalanceActivity activity, View source) {
    this.activity = activity;
    // Every lookup is required: an absent id throws IllegalStateException quoting the description,
    // and a view whose class differs from the one named also throws.
    activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    activity.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    activity.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    activity.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    activity.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    activity.mErrorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'mErrorText'", TextView.class);
    activity.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
    activity.mTransferFromSpinner = Utils.findRequiredViewAsType(source, R.id.transferFromSpinner, "field 'mTransferFromSpinner'", AppCompatSpinner.class);
    activity.mTransferFromValue = Utils.findRequiredViewAsType(source, R.id.transferFromValue, "field 'mTransferFromValue'", TextView.class);
    activity.mTransferToSpinner = Utils.findRequiredViewAsType(source, R.id.transferToSpinner, "field 'mTransferToSpinner'", AppCompatSpinner.class);
    activity.mTransferToValue = Utils.findRequiredViewAsType(source, R.id.transferToValue, "field 'mTransferToValue'", TextView.class);
    activity.mUnitsValue = Utils.findRequiredViewAsType(source, R.id.unitsValue, "field 'mUnitsValue'", EditText.class);
    // Plain findRequiredView leaves the field typed as View, so no class check applies to these
    // ids.
    activity.mMarketsTransferView = Utils.findRequiredView(source, R.id.marketsTransferView, "field 'mMarketsTransferView'");
    activity.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    activity.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    activity.mSearchFilter = Utils.findRequiredViewAsType(source, R.id.searchFilter, "field 'mSearchFilter'", EditText.class);
    activity.mBalancesRecyclerView = Utils.findRequiredViewAsType(source, R.id.balancesRecyclerView, "field 'mBalancesRecyclerView'", RecyclerView.class);
    activity.mCoinSortIcon = Utils.findRequiredViewAsType(source, R.id.coinSortIcon, "field 'mCoinSortIcon'", ImageView.class);
    activity.mBalanceSortIcon = Utils.findRequiredViewAsType(source, R.id.balanceSortIcon, "field 'mBalanceSortIcon'", ImageView.class);
    activity.mMarketFromSpinner = Utils.findRequiredViewAsType(source, R.id.marketFromSpinner, "field 'mMarketFromSpinner'", AppCompatSpinner.class);
    activity.mMarketFromView = Utils.findRequiredView(source, R.id.marketFromView, "field 'mMarketFromView'");
    activity.mMarketToSpinner = Utils.findRequiredViewAsType(source, R.id.marketToSpinner, "field 'mMarketToSpinner'", AppCompatSpinner.class);
    activity.mMarketToView = Utils.findRequiredView(source, R.id.marketToView, "field 'mMarketToView'");
    activity.mSelectedCoinView = Utils.findRequiredView(source, R.id.selectedCoinView, "field 'mSelectedCoinView'");
    activity.mUnselectedCoinView = Utils.findRequiredView(source, R.id.unselectedCoinView, "field 'mUnselectedCoinView'");
    activity.mSelectedCoinContainer = Utils.findRequiredView(source, R.id.selectedCoinContainer, "field 'mSelectedCoinContainer'");
    activity.mCurrencyIcon = Utils.findRequiredViewAsType(source, R.id.currencyIcon, "field 'mCurrencyIcon'", ImageView.class);
    activity.mCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.currencySymbol, "field 'mCurrencySymbol'", TextView.class);
    activity.mCurrency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'mCurrency'", TextView.class);
    activity.mBalanceValue = Utils.findRequiredViewAsType(source, R.id.balanceValue, "field 'mBalanceValue'", TextView.class);
    activity.mCoinTitle = Utils.findRequiredViewAsType(source, R.id.coinTitle, "field 'mCoinTitle'", TextView.class);
    // One local is reused for each listener lookup below; every view is also saved in its own
    // field for unbind().
    View view;
    // balanceSortIcon is both the mBalanceSortIcon field above and this click target, so tapping
    // the icon calls onBalanceTitleView.
    view = Utils.findRequiredView(source, R.id.balanceSortIcon, "method 'onBalanceTitleView'");
    onBalanceTitleViewView = view;
    // The debounced listener ignores any click that arrives before its posted re-enable runs, and
    // that state is shared by all such listeners, so a second quick tap on this or any other bound
    // button is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures activity, so the activity stays reachable from the view until
        // unbind() clears the listener.
        activity.onBalanceTitleView();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearIconButton, "method 'onClearIconButtonPressed'");
    onClearIconButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClearIconButtonPressed();
      }
    });
    // Like balanceSortIcon, coinSortIcon is both a field and a click target, here for
    // onCoinTitleView.
    view = Utils.findRequiredView(source, R.id.coinSortIcon, "method 'onCoinTitleView'");
    onCoinTitleViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onCoinTitleView();
      }
    });
    view = Utils.findRequiredView(source, R.id.maxButton, "method 'onMaxButtonPressed'");
    onMaxButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onMaxButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchIconButton, "method 'onSwitchIconButtonPressed'");
    onSwitchIconButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onSwitchIconButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.transferButton, "method 'onTransferButtonPressed'");
    onTransferButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onTransferButtonPressed();
      }
    });
  }

  /**
   * Only the first call does anything; afterwards this.activity is null and the check throws.
   */
  @Override
  public void unbind() {
    TransferBalanceActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the check above trips on any later call.
    this.activity = null;
    // After these assignments, activity code that reads a view field gets null.
    activity.mToolbar = null;
    activity.mToolbarTitle = null;
    activity.mSwipeRefreshLayout = null;
    activity.mEmptyView = null;
    activity.mErrorView = null;
    activity.mErrorText = null;
    activity.mEmptyText = null;
    activity.mTransferFromSpinner = null;
    activity.mTransferFromValue = null;
    activity.mTransferToSpinner = null;
    activity.mTransferToValue = null;
    activity.mUnitsValue = null;
    activity.mMarketsTransferView = null;
    activity.mLoadingView = null;
    activity.mLoadingImage = null;
    activity.mSearchFilter = null;
    activity.mBalancesRecyclerView = null;
    activity.mCoinSortIcon = null;
    activity.mBalanceSortIcon = null;
    activity.mMarketFromSpinner = null;
    activity.mMarketFromView = null;
    activity.mMarketToSpinner = null;
    activity.mMarketToView = null;
    activity.mSelectedCoinView = null;
    activity.mUnselectedCoinView = null;
    activity.mSelectedCoinContainer = null;
    activity.mCurrencyIcon = null;
    activity.mCurrencySymbol = null;
    activity.mCurrency = null;
    activity.mBalanceValue = null;
    activity.mCoinTitle = null;
    // Detaching each listener drops the activity reference it captured; all six fields are set
    // once the constructor has returned, so none is null here.
    onBalanceTitleViewView.setOnClickListener(null);
    onBalanceTitleViewView = null;
    onClearIconButtonPressedView.setOnClickListener(null);
    onClearIconButtonPressedView = null;
    onCoinTitleViewView.setOnClickListener(null);
    onCoinTitleViewView = null;
    onMaxButtonPressedView.setOnClickListener(null);
    onMaxButtonPressedView = null;
    onSwitchIconButtonPressedView.setOnClickListener(null);
    onSwitchIconButtonPressedView = null;
    onTransferButtonPressedView.setOnClickListener(null);
    onTransferButtonPressedView = null;
  }
}
