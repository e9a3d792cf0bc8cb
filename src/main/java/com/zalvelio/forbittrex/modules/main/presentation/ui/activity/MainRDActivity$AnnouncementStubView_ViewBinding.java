/*
 * Connects the announcement views inside MainRDActivity.AnnouncementStubView to the stub's fields,
 * using ButterKnife's Unbinder contract. The constructor looks up each view under a given root and
 * stores it in the target. It gives the close and see-more buttons debounced click listeners that
 * call the stub's handler methods. unbind() reverses all of this exactly once: it nulls the
 * target's fields and detaches both listeners.
 */
package com.zalvelio.forbittrex.modules.main.presentation.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.profittrading.forhuobi.R;

public class MainRDActivity$AnnouncementStubView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), so a null target means the bindings are already gone.
   */
  private MainRDActivity.AnnouncementStubView target;

  /**
   * Kept only so unbind() can remove the click listener it attached here.
   */
  private View closeAnnouncementButtonView;

  private View announcementSeeMoreButtonView;

  public MainRDActivity$AnnouncementStubView_ViewBinding(
      final MainRDActivity.AnnouncementStubView target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view is not a CustomWebView, ButterKnife throws and uses the
    // quoted description in the message.
    target.mAnnouncementWebView = Utils.findRequiredViewAsType(source, R.id.announcementWebView, "field 'mAnnouncementWebView'", CustomWebView.class);
    view = Utils.findRequiredView(source, R.id.closeAnnouncementButton, "field 'mCloseAnnouncementButton' and method 'onCloseAnnouncementButtonClicked'");
    target.mCloseAnnouncementButton = Utils.castView(view, R.id.closeAnnouncementButton, "field 'mCloseAnnouncementButton'", TextView.class);
    closeAnnouncementButtonView = view;
    // A DebouncingOnClickListener drops a second click that arrives before the first has finished
    // being handled, so a double tap closes once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloseAnnouncementButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.announcementSeeMoreButton, "field 'mAnnouncementSeeMoreButton' and method 'onAnnouncementSeeMoreButtonClicked'");
    target.mAnnouncementSeeMoreButton = Utils.castView(view, R.id.announcementSeeMoreButton, "field 'mAnnouncementSeeMoreButton'", TextView.class);
    announcementSeeMoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAnnouncementSeeMoreButtonClicked();
      }
    });
    target.mAnnouncementLoadingView = Utils.findRequiredView(source, R.id.announcementLoadingView, "field 'mAnnouncementLoadingView'");
    target.mAnnouncementLoadingImage = Utils.findRequiredViewAsType(source, R.id.announcementLoadingImage, "field 'mAnnouncementLoadingImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainRDActivity.AnnouncementStubView target = this.target;
    // A second unbind() call fails here rather than clearing fields that may belong to a later
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnnouncementWebView = null;
    target.mCloseAnnouncementButton = null;
    target.mAnnouncementSeeMoreButton = null;
    target.mAnnouncementLoadingView = null;
    target.mAnnouncementLoadingImage = null;

    // Detaching the listeners stops the buttons from calling into a stub whose views have been
    // cleared.
    closeAnnouncementButtonView.setOnClickListener(null);
    closeAnnouncementButtonView = null;
    announcementSeeMoreButtonView.setOnClickListener(null);
    announcementSeeMoreButtonView = null;
  }
}
