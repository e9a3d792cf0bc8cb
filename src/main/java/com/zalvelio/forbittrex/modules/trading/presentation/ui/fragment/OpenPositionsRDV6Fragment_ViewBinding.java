/*
 * Connects one inflated layout to an OpenPositionsRDV6Fragment. The constructor looks up each view
 * by resource id, stores it in a fragment field, and attaches debounced click listeners that call
 * back into the fragment. Required lookups end construction with an IllegalStateException that
 * names the field. Optional lookups and plain findViewById calls leave the field null when the
 * layout lacks the id. Nine clickable views are also kept in this object's own fields; unbind()
 * first nulls the fragment fields and then detaches those nine listeners. The constructor must
 * complete before unbind(), and unbind() can succeed only once.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.profittrading.forhuobi.R;

/**
 * Binds the views of an inflated OpenPositionsRDV6Fragment layout into the fragment's fields and
 * attaches its click handlers. unbind() undoes all of it. Every field set in the constructor has a
 * matching null assignment in unbind(), so a new binding needs both.
 */
public class OpenPositionsRDV6Fragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind() runs. unbind() sets it back to null and then uses that null
     * to reject a second call.
     */
    private OpenPositionsRDV6Fragment fragment;

    /**
     * This and the fields below hold each view that got a click listener, so unbind() can detach the
     * listener later. They are typed as plain View because unbind() only needs setOnClickListener.
     */
    private View optionsButtonView;

    /**
     * Same role as optionsButtonView, for the add-margin button. It is the same object as the
     * fragment's mAddMarginViewButton, but unbind() nulls that fragment field before it removes
     * listeners, so this copy is the one still available at that point.
     */
    private View addMarginButton;

    /**
     * Same object as the fragment's mRemoveMarginViewButton. It is held here for the same reason
     * as addMarginButton.
     */
    private View removeMarginButton;

    /**
     * Same object as the fragment's mSaveMarginViewButton. It is held here so unbind() can still
     * reach it after the fragment field is nulled.
     */
    private View saveMarginButton;

    /**
     * Bound from the closeUpdateLeverageViewButton id only to carry a click handler. The fragment
     * receives no reference to it.
     */
    private View closeUpdateLeverageButton;

    /**
     * Found under the saveUpdateLeverageButton id. It has a handler but no fragment field.
     */
    private View saveUpdateLeverageButton;

    /**
     * Found under the closeTransferMarginViewButton id. It has a handler but no fragment field.
     */
    private View closeTransferMarginButton;

    /**
     * Found under the transferMarginView id. This is not the view stored in the fragment's
     * mTransferMarginView, which comes from transferMarginContainerView.
     */
    private View transferMarginButton;

    /**
     * Five of these views have a handler but no fragment field. This class holds the only
     * reference that lets unbind() reach them.
     */
    private View closeOpenOrdersButton;

    /**
     * The fragment parameter is captured by every anonymous listener below. Each clickable view
     * keeps the fragment reachable until unbind() clears its listener.
     */
    public OpenPositionsRDV6Fragment_ViewBinding(OpenPositionsRDV6Fragment openPositionsRDV6Fragment, View view) {
        // Kept so unbind() can null the same fields it assigns here.
        this.fragment = openPositionsRDV6Fragment;
        // Optional lookup. If the layout has no swipe_refresh_layout id, the field is set to null
        // rather than failing, so fragment code must check it for null. If a view with that id
        // exists but is not a SwipeRefreshLayout, the lookup still throws IllegalStateException.
        openPositionsRDV6Fragment.mSwipeRefreshLayout = Utils.findOptionalViewAsType(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // Also optional, so a layout without the list leaves mOpenPositionsRecyclerView null.
        // Every later lookup down to mOptionsButton is required.
        openPositionsRDV6Fragment.mOpenPositionsRecyclerView = Utils.findOptionalViewAsType(view, R.id.openPositionsRecyclerView, "field 'mOpenPositionsRecyclerView'", RecyclerView.class);
        // findRequiredView returns a plain View and applies no cast, so any view type under
        // loadingView is accepted. A missing id throws IllegalStateException, and its message
        // includes the description string.
        openPositionsRDV6Fragment.mLoadingView = Utils.findRequiredView(view, R.id.loadingView, "field 'mLoadingView'");
        // Required and typed: a missing id or a view that is not an ImageView aborts the
        // constructor. Fields assigned on earlier lines stay set on the fragment, because nothing
        // undoes them, and no listener has been attached yet.
        openPositionsRDV6Fragment.mLoadingImage = Utils.findRequiredViewAsType(view, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
        // The error panel and its text are separate required ids. The panel only has to be a
        // ViewGroup, while error_text must be a TextView.
        openPositionsRDV6Fragment.mErrorView = Utils.findRequiredViewAsType(view, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
        openPositionsRDV6Fragment.mErrorText = Utils.findRequiredViewAsType(view, R.id.error_text, "field 'mErrorText'", TextView.class);
        openPositionsRDV6Fragment.mEmptyView = Utils.findRequiredViewAsType(view, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
        openPositionsRDV6Fragment.mEmptyText = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        openPositionsRDV6Fragment.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(view, R.id.brokerOrderInfoContainerView, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);
        // Start of the leverage panel: the container, its own loading view, and a loading image
        // separate from the main one at loadingImage.
        openPositionsRDV6Fragment.mUpdateLeverageView = Utils.findRequiredViewAsType(view, R.id.updateLeverageView, "field 'mUpdateLeverageView'", ViewGroup.class);
        openPositionsRDV6Fragment.mUpdateLeverageLoadingView = Utils.findRequiredView(view, R.id.updateLeverageLoadingView, "field 'mUpdateLeverageLoadingView'");
        openPositionsRDV6Fragment.mUpdateLeverageLoadingImage = Utils.findRequiredViewAsType(view, R.id.updateLeverageLoadingImage, "field 'mUpdateLeverageLoadingImage'", ImageView.class);
        // The group is bound to a field, but no change listener is attached here. Selection
        // handling therefore happens outside this class.
        openPositionsRDV6Fragment.mLeverageRadioGroup = Utils.findRequiredViewAsType(view, R.id.leverageRadioGroup, "field 'mLeverageRadioGroup'", RadioGroup.class);
        // The nine buttons leverageRadio0 through leverageRadio8 each get their own required
        // lookup instead of being reached through the group. A layout must therefore contain all
        // nine ids, even if it shows fewer options.
        openPositionsRDV6Fragment.mLeverageRadio0 = Utils.findRequiredViewAsType(view, R.id.leverageRadio0, "field 'mLeverageRadio0'", AppCompatRadioButton.class);
        openPositionsRDV6Fragment.mLeverageRadio1 = Utils.findRequiredViewAsType(view, R.id.leverageRadio1, "field 'mLeverageRadio1'", AppCompatRadioButton.class);
        openPositionsRDV6Fragment.mLeverageRadio2 = Utils.findRequiredViewAsType(view, R.id.leverageRadio2, "field 'mLeverageRadio2'", AppCompatRadioButton.class);
        openPositionsRDV6Fragment.mLeverageRadio3 = Utils.findRequiredViewAsType(view, R.id.leverageRadio3, "field 'mLeverageRadio3'", AppCompatRadioButton.class);
        openPositionsRDV6Fragment.mLeverageRadio4 = Utils.findRequiredViewAsType(view, R.id.leverageRadio4, "field 'mLeverageRadio4'", AppCompatRadioButton.class);
        openPositionsRDV6Fragment.mLeverageRadio5 = Utils.findRequiredViewAsType(view, R.id.leverageRadio5, "field 'mLeverageRadio5'", AppCompatRadioButton.class);
        openPositionsRDV6Fragment.mLeverageRadio6 = Utils.findRequiredViewAsType(view, R.id.leverageRadio6, "field 'mLeverageRadio6'", AppCompatRadioButton.class);
        openPositionsRDV6Fragment.mLeverageRadio7 = Utils.findRequiredViewAsType(view, R.id.leverageRadio7, "field 'mLeverageRadio7'", AppCompatRadioButton.class);
        openPositionsRDV6Fragment.mLeverageRadio8 = Utils.findRequiredViewAsType(view, R.id.leverageRadio8, "field 'mLeverageRadio8'", AppCompatRadioButton.class);
        // Must be an EditText. It is the last required field of the leverage panel.
        openPositionsRDV6Fragment.mLeverageUpdateValue = Utils.findRequiredViewAsType(view, R.id.leverageUpdateValue, "field 'mLeverageUpdateValue'", EditText.class);
        // One lookup serves both the field and the handler, so the description names both. If the
        // id is missing, the exception message mentions the field and the method together.
        View view2 = Utils.findRequiredView(view, R.id.optionsButton, "field 'mOptionsButton' and method 'onOptionsButtonClicked'");
        // castView only checks the type of the view already found. After this line the fragment
        // field and optionsButtonView hold the same object.
        openPositionsRDV6Fragment.mOptionsButton = Utils.castView(view2, R.id.optionsButton, "field 'mOptionsButton'", FloatingActionButton.class);
        // Kept only so unbind() can remove the listener attached on the next line.
        this.optionsButtonView = view2;
        // The debouncing base class shares a single enable flag across all its instances. Once a
        // debounced click runs, later clicks on any debounced view are ignored until a reset
        // posted to the main thread runs. As a result, two of the handlers in this class cannot
        // run back to back from one burst of taps.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            // The base class calls doClick only for a click it lets through. onClick itself stays
            // in DebouncingOnClickListener.
            @Override
            public void doClick(View view) {
                // The handler runs on the fragment captured at construction, not on this.fragment.
                // It still fires after unbind() has nulled the fragment's fields if the listener was
                // not removed.
                openPositionsRDV6Fragment.onOptionsButtonClicked();
            }
        });
        // The transfer-margin panel starts here. mTransferMarginView is found under
        // transferMarginContainerView, whereas the transferMarginView id is bound further down
        // only as a click target.
        openPositionsRDV6Fragment.mTransferMarginView = Utils.findRequiredViewAsType(view, R.id.transferMarginContainerView, "field 'mTransferMarginView'", ViewGroup.class);
        openPositionsRDV6Fragment.mTransferMarginLoadingView = Utils.findRequiredView(view, R.id.transferMarginLoadingView, "field 'mTransferMarginLoadingView'");
        openPositionsRDV6Fragment.mTransferMarginLoadingImage = Utils.findRequiredViewAsType(view, R.id.transferMarginLoadingImage, "field 'mTransferMarginLoadingImage'", ImageView.class);
        // As with the leverage group, the margin-type group is stored without a listener.
        openPositionsRDV6Fragment.mMarginTypesRadioGroup = Utils.findRequiredViewAsType(view, R.id.marginTypesRadioGroup, "field 'mMarginTypesRadioGroup'", RadioGroup.class);
        openPositionsRDV6Fragment.mAssignedMarginValue = Utils.findRequiredViewAsType(view, R.id.assignedMarginValue, "field 'mAssignedMarginValue'", TextView.class);
        openPositionsRDV6Fragment.mAvailableMarginView = Utils.findRequiredViewAsType(view, R.id.availableMarginView, "field 'mAvailableMarginView'", ViewGroup.class);
        openPositionsRDV6Fragment.mAvailableMarginValue = Utils.findRequiredViewAsType(view, R.id.availableMarginValue, "field 'mAvailableMarginValue'", TextView.class);
        openPositionsRDV6Fragment.mMaxRemovableView = Utils.findRequiredViewAsType(view, R.id.maxRemovableView, "field 'mMaxRemovableView'", ViewGroup.class);
        openPositionsRDV6Fragment.mMaxRemovableValue = Utils.findRequiredViewAsType(view, R.id.maxRemovableValue, "field 'mMaxRemovableValue'", TextView.class);
        // Required EditText, typed by the user. Nothing here filters or validates its content.
        openPositionsRDV6Fragment.mMarginAmount = Utils.findRequiredViewAsType(view, R.id.marginAmount, "field 'mMarginAmount'", EditText.class);
        openPositionsRDV6Fragment.mMarginValueCoin = Utils.findRequiredViewAsType(view, R.id.marginValueCoin, "field 'mMarginValueCoin'", TextView.class);
        openPositionsRDV6Fragment.mTransferMarginTypeView = Utils.findRequiredViewAsType(view, R.id.transferMarginTypeView, "field 'mTransferMarginTypeView'", ViewGroup.class);
        // Same pattern as the options button: one required lookup, a typed cast into the fragment
        // field, a copy kept here, then a listener.
        View view3 = Utils.findRequiredView(view, R.id.addMarginViewButton, "field 'mAddMarginViewButton' and method 'onAddMarginButtonClicked'");
        // Must be a TextView, or anything that extends TextView. Otherwise castView throws
        // IllegalStateException before the listener below is set.
        openPositionsRDV6Fragment.mAddMarginViewButton = Utils.castView(view3, R.id.addMarginViewButton, "field 'mAddMarginViewButton'", TextView.class);
        this.addMarginButton = view3;
        // Another debounced listener. It shares the enable flag with the other eight, so a click
        // here and a click on options within the same burst lead to only one handler call.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Calls the fragment captured by the constructor. Only the removal of this
                // listener in unbind() stops these calls.
                openPositionsRDV6Fragment.onAddMarginButtonClicked();
            }
        });
        // Same pattern for remove-margin: field, stored copy, then listener.
        View view4 = Utils.findRequiredView(view, R.id.removeMarginViewButton, "field 'mRemoveMarginViewButton' and method 'onRemoveMarginButtonClicked'");
        openPositionsRDV6Fragment.mRemoveMarginViewButton = Utils.castView(view4, R.id.removeMarginViewButton, "field 'mRemoveMarginViewButton'", TextView.class);
        this.removeMarginButton = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                openPositionsRDV6Fragment.onRemoveMarginButtonClicked();
            }
        });
        // Same pattern for save-margin. It is the last view that gets both a fragment field and a
        // handler.
        View view5 = Utils.findRequiredView(view, R.id.saveMarginViewButton, "field 'mSaveMarginViewButton' and method 'onSaveMarginButtonClicked'");
        openPositionsRDV6Fragment.mSaveMarginViewButton = Utils.castView(view5, R.id.saveMarginViewButton, "field 'mSaveMarginViewButton'", TextView.class);
        this.saveMarginButton = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                openPositionsRDV6Fragment.onSaveMarginButtonClicked();
            }
        });
        // From here on the lookups cover the open-orders and close-position panels. They are
        // assigned the same way as the earlier fields, and unbind() clears them in the same order.
        openPositionsRDV6Fragment.mOpenOrdersContainer = Utils.findRequiredViewAsType(view, R.id.openOrdersContainer, "field 'mOpenOrdersContainer'", ViewGroup.class);
        // closePositionsContainerView and closePositionsContainer are two different required ids,
        // and both must be ViewGroups.
        openPositionsRDV6Fragment.mClosePositionsContainerView = Utils.findRequiredViewAsType(view, R.id.closePositionsContainerView, "field 'mClosePositionsContainerView'", ViewGroup.class);
        openPositionsRDV6Fragment.mClosePositionsContainer = Utils.findRequiredViewAsType(view, R.id.closePositionsContainer, "field 'mClosePositionsContainer'", ViewGroup.class);
        openPositionsRDV6Fragment.mOpenOrdersRootLayout = Utils.findRequiredViewAsType(view, R.id.openOrdersRootLayout, "field 'mOpenOrdersRootLayout'", FrameLayout.class);
        // Optional lookups resume here and, mixed with plain findViewById calls, continue through
        // mConfirmCloseButton. A layout without the close-position form leaves each of these
        // fields null instead of failing construction.
        openPositionsRDV6Fragment.mClosePositionContainerView = Utils.findOptionalViewAsType(view, R.id.closePositionContainerView, "field 'mClosePositionContainerView'", ViewGroup.class);
        openPositionsRDV6Fragment.mClosePositionTypeTitleContainer = Utils.findOptionalViewAsType(view, R.id.closePositionTypeTitleContainer, "field 'mClosePositionTypeTitleContainer'", ViewGroup.class);
        openPositionsRDV6Fragment.mClosePositionTypeButton = Utils.findOptionalViewAsType(view, R.id.closePositionTypeButton, "field 'mClosePositionTypeButton'", TextView.class);
        openPositionsRDV6Fragment.mTakeProfitTypeTitleContainer = Utils.findOptionalViewAsType(view, R.id.takeProfitTypeTitleContainer, "field 'mTakeProfitTypeTitleContainer'", ViewGroup.class);
        openPositionsRDV6Fragment.mTakeProfitTypeButton = Utils.findOptionalViewAsType(view, R.id.takeProfitTypeButton, "field 'mTakeProfitTypeButton'", TextView.class);
        openPositionsRDV6Fragment.mStopLossTypeTitleContainer = Utils.findOptionalViewAsType(view, R.id.stopLossTypeTitleContainer, "field 'mStopLossTypeTitleContainer'", ViewGroup.class);
        openPositionsRDV6Fragment.mStopLossTypeButton = Utils.findOptionalViewAsType(view, R.id.stopLossTypeButton, "field 'mStopLossTypeButton'", TextView.class);
        openPositionsRDV6Fragment.mTriggerPriceContainerView = Utils.findOptionalViewAsType(view, R.id.triggerPriceContainerView, "field 'mTriggerPriceContainerView'", ViewGroup.class);
        openPositionsRDV6Fragment.mTriggerPriceSignLabel = Utils.findOptionalViewAsType(view, R.id.triggerPriceSignLabel, "field 'mTriggerPriceSignLabel'", TextView.class);
        openPositionsRDV6Fragment.mTriggerPriceValue = Utils.findOptionalViewAsType(view, R.id.triggerPriceValue, "field 'mTriggerPriceValue'", EditText.class);
        openPositionsRDV6Fragment.mTriggerPriceCurrencyLabel = Utils.findOptionalViewAsType(view, R.id.triggerPriceCurrencyLabel, "field 'mTriggerPriceCurrencyLabel'", TextView.class);
        // Plain findViewById: no description string and no ButterKnife type check. A missing id
        // gives null. A type mismatch with the field's declared type shows up as a
        // ClassCastException instead of the descriptive IllegalStateException.
        openPositionsRDV6Fragment.mTriggerPriceAdderView = view.findViewById(R.id.triggerPriceAdderView);
        openPositionsRDV6Fragment.mRemoveTriggerPriceButton = view.findViewById(R.id.removeTriggerPriceButton);
        openPositionsRDV6Fragment.mAddTriggerPriceButton = view.findViewById(R.id.addTriggerPriceButton);
        openPositionsRDV6Fragment.mLastPriceButton = view.findViewById(R.id.lastPriceButton);
        openPositionsRDV6Fragment.mMarkPriceButton = view.findViewById(R.id.markPriceButton);
        openPositionsRDV6Fragment.mIndexPriceButton = view.findViewById(R.id.indexPriceButton);
        // Back to ButterKnife's optional typed lookup. The findViewById calls and this call differ
        // only in how a view of the wrong type is reported.
        openPositionsRDV6Fragment.mCloseOptionsView = Utils.findOptionalViewAsType(view, R.id.closeOptionsView, "field 'mCloseOptionsView'", ViewGroup.class);
        openPositionsRDV6Fragment.mPriceContainerView = Utils.findOptionalViewAsType(view, R.id.priceContainerView, "field 'mPriceContainerView'", ViewGroup.class);
        openPositionsRDV6Fragment.mPriceValue = Utils.findOptionalViewAsType(view, R.id.priceValue, "field 'mPriceValue'", EditText.class);
        openPositionsRDV6Fragment.mPriceCurrencyLabel = Utils.findOptionalViewAsType(view, R.id.priceCurrencyLabel, "field 'mPriceCurrencyLabel'", TextView.class);
        // The price fields repeat the trigger-price group's layout: container, value, currency
        // label, then adder and minus/plus buttons found with plain findViewById.
        openPositionsRDV6Fragment.mPriceAdderView = view.findViewById(R.id.priceAdderView);
        openPositionsRDV6Fragment.mRemovePriceButton = view.findViewById(R.id.removePriceButton);
        openPositionsRDV6Fragment.mAddPriceButton = view.findViewById(R.id.addPriceButton);
        openPositionsRDV6Fragment.mUnitsContainerView = Utils.findOptionalViewAsType(view, R.id.unitsContainerView, "field 'mUnitsContainerView'", ViewGroup.class);
        openPositionsRDV6Fragment.mUnitsSign = Utils.findOptionalViewAsType(view, R.id.unitsSign, "field 'mUnitsSign'", TextView.class);
        openPositionsRDV6Fragment.mUnitsValue = Utils.findOptionalViewAsType(view, R.id.unitsValue, "field 'mUnitsValue'", EditText.class);
        openPositionsRDV6Fragment.mUnitsCurrencyLabel = Utils.findOptionalViewAsType(view, R.id.unitsCurrencyLabel, "field 'mUnitsCurrencyLabel'", TextView.class);
        // The units fields follow the same adder pattern as the trigger-price and price fields.
        openPositionsRDV6Fragment.mUnitsAdderView = view.findViewById(R.id.unitsAdderView);
        openPositionsRDV6Fragment.mRemoveUnitsButton = view.findViewById(R.id.removeUnitsButton);
        openPositionsRDV6Fragment.mAddUnitsButton = view.findViewById(R.id.addUnitsButton);
        // mLimitButton, mMarketButton and the four units buttons after them are only stored. This
        // class attaches no listener to them.
        openPositionsRDV6Fragment.mLimitButton = view.findViewById(R.id.limitButton);
        openPositionsRDV6Fragment.mMarketButton = view.findViewById(R.id.marketButton);
        // Four buttons with percentage names, 25 through 100. Each is stored in its own field and
        // not checked for null at bind time.
        openPositionsRDV6Fragment.mUnits25Button = view.findViewById(R.id.units25Button);
        openPositionsRDV6Fragment.mUnits50Button = view.findViewById(R.id.units50Button);
        openPositionsRDV6Fragment.mUnits75Button = view.findViewById(R.id.units75Button);
        openPositionsRDV6Fragment.mUnits100Button = view.findViewById(R.id.units100Button);
        // Labels and values of the close-order summary. All are optional and typed, mostly as
        // TextView.
        openPositionsRDV6Fragment.mCloseOrderTypeLabel = Utils.findOptionalViewAsType(view, R.id.closeOrderTypeLabel, "field 'mCloseOrderTypeLabel'", TextView.class);
        openPositionsRDV6Fragment.mCloseOrderMarketTitle = Utils.findOptionalViewAsType(view, R.id.closeOrderMarketTitle, "field 'mCloseOrderMarketTitle'", TextView.class);
        openPositionsRDV6Fragment.mCloseOrderTradingMarketTitle = Utils.findOptionalViewAsType(view, R.id.closeOrderTradingMarketTitle, "field 'mCloseOrderTradingMarketTitle'", TextView.class);
        openPositionsRDV6Fragment.mCloseOrderMarketTag = Utils.findOptionalViewAsType(view, R.id.closeOrderMarketTag, "field 'mCloseOrderMarketTag'", TextView.class);
        openPositionsRDV6Fragment.mCloseOrderMarketIcon = Utils.findOptionalViewAsType(view, R.id.closeOrderMarketIcon, "field 'mCloseOrderMarketIcon'", ImageView.class);
        openPositionsRDV6Fragment.mCloseOrderLeverageButton = Utils.findOptionalViewAsType(view, R.id.closeOrderLeverageButton, "field 'mCloseOrderLeverageButton'", TextView.class);
        openPositionsRDV6Fragment.mCloseOrderSizeValue = Utils.findOptionalViewAsType(view, R.id.closeOrderSizeValue, "field 'mCloseOrderSizeValue'", TextView.class);
        openPositionsRDV6Fragment.mClosePositionEntryValue = Utils.findOptionalViewAsType(view, R.id.closePositionEntryValue, "field 'mClosePositionEntryValue'", TextView.class);
        openPositionsRDV6Fragment.mMarkEntryValueTitle = Utils.findOptionalViewAsType(view, R.id.markEntryValueTitle, "field 'mMarkEntryValueTitle'", TextView.class);
        openPositionsRDV6Fragment.mClosePositionMarkValue = Utils.findOptionalViewAsType(view, R.id.closePositionMarkValue, "field 'mClosePositionMarkValue'", TextView.class);
        openPositionsRDV6Fragment.mCloseOrderEstimatedPNLValueValue = Utils.findOptionalViewAsType(view, R.id.closeOrderEstimatedPNLValueValue, "field 'mCloseOrderEstimatedPNLValueValue'", TextView.class);
        openPositionsRDV6Fragment.mCloseOrderEstimatedPNLValueFiat = Utils.findOptionalViewAsType(view, R.id.closeOrderEstimatedPNLValueFiat, "field 'mCloseOrderEstimatedPNLValueFiat'", TextView.class);
        // Typed as ImageView and, like every field in this block, stored without a click handler.
        openPositionsRDV6Fragment.mCloseOrderPNLInfoButton = Utils.findOptionalViewAsType(view, R.id.closeOrderPNLInfoButton, "field 'mCloseOrderPNLInfoButton'", ImageView.class);
        // Last field lookup. mConfirmCloseButton is null when absent because the lookup is
        // optional, and no listener is attached to it here.
        openPositionsRDV6Fragment.mConfirmCloseButton = Utils.findOptionalViewAsType(view, R.id.confirmCloseButton, "field 'mConfirmCloseButton'", TextView.class);
        // From here on, the lookups only attach handlers. The description names just the method,
        // and the view goes into a field of this class, not the fragment's.
        View view6 = Utils.findRequiredView(view, R.id.closeUpdateLeverageViewButton, "method 'onCloseUpdateLeverageViewButtonClicked'");
        // Only reference to this view in either object. unbind() depends on it to remove the
        // listener.
        this.closeUpdateLeverageButton = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                openPositionsRDV6Fragment.onCloseUpdateLeverageViewButtonClicked();
            }
        });
        // Required lookup used only for its click. A missing saveUpdateLeverageButton id aborts
        // the constructor before the remaining three handlers are attached.
        View view7 = Utils.findRequiredView(view, R.id.saveUpdateLeverageButton, "method 'onSaveUpdateLeverageViewButtonClicked'");
        this.saveUpdateLeverageButton = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                openPositionsRDV6Fragment.onSaveUpdateLeverageViewButtonClicked();
            }
        });
        // The transfer panel's close button has the same shape: lookup, stored copy, debounced
        // listener.
        View view8 = Utils.findRequiredView(view, R.id.closeTransferMarginViewButton, "method 'onCloseTransferMarginViewButtonClicked'");
        this.closeTransferMarginButton = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                openPositionsRDV6Fragment.onCloseTransferMarginViewButtonClicked();
            }
        });
        // Uses the required transferMarginView id, which is separate from the
        // transferMarginContainerView view held in the fragment's mTransferMarginView.
        View view9 = Utils.findRequiredView(view, R.id.transferMarginView, "method 'onTransferMarginViewButtonClicked'");
        this.transferMarginButton = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                openPositionsRDV6Fragment.onTransferMarginViewButtonClicked();
            }
        });
        // Last lookup and listener. When the constructor returns normally, all nine stored view
        // fields are non-null, which unbind() relies on without checking.
        View view10 = Utils.findRequiredView(view, R.id.closeOpenOrdersButton, "method 'onCloseOpenOrdersButtonClicked'");
        this.closeOpenOrdersButton = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                openPositionsRDV6Fragment.onCloseOpenOrdersButtonClicked();
            }
        });
    }

    /**
     * Nulls every fragment field the constructor set, then detaches and releases the nine stored
     * listeners. A second call throws.
     */
    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared right away while the clean-up continues
        // through the local.
        OpenPositionsRDV6Fragment openPositionsRDV6Fragment = this.fragment;
        // The constructor always sets this field from its parameter, and a null parameter would
        // have failed at the first field assignment. Null here therefore means unbind() has
        // already run.
        if (openPositionsRDV6Fragment != null) {
            // Cleared before anything else, so that a repeated call takes the throwing path even
            // while this call is still nulling fields.
            this.fragment = null;
            // Nulling these fields removes the fragment's references into the view tree, so the
            // views can be collected once the layout is gone even if the fragment object lives on.
            // Fragment code that reads these fields afterwards gets null.
            openPositionsRDV6Fragment.mSwipeRefreshLayout = null;
            openPositionsRDV6Fragment.mOpenPositionsRecyclerView = null;
            openPositionsRDV6Fragment.mLoadingView = null;
            openPositionsRDV6Fragment.mLoadingImage = null;
            openPositionsRDV6Fragment.mErrorView = null;
            openPositionsRDV6Fragment.mErrorText = null;
            openPositionsRDV6Fragment.mEmptyView = null;
            openPositionsRDV6Fragment.mEmptyText = null;
            openPositionsRDV6Fragment.mBrokerOrderInfoContainerView = null;
            openPositionsRDV6Fragment.mUpdateLeverageView = null;
            openPositionsRDV6Fragment.mUpdateLeverageLoadingView = null;
            openPositionsRDV6Fragment.mUpdateLeverageLoadingImage = null;
            openPositionsRDV6Fragment.mLeverageRadioGroup = null;
            openPositionsRDV6Fragment.mLeverageRadio0 = null;
            openPositionsRDV6Fragment.mLeverageRadio1 = null;
            openPositionsRDV6Fragment.mLeverageRadio2 = null;
            openPositionsRDV6Fragment.mLeverageRadio3 = null;
            openPositionsRDV6Fragment.mLeverageRadio4 = null;
            openPositionsRDV6Fragment.mLeverageRadio5 = null;
            openPositionsRDV6Fragment.mLeverageRadio6 = null;
            openPositionsRDV6Fragment.mLeverageRadio7 = null;
            openPositionsRDV6Fragment.mLeverageRadio8 = null;
            openPositionsRDV6Fragment.mLeverageUpdateValue = null;
            // Nulling this field does not detach the click listener. That is done through
            // optionsButtonView further down.
            openPositionsRDV6Fragment.mOptionsButton = null;
            openPositionsRDV6Fragment.mTransferMarginView = null;
            openPositionsRDV6Fragment.mTransferMarginLoadingView = null;
            openPositionsRDV6Fragment.mTransferMarginLoadingImage = null;
            openPositionsRDV6Fragment.mMarginTypesRadioGroup = null;
            openPositionsRDV6Fragment.mAssignedMarginValue = null;
            openPositionsRDV6Fragment.mAvailableMarginView = null;
            openPositionsRDV6Fragment.mAvailableMarginValue = null;
            openPositionsRDV6Fragment.mMaxRemovableView = null;
            openPositionsRDV6Fragment.mMaxRemovableValue = null;
            openPositionsRDV6Fragment.mMarginAmount = null;
            openPositionsRDV6Fragment.mMarginValueCoin = null;
            openPositionsRDV6Fragment.mTransferMarginTypeView = null;
            // These three margin buttons also appear among the stored views below. Their listeners
            // survive until those lines run.
            openPositionsRDV6Fragment.mAddMarginViewButton = null;
            openPositionsRDV6Fragment.mRemoveMarginViewButton = null;
            openPositionsRDV6Fragment.mSaveMarginViewButton = null;
            // Same order as the assignments in the constructor, which makes a missing or extra
            // line easy to spot when fields are added.
            openPositionsRDV6Fragment.mOpenOrdersContainer = null;
            openPositionsRDV6Fragment.mClosePositionsContainerView = null;
            openPositionsRDV6Fragment.mClosePositionsContainer = null;
            openPositionsRDV6Fragment.mOpenOrdersRootLayout = null;
            // Fields filled by optional lookups or findViewById are nulled the same way whether or
            // not the view was found.
            openPositionsRDV6Fragment.mClosePositionContainerView = null;
            openPositionsRDV6Fragment.mClosePositionTypeTitleContainer = null;
            openPositionsRDV6Fragment.mClosePositionTypeButton = null;
            openPositionsRDV6Fragment.mTakeProfitTypeTitleContainer = null;
            openPositionsRDV6Fragment.mTakeProfitTypeButton = null;
            openPositionsRDV6Fragment.mStopLossTypeTitleContainer = null;
            openPositionsRDV6Fragment.mStopLossTypeButton = null;
            openPositionsRDV6Fragment.mTriggerPriceContainerView = null;
            openPositionsRDV6Fragment.mTriggerPriceSignLabel = null;
            openPositionsRDV6Fragment.mTriggerPriceValue = null;
            openPositionsRDV6Fragment.mTriggerPriceCurrencyLabel = null;
            openPositionsRDV6Fragment.mTriggerPriceAdderView = null;
            openPositionsRDV6Fragment.mRemoveTriggerPriceButton = null;
            openPositionsRDV6Fragment.mAddTriggerPriceButton = null;
            openPositionsRDV6Fragment.mLastPriceButton = null;
            openPositionsRDV6Fragment.mMarkPriceButton = null;
            openPositionsRDV6Fragment.mIndexPriceButton = null;
            openPositionsRDV6Fragment.mCloseOptionsView = null;
            openPositionsRDV6Fragment.mPriceContainerView = null;
            openPositionsRDV6Fragment.mPriceValue = null;
            openPositionsRDV6Fragment.mPriceCurrencyLabel = null;
            openPositionsRDV6Fragment.mPriceAdderView = null;
            openPositionsRDV6Fragment.mRemovePriceButton = null;
            openPositionsRDV6Fragment.mAddPriceButton = null;
            openPositionsRDV6Fragment.mUnitsContainerView = null;
            openPositionsRDV6Fragment.mUnitsSign = null;
            openPositionsRDV6Fragment.mUnitsValue = null;
            openPositionsRDV6Fragment.mUnitsCurrencyLabel = null;
            openPositionsRDV6Fragment.mUnitsAdderView = null;
            openPositionsRDV6Fragment.mRemoveUnitsButton = null;
            openPositionsRDV6Fragment.mAddUnitsButton = null;
            openPositionsRDV6Fragment.mLimitButton = null;
            openPositionsRDV6Fragment.mMarketButton = null;
            openPositionsRDV6Fragment.mUnits25Button = null;
            openPositionsRDV6Fragment.mUnits50Button = null;
            openPositionsRDV6Fragment.mUnits75Button = null;
            openPositionsRDV6Fragment.mUnits100Button = null;
            openPositionsRDV6Fragment.mCloseOrderTypeLabel = null;
            openPositionsRDV6Fragment.mCloseOrderMarketTitle = null;
            openPositionsRDV6Fragment.mCloseOrderTradingMarketTitle = null;
            openPositionsRDV6Fragment.mCloseOrderMarketTag = null;
            openPositionsRDV6Fragment.mCloseOrderMarketIcon = null;
            openPositionsRDV6Fragment.mCloseOrderLeverageButton = null;
            openPositionsRDV6Fragment.mCloseOrderSizeValue = null;
            openPositionsRDV6Fragment.mClosePositionEntryValue = null;
            openPositionsRDV6Fragment.mMarkEntryValueTitle = null;
            openPositionsRDV6Fragment.mClosePositionMarkValue = null;
            openPositionsRDV6Fragment.mCloseOrderEstimatedPNLValueValue = null;
            openPositionsRDV6Fragment.mCloseOrderEstimatedPNLValueFiat = null;
            openPositionsRDV6Fragment.mCloseOrderPNLInfoButton = null;
            // Last fragment field. After this line the fragment keeps no view from this binding.
            openPositionsRDV6Fragment.mConfirmCloseButton = null;
            // Listeners are removed after the field nulling, through this class's own copies,
            // because the fragment fields were just cleared. Setting null also releases the
            // anonymous listener and, with it, the fragment the listener captured.
            this.optionsButtonView.setOnClickListener(null);
            // Releasing the stored copy lets this binding object drop the view as well.
            this.optionsButtonView = null;
            this.addMarginButton.setOnClickListener(null);
            this.addMarginButton = null;
            this.removeMarginButton.setOnClickListener(null);
            this.removeMarginButton = null;
            this.saveMarginButton.setOnClickListener(null);
            this.saveMarginButton = null;
            // The five handler-only views follow. For these the stored fields are the only path to
            // their listeners.
            this.closeUpdateLeverageButton.setOnClickListener(null);
            this.closeUpdateLeverageButton = null;
            this.saveUpdateLeverageButton.setOnClickListener(null);
            this.saveUpdateLeverageButton = null;
            this.closeTransferMarginButton.setOnClickListener(null);
            this.closeTransferMarginButton = null;
            this.transferMarginButton.setOnClickListener(null);
            this.transferMarginButton = null;
            // This view has no fragment field, so this line is the only place its listener can be
            // removed.
            this.closeOpenOrdersButton.setOnClickListener(null);
            this.closeOpenOrdersButton = null;
            // Returning here skips the throw. The exception is reached only when fragment was
            // already null on entry.
            return;
        }
        // Reached only when unbind() is called a second time, or after the fragment reference is
        // already gone.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
