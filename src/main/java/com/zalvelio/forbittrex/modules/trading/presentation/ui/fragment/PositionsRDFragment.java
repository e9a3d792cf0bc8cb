/*
 * Hosts the positions screen. It inflates a layout, binds its views, and creates a
 * PositionsTabsPresenter once the activity exists. Through OrderRefreshListener, the presenter's
 * onBuy and onQuickSell calls swap a child fragment inside positionsRootLayout between closed and
 * open positions. Button clicks, refresh requests and order checks are forwarded to the presenter
 * and skipped while it is still null. The isHidden flag, read from arguments and updated by
 * onHiddenChanged, gates position loading and order actions. onListUpdated fills the market
 * spinner from the presenter's list and routes selections back to selectMarket.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.exchange.model.OpenPosition;
import app.exchange.model.OrderDetail;
import app.trade.chart.listener.OrderRefreshListener;
import app.trading.presenter.PositionsTabsPresenter;
import app.analytics.FormatUtils;

import java.util.ArrayList;

public class PositionsRDFragment extends ViewFragment implements OrderRefreshListener {
    @BindView(R.id.coinSpinner)
    AppCompatSpinner mCoinSpinner;
    @BindView(R.id.marketSpinner)
    AppCompatSpinner mMarketSpinner;
    @BindView(R.id.openPositionsButton)
    ViewGroup mOpenPositionsButton;
    @BindView(R.id.closedPositionsButton)
    ViewGroup mClosedPositionsButton;
    @BindView(R.id.selectorView)
    ViewGroup mSelectorView;
    @BindView(R.id.brokerOrderInfoContainerView)
    ViewGroup mBrokerOrderInfoContainerView;
    @BindView(R.id.select_coin_view)
    ViewGroup mSelectCoinView;
    @BindView(R.id.positionsRootLayout)
    FrameLayout mPositionsRootLayout;

    private Unbinder unbinder;
    private MainRDActivity hostActivity;
    private PositionsTabsPresenter presenter;
    /**
     * Copied into each child fragment's arguments under "isHidden". While it is true,
     * canCloseOrder and canModifyOrder return false and onResume does not load positions.
     */
    private boolean isHidden;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MainRDActivity; hostActivity later supplies the fragment manager in onBuy and
        // onQuickSell.
        hostActivity = (MainRDActivity)getActivity();
        FormatUtils.init(hostActivity.getBaseContext());

        // getBoolean returns false for a missing key, so isHidden stays false unless the caller
        // passed true.
        isHidden = false;
        Bundle args = getArguments();
        if (args != null) {
            isHidden = args.getBoolean("isHidden");
        }
        // mSelectorView is only set by the binding made in onCreateView, so this line needs onCreateView to have run
        // first.
        mSelectorView.setVisibility(View.GONE);

        // The presenter is built here, not in onCreate, so it exists only after the activity is
        // available; until then the null checks in the other methods skip presenter calls.
        presenter = new PositionsTabsPresenter(this, hostContext, hostActivity,this);
        presenter.setDefaultMarket();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_positions_rd, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.openPositionsButton)
    public void onOpenPositionsButtonPressed() {
        // Clicks can arrive before onActivityCreated creates the presenter, hence the null check.
        if (presenter != null) presenter.resetOrderBook();
    }

    @OnClick(R.id.closedPositionsButton)
    public void onClosedPositionsButtonPressed() {
        if (presenter != null) presenter.resetTimeChart();
    }

    public void dispatchOrderAction(OpenPosition position) {
        if (presenter != null) {
            presenter.setPositionDetail(position);
        }
    }

    @Override
    public void onBuy() {
        // The root layout field is non-null only between binding and unbinding, so the child swap
        // is skipped when no view is bound.
        if (mPositionsRootLayout != null) {
            // Selection is flipped before the transaction and restored in the catch block, so if
            // commit throws, the buttons still match the child actually shown.
            mOpenPositionsButton.setSelected(false);
            mClosedPositionsButton.setSelected(true);

            Fragment fragment = new ClosedPositionsRDFragment();
            Bundle args = new Bundle();
            // The child gets isHidden as it is at creation time only; a later onHiddenChanged
            // updates this fragment's field but not the child's arguments.
            args.putBoolean("isHidden", isHidden);
            fragment.setArguments(args);
            try {
                FragmentTransaction fragmentTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
                // replace removes whatever child currently sits in positionsRootLayout and tags
                // the new one with its class name.
                fragmentTransaction.replace(R.id.positionsRootLayout, fragment, fragment.getClass().getName());
                fragmentTransaction.commit();

                // Runs only after commit returns without throwing, so the presenter learns of a
                // child only once it has been scheduled.
                presenter.setFragment(fragment);
            }
            catch (Exception ex) {
                mOpenPositionsButton.setSelected(true);
                mClosedPositionsButton.setSelected(false);
            }
        }
    }

    @Override
    public void onQuickSell() {
        if (mPositionsRootLayout != null) {
            mOpenPositionsButton.setSelected(true);
            mClosedPositionsButton.setSelected(false);

            Fragment fragment = new OpenPositionsRDFragment();
            Bundle args = new Bundle();
            args.putBoolean("isHidden", isHidden);
            // Unlike the closed-positions child, the open-positions child is also told to show
            // close options, with those options inside it.
            args.putBoolean("showCloseOptions", true);
            args.putBoolean("hasInnerCloseOptions", true);
            fragment.setArguments(args);

            try {
                FragmentTransaction fragmentTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.positionsRootLayout, fragment, fragment.getClass().getName());
                fragmentTransaction.commit();

                presenter.setFragment(fragment);
            }
            catch (Exception ex) {
                mOpenPositionsButton.setSelected(false);
                mClosedPositionsButton.setSelected(true);
            }
        }
    }

    public void refreshPositions() {
        if (presenter != null) {
            presenter.reloadPositions();
        }
    }

    public boolean canCloseOrder(OrderDetail order) {
        // Short-circuit order means the presenter is asked only when it exists and the fragment is
        // visible; e.g. with isHidden true the result is false without calling onPositionEvent.
        return ((presenter != null) && !isHidden) && (presenter.onPositionEvent(order));
    }

    public boolean canModifyOrder(OrderDetail order) {
        return ((presenter != null) && !isHidden) && (presenter.onMarginEvent(order));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder is still null if onCreateView never ran.
        if (unbinder != null) {
            // Unbinding clears the bound view fields, so the mPositionsRootLayout and
            // mMarketSpinner null checks elsewhere see null after this.
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;

        // Positions load only while isHidden is false. The refreshing flag follows hidden
        // in every case.
        if (presenter != null) {
            if (!isHidden)
                presenter.loadPositions();

            presenter.setPositionsRefreshing(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onIdleHook runs on every pause regardless of isHidden, while onResume loads positions
        // only when visible.
        if (presenter != null)
            presenter.onIdleHook();
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((presenter != null) && !isHidden)
            presenter.loadPositions();
    }

    @Override
    public void onListUpdated(ArrayList<String> items, int selectedIndex) {
        if (mMarketSpinner != null) {
            // A new adapter and listener are created on every call, replacing whatever the spinner
            // held before.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(hostContext, R.layout.spinner_fiat_main_item, items);
            dataAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
            mMarketSpinner.setAdapter(dataAdapter);

            // The listener is set before setSelection, so the selection applied below can itself
            // reach presenter.selectMarket.
            mMarketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    presenter.selectMarket(position);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mMarketSpinner.setSelection(selectedIndex);

            // Tinting the popup background is cosmetic, so any failure to load or tint the
            // drawable is ignored and the spinner keeps its default popup.
            try {
                Drawable dpd = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(dpd, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mMarketSpinner.setPopupBackgroundDrawable(dpd);
            }
            catch (Exception ignored) {}

            // With zero or one market there is nothing to choose: e.g. a list of size 1 clears the
            // background tint and disables the spinner, while size 2 tints it with colorPrimary
            // and enables it.
            if ((items == null) || items.isEmpty() || (items.size() == 1)) {
                mMarketSpinner.getBackground().setColorFilter(0, PorterDuff.Mode.CLEAR);
                mMarketSpinner.setEnabled(false);
            }
            else {
                mMarketSpinner.getBackground().setColorFilter(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary), PorterDuff.Mode.SRC_IN);
                mMarketSpinner.setEnabled(true);
            }


        }
    }
}
