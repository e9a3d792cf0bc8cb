/*
 * Presents the user's open positions and the actions on them. loadPositions fetches the list
 * through ApiService into the positions field and pushes it to the view, and each successful
 * close, cancel or order placement reloads it the same way. Close, cancel and margin actions make
 * a round trip through the view: the presenter asks for a confirmation, and the view calls back
 * onConfirmAction or onConfirmCancelOrder. selectedPosition is set by onEditMargin and cleared by
 * onCloseTransferMarginView, and it is the target of the margin, stop and take-profit controls.
 * After release every callback here returns without touching the view.
 */
package app.client.shared.features.trading.presentation.view.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.fragment.app.Fragment;

import app.billing.flow.PurchaseManager2;
import app.client.shared.features.trading.presentation.view.OpenPositionsView;
import app.common.error.ApiError;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.FeatureToggle;
import app.exchange.model.OpenPosition;
import app.exchange.model.SymbolInfo;
import app.trading.client.core.exchange.futures.api.FormCallback;
import app.net.OpenPositionsCallback;
import app.net.OrderCallback;
import app.net.PartialCloseCallback;
import app.net.callback.BalanceCallback;
import app.net.service.ApiService;
import app.net.service.OrdersPresenter;
import app.ui.base.CallbackPairBase;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of OpenPositionsRDV2Fragment: loads the open positions through ApiService, closes them
 * (whole or partly), cancels their closing order, edits the take profit / stop loss / trailing stop
 * values and shows the broker card of a placed close order.
 */
public class OpenPositionsPresenter extends CallbackPairBase {
    private OpenPositionsView view;
    protected Context context;
    protected BaseActivity activity;
    protected Fragment fragment;
    /**
     * When true the market given to the constructor survives refreshes and loadPositions passes
     * false as its third argument; when false the account's default market replaces it on init and
     * refresh.
     */
    private boolean reduced;
    /**
     * Stays BTC unless the constructor or a non-empty account default replaces it.
     */
    private String baseCurrency = "BTC";
    private String quoteCurrency = "";
    private ApiService positionService;
    private OrdersPresenter tradeService;
    private PurchaseManager2 accountService;
    private ArrayList<OpenPosition> positions;
    private OpenPosition selectedPosition;
    private double stopLoss;
    private double takeProfit;
    private double trailingStop;
    private boolean addMarginMode = true;
    private boolean paused = true;
    /**
     * Guards loadPositions so only one request is in flight; a call made meanwhile is dropped, not
     * queued.
     */
    private boolean loading = false;
    /**
     * Set by release; every callback checks it first, so answers that arrive after teardown leave
     * the view alone.
     */
    private boolean released = false;
    /**
     * Non-null only while the broker card's countdown runs.
     */
    private CountDownTimer brokerTimer;

