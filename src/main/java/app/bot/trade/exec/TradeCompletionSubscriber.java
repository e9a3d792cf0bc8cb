/*
 * Reports a sub-account trade by copying each order result onto the task and emitting the task
 * after each change. A null result or an API error marks the task ERROR, emits it, cancels the
 * shared subscriptions and completes. Normal completion marks the task FINISHED.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderResult;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

class TradeCompletionSubscriber extends Subscriber<OrderResult> {
  final Subscriber subscriber;
  final CompositeSubscription subscriptions;
  final SubAccountOnSubscribe parent;

  TradeCompletionSubscriber(SubAccountOnSubscribe parent, Subscriber subscriber, CompositeSubscription subscriptions) {
    super();
    this.parent = parent;
    this.subscriber = subscriber;
    this.subscriptions = subscriptions;
  }

  @Override
  public void onNext(OrderResult result) {
    if (null != result && null == result.getError()) {
      parent.task.setMessage(result.getMessage());
      parent.task.setStatusText(result.getStatusText());
      parent.task.setTimestamp(result.getTimestamp());
      parent.task.setSymbol(result.getSymbol());
      parent.task.setAveragePrice(result.getAveragePrice());
      parent.task.setExecutedQty(result.getExecutedQty());
      parent.task.setFinalQuantity(result.getFinalQuantity());
      parent.task.setCommission(result.getCommission());
      // send status update
      subscriber.onNext(parent.task);
    } else {
      // The result's own error is kept when present; with a null result, only the status shows the
      // failure.
      app.common.error.ApiError error = null != result ? result.getError() : null;
      parent.task.setStatus(app.analytics.BotStatus.ERROR);
      if (null != error) {
        parent.task.setError(error);
      }
      // send status update
      subscriber.onNext(parent.task);
      subscriptions.unsubscribe();
      subscriber.onCompleted();
    }
  }

  @Override
  public void onCompleted() {
    // Completion always reports FINISHED; failures reach the subscriber through the error branch
    // of onNext or through onError instead.
    parent.task.setStatus(app.analytics.BotStatus.FINISHED);
    // send status update before completing
    subscriber.onNext(parent.task);
    subscriber.onCompleted();
  }

  @Override
  public void onError(Throwable e) {
    // A message already set on the task, such as one copied from an earlier result, is kept; only
    // a task without one gets the generic broker trade error.
    if (null == parent.task.getMessage()) {
      app.common.error.ApiError error = new app.common.error.ApiError();
      error.setMessage(parent.manager.context.getString(R.string.error_generic_broker_trade));
      parent.task.setError(error);
    }
    parent.task.setStatus(app.analytics.BotStatus.ERROR);
    CompositeSubscription localSubscriptions = subscriptions;
    // send status update before completing
    subscriber.onNext(parent.task);
    localSubscriptions.unsubscribe();
    subscriber.onCompleted();
  }
}
