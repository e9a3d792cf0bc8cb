/*
 * Runs the pump bot page. An entered coin is priced once against the selected market to confirm it
 * exists and to fix firstPrice. After that the price is polled every five seconds while the page
 * is started, moving the ticker and its change from firstPrice. Every settings change recomputes
 * the buy, sell, stop-loss, take-profit and units figures from firstPrice through updatePrices.
 * Buy and sell go through checkCanTrade before placing limit orders, and a successful buy's id
 * lets the next sell size itself from that order. Exchange calls run on the io scheduler, answer
 * on the main thread and are held in one CompositeSubscription; hosts call initialize, then start
 * and stop as the page shows and hides, and destroy at the end.
 */
package app.trade.base.lib.bots.pump.view.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;

import app.analytics.FormatUtils;
import app.bot.trade.exec.ExchangeManager;
import app.common.error.ApiError;
import app.exchange.model.CoinBalance;
import app.exchange.model.OrderDetail;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import app.trade.base.lib.bots.pump.view.BotRdView;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Signal (pump) bot: the user enters a coin and a market; the buy price is the live price times
 * the buy multiplier, the sell price the buy price times the sell multiplier. Buy and sell place
 * limit orders through ExchangeManager and need the pump purchase (premium). The live price is
 * polled while the page is started.
 */
public class BotRdPresenter {

    /**
     * Delay between polls, and also before the first poll after start or after a successful first
     * load, so a price just shown is not fetched again at once.
     */
    private static final long TICKER_INTERVAL = 5000L;

    private BotRdView view;
    private final MainRDActivity activity;
    private final Context context;
    private final Fragment fragment;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Not final because destroy unsubscribes it and puts a new one in place: an RxJava 1
     * CompositeSubscription that has been unsubscribed also unsubscribes anything added to it
     * afterwards.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * selectedMarket is an index into this list, so the list order decides which market each
     * spinner position means; index 0, USDT, is the default.
     */
    private final ArrayList<String> markets = new ArrayList<>(Arrays.asList("USDT", "BTC", "ETH", "HUSD"));
    /**
     * Position 0 ("OFF") in either option list zeroes the matching percentage in its select
     * handler.
     */
    private final ArrayList<String> stopLossOptions = new ArrayList<>(Arrays.asList("OFF", "ON"));
    private final ArrayList<String> takeProfitOptions = new ArrayList<>(Arrays.asList("OFF", "ON"));

    private int selectedMarket = 0;
    private String coin;
    /**
     * At 1.0 the buy price equals firstPrice; the sell default of 1.1 puts the sell 10% above the
     * buy, so a buy at 2.0 gives a sell at 2.2.
     */
    private double buyMultiplier = 1.0;
    private double amount = 0;
    private double sellMultiplier = 1.1;
    /**
     * Kept within (0, 100] by onSellUnitsPercentChanged, and scales the units each sell takes.
     */
    private double sellUnitsPercent = 100;
    private int selectedStopLoss = 0;
    /**
     * Percentages, where 0 means off; a value is only taken while its option is ON.
     */
    private double stopLoss = 0;
    private int selectedTakeProfit = 0;
    private double takeProfit = 0;
    private boolean cancelSellOnSellOrderChange;
    private boolean cancelOnReset;
    private String leverage = "1";

    /**
     * Set only by a successful first load and zeroed by reset. All derived prices and the change
     * percentage use it, and checkCanTrade treats 0 or below as no coin loaded.
     */
    private double firstPrice;
    /**
     * The previous polled price, compared with each new one to pick the ticker arrow.
     */
    private double lastPrice;
    private double availableBalance;
    /** The last buy placed, whose fill the sell sells. */
    private String buyOrderId;

    /**
     * True between start and stop; a first load only schedules polling while it holds.
     */
    private boolean started;
    /**
     * Every asynchronous callback checks this before touching the view; destroy clears it so that
     * the next start runs setup again.
     */
    private boolean viewsReady;

    /**
     * Each run polls and then reposts itself, even when coin is null and loadPrice returns at
     * once, so the chain ends only through removeCallbacks. Every other post is preceded by
     * removeCallbacks, so at most one post is pending at a time.
     */
    private final Runnable tickerRunnable = new Runnable() {
        @Override
        public void run() {
            loadPrice(false);
            handler.postDelayed(this, TICKER_INTERVAL);
        }
    };