    public OpenPositionsPresenter(OpenPositionsView view, Context context, BaseActivity activity, Fragment fragment, boolean reduced, String tradingMarket, String market) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.reduced = reduced;
        // Null or empty arguments keep the defaults, so a screen opened without a market starts
        // with BTC as base and an empty quote.
        if (market != null && !market.isEmpty()) {
            this.baseCurrency = market;
        }
        if (tradingMarket != null && !tradingMarket.isEmpty()) {
            this.quoteCurrency = tradingMarket;
        }
        // All three services are disposed or released in release().
        this.positionService = new ApiService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.tradeService = new OrdersPresenter(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.accountService = new PurchaseManager2(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.positions = new ArrayList<>();
    }

    /**
     * A reduced screen keeps the market it was opened for; otherwise the stored defaults apply.
     */
    private void resolveCurrencies() {
        if (!reduced) {
            // The base is replaced only by a non-empty default, while the quote takes any non-null
            // default, even an empty one.
            String base = accountService.getDefaultBase();
            String quote = accountService.getDefaultQuote();
            if (base != null && !base.isEmpty()) {
                baseCurrency = base;
            }
            if (quote != null) {
                quoteCurrency = quote;
            }
        }
    }

    private boolean isBlocked() {
        // True only when the account is premium but has no paid plan; onClosePosition, onSaveTST
        // and the margin requests check it first and show the not-logged notice instead.
        return accountService.isPremium() && !accountService.hasPaidPlan();
    }

    private void showNotLoggedMessage() {
        view.showAttentionNotice(context.getString(R.string.broker_user_not_logged_message));
    }

    public void init() {
        // Currencies are resolved before the fetch so a changed default market applies to this
        // load.
        resolveCurrencies();
        // Unlike onRefresh, init also clears a stale error and empty text before the spinner.
        view.hideError();
        view.hideEmpty();
        view.showLoading();
        loadPositions();
    }

    public void onRefresh() {
        resolveCurrencies();
        view.showLoading();
        loadPositions();
    }

    public void startUpdates() {
        paused = false;
        loadPositions();
    }

    public void stopUpdates() {
        paused = true;
    }

    public void release() {
        // Set first so any callback delivered afterwards returns early; the timer is cancelled so
        // its ticks stop reaching the view.
        released = true;
        cancelBrokerTimer();
        positionService.dispose();
        tradeService.release();
        accountService.dispose();
    }

    public void onMenuCreated() {
        // The menu only holds the refresh action, which needs no state from here.
    }

    /**
     * On error the list is emptied and the message shown; an empty answer shows the empty text.
     */
    private void loadPositions() {
        if (loading || released) {
            return;
        }
        loading = true;
        positionService.loadOpenPositions(baseCurrency, quoteCurrency, !reduced, new OpenPositionsCallback() {
            @Override
            public void onResult(ArrayList<OpenPosition> result, ApiError error) {
                // Cleared before the released check so the flag never stays set.
                loading = false;
                if (released) {
                    return;
                }
                view.hideLoading();
                // The list is cleared on both paths, so after an error the view gets an empty list
                // together with the message.
                positions.clear();
                if (error != null) {
                    view.showOpenOrders(new ArrayList<OpenPosition>());
                    view.showError(error.getMessage());
                    return;
                }
                view.hideError();
                // A null result without an error is treated like an empty list.
                if (result != null) {
                    positions.addAll(result);
                }
                view.showOpenOrders(positions);
                if (positions.isEmpty()) {
                    view.showEmpty(context.getString(R.string.no_open_positions_text));
                    view.onPositionsEmptied();
                } else {
                    view.hideEmpty();
                    view.onPositionsLoaded();
                }
            }
        });
    }

    public void onPositionClicked(OpenPosition position) {
        if (position != null) {
            // The position is stored on positionService before the details screen opens.
            positionService.setApi(position);
            MainNavigator.openPositionDetails(activity);
        }
    }

    /**
     * Text that is not a number counts as 0.
     */
    public void onCloseValueEdited(OpenPosition position, String value) {
        view.updateOpenOrderMargin(position, parse(value));
    }

    public void onClosePosition(OpenPosition position, String closeValue, boolean isTakeProfit) {
        if (isBlocked()) {
            showNotLoggedMessage();
            return;
        }
        // Zero, negative or unparsable amounts do nothing; "abc" parses to 0 and returns here.
        if (position == null || parse(closeValue) <= 0) {
            return;
        }
        String title = context.getString(R.string.close_position_margin_confirmation_title);
        // The format argument joins the amount and the symbol, so "0.5" and "BTCUSDT" give "0.5
        // BTCUSDT".
        String message = String.format(context.getString(R.string.close_position_action_label), closeValue + " " + position.getSymbol());
        // The last argument true brings the view's confirmation back to onConfirmAction as a
        // close.
        view.confirmAction(title, message, position, closeValue, true);
    }

    /**
     * Opens the margin transfer form with the balance of the position's margin coin.
     */
    public void onEditMargin(OpenPosition position) {
        if (position == null) {
            return;
        }
        // Stored so the balance callback and the margin controls act on this position.
        selectedPosition = position;
        addMarginMode = true;
        // The form opens at once with the position's available margin; the wallet balance arrives
        // later.
        view.showTransferMargin(position, position.getAvailableMargin());
        view.showAddMarginControls();
        view.showTransferMarginLoading();
        tradeService.getBalanceAsync(position.getMarginCoin(), position.getSymbol(), new BalanceCallback() {
            @Override
            public void onResult(double balance, ApiError error) {
                // Returns when the form was closed meanwhile, because onCloseTransferMarginView
                // nulls selectedPosition.
                if (released || selectedPosition == null) {
                    return;
                }
                view.hideTransferMarginLoading();
                // On error the spinner stops but no balance is shown.
                if (error == null) {
                    view.showAvailableMargin(balance, selectedPosition.getMarginCoin());
                }
            }
        });
    }

    public void onCancelOrder(OpenPosition position) {
        if (position != null) {
            view.confirmCancelOrder(context.getString(R.string.cancel_order_confirmation_text), position);
        }
    }

    public void onConfirmCancelOrder(OpenPosition position) {
        if (position == null) {
            return;
        }
        SymbolInfo info = position.getSymbolInfo();
        // Without symbol info the presenter's own market is used; the quote goes first in
        // cancelOrder's arguments.
        String quote = info != null ? info.getQuoteAsset() : quoteCurrency;
        String base = info != null ? info.getBaseAsset() : baseCurrency;
        view.showLoading();
        positionService.cancelOrder(quote, base, position.getClosingOrderId(), new FormCallback() {
            @Override
            public void onResult(ApiError error) {
                if (released) {
                    return;
                }
                view.hideLoading();
                if (error != null) {
                    view.showAttentionAlert(error.getMessage());
                } else {
                    view.showAttentionMessage(context.getString(R.string.cancel_order_ok));
                    loadPositions();
                }
            }
        });
    }

    /**
     * A close sends a partial close for the amount; a margin change has no exchange call in
     * ApiService, so it is refused with the margin error text.
     */
    public void onConfirmAction(OpenPosition position, String amount, boolean isClose) {
        if (position == null) {
            return;
        }
        // Margin confirmations arrive here with isClose false from requestMarginChange and end
        // with this alert.
        if (!isClose) {
            view.showAttentionAlert(context.getString(R.string.margin_type_update_error));
            return;
        }
        view.showLoading();
        // The amount text is parsed again; unparsable text sends 0.
        positionService.partialClose(parse(amount), false, position.getSymbol(), position.isLong(), new PartialCloseCallback() {
            @Override
            public void onResult(ApiError error) {
                if (released) {
                    return;
                }
                view.hideLoading();
                if (error != null) {
                    view.showAttentionAlert(error.getMessage());
                } else {
                    view.showAttentionMessage(context.getString(R.string.close_position_ok));
                    loadPositions();
                }
            }
        });
    }

    /**
     * Price step for the plus and minus buttons: the symbol's tick size when positive, otherwise
     * 0.1% of the mark price, so a mark of 20000 gives 20. With no selected position the step is 0
     * and the buttons leave the values unchanged.
     */
    private double step(OpenPosition position) {
        SymbolInfo info = position != null ? position.getSymbolInfo() : null;
        if (info != null && info.getTickSize() > 0) {
            return info.getTickSize();
        }
        return position != null ? position.getMarkPrice() * 0.001 : 0;
    }

    /**
     * No selection counts as a long position.
     */
    private boolean isLong() {
        return selectedPosition == null || selectedPosition.isLong();
    }

    public void onAddStopLoss() {
        // stopLoss, takeProfit and trailingStop start at 0 and are changed only by these buttons.
        stopLoss += step(selectedPosition);
        view.showStopLossValue(stopLoss, isLong());
    }

    public void onRemoveStopLoss() {
        // Clamped at 0: 15 minus a step of 20 gives 0, not -5.
        stopLoss = Math.max(0, stopLoss - step(selectedPosition));
        view.showStopLossValue(stopLoss, isLong());
    }

    public void onAddTakeProfit() {
        takeProfit += step(selectedPosition);
        view.showTakeProfitValue(takeProfit, isLong());
    }

    public void onRemoveTakeProfit() {
        takeProfit = Math.max(0, takeProfit - step(selectedPosition));
        view.showTakeProfitValue(takeProfit, isLong());
    }

    public void onAddTrailingStop() {
        trailingStop += step(selectedPosition);
        view.showTrailingStopValue(trailingStop, isLong());
    }

    public void onRemoveTrailingStop() {
        trailingStop = Math.max(0, trailingStop - step(selectedPosition));
        view.showTrailingStopValue(trailingStop, isLong());
    }

    public void onCloseTSTView() {
        view.hideUpdateTakeStopTrail();
    }

    /**
     * Places a close order for the selected position carrying the edited take profit and stop
     * loss; the broker card follows the order.
     */
    public void onSaveTST() {
        if (isBlocked()) {
            showNotLoggedMessage();
            return;
        }
        if (selectedPosition == null) {
            view.hideUpdateTakeStopTrail();
            return;
        }
        // The order is built from the selected position and takes the edited take profit and stop
        // loss.
        app.exchange.model.Order2 order = new app.exchange.model.Order2(selectedPosition);
        order.setTakeProfitPrice(takeProfit);
        order.setStopLossPrice(stopLoss);
        view.hideUpdateTakeStopTrail();
        view.showLoading();
        positionService.placeOrder(order, new OrderCallback() {
            @Override
            public void onResult(FeatureToggle result, ApiError error) {
                if (released) {
                    return;
                }
                view.hideLoading();
                if (error != null) {
                    view.showAttentionAlert(error.getMessage());
                } else {
                    loadPositions();
                }
            }

            // The card is shown for any broker info; only a finished order reloads the list and
            // starts the countdown that hides the card.
            @Override
            public void onBrokerResult(BrokerOrderInfo info) {
                if (released) {
                    return;
                }
                view.hideLoading();
                view.showBrokerOrderInfo(info);
                if (info != null && info.isFinished()) {
                    loadPositions();
                    startBrokerTimer();
                }
            }
        });
    }

    /**
     * addMarginMode decides whether onSaveMargin asks to add or to remove.
     */
    public void onAddMarginSelected() {
        addMarginMode = true;
        view.showAddMarginControls();
    }

    public void onRemoveMarginSelected() {
        addMarginMode = false;
        view.showRemoveMarginControls();
    }

    public void onSaveMargin(String value) {
        requestMarginChange(value, addMarginMode);
    }

    public void onAddMargin(String value) {
        requestMarginChange(value, true);
    }

    public void onRemoveMargin(String value) {
        requestMarginChange(value, false);
    }

    private void requestMarginChange(String value, boolean add) {
        if (isBlocked()) {
            showNotLoggedMessage();
            return;
        }
        if (selectedPosition == null || parse(value) <= 0) {
            return;
        }
        // Removing more than the position's maximum removable margin is refused without a message;
        // adding has no upper check.
        if (!add && parse(value) > selectedPosition.getMaxRemovableMargin()) {
            return;
        }
        String title = context.getString(R.string.margin);
        // The last argument false routes the confirmation to the margin branch of onConfirmAction.
        view.confirmAction(title, value + " " + selectedPosition.getMarginCoin(), selectedPosition, value, false);
    }

    public void onCloseTransferMarginView() {
        // Clearing the selection also stops a pending balance answer from updating the form.
        selectedPosition = null;
        view.hideTransferMargin();
    }

    public void onBrokerOrderInfoClicked() {
        MainNavigator.openPositionDetails(activity);
    }

    public void onBrokerCloseClicked() {
        cancelBrokerTimer();
        view.animateOutBrokerOrderInfo();
    }

    public void onBrokerInfoDismissed() {
        cancelBrokerTimer();
        view.animateOutBrokerOrderInfo();
    }

    /**
     * 6 s countdown on the broker card, progress 0..10000, then the card's progress bar is hidden.
     */
    private void startBrokerTimer() {
        // Any earlier countdown is cancelled so two timers never drive the card.
        cancelBrokerTimer();
        brokerTimer = new CountDownTimer(6000L, 10L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 3000 ms left this gives (6000 - 3000) * 10000 / 6000 = 5000, the halfway
                // mark.
                view.setBrokerOrderInfoPosition((int) ((6000L - millisUntilFinished) * 10000L / 6000L));
            }

            @Override
            public void onFinish() {
                view.hideBrokerOrderInfo();
            }
        }.start();
    }

    /**
     * Nulled after cancelling so a second call does nothing.
     */
    private void cancelBrokerTimer() {
        if (brokerTimer != null) {
            brokerTimer.cancel();
            brokerTimer = null;
        }
    }

    /**
     * Null text throws inside Double.valueOf and, like other unparsable text such as "1,5", yields
     * 0.
     */
    private static double parse(String text) {
        try {
            return Double.valueOf(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
