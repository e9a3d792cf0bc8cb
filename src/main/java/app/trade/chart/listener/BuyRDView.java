/*
 * Declares every call an order form screen must answer: the chart and its indicators, the order
 * book, bid, ask and last prices, balances, the leverage, margin and position mode dialogs, order
 * type options and order placement feedback. Almost every member is a void command; isHidden,
 * getSelectedCandleIndex and isEnabled are the only ones that hand data back to the caller.
 */
package app.trade.chart.listener;

import com.github.mikephil.charting.components.ChartTradeOrder;

import app.chart.model.ChartIndicatorData;
import app.market.model.QuoteBar;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.Candle;
import app.exchange.model.CandleData2;
import app.exchange.model.OrderBookData;
import app.exchange.model.OrderDetail;
import app.exchange.model.OrderResult;
import app.exchange.model.SymbolInfo;
import app.orders.model.OrderSearchResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The order form screen (BuyRDFragment) as OrderFormPresenter sees it.
 */
public interface BuyRDView {

    /** Fragment.isHidden(): true while the form is hidden behind another tab. */
    boolean isHidden();

    void refreshChart();

    void setSelectedLeverage(int index);

    /**
     * Takes the whole chart tab setup in one call: two type strings, an int interval, and two
     * flags for indicators and fullscreen.
     */
    void setupChartTabs(String pChartType, String pateType, int userInterval, boolean userIndicators, boolean userFullscreen);

    void hideCancelMenuItem();

    void showPriceField();

    void hidePositionModeUpdating();

    void showPricePresets();

    /**
     * One of only three members that return a value, so the caller reads the selected candle index
     * from the view rather than pushing it in.
     */
    int getSelectedCandleIndex();

    void hideTriggerPriceAdder();

    void showBaseBalance(double cost, String currency);

    void showOrderPlaced(OrderDetail order, boolean fromList);

    void setLeverageInput(String leverage);

    void showSaveMenuItem();

    void showCancelConfirmation(OrderDetail order, String message);

    void showPositionModeError(String message);

    void showMarginTypeUpdating();

    void showBuyInfo();

    void hideLeverageUpdating();

    void setOrderInfoOffset(int offset);

    void showAvailableBalance(double cost, String currency);

    void showTotalSpinner();

    void hideIndicatorSettings();

    /**
     * One of five field callbacks, with onTriggerPriceAdjusted, onStopPriceAdjusted,
     * onStopOcoPriceAdjusted and onAmountAdjusted, one for each adjustable input.
     */
    void onPriceAdjusted();

    /**
     * Order options arrive as one string-to-string map, not as typed arguments.
     */
    void setOrderParams(HashMap<String, String> orderOptions);

    void hideLeverageSection();

    void showLeverageUpdating();

    void showLoginRequired(String message);

    void enableRateViews();

    void showQuoteBalance(double total);

    void setTotal(double value);

    void showCreateMarginAccount();

    void hideStopPrice();

    /**
     * The tab names come with the index of the selected tab, the symbol and two market strings.
     */
    void showOrders(ArrayList<String> orderTabs, int tabSelected, String symbol, String tradingMarket, String market);

    void clearCurrencyInfo();

    void setBaseCurrency(String text);

    void showSameCurrencyError();

    void showSeekBar();

    void hideKeyboard();

    void clearMainIndicators();

    void showVolumeIndicators(ArrayList<Candle> candles, ArrayList<ChartIndicatorData> subIndicators, boolean updateIndicatorData);

    void showStopOCOPriceAdder();

    void setUnitsLabel(String units);

    void showSubIndicatorChart();

    void showOrderTypeInfo(String infoText);

    void showUnitsView();

    void showOrderMessage(String infoText, boolean animate, boolean showSeeOrdersButton);

    void adjustOrderTypeLayout();

    void loadMenuIcon(String url);

    void hideAltSideEffectTypeView();

    void hideTriggerPresets();

    void showDismissKeyboardView();

    void showDisableView();

    void closeOrderStatus();

    void hideStopPriceAdderView();

    void showTriggerPrice();

    /**
     * setOrderPrice, setTriggerPrice, setStopPrice, setStopOcoPrice, setAmount and setTotal all
     * take raw doubles, so formatting the numbers is the implementation's job.
     */
    void setOrderPrice(double priceDouble);

    void showEmptyMainIndicators(ArrayList<ChartIndicatorData> indicators, String symbol);

    void showSelectMarketFirst();

    void setStopOcoPrice(double stopPrice);

    void disablePostOnlyOptions();

    void scrollToSubIndicators();

    void hideSubIndicatorChart();

    void showVolume(ArrayList<Candle> candles, boolean isFutures);

    void initOrdersView();

