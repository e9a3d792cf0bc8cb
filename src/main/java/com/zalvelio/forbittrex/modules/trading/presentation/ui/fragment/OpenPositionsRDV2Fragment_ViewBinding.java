/*
 * Binds a trading fragment's open-positions screen to its layout and later releases it again. The
 * constructor takes the inflated root view, finds each view by id, and stores 57 of them straight
 * into the fragment's fields, so those fields and the handler methods must be accessible from this
 * package. It then attaches 14 click listeners that forward to no-argument handler methods on the
 * fragment. The constructor has to run once after the layout is inflated. unbind() has to run once
 * after that, before the fragment's view is dropped. Between those calls this object keeps the
 * fragment and the 14 clickable views so it can undo exactly what it set up.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

/**
 * Connects the views of the fragment's layout to its fields and click handlers. Every lookup is
 * required: a missing id or a view of another type throws here.
 */
public class OpenPositionsRDV2Fragment_ViewBinding implements Unbinder {
   /**
    * Non-null from the end of the constructor until unbind() runs. unbind() treats null as the
    * "already released" marker, so a second call fails fast instead of clearing a fragment twice.
    */
   private OpenPositionsRDV2Fragment target;
   /**
    * Each of the 14 fields below keeps a view that got a listener, so unbind() can detach it
    * later. They are kept apart from the fragment's own fields because several clickable views
    * have no fragment field, and unbind() nulls the fragment fields first.
    */
   private View closeTSTViewButtonClickedView;
   private View saveTSTViewButtonClickedView;
   private View tSTStolPossButtonClickedView;
   /**
    * Same pattern for take profit: the trigger-types container bound to
    * mTSTTakeProfitTriggerTypesView also carries the onTSTTakeProfitButtonClicked listener.
    */
   private View tSTTakeProfitButtonClickedView;
   private View tSTStopLossAddButtonClickedView;
   private View tSTStopLossRemoveButtonClickedView;
   private View tSTTakeProfitAddButtonClickedView;
   private View tSTTakeProfitRemoveButtonClickedView;
   private View tSTTrailingStopAddButtonClickedView;
   private View tSTTrailingStopRemoveButtonClickedView;
   /**
    * Set from R.id.saveMarginViewButton, an id that appears nowhere among the field lookups. The
    * fragment therefore has no field for this clickable view, and this reference is the only way
    * unbind() can reach it.
    */
   private View saveMarginButtonClickedView;
   private View addMarginButtonClickedView;
   private View removeMarginButtonClickedView;
   private View closeTransferMarginViewButtonClickedView;

