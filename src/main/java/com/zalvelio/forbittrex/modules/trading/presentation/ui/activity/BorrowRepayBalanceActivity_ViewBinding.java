/*
 * Binds a balance screen's toolbar, toolbar title text, tab strip and page container to the
 * activity's fields from the inflated view, and clears them again on unbind. Build it only after
 * the layout exists, and call unbind at most once.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import com.profittrading.forhuobi.R;

public class BorrowRepayBalanceActivity_ViewBinding implements Unbinder {
    private BorrowRepayBalanceActivity activity;

    /**
     * Each lookup throws through Butter Knife if the id is absent from the given view or the found
     * view is not of the requested type, so the constructor fails before any binding object is
     * returned.
     */
    public BorrowRepayBalanceActivity_ViewBinding(BorrowRepayBalanceActivity activity, View view) {
        this.activity = activity;
        activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        activity.mToolbarTitle = Utils.findRequiredViewAsType(view, com.profittrading.forhuobi.R.id.genericToolbarTitle, "field 'mToolbarTitle'", TextView.class);
        activity.mTabLayout = Utils.findRequiredViewAsType(view, com.profittrading.forhuobi.R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        activity.mPager = Utils.findRequiredViewAsType(view, com.profittrading.forhuobi.R.id.viewpager, "field 'mPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        BorrowRepayBalanceActivity activity = this.activity;
        // A second unbind finds the field already null and fails fast.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.mToolbar = null;
        activity.mToolbarTitle = null;
        activity.mTabLayout = null;
        activity.mPager = null;
    }
}
