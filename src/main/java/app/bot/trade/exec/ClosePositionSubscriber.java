/*
 * Closes an account's position that matches a broker order. From the fetched open positions it
 * takes the first whose asset equals the order's base asset, ignoring case. It scales that
 * position's size by the ratio stored on the shared BrokerOrderInfo and cancels a new Order2
 * carrying that amount, with TradeStatusInnerSubscriber reporting the outcome. A failed fetch, an
 * API error or a missing position instead marks the task ERROR, emits it and completes.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.analytics.FormatUtils;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order2;
import app.exchange.model.SymbolInfo;
import app.common.error.ApiError;

import java.util.ArrayList;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class ClosePositionSubscriber extends Subscriber<androidx.core.util.Pair<ArrayList<OpenPosition>, ApiError>> {

    final ClosePositionOnSubscribe owner;
    final Subscriber subscriber;
    final String apiKey;
    final String secretKey;
    final String apiPassphrase;
    /**
     * This is null when built by ClosePositionOnSubscribe and is passed through to the cancel
     * call.
     */
    final String tradingPassword;
    final int index;

    ClosePositionSubscriber(ClosePositionOnSubscribe owner, Subscriber subscriber,
                            String apiKey, String secretKey, String apiPassphrase,
                            String tradingPassword, int index) {

        this.owner = owner;
        this.subscriber = subscriber;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.apiPassphrase = apiPassphrase;
        this.tradingPassword = tradingPassword;
        this.index = index;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        // A failed fetch gets a generic closing-error message.
        ApiError error = new ApiError();
        error.setMessage(owner.manager.context.getString(R.string.error_closing_broker_position));

        owner.task.setStatus(BotStatus.ERROR);
        owner.task.setError(error);

        subscriber.onNext(owner.task);
        subscriber.onCompleted();
    }

    @Override
    public void onNext(androidx.core.util.Pair<ArrayList<OpenPosition>, ApiError> result) {

        // Success needs both a position list and no API error. An empty list leads to the
        // position-not-found error below.
        if (result != null && result.first != null && result.second == null){

            OpenPosition position = null;
            // The first match wins; later positions in the same asset are ignored.
            for (OpenPosition pos : result.first) {
                if (pos.getAsset().equalsIgnoreCase(owner.order.getBaseAsset())) {
                    position = pos;
                    break;
                }
            }

            if (position == null) {

                ApiError error = new ApiError();
                error.setMessage(owner.manager.context.getString(R.string.error_broker_position_not_exist));

                owner.task.setStatus(BotStatus.ERROR);
                owner.task.setError(error);

                subscriber.onNext(owner.task);
                subscriber.onCompleted();

                return;
            }

            // The stored value is the ratio set by the index-0 task, not a price. Example: a ratio
            // of 0.04 and a position size of 100 give an amount of 4.
            double price = owner.orderInfo.getBalanceRequest().getRatio();
            double amount = position.getSize() * price;

            SymbolInfo symbolInfo = position.getSymbolInfo();
            if (symbolInfo != null) {
                // Rounding happens only when symbol info is present; without it, the raw product
                // is used.
                amount = Double.valueOf(FormatUtils.roundToDecimals(amount, symbolInfo.getPricePrecision()));
            }

            // The amount is set on a new Order2 built from the owner's order rather than on the
            // owner's order itself.
            Order2 updatedOrder = new Order2(owner.order);
            updatedOrder.setAmount(amount);

            owner.manager.cancelOrderObservable(updatedOrder, apiKey, secretKey, apiPassphrase,
                    tradingPassword, index)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new TradeStatusInnerSubscriber(this));

            return;
        }

        ApiError error;
        // The response's API error is kept when present. Otherwise, including a null response, a
        // generic closing-error message is used.
        if (result != null && result.second != null) {
            error = result.second;
        } else {
            error = new ApiError();
            error.setMessage(owner.manager.context.getString(R.string.error_closing_broker_position));
        }

        owner.task.setStatus(BotStatus.ERROR);
        owner.task.setError(error);

        subscriber.onNext(owner.task);
        subscriber.onCompleted();
    }
}
