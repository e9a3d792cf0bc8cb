/*
 * Connects a repay-balance fragment to its layout. The constructor copies twenty-four views into
 * the fragment's fields, then attaches five debounced click handlers for the clear, max, repay,
 * coin-title and balance-title controls. Only the clickable views are also stored on the binder,
 * because unbind() needs them to detach the listeners. A missing or wrongly typed view makes
 * construction throw, and unbind() succeeds only once.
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
 * ButterKnife binder for RepayBalanceFragment. The constructor fills the fragment's view fields and click handlers
 * from the inflated layout, and unbind() undoes all of it.
 */
public class RepayBalanceFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It becomes null after unbind(), which is how a repeated unbind() is
   * detected.
   */
  private RepayBalanceFragment fragment;

  /**
   * Each of the five view references below holds one clickable view, named after its handler, and
   * is kept only for removing the listener.
   */
  private View onClearIconButtonPressedView;

  private View onMaxButtonPressedView;

  private View onRepayButtonPressedView;

  private View onCoinTitleViewView;

  private View onBalanceTitleViewView;

  /**
   * All lookups search source, so it must be the inflated root and contain every referenced id.
   */
  public RepayBalanceFragment_ViewBinding(final RepayBalanceFragment fragment, View source) {
    this.fragment = fragment;
    // Each typed lookup throws IllegalStateException when the id is missing or the view is not of
    // the given class. The quoted text only labels the binding in the error.
    fragment.mCurrencyIcon = Utils.findRequiredViewAsType(source, R.id.mCurrencyIcon, "field 'mCurrencyIcon'", ImageView.class);
    fragment.mCurrency = Utils.findRequiredViewAsType(source, R.id.mCurrency, "field 'mCurrency'", TextView.class);
    fragment.mCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.mCurrencySymbol, "field 'mCurrencySymbol'", TextView.class);
    fragment.mAvailableValue = Utils.findRequiredViewAsType(source, R.id.mAvailableValue, "field 'mAvailableValue'", TextView.class);
    fragment.mInterestValue = Utils.findRequiredViewAsType(source, R.id.mInterestValue, "field 'mInterestValue'", TextView.class);
    fragment.mBorrowedValue = Utils.findRequiredViewAsType(source, R.id.mBorrowedValue, "field 'mBorrowedValue'", TextView.class);
    fragment.mAllBorrowedValue = Utils.findRequiredViewAsType(source, R.id.mAllBorrowedValue, "field 'mAllBorrowedValue'", TextView.class);
    fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // These four views are looked up without a cast and stay typed as View.
    fragment.mLoadingView = Utils.findRequiredView(source, R.id.mLoadingView, "field 'mLoadingView'");
    fragment.mUnselectedCoinView = Utils.findRequiredView(source, R.id.mUnselectedCoinView, "field 'mUnselectedCoinView'");
    fragment.mSelectedCoinView = Utils.findRequiredView(source, R.id.mSelectedCoinView, "field 'mSelectedCoinView'");
    fragment.mSelectedCoinContainer = Utils.findRequiredView(source, R.id.mSelectedCoinContainer, "field 'mSelectedCoinContainer'");
    fragment.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.mLoadingImage, "field 'mLoadingImage'", ImageView.class);
    fragment.mBalancesRecyclerView = Utils.findRequiredViewAsType(source, R.id.mBalancesRecyclerView, "field 'mBalancesRecyclerView'", RecyclerView.class);
    fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.mEmptyView, "field 'mEmptyView'", ViewGroup.class);
    fragment.mEmptyText = Utils.findRequiredViewAsType(source, R.id.mEmptyText, "field 'mEmptyText'", TextView.class);
    // mCoinTitle is looked up again below to attach onCoinTitleView. Both lookups return the same
    // view.
    fragment.mCoinTitle = Utils.findRequiredViewAsType(source, R.id.mCoinTitle, "field 'mCoinTitle'", TextView.class);
    fragment.mCoinSortIcon = Utils.findRequiredViewAsType(source, R.id.mCoinSortIcon, "field 'mCoinSortIcon'", ImageView.class);
    fragment.mBalanceSortIcon = Utils.findRequiredViewAsType(source, R.id.mBalanceSortIcon, "field 'mBalanceSortIcon'", ImageView.class);
    fragment.mErrorView = Utils.findRequiredViewAsType(source, R.id.mErrorView, "field 'mErrorView'", ViewGroup.class);
    fragment.mErrorText = Utils.findRequiredViewAsType(source, R.id.mErrorText, "field 'mErrorText'", TextView.class);
    fragment.mSearchFilter = Utils.findRequiredViewAsType(source, R.id.mSearchFilter, "field 'mSearchFilter'", EditText.class);
    fragment.mUnitsValue = Utils.findRequiredViewAsType(source, R.id.mUnitsValue, "field 'mUnitsValue'", EditText.class);
    fragment.mSymbol = Utils.findRequiredViewAsType(source, R.id.mSymbol, "field 'mSymbol'", TextView.class);
    View view;
    // Found only for its listener, because the fragment has no field for the clear button.
    view = Utils.findRequiredView(source, R.id.mClearIconButton, "method 'onClearIconButtonPressed'");
    onClearIconButtonPressedView = view;
    // The anonymous listener captures fragment, which links the view back to it until unbind().
    // The debouncing base class ignores a repeat click that arrives before it re-enables itself on
    // the next main-thread post.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onClearIconButtonPressed();
      }
    });
    // The max and repay buttons follow the same pattern: they have no field and are stored here
    // only for removing their listeners.
    view = Utils.findRequiredView(source, R.id.mMaxButton, "method 'onMaxButtonPressed'");
    onMaxButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onMaxButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.mRepayButton, "method 'onRepayButtonPressed'");
    onRepayButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onRepayButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.mCoinTitle, "method 'onCoinTitleView'");
    onCoinTitleViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onCoinTitleView();
      }
    });
    // The fragment has no field for mBalanceTitle, so this stored reference is the binder's only
    // handle on that view.
    view = Utils.findRequiredView(source, R.id.mBalanceTitle, "method 'onBalanceTitleView'");
    onBalanceTitleViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBalanceTitleView();
      }
    });
  }

  @Override
  public void unbind() {
    RepayBalanceFragment fragment = this.fragment;
    // Fails on a second call, because the first call sets the field to null on the line below.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    // Each field filled by the constructor is reset, so the fragment holds no views after
    // unbind().
    fragment.mCurrencyIcon = null;
    fragment.mCurrency = null;
    fragment.mCurrencySymbol = null;
    fragment.mAvailableValue = null;
    fragment.mInterestValue = null;
    fragment.mBorrowedValue = null;
    fragment.mAllBorrowedValue = null;
    fragment.mSwipeRefreshLayout = null;
    fragment.mLoadingView = null;
    fragment.mUnselectedCoinView = null;
    fragment.mSelectedCoinView = null;
    fragment.mSelectedCoinContainer = null;
    fragment.mLoadingImage = null;
    fragment.mBalancesRecyclerView = null;
    fragment.mEmptyView = null;
    fragment.mEmptyText = null;
    fragment.mCoinTitle = null;
    fragment.mCoinSortIcon = null;
    fragment.mBalanceSortIcon = null;
    fragment.mErrorView = null;
    fragment.mErrorText = null;
    fragment.mSearchFilter = null;
    fragment.mUnitsValue = null;
    fragment.mSymbol = null;
    // Clearing each listener breaks the link from view to listener to fragment before the view
    // reference itself is dropped.
    onClearIconButtonPressedView.setOnClickListener(null);
    onClearIconButtonPressedView = null;
    onMaxButtonPressedView.setOnClickListener(null);
    onMaxButtonPressedView = null;
    onRepayButtonPressedView.setOnClickListener(null);
    onRepayButtonPressedView = null;
    onCoinTitleViewView.setOnClickListener(null);
    onCoinTitleViewView = null;
    onBalanceTitleViewView.setOnClickListener(null);
    onBalanceTitleViewView = null;
  }
}
