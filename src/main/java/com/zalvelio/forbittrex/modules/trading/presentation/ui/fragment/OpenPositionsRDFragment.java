/*
 * Shows a list of open positions with loading, error and empty overlays, driven by an
 * OpenPositionsPresenter that calls back through the OpenPositionsView methods. onCreateView
 * inflates the layout and binds the view fields. onActivityCreated reads the fragment arguments,
 * sets up pull-to-refresh, and creates and starts the presenter; onResume, onPause,
 * setUserVisibleHint and onDestroyView then resume, pause and destroy it. The overlay show and
 * hide methods check their view for null first, so presenter callbacks that arrive after
 * onDestroyView has unbound the views do nothing.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import app.ui.fragment.ViewFragment;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import app.exchange.model.OpenPosition;
import app.balance.adapter.OpenPositionAdapter;
import com.zalvelio.forbittrex.modules.trading.presentation.view.OpenPositionsView;
import com.zalvelio.forbittrex.modules.trading.presentation.view.presenter.OpenPositionsPresenter;
import app.analytics.FormatUtils;
import com.profittrading.forhuobi.R;

import java.util.ArrayList;

public class OpenPositionsRDFragment extends ViewFragment implements OpenPositionsView {

    private Unbinder unbinder;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.openOrdersRecyclerView)
    RecyclerView mOpenOrdersRecyclerView;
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

    private OpenPositionAdapter positionsAdapter;
    private OpenPositionsPresenter presenter;
    /**
     * True while the fragment is not shown to the user; set from the isHidden argument and then
     * from each visibility hint, and it keeps the options menu from being built.
     */
    private boolean isHidden;
    /**
     * Taken from the isReduced argument and passed to the presenter; when true the fragment adds
     * no options menu.
     */
    private boolean isReduced = false;
    private MainRDActivity mainActivity;

    /**
     * Each call builds a new adapter around the given list and installs the layout manager again,
     * so the list is replaced whole rather than updated in place; it assumes the recycler view is
     * bound.
     */
    @Override
    public void showPositions(ArrayList<OpenPosition> positionList) {
        //On Click Listeners
        positionsAdapter = new OpenPositionAdapter(getActivity(), positionList);
        // A detail tap on a row passes that row's position object to the presenter.
        positionsAdapter.setListener(new OpenPositionAdapter.OpenPositionListener() {
            @Override
            public void onDetailsClick(OpenPosition position) {
                presenter.onPositionDetailsClicked(position);
            }
        });

        //Recycler view adapter
        RecyclerView.LayoutManager orderLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mOpenOrdersRecyclerView.setLayoutManager(orderLayoutManager);
        mOpenOrdersRecyclerView.setHasFixedSize(true);
        mOpenOrdersRecyclerView.setAdapter(positionsAdapter);
    }

    /**
     * Lifecycle
     */

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a MainRDActivity; the cast throws ClassCastException otherwise.
        mainActivity = (MainRDActivity) getActivity();
        FormatUtils.init(mainActivity.getBaseContext());

        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary)

        );
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is stopped at once, before the refresh starts, so it
                        // does not stay on for the length of the load.
                        mSwipeRefreshLayout.setRefreshing(false);
                        presenter.refresh();
                    }
                }
        );

        // Without arguments the defaults are not hidden, not reduced and empty market strings;
        // with a bundle that lacks a key, getBoolean gives false and getString gives null.
        isHidden = false;
        isReduced = false;
        String tradingMarket = "";
        String market = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            isHidden = arguments.getBoolean("isHidden");
            isReduced = arguments.getBoolean("isReduced");
            tradingMarket = arguments.getString("tradingMarket");
            market = arguments.getString("market");
        }
        // The presenter exists only from here on; lifecycle methods that run earlier skip it where
        // they check for null.
        presenter = new OpenPositionsPresenter(this, hostContext, mainActivity, this, isReduced, tradingMarket, market);

        presenter.start();
    }

    @Override
    public void showLoading() {
        //LOADING OVERLAY
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // Glide loads the raw loading animation as a GIF into the overlay's image on every
            // call.
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void hideLoading() {
        //LOADING OVERLAY
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        //ERROR OVERLAY
        if (mErrorView != null) {
            mErrorText.setText(message);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmpty() {
        //EMPTY OVERLAY
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // A reduced or hidden fragment leaves the menu as it is; mainActivity is set in
        // onActivityCreated just before the presenter, so its null check also keeps
        // presenter.onMenuCreated from running before the presenter exists.
        if (isReduced) {
            return;
        }

        if (mainActivity == null || inflater == null || isHidden) {
            return;
        }

        // Clearing first drops items already in the menu, so only this fragment's items show.
        menu.clear();
        inflater.inflate(R.menu.open_positions_fragment_menu, menu);
        presenter.onMenuCreated();
    }

    @Override
    public void hideError() {
        //ERROR OVERLAY
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout resource is named for open orders; only eight of its views are bound to this
        // fragment.
        View view = inflater.inflate(R.layout.fragment_open_orders_rd, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields that the overlay methods' null checks rely on; the
        // presenter is then destroyed, though the field keeps the old instance until
        // onActivityCreated builds a new one.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void showEmpty(String message) {
        //EMPTY OVERLAY
        if (mEmptyView != null) {
            mEmptyText.setText(message);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isViewHidden() {
        return isHidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible only clears isHidden; the presenter is not resumed here.
        this.isHidden = !isVisibleToUser;

        if (!isVisibleToUser) {
            if (presenter != null) {
                presenter.pause();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled; any other id returns false so the activity or other
        // fragments can handle it.
        switch (item.getItemId()) {

            case R.id.refresh_positions:
                presenter.refresh();
                return true;

        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is already set here, since onActivityCreated runs before onResume in the
        // fragment lifecycle.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    /**
     * Lets other code start a refresh; does nothing before onActivityCreated has created the
     * presenter.
     */
    public void refreshPositions() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * Shows or stops the swipe spinner for the tab host; ignored while the view is not bound.
     */
    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }
}
