/*
 * Checks the balance request result for a broker order. When the result has no error, it returns
 * the observable from the manager's balance sync. The request is stored on the shared
 * BrokerOrderInfo in either case. An error marks the order info ERROR, emits it and unsubscribes
 * the shared CompositeSubscription.
 */
package app.bot.trade.exec;

import app.analytics.BotStatus;
import app.exchange.model.AccountCheck;
import app.exchange.model.BalanceRequest;
import app.exchange.model.BrokerOrderInfo;
import app.common.error.ApiError;

import rx.Subscriber;

class ExecutionResultFunc implements rx.functions.Func1<BalanceRequest, rx.Observable<AccountCheck>> {

    private final PlaceOrderSubscriber owner;
    private final BrokerOrderInfo orderInfo;
    private final Subscriber subscriber;
    private final rx.subscriptions.CompositeSubscription completion;

    ExecutionResultFunc(PlaceOrderSubscriber owner, BrokerOrderInfo orderInfo,
                               Subscriber subscriber, rx.subscriptions.CompositeSubscription completion) {

        this.owner = owner;
        this.orderInfo = orderInfo;
        this.subscriber = subscriber;
        this.completion = completion;
    }

    @Override
    public rx.Observable<AccountCheck> call(BalanceRequest balanceRequest) {

        if (balanceRequest != null) {

            // The request is stored before the error check, so the emitted order info carries it
            // even on failure.
            orderInfo.setBalanceRequest(balanceRequest);

            // request failed
            if (balanceRequest.hasError()) {

                orderInfo.setStatus(BotStatus.ERROR);

                ApiError error = new ApiError();
                // Only the message text is carried over, into a new ApiError.
                error.setMessage(balanceRequest.getErrorMessage());

                orderInfo.setError(error);

                subscriber.onNext(orderInfo);
                completion.unsubscribe();

                return null;
            }

            return owner.manager.syncBalances(balanceRequest);
        }

        // no result
        completion.unsubscribe();

        return null;
    }
}
