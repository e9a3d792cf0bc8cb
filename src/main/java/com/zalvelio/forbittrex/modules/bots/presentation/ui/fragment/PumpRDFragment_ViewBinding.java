/*
 * Connects a PumpRDFragment to its inflated layout. The constructor looks up each view by id in
 * source, casts it to the field's type and stores it on the fragment, then attaches click
 * listeners that forward taps to the fragment's handler methods. Views that carry a listener are
 * also kept in this object's own fields so that unbind can detach them later. unbind undoes both
 * steps, and the shared target field, set to null by unbind, lets only one unbind succeed.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.profittrading.forhuobi.R;

/**
 * Binds the views of PumpRDFragment by the ids of its @BindView fields and wires its @OnClick methods.
 */
public class PumpRDFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is null once unbind has run, which is how a second unbind call is
   * detected.
   */
  private PumpRDFragment target;
  /**
   * This field and those below it hold the views that received a click listener. Each is set right
   * after its lookup in the constructor and read only by unbind, which clears the listener through
   * it.
   */
  private View viewCancelBuyButton;
  private View viewCancelSellButton;
  private View viewBuyButton;
  private View viewSellButton;
  private View viewCloseSettingsButton;
  private View viewResetButton;
  private View viewChartImage;
  private View viewConfigGuide;
  private View viewDismissKeyboardView;
  private View viewMainLeverageValueView;
  private View viewCloseUpdateLeverageView;
  private View viewSaveUpdateLeverageViewButton;

  /**
   * source is the root view to search. Every lookup is required, so a missing id or a view of the
   * wrong type throws at bind time. The quoted description such as "field 'mCoinEditText'" names
   * the culprit in that error. All field lookups run before any listener is attached.
   */
  public PumpRDFragment_ViewBinding(final PumpRDFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each click target in turn, before it is copied into its own
    // view field.
    View view;
    // Finds the view by id and casts it to the given class; the field name comes from the
    // description, while the id in R.id is what the layout must contain.
    target.mCoinEditText = Utils.findRequiredViewAsType(source, R.id.coinEditText, "field 'mCoinEditText'", EditText.class);
    target.mProgressLoadCoin = Utils.findRequiredViewAsType(source, R.id.progressLoadCoin, "field 'mProgressLoadCoin'", ProgressBar.class);
    target.mBuyPriceValue = Utils.findRequiredViewAsType(source, R.id.buyPriceValue, "field 'mBuyPriceValue'", TextView.class);
    target.mSellUnitsValue = Utils.findRequiredViewAsType(source, R.id.sellUnitsValue, "field 'mSellUnitsValue'", TextView.class);
    target.mSelectedMarket = Utils.findRequiredViewAsType(source, R.id.selectedMarket, "field 'mSelectedMarket'", TextView.class);
    target.mSellPriceValue = Utils.findRequiredViewAsType(source, R.id.sellPriceValue, "field 'mSellPriceValue'", TextView.class);
    target.mSettingsAmountLabel = Utils.findRequiredViewAsType(source, R.id.settingsAmountLabel, "field 'mSettingsAmountLabel'", TextView.class);
    target.mAmountTradingMarketLabel = Utils.findRequiredViewAsType(source, R.id.amountTradingMarketLabel, "field 'mAmountTradingMarketLabel'", TextView.class);
    target.mBtcAmountEditText = Utils.findRequiredViewAsType(source, R.id.btcAmountEditText, "field 'mBtcAmountEditText'", EditText.class);
    target.mBuyMultiplierEditText = Utils.findRequiredViewAsType(source, R.id.buyMultiplierEditText, "field 'mBuyMultiplierEditText'", EditText.class);
    target.mSellMultiplierEditText = Utils.findRequiredViewAsType(source, R.id.sellMultiplierEditText, "field 'mSellMultiplierEditText'", EditText.class);
    target.mTradingMarketLabel = Utils.findRequiredViewAsType(source, R.id.tradingMarketLabel, "field 'mTradingMarketLabel'", TextView.class);
    // A lookup without a type stores a plain View, so no cast is checked for this field.
    target.mSettingsView = Utils.findRequiredView(source, R.id.settingsView, "field 'mSettingsView'");
    // resetButton is bound twice: here as a field, and further down as a click target. The same
    // holds for cancelBuyButton, cancelSellButton, buyButton, sellButton, dismissKeyboardView and
    // mainLeverageValueView.
    target.mResetButton = Utils.findRequiredViewAsType(source, R.id.resetButton, "field 'mResetButton'", TextView.class);
    target.mDisableView = Utils.findRequiredView(source, R.id.disableView, "field 'mDisableView'");
    target.mMarketSpinner = Utils.findRequiredViewAsType(source, R.id.marketSpinner, "field 'mMarketSpinner'", AppCompatSpinner.class);
    target.mTickerValue = Utils.findRequiredViewAsType(source, R.id.tickerValue, "field 'mTickerValue'", TextView.class);
    target.mDismissKeyboardView = Utils.findRequiredView(source, R.id.dismissKeyboardView, "field 'mDismissKeyboardView'");
    target.mWriteHintLabel = Utils.findRequiredViewAsType(source, R.id.writeHintLabel, "field 'mWriteHintLabel'", TextView.class);
    target.mBuyInfoLabel = Utils.findRequiredViewAsType(source, R.id.buyInfoLabel, "field 'mBuyInfoLabel'", TextView.class);
    target.mSellInfoLabel = Utils.findRequiredViewAsType(source, R.id.sellInfoLabel, "field 'mSellInfoLabel'", TextView.class);
    target.mTickerIncrementImage = Utils.findRequiredViewAsType(source, R.id.tickerIncrementImage, "field 'mTickerIncrementImage'", ImageView.class);
    target.mIncrementPercLabel = Utils.findRequiredViewAsType(source, R.id.incrementPercLabel, "field 'mIncrementPercLabel'", TextView.class);
    // The id here is mainLeverageView, a separate view from mainLeverageValueView, which fills
    // mLeverageValueView further down.
    target.mLeverageView = Utils.findRequiredView(source, R.id.mainLeverageView, "field 'mLeverageView'");
    target.mBuyPriceMultiplierLabel = Utils.findRequiredViewAsType(source, R.id.buyPriceMultiplierLabel, "field 'mBuyPriceMultiplierLabel'", TextView.class);
    target.mSellPriceMultiplierLabel = Utils.findRequiredViewAsType(source, R.id.sellPriceMultiplierLabel, "field 'mSellPriceMultiplierLabel'", TextView.class);
    target.mDisableBuyButtonView = Utils.findRequiredView(source, R.id.disableBuyButtonView, "field 'mDisableBuyButtonView'");
    target.mDisableSellButtonView = Utils.findRequiredView(source, R.id.disableSellButtonView, "field 'mDisableSellButtonView'");
    target.mCancelBuyButton = Utils.findRequiredViewAsType(source, R.id.cancelBuyButton, "field 'mCancelBuyButton'", TextView.class);
    target.mCancelSellButton = Utils.findRequiredViewAsType(source, R.id.cancelSellButton, "field 'mCancelSellButton'", TextView.class);
    target.mBtcAvailableBalance = Utils.findRequiredViewAsType(source, R.id.btcAvailableBalance, "field 'mBtcAvailableBalance'", TextView.class);
    target.mStopLossLabel = Utils.findRequiredViewAsType(source, R.id.stopLossLabel, "field 'mStopLossLabel'", TextView.class);
    target.mTakeProfitLabel = Utils.findRequiredViewAsType(source, R.id.takeProfitLabel, "field 'mTakeProfitLabel'", TextView.class);
    target.mCurrencyIcon = Utils.findRequiredViewAsType(source, R.id.currencyIcon, "field 'mCurrencyIcon'", ImageView.class);
    target.mCurrency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'mCurrency'", TextView.class);
    // Several field names differ from their ids (settingsStopLossEnabledSpinner fills
    // mStopLossEnabledSpinner). When renaming, search for the id rather than the field name.
    target.mStopLossEnabledSpinner = Utils.findRequiredViewAsType(source, R.id.settingsStopLossEnabledSpinner, "field 'mStopLossEnabledSpinner'", AppCompatSpinner.class);
    target.mTakeProfitEnabledSpinner = Utils.findRequiredViewAsType(source, R.id.settingsTakeProfitEnabledSpinner, "field 'mTakeProfitEnabledSpinner'", AppCompatSpinner.class);
    target.mStopLossValue = Utils.findRequiredViewAsType(source, R.id.settingsStopLossValue, "field 'mStopLossValue'", EditText.class);
    target.mTakeProfitValue = Utils.findRequiredViewAsType(source, R.id.settingsTakeProfitValue, "field 'mTakeProfitValue'", EditText.class);
    target.mCancelOrdersSwitch = Utils.findRequiredViewAsType(source, R.id.settingsCancelOrdersOnThresholdSwitch, "field 'mCancelOrdersSwitch'", SwitchCompat.class);
    target.mCancelOnResetSwitch = Utils.findRequiredViewAsType(source, R.id.settingsCancelOrdersOnSellOrdersResetSwitch, "field 'mCancelOnResetSwitch'", SwitchCompat.class);
    target.mBtcValue = Utils.findRequiredViewAsType(source, R.id.btcValue, "field 'mBtcValue'", TextView.class);
    target.mBuyButton = Utils.findRequiredViewAsType(source, R.id.buyButton, "field 'mBuyButton'", Button.class);
    target.mSellButton = Utils.findRequiredViewAsType(source, R.id.sellButton, "field 'mSellButton'", Button.class);
    target.mOrderTypeBuyView = Utils.findRequiredView(source, R.id.orderTypeBuyView, "field 'mOrderTypeBuyView'");
    target.mOrderTypeSellView = Utils.findRequiredView(source, R.id.orderTypeSellView, "field 'mOrderTypeSellView'");
    target.mSettingsUnitsValue = Utils.findRequiredViewAsType(source, R.id.settingsUnitsValue, "field 'mSettingsUnitsValue'", EditText.class);
    // The field mSellUnitsPerc is filled from the id settingsUnitsValueLabel.
    target.mSellUnitsPerc = Utils.findRequiredViewAsType(source, R.id.settingsUnitsValueLabel, "field 'mSellUnitsPerc'", TextView.class);
    target.mBidAskLabel = Utils.findRequiredViewAsType(source, R.id.settingsBidAskLabel, "field 'mBidAskLabel'", TextView.class);
    // Typed as ViewGroup, so this lookup fails if the layout puts a non-container view at this id.
    target.mLeverageValueView = Utils.findRequiredViewAsType(source, R.id.mainLeverageValueView, "field 'mLeverageValueView'", ViewGroup.class);
    target.mLeverageValue = Utils.findRequiredViewAsType(source, R.id.mainLeverageValue, "field 'mLeverageValue'", TextView.class);
    target.mLeverageUpdateValue = Utils.findRequiredViewAsType(source, R.id.mainLeverageUpdateValue, "field 'mLeverageUpdateValue'", EditText.class);
    target.mUpdateLeverageView = Utils.findRequiredViewAsType(source, R.id.updateLeverageView, "field 'mUpdateLeverageView'", ViewGroup.class);
    target.mUpdateLeverageLoadingView = Utils.findRequiredView(source, R.id.updateLeverageLoadingView, "field 'mUpdateLeverageLoadingView'");
    target.mUppdateLeverageLoadingImage = Utils.findRequiredViewAsType(source, R.id.uppdateLeverageLoadingImage, "field 'mUppdateLeverageLoadingImage'", ImageView.class);
    target.mLeverageRadioGroup = Utils.findRequiredViewAsType(source, R.id.leverageRadioGroup, "field 'mLeverageRadioGroup'", RadioGroup.class);
    // Nine radio buttons, leverageRadio0 through leverageRadio8, each one required. Removing one
    // from the layout breaks binding unless its lookup and its nulling in unbind go too.
    target.mLeverageRadio0 = Utils.findRequiredViewAsType(source, R.id.leverageRadio0, "field 'mLeverageRadio0'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.mLeverageRadio1 = Utils.findRequiredViewAsType(source, R.id.leverageRadio1, "field 'mLeverageRadio1'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.mLeverageRadio2 = Utils.findRequiredViewAsType(source, R.id.leverageRadio2, "field 'mLeverageRadio2'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.mLeverageRadio3 = Utils.findRequiredViewAsType(source, R.id.leverageRadio3, "field 'mLeverageRadio3'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.mLeverageRadio4 = Utils.findRequiredViewAsType(source, R.id.leverageRadio4, "field 'mLeverageRadio4'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.mLeverageRadio5 = Utils.findRequiredViewAsType(source, R.id.leverageRadio5, "field 'mLeverageRadio5'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.mLeverageRadio6 = Utils.findRequiredViewAsType(source, R.id.leverageRadio6, "field 'mLeverageRadio6'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.mLeverageRadio7 = Utils.findRequiredViewAsType(source, R.id.leverageRadio7, "field 'mLeverageRadio7'", androidx.appcompat.widget.AppCompatRadioButton.class);
    target.mLeverageRadio8 = Utils.findRequiredViewAsType(source, R.id.leverageRadio8, "field 'mLeverageRadio8'", androidx.appcompat.widget.AppCompatRadioButton.class);
    // The "method '…'" description appears in the error if this id is missing. The view is the
    // same one stored in mCancelBuyButton above.
    view = Utils.findRequiredView(source, R.id.cancelBuyButton, "method 'onCancelBuyButtonClicked'");
    viewCancelBuyButton = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous click has
    // been handled on the main thread. That guard is shared by every debouncing listener, so a
    // quick tap on a second button can be lost as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fragment's handler takes no view argument; the clicked view p0 is not passed on.
        target.onCancelBuyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelSellButton, "method 'onCancelSellButtonClicked'");
    viewCancelSellButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelSellButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buyButton, "method 'onBuyButtonClicked'");
    viewBuyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sellButton, "method 'onSellButtonClicked'");
    viewSellButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSellButtonClicked();
      }
    });
    // closeSettingsButton has no field on the fragment. Only its listener is bound, and the view
    // is reachable only through viewCloseSettingsButton.
    view = Utils.findRequiredView(source, R.id.closeSettingsButton, "method 'onCloseSettingsButton'");
    viewCloseSettingsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseSettingsButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.resetButton, "method 'onResetButtonClicked'");
    viewResetButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetButtonClicked();
      }
    });
    // chartImage and configGuide below are likewise bound only as click targets.
    view = Utils.findRequiredView(source, R.id.chartImage, "method 'onChartIconClicked'");
    viewChartImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChartIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.configGuide, "method 'onConfigGuideClicked'");
    viewConfigGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfigGuideClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dismissKeyboardView, "method 'onDismissKeyboardView'");
    viewDismissKeyboardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismissKeyboardView();
      }
    });
    // The same view fills mLeverageValueView. Its listener opens the leverage editor through
    // onLeverageValueViewButtonClicked.
    view = Utils.findRequiredView(source, R.id.mainLeverageValueView, "method 'onLeverageValueViewButtonClicked'");
    viewMainLeverageValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeverageValueViewButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeUpdateLeverageView, "method 'onCloseUpdateLeverageViewButtonClicked'");
    viewCloseUpdateLeverageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseUpdateLeverageViewButtonClicked();
      }
    });
    // saveUpdateLeverageViewButton, like closeUpdateLeverageView before it, is bound only as a
    // click target.
    view = Utils.findRequiredView(source, R.id.saveUpdateLeverageViewButton, "method 'onSaveUpdateLeverageViewButtonClicked'");
    viewSaveUpdateLeverageViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveUpdateLeverageViewButtonClicked();
      }
    });
  }

  /**
   * Call this once, when the fragment's view goes away. Afterwards, the fragment's view fields are
   * null and none of the bound views call back into the fragment.
   */
  @Override
  public void unbind() {
    // Local copy, so the fragment's fields can still be cleared through it after this.target is
    // set to null.
    PumpRDFragment target = this.target;
    // A second unbind finds target already null and throws, which also guards the listener fields
    // below, already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as released even before the remaining fields are reset.
    this.target = null;

    // Every view field set in the constructor is nulled, so the fragment holds no views of a
    // destroyed layout. A field added to the constructor needs a matching line here.
    target.mCoinEditText = null;
    target.mProgressLoadCoin = null;
    target.mBuyPriceValue = null;
    target.mSellUnitsValue = null;
    target.mSelectedMarket = null;
    target.mSellPriceValue = null;
    target.mSettingsAmountLabel = null;
    target.mAmountTradingMarketLabel = null;
    target.mBtcAmountEditText = null;
    target.mBuyMultiplierEditText = null;
    target.mSellMultiplierEditText = null;
    target.mTradingMarketLabel = null;
    target.mSettingsView = null;
    target.mResetButton = null;
    target.mDisableView = null;
    target.mMarketSpinner = null;
    target.mTickerValue = null;
    target.mDismissKeyboardView = null;
    target.mWriteHintLabel = null;
    target.mBuyInfoLabel = null;
    target.mSellInfoLabel = null;
    target.mTickerIncrementImage = null;
    target.mIncrementPercLabel = null;
    target.mLeverageView = null;
    target.mBuyPriceMultiplierLabel = null;
    target.mSellPriceMultiplierLabel = null;
    target.mDisableBuyButtonView = null;
    target.mDisableSellButtonView = null;
    target.mCancelBuyButton = null;
    target.mCancelSellButton = null;
    target.mBtcAvailableBalance = null;
    target.mStopLossLabel = null;
    target.mTakeProfitLabel = null;
    target.mCurrencyIcon = null;
    target.mCurrency = null;
    target.mStopLossEnabledSpinner = null;
    target.mTakeProfitEnabledSpinner = null;
    target.mStopLossValue = null;
    target.mTakeProfitValue = null;
    target.mCancelOrdersSwitch = null;
    target.mCancelOnResetSwitch = null;
    target.mBtcValue = null;
    target.mBuyButton = null;
    target.mSellButton = null;
    target.mOrderTypeBuyView = null;
    target.mOrderTypeSellView = null;
    target.mSettingsUnitsValue = null;
    target.mSellUnitsPerc = null;
    target.mBidAskLabel = null;
    target.mLeverageValueView = null;
    target.mLeverageValue = null;
    target.mLeverageUpdateValue = null;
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
    // Each listener is removed through its stored view before that reference is dropped; reversing
    // the two steps would dereference null. A new click target needs both lines.
    viewCancelBuyButton.setOnClickListener(null);
    viewCancelBuyButton = null;
    viewCancelSellButton.setOnClickListener(null);
    viewCancelSellButton = null;
    viewBuyButton.setOnClickListener(null);
    viewBuyButton = null;
    viewSellButton.setOnClickListener(null);
    viewSellButton = null;
    viewCloseSettingsButton.setOnClickListener(null);
    viewCloseSettingsButton = null;
    viewResetButton.setOnClickListener(null);
    viewResetButton = null;
    viewChartImage.setOnClickListener(null);
    viewChartImage = null;
    viewConfigGuide.setOnClickListener(null);
    viewConfigGuide = null;
    viewDismissKeyboardView.setOnClickListener(null);
    viewDismissKeyboardView = null;
    viewMainLeverageValueView.setOnClickListener(null);
    viewMainLeverageValueView = null;
    viewCloseUpdateLeverageView.setOnClickListener(null);
    viewCloseUpdateLeverageView = null;
    viewSaveUpdateLeverageViewButton.setOnClickListener(null);
    viewSaveUpdateLeverageViewButton = null;
  }
}
