/*
 * Shows one open margin position so the user can close it: a header with side, size, leverage and
 * market, profit and margin figures, a three-point price bar, a line chart of candle closes with
 * price lines, and a limit-or-market close form. The activity is a passive view: onCreate builds a
 * MarginClosePositionPresenter and calls refresh, and the presenter then drives the screen through
 * the ClosePositionView2 methods, chiefly configureClosePosition. User input flows back the other
 * way, through click handlers, focus-loss listeners, dialog buttons and the broker order panel's
 * callbacks. The state these paths share is the bound views, the two DecimalFormat fields
 * (configured only in setupInputListeners) and orderInfoView, which showOrderInfo creates and
 * dismissOrderInfo clears.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.utils.widget.SwipeGestureListener;
import com.profittrading.forhuobi.R;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.Candle;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.exchange.model.OrderInfo;
import app.exchange.model.SymbolInfo;
import app.trade.chart.listener.ClosePositionView2;
import app.trading.presenter.MarginClosePositionPresenter;
import app.analytics.AppLocale;
import app.analytics.BrokerViews;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import app.analytics.PerfLogger;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import app.rates.cache.FiatRateCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Screen for closing an open margin position.
 */
public class ClosePositionV6Activity extends BaseActivity implements ClosePositionView2 {

    /**
     * Holds the activity itself, set in onCreate, so that anonymous listeners, Glide and dialog
     * helpers all get the same Context.
     */
    private Context context;
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy; the null check there covers a
     * destroy that happens before binding.
     */
    private Unbinder unbinder;

    /**
     * Built once in onCreate. Every button, field and dialog action on this screen is forwarded to
     * it, and it answers by calling the view methods of this class.
     */
    private MarginClosePositionPresenter presenter;

    @BindView(R.id.containerView) public View mContainerView;
    @BindView(R.id.updateValuesView) public RelativeLayout mUpdateValuesView;

    /**
     * Receives an animated GIF from Glide each time showLoading runs; its parent loadingView is
     * what shows and hides.
     */
    @BindView(R.id.loadingImage) ImageView mLoadingImage;
    @BindView(R.id.loadingView) View mLoadingView;

    @BindView(R.id.marketIcon) public ImageView mCurrencyIcon;
    @BindView(R.id.marketTitle) public TextView mMarketTitle;
    @BindView(R.id.marketTag) public TextView mMarketTag;
    @BindView(R.id.typeLabel) public TextView mTypeLabel;
    @BindView(R.id.sizeValue) public TextView mSizeValue;
    @BindView(R.id.tradingMarketTitle) public TextView mTradingMarket;
    @BindView(R.id.leverageButton) public TextView mLeverageButton;
    @BindView(R.id.showAddMarginButton) public TextView mShowAddMarginButton;

    @BindView(R.id.upnlValue) public TextView mUpnlValue;
    @BindView(R.id.roeFiat) public TextView mRoeFiat;
    @BindView(R.id.roeValue) public TextView mRoeValue;
    @BindView(R.id.positionValueFiat) public TextView mPositionValueFiat;
    @BindView(R.id.positionValueValue) public TextView mPositionValueValue;
    @BindView(R.id.positionMarginFiat) public TextView mPositionMarginFiat;
    @BindView(R.id.positionMarginValue) public TextView mPositionMarginValue;
    @BindView(R.id.marginRatioValue) public TextView mMarginRatioValue;

    @BindView(R.id.limitButton) public View mLimitButton;
    @BindView(R.id.marketButton) public View mMarketButton;
    @BindView(R.id.priceCurrencyLabel) public TextView mPriceCurrencyLabel;
    @BindView(R.id.priceValue) public EditText mPriceValue;

    @BindView(R.id.unitsContainerView) public RelativeLayout mUnitsContainerView;
    @BindView(R.id.unitsValue) public EditText mUnitsValue;
    @BindView(R.id.unitsCurrencyLabel) public TextView mUnitsCurrencyLabel;
    @BindView(R.id.unitsSign) public TextView mUnitsSign;
    @BindView(R.id.units25Button) public View mUnits25Button;
    @BindView(R.id.units50Button) public View mUnits50Button;
    @BindView(R.id.units75Button) public View mUnits75Button;
    @BindView(R.id.units100Button) public View mUnits100Button;

    @BindView(R.id.closeButton) public TextView mCloseButton;

    /**
     * Each of the three bar positions has a Point image on the bar and a Color image beside its
     * label; configureClosePosition gives both images of a position the same drawable.
     */
    @BindView(R.id.progressStartPoint) public ImageView mProgressStartPoint;
    @BindView(R.id.progressFloatPoint) public ImageView mProgressFloatPoint;
    @BindView(R.id.progressEndPoint) public ImageView mProgressEndPoint;
    @BindView(R.id.progressStartColor) public ImageView mProgressStartColor;
    @BindView(R.id.progressFloatColor) public ImageView mProgressFloatColor;
    @BindView(R.id.progressEndColor) public ImageView mProgressEndColor;
    @BindView(R.id.progressStartTitle) public TextView mProgressStartTitle;
    @BindView(R.id.progressFloatTitle) public TextView mProgressFloatTitle;
    @BindView(R.id.progressEndTitle) public TextView mProgressEndTitle;
    @BindView(R.id.progressStartValue) public TextView mProgressStartValue;
    @BindView(R.id.progressFloatValue) public TextView mProgressFloatValue;
    @BindView(R.id.progressEndValue) public TextView mProgressEndValue;

    /**
     * These two views split a horizontal LinearLayout by weight, with the weights always summing
     * to 110, so the weight of floatingPointView decides where the middle price marker sits.
     */
    @BindView(R.id.floatingPointView) public RelativeLayout mFloatingPointView;
    @BindView(R.id.floatingPointAuxView) public RelativeLayout mFloatingPointAuxView;
    @BindView(R.id.floatingBackgroundLeft) public View mFloatingBackgroundLeft;
    @BindView(R.id.floatingBackgroundAuxLeft) public View mFloatingBackgroundAuxLeft;
    @BindView(R.id.floatingBackgroundAuxRight) public View mFloatingBackgroundAuxRight;

