/*
 * Shows the top active bots in a RecyclerView, and lets the presenter switch between the loading
 * GIF, empty, error, search and aggregate states. Views are bound in onCreateView.
 * onActivityCreated then styles the search field, sets the listeners and only after that creates
 * and starts the presenter. The presenter gets pause, resume, hidden and destroy events, and it
 * calls back through the RenteNixTopActiveView methods. showAggregate parses a bot's opAgg string
 * into one card per cycle, each holding a row per operation. It sums buy-type rows as negative and
 * sell-type rows as positive to get each cycle's balance.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.bots.model.RenteNix;
import app.trading.client.modules.bots.presentation.view.RenteNixTopActiveView;
import app.trading.client.modules.bots.presentation.view.presenter.RenteNixTopActivePresenter;
import app.trading.client.modules.bots.presentation.ui.adapter.RenteNixAdapter;
import app.ui.fragment.ViewFragment;
import app.analytics.FormatUtils;
import app.analytics.DialogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Screen listing the top active trading bots. It also shows an aggregate panel that breaks one
 * bot's cycle data down into per-cycle operations. It is the view side of
 * RenteNixTopActivePresenter, and every user action is passed on to that presenter.
 */
public class RenteNixTopActiveRDFragment extends ViewFragment implements RenteNixTopActiveView  {
    /**
     * Host activity, cast in onActivityCreated. It supplies the layout inflater for the aggregate
     * cards and is also passed to the presenter.
     */
    private MainRDActivity mainActivity;
    /**
     * Latest visibility hint. It is reset to false at the end of onActivityCreated.
     */
    private boolean isUserVisible;
    /**
     * Kept from ButterKnife.bind so that onDestroyView can release the bound views.
     */
    private Unbinder unbinder;
    /**
     * Built lazily by the first showTradingBots call for a view and cleared in onDestroyView, so
     * each new RecyclerView gets its own adapter. While it is null, setTradingBots and
     * updateRenteNix do nothing.
     */
    private RenteNixAdapter renteNixAdapter;
    /**
     * Null until onActivityCreated, which is why lifecycle callbacks that can run earlier check it
     * before use.
     */
    private RenteNixTopActivePresenter presenter;

