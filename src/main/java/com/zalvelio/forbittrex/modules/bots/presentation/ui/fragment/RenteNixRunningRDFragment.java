/*
 * Shows the list of running bots for TradingBotRunningPresenter and turns user input into
 * presenter calls. The presenter is built at the end of onActivityCreated and pushes data back
 * through the view methods. showBots builds or refreshes the list adapter, setItems and addBots
 * replace or append pages, and the show/hide methods toggle panels and dialogs. Paging state lives
 * in loadingMore and hasMore, which the scroll listener and addBots share. showAggregate parses
 * one bot's encoded cycles into rows with a balance for each cycle. A broadcast receiver forwards
 * bot updates to the presenter only between onResume and onPause, and onDestroyView stops the
 * presenter and drops the adapter.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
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

import androidx.appcompat.view.ContextThemeWrapper;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.EndlessRecyclerScrollListener;
import com.profittrading.forhuobi.R;

import app.bots.model.RenteNix;
import app.client.core.modules.bots.presentation.view.TradingBotRunningView;
import app.client.core.modules.bots.presentation.view.presenter.TradingBotRunningPresenter;
import app.rentenix.adapter.PagedListAdapter;
import app.rentenix.adapter.RenteNixAdapter2;
import app.client.core.modules.bots.presentation.ui.adapter.TradingBotCompactAdapter;
import app.ui.fragment.ViewFragment;
import app.analytics.FormatUtils;
import app.analytics.DialogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RenteNixRunningRDFragment extends ViewFragment implements TradingBotRunningView
{
    /**
     * ButterKnife fills these in onCreateView, and its unbind in onDestroyView sets them back to
     * null. That is why view methods the presenter may call late check their view for null and
     * then do nothing.
     */
    @BindView(R.id.trading_recycler_view) RecyclerView mTradingRecyclerView;
    @BindView(R.id.swipe_refresh_trading) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty) ViewGroup mEmptyView;
    @BindView(R.id.emptyText) TextView mEmptyText;
    @BindView(R.id.loading) View mLoadingView;
    @BindView(R.id.loadingImage) ImageView mLoadingImage;
    @BindView(R.id.remainingValue) TextView mRemainingValue;
    @BindView(R.id.totalBotsValue) TextView mTotalBotsValue;

    @BindView(R.id.totalBotsView) ViewGroup mTotalBotsView;
    @BindView(R.id.remainingView) ViewGroup mRemainingView;
    @BindView(R.id.searchContainer) ViewGroup mSearchContainer;
    @BindView(R.id.botsOptionsButton) FloatingActionButton mBotsOptionsButton;

    @BindView(R.id.searchView) SearchView mSearchView;
    @BindView(R.id.checkButton) TextView mCheckButton;
    @BindView(R.id.errorText) TextView mErrorText;
    @BindView(R.id.errorView) ViewGroup mErrorView;

    /**
     * Aggregate panel: showAggregate clears mAggregateContainerView and fills it with one inflated
     * view per cycle, while mAggregateCount and mAggregateTotalProfit hold the two header texts.
     */
    @BindView(R.id.botAggregateView) ViewGroup mBotAggregateView;
    @BindView(R.id.aggregateContainerView) LinearLayout mAggregateContainerView;
    @BindView(R.id.aggregateCount) TextView mAggregateCount;
    @BindView(R.id.aggregateTotalProfit) TextView mAggregateTotalProfit;


    /**
     * Holds either a TradingBotCompactAdapter or a RenteNixAdapter2, matching compactMode.
     */
    private PagedListAdapter adapter;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Created in onActivityCreated and not set back to null afterwards, so it is null only before
     * that call. The guarded forwarding methods at the end of the class rely on that check.
     */
    private TradingBotRunningPresenter presenter;

    /**
     * Result of casting getActivity(), so the host must be a BaseActivity. Its layout inflater
     * builds the aggregate rows in showAggregate.
     */
    private BaseActivity activity;

    /**
     * True from the moment the scroll listener asks for another page until addBots delivers it.
     * The listener reports it through isLoading, so no second request is made while one is
     * pending.
     */
    private boolean loadingMore = false;
    /**
     * Whether further pages exist. It is set from totalPages when an adapter is built and from
     * addBots afterwards, and the scroll listener reports it inverted as isLastPage.
     */
    private boolean hasMore = false;
    /**
     * Mirrors the last onHiddenChanged value; onActivityCreated starts it at false.
     */
    private boolean isHidden;
    /**
     * The mode of the adapter currently held. showBots compares the incoming mode with it to
     * decide whether the adapter must be rebuilt.
     */
    private boolean compactMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.createRootView(inflater, container, savedInstanceState, R.layout.fragment_trading_bot_running_rd);

        // Binding happens here, before onActivityCreated, because that method configures the bound
        // views straight away.
        unbinder = ButterKnife.bind(this, view);

        return(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The cast has no check, so a host that is not a BaseActivity fails here with
        // ClassCastException.
        activity = (BaseActivity) getActivity();

        // Initialised before anything is formatted, since showAggregate later formats prices and
        // amounts through FormatUtils.
        FormatUtils.init(activity.getBaseContext());

        // Passing the same primary colour three times gives the refresh spinner a single colour.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary),
                                                 ContextCompat.getColor(hostContext, R.color.colorPrimary),
                                                 ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // The pull indicator is switched off at once, before the reload is requested, so
                // the spinner does not stay up while the presenter reloads.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refreshBots();
            }
        });


        // The field is expanded but unfocused. setIconified(false) shows the text field, and the
        // focus calls keep it from taking focus and raising the keyboard when the screen opens.
        mSearchView.setFocusable(false);
        mSearchView.setIconified(false);
        mSearchView.setQueryHint(hostContext.getString(R.string.search));
        // The keyboard is asked for capital letters; the query is still passed to the presenter
        // exactly as typed.
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mSearchView.clearFocus();


        // Styles the SearchView's inner parts, found by their appcompat ids. A missing part is
        // skipped by the null checks, and any exception leaves the default look in place without a
        // log.
        try
        {
            EditText searchText = (EditText) mSearchView.findViewById(R.id.search_src_text);

            if(searchText != null)
            {
                searchText.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                searchText.setHintTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor));

                try
                {
                    // Reflection on a private TextView field. If the field is absent on a platform
                    // version, the exception is printed and the text colours set above still
                    // apply.
                    Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                    mCursorDrawableRes.setAccessible(true);
                    mCursorDrawableRes.set(searchText, 0); //This sets the cursor resource ID to 0 or @null
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            ImageView searchMagIcon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);

            if(searchMagIcon != null)
            {
                // The magnifier icon gets the hint colour, and the close icon below gets the
                // primary text colour.
                ImageViewCompat.setImageTintList(searchMagIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textHintColor)));
            }

            ImageView searchCloseIcon = (ImageView) mSearchView.findViewById(R.id.search_close_btn);

            if(searchCloseIcon != null)
            {
                ImageViewCompat.setImageTintList(searchCloseIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor)));
            }
        }
        catch(Exception e)
        {
        }


        // Every text change reaches the presenter. Submitting does nothing more.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String query) {
                // Returning false keeps SearchView's default handling. An emptied field also
                // arrives here as an empty query, so the presenter sees the search being cleared
                // by typing.
                presenter.searchBots(query);
                return false;
            }

            public boolean onQueryTextSubmit(String newText) {
                // Returning false lets SearchView run its default submit action.
                return false;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            // Returning true tells SearchView the close was handled, so its own clearing and
            // collapsing are skipped and the field stays expanded. Only the presenter's search
            // state is reset, and it is skipped if the presenter does not exist yet.
            public boolean onClose()
            {
                mSearchView.clearFocus();
                if(presenter != null)presenter.clearSearch();
                return true;
            }
        });

        // Created only after every listener above is set, then started. The view callbacks it
        // triggers depend on the bound views, which are already in place by now.
        presenter = new TradingBotRunningPresenter(this, hostContext, activity, this);
        presenter.start();
        isHidden = false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The presenter is stopped before unbinding, so it stops driving views that are about to
        // be cleared. Dropping the adapter makes the next showBots, on a newly created view, build
        // a fresh adapter for the new RecyclerView.
        if(presenter != null)presenter.stop();
        if(unbinder != null)unbinder.unbind();
        adapter = null;
    }

    @Override
    public void showLoading()
    {
        // Null after unbind, so a late call from the presenter does nothing.
        if(mLoadingView != null)
        {
            mLoadingView.setVisibility(View.VISIBLE);
            // Glide loads the loading GIF again each time the view is shown.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading()
    {
        if(mLoadingView != null)
        {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBots(ArrayList<RenteNix> bots, boolean isLogged, int remainingCount, int totalPages, int currentPage, boolean compactMode, boolean repeatModeEnabled)
    {
        if(mTradingRecyclerView != null)
        {
            // A new adapter is built on the first call and whenever the compact flag changes;
            // otherwise the existing adapter just receives the new list. Example: a call with
            // compactMode true while a RenteNixAdapter2 is held replaces it with a
            // TradingBotCompactAdapter. It also attaches a fresh layout manager and scroll
            // listener.
            if(adapter == null || this.compactMode != compactMode)
            {
                this.compactMode = compactMode;

                // instantiate new adapter
                if(compactMode)
                {
                    adapter = new TradingBotCompactAdapter(getActivity(), bots, isLogged);
                }
                else
                {
                    adapter = new RenteNixAdapter2(getActivity(), bots, isLogged, repeatModeEnabled);
                }

                // Every row action is forwarded to the presenter, together with the bot it came
                // from.
                adapter.setListener(new PagedListAdapter.BotActionListener()
                {
                    @Override
                    public void onEditBot(RenteNix bot)
                    {
                        presenter.onEditBot(bot);
                    }
                    @Override
                    public void onDeleteBot(RenteNix bot)
                    {
                        presenter.onDeleteBot(bot);
                    }
                    @Override
                    public void onPauseBot(RenteNix bot)
                    {
                        if (presenter != null) presenter.onPauseBot(bot);
                    }
                    @Override
                    public void onContinueBot(RenteNix bot)
                    {
                        presenter.onContinueBot(bot);
                    }
                    @Override
                    public void onFinishBot(RenteNix bot)
                    {
                        presenter.onFinishBot(bot);
                    }
                    @Override
                    public void onRemoveBot(RenteNix bot)
                    {
                        presenter.onRemoveBot(bot);
                    }
                    @Override
                    public void onDuplicateBot(RenteNix bot)
                    {
                        presenter.onDuplicateBot(bot);
                    }
                    @Override
                    public void onRepeatChanged(RenteNix bot, boolean repeat, String repeatType, boolean repeatModeAvailable)
                    {
                        presenter.onRepeatChanged(bot, repeat, repeatType, repeatModeAvailable);
                    }

                    @Override
                    public void onExpandBot(RenteNix bot)
                    {
                        presenter.onExpandBot(bot);
                    }

                    @Override
                    public void onCollapseBot(RenteNix bot)
                    {
                        presenter.onCollapseBot(bot);
                    }

                    @Override
                    public void onAggregateBot(RenteNix bot)
                    {
                        presenter.onAggregateBot(bot);
                    }

                    @Override
                    public void onShowLog(RenteNix bot)
                    {
                        presenter.onShowLog(bot);
                    }
                });

                // assign the adapter
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mTradingRecyclerView.setLayoutManager(layoutManager);
                // setHasFixedSize tells RecyclerView that content changes do not alter its own
                // size, so it can skip a full relayout when items change.
                mTradingRecyclerView.setHasFixedSize(true);
                mTradingRecyclerView.setAdapter(adapter);

                // Scroll paging reads the shared loadingMore and hasMore flags, so a request is
                // made only while more pages exist and none is pending. onLoadMore sets
                // loadingMore before asking the presenter, and addBots clears it when the page
                // arrives.
                mTradingRecyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(layoutManager)
                {
                    @Override
                    public int getVisibleThreshold()
                    {
                        // The threshold is the currentPage value captured when this adapter was
                        // built; it does not follow the pages loaded later.
                        return currentPage;
                    }

                    @Override
                    public boolean isLastPage()
                    {
                        return !hasMore;
                    }

                    @Override
                    public boolean isLoading()
                    {
                        return loadingMore;
                    }

                    @Override
                    protected void onLoadMore()
                    {
                        loadingMore = true;
                        presenter.loadMoreBots();
                    }
                });


                // Only a freshly built adapter sets the paging flag. With more than one page, a
                // loading row is appended and hasMore turns on. With one page, or zero, hasMore is
                // off. The update branch below leaves hasMore as it was.
                if(totalPages > 1)
                {
                    adapter.addLoadingRow();
                    hasMore = true;
                }
                else
                {
                    hasMore = false;
                }
            }
            else
            {
                // update items in adapter
                adapter.setItems(bots);
            }

            // The remaining count comes from the presenter, while the total is the size of the
            // list passed in this call. Example: after a first page of 20 bots it shows 20,
            // whatever the number of pages.
            mRemainingValue.setText(String.valueOf(remainingCount));
            mTotalBotsValue.setText(String.valueOf(bots.size()));
        }
    }

    @Override
    public void setItems(ArrayList<RenteNix> bots, boolean isLogged)
    {
        if(adapter != null)
        {
            // Replaces the items through the adapter's variant that suppresses the loading row;
            // hasMore and loadingMore are left untouched. A call made before showBots has built an
            // adapter is ignored.
            adapter.setItemsAndSuppressLoading(bots, isLogged);
        }
    }

    @Override
    public void addBots(ArrayList<RenteNix> bots, boolean hasMore)
    {
        if(adapter != null)
        {
            // The loading row is removed before the new page is appended and added again after it,
            // so it stays the last row. Example: 20 bots plus the loading row, then addBots with
            // 20 more and hasMore true, gives 40 bots followed by the loading row. With hasMore
            // false the list ends at 40, and the scroll listener reports the last page.
            adapter.removeLoadingRow();
            // Clearing the flag lets the scroll listener request the next page.
            loadingMore = false;
            this.hasMore = hasMore;
            adapter.addAll(bots);
            if(hasMore)
            {
                adapter.addLoadingRow();
            }
        }
    }

    @Override
    public void refreshItem(RenteNix bot)
    {
        if(adapter != null)
        {
            adapter.refreshItem(bot);
        }
    }

    @Override
    public void updateItemPrices(RenteNix bot, int index, boolean highVolatility)
    {
        if(adapter != null)
        {
            // findViewHolderForAdapterPosition returns null when the row at index is not laid out,
            // for example when it is off screen. That null is passed on to the adapter as it is.
            RecyclerView.ViewHolder holder = mTradingRecyclerView.findViewHolderForAdapterPosition(index);

            // update prices
            adapter.updateItemPrices(bot, holder, highVolatility);
        }
    }

    @Override
    public void notifyItemChanged(RenteNix bot, int index)
    {
        if(adapter != null)
        {
            // Rebinds the row at index through RecyclerView's standard change notification.
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void showOptionsButton()
    {
        if(mBotsOptionsButton != null)
        {
            mBotsOptionsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideOptionsButton()
    {
        if(mBotsOptionsButton != null)
        {
            mBotsOptionsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTotalBots()
    {
        if(mTotalBotsView != null)
        {
            mTotalBotsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideRemainingView()
    {
        if(mRemainingView != null)
        {
            mRemainingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRemainingView()
    {
        if(mRemainingView != null)
        {
            mRemainingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSearchContainer()
    {
        if(mSearchContainer != null)
        {
            mSearchContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSearchContainer()
    {
        if(mSearchContainer != null)
        {
            mSearchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMessage(String message)
    {
        // Nothing is shown while hostContext is null.
        if(hostContext != null) DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showUserNotLoggedError()
    {
        // The callback passed here asks the presenter to retry the login-dependent action. Which
        // dialog button triggers it is decided inside DialogUtils.showConfirmDialog.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.user_not_logged_error_message), new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                presenter.onUserNotLoggedRetry();
            }
        });
    }

    @Override
    public void showDataError()
    {
        if(mErrorView != null)
        {
            // mErrorText has no check of its own. It is bound and unbound together with
            // mErrorView, so the check on mErrorView covers both.
            mErrorText.setText(hostContext.getString(R.string.generic_data_error));
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyView(String errorMessage, boolean showCheckButton)
    {
        if(mEmptyView != null)
        {
            mEmptyView.setVisibility(View.VISIBLE);
            if(mEmptyText != null) mEmptyText.setText(errorMessage);
            // The check button is shown only when the presenter asks for it, and its click reaches
            // onCheckButtonClicked below.
            if(showCheckButton)
            {
                mCheckButton.setVisibility(View.VISIBLE);
            }
            else
            {
                mCheckButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideEmptyView()
    {
        if(mEmptyView != null)
        {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideErrorView()
    {
        if(mErrorView != null)
        {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.checkButton)
    public void onCheckButtonClicked()
    {
        presenter.onCheckClicked();
    }

    @Override
    public void confirmContinueAll()
    {
        // Each bulk action is confirmed first, and the presenter's bulk call runs only from the
        // dialog callback.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.continue_all_bots_confirmation_message), new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                presenter.continueAllBots();
            }
        });
    }

    @Override
    public void confirmPauseAll()
    {
        // Pausing through this dialog calls confirmPauseAllBots. The public pauseAllBots further
        // down calls the presenter's pauseAllBots instead, with no dialog.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.pause_all_bots_confirmation_message), new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                presenter.confirmPauseAllBots();
            }
        });
    }

    @Override
    public void confirmFinishAll()
    {
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.finish_all_bots_confirmation_message), new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
                presenter.finishAllBots();
            }
        });
    }

    @Override
    public void showExpandedBotsFirstInteraction()
    {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.expanded_bots_first_interaction_text), false);
    }

    @Override
    public void showPauseNotAvailableMessage()
    {
        // The callback is empty, so the dialog's button triggers no presenter action. The same
        // holds for the other showDialog calls below.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.tb_pause_not_available_message), new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
            }
        });
    }

    @Override
    public void showAnyPauseNotAvailable()
    {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.any_tb_pause_not_available_message), new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
            }
        });
    }

    @Override
    public void showCreateBotMasterError()
    {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.create_bot_only_from_master_account_error), false);
    }

    @Override
    public void showPauseNeededForEdit()
    {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.pause_needed_for_edit_message), false);
    }

    @Override
    public void showMaxFreeVirtualBotsReached()
    {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.max_free_virtual_bots_reached_error_text), false);
    }

    @Override
    public void showMaxBotsReached()
    {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.max_bots_reached_error_text), false);
    }

    @Override
    public void showPremiumNotEnabled()
    {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.bot_premium_not_enabled_message), new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which)
            {
            }
        });
    }

    @Override
    public void showBrokerModeNotAvailable()
    {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), hostContext.getString(R.string.trading_bot_broker_mode_not_available_error), false);
    }

    @Override
    public void showAggregate(RenteNix bot)
    {
        if(mBotAggregateView != null)
        {
            mBotAggregateView.setVisibility(View.VISIBLE);
            // Cleared on every call, so showing another bot replaces the old rows instead of
            // adding to them.
            mAggregateContainerView.removeAllViews();

            // Upper-cased once and placed between amount and price in every op sentence.
            String at = hostContext.getString(R.string.at).toUpperCase();

            // Cycles are joined by '#' and ops within a cycle by ';'. Example:
            // 'B/100/1;S/110/1#B/105/2' is two cycles, the first with two ops and the second with
            // one.
            String cyclesRaw = bot.getOpAgg();

            // The panel was already made visible and cleared above. A null or empty cycle string
            // returns here with no cycles, and the count and total-profit texts keep whatever an
            // earlier call set.
            if(cyclesRaw == null || cyclesRaw.isEmpty()) return;

            String currency = bot.getQuoteCurrency();

            // String.split drops trailing empty parts, so 'X#' gives one cycle. An empty middle
            // part, as in 'X##Y', becomes a single empty op with fewer than three fields.
            String cyclesRawParts[] = cyclesRaw.split("#");

            int numCycles = cyclesRawParts.length;

            // The header total comes from the bot's own total profit, not from the cycle balances
            // summed below.
            double totalProfit = bot.getTotalProfit();
            FormatUtils.setCurrency(bot.getMarketType());
            String totalProfitFormat = FormatUtils.formatPrice(totalProfit);
            mAggregateTotalProfit.setText(hostContext.getString(R.string.total_balance) +": "+ totalProfitFormat);

            String aggrCountTxt = "";

            // Singular or plural label from the resources, giving for example '(1 cycle)' for one
            // part and '(3 cycles)' for three.
            if(numCycles == 1)
            {
                aggrCountTxt = aggrCountTxt.concat("(" + numCycles + " " + hostContext.getString(R.string.cycle) + ")");
            }
            else {
                aggrCountTxt = aggrCountTxt.concat("(" + numCycles +" "+ hostContext.getString(R.string.cycles) +")");
            }
            mAggregateCount.setText(aggrCountTxt);

            int cyclesIndex = 1;
            for(String cycleRaw : cyclesRawParts)
            {
                // Inflated without a parent; the view joins the panel only through the addView
                // call at the end of its cycle.
                View view = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_ops_cycle_rd_view, null, false);
                TextView cycleIndex = (TextView) view.findViewById(R.id.cycleIndex);
                LinearLayout containerView = (LinearLayout) view.findViewById(R.id.cycleContainer);

                String opsRawParts[] = cycleRaw.split(";");

                int opIndex = 1;
                // Running balance for this cycle only, reset for each cycle. Buy-side ops subtract
                // their total and sell-side ops add it. Example: B/100/1 then S/110/1 gives -100 +
                // 110 = 10.
                double totalBalance = 0;
                for(String opRaw : opsRawParts)
                {
                    View opView = activity.getLayoutInflater().inflate(R.layout.trading_bot_aggregate_op_rd_view, null, false);

                    // Each op needs at least three "/" fields, and the price and amount must be
                    // numeric. Double.valueOf throws NumberFormatException on a non-numeric field,
                    // and an op with fewer fields ends the panel with the rows added so far.
                    String opsParts[] = opRaw.split("/");
                    if(opsParts.length < 3) return;

                    // each op is "type/price/amount"
                    String opType = opsParts[0];
                    double price = Double.valueOf(opsParts[1]);
                    double amount = Double.valueOf(opsParts[2]);
                    // Example: price 100 and amount 1.5 give a total of 150.
                    double total = price * amount;

                    // Coin-margined futures value the op as contract size times amount divided by
                    // price; for example size 100, amount 2 and price 50000 give 0.004. A zero
                    // price leaves the total at 0 instead of an infinite value. The currency label
                    // switches to the contract currency and keeps it for all later ops and cycles
                    // in this call.
                    if(bot.getMarketType().equalsIgnoreCase("FUT_COIN_M"))
                    {
                        total = 0;
                        if(price > 0)
                        {
                            total = (bot.getContractSize() * amount) / price;
                        }
                        currency = bot.getContractCurrency();
                    }
                    else
                    {
                        // Other markets set FormatUtils' currency again from the market type
                        // before this op is formatted.
                        FormatUtils.setCurrency(bot.getMarketType());
                    }


                    ViewGroup typeView = (ViewGroup) opView.findViewById(R.id.opTypeView);
                    TextView opIndexText = (TextView) opView.findViewById(R.id.opIndex);
                    TextView opTypeText = (TextView) opView.findViewById(R.id.opType);
                    TextView opDescriptionText = (TextView) opView.findViewById(R.id.opDescription);

                    SpannableStringBuilder descriptionText = new SpannableStringBuilder("");

                    // Formatted once and reused in both the appended text and the span offsets, so
                    // the offsets match the characters actually shown.
                    String amountFormat = FormatUtils.formatAmount(amount, price, false, 8);
                    String priceFormat = FormatUtils.formatPrice(price);
                    String totalFormat = FormatUtils.formatPrice(total);

                    String opTypeName = "";

                    // B, BS and TB are buy-side and S, SL and TS are sell-side. All six build the
                    // same sentence shape and differ in the badge title and background. Any other
                    // code matches no case and leaves a row with an empty title and description
                    // and an unchanged balance, unless the zero rule below applies.
                    switch (opType)
                    {
                        case "B":
                        {
                            opTypeName = hostContext.getString(R.string.trading_bot_buy_title);

                            String buyText = hostContext.getString(R.string.trading_bot_buy_title);
                            descriptionText.append(buyText + " " + amountFormat + " " + at + " " + priceFormat + " = -" + totalFormat + " " + currency);
                            // sum total
                            totalBalance-=total;

                            // Bold spans are placed by measuring prefix lengths. Example: with
                            // buyText 'Buy', amount '1.5', at 'AT' and price '100', the text
                            // starts 'Buy 1.5 AT 100 = -'. The amount span is then 4 to 7 and the
                            // price span 11 to 14.
                            int startBuy = new String(buyText + " ").length();
                            int endBuy = amountFormat.length() + startBuy;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startBuy, endBuy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startBuyPrice = new String(buyText + " " + amountFormat + " " + at + " ").length();
                            int endBuyPrice = priceFormat.length() + startBuyPrice;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startBuyPrice, endBuyPrice, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startBuyValue = new String(buyText + " " + amountFormat + " " + at + " " + priceFormat + " = -").length();
                            int endBuyValue = totalFormat.length() + startBuyValue+1;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startBuyValue, endBuyValue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Buy-side badges use the positive drawable; sell-side cases use the
                            // negative one.
                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, (R.drawable.rounded_positive_button)));
                            break;
                        }
                        case "S":
                        {
                            opTypeName = hostContext.getString(R.string.trading_bot_sell_title);

                            String sellText = hostContext.getString(R.string.trading_bot_sell_title);
                            descriptionText.append(sellText + " " + amountFormat + " " + at + " " + priceFormat + " = " + totalFormat + " " + currency);
                            // sum total
                            totalBalance+=total;

                            int startSell = new String(sellText + " ").length();
                            int endSell = amountFormat.length() + startSell;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startSell, endSell, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startSellPrice = new String(sellText + " " + amountFormat + " " + at + " ").length();
                            int endSellPrice = priceFormat.length() + startSellPrice;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startSellPrice, endSellPrice, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Example: with sellText 'Sell', amount '1.5', at 'AT', price '100'
                            // and total '150', the prefix 'Sell 1.5 AT 100 = ' is 18 characters
                            // long. The total span therefore covers 18 to 21.
                            int startSellValue = new String(sellText + " " + amountFormat + " " + at + " " + priceFormat + " = ").length();
                            int endSellValue = totalFormat.length() + startSellValue;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startSellValue, endSellValue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, (R.drawable.rounded_negative_button)));
                            break;
                        }
                        case "SL":
                        {
                            // Stop-loss shows its own badge title but the sell wording in the
                            // sentence, and counts as a sale in the balance.
                            opTypeName = hostContext.getString(R.string.trading_bot_stoploss_title);

                            String sellText = hostContext.getString(R.string.trading_bot_sell_title);
                            descriptionText.append(sellText + " " + amountFormat + " " + at + " " + priceFormat + " = " + totalFormat + " " + currency);
                            // sum total
                            totalBalance+=total;

                            int startSell = new String(sellText + " ").length();
                            int endSell = amountFormat.length() + startSell;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startSell, endSell, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startSellPrice = new String(sellText + " " + amountFormat + " " + at + " ").length();
                            int endSellPrice = priceFormat.length() + startSellPrice;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startSellPrice, endSellPrice, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startSellValue = new String(sellText + " " + amountFormat + " " + at + " " + priceFormat + " = ").length();
                            int endSellValue = totalFormat.length() + startSellValue;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startSellValue, endSellValue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, (R.drawable.rounded_negative_button)));

                            break;
                        }
                        case "BS":
                        {
                            // Buy-stop shows its own badge title with the buy wording, and counts
                            // as a purchase in the balance.
                            opTypeName = hostContext.getString(R.string.trading_bot_buystop_title);

                            String buyText = hostContext.getString(R.string.trading_bot_buy_title);
                            descriptionText.append(buyText + " " + amountFormat + " " + at + " " + priceFormat + " = -" + totalFormat + " " + currency);
                            // sum total
                            totalBalance-=total;

                            int startBuy = new String(buyText + " ").length();
                            int endBuy = amountFormat.length() + startBuy;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startBuy, endBuy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startBuyPrice = new String(buyText + " " + amountFormat + " " + at + " ").length();
                            int endBuyPrice = priceFormat.length() + startBuyPrice;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startBuyPrice, endBuyPrice, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startBuyValue = new String(buyText + " " + amountFormat + " " + at + " " + priceFormat + " = -").length();
                            int endBuyValue = totalFormat.length() + startBuyValue+1;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startBuyValue, endBuyValue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, (R.drawable.rounded_positive_button)));

                            break;
                        }
                        case "TB":
                        {
                            // Trailing buy has its own title, buy wording and the positive badge,
                            // and subtracts from the balance.
                            opTypeName = hostContext.getString(R.string.trading_bot_trailing_buy_title);

                            String buyText = hostContext.getString(R.string.trading_bot_buy_title);
                            descriptionText.append(buyText + " " + amountFormat + " " + at + " " + priceFormat + " = -" + totalFormat + " " + currency);
                            // sum total
                            totalBalance-=total;

                            int startBuy = new String(buyText + " ").length();
                            int endBuy = amountFormat.length() + startBuy;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startBuy, endBuy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startBuyPrice = new String(buyText + " " + amountFormat + " " + at + " ").length();
                            int endBuyPrice = priceFormat.length() + startBuyPrice;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startBuyPrice, endBuyPrice, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startBuyValue = new String(buyText + " " + amountFormat + " " + at + " " + priceFormat + " = -").length();
                            int endBuyValue = totalFormat.length() + startBuyValue+1;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startBuyValue, endBuyValue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, (R.drawable.rounded_positive_button)));
                            break;
                        }
                        case "TS":
                        {
                            // Trailing sell has its own title, sell wording and the negative
                            // badge, and adds to the balance.
                            opTypeName = hostContext.getString(R.string.trading_bot_trailing_sell_title);

                            String sellText = hostContext.getString(R.string.trading_bot_sell_title);
                            descriptionText.append(sellText + " " + amountFormat + " " + at + " " + priceFormat + " = " + totalFormat + " " + currency);
                            // sum total
                            totalBalance+=total;

                            int startSell = new String(sellText + " ").length();
                            int endSell = amountFormat.length() + startSell;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startSell, endSell, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startSellPrice = new String(sellText + " " + amountFormat + " " + at + " ").length();
                            int endSellPrice = priceFormat.length() + startSellPrice;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startSellPrice, endSellPrice, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int startSellValue = new String(sellText + " " + amountFormat + " " + at + " " + priceFormat + " = ").length();
                            int endSellValue = totalFormat.length() + startSellValue;
                            descriptionText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startSellValue, endSellValue, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            opTypeText.setBackground(ContextCompat.getDrawable(hostContext, (R.drawable.rounded_negative_button)));

                            break;
                        }
                    }

                    // When amount and price are both zero, the whole sentence is replaced by the
                    // discarded status in the theme's negative colour. The badge title and
                    // background stay. The balance is unaffected, because the total computed above
                    // is 0 in this case for every market type.
                    if (amount == 0 && price == 0)
                    {
                        descriptionText.clear();
                        descriptionText.append(hostContext.getString(R.string.trading_bot_status_discarded));

                        int discardStart = 0;
                        int discardEnd = hostContext.getString(R.string.trading_bot_status_discarded).length();
                        descriptionText.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)), discardStart, discardEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // Labels run OP1., OP2. and so on within a cycle and start again at OP1. for
                    // the next cycle.
                    opIndexText.setText("OP"+opIndex+".");
                    opTypeText.setText(opTypeName);
                    opDescriptionText.setText(descriptionText);

                    containerView.addView(opView);

                    opIndex++;
                }

                // The cycle header shows the 1-based cycle index and the balance summed above.
                // Example: the first cycle of the sample string gets index 1 and a balance of 10,
                // formatted by formatPrice.
                String totalBalanceFormat = FormatUtils.formatPrice(totalBalance);
                cycleIndex.setText(hostContext.getString(R.string.cycle) +" "+ cyclesIndex +" - "+hostContext.getString(R.string.total_balance)+": " + totalBalanceFormat);

                // A cycle is attached only after all its ops parse. An op with too few fields
                // returns before this line, so that cycle's rows are never shown.
                mAggregateContainerView.addView(view);
                cyclesIndex++;
            }
        }
    }

    @Override
    public void hideBotAggregate()
    {
        if(mBotAggregateView != null)
        {
            mBotAggregateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissRepeatPopup()
    {
        if(adapter != null)
        {
            adapter.dismissRepeatPopup();
        }
    }

    /**
     * Non-null only between a registration and the matching unregistration.
     */
    private BroadcastReceiver botUpdateReceiver;

    /**
     * It is registered in onResume and removed in onPause, so bot updates reach the presenter only between
     * those two calls.
     */
    private void registerBotUpdateReceiver()
    {
        try
        {
            botUpdateReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Stays empty when the intent carries no extras. Bundle.getString returns null
                    // when extras exist but lack the key, so the presenter can receive either
                    // value.
                    String bootKey = "";

                    if(intent != null && intent.getExtras() != null)
                    {
                        bootKey = intent.getExtras().getString("bot_key");
                    }
                    if(presenter != null) presenter.onBotUpdated(bootKey);
                }
            };

            // Each onResume builds and registers a new receiver for this action on hostContext,
            // and the following onPause removes it, so in the normal resume/pause order only one
            // is active.
            hostContext.registerReceiver(botUpdateReceiver, new IntentFilter("update_trading_bot"));

        }
        catch(Exception e)
        {
            // A failed registration is only logged. The fragment then gets no updates until the
            // next onResume.
            e.printStackTrace();
        }
    }

    private void unregisterBotUpdateReceiver()
    {
        try
        {
            // Skipped when nothing is registered or the context is gone, and the field is then
            // still set to null. If unregisterReceiver throws, for example
            // IllegalArgumentException for a receiver it does not know, the catch prints it and
            // the field keeps its value.
            if(botUpdateReceiver != null && hostContext != null) hostContext.unregisterReceiver(botUpdateReceiver);
            botUpdateReceiver = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The presenter hears about the resume before the receiver registered next can deliver
        // updates.
        if(presenter != null)
            presenter.onResumed();

        registerBotUpdateReceiver();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The presenter hears about the pause before the receiver is removed.
        if(presenter != null)
            presenter.onPaused();

        unregisterBotUpdateReceiver();
    }



    @OnClick(R.id.botsOptionsButton)
    public void onBotsOptionsButtonClicked()
    {
        // Guarded for the time before onActivityCreated has created the presenter.
        if(presenter != null) presenter.onBotsOptionsClicked();
    }

    @Override
    public void showOptionsMenu(boolean isAnyTradingRunning)
    {
        // The theme wrapper applies PopupMenuStyle to the popup, which is anchored to the options
        // button.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        final PopupMenu popup = new PopupMenu(wrapper, mBotsOptionsButton);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Handled items return true and unknown ids return false. Continue-all calls
                // continueAllFromMenu, a different presenter entry from the continueAllBots used
                // by confirmContinueAll's dialog.
                switch (item.getItemId())
                {
                    case R.id.search:
                        presenter.onSearchClicked();
                        break;
                    case R.id.pauseAll:
                        presenter.onPauseAllClicked();
                        break;
                    case R.id.continueAll:
                        presenter.continueAllFromMenu();
                        break;
                    case R.id.finishAll:
                        presenter.onFinishAllClicked();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        popup.inflate(R.menu.bot_list_options_item_menu);

        Menu menu = popup.getMenu();

        // If the popup has no menu, nothing is shown.
        if(menu != null)
        {
            // When isAnyTradingRunning is true, the three bulk items are hidden; when false, they
            // are shown. The search item keeps its visibility as inflated in both cases.
            if(isAnyTradingRunning)
            {
                menu.findItem(R.id.pauseAll).setVisible(false);
                menu.findItem(R.id.continueAll).setVisible(false);
                menu.findItem(R.id.finishAll).setVisible(false);
            }
            else
            {
                menu.findItem(R.id.pauseAll).setVisible(true);
                menu.findItem(R.id.continueAll).setVisible(true);
                menu.findItem(R.id.finishAll).setVisible(true);
            }

            popup.show();
        }
    }

    @OnClick(R.id.showSearchViewButton)
    public void onShowSearchViewButtonClicked()
    {
        presenter.onShowSearchClicked();

        // Focus is requested after the presenter has been told, so the cursor lands in the search
        // field from a touch.
        mSearchView.requestFocusFromTouch();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        // Showing the fragment again asks the presenter for refreshBotsIfVisible; hiding only
        // records the flag.
        isHidden = hidden;

        if(!hidden)
        {
            if(presenter != null) presenter.refreshBotsIfVisible();
        }
    }

    /**
     * Public entry points for the host. Each forwards to the presenter and does nothing until
     * onActivityCreated has created it.
     */
    public void refreshBotsIfVisible()
    {
        if(presenter != null) presenter.refreshBotsIfVisible();
    }

    public void pauseAllBots()
    {
        if(presenter != null) presenter.pauseAllBots();
    }

    public void resetBotList()
    {
        if(presenter != null) presenter.resetBotList();
    }

    public void reloadBots()
    {
        if(presenter != null) presenter.reloadBots();
    }

    public void hideAggregate()
    {
        if(presenter != null) presenter.hideAggregate();
    }

    @OnClick(R.id.closeAggregateButton)
    public void onCloseAggregateButtonClicked()
    {
        // Closing is routed through the presenter instead of hiding mBotAggregateView here
        // directly.
        presenter.onCloseAggregateClicked();
    }


}
