/*
 * Gates the chain on the result of prepareBrokerOrder. A failed request becomes an ERROR update
 * with the request's message and stops the chain, while a good one continues into syncBalances.
 */
package app.bot.trade.exec;

import app.exchange.model.AccountCheck;
import app.exchange.model.BalanceRequest;
import app.exchange.model.BrokerOrderInfo;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

class ExecutionCheckFunc implements Func1<BalanceRequest, Observable<AccountCheck>> {
  final BrokerOrderInfo info;
  final Subscriber subscriber;
  final CompositeSubscription subscriptions;
  final MasterTradeOnSubscribe parent;

  ExecutionCheckFunc(MasterTradeOnSubscribe parent, BrokerOrderInfo info, Subscriber subscriber, CompositeSubscription subscriptions) {
    super();
    this.parent = parent;
    this.info = info;
    this.subscriber = subscriber;
    this.subscriptions = subscriptions;
  }

  @Override
  public Observable<AccountCheck> call(BalanceRequest request) {
    if (null != request) {
      // Stored before the error check so later steps can read it; SubAccountAmountFunc takes the
      // percent, the auto-fund flag and the account id from it.
      info.setBalanceRequest(request);
      if (request.hasError()) {
        info.setStatus(app.analytics.BotStatus.ERROR);
        app.common.error.ApiError error = new app.common.error.ApiError();
        error.setMessage(request.getMessage());
        info.setError(error);
        subscriber.onNext(info);
        subscriptions.unsubscribe();
        return null;
      } else {
        return parent.manager.syncBalances(request);
      }
    }
    // A null request unsubscribes the chain without emitting any status update.
    subscriptions.unsubscribe();
    return null;
  }
}
