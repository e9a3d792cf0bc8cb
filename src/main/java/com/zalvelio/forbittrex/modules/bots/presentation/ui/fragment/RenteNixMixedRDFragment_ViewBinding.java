/*
 * Wires the mixed-bots fragment to its inflated layout. The constructor finds each view field by
 * id and assigns it to the fragment. It then attaches debounced listeners so taps on show search,
 * close aggregate, check and bots options call the matching fragment handlers. unbind() is the
 * inverse and may be called once: it nulls the fragment's fields and detaches all four listeners.
 * The check and bots-options buttons are both fragment fields and private references here. The
 * private copy is what lets their listeners be removed after the fragment's field is cleared.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.profittrading.forhuobi.R;

/**
 * Binds the views of RenteNixMixedRDFragment by the ids of its @BindView fields and wires its @OnClick methods.
 */
public class RenteNixMixedRDFragment_ViewBinding implements Unbinder {
  /**
   * Null only after unbind(), which relies on that to reject a second call.
   */
  private RenteNixMixedRDFragment target;
  /**
   * The fragment has no field for this button, so this reference is the only way unbind() can
   * reach it.
   */
  private View viewShowSearchViewButton;
  private View viewCloseAggregateButton;
  private View viewCheckButton;
  private View viewBotsOptionsButton;

  /**
   * A missing id or an incompatible view class makes Utils throw IllegalStateException naming the
   * field or method, so binding fails fast on a mismatched layout.
   */
  public RenteNixMixedRDFragment_ViewBinding(final RenteNixMixedRDFragment target, View source) {
    this.target = target;

    View view;
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
    // This layout's ids differ from the other fragments': R.id.empty fills mEmptyView here, and
    // R.id.loading fills mLoadingView.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmptyView'", ViewGroup.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'mErrorText'", TextView.class);
    target.mTradingRecyclerView = Utils.findRequiredViewAsType(source, R.id.trading_recycler_view, "field 'mTradingRecyclerView'", RecyclerView.class);
    // The refresh layout comes from R.id.swipe_refresh_trading, not R.id.swipeRefreshLayout, so
    // layouts shared with other fragments must provide this id.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_trading, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The check button is bound as a TextView here and fetched again below as a click target; both
    // lookups return the same view.
    target.mCheckButton = Utils.findRequiredViewAsType(source, R.id.checkButton, "field 'mCheckButton'", TextView.class);
    target.mBotsOptionsButton = Utils.findRequiredViewAsType(source, R.id.botsOptionsButton, "field 'mBotsOptionsButton'", FloatingActionButton.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.searchContainer, "field 'mSearchContainer'", ViewGroup.class);
    // The remaining and total-bots pairs are views this fragment binds beyond the aggregate views
    // shared with the other bot lists.
    target.mRemainingView = Utils.findRequiredViewAsType(source, R.id.remainingView, "field 'mRemainingView'", ViewGroup.class);
    target.mRemainingValue = Utils.findRequiredViewAsType(source, R.id.remainingValue, "field 'mRemainingValue'", TextView.class);
    target.mTotalBotsView = Utils.findRequiredViewAsType(source, R.id.totalBotsView, "field 'mTotalBotsView'", ViewGroup.class);
    target.mTotalBotsValue = Utils.findRequiredViewAsType(source, R.id.totalBotsValue, "field 'mTotalBotsValue'", TextView.class);
    target.mBotAggregateView = Utils.findRequiredViewAsType(source, R.id.botAggregateView, "field 'mBotAggregateView'", ViewGroup.class);
    target.mAggregateContainerView = Utils.findRequiredViewAsType(source, R.id.aggregateContainerView, "field 'mAggregateContainerView'", LinearLayout.class);
    target.mAggregateCount = Utils.findRequiredViewAsType(source, R.id.aggregateCount, "field 'mAggregateCount'", TextView.class);
    target.mAggregateTotalProfit = Utils.findRequiredViewAsType(source, R.id.aggregateTotalProfit, "field 'mAggregateTotalProfit'", TextView.class);
    // Listeners are attached in this order, but each is independent, so the order has no effect on
    // behaviour.
    view = Utils.findRequiredView(source, R.id.showSearchViewButton, "method 'onShowSearchViewButtonClicked'");
    viewShowSearchViewButton = view;
    // Debounced, so rapid repeat taps reach onShowSearchViewButtonClicked once. The anonymous
    // class captures the final target parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowSearchViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeAggregateButton, "method 'onCloseAggregateButtonClicked'");
    viewCloseAggregateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseAggregateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkButton, "method 'onCheckButtonClicked'");
    viewCheckButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckButtonClicked();
      }
    });
    // Second lookup of the options button, kept in viewBotsOptionsButton so its listener can be
    // detached in unbind().
    view = Utils.findRequiredView(source, R.id.botsOptionsButton, "method 'onBotsOptionsButtonClicked'");
    viewBotsOptionsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBotsOptionsButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Held in a local because the field is cleared on the next lines.
    RenteNixMixedRDFragment target = this.target;
    // A repeat unbind() throws here instead of dereferencing already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyText = null;
    target.mEmptyView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mErrorView = null;
    target.mErrorText = null;
    target.mTradingRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mCheckButton = null;
    // Clearing the field leaves the listener attached; the private reference below handles that.
    target.mBotsOptionsButton = null;
    target.mSearchView = null;
    target.mSearchContainer = null;
    target.mRemainingView = null;
    target.mRemainingValue = null;
    target.mTotalBotsView = null;
    target.mTotalBotsValue = null;
    target.mBotAggregateView = null;
    target.mAggregateContainerView = null;
    target.mAggregateCount = null;
    target.mAggregateTotalProfit = null;
    // Each button's listener is removed so the views no longer hold the fragment through the
    // captured target.
    viewShowSearchViewButton.setOnClickListener(null);
    viewShowSearchViewButton = null;
    viewCloseAggregateButton.setOnClickListener(null);
    viewCloseAggregateButton = null;
    viewCheckButton.setOnClickListener(null);
    viewCheckButton = null;
    // Last step; afterwards no view bound here refers back to the fragment.
    viewBotsOptionsButton.setOnClickListener(null);
    viewBotsOptionsButton = null;
  }
}
