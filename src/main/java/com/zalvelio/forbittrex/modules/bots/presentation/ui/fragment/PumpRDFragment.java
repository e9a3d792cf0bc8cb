/*
 * Drives the screen of a buy-and-sell bot as a passive view. Each user action is forwarded
 * unchanged to a BotRdPresenter: typed settings, spinner picks, switch taps, button clicks, menu
 * items and leverage choices. The presenter pushes state back through the BotRdView methods, which
 * show, hide, format and animate the bound widgets. ButterKnife binds the widgets in onCreateView
 * and unbinds them in onDestroyView, while the presenter is created earlier, in onCreate. The
 * presenter is started only when the fragment is reported user-visible, and stopped when it is
 * hidden, paused or stopped. Numbers are formatted with DecimalFormat in AppLocale.locale, some
 * truncated with RoundingMode.DOWN and some rounded with the default mode.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import app.trade.base.lib.bots.pump.view.BotRdView;
import app.trade.base.lib.bots.pump.view.presenter.BotRdPresenter;
import app.ui.fragment.ViewFragment;
import app.purchase.orders.AccountManager;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Needs a MainRDActivity host, because onCreate casts getActivity() to that type. The presenter
 * keeps the logic; this class only maps presenter calls onto widgets and widget events onto
 * presenter calls.
 */