    public BotRdPresenter(BotRdView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        this.activity = activity;
        // The fragment creates this presenter in onCreate, before its context field is set.
        this.context = context != null ? context : activity;
        this.fragment = fragment;
    }

    /** Runs before the views exist: only state is prepared here. */
    public void initialize() {
        viewsReady = false;
        started = false;
    }

    /**
     * The quote currency handed to every exchange call; it is read fresh each time, so it follows
     * onMarketSelected.
     */
    private String getMarket() {
        return markets.get(selectedMarket);
    }

    /** Views are set up once, the first time the page is started with its layout in place. */
    private boolean ensureViews() {
        // Before the fragment has its layout this returns false and start does nothing;
        // onOptionsMenuCreated tries start again later.
        if (view == null || fragment.getView() == null) {
            return false;
        }
        if (!viewsReady) {
            viewsReady = true;
            view.setupCoinInput();
            view.setupInputsAndSpinners(markets, selectedMarket, stopLossOptions, selectedStopLoss, takeProfitOptions, selectedTakeProfit);
            view.setSettingsValues(buyMultiplier, amount, sellMultiplier, sellUnitsPercent, selectedStopLoss, stopLoss,
                    selectedTakeProfit, takeProfit, cancelSellOnSellOrderChange, cancelOnReset);
            view.setSelectedMarket(getMarket());
            view.setStopLossTakeProfitLabels(stopLoss, takeProfit);
            view.setBuyPriceMultiplierLabel("x" + FormatUtils.formatNumber(buyMultiplier, 3, false));
            view.setSellPriceMultiplierLabel("x" + FormatUtils.formatNumber(sellMultiplier, 3, false));
            view.hideLeverageView();
            view.hideResetButton();
            view.hideProgressLoadCoin();
            view.makeCancelBuyButtonInvisible();
            view.makeCancelSellButtonInvisible();
            view.hideTickerIncrementImage();
            view.setIncrementPercPlaceholder();
            // The form stays disabled until a coin's first price loads and hideDisableView runs.
            view.showDisableView();
            // The balance is fetched once per setup here, and again on each market change.
            loadBalance();
        }
        return true;
    }

    public void start() {
        if (!ensureViews()) {
            return;
        }
        started = true;
        // Removing first keeps repeated start calls from queuing a second poll chain.
        handler.removeCallbacks(tickerRunnable);
        // With no coin nothing polls yet; the first successful load for a coin starts the chain
        // itself.
        if (coin != null) {
            handler.postDelayed(tickerRunnable, TICKER_INTERVAL);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tickerRunnable);
    }

    public void destroy() {
        stop();
        subscriptions.unsubscribe();
        // A fresh composite lets the presenter fetch again if the page is set up anew.
        subscriptions = new CompositeSubscription();
        // Forces ensureViews to redo the whole setup on the next start.
        viewsReady = false;
    }

    public void onOptionsMenuCreated() {
        if (view != null) {
            view.hideSponsorMenuItem();
        }
        // Covers a start that returned early because the layout did not exist yet, and only runs
        // when the page is visible to the user.
        if (!viewsReady && view != null && view.isUserVisible()) {
            start();
        }
    }

