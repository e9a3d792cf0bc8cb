/*
 * Sets the four bound fields of TransactionsHistoryRDActivity from the given source view, each
 * looked up and type-checked in a single findRequiredViewAsType call, and clears them again in
 * unbind.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class TransactionsHistoryRDActivity_ViewBinding implements Unbinder {
  private TransactionsHistoryRDActivity target;

  public TransactionsHistoryRDActivity_ViewBinding(TransactionsHistoryRDActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view class throws IllegalStateException, with the description naming
    // the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.genericToolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.loadingView, "field 'mLoadingView'", ViewGroup.class);
    target.mLoadingImage = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    TransactionsHistoryRDActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call throws.
    this.target = null;

    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
  }
}
