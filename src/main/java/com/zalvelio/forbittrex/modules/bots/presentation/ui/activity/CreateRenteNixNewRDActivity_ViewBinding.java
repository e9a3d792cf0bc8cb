/*
 * Binds an activity's view fields and click handlers to the views found in a given root view, and
 * undoes that binding later. The constructor looks up each required id under `source`, casts it
 * where a typed field needs it, and stores the result on the activity's fields. For twelve of
 * those views it also installs a debounced click listener that calls a handler method on the
 * activity. The listener views are kept in this object's own fields so that `unbind()` can later
 * detach them. `unbind()` may run only once per binding object and clears both the activity's
 * fields and those kept views.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;

import com.profittrading.forhuobi.R;

/**
 * Pairs one activity with one root view; the activity's fields stay filled only from construction
 * until `unbind()`.
 */
public class CreateRenteNixNewRDActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until `unbind()`; a null value marks the binding as already cleared,
   * and a second `unbind()` call throws because of it.
   */
  private CreateRenteNixNewRDActivity target;

  /**
   * Each `view*` field keeps one view that received a click listener, so `unbind()` can remove
   * that listener; all twelve are set in the constructor and nulled in `unbind()`.
   */
  private View viewAccountContainer;

  private View viewSelectMarket;

  private View viewCurrentCoinValue;

  private View viewAddOperationButton;

  private View viewLeverage;

  private View viewLeverageTypeLong;

  private View viewLeverageTypeShort;

  private View viewBackgroundCover;

  private View viewSelectCoinSpinner;

  private View viewCloseSettingsButton;

  private View viewCloseUpdateLeverageButton;

  private View viewSaveUpdateLeverageButton;

  /**
   * Every lookup here is a required one: in ButterKnife, a missing id under `source` throws
   * `IllegalStateException`, and a view of the wrong class fails the cast. The quoted text passed
   * to each lookup names the field or method, so that error names the binding that failed.
   * Construction therefore either binds everything or fails partway, leaving earlier fields
   * already assigned on the activity.
   */
  public CreateRenteNixNewRDActivity_ViewBinding(final CreateRenteNixNewRDActivity target,
      View source) {
    // Stored first so `unbind()` can find the activity later; the anonymous listeners capture the
    // `final` parameter instead of this field, so clearing it does not stop a click already
    // running.
    this.target = target;

    // One scratch reference is reused for each view that needs both a field and a listener; it is
    // overwritten before each such step.
    View view;
    // Unlike the later lookups, this id goes through the imported `R` class. It resolves to the
    // same class as the fully qualified `com.profittrading.forhuobi.R` used below.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Two-step pattern: find the view untyped, then cast it for the field. The same `View` object
    // then gets the listener, and the raw reference is kept for `unbind()`.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.accountContainer, "field 'mAccountContainer' and method 'onAccountContainerButtonClicked'");
    target.mAccountContainer = Utils.castView(view, com.profittrading.forhuobi.R.id.accountContainer, "field 'mAccountContainer'", ViewGroup.class);
    viewAccountContainer = view;
    // `DebouncingOnClickListener` drops rapid repeated clicks, so the handler does not run twice
    // for a quick double tap. The same applies to every listener installed below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccountContainerButtonClicked();
      }
    });
    target.mAccountImage = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.accountImage, "field 'mAccountImage'", ImageView.class);
    target.mAccountTitle = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.accountTitle, "field 'mAccountTitle'", TextView.class);
    // Bound as a plain `View` with no cast, so any view class under this id is accepted; the same
    // holds for the other `findRequiredView` calls that assign a target field directly.
    target.mNormalMarketView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.normal_market_view, "field 'mNormalMarketView'");
    target.mCoinEditText = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.coinEditText, "field 'mCoinEditText'", EditText.class);
    // The field type is the app's own `CustomSelectableSpinner`, so the layout must use that class
    // under this id or the typed lookup fails.
    target.mSelectCoinSpinner = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.selectCoinSpinner, "field 'mSelectCoinSpinner'", CustomSelectableSpinner.class);
    target.mProgressLoadCoin = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.progressLoadCoin, "field 'mProgressLoadCoin'", ProgressBar.class);
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.selectMarketView, "field 'mSelectMarketView' and method 'onSelectMarketViewButtonClicked'");
    target.mSelectMarketView = Utils.castView(view, com.profittrading.forhuobi.R.id.selectMarketView, "field 'mSelectMarketView'", ViewGroup.class);
    viewSelectMarket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectMarketViewButtonClicked();
      }
    });
    target.mMarketTitle = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.marketTitle, "field 'mMarketTitle'", TextView.class);
    target.mTradingMarketTitle = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.tradingMarketTitle, "field 'mTradingMarketTitle'", TextView.class);
    // The loading view is bound as a plain `View`, while the image inside it is bound separately
    // as an `ImageView`.
    target.mLoadingView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingImage = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
    target.mNoCoinView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.noCoinView, "field 'mNoCoinView'", ViewGroup.class);
    target.mSettingsView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.settingsView, "field 'mSettingsView'");
    target.mRootView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.renteNixView, "field 'mRootView'");
    target.mBotsRecyclerView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.botsRecyclerView, "field 'mBotsRecyclerView'", RecyclerView.class);
    target.mMarketSpinner = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.marketSpinner, "field 'mMarketSpinner'", AppCompatSpinner.class);
    target.mCurrentCoinLabel = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.currentCoinLabel, "field 'mCurrentCoinLabel'", TextView.class);
    // The current coin value is a `TextView` that also takes clicks. It is cast for the field and
    // still gets a listener like the container views.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.currentCoinValue, "field 'mCurrentCoinValue' and method 'onCurrentCoinValueClicked'");
    target.mCurrentCoinValue = Utils.castView(view, com.profittrading.forhuobi.R.id.currentCoinValue, "field 'mCurrentCoinValue'", TextView.class);
    viewCurrentCoinValue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCurrentCoinValueClicked();
      }
    });
    // Bound with no listener; any tap handling for it lies outside this binding.
    target.mDismissKeyboardView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.dismissKeyboardView, "field 'mDismissKeyboardView'");
    // The floating action button is cast to the Material class, so the layout must declare that
    // class under this id.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.addOperationButton, "field 'mAddOperationButton' and method 'onAddOperationButtonClicked'");
    target.mAddOperationButton = Utils.castView(view, com.profittrading.forhuobi.R.id.addOperationButton, "field 'mAddOperationButton'", FloatingActionButton.class);
    viewAddOperationButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddOperationButtonClicked();
      }
    });
    // The buy and sell trigger inputs are bound only as fields. Reading and checking their text is
    // left to the activity.
    target.mBuyTriggerMultEditText = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.buyTriggerMultEditText, "field 'mBuyTriggerMultEditText'", EditText.class);
    target.mSellTriggerMultEditText = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.sellTriggerMultEditText, "field 'mSellTriggerMultEditText'", EditText.class);
    target.mTradingModesToolbarView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.tradingModesToolbarView, "field 'mTradingModesToolbarView'", ViewGroup.class);
    target.mTradingModeSpinner = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.tradingModeSpinner, "field 'mTradingModeSpinner'", Spinner.class);
    target.mCurrencyIcon = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.currency_icon, "field 'mCurrencyIcon'", ImageView.class);
    target.mCurrency = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.currency, "field 'mCurrency'", TextView.class);
    target.mWriteHintLabel = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.writeHintLabel, "field 'mWriteHintLabel'", TextView.class);
    // No cast is applied, unlike the other listener views, so the leverage view can be any `View`
    // subclass.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.leverageView, "field 'mLeverageView' and method 'onLeverageValueViewButtonClicked'");
    // The same raw view is stored both on the activity and in `viewLeverage`; `unbind()` nulls the
    // first and detaches the listener through the second.
    target.mLeverageView = view;
    viewLeverage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeverageValueViewButtonClicked();
      }
    });
    target.mLeverageValueView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageValueView, "field 'mLeverageValueView'", ViewGroup.class);
    target.mLeverageValue = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageValue, "field 'mLeverageValue'", TextView.class);
    target.mUpdateLeverageView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.updateLeverageView, "field 'mUpdateLeverageView'", ViewGroup.class);
    target.mUpdateLeverageLoadingView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.updateLeverageLoadingView, "field 'mUpdateLeverageLoadingView'");
    target.mUppdateLeverageLoadingImage = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.updateLeverageLoadingImage, "field 'mUppdateLeverageLoadingImage'", ImageView.class);
    // The radio group and its buttons are bound separately. The group is bound first, but the
    // lookups do not depend on that order.
    target.mLeverageRadioGroup = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadioGroup, "field 'mLeverageRadioGroup'", RadioGroup.class);
    // Nine buttons, indexed 0 through 8, are each a separate required lookup. Removing any one of
    // these ids from the layout makes construction throw.
    target.mLeverageRadio0 = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadio0, "field 'mLeverageRadio0'", AppCompatRadioButton.class);
    target.mLeverageRadio1 = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadio1, "field 'mLeverageRadio1'", AppCompatRadioButton.class);
    target.mLeverageRadio2 = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadio2, "field 'mLeverageRadio2'", AppCompatRadioButton.class);
    target.mLeverageRadio3 = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadio3, "field 'mLeverageRadio3'", AppCompatRadioButton.class);
    target.mLeverageRadio4 = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadio4, "field 'mLeverageRadio4'", AppCompatRadioButton.class);
    target.mLeverageRadio5 = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadio5, "field 'mLeverageRadio5'", AppCompatRadioButton.class);
    target.mLeverageRadio6 = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadio6, "field 'mLeverageRadio6'", AppCompatRadioButton.class);
    target.mLeverageRadio7 = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadio7, "field 'mLeverageRadio7'", AppCompatRadioButton.class);
    target.mLeverageRadio8 = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageRadio8, "field 'mLeverageRadio8'", AppCompatRadioButton.class);
    target.mLeverageUpdateValue = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.leverageUpdateValue, "field 'mLeverageUpdateValue'", EditText.class);
    // Bound as a plain `View`; the long and short options below are separate clickable
    // `TextView`s, each with its own handler.
    target.mLeverageTypeDirectionView = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.leverageTypeDirectionView, "field 'mLeverageTypeDirectionView'");
    // The long and short leverage options use the same find-cast-listen pattern, each routed to a
    // different activity method.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.leverageTypeLong, "field 'mLeverageTypeLong' and method 'onLeverageTypeLongButtonClicked'");
    target.mLeverageTypeLong = Utils.castView(view, com.profittrading.forhuobi.R.id.leverageTypeLong, "field 'mLeverageTypeLong'", TextView.class);
    viewLeverageTypeLong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeverageTypeLongButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.leverageTypeShort, "field 'mLeverageTypeShort' and method 'onLeverageTypeShortButtonClicked'");
    target.mLeverageTypeShort = Utils.castView(view, com.profittrading.forhuobi.R.id.leverageTypeShort, "field 'mLeverageTypeShort'", TextView.class);
    viewLeverageTypeShort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeverageTypeShortButtonClicked();
      }
    });
    // Container and layout views for market search and broker info are bound as fields only, with
    // no listeners.
    target.mSearchMarketContainerView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.searchMarketContainerView, "field 'mSearchMarketContainerView'", ViewGroup.class);
    target.mNewRenteNixSearchMarketRootLayout = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.newRenteNixSearchMarketRootLayout, "field 'mNewRenteNixSearchMarketRootLayout'", FrameLayout.class);
    target.mBrokerRenteNixInfoFullContainer = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.brokerRenteNixInfoFullContainer, "field 'mBrokerRenteNixInfoFullContainer'", ViewGroup.class);
    target.mBrokerRenteNixInfoContainerView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.brokerRenteNixInfoContainerView, "field 'mBrokerRenteNixInfoContainerView'", ViewGroup.class);
    // The background cover is clickable, with its click routed to
    // `onBackgroundCoverViewClicked()`; it is also kept as a `ViewGroup` field on the activity.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.backgroundCoverView, "field 'mBackgroundCoverView' and method 'onBackgroundCoverViewClicked'");
    target.mBackgroundCoverView = Utils.castView(view, com.profittrading.forhuobi.R.id.backgroundCoverView, "field 'mBackgroundCoverView'", ViewGroup.class);
    viewBackgroundCover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackgroundCoverViewClicked();
      }
    });
    target.mAccountInfoContainerView = Utils.findRequiredViewAsType(source, com.profittrading.forhuobi.R.id.accountInfoContainerView, "field 'mAccountInfoContainerView'", ViewGroup.class);
    // From here on, the views are bound for their click handler only: no activity field is
    // assigned, so the activity can reach them only through the layout. The descriptions name just
    // the method for that reason.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.selectCoinSpinnerView, "method 'onSelectCoinViewClicked'");
    viewSelectCoinSpinner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectCoinViewClicked();
      }
    });
    // A listener-only binding, like the one above: the close-settings button is kept only so
    // `unbind()` can remove its listener.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.closeSettingsButton, "method 'onCloseSettingsButton'");
    viewCloseSettingsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseSettingsButton();
      }
    });
    // Routes the close button of the leverage update panel to its handler, with no field on the
    // activity.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.closeUpdateLeverageViewButton, "method 'onCloseUpdateLeverageViewButtonClicked'");
    viewCloseUpdateLeverageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseUpdateLeverageViewButtonClicked();
      }
    });
    // The save button of the leverage update panel is the last listener bound; its reference is
    // kept only for `unbind()`.
    view = Utils.findRequiredView(source, com.profittrading.forhuobi.R.id.saveUpdateLeverageButton, "method 'onSaveUpdateLeverageViewButtonClicked'");
    viewSaveUpdateLeverageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveUpdateLeverageViewButtonClicked();
      }
    });
  }

  /**
   * Undoes the constructor in two passes: first the activity's fields are nulled, then each of the
   * twelve listener views has its listener removed and its reference dropped. A second call
   * throws.
   */
  @Override
  public void unbind() {
    CreateRenteNixNewRDActivity target = this.target;
    // Guards against a double unbind. Because `this.target` is nulled on the next line, any later
    // call fails here instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the binding counts as released even if a later step
    // throws.
    this.target = null;

    // Every field the constructor assigned on the activity is reset here, so code that runs after
    // unbinding sees null instead of a detached view.
    target.mToolbar = null;
    target.mAccountContainer = null;
    target.mAccountImage = null;
    target.mAccountTitle = null;
    target.mNormalMarketView = null;
    target.mCoinEditText = null;
    target.mSelectCoinSpinner = null;
    target.mProgressLoadCoin = null;
    target.mSelectMarketView = null;
    target.mMarketTitle = null;
    target.mTradingMarketTitle = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mEmptyView = null;
    target.mNoCoinView = null;
    target.mSettingsView = null;
    target.mRootView = null;
    target.mBotsRecyclerView = null;
    target.mMarketSpinner = null;
    target.mCurrentCoinLabel = null;
    target.mCurrentCoinValue = null;
    target.mDismissKeyboardView = null;
    target.mAddOperationButton = null;
    target.mBuyTriggerMultEditText = null;
    target.mSellTriggerMultEditText = null;
    target.mTradingModesToolbarView = null;
    target.mTradingModeSpinner = null;
    target.mCurrencyIcon = null;
    target.mCurrency = null;
    target.mWriteHintLabel = null;
    target.mLeverageView = null;
    target.mLeverageValueView = null;
    target.mLeverageValue = null;
    target.mUpdateLeverageView = null;
    target.mUpdateLeverageLoadingView = null;
    target.mUppdateLeverageLoadingImage = null;
    target.mLeverageRadioGroup = null;
    target.mLeverageRadio0 = null;
    target.mLeverageRadio1 = null;
    target.mLeverageRadio2 = null;
    target.mLeverageRadio3 = null;
    target.mLeverageRadio4 = null;
    target.mLeverageRadio5 = null;
    target.mLeverageRadio6 = null;
    target.mLeverageRadio7 = null;
    target.mLeverageRadio8 = null;
    target.mLeverageUpdateValue = null;
    target.mLeverageTypeDirectionView = null;
    target.mLeverageTypeLong = null;
    target.mLeverageTypeShort = null;
    target.mSearchMarketContainerView = null;
    target.mNewRenteNixSearchMarketRootLayout = null;
    target.mBrokerRenteNixInfoFullContainer = null;
    target.mBrokerRenteNixInfoContainerView = null;
    target.mBackgroundCoverView = null;
    target.mAccountInfoContainerView = null;

    // Removing each listener stops its debounced handler from calling the activity after unbind.
    // It also drops the listener's reference to that activity.
    viewAccountContainer.setOnClickListener(null);
    viewAccountContainer = null;
    viewSelectMarket.setOnClickListener(null);
    viewSelectMarket = null;
    viewCurrentCoinValue.setOnClickListener(null);
    viewCurrentCoinValue = null;
    viewAddOperationButton.setOnClickListener(null);
    viewAddOperationButton = null;
    viewLeverage.setOnClickListener(null);
    viewLeverage = null;
    viewLeverageTypeLong.setOnClickListener(null);
    viewLeverageTypeLong = null;
    viewLeverageTypeShort.setOnClickListener(null);
    viewLeverageTypeShort = null;
    viewBackgroundCover.setOnClickListener(null);
    viewBackgroundCover = null;
    viewSelectCoinSpinner.setOnClickListener(null);
    viewSelectCoinSpinner = null;
    viewCloseSettingsButton.setOnClickListener(null);
    viewCloseSettingsButton = null;
    viewCloseUpdateLeverageButton.setOnClickListener(null);
    viewCloseUpdateLeverageButton = null;
    // Last of the twelve listener resets; each kept view reference is nulled right after its
    // listener is removed.
    viewSaveUpdateLeverageButton.setOnClickListener(null);
    viewSaveUpdateLeverageButton = null;
  }
}
