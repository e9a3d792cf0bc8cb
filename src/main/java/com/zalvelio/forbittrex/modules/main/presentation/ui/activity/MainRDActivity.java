/*
 * Runs the app's main screen as the view half of an MVP pair. onCreate inflates the layout, binds
 * views with ButterKnife and builds a MainPresenter. From then on, taps, swipes, bottom-tab
 * changes, price-alert broadcasts, activity results and back presses go to the presenter. The
 * presenter calls back through MainView methods to show or hide overlays, dialogs, snackbars and
 * the notification badge. The overlays are the order info, account info, market search, highlights
 * and announcement. Overlay views are built on demand into container views and emptied when their
 * hide animation ends. The presenter's pause/resume calls are paired with registering the
 * price-alert receiver, and onDestroy releases both view binders.
 */
package com.zalvelio.forbittrex.modules.main.presentation.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.mvp.MainView;
import com.zalvelio.forbittrex.modules.main.presentation.mvp.presenter.MainPresenter;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.SearchMarketGenericRDFragment;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebViewClient;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.Task;
import app.purchase.orders.AppSettings;
import app.exchange.model.OrderGroup;
import app.exchange.model.StatusFlags;
import app.exchange.model.TickerData;
import app.exchange.model.OpenPosition;
import app.exchange.model.OrderDetail;
import app.analytics.BrokerViews;
import app.analytics.FormatUtils;
import app.analytics.DialogUtils;
import app.analytics.PerfLogger;
import app.ui.fragment.ContextFragment;

import java.util.List;

public class MainRDActivity extends BaseActivity implements MainView {

    /**
     * Set to this activity in onCreate and used by dialogs, the receiver, the inner announcement
     * class and delayed runnables; null before onCreate runs.
     */
    private Context context;

    /**
     * Non-null only between showSearchMarket and hideSearchMarket; each show creates a new
     * instance.
     */
    private SearchMarketGenericRDFragment searchMarketFragment;

    private Unbinder unbinder;

    /**
     * Filled by the AnnouncementStubView constructor, so it stays null until an announcement has
     * been shown; onDestroy checks for that.
     */
    private Unbinder announcementUnbinder;

    public MainPresenter presenter;

    private BroadcastReceiver priceAlertReceiver;

    /**
     * True during the 3000 ms after a first back press; a second press in that window lets the
     * activity close.
     */
    private boolean exitPending = false;

    private Snackbar snackbar;

    @BindView(R.id.tradeSearchMarketRootLayout)
    FrameLayout mTradeSearchMarketRootLayout;

    @BindView(R.id.search_market_view)
    ViewGroup mSearchMarketContainerView;

    @BindView(R.id.ask_review_layout)
    ViewGroup mAskReviewView;

    @BindView(R.id.highlights_view)
    ViewGroup mHighlightsView;

    @BindView(R.id.highlights_text)
    TextView mHighlights;

    @BindView(R.id.ratingDescriptionText)
    TextView mRateDescription;

    @BindView(R.id.account_container)
    ViewGroup mAccountContainer;

    @BindView(R.id.trading_modes_view)
    ViewGroup mTradingModesToolbarView;

    @BindView(R.id.root_view)
    View mRootView;

    @BindView(R.id.tradingModeSpinner)
    Spinner mTradingModeSpinner;

    @BindView(R.id.background_cover_view)
    ViewGroup mBackgroundCoverView;

    @BindView(R.id.orderInfoContainerView)
    ViewGroup mOrderInfoContainerView;

    @BindView(R.id.accountInfoContainerView)
    ViewGroup mAccountInfoContainerView;

