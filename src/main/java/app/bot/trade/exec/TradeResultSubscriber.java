/*
 * Reports the master account's order result onto its BotTask, emitting the task after each change.
 * An error result ends the run at once with an ERROR update, and the done flag then stops
 * onCompleted from sending a second final update. Otherwise completion chooses ERROR or FINISHED
 * from the task's failed state.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderResult;

import rx.Subscriber;

class TradeResultSubscriber extends Subscriber<OrderResult> {
  final Subscriber subscriber;
  final rx.subscriptions.CompositeSubscription subscriptions;
  final SubAccountOnSubscribe parent;
  /**
   * Set only in the error branch of onNext, after the outer subscriber has been completed.
   */
  private boolean done;

  TradeResultSubscriber(SubAccountOnSubscribe parent, Subscriber subscriber, rx.subscriptions.CompositeSubscription subscriptions) {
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
      app.common.error.ApiError error = null != result ? result.getError() : null;
      parent.task.setStatus(app.analytics.BotStatus.ERROR);
      if (null != error) {
        parent.task.setError(error);
      }
      // send status update
      subscriber.onNext(parent.task);
      subscriptions.unsubscribe();
      done = true;
      subscriber.onCompleted();
    }
  }

  @Override
  public void onCompleted() {
    if (done) {
      return;
    }
    // Reached only when no earlier error result arrived; the task's own failed state still decides
    // between ERROR and FINISHED.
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
    // Unlike TradeCompletionSubscriber, any error already on the task is replaced by the generic
    // broker trade error.
    app.common.error.ApiError error = new app.common.error.ApiError();
    error.setMessage(parent.manager.context.getString(R.string.error_generic_broker_trade));
    parent.task.setError(error);
    parent.task.setStatus(app.analytics.BotStatus.ERROR);
    // send status update before completing
    subscriber.onNext(parent.task);
    subscriptions.unsubscribe();
    subscriber.onCompleted();
  }
}
