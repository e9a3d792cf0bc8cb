/*
 * Runs the screen where a trading bot and its list of operations are created or edited. onCreate
 * reads five boolean intent extras, builds a CreateRenteNixPresenter from them and calls
 * initialize. From then on, listeners here turn user input into presenter calls, and the presenter
 * updates the screen through the CreateRenteNixView methods. A TradingBotOperationsAdapter created
 * by setupBots renders the operation rows, and most list methods check for it and do nothing
 * before that call. Chart and virtual-mode requests that arrive before onCreateOptionsMenu builds
 * the toolbar items are held in pending flags and replayed there; views are bound by ButterKnife
 * in onCreate and unbound in onDestroy.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import app.rentenix.model.BotOperation;
import app.bots.model.RenteNix;
import com.zalvelio.forbittrex.modules.bots.presentation.presenter.CreateRenteNixView;
import com.zalvelio.forbittrex.modules.bots.presentation.presenter.impl.CreateRenteNixPresenter;
import app.rentenix.adapter.TradingBotOperationsAdapter;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.SearchMarketGenericRDFragment;
import app.exchange.model.SymbolInfo;
import app.exchange.model.TaskGroup;
import app.exchange.model.TickerData;
import app.analytics.AppLocale;
import app.analytics.BrokerViews;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import com.profittrading.forhuobi.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Screen for creating or editing a trading bot. It only renders and forwards: every decision is
 * made by CreateRenteNixPresenter, which drives the screen through the CreateRenteNixView
 * methods below.
 */
public class CreateRenteNixNewRDActivity extends BaseActivity implements CreateRenteNixView {
    @BindView(R.id.backgroundCoverView)  ViewGroup mBackgroundCoverView;
    @BindView(R.id.accountContainer)  ViewGroup mAccountContainer;
    @BindView(R.id.accountInfoContainerView)  ViewGroup mAccountInfoContainerView;
    @BindView(R.id.accountTitle)  TextView mAccountTitle;
    @BindView(R.id.accountImage)  ImageView mAccountImage;
    /**
     * setCoinSpinner fills this spinner. Its listener is registered as "even if unchanged", so
     * picking the position that is already selected still reports to the presenter.
     * onSelectCoinViewClicked opens its dropdown from code.
     */
    @BindView(R.id.symbolSpinner)  CustomSelectableSpinner mSelectCoinSpinner;
    @BindView(R.id.selectMarketView)  ViewGroup mSelectMarketView;

    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * setTradingModes makes this toolbar view visible when it installs the modes.
     * showTradingModeSpinner and hideTradingModeSpinner toggle only the spinner inside it.
     */
    @BindView(R.id.tradingModesToolbarView) ViewGroup mTradingModesToolbarView;
    @BindView(R.id.tradingModeSpinner) Spinner mTradingModeSpinner;

    /**
     * mNormalMarketView and mSelectMarketView are shown one at a time by showSelectMarketView and
     * hideSelectMarketView.
     */
    @BindView(R.id.normalMarketView) View mNormalMarketView;
    @BindView(R.id.fiatLabel) TextView mCurrency;
    @BindView(R.id.fiatIcon) ImageView mCurrencyIcon;

    /**
     * setMarketTitle fills this pair of labels: the main title goes in mMarketTitle, and the " /
     * suffix" part goes in mTradingMarketTitle.
     */
    @BindView(R.id.marketTitle) TextView mMarketTitle;
    @BindView(R.id.tradingMarketTitle) TextView mTradingMarketTitle;

    @BindView(R.id.triggerAskBidMultEditText)EditText mBuyTriggerMultEditText;
    @BindView(R.id.triggerAskBidMultEditTextS)EditText mSellTriggerMultEditText;

    /**
     * setFiatSpinner and setMarketSpinner both fill this spinner, and each replaces the adapter
     * and listener left by the other. Both listeners report the chosen position through
     * presenter.onFiatSelected, so the presenter must read the index against whichever list it
     * sent last.
     */
    @BindView(R.id.marketSpinner)  AppCompatSpinner mMarketSpinner;

    //Main Layout
    @BindView(R.id.rootView)  View mRootView;
    /**
     * Full-screen loading overlay. showLoading makes it visible and starts the animated image, and
     * hideLoading sets it to GONE.
     */
    @BindView(R.id.loadingView)  View mLoadingView;
    @BindView(R.id.loadingImage)  ImageView mLoadingImage;
    /**
     * Holds the panel that BrokerViews builds in showBrokerRenteNix. The outer full container is
     * shown with the panel and hidden again only when the panel's exit animation ends.
     */
    @BindView(R.id.brokerRenteNixInfoContainerView)  ViewGroup mBrokerRenteNixInfoContainerView;
    @BindView(R.id.brokerRenteNixInfoFullContainer)  ViewGroup mBrokerRenteNixInfoFullContainer;
    /**
     * Field where the user types a coin. A touch reports onCoinTouched. Outside virtual mode, the
     * keyboard's done action hands the typed text to the presenter and submits it.
     */
    @BindView(R.id.selectCoinEditText) EditText mCoinEditText;
    @BindView(R.id.currentCoinLabel)  TextView mCurrentCoinLabel;
    @BindView(R.id.currentCoinValue)  TextView mCurrentCoinValue;
    /**
     * Shows the rows of botsAdapter once setupBots has attached it.
     */
    @BindView(R.id.botsRecyclerView)  RecyclerView mBotsRecyclerView;
    @BindView(R.id.emptyView)  ViewGroup mEmptyView;
    @BindView(R.id.progressLoadCoin)  ProgressBar mProgressLoadCoin;
    /**
     * Pressing this button opens the add-operation popup built in onAddOperationButtonClicked.
     */
    @BindView(R.id.addOperationButton) FloatingActionButton mAddOperationButton;
    /**
     * The presenter shows and hides this view through showDismissKeyboardView and
     * hideDismissKeyboardView.
     */
    @BindView(R.id.dismissKeyboardView) View mDismissKeyboardView;
    /**
     * A text watcher installed by setCurrentCoin shows this hint only while the coin field is
     * empty.
     */
    @BindView(R.id.writeHintLabel) TextView mWriteHintLabel;

