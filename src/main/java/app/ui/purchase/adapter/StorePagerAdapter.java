/*
 * Builds an ordered list of page kinds once in the constructor and maps each pager position
 * through it, so a disabled tab leaves no gap and later tabs move left. getItem makes a new
 * fragment for the kind at that position and getPageTitle names it, with only the store title
 * taken from resources.
 */
package app.ui.purchase.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.AnnouncementsRDFragment;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.OtherAppsRDFragment;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.ReferralRDFragment;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.StoreListRDFragment;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.SurveysRDFragment;

import java.util.ArrayList;

/**
 * Pages of the store container, in this order: store, referral (when enabled), other apps (when
 * enabled), announcements (when enabled), surveys.
 */
public class StorePagerAdapter extends FragmentPagerAdapter {

    /**
     * These are page kinds, not positions: the values stay fixed while positions depend on which
     * tabs are enabled.
     */
    private static final int STORE = 0;
    private static final int REFERRAL = 1;
    private static final int OTHER_APPS = 2;
    private static final int ANNOUNCEMENTS = 3;
    private static final int SURVEYS = 4;

    private final MainRDActivity activity;
    /**
     * Position-to-kind table. With referral off, apps on and announcements off it holds [0, 2, 4]:
     * position 1 is other apps and getCount is 3.
     */
    private final ArrayList<Integer> pages = new ArrayList<>();

    public StorePagerAdapter(FragmentManager fragmentManager, MainRDActivity activity, boolean referralEnabled,
                             boolean appsEnabled, boolean announcementsEnabled) {
        super(fragmentManager);
        this.activity = activity;
        // Store is always first and surveys always last, so the pager has between two and five
        // pages.
        pages.add(STORE);
        if (referralEnabled) pages.add(REFERRAL);
        if (appsEnabled) pages.add(OTHER_APPS);
        if (announcementsEnabled) pages.add(ANNOUNCEMENTS);
        pages.add(SURVEYS);
    }

    @Override
    public Fragment getItem(int position) {
        switch (pages.get(position)) {
            case REFERRAL:
                return new ReferralRDFragment();
            case OTHER_APPS:
                return new OtherAppsRDFragment();
            case ANNOUNCEMENTS:
                return new AnnouncementsRDFragment();
            case SURVEYS:
                return new SurveysRDFragment();
            // STORE is handled here, as is any kind without its own case.
            default:
                return new StoreListRDFragment();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (pages.get(position)) {
            case REFERRAL:
                return "Referral";
            case OTHER_APPS:
                return "Other apps";
            case ANNOUNCEMENTS:
                return "News";
            case SURVEYS:
                return "Surveys";
            default:
                return activity.getString(R.string.store_tab_title);
        }
    }
}
