/*
 * Handles the result of one order in a sequence, identified by index. On success it copies the
 * fill details into the order shared with BrokerOrderSubscriber, stores the executed quote amount
 * in AppSettings under that index, and passes the order downstream. A failure, whether thrown or
 * reported in the result, marks the order ERROR, emits it, unsubscribes the shared latch and
 * completes. Unlike SingleOrderCallback, success does not clear the stored position, and
 * onCompleted always sets FINISHED.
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

class BatchOrderCallback extends Subscriber<OrderResult> {
    final BrokerOrderSubscriber orderSubscriber;
    final Subscriber downstream;
    final int index;
    /**
     * This composite holds the subscription of the whole order chain. Unsubscribing it stops every
     * remaining step after a failure.
     */
    final rx.subscriptions.CompositeSubscription latch;

    BatchOrderCallback(BrokerOrderSubscriber orderSubscriber, Subscriber downstream, int index, rx.subscriptions.CompositeSubscription latch) {
        this.orderSubscriber = orderSubscriber;
        this.downstream = downstream;
        this.index = index;
        this.latch = latch;
    }

    @Override
    public void onError(Throwable throwable) {
        // The generic error is attached only while the order has no error; otherwise any earlier
        // error stays.
        if (this.orderSubscriber.order.getError() == null) {
            String msg = this.orderSubscriber.manager.context.getString(R.string.error_generic_broker_trade);
            ApiError error = new ApiError();
            error.setMessage(msg);
            this.orderSubscriber.order.setError(error);
        }
        this.orderSubscriber.order.setStatus(BotStatus.ERROR);
        this.downstream.onNext(this.orderSubscriber.order);
        // The latch is unsubscribed after the order is emitted and before downstream completes.
        this.latch.unsubscribe();
        this.downstream.onCompleted();
    }

    @Override
    public void onCompleted() {
        // The status is set to FINISHED without checking whether the order carries an error.
        this.orderSubscriber.order.setStatus(BotStatus.FINISHED);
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

            // The key is symbol followed by quoteAsset, the order that saveOrderRecord stores it
            // under.
            String tradePair = this.orderSubscriber.symbol + this.orderSubscriber.quoteAsset;
            // The amount is rounded to 8 decimals with HALF_DOWN before formatting. Example: a
            // cumQuote of 12.3456789012 becomes 12.34567890, which priceFormat then renders.
            BigDecimal execAmount = new BigDecimal(result.getCumQuote()).setScale(8, RoundingMode.HALF_DOWN);
            String priceStr = this.orderSubscriber.manager.priceFormat.format(execAmount);

            AppSettings.getInstance(this.orderSubscriber.manager.context).saveOrderRecord(tradePair, this.index, priceStr, this.orderSubscriber.marketType);
            // Success emits the order without changing its status, so more results can follow. The
            // final status is set in onCompleted.
            this.downstream.onNext(this.orderSubscriber.order);
        } else {
            // A null result, or a result that has no error object, leaves any earlier error on the
            // order unchanged.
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
