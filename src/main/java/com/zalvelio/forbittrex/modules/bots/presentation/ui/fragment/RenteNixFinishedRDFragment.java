/*
 * Shows a paged list of finished trading bots and, on request, a per-cycle breakdown of one bot's
 * recorded operations. onActivityCreated wires the refresh and search widgets and then creates and
 * starts the presenter, which calls back into the view methods to fill the screen. loadBots builds
 * a spot or futures adapter plus an endless-scroll listener, and paging decisions read the
 * loadingMore and hasMoreBots flags, which setBots and loadBots keep up to date. showAggregate
 * splits the bot's aggregate string into cycles on '#', operations on ';' and fields on '/'. It
 * then renders one row per operation and a running balance per cycle.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import static android.graphics.Typeface.BOLD;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.EndlessRecyclerScrollListener;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.bots.model.RenteNix;
import app.ui.attr.modules.bots.presentation.view.RenteNixFinishedView;
import app.ui.attr.modules.bots.presentation.view.presenter.RenteNixFinishedPresenter;
import app.rentenix.adapter.FuturesTradingBotsAdapter;
import app.rentenix.adapter.SpotTradingBotsAdapter;
import app.rentenix.adapter.TradingBotsAdapter;
import app.ui.fragment.ViewFragment;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Screen listing finished trading bots, with paging, search, an options menu and an aggregate
 * panel that breaks a bot's cycles into individual operations. The screen decides nothing itself;
 * every user action is forwarded to the presenter, and the presenter calls back through the
 * RenteNixFinishedView methods.
 */
public  class RenteNixFinishedRDFragment extends ViewFragment implements RenteNixFinishedView {

    /**
     * Set by the scroll listener's onLoadMore just before it asks for the next page, and cleared
     * only in setBots; while it is true the listener's isLoading reports a page request in flight.
     */
    private boolean loadingMore = false;

    /**
     * Holds the moreBots value from the latest loadBots or setBots call; the scroll listener's
     * isLastPage returns its negation, so no further page is requested once it is false.
     */
    private boolean hasMoreBots = false;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; ButterKnife's
     * unbind sets the bound view fields back to null, which is why many view methods below test
     * their view for null first.
     */
    private Unbinder unbinder;

    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;

    @BindView(R.id.searchContainer)
    ViewGroup mSearchContainer;

    @BindView(R.id.emptyText)
    TextView mEmptyText;

    @BindView(R.id.checkButton)
    TextView mCheckButton;

    @BindView(R.id.searchView)
    SearchView mSearchView;

    @BindView(R.id.btnLoading)
    ImageView mLoadingImage;

    @BindView(R.id.loading)
    View mLoadingView;