   /**
    * fragment must already have its layout inflated under view. A failed lookup throws partway
    * through: target and the fields assigned before it stay set, later fields stay unset, no later
    * listener is attached, and the caller gets no binding to unbind.
    */
   public OpenPositionsRDV2Fragment_ViewBinding(final OpenPositionsRDV2Fragment fragment, View view) {
      this.target = fragment;
      // One local is reused for every clickable view. Each value is copied into its own field
      // right away, before the next lookup overwrites it.
      View clicked;
      // The quoted description never reaches the fragment. It is used only to build the exception
      // message, so a failed lookup reports which field it was filling, here mSwipeRefreshLayout.
      fragment.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
      fragment.mOpenOrdersRecyclerView = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_recycler_view, "field 'mOpenOrdersRecyclerView'", RecyclerView.class);
      fragment.mLoadingView = Utils.findRequiredView(view, R.id.fragment_open_orders_loading_view, "field 'mLoadingView'");
      fragment.mLoadingImage = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_loading_image, "field 'mLoadingImage'", ImageView.class);
      fragment.mErrorView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_error_view, "field 'mErrorView'", ViewGroup.class);
      fragment.mErrorText = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_error_text, "field 'mErrorText'", TextView.class);
      fragment.mEmptyView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_empty_view, "field 'mEmptyView'", ViewGroup.class);
      fragment.mEmptyText = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_empty_text, "field 'mEmptyText'", TextView.class);
      fragment.mUpdateTakeStopTrailView = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_update_take_stop_view, "field 'mUpdateTakeStopTrailView'", ViewGroup.class);
      fragment.mTSTStopLossLabelContainer = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_stop_loss_labels, "field 'mTSTStopLossLabelContainer'", ViewGroup.class);
      fragment.mTSTStopLossAddButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_stop_loss_add_button, "field 'mTSTStopLossAddButton'", TextView.class);
      fragment.mTSTStopLossCheck = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_stop_loss_check, "field 'mTSTStopLossCheck'", AppCompatCheckBox.class);
      fragment.mTSTStopLossRemoveButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_stop_loss_remove_button, "field 'mTSTStopLossRemoveButton'", TextView.class);
      fragment.mTSTStopLossValue = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_tst_stop_loss_value, "field 'mTSTStopLossValue'", EditText.class);
      fragment.mTSTStopLossInfoView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_tst_stop_loss_info_view, "field 'mTSTStopLossInfoView'", ViewGroup.class);
      fragment.mTSTStopLossInfoLabel = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_tst_stop_loss_info_label, "field 'mTSTStopLossInfoLabel'", TextView.class);
      fragment.mTSTStopLossTriggerTypesView = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_stop_loss_trigger_types_container, "field 'mTSTStopLossTriggerTypesView'", ViewGroup.class);
      fragment.mStopLossMarkButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_stop_loss_mark_button, "field 'mStopLossMarkButton'", ViewGroup.class);
      fragment.mStopLossLastButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_stop_loss_last_button, "field 'mStopLossLastButton'", ViewGroup.class);
      fragment.mStopLossIndexButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_stop_loss_index_button, "field 'mStopLossIndexButton'", ViewGroup.class);
      // CustomSelectableSpinner is checked as the exact expected type. A plain spinner under this
      // id would throw instead of binding.
      fragment.mTSTStopLossSpinner = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_stop_loss_spinner, "field 'mTSTStopLossSpinner'", CustomSelectableSpinner.class);
      fragment.mTSTTakeProfitLabelContainer = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_take_profit_labels, "field 'mTSTTakeProfitLabelContainer'", ViewGroup.class);
      fragment.mTSTTakeProfitAddButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_take_profit_add_button, "field 'mTSTTakeProfitAddButton'", TextView.class);
      fragment.mTSTTakeProfitCheck = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_take_profit_check, "field 'mTSTTakeProfitCheck'", AppCompatCheckBox.class);
      fragment.mTSTTakeProfitRemoveButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_take_profit_remove_button, "field 'mTSTTakeProfitRemoveButton'", TextView.class);
      fragment.mTSTTakeProfitValue = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_tst_take_profit_value, "field 'mTSTTakeProfitValue'", EditText.class);
      fragment.mTSTTakeProfitInfoView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_tst_take_profit_info_view, "field 'mTSTTakeProfitInfoView'", ViewGroup.class);
      fragment.mTSTTakeProfitInfoLabel = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_tst_take_profit_info_label, "field 'mTSTTakeProfitInfoLabel'", TextView.class);
      fragment.mTSTTakeProfitTriggerTypesView = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_take_profit_trigger_types_container, "field 'mTSTTakeProfitTriggerTypesView'", ViewGroup.class);
      fragment.mTakeProfitMarkButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_take_profit_mark_button, "field 'mTakeProfitMarkButton'", ViewGroup.class);
      fragment.mTakeProfitLastButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_take_profit_last_button, "field 'mTakeProfitLastButton'", ViewGroup.class);
      fragment.mTakeProfitIndexButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_take_profit_index_button, "field 'mTakeProfitIndexButton'", ViewGroup.class);
      fragment.mTSTTakeProfitSpinner = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_take_profit_spinner, "field 'mTSTTakeProfitSpinner'", CustomSelectableSpinner.class);
      fragment.mTSTTrailingStopAddButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_trailing_stop_add_button, "field 'mTSTTrailingStopAddButton'", TextView.class);
      fragment.mTSTTrailingStopCheck = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_trailing_stop_check, "field 'mTSTTrailingStopCheck'", AppCompatCheckBox.class);
      fragment.mTSTTrailingStopRemoveButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_trailing_stop_remove_button, "field 'mTSTTrailingStopRemoveButton'", TextView.class);
      fragment.mTSTTrailingStopValue = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_tst_trailing_stop_value, "field 'mTSTTrailingStopValue'", EditText.class);
      fragment.mTSTTrailingStopInfoView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_tst_trailing_stop_info_view, "field 'mTSTTrailingStopInfoView'", ViewGroup.class);
      fragment.mTSTTrailingStopInfoLabel = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_tst_trailing_stop_info_label, "field 'mTSTTrailingStopInfoLabel'", TextView.class);
      fragment.mUpdateTSTLastValue = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_update_take_stop_last_value, "field 'mUpdateTSTLastValue'", TextView.class);
      fragment.mSaveMarginViewButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_tst_save_view_button, "field 'mSaveMarginViewButton'", TextView.class);
      fragment.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_view_broker_order_info_container, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);
      fragment.mAvailableMarginView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_form_available_view, "field 'mAvailableMarginView'", ViewGroup.class);
      fragment.mMaxRemovableView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_form_max_removable_view, "field 'mMaxRemovableView'", ViewGroup.class);
      fragment.mTransferMarginTypeView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_type_view, "field 'mTransferMarginTypeView'", ViewGroup.class);
      fragment.mTransferMarginView = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_view, "field 'mTransferMarginView'", ViewGroup.class);
      // Plain View like mLoadingView. Only the image inside it, on the next line, is checked as
      // ImageView.
      fragment.mTransferMarginLoadingView = Utils.findRequiredView(view, R.id.fragment_open_orders_transfer_margin_loading_view, "field 'mTransferMarginLoadingView'");
      fragment.mTransferMarginLoadingImage = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_loading_image, "field 'mTransferMarginLoadingImage'", ImageView.class);
      fragment.mMarginValue = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_form_margin_value, "field 'mMarginValue'", EditText.class);
      fragment.mCurrentPositionValue = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_form_current_position_value, "field 'mCurrentPositionValue'", TextView.class);
      fragment.mAvailableMarginValue = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_form_available_margin_value, "field 'mAvailableMarginValue'", TextView.class);
      fragment.mMarginValueCoin = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_form_margin_value_coin, "field 'mMarginValueCoin'", TextView.class);
      fragment.mAssignedMarginValue = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_form_assigned_margin_value, "field 'mAssignedMarginValue'", TextView.class);
      // Bound as RadioGroup. Any listener for margin-type changes is not attached here, so the
      // fragment has to set it itself.
      fragment.mMarginTypesRadioGroup = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_transfer_margin_form_margin_types_group, "field 'mMarginTypesRadioGroup'", RadioGroup.class);
      fragment.mMaxRemovableValue = Utils.findRequiredViewAsType(view, R.id.fragment_open_orders_transfer_margin_form_max_removable_value, "field 'mMaxRemovableValue'", TextView.class);
      fragment.mAddMarginViewButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_transfer_margin_add_button, "field 'mAddMarginViewButton'", TextView.class);
      fragment.mRemoveMarginViewButton = Utils.findRequiredViewAsType(view, R.id.activity_open_orders_transfer_margin_remove_button, "field 'mRemoveMarginViewButton'", TextView.class);
      // Each of the 14 listener blocks follows the same steps: a required lookup with a "method
      // '...'" description for the error message, then storing the view for unbind(), then
      // attaching a forwarding listener.
      clicked = Utils.findRequiredView(view, R.id.fragment_open_orders_close_tst_view_button, "method 'onCloseTSTViewButtonClicked'");
      this.closeTSTViewButtonClickedView = clicked;
      // DebouncingOnClickListener shares one enabled flag across all its instances. A click turns
      // the flag off and posts its re-enable to the view's queue. For example, tapping close and
      // then save in the same frame runs only onCloseTSTViewButtonClicked, and the save tap is
      // ignored.
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            // The anonymous listener captures the final fragment parameter. The view therefore
            // keeps the fragment reachable until unbind() replaces the listener with null.
            fragment.onCloseTSTViewButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_tst_save_view_button, "method 'onSaveTSTViewButtonClicked'");
      this.saveTSTViewButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onSaveTSTViewButtonClicked();
         }
      });
      // Here a container ViewGroup, not a button, takes the click. Taps anywhere inside it that
      // child views do not consume reach onTSTStolPossButtonClicked.
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_tst_stop_loss_trigger_types_container, "method 'onTSTStolPossButtonClicked'");
      this.tSTStolPossButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onTSTStolPossButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_tst_take_profit_trigger_types_container, "method 'onTSTTakeProfitButtonClicked'");
      this.tSTTakeProfitButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onTSTTakeProfitButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_tst_stop_loss_add_button, "method 'onTSTStopLossAddButtonClicked'");
      this.tSTStopLossAddButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onTSTStopLossAddButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_tst_stop_loss_remove_button, "method 'onTSTStopLossRemoveButtonClicked'");
      this.tSTStopLossRemoveButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onTSTStopLossRemoveButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_tst_take_profit_add_button, "method 'onTSTTakeProfitAddButtonClicked'");
      this.tSTTakeProfitAddButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onTSTTakeProfitAddButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_tst_take_profit_remove_button, "method 'onTSTTakeProfitRemoveButtonClicked'");
      this.tSTTakeProfitRemoveButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onTSTTakeProfitRemoveButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_tst_trailing_stop_add_button, "method 'onTSTTrailingStopAddButtonClicked'");
      this.tSTTrailingStopAddButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onTSTTrailingStopAddButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_tst_trailing_stop_remove_button, "method 'onTSTTrailingStopRemoveButtonClicked'");
      this.tSTTrailingStopRemoveButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onTSTTrailingStopRemoveButtonClicked();
         }
      });
      // This is the only clickable view that has no matching fragment field. Its id must exist in
      // the layout anyway, or binding fails here with the onSaveMarginButtonClicked description.
      clicked = Utils.findRequiredView(view, R.id.saveMarginViewButton, "method 'onSaveMarginButtonClicked'");
      this.saveMarginButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onSaveMarginButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_transfer_margin_add_button, "method 'onAddMarginButtonClicked'");
      this.addMarginButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onAddMarginButtonClicked();
         }
      });
      clicked = Utils.findRequiredView(view, R.id.activity_open_orders_transfer_margin_remove_button, "method 'onRemoveMarginButtonClicked'");
      this.removeMarginButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onRemoveMarginButtonClicked();
         }
      });
      // This is the last required lookup. If it fails, the thirteen listeners attached before it
      // stay on their views, and no binding exists to remove them.
      clicked = Utils.findRequiredView(view, R.id.closeTransferMarginViewButton, "method 'onCloseTransferMarginViewButtonClicked'");
      this.closeTransferMarginViewButtonClickedView = clicked;
      clicked.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            fragment.onCloseTransferMarginViewButtonClicked();
         }
      });
   }

   /**
    * Releases everything the constructor attached. Call it once, when the fragment's view is torn
    * down.
    */
   @Override
   public void unbind() {
      OpenPositionsRDV2Fragment fragment = this.target;
      // A second call, or a call on a binding that was already released, throws. This makes double
      // teardown visible instead of silently clearing fields again.
      if (fragment == null) {
         throw new IllegalStateException("Bindings already cleared.");
      }
      // Cleared before any other work, so even if a later step throws, a retry hits the check
      // above rather than running half the teardown twice.
      this.target = null;
      // Nulling all 57 fields lets the old view tree be collected while the fragment object lives
      // on. After this, fragment code that touches these fields before a new bind gets null.
      fragment.mSwipeRefreshLayout = null;
      fragment.mOpenOrdersRecyclerView = null;
      fragment.mLoadingView = null;
      fragment.mLoadingImage = null;
      fragment.mErrorView = null;
      fragment.mErrorText = null;
      fragment.mEmptyView = null;
      fragment.mEmptyText = null;
      fragment.mUpdateTakeStopTrailView = null;
      fragment.mTSTStopLossLabelContainer = null;
      fragment.mTSTStopLossAddButton = null;
      fragment.mTSTStopLossCheck = null;
      fragment.mTSTStopLossRemoveButton = null;
      fragment.mTSTStopLossValue = null;
      fragment.mTSTStopLossInfoView = null;
      fragment.mTSTStopLossInfoLabel = null;
      fragment.mTSTStopLossTriggerTypesView = null;
      fragment.mStopLossMarkButton = null;
      fragment.mStopLossLastButton = null;
      fragment.mStopLossIndexButton = null;
      fragment.mTSTStopLossSpinner = null;
      fragment.mTSTTakeProfitLabelContainer = null;
      fragment.mTSTTakeProfitAddButton = null;
      fragment.mTSTTakeProfitCheck = null;
      fragment.mTSTTakeProfitRemoveButton = null;
      fragment.mTSTTakeProfitValue = null;
      fragment.mTSTTakeProfitInfoView = null;
      fragment.mTSTTakeProfitInfoLabel = null;
      fragment.mTSTTakeProfitTriggerTypesView = null;
      fragment.mTakeProfitMarkButton = null;
      fragment.mTakeProfitLastButton = null;
      fragment.mTakeProfitIndexButton = null;
      fragment.mTSTTakeProfitSpinner = null;
      fragment.mTSTTrailingStopAddButton = null;
      fragment.mTSTTrailingStopCheck = null;
      fragment.mTSTTrailingStopRemoveButton = null;
      fragment.mTSTTrailingStopValue = null;
      fragment.mTSTTrailingStopInfoView = null;
      fragment.mTSTTrailingStopInfoLabel = null;
      fragment.mUpdateTSTLastValue = null;
      fragment.mSaveMarginViewButton = null;
      fragment.mBrokerOrderInfoContainerView = null;
      fragment.mAvailableMarginView = null;
      fragment.mMaxRemovableView = null;
      fragment.mTransferMarginTypeView = null;
      fragment.mTransferMarginView = null;
      fragment.mTransferMarginLoadingView = null;
      fragment.mTransferMarginLoadingImage = null;
      fragment.mMarginValue = null;
      fragment.mCurrentPositionValue = null;
      fragment.mAvailableMarginValue = null;
      fragment.mMarginValueCoin = null;
      fragment.mAssignedMarginValue = null;
      fragment.mMarginTypesRadioGroup = null;
      fragment.mMaxRemovableValue = null;
      fragment.mAddMarginViewButton = null;
      fragment.mRemoveMarginViewButton = null;
      // Each listener is removed before its reference is dropped, because once the field is null
      // the view can no longer be reached. Removing the listener breaks the view's link back to
      // the fragment through the captured parameter.
      this.closeTSTViewButtonClickedView.setOnClickListener(null);
      this.closeTSTViewButtonClickedView = null;
      this.saveTSTViewButtonClickedView.setOnClickListener(null);
      this.saveTSTViewButtonClickedView = null;
      this.tSTStolPossButtonClickedView.setOnClickListener(null);
      this.tSTStolPossButtonClickedView = null;
      this.tSTTakeProfitButtonClickedView.setOnClickListener(null);
      this.tSTTakeProfitButtonClickedView = null;
      this.tSTStopLossAddButtonClickedView.setOnClickListener(null);
      this.tSTStopLossAddButtonClickedView = null;
      this.tSTStopLossRemoveButtonClickedView.setOnClickListener(null);
      this.tSTStopLossRemoveButtonClickedView = null;
      this.tSTTakeProfitAddButtonClickedView.setOnClickListener(null);
      this.tSTTakeProfitAddButtonClickedView = null;
      this.tSTTakeProfitRemoveButtonClickedView.setOnClickListener(null);
      this.tSTTakeProfitRemoveButtonClickedView = null;
      this.tSTTrailingStopAddButtonClickedView.setOnClickListener(null);
      this.tSTTrailingStopAddButtonClickedView = null;
      this.tSTTrailingStopRemoveButtonClickedView.setOnClickListener(null);
      this.tSTTrailingStopRemoveButtonClickedView = null;
      // This view has no fragment field. Without this step its listener, and through it the
      // fragment, would stay attached to the detached view.
      this.saveMarginButtonClickedView.setOnClickListener(null);
      this.saveMarginButtonClickedView = null;
      this.addMarginButtonClickedView.setOnClickListener(null);
      this.addMarginButtonClickedView = null;
      this.removeMarginButtonClickedView.setOnClickListener(null);
      this.removeMarginButtonClickedView = null;
      // This is the last of the 14 pairs. After it returns, this binding holds no references, and
      // the fragment needs a new binding for any newly inflated view.
      this.closeTransferMarginViewButtonClickedView.setOnClickListener(null);
      this.closeTransferMarginViewButtonClickedView = null;
   }
}
