/*
 * Runs the market chart screen as a passive view. ButterKnife click handlers and lifecycle events
 * go to a MarketChartsPresenter, and the screen shows whatever the presenter sends back through
 * the ChartsView callbacks. onCreate reads the market extras, binds the views, then creates and
 * starts the presenter; resume, pause and destroy are passed on to it afterwards. Each of the four
 * tab methods puts a new fragment into the root container, marks its tab button selected and gives
 * the fragment to the presenter through attachFragment. The header, price and volume views are
 * filled in by updateMarketInfo and updatePriceInfo, and a market search fragment is shown in its
 * own container on request.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.AnalysisRDFragment;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.LastTradesRDFragment;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.OrderBookRDFragment;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.SearchMarketGenericRDFragment;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment.TimeChartRDNewFragment;
import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import app.trading.modules.core.charts.presentation.view.ChartsView;
import app.trading.modules.core.charts.presentation.view.presenter.MarketChartsPresenter;
import app.exchange.model.SymbolInfo;
import app.exchange.model.TickerData;
import app.analytics.ArrayHolder;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

public class NewChartsRDActivity extends BaseActivity implements ChartsView{

    /**
     * The same rootLayout container receives the tab fragments and anchors the snackbar in
     * showSnackbar.
     */
    @BindView(R.id.rootLayout)
    View mRootView;
    @BindView(R.id.analysisView)
    View mAnalysisView;

    @BindView(R.id.headerTitleView)
    ViewGroup mHeaderTitleView;
    @BindView(R.id.marketTitle)
    TextView mMarketTitle;
    @BindView(R.id.tradingMarketTitle)
    TextView mTradingMarketTitle;
    @BindView(R.id.currencyLong)
    TextView mCurrencyLong;
    @BindView(R.id.currentValue)
    TextView mCurrentValue;
    @BindView(R.id.currentValueFiat)
    TextView mCurrentValueFiat;

    @BindView(R.id.futuresTitle)
    TextView mFuturesTitle;

    @BindView(R.id.marketTag)
    TextView mMarketTag;

    @BindView(R.id.volLabel)
    TextView mVolLabel;
    @BindView(R.id.volValue)
    TextView mVolValue;
    @BindView(R.id.volMarketLabel)
    TextView mVolMarketLabel;
    @BindView(R.id.volMarketValue)
    TextView mVolMarketValue;
    @BindView(R.id.increasePerc)
    TextView mIncreasePerc;
    @BindView(R.id.increaseValue)
    TextView mIncreaseValue;
    @BindView(R.id.highPriceValue)
    TextView mHighPriceValue;
    @BindView(R.id.lowPriceValue)
    TextView mLowPriceValue;

    @BindView(R.id.loadingView)
    ViewGroup mLoadingView;

    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(R.id.selectMarketArrow)
    ImageView mSelectMarketArrow;
    @BindView(R.id.arrowImage)
    ImageView mArrowImage;
    @BindView(R.id.marketIcon)
    ImageView mMarketIcon;
    @BindView(R.id.alertsButton)
    ImageView mAlertsButton;
    @BindView(R.id.chartDetailButton)
    ImageView mChartDetailButton;

    @BindView(R.id.symbolValuesView)
    ViewGroup mSymbolValuesView;

    @BindView(R.id.timechartButton)
    ViewGroup mTimechartButton;
    @BindView(R.id.orderBookButton)
    ViewGroup mOrderBookButton;
    @BindView(R.id.lastTradesButton)
    ViewGroup mLastTradesButton;
    @BindView(R.id.analysisButton)
    ViewGroup mAnalysisButton;

    @BindView(R.id.searchMarketContainerView)
    ViewGroup mSearchMarketContainerView;
    @BindView(R.id.chartsSearchMarketRootLayout)
    FrameLayout mChartsSearchMarketRootLayout;



    /**
     * Non-null only while the search overlay is shown; hideSearchMarket uses it to remove the
     * fragment and then clears it.
     */
    private SearchMarketGenericRDFragment searchFragment;

    /**
     * Holds the activity itself, so every theme color, string and drawable lookup below resolves
     * against the activity theme.
     */
    private Context context;

    private Snackbar snackbar;

    /**
     * Created in onCreate; the click handlers and lifecycle hooks check it for null because they
     * can run before it exists.
     */
    private MarketChartsPresenter presenter;

    private Unbinder unbinder;


    /**
     * Each bound click handler below only forwards the press to the presenter, which decides what
     * the screen does next.
     */
    @OnClick(R.id.backButton)
    public void onBackButtonPressed() {
        onBackPressed();
    }

    @OnClick(R.id.headerTitleView)
    public void onHeaderTitleViewButtonPressed() {
        if(presenter!=null) presenter.onHeaderPressed();
    }

    @OnClick(R.id.orderBookButton)
    public void onOrderBookButtonPressed() {
        if(presenter!=null) presenter.onOrderBookPressed();
    }

    @OnClick(R.id.timechartButton)
    public void onTimeChartButtonPressed() {
        if(presenter!=null) presenter.onTimeChartPressed();
    }

    @OnClick(R.id.lastTradesButton)
    public void onLastTradesButtonPressed() {
        if(presenter!=null) presenter.onLastTradesPressed();
    }

    @OnClick(R.id.analysisButton)
    public void onAnalysisButtonPressed() {
        if(presenter!=null) presenter.onAnalysisPressed();
    }

    @OnClick(R.id.chartDetailButton)
    public void onChartDetailButtonPressed() {
        if(presenter!=null) presenter.onChartDetailPressed();
    }

    @OnClick(R.id.alertsButton)
    public void onPriceAlertsButtonPressed() {
        if(presenter!=null) presenter.onPriceAlertsPressed();
    }

    /**
     * Public entry point that behaves exactly like a press on the chart detail button, so code
     * outside the button can trigger the same presenter action.
     */
    public void showChartDetail() {
        if(presenter!=null) presenter.onChartDetailPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, otherwise the bound views cannot be
        // found.
        setContentView(R.layout.activity_new_market_charts_rd);
        unbinder = ButterKnife.bind(this);
        // Keeps the display awake while the chart screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.context = this;

        // The three values default to empty strings when the intent carries no extras bundle;
        // getStringExtra can still return null for a key that is missing from an existing bundle.
        String tradingMarket = "";
        String market = "";
        String selectedTradingMode = "";

        if (getIntent().getExtras() != null) {
            tradingMarket = getIntent().getStringExtra("CHART_TRADING_MARKET_EXTRA");
            market = getIntent().getStringExtra("CHART_CURRENCY_EXTRA");
            selectedTradingMode = getIntent().getStringExtra("SELECTED_TRADING_MODE_EXTRA");
        }
        // Formatting helpers are initialised before the presenter exists, so any price formatting
        // caused by presenter.start already works.
        FormatUtils.init(getBaseContext());

        // The activity is passed as the view, so views must already be bound when start runs and
        // the presenter calls back into this class.
        presenter = new MarketChartsPresenter(this, this.context, this, tradingMarket, market, selectedTradingMode);
        presenter.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // ButterKnife's unbind sets the bound fields to null, which is why several view methods
        // below check their views before using them.
        if(unbinder!=null) unbinder.unbind();
        if(presenter!=null) presenter.onDestroyed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter!=null) presenter.onResumed();
    }

    @Override
    public void onPause(){
        super.onPause();
        if(presenter!=null) presenter.onPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateMarketInfo(String tradingMarket, String market, String currency, SymbolInfo symbolInfo) {
        if(symbolInfo != null) {

            // Spot symbols fill only the main title and clear the secondary title; other symbols
            // show the settlement asset and a market type suffix.
            if (symbolInfo.isSpotTrading()) {
                mMarketTitle.setText(symbolInfo.getOrderTypes());
                mTradingMarketTitle.setText("");
            } else {
                mMarketTitle.setText(symbolInfo.getSettlementAsset());

                String marketType = symbolInfo.getMarketType();
                String marketTypeTmp = symbolInfo.getMarketType();
                // A non-empty market type becomes " / TYPE"; otherwise the raw value returned by
                // getMarketType is set unchanged.
                if(marketTypeTmp != null && !marketTypeTmp.isEmpty()){
                    marketType = " / " + marketTypeTmp;
                }
                mTradingMarketTitle.setText(marketType);
            }

            // The pair tag is shown only when the symbol supplies a non-empty pair; otherwise it
            // is removed from the layout.
            String symbolPair = symbolInfo.getPair();
            if(symbolPair != null && !symbolPair.isEmpty()){
                mMarketTag.setText(symbolPair);
                mMarketTag.setVisibility(View.VISIBLE);
            } else {
                mMarketTag.setVisibility(View.GONE);
            }

        }else if(tradingMarket != null && market != null){
            mMarketTitle.setText(market.toUpperCase());
            if(!tradingMarket.isEmpty()) mTradingMarketTitle.setText(" / " + tradingMarket.toUpperCase());
        }

        if(currency !=null && !currency.isEmpty()){
            mCurrencyLong.setText(currency);
            mCurrencyLong.setVisibility(View.VISIBLE);
        }else{
            mCurrencyLong.setVisibility(View.GONE);
        }

        // Builds the icon key. A futures delivery date is used when present; otherwise the key is
        // the market with the trading market suffix removed.
        try {
            String tmp;
            if(symbolInfo!=null&&symbolInfo.getDeliveryDate()!=null) tmp = symbolInfo.getDeliveryDate();
            else {
                // Reassigns the market parameter. Example with no symbol rules: market "ETHBTC"
                // and tradingMarket "BTC" become "ETH", then "eth".
                if(ArrayHolder.symbolRules.length>0) market = FormatUtils.normalizeSymbol(market);
                tmp = market;
                // A null tradingMarket throws here, and a null market throws at endsWith; both
                // land in the empty catch, so the icon is simply not loaded.
                if (tmp.endsWith(tradingMarket)) tmp = tmp.substring(0, tmp.length() - tradingMarket.length());
                // Runs after the suffix is removed, so "XBTUSD" with tradingMarket "USD" gives
                // "XBT", then "BTC", then "btc".
                tmp = tmp.replace("XBT", "BTC");
                tmp = tmp.toLowerCase();

                // Parentheses are handed to stripParentheses only when both an opening and a
                // closing one are present.
                if (tmp.contains("(") && tmp.contains(")"))
                    tmp = FormatUtils.stripParentheses(tmp);
            }
            String iconUrl = FormatUtils.getIconUrl(tmp, this.context);
            Glide.with(this.context).load(iconUrl).into(mMarketIcon);
        }
        catch (Exception ignored) { }
    }


    @Override
    public void updatePriceInfo(String tradingMarket, String market, TickerData data, double percentageValue, int currentExchange, boolean showLoading) {
        // A null ticker leaves every price view as it was.
        if (data != null) {
            String price = FormatUtils.formatPrice(data.getLast(), currentExchange);
            // The sign of percentageValue picks the arrow direction and price color: green up
            // arrow, red down arrow, or no arrow and primary text color at zero.
            if (percentageValue > 0.0D) {
                mArrowImage.setVisibility(View.VISIBLE);
                mArrowImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.arrow_up));
                ImageViewCompat.setImageTintList(mArrowImage, ColorStateList.valueOf(FormatUtils.getThemeColor(this.context, R.attr.positiveGreen)));
                // With showLoading the text and color go through setColoredText; otherwise the
                // text and color are set directly.
                if(showLoading) FormatUtils.setColoredText(mCurrentValue, price, FormatUtils.getThemeColor(this.context, R.attr.positiveGreen));
                else {
                    mCurrentValue.setText(price);
                    mCurrentValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.positiveGreen));
                }
            } else if (percentageValue < 0.0D) {
                mArrowImage.setVisibility(View.VISIBLE);
                mArrowImage.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.arrow_down));
                ImageViewCompat.setImageTintList(mArrowImage, ColorStateList.valueOf(FormatUtils.getThemeColor(this.context, R.attr.negativeRed)));
                if(showLoading) FormatUtils.setColoredText(mCurrentValue, price, FormatUtils.getThemeColor(this.context, R.attr.negativeRed));
                else {
                    mCurrentValue.setText(price);
                    mCurrentValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.negativeRed));
                }
            } else {
                mArrowImage.setVisibility(View.GONE);
                if(showLoading) FormatUtils.setColoredText(mCurrentValue, price, FormatUtils.getThemeColor(this.context, R.attr.textPrimaryColor));
                else {
                    mCurrentValue.setText(price);
                    mCurrentValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.textPrimaryColor));
                }
            }

            // The top volume row is labelled with the trading market and shows getBaseVolume; the
            // bottom row is labelled with the market and shows getVolume.
            String volLabel = this.context.getString(R.string.volume_short);
            volLabel += " (" + tradingMarket.toUpperCase() + ")";
            mVolLabel.setText(volLabel);
            String topVolValue = FormatUtils.formatNumber(data.getBaseVolume(), true, true, 2, 2);
            mVolValue.setText(topVolValue);
            // A zero or negative volume makes the value INVISIBLE rather than GONE, so the row
            // keeps its space.
            if(data.getBaseVolume()>0) mVolValue.setVisibility(View.VISIBLE);
            else  mVolValue.setVisibility(View.INVISIBLE);
            // Drops everything from the first "(" onward for the label, so "BTC(PERP)" is labelled
            // as "BTC".
            String fiat = market;
            if (fiat.contains("(")) {
                fiat = fiat.substring(0, fiat.indexOf("("));
            }
            String fiatVolLabel = this.context.getString(R.string.volume_short);
            fiatVolLabel += " (" + fiat.toUpperCase() + ")";
            mVolMarketLabel.setText(fiatVolLabel);
            String bottomVolValue = FormatUtils.formatNumber(data.getVolume(), true, true, 2, 2);
            mVolMarketValue.setText(bottomVolValue);
            if(data.getVolume()>0) mVolMarketValue.setVisibility(View.VISIBLE);
            else  mVolMarketValue.setVisibility(View.INVISIBLE);

            // The absolute change is last minus previous day, and it drives the colors and the "+"
            // sign. The percentage text comes from getAverage.
            double dailyUSD = data.getLast() - data.getPrevDay();
            double weightedAverage = data.getAverage();

            // Makes the percentage follow the direction of the price change. Example: last 95 and
            // prevDay 100 give -5, so an average of 5 becomes -5. An average that is already
            // negative is left alone.
            if (dailyUSD < 0.0D && weightedAverage > 0.0D) {
                weightedAverage *= -1.0D;
            }

            // The background of the percentage badge uses the positive drawable for both an
            // unchanged and a rising price; only a fall uses the negative one.
            if (dailyUSD > 0.0D) {
                mIncreaseValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.positiveGreen));
                mIncreasePerc.setBackground(ContextCompat.getDrawable(this.context, R.drawable.rounded_positive_button));
            } else if (dailyUSD < 0.0D) {
                mIncreaseValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.negativeRed));
                mIncreasePerc.setBackground(ContextCompat.getDrawable(this.context, R.drawable.rounded_negative_button));
            } else {
                mIncreaseValue.setTextColor(FormatUtils.getThemeColor(this.context, R.attr.textPrimaryColor));
                mIncreasePerc.setBackground(ContextCompat.getDrawable(this.context, R.drawable.rounded_positive_button));
            }
            // Only rises get an explicit "+"; a fall shows its minus through the negative value
            // itself, and zero gets no sign.
            String sign = "";
            if (dailyUSD > 0.0D) {
                sign = "+";
            }

            String increasePercentage = sign + FormatUtils.formatValue(weightedAverage, true, false, 2) + "%";
            mIncreasePerc.setText(increasePercentage);

            String increaseValue = FormatUtils.formatPrice(dailyUSD, currentExchange);
            increaseValue = sign + increaseValue;
            mIncreaseValue.setText(increaseValue);
            // When isActive returns true, both change views are set to GONE; this method has no
            // branch that makes them visible again.
            if (data.isActive()) {
                mIncreasePerc.setVisibility(View.GONE);
                mIncreaseValue.setVisibility(View.GONE);
            }

            // A high or low of zero or below is shown as "-" instead of a formatted price.
            if (data.getHigh() > 0.0) {
                String highStr = FormatUtils.formatPrice(data.getHigh(), currentExchange);
                mHighPriceValue.setText(highStr);
            } else mHighPriceValue.setText("-");

            if (data.getLow() > 0.0) {
                String lowStr = FormatUtils.formatPrice(data.getLow(), currentExchange);
                mLowPriceValue.setText(lowStr);
            } else mLowPriceValue.setText("-");

        }
    }


    @Override
    public void showSearchMarket() {
        if(mSearchMarketContainerView!=null){
            mSearchMarketContainerView.setVisibility(View.VISIBLE);

            // A new search fragment is built on every call, and its listener sends a selection or
            // a cancel back to the presenter.
            if (mChartsSearchMarketRootLayout != null) {
                searchFragment = new SearchMarketGenericRDFragment();
                searchFragment.setOnSearchListener(new SearchMarketGenericRDFragment.OnMarketSelectedListener() {
                    @Override
                    public void onMarketSelected(TickerData ticker) {
                        if (presenter != null)
                            presenter.onMarketSelected(ticker);
                    }

                    @Override
                    public void onSearchCancelled() {
                        if (presenter != null)
                            presenter.onSearchDismissed();
                    }
                });
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Replace, tagged with the class name, keeps at most one search fragment in
                    // the container. commitAllowingStateLoss lets the call go through after state
                    // is saved, and any failure is swallowed.
                    transaction.replace(R.id.chartsSearchMarketRootLayout, searchFragment, searchFragment.getClass().getName());
                    transaction.commitAllowingStateLoss();
                } catch (Exception ignored) { }
            }
        }
    }


    @Override
    public void hideSearchMarket() {
        if(mSearchMarketContainerView!=null){
            mSearchMarketContainerView.setVisibility(View.GONE);
            // The fragment is removed only if one is tracked; clearing the field afterwards makes
            // a second hide call only hide the container.
            if(searchFragment!=null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(searchFragment);
                transaction.commit();
                searchFragment = null;
            }
        }
    }


    @Override
    public void showAnalysisView() {
        if(mAnalysisView!=null) mAnalysisView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAnalysisView() {
        if(mAnalysisView!=null) mAnalysisView.setVisibility(View.GONE);
    }

    @Override
    public void showSelectMarketArrow() {
        if(mSelectMarketArrow!=null) {
            mSelectMarketArrow.setVisibility(View.VISIBLE);
            // The header is clickable only while the arrow is shown, so
            // onHeaderTitleViewButtonPressed can fire only when market switching is offered.
            mHeaderTitleView.setClickable(true);
        }
    }


    @Override
    public void hideSelectMarketArrow() {
        if(mSelectMarketArrow!=null) {
            mSelectMarketArrow.setVisibility(View.GONE);
            mHeaderTitleView.setClickable(false);
        }
    }


    /**
     * Sets the coin-margined futures label text and shows it. showFuturesTitleLabel below only
     * shows whatever text the view already has.
     */
    @Override
    public void showFuturesTitle() {
        if(mFuturesTitle!=null) {
            mFuturesTitle.setText(context.getString(R.string.futures_coin_m_short));
            mFuturesTitle.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showFuturesTitleLabel() {
        if(mFuturesTitle!=null) mFuturesTitle.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideFuturesTitle() {
        if(mFuturesTitle!=null) mFuturesTitle.setVisibility(View.GONE);
    }

    /**
     * Each tab method marks exactly one of the four tab buttons selected and replaces the root
     * container with a new fragment. The fragment gets the three market strings as arguments and
     * is then handed to the presenter.
     */
    @Override
    public void showOrderBook(String tradingMarket, String market, String selectedTradingMode) {
        mOrderBookButton.setSelected(true);
        mTimechartButton.setSelected(false);
        mLastTradesButton.setSelected(false);
        mAnalysisButton.setSelected(false);

        Fragment f = new OrderBookRDFragment();
        Bundle args = new Bundle();
        args.putString("tradingMarket",tradingMarket);
        args.putString("market",market);
        args.putString("selectedTradingMode",selectedTradingMode);
        f.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rootLayout, f, OrderBookRDFragment.class.getName());
        // A plain commit throws if it runs after the activity state is saved, unlike the search
        // overlay, which allows state loss.
        transaction.commit();
        presenter.attachFragment(f);

        // The alert and chart detail buttons belong to the time chart tab only, so this tab hides
        // them.
        mAlertsButton.setVisibility(View.GONE);
        mChartDetailButton.setVisibility(View.GONE);
    }

    @Override
    public void showTimeChart(String tradingMarket, String market, String selectedTradingMode, boolean showAlerts, boolean showChartDetail) {
        mOrderBookButton.setSelected(false);
        mTimechartButton.setSelected(true);
        mLastTradesButton.setSelected(false);
        mAnalysisButton.setSelected(false);

        Fragment f = new TimeChartRDNewFragment();
        Bundle args = new Bundle();
        args.putString("tradingMarket",tradingMarket);
        args.putString("market",market);
        args.putString("selectedTradingMode",selectedTradingMode);
        f.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rootLayout, f, TimeChartRDNewFragment.class.getName());
        transaction.commit();
        presenter.attachFragment(f);

        // A false showAlerts does not hide the alerts button; its visibility stays as earlier
        // calls left it. The chart detail button is always set either way.
        if(showAlerts) mAlertsButton.setVisibility(View.VISIBLE);
        mChartDetailButton.setVisibility(showChartDetail ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLastTrades(String tradingMarket, String market, String selectedTradingMode) {
        mOrderBookButton.setSelected(false);
        mTimechartButton.setSelected(false);
        mLastTradesButton.setSelected(true);
        mAnalysisButton.setSelected(false);

        Fragment f = new LastTradesRDFragment();
        Bundle args = new Bundle();
        args.putString("tradingMarket",tradingMarket);
        args.putString("market",market);
        args.putString("selectedTradingMode",selectedTradingMode);
        f.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rootLayout, f, LastTradesRDFragment.class.getName());
        transaction.commit();
        presenter.attachFragment(f);

        mAlertsButton.setVisibility(View.GONE);
        mChartDetailButton.setVisibility(View.GONE);
    }

    @Override
    public void showAnalysis(String tradingMarket, String market, String selectedTradingMode) {
        mOrderBookButton.setSelected(false);
        mTimechartButton.setSelected(false);
        mLastTradesButton.setSelected(false);
        mAnalysisButton.setSelected(true);

        Fragment f = new AnalysisRDFragment();
        Bundle args = new Bundle();
        args.putString("tradingMarket",tradingMarket);
        args.putString("market",market);
        args.putString("selectedTradingMode",selectedTradingMode);
        f.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rootLayout, f, AnalysisRDFragment.class.getName());
        transaction.commit();
        presenter.attachFragment(f);

        mAlertsButton.setVisibility(View.GONE);
        mChartDetailButton.setVisibility(View.GONE);
    }

    @Override
    public void showSnackbar(String message) {
        // Keeps a reference to the last snackbar shown; each call replaces it with a new
        // long-duration one anchored on the root layout.
        snackbar = Snackbar.make(mRootView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void showCurrentValueFiat(double value, String fiatSymbol) {
        mCurrentValueFiat.setVisibility(View.VISIBLE);
        // Builds the secondary price line as "(value symbol)", for example "(" plus the formatted
        // 1234.5 plus " USD)".
        String textFiat = "("+FormatUtils.formatValue(value, true, false, 2) +" "+fiatSymbol+")";
        mCurrentValueFiat.setText(textFiat);
    }


    @Override
    public void showAttentionDialog(String message) {
        // The trailing false is passed on to DialogUtils.showMessage together with the localized
        // "attention" title.
        DialogUtils.showMessage(context, this.context.getString(R.string.attention), message, false);
    }
}
