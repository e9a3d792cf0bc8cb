/*
 * ButterKnife.bind creates this binding from BotsRDFragment.onCreateView. It assigns the tab strip
 * and the pager from the inflated layout and throws if either id is missing. unbind nulls both
 * fields and throws IllegalStateException if it is called a second time.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.profittrading.forhuobi.R;

public class BotsRDFragment_ViewBinding implements Unbinder {
  private BotsRDFragment target;

  public BotsRDFragment_ViewBinding(BotsRDFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BotsRDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mPager = null;
  }
}
