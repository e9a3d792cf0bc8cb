/*
 * Shows the user's open positions in a list and acts as the passive view for
 * OpenPositionsPresenter. User actions go to the presenter: list item callbacks, button clicks,
 * swipe-to-refresh and the menu refresh item. The presenter calls back the show and hide methods
 * to switch the loading, error and empty states, the take-profit/stop-loss/trailing panel, the
 * margin transfer form and a broker order info banner. ButterKnife binds the views in
 * onCreateView, and the presenter is built later in onActivityCreated from the fragment arguments.
 * Resume and pause start and stop presenter updates. onDestroyView unbinds the views and releases
 * the presenter, which is why most view methods first check a bound field for null.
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

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;
import app.balance.adapter.OpenPositionAdapter2;
import app.client.shared.features.trading.presentation.view.OpenPositionsView;
import app.client.shared.features.trading.presentation.view.presenter.OpenPositionsPresenter;
import app.ui.fragment.ViewFragment;
import app.analytics.AppLocale;
import app.analytics.BrokerViews;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Implements OpenPositionsView so the presenter can drive the screen without knowing its widgets;
 * it extends ViewFragment, which supplies the hostContext used for resources, dialogs and Glide.
 */
public class OpenPositionsRDV2Fragment extends ViewFragment implements OpenPositionsView {
    @BindView(R.id.activity_open_orders_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.activity_open_orders_recycler_view)
    RecyclerView mOpenOrdersRecyclerView;

    @BindView(R.id.fragment_open_orders_loading_view)
    View mLoadingView;

    @BindView(R.id.fragment_open_orders_loading_image)
    ImageView mLoadingImage;

    @BindView(R.id.fragment_open_orders_error_view)
    ViewGroup mErrorView;

    @BindView(R.id.fragment_open_orders_error_text)
    TextView mErrorText;

    @BindView(R.id.fragment_open_orders_empty_view)
    ViewGroup mEmptyView;

    @BindView(R.id.fragment_open_orders_empty_text)
    TextView mEmptyText;

    /**
     * Container for the take-profit, stop-loss and trailing-stop editor; hideUpdateTakeStopTrail
     * collapses it.
     */
    @BindView(R.id.activity_open_orders_update_take_stop_view)
    ViewGroup mUpdateTakeStopTrailView;

    @BindView(R.id.activity_open_orders_tst_stop_loss_labels)
    ViewGroup mTSTStopLossLabelContainer;

    @BindView(R.id.activity_open_orders_tst_stop_loss_add_button)
    TextView mTSTStopLossAddButton;

    @BindView(R.id.activity_open_orders_tst_stop_loss_check)
    AppCompatCheckBox mTSTStopLossCheck;

    @BindView(R.id.activity_open_orders_tst_stop_loss_remove_button)
    TextView mTSTStopLossRemoveButton;

    @BindView(R.id.fragment_open_orders_tst_stop_loss_value)
    EditText mTSTStopLossValue;

    @BindView(R.id.fragment_open_orders_tst_stop_loss_info_view)
    ViewGroup mTSTStopLossInfoView;

    @BindView(R.id.fragment_open_orders_tst_stop_loss_info_label)
    TextView mTSTStopLossInfoLabel;

    /**
     * Tapping this container opens mTSTStopLossSpinner through onTSTStolPossButtonClicked instead
     * of requiring a tap on the spinner itself.
     */
    @BindView(R.id.activity_open_orders_tst_stop_loss_trigger_types_container)
    ViewGroup mTSTStopLossTriggerTypesView;

    @BindView(R.id.activity_open_orders_tst_stop_loss_mark_button)
    ViewGroup mStopLossMarkButton;

    @BindView(R.id.activity_open_orders_tst_stop_loss_last_button)
    ViewGroup mStopLossLastButton;

    @BindView(R.id.activity_open_orders_tst_stop_loss_index_button)
    ViewGroup mStopLossIndexButton;

    @BindView(R.id.activity_open_orders_tst_stop_loss_spinner)
    CustomSelectableSpinner mTSTStopLossSpinner;

