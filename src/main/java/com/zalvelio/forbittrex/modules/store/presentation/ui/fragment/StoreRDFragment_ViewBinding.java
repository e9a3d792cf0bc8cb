/*
 * Binds the StoreRDFragment view fields for ButterKnife. The constructor, reached through
 * ButterKnife.bind in onCreateView, looks up each id in the inflated root and assigns the view to
 * the fragment's package-private field. unbind, called from onDestroyView, sets all eight fields
 * back to null. A missing id or a view of the wrong type makes the lookup throw, naming the field
 * in the message.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.profittrading.forhuobi.R;

public class StoreRDFragment_ViewBinding implements Unbinder {
  private StoreRDFragment target;

  public StoreRDFragment_ViewBinding(StoreRDFragment target, View source) {
    this.target = target;

    // Each lookup both finds the view and casts it to the field's declared type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
    target.mReferralBadgeContainer = Utils.findRequiredViewAsType(source, R.id.referral_badge_container, "field 'mReferralBadgeContainer'", ViewGroup.class);
    target.mStoreBadge = Utils.findRequiredViewAsType(source, R.id.store_badge, "field 'mStoreBadge'", TextView.class);
    target.mReferralBadge = Utils.findRequiredViewAsType(source, R.id.referral_badge, "field 'mReferralBadge'", TextView.class);
    target.mOtherAppsBadge = Utils.findRequiredViewAsType(source, R.id.other_apps_badge, "field 'mOtherAppsBadge'", TextView.class);
    target.mAnnouncementsBadge = Utils.findRequiredViewAsType(source, R.id.announcements_badge, "field 'mAnnouncementsBadge'", TextView.class);
    target.mSurveysBadge = Utils.findRequiredViewAsType(source, R.id.surveys_badge, "field 'mSurveysBadge'", TextView.class);
  }

  @Override
  public void unbind() {
    StoreRDFragment target = this.target;
    // Clearing target first makes unbind a one-time call; a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mPager = null;
    target.mReferralBadgeContainer = null;
    target.mStoreBadge = null;
    target.mReferralBadge = null;
    target.mOtherAppsBadge = null;
    target.mAnnouncementsBadge = null;
    target.mSurveysBadge = null;
  }
}
