/*
 * Shows grid bots as a list in MainRDActivity, along with a remaining-bots count, pull-to-refresh,
 * an options menu with an optional sponsor icon, and a sharing view. onCreateView binds the views,
 * then onActivityCreated wires the refresh gesture and creates and starts a GridBotPresenter. From
 * then on the presenter drives the screen through the GridBotView methods: loading, error and
 * empty states, dialogs, the bot list and single-bot updates. Adapter callbacks, the check button,
 * menu items and the swipe gesture all go to the presenter, and lifecycle and visibility changes
 * pause, resume or destroy it.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.bots.model.BotItem;
import app.rentenix.adapter.GridBotAdapter;
import app.trading.client.modules.bots.presentation.view.GridBotView;
import app.trading.client.modules.bots.presentation.view.presenter.GridBotPresenter;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import java.util.ArrayList;

public class GridBotRDFragment extends ViewFragment implements GridBotView {

    private boolean visibleToUser;

    private Unbinder unbinder;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tradingRecyclerView)
    RecyclerView mTradingRecyclerView;
    @BindView(R.id.remainingView)
    ViewGroup mRemainingView;
    @BindView(R.id.remainingValue)
    TextView mRemainingValue;
    @BindView(R.id.loadingView)
    View mLoadingView;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.sharingView)
    View mSharingView;

    private GridBotPresenter presenter;
    private GridBotAdapter adapter;
    private MainRDActivity activity;
    /**
     * Set on each onCreateOptionsMenu. It stays null if the menu has no sponsor item, and the
     * sponsor methods then do nothing.
     */
    private MenuItem sponsorMenuItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException under any other host, so this fragment must live in
        // MainRDActivity.
        activity = (MainRDActivity)getActivity();
        FormatUtils.init(activity.getBaseContext());
        // The same primary colour is passed three times, so the refresh spinner shows one colour
        // only. mSwipeRefreshLayout is already bound because onCreateView runs before
        // onActivityCreated.
        this.mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary));
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is stopped at once, before the refresh is requested, so it does
                // not stay up while the presenter works.
                GridBotRDFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                GridBotRDFragment.this.presenter.refreshBots();
            }
        });
        this.presenter = new GridBotPresenter(this, hostContext, activity, this);
        this.presenter.start();
        this.visibleToUser = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_grid_bot_rd);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the host would not invoke onCreateOptionsMenu and
        // onOptionsItemSelected below.
        setHasOptionsMenu(true);
    }

    @Override
    public void hideSharing() {
        if (mSharingView != null) {
            mSharingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSharing(BotItem botItem) {
        if (mSharingView != null) {
            mSharingView.setVisibility(View.VISIBLE);
            // The view is made visible first and then passed to the presenter to prepare; if the
            // views are already unbound, neither step happens.
            this.presenter.prepareSharingView(mSharingView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both steps are null-checked, so a view torn down before onActivityCreated still unbinds
        // without touching a missing presenter.
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        if (this.unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            // Each time the loading view is shown, Glide loads the animated loading resource into
            // mLoadingImage again.
            mLoadingView.setVisibility(View.VISIBLE);
            // load image loading
            com.bumptech.glide.Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPremiumRequired() {
        // The button callback is empty, so the dialog only informs and triggers no follow-up
        // action.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.bot_premium_not_enabled_message), new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) { }
        });
    }

    @Override
    public void showMessage(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showError() {
        if (mErrorView != null) {
            // The text is always the generic data error; no detail about the failure reaches the
            // screen.
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty(String message) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (mEmptyText != null) {
                mEmptyText.setText(message);
            }
        }
    }

    @Override
    public void showPremiumNotEnabled() {
        // Uses the same title and message as showPremiumRequired.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.bot_premium_not_enabled_message), new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) { }
        });
    }

    @Override
    public void showMaxBotsReached() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.max_bots_reached_error_text), false);
    }

    @Override
    public void updateBot(BotItem bot) {
        // Updates that arrive before the first showBots find no adapter and are dropped.
        if (adapter != null) {
            adapter.updateBot(bot);
        }
    }

    @Override
    public void showBots(ArrayList<BotItem> bots, int remainingBots) {
        if (mTradingRecyclerView != null) {
            // Each call builds a new adapter and listener and reattaches the layout manager,
            // replacing the previous list instead of updating it. For example, a refresh that
            // returns five bots installs a new five-row adapter.
            adapter = new GridBotAdapter(getActivity(), bots);
            // Each of the six adapter callbacks passes its bot straight to the matching presenter
            // action.
            adapter.setListener(new GridBotAdapter.OnBotActionListener() {
                @Override
                public void onBotSelected(BotItem bot) {
                    GridBotRDFragment.this.presenter.openBot(bot);
                }

                @Override
                public void onStartClicked(BotItem bot) {
                    GridBotRDFragment.this.presenter.startBot(bot);
                }

                @Override
                public void onStopClicked(BotItem bot) {
                    GridBotRDFragment.this.presenter.stopBot(bot);
                }

                @Override
                public void onShareClicked(BotItem bot) {
                    GridBotRDFragment.this.presenter.shareBot(bot);
                }

                @Override
                public void onEditClicked(BotItem bot) {
                    GridBotRDFragment.this.presenter.editBot(bot);
                }

                @Override
                public void onDeleteClicked(BotItem bot) {
                    GridBotRDFragment.this.presenter.deleteBot(bot);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mTradingRecyclerView.setLayoutManager(layoutManager);
            mTradingRecyclerView.setHasFixedSize(true);
            mTradingRecyclerView.setAdapter(adapter);
            // The count is shown as plain decimal text, so 3 becomes "3"; it changes only while
            // the recycler view is bound.
            mRemainingValue.setText(String.valueOf(remainingBots));
        }
    }

    @OnClick(R.id.checkButton)
    public void onCheckButtonClicked() {
        // Called through the click listener that GridBotRDFragment_ViewBinding installs on the
        // check button.
        this.presenter.onCheckClicked();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (!isVisibleToUser) {
            // setUserVisibleHint can be called before onActivityCreated, while the presenter is
            // still null.
            if (this.presenter != null) {
                this.presenter.pause();
            }
        }
        // The sharing view is hidden on every visibility change, both on show and on hide;
        // hideSharing checks for an unbound view, so this also holds before onCreateView.
        hideSharing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No null check here: Android runs onActivityCreated, which creates the presenter, before
        // onResume and onPause.
        this.presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.presenter.pause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items the host added earlier, before this fragment's menu is
        // inflated.
        menu.clear();
        // If the activity or inflater is missing, the menu stays empty and findItem returns null,
        // so hideSponsorItem and showSponsorIcon then do nothing.
        if (activity != null && inflater != null) {
            inflater.inflate(R.menu.grid_bot_fragment_menu, menu);
        }

        this.sponsorMenuItem = menu.findItem(R.id.sponsor);
        // The presenter is notified only after sponsorMenuItem has been looked up, so any sponsor
        // method it calls can reach the item.
        this.presenter.onMenuCreated();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to consume the selection; any other id returns false so the
        // host can handle it.
        switch (item.getItemId()) {
            case R.id.refresh_trading_bots:
                this.presenter.refreshBots();
                return true;
            case R.id.add_trading_bot:
                this.presenter.onAddBotClicked();
                return true;
            case R.id.orders:
                this.presenter.onOrdersClicked();
                return true;
            case R.id.sponsor:
                this.presenter.onSponsorClicked();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void hideSponsorItem() {
        if (this.sponsorMenuItem != null) {
            // Hides the item; a later showSponsorIcon can make it visible again once its logo
            // loads.
            this.sponsorMenuItem.setVisible(false);
        }
    }

    @Override
    public void showSponsorIcon(String logoUrl) {
        if (this.sponsorMenuItem != null) {
            // The logo loads asynchronously. The item gets its icon and becomes visible only when
            // the bitmap arrives, and until then keeps its previous visibility. The load is tied to
            // this fragment, so it is cleared when the fragment is destroyed and never lands on a
            // detached one.
            com.bumptech.glide.Glide.with(this).asBitmap().load(logoUrl).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    // By this point circleCropTransform has already cropped the bitmap into a
                    // circle, and that circle becomes the menu icon.
                    BitmapDrawable icon = new BitmapDrawable(getResources(), bitmap);
                    sponsorMenuItem.setIcon(icon);
                    sponsorMenuItem.setVisible(true);
                }
            });
        }
    }

    public void reload() {
        // Follows the same presenter path as the refresh menu item and the pull-to-refresh
        // gesture.
        this.presenter.refreshBots();
    }

}
