/*
 * Drives a screen of open trading positions. Positions are loaded through ApiService, and each
 * position then gets hourly candles from CandleRepository and, when the screen is not filtered,
 * its matching orders from OrdersPresenter; each result is pushed to OpenPositionsView2 by its
 * index in the positions list. User actions (closing one or all positions, editing a close amount
 * or price, choosing and saving leverage, stop triggers) edit the position's Order2 or call the
 * order service, and most successful results reload the positions. State shared across these paths
 * is the positions list, the base/quote pair, isRequesting, and the leverage options and value.
 * accountId is only assigned in onViewAttached, so position keys and close-all requests made
 * earlier carry null.
 */
package app.trading.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;

import app.candles.CandleCallback;
import app.candles.repository.CandleRepository;
import app.network.NetworkMonitor;
import app.common.error.ApiError;
import app.net.ClosePositionsCallback;
import app.net.LeverageCallback;
import app.net.OpenPositionsCallback;
import app.net.OrderCallback;
import app.net.OrdersCallback;
import app.net.PartialCloseCallback;
import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.billing.flow.PurchaseManager2;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.Candle;
import app.exchange.model.FeatureToggle;
import app.exchange.model.MarketInfo;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.exchange.model.OrderInfo;
import app.exchange.model.SymbolInfo;
import app.net.service.ApiService;
import app.net.service.OrdersPresenter;
import app.trade.chart.listener.OpenPositionsView2;
import app.ui.base.CallbackPairBase;
import rx.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import rx.schedulers.Schedulers;

/**
 * Presenter for the open positions list.
 */
public class PositionsPresenter3 extends CallbackPairBase {

    protected Context context;
    protected Fragment fragment;
    protected BaseActivity activity;
    private OpenPositionsView2 view;
    private OpenPosition selectedPosition;
    private CountDownTimer closeCountdown;
    private OrdersPresenter positionRepository;
    private ApiService orderRepository;
    private PurchaseManager2 accountRepository;
    private CandleRepository candleRepository;
    /**
     * Written by cacheCandles under keys shaped base_quote_exchange.
     */
    private HashMap<String, ArrayList<Candle>> candleCache;
    private String quoteCurrency;
    /**
     * Base asset used for loading; stays "BTC" unless a non-empty filtered symbol or the account
     * default replaces it.
     */
    private String symbol = "BTC";
    /**
     * Set while a positions load is in flight so onResumeView and onViewAttached do not start a
     * second one.
     */
    private boolean isRequesting = false;
    /**
     * Leverage choices shown in the sheet, such as "CR." or values ending in "x"; validateLeverage
     * reads the last entry as the maximum.
     */
    private ArrayList<String> leverageOptions;
    private ArrayList<OrderInfo> markets;
    private boolean isFiltered = false;
    /**
     * Unique base;quote;account keys gathered from loaded positions, used by loadCandles to fetch
     * candles once per pair.
     */
    private ArrayList<String> openPositionKeys;
    private ArrayList<OpenPosition> positions;
    private OpenPosition pendingPosition;
    private double leverageValue = 0d;
    private String leverageInput = "NONE";
    /**
     * Until configureFormat applies the "0.##" pattern, this uses the locale's default number
     * pattern.
     */
    DecimalFormat priceFormat = (DecimalFormat) DecimalFormat.getNumberInstance(AppLocale.locale);
    private String accountId;

    public PositionsPresenter3(OpenPositionsView2 view,
                               Context context,
                               BaseActivity activity,
                               Fragment fragment,
                               boolean isFiltered,
                               String filteredSymbol,
                               String filteredQuoteCurrency
                                ) {

        // The base and every repository built below observe on the main thread and do work on the
        // io scheduler.
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment=fragment;
        this.isFiltered = isFiltered;

        // A null or empty filter keeps the defaults, "BTC" and a null quote, which
        // loadAccountSettings may fill later.
        if (filteredSymbol != null && !filteredSymbol.isEmpty())
            this.symbol = filteredSymbol;

        if (filteredQuoteCurrency != null && !filteredQuoteCurrency.isEmpty())
            this.quoteCurrency = filteredQuoteCurrency;

        this.positionRepository = new OrdersPresenter(AndroidSchedulers.mainThread(),
                Schedulers.io(),
                context);
        this.orderRepository = new ApiService(AndroidSchedulers.mainThread(),
                Schedulers.io(),
                context);
        this.accountRepository = new PurchaseManager2(AndroidSchedulers.mainThread(),
                Schedulers.io(),
                context);
        this.candleRepository = new CandleRepository(AndroidSchedulers.mainThread(),
                Schedulers.io(),
                context);
        this.candleCache = new HashMap<>();
        this.openPositionKeys = new ArrayList<>();
        this.positions = new ArrayList<>();
        this.markets = new ArrayList<>();
        this.leverageOptions = new ArrayList<>();
    }

