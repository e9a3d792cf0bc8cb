/*
 * Turns a balance-sync result into the list of per-account trade tasks and hands them to the
 * manager to execute. On success it builds one BotTask for the master at index 0 and one per
 * StatusFlags entry of the master account. It stores them on the shared BrokerOrderInfo, emits an
 * EXECUTING update and returns executeTrades' stream of task updates. On error it emits an ERROR
 * update with the check's error and cancels the whole chain through the shared
 * CompositeSubscription.
 */
package app.bot.trade.exec;

import app.exchange.model.BotTask;
import app.exchange.model.BrokerOrderInfo;
import app.purchase.orders.AppSettings;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

class BrokerBuyFunc implements Func1<app.exchange.model.AccountCheck, Observable<BotTask>> {
  final Subscriber subscriber;
  final CompositeSubscription subscriptions;
  final BrokerOrderInfo info;
  final MasterTradeOnSubscribe parent;

  BrokerBuyFunc(MasterTradeOnSubscribe parent, BrokerOrderInfo info, Subscriber subscriber, CompositeSubscription subscriptions) {
    super();
    this.parent = parent;
    this.info = info;
    this.subscriber = subscriber;
    this.subscriptions = subscriptions;
  }

  @Override
  public Observable<BotTask> call(app.exchange.model.AccountCheck accountCheck) {
    if (null != accountCheck) {
      if (!accountCheck.hasError()) {
        // one task for the master account, then one per linked account
        java.util.ArrayList<BotTask> tasks = new java.util.ArrayList<>();
        BotTask masterTask = new BotTask(0);
        masterTask.setType(app.analytics.OrderType.BROKER_BUY);
        String masterAccountName = AppSettings.getInstance(parent.manager.context).getAccountName(0);
        masterTask.setAccountName(masterAccountName);
        tasks.add(masterTask);
        String masterId = accountCheck.getAccount().getAccountId();
        // Each flag entry yields one sub-task whose index is its getRetryCount value. For example,
        // two entries returning 1 and 2 give task indices 0, 1 and 2, and MasterTradeSubscriber
        // later treats the last of these as the end of the run.
        java.util.Iterator<app.exchange.model.StatusFlags> brokerIterator = AppSettings.getInstance(parent.manager.context).getStatusFlags(masterId).iterator();
        while (brokerIterator.hasNext()) {
          app.exchange.model.StatusFlags broker = brokerIterator.next();
          BotTask subTask = new BotTask(broker.getRetryCount());
          subTask.setType(app.analytics.OrderType.BROKER_BUY);
          String subAccountName = AppSettings.getInstance(parent.manager.context).getAccountName(broker.getRetryCount());
          masterTask.setAccountName(masterAccountName);
          subTask.setAccountName(subAccountName);
          tasks.add(subTask);
        }
        // The tasks are set on info before the update is emitted, so subscribers see every
        // account, and the same list is passed to executeTrades.
        info.setTasks(tasks);
        info.setStatus(app.analytics.BotStatus.EXECUTING);
        subscriber.onNext(info);
        // place orders after balance synchronization completes
        return parent.manager.executeTrades(app.analytics.OrderType.BROKER_BUY, parent.symbol, parent.quote, masterId, parent.volume, parent.price, parent.reduceOnly, parent.remark, parent.label, parent.extras, null, false, null, tasks, info);
      }
    }
    if (null != accountCheck) {
      if (accountCheck.hasError()) {
        info.setStatus(app.analytics.BotStatus.ERROR);
        info.setError(accountCheck.getError());
        subscriber.onNext(info);
        subscriptions.unsubscribe();
      }
    }
    return null;
  }
}
