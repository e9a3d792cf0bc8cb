package app.bot.trade.exec;

import app.analytics.BotStatus;
import app.exchange.model.AccountCheck;
import app.exchange.model.BalanceRequest;
import app.exchange.model.BrokerOrderInfo;
import app.network.model.ApiError;

import n.j_2;

/**
 * Takes the balance request result. Unless it failed, it goes on to sync balances.
 */
class ExecutionResultFunc implements n.n.d_2<BalanceRequest, n.d_2<AccountCheck>> {

    private final PlaceOrderSubscriber owner;
    private final BrokerOrderInfo orderInfo;
    private final j_2 subscriber;
    private final n.r.b_2 completion;

    ExecutionResultFunc(PlaceOrderSubscriber owner, BrokerOrderInfo orderInfo,
                               j_2 subscriber, n.r.b_2 completion) {

        this.owner = owner;
        this.orderInfo = orderInfo;
        this.subscriber = subscriber;
        this.completion = completion;
    }

    @Override
    public n.d_2<AccountCheck> f(BalanceRequest balanceRequest) {

        if (balanceRequest != null) {

            // It is stored even on error, so the order info keeps the failed request.
            orderInfo.setBalanceRequest(balanceRequest);

            // request failed
            if (balanceRequest.hasError()) {

                orderInfo.setStatus(BotStatus.ERROR);

                // Only the request's error message is carried into the order's error.
                ApiError error = new ApiError();
                error.setMessage(balanceRequest.getErrorMessage());

                orderInfo.setError(error);

                subscriber.g(orderInfo);
                completion.f();

                return null;
            }

            return owner.manager.syncBalances(balanceRequest);
        }

        // no result
        completion.f();

        // A null request signals completion without passing the order info on.
        return null;
    }
}
