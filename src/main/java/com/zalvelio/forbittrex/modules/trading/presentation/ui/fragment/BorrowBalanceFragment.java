/*
 * Fragment screen for borrowing an asset. It binds its layout with ButterKnife in onCreateView,
 * and then builds a BorrowBalancePresenter in onActivityCreated. User input goes to that
 * presenter: search text, sort-header taps, list selections, the borrow and max buttons, and
 * dialog retries. The presenter calls back through the BorrowBalanceView methods to fill the list,
 * show the chosen coin, write amounts and open dialogs. Lifecycle callbacks forward pause, resume
 * and destroy to the presenter. The view fields become null after unbinding, which is why most
 * callbacks check them first.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.trading.presentation.ui.activity.BorrowRepayBalanceActivity;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import app.balance.adapter.TransferBalanceV2Adapter;
import app.balance.adapter.TransferBalanceAdapter;
import app.exchange.model.AssetBalance;
import app.purchase.orders.AccountManager;
import app.trade.chart.listener.BorrowBalanceView;
import app.trading.presenter.BorrowBalancePresenter;
import app.ui.fragment.ViewFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class BorrowBalanceFragment extends ViewFragment implements BorrowBalanceView {

    private Unbinder unbinder;
    /**
     * Cleared at the end of onActivityCreated, so onResume only resumes a presenter that this
     * fragment has already created and started.
     */
    private boolean firstLoad = true;
    /**
     * Becomes true only when the fade-out of the unselected placeholder finishes. It picks which
     * animation path showSelectedCoin takes.
     */
    private boolean unselectedCoinHidden = false;
    private BorrowBalancePresenter presenter;
    /**
     * Set by casting the host in onActivityCreated. The fragment must be hosted by
     * BorrowRepayBalanceActivity, or the cast throws ClassCastException.
     */
    private BorrowRepayBalanceActivity activity;
    /**
     * The multi-select coin list adapter and the single-tap balance list adapter. Each show call
     * replaces the current one.
     */
    private TransferBalanceV2Adapter coinAdapter;
    private TransferBalanceAdapter balanceAdapter;

    @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.loadingView) View mLoadingView;
    @BindView(R.id.loadingImage) ImageView mLoadingImage;
    @BindView(R.id.errorView) ViewGroup mErrorView;
    @BindView(R.id.error_text) TextView mErrorText;
    @BindView(R.id.emptyView) ViewGroup mEmptyView;
    @BindView(R.id.empty_text) TextView mEmptyText;


    @BindView(R.id.coinTitle) TextView mCoinTitle;
    @BindView(R.id.coinSortIcon) ImageView mCoinSortIcon;
    @BindView(R.id.balanceSortIcon) ImageView mBalanceSortIcon;
    @BindView(R.id.balancesRecyclerView) RecyclerView mBalancesRecyclerView;
    @BindView(R.id.searchFilter) EditText mSearchFilter;

    @BindView(R.id.symbol) TextView mSymbol;
    @BindView(R.id.maxBorrowedValue) TextView mMaxBorrowedValue;
    @BindView(R.id.selectedCoinContainer) View mSelectedCoinContainer;
    @BindView(R.id.unselectedCoinView) View mUnselectedCoinView;
    @BindView(R.id.unitsValue)EditText mUnitsValue;

    //selected coin
    @BindView(R.id.selectedCoinView) View mSelectedCoinView;
    @BindView(R.id.currency_icon) ImageView mCurrencyIcon;
    @BindView(R.id.currency) TextView mCurrency;
    @BindView(R.id.currencySymbol) TextView mCurrencySymbol;
    @BindView(R.id.borrowedValue) TextView mBorrowedValue;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This comes before the presenter is built, because the presenter constructor receives
        // this activity.
        activity = (BorrowRepayBalanceActivity) getActivity();

        // The same primary color is passed three times, so the refresh spinner never cycles
        // through other colors.
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary), ContextCompat.getColor(hostContext, R.color.colorPrimary));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once. Reloading is left to the presenter's
                // refresh.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refresh();
            }
        });

        // The refresh listener above reads the presenter field only when a swipe happens, so
        // setting that listener before this assignment is fine.
        presenter = new BorrowBalancePresenter(this, hostContext, activity);
        presenter.start();

        mSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including a clear, re-runs the presenter filter with the full current
                // text.
                presenter.filter(mSearchFilter.getText().toString());
            }
        });

        mSearchFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed. Other IME actions return false so the default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    handled = true;
                }
                return handled;
            }
        });

        firstLoad = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = createRootView(inflater, container, savedInstanceState, R.layout.fragment_borrow_balance);
        // The Unbinder is kept so onDestroyView can release the bindings. After unbind, the bound
        // view fields read as null.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The views are unbound before the presenter is destroyed. Any presenter callback arriving
        // in between sees null views, which the null checks below tolerate.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter exists here because onActivityCreated always runs before the first
        // onPause.
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoad) {
            presenter.resume();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for any item other than Up lets other menu handlers process it.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        shouldRetainState();
        return true;
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // The loading GIF is restarted through Glide on every call, even if the view is
            // already visible.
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
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {
        if (mErrorText != null) {
            mErrorText.setText(error);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSymbol(String symbol) {
        if (mSymbol != null) {
            mSymbol.setVisibility(View.VISIBLE);
            mSymbol.setText(symbol);
        }
    }

    @Override
    public void setMaxBorrowedValue(final double amount) {
        if (amount > 0) {
            // Both steps round. The exact binary value of the double is first cut to 8 decimals
            // with HALF_DOWN. The format then truncates with DOWN and drops trailing zeros. For
            // example, 1.5 shows as "1.5" and 2.0 shows as "2", using the decimal separator of
            // AppLocale.locale.
            BigDecimal bd = new BigDecimal(amount).setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            decimalFormat.applyPattern("#.########");
            mMaxBorrowedValue.setText(decimalFormat.format(bd));
        } else {
            // Zero, negative and NaN amounts all fail the check above and show a dash.
            mMaxBorrowedValue.setText("-");
        }
    }

    @Override
    public void showCoinBalances(ArrayList<AssetBalance> balances, String order) {
        // The balance sort icon is hidden in this mode, so only the coin column offers sorting.
        mBalanceSortIcon.setVisibility(View.GONE);
        coinAdapter = new TransferBalanceV2Adapter(activity);
        // The multiple flag from the adapter goes straight to the presenter. That lets this list
        // report multi-selection, unlike showBalanceList.
        coinAdapter.setListener(new TransferBalanceV2Adapter.BalanceV2SelectListener() {
            @Override
            public void onMarketSelected(AssetBalance balance, boolean multiple) {
                presenter.selectBalance(balance, multiple);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mBalancesRecyclerView.setLayoutManager(linearLayoutManager);
        // A new layout manager and adapter are created on every call. Any earlier scroll position
        // and adapter state are therefore discarded.
        linearLayoutManager.setAutoMeasureEnabled(true);
        mBalancesRecyclerView.setHasFixedSize(true);
        mBalancesRecyclerView.setAdapter(coinAdapter);

        // mCoinTitle works as a check that the views are still bound. If they are unbound, neither
        // the icons nor the items are set.
        if (mCoinTitle != null) {
            // The order strings are compared case-insensitively. An unknown value leaves both
            // icons as they were while still loading the items.
            if (order.equalsIgnoreCase("name_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (order.equalsIgnoreCase("name_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (order.equalsIgnoreCase("balance_down")) {
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (order.equalsIgnoreCase("balance_top")) {
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            }

            // The adapter is given the fixed mode "MARGIN_ISO" together with the balances.
            coinAdapter.setItems(balances, "MARGIN_ISO");
        }
    }

    @Override
    public void showBalanceList(ArrayList<AssetBalance> balances, String order) {
        // This list makes the balance sort icon visible again, after showCoinBalances may have
        // hidden it.
        mBalanceSortIcon.setVisibility(View.VISIBLE);
        balanceAdapter = new TransferBalanceAdapter(activity);
        balanceAdapter.setClickListener(new TransferBalanceAdapter.OnTransferBalanceClickListener() {
            @Override
            public void onItemClick(AssetBalance balance) {
                // Taps in this list always report a single selection (multiple = false).
                presenter.selectBalance(balance, false);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mBalancesRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mBalancesRecyclerView.setHasFixedSize(true);
        mBalancesRecyclerView.setAdapter(balanceAdapter);

        if (mCoinTitle != null) {
            if (order.equalsIgnoreCase("name_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (order.equalsIgnoreCase("name_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (order.equalsIgnoreCase("balance_down")) {
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            } else if (order.equalsIgnoreCase("balance_top")) {
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_up));
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_off));
            }

            balanceAdapter.setItems(balances);
        }
    }

    @Override
    public void enableInputFocus() {

        // The coin sort icon is reset to the descending image without asking the presenter for the
        // current order.
        mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(hostContext, R.drawable.sort_down));

        // After one second on the main thread, the search and units fields become focusable by
        // touch. The checks inside are needed because the view may have been unbound during the
        // delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSearchFilter != null) {
                    mSearchFilter.setFocusableInTouchMode(true);
                }

                if (mUnitsValue != null) {
                    mUnitsValue.setFocusableInTouchMode(true);
                }
            }
        }, 1000);
    }

    @Override
    public void clearUnitsValue() {
        if (mUnitsValue != null) {
            // Clearing to empty text removes any previous amount before the user types a new one.
            mUnitsValue.setText("");
        }
    }

    @Override
    public void setUnitsValue(double amount) {
        // Uses the same rounding and pattern as setMaxBorrowedValue. A NaN or infinite amount
        // makes the BigDecimal constructor throw, which the empty catch swallows, so the field
        // keeps its old text.
        try {
            BigDecimal bd = new BigDecimal(amount).setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            decimalFormat.applyPattern("#.########");
            mUnitsValue.setText(decimalFormat.format(bd));
        } catch (Exception e) {}
    }

    @Override
    public void showSelectedCoin(final String name, final String symbol, final double amount) {

        // The first selection swaps the placeholder for the coin view. Later selections cross-fade
        // the coin view in place. Calls made during the first 150 ms fade still see the flag as
        // false and take this branch again.
        if (!unselectedCoinHidden) {
            // The coin is bound before the fade-in, so the new values are already in place when
            // the view appears.
            bindCoin(name, symbol, amount);

            if (mUnselectedCoinView != null) {
                // The placeholder is set to GONE only after its fade ends. The end action checks
                // again because the view may have been unbound by then.
                mUnselectedCoinView.animate().alpha(0).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mUnselectedCoinView != null) {
                            mUnselectedCoinView.setVisibility(View.GONE);
                            unselectedCoinHidden = true;
                        }
                    }
                }).start();
            }

            if (mSelectedCoinView != null) {
                mSelectedCoinContainer.setVisibility(View.VISIBLE);
                // The alpha is set to 0 before the view becomes visible, so it does not flash at
                // full opacity before the fade-in starts.
                mSelectedCoinView.setAlpha(0);
                mSelectedCoinView.setVisibility(View.VISIBLE);
                mSelectedCoinView.animate().alpha(1).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
            }
        } else {

            if (mSelectedCoinView != null) {
                // The coin view fades out, is rebound while invisible, and fades back in. The old
                // values are never seen changing to the new ones.
                mSelectedCoinView.animate().alpha(0).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The end action runs 150 ms later, when the views may already be unbound.
                        if (mSelectedCoinView == null) {
                            return;
                        }
                        bindCoin(name, symbol, amount);
                        mSelectedCoinView.animate().alpha(1).setDuration(150).withEndAction(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }).start();
                    }
                }).start();
            }
        }
    }

    @Override
    public void showInvalidAmountError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.invalid_amount_error), false);
    }

    @Override
    public void showIntroduceUnitsError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), hostContext.getString(R.string.introduce_units_error), false);
    }

    @OnClick(R.id.balanceTitleView)
    public void onBalanceTitleView() {
        presenter.sortByBalance();
    }

    @OnClick(R.id.coinTitleView)
    public void onCoinTitleView() {
        presenter.sortByCoin();
    }

    @OnClick(R.id.borrowButton)
    public void onBorrowButtonPressed() {

        if (mUnitsValue != null && presenter != null) {
            String units = mUnitsValue.getText().toString();
            // The raw typed text is passed unparsed. Turning it into a number, or showing the
            // invalid-amount and missing-units dialogs, is left to the presenter.
            presenter.borrow(units);
        }
    }

    @OnClick(R.id.maxButton)
    public void onMaxButtonPressed() {
        if (presenter != null) {
            presenter.borrowMax();
        }
    }

    @OnClick(R.id.clearIcon)
    public void onClearIconButtonPressed() {
        // Setting empty text also fires the search TextWatcher. That watcher filters with the
        // empty string before the explicit call below.
        mSearchFilter.setText("");
        presenter.filter("");
        hideKeyboard();
    }

    public void hideKeyboard() {
        // Focus is cleared before the keyboard is hidden, so the field is not left focused with a
        // blinking cursor.
        mSearchFilter.clearFocus();
        FormatUtils.hideKeyboard(hostContext, mSearchFilter);
    }

    @Override
    public void showAlert(String message) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
    }

    @Override
    public void showWarning(String warning) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), warning, false);
    }

    @Override
    public void showRetryDialog(String error) {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), error, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                // Dismissing through the dialog's button asks the presenter to retry the failed
                // operation.
                presenter.retry();
            }
        });
    }

    /**
     * Becoming visible triggers refresh() once a presenter exists. firstLoad is left to
     * onActivityCreated, so onResume keeps resuming the presenter.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.refresh();
            }
        }
    }

    /**
     * Fills the selected-coin card with the coin's icon, symbol, name and borrowed amount. The
     * symbol also serves as the icon key.
     */
    public void bindCoin(String name, String symbol, double amount) {

        String key = "";

        if (symbol != null) {
            // The key is the lowercased symbol. For example, "1INCH" becomes "1inch" and then
            // "_1inch". A null symbol leaves the key empty before it reaches getIconUrl.
            key = symbol.toLowerCase();

            // resource keys cannot start with a digit
            if (key != null && !key.isEmpty() && Character.isDigit(key.charAt(0))) {
                key = "_" + key;
            }
        }

        // The key is already lowercase, so these checks ignore case. For a white-label account,
        // "EUR" becomes "eur_w" and "USD" becomes "usd_w".
        if (key.equalsIgnoreCase("EUR") && AccountManager.getInstance(hostContext).isWhiteLabel()) {
            key = "eur_w";
        } else if (key.equalsIgnoreCase("USD") && AccountManager.getInstance(hostContext).isWhiteLabel()) {
            key = "usd_w";
        }

        String currencyIcon = FormatUtils.getIconUrl(key, hostContext);
        // When no icon URL is found (null or empty), the icon is hidden, so no stale image from an
        // earlier coin stays visible.
        if (currencyIcon != null && !currencyIcon.isEmpty()) {
            Glide.with(hostContext).load(currencyIcon).into(mCurrencyIcon);
            mCurrencyIcon.setVisibility(View.VISIBLE);
        } else {
            mCurrencyIcon.setVisibility(View.GONE);
        }

        mCurrencySymbol.setText(symbol);
        mCurrency.setText(name);

        // Uses the same 8-decimal rounding and trailing-zero trimming as setMaxBorrowedValue. For
        // example, 3.25 shows as "3.25", but unlike that method, zero shows as "0" rather than a
        // dash.
        BigDecimal bd = new BigDecimal(amount).setScale(8, RoundingMode.HALF_DOWN);
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("#.########");
        mBorrowedValue.setText(decimalFormat.format(bd));
    }
}