public class PumpRDFragment extends ViewFragment implements
                                            BotRdView {
    //Context
    private MainRDActivity mainActivity;

    //Presenter
    private BotRdPresenter presenter;

    //Butterknife
    private Unbinder butterKnifeUnbinder;

    @BindView(R.id.coinEditText)
    EditText mCoinEditText;

    @BindView(R.id.progressLoadCoin)
    ProgressBar mProgressLoadCoin;

    @BindView(R.id.buyPriceValue)
    TextView mBuyPriceValue;

    @BindView(R.id.sellUnitsValue)
    TextView mSellUnitsValue;

    @BindView(R.id.selectedMarket)
    TextView mSelectedMarket;

    @BindView(R.id.sellPriceValue)
    TextView mSellPriceValue;

    @BindView(R.id.settingsAmountLabel)
    TextView mSettingsAmountLabel;

    @BindView(R.id.amountTradingMarketLabel)
    TextView mAmountTradingMarketLabel;

    @BindView(R.id.btcAmountEditText)
    EditText mBtcAmountEditText;

    @BindView(R.id.buyMultiplierEditText)
    EditText mBuyMultiplierEditText;

    @BindView(R.id.sellMultiplierEditText)
    EditText mSellMultiplierEditText;

    @BindView(R.id.tradingMarketLabel)
    TextView mTradingMarketLabel;

    @BindView(R.id.settingsView)
    View mSettingsView;

    @BindView(R.id.resetButton)
    TextView mResetButton;

    @BindView(R.id.disableView)
    View mDisableView;

    @BindView(R.id.marketSpinner)
    AppCompatSpinner mMarketSpinner;

    @BindView(R.id.tickerValue)
    TextView mTickerValue;

    @BindView(R.id.dismissKeyboardView)
    View mDismissKeyboardView;

    @BindView(R.id.writeHintLabel)
    TextView mWriteHintLabel;

    @BindView(R.id.buyInfoLabel)
    TextView mBuyInfoLabel;

    @BindView(R.id.sellInfoLabel)
    TextView mSellInfoLabel;

    @BindView(R.id.tickerIncrementImage)
    ImageView mTickerIncrementImage;

    @BindView(R.id.incrementPercLabel)
    TextView mIncrementPercLabel;

    @BindView(R.id.mainLeverageView)
    View mLeverageView;

    @BindView(R.id.buyPriceMultiplierLabel)
    TextView mBuyPriceMultiplierLabel;

    @BindView(R.id.sellPriceMultiplierLabel)
    TextView mSellPriceMultiplierLabel;

    @BindView(R.id.disableBuyButtonView)
    View mDisableBuyButtonView;

    @BindView(R.id.disableSellButtonView)
    View mDisableSellButtonView;

    @BindView(R.id.cancelBuyButton)
    TextView mCancelBuyButton;

    @BindView(R.id.cancelSellButton)
    TextView mCancelSellButton;

    @BindView(R.id.btcAvailableBalance)
    TextView mBtcAvailableBalance;

    @BindView(R.id.stopLossLabel)
    TextView mStopLossLabel;

    @BindView(R.id.takeProfitLabel)
    TextView mTakeProfitLabel;

    @BindView(R.id.currencyIcon)
    ImageView mCurrencyIcon;

    @BindView(R.id.currency)
    TextView mCurrency;

    @BindView(R.id.settingsStopLossEnabledSpinner)
    AppCompatSpinner mStopLossEnabledSpinner;

    @BindView(R.id.settingsTakeProfitEnabledSpinner)
    AppCompatSpinner mTakeProfitEnabledSpinner;

    @BindView(R.id.settingsStopLossValue)
    EditText mStopLossValue;

    @BindView(R.id.settingsTakeProfitValue)
    EditText mTakeProfitValue;

    @BindView(R.id.settingsCancelOrdersOnThresholdSwitch)
    SwitchCompat mCancelOrdersSwitch;

    @BindView(R.id.settingsCancelOrdersOnSellOrdersResetSwitch)
    SwitchCompat mCancelOnResetSwitch;

    @BindView(R.id.btcValue)
    TextView mBtcValue;

    @BindView(R.id.buyButton)
    Button mBuyButton;

    @BindView(R.id.sellButton)
    Button mSellButton;

    @BindView(R.id.orderTypeBuyView)
    View mOrderTypeBuyView;

    @BindView(R.id.orderTypeSellView)
    View mOrderTypeSellView;

    @BindView(R.id.settingsUnitsValue)
    EditText mSettingsUnitsValue;

    @BindView(R.id.settingsUnitsValueLabel)
    TextView mSellUnitsPerc;

    @BindView(R.id.settingsBidAskLabel)
    TextView mBidAskLabel;

    @BindView(R.id.mainLeverageValueView)
    ViewGroup mLeverageValueView;

    @BindView(R.id.mainLeverageValue)
    TextView mLeverageValue;

    @BindView(R.id.mainLeverageUpdateValue)
    EditText mLeverageUpdateValue;

    @BindView(R.id.updateLeverageView)
    ViewGroup mUpdateLeverageView;

    @BindView(R.id.updateLeverageLoadingView)
    View mUpdateLeverageLoadingView;

    @BindView(R.id.uppdateLeverageLoadingImage)
    ImageView mUppdateLeverageLoadingImage;

    @BindView(R.id.leverageRadioGroup)
    RadioGroup mLeverageRadioGroup;

    /**
     * Nine leverage radios, addressed by option position. Position n of the presenter's option
     * list maps to mLeverageRadio n in selectLeverageRadio, in showLeverageOptions and in its
     * checked-change listener.
     */
    @BindView(R.id.leverageRadio0) androidx.appcompat.widget.AppCompatRadioButton mLeverageRadio0;
    @BindView(R.id.leverageRadio1) androidx.appcompat.widget.AppCompatRadioButton mLeverageRadio1;
    @BindView(R.id.leverageRadio2) androidx.appcompat.widget.AppCompatRadioButton mLeverageRadio2;
    @BindView(R.id.leverageRadio3) androidx.appcompat.widget.AppCompatRadioButton mLeverageRadio3;
    @BindView(R.id.leverageRadio4) androidx.appcompat.widget.AppCompatRadioButton mLeverageRadio4;
    @BindView(R.id.leverageRadio5) androidx.appcompat.widget.AppCompatRadioButton mLeverageRadio5;
    @BindView(R.id.leverageRadio6) androidx.appcompat.widget.AppCompatRadioButton mLeverageRadio6;
    @BindView(R.id.leverageRadio7) androidx.appcompat.widget.AppCompatRadioButton mLeverageRadio7;
    @BindView(R.id.leverageRadio8) androidx.appcompat.widget.AppCompatRadioButton mLeverageRadio8;

    //Variables
    private boolean userVisible;

    //Options menu
    private MenuItem sponsorMenuItem;

    /**
     * Checks the radio at the given option position. Values outside 0 to 8 match no case and leave
     * the group unchanged. All nine radios sit in mLeverageRadioGroup, so checking one unchecks
     * the others. Once showLeverageOptions has set the group listener, this programmatic check is
     * also reported back through presenter.onLeverageOptionSelected with the same position.
     */
    @Override
    public void selectLeverageRadio(int leverage) {
        switch (leverage) {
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
     * Left empty: this screen does nothing when the presenter signals this event. The same holds
     * for onBalanceRefreshed, onInfoReceived, onPriceUpdated and onOrdersCleared below.
     */
    @Override
    public void onMarketClosed() {

    }

    @Override
    public void hideSponsorMenuItem() {
        // sponsorMenuItem stays null until onCreateOptionsMenu has run, and also when the menu was
        // not inflated, so in those cases this call does nothing.
        if (sponsorMenuItem != null) {
            sponsorMenuItem.setVisible(false);
        }
    }

    @Override
    public void onBalanceRefreshed() {

    }

    @Override
    public void onInfoReceived(String livePrice) {

    }

    @Override
    public void showCancelSellButton() {
        mCancelSellButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLeverageUpdateText(final String value) {
        // The null check lets the presenter call this after onDestroyView, when unbinding has
        // cleared the field.
        if (mLeverageUpdateValue != null) {
            mLeverageUpdateValue.setText(value);
        }
    }

    @Override
    public void onPriceUpdated() {

    }

    @Override
    public void onOrdersCleared() {

    }

    @Override
    public void setCurrencyInfo(final String iconUrl, final String currency) {
        // The first argument is used as a currency symbol, not loaded as an address. It is
        // lowercased, and a leading digit gets an underscore prefix, so "3abc" becomes "_3abc".
        // FormatUtils.getCurrencyIconUrl then turns the symbol into the URL that Glide loads.
        if (iconUrl != null) {
            String currencySymbol = iconUrl.toLowerCase();
            if (currencySymbol != null && !currencySymbol.isEmpty()) {
                if (Character.isDigit(currencySymbol.charAt(0))) {
                    currencySymbol = "_" + currencySymbol;
                }
            }
            // The symbol is already lowercase, so equalsIgnoreCase is what lets "eur" and "usd"
            // match. AccountManager is consulted only after the symbol matches, because && stops
            // early. For white-label accounts the two symbols become "eur_w" and "usd_w".
            if (currencySymbol.equalsIgnoreCase("EUR") && AccountManager.getInstance(hostContext).isWhiteLabel()) {
                currencySymbol = "eur_w";
            } else if (currencySymbol.equalsIgnoreCase("USD") && AccountManager.getInstance(hostContext).isWhiteLabel()) {
                currencySymbol = "usd_w";
            }
            String url = FormatUtils.getCurrencyIconUrl(currencySymbol, hostContext);
            // A null or empty URL hides the icon, so the previous coin's image is not left on
            // screen.
            if (url != null && !url.isEmpty()) {
                Glide.with(hostContext)
                        .load(url)
                        .into(mCurrencyIcon);
                mCurrencyIcon.setVisibility(View.VISIBLE);
            } else {
                mCurrencyIcon.setVisibility(View.GONE);
            }
        } else {
            mCurrencyIcon.setVisibility(View.GONE);
        }
        // A null currency clears the label, so text from an earlier coin does not linger.
        if (currency != null) {
            mCurrency.setText(currency);
        } else {
            mCurrency.setText("");
        }
    }

    @Override
    public void hideLeverageLoading() {
        // Hiding only changes the container's visibility; the GIF request started by
        // showLeverageLoading is not cancelled here.
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideIncrementPerc() {
        mIncrementPercLabel.setVisibility(View.GONE);
    }

    @Override
    public void showLeverageLoading() {
        // Each call starts a fresh Glide load of the raw loading GIF into the image, then shows
        // its container.
        if (mUpdateLeverageLoadingView != null) {
            mUpdateLeverageLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mUppdateLeverageLoadingImage);
        }
    }

    @Override
    public void showDisableBuyButtonView() {
        mDisableBuyButtonView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTakeProfitValue(double takeProfitPrice) {
        // Uses the default HALF_EVEN rounding, not the DOWN mode used in setSettingsValues. So
        // 2.346 shows as "2.35" here but as "2.34" there. Trailing zeros are dropped (5.0 shows as
        // "5"), and the decimal separator follows AppLocale.locale.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df.applyPattern("0.##");
        mTakeProfitValue.setText(df.format(takeProfitPrice));
    }

    @Override
    public void makeCancelBuyButtonInvisible() {
        mCancelBuyButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTickerIncrementArrow(boolean arrowUp) {
        // Swaps both the drawable and its tint. An up arrow is tinted with the theme's
        // positiveGreen and a down arrow with negativeRed, both resolved from theme attributes
        // through FormatUtils.getThemeColor.
        if (arrowUp) {
            mTickerIncrementImage.setImageDrawable(ContextCompat.getDrawable(hostContext,
                    R.drawable.arrow_up));
            ImageViewCompat.setImageTintList(mTickerIncrementImage,
                    ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext,
                    R.attr.positiveGreen)));

        } else {
            mTickerIncrementImage.setImageDrawable(ContextCompat.getDrawable(hostContext,
                    R.drawable.arrow_down));
            ImageViewCompat.setImageTintList(mTickerIncrementImage,
                    ColorStateList.valueOf(FormatUtils.getThemeColor(hostContext,
                    R.attr.negativeRed)));
        }
    }

    @Override
    public void setBtcAmount(double btcAmount) {
        // Shows up to eight decimals with no forced zeros: 0.5 shows as "0.5" and 1.0 as "1". If
        // the user leaves the field unchanged, this is the text that the focus-loss listener later
        // hands to presenter.onBtcAmountChanged.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df.applyPattern("0.########");
        mBtcAmountEditText.setText(df.format(btcAmount));
    }

    @Override
    public void clearCurrency() {
        // Resource id 0 removes the current image, so no old icon is kept behind the hidden view.
        mCurrencyIcon.setImageResource(0);
        mCurrencyIcon.setVisibility(View.GONE);
        mCurrency.setText("");
    }

    @Override
    public void showResetButton() {
        mResetButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void animateTickerValue(final String tickerValue,
                                   final boolean arrowUp,
                                   final boolean ignoreAnimation) {
        // Fades the ticker out over 200 ms, swaps the text in the end action, then fades it back
        // in over another 200 ms, so the new value is fully shown about 400 ms after the call. The
        // color changes only when ignoreAnimation is true: red when arrowUp is false, green
        // otherwise. When ignoreAnimation is false the text keeps its current color, which
        // setTickerValue and resetDisplayValues set to textPrimaryColor.
        if (mTickerValue != null) {
            mTickerValue.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view may be unbound during the 200 ms fade-out,
                    // which leaves the field null when the end action runs.
                    if (mTickerValue != null) {
                        mTickerValue.setText(tickerValue);
                        if (ignoreAnimation) {
                            if (!arrowUp) {
                                mTickerValue.setTextColor(FormatUtils.getThemeColor(hostContext,
                                        R.attr.negativeRed));
                            } else {
                                mTickerValue.setTextColor(FormatUtils.getThemeColor(hostContext,
                                        R.attr.positiveGreen));
                            }
                        }
                        mTickerValue.animate().setDuration(200).alpha(1).start();
                    }
                }
            }).start();
        }
    }

    @Override
    public void hideDismissKeyboardView() {
        mDismissKeyboardView.setVisibility(View.GONE);
    }

    @Override
    public void setBtcValue(String value) {
        mBtcValue.setText(value);
    }

    @Override
    public void showConfigureBotError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                hostContext.getString(R.string.configure_bot_error), false);
    }

    @Override
    public void setSellUnitsPercent(double unitsPercent,
                                    double units) {
        // Both parts are truncated: the percent to at most two decimals, the units to at most
        // three. For units 12.34567 and percent 50.009 the label reads "(12.345: 50%)", because
        // 50.009 truncates to 50.00 and the optional zeros are dropped.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df.setRoundingMode(RoundingMode.DOWN);
        df.applyPattern("0.##");
        DecimalFormat df2 = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df2.setRoundingMode(RoundingMode.DOWN);
        df2.applyPattern("0.###");
        mSellUnitsPerc.setText("(" + df2.format(units) + ": " + df.format(unitsPercent) + "%)");
    }

    @Override
    public void setBuyPriceMultiplierLabel(String buyPriceMultiplierLabel) {
        if (mBuyPriceMultiplierLabel != null) {
            mBuyPriceMultiplierLabel.setText(buyPriceMultiplierLabel);
        }
    }

    /**
     * Wires every settings input to the presenter and fills the three spinners, using the option
     * lists and the positions to preselect that the presenter passes in. Every listener here is
     * set with a setOn... method, which replaces the previous one, so calling this again does not
     * stack callbacks.
     */
    @Override
    public void setupInputsAndSpinners(final ArrayList<String> markets,
                                       final int selectedMarketPosition,
                                       final ArrayList<String> stopLossOptions,
                                       final int selectedStopLoss,
                                       final ArrayList<String> takeProfitOptions,
                                       final int selectedTakeProfit) {
        String selectedMarket = "";
        // A null list, or a position at or past the list size, leaves the amount label empty. For
        // example, position 3 with two markets gives "".
        if (markets != null && markets.size() > selectedMarketPosition) {
            selectedMarket = markets.get(selectedMarketPosition);
        }
        // Each input below follows the same two steps. The IME Done action clears focus and hides
        // the keyboard, and the resulting focus loss (b is false) is what sends the current text
        // to the presenter. Losing focus any other way, such as tapping another field, sends the
        // text too. The presenter therefore gets the value when editing ends, not on each
        // keystroke.
        mBuyMultiplierEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mBuyMultiplierEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mBuyMultiplierEditText);
                    return true;
                }
                return false;
            }
        });
        mBuyMultiplierEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The raw string is passed as typed, so it may be empty or non-numeric; this class
                // does no parsing or checking before onBuyMultiplierChanged.
                if (!b) {
                    String buyMultiplierValue = mBuyMultiplierEditText.getText().toString();
                    presenter.onBuyMultiplierChanged(buyMultiplierValue);
                }
            }
        });
        mBtcAmountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mBtcAmountEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mBtcAmountEditText);
                    return true;
                }
                return false;
            }
        });
        mBtcAmountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String btcAmount = mBtcAmountEditText.getText().toString();
                    presenter.onBtcAmountChanged(btcAmount);
                }
            }
        });
        // The buy-amount market label shows the entry at selectedMarketPosition worked out above,
        // and the settings label gets the fixed buy_amount string.
        mAmountTradingMarketLabel.setText(selectedMarket);
        mSettingsAmountLabel.setText(hostContext.getString(R.string.buy_amount));
        mSellMultiplierEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mSellMultiplierEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mSellMultiplierEditText);
                    return true;
                }
                return false;
            }
        });
        mSellMultiplierEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String sellMultiplierValue = mSellMultiplierEditText.getText().toString();
                    presenter.onSellMultiplierChanged(sellMultiplierValue);
                }
            }
        });
        mSettingsUnitsValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mSettingsUnitsValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mSettingsUnitsValue);
                    return true;
                }
                return false;
            }
        });
        mSettingsUnitsValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Sends the sell-units percent text when the field loses focus, including the
                // focus loss caused by the Done action above.
                if (!b) {
                    String sellUnitsPercent = mSettingsUnitsValue.getText().toString();
                    presenter.onSellUnitsPercentChanged(sellUnitsPercent);
                }
            }
        });
        mStopLossValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mStopLossValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mStopLossValue);
                    return true;
                }
                return false;
            }
        });
        mStopLossValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The stop-loss and take-profit texts reach the presenter only on focus loss.
                // setStopLossValue and setTakeProfitValue later write formatted values back into
                // the same fields.
                if (!b) {
                    String stopLossValue = mStopLossValue.getText().toString();
                    presenter.onStopLossValueChanged(stopLossValue);
                }
            }
        });
        mTakeProfitValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mTakeProfitValue.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mTakeProfitValue);
                    return true;
                }
                return false;
            }
        });
        mTakeProfitValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String takeProfitValue = mTakeProfitValue.getText().toString();
                    presenter.onTakeProfitValueChanged(takeProfitValue);
                }
            }
        });
        // Skipped while the spinner field is null, for example after onDestroyView.
        if (mMarketSpinner != null) {
            @SuppressWarnings("unchecked") ArrayAdapter<String> coinSpinnerAdapter =
                    new ArrayAdapter(hostContext, R.layout.spinner_fiat_main_item, markets);
            coinSpinnerAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
            mMarketSpinner.setAdapter(coinSpinnerAdapter);

            // The listener is attached before setSelection. Choosing selectedMarketPosition here
            // can therefore come back to the presenter as onMarketSelected with that same
            // position.
            mMarketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id) {
                    presenter.onMarketSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            mMarketSpinner.setSelection(selectedMarketPosition);
            // Tints the AppCompat popup background with the theme's backgroundPrimaryColor. Any
            // exception, for example a drawable or attribute that does not resolve, is swallowed
            // and the spinner keeps its default popup.
            try {
                Drawable popupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
                int popupColor = FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor);
                DrawableCompat.setTint(popupDrawable, popupColor);
                mMarketSpinner.setPopupBackgroundDrawable(popupDrawable);
            } catch (Exception e) {
            }
            // With zero or one market there is nothing to choose. The spinner background is
            // blanked by a CLEAR color filter with color 0, and the spinner is disabled. Two or
            // more markets tint the background with colorPrimary and enable the spinner.
            boolean disable = false;
            if (markets == null || markets.isEmpty()) {
                disable = true;
            } else if (markets.size() == 1) {
                disable = true;
            }
            if (disable) {
                mMarketSpinner.getBackground().setColorFilter(0, PorterDuff.Mode.CLEAR);
                mMarketSpinner.setEnabled(false);
            } else {
                int color = FormatUtils.getThemeColor(hostContext, androidx.appcompat.R.attr.colorPrimary);
                mMarketSpinner.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mMarketSpinner.setEnabled(true);
            }
        }
        // A null option list skips this spinner entirely, leaving any adapter and listener from an
        // earlier call in place.
        if (stopLossOptions != null) {
            @SuppressWarnings("unchecked") ArrayAdapter<String> stopLossAdapter =
                    new ArrayAdapter(hostContext, R.layout.spinner_fiat_main_item, stopLossOptions);
            stopLossAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
            mStopLossEnabledSpinner.setAdapter(stopLossAdapter);

            mStopLossEnabledSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id) {
                    // Reports only the position; the presenter maps it back to its own option
                    // list.
                    presenter.onStopLossOptionSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            if (mStopLossEnabledSpinner != null) {
                mStopLossEnabledSpinner.setSelection(selectedStopLoss);
            }
        }
        if (takeProfitOptions != null) {
            @SuppressWarnings("unchecked") ArrayAdapter<String> takeProfitAdapter =
                    new ArrayAdapter(hostContext, R.layout.spinner_fiat_main_item, takeProfitOptions);
            takeProfitAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
            mTakeProfitEnabledSpinner.setAdapter(takeProfitAdapter);

            mTakeProfitEnabledSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id) {
                    presenter.onTakeProfitOptionSelected(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            if (mTakeProfitEnabledSpinner != null) {
                mTakeProfitEnabledSpinner.setSelection(selectedTakeProfit);
            }
        }
        // isPressed is true only while the user is touching the switch. setChecked calls, such as
        // those in setSettingsValues, still fire this listener, but they are not forwarded; only
        // real taps reach the presenter.
        mCancelOrdersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onCancelOrdersSwitchChanged(isChecked);
                }
            }
        });

        mCancelOnResetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onCancelOnResetSwitchChanged(isChecked);
                }
            }
        });
    }

    @Override
    public void hideLeverageView() {
        if (mLeverageView != null) {
            mLeverageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideDisableSellButtonView() {
        mDisableSellButtonView.setVisibility(View.GONE);
    }

    @Override
    public void setBuyMultiplier(double buyMultiplier) {
        // "%.3f" rounds half-up and always shows three decimals, so 1.23456 becomes "1.235".
        // setSettingsValues truncates the same number to "1.234".
        mBuyMultiplierEditText.setText(String.format(AppLocale.locale,
                "%.3f",
                buyMultiplier));
    }

    @Override
    public void showDismissKeyboardView() {
        mDismissKeyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDisableView() {
        mDisableView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSettingsValues(double buyMultiplier,
                                  double btcAmount,
                                  double sellMultiplier,
                                  double sellUnitsPercent,
                                  int selectedStopLoss,
                                  double stopLoss,
                                  int selectedTakeProfit,
                                  double takeProfit,
                                  boolean cancelSellOnSellOrderChange,
                                  boolean cancelOnReset) {
        // Fills every settings input at once, with truncating formats. Multipliers keep exactly
        // three decimals (1.5 shows as "1.500"), the amount up to eight, and the percentages, stop
        // loss and take profit up to two (12.349 shows as "12.34"). The available-balance label is
        // blanked until setBtcAvailableBalance fills it again.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df.setRoundingMode(RoundingMode.DOWN);
        df.applyPattern("0.000");
        DecimalFormat df2 = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df2.setRoundingMode(RoundingMode.DOWN);
        df2.applyPattern("0.########");
        DecimalFormat df3 = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df3.setRoundingMode(RoundingMode.DOWN);
        df3.applyPattern("0.##");
        mBuyMultiplierEditText.setText(df.format(buyMultiplier));
        mBtcAmountEditText.setText(df2.format(btcAmount));
        mSellMultiplierEditText.setText(df.format(sellMultiplier));
        mBtcAvailableBalance.setText("");
        mSettingsUnitsValue.setText(df3.format(sellUnitsPercent));
        // Setting a spinner selection can fire the option-selected listener set in
        // setupInputsAndSpinners, which passes the same position back to the presenter.
        if (mStopLossEnabledSpinner != null) {
            mStopLossEnabledSpinner.setSelection(selectedStopLoss);
        }
        mStopLossValue.setText(df3.format(stopLoss));
        if (mTakeProfitEnabledSpinner != null) {
            mTakeProfitEnabledSpinner.setSelection(selectedTakeProfit);
        }
        mTakeProfitValue.setText(df3.format(takeProfit));
        // The isPressed guard in the switch listeners keeps these setChecked calls from reaching
        // the presenter.
        mCancelOrdersSwitch.setChecked(cancelSellOnSellOrderChange);
        mCancelOnResetSwitch.setChecked(cancelOnReset);
    }

    @Override
    public void showPremiumNotEnabledDialog() {
        // Shows the same title, message and callback as showPremiumRequiredDialog; pressing the
        // dialog button reports onPremiumDialogAccepted.
        DialogUtils.showDialog(hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.bot_premium_not_enabled_message),
                new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                                  com.afollestad.materialdialogs.DialogAction action) {
                        presenter.onPremiumDialogAccepted();
                    }
                });
    }

    @Override
    public void showSelectCoinError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                "Please, select a coin before",
                false);
    }

    @Override
    public void setBuyPriceValue(String buyPriceValue) {
        mBuyPriceValue.setText(buyPriceValue);
    }

    @Override
    public void makeCancelSellButtonInvisible() {
        mCancelSellButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showCoinNotExistError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                hostContext.getString(R.string.coin_not_exist_error),
                false);
    }

    @Override
    public void setLeverageValue(String leverage) {
        if (mLeverageValue != null) {
            mLeverageValue.setText(leverage);
        }
    }

    @Override
    public void setBidAskLabel(String label) {
        mBidAskLabel.setText(label);
    }

    @Override
    public void setSellMultiplier(double sellMultiplier) {
        mSellMultiplierEditText.setText(String.format(AppLocale.locale,
                "%.3f",
                sellMultiplier));
    }

    @Override
    public void hideProgressLoadCoin() {
        mProgressLoadCoin.setVisibility(View.GONE);
    }

    @Override
    public void showTickerIncrementImage() {
        mTickerIncrementImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCancelBuyButton() {
        mCancelBuyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIncrementPerc() {
        mIncrementPercLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressLoadCoin() {
        mProgressLoadCoin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a MainRDActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainRDActivity) getActivity();
        // Runs before the presenter is created and initialized, so FormatUtils is already set up
        // when presenter.initialize() executes.
        FormatUtils.init(mainActivity.getBaseContext());
        // The presenter is built and initialized here, before onCreateView binds the widgets, so
        // every @BindView field is still null while initialize() runs.
        presenter = new BotRdPresenter(this, hostContext, mainActivity, this);
        presenter.initialize();
        // Follows the fragment's visibility hint, which starts as visible and may already have
        // been set by setUserVisibleHint before this point.
        this.userVisible = getUserVisibleHint();
    }

    @Override
    public void setIncrementPercPlaceholder() {
        mIncrementPercLabel.setText("-%");
    }

    @Override
    public void showOrderTypeViews() {
        if (mOrderTypeBuyView != null) {
            mOrderTypeBuyView.setVisibility(View.VISIBLE);
        }
        if (mOrderTypeSellView != null) {
            mOrderTypeSellView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelectedMarket(String selectedMarket) {
        // A null market is ignored and the previous labels stay. Otherwise the trading label gets
        // a trailing colon: "BTC" shows as "BTC" in one label and "BTC:" in the other.
        if (selectedMarket != null) {
            mSelectedMarket.setText(selectedMarket);
            mTradingMarketLabel.setText(selectedMarket + ":");
        }
    }

    @Override
    public void showAttentionDialog(final String message) {
        // Only the callback passed here reaches the presenter, as onAttentionDialogConfirmed. No
        // callback is given for any other way of closing the dialog, so closing it without
        // confirming makes no presenter call from this class.
        DialogUtils.showConfirmDialog(hostContext, hostContext.getString(R.string.attention),
                message,
                new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                                  com.afollestad.materialdialogs.DialogAction action) {
                        presenter.onAttentionDialogConfirmed();
                    }
                });
    }

    @Override
    public void hideTickerIncrementImage() {
        mTickerIncrementImage.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for options-menu callbacks once the activity exists; that is what leads to
        // onCreateOptionsMenu and onOptionsItemSelected below.
        setHasOptionsMenu(true);
    }

    @Override
    public void setIncrementPerc(double incrementPerc) {
        // Truncates to one decimal and picks the color from the sign. For example, 3.47 shows as
        // "+3.4%" in green, -2.09 as "-2%" in red (DOWN truncates toward zero), and 0 as "0%" in
        // textPrimaryColor.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df.setRoundingMode(RoundingMode.DOWN);
        df.applyPattern("0.#");
        if (incrementPerc > 0) {
            mIncrementPercLabel.setTextColor(FormatUtils.getThemeColor(hostContext,
                    R.attr.positiveGreen));
        } else if (incrementPerc < 0) {
            mIncrementPercLabel.setTextColor(FormatUtils.getThemeColor(hostContext,
                    R.attr.negativeRed));
        } else {
            mIncrementPercLabel.setTextColor(FormatUtils.getThemeColor(hostContext,
                    R.attr.textPrimaryColor));
        }
        String perc = df.format(incrementPerc) + "%";
        // The plus sign depends on the raw value, not the formatted text. So 0.04 formats as "0"
        // but still shows as "+0%" in green.
        if (incrementPerc > 0) {
            perc = "+" + perc;
        }
        mIncrementPercLabel.setText(perc);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears anything already in the menu, so this fragment's items replace, rather than add
        // to, items already in the menu.
        menu.clear();
        if (mainActivity != null && inflater != null) {
            inflater.inflate(R.menu.pump_fragment_rd_menu, menu);
        }
        // Looked up even when nothing was inflated. In that case it is null, and
        // hideSponsorMenuItem and loadSponsorIcon do nothing.
        sponsorMenuItem = menu.findItem(R.id.sponsor);
        // Called last, after sponsorMenuItem is set, so whatever the presenter does now with the
        // sponsor item (loadSponsorIcon or hideSponsorMenuItem) finds it.
        presenter.onOptionsMenuCreated();
    }

    @Override
    public void setSellPriceMultiplierLabel(String sellPriceMultiplierLabel) {
        if (mSellPriceMultiplierLabel != null) {
            mSellPriceMultiplierLabel.setText(sellPriceMultiplierLabel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // createRootView comes from ViewFragment. Binding must follow it because ButterKnife looks
        // up the ids inside the returned root view.
        View rootView = createRootView(inflater, container, savedInstanceState,
                R.layout.fragment_pump_rd);

        //Butterknife
        butterKnifeUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Wires the coin field and tints the stop-loss and take-profit popups. The coin is committed
     * in two steps: onCoinEntered with the text, then onCoinInputFinished. The Done action does
     * this, and so does a tap on the dismiss-keyboard overlay (onDismissKeyboardView).
     */
    @Override
    public void setupCoinInput() {
        mCoinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onCoinEntered(v.getText().toString());
                    presenter.onCoinInputFinished();
                    // Hidden only after both presenter calls, and hideCoinKeyboard also clears the
                    // field's focus.
                    hideCoinKeyboard();
                    return true;
                }
                return false;
            }
        });
        // Removes any color filter from the field's background, so its underline shows with its
        // default tint.
        mCoinEditText.getBackground().clearColorFilter();
        mCoinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The write hint is visible only while the field is empty, including after
                // clearCoinInput sets the text to "".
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
                // onTouch runs for every touch event, so one tap notifies the presenter more than
                // once (at least on press and on release). Returning false lets the EditText still
                // handle the touch, so focus and the cursor work as usual.
                presenter.onCoinInputTouched();
                return false;
            }
        });
        // Each popup is tinted in its own try block, so a failure on one spinner does not skip the
        // other; failures are ignored and leave the default popup.
        try {
            //Stop loss spinner
            Drawable stopLossPopupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
            int stopLossPopupColor = FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor);
            DrawableCompat.setTint(stopLossPopupDrawable, stopLossPopupColor);
            mStopLossEnabledSpinner.setPopupBackgroundDrawable(stopLossPopupDrawable);
        } catch (Exception e) {
        }
        try {
            //Take profit spinner
            Drawable takeProfitPopupDrawable = getResources().getDrawable(androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult);
            int takeProfitPopupColor = FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor);
            DrawableCompat.setTint(takeProfitPopupDrawable, takeProfitPopupColor);
            mTakeProfitEnabledSpinner.setPopupBackgroundDrawable(takeProfitPopupDrawable);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets every @BindView field to null. The null checks in animation end actions
        // and in several setters keep late presenter or animation callbacks from touching a view
        // that is gone. The presenter is destroyed here, together with the view.
        super.onDestroyView();
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void setBuyInfo(final String info,
                           boolean animated) {
        // Animated updates fade out over 200 ms, swap the text, then fade back in over 200 ms;
        // unanimated updates replace the text at once. The field is checked again inside the end
        // action because the view can be unbound during the fade.
        if (mBuyInfoLabel != null) {
            if (animated) {
                mBuyInfoLabel.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mBuyInfoLabel != null) {
                            mBuyInfoLabel.setText(info);
                            mBuyInfoLabel.animate().setDuration(200).alpha(1).start();
                        }
                    }
                }).start();
            } else {
                mBuyInfoLabel.setText(info);
            }
        }
    }

    @Override
    public void showPremiumRequiredDialog() {
        DialogUtils.showDialog(hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.bot_premium_not_enabled_message),
                new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog,
                                  com.afollestad.materialdialogs.DialogAction action) {
                        presenter.onPremiumDialogAccepted();
                    }
                });
    }

    @Override
    public void hideDisableView() {
        mDisableView.setVisibility(View.GONE);
    }

    @Override
    public boolean isUserVisible() {
        // Returns the last visibility hint, as stored by onCreate or setUserVisibleHint.
        return userVisible;
    }

    @Override
    public void showOrderCancelError() {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                hostContext.getString(R.string.order_could_not_cancel_error),
                false);
    }

    @Override
    public void setSettingsUnitsValue(double settingsUnitsValue) {
        // Rounds with the default HALF_EVEN mode, so 33.336 shows as "33.34" here, while
        // setSettingsValues truncates it to "33.33".
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df.applyPattern("0.##");
        mSettingsUnitsValue.setText(df.format(settingsUnitsValue));
    }

    @Override
    public void setTickerValue(final String tickerValue) {
        // Uses the same 400 ms fade as animateTickerValue, but always resets the color to
        // textPrimaryColor, clearing any red or green left by animateTickerValue.
        if (mTickerValue != null) {
            mTickerValue.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (mTickerValue != null) {
                        mTickerValue.setText(tickerValue);
                        mTickerValue.setTextColor(FormatUtils.getThemeColor(hostContext,
                                R.attr.textPrimaryColor));
                        mTickerValue.animate().setDuration(200).alpha(1).start();
                    }
                }
            }).start();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the presenter is called, so isUserVisible already reports the new state if
        // start() or stop() asks for it.
        this.userVisible = isVisibleToUser;
        // This class calls presenter.start() only here, so the presenter runs only after the
        // fragment is reported visible. stop() is also called from onPause and onStop. A fragment
        // that resumes without a new visibility hint is not restarted by this class. The null
        // checks matter because the hint can arrive before onCreate has built the presenter.
        if (!isVisibleToUser) {
            if (presenter != null) {
                presenter.stop();
            }
        } else {
            if (presenter != null) {
                presenter.start();
            }
        }
    }

    @Override
    public void setSellUnitsValue(final String sellUnitsValue) {
        mSellUnitsValue.setText(sellUnitsValue);
    }

    @Override
    public void setStopLossValue(double stopLossValue) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        // Rounds with HALF_EVEN to at most two decimals, so 7.5 shows as "7.5" and 7.456 as
        // "7.46".
        df.applyPattern("0.##");
        mStopLossValue.setText(df.format(stopLossValue));
    }

    @Override
    public void showDisableSellButtonView() {
        mDisableSellButtonView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSellPriceValue(String sellPriceValue) {
        mSellPriceValue.setText(sellPriceValue);
    }

    @Override
    public void setSellInfo(final String info,
                            boolean animated) {
        if (mSellInfoLabel != null) {
            if (animated) {
                mSellInfoLabel.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (mSellInfoLabel != null) {
                            mSellInfoLabel.setText(info);
                            mSellInfoLabel.animate().setDuration(200).alpha(1).start();
                        }
                    }
                }).start();
            } else {
                mSellInfoLabel.setText(info);
            }
        }
    }

    @Override
    public void showSettingsView() {
        if (mSettingsView != null) {
            // Alpha is set to 0 before the view becomes visible, so it fades in over 150 ms
            // instead of flashing at full opacity. The end action is empty and has no effect.
            mSettingsView.setAlpha(0);
            mSettingsView.setVisibility(View.VISIBLE);
            mSettingsView.animate().alpha(1).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {

                }
            }).start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the three handled items. Any other id returns false, so the activity or
        // other fragments can handle it.
        switch (item.getItemId()) {
            case R.id.settings:
                presenter.onSettingsMenuClicked();
                return true;
            case R.id.orders:
                presenter.onOrdersMenuClicked();
                return true;
            case R.id.sponsor:
                presenter.onSponsorMenuClicked();
                return true;
        }
        return false;
    }

    /**
     * ButterKnife attaches these click handlers during binding in onCreateView. Each one forwards
     * straight to the matching presenter method and keeps no state of its own.
     */
    @OnClick(R.id.cancelBuyButton)
    public void onCancelBuyButtonClicked() {
        presenter.onCancelBuyButtonClicked();
    }

    @OnClick(R.id.cancelSellButton)
    public void onCancelSellButtonClicked() {
        presenter.onCancelSellButtonClicked();
    }

    @OnClick(R.id.buyButton)
    public void onBuyButtonClicked() {
        presenter.onBuyButtonClicked();
    }

    @OnClick(R.id.sellButton)
    public void onSellButtonClicked() {
        presenter.onSellButtonClicked();
    }

    @OnClick(R.id.closeSettingsButton)
    public void onCloseSettingsButton() {
        presenter.onCloseSettingsClicked();
    }

    @OnClick(R.id.resetButton)
    public void onResetButtonClicked() {
        presenter.onResetButtonClicked();
    }

    @OnClick(R.id.chartImage)
    public void onChartIconClicked() {
        presenter.onChartIconClicked();
    }

    @OnClick(R.id.configGuide)
    public void onConfigGuideClicked() {
        presenter.onConfigGuideClicked();
    }

    @OnClick(R.id.dismissKeyboardView)
    public void onDismissKeyboardView() {
        // Commits the coin field just as the IME Done action does, but this handler does not call
        // hideCoinKeyboard itself.
        presenter.onCoinEntered(mCoinEditText.getText().toString());
        presenter.onCoinInputFinished();
    }

    @OnClick(R.id.mainLeverageValueView)
    public void onLeverageValueViewButtonClicked() {
        presenter.onLeverageValueViewClicked();
    }

    @OnClick(R.id.closeUpdateLeverageView)
    public void onCloseUpdateLeverageViewButtonClicked() {
        presenter.onCloseUpdateLeverageViewClicked();
    }

    @OnClick(R.id.saveUpdateLeverageViewButton)
    public void onSaveUpdateLeverageViewButtonClicked() {
        // Reads the field at click time, so the text is passed even if Done or focus loss never
        // reported it.
        String newLeverage = mLeverageUpdateValue.getText().toString();
        presenter.onSaveUpdateLeverageClicked(newLeverage);
    }

    @Override
    public void resetDisplayValues() {
        // Restores the placeholders without animation. Prices and the ticker show zero with eight
        // decimals, units with two, and both info labels show their no-order strings. The ticker
        // color is reset to textPrimaryColor, so a later animateTickerValue with ignoreAnimation
        // false keeps the neutral color.
        mBuyPriceValue.setText("0.00000000");
        mSellUnitsValue.setText("0.00");
        mSellPriceValue.setText("0.00000000");
        mTickerValue.setText("0.00000000");
        mBuyInfoLabel.setText(hostContext.getString(R.string.no_buy_orders_created_text));
        mSellInfoLabel.setText(hostContext.getString(R.string.no_sell_orders_created_text));
        mTickerValue.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
        hideTickerIncrementImage();
    }

    @Override
    public void loadSponsorIcon(String url) {
        // Nothing happens until onCreateOptionsMenu has stored the item, so a URL passed earlier
        // is dropped. The bitmap is cropped to a circle and wrapped as a BitmapDrawable before
        // being set as the icon. The item is made visible here only once its image is ready.
        if (this.sponsorMenuItem != null) {
            // Tied to this fragment, so a logo that arrives after it is destroyed is dropped.
            Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            Drawable resource = new BitmapDrawable(getResources(), bitmap);
                            sponsorMenuItem.setIcon(resource);
                            sponsorMenuItem.setVisible(true);
                        }
                    });
        }
    }

    @Override
    public void setBtcAvailableBalance(final String currency, final double btc) {
        if (mBtcAvailableBalance != null) {
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
            if (currency != null) {
                // The number of decimals depends on the currency, and all of these round with the
                // default HALF_EVEN mode. BTC shows two to eight: 0.5 gives "(0.50)" and
                // 0.123456789 gives "(0.12345679)". ETH and BCH show two to four: 1.23456 gives
                // "(1.2346)". Any other currency, or null, shows exactly two: 3.14159 gives
                // "(3.14)".
                if (currency.equalsIgnoreCase("BTC")) {
                    df.applyPattern("0.00######");
                } else if (currency.equalsIgnoreCase("ETH")) {
                    df.applyPattern("0.00##");
                } else if (currency.equalsIgnoreCase("BCH")) {
                    df.applyPattern("0.00##");
                } else {
                    df.applyPattern("0.00");
                }
            } else {
                df.applyPattern("0.00");
            }
            String btcCopy = "(" + df.format(btc) + ")";
            mBtcAvailableBalance.setText(btcCopy);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In a normal pause followed by stop, presenter.stop() runs twice, here and again in
        // onStop.
        presenter.stop();
    }

    @Override
    public void clearLeverageSelection() {
        if (mLeverageRadioGroup != null) {
            // clearCheck reports checkedId -1 to the group listener, which matches no case there,
            // so clearing does not reach the presenter.
            mLeverageRadioGroup.clearCheck();
        }
    }

    @Override
    public void hideSettingsView() {
        if (mSettingsView != null) {
            // Fades to transparent over 150 ms and only then sets GONE, leaving alpha at 0.
            // showSettingsView sets alpha again before showing the view. The null check covers
            // unbinding during the fade.
            mSettingsView.animate().alpha(0).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (mSettingsView != null) {
                        mSettingsView.setVisibility(View.GONE);
                    }
                }
            }).start();
        }
    }

    @Override
    public void hideCoinKeyboard() {
        // Guarded so the presenter can call it after the view is unbound. Clearing focus before
        // hiding the keyboard leaves no active input.
        if (mCoinEditText != null) {
            mCoinEditText.clearFocus();
            FormatUtils.hideKeyboard(getActivity(), mCoinEditText);
        }
    }

    @Override
    public void showAttentionText(String attentionText) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), attentionText,
                false);
    }

    @Override
    public void hideResetButton() {
        mResetButton.setVisibility(View.GONE);
    }

    @Override
    public void showAttentionMessage(String attentionMessage) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), attentionMessage,
                false);
    }

    @Override
    public void clearCoinInput() {
        // Emptying the field shows the write hint through the TextWatcher; clearCurrency then
        // removes the icon and the currency text.
        mCoinEditText.setText("");
        clearCurrency();
    }

    @Override
    public void hideDisableBuyButtonView() {
        mDisableBuyButtonView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    public void showLeverageOptions(final ArrayList<String> leverageOptions,
                                    final String currentLeverage) {
        // Opens the leverage editor prefilled with currentLeverage and rebuilds the radio list.
        // All nine radios are hidden, then option n is written onto radio n and shown. A list of
        // three options therefore leaves radios 3 to 8 hidden.
        if (mUpdateLeverageView != null) {
            mUpdateLeverageView.setVisibility(View.VISIBLE);
            mLeverageUpdateValue.setText(currentLeverage);
            // Unlike the settings inputs, Done reports the text directly and hides the keyboard
            // without clearing focus. A later focus loss reports the text again, so the presenter
            // may receive the same value twice.
            mLeverageUpdateValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String textValue = mLeverageUpdateValue.getText().toString();
                        if (presenter != null) {
                            presenter.onLeverageUpdateValueChanged(textValue);
                        }
                        FormatUtils.hideKeyboard(hostContext, mLeverageUpdateValue);
                        return true;
                    }
                    return false;
                }
            });
            mLeverageUpdateValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        String textValue = mLeverageUpdateValue.getText().toString();
                        if (presenter != null) {
                            presenter.onLeverageUpdateValueChanged(textValue);
                        }
                    }
                }
            });
            //Clean radios
            mLeverageRadio0.setVisibility(View.GONE);
            mLeverageRadio1.setVisibility(View.GONE);
            mLeverageRadio2.setVisibility(View.GONE);
            mLeverageRadio3.setVisibility(View.GONE);
            mLeverageRadio4.setVisibility(View.GONE);
            mLeverageRadio5.setVisibility(View.GONE);
            mLeverageRadio6.setVisibility(View.GONE);
            mLeverageRadio7.setVisibility(View.GONE);
            mLeverageRadio8.setVisibility(View.GONE);
            // A null list leaves every radio hidden, and the editor opens with only the text
            // field.
            if (leverageOptions != null) {
                int index = 0;
                for (String leverage : leverageOptions) {
                    RadioButton radio;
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
                        default:
                            radio = mLeverageRadio0;
                    }
                    if (radio != null) {
                        radio.setText(leverage);
                        radio.setVisibility(View.VISIBLE);
                    }
                    index++;
                }
            }
            // Maps the checked radio id back to its option position. Forwarding happens only when
            // that radio is now checked. Programmatic checks from selectLeverageRadio arrive here
            // as well.
            mLeverageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    switch (checkedId) {
                        case R.id.leverageRadio0:
                            if (mLeverageRadio0.isChecked()) {
                                presenter.onLeverageOptionSelected(0);
                            }
                            break;
                        case R.id.leverageRadio1:
                            if (mLeverageRadio1.isChecked()) {
                                presenter.onLeverageOptionSelected(1);
                            }
                            break;
                        case R.id.leverageRadio2:
                            if (mLeverageRadio2.isChecked()) {
                                presenter.onLeverageOptionSelected(2);
                            }
                            break;
                        case R.id.leverageRadio3:
                            if (mLeverageRadio3.isChecked()) {
                                presenter.onLeverageOptionSelected(3);
                            }
                            break;
                        case R.id.leverageRadio4:
                            if (mLeverageRadio4.isChecked()) {
                                presenter.onLeverageOptionSelected(4);
                            }
                            break;
                        case R.id.leverageRadio5:
                            if (mLeverageRadio5.isChecked()) {
                                presenter.onLeverageOptionSelected(5);
                            }
                            break;
                        case R.id.leverageRadio6:
                            if (mLeverageRadio6.isChecked()) {
                                presenter.onLeverageOptionSelected(6);
                            }
                            break;
                        case R.id.leverageRadio7:
                            if (mLeverageRadio7.isChecked()) {
                                presenter.onLeverageOptionSelected(7);
                            }
                            break;
                        case R.id.leverageRadio8:
                            if (mLeverageRadio8.isChecked()) {
                                presenter.onLeverageOptionSelected(8);
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void showServiceDownError() {
        // Uses the info title rather than attention, unlike the other error dialogs in this class.
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info),
                hostContext.getString(R.string.service_down_error_text),
                false);
    }

    @Override
    public void setStopLossTakeProfitLabels(double stopLossValue,
                                            double takeProfitValue) {
        // A value of exactly 0 means the feature is off. Any other value is truncated to two
        // decimals with a fixed sign in front: stop loss 5.559 gives "SL: -5.55%" and take profit
        // 10 gives "TP: +10%".
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        df.setRoundingMode(RoundingMode.DOWN);
        df.applyPattern("0.##");
        if (stopLossValue == 0) {
            mStopLossLabel.setText("SL: OFF");
        } else {
            mStopLossLabel.setText("SL: -" + df.format(stopLossValue) + "%");
        }
        if (takeProfitValue == 0) {
            mTakeProfitLabel.setText("TP: OFF");
        } else {
            mTakeProfitLabel.setText("TP: +" + df.format(takeProfitValue) + "%");
        }
    }

    @Override
    public void hideUpdateLeverageView() {
        // Hides the editor but leaves its radios, text and listeners in place; showLeverageOptions
        // rebuilds all of them the next time the editor opens.
        if (mUpdateLeverageView != null) {
            mUpdateLeverageView.setVisibility(View.GONE);
        }
    }
}
