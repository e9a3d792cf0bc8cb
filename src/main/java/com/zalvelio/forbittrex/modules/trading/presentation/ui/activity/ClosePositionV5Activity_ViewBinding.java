/*
 * Wires a position-closing screen's views to its activity. The constructor looks up more than
 * fifty view fields by id in the inflated layout, and gives eight clickable views debounced
 * listeners that forward to the activity's handler methods. The helper keeps its own references to
 * those eight views so unbind can detach their listeners, since the back button has no activity
 * field at all. Unbind reverses the binding once: it nulls every activity field set here, then
 * removes every listener added here.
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

public class ClosePositionV5Activity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the activity; nulling it there also marks the binding as cleared.
     */
    private ClosePositionV5Activity activity;
    /**
     * These eight references exist only so unbind can detach the click listeners; for the back
     * button this is the sole handle to the view.
     */
    private View limitButtonView;
    private View marketButtonView;
    private View units25ButtonView;
    private View units50ButtonView;
    private View units75ButtonView;
    private View units100ButtonView;
    private View closeButtonView;
    private View backButtonView;

    /**
     * Lookups run in source order, and each throws if its id is missing or its type does not
     * match. A failure part way through leaves the earlier activity fields set, and no binding
     * object is returned to unbind them.
     */
    public ClosePositionV5Activity_ViewBinding(ClosePositionV5Activity activity, View view) {
        this.activity = activity;
        // findRequiredView does no type check, so any view class under these ids is accepted.
        activity.mLoadingView = Utils.findRequiredView(view, R.id.loadingView, "field 'mLoadingView'");
        activity.mLoadingImage = Utils.findRequiredViewAsType(view, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
        activity.mContainerView = Utils.findRequiredView(view, R.id.containerView, "field 'mContainerView'");
        activity.mTypeLabel = Utils.findRequiredViewAsType(view, R.id.typeLabel, "field 'mTypeLabel'", TextView.class);
        activity.mMarketTitle = Utils.findRequiredViewAsType(view, R.id.marketTitle, "field 'mMarketTitle'", TextView.class);
        activity.mTradingMarket = Utils.findRequiredViewAsType(view, R.id.tradingMarketTitle, "field 'mTradingMarket'", TextView.class);
        activity.mCurrencyIcon = Utils.findRequiredViewAsType(view, R.id.marketIcon, "field 'mCurrencyIcon'", ImageView.class);
        activity.mMarketTag = Utils.findRequiredViewAsType(view, R.id.marketTag, "field 'mMarketTag'", TextView.class);
        activity.mPriceChartContainer = Utils.findRequiredView(view, R.id.priceChartContainer, "field 'mPriceChartContainer'");
        // The chart field must be a LineChart from the charting library; a different view class
        // under this id makes binding fail.
        activity.mPriceChart = Utils.findRequiredViewAsType(view, R.id.priceChart, "field 'mPriceChart'", LineChart.class);
        activity.mChartLoadingText = Utils.findRequiredViewAsType(view, R.id.chartLoadingText, "field 'mChartLoadingText'", TextView.class);
        activity.mSizeValue = Utils.findRequiredViewAsType(view, R.id.sizeValue, "field 'mSizeValue'", TextView.class);
        activity.mLeverageButton = Utils.findRequiredViewAsType(view, R.id.leverageButton, "field 'mLeverageButton'", TextView.class);
        activity.mRoeValue = Utils.findRequiredViewAsType(view, R.id.roeValue, "field 'mRoeValue'", TextView.class);
        activity.mRoeFiat = Utils.findRequiredViewAsType(view, R.id.roeFiat, "field 'mRoeFiat'", TextView.class);
        activity.mUpnlValue = Utils.findRequiredViewAsType(view, R.id.upnlValue, "field 'mUpnlValue'", TextView.class);
        activity.mPositionMarginValue = Utils.findRequiredViewAsType(view, R.id.positionMarginValue, "field 'mPositionMarginValue'", TextView.class);
        activity.mPositionMarginFiat = Utils.findRequiredViewAsType(view, R.id.positionMarginFiat, "field 'mPositionMarginFiat'", TextView.class);
        activity.mPositionValueValue = Utils.findRequiredViewAsType(view, R.id.positionValueValue, "field 'mPositionValueValue'", TextView.class);
        activity.mPositionValueFiat = Utils.findRequiredViewAsType(view, R.id.positionValueFiat, "field 'mPositionValueFiat'", TextView.class);
        activity.mPnlValueValue = Utils.findRequiredViewAsType(view, R.id.pnlValueValue, "field 'mPnlValueValue'", TextView.class);
        activity.mPnlValueFiat = Utils.findRequiredViewAsType(view, R.id.pnlValueFiat, "field 'mPnlValueFiat'", TextView.class);
        activity.mProgressStartTitle = Utils.findRequiredViewAsType(view, R.id.progressStartTitle, "field 'mProgressStartTitle'", TextView.class);
        activity.mProgressStartValue = Utils.findRequiredViewAsType(view, R.id.progressStartValue, "field 'mProgressStartValue'", TextView.class);
        activity.mProgressStartColor = Utils.findRequiredViewAsType(view, R.id.progressStartColor, "field 'mProgressStartColor'", ImageView.class);
        activity.mProgressStartPoint = Utils.findRequiredViewAsType(view, R.id.progressStartPoint, "field 'mProgressStartPoint'", ImageView.class);
        activity.mProgressFloatTitle = Utils.findRequiredViewAsType(view, R.id.progressFloatTitle, "field 'mProgressFloatTitle'", TextView.class);
        activity.mProgressFloatValue = Utils.findRequiredViewAsType(view, R.id.progressFloatValue, "field 'mProgressFloatValue'", TextView.class);
        activity.mProgressFloatColor = Utils.findRequiredViewAsType(view, R.id.progressFloatColor, "field 'mProgressFloatColor'", ImageView.class);
        activity.mProgressFloatPoint = Utils.findRequiredViewAsType(view, R.id.progressFloatPoint, "field 'mProgressFloatPoint'", ImageView.class);
        activity.mProgressEndTitle = Utils.findRequiredViewAsType(view, R.id.progressEndTitle, "field 'mProgressEndTitle'", TextView.class);
        activity.mProgressEndValue = Utils.findRequiredViewAsType(view, R.id.progressEndValue, "field 'mProgressEndValue'", TextView.class);
        activity.mProgressEndColor = Utils.findRequiredViewAsType(view, R.id.progressEndColor, "field 'mProgressEndColor'", ImageView.class);
        activity.mProgressEndPoint = Utils.findRequiredViewAsType(view, R.id.progressEndPoint, "field 'mProgressEndPoint'", ImageView.class);
        activity.mFloatingBackgroundLeft = Utils.findRequiredView(view, R.id.floatingBackgroundLeft, "field 'mFloatingBackgroundLeft'");
        activity.mFloatingBackgroundAuxLeft = Utils.findRequiredView(view, R.id.floatingBackgroundAuxLeft, "field 'mFloatingBackgroundAuxLeft'");
        activity.mFloatingBackgroundAuxRight = Utils.findRequiredView(view, R.id.floatingBackgroundAuxRight, "field 'mFloatingBackgroundAuxRight'");
        activity.mFloatingPointView = Utils.findRequiredViewAsType(view, R.id.floatingPointView, "field 'mFloatingPointView'", RelativeLayout.class);
        activity.mFloatingPointAuxView = Utils.findRequiredViewAsType(view, R.id.floatingPointAuxView, "field 'mFloatingPointAuxView'", RelativeLayout.class);
        activity.mUpdateValuesView = Utils.findRequiredViewAsType(view, R.id.updateValuesView, "field 'mUpdateValuesView'", RelativeLayout.class);
        // Price and units are bound as EditText, unlike the surrounding TextView labels, so a
        // layout that swaps either input for a plain label breaks binding.
        activity.mPriceValue = Utils.findRequiredViewAsType(view, R.id.priceValue, "field 'mPriceValue'", EditText.class);
        activity.mPriceCurrencyLabel = Utils.findRequiredViewAsType(view, R.id.priceCurrencyLabel, "field 'mPriceCurrencyLabel'", TextView.class);
        activity.mUnitsSign = Utils.findRequiredViewAsType(view, R.id.unitsSign, "field 'mUnitsSign'", TextView.class);
        activity.mUnitsValue = Utils.findRequiredViewAsType(view, R.id.unitsValue, "field 'mUnitsValue'", EditText.class);
        activity.mUnitsCurrencyLabel = Utils.findRequiredViewAsType(view, R.id.unitsCurrencyLabel, "field 'mUnitsCurrencyLabel'", TextView.class);

        // The description names both the field and the handler, so an error for a missing button
        // mentions both.
        View limitButton = Utils.findRequiredView(view, R.id.limitButton, "field 'mLimitButton' and method 'onLimitButtonClicked'");
        activity.mLimitButton = limitButton;
        limitButtonView = limitButton;
        // The listener captures the constructor's activity parameter, not the field, so it keeps
        // calling the activity until unbind removes it. Butter Knife's debouncing ignores a click
        // on any debounced view until the main thread re-enables clicks after the previous one.
        limitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onLimitButtonClicked();
            }
        });

        View marketButton = Utils.findRequiredView(view, R.id.marketButton, "field 'mMarketButton' and method 'onMarketButtonClicked'");
        activity.mMarketButton = marketButton;
        marketButtonView = marketButton;
        marketButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onMarketButtonClicked();
            }
        });

        // The four units buttons follow the same pattern and differ only in id, field and handler
        // method.
        View units25Button = Utils.findRequiredView(view, R.id.units25Button, "field 'mUnits25Button' and method 'onUnits25ButtonClicked'");
        activity.mUnits25Button = units25Button;
        units25ButtonView = units25Button;
        units25Button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onUnits25ButtonClicked();
            }
        });

        View units50Button = Utils.findRequiredView(view, R.id.units50Button, "field 'mUnits50Button' and method 'onUnits50ButtonClicked'");
        activity.mUnits50Button = units50Button;
        // The this prefix changes nothing; it is the same field assignment used for the other
        // buttons.
        this.units50ButtonView = units50Button;
        units50Button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onUnits50ButtonClicked();
            }
        });

        View units75Button = Utils.findRequiredView(view, R.id.units75Button, "field 'mUnits75Button' and method 'onUnits75ButtonClicked'");
        activity.mUnits75Button = units75Button;
        units75ButtonView = units75Button;
        units75Button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onUnits75ButtonClicked();
            }
        });

        View units100Button = Utils.findRequiredView(view, R.id.units100Button, "field 'mUnits100Button' and method 'onUnits100ButtonClicked'");
        activity.mUnits100Button = units100Button;
        units100ButtonView = units100Button;
        units100Button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onUnits100ButtonClicked();
            }
        });

        // The close button is found as a plain View so the listener can be set on it, then cast to
        // TextView for the activity field. castView throws if the view is of another class.
        View closeButton = Utils.findRequiredView(view, R.id.closeButton, "field 'mCloseButton' and method 'onCloseButtonClicked'");
        activity.mCloseButton = Utils.castView(closeButton, R.id.closeButton, "field 'mCloseButton'", TextView.class);
        closeButtonView = closeButton;
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onCloseButtonClicked();
            }
        });

        // This container gets no listener; it sits between the close and back buttons only in
        // lookup order.
        activity.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(view, R.id.brokerOrderInfoContainerView, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);

        // Only a handler is bound here, so the message names just the method, and the view is kept
        // solely in backButtonView.
        View backButton = Utils.findRequiredView(view, R.id.backButton, "method 'onBackButtonPressed'");
        backButtonView = backButton;
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onBackButtonPressed();
            }
        });
    }

    @Override
    public void unbind() {
        // Reading into a local before nulling the field lets the rest of the method clear the
        // activity's views after the helper has dropped its own reference.
        ClosePositionV5Activity activity = this.activity;
        // A second call finds the field already null and throws rather than silently doing
        // nothing.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        // Nulling these releases the activity's references to the view tree. Activity code that
        // touches any of these fields after unbind sees null.
        activity.mLoadingView = null;
        activity.mLoadingImage = null;
        activity.mContainerView = null;
        activity.mTypeLabel = null;
        activity.mMarketTitle = null;
        activity.mTradingMarket = null;
        activity.mCurrencyIcon = null;
        activity.mMarketTag = null;
        activity.mPriceChartContainer = null;
        activity.mPriceChart = null;
        activity.mChartLoadingText = null;
        activity.mSizeValue = null;
        activity.mLeverageButton = null;
        activity.mRoeValue = null;
        activity.mRoeFiat = null;
        activity.mUpnlValue = null;
        activity.mPositionMarginValue = null;
        activity.mPositionMarginFiat = null;
        activity.mPositionValueValue = null;
        activity.mPositionValueFiat = null;
        activity.mPnlValueValue = null;
        activity.mPnlValueFiat = null;
        activity.mProgressStartTitle = null;
        activity.mProgressStartValue = null;
        activity.mProgressStartColor = null;
        activity.mProgressStartPoint = null;
        activity.mProgressFloatTitle = null;
        activity.mProgressFloatValue = null;
        activity.mProgressFloatColor = null;
        activity.mProgressFloatPoint = null;
        activity.mProgressEndTitle = null;
        activity.mProgressEndValue = null;
        activity.mProgressEndColor = null;
        activity.mProgressEndPoint = null;
        activity.mFloatingBackgroundLeft = null;
        activity.mFloatingBackgroundAuxLeft = null;
        activity.mFloatingBackgroundAuxRight = null;
        activity.mFloatingPointView = null;
        activity.mFloatingPointAuxView = null;
        activity.mUpdateValuesView = null;
        activity.mPriceValue = null;
        activity.mPriceCurrencyLabel = null;
        activity.mUnitsSign = null;
        activity.mUnitsValue = null;
        activity.mUnitsCurrencyLabel = null;
        activity.mLimitButton = null;
        activity.mMarketButton = null;
        activity.mUnits25Button = null;
        activity.mUnits50Button = null;
        activity.mUnits75Button = null;
        activity.mUnits100Button = null;
        activity.mCloseButton = null;
        activity.mBrokerOrderInfoContainerView = null;

        // Detaching each listener stops the captured activity from being reachable through the
        // views. Each view field is then nulled so the helper drops its references too. These
        // calls assume the constructor completed, since every view field is dereferenced.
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

        // The back button is handled separately because it has no activity field to clear above.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
