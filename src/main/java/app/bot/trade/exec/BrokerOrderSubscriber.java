/*
 * Runs when the Observable is subscribed. It either reports the task as discarded at once, or it
 * starts one buy and hands the reply to a callback object on the main thread. Both callbacks
 * receive this object, the downstream subscriber and the CompositeSubscription that holds the
 * trade's subscription.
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

/**
 * Buy twin of SubAccountOnSubscribe: places one account's buy through placeTradeWithRetry with the
 * keys stored for its index. The master (index 0) reports through SingleOrderCallback, sub
 * accounts through BatchOrderCallback.
 */
class BrokerOrderSubscriber implements Observable.OnSubscribe<BotTask> {
  final BrokerOrderManager manager;
  final BotTask order;
  final BrokerOrderInfo info;
  final String marketType;
  final String symbol;
  final String quoteAsset;
  final double amount;
  final double price;
  final boolean isMarketOrder;
  final String orderType;
  final String remark;
  final java.util.HashMap params;

  BrokerOrderSubscriber(BrokerOrderManager manager, BotTask order, BrokerOrderInfo info, String marketType, String symbol, String quoteAsset, double amount, double price, boolean isMarketOrder, String orderType, String remark, java.util.HashMap params) {
    this.manager = manager;
    this.order = order;
    this.info = info;
    this.marketType = marketType;
    this.symbol = symbol;
    this.quoteAsset = quoteAsset;
    this.amount = amount;
    this.price = price;
    this.isMarketOrder = isMarketOrder;
    this.orderType = orderType;
    this.remark = remark;
    this.params = params;
  }

  @Override
  public void call(Subscriber<? super BotTask> subscriber) {
    // The task's index selects both the stored keys and the callback that handles the reply.
    int accountIndex = order.getIndex();
    // A discarded task emits itself once, with the discarded message and status, and then
    // completes. No trade is placed and no keys are read.
    if (info.isDiscarded()) {
      order.setMessage(manager.context.getString(R.string.trading_bot_status_discarded));
      order.setStatus(app.analytics.BotStatus.DISCARDED);
      subscriber.onNext(order);
      subscriber.onCompleted();
      return;
    }
    // Key, secret and passphrase of the account at this index.
    String apiKey = AppSettings.getInstance(manager.context).getApiKey(accountIndex);
    String apiSecret = AppSettings.getInstance(manager.context).getSecretKey(accountIndex);
    String passphrase = AppSettings.getInstance(manager.context).getPassphrase(accountIndex);
    // Holds the trade's subscription and is handed to whichever callback is chosen below, together
    // with the subscriber.
    CompositeSubscription latch = new CompositeSubscription();
    // The request runs on the io scheduler, and its results are observed on the Android main
    // thread, where the callbacks run.
    Observable<app.exchange.model.OrderResult> trade = manager.placeTradeWithRetry(symbol, quoteAsset, amount, price, isMarketOrder, orderType, remark, params, apiKey, apiSecret, passphrase, null, accountIndex)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    // Index 0 and every other index differ only in the callback class they use; the request is the
    // same.
    if (accountIndex == 0) {
      latch.add(trade.subscribe(new SingleOrderCallback(this, subscriber, latch, accountIndex)));
    } else {
      latch.add(trade.subscribe(new BatchOrderCallback(this, subscriber, accountIndex, latch)));
    }
  }
}
