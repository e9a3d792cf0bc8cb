/*
 * Shows a paged, filterable list of transaction history entries, with separate loading, error and
 * empty overlays. ButterKnife binds the views in onCreateView. onActivityCreated then builds a
 * TransactionsHistoryPresenter with this fragment as its view and listener and starts it, so the
 * views already exist when the presenter first calls back. The presenter drives the screen through
 * the overridden callbacks: showing or hiding overlays, filling the symbol and type spinners, and
 * replacing or appending list entries. Refresh, filter choices, scrolling near the end, resume and
 * hidden changes flow back to the presenter, and onDestroyView unbinds the views and stops it.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.EndlessRecyclerScrollListener;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;

import app.analytics.FormatUtils;
import app.balance.adapter.TransactionsAdapter;
import app.exchange.model.OrderEntry;
import app.trade.chart.listener.OrderSpecListener;
import app.trading.presenter.TransactionsHistoryPresenter;
import app.ui.fragment.ViewFragment;

import java.util.ArrayList;

public class TransactionsHistoryRDFragment extends ViewFragment implements OrderSpecListener {

    // ========================================================================================== \\
    // Fields
    // ========================================================================================== \\

    private Unbinder unbinder;

    /**
     * Injected by the generated binding and set back to null on unbind, so these views are usable
     * only between onCreateView and onDestroyView; this is why most callbacks check them for null
     * first.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.transactionsHistoryRecyclerView)
    RecyclerView mTransactionsHistoryRecyclerView;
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
    @BindView(R.id.symbolFilterSpinner)
    AppCompatSpinner mSymbolFilterSpinner;
    @BindView(R.id.typeFilterSpinner)
    AppCompatSpinner mTypeFilterSpinner;

    private TransactionsHistoryPresenter presenter;

    /**
     * Created afresh by every onEntriesMoved; onEntriesToggled only appends to it and ignores its
     * entries while it is still null.
     */
    private TransactionsAdapter adapter;

    /**
     * Handed to the scroll listener as its last-page flag. It is set true when a further page is
     * requested and cleared when onEntriesToggled delivers that page, so the listener is told
     * there are no more pages while a request is pending.
     */
    private boolean botUpdateReceiver = false;
    /**
     * Handed to the scroll listener as its loading flag: false when onEntriesMoved sees more than
     * one page, true when it sees one page or less, and then set to isCustom by each
     * onEntriesToggled.
     */
    private boolean loadingMore = false;
    private BaseActivity activity;

    /**
     * Holds the value of the "isHidden" argument and later of onHiddenChanged; it decides whether
     * the options menu is inflated and is what isReady reports.
     */
    private boolean userVisible = false;

    // ========================================================================================== \\
    // Lifecycle Events
    // ========================================================================================== \\

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.activity = ((BaseActivity) getActivity());

        FormatUtils.init(activity.getBaseContext());

        // The same primary colour is passed three times, so the refresh indicator keeps one colour
        // throughout its animation.
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary)
        );
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator is dismissed at once and the reload itself is left to the
                // presenter.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.onRefresh();
            }
        });

        userVisible = false;

        // Without arguments the flag stays false, so the fragment is treated as shown and its menu
        // is inflated.
        Bundle bundle = getArguments();
        if ( bundle != null )
        {
            userVisible = bundle.getBoolean("isHidden");
        }

        // Built here and not in onCreate because it needs the host activity and views that are
        // already bound.
        presenter = new TransactionsHistoryPresenter(this, hostContext, activity, this);
        presenter.start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transactions_history_rd, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // menu.clear drops any items already in the menu before this fragment's menu is inflated,
        // so it does not add to them. presenter is null if this runs before onActivityCreated, in
        // which case onMenuCreated is skipped.
        if (activity != null && inflater != null && !userVisible) {
            menu.clear();
            inflater.inflate(R.menu.transactions_history_fragment_menu, menu);

            if ( presenter != null )
            {
                presenter.onMenuCreated();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The item id is read but no item is handled; returning false leaves the selection to the
        // activity or to other fragments.
        item.getItemId();

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presenter exists by now because onActivityCreated runs before onResume.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After unbind every bound view field is null, and later presenter callbacks only reach
        // views through the null checks.
        if (unbinder != null ) {
            unbinder.unbind();
        }

        if (presenter != null ) {
            presenter.stop();
        }
    }

    // ========================================================================================== \\
    // Loading state
    // ========================================================================================== \\

    @Override
    public void onAccept() {
        if ( mLoadingView != null ) {
            mLoadingView.setVisibility(View.VISIBLE);

            // The GIF is loaded again each time the overlay is shown; mLoadingImage is bound and
            // cleared together with mLoadingView.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void onBack() {
        if ( mLoadingView != null ) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    // ========================================================================================== \\
    // Error state
    // ========================================================================================== \\

    @Override
    public void onCancel(String message) {
        if ( mErrorView != null ) {
            // mErrorText is bound and cleared together with mErrorView, so checking the container
            // is enough.
            mErrorText.setText(message);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEnable() {
        if ( mErrorView != null ) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    // ========================================================================================== \\
    // Empty state
    // ========================================================================================== \\

    @Override
    public void onDone() {
        if ( mEmptyView != null ) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGroupSelected(String message) {
        if ( mEmptyView != null ) {
            // The presenter supplies the text shown in the empty overlay.
            mEmptyText.setText(message);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    // ========================================================================================== \\
    // Data state
    // ========================================================================================== \\


    @OnClick(R.id.symbolFilterView)
    public void onSymbolFilterViewButtonClicked() {
        // A click can arrive before onActivityCreated has created the presenter.
        if ( presenter != null ) {
            presenter.onSymbolFilterClicked();
        }
    }

    @Override
    public void onDataAppended(ArrayList<String> symbols, int selection) {

        if ( mSymbolFilterSpinner != null ) {
            // A new adapter replaces the previous list on every call, so the spinner always shows
            // exactly the latest symbols.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_transactions_history_main_item, symbols);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_transactions_history_layout);
            mSymbolFilterSpinner.setAdapter(spinnerArrayAdapter);

            // The listener is attached before setSelection, so the spinner's report of the
            // restored position reaches the presenter as onSymbolFilterSelected.
            mSymbolFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.onSymbolFilterSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            mSymbolFilterSpinner.setSelection(selection);

            try {
                // The shared AppCompat popup drawable is tinted with the theme's primary
                // background colour.
                Drawable popupBackground = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mSymbolFilterSpinner.setPopupBackgroundDrawable(popupBackground);
            } catch (Exception ex) {
                // the popup keeps its default background
            }
        }
    }

    @Override
    public void onEntriesAdded(ArrayList<String> types, int selection) {

        if ( mTypeFilterSpinner != null ) {
            // Same steps as the symbol spinner, but the type list is filled and choices go to
            // onTypeFilterSelected.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(hostContext, R.layout.spinner_transactions_history_main_item, types);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_transactions_history_layout);
            mTypeFilterSpinner.setAdapter(spinnerArrayAdapter);

            mTypeFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    presenter.onTypeFilterSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            mTypeFilterSpinner.setSelection(selection);

            try {
                Drawable popupBackground = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(popupBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
                mTypeFilterSpinner.setPopupBackgroundDrawable(popupBackground);
            } catch (Exception ex) {
                // the popup keeps its default background
            }
        }
    }

    @Override
    public void onEntriesMoved(final ArrayList<OrderEntry> entries, int drawers, int deviation) {
        // Called for a full reload: the adapter, layout manager and scroll listener are all
        // rebuilt from the given entries.
        adapter = new TransactionsAdapter(getActivity(), entries);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mTransactionsHistoryRecyclerView.setLayoutManager(layoutManager);
        mTransactionsHistoryRecyclerView.setHasFixedSize(true);
        mTransactionsHistoryRecyclerView.setAdapter(adapter);

        // Old listeners are removed first. Otherwise each reload would add another one, and each
        // would request the next page.
        mTransactionsHistoryRecyclerView.clearOnScrollListeners();
        mTransactionsHistoryRecyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {

            @Override
            public int getVisibleThreshold() {
                // The threshold comes from the value passed with this reload and stays fixed until
                // the next onEntriesMoved.
                return deviation;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            public boolean isLastPage() {
                return botUpdateReceiver;
            }

            @Override
            protected void onLoadMore() {
                // Set before loadMore so that any check made while the request is pending sees the
                // last-page flag already raised.
                botUpdateReceiver = true;

                presenter.loadMore();
            }
        });

        // Example: drawers 3 adds the loading footer and leaves loadingMore false, so paging may
        // go on. Drawers 1 removes the footer and sets loadingMore true.
        if (drawers > 1) {
            adapter.addLoadingFooter();

            loadingMore = false;
        } else {
            adapter.removeLoadingFooter();

            loadingMore = true;
        }
    }

    @Override
    public void onEntriesToggled(ArrayList<OrderEntry> entries, boolean isCustom) {
        if (adapter != null) {
            // The footer is removed before the entries are appended so that, when it is re-added
            // for isCustom false, it is again the last row.
            adapter.removeLoadingFooter();
            botUpdateReceiver = false;
            loadingMore = isCustom;
            adapter.addItems(entries);

            if (!isCustom) {
                adapter.addLoadingFooter();
            }
        }
    }

    @Override
    public boolean isReady() {
        // Reports the flag stored from "isHidden" and onHiddenChanged.
        return userVisible;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        // The flag takes the new hidden value. Becoming visible calls presenter.onResume, just as
        // a lifecycle resume does.
        userVisible = isHidden;

        if ( !isHidden ) {
            if ( presenter != null ) {
                presenter.onResume();
            }
        }
    }
}
