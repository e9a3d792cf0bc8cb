/*
 * Takes the fetched order list and cancels every order in it, reporting one OrderListResult to the
 * outer subscriber held here. Cancel requests are staggered 100 ms apart, combined with zip
 * through OrderListCombiner, and judged by OrderDetailsCallback, which completes the outer
 * subscriber.
 */
package app.bot.trade.exec;

import app.exchange.model.CancelResponse;
import app.exchange.model.OrderInfo;
import app.exchange.model.OrderListResult;
import app.common.error.ApiError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

class FetchOrdersCallback extends rx.Subscriber<androidx.core.util.Pair<ArrayList<OrderInfo>, ApiError>> {
    final FetchOrdersSubscribe parent;
    final rx.Subscriber subscriber;

    FetchOrdersCallback(FetchOrdersSubscribe p, rx.Subscriber s) {
        this.parent = p;
        this.subscriber = s;
    }

    @Override
    public void onError(Throwable t) {
        // A failed fetch emits null to the outer subscriber rather than forwarding the error.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    @Override
    public void onNext(androidx.core.util.Pair<ArrayList<OrderInfo>, ApiError> response) {
        if (response != null && response.first != null) {
            ArrayList<OrderInfo> data = response.first;
            // No orders means nothing to cancel, so an empty OrderListResult is emitted at once.
            if (data.isEmpty()) {
                OrderListResult result = new OrderListResult();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
            else {
                rx.subscriptions.CompositeSubscription s = new rx.subscriptions.CompositeSubscription();
                List<rx.Observable<CancelResponse>> cList = new ArrayList<>();
                int delay = 0;
                for (OrderInfo oi : data) {
                    String timestamp = oi.getUpdatedAt();
                    String type = oi.getSide();
                    String orderId = oi.getOrderId();
                    // Each cancel is delayed by its position times 100 ms, e.g. the third order
                    // waits 200 ms, spacing out the requests.
                    cList.add(parent.exchangeManager.cancelOrderRequest(timestamp, type, orderId, false,
                        parent.accountId, parent.symbol, parent.baseCurrency, parent.quoteCurrency, parent.tradeType)
                        .delaySubscription(delay * 100, TimeUnit.MILLISECONDS));
                    delay ++;
                }
                // zip emits only after every cancel has emitted once, keeping list order, and an
                // error from any of them goes to OrderDetailsCallback.onError; the composite
                // subscription is handed over so that callback can unsubscribe it.
                rx.Observable<ArrayList<CancelResponse>> combine = rx.Observable.zip(cList, new OrderListCombiner(this));
                s.add(combine.subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new OrderDetailsCallback(this, s)));
            }
        }
        else {
            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }

    @Override
    public void onCompleted() {
    }
}
