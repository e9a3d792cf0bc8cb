/*
 * Wires BorrowBalanceFragment to its inflated layout by looking up twenty-two views by id into the
 * fragment's fields and attaching click forwarders to five more. Each lookup is a required one, so
 * a layout that lacks an id, or holds a view of another type, fails at construction with the
 * quoted field or method name in the message. The binder holds the fragment and the five clickable
 * views until unbind(), which must run exactly once: it nulls the fragment's view fields, detaches
 * the five listeners and leaves the binder unusable.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

/**
 * ButterKnife binder for BorrowBalanceFragment. The constructor fills the fragment's view fields
 * and click handlers from the inflated layout, and unbind() undoes all of it.
 */
public class BorrowBalanceFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind() runs. unbind() treats null here as the "already cleared" marker.
   */
  private BorrowBalanceFragment fragment;

  /**
   * The five clickable views are held here only so unbind() can detach their listeners. The fragment
   * has no fields for them.
   */
  private View coinTitleView;

  private View balanceTitleView;

  private View clearIconView;

  private View borrowButtonView;

  private View maxButtonView;

  /**
   * Lookups run in field order and then click order. None depends on another, so reordering them
   * changes only which missing id is reported first when several are absent.
   */
  public BorrowBalanceFragment_ViewBinding(final BorrowBalanceFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.mBalancesRecyclerView = Utils.findRequiredViewAsType(source, R.id.balancesRecyclerView, "field 'mBalancesRecyclerView'", RecyclerView.class);
    fragment.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    fragment.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    fragment.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    fragment.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    fragment.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    fragment.mSelectedCoinContainer = Utils.findRequiredView(source, R.id.selectedCoinContainer, "field 'mSelectedCoinContainer'");
    fragment.mSelectedCoinView = Utils.findRequiredView(source, R.id.selectedCoinView, "field 'mSelectedCoinView'");
    fragment.mUnselectedCoinView = Utils.findRequiredView(source, R.id.unselectedCoinView, "field 'mUnselectedCoinView'");
    fragment.mCurrencyIcon = Utils.findRequiredViewAsType(source, R.id.currency_icon, "field 'mCurrencyIcon'", ImageView.class);
    fragment.mCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.currencySymbol, "field 'mCurrencySymbol'", TextView.class);
    fragment.mCurrency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'mCurrency'", TextView.class);
    fragment.mSymbol = Utils.findRequiredViewAsType(source, R.id.symbol, "field 'mSymbol'", TextView.class);
    fragment.mCoinTitle = Utils.findRequiredViewAsType(source, R.id.coinTitle, "field 'mCoinTitle'", TextView.class);
    fragment.mCoinSortIcon = Utils.findRequiredViewAsType(source, R.id.coinSortIcon, "field 'mCoinSortIcon'", ImageView.class);
    fragment.mBalanceSortIcon = Utils.findRequiredViewAsType(source, R.id.balanceSortIcon, "field 'mBalanceSortIcon'", ImageView.class);
    fragment.mSearchFilter = Utils.findRequiredViewAsType(source, R.id.searchFilter, "field 'mSearchFilter'", EditText.class);
    fragment.mUnitsValue = Utils.findRequiredViewAsType(source, R.id.unitsValue, "field 'mUnitsValue'", EditText.class);
    fragment.mBorrowedValue = Utils.findRequiredViewAsType(source, R.id.borrowedValue, "field 'mBorrowedValue'", TextView.class);
    fragment.mMaxBorrowedValue = Utils.findRequiredViewAsType(source, R.id.maxBorrowedValue, "field 'mMaxBorrowedValue'", TextView.class);
    // One local is reused for the five clickable views. Each is copied into its own field before
    // its listener is set, because unbind() can only reach them through those fields.
    View view;
    view = Utils.findRequiredView(source, R.id.coinTitleView, "method 'onCoinTitleView'");
    coinTitleView = view;
    // ButterKnife's debouncing listener drops a repeat click that lands before the previous one
    // has been handled, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls go through the captured constructor parameter, not this.fragment, so nulling the
        // field in unbind() would not stop them. Removing the listener there is what does.
        fragment.onCoinTitleView();
      }
    });
    view = Utils.findRequiredView(source, R.id.balanceTitleView, "method 'onBalanceTitleView'");
    balanceTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBalanceTitleView();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearIcon, "method 'onClearIconButtonPressed'");
    clearIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClearIconButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrowButton, "method 'onBorrowButtonPressed'");
    borrowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBorrowButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.maxButton, "method 'onMaxButtonPressed'");
    maxButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onMaxButtonPressed();
      }
    });
  }

  /**
   * Single use: the first call nulls this.fragment, so a second call fails the null check and
   * throws IllegalStateException before touching anything.
   */
  @Override
  public void unbind() {
    BorrowBalanceFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other step, which makes the already-cleared check hold even
    // if a later step throws.
    this.fragment = null;
    fragment.mSwipeRefreshLayout = null;
    fragment.mBalancesRecyclerView = null;
    fragment.mLoadingView = null;
    fragment.mLoadingImage = null;
    fragment.mEmptyView = null;
    fragment.mEmptyText = null;
    fragment.mErrorView = null;
    fragment.mErrorText = null;
    fragment.mSelectedCoinContainer = null;
    fragment.mSelectedCoinView = null;
    fragment.mUnselectedCoinView = null;
    fragment.mCurrencyIcon = null;
    fragment.mCurrencySymbol = null;
    fragment.mCurrency = null;
    fragment.mSymbol = null;
    fragment.mCoinTitle = null;
    fragment.mCoinSortIcon = null;
    fragment.mBalanceSortIcon = null;
    fragment.mSearchFilter = null;
    fragment.mUnitsValue = null;
    fragment.mBorrowedValue = null;
    fragment.mMaxBorrowedValue = null;
    // Setting the listener to null drops the anonymous listener, and with it the captured
    // fragment, from each view that may outlive this binding.
    coinTitleView.setOnClickListener(null);
    coinTitleView = null;
    balanceTitleView.setOnClickListener(null);
    balanceTitleView = null;
    clearIconView.setOnClickListener(null);
    clearIconView = null;
    borrowButtonView.setOnClickListener(null);
    borrowButtonView = null;
    maxButtonView.setOnClickListener(null);
    maxButtonView = null;
  }
}
