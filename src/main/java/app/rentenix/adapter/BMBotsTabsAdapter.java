/*
 * Supplies a view pager with one page, a new BMRenteNixRDFragment titled by the trading-bot string
 * resource, and maps tab types onto that page so callers can use the same lookup as
 * BotsTabsAdapter.
 */
package app.rentenix.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.BMRenteNixRDFragment;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

/**
 * Legacy bots section: a single page, the trading-bot fragment with its running/finished switch.
 */
public class BMBotsTabsAdapter extends FragmentStatePagerAdapter {

    private final MainRDActivity activity;

    public BMBotsTabsAdapter(FragmentManager fm, MainRDActivity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Ignores position because getCount allows only 0; the pager calls this when it needs the
        // page, so each call builds a fresh fragment.
        return new BMRenteNixRDFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    /** Only the trading-bot tab exists here, at position 0. */
    public int getPosition(BotsTabsAdapter.TabType type) {
        return type == BotsTabsAdapter.TabType.TRADING_BOT ? 0 : -1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(R.string.trading_bot_tab_title);
    }
}
