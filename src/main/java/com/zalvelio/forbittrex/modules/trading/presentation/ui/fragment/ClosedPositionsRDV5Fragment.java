/*
 * Shows closed positions in a swipe-refreshable list and can slide in a panel that hosts a nested
 * ClosedOrdersRDFragment with one position's orders. A ClosedPositionsPresenter, built in
 * onActivityCreated from the isHidden, isReduced, tradingMarket and market arguments, drives the
 * screen through the ClosedPositionsV5View callbacks. setPositions creates the adapter once and
 * afterwards only hands it new data. Row clicks go back to the presenter, either to open the
 * position's market or to refresh one item by index. showClosedOrders animates the panel in and
 * then places the nested fragment in a frame whose id is generated at runtime, and
 * hideClosedOrders animates the panel out and removes that fragment.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import androidx.core.view.ViewCompat;

import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import app.exchange.model.ClosedPosition;
import app.trade.chart.listener.ClosedPositionsV5View;
import app.trading.presenter.ClosedPositionsPresenter;
import app.balance.adapter.ClosedPositionAdapter;
import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.ui.fragment.ViewFragment;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class ClosedPositionsRDV5Fragment extends ViewFragment implements ClosedPositionsV5View{

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.closedPositionsRecyclerView)
    RecyclerView mClosedPositionsRecyclerView;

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

    @BindView(R.id.closedOrdersContainer)
    ViewGroup mClosedOrdersContainer;

    @BindView(R.id.closedOrdersRootLayout)
    FrameLayout mClosedOrdersRootLayout;

    /**
     * Created in onActivityCreated. onPause, onResume, the swipe listener and menu selection use
     * it without a null check.
     */
    private ClosedPositionsPresenter presenter;

    private boolean isHidden;

    /**
     * Cast from getActivity in onActivityCreated. Its support FragmentManager runs the
     * transactions for the nested orders fragment.
     */
    private BaseActivity activity;

    private Unbinder unbinder;

    private ClosedPositionAdapter adapter;

    /**
     * Passed to the presenter and the adapter. When it is true, onCreateOptionsMenu builds no
     * menu.
     */
    private boolean isReduced = false;

    /**
     * Generated in onActivityCreated and set on mClosedOrdersRootLayout; it is 0 until then. Both
     * the replace in showClosedOrders and the findFragmentById lookup in hideClosedOrders depend
     * on it.
     */
    int rootLayoutId;

    /**
     * Locale-aware number formats. Their patterns and rounding modes are applied in
     * onActivityCreated.
     */
    DecimalFormat  amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat  priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    public ClosedPositionsRDV5Fragment(){
        isReduced = false;
        rootLayoutId = 0;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_closed_positions_v5_rd, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (BaseActivity) getActivity();

        FormatUtils.init(activity.getBaseContext());

        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refreshPositions();
            }
        });

        // With this pattern an amount shows at most eight decimals and no trailing zeros; for
        // example, 1.25 formats as 1.25. Digits beyond the eighth are rounded HALF_DOWN.
        amountFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        amountFormat.applyPattern("########.########");

        // DOWN truncates, and the 0.00 pattern always shows two decimals: 12.349 becomes 12.34,
        // and 12.3 becomes 12.30.
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00");

        isHidden = false;
        isReduced = false;

        String market = "";
        String tradingMarket = "";

        Bundle arguments = getArguments();

        if(arguments != null){
            isHidden = arguments.getBoolean("isHidden");
            isReduced = arguments.getBoolean("isReduced");
            tradingMarket = arguments.getString("tradingMarket");
            market = arguments.getString("market");
        }

        // Built only after the arguments are read, with the same fragment passed in two callback
        // positions.
        presenter = new ClosedPositionsPresenter(this, hostContext, activity, this, isReduced, tradingMarket, market);
        presenter.onPause();

        // Generated id for the container that hosts the nested closed orders fragment
        rootLayoutId = ViewCompat.generateViewId();
        // The frame must carry this id before showClosedOrders replaces a fragment into it,
        // because the transaction finds its container by id.
        mClosedOrdersRootLayout.setId(rootLayoutId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Reduced mode never builds a menu. Otherwise, as in the other case below, no menu is
        // built before the activity is known or while the fragment is hidden.
        if(isReduced)return;

        if(activity == null  || inflater == null || isHidden)return;

        // Clearing first leaves only this fragment's items in the host's menu.
        menu.clear();

        inflater.inflate(R.menu.open_positions_fragment_menu, menu);

        presenter.onAttach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_positions){
            presenter.refreshPositions();
            return true;
        }else{
            // Other items are left to the host or to other fragments.
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.onViewReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null)
            unbinder.unbind();

        if (presenter != null)
            presenter.onDestroy();

        // The adapter is cleared and dropped so that setPositions, after the view is recreated,
        // builds a new one for the new RecyclerView instead of reusing the old one.
        if (adapter != null)
            adapter.clear();
        adapter = null;

    }

    @Override
    public void showLoading() {
        if(mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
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
        if(mErrorView != null) {
            mErrorText.setText(error);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideError() {
        if(mErrorView != null)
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

        if(!this.isHidden && presenter != null)presenter.onViewReady();
    }

    @Override
    public void setPositions(ArrayList<ClosedPosition> positions) {
        // The first call builds the adapter, its listener and the layout manager. Later calls only
        // pass the new list to the existing adapter.
        if(adapter == null){
            adapter = new ClosedPositionAdapter(getActivity(), positions, isReduced);
            adapter.setListener(new ClosedPositionAdapter.ClosedPositionListener() {
                @Override
                public void onPositionClicked(ClosedPosition position) {
                    presenter.openMarketOf(position);
                }

                @Override
                public void onShowOrdersClicked(ClosedPosition position, int index) {
                    // The index is the row's adapter position. The presenter later answers through
                    // refreshOrdersButton or showClosedOrders with the same index.
                    if(presenter != null) presenter.refreshItem(position, index);
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mClosedPositionsRecyclerView.setLayoutManager(linearLayoutManager);
            mClosedPositionsRecyclerView.setHasFixedSize(true);
            mClosedPositionsRecyclerView.setAdapter(adapter);
        }else{
            adapter.setPositions(positions);
        }

    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void refreshOrdersButton(ClosedPosition position, int index) {
        if(adapter != null) {
            // findViewHolderForAdapterPosition returns null when that row is not currently laid
            // out, for example after it scrolls off screen. The adapter receives that null holder.
            RecyclerView.ViewHolder holder = mClosedPositionsRecyclerView.findViewHolderForAdapterPosition(index);
            adapter.bindOrdersButton(position, holder);
        }
    }

    @Override
    public void refreshPriceChart(ClosedPosition position, int index) {
        if(adapter != null) {
            RecyclerView.ViewHolder holder = mClosedPositionsRecyclerView.findViewHolderForAdapterPosition(index);
            adapter.bindPriceChart(position, holder);
        }
    }

    @Override
    public void hideClosedOrders() {
        if(mClosedOrdersContainer != null) {
            // The panel slides down by its own height while fading out. Only when the animation
            // ends is it set GONE and the nested fragment removed.
            mClosedOrdersContainer.animate()
                    .translationY(mClosedOrdersContainer.getHeight())
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Checked again because the view may have been unbound while the
                            // animation ran.
                            if(mClosedOrdersContainer != null) mClosedOrdersContainer.setVisibility(View.GONE);

                            // The removal uses commit, which throws IllegalStateException after
                            // the activity has saved its state. That exception, like any other
                            // from this block, is caught and ignored.
                            try{
                                FragmentTransaction transaction = activity.getSupportFragmentManager()
                                        .beginTransaction();
                                transaction.remove(getFragmentManager()
                                        .findFragmentById(rootLayoutId));
                                transaction.commit();

                            }catch(Exception e){

                            }
                        }
                    });
        }
    }

    @Override
    public void showClosedOrders(ClosedPosition position, int index) {
        // Does nothing without a position or a bound list. The list then scrolls so the chosen row
        // is in view.
        if(position != null && mClosedPositionsRecyclerView != null) {
            mClosedPositionsRecyclerView.smoothScrollToPosition(index);
            mClosedOrdersContainer.setVisibility(View.VISIBLE);
            // Translation is in pixels: the panel starts 200 px down and transparent, then
            // animates to 3 px and full opacity, so it rises while fading in.
            mClosedOrdersContainer.setTranslationY(200);
            mClosedOrdersContainer.setAlpha(0f);

            mClosedOrdersContainer.animate()
                    .translationY(3)
                    .alpha(1.0f)
                    .setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // The nested fragment is created only after the slide-in ends. Its
                            // arguments mark it visible and not reduced, single-market, external
                            // orders with options hidden, opened from positions, and tied to this
                            // position's markets.
                            ClosedOrdersRDFragment fragment = new ClosedOrdersRDFragment();
                            Bundle tabBundle = new Bundle();
                            tabBundle.putBoolean("isHidden", false);
                            tabBundle.putBoolean("isReduced", false);
                            tabBundle.putBoolean("isExternalOrders", true);
                            tabBundle.putBoolean("isSingleMarket", true);
                            tabBundle.putBoolean("hideOptions", true);
                            tabBundle.putBoolean("isFromPositions", true);
                            tabBundle.putString("tradingMarket", position.getTradingMarket());
                            tabBundle.putString("market", position.getMarket());

                            // The orders are handed to the fragment directly rather than through
                            // the Bundle.
                            fragment.setOrders(position.getOrders());
                            fragment.setArguments(tabBundle);


                            try{
                                FragmentTransaction transaction = activity.getSupportFragmentManager()
                                        .beginTransaction();
                                // replace swaps out any earlier orders fragment in the same frame;
                                // the fragment is tagged with its class name.
                                // commitAllowingStateLoss still commits after state is saved, and
                                // any other exception is ignored.
                                transaction.replace(rootLayoutId,  fragment, fragment.getClass().getName());
                                transaction.commitAllowingStateLoss();

                            }catch(Exception e){

                            }

                        }
                    });


        }
    }

    @OnClick(R.id.closeClosedOrdersButton)
    public void onCloseClosedOrdersButtonClicked(){
        // The click only notifies the presenter; the panel is not hidden here.
        if(presenter != null)presenter.openNavigation();
    }

    /**
     * Lets the host force a reload through the presenter. It does nothing before
     * onActivityCreated.
     */
    public void refreshPositions(){
        if(presenter != null)presenter.refreshPositions();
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