    @BindView(R.id.activity_open_orders_tst_take_profit_labels)
    ViewGroup mTSTTakeProfitLabelContainer;

    @BindView(R.id.activity_open_orders_tst_take_profit_add_button)
    TextView mTSTTakeProfitAddButton;

    @BindView(R.id.activity_open_orders_tst_take_profit_check)
    AppCompatCheckBox mTSTTakeProfitCheck;

    @BindView(R.id.activity_open_orders_tst_take_profit_remove_button)
    TextView mTSTTakeProfitRemoveButton;

    @BindView(R.id.fragment_open_orders_tst_take_profit_value)
    EditText mTSTTakeProfitValue;

    @BindView(R.id.fragment_open_orders_tst_take_profit_info_view)
    ViewGroup mTSTTakeProfitInfoView;

    @BindView(R.id.fragment_open_orders_tst_take_profit_info_label)
    TextView mTSTTakeProfitInfoLabel;

    /**
     * Same role as mTSTStopLossTriggerTypesView, opening mTSTTakeProfitSpinner on click.
     */
    @BindView(R.id.activity_open_orders_tst_take_profit_trigger_types_container)
    ViewGroup mTSTTakeProfitTriggerTypesView;

    @BindView(R.id.activity_open_orders_tst_take_profit_mark_button)
    ViewGroup mTakeProfitMarkButton;

    @BindView(R.id.activity_open_orders_tst_take_profit_last_button)
    ViewGroup mTakeProfitLastButton;

    @BindView(R.id.activity_open_orders_tst_take_profit_index_button)
    ViewGroup mTakeProfitIndexButton;

    @BindView(R.id.activity_open_orders_tst_take_profit_spinner)
    CustomSelectableSpinner mTSTTakeProfitSpinner;

    @BindView(R.id.activity_open_orders_tst_trailing_stop_add_button)
    TextView mTSTTrailingStopAddButton;

    @BindView(R.id.activity_open_orders_tst_trailing_stop_check)
    AppCompatCheckBox mTSTTrailingStopCheck;

    @BindView(R.id.activity_open_orders_tst_trailing_stop_remove_button)
    TextView mTSTTrailingStopRemoveButton;

    @BindView(R.id.fragment_open_orders_tst_trailing_stop_value)
    EditText mTSTTrailingStopValue;

    @BindView(R.id.fragment_open_orders_tst_trailing_stop_info_view)
    ViewGroup mTSTTrailingStopInfoView;

    @BindView(R.id.fragment_open_orders_tst_trailing_stop_info_label)
    TextView mTSTTrailingStopInfoLabel;

    @BindView(R.id.activity_open_orders_update_take_stop_last_value)
    TextView mUpdateTSTLastValue;

    /**
     * Bound to the same id as onSaveTSTViewButtonClicked; showTransferMargin hides it while the
     * margin form is open.
     */
    @BindView(R.id.activity_open_orders_tst_save_view_button)
    TextView mSaveMarginViewButton;

    @BindView(R.id.fragment_open_orders_view_broker_order_info_container)
    ViewGroup mBrokerOrderInfoContainerView;

    @BindView(R.id.fragment_open_orders_transfer_margin_form_available_view)
    ViewGroup mAvailableMarginView;

    @BindView(R.id.fragment_open_orders_transfer_margin_form_max_removable_view)
    ViewGroup mMaxRemovableView;

    @BindView(R.id.fragment_open_orders_transfer_margin_type_view)
    ViewGroup mTransferMarginTypeView;

    /**
     * Root of the add/remove margin form; showTransferMargin shows it and hideTransferMargin
     * collapses it.
     */
    @BindView(R.id.fragment_open_orders_transfer_margin_view)
    ViewGroup mTransferMarginView;

    @BindView(R.id.fragment_open_orders_transfer_margin_loading_view)
    View mTransferMarginLoadingView;

    @BindView(R.id.fragment_open_orders_transfer_margin_loading_image)
    ImageView mTransferMarginLoadingImage;

    @BindView(R.id.fragment_open_orders_transfer_margin_form_margin_value)
    EditText mMarginValue;

