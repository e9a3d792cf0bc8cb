/*
 * Connects an open-positions fragment to its inflated layout through ButterKnife. The constructor
 * looks up each required view, stores it in a field on the target fragment, and attaches debounced
 * click listeners to the leverage-editor close and save buttons and to the options button. The
 * binder keeps the target and the three clickable views so that unbind() can later null the
 * fragment's fields and detach those listeners. Only the first unbind() succeeds, and a second
 * call throws. If any id is absent from the layout, or its view has the wrong type, construction
 * fails with an IllegalStateException that names the field or method.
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

public class OpenPositionsRDV5Fragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. unbind() sets this to null, and that null is the
   * marker that the bindings are already cleared.
   */
  private OpenPositionsRDV5Fragment target;

  /**
   * These views are kept only so that unbind() can remove the click listeners installed on them.
   * The fragment has no fields for the close and save buttons.
   */
  private View view_close_update_leverage_button;
  private View view_options_button;
  private View view_save_update_leverage_button;

  /**
   * source is the root of the inflated layout. Every lookup below searches it, so it must already
   * contain every referenced id.
   */
  public OpenPositionsRDV5Fragment_ViewBinding(final OpenPositionsRDV5Fragment target, View source) {
    this.target = target;

    // Reused holder for each clickable view while its listener is attached.
    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view is not
    // of the requested class. The quoted string only names the binding in that message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mOpenPositionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mOpenPositionsRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", ViewGroup.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", ViewGroup.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
    // Nine leverage radio buttons, numbered 0 to 8, are bound one by one, and their enclosing
    // group is bound separately below.
    target.mLeverageRadio0 = Utils.findRequiredViewAsType(source, R.id.leverageRadio0, "field 'mLeverageRadio0'", AppCompatRadioButton.class);
    target.mLeverageRadio1 = Utils.findRequiredViewAsType(source, R.id.leverageRadio1, "field 'mLeverageRadio1'", AppCompatRadioButton.class);
    target.mLeverageRadio2 = Utils.findRequiredViewAsType(source, R.id.leverageRadio2, "field 'mLeverageRadio2'", AppCompatRadioButton.class);
    target.mLeverageRadio3 = Utils.findRequiredViewAsType(source, R.id.leverageRadio3, "field 'mLeverageRadio3'", AppCompatRadioButton.class);
    target.mLeverageRadio4 = Utils.findRequiredViewAsType(source, R.id.leverageRadio4, "field 'mLeverageRadio4'", AppCompatRadioButton.class);
    target.mLeverageRadio5 = Utils.findRequiredViewAsType(source, R.id.leverageRadio5, "field 'mLeverageRadio5'", AppCompatRadioButton.class);
    target.mLeverageRadio6 = Utils.findRequiredViewAsType(source, R.id.leverageRadio6, "field 'mLeverageRadio6'", AppCompatRadioButton.class);
    target.mLeverageRadio7 = Utils.findRequiredViewAsType(source, R.id.leverageRadio7, "field 'mLeverageRadio7'", AppCompatRadioButton.class);
    target.mLeverageRadio8 = Utils.findRequiredViewAsType(source, R.id.leverageRadio8, "field 'mLeverageRadio8'", AppCompatRadioButton.class);
    target.mLeverageRadioGroup = Utils.findRequiredViewAsType(source, R.id.leverage_radio_group, "field 'mLeverageRadioGroup'", RadioGroup.class);
    target.mLeverageUpdateValue = Utils.findRequiredViewAsType(source, R.id.leverage_update_value, "field 'mLeverageUpdateValue'", EditText.class);
    target.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(source, R.id.broker_order_info_layout, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);
    // Plain findRequiredView leaves the field typed as View, so no class check runs for the two
    // loading views.
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mUpdateLeverageLoadingView = Utils.findRequiredView(source, R.id.update_leverage_loading_view, "field 'mUpdateLeverageLoadingView'");
    target.mUpdateLeverageView = Utils.findRequiredViewAsType(source, R.id.update_leverage_view, "field 'mUpdateLeverageView'", ViewGroup.class);
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loading_image, "field 'mLoadingImage'", ImageView.class);
    target.mUpdateLeverageLoadingImage = Utils.findRequiredViewAsType(source, R.id.update_leverage_loading_image, "field 'mUpdateLeverageLoadingImage'", ImageView.class);
    // No field is bound here. The view is found only to receive the click handler, and the string
    // names that handler for the error message.
    view = Utils.findRequiredView(source, R.id.close_update_leverage_button, "method 'onCloseUpdateLeverageViewButtonClicked'");
    view_close_update_leverage_button = view;
    // The anonymous listener captures target, so the view keeps a path back to the fragment until
    // unbind() clears the listener. DebouncingOnClickListener drops repeat clicks that arrive
    // before it re-enables itself on the next main-thread pass, so a quick double tap calls the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseUpdateLeverageViewButtonClicked();
      }
    });
    // One lookup serves both the mOptionsButton field and its click handler.
    view = Utils.findRequiredView(source, R.id.options_button, "field 'mOptionsButton' and method 'onOptionsButtonClicked'");
    // castView checks the view already found against FloatingActionButton instead of searching the
    // layout a second time.
    target.mOptionsButton = Utils.castView(view, R.id.options_button, "field 'mOptionsButton'", FloatingActionButton.class);
    view_options_button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_update_leverage_button, "method 'onSaveUpdateLeverageViewButtonClicked'");
    view_save_update_leverage_button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveUpdateLeverageViewButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OpenPositionsRDV5Fragment target = this.target;
    // The field is read into a local before the check. On a repeated call it is already null, so
    // the method throws instead of dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind() call hits the check above.
    this.target = null;

    // Each view field set by the constructor is reset, including mOptionsButton, which was bound
    // in the listener section. The fragment must not touch these fields after unbind().
    target.mSwipeRefreshLayout = null;
    target.mOpenPositionsRecyclerView = null;
    target.mEmptyView = null;
    target.mErrorView = null;
    target.mEmptyText = null;
    target.mErrorText = null;
    target.mOptionsButton = null;
    target.mLeverageRadio0 = null;
    target.mLeverageRadio1 = null;
    target.mLeverageRadio2 = null;
    target.mLeverageRadio3 = null;
    target.mLeverageRadio4 = null;
    target.mLeverageRadio5 = null;
    target.mLeverageRadio6 = null;
    target.mLeverageRadio7 = null;
    target.mLeverageRadio8 = null;
    target.mLeverageRadioGroup = null;
    target.mLeverageUpdateValue = null;
    target.mBrokerOrderInfoContainerView = null;
    target.mLoadingView = null;
    target.mUpdateLeverageLoadingView = null;
    target.mUpdateLeverageView = null;
    target.mLoadingImage = null;
    target.mUpdateLeverageLoadingImage = null;

    // Removing each listener drops the view's reference to the anonymous listener, and through it
    // to the fragment. The stored view is then nulled so the binder holds no views either.
    view_close_update_leverage_button.setOnClickListener(null);
    view_close_update_leverage_button = null;
    view_options_button.setOnClickListener(null);
    view_options_button = null;
    view_save_update_leverage_button.setOnClickListener(null);
    view_save_update_leverage_button = null;
  }
}
