/*
 * Connects CustomTemplatesRDFragment to its inflated layout. The constructor finds each layout id
 * under the root view and stores it in the matching fragment field, and unbind nulls those fields
 * again. ButterKnife.bind in the fragment's onCreateView creates this object and returns it as the
 * Unbinder that onDestroyView calls.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class CustomTemplatesRDFragment_ViewBinding implements Unbinder {
  private CustomTemplatesRDFragment target;

  public CustomTemplatesRDFragment_ViewBinding(CustomTemplatesRDFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different class, and the quoted
    // field name appears in that error, so a layout mismatch fails at bind time.
    target.mTemplatesRecyclerView = Utils.findRequiredViewAsType(source, R.id.templatesRecyclerView, "field 'mTemplatesRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomTemplatesRDFragment target = this.target;
    // Because target is cleared before the fields are nulled, a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemplatesRecyclerView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mErrorView = null;
    target.mErrorText = null;
    target.mEmptyView = null;
    target.mEmptyText = null;
  }
}
