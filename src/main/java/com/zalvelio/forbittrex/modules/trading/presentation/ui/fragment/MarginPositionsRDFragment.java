/*
 * Shows the open margin positions in a swipe-refreshable list and acts as the passive view for
 * OpenPositionsPresenter. The presenter is built in onActivityCreated from the fragment arguments.
 * It then calls back through the MarginPositionsView methods to switch the loading, error, empty
 * and list states, to open and update the transfer-margin panel, and to run the broker order info
 * card. User actions reach the presenter directly: row callbacks, radio changes, button clicks,
 * menu items and pull-to-refresh. Lifecycle events do too: onResume and un-hiding call onVisible,
 * onPause calls onPause, and onDestroyView unbinds the views before calling onDestroy. Bound view
 * fields become null after unbinding, which is why most view callbacks check them first.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.ui.fragment.ViewFragment;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;
import app.balance.adapter.MarginPositionAdapter;
import app.trade.chart.listener.MarginPositionsView;
import app.trading.presenter.OpenPositionsPresenter;
import app.analytics.BrokerViews;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import java.util.ArrayList;

public class MarginPositionsRDFragment extends ViewFragment implements MarginPositionsView
{
    /**
     * Replaced by a new adapter on every showOpenOrders call and null until the first list
     * arrives, so updateOrderAmount drops any amount sent before then.
     */
    private MarginPositionAdapter adapter;
    private OpenPositionsPresenter presenter;
    /**
     * isHidden follows the fragment's hidden state; the presenter reads it through
     * isFragmentHidden and onCreateOptionsMenu uses it to skip building the menu. isReduced and
     * isChartDetail are only read from the arguments and handed to the presenter constructor.
     */
    private boolean isHidden, isReduced, isChartDetail;
    @BindView(R.id.loadingView)
    View mLoadingView;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    @BindView(R.id.error_text)
    TextView mErrorText;
    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.openOrdersRecyclerView)
    RecyclerView mOpenOrdersRecyclerView;
    @BindView(R.id.transferMarginView)
    ViewGroup mTransferMarginView;
    
    @BindView(R.id.transferMarginLoadingView)
    View mTransferMarginLoadingView;
    @BindView(R.id.transferMarginLoadingImage)
    ImageView mTransferMarginLoadingImage;

    @BindView(R.id.marginTypesRadioGroup)
    RadioGroup mMarginTypesRadioGroup;

    @BindView(R.id.assignedMarginValue)
    TextView mAssignedMarginValue;
    @BindView(R.id.availableMarginView)
    ViewGroup mAvailableMarginView;
    @BindView(R.id.availableMarginValue)
    TextView mAvailableMarginValue;

    @BindView(R.id.maxRemovableView)
    ViewGroup mMaxRemovableView;
    @BindView(R.id.maxRemovableValue)
    TextView mMaxRemovableValue;
    @BindView(R.id.marginAmount)
    EditText mMarginAmount;
    @BindView(R.id.marginValueCoin)
    TextView mMarginValueCoin;

    @BindView(R.id.transferMarginTypeView)
    ViewGroup mTransferMarginTypeView;

    @BindView(R.id.addMarginViewButton)
    TextView mAddMarginViewButton;
    @BindView(R.id.removeMarginViewButton)
    TextView mRemoveMarginViewButton;
    @BindView(R.id.saveMarginViewButton)
    TextView mSaveMarginViewButton;

    @BindView(R.id.brokerOrderInfoContainerView)
    ViewGroup mBrokerOrderInfoContainerView;
    /**
     * Not bound from the layout: it holds whatever card BrokerViews.createBrokerOrderView returns.
     * The dismiss animation sets it back to null, which makes the next showBrokerOrderInfo replay
     * the entry animation.
     */
    ViewGroup brokerOrderInfoView;

    @BindView(R.id.virtualOrdersLabel)
    TextView mVirtualOrdersLabel;

    /**
     * Assigned only when this fragment inflates its menu; until then hideTransactionsMenu has
     * nothing to act on.
     */
    private MenuItem transactionsMenuItem;
    private Unbinder unbinder;
    private BaseActivity activity;
    private boolean isLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_open_orders_rd, container, false);
        // The Unbinder is kept for onDestroyView. Binding fails at once if the layout lacks any id
        // that the binding class requires.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        FormatUtils.init(activity.getBaseContext());

        // The same primary colour is given for all three spinner colour steps, so the refresh
        // spinner shows a single colour.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this.hostContext,
                R.color.colorPrimary),
                ContextCompat.getColor(this.hostContext,R.color.colorPrimary),
                ContextCompat.getColor(this.hostContext,R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner is stopped straight away instead of after the reload. The reload
                // itself goes through presenter.onResume, the same entry point the refresh menu
                // item and refreshOrders use.
                MarginPositionsRDFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                MarginPositionsRDFragment.this.presenter.onResume();
            }
        });

        // These are the defaults when no arguments were set. Bundle.getBoolean returns false for a
        // missing key, but getString returns null, so a bundle without "market" replaces the
        // empty-string default with null.
        isHidden = false; isReduced = false; isChartDetail = false;
        String tradingMarket = "", market = "";
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            isHidden = bundle.getBoolean("isHidden");
            isReduced = bundle.getBoolean("isReduced");
            isChartDetail = bundle.getBoolean("isChartDetail");

            tradingMarket = bundle.getString("tradingMarket");
            market = bundle.getString("market");
        }

        // The presenter exists only from this point, after the arguments are read. onPause,
        // onResume, the menu item handler and the click handlers call it without a null check, so
        // they rely on this method having run; onCreateOptionsMenu and onHiddenChanged do check.
        presenter = new OpenPositionsPresenter(
                this,
                this.hostContext,
                this.activity,
                this,
                isReduced,
                isChartDetail,
                tradingMarket,
                market);

        // onAttach is called right after construction so that the presenter starts working while
        // the views are bound.
        presenter.onAttach();
    }
    // region MarginPositionsView
    @Override public void showOpenOrders(ArrayList<OpenPosition> openOrders)
    {
        // A fresh adapter is built around the given list each time. Its listener forwards the four
        // row actions (details, close-amount edit, add margin, close) unchanged to the presenter.
        adapter = new MarginPositionAdapter(this.getActivity(), openOrders);
        adapter.setListener(new MarginPositionAdapter.MarginPositionListener()
        {
            @Override
            public void onDetailsClick(OpenPosition position)
            {
                MarginPositionsRDFragment.this.presenter.openMarketOf(position);
            }

            @Override
            public void onCloseValueChanged(OpenPosition position, String newValue)
            {
                MarginPositionsRDFragment.this.presenter.formatAmount(position, newValue);
            }

            @Override
            public void onAddMarginClick(OpenPosition position)
            {
                MarginPositionsRDFragment.this.presenter.selectPosition(position);
            }

            @Override
            public void onClosePosition(OpenPosition position, String value, boolean close)
            {
                MarginPositionsRDFragment.this.presenter.requestClose(position,value,close);
            }
        });

        // Vertical, non-reversed layout. setHasFixedSize tells RecyclerView that item changes do
        // not resize the list view itself.
        LinearLayoutManager lln = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        mOpenOrdersRecyclerView.setLayoutManager(lln);
        mOpenOrdersRecyclerView.setHasFixedSize(true);
        mOpenOrdersRecyclerView.setAdapter(adapter);
    }

    @Override public void updateOrderAmount(OpenPosition position, double amount)
    {
        if(adapter != null)
        {
            // The presenter's recomputed amount for one row goes back into the adapter, which
            // follows onCloseValueChanged → presenter.formatAmount.
            adapter.updateCloseValue(position, amount);
        }
    }

    @Override public void showLoading()
    {
        if(mLoadingView != null)
        {
            mLoadingView.setVisibility(View.VISIBLE);
            // The animated GIF is reloaded into the image by Glide every time the loading view is
            // shown.
            Glide.with(this.hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override public void hideLoading()
    {
        if(mLoadingView != null)
        {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override public void showError(String message)
    {
        if(mErrorView != null)
        {
            mErrorText.setText(message);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void hideError()
    {
        if(mErrorView != null)
        {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override public boolean isFragmentHidden()
    {
        return isHidden;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // The flag is stored before the presenter is notified. Only a change to visible triggers
        // onVisible; hiding makes no presenter call.
        this.isHidden = hidden;
        if (!hidden)
        {
            if (presenter != null)
            {
                presenter.onVisible();
            }
        }
    }

    @Override public void onPause()
    {
        super.onPause();
        // presenter is not checked for null here, so this relies on onActivityCreated having run
        // first.
        presenter.onPause();
    }

    @Override public void onResume()
    {
        super.onResume();
        // Resuming and un-hiding both go through onVisible, while explicit refreshes go through
        // presenter.onResume.
        presenter.onVisible();
    }

    public void refreshOrders()
    {
        if(presenter != null)
        {
            presenter.onResume();
        }
    }

    public void refreshPositions()
    {
        // Alias kept for callers that ask for positions; it behaves exactly like refreshOrders.
        refreshOrders();
    }

    /**
     * Shows or stops the swipe spinner for the tab host; ignored while the view is not bound.
     */
    public void setRefreshing(boolean refreshing) {
        // The same guard pattern applies to the other view methods: after onDestroyView the bound
        // fields are null and the call does nothing.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override public void showEmpty(String message)
    {
        if(mEmptyView != null)
        {
            mEmptyText.setText(message);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void hideEmpty()
    {
        if(mEmptyView != null)
        {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTransactionsMenu()
    {
        if(transactionsMenuItem != null)
        {
            transactionsMenuItem.setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is rebuilt only while the fragment is visible and attached to an activity.
        // menu.clear removes entries added by the activity or other fragments, so only this
        // fragment's items remain; refreshFutures then runs every time the menu is built.
        if(activity != null && inflater != null && !isHidden)
        {
            menu.clear();
            inflater.inflate(R.menu.margin_positions_fragment_menu, menu);
            transactionsMenuItem = menu.findItem(R.id.transactions);
            if(presenter != null)
            {
                presenter.refreshFutures();
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // Returning true consumes the item. The default false lets the activity or other
            // fragments handle items this fragment does not own.
            case R.id.refresh_orders:
                presenter.onResume();
                return true;
            case R.id.transactions:
            {
                presenter.onNavigationClicked();
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected on this fragment.
        setHasOptionsMenu(true);
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        // Views are unbound before the presenter is destroyed. Any presenter callback arriving
        // later meets null fields, which the guarded view methods tolerate.
        if (unbinder != null)
            unbinder.unbind();
        if (presenter != null)
            presenter.onDestroy();
    }

    @Override
    public void showAttentionMessage(String message)
    {
        // Attention messages, alerts and notices all show the same non-cancelable-flag dialog with
        // the "attention" title; only the message text differs.
        DialogUtils.showMessage(this.hostContext,
                hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showTransferMargin(OpenPosition position)
    {
        if(mTransferMarginView != null)
        {
            // The panel always opens in add mode: the available row and add button are shown,
            // while the max-removable row is hidden and the remove button made invisible, matching
            // showAddMarginMode.
            mTransferMarginView.setVisibility(View.VISIBLE);
            mAvailableMarginView.setVisibility(View.VISIBLE);
            mMaxRemovableView.setVisibility(View.GONE);
            mAddMarginViewButton.setVisibility(View.VISIBLE);
            mRemoveMarginViewButton.setVisibility(View.INVISIBLE);

            mTransferMarginTypeView.setVisibility(View.VISIBLE);

            // A null margin coin becomes an empty suffix in the three amount texts. The coin label
            // below receives the raw value.
            String coinAbbreviation = position.getMarginCoin() != null ? position.getMarginCoin() : "";

            // The assigned, available and max-removable amounts are all written now, so switching
            // modes later only toggles visibility and needs no new data.
            String assignedMarginText = FormatUtils.formatNumber(position.getAssignedMargin(), 5, true) + " " + coinAbbreviation;
            mAssignedMarginValue.setText(assignedMarginText);

            String availableText = FormatUtils.formatNumber(position.getAvailableMargin(), 5, true) + " " + coinAbbreviation;
            mAvailableMarginValue.setText(availableText);

            String maxRemovableText = FormatUtils.formatNumber(position.getMaxRemovableMargin(), 5, true) + " " + coinAbbreviation;
            mMaxRemovableValue.setText(maxRemovableText);

            // The save button stays hidden in both modes; only add or remove is offered.
            mSaveMarginViewButton.setVisibility(View.GONE);
            mAddMarginViewButton.setVisibility(View.VISIBLE);

            mMarginValueCoin.setText(position.getMarginCoin());

            // Default value: add margin
            RadioButton addMarginButton = (RadioButton) mMarginTypesRadioGroup.findViewById(R.id.addMarginButton);
            // The add option is checked before the listener is replaced. If the remove option was
            // still checked from an earlier opening, the listener left by that call fires here and
            // calls presenter.showChart.
            addMarginButton.setChecked(true);
            // The listener is set anew on each opening and only forwards the choice. Switching the
            // visible rows and buttons is left to showMaxRemovableMode and showAddMarginMode.
            mMarginTypesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                                                              {
                                                                  @Override
                                                                  public void onCheckedChanged(RadioGroup group, int checkedId)
                                                                  {
                                                                      switch (checkedId)
                                                                      {
                                                                          case R.id.addMarginButton:
                                                                          {
                                                                              MarginPositionsRDFragment.this.presenter.showChart();
                                                                              break;
                                                                          }
                                                                          case R.id.removeMarginButton:
                                                                          {
                                                                              MarginPositionsRDFragment.this.presenter.showCloseOptions();
                                                                              break;
                                                                          }
                                                                      }
                                                                  }
                                                              }
            );
        }
    }

    @Override
    public void hideTransferMargin()
    {
        if(mTransferMarginView != null) mTransferMarginView.setVisibility(View.GONE);
    }

    @Override
    public void showTransferMarginLoading()
    {
        if(mTransferMarginLoadingView != null)
        {
            mTransferMarginLoadingView.setVisibility(View.VISIBLE);
            Glide.with(this.hostContext).asGif().load(R.raw.loading).into(mTransferMarginLoadingImage);
        }
    }

    @Override
    public void hideTransferMarginLoading()
    {
        if(mTransferMarginLoadingView != null) mTransferMarginLoadingView.setVisibility(View.GONE);
    }

    @Override public void showAttentionAlert(String message)
    {
        DialogUtils.showMessage(this.hostContext,
                hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showAttentionNotice(String message)
    {
        DialogUtils.showMessage(this.hostContext,
                hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void confirmMarginAction(String message, String messageText, final OpenPosition position, final String amountToBeAdded, final boolean isMarketOrder)
    {
        DialogUtils.showConfirmDialog(this.hostContext,
                hostContext.getString(R.string.attention),
                messageText,
                new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        // Position, amount and order type are captured as final values when the
                        // dialog is built, so the click acts on what was confirmed even if the
                        // selection changes meanwhile.
                        MarginPositionsRDFragment.this.presenter.closeByText(position, amountToBeAdded, isMarketOrder);
                    }
                });
    }

    @Override
    public void showAvailableMargin(double availableMargin, String symbol)
    {
        if(mAvailableMarginValue == null) return;
        // Formatting here passes 4 where showTransferMargin passes 5, so this refreshed figure may
        // render differently from the one the panel opened with.
        String availableText = FormatUtils.formatNumber(availableMargin, 4, true) + " " + symbol;
        mAvailableMarginValue.setText(availableText);
    }

    @Override
    public void showMaxRemovableMode()
    {
        // Remove mode hides the add button with GONE, while add mode hides the remove button with
        // INVISIBLE, so only add mode keeps the hidden button's space reserved.
        mAvailableMarginView.setVisibility(View.GONE);
        mMaxRemovableView.setVisibility(View.VISIBLE);

        mAddMarginViewButton.setVisibility(View.GONE);
        mRemoveMarginViewButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddMarginMode()
    {
        mAvailableMarginView.setVisibility(View.VISIBLE);
        mMaxRemovableView.setVisibility(View.GONE);

        mAddMarginViewButton.setVisibility(View.VISIBLE);
        mRemoveMarginViewButton.setVisibility(View.INVISIBLE);
    }

    // endregion

    // region Broker order info

    @Override
    public void showBrokerOrderInfo(BrokerOrderInfo info)
    {
        if (mBrokerOrderInfoContainerView != null && this.presenter != null)
        {
            boolean visible = false;
            // Whether the card was already on screen is read before createBrokerOrderView may
            // replace it. An existing visible card is then updated in place, without a second
            // swipe handler or a replay of the entry animation.
            if (brokerOrderInfoView != null && brokerOrderInfoView.getVisibility() == View.VISIBLE)
            {
                visible = true;
            }

            // create or update the order view
            brokerOrderInfoView = BrokerViews.createBrokerOrderView(info,
                    mBrokerOrderInfoContainerView,
                    brokerOrderInfoView,
                    this.hostContext,
                    new BrokerViews.BrokerOrderListener()
                    {
                        @Override
                        public void onCloseClicked()
                        {
                            if (MarginPositionsRDFragment.this.presenter != null)
                            {
                                MarginPositionsRDFragment.this.presenter.stopCountdownAndHide();
                            }
                        }

                        @Override
                        public void onOrderInfoClicked()
                        {
                            if (MarginPositionsRDFragment.this.presenter != null)
                            {
                                MarginPositionsRDFragment.this.presenter.hideCountdown();
                            }
                        }
                    });
            if (brokerOrderInfoView != null && !visible)
            {
                // Only a right swipe does anything: it tells the presenter the timer is done. The
                // other directions are ignored.
                brokerOrderInfoView.setOnTouchListener(new SwipeGestureListener(this.hostContext)
                {
                    @Override
                    public void onSwipeRight()
                    {
                        if (MarginPositionsRDFragment.this.presenter != null)
                        {
                            MarginPositionsRDFragment.this.presenter.notifyTimerDone();
                        }
                    }

                    @Override
                    public void onSwipeLeft()
                    {
                        // no-op
                    }

                    @Override
                    public void onSwipeUp()
                    {
                        // no-op
                    }

                    @Override
                    public void onSwipeDown()
                    {
                        // no-op
                    }
                });
                // Entry animation: the card starts 200 pixels down and transparent, then moves to
                // translationY 3 and full opacity.
                brokerOrderInfoView.setTranslationY(200);
                brokerOrderInfoView.setAlpha(0f);
                brokerOrderInfoView.setVisibility(View.VISIBLE);
                // setListener(null) clears any end listener a previous dismiss left on this view's
                // animator. Otherwise that listener would hide the card and empty the container
                // when this animation ends.
                brokerOrderInfoView.animate()
                        .translationY(3)
                        .alpha(1)
                        .setListener(null);
            }
        }
    }

    @Override
    public void hideBrokerOrderInfo()
    {
        if (brokerOrderInfoView != null)
        {
            // This only hides the time progress within the card; the card itself stays visible.
            BrokerViews.hideBrokerTimeProgressInView(brokerOrderInfoView);
        }
    }

    @Override
    public void moveBrokerOrderInfo(int percentage)
    {
        if (brokerOrderInfoView != null)
        {
            // The percentage goes to BrokerViews unchanged; no range check is made here.
            BrokerViews.setBrokerProgress(brokerOrderInfoView, percentage);
        }
    }

    @Override
    public void dismissBrokerOrderInfo()
    {
        if (brokerOrderInfoView != null)
        {
            // The card slides down by its own height while fading out. When the animation ends, it
            // is hidden, the container is emptied and the field is cleared, so the next show
            // builds a new card with the entry animation.
            brokerOrderInfoView.animate()
                    .translationY(brokerOrderInfoView.getHeight())
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            super.onAnimationEnd(animation);
                            // The end callback runs later and may come after onDestroyView has
                            // nulled the container, hence the checks inside the callback.
                            if (brokerOrderInfoView != null) brokerOrderInfoView.setVisibility(View.GONE);
                            if (mBrokerOrderInfoContainerView != null)
                                mBrokerOrderInfoContainerView.removeAllViews();
                            brokerOrderInfoView = null;
                        }
                    });
        }
    }

    // endregion

    // region Dynamic view callback
    @OnClick(R.id.addMarginViewButton)
    public void onAddMarginButtonClicked()
    {
        // The amount is passed as typed, possibly empty, with no parsing in this method. The same
        // holds for the remove and save handlers below.
        if(mMarginAmount != null) presenter.closeAtMarketWithText(mMarginAmount.getText().toString());
    }

    @OnClick(R.id.removeMarginViewButton)
    public void onRemoveMarginButtonClicked()
    {
        if(mMarginAmount != null) presenter.closeWithPrice(mMarginAmount.getText().toString());
    }

    @OnClick(R.id.saveMarginViewButton)
    public void onSaveMarginButtonClicked()
    {
        if(mMarginAmount != null) presenter.closeAtPriceText(mMarginAmount.getText().toString());
    }

    @OnClick(R.id.closeTransferMarginViewButton)
    public void onCloseTransferMarginViewButtonClicked()
    {
        // The close button only asks the presenter to clear the selection; hiding the panel is
        // left to the hideTransferMargin callback.
        presenter.clearSelection();
    }

    // endregion
}
