/*
 * Shows a list of RenteNix items supplied by a presenter and, for a selected item, an aggregate
 * panel that breaks its operation history into cycles and operation rows. The fragment is the view
 * side of a RankingUserProfitBotsPresenter: views are bound in onCreateView, and the presenter is
 * built and started in onActivityCreated. From then on, lifecycle callbacks forward to presenter
 * pause, resume and stop, and user input reaches the presenter through its methods. That input is
 * swipe refresh, search submit, the two buttons and the adapter's click, toggle and remove
 * callbacks. The presenter drives the screen back through the show, hide and update methods, which
 * toggle visibility, feed the adapter or open message dialogs.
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.RankingUserBotsRDActivity;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import app.ui.fragment.ViewFragment;
import app.bots.model.RenteNix;
import app.trading.client.modules.bots.presentation.ui.adapter.UserProfitBotsAdapter;
import app.trading.client.modules.bots.presentation.view.RankingUserProfitBotsView;
import app.trading.client.modules.bots.presentation.view.presenter.RankingUserProfitBotsPresenter;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Implements RankingUserProfitBotsView, so every overriding show, hide and update method below is
 * a callback that the presenter makes into this fragment.
 */
public class RankingUserProfitBotsRDFragment extends ViewFragment implements RankingUserProfitBotsView {

    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;

    @BindView(R.id.emptyText)
    TextView mEmptyText;

    @BindView(R.id.errorView)
    ViewGroup mErrorView;

    @BindView(R.id.errorText)
    TextView mErrorText;

    @BindView(R.id.tradingRecyclerView)
    RecyclerView mTradingRecyclerView;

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

    @BindView(R.id.botAggregateView)
    ViewGroup mBotAggregateView;

    @BindView(R.id.aggregateTotalProfit)
    TextView mAggregateTotalProfit;

    @BindView(R.id.aggregateCount)
    TextView mAggregateCount;

    @BindView(R.id.aggregateContainerView)
    LinearLayout mAggregateContainerView;

    /**
     * Null until onActivityCreated. The lifecycle callbacks and refreshData check it for null
     * before forwarding.
     */
    private RankingUserProfitBotsPresenter presenter;
    /**
     * Holds the last value passed to setUserVisibleHint. onActivityCreated resets it to false.
     */
    private boolean userVisible;

