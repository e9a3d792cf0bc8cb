/*
 * Interprets the response to the close-position request and settles it into one OrderResult for
 * the downstream. An enabled FeatureToggle counts as closed and completes at once with the
 * close-ok message. Any other response first attaches an error, either the returned ApiError or a
 * generic close error. It then fetches open positions again after a 250 ms delay and leaves the
 * final message and completion to PositionCheckCallback. A thrown failure emits a cancel-error
 * result and completes.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.FeatureToggle;
import app.exchange.model.OrderResult;
import app.common.error.ApiError;

import androidx.core.util.Pair;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class CloseOrderCallback extends Subscriber<Pair<FeatureToggle, ApiError>> {
    final BrokerClosePositionSubscriber closeSubscriber;
    final String label;
    final Subscriber downstream;

    CloseOrderCallback(BrokerClosePositionSubscriber closeSubscriber, String label, Subscriber downstream) {
        this.closeSubscriber = closeSubscriber;
        this.label = label;
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable throwable) {
        // Failure path: the result keeps the close label and gets a cancel-error message. Any
        // message carried by the throwable is appended after ": ".
        ApiError result = new ApiError();
        this.closeSubscriber.manager.isMasterEligible(String.valueOf(this.closeSubscriber.accountIndex));
        String existing = throwable.getMessage();
        String errMsg = this.closeSubscriber.manager.context.getString(R.string.error_canceling_broker_order);
        // Example: a throwable with the message "timeout" produces the cancel-error text followed
        // by ": timeout". A null or empty message leaves the text as it is.
        if (existing != null && !existing.isEmpty()) {
            errMsg = errMsg + ": " + existing;
        }
        result.setMessage(errMsg);
        OrderResult orderResult = new OrderResult();
        orderResult.setMessage(this.label);
        orderResult.setError(result);
        this.downstream.onNext(orderResult);
        this.downstream.onCompleted();
    }

    @Override
    public void onNext(Pair<FeatureToggle, ApiError> data) {
        boolean cancelled = false;
        OrderResult result = new OrderResult();
        result.setMessage(this.label);

        // Any of these counts as a failure: no response, no toggle, or an ApiError present. The
        // returned ApiError is preferred over the generic message.
        if (data == null || data.first == null || data.second != null) {
            ApiError error = data != null && data.second != null ? (ApiError) data.second : null;
            if (error == null) {
                error = new ApiError();
                error.setMessage(this.closeSubscriber.manager.context.getString(R.string.close_position_error_text));
            }
            result.setError(error);
        }

        // When the response carries both an enabled toggle and an ApiError, the error attached
        // above stays on the result even though the success message is used.
        if (data != null && data.first != null && ((FeatureToggle)data.first).isEnabled()) {
            cancelled = true;
        }

        if (cancelled) {
            result.setMessage(this.closeSubscriber.manager.context.getString(R.string.close_position_ok));
            this.downstream.onNext(result);
            this.downstream.onCompleted();
        } else {
            // Not confirmed as closed: re-check the open positions after a short delay
            ExchangeManager.getInstance(this.closeSubscriber.manager.context)
                    .fetchPositions(
                            this.closeSubscriber.position.getStatus(),
                            this.closeSubscriber.position.getOrderSide(),
                            false, false,
                            this.closeSubscriber.exchangeTag,
                            this.closeSubscriber.brokerCode,
                            this.closeSubscriber.accountType,
                            this.closeSubscriber.symbolFilter)
                    .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .delaySubscription(250L, TimeUnit.MILLISECONDS)
                    .subscribe(new PositionCheckCallback(this, result));
        }
    }

    @Override
    public void onCompleted() {}
}
