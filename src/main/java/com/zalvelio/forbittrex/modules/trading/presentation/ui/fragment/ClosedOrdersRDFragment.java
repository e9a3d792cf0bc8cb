/*
 * Shows a paged, pull-to-refresh list of closed orders plus an options menu, acting as the passive
 * view that ClosedOrdersPresenter drives. onCreateView binds the views. onActivityCreated reads
 * the fragment arguments, builds the presenter with any list handed over earlier through
 * setOrders, and calls initOrders. From then on the presenter pushes state in through the
 * ClosedOrdersView callbacks, while scroll paging, menu items and adapter row actions call back
 * into it. onResume, onPause and the scroll and menu handlers use the presenter without a null
 * check, so they rely on onActivityCreated having run. onDestroyView unbinds the views and
 * releases the presenter.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.fragment.ViewFragment;
import app.exchange.model.Order;
import app.trade.chart.listener.ClosedOrdersView;
import app.trading.presenter.ClosedOrdersPresenter;
import app.balance.adapter.ClosedOrdersAdapter;
import app.analytics.FormatUtils;
import app.analytics.DialogUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.EndlessRecyclerScrollListener;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ClosedOrdersRDFragment extends ViewFragment implements ClosedOrdersView {

    /**
     * Bound fields are null before onCreateView binds them and after onDestroyView unbinds them. That is why the
     * show/hide callbacks check for null first.
     */
    @BindView(R.id.mainContainer)
    View mMainContainer;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.closedOrdersRecyclerView)
    RecyclerView mClosedOrdersRecyclerView;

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

    @BindView(R.id.virtualOrdersLabel)
    TextView mVirtualOrdersLabel;

    private Unbinder unbinder;

    private BaseActivity activity;
    private ClosedOrdersAdapter ordersAdapter;
    private ClosedOrdersPresenter presenter;

    /**
     * Starts from the "isHidden" argument and then follows onHiddenChanged. While true,
     * onCreateOptionsMenu inflates nothing.
     */
    private boolean hidden;
    /**
     * Set when the presenter asks for the virtual option before the menu exists. onCreateOptionsMenu replays it
     * once the menu items are found.
     */
    private boolean virtualIconPending = false;
    /**
     * Only meaningful while virtualIconPending is true. It is the last showVirtual value requested
     * before the menu existed.
     */
    private boolean pendingShowVirtual = false;
    /**
     * From the "isReduced" argument. When true there is no options menu, item selection returns
     * false, the adapter gets the flag, and showOrders reports the measured height.
     */
    private boolean reduced = false;
    private boolean chartDetail = false;
    private boolean externalOrders = false;
    /**
     * True from onLoadMore until appendOrders runs. The scroll listener reads it through
     * isLoading, so only one page request is in flight at a time.
     */
    private boolean loadingMore = false;
    /**
     * Set by showOrders from the position and by appendOrders from its last flag. Once true, the
     * scroll listener stops requesting pages.
     */
    private boolean lastPage = false;

    private MenuItem transactionsMenuItem;
    private MenuItem virtualMenuItem;

    private ArrayList<Order> orders;

    /**
     * Returns 0 while the view is unbound. Otherwise it measures the list and the main container
     * at full content height and takes the larger one, adding 20 px when the container wins. For
     * example, list 300 and container 340 give 360, while list 400 and container 350 give 400.
     */
    public int getRecyclerHeight() {

        int mHeight = 0;

        if (mClosedOrdersRecyclerView != null) {
            // Width uses MEASURED_SIZE_MASK, the largest size a measure spec can carry, with
            // EXACTLY. Height is UNSPECIFIED, so getMeasuredHeight returns the height of the full
            // content rather than a clipped one.
            mClosedOrdersRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            final int recyclerHeight = mClosedOrdersRecyclerView.getMeasuredHeight();

            mMainContainer.measure(View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            final int containerHeight = mMainContainer.getMeasuredHeight();

            int maxHeight = Math.max(recyclerHeight, containerHeight);

            if (maxHeight > recyclerHeight) {
                maxHeight += 20;
            }

            mHeight = maxHeight;
        }

        return mHeight;
    }

    /**
     * Does nothing until onActivityCreated has created the presenter.
     */
    public void refreshOrders() {
        if (presenter != null) {
            presenter.refreshOrders();
        }
    }

    /**
     * May be called before onActivityCreated creates the presenter. The stored list is then handed to the
     * presenter's constructor.
     */
    public void setOrders(final ArrayList<Order> orders) {
        this.orders = orders;

        if (presenter != null) {
            presenter.setOrders(orders);
        }
    }

    public void setHeightListener(final HeightListener heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * Receives the getRecyclerHeight result after showOrders, and only in reduced mode.
     * onDestroyView clears it, so a recreated view needs a fresh setHeightListener call.
     */
    public interface HeightListener {
        void onHeightMeasured(final int height);
    }

    private HeightListener heightListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();

        FormatUtils.init(activity.getBaseContext());

        //SwipeRefreshLayout Config

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once rather than when the refresh completes. The
                // host can turn it back on through setRefreshing.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refreshOrders();
            }
        });

        // Defaults are reset before the arguments are read, so without a Bundle the fragment is
        // visible, full size and not in chart detail, and externalOrders keeps its initial false.
        hidden = false;
        reduced = false;
        chartDetail = false;

        String tradingMarket = "";
        String market = "";

        final Bundle args = getArguments();

        if (args != null) {
            hidden = args.getBoolean("isHidden");
            reduced = args.getBoolean("isReduced");
            chartDetail = args.getBoolean("isChartDetail");
            externalOrders = args.getBoolean("isExternalOrders");
            // Bundle.getString returns null for a missing key, so the empty-string defaults apply
            // only when there is no Bundle at all.
            tradingMarket = args.getString("tradingMarket");
            market = args.getString("market");
        }

        // The orders argument is whatever setOrders stored earlier, or null if it was never
        // called.
        presenter = new ClosedOrdersPresenter(this, hostContext, activity, this, reduced, chartDetail, externalOrders, orders, tradingMarket, market);

        presenter.initOrders();
    }

    @Override
    public void refreshMarketTabs() {
        // Does nothing before onCreateOptionsMenu has found the transactions item.
        if (transactionsMenuItem != null) {
            transactionsMenuItem.setVisible(false);
        }
    }

    @Override
    public void setVirtualToggleState(final boolean showVirtual) {
        // Without a menu item the request is only remembered. The replay from onCreateOptionsMenu passes the
        // remembered state.
        if (virtualMenuItem != null) {
            virtualMenuItem.setVisible(true);

            // Both branches make the item visible and tint the icon white. The off icon is also
            // dimmed to alpha 125 of 255, roughly half opacity.
            if (showVirtual) {
                final Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.icn_virtual_on);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), getResources().getColor(R.color.white));
                virtualMenuItem.setIcon(drawable);
            } else {
                final Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.icn_virtual_off);
                drawable.setAlpha(125);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), getResources().getColor(R.color.white));
                virtualMenuItem.setIcon(drawable);
            }
        } else {
            pendingShowVirtual = showVirtual;
            virtualIconPending = true;
        }
    }

    @Override
    public void setBrokerLabel(final int position, final String error) {
        if (ordersAdapter != null) {
            // findViewHolderForAdapterPosition returns null for a row that is not currently laid
            // out, and that value goes to showInfoPopup as is.
            final RecyclerView.ViewHolder holder = mClosedOrdersRecyclerView.findViewHolderForAdapterPosition(position);
            ordersAdapter.showInfoPopup(holder, error);
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);

            // Glide loads the animated loading GIF again into the image on each call.
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this, the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(final String error) {
        if (mErrorView != null) {
            // mErrorText is bound and unbound together with mErrorView, so the mErrorView check
            // covers it. The same holds for mEmptyText below.
            mErrorText.setText(error);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearList() {
        // Only hides the empty view. The adapter and its rows are left as they are.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // A reduced fragment contributes no menu, and onOptionsItemSelected ignores items for it.
        if (reduced) {
            return;
        }

        if (activity != null && inflater != null && !hidden) {
            // Clearing first drops items already placed in the shared menu before this fragment's
            // menu is inflated.
            menu.clear();
            inflater.inflate(R.menu.closed_orders_fragment_menu, menu);

            transactionsMenuItem = menu.findItem(R.id.transactions);
            virtualMenuItem = menu.findItem(R.id.virtual);

            if (virtualIconPending) {
                setVirtualToggleState(pendingShowVirtual);
                virtualIconPending = false;
            }

            // Lets the presenter reapply menu-dependent state now that transactionsMenuItem and
            // virtualMenuItem exist.
            if (presenter != null) {
                presenter.refreshView();
            }
        }
    }

    @Override
    public void notifyDataChanged() {
        // Only hides the error view. The list itself is refreshed through showOrders and
        // appendOrders.
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_closed_orders_rd, container, false);

        // Kept so onDestroyView can release the bindings made here.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls every bound field, which turns the later show/hide callbacks into no-ops
        // until onCreateView binds again.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.releaseResources();
        }

        heightListener = null;
    }

    @Override
    public void showEmptyMessage(final String error) {
        if (mEmptyView != null) {
            mEmptyText.setText(error);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserNotLoggedMessage() {
        final Context context = hostContext;

        DialogUtils.showDialog(context,
                context.getString(R.string.attention),
                context.getString(R.string.virtual_orders_user_not_logged_message),
                new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        // Nothing to do when the dialog is confirmed
                    }
                });
    }

    @Override
    public boolean isFragmentHidden() {
        return hidden;
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);

        // Stored for isFragmentHidden and for onCreateOptionsMenu, which inflates no menu while hidden. The
        // presenter resumes only when the fragment becomes visible.
        this.hidden = hidden;

        // Only the change to visible triggers loadAll. Becoming hidden just records the flag.
        if (!hidden) {
            if (presenter != null) {
                presenter.loadAll();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (reduced) {
            return false;
        }

        final int id = item.getItemId();

        if (id == R.id.refresh_orders) {
            presenter.refreshOrders();
            return true;
        } else if (id == R.id.transactions) {
            // The transactions item leads back through the presenter rather than starting a
            // refresh.
            presenter.goBack();
            return true;
        } else if (id == R.id.virtual) {
            presenter.toggleVirtualMode();
            return true;
        }

        return false;
    }

    @Override
    public void hideVirtualToggle() {
        if (virtualMenuItem != null) {
            virtualMenuItem.setVisible(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The presenter is used unchecked here and in onResume, so both need onActivityCreated to
        // have run first.
        presenter.clearState();
    }

    @Override
    public void showVirtualMode() {
        if (mVirtualOrdersLabel != null) {
            mVirtualOrdersLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showOrders(final ArrayList<Order> orders, final int position, final int visibleThreshold) {
        //Config Recycler and DataSource
        ordersAdapter = new ClosedOrdersAdapter(getActivity(), orders, reduced);

        ordersAdapter.setListener(new ClosedOrdersAdapter.OrderActionListener() {
            @Override
            public void onOrderClicked(final Order order) {
                presenter.openOrderDetails(order);
            }

            @Override
            public void onBrokerClicked(final Order order, final int position) {
                presenter.annotateOrder(order, position);
            }

            @Override
            public void onAddToHodl(final Order order) {
                presenter.saveOrderToJournal(order);
            }

            @Override
            public void onDeleteClicked(final Order order) {
                presenter.cancelOrder(order);
            }
        });

        //Config Recycler and adapter

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mClosedOrdersRecyclerView.setLayoutManager(mLayoutManager);
        mClosedOrdersRecyclerView.setHasFixedSize(true);
        mClosedOrdersRecyclerView.setAdapter(ordersAdapter);

        //LoadMoreOrders

        mClosedOrdersRecyclerView.clearOnScrollListeners();
        mClosedOrdersRecyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(mLayoutManager) {
            @Override
            public int getVisibleThreshold() {
                // Returns the threshold captured from this showOrders call. A later call installs
                // a new listener carrying its own value.
                return visibleThreshold;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loadingMore;
            }

            @Override
            protected void onLoadMore() {
                // The flag is set before nextPage so scroll events that arrive meanwhile see
                // isLoading and do not ask again.
                loadingMore = true;
                presenter.nextPage();
            }
        });

        // A position above 1 means more pages follow: position 2 shows the loading row and keeps
        // paging on, while 0 or 1 is the last page.
        if (position > 1) {
            ordersAdapter.showLoading();
            lastPage = false;
        } else {
            lastPage = true;
        }

        // Measured only after the adapter is attached, and only in reduced mode with a listener
        // set.
        if (heightListener != null && reduced) {
            final int maxHeight = getRecyclerHeight();
            heightListener.onHeightMeasured(maxHeight);
        }
    }

    @Override
    public void appendOrders(final ArrayList<Order> orders, boolean last) {

        // Ignored until setupOrdersList has created the adapter. The loading row is removed before
        // the new orders are appended, and it goes back last while more pages follow.
        if (ordersAdapter != null) {
            ordersAdapter.removeLoading();
            loadingMore = false;
            // With last false the loading row goes back at the end and paging continues. With last
            // true the row stays removed and isLastPage ends further requests.
            lastPage = last;
            ordersAdapter.addOrders(orders);

            if (!last) {
                ordersAdapter.showLoading();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, in addition to the loadAll triggered when onHiddenChanged reports
        // the fragment visible.
        presenter.loadAll();
    }

    @Override
    public void showRealMode() {
        if (mVirtualOrdersLabel != null) {
            mVirtualOrdersLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or stops the swipe spinner for the tab host; ignored while the view is not bound.
     */
    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }
}
