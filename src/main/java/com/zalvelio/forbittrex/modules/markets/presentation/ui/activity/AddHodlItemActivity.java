/*
 * Entry form for one hodl holding: it loads the coin tickers of the chosen quote market, lets the
 * user pick one and saves units and buy price through HodlPresenter. onCreate reads the edited
 * item (if any), builds the market spinner and the list, then starts loadMarkets. Its callback
 * fills tickers, reselects the edited coin and calls applyFilter, which rebuilds shown, the only
 * list the adapter reads. A row tap goes to selectTicker; the save menu item validates the input,
 * hands a CoinBalance to HodlPresenter.addItem and finishes. market, tickers, shown and selected
 * are shared by the callback, the filter, the adapter and save.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;

import app.analytics.FormatUtils;
import app.billing.flow.PurchaseManager2;
import app.common.error.ApiError;
import app.exchange.model.TickerData;
import app.net.callback.ItemListCallback;
import app.net.service.OrdersPresenter;
import app.trading.client.modules.hodl.domain.model.CoinBalance;
import app.trading.client.modules.hodl.presentation.contract.presenter.HodlPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Adds one hodl entry, or edits the one handed in as HodlPresenter.EXTRA_ITEM: pick a quote market
 * and a coin of it from the list (sortable by coin or price, filtered by the search text), enter
 * the units and the buy price, and save from the menu.
 */
public class AddHodlItemActivity extends BaseActivity {

    /**
     * Menu item id for the save action, matched in onOptionsItemSelected.
     */
    private static final int SAVE_ITEM_ID = 1;

    Toolbar mToolbar;
    TextView mToolbarTitle;
    ViewGroup mTradingModesToolbarView;
    Spinner mTradingModeSpinner;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mMarketsRecyclerView;
    View mLoadingView;
    ImageView mLoadingImage;
    ViewGroup mEmptyView;
    TextView mEmptyText;
    ViewGroup mErrorView;
    TextView mErrorText;
    TextView mUnitsLabel;
    View mSelectedCoinView;
    View mUnselectedCoinView;
    ImageView mCurrencyIcon;
    TextView mCurrencySymbol;
    TextView mCurrency;
    TextView mCoinTitle;
    TextView mPriceTitle;
    ImageView mCoinSortIcon;
    ImageView mPriceSortIcon;
    EditText mSearchFilter;
    AppCompatSpinner mMarketSpinner;
    EditText mPriceValue;
    EditText mUnitsValue;
    TextView mDateValue;