    /**
     * Bid, ask and last price each take the price with an int digit count. Ask and last also take
     * a ready fiat string while bid takes a currency, and their booleans choose whether the view
     * updates or animates.
     */
    void showBidPrice(double lastTradePrice, int min_tick_size, boolean updateView, String currency);

    void showMarketNotAvailable();

    void hideLoading();

    void showMarketLoading();

    /**
     * Open trades and stop orders come as two separate CandleData2 lists, along with the market,
     * the base currency and the significant-digit counts for price and quantity.
     */
    void showOpenTrades(ArrayList<CandleData2> trades, ArrayList<CandleData2> mStopOrdersData, String market, String baseCurrency, int mPriceSignificantDigits, int mQtySignificantDigits);

    void hideOptions();

    void hideTrailingPercent();

    void setTrailingOffsetPrice(double distance);

    void showSpotBalance(double currentBalance, String fiat);

    void showEmptyMarket();

    void hideMarketSearch();

    void hideAltOptions();

    void hideCreateIndicator();

    void showMainIndicatorsValues();

    void hideTotalMargin();

    void hideMarginTypeDialog();

    void setFiatCurrency(String currency);

    void showMarginTypeDialog(String marginType);

    void enablePostOnlyOptions();

    void setLeverageLabel(String leverage);

    void setPercentPresets(ArrayList<String> spinnerItemList);

    void setBuyButtonText(String text, String subtext);

    void showOrderType();

    void hideTrailingOffset();

    void showPositionModeUpdating();

    void showStopPrice();

    void hideOrderStatus();

    /**
     * setMarkets, setOrderTypes, setLeverageOptions, setPositionSides, showBaseCurrencies and
     * updateBaseCurrencies each pair a list with the int position to mark as selected; that
     * position refers to the list passed in the same call.
     */
    void setMarkets(ArrayList<String> items, int selectedPosition);

    void hideStopOcoPrice();

    void showAskPrice(double ask, int roundedValue, boolean animate, String askFiatValue);

    void scrollToIndicators();

    void showPositions(ArrayList<String> states, int selectedWalletPosition, String type, String investmentInterval, String currencyMarket);

    void showStopPriceAdder();

    void disableOrderBookClicks();

    void showIndicatorParams(String layoutType, ArrayList<ChartIndicatorData> myData);

    void showOrderBook(OrderBookData orderBookData);

    void setVolumeLabel(String value);

    void showVolumeIndicatorChart();

    void hidePriceField();

    void hideTriggerPrice();

    void showOrderConfirmation(String message);

    void showMarginError(String message);

    void hideEnhancedChartDetailInfo();

    void showMarginAccountLoading();

    void showTotalView();

    void hideStopPresets();

    void disablePriceInput();

    void showLastPrice(double lastPrice, int priceDigitsVisible, boolean showAnimation, String fiatLastValue);

    void showError(String error);

    void initIndicatorView();

    void initPositionsView();

    void closeChartSettings();

    void enablePriceInput();

    /**
     * Passes four preset lists in one call, one each for the price, trigger, stop and stop OCO
     * fields. Each field also has its own show and hide presets pair.
     */
    void setPricePresets(ArrayList<String> price, ArrayList<String> triggerPrice, ArrayList<String> stopPrice, ArrayList<String> stopOCOPrice);

    void setPercentSlider(float percentage);

    void showMainIndicators(ArrayList<ChartIndicatorData> ticks, String description, boolean advanceTrading);

    void setOrderTypes(ArrayList<String> orderTypes, int selectedIndex);

    void showStopOcoPrice();

    void setPositionMode(String mode);

    void hideDisableView();

    void onTriggerPriceAdjusted();

    void setStopPrice(double price);

    boolean isEnabled();

    /**
     * Uses the chart library's own ChartTradeOrder type, so any implementation depends on that
     * library.
     */
    void setChartTradeOrders(ArrayList<ChartTradeOrder> tradeOrders);

    void hidePriceAdjustButtons();

    void showTriggerPresets();

    void showUpdateIndicators();

    void setMarket(String tradingMarket, String actualMarket, SymbolInfo symbolInfo);

    void hideCreateMarginAccount();

    void setTotalFiat(double totalFiat, String currency);

    void setMarketLogo(SymbolInfo symbolInfo, String code, String name);

    void updateBaseCurrencies(ArrayList<String> markets, int selectedItem);

    void showCandles(ArrayList<Candle> candles, String type,

      boolean isLiveUpdate);

    void showPositionModeDialog(String mode);

    /**
     * All three margin values, including the average and start time, arrive as strings.
     */
    void setMarginMode(String marginType, String average, String startTime);

    void hidePositionModeDialog();

    void hideMarginAccountLoading();

    void hideOrderFilled();

    void showVolumeIndicatorValues(ArrayList<ChartIndicatorData> indicators, int position);

    void hideUnitsAdder();

    void showChartOptions();

    void setTriggerPrice(double triggerPrice);

