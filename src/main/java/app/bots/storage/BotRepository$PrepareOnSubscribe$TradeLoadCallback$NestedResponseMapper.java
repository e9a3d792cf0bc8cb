package app.bots.storage;

import app.analytics.BotStatus;
import app.exchange.model.AccountCheck;
import app.exchange.model.BalanceRequest;
import app.exchange.model.TaskGroup;
import app.network.model.ApiError;

import n.n.d_2;
import n.r.b_2;

/**
 * Unlike ResponseMapper, this wraps the balance in a new AccountCheck directly and passes it to q
 * instead of calling syncBalances.
 */
class NestedResponseMapper implements d_2<BalanceRequest, n.d_2<AccountCheck>> {
    final TradeLoadCallback owner;
    final TaskGroup group;
    final b_2 subscription;

    NestedResponseMapper(TradeLoadCallback owner, TaskGroup tradeGroup, b_2 subscription) {
        this.owner = owner;
        group = tradeGroup;
        this.subscription = subscription;
    }

    @Override
    public n.d_2<AccountCheck> f(BalanceRequest next) {
        if (next != null) {
            group.setResult(next);
            // On error the group gets an ApiError with the request's message, goes to g, and
            // subscription f is called before null is returned.
            if (next.isError()) {
                group.setState(BotStatus.ERROR);
                ApiError error = new ApiError();
                error.setMessage(next.getMessage());
                group.setOrder(error);
                owner.subscriber.g(group);
                subscription.f();

                return null;
            }

            AccountCheck check = new AccountCheck();
            check.setBalance(next);
            return n.d_2.q(check);
        }

        // A null request calls f without passing the group to g.
        subscription.f();

        return null;
    }
}
