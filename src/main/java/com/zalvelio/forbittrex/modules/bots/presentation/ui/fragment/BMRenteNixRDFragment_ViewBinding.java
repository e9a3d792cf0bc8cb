/*
 * ButterKnife.bind creates this binding from BMRenteNixRDFragment.onCreateView. Its constructor
 * looks up five required views in the inflated layout. It also keeps the two button views so that
 * unbind can detach their listeners after nulling the fragment's fields.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

/**
 * Binds the views of BMRenteNixRDFragment and wires the two buttons to their click methods.
 * unbind undoes all of it.
 */
public class BMRenteNixRDFragment_ViewBinding implements Unbinder {
  private BMRenteNixRDFragment target;

  /**
   * Kept apart from the fragment field so unbind can still reach the view after that field is
   * nulled.
   */
  private View runningBotsButtonView;

  private View finishedBotsButtonView;

  public BMRenteNixRDFragment_ViewBinding(final BMRenteNixRDFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout,
    // and the message includes the quoted field description.
    target.mSelectorView = Utils.findRequiredViewAsType(source, R.id.selectorView, "field 'mSelectorView'", ViewGroup.class);
    // Found once and then used both for the field and for the click listener, which is why the
    // message names the field and the method.
    view = Utils.findRequiredView(source, R.id.runningBotsButton, "field 'mRunningBotsButton' and method 'onOpenOrdersButtonPressed'");
    target.mRunningBotsButton = Utils.castView(view, R.id.runningBotsButton, "field 'mRunningBotsButton'", ViewGroup.class);
    runningBotsButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenOrdersButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.finishedBotsButton, "field 'mFinishedBotsButton' and method 'onClosedOrdersButtonPressed'");
    target.mFinishedBotsButton = Utils.castView(view, R.id.finishedBotsButton, "field 'mFinishedBotsButton'", ViewGroup.class);
    finishedBotsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClosedOrdersButtonPressed();
      }
    });
    target.mBotsFilterView = Utils.findRequiredViewAsType(source, R.id.botsFilterView, "field 'mBotsFilterView'", ViewGroup.class);
    target.mBotsFilterSpinner = Utils.findRequiredViewAsType(source, R.id.botsFilterSpinner, "field 'mBotsFilterSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    BMRenteNixRDFragment target = this.target;
    // Unbinding twice throws. The fragment calls unbind only once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectorView = null;
    target.mRunningBotsButton = null;
    target.mFinishedBotsButton = null;
    target.mBotsFilterView = null;
    target.mBotsFilterSpinner = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous classes that capture target.
    runningBotsButtonView.setOnClickListener(null);
    runningBotsButtonView = null;
    finishedBotsButtonView.setOnClickListener(null);
    finishedBotsButtonView = null;
  }
}
