/*
 * Hosts a tab strip over a view pager of child pages (store, an optional referral page, other
 * apps, announcements, surveys) and serves as the StoreView that a StorePresenter drives.
 * onCreateView binds the views, onActivityCreated creates and starts the presenter, and the
 * StoreView callbacks setupTabs and setBadgesVisible build the pager and toggle tab badges. Page
 * positions shift by one depending on whether referral is on, and onHiddenChanged and the page
 * listener redo that check before casting pages by index. Resume, pause and stop are forwarded to
 * the presenter, and onDestroyView clears the bound views.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.analytics.EventTracker;
import app.analytics.FormatUtils;
import app.ui.fragment.ContextFragment;
import app.ui.fragment.ViewFragment;
import app.ui.purchase.StoreView;
import app.ui.purchase.adapter.StorePagerAdapter;
import app.ui.purchase.presenter.StorePresenter;

public class StoreRDFragment extends ViewFragment implements StoreView {

    /**
     * Set in onActivityCreated; used for the toolbar title, the pager adapter and wallet requests.
     */
    private MainRDActivity activity;
    private Unbinder unbinder;
    /**
     * Stays null until onActivityCreated, which is why the public refresh methods and
     * onDestroyView check it.
     */
    private StorePresenter presenter;
    /**
     * Built only in setupTabs; every instantiateItem lookup in onHiddenChanged and the page
     * listener reads it.
     */
    private StorePagerAdapter pagerAdapter;
    /**
     * Last settled tab, so each real change logs one event: a swipe from 0 that settles on 1 logs
     * once and stores 1, and a drag that springs back to 1 logs nothing.
     */
    private int currentTabIndex = 0;

    /**
     * These fields are filled by StoreRDFragment_ViewBinding when onCreateView binds, and are set
     * back to null by unbind in onDestroyView.
     */
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mPager;
    @BindView(R.id.referral_badge_container)
    ViewGroup mReferralBadgeContainer;
    @BindView(R.id.store_badge)
    TextView mStoreBadge;
    @BindView(R.id.referral_badge)
    TextView mReferralBadge;
    @BindView(R.id.other_apps_badge)
    TextView mOtherAppsBadge;
    @BindView(R.id.announcements_badge)
    TextView mAnnouncementsBadge;
    @BindView(R.id.surveys_badge)
    TextView mSurveysBadge;

    /**
     * Reset to the first tab (Store tab)
     */
    public void resetToFirstTab() {
        // mPager is null before binding and after unbinding. If the item really changes, ViewPager
        // notifies the listener added in setupTabs, which refreshes the store page.
        if (mPager != null)
            mPager.setCurrentItem(0);
    }

    /**
     * Refresh the store data.
     */
    public void refreshStore() {
        // Does nothing before onActivityCreated has created the presenter.
        if (presenter != null)
            presenter.refresh();
    }

    /**
     * Display or hide the various badges on the tabs.
     * @param referralBadgeContainer true to display the referral badge container, false to hide it
     * @param store true to display the store tab badge, false to hide it
     * @param referral true to display the referral tab badge, false to hide it
     * @param otherApps true to display the other apps tab badge, false to hide it
     * @param announcements true to display the announcements tab badge, false to hide it
     * @param surveys true to display the surveys tab badge, false to hide it
     */
    @Override
    public void setBadgesVisible(boolean referralBadgeContainer, boolean store, boolean referral, boolean otherApps, boolean announcements, boolean surveys) {
        // Each flag maps to VISIBLE or GONE; GONE also frees the badge's layout space. The
        // referral container is switched apart from the referral badge text. The views must be
        // bound when the presenter calls this.
        if (referralBadgeContainer) {
            mReferralBadgeContainer.setVisibility(View.VISIBLE);
        } else {
            mReferralBadgeContainer.setVisibility(View.GONE);
        }

        if (store) {
            mStoreBadge.setVisibility(View.VISIBLE);
        } else {
            mStoreBadge.setVisibility(View.GONE);
        }

        if (referral) {
            mReferralBadge.setVisibility(View.VISIBLE);
        } else {
            mReferralBadge.setVisibility(View.GONE);
        }

        if (otherApps) {
            mOtherAppsBadge.setVisibility(View.VISIBLE);
        } else {
            mOtherAppsBadge.setVisibility(View.GONE);
        }

        if (announcements) {
            mAnnouncementsBadge.setVisibility(View.VISIBLE);
        } else {
            mAnnouncementsBadge.setVisibility(View.GONE);
        }

        if (surveys) {
            mSurveysBadge.setVisibility(View.VISIBLE);
        } else {
            mSurveysBadge.setVisibility(View.GONE);
        }
    }

    /**
     * On Activity create callback.
     *
     * @param bundle Fragment state data
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // The host must be MainRDActivity, or this cast throws ClassCastException.
        activity = (MainRDActivity) getActivity();
        // Formatting helpers are set up with the base context before the presenter starts.
        FormatUtils.init(activity.getBaseContext());

        activity.setToolbarTitle(getString(R.string.profile_section_title));

        // A recreated fragment compares its first page change against the store tab.
        currentTabIndex = 0;

        // StoreView callbacks from the presenter use views that onCreateView bound, which happens
        // before onActivityCreated.
        presenter = new StorePresenter((StoreRDFragment) this, hostContext, activity, this);
        presenter.start();
    }

    /**
     * On Create callback.
     *
     * @param bundle Fragment state data
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets this fragment take part in building the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Before shown callback.
     *
     * @param hidden true if hidden from the user, false if shown
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the container is shown, the toolbar title is restored and the store is reloaded.
        // Nothing is reloaded if the presenter is not created yet.
        if (!hidden) {

            activity.setToolbarTitle(getString(R.string.profile_section_title));
            // The reload and the wallet request happen only once the store page and the presenter
            // both exist.
            StoreTabFragment frag = (StoreTabFragment) pagerAdapter.instantiateItem(mPager, 0);
            if (frag != null) {
                if (presenter != null) {
                    presenter.reload();
                    activity.onWalletRequested();
                }
            }
        }

        // force sub fragments callbacks

        boolean referralEnabled = false;

        // Referral counts as on only if page 1 is a ReferralRDFragment and the presenter also
        // reports it. Then surveys sits at index 4; otherwise every later page moves down one, so
        // surveys is at 3.
        Fragment tmp = (Fragment) pagerAdapter.instantiateItem(mPager, 1);
        if ((tmp != null) && (tmp instanceof ReferralRDFragment)) {
            referralEnabled = true;
        }

        if (presenter.isReferralEnabled() && referralEnabled) {
            // Store fragment
            StoreTabFragment storeFrag = (StoreTabFragment) pagerAdapter.instantiateItem(mPager, 0);
            if (storeFrag != null) {
                // Passes the container's visibility down so child pages react; SurveysRDFragment,
                // for one, pauses its presenter when it gets false.
                storeFrag.setUserVisibleHint(!hidden);
            }

            // Referral fragment
            ReferralRDFragment referFrag = (ReferralRDFragment) pagerAdapter.instantiateItem(mPager, 1);
            if (referFrag != null) {
                referFrag.setUserVisibleHint(!hidden);
            }

            // Other apps Fragment
            OtherAppsRDFragment otherAppsFrag = (OtherAppsRDFragment) pagerAdapter.instantiateItem(mPager, 2);
            if (otherAppsFrag != null) {
                otherAppsFrag.setUserVisibleHint(!hidden);
            }

            // Announcements Fragment
            AnnouncementsRDFragment announcementsFrag = (AnnouncementsRDFragment) pagerAdapter.instantiateItem(mPager, 3);
            if (announcementsFrag != null) {
                announcementsFrag.setUserVisibleHint(!hidden);
            }

            // Surveys Fragment
            SurveysRDFragment surveysFrag = (SurveysRDFragment) pagerAdapter.instantiateItem(mPager, 4);
            if (surveysFrag != null) {
                surveysFrag.setUserVisibleHint(!hidden);
            }

        } else {
            // Store fragment
            StoreTabFragment storeFrag = (StoreTabFragment) pagerAdapter.instantiateItem(mPager, 0);
            if (storeFrag != null) {
                storeFrag.setUserVisibleHint(!hidden);
            }

            // Other apps Fragment
            OtherAppsRDFragment otherAppsFrag = (OtherAppsRDFragment) pagerAdapter.instantiateItem(mPager, 1);
            if (otherAppsFrag != null) {
                otherAppsFrag.setUserVisibleHint(!hidden);
            }

            // Announcements Fragment
            AnnouncementsRDFragment announcementsFrag = (AnnouncementsRDFragment) pagerAdapter.instantiateItem(mPager, 2);
            if (announcementsFrag != null) {
                announcementsFrag.setUserVisibleHint(!hidden);
            }

            // Surveys Fragment
            SurveysRDFragment surveysFrag = (SurveysRDFragment) pagerAdapter.instantiateItem(mPager, 3);
            if (surveysFrag != null) {
                surveysFrag.setUserVisibleHint(!hidden);
            }
        }
    }

    /**
     * On Create view callback.
     *
     * @param inflater the layout inflater
     * @param parent   the parent view group
     * @param bundle   Fragment state data
     * @return the created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {

        // ButterKnife.bind fills the @BindView fields from the root view, and the Unbinder it
        // returns is kept for onDestroyView.
        final View view = createRootView(inflater, parent, bundle, R.layout.fragment_store_rd);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * On Resume callback.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Needs the presenter created in onActivityCreated, which runs before the first resume.
        presenter.resume();
    }

    /**
     * On Pause callback.
     */
    @Override
    public void onPause() {
        super.onPause();

        presenter.pause();
    }

    /**
     * On View destroyed callback.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding sets every view field to null, so they stay null until the next onCreateView;
        // the presenter is stopped after that.
        if (unbinder != null) unbinder.unbind();

        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * Returns true if the active tab wants cached view retained.
     *
     * @return true if the active tab wants cached view retained, false otherwise
     */
    @Override
    public boolean shouldRetainState() {
        // the container retains state if any child fragment wants it
        boolean retainState = false;

        // Children that are not ContextFragment are skipped. The first child that answers true
        // ends the loop, and with no children the result is false.
        for (Fragment frag : getChildFragmentManager().getFragments()) {
            if (!(frag instanceof ContextFragment))
                continue;

            retainState = ((ContextFragment) frag).shouldRetainState();
            if (retainState)
                break;
        }

        return retainState;
    }

    /**
     * Setup the store tabs.
     */
    @Override
    public void setupTabs(final boolean referralEnabled, boolean appsEnabled, boolean announcementsEnabled) {
        // GRAVITY_FILL gives each tab an equal share of the width.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The child fragment manager makes the pages nested in this fragment, and the three flags
        // decide which pages the adapter holds.
        pagerAdapter = new StorePagerAdapter(getChildFragmentManager(), activity, referralEnabled, appsEnabled, announcementsEnabled);

        mPager.setAdapter(pagerAdapter);
        // The adapter must be set first, because the tabs are built from the adapter attached to
        // the pager.
        mTabLayout.setupWithViewPager(mPager);
        // Keeps one page on each side of the current one alive.
        mPager.setOffscreenPageLimit(1);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Acts only once scrolling has settled on a tab other than the stored one.
                if (state == ViewPager.SCROLL_STATE_IDLE && mPager.getCurrentItem() != currentTabIndex) {
                    currentTabIndex = mPager.getCurrentItem();

                    // This is the setupTabs parameter captured at setup time, not the value
                    // recomputed below; an index past the known pages logs nothing.
                    if (referralEnabled) {
                        if (currentTabIndex == 0) {
                            EventTracker.logEvent(hostContext, "store_tab");
                        } else if (currentTabIndex == 1) {
                            EventTracker.logEvent(hostContext, "referral_tab");
                        } else if (currentTabIndex == 2) {
                            EventTracker.logEvent(hostContext, "other_apps_tab");
                        } else if (currentTabIndex == 3) {
                            EventTracker.logEvent(hostContext, "announcements_tab");
                        } else if (currentTabIndex == 4) {
                            EventTracker.logEvent(hostContext, "surveys_tab");
                        }
                    } else {
                        if (currentTabIndex == 0) {
                            EventTracker.logEvent(hostContext, "store_tab");
                        } else if (currentTabIndex == 1) {
                            EventTracker.logEvent(hostContext, "other_apps_tab");
                        } else if (currentTabIndex == 2) {
                            EventTracker.logEvent(hostContext, "announcements_tab");
                        } else if (currentTabIndex == 3) {
                            EventTracker.logEvent(hostContext, "surveys_tab");
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

                // Shadows the captured parameter and is recomputed the same way as in
                // onHiddenChanged, from the type of page 1 and the presenter's flag.
                boolean referralEnabled = false;

                Fragment tmp = (Fragment) pagerAdapter.instantiateItem(mPager, 1);
                if ((tmp != null) && (tmp instanceof ReferralRDFragment)) {
                    referralEnabled = true;
                }

                if (presenter.isReferralEnabled() && referralEnabled) {

                    // Selecting a page makes that page reload its own data; for the store page,
                    // the tab view is logged before the refresh.
                    if (position == 0) {

                        StoreTabFragment fragment = (StoreTabFragment) pagerAdapter.instantiateItem(mPager, 0);
                        if (fragment != null) {
                            fragment.logTabView();

                            // refresh store data
                            fragment.refreshData();
                        }

                    } else if (position == 1) {
                        ReferralRDFragment fragment = (ReferralRDFragment) pagerAdapter.instantiateItem(mPager, 1);
                        if (fragment != null) {
                            // refresh referral data
                            fragment.refreshReferral();
                            fragment.refreshData();
                        }

                    } else if (position == 2) {
                        OtherAppsRDFragment fragment = (OtherAppsRDFragment) pagerAdapter.instantiateItem(mPager, 2);
                        if (fragment != null) {
                            fragment.reloadApps();
                        }
                    } else if (position == 3) {
                        AnnouncementsRDFragment fragment = (AnnouncementsRDFragment) pagerAdapter.instantiateItem(mPager, 3);
                        if (fragment != null) {
                            fragment.reloadAnnouncements();
                        }
                    } else if (position == 4) {
                        SurveysRDFragment fragment = (SurveysRDFragment) pagerAdapter.instantiateItem(mPager, 4);
                        if (fragment != null) {
                            fragment.reloadSurveys();
                        }
                    }
                } else {

                    // Same actions as the referral layout, with every page after the store one
                    // index lower.
                    if (position == 0) {

                        StoreTabFragment fragment = (StoreTabFragment) pagerAdapter.instantiateItem(mPager, 0);
                        if (fragment != null) {
                            fragment.logTabView();

                            // refresh store data
                            fragment.refreshData();
                        }

                    } else if (position == 1) {
                        OtherAppsRDFragment fragment = (OtherAppsRDFragment) pagerAdapter.instantiateItem(mPager, 1);
                        if (fragment != null) {
                            fragment.reloadApps();
                        }
                    } else if (position == 2) {
                        AnnouncementsRDFragment fragment = (AnnouncementsRDFragment) pagerAdapter.instantiateItem(mPager, 2);
                        if (fragment != null) {
                            fragment.reloadAnnouncements();
                        }
                    } else if (position == 3) {
                        SurveysRDFragment fragment = (SurveysRDFragment) pagerAdapter.instantiateItem(mPager, 3);
                        if (fragment != null) {
                            fragment.reloadSurveys();
                        }
                    }
                }

                // Runs on every page selection, whatever the position.
                activity.onWalletRequested();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
    }
}