    @BindView(R.id.tradingRecyclerView)
    RecyclerView mTradingRecyclerView;

    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.emptyText)
    TextView mEmptyText;

    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    @BindView(R.id.errorText)
    TextView mErrorText;

    @BindView(R.id.loadingView)
    View mLoadingView;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;

    @BindView(R.id.searchContainer)
    ViewGroup mSearchContainer;
    @BindView(R.id.searchView)
    SearchView mSearchView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Aggregate panel shown by showAggregate and hidden by hideAggregate. Its close button goes
     * through the presenter instead of hiding the panel directly.
     */
    @BindView(R.id.botAggregateView)
    ViewGroup mBotAggregateView;
    @BindView(R.id.aggregateCount)
    TextView mAggregateCount;
    @BindView(R.id.aggregateTotalProfit)
    TextView mAggregateTotalProfit;
    /**
     * Receives one inflated card per cycle and is emptied at the start of every showAggregate
     * call.
     */
    @BindView(R.id.aggregateContainerView)
    LinearLayout mAggregateContainerView;

    /**
     * Only the hidden transition is sent to the presenter. Becoming visible just records the flag.
     * The presenter may still be null if this runs before onActivityCreated creates it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isUserVisible = isVisibleToUser;

        if (!isVisibleToUser && presenter != null) {
            presenter.onHidden();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = createRootView(inflater, container, savedInstanceState, R.layout.fragment_trading_bot_top_active_rd);
        // ButterKnife fills the @BindView fields from rootView and wires the @OnClick methods. The
        // returned Unbinder is released in onDestroyView.
        this.unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is torn down on every view destruction, not only when the fragment itself
        // goes away.
        if (presenter != null) presenter.onDestroy();

        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

        // Dropping the adapter makes the next showTradingBots build a new one for the new
        // RecyclerView. Otherwise it would keep feeding an adapter attached to the destroyed view.
        this.renteNixAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) presenter.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The host from getActivity() must be a MainRDActivity, or the cast throws ClassCastException. The
     * activity is kept for the layout inflater used in showAggregate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.mainActivity = (MainRDActivity) getActivity();
        // FormatUtils is initialised here, before the presenter starts and before showAggregate
        // formats any amounts.
        FormatUtils.init(this.mainActivity.getBaseContext());

        // All three progress colours are the same primary colour, so the swipe spinner does not
        // change colour.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once, and any progress display for the reload
                // is left to the presenter's own view calls.
                mSwipeRefreshLayout.setRefreshing(false);
                // The presenter is assigned further down in this method, and a swipe can only be
                // delivered after this method returns, so it is set by then.
                presenter.refreshTradingBots();
            }
        });

        // The search view stays expanded but starts without focus, so opening the screen does not
        // focus the field.
        mSearchView.setFocusable(false);
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(hostContext.getString(R.string.search));
        // The input type asks the keyboard for capital letters.
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mSearchView.clearFocus();

        // These lookups use appcompat's internal view ids and may find nothing, hence the null
        // checks. The outer catch stops a styling failure from skipping the listener and presenter
        // setup below.
        try {
            EditText searchEditText = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
            if (searchEditText != null) {
                searchEditText.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                searchEditText.setHintTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor));
                // A cursor drawable of 0 makes the cursor take the text colour
                try {
                    // This reaches a private TextView field by reflection. If the field cannot be
                    // accessed, the inner catch keeps the text and hint colours already applied.
                    Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    cursorDrawableRes.setAccessible(true);
                    cursorDrawableRes.set(searchEditText, 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            ImageView searchPlate = mSearchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
            if (searchPlate!=null) {
                androidx.core.widget.ImageViewCompat.setImageTintList(searchPlate, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor)));
            }

            ImageView closeBtn = mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            if (closeBtn!=null) {
                androidx.core.widget.ImageViewCompat.setImageTintList(closeBtn, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor)));
            }

        }catch(Exception e){
        }

        // Filtering only runs through onQueryTextChange(). Submitting in onQueryTextSubmit() does nothing.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Every change, including clearing the field to an empty query, goes to the
                // presenter. Returning false leaves the SearchView's default handling in place.
                presenter.filterTradingBots(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });

        // The presenter is created only after the views are bound and the listeners set, so any
        // view calls it makes from start() find them ready.
        this.presenter = new RenteNixTopActivePresenter(this, hostContext, mainActivity, this);
        presenter.start();
        // This overwrites any visibility flag that setUserVisibleHint may have set before this point.
        this.isUserVisible = false;
    }

    @Override
    public void setTradingBots(ArrayList<RenteNix> tradingBots) {
        // This only swaps data in an existing adapter. Before showTradingBots has built one, the
        // list is dropped.
        if (this.renteNixAdapter!=null) this.renteNixAdapter.setTradingBots(tradingBots);
    }

    /**
     * The adapter and layout manager are created only on the first call for each view. Later calls
     * only swap the list, so premiumEnabled and userRegistered take effect only the first time.
     */
    @Override
    public void showTradingBots(ArrayList<RenteNix> tradingBots, boolean premiumEnabled, boolean userRegistered) {
        if (this.mTradingRecyclerView != null) {
            if (this.renteNixAdapter==null) {
                // The adapter's edit, delete and details callbacks pass the clicked bot straight
                // to the presenter, and the fragment does no handling of its own.
                this.renteNixAdapter = new RenteNixAdapter(getActivity(), tradingBots, premiumEnabled, userRegistered);

                this.renteNixAdapter.setOnItemActionListener(new RenteNixAdapter.OnRenteNixActionListener() {
                    @Override
                    public void onEditClicked(RenteNix renteNix) {
                        presenter.onEditClicked(renteNix);
                    }

                    @Override
                    public void onDeleteClicked(RenteNix renteNix) {
                        presenter.onDeleteClicked(renteNix);
                    }

                    @Override
                    public void onDetailsClicked(RenteNix renteNix) {
                        presenter.onDetailsClicked(renteNix);
                    }
                });

                LinearLayoutManager llmPositions = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                mTradingRecyclerView.setLayoutManager(llmPositions);
                // Fixed size tells the RecyclerView that changes to its items do not change its
                // own size.
                mTradingRecyclerView.setHasFixedSize(true);
                mTradingRecyclerView.setAdapter(this.renteNixAdapter);

            } else {
                this.renteNixAdapter.setTradingBots(tradingBots);
            }
        }
    }

    @Override
    public void updateRenteNix(RenteNix renteNix) {
        // Ignored until the adapter exists.
        if (this.renteNixAdapter!=null) this.renteNixAdapter.updateRenteNix(renteNix);
    }

    /**
     * The null checks make these calls harmless after onDestroyView has unbound the views.
     */
    @Override
    public void showEmpty(String message) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (mEmptyText != null) mEmptyText.setText(message);
        }
    }

    @Override
    public void hideEmpty() {
        if (mEmptyView != null) mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        if (mErrorView != null) {
            // mErrorText is assumed to be bound whenever mErrorView is. The text is always the
            // generic data error, whatever the cause.
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideError() {
        if (mErrorView != null) mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        if (this.mLoadingView != null) {
            this.mLoadingView.setVisibility(View.VISIBLE);
            // Glide loads the loading GIF into the image each time loading is shown.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if (this.mLoadingView != null) mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showSearchContainer() {
        // Unlike the show and hide methods above, these use the bound views without a null check,
        // so they must only be called while the view exists.
        mSearchContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchContainer() {
        mSearchContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideAggregate() {
        // Same precondition as the search container methods: the view must still be bound.
        this.mBotAggregateView.setVisibility(View.GONE);
    }

    @Override
    public void showAggregate(RenteNix renteNix) {
        this.mBotAggregateView.setVisibility(View.VISIBLE);
        // Clearing first makes a second call, for the same or another bot, replace the cards
        // instead of adding to them.
        this.mAggregateContainerView.removeAllViews();
        // Cycles are separated by '#', operations by ';' and an operation's fields by '/'
        String cycleData =  renteNix.getOpAgg();
        // A null opAgg leaves the panel visible with no cards, and the count and total labels keep
        // whatever they showed before.
        if (cycleData!=null) {
            String atUpper = hostContext.getString(R.string.at).toUpperCase();
            String at = atUpper;
            String baseCurrency = renteNix.getQuoteCurrency();
            // String.split drops trailing empty strings, so "x#y#" gives two cycles. An empty
            // opAgg still gives one empty cycle, whose empty operation fails the three-field check
            // and ends the method after the header is set.
            String[] cycles = cycleData.split("#");

            int noCycles = cycles.length;

            // The header total is the bot's own totalProfit, not a sum of the cycle balances
            // worked out below.
            double cycleTotal = renteNix.getTotalProfit();

            // The market type is set before every formatPrice call in this method, so the header,
            // row and cycle amounts are all formatted after it.
            FormatUtils.setCurrency(renteNix.getMarketType());
            String cycleTotalStr = FormatUtils.formatPrice(cycleTotal);

            this.mAggregateTotalProfit.setText(hostContext.getString(R.string.total_balance) + ": " + cycleTotalStr);

            String aggreagetCount;
            // Picks the singular or plural resource, so 1 gives "(1 " plus the cycle text + ")"
            // and 3 gives "(3 " plus the cycles text + ")".
            if (noCycles==1) {
                aggreagetCount = "("+noCycles+" "+hostContext.getString(R.string.cycle)+")";
            } else {
                aggreagetCount = "("+noCycles+" "+hostContext.getString(R.string.cycles)+")";
            }
            this.mAggregateCount.setText(aggreagetCount);

            // i numbers the cycle cards from 1, and idx numbers the operations from 1 within each
            // cycle.
            int i = 1;
            for (String str: cycles) {
                // Each card is inflated without a parent and added to the aggregate container once
                // all of its operation rows are in place.
                View viewCycle = mainActivity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_ops_cycle_rd_view, null, false);
                TextView cycleIndex = viewCycle.findViewById(R.id.cycleIndex);
                LinearLayout cycleContainer = viewCycle.findViewById(R.id.cycleContainer);

                String[] ops = str.split(";");
                double totalCycle = 0;
                int idx = 1;

                for (String op: ops) {
                    View viewOp = mainActivity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_op_rd_view, null, false);

                    // Each op must have at least three '/' fields: type, price, quantity. With
                    // fewer, the panel ends with the rows added so far. A non-numeric price or
                    // quantity throws NumberFormatException.
                    String[] opVals = op.split("/");
                    if (opVals.length < 3) return;
                    String opType = opVals[0];
                    double opPrice = Double.valueOf(opVals[1]);
                    double opQuantity = Double.valueOf(opVals[2]);

                    // By default an operation's value is quantity times price in the quote
                    // currency, so 0.5 at 20000 gives 10000.
                    double opTotal = opQuantity * opPrice;

                    String currency = baseCurrency;

                    // For FUT_COIN_M the value is in the contract currency instead: contract size
                    // times quantity divided by price. Size 100, quantity 2 and price 50 give 4. A
                    // price of zero or below gives 0 rather than dividing by it.
                    if (renteNix.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                        currency = renteNix.getContractCurrency();
                        opTotal = (opPrice>0) ? (renteNix.getContractSize() * opQuantity / opPrice) : 0;
                    }

                    String opDesc = "";

                    ViewGroup opTypeView = viewOp.findViewById(R.id.opTypeView);
                    TextView opIdx = viewOp.findViewById(R.id.opIndex);
                    TextView opTypeStr = viewOp.findViewById(R.id.opType);
                    TextView opDescriptionView = viewOp.findViewById(R.id.opDescription);

                    SpannableStringBuilder opPreTxt = new SpannableStringBuilder("");
                    String opPriceStr = FormatUtils.formatPrice(opPrice);
                    String opQuantityStr = FormatUtils.formatAmount(opQuantity, opPrice, false, 8);
                    String opTotalStr = FormatUtils.formatPrice(opTotal);

                    // B, BS and TB subtract the value from the cycle balance and get the positive
                    // badge, while S, SL and TS add it and get the negative badge. The badge shows
                    // each code's own title, but the row text uses the plain buy or sell title. An
                    // unknown code matches no case, which leaves an empty badge and description
                    // and the balance unchanged.
                    switch (opType) {
                        case "B":
                            opDesc = hostContext.getString(R.string.trading_bot_buy_title);
                            String buyText = hostContext.getString(R.string.trading_bot_buy_title);
                            // The row reads title, quantity, at, price, "= -", value, currency.
                            // Each bold range below is found by measuring the prefix that comes
                            // before the bolded part.
                            opPreTxt.append(buyText + " "+opQuantityStr+ " " + at + " " + opPriceStr + " = -" + opTotalStr + " " + currency);
                            totalCycle -= opTotal;

                            // Worked case with a 3-character title, quantity "0.5", at "AT", price
                            // "100" and total "50". The quantity spans 4 to 7 and the price 11 to
                            // 14. The total starts at 17, where the minus sign sits, so the extra
                            // 1 in tEnd makes 17 to 20 cover "-50".
                            int qStart = new String(buyText + " ").length();
                            int qEnd = opQuantityStr.length() + qStart;
                            StyleSpan boldSpanQty = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanQty, qStart, qEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int pStart = new String(buyText + " " + opQuantityStr + " " + at + " ").length();
                            int pEnd = opPriceStr.length() + pStart;
                            StyleSpan boldSpanPrice = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanPrice, pStart, pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int tStart = new String(buyText + " " + opQuantityStr + " " + at + " " + opPriceStr + " = ").length();
                            int tEnd = opTotalStr.length() + tStart + 1;
                            StyleSpan boldSpanTotal = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanTotal, tStart, tEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            opTypeStr.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));
                            break;
                        case "S":
                            opDesc = hostContext.getString(R.string.trading_bot_sell_title);
                            String sellText = hostContext.getString(R.string.trading_bot_sell_title);
                            // Sell rows have no minus sign, so tEnd for the total below has no
                            // extra 1.
                            opPreTxt.append(sellText + " "+opQuantityStr+ " " + at + " " + opPriceStr + " = " + opTotalStr + " " + currency );
                            totalCycle += opTotal;

                            qStart = new String(sellText + " ").length();
                            qEnd = opQuantityStr.length() + qStart;
                            boldSpanQty = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanQty, qStart, qEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            pStart = new String(sellText + " " + opQuantityStr + " " + at + " ").length();
                            pEnd = opPriceStr.length() + pStart;
                            boldSpanPrice = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanPrice, pStart, pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tStart = new String(sellText + " " + opQuantityStr + " " + at + " " + opPriceStr + " = ").length();
                            tEnd = opTotalStr.length() + tStart;
                            boldSpanTotal = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanTotal, tStart, tEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            opTypeStr.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));
                            break;
                        case "BS":
                            opDesc = hostContext.getString(R.string.trading_bot_buystop_title);
                            String buyStopText = hostContext.getString(R.string.trading_bot_buy_title);
                            // Same text layout and span arithmetic as the B case, including the
                            // extra 1 that takes in the minus sign.
                            opPreTxt.append(buyStopText + " "+opQuantityStr+ " " + at + " " + opPriceStr + " = -" + opTotalStr + " " + currency);
                            totalCycle -= opTotal;

                            qStart = new String(buyStopText + " ").length();
                            qEnd = opQuantityStr.length() + qStart;
                            boldSpanQty = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanQty, qStart, qEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            pStart = new String(buyStopText + " " + opQuantityStr + " " + at + " ").length();
                            pEnd = opPriceStr.length() + pStart;
                            boldSpanPrice = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanPrice, pStart, pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tStart = new String(buyStopText + " " + opQuantityStr + " " + at + " " + opPriceStr + " = ").length();
                            tEnd = opTotalStr.length() + tStart + 1;
                            boldSpanTotal = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanTotal, tStart, tEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            opTypeStr.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));
                            break;
                        case "SL":
                            opDesc = hostContext.getString(R.string.trading_bot_stoploss_title);
                            String stopLossText = hostContext.getString(R.string.trading_bot_sell_title);
                            // Same text layout and span arithmetic as the S case, with no minus
                            // sign before the total.
                            opPreTxt.append(stopLossText + " "+opQuantityStr+ " " + at + " " + opPriceStr + " = " + opTotalStr + " " + currency );
                            totalCycle += opTotal;

                            qStart = new String(stopLossText + " ").length();
                            qEnd = opQuantityStr.length() + qStart;
                            boldSpanQty = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanQty, qStart, qEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            pStart = new String(stopLossText + " " + opQuantityStr + " " + at + " ").length();
                            pEnd = opPriceStr.length() + pStart;
                            boldSpanPrice = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanPrice, pStart, pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tStart = new String(stopLossText + " " + opQuantityStr + " " + at + " " + opPriceStr + " = ").length();
                            tEnd = opTotalStr.length() + tStart;
                            boldSpanTotal = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanTotal, tStart, tEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            opTypeStr.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));
                            break;
                        case "TB":
                            opDesc = hostContext.getString(R.string.trading_bot_trailing_buy_title);
                            String trailingBuyText = hostContext.getString(R.string.trading_bot_buy_title);
                            // Same text layout and span arithmetic as the B case, including the
                            // extra 1 for the minus sign.
                            opPreTxt.append(trailingBuyText + " "+opQuantityStr+ " " + at + " " + opPriceStr + " = -" + opTotalStr + " " + currency);
                            totalCycle -= opTotal;

                            qStart = new String(trailingBuyText + " ").length();
                            qEnd = opQuantityStr.length() + qStart;
                            boldSpanQty = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanQty, qStart, qEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            pStart = new String(trailingBuyText + " " + opQuantityStr + " " + at + " ").length();
                            pEnd = opPriceStr.length() + pStart;
                            boldSpanPrice = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanPrice, pStart, pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tStart = new String(trailingBuyText + " " + opQuantityStr + " " + at + " " + opPriceStr + " = ").length();
                            tEnd = opTotalStr.length() + tStart + 1;
                            boldSpanTotal = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanTotal, tStart, tEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            opTypeStr.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));
                            break;
                        case "TS":
                            opDesc = hostContext.getString(R.string.trading_bot_trailing_sell_title);
                            String trailingSellText = hostContext.getString(R.string.trading_bot_sell_title);
                            // Same text layout and span arithmetic as the S case, with no minus
                            // sign before the total.
                            opPreTxt.append(trailingSellText + " "+opQuantityStr+ " " + at + " " + opPriceStr + " = " + opTotalStr + " " + currency );
                            totalCycle += opTotal;

                            qStart = new String(trailingSellText + " ").length();
                            qEnd = opQuantityStr.length() + qStart;
                            boldSpanQty = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanQty, qStart, qEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            pStart = new String(trailingSellText + " " + opQuantityStr + " " + at + " ").length();
                            pEnd = opPriceStr.length() + pStart;
                            boldSpanPrice = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanPrice, pStart, pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tStart = new String(trailingSellText + " " + opQuantityStr + " " + at + " " + opPriceStr + " = ").length();
                            tEnd = opTotalStr.length() + tStart;
                            boldSpanTotal = new StyleSpan(Typeface.BOLD);
                            opPreTxt.setSpan(boldSpanTotal, tStart, tEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            opTypeStr.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));
                            break;
                    }

                    // A quantity and price of zero mark a discarded operation, whose text is
                    // replaced by the discarded label in the negative colour. Its value is zero
                    // under either formula, so the cycle balance is unchanged, and the badge keeps
                    // its type title.
                    if (opQuantity == 0 && opPrice == 0) {
                        opPreTxt.clear();
                        opPreTxt.append(hostContext.getString(R.string.trading_bot_status_discarded));
                        int discardedLen = hostContext.getString(R.string.trading_bot_status_discarded).length();
                        opPreTxt.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)), 0, discardedLen,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Row label such as "OP1." or "OP2.", counting within the current cycle.
                    opIdx.setText("OP" + idx + ".");
                    opTypeStr.setText(opDesc);
                    opDescriptionView.setText(opPreTxt);

                    cycleContainer.addView(viewOp);

                    idx ++;
                }

                // For example, buying 1 at 100 and then selling 1 at 110 gives -100 + 110 = 10.
                String cycleTotalStrTmp = FormatUtils.formatPrice(totalCycle);

                // The card title reads cycle, number, balance, for example the cycle text, " 2 -
                // ", the balance text, ": 10".
                cycleIndex.setText(hostContext.getString(R.string.cycle) + " " + i + " - " + hostContext.getString(R.string.balance) + ": " + cycleTotalStrTmp);
                this.mAggregateContainerView.addView(viewCycle);

                i++;
            }
        }
    }

    @OnClick(R.id.closeAggregateButton)
    public void onCloseAggregateButtonClicked() {
        // The panel is not hidden here, and closing is left to the presenter.
        this.presenter.onCloseAggregate();
    }

    @OnClick(R.id.showSearchViewButton)
    public void onShowSearchViewButtonClicked() {
        this.presenter.onShowSearch();
        // Focus is requested after the presenter has been told, so the search field takes focus as
        // if touched.
        this.mSearchView.requestFocusFromTouch();
    }

    @Override
    public void showMessage(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showCopyNotAvailable() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.copy_not_available_for_user_message), false);
    }

    @Override
    public void showCopyNotEnabled() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.copy_not_enabled_message), false);
    }

    @Override
    public void showMarketNotAvailable(String exchange) {
        // A null or empty exchange falls back to the generic text. Otherwise the exchange name is
        // formatted into the resource's placeholder.
        if (exchange!=null && !exchange.isEmpty()) {
            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), String.format(hostContext.getString(R.string.copy_bot_market_not_available_exchange_text), exchange), false);
        } else {
            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.copy_bot_market_not_available_text), false);
        }
    }

    @Override
    public void showMaxBotsReached() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.max_bots_reached_error_text), false);
    }

    @Override
    public void showPremiumNotEnabled() {
        // The button callback is empty, so the click adds nothing to what DialogUtils itself does.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.bot_premium_not_enabled_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
    }
}
