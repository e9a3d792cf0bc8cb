/*
 * Shows one ranked user's active trading bots in a list and lets the viewer search, open, copy or
 * inspect each bot. The logic lives in a RankingUserBotsPresenter, which calls back into the view
 * methods here. onActivityCreated sets up the swipe-to-refresh and search widgets, reads the
 * userId and otherExchange arguments and starts the presenter; the lifecycle callbacks then pause,
 * resume and destroy it. The presenter pushes data through showBots, updateBots and updateBot,
 * switches the loading, empty, error and search panels, and opens dialogs. showBotAggregate parses
 * a bot's packed operation history into a panel of cycles and operations with running balances.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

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

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.RankingUserBotsRDActivity;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.bots.model.RenteNix;
import app.trading.core.modules.bots.presentation.presenter.RankingUserBotsView;
import app.trading.core.modules.bots.presentation.presenter.impl.RankingUserBotsPresenter;
import app.rentenix.adapter.TradingBotsAdapter2;
import app.ui.fragment.ViewFragment;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Bound view fields are null before onCreateView and after unbind in onDestroyView, so several
 * callbacks check them first. showSearchContainer, hideSearchContainer, showBotAggregate and
 * hideAggregateView do not check, so they must only be called while the view is bound.
 */
public class RankingUserActiveBotsRDFragment extends ViewFragment implements RankingUserBotsView {

    /**
     * Null until onActivityCreated. refresh and the lifecycle methods check for null, while the
     * click, query and adapter listeners call it directly.
     */
    private RankingUserBotsPresenter presenter;
    private Unbinder unbinder;