    private void cacheCandles(String base, String quote, String exchange, ArrayList<Candle> candles) {
        // Example: BTC, USDT and an exchange id of 7 give the key "BTC_USDT_7".
        String key = base + "_"+quote+"_"+exchange;
        if(candleCache!=null){
            candleCache.put(key,candles);
        }
    }

    private ArrayList<Candle> lookupCandles(String base, String quote, String exchange) {
    return null;
    }

    private void refreshView() {
        // The options button shows only for a non-guest user on an unfiltered screen that has at
        // least one position; every other case hides it and resets the list padding.
        if (accountRepository.isGuest()) {
            view.hideOptionsButton();
            view.resetListPadding();
        } else {
            if(positions == null || positions.isEmpty() || isFiltered){
                view.hideOptionsButton();
                view.resetListPadding();
            } else {
                view.showOptionsButton();
                view.applyBottomPadding();
            }
        }
    }

    private void selectLeverageOption(double leverage) {
        if (leverageOptions != null) {
            // Builds the label the way the options are written: 0 becomes "CR.", otherwise the
            // value is scaled to two places and formatted plus "x". After configureFormat, 10
            // gives "10x" and 2.5 gives "2.5x", or "2,5x" in a comma locale. Only the first
            // case-insensitive match is checked; with no match no radio is checked.
            String currentLeverage = leverage== 0d?"CR.": priceFormat.format(new BigDecimal(leverage).setScale(2, RoundingMode.HALF_DOWN)) + "x";
            int selectedIndex = 0;
            for (String quoteOption : leverageOptions) {
                if (quoteOption.equalsIgnoreCase(currentLeverage)) {
                    view.checkLeverageRadio(selectedIndex);
                    break;
                }
                selectedIndex++;
            }
        }
    }

    private void refreshPositions() {
        view.hideError();
        // When the service is not ready, nothing is requested: an empty list is shown and
        // showErrorMessage(""), which sees the service is not ready, picks the API key message
        // unless the device is offline.
        if ( positionRepository.isServiceReady()) {
            loadPositions();
        } else {
            view.hideProgress();
            view.hideEmpty();
            view.showPositions(new ArrayList<OpenPosition>());
            showErrorMessage("");
            isRequesting = false;
        }
    }

    private void collectPositionKeys() {
        // The third key part is accountId, which loadCandles passes as the exchange argument. The
        // contains check keeps one key per pair, so two BTC/USDT positions yield one fetch.
        if (positions != null && !positions.isEmpty()) {
            for (OpenPosition openPosition : positions) {
                String baseCurrency = openPosition.getBaseAsset();
                String quoteCurrency = openPosition.getQuoteAsset();
                // key format: base;quote;account
                String key = baseCurrency +";"+ quoteCurrency +";"+accountId;
                if (!openPositionKeys.contains(key)) {
                    openPositionKeys.add(key);
                }
            }
        }
    }

    private boolean validateLeverage(String leverage) {
        final String LEVERAGE_SEPARATOR = "x";
        // A null input is rejected without any message, unlike an empty one.
        if (leverage == null) return false;
        
        if(leverage.isEmpty()){
            String msg = context.getString(R.string.introduce_leverage_value_error_text);
            view.showLeverageError(msg);
            return false;
        } else {
            try{
                double maxLeverage = 0;
                double parsedLeverage = -1;
                //Obtenim el valor del leverage
                if(leverageOptions != null && leverageOptions.size() > 1){
                    try{
                        maxLeverage = Double.valueOf(leverageOptions.get(leverageOptions.size()-1).replace(LEVERAGE_SEPARATOR,""));
                        parsedLeverage = NumberFormat.getNumberInstance(AppLocale.locale).parse(leverage).doubleValue();
                    }catch(Exception ignored){

                    }
                }
                // A maximum of 0 means no limit could be read, so any input passes.
                boolean result = maxLeverage == 0d;

                if(!result){
                    // Example: with a last option of "20x", an input of "25" fails and shows the
                    // max error with 20.0, while "-1", or input that failed to parse (left at -1),
                    // fails silently.
                    result = parsedLeverage >= 0d && parsedLeverage <=maxLeverage;
                    if(!result){
                        if(parsedLeverage > maxLeverage){
                            String msg = String.format(
                                    context.getString(R.string.max_leverage_value_error_text),
                                    (Double)maxLeverage);
                            view.showLeverageError(msg);
                        }
                    }
                }
                return result;
            } catch(NumberFormatException nfe){
                return false;
            }
        }
    }