    @BindView(R.id.trading_recycler_view)
    RecyclerView mTradingRecyclerView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.errorView)
    ViewGroup mErrorView;

    @BindView(R.id.errorText)
    TextView mErrorText;

    /**
     * Panel made visible by showAggregate and hidden by hideAggregate; it holds the total, the
     * cycle count and the cycle rows.
     */
    @BindView(R.id.botAggregateView)
    ViewGroup mBotAggregateView;

    @BindView(R.id.totalBotsView)
    ViewGroup mTotalBotsView;

    @BindView(R.id.totalBotsValue)
    TextView mTotalBotsValue;

    /**
     * Receives one inflated view per cycle; showAggregate empties it before every rebuild so
     * repeated calls do not stack old cycles.
     */
    @BindView(R.id.aggregateContainerView)
    LinearLayout mAggregateContainerView;

    @BindView(R.id.aggregateTotalProfit)
    TextView mAggregateTotalProfit;

    @BindView(R.id.aggregateCount)
    TextView mAggregateCount;

    /**
     * Floating button whose click goes to the presenter, which may answer by calling
     * showOptionsMenu; the popup menu is anchored to this button.
     */
    @BindView(R.id.botsOptionsButton)
    FloatingActionButton mBotsOptionsButton;

    /**
     * Either a FuturesTradingBotsAdapter or a SpotTradingBotsAdapter, chosen in loadBots. It is
     * null before the first loadBots and again after onDestroyView, and in those windows setBots,
     * appendBots, removeBot and notifyBotChanged do nothing.
     */
    private TradingBotsAdapter botsAdapter;

    /**
     * Host activity, cast in onActivityCreated; its layout inflater builds the aggregate cycle and
     * operation rows.
     */
    private BaseActivity activity;


    /**
     * Created in onActivityCreated; onResume and onPause call it without a null check and rely on
     * the fragment lifecycle running onActivityCreated before them.
     */
    private RenteNixFinishedPresenter presenter;

    /**
     * Last value passed to setUserVisibleHint; onActivityCreated resets it to false after the
     * presenter starts.
     */
    private boolean userVisible;

    /**
     * True when the current adapter is the futures one; loadBots compares it with
     * includeThisExchange to decide between reusing the adapter and building a new one.
     */
    private boolean futuresMode = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The view fields stay null until ButterKnife binds them here against the inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_trading_bot_finished_rd);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cast to BaseActivity, so hosting this fragment in any other activity type throws a
        // ClassCastException.
        activity = (BaseActivity) getActivity();

        // Done before the presenter is created and started, so every amount formatted by later
        // view callbacks comes after this call.
        FormatUtils.init(activity.getBaseContext());

        // The same primary colour is passed three times, so the refresh spinner does not cycle
        // through different colours.
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary)
        );

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The built-in spinner is dismissed at once, and any progress shown during the
                // reload comes from the presenter's calls to showLoading and hideLoading.
                mSwipeRefreshLayout.setRefreshing(false);
                RenteNixFinishedRDFragment.this.presenter.refresh();
            }
        });

        // The search view starts expanded but without focus, so the keyboard does not open on
        // entry; the input type capitalises every typed character.
        mSearchView.setFocusable(false);
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(hostContext.getString(R.string.search));
        mSearchView.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mSearchView.clearFocus();

        try {

            // The inner views are looked up by appcompat ids and each is checked for null; the
            // surrounding catch ignores any failure, so styling problems never stop the rest of
            // the setup.
            EditText searchEditText = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);

            if (searchEditText != null) {

                searchEditText.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                searchEditText.setHintTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor));

                try {
                    // Reflection sets the TextView's private cursor drawable resource to 0; when
                    // the field cannot be reached, the exception is printed and only the cursor
                    // styling is skipped.
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(searchEditText, 0);
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }

            ImageView searchIcon = mSearchView.findViewById(androidx.appcompat.R.id.search_mag_icon);

            if (searchIcon != null) {
                ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor)));
            }

            ImageView clearIcon = mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);

            if (clearIcon != null) {
                ImageViewCompat.setImageTintList(clearIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor)));
            }

        } catch (Exception e) {
        }

        // Only a submitted query is sent to the presenter, and typing alone triggers nothing;
        // returning false leaves SearchView's default submit handling in place.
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

        // Returning true tells SearchView the close was handled, so it does not run its own clear
        // and collapse; focus is dropped and the presenter clears the search instead. The null
        // check covers a close that happens before the presenter exists.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mSearchView.clearFocus();
                if (presenter != null) {
                    presenter.clearSearch();
                }
                return true;
            }
        });

        // The presenter is created only after every listener is in place; those listeners reach it
        // only on later user events, by which time this assignment has run.
        presenter = new RenteNixFinishedPresenter(this, hostContext, activity, this);
        presenter.start();

        userVisible = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls are passed straight through, so the presenter's resume and pause always
        // match the fragment's.
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    /**
     * The presenter is released before the views are unbound, and the adapter is dropped so the
     * next loadBots builds a new one against the recreated RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {
            presenter.release();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        botsAdapter = null;
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // The loading GIF is loaded through Glide each time the overlay is shown.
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
    public void showDataError() {
        if (mErrorView != null) {
            // A generic message is shown whatever the underlying failure; mErrorText is assumed to
            // be bound whenever mErrorView is.
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideErrorState() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPremiumNotEnabled() {
        // Information-only dialog; its button callback is empty, so dismissing it triggers nothing
        // further.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.bot_premium_not_enabled_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
            }
        });
    }

    /**
     * Can run before onActivityCreated, when the presenter is still null; only the switch to
     * hidden calls loadAggregates, and becoming visible does nothing beyond recording the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;

        if (isVisibleToUser == false) {
            if (presenter != null) {
                presenter.loadAggregates();
            }
        }
    }

    @Override
    public void showNotLoggedIn() {
        // Confirming the dialog hands control to the presenter's login flow through
        // onLoginRequired.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.user_not_logged_error_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                presenter.onLoginRequired();
            }
        });
    }

    @Override
    public void showError(String error) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), error, false);
    }

    @Override
    public void showOptionsMenu(boolean isFutures) {
        // The theme wrapper applies PopupMenuStyle to the popup only, leaving the fragment's own
        // theme unchanged.
        Context wrapper = new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, mBotsOptionsButton);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only deleteAll and search are handled here, each passed to the presenter; any
                // other item returns false so the menu treats it as unconsumed.
                switch (item.getItemId()) {
                    case R.id.deleteAll:
                        presenter.onDeleteAllSelected();
                        return true;
                    case R.id.search:
                        presenter.onSearchOptionSelected();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.inflate(R.menu.bot_finished_list_options_item_menu);

        Menu menu = popupMenu.getMenu();

        // The popup is shown only when a menu was inflated; a null menu means nothing appears.
        if (menu != null) {

            // Always visible
            if (isFutures) {
                menu.findItem(R.id.deleteAll).setVisible(true);
            } else {
                menu.findItem(R.id.deleteAll).setVisible(true);
            }

            popupMenu.show();
        }
    }

    @Override
    public void confirmDeleteAll() {
        // No bots are deleted until the user confirms, after which the presenter performs the
        // deletion.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.delete_all_bots_confirmation_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                presenter.deleteAllBots();
            }
        });
    }

    @Override
    public void showMaxBotsError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.max_bots_reached_error_text), false);
    }

    @Override
    public void showMaxFreeBotsError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.max_free_virtual_bots_reached_error_text), false);
    }

    @Override
    public void showMasterAccountError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.create_bot_only_from_master_account_error), false);
    }

    @Override
    public void showBrokerModeError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.trading_bot_broker_mode_not_available_error), false);
    }

    /**
     * Reuses the adapter when the mode matches and rebuilds it otherwise. Example: a first call
     * with includeThisExchange true finds the adapter null, so it builds a futures adapter and
     * sets futuresMode to true; a later true call only calls replaceBots; a false call builds a
     * spot adapter and reattaches the layout manager and scroll listener.
     */
    @Override
    public void loadBots(ArrayList<RenteNix> bots, boolean moreBots, int totalBots, int currentPage, int totalPages, boolean includeThisExchange) {
        if (mTradingRecyclerView != null) {
            // Both the adapter's existence and a matching mode are required, because a spot
            // adapter cannot be reused for futures bots or the reverse.
            if (botsAdapter != null && this.futuresMode == includeThisExchange) {

                botsAdapter.replaceBots(bots);

            } else {

                futuresMode = includeThisExchange;

                if (includeThisExchange) {

                    botsAdapter = new FuturesTradingBotsAdapter(getActivity(), bots, moreBots);

                } else {

                    botsAdapter = new SpotTradingBotsAdapter(getActivity(), bots, moreBots);

                }

                // Listen for user actions on adapter
                botsAdapter.setOnItemActionListener(
                        new TradingBotsAdapter.OnItemActionListener() {
                            @Override
                            public void onStart(RenteNix bot) {
                                presenter.startBot(bot);
                            }

                            @Override
                            public void onStop(RenteNix bot) {
                                presenter.stopBot(bot);
                            }

                            @Override
                            public void onDelete(RenteNix bot) {

                                if (RenteNixFinishedRDFragment.this.presenter != null) {
                                    presenter.deleteBot(bot);
                                }

                            }

                            @Override
                            public void onRestart(RenteNix bot) {
                                presenter.restartBot(bot);
                            }

                            @Override
                            public void onClone(RenteNix bot) {
                                presenter.cloneBot(bot);
                            }

                            @Override
                            public void onDetails(RenteNix bot) {
                                presenter.openBotDetails(bot);
                            }

                        });

                // A fresh vertical, non-reversed layout manager is created on each rebuild, and
                // the scroll listener is given that same instance.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false);

                mTradingRecyclerView.setLayoutManager(layoutManager);
                mTradingRecyclerView.setHasFixedSize(true);
                mTradingRecyclerView.setAdapter(botsAdapter);
                // Existing scroll listeners are removed first so that only one endless listener
                // stays attached after a rebuild; stacked listeners would each call loadNextPage.
                mTradingRecyclerView.clearOnScrollListeners();
                mTradingRecyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
                    @Override
                    public int getVisibleThreshold() {
                        // Returns totalPages from the loadBots call that built this listener;
                        // later calls that only replace bots do not change it.
                        return totalPages;
                    }

                    @Override
                    public boolean isLastPage() {
                        // Reads the field at scroll time, so later updates from loadBots and
                        // setBots take effect without rebuilding the listener.
                        return !hasMoreBots;
                    }

                    @Override
                    public boolean isLoading() {
                        return loadingMore;
                    }
                    @Override
                    protected void onLoadMore() {
                        // Set before the presenter call, so scroll events that arrive while the
                        // page is loading see isLoading true and do not request it again.
                        loadingMore = true;
                        RenteNixFinishedRDFragment.this.presenter.loadNextPage();
                    }
                });

            }

            // The loading footer is shown and more pages are allowed only while more bots remain.
            if (!moreBots) {
                // Runs on both the reuse and the rebuild path, so the footer and hasMoreBots
                // always follow the latest moreBots value.
                botsAdapter.hideLoadingFooter();
                hasMoreBots = false;
            } else {
                botsAdapter.showLoadingFooter();
                hasMoreBots = true;
            }
        }
    }

    /**
     * Replaces the whole list and ends any pending page load. The footer is shown first and hidden
     * again when moreBots is false, so it ends up visible exactly when more bots remain.
     */
    @Override
    public void setBots(ArrayList<RenteNix> bots, boolean moreBots) {
        if(botsAdapter != null){
            botsAdapter.showLoadingFooter();
            // Clearing the flag here lets the scroll listener request the next page again.
            loadingMore = false;
            hasMoreBots = moreBots;

            botsAdapter.setBots(bots);

            if (!moreBots) {
                botsAdapter.hideLoadingFooter();
            }
        }
    }

    @Override
    public void appendBots(ArrayList<RenteNix> bots, boolean moreBots) {
        if(botsAdapter != null){
            // moreBots goes only to the adapter; hasMoreBots and loadingMore are left as they are.
            botsAdapter.appendBots(bots, moreBots);
        }
    }

    @Override
    public void removeBot(RenteNix bot) {
        if(botsAdapter != null) {
            // The adapter finds the row by the bot object itself, not by position.
            botsAdapter.removeItem(bot);
        }
    }

    @Override
    public void notifyBotChanged(RenteNix bot, final int pos) {
        if(botsAdapter != null) {
            // Only pos is used: the adapter rebinds the row at that index from its own data, so
            // pos must match the adapter's current order.
            botsAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Example: opAgg "B/100/0.5;S/110/0.5#B/90/1" gives two cycles and "(2 cycles)". In cycle 1
     * the buy totals 50 and the balance becomes -50, then the sell totals 55 and it becomes 5.
     * Cycle 2 ends at -90, each with its own header.
     */
    @Override
    public void showAggregate(RenteNix bot) {
        // The panel becomes visible even when the bot has no aggregate string; in that case it
        // shows only whatever the total and count views already held.
        mBotAggregateView.setVisibility(View.VISIBLE);

        mAggregateContainerView.removeAllViews();

        String atStr = hostContext.getString(R.string.at).toUpperCase();

        // Starts as the quote currency. A FUT_COIN_M operation switches it to the contract
        // currency, and it stays switched for every later operation and cycle in this call.
        String currency = bot.getQuoteCurrency();

        String rawAggregate = bot.getOpAgg();

        if (rawAggregate != null) {

            // An empty aggregate still splits into one empty element, so the count reads one
            // cycle. Its single empty operation has fewer than three fields, so building stops
            // with no rows shown.
            String[] cyclesAggregate = rawAggregate.split("#");
            int cyclesCount = cyclesAggregate.length;

            double totalProfit = bot.getTotalProfit();
            // The market type is set on FormatUtils before the bot's total profit is formatted.
            FormatUtils.setCurrency(bot.getMarketType());
            String totalBalanceValue = FormatUtils.formatAmount(totalProfit);

            mAggregateTotalProfit.setText(hostContext.getString(R.string.total_balance) + ": " + totalBalanceValue);

            String aggregateCount;

            // Only a count of exactly one takes the singular word; any other count takes the
            // plural.
            if (cyclesCount == 1) {
                aggregateCount = "(" + cyclesCount + " " + hostContext.getString(R.string.cycle) + ")";
            } else {
                aggregateCount = "(" + cyclesCount + " " + hostContext.getString(R.string.cycles) + ")";
            }

            mAggregateCount.setText(aggregateCount);

            // Cycle numbers start at 1 and go up by one per '#'-separated segment, including empty
            // ones.
            int cycleCount = 1;

            for (String cycleStr: cyclesAggregate) {

                // Inflated without a parent, so the row's root layout parameters come from addView
                // rather than from the XML.
                View v = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_ops_cycle_rd_view, null, false);

                TextView cycleIndex = v.findViewById(R.id.cycleIndex);

                LinearLayout cycleOpsContainer = v.findViewById(R.id.cycleContainer);

                // Operations within a cycle are separated by ';', and each is then split into
                // fields on '/'.
                String[] operations = cycleStr.split(";");

                // The balance restarts at zero for every cycle: buy-type operations subtract their
                // total and sell-type ones add it.
                double cycleBalance = 0;

                // Add cycle ops
                int opCounter = 1;
                // Operation numbers start at 1 in each cycle, so every cycle lists OP1 first.
                for (String opStr: operations) {

                    View opItem = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_op_rd_view, null, false);

                    // Each operation needs at least three fields with numeric price and quantity.
                    // Fewer fields end the building with the rows added so far, and a non-numeric
                    // price or quantity throws.
                    String[] opValues = opStr.split("/");
                    if (opValues.length < 3)
                        return;
                    String type = opValues[0];
                    double price = Double.valueOf(opValues[1]);
                    double quantity = Double.valueOf(opValues[2]);

                    // For ordinary markets the total is price times quantity, so a price of 100
                    // and a quantity of 0.5 give 50.
                    double total = price * quantity;

                    if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {

                        // For coin-margined futures the total is contract size times quantity
                        // divided by price, with 0 when the price is not positive. Example:
                        // contract size 100, quantity 2, price 50 gives 4. This branch leaves the
                        // FormatUtils currency as it was last set.
                        total = price > 0 ? (bot.getContractSize() * quantity / price) : 0;
                        currency = bot.getContractCurrency();

                    } else {
                        FormatUtils.setCurrency(bot.getMarketType());
                    }

                    ViewGroup opTypeView = opItem.findViewById(R.id.opTypeView);
                    TextView opIndex = opItem.findViewById(R.id.opIndex);
                    TextView opTypeText = opItem.findViewById(R.id.opType);
                    TextView opDescription = opItem.findViewById(R.id.opDescription);

                    SpannableStringBuilder spannable = new SpannableStringBuilder("");

                    String values = "";

                    String priceStr = FormatUtils.formatAmount(price);

                    String quantityStr = FormatUtils.formatAmount(quantity, price, false, 8);

                    String totalStr = FormatUtils.formatAmount(total);

                    // B, BS and TB are treated as buys and S, SL and TS as sells. The label names
                    // the exact kind, while the description always uses the plain buy or sell
                    // title. Any other code gets a blank label and an empty description, and
                    // leaves the balance unchanged.
                    switch (type) {

                        case "B":

                            opTypeText.setText(hostContext.getString(R.string.trading_bot_buy_title));

                            values = hostContext.getString(R.string.trading_bot_buy_title) + " " + quantityStr + " " + atStr
                                    + " " + priceStr
                                    + " = "
                                    + "-" + totalStr + " " + currency;

                            spannable.append(values);

                            cycleBalance -= total;

                            // Font of bold texts
                            // quantity
                            String buyStr1 = hostContext.getString(R.string.trading_bot_buy_title) + " ";
                            // Bold spans are located by rebuilding each prefix of the text.
                            // Example: title "Buy", quantity "0.5" and "AT" put quantity at 4..7
                            // and price "100" at 11..14. The total starts at 17, and the extra 1
                            // widens its span to cover "-50", ending at 20.
                            String quantityPrev1 = new String(buyStr1);
                            int startPos = quantityPrev1.length();
                            int endPos = startPos + quantityStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // price
                            String buyStr2 = hostContext.getString(R.string.trading_bot_buy_title) + " " + quantityStr + " " + atStr + " ";
                            String quantityPrev2 = new String(buyStr2);
                            startPos = quantityPrev2.length();
                            endPos = startPos + priceStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // total
                            String buyStr3 = hostContext.getString(R.string.trading_bot_buy_title) + " " + quantityStr + " " + atStr + " " + priceStr + " = ";
                            String quantityPrev3 = new String(buyStr3);
                            startPos = quantityPrev3.length();
                            endPos = startPos + totalStr.length() + 1;
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Buy-type operations use the positive background, sell-type ones the
                            // negative.
                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));

                            break;

                        case "S":

                            // Sells have no minus sign before the total, so further down the
                            // total's bold span is exactly the formatted total.
                            opTypeText.setText(hostContext.getString(R.string.trading_bot_sell_title));

                            values = hostContext.getString(R.string.trading_bot_sell_title) + " " + quantityStr + " " + atStr
                                    + " " + priceStr
                                    + " = "
                                    + totalStr + " " + currency;

                            spannable.append(values);

                            cycleBalance += total;

                            // Font of bold texts
                            // quantity
                            String sellStr1 = hostContext.getString(R.string.trading_bot_sell_title) + " ";
                            String quantityPrev4 = new String(sellStr1);
                            startPos = quantityPrev4.length();
                            endPos = startPos + quantityStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // price
                            String sellStr2 = hostContext.getString(R.string.trading_bot_sell_title) + " " + quantityStr + " " + atStr + " ";
                            String quantityPrev5 = new String(sellStr2);
                            startPos = quantityPrev5.length();
                            endPos = startPos + priceStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // total
                            String sellStr3 = hostContext.getString(R.string.trading_bot_sell_title) + " " + quantityStr + " " + atStr + " " + priceStr + " = ";
                            String quantityPrev6 = new String(sellStr3);
                            startPos = quantityPrev6.length();
                            // Without the leading minus, the span ends exactly at the end of the
                            // total string.
                            endPos = startPos + totalStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));

                            break;

                        case "BS":

                            // The label shows the buy-stop title, while the description is built
                            // exactly like a plain buy, including the minus sign and the
                            // subtracted total.
                            opTypeText.setText(hostContext.getString(R.string.trading_bot_buystop_title));

                            values = hostContext.getString(R.string.trading_bot_buy_title) + " " + quantityStr + " " + atStr
                                    + " " + priceStr
                                    + " = "
                                    + "-" + totalStr + " " + currency;

                            spannable.append(values);

                            cycleBalance -= total;

                            // Font of bold texts
                            // quantity
                            String buyStr1s = hostContext.getString(R.string.trading_bot_buy_title) + " ";
                            String quantityPrev1s = new String(buyStr1s);
                            startPos = quantityPrev1s.length();
                            endPos = startPos + quantityStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // price
                            String buyStr2s = hostContext.getString(R.string.trading_bot_buy_title) + " " + quantityStr + " " + atStr + " ";
                            String quantityPrev2s = new String(buyStr2s);
                            startPos = quantityPrev2s.length();
                            endPos = startPos + priceStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // total
                            String buyStr3s = hostContext.getString(R.string.trading_bot_buy_title) + " " + quantityStr + " " + atStr + " " + priceStr + " = ";
                            String quantityPrev3s = new String(buyStr3s);
                            startPos = quantityPrev3s.length();
                            endPos = startPos + totalStr.length() + 1;
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));

                            break;

                        case "SL":

                            // The label shows the stop-loss title, while the description and the
                            // balance follow the plain sell case.
                            opTypeText.setText(hostContext.getString(R.string.trading_bot_stoploss_title));

                            values = hostContext.getString(R.string.trading_bot_sell_title) + " " + quantityStr + " " + atStr
                                    + " " + priceStr
                                    + " = "
                                    + totalStr + " " + currency;

                            spannable.append(values);

                            cycleBalance += total;

                            // Font of bold texts
                            // quantity
                            String sellStr1sl = hostContext.getString(R.string.trading_bot_sell_title) + " ";
                            String quantityPrev4sl = new String(sellStr1sl);
                            startPos = quantityPrev4sl.length();
                            endPos = startPos + quantityStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // price
                            String sellStr2sl = hostContext.getString(R.string.trading_bot_sell_title) + " " + quantityStr + " " + atStr + " ";
                            String quantityPrev5sl = new String(sellStr2sl);
                            startPos = quantityPrev5sl.length();
                            endPos = startPos + priceStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // total
                            String sellStr3sl = hostContext.getString(R.string.trading_bot_sell_title) + " " + quantityStr + " " + atStr + " " + priceStr + " = ";
                            String quantityPrev6sl = new String(sellStr3sl);
                            startPos = quantityPrev6sl.length();
                            endPos = startPos + totalStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));

                            break;

                        case "TB":

                            // The label shows the trailing-buy title, while the description and
                            // the balance follow the plain buy case.
                            opTypeText.setText(hostContext.getString(R.string.trading_bot_trailing_buy_title));

                            values = hostContext.getString(R.string.trading_bot_buy_title) + " " + quantityStr + " " + atStr
                                    + " " + priceStr
                                    + " = "
                                    + "-" + totalStr + " " + currency;

                            spannable.append(values);

                            cycleBalance -= total;

                            // Font of bold texts
                            // quantity
                            String buyStr1Trailing = hostContext.getString(R.string.trading_bot_buy_title) + " ";
                            String quantityPrev1Trailing = new String(buyStr1Trailing);
                            startPos = quantityPrev1Trailing.length();
                            endPos = startPos + quantityStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // price
                            String buyStr2Trailing = hostContext.getString(R.string.trading_bot_buy_title) + " " + quantityStr + " " + atStr + " ";
                            String quantityPrev2Trailing = new String(buyStr2Trailing);
                            startPos = quantityPrev2Trailing.length();
                            endPos = startPos + priceStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // total
                            String buyStr3Trailing = hostContext.getString(R.string.trading_bot_buy_title) + " " + quantityStr + " " + atStr + " " + priceStr + " = ";
                            String quantityPrev3Trailing = new String(buyStr3Trailing);
                            startPos = quantityPrev3Trailing.length();
                            endPos = startPos + totalStr.length() + 1;
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));

                            break;

                        case "TS":

                            // The label shows the trailing-sell title, while the description and
                            // the balance follow the plain sell case.
                            opTypeText.setText(hostContext.getString(R.string.trading_bot_trailing_sell_title));

                            values = hostContext.getString(R.string.trading_bot_sell_title) + " " + quantityStr + " " + atStr
                                    + " " + priceStr
                                    + " = "
                                    + totalStr + " " + currency;

                            spannable.append(values);

                            cycleBalance += total;

                            // Font of bold texts
                            // quantity
                            String sellStr1Trailing = hostContext.getString(R.string.trading_bot_sell_title) + " ";
                            String quantityPrev4Trailing = new String(sellStr1Trailing);
                            startPos = quantityPrev4Trailing.length();
                            endPos = startPos + quantityStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // price
                            String sellStr2Trailing = hostContext.getString(R.string.trading_bot_sell_title) + " " + quantityStr + " " + atStr + " ";
                            String quantityPrev5Trailing = new String(sellStr2Trailing);
                            startPos = quantityPrev5Trailing.length();
                            endPos = startPos + priceStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // total
                            String sellStr3Trailing = hostContext.getString(R.string.trading_bot_sell_title) + " " + quantityStr + " " + atStr + " " + priceStr + " = ";
                            String quantityPrev6Trailing = new String(sellStr3Trailing);
                            startPos = quantityPrev6Trailing.length();
                            endPos = startPos + totalStr.length();
                            spannable.setSpan(new StyleSpan(BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));

                            break;

                        default:

                            // An unknown type leaves the label blank, and the description stays
                            // empty because nothing was appended.
                            opTypeText.setText("");

                            break;

                    }

                    // If op is discarded
                    if (price == 0 && quantity == 0)
                    {
                        // An operation with both price and quantity at zero is shown as discarded
                        // in the theme's red. Its total is zero in both formulas, so the cycle
                        // balance is not affected.
                        spannable.clear();
                        spannable.append(hostContext.getString(R.string.trading_bot_status_discarded));
                        int statusLength = hostContext.getString(R.string.trading_bot_status_discarded).length();
                        int textColor = FormatUtils.getThemeColor(hostContext, R.attr.negativeRed);
                        spannable.setSpan(new ForegroundColorSpan(textColor), 0, statusLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Produces labels such as "OP1.", "OP2." for the operations of the current
                    // cycle.
                    opIndex.setText("OP" + opCounter + ".");
                    opDescription.setText(spannable);

                    cycleOpsContainer.addView(opItem);

                    opCounter++;

                }

                // The balance is formatted with whatever currency FormatUtils last had set, which
                // is the bot's market type or the one set by the previous operation.
                String strBalance = FormatUtils.formatAmount(cycleBalance);

                // Produces a header such as "Cycle 1 - Balance: 5" in the current language.
                cycleIndex.setText(hostContext.getString(R.string.cycle) + " " + cycleCount + " - " + hostContext.getString(R.string.balance) + ": " + strBalance);

                // A cycle view is added only after all its operations are built, so a cycle cut
                // short by a malformed operation never appears.
                mAggregateContainerView.addView(v);

                cycleCount++;



            }


        }



    }

    @Override
    public void showBotsOptions() {
        if (mBotsOptionsButton != null) {
            mBotsOptionsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBotsOptions() {
        if (mBotsOptionsButton != null) {
            mBotsOptionsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearch() {
        mSearchContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearch() {
        mSearchContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideAggregate() {
        mBotAggregateView.setVisibility(View.GONE);
    }

    /**
     * The check button is shown only when showButton is true; mCheckButton is assumed bound
     * whenever mEmptyView is.
     */
    @Override
    public void showEmptyState(String message, boolean showButton) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (mEmptyText != null) {
                mEmptyText.setText(message);
            }

            if (showButton) {
                mCheckButton.setVisibility(View.VISIBLE);
            } else {
                mCheckButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideEmptyState() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTotalBots() {
        if (mTotalBotsView != null) {
            mTotalBotsView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.botsOptionsButton)
    public void onBotsOptionsButtonClicked() {
        if (presenter != null) {
            // The presenter decides what follows, for example calling showOptionsMenu with the
            // current mode.
            presenter.onBotsOptionsClicked();
        }
    }

    @OnClick(R.id.closeAggregateButton)
    public void onCloseAggregateButtonClicked() {
        presenter.onCloseAggregateClicked();
    }

    @OnClick(R.id.showSearchViewButton)
    public void onShowSearchViewButtonClicked() {
        presenter.onShowSearchClicked();
        // Touch focus is requested after the presenter call, so the field gets focus right after
        // the user asks for search.
        mSearchView.requestFocusFromTouch();
    }

    @OnClick(R.id.checkButton)
    public void onCheckButtonClicked() {
        presenter.onCheckClicked();
    }

    /**
     * Entry point for code outside the fragment; it does nothing until onActivityCreated has
     * created the presenter.
     */
    public void loadFirstPage() {
        if (presenter != null) {
            presenter.loadFirstPage();
        }
    }

    /**
     * Same null-safe pass-through as loadFirstPage; setUserVisibleHint also calls the presenter's
     * loadAggregates when the fragment becomes hidden.
     */
    public void loadAggregates() {
        if (presenter != null) {
            presenter.loadAggregates();
        }
    }

    /**
     * Polling is controlled from outside the fragment; before the presenter exists these calls are
     * ignored.
     */
    public void startPolling() {
        if (presenter != null) {
            presenter.startPolling();
        }
    }

    public void stopPolling() {
        if (presenter != null) {
            presenter.stopPolling();
        }
    }

}
