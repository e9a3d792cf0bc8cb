/*
 * Shows a list of top-profit trading bots and, on demand, a panel that breaks one bot's operations
 * into cycles with a profit for each cycle. onCreateView inflates and binds the layout.
 * onActivityCreated styles the swipe-refresh and search widgets and then creates the presenter.
 * Swipes, search text, button clicks, adapter actions and lifecycle callbacks are forwarded to the
 * presenter. The presenter calls back through the view-interface methods to toggle the loading,
 * empty, error, search and aggregate areas, show dialogs and push bot lists into an adapter that
 * is built lazily.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.trading.client.modules.bots.presentation.view.RenteNixTopProfitView;
import app.trading.client.modules.bots.presentation.view.presenter.RenteNixTopProfitPresenter;
import app.rentenix.adapter.RenteNixTopProfitAdapter;
import app.ui.fragment.ViewFragment;
import app.analytics.FormatUtils;
import app.analytics.DialogUtils;
import app.bots.model.RenteNix;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Screen listing top-profit trading bots, with an optional aggregate panel that breaks one bot's
 * operations into cycles. All data and actions go through the presenter; this class only renders
 * and forwards events. Bound views become null after unbinding in onDestroyView(), so callbacks that can
 * arrive late check them first.
 */
public class RenteNixTopProfitRDFragment extends ViewFragment implements RenteNixTopProfitView {
    /**
     * Views filled in by ButterKnife.bind in onCreateView and set back to null together by
     * unbinder.unbind() in onDestroyView, so a null check on one of them tells whether the layout
     * is still bound.
     */
    @BindView(R.id.mTradingRecyclerView)
    RecyclerView mTradingRecyclerView;
    @BindView(R.id.mErrorView)
    ViewGroup mErrorView;
    @BindView(R.id.mErrorText)
    TextView mErrorText;
    @BindView(R.id.mEmptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.mEmptyText)
    TextView mEmptyText;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mLoadingView)
    View mLoadingView;
    @BindView(R.id.mLoadingImage)
    ImageView mLoadingImage;

    /**
     * Handle returned by ButterKnife.bind; it is kept so onDestroyView can release the bindings
     * made for the current view.
     */
    private Unbinder unbinder;

    /**
     * Written by setUserVisibleHint and forced to false at the end of onActivityCreated.
     */
    private boolean userVisible;

    /**
     * Host activity, cast in onActivityCreated; showAggregate uses its LayoutInflater to build
     * each cycle and op row.
     */
    private MainRDActivity activity;

    /**
     * Created on the first showBots call after a view is created and set to null in onDestroyView,
     * so a recreated view gets a new adapter attached to its new RecyclerView.
     */
    private RenteNixTopProfitAdapter adapter;

    /**
     * Created at the end of onActivityCreated; several lifecycle methods check it for null because
     * they can run before that point.
     */
    private RenteNixTopProfitPresenter presenter;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;

    @BindView(R.id.mSearchContainer)
    ViewGroup mSearchContainer;
    /**
     * Aggregate panel: showAggregate fills the total-profit and cycle-count labels and adds one
     * inflated view per cycle to mAggregateContainerView.
     */
    @BindView(R.id.mBotAggregateView)
    ViewGroup mBotAggregateView;
    @BindView(R.id.mAggregateContainerView)
    LinearLayout mAggregateContainerView;
    @BindView(R.id.mAggregateTotalProfit)
    TextView mAggregateTotalProfit;
    @BindView(R.id.mAggregateCount)
    TextView mAggregateCount;

    public RenteNixTopProfitRDFragment() {
        // Required empty public constructor
    }

    @Override
    public void showMarketNotAvailableDialog(String baseCoin) {
        // A null or empty base coin selects the generic message; otherwise the coin is substituted
        // into the format placeholder of the exchange-specific text.
        if (baseCoin == null || baseCoin.isEmpty()) {
            DialogUtils.showMessage(
                    hostContext,
                    hostContext.getString(R.string.info),
                    hostContext.getString(R.string.copy_bot_market_not_available_text),
                    false
            );
        } else {
            DialogUtils.showMessage(
                    hostContext,
                    hostContext.getString(R.string.info),
                    String.format(hostContext.getString(R.string.copy_bot_market_not_available_exchange_text), baseCoin),
                    false
            );
        }
    }

    @Override
    public void hideSearchContainer() {
        mSearchContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideBotAggregateView() {
        mBotAggregateView.setVisibility(View.GONE);
    }

    @Override
    public void showSearchContainer() {
        mSearchContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only the change to invisible is forwarded to the presenter. Becoming visible just records
     * the flag. The presenter can still be null here because it is created at the end of onActivityCreated().
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;

        // Only a hide is forwarded, and only once a presenter exists; a hint that arrives before
        // onActivityCreated just updates the flag.
        if (!isVisibleToUser) {
            if (presenter != null) {
                presenter.onUserInvisible();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createRootView is inherited; the layout id passed here supplies every view bound below.
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_trading_bot_top_profit_rd);

        // Binding must happen before onActivityCreated, which configures these views right away.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (MainRDActivity) getActivity();
        // FormatUtils is initialized here, before the presenter exists, so it is ready before any
        // list or aggregate formatting can run.
        FormatUtils.init(activity.getBaseContext());

        // All three spinner colors are the same primary color, so the refresh indicator shows one
        // solid color.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once instead of staying up until the refresh
                // finishes; the presenter then handles the refresh.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refresh();
            }
        });

        // Expanding the view with setIconified(false) while keeping it unfocusable and clearing
        // focus leaves the field open without the keyboard taking focus on entry.
        mSearchView.setFocusable(false);
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(hostContext.getString(R.string.search));
        // Characters are capitalized as they are typed, so the query that reaches the presenter is
        // usually in capitals.
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mSearchView.clearFocus();

        // Styling the SearchView internals is best effort: any exception thrown here is swallowed
        // and the widget keeps its default look, while the listener and presenter setup after this
        // block still runs.
        try {
            // The ids search_src_text, search_mag_icon and search_close_btn are internal to the
            // AppCompat SearchView, so each lookup is checked for null before it is used.
            EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);

            // searchEditText is the EditText used in SearchView
            if (searchEditText != null) {
                searchEditText.setTextColor(FormatUtils.getThemeColor(hostContext,  R.attr.textPrimaryColor));
                searchEditText.setHintTextColor(FormatUtils.getThemeColor(hostContext,  R.attr.textHintColor));

                // clear the cursor drawable resource through reflection
                try {
                    // If the platform's TextView has no such field, the inner catch prints the
                    // stack trace and styling continues with the icons.
                    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                    f.setAccessible(true);
                    f.set(searchEditText, 0);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // The search icon is tinted with the hint color so it matches the placeholder text,
            // while the close button below uses the primary text color.
            ImageView mag = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
            if (mag != null) {
                ImageViewCompat.setImageTintList(mag, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext,  R.attr.textHintColor)));
            }

            ImageView closeButtonView = (ImageView) mSearchView.findViewById(R.id.search_close_btn);

            if (closeButtonView != null) {
                ImageViewCompat.setImageTintList(closeButtonView, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext,  R.attr.textPrimaryColor)));
            }

        } catch (Exception e) {

        }

        // Only onQueryTextChange(...) passes the query text to the presenter. Both methods return false.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // The listener reads the presenter field when it fires rather than capturing a value,
            // so it uses the instance assigned at the end of this method.
            @Override
            public boolean onQueryTextChange(String s) {
                presenter.filter(s);

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        // The fragment is passed in twice, once as the view interface and once more as the last
        // argument, together with the context and the activity.
        presenter = new RenteNixTopProfitPresenter(this, hostContext, activity, this);
        presenter.onCreate();

        // Reset after presenter.onCreate(), so visibility only becomes true on a later setUserVisibleHint(true).
        userVisible = false;
    }

    @OnClick(R.id.showSearchViewButton)
    public void onShowSearchViewButtonClicked() {
        // The presenter is told about the search first, and then the search field asks for focus
        // as if it had been touched.
        presenter.showSearch();
        mSearchView.requestFocusFromTouch();
    }

    @OnClick(R.id.closeAggregateButton)
    public void onCloseAggregateButtonClicked() {
        presenter.closeAggregate();
    }

    @Override
    public void showCopyNotAvailableForUserDialog() {
        DialogUtils.showMessage(
                hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.copy_not_available_for_user_message),
                false
        );
    }

    @Override
    public void showCopyNotEnabledDialog() {
        DialogUtils.showMessage(
                hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.copy_not_enabled_message),
                false
        );
    }

    @Override
    public void showCopyNotEnabledAlert() {
        // Unlike showCopyNotEnabledDialog, this goes through showDialog with a button callback
        // whose body is empty, so pressing the button triggers no further action from this class.
        DialogUtils.showDialog(
                hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.copy_not_enabled_message),
                new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                    }
                }
        );

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume and onPause can run before onActivityCreated has created the presenter, so both
        // check for null.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is told first, then the views are unbound, then the adapter is dropped;
        // any view-interface call after this finds null bindings and an absent adapter.
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        // Clearing the adapter makes the next showBots take the creation branch and attach to the
        // new RecyclerView instead of updating an adapter bound to the destroyed one.
        adapter = null;
    }

    @Override
    public void showLoading() {
        // Checking for a null view skips the call once the views are unbound; each call starts a
        // new Glide GIF load into mLoadingImage, and hideLoading only hides the container.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBots(ArrayList<RenteNix> bots, boolean freeCopySwitchCommissionOnUSDT, boolean proVersion) {
        // A null RecyclerView means the views are unbound, and the bots are then dropped without
        // building or updating an adapter.
        if (mTradingRecyclerView != null) {
            // The adapter is built once per view. The two flags are taken from its first call only,
            // and later calls pass just the new list to updateBots.
            if (adapter == null) {
                adapter = new RenteNixTopProfitAdapter(getActivity(), bots, freeCopySwitchCommissionOnUSDT, proVersion);
                // Each adapter action is forwarded unchanged to the matching presenter method with
                // the bot that was acted on.
                adapter.setOnBotActionListener(new RenteNixTopProfitAdapter.OnBotActionListener() {
                    @Override
                    public void onEdit(RenteNix bot) {
                        presenter.onBotEdit(bot);
                    }

                    @Override
                    public void onToggle(RenteNix bot) {
                        presenter.onBotToggle(bot);
                    }

                    @Override
                    public void onRemove(RenteNix bot) {
                        presenter.onBotRemove(bot);
                    }
                });

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL,
                        false);

                mTradingRecyclerView.setLayoutManager(layoutManager);
                // setHasFixedSize tells RecyclerView that adapter content changes never change the
                // list's own size, which saves a layout pass on updates.
                mTradingRecyclerView.setHasFixedSize(true);

                mTradingRecyclerView.setAdapter(adapter);
            } else {
                adapter.updateBots(bots);
            }
        }
    }

    /**
     * Rebuilds the aggregate panel for one bot. bot.getOpAgg() holds cycles separated by '#', and
     * each cycle holds ops separated by ';'. Each op is "type/price/amount", for example
     * "B/100/2;S/110/2". The market type must be non-null. An op with fewer than three fields,
     * as from an empty string, which splits into one empty op, ends the panel with the rows added
     * so far. A non-numeric price or amount throws partway through building the panel.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void showAggregate(RenteNix bot) {
        // The panel is shown and cleared before parsing, so a new call replaces the rows of the
        // previous bot. When getOpAgg() is null the panel stays visible with no rows, and the two
        // header labels keep whatever text they had before.
        mBotAggregateView.setVisibility(View.VISIBLE);
        mAggregateContainerView.removeAllViews();

        if (bot.getOpAgg() != null) {
            String quoteSymbol = bot.getQuoteCurrency();
            // String.split drops trailing empty pieces, so "B/1/1#S/2/1#" yields 2 cycles. A
            // leading "#" yields an empty first cycle, whose single empty op stops the method
            // before any cycle is added.
            String[] cycles = bot.getOpAgg().split("#");
            int totalCycles = cycles.length;
            // The header total comes from the bot itself, not from the cycle sums computed below,
            // so the two can differ.
            double totalProfit = bot.getTotalProfit();

            // The currency is set from the market type before any formatPrice or formatAmount call
            // in this method.
            FormatUtils.setCurrency(bot.getMarketType());

            String valueProfit = FormatUtils.formatPrice(totalProfit);

            mAggregateTotalProfit.setText("Total Profit: " + valueProfit);
            String cyclesText = "(" + totalCycles + " cycles)";

            // Plural by default and singular only for exactly one, for example "(3 cycles)" but
            // "(1 cycle)"; the count is the number of '#'-separated pieces after trailing empties
            // are dropped.
            if (totalCycles == 1) {
                cyclesText = "(" + totalCycles + " cycle)";
            }

            mAggregateCount.setText(cyclesText);

            int cycleIndex = 1;

            for (String cycle : cycles) {
                // Inflating with a null parent ignores the root's layout_ attributes from the XML,
                // and addView then gives the row the container's default LinearLayout params.
                View cycleView = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_ops_cycle_rd_view, null, false);
                TextView cycleIndexView = cycleView.findViewById(R.id.cycleIndex);
                LinearLayout cycleContainer = cycleView.findViewById(R.id.cycleContainer);
                String[] ops = cycle.split(";");
                int opIndex = 1;
                // Each cycle starts at zero: buy-side ops subtract their total and sell-side ops
                // add it, so "B/100/2;S/110/2" gives -200 + 220 = 20.
                double cycleProfit = 0.0;

                for (String op : ops) {
                    View opView = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_op_rd_view, null, false);
                    String[] opData = op.split("/");
                    // On this early return the current cycleView has not been added to the panel,
                    // so that cycle's earlier op rows never show; only the cycles completed before
                    // it remain.
                    if (opData.length < 3) {
                        return;
                    }
                    String opTypeStr = opData[0];
                    double opPrice = Double.valueOf(opData[1]);
                    double opAmount = Double.valueOf(opData[2]);
                    // For spot-style markets the total is price times amount, in the quote
                    // currency, for example 100 * 2 = 200.
                    double opTotal = opPrice * opAmount;
                    String symbol = quoteSymbol;

                    if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                        // For FUT_COIN_M the total is contract size times amount divided by price,
                        // in the base currency; for example, size 100, amount 2 and price 50 give
                        // 4. A price of 0 or less yields 0, which avoids the Infinity that a
                        // double division by zero would produce.
                        opTotal = opPrice > 0 ? bot.getContractSize() * opAmount / opPrice : 0.0;
                        symbol = bot.getBaseCurrency();
                    }

                    ViewGroup opTypeView = opView.findViewById(R.id.opTypeView);
                    TextView opIndexView = opView.findViewById(R.id.opIndex);
                    TextView opType = opView.findViewById(R.id.opType);
                    TextView opDescription = opView.findViewById(R.id.opDescription);
                    // An op type that no case matches leaves the type label empty, the description
                    // empty, the background unchanged and cycleProfit unchanged, but it still gets
                    // an OP number.
                    String opTypeText = "";
                    SpannableStringBuilder opText = new SpannableStringBuilder("");
                    String price = FormatUtils.formatPrice(opPrice);
                    String amount = FormatUtils.formatAmount(opAmount, opPrice, false, 8);
                    String total = FormatUtils.formatPrice(opTotal);

                    // Every case builds "label amount AT price = total symbol" and bolds the
                    // amount, price and total by recomputing their offsets from the prefix
                    // lengths, so the bold spans only line up when the appended text and those
                    // prefixes are built from the same pieces.
                    switch (opTypeStr) {
                        case "BS":
                            opTypeText = hostContext.getString(R.string.trading_bot_buystop_title);
                            String opSubText = hostContext.getString(R.string.trading_bot_buy_title);
                            opText.append(opSubText + " " + amount + " AT " + price + " = -" + total + " " + symbol);
                            cycleProfit -= opTotal;
                            // The prefix length is the label plus one space. With label "Buy",
                            // amount "2", price "100" and total "200" the text is "Buy 2 AT 100 =
                            // -200 USDT", and the amount span is 4 to 5.
                            int opSubTextInt = new String(opSubText + " ").length();
                            int opSubTextIntL = opSubTextInt + amount.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            // The price starts after "label amount AT ": 9 in the "Buy 2 AT 100 =
                            // -200" example, ending at 12.
                            opSubTextInt = new String(opSubText + " " + amount + " AT ").length();
                            opSubTextIntL = opSubTextInt + price.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT " + price + " = ").length();
                            // The extra 1 widens the span over the '-' that buy-side text puts
                            // before the total: in the example it runs from 15 to 19 and covers
                            // "-200".
                            opSubTextIntL = opSubTextInt + total.length() + 1;

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            // Buy-side ops, including stop and trailing buys, use the positive
                            // background; sell-side ops use the negative one.
                            opType.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));

                            break;
                        // A plain buy differs from the buy-stop case only in its type label; the
                        // description text, the offsets and the effect on profit are the same.
                        case "B":
                            opTypeText = hostContext.getString(R.string.trading_bot_buy_title);
                            opSubText = hostContext.getString(R.string.trading_bot_buy_title);
                            opText.append(opSubText + " " + amount + " AT " + price + " = -" + total + " " + symbol);
                            cycleProfit -= opTotal;
                            opSubTextInt = new String(opSubText + " ").length();
                            opSubTextIntL = opSubTextInt + amount.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT ").length();
                            opSubTextIntL = opSubTextInt + price.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT " + price + " = ").length();
                            opSubTextIntL = opSubTextInt + total.length() + 1;

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opType.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));

                            break;
                        // A trailing buy also uses the plain buy label in the description, so only
                        // the type badge tells it apart from a plain or stop buy.
                        case "TB":
                            opTypeText = hostContext.getString(R.string.trading_bot_trailing_buy_title);
                            opSubText = hostContext.getString(R.string.trading_bot_buy_title);
                            opText.append(opSubText  + " " + amount + " AT " + price + " = -" + total + " " + symbol);
                            cycleProfit -= opTotal;
                            opSubTextInt = new String(opSubText + " ").length();
                            opSubTextIntL = opSubTextInt + amount.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT ").length();
                            opSubTextIntL = opSubTextInt + price.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT " + price + " = ").length();
                            opSubTextIntL = opSubTextInt + total.length() + 1;

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opType.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));

                            break;
                        // Sell-side cases add the total to the cycle profit and print it with no
                        // sign; stop-loss and trailing sell below share this layout and differ
                        // only in the type label.
                        case "S":
                            opTypeText = hostContext.getString(R.string.trading_bot_sell_title);
                            opSubText = hostContext.getString(R.string.trading_bot_sell_title);
                            opText.append(opSubText + " " + amount + " AT " + price + " = " + total + " " + symbol);
                            cycleProfit += opTotal;
                            opSubTextInt = new String(opSubText + " ").length();
                            opSubTextIntL = opSubTextInt + amount.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT ").length();
                            opSubTextIntL = opSubTextInt + price.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT " + price + " = ").length();
                            // There is no +1 here because sell text has no sign before the total:
                            // "Sell 2 AT 110 = 220" bolds 16 to 19.
                            opSubTextIntL = opSubTextInt + total.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opType.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));

                            break;
                        case "SL":
                            opTypeText = hostContext.getString(R.string.trading_bot_stoploss_title);
                            opSubText = hostContext.getString(R.string.trading_bot_sell_title);
                            opText.append(opSubText + " " + amount + " AT " + price + " = " + total + " " + symbol);
                            cycleProfit += opTotal;
                            opSubTextInt = new String(opSubText + " ").length();
                            opSubTextIntL = opSubTextInt + amount.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT ").length();
                            opSubTextIntL = opSubTextInt + price.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT " + price + " = ").length();
                            opSubTextIntL = opSubTextInt + total.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opType.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));

                            break;
                        case "TS":
                            opTypeText = hostContext.getString(R.string.trading_bot_trailing_sell_title);
                            opSubText = hostContext.getString(R.string.trading_bot_sell_title);

                            opText.append(opSubText + " " + amount + " AT " + price + " = " + total + " " + symbol);
                            cycleProfit += opTotal;
                            opSubTextInt = new String(opSubText + " ").length();
                            opSubTextIntL = opSubTextInt + amount.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT ").length();
                            opSubTextIntL = opSubTextInt + price.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opSubTextInt = new String(opSubText + " " + amount + " AT " + price + " = ").length();
                            opSubTextIntL = opSubTextInt + total.length();

                            opText.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    opSubTextInt,
                                    opSubTextIntL,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            opType.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));

                            break;
                    }

                    // This check runs after the switch, so a 0/0 op keeps its type badge and color
                    // but its description becomes the discarded status in red. Its total is 0 in
                    // either formula, so the cycle profit is unchanged.
                    if (opPrice == 0 && opAmount == 0) {
                        opText.clear();

                        opText.append(
                                hostContext.getString(R.string.trading_bot_status_discarded)
                        );

                        // The red span covers exactly the status text, because it is the only
                        // content after the clear.
                        int opSubTextInt = hostContext.getString(R.string.trading_bot_status_discarded).length();

                        opText.setSpan(
                                new ForegroundColorSpan(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)),
                                0,
                                opSubTextInt,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }

                    // Op numbers restart at 1 for each cycle, giving "OP1.", "OP2." and so on
                    // within a cycle.
                    opIndexView.setText("OP" + opIndex + ".");
                    opType.setText(opTypeText);
                    opDescription.setText(opText);
                    cycleContainer.addView(opView);

                    opIndex++;
                }

                // The label uses the sum collected from the ops of this cycle, for example "Cycle
                // 1 - Profit: " followed by 20 formatted as a price for "B/100/2;S/110/2".
                String profitTextLabel = "Cycle " + cycleIndex + " - Profit: " + FormatUtils.formatPrice(cycleProfit);
                cycleIndexView.setText(profitTextLabel);
                // A cycle is added to the panel only after all of its ops were parsed, which is
                // why an early return drops the cycle it occurs in.
                mAggregateContainerView.addView(cycleView);
                cycleIndex++;
            }
        }
    }

    @Override
    public void updateBots(ArrayList<RenteNix> bots) {
        // Unlike showBots, this never creates the adapter, so calls made before the first showBots
        // or after onDestroyView are ignored.
        if (adapter != null) {
            adapter.updateBots(bots);
        }
    }

    @Override
    public void refreshBot(RenteNix bot) {
        // Replaces a single bot in the existing adapter; it is ignored while no adapter exists.
        if (adapter != null) {
            adapter.updateBot(bot);
        }
    }

    @Override
    public void showEmptyMessage(String message) {
        // The message is set only while both the container and its text view are bound; otherwise
        // the call does nothing.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);

            if (mEmptyText != null) {
                mEmptyText.setText(message);
            }
        }
    }

    @Override
    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView() {
        if (mErrorView != null) {
            // Only mErrorView is checked, which is enough because mErrorText is bound and unbound
            // together with it; the text is always the generic data error.
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAttentionMessage(String message) {
        // The presenter supplies the text, and only the title is fixed.
        DialogUtils.showMessage(
                hostContext,
                hostContext.getString(R.string.attention),
                message,
                false
        );
    }

    @Override
    public void showMaxBotsReachedError() {
        // Same non-cancelable info dialog form as the market-not-available message, with a fixed
        // text.
        DialogUtils.showMessage(
                hostContext,
                hostContext.getString(R.string.info),
                hostContext.getString(R.string.max_bots_reached_error_text),
                false
        );
    }

}
