/*
 * Connects the fragment's annotated view fields and its symbol filter click handler to views in
 * the inflated layout, and undoes this on unbind. The constructor looks up each view by id and
 * fails with the quoted field or method name if a view is missing or of the wrong type. It then
 * attaches a debounced listener that forwards clicks on the symbol filter view to the fragment.
 * unbind, called from the fragment's onDestroyView, nulls those fields and detaches the listener.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class TransactionsHistoryRDFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only while the binding is live; unbind clears it first, which is how a repeated
     * unbind is detected.
     */
    private TransactionsHistoryRDFragment target;

    /**
     * Kept only so that unbind can detach the click listener; the fragment has no field for this
     * view.
     */
    private View symbolFilterView;

    public TransactionsHistoryRDFragment_ViewBinding(final TransactionsHistoryRDFragment target, View source) {
        this.target = target;

        View view;
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mTransactionsHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.transactionsHistoryRecyclerView, "field 'mTransactionsHistoryRecyclerView'", RecyclerView.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
        target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
        target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        target.mSymbolFilterSpinner = Utils.findRequiredViewAsType(source, R.id.symbolFilterSpinner, "field 'mSymbolFilterSpinner'", AppCompatSpinner.class);
        target.mTypeFilterSpinner = Utils.findRequiredViewAsType(source, R.id.typeFilterSpinner, "field 'mTypeFilterSpinner'", AppCompatSpinner.class);
        view = Utils.findRequiredView(source, R.id.symbolFilterView, "method 'onSymbolFilterViewButtonClicked'");
        symbolFilterView = view;
        // The debouncing listener ignores a click that comes while an earlier one is still being
        // handled, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSymbolFilterViewButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TransactionsHistoryRDFragment target = this.target;
        // A second unbind throws instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mTransactionsHistoryRecyclerView = null;
        target.mLoadingView = null;
        target.mLoadingImage = null;
        target.mErrorView = null;
        target.mErrorText = null;
        target.mEmptyView = null;
        target.mEmptyText = null;
        target.mSymbolFilterSpinner = null;
        target.mTypeFilterSpinner = null;

        // Detaching the listener drops its reference to the fragment, so a click after unbind
        // cannot reach it.
        symbolFilterView.setOnClickListener(null);
        symbolFilterView = null;
    }
}
