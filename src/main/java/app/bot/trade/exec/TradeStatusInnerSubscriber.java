package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderResult;

import rx.Subscriber;

/**
 * Works like TradeStatusSubscriber but is reached through ClosePositionSubscriber.
 * parent.owner.task is the task being updated, and parent.subscriber receives the updates.
 */
class TradeStatusInnerSubscriber extends Subscriber<OrderResult> {
  final ClosePositionSubscriber parent;
  private boolean done;

  TradeStatusInnerSubscriber(ClosePositionSubscriber parent) {
    super();
    this.parent = parent;
  }

  @Override
  public void onNext(OrderResult result) {
    if (null != result && null == result.getError()) {
      parent.owner.task.setMessage(result.getMessage());
      // send status update
      parent.subscriber.onNext(parent.owner.task);
    } else {
      // A null result marks ERROR and keeps any error already on the task.
      app.common.error.ApiError error = null != result ? result.getError() : null;
      parent.owner.task.setStatus(app.analytics.BotStatus.ERROR);
      if (null != error) {
        parent.owner.task.setError(error);
      }
      // send status update
      parent.subscriber.onNext(parent.owner.task);
      // An error completes the parent right here, so the inner stream's completion is ignored.
      done = true;
      parent.subscriber.onCompleted();
    }
  }

  @Override
  public void onCompleted() {
    if (done) {
      return;
    }
    // The final status depends on isFailed(), so an earlier failure is not turned into FINISHED.
    if (parent.owner.task.isFailed()) {
      parent.owner.task.setStatus(app.analytics.BotStatus.ERROR);
    } else {
      parent.owner.task.setStatus(app.analytics.BotStatus.FINISHED);
    }
    // send status update before completing
    parent.subscriber.onNext(parent.owner.task);
    parent.subscriber.onCompleted();
  }

  @Override
  public void onError(Throwable e) {
    // Every stream error becomes the same generic message, and the Throwable is not stored.
    app.common.error.ApiError error = new app.common.error.ApiError();
    error.setMessage(parent.owner.manager.context.getString(R.string.error_generic_broker_trade));
    parent.owner.task.setError(error);
    parent.owner.task.setStatus(app.analytics.BotStatus.ERROR);
    // send status update before completing
    parent.subscriber.onNext(parent.owner.task);
    parent.subscriber.onCompleted();
  }
}
