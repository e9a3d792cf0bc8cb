/*
 * Connects AddHodlItemActivity's view fields and click handlers to the views inside a given root
 * view, and undoes that on unbind. The constructor finds each view by id and writes it straight
 * into a field of the activity. It then attaches debouncing click listeners to three views, each
 * calling one handler method on the activity, and keeps its own references to those three views so
 * unbind can detach them. unbind may run only once: it clears the target first, nulls every field
 * it set, removes the listeners, and a second call throws IllegalStateException.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class AddHodlItemActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; null here means the bindings were
   * already released.
   */
  private AddHodlItemActivity target;

  /**
   * This field and the next two are kept only so unbind can remove the click listeners and drop
   * the views.
   */
  private View coinTitleView;

  private View priceTitleView;

  private View clearIconView;

  public AddHodlItemActivity_ViewBinding(final AddHodlItemActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The fully qualified R here is the same class as the imported R, so both forms resolve to the
    // same ids.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.genericToolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mTradingModesToolbarView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.tradingModesToolbarView, "field 'mTradingModesToolbarView'", ViewGroup.class);
    target.mTradingModeSpinner = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.tradingModeSpinner, "field 'mTradingModeSpinner'", Spinner.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mMarketsRecyclerView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.marketsRecyclerView, "field 'mMarketsRecyclerView'", RecyclerView.class);
    // findRequiredView returns a plain View with no type check, which matches the View-typed
    // field.
    target.mLoadingView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.error_text, "field 'mErrorText'", TextView.class);
    target.mUnitsLabel = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.unitsLabel, "field 'mUnitsLabel'", TextView.class);
    target.mSelectedCoinView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.selectedCoinView, "field 'mSelectedCoinView'");
    target.mUnselectedCoinView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.unselectedCoinView, "field 'mUnselectedCoinView'");
    target.mCurrencyIcon = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.currency_icon, "field 'mCurrencyIcon'", ImageView.class);
    target.mCurrencySymbol = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.currencySymbol, "field 'mCurrencySymbol'", TextView.class);
    target.mCurrency = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.currency, "field 'mCurrency'", TextView.class);
    target.mCoinTitle = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.coinTitle, "field 'mCoinTitle'", TextView.class);
    target.mPriceTitle = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.priceTitle, "field 'mPriceTitle'", TextView.class);
    target.mCoinSortIcon = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.coinSortIcon, "field 'mCoinSortIcon'", ImageView.class);
    target.mPriceSortIcon = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.priceSortIcon, "field 'mPriceSortIcon'", ImageView.class);
    target.mSearchFilter = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.searchFilter, "field 'mSearchFilter'", EditText.class);
    target.mMarketSpinner = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.marketSpinner, "field 'mMarketSpinner'", AppCompatSpinner.class);
    target.mPriceValue = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.priceValue, "field 'mPriceValue'", EditText.class);
    target.mUnitsValue = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.unitsValue, "field 'mUnitsValue'", EditText.class);
    target.mDateValue = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.dateValue, "field 'mDateValue'", TextView.class);
    // The same local variable is reused for each clickable view; the quoted text names the handler
    // method for the error message if the view is missing.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.coinTitleView, "method 'onCoinTitleView'");
    coinTitleView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a task it posts
    // re-enables clicking, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCoinTitleView();
      }
    });
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.priceTitleView, "method 'onPriceTitleView'");
    priceTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPriceTitleView();
      }
    });
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.clearIcon, "method 'onClearIconButtonPressed'");
    clearIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearIconButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local, checked and then cleared before anything else, so a
    // repeated unbind fails at the check instead of nulling fields twice.
    AddHodlItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views it was given, so those views
    // are not held after unbind.
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mTradingModesToolbarView = null;
    target.mTradingModeSpinner = null;
    target.mSwipeRefreshLayout = null;
    target.mMarketsRecyclerView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mEmptyView = null;
    target.mEmptyText = null;
    target.mErrorView = null;
    target.mErrorText = null;
    target.mUnitsLabel = null;
    target.mSelectedCoinView = null;
    target.mUnselectedCoinView = null;
    target.mCurrencyIcon = null;
    target.mCurrencySymbol = null;
    target.mCurrency = null;
    target.mCoinTitle = null;
    target.mPriceTitle = null;
    target.mCoinSortIcon = null;
    target.mPriceSortIcon = null;
    target.mSearchFilter = null;
    target.mMarketSpinner = null;
    target.mPriceValue = null;
    target.mUnitsValue = null;
    target.mDateValue = null;

    // Each listener is removed before its reference is dropped, so the view can no longer call
    // back into the activity after unbind.
    coinTitleView.setOnClickListener(null);
    coinTitleView = null;
    priceTitleView.setOnClickListener(null);
    priceTitleView = null;
    clearIconView.setOnClickListener(null);
    clearIconView = null;
  }
}
