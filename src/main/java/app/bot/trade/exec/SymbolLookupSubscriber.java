/*
 * Completes OrderDetailSubscriber's path for filled orders that have no filled amount. It scans
 * the fetched match results for the fetcher's order id and copies the matching price into both
 * price and orderPrice. It then emits the detail with the lookup's ApiError and completes the
 * parent's downstream. A null pair ends with onError(null), and request errors pass through
 * unchanged.
 */
package app.bot.trade.exec;

import app.exchange.model.Order;
import app.exchange.model.OrderDetail;
import app.common.error.ApiError;

import androidx.core.util.Pair;

import java.util.ArrayList;

import rx.Subscriber;

class SymbolLookupSubscriber extends Subscriber<Pair<ArrayList<Order>, ApiError>> {
    final OrderDetailSubscriber parent;
    final OrderDetail orderDetail;
    SymbolLookupSubscriber(OrderDetailSubscriber parent, OrderDetail orderDetail) {
        this.parent = parent;
        this.orderDetail = orderDetail;
    }

    @Override
    public void onError(Throwable error)
    {
        parent.downstream.onError(error);
    }
    @Override
    public void onNext(Pair<ArrayList<Order>, ApiError> pair)
    {
        if(pair != null)
        {
            if(pair.first != null)
            {
                for (Order order : pair.first)
                {
                    // The first order whose id equals the fetcher's orderId, ignoring case, wins;
                    // without a match, the detail keeps its limit price.
                    if(order.getOrderId().equalsIgnoreCase(parent.fetcher.orderId))
                    {
                        orderDetail.setPrice(order.getPrice());
                        orderDetail.setOrderPrice(order.getPrice());
                        break;
                    }
                }
            }

            // The lookup's error is passed on with the detail, even when a matching price was
            // found.
            ApiError err = pair.second;
            parent.downstream.onNext(new Pair<OrderDetail, ApiError>(orderDetail, err));
            parent.downstream.onCompleted();
        }
        else
        {
            parent.downstream.onError(null);
        }
    }
    @Override
    public void onCompleted() {

    }
}