    private void dismissDialog() {
        view.onFinished();
    }

    private void cancelOrder(OpenPosition position) {
        // Hands the position to the order service before opening the orders screen.
        orderRepository.setApi(position);
        MainNavigator.openOrdersScreen(activity);
    }

    private void loadAccountSettings() {
        // On an unfiltered screen the account's default base and quote overwrite the current pair
        // each time this runs; a filtered screen keeps the pair it was built with.
        if(!isFiltered){
            this.symbol = accountRepository.getDefaultBase();
            this.quoteCurrency = accountRepository.getDefaultQuote();
        }
        // With no quote, the first market listed for the base supplies it, upper-cased; an empty
        // or null market list leaves the quote unset.
        if ( quoteCurrency== null || quoteCurrency.isEmpty()) {
            //Intentem carregar un simbol de quote quan hi ha un base encara que no sigui el default
            ArrayList<MarketInfo> markets = positionRepository.getMarketsByCurrency(symbol);
            if (markets != null && !markets.isEmpty()) {
                MarketInfo marketInfo;
                marketInfo = markets.get(0);
                quoteCurrency = marketInfo.getMarketCurrency().toUpperCase();
            }
        }
    }

    private void loadMarkets() {

        positionRepository.getOrderHistoryByFilterAsync(symbol, quoteCurrency, true, new OrdersCallback() {

            @Override
            public void onResult(ArrayList<OrderInfo> response, ApiError error) {

                // The inherited active flag becomes true in release, after which the result is
                // dropped.
                if (view == null || active) return;
                view.hideProgress();
                if (error == null) {
                    if (response != null) {
                        markets.clear();
                        markets.addAll(response);
                        ArrayList<OrderInfo> marketInfos;
                        int index = 0;
                        // Orders are matched to a position when their comment equals the position
                        // symbol, ignoring case. The index counts positions in list order, which
                        // matches the list just shown by loadPositions because both came from the
                        // same response.
                        for (OpenPosition position : positions) {
                            marketInfos = new ArrayList<>();
                            for (OrderInfo marketInfo : markets) {
                                if (position.getSymbol().equalsIgnoreCase(marketInfo.getComment())) {
                                    marketInfos.add(marketInfo);
                                }
                            }
                            position.setOrders(marketInfos);
                            view.bindOrders(position, index);
                            index++;
                        }
                    }
                }
            }
        });
    }