    void hideCostContainer();

    void hideBrokerInfoAnimated();

    void showMainIndicatorValues(ArrayList<ChartIndicatorData> indicators, int position);

    void setBrokerInfoOffset(int offset);

    void hideVolumeIndicatorChart();

    void hideStopOcoPriceAdder();

    void hideStopOcoPresets();

    void showBrokerOrderInfo(BrokerOrderInfo brokerOrderInfo);

    void setChartTab(String viewType, String depthViewType);

    void clearIndicators();

    void showTrailingOffset();

    void unlockAmount();

    void lockAmount();

    void hideMarginTypeUpdating();

    void hideOpeningChart();

    void hideAmountValue();

    void hideFundingRateView();

    void hideTriggerTypeView();

    void hideFuturesPricesValue();

    void onStopOcoPriceAdjusted();

    void onAmountAdjusted();

    void showUnitsAdderView();

    void clearLeverageSelection();

    void showStopPresets();

    void closeMarketPicker();

    void showTriggerPriceAdderView();

    void setStopSign(String discount);

    void showBaseCurrencies(ArrayList<String> values, int position);

    void enableOrderExecutionTypeSpinners();

    void disableOrderExecutionTypeSpinners();

    void resetFormFields(String secondCurrency);

    void showLeverageError(String message);

    void hidePricePresets();

    /**
     * One of the few members that set a state from a boolean rather than through separate show and
     * hide commands.
     */
    void setOpenPositionsRefreshing(boolean isLoading);

    void showCandleDetails(int position, Candle currentCandle, Candle prevCandle);

    /**
     * Unlike setLeverageOptions, which takes a position, the dialog gets the current leverage as a
     * string.
     */
    void showLeverageDialog(ArrayList<String> leverageList, String currentLeverage);

    void showIntervalPicker(int selectedIndex);

    void showServiceDownError();

    void hideSeekBar();

    void hideTotalView();

    void setBestBidOfferChecked(boolean checked);

    void hideLeverageDialog();

    void initChartView();

    void showStopOcoPresets();

    void resetFiatValues(String currency);

    void setAmount(double value);

    void setPriceAlerts(ArrayList<QuoteBar> alerts);

    void showPriceAdjustButtons();

    void setLeverageOptions(ArrayList<String> leverageOptions, int selectPosition);

    void onStopPriceAdjusted();

    void showIndicatorSelector(String markIndicator, String kIndicator, String closeIndicator);

    void showOpeningChart();

    void setTriggerSign(String priceSign);

    void onStatusMessage(String message);

    void onDetached();

    void clearInputs();

    void clearLeverageError();

    void finishFormSetup();

    void initListeners();

    /**
     * Each hint comes only as a show and hide pair with no boolean form, so turning a hint off
     * takes its own hide call.
     */
    void showCloseHint();

    void hideCloseHint();

    void showHiddenHint();

    void hideHiddenHint();

    void showPostOnlyHint();

    void hidePostOnlyHint();

    void showReduceOnlyHint();

    void hideReduceOnlyHint();

    void showGoodTillCancelledInfo();

    void hideGoodTillCancelledInfo();

    void showHeaderNotice();

    void hideHeaderNotice();

    void onOrderPlacing();

    void onPostOnlyEnabled();

    void onPostOnlyDisabled();

    void openSideMenu();

    void refreshAmountField();

    void refreshTotalField();

    void refreshButtonsLayout();

    void refreshOptionsLayout();

    void refreshSubIndicatorChart();

    void refreshVolumeIndicatorChart();

    void resetOptions();

    void resetPriceFields();

    void resetPriceInput();

    /**
     * These two set visibility from a boolean, while most other panels here use separate show and
     * hide commands.
     */
    void setAdvancedOptionsVisible(boolean visible);

    void setChartVisible(boolean visible);

    void setMarketText(String market);

    void setSelectedMarket(String market);

    /**
     * Both the filled and the status progress arrive as plain ints.
     */
    void setOrderFilledProgress(int progress);

    void setOrderStatusProgress(int progress);

    void setPositionSides(ArrayList<String> sides, int selected);

    void setupExecutionTypes();

    void setupSideEffects();

    void setupTriggerTypes();

    void showBestBidOfferOption();

    void showFilledOrderDetail();

    void showHistory();

    void showLeverageSection();

    void showLoggedOut();

    void showOpenOrders(ArrayList<OrderSearchResult> openOrders);

    void showOrderResult(OrderResult result);

    void showTradeInfo();

    void showTradingLockedMessage();

    void showTrailingInfo();

    void showTrailingPercent();

    void showUserName(String userName);

    void updateBalanceView();

    void updateCloseOption();

    void updateFavoriteIcon();

    void updateOrderForm();

    void updatePostOnlyOption();

    void updateReduceOnlyOption();

}