    @BindView(R.id.fragment_open_orders_transfer_margin_form_current_position_value)
    TextView mCurrentPositionValue;

    @BindView(R.id.fragment_open_orders_transfer_margin_form_available_margin_value)
    TextView mAvailableMarginValue;

    @BindView(R.id.fragment_open_orders_transfer_margin_form_margin_value_coin)
    TextView mMarginValueCoin;

    @BindView(R.id.fragment_open_orders_transfer_margin_form_assigned_margin_value)
    TextView mAssignedMarginValue;

    /**
     * Holds the add and remove radio buttons; its change listener, set in showTransferMargin,
     * tells the presenter which margin mode is chosen.
     */
    @BindView(R.id.activity_open_orders_transfer_margin_form_margin_types_group)
    RadioGroup mMarginTypesRadioGroup;

    @BindView(R.id.fragment_open_orders_transfer_margin_form_max_removable_value)
    TextView mMaxRemovableValue;

    @BindView(R.id.activity_open_orders_transfer_margin_add_button)
    TextView mAddMarginViewButton;

    @BindView(R.id.activity_open_orders_transfer_margin_remove_button)
    TextView mRemoveMarginViewButton;

    /**
     * Host cast to MainRDActivity in onActivityCreated; onCreateOptionsMenu treats null as "setup
     * not done yet" and skips the menu.
     */
    private MainRDActivity activity;
    private Unbinder unbinder;
    /**
     * Starts from the "isHidden" argument and then follows onHiddenChanged; while true, no menu
     * items are inflated.
     */
    private boolean hidden;
    /**
     * Created only in onActivityCreated, so it is null before then; methods reachable earlier
     * check it first.
     */
    private OpenPositionsPresenter presenter;
    /**
     * Replaced with a new adapter on each showOpenOrders call; updateOpenOrderMargin does nothing
     * while it is still null.
     */
    private OpenPositionAdapter2 openOrdersAdapter;
    /**
     * Current broker info banner, handed back to BrokerViews.createBrokerOrderView so it can be
     * reused; animateOutBrokerOrderInfo resets it to null once the banner is gone.
     */
    ViewGroup brokerOrderInfoView;

