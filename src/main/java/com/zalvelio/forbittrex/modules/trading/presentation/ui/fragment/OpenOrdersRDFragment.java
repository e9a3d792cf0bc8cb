/*
 * Displays the user's open trading orders in a paged list and implements the OpenOrdersView
 * callbacks that OpenOrdersPresenter uses to drive the screen, while every tap, menu choice and
 * swipe is passed back to that presenter. The lifecycle sets the order of calls. onCreateView
 * binds the views, onActivityCreated reads the arguments and builds the presenter, onResume starts
 * it, onPause stops polling, and onDestroy unbinds and releases. Rows arrive through setOrders,
 * which builds the adapter and the endless-scroll listener on its first call, and then through
 * addOrdersPage, with loadingMore and lastPage shared between them and the scroll listener. The
 * same layout also holds an inline order-editing panel, a broker-order panel that slides in and
 * out, and a reduced mode that reports content height to a HeightListener.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.EndlessRecyclerScrollListener;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.ui.fragment.ViewFragment;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OrderInfo;
import app.balance.adapter.OpenOrderAdapter;
import app.trade.chart.listener.OpenOrdersView;
import app.trading.presenter.OpenOrdersPresenter;
import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.analytics.BrokerViews;
import app.analytics.DialogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class OpenOrdersRDFragment extends ViewFragment implements OpenOrdersView{

    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;

    @BindView(R.id.openOrdersRecyclerView)
    RecyclerView mOpenOrdersRecyclerView;

    @BindView(R.id.brokerOrderInfoContainerView)
    ViewGroup mBrokerOrderInfoContainerView;

    /**
     * Not bound by ButterKnife. BrokerViews.createBrokerOrderView creates it and reuses it on
     * later calls. It is null whenever no broker panel exists, and the end of
     * hideRefreshProgress's animation sets it back to null.
     */
    ViewGroup brokerOrderView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.errorView)
    ViewGroup mErrorView;

    @BindView(R.id.error_text)
    TextView mErrorText;

    @BindView(R.id.empty_text)
    TextView mEmptyText;

    @BindView(R.id.mainContainer)
    View mMainContainer;

    @BindView(R.id.optionsButton)
    FloatingActionButton mOptionsButton;

    @BindView(R.id.loadingView)
    View mLoadingView;

    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;

    @BindView(R.id.replaceOrderView)
    ViewGroup mReplaceOrderView;

    @BindView(R.id.replacePriceView)
    ViewGroup mReplacePriceView;

    @BindView(R.id.replaceUnitsView)
    ViewGroup mReplaceUnitsView;

    @BindView(R.id.replaceOrderLoadingView)
    ViewGroup mReplaceOrderLoadingView;

    @BindView(R.id.replaceOrderLoadingImage)
    ImageView mReplaceOrderLoadingImage;

    @BindView(R.id.replacePriceValue)
    EditText mReplacePriceValue;

    @BindView(R.id.replaceUnitsValue)
    EditText mReplaceUnitsValue;

    @BindView(R.id.replaceStopOCOPriceValue)
    EditText mReplaceStopOCOPriceValue;

    @BindView(R.id.replaceStopOCOPriceView)
    ViewGroup mReplaceStopOCOPriceView;

    @BindView(R.id.replaceTriggerPriceView)
    ViewGroup mReplaceTriggerPriceView;

    @BindView(R.id.replaceTriggerPriceValue)
    EditText mReplaceTriggerPriceValue;

    @BindView(R.id.replaceTrailingStopView)
    ViewGroup mReplaceTrailingStopView;

    @BindView(R.id.replaceTrailingStopValue)
    EditText mReplaceTrailingStopValue;

    @BindView(R.id.virtualOrdersLabel)
    TextView mVirtualOrdersLabel;

    private Unbinder unbinder;
    private MenuItem notificationsItem;
    private MenuItem transactionsItem;
    private MenuItem virtualItem;

    /**
     * Set by setOrders(ArrayList) and passed to the presenter constructor in onActivityCreated, so
     * it is null there unless the host supplied orders before that point.
     */
    private ArrayList<OrderInfo> orders;

    private OpenOrdersPresenter presenter;
    private BaseActivity activity;
    private HeightListener heightListener;
    private OpenOrderAdapter adapter;

    /**
     * Filled from the isHidden argument and from onHiddenChanged. While true, onCreateOptionsMenu
     * builds no menu and isFinishing returns true.
     */
    private boolean hidden;
    /**
     * Set when setVirtualAccountSwitch runs before the menu item exists. Only the fact of the call
     * is kept, and onCreateOptionsMenu replays it with active set to true.
     */
    private boolean virtualIconPending = false;
    /**
     * Reduced (embedded) mode. onOptionsItemSelected ignores items, no menu is inflated, and
     * setOrders reports the list height to heightListener.
     */
    private boolean reduced = false;
    private boolean fromPositions = false;
    private boolean chartDetail = false;
    private boolean externalOrders = false;
    /**
     * True from onLoadMore until addOrdersPage runs. While true, the scroll listener asks for no
     * further page.
     */
    private boolean loadingMore = false;
    /**
     * Read by the scroll listener through isLastPage. setOrders sets it from the page number and
     * addOrdersPage from its argument.
     */
    private boolean lastPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_open_orders_rd, container, false);
        // The Unbinder is kept so onDestroy can release the bindings. After unbinding, the bound
        // fields are null, which is why most view callbacks below check them first.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        activity = (BaseActivity) getActivity();
        FormatUtils.init(activity.getBaseContext());

        // The same colour is passed three times, so the refresh spinner cycles through one colour
        // only.
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once and the reload goes to presenter.onResume,
                // the same call that the refresh_orders menu item and resumeOrders make.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.onResume();
            }
        });

        // Defaults for a fragment created without arguments: full mode, visible, options hidden,
        // and empty market strings. fromPositions and externalOrders are not reset here.
        hidden = false;
        reduced = false;
        chartDetail = false;
        boolean singleMarket = false, hideOptions = true;
        String base = "", quote = "";

        final Bundle args = getArguments();
        if (args != null) {
            hidden = args.getBoolean("isHidden");
            reduced = args.getBoolean("isReduced");
            fromPositions = args.getBoolean("isFromPositions");
            chartDetail = args.getBoolean("isChartDetail");
            externalOrders = args.getBoolean("isExternalOrders");
            singleMarket = args.getBoolean("isSingleMarket");
            hideOptions = args.getBoolean("hideOptions");
            // Bundle.getString returns null for a missing key, so base and quote can reach the
            // presenter as null when arguments exist but lack these keys.
            base = args.getString("tradingMarket");
            quote = args.getString("market");
        }

        // Must run before onResume, because onResume and onPause call the presenter without a null
        // check.
        presenter = new OpenOrdersPresenter(this, hostContext, activity,
                this, reduced, chartDetail, externalOrders, orders,
                singleMarket, hideOptions, base, quote);
        presenter.initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void showCancelError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                hostContext.getString(R.string.order_could_not_cancel_error), false);
    }

    @Override
    public void showCancelOrderConfirmation(final OrderInfo order, String orderDescription) {
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), orderDescription,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Runs only when the user confirms. The order captured from the enclosing
                        // call is the one cancelled.
                        presenter.cancelOrderForMode(order);
                    }
                });

    }

    @Override
    public void showListLoading() {
        // The null check covers calls that arrive after onDestroy has unbound the views. The GIF
        // is loaded again through Glide on every show.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void hideListLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onOrderCancelled(int itemPosition, String message) {
        // Passes the adapter position and the presenter's message to the host. Nothing happens
        // when no listener is registered.
        if (heightListener != null) {
            heightListener.onItemText(itemPosition, message);
        }
    }

    @Override
    public void hideEmptyMessage() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyMessage(String text) {
        if (mEmptyView != null) {
            mEmptyText.setText(text);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorMessage(String text) {
        if (mErrorView != null) {
            mErrorText.setText(text);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideErrorMessage() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeOrder(String orderId) {
        // Unlike its neighbours this does no null check, so it expects setOrders to have created
        // the adapter already.
        adapter.removeById(orderId);
    }

    @Override
    public void resetOrderToggle(OrderInfo order) {
        if (adapter != null) adapter.clearNotification(order);
    }

    @Override
    public void onAutoTradingDisabled() {
        if (adapter != null) adapter.clearNotifications();
    }

    @Override
    public void hideOrdersList() {
        // Only the notifications menu item is hidden. The list itself is not touched.
        if (notificationsItem != null) {
            notificationsItem.setVisible(false);
        }
    }

    @Override
    public void updateMarketTypeViews() {
        if (transactionsItem != null) {
            transactionsItem.setVisible(false);
        }
    }

    @Override
    public void showOrdersList() {
    }

    @Override
    public void onVirtualModeEnabled() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is built only for a full-screen, visible fragment with an activity attached.
        // menu.clear() drops any items already in the menu, so only this fragment's items show.
        if (!reduced && !fromPositions && activity != null && inflater != null && !hidden) {
            menu.clear();

            inflater.inflate(R.menu.open_orders_fragment_menu, menu);
            transactionsItem = menu.findItem(R.id.transactions);
            notificationsItem = menu.findItem(R.id.activate_notifications);
            virtualItem = menu.findItem(R.id.virtual);

            // Replays a virtual-account icon request that arrived while virtualItem was still
            // null.
            if (virtualIconPending) {
                setVirtualAccountSwitch(true);
                virtualIconPending = false;
            }

            // The new menu items start in their XML state, so the presenter is asked to refresh
            // the account state, which can then update these fresh item references.
            if (presenter != null) presenter.refreshAccountState();
        }
    }

    @OnClick(R.id.optionsButton)
    public void onOptionsButtonClicked() {

        presenter.showVirtualHint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false in reduced mode leaves every menu item to other handlers.
        if (reduced) return false;

        switch (item.getItemId()) {
            case R.id.activate_notifications:
                presenter.toggleAutoTrade();
                return true;

            case R.id.transactions:
                presenter.openDashboard();
                return true;

            case R.id.virtual:
                presenter.toggleVirtualAccount();
                return true;

            case R.id.refresh_orders:
                presenter.onResume();
                return true;

            default:
                break;
        }

        return false;
    }

    @Override
    public void setAutoTradingSwitch(boolean active) {
        // Each call makes the item visible, so it stays hidden until the presenter reports a
        // state, and hideOrdersList hides it again.
        if (notificationsItem != null) {

            notificationsItem.setVisible(true);

            if (active) {
                Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.icn_ord_notifications_toolbar_on);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), getResources().getColor(R.color.white));
                notificationsItem.setIcon(drawable);


            } else {
                Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.icn_ord_notifications_toolbar_off);
                // An alpha of 125 out of 255 draws the off icon at about 49% opacity. The on icon
                // stays fully opaque.
                drawable.setAlpha(125);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), getResources().getColor(R.color.white));
                notificationsItem.setIcon(drawable);
            }
        }
    }

    @Override
    public void showCancelAllConfirmation(String orderDescription) {
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention), orderDescription,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.cancelAllForMode();
                    }
                });
    }

    @Override
    public void showCancelAllButton() {
        // Null-checked because the presenter can call this after the views are unbound.
        if (mOptionsButton != null) mOptionsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCancelAllButton() {
        if (mOptionsButton != null) mOptionsButton.setVisibility(View.GONE);
    }

    @Override
    public void showReplaceError(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the presenter. onPause is its counterpart and stops polling.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding first nulls the bound views, which the null checks in later callbacks rely on.
        // The listener is cleared so the fragment drops its reference to the host.
        if (unbinder != null) unbinder.unbind();
        if (presenter != null) presenter.release();
        heightListener = null;
    }

    @Override
    public boolean isFinishing() {
        // The view contract's finishing flag is this fragment's hidden state, from the isHidden
        // argument or from the latest onHiddenChanged.
        return hidden;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing the fragment again restarts the presenter. Hiding it does not stop polling here;
        // only onPause calls stopPolling.
        this.hidden = hidden;
        if (!hidden && presenter != null) {
            presenter.start();
        }
    }

    /**
     * Lets the host force a reload. It does nothing before onActivityCreated has created the
     * presenter.
     */
    public void resumeOrders() {
        if (presenter != null) presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopPolling();
    }

    @Override
    public void setOrders(ArrayList<OrderInfo> orders, int page, int pageSize, boolean showAll) {
        // The first call builds the adapter, its listener, the layout manager and the scroll
        // listener. Later calls only swap the data, so the scroll listener keeps the pageSize
        // captured on that first call.
        if (adapter == null) {
            adapter = new OpenOrderAdapter(getActivity(), orders, reduced, showAll);
            adapter.setListener(new OpenOrderAdapter.OrderActionListener() {
                @Override
                public void onRowClick(OrderInfo order) {
                    // A row tap leads to presenter.confirmCancelOrder, and the toggle leads to
                    // presenter.checkCancelOrder.
                    presenter.confirmCancelOrder(order);
                }

                @Override
                public void onNotificationToggle(OrderInfo order) {
                    presenter.checkCancelOrder(order);
                }

                @Override
                public void onBrokerClick(OrderInfo order, int position) {
                    // The adapter position is passed along so showOrderBrokerAccount can find the
                    // row's view holder later.
                    presenter.fetchAccountForOrder(order, position);
                }

                @Override
                public void onContainerClick(OrderInfo orderInfo) {
                    presenter.openOrderSymbol(orderInfo);
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            mOpenOrdersRecyclerView.setLayoutManager(linearLayoutManager);
            // Fixed size tells RecyclerView that adapter changes do not change its own size, so it
            // can skip re-layout of itself.
            mOpenOrdersRecyclerView.setHasFixedSize(true);
            mOpenOrdersRecyclerView.setAdapter(adapter);
            // The scroll listener reads its state from the fragment's fields. isLoading and
            // isLastPage stop further requests until addOrdersPage updates them.
            mOpenOrdersRecyclerView.addOnScrollListener(new EndlessRecyclerScrollListener(linearLayoutManager) {
                @Override
                public int getVisibleThreshold() {
                    return pageSize;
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
                    // The flag is set before the request, so scroll events that come in while the
                    // page loads do not ask for it again.
                    loadingMore = true;
                    presenter.loadNextPage();
                }
            });
        } else {
            adapter.setOrders(orders, showAll);
        }

        // A page above 1 gets the adapter's loading row and keeps paging on. Page 1 or lower is
        // the last page.
        if (page > 1) {
            adapter.addLoadingRow();
            lastPage = false;
        } else {
            lastPage = true;
        }

        // The height is reported only in reduced mode, where the host sizes its container to fit
        // the list.
        if (heightListener != null && reduced) {
            int height = getOrdersHeight();
            heightListener.onHeightChanged(height);
        }
    }

    @Override
    public void addOrdersPage(ArrayList<OrderInfo> orders, boolean lastPage) {

        if (adapter != null) {
            // The loading row is taken out before the new rows are appended, so it never sits
            // between two pages. It goes back at the end only when lastPage is false.
            adapter.removeLoadingRow();
            // Clearing the flag lets the scroll listener request the next page again. If the
            // adapter is null, the flag stays true.
            loadingMore = false;
            // The field is set from the parameter of the same name. A value of true stops
            // onLoadMore from firing.
            this.lastPage = lastPage;
            adapter.addAll(orders);

            if (!lastPage) {
                adapter.addLoadingRow();
            }
        }
    }

    @Override
    public void showVirtualNotLoggedMessage() {
        // The dialog's callback does nothing, so confirming only closes the message.
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention),
                hostContext.getString(R.string.virtual_orders_user_not_logged_message),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                });
    }

    @Override
    public void setPriceValue(final double price) {
        // A zero value clears the field instead of showing "0".
        if (price == 0) {
            mReplacePriceValue.setText("");
        } else {
            try {

                // new BigDecimal(double) takes the exact binary value and setScale(8) cuts it to 8
                // decimals. For example, 0.1 is exactly 0.1000000000000000055511151231257827…,
                // which becomes 0.10000000.
                BigDecimal bigDecimal = new BigDecimal(price)
                        .setScale(8, RoundingMode.HALF_DOWN);
                // The pattern "0.########" gives at least one integer digit, up to 8 fraction
                // digits, no trailing zeros and no grouping, with the decimal separator of
                // AppLocale.locale. So 0.10000000 prints as "0.1" and 1234.5 as "1234.5", or
                // "1234,5" in a comma locale.
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                decimalFormat.applyPattern("0.########");

                mReplacePriceValue.setText(
                        decimalFormat.format(bigDecimal));

            } catch (Exception ignored) {}
        }
    }

    /**
     * Fills the trigger price field, the same row whose plus and minus buttons call the
     * presenter's trailing-stop steps.
     */
    @Override
    public void setTrailingStopValue(final double triggerPrice) {
        if (triggerPrice == 0) {
            mReplaceTriggerPriceValue.setText("");
        } else {
            try {

                BigDecimal bigDecimal = new BigDecimal(triggerPrice)
                        .setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                decimalFormat.applyPattern("0.########");

                mReplaceTriggerPriceValue.setText(
                        decimalFormat.format(bigDecimal));

            } catch (Exception ignored) {}
        }
    }

    /**
     * Fills the trailing stop field, the row whose buttons call the presenter's take-profit steps.
     */
    @Override
    public void setTakeProfitValue(final double trailingStop) {
        if (trailingStop == 0) {
            mReplaceTrailingStopValue.setText("");
        } else {
            try {

                BigDecimal bigDecimal = new BigDecimal(trailingStop)
                        .setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                decimalFormat.applyPattern("0.########");

                mReplaceTrailingStopValue.setText(
                        decimalFormat.format(bigDecimal));

            } catch (Exception ignored) {}
        }
    }

    /**
     * Fills the stop OCO price field, the row whose buttons call the presenter's stop-loss steps.
     */
    @Override
    public void setStopLossValue(final double stopOcoPrice) {
        if (stopOcoPrice == 0) {
            mReplaceStopOCOPriceValue.setText("");
        } else {
            try {

                BigDecimal bigDecimal = new BigDecimal(stopOcoPrice)
                        .setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                decimalFormat.applyPattern("0.########");

                mReplaceStopOCOPriceValue.setText(
                        decimalFormat.format(bigDecimal));

            } catch (Exception ignored) {}
        }
    }

    @Override
    public void setUnitsValue(final double units) {
        if (units == 0) {
            mReplaceUnitsValue.setText("");
        } else {
            try {

                BigDecimal bigDecimal = new BigDecimal(units)
                        .setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                decimalFormat.setRoundingMode(RoundingMode.DOWN);
                decimalFormat.applyPattern("0.########");

                mReplaceUnitsValue.setText(
                        decimalFormat.format(bigDecimal));

            } catch (Exception ignored) {}
        }
    }

    @Override
    public void showOrderBrokerAccount(int position, String text) {
        if (adapter != null) {
            // The holder is null when the row is not on screen. It is passed to showPopup
            // unchanged.
            RecyclerView.ViewHolder holder = mOpenOrdersRecyclerView.findViewHolderForAdapterPosition(position);
            adapter.showPopup(holder, text);
        }
    }

    @Override
    public void updateOrder(OrderInfo order, int position, boolean increase) {
        if (adapter != null) {
            RecyclerView.ViewHolder holder = mOpenOrdersRecyclerView.findViewHolderForAdapterPosition(position);
            // An on-screen row is updated in place through bindPriceChange. An off-screen row is
            // only marked changed, so it is rebound when it next appears.
            if (holder != null) {
                adapter.bindPriceChange(order, holder, increase);
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @OnClick(R.id.replacePriceAddButton)
    public void onReplacePriceAddButtonClicked() {
        presenter.increasePrice();
    }

    @OnClick(R.id.replacePriceRemoveButton)
    public void onReplacePriceRemoveButton() {
        presenter.decreasePrice();
    }

    @Override
    public boolean isKeyboardVisible() {

        // Focus on any of the four fields checked here counts as the keyboard being shown. The
        // input method itself is not queried.
        boolean editing = false;

        if (mReplaceTrailingStopValue != null && mReplaceTrailingStopValue.isFocused()) editing = true;
        if (mReplaceTriggerPriceValue != null && mReplaceTriggerPriceValue.isFocused()) editing = true;
        if (mReplacePriceValue != null && mReplacePriceValue.isFocused()) editing = true;
        if (mReplaceUnitsValue != null && mReplaceUnitsValue.isFocused()) editing = true;

        return  editing;
    }

    @Override
    public void hideKeyboard() {

        // Focus is cleared before hiding, so a following isKeyboardVisible call returns false for
        // that field.
        if (mReplaceTrailingStopValue != null && mReplaceTrailingStopValue.isFocused()) {
            mReplaceTrailingStopValue.clearFocus();
            FormatUtils.hideKeyboard(getActivity(), mReplaceTrailingStopValue);
        }

        if (mReplaceTriggerPriceValue != null && mReplaceTriggerPriceValue.isFocused()) {
            mReplaceTriggerPriceValue.clearFocus();
            FormatUtils.hideKeyboard(getActivity(), mReplaceTriggerPriceValue);
        }

        if (mReplacePriceValue != null && mReplacePriceValue.isFocused()) {
            mReplacePriceValue.clearFocus();
            FormatUtils.hideKeyboard(getActivity(), mReplacePriceValue);
        }

        if (mReplaceUnitsValue != null && mReplaceUnitsValue.isFocused()) {
            mReplaceUnitsValue.clearFocus();
            FormatUtils.hideKeyboard(getActivity(), mReplaceUnitsValue);
        }
    }

    @Override
    public void closeOrderEditor() {

        // Closing the editor changes the content height. Unlike setOrders, this notifies the
        // listener in any mode, not just reduced.
        if (mReplaceOrderView != null) {
            mReplaceOrderView.setVisibility(View.GONE);
        }

        if (heightListener != null) {
            int height = getOrdersHeight();
            heightListener.onHeightChanged(height);
        }
    }

    public void setOrders(ArrayList<OrderInfo> orders) {
        // Before onActivityCreated, the list waits in the field for the presenter constructor.
        // After it, the list is passed straight to the presenter.
        this.orders = orders;

        if (presenter != null) presenter.setOrders(this.orders);
    }

    public int getOrdersHeight() {

        int ordersHeight = 0;

        if (mOpenOrdersRecyclerView != null) {

            // Both views are measured with an exact width of View.MEASURED_SIZE_MASK (16777215 px)
            // and an UNSPECIFIED height, so each reports its full natural height whatever its
            // parent currently allows.
            mOpenOrdersRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

            int height = mOpenOrdersRecyclerView.getMeasuredHeight();

            mMainContainer.measure(View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

            ordersHeight = mMainContainer.getMeasuredHeight();

            // 20 px is added only when the container is taller than the list. For example, a list
            // of 600 and a container of 650 give 670, while a container of 500 gives max(600, 500)
            // = 600.
            if (ordersHeight > height) {
                ordersHeight += 20;
            }

            ordersHeight = Math.max(height, ordersHeight);
        }

        return ordersHeight;
    }

    public void setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
    }

    public void setOrdersCallback(OrdersCallback ordersCallback) {
        // OrdersCallback extends HeightListener, so both setters share one field and the later
        // call replaces the earlier listener.
        this.heightListener = ordersCallback;
    }

    public int getContentHeight() {
        return getOrdersHeight();
    }

    @OnClick(R.id.replaceOrderView)
    public void onReplaceOrderViewButtonClicked() {
        // A tap on the editor panel's background resets the view, the same as the close button.
        presenter.onViewReset();
    }

    @Override
    public void hideVirtualModeBanner() {
       if (mVirtualOrdersLabel != null) {
           mVirtualOrdersLabel.setVisibility(View.GONE);
       }
    }

    @Override
    public void showVirtualModeBanner() {
        if (mVirtualOrdersLabel != null) {
            mVirtualOrdersLabel.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.replaceUnitsAddButton)
    public void onReplaceUnitsAddButtonClicked() {
        presenter.increaseUnits();
    }

    @OnClick(R.id.replaceUnitsRemoveButton)
    public void onReplaceUnitsRemoveButton() {
        presenter.decreaseUnits();
    }

    @OnClick(R.id.replaceStopOCOPriceAddButton)
    public void onReplaceOCOPriceAddButtonClicked() {
        presenter.increaseStopLoss();
    }

    @OnClick(R.id.replaceStopOCOPriceRemoveButton)
    public void onReplaceOCOPriceRemoveButton() {
        presenter.decreaseStopLoss();
    }

    @OnClick(R.id.replaceTriggerPriceAddButton)
    public void onReplaceTriggerPriceAddButtonClicked() {
        presenter.increaseTrailingStop();
    }

    @OnClick(R.id.replaceTriggerPriceRemoveButton)
    public void onReplaceTriggerPriceRemoveButton() {
        presenter.decreaseTrailingStop();
    }

    @OnClick(R.id.replaceTrailingStopAddButton)
    public void onReplaceTrailingStopAddButtonClicked() {
        presenter.increaseTakeProfit();
    }

    @OnClick(R.id.replaceTrailingStopRemoveButton)
    public void onReplaceTrailingStopRemoveButton() {
        presenter.decreaseTakeProfit();
    }

    @OnClick(R.id.saveReplaceOrderButton)
    public void onSaveReplaceOrderButtonClicked() {
        presenter.saveOrderEdit();
    }

    @OnClick(R.id.closeReplaceOrderViewButton)
    public void onCloseReplaceOrderViewButtonClicked() {
        presenter.onViewReset();
    }

    @Override
    public void showReplaceProgress() {

        if (mReplaceOrderLoadingView != null) {
            mReplaceOrderLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mReplaceOrderLoadingImage);
        }
    }

    @Override
    public void hideReplaceProgress() {

        if (mReplaceOrderLoadingView != null) {
            mReplaceOrderLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrderExecuted(BrokerOrderInfo brokerOrder) {

        // wasVisible is read before createBrokerOrderView runs, so when a panel that is already
        // showing is updated, it is not animated in again.
        if (mBrokerOrderInfoContainerView != null && presenter != null) {

            boolean wasVisible = false;

            if (brokerOrderView != null) {
                if (brokerOrderView.getVisibility() == View.VISIBLE) {
                    wasVisible = true;
                }
            }

            brokerOrderView = BrokerViews.createBrokerOrderView(brokerOrder, mBrokerOrderInfoContainerView, brokerOrderView,
                    hostContext, new BrokerViews.BrokerOrderListener() {
                        @Override
                        public void onOrderInfoClicked() {
                            if (presenter != null) presenter.stopLoading();
                        }

                        @Override
                        public void onCloseClicked() {
                            if (presenter != null) presenter.hideLoading();
                        }
                    });

            // Animate the panel in only when it was not already on screen
            if (brokerOrderView != null && !wasVisible) {

                // Only a downward swipe does anything: it asks the presenter to hide the progress
                // panel.
                brokerOrderView.setOnTouchListener(new SwipeGestureListener(hostContext) {
                    @Override
                    public void onSwipeRight() { }

                    @Override
                    public void onSwipeLeft() { }

                    @Override
                    public void onSwipeUp() { }

                    @Override
                    public void onSwipeDown() {
                        if (presenter != null) presenter.hideProgress();
                    }
                });

                // The panel starts 200 px lower and fully transparent, then slides up to
                // translationY 3 and fades in. setListener(null) removes the end listener that
                // hideRefreshProgress may have left on this view's animator; without this, that
                // listener would hide the panel and null it when this animation ends.
                brokerOrderView.setTranslationY(200);
                brokerOrderView.setAlpha(0.0f);
                brokerOrderView.setVisibility(View.VISIBLE);
                brokerOrderView.animate()
                        .translationY(3)
                        .alpha(1.0f)
                        .setListener(null);
            }
        }
    }

    @Override
    public void resetRefreshProgress() {
        if (brokerOrderView != null) {
            BrokerViews.hideBrokerTimeProgressInView(brokerOrderView);
        }
    }

    @Override
    public void setRefreshProgress(int progress) {
        if (brokerOrderView != null) {
            BrokerViews.setBrokerProgress(brokerOrderView, progress);
        }
    }

    @Override
    public void hideRefreshProgress() {

        if (brokerOrderView != null) {

            // The panel slides down by its own height and fades out. At the end it is hidden, the
            // container is emptied, and the reference is nulled, so the next showOrderExecuted
            // builds a fresh panel and animates it in.
            brokerOrderView.animate()
                    .translationY(brokerOrderView.getHeight())
                    .alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (brokerOrderView != null) {
                                brokerOrderView.setVisibility(View.GONE);
                            }

                            if (mBrokerOrderInfoContainerView != null) {
                                mBrokerOrderInfoContainerView.removeAllViews();
                            }

                            brokerOrderView = null;
                        }
                    });
        }
    }

    @Override
    public void showLoginRequiredDialog() {
        DialogUtils.showDialog(hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.filled_orders_premium_feature_error),
                null);
    }

    @Override
    public void showAutoTradingDisabledDialog() {
        DialogUtils.showDialog(hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.filled_orders_disabled_error),
                null);
    }

    @Override
    public void showTrackedOrdersLimit(int maxOrders) {
        // String.format uses the default locale to insert maxOrders into the resource text.
        String message = String.format(hostContext.getString(R.string.filled_orders_max_orders_error), maxOrders);
        DialogUtils.showDialog(hostContext,
                hostContext.getString(R.string.attention),
                message,
                null);
    }

    @Override
    public void showAutoTradingBlockedDialog() {
        DialogUtils.showDialog(hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.filled_orders_service_maintenance_error),
                null);
    }

    @Override
    public void showAlertDialog(String title, String message) {
        DialogUtils.showMessage(hostContext, title, message, false);
    }

    @Override
    public void showVirtualModeHint() {
        // The theme wrapper styles the popup with PopupMenuStyle, and the popup is anchored to the
        // floating options button.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, mOptionsButton);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // cancel_all is the only item handled. It opens the cancel-all confirmation
                // through the presenter, and any other item returns false.
                switch (item.getItemId()) {
                    case R.id.cancel_all:
                        presenter.confirmCancelAll();
                        return true;
                }

                return false;
            }
        });

        popupMenu.inflate(R.menu.open_orders_options_menu);
        popupMenu.show();
    }

    @Override
    public void setVirtualAccountSwitch(boolean active) {

        if (virtualItem != null) {

            // Each call makes the item visible, and the off state uses the same half-transparent
            // icon as the notifications switch.
            virtualItem.setVisible(true);

            if (active) {
                Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.icn_virtual_on);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), getResources().getColor(R.color.white));
                virtualItem.setIcon(drawable);
            } else {
                Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.icn_virtual_off);
                drawable.setAlpha(125);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), getResources().getColor(R.color.white));
                virtualItem.setIcon(drawable);
            }
        } else {
            // Menu not inflated yet; the icon is applied once the options menu is created
            virtualIconPending = true;
        }
    }

    @Override
    public void hideVirtualAccountSwitch() {
        // Does nothing before the menu is created, and unlike setVirtualAccountSwitch it leaves no
        // pending state.
        if (virtualItem != null) {
            virtualItem.setVisible(false);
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

    /**
     * Host callback. onHeightChanged receives getOrdersHeight values, and onItemText receives the
     * adapter position and message passed to onOrderCancelled.
     */
    public interface HeightListener {
        void onHeightChanged(int height);
        void onItemText(int adapterPosition, String currentPrice);
    }

    /** The height listener as the open-positions rows register it. */
    public interface OrdersCallback extends HeightListener {
    }
}