    //Leverage Data
    @BindView(R.id.settingsView) View mSettingsView;
    @BindView(R.id.leverageTypeLong) TextView mLeverageTypeLong;
    @BindView(R.id.leverageTypeShort) TextView mLeverageTypeShort;
    @BindView(R.id.leverageView)  View mLeverageView;
    @BindView(R.id.leverageTypeDirectionView)  View mLeverageTypeDirectionView;
    /**
     * The group holds nine radio buttons for leverage positions 0 to 8. showLeverageUpdate labels
     * them and installs the checked listener, and selectLeverage checks them from code.
     */
    @BindView(R.id.leverageRadioGroup)  RadioGroup mLeverageRadioGroup;
    @BindView(R.id.leverageRadio0)  AppCompatRadioButton mLeverageRadio0;
    @BindView(R.id.leverageRadio1)  AppCompatRadioButton mLeverageRadio1;
    @BindView(R.id.leverageRadio2)  AppCompatRadioButton mLeverageRadio2;
    @BindView(R.id.leverageRadio3)  AppCompatRadioButton mLeverageRadio3;
    @BindView(R.id.leverageRadio4)  AppCompatRadioButton mLeverageRadio4;
    @BindView(R.id.leverageRadio5)  AppCompatRadioButton mLeverageRadio5;
    @BindView(R.id.leverageRadio6)  AppCompatRadioButton mLeverageRadio6;
    @BindView(R.id.leverageRadio7)  AppCompatRadioButton mLeverageRadio7;
    @BindView(R.id.leverageRadio8)  AppCompatRadioButton mLeverageRadio8;
    /**
     * setLeverageValueText sets this label. Tapping leverageValueViewButton asks the presenter to
     * open the leverage editor.
     */
    @BindView(R.id.leverageValue)  TextView mLeverageValue;
    @BindView(R.id.leverageValueView)  ViewGroup mLeverageValueView;
    /**
     * Leverage editing panel. showLeverageUpdate makes it visible, hideUpdateLeverageView hides
     * it, and mUpdateLeverageLoadingView overlays it while an update is running.
     */
    @BindView(R.id.updateLeverageView)  ViewGroup mUpdateLeverageView;
    @BindView(R.id.updateLeverageLoadingView)  View mUpdateLeverageLoadingView;
    /**
     * Free-text leverage input. Its value reaches the presenter on the keyboard's done action and
     * on losing focus through onLeverageValueEntered, and through onLeverageUpdateSaved when the
     * save button is pressed.
     */
    @BindView(R.id.leverageUpdateValue) EditText mLeverageUpdateValue;
    @BindView(R.id.updateLeverageLoadingImage)  ImageView mUppdateLeverageLoadingImage;
    @BindView(R.id.noCoinView) ViewGroup mNoCoinView;
    /**
     * Container that is visible while a market search is open. The fragment itself is placed into
     * mNewRenteNixSearchMarketRootLayout.
     */
    @BindView(R.id.searchMarketContainerView) ViewGroup mSearchMarketContainerView;
    @BindView(R.id.newRenteNixSearchMarketRootLayout) FrameLayout mNewRenteNixSearchMarketRootLayout;

    /**
     * Non-null only between showSearchMarket and hideSearchMarket. It is kept so that
     * hideSearchMarket can remove the exact instance it added.
     */
    private SearchMarketGenericRDFragment searchMarketFragment;
    
    /**
     * Same object as this activity, stored in onCreate. Dialogs, adapters, drawables and theme
     * colour lookups use it.
     */
    private Context context;
    private Unbinder unbinder;

    /**
     * Holds the most recent snackbar. Each showSnackbar call replaces it.
     */
    private Snackbar snackbar;
    /**
     * These three toolbar items stay null until onCreateOptionsMenu runs, so every method that
     * touches them checks for null first.
     */
    private MenuItem saveNewBotMenuItem;
    private MenuItem chartsMenuItem;
    private MenuItem virtualMenuItem;

    /**
     * Records that showChartsMenuItem was called. onCreateOptionsMenu replays it when it builds
     * the menu and then clears it. hideChartsMenuItem also clears it, so a later hide cancels an
     * earlier show.
     */
    private boolean chartsMenuPending = false;
    /**
     * Set when setVirtualMode runs before the virtual menu item exists. onCreateOptionsMenu then
     * calls setVirtualMode again with the stored flag so the icon matches.
     */
    private boolean virtualMenuPending = false;

    /**
     * Null until setupBots creates it. A later setupBots call replaces it with a new adapter.
     */
    private TradingBotOperationsAdapter botsAdapter;

    private CreateRenteNixPresenter presenter;
    /**
     * onCreate sets this formatter to round down with at least two and at most eight fraction
     * digits. For example, 1.234567899 becomes 1.23456789 and 5 becomes 5.00. The decimal
     * separator follows AppLocale.locale.
     */
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * The broker panel returned by BrokerViews.createBotOrderView. It is passed back on the next
     * call and becomes null once the hide animation has ended.
     */
    ViewGroup brokerRenteNixInfoView;
    /**
     * hideAccountInfoView animates this panel out and does nothing while it is null.
     */
    ViewGroup accountInfoView;

