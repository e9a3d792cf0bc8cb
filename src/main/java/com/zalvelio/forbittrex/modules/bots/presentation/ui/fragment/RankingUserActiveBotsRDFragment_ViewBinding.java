/*
 * Finds each view the ranking fragment uses inside the inflated source view and stores it in the
 * fragment's matching field. It also attaches debounced click listeners so taps on the
 * close-aggregate and show-search buttons call the fragment's handler methods. The constructor
 * runs once, after the layout exists. unbind() reverses it by nulling the fragment's view fields
 * and detaching both listeners. The two private view fields exist only so unbind() can reach the
 * clickable buttons again, since the fragment keeps no field for them.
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
 * Binds the views of RankingUserActiveBotsRDFragment by the ids of its @BindView fields and wires its @OnClick methods.
 */
public class RankingUserActiveBotsRDFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(); a null value marks a binding that has already
   * been cleared.
   */
  private RankingUserActiveBotsRDFragment target;
  /**
   * Kept because the fragment has no field for this button, and unbind() needs the view to remove
   * its listener.
   */
  private View viewMCloseAggregateButton;
  private View viewMShowSearchViewButton;

  /**
   * Every lookup is required: if the source hierarchy lacks an id, Utils throws
   * IllegalStateException quoting the description string, so a layout that drops a view fails at
   * bind time instead of later with a NullPointerException.
   */
  public RankingUserActiveBotsRDFragment_ViewBinding(final RankingUserActiveBotsRDFragment target, View source) {
    this.target = target;

    View view;
    // Ids here match the field names one to one, for example R.id.mEmptyView fills mEmptyView. The
    // typed lookup also casts, so a layout view of another class fails here.
    target.mTradingRecyclerView = Utils.findRequiredViewAsType(source, R.id.mTradingRecyclerView, "field 'mTradingRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.mEmptyView, "field 'mEmptyView'", ViewGroup.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.mErrorView, "field 'mErrorView'", ViewGroup.class);
    target.mSearchContainer = Utils.findRequiredViewAsType(source, R.id.mSearchContainer, "field 'mSearchContainer'", ViewGroup.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.mEmptyText, "field 'mEmptyText'", TextView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.mErrorText, "field 'mErrorText'", TextView.class);
    target.mBotAggregateView = Utils.findRequiredViewAsType(source, R.id.mBotAggregateView, "field 'mBotAggregateView'", ViewGroup.class);
    target.mAggregateContainerView = Utils.findRequiredViewAsType(source, R.id.mAggregateContainerView, "field 'mAggregateContainerView'", LinearLayout.class);
    target.mAggregateTotalProfit = Utils.findRequiredViewAsType(source, R.id.mAggregateTotalProfit, "field 'mAggregateTotalProfit'", TextView.class);
    target.mAggregateCount = Utils.findRequiredViewAsType(source, R.id.mAggregateCount, "field 'mAggregateCount'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchView.class);
    // Looked up without a type, so any View subclass is accepted for the loading view.
    target.mLoadingView = Utils.findRequiredView(source, R.id.mLoadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.mLoadingImage, "field 'mLoadingImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mCloseAggregateButton, "method 'onCloseAggregateButtonClicked'");
    viewMCloseAggregateButton = view;
    // The debouncing listener drops a tap that arrives before the previous one is handled, so a
    // double tap calls the handler once. The anonymous class captures the final target parameter
    // directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseAggregateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.mShowSearchViewButton, "method 'onShowSearchViewButtonClicked'");
    viewMShowSearchViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowSearchViewButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled so the rest of the method can still reach the
    // fragment.
    RankingUserActiveBotsRDFragment target = this.target;
    // A second unbind() call fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTradingRecyclerView = null;
    target.mEmptyView = null;
    target.mErrorView = null;
    target.mSearchContainer = null;
    target.mEmptyText = null;
    target.mErrorText = null;
    target.mBotAggregateView = null;
    target.mAggregateContainerView = null;
    target.mAggregateTotalProfit = null;
    target.mAggregateCount = null;
    target.mSwipeRefreshLayout = null;
    target.mSearchView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    // Removing the listener drops the button's hold on the fragment through the captured target;
    // otherwise the view would keep the fragment reachable after unbinding.
    viewMCloseAggregateButton.setOnClickListener(null);
    viewMCloseAggregateButton = null;
    viewMShowSearchViewButton.setOnClickListener(null);
    viewMShowSearchViewButton = null;
  }
}