    /**
     * The host cast in onActivityCreated. showAggregate uses its layout inflater for every cycle
     * and operation row, and it is also passed to the presenter.
     */
    private RankingUserBotsRDActivity activity;
    private Unbinder unbinder;
    /**
     * Null until the first showTradingBots with a bound recycler view, and cleared again in
     * onDestroyView. While it is null, updateTradingBots and updateBot do nothing.
     */
    private UserProfitBotsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout through the base class helper, then binds the annotated fields to
        // that root. The returned unbinder is kept so onDestroyView can release the bindings.
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_ranking_user_profit_bots_rd);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the presenter and unbinds the views. Dropping the adapter means the next
        // showTradingBots on a recreated view builds and attaches a fresh adapter instead of
        // feeding one tied to the old recycler view.
        super.onDestroyView();

        if (presenter != null)
            presenter.stop();

        if (unbinder != null)
            unbinder.unbind();

        this.adapter = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a RankingUserBotsRDActivity; any other host throws
        // ClassCastException here.
        activity = (RankingUserBotsRDActivity) getActivity();

        // Passes the same primary color three times, so the refresh spinner shows one color
        // throughout.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dismisses the swipe spinner at once and hands the reload to the presenter rather
                // than waiting on it.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refresh();
            }
        });
        mSearchView.setFocusable(false);
        // The search field is shown expanded rather than as an icon. The input type makes the
        // keyboard capitalize every character, and clearFocus keeps the field from taking focus
        // and opening the keyboard on entry.
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(hostContext.getString(R.string.search));
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mSearchView.clearFocus();

        // Styling the search view's inner widgets is best effort
        try {
            // These are appcompat's ids for the search view's inner text field, magnifier icon and
            // close button. Each lookup is null-checked before it is styled.
            int searchTextViewId = androidx.appcompat.R.id.search_src_text;
            int searchMagIconId = androidx.appcompat.R.id.search_mag_icon;
            int searchCloseId = androidx.appcompat.R.id.search_close_btn;
            EditText searchTextView = (EditText) mSearchView.findViewById(searchTextViewId);
            if(searchTextView != null) {
                searchTextView.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                searchTextView.setHintTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor));
                // A cursor drawable resource of 0 draws the cursor in the text color
                try {
                    Field mTextCursorDrawable;
                    // Uses reflection on the private TextView field. If the field lookup or
                    // assignment fails, the stack trace is printed and the cursor keeps its
                    // default look.
                    mTextCursorDrawable = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mTextCursorDrawable.setAccessible(true);
                    mTextCursorDrawable.set(searchTextView, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ImageView searchMagIcon = (ImageView) mSearchView.findViewById(searchMagIconId);
            if(searchMagIcon != null)
                ImageViewCompat.setImageTintList(searchMagIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor)));
            ImageView searchCloseView = (ImageView) mSearchView.findViewById(searchCloseId);
            if(searchCloseView != null)
                ImageViewCompat.setImageTintList(searchCloseView, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor)));
        } catch (Exception e) {

        }

        // Only a submitted query reaches the presenter; typing alone triggers nothing. Returning
        // false from both methods leaves the search view's default handling in place.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                presenter.search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // The presenter is created only after the refresh and search listeners are registered, but
        // those listeners fire only on later user input. start() is called once per activity
        // creation.
        this.presenter = new RankingUserProfitBotsPresenter(this, RankingUserProfitBotsRDFragment.this.hostContext, activity, this);
        this.presenter.start();
        this.userVisible = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming hidden pauses the presenter. Becoming visible only records the flag; resuming
        // is left to onResume.
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;

        if (!isVisibleToUser && presenter != null)
            presenter.pause();
    }

    @OnClick(R.id.closeAggregateButton)
    public void onCloseAggregateButtonClicked() {
        // Forwards the close button to the presenter and does not hide the aggregate panel here.
        presenter.closeAggregate();
    }

    @OnClick(R.id.showSearchViewButton)
    public void onShowSearchViewButtonClicked() {
        // Asks the presenter to open search, then gives the search view focus as if it were
        // touched, so the field is ready for input.
        presenter.openSearch();
        mSearchView.requestFocusFromTouch();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null)
            presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (presenter != null)
            presenter.pause();
    }

    /**
     * Lets the host request a reload. Before onActivityCreated has built the presenter, the call
     * does nothing.
     */
    public void refreshData() {
        if (presenter != null)
            presenter.refresh();
    }

    @Override
    public void updateTradingBots(ArrayList<RenteNix> bots) {
        if (this.adapter != null)
            this.adapter.setBots(bots);
    }

    @Override
    public void updateBot(RenteNix bot) {
        // Passes a single changed item to the adapter, or does nothing if no adapter exists yet.
        if (this.adapter != null)
            this.adapter.updateBot(bot);
    }

    @Override
    public void showTradingBots(ArrayList<RenteNix> bots, boolean shouldShowDailyProfit) {
        if(mTradingRecyclerView != null) {
            // The adapter is created and attached once per view. Later calls only replace its bots, so
            // the shouldShowDailyProfit value from the first call stays in effect.
            if(this.adapter == null) {
                this.adapter = new UserProfitBotsAdapter(getActivity(), bots, shouldShowDailyProfit);
                // Routes each of the adapter's three row actions to the matching presenter method
                // with the tapped item.
                this.adapter.setOnBotActionListener(new UserProfitBotsAdapter.OnBotActionListener() {
                    @Override
                    public void onBotClick(RenteNix bot) {
                        presenter.onBotClick(bot);
                    }

                    @Override
                    public void onBotToggle(RenteNix bot) {
                        presenter.onBotToggle(bot);
                    }

                    @Override
                    public void onBotRemove(RenteNix bot) {
                        presenter.onBotRemove(bot);
                    }
                });

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                mTradingRecyclerView.setLayoutManager(mLayoutManager);
                // A vertical, non-reversed list. setHasFixedSize tells the RecyclerView that
                // adapter changes do not alter its own size.
                mTradingRecyclerView.setHasFixedSize(true);
                mTradingRecyclerView.setAdapter(this.adapter);
            } else
                this.adapter.setBots(bots);
        }
    }

    @Override
    public void hideEmptyView() {
        if(mEmptyView != null)
            mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView(String message)  {
        // The message text is set only when the empty container is bound.
        if(mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);

            if (mEmptyText != null)
                mEmptyText.setText(message);
        }
    }

    @Override
    public void hideErrorView() {
        if(mErrorView != null)
            mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showDataError() {
        if(mErrorView != null) {
            // Always shows the generic data error string, whatever the cause.
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading()  {
        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // Each call shows the loading view and loads the animated raw resource into the
            // loading image with Glide. hideLoading only hides the view.
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading()  {
        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSearchContainer() {
        // These four methods toggle the search container and the aggregate panel without a null
        // check on the bound view.
        mSearchContainer.setVisibility(View.GONE);
    }

    @Override
    public void showSearchContainer() {
        mSearchContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBotAggregate() {
        mBotAggregateView.setVisibility(View.GONE);
    }

    @Override
    public void showAggregate(RenteNix bot)  {
        // Numbers the cycles from 1. The panel is shown and its earlier rows are removed before
        // parsing, so a null op string leaves an empty panel with the previous total and count
        // texts. For "B/2/10;S/2/12#B/1/5", this builds two cycles and shows "(2 cycles)". The
        // first cycle has a buy totalling 20 and a sell totalling 24, giving a balance of 4. The
        // second cycle holds one buy of 5, giving a balance of -5.
        int position = 1;

        mBotAggregateView.setVisibility(View.VISIBLE);
        mAggregateContainerView.removeAllViews();

        // Cycles are separated by '#', operations by ';' and operation fields by '/'
        String cycles = bot.getOpAgg();

        if(cycles != null)  {
            String at = hostContext.getString(R.string.at).toUpperCase();
            // Starts as the base currency. For FUT_COIN_M markets, each operation replaces it with
            // the contract currency, and the variable keeps that value for all later rows.
            String currency = bot.getBaseCurrency();

            // An empty op string still splits into one empty cycle. Its single operation has fewer
            // than three fields, so the method returns with the header showing one cycle and no
            // cycle rows added.
            String[] cyclesArray = cycles.split("#");
            int num = cyclesArray.length;
            double total = bot.getTotalProfit();
            // The market is passed to FormatUtils.setCurrency before the total and every row are
            // formatted.
            FormatUtils.setCurrency(bot.getMarket());
            String formatted = FormatUtils.formatNumber(total);

            // The header total comes from the item's own total profit; it is not the sum of the
            // cycle balances computed below.
            mAggregateTotalProfit.setText(hostContext.getString(R.string.total_balance) + ": " + formatted);

            String cyclesText;

            // The singular label is used only when there is exactly one cycle.
            if(num == 1)
                 cyclesText = "(" + num + " " + hostContext.getString(R.string.cycle) + ")";
            else
                cyclesText = "(" + num + " " + hostContext.getString(R.string.cycles) + ")";


            mAggregateCount.setText(cyclesText);

            for(String cycle : cyclesArray)  {
                double opTotal = 0;

                // Inflated with no parent and not attached; the view is added to the panel only
                // after all its operation rows are in place.
                View cycleView = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_ops_cycle_rd_view, null, false);
                TextView cycleIndex = (TextView) cycleView.findViewById(R.id.cycleIndex);
                LinearLayout cycleContainer = (LinearLayout) cycleView.findViewById(R.id.cycleContainer);

                String[] ops = cycle.split(";");
                // The operation number restarts at 1 for each cycle, giving labels like "OP1.".
                int count = 1;

                for(String op : ops)  {
                    String opType = "";
                    View opView = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_op_rd_view, null, false);

                    // Each op needs at least three fields, type, quantity and price, as in
                    // "S/2/12". Fields after the third are ignored. Fewer fields end the rendering
                    // with only the rows added so far, and a non-numeric quantity or price throws.
                    String[] parts = op.split("/");
                    if (parts.length < 3)
                        return;

                    String type = parts[0];
                    Double quantity = Double.valueOf(parts[1]);
                    Double price = Double.valueOf(parts[2]);
                    // For a regular market, the row total is quantity times price; "S/2/12" gives
                    // 24.
                    Double total_price = quantity * price;

                    // For FUT_COIN_M, the total becomes contract size times price divided by
                    // quantity. For example, a contract size of 10, a price of 3 and a quantity of
                    // 2 give 15. A quantity of zero or below sets the total to 0 instead of
                    // dividing.
                    if(bot.getMarket().equalsIgnoreCase("FUT_COIN_M")) {
                        currency = bot.getContractCurrency();
                        if (quantity > 0.0)
                            total_price = (bot.getContractSize() * price) / quantity;
                        else
                            total_price = 0.0;
                    }

                    ViewGroup opTypeView = (ViewGroup) opView.findViewById(R.id.opTypeView);
                    TextView opIndex = (TextView) opView.findViewById(R.id.opIndex);
                    TextView opTypeText = (TextView) opView.findViewById(R.id.opType);
                    TextView opText = (TextView) opView.findViewById(R.id.opDescription);

                    SpannableStringBuilder descriptionText = new SpannableStringBuilder("");

                    String tmp = "";
                    String tmpS = "";
                    int posS = 0;
                    int posE = 0;

                    String fmt_quantity_text = FormatUtils.formatNumber(quantity);

                    String fmt_price_text = FormatUtils.formatAmount(price, quantity, false, 8);

                    String fmt_total_text = FormatUtils.formatNumber(total_price);

                    // B, TB and BS build the same buy description and subtract the row total from
                    // the cycle balance; they differ only in the badge label. S, TS and SL build
                    // the sell description and add the total. Any other type matches no case: the
                    // label and description stay empty, the balance is unchanged, and the row is
                    // still added.
                    switch(type) {
                        case "B" :
                            opType = hostContext.getString(R.string.trading_bot_buy_title);
                            tmp = hostContext.getString(R.string.trading_bot_buy_title);

                            // The description reads title, price, the "at" word, quantity, "= -",
                            // total and currency. The spans below bold the price, the quantity and
                            // the signed total.
                            descriptionText.append(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = -" + fmt_total_text + " " + currency);

                            opTotal = opTotal - total_price;

                            // Each span start is the length of the text before it, rebuilt from
                            // the same pieces. With a three-character title, price "12", a
                            // two-character "at" word and quantity "2", the price spans 4 to 6,
                            // the quantity 10 to 11, and a total of "24" spans 14 to 17 with its
                            // minus. These prefixes must match the appended text exactly, or the
                            // bold lands on the wrong characters.
                            tmpS = new String(tmp + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_price_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_quantity_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = ");

                            // The extra character covers the leading minus sign
                            posS = tmpS.length();
                            posE = posS + fmt_total_text.length() + 1;

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Buy rows get the positive badge background, and sell rows get the
                            // negative one.
                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));
                            break;
                        // Trailing buy: only the badge label differs from B; the description uses
                        // the plain buy title.
                        case "TB" :
                            opType = hostContext.getString(R.string.trading_bot_trailing_buy_title);
                            tmp = hostContext.getString(R.string.trading_bot_buy_title);

                            descriptionText.append(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = -" + fmt_total_text + " " + currency);

                            opTotal = opTotal - total_price;

                            tmpS = new String(tmp + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_price_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_quantity_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = ");

                            posS = tmpS.length();
                            posE = posS + fmt_total_text.length() + 1;

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));
                            break;
                        // Buy stop: only the badge label differs from B.
                        case "BS" :
                            opType = hostContext.getString(R.string.trading_bot_buystop_title);
                            tmp = hostContext.getString(R.string.trading_bot_buy_title);

                            descriptionText.append(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = -" + fmt_total_text + " " + currency);

                            opTotal = opTotal - total_price;

                            tmpS = new String(tmp + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_price_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_quantity_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = ");

                            posS = tmpS.length();
                            posE = posS + fmt_total_text.length() + 1;

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));
                            break;
                        // Sell rows add the total to the balance and print no minus sign, so the
                        // last span covers exactly the total text.
                        case "S" :
                            opType = hostContext.getString(R.string.trading_bot_sell_title);
                            tmp = hostContext.getString(R.string.trading_bot_sell_title);

                            descriptionText.append(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = " + fmt_total_text + " " + currency);

                            opTotal = opTotal + total_price;

                            tmpS = new String(tmp + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_price_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_quantity_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = ");

                            posS = tmpS.length();
                            posE = posS + fmt_total_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));
                            break;
                        // Trailing sell: only the badge label differs from S.
                        case "TS" :
                            opType = hostContext.getString(R.string.trading_bot_trailing_sell_title);
                            tmp = hostContext.getString(R.string.trading_bot_sell_title);

                            descriptionText.append(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = " + fmt_total_text + " " + currency);

                            opTotal = opTotal + total_price;

                            tmpS = new String(tmp + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_price_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_quantity_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = ");

                            posS = tmpS.length();
                            posE = posS + fmt_total_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));
                            break;
                        // Stop loss: only the badge label differs from S, and its total is added
                        // to the balance like any sell.
                        case "SL" :
                            opType = hostContext.getString(R.string.trading_bot_stoploss_title);
                            tmp = hostContext.getString(R.string.trading_bot_sell_title);

                            descriptionText.append(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = " + fmt_total_text + " " + currency);

                            opTotal = opTotal + total_price;

                            tmpS = new String(tmp + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_price_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " ");
                            posS = tmpS.length();
                            posE = posS + fmt_quantity_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            tmpS = new String(tmp + " " + fmt_price_text + " " + at + " " + fmt_quantity_text + " = ");

                            posS = tmpS.length();
                            posE = posS + fmt_total_text.length();

                            descriptionText.setSpan(new StyleSpan(Typeface.BOLD), posS, posE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));
                            break;
                    }

                    // A row with zero quantity and zero price replaces its description with the
                    // discarded status text, colored red over its full length. Its total is 0 in
                    // both market branches, so the balance is not changed, and the badge label is
                    // kept.
                    if(quantity == 0.0 && price == 0.0)  {
                        int colorFilterFrom = 0;
                        int colorFilterTo = 0;

                        descriptionText.clear();
                        descriptionText.append(hostContext.getString(R.string.trading_bot_status_discarded));

                        colorFilterTo = hostContext.getString(R.string.trading_bot_status_discarded).length();

                        descriptionText.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)), colorFilterFrom, colorFilterTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    opIndex.setText("OP" + count + ".");
                    opTypeText.setText(opType);
                    opText.setText(descriptionText);

                    cycleContainer.addView(opView);
                    count++;
                }

                // The cycle balance is the sells minus the buys of this cycle only; opTotal
                // restarts at 0 for each cycle.
                String opTotalStr = FormatUtils.formatNumber(opTotal);

                cycleIndex.setText(hostContext.getString(R.string.cycle) + " " + position + " - " + hostContext.getString(R.string.balance) + ": " + opTotalStr);
                mAggregateContainerView.addView(cycleView);
                position++;
            }
        }
    }

    @Override
    public void showMaxBotsReachedError()  {
        // Shows a one-off message under the info title.
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.max_bots_reached_error_text), false);
    }

    @Override
    public void showCopyNotEnabledError() {
        // Shows the copy-not-enabled text as a simple message. showCopyNotEnabledDialog shows the
        // same text through the dialog helper, with a callback that does nothing.
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.copy_not_enabled_message), false);
    }

    @Override
    public void showCopyNotEnabledDialog() {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.copy_not_enabled_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Nothing to do when the dialog is dismissed
            }
        });
    }

    @Override
    public void showError(String message)  {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showMarketNotAvailable(String exchange) {
        // When an exchange name is given, it is substituted into the exchange-specific text. A
        // null or empty name falls back to the generic market-not-available text.
        if(exchange != null && !exchange.isEmpty()) {
            String s = String.format(hostContext.getString(R.string.copy_bot_market_not_available_exchange_text), exchange);
            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), s, false);
        } else
            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.copy_bot_market_not_available_text), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // Registers the fragment to take part in the host's options menu callbacks.
        setHasOptionsMenu(true);
    }
}
