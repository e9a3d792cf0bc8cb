/*
 * Reports an order result for the task of a ClosePositionOnSubscribe, copying only the result
 * message onto the task and emitting it after each change. An error result emits an ERROR update
 * and completes at once, and the done flag keeps onCompleted silent afterwards. Stream errors
 * become a generic broker trade error. It holds no subscriptions, so ending a run only completes
 * the subscriber.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderResult;

import rx.Subscriber;

class TradeStatusSubscriber extends Subscriber<OrderResult> {
  final Subscriber subscriber;
  final ClosePositionOnSubscribe parent;
  private boolean done;

  TradeStatusSubscriber(ClosePositionOnSubscribe parent, Subscriber subscriber) {
    super();
    this.parent = parent;
    this.subscriber = subscriber;
  }

  @Override
  public void onNext(OrderResult result) {
    if (null != result && null == result.getError()) {
      parent.task.setMessage(result.getMessage());
      // send status update
      subscriber.onNext(parent.task);
    } else {
      // A null result is treated as an error too, but then only the status marks the failure.
      app.common.error.ApiError error = null != result ? result.getError() : null;
      parent.task.setStatus(app.analytics.BotStatus.ERROR);
      if (null != error) {
        parent.task.setError(error);
      }
      // send status update
      subscriber.onNext(parent.task);
      done = true;
      subscriber.onCompleted();
    }
  }

  @Override
  public void onCompleted() {
    if (done) {
      return;
    }
    if (parent.task.isFailed()) {
      parent.task.setStatus(app.analytics.BotStatus.ERROR);
    } else {
      parent.task.setStatus(app.analytics.BotStatus.FINISHED);
    }
    // send status update before completing
    subscriber.onNext(parent.task);
    subscriber.onCompleted();
  }

  @Override
  public void onError(Throwable e) {
    app.common.error.ApiError error = new app.common.error.ApiError();
    error.setMessage(parent.manager.context.getString(R.string.error_generic_broker_trade));
    parent.task.setError(error);
    parent.task.setStatus(app.analytics.BotStatus.ERROR);
    // send status update before completing
    subscriber.onNext(parent.task);
    subscriber.onCompleted();
  }
}
