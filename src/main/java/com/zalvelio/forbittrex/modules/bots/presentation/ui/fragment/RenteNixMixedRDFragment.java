/*
 * Shows a list of trading bots in a RecyclerView and acts as the TradingBotView that
 * TradingBotPresenter drives. The presenter is built in onActivityCreated with the listId
 * argument, then calls back into the show, hide and set methods to update the loading, empty,
 * error, search, counter and aggregate panels. User input flows the other way: swipe refresh,
 * search text, popup menu items, confirmation dialogs, button clicks and per-bot adapter callbacks
 * are forwarded to the presenter. Paging state is shared between showBots, setBots and the endless
 * scroll listener, and while resumed a broadcast receiver passes updated bot keys to the
 * presenter.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.bots.model.RenteNix;
import app.client.core.modules.bots.presentation.view.TradingBotView;
import app.client.core.modules.bots.presentation.view.presenter.TradingBotPresenter;
import app.rentenix.adapter.BaseBotAdapter;
import app.rentenix.adapter.RenteNixAdapter;
import app.ui.fragment.ViewFragment;
import app.analytics.FormatUtils;
import app.analytics.DialogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Holds no bot data itself: items live in the adapter, and the plain fields below only track
 * paging, the adapter layout in use and the current broadcast receiver.
 */
