package app.bots.storage;

import app.analytics.BotStatus;
import app.bot.trade.exec.BrokerOrderManager;
import app.exchange.model.AccountCheck;
import app.exchange.model.BalanceRequest;
import app.exchange.model.TaskGroup;
import app.network.model.ApiError;

import n.j_2;
import n.n.d_2;
import n.r.b_2;

/**
 * Stores the balance request on the group, then hands it to syncBalances unless it reports an
 * error.
 */
class ResponseMapper implements d_2<BalanceRequest, n.d_2<AccountCheck>> {
    final TradeOnSubscribe owner;
    final TaskGroup group;
    final j_2 subscriber;
    final b_2 subscription;

    ResponseMapper(TradeOnSubscribe owner, TaskGroup tradeGroup, j_2 subscriber, b_2 subscription) {
        this.owner = owner;
        this.group = tradeGroup;
        this.subscriber = subscriber;
        this.subscription = subscription;
    }

    @Override
    public n.d_2<AccountCheck> f(BalanceRequest next) {
        if (next != null) {
            group.setResult(next);
            // On error the group carries an ApiError holding the request's message, goes to g, and
            // subscription f is called. Returning null ends this step.
            if (next.isError()) {
                group.setState(BotStatus.ERROR);
                ApiError error = new ApiError();
                error.setMessage(next.getMessage());
                group.setOrder(error);
                subscriber.g(group);
                subscription.f();

                return null;
            }

            return BrokerOrderManager.getInstance(owner.repository.context).syncBalances(next);
        }

        // A null request calls f without passing the group to g.
        subscription.f();

        return null;
    }
}
