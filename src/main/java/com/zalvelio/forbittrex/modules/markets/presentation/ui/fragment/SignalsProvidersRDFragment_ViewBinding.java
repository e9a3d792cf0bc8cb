/*
 * Binds five views of SignalsProvidersRDFragment's layout into its fields. Each lookup throws if
 * the id is missing, and all but the loading view also throw if the view has a different type.
 * unbind nulls the same five fields, which the fragment's null checks rely on, and throws
 * IllegalStateException if it is called a second time.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class SignalsProvidersRDFragment_ViewBinding implements Unbinder {
    private SignalsProvidersRDFragment target;

    public SignalsProvidersRDFragment_ViewBinding(SignalsProvidersRDFragment target, View view) {
        this.target = target;

        // Plain findRequiredView is enough here because the field is declared as View.
        target.mLoadingView = Utils.findRequiredView(view, R.id.loadingView, "field 'mLoadingView'");
        target.mLoadingImage = Utils.findRequiredViewAsType(view, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(view, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
        target.mEmptyText = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        target.mWebViewContainer = Utils.findRequiredViewAsType(view, R.id.webViewContainer, "field 'mWebViewContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        SignalsProvidersRDFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingView = null;
        target.mLoadingImage = null;
        target.mEmptyView = null;
        target.mEmptyText = null;
        target.mWebViewContainer = null;
    }
}
