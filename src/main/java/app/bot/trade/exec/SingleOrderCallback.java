/*
 * Handles the result of a single broker order. On success it copies the fill details into the
 * order shared with BrokerOrderSubscriber. It then removes the stored position for the trade pair,
 * records the executed quote amount under the index, and emits the order. A result that reports an
 * error marks the order ERROR, keeps any earlier error when none is returned, emits it, cancels
 * the shared latch and completes. onCompleted sets the final status from whether the order holds
 * an error.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.analytics.BotStatus;
import app.exchange.model.OrderResult;
import app.common.error.ApiError;
import app.purchase.orders.AppSettings;

import java.math.BigDecimal;
import java.math.RoundingMode;

import rx.Subscriber;

class SingleOrderCallback extends Subscriber<OrderResult> {
    final BrokerOrderSubscriber orderSubscriber;
    final Subscriber downstream;
    final rx.subscriptions.CompositeSubscription latch;
    final int index;

    SingleOrderCallback(BrokerOrderSubscriber orderSubscriber, Subscriber downstream, rx.subscriptions.CompositeSubscription latch, int index) {
        this.orderSubscriber = orderSubscriber;
        this.downstream = downstream;
        this.latch = latch;
        this.index = index;
    }

    @Override
    public void onError(Throwable throwable) {
        // Any thrown failure is replaced by a generic trade error. latch.unsubscribe() is called after the
        // order is sent and before onCompleted().
        String msg = this.orderSubscriber.manager.context.getString(R.string.error_generic_broker_trade);
        ApiError error = new ApiError();
        error.setMessage(msg);
        this.orderSubscriber.order.setError(error);
        this.orderSubscriber.order.setStatus(BotStatus.ERROR);
        this.downstream.onNext(this.orderSubscriber.order);
        this.latch.unsubscribe();
        this.downstream.onCompleted();
    }

    @Override
    public void onCompleted() {
        // This check keeps an error set earlier from ending as FINISHED; for example, an error
        // left by a previous step still ends as ERROR here.
        if (this.orderSubscriber.order.hasError()) {
            this.orderSubscriber.order.setStatus(BotStatus.ERROR);
        } else {
            this.orderSubscriber.order.setStatus(BotStatus.FINISHED);
        }
        this.downstream.onNext(this.orderSubscriber.order);
        this.downstream.onCompleted();
    }

    @Override
    public void onNext(OrderResult result) {
        if (result != null && result.getError() == null) {
            this.orderSubscriber.order.setClientOrderId(result.getClientOrderId());
            this.orderSubscriber.order.setAvgPrice(result.getAvgPrice());
            this.orderSubscriber.order.setStopPrice(result.getStopPrice());
            this.orderSubscriber.order.setPrice(result.getPrice());
            this.orderSubscriber.order.setDecimals(result.getDecimals());
            this.orderSubscriber.order.setCumQuote(result.getCumQuote());
            this.orderSubscriber.order.setOrderType(result.getOrderType());
            this.orderSubscriber.order.setReason(result.getReason());

            String tradePair = this.orderSubscriber.symbol + this.orderSubscriber.quoteAsset;
            // The amount is rounded to 8 decimals with HALF_DOWN. Example: a cumQuote of
            // 0.1234567891 becomes 0.12345678 before priceFormat renders it.
            BigDecimal execAmount = new BigDecimal(result.getCumQuote()).setScale(8, RoundingMode.HALF_DOWN);
            String priceStr = this.orderSubscriber.manager.priceFormat.format(execAmount);

            // Clearing the stored position comes before saving the record. Clearing it stops the
            // auto-allocation shortcut in AccountInfoSubscriber from reusing the old entry.
            AppSettings.getInstance(this.orderSubscriber.manager.context).clearPosition(tradePair, this.orderSubscriber.marketType);
            AppSettings.getInstance(this.orderSubscriber.manager.context).saveOrderRecord(tradePair, this.index, priceStr, this.orderSubscriber.marketType);
            // Success emits the order without completing; completion arrives through onCompleted.
            this.downstream.onNext(this.orderSubscriber.order);
        } else {
            // A null result, or a result with no error object, keeps any error the order already
            // has.
            ApiError error = result != null ? result.getError() : null;
            this.orderSubscriber.order.setStatus(BotStatus.ERROR);
            if (error != null) {
                this.orderSubscriber.order.setError(error);
            }
            this.downstream.onNext(this.orderSubscriber.order);
            this.latch.unsubscribe();
            this.downstream.onCompleted();
        }
    }
}