    private void loadBalance() {
        // Captured so the label names the market this request was for, even if the selection
        // changes before the reply.
        final String market = getMarket();
        // The market is passed as both arguments, so the balance fetched is the one for the quote
        // currency. Failures are dropped, and the label keeps its last value.
        subscriptions.add(ExchangeManager.getInstance(context).fetchSpotBalance(market, market, AppSettings.getInstance(context).getTradeType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<CoinBalance, ApiError>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Pair<CoinBalance, ApiError> result) {
                        if (view != null && viewsReady && result != null && result.first != null) {
                            availableBalance = result.first.getAvailable();
                            view.setBtcAvailableBalance(market, availableBalance);
                        }
                    }
                }));
    }

    private void loadPrice(final boolean firstLoad) {
        if (coin == null) {
            return;
        }
        // Captured so onNext can drop a reply meant for a coin the user has since replaced: if BTC
        // is requested and ETH is entered before it answers, the BTC price is ignored.
        final String requestedCoin = coin;
        // The one-slot array lets the callbacks reach their own Subscription and remove it from
        // the composite when done, so a poll every five seconds does not keep growing the
        // composite.
        final Subscription[] holder = new Subscription[1];
        holder[0] = ExchangeManager.getInstance(context).fetchLastPrice(getMarket(), requestedCoin)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<Double, ApiError>>() {
                    @Override
                    public void onCompleted() {
                        subscriptions.remove(holder[0]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriptions.remove(holder[0]);
                        // Only a failed first load shows an error; a failed poll leaves the last
                        // ticker value as it is.
                        if (view != null && viewsReady && firstLoad) {
                            view.hideProgressLoadCoin();
                            view.showServiceDownError();
                        }
                    }

                    @Override
                    public void onNext(Pair<Double, ApiError> result) {
                        if (view == null || !viewsReady || !requestedCoin.equals(coin)) {
                            return;
                        }
                        Double price = result != null ? result.first : null;
                        if (firstLoad) {
                            view.hideProgressLoadCoin();
                            // A missing or non-positive price is read as an unknown coin. Clearing
                            // coin turns polling into a no-op and lets the same symbol be entered
                            // again past the equality check in onCoinEntered.
                            if (price == null || price <= 0) {
                                coin = null;
                                view.clearCurrency();
                                view.showCoinNotExistError();
                                return;
                            }
                            // Both start at the same price, so the change shows 0% until the next
                            // poll.
                            firstPrice = price;
                            lastPrice = price;
                            view.setCurrencyInfo(requestedCoin, requestedCoin);
                            view.setTickerValue(FormatUtils.formatPrice(price));
                            view.showTickerIncrementImage();
                            view.setIncrementPerc(0);
                            view.hideDisableView();
                            view.showResetButton();
                            updatePrices();
                            // If the page is stopped, start posts the poll later, since coin is
                            // now set.
                            if (started) {
                                handler.removeCallbacks(tickerRunnable);
                                handler.postDelayed(tickerRunnable, TICKER_INTERVAL);
                            }
                        } else if (price != null && price > 0) {
                            // An unchanged price counts as up.
                            boolean up = price >= lastPrice;
                            lastPrice = price;
                            view.animateTickerValue(FormatUtils.formatPrice(price), up, false);
                            view.setTickerIncrementArrow(up);
                            // The change is measured from firstPrice, not from the previous poll:
                            // a first price of 2.0 and a current price of 2.1 give (0.1 / 2.0) ×
                            // 100 = 5%.
                            view.setIncrementPerc(firstPrice > 0 ? (price - firstPrice) / firstPrice * 100.0 : 0);
                        }
                    }
                });
        subscriptions.add(holder[0]);
    }

    private double getBuyPrice() {
        // Uses firstPrice, the price from the coin's first load. Polls only move lastPrice and the
        // ticker, so the buy and sell prices stay the same until the coin is loaded again. For
        // example, firstPrice 0.5 with multiplier 1.2 gives 0.6.
        return firstPrice * buyMultiplier;
    }

    private double getSellPrice() {
        // With the same numbers and a sell multiplier of 1.1, the sell price is 0.6 × 1.1 = 0.66.
        return getBuyPrice() * sellMultiplier;
    }

    private void updatePrices() {
        if (view == null || !viewsReady || coin == null) {
            return;
        }
        view.setBuyPriceValue(FormatUtils.formatPrice(getBuyPrice()));
        view.setSellPriceValue(FormatUtils.formatPrice(getSellPrice()));
        // Turns the percentages into prices based on the buy price: at 0.6, a 10% stop loss gives
        // 0.54 and a 20% take profit gives 0.72. When a percentage is 0, 0 is sent instead.
        view.setStopLossValue(stopLoss > 0 ? getBuyPrice() * (1 - stopLoss / 100.0) : 0);
        view.setTakeProfitValue(takeProfit > 0 ? getBuyPrice() * (1 + takeProfit / 100.0) : 0);
        // Skipped while there is no price, so the division below never divides by zero.
        if (getBuyPrice() > 0) {
            // The units the amount buys: 30 at 0.6 is 50 units, and at 80% the sell takes 40 of
            // them.
            double units = amount / getBuyPrice();
            view.setSellUnitsPercent(sellUnitsPercent, units * sellUnitsPercent / 100.0);
            view.setSellUnitsValue(FormatUtils.formatAmount(units * sellUnitsPercent / 100.0));
        }
        view.setBtcValue(FormatUtils.formatAmount(amount));
    }

    public void onCoinEntered(String value) {
        if (view == null || value == null) {
            return;
        }
        // Input is trimmed and upper-cased, so " btc " and "BTC" name the same coin.
        String entered = value.trim().toUpperCase();
        if (entered.isEmpty()) {
            return;
        }
        // Re-entering the loaded coin does nothing; callers that need a reload clear coin first,
        // as onMarketSelected does.
        if (entered.equals(coin)) {
            return;
        }
        coin = entered;
        // Dropping the buy id keeps a later sell from looking up an order placed for the previous
        // coin.
        buyOrderId = null;
        view.showProgressLoadCoin();
        loadPrice(true);
    }

    public void onCoinInputTouched() {
        if (view != null) {
            view.showDismissKeyboardView();
        }
    }

    public void onCoinInputFinished() {
        if (view != null) {
            view.hideDismissKeyboardView();
        }
    }

    public void onMarketSelected(int position) {
        // Out-of-range positions and the current position are ignored.
        if (position < 0 || position >= markets.size() || position == selectedMarket) {
            return;
        }
        selectedMarket = position;
        if (view != null) {
            view.setSelectedMarket(getMarket());
        }
        loadBalance();
        // The coin is re-priced against the new market by clearing it first, so onCoinEntered does
        // not skip it; this also clears the buy id and shows the loading state.
        if (coin != null) {
            String current = coin;
            coin = null;
            onCoinEntered(current);
        }
    }

    /**
     * Accepts a comma as the decimal separator, so "1,5" becomes 1.5. Any failure, including null
     * input, returns the fallback; callers pass the current value, so bad text leaves the setting
     * unchanged.
     */
    private double parse(String value, double fallback) {
        try {
            return Double.parseDouble(value.replace(',', '.'));
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Each of these setters echoes the parsed value back to the view and then recomputes the
     * derived figures.
     */
    public void onBuyMultiplierChanged(String value) {
        buyMultiplier = parse(value, buyMultiplier);
        if (view != null) {
            view.setBuyMultiplier(buyMultiplier);
            view.setBuyPriceMultiplierLabel("x" + FormatUtils.formatNumber(buyMultiplier, 3, false));
        }
        updatePrices();
    }

    public void onSellMultiplierChanged(String value) {
        sellMultiplier = parse(value, sellMultiplier);
        if (view != null) {
            view.setSellMultiplier(sellMultiplier);
            view.setSellPriceMultiplierLabel("x" + FormatUtils.formatNumber(sellMultiplier, 3, false));
        }
        updatePrices();
    }

    public void onBtcAmountChanged(String value) {
        amount = parse(value, amount);
        if (view != null) {
            view.setBtcAmount(amount);
        }
        updatePrices();
    }

    public void onSellUnitsPercentChanged(String value) {
        double percent = parse(value, sellUnitsPercent);
        // Values outside (0, 100] are dropped, so entering 150 keeps the previous percent; the
        // view is still reset to the kept value, which overwrites the bad text.
        if (percent > 0 && percent <= 100) {
            sellUnitsPercent = percent;
        }
        if (view != null) {
            view.setSettingsUnitsValue(sellUnitsPercent);
        }
        updatePrices();
    }

    public void onStopLossOptionSelected(int position) {
        selectedStopLoss = position;
        // OFF zeroes the percentage; ON keeps whatever it held until a new value is entered.
        if (position == 0) {
            stopLoss = 0;
        }
        if (view != null) {
            view.setStopLossTakeProfitLabels(stopLoss, takeProfit);
        }
        updatePrices();
    }

    public void onStopLossValueChanged(String value) {
        if (selectedStopLoss != 0) {
            // Math.abs stores "-5" as 5, so the stop loss stays below the buy price in
            // updatePrices.
            stopLoss = Math.abs(parse(value, stopLoss));
        }
        if (view != null) {
            view.setStopLossTakeProfitLabels(stopLoss, takeProfit);
        }
        updatePrices();
    }

    public void onTakeProfitOptionSelected(int position) {
        selectedTakeProfit = position;
        if (position == 0) {
            takeProfit = 0;
        }
        if (view != null) {
            view.setStopLossTakeProfitLabels(stopLoss, takeProfit);
        }
        updatePrices();
    }

    public void onTakeProfitValueChanged(String value) {
        if (selectedTakeProfit != 0) {
            // Handled the same way as the stop loss value: read only while ON, with the sign
            // dropped, so take profit stays above the buy price.
            takeProfit = Math.abs(parse(value, takeProfit));
        }
        if (view != null) {
            view.setStopLossTakeProfitLabels(stopLoss, takeProfit);
        }
        updatePrices();
    }

    public void onCancelOrdersSwitchChanged(boolean checked) {
        cancelSellOnSellOrderChange = checked;
    }

    public void onCancelOnResetSwitchChanged(boolean checked) {
        cancelOnReset = checked;
    }

    /** The pump bot trades only with the pump purchase. */
    private boolean checkCanTrade() {
        if (view == null) {
            return false;
        }
        // The checks run in this order, and only the first one that fails shows its message. A
        // firstPrice at or below 0 means the coin's first load has not succeeded.
        if (coin == null || firstPrice <= 0) {
            view.showSelectCoinError();
            return false;
        }
        if (!PurchaseStore.getInstance(context).isPremium()) {
            view.showPremiumNotEnabledDialog();
            return false;
        }
        if (amount <= 0) {
            view.showConfigureBotError();
            return false;
        }
        return true;
    }

    public void onBuyButtonClicked() {
        if (!checkCanTrade()) {
            return;
        }
        final double price = getBuyPrice();
        // The quantity is the amount spent divided by the buy price: 30 at 0.6 buys 50 units.
        final double quantity = amount / price;
        // The buy button stays disabled until onOrderResult re-enables it, whatever the outcome.
        view.showDisableBuyButtonView();
        placeOrder(price, quantity, "buy", true);
    }

    public void onSellButtonClicked() {
        if (!checkCanTrade()) {
            return;
        }
        final double price = getSellPrice();
        view.showDisableSellButtonView();
        // With no buy id (no successful buy since the coin was entered), the sell is sized from
        // the settings the same way as the buy: 30 / 0.6 × 100% = 50 units.
        if (buyOrderId == null) {
            placeOrder(price, amount / getBuyPrice() * sellUnitsPercent / 100.0, "sell", false);
            return;
        }
        // The sell takes what the buy brought in: its filled amount less the fee taken from it.
        subscriptions.add(ExchangeManager.getInstance(context)
                .createOrderInfoRequest(getMarket(), coin, buyOrderId, false, AppSettings.getInstance(context).getTradeType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<OrderDetail, ApiError>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error becomes an empty ApiError, so onOrderResult still
                        // re-enables the sell button and shows a dialog.
                        onOrderResult(new ApiError(), price, 0, false);
                    }

                    @Override
                    public void onNext(Pair<OrderDetail, ApiError> buy) {
                        if (buy.first == null) {
                            onOrderResult(buy.second, price, 0, false);
                        } else {
                            // For example, a fill of 50 with a fee of 0.05 and 80% to sell gives
                            // 49.95 × 0.8 = 39.96.
                            placeOrder(price, (buy.first.getFilledAmount() - buy.first.getFee()) * sellUnitsPercent / 100.0, "sell", false);
                        }
                    }
                }));
    }

    private void placeOrder(final double price, final double quantity, String side, final boolean buy) {
        // Every order placed here is a limit order; the side string selects buy or sell.
        subscriptions.add(ExchangeManager.getInstance(context)
                .sendOrderAlt(price, quantity, 0, getMarket(), coin, "limit", side)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<String, ApiError>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onOrderResult(new ApiError(), price, quantity, buy);
                    }

                    @Override
                    public void onNext(Pair<String, ApiError> placed) {
                        // Only a successful buy records its id. Sells leave it in place, so
                        // several sells all size themselves from the same last buy.
                        if (buy && placed.second == null) {
                            buyOrderId = placed.first;
                        }
                        onOrderResult(placed.second, price, quantity, buy);
                    }
                }));
    }

    private void onOrderResult(ApiError error, double price, double quantity, boolean buy) {
        // Results that arrive after destroy, or before setup, are dropped.
        if (view == null || !viewsReady) {
            return;
        }
        // The button for this side is re-enabled before the error check, so it comes back after a
        // failure too.
        if (buy) {
            view.hideDisableBuyButtonView();
        } else {
            view.hideDisableSellButtonView();
        }
        if (error != null) {
            // A null message shows empty dialog text rather than failing.
            view.showAttentionDialog(error.getMessage() != null ? error.getMessage() : "");
            return;
        }
        // The summary reads "<quantity> <coin> @ <price>", using the quantity and price the order
        // was sent with.
        String info = FormatUtils.formatAmount(quantity) + " " + coin + " @ " + FormatUtils.formatPrice(price);
        if (buy) {
            view.setBuyInfo(info, true);
            view.showCancelBuyButton();
        } else {
            view.setSellInfo(info, true);
            view.showCancelSellButton();
        }
    }

    public void onCancelBuyButtonClicked() {
        cancelOrders("buy", true);
    }

    public void onCancelSellButtonClicked() {
        cancelOrders("sell", false);
    }

    private void cancelOrders(String side, final boolean buy) {
        if (coin == null) {
            return;
        }
        // Cancels every open limit order on that side for the current market and coin, not only
        // the orders this page placed.
        subscriptions.add(ExchangeManager.getInstance(context)
                .cancelAllOrders(getMarket(), coin, side, "limit", AppSettings.getInstance(context).getTradeType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiError>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null && viewsReady) {
                            view.showOrderCancelError();
                        }
                    }

                    @Override
                    public void onNext(ApiError error) {
                        if (view == null || !viewsReady) {
                            return;
                        }
                        if (error != null) {
                            view.showOrderCancelError();
                        } else if (buy) {
                            view.makeCancelBuyButtonInvisible();
                            view.setBuyInfo("", false);
                        } else {
                            view.makeCancelSellButtonInvisible();
                            view.setSellInfo("", false);
                        }
                        // Runs after a failed cancel as well as after a successful one.
                        view.onOrdersCleared();
                    }
                }));
    }

    public void onResetButtonClicked() {
        // The cancels are sent before coin is cleared below, because cancelOrders returns at once
        // when coin is null.
        if (cancelOnReset && coin != null) {
            cancelOrders("buy", true);
            cancelOrders("sell", false);
        }
        coin = null;
        // A firstPrice of 0 makes checkCanTrade refuse to trade until a new coin loads.
        firstPrice = 0;
        lastPrice = 0;
        // Ends the poll chain; the next successful first load starts it again.
        handler.removeCallbacks(tickerRunnable);
        if (view != null) {
            view.resetDisplayValues();
            view.clearCoinInput();
            view.clearCurrency();
            view.hideResetButton();
            view.hideTickerIncrementImage();
            view.setIncrementPercPlaceholder();
            view.makeCancelBuyButtonInvisible();
            view.makeCancelSellButtonInvisible();
            view.showDisableView();
        }
    }

    public void onSettingsMenuClicked() {
        if (view != null) {
            view.showSettingsView();
        }
    }

    public void onCloseSettingsClicked() {
        if (view != null) {
            view.hideSettingsView();
        }
    }

    public void onLeverageValueViewClicked() {
        if (view != null) {
            // The index that comes back in onLeverageOptionSelected points into its own copy of
            // this list, so the two lists must keep the same order.
            view.showLeverageOptions(new ArrayList<>(Arrays.asList("1", "2", "3", "5", "10", "20", "50", "75", "100")), leverage);
        }
    }

    public void onLeverageOptionSelected(int option) {
        // The index counts from 0 in the same order as the list shown in
        // onLeverageValueViewClicked, and out-of-range options are ignored.
        String[] values = {"1", "2", "3", "5", "10", "20", "50", "75", "100"};
        if (view != null && option >= 0 && option < values.length) {
            view.setLeverageUpdateText(values[option]);
        }
    }

    public void onLeverageUpdateValueChanged(String value) {
        if (view != null) {
            view.clearLeverageSelection();
        }
    }

    public void onSaveUpdateLeverageClicked(String value) {
        // Null or blank input keeps the previous leverage.
        if (value != null && !value.trim().isEmpty()) {
            leverage = value.trim();
        }
        if (view != null) {
            view.setLeverageValue(leverage);
            view.hideUpdateLeverageView();
        }
    }

    public void onCloseUpdateLeverageViewClicked() {
        if (view != null) {
            view.hideUpdateLeverageView();
        }
    }

    public void onOrdersMenuClicked() {
        if (activity != null) {
            activity.onHistoryRequested();
        }
    }

    public void onChartIconClicked() {
    }

    public void onConfigGuideClicked() {
        MainNavigator.openPumpConfigTutorial(activity);
    }

    public void onSponsorMenuClicked() {
    }

    public void onPremiumDialogAccepted() {
    }

    public void onAttentionDialogConfirmed() {
    }
}