    private void loadPositions() {
        isRequesting = true;

        String currentBaseCurrency = symbol;
        String currentQuoteCurrency = quoteCurrency;

        view.showProgress();
        view.hideEmpty();
        view.hideError();

        // The third argument asks for all positions when unfiltered and only the current pair when
        // filtered.
        orderRepository.loadOpenPositions(currentBaseCurrency,
                currentQuoteCurrency,
                !isFiltered,
                new OpenPositionsCallback() {

            @Override
            public void onResult(ArrayList<OpenPosition> response, ApiError error) {
                if (view != null && !active) {

                    view.hideProgress();

                    // Positions are cleared before the error check, so a failed load also leaves
                    // the list empty and refreshView then hides the options button.
                    positions.clear();
                    if (error == null) {
                        if (response != null) {
                            positions.addAll(response);
                            view.showPositions(response);
                            // Candles and orders are requested only when there is at least one
                            // position; orders only on an unfiltered screen.
                            if (!response.isEmpty()) {
                                collectPositionKeys();
                                loadCandles();
                                if (!isFiltered) {
                                    loadMarkets();
                                }
                            } else {
                                view.showEmpty(context.getString(R.string.no_open_positions_text));
                            }
                            view.hideError();
                        } else {
                            showErrorMessage("");
                            view.showPositions(new ArrayList<OpenPosition>());
                        }
                    } else {
                        view.hideProgress();
                        // Rate-limit and unavailable codes 0429 and 0503 show the server message
                        // both as a snackbar and in the error view; any other error goes through
                        // showErrorMessage's offline and API-key checks.
                        if(error.getCode()!= null && (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") || error.getCode().equalsIgnoreCase("ERROR_CODE_0503"))){
                            showApiError(error.getMessage());
                            view.showError(error.getMessage());
                        }
                        else{
                            showErrorMessage(error.getMessage());
                        }
                        view.showPositions(new ArrayList<OpenPosition>());

                    }
                }

                // These run even when the response was dropped, so isRequesting is always reset
                // and a later resume can load again.
                isRequesting = false;
                refreshView();
            }
        });
    }

    private void loadCandles() {
        if (openPositionKeys != null && !openPositionKeys.isEmpty()) {

            ArrayList<String> openPositions = new ArrayList<>();
            // Iterates a copy so the key list can grow from another load while this loop runs.
            openPositions.addAll(openPositionKeys);
            for (String openPositionKey : openPositions) {
                String[] parts = openPositionKey.split(";");
                // Keys with other than three parts after splitting on ";" are skipped, for example
                // when an asset name itself contains a semicolon.
                if (parts.length == 3) {

                    String baseCurrency = parts[0];
                    String quoteCurrency = parts[1];
                    String exchangeId = parts[2];
                    ArrayList<Candle> candles = lookupCandles(baseCurrency, quoteCurrency, exchangeId);
                    if (candles != null) {
                        int index = 0;
                        for (OpenPosition position : positions) {
                            if (position.getBaseAsset().equalsIgnoreCase(baseCurrency) && position.getQuoteAsset().equalsIgnoreCase(quoteCurrency)) {
                                position.setCandles(candles);
                                view.refreshPositionCandles(position, index);
                            }
                            index++;
                        }
                        continue;
                    }

                    // Requests 24 candles at a 60-minute interval for the pair, with the key's
                    // account part as the exchange argument.
                    candleRepository.fetchCandles(baseCurrency,
                            quoteCurrency,
                            "60min",
                            exchangeId, "24",
                            new CandleCallback() {


                                @Override
                                public void onResult(ArrayList<Candle> candles,
                                                      ApiError error) {

                                    if (view == null || active) return;

                                    int index = 0;
                                    // Each position with this base and quote, ignoring case, gets
                                    // the candles and is redrawn at its list index.
                                    for (OpenPosition position : positions) {
                                        if (position.getBaseAsset().equalsIgnoreCase(baseCurrency) && position.getQuoteAsset().equalsIgnoreCase(quoteCurrency)) {
                                            if (candles != null) {
                                                position.setCandles(candles);
                                                view.refreshPositionCandles(position, index);
                                            }
                                        }
                                        index++;
                                    }

                                    // Only non-empty candle lists are cached.
                                    if (candles != null && !candles.isEmpty()) {
                                        cacheCandles(baseCurrency, quoteCurrency, exchangeId, candles);
                                    }
                                }
                            });

                }
            }
        }
    }

    public void showLeverageDialog() {
        view.showOptionsMenu();
    }

    private void showLoginRequired() {
        String message = context.getString(R.string.broker_user_not_logged_message);
        view.showError(message);
    }

    private void showErrorMessage(String error) {

        String msg = error;
        // Message priority: offline first, then service not ready, then the given error, falling
        // back to a generic text when it is null or empty.
        if (!NetworkMonitor.getInstance(context).isConnected()) {
            msg = context.getString(R.string.connection_error);
        } else if (!positionRepository.isServiceReady()) {
            msg = context.getString(R.string.positions_api_key_error);
        } else {
            if (error == null || error.isEmpty()) {
                msg = context.getString(R.string.generic_data_error);
            }
        }

        view.showError(msg);
    }

    private void showApiError(String message) {

        if (activity != null) {
            ((MainRDActivity) activity).showSnackbar(message);
        }
    }

    private void startCountdown() {
        // Cancels any earlier countdown so only one timer drives the progress bar.
        cancelCountdown();
        closeCountdown = new CountDownTimer(6000L, 10L) {

            @Override
            public void onTick(long tiempo) {
                // Progress runs from 0 to 10000 over 6000 ms. Example: with 3000 ms remaining,
                // (6000 - 3000) * 10000 / 6000 gives 5000, the halfway mark.
                float current = (6000L - tiempo) * 10000.0F;
                int progreso = (int) (current / 6000.0F);
                view.setBrokerProgress(progreso);
            }

            @Override
            public void onFinish() {
                view.showTimeout();
            }
        };

        closeCountdown.start();
    }

    private void cancelCountdown() {
        if (closeCountdown != null) {
            closeCountdown.cancel();
            closeCountdown = null;
        }
    }

    public void onPanelShown() {
    }

    public void onPanelHidden() {
    }

    /**
     * The partial-close flag is ignored; this places the order as a plain close.
     */
    public void closePosition(OpenPosition position, boolean isPartialClose) {
        closePosition(position);
    }

    public void configureFormat() {
        // Rounding down with pattern "0.##" keeps at most two decimals, for example 2.567 shown as
        // 2.56; leverage labels built later depend on this format.
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.##");
        dismissDialog();
        loadAccountSettings();

    }

    public void stopCountDown() {
        cancelCountdown();
        view.hideBrokerOrderInfo();
    }

    public void onTimeOut() {
        view.showTimeout();
    }

    public void showSymbol(String baseAsset, String quoteAsset) {
        MainNavigator.openMarket(activity, quoteAsset, baseAsset);
    }

    public void setLimitType(OpenPosition position, int index) {
        if (position != null) {
            Order2 order = position.getOrder();
            // Switches only when the type differs, so a second tap does not redraw the item.
            if (order != null && !order.getOrderType().equalsIgnoreCase("limit")) {
                order.setOrderType("limit");
                view.refreshPositionItem(position, index);
            }
        }
    }

    public void setMarketType(OpenPosition position, int index) {
        if (position != null) {
            Order2 order = position.getOrder();
            if (order != null && !order.getOrderType().equalsIgnoreCase("market")) {
                order.setOrderType("market");
                view.refreshPositionItem(position, index);
            }
        }
    }

    public void cancelCloseOrderView(OpenPosition openPosition) {
        cancelOrder(openPosition);
    }

    public void closePosition(OpenPosition position, int index, boolean isPartialClose) {
        // A partial close turns the order into a market order for the position's whole absolute
        // size; a size of -3 gives an amount of 3.
        if (isPartialClose) {
            Order2 order = position.getOrder();
            if (order != null) {
                order.setOrderType("market");
                double amount = Math.abs(position.getSize());
                order.setAmount(amount);
                if (!isFiltered) {
                    view.showMarketOrderState(position, index);
                }
            }
        }
        // The account's advanced-close setting decides between asking first and placing the order
        // straight away.
        if(accountRepository.isAdvancedClose()){
            showCloseConfirm(position, isPartialClose);
        } else{
            closePosition(position);
        }
    }

    public void clearPending() {
        view.clearPendingView();
        pendingPosition = null;
    }

    public void hideDialogProgress() {
        view.hideLeverageSheet();
    }

    public void onCountdownFinished() {
        view.showTimeout();
    }

    public void selectPosition(OpenPosition position) {
        // A position with a null leverage is ignored. A leverage string Double.valueOf cannot read
        // throws out of this method.
        if (position != null && position.getLeverage() != null) {
            selectedPosition = position;
            // The selected position's leverage seeds leverageValue.
            leverageValue = Double.valueOf(position.getLeverage());

            // The option list is replaced by the order service's list for this pair, then the
            // current value is shown and its radio checked.
            ArrayList<String> histories = orderRepository.queryList(position.getBaseAsset(), position.getQuoteAsset());

            String strPrice = priceFormat.format(new BigDecimal(leverageValue).setScale(2, RoundingMode.HALF_DOWN));
            leverageOptions.clear();
            leverageOptions.addAll(histories);
            view.showLeverageOptions(leverageOptions, strPrice);
            selectLeverageOption(leverageValue);
        }
    }

    public void onPanelHiddenAgain() {
    }

    public void openDetailSymbol(OpenPosition position) {
        if (position != null) {
            showSymbol(position.getBaseAsset(), position.getQuoteAsset());
        }
    }

    public void orderTriggerLow(String price) {
        double value = 0d;

        try {
            value = Double.valueOf(price);

        } catch (NumberFormatException ignored) {
        }

        // Unparseable prices become 0. Nothing is sent while pendingPosition is null, because
        // placeStopOrder then does nothing.
        placeStopOrder(pendingPosition, value, false);
    }

    public void orderTriggerHigh(String price) {
        double value = 0d;
        try {
            value = Double.valueOf(price);
        } catch (NumberFormatException ignored) {
        }

        // Unlike orderTriggerLow, this passes true as the trigger flag.
        placeStopOrder(pendingPosition, value, true);
    }

    public void orderTriggerChanged(String price) {
        double value = 0d;
        try {
            value = Double.valueOf(price);
        } catch (NumberFormatException ignored) {
        }

        placeStopOrder(pendingPosition, value, true);
    }

    public void saveLeverage(String leverage) {
        updateLeverage(leverage);
    }

    public void selectLeverageIndex(int position) {
        // Only the upper bound is checked; a negative index would throw.
        if (leverageOptions != null && leverageOptions.size() > position) {
            String strLeverage = leverageOptions.get(position);
            String data;
            // Strips the "x" suffix for the input field. The cross option "CR." is passed as
            // "0".
            if (!strLeverage.equalsIgnoreCase("CR.")) {
                data = strLeverage.replace("x", "");
            } else {
                data = "0";
            }
            view.setLeverageText(data);
        }
    }

    public void quantityChanged(String value, OpenPosition position, int index) {
        if (position != null) {
            Order2 order = position.getOrder();
            // Input that FormatUtils.isValidNumber rejects leaves the order unchanged.
            if (order != null && FormatUtils.isValidNumber(value)) {
                double quantity = Double.parseDouble(value);
                try {
                    SymbolInfo symbolInfo = position.getSymbolInfo();
                    if (symbolInfo != null) {
                        // The minimum quantity is truncated to an int, so a fractional minimum
                        // below 1 becomes 0 and step rounding is skipped. Example: a minimum of 5
                        // and input 23 give 23 div 5 = 4, then 4 * 5 = 20.
                        int minQuantity = (int) symbolInfo.getMinQty();
                        if (minQuantity > 0) {
                            BigDecimal minQuantityBigDecimal = new BigDecimal(minQuantity).setScale(10, RoundingMode.HALF_DOWN);
                            BigDecimal currentQuantityBigDecimal = new BigDecimal(quantity).setScale(10, RoundingMode.HALF_DOWN);
                            currentQuantityBigDecimal = currentQuantityBigDecimal.divideToIntegralValue(minQuantityBigDecimal).multiply(minQuantityBigDecimal);
                            quantity = currentQuantityBigDecimal.doubleValue();
                        }
                        // The stepped value is then rounded to the symbol's quantity precision. If
                        // either step throws, the exception is printed and the value reached so
                        // far is kept.
                        quantity = Double.valueOf(FormatUtils.roundToDecimals(quantity, symbolInfo.getQuantityPrecision()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adjusted value is stored as the order's price and the price text is redrawn.
                order.setPrice(quantity);
                view.updatePriceText(position, index);
            }
        }
    }

    public void setQuantityPercentage(int percentage, OpenPosition position, int index) {
        if (position != null) {
            Order2 order = position.getOrder();
            if (order != null) {
                double positionSize = Math.abs(position.getSize());
                // Example: a size of -2 at 25 percent gives 2 * 25 / 100 = 0.5.
                double amount = positionSize * percentage / 100d;
                FormatUtils.logAccountEvent(this.accountId);
                order.setAmount(amount);
                view.refreshPositionAmount(position, index);
            }
        }
    }




    public void amountChanged(String value, OpenPosition position, int index) {
        if (position != null) {
            Order2 order = position.getOrder();
            if (order != null) {
                // Text that does not parse as a double throws NumberFormatException out of this
                // method.
                double amount = Double.parseDouble(value);
                double positionSize = Math.abs(position.getSize());
                // An amount above the absolute position size is rejected: the field is redrawn
                // from the unchanged order and an error is shown. Example: size -3 and input 4.
                if (amount > positionSize) {
                    view.refreshPositionAmount(position, index);
                    String msg = context.getString(R.string.invalid_amount_error);
                    view.showError(msg);
                } else {
                    SymbolInfo symbolInfo = position.getSymbolInfo();
                    if (symbolInfo != null) {
                        amount = Double.valueOf(FormatUtils.roundToDecimals(amount, symbolInfo.getQuantityPrecision()));
                        FormatUtils.logAccountEvent(this.accountId);
                    }
                    order.setAmount(amount);
                    view.refreshPositionAmount(position, index);
                }
            }
        }
    }

    public void formatLeverageInput(String value) {
        try {
            double leverage = 0;
            try {
                // Parses with Double.parseDouble, so the dot is the decimal separator. On failure
                // the raw text goes on to validation and leverage stays 0.
                leverage = Double.parseDouble(value);

                //Formateo el numero
                DecimalFormat format = (DecimalFormat) DecimalFormat.getNumberInstance(AppLocale.locale);
                format.setRoundingMode(RoundingMode.DOWN);
                format.applyPattern("0.##");
                // Reformats to at most two decimals in the app locale, for example 7.25 becomes
                // "7,25" in a comma locale, and writes it back to the field.
                value = format.format(new BigDecimal(leverage).setScale(2, RoundingMode.HALF_DOWN));
                view.setLeverageText(value);

            } catch (NumberFormatException nfe) {
            }
            boolean isValid = validateLeverage(value);
            if (isValid) {
                view.clearLeverageSelection();
                // Checks the radio for the parsed number; unparsed input left at 0 matches the
                // "CR." option.
                selectLeverageOption(leverage);
                // This parses the locale-formatted text. A string the locale format cannot read
                // throws here; the outer catch absorbs it, and the stored leverage is left
                // unchanged.
                leverageValue = NumberFormat.getNumberInstance(AppLocale.locale).parse(value).doubleValue();
                leverageInput = value;
            } else {
                // Invalid input is replaced by the last stored leverage, formatted with
                // priceFormat.
                String strPrice = priceFormat.format(new BigDecimal(leverageValue).setScale(2, RoundingMode.HALF_DOWN));
                view.setLeverageText(strPrice);
            }
        } catch (Exception e) {

        }
    }

    public void onResumeView() {

        loadAccountSettings();
        // The pair is refreshed on every resume, but a load starts only when none is in flight.
        if (!isRequesting)
            refreshPositions();

    }

    public void closeAllRequest() {
        String message = context.getString(R.string.close_all_positions_confirmation_text);
        view.showConfirmDialog(message);
    }

    public void closeAllPosistions() {
        // Only guests lacking full access are stopped; a guest with full access may close.
        boolean isGuest = accountRepository.isGuest();
        boolean isFullAcccess = accountRepository.hasFullAccess();

        if(isGuest &&  !isFullAcccess){
            showLoginRequired();
            return;
        }
        view.showProgress();
        ArrayList<Order2> orders = new ArrayList<>();
        // One Order2 per loaded position is built, and all are sent in a single request under
        // accountId.
        if (positions != null) {
            for (OpenPosition position : positions) {
                orders.add(new Order2(position));
            }
        }

        orderRepository.closePositions(orders,
                accountId,
                new ClosePositionsCallback() {
            @Override
            public void onResult(ApiError error) {

                if (view == null || active) return;

                view.hideProgress();
                // On success the list is reloaded to reflect the closes; on failure a generic
                // warning is shown instead of the server message.
                if (error == null) {
                    loadPositions();
                } else {
                    String msg = context.getString(R.string.close_position_error_text);
                    view.showWarning(msg);
                }
            }
        });
    }

    public void closeAllConfirmed() {
        closeAllPosistions();
    }

    public void showCloseConfirm(OpenPosition position, boolean isPartialClose) {
        if (position != null) {
            Order2 order = position.getOrder();
            if (order != null) {

                boolean isMarketOrder;
                double closeQuantity;
                double closePrice;

                // A partial close confirms a market close of the whole absolute size with price 0,
                // skipping the price and amount checks below.
                if (isPartialClose) {
                    isMarketOrder = true;
                    closePrice = 0;
                    double posSize = position.getSize();
                    closeQuantity = Math.abs(posSize);
                } else {
                    isMarketOrder = order.getOrderType().equalsIgnoreCase("market");
                    closePrice = order.getPrice();
                    // A limit close needs a non-zero price, and any close needs a non-zero amount;
                    // either failure shows an error and no dialog.
                    if (!isMarketOrder && closePrice == 0f) {
                        String errorMessage = this.context.getString(R.string.select_a_closing_price);
                        view.showClosePriceError(errorMessage);
                        return;
                    }
                    double orderAmount = order.getAmount();
                    if (orderAmount == 0d) {
                        String errorMessage = context.getString(R.string.invalid_amount_error);
                        view.showClosePriceError(errorMessage);
                        return;
                    }
                    closeQuantity = Math.abs(orderAmount);
                }

                String title = context.getString(R.string.close_position_margin_confirmation_title);
                String text;

                // The side word comes from the order's isActive flag: true shows the buy title,
                // false the sell title, upper-cased.
                String orderSide = (order.isActive() ? context.getString(R.string.buy_title) : context.getString(R.string.sell_title)).toUpperCase();
                String closingPrice = isMarketOrder ? context.getString(R.string.market_price).toLowerCase() : FormatUtils.formatAmount(closePrice, false, false, 8, 2);
                String symbolStr = position.getSymbol();
                SymbolInfo symbolInfo = position.getSymbolInfo();
                if (symbolInfo != null) {
                    // With symbol info, the label becomes settlement asset, a slash and market
                    // type instead of the raw symbol.
                    symbolStr = symbolInfo.getSettlementAsset() + "/" + symbolInfo.getMarketType();
                }
                // The quantity is a double joined as text, so 2 appears as "2.0". The text reads:
                // side, quantity, contracts word, "of", symbol, "at", price or market-price word,
                // then "?".
                text = orderSide + " " + closeQuantity + " " + context.getString(R.string.contracts).toLowerCase() + " " + context.getString(R.string.of).toLowerCase() + " " + symbolStr + " " + context.getString(R.string.at).toLowerCase() + " " + closingPrice + "?";

                view.showCloseConfirmation(title, text, position, isPartialClose);
            }
        }
    }

    public void closePosition(OpenPosition position) {
        if (position != null) {
            Order2 order = position.getOrder();
            if (order != null) {
                boolean isGuest = accountRepository.isGuest();
                boolean isFullAcccess = accountRepository.hasFullAccess();

                // Same guest check as closeAllPosistions, done before any progress is shown.
                if(isGuest &&  !isFullAcccess){
                    showLoginRequired();
                    return;
                }
                view.showProgress();
                orderRepository.placeOrder(order, new OrderCallback() {


                    @Override
                    public void onBrokerResult(BrokerOrderInfo response) {
                        view.hideProgress();

                        view.showBrokerOrderInfo(response);

                        // Once the broker reports the order finished, the list reloads and the
                        // 6-second countdown starts.
                        if (response.isFinished()) {
                            loadPositions();
                            startCountdown();
                        }
                    }

                    @Override
                    public void onResult(FeatureToggle accountConfig, ApiError error) {
                        if (view == null || active) return;

                        view.hideProgress();
                        if (error != null) {

                            String msg = error.getMessage();
                            view.showClosePriceError(msg);
                        } else {
                            String msg = context.getString(R.string.close_position_order_ok);
                            view.showInfoDialog(msg);
                        }

                        // Runs on success and on error, so the list always reloads after a result;
                        // unlike loadPositions directly, this first checks that the service is
                        // ready.
                        refreshPositions();
                    }
                });
            }
        }
    }

    public void placeStopOrder(OpenPosition position, double difference, boolean isTrigger) {
        if (position != null) {
            view.showTransferMarginLoading();
            String symbol = position.getSymbol();
            // Sends the value, trigger flag, symbol and hedge mode; success clears the pending
            // view and reloads the positions.
            orderRepository.partialClose(difference, isTrigger, symbol, position.isHedged(), new PartialCloseCallback() {
                @Override
                public void onResult(ApiError error) {
                    if (view == null || active) return;
                    view.hideTransferMarginLoading();
                    if (error != null) {
                        String msg = error.getMessage();
                        view.showAlert(msg);
                    } else {
                        view.clearPendingView();
                        loadPositions();
                    }
                }
            });
        }
    }

    public void updateLeverage(String leverage) {

        // Nothing is sent unless selectPosition has stored a position. The side is always "LONG"
        // and the fourth argument null.
        if (selectedPosition != null) {
            view.showUpdateLeverageLoading();
            orderRepository.setLeverage(leverage, selectedPosition.getBaseAsset(), selectedPosition.getQuoteAsset(), "LONG", null, new LeverageCallback() {


                @Override
                public void onResult(ApiError error) {

                    if (view == null || active) return;

                    view.hideUpdateLeverageLoading();
                    if (error != null) {
                        String msg="";
                        // Same priority as showErrorMessage: offline first, then missing API keys,
                        // then the server text or a generic leverage message.
                        if(!NetworkMonitor.getInstance(context).isConnected()) {
                            msg = context.getString(R.string.connection_error);
                        }else{
                            if(!positionRepository.isServiceReady()){
                                msg = context.getString(R.string.update_leverage_api_keys_error_text);
                            }
                            else{
                                msg = error.getMessage();
                                if (msg == null || msg.isEmpty()) {
                                    msg = context.getString(R.string.update_leverage_generic_error_text);
                                }
                            }
                        }

                        view.showLeverageError(msg);
                    } else {
                        view.hideLeverageSheet();
                        try{
                            // Uses Double.valueOf, so locale text such as "2,5" throws here and
                            // the stored leverage stays unchanged while the positions still
                            // refresh.
                            leverageValue = Double.valueOf(leverage);
                            leverageInput = leverage;
                        }catch (Exception e){

                        }
                        refreshPositions();
                    }
                }
            });
        }

    }

    public void onViewAttached() {
        // accountId is read here before anything that builds position keys or close-all requests.
        accountId = accountRepository.getAccountIdentifier();

        loadAccountSettings();
        // A load starts only when the view reports it is not user-visible and no load is in
        // flight; the options button is recomputed either way.
        if (!view.isUserVisible()&& !isRequesting) {
            refreshPositions();
        }
        refreshView();
    }

    public void onViewDetached() {
    }

    public void release() {
        // Releases the orders and purchase repositories; the candle repository and the order
        // service are not touched here.
        positionRepository.release();

        accountRepository.dispose();
        // Setting active to true is what makes the callbacks below return early, so a response
        // arriving after release is dropped instead of touching the view. onUpdate does not check
        // this flag.
        active = true;

    }
}
