/*
 * Runs the trade for one account of a broker order and reports progress as updates of its BotTask.
 * A discarded run is reported without trading; otherwise the account's credentials are read by its
 * index. Index 0 places the given amount directly on the master account and reports through
 * TradeResultSubscriber. Any other index first fetches its available balance, lets
 * SubAccountAmountFunc size and place the order, and reports through TradeCompletionSubscriber.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.BotTask;
import app.exchange.model.BrokerOrderInfo;
import app.purchase.orders.AppSettings;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class SubAccountOnSubscribe implements Observable.OnSubscribe<BotTask> {
  final String symbol;
  /**
   * Order size used only for the master account at index 0; other accounts derive their size from
   * their own balance.
   */
  final double amount;
  final double price;
  final String currency;
  final String type;
  final boolean isBuy;
  final String ratio;
  final java.util.HashMap extras;
  final String remark;
  final BrokerOrderManager manager;
  final BrokerOrderInfo info;
  final BotTask task;

  SubAccountOnSubscribe(BrokerOrderManager manager, BotTask task, BrokerOrderInfo info, String type, String symbol, String currency, double amount, double price, boolean isBuy, String remark, String ratio, java.util.HashMap extras) {
    super();
    this.manager = manager;
    this.task = task;
    this.info = info;
    this.type = type;
    this.symbol = symbol;
    this.currency = currency;
    this.amount = amount;
    this.price = price;
    this.isBuy = isBuy;
    this.remark = remark;
    this.ratio = ratio;
    this.extras = extras;
  }

  @Override
  public void call(Subscriber<? super BotTask> subscriber) {
    int accountIndex = task.getIndex();
    // A discarded run emits one DISCARDED update and then completes the subscriber.
    if (info.isDiscarded()) {
      task.setMessage(manager.context.getString(R.string.trading_bot_status_discarded));
      task.setStatus(app.analytics.BotStatus.DISCARDED);
      // send status update
      subscriber.onNext(task);
      subscriber.onCompleted();
      return;
    }
    // Key, secret and passphrase are read per account index, so each account trades with its own
    // keys.
    String base = AppSettings.getInstance(manager.context).getApiKey(accountIndex);
    String quote = AppSettings.getInstance(manager.context).getSecretKey(accountIndex);
    String pair = AppSettings.getInstance(manager.context).getPassphrase(accountIndex);
    // Created per call and shared with the sub-account steps, so an error while sizing or placing
    // the order can cancel the balance-fetch chain.
    CompositeSubscription subscriptions = new CompositeSubscription();
    if (accountIndex == 0) {
      // place order to master account
      manager.placeMasterTradeWithRetry(symbol, currency, amount, price, isBuy, remark, ratio, extras, base, quote, pair, null, accountIndex).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TradeResultSubscriber(this, subscriber, subscriptions));
    } else {
      // Needs the balance request that ExecutionCheckFunc stored on info; its account id is passed
      // on to the balance lookup.
      String customAccountId = info.getBalanceRequest().getAccountId();
      // fetch the available balance of the account at this index, then size and place its order
      subscriptions.add(manager.getAvailableBalance(symbol, currency, type, ratio, base, quote, pair, null, accountIndex, false, customAccountId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new SubAccountAmountFunc(this, base, quote, pair, null, accountIndex, subscriber, subscriptions))
      .subscribe(new TradeCompletionSubscriber(this, subscriber, subscriptions)));
    }
  }
}
