/*
 * Shows a margin screen with a back-arrow toolbar and two swipeable tabs: BorrowBalanceFragment
 * first, RepayBalanceFragment second. onCreate inflates the layout, binds the views with
 * ButterKnife, configures the toolbar and installs a two-page adapter that the TabLayout follows;
 * onDestroy releases the bindings.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.BorrowBalanceFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.RepayBalanceFragment;
import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;

/** Margin borrow and repay: two tabs, BorrowBalanceFragment and RepayBalanceFragment, in a pager. */
public class BorrowRepayBalanceActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.genericToolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mPager;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_repay_balance);
        // Must come after setContentView, because the binder looks up the @BindView ids in the
        // inflated layout; the returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);

        FormatUtils.init(getBaseContext());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both the action bar title and the toolbar title are blanked, so only mToolbarTitle shows
        // text.
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
        mToolbar.setTitle("");
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setText(getString(R.string.margin));

        // FragmentPagerAdapter keeps its fragments in the fragment manager and calls getItem only
        // for a position that has no fragment yet, so each page is created when first needed
        // rather than on every swipe.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new BorrowBalanceFragment() : new RepayBalanceFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // setupWithViewPager takes the tab labels from these titles; position 0 gives
                // Borrow and any other position gives Repay, matching getItem.
                return position == 0 ? "Borrow" : "Repay";
            }
        });
        // Runs after setAdapter so the tabs are created from the adapter's two titles.
        mTabLayout.setupWithViewPager(mPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow reports android.R.id.home; it is handled as a back press and
            // consumed by returning true.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null only if onCreate ended before ButterKnife.bind returned.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
