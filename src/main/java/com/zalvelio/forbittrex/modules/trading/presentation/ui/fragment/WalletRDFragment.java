/*
 * Fragment that renders a wallet screen: balance totals, a per-asset list, a history line chart,
 * an allocation pie chart, a backup list and several popup menus and confirmation dialogs. It is
 * the passive view of a WalletPresenter, created in onActivityCreated with this fragment as its
 * listener; the presenter then drives the screen by calling the ChartViewListener callbacks below,
 * and user clicks, menu picks and dialog confirmations are forwarded back to it. Views are bound
 * by ButterKnife in onCreateView and unbound in onDestroyView, so many callbacks first test one
 * bound view for null. Shared state includes the adapter fields, rebuilt per wallet mode, and the
 * options-menu items with their pending-icon and visibility flags.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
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

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CurrencyValueFormatter;
import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import app.exchange.model.AssetBalance;
import app.exchange.model.FuturesAccountDetail;
import app.exchange.model.MarginAccount;
import app.exchange.model.OrderEvent;
import app.exchange.model.PortfolioSnapshot;
import app.purchase.orders.AccountManager;
import app.trade.chart.listener.ChartViewListener;
import app.trading.presenter.WalletPresenter;
import app.balance.adapter.BackupHistoryAdapter;
import app.balance.adapter.BalanceAdapter;
import app.balance.adapter.BalanceListAdapter;
import app.balance.adapter.BalanceV2Adapter;
import app.balance.adapter.CoinMarginBalanceAdapter;
import app.balance.adapter.CrossMarginAdapter;
import app.balance.adapter.FuturesBalanceAdapter;
import app.balance.adapter.MarginBalanceAdapter;
import app.ui.fragment.ViewFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WalletRDFragment extends ViewFragment implements ChartViewListener {
    @BindView(R.id.mainContainerView)
    View mMainContainerView;
    @BindView(R.id.walletHistoryContainer)
    ViewGroup mWalletHistoryContainer;
    @BindView(R.id.walletHistoryReducedChartView)
    ViewGroup mWalletHistoryReducedChartView;
    @BindView(R.id.walletHistoryReducedChart)
    LineChart mWalletHistoryReducedChart;
    @BindView(R.id.walletHistoryAllTimeIncrement)
    ViewGroup mWalletHistoryAllTimeIncrementView;
    @BindView(R.id.walletHistoryAllTimeIncrementValue)
    TextView mWalletHistoryAllTimeIncrementValue;
    @BindView(R.id.walletHistoryLastIncrement)
    ViewGroup mWalletHistoryLastIncrementView;
    @BindView(R.id.walletHistoryLastIncrementValue)
    TextView mWalletHistoryLastIncrementValue;
    @BindView(R.id.walletValuesContainer)
    ViewGroup mWalletValuesContainer;
    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.emptyText)
    TextView mEmptyText;
    @BindView(R.id.btcBalance)
    TextView mBtcBalance;
    @BindView(R.id.usdtSymbol)
    TextView mUsdtSymbol;
    @BindView(R.id.fiatBalance)
    TextView mFiatBalance;
    @BindView(R.id.coinTitle)
    TextView mCoinTitle;
    @BindView(R.id.priceTitle)
    TextView mPriceTitle;
    @BindView(R.id.btcSymbol)
    ImageView mBtcSymbol;
    @BindView(R.id.holdingsTitle)
    TextView mHoldingsTitle;
    @BindView(R.id.optionsButton)
    FloatingActionButton mOptionsButton;
    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    @BindView(R.id.errorText)
    TextView mErrorText;
    /**
     * The view with id counterLabel is held under this name; onWheel shows it and onViewChange
     * hides it, and both also change the holdings column title.
     */
    @BindView(R.id.counterLabel)
    TextView mVirtualWalletLabel;
    @BindView(R.id.walletTypeAll)
    TextView mWalletTypeAll;
    @BindView(R.id.walletTypeSplit)
    TextView mWalletTypeSplit;
    @BindView(R.id.walletTypeContainer)
    ViewGroup mWalletTypeContainer;
    @BindView(R.id.walletRecyclerView)
    RecyclerView mWalletRecyclerView;
    @BindView(R.id.mainSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Signed change of the main balance over a period, filled and coloured only by onBarBatch; the
     * other render methods hide its container.
     */
    @BindView(R.id.btcBalanceIncrement)
    TextView mBtcBalanceIncrement;
    /**
     * Holds the "since" date text that onBarBatch builds from the start timestamp, or an empty
     * string when no start date is known.
     */
    @BindView(R.id.sinceBTCIncrement)
    TextView mSinceBTCIncrement;
    /**
     * The three sort icons below are switched together by onItemsReplaced, so at most one column
     * shows an up or down arrow at a time.
     */
    @BindView(R.id.coinSortIcon)
    ImageView mCoinSortIcon;
    @BindView(R.id.priceSortIcon)
    ImageView mPriceSortIcon;
    @BindView(R.id.holdingsSortIcon)
    ImageView mHoldingsSortIcon;
    @BindView(R.id.btcIncrementView)
    ViewGroup mBtcIncrementView;
    @BindView(R.id.btcSymbolIncrement)
    ImageView mBtcSymbolIncrement;
    @BindView(R.id.loadingView)
    View mLoadingView;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(R.id.backupsRecyclerView)
    RecyclerView mBackupsRecyclerView;
    @BindView(R.id.backupLoadingImage)
    ImageView mBackupLoadingImage;
    @BindView(R.id.backupLoadingView)
    View mBackupLoadingView;
    @BindView(R.id.backupView)
    ViewGroup mBackupView;
    /**
     * Allocation chart filled by onItemsSorted; tapping a slice reaches
     * presenter.onPieAssetSelected, and the detail views below are then filled by onItemPicked.
     */
    @BindView(R.id.walletPieChart)
    PieChart mWalletPieChart;
    @BindView(R.id.selectedPieCurrencyIcon)
    ImageView mSelectedPieCurrencyIcon;
    @BindView(R.id.selectedPieAmountValue)
    TextView mSelectedPieAmountValue;
    @BindView(R.id.selectedPieFiatValue)
    TextView mSelectedPieFiatValue;
    @BindView(R.id.walletPieContainer)
    ViewGroup mWalletPieContainer;
    @BindView(R.id.emptyBackupsContainer)
    ViewGroup mEmptyBackupsContainer;
    @BindView(R.id.walletBalanceValueLabel)
    TextView mWalletBalanceValueLabel;
    @BindView(R.id.walletBalanceLabel)
    TextView mWalletBalanceLabel;
    @BindView(R.id.marginUsedValueLabel)
    TextView mMarginUsedValueLabel;
    @BindView(R.id.marginUsedLabel)
    TextView mMarginUsedLabel;
    @BindView(R.id.unrealizedPNLValueLabel)
    TextView mUnrealizedPNLValueLabel;
    @BindView(R.id.unrealizedPNLLabel)
    TextView mUnrealizedPNLLabel;
    @BindView(R.id.maintenanceMarginValueLabel)
    TextView mMaintenanceMarginValueLabel;
    @BindView(R.id.maintenanceMarginLabel)
    TextView mMaintenanceMarginLabel;
    @BindView(R.id.riskValueLabel)
    TextView mRiskValueLabel;
    @BindView(R.id.riskLabel)
    TextView mRiskLabel;
    @BindView(R.id.totalDebtValueLabel)
    TextView mTotalDebtValueLabel;
    @BindView(R.id.totalDebtFiatValueLabel)
    TextView mTotalDebtFiatValueLabel;
    @BindView(R.id.accountEquityValueLabel)
    TextView mAccountEquityValueLabel;
    @BindView(R.id.accountEquityFiatValueLabel)
    TextView mAccountEquityFiatValueLabel;
    @BindView(R.id.accountEquityView)
    ViewGroup mAccountEquityView;
    @BindView(R.id.walletHistoryErrorLabel)
    TextView mWalletHistoryErrorLabel;
    @BindView(R.id.riskStatusLabel)
    TextView mRiskStatusLabel;
    @BindView(R.id.walletHistoryErrorView)
    ViewGroup mWalletHistoryErrorView;
    @BindView(R.id.walletHistoryNotEnabledView)
    ViewGroup mWalletHistoryNotEnabledView;
    @BindView(R.id.walletHistoryNotEnoughDataView)
    ViewGroup mWalletHistoryNotEnoughDataView;
    @BindView(R.id.riskView)
    ViewGroup mRiskView;
    @BindView(R.id.futuresHeaderView)
    ViewGroup mFuturesHeaderView;
    @BindView(R.id.marginHeaderView)
    ViewGroup mMarginHeaderView;
    /**
     * The two futures-mode tabs; their click handlers tell the presenter first and then recolour
     * both labels so the selected one uses the primary text colour.
     */
    @BindView(R.id.walletFuturesModeUsdtM)
    TextView mWalletFuturesModeUsdtM;
    @BindView(R.id.walletFuturesModeCoinM)
    TextView mWalletFuturesModeCoinM;
    @BindView(R.id.walletFuturesModeContainer)
    ViewGroup mWalletFuturesModeContainer;

    /**
     * Host activity, cast in onActivityCreated; onCreateOptionsMenu builds nothing while it is
     * still null.
     */
    private MainRDActivity activity;
    /**
     * List adapter for the margin view rendered by onOrderRequested; replaced on each non-null
     * call and emptied when the account is null.
     */
    private BalanceAdapter balanceAdapter;
    /**
     * Plain wallet list adapter created by onBarBatch and onRangeSelected; onItemsReplaced and
     * onVolumeToggle update this instance rather than creating a new one.
     */
    private BalanceListAdapter adapter;
    /**
     * Backup list adapter, recreated each time onSeriesListSet receives a list.
     */
    private BackupHistoryAdapter backupAdapter;
    private CrossMarginAdapter crossMarginAdapter;
    /**
     * Created in onActivityCreated; onStart, onResume and the click handlers call it without a
     * null check, so they rely on that method having run first.
     */
    private WalletPresenter presenter;
    /**
     * Margin list adapter owned by onOrderModified; its null-account branch empties it with
     * replaceItems.
     */
    private MarginBalanceAdapter marginBalanceAdapter;

    /**
     * Returned by ButterKnife.bind and used in onDestroyView to release the bound views.
     */
    private Unbinder unbinder;
    /**
     * Set when onWindowToggle arrives before the options menu exists; onCreateOptionsMenu replays
     * the toggle with enabled set to true and clears the flag.
     */
    private boolean virtualIconPending=false;
    /**
     * Starts false, becomes true in onActivityCreated and then follows setUserVisibleHint; it
     * gates menu creation and is the value isVisibleChart reports.
     */
    private boolean userVisible;
    /**
     * Found in onCreateOptionsMenu and null before that; onWindowToggle and onQuery change its
     * visibility and icon.
     */
    private MenuItem virtualMenuItem;
    /**
     * Margin list adapter used by onOrderConfirmed, the second margin rendering path.
     */
    private BalanceV2Adapter balanceV2Adapter;
    /**
     * Coin-margined futures list adapter owned by onAlertModified.
     */
    private CoinMarginBalanceAdapter coinMarginAdapter;
    /**
     * Futures list adapter owned by onAlertPlaced; that method's null branch detaches it only
     * while it is still the attached adapter.
     */
    private FuturesBalanceAdapter futuresAdapter;
    /**
     * Pie toggle menu item found in onCreateOptionsMenu; onExpandView hides it and onZoomToggle
     * shows it with one of two icons.
     */
    private MenuItem pieMenuItem;

    /**
     * Locale-aware number format; onActivityCreated switches it to truncation with exactly two
     * decimals.
     */
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * Hides the asset list; onDragStart is the matching call that shows it again.
     */
    @Override
    public void onBlink() {
        if (mWalletRecyclerView != null) {
            mWalletRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the futures mode tabs; onPinToggle hides them.
     */
    @Override
    public void onBadgeChange() {
        if (mWalletFuturesModeContainer != null) {
            mWalletFuturesModeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders the plain wallet: fiat and main-coin totals, a new list adapter, the signed
     * increment with its colour and the since-date label. Each figure is first fixed at scale 8
     * with HALF_DOWN and then truncated by a DecimalFormat in RoundingMode.DOWN, using the
     * locale's separators. A fiat total of -1 means the value is unknown and is shown as N/A
     * followed by originalSymbol.
     */
    @Override
    public void onBarBatch(ArrayList<AssetBalance> data, double walletBalance, double walletInUsdtBalance, String originalSymbol, double walletIncrement, long startDate, boolean showHideOptionsItem) {
        // Returns when the views are not bound, before onCreateView or after onDestroyView, so the
        // later unguarded view calls cannot hit a null field.
        if (mBtcBalance==null) return;
        if (mBtcBalance!=null) {
            if (walletInUsdtBalance == -1)
                mFiatBalance.setText("N/A" + " " + originalSymbol);
            else {
                // new BigDecimal(double) throws NumberFormatException for NaN or infinite values;
                // the catch turns that into the N/A label instead of a crash.
                try {
                    BigDecimal bd = new BigDecimal(walletInUsdtBalance).setScale(8, RoundingMode.HALF_DOWN);
                    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                    df.setRoundingMode(RoundingMode.DOWN);
                    // Pattern 0.00 with DOWN truncates to exactly two decimals, for example
                    // 1234.5678 becomes 1234.56 and never rounds up to 1234.57.
                    df.applyPattern("0.00");
                    String finalBalance = df.format(bd);
                    mFiatBalance.setText((finalBalance + " " + originalSymbol));
                } catch (Exception e) {
                    mFiatBalance.setText("N/A" + " " + originalSymbol);
                }
            }

            BigDecimal bd = new BigDecimal(walletBalance).setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
            df.setRoundingMode(RoundingMode.DOWN);
            // Two to four decimals for the main-coin total: 0.123456789 is scaled to 0.12345679
            // and then cut to 0.1234, while 1.5 is shown as 1.50.
            df.applyPattern("0.00##");
            mBtcSymbol.setVisibility(View.VISIBLE);
            mUsdtSymbol.setVisibility(View.GONE);
            String finalBalance = df.format(bd);
            mBtcBalance.setText(finalBalance);

            // A fresh adapter replaces the previous one on every call; taps on a row go straight
            // to presenter.onAssetClicked.
            adapter = new BalanceListAdapter(getActivity(), data, originalSymbol);
            adapter.setClickListener(new BalanceListAdapter.OnBalanceClickListener() {
                @Override
                public void onItemClick(AssetBalance asset) {
                    presenter.onAssetClicked(asset);
                }
            });
            // setHasFixedSize only says the RecyclerView's own size does not change with its
            // contents, letting item changes skip a full relayout.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mWalletRecyclerView.setLayoutManager(layoutManager);
            mWalletRecyclerView.setHasFixedSize(true);
            mWalletRecyclerView.setAdapter(adapter);
        }

            // This is the only render path that shows the increment row; every other balance
            // method hides it.
            mBtcIncrementView.setVisibility(View.VISIBLE);
            mSinceBTCIncrement.setVisibility(View.VISIBLE);

            // The options button follows the presenter's flag through onTick (show) or onExit
            // (hide).
            if (showHideOptionsItem){
                onTick();
            }
            else{
                onExit();
            }

        // Margin and futures headers and the risk panel belong to other wallet modes, so the plain
        // wallet hides them.
        mMarginHeaderView.setVisibility(View.GONE);
        mFuturesHeaderView.setVisibility(View.GONE);
        mRiskView.setVisibility(View.GONE);

           {
                // The increment is formatted like the total, and its colour is chosen from the
                // same value truncated to the formatter's maximum of four decimals, so a value too
                // small to display is treated as zero.
                BigDecimal bd = new BigDecimal(walletIncrement).setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern("0.00##");
                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);
                String walletIncrementText=df.format(bd);
                // Example: an increment of 0.01239 gives the text 0.0123 and a positive double, so
                // green; 0.00004 truncates to 0.0000, shown as +0.00 in the primary text colour.
                double wallerIncrementDouble=bd.setScale(df.getMaximumFractionDigits(), RoundingMode.DOWN).doubleValue();
                // The sign is taken from the raw value, so zero and positive values get a leading
                // plus; negative values get no prefix here and keep whatever sign the formatter
                // writes.
                String sign = walletIncrement >= 0 ? "+" : "";
                if (wallerIncrementDouble>0) {
                    mBtcBalanceIncrement.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));
                    ImageViewCompat.setImageTintList(mBtcSymbolIncrement, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen)));
                }
                else if (wallerIncrementDouble<0){
                    mBtcBalanceIncrement.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed));
                    ImageViewCompat.setImageTintList(mBtcSymbolIncrement, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed)));
                }
                else{
                    mBtcBalanceIncrement.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                    ImageViewCompat.setImageTintList(mBtcSymbolIncrement, ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor)));
                }
                String finalIncrement = sign + walletIncrementText;
                mBtcBalanceIncrement.setText(finalIncrement);
           }

        // startDate is in seconds and is multiplied by 1000 because Date expects milliseconds; a
        // zero or negative value clears the label.
        if (startDate>0){
            // SimpleDateFormat without an explicit locale or zone formats with the device
            // defaults.
            SimpleDateFormat formatStarting = new SimpleDateFormat("dd/MM/yy");
            String setSincedDate = hostContext.getString(R.string.since) + " " + formatStarting.format(new Date(startDate * 1000));
            mSinceBTCIncrement.setText(setSincedDate);
        }
        else{
            mSinceBTCIncrement.setText("");
        }

    }

    /**
     * Shows the wallet history block; onBuyClick hides it.
     */
    @Override
    public void onCursorMove() {
        if (mWalletHistoryContainer != null) {
            mWalletHistoryContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a confirmation dialog with the presenter's message; the callback passed to DialogUtils
     * calls presenter.onResetProfitsConfirmed.
     */
    @Override
    public void onCursorLabel(String msg) {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention),
                msg, new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onResetProfitsConfirmed();
                    }

                });
    }

    /**
     * Shows the asset list that onBlink hides.
     */
    @Override
    public void onDragStart() {
        if (mWalletRecyclerView != null) {
            mWalletRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the futures options popup anchored to the options button. The listener handles
     * transfer and wallet history; every other item returns false so the popup leaves it
     * unhandled.
     */
    @Override
    public void onDragEnd() {
        // The theme wrapper applies PopupMenuStyle to the popup without changing the fragment's
        // own context.
        ContextThemeWrapper themeWrapper= new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(themeWrapper, mOptionsButton);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.transfer:
                        presenter.onTransferSelected();
                        return true;
                    case R.id.wallet_history:
                        presenter.onWalletHistoryMenuSelected();
                        return true;
                    default:
                        return false;
                }
            }
        });
        //Inflating the Popup using xml file
        popup.inflate(R.menu.futures_wallet_options_menu);

        // Each item's visibility is asked from the presenter before show(); an item absent from
        // the inflated menu is skipped because findItem returns null.
        MenuItem menuItemWalletHistory = popup.getMenu().findItem(R.id.wallet_history);
        if (menuItemWalletHistory!=null){
            if (presenter.isWalletHistoryOptionVisible()) {
                menuItemWalletHistory.setVisible(true);
            }
            else{
                menuItemWalletHistory.setVisible(false);
            }
        }

        MenuItem menuItemTransfer = popup.getMenu().findItem(R.id.transfer);
        if (menuItemTransfer!=null){
            if (presenter.isTransferOptionVisible()) {
                menuItemTransfer.setVisible(true);
            }
            else{
                menuItemTransfer.setVisible(false);
            }
        }

        //displaying the popup
        popup.show();

    }

    /**
     * Same popup flow as onDragEnd with the same two actions, but built from the exchange wallet
     * menu resource.
     */
    @Override
    public void onExportReady() {
        ContextThemeWrapper themeWrapper= new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(themeWrapper, mOptionsButton);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.transfer:
                        presenter.onTransferSelected();
                        return true;
                    case R.id.wallet_history:
                        presenter.onWalletHistoryMenuSelected();
                        return true;
                    default:
                        return false;
                }
            }
        });
        //Inflating the Popup using xml file
        popup.inflate(R.menu.exchange_wallet_options_menu);

        // Wallet history and transfer follow the presenter's answers exactly as in the futures
        // popup.
        MenuItem menuItemWalletHistory = popup.getMenu().findItem(R.id.wallet_history);
        if (menuItemWalletHistory!=null){
            if (presenter.isWalletHistoryOptionVisible()) {
                menuItemWalletHistory.setVisible(true);
            }
            else{
                menuItemWalletHistory.setVisible(false);
            }
        }

        MenuItem menuItemTransfer = popup.getMenu().findItem(R.id.transfer);
        if (menuItemTransfer!=null){
            if (presenter.isTransferOptionVisible()) {
                menuItemTransfer.setVisible(true);
            }
            else{
                menuItemTransfer.setVisible(false);
            }
        }

        //displaying the popup
        popup.show();
    }

    /**
     * Restores full opacity of the last-increment box, which onScrollStart or the fade in
     * onGridChange can leave at zero.
     */
    @Override
    public void onGridToggle() {
        if (mWalletHistoryLastIncrementView !=null){
            mWalletHistoryLastIncrementView.setAlpha(1);
        }
    }

    /**
     * Shows the history error box without touching its text; onPanelBanner shows it with a message
     * and onGestureEnd hides it.
     */
    @Override
    public void onHoverEnter() {
        if (mWalletHistoryErrorView!=null){
            mWalletHistoryErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the backup panel; onTooltipShow hides it.
     */
    @Override
    public void onHoverLeave() {
        if (mBackupView!=null){
            mBackupView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for confirmation with the presenter's description; the chosen backup is captured by the
     * callback and passed to presenter.onRestoreBackupConfirmed.
     */
    @Override
    public void onSeriesSelected(String description, OrderEvent orderEvent) {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention),
                description, new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onRestoreBackupConfirmed(orderEvent);
                    }

                });
    }

    /**
     * Redraws the small history chart from snapshots ordered oldest first, and fills the last-step
     * and all-time change labels with selector appended as a suffix. Example: fiat values 100, 120
     * and 110 give a last change of 110 - 120 = -10, coloured red, and an all-time change of 110 -
     * 100 = +10, coloured green.
     */
    @Override
    public void onAccountsFiltered(ArrayList<PortfolioSnapshot> filteredAccounts, String selector) {
        if (mWalletHistoryReducedChart!=null){

            // The old data is cleared before rebuilding, so an empty list leaves the chart blank
            // while both change labels keep their previous text.
            mWalletHistoryReducedChart.invalidate();
            mWalletHistoryReducedChart.clear();

            if (!filteredAccounts.isEmpty()){
                try {
                    // With a single snapshot no change can be computed, so the labels stay as they
                    // were, but that one point is still plotted below.
                    if (filteredAccounts.size() >= 2) {
                        PortfolioSnapshot last = filteredAccounts.get(filteredAccounts.size() - 1);
                        PortfolioSnapshot prev = filteredAccounts.get(filteredAccounts.size() - 2);

                        double valueLatestDay = last.getFiatValue() - prev.getFiatValue();

                        if (valueLatestDay>0){
                            mWalletHistoryLastIncrementValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));
                        }
                        else if (valueLatestDay<0) {
                            mWalletHistoryLastIncrementValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed));
                        }
                        else{
                            mWalletHistoryLastIncrementValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                        }

                        String valueText = "";
                        // As with the wallet increment, zero shows as +0 style text and negative
                        // values get no prefix here.
                        String sign = valueLatestDay >= 0 ? "+" : ""; // Aggiunge esplicitamente "+" se positivo.
                        valueText += sign + FormatUtils.formatNumber(valueLatestDay, true, false, 2) + selector;
                        mWalletHistoryLastIncrementValue.setText(valueText);

                        PortfolioSnapshot first = filteredAccounts.get(0);
                        double initialToLatestValue = last.getFiatValue() - first.getFiatValue();

                        if (initialToLatestValue>0){
                            mWalletHistoryAllTimeIncrementValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.positiveGreen));
                        }
                        else if (initialToLatestValue<0) {
                            mWalletHistoryAllTimeIncrementValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.negativeRed));
                        }
                        else{
                            mWalletHistoryAllTimeIncrementValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                        }

                        valueText = "";
                        sign = initialToLatestValue >= 0 ? "+" : "";
                        valueText += sign + FormatUtils.formatNumber(initialToLatestValue, true, false, 2) + selector;
                        mWalletHistoryAllTimeIncrementValue.setText(valueText);
                    }

                    // Two series share the x axis: the index of each snapshot (0 to n-1) against
                    // its main-coin value and against its fiat value.
                    ArrayList<Entry> values = new ArrayList<Entry>();
                    ArrayList<Entry> values2 = new ArrayList<Entry>();

                    // Two copies of the point drawable are tinted with the two line colours and
                    // attached only to the last entry of each series, marking the newest value.
                    Drawable d8 = ContextCompat.getDrawable(hostContext, R.drawable.ic_point_chart_reduced);
                    DrawableCompat.setTint(d8, getResources().getColor(R.color.wallet_history_chart_line1_color));

                    Drawable d9 = ContextCompat.getDrawable(hostContext, R.drawable.ic_point_chart_reduced);
                    DrawableCompat.setTint(d9, getResources().getColor(R.color.wallet_history_chart_line2_color));

                    int counter=0;
                    for (PortfolioSnapshot account : filteredAccounts) {
                        Entry val = new Entry(counter, (float) account.getBtcValue());
                        if (counter == filteredAccounts.size() - 1) {
                            val.setIcon(d8);
                        }
                        values.add(val);
                        Entry valB = new Entry(counter, (float) account.getFiatValue());
                        if (counter == filteredAccounts.size() - 1) {
                            valB.setIcon(d9);
                        }
                        values2.add(valB);

                        counter++;
                    }

                    // Main-coin line on the right axis with circles, values and fill turned off,
                    // so only the line and the final marker icon are drawn.
                    LineDataSet set1 = new LineDataSet(values, "");
                    set1.setDrawIcons(true);
                    set1.setLineWidth(1f);
                    set1.setDrawCircleHole(false);
                    set1.setDrawCircles(false);
                    set1.setDrawValues(false);
                    set1.setDrawFilled(false);
                    set1.setColor(ContextCompat.getColor(hostContext, R.color.wallet_history_chart_line1_color));
                    set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    set1.setDrawHorizontalHighlightIndicator(false);

                    ArrayList<ILineDataSet> linesDataSets=new ArrayList<>();
                    linesDataSets.add(set1);

                    // Fiat line on the left axis; unlike the first set it also turns off the
                    // vertical highlight indicator.
                    LineDataSet set2 = new LineDataSet(values2, "");
                    set2.setDrawIcons(true);
                    set2.setLineWidth(1f);
                    set2.setDrawCircleHole(false);
                    set2.setDrawCircles(false);
                    set2.setDrawValues(false);
                    set2.setDrawFilled(false);
                    set2.setColor(ContextCompat.getColor(hostContext, R.color.wallet_history_chart_line2_color));
                    set2.setAxisDependency(YAxis.AxisDependency.LEFT);
                    set2.setDrawHorizontalHighlightIndicator(false);
                    set2.setDrawVerticalHighlightIndicator(false);

                    linesDataSets.add(set2);
                    LineData lineData=new LineData(linesDataSets);
                    mWalletHistoryReducedChart.setData(lineData);

                    //set right offset of x axes
                    XAxis xAxis=mWalletHistoryReducedChart.getXAxis();
                    // The x axis runs from 0 to two units past the last index, leaving blank space
                    // to the right of the newest point.
                    xAxis.setAxisMinimum(0f);
                    xAxis.setAxisMaximum(lineData.getXMax() + 2f);

                    float xMax=lineData.getXMax();
                    int visibleRangeMax=30;
                    // The visible window is fixed to min(xMax, 30) by setting both the minimum and
                    // maximum range. With 50 snapshots xMax is 49, the window is 30 wide and it is
                    // centred on 35, so roughly the last thirty points are shown.
                    int visibleRange=Math.min((int) xMax, visibleRangeMax);

                    mWalletHistoryReducedChart.setVisibleXRangeMinimum(visibleRange);
                    mWalletHistoryReducedChart.setVisibleXRangeMaximum(visibleRange);
                    // Auto-scaling fits the y axes to the values inside the visible window rather
                    // than to the whole history.
                    mWalletHistoryReducedChart.setAutoScaleMinMaxEnabled(true);
                    mWalletHistoryReducedChart.centerViewTo(xMax - 14f, 50, YAxis.AxisDependency.LEFT);

                    // Both notifications make the chart recompute its bounds after the data and
                    // axis settings above.
                    lineData.notifyDataChanged();
                    mWalletHistoryReducedChart.notifyDataSetChanged();

                }
                catch (Exception e){

                }
            }
        }
    }

    /**
     * Updates the three sort icons from the selector and then swaps the plain wallet list's items
     * in place. The selector is compared ignoring case; a value outside the six handled ones
     * leaves all icons as they were. Only the BalanceListAdapter from onBarBatch or
     * onRangeSelected is updated, and only if one exists.
     */
    @Override
    public void onItemsReplaced(ArrayList<AssetBalance> data, String selector) {
        if (mCoinTitle!=null) {

            // top_down shows the down arrow and down_top the up arrow on the matching column, with
            // the other two columns set to the off icon.
            if (selector.equalsIgnoreCase("name_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mHoldingsSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (selector.equalsIgnoreCase("name_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mHoldingsSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (selector.equalsIgnoreCase("holdings_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mHoldingsSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
            } else if (selector.equalsIgnoreCase("holdings_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mHoldingsSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
            } else if (selector.equalsIgnoreCase("price_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
                mHoldingsSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (selector.equalsIgnoreCase("price_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
                mPriceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
                mHoldingsSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            }

            if (adapter!=null)
                adapter.setItems(data);
        }
    }

    /**
     * Hides the not-enough-data placeholder in the history block.
     */
    @Override
    public void onOpenChart() {
        if (mWalletHistoryNotEnoughDataView !=null){
            mWalletHistoryNotEnoughDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the coin-margined futures popup; its listener handles only transfer, so any other item
     * that is shown returns false when picked.
     */
    @Override
    public void onPanelShown() {
        ContextThemeWrapper themeWrapper= new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(themeWrapper, mOptionsButton);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.transfer:
                        presenter.onTransferSelected();
                        return true;
                    default:
                        return false;
                }
            }
        });
        //Inflating the Popup using xml file
        popup.inflate(R.menu.futures_coin_m_wallet_options_menu);

        // Wallet history and transfer items, when present in this menu resource, still get their
        // visibility from the presenter.
        MenuItem menuItemWalletHistory = popup.getMenu().findItem(R.id.wallet_history);
        if (menuItemWalletHistory!=null){
            if (presenter.isWalletHistoryOptionVisible()) {
                menuItemWalletHistory.setVisible(true);
            }
            else{
                menuItemWalletHistory.setVisible(false);
            }
        }

        MenuItem menuItemTransfer = popup.getMenu().findItem(R.id.transfer);
        if (menuItemTransfer!=null){
            if (presenter.isTransferOptionVisible()) {
                menuItemTransfer.setVisible(true);
            }
            else{
                menuItemTransfer.setVisible(false);
            }
        }

        //displaying the popup
        popup.show();
    }

    /**
     * Hides the all/split wallet type selector.
     */
    @Override
    public void onPanelHidden() {
        if (mWalletTypeContainer != null) {
            mWalletTypeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Renders a margin account: main-coin total, fiat total, per-asset list and header visibility;
     * a null account resets the figures instead. The main-coin total uses two to six decimals, so
     * 0.123456789 is scaled to 0.12345679 and shown as 0.123456. The fiat total uses exactly two
     * truncated decimals, and -1 means unknown and shows N/A.
     */
    @Override
    public void onOrderRequested(MarginAccount marginAccount, double walletInUsdtBalance, String originalSymbol, boolean showHideOptionsItem) {

        if (mBtcBalance!=null) {
            if (marginAccount != null) {

                DecimalFormat dfTestCoins = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfTestCoins.setRoundingMode(RoundingMode.DOWN);
                dfTestCoins.applyPattern("0.00####");

                DecimalFormat dfWalletBalance = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfWalletBalance.setRoundingMode(RoundingMode.DOWN);
                dfWalletBalance.applyPattern("0.00");

                DecimalFormat dfOriginalSymbol;
                dfOriginalSymbol = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfOriginalSymbol.setRoundingMode(RoundingMode.DOWN);
                dfOriginalSymbol.applyPattern("0.00######");

                mFiatBalance.setVisibility(View.VISIBLE);
                if (walletInUsdtBalance == -1)
                    mFiatBalance.setText("N/A" + " " + originalSymbol);
                else {
                    // The try turns a NaN or infinite fiat value, which BigDecimal rejects, into
                    // the N/A label.
                    try {
                        BigDecimal bd = new BigDecimal(walletInUsdtBalance).setScale(8, RoundingMode.HALF_DOWN);
                        String finalBalance = dfWalletBalance.format(bd);
                        mFiatBalance.setText((finalBalance + " " + originalSymbol));
                    } catch (Exception e) {
                        mFiatBalance.setText("N/A" + " " + originalSymbol);
                    }
                }

                String walletBalanceText = "";

                BigDecimal bd = new BigDecimal(marginAccount.getTotalBalance()).setScale(8, RoundingMode.HALF_DOWN);
                walletBalanceText = dfTestCoins.format(bd);

                mBtcBalance.setText(walletBalanceText);

                ArrayList<AssetBalance> assetBalances = marginAccount.getAssets();

                // A new BalanceAdapter replaces whatever adapter the list held, and row taps go to
                // presenter.onAssetClicked.
                balanceAdapter = new BalanceAdapter(getActivity(), assetBalances, originalSymbol);
                balanceAdapter.setOnBalanceClickListener(new BalanceAdapter.OnBalanceClickListener() {
                    @Override
                    public void onBalanceClick(AssetBalance asset) {
                        presenter.onAssetClicked(asset);
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mWalletRecyclerView.setLayoutManager(layoutManager);
                mWalletRecyclerView.setHasFixedSize(true);
                mWalletRecyclerView.setAdapter(balanceAdapter);


                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);

                // All optional headers and the increment row are hidden, leaving just the totals
                // and the list.
                mMarginHeaderView.setVisibility(View.GONE);
                mFuturesHeaderView.setVisibility(View.GONE);
                mRiskView.setVisibility(View.GONE);
                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();
            } else {

                // With no account the existing adapter is emptied rather than detached, and all
                // risk, debt and equity labels show a dash.
                if (balanceAdapter!=null)
                    balanceAdapter.setItems(new ArrayList<>());

                mBtcBalance.setText("0.00");
                mFiatBalance.setText("0.00" + " " + originalSymbol);
                mRiskValueLabel.setText("-");
                mRiskStatusLabel.setText("-");
                mTotalDebtValueLabel.setText("-");
                mAccountEquityValueLabel.setText("-");
                mTotalDebtFiatValueLabel.setText("-");
                mAccountEquityFiatValueLabel.setText("-");

                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();

                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Renders a futures account: totals are summed from the account's per-asset values rather than
     * taken from walletInUsdtBalance, then the list is rebuilt. Example: two assets worth 0.1 and
     * 0.25 in the main coin and 100.129 and 50 in fiat give 0.35 and 150.12, because the fiat sum
     * is truncated to two decimals. When getBalances returns null both sums stay at zero and the
     * labels read 0.00.
     */
    @Override
    public void onAlertPlaced(FuturesAccountDetail futuresAccountDetail, double walletInUsdtBalance, String originalSymbol, boolean showHideOptionsItem, boolean swLiquidation) {
        if (mBtcBalance!=null) {
            if (futuresAccountDetail != null) {

                DecimalFormat dfTestCoins = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfTestCoins.setRoundingMode(RoundingMode.DOWN);
                dfTestCoins.applyPattern("0.00####");

                DecimalFormat dfWalletBalance = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfWalletBalance.setRoundingMode(RoundingMode.DOWN);
                dfWalletBalance.applyPattern("0.00");

                String walletBalanceText = "";


                double walletBalance=0;
                double walletFiatBalance=0;

                ArrayList<AssetBalance> assets=futuresAccountDetail.getBalances();
                if (assets!=null) {

                    for (AssetBalance assetBalance : futuresAccountDetail.getBalances()) {
                        walletBalance += assetBalance.getBtcValue();
                        walletFiatBalance += assetBalance.getFiatValue();
                    }
                }
                BigDecimal bd2 = new BigDecimal(walletBalance).setScale(8, RoundingMode.HALF_DOWN);
                walletBalanceText = dfTestCoins.format(bd2);

                mBtcBalance.setText(walletBalanceText);

                mFiatBalance.setVisibility(View.VISIBLE);
                BigDecimal binWalletInUsdtBalance = new BigDecimal(walletFiatBalance).setScale(8, RoundingMode.HALF_DOWN);
                String walletInUsdtBalanceText = dfWalletBalance.format(binWalletInUsdtBalance);
                mFiatBalance.setText((walletInUsdtBalanceText + " " + originalSymbol));

                ArrayList<AssetBalance> assetBalances = futuresAccountDetail.getBalances();


                // swLiquidation is passed through to FuturesBalanceAdapter and not used anywhere
                // else in this method.
                futuresAdapter = new FuturesBalanceAdapter(getActivity(), assetBalances, originalSymbol, swLiquidation);
                futuresAdapter.setOnItemClickListener(new FuturesBalanceAdapter.FuturesItemClickListener() {
                    @Override
                    public void onItemClick(AssetBalance asset) {
                        presenter.onAssetClicked(asset);
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mWalletRecyclerView.setLayoutManager(layoutManager);
                mWalletRecyclerView.setHasFixedSize(true);
                mWalletRecyclerView.setAdapter(futuresAdapter);


                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);

                // Header views, the risk panel and the increment row are hidden, as in the margin
                // paths.
                mMarginHeaderView.setVisibility(View.GONE);
                mFuturesHeaderView.setVisibility(View.GONE);
                mRiskView.setVisibility(View.GONE);
                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();
            } else {

                // The futures adapter is detached only while it is still the one shown, so an
                // adapter installed by another mode in the meantime stays attached.
                if (futuresAdapter!=null && mWalletRecyclerView.getAdapter()==futuresAdapter)
                    mWalletRecyclerView.setAdapter(null);

                mBtcBalance.setText("0.00");
                mFiatBalance.setText("0.00" + " " + originalSymbol);
                mRiskValueLabel.setText("-");
                mRiskStatusLabel.setText("-");
                mTotalDebtValueLabel.setText("-");
                mAccountEquityValueLabel.setText("-");
                mTotalDebtFiatValueLabel.setText("-");
                mAccountEquityFiatValueLabel.setText("-");

                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();

                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the allocation pie from each asset's fiat value. Assets above 5 percent of the total
     * get their own slice; other positive assets are merged into one slice labelled with the
     * upper-cased "other" string, and zero or negative assets are not drawn. Example: values 900,
     * 60 and 40 give ratios 90, 6 and 4, so the slices are 900, 60 and an other slice of 40; an
     * asset at exactly 5 percent also goes to other because the test is strictly greater.
     */
    @Override
    public void onItemsSorted(ArrayList<AssetBalance> data, String originalSymbol) {
        if (mWalletPieChart != null) {
            ArrayList<AssetBalance> bnbItems = new ArrayList<>();
            double totalNetValue = 0;

            for (AssetBalance item : data)
                totalNetValue += item.getFiatValue();

            AssetBalance others = null;
            if (totalNetValue > 0) {
                for (AssetBalance item : data) {
                    double netValue = item.getFiatValue();

                    if (netValue > 0) {
                        double ratio = (netValue * 100.0) / totalNetValue;

                        if (ratio > 5)
                            bnbItems.add(item);
                        else {
                            if (others == null) {
                                others = new AssetBalance();
                                others.setCurrency(hostContext.getString(R.string.other).toUpperCase());
                                others.setFiatValue(0);
                            }
                            others.setFiatValue(others.getFiatValue() + netValue);
                        }
                    }
                }
            }
            if (others != null)
                bnbItems.add(others);

            // Legend, description and rotation are off and taps highlight a slice, which drives
            // the selection listener below.
            mWalletPieChart.getLegend().setEnabled(false);
            mWalletPieChart.getDescription().setEnabled(false);
            mWalletPieChart.setHighlightPerTapEnabled(true);
            mWalletPieChart.setRotationEnabled(false);

            mWalletPieChart.setEntryLabelColor(Color.BLACK);
            Typeface typeface = ResourcesCompat.getFont(hostContext, R.font.din_bold);
            mWalletPieChart.setEntryLabelTypeface(typeface);
            mWalletPieChart.setEntryLabelTextSize(15f);
            ArrayList<PieEntry> entries = new ArrayList<>();
            for (AssetBalance item : bnbItems) {
                String value = item.getCurrency();
                if (value != null)
                    value = value.toUpperCase();
                // Slice labels are the upper-cased currency, and the listener later matches those
                // labels back to assets.
                PieEntry entry = new PieEntry((float) item.getFiatValue(), value);
                entries.add(entry);
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(1);

            dataSet.setIconsOffset(new MPPointF(40, 0));
            dataSet.setSelectionShift(5);

            PieData data2 = new PieData(dataSet);
            // Slice values are drawn by CurrencyValueFormatter with two decimals and the
            // originalSymbol passed in.
            data2.setValueFormatter(new CurrencyValueFormatter(2, originalSymbol));
            mWalletPieChart.setData(data2);

            // The hole (50) and the slightly larger translucent ring (55) turn the pie into a
            // donut, leaving room inside it.
            mWalletPieChart.setDrawHoleEnabled(true);
            mWalletPieChart.setTransparentCircleRadius(55f);
            mWalletPieChart.setHoleRadius(50f);
            mWalletPieChart.setHoleColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mWalletPieChart.setTransparentCircleColor(ContextCompat.getColor(hostContext, R.color.black));
            mWalletPieChart.setTransparentCircleAlpha(90);

            // Five library palettes are joined into one list so more slices get distinct colours
            // before MPAndroidChart starts reusing colours by index modulo the list size.
            final ArrayList<Integer> swPaletteItems = new ArrayList<>();

            // Aggiungiamo tutti i colori agli insiemi.
            for (int c : ColorTemplate.VORDIPLOM_COLORS) {
                swPaletteItems.add(c);
            }
            for (int c : ColorTemplate.JOYFUL_COLORS) {
                swPaletteItems.add(c);
            }
            for (int c : ColorTemplate.COLORFUL_COLORS) {
                swPaletteItems.add(c);
            }
            for (int c : ColorTemplate.LIBERTY_COLORS) {
                swPaletteItems.add(c);
            }
            for (int c : ColorTemplate.PASTEL_COLORS) {
                swPaletteItems.add(c);
            }

            dataSet.setColors(swPaletteItems);
            data2.setValueTextSize(14f);
            data2.setValueTextColor(Color.BLACK);
            typeface = ResourcesCompat.getFont(hostContext, R.font.din_medium);
            data2.setValueTypeface(typeface);

            // A tapped slice is matched to the first asset in data whose upper-cased currency
            // equals its label, ignoring case, and that asset goes to
            // presenter.onPieAssetSelected. The merged other slice finds no asset unless a
            // currency has the same label, so it and empty taps clear the detail views.
            mWalletPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    PieEntry pe = (PieEntry) e;
                    boolean itemFound=false;
                    for (AssetBalance item : data) {
                        String value = "";
                        if (item.getCurrency() != null)
                            value = item.getCurrency().toUpperCase();
                        if (value.equalsIgnoreCase(pe.getLabel())) {
                            itemFound=true;
                            presenter.onPieAssetSelected(item);
                            break;
                        }
                    }

                    if (!itemFound)
                        clearPieSelection();
                }

                @Override
                public void onNothingSelected() {
                    clearPieSelection();
                }
            });
            // Both axes animate over 600 ms each time the pie is rebuilt.
            mWalletPieChart.animateXY(600, 600);
        }
    }




    /**
     * Hides the wallet values block; onRecenter shows it again.
     */
    @Override
    public void onSaveView() {
        if (mWalletValuesContainer !=null){
            mWalletValuesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the floating options button; onExit hides it, and the render methods pick one of the
     * two from their showHideOptionsItem flag.
     */
    @Override
    public void onTick() {
        if (mOptionsButton!=null){
            mOptionsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second margin rendering path, with the same formatting and null handling as onOrderRequested
     * but a BalanceV2Adapter for the list. Example: a total balance of 2.5 is shown as 2.50, and a
     * fiat value of 99.999 as 99.99 followed by originalSymbol.
     */
    @Override
    public void onOrderConfirmed(MarginAccount marginAccount, double walletInUsdtBalance, String originalSymbol, boolean showHideOptionsItem) {
        if (mBtcBalance!=null) {
            if (marginAccount != null) {

                DecimalFormat dfTestCoins = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfTestCoins.setRoundingMode(RoundingMode.DOWN);
                dfTestCoins.applyPattern("0.00####");

                DecimalFormat dfWalletBalance = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfWalletBalance.setRoundingMode(RoundingMode.DOWN);
                dfWalletBalance.applyPattern("0.00");

                DecimalFormat dfOriginalSymbol;
                dfOriginalSymbol = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfOriginalSymbol.setRoundingMode(RoundingMode.DOWN);
                dfOriginalSymbol.applyPattern("0.00######");

                mFiatBalance.setVisibility(View.VISIBLE);
                if (walletInUsdtBalance == -1)
                    mFiatBalance.setText("N/A" + " " + originalSymbol);
                else {
                    try {
                        BigDecimal bd = new BigDecimal(walletInUsdtBalance).setScale(8, RoundingMode.HALF_DOWN);
                        String finalBalance = dfWalletBalance.format(bd);
                        mFiatBalance.setText((finalBalance + " " + originalSymbol));
                    } catch (Exception e) {
                        mFiatBalance.setText("N/A" + " " + originalSymbol);
                    }
                }

                String walletBalanceText = "";

                // The account's total balance is formatted with two to six truncated decimals,
                // like the other margin paths.
                BigDecimal bd = new BigDecimal(marginAccount.getTotalBalance()).setScale(8, RoundingMode.HALF_DOWN);
                walletBalanceText = dfTestCoins.format(bd);

                mBtcBalance.setText(walletBalanceText);

                ArrayList<AssetBalance> assetBalances = marginAccount.getAssets();

                // Row taps from this adapter also go to presenter.onAssetClicked, so asset
                // handling is the same in every wallet mode.
                balanceV2Adapter = new BalanceV2Adapter(getActivity(), assetBalances, originalSymbol);
                balanceV2Adapter.setClickListener(new BalanceV2Adapter.OnBalanceV2ClickListener() {
                    @Override
                    public void onItemClick(AssetBalance asset) {
                        presenter.onAssetClicked(asset);
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mWalletRecyclerView.setLayoutManager(layoutManager);
                mWalletRecyclerView.setHasFixedSize(true);
                mWalletRecyclerView.setAdapter(balanceV2Adapter);


                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);

                mMarginHeaderView.setVisibility(View.GONE);
                mFuturesHeaderView.setVisibility(View.GONE);
                mRiskView.setVisibility(View.GONE);
                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();
            } else {

                // A null account empties this adapter in place, leaving it attached.
                if (balanceV2Adapter!=null)
                    balanceV2Adapter.setItems(new ArrayList<>());

                mBtcBalance.setText("0.00");
                mFiatBalance.setText("0.00" + " " + originalSymbol);
                mRiskValueLabel.setText("-");
                mRiskStatusLabel.setText("-");
                mTotalDebtValueLabel.setText("-");
                mAccountEquityValueLabel.setText("-");
                mTotalDebtFiatValueLabel.setText("-");
                mAccountEquityFiatValueLabel.setText("-");

                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();

                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);
            }
        }
    }




    /**
     * Hides the pie container; onZoomReset shows it again.
     */
    @Override
    public void onUnlock() {
        if (mWalletPieContainer !=null){
            mWalletPieContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation with a fixed message; only the dialog callback calls
     * presenter.onResetWalletHistoryConfirmed.
     */
    @Override
    public void onUpdateBegin() {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.wallet_history_reset_confirmation), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onResetWalletHistoryConfirmed();
            }
        });
    }

    /**
     * Wires the fragment once the host activity exists: formatting helpers, pull-to-refresh and
     * the presenter. The presenter is created and initialised here, after onCreateView has bound
     * the views, so its first callbacks can reach them; onStart and onResume run later and assume
     * it exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a MainRDActivity; any other host makes this throw
        // ClassCastException.
        activity = (MainRDActivity) getActivity();

        FormatUtils.init(activity.getBaseContext());

        // The same colour is passed three times, so the refresh spinner does not cycle colours.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new
                                                         SwipeRefreshLayout.OnRefreshListener() {
                                                             @Override
                                                             public void onRefresh() {
                                                                 // The spinner is stopped at once and the presenter
                                                                 // refresh runs without it; loading is shown through
                                                                 // onAppear and onBegin instead.
                                                                 mSwipeRefreshLayout.setRefreshing(false);

                                                                 presenter.refreshWallet();
                                                             }
                                                         }
        );

        presenter = new WalletPresenter(this, hostContext, activity, this);

        presenter.initialize();

        // Marks the fragment visible so that onCreateOptionsMenu will build the menu;
        // setUserVisibleHint can change this later.
        userVisible=true;

        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("0.00");
    }

    /**
     * Hides the virtual label and restores the plain holdings column title; onWheel does the
     * reverse.
     */
    @Override
    public void onViewChange() {
        if (mVirtualWalletLabel!=null) {
            mVirtualWalletLabel.setVisibility(View.GONE);
            mHoldingsTitle.setText(hostContext.getString(R.string.holdings));
        }
    }

    /**
     * Confirmation before turning on wallet history; the callback calls
     * presenter.onEnableWalletHistoryConfirmed.
     */
    @Override
    public void onViewReset() {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.wallet_history_start_tracking_confirmation), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onEnableWalletHistoryConfirmed();
            }
        });
    }

    /**
     * Shows a message with no confirmation action.
     */
    @Override
    public void onWarning(String msg) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                msg, false);
    }

    /**
     * Sets the virtual menu icon: the on icon for true, or the off icon at alpha 125 out of 255
     * (about half opacity) for false, both tinted white. If the menu item does not exist yet, only
     * the pending flag is set so onCreateOptionsMenu can apply the icon later.
     */
    @Override
    public void onWindowToggle(boolean enabled) {
        if (virtualMenuItem!=null) {
            virtualMenuItem.setVisible(true);

            if (enabled) {
                Drawable icon = ContextCompat.getDrawable(hostContext, R.drawable.icn_virtual_on);
                DrawableCompat.setTint(DrawableCompat.wrap(icon), getResources().getColor(R.color.white));
                virtualMenuItem.setIcon(icon);
            } else {
                Drawable icon = ContextCompat.getDrawable(hostContext, R.drawable.icn_virtual_off);
                icon.setAlpha(125);
                DrawableCompat.setTint(DrawableCompat.wrap(icon), getResources().getColor(R.color.white));
                virtualMenuItem.setIcon(icon);
            }
        }
        else{
            virtualIconPending=true;
        }
    }

    @Override
    public void onExit() {
        if (mOptionsButton!=null) {
            mOptionsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the pie toggle item when the menu exists.
     */
    @Override
    public void onExpandView() {
        if (pieMenuItem!=null){
            pieMenuItem.setVisible(false);
        }
    }

    /**
     * Shows the pie toggle item with the values icon when enabled and the donut icon otherwise,
     * both tinted white; does nothing before the menu is created.
     */
    @Override
    public void onZoomToggle(boolean enabled) {
        if (pieMenuItem!=null){
            pieMenuItem.setVisible(true);

            if (enabled) {
                Drawable icon = ContextCompat.getDrawable(hostContext, R.drawable.ic_wallet_values);
                DrawableCompat.setTint(DrawableCompat.wrap(icon), getResources().getColor(R.color.white));
                pieMenuItem.setIcon(icon);
            } else {
                Drawable icon = ContextCompat.getDrawable(hostContext, R.drawable.ic_donut);
                DrawableCompat.setTint(DrawableCompat.wrap(icon), getResources().getColor(R.color.white));
                pieMenuItem.setIcon(icon);
            }
        }
    }

    /**
     * Shows the loading overlay and plays the loading GIF through Glide; onBegin hides it.
     */
    @Override
    public void onAppear() {
        if (mLoadingView!=null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    /**
     * Renders the plain wallet like onBarBatch but without the increment row, and with all total
     * formatting inside one try. If anything in it throws, the fiat label reads N/A and the
     * main-coin label is left empty, while the list is still rebuilt below.
     */
    @Override
    public void onRangeSelected(ArrayList<AssetBalance> data, double walletBalance, double walletInUsdtBalance, String originalSymbol, boolean showHideOptionsItem) {
        if (mBtcBalance==null) return;
        if (mBtcBalance!=null) {
            mFiatBalance.setVisibility(View.VISIBLE);

            try {
                if (walletInUsdtBalance == -1)
                    mFiatBalance.setText("N/A" + " " + originalSymbol);
                else {
                    try {
                        BigDecimal bd = new BigDecimal(walletInUsdtBalance).setScale(8, RoundingMode.HALF_DOWN);
                        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                        df.setRoundingMode(RoundingMode.DOWN);
                        df.applyPattern("0.00");
                        String finalBalance = df.format(bd);
                        mFiatBalance.setText((finalBalance + " " + originalSymbol));
                    } catch (Exception e) {
                        mFiatBalance.setText("N/A" + " " + originalSymbol);
                    }
                }

                // Main-coin total uses two to four truncated decimals, so 3.14159 is shown as
                // 3.1415.
                BigDecimal bd = new BigDecimal(walletBalance).setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern("0.00##");
                String finalBalance = df.format(bd);
                mBtcBalance.setText(finalBalance);
            }
            catch (Exception e){
                mFiatBalance.setText("N/A" + " " + originalSymbol);
                mBtcBalance.setText("");
            }

            // A new BalanceListAdapter replaces the list, and onItemsReplaced later updates this
            // instance.
            adapter = new BalanceListAdapter(getActivity(), data, originalSymbol);
            adapter.setClickListener(new BalanceListAdapter.OnBalanceClickListener() {
                @Override
                public void onItemClick(AssetBalance asset) {
                    presenter.onAssetClicked(asset);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mWalletRecyclerView.setLayoutManager(layoutManager);
            mWalletRecyclerView.setHasFixedSize(true);
            mWalletRecyclerView.setAdapter(adapter);
        }

        // These calls are outside the null test, but the early return above means the views are
        // bound here.
        mBtcSymbol.setVisibility(View.VISIBLE);
        mUsdtSymbol.setVisibility(View.GONE);

        mBtcIncrementView.setVisibility(View.GONE);
        mSinceBTCIncrement.setVisibility(View.GONE);

        if (showHideOptionsItem)
            onTick();
        else
            onExit();

        mMarginHeaderView.setVisibility(View.GONE);
        mFuturesHeaderView.setVisibility(View.GONE);
        mRiskView.setVisibility(View.GONE);
    }

    /**
     * Informational dialog; its callback does nothing.
     */
    @Override
    public void onAnchor() {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention),
                hostContext.getString(R.string.virtual_wallet_clone_error_api_keys_message), new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Do nothing
                    }

                });
    }

    /**
     * setHasOptionsMenu makes the framework call onCreateOptionsMenu and onOptionsItemSelected for
     * this fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Hides the loading overlay shown by onAppear.
     */
    @Override
    public void onBegin() {
        if (mLoadingView!=null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the wallet history block that onCursorMove shows.
     */
    @Override
    public void onBuyClick() {
        if (mWalletHistoryContainer != null) {
            mWalletHistoryContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the error view with the given text, without a null check, so the views must be bound;
     * onEnter hides it.
     */
    @Override
    public void onChartClick(String text) {
        mErrorText.setText(text);

        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Confirmation dialog with the given text; the callback calls
     * presenter.onCloneRealWalletConfirmed.
     */
    @Override
    public void onCloseClick(String text) {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention),
                text, new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onCloneRealWalletConfirmed();
                    }

                });
    }

    /**
     * Shows the small history chart area; onClearAll hides it.
     */
    @Override
    public void onCollapse() {
        if (mWalletHistoryReducedChartView !=null){
            mWalletHistoryReducedChartView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the virtual wallet popup. Unlike the other popups, none of its five actions has its
     * visibility changed here, so the menu resource alone decides what is shown.
     */
    @Override
    public void onCancelAll() {
        ContextThemeWrapper themeWrapper= new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(themeWrapper, mOptionsButton);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add_coin:
                        presenter.onAddCoinSelected();
                        return true;
                    case R.id.tutorials:
                        presenter.onTutorialsSelected();
                        return true;
                    case R.id.reset_wallet:
                        presenter.onResetWalletSelected();
                        return true;
                    case R.id.clone_real_wallet:
                        presenter.onCloneRealWalletSelected();
                        return true;
                    case R.id.reset_profits:
                        presenter.onResetProfitsSelected();
                        return true;
                    default:
                        return false;
                }
            }
        });
        //Inflating the Popup using xml file
        popup.inflate(R.menu.virtual_wallet_options_menu);

        //displaying the popup
        popup.show();
    }

    /**
     * Hides the small history chart area shown by onCollapse.
     */
    @Override
    public void onClearAll() {
        if (mWalletHistoryReducedChartView !=null){
            mWalletHistoryReducedChartView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty-state view without a null check; onGroupClick shows it with text.
     */
    @Override
    public void onEmptyViewHidden() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Clears the history chart and resets both change labels to 0.00 in the primary colour,
     * without the suffix that onAccountsFiltered appends.
     */
    @Override
    public void onDoubleClick() {
        mWalletHistoryReducedChart.clear();
        mWalletHistoryLastIncrementValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
        mWalletHistoryLastIncrementValue.setText("0.00");
        mWalletHistoryAllTimeIncrementValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
        mWalletHistoryAllTimeIncrementValue.setText("0.00");
    }

    /**
     * The menu is rebuilt only when the activity and inflater exist and userVisible is true. Menu
     * items found here are kept for the later icon callbacks.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Check if the activity and inflater are valid and userVisible is true
        if (activity != null && inflater != null && userVisible) {
            // Clearing removes every item in the menu, including ones added earlier by the host or
            // other fragments, before this fragment's menu is inflated.
            menu.clear();  // Clear existing menu items
            inflater.inflate(R.menu.wallet_fragment_menu, menu);  // Inflate the new menu
            virtualMenuItem = menu.findItem(R.id.virtual);  // Get a reference to "virtual" menu item
            pieMenuItem = menu.findItem(R.id.pie_chart);  // Get a reference to "pie_chart" menu item

            // If the virtual icon is pending, apply it now
            if (virtualIconPending) {
                // Replays a toggle that arrived before the item existed; it is always replayed as
                // enabled.
                onWindowToggle(true);
                virtualIconPending = false;
            }

            if (presenter != null) {
                // Lets the presenter set menu item state now that virtualMenuItem and pieMenuItem
                // exist.
                presenter.onOptionsMenuCreated();
            }
        }
    }

    @Override
    public void onEnter() {
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout through the base class and binds the views before returning, so they are
     * ready by onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_wallet_rd);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Sets the holdings column to the down arrow as the starting sort icon and hides the chart's
     * no-data text.
     */
    @Override
    public void onFit() {
        mHoldingsSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
        mWalletHistoryReducedChart.setNoDataText("");
    }

    /**
     * The presenter is destroyed before the views are unbound; after this the bound fields are
     * null, which the guarded callbacks rely on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter!=null){
            presenter.destroy();
        }

        if (unbinder!=null)
            unbinder.unbind();
    }

    /**
     * Shows the empty-state view with the given text.
     */
    @Override
    public void onGroupClick(String sText) {
        mEmptyText.setText(sText);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Cross-fades the two change boxes: the visible one fades to alpha 0 over 200 ms and only then
     * the other fades in over 200 ms. true shows the all-time box and false shows the
     * last-increment box.
     */
    @Override
    public void onGridChange(boolean mViewByLastDays) {

        if (mViewByLastDays){
            if (mWalletHistoryLastIncrementView!=null){

                mWalletHistoryLastIncrementView.animate().alpha(0).setDuration(200).withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {

                    // The end action runs after the fade and re-checks the field, because the
                    // views may have been unbound during the animation.
                    if (mWalletHistoryAllTimeIncrementView !=null){
                                    mWalletHistoryAllTimeIncrementView.animate().setDuration(200).alpha(1).start();
                                }

                            }
                        }
                ).start();
            }
        }
        else{
            if (mWalletHistoryAllTimeIncrementView!=null){
                mWalletHistoryAllTimeIncrementView.animate().alpha(0).setDuration(200).withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (mWalletHistoryLastIncrementView!=null){
                                    mWalletHistoryLastIncrementView.animate().setDuration(200).alpha(1).start();
                                }
                            }
                        }
                ).start();
            }
        }
    }

    /**
     * Hides the history error box.
     */
    @Override
    public void onGestureEnd() {
        if (mWalletHistoryErrorView!=null){
            mWalletHistoryErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the margin options popup with four actions; the wallet history, borrow, repay and
     * transfer items each take their visibility from the matching presenter query before show().
     */
    @Override
    public void onGuideChange() {
        ContextThemeWrapper themeWrapper= new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(themeWrapper, mOptionsButton);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.transfer:
                        presenter.onTransferSelected();
                        return true;
                    case R.id.borrow:
                        presenter.onBorrowSelected();
                        return true;
                    case R.id.repay:
                        presenter.onRepaySelected();
                        return true;
                    case R.id.wallet_history:
                        presenter.onWalletHistoryMenuSelected();
                        return true;
                    default:
                        return false;
                }
            }
        });
        //Inflating the Popup using xml file
        popup.inflate(R.menu.margin_wallet_options_menu);

        MenuItem menuItemWalletHistory = popup.getMenu().findItem(R.id.wallet_history);
        if (menuItemWalletHistory!=null){
            if (presenter.isWalletHistoryOptionVisible()) {
                menuItemWalletHistory.setVisible(true);
            }
            else{
                menuItemWalletHistory.setVisible(false);
            }
        }

        MenuItem menuItemBorrow = popup.getMenu().findItem(R.id.borrow);
        if (menuItemBorrow!=null){
            if (presenter.isBorrowOptionVisible()) {
                menuItemBorrow.setVisible(true);
            }
            else{
                menuItemBorrow.setVisible(false);
            }
        }

        MenuItem menuItemRepay = popup.getMenu().findItem(R.id.repay);
        if (menuItemRepay!=null){
            if (presenter.isRepayOptionVisible()) {
                menuItemRepay.setVisible(true);
            }
            else{
                menuItemRepay.setVisible(false);
            }
        }

        MenuItem menuItemTransfer = popup.getMenu().findItem(R.id.transfer);
        if (menuItemTransfer!=null){
            if (presenter.isTransferOptionVisible()) {
                menuItemTransfer.setVisible(true);
            }
            else{
                menuItemTransfer.setVisible(false);
            }
        }

        //displaying the popup
        popup.show();
    }

    /**
     * Informational dialog; its callback does nothing.
     */
    @Override
    public void onHide() {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention),
                hostContext.getString(R.string.virtual_wallet_user_not_logged_message), new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Do nothing
                    }

                });
    }

    /**
     * Hides the backup loading overlay that onOverlayShow displays.
     */
    @Override
    public void onHighlight() {
        if (mBackupLoadingView!=null) {
            mBackupLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the visibility flag kept by onActivityCreated and setUserVisibleHint.
     */
    @Override
    public boolean isVisibleChart() {
        return userVisible;
    }

    /**
     * Hides the empty-backups placeholder; onMenuOpen shows it.
     */
    @Override
    public void onIdle2() {
        if (mEmptyBackupsContainer != null) {
            mEmptyBackupsContainer.setVisibility(View.GONE);

        }
    }

    /**
     * Turns the history chart into a static sparkline with no legend, grid, axes or touch
     * handling. Because dragging and zooming are off, the visible window is set only by
     * onAccountsFiltered.
     */
    @Override
    public void onJumpBack() {

        // hide description text
        mWalletHistoryReducedChart.setDescription(null);

        // hide legend
        mWalletHistoryReducedChart.getLegend().setEnabled(false);

        // hide background grid
        mWalletHistoryReducedChart.setDrawGridBackground(false);

        // hide user interaction with chart
        mWalletHistoryReducedChart.setTouchEnabled(false);
        mWalletHistoryReducedChart.setDragEnabled(false);
        mWalletHistoryReducedChart.setScaleEnabled(false);
        mWalletHistoryReducedChart.setPinchZoom(false);
        mWalletHistoryReducedChart.setDoubleTapToZoomEnabled(false);
        mWalletHistoryReducedChart.setNoDataText("");


        // disable axes
        mWalletHistoryReducedChart.getXAxis().setEnabled(false);
        mWalletHistoryReducedChart.getAxisRight().setEnabled(false);
        mWalletHistoryReducedChart.getAxisLeft().setEnabled(false);
    }

    /**
     * Confirmation dialog with the presenter's message; the callback calls
     * presenter.onResetWalletConfirmed.
     */
    @Override
    public void onKeyPick(String msg) {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention),
                msg, new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onResetWalletConfirmed();
                    }

                });
    }


    /**
     * Updates the flag used by onCreateOptionsMenu and isVisibleChart. When the fragment becomes
     * hidden, it asks for a wallet refresh, but only once the presenter exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible=isVisibleToUser;

        if (!isVisibleToUser)
            if (presenter!=null)
                presenter.refreshWallet();
    }

    /**
     * Shows the empty-backups placeholder.
     */
    @Override
    public void onMenuOpen() {
        if (mEmptyBackupsContainer !=null){
            mEmptyBackupsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Third margin rendering path, with the same totals formatting as onOrderRequested but a
     * MarginBalanceAdapter for the list. Example: a fiat total of 1234.567 is shown as 1234.56
     * followed by originalSymbol, and -1 shows N/A.
     */
    @Override
    public void onOrderModified(MarginAccount marginAccount, double walletInUsdtBalance, String originalSymbol, boolean showHideOptionsItem) {
        if (mBtcBalance!=null) {
            if (marginAccount != null) {

                DecimalFormat dfTestCoins = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfTestCoins.setRoundingMode(RoundingMode.DOWN);
                dfTestCoins.applyPattern("0.00####");

                DecimalFormat dfWalletBalance = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfWalletBalance.setRoundingMode(RoundingMode.DOWN);
                dfWalletBalance.applyPattern("0.00");

                DecimalFormat dfOriginalSymbol;
                dfOriginalSymbol = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfOriginalSymbol.setRoundingMode(RoundingMode.DOWN);
                dfOriginalSymbol.applyPattern("0.00######");

                mFiatBalance.setVisibility(View.VISIBLE);
                if (walletInUsdtBalance == -1)
                    mFiatBalance.setText("N/A" + " " + originalSymbol);
                else {
                    try {
                        BigDecimal bd = new BigDecimal(walletInUsdtBalance).setScale(8, RoundingMode.HALF_DOWN);
                        String finalBalance = dfWalletBalance.format(bd);
                        mFiatBalance.setText((finalBalance + " " + originalSymbol));
                    } catch (Exception e) {
                        mFiatBalance.setText("N/A" + " " + originalSymbol);
                    }
                }

                String walletBalanceText = "";

                BigDecimal bd = new BigDecimal(marginAccount.getTotalBalance()).setScale(8, RoundingMode.HALF_DOWN);
                walletBalanceText = dfTestCoins.format(bd);

                mBtcBalance.setText(walletBalanceText);

                ArrayList<AssetBalance> assetBalances = marginAccount.getAssets();

                // This adapter's row taps also go to presenter.onAssetClicked.
                marginBalanceAdapter = new MarginBalanceAdapter(getActivity(), assetBalances, originalSymbol);
                marginBalanceAdapter.setOnItemClickListener(new MarginBalanceAdapter.MarginItemClickListener() {
                    @Override
                    public void onItemClick(AssetBalance asset) {
                        presenter.onAssetClicked(asset);

                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mWalletRecyclerView.setLayoutManager(layoutManager);
                mWalletRecyclerView.setHasFixedSize(true);
                mWalletRecyclerView.setAdapter(marginBalanceAdapter);

                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);

                // Futures and margin headers and the increment row are hidden here.
                mFuturesHeaderView.setVisibility(View.GONE);
                mMarginHeaderView.setVisibility(View.GONE);
                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();
            } else {

                // A null account empties this adapter with replaceItems, leaving it attached.
                if (marginBalanceAdapter!=null)
                    marginBalanceAdapter.replaceItems(new ArrayList<>());

                mBtcBalance.setText("0.00");
                mFiatBalance.setText("0.00" + " " + originalSymbol);
                mRiskValueLabel.setText("-");
                mRiskStatusLabel.setText("-");
                mTotalDebtValueLabel.setText("-");
                mAccountEquityValueLabel.setText("-");
                mTotalDebtFiatValueLabel.setText("-");
                mAccountEquityFiatValueLabel.setText("-");

                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();

                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);

                mMarginHeaderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the backup loading overlay and plays the GIF with Glide.
     */
    @Override
    public void onOverlayShow() {
        if (mBackupLoadingView!=null) {
            mBackupLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mBackupLoadingImage);
        }
    }

    /**
     * Handles the three toolbar items of this fragment; any other id returns false, so other
     * handlers can process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.pie_chart:
                presenter.onPieChartMenuSelected();
                return true;
            case R.id.virtual:
                presenter.onVirtualMenuSelected();
                return true;
            case R.id.refresh_wallet:
                presenter.refreshWallet();
                return true;
        }

        return false;
    }

    /**
     * The column title clicks below only notify the presenter, which replies through
     * onItemsReplaced with the new sort selector.
     */
    @OnClick(R.id.coinTitle)
    public void onCoinTitleView() {
        presenter.onCoinTitleClicked();
    }

    @OnClick(R.id.holdingsTitle)
    public void onHoldingsTitleView() {
        presenter.onHoldingsTitleClicked();
    }

    @OnClick(R.id.optionsButton)
    public void onOptionsButtonClicked() {
        presenter.onOptionsButtonClicked();
    }

    @OnClick(R.id.priceTitle)
    public void onPriceTitleView() {
        presenter.onPriceTitleClicked();
    }

    /**
     * Forwards the close tap on the backup panel; the presenter can then call onTooltipShow.
     */
    @OnClick(R.id.closeBackupViewButton)
    public void onCloseBackupViewButtonClicked() {
        presenter.onCloseBackupViewClicked();
    }

    /**
     * The two change-box buttons forward to the presenter, which can answer with onGridChange to
     * swap the boxes.
     */
    @OnClick(R.id.walletHistoryAllTimeIncrementViewButton)
    public void onWalletHistoryAllTimeIncrementViewButtonClicked() {
        presenter.onAllTimeIncrementClicked();
    }

    @OnClick(R.id.walletHistoryLastIncrementViewButton)
    public void onWalletHistoryLastIncrementViewButtonClicked() {
        presenter.onLastIncrementClicked();
    }

    @OnClick(R.id.walletHistoryButton)
    public void onWalletHistoryButtonClicked() {
        presenter.onWalletHistoryClicked();
    }


    /**
     * Tells the presenter first, then highlights All and dims Split with the secondary text
     * colour.
     */
    @OnClick(R.id.walletTypeAll)
    public void onWalletTypeAllButtonPressed() {
        presenter.onWalletTypeAllSelected();
        mWalletTypeAll.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
        mWalletTypeSplit.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textSecondaryAlt1Color));

    }

    /**
     * Mirror of the All handler: Split gets the primary colour and All the secondary one.
     */
    @OnClick(R.id.walletTypeSplit)
    public void onWalletTypeSplittedButtonPressed() {
        presenter.onWalletTypeSplitSelected();
        mWalletTypeAll.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textSecondaryAlt1Color));
        mWalletTypeSplit.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));

    }

    @OnClick(R.id.walletFuturesModeUsdtM)
    public void onWalletFuturesModeUsdtMButtonPressed() {
        presenter.onFuturesModeUsdtMSelected();
        mWalletFuturesModeUsdtM.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
        mWalletFuturesModeCoinM.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textSecondaryAlt1Color));
    }

    @OnClick(R.id.walletFuturesModeCoinM)
    public void onWalletFuturesModeCoinMButtonPressed() {
        presenter.onFuturesModeCoinMSelected();
        mWalletFuturesModeUsdtM.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textSecondaryAlt1Color));
        mWalletFuturesModeCoinM.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
    }

    /**
     * Fills the pie detail views for one asset: icon, amount and approximate fiat value; a null
     * asset clears them. The symbol is lower-cased, and one starting with a digit gets an
     * underscore prefix, so 3abc becomes _3abc. When AccountManager reports a white label, eur and
     * usd are mapped to separate icon keys.
     */
    @Override
    public void onItemPicked(AssetBalance asset, String originalSymbol) {

        if (asset!=null) {
            // The old icon and fiat text are cleared first, so a missing icon URL leaves the icon
            // empty rather than showing the previous asset's icon.
            mSelectedPieCurrencyIcon.setImageDrawable(null);
            mSelectedPieFiatValue.setText("");

            String symbol = asset.getCurrency().toLowerCase();

            if (symbol != null && !symbol.isEmpty()) {
                char prim = symbol.charAt(0);
                if (Character.isDigit(prim))
                    symbol = "_" + symbol;
            }

            if (symbol.equalsIgnoreCase("EUR") && AccountManager.getInstance(hostContext).isWhiteLabel())
                symbol = "eur_w";
            else if (symbol.equalsIgnoreCase("USD") && AccountManager.getInstance(hostContext).isWhiteLabel())
                symbol = "usd_w";

            String icon_url = FormatUtils.getIconUrl(symbol, hostContext);
            if (icon_url != null && !icon_url.isEmpty())
                Glide.with(hostContext).load(icon_url).into(mSelectedPieCurrencyIcon);

            BigDecimal bdWalletBalance = new BigDecimal(asset.getAmount()).setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat dfOriginalSymbol = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
            dfOriginalSymbol.setRoundingMode(RoundingMode.DOWN);
            // Amount precision depends on the symbol, all truncated: btc keeps two to six decimals
            // (0.123456789 becomes 0.123456), eth and bch two to four (1.23456 becomes 1.2345),
            // and anything else two (12.3456 becomes 12.34).
            if (symbol.equalsIgnoreCase("BTC"))
                dfOriginalSymbol.applyPattern("0.00####");
            else if (symbol.equalsIgnoreCase("ETH"))
                dfOriginalSymbol.applyPattern("0.00##");
            else if (symbol.equalsIgnoreCase("BCH"))
                dfOriginalSymbol.applyPattern("0.00##");
            else
                dfOriginalSymbol.applyPattern("0.00");

            DecimalFormat dfWalletBalance = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
            dfWalletBalance.setRoundingMode(RoundingMode.DOWN);
            dfWalletBalance.applyPattern("0.00######");


            String wallet_balance = "";
            wallet_balance = dfOriginalSymbol.format(bdWalletBalance);

            mSelectedPieAmountValue.setText(wallet_balance);

            String wallet_balance_btc = "";
            // %.2f rounds instead of truncating, so a fiat value of 9.999 is shown as (~10.00
            // followed by originalSymbol and a closing parenthesis.
            wallet_balance_btc = String.format(AppLocale.locale,"%.2f", asset.getFiatValue());

            mSelectedPieFiatValue.setText("(~" + wallet_balance_btc + " " + originalSymbol + ")");

        }
        else{
            clearPieSelection();
        }
    }

    /**
     * Hides the futures mode tabs shown by onBadgeChange.
     */
    @Override
    public void onPinToggle() {
        if (mWalletFuturesModeContainer !=null){
            mWalletFuturesModeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the history error box and sets its message.
     */
    @Override
    public void onPanelBanner(String msg) {

        if (mWalletHistoryErrorView!=null){
            mWalletHistoryErrorView.setVisibility(View.VISIBLE);
            mWalletHistoryErrorLabel.setText(msg);
        }
    }

    /**
     * Restores full opacity of the all-time change box; onSidebarToggle sets it to zero.
     */
    @Override
    public void onPanelClose() {
        if (mWalletHistoryAllTimeIncrementView!=null){
            mWalletHistoryAllTimeIncrementView.setAlpha(1);
        }
    }

    /**
     * Hides the virtual menu item when the menu exists; onWindowToggle shows it again.
     */
    @Override
    public void onQuery() {
        if (virtualMenuItem!=null){
            virtualMenuItem.setVisible(false);
        }
    }

    /**
     * Opens the wallet history popup with six actions. Enable, disable, show, reset and restore
     * each take their visibility from a presenter query, while the tutorial item keeps the
     * visibility set in the menu resource.
     */
    @Override
    public void onQuickAction() {
        ContextThemeWrapper themeWrapper= new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(themeWrapper, mOptionsButton);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.show_wallet_history:
                        presenter.onShowWalletHistorySelected();
                        return true;
                    case R.id.enable_wallet_history:
                        presenter.onEnableWalletHistorySelected();
                        return true;
                    case R.id.disable_wallet_history:
                        presenter.onDisableWalletHistorySelected();
                        return true;
                    case R.id.reset_wallet_history:
                        presenter.onResetWalletHistorySelected();
                        return true;
                    case R.id.restore_wallet_history:
                        presenter.onRestoreWalletHistorySelected();
                        return true;
                    case R.id.tutorial_wallet_history:
                        presenter.onWalletHistoryTutorialSelected();
                        return true;
                    default:
                        return false;
                }
            }
        });
        //Inflating the Popup using xml file
        popup.inflate(R.menu.wallet_history_options_menu);

        // These queries run before show(), so the popup opens with only the allowed entries.
        MenuItem menuItemEnable = popup.getMenu().findItem(R.id.enable_wallet_history);
        if (menuItemEnable!=null){
            if (presenter.isEnableWalletHistoryOptionVisible()) {
                menuItemEnable.setVisible(true);
            }
            else{
                menuItemEnable.setVisible(false);
            }
        }

        MenuItem menuItemDisable = popup.getMenu().findItem(R.id.disable_wallet_history);
        if (menuItemDisable!=null){
            if (presenter.isDisableWalletHistoryOptionVisible()) {
                menuItemDisable.setVisible(true);
            }
            else{
                menuItemDisable.setVisible(false);
            }
        }

        MenuItem menuItemShow = popup.getMenu().findItem(R.id.show_wallet_history);
        if (menuItemShow!=null){
            if (presenter.isShowWalletHistoryOptionVisible()) {
                menuItemShow.setVisible(true);
            }
            else{
                menuItemShow.setVisible(false);
            }
        }

        MenuItem menuItemReset = popup.getMenu().findItem(R.id.reset_wallet_history);
        if (menuItemReset!=null){
            if (presenter.isResetWalletHistoryOptionVisible()) {
                menuItemReset.setVisible(true);
            }
            else{
                menuItemReset.setVisible(false);
            }
        }

        MenuItem menuItemRestore = popup.getMenu().findItem(R.id.restore_wallet_history);
        if (menuItemRestore!=null){
            if (presenter.isRestoreWalletHistoryOptionVisible()) {
                menuItemRestore.setVisible(true);
            }
            else{
                menuItemRestore.setVisible(false);
            }
        }

        //displaying the popup
        popup.show();
    }

    /**
     * In the fragment lifecycle onStart follows onActivityCreated, so the presenter is already set
     * here.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.onViewStarted();
    }


    /**
     * Shows the history-not-enabled placeholder; onScrollStop hides it.
     */
    @Override
    public void onRefreshView() {
        if (mWalletHistoryNotEnabledView!=null){
            mWalletHistoryNotEnabledView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Variant of the margin popup that always hides wallet history, while borrow, repay and
     * transfer still follow the presenter.
     */
    @Override
    public void onResize() {
        ContextThemeWrapper themeWrapper= new ContextThemeWrapper(hostContext, R.style.PopupMenuStyle);
        //Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(themeWrapper, mOptionsButton);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.transfer:
                        presenter.onTransferSelected();
                        return true;
                    case R.id.borrow:
                        presenter.onBorrowSelected();
                        return true;
                    case R.id.repay:
                        presenter.onRepaySelected();
                        return true;
                    case R.id.wallet_history:
                        presenter.onWalletHistoryMenuSelected();
                        return true;
                    default:
                        return false;
                }
            }
        });
        //Inflating the Popup using xml file
        popup.inflate(R.menu.margin_wallet_options_menu);

        MenuItem menuItemWalletHistory = popup.getMenu().findItem(R.id.wallet_history);
        if (menuItemWalletHistory!=null){
                menuItemWalletHistory.setVisible(false);
        }

        MenuItem menuItemBorrow = popup.getMenu().findItem(R.id.borrow);
        if (menuItemBorrow!=null){
            if (presenter.isBorrowOptionVisible()) {
                menuItemBorrow.setVisible(true);
            }
            else{
                menuItemBorrow.setVisible(false);
            }
        }

        MenuItem menuItemRepay = popup.getMenu().findItem(R.id.repay);
        if (menuItemRepay!=null){
            if (presenter.isRepayOptionVisible()) {
                menuItemRepay.setVisible(true);
            }
            else{
                menuItemRepay.setVisible(false);
            }
        }

        MenuItem menuItemTransfer = popup.getMenu().findItem(R.id.transfer);
        if (menuItemTransfer!=null){
            if (presenter.isTransferOptionVisible()) {
                menuItemTransfer.setVisible(true);
            }
            else{
                menuItemTransfer.setVisible(false);
            }
        }

        //displaying the popup
        popup.show();
    }

    /**
     * Shows the wallet values block hidden by onSaveView.
     */
    @Override
    public void onRecenter() {
        if (mWalletValuesContainer!=null){
            mWalletValuesContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the last-increment box to fully transparent without animation; onGridToggle restores
     * it.
     */
    @Override
    public void onScrollStart() {
        if (mWalletHistoryLastIncrementView!=null){
            mWalletHistoryLastIncrementView.setAlpha(0);
        }

    }

    /**
     * Hides the history-not-enabled placeholder.
     */
    @Override
    public void onScrollStop() {
        if (mWalletHistoryNotEnabledView!=null){
            mWalletHistoryNotEnabledView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the all-time change box to fully transparent without animation.
     */
    @Override
    public void onSidebarToggle() {
        if (mWalletHistoryAllTimeIncrementView!=null){
            mWalletHistoryAllTimeIncrementView.setAlpha(0);
        }
    }

    /**
     * Hides the backup panel shown by onHoverLeave.
     */
    @Override
    public void onTooltipShow() {
        if (mBackupView!=null){
            mBackupView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the backup list from the given events; a tap forwards the chosen event to
     * presenter.onBackupSelected, which is skipped if the presenter is null.
     */
    @Override
    public void onSeriesListSet(ArrayList<OrderEvent> data) {
        backupAdapter = new BackupHistoryAdapter(hostContext, data);

        backupAdapter.setOnBackupClickListener(new BackupHistoryAdapter.OnBackupClickListener() {
            @Override
            public void onBackupSelected(OrderEvent item) {

                if (presenter!=null){
                    presenter.onBackupSelected(item);
                }

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mBackupsRecyclerView.setLayoutManager(layoutManager);
        mBackupsRecyclerView.setHasFixedSize(true);
        mBackupsRecyclerView.setAdapter(backupAdapter);
    }



    /**
     * Resets the screen to an empty wallet: main-coin total 0.00, blank fiat text, optional
     * headers hidden, the plain list emptied and the options button hidden.
     */
    @Override
    public void onVolumeToggle() {
        if (mBtcBalance!=null) {
            mBtcBalance.setText("0.00");
            mFiatBalance.setText("");

            mMarginHeaderView.setVisibility(View.GONE);
            mFuturesHeaderView.setVisibility(View.GONE);
            mRiskView.setVisibility(View.GONE);
            mBtcIncrementView.setVisibility(View.GONE);
            mSinceBTCIncrement.setVisibility(View.GONE);
            if (adapter != null)
                adapter.clearItems();

            onExit();
        }
    }

    /**
     * Forwards resume to the presenter, which onActivityCreated created earlier in the lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.onViewResumed();
    }

    /**
     * Shows the virtual label and changes the holdings column title to hold followed by the short
     * increment string.
     */
    @Override
    public void onWheel() {
        if (mVirtualWalletLabel!=null) {
            mVirtualWalletLabel.setVisibility(View.VISIBLE);
            mHoldingsTitle.setText(hostContext.getString(R.string.hold) + " / " + hostContext.getString(R.string.increment_short));
        }
    }

    /**
     * Clears the three pie detail views; called when a tap matches no asset, when nothing is
     * selected and when onItemPicked receives null.
     */
    public void clearPieSelection() {
        mSelectedPieCurrencyIcon.setImageDrawable(null);
        mSelectedPieAmountValue.setText("");
        mSelectedPieFiatValue.setText("");
    }

    /**
     * Coin-margined futures version of onAlertPlaced: totals are summed from the per-asset values
     * and the list uses CoinMarginBalanceAdapter. Example: fiat values 10.005 and 5 sum to 15.005
     * and are shown as 15.00, because the two-decimal pattern truncates.
     */
    @Override
    public void onAlertModified(FuturesAccountDetail futuresAccountDetail, double walletInUsdtBalance, String originalSymbol, boolean showHideOptionsItem) {
        if (mBtcBalance!=null) {
            if (futuresAccountDetail != null) {

                DecimalFormat dfTestCoins = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfTestCoins.setRoundingMode(RoundingMode.DOWN);
                dfTestCoins.applyPattern("0.00####");

                DecimalFormat dfWalletBalance = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                dfWalletBalance.setRoundingMode(RoundingMode.DOWN);
                dfWalletBalance.applyPattern("0.00");

                String walletBalanceText = "";

                double walletBalance=0;
                double walletFiatBalance=0;

                ArrayList<AssetBalance> assets=futuresAccountDetail.getBalances();
                if (assets!=null) {

                    for (AssetBalance assetBalance : futuresAccountDetail.getBalances()) {
                        walletBalance += assetBalance.getBtcValue();
                        walletFiatBalance += assetBalance.getFiatValue();
                    }
                }
                BigDecimal bd2 = new BigDecimal(walletBalance).setScale(8, RoundingMode.HALF_DOWN);
                walletBalanceText = dfTestCoins.format(bd2);

                mBtcBalance.setText(walletBalanceText);

                mFiatBalance.setVisibility(View.VISIBLE);
                BigDecimal binWalletInUsdtBalance = new BigDecimal(walletFiatBalance).setScale(8, RoundingMode.HALF_DOWN);
                String walletInUsdtBalanceText = dfWalletBalance.format(binWalletInUsdtBalance);
                mFiatBalance.setText((walletInUsdtBalanceText + " " + originalSymbol));

                ArrayList<AssetBalance> assetBalances = futuresAccountDetail.getBalances();


                // This adapter's row taps also go to presenter.onAssetClicked.
                coinMarginAdapter = new CoinMarginBalanceAdapter(getActivity(), assetBalances, originalSymbol);
                coinMarginAdapter.setOnItemClickListener(new CoinMarginBalanceAdapter.CoinMarginItemClickListener() {
                    @Override
                    public void onItemClick(AssetBalance asset) {
                        presenter.onAssetClicked(asset);
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mWalletRecyclerView.setLayoutManager(layoutManager);
                mWalletRecyclerView.setHasFixedSize(true);
                mWalletRecyclerView.setAdapter(coinMarginAdapter);


                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);

                mMarginHeaderView.setVisibility(View.GONE);
                mFuturesHeaderView.setVisibility(View.GONE);
                mRiskView.setVisibility(View.GONE);
                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();
            } else {

                // A null account empties this adapter with updateItems, leaving it attached.
                if (coinMarginAdapter!=null)
                    coinMarginAdapter.updateItems(new ArrayList<>());

                mBtcBalance.setText("0.00");
                mFiatBalance.setText("0.00" + " " + originalSymbol);
                mRiskValueLabel.setText("-");
                mRiskStatusLabel.setText("-");
                mTotalDebtValueLabel.setText("-");
                mAccountEquityValueLabel.setText("-");
                mTotalDebtFiatValueLabel.setText("-");
                mAccountEquityFiatValueLabel.setText("-");

                mBtcIncrementView.setVisibility(View.GONE);
                mSinceBTCIncrement.setVisibility(View.GONE);

                if (showHideOptionsItem)
                    onTick();
                else
                    onExit();

                mBtcSymbol.setVisibility(View.VISIBLE);
                mUsdtSymbol.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public refresh entry point for code outside the fragment; it does nothing until
     * onActivityCreated has created the presenter.
     */
    public void refreshData() {
        if (presenter != null)
            presenter.refreshWallet();
    }

    /**
     * Shows the pie container hidden by onUnlock.
     */
    @Override
    public void onZoomReset() {
        if (mWalletPieContainer!=null){
            mWalletPieContainer.setVisibility(View.VISIBLE);
        }
    }

}
