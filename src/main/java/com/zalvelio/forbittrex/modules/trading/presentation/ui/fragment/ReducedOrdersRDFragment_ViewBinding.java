/*
 * Checks that the given view holds a FrameLayout with id reducedOrdersRootLayout, then throws;
 * unbind also ends in an exception whatever the state of target.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class ReducedOrdersRDFragment_ViewBinding implements Unbinder {
  private ReducedOrdersRDFragment target;

  public ReducedOrdersRDFragment_ViewBinding(ReducedOrdersRDFragment target, View source) {
    // findRequiredViewAsType throws an IllegalStateException first if that id is absent or its
    // view is not a FrameLayout.
    FrameLayout rootLayout = Utils.findRequiredViewAsType(source, R.id.reducedOrdersRootLayout, "field 'mReducedOrdersRootLayout'", FrameLayout.class);
    // The fragment has no field to receive the looked-up layout.
    throw null;
  }

  @Override
  public void unbind() {
    ReducedOrdersRDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
