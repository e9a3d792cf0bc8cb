/*
 * Connects the ten @BindView fields of ClosedOrdersRDFragment to views in the inflated layout and
 * later clears them. The constructor resolves each id with a required lookup that fails, naming
 * the field, when the view is missing or of another type. unbind() nulls the same ten fields,
 * after which the fragment's null-checked callbacks skip their UI work.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

/**
 * Binder created by ButterKnife.bind in onCreateView. It sets no click handlers, so unbind() only has to null the
 * bound fields.
 */
public class ClosedOrdersRDFragment_ViewBinding implements Unbinder {
  private ClosedOrdersRDFragment fragment;

  /**
   * Lookups follow a different order than the field declarations, but none depends on another, so
   * the order matters only for which missing id gets reported.
   */
  public ClosedOrdersRDFragment_ViewBinding(ClosedOrdersRDFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mMainContainer = Utils.findRequiredView(source, R.id.mainContainer, "field 'mMainContainer'");
    // The typed lookup also checks the view's class, so a layout that uses another widget under
    // this id fails here rather than at first use.
    fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.mClosedOrdersRecyclerView = Utils.findRequiredViewAsType(source, R.id.closedOrdersRecyclerView, "field 'mClosedOrdersRecyclerView'", RecyclerView.class);
    fragment.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    fragment.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    fragment.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    fragment.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    fragment.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    fragment.mVirtualOrdersLabel = Utils.findRequiredViewAsType(source, R.id.virtualOrdersLabel, "field 'mVirtualOrdersLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    // Single use: nulling this.fragment first makes a second call throw IllegalStateException. The
    // fragment calls it once from onDestroyView for each view it bound.
    ClosedOrdersRDFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    fragment.mMainContainer = null;
    fragment.mSwipeRefreshLayout = null;
    fragment.mClosedOrdersRecyclerView = null;
    fragment.mLoadingView = null;
    fragment.mLoadingImage = null;
    fragment.mErrorView = null;
    fragment.mErrorText = null;
    fragment.mEmptyView = null;
    fragment.mEmptyText = null;
    fragment.mVirtualOrdersLabel = null;
  }
}
