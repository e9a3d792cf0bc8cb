/*
 * A balance-transfer screen where the user picks a source and a target (through spinners or fixed
 * labels), picks an asset from a sortable, searchable balance list, enters an amount and starts a
 * transfer. onCreate binds the views, reads the TRADING_MODE extra and builds and starts a
 * TradingPresenter. After that, the flow is two-way: clicks, spinner selections and search text go
 * to presenter methods, and the presenter calls back the PositionListener methods here to swap
 * list adapters, show or hide rows, fill the selected-coin card and open dialogs. The coinSelected
 * flag decides whether a new selection fades the card in for the first time or crossfades its
 * contents. Because ButterKnife's unbind in onDestroy nulls the bound fields, most callbacks check
 * their views for null before touching them.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.profittrading.forhuobi.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import app.balance.adapter.TransferBalanceV2Adapter;
import app.balance.adapter.TransferBalanceAdapter2;
import app.exchange.model.AssetBalance;
import app.purchase.orders.AccountManager;
import app.trade.chart.listener.PositionListener;
import app.core.shared.modules.trading.presentation.view.presenter.TradingPresenter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Serves as both the screen and the PositionListener that the presenter reports to. Each listener
 * method only changes views or opens dialogs, and hands any user answer back to the presenter.
 */
public class TransferBalanceActivity extends BaseActivity implements
        PositionListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private Unbinder unbinder;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set to this in onCreate and used for dialogs, resources and Glide. Listener callbacks that
     * arrive before onCreate would find it null.
     */
    private Context context;

    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.errorView)
    ViewGroup mErrorView;
    @BindView(R.id.errorText)
    TextView mErrorText;
    @BindView(R.id.emptyText)
    TextView mEmptyText;

    /**
     * Each transfer side has a spinner and a plain value label. onPairsChanged shows one and makes
     * the other INVISIBLE, depending on whether that side offers a choice.
     */
    @BindView(R.id.transferFromSpinner)
    AppCompatSpinner mTransferFromSpinner;
    @BindView(R.id.transferFromValue)
    TextView mTransferFromValue;

    @BindView(R.id.transferToSpinner)
    AppCompatSpinner mTransferToSpinner;
    @BindView(R.id.transferToValue)
    TextView mTransferToValue;

    /**
     * Amount the user types. onUnfocus clears it, onZoom fills it with a formatted balance, and
     * the transfer button reads it.
     */
    @BindView(R.id.unitsValue)
    EditText mUnitsValue;
    @BindView(R.id.marketsTransferView)
    View mMarketsTransferView;
    @BindView(R.id.loadingView)
    View mLoadingView;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    /**
     * Every text change here re-runs presenter.filter. This field and the units field start
     * non-focusable and become focusable only after onFinish.
     */
    @BindView(R.id.searchFilter)
    EditText mSearchFilter;

    /**
     * Rebuilt on every onItemsDeleted call. Its rows report an asset together with an isFrom flag.
     */
    private TransferBalanceV2Adapter balanceAdapter;
    /**
     * Rebuilt on every onNodesAdded call. Its rows always report the asset with isFrom set to
     * false.
     */
    private TransferBalanceAdapter2 balanceListAdapter;
    @BindView(R.id.balancesRecyclerView)
    RecyclerView mBalancesRecyclerView;
    /**
     * Created and started in onCreate and released in onDestroy. onPause and onResume call it
     * without a null check, so they rely on onCreate having run.
     */
    private TradingPresenter presenter;
    /**
     * Stays false until the first fade-out of the unselected view finishes, so two onPriceSet
     * calls within those 150 ms both take the first-selection path. onDeselect resets it.
     */
    private boolean coinSelected = false;

    @BindView(R.id.coinSortIcon)
    ImageView mCoinSortIcon;

    @BindView(R.id.balanceSortIcon)
    ImageView mBalanceSortIcon;

    @BindView(R.id.marketFromSpinner)
    AppCompatSpinner mMarketFromSpinner;

    @BindView(R.id.marketFromView)
    View mMarketFromView;

    @BindView(R.id.marketToSpinner)
    AppCompatSpinner mMarketToSpinner;

    @BindView(R.id.marketToView)
    View mMarketToView;

    @BindView(R.id.selectedCoinView)
    View mSelectedCoinView;
    @BindView(R.id.unselectedCoinView)
    View mUnselectedCoinView;
    @BindView(R.id.selectedCoinContainer)
    View mSelectedCoinContainer;

    @BindView(R.id.currencyIcon)
    ImageView mCurrencyIcon;
    @BindView(R.id.currencySymbol)
    TextView mCurrencySymbol;
    @BindView(R.id.currency)
    TextView mCurrency;
    @BindView(R.id.balanceValue)
    TextView mBalanceValue;
    @BindView(R.id.coinTitle)
    TextView mCoinTitle;

    /**
     * Hides the target-market row. The null check covers calls that arrive after onDestroy has
     * unbound the views.
     */
    @Override
    public void onEnd() {
        if (mMarketToView != null) {
            mMarketToView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the selected-coin card. The balance is rounded to 8 decimals and shown without
     * trailing zeros, in AppLocale.locale's format.
     */
    public void showBalance(
            final String name,
            final String currency,
            final double balance) {
        // The icon lookup uses a lowercased symbol, and a symbol that starts with a digit gets an
        // underscore prefix, e.g. "3ABC" becomes "_3abc". A null currency leaves the symbol empty.
        String currencySymbol = "";
        if (currency != null) {
            currencySymbol = currency.toLowerCase();

            if (currencySymbol != null &&
                    !currencySymbol.isEmpty() &&
                    Character.isDigit(currencySymbol.charAt(0))) {
                currencySymbol = "_" + currencySymbol;
            }
        }
        // On white-label builds, EUR and USD switch to the separate keys "eur_w" and "usd_w". The
        // case-insensitive compare matters because the symbol was lowercased above.
        if(currencySymbol.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            currencySymbol = "eur_w";
        } else if(currencySymbol.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            currencySymbol = "usd_w";
        }

        final String currencyIconUrl = FormatUtils.getCurrencyIconUrl(currencySymbol, context);

        // A null or empty icon URL hides the icon instead of leaving the previous coin's image in
        // place.
        if (currencyIconUrl != null && !currencyIconUrl.isEmpty()) {
            Glide.with(context)
                    .load(currencyIconUrl)
                    .into(mCurrencyIcon);
            mCurrencyIcon.setVisibility(View.VISIBLE);
        } else {
            mCurrencyIcon.setVisibility(View.GONE);
        }

        // The label shows the currency exactly as passed, not the lowercased lookup key.
        mCurrencySymbol.setText(currency);
        mCurrency.setText(name);

        // new BigDecimal(double) takes the exact binary value, so HALF_DOWN rounds that value to 8
        // places. For example, 1.5 becomes 1.50000000, and the pattern below prints it as "1.5". A
        // NaN or infinite balance makes this constructor throw NumberFormatException.
        BigDecimal bigBalance = (new BigDecimal(balance)).setScale(8, RoundingMode.HALF_DOWN);
        // The pattern has no grouping, so 1234567.5 prints as "1234567.5". The decimal separator
        // still comes from AppLocale.locale, e.g. a comma for locales that use one.
        DecimalFormat df2 = (DecimalFormat)
                NumberFormat.getNumberInstance(AppLocale.locale);
        // The value already has exactly 8 decimals and the pattern allows 8, so this DOWN mode
        // does not change any digit here.
        df2.setRoundingMode(RoundingMode.DOWN);
        df2.applyPattern("#.########");
        mBalanceValue.setText(df2.format(bigBalance));
    }

    @Override
    public void onUnfocus() {
        if (mUnitsValue != null) {
            mUnitsValue.setText("");
        }
    }

    @Override
    public void onKeyUp() {
        // Opens a message dialog with the units-entry error text.
        DialogUtils.showMessage(context,
                context.getString(R.string.attention),
                context.getString(R.string.introduce_units_error),
                false);
    }

    @Override
    public void onKeyText(final String currency) {
        // Asks for confirmation with the margin-account help text. When the dialog's callback
        // fires, the presenter is asked to create an account for the given currency.
        DialogUtils.showConfirmDialog(context,
                context.getString(R.string.attention),
                context.getString(R.string.create_margin_iso_account_help_error),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.createAccount(currency);
                    }
                });
    }

    @Override
    public void onItemsDeleted(ArrayList<AssetBalance> assetBalances, String sort) {
        // mCoinTitle is null only once the views are unbound, so this returns before any view is
        // touched after onDestroy.
        if (mCoinTitle == null) return;
        // This variant hides the balance sort icon, and onNodesAdded shows it again.
        mBalanceSortIcon.setVisibility(View.GONE);
        // Each call builds a fresh adapter, so earlier rows and their listener are dropped. A
        // tapped row passes its asset and its isFrom flag straight to presenter.selectAsset.
        balanceAdapter = new TransferBalanceV2Adapter(this);
        balanceAdapter.setListener(new TransferBalanceV2Adapter.BalanceV2SelectListener() {
            @Override
            public void onMarketSelected(AssetBalance assetBalance, boolean isFrom) {
                presenter.selectAsset(assetBalance, isFrom);
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mBalancesRecyclerView.setLayoutManager(layoutManager);
        ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        mBalancesRecyclerView.setHasFixedSize(true);
        mBalancesRecyclerView.setAdapter(balanceAdapter);

        if (mCoinTitle != null) {
            // Maps the sort key to icons: the active column gets sort_down or sort_up and the
            // other column gets sort_off. For example, "balance_top" gives the balance icon
            // sort_up and the coin icon sort_off. An unknown key leaves both icons unchanged.
            if (sort.equalsIgnoreCase("name_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_down));
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_off));
            } else if (sort.equalsIgnoreCase("name_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_up));
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_off));
            } else if (sort.equalsIgnoreCase("balance_down")) {
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_down));
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_off));
            } else if (sort.equalsIgnoreCase("balance_top")) {
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_up));
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_off));
            }

            // The adapter is already attached above, so rows appear only once this call supplies
            // them.
            balanceAdapter.setItems(assetBalances, "MARGIN_ISO");
        }
    }

    @Override
    public void onPause2() {
        // Opens a message dialog with the invalid-amount error text.
        DialogUtils.showMessage(context,
                context.getString(R.string.attention),
                context.getString(R.string.invalid_amount_error),
                false);
    }

    @Override
    public void onTabChanged(int tabIndex) {
        // Any exception is swallowed, such as the NullPointerException when the spinner is
        // unbound. The listener set in onListShrunk stays attached, so a changed selection can
        // reach presenter.selectMarketFrom.
        try {
            mMarketFromSpinner.setSelection(tabIndex);
        } catch (Exception e) {
        }
    }

    @Override
    public void onTitleChanged(String title) {
        // Shows the given text as the dialog body under the attention title.
        DialogUtils.showMessage(context,
                context.getString(R.string.attention),
                title,
                false);
    }

    @Override
    public void onExpand(String message) {
        // Shows the presenter's message and, when the dialog's callback fires, calls
        // presenter.confirm.
        DialogUtils.showConfirmDialog(context,
                context.getString(R.string.attention),
                message,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.confirm();
                    }
                });

    }


    @Override
    public void onZoom(double balance) {
        try {
            // Uses the same rounding and pattern as showBalance, e.g. 0.25 shows as "0.25". Any
            // failure, such as NumberFormatException for NaN, is ignored and leaves the field as
            // it was.
            BigDecimal bigBalance = (new BigDecimal(balance)).setScale(8, RoundingMode.HALF_DOWN);
            DecimalFormat df2 = (DecimalFormat)
                    NumberFormat.getNumberInstance(AppLocale.locale);
            df2.setRoundingMode(RoundingMode.DOWN);
            df2.applyPattern("#.########");
            mUnitsValue.setText(df2.format(bigBalance));
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivate() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // The loading GIF is loaded again on each call, into the same image view.
            Glide.with(this)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void onListFilled(ArrayList<String> marketsList) {
        if (mMarketToView != null) {
            mMarketToView.setVisibility(View.VISIBLE);
            if (mMarketToSpinner != null) {
                // The old listener is removed while the adapter is swapped. Spinner reports
                // selections on its next layout, so the new listener can still receive position 0
                // and call presenter.selectMarketTo(0).
                mMarketToSpinner.setOnItemSelectedListener(null);
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                        R.layout.spinner_transfer_balance_main_item, marketsList);
                adapter.setDropDownViewResource(R.layout.spinner_transfer_balance_layout);
                mMarketToSpinner.setAdapter(adapter);
                mMarketToSpinner.setSelection(0);
                mMarketToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        presenter.selectMarketTo(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // Left unimplemented
                    }
                });
                try {
                    // Tints the popup background with the theme's primary background color. Any
                    // failure is ignored and the spinner keeps its default popup.
                    android.graphics.drawable.Drawable myDrawable = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
                    DrawableCompat.setTint(myDrawable, FormatUtils.getThemeColor(context, R.attr.backgroundPrimaryColor));
                    mMarketToSpinner.setPopupBackgroundDrawable(myDrawable);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onAlign() {
        // Shows the markets transfer section, and onExitAll hides it again.
        if (mMarketsTransferView != null) {
            mMarketsTransferView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBlur() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCommit(final String error) {
        // Only mErrorText is checked, on the basis that both error views are bound or unbound
        // together.
        if (mErrorText != null) {
            mErrorText.setText(error);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChoose(final String message) {
        DialogUtils.showMessage(context,
                context.getString(R.string.attention),
                message,
                false);
    }

    @Override
    public void onDrop() {
        // Hides the empty state, with no null check, so this must not run after onDestroy.
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onEscape() {
        // Left unimplemented
    }

    @Override
    public void onPriceSet(final String name,
                           final String currency,
                           final double balance) {
        // First selection: fill the card right away, fade the placeholder out and the card in over
        // 150 ms. Later selections: fade the card out, refill it while it is invisible, then fade
        // it back in, 300 ms in total.
        if (!coinSelected) {
            showBalance(name, currency, balance);

            if (mUnselectedCoinView != null) {
                mUnselectedCoinView.animate().alpha(0.f)
                        .setDuration(150)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (mUnselectedCoinView != null) {
                                    mUnselectedCoinView.setVisibility(View.GONE);
                                    // Set only when the fade finishes and the view is still bound,
                                    // so a destroyed screen never marks a coin as selected.
                                    coinSelected = true;
                                }
                            }
                        }).start();
            }

            if (mSelectedCoinView != null) {
                // The container is not null-checked here because it is bound together with
                // mSelectedCoinView. It has to become visible before the card's alpha animation
                // can show anything.
                mSelectedCoinContainer.setVisibility(View.VISIBLE);
                // Starting at alpha 0 makes the fade-in begin from fully transparent, even if an
                // earlier deselect left a different value.
                mSelectedCoinView.setAlpha(0.f);
                mSelectedCoinView.setVisibility(View.VISIBLE);
                mSelectedCoinView.animate().alpha(1.f)
                        .setDuration(150)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }).start();
            }
        } else {
            if (mSelectedCoinView != null) {
                mSelectedCoinView.animate().alpha(0.f)
                        .setDuration(150)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // This end action can run after onDestroy has unbound the views.
                                // The early return stops showBalance from touching null fields.
                                if (mSelectedCoinView == null) return;
                                // The text is replaced while the card is at alpha 0, so the old
                                // and new coin are never shown half-swapped.
                                showBalance(name, currency, balance);

                                mSelectedCoinView.animate().alpha(1.f)
                                        .setDuration(150)
                                        .withEndAction(new Runnable() {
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
    public void onDeselect() {
        // Resetting the flag makes the next onPriceSet use the first-selection fade-in again.
        coinSelected = false;
        if (mUnselectedCoinView != null) {
            mUnselectedCoinView.setVisibility(View.VISIBLE);
            // Full alpha must be restored because the fade in onPriceSet leaves this view at alpha
            // 0 even after it is made visible.
            mUnselectedCoinView.setAlpha(1.f);
            // INVISIBLE rather than GONE keeps the container's space, so the layout does not jump.
            mSelectedCoinContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onListShrunk(ArrayList<String> list) {
        if (mMarketFromView != null) {
            mMarketFromView.setVisibility(View.VISIBLE);
            if (mMarketFromSpinner != null) {
                // Same listener-swap pattern as onListFilled, but here a selection reaches
                // presenter.selectMarketFrom. The new adapter can also report position 0 after
                // layout.
                mMarketFromSpinner.setOnItemSelectedListener(null);
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                        R.layout.spinner_transfer_balance_main_item, list);
                adapter.setDropDownViewResource(R.layout.spinner_transfer_balance_layout);
                mMarketFromSpinner.setAdapter(adapter);
                mMarketFromSpinner.setSelection(0);
                mMarketFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        presenter.selectMarketFrom(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // Left unimplemented
                    }
                });
                try {
                    android.graphics.drawable.Drawable myDrawable = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
                    DrawableCompat.setTint(myDrawable, FormatUtils.getThemeColor(context, R.attr.backgroundPrimaryColor));
                    mMarketFromSpinner.setPopupBackgroundDrawable(myDrawable);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onFinish() {
        // Only the coin icon changes. The balance icon keeps whatever the last list callback set.
        mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_down));

        // After one second on the main thread, the search and units fields that onCreate made
        // non-focusable can take focus again. setFocusableInTouchMode(true) also makes a view
        // focusable. The null checks cover a screen destroyed within that second.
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
    public void onIdle() {
        // Hides the source-market row that onListShrunk shows.
        if (mMarketFromView != null) {
            mMarketFromView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIdleTick() {
        // Opens a message dialog with the account-created text.
        DialogUtils.showMessage(context,
                context.getString(R.string.attention),
                context.getString(R.string.account_created_ok),
                false);
    }

    @Override
    public void onNodesAdded(ArrayList<AssetBalance> assets, String sort) {
        // Unlike onItemsDeleted, this path shows the balance sort icon and has no early return.
        // The mCoinTitle check below guards only the icons and the items.
        mBalanceSortIcon.setVisibility(View.VISIBLE);

        // A fresh adapter on each call. Selections always go to presenter.selectAsset with isFrom
        // set to false.
        balanceListAdapter = new TransferBalanceAdapter2(this);
        balanceListAdapter.setListener(new TransferBalanceAdapter2.BalanceSelectListener() {
            @Override
            public void onBalanceSelected(AssetBalance assetBalance) {
                presenter.selectAsset(assetBalance, false);
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mBalancesRecyclerView.setLayoutManager(layoutManager);
        ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        mBalancesRecyclerView.setHasFixedSize(true);
        mBalancesRecyclerView.setAdapter(balanceListAdapter);

        if (mCoinTitle != null) {
            if (sort.equalsIgnoreCase("name_top_down")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_down));
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_off));
            } else if (sort.equalsIgnoreCase("name_down_top")) {
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_up));
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_off));
            } else if (sort.equalsIgnoreCase("balance_down")) {
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_down));
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_off));
            } else if (sort.equalsIgnoreCase("balance_top")) {
                mBalanceSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_up));
                mCoinSortIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sort_off));
            }

            // This adapter takes only the list, with no account-type argument.
            balanceListAdapter.setItems(assets);
        }
    }

    @OnClick(R.id.balanceSortIcon)
    public void onBalanceTitleView() {
        // Only asks the presenter to change the sort. The icons change when the presenter sends
        // the list back through onItemsDeleted or onNodesAdded.
        presenter.toggleBalanceSort();
    }

    @OnClick(R.id.clearIconButton)
    public void onClearIconButtonPressed() {
        // Setting the text already fires the TextWatcher, which filters on the empty text.
        // Clearing the field resets the list filter and closes the keyboard.
        mSearchFilter.setText("");
        presenter.filter("");
        hideKeyboard();
    }

    @OnClick(R.id.coinSortIcon)
    public void onCoinTitleView() {
        presenter.toggleCoinSort();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_balance);
        unbinder = ButterKnife.bind(this);
        // Keeps the display on while this window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // context must be set before the presenter is built, because the listener methods it calls
        // use context for dialogs and resources.
        context = this;

        setupToolbar(mToolbar);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
        mToolbar.setTitle("");
        mToolbarTitle.setVisibility(View.VISIBLE);
        mToolbarTitle.setClickable(false);
        mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mToolbarTitle.setText(getString(R.string.transfer_balance_title));

        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is cleared at once. The presenter's refresh does the work,
                // and the loading view covers progress.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refresh();
            }
        });

        // With no extras, the mode is an empty string. If extras exist but TRADING_MODE is
        // missing, getStringExtra returns null and that null reaches the presenter.
        String tradingMode = (getIntent().getExtras() != null ?
                getIntent().getStringExtra("TRADING_MODE") : "");

        // Built only after ButterKnife binding, so callbacks fired during start find the views in
        // place.
        presenter = new TradingPresenter(this, context, this, tradingMode);

        presenter.start();

        mSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, including the empty text left by the clear button.
                presenter.filter(mSearchFilter.getText().toString());

            }
        });

        mSearchFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action closes the keyboard and is consumed. Other actions return false
                // and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        // Both fields start unable to take focus, so no keyboard opens on them until onFinish
        // re-enables them.
        mSearchFilter.setFocusable(false);
        mUnitsValue.setFocusable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The views are unbound first and then the presenter is released. Presenter callbacks
        // arriving later see null views, which the null checks above handle.
        if (unbinder != null) unbinder.unbind();
        if (presenter != null) {
            presenter.release();
        }
    }

    @OnClick(R.id.maxButton)
    public void onMaxButtonPressed() {
        if (presenter != null) {
            // The presenter picks the amount and sends it back through onZoom, which fills the
            // units field.
            presenter.setMaxAmount();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled, as a back press. Other items return false
        // without calling super.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the presenter in step with the activity's lifecycle.
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @OnClick(R.id.switchIconButton)
    public void onSwitchIconButtonPressed() {
        // Only asks the presenter to swap the sides. The spinners are refilled by whatever
        // callback it sends back, such as onPairsChanged.
        presenter.switchMarkets();
    }

    @OnClick(R.id.transferButton)
    public void onTransferButtonPressed() {
        if (mUnitsValue != null && presenter != null) {
            // The text is sent exactly as typed, including an empty string or the locale's decimal
            // separator. No parsing happens here.
            final String transferValue = mUnitsValue.getText().toString();
            presenter.transfer(transferValue);
        }
    }

    public void hideKeyboard() {
        // Focus is cleared before the keyboard is hidden, so the search field does not keep the
        // cursor.
        mSearchFilter.clearFocus();
        FormatUtils.hideKeyboard(this, mSearchFilter);
    }

    @Override
    public void onPairsChanged(ArrayList<String> marketsList,
                               int marketFrom,
                               boolean isDropDownFrom,
                               ArrayList<String> availableMarketsList,
                               int marketTo,
                               boolean isDropDownTo) {
        // Choose where asset is transferred from
        if (mTransferFromSpinner != null) {
            // The listener is detached while the adapter and the initial selection change, then
            // reattached. A selection the user makes later reaches presenter.selectTransferFrom.
            mTransferFromSpinner.setOnItemSelectedListener(null);
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                    R.layout.spinner_transfer_balance_main_item, marketsList);
            adapter.setDropDownViewResource(R.layout.spinner_transfer_balance_layout);
            mTransferFromSpinner.setAdapter(adapter);
            // marketFrom is a position in marketsList and should be in range for that list.
            mTransferFromSpinner.setSelection(marketFrom);
            mTransferFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    presenter.selectTransferFrom(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Left unimplemented
                }
            });
            try {
                android.graphics.drawable.Drawable myDrawable = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(myDrawable, FormatUtils.getThemeColor(context, R.attr.backgroundPrimaryColor));
                mTransferFromSpinner.setPopupBackgroundDrawable(myDrawable);
            } catch (Exception e) {
            }

            // A side with a choice shows the spinner. A fixed side shows the plain label.
            // INVISIBLE rather than GONE keeps the row's layout fixed.
            if (isDropDownFrom) {
                mTransferFromSpinner.setVisibility(View.VISIBLE);
                mTransferFromValue.setVisibility(View.INVISIBLE);
            } else {
                mTransferFromSpinner.setVisibility(View.INVISIBLE);
                mTransferFromValue.setVisibility(View.VISIBLE);
            }
        }

        // Choose where asset is to be transferred!!!
        if (mTransferToSpinner != null) {

            // The target list is availableMarketsList, which can differ from the source list.
            // marketTo is a position in it.
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                    R.layout.spinner_transfer_balance_main_item, availableMarketsList);
            adapter.setDropDownViewResource(R.layout.spinner_transfer_balance_layout);
            // Detached only after the adapter is built but before setAdapter and setSelection,
            // which gives the same effect as on the source spinner.
            mTransferToSpinner.setOnItemSelectedListener(null);
            mTransferToSpinner.setAdapter(adapter);
            mTransferToSpinner.setSelection(marketTo);
            mTransferToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // A user's choice of target position goes to presenter.selectTransferTo.
                    presenter.selectTransferTo(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Left unimplemented
                }
            });
            try {
                android.graphics.drawable.Drawable myDrawable = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(myDrawable, FormatUtils.getThemeColor(context, R.attr.backgroundPrimaryColor));
                mTransferToSpinner.setPopupBackgroundDrawable(myDrawable);
            } catch (Exception e) {
            }

            // Same rule as the source side: a spinner when isDropDownTo is true, otherwise the
            // plain label.
            if (isDropDownTo) {
                mTransferToSpinner.setVisibility(View.VISIBLE);
                mTransferToValue.setVisibility(View.INVISIBLE);
            } else {
                mTransferToSpinner.setVisibility(View.INVISIBLE);
                mTransferToValue.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onExitAll() {
        // Hides the markets transfer section that onAlign shows.
        if (mMarketsTransferView != null) {
            mMarketsTransferView.setVisibility(View.GONE);
        }
    }
}