    /**
     * Local copy of the virtual-mode state. setVirtualModeFlag and setVirtualMode write it, the
     * virtual menu item flips it, and isVirtualMode reads it.
     */
    private boolean virtualMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_new_bot_rd);
        // Binding must happen before anything below touches a view, including the presenter
        // created further down, which receives this activity as its view.
        this.unbinder = ButterKnife.bind(this);
        // Keeps the display awake while this activity's window is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.context = this;

        // The title is blanked on both the support action bar and the toolbar, so only the
        // navigation arrow and the menu items show.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
        mToolbar.setTitle("");

        // The rounding mode is set before the pattern. Both must be applied before the formatter
        // is used.
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("0.00######");

        // Each mode flag stays false unless the launching intent carries the matching extra. With
        // no extras at all, the presenter starts in its default create mode with every flag false.
        boolean isUpdate = false;
        boolean isRecreate = false;
        boolean isCopy = false;
        boolean isFromSignal = false;
        boolean isVirtual = false;
        if (getIntent().getExtras() != null) {
            isUpdate = getIntent().getBooleanExtra("UPDATE_TRADING_BOT", false);
            isRecreate = getIntent().getBooleanExtra("RECREATE_TRADING_BOT", false);
            isCopy = getIntent().getBooleanExtra("COPY_USER_BOT", false);
            isFromSignal = getIntent().getBooleanExtra("FROM_SIGNAL_BOT", false);
            isVirtual = getIntent().getBooleanExtra("VIRTUAL_BOT", false);
        }

        // The activity is passed three times: as Activity, as Context and as CreateRenteNixView.
        // Views are already bound at this point, so any view call made during initialize finds its
        // fields set.
        presenter = new CreateRenteNixPresenter(this, this.context, this, isUpdate, isRecreate, isCopy, isFromSignal, isVirtual);
        presenter.initialize();

        // This listener returns false, so the EditText still handles the touch normally (focus,
        // cursor, keyboard). A view holds a single OnTouchListener, so setCurrentCoin replaces
        // this one later.
        mCoinEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                presenter.onCoinTouched();
                return false;
            }
        });
    }


    @Override
    public void showMessage(String message) {
    }

    /**
     * showPriceBeforeError, showAlert, showWarning and showError all open the same titled message
     * dialog through DialogUtils with the flag false. They differ only in the text shown.
     */
    @Override
    public void showPriceBeforeError() {
        DialogUtils.showMessage(this.context, getString(R.string.attention), getString(R.string.price_before_error), false);
    }

    @Override
    public void showAlert(String message) {
        DialogUtils.showMessage(this.context, getString(R.string.attention), message, false);
    }

    @Override
    public void showWarning(String message) {
        DialogUtils.showMessage(this.context, getString(R.string.attention), message, false);
    }

    /**
     * Glide loads the GIF again on every call and binds the request to this activity's lifecycle.
     * hideLoading only hides the overlay and leaves the image in place.
     */
    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);

            Glide
                    .with(this)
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

    /**
     * Anchored on the root view with LENGTH_LONG. Showing a new snackbar does not dismiss the
     * previous one here; the field is just overwritten.
     */
    @Override
    public void showSnackbar(String message) {
        this.snackbar = Snackbar.make(mRootView, message, Snackbar.LENGTH_LONG);
        this.snackbar.show();
    }

    @Override
    public void showError(String message) {
        DialogUtils.showMessage(this.context, getString(R.string.attention), message, false);
    }

    /**
     * Builds a fresh adapter on each call. A selectedSymbol of -1 skips setSelection, leaving the
     * spinner on whatever position it holds after the new adapter is set. Every selection,
     * including one that repeats the current position, reports the index to the presenter and then
     * hides the keyboard.
     */
    @Override
    public void setCoinSpinner(ArrayList<String> symbols, int selectedSymbol) {
        if (mSelectCoinSpinner != null) {
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_fiat_main_item, symbols);
            adapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
            mSelectCoinSpinner.setAdapter(adapter);
            mSelectCoinSpinner.setOnItemSelectedEvenIfUnchangedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            presenter.onCoinSelected(position);

                            hideKeyboard();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            if (mSelectCoinSpinner != null && selectedSymbol != -1) {
                mSelectCoinSpinner.setSelection(selectedSymbol);
            }

            // Tints the appcompat popup background with the theme's backgroundPrimaryColor. Any
            // exception is swallowed, so the dropdown falls back to its default background and the
            // spinner keeps working.
            try {
                Drawable dropdownDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(dropdownDrawable, FormatUtils.getThemeColor(context, R.attr.backgroundPrimaryColor));
                mSelectCoinSpinner.setPopupBackgroundDrawable(dropdownDrawable);
            }catch (Exception e) {}
        }
    }

    /**
     * Makes the modes toolbar visible and installs the list. The listener is attached before
     * setSelection, so the presenter may also hear about the initial selection as well as later
     * user choices.
     */
    @Override
    public void setTradingModes(ArrayList<String> tradingModes, int selected) {
        if (mTradingModesToolbarView != null) {
            mTradingModesToolbarView.setVisibility(View.VISIBLE);

            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_trading_type_main_item_reduced, tradingModes);
            adapter.setDropDownViewResource(R.layout.spinner_trading_type_layout);
            mTradingModeSpinner.setAdapter(adapter);
            mTradingModeSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            presenter.onTradingModeSelected(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            mTradingModeSpinner.setSelection(selected);

            try {
                Drawable dropdownDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(dropdownDrawable, FormatUtils.getThemeColor(context, R.attr.backgroundPrimaryColor));
                mTradingModeSpinner.setPopupBackgroundDrawable(dropdownDrawable);
            }catch (Exception e) {}
        }
    }

    /**
     * The spinner is enabled and tinted with colorPrimary only when there are at least two
     * entries. With null, an empty list or a single entry, the tint filter is cleared and the
     * spinner is disabled, so a lone market cannot be changed. For example, two fiats enable it
     * and one fiat disables it.
     */
    @Override
    public void setFiatSpinner(ArrayList<String> fiats, int selectedFiat) {
        if (mMarketSpinner != null) {
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_fiat_main_item, fiats);
            adapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
            mMarketSpinner.setAdapter(adapter);
            mMarketSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            presenter.onFiatSelected(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            mMarketSpinner.setSelection(selectedFiat);

            if (fiats != null && !fiats.isEmpty() && fiats.size() != 1) {
                mMarketSpinner.getBackground()
                        .setColorFilter(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary), PorterDuff.Mode.SRC_IN);
                mMarketSpinner.setEnabled(true);
            } else {
                mMarketSpinner.getBackground().setColorFilter(0, PorterDuff.Mode.CLEAR);
                mMarketSpinner.setEnabled(false);
            }
        }
    }

    /**
     * Picks the two title texts in one of three ways. A spot symbol shows its order types and an
     * empty suffix. A non-spot symbol shows its settlement asset with " / " plus the market type.
     * Without symbolInfo, the given title is shown and a non-empty currency becomes the suffix, so
     * title "ABC" with currency "XYZ" gives "ABC" and " / XYZ".
     */
    @Override
    public void setMarketTitle(String currency, String title, SymbolInfo symbolInfo) {
        if (mMarketTitle != null) {
            if (symbolInfo != null) {
                if (symbolInfo.isSpotTrading()) {
                    mMarketTitle.setText(symbolInfo.getOrderTypes());
                    mTradingMarketTitle.setText("");
                } else {
                    // When the market type is null or empty it is used as it stands, so the suffix
                    // label gets that value instead of a " / " prefix.
                    String marketType = symbolInfo.getMarketType();
                    String marketTypeText = symbolInfo.getMarketType();
                    if (marketTypeText != null && !marketTypeText.isEmpty()) {
                        marketType = " / " + marketTypeText;
                    }

                    mMarketTitle.setText(symbolInfo.getSettlementAsset());
                    mTradingMarketTitle.setText(marketType);
                }
            } else {
                // A null or empty currency clears the suffix label instead of leaving text from an
                // earlier market.
                mMarketTitle.setText(title);
                if (currency != null && !currency.isEmpty()) {
                    currency = " / " + currency;
                } else {
                    currency = "";
                }
                mTradingMarketTitle.setText(currency);
            }
        }
    }

    /**
     * Works like setFiatSpinner, and selections likewise go to presenter.onFiatSelected. With
     * fewer than two markets, the spinner's enabled state and tint are left as they were; only the
     * two-or-more case changes them.
     */
    @Override
    public void setMarketSpinner(ArrayList<String> markets, int selectedMarket) {
        if (mMarketSpinner != null) {
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_fiat_main_item, markets);
            adapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
            mMarketSpinner.setAdapter(adapter);
            mMarketSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            presenter.onFiatSelected(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
            mMarketSpinner.setSelection(selectedMarket);

            try {
                Drawable dropdownDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                DrawableCompat.setTint(dropdownDrawable, FormatUtils.getThemeColor(context, R.attr.backgroundPrimaryColor));
                mMarketSpinner.setPopupBackgroundDrawable(dropdownDrawable);
            }catch (Exception e) {}

            if (markets != null && !markets.isEmpty() && markets.size() != 1) {
                // From API 23 on, the arrow and background tints are made fully transparent at
                // once. They are set to the theme's colorPrimary 500 ms later on the main thread
                // through a Handler bound to the current looper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mMarketSpinner.setForegroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.full_transparent)));
                    mMarketSpinner.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.full_transparent)));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The delayed runnable checks the field again because the activity
                                // may have been unbound during the 500 ms wait.
                                if (mMarketSpinner != null) {
                                    mMarketSpinner.setForegroundTintList(ColorStateList.valueOf(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)));
                                    mMarketSpinner.setBackgroundTintList(ColorStateList.valueOf(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)));
                                }
                            }
                        }
                    }, 500);
                }

                mMarketSpinner.setEnabled(true);
            }
        }
    }

    /**
     * A null title is shown as empty text. A connected account gets the circle profile icon tinted
     * colorPrimary; otherwise the black profile icon is tinted white.
     */
    @Override
    public void setAccountTitle(String title, boolean connected) {
        if (mAccountTitle != null) {
            if (title == null) {
                title = "";
            }
            mAccountTitle.setText(title);

            if (connected) {
                mAccountImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_profile_circle));
                ImageViewCompat.setImageTintList(mAccountImage, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)));
            } else {
                mAccountImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_profile_black));
                ImageViewCompat.setImageTintList(mAccountImage, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
            }
        }
    }

    /**
     * In virtual mode the coin field and the market spinner are disabled and no done-action
     * handler is installed. Otherwise pressing done hands the typed text to the presenter. In both
     * cases the label takes the given value and the price label is cleared until
     * setCurrentCoinInfo fills it.
     */
    @Override
    public void setCurrentCoin(String value, boolean virtualMode) {
        mCoinEditText.getBackground().clearColorFilter();
        if (virtualMode) {
            mCoinEditText.setEnabled(false);
            mMarketSpinner.setEnabled(false);
            mMarketSpinner.setClickable(false);
        } else {
            mCoinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the done action is handled. The input is stored before onCoinSubmitted
                    // so the presenter submits the current text. Returning true consumes the
                    // action; any other action returns false and falls through to default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        presenter.setCoinInput(textView.getText().toString());
                        presenter.onCoinSubmitted();
                        mCoinEditText.clearFocus();
                        hideKeyboard();
                        return true;
                    }
                    return false;
                }
            });

            mCoinEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    presenter.onCoinTouched();
                    return false;
                }
            });
        }

        mCoinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The full field text is read on each change, so clearing the field by any means,
                // including clearCoinText, shows the hint again.
                if (mCoinEditText.getText().toString().isEmpty()) {
                    mWriteHintLabel.setVisibility(View.VISIBLE);
                } else {
                    mWriteHintLabel.setVisibility(View.GONE);
                }
            }
        });

        mCoinEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                presenter.onCoinTouched();
                return false;
            }
        });

        mCurrentCoinLabel.setText(value);
        mCurrentCoinValue.setText("");
    }

    /**
     * A null text is ignored and leaves the current input unchanged, while clearCoinText writes an
     * empty string.
     */
    @Override
    public void setCoinText(String text) {
        if (mCoinEditText != null && text!= null) {
            mCoinEditText.setText(text);
        }
    }

    @Override
    public void clearCoinText() {
        mCoinEditText.setText("");
    }

    /**
     * Only stores the flag. setVirtualMode stores it and also updates the toolbar icon.
     */
    @Override
    public void setVirtualModeFlag(boolean virtualMode){
        this.virtualMode = virtualMode;
    }

    @Override
    public boolean isVirtualMode() {
        return this.virtualMode;
    }

    /**
     * The price is formatted with FormatUtils.formatPrice and compared case-insensitively with the
     * label's current text. An equal value leaves the label alone, so repeated identical prices do
     * not re-animate. With wallet set, a changed value fades out over 150 ms, is replaced, and
     * fades back in over 150 ms; otherwise it is replaced at once.
     */
    @Override
    public void setCurrentCoinInfo(String text, double price, boolean wallet) {
        if (mCurrentCoinLabel != null) {
            mCurrentCoinLabel.setText(text);

            String priceStr = FormatUtils.formatPrice(price);
            if (!mCurrentCoinValue.getText().toString().equalsIgnoreCase(priceStr)) {
                if (wallet) {
                    // The end action runs after the fade-out. It rechecks the field because the
                    // views may have been unbound by then, and it formats the captured price again
                    // before setting the text.
                    mCurrentCoinValue.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentCoinValue != null) {
                                mCurrentCoinValue.setText(FormatUtils.formatPrice(price));
                                mCurrentCoinValue.animate().setDuration(150).alpha(1f).start();
                            }
                        }
                    }).start();
                } else {
                    mCurrentCoinValue.setText(FormatUtils.formatPrice(price));
                }
            }
        }
    }

    /**
     * Clears both coin labels and, if setupBots has run, empties the operation list. It also hides
     * the whole leverage section, which the presenter must show again for the next coin.
     */
    @Override
    public void resetCoinInfo() {
        mCurrentCoinLabel.setText("");
        mCurrentCoinValue.setText("");
        if (botsAdapter != null) {
            botsAdapter.clearBots();
        }
        mLeverageView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The only callback passed is the confirm action, which calls onPremiumDialogConfirmed.
     * showBotPremiumNotEnabled below works the same way with a different message.
     */
    @Override
    public void showRealBotsNotEnabledMessage() {
        DialogUtils.showPremiumDialog(this.context, getString(R.string.attention), getString(R.string.bot_premium_real_bots_not_enabled_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onPremiumDialogConfirmed();
            }
        });
    }

    @Override
    public void showBotPremiumNotEnabled() {
        DialogUtils.showPremiumDialog(this.context, getString(R.string.attention), getString(R.string.bot_premium_not_enabled_message), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onPremiumDialogConfirmed();
            }
        });
    }

    @Override
    public void showCoinNotExistError() {
        DialogUtils.showMessage(this.context, getString(R.string.attention), getString(R.string.coin_not_exist_error), false);
    }

    /**
     * The string resource is formatted with a fixed market name in its placeholder. The null
     * callback means closing the dialog reports nothing back.
     */
    @Override
    public void showShowBtcOnUsdtMessage() {
        DialogUtils.showDialog(this.context, getString(R.string.attention), String.format(getString(R.string.show_trading_btc_on_usdt_market), "USDT"), null);

    }

    @Override
    public void showCreateBotFromSignalMessage() {
        DialogUtils.showMessage(this.context, getString(R.string.attention), getString(R.string.crete_bot_from_signal_message), false);
    }

    @Override
    public void showPremiumNotEnabledMessage() {
        DialogUtils.showMessage(this.context, getString(R.string.attention), getString(R.string.tb_pack1_premium_not_enabled_message), false);
    }

    @Override
    public void showVirtualPremiumNotEnabled() {
        DialogUtils.showMessage(this.context, getString(R.string.attention), getString(R.string.tb_pack1_premium_not_enabled_virtual_message), false);
    }

    @Override
    public void showLoadCoinProgress() {
        mProgressLoadCoin.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadCoinProgress() {
        mProgressLoadCoin.setVisibility(View.GONE);
    }

    /**
     * RestrictedApi is suppressed because lint flags setVisibility on FloatingActionButton. The
     * hide method below does the same.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void showAddOperationButton() {
        mAddOperationButton.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void hideAddOperationButton() {
        mAddOperationButton.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter on every call from the lists and flags the presenter supplies, then
     * wires each row event to the matching presenter handler. The BotOperation that belongs to the
     * row is passed on unchanged with the new value or position.
     */
    @Override
    public void setupBots(ArrayList<String> signals, ArrayList<String> statuses, ArrayList<String> sides, ArrayList<String> types, ArrayList<String> symbols, ArrayList<String> triggerSources, ArrayList<String> librarySymbolList, ArrayList<String> orderTypes, ArrayList<String> bots, ArrayList<String> tags, ArrayList<String> codes, ArrayList<String> exchangeLabels, ArrayList<String> brokerAccounts, boolean autoCreateOrders, boolean isRealRenteNix, boolean canCopyUserBots, boolean canEditUserBots, String rankFilter, boolean isSignalRenteNix, boolean isVirtual) {
        botsAdapter = new TradingBotOperationsAdapter(this, signals, statuses, sides, types, symbols, triggerSources, librarySymbolList, orderTypes, bots, tags, codes, exchangeLabels, brokerAccounts, autoCreateOrders, isRealRenteNix, canCopyUserBots, canEditUserBots, rankFilter, isSignalRenteNix, isVirtual);
        botsAdapter.setBotActionListener(new TradingBotOperationsAdapter.OnBotActionListener() {

            @Override
            public void onPrefixChanged(BotOperation botOperation, String prefix) {
                presenter.handlePrefixChanged(botOperation, prefix);
            }

            @Override
            public void onCopyClicked(BotOperation botOperation) {
                presenter.handleCopyClicked(botOperation);
            }

            @Override
            public void onNameChanged(BotOperation botOperation, String name) {
                presenter.handleNameChanged(botOperation, name);
            }

            @Override
            public void onOrderTypeChanged(BotOperation botOperation, int position) {
                presenter.handleOrderTypeChanged(botOperation, position);
            }

            @Override
            public void onTriggerChanged(BotOperation botOperation, int position) {
                presenter.handleTriggerChanged(botOperation, position);
            }

            @Override
            public void onPriceChanged(BotOperation botOperation, String value) {
                presenter.handlePriceChanged(botOperation, value);
            }

            @Override
            public void onAmountChanged(BotOperation botOperation, String value) {
                presenter.handleAmountChanged(botOperation, value);
            }

            @Override
            public void onStopChanged(BotOperation botOperation, String value) {
                presenter.handleStopChanged(botOperation, value);
            }

            @Override
            public void onEnabledChanged(BotOperation botOperation, boolean value) {
                presenter.handleEnabledChanged(botOperation, value);
            }

            @Override
            public void onLeverageChanged(BotOperation botOperation, int leveragePosition) {
                presenter.handleLeverageChanged(botOperation, leveragePosition);
            }

            @Override
            public void onMultiplierChanged(BotOperation botOperation, int multiplierPosition) {
                presenter.handleMultiplierChanged(botOperation, multiplierPosition);
            }

            @Override
            public void onSymbolChanged(BotOperation botOperation, String symbol) {
                presenter.handleSymbolChanged(botOperation, symbol);
            }

            @Override
            public void onTimeoutChanged(BotOperation botOperation, int timeOutIndex) {
                presenter.handleTimeoutChanged(botOperation, timeOutIndex);
            }

            @Override
            public void onNoteChanged(BotOperation botOperation, String value) {
                presenter.handleNoteChanged(botOperation, value);
            }

            @Override
            public void onRankChanged(BotOperation botOperation, int rankPosition) {
                presenter.handleRankChanged(botOperation, rankPosition);
            }

            @Override
            public void onIndexChanged(BotOperation botOperation, int indexPosition) {
                presenter.handleIndexChanged(botOperation, indexPosition);
            }

            @Override
            public void onLabelChanged(BotOperation botOperation, String value) {
                presenter.handleLabelChanged(botOperation, value);
            }

            @Override
            public void onDeleteClicked(BotOperation botOperation) {
                presenter.handleDeleteClicked(botOperation);
            }

            @Override
            public void onStatusChanged(BotOperation botOperation, int status) {
                presenter.handleStatusChanged(botOperation, status);
            }

            @Override
            public void onTagChanged(BotOperation botOperation, String value) {
                presenter.handleTagChanged(botOperation, value);
            }

            @Override
            public void onCodeChanged(BotOperation botOperation, String value) {
                presenter.handleCodeChanged(botOperation, value);
            }
        });
        // A cache size of zero means rows scrolled off screen are not kept ready to reuse and are
        // rebound from adapter data when they return. setHasFixedSize tells RecyclerView that
        // adapter changes do not resize the list view itself.
        mBotsRecyclerView.setItemViewCacheSize(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mBotsRecyclerView.setLayoutManager(layoutManager);
        mBotsRecyclerView.setHasFixedSize(true);
        mBotsRecyclerView.setAdapter(botsAdapter);
    }

    @Override
    public void resetBots() {
        if (botsAdapter != null) {
            botsAdapter.resetBots();
        }
    }

    @Override
    public void updateBots() {
        if (botsAdapter != null) {
            botsAdapter.updateBots();
        }
    }

    @Override
    public void setBalance(double value) {
        if (botsAdapter != null) {
            botsAdapter.setBalance(value);
        }
    }

    /**
     * Unlike most list methods, this one has no null check and expects setupBots to have run.
     * Clearing the recycled view pool after the change notice discards recycled row views, so
     * later rows are built fresh instead of reusing old holders.
     */
    @Override
    public void notifyBotChanged(BotOperation botOperation) {
        botsAdapter.notifyBotChanged(botOperation);
        mBotsRecyclerView.getRecycledViewPool().clear();
    }

    @Override
    public void setBotRestarted(BotOperation botOperation) {
        if (botsAdapter != null) {
            botsAdapter.setBotRestarted(botOperation);
        }
    }

    @Override
    public void setBotStopped(BotOperation botOperation) {
        if (botsAdapter != null) {
            botsAdapter.setBotStopped(botOperation);
        }
    }

    @Override
    public void setBotError(BotOperation botOperation) {
        if (botsAdapter != null) {
            botsAdapter.setBotError(botOperation);
        }
    }

    @Override
    public void setBotRunning(BotOperation botOperation) {
        if (botsAdapter != null) {
            botsAdapter.setBotRunning(botOperation);
        }
    }

    @Override
    public void setProfit(double value) {
        if (botsAdapter != null) {
            botsAdapter.setProfit(value);
        }
    }

    /**
     * Restart, stop and close below use the same pattern. The confirm button passes the row
     * position back to the matching presenter handler, and the empty second callback means
     * declining changes nothing.
     */
    @Override
    public void showDeleteConfirmation(String prompt, int position) {
        DialogUtils.showConfirmDialog(this.context, getString(R.string.attention), prompt, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onDeleteConfirmed(position);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        });
    }

    @Override
    public void showRestartConfirmation(String prompt, int position) {
        DialogUtils.showConfirmDialog(this.context, getString(R.string.attention), prompt, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onRestartConfirmed(position);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        });
    }

    @Override
    public void showStopConfirmation(String prompt, int position) {
        DialogUtils.showConfirmDialog(this.context, getString(R.string.attention), prompt, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onStopConfirmed(position);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        });
    }

    @Override
    public void showCloseConfirmation(String prompt, int position) {
        DialogUtils.showConfirmDialog(this.context, getString(R.string.attention), prompt, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.onCloseConfirmed(position);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        });
    }

    /**
     * removeBot and addBot call the adapter without a null check, so they need setupBots to have
     * run first.
     */
    @Override
    public void removeBot(BotOperation botOperation) {
        botsAdapter.removeBot(botOperation);
    }

    @Override
    public void addBot(BotOperation botOperation) {
        botsAdapter.addBot(botOperation);
    }

    @Override
    public void updateBotStatus(BotOperation botOperation) {
        if (botsAdapter != null) {
            botsAdapter.updateBotStatus(botOperation);
        }
    }

    /**
     * Both buttons report the same renteNix. Confirm passes true and the other button passes
     * false, so the presenter hears an answer either way.
     */
    @Override
    public void askForContinueBot(RenteNix renteNix) {
        DialogUtils.showConfirmDialog(this.context, this.context.getString(R.string.attention), this.context.getString(R.string.ask_for_continue_bot), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.handleContinueBot(renteNix, true);
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.handleContinueBot(renteNix, false);
            }
        });
    }

    /**
     * Focus is cleared before FormatUtils hides the keyboard, so the coin field does not keep the
     * cursor afterwards.
     */
    @Override
    public void hideKeyboard() {
        mCoinEditText.clearFocus();
        FormatUtils.hideKeyboard(this, mCoinEditText);
    }

    @Override
    public void hideBackgroundCover() {
        if (mBackgroundCoverView != null) {
            mBackgroundCoverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyFilters(ArrayList<String> statuses, ArrayList<String> types) {
        if (botsAdapter != null) {
            botsAdapter.setFilters(statuses, types);
        }
    }

    @Override
    public void setSearchText(String theSearch) {
        if (botsAdapter != null) {
            botsAdapter.setSearchFilter(theSearch);
        }
    }

    /**
     * The pending flag is set even when the item already exists. If the menu is rebuilt,
     * onCreateOptionsMenu shows the item again and clears the flag.
     */
    @Override
    public void showChartsMenuItem() {
        if (chartsMenuItem != null) {
            chartsMenuItem.setVisible(true);
        }
        chartsMenuPending = true;
    }

    /**
     * Clearing the pending flag stops a menu rebuild from bringing back a charts item that was
     * hidden before the menu existed.
     */
    @Override
    public void hideChartsMenuItem() {
        if (chartsMenuItem != null) {
            chartsMenuItem.setVisible(false);
        }
        chartsMenuPending = false;
    }

    /**
     * The save item has no pending flag, so show and hide take effect only once the menu exists.
     */
    @Override
    public void showSaveNewBotMenu() {
        if (saveNewBotMenuItem != null) {
            saveNewBotMenuItem.setVisible(true);
        }
    }

    @Override
    public void hideSaveNewBotMenu() {
        if (saveNewBotMenuItem != null) {
            saveNewBotMenuItem.setVisible(false);
        }
    }

    /**
     * With the menu built, the item is made visible and given a white-tinted icon: the on icon, or
     * the off icon at alpha 125 of 255 so it looks dimmed. Before the menu exists, only the flag
     * and the pending marker are stored, and onCreateOptionsMenu calls this method again.
     */
    @Override
    public void setVirtualMode(boolean virtualMode) {
        this.virtualMode = virtualMode;
        if (virtualMenuItem != null) {
            virtualMenuItem.setVisible(true);
            if (virtualMode) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icn_virtual_on);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), getResources().getColor(R.color.white));
                virtualMenuItem.setIcon(drawable);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icn_virtual_off);
                drawable.setAlpha(125);
                DrawableCompat.setTint(DrawableCompat.wrap(drawable), getResources().getColor(R.color.white));
                virtualMenuItem.setIcon(drawable);
            }
        } else {
            virtualMenuPending = true;
        }
    }

    @Override
    public void hideVirtualMenuItem() {
        if (virtualMenuItem != null) {
            virtualMenuItem.setVisible(false);
        }
    }

    /**
     * Does nothing until both the container and the presenter exist. The panel's visibility is
     * checked before the rebuild, so an already visible panel is refreshed without replaying the
     * entrance animation or reinstalling the swipe listener.
     */
    @Override
    public void showBrokerRenteNix(TaskGroup taskGroup) {
        if (mBrokerRenteNixInfoContainerView != null && presenter != null) {
            mBrokerRenteNixInfoFullContainer.setVisibility(View.VISIBLE);

            boolean visible = false;
            if (brokerRenteNixInfoView != null) {
                if (brokerRenteNixInfoView.getVisibility() == View.VISIBLE) {
                    visible = true;
                }
            }

            // The previous panel is passed in, and the returned view becomes the one this activity
            // tracks. The listener forwards order-info and close taps to the presenter when one is
            // present.
            brokerRenteNixInfoView = BrokerViews.createBotOrderView(taskGroup, mBrokerRenteNixInfoContainerView, brokerRenteNixInfoView, this.context, new BrokerViews.BotOrderListener() {
                @Override
                public void onOrderInfoClicked() {
                    if (presenter != null) {
                        presenter.onOrderInfoClicked();
                    }
                }

                @Override
                public void onCloseClicked() {
                    if (presenter != null) {
                        presenter.onBrokerCloseClicked();
                    }
                }
            });

            if (brokerRenteNixInfoView != null && !visible) {
                brokerRenteNixInfoView.setOnTouchListener(new SwipeGestureListener(this.context) {

                    @Override
                    public void onSwipeRight() {
                    }

                    @Override
                    public void onSwipeLeft() {
                        if (presenter != null) {
                        }
                    }

                    @Override
                    public void onSwipeDown() {

                    }

                    @Override
                    public void onSwipeUp() {

                    }
                });

                // Entrance animation: the panel starts 200 px lower and fully transparent and
                // slides to a 3 px offset while fading in. setListener(null) keeps a listener left
                // on this view's animator from an earlier hide from running when the entrance
                // finishes.
                brokerRenteNixInfoView.setTranslationY(200);
                brokerRenteNixInfoView.setAlpha(0);
                brokerRenteNixInfoView.setVisibility(View.VISIBLE);
                brokerRenteNixInfoView.animate().translationY(3).alpha(1f).setListener(null);
            }
        }
    }

    @Override
    public void hideBrokerRenteNixView() {
        if (brokerRenteNixInfoView != null) {
            // The panel slides down by its own height while fading out. The container is cleaned
            // up only when the animation ends, so a showBrokerRenteNix call made mid-animation
            // still sees the old reference.
            brokerRenteNixInfoView.animate().translationY(brokerRenteNixInfoView.getHeight()).alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (brokerRenteNixInfoView != null) {
                        brokerRenteNixInfoView.setVisibility(View.GONE);
                    }

                    if (mBrokerRenteNixInfoContainerView != null) {
                        mBrokerRenteNixInfoContainerView.removeAllViews();
                    }

                    // The reference is cleared once the views are removed, so the next
                    // showBrokerRenteNix builds a new panel and animates it in.
                    brokerRenteNixInfoView = null;
                    mBrokerRenteNixInfoFullContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Progress is forwarded only while a panel exists. Calls made before the panel is built, or
     * after it is hidden, are dropped.
     */
    @Override
    public void setBrokerTimeProgress(int progress) {
        if (brokerRenteNixInfoView != null) {
            BrokerViews.setBrokerTimeProgress(brokerRenteNixInfoView, progress);
        }
    }

    @Override
    public void hideBrokerTimeProgress() {
        if (brokerRenteNixInfoView != null) {
            BrokerViews.hideBrokerTimeProgressLayout(brokerRenteNixInfoView);
        }
    }

    /**
     * Both methods check mNormalMarketView but toggle the pair together, so exactly one of the two
     * market views is visible afterwards.
     */
    @Override
    public void showSelectMarketView() {
        if (mNormalMarketView != null) {
            this.mSelectMarketView.setVisibility(View.VISIBLE);
            this.mNormalMarketView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSelectMarketView() {
        if (mNormalMarketView != null) {
            this.mSelectMarketView.setVisibility(View.GONE);
            this.mNormalMarketView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panel slides up by its own height while fading out over 200 ms. The end listener then
     * hides it and removes every child of the account info container.
     */
    @Override
    public void hideAccountInfoView() {
        if (this.accountInfoView != null) {
            this.accountInfoView.animate()
                    .setDuration(200)
                    .translationY(-this.accountInfoView.getHeight())
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);

                            accountInfoView.setVisibility(View.GONE);
                            mAccountInfoContainerView.removeAllViews();
                        }
                    });
        }
    }

    @Override
    public void hideUpdateLeverageView() {
        if (mUpdateLeverageView != null) {
            mUpdateLeverageView.setVisibility(View.GONE);
        }
    }

    /**
     * Like showLoading, this restarts the GIF on each call, and hideUpdateLeverageLoading only
     * hides the overlay.
     */
    @Override
    public void showUpdateLeverageLoading() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.VISIBLE);

            Glide
                    .with(this)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mUppdateLeverageLoadingImage);
        }
    }

    @Override
    public void hideUpdateLeverageLoading() {
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSettingsView() {
        mSettingsView.setVisibility(View.GONE);
    }

    /**
     * Shows the editor with the text value and reports edits through both the done action and
     * focus loss. It hides all nine radios, then shows one per short value in order. For example,
     * ["1x","2x","5x"] labels and shows radios 0 to 2 and leaves 3 to 8 hidden.
     */
    @Override
    public void showLeverageUpdate(ArrayList<String> leverageValuesShort, String leverageValuesLong) {
        if (mUpdateLeverageView != null) {
            mUpdateLeverageView.setVisibility(View.VISIBLE);

            mLeverageUpdateValue.setText(leverageValuesLong);
            mLeverageUpdateValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String value = mLeverageUpdateValue.getText().toString();
                        if (presenter != null) {
                            presenter.onLeverageValueEntered(value);
                        }

                        FormatUtils.hideKeyboard(context, mLeverageUpdateValue);

                        return true;
                    }
                    return false;
                }
            });

            // Losing focus reports the current text, so moving away from the field without
            // pressing done still sends the value to the presenter.
            mLeverageUpdateValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String value = mLeverageUpdateValue.getText().toString();
                        if (presenter != null) {
                            presenter.onLeverageValueEntered(value);
                        }
                    }
                }
            });

            mLeverageRadio0.setVisibility(View.GONE);
            mLeverageRadio1.setVisibility(View.GONE);
            mLeverageRadio2.setVisibility(View.GONE);
            mLeverageRadio3.setVisibility(View.GONE);
            mLeverageRadio4.setVisibility(View.GONE);
            mLeverageRadio5.setVisibility(View.GONE);
            mLeverageRadio6.setVisibility(View.GONE);
            mLeverageRadio7.setVisibility(View.GONE);
            mLeverageRadio8.setVisibility(View.GONE);

            // Positions 0 to 8 map to the nine buttons. The default branch sends any tenth or
            // later value to radio 0, which overwrites its label.
            int i = 0;
            if (leverageValuesShort != null) {
                for (String leverageValue : leverageValuesShort) {
                    RadioButton currentRadio = null;
                    switch (i) {
                        case 0:
                            currentRadio = mLeverageRadio0;
                            break;
                        case 1:
                            currentRadio = mLeverageRadio1;
                            break;
                        case 2:
                            currentRadio = mLeverageRadio2;
                            break;
                        case 3:
                            currentRadio = mLeverageRadio3;
                            break;
                        case 4:
                            currentRadio = mLeverageRadio4;
                            break;
                        case 5:
                            currentRadio = mLeverageRadio5;
                            break;
                        case 6:
                            currentRadio = mLeverageRadio6;
                            break;
                        case 7:
                            currentRadio = mLeverageRadio7;
                            break;
                        case 8:
                            currentRadio = mLeverageRadio8;
                            break;
                        default:
                            currentRadio = mLeverageRadio0;
                            break;
                    }

                    if (currentRadio != null) {
                        currentRadio.setText(leverageValue);
                        currentRadio.setVisibility(View.VISIBLE);
                    }

                    i++;
                }
            }

            // The isChecked test reports only the button that became checked. clearCheck delivers
            // -1, which matches no case, so clearing the group tells the presenter nothing. Checks
            // made from code through selectLeverage do reach the presenter.
            mLeverageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    switch (checkedId) {
                        case R.id.leverageRadio0:
                            if (mLeverageRadio0.isChecked()) {
                                presenter.onLeverageRadioSelected(0);
                            }
                            break;
                        case R.id.leverageRadio1:
                            if (mLeverageRadio1.isChecked()) {
                                presenter.onLeverageRadioSelected(1);
                            }
                            break;
                        case R.id.leverageRadio2:
                            if (mLeverageRadio2.isChecked()) {
                                presenter.onLeverageRadioSelected(2);
                            }
                            break;
                        case R.id.leverageRadio3:
                            if (mLeverageRadio3.isChecked()) {
                                presenter.onLeverageRadioSelected(3);
                            }
                            break;
                        case R.id.leverageRadio4:
                            if (mLeverageRadio4.isChecked()) {
                                presenter.onLeverageRadioSelected(4);
                            }
                            break;
                        case R.id.leverageRadio5:
                            if (mLeverageRadio5.isChecked()) {
                                presenter.onLeverageRadioSelected(5);
                            }
                            break;
                        case R.id.leverageRadio6:
                            if (mLeverageRadio6.isChecked()) {
                                presenter.onLeverageRadioSelected(6);
                            }
                            break;
                        case R.id.leverageRadio7:
                            if (mLeverageRadio7.isChecked()) {
                                presenter.onLeverageRadioSelected(7);
                            }
                            break;
                        case R.id.leverageRadio8:
                            if (mLeverageRadio8.isChecked()) {
                                presenter.onLeverageRadioSelected(8);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * The chosen direction gets textPrimaryColor and the other gets textSecondaryAlt1Color. The
     * direction row is made visible on every call, and hideLeverageTypeDirection sets it to GONE.
     */
    @Override
    public void setLeverageTypeDirection(boolean isLong) {
        if (mLeverageTypeDirectionView != null) {
            mLeverageTypeDirectionView.setVisibility(View.VISIBLE);

            if (isLong) {
                mLeverageTypeLong.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                mLeverageTypeShort.setTextColor(FormatUtils.getThemeColor(context, R.attr.textSecondaryAlt1Color));
            } else {
                mLeverageTypeLong.setTextColor(FormatUtils.getThemeColor(context, R.attr.textSecondaryAlt1Color));
                mLeverageTypeShort.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            }
        }
    }

    @Override
    public void hideLeverageTypeDirection() {
        if (mLeverageTypeDirectionView != null) {
            mLeverageTypeDirectionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLeverageValueText(String text) {
        if (mLeverageValue != null) {
            mLeverageValue.setText(text);
        }
    }

    @Override
    public void setLeverageUpdateText(String text) {
        if (mLeverageUpdateValue != null) {
            mLeverageUpdateValue.setText(text);
        }
    }

    /**
     * Positions outside 0 to 8 are ignored. Once showLeverageUpdate has installed the group
     * listener, checking a button here triggers it and reports the same position back to the
     * presenter.
     */
    @Override
    public void selectLeverage(int position) {
        switch (position) {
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
     * clearCheck leaves no button selected and, through the listener above, sends nothing to the
     * presenter.
     */
    @Override
    public void clearLeverageRadioGroup() {
        if (mLeverageRadioGroup != null) {
            mLeverageRadioGroup.clearCheck();
        }
    }

    @Override
    public void hideLeverageView() {
        if (mLeverageView != null) {
            mLeverageView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter-forwarding methods from here to setBotPrice all do nothing until setupBots has
     * created the adapter.
     */
    @Override
    public void setBotsSelectable(boolean selectable) {
        if (botsAdapter != null) {
            botsAdapter.setSelectable(selectable);
        }
    }

    @Override
    public void showNoCoinView() {
        if (mNoCoinView != null) {
            mNoCoinView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNoCoinView() {
        if (mNoCoinView != null) {
            mNoCoinView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike most view methods here, this one and hideDismissKeyboardView do not check the field
     * for null, so they must run while the views are bound.
     */
    @Override
    public void showDismissKeyboardView() {
        mDismissKeyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDismissKeyboardView() {
        mDismissKeyboardView.setVisibility(View.GONE);
    }

    @Override
    public void refreshBot(BotOperation bot) {
        if (botsAdapter != null) {
            botsAdapter.refreshBot(bot);
        }
    }

    @Override
    public void setBotActive(BotOperation bot) {
        if (botsAdapter != null) {
            botsAdapter.setBotActive(bot);
        }
    }

    @Override
    public void showBotReady(BotOperation bot) {
        if (botsAdapter != null) {
            botsAdapter.markBotReady(bot);
        }
    }

    @Override
    public void showBotPending(BotOperation bot) {
        if (botsAdapter != null) {
            botsAdapter.markBotPending(bot);
        }
    }

    @Override
    public void showBotLoading(BotOperation bot) {
        if (botsAdapter != null) {
            botsAdapter.setBotLoading(bot);
        }
    }

    @Override
    public void clearBots() {
        if (botsAdapter != null) {
            botsAdapter.clearBots();
        }
    }

    @Override
    public void setBotPrice(BotOperation bot, double value) {
        if (botsAdapter != null) {
            botsAdapter.setBotPrice(bot, value);
        }
    }

    @Override
    public void showTradingModeSpinner() {
        if (mTradingModeSpinner != null) {
            mTradingModeSpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTradingModeSpinner() {
        if (mTradingModeSpinner != null) {
            mTradingModeSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Each call creates a new search fragment that receives the trading mode as its "tradingMode"
     * argument. It replaces whatever the root layout held and is tagged with its class name. The
     * listener forwards a chosen ticker or a cancel to the presenter when one exists.
     */
    @Override
    public void showSearchMarket(String tradingMode) {
        if (mSearchMarketContainerView != null) {
            mSearchMarketContainerView.setVisibility(View.VISIBLE);

            if (mNewRenteNixSearchMarketRootLayout != null) {
                searchMarketFragment = new SearchMarketGenericRDFragment();

                Bundle bundle = new Bundle();
                bundle.putString("tradingMode", tradingMode);
                searchMarketFragment.setArguments(bundle);

                searchMarketFragment.setOnSearchListener(new SearchMarketGenericRDFragment.OnMarketSelectedListener() {
                    @Override
                    public void onMarketSelected(TickerData ticker) {
                        if (presenter != null) {
                            presenter.handleMarketSelected(ticker);
                        }
                    }

                    @Override
                    public void onSearchCancelled() {
                        if (presenter != null) {
                            presenter.handleSearchCancelled();
                        }
                    }
                });

                try {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.newRenteNixSearchMarketRootLayout, searchMarketFragment, searchMarketFragment.getClass().getName());
                    // commitAllowingStateLoss does not throw after the activity has saved its
                    // state, and any other exception from the transaction is swallowed, so the
                    // container may stay visible with no fragment in it.
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Removes only the instance stored by showSearchMarket and then forgets it. This uses commit,
     * so it must run before the activity saves its state.
     */
    @Override
    public void hideSearchMarket() {
        if (mSearchMarketContainerView != null) {
            mSearchMarketContainerView.setVisibility(View.GONE);

            if (searchMarketFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(searchMarketFragment);
                fragmentTransaction.commit();

                searchMarketFragment = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the template selection screen
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK reply with data reaches the presenter. customTemplate defaults to
            // false when the extra is missing.
            if (this.presenter != null && data != null) {
                String templateId = data.getExtras().getString("templateId");
                boolean strategyPumpType = data.getExtras().getBoolean("customTemplate", false);

                this.presenter.onTemplateSelected(templateId, strategyPumpType);
            }
        }
    }

    /**
     * The popup uses a ContextThemeWrapper with PopupMenuStyle and is anchored to the add button.
     * Each operation item sends its fixed code to presenter.addOperation (buy 0, sell 1, stoploss
     * 2, buystop 3, trailingsell 4, trailingbuy 5), and the templates item opens the templates
     * instead.
     */
    @OnClick(R.id.addOperationButton)
    public void onAddOperationButtonClicked() {
        Context context = new ContextThemeWrapper(this.context, R.style.PopupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(context, this.mAddOperationButton);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.buy:
                        presenter.addOperation(0);
                        return true;
                    case R.id.sell:
                        presenter.addOperation(1);
                        return true;
                    case R.id.stoploss:
                        presenter.addOperation(2);
                        return true;
                    case R.id.buystop:
                        presenter.addOperation(3);
                        return true;
                    case R.id.trailingsell:
                        presenter.addOperation(4);
                        return true;
                    case R.id.trailingbuy:
                        presenter.addOperation(5);
                        return true;
                    case R.id.templates:
                        presenter.openTemplates();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        //Inflating the Popup using xml file
        popupMenu.inflate(R.menu.trading_bot_add_item_menu);

        // Visibility of the two trailing items is asked from the presenter each time the popup
        // opens, so it follows the current state. The templates item is made visible on every
        // opening.
        MenuItem trailingSell = popupMenu.getMenu().findItem(R.id.trailingsell);
        if (trailingSell != null) {
            if (this.presenter.canAddTrailingSell()) {
                trailingSell.setVisible(true);
            } else {
                trailingSell.setVisible(false);
            }
        }
        MenuItem trailingBuy = popupMenu.getMenu().findItem(R.id.trailingbuy);
        if (trailingBuy != null) {
            if (this.presenter.canAddTrailingBuy()) {
                trailingBuy.setVisible(true);
            } else {
                trailingBuy.setVisible(false);
            }
        }

        MenuItem templates = popupMenu.getMenu().findItem(R.id.templates);
        if (templates != null) {
            templates.setVisible(true);
        }

        //displaying the popup
        popupMenu.show();
    }

    /**
     * This handler, the close-settings handler and the leverage-panel handlers call the presenter
     * without a null check. The long, short and select-market handlers check for one first.
     */
    @OnClick(R.id.accountContainer)
    public void onAccountContainerButtonClicked() {
        this.presenter.onAccountClicked();
    }

    @OnClick(R.id.leverageTypeLong)
    public void onLeverageTypeLongButtonClicked() {
        if (this.presenter != null) {
            this.presenter.onLeverageTypeLongClicked();
        }
    }

    @OnClick(R.id.leverageTypeShort)
    public void onLeverageTypeShortButtonClicked() {
        if (this.presenter != null) {
            this.presenter.onLeverageTypeShortClicked();
        }
    }

    @OnClick(R.id.selectMarketView)
    public void onSelectMarketViewButtonClicked() {
        if (this.presenter != null) {
            this.presenter.onSelectMarketClicked();
        }
    }

    @OnClick(R.id.closeSettingsButton)
    public void onCloseSettingsButton() {
        this.presenter.onCloseSettingsClicked();
    }

    @OnClick(R.id.leverageValueViewButton)
    public void onLeverageValueViewButtonClicked() {
        this.presenter.onLeverageValueClicked();
    }

    /**
     * Reads the current editor text at the moment of the tap, so the value saved is whatever is in
     * the field.
     */
    @OnClick(R.id.saveUpdateLeverageViewButton)
    public void onSaveUpdateLeverageViewButtonClicked() {
        this.presenter.onLeverageUpdateSaved(mLeverageUpdateValue.getText().toString());
    }

    @OnClick(R.id.closeUpdateLeverageViewButton)
    public void onCloseUpdateLeverageViewButtonClicked() {
        this.presenter.onCloseLeverageUpdateClicked();
    }

    @OnClick(R.id.backgroundCoverView)
    public void onBackgroundCoverViewClicked() {
        this.presenter.onBackgroundClicked();
    }

    /**
     * Passes the price label's text exactly as shown, formatting included, so an empty label sends
     * an empty string.
     */
    @OnClick(R.id.currentCoinValue)
    public void onCurrentCoinValueClicked() {
        String value = mCurrentCoinValue.getText().toString();
        this.presenter.onCurrentCoinClicked(value);
    }

    /**
     * Tapping the surrounding view opens the coin spinner's dropdown as if the spinner itself had
     * been tapped.
     */
    @OnClick(R.id.selectCoinView)
    public void onSelectCoinViewClicked() {
        mSelectCoinSpinner.performClick();
    }

    /**
     * The presenter is paused after the activity's own pause and resumed after its own resume, so
     * it runs only while the screen is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        this.presenter.pausePresenter();
    }

    @Override
    public void onResume() {
        super.onResume();

        this.presenter.resumePresenter();
    }

    /**
     * The menu is cleared before inflating so a rebuild does not add duplicate items. The items
     * are captured next, and pending show requests are replayed before onMenuCreated, so when the
     * presenter runs, the fields point at live items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.create_trading_bot_rd_menu, menu);

        this.saveNewBotMenuItem = menu.findItem(R.id.save_new_bot);
        this.chartsMenuItem = menu.findItem(R.id.charts);
        this.virtualMenuItem = menu.findItem(R.id.virtual);

        if (this.chartsMenuPending) {
            showChartsMenuItem();
            this.chartsMenuPending = false;
        }
        if (this.virtualMenuPending) {
            this.setVirtualMode(this.virtualMode);
            this.virtualMenuPending = false;
        }

        this.presenter.onMenuCreated();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.save_new_bot:
                this.presenter.saveBot();
                return true;
            case R.id.charts:
                this.presenter.openCharts();
                return true;
            // Flips the local flag first and hands the new value to the presenter. The menu icon
            // itself is changed only by setVirtualMode.
            case R.id.virtual:
                virtualMode = !virtualMode;
                this.presenter.setVirtualMode(virtualMode);
                return true;
            case R.id.help:
                this.presenter.openHelp();
                return true;
            default:
                break;
        }
        // Returning false for unknown ids lets other menu handlers process the item.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinding sets the bound view fields to null. Any presenter call that arrives after this
        // point finds those fields null, which the null checks in the view methods allow for.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (this.presenter != null) {
            this.presenter.destroy();
        }
    }
}
