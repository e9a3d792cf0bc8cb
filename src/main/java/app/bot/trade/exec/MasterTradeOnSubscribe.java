/*
 * Starts a master broker trade when subscribed. It checks that the configured master account is
 * eligible, emits PREPARING, then chains prepareBrokerOrder, ExecutionCheckFunc, BrokerBuyFunc and
 * MasterTradeSubscriber. One BrokerOrderInfo is shared and changed by all of these steps and is
 * re-emitted to the subscriber after each change. One CompositeSubscription lets any step cancel
 * the chain. The network work is subscribed on the io scheduler, and results are handled on the
 * Android main thread.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.BrokerOrderInfo;
import app.purchase.orders.AppSettings;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class MasterTradeOnSubscribe implements Observable.OnSubscribe<BrokerOrderInfo> {
  final BrokerOrderManager manager;
  final String symbol;
  final double volume;
  final double price;
  final String quote;
  final HashMap extras;
  final boolean reduceOnly;
  final String remark;
  final String label;

  MasterTradeOnSubscribe(BrokerOrderManager manager, double volume, double price, String symbol, String quote, String label, String remark, boolean reduceOnly, HashMap extras) {
    super();
    this.manager = manager;
    this.volume = volume;
    this.price = price;
    this.symbol = symbol;
    this.quote = quote;
    this.label = label;
    this.remark = remark;
    this.reduceOnly = reduceOnly;
    this.extras = extras;
  }

  @Override
  public void call(Subscriber<? super BrokerOrderInfo> subscriber) {
    String masterId = AppSettings.getInstance(manager.context).getMasterAccount();
    // Quote-currency value of the order; for example, volume 0.5 at price 20000 gives 10000.
    double tradeAmount = volume * price;
    BrokerOrderInfo info = new BrokerOrderInfo();
    // An ineligible master gets one ERROR update followed by onCompleted, and no subscription
    // is created.
    if (!manager.isMasterEligible(masterId)) {
      info.setStatus(app.analytics.BotStatus.ERROR);
      app.common.error.ApiError error = new app.common.error.ApiError();
      error.setMessage(manager.context.getString(R.string.master_account_not_elegible_broker));
      info.setError(error);
      subscriber.onNext(info);
      subscriber.onCompleted();
      return;
    }
    // Created before the chain so the same instance can be handed to every step, and those steps
    // call unsubscribe on it to stop the run.
    CompositeSubscription subscriptions = new CompositeSubscription();
    info.setStatus(app.analytics.BotStatus.PREPARING);
    subscriber.onNext(info);
    // prepare the order, check and sync balances, then execute the trades
    subscriptions.add(manager.prepareBrokerOrder(symbol, quote, volume, price, tradeAmount, label, masterId, true, remark).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new ExecutionCheckFunc(this, info, subscriber, subscriptions))
    .flatMap(new BrokerBuyFunc(this, info, subscriber, subscriptions))
    .subscribe(new MasterTradeSubscriber(this, info, subscriber, subscriptions)));
  }
}
