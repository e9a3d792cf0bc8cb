/*
 * Lists the latest trades for one market pair and hands refresh and lifecycle events to a
 * LastTradesPresenter. Views are bound in onCreateView. onActivityCreated then sets up
 * pull-to-refresh, reads the pair and trading mode from the arguments, and creates and starts the
 * presenter. The presenter's view callbacks replace the list adapter and toggle the loading, empty
 * and error panels. Each of these callbacks checks for views already cleared by the unbind in
 * onDestroyView.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;
import app.ui.fragment.ViewFragment;
import app.client.core.modules.charts.presentation.ui.adapter.LastTradesAdapter;
import app.client.core.modules.charts.presentation.view.LastTradesView;
import app.client.core.modules.charts.presentation.view.presenter.LastTradesPresenter;
import app.exchange.model.Balance;

import java.util.ArrayList;

public class LastTradesRDFragment extends ViewFragment implements LastTradesView {

    private Activity activity;
    private String tradingMarket = "";
    private String market = "";
    private LastTradesPresenter presenter;
    private LastTradesAdapter adapter;
    private boolean userVisible;

    @BindView(R.id.lastTradesRecyclerView) RecyclerView mLastTraderRecyclerView;
    @BindView(R.id.emptyView) ViewGroup mEmptyView;
    @BindView(R.id.errorView) ViewGroup mErrorView;
    @BindView(R.id.error_text) TextView mErrorText;
    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.loadingImage) ImageView mLoadingImage;
    @BindView(R.id.loadingView) View mLoadingView;

    private Unbinder unbinder;

    // ******************************************
    // ----------------- LIFE CYCLE -------------
    // ******************************************

    @Override
    public void onActivityCreated(Bundle sis) {
        super.onActivityCreated(sis);
        activity = getActivity();
        FormatUtils.init(activity.getBaseContext());
        // The same colour is passed three times; the refresh spinner cycles through the colours it
        // is given, so it stays a single colour.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped right away, before presenter.refresh() runs, so it
                // never stays visible during the reload.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refresh();
            }
        });
        Bundle bundle = getArguments();
        // Stays empty when there is no arguments bundle; a bundle without this key makes it null.
        String selectedTradingMode = "";
        if (bundle != null) {
            tradingMarket = bundle.getString("tradingMarket");
            market = bundle.getString("market");
            selectedTradingMode = bundle.getString("selectedTradingMode");
        }
        // Created after the views are bound, because onCreateView runs before onActivityCreated.
        presenter = new LastTradesPresenter(this, hostContext, activity, tradingMarket, market, selectedTradingMode);
        presenter.start();

        userVisible = false;
    }

    // ******************************************
    // ----------------- IMPLEMENTATION ---------
    // ******************************************

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        View baseView = createRootView(inflater, container, sis, R.layout.fragment_last_trades_rd);
        unbinder = ButterKnife.bind(this, baseView);
        return baseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter is destroyed, so any callback arriving in between
        // finds null views and returns through the guards.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        userVisible = isVisible;
        if (!isVisible) {
            // presenter is null if this runs before onActivityCreated.
            if (presenter != null) {
                // Becoming hidden triggers a refresh here, where the analysis screen sends a hide
                // notice instead; becoming visible only stores the flag.
                presenter.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    // ******************************************
    // ----------------- LAST TRADES VIEW -------
    // ******************************************


    @Override
    public void showLastTrades(ArrayList<Balance> trades, String date, String market, int pricePrecision, int amountPrecision) {
        if (mLastTraderRecyclerView != null) {
            // Each update builds a new adapter and layout manager instead of updating the old
            // ones, so the list's scroll position is lost on every update.
            adapter = new LastTradesAdapter(getActivity(), trades, date,  market, pricePrecision, amountPrecision);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mLastTraderRecyclerView.setLayoutManager(layoutManager);
            // Tells RecyclerView that adapter content changes do not alter its own size, which
            // saves a relayout of the parent on updates.
            mLastTraderRecyclerView.setHasFixedSize(true);
            mLastTraderRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView() {
        if (mErrorText != null) {
            // The text is reset to the generic data error each time the error panel is shown.
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
