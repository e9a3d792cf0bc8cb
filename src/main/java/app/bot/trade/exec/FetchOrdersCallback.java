package app.bot.trade.exec;

import app.exchange.model.CancelResponse;
import app.exchange.model.OrderInfo;
import app.exchange.model.OrderListResult;
import app.core.error.ApiError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

/**
 * Cancels every order returned by getMatchOrders and reports one combined OrderListResult.
 */
class FetchOrdersCallback extends n.j_2<c.h.k.d_2<ArrayList<OrderInfo>, ApiError>> {
    final FetchOrdersSubscribe parent;
    final n.j_2 subscriber;

    FetchOrdersCallback(FetchOrdersSubscribe p, n.j_2 s) {
        this.parent = p;
        this.subscriber = s;
    }

    @Override
    public void a(Throwable t) {
        subscriber.g(null);
        subscriber.b();
    }

    @Override
    public void g(c.h.k.d_2<ArrayList<OrderInfo>, ApiError> response) {
        if (response != null && response.a != null) {
            ArrayList<OrderInfo> data = response.a;
            // An empty order list reports an empty result right away and cancels nothing.
            if (data.isEmpty()) {
                OrderListResult result = new OrderListResult();
                subscriber.g(result);
                subscriber.b();
            }
            else {
                n.r.b_2 s = new n.r.b_2();
                List<n.d_2<CancelResponse>> cList = new ArrayList<>();
                // Cancels are staggered by 100 ms per position: three orders start at 0, 100 and
                // 200 ms.
                int delay = 0;
                for (OrderInfo oi : data) {
                    String timestamp = oi.getUpdatedAt();
                    String type = oi.getSide();
                    String orderId = oi.getOrderId();
                    cList.add(parent.exchangeManager.cancelSubmitOrder(timestamp, type, orderId, false,
                        parent.accountId, parent.symbol, parent.baseCurrency, parent.quoteCurrency, parent.tradeType)
                        .i(delay * 100, TimeUnit.MILLISECONDS));
                    delay ++;
                }
                // The combined call emits only after all the cancel calls have produced results.
                n.d_2<ArrayList<CancelResponse>> combine = n.d_2.J(cList, new OrderListCombiner(this));
                s.a(combine.F(Schedulers.io()).u(n.l.b.a_2.b()).B(new OrderDetailsCallback(this, s)));
            }
        }
        else {
            subscriber.g(null);
            subscriber.b();
        }
    }

    @Override
    public void b() {
    }
}
