package com.zalvelio.forbittrex.modules.bots.presentation.ui.activity;

import android.os.Bundle;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RankingUserActiveBotsRDFragment;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;

/**
 * Shows the bots of one ranked user (extras "userId", "otherExchange"), handed to
 * RankingUserActiveBotsRDFragment as its arguments.
 */
public class RankingUserBotsRDActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_user_bots_rd);
        if (savedInstanceState == null) {
            RankingUserActiveBotsRDFragment fragment = new RankingUserActiveBotsRDFragment();
            Bundle args = new Bundle();
            args.putString("userId", getIntent().getStringExtra("userId"));
            args.putBoolean("otherExchange", getIntent().getBooleanExtra("otherExchange", false));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rankingUserBotsRootLayout, fragment)
                    .commit();
        }
    }
}
