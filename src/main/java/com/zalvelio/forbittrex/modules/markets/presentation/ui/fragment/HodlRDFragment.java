/*
 * Shows the user's held coin balances with their combined totals, plus a panel for choosing and
 * confirming backups. It works as the passive view of HodlPresenter: the presenter calls the show
 * and hide methods, and every user action is forwarded to it, including menu items, swipe to
 * refresh, the two buttons and the list item actions. The order matters: onCreateView binds the
 * views, onActivityCreated then sets up refreshing and creates and starts the presenter, and
 * onDestroy detaches the presenter before unbinding. Most view methods check for null because
 * unbinding sets the bound fields back to null.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.content.res.ColorStateList;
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
import androidx.core.widget.ImageViewCompat;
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
import app.trading.client.modules.backup.domain.model.BackupItem;
import app.trading.client.modules.hodl.domain.model.CoinBalance;
import app.trading.client.modules.hodl.presentation.contract.presenter.HodlPresenter;
import app.trading.client.modules.hodl.presentation.ui.adapter.BackupAdapter;
import app.trading.client.modules.hodl.presentation.ui.adapter.HodlAdapter;
import app.trading.client.modules.hodl.presentation.contract.HodlView;
import com.bumptech.glide.Glide;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class HodlRDFragment extends ViewFragment implements HodlView {

    /**
     * Set in onActivityCreated; onCreateOptionsMenu inflates nothing while it is still null.
     */
    private MainRDActivity mainActivity;
    /**
     * Created in onActivityCreated. Several handlers call it without a null check, so they rely on
     * that step having run.
     */
    private HodlPresenter presenter;
    /**
     * This field and the next two are null until onCreateOptionsMenu inflates the menu;
     * showMenuItems and showPriceAlertsMenuItem skip them while null.
     */
    private MenuItem backupMenuItem;
    private MenuItem addMenuItem;
    private MenuItem priceAlertsMenuItem;
    /**
     * Mirrors the hidden state passed to onHiddenChanged; while true, onCreateOptionsMenu clears
     * the menu and adds nothing.
     */
    private boolean menuHidden;
    /**
     * Replaced by a new adapter on every showBalances call.
     */
    private HodlAdapter hodlAdapter;
    private BackupAdapter backupsAdapter;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.hodlRecyclerView)
    RecyclerView mHodlRecyclerView;
    @BindView(R.id.mainContainerView)
    View mMainContainerView;
    @BindView(R.id.btcTotalBalance)
    TextView mBtcTotalBalance;
    @BindView(R.id.fiatTotalBalance)
    TextView mFiatTotalBalance;
    @BindView(R.id.totalSymbol)
    TextView mTotalSymbol;
    @BindView(R.id.btcSymbol)
    ImageView mBtcSymbol;
    @BindView(R.id.arrowImage)
    ImageView mArrowImage;
    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.loadingView)
    View mLoadingView;
    @BindView(R.id.backupView)
    ViewGroup mBackupView;
    @BindView(R.id.backupsRecyclerView)
    RecyclerView mBackupsRecyclerView;
    @BindView(R.id.emptyBackupsContainer)
    ViewGroup mEmptyBackupsContainer;
    @BindView(R.id.backupLoadingView)
    View mBackupLoadingView;
    @BindView(R.id.backupLoadingImage)
    ImageView mBackupLoadingImage;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;

    /**
     * Returned by ButterKnife.bind in onCreateView and used once in onDestroy.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        final View rootView = createRootView(inflater,parent,savedInstanceState, R.layout.fragment_hodl_rd);
        // Binding must happen here, before onActivityCreated uses mSwipeRefreshLayout.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // presenter is still null if the fragment is destroyed before onActivityCreated ran.
        if(presenter != null) {
            presenter.detach();
        }

        // Unbinding sets the @BindView fields to null, which is why the view methods check them
        // before use.
        if(unbinder != null) {
            unbinder.unbind();
        }

    }


    public void refreshData() {
        // Needs the presenter from onActivityCreated; there is no null check here.
        presenter.refresh();
    }

    @Override
    public void showLoading() {
        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // Glide loads the animated loading resource into mLoadingImage again on each call.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }




    @Override
    public void showEmptyView() {
        if(mEmptyView != null)
            mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMainContainer() {
        if(mMainContainerView != null)
            mMainContainerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        if(mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showMainContainer() {
        if(mMainContainerView != null)
            mMainContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        if(mEmptyView != null)
            mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideErrorView() {
        if(mErrorView != null)
            mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showInfoMessage(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showMenuItems() {
        // Both items stay null until the menu has been inflated, and the call then does nothing.
        if(addMenuItem != null) {
            addMenuItem.setVisible(true);
        }

        if(backupMenuItem != null) {
            backupMenuItem.setVisible(true);
        }
    }

    @Override
    public void showPriceAlertsMenuItem() {
        if(priceAlertsMenuItem != null) {
            priceAlertsMenuItem.setVisible(true);
        }
    }

    @Override
    public void showBalances(ArrayList<CoinBalance> balances, double totalToBTC, String rateSymbol, double totalToFiat, String fiatSymbol) {
        // Only mBtcTotalBalance is checked; the other views used below are bound and unbound
        // together with it. rateSymbol must not be null.
        if(mBtcTotalBalance != null) {
            // The sign prefix depends on totalToBTC alone and goes only on the fiat text. The BTC
            // text shows an absolute value, so its sign is shown by the arrow and the colour
            // instead.
            String plus = "";
            if(totalToBTC > 0) {
                plus = "+";
            }
            // If the rate is the bitcoin sign, the image icon is shown in place of the text
            // symbol; otherwise the text symbol shows rateSymbol.
            if(rateSymbol.equalsIgnoreCase("₿")) {
                mBtcSymbol.setVisibility(View.VISIBLE);
                mTotalSymbol.setVisibility(View.GONE);
            } else {
                mBtcSymbol.setVisibility(View.GONE);
                mTotalSymbol.setVisibility(View.VISIBLE);
                mTotalSymbol.setText(rateSymbol);
            }
            String total = "";
            // Takes the absolute value, rounds it to 8 places, then formats it with 2 to 6
            // decimals, cut off rather than rounded, in AppLocale.locale. For example -0.123456789
            // becomes 0.12345679 and prints as 0.123456, and 1.5 prints as 1.50.
            BigDecimal a = new BigDecimal(Math.abs(totalToBTC)).setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat dmfs = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
            dmfs.setRoundingMode(RoundingMode.DOWN);
            dmfs.applyPattern("0.00####");
            total = dmfs.format(a);
            mBtcTotalBalance.setText(total);

            // The fiat total keeps its own sign, and the reused formatter keeps RoundingMode.DOWN.
            // The pattern 0.00 has no grouping, so 1234.567 with a positive totalToBTC and symbol
            // EUR shows +1234.56 EUR, and -10.5 shows -10.50 EUR.
            a = new BigDecimal(totalToFiat).setScale(8, RoundingMode.HALF_DOWN);
            dmfs.applyPattern("0.00");
            total = dmfs.format(a);
            mFiatTotalBalance.setText(plus + total + " " + fiatSymbol);

            // The colour follows the sign of totalToBTC: green with an up arrow, red with a down
            // arrow, or the primary text colour with no arrow when it is exactly zero.
            if(totalToBTC > 0) {
                mArrowImage.setVisibility(View.VISIBLE);
                mArrowImage.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.arrow_up));
                ImageViewCompat.setImageTintList(mArrowImage, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen)));
                mBtcTotalBalance.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));
                mTotalSymbol.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));
                mFiatTotalBalance.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));
                ImageViewCompat.setImageTintList(mBtcSymbol, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen)));

            } else if(totalToBTC < 0) {
                mArrowImage.setVisibility(View.VISIBLE);
                mArrowImage.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.arrow_down));
                ImageViewCompat.setImageTintList(mArrowImage, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)));
                mBtcTotalBalance.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed));
                mTotalSymbol.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed));
                mFiatTotalBalance.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed));
                ImageViewCompat.setImageTintList(mBtcSymbol, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)));

            } else {
                mArrowImage.setVisibility(View.GONE);
                mBtcTotalBalance.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                mTotalSymbol.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                mFiatTotalBalance.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                ImageViewCompat.setImageTintList(mBtcSymbol, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor)));

            }

            // A new adapter is built for each call, and its four item actions go straight to the
            // presenter with the chosen CoinBalance.
            hodlAdapter = new HodlAdapter(getActivity(), balances, fiatSymbol);
            hodlAdapter.setActionListener(new HodlAdapter.OnItemActionListener() {
                @Override
                public void onEdit(CoinBalance item) {
                    presenter.onItemEdit(item);
                }

                @Override
                public void onDelete(CoinBalance item) {
                    presenter.onItemDelete(item);
                }

                @Override
                public void onDetails(CoinBalance item) {
                    presenter.onItemDetails(item);
                }

                @Override
                public void onSelect(CoinBalance item) {
                    presenter.onItemSelect(item);
                }
            });

            // The layout manager is also recreated each time, replacing the one from the last
            // call.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mHodlRecyclerView.setLayoutManager(layoutManager);
            mHodlRecyclerView.setHasFixedSize(true);
            mHodlRecyclerView.setAdapter(hodlAdapter);
        }
    }

    @Override
    public void showConfirmDialog(String message, final BackupItem item) {
        // The callback passed to DialogUtils hands the same BackupItem back to
        // presenter.onConfirmed.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), message, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogButton) {
                presenter.onConfirmed(item);
            }
        });
    }

    @Override
    public void hideBackupView() {
        if(mBackupView != null)
            mBackupView.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is recorded before any refresh, so the next onCreateOptionsMenu inflates or
        // leaves out the menu to match.
        menuHidden = hidden;
        if(!hidden) {
            // This can be called before onActivityCreated has created the presenter, hence the
            // check.
            if(presenter != null) {
                presenter.refresh();
            }
        }
    }

    @Override
    public void showBackupView() {
        if(mBackupView != null)
            mBackupView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBackups(ArrayList<BackupItem> backups) {
        // A new BackupAdapter replaces the previous one on each call. The click callback checks
        // presenter for null before forwarding the chosen backup.
        backupsAdapter = new BackupAdapter(hostContext, backups);
        backupsAdapter.setOnBackupClickListener(new BackupAdapter.OnBackupClickListener() {
            @Override
            public void onBackupClick(BackupItem item) {
                if(presenter != null) {
                    presenter.onBackupSelected(item);
                }
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mBackupsRecyclerView.setLayoutManager(layoutManager);
        mBackupsRecyclerView.setHasFixedSize(true);
        mBackupsRecyclerView.setAdapter(backupsAdapter);
    }

    @Override
    public void showEmptyBackups() {
        if(mEmptyBackupsContainer != null) {
            mEmptyBackupsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyBackups() {
        if(mEmptyBackupsContainer != null) {
            mEmptyBackupsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBackupLoading() {
        if(mBackupLoadingView != null) {
            mBackupLoadingView.setVisibility(View.VISIBLE);
            // Same as showLoading, but targets the backup panel's own loading image.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mBackupLoadingImage);
        }
    }

    @Override
    public void hideBackupLoading() {
        if(mBackupLoadingView != null) {
            mBackupLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be a MainRDActivity, or this cast throws ClassCastException.
        mainActivity = (MainRDActivity) getActivity();
        FormatUtils.init(mainActivity.getBaseContext());

        // All three refresh colours are the same primary colour, so the spinner does not change
        // colour as it turns.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once and the refresh is handed to the presenter, which
                // reports its progress through showLoading and hideLoading.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refresh();
            }
        });

        // Created only after the views are bound and the refresh listener is set, so presenter
        // callbacks find the views ready.
        presenter = new HodlPresenter(this, hostContext, mainActivity, this);
        presenter.start();

        menuHidden = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // indicate to show options menu
        setHasOptionsMenu(true);
    }

    /**
     * ButterKnife attaches this handler to the checkButton view when onCreateView binds; the next
     * handler works the same way.
     */
    @OnClick(R.id.checkButton)
    public void onCheckButtonClicked() {
        presenter.onCheckClicked();
    }

    @OnClick(R.id.closeBackupViewButton)
    public void onCloseBackupViewButtonClicked() {
        presenter.onCloseBackupClicked();
    }

    /**
     * The menu is cleared first so it holds only this fragment's items. They are inflated only
     * when the activity is known and the fragment is visible, while presenter.onMenuCreated is
     * called in every case and needs the presenter to exist.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Add our own custom options menu
        menu.clear();

        if(mainActivity != null && inflater != null) {
            if (!menuHidden) {
                inflater.inflate(R.menu.hodl_fragment_menu, menu);

                backupMenuItem = menu.findItem(R.id.backup);
                addMenuItem = menu.findItem(com.profittrading.forhuobi.R.id.add);
                priceAlertsMenuItem = menu.findItem(R.id.price_alerts);
            }
        }
        presenter.onMenuCreated();
    }

    /**
     * Each recognised item id is handed to its presenter action and returns true; any other id
     * returns false, so other handlers can process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int itemId = item.getItemId();
        if (itemId == R.id.backup) {
            presenter.onBackupClicked();
            return true;
        }

        if (itemId == com.profittrading.forhuobi.R.id.add) {
            presenter.onAddClicked();
            return true;
        }

        if (itemId == R.id.price_alerts) {
            presenter.onPriceAlertsClicked();
            return true;
        }

        if (itemId == R.id.markets_ranking) {
            presenter.onMarketsRankingClicked();
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onResume only forward the lifecycle to the presenter, and both need it to
        // have been created.
        presenter.onPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResumed();
    }
}
