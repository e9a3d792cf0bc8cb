/*
 * Shows a list of open trading positions and passes each user action on it to a PositionPresenter,
 * which changes the screen back through the PositionView callbacks implemented here.
 * onActivityCreated reads the fragment arguments, builds the presenter and initializes it. Before
 * that, applyPosition only buffers a position, and onResume hands it over. Several panels share
 * the root layout: a close-position editor inflated off the main thread, a leverage picker, a
 * margin-transfer panel, an open-orders panel hosting a child fragment, and a broker order banner.
 * Text fields report their values to the presenter when they lose focus, and many show and hide
 * methods first check that their views are still bound.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.LinearLayoutManagerWithSmoothScroller;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;

import com.bumptech.glide.Glide;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.exchange.model.SymbolInfo;
import app.trade.chart.listener.PositionView;
import app.trading.presenter.PositionPresenter;
import app.balance.adapter.BasePositionAdapter;
import app.balance.adapter.OpenPositionAdapter3;
import app.analytics.BrokerViews;
import app.analytics.FormatUtils;
import app.analytics.AppLocale;
import app.analytics.OrderOptions;
import app.analytics.DialogUtils;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import app.ui.fragment.ViewFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The presenter constructor receives this fragment in two argument slots. Every presenter-driven
 * change to the screen arrives through the PositionView overrides below, while the fragment itself
 * keeps only view references and a few flags read from its arguments.
 */
public class OpenPositionsRDV6Fragment extends ViewFragment implements PositionView {

    /**
     * Returned by ButterKnife.bind in onCreateView. Unbinding in onDestroyView resets the bound
     * view fields to null, which is what the null checks on those fields throughout the class
     * guard against.
     */
    private Unbinder unbinder;
    /**
     * Host activity, captured in onActivityCreated and null before it. It is needed for
     * FormatUtils.init and for the support fragment manager used by the open-orders panel, and it
     * guards onCreateOptionsMenu.
     */
    private BaseActivity activity;

    /**
     * All three formats take their separators from AppLocale.locale. Their rounding and patterns
     * are only set in onActivityCreated, so they hold the locale defaults until then.
     */
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * Used only by showClosePreview for the leverage label. The leverage is first scaled to two
     * places, then printed with pattern 0.## and DOWN rounding, so 12.5 becomes "12.5" and 20
     * becomes "20", using the locale's decimal separator.
     */
    DecimalFormat leverageFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * Broker banner view returned by BrokerViews.createBrokerOrderView and passed back into it on
     * the next call so it can be reused. hideBrokerOrderInfo sets it to null after its exit
     * animation, so the following show creates it again.
     */
    ViewGroup brokerOrderInfoView;

