/*
 * Binds the analysis fragment's views and two click handlers, and clears them again on unbind. The
 * constructor stores each required view on the fragment and attaches debouncing listeners to the
 * info view and the symbol row. unbind() nulls the fragment's fields, detaches both listeners and
 * throws if it is called a second time.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.profittrading.forhuobi.R;

public class AnalysisRDFragment_ViewBinding implements Unbinder {
  private AnalysisRDFragment target;

  private View viewInfo;

  private View viewTradingView;

  public AnalysisRDFragment_ViewBinding(final AnalysisRDFragment target, View source) {
    this.target = target;

    View view;
    target.mChartWebView = Utils.findRequiredViewAsType(source, R.id.chartWebView, "field 'mChartWebView'", CustomWebView.class);
    target.mTradingViewSymbolLabel = Utils.findRequiredViewAsType(source, R.id.tradingViewSymbolLabel, "field 'mTradingViewSymbolLabel'", TextView.class);
    // mInfoView is both a fragment field and a click source; the fragment also passes it to the
    // presenter's showInfo.
    view = Utils.findRequiredView(source, R.id.infoView, "field 'mInfoView' and method 'onInfoViewButtonClicked'");
    target.mInfoView = view;
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoViewButtonClicked();
      }
    });
    target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    // tradingViewView has no fragment field, so viewTradingView is the only reference left for
    // removing its listener.
    view = Utils.findRequiredView(source, R.id.tradingViewView, "method 'onTradingViewSymbolButtonClicked'");
    viewTradingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTradingViewSymbolButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AnalysisRDFragment target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of working on
    // cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChartWebView = null;
    target.mTradingViewSymbolLabel = null;
    target.mInfoView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;

    // Both listeners capture the fragment, so they are cleared to keep the view tree from holding
    // it after the view is destroyed.
    viewInfo.setOnClickListener(null);
    viewInfo = null;
    viewTradingView.setOnClickListener(null);
    viewTradingView = null;
  }
}