    @BindView(R.id.priceChartContainer) public View mPriceChartContainer;
    @BindView(R.id.priceChart) LineChart mPriceChart;
    @BindView(R.id.chartLoadingText) public TextView mChartLoadingText;

    @BindView(R.id.brokerOrderInfoContainerView) ViewGroup mBrokerOrderInfoContainerView;
    /**
     * Broker order panel built by showOrderInfo, or null when none is shown. dismissOrderInfo
     * resets it to null after its exit animation, and showOrderInfo reads its visibility to decide
     * whether to play the entry animation.
     */
    ViewGroup orderInfoView;

    /**
     * Uses the locale's default number pattern until setupInputListeners applies "0.00" with DOWN
     * rounding. configureClosePosition formats the margin ratio with it, so the ratio text depends
     * on which of the two calls ran first.
     */
    DecimalFormat priceFormat = (DecimalFormat) DecimalFormat.getNumberInstance(AppLocale.locale);
    /**
     * Like priceFormat, it is set to "0.##" with DOWN rounding only inside setupInputListeners;
     * configureClosePosition uses it for the leverage label.
     */
    DecimalFormat leverageFormat = (DecimalFormat) DecimalFormat.getNumberInstance(AppLocale.locale);

    public ClosePositionV6Activity() { }

    /**
     * Views must be bound before the presenter is created and refreshed, because every view method
     * the presenter can call reads the bound fields.
     */
    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_close_position_v6);
        unbinder = ButterKnife.bind(this);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        // The activity goes into two parameter slots and is also passed as the context, with null
        // as the last argument. refresh is called at once, so loading starts during onCreate.
        presenter = new MarginClosePositionPresenter(this, context, this, null);
        presenter.refresh();
    }

    /**
     * Unbinds the views first and then calls presenter.onStop. View methods that check their view
     * for null, such as showLoading and hideCloseButton, then do nothing if they are called late.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * Pairs with onPause: the presenter's onStart runs on every resume and its onDestroy on every
     * pause, so the presenter goes through both calls each time the screen leaves and returns to
     * the foreground.
     */
    @Override public void onResume() {
        super.onResume();
        presenter.onStart();
    }

    @Override public void onPause() {
        super.onPause();
        presenter.onDestroy();
    }

    @OnClick(R.id.backButton) public void onBackButtonPressed() {
        if (presenter != null) {
            presenter.onBack();
        }
    }
    /**
     * Updates the toggle's selected state locally before telling the presenter.
     * setOrderTypeSelection can later reset both buttons from an order's type.
     */
    @OnClick(R.id.limitButton) public void onLimitButtonClicked() {
        mLimitButton.setSelected(true);
        mMarketButton.setSelected(false);
        presenter.setLimitType();
    }
    @OnClick(R.id.marketButton) public void onMarketButtonClicked() {
        mLimitButton.setSelected(false);
        mMarketButton.setSelected(true);
        presenter.setMarketType();
    }
    /**
     * All four preset handlers differ only in which button they select and which presenter method
     * they call. Each moves the units cursor to the end of the current text; the new amount comes
     * from the presenter, and setUnitsText is the view method that writes an order amount into
     * this field.
     */
    @OnClick(R.id.units25Button) public void onUnits25ButtonClicked() {
        mUnits25Button.setSelected(true);
        mUnits50Button.setSelected(false);
        mUnits75Button.setSelected(false);
        mUnits100Button.setSelected(false);
        mUnitsValue.setSelection(mUnitsValue.getText().length());
        presenter.setQuarterAmount();
    }
    @OnClick(R.id.units50Button) public void onUnits50ButtonClicked() {
        mUnits25Button.setSelected(false);
        mUnits50Button.setSelected(true);
        mUnits75Button.setSelected(false);
        mUnits100Button.setSelected(false);
        mUnitsValue.setSelection(mUnitsValue.getText().length());
        presenter.setHalfAmount();
    }
    @OnClick(R.id.units75Button) public void onUnits75ButtonClicked() {
        mUnits25Button.setSelected(false);
        mUnits50Button.setSelected(false);
        mUnits75Button.setSelected(true);
        mUnits100Button.setSelected(false);
        mUnitsValue.setSelection(mUnitsValue.getText().length());
        presenter.setThreeQuarterAmount();
    }
    @OnClick(R.id.units100Button) public void onUnits100ButtonClicked() {
        mUnits25Button.setSelected(false);
        mUnits50Button.setSelected(false);
        mUnits75Button.setSelected(false);
        mUnits100Button.setSelected(true);
        mUnitsValue.setSelection(mUnitsValue.getText().length());
        presenter.setFullAmount();
    }
    /**
     * Only asks the presenter for a confirmation. In this class presenter.submit is called solely
     * from the positive button of showMessageDialog.
     */
    @OnClick(R.id.closeButton) public void onCloseButtonClicked() {
        presenter.showCloseConfirmation();
    }

    /**
     * The null check makes calls after unbinding do nothing. The GIF is loaded again on every
     * call.
     */
    @Override public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(context).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the whole screen from a position and an optional pending order. The header, metrics,
     * progress bar and chart are always updated; the price and units form is touched only when
     * order is non-null.
     */
    @Override
    public void configureClosePosition(OpenPosition position, Order2 order) {
        PerfLogger.log("PERFORM-TIME", "configureClosePosition Start");
        SymbolInfo symbolInfo = position.getSymbolInfo();
        // The fiat code from settings is appended to every converted amount below, while the raw
        // values carry the ₮ suffix or the onboardDate suffix instead.
        String quoteCurrency = AppSettings.getInstance(context).getFiatCurrency();

        double markPrice = position.getMarkPrice();
        double size = position.getSize();
        // "#.########" keeps up to eight decimals and drops trailing zeros, so 0.50000000 prints
        // as "0.5". Long positions get an explicit "+"; short sizes print as getSize returns them,
        // so any minus sign comes from the value itself.
        DecimalFormat decimalFormat = new DecimalFormat("#.########");
        String sizeStr = decimalFormat.format(size);
        boolean isLong = position.isLong();
        if (isLong) {
            mTypeLabel.setText(context.getString(R.string.long_title).toUpperCase());
            mTypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_positive_button));
            mSizeValue.setText("+" + sizeStr);
            mSizeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else {
            mTypeLabel.setText(context.getString(R.string.short_title).toUpperCase());
            mTypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_negative_button));
            mSizeValue.setText(sizeStr);
            mSizeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        }

        String leverageText;
        if (position.isCross()) {
            leverageText = context.getString(R.string.cross);
        } else {
            // The leverage is set to scale 2 with HALF_DOWN, then leverageFormat trims trailing
            // zeros once setupInputListeners has run. For example, 12.5 becomes 12.50 and is shown
            // as "12.5x"; cross positions show the cross string instead of a number.
            leverageText = leverageFormat.format(new BigDecimal(position.getLeverage()).setScale(2, RoundingMode.HALF_DOWN)) + "x";
        }
        mLeverageButton.setText(leverageText);

        // deliveryDate serves only as the key for the currency icon lookup and falls back to an
        // empty string when symbol info or the field is missing.
        String deliveryDate = "";
        if (symbolInfo != null && symbolInfo.getDeliveryDate() != null) {
            deliveryDate = symbolInfo.getDeliveryDate();
        }
        // For white-label accounts, the icon keys "EUR" and "USD" (compared without regard to
        // case) are swapped for "eur_w" and "usd_w" before the URL is looked up.
        if (deliveryDate.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            deliveryDate = "eur_w";
        } else if (deliveryDate.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            deliveryDate = "usd_w";
        }
        String currencyIcon = FormatUtils.getCurrencyIconUrl(deliveryDate, context);
        // A null or empty URL hides the icon completely, so no stale image from an earlier call
        // stays on screen.
        if (currencyIcon != null && !currencyIcon.isEmpty()) {
            Glide.with(context).load(currencyIcon).into(mCurrencyIcon);
            mCurrencyIcon.setVisibility(View.VISIBLE);
        } else {
            mCurrencyIcon.setVisibility(View.GONE);
        }

        String tradingMarket = "";
        String marketTitle;
        String marketTag = "";
        // With symbol info, the title, market and tag come from it. Without it, the title is the
        // upper-cased symbol, the market is the position currency and the tag stays empty, which
        // hides it. marketTitle is also used later as the units currency label.
        if (symbolInfo != null) {
            tradingMarket = symbolInfo.getMarketType();
            marketTitle = symbolInfo.getSettlementAsset();
            marketTag = symbolInfo.getPair();
        } else {
            tradingMarket = position.getCurrency();
            marketTitle = position.getSymbol().toUpperCase();
        }
        // The " / " separator is added only to a non-empty market, so a missing market leaves no
        // dangling slash.
        if (tradingMarket != null && !tradingMarket.isEmpty()) {
            tradingMarket = " / " + tradingMarket;
        }
        mMarketTitle.setText(marketTitle);
        mTradingMarket.setText(tradingMarket);

        // INVISIBLE rather than GONE keeps the tag's space, so the header layout does not shift
        // when there is no tag.
        if (marketTag == null || marketTag.isEmpty()) {
            mMarketTag.setVisibility(View.INVISIBLE);
        } else {
            mMarketTag.setText(marketTag);
            mMarketTag.setVisibility(View.VISIBLE);
        }

        String underlyingSymbol = symbolInfo != null ? symbolInfo.getUnderlyingSymbol() : "";
        if (underlyingSymbol != null && !underlyingSymbol.isEmpty()) {
            underlyingSymbol = " " + underlyingSymbol;
        }

        // Prefixed with a space because it is appended as a suffix to the position value and to
        // all three progress bar values.
        String onboardDate = symbolInfo != null ? symbolInfo.getOnboardDate() : "";
        if (onboardDate != null && !onboardDate.isEmpty()) {
            onboardDate = " " + onboardDate;
        }

        double usdtbtcRate = 0;
        FiatRateCache rateCache = FiatRateCache.getInstance(context);
        // This single conversion factor is applied to uPnL, position value and margin. When it is
        // zero or negative, all three fiat lines are cleared instead of showing a zero.
        usdtbtcRate = rateCache.convertAmount("USDT", "BTC");

        // Without symbol info the values keep 8 decimals.
        int quantityPrecision = symbolInfo != null ? symbolInfo.getQuantityPrecision() : 8;
        // roe/upnl
        double upnl = position.getUnrealizedPnl();
        // Shown to four decimals with the ₮ suffix; the colour follows the sign, with exactly zero
        // using the primary text colour.
        String upnlText = FormatUtils.formatPrice(upnl, 4) + " ₮";
        if (upnl > 0) {
            mUpnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else if (upnl < 0) {
            mUpnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else {
            mUpnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
        }
        mUpnlValue.setText(upnlText);

        // Example: a uPnL of 12.5 and a rate of 0.5 give 6.25, which is formatted to two decimals
        // and followed by the settings fiat code.
        if (usdtbtcRate > 0) {
            double fiatBalance = upnl * usdtbtcRate;
            String balanceText = FormatUtils.formatNumber(fiatBalance, true, false, 2) + " " + quoteCurrency;
            mRoeFiat.setText(balanceText);
        } else {
            mRoeFiat.setText("");
        }

        double roe = position.getRoePercent();
        // Formatted with the app locale, so the decimal separator follows AppLocale rather than
        // the device default; the colour rules match uPnL.
        String roeText = String.format(AppLocale.locale, "%.2f", roe) + "%";
        if (roe > 0) {
            mRoeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else if (roe < 0) {
            mRoeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else {
            mRoeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
        }
        mRoeValue.setText(roeText);

        // position value
        double positionValue = position.getPositionValue();
        // Four to four decimals, followed by the onboardDate suffix; the margin line below uses
        // the same formatting with a ₮ suffix instead.
        String positionValueText = FormatUtils.formatValue(positionValue, true, false, 4, 4);
        positionValueText += onboardDate;
        mPositionValueValue.setText(positionValueText);

        if (usdtbtcRate > 0) {
            double posValueBTC = positionValue * usdtbtcRate;
            String posValueText = FormatUtils.formatNumber(posValueBTC, true, false, 2) + " " + quoteCurrency;
            mPositionValueFiat.setText(posValueText);
        } else {
            mPositionValueFiat.setText("");
        }

        // position margin
        double positionMargin = position.getMargin();
        String positionMarginText = FormatUtils.formatValue(positionMargin, true, false, 4, 4);
        positionMarginText += " ₮";
        mPositionMarginValue.setText(positionMarginText);

        if (usdtbtcRate > 0) {
            double posMarginBTC = usdtbtcRate * positionMargin;
            String posMarginText = FormatUtils.formatNumber(posMarginBTC, true, false, 2) + " " + quoteCurrency;
            mPositionMarginFiat.setText(posMarginText);
        } else {
            mPositionMarginFiat.setText("");
        }

        // margin ratio
        double balance = position.getWalletBalance();
        double maintenance = position.getMaintenanceMargin();
        double ratioValue = 0;
        // A zero or negative wallet balance leaves the ratio at 0, which avoids dividing by zero
        // and shows the ratio as green.
        if (balance > 0) {
            ratioValue = maintenance / balance * 100;
        }
        // Example: a maintenance margin of 30 on a balance of 40 gives 75, which is red; 20 on 40
        // gives 50, which is yellow; anything under 50 is green.
        if (ratioValue >= 75) {
            mMarginRatioValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else if (ratioValue >= 50) {
            mMarginRatioValue.setTextColor(ContextCompat.getColor(context, R.color.paused_yellow));
        } else {
            mMarginRatioValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        }
        // The ratio is first scaled to the symbol's quantity precision (8 without symbol info) and
        // then passed through priceFormat, whose pattern decides the digits actually shown.
        String marginRatioText = priceFormat.format(new BigDecimal(ratioValue).setScale(quantityPrecision, RoundingMode.HALF_DOWN)) + "%";
        mMarginRatioValue.setText(marginRatioText);
        // This screen always hides the add-margin button.
        mShowAddMarginButton.setVisibility(View.GONE);

        // Progress view
        // Prices and Colors
        int startImage = R.drawable.position_progress_entry;
        // These defaults are overwritten in all four branches below; endImage has no default, and
        // each branch assigns it.
        int floatImage = R.drawable.position_progress_mark;
        int endImage;
        double startPrice = 0;
        double floatPrice = 0;
        double endPrice = 0;

        String startTitle = "";
        String floatTitle = "";
        String endTitle = "";
        String startValue = "";
        String floatValue = "";
        String endValue = "";

        // These are theme attribute ids, not colours, and are resolved through
        // FormatUtils.getThemeColor when applied. backgroundColor2 is changed only in the long
        // branches, so short positions keep the right segment at customBackground3.
        int backgroundColor0 = R.attr.customBackground3;
        int backgroundColor1 = R.attr.customBackground3;
        int backgroundColor2 = R.attr.customBackground3;

        int startColor = R.attr.textPrimaryColor;
        int floatColor = R.attr.textPrimaryColor;
        int endColor = R.attr.textPrimaryColor;

        // The mark price stands in as the live price for choosing the bar layout.
        double realtimePrice = markPrice;
        double liqPrice = position.getLiquidationPrice();
        double entryPrice = position.getEntryPrice();

        // Long layouts start the bar at liquidation and short layouts end it there; mark and entry
        // swap between the middle and the other edge depending on which price is higher. A mark
        // exactly equal to entry takes the second branch of each side.
        if (isLong) {
            if (realtimePrice > entryPrice) {
                // Long with mark above entry: the order is liq, entry, mark. The right segment and
                // the entry value are green.
                startPrice = liqPrice;
                floatPrice = entryPrice;
                endPrice = realtimePrice;

                startTitle = context.getString(R.string.liq_minified_colon);
                floatTitle = context.getString(R.string.entry_minified_colon);
                endTitle = context.getString(R.string.mark_minified_colon);

                startValue = FormatUtils.formatValue(startPrice, true, false, quantityPrecision, quantityPrecision);
                startValue += onboardDate;
                floatValue = FormatUtils.formatValue(floatPrice, true, false, quantityPrecision, quantityPrecision);
                floatValue += onboardDate;
                endValue = FormatUtils.formatValue(endPrice, true, false, quantityPrecision, quantityPrecision);
                endValue += onboardDate;

                backgroundColor0 = R.attr.customBackground3;
                backgroundColor1 = R.attr.customBackground3;
                backgroundColor2 = R.attr.positiveGreen;
                startColor = R.attr.textPrimaryColor;
                floatColor = R.attr.positiveGreen;
                endColor = R.attr.textPrimaryColor;

                startImage = R.drawable.position_progress_liquidation;
                floatImage = R.drawable.position_progress_entry;
                endImage = R.drawable.position_progress_mark;
            } else {
                // Long with mark at or below entry: the order is liq, mark, entry. The right
                // segment and the entry value are red.
                startPrice = liqPrice;
                floatPrice = realtimePrice;
                endPrice = entryPrice;

                startTitle = context.getString(R.string.liq_minified_colon);
                floatTitle = context.getString(R.string.mark_minified_colon);
                endTitle = context.getString(R.string.entry_minified_colon);

                startValue = FormatUtils.formatValue(startPrice, true, false, quantityPrecision, quantityPrecision);
                startValue += onboardDate;
                floatValue = FormatUtils.formatValue(floatPrice, true, false, quantityPrecision, quantityPrecision);
                floatValue += onboardDate;
                endValue = FormatUtils.formatValue(endPrice, true, false, quantityPrecision, quantityPrecision);
                endValue += onboardDate;

                backgroundColor0 = R.attr.customBackground3;
                backgroundColor1 = R.attr.customBackground3;
                backgroundColor2 = R.attr.negativeRed;
                startColor = R.attr.textPrimaryColor;
                floatColor = R.attr.textPrimaryColor;
                endColor = R.attr.negativeRed;

                startImage = R.drawable.position_progress_liquidation;
                floatImage = R.drawable.position_progress_mark;
                endImage = R.drawable.position_progress_entry;
            }
        } else {
            // Short with mark above entry: the order is entry, mark, liq. Both left segments use
            // positiveGreen and the entry value uses negativeRed.
            if (realtimePrice > entryPrice) {
                startPrice = entryPrice;
                floatPrice = realtimePrice;
                endPrice = liqPrice;

                startTitle = context.getString(R.string.entry_minified_colon);
                floatTitle = context.getString(R.string.mark_minified_colon);
                endTitle = context.getString(R.string.liq_minified_colon);

                startValue = FormatUtils.formatValue(startPrice, true, false, quantityPrecision, quantityPrecision);
                startValue += onboardDate;
                floatValue = FormatUtils.formatValue(floatPrice, true, false, quantityPrecision, quantityPrecision);
                floatValue += onboardDate;
                endValue = FormatUtils.formatValue(endPrice, true, false, quantityPrecision, quantityPrecision);
                endValue += onboardDate;

                backgroundColor0 = R.attr.positiveGreen;
                backgroundColor1 = R.attr.positiveGreen;
                startColor = R.attr.negativeRed;
                floatColor = R.attr.textPrimaryColor;
                endColor = R.attr.textPrimaryColor;

                startImage = R.drawable.position_progress_entry;
                floatImage = R.drawable.position_progress_mark;
                endImage = R.drawable.position_progress_liquidation;
            } else {
                // Short with mark at or below entry: the order is mark, entry, liq. Both left
                // segments use negativeRed and the entry value uses positiveGreen.
                startPrice = realtimePrice;
                floatPrice = entryPrice;
                endPrice = liqPrice;

                startTitle = context.getString(R.string.mark_minified_colon);
                floatTitle = context.getString(R.string.entry_minified_colon);
                endTitle = context.getString(R.string.liq_minified_colon);

                startValue = FormatUtils.formatValue(startPrice, true, false, quantityPrecision, quantityPrecision);
                startValue += onboardDate;
                floatValue = FormatUtils.formatValue(floatPrice, true, false, quantityPrecision, quantityPrecision);
                floatValue += onboardDate;
                endValue = FormatUtils.formatValue(endPrice, true, false, quantityPrecision, quantityPrecision);
                endValue += onboardDate;

                backgroundColor0 = R.attr.negativeRed;
                backgroundColor1 = R.attr.negativeRed;
                startColor = R.attr.textPrimaryColor;
                floatColor = R.attr.positiveGreen;
                endColor = R.attr.textPrimaryColor;

                startImage = R.drawable.position_progress_mark;
                floatImage = R.drawable.position_progress_entry;
                endImage = R.drawable.position_progress_liquidation;
            }
        }

        // Each title, value, value colour and the two images of each position are applied in one
        // pass, so every call fully replaces the previous bar.
        mProgressStartTitle.setText(startTitle);
        mProgressStartValue.setText(startValue);
        mProgressStartValue.setTextColor(FormatUtils.getThemeColor(context, startColor));
        mProgressStartColor.setImageDrawable(ContextCompat.getDrawable(context, startImage));
        mProgressStartPoint.setImageDrawable(ContextCompat.getDrawable(context, startImage));
        mProgressFloatTitle.setText(floatTitle);
        mProgressFloatValue.setText(floatValue);
        mProgressFloatValue.setTextColor(FormatUtils.getThemeColor(context, floatColor));
        mProgressFloatColor.setImageDrawable(ContextCompat.getDrawable(context, floatImage));
        mProgressFloatPoint.setImageDrawable(ContextCompat.getDrawable(context, floatImage));
        mProgressEndTitle.setText(endTitle);
        mProgressEndValue.setText(endValue);
        mProgressEndValue.setTextColor(FormatUtils.getThemeColor(context, endColor));
        mProgressEndColor.setImageDrawable(ContextCompat.getDrawable(context, endImage));
        mProgressEndPoint.setImageDrawable(ContextCompat.getDrawable(context, endImage));
        mFloatingBackgroundLeft.setBackgroundColor(FormatUtils.getThemeColor(context, backgroundColor0));
        mFloatingBackgroundAuxLeft.setBackgroundColor(FormatUtils.getThemeColor(context, backgroundColor1));
        mFloatingBackgroundAuxRight.setBackgroundColor(FormatUtils.getThemeColor(context, backgroundColor2));

        // relative position of the floating point between start and end, as layout weight out of 110
        double ratio = ((floatPrice - startPrice) / (endPrice - startPrice)) * 100;
        int pointWidth = (int) (1.1f * ratio);
        // Weights are kept between 1 and 104, so the marker never collapses to nothing and always
        // leaves at least 6 of the 110 units for the other side. A ratio of 0.5 gives 0.55, which
        // truncates to 0 and is raised to 1.
        if (pointWidth == 0) {
            pointWidth = 1;
        } else if (pointWidth > 104) {
            pointWidth = 104;
        }
        LinearLayout.LayoutParams pointParams = (LinearLayout.LayoutParams) mFloatingPointView.getLayoutParams();
        pointParams.weight = pointWidth;
        mFloatingPointView.setLayoutParams(pointParams);

        LinearLayout.LayoutParams pointAuxParams = (LinearLayout.LayoutParams) mFloatingPointAuxView.getLayoutParams();
        // The complement keeps the two weights summing to 110, so the bar's total width split
        // stays constant.
        pointAuxParams.weight = 110 - pointWidth;
        mFloatingPointAuxView.setLayoutParams(pointAuxParams);

        // Both the chart and its price lines are rebuilt from the same position on every configure
        // call.
        updatePriceChart(position);

        // limit price
        if (order != null) {
            String orderType = order.getOrderType();
            String priceValueText = FormatUtils.formatValue(order.getPrice(), false, false, 8, 2);
            mPriceValue.setEnabled(true);
            // A market order shows the market label in place of a number and locks the price
            // field; any other type, including a null type, keeps the field editable.
            if (orderType != null && orderType.equalsIgnoreCase("market")) {
                priceValueText = context.getString(R.string.market);
                mPriceValue.setEnabled(false);
            }
            mPriceValue.setText(priceValueText);
            mPriceCurrencyLabel.setText(position.getCurrency());

            // units
            double units = order.getAmount();
            // The sign is the opposite of the position side, "-" for long and "+" for short, and
            // the amount is printed as an absolute value, so the sign shown never depends on the
            // stored sign of the amount.
            if (isLong) {
                mUnitsSign.setVisibility(View.VISIBLE);
                mUnitsSign.setText("-");
            } else {
                mUnitsSign.setVisibility(View.VISIBLE);
                mUnitsSign.setText("+");
            }
            String unitsText = FormatUtils.formatNumber(Math.abs(units), 8, false);
            mUnitsValue.setText(unitsText);
            mUnitsCurrencyLabel.setText(marketTitle);

            // After filling the form, the Market toggle and the 100% preset are always selected,
            // whatever the order's type; setOrderTypeSelection is the method that syncs the
            // toggles to the order.
            mLimitButton.setSelected(false);
            mMarketButton.setSelected(true);
            mUnits25Button.setSelected(false);
            mUnits50Button.setSelected(false);
            mUnits75Button.setSelected(false);
            mUnits100Button.setSelected(true);
        }
        PerfLogger.log("PERFORM-TIME", "configureClosePosition Finish");
    }

    /**
     * Writes only the price text and leaves the field's enabled state and the type toggles
     * unchanged.
     */
    @Override public void setPriceText(Order2 order) {
        if (order != null) {
            String priceText = FormatUtils.formatValue(order.getPrice(), false, false, 8, 2);
            mPriceValue.setText(priceText);
        }
    }

    /**
     * Besides attaching the listeners, this is the only place that gives the two DecimalFormat
     * fields their patterns and DOWN rounding.
     */
    @Override public void setupInputListeners() {
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00");

        leverageFormat.setRoundingMode(RoundingMode.DOWN);
        leverageFormat.applyPattern("0.##");

        mPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done clears focus, which fires the focus listener below, so pressing Done is
                // enough to send the typed price to the presenter.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mPriceValue.clearFocus();
                    FormatUtils.hideKeyboard(context, mPriceValue);
                    return true;
                }
                return false;
            }
        });
        // The price reaches the presenter only when the field loses focus, as the raw text;
        // parsing and validation happen there.
        mPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String price = mPriceValue.getText().toString();
                    presenter.setPrice(price);
                }
            }
        });

        mUnitsValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mUnitsValue.clearFocus();
                    FormatUtils.hideKeyboard(context, mUnitsValue);
                    return true;
                }
                return false;
            }
        });
        mUnitsValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A typed amount goes to the presenter on focus loss, and all four preset buttons
                // are cleared because a manual amount no longer matches a preset.
                if (!hasFocus) {
                    String amount = mUnitsValue.getText().toString();
                    presenter.setAmount(amount);
                    mUnits25Button.setSelected(false);
                    mUnits50Button.setSelected(false);
                    mUnits75Button.setSelected(false);
                    mUnits100Button.setSelected(false);
                }
            }
        });
    }

    /**
     * The null check lets a late call after unbinding do nothing.
     */
    @Override public void hideCloseButton() {
        if (mCloseButton != null) {
            mCloseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike configureClosePosition, this writes the amount with its own sign instead of its
     * absolute value.
     */
    @Override public void setUnitsText(Order2 order) {
        if (order != null) {
            String units = FormatUtils.formatNumber(order.getAmount(), 8, false);
            mUnitsValue.setText(units);
        }
    }

    @Override
    public void hideUnitsContainer() {
        if (mUnitsContainerView != null) {
            mUnitsContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnitsContainer() {
        if (mUnitsContainerView != null) {
            mUnitsContainerView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void showOrderInfo(BrokerOrderInfo orderInfo) {
        // Nothing is built once the container has been unbound or the presenter is missing.
        if (mBrokerOrderInfoContainerView == null || presenter == null) {
            return;
        }
        // Read before rebuilding, because createBrokerOrderView receives the current view and
        // returns the one to keep.
        boolean alreadyVisible = (orderInfoView != null && orderInfoView.getVisibility() == View.VISIBLE);
        // Clicking the panel calls presenter.onCancelled and its close control calls
        // presenter.onRetry; these are the presenter hooks the panel's two callbacks are wired to.
        orderInfoView = BrokerViews.createBrokerOrderView(orderInfo, mBrokerOrderInfoContainerView, orderInfoView, context, new BrokerViews.BrokerOrderListener() {
            @Override
            public void onOrderInfoClicked() {
                if (presenter != null) {
                    presenter.onCancelled();
                }
            }

            @Override
            public void onCloseClicked() {
                if (presenter != null) {
                    presenter.onRetry();
                }
            }
        });

        // The swipe handler and the entry animation are set up only when the panel was not already
        // visible, so updating a panel that is on screen does not replay the slide-in. Only an
        // upward swipe does something: it calls presenter.onReload.
        if (orderInfoView != null && !alreadyVisible) {
            orderInfoView.setOnTouchListener(new SwipeGestureListener(context) {
                @Override
                public void onSwipeUp() {
                    if (presenter != null) {
                        presenter.onReload();
                    }
                }

                @Override
                public void onSwipeDown() {
                }

                @Override
                public void onSwipeLeft() {
                }

                @Override
                public void onSwipeRight() {
                }
            });
            // Starts 200 px lower and fully transparent, then slides up to an offset of 3 px while
            // fading in; the null listener drops any end listener left from an earlier dismissal.
            orderInfoView.setTranslationY(200);
            orderInfoView.setAlpha(0f);
            orderInfoView.setVisibility(View.VISIBLE);
            orderInfoView.animate()
                    .translationY(3.0f)
                    .alpha(1.0f)
                    .setListener(null);
        }
    }

    /**
     * Delegates the progress display to BrokerViews and does nothing when no panel exists.
     */
    @Override public void setOrderInfoOffset(int offset) {
        if (orderInfoView != null) {
            BrokerViews.setBrokerProgress(orderInfoView, offset);
        }
    }

    @Override public void hideOrderInfo() {
        if (orderInfoView != null) {
            BrokerViews.hideBrokerTimeProgressInView(orderInfoView);
        }
    }

    /**
     * Slides the panel down by its own height while fading it out, and only at the end hides it,
     * empties the container and nulls the field, so the next showOrderInfo builds a fresh panel
     * and animates it in.
     */
    @Override public void dismissOrderInfo() {
        if (orderInfoView != null) {
            orderInfoView.animate()
                    .translationY(orderInfoView.getHeight())
                    .alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (orderInfoView != null) {
                                orderInfoView.setVisibility(View.GONE);
                            }
                            if (mBrokerOrderInfoContainerView != null) {
                                mBrokerOrderInfoContainerView.removeAllViews();
                            }
                            orderInfoView = null;
                        }
                    });
        }
    }

    /**
     * Syncs the toggles and the price field to the order. A market order shows the label and locks
     * the field; any other type shows the formatted price, unlocks the field and moves the cursor
     * to the end for editing.
     */
    @Override public void setOrderTypeSelection(Order2 order) {
        if (order != null) {
            String orderType = order.getOrderType();
            if (orderType != null && orderType.equalsIgnoreCase("market")) {
                mLimitButton.setSelected(false);
                mMarketButton.setSelected(true);
                String priceText = context.getString(R.string.market);
                mPriceValue.setText(priceText);
                mPriceValue.setEnabled(false);
            } else {
                mLimitButton.setSelected(true);
                mMarketButton.setSelected(false);
                String priceText = FormatUtils.formatValue(order.getPrice(), false, false, 8, 2);
                mPriceValue.setText(priceText);
                mPriceValue.setEnabled(true);
                mPriceValue.setSelection(mPriceValue.getText().length());
            }
        }
    }

    @Override public void showWarning(String alertMessage) {
        DialogUtils.showMessage(context, context.getString(R.string.attention), alertMessage, false);
    }

    /**
     * Both the title and the message come from the caller. The positive button submits through the
     * presenter, and this is the only call to submit in this class.
     */
    @Override public void showMessageDialog(String title, String message) {
        DialogUtils.showDialog(context, title, message, new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.submit();
            }
        });
    }

    /**
     * The button and a cancel (back or outside touch) both call presenter.dismiss, so every way
     * out of this dialog reaches the same handler.
     */
    @Override public void showInfoDialog(String message) {
        DialogUtils.showDialog(context, context.getString(R.string.info), message, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                presenter.dismiss();
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                presenter.dismiss();
            }
        });
    }

    /**
     * Shows the same dialog as showWarning: a fixed attention title with the given message.
     */
    @Override public void showAttentionDialog(String message) {
        DialogUtils.showMessage(context, context.getString(R.string.attention), message, false);
    }

    /**
     * Plots each candle's close against its index. With a null candle list the chart is set to
     * INVISIBLE and the loading text stays as it is; an empty list still goes through the full
     * setup, with no points.
     */
    public void updatePriceChart(OpenPosition position) {
        if (position != null) {
            ArrayList<Candle> candles = position.getCandles();
            if (candles != null) {
                LineChart chart = mPriceChart;

                ArrayList<Entry> chartData = new ArrayList<>();
                int i = 0;
                double start = 0;
                float min = 999999.0f;
                float max = 0;
                for (Candle candle : candles) {
                    float value = (float) candle.getClose();
                    chartData.add(new Entry(i, value));
                    if (value < min) {
                        min = value;
                    }
                    if (value > max) {
                        max = value;
                    }
                    i++;
                }

                mChartLoadingText.setVisibility(View.GONE);
                chart.setNoDataText("");
                LineDataSet set1;
                // On later calls the existing first data set is reused and only its values are
                // replaced, so the styling below runs once per chart, on the first call that has
                // candles.
                if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
                    set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
                    set1.setValues(chartData);
                    chart.getData().notifyDataChanged();
                    chart.notifyDataSetChanged();
                } else {
                    set1 = new LineDataSet(chartData, "");

                    set1.setDrawIcons(false);
                    set1.setLineWidth(1.0f);
                    set1.setDrawCircleHole(false);
                    set1.setDrawCircles(false);
                    set1.setDrawValues(false);
                    set1.setDrawFilled(true);

                    // Zero offsets and hidden labels, legend and description let the line fill the
                    // whole container as a bare sparkline.
                    chart.setViewPortOffsets(0, 0, 0, 0);
                    chart.setDescription(null);
                    chart.getAxisLeft().setDrawLabels(false);
                    chart.getAxisRight().setDrawLabels(false);
                    chart.getXAxis().setDrawLabels(false);
                    chart.getLegend().setEnabled(false);
                    chart.setDrawGridBackground(false);
                    chart.setTouchEnabled(false);

                    YAxis leftAxis = chart.getAxisLeft();
                    leftAxis.setEnabled(true);
                    leftAxis.setAxisLineColor(Color.TRANSPARENT);
                    chart.getXAxis().setDrawAxisLine(false);
                    chart.getAxisLeft().setDrawGridLines(false);
                    chart.getXAxis().setDrawGridLines(false);
                    chart.getAxisRight().setDrawGridLines(false);
                    // These spacings add 30 percent of the value range above and below the line,
                    // which leaves room for the price lines drawn on the right axis.
                    chart.getAxisLeft().setSpaceTop(30.0f);
                    chart.getAxisLeft().setSpaceBottom(30.0f);
                    chart.getAxisRight().setSpaceTop(30.0f);
                    chart.getAxisRight().setSpaceBottom(30.0f);

                    // All interaction is turned off on top of setTouchEnabled(false), so the chart
                    // is display-only.
                    chart.setDragEnabled(false);
                    chart.setScaleEnabled(false);
                    chart.setPinchZoom(false);
                    chart.setDoubleTapToZoomEnabled(false);

                    ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                    dataSets.add(set1);
                    LineData data = new LineData(dataSets);
                    chart.setData(data);
                }

                // With 0 or 1 candles the slope counts as rising. Otherwise it compares the first
                // and last close: for example, 100 then 95 means falling and selects the ask
                // colours.
                boolean upslope = true;
                if (candles.size() > 1) {
                    start = candles.get(0).getClose();
                    double end = candles.get(candles.size() - 1).getClose();
                    upslope = (end >= start);
                }

                if (upslope) {
                    set1.setColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    // A gradient fill drawable is used on API 18 and above; older versions get a
                    // flat fill in the same colour as the line.
                    if (Utils.getSDKInt() >= 18) {
                        set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_orderbook_bids));
                    } else {
                        set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    }
                } else {
                    set1.setColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    if (Utils.getSDKInt() >= 18) {
                        set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_orderbook_asks));
                    } else {
                        set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    }
                }

                // The price lines are redrawn each time, and then the chart is invalidated and
                // made visible again in case an earlier call had hidden it.
                drawLimitLines(position);

                chart.invalidate();
                chart.setVisibility(View.VISIBLE);
            } else {
                mPriceChart.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds every price line on the right axis: one per listed order, then entry, mark and
     * liquidation. Lines added later are drawn over earlier ones.
     */
    private void drawLimitLines(OpenPosition position) {
        if (position == null || mPriceChart == null) {
            return;
        }

        YAxis rightAxis = mPriceChart.getAxisRight();
        // Clearing first means repeated calls from configureClosePosition replace the lines
        // instead of adding to them.
        rightAxis.removeAllLimitLines();

        ArrayList<OrderInfo> orders = position.getOrders();
        if (orders != null) {
            for (OrderInfo orderInfo : orders) {
                // An exception thrown while building one order's line drops only that line; the
                // loop continues with the next order.
                try {
                    // A fill price above zero takes precedence over the market price. For example,
                    // a market price of 100 and an average fill of 98 draw the line at 98.
                    float limitPrice = (float) orderInfo.getMarketPrice();
                    if (orderInfo.getAverageFillPrice() > 0) {
                        limitPrice = (float) orderInfo.getAverageFillPrice();
                    }
                    LimitLine limitLine = new LimitLine(limitPrice);
                    // Cancelled orders use the positive_green colour resource and all other orders
                    // negative_red.
                    if (orderInfo.isCancelled()) {
                        limitLine.setLineColor(com.andrognito.patternlockview.utils.ResourceUtils.getColor(context, R.color.positive_green));
                    } else {
                        limitLine.setLineColor(com.andrognito.patternlockview.utils.ResourceUtils.getColor(context, R.color.negative_red));
                    }
                    // Dashes are 6 units on and 12 off with no phase; the mark line below uses the
                    // same pattern, while the entry and liquidation lines are solid.
                    limitLine.enableDashedLine(6f, 12f, 0f);
                    limitLine.setLineWidth(1.0f);
                    rightAxis.addLimitLine(limitLine);
                } catch (Exception ex) {
                }
            }
        }

        // The entry, mark and liquidation lines always follow the order lines and use theme
        // attribute colours, so they match the progress bar's colours.
        LimitLine entryLine = new LimitLine((float) position.getEntryPrice());
        entryLine.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressEntryColor));
        entryLine.setLineWidth(1.0f);
        rightAxis.addLimitLine(entryLine);

        LimitLine markLine = new LimitLine((float) position.getMarkPrice());
        markLine.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressMarkColor));
        markLine.setLineWidth(1.0f);
        markLine.enableDashedLine(6f, 12f, 0f);
        rightAxis.addLimitLine(markLine);

        LimitLine liqLine = new LimitLine((float) position.getLiquidationPrice());
        liqLine.setLineColor(FormatUtils.getThemeColor(context, R.attr.progressLiqColor));
        liqLine.setLineWidth(1.0f);
        rightAxis.addLimitLine(liqLine);

        // Invalidating here keeps the method usable on its own; when called from updatePriceChart,
        // the chart is invalidated again right after.
        mPriceChart.invalidate();
    }
}
