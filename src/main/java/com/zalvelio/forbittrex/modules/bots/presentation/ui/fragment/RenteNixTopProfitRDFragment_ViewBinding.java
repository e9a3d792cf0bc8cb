/*
 * Binds the profit-ranking fragment's layout views into its fields and wires two buttons to its
 * click handlers, then undoes all of it on unbind. The constructor looks up every view in the
 * given root and assigns it directly to the fragment's package-visible fields. It keeps its own
 * references to the two clickable views so that unbind can remove their listeners later. unbind
 * may run only once per binding; a second call throws.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class RenteNixTopProfitRDFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null and uses that to detect a second
   * unbind.
   */
  private RenteNixTopProfitRDFragment target;

  /**
   * Kept only so unbind can clear this view's click listener.
   */
  private View closeAggregateButton;

  private View showSearchViewButton;

  /**
   * Each required lookup throws IllegalStateException naming the field or method string if the id
   * is missing or the view has the wrong type, so the layout must contain all these ids.
   */
  public RenteNixTopProfitRDFragment_ViewBinding(RenteNixTopProfitRDFragment target,
      View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTradingRecyclerView = Utils.findRequiredViewAsType(source, R.id.tradingRecyclerView, "field 'mTradingRecyclerView'", RecyclerView.class);
    // mLoadingView is found without a type check because the field is a plain View.
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mBotAggregateView = Utils.findRequiredViewAsType(source, R.id.botAggregateView, "field 'mBotAggregateView'", ViewGroup.class);
    target.mAggregateContainerView = Utils.findRequiredViewAsType(source, R.id.aggregateContainerView, "field 'mAggregateContainerView'", LinearLayout.class);
    target.mAggregateTotalProfit = Utils.findRequiredViewAsType(source, R.id.aggregateTotalProfit, "field 'mAggregateTotalProfit'", TextView.class);
    target.mAggregateCount = Utils.findRequiredViewAsType(source, R.id.aggregateCount, "field 'mAggregateCount'", TextView.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.searchContainer, "field 'mSearchContainer'", ViewGroup.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
    // One local is reused for both buttons; each one is also stored in its own field for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.closeAggregateButton, "method 'onCloseAggregateButtonClicked'");
    closeAggregateButton = view;
    // DebouncingOnClickListener drops a repeated click that arrives before its reset runs on the
    // main thread, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseAggregateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.showSearchViewButton, "method 'onShowSearchViewButtonClicked'");
    showSearchViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowSearchViewButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RenteNixTopProfitRDFragment target = this.target;
    // A second unbind finds target already null and fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind call hits the check above.
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its view is destroyed.
    target.mSwipeRefreshLayout = null;
    target.mTradingRecyclerView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mErrorView = null;
    target.mErrorText = null;
    target.mEmptyView = null;
    target.mEmptyText = null;
    target.mBotAggregateView = null;
    target.mAggregateContainerView = null;
    target.mAggregateTotalProfit = null;
    target.mAggregateCount = null;
    target.mSearchContainer = null;
    target.mSearchView = null;

    // The anonymous listeners capture target, so they are removed to release that reference from
    // the views.
    closeAggregateButton.setOnClickListener(null);
    closeAggregateButton = null;
    showSearchViewButton.setOnClickListener(null);
    showSearchViewButton = null;
  }
}
