/*
 * Binds ClosedPositionsRDV5Fragment's view fields and its close-button click handler to the
 * inflated layout, and undoes both. Each view is looked up by id with ButterKnife's
 * findRequiredView helpers, which throw when the view is absent or, for typed lookups, of the
 * wrong type. The close button forwards clicks to onCloseClosedOrdersButtonClicked through
 * DebouncingOnClickListener, which ignores a click that arrives right after another. unbind nulls
 * every field, detaches that listener, and throws IllegalStateException if it is called a second
 * time.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class ClosedPositionsRDV5Fragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind. Null afterwards marks the binding as cleared.
     */
    private ClosedPositionsRDV5Fragment target;

    /**
     * Kept so that unbind can detach the click listener it set.
     */
    private View closeButton;

    public ClosedPositionsRDV5Fragment_ViewBinding(ClosedPositionsRDV5Fragment fragment, View source) {
        target = fragment;

        fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        fragment.mClosedPositionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.closedPositionsRecyclerView, "field 'mClosedPositionsRecyclerView'", RecyclerView.class);
        fragment.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
        fragment.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
        fragment.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
        fragment.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
        fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
        fragment.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        fragment.mClosedOrdersContainer = Utils.findRequiredViewAsType(source, R.id.closedOrdersContainer, "field 'mClosedOrdersContainer'", ViewGroup.class);
        fragment.mClosedOrdersRootLayout = Utils.findRequiredViewAsType(source, R.id.closedOrdersRootLayout, "field 'mClosedOrdersRootLayout'", FrameLayout.class);

        // The description names the method because this view is looked up only to attach the click
        // binding and is not stored on the fragment.
        closeButton = Utils.findRequiredView(source, R.id.closeClosedOrdersButton, "method 'onCloseClosedOrdersButtonClicked'");
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                fragment.onCloseClosedOrdersButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ClosedPositionsRDV5Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a repeated unbind fails at the check above.
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mClosedPositionsRecyclerView = null;
        target.mLoadingView = null;
        target.mLoadingImage = null;
        target.mErrorView = null;
        target.mErrorText = null;
        target.mEmptyView = null;
        target.mEmptyText = null;
        target.mClosedOrdersContainer = null;
        target.mClosedOrdersRootLayout = null;

        // Removing the listener drops the anonymous class's reference to the fragment from the
        // button.
        closeButton.setOnClickListener(null);
        closeButton = null;
    }
}