    private Unbinder unbinder;
    private OrdersPresenter ordersPresenter;
    /**
     * Every ticker from the last successful load of the current market, unfiltered. The adapter
     * never reads it directly.
     */
    private final ArrayList<TickerData> tickers = new ArrayList<>();
    /**
     * The filtered and sorted view of tickers that MarketsAdapter renders. It is rebuilt only by
     * applyFilter.
     */
    private final ArrayList<TickerData> shown = new ArrayList<>();
    /**
     * Null until a coin is picked, and reset when the market changes. saveItem refuses to save
     * while it is null.
     */
    private TickerData selected;
    private boolean sortByPrice;
    /**
     * Starts as "USDT" for a new entry and is replaced by the edited item's market. Stale load
     * results are detected by comparing against this value.
     */
    private String market = "USDT";
    /**
     * Null in add mode. When set, its id, date, market, coin, units and buy price seed the form
     * and the saved entry.
     */
    private CoinBalance edited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hodl_item);
        unbinder = ButterKnife.bind(this);
        // Called before any FormatUtils formatting done by this screen.
        FormatUtils.init(getBaseContext());
        setupToolbar(mToolbar);
        if (getActionBarCompat() != null) {
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
            getActionBarCompat().setDisplayShowTitleEnabled(false);
        }
        mToolbarTitle.setText(R.string.menu_add_hodl);
        mTradingModesToolbarView.setVisibility(View.GONE);
        mSelectedCoinView.setVisibility(View.GONE);
        mUnselectedCoinView.setVisibility(View.VISIBLE);
        // Shows today's date in the device's short date format. saveItem does not read this label;
        // it uses the edited item's date or the current time.
        mDateValue.setText(android.text.format.DateFormat.getDateFormat(this).format(new java.util.Date()));
        // Gson returns null for a missing extra, which is what puts the screen in add mode.
        edited = new Gson().fromJson(getIntent().getStringExtra(HodlPresenter.EXTRA_ITEM), CoinBalance.class);
        if (edited != null) {
            market = edited.getMarket();
            // Units are shown with up to 8 decimals. The buy price is filled in only once the
            // edited coin appears in the loaded list.
            mUnitsValue.setText(FormatUtils.formatNumber(edited.getUnits(), 8, false));
        }

        mMarketsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMarketsRecyclerView.setAdapter(new MarketsAdapter());
        mSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyFilter();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is cleared at once; loadMarkets shows its own loading view
                // instead.
                mSwipeRefreshLayout.setRefreshing(false);
                loadMarkets();
            }
        });

        // The presenter must exist before setupMarkets and loadMarkets run, because both the first
        // load and every market change call into it.
        ordersPresenter = new OrdersPresenter(AndroidSchedulers.mainThread(), Schedulers.io(), this);
        setupMarkets();
        loadMarkets();
    }

    /** The exchange's quote markets that list coins; choosing one lists its coins. */
    private void setupMarkets() {
        final ArrayList<String> quotes = new PurchaseManager2(AndroidSchedulers.mainThread(), Schedulers.io(), this).getRenteNixList();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_fiat_main_item, quotes);
        adapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
        mMarketSpinner.setAdapter(adapter);
        if (edited != null) {
            // indexOf gives -1 when the edited market is not in the list, and Math.max turns that
            // into position 0. For example, with quotes [USDT, BTC] and market "BTC", position 1
            // is selected.
            mMarketSpinner.setSelection(Math.max(0, quotes.indexOf(market)));
        }
        mMarketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-selecting the current market, including the spinner's own initial selection
                // callback, does nothing. A different market clears the chosen coin and reloads.
                if (!quotes.get(position).equals(market)) {
                    market = quotes.get(position);
                    selected = null;
                    mSelectedCoinView.setVisibility(View.GONE);
                    mUnselectedCoinView.setVisibility(View.VISIBLE);
                    loadMarkets();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void loadMarkets() {
        mLoadingView.setVisibility(View.VISIBLE);
        Glide.with(this).asGif().load(R.raw.loading).into(mLoadingImage);
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        // Captures the market this request is for, so the callback can tell whether the user has
        // switched markets since the request went out.
        final String quote = market;
        ordersPresenter.loadSymbolsWithVolumeAsync(market, "EXCHANGE", new ItemListCallback() {
            @Override
            public void onResult(ArrayList<TickerData> result, ApiError error) {
                // The result is dropped when the view fields are already cleared by unbind in
                // onDestroy, or when market changed meanwhile. For example, a USDT reply that
                // arrives after switching to BTC is ignored.
                if (mLoadingView == null || !quote.equals(market)) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                // Cleared even on error, so the previous market's coins are not left listed under
                // the new market.
                tickers.clear();
                if (result != null) {
                    tickers.addAll(result);
                    for (TickerData ticker : result) {
                        // In edit mode, picks the edited coin once (selected stops further
                        // matches) and then overwrites the last price that selectTicker wrote with
                        // the stored buy price. This happens only while the list is the edited
                        // item's market.
                        if (edited != null && selected == null && quote.equals(edited.getMarket()) && edited.getCurrency().equals(ticker.getBaseCurrency())) {
                            selectTicker(ticker);
                            mPriceValue.setText(FormatUtils.formatNumber(edited.getBuyPrice(), 8, false));
                        }
                    }
                    mEmptyView.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    mErrorView.setVisibility(View.VISIBLE);
                    if (error != null && error.getMessage() != null) {
                        mErrorText.setText(error.getMessage());
                    }
                }
                // Runs on both the success and the error path, so shown and the list always mirror
                // tickers.
                applyFilter();
            }
        });
    }

    private void applyFilter() {
        // The search text is trimmed and upper-cased before matching. For example, " btc " becomes
        // "BTC" and matches coins "BTC" and "WBTC"; empty text keeps every ticker.
        String filter = mSearchFilter.getText().toString().trim().toUpperCase();
        shown.clear();
        for (TickerData ticker : tickers) {
            String coin = ticker.getBaseCurrency();
            if (filter.isEmpty() || (coin != null && coin.toUpperCase().contains(filter))) {
                shown.add(ticker);
            }
        }
        // Price order is descending: prices 3 and 5 list as 5 then 3. Coin order is ascending by
        // name.
        Collections.sort(shown, new Comparator<TickerData>() {
            @Override
            public int compare(TickerData lhs, TickerData rhs) {
                if (sortByPrice) {
                    return Double.compare(rhs.getLastPrice(), lhs.getLastPrice());
                }
                // String.valueOf turns a null coin into "null", so the comparison never throws on
                // missing names.
                return String.valueOf(lhs.getBaseCurrency()).compareTo(String.valueOf(rhs.getBaseCurrency()));
            }
        });
        // When the load returned nothing, the empty or error view set by loadMarkets is left as it
        // is. Here the empty view reflects only the filter.
        if (tickers.size() > 0) {
            mEmptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        }
        mMarketsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void selectTicker(TickerData ticker) {
        selected = ticker;
        mSelectedCoinView.setVisibility(View.VISIBLE);
        mUnselectedCoinView.setVisibility(View.GONE);
        mCurrency.setText(ticker.getBaseCurrency());
        mCurrencySymbol.setText(ticker.getBaseCurrency() + "/" + market);
        mUnitsLabel.setText(ticker.getBaseCurrency());
        // The price field is prefilled with the last price and can be edited before saving.
        mPriceValue.setText(FormatUtils.formatNumber(ticker.getLastPrice(), 8, false));
        Glide.with(this).load(FormatUtils.getIconUrl(ticker.getBaseCurrency(), this)).into(mCurrencyIcon);
    }

    public void onCoinTitleView() {
        sortByPrice = false;
        applyFilter();
    }

    public void onPriceTitleView() {
        sortByPrice = true;
        applyFilter();
    }

    /**
     * Clearing the text fires the watcher, which re-runs applyFilter.
     */
    public void onClearIconButtonPressed() {
        mSearchFilter.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, SAVE_ITEM_ID, Menu.NONE, R.string.menu_add_hodl).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == SAVE_ITEM_ID) {
            saveItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveItem() {
        double units = parse(mUnitsValue.getText().toString());
        double price = parse(mPriceValue.getText().toString());
        // Fails silently: nothing is saved and the screen stays open when no coin is picked or
        // when either number parses to zero or less.
        if (selected == null || units <= 0 || price <= 0) {
            return;
        }
        // Editing keeps the original id and date; a new entry gets a random UUID and the current
        // time.
        HodlPresenter.addItem(this, new CoinBalance(edited != null ? edited.getId() : UUID.randomUUID().toString(), selected.getBaseCurrency(), market, units, price, edited != null ? edited.getDate() : System.currentTimeMillis()));
        finish();
    }

    private static double parse(String text) {
        try {
            // Accepts a comma as the decimal mark: "1,5" gives 1.5. Text that still fails, such as
            // "1.000,5" becoming "1.000.5", or empty text, returns 0, which saveItem then rejects.
            return Double.parseDouble(text.replace(",", ".").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ordersPresenter != null) {
            // Releases the presenter before unbind clears the view fields; the cleared
            // mLoadingView is what lets a late callback return early.
            ordersPresenter.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Rows are plain TextViews with 12dp padding showing the coin and its formatted last price.
     */
    private class MarketsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int padding = FormatUtils.dpToPx(12);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TickerData ticker = shown.get(position);
            ((TextView) holder.itemView).setText(ticker.getBaseCurrency() + "   " + FormatUtils.formatPrice(ticker.getLastPrice()));
            // The listener is set on every bind, so a recycled row always selects the ticker it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTicker(ticker);
                }
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