public class RenteNixMixedRDFragment extends ViewFragment implements TradingBotView {
    /**
     * The views below are bound in onCreateView and set back to null by unbinder.unbind() in
     * onDestroyView, which is why most show and hide methods check them for null before touching
     * them.
     */
    @BindView(R.id.emptyText)
    TextView mEmptyText;
    @BindView(R.id.empty)
    ViewGroup mEmptyView;
    @BindView(R.id.loading)
    View mLoadingView;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    @BindView(R.id.errorText)
    TextView mErrorText;
    @BindView(R.id.trading_recycler_view)
    RecyclerView mTradingRecyclerView;
    @BindView(R.id.swipe_refresh_trading)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.checkButton)
    TextView mCheckButton;
    @BindView(R.id.botsOptionsButton)
    FloatingActionButton mBotsOptionsButton;
    @BindView(R.id.searchView)
    SearchView mSearchView;
    @BindView(R.id.searchContainer)
    ViewGroup mSearchContainer;
    @BindView(R.id.remainingView)
    ViewGroup mRemainingView;
    @BindView(R.id.remainingValue)
    TextView mRemainingValue;
    @BindView(R.id.totalBotsView)
    ViewGroup mTotalBotsView;
    @BindView(R.id.totalBotsValue)
    TextView mTotalBotsValue;
    @BindView(R.id.botAggregateView)
    ViewGroup mBotAggregateView;
    @BindView(R.id.aggregateContainerView)
    LinearLayout mAggregateContainerView;
    @BindView(R.id.aggregateCount)
    TextView mAggregateCount;
    @BindView(R.id.aggregateTotalProfit)
    TextView mAggregateTotalProfit;

    /**
     * Created by the first showBots call and rebuilt when expandedMode changes; until then it is
     * null, so setBots, updateBotItem, updateBotList, removeBot and the other adapter calls do
     * nothing.
     */
    private BaseBotAdapter adapter;
    private Unbinder unbinder;
    private BaseActivity activity;
    private TradingBotPresenter presenter;
    /**
     * True from the moment the scroll listener asks for another page until setBots delivers it;
     * the listener's isLoading() reads it, so only one page request is outstanding at a time.
     */
    private boolean loadingMore = false;
    /**
     * Whether more pages remain; set from totalPages when showBots builds a new adapter and from
     * hasMore in setBots, and read inverted as isLastPage() by the scroll listener.
     */
    private boolean hasMoreData = false;
    /**
     * The expandedMode value in force when the current adapter was built; showBots compares a new
     * value against it to decide between reusing and rebuilding the adapter.
     */
    private boolean expandedMode = false;
    /**
     * Mirrors the last value given to setUserVisibleHint; onActivityCreated resets it to false.
     */
    private boolean userVisible;
    /**
     * Refers only to the receiver made by the latest registerUpdateReceiver call;
     * unregisterUpdateReceiver sets it back to null.
     */
    private BroadcastReceiver updateReceiver;

    /**
     * Creates a new receiver on each call and keeps only the latest one in updateReceiver. Each
     * call must be paired with unregisterUpdateReceiver; onResume() registers and onPause() unregisters.
     */
    private void registerUpdateReceiver() {
        // Failures while creating or registering the receiver are printed rather than thrown, so
        // onResume continues even if registration fails.
        try {
            updateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing intent or missing extras fall back to an empty key;
                    // Bundle.getString returns null when extras exist but lack "bot_key", so the
                    // presenter can also receive null.
                    String updatedBotKey = intent != null && intent.getExtras() != null ? intent.getExtras().getString("bot_key") : "";
                    if (presenter != null) {
                        presenter.onBotUpdated(updatedBotKey);
                    }
                }
            };
            // Only broadcasts with the exact action "update_trading_bot" reach this receiver; any
            // sender must use that string for the list to learn of a bot change.
            hostContext.registerReceiver(updateReceiver, new IntentFilter("update_trading_bot"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unregisterUpdateReceiver() {
        try {
            // Both checks skip unregisterReceiver when there is nothing to remove; Android throws
            // IllegalArgumentException for a receiver that is not registered, and the catch
            // absorbs that and any other failure.
            if (updateReceiver != null && hostContext != null) {
                hostContext.unregisterReceiver(updateReceiver);
            }
            // Clearing the reference makes a second unregister call a no-op.
            updateReceiver = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void notifyBotItemChanged(RenteNix bot, int position) {
        // Only the row at position is redrawn; the bot argument is not used, so the adapter's item
        // at that position must already hold the new data.
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBotsOptionsButton() {
        if (mBotsOptionsButton != null) {
            mBotsOptionsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBotsOptionsButton() {
        if (mBotsOptionsButton != null) {
            mBotsOptionsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the result of getActivity() to be a BaseActivity; anything else throws
        // ClassCastException.
        activity = (BaseActivity) getActivity();
        // FormatUtils is initialised with the activity's base context before anything is
        // formatted; onResume repeats this each time the fragment comes back.
        FormatUtils.init(activity.getBaseContext());

        // The same primary colour fills all three spinner colour slots, so the refresh spinner
        // shows a single colour.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, so the swipe gesture only triggers
                // presenter.refreshBots(); any progress display comes from the presenter calling
                // showLoading and hideLoading.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refreshBots();
            }
        });

        // Expanded rather than iconified but without focus, so the query field is visible without
        // bringing up the keyboard; TYPE_TEXT_FLAG_CAP_CHARACTERS asks the keyboard for capital
        // letters.
        mSearchView.setFocusable(false);
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(hostContext.getString(R.string.search));
        mSearchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mSearchView.clearFocus();

        // The SearchView's inner text field and icons are found by their AppCompat ids; if any
        // lookup or tint throws, the outer catch leaves the remaining default look in place.
        try {
            EditText searchEditText = (EditText) mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
            if (searchEditText != null) {
                searchEditText.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                searchEditText.setHintTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor));
                // Resets the search field's cursor drawable through reflection
                try {
                    // mCursorDrawableRes is a private TextView field, so getDeclaredField and
                    // setAccessible are needed; where the field is missing or blocked the
                    // exception is printed and the text colours set above still apply.
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(searchEditText, 0);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            ImageView magImage = mSearchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
            if (magImage != null) {
                ImageViewCompat.setImageTintList(magImage, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor)));
            }
            ImageView closeImage = mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            if (closeImage != null) {
                ImageViewCompat.setImageTintList(closeImage, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor)));
            }
        } catch (Exception ignored) {
        }


        // Listeners read the presenter field when they fire, not when registered, so they can be
        // attached here before the presenter is created at the end of this method.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change of query text, including clearing it to empty, goes to the
                // presenter so it can filter while the user types; returning false leaves
                // SearchView's default handling, and a submit does nothing extra.
                presenter.onSearchQuery(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                mSearchView.clearFocus();
                if (presenter != null) {
                    presenter.onSearchClosed();
                }
                // Returning true tells SearchView the close was handled, so it does not collapse
                // to its icon; the field stays expanded while the presenter is told the search
                // ended.
                return true;
            }
        });

        Bundle args = getArguments();
        // Without arguments the list id is an empty string; with arguments that lack "listId",
        // Bundle.getString yields null, which is passed on as is.
        String listId = (args != null) ? args.getString("listId") : "";
        // The presenter is created last, after all listeners above are attached, and start() runs
        // right after construction.
        presenter = new TradingBotPresenter(this, hostContext, activity, this, listId);
        presenter.start();
        // Starts as not visible; setUserVisibleHint() updates it.
        userVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered after the presenter is told it resumed, and onPause removes
        // it again, so broadcasts reach the presenter only while the fragment is resumed.
        FormatUtils.init(activity.getBaseContext());
        if (presenter != null) {
            presenter.onResumed();
        }
        registerUpdateReceiver();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createRootView comes from ViewFragment; the layout must contain every id bound above,
        // because ButterKnife.bind throws for a required @BindView whose view is missing.
        View rootView = createRootView(inflater, container, savedInstanceState, R.layout.fragment_trading_bot_running_rd);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPaused();
        }
        // Pairs with the registration in onResume, so each resume and pause cycle adds and removes
        // one receiver.
        unregisterUpdateReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Stopping the presenter before unbinding means any view call it makes while stopping
            // still reaches bound views; after unbind the @BindView fields are null.
            presenter.stop();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void showOptionsMenu(boolean simplified) {
        // The ContextThemeWrapper applies R.style.PopupMenuStyle to the popup, which is anchored
        // on the floating options button.
        androidx.appcompat.view.ContextThemeWrapper wrapper = new androidx.appcompat.view.ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, mBotsOptionsButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each handled item returns true to mark the click consumed. The bulk items only
                // send a request here; pauseAllBots, continueAllBots and finishAllBots are called
                // from the confirmation dialogs further down.
                switch (item.getItemId()) {
                    case R.id.pauseAll:
                        presenter.pauseAllRequested();
                        return true;
                    case R.id.continueAll:
                        presenter.continueAllRequested();
                        return true;
                    case R.id.finishAll:
                        presenter.finishAllRequested();
                        return true;
                    case R.id.search:
                        presenter.onSearchMenuClicked();
                        return true;
                    default:
                }
                return false;
            }
        });
        popup.inflate(R.menu.bot_list_options_item_menu);
        Menu menu = popup.getMenu();
        // The popup is shown only when a menu could be obtained after inflating.
        if (menu != null) {
            // Simplified mode hides the three bulk items; the search item is not touched by either
            // branch.
            if (simplified) {
                menu.findItem(R.id.pauseAll).setVisible(false);
                menu.findItem(R.id.continueAll).setVisible(false);
                menu.findItem(R.id.finishAll).setVisible(false);
            } else {
                menu.findItem(R.id.pauseAll).setVisible(true);
                menu.findItem(R.id.continueAll).setVisible(true);
                menu.findItem(R.id.finishAll).setVisible(true);
            }
            popup.show();
        }
    }

    @Override
    public void showEmptyView(String emptyMessage, boolean showCheckButton) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            if (mEmptyText != null) {
                mEmptyText.setText(emptyMessage);
            }
            // The check button's visibility is set on every call, so a later empty state without
            // it hides a button shown earlier.
            if (showCheckButton) {
                mCheckButton.setVisibility(View.VISIBLE);
            } else {
                mCheckButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideSearchContainer() {
        if (mSearchContainer != null) {
            mSearchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchContainer() {
        if (mSearchContainer != null) {
            mSearchContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // Each call starts the GIF load again through Glide into mLoadingImage, tied to
            // hostContext.
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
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
            // Always the generic data error text, shown inline in the error view; showError
            // instead opens a dialog with the message it is given.
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String errorMessage) {
        if (hostContext != null) {
            // Shows a dialog titled with R.string.attention; nothing is shown when hostContext is
            // null.
            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), errorMessage, false);
        }
    }

    @Override
    public void hideBotAggregate() {
        if (mBotAggregateView != null) {
            mBotAggregateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBots(ArrayList<RenteNix> bots, boolean hasMore) {
        // Before showBots has built an adapter, a delivered page is dropped and the paging flags
        // stay as they were.
        if (adapter != null) {
            // Appends one page. The old loading row is removed first so it never sits between
            // pages, loadingMore is cleared so the scroll listener may ask again, and a new
            // loading row goes at the end only when hasMore says another page exists; with hasMore
            // false no row is added and isLastPage() returns true.
            adapter.removeLoadingRow();
            loadingMore = false;
            hasMoreData = hasMore;
            adapter.addBots(bots);
            if (hasMoreData) {
                adapter.showLoadingRow();
            }
        }
    }

    @Override
    public void showBots(ArrayList<RenteNix> bots, boolean botPremium, int maxRunningBots, int totalPages, int loadMoreThreshold, boolean expandedMode, boolean showOrderRange) {
        if (mTradingRecyclerView != null) {
            // With an existing adapter and an unchanged expandedMode only the items are swapped,
            // keeping paging state, layout manager and scroll listener. The first call, or any
            // change of expandedMode, takes the else branch and rebuilds all of them.
            if (adapter != null && this.expandedMode == expandedMode) {
                adapter.setItems(bots);
            } else {
                this.expandedMode = expandedMode;
                // getActivity() serves as the adapter's context; botPremium and showOrderRange are
                // fixed at construction, so new values on later calls that reuse the adapter do
                // not reach it.
                adapter = new RenteNixAdapter(getActivity(), bots, botPremium, showOrderRange);
                // Each row action is handed unchanged to the matching presenter method; among them
                // only pauseBot checks the presenter for null.
                adapter.setListener(new BaseBotAdapter.BotActionListener() {

                    @Override
                    public void startBot(RenteNix bot) {
                        presenter.startBot(bot);
                    }

                    @Override
                    public void stopBot(RenteNix bot) {
                        presenter.stopBot(bot);
                    }

                    @Override
                    public void pauseBot(RenteNix bot) {
                        if (presenter != null) {
                            presenter.pauseBot(bot);
                        }
                    }

                    @Override
                    public void finishBot(RenteNix bot) {
                        presenter.finishBot(bot);
                    }

                    @Override
                    public void continueBot(RenteNix bot) {
                        presenter.continueBot(bot);
                    }

                    @Override
                    public void deleteBot(RenteNix bot) {
                        presenter.deleteBot(bot);
                    }

                    @Override
                    public void editBot(RenteNix bot) {
                        presenter.editBot(bot);
                    }

                    @Override
                    public void changeBotState(RenteNix bot, boolean isChecked, String status, boolean updateBotList) {
                        presenter.changeBotState(bot, isChecked, status, updateBotList);
                    }

                    @Override
                    public void openBotDetails(RenteNix bot) {
                        presenter.openBotDetails(bot);
                    }

                    @Override
                    public void openBotCycles(RenteNix bot) {
                        presenter.openBotCycles(bot);
                    }

                    @Override
                    public void openBotLog(RenteNix bot) {
                        presenter.openBotLog(bot);
                    }

                    @Override
                    public void duplicateBot(RenteNix bot) {
                        presenter.duplicateBot(bot);
                    }

                    @Override
                    public void resetBot(RenteNix bot) {
                        presenter.resetBot(bot);
                    }

                    @Override
                    public void openBotTrades(RenteNix bot) {
                        presenter.openBotTrades(bot);
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                mTradingRecyclerView.setLayoutManager(layoutManager);
                // setHasFixedSize(true) tells RecyclerView that its own size does not depend on
                // adapter content, so item changes need not trigger a full relayout.
                mTradingRecyclerView.setHasFixedSize(true);
                mTradingRecyclerView.setAdapter(adapter);
                // The callbacks read loadingMore and hasMoreData when invoked, so later setBots
                // calls change what isLoading and isLastPage report without re-registering;
                // loadMoreThreshold is captured from this showBots call.
                mTradingRecyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager) {
                    @Override
                    protected void onLoadMore() {
                        // Set before asking the presenter, so isLoading() already reports true if
                        // more scroll events arrive while the page is being fetched.
                        loadingMore = true;
                        presenter.loadMore();
                    }

                    @Override
                    public boolean isLastPage() {
                        return !hasMoreData;
                    }

                    @Override
                    public boolean isLoading() {
                        return loadingMore;
                    }

                    @Override
                    public int getVisibleThreshold() {
                        return loadMoreThreshold;
                    }
                });
                // Example: totalPages 3 adds a loading row at the end and marks more data
                // available; totalPages 1 or 0 marks none and adds no row.
                if (totalPages > 1) {
                    adapter.showLoadingRow();
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            }

            // Both counters are updated on the reuse and rebuild paths; the total counts only the
            // bots list passed to this call, not pages appended later through setBots.
            mRemainingValue.setText(String.valueOf(maxRunningBots));
            mTotalBotsValue.setText(String.valueOf(bots.size()));
        }
    }

    @Override
    public void updateBotItem(RenteNix updatedBot, int position, boolean rebind) {
        if (adapter != null) {
            // findViewHolderForAdapterPosition returns null when that row is not currently laid
            // out, so bindItem may receive a null holder and must cope with it.
            RecyclerView.ViewHolder holder = mTradingRecyclerView.findViewHolderForAdapterPosition(position);
            adapter.bindItem(updatedBot, holder, rebind);
        }
    }

    @Override
    public void updateBotList(ArrayList<RenteNix> tradingBots, boolean saveChanges) {
        if (adapter != null) {
            // The list and the saveChanges flag go straight to the adapter's replaceItems.
            adapter.replaceItems(tradingBots, saveChanges);
        }
    }

    @Override
    public void removeBot(RenteNix removedBot) {
        if (adapter != null) {
            // The removed bot is handed to adapter.refreshItem; which rows change is decided
            // there.
            adapter.refreshItem(removedBot);
        }
    }

    @Override
    public void showAggregate(RenteNix renteNix) {
        if (mBotAggregateView != null) {
            mBotAggregateView.setVisibility(View.VISIBLE);
            // Old rows are removed first, so each call rebuilds the panel from scratch. The panel
            // is made visible even when the operations string is null; then it has no rows and the
            // count and total keep their previous text.
            mAggregateContainerView.removeAllViews();
            // The "at" label is upper-cased with the default locale and placed between the price
            // and the amount in every row.
            String atLabel = hostContext.getString(R.string.at).toUpperCase();
            // Cycles are separated by '#', operations by ';' and each operation is "type/qty/price"
            String string = renteNix.getOpAgg();
            if (string != null) {
                String quoteCurrency = renteNix.getQuoteCurrency();
                // Example: "B/2/10;S/2/12#B/1/5" splits into two cycles and the header reads "(2
                // cycles)"; exactly one cycle uses the singular cycle string instead.
                String[] cycles = string.split("#");
                int numCycles = cycles.length;
                // The header total is the bot's own getTotalProfit value, not a sum of the
                // per-cycle totals computed below.
                double total = renteNix.getTotalProfit();
                FormatUtils.setCurrency(renteNix.getMarketType());
                String friendlyTotal = FormatUtils.formatPrice(total);
                mAggregateTotalProfit.setText(hostContext.getString(R.string.total_balance) + ": " + friendlyTotal);
                String cyclesText;
                if (numCycles == 1) {
                    cyclesText = "(" + numCycles + " " + hostContext.getString(R.string.cycle) + ")";
                } else {
                    cyclesText = "(" + numCycles + " " + hostContext.getString(R.string.cycles) + ")";
                }
                mAggregateCount.setText(cyclesText);
                // nc numbers the cycles and no numbers the operations, both starting at 1; no
                // starts again at 1 in each cycle.
                int nc = 1;
                for (String cycle : cycles) {
                    // Inflated with a null parent and attachToRoot false, then added to the
                    // container explicitly, so the root's layout_ attributes from the XML are not
                    // applied.
                    View cycleView = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_ops_cycle_rd_view, null, false);
                    TextView cycleIndexView = cycleView.findViewById(R.id.cycleIndex);
                    LinearLayout cycleContainerView = cycleView.findViewById(R.id.cycleContainer);
                    String[] ops = cycle.split(";");
                    double cycleTotal = 0;
                    int no = 1;
                    for (String op : ops) {
                        View opView = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_op_rd_view, null, false);
                        ViewGroup typeView = opView.findViewById(R.id.opTypeView);
                        TextView opIndexView = opView.findViewById(R.id.opIndex);
                        TextView opTypeView = opView.findViewById(R.id.opType);
                        TextView opDescriptionView = opView.findViewById(R.id.opDescription);
                        SpannableStringBuilder opDescription = new SpannableStringBuilder("");
                        String opType = "";
                        // Each op needs at least three '/'-separated fields with the second and
                        // third parseable as doubles; otherwise the array indexing or
                        // Double.valueOf throws, and this method does not catch it.
                        String[] opinfo = op.split("/");
                        String type = opinfo[0];
                        double qty = Double.valueOf(opinfo[1]);
                        double price = Double.valueOf(opinfo[2]);
                        // Default total is qty times price in the quote currency: qty 2 at price
                        // 10 gives 20.
                        double opTotal = qty * price;
                        String coin = quoteCurrency;
                        // For FUT_COIN_M the total becomes contractSize * price / qty in the base
                        // currency, for example contract size 100, price 50 and qty 4 give 1250;
                        // qty 0 gives 0 to avoid dividing by zero. getMarketType() must not be
                        // null here.
                        if (renteNix.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                            opTotal = (qty > 0) ? renteNix.getContractSize() * price / qty : 0;
                            coin = renteNix.getBaseCurrency();
                        } else {
                            // Other markets set FormatUtils from the market type again before each
                            // op; the FUT_COIN_M path relies on the call made before the header
                            // total.
                            FormatUtils.setCurrency(renteNix.getMarketType());
                        }
                        String friendlyAmount = FormatUtils.formatPrice(qty);
                        String friendlyPrice = FormatUtils.formatAmount(price, qty, false, 8);
                        String friendlyOpTotal = FormatUtils.formatPrice(opTotal);
                        // Codes B, BS and TB subtract the total from cycleTotal, show it with a
                        // minus sign and use the positive-style badge; S, SL and TS add it and use
                        // the negative-style badge. An unknown code leaves the badge title and
                        // description empty and does not change cycleTotal.
                        switch (type) {
                            case "B":
                                opType = hostContext.getString(R.string.trading_bot_buy_title);
                                 {
                                    String buy = hostContext.getString(R.string.trading_bot_buy_title);
                                    opDescription.append(buy + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = -" + friendlyOpTotal + " " + coin);
                                    // Worked cycle: B/2/10 then S/2/12 gives -20 then +24, so the
                                    // cycle header shows a total of 4.
                                    cycleTotal -= opTotal;
                                    String buyStr = new String(buy + " ");
                                    // Bold ranges are found by rebuilding each text prefix and
                                    // taking its length: the price starts after "<buy> ", the
                                    // amount after "<buy> <price> AT ", and the total after "... =
                                    // -". These prefixes must stay identical to the appended text
                                    // or the bold lands on the wrong characters.
                                    int start = buyStr.length();
                                    int end = start + friendlyPrice.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String priceStr = new String(buy + " " + friendlyPrice + " " + atLabel + " ");
                                    start = priceStr.length();
                                    end = start + friendlyAmount.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String amountStr = new String(buy + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = -");
                                    start = amountStr.length();
                                    // On buy-side rows this third range ends one character after
                                    // the total, which takes in the space before the coin; on
                                    // sell-side rows it ends exactly at the total.
                                    end = start + friendlyOpTotal.length() + 1;
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    opTypeView.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));
                                }
                                break;
                            case "S":
                                opType = hostContext.getString(R.string.trading_bot_sell_title);
                                 {
                                    String sell = hostContext.getString(R.string.trading_bot_sell_title);
                                    opDescription.append(sell + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = " + friendlyOpTotal + " " + coin);
                                    cycleTotal += opTotal;
                                    String sellStr = new String(sell + " ");
                                    int start = sellStr.length();
                                    int end = start + friendlyPrice.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String priceStr = new String(sell + " " + friendlyPrice + " " + atLabel + " ");
                                    start = priceStr.length();
                                    end = start + friendlyAmount.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String amountStr = new String(sell + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = ");
                                    start = amountStr.length();
                                    end = start + friendlyOpTotal.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // Sell-side rows use the negative badge background; buy-side
                                    // rows use the positive one.
                                    opTypeView.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));
                                }
                                break;
                            case "SL":
                                opType = hostContext.getString(R.string.trading_bot_stoploss_title);
                                 {
                                    // Stop-loss rows use the sell wording in the description; only
                                    // the badge title differs from a plain sell.
                                    String sell = hostContext.getString(R.string.trading_bot_sell_title);
                                    opDescription.append(sell + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = " + friendlyOpTotal + " " + coin);
                                    cycleTotal += opTotal;
                                    String sellStr = new String(sell + " ");
                                    int start = sellStr.length();
                                    int end = start + friendlyPrice.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String priceStr = new String(sell + " " + friendlyPrice + " " + atLabel + " ");
                                    start = priceStr.length();
                                    end = start + friendlyAmount.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String amountStr = new String(sell + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = ");
                                    start = amountStr.length();
                                    end = start + friendlyOpTotal.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    opTypeView.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));
                                }
                                break;
                            case "BS":
                                opType = hostContext.getString(R.string.trading_bot_buystop_title);
                                 {
                                    // Buy-stop rows use the buy wording and sign; only the badge
                                    // title differs from a plain buy.
                                    String buy = hostContext.getString(R.string.trading_bot_buy_title);
                                    opDescription.append(buy + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = -" + friendlyOpTotal + " " + coin);
                                    cycleTotal -= opTotal;
                                    String buyStr = new String(buy + " ");
                                    int start = buyStr.length();
                                    int end = start + friendlyPrice.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String priceStr = new String(buy + " " + friendlyPrice + " " + atLabel + " ");
                                    start = priceStr.length();
                                    end = start + friendlyAmount.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String amountStr = new String(buy + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = -");
                                    start = amountStr.length();
                                    end = start + friendlyOpTotal.length() + 1;
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    opTypeView.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));
                                }
                                break;
                            case "TS":
                                opType = hostContext.getString(R.string.trading_bot_trailing_sell_title);
                                 {
                                    // Trailing sell rows use the sell wording and sign; only the
                                    // badge title differs.
                                    String sell = hostContext.getString(R.string.trading_bot_sell_title);
                                    opDescription.append(sell + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = " + friendlyOpTotal + " " + coin);
                                    cycleTotal += opTotal;
                                    String sellStr = new String(sell + " ");
                                    int start = sellStr.length();
                                    int end = start + friendlyPrice.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String priceStr = new String(sell + " " + friendlyPrice + " " + atLabel + " ");
                                    start = priceStr.length();
                                    end = start + friendlyAmount.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String amountStr = new String(sell + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = ");
                                    start = amountStr.length();
                                    end = start + friendlyOpTotal.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    opTypeView.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_negative_button));
                                }
                                break;
                            case "TB":
                                opType = hostContext.getString(R.string.trading_bot_trailing_buy_title);
                                 {
                                    // Trailing buy rows use the buy wording and sign; only the
                                    // badge title differs.
                                    String buy = hostContext.getString(R.string.trading_bot_buy_title);
                                    opDescription.append(buy + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = -" + friendlyOpTotal + " " + coin);
                                    cycleTotal -= opTotal;
                                    String buyStr = new String(buy + " ");
                                    int start = buyStr.length();
                                    int end = start + friendlyPrice.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String priceStr = new String(buy + " " + friendlyPrice + " " + atLabel + " ");
                                    start = priceStr.length();
                                    end = start + friendlyAmount.length();
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    String amountStr = new String(buy + " " + friendlyPrice + " " + atLabel + " " + friendlyAmount + " = -");
                                    start = amountStr.length();
                                    end = start + friendlyOpTotal.length() + 1;
                                    opDescription.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    opTypeView.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.rounded_positive_button));
                                }
                                break;
                        }
                        // An op with both qty and price 0 has its built description replaced by
                        // the discarded status in the theme's negativeRed colour; its badge title
                        // stays, and its opTotal is 0 on both paths, so cycleTotal is unaffected.
                        if (qty == 0 && price == 0) {
                            opDescription.clear();
                            opDescription.append(hostContext.getString(R.string.trading_bot_status_discarded));
                            int end = hostContext.getString(R.string.trading_bot_status_discarded).length();
                            opDescription.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Rows are labelled OP1., OP2. and so on within each cycle.
                        opIndexView.setText("OP" + no + ".");
                        opTypeView.setText(opType);
                        opDescriptionView.setText(opDescription);
                        cycleContainerView.addView(opView);
                        no++;
                    }
                    // The cycle total is the signed sum of its ops, formatted with the currency
                    // FormatUtils was last set to.
                    String friendlyCycleTotal = FormatUtils.formatPrice(cycleTotal);
                    // The header joins R.string.cycle, the 1-based cycle number,
                    // R.string.total_balance and the formatted cycle total.
                    cycleIndexView.setText(hostContext.getString(R.string.cycle) + " " + nc + " - " + hostContext.getString(R.string.total_balance) + ": " + friendlyCycleTotal);
                    mAggregateContainerView.addView(cycleView);
                    nc++;
                }
            }
        }
    }

    @Override
    public void showExpandedFirstInteraction() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.expanded_bots_first_interaction_text), false);
    }

    @Override
    public void confirmFinishAllBots() {
        // This dialog sits between the finishAll menu request and presenter.finishAllBots(); the
        // callback ignores which button it is given.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.finish_all_bots_confirmation_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.finishAllBots();
            }
        });
    }

    @Override
    public void confirmPauseAllBots() {
        // The step between the pauseAll menu request and presenter.pauseAllBots(), with the same
        // button-agnostic callback.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.pause_all_bots_confirmation_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.pauseAllBots();
            }
        });
    }

    @Override
    public void confirmContinueAllBots() {
        // The step between the continueAll menu request and presenter.continueAllBots(), with the
        // same button-agnostic callback.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.continue_all_bots_confirmation_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.continueAllBots();
            }
        });
    }

    @Override
    public void showBotPremiumNotEnabled() {
        // The callback is empty, so the dialog only informs and nothing is sent to the presenter.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.bot_premium_not_enabled_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
    }

    @Override
    public void showAnyTbPauseNotAvailable() {
        // Informational only; the empty callback sends nothing back.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.any_tb_pause_not_available_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
    }

    @Override
    public void showPauseNeededForEdit() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.pause_needed_for_edit_message), false);
    }

    @Override
    public void showMaxBotsError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.max_bots_reached_error_text), false);
    }

    @Override
    public void showMaxFreeVirtualBotsError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.max_free_virtual_bots_reached_error_text), false);
    }

    @Override
    public void showPauseNotAvailableMessage() {
        // Informational only, like the other dialogs with an empty callback.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.tb_pause_not_available_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A hosting pager may call this before onActivityCreated, hence the presenter null check;
        // only hiding is reported to the presenter, becoming visible is not.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (!isVisibleToUser && presenter != null) {
            presenter.onUserHidden();
        }
    }

    @OnClick(R.id.showSearchViewButton)
    public void onShowSearchViewButtonClicked() {
        // The presenter is told first, then the search view takes focus as if touched so the user
        // can start typing.
        presenter.onSearchOpened();
        mSearchView.requestFocusFromTouch();
    }

    @OnClick(R.id.closeAggregateButton)
    public void onCloseAggregateButtonClicked() {
        presenter.onCloseAggregateClicked();
    }

    @OnClick(R.id.checkButton)
    public void onCheckButtonClicked() {
        presenter.onCheckClicked();
    }

    @OnClick(R.id.botsOptionsButton)
    public void onBotsOptionsButtonClicked() {
        // The options button can be tapped before the presenter exists, so the call is guarded;
        // the presenter then decides whether to call showOptionsMenu and in which mode.
        if (presenter != null) {
            presenter.onBotsOptionsClicked();
        }
    }

    @Override
    public void hideRemainingView() {
        if (mRemainingView != null) {
            mRemainingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTotalBotsView() {
        if (mTotalBotsView != null) {
            mTotalBotsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTotalBotsView() {
        if (mTotalBotsView != null) {
            mTotalBotsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRemainingView() {
        if (mRemainingView != null) {
            mRemainingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearAdapterSelection() {
        if (adapter != null) {
            // Clearing the selection here only means asking the adapter to hide its popup; nothing
            // else is reset.
            adapter.hidePopup();
        }
    }

}
