/*
 * Presents one ranked user's bots as two swipeable pages with a tab strip above them. The pager
 * adapter builds the active-bots page with an argument bundle copied from this activity's intent
 * extras, and it builds the profit-bots page with no arguments. The TabLayout takes its tabs and
 * their titles from the same adapter through setupWithViewPager.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RankingUserActiveBotsRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RankingUserProfitBotsRDFragment;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;

/**
 * Shows the bots of one ranked user (extras "userId", "otherExchange") on two pages: the active
 * bots (RankingUserActiveBotsRDFragment, given the extras as its arguments) and the profit bots
 * (RankingUserProfitBotsRDFragment, which reads the user from this activity's intent).
 */
public class RankingUserBotsRDActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_user_bots_rd);
        ViewPager pager = findViewById(R.id.rankingUserBotsPager);
        // FragmentPagerAdapter keeps the fragments it has created in the activity's fragment
        // manager and calls getItem only when no fragment exists yet for a position, so the intent
        // extras are read once per page creation.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only position 1 is special; with getCount at 2, every other call is position 0,
                // the active-bots page.
                if (position == 1) {
                    return new RankingUserProfitBotsRDFragment();
                }
                RankingUserActiveBotsRDFragment fragment = new RankingUserActiveBotsRDFragment();
                Bundle args = new Bundle();
                args.putString("userId", getIntent().getStringExtra("userId"));
                // A missing "userId" extra is stored as null, and a missing "otherExchange" extra
                // falls back to false.
                args.putBoolean("otherExchange", getIntent().getBooleanExtra("otherExchange", false));
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // Must stay in step with the branches in getItem and getPageTitle, which cover
                // positions 0 and 1.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 1 ? "Profit bots" : "Active bots";
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }
}
