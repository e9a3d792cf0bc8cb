/*
 * Binds a wallet fragment to a large layout with ButterKnife. The constructor first assigns
 * seventy-two view fields on the fragment, then attaches twelve debounced click handlers. Eight of
 * the clickable views are the same views just assigned to fields, looked up a second time by id.
 * The other four exist only as references on this binder. unbind() reverses both stages: it nulls
 * every fragment field, then removes each listener. Construction throws if any id is missing or
 * has the wrong type, and a second unbind() throws.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.profittrading.forhuobi.R;

/**
 * ButterKnife binder for WalletRDFragment. The constructor fills the fragment's view fields and click handlers
 * from the inflated layout, and unbind() undoes all of it.
 */
public class WalletRDFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. unbind() sets this to null, and that null is what makes
   * a second unbind() throw.
   */
  private WalletRDFragment fragment;

  /**
   * Twelve stored clickable views follow, each named after the handler it triggers. They exist so
   * that unbind() can detach the listeners.
   */
  private View onCoinTitleViewView;

  private View onHoldingsTitleViewView;

  private View onOptionsButtonClickedView;

  private View onPriceTitleViewView;

  /**
   * closeBackupViewButton, the two history increment buttons and walletHistoryButton have no
   * fragment field, so these references are their only handles.
   */
  private View onCloseBackupViewButtonClickedView;

  private View onWalletHistoryAllTimeIncrementViewButtonClickedView;

  private View onWalletHistoryLastIncrementViewButtonClickedView;

  private View onWalletHistoryButtonClickedView;

  private View onWalletTypeAllButtonPressedView;

  private View onWalletTypeSplittedButtonPressedView;

  private View onWalletFuturesModeUsdtMButtonPressedView;

  private View onWalletFuturesModeCoinMButtonPressedView;

  /**
   * source must be the inflated root. Every id below is searched under it, and none is optional.
   */
  public WalletRDFragment_ViewBinding(final WalletRDFragment fragment, View source) {
    this.fragment = fragment;
    // Untyped lookup: the field stays a View and no class check runs.
    fragment.mMainContainerView = Utils.findRequiredView(source, R.id.mainContainerView, "field 'mMainContainerView'");
    fragment.mWalletHistoryContainer = Utils.findRequiredViewAsType(source, R.id.walletHistoryContainer, "field 'mWalletHistoryContainer'", ViewGroup.class);
    fragment.mWalletHistoryReducedChartView = Utils.findRequiredViewAsType(source, R.id.walletHistoryReducedChartView, "field 'mWalletHistoryReducedChartView'", ViewGroup.class);
    // Chart views go through the same cast check, so the view found must be a LineChart instance
    // or construction throws.
    fragment.mWalletHistoryReducedChart = Utils.findRequiredViewAsType(source, R.id.walletHistoryReducedChart, "field 'mWalletHistoryReducedChart'", LineChart.class);
    fragment.mWalletHistoryAllTimeIncrementView = Utils.findRequiredViewAsType(source, R.id.walletHistoryAllTimeIncrement, "field 'mWalletHistoryAllTimeIncrementView'", ViewGroup.class);
    fragment.mWalletHistoryAllTimeIncrementValue = Utils.findRequiredViewAsType(source, R.id.walletHistoryAllTimeIncrementValue, "field 'mWalletHistoryAllTimeIncrementValue'", TextView.class);
    fragment.mWalletHistoryLastIncrementView = Utils.findRequiredViewAsType(source, R.id.walletHistoryLastIncrement, "field 'mWalletHistoryLastIncrementView'", ViewGroup.class);
    fragment.mWalletHistoryLastIncrementValue = Utils.findRequiredViewAsType(source, R.id.walletHistoryLastIncrementValue, "field 'mWalletHistoryLastIncrementValue'", TextView.class);
    fragment.mWalletValuesContainer = Utils.findRequiredViewAsType(source, R.id.walletValuesContainer, "field 'mWalletValuesContainer'", ViewGroup.class);
    fragment.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    fragment.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
    fragment.mBtcBalance = Utils.findRequiredViewAsType(source, R.id.btcBalance, "field 'mBtcBalance'", TextView.class);
    fragment.mUsdtSymbol = Utils.findRequiredViewAsType(source, R.id.usdtSymbol, "field 'mUsdtSymbol'", TextView.class);
    fragment.mFiatBalance = Utils.findRequiredViewAsType(source, R.id.fiatBalance, "field 'mFiatBalance'", TextView.class);
    // coinTitle, priceTitle and holdingsTitle are bound here as text fields and looked up a second
    // time below for their click handlers. Both lookups return the same view.
    fragment.mCoinTitle = Utils.findRequiredViewAsType(source, R.id.coinTitle, "field 'mCoinTitle'", TextView.class);
    fragment.mPriceTitle = Utils.findRequiredViewAsType(source, R.id.priceTitle, "field 'mPriceTitle'", TextView.class);
    fragment.mBtcSymbol = Utils.findRequiredViewAsType(source, R.id.btcSymbol, "field 'mBtcSymbol'", ImageView.class);
    fragment.mHoldingsTitle = Utils.findRequiredViewAsType(source, R.id.holdingsTitle, "field 'mHoldingsTitle'", TextView.class);
    // mOptionsButton is bound by type here, while its listener is attached through a separate
    // untyped lookup later.
    fragment.mOptionsButton = Utils.findRequiredViewAsType(source, R.id.optionsButton, "field 'mOptionsButton'", FloatingActionButton.class);
    fragment.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
    fragment.mErrorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'mErrorText'", TextView.class);
    // The field and its id have different names. Changing the id in the layout requires changing
    // it here as well.
    fragment.mVirtualWalletLabel = Utils.findRequiredViewAsType(source, R.id.counterLabel, "field 'mVirtualWalletLabel'", TextView.class);
    fragment.mWalletTypeAll = Utils.findRequiredViewAsType(source, R.id.walletTypeAll, "field 'mWalletTypeAll'", TextView.class);
    fragment.mWalletTypeSplit = Utils.findRequiredViewAsType(source, R.id.walletTypeSplit, "field 'mWalletTypeSplit'", TextView.class);
    fragment.mWalletTypeContainer = Utils.findRequiredViewAsType(source, R.id.walletTypeContainer, "field 'mWalletTypeContainer'", ViewGroup.class);
    fragment.mWalletRecyclerView = Utils.findRequiredViewAsType(source, R.id.walletRecyclerView, "field 'mWalletRecyclerView'", RecyclerView.class);
    // Likewise, the swipe layout comes from mainSwipeRefreshLayout rather than from an id matching
    // the field name.
    fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mainSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.mBtcBalanceIncrement = Utils.findRequiredViewAsType(source, R.id.btcBalanceIncrement, "field 'mBtcBalanceIncrement'", TextView.class);
    fragment.mSinceBTCIncrement = Utils.findRequiredViewAsType(source, R.id.sinceBTCIncrement, "field 'mSinceBTCIncrement'", TextView.class);
    fragment.mCoinSortIcon = Utils.findRequiredViewAsType(source, R.id.coinSortIcon, "field 'mCoinSortIcon'", ImageView.class);
    fragment.mPriceSortIcon = Utils.findRequiredViewAsType(source, R.id.priceSortIcon, "field 'mPriceSortIcon'", ImageView.class);
    fragment.mHoldingsSortIcon = Utils.findRequiredViewAsType(source, R.id.holdingsSortIcon, "field 'mHoldingsSortIcon'", ImageView.class);
    fragment.mBtcIncrementView = Utils.findRequiredViewAsType(source, R.id.btcIncrementView, "field 'mBtcIncrementView'", ViewGroup.class);
    fragment.mBtcSymbolIncrement = Utils.findRequiredViewAsType(source, R.id.btcSymbolIncrement, "field 'mBtcSymbolIncrement'", ImageView.class);
    // The loading and backup-loading containers use untyped lookups and stay plain View fields,
    // while their images are checked as ImageView.
    fragment.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    fragment.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    fragment.mBackupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.backupsRecyclerView, "field 'mBackupsRecyclerView'", RecyclerView.class);
    fragment.mBackupLoadingImage = Utils.findRequiredViewAsType(source, R.id.backupLoadingImage, "field 'mBackupLoadingImage'", ImageView.class);
    fragment.mBackupLoadingView = Utils.findRequiredView(source, R.id.backupLoadingView, "field 'mBackupLoadingView'");
    fragment.mBackupView = Utils.findRequiredViewAsType(source, R.id.backupView, "field 'mBackupView'", ViewGroup.class);
    // The view must be a PieChart instance, or the cast check throws.
    fragment.mWalletPieChart = Utils.findRequiredViewAsType(source, R.id.walletPieChart, "field 'mWalletPieChart'", PieChart.class);
    fragment.mSelectedPieCurrencyIcon = Utils.findRequiredViewAsType(source, R.id.selectedPieCurrencyIcon, "field 'mSelectedPieCurrencyIcon'", ImageView.class);
    fragment.mSelectedPieAmountValue = Utils.findRequiredViewAsType(source, R.id.selectedPieAmountValue, "field 'mSelectedPieAmountValue'", TextView.class);
    fragment.mSelectedPieFiatValue = Utils.findRequiredViewAsType(source, R.id.selectedPieFiatValue, "field 'mSelectedPieFiatValue'", TextView.class);
    fragment.mWalletPieContainer = Utils.findRequiredViewAsType(source, R.id.walletPieContainer, "field 'mWalletPieContainer'", ViewGroup.class);
    fragment.mEmptyBackupsContainer = Utils.findRequiredViewAsType(source, R.id.emptyBackupsContainer, "field 'mEmptyBackupsContainer'", ViewGroup.class);
    // Every label from here down is required. A layout variant that omits any one of them makes
    // construction throw.
    fragment.mWalletBalanceValueLabel = Utils.findRequiredViewAsType(source, R.id.walletBalanceValueLabel, "field 'mWalletBalanceValueLabel'", TextView.class);
    fragment.mWalletBalanceLabel = Utils.findRequiredViewAsType(source, R.id.walletBalanceLabel, "field 'mWalletBalanceLabel'", TextView.class);
    fragment.mMarginUsedValueLabel = Utils.findRequiredViewAsType(source, R.id.marginUsedValueLabel, "field 'mMarginUsedValueLabel'", TextView.class);
    fragment.mMarginUsedLabel = Utils.findRequiredViewAsType(source, R.id.marginUsedLabel, "field 'mMarginUsedLabel'", TextView.class);
    fragment.mUnrealizedPNLValueLabel = Utils.findRequiredViewAsType(source, R.id.unrealizedPNLValueLabel, "field 'mUnrealizedPNLValueLabel'", TextView.class);
    fragment.mUnrealizedPNLLabel = Utils.findRequiredViewAsType(source, R.id.unrealizedPNLLabel, "field 'mUnrealizedPNLLabel'", TextView.class);
    fragment.mMaintenanceMarginValueLabel = Utils.findRequiredViewAsType(source, R.id.maintenanceMarginValueLabel, "field 'mMaintenanceMarginValueLabel'", TextView.class);
    fragment.mMaintenanceMarginLabel = Utils.findRequiredViewAsType(source, R.id.maintenanceMarginLabel, "field 'mMaintenanceMarginLabel'", TextView.class);
    fragment.mRiskValueLabel = Utils.findRequiredViewAsType(source, R.id.riskValueLabel, "field 'mRiskValueLabel'", TextView.class);
    fragment.mRiskLabel = Utils.findRequiredViewAsType(source, R.id.riskLabel, "field 'mRiskLabel'", TextView.class);
    fragment.mTotalDebtValueLabel = Utils.findRequiredViewAsType(source, R.id.totalDebtValueLabel, "field 'mTotalDebtValueLabel'", TextView.class);
    fragment.mTotalDebtFiatValueLabel = Utils.findRequiredViewAsType(source, R.id.totalDebtFiatValueLabel, "field 'mTotalDebtFiatValueLabel'", TextView.class);
    fragment.mAccountEquityValueLabel = Utils.findRequiredViewAsType(source, R.id.accountEquityValueLabel, "field 'mAccountEquityValueLabel'", TextView.class);
    fragment.mAccountEquityFiatValueLabel = Utils.findRequiredViewAsType(source, R.id.accountEquityFiatValueLabel, "field 'mAccountEquityFiatValueLabel'", TextView.class);
    // Container views such as this one are checked as ViewGroup, so a plain View with the same id
    // would fail the cast.
    fragment.mAccountEquityView = Utils.findRequiredViewAsType(source, R.id.accountEquityView, "field 'mAccountEquityView'", ViewGroup.class);
    fragment.mWalletHistoryErrorLabel = Utils.findRequiredViewAsType(source, R.id.walletHistoryErrorLabel, "field 'mWalletHistoryErrorLabel'", TextView.class);
    fragment.mRiskStatusLabel = Utils.findRequiredViewAsType(source, R.id.riskStatusLabel, "field 'mRiskStatusLabel'", TextView.class);
    fragment.mWalletHistoryErrorView = Utils.findRequiredViewAsType(source, R.id.walletHistoryErrorView, "field 'mWalletHistoryErrorView'", ViewGroup.class);
    fragment.mWalletHistoryNotEnabledView = Utils.findRequiredViewAsType(source, R.id.walletHistoryNotEnabledView, "field 'mWalletHistoryNotEnabledView'", ViewGroup.class);
    fragment.mWalletHistoryNotEnoughDataView = Utils.findRequiredViewAsType(source, R.id.walletHistoryNotEnoughDataView, "field 'mWalletHistoryNotEnoughDataView'", ViewGroup.class);
    fragment.mRiskView = Utils.findRequiredViewAsType(source, R.id.riskView, "field 'mRiskView'", ViewGroup.class);
    // The futures and margin header containers are both bound unconditionally, so a single layout
    // must contain both.
    fragment.mFuturesHeaderView = Utils.findRequiredViewAsType(source, R.id.futuresHeaderView, "field 'mFuturesHeaderView'", ViewGroup.class);
    fragment.mMarginHeaderView = Utils.findRequiredViewAsType(source, R.id.marginHeaderView, "field 'mMarginHeaderView'", ViewGroup.class);
    // The two futures-mode text views get click handlers later through their own second lookups.
    fragment.mWalletFuturesModeUsdtM = Utils.findRequiredViewAsType(source, R.id.walletFuturesModeUsdtM, "field 'mWalletFuturesModeUsdtM'", TextView.class);
    fragment.mWalletFuturesModeCoinM = Utils.findRequiredViewAsType(source, R.id.walletFuturesModeCoinM, "field 'mWalletFuturesModeCoinM'", TextView.class);
    fragment.mWalletFuturesModeContainer = Utils.findRequiredViewAsType(source, R.id.walletFuturesModeContainer, "field 'mWalletFuturesModeContainer'", ViewGroup.class);
    // Holder reused for each clickable view while its listener is attached and its reference
    // stored.
    View view;
    // Untyped second lookup of coinTitle. The string names the handler, so a missing id reports
    // which method could not be bound.
    view = Utils.findRequiredView(source, R.id.coinTitle, "method 'onCoinTitleView'");
    onCoinTitleViewView = view;
    // The anonymous listener captures fragment, so the view references the fragment until unbind()
    // clears the listener. DebouncingOnClickListener ignores clicks that arrive before it
    // re-enables itself on the next main-thread post, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onCoinTitleView();
      }
    });
    // holdingsTitle is the same view already stored in mHoldingsTitle; only the listener is new
    // here.
    view = Utils.findRequiredView(source, R.id.holdingsTitle, "method 'onHoldingsTitleView'");
    onHoldingsTitleViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onHoldingsTitleView();
      }
    });
    // optionsButton is found again without a type for the listener. castView is not used, so the
    // only cast check happened in the field lookup above.
    view = Utils.findRequiredView(source, R.id.optionsButton, "method 'onOptionsButtonClicked'");
    onOptionsButtonClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onOptionsButtonClicked();
      }
    });
    // priceTitle gets its handler the same way: a second lookup of a view that is already a field.
    view = Utils.findRequiredView(source, R.id.priceTitle, "method 'onPriceTitleView'");
    onPriceTitleViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onPriceTitleView();
      }
    });
    // This button has no fragment field, so only this binder can reach it.
    view = Utils.findRequiredView(source, R.id.closeBackupViewButton, "method 'onCloseBackupViewButtonClicked'");
    onCloseBackupViewButtonClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onCloseBackupViewButtonClicked();
      }
    });
    // The two increment buttons and walletHistoryButton, like the close-backup button, exist here
    // only as listener targets.
    view = Utils.findRequiredView(source, R.id.walletHistoryAllTimeIncrementViewButton, "method 'onWalletHistoryAllTimeIncrementViewButtonClicked'");
    onWalletHistoryAllTimeIncrementViewButtonClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onWalletHistoryAllTimeIncrementViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.walletHistoryLastIncrementViewButton, "method 'onWalletHistoryLastIncrementViewButtonClicked'");
    onWalletHistoryLastIncrementViewButtonClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onWalletHistoryLastIncrementViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.walletHistoryButton, "method 'onWalletHistoryButtonClicked'");
    onWalletHistoryButtonClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onWalletHistoryButtonClicked();
      }
    });
    // walletTypeAll and walletTypeSplit are both text-view fields and click targets. Each press
    // calls its own handler, and nothing here makes the two mutually exclusive.
    view = Utils.findRequiredView(source, R.id.walletTypeAll, "method 'onWalletTypeAllButtonPressed'");
    onWalletTypeAllButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onWalletTypeAllButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.walletTypeSplit, "method 'onWalletTypeSplittedButtonPressed'");
    onWalletTypeSplittedButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onWalletTypeSplittedButtonPressed();
      }
    });
    // The two futures-mode views follow the same pattern: one field lookup above and one listener
    // lookup here.
    view = Utils.findRequiredView(source, R.id.walletFuturesModeUsdtM, "method 'onWalletFuturesModeUsdtMButtonPressed'");
    onWalletFuturesModeUsdtMButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onWalletFuturesModeUsdtMButtonPressed();
      }
    });
    // This is the last listener, and unbind() removes the listeners in this same order.
    view = Utils.findRequiredView(source, R.id.walletFuturesModeCoinM, "method 'onWalletFuturesModeCoinMButtonPressed'");
    onWalletFuturesModeCoinMButtonPressedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onWalletFuturesModeCoinMButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // Taking a local copy lets the method null the binder's field first and still reset the
    // fragment's views through the local.
    WalletRDFragment fragment = this.fragment;
    // Throws on a second call, because the line below leaves the field null.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    // Each of the seventy-two fields set by the constructor is reset, so any fragment code that
    // reads a view after unbind() sees null.
    fragment.mMainContainerView = null;
    fragment.mWalletHistoryContainer = null;
    fragment.mWalletHistoryReducedChartView = null;
    fragment.mWalletHistoryReducedChart = null;
    fragment.mWalletHistoryAllTimeIncrementView = null;
    fragment.mWalletHistoryAllTimeIncrementValue = null;
    fragment.mWalletHistoryLastIncrementView = null;
    fragment.mWalletHistoryLastIncrementValue = null;
    fragment.mWalletValuesContainer = null;
    fragment.mEmptyView = null;
    fragment.mEmptyText = null;
    fragment.mBtcBalance = null;
    fragment.mUsdtSymbol = null;
    fragment.mFiatBalance = null;
    // Fields that are also click targets are nulled here, but their listeners stay attached until
    // the section below.
    fragment.mCoinTitle = null;
    fragment.mPriceTitle = null;
    fragment.mBtcSymbol = null;
    fragment.mHoldingsTitle = null;
    fragment.mOptionsButton = null;
    fragment.mErrorView = null;
    fragment.mErrorText = null;
    fragment.mVirtualWalletLabel = null;
    fragment.mWalletTypeAll = null;
    fragment.mWalletTypeSplit = null;
    fragment.mWalletTypeContainer = null;
    fragment.mWalletRecyclerView = null;
    fragment.mSwipeRefreshLayout = null;
    fragment.mBtcBalanceIncrement = null;
    fragment.mSinceBTCIncrement = null;
    fragment.mCoinSortIcon = null;
    fragment.mPriceSortIcon = null;
    fragment.mHoldingsSortIcon = null;
    fragment.mBtcIncrementView = null;
    fragment.mBtcSymbolIncrement = null;
    fragment.mLoadingView = null;
    fragment.mLoadingImage = null;
    fragment.mBackupsRecyclerView = null;
    fragment.mBackupLoadingImage = null;
    fragment.mBackupLoadingView = null;
    fragment.mBackupView = null;
    // The chart fields are only nulled here; nothing in this binder clears chart data or listeners
    // set on the charts themselves.
    fragment.mWalletPieChart = null;
    fragment.mSelectedPieCurrencyIcon = null;
    fragment.mSelectedPieAmountValue = null;
    fragment.mSelectedPieFiatValue = null;
    fragment.mWalletPieContainer = null;
    fragment.mEmptyBackupsContainer = null;
    fragment.mWalletBalanceValueLabel = null;
    fragment.mWalletBalanceLabel = null;
    fragment.mMarginUsedValueLabel = null;
    fragment.mMarginUsedLabel = null;
    fragment.mUnrealizedPNLValueLabel = null;
    fragment.mUnrealizedPNLLabel = null;
    fragment.mMaintenanceMarginValueLabel = null;
    fragment.mMaintenanceMarginLabel = null;
    fragment.mRiskValueLabel = null;
    fragment.mRiskLabel = null;
    fragment.mTotalDebtValueLabel = null;
    fragment.mTotalDebtFiatValueLabel = null;
    fragment.mAccountEquityValueLabel = null;
    fragment.mAccountEquityFiatValueLabel = null;
    fragment.mAccountEquityView = null;
    fragment.mWalletHistoryErrorLabel = null;
    fragment.mRiskStatusLabel = null;
    fragment.mWalletHistoryErrorView = null;
    fragment.mWalletHistoryNotEnabledView = null;
    fragment.mWalletHistoryNotEnoughDataView = null;
    fragment.mRiskView = null;
    fragment.mFuturesHeaderView = null;
    fragment.mMarginHeaderView = null;
    // The futures-mode fields are reset last among the fields, matching the order in which the
    // constructor assigned them.
    fragment.mWalletFuturesModeUsdtM = null;
    fragment.mWalletFuturesModeCoinM = null;
    fragment.mWalletFuturesModeContainer = null;
    // Clearing each listener breaks the link from view to listener to fragment, and then the
    // stored view reference is dropped so the binder holds no views.
    onCoinTitleViewView.setOnClickListener(null);
    onCoinTitleViewView = null;
    onHoldingsTitleViewView.setOnClickListener(null);
    onHoldingsTitleViewView = null;
    onOptionsButtonClickedView.setOnClickListener(null);
    onOptionsButtonClickedView = null;
    onPriceTitleViewView.setOnClickListener(null);
    onPriceTitleViewView = null;
    onCloseBackupViewButtonClickedView.setOnClickListener(null);
    onCloseBackupViewButtonClickedView = null;
    // Buttons with no fragment field lose their last reference from the binder here.
    onWalletHistoryAllTimeIncrementViewButtonClickedView.setOnClickListener(null);
    onWalletHistoryAllTimeIncrementViewButtonClickedView = null;
    onWalletHistoryLastIncrementViewButtonClickedView.setOnClickListener(null);
    onWalletHistoryLastIncrementViewButtonClickedView = null;
    onWalletHistoryButtonClickedView.setOnClickListener(null);
    onWalletHistoryButtonClickedView = null;
    onWalletTypeAllButtonPressedView.setOnClickListener(null);
    onWalletTypeAllButtonPressedView = null;
    onWalletTypeSplittedButtonPressedView.setOnClickListener(null);
    onWalletTypeSplittedButtonPressedView = null;
    onWalletFuturesModeUsdtMButtonPressedView.setOnClickListener(null);
    onWalletFuturesModeUsdtMButtonPressedView = null;
    // After this line the binder holds neither the fragment nor any view, so the object can only
    // be discarded.
    onWalletFuturesModeCoinMButtonPressedView.setOnClickListener(null);
    onWalletFuturesModeCoinMButtonPressedView = null;
  }
}
