/*
 * Builds the bots section's tab list once in the constructor, then answers each pager query from
 * that list: getItem creates the page's fragment, getPageTitle its label and getPosition the index
 * of a tab type. Positions shift with the flags: with both trading and grid bots EXPERTS sits at
 * 2, with neither at 0. The list is not changed after construction, so counts and positions stay
 * stable for the adapter's life.
 */
package app.rentenix.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.GridBotRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.PumpRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixExpertsRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixTopActiveRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixTopProfitRDFragment;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.SignalsProvidersRDFragment;

import java.util.ArrayList;

/**
 * Pages of the bots section: trading bots and grid bots (each only when enabled), copy experts
 * with the top active and top profit bots beside them, the signal (pump) bot and the trading
 * groups.
 */
public class BotsTabsAdapter extends FragmentStatePagerAdapter {

    /**
     * Kinds of pages; the order of the adds in the constructor, not this declaration order,
     * decides where each appears.
     */
    public enum TabType {
        TRADING_BOT,
        GRID_BOT,
        EXPERTS,
        TOP_ACTIVE,
        TOP_PROFIT,
        PUMP,
        SIGNALS
    }

    private final MainRDActivity activity;
    private final ArrayList<TabType> tabs = new ArrayList<>();

    /**
     * The order of the adds fixes tab positions; only the first two tabs are optional and the last
     * five are always added, giving five to seven pages.
     */
    public BotsTabsAdapter(FragmentManager fm, MainRDActivity activity, boolean hasTradingBots, boolean hasGridBots) {
        super(fm);
        this.activity = activity;
        if (hasTradingBots) {
            tabs.add(TabType.TRADING_BOT);
        }
        if (hasGridBots) {
            tabs.add(TabType.GRID_BOT);
        }
        tabs.add(TabType.EXPERTS);
        tabs.add(TabType.TOP_ACTIVE);
        tabs.add(TabType.TOP_PROFIT);
        tabs.add(TabType.PUMP);
        tabs.add(TabType.SIGNALS);
    }

    @Override
    public Fragment getItem(int position) {
        // Position comes from the pager and must be below getCount, or the list lookup throws.
        switch (tabs.get(position)) {
            case TRADING_BOT:
                return new RenteNixRDFragment();
            case GRID_BOT:
                return new GridBotRDFragment();
            case EXPERTS:
                return new RenteNixExpertsRDFragment();
            case TOP_ACTIVE:
                return new RenteNixTopActiveRDFragment();
            case TOP_PROFIT:
                return new RenteNixTopProfitRDFragment();
            case PUMP:
                return new PumpRDFragment();
            // Only SIGNALS reaches here, since every other type has its own case.
            default:
                return new SignalsProvidersRDFragment();
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /** Position of the tab of that type, or -1 when the adapter has none. */
    public int getPosition(TabType type) {
        // Returns -1 for TRADING_BOT or GRID_BOT when its flag was false, so callers must check
        // before selecting that page.
        return tabs.indexOf(type);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (tabs.get(position)) {
            case TRADING_BOT:
                return activity.getString(R.string.trading_bot_tab_title);
            case GRID_BOT:
                return "Grid bots";
            case EXPERTS:
                return "Experts";
            case TOP_ACTIVE:
                return "Top active";
            case TOP_PROFIT:
                return "Top profit";
            case PUMP:
                return activity.getString(R.string.pump_section_title);
            // As in getItem, the default covers SIGNALS.
            default:
                return "Trading groups";
        }
    }
}
