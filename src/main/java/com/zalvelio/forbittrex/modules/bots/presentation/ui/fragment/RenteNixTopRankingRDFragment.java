/*
 * Shows a ranked list of trading bots in a pull-to-refresh list, with loading, error and empty
 * states and message dialogs, all driven by TradingBotTopRankingPresenter through the
 * TradingBotTopRankingView callbacks. onCreateView inflates and binds the views, onActivityCreated
 * sets up the refresh gesture and creates and starts the presenter, and onDestroyView destroys the
 * presenter and unbinds the views. Resume, pause and hidden events are passed to the presenter
 * when it exists. View callbacks check for null views so that a call after unbind does nothing.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.ui.attr.bots.RenteNixItem;
import app.core.client.modules.bots.presentation.presenter.TradingBotTopRankingView;
import app.core.client.modules.bots.presentation.presenter.impl.TradingBotTopRankingPresenter;
import app.rentenix.adapter.RenteNixRankingAdapter;
import app.ui.fragment.ViewFragment;
import app.analytics.FormatUtils;
import app.analytics.DialogUtils;

import java.util.ArrayList;

public class RenteNixTopRankingRDFragment extends ViewFragment implements TradingBotTopRankingView {

    /**
     * Reused while the same RecyclerView shows it; rebuilt when the RecyclerView holds a different
     * adapter, as after the view is recreated.
     */
    private RenteNixRankingAdapter adapter;

    /**
     * Last visibility hint received; onActivityCreated resets it to false.
     */
    private boolean userVisible;
    private Unbinder unbinder;

    /**
     * These fields are filled by the generated binding and nulled by unbind in onDestroyView.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tradingRecyclerView)
    RecyclerView mTradingRecyclerView;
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
     * Null until onActivityCreated, which is why the lifecycle callbacks check it before use.
     */
    TradingBotTopRankingPresenter presenter;
    private MainRDActivity activity;


    @Override
    public void showBotsNotEnabled() {
        // A plain message, unlike showBotsNotEnabledDialog, which passes a button callback.
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.see_bots_not_enabled_message), false);
    }

    @Override
    public void showRankingNotAvailable() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.ranking_not_available_for_user_message), false);
    }

    @Override
    public void showLoading() {

        // Starts the GIF again through Glide on every call, loading it into mLoadingImage.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRanking(ArrayList<RenteNixItem> pairs, boolean basicSubscription, boolean topBotRanking) {
        // A RecyclerView that has just been inflated has no adapter, so the identity check sends
        // it down the creation path even when an adapter from the previous view exists.
        if (mTradingRecyclerView != null) {
            // Only the first call for each view creates the adapter and sets up the list. Later calls
            // only pass the new items, so any basicSubscription or topBotRanking they carry is ignored.
            if (adapter == null || mTradingRecyclerView.getAdapter() != adapter) {
                adapter = new RenteNixRankingAdapter(getActivity(), pairs, basicSubscription, topBotRanking);
                // Item clicks are passed to the presenter, which decides what to do with the
                // chosen bot.
                adapter.setOnBotItemClickListener(new RenteNixRankingAdapter.OnBotItemClickListener() {
                    @Override
                    public void onBotItemClick(RenteNixItem item) {
                        presenter.onBotItemClicked(item);
                    }
                });
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                        RecyclerView.VERTICAL, false);
                mTradingRecyclerView.setLayoutManager(linearLayoutManager);
                // Tells RecyclerView that item changes do not change its own size, so it can skip
                // a full layout pass.
                mTradingRecyclerView.setHasFixedSize(true);
                mTradingRecyclerView.setAdapter(adapter);
            } else {
                // The existing adapter keeps its subscription and ranking flags and gets only the
                // new list.
                adapter.updateItems(pairs);
            }
        }
    }

    @Override
    public void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        // Shows the same generic message whatever went wrong; mErrorText is used without its own
        // null check.
        if (mErrorView != null) {
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView(String message) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            // The text view is checked on its own, since the empty container alone is guarded
            // above.
            if (mEmptyText != null)
                mEmptyText.setText(message);
        }
    }

    @Override
    public void showBotsNotEnabledDialog() {
        // The callback is empty, so pressing the button triggers no action of its own.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.see_bots_not_enabled_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Only hiding is reported to the presenter; becoming visible triggers nothing here.
        if(!isVisibleToUser && presenter!=null){
            presenter.onHidden();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_trading_bot_top_ranking_rd);
        // Keeps the Unbinder so onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the fragment is hosted by any other activity type.
        this.activity = (MainRDActivity) getActivity();

        FormatUtils.init(activity.getBaseContext());

        // The same colour is passed three times, so the refresh spinner does not change colour.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                   // The spinner is dismissed at once and the reload is left to
                   // presenter.refresh().
                   mSwipeRefreshLayout.setRefreshing(false);
                   RenteNixTopRankingRDFragment.this.presenter.refresh();
            }
        });

        // Created after the views are bound and the refresh listener is set, so start can call
        // back into the view.
        this.presenter = new TradingBotTopRankingPresenter(this, hostContext, activity, this);
        this.presenter.start();

        // Reset here whatever hint arrived before the activity was created.
        userVisible=false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is destroyed before the views are unbound; it is not set to null, so
        // onResume and onPause still forward to it.
        if (presenter != null) presenter.destroy();
        if(this.unbinder!=null){
            this.unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter!=null)
            presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(presenter!=null)
            presenter.pause();
    }
}
