/*
 * Connects GridBotRDFragment to its inflated layout. The constructor finds each required view by
 * id, stores it in the fragment's field, and wires the check button to onCheckButtonClicked.
 * unbind reverses both steps, nulling the fields and removing the click listener. ButterKnife.bind
 * in the fragment's onCreateView creates this object and returns it as the Unbinder that
 * onDestroyView calls.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class GridBotRDFragment_ViewBinding implements Unbinder {
  private GridBotRDFragment target;

  /**
   * Kept so that unbind can remove the click listener installed on it.
   */
  private View checkButton;

  public GridBotRDFragment_ViewBinding(GridBotRDFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or, for the typed lookups, if the view has a
    // different class; the quoted string names the field in that error.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTradingRecyclerView = Utils.findRequiredViewAsType(source, R.id.tradingRecyclerView, "field 'mTradingRecyclerView'", RecyclerView.class);
    target.mRemainingView = Utils.findRequiredViewAsType(source, R.id.remainingView, "field 'mRemainingView'", ViewGroup.class);
    target.mRemainingValue = Utils.findRequiredViewAsType(source, R.id.remainingValue, "field 'mRemainingValue'", TextView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mSharingView = Utils.findRequiredView(source, R.id.sharingView, "field 'mSharingView'");
    View view;
    // The description names the handler method, so a missing checkButton error says which handler
    // could not be wired.
    view = Utils.findRequiredView(source, R.id.checkButton, "method 'onCheckButtonClicked'");
    checkButton = view;
    // After each click, DebouncingOnClickListener ignores further clicks until the main thread
    // runs the re-enable step it posts, so a fast double tap reaches onCheckButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GridBotRDFragment target = this.target;
    // Because target is cleared before the fields are nulled, a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mTradingRecyclerView = null;
    target.mRemainingView = null;
    target.mRemainingValue = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mErrorView = null;
    target.mErrorText = null;
    target.mEmptyView = null;
    target.mEmptyText = null;
    target.mSharingView = null;

    // Removing the listener means the button no longer holds the fragment that the listener
    // captured as target.
    checkButton.setOnClickListener(null);
    checkButton = null;
  }
}
