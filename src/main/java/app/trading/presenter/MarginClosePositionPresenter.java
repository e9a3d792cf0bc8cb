/*
 * Drives the margin close-position screen around one shared close order taken from the position
 * that ApiService holds. The constructor reads that position and builds closeOrder. The price,
 * amount, percent and order-type setters then edit the order in place and push each value back to
 * the view. showCloseConfirmation either submits at once, when isMarginEnabled is false, or checks
 * the order and shows a summary. submitClose places the order, and a pending broker result starts
 * a six-second countdown that moves the order info and then dismisses it. close clears the
 * service's position and finishes the activity.
 */
package app.trading.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;
import app.billing.flow.PurchaseManager2;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.FeatureToggle;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.exchange.model.SymbolInfo;
import app.net.service.ApiService;
import app.trade.chart.listener.ClosePositionView2;
import app.ui.base.CallbackPairBase;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import app.common.error.ApiError;
import app.net.OrderCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MarginClosePositionPresenter extends CallbackPairBase {
    private ClosePositionView2 view;
    protected Context context;
    protected BaseActivity activity;
    protected Fragment fragment;

    private ApiService apiService;
    private PurchaseManager2 purchaseManager;

    /**
     * The position being closed, read once at construction. closeOrder is derived from it and
     * changed only in place, so amounts and symbol info all refer to this same object.
     */
    private OpenPosition positions;
    private Order2 closeOrder;
    private String accountId;

    public void onStart() {

    }

    public void onDestroy() {

    }

    /**
     * apiService has to be created before getApi is called, and positions read before the Order2
     * is built from it, so these steps keep this order.
     */
    public MarginClosePositionPresenter(ClosePositionView2 view, Context context, BaseActivity activity, Fragment fragment) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;

        apiService = new ApiService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        purchaseManager = new PurchaseManager2(AndroidSchedulers.mainThread(), Schedulers.io(), context);

        positions = apiService.getApi();
        closeOrder = new Order2(positions);
        accountId = purchaseManager.getAccountId();
    }

    private void showNotLoggedMessage() {
        String alert = context.getString(R.string.broker_user_not_logged_message);
        view.showAttentionDialog(alert);
    }

    /**
     * At most one countdown is kept. cancelTimer nulls it so an older timer stops calling the
     * view.
     */
    private CountDownTimer timer;

    private void startTimer() {
        // Restarting replaces any running countdown, so repeated pending results never stack two
        // timers on one offset.
        cancelTimer();

        long duration = 6000;
        long interval = 10;

        timer = new CountDownTimer(duration, interval) {
            public void onFinish() {
                view.dismissOrderInfo();
            }

            public void onTick(long millisUntilFinished) {
                long timeElapsed = duration - millisUntilFinished;
                // Maps elapsed time onto 0 to 10000 over the 6000 ms run. For example, 3000 ms
                // remaining gives 3000 ms elapsed and a progress of 5000. The float literal keeps
                // the fraction until the int cast.
                double progress = timeElapsed * 10000.0F / duration;
                view.setOrderInfoOffset((int) progress);
            }
        }.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Shows the loader, then after 100 ms configures the view with the position and order and
     * hides the loader. The no-argument Handler uses the calling thread's looper, so the caller
     * must be on a looper thread such as the main thread.
     */
    private void refreshViewDelayed() {
        view.showLoading();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.configureClosePosition(positions, closeOrder);
                    view.hideLoading();
                }
            }
        }, 100);
    }

    /**
     * Reached through refresh(). Listeners are set up first, the units container is visible only
     * when hasRenteNix is true, and the delayed refresh draws the position last.
     */
    private void loadPosition() {
        view.setupInputListeners();
        if (purchaseManager.hasRenteNix()) {
            view.showUnitsContainer();
        } else {
            view.hideUnitsContainer();
        }

        refreshViewDelayed();
    }

    /**
     * When isMarginEnabled is false, the order is sent without any price, amount or dialog check.
     * Otherwise a non-market order needs a non-zero price, and any order needs a non-zero amount,
     * before the summary is shown.
     */
    public void showCloseConfirmation() {
        if (closeOrder != null) {
            boolean requireConfirmation = purchaseManager.isMarginEnabled();
            if (!requireConfirmation) {
                submitClose();
                return;
            }

            boolean isMarket = closeOrder.getOrderType().equalsIgnoreCase("market");
            double price = closeOrder.getPrice();

            if (!isMarket && price == 0) {
                String alert = context.getString(R.string.select_a_closing_price);
                view.showWarning(alert);
                return;
            }

            double amount = closeOrder.getAmount();
            if (amount == 0 ) {
                String alert = context.getString(R.string.invalid_amount_error);
                view.showWarning(alert);
                return;
            }

            String title = context.getString(R.string.close_position_margin_confirmation_title);
            double qnt = closeOrder.getAmount();
            // isActive chooses the verb: true gives the buy title, false the sell title, both
            // upper-cased.
            String action = closeOrder.isActive()
                    ? context.getString(R.string.buy_title).toUpperCase()
                    : context.getString(R.string.sell_title).toUpperCase();
            String priceStr = isMarket
                    ? context.getString(R.string.market_price).toLowerCase()
                    :  FormatUtils.formatNumber(price, false, false, 8, 2);

            String contracts = context.getString(R.string.contracts).toLowerCase();
            String of = context.getString(R.string.of).toLowerCase();
            // The sign is dropped and the double prints with a decimal point, so -3 becomes 3.0 in
            // the summary.
            double qty = Math.abs(qnt);
            SymbolInfo symbolInfo = positions.getSymbolInfo();
            String symbol = positions.getSymbol();
            // With symbol info, the label is the settlement asset and market type joined by a
            // slash instead of the raw symbol.
            if (symbolInfo != null) {
                symbol = symbolInfo.getSettlementAsset() + "/" + symbolInfo.getMarketType();
            }

            String at = context.getString(R.string.at).toLowerCase();
            String msg = action + " " + qty + " " + contracts + " " + of + " " +
                    symbol + " " +
                    at + " " + priceStr + "?";

            view.showMessageDialog(title, msg);
        }
    }

    /**
     * Stops with a not-logged-in dialog when hasRenteNix is true and isLoggedIn is false.
     * Otherwise it shows the loader and places closeOrder, with two callback paths back to the
     * view.
     */
    public void submitClose() {
        boolean hasBot = purchaseManager.hasRenteNix();
        boolean isLogged = purchaseManager.isLoggedIn();

        if (hasBot && !isLogged) {
            showNotLoggedMessage();
            return;
        }

        view.showLoading();
        apiService.placeOrder(closeOrder, new OrderCallback() {
            @Override
            public void onResult(FeatureToggle featureToggle, ApiError error) {
                // The outcome is shown only while view is set and active is false. If either check
                // fails, nothing is changed, including the loader.
                if (view != null && !active) {
                    view.hideLoading();
                    if (error != null) {
                        String msg = error.getMessage();
                        view.showWarning(msg);
                    } else {
                        String msg = context.getString(R.string.close_position_order_ok);
                        view.showInfoDialog(msg);
                    }
                }
            }

            @Override
            public void onBrokerResult(BrokerOrderInfo data) {
                view.hideLoading();
                view.hideCloseButton();
                view.showOrderInfo(data);

                if (data.isPending()) {
                    startTimer();
                }
            }
        });
    }

    /**
     * Invalid text is ignored. Valid text is parsed, snapped and rounded when symbol info is
     * present, and then always stored and shown.
     */
    public void setPrice(String value) {
        if (FormatUtils.isValidNumber(value)) {
            double price = Double.parseDouble(value);
            try {
                SymbolInfo symbolInfo = positions.getSymbolInfo();
                if (symbolInfo != null) {
                    int quantityPresion = symbolInfo.getPricePrecision();
                    // The step is truncated to an int, so a fractional step such as 0.25 becomes 0
                    // and only the precision rounding applies.
                    int minQty = (int) symbolInfo.getMinQty();
                    if (minQty > 0) {
                        // With a positive minimum step, the price is snapped down to a multiple of
                        // it and then rounded to the price precision. For example, step 5 and
                        // 12.7 give 10.
                        BigDecimal minQtyBI = new BigDecimal(minQty).setScale(10, RoundingMode.HALF_DOWN);
                        price = new BigDecimal(price).setScale(10, RoundingMode.HALF_DOWN)
                                .divideToIntegralValue(minQtyBI)
                                .multiply(minQtyBI)
                                .doubleValue();
                    }
                    price = Double.valueOf(FormatUtils.roundToDecimals(price, quantityPresion));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            closeOrder.setPrice(price);
            view.setPriceText(closeOrder);
        }
    }

    /**
     * Takes a share of the unsigned position size; for example, a position of 12 at 75 percent
     * gives 9. Unlike setAmount, no rounding to the quantity precision is done here.
     */
    public void setPercent(int percent) {
        if (closeOrder != null) {
            double total = Math.abs(positions.getPositionAmount());
            double amount = total * percent / 100;
            FormatUtils.logAccountEvent(accountId);
            closeOrder.setAmount(amount);
            view.setUnitsText(closeOrder);
        }
    }

    public void setAmount(String value) {
        // Non-numeric text is ignored, and the previous amount stays in place.
        if (!FormatUtils.isValidNumber(value)) {
            return;
        }
        double amount = Double.parseDouble(value);
        double total = Math.abs(positions.getPositionAmount());
        // An amount larger than the unsigned position is refused, and the field is reset to the
        // amount closeOrder already holds.
        if (amount > total) {
            view.setUnitsText(closeOrder);
            String msg = context.getString(R.string.invalid_amount_error);
            view.showAttentionDialog(msg);
            return;
        }

        SymbolInfo symbolInfo = positions.getSymbolInfo();
        if (symbolInfo != null) {
            int precision = symbolInfo.getQuantityPrecision();
            // Rounded to the symbol's quantity precision. Without symbol info, the parsed amount
            // is kept unchanged.
            amount = Double.valueOf(FormatUtils.roundToDecimals(amount, precision));
            FormatUtils.logAccountEvent(accountId);
        }
        closeOrder.setAmount(amount);
        view.setUnitsText(closeOrder);
    }

    //Actions
    public void submit() {
        submitClose();
    }

    public void dismiss() {
        close();
    }

    public void refresh() {
        loadPosition();
    }

    /**
     * Disposes apiService's pending work when the screen stops.
     */
    public void onStop() {
        apiService.dispose();
    }

    /**
     * Clears the position held by apiService and then finishes the activity. dismiss and onBack
     * both route here.
     */
    public void close() {
        apiService.clearApi();
        Intent intent= new Intent();
        activity.finish();
    }

    public void onBack() {
        close();
    }

    /**
     * Cancels the countdown before hiding the info, so a late tick or finish cannot act on a
     * removed view.
     */
    public void onCancelled() {
        cancelTimer();
        view.hideOrderInfo();
    }

    /**
     * Retry and reload both only dismiss the order info; neither one resubmits the order.
     */
    public void onRetry() {
        view.dismissOrderInfo();
    }

    public void onReload() {
        view.dismissOrderInfo();
    }

    /**
     * The selection is updated only on an actual change. The stored price survives a switch to
     * market, where the confirmation ignores it.
     */
    public void setLimitType() {
        if (closeOrder != null && !closeOrder.getOrderType().equalsIgnoreCase("limit")) {
            closeOrder.setOrderType("limit");
            view.setOrderTypeSelection(closeOrder);
        }
    }

    public void setMarketType() {
        if (closeOrder != null && !closeOrder.getOrderType().equalsIgnoreCase("market")) {
            closeOrder.setOrderType("market");
            view.setOrderTypeSelection(closeOrder);
        }
    }

    /**
     * The preset buttons all delegate to setPercent, with 100, 25, 50 or 75.
     */
    public void setFullAmount() {
        setPercent(100);
    }

    public void setQuarterAmount() {
        setPercent(25);
    }

    public void setHalfAmount() {
        setPercent(50);
    }

    public void setThreeQuarterAmount() {
        setPercent(75);
    }
}
