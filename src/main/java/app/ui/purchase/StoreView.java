package app.ui.purchase;

/**
 * The store container: its tab pager and the "new" badges on the tabs.
 */
public interface StoreView {

    void setupTabs(boolean referralEnabled, boolean appsEnabled, boolean announcementsEnabled);

    void setBadgesVisible(boolean referralBadgeContainer, boolean store, boolean referral, boolean otherApps,
                          boolean announcements, boolean surveys);
}
