/*
 * Connects a RenteNixTopActiveRDFragment to its layout the same way the running-bots binder does,
 * but with a smaller set of views. It has no totals, remaining count, options or check button, and
 * only the close-aggregate and show-search buttons get click handlers. Several ids differ from the
 * running layout (tradingRecyclerView, emptyView, loadingView, swipeRefreshLayout), so this
 * fragment's layout must use these names instead.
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

/**
 * Binds the views of RenteNixTopActiveRDFragment by the ids of its @BindView fields and wires its @OnClick methods.
 */
public class RenteNixTopActiveRDFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to reject a second call.
   */
  private RenteNixTopActiveRDFragment target;
  /**
   * These views are kept only so unbind can remove their listeners.
   */
  private View viewCloseAggregateButton;
  private View viewShowSearchViewButton;

  public RenteNixTopActiveRDFragment_ViewBinding(final RenteNixTopActiveRDFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes the lookup throw IllegalStateException naming the
    // field.
    target.mTradingRecyclerView = Utils.findRequiredViewAsType(source, R.id.tradingRecyclerView, "field 'mTradingRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'mErrorText'", TextView.class);
    // The loading view is bound as a plain View, so its class is not checked.
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.searchContainer, "field 'mSearchContainer'", ViewGroup.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mBotAggregateView = Utils.findRequiredViewAsType(source, R.id.botAggregateView, "field 'mBotAggregateView'", ViewGroup.class);
    target.mAggregateCount = Utils.findRequiredViewAsType(source, R.id.aggregateCount, "field 'mAggregateCount'", TextView.class);
    target.mAggregateTotalProfit = Utils.findRequiredViewAsType(source, R.id.aggregateTotalProfit, "field 'mAggregateTotalProfit'", TextView.class);
    target.mAggregateContainerView = Utils.findRequiredViewAsType(source, R.id.aggregateContainerView, "field 'mAggregateContainerView'", LinearLayout.class);
    // The two buttons are only click targets; no fragment field points to them.
    view = Utils.findRequiredView(source, R.id.closeAggregateButton, "method 'onCloseAggregateButtonClicked'");
    viewCloseAggregateButton = view;
    // The debounce flag is shared by every debounced listener, so a quick tap on close and then
    // search within one main-loop pass runs only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseAggregateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.showSearchViewButton, "method 'onShowSearchViewButtonClicked'");
    viewShowSearchViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowSearchViewButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RenteNixTopActiveRDFragment target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from keeping views alive after its view is destroyed,
    // so its code must null-check them after unbind.
    target.mTradingRecyclerView = null;
    target.mEmptyView = null;
    target.mEmptyText = null;
    target.mErrorView = null;
    target.mErrorText = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mSearchContainer = null;
    target.mSearchView = null;
    target.mSwipeRefreshLayout = null;
    target.mBotAggregateView = null;
    target.mAggregateCount = null;
    target.mAggregateTotalProfit = null;
    target.mAggregateContainerView = null;
    // Removing the listeners drops the anonymous classes that capture the fragment.
    viewCloseAggregateButton.setOnClickListener(null);
    viewCloseAggregateButton = null;
    viewShowSearchViewButton.setOnClickListener(null);
    viewShowSearchViewButton = null;
  }
}
