package app.bots.storage;

import app.analytics.BotStatus;
import app.exchange.model.AccountCheck;
import app.exchange.model.BalanceRequest;
import app.exchange.model.TaskGroup;
import app.common.error.ApiError;

import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Unlike ResponseMapper, this wraps the balance in a new AccountCheck directly and passes it to just
 * instead of calling syncBalances.
 */
class NestedResponseMapper implements Func1<BalanceRequest, rx.Observable<AccountCheck>> {
    final TradeLoadCallback owner;
    final TaskGroup group;
    final CompositeSubscription subscription;

    NestedResponseMapper(TradeLoadCallback owner, TaskGroup tradeGroup, CompositeSubscription subscription) {
        this.owner = owner;
        group = tradeGroup;
        this.subscription = subscription;
    }

    @Override
    public rx.Observable<AccountCheck> call(BalanceRequest next) {
        if (next != null) {
            group.setResult(next);
            // On error the group gets an ApiError with the request's message, goes to onNext, and
            // subscription unsubscribe is called before null is returned.
            if (next.isError()) {
                group.setState(BotStatus.ERROR);
                ApiError error = new ApiError();
                error.setMessage(next.getMessage());
                group.setOrder(error);
                owner.subscriber.onNext(group);
                subscription.unsubscribe();

                return null;
            }

            AccountCheck check = new AccountCheck();
            check.setBalance(next);
            return rx.Observable.just(check);
        }

        // A null request calls unsubscribe without passing the group to onNext.
        subscription.unsubscribe();

        return null;
    }
}