    @BindView(com.profittrading.forhuobi.R.id.openOrdersContainer)
    ViewGroup mOpenOrdersContainer;
    @BindView(com.profittrading.forhuobi.R.id.updateLeverageView)
    ViewGroup mUpdateLeverageView;
    @BindView(com.profittrading.forhuobi.R.id.openPositionsRecyclerView)
    RecyclerView mOpenPositionsRecyclerView;
    @BindView(com.profittrading.forhuobi.R.id.loadingView)
    View mLoadingView;
    @BindView(com.profittrading.forhuobi.R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(com.profittrading.forhuobi.R.id.emptyText)
    TextView mEmptyText;
    @BindView(com.profittrading.forhuobi.R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(com.profittrading.forhuobi.R.id.errorText)
    TextView mErrorText;
    @BindView(com.profittrading.forhuobi.R.id.errorView)
    ViewGroup mErrorView;

    @BindView(com.profittrading.forhuobi.R.id.closePositionsContainer)
    ViewGroup mClosePositionsContainer;
    @BindView(com.profittrading.forhuobi.R.id.closePositionsContainerView)
    ViewGroup mClosePositionsContainerView;

    @BindView(com.profittrading.forhuobi.R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadio0)
    AppCompatRadioButton mLeverageRadio0;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadio1)
    AppCompatRadioButton mLeverageRadio1;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadio2)
    AppCompatRadioButton mLeverageRadio2;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadio3)
    AppCompatRadioButton mLeverageRadio3;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadio4)
    AppCompatRadioButton mLeverageRadio4;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadio5)
    AppCompatRadioButton mLeverageRadio5;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadio6)
    AppCompatRadioButton mLeverageRadio6;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadio7)
    AppCompatRadioButton mLeverageRadio7;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadio8)
    AppCompatRadioButton mLeverageRadio8;

    // Close position items
    @BindView(com.profittrading.forhuobi.R.id.closePositionContainerView)
    ViewGroup mClosePositionContainerView;
    /**
     * These close-editor fields are bound here from the main layout. showClosePositionView later
     * points them at views found in the separately inflated close_position_container_view, and
     * every method that fills the editor works on whichever views they hold at that moment.
     */
    @BindView(com.profittrading.forhuobi.R.id.triggerPriceContainerView)
    ViewGroup mTriggerPriceContainerView;
    @BindView(com.profittrading.forhuobi.R.id.triggerPriceSignLabel)
    TextView mTriggerPriceSignLabel;
    @BindView(com.profittrading.forhuobi.R.id.triggerPriceValue)
    EditText mTriggerPriceValue;
    @BindView(com.profittrading.forhuobi.R.id.triggerPriceCurrencyLabel)
    TextView mTriggerPriceCurrencyLabel;
    @BindView(com.profittrading.forhuobi.R.id.triggerPriceAdderView)
    View mTriggerPriceAdderView;
    @BindView(com.profittrading.forhuobi.R.id.removeTriggerPriceButton)
    View mRemoveTriggerPriceButton;
    @BindView(com.profittrading.forhuobi.R.id.addTriggerPriceButton)
    View mAddTriggerPriceButton;
    @BindView(com.profittrading.forhuobi.R.id.lastPriceButton)
    View mLastPriceButton;
    @BindView(com.profittrading.forhuobi.R.id.markPriceButton)
    View mMarkPriceButton;
    @BindView(com.profittrading.forhuobi.R.id.indexPriceButton)
    View mIndexPriceButton;
    @BindView(com.profittrading.forhuobi.R.id.closeOptionsView)
    ViewGroup mCloseOptionsView;
    @BindView(com.profittrading.forhuobi.R.id.priceContainerView)
    ViewGroup mPriceContainerView;
    @BindView(com.profittrading.forhuobi.R.id.priceValue)
    EditText mPriceValue;
    @BindView(com.profittrading.forhuobi.R.id.priceCurrencyLabel)
    TextView mPriceCurrencyLabel;
    @BindView(com.profittrading.forhuobi.R.id.priceAdderView)
    View mPriceAdderView;
    @BindView(com.profittrading.forhuobi.R.id.removePriceButton)
    View mRemovePriceButton;
    @BindView(com.profittrading.forhuobi.R.id.addPriceButton)
    View mAddPriceButton;
    @BindView(com.profittrading.forhuobi.R.id.unitsContainerView)
    ViewGroup mUnitsContainerView;
    @BindView(com.profittrading.forhuobi.R.id.unitsSign)
    TextView mUnitsSign;
    @BindView(com.profittrading.forhuobi.R.id.unitsValue)
    EditText mUnitsValue;
    @BindView(com.profittrading.forhuobi.R.id.unitsCurrencyLabel)
    TextView mUnitsCurrencyLabel;
    @BindView(com.profittrading.forhuobi.R.id.unitsAdderView)
    View mUnitsAdderView;
    @BindView(com.profittrading.forhuobi.R.id.removeUnitsButton)
    View mRemoveUnitsButton;
    @BindView(com.profittrading.forhuobi.R.id.addUnitsButton)
    View mAddUnitsButton;
    @BindView(com.profittrading.forhuobi.R.id.limitButton)
    View mLimitButton;
    @BindView(com.profittrading.forhuobi.R.id.marketButton)
    View mMarketButton;
    @BindView(com.profittrading.forhuobi.R.id.units25Button)
    View mUnits25Button;
    @BindView(com.profittrading.forhuobi.R.id.units50Button)
    View mUnits50Button;
    @BindView(com.profittrading.forhuobi.R.id.units75Button)
    View mUnits75Button;
    @BindView(com.profittrading.forhuobi.R.id.units100Button)
    View mUnits100Button;

    @BindView(com.profittrading.forhuobi.R.id.closeOrderTypeLabel)
    TextView mCloseOrderTypeLabel;
    @BindView(com.profittrading.forhuobi.R.id.closeOrderMarketTitle)
    TextView mCloseOrderMarketTitle;
    @BindView(com.profittrading.forhuobi.R.id.closeOrderTradingMarketTitle)
    TextView mCloseOrderTradingMarketTitle;
    @BindView(com.profittrading.forhuobi.R.id.closeOrderMarketTag)
    TextView mCloseOrderMarketTag;
    @BindView(com.profittrading.forhuobi.R.id.closeOrderMarketIcon)
    ImageView mCloseOrderMarketIcon;
    @BindView(com.profittrading.forhuobi.R.id.closeOrderLeverageButton)
    TextView mCloseOrderLeverageButton;
    @BindView(com.profittrading.forhuobi.R.id.closeOrderSizeValue)
    TextView mCloseOrderSizeValue;
    @BindView(com.profittrading.forhuobi.R.id.closePositionEntryValue)
    TextView mClosePositionEntryValue;
    @BindView(com.profittrading.forhuobi.R.id.markEntryValueTitle)
    TextView mMarkEntryValueTitle;
    @BindView(com.profittrading.forhuobi.R.id.closePositionMarkValue)
    TextView mClosePositionMarkValue;
    @BindView(com.profittrading.forhuobi.R.id.closeOrderEstimatedPNLValueValue)
    TextView mCloseOrderEstimatedPNLValueValue;
    @BindView(com.profittrading.forhuobi.R.id.closeOrderEstimatedPNLValueFiat)
    TextView mCloseOrderEstimatedPNLValueFiat;
    @BindView(com.profittrading.forhuobi.R.id.closeOrderPNLInfoButton)
    ImageView mCloseOrderPNLInfoButton;

    @BindView(com.profittrading.forhuobi.R.id.takeProfitTypeButton)
    TextView mTakeProfitTypeButton;
    @BindView(com.profittrading.forhuobi.R.id.closePositionTypeButton)
    TextView mClosePositionTypeButton;
    @BindView(com.profittrading.forhuobi.R.id.closePositionTypeTitleContainer)
    ViewGroup mClosePositionTypeTitleContainer;
    @BindView(com.profittrading.forhuobi.R.id.takeProfitTypeTitleContainer)
    ViewGroup mTakeProfitTypeTitleContainer;
    @BindView(com.profittrading.forhuobi.R.id.stopLossTypeButton)
    TextView mStopLossTypeButton;
    @BindView(com.profittrading.forhuobi.R.id.stopLossTypeTitleContainer)
    ViewGroup mStopLossTypeTitleContainer;
    @BindView(com.profittrading.forhuobi.R.id.confirmCloseButton)
    TextView mConfirmCloseButton;

    // FAB
    @BindView(com.profittrading.forhuobi.R.id.optionsButton)
    FloatingActionButton mOptionsButton;

    // Leverage update elements
    @BindView(com.profittrading.forhuobi.R.id.updateLeverageLoadingView)
    View mUpdateLeverageLoadingView;
    @BindView(com.profittrading.forhuobi.R.id.updateLeverageLoadingImage)
    ImageView mUpdateLeverageLoadingImage;
    @BindView(com.profittrading.forhuobi.R.id.leverageUpdateValue)
    EditText mLeverageUpdateValue;
    @BindView(com.profittrading.forhuobi.R.id.leverageRadioGroup)
    RadioGroup mLeverageRadioGroup;

    // Transfer margin elements
    @BindView(com.profittrading.forhuobi.R.id.transferMarginView)
    ViewGroup mTransferMarginView;
    @BindView(com.profittrading.forhuobi.R.id.availableMarginView)
    ViewGroup mAvailableMarginView;
    @BindView(com.profittrading.forhuobi.R.id.marginTypesRadioGroup)
    RadioGroup mMarginTypesRadioGroup;
    @BindView(com.profittrading.forhuobi.R.id.addMarginViewButton)
    TextView mAddMarginViewButton;
    @BindView(com.profittrading.forhuobi.R.id.removeMarginViewButton)
    TextView mRemoveMarginViewButton;
    @BindView(com.profittrading.forhuobi.R.id.saveMarginViewButton)
    TextView mSaveMarginViewButton;
    @BindView(com.profittrading.forhuobi.R.id.transferMarginTypeView)
    ViewGroup mTransferMarginTypeView;
    @BindView(com.profittrading.forhuobi.R.id.marginValueCoin)
    TextView mMarginValueCoin;
    @BindView(com.profittrading.forhuobi.R.id.assignedMarginValue)
    TextView mAssignedMarginValue;
    @BindView(com.profittrading.forhuobi.R.id.availableMarginValue)
    TextView mAvailableMarginValue;
    @BindView(com.profittrading.forhuobi.R.id.marginAmount)
    EditText mMarginAmount;
    @BindView(com.profittrading.forhuobi.R.id.maxRemovableView)
    ViewGroup mMaxRemovableView;
    @BindView(com.profittrading.forhuobi.R.id.maxRemovableValue)
    TextView mMaxRemovableValue;
    @BindView(com.profittrading.forhuobi.R.id.transferMarginLoadingView)
    View mTransferMarginLoadingView;
    @BindView(com.profittrading.forhuobi.R.id.transferMarginLoadingImage)
    ImageView mTransferMarginLoadingImage;
    @BindView(com.profittrading.forhuobi.R.id.brokerOrderInfoContainerView)
    ViewGroup mBrokerOrderInfoContainerView;
    @BindView(com.profittrading.forhuobi.R.id.openOrdersRootLayout)
    FrameLayout mOpenOrdersRootLayout;

    /**
     * Created in onActivityCreated and null until then. Callbacks that may fire earlier, or after
     * teardown has begun, check it before use.
     */
    private PositionPresenter presenter;

    /**
     * True while the fragment is hidden. It starts from the "isHidden" argument and is then kept
     * current by onHiddenChanged, and onCreateOptionsMenu and isFragmentHidden read it.
     */
    private boolean isHidden;
    /**
     * Compact mode, from the "isReduced" argument. It turns off the options menu and item
     * handling, hides the market tag in the close preview, and removes the layout transition from
     * the close options view.
     */
    private boolean isReduced = false;
    private boolean showCloseOptions = false;
    /**
     * View id generated in onActivityCreated and assigned to the root layout, so the open-orders
     * child fragment can be placed into, and later found in, that layout by id. It is 0 until the
     * activity is created.
     */
    int fragmentContainerId = 0;
    /**
     * Holds a position from applyPosition until the presenter exists. It is cleared once handed
     * over in onResume.
     */
    OpenPosition pendingPosition;

    /**
     * Built on the first showPositions call for the current view and dropped in onDestroyView, so
     * a recreated view gets a fresh adapter bound to its new RecyclerView.
     */
    private BasePositionAdapter adapter;

    /**
     * Pauses the presenter while the fragment is hidden and unpauses it when it is shown again.
     * The flag is also recorded so a hidden fragment leaves the options menu alone.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        if (presenter != null) {
            presenter.setPaused(hidden);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.profittrading.forhuobi.R.layout.fragment_open_positions_v6_rd, container, false);
        unbinder = ButterKnife.bind(this, view);
        return  view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up options menu
        setHasOptionsMenu(true);
    }

    /**
     * Order matters here: the activity is read first for FormatUtils.init, the arguments are read
     * before the presenter is built from them, and the container id is generated last. The refresh
     * listener refers to the presenter, which is assigned further down this method, but the
     * listener only runs after a user gesture.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (BaseActivity) getActivity();
        FormatUtils.init(activity.getBaseContext());

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.colorPrimary), ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.colorPrimary), ContextCompat.getColor(hostContext, com.profittrading.forhuobi.R.color.colorPrimary));
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped at once rather than when the refresh completes, so a
                    // pull gesture gives only a short visual acknowledgement.
                    mSwipeRefreshLayout.setRefreshing(false);

                    // Update the positions
                    presenter.refreshPositions();
                }
            });
        }

        // DOWN truncates instead of rounding: with "0.00", amountFormat turns 1.239 into "1.23",
        // and leverageFormat with "0.##" turns 3.456 into "3.45". priceFormat uses HALF_DOWN with
        // up to eight optional decimals.
        priceFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        amountFormat.setRoundingMode(RoundingMode.DOWN);
        leverageFormat.setRoundingMode(RoundingMode.DOWN);

        priceFormat.applyPattern("########.########");
        amountFormat.applyPattern("0.00");
        leverageFormat.applyPattern("0.##");

        // Defaults used when no arguments bundle was given. When a bundle exists but lacks a key,
        // getString returns null, which then replaces the empty-string default for the market
        // names.
        boolean hasInnerCloseOptions = false;
        String tradingMarket = "";
        String market = "";
        isHidden = false;
        isReduced = false;

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            isHidden = bundle.getBoolean("isHidden");
            isReduced = bundle.getBoolean("isReduced");
            hasInnerCloseOptions = bundle.getBoolean("hasInnerCloseOptions");
            showCloseOptions = bundle.getBoolean("showCloseOptions");
            tradingMarket = bundle.getString("tradingMarket");
            market = bundle.getString("market");
        }
        // Init presenter
        presenter = new PositionPresenter(this, hostContext, activity, this, isReduced, hasInnerCloseOptions, tradingMarket, market, isHidden);
        // Load the positions
        presenter.initialize();

        // generateViewId yields an id not used elsewhere in the view hierarchy, so showOpenOrders
        // and hideOpenOrders can target this layout through the fragment manager. A recreated view
        // gets a new id.
        fragmentContainerId = androidx.core.view.ViewCompat.generateViewId();
        mOpenOrdersRootLayout.setId(fragmentContainerId);
    }

    /**
     * A position buffered by applyPosition is delivered before resume() is called, so the
     * presenter already has it when it resumes. The buffer is cleared to avoid sending the same
     * position again on a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingPosition != null) {
            presenter.setPendingPosition(pendingPosition);
            pendingPosition = null;
        }

        presenter.resume();
    }

    /**
     * Pauses the presenter when the fragment leaves the foreground. Resuming happens through
     * presenter.resume() in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.setPaused(true);
    }

    /**
     * Unbinding resets the view fields to null, the presenter is told to stop, and the adapter is
     * emptied and discarded. A later showPositions against a new view therefore builds a new
     * adapter instead of reusing one tied to the destroyed RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.destroy();
        }

        if (adapter != null) {
            adapter.clearItems();
        }
        adapter = null;
    }

    /**
     * Public entry point for the host screen. Before onActivityCreated has built the presenter it
     * does nothing.
     */
    public void refreshPositions() {
        // Update the positions
        if (presenter != null) {
            presenter.refreshPositions();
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

    public void applyPosition(OpenPosition filterPosition) {
        // Before onActivityCreated creates the presenter, the position is buffered and passed on in onResume. If
        // several arrive first, only the last one is kept.
        if (presenter != null) {
            presenter.setPendingPosition(filterPosition);
        } else {
            pendingPosition = filterPosition;
        }
    }

    /**
     * showWarning, showAttentionMessage, showValidationError, showLeverageError and
     * showAlertMessage all open the same dialog titled with the attention string, so the five
     * differ only in the message passed in.
     */
    @Override
    public void showWarning(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, false);
    }

    @Override
    public void showAttentionMessage(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, false);
    }

    /**
     * Each call makes the loading panel visible and loads the looping raw GIF into its image
     * through Glide.
     */
    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);

            // Show the loading image
            Glide.with(hostContext).asGif().load(com.profittrading.forhuobi.R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The error text is set only while the view is bound, and a call after unbinding is ignored.
     */
    @Override
    public void showError(String error) {
        if (mErrorView != null) {
            mErrorText.setText(error);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyText(String text) {
        if (mEmptyView != null) {
            mEmptyText.setText(text);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the empty-state panel. The error and loading panels are changed only by their own
     * hide methods.
     */
    @Override
    public void showContent() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPositions(final ArrayList<OpenPosition> openPositions) {
        if (mOpenPositionsRecyclerView != null) {
            // The adapter is built once per view. isReduced and showCloseOptions are fixed at that
            // moment, and later calls only swap the items.
            if (adapter == null) {
                adapter = new OpenPositionAdapter3(getActivity(), openPositions, isReduced, showCloseOptions);
                // Each adapter callback is forwarded to a differently named presenter call:
                // leverage tap to loadPositionLeverage, show orders to onPositionClicked, add
                // margin to selectPosition, close-options detail to openPositionEditor, row tap to
                // openPositionChart, close now to prepareOrder, and close options to
                // prepareClosePosition.
                adapter.setListener(new BasePositionAdapter.BasePositionListener() {
                    @Override
                    public void onLeverageClicked(OpenPosition position) {
                        if (presenter != null) {
                            presenter.loadPositionLeverage(position);
                        }
                    }

                    @Override
                    public void onShowOrdersClicked(OpenPosition position, int index) {
                        if (presenter != null) {
                            presenter.onPositionClicked(position, index);
                        }
                    }

                    @Override
                    public void onAddMarginClicked(OpenPosition position) {
                        if (presenter != null) {
                            presenter.selectPosition(position);
                        }
                    }

                    @Override
                    public void onCloseOptionsDetailClicked(OpenPosition position, int index) {
                        if (presenter != null) {
                            presenter.openPositionEditor(position, index);
                        }
                    }

                    @Override
                    public void onPositionClicked(OpenPosition position) {
                        if (presenter != null) {
                            presenter.openPositionChart(position);
                        }
                    }

                    @Override
                    public void onCloseNowClicked(OpenPosition position, int index) {
                        if (presenter != null) {
                            presenter.prepareOrder(position);
                        }
                    }

                    @Override
                    public void onCloseOptionsClicked(OpenPosition position, int index) {
                        if (presenter != null) {
                            presenter.prepareClosePosition(position, index);
                        }
                    }
                });

                // This layout manager is the one that serves the smoothScrollToPosition calls in
                // showClosePosition and showOpenOrders. setHasFixedSize tells RecyclerView that
                // item changes do not alter its own size.
                mOpenPositionsRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(hostContext));
                mOpenPositionsRecyclerView.setHasFixedSize(true);
                mOpenPositionsRecyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(openPositions);
            }
        }
    }

    /**
     * Posted to the main looper so the presenter may call it from any thread. The holder is looked
     * up only when the runnable runs, and findViewHolderForAdapterPosition yields null for a row
     * that is off screen or not laid out, so bindHeader may receive null.
     */
    @Override
    public void updatePositionHeader(final OpenPosition position, final int index) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOpenPositionsRecyclerView != null) {
                    RecyclerView.ViewHolder vh = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(index);
                    adapter.bindHeader(position, vh);
                }
            }
        });
    }

    /**
     * Same lookup as updatePositionHeader but run on the calling thread, and any exception from
     * the lookup or the bind is dropped, so a failed update leaves the row as it was.
     */
    @Override
    public void updatePositionButtons(OpenPosition position, int index) {
        if (mOpenPositionsRecyclerView != null) {
            try {
                RecyclerView.ViewHolder holder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(index);
                adapter.bindTradeButtons(position, holder);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Rebinds rows in place by list order: the first entry goes to adapter position 0, the second
     * to 1, and so on. With three positions, holders 0, 1 and 2 are looked up, and any that are
     * not on screen are passed to bindItem as null. The list is expected to match the adapter's
     * order.
     */
    @Override
    public void refreshPositionItems(ArrayList<OpenPosition> offerings) {
        if (mOpenPositionsRecyclerView != null) {
            int i = 0;
            for (OpenPosition offering : offerings) {
                RecyclerView.ViewHolder vh = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(i);
                adapter.bindItem(offering, vh);
                i++;
            }
        }
    }

    /**
     * The popup is styled through a theme wrapper and anchored to the floating options button.
     * Only the close_all item is handled, by asking the presenter to confirm, and any other id
     * returns false.
     */
    @Override
    public void showOptionsMenu() {
        androidx.appcompat.view.ContextThemeWrapper themeWrapper = new androidx.appcompat.view.ContextThemeWrapper(hostContext, com.profittrading.forhuobi.R.style.PopupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(themeWrapper, mOptionsButton);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() != com.profittrading.forhuobi.R.id.close_all) {
                    return false;
                }
                presenter.confirmCloseAll();
                return true;
            }
        });
        popupMenu.inflate(com.profittrading.forhuobi.R.menu.open_positions_options_menu);
        popupMenu.show();
    }

    /**
     * The close editor is inflated off the main thread and its callback runs on the main thread.
     * If the fragment's view has been unbound by then, the result is discarded. Otherwise every
     * close-editor field is repointed to the new views, listeners are attached, and the view is
     * appended to the container.
     */
    @Override
    public void showClosePositionView() {
        new androidx.asynclayoutinflater.view.AsyncLayoutInflater(hostContext)
                .inflate(com.profittrading.forhuobi.R.layout.close_position_container_view, null, new androidx.asynclayoutinflater.view.AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View view, int layoutResId, ViewGroup parent) {
                        if (mClosePositionsContainerView != null && view != null) {
                            mClosePositionContainerView = (ViewGroup) view.findViewById(com.profittrading.forhuobi.R.id.closePositionContainerView);

                            mTriggerPriceContainerView = (ViewGroup) view.findViewById(com.profittrading.forhuobi.R.id.triggerPriceContainerView);
                            mTriggerPriceSignLabel = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.triggerPriceSignLabel);
                            mTriggerPriceValue = (EditText) view.findViewById(com.profittrading.forhuobi.R.id.triggerPriceValue);
                            mTriggerPriceCurrencyLabel = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.triggerPriceCurrencyLabel);
                            mTriggerPriceAdderView = view.findViewById(com.profittrading.forhuobi.R.id.triggerPriceAdderView);
                            mRemoveTriggerPriceButton = view.findViewById(com.profittrading.forhuobi.R.id.removeTriggerPriceButton);
                            mAddTriggerPriceButton = view.findViewById(com.profittrading.forhuobi.R.id.addTriggerPriceButton);
                            mLastPriceButton = view.findViewById(com.profittrading.forhuobi.R.id.lastPriceButton);
                            mMarkPriceButton = view.findViewById(com.profittrading.forhuobi.R.id.markPriceButton);
                            mIndexPriceButton = view.findViewById(com.profittrading.forhuobi.R.id.indexPriceButton);

                            mCloseOptionsView = (ViewGroup) view.findViewById(com.profittrading.forhuobi.R.id.closeOptionsView);
                            mPriceContainerView = (ViewGroup) view.findViewById(com.profittrading.forhuobi.R.id.priceContainerView);
                            mPriceValue = (EditText) view.findViewById(com.profittrading.forhuobi.R.id.priceValue);
                            mPriceCurrencyLabel = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.priceCurrencyLabel);
                            mPriceAdderView = view.findViewById(com.profittrading.forhuobi.R.id.priceAdderView);
                            mRemovePriceButton = view.findViewById(com.profittrading.forhuobi.R.id.removePriceButton);
                            mAddPriceButton = view.findViewById(com.profittrading.forhuobi.R.id.addPriceButton);
                            mUnitsContainerView = (ViewGroup) view.findViewById(com.profittrading.forhuobi.R.id.unitsContainerView);
                            mUnitsSign = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.unitsSign);
                            mUnitsValue = (EditText) view.findViewById(com.profittrading.forhuobi.R.id.unitsValue);
                            mUnitsCurrencyLabel = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.unitsCurrencyLabel);
                            mUnitsAdderView = view.findViewById(com.profittrading.forhuobi.R.id.unitsAdderView);
                            mRemoveUnitsButton = view.findViewById(com.profittrading.forhuobi.R.id.removeUnitsButton);
                            mAddUnitsButton = view.findViewById(com.profittrading.forhuobi.R.id.addUnitsButton);
                            mLimitButton = view.findViewById(com.profittrading.forhuobi.R.id.limitButton);
                            mMarketButton = view.findViewById(com.profittrading.forhuobi.R.id.marketButton);
                            mUnits25Button = view.findViewById(com.profittrading.forhuobi.R.id.units25Button);
                            mUnits50Button = view.findViewById(com.profittrading.forhuobi.R.id.units50Button);
                            mUnits75Button = view.findViewById(com.profittrading.forhuobi.R.id.units75Button);
                            mUnits100Button = view.findViewById(com.profittrading.forhuobi.R.id.units100Button);

                            mCloseOrderTypeLabel = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderTypeLabel);
                            mCloseOrderMarketTitle = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderMarketTitle);
                            mCloseOrderTradingMarketTitle = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderTradingMarketTitle);
                            mCloseOrderMarketTag = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderMarketTag);
                            mCloseOrderMarketIcon = (ImageView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderMarketIcon);
                            mCloseOrderLeverageButton = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderLeverageButton);
                            mCloseOrderSizeValue = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderSizeValue);
                            mClosePositionEntryValue = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closePositionEntryValue);
                            mMarkEntryValueTitle = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.markEntryValueTitle);
                            mClosePositionMarkValue = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closePositionMarkValue);

                            mCloseOrderEstimatedPNLValueValue = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderEstimatedPNLValueValue);
                            mCloseOrderEstimatedPNLValueFiat = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderEstimatedPNLValueFiat);
                            mCloseOrderPNLInfoButton = (ImageView) view.findViewById(com.profittrading.forhuobi.R.id.closeOrderPNLInfoButton);
                            mConfirmCloseButton = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.confirmCloseButton);

                            // The close button resets presenter state. A downward swipe on the
                            // container does the same through setupTouchListeners.
                            ImageView closePositionContainerButton = view.findViewById(com.profittrading.forhuobi.R.id.closePositionContainerButton);
                            closePositionContainerButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (presenter != null) {
                                        presenter.resetState();
                                    }
                                }
                            });

                            // The three type headers are how the user switches between a plain
                            // close, take profit and stop loss. The presenter then reflects the
                            // choice through updateCloseMode, showTakeProfitType or
                            // showStopLossType.
                            mClosePositionTypeButton = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.closePositionTypeButton);
                            mClosePositionTypeTitleContainer = (ViewGroup) view.findViewById(com.profittrading.forhuobi.R.id.closePositionTypeTitleContainer);
                            mClosePositionTypeTitleContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (presenter != null) {
                                        presenter.selectClosePosition();
                                    }
                                }
                            });

                            mTakeProfitTypeButton = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.takeProfitTypeButton);
                            mTakeProfitTypeTitleContainer = (ViewGroup) view.findViewById(com.profittrading.forhuobi.R.id.takeProfitTypeTitleContainer);
                            mTakeProfitTypeTitleContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (presenter != null) {
                                        presenter.selectTakeProfit();
                                    }
                                }
                            });

                            mStopLossTypeButton = (TextView) view.findViewById(com.profittrading.forhuobi.R.id.stopLossTypeButton);
                            mStopLossTypeTitleContainer = (ViewGroup) view.findViewById(com.profittrading.forhuobi.R.id.stopLossTypeTitleContainer);
                            mStopLossTypeTitleContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (presenter != null) {
                                        presenter.selectStopLoss();
                                    }
                                }
                            });

                            // findViewById returns null when the inflated layout lacks an id, so
                            // the optional buttons are wired only when they are present.
                            if (mLastPriceButton != null) {
                                mLastPriceButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.selectLastPrice();
                                        }
                                    }
                                });
                            }

                            if (mMarkPriceButton != null) {
                                mMarkPriceButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.selectMarkPrice();
                                        }
                                    }
                                });
                            }

                            // The index price choice is offered only if OrderOptions.priceTypes
                            // contains "INDEX_PRICE", compared without case. With an empty array,
                            // or without that entry, the button is removed from layout with GONE
                            // and never gets a listener.
                            if (mIndexPriceButton != null) {
                                boolean enabled = false;
                                if (OrderOptions.priceTypes.length > 0) {
                                    for (String type : OrderOptions.priceTypes) {
                                        if (type.equalsIgnoreCase("INDEX_PRICE")) {
                                            enabled = true;
                                            break;
                                        }
                                    }
                                }

                                if (enabled) {
                                    mIndexPriceButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (presenter != null) {
                                                presenter.selectIndexPrice();
                                            }
                                        }
                                    });
                                } else {
                                    mIndexPriceButton.setVisibility(View.GONE);
                                }
                            }
                            if (mLimitButton != null) {
                                mLimitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.setLimitOrder();
                                        }
                                    }
                                });
                            }

                            if (mMarketButton != null) {
                                mMarketButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.setMarketOrder();
                                        }
                                    }
                                });
                            }

                            // The four percentage buttons act as an exclusive group: the tapped
                            // one is selected and the other three cleared, the cursor moves to the
                            // end of the units text, and the presenter receives 25, 50, 75 or 100.
                            if (mUnits25Button != null) {
                                mUnits25Button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mUnits25Button.setSelected(true);
                                        mUnits50Button.setSelected(false);
                                        mUnits75Button.setSelected(false);
                                        mUnits100Button.setSelected(false);
                                        mUnitsValue.setSelection(mUnitsValue.getText().length());
                                        if (presenter != null) {
                                            presenter.setAmountPercent(25);
                                        }
                                    }
                                });
                            }

                            if (mUnits50Button != null) {
                                mUnits50Button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mUnits25Button.setSelected(false);
                                        mUnits50Button.setSelected(true);
                                        mUnits75Button.setSelected(false);
                                        mUnits100Button.setSelected(false);
                                        mUnitsValue.setSelection(mUnitsValue.getText().length());
                                        if (presenter != null) {
                                            presenter.setAmountPercent(50);
                                        }
                                    }
                                });
                            }

                            if (mUnits75Button != null) {
                                mUnits75Button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mUnits25Button.setSelected(false);
                                        mUnits50Button.setSelected(false);
                                        mUnits75Button.setSelected(true);
                                        mUnits100Button.setSelected(false);
                                        mUnitsValue.setSelection(mUnitsValue.getText().length());
                                        if (presenter != null) {
                                            presenter.setAmountPercent(75);
                                        }
                                    }
                                });
                            }

                            if (mUnits100Button != null) {
                                mUnits100Button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mUnits25Button.setSelected(false);
                                        mUnits50Button.setSelected(false);
                                        mUnits75Button.setSelected(false);
                                        mUnits100Button.setSelected(true);
                                        mUnitsValue.setSelection(mUnitsValue.getText().length());
                                        if (presenter != null) {
                                            presenter.setAmountPercent(100);
                                        }
                                    }
                                });
                            }

                            // Set the edit text listener
                            mTriggerPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView textView, int actionID, KeyEvent event) {
                                    boolean handled = false;
                                    if (actionID == EditorInfo.IME_ACTION_DONE) {
                                        mTriggerPriceValue.clearFocus();
                                        FormatUtils.hideKeyboard(hostContext, mTriggerPriceValue);
                                        if (presenter != null) {
                                            presenter.setSubmitting(false);
                                        }
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                            // The text is read only when focus is lost, so partial input is not
                            // sent while typing. setSubmitting is passed the current focus state
                            // on every change.
                            mTriggerPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    if (!hasFocus) {
                                        String text = mTriggerPriceValue.getText().toString();
                                        if (presenter != null) {
                                            presenter.setTriggerPrice(text);
                                        }
                                    }

                                    if (presenter != null) {
                                        presenter.setSubmitting(hasFocus);
                                    }
                                }
                            });

                            // Set the edit text listener
                            mPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView textView, int actionID, KeyEvent event) {
                                    boolean handled = false;
                                    if (actionID == EditorInfo.IME_ACTION_DONE) {
                                        mPriceValue.clearFocus();
                                        FormatUtils.hideKeyboard(hostContext, mPriceValue);
                                        if (presenter != null) {
                                            presenter.setActionBusy(false);
                                        }
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                            // Same pattern as the trigger field: the price text goes to setPrice
                            // on blur, and setActionBusy follows the focus state, so it is true
                            // while the field is being edited.
                            mPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    if (!hasFocus) {
                                        String text = mPriceValue.getText().toString();
                                        if (presenter != null) {
                                            presenter.setPrice(text);
                                        }
                                    }

                                    if (presenter != null) {
                                        presenter.setActionBusy(hasFocus);
                                    }
                                }
                            });

                            // Set the edit text listener
                            mUnitsValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView textView, int actionID, KeyEvent event) {
                                    boolean handled = false;
                                    if (actionID == EditorInfo.IME_ACTION_DONE) {
                                        mUnitsValue.clearFocus();
                                        FormatUtils.hideKeyboard(hostContext, mUnitsValue);
                                        if (presenter != null) {
                                            presenter.setConfirming(false);
                                        }
                                        handled = true;
                                    }
                                    return handled;
                                }
                            });
                            // Besides sending the quantity on blur, all percentage buttons are
                            // deselected, since a typed amount need not match any preset.
                            // setConfirming follows the focus state.
                            mUnitsValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    if (!hasFocus) {
                                        String text = mUnitsValue.getText().toString();
                                        if (presenter != null) {
                                            presenter.setQuantity(text);
                                        }
                                        mUnits25Button.setSelected(false);
                                        mUnits50Button.setSelected(false);
                                        mUnits75Button.setSelected(false);
                                        mUnits100Button.setSelected(false);
                                    }

                                    if (presenter != null) {
                                        presenter.setConfirming(hasFocus);
                                    }
                                }
                            });

                            // The add and remove buttons next to each field step the units,
                            // trigger price and price through presenter calls. The presenter
                            // writes the new values back through updateAmount, fillPrice or
                            // fillTriggerPrice.
                            if (mAddUnitsButton != null) {
                                mAddUnitsButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.increaseAmount();
                                        }
                                    }
                                });
                            }

                            if (mRemoveUnitsButton != null) {
                                mRemoveUnitsButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.decreaseAmount();
                                        }
                                    }
                                });
                            }

                            if (mAddTriggerPriceButton != null) {
                                mAddTriggerPriceButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.increaseTriggerPrice();
                                        }
                                    }
                                });
                            }

                            if (mRemoveTriggerPriceButton != null) {
                                mRemoveTriggerPriceButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.decreaseTriggerPrice();
                                        }
                                    }
                                });
                            }

                            if (mAddPriceButton != null) {
                                mAddPriceButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.increasePrice();
                                        }
                                    }
                                });
                            }

                            if (mRemovePriceButton != null) {
                                mRemovePriceButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (presenter != null) {
                                            presenter.decreasePrice();
                                        }
                                    }
                                });
                            }

                            // Opens a new info popup each time, anchored under the mark entry
                            // title.
                            mCloseOrderPNLInfoButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPnlInfoPopup();
                                }
                            });

                            mConfirmCloseButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (presenter != null) {
                                        presenter.submitOrder();
                                    }
                                }
                            });

                            // In compact mode, layout changes inside the close options view happen
                            // without animation.
                            if (isReduced) {
                                mCloseOptionsView.setLayoutTransition(null);
                            }

                            mClosePositionsContainerView.addView(view);
                        }
                    }
                });
    }

    /**
     * Returns false only when the field is null, as after unbinding or when the inflated editor
     * has no limitButton id.
     */
    @Override
    public boolean hasLimitButton() {
        return mLimitButton != null;
    }

    /**
     * Fills the close editor from the position and its closing order, then reveals it. position2
     * is the row index scrolled to, and productType must not be null because it is compared
     * directly.
     */
    @Override
    public void showClosePosition(OpenPosition position, Order2 order, int position2, boolean isAnimated, String productType) {
        mOpenPositionsRecyclerView.smoothScrollToPosition(position2);

        if (position != null && order != null) {
            if (null != mClosePositionsContainer) {
                mPriceContainerView.setVisibility(View.VISIBLE);

                SymbolInfo symbolInfo = position.getSymbolInfo();

                // Set the currency
                String currencyPair = "";
                String unitsLabel = "";

                // Symbol metadata supplies quote and base assets. Without it, the position's
                // trading market and upper-cased market are used instead.
                if (symbolInfo != null) {
                    currencyPair = symbolInfo.getQuoteAsset();
                    unitsLabel = symbolInfo.getBaseAsset();
                } else {
                    currencyPair = position.getTradingMarket();
                    unitsLabel = position.getMarket().toUpperCase();
                }

                // Coin-margined futures are sized in contracts, so the units label becomes the
                // short "contracts" string instead of the base asset.
                if (productType.equalsIgnoreCase("FUT_COIN_M")) {
                    unitsLabel = hostContext.getString(com.profittrading.forhuobi.R.string.contracts_short).toUpperCase();
                }

                mTriggerPriceCurrencyLabel.setText(currencyPair);
                mPriceCurrencyLabel.setText(currencyPair);
                mUnitsCurrencyLabel.setText(unitsLabel);

                String price = FormatUtils.formatPrice(order.getPrice(), false, false, 8, 2);

                String orderType = order.getOrderType();
                mPriceValue.setEnabled(true);
                // A market order shows the localized "market" word in place of a number and locks
                // the price field, since a market close takes no price.
                if (orderType != null && orderType.equalsIgnoreCase("market")) {
                    price = hostContext.getString(com.profittrading.forhuobi.R.string.market);
                    mPriceValue.setEnabled(false);
                }

                mPriceValue.setText(price);
                String triggerPrice = FormatUtils.formatPrice(order.getTriggerPrice(), false, false, 8, 2);
                mTriggerPriceValue.setEnabled(true);
                mTriggerPriceValue.setText(triggerPrice);

                // The sign shows the direction of the close: a long position is closed by selling,
                // shown as "-", and a short by buying, shown as "+".
                if (position.isLong()) {
                    mUnitsSign.setVisibility(View.VISIBLE);
                    mUnitsSign.setText("-");
                } else {
                    mUnitsSign.setVisibility(View.VISIBLE);
                    mUnitsSign.setText("+");
                }

                // Set the position units
                String units = FormatUtils.formatAmount(Math.abs(order.getAmount()), 8, false);
                // The order amount is shown without sign, because the sign label above already
                // carries the direction.
                mUnitsValue.setText(units);

                // The market button is selected here whatever the order type. updateOrder later
                // sets the limit and market buttons from isMarketType.
                mLimitButton.setSelected(false);
                mMarketButton.setSelected(true);

                String triggerPriceType = order.getPriceType();

                // With no trigger price type, mark price is preselected. An unknown type leaves
                // the three buttons as they were.
                if (triggerPriceType != null) {
                    if (triggerPriceType.equalsIgnoreCase("MARK_PRICE")) {
                        mMarkPriceButton.setSelected(true);
                        mLastPriceButton.setSelected(false);
                        mIndexPriceButton.setSelected(false);
                    } else if (triggerPriceType.equalsIgnoreCase("LAST_PRICE")) {
                        mMarkPriceButton.setSelected(false);
                        mLastPriceButton.setSelected(true);
                        mIndexPriceButton.setSelected(false);
                    } else if (triggerPriceType.equalsIgnoreCase("INDEX_PRICE")) {
                        mMarkPriceButton.setSelected(false);
                        mLastPriceButton.setSelected(false);
                        mIndexPriceButton.setSelected(true);
                    }
                } else {
                    mLastPriceButton.setSelected(false);
                    mMarkPriceButton.setSelected(true);
                    mIndexPriceButton.setSelected(false);
                }

                // The editor opens with the 100% button selected, matching the full position
                // amount just written to the units field.
                mUnits25Button.setSelected(false);
                mUnits50Button.setSelected(false);
                mUnits75Button.setSelected(false);
                mUnits100Button.setSelected(true);

                mClosePositionsContainer.setVisibility(View.VISIBLE);

                // Animated entry starts 200 pixels lower and transparent, then slides to a 3-pixel
                // offset at full opacity. Without animation, the container keeps whatever
                // translation and alpha it already had.
                if (isAnimated) {
                    mClosePositionsContainer.setTranslationY(200);
                    mClosePositionsContainer.setAlpha(0);
                    mClosePositionsContainer.animate().translationY(3).alpha(1).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens the margin panel in add mode: available margin and the add button are shown, and the
     * remove button is INVISIBLE so it keeps its space. Amounts are printed with five decimals
     * followed by the margin coin, or by nothing when the coin is null.
     */
    @Override
    public void showTransferMargin(OpenPosition position) {
        if (null != mTransferMarginView) {
            mTransferMarginView.setVisibility(View.VISIBLE);

            mAvailableMarginView.setVisibility(View.VISIBLE);
            mMaxRemovableView.setVisibility(View.GONE);

            // Set margin options
            mAddMarginViewButton.setVisibility(View.VISIBLE);
            mRemoveMarginViewButton.setVisibility(View.INVISIBLE);

            // Show margin panels
            mTransferMarginTypeView.setVisibility(View.VISIBLE);

            String coin = "";
            if (position.getMarginCoin() != null) {
                coin = position.getMarginCoin();
            }

            // Set values
            mAssignedMarginValue.setText(FormatUtils.formatValue(position.getAssignedMargin(), 5, true) + " " + coin);
            mAvailableMarginValue.setText(FormatUtils.formatValue(position.getAvailableMargin(), 5, true) + " " + coin);
            mMaxRemovableValue.setText(FormatUtils.formatValue(position.getMaxRemovableMargin(), 5, true) + " " + coin);

            // By default
            mSaveMarginViewButton.setVisibility(View.GONE);
            mAddMarginViewButton.setVisibility(View.VISIBLE);

            mMarginValueCoin.setText(position.getMarginCoin());

            // Set types radio
            RadioButton radio = (RadioButton) mMarginTypesRadioGroup.findViewById(com.profittrading.forhuobi.R.id.addMarginButton);
            // The radio is checked before the listener is set, so this preselection does not call
            // selectAddMargin. Only later user changes reach the presenter.
            radio.setChecked(true);

            mMarginTypesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedID) {
                    switch (checkedID) {
                        case com.profittrading.forhuobi.R.id.addMarginButton:
                            presenter.selectAddMargin();
                            break;
                        case com.profittrading.forhuobi.R.id.removeMarginButton:
                            presenter.selectRemoveMargin();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Only hides the margin-transfer panel; the text in mMarginAmount is not touched.
     */
    @Override
    public void clearInputs() {
        if (mTransferMarginView != null) {
            mTransferMarginView.setVisibility(View.GONE);
        }
    }

    /**
     * Add mode: shows available margin and the add button, and makes the remove button INVISIBLE
     * so the button row keeps its width. showMaxRemovableView is the reverse.
     */
    @Override
    public void showAvailableMargin() {
        // Show margin panels
        mAvailableMarginView.setVisibility(View.VISIBLE);
        mMaxRemovableView.setVisibility(View.GONE);
        mAddMarginViewButton.setVisibility(View.VISIBLE);
        mRemoveMarginViewButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses four decimals, while showTransferMargin first prints the same field with five.
     */
    @Override
    public void showAvailableMarginValue(double availableMargin, String coin) {
        mAvailableMarginValue.setText(FormatUtils.formatValue(availableMargin, 4, true) + " " + coin);
    }

    @Override
    public void showMaxRemovableView() {
        // Show margin panels
        mAvailableMarginView.setVisibility(View.GONE);
        mMaxRemovableView.setVisibility(View.VISIBLE);
        mAddMarginViewButton.setVisibility(View.GONE);
        mRemoveMarginViewButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLeverageText(String value) {
        if (mLeverageUpdateValue != null) {
            mLeverageUpdateValue.setText(value);
        }
    }

    @Override
    public void showPriceAdder() {
        if (null != mPriceAdderView) {
            mPriceAdderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePriceAdder() {
        if (null != mPriceAdderView) {
            mPriceAdderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnitsAdder() {
        if (null != mUnitsAdderView) {
            mUnitsAdderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideUnitsAdder() {
        if (null != mUnitsAdderView) {
            mUnitsAdderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTriggerPriceAdder() {
        if (null != mTriggerPriceAdderView) {
            mTriggerPriceAdderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTriggerPriceAdder() {
        if (null != mTriggerPriceAdderView) {
            mTriggerPriceAdderView.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, it shows the loading overlay of the margin-transfer panel and starts the
     * looping GIF there.
     */
    @Override
    public void showOrderProgress() {
        if (null != mTransferMarginLoadingView) {
            mTransferMarginLoadingView.setVisibility(View.VISIBLE);

            Glide.with(hostContext)
                    .asGif()
                    .load(com.profittrading.forhuobi.R.raw.loading)
                    .into(mTransferMarginLoadingImage);
        }
    }

    @Override
    public void hideOrderProgress() {
        if (null != mTransferMarginLoadingView) {
            mTransferMarginLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showValidationError(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, false);
    }

    @Override
    public void showLeverageError(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, false);
    }

    @Override
    public boolean isFragmentHidden() {
        return isHidden;
    }

    /**
     * Animated hide slides the container down by its own height while fading out, and only after
     * the animation ends hides the keyboard and sets GONE. The end callback checks the field again
     * because the view may have been unbound in the meantime.
     */
    @Override
    public void hideClosePositionView(boolean isAnimated) {
        if (mClosePositionsContainer != null) {
            if (isAnimated) {
                mClosePositionsContainer.animate().translationY(mClosePositionsContainer.getHeight()).alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        hideKeyboard();
                        if (mClosePositionsContainer != null) {
                            mClosePositionsContainer.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                hideKeyboard();
                if (mClosePositionsContainer != null) {
                    mClosePositionsContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Indexes 0 to 8 map to the nine radios, and any other value is ignored. Once
     * showLeverageOptions has set the group listener, checking a radio here also calls
     * presenter.selectLeverageIndex with the same index.
     */
    @Override
    public void checkLeverageRadio(int index) {
        switch (index) {
            case 0:
                mLeverageRadio0.setChecked(true);
                break;
            case 1:
                mLeverageRadio1.setChecked(true);
                break;
            case 2:
                mLeverageRadio2.setChecked(true);
                break;
            case 3:
                mLeverageRadio3.setChecked(true);
                break;
            case 4:
                mLeverageRadio4.setChecked(true);
                break;
            case 5:
                mLeverageRadio5.setChecked(true);
                break;
            case 6:
                mLeverageRadio6.setChecked(true);
                break;
            case 7:
                mLeverageRadio7.setChecked(true);
                break;
            case 8:
                mLeverageRadio8.setChecked(true);
                break;
        }
    }

    /**
     * clearCheck makes the group listener fire with id -1, which matches none of its cases, so the
     * presenter is not called.
     */
    @Override
    public void clearLeverageRadio() {
        if (mLeverageRadioGroup != null) {
            mLeverageRadioGroup.clearCheck();
        }
    }

    /**
     * Shows the leverage panel with the current value in the text field. Leverage typed there
     * reaches the presenter on Done and again on losing focus, so the same text can be sent twice.
     */
    @Override
    public void showLeverageOptions(ArrayList<String> options, String currentOption) {
        if (mUpdateLeverageView != null) {
            mUpdateLeverageView.setVisibility(View.VISIBLE);

            mLeverageUpdateValue.setText(currentOption);
            mLeverageUpdateValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionID, KeyEvent event) {
                    if (actionID == EditorInfo.IME_ACTION_DONE) {
                        String text = mLeverageUpdateValue.getText().toString();
                        if (presenter != null) {
                            presenter.setLeverageInput(text);
                        }
                        FormatUtils.hideKeyboard(hostContext, mLeverageUpdateValue);
                        return true;
                    }
                    return false;
                }
            });
            mLeverageUpdateValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        String text = mLeverageUpdateValue.getText().toString();
                        if (presenter != null) {
                            presenter.setLeverageInput(text);
                        }
                    }
                }
            });

            // Hide all leverage options
            mLeverageRadio0.setVisibility(View.GONE);
            mLeverageRadio1.setVisibility(View.GONE);
            mLeverageRadio2.setVisibility(View.GONE);
            mLeverageRadio3.setVisibility(View.GONE);
            mLeverageRadio4.setVisibility(View.GONE);
            mLeverageRadio5.setVisibility(View.GONE);
            mLeverageRadio6.setVisibility(View.GONE);
            mLeverageRadio7.setVisibility(View.GONE);
            mLeverageRadio8.setVisibility(View.GONE);

            // Show one radio per leverage option
            if (null != options) {
                int index = 0;
                for (String text : options) {
                    RadioButton radio = mLeverageRadio0;

                    switch (index) {
                        case 0:
                            radio = mLeverageRadio0;
                            break;
                        case 1:
                            radio = mLeverageRadio1;
                            break;
                        case 2:
                            radio = mLeverageRadio2;
                            break;
                        case 3:
                            radio = mLeverageRadio3;
                            break;
                        case 4:
                            radio = mLeverageRadio4;
                            break;
                        case 5:
                            radio = mLeverageRadio5;
                            break;
                        case 6:
                            radio = mLeverageRadio6;
                            break;
                        case 7:
                            radio = mLeverageRadio7;
                            break;
                        case 8:
                            radio = mLeverageRadio8;
                            break;
                    }

                    if (radio != null) {
                        radio.setText(text);
                        radio.setVisibility(View.VISIBLE);
                    }

                    index++;
                }
            }

            // The isChecked test makes sure the presenter is told only about the radio that became
            // checked.
            mLeverageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case com.profittrading.forhuobi.R.id.leverageRadio0:
                            if (mLeverageRadio0.isChecked()) {
                                presenter.selectLeverageIndex(0);
                            }
                            break;
                        case com.profittrading.forhuobi.R.id.leverageRadio1:
                            if (mLeverageRadio1.isChecked()) {
                                presenter.selectLeverageIndex(1);
                            }
                            break;
                        case com.profittrading.forhuobi.R.id.leverageRadio2:
                            if (mLeverageRadio2.isChecked()) {
                                presenter.selectLeverageIndex(2);
                            }
                            break;
                        case com.profittrading.forhuobi.R.id.leverageRadio3:
                            if (mLeverageRadio3.isChecked()) {
                                presenter.selectLeverageIndex(3);
                            }
                            break;
                        case com.profittrading.forhuobi.R.id.leverageRadio4:
                            if (mLeverageRadio4.isChecked()) {
                                presenter.selectLeverageIndex(4);
                            }
                            break;
                        case com.profittrading.forhuobi.R.id.leverageRadio5:
                            if (mLeverageRadio5.isChecked()) {
                                presenter.selectLeverageIndex(5);
                            }
                            break;
                        case com.profittrading.forhuobi.R.id.leverageRadio6:
                            if (mLeverageRadio6.isChecked()) {
                                presenter.selectLeverageIndex(6);
                            }
                            break;
                        case com.profittrading.forhuobi.R.id.leverageRadio7:
                            if (mLeverageRadio7.isChecked()) {
                                presenter.selectLeverageIndex(7);
                            }
                            break;
                        case com.profittrading.forhuobi.R.id.leverageRadio8:
                            if (mLeverageRadio8.isChecked()) {
                                presenter.selectLeverageIndex(8);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Hides the leverage panel and leaves its radios and text as they were for the next
     * showLeverageOptions call.
     */
    @Override
    public void closeDialog() {
        if (mUpdateLeverageView != null) {
            mUpdateLeverageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpdateLeverageLoading() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.VISIBLE);

            Glide.with(hostContext)
                    .asGif()
                    .load(com.profittrading.forhuobi.R.raw.loading)
                    .into(mUpdateLeverageLoadingImage);
        }
    }

    @Override
    public void hideUpdateLeverageLoading() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * showEmptyState removes the list padding, while setListBottomPadding adds 300 dp below the
     * last row, converted to pixels through FormatUtils.dpToPx.
     */
    @Override
    public void showEmptyState() {
        if (mOpenPositionsRecyclerView != null) {
            mOpenPositionsRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setListBottomPadding() {
        if (mOpenPositionsRecyclerView != null) {
            int bottomPadding = FormatUtils.dpToPx(300);
            mOpenPositionsRecyclerView.setPadding(0, 0, 0, bottomPadding);
        }
    }

    /**
     * Tapping the floating button asks the presenter for its overlay, which can lead to
     * showOptionsMenu.
     */
    @OnClick(R.id.optionsButton)
    public void onOptionsButtonClicked() {
        presenter.showOverlay();
    }

    @Override
    public void showOptionsButton() {
        if (mOptionsButton != null) {
            mOptionsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideActionButtons() {
        if (mOptionsButton != null) {
            mOptionsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the positive button of the confirm dialog closes every position.
     */
    @Override
    public void showCloseAllConfirm(String message) {
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                presenter.closeAllPositions();
            }
        });
    }

    /**
     * The menu is rebuilt on each call and presenter.attach runs right after it is inflated. In
     * compact mode, or before the activity is known, the existing menu stays as it is.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (isReduced) {
            return;
        }

        // The menu is cleared before inflating so items never pile up. A hidden fragment leaves
        // the menu untouched, which is why onHiddenChanged keeps isHidden current.
        if (activity != null && inflater != null && !isHidden) {
            // Clear the menu
            menu.clear();

            // Inflate the new menu
            inflater.inflate(com.profittrading.forhuobi.R.menu.open_positions_fragment_menu, menu);

            // Refresh menu actions
            presenter.attach();
        }
    }

    /**
     * Compact mode reports no items as handled. Otherwise only the refresh item is consumed, and
     * it reloads positions through the presenter.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isReduced) {
            return false;
        }

        switch (item.getItemId()) {
            case com.profittrading.forhuobi.R.id.refresh_positions:
                presenter.refreshPositions();
                return true;
            default:
                return false;
        }
    }

    /**
     * Called by the presenter once the views exist, since it uses both containers without null
     * checks. A downward swipe on the open-orders panel calls onRefreshFinished, and on the close
     * editor it resets state. Other directions do nothing.
     */
    @Override
    public void setupTouchListeners() {
        mOpenOrdersContainer.setOnTouchListener(new SwipeGestureListener(hostContext) {
            @Override
            public void onSwipeDown() {
                if (null != presenter) {
                    presenter.onRefreshFinished();
                }
            }
            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }
        });

        mClosePositionsContainer.setOnTouchListener(new SwipeGestureListener(hostContext) {
            @Override
            public void onSwipeDown() {
                if (null != presenter) {
                    presenter.resetState();
                }
            }
            @Override
            public void onSwipeUp() {

            }

            @Override
            public void onSwipeLeft() {

            }

            @Override
            public void onSwipeRight() {

            }
        });
    }

    /**
     * The close button of the open-orders panel does the same as swiping that panel down.
     */
    @OnClick(R.id.closeOpenOrdersButton)
    public void onCloseOpenOrdersButtonClicked() {
        if (null != presenter) {
            presenter.onRefreshFinished();
        }
    }

    /**
     * Both the panel's close button and a tap on the panel itself clear the selected position.
     * Only the second checks for a presenter.
     */
    @OnClick(R.id.closeTransferMarginViewButton)
    public void onCloseTransferMarginViewButtonClicked() {
        presenter.clearPosition();
    }

    @OnClick(R.id.transferMarginView)
    public void onTransferMarginViewButtonClicked() {
        if (null != presenter) {
            presenter.clearPosition();
        }
    }

    /**
     * Each margin button sends the current amount text to a different presenter method: remove to
     * setAmount, save to setAmountFromInput, and add to setAmountLimit.
     */
    @OnClick(R.id.removeMarginViewButton)
    public void onRemoveMarginButtonClicked() {
        if (null != mMarginAmount) {
            presenter.setAmount(mMarginAmount.getText().toString());
        }
    }

    @OnClick(R.id.saveMarginViewButton)
    public void onSaveMarginButtonClicked() {
        if (null != mMarginAmount) {
            presenter.setAmountFromInput(mMarginAmount.getText().toString());
        }
    }

    @OnClick(R.id.addMarginViewButton)
    public void onAddMarginButtonClicked() {
        if (null != mMarginAmount) {
            presenter.setAmountLimit(mMarginAmount.getText().toString());
        }
    }

    @OnClick(R.id.closeUpdateLeverageViewButton)
    public void onCloseUpdateLeverageViewButtonClicked() {
        presenter.dismissDialog();
    }

    /**
     * The leverage text is sent as typed and checked by the presenter, which reports problems
     * through showLeverageError.
     */
    @OnClick(R.id.saveUpdateLeverageButton)
    public void onSaveUpdateLeverageViewButtonClicked() {
        presenter.onLeverageChanged(mLeverageUpdateValue.getText().toString());
    }

    /**
     * Only the first focused field, checked in this order, loses focus and has its keyboard
     * closed. A null mUnitsValue is taken to mean the views are unbound, and then nothing is done.
     */
    public void hideKeyboard() {
        if (mUnitsValue != null) {
            if (mLeverageUpdateValue.isFocused()) {
                mLeverageUpdateValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mLeverageUpdateValue);
            } else if (mMarginAmount.isFocused()) {
                mMarginAmount.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mMarginAmount);
            } else if (mTriggerPriceValue.isFocused()) {
                mTriggerPriceValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mTriggerPriceValue);
            } else if (mPriceValue.isFocused()) {
                mPriceValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mPriceValue);
            } else if (mUnitsValue.isFocused()) {
                mUnitsValue.clearFocus();
                FormatUtils.hideKeyboard(getActivity(), mUnitsValue);
            }
        }
    }

    /**
     * Shows the order amount as an absolute value with up to eight decimals, as showClosePosition
     * does.
     */
    @Override
    public void updateAmount(Order2 order) {
        if (null != order) {
            // Set the position units
            String units = FormatUtils.formatAmount(Math.abs(order.getAmount()), 8, false);
            mUnitsValue.setText(units);
        }
    }

    @Override
    public void fillPrice(Order2 order) {
        if (null != order) {
            // Set the price
            String price = FormatUtils.formatPrice(order.getPrice(), false, false, 8, 2);
            mPriceValue.setText(price);
        }
    }

    /**
     * Stop-loss and stop-loss-limit orders show their stop-loss price, take-profit and
     * take-profit-limit orders their take-profit price, and any other or missing type empties the
     * trigger field.
     */
    @Override
    public void fillTriggerPrice(Order2 order) {
        if (null != order) {
            // Set the trigger price from the order type
            String orderType = order.getOrderType();
            String price = "";

            if (orderType != null) {
                if (orderType.equalsIgnoreCase("stop-loss") ||
                        orderType.equalsIgnoreCase("stop-loss-limit")) {
                    price = FormatUtils.formatPrice(order.getStopLossPrice(), false, false, 8, 2);
                } else if (orderType.equalsIgnoreCase("take-profit") ||
                        orderType.equalsIgnoreCase("take-profit-limit")) {
                    price = FormatUtils.formatPrice(order.getTakeProfitPrice(), false, false, 8, 2);
                }
            }

            mTriggerPriceValue.setText(price);
        }
    }

    /**
     * A market order locks the price field and shows the market word, while a limit order unlocks
     * it, shows the formatted price and puts the cursor at its end.
     */
    @Override
    public void updateOrder(Order2 order) {
        if (null != order) {
            if (order.isMarketType()) {
                mLimitButton.setSelected(false);
                mMarketButton.setSelected(true);

                String price = hostContext.getString(com.profittrading.forhuobi.R.string.market);
                mPriceValue.setText(price);
                mPriceValue.setEnabled(false);
            } else {
                mLimitButton.setSelected(true);
                mMarketButton.setSelected(false);

                // Set the price
                String price = FormatUtils.formatPrice(order.getPrice(), false, false, 8, 2);
                mPriceValue.setText(price);
                mPriceValue.setEnabled(true);
                mPriceValue.setSelection(mPriceValue.getText().length());
            }

            // As in showClosePosition, an order with no trigger price type gets mark price.
            String triggerPriceType = order.getPriceType() != null ? order.getPriceType() : "MARK_PRICE";

            // Unknown values keep the current selection.
            if (triggerPriceType.equalsIgnoreCase("MARK_PRICE")) {
                mMarkPriceButton.setSelected(true);
                mLastPriceButton.setSelected(false);
                mIndexPriceButton.setSelected(false);
            } else if (triggerPriceType.equalsIgnoreCase("LAST_PRICE")) {
                mMarkPriceButton.setSelected(false);
                mLastPriceButton.setSelected(true);
                mIndexPriceButton.setSelected(false);
            } else if (triggerPriceType.equalsIgnoreCase("INDEX_PRICE")) {
                mMarkPriceButton.setSelected(false);
                mLastPriceButton.setSelected(false);
                mIndexPriceButton.setSelected(true);
            }
        }
    }

    /**
     * Take profit and stop loss show the trigger price row with the given label, while
     * updateCloseMode hides it. In each of the three methods, exactly one of the three type
     * buttons is selected.
     */
    @Override
    public void showTakeProfitType(String unitsLabel) {
        if (mClosePositionTypeButton != null) {
            mClosePositionTypeButton.setSelected(false);
            mTakeProfitTypeButton.setSelected(true);
            mStopLossTypeButton.setSelected(false);

            mTriggerPriceSignLabel.setText(unitsLabel);
            mTriggerPriceContainerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showStopLossType(String closePositionUnits) {
        if (mClosePositionTypeButton != null) {
            mClosePositionTypeButton.setSelected(false);
            mTakeProfitTypeButton.setSelected(false);
            mStopLossTypeButton.setSelected(true);

            mTriggerPriceSignLabel.setText(closePositionUnits);
            mTriggerPriceContainerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateCloseMode() {
        if (mClosePositionTypeButton != null) {
            mClosePositionTypeButton.setSelected(true);
            mTakeProfitTypeButton.setSelected(false);
            mStopLossTypeButton.setSelected(false);

            mTriggerPriceContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the cursor to the end of the text, for example after the presenter has rewritten the
     * value. An empty field is skipped.
     */
    @Override
    public void refreshPrice() {
        if (mPriceValue != null) {
            int position = mPriceValue.getText().length();
            if (position > 0) {
                mPriceValue.setSelection(position);
            }
        }
    }

    @Override
    public void refreshTriggerPrice() {
        if (mTriggerPriceValue != null) {
            int position = mTriggerPriceValue.getText().length();
            if (position > 0) {
                mTriggerPriceValue.setSelection(position);
            }
        }
    }

    @Override
    public void refreshAmount() {
        if (mUnitsValue != null) {
            int position = mUnitsValue.getText().length();
            if (position > 0) {
                mUnitsValue.setSelection(position);
            }
        }
    }

    /**
     * Scrolls to the row, slides the panel in, and only once the animation ends creates the child
     * orders fragment for that position's market. The commit runs later on the main thread, so the
     * callback set after it is in place before the fragment starts.
     */
    @Override
    public void showOpenOrders(final OpenPosition position, int index) {
        if (null != position) {

            if (mOpenPositionsRecyclerView != null) {
                mOpenPositionsRecyclerView.smoothScrollToPosition(index);

                mOpenOrdersContainer.setVisibility(View.VISIBLE);
                mOpenOrdersContainer.setTranslationY(200);
                mOpenOrdersContainer.setAlpha(0);
                mOpenOrdersContainer.animate().translationY(3).alpha(1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        OpenOrdersRDFragment fragment = new OpenOrdersRDFragment();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isHidden",false);
                        bundle.putBoolean("isReduced",false);
                        bundle.putBoolean("isSingleMarket",true);
                        bundle.putBoolean("hideOptions",true);
                        // Arguments set the child fragment to a single market without options and
                        // tell it that it was opened from positions.
                        bundle.putBoolean("isFromPositions",true);
                        bundle.putString("tradingMarket",position.getTradingMarket());
                        bundle.putString("market",position.getMarket());

                        // Inject data to the open orders fragment
                        fragment.setArguments(bundle);

                        // Show the open orders fragment
                        try {
                            // The fragment is placed into the container whose id was generated in
                            // onActivityCreated, tagged with its class name. Any failure is dropped, leaving the
                            // container visible but empty.
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            transaction.replace(fragmentContainerId, fragment, fragment.getClass().getName());
                            transaction.commit();
                        } catch (Exception e) {}

                        // When the child fragment reports an order by its remote id, the presenter
                        // removes that order. Height changes are ignored.
                        fragment.setOrdersCallback(new OpenOrdersRDFragment.OrdersCallback() {
                            @Override
                            public void onItemText(int position, String remoteOrderId) {
                                if (null != presenter) {
                                    presenter.removeOrderById(remoteOrderId);
                                }
                            }
                            @Override
                            public void onHeightChanged(int error) {
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Slides the panel down by its own height and fades it, then hides it and removes the child
     * fragment found in the generated container. Any exception from the lookup or the commit is
     * dropped.
     */
    @Override
    public void hideOpenOrders() {
        if (null != mOpenOrdersContainer) {
            mOpenOrdersContainer.animate().translationY(mOpenOrdersContainer.getHeight()).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (null != mOpenOrdersContainer) {
                        mOpenOrdersContainer.setVisibility(View.GONE);
                    }
                    try {
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.remove(getFragmentManager().findFragmentById(fragmentContainerId));
                        transaction.commit();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Builds a new popup each call from popup_content_rd and fills it with the estimated PnL
     * explanation. Because it is focusable and touchable outside, a tap elsewhere dismisses it,
     * and the empty BitmapDrawable background lets that outside touch be detected.
     */
    public void showPnlInfoPopup() {
        PopupWindow popupWindow = new PopupWindow(hostContext);
        View view = getLayoutInflater().inflate(com.profittrading.forhuobi.R.layout.popup_content_rd, null);
        popupWindow.setContentView(view);

        // Set content width and height
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Set the info text
        String infoMessage = hostContext.getString(com.profittrading.forhuobi.R.string.close_position_estimated_pnl_info);
        TextView infoText = view.findViewById(com.profittrading.forhuobi.R.id.info);
        infoText.setText(infoMessage);

        // Show anchored to the mark entry title
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(mMarkEntryValueTitle);
    }

    /**
     * Fills the close preview. When showFa is true, the header (order side, size, leverage, icon
     * and market names) is left as is and only PnL, entry and mark values are refreshed. The
     * preview order carries the figures: getOrigQty is the PnL amount, getDecimals its precision,
     * getClientOrderId its suffix and getAvgPrice the fiat rate.
     */
    @Override
    public void showClosePreview(final OpenPosition position, Order2 preview, PositionPresenter.ClosingMode mode, final boolean showFa) {
        if (null != mCloseOrderTypeLabel && null != position && null != preview) {
            SymbolInfo symbolPair = position.getSymbolInfo();

            // Check if is Coin margined
            String productType = position.getProductType();
            boolean isCoinMargined = false;
            if (productType != null && productType.equalsIgnoreCase("FUT_COIN_M")) {
                isCoinMargined = true;
            }

            double closePositionContracts = position.getContracts();

            // Set the position units (contracts) and side (+|-)
            String units = new DecimalFormat("#.########").format(closePositionContracts);
            boolean isLong = position.isLong();
            boolean isShort = !isLong;

            if (!showFa) {
                // Set the close order type, opposite to the position side
                if (isShort) {
                    mCloseOrderTypeLabel.setText(hostContext.getString(com.profittrading.forhuobi.R.string.long_title).toUpperCase());
                    mCloseOrderTypeLabel.setBackground(ContextCompat.getDrawable(hostContext, com.profittrading.forhuobi.R.drawable.rounded_positive_button));
                    mMarkEntryValueTitle.setText(String.format(hostContext.getString(com.profittrading.forhuobi.R.string.mark_entry_colon), hostContext.getString(com.profittrading.forhuobi.R.string.ask)));
                } else {
                    mCloseOrderTypeLabel.setText(hostContext.getString(com.profittrading.forhuobi.R.string.short_title).toUpperCase());
                    mCloseOrderTypeLabel.setBackground(ContextCompat.getDrawable(hostContext, com.profittrading.forhuobi.R.drawable.rounded_negative_button));
                    mMarkEntryValueTitle.setText(String.format(hostContext.getString(com.profittrading.forhuobi.R.string.mark_entry_colon), hostContext.getString(com.profittrading.forhuobi.R.string.bid)));
                }

                // Long sizes get an explicit "+" and green. Short sizes are printed as formatted,
                // so a negative contract count keeps its own minus sign, and shown in red.
                if (isLong) {
                    mCloseOrderSizeValue.setText("+" + units);
                    mCloseOrderSizeValue.setTextColor(FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.positiveGreen));
                } else {
                    mCloseOrderSizeValue.setText(units);
                    mCloseOrderSizeValue.setTextColor(FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.negativeRed));
                }

                // Set the leverage
                String leverage = hostContext.getString(com.profittrading.forhuobi.R.string.cross);
                // Cross positions show the cross word. Otherwise the leverage is scaled to two
                // places with HALF_DOWN and printed through leverageFormat with an "x", so 12.5
                // shows as "12.5x".
                if (!position.isCross()) {
                    leverage = leverageFormat.format(new BigDecimal(position.getLeverage()).setScale(2, RoundingMode.HALF_DOWN)) + "x";
                }

                mCloseOrderLeverageButton.setText(leverage);

                // Load the market image
                String marketTitle = "";
                if (symbolPair != null && symbolPair.getBaseAsset() != null) {
                    marketTitle = symbolPair.getBaseAsset();
                }

                // For white-label accounts, EUR and USD use separate icon keys. The key is then
                // turned into a URL by FormatUtils.getIconUrl, and the icon is hidden when that
                // yields null or an empty string.
                if (marketTitle.equalsIgnoreCase("EUR") && AccountManager.getInstance(hostContext).isWhiteLabel()) {
                    marketTitle = "eur_w";
                } else if (marketTitle.equalsIgnoreCase("USD") && AccountManager.getInstance(hostContext).isWhiteLabel()) {
                    marketTitle = "usd_w";
                }

                marketTitle = FormatUtils.getIconUrl(marketTitle, hostContext);
                if (marketTitle != null && !marketTitle.isEmpty()) {
                    Glide.with(hostContext).load(marketTitle).into(mCloseOrderMarketIcon);
                    mCloseOrderMarketIcon.setVisibility(View.VISIBLE);
                } else {
                    mCloseOrderMarketIcon.setVisibility(View.GONE);
                }

                // Set market & tag
                position.getMarketSymbol();
                String marketSymbol;
                String marketSymbolTag = "";
                String tradingMarketSymbol;

                // Metadata supplies base, quote and contract type. Without it, the position's
                // names are used and the tag stays empty. A non-empty quote gets a leading slash,
                // so "BTC" and "USDT" read as "BTC" then "/USDT".
                if (symbolPair != null) {
                    tradingMarketSymbol = symbolPair.getQuoteAsset();
                    marketSymbol = symbolPair.getBaseAsset();
                    marketSymbolTag = symbolPair.getContractType();
                } else {
                    tradingMarketSymbol = position.getTradingMarket();
                    marketSymbol = position.getMarket().toUpperCase();
                }

                if (tradingMarketSymbol != null && !tradingMarketSymbol.isEmpty()) {
                    tradingMarketSymbol = "/" + tradingMarketSymbol;
                }

                mCloseOrderMarketTitle.setText(marketSymbol);
                mCloseOrderTradingMarketTitle.setText(tradingMarketSymbol);
                // An empty tag is made INVISIBLE rather than GONE, so the title row keeps its
                // layout. Compact mode removes the tag entirely.
                if (isReduced) {
                    mCloseOrderMarketTag.setVisibility(View.GONE);
                } else {
                    if (marketSymbolTag != null && !marketSymbolTag.isEmpty()) {
                        mCloseOrderMarketTag.setText(marketSymbolTag);
                        mCloseOrderMarketTag.setVisibility(View.VISIBLE);
                    } else {
                        mCloseOrderMarketTag.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Units tag
            String marketUnitsTag = "";
            if (symbolPair != null && symbolPair.getBaseAsset() != null) {
                marketUnitsTag = symbolPair.getBaseAsset();
            }

            if (marketUnitsTag != null && !marketUnitsTag.isEmpty()) {
                marketUnitsTag = " " + marketUnitsTag;
            }

            // Settlement currency
            String settlementCurrency = "";
            if (symbolPair != null && symbolPair.getSettlementAsset() != null) {
                settlementCurrency = symbolPair.getSettlementAsset();
            }

            // A non-empty settlement asset gets a leading space so it can be appended straight
            // after the entry and mark prices.
            if (settlementCurrency != null && !settlementCurrency.isEmpty()) {
                settlementCurrency = " " + settlementCurrency;
            }

            // Fiat settings
            String fiatCurrency = AppSettings.getInstance(hostContext).getFiatCurrency();
            double fiatPrice = preview.getAvgPrice();
            String fiatSymbol = preview.getClientOrderId();

            // Set the pair precision
            int pricePrecision = 8;
            if (symbolPair != null) {
                pricePrecision = symbolPair.getPricePrecision();
            }

            // Set the pnl color
            int pnlPrecision = preview.getDecimals();
            double pnlValue = preview.getOrigQty();
            double markPrice = preview.getEstimatedPrice();

            // The PnL text is green above zero, red below, and the primary text colour at exactly
            // zero.
            if (pnlValue > 0) {
                mCloseOrderEstimatedPNLValueValue.setTextColor(FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.positiveGreen));
            } else if (pnlValue < 0) {
                mCloseOrderEstimatedPNLValueValue.setTextColor(FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.negativeRed));
            } else {
                mCloseOrderEstimatedPNLValueValue.setTextColor(FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.textPrimaryColor));
            }

            // Calculate pnl percent
            String fullPnl = FormatUtils.formatPrice(pnlValue, pnlPrecision) + " " + fiatSymbol;
            // Coin-margined positions use the position's own percent. Otherwise the preview's
            // percent is used unless it is exactly 0, in which case the position's is used.
            double pnlPercent;
            if (isCoinMargined) {
                pnlPercent = position.getPnlPercent();
            } else if (preview.getPnlPercent() != 0) {
                pnlPercent = preview.getPnlPercent();
            } else {
                pnlPercent = position.getPnlPercent();
            }

            // Two decimals in the app locale: 4.2 becomes "4.20%", giving text such as "12.35
            // <suffix> (4.20%)".
            String pnlPercentLabel = String.format(AppLocale.locale,"%.2f", pnlPercent) + "%";
            fullPnl = fullPnl + " (" + pnlPercentLabel + ")";

            // Apply the pnl value
            mCloseOrderEstimatedPNLValueValue.setText(fullPnl);

            // Fiat price
            if (fiatPrice > 0) {
                // Set the fiat value
                String fullFiatPnl = FormatUtils.formatNumber(fiatPrice * pnlValue, true, false, 2) + " " + fiatCurrency;
                mCloseOrderEstimatedPNLValueFiat.setText(fullFiatPnl);
            } else {
                mCloseOrderEstimatedPNLValueFiat.setText("");
            }

            // Set the entry value
            double entryPrice = position.getEntryPrice();

            // Set the entry value color
            if (isLong) {
                // Long
                if (markPrice > entryPrice) {
                    mClosePositionEntryValue.setTextColor(FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.positiveGreen));
                } else {
                    mClosePositionEntryValue.setTextColor(FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.negativeRed));
                }
            } else {
                // Short
                if (markPrice > entryPrice) {
                    mClosePositionEntryValue.setTextColor(FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.negativeRed));
                } else {
                    mClosePositionEntryValue.setTextColor(FormatUtils.getThemeColor(hostContext, com.profittrading.forhuobi.R.attr.positiveGreen));
                }
            }

            double entryValue = position.getEntryPrice();

            String fullEntryText = FormatUtils.formatPrice(entryValue, true, false, pricePrecision, pricePrecision) + settlementCurrency;
            mClosePositionEntryValue.setText(fullEntryText);

            // Set the mark value
            double markValue = position.getMarkPrice();
            mClosePositionMarkValue.setText(FormatUtils.formatPrice(markValue, true, false, pricePrecision, pricePrecision) + settlementCurrency);
        }
    }

    /**
     * Creates or updates the broker banner. The swipe listener and entrance animation are applied
     * only when the banner was not already visible, so repeated updates do not restart the
     * slide-in. Close, tap and a downward swipe all stop the presenter's countdown.
     */
    @Override
    public void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo) {
        if (null != mBrokerOrderInfoContainerView && presenter != null) {
            boolean isVisible = false;
            if (brokerOrderInfoView != null && brokerOrderInfoView.getVisibility() == View.VISIBLE) {
                isVisible = true;
            }

            brokerOrderInfoView = BrokerViews.createBrokerOrderView(brokerOrderInfo, mBrokerOrderInfoContainerView, brokerOrderInfoView, hostContext, new BrokerViews.BrokerOrderListener() {
                @Override
                public void onCloseClicked() {
                    if (presenter != null) {
                        presenter.stopCountdown();
                    }
                }

                @Override
                public void onOrderInfoClicked() {
                    if (presenter != null) {
                        presenter.stopCountdown();
                    }
                }
            });

            if (brokerOrderInfoView != null && !isVisible) {
                brokerOrderInfoView.setOnTouchListener(new SwipeGestureListener(hostContext) {
                    @Override
                    public void onSwipeDown() {
                        if (null != presenter) {
                            presenter.stopCountdown();
                        }
                    }

                    @Override
                    public void onSwipeUp() {}

                    @Override
                    public void onSwipeLeft() {}

                    @Override
                    public void onSwipeRight() {}
                });

                brokerOrderInfoView.setTranslationY(200);
                brokerOrderInfoView.setAlpha(0);
                brokerOrderInfoView.setVisibility(View.VISIBLE);

                // Set animation
                brokerOrderInfoView.animate().translationY(3).alpha(1).setListener(null);
            }
        }
    }

    /**
     * Progress updates and hideCountdown are ignored while no banner exists.
     */
    @Override
    public void setBrokerProgress(int progressValue) {
        if (null != brokerOrderInfoView) {
            BrokerViews.setBrokerProgress(brokerOrderInfoView, progressValue);
        }
    }

    @Override
    public void hideCountdown() {
        if (null != brokerOrderInfoView) {
            BrokerViews.hideBrokerTimeProgressInView(brokerOrderInfoView);
        }
    }

    /**
     * After the slide-down animation, the banner is hidden, the container is emptied and the
     * reference is set to null, so the next showBrokerOrderInfo builds a fresh view.
     */
    @Override
    public void hideBrokerOrderInfo() {
        if (null != brokerOrderInfoView) {
            // Set animation
            brokerOrderInfoView.animate().translationY(brokerOrderInfoView.getHeight()).alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (null != brokerOrderInfoView) {
                        brokerOrderInfoView.setVisibility(View.GONE);
                    }
                    if (null != mBrokerOrderInfoContainerView) {
                        mBrokerOrderInfoContainerView.removeAllViews();
                    }

                    brokerOrderInfoView = null;
                }
            });
        }
    }

    @Override
    public void showAlertMessage(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.attention), message, false);
    }

    /**
     * Only the positive button closes the position. Dismissing the dialog in any other way does
     * nothing.
     */
    @Override
    public void showConfirmDialog(String title, String message) {
        DialogUtils.showConfirmDialog(hostContext, title, message, new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                presenter.closePosition();
            }
        });
    }

    /**
     * The presenter state is reset both when the button is pressed and when the dialog is
     * cancelled, for example by back or an outside tap.
     */
    @Override
    public void showInfoDialog(String message) {
        DialogUtils.showDialog(hostContext, hostContext.getString(com.profittrading.forhuobi.R.string.info), message, new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                presenter.resetState();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                presenter.resetState();
            }
        });
    }
}
