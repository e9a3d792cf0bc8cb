/*
 * Connects OpenOrdersRDFragment's view fields to the views of an inflated layout and routes clicks
 * on fourteen views to the fragment's handler methods, using ButterKnife's lookup helpers. The
 * constructor does all lookups and listener wiring at once, writing straight into the fragment's
 * package-visible fields, and keeps its own reference to every clickable view. unbind reverses
 * that work: it nulls the fragment's view fields and detaches every listener. It can run only once
 * per binding, after which the fragment holds no view from this layout.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.profittrading.forhuobi.R;

public class OpenOrdersRDFragment_ViewBinding implements Unbinder {
  /**
   * One instance serves one fragment and one view tree; target is the only link back to the
   * fragment and also marks whether unbind has already run.
   */
  private OpenOrdersRDFragment target;

  /**
   * Each clickable view is stored here because unbind must reach it to remove its listener after
   * the fragment's own fields are nulled; only the replace panel and the options button also have
   * a fragment field, so for the other twelve this is the only reference.
   */
  private View replaceOrderViewButton;
  private View optionsButton;
  private View replaceTriggerPriceAddButton;
  private View replaceTriggerPriceRemoveButton;
  private View replaceStopOCOPriceAddButton;
  private View replaceStopOCOPriceRemoveButton;
  private View replaceTrailingStopAddButton;
  private View replaceTrailingStopRemoveButton;
  private View replacePriceAddButton;
  private View replacePriceRemoveButton;
  private View replaceUnitsAddButton;
  private View replaceUnitsRemoveButton;
  private View closeReplaceOrderViewButton;
  private View saveReplaceOrderButton;

  /**
   * Runs on the main thread with a view tree that must contain every id below; findRequiredView
   * and castView throw IllegalStateException, naming the field or method from the description
   * string, when an id is absent or the view has another class, so a layout change that drops or
   * retypes one of these views fails here and not later.
   */
  @UiThread
  public OpenOrdersRDFragment_ViewBinding(final OpenOrdersRDFragment target, View source) {
    this.target = target;

    // Reused for each view that gets a click listener, so the raw View can be both stored for
    // unbind and cast for the fragment field.
    View view;
    // mMainContainer and mLoadingView are bound as plain View, so no class check is made on them.
    target.mMainContainer = Utils.findRequiredView(source, R.id.mainContainer, "field 'mMainContainer'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mOpenOrdersRecyclerView = Utils.findRequiredViewAsType(source, R.id.openOrdersRecyclerView, "field 'mOpenOrdersRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mVirtualOrdersLabel = Utils.findRequiredViewAsType(source, R.id.virtualOrdersLabel, "field 'mVirtualOrdersLabel'", TextView.class);
    // The description names both the field and the click method, so a missing view's error message
    // points at both uses.
    view = Utils.findRequiredView(source, R.id.replaceOrderView, "field 'mReplaceOrderView' and method 'onReplaceOrderViewButtonClicked'");
    // The container itself is clickable: taps on it that no clickable child consumes go to
    // onReplaceOrderViewButtonClicked.
    target.mReplaceOrderView = Utils.castView(view, R.id.replaceOrderView, "field 'mReplaceOrderView'", ViewGroup.class);
    replaceOrderViewButton = view;
    // DebouncingOnClickListener drops a click while an earlier debounced click has been accepted
    // and the main thread has not yet run the posted step that re-enables clicks; that disabled
    // state is shared by every such listener, not kept per view, so a fast double tap reaches a
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the final target parameter, not the field, so it would still reach
        // the fragment after this.target is cleared; this is why unbind removes every listener.
        target.onReplaceOrderViewButtonClicked();
      }
    });
    target.mReplaceOrderLoadingView = Utils.findRequiredViewAsType(source, R.id.replaceOrderLoadingView, "field 'mReplaceOrderLoadingView'", ViewGroup.class);
    target.mReplaceOrderLoadingImage = Utils.findRequiredViewAsType(source, R.id.replaceOrderLoadingImage, "field 'mReplaceOrderLoadingImage'", ImageView.class);
    target.mReplaceTriggerPriceView = Utils.findRequiredViewAsType(source, R.id.replaceTriggerPriceView, "field 'mReplaceTriggerPriceView'", ViewGroup.class);
    target.mReplaceTriggerPriceValue = Utils.findRequiredViewAsType(source, R.id.replaceTriggerPriceValue, "field 'mReplaceTriggerPriceValue'", EditText.class);
    target.mReplaceStopOCOPriceView = Utils.findRequiredViewAsType(source, R.id.replaceStopOCOPriceView, "field 'mReplaceStopOCOPriceView'", ViewGroup.class);
    target.mReplaceStopOCOPriceValue = Utils.findRequiredViewAsType(source, R.id.replaceStopOCOPriceValue, "field 'mReplaceStopOCOPriceValue'", EditText.class);
    target.mReplaceTrailingStopView = Utils.findRequiredViewAsType(source, R.id.replaceTrailingStopView, "field 'mReplaceTrailingStopView'", ViewGroup.class);
    target.mReplaceTrailingStopValue = Utils.findRequiredViewAsType(source, R.id.replaceTrailingStopValue, "field 'mReplaceTrailingStopValue'", EditText.class);
    target.mReplacePriceView = Utils.findRequiredViewAsType(source, R.id.replacePriceView, "field 'mReplacePriceView'", ViewGroup.class);
    target.mReplacePriceValue = Utils.findRequiredViewAsType(source, R.id.replacePriceValue, "field 'mReplacePriceValue'", EditText.class);
    target.mReplaceUnitsView = Utils.findRequiredViewAsType(source, R.id.replaceUnitsView, "field 'mReplaceUnitsView'", ViewGroup.class);
    target.mReplaceUnitsValue = Utils.findRequiredViewAsType(source, R.id.replaceUnitsValue, "field 'mReplaceUnitsValue'", EditText.class);
    target.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(source, R.id.brokerOrderInfoContainerView, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.optionsButton, "field 'mOptionsButton' and method 'onOptionsButtonClicked'");
    target.mOptionsButton = Utils.castView(view, R.id.optionsButton, "field 'mOptionsButton'", FloatingActionButton.class);
    optionsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsButtonClicked();
      }
    });
    // From here on the views are bound only for clicks: the fragment has no field for them and the
    // description string names only the method.
    view = Utils.findRequiredView(source, R.id.replaceTriggerPriceAddButton, "method 'onReplaceTriggerPriceAddButtonClicked'");
    replaceTriggerPriceAddButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplaceTriggerPriceAddButtonClicked();
      }
    });
    // Add and remove buttons come in pairs for trigger price, stop OCO price, trailing stop, price
    // and units, each pair beside one of the EditText values bound above; what a tap does to that
    // value is left entirely to the fragment's handler.
    view = Utils.findRequiredView(source, R.id.replaceTriggerPriceRemoveButton, "method 'onReplaceTriggerPriceRemoveButton'");
    replaceTriggerPriceRemoveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplaceTriggerPriceRemoveButton();
      }
    });
    // The handler names use OCO while the view ids use StopOCO; the binding calls the fragment
    // methods by their exact names, so renaming a handler means changing the call here too.
    view = Utils.findRequiredView(source, R.id.replaceStopOCOPriceAddButton, "method 'onReplaceOCOPriceAddButtonClicked'");
    replaceStopOCOPriceAddButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplaceOCOPriceAddButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.replaceStopOCOPriceRemoveButton, "method 'onReplaceOCOPriceRemoveButton'");
    replaceStopOCOPriceRemoveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplaceOCOPriceRemoveButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.replaceTrailingStopAddButton, "method 'onReplaceTrailingStopAddButtonClicked'");
    replaceTrailingStopAddButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplaceTrailingStopAddButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.replaceTrailingStopRemoveButton, "method 'onReplaceTrailingStopRemoveButton'");
    replaceTrailingStopRemoveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplaceTrailingStopRemoveButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.replacePriceAddButton, "method 'onReplacePriceAddButtonClicked'");
    replacePriceAddButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplacePriceAddButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.replacePriceRemoveButton, "method 'onReplacePriceRemoveButton'");
    replacePriceRemoveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplacePriceRemoveButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.replaceUnitsAddButton, "method 'onReplaceUnitsAddButtonClicked'");
    replaceUnitsAddButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplaceUnitsAddButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.replaceUnitsRemoveButton, "method 'onReplaceUnitsRemoveButton'");
    replaceUnitsRemoveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplaceUnitsRemoveButton();
      }
    });
    // Close and save finish the replace panel's controls and, like the add and remove buttons,
    // exist here only as click targets.
    view = Utils.findRequiredView(source, R.id.closeReplaceOrderViewButton, "method 'onCloseReplaceOrderViewButtonClicked'");
    closeReplaceOrderViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseReplaceOrderViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveReplaceOrderButton, "method 'onSaveReplaceOrderButtonClicked'");
    saveReplaceOrderButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveReplaceOrderButtonClicked();
      }
    });
  }

  /**
   * After this call every view field listed below is null on the fragment, so any fragment code
   * that touches them later must check for null; a second call throws IllegalStateException
   * because target is already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    OpenOrdersRDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other steps makes this method single-use even if a later step
    // throws.
    this.target = null;

    // Nulling the fragment's fields lets the destroyed view tree be released while the fragment
    // instance lives on.
    target.mMainContainer = null;
    target.mSwipeRefreshLayout = null;
    target.mOpenOrdersRecyclerView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mErrorView = null;
    target.mErrorText = null;
    target.mEmptyView = null;
    target.mEmptyText = null;
    target.mVirtualOrdersLabel = null;
    target.mReplaceOrderView = null;
    target.mReplaceOrderLoadingView = null;
    target.mReplaceOrderLoadingImage = null;
    target.mReplaceTriggerPriceView = null;
    target.mReplaceTriggerPriceValue = null;
    target.mReplaceStopOCOPriceView = null;
    target.mReplaceStopOCOPriceValue = null;
    target.mReplaceTrailingStopView = null;
    target.mReplaceTrailingStopValue = null;
    target.mReplacePriceView = null;
    target.mReplacePriceValue = null;
    target.mReplaceUnitsView = null;
    target.mReplaceUnitsValue = null;
    target.mBrokerOrderInfoContainerView = null;
    target.mOptionsButton = null;

    // Each listener holds the fragment, so detaching it stops the views from keeping the fragment
    // reachable; the stored view fields are needed here because the fragment's own fields were
    // nulled just above.
    replaceOrderViewButton.setOnClickListener(null);
    replaceOrderViewButton = null;
    optionsButton.setOnClickListener(null);
    optionsButton = null;
    replaceTriggerPriceAddButton.setOnClickListener(null);
    replaceTriggerPriceAddButton = null;
    replaceTriggerPriceRemoveButton.setOnClickListener(null);
    replaceTriggerPriceRemoveButton = null;
    replaceStopOCOPriceAddButton.setOnClickListener(null);
    replaceStopOCOPriceAddButton = null;
    replaceStopOCOPriceRemoveButton.setOnClickListener(null);
    replaceStopOCOPriceRemoveButton = null;
    replaceTrailingStopAddButton.setOnClickListener(null);
    replaceTrailingStopAddButton = null;
    replaceTrailingStopRemoveButton.setOnClickListener(null);
    replaceTrailingStopRemoveButton = null;
    replacePriceAddButton.setOnClickListener(null);
    replacePriceAddButton = null;
    replacePriceRemoveButton.setOnClickListener(null);
    replacePriceRemoveButton = null;
    replaceUnitsAddButton.setOnClickListener(null);
    replaceUnitsAddButton = null;
    replaceUnitsRemoveButton.setOnClickListener(null);
    replaceUnitsRemoveButton = null;
    closeReplaceOrderViewButton.setOnClickListener(null);
    closeReplaceOrderViewButton = null;
    saveReplaceOrderButton.setOnClickListener(null);
    saveReplaceOrderButton = null;
  }
}
