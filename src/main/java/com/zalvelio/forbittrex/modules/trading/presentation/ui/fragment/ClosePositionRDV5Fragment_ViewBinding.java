/*
 * Binder type for ClosePositionRDV5Fragment. Its constructor does a required lookup of the loading
 * view and keeps nothing, and unbind() starts with the same already-cleared check the other
 * binders use.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class ClosePositionRDV5Fragment_ViewBinding implements Unbinder {
  private ClosePositionRDV5Fragment fragment;

  public ClosePositionRDV5Fragment_ViewBinding(ClosePositionRDV5Fragment fragment, View source) {
    Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    throw null;
  }

  @Override
  public void unbind() {
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
