package app.bots.storage;

import app.analytics.BotStatus;
import app.bot.trade.exec.BrokerOrderManager;
import app.exchange.model.AccountCheck;
import app.exchange.model.BalanceRequest;
import app.exchange.model.TaskGroup;
import app.common.error.ApiError;

import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Stores the balance request on the group, then hands it to syncBalances unless it reports an
 * error.
 */
class ResponseMapper implements Func1<BalanceRequest, rx.Observable<AccountCheck>> {
    final TradeOnSubscribe owner;
    final TaskGroup group;
    final Subscriber subscriber;
    final CompositeSubscription subscription;

    ResponseMapper(TradeOnSubscribe owner, TaskGroup tradeGroup, Subscriber subscriber, CompositeSubscription subscription) {
        this.owner = owner;
        this.group = tradeGroup;
        this.subscriber = subscriber;
        this.subscription = subscription;
    }

    @Override
    public rx.Observable<AccountCheck> call(BalanceRequest next) {
        if (next != null) {
            group.setResult(next);
            // On error the group carries an ApiError holding the request's message, goes to onNext, and
            // subscription unsubscribe is called. Returning null ends this step.
            if (next.isError()) {
                group.setState(BotStatus.ERROR);
                ApiError error = new ApiError();
                error.setMessage(next.getMessage());
                group.setOrder(error);
                subscriber.onNext(group);
                subscription.unsubscribe();

                return null;
            }

            return BrokerOrderManager.getInstance(owner.repository.context).syncBalances(next);
        }

        // A null request calls unsubscribe without passing the group to onNext.
        subscription.unsubscribe();

        return null;
    }
}
