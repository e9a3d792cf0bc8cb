/*
 * Presents open margin positions and handles closing them, either fully through a confirmed order
 * or partly through an amount entered in a panel. onResume and onVisible reload through
 * reloadPositions, which checks the service before loadOpenPositions sends the request and shows
 * the result. pendingPosition links the steps: showCloseConfirmation and selectPosition store it,
 * and the text-based partial-close methods act on it. The position-loading, close and
 * partial-close results skip the view once onDestroy sets the inherited active flag. A 6-second
 * countdown drives the progress of the broker order info.
 */
package app.trading.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.billing.flow.PurchaseManager2;
import app.common.error.ApiError;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.FeatureToggle;
import app.exchange.model.OpenPosition;
import app.exchange.repository.ExchangeRepository;
import app.net.service.ApiService;
import app.net.service.OrdersPresenter;
import app.network.NetworkMonitor;
import app.net.callback.BalanceCallback;
import app.net.OpenPositionsCallback;
import app.net.OrderCallback;
import app.net.PartialCloseCallback;
import app.trade.chart.listener.MarginPositionsView;
import app.ui.base.CallbackPairBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OpenPositionsPresenter extends CallbackPairBase {

    // Constants
    private static final int DURATION = 6000;
    /**
     * The countdown lasts 6000 ms with a tick every 10 ms, and onTick scales elapsed time to a
     * progress value from 0 to 10000.
     */
    private static final int STEP = 10;

    // Base
    protected Context context;
    protected BaseActivity activity;
    protected Fragment fragment;

    // View ref. variables
    private MarginPositionsView view;

    // Logic variables
    private boolean openOnTap = false;
    private String market = "BTC";
    private String quote;
    /**
     * True while loadOpenPositions waits for a result; onResume skips reloading then, and the
     * callback clears it.
     */
    private boolean loading = false;
    private int itemCount = 0;
    /**
     * When true, positions are requested with the manual flag off. After a successful full close,
     * the reload is skipped if the account type is also authenticated.
     */
    private boolean autoRefresh = false;
    private CountDownTimer countDownTimer;
    /**
     * Position awaiting an action: showCloseConfirmation and selectPosition set it, clearSelection
     * clears it, and closeWithPrice, closeAtPriceText and closeAtMarketWithText use it.
     */
    private OpenPosition pendingPosition;
    /**
     * Read on resume and when visible; refreshFuturesMode calls a method on it, so it must be set
     * before that runs.
     */
    private String accountType;

    // Services
    private OrdersPresenter positionRepo;
    private ApiService orderRepo;
    private PurchaseManager2 settings;
    private ExchangeRepository tradeCache;

    // Constructor
    public OpenPositionsPresenter(MarginPositionsView view, Context context, BaseActivity activity, Fragment fragment, boolean autoRefresh, boolean openOnTap, String market, String quote) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());

        // Initialization
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.autoRefresh = autoRefresh;
        this.openOnTap = openOnTap;

        if(market != null && !market.isEmpty()) {
            this.market = market;
        }

        if(quote != null && !quote.isEmpty()) {
            this.quote = quote;
        }

        orderRepo = new ApiService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        positionRepo = new OrdersPresenter(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        settings = new PurchaseManager2(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        tradeCache = new ExchangeRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
    }

    // Lifecycle methods.
    public void onAttach() {

    }

    /**
     * The account type is read first because refreshFuturesMode dereferences it.
     */
    public void onResume() {
        accountType = settings.getAccountType();

        if(!loading) {
            reloadPositions();
        }

        refreshFuturesMode();
    }

    public void onPause() {

    }

    /**
     * Releases the services and stops the countdown so no more ticks reach the view. It also sets
     * active so pending position and close results are ignored.
     */
    public void onDestroy() {
        positionRepo.release();
        orderRepo.dispose();
        tradeCache.release();
        settings.dispose();
        cancelCountdown();
        active = true;
    }

    // ----------------------------------------------------------------
    // Private methods.
    // ----------------------------------------------------------------

    private void showCloseConfirmation(OpenPosition position, String price, boolean isMarketPrice) {
        // A limit close needs a price text, and a market close ignores it. The sign of the
        // quantity picks the side: 0.5 gives SELL and -0.5 gives BUY, both shown as 0.5. For
        // market orders the price becomes the lower-cased market-price text.
        if(!isMarketPrice && price.isEmpty()) {
            String error = context.getString(R.string.select_a_closing_price);
            view.showAttentionMessage(error);
            return;
        }

        // Stored so that later text-based closes act on this position.
        pendingPosition = position;
        String title = context.getString(R.string.close_position_margin_confirmation_title);
        double qty = position.getQuantity();
        String action = qty > 0 ? context.getString(R.string.sell_title).toUpperCase() : context.getString(R.string.buy_title).toUpperCase();
        String atPrice = isMarketPrice ? context.getString(R.string.market_price).toLowerCase() : price;
        String message = action + " " + Math.abs(qty) + " " + context.getString(R.string.units_of).toLowerCase() + " " + position.getCoin() + " " + context.getString(R.string.at).toLowerCase() + " " + atPrice + "?";
        view.confirmMarginAction(title, message, position, price, isMarketPrice);
    }

    /**
     * Cancels the timer first so that no later tick moves the info after it is hidden.
     */
    public void stopCountdownAndHide() {
        cancelCountdown();
        view.hideBrokerOrderInfo();
    }

    public void hideCountdown() {
        view.dismissBrokerOrderInfo();
    }

    /**
     * Hides the margin panel and forgets the position, so text-based closes do nothing until
     * another position is selected.
     */
    public void clearSelection() {
        view.hideTransferMargin();
        pendingPosition = null;
    }

    /**
     * Sends the request for the pair captured now. A null list or an error shows an error and an
     * empty list; success shows the list and toggles the empty view by its size.
     */
    private void loadOpenPositions() {
        loading = true;
        itemCount = 0;
        String targetMarket = market;
        String targetQuote = quote;
        view.showLoading();
        view.hideError();
        view.hideEmpty();

        // Presenters with auto refresh ask with the manual flag off.
        boolean isManual = !autoRefresh;
        orderRepo.loadOpenPositions(targetMarket, targetQuote, isManual, new OpenPositionsCallback() {
            @Override
            public void onResult(ArrayList<OpenPosition> items, ApiError e) {
                if (view != null && !active) {
                    view.hideLoading();
                    if (e == null) {
                        if (items != null) {
                            showPositions(items);

                            if (items.isEmpty()) {
                                view.showEmpty(context.getString(R.string.no_open_positions_text));
                            } else {
                                view.hideEmpty();
                            }
                        } else {
                            showLoadError("");
                            showPositions(new ArrayList<>());
                        }
                    } else {
                        view.hideLoading();

                        // Errors 0429 and 0503 are also shown by the activity
                        if(e.getCode() != null && (e.getCode().equalsIgnoreCase("ERROR_CODE_0429") || e.getCode().equalsIgnoreCase("ERROR_CODE_0503"))) {
                            showErrorToast(e.getMessage());
                            view.showError(e.getMessage());
                        } else {
                            showLoadError(e.getMessage());
                        }

                        showPositions(new ArrayList<>());
                    }
                }

                // Reset outside the active check, so a discarded result still unblocks later
                // reloads.
                loading = false;
            }
        });
    }

    /**
     * Shown instead of sending a request when a broker account exists but isn't logged in.
     */
    private void showNotLoggedIn() {
        String msgNotLoggedIn = context.getString(R.string.broker_user_not_logged_message);
        view.showError(msgNotLoggedIn);
    }

    /**
     * Message priority: a missing connection comes first, then a service that isn't ready, then
     * the given message, then a generic text when that message is null or empty.
     */
    private void showLoadError(String msg) {
        boolean isConnected = NetworkMonitor.getInstance(context).isConnected();

        if(!isConnected) {
            msg = context.getString(R.string.connection_error);
        } else if(!positionRepo.isServiceReady()) {
            msg = context.getString(R.string.positions_api_key_error);
        } else {
            if(msg == null || msg.isEmpty()) {
                msg = context.getString(R.string.generic_data_error);
            }
        }

        view.showError(msg);
    }

    /**
     * The snackbar appears only when the host is a MainRDActivity.
     */
    private void showErrorToast(final String msg) {
        if(activity != null && activity instanceof MainRDActivity) {
            ((MainRDActivity) activity).showSnackbar(msg);
        }
    }

    /**
     * Cancels any running timer first so only one timer drives the progress. Example tick: 4500 ms
     * left gives an elapsed time of 1500 and a progress of 1500*10000/6000 = 2500.
     */
    private void startCountdown() {
        cancelCountdown();

        countDownTimer = new CountDownTimer(DURATION, STEP) {
            @Override
            public void onTick(long millisUntilFinished) {
                long elapsed = DURATION - millisUntilFinished;
                int progress = (int) (elapsed * 10000.0f / (float) DURATION);
                view.moveBrokerOrderInfo(progress);
            }

            @Override
            public void onFinish() {
                view.dismissBrokerOrderInfo();
            }
        }.start();
    }

    /**
     * Does nothing without a timer, and nulls the field so a repeated call also does nothing.
     */
    private void cancelCountdown() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * When the service isn't ready nothing is requested: the reason is shown and loading is
     * cleared, while the list on screen is left unchanged.
     */
    private void reloadPositions() {
        view.hideEmpty();

        // Check if the service is ready to make requests.
        if(positionRepo.isServiceReady()) {
            loadOpenPositions();
        } else {
            view.hideLoading();
            view.hideError();
            showLoadError("");
            loading = false;
        }
    }

    /**
     * Whatever the account type is, this ends by hiding the transactions menu.
     */
    private void refreshFuturesMode() {
        if(!accountType.equalsIgnoreCase("FUTURES")) {
            accountType.equalsIgnoreCase("FUT_COIN_M");
        }

        view.hideTransactionsMenu();
    }

    private void showPositions(ArrayList<OpenPosition> items) {
        view.showOpenOrders(items);
    }

    // ----------------------------------------------------------------
    // Input handling
    // ----------------------------------------------------------------

    public void formatAmount(OpenPosition position, String input_text) {
        // Null input leaves the view unchanged, and text that doesn't parse counts as 0.
        if(input_text != null) {
            double amount = 0;

            try {
                amount = Double.parseDouble(input_text);
            } catch (NumberFormatException ignored) {}

            try {
                String market = position.getMarket();
                String pair = position.getCoin();
                int step_value = positionRepo.getQuantity(market, pair, amount);
                // With a positive step, the amount is cut down to a whole multiple of it: 17.9
                // with step 5 gives 3 whole steps, so 15. A step of 0 or less keeps the amount.
                amount = step_value > 0 ? new BigDecimal(amount).setScale(10, RoundingMode.HALF_DOWN).divideToIntegralValue(new BigDecimal(step_value).setScale(10, RoundingMode.HALF_DOWN)).multiply(new BigDecimal(step_value).setScale(10, RoundingMode.HALF_DOWN)).doubleValue() : amount;
                int decimal_digits = positionRepo.getAmountDecimals(market, pair, amount);
                String decimal_places = "";

                // One # per allowed decimal: 3 digits give the pattern #.###, and 0 digits give #
                // with no decimal part.
                for(int i = 0; i < decimal_digits; i++) {
                    decimal_places += "#";
                }

                String pattern = "#" + (!decimal_places.isEmpty() ? ("." + decimal_places) : decimal_places);
                BigDecimal scaledAmount = new BigDecimal(amount).setScale(8, RoundingMode.HALF_DOWN);

                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                // Extra decimals are cut rather than rounded, so 15.12345 with 3 digits becomes
                // 15.123.
                formatter.setRoundingMode(RoundingMode.DOWN);
                formatter.applyPattern(pattern);
                // The string is parsed back with the same formatter, so the locale separator is
                // read correctly.
                amount = formatter.parse(formatter.format(scaledAmount)).doubleValue();
                view.updateOrderAmount(position, amount);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyTimerDone() {
        view.dismissBrokerOrderInfo();
    }

    public void requestClose(OpenPosition position, String price, boolean isMarketPrice) {
        showCloseConfirmation(position, price, isMarketPrice);
    }

    public void refreshFutures() {
        refreshFuturesMode();
    }

    /**
     * Navigation happens only when openOnTap is false.
     */
    public void openMarketOf(OpenPosition position) {
        if(!openOnTap) {
            String market = position.getMarket();
            String pair = position.getPair();
            openMarket(market, pair);
        }
    }

    /**
     * Text that doesn't parse becomes 0. The value goes to closeWithAmount as a limit close of
     * pendingPosition.
     */
    public void closeWithPrice(String input_text) {
        double rawPrice = 0;

        try {
            rawPrice = Double.valueOf(input_text);
        } catch (NumberFormatException ignored) {}

        closeWithAmount(pendingPosition, rawPrice, false);
    }

    public void showChart() {
        view.showAddMarginMode();
    }

    /**
     * Works like closeWithPrice but with the market flag set.
     */
    public void closeAtPriceText(String text) {
        double price = 0.0;

        try {
            price = Double.valueOf(text);
        } catch (NumberFormatException ignored) {}

        closeWithAmount(pendingPosition, price, true);
    }

    /**
     * Stores the position, opens the margin panel in a loading state and fetches its balance. An
     * error only ends the loading state.
     */
    public void selectPosition(OpenPosition position) {
        if(position != null) {
            pendingPosition = position;
            view.showTransferMargin(position);
            view.showTransferMarginLoading();

            positionRepo.getBalanceAsync(position.getTicker(), position.getPair(), new BalanceCallback() {
                @Override
                public void onResult(double val, ApiError error) {
                    view.hideTransferMarginLoading();

                    if(error == null) {
                        view.showAvailableMargin(val, position.getTicker());
                    }
                }
            });
        }
    }

    /**
     * A broker account that isn't logged in gets a message, and no request is sent.
     */
    public void submitClose(OpenPosition position, double textPrice, String priceType) {
        boolean hasAccount = settings.hasBrokerAccount();
        boolean isLoggedIn = settings.isBrokerLoggedIn();

        if (hasAccount && !isLoggedIn) {
            showNotLoggedIn();
        } else {
            view.showLoading();
            orderRepo.closePosition(position, textPrice, priceType, new OrderCallback() {

                @Override
                public void onResult(FeatureToggle info, ApiError error) {
                    if(view != null && !active) {
                        view.hideLoading(); // Hide progress

                        if (error != null) {
                            String msg = error.getMessage();
                            view.showAttentionMessage(msg);
                        } else {
                            String msg = context.getString(R.string.close_position_order_ok);
                            view.showAttentionAlert(msg);
                            // The reload is skipped only when auto refresh is on and the account
                            // type is authenticated.
                            boolean skipRefresh = autoRefresh && positionRepo.isAuthenticated(accountType);

                            if (!skipRefresh) {
                                loadOpenPositions();
                            }
                        }
                    }
                }

                @Override
                public void onBrokerResult(BrokerOrderInfo result) {
                    view.hideLoading();
                    view.showBrokerOrderInfo(result);

                    // A waiting broker order triggers a reload and restarts the 6-second
                    // countdown; any other result only shows the info.
                    if(result.isWaiting()) {
                        loadOpenPositions();
                        startCountdown();
                    }
                }
            });
        }
    }

    /**
     * A null position does nothing. The service receives the position's coin rather than its pair,
     * and success hides the panel and reloads.
     */
    public void closeWithAmount(OpenPosition position, double amount, boolean isMarketPrice) {
        if(position != null) {
            view.showTransferMarginLoading();
            orderRepo.partialClose(amount, isMarketPrice, position.getCoin(), false, new PartialCloseCallback() {
                @Override
                public void onResult(ApiError error) {
                    if(view != null && !active) {
                        view.hideTransferMarginLoading();

                        if(error != null) {
                            String msg = error.getMessage();
                            view.showAttentionNotice(msg);
                        } else {
                            view.hideTransferMargin();
                            loadOpenPositions();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads only while the fragment isn't hidden; the account type is refreshed in either case.
     */
    public void onVisible() {
        if(!view.isFragmentHidden()) {
            reloadPositions();
        }

        accountType = settings.getAccountType();
    }

    public void onNavigationClicked() {
        openNavigation();
    }

    /**
     * Picks the market or limit type from the flag. Price text that doesn't parse becomes 0.0 and
     * is still submitted.
     */
    public void closeByText(final OpenPosition position, String priceTxt, boolean isMarketPrice) {
        String priceType = isMarketPrice ? "market" : "limit";
        double price = 0.0;

        try {
            price = Double.valueOf(priceTxt);
        } catch (NumberFormatException e) {
            price = 0.0;
        }

        submitClose(position, price, priceType);
    }

    // ----------------------------------------------------------------
    // From main presenter
    // ----------------------------------------------------------------

    public void openMarket(final String market, final String pair) {
        // The navigator receives the pair before the market.
        MainNavigator.openMarket(activity, pair, market);
    }

    public void openNavigation() {
        MainNavigator.openNavigation(activity);
    }

    /**
     * Same as closeAtPriceText: the parsed text, or 0 on failure, with the market flag set,
     * applied to pendingPosition.
     */
    public void closeAtMarketWithText(String text) {
        double price = 0.0;

        try {
            price = Double.valueOf(text);
        } catch (NumberFormatException ignored) {}

        closeWithAmount(pendingPosition, price, true);
    }

    public void showCloseOptions() {
        view.showMaxRemovableMode();
    }
}