    @BindView(R.id.mTradingRecyclerView)
    RecyclerView mTradingRecyclerView;
    @BindView(R.id.mEmptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.mErrorView)
    ViewGroup mErrorView;
    @BindView(R.id.mSearchContainer)
    ViewGroup mSearchContainer;
    @BindView(R.id.mEmptyText)
    TextView mEmptyText;
    @BindView(R.id.mErrorText)
    TextView mErrorText;
    /**
     * Aggregate panel shown by showBotAggregate: a header with total profit and cycle count, plus
     * a LinearLayout that receives one inflated view per cycle.
     */
    @BindView(R.id.mBotAggregateView)
    ViewGroup mBotAggregateView;
    @BindView(R.id.mAggregateContainerView)
    LinearLayout mAggregateContainerView;
    @BindView(R.id.mAggregateTotalProfit)
    TextView mAggregateTotalProfit;
    @BindView(R.id.mAggregateCount)
    TextView mAggregateCount;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mSearchView)
    SearchView mSearchView;

    /**
     * Loading overlay; mLoadingImage plays an animated GIF that Glide loads in showLoading.
     */
    @BindView(R.id.mLoadingView)
    View mLoadingView;
    @BindView(R.id.mLoadingImage)
    ImageView mLoadingImage;

    /**
     * Replaced by a new instance on every showBots call; updateBots and updateBot do nothing until
     * showBots has run at least once.
     */
    private TradingBotsAdapter2 adapter;
    /**
     * Cast from getActivity in onActivityCreated, so hosting this fragment in any other activity
     * type throws ClassCastException. It is passed to the presenter, and its layout inflater
     * builds the aggregate rows.
     */
    private RankingUserBotsRDActivity activity;
    /**
     * Holds the last value given to setUserVisibleHint; onActivityCreated resets it to false after
     * starting the presenter.
     */
    private boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // createRootView comes from ViewFragment; binding right after it makes every annotated
        // field point into this layout.
        final View view = createRootView(
                inflater, parent, savedInstanceState, R.layout.fragment_ranking_user_active_bots_rd);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (RankingUserBotsRDActivity) this.getActivity();

        // The same primary color is given three times, so the refresh spinner never cycles through
        // colors.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The built-in spinner is stopped at once instead of waiting for the reload to
                // finish; nothing in this class turns it on or off later.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refresh();
            }
        });

        // The search view starts expanded but without focus. The field is visible at once but
        // takes no input until the user taps it or onShowSearchViewButtonClicked requests focus.
        mSearchView.setFocusable(false);
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(hostContext.getString(R.string.search));
        // The input type asks the keyboard for capital letters; the query text itself is not
        // uppercased here.
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mSearchView.clearFocus();

        // Finds the SearchView's inner text, search-icon and close-icon views by their library ids
        // and recolors them from the theme. Any exception in this block is swallowed, so a missing
        // view keeps its default colors and setup continues.
        try {
            // Get the EditText from SearchView
            EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);
            if (searchEditText != null) {
                searchEditText.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                searchEditText.setHintTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor));

                try {
                    // Writes 0 into TextView's private cursor-drawable field by reflection. If the
                    // field is absent or access fails, the stack trace is printed and the icon
                    // tinting below still runs.
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(searchEditText, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ImageView searchIconView = mSearchView.findViewById(R.id.search_mag_icon);
            if (searchIconView != null) {
                ImageViewCompat.setImageTintList(
                        searchIconView,
                        ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor)));
            }

            ImageView closeIconview = mSearchView.findViewById(R.id.search_close_btn);
            if (closeIconview != null) {
                ImageViewCompat.setImageTintList(
                        closeIconview,
                        ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor)));
            }
        } catch(Exception ex) {
        }

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change, including clearing the field to an empty string, goes to the
                // presenter for filtering. Returning false keeps the SearchView's default
                // handling.
                presenter.filterBots(newText);

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing extra, because filtering already runs on every change.
                return false;
            }
        });

        // These defaults apply when the fragment has no arguments Bundle. If a Bundle exists but
        // has no "userId" entry, getString returns null, and the presenter receives that null.
        String userId = "";
        boolean otherExchange = false;

        Bundle extra = this.getArguments();
        if (extra != null) {
            userId = extra.getString("userId");
            otherExchange = extra.getBoolean("otherExchange");
        }

        // The fragment is passed in both the first and fourth positions, together with the
        // context, the host activity and the two argument values.
        presenter = new RankingUserBotsPresenter(this, hostContext, activity, this, userId, otherExchange);
        presenter.start();

        this.userVisible = false;
    }

    /**
     * Lets callers outside the fragment force a reload; the call is ignored until the presenter
     * exists.
     */
    public void refresh() {
        if(presenter!=null) {
            presenter.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        this.userVisible = visible;

        // Becoming hidden pauses the presenter, but becoming visible does not resume it; resuming
        // happens only in onResume. Because this can run before onActivityCreated, the presenter
        // is null-checked.
        if(!this.userVisible) {
            if(presenter!=null) {
                presenter.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume and pause follow the fragment lifecycle. The presenter can therefore be paused
        // twice, once by the visibility hint and once here.
        if(presenter!=null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(presenter!=null) {
            presenter.pause();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declares that the fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is destroyed while the view fields are still bound; unbind then clears
        // them.
        if (presenter != null) {
            presenter.destroy();
        }

        if(unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void showLoading() {
        // Each call starts a new GIF load into mLoadingImage. Calls before the view exists or
        // after unbinding do nothing.
        if(mLoadingView!=null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if(mLoadingView!=null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDataError() {
        // Only mErrorView is null-checked; mErrorText belongs to the same layout and is bound at
        // the same time.
        if(mErrorView!=null) {
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(final String message) {
        // The presenter's message is shown as given, with no null or empty handling here.
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showBots(final ArrayList<RenteNix> bots, final boolean showTradingAcount) {
        // A fresh adapter and layout manager are built on each call, so earlier scroll position
        // and adapter state are discarded. Row clicks reach the presenter through the three
        // listener callbacks, and showTradingAcount goes straight to the adapter.
        if (mTradingRecyclerView != null) {
            adapter = new TradingBotsAdapter2(getActivity(), bots, showTradingAcount);
            adapter.setBotActionListener(new TradingBotsAdapter2.BotActionListener() {
                @Override
                public void onBotClicked(final RenteNix bot) {
                    presenter.onBotClicked(bot);
                }

                @Override
                public void onCopyBotClicked(final RenteNix bot) {
                    presenter.onCopyBotClicked(bot);
                }

                @Override
                public void onShowAggregateClicked(final RenteNix bot) {
                    presenter.onShowAggregateClicked(bot);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mTradingRecyclerView.setLayoutManager(layoutManager);
            // Tells RecyclerView that item changes never change its own size, so it can skip
            // re-measuring itself on updates.
            mTradingRecyclerView.setHasFixedSize(true);
            mTradingRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showEmptyView(final String message) {
        // The empty and error panels are independent of the list; showing one hides neither the
        // RecyclerView nor the other panel.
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
    public void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.mCloseAggregateButton)
    public void onCloseAggregateButtonClicked() {
        // Hands closing to the presenter instead of hiding the panel directly.
        presenter.closeAggregate();
    }

    @Override
    public void updateBots(final ArrayList<RenteNix> bots) {
        // Passes the new list to the existing adapter; the call is dropped if showBots has not
        // created one yet.
        if (adapter != null) {
            adapter.updateBots(bots);
        }
    }

    @Override
    public void updateBot(final RenteNix bot) {
        // Updates a single bot through the current adapter; the call is ignored before the first
        // showBots.
        if (adapter != null) {
            adapter.updateBot(bot);
        }
    }

    @Override
    public void showCopyNotEnabledPrompt() {
        // Shows the same text as showCopyNotEnabledMessage, but through showDialog with a button
        // callback that does nothing.
        DialogUtils.showDialog(hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.copy_not_enabled_message),
                new MaterialDialog.SingleButtonCallback () {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                });
    }

    @Override
    public void showMarketNotAvailable(String exchangeName) {
        // A null or empty exchange name gets the generic text. Otherwise the name fills the format
        // placeholder of the exchange-specific string.
        if(exchangeName==null || exchangeName.isEmpty()) {
            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info),
                    hostContext.getString(R.string.copy_bot_market_not_available_text), false);
        } else {
            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info),
                    String.format(hostContext.getString(R.string.copy_bot_market_not_available_exchange_text),
                            exchangeName),
                    false);
        }
    }

    @Override
    public void showMaxBotsReachedError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info),
                hostContext.getString(R.string.max_bots_reached_error_text), false);
    }

    @Override
    public void showCopyNotEnabledMessage() {
        DialogUtils.showMessage(hostContext,
                hostContext.getString(R.string.attention), hostContext.getString(R.string.copy_not_enabled_message), false);
    }

    @Override
    public void showSearchContainer() {
        // No null check here; call only while the view is bound.
        mSearchContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchContainer() {
        mSearchContainer.setVisibility(View.GONE);
    }

    @OnClick(R.id.mShowSearchViewButton)
    public void onShowSearchViewButtonClicked() {
        // The presenter is told first. The search field then requests focus, and since it was
        // expanded in onActivityCreated, input goes straight to it.
        presenter.showSearch();

        mSearchView.requestFocusFromTouch();
    }

    @Override
    public void showBotAggregate(final RenteNix bot) {
        // The packed format uses "#" between cycles, ";" between operations in a cycle, and "/"
        // between type, price and amount, so "B/100/0.5;S/110/0.5#B/90/1" is two cycles. Old rows
        // are removed first, so they never pile up across bots. If getOpAgg is null, the panel
        // shows no rows and the header keeps its previous texts.
        mBotAggregateView.setVisibility(View.VISIBLE);
        mAggregateContainerView.removeAllViews();

        String aggregateOps = bot.getOpAgg();
        if(aggregateOps!=null) {
            String quoteCurrency = bot.getQuoteCurrency();
            String atSign = hostContext.getString(R.string.at).toUpperCase();

            // split drops trailing empty strings, so "x#" counts as one cycle and "#" alone counts
            // as zero. An empty string still gives one empty segment, which stops the build at the
            // length check below.
            String[] segments = aggregateOps.split("#");
            int cyclesCount = segments.length;
            double totalProfit = bot.getTotalProfit();
            // The market type is passed to FormatUtils.setCurrency before any formatValue call in
            // this method, so every number formatted here comes after it.
            FormatUtils.setCurrency(bot.getMarketType());
            String totalProfitText = FormatUtils.formatValue(totalProfit);

            mAggregateTotalProfit.setText(hostContext.getString(R.string.total_balance) + ": " + totalProfitText);
            String cyclesCountText = "(" + cyclesCount + " ";
            // Only a count of exactly 1 uses the singular label; 0 and anything above 1 use the
            // plural.
            if(cyclesCount == 1) {
                cyclesCountText += hostContext.getString(R.string.cycle)+")";
            } else {
                cyclesCountText += hostContext.getString(R.string.cycles)+")";
            }
            mAggregateCount.setText(cyclesCountText);

            // Cycle numbering in the headers starts at 1.
            int cycleCount = 1;

            // Ciclo para generar una vista por cada ciclo
            for (String segment : segments) {
                // Inflated with no parent; the view gets its layout params when addView puts it
                // into the aggregate container.
                View cycleView = activity.getLayoutInflater().inflate(
                        R.layout.trading_bot_aggregate_ops_cycle_rd_view, null, false);
                TextView cycleIndex = cycleView.findViewById(R.id.cycleIndex);
                LinearLayout cycleContainer = cycleView.findViewById(R.id.cycleContainer);

                // Un ciclo contiene varias operaciones
                String[] opsSegments = segment.split(";");
                // Running balance for this cycle: buy-side entries subtract their value and
                // sell-side entries add it. For example, "B/100/0.5;S/110/0.5" gives -50 + 55 = 5.
                double cycleBalance = 0;
                int opCount = 1;

                // Ciclo para generar una vista por cada operación
                for (String opSegments : opsSegments) {
                    View opView = activity.getLayoutInflater().inflate(
                            R.layout.trading_bot_aggregate_op_rd_view, null, false);

                    // Each operation needs at least three fields with numeric price and amount. A
                    // shorter entry ends building the panel with the rows added so far. A
                    // non-numeric one throws NumberFormatException, which is not caught here.
                    String[] opSegmentData = opSegments.split("/");
                    if (opSegmentData.length < 3)
                        return;
                    String opTypeLabel = opSegmentData[0];
                    double opPrice = Double.valueOf(opSegmentData[1]);
                    double opAmount = Double.valueOf(opSegmentData[2]);
                    // The operation's value in the quote currency is price times amount, for
                    // example 100 × 0.5 = 50.
                    double opProfit = opPrice * opAmount;
                    String currencyLabel = quoteCurrency;

                    // For FUT_COIN_M markets, the value is amount × contract size / price, in the
                    // base currency. For example, amount 10, contract size 100 and price 20000
                    // give 0.05. A price of zero or below gives 0, so no division by zero happens.
                    if(bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")){
                        if (opPrice > 0) {
                            double contractSize = bot.getContractSize();
                            opProfit = (opAmount * contractSize) / opPrice;
                        } else {
                            opProfit = 0;
                        }
                        currencyLabel = bot.getBaseCurrency();
                    }


                    ViewGroup opTypeView = (ViewGroup) opView.findViewById(R.id.opTypeView);
                    TextView opSequence = (TextView) opView.findViewById(R.id.opIndex);
                    TextView opType = (TextView) opView.findViewById(R.id.opType);
                    TextView opDescription = (TextView) opView.findViewById(R.id.opDescription);

                    SpannableStringBuilder opDescriptionText = new SpannableStringBuilder("");
                    String opLabel = "";

                    String opPriceValue = FormatUtils.formatValue(opPrice);
                    String opAmountValue = FormatUtils.formatAmount(opAmount, opPrice, false, 8);
                    String opProfitValue = FormatUtils.formatValue(opProfit);

                    // A type code that matches no case leaves the row with an empty type label and
                    // description, and the balance unchanged. B, TB and BS are buy-side: they
                    // subtract, use the positive background and show a minus sign. S, TS and SL
                    // are sell-side.
                    switch(opTypeLabel) {
                        case "B":
                            opLabel = hostContext.getString(R.string.trading_bot_buy_title);
                            String buyPrefix = hostContext.getString(R.string.trading_bot_buy_title);
                            opDescriptionText.append(buyPrefix
                                    + " " + opAmountValue
                                    + " " + atSign
                                    + " " + opPriceValue
                                    + " = -" + opProfitValue
                                    + " " + currencyLabel);

                            cycleBalance -= opProfit;

                            // Span offsets are measured from the same pieces appended above, so
                            // changing the wording order or separators means updating every
                            // offset. With a three-character prefix, amount "0.5", atSign "AT",
                            // price "100" and value "50", the text "xxx 0.5 AT 100 = -50 …" is
                            // bolded at [4,7) for the amount, [11,14) for the price and [17,20)
                            // for "-50".
                            int opAmountInitialPos = new String(buyPrefix + " ").length();
                            int opAmountFinalPos = opAmountInitialPos + opAmountValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opAmountInitialPos, opAmountFinalPos,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opPriceInitialPos = new String(buyPrefix + " " + opAmountValue + " " + atSign + " ").length();
                            int opPriceFinalPos = opPriceInitialPos + opPriceValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opPriceInitialPos, opPriceFinalPos,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opBalanceInitialPos = new String(buyPrefix + " " + opAmountValue + " " + atSign + " " + opPriceValue + " = ").length();
                            // The +1 widens the bold span to cover the minus sign written before
                            // the value on buy-side rows.
                            int opBalanceFinalPos = opBalanceInitialPos + opProfitValue.length() + 1;
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opBalanceInitialPos, opBalanceFinalPos,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opType.setBackground(ContextCompat.getDrawable(hostContext,
                                    R.drawable.rounded_positive_button));
                            break;
                        // Built like a plain buy, with the plain buy title as the description
                        // prefix; only the type label differs.
                        case "TB":
                            opLabel = hostContext.getString(R.string.trading_bot_trailing_buy_title);
                            String trailingBuyPrefix = hostContext.getString(R.string.trading_bot_buy_title);
                            opDescriptionText.append(trailingBuyPrefix
                                    + " " + opAmountValue
                                    + " " + atSign
                                    + " " + opPriceValue
                                    + " = -" + opProfitValue
                                    + " " + currencyLabel);

                            cycleBalance -= opProfit;

                            int opAmountInitialPos2 = new String(trailingBuyPrefix + " ").length();
                            int opAmountFinalPos2 = opAmountInitialPos2 + opAmountValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opAmountInitialPos2, opAmountFinalPos2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opPriceInitialPos2 = new String(trailingBuyPrefix + " " + opAmountValue + " " + atSign + " ").length();
                            int opPriceFinalPos2 = opPriceInitialPos2 + opPriceValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opPriceInitialPos2, opPriceFinalPos2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opBalanceInitialPos2 = new String(trailingBuyPrefix + " " + opAmountValue + " " + atSign + " " + opPriceValue + " = ").length();
                            int opBalanceFinalPos2 = opBalanceInitialPos2 + opProfitValue.length() + 1;
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opBalanceInitialPos2, opBalanceFinalPos2,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opType.setBackground(ContextCompat.getDrawable(hostContext,
                                    R.drawable.rounded_positive_button));
                            break;
                        // The value is added to the balance and written without a minus sign, so
                        // the balance span below has no +1. The type uses the negative background.
                        case "S":
                            opLabel = hostContext.getString(R.string.trading_bot_sell_title);
                            String sellPrefix = hostContext.getString(R.string.trading_bot_sell_title);
                            opDescriptionText.append(sellPrefix
                                    + " " + opAmountValue
                                    + " " + atSign
                                    + " " + opPriceValue
                                    + " = " + opProfitValue
                                    + " " + currencyLabel);

                            cycleBalance += opProfit;

                            int opAmountInitialPos3 = new String(sellPrefix + " ").length();
                            int opAmountFinalPos3 = opAmountInitialPos3 + opAmountValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opAmountInitialPos3, opAmountFinalPos3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opPriceInitialPos3 = new String(sellPrefix + " " + opAmountValue + " " + atSign + " ").length();
                            int opPriceFinalPos3 = opPriceInitialPos3 + opPriceValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opPriceInitialPos3, opPriceFinalPos3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opBalanceInitialPos3 = new String(sellPrefix + " " + opAmountValue + " " + atSign + " " + opPriceValue + " = ").length();
                            int opBalanceFinalPos3 = opBalanceInitialPos3 + opProfitValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opBalanceInitialPos3, opBalanceFinalPos3,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opType.setBackground(ContextCompat.getDrawable(hostContext,
                                    R.drawable.rounded_negative_button));
                            break;
                        // Built like a plain sell, with the plain sell title as the description
                        // prefix; only the type label differs.
                        case "TS":
                            opLabel = hostContext.getString(R.string.trading_bot_trailing_sell_title);
                            String trailingSellPrefix = hostContext.getString(R.string.trading_bot_sell_title);
                            opDescriptionText.append(trailingSellPrefix
                                    + " " + opAmountValue
                                    + " " + atSign
                                    + " " + opPriceValue
                                    + " = " + opProfitValue
                                    + " " + currencyLabel);

                            cycleBalance += opProfit;

                            int opAmountInitialPos4 = new String(trailingSellPrefix + " ").length();
                            int opAmountFinalPos4 = opAmountInitialPos4 + opAmountValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opAmountInitialPos4, opAmountFinalPos4,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opPriceInitialPos4 = new String(trailingSellPrefix + " " + opAmountValue + " " + atSign + " ").length();
                            int opPriceFinalPos4 = opPriceInitialPos4 + opPriceValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opPriceInitialPos4, opPriceFinalPos4,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opBalanceInitialPos4 = new String(trailingSellPrefix + " " + opAmountValue + " " + atSign + " " + opPriceValue + " = ").length();
                            int opBalanceFinalPos4 = opBalanceInitialPos4 + opProfitValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opBalanceInitialPos4, opBalanceFinalPos4,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opType.setBackground(ContextCompat.getDrawable(hostContext,
                                    R.drawable.rounded_negative_button));
                            break;
                        // Stop-loss counts as a sell: its value is added to the cycle balance.
                        case "SL":
                            opLabel = hostContext.getString(R.string.trading_bot_stoploss_title);
                            String stopLossSellPrefix = hostContext.getString(R.string.trading_bot_sell_title);
                            opDescriptionText.append(stopLossSellPrefix
                                            + " " + opAmountValue
                                            + " " + atSign
                                            + " " + opPriceValue
                                            + " = " + opProfitValue
                                            + " " + currencyLabel);

                            cycleBalance += opProfit;

                            int opAmountInitialPos5 = new String(stopLossSellPrefix + " ").length();
                            int opAmountFinalPos5 = opAmountInitialPos5 + opAmountValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opAmountInitialPos5, opAmountFinalPos5,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opPriceInitialPos5 = new String(stopLossSellPrefix + " " + opAmountValue + " " + atSign + " ").length();
                            int opPriceFinalPos5 = opPriceInitialPos5 + opPriceValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opPriceInitialPos5, opPriceFinalPos5,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opBalanceInitialPos5 = new String(stopLossSellPrefix + " " + opAmountValue + " " + atSign + " " + opPriceValue + " = ").length();
                            int opBalanceFinalPos5 = opBalanceInitialPos5 + opProfitValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opBalanceInitialPos5, opBalanceFinalPos5,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opType.setBackground(ContextCompat.getDrawable(hostContext,
                                    R.drawable.rounded_negative_button));
                            break;
                        // Buy-stop counts as a buy: its value is subtracted, shown with a minus
                        // sign, and its balance span has the +1.
                        case "BS":
                            opLabel = hostContext.getString(R.string.trading_bot_buystop_title);
                            String stopLossBuyPrefix = hostContext.getString(R.string.trading_bot_buy_title);
                            opDescriptionText.append(stopLossBuyPrefix
                                            + " " + opAmountValue
                                            + " " + atSign
                                            + " " + opPriceValue
                                            + " = -" + opProfitValue
                                            + " " + currencyLabel);

                            cycleBalance -= opProfit;

                            int opAmountInitialPos6 = new String(stopLossBuyPrefix + " ").length();
                            int opAmountFinalPos6 = opAmountInitialPos6 + opAmountValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opAmountInitialPos6, opAmountFinalPos6,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opPriceInitialPos6 = new String(stopLossBuyPrefix + " " + opAmountValue + " " + atSign + " ").length();
                            int opPriceFinalPos6 = opPriceInitialPos6 + opPriceValue.length();
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opPriceInitialPos6, opPriceFinalPos6,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int opBalanceInitialPos6 = new String(stopLossBuyPrefix + " " + opAmountValue + " " + atSign + " " + opPriceValue + " = ").length();
                            int opBalanceFinalPos6 = opBalanceInitialPos6 + opProfitValue.length() + 1;
                            opDescriptionText.setSpan(new StyleSpan(Typeface.BOLD), opBalanceInitialPos6, opBalanceFinalPos6,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opType.setBackground(ContextCompat.getDrawable(hostContext,
                                    R.drawable.rounded_positive_button));
                            break;
                    }

                    // Zero price and zero amount mark a discarded operation. The built description
                    // is replaced by the discarded text in the theme's negative red, while the
                    // type label and numbering stay. Its value is 0, so the balance does not
                    // change.
                    if(opPrice == 0 && opAmount == 0) {
                        opDescriptionText.clear();
                        opDescriptionText.append(hostContext.getString(R.string.trading_bot_status_discarded));
                        int opDescriptionFinalPos = hostContext.getString(R.string.trading_bot_status_discarded).length();
                        opDescriptionText.setSpan(
                                new ForegroundColorSpan(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)),
                                0,
                                opDescriptionFinalPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Rows are numbered "OP1.", "OP2." and so on, restarting in each cycle.
                    opSequence.setText("OP" + opCount + ".");
                    opType.setText(opLabel);
                    opDescription.setText(opDescriptionText);


                    cycleContainer.addView(opView);

                    opCount++;
                }

                String cycleBalanceValue = FormatUtils.formatValue(cycleBalance);
                // The header joins the cycle label, the cycle number and the formatted balance,
                // for example the cycle label, "1 - ", the balance label and the formatted 5.
                cycleIndex.setText( hostContext.getString(R.string.cycle) + " " + cycleCount + " - " + hostContext.getString(R.string.balance) + ": " + cycleBalanceValue);

                // A cycle view is added only after all its operations are built. If an entry
                // returns early, that cycle and every later one are left out, while earlier cycles
                // stay.
                mAggregateContainerView.addView(cycleView);

                cycleCount++;
            }
        }
    }

    @Override
    public void hideAggregateView() {
        // Hides the panel without clearing its rows; the next showBotAggregate clears them.
        mBotAggregateView.setVisibility(View.GONE);
    }

}
