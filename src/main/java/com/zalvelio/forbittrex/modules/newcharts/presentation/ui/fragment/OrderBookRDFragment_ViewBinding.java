/*
 * Binds the order-book fragment's depth chart, order list, loading views and three price labels
 * from its inflated layout, and later detaches them. The constructor finds each view by resource
 * id in the source view and assigns it to the fragment's field; unbind sets those fields back to
 * null. The fragment gets this object from ButterKnife.bind in onCreateView and calls unbind in
 * onDestroyView.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.profittrading.forhuobi.R;

public class OrderBookRDFragment_ViewBinding implements Unbinder {
  private OrderBookRDFragment target;

  public OrderBookRDFragment_ViewBinding(OrderBookRDFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here with an error naming the quoted field.
    target.mChart = Utils.findRequiredViewAsType(source, R.id.orderbookChart, "field 'mChart'", LineChart.class);
    target.mOrdersRecyclerView = Utils.findRequiredViewAsType(source, R.id.ordersRecyclerView, "field 'mOrdersRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mBidValue = Utils.findRequiredViewAsType(source, R.id.bidValue, "field 'mBidValue'", TextView.class);
    target.mAskValue = Utils.findRequiredViewAsType(source, R.id.askValue, "field 'mAskValue'", TextView.class);
    target.mGapValue = Utils.findRequiredViewAsType(source, R.id.gapValue, "field 'mGapValue'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderBookRDFragment target = this.target;
    // A second unbind call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChart = null;
    target.mOrdersRecyclerView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mBidValue = null;
    target.mAskValue = null;
    target.mGapValue = null;
  }
}
