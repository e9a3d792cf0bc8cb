/*
 * Shows closed positions in a swipe-refreshable list, driven by a PositionsPresenter that calls
 * back through the ClosedPositionsView methods to set data and to show or hide the loading, error
 * and empty views. onCreateView binds the layout views. onActivityCreated then reads the hidden,
 * reduced and market arguments, builds the presenter and asks it to refresh, so the presenter
 * exists only after that step. Pull-to-refresh, the refresh menu item and refreshPositions all
 * call initPositions, while resuming and becoming visible call the presenter's refreshPositions.
 * onPause clears presenter state, and onDestroyView unbinds the views and releases presenter
 * resources.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import app.exchange.model.ClosedPosition;
import app.trade.chart.listener.ClosedPositionsView;
import app.trading.presenter.PositionsPresenter;
import app.balance.adapter.ClosedPositionsAdapter;
import app.analytics.FormatUtils;
import app.ui.fragment.ViewFragment;

import java.util.ArrayList;

public class ClosedPositionsRDFragment extends ViewFragment implements ClosedPositionsView{
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.closedOrdersRecyclerView)
    RecyclerView mClosedOrdersRecyclerView;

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

    /**
     * Created in onActivityCreated. onPause, onResume, the swipe listener and menu selection use
     * it without a null check, so they rely on that step having run.
     */
    private PositionsPresenter presenter;

    /**
     * Whether the fragment is hidden. It starts from the isHidden argument, onHiddenChanged
     * updates it, the presenter reads it through hidden(), and it suppresses the options menu.
     */
    private boolean isHidden;

    private MainRDActivity activity;

    private Unbinder unbinder;

    private ClosedPositionsAdapter adapter;

    /**
     * Read from the isReduced argument and only passed on to the presenter.
     */
    private boolean isReduced = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_closed_orders_rd, container, false);
        // Kept so onDestroyView can null the bound view fields. After that, the show and hide
        // methods that null-check their views do nothing.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (MainRDActivity) getActivity();

        FormatUtils.init(activity.getBaseContext());

        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, and the reload itself runs through
                // initPositions.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.initPositions();
            }
        });

        isHidden = false;
        isReduced = false;

        // These defaults apply only when there is no arguments Bundle. With a Bundle, getString
        // returns null for a missing key, and that null reaches the presenter.
        String market = "";
        String tradingMarket = "";

        Bundle arguments = getArguments();

        if(arguments != null){
            isHidden = arguments.getBoolean("isHidden");
            isReduced = arguments.getBoolean("isReduced");
            tradingMarket = arguments.getString("tradingMarket");
            market = arguments.getString("market");
        }

        // The presenter is built only after the arguments are read; refresh() then starts the
        // first load.
        presenter = new PositionsPresenter(this, hostContext, activity, this, isReduced, tradingMarket, market);
        presenter.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // No menu is built before onActivityCreated has set the activity, or while the fragment is
        // hidden, so a hidden tab leaves the host's menu alone.
        if(activity == null  || inflater == null || isHidden)return;

        // Clearing first removes items added by the activity or other fragments, so only the
        // closed-positions menu remains.
        menu.clear();

        inflater.inflate(R.menu.closed_positions_fragment_menu, menu);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_positions){
            presenter.initPositions();
            return true;
        }else{
            // Returning false lets the host or other fragments handle any other item.
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which asks the presenter to refresh positions again.
        presenter.clearState();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.refreshPositions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null)
            unbinder.unbind();

        if (presenter != null)
            presenter.releaseResources();


    }

    @Override
    public void setPositions(ArrayList<ClosedPosition> orders) {
        // Each call builds a new adapter, click listener and layout manager, so every update
        // replaces the whole list.
        adapter = new ClosedPositionsAdapter(getActivity(), orders);
        adapter.setListener(new ClosedPositionsAdapter.PositionClickListener() {
            @Override
            public void onPositionClicked(ClosedPosition positionModel) {
                presenter.openPosition(positionModel);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mClosedOrdersRecyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, which saves a
        // relayout of the parent.
        mClosedOrdersRecyclerView.setHasFixedSize(true);
        mClosedOrdersRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        if(mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
            // Glide loads the raw animated GIF into mLoadingImage again on every call while the
            // view is bound.
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if(mLoadingView != null){
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String error) {
        // Unlike the empty and loading methods, this and hideError do not null-check their views,
        // so they must only run while the view is bound.
        mErrorText.setText(error);
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        if(mEmptyView != null){
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView(String error) {
        if(mEmptyView != null){
            mEmptyText.setText(error);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean hidden() {
        return isHidden;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        this.isHidden = isHidden;

        // Reloads when the fragment becomes visible. The presenter is null before
        // onActivityCreated, so an early call does nothing.
        if(!this.isHidden && presenter != null)presenter.refreshPositions();
    }


    /**
     * Lets the host force a full reload through initPositions. It does nothing before the
     * presenter exists.
     */
    public void refreshPositions(){
        if(presenter != null)presenter.initPositions();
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
