/*
 * Wires an OrdersRDFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's fields, and attaches debounced click listeners that forward to
 * the fragment's handler methods. The clickable views are also kept in this object's own fields so
 * that unbind can detach their listeners later. unbind may run at most once, after the
 * constructor; it nulls the fragment's view fields and the listeners so the views no longer
 * reference the fragment.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class OrdersRDFragment_ViewBinding implements Unbinder {
  private OrdersRDFragment target;

  /**
   * Each of these five View fields holds a clicked view only so that unbind can remove its
   * listener; the fragment's own fields are cleared separately.
   */
  private View selectMarketView;

  private View openOrdersButton;

  private View closedOrdersButton;

  private View positionsButton;

  private View orderFormButton;

  /**
   * Any lookup throws if its id is absent from source or the view is not of the requested type, so
   * the layout must contain every id used here; the quoted strings name the field or method in
   * that error message.
   */
  public OrdersRDFragment_ViewBinding(final OrdersRDFragment target, View source) {
    this.target = target;

    View view;
    target.mSelectCoinView = Utils.findRequiredViewAsType(source, R.id.select_coin_view, "field 'mSelectCoinView'", ViewGroup.class);
    // This view both fills a field and receives a click handler, so it is fetched once as a plain
    // View, cast to ViewGroup for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.selectMarketView, "field 'mSelectMarketView' and method 'onSelectMarketViewButtonClicked'");
    target.mSelectMarketView = Utils.castView(view, R.id.selectMarketView, "field 'mSelectMarketView'", ViewGroup.class);
    selectMarketView = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // has run the re-enable it posts after a click, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectMarketViewButtonClicked();
      }
    });
    target.mMarketTitle = Utils.findRequiredViewAsType(source, R.id.marketTitle, "field 'mMarketTitle'", TextView.class);
    target.mTradingMarketTitle = Utils.findRequiredViewAsType(source, R.id.tradingMarketTitle, "field 'mTradingMarketTitle'", TextView.class);
    target.mCoinSpinner = Utils.findRequiredViewAsType(source, R.id.coinSpinner, "field 'mCoinSpinner'", AppCompatSpinner.class);
    target.mMarketSpinner = Utils.findRequiredViewAsType(source, R.id.marketSpinner, "field 'mMarketSpinner'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.openOrdersButton, "field 'mOpenOrdersButton' and method 'onOpenOrdersButtonPressed'");
    target.mOpenOrdersButton = Utils.castView(view, R.id.openOrdersButton, "field 'mOpenOrdersButton'", ViewGroup.class);
    openOrdersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenOrdersButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.closedOrdersButton, "field 'mClosedOrdersButton' and method 'onClosedOrdersButtonPressed'");
    target.mClosedOrdersButton = Utils.castView(view, R.id.closedOrdersButton, "field 'mClosedOrdersButton'", ViewGroup.class);
    closedOrdersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClosedOrdersButtonPressed();
      }
    });
    target.mPositionsView = Utils.findRequiredViewAsType(source, R.id.positionsView, "field 'mPositionsView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.positionsButton, "field 'mPositionsButton' and method 'onPositionsButtonPressed'");
    target.mPositionsButton = Utils.castView(view, R.id.positionsButton, "field 'mPositionsButton'", ViewGroup.class);
    positionsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositionsButtonPressed();
      }
    });
    target.mOrdersRootLayout = Utils.findRequiredViewAsType(source, R.id.ordersRootLayout, "field 'mOrdersRootLayout'", FrameLayout.class);
    // orderFormButton has a handler but no fragment field, so it is only looked up and kept here
    // for unbind.
    view = Utils.findRequiredView(source, R.id.orderFormButton, "method 'onOrderFormButtonClicked'");
    orderFormButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOrderFormButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OrdersRDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means a second unbind call fails at the
    // IllegalStateException check above instead of running again.
    this.target = null;

    target.mSelectCoinView = null;
    target.mSelectMarketView = null;
    target.mMarketTitle = null;
    target.mTradingMarketTitle = null;
    target.mCoinSpinner = null;
    target.mMarketSpinner = null;
    target.mOpenOrdersButton = null;
    target.mClosedOrdersButton = null;
    target.mPositionsView = null;
    target.mPositionsButton = null;
    target.mOrdersRootLayout = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views stop
    // holding the fragment once unbound.
    selectMarketView.setOnClickListener(null);
    selectMarketView = null;
    openOrdersButton.setOnClickListener(null);
    openOrdersButton = null;
    closedOrdersButton.setOnClickListener(null);
    closedOrdersButton = null;
    positionsButton.setOnClickListener(null);
    positionsButton = null;
    orderFormButton.setOnClickListener(null);
    orderFormButton = null;
  }
}