    @BindView(R.id.navigation_bottom)
    BottomNavigationView mBottomNavigationView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.account_image)
    ImageView mAccountImage;

    @BindView(R.id.account_title)
    TextView mAccountTitle;

    @BindView(R.id.announcement_view_stub)
    ViewStub mAnnouncementViewStub;

    /**
     * Root returned by inflating the announcement ViewStub; null until showAnnouncement runs.
     */
    View announcementView;

    AnnouncementStubView announcementStubView;

    /**
     * Latest order overlay built by BrokerViews; the reference is kept after hiding, so hide and
     * offset calls may still reach a view that is GONE.
     */
    ViewGroup orderInfoView;

    ViewGroup accountInfoView;

    /**
     * Set when an announcement page starts loading and cleared by hideAnnouncement; onBackPressed
     * reads it to decide what back does.
     */
    private boolean announcementVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerfLogger.log("PERFORM-TIME", "MainActivity onCreate");
        setContentView(R.layout.activity_main_rd);
        // Binding has to follow setContentView, because every @BindView lookup searches the
        // inflated layout.
        unbinder = ButterKnife.bind(MainRDActivity.this);
        // Keeps the display awake for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = MainRDActivity.this;
        // The toolbar's own title is blanked; mToolbarTitle, with its custom font, shows the text
        // instead.
        mToolbar.setTitle("");
        mToolbarTitle.setTypeface(ResourcesCompat.getFont(context, R.font.din_medium));
        setSupportActionBar(mToolbar);
        FormatUtils.init(getBaseContext());
        announcementVisible = false;
        // Without extras the presenter gets an empty string. If extras exist but lack
        // "LAUNCH_OPTIONS", getStringExtra returns null.
        String launchOptions = getIntent().getExtras() != null ? getIntent().getStringExtra("LAUNCH_OPTIONS") : "";
        AppSettings appSettings = AppSettings.getInstance(context);
        appSettings.load();

        // The presenter is created last, after the views, context and AppSettings are ready,
        // because init() may call straight back into MainView methods.
        presenter = new MainPresenter(MainRDActivity.this, MainRDActivity.this, MainRDActivity.this, launchOptions);
        presenter.init();
    }

    /**
     * Runs when the review flow task completes, whether it succeeded or failed, and tells the
     * presenter the flow is over.
     */
    private void onUpdateComplete(Task result) {
        if (presenter != null) {
            presenter.onAppUpdateFlowCompleted();
        }
    }

    /**
     * The review flow starts only when the request task succeeded; on failure nothing happens and
     * onUpdateComplete is never reached.
     */
    private void startInAppUpdate(com.google.android.play.core.review.ReviewManager appUpdateManager, Task appUpdateInfo) {
        if (appUpdateInfo.isSuccessful()) {
            appUpdateManager.launchReviewFlow(this, (com.google.android.play.core.review.ReviewInfo) appUpdateInfo.getResult()).addOnCompleteListener(result -> onUpdateComplete(result));
        }
    }

    /**
     * Creates a fresh receiver on each resume and registers it for "update_price_alert"
     * broadcasts; each one that carries extras makes the presenter refresh its alerts.
     */
    private void registerPriceAlertReceiver() {
        try {
            priceAlertReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getExtras() != null) {
                        // The filter already limits the action, but the receiver checks it again
                        // without regard to case before forwarding.
                        if (intent.getAction().equalsIgnoreCase("update_price_alert")) {
                            intent.getExtras().getString("alert_key");

                            if (presenter != null) {
                                presenter.onPriceAlertUpdated();
                            }
                        }
                    }
                }
            };

            // Any registration failure is printed and swallowed, so onResume carries on without
            // alerts.
            context.registerReceiver(priceAlertReceiver, new IntentFilter("update_price_alert"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unregisterPriceAlertReceiver() {
        try {
            // A null receiver means nothing is registered, so nothing is unregistered.
            if (priceAlertReceiver != null && context != null) {
                context.unregisterReceiver(priceAlertReceiver);
            }

            // Cleared so the next onResume builds and registers a new receiver. It is skipped if
            // unregisterReceiver throws.
            priceAlertReceiver = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
        // Paired with the registration in onResume, so price alerts reach the presenter only while
        // the activity is in the foreground.
        unregisterPriceAlertReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // FormatUtils is set up again on every resume, not just in onCreate.
        FormatUtils.init(getBaseContext());
        presenter.onResume();
        registerPriceAlertReceiver();
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the binders null the view fields it may still touch.
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (announcementUnbinder != null) {
            announcementUnbinder.unbind();
        }
    }

    @Override
    public void setupBottomNavigation() {
        if (mBottomNavigationView != null) {
            Menu menu = mBottomNavigationView.getMenu();
            // The first menu item goes straight to the presenter, because the selection listener
            // is not attached yet.
            MenuItem menuItem = menu.getItem(0);
            presenter.onBottomNavigationItemSelected(menuItem.getItemId());

            mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    item.setChecked(true);
                    presenter.onBottomNavigationItemSelected(item.getItemId());
                    // Returning false tells BottomNavigationView not to mark the item itself,
                    // which is why it is checked by hand on the line above.
                    return false;
                }
            });

            // Runs 1500 ms later on the main thread, after the presenter has had time to settle
            // its first state.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    boolean isLogIn = AppSettings.getInstance(context).isLoggedIn();
                    String mainOption = AppSettings.getInstance(context).getMainOption();

                    if (mainOption != null) {
                        // The saved main option takes effect only for logged-out users.
                        // "markets_section" opens the hodl tab and "trading_bots_section" opens
                        // the bots tab, and setSelectedItemId sends this through the listener
                        // above.
                        if (mBottomNavigationView != null && !isLogIn) {
                            if (mainOption.equalsIgnoreCase("markets_section")) {
                                mBottomNavigationView.setSelectedItemId(R.id.hodl_section);
                            } else if (mainOption.equalsIgnoreCase("trading_bots_section")) {
                                mBottomNavigationView.setSelectedItemId(R.id.bots_section);
                            }
                        }
                    }

                    // Login is checked again through the presenter, separately from the
                    // AppSettings flag. If the user is not logged in, the store tab is relabelled
                    // with the login text.
                    if (presenter != null && !presenter.isUserLogged()) {
                        if (mBottomNavigationView != null) {
                            mBottomNavigationView.getMenu().findItem(R.id.store_section).setTitle(context.getString(R.string.login));
                        }
                    }
                }
            }, 1500L);
        }
    }

    @Override
    public void showWarning(String title) {
        // The argument becomes the dialog body; the title is always the "attention" string.
        // showAlertDialog builds the same dialog.
        String washTradingTitleAlert = context.getString(R.string.attention);
        DialogUtils.showMessage(context, washTradingTitleAlert, title, false);
    }

    @Override
    public void showSnackbar(String title) {
        // Only the latest snackbar is kept; each call replaces the reference.
        snackbar = Snackbar.make(mRootView, title, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void showAlertDialog(String title) {
        String alertTitle = context.getString(R.string.attention);
        DialogUtils.showMessage(context, alertTitle, title, false);
    }

    @Override
    public void showActionDialog(String title) {
        String attentionTitle = context.getString(R.string.attention);
        String acceptText = context.getString(R.string.accept);
        String seeMoreText = context.getString(R.string.see_more);
        // The accept callback is empty here; only "see more" reaches the presenter.
        DialogUtils.showTwoButtonDialog(context, attentionTitle, title, acceptText, seeMoreText, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                presenter.onSeeMoreClicked();
            }
        });
    }

    @Override
    public void hideOrderInfo() {
        if (orderInfoView != null) {

            // The overlay slides down by its own height while fading out. The container is emptied
            // only when the animation ends, so the view stays attached until then.
            orderInfoView.animate().translationY(orderInfoView.getHeight()).alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            orderInfoView.setVisibility(View.GONE);
                            mOrderInfoContainerView.removeAllViews();
                        }
                    });
        }
    }

    @Override
    public void showOrderInfo(OrderDetail order) {
        if (mOrderInfoContainerView != null) {
            // BrokerViews builds the overlay inside the container. Each callback goes to one
            // presenter method, and onCancelOrder drops its order argument.
            orderInfoView = BrokerViews.createOrderInfoView(order, mOrderInfoContainerView, context, true, new BrokerViews.OrderInfoListener() {
                @Override
                public void onOrderDetails(OrderDetail order) {
                    if (presenter != null) {
                        presenter.onOrderClicked(order);
                    }
                }

                @Override
                public void onCancelOrders() {
                    if (presenter != null) {
                        presenter.onOrderInfoCloseClicked();
                    }
                }

                @Override
                public void onSeeOrders() {
                    if (presenter != null) {
                        presenter.onOrderShareClicked();
                    }
                }

                @Override
                public void onCancelOrder(OrderDetail order) {
                    if (presenter != null) {
                        presenter.onOrderCancelClicked();
                    }
                }

                @Override
                public void onOrderPanelClicked() {
                    if (presenter != null) {
                        presenter.onOrderDetailsClicked();
                    }
                }
            });

            if (orderInfoView != null) {
                // Only a downward swipe does anything: it dismisses the overlay like
                // hideOrderInfo.
                orderInfoView.setOnTouchListener(new SwipeGestureListener(context) {

                    @Override
                    public void onSwipeDown() {
                        hideOrderInfo();
                    }

                    @Override
                    public void onSwipeLeft() {

                    }

                    @Override
                    public void onSwipeRight() {

                    }

                    @Override
                    public void onSwipeUp() {

                    }
                });

                // Starts 200 px below its place and transparent, then animates to 3 px with full
                // opacity.
                orderInfoView.setTranslationY(200);
                orderInfoView.setAlpha(0.0f);
                orderInfoView.setVisibility(View.VISIBLE);
                // setListener(null) removes the end listener a previous hideOrderInfo left on this
                // view's animator. Without it, that listener would fire again and hide the
                // overlay.
                orderInfoView.animate().translationY(3).alpha(1.0f).setListener(null);
            }
        }
    }

    @Override
    public void setOrderInfoOffset(int offset) {
        if (orderInfoView != null) {
            // Forwards the offset to the overlay's time progress; a no-op when no overlay was ever
            // shown.
            BrokerViews.setTimeProgress(orderInfoView, offset);
        }
    }

    @Override
    public void closeOrderInfoView() {
        if (orderInfoView != null) {
            // Hides only the time progress part; the overlay itself stays visible.
            BrokerViews.hideTimeProgressContainer(orderInfoView);
        }
    }

    @Override
    public void showSearchMarket(String forceMarketId) {
        if (mSearchMarketContainerView != null) {
            mSearchMarketContainerView.setVisibility(View.VISIBLE);

            if (mTradeSearchMarketRootLayout != null) {
                // A new fragment is created on every call. The forced market id goes in under
                // "currentTradingMarket" and may be null.
                searchMarketFragment = new SearchMarketGenericRDFragment();
                Bundle bundle = new Bundle();
                bundle.putString("currentTradingMarket", forceMarketId);
                searchMarketFragment.setArguments(bundle);
                searchMarketFragment.setOnMarketSearchListener(new SearchMarketGenericRDFragment.OnMarketSearchListener() {
                    @Override
                    public void onMarketSelected(TickerData ticker) {
                        if (presenter != null) {
                            presenter.onSearchMarketSelected(ticker);
                        }
                    }

                    @Override
                    public void onSearchClosed() {
                        if (presenter != null) {
                            presenter.onSearchMarketClosed();
                        }
                    }
                });

                try {
                    androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // replace() keeps at most one fragment in the layout, tagged with its class
                    // name.
                    transaction.replace(R.id.tradeSearchMarketRootLayout, searchMarketFragment, searchMarketFragment.getClass().getName());
                    // commitAllowingStateLoss does not throw after state is saved. Any other
                    // exception is swallowed, and then the container is visible but empty.
                    transaction.commitAllowingStateLoss();
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void showAccountInfo(OrderGroup accountGroup, boolean firstLevelInfo, int accountSelected) {
        if (mAccountInfoContainerView != null) {
            // Callbacks go to the presenter. onModeChanged returns false when no presenter exists,
            // so a mode switch is refused then.
            accountInfoView = BrokerViews.createAccountInfoView(accountGroup, firstLevelInfo, accountSelected, mAccountInfoContainerView, context,
                    new BrokerViews.AccountSelectionListener() {
                        @Override
                        public void onAccountChanged(int accountSelected) {
                            if (presenter != null) {
                                presenter.onAccountOptionSelected(accountSelected);
                            }
                        }

                        @Override
                        public void onSubAccountSelected(int accountSelected) {
                            if (presenter != null) {
                                presenter.onAccountSelected(accountSelected);
                            }
                        }

                        @Override
                        public void onManageClicked() {
                            if (presenter != null) {
                                presenter.onAccountInfoCloseRequested();
                            }
                        }

                        @Override
                        public boolean onModeChanged(boolean selectWithSwitchSelector) {
                            return presenter != null ? presenter.onSwitchSelected(selectWithSwitchSelector) : false;
                        }

                        @Override
                        public void onBrokerAccountToggled(StatusFlags statusFlag) {
                            if (presenter != null) {
                                presenter.onStatusFlagSelected(statusFlag);
                            }
                        }
                    });

            if (accountInfoView != null) {
                // Only an upward swipe acts, asking the presenter to close the account overlay.
                accountInfoView.setOnTouchListener(new SwipeGestureListener(context) {

                    @Override
                    public void onSwipeDown() {

                    }

                    @Override
                    public void onSwipeLeft() {

                    }

                    @Override
                    public void onSwipeRight() {

                    }

                    @Override
                    public void onSwipeUp() {
                        if (presenter != null) {
                            presenter.onAccountInfoCloseRequested();
                        }
                    }
                });

                // Drops in from 200 px above to 3 px above, fading in over 200 ms, the mirror of
                // hideAccountInfo.
                accountInfoView.setTranslationY(-200);
                accountInfoView.setAlpha(0.0f);
                accountInfoView.setVisibility(View.VISIBLE);
                accountInfoView.animate().setDuration(200).translationY(-3).alpha(1.0f).setListener(null);
            }
        }
    }

    @Override
    public void updateAccountInfoView(OrderGroup accountGroup) {
        // Rebinds the existing overlay to new account data without rebuilding it, so
        // showAccountInfo must have run first.
        BrokerViews.bindAccountSelection(accountInfoView, accountGroup, context, null);
    }

    @Override
    public void hideAccountInfo() {
        if (accountInfoView != null) {

            // Slides up by its own height over 200 ms, then empties the container in the end
            // callback.
            accountInfoView.animate().setDuration(200).translationY(-accountInfoView.getHeight()).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    accountInfoView.setVisibility(View.GONE);
                    mAccountInfoContainerView.removeAllViews();
                }
            });
        }
    }

    @Override
    public void hideSearchMarket() {
        if (mSearchMarketContainerView != null) {
            mSearchMarketContainerView.setVisibility(View.GONE);

            if (searchMarketFragment != null) {
                // Removes the fragment with plain commit(), which throws IllegalStateException if
                // the activity state was already saved.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(searchMarketFragment);
                transaction.commit();
                searchMarketFragment = null;
            }
        }
    }

    @Override
    public void hideAskReview() {
        if (mAskReviewView != null) {
            mAskReviewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkForAppUpdate() {
        // Creates instance of the manager.
        com.google.android.play.core.review.ReviewManager appUpdateManager = com.google.android.play.core.review.ReviewManagerFactory.create(this);

        // Requests the update info; the result is handled once the task completes.
        Task appUpdateInfo = appUpdateManager.requestReviewFlow();

        // The completion listener runs for both success and failure; startInAppUpdate checks
        // which.
        appUpdateInfo.addOnCompleteListener(appUpdate -> {
            startInAppUpdate(appUpdateManager, appUpdate);
        });
    }

    @Override
    public void showHighlights(String highlightsText) {
        if (mHighlightsView != null && mHighlights != null) {
            // Timeline from this call: text set now, view shown at 3000 ms, text view selected at
            // 4000 ms, view hidden again at 30000 ms. Each runnable re-checks its field, because
            // unbinding nulls it.
            mHighlights.setText(highlightsText);
            mHighlightsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mHighlightsView != null) {
                        mHighlightsView.setVisibility(View.VISIBLE);
                    }
                }
            }, 3000);

            mHighlights.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mHighlights != null) {
                        mHighlights.setSelected(true);
                    }
                }
            }, 4000);

            mHighlightsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mHighlightsView != null) {
                        mHighlightsView.setVisibility(View.GONE);
                    }
                }
            }, 30000);
        }
    }

    @Override
    public void hideHighlights() {
        if (mHighlightsView != null) {
            mHighlightsView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.highlights_view)
    public void onHighlightsViewClicked() {
        presenter.onHighlightsClicked();
    }

    @OnClick(R.id.highlightsCloseIcon)
    public void onHighlightsCloseIconClicked() {
        presenter.onHighlightsCloseClicked();
    }

    @OnClick(R.id.background_cover_view)
    public void onBackgroundCoverViewClicked() {
        presenter.onBackgroundCoverClicked();
    }

    public void setToolbarTitle(String title) {
        // Turns the title into plain text: not clickable, no compound drawables, and the
        // trading-modes view sharing the toolbar is hidden.
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setClickable(false);
        mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mToolbarTitle.setText(title);

        if (mTradingModesToolbarView != null) {
            mTradingModesToolbarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideAnnouncement() {
        // Only hides the view; the page stays loaded. Clearing the flag hands back presses to the
        // normal exit logic.
        if (announcementView != null) {
            announcementView.setVisibility(View.GONE);
            announcementVisible = false;
        }
    }

    @Override
    public void showAnnouncement(String url, boolean showSeeMore) {
        // Inflating swaps the stub for its layout and returns that layout's root.
        announcementView = mAnnouncementViewStub.inflate();

        if (announcementView != null) {
            announcementStubView = new MainRDActivity.AnnouncementStubView(announcementView);
            announcementStubView.loadAnnouncement(url, showSeeMore);
        }
    }

    /**
     * Inner, not static, so it uses the activity's context, presenter and announcementUnbinder
     * fields directly.
     */
    public class AnnouncementStubView {

        @BindView(R.id.announcementWebView)
        CustomWebView mAnnouncementWebView;

        @BindView(R.id.closeAnnouncementButton)
        TextView mCloseAnnouncementButton;

        @BindView(R.id.announcementSeeMoreButton)
        TextView mAnnouncementSeeMoreButton;

        @BindView(R.id.announcementLoadingView)
        View mAnnouncementLoadingView;

        @BindView(R.id.announcementLoadingImage)
        ImageView mAnnouncementLoadingImage;

        public AnnouncementStubView(View root) {
            // The unbinder goes into the outer field so onDestroy can release these bindings.
            announcementUnbinder = ButterKnife.bind(this, root);
        }

        public void loadAnnouncement(String announcementUrl, boolean showSeeMoreButton) {
            if (mAnnouncementSeeMoreButton != null) {
                if (showSeeMoreButton) {
                    mAnnouncementSeeMoreButton.setVisibility(View.VISIBLE);
                } else {
                    mAnnouncementSeeMoreButton.setVisibility(View.GONE);
                }
            }

            // LOAD_NO_CACHE makes the page load from the network each time instead of from the
            // WebView cache.
            mAnnouncementWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The loading overlay is shown when a page starts and hidden when it finishes;
            // resource loads are overridden to do nothing.
            mAnnouncementWebView.setWebViewClient(new CustomWebViewClient(context) {
                @Override
                public void onPageFinished(WebView view, String url) {
                    hideLoadingView();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showLoadingView();
                }

                @Override
                public void onLoadResource(WebView view, String url) {

                }
            });
            mAnnouncementWebView.loadUrl(announcementUrl);
            // The flag is set as soon as loading starts, not when the page finishes, so back hides
            // the announcement even mid-load.
            announcementVisible = true;
        }

        public void hideLoadingView() {
            if (mAnnouncementLoadingView != null) {
                mAnnouncementLoadingView.setVisibility(View.GONE);
            }
        }

        public void showLoadingView() {
            if (mAnnouncementLoadingView != null) {
                mAnnouncementLoadingView.setVisibility(View.VISIBLE);

                // Glide loads the raw loading GIF into the image again each time a page starts.
                com.bumptech.glide.Glide.with(context)
                        .asGif()
                        .load(R.raw.loading)
                        .into(mAnnouncementLoadingImage);
            }
        }

        @OnClick(R.id.closeAnnouncementButton)
        public void onCloseAnnouncementButtonClicked() {
            presenter.onAnnouncementCloseClicked();
        }

        @OnClick(R.id.announcementSeeMoreButton)
        public void onAnnouncementSeeMoreButtonClicked() {
            presenter.onAnnouncementSeeMoreClicked();
        }
    }

    public void showNotificationBadge(int number) {
        // Removing first keeps at most one badge, since each call adds a new one.
        removeNotificationBadge();

        //Navigation list
        BottomNavigationMenuView botomNavigationMenuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);

        //Fourth menu item
        BottomNavigationItemView tabView4 = (BottomNavigationItemView) botomNavigationMenuView.getChildAt(3);

        //Notification badge
        View notificationBadgeLayout = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, botomNavigationMenuView, false);
        // The tag is how removeNotificationBadge finds this view again.
        notificationBadgeLayout.setTag("notification_badge");

        TextView notificationNumberTextView = (TextView) notificationBadgeLayout.findViewById(R.id.notifications_badge);
        // The count is shown as plain text; 12 becomes "12", with no cap or abbreviation.
        notificationNumberTextView.setText(String.valueOf(number));
        notificationNumberTextView.setPadding(0, 0, 0, 0);

        tabView4.addView(notificationBadgeLayout);
    }

    @Override
    public void onNotificationCountChanged(int count) {
        // Zero or a negative count removes the badge; for example, 3 shows "3" and 0 shows
        // nothing.
        if (count > 0) {
            showNotificationBadge(count);
        } else {
            removeNotificationBadge();
        }
    }

    public void removeNotificationBadge() {
        BottomNavigationMenuView botomNavigationMenuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
        BottomNavigationItemView tabView = (BottomNavigationItemView) botomNavigationMenuView.getChildAt(3);

        int numItems = tabView.getChildCount();

        // Removes only the first tagged child and stops, which is enough because
        // showNotificationBadge never leaves two.
        for (int i = 0; i < numItems; i++) {
            View view = tabView.getChildAt(i);

            if (view.getTag() != null && view.getTag().equals("notification_badge")) {
                tabView.removeView(view);
                break;
            }
        }

        // Forces a redraw so the removed badge disappears at once.
        botomNavigationMenuView.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 reports a deposit only on RESULT_OK. Request 102 needs result code 1000, not
        // RESULT_OK.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (presenter != null) {
                    presenter.onDepositCompleted();
                }
            }
        } else if (requestCode == 102) {
            if (resultCode == 1000) {
                if (presenter != null) {
                    presenter.onPlanPurchaseCompleted();
                    // After a purchase, the store tab is selected too, which notifies the
                    // presenter through the navigation listener.
                    openStoreSection();
                }
            }
        } else if (requestCode == 108) {
            if (resultCode == RESULT_OK && presenter != null && data != null) {
                // The extras give the caller's code and the old and new markets. The change is
                // always reported; code 2001 then opens the market to buy, 2002 opens it, and any
                // other code stops there.
                int reqCode = data.getExtras().getInt("fromCode");
                String currentMarketId = data.getExtras().getString("tradingMarket");
                String newTradingMarket = data.getExtras().getString("market");
                presenter.onTradingMarketChanged(currentMarketId, newTradingMarket);

                if (reqCode == 2001) {
                    presenter.openTradingMarketToBuy(currentMarketId, newTradingMarket);
                } else if (reqCode == 2002) {
                    presenter.openTradingMarket(currentMarketId, newTradingMarket);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open announcement takes priority: back only hides it.
        if (announcementVisible) {
            hideAnnouncement();
        } else {
            boolean shouldRetainState = false;

            List<androidx.fragment.app.Fragment> fragmentList = getSupportFragmentManager().getFragments();
            // Stops at the first ContextFragment that asks to keep its state. Such a fragment
            // absorbs the back press, and the activity neither warns nor exits.
            for (androidx.fragment.app.Fragment fragment : fragmentList) {
                if (fragment instanceof ContextFragment) {
                    shouldRetainState = ((ContextFragment) fragment).shouldRetainState();

                    if (shouldRetainState) {
                        break;
                    }
                }
            }

            if (!shouldRetainState) {
                if (!exitPending) {
                    // First press at t=0 shows the toast and arms the flag until t=3000 ms. A
                    // press at t=2000 exits through super; a press at t=4000 warns again.
                    exitPending = true;

                    Toast.makeText(MainRDActivity.this, context.getString(R.string.back_again_to_exit), Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 3000);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    public void clearFragments() {
        List<androidx.fragment.app.Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Each fragment is removed in its own transaction and commit.
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
    }

    public void triggerPresenterAction() {
        if (presenter != null) {
            presenter.onActionTriggered();
        }
    }

    @OnClick(R.id.account_container)
    public void onAccountContainerButtonClicked() {
        presenter.onAccountContainerClicked();
    }

    public void onMarketSelected(String title) {
        if (presenter != null) {
            presenter.onMarketSelected(title);
        }
    }

    public void onHistoryRequested() {
        if (presenter != null) {
            presenter.onHistoryRequested();
        }
    }

    public void onRefreshRequested() {
        if (presenter != null) {
            presenter.onRefreshRequested();
        }
    }

    public void onWalletRequested() {
        if (presenter != null) {
            presenter.onWalletRequested();
        }
    }

    public void onProfileRequested() {
        if (presenter != null) {
            presenter.onProfileRequested();
        }
    }

    @OnClick(R.id.wallet_button)
    public void onWalletButtonClicked() {
        presenter.onWalletButtonClicked();
    }

    @OnClick(R.id.rateButton)
    public void onRateButtonClicked() {
        presenter.onRateClicked();
    }

    @OnClick(R.id.rateNotNowButton)
    public void onRateNotNowButtonClicked() { presenter.onRateNotNowClicked(); }

    @OnClick(R.id.alreadyRatedButton)
    public void onAlreadyRatedButtonClicked() { presenter.onAlreadyRatedClicked(); }

    @Override
    public void setNavigationOffset(int offset) {
        // Passed to a static BrokerViews method rather than to any view of this activity.
        BrokerViews.updateAdapterSelection(offset);
    }

    @Override
    public void showRemoveDialog(String positionSymbol, int selectedAccount) {
        String removePositionTitleAlert = context.getString(R.string.attention);
        // The position symbol is the dialog message. The account captured at call time is what the
        // presenter gets on confirm.
        DialogUtils.showConfirmDialog(context, removePositionTitleAlert, positionSymbol, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                presenter.onRemoveConfirmed(selectedAccount);
            }
        });
    }

    @Override
    public void showBackgroundCover() {
        if (mBackgroundCoverView != null) {
            mBackgroundCoverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBackgroundCover() {
        if (mBackgroundCoverView != null) {
            mBackgroundCoverView.setVisibility(View.GONE);
        }
    }

    public void openStoreSection() {
        // Selecting the tab goes through the navigation listener, which tells the presenter.
        selectBottomTab(R.id.store_section);
    }

    public void openBotsSection() {
        // Nothing happens without a presenter, not even the tab change, unlike openStoreSection.
        if (presenter != null) {
            selectBottomTab(R.id.bots_section);
            presenter.openBotsSection();
        }
    }

    public void openTradingTabOne() {
        // The trading tab is selected before the presenter opens a specific tab inside it.
        selectBottomTab(R.id.trading_section);

        if (presenter != null) {
            presenter.openTradingTabOne();
        }
    }

    public void openTradingTabTwo() {
        selectBottomTab(R.id.trading_section);

        if (presenter != null) {
            presenter.openTradingTabTwo();
        }
    }

    public void openTradingTabThree() {
        selectBottomTab(R.id.trading_section);

        if (presenter != null) {
            presenter.openTradingTabThree();
        }
    }

    public void openBotsSectionAndStart() {
        if (presenter != null) {
            selectBottomTab(R.id.bots_section);
            presenter.openBotsSectionAndStart();
        }
    }

    public void openTradingMarket(String tradingMarket, String tradingMarketOptionId) {
        selectBottomTab(R.id.trading_section);

        if (presenter != null) {
            presenter.openTradingMarket(tradingMarket, tradingMarketOptionId);
        }
    }

    public void openTradingFor(OpenPosition openPosition) {
        selectBottomTab(R.id.trading_section);

        if (presenter != null) {
            presenter.openTradingFor(openPosition);
        }
    }

    public void selectBottomTab(int tabId) {
        // setSelectedItemId calls the listener set in setupBottomNavigation, so the presenter is
        // told only once that listener exists.
        mBottomNavigationView.setSelectedItemId(tabId);
    }

    @Override
    public void showConfirmOrderDialog(OrderDetail order, String marketTitle) {
        String orderTitle = context.getString(R.string.attention);
        // The market title is the dialog message; confirming passes the captured order to the
        // presenter.
        DialogUtils.showConfirmDialog(context, orderTitle, marketTitle, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                presenter.onConfirmOrder(order);
            }
        });
    }

    @Override
    public void showAccountTitle(String title, boolean isLogged) {
        if (mAccountTitle != null) {
            // A null title shows as empty text. Logged-in users get the profile-circle icon tinted
            // primary; others get the black profile icon tinted white.
            mAccountTitle.setText(title != null ? title : "");

            if (isLogged) {
                mAccountImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_profile_circle));
                ImageViewCompat.setImageTintList(mAccountImage, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
            } else {
                mAccountImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_profile_black));
                ImageViewCompat.setImageTintList(mAccountImage, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            }
        }
    }

    @Override
    public void onLanguageChanged() {

    }
}
