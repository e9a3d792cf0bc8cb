/*
 * Shows a sortable, searchable ranking of market tickers as the passive view of a
 * MarketsRankingPresenter. The fragment forwards user actions (header taps, spinner picks, search
 * edits, pull-to-refresh, menu items, row clicks) to the presenter, and the presenter pushes
 * lists, sort state, spinner options and loading, error and empty states back through the
 * MarketsRankingView methods. ButterKnife fills the view fields in onCreateView. onActivityCreated
 * then builds and starts the presenter and wires the search box, and onDestroyView destroys the
 * presenter and unbinds, which leaves the view fields null. The initialLoad flag is shared by the
 * hidden-state callback, the options menu and onPause, and gates menu inflation and presenter
 * pausing.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.exchange.model.TickerData;
import app.core.shared.modules.markets.presentation.ui.adapter.MarketsRankingAdapter;
import app.core.shared.modules.markets.presentation.view.MarketsRankingView;
import app.core.shared.modules.markets.presentation.view.presenter.MarketsRankingPresenter;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MarketsRankingRDFragment extends ViewFragment implements MarketsRankingView {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.marketsRecyclerView)
    RecyclerView mMarketsRecyclerView;
    @BindView(R.id.loadingView)
    View mLoadingView;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.coinTitle)
    TextView mCoinTitle;
    @BindView(R.id.priceTitle)
    TextView mPriceTitle;
    @BindView(R.id.volumeTitleView)
    ViewGroup mVolumeTitleView;
    @BindView(R.id.volumeTitle)
    TextView mVolumeTitle;
    @BindView(R.id.incrementTitle)
    TextView mIncrementTitle;
    @BindView(R.id.fiatSpinner)
    Spinner mFiatSpinner;
    @BindView(R.id.marketSpinner)
    AppCompatSpinner mMarketSpinner;
    @BindView(R.id.coinSortIcon)
    ImageView mCoinSortIcon;
    @BindView(R.id.volumeSortIcon)
    ImageView mVolumeSortIcon;
    @BindView(R.id.priceSortIcon)
    ImageView mPriceSortIcon;
    @BindView(R.id.incrementSortIcon)
    ImageView mIncrementSortIcon;
    @BindView(R.id.searchFilter)
    EditText mSearchFilter;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the bound
     * fields and detach the click listeners.
     */
    private Unbinder unbinder;
    /**
     * Created only in setupRecyclerView, and setMarketsWithSort dereferences it, so
     * setupRecyclerView has to run before the first list is pushed.
     */
    private MarketsRankingAdapter marketsAdapter;
    /**
     * Null until onActivityCreated. onHiddenChanged and onDestroyView check for that; the other
     * callbacks assume it exists.
     */
    private MarketsRankingPresenter presenter;
    /**
     * Looked up again on each onCreateOptionsMenu. It is null when the menu was not inflated, in
     * which case showPriceAlertsMenu does nothing.
     */
    private MenuItem priceAlertsMenuItem;
    /**
     * Starts true, so the menu stays empty and pause is skipped until onActivityCreated has finished. Afterwards
     * onHiddenChanged(hidden) keeps it equal to the last hidden flag.
     */
    private boolean initialLoad = true;
    /**
     * Host activity, cast in onActivityCreated. While it is null, onCreateOptionsMenu leaves the
     * menu empty.
     */
    private MainRDActivity mainActivity;

    /**
     * Only reveals the item and nothing here hides it again. A later onCreateOptionsMenu replaces
     * the reference with the freshly inflated item.
     */
    @Override
    public void showPriceAlertsMenu() {
        if (priceAlertsMenuItem != null) {
            priceAlertsMenuItem.setVisible(true);
        }
    }

    /**
     * For a known key, exactly one of the four header icons shows a direction and the rest show
     * sort_off, chosen by a case-insensitive match against eight keys. For example,
     * "PRICE_DOWN_TOP" gives the price icon sort_up and the coin, volume and increment icons
     * sort_off. A key matching none of them leaves every icon as it was but still updates the
     * list. The mCoinTitle check skips everything once unbind has nulled the views. Inside this
     * method, the String parameter mSearchFilter hides the EditText field of the same name.
     */
    @Override
    public void setMarketsWithSort(ArrayList<TickerData> marketsList, String mSortedKey, String mSelectedCurrency, String mSearchFilter) {
        if (mCoinTitle != null) {
            if (mSortedKey.equalsIgnoreCase("name_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
                mVolumeSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mIncrementSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (mSortedKey.equalsIgnoreCase("name_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
                mVolumeSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mIncrementSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (mSortedKey.equalsIgnoreCase("name_volume_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mVolumeSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mIncrementSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (mSortedKey.equalsIgnoreCase("name_volume_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mVolumeSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mIncrementSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (mSortedKey.equalsIgnoreCase("price_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mVolumeSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
                mIncrementSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (mSortedKey.equalsIgnoreCase("price_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mVolumeSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
                mIncrementSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (mSortedKey.equalsIgnoreCase("increment_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mVolumeSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mIncrementSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
            } else if (mSortedKey.equalsIgnoreCase("increment_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mVolumeSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mIncrementSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
            }

            // This passes the String filter parameter, not the current EditText contents, so the
            // adapter gets the filter the presenter hands over.
            marketsAdapter.updateMarkets(
                    marketsList,
                    mSelectedCurrency,
                    mSearchFilter
            );
        }
    }

    /**
     * Each call installs a fresh ArrayAdapter, which resets the spinner to its first entry. The
     * listener is attached before setSelection, so the selection applied here reaches
     * presenter.onFiatSelected just as a user pick would. The index is applied only when it is
     * below the list size: with three entries, index 2 is selected, while index 3 is ignored and
     * the first entry stays selected.
     */
    @Override
    public void setFiatOptions(ArrayList<String> fiatList, int fiatFilterIndex) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(hostContext, R.layout.spinner_fiat_main_item, fiatList);
        adapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
        mFiatSpinner.setAdapter(adapter);
        mFiatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                presenter.onFiatSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        if (mFiatSpinner != null && fiatList.size() > fiatFilterIndex) {
            mFiatSpinner.setSelection(fiatFilterIndex);
        }
    }

    /**
     * Showing the fragment again refreshes the markets, but only once onActivityCreated has built
     * the presenter. A hide or show before that only updates initialLoad.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        initialLoad = hidden;

        if (!hidden) {
            if (presenter != null) {
                presenter.refreshMarkets();
            }
        }
    }

    /**
     * Requires the host to be a MainRDActivity, or the cast throws ClassCastException. FormatUtils
     * is initialised before the presenter is created and started. initialLoad is cleared only as
     * the very last step, so menu inflation and pausing stay off until all the wiring is done.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainRDActivity) getActivity();
        FormatUtils.init(mainActivity.getBaseContext());
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary)
        );
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // The swipe indicator is dismissed at once instead of waiting for the reload,
                // which is left entirely to the presenter.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refreshMarkets();
            }
        });


        // Assigned after the swipe listener is set. That listener reads presenter only when a
        // swipe actually happens, by which time this line has run.
        presenter = new MarketsRankingPresenter(this, hostContext, mainActivity, this);
        presenter.start();
        mSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every change to the box, including setText calls made in code, so
                // the presenter receives the full current text each time.
                presenter.onSearchFilterChanged(mSearchFilter.getText().toString());
            }
        });
        mSearchFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action drops focus and hides the keyboard, and returning true
                // consumes it. Any other action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearSearchFocus();
                    return true;
                }
                return false;
            }
        });
        initialLoad = false;
    }

    @Override
    public void showAttentionMessage(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                message, false);
    }

    @Override
    public void showLoading() {
        // The null check covers calls that arrive after unbind. Glide loads the animated loading
        // resource into mLoadingImage anew on every call.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext).asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        // Returns quietly when the views are already unbound. The text is set before the container
        // becomes visible.
        if (mErrorText != null) {
            mErrorText.setText(message);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideError() {
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty(String message) {
        mEmptyText.setText(message);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Shared by the Done action and the clear icon. Focus is dropped first, then FormatUtils hides
     * the keyboard for the search box.
     */
    public void clearSearchFocus() {
        mSearchFilter.clearFocus();
        FormatUtils.hideKeyboard(getActivity(), mSearchFilter);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first, so items added by the host or other fragments do not remain.
        // If the inflate below is skipped, the menu stays empty.
        menu.clear();
        if (mainActivity != null && inflater != null) {
            if (!initialLoad) {
                inflater.inflate(R.menu.markets_ranking_fragment_menu, menu);
            }
        }
        // When the inflate was skipped this finds nothing and stores null. The reference is
        // refreshed before the presenter is told, so any showPriceAlertsMenu call made in response
        // acts on the current menu.
        priceAlertsMenuItem = menu.findItem(R.id.price_alerts);
        presenter.onOptionsMenuCreated();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem _item) {
        int id = _item.getItemId();
        // Handles the two items of this fragment's menu and returns false for any other id, so
        // other handlers can take it.
        switch (id) {
            case R.id.btc_chart_markets: {
                presenter.onBtcChartSelected();
                return true;
            }
            case R.id.price_alerts: {
                presenter.onPriceAlertsSelected();
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createRootView comes from ViewFragment. Binding right after inflation fills the
        // @BindView fields and attaches the @OnClick handlers before any later callback touches
        // them.
        View rootView = createRootView(inflater, container, savedInstanceState, R.layout.fragment_markets_ranking_rd);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void setupRecyclerView() {
        // Row clicks go straight to presenter.onMarketClicked.
        marketsAdapter = new MarketsRankingAdapter(getActivity());
        marketsAdapter.setOnMarketClickListener(new MarketsRankingAdapter.OnMarketClickListener() {
            @Override
            public void onMarketClicked(TickerData clickedItem) {
                presenter.onMarketClicked(clickedItem);
            }
        });
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mMarketsRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setAutoMeasureEnabled(true);
        // Tells the RecyclerView that adapter changes do not alter its own size, so updates need
        // not relayout the RecyclerView itself.
        mMarketsRecyclerView.setHasFixedSize(true);
        mMarketsRecyclerView.setAdapter(marketsAdapter);
        // Sets the starting header state before any sort key arrives: the increment icon shows
        // sort_down and the other icons keep their layout images.
        mIncrementSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
        mVolumeTitleView.setVisibility(View.VISIBLE);
        // Tints the market spinner's popup background with the theme's backgroundPrimaryColor.
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource. Any exception is swallowed, which leaves the default popup
        // background.
        try {
            Drawable popupBackgroundDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult).mutate();
            DrawableCompat.setTint(popupBackgroundDrawable, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mMarketSpinner.setPopupBackgroundDrawable(popupBackgroundDrawable);
        } catch (Exception ex ){}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void setMarketOptions(ArrayList<String> marketList, int marketFilterIndex) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(hostContext, R.layout.spinner_fiat_main_item, marketList);
        adapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
        mMarketSpinner.setAdapter(adapter);
        mMarketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                presenter.onMarketSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        if (mMarketSpinner != null) {
            mMarketSpinner.setSelection(marketFilterIndex);
            if (marketList == null || marketList.isEmpty() || marketList.size() == 1) {
                mMarketSpinner.getBackground().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mMarketSpinner.setEnabled(false);
            } else {
                mMarketSpinner.getBackground().setColorFilter(FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary),
                        PorterDuff.Mode.SRC_IN);
                mMarketSpinner.setEnabled(true);
            }
        }
    }

    /**
     * Empties the box and notifies the presenter directly. The setText call also fires the text
     * watcher with the same empty string, so the presenter is told twice.
     */
    @OnClick(R.id.clearIcon)
    public void onClearIconButtonPressed() {
        mSearchFilter.setText("");
        presenter.onSearchFilterChanged("");
        clearSearchFocus();
    }

    /**
     * Header taps only notify the presenter. The sort icons change only when setMarketsWithSort is
     * called.
     */
    @OnClick(R.id.coinTitleView)
    public void onCoinTitleView() {
        presenter.onCoinTitlePressed();
    }

    @OnClick(R.id.priceTitleView)
    public void onPriceTitleView() {
        presenter.onPriceTitlePressed();
    }

    @OnClick(R.id.volumeTitleView)
    public void onVolumeTitleView() {
        presenter.onVolumeTitlePressed();
    }

    @OnClick(R.id.incrementTitleView)
    public void onIncrementTitleView() {
        presenter.onIncrementTitlePressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is set in onActivityCreated, which the fragment lifecycle runs before the
        // first onResume.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pause is skipped while initialLoad is true (hidden, or onActivityCreated not finished), but resume in
        // onResume is always called. The presenter sees unmatched resumes.
        if (!initialLoad) {
            presenter.pause();
        }
    }

}
