/*
 * Wires a fragment's layout to its fields and click handlers, and later undoes that wiring. The
 * constructor looks up each required view by id inside the given root view, casts it to the
 * field's type and stores it on the fragment, so the fragment's view fields are filled as soon as
 * the constructor returns. Eight of the views also get debounced click listeners that forward to
 * handler methods on the fragment, and those views are kept in this object's own fields so unbind
 * can detach the listeners again. unbind may run only once per binding, and afterwards the
 * fragment's bound fields are null.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Holds the fragment and the click-target views between binding and unbinding; target also serves
 * as the "already unbound" marker, because it becomes null only in unbind.
 */
public class OpenPositionsRDV7Fragment_ViewBinding implements Unbinder {
   private OpenPositionsRDV7Fragment target;
   /**
    * Click-target views are kept here only so unbind can remove their listeners and drop them.
    */
   private View optionsButtonView;
   private View addMarginButtonView;
   private View removeMarginButtonView;
   private View saveMarginButtonView;
   /**
    * This field and the three below have no matching field on the fragment, so this object holds
    * the only reference made here.
    */
   private View closeUpdateLeverageButtonView;
   private View saveUpdateLeverageButtonView;
   private View closeTransferMarginButtonView;
   private View transferMarginButtonView;

   /**
    * The description string passed with each lookup is what ButterKnife puts in its exception
    * message when an id is missing or the view has another type. A layout change that drops or
    * retypes one of these views therefore makes construction throw, rather than leaving a null
    * field on the fragment.
    */
   public OpenPositionsRDV7Fragment_ViewBinding(OpenPositionsRDV7Fragment fragment, View view) {
      this.target = fragment;
      fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
      fragment.mOpenPositionsRecyclerView = Utils.findRequiredViewAsType(view, R.id.openPositionsRecyclerView, "field 'mOpenPositionsRecyclerView'", RecyclerView.class);
      // The untyped lookup accepts any View, so no type check applies here; the two other loading
      // views below are bound the same way.
      fragment.mLoadingView = Utils.findRequiredView(view, R.id.loadingView, "field 'mLoadingView'");
      fragment.mLoadingImage = Utils.findRequiredViewAsType(view, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
      fragment.mErrorView = Utils.findRequiredViewAsType(view, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
      fragment.mErrorText = Utils.findRequiredViewAsType(view, R.id.error_text, "field 'mErrorText'", TextView.class);
      fragment.mEmptyView = Utils.findRequiredViewAsType(view, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
      fragment.mEmptyText = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'mEmptyText'", TextView.class);
      fragment.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(view, R.id.brokerOrderInfoContainerView, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);
      fragment.mUpdateLeverageView = Utils.findRequiredViewAsType(view, R.id.updateLeverageView, "field 'mUpdateLeverageView'", ViewGroup.class);
      fragment.mUpdateLeverageLoadingView = Utils.findRequiredView(view, R.id.updateLeverageLoadingView, "field 'mUpdateLeverageLoadingView'");
      fragment.mUpdateLeverageLoadingImage = Utils.findRequiredViewAsType(view, R.id.updateLeverageLoadingImage, "field 'mUpdateLeverageLoadingImage'", ImageView.class);
      fragment.mLeverageRadioGroup = Utils.findRequiredViewAsType(view, R.id.leverageRadioGroup, "field 'mLeverageRadioGroup'", RadioGroup.class);
      fragment.mLeverageRadio0 = Utils.findRequiredViewAsType(view, R.id.leverageRadio0, "field 'mLeverageRadio0'", AppCompatRadioButton.class);
      fragment.mLeverageRadio1 = Utils.findRequiredViewAsType(view, R.id.leverageRadio1, "field 'mLeverageRadio1'", AppCompatRadioButton.class);
      fragment.mLeverageRadio2 = Utils.findRequiredViewAsType(view, R.id.leverageRadio2, "field 'mLeverageRadio2'", AppCompatRadioButton.class);
      fragment.mLeverageRadio3 = Utils.findRequiredViewAsType(view, R.id.leverageRadio3, "field 'mLeverageRadio3'", AppCompatRadioButton.class);
      fragment.mLeverageRadio4 = Utils.findRequiredViewAsType(view, R.id.leverageRadio4, "field 'mLeverageRadio4'", AppCompatRadioButton.class);
      fragment.mLeverageRadio5 = Utils.findRequiredViewAsType(view, R.id.leverageRadio5, "field 'mLeverageRadio5'", AppCompatRadioButton.class);
      fragment.mLeverageRadio6 = Utils.findRequiredViewAsType(view, R.id.leverageRadio6, "field 'mLeverageRadio6'", AppCompatRadioButton.class);
      fragment.mLeverageRadio7 = Utils.findRequiredViewAsType(view, R.id.leverageRadio7, "field 'mLeverageRadio7'", AppCompatRadioButton.class);
      fragment.mLeverageRadio8 = Utils.findRequiredViewAsType(view, R.id.leverageRadio8, "field 'mLeverageRadio8'", AppCompatRadioButton.class);
      fragment.mLeverageUpdateValue = Utils.findRequiredViewAsType(view, R.id.leverageUpdateValue, "field 'mLeverageUpdateValue'", EditText.class);
      // The view is looked up once with a description that names both the field and the handler,
      // then castView checks that it is a FloatingActionButton; the uncast reference is kept so
      // unbind can reach it.
      View optionsButton = Utils.findRequiredView(view, R.id.optionsButton, "field 'mOptionsButton' and method 'onOptionsButtonClicked'");
      fragment.mOptionsButton = Utils.castView(optionsButton, R.id.optionsButton, "field 'mOptionsButton'", FloatingActionButton.class);
      this.optionsButtonView = optionsButton;
      // DebouncingOnClickListener drops a further debounced click, on this or another button, that
      // lands before its reset runs on the main thread, so a quick double tap calls the handler
      // once; the anonymous listener keeps a reference to the fragment until unbind removes it.
      optionsButton.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onOptionsButtonClicked();
         }
      });
      fragment.mTransferMarginView = Utils.findRequiredViewAsType(view, R.id.transferMarginContainerView, "field 'mTransferMarginView'", ViewGroup.class);
      fragment.mTransferMarginLoadingView = Utils.findRequiredView(view, R.id.transferMarginLoadingView, "field 'mTransferMarginLoadingView'");
      fragment.mTransferMarginLoadingImage = Utils.findRequiredViewAsType(view, R.id.transferMarginLoadingImage, "field 'mTransferMarginLoadingImage'", ImageView.class);
      fragment.mMarginTypesRadioGroup = Utils.findRequiredViewAsType(view, R.id.marginTypesRadioGroup, "field 'mMarginTypesRadioGroup'", RadioGroup.class);
      fragment.mAssignedMarginValue = Utils.findRequiredViewAsType(view, R.id.assignedMarginValue, "field 'mAssignedMarginValue'", TextView.class);
      fragment.mAvailableMarginView = Utils.findRequiredViewAsType(view, R.id.availableMarginView, "field 'mAvailableMarginView'", ViewGroup.class);
      fragment.mAvailableMarginValue = Utils.findRequiredViewAsType(view, R.id.availableMarginValue, "field 'mAvailableMarginValue'", TextView.class);
      fragment.mMaxRemovableView = Utils.findRequiredViewAsType(view, R.id.maxRemovableView, "field 'mMaxRemovableView'", ViewGroup.class);
      fragment.mMaxRemovableValue = Utils.findRequiredViewAsType(view, R.id.maxRemovableValue, "field 'mMaxRemovableValue'", TextView.class);
      fragment.mMarginAmount = Utils.findRequiredViewAsType(view, R.id.marginAmount, "field 'mMarginAmount'", EditText.class);
      fragment.mMarginValueCoin = Utils.findRequiredViewAsType(view, R.id.marginValueCoin, "field 'mMarginValueCoin'", TextView.class);
      fragment.mTransferMarginTypeView = Utils.findRequiredViewAsType(view, R.id.transferMarginTypeView, "field 'mTransferMarginTypeView'", ViewGroup.class);
      // The add, remove and save margin buttons follow the same pattern as the options button: a
      // typed fragment field, a kept view and a forwarding listener, but the cast here is to
      // TextView.
      View addMarginButton = Utils.findRequiredView(view, R.id.addMarginViewButton, "field 'mAddMarginViewButton' and method 'onAddMarginButtonClicked'");
      fragment.mAddMarginViewButton = Utils.castView(addMarginButton, R.id.addMarginViewButton, "field 'mAddMarginViewButton'", TextView.class);
      this.addMarginButtonView = addMarginButton;
      addMarginButton.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onAddMarginButtonClicked();
         }
      });
      View removeMarginButton = Utils.findRequiredView(view, R.id.removeMarginViewButton, "field 'mRemoveMarginViewButton' and method 'onRemoveMarginButtonClicked'");
      fragment.mRemoveMarginViewButton = Utils.castView(removeMarginButton, R.id.removeMarginViewButton, "field 'mRemoveMarginViewButton'", TextView.class);
      this.removeMarginButtonView = removeMarginButton;
      removeMarginButton.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onRemoveMarginButtonClicked();
         }
      });
      View saveMarginButton = Utils.findRequiredView(view, R.id.saveMarginViewButton, "field 'mSaveMarginViewButton' and method 'onSaveMarginButtonClicked'");
      fragment.mSaveMarginViewButton = Utils.castView(saveMarginButton, R.id.saveMarginViewButton, "field 'mSaveMarginViewButton'", TextView.class);
      this.saveMarginButtonView = saveMarginButton;
      saveMarginButton.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onSaveMarginButtonClicked();
         }
      });
      // For this and the next three click targets, no fragment field is bound: the description
      // names only the method, and the view lives only in this object.
      this.closeUpdateLeverageButtonView = Utils.findRequiredView(view, R.id.closeUpdateLeverageViewButton, "method 'onCloseUpdateLeverageViewButtonClicked'");
      this.closeUpdateLeverageButtonView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onCloseUpdateLeverageViewButtonClicked();
         }
      });
      this.saveUpdateLeverageButtonView = Utils.findRequiredView(view, R.id.saveUpdateLeverageButton, "method 'onSaveUpdateLeverageViewButtonClicked'");
      this.saveUpdateLeverageButtonView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onSaveUpdateLeverageViewButtonClicked();
         }
      });
      this.closeTransferMarginButtonView = Utils.findRequiredView(view, R.id.closeTransferMarginViewButton, "method 'onCloseTransferMarginViewButtonClicked'");
      this.closeTransferMarginButtonView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onCloseTransferMarginViewButtonClicked();
         }
      });
      // The id transferMarginView is a different view from transferMarginContainerView, which
      // fills the fragment's mTransferMarginView field above; this view only triggers
      // onTransferMarginViewButtonClicked.
      this.transferMarginButtonView = Utils.findRequiredView(view, R.id.transferMarginView, "method 'onTransferMarginViewButtonClicked'");
      this.transferMarginButtonView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onTransferMarginViewButtonClicked();
         }
      });
   }

   @Override
   public void unbind() {
      // Copying target to a local first lets the method clear the field early and still reach the
      // fragment below.
      OpenPositionsRDV7Fragment fragment = this.target;
      // A second call finds target null and throws IllegalStateException, so each binding must be
      // unbound exactly once.
      if (fragment == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Nulling the fragment's fields lets the discarded view tree be garbage collected while
         // the fragment itself lives on; fragment code that touches these fields after unbind sees
         // null.
         this.target = null;
         fragment.mSwipeRefreshLayout = null;
         fragment.mOpenPositionsRecyclerView = null;
         fragment.mLoadingView = null;
         fragment.mLoadingImage = null;
         fragment.mErrorView = null;
         fragment.mErrorText = null;
         fragment.mEmptyView = null;
         fragment.mEmptyText = null;
         fragment.mBrokerOrderInfoContainerView = null;
         fragment.mUpdateLeverageView = null;
         fragment.mUpdateLeverageLoadingView = null;
         fragment.mUpdateLeverageLoadingImage = null;
         fragment.mLeverageRadioGroup = null;
         fragment.mLeverageRadio0 = null;
         fragment.mLeverageRadio1 = null;
         fragment.mLeverageRadio2 = null;
         fragment.mLeverageRadio3 = null;
         fragment.mLeverageRadio4 = null;
         fragment.mLeverageRadio5 = null;
         fragment.mLeverageRadio6 = null;
         fragment.mLeverageRadio7 = null;
         fragment.mLeverageRadio8 = null;
         fragment.mLeverageUpdateValue = null;
         fragment.mOptionsButton = null;
         fragment.mTransferMarginView = null;
         fragment.mTransferMarginLoadingView = null;
         fragment.mTransferMarginLoadingImage = null;
         fragment.mMarginTypesRadioGroup = null;
         fragment.mAssignedMarginValue = null;
         fragment.mAvailableMarginView = null;
         fragment.mAvailableMarginValue = null;
         fragment.mMaxRemovableView = null;
         fragment.mMaxRemovableValue = null;
         fragment.mMarginAmount = null;
         fragment.mMarginValueCoin = null;
         fragment.mTransferMarginTypeView = null;
         fragment.mAddMarginViewButton = null;
         fragment.mRemoveMarginViewButton = null;
         fragment.mSaveMarginViewButton = null;
         // Each listener is removed before its view reference is dropped; otherwise a view that
         // outlived the binding would still hold the fragment and call into it when clicked.
         this.optionsButtonView.setOnClickListener(null);
         this.optionsButtonView = null;
         this.addMarginButtonView.setOnClickListener(null);
         this.addMarginButtonView = null;
         this.removeMarginButtonView.setOnClickListener(null);
         this.removeMarginButtonView = null;
         this.saveMarginButtonView.setOnClickListener(null);
         this.saveMarginButtonView = null;
         this.closeUpdateLeverageButtonView.setOnClickListener(null);
         this.closeUpdateLeverageButtonView = null;
         this.saveUpdateLeverageButtonView.setOnClickListener(null);
         this.saveUpdateLeverageButtonView = null;
         this.closeTransferMarginButtonView.setOnClickListener(null);
         this.closeTransferMarginButtonView = null;
         this.transferMarginButtonView.setOnClickListener(null);
         this.transferMarginButtonView = null;
      }
   }
}
