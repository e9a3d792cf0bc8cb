/*
 * Consumes per-account task updates of a master trade and turns them into BrokerOrderInfo status
 * updates for the outer subscriber. A failed master task at index 0 ends the run with
 * FINISHED_WITH_ERRORS. Otherwise the run ends when the task in the last position of info's task
 * list fails or finishes. Upstream completion and errors are reported as a failed or ERROR status
 * followed by onCompleted, so the outer subscriber never receives onError from here.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.BotTask;
import app.exchange.model.BrokerOrderInfo;

import java.util.ArrayList;

import rx.Subscriber;

class MasterTradeSubscriber extends Subscriber<BotTask> {
  final Subscriber subscriber;
  final rx.subscriptions.CompositeSubscription subscriptions;
  final BrokerOrderInfo info;
  final MasterTradeOnSubscribe parent;

  MasterTradeSubscriber(MasterTradeOnSubscribe parent, BrokerOrderInfo info, Subscriber subscriber, rx.subscriptions.CompositeSubscription subscriptions) {
    super();
    this.parent = parent;
    this.info = info;
    this.subscriber = subscriber;
    this.subscriptions = subscriptions;
  }

  @Override
  public void onNext(BotTask task) {
    if (null != task) {
      int accountIndex = task.getIndex();
      // master account trade failed: flag every sub-account task and stop
      if (task.isFailed() && accountIndex == 0) {
        ArrayList<BotTask> tasks = info.getTasks();
        if (null != tasks) {
          for (BotTask subTask : tasks) {
            if (subTask.getIndex() > 0) {
              // Each sub-account task drops its error and gets the same message naming the master
              // trade as the cause.
              subTask.clearError();
              subTask.setMessage(parent.manager.context.getString(R.string.error_broker_master_trade));
            }
          }
        }
        info.setStatus(app.analytics.BotStatus.FINISHED_WITH_ERRORS);
        subscriber.onNext(info);
        subscriber.onCompleted();
        subscriptions.unsubscribe();
        return;
      }
      // done once the last task in the list has failed or finished
      boolean allDone = false;
      if (null != info.getTasks()) {
        if (!info.getTasks().isEmpty()) {
          // Only the index of the last listed task is compared. For example, with tasks 0, 1 and
          // 2, only a failed or finished update for index 2 ends the run.
          if (accountIndex == info.getTasks().get(info.getTasks().size() - 1).getIndex()) {
            if (task.isFailed() || task.isFinished()) {
              allDone = true;
            }
          }
        }
      }
      if (allDone) {
        if (info.shouldRetry()) {
          info.markPartial();
        } else {
          info.markComplete();
        }
      }
      // send status update
      subscriber.onNext(info);
      if (allDone) {
        subscriber.onCompleted();
        subscriptions.unsubscribe();
        // The trade count is raised only after the outer subscriber has completed, and only when
        // info says the run counts.
        if (info.countsTrade()) {
          parent.manager.incrementTradeCount();
        }
      }
    }
  }

  @Override
  public void onCompleted() {
    info.markFailed();
    // send status update before completing
    subscriber.onNext(info);
    subscriber.onCompleted();
  }

  @Override
  public void onError(Throwable e) {
    info.setStatus(app.analytics.BotStatus.ERROR);
    // send status update before completing
    subscriber.onNext(info);
    subscriber.onCompleted();
  }
}
