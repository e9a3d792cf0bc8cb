/*
 * Binding class for FewMarketsRankingRDFragment. Its constructor looks up the view with id
 * swipe_refresh_layout under source as a SwipeRefreshLayout, and Utils.findRequiredViewAsType
 * throws, naming field mSwipeRefreshLayout, if that view is missing or of another class.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class FewMarketsRankingRDFragment_ViewBinding implements Unbinder {
  private FewMarketsRankingRDFragment target;

  public FewMarketsRankingRDFragment_ViewBinding(FewMarketsRankingRDFragment target,
      View source) {
    SwipeRefreshLayout swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    // A binding whose target is null is treated as already cleared and rejected with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
