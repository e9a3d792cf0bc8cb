/*
 * Wires the views of a ClosePositionV6Activity layout into the activity's fields and routes clicks
 * on eight views to its handler methods, then undoes all of it in unbind. The constructor looks up
 * each view by resource id inside the given source view, casting it when the field has a narrower
 * type. It also attaches a debouncing click listener to the limit, market, four units, close and
 * back views. Those clickable views are kept in this object's own fields, so that unbind, which
 * may run only once, can remove their listeners after nulling the target's fields.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.profittrading.forhuobi.R;

/**
 * Holds the activity only from construction until unbind; a null target marks the bindings as
 * already cleared.
 */
public class ClosePositionV6Activity_ViewBinding implements Unbinder {
  private ClosePositionV6Activity target;

  /**
   * Each of these eight fields holds a clicked view apart from the target's own field, so that
   * unbind can still reach the view to remove its listener after the target's fields are nulled.
   */
  private View limitButtonView;

  private View marketButtonView;

  private View units25ButtonView;

  private View units50ButtonView;

  private View units75ButtonView;

  private View units100ButtonView;

  private View closeButtonView;

  /**
   * The back button has no field on the target, so this is the only reference to it here.
   */
  private View backButtonView;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here with an
   * IllegalStateException whose message uses the quoted description, rather than leaving a null
   * field to fail later.
   */
  public ClosePositionV6Activity_ViewBinding(final ClosePositionV6Activity target, View source) {
    this.target = target;

    // One scratch variable is reused for each lookup; the listeners capture the final target
    // parameter, not this variable, so reassigning it later does not change which handler they
    // call.
    View view;
    // Plain View fields such as mLoadingView and mContainerView take the found view without a
    // cast, so any view class is accepted at those ids.
    view = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    target.mLoadingView = view;
    view = Utils.findRequiredView(source, R.id.loadingImage, "field 'mLoadingImage'");
    // castView throws IllegalStateException if the view at this id is not an ImageView, and the
    // description tells which field was being bound.
    target.mLoadingImage = Utils.castView(view, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.containerView, "field 'mContainerView'");
    target.mContainerView = view;
    view = Utils.findRequiredView(source, R.id.typeLabel, "field 'mTypeLabel'");
    target.mTypeLabel = Utils.castView(view, R.id.typeLabel, "field 'mTypeLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.marketTitle, "field 'mMarketTitle'");
    target.mMarketTitle = Utils.castView(view, R.id.marketTitle, "field 'mMarketTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tradingMarketTitle, "field 'mTradingMarket'");
    target.mTradingMarket = Utils.castView(view, R.id.tradingMarketTitle, "field 'mTradingMarket'", TextView.class);
    view = Utils.findRequiredView(source, R.id.marketIcon, "field 'mCurrencyIcon'");
    target.mCurrencyIcon = Utils.castView(view, R.id.marketIcon, "field 'mCurrencyIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.marketTag, "field 'mMarketTag'");
    target.mMarketTag = Utils.castView(view, R.id.marketTag, "field 'mMarketTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.priceChartContainer, "field 'mPriceChartContainer'");
    // Like the loading and container views, the chart container is stored uncast, so only its
    // presence is checked.
    target.mPriceChartContainer = view;
    view = Utils.findRequiredView(source, R.id.priceChart, "field 'mPriceChart'");
    // The priceChart id must hold an MPAndroidChart LineChart or a subclass of it, or the cast
    // fails and binding stops here.
    target.mPriceChart = Utils.castView(view, R.id.priceChart, "field 'mPriceChart'", LineChart.class);
    view = Utils.findRequiredView(source, R.id.chartLoadingText, "field 'mChartLoadingText'");
    target.mChartLoadingText = Utils.castView(view, R.id.chartLoadingText, "field 'mChartLoadingText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sizeValue, "field 'mSizeValue'");
    target.mSizeValue = Utils.castView(view, R.id.sizeValue, "field 'mSizeValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.leverageButton, "field 'mLeverageButton'");
    target.mLeverageButton = Utils.castView(view, R.id.leverageButton, "field 'mLeverageButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.roeValue, "field 'mRoeValue'");
    target.mRoeValue = Utils.castView(view, R.id.roeValue, "field 'mRoeValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.roeFiat, "field 'mRoeFiat'");
    target.mRoeFiat = Utils.castView(view, R.id.roeFiat, "field 'mRoeFiat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upnlValue, "field 'mUpnlValue'");
    target.mUpnlValue = Utils.castView(view, R.id.upnlValue, "field 'mUpnlValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.positionMarginValue, "field 'mPositionMarginValue'");
    target.mPositionMarginValue = Utils.castView(view, R.id.positionMarginValue, "field 'mPositionMarginValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.positionMarginFiat, "field 'mPositionMarginFiat'");
    target.mPositionMarginFiat = Utils.castView(view, R.id.positionMarginFiat, "field 'mPositionMarginFiat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.positionValueValue, "field 'mPositionValueValue'");
    target.mPositionValueValue = Utils.castView(view, R.id.positionValueValue, "field 'mPositionValueValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.positionValueFiat, "field 'mPositionValueFiat'");
    target.mPositionValueFiat = Utils.castView(view, R.id.positionValueFiat, "field 'mPositionValueFiat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.marginRatioValue, "field 'mMarginRatioValue'");
    target.mMarginRatioValue = Utils.castView(view, R.id.marginRatioValue, "field 'mMarginRatioValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.showAddMarginButton, "field 'mShowAddMarginButton'");
    target.mShowAddMarginButton = Utils.castView(view, R.id.showAddMarginButton, "field 'mShowAddMarginButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.progressStartTitle, "field 'mProgressStartTitle'");
    target.mProgressStartTitle = Utils.castView(view, R.id.progressStartTitle, "field 'mProgressStartTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.progressStartValue, "field 'mProgressStartValue'");
    target.mProgressStartValue = Utils.castView(view, R.id.progressStartValue, "field 'mProgressStartValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.progressStartColor, "field 'mProgressStartColor'");
    target.mProgressStartColor = Utils.castView(view, R.id.progressStartColor, "field 'mProgressStartColor'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.progressStartPoint, "field 'mProgressStartPoint'");
    target.mProgressStartPoint = Utils.castView(view, R.id.progressStartPoint, "field 'mProgressStartPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.progressFloatTitle, "field 'mProgressFloatTitle'");
    target.mProgressFloatTitle = Utils.castView(view, R.id.progressFloatTitle, "field 'mProgressFloatTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.progressFloatValue, "field 'mProgressFloatValue'");
    target.mProgressFloatValue = Utils.castView(view, R.id.progressFloatValue, "field 'mProgressFloatValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.progressFloatColor, "field 'mProgressFloatColor'");
    target.mProgressFloatColor = Utils.castView(view, R.id.progressFloatColor, "field 'mProgressFloatColor'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.progressFloatPoint, "field 'mProgressFloatPoint'");
    target.mProgressFloatPoint = Utils.castView(view, R.id.progressFloatPoint, "field 'mProgressFloatPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.progressEndTitle, "field 'mProgressEndTitle'");
    target.mProgressEndTitle = Utils.castView(view, R.id.progressEndTitle, "field 'mProgressEndTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.progressEndValue, "field 'mProgressEndValue'");
    target.mProgressEndValue = Utils.castView(view, R.id.progressEndValue, "field 'mProgressEndValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.progressEndColor, "field 'mProgressEndColor'");
    target.mProgressEndColor = Utils.castView(view, R.id.progressEndColor, "field 'mProgressEndColor'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.progressEndPoint, "field 'mProgressEndPoint'");
    target.mProgressEndPoint = Utils.castView(view, R.id.progressEndPoint, "field 'mProgressEndPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.floatingBackgroundLeft, "field 'mFloatingBackgroundLeft'");
    // The three floating background views are stored as plain Views, while the point, aux point
    // and update-values views below must be RelativeLayouts.
    target.mFloatingBackgroundLeft = view;
    view = Utils.findRequiredView(source, R.id.floatingBackgroundAuxLeft, "field 'mFloatingBackgroundAuxLeft'");
    target.mFloatingBackgroundAuxLeft = view;
    view = Utils.findRequiredView(source, R.id.floatingBackgroundAuxRight, "field 'mFloatingBackgroundAuxRight'");
    target.mFloatingBackgroundAuxRight = view;
    view = Utils.findRequiredView(source, R.id.floatingPointView, "field 'mFloatingPointView'");
    target.mFloatingPointView = Utils.castView(view, R.id.floatingPointView, "field 'mFloatingPointView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.floatingPointAuxView, "field 'mFloatingPointAuxView'");
    target.mFloatingPointAuxView = Utils.castView(view, R.id.floatingPointAuxView, "field 'mFloatingPointAuxView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.updateValuesView, "field 'mUpdateValuesView'");
    target.mUpdateValuesView = Utils.castView(view, R.id.updateValuesView, "field 'mUpdateValuesView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.priceValue, "field 'mPriceValue'");
    // The price and units inputs are cast to EditText, so the layout must declare editable fields
    // at these ids, not plain TextViews.
    target.mPriceValue = Utils.castView(view, R.id.priceValue, "field 'mPriceValue'", EditText.class);
    view = Utils.findRequiredView(source, R.id.priceCurrencyLabel, "field 'mPriceCurrencyLabel'");
    target.mPriceCurrencyLabel = Utils.castView(view, R.id.priceCurrencyLabel, "field 'mPriceCurrencyLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unitsContainerView, "field 'mUnitsContainerView'");
    target.mUnitsContainerView = Utils.castView(view, R.id.unitsContainerView, "field 'mUnitsContainerView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.unitsSign, "field 'mUnitsSign'");
    target.mUnitsSign = Utils.castView(view, R.id.unitsSign, "field 'mUnitsSign'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unitsValue, "field 'mUnitsValue'");
    target.mUnitsValue = Utils.castView(view, R.id.unitsValue, "field 'mUnitsValue'", EditText.class);
    view = Utils.findRequiredView(source, R.id.unitsCurrencyLabel, "field 'mUnitsCurrencyLabel'");
    target.mUnitsCurrencyLabel = Utils.castView(view, R.id.unitsCurrencyLabel, "field 'mUnitsCurrencyLabel'", TextView.class);
    // The description names both the field and the handler method, so an error for a missing
    // limitButton reports both bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.limitButton, "field 'mLimitButton' and method 'onLimitButtonClicked'");
    target.mLimitButton = view;
    limitButtonView = view;
    // ButterKnife's DebouncingOnClickListener drops a click while an earlier click is still being
    // handled, until a re-enable posted to the main thread runs. That flag is shared by all such
    // listeners, so a double tap calls onLimitButtonClicked once and also briefly blocks the other
    // buttons. The view argument is ignored because the handler takes no parameters.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLimitButtonClicked();
      }
    });
    // The market button follows the same pattern and stores the raw view, with no cast, in both
    // the target field and marketButtonView.
    view = Utils.findRequiredView(source, R.id.marketButton, "field 'mMarketButton' and method 'onMarketButtonClicked'");
    target.mMarketButton = view;
    marketButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMarketButtonClicked();
      }
    });
    // Each of the four units buttons has its own handler and its own stored view, so each listener
    // can be removed on its own in unbind.
    view = Utils.findRequiredView(source, R.id.units25Button, "field 'mUnits25Button' and method 'onUnits25ButtonClicked'");
    target.mUnits25Button = view;
    units25ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onUnits25ButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.units50Button, "field 'mUnits50Button' and method 'onUnits50ButtonClicked'");
    target.mUnits50Button = view;
    units50ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onUnits50ButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.units75Button, "field 'mUnits75Button' and method 'onUnits75ButtonClicked'");
    target.mUnits75Button = view;
    units75ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onUnits75ButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.units100Button, "field 'mUnits100Button' and method 'onUnits100ButtonClicked'");
    target.mUnits100Button = view;
    units100ButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onUnits100ButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeButton, "field 'mCloseButton' and method 'onCloseButtonClicked'");
    // Unlike the other clickable views, closeButton's field is a TextView. The cast runs before
    // the listener is set, so a wrong view type stops binding before any close listener is
    // attached.
    target.mCloseButton = Utils.castView(view, R.id.closeButton, "field 'mCloseButton'", TextView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCloseButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.brokerOrderInfoContainerView, "field 'mBrokerOrderInfoContainerView'");
    // This container is cast to ViewGroup, so any layout subclass fits at this id.
    target.mBrokerOrderInfoContainerView = Utils.castView(view, R.id.brokerOrderInfoContainerView, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);
    // backButton is bound to a method only, so its description names no field and no target
    // assignment follows.
    view = Utils.findRequiredView(source, R.id.backButton, "method 'onBackButtonPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackButtonPressed();
      }
    });
  }

  /**
   * This relies on the constructor having completed, because every stored listener view is
   * dereferenced. Clearing this.target first makes a second call throw instead of silently
   * repeating the work.
   */
  @Override
  public void unbind() {
    ClosePositionV6Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops the activity's references into the view hierarchy. It does
    // not detach listeners, which is done below through this object's own stored views.
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mContainerView = null;
    target.mTypeLabel = null;
    target.mMarketTitle = null;
    target.mTradingMarket = null;
    target.mCurrencyIcon = null;
    target.mMarketTag = null;
    target.mPriceChartContainer = null;
    target.mPriceChart = null;
    target.mChartLoadingText = null;
    target.mSizeValue = null;
    target.mLeverageButton = null;
    target.mRoeValue = null;
    target.mRoeFiat = null;
    target.mUpnlValue = null;
    target.mPositionMarginValue = null;
    target.mPositionMarginFiat = null;
    target.mPositionValueValue = null;
    target.mPositionValueFiat = null;
    target.mMarginRatioValue = null;
    target.mShowAddMarginButton = null;
    target.mProgressStartTitle = null;
    target.mProgressStartValue = null;
    target.mProgressStartColor = null;
    target.mProgressStartPoint = null;
    target.mProgressFloatTitle = null;
    target.mProgressFloatValue = null;
    target.mProgressFloatColor = null;
    target.mProgressFloatPoint = null;
    target.mProgressEndTitle = null;
    target.mProgressEndValue = null;
    target.mProgressEndColor = null;
    target.mProgressEndPoint = null;
    target.mFloatingBackgroundLeft = null;
    target.mFloatingBackgroundAuxLeft = null;
    target.mFloatingBackgroundAuxRight = null;
    target.mFloatingPointView = null;
    target.mFloatingPointAuxView = null;
    target.mUpdateValuesView = null;
    target.mPriceValue = null;
    target.mPriceCurrencyLabel = null;
    target.mUnitsContainerView = null;
    target.mUnitsSign = null;
    target.mUnitsValue = null;
    target.mUnitsCurrencyLabel = null;
    target.mLimitButton = null;
    target.mMarketButton = null;
    target.mUnits25Button = null;
    target.mUnits50Button = null;
    target.mUnits75Button = null;
    target.mUnits100Button = null;
    target.mCloseButton = null;
    target.mBrokerOrderInfoContainerView = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the activity; the stored view is then released.
    limitButtonView.setOnClickListener(null);
    limitButtonView = null;
    marketButtonView.setOnClickListener(null);
    marketButtonView = null;
    units25ButtonView.setOnClickListener(null);
    units25ButtonView = null;
    units50ButtonView.setOnClickListener(null);
    units50ButtonView = null;
    units75ButtonView.setOnClickListener(null);
    units75ButtonView = null;
    units100ButtonView.setOnClickListener(null);
    units100ButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