    /**
     * Locale number format cast to DecimalFormat; its pattern and rounding are set in
     * onActivityCreated, before any value method can run on a bound view.
     */
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * Configured in onActivityCreated to always show two decimals and truncate, e.g. 1.239 becomes
     * 1.23.
     */
    DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * Read from the "isReduced" argument and passed unchanged to the presenter constructor.
     */
    private boolean reduced = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_open_positions_rd, container, false);
        // The unbinder is kept so onDestroyView can release the bindings made here.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onPositionsLoaded() {
    }

    @Override
    public void onPositionsEmptied() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the fragment is hosted by any other activity type;
        // FormatUtils is initialised here so later formatNumber calls have a context.
        activity = (MainRDActivity) getActivity();
        FormatUtils.init(activity.getBaseContext());

        // The same colour is given three times, so the refresh spinner does not cycle colours.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary));
        // The swipe spinner is stopped at once and the reload is left to the presenter, which
        // reports progress through showLoading and hideLoading.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            presenter.onRefresh();
        });

        // HALF_DOWN with up to eight optional fraction digits drops trailing zeros, e.g.
        // 1.50000000 prints as 1.5; the optional integer digit means 0.5 prints as .5 with a dot
        // separator.
        priceFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        priceFormat.applyPattern("########.########");
        // DOWN truncates instead of rounding, so a displayed amount is never larger than the real
        // one.
        amountFormat.setRoundingMode(RoundingMode.DOWN);
        amountFormat.applyPattern("0.00");

        // Empty defaults are kept when the fragment has no arguments.
        String tradingMarket = "";
        String market = "";

        // Reset on every call so that a recreated fragment without arguments does not keep earlier
        // flags.
        this.hidden = false;
        this.reduced = false;
        Bundle args = this.getArguments();
        if (args != null) {
            // Bundle.getBoolean yields false for a missing key, but getString yields null, so the
            // market strings can be null even when arguments exist.
            this.hidden = args.getBoolean("isHidden");
            this.reduced = args.getBoolean("isReduced");
            tradingMarket = args.getString("tradingMarket");
            market = args.getString("market");
        }

        // The presenter is built here only, after the views are bound; onResume calls it without a
        // null check and relies on the lifecycle running this method first.
        presenter = new OpenPositionsPresenter(this, hostContext, activity, this, reduced, tradingMarket, market);
        presenter.init();
    }

    /**
     * Does nothing until onActivityCreated has built the presenter, so the host may call it at any
     * time.
     */
    public void refreshPositions(){
        if (presenter != null) {
            presenter.onRefresh();
        }
    }

    /**
     * Shows or stops the swipe spinner for the tab host; ignored while the view is not bound.
     */
    public void setRefreshing(boolean refreshing) {
        // The field is null after onDestroyView, so a late call from the tab host is ignored.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void showOpenOrders(ArrayList<OpenPosition> openOrders) {
        // A new adapter is built for every list that arrives, and its listener sends each row
        // action unchanged to the matching presenter method.
        this.openOrdersAdapter = new OpenPositionAdapter2(getActivity(), openOrders);
        openOrdersAdapter.setListener(new OpenPositionAdapter2.PositionActionListener() {
            @Override
            public void onItemClick(OpenPosition item) {
                presenter.onPositionClicked(item);
            }

            @Override
            public void onCloseValueEdited(OpenPosition item, String newValue) {
                presenter.onCloseValueEdited(item, newValue);
            }

            @Override
            public void onClosePosition(OpenPosition item, String closeValue, boolean isTakeProfit) {
                presenter.onClosePosition(item, closeValue, isTakeProfit);
            }

            @Override
            public void onEditMargin(OpenPosition openPosition) {
                presenter.onEditMargin(openPosition);
            }

            @Override
            public void onCancelOrder(OpenPosition openPosition){
                presenter.onCancelOrder(openPosition);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mOpenOrdersRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that content changes do not resize the list itself, so it can skip a
        // full layout pass.
        mOpenOrdersRecyclerView.setHasFixedSize(true);
        mOpenOrdersRecyclerView.setAdapter(openOrdersAdapter);
    }

    @Override
    public void showStopLossValue(double value, boolean isLong) {
        if (mTSTStopLossValue != null) {
            // new BigDecimal(double) keeps the exact binary value, e.g. 0.1 becomes
            // 0.1000000000000000055…; setScale(8, HALF_DOWN) cuts it to 0.10000000 before
            // priceFormat prints .1.
            BigDecimal valueBD = new BigDecimal(value);
            valueBD = valueBD.setScale(8, RoundingMode.HALF_DOWN);
            String result = priceFormat.format(valueBD);
            mTSTStopLossValue.setText(result);
            String info = "";
            // Zero or a negative value leaves info empty, which makes showStopLossInfo hide the
            // info row while the field still shows the number.
            if (value > 0) {
                if (isLong) {
                    // The long and short variants use different resource strings, each with a
                    // single placeholder for the formatted price.
                    info = String.format(hostContext.getString(R.string.tst_stop_loss_buy_info_text), result);
                } else {
                    info = String.format(hostContext.getString(R.string.tst_stop_loss_sell_info_text), result);
                }
            }
            showStopLossInfo(info);
        }
    }

    @Override
    public void showTakeProfitValue(double value, boolean isLong) {
        // Same rounding and formatting as showStopLossValue, applied to the take-profit field and
        // its own info strings.
        if (mTSTTakeProfitValue != null) {
            BigDecimal valueBD = new BigDecimal(value);
            valueBD = valueBD.setScale(8, RoundingMode.HALF_DOWN);
            String result = priceFormat.format(valueBD);
            mTSTTakeProfitValue.setText(result);
            String info = "";
            if (value > 0) {
                if (isLong) {
                    info = String.format(hostContext.getString(R.string.tst_take_profit_buy_info_text), result);
                } else {
                    info = String.format(hostContext.getString(R.string.tst_take_profit_sell_info_text), result);
                }
            }
            showTakeProfitInfo(info);
        }
    }

    @Override
    public void showTrailingStopValue(double value, boolean isLong) {
        // Same flow as the other two value methods, but the info strings take two arguments: the
        // formatted value and the fixed coin code passed below.
        if (mTSTTrailingStopValue != null) {
            BigDecimal valueBD = new BigDecimal(value);
            valueBD = valueBD.setScale(8, RoundingMode.HALF_DOWN);
            String result = priceFormat.format(valueBD);
            mTSTTrailingStopValue.setText(result);
            String info = "";
            if (value > 0) {
                if (isLong) {
                    info = String.format(hostContext.getString(R.string.tst_trailing_stop_buy_info_text), result, "BTC");
                } else {
                    info = String.format(hostContext.getString(R.string.tst_trailing_stop_sell_info_text), result, "BTC");
                }
            }
            showTrailingStopInfo(info);
        }
    }

    /**
     * A null or empty message hides the whole info row rather than showing a blank label.
     */
    public void showStopLossInfo(String info) {
        if (mTSTStopLossInfoView != null) {
            if (info != null && !info.isEmpty()) {
                mTSTStopLossInfoView.setVisibility(View.VISIBLE);
                mTSTStopLossInfoLabel.setText(info);
            } else {
                mTSTStopLossInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rule as showStopLossInfo: null or empty hides the take-profit info row.
     */
    public void showTakeProfitInfo(String info) {
        if (mTSTTakeProfitInfoView != null) {
            if (info != null && !info.isEmpty()) {
                mTSTTakeProfitInfoView.setVisibility(View.VISIBLE);
                mTSTTakeProfitInfoLabel.setText(info);
            } else {
                mTSTTakeProfitInfoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rule again for the trailing-stop info row.
     */
    public void showTrailingStopInfo(String info) {
        if (mTSTTrailingStopInfoView != null) {
            if (info != null && !info.isEmpty()) {
                mTSTTrailingStopInfoView.setVisibility(View.VISIBLE);
                mTSTTrailingStopInfoLabel.setText(info);
            } else {
                mTSTTrailingStopInfoView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideError() {
        // Each hide method checks its bound view so that a presenter callback arriving after
        // onDestroyView does nothing.
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmpty() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideUpdateTakeStopTrail() {
        if (mUpdateTakeStopTrailView != null) {
            mUpdateTakeStopTrailView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String title) {
        // mErrorText is bound and unbound together with mErrorView, so one null check covers both.
        if (mErrorView != null) {
            mErrorText.setText(title);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);

            // Glide loads the raw animated GIF into the image each time the loading view is shown.
            Glide
                    .with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void showEmpty(String title) {
        if (mEmptyView != null) {
            mEmptyText.setText(title);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateOpenOrderMargin(OpenPosition openOrder, double margin) {
        // Passes the new value to the adapter's updateCloseValue; calls made before the first list
        // arrives are dropped.
        if (this.openOrdersAdapter != null) {
            this.openOrdersAdapter.updateCloseValue(openOrder, margin);
        }
    }

    @Override
    public void showAttentionAlert(String message) {
        // Uses the same attention title as the other showAttention methods below.
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Updates run only while the fragment is resumed; onPause stops them.
        presenter.startUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.stopUpdates();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding does not call stopUpdates here; updates stop only in onPause, while becoming
        // visible again restarts them.
        this.hidden = hidden;

        if (!this.hidden) {
            if (presenter != null) {
                presenter.startUpdates();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // After unbinding, every bound field is null; the presenter is released after that so it
        // stops calling back into this view.
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the framework would never invoke onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Skips the menu while hidden, or before onActivityCreated has set activity and presenter.
        if (activity == null || inflater == null || hidden) {
            return;
        }

        // Removes items added by the activity or other fragments, so only this fragment's menu
        // remains, and the presenter is then notified.
        menu.clear();

        // Add the new menu items
        inflater.inflate(R.menu.open_positions_fragment_menu, menu);

        // Notify presenter menu created
        presenter.onMenuCreated();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled; returning false for any other item lets the host
        // process it.
        if (item.getItemId() == R.id.refresh_positions) {
            presenter.onRefresh();
            return true;
        }

        return false;
    }

    @OnClick(R.id.fragment_open_orders_close_tst_view_button)
    public void onCloseTSTViewButtonClicked() {
        // The presenter closes the panel, and focus is then cleared from all three edit fields so
        // none keeps the cursor.
        presenter.onCloseTSTView();
        mTSTTakeProfitValue.clearFocus();
        mTSTStopLossValue.clearFocus();
        mTSTTrailingStopValue.clearFocus();
    }

    @OnClick(R.id.activity_open_orders_tst_save_view_button)
    public void onSaveTSTViewButtonClicked() {
        // mMarginValue serves only as a sign that the views are still bound; the values to save
        // are taken by the presenter.
        if (mMarginValue != null) {
            presenter.onSaveTST();
            mTSTTakeProfitValue.clearFocus();
            mTSTStopLossValue.clearFocus();
            mTSTTrailingStopValue.clearFocus();
        }
    }

    @OnClick(R.id.activity_open_orders_tst_stop_loss_trigger_types_container)
    public void onTSTStolPossButtonClicked(){
        // performClick opens the spinner's dropdown as if the spinner itself had been tapped.
        this.mTSTStopLossSpinner.performClick();
    }

    @OnClick(R.id.activity_open_orders_tst_take_profit_trigger_types_container)
    public void onTSTTakeProfitButtonClicked(){
        this.mTSTTakeProfitSpinner.performClick();
    }

    @OnClick(R.id.activity_open_orders_tst_stop_loss_add_button)
    public void onTSTStopLossAddButtonClicked() {
        // Each add and remove button only forwards to its presenter method; the presenter updates
        // the panel through the show methods.
        presenter.onAddStopLoss();
    }

    @OnClick(R.id.activity_open_orders_tst_stop_loss_remove_button)
    public void onTSTStopLossRemoveButtonClicked() {
        presenter.onRemoveStopLoss();
    }

    @OnClick(R.id.activity_open_orders_tst_take_profit_add_button)
    public void onTSTTakeProfitAddButtonClicked() {
        presenter.onAddTakeProfit();
    }

    @OnClick(R.id.activity_open_orders_tst_take_profit_remove_button)
    public void onTSTTakeProfitRemoveButtonClicked() {
        presenter.onRemoveTakeProfit();
    }

    @OnClick(R.id.activity_open_orders_tst_trailing_stop_add_button)
    public void onTSTTrailingStopAddButtonClicked() {
        presenter.onAddTrailingStop();
    }

    @OnClick(R.id.activity_open_orders_tst_trailing_stop_remove_button)
    public void onTSTTrailingStopRemoveButtonClicked() {
        presenter.onRemoveTrailingStop();
    }

    @Override
    public void showTransferMarginLoading() {
        // Separate loader for the margin form, so the main list loader stays untouched while a
        // transfer runs.
        if (mTransferMarginLoadingView != null) {
            mTransferMarginLoadingView.setVisibility(View.VISIBLE);

            Glide
                    .with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mTransferMarginLoadingImage);
        }
    }

    @Override
    public void hideTransferMarginLoading() {
        if (mTransferMarginLoadingView != null) {
            mTransferMarginLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideTransferMargin() {
        if (mTransferMarginView != null) {
            mTransferMarginView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTransferMargin(OpenPosition openPosition, double availableMargin) {
        // Each opening resets the form to add mode: the available margin and the add button are
        // shown, the remove button is made INVISIBLE so it keeps its space, and the max removable
        // row is hidden.
        if (mTransferMarginView != null) {
            mTransferMarginView.setVisibility(View.VISIBLE);
            mAvailableMarginView.setVisibility(View.VISIBLE);
            mMaxRemovableView.setVisibility(View.GONE);
            mAddMarginViewButton.setVisibility(View.VISIBLE);
            mRemoveMarginViewButton.setVisibility(View.INVISIBLE);
            mTransferMarginTypeView.setVisibility(View.VISIBLE);


            // Math.abs shows the size without sign, e.g. -150 becomes 150 formatted to two
            // decimals followed by the contracts label.
            String textCurrent = FormatUtils.formatNumber(Math.abs(openPosition.getPositionSize()), 2, false) + " " + hostContext.getString(R.string.contracts);
            mCurrentPositionValue.setText(textCurrent);

            // The assigned, available and max removable figures use five decimals, whereas
            // showAvailableMargin later uses four.
            String textAssigned = FormatUtils.formatNumber(openPosition.getAssignedMargin(), 5, true) + " " + openPosition.getMarginCoin();
            mAssignedMarginValue.setText(textAssigned);

            String textAvailable = FormatUtils.formatNumber(availableMargin, 5, true) + " " + openPosition.getMarginCoin();
            mAvailableMarginValue.setText(textAvailable);

            String textMaxRemovable = FormatUtils.formatNumber(openPosition.getMaxRemovableMargin(), 5, true) + " " + openPosition.getMarginCoin();
            mMaxRemovableValue.setText(textMaxRemovable);

            mSaveMarginViewButton.setVisibility(View.GONE);
            mAddMarginViewButton.setVisibility(View.VISIBLE);

            // The input's unit comes from getTransferCoin, not from getMarginCoin as in the
            // figures above.
            mMarginValueCoin.setText(openPosition.getTransferCoin());

            ((RadioButton) mMarginTypesRadioGroup.findViewById(R.id.addMarginButton)).setChecked(true);
            // The add button was checked just before this; on a later opening the listener from
            // the previous call is still attached, so if remove was checked, that also calls
            // onAddMarginSelected. The listener is then replaced.
            mMarginTypesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other id is ignored, so a cleared group sends nothing to the presenter.
                    switch (checkedId) {
                        case R.id.addMarginButton:
                            presenter.onAddMarginSelected();
                            break;

                        case R.id.removeMarginButton:
                            presenter.onRemoveMarginSelected();
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void showAvailableMargin(double availableMargin, String coin) {
        // Unlike the other margin methods this one has no null check and uses four decimals.
        String textAvailable = FormatUtils.formatNumber(availableMargin, 4, true) + " " + coin;
        mAvailableMarginValue.setText(textAvailable);
    }

    @Override
    public void showAddMarginControls() {
        // Add mode: available margin and the add button are shown, and the remove button stays
        // INVISIBLE.
        mAvailableMarginView.setVisibility(View.VISIBLE);
        mMaxRemovableView.setVisibility(View.GONE);
        mAddMarginViewButton.setVisibility(View.VISIBLE);
        mRemoveMarginViewButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showRemoveMarginControls() {
        // Remove mode is the mirror of add mode, except that the add button becomes GONE instead
        // of INVISIBLE.
        mAvailableMarginView.setVisibility(View.GONE);
        mMaxRemovableView.setVisibility(View.VISIBLE);
        mAddMarginViewButton.setVisibility(View.GONE);
        mRemoveMarginViewButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.saveMarginViewButton)
    public void onSaveMarginButtonClicked() {
        if (mMarginValue != null) {
            // The raw text is passed on; parsing and validation of the amount are left to the
            // presenter.
            presenter.onSaveMargin(mMarginValue.getText().toString());
        }
    }

    @OnClick(R.id.activity_open_orders_transfer_margin_add_button)
    public void onAddMarginButtonClicked() {
        if (mMarginValue != null) {
            presenter.onAddMargin(mMarginValue.getText().toString());
        }
    }

    @OnClick(R.id.activity_open_orders_transfer_margin_remove_button)
    public void onRemoveMarginButtonClicked() {
        if (mMarginValue != null) {
            presenter.onRemoveMargin(mMarginValue.getText().toString());
        }
    }

    @OnClick(R.id.closeTransferMarginViewButton)
    public void onCloseTransferMarginViewButtonClicked() {
        presenter.onCloseTransferMarginView();
    }

    @Override
    public void confirmAction(String symbol, String coin, OpenPosition open, String amount, boolean isClose) {
        // The captured position, amount and close flag are passed unchanged to the presenter only
        // when the confirm button's callback runs.
        DialogUtils.showConfirmDialog(hostContext,
                symbol,
                coin,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onConfirmAction(open, amount, isClose);
                    }
                });
    }

    @Override
    public void confirmCancelOrder(String positions, OpenPosition position) {
        // The position is captured here so the presenter cancels exactly the order the dialog was
        // opened for.
        DialogUtils.showConfirmDialog(this.hostContext,
                this.hostContext.getString(R.string.attention),
                positions,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onConfirmCancelOrder(position);
                    }
                });
    }

    @Override
    public void showAttentionDialog(String message) {
        // Same dialog as showAttentionAlert, under another view method name.
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showAttentionMessage(String content) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), content, false);
    }

    @Override
    public void showAttentionNotice(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo) {
        // Without the container or the presenter there is nothing to attach or report to, so the
        // call is dropped.
        if (mBrokerOrderInfoContainerView == null || this.presenter == null) {
            return;
        }

        // Visibility must be read before createBrokerOrderView, which may return a new or reused
        // view.
        boolean isBeingShown = brokerOrderInfoView != null && brokerOrderInfoView.getVisibility() == View.VISIBLE;
        brokerOrderInfoView = BrokerViews.createBrokerOrderView(brokerOrderInfo, mBrokerOrderInfoContainerView, brokerOrderInfoView, hostContext, new BrokerViews.BrokerOrderListener() {
            @Override
            public void onOrderInfoClicked() {
                if (presenter != null) {
                    presenter.onBrokerOrderInfoClicked();
                }
            }

            @Override
            public void onCloseClicked() {
                if (presenter != null) {
                    presenter.onBrokerCloseClicked();
                }
            }
        });

        // Slide the info view in only when it was not visible already
        if (brokerOrderInfoView != null && !isBeingShown) {
            // Swiping up asks the presenter to dismiss the banner; the other swipe directions are
            // ignored.
            brokerOrderInfoView.setOnTouchListener(new SwipeGestureListener(hostContext) {
                @Override
                public void onSwipeLeft() {

                }

                @Override
                public void onSwipeRight() {

                }

                @Override
                public void onSwipeUp() {
                    if (presenter != null) {
                        presenter.onBrokerInfoDismissed();
                    }
                }

                @Override
                public void onSwipeDown() {

                }
            });

            // The banner starts 200 pixels lower and fully transparent, then slides to 3 and fades
            // in.
            brokerOrderInfoView.setTranslationY(200);
            brokerOrderInfoView.setAlpha(0f);
            brokerOrderInfoView.setVisibility(View.VISIBLE);

            // setListener(null) removes the end listener left by animateOutBrokerOrderInfo;
            // otherwise that listener would hide the banner and clear the field when the slide-in
            // ends.
            brokerOrderInfoView.animate()
                    .translationY(3)
                    .alpha(1)
                    .setListener(null);
        }
    }

    @Override
    public void hideBrokerOrderInfo() {
        if (brokerOrderInfoView != null) {
            // Only the banner's time progress is hidden; the banner stays visible.
            BrokerViews.hideBrokerTimeProgressInView(brokerOrderInfoView);
        }
    }

    @Override
    public void animateOutBrokerOrderInfo() {
        if (brokerOrderInfoView != null) {
            // Slides the banner down by its own height while fading it out.
            brokerOrderInfoView.animate()
                    .translationY(brokerOrderInfoView.getHeight())
                    .alpha(0F)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // At the end the banner is hidden, the container emptied and the field
                            // cleared, so the next showBrokerOrderInfo builds a fresh view and
                            // slides it in.
                            if (brokerOrderInfoView != null) {
                                brokerOrderInfoView.setVisibility(View.GONE);
                            }

                            if (mBrokerOrderInfoContainerView != null) {
                                mBrokerOrderInfoContainerView.removeAllViews();
                            }

                            brokerOrderInfoView = null;
                        }
                    });
        }
    }

    @Override
    public void setBrokerOrderInfoPosition(int position) {
        if (brokerOrderInfoView != null) {
            // Passes the value to BrokerViews.setBrokerProgress; before a banner exists the call
            // is ignored.
            BrokerViews.setBrokerProgress(brokerOrderInfoView, position);
        }
    }
}
