/*
 * Connects MarketsRankingRDFragment's annotated view fields and click handlers to the views of an
 * inflated layout, and undoes that on unbind. The constructor finds each required view by id
 * inside the given root, casts it to the field's type and assigns it to the fragment. For the five
 * clickable views it also attaches a DebouncingOnClickListener that calls the matching fragment
 * method. It keeps the fragment and those five views so unbind can null every field and remove
 * every listener. A binding can be released only once.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class MarketsRankingRDFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private MarketsRankingRDFragment fragment;

  /**
   * This and the four click-view fields below are kept only so unbind can detach their listeners.
   */
  private View volumeTitleViewClickTarget;

  private View coinTitleViewTarget;

  private View priceTitleViewTarget;

  private View incrementTitleViewTarget;

  private View clearIconTarget;

  public MarketsRankingRDFragment_ViewBinding(MarketsRankingRDFragment objectFragment, View objectView) {
    this.fragment = objectFragment;
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing or the view
    // has the wrong type. A layout mismatch therefore shows up at bind time rather than as a null
    // later on.
    objectFragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(objectView, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    objectFragment.mMarketsRecyclerView = Utils.findRequiredViewAsType(objectView, R.id.marketsRecyclerView, "field 'mMarketsRecyclerView'", RecyclerView.class);
    objectFragment.mLoadingView = Utils.findRequiredView(objectView, R.id.loadingView, "field 'mLoadingView'");
    objectFragment.mLoadingImage = Utils.findRequiredViewAsType(objectView, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    objectFragment.mEmptyView = Utils.findRequiredViewAsType(objectView, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    objectFragment.mEmptyText = Utils.findRequiredViewAsType(objectView, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    objectFragment.mErrorView = Utils.findRequiredViewAsType(objectView, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    objectFragment.mErrorText = Utils.findRequiredViewAsType(objectView, R.id.error_text, "field 'mErrorText'", TextView.class);
    objectFragment.mCoinTitle = Utils.findRequiredViewAsType(objectView, R.id.coinTitle, "field 'mCoinTitle'", TextView.class);
    objectFragment.mPriceTitle = Utils.findRequiredViewAsType(objectView, R.id.priceTitle, "field 'mPriceTitle'", TextView.class);
    // The volume header is both a bound field and a click target. It is looked up once, then cast
    // for the field and given the listener, and the description names both uses for the error
    // message.
    View volumeTitleViewView = Utils.findRequiredView(objectView, R.id.volumeTitleView, "field 'mVolumeTitleView' and method 'onVolumeTitleView'");
    objectFragment.mVolumeTitleView = Utils.castView(volumeTitleViewView, R.id.volumeTitleView, "field 'mVolumeTitleView'", ViewGroup.class);
    volumeTitleViewClickTarget = volumeTitleViewView;
    // Debouncing drops a click that arrives while an earlier one from such a listener is still
    // pending, so a quick double tap does not run the handler twice.
    volumeTitleViewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View objectView) {
        objectFragment.onVolumeTitleView();
      }
    });
    objectFragment.mVolumeTitle = Utils.findRequiredViewAsType(objectView, R.id.volumeTitle, "field 'mVolumeTitle'", TextView.class);
    objectFragment.mIncrementTitle = Utils.findRequiredViewAsType(objectView, R.id.incrementTitle, "field 'mIncrementTitle'", TextView.class);
    objectFragment.mFiatSpinner = Utils.findRequiredViewAsType(objectView, R.id.fiatSpinner, "field 'mFiatSpinner'", Spinner.class);
    objectFragment.mMarketSpinner = Utils.findRequiredViewAsType(objectView, R.id.marketSpinner, "field 'mMarketSpinner'", AppCompatSpinner.class);
    objectFragment.mCoinSortIcon = Utils.findRequiredViewAsType(objectView, R.id.coinSortIcon, "field 'mCoinSortIcon'", ImageView.class);
    objectFragment.mVolumeSortIcon = Utils.findRequiredViewAsType(objectView, R.id.volumeSortIcon, "field 'mVolumeSortIcon'", ImageView.class);
    objectFragment.mPriceSortIcon = Utils.findRequiredViewAsType(objectView, R.id.priceSortIcon, "field 'mPriceSortIcon'", ImageView.class);
    objectFragment.mIncrementSortIcon = Utils.findRequiredViewAsType(objectView, R.id.incrementSortIcon, "field 'mIncrementSortIcon'", ImageView.class);
    objectFragment.mSearchFilter = Utils.findRequiredViewAsType(objectView, R.id.searchFilter, "field 'mSearchFilter'", EditText.class);
    // Views needed only for clicks are found but not cast, because no fragment field holds them.
    View objectView2 = Utils.findRequiredView(objectView, R.id.coinTitleView, "method 'onCoinTitleView'");
    this.coinTitleViewTarget = objectView2;
    objectView2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View objectView) {
        objectFragment.onCoinTitleView();
      }
    });
    View objectView3 = Utils.findRequiredView(objectView, R.id.priceTitleView, "method 'onPriceTitleView'");
    this.priceTitleViewTarget = objectView3;
    objectView3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View objectView) {
        objectFragment.onPriceTitleView();
      }
    });
    View objectView4 = Utils.findRequiredView(objectView, R.id.incrementTitleView, "method 'onIncrementTitleView'");
    this.incrementTitleViewTarget = objectView4;
    objectView4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View objectView) {
        objectFragment.onIncrementTitleView();
      }
    });
    View clearIconView = Utils.findRequiredView(objectView, R.id.clearIcon, "method 'onClearIconButtonPressed'");
    this.clearIconTarget = clearIconView;
    clearIconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View objectView) {
        objectFragment.onClearIconButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first call clears the fragment reference before doing
    // anything else.
    MarketsRankingRDFragment objectFragment = this.fragment;
    if (objectFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    // Nulling the fields is what lets the fragment's view null checks return early after
    // onDestroyView.
    objectFragment.mSwipeRefreshLayout = null;
    objectFragment.mMarketsRecyclerView = null;
    objectFragment.mLoadingView = null;
    objectFragment.mLoadingImage = null;
    objectFragment.mEmptyView = null;
    objectFragment.mEmptyText = null;
    objectFragment.mErrorView = null;
    objectFragment.mErrorText = null;
    objectFragment.mCoinTitle = null;
    objectFragment.mPriceTitle = null;
    objectFragment.mVolumeTitleView = null;
    objectFragment.mVolumeTitle = null;
    objectFragment.mIncrementTitle = null;
    objectFragment.mFiatSpinner = null;
    objectFragment.mMarketSpinner = null;
    objectFragment.mCoinSortIcon = null;
    objectFragment.mVolumeSortIcon = null;
    objectFragment.mPriceSortIcon = null;
    objectFragment.mIncrementSortIcon = null;
    objectFragment.mSearchFilter = null;

    // Removing the listeners drops the views' references to the anonymous listeners, each of which
    // holds the fragment.
    this.volumeTitleViewClickTarget.setOnClickListener(null);
    this.volumeTitleViewClickTarget = null;
    this.coinTitleViewTarget.setOnClickListener(null);
    this.coinTitleViewTarget = null;
    this.priceTitleViewTarget.setOnClickListener(null);
    this.priceTitleViewTarget = null;
    this.incrementTitleViewTarget.setOnClickListener(null);
    this.incrementTitleViewTarget = null;
    this.clearIconTarget.setOnClickListener(null);
    this.clearIconTarget = null;
  }
}
