package app.bot.trade.exec;

import app.exchange.model.Order;
import app.bot.trade.data.model.OrderDetail;
import app.core.api.error.ApiError;

import c.h.k.d_2;

import java.util.ArrayList;

import n.j_2;

/**
 * Finishes a filled order whose price was unknown, taking it from the match results.
 */
class SymbolLookupSubscriber extends j_2<d_2<ArrayList<Order>, ApiError>> {
    final OrderDetailSubscriber parent;
    final OrderDetail orderDetail;
    SymbolLookupSubscriber(OrderDetailSubscriber parent, OrderDetail orderDetail) {
        this.parent = parent;
        this.orderDetail = orderDetail;
    }

    @Override
    public void a(Throwable error)
    {
        parent.downstream.a(error);
    }
    @Override
    public void g(d_2<ArrayList<Order>, ApiError> pair)
    {
        if(pair != null)
        {
            if(pair.a != null)
            {
                for (Order order : pair.a)
                {
                    // The id match ignores case, and only the first match is used.
                    if(order.getOrderId().equalsIgnoreCase(parent.fetcher.orderId))
                    {
                        orderDetail.setPrice(order.getFilledAmount());
                        orderDetail.setOrderPrice(order.getFilledAmount());
                        break;
                    }
                }
            }

            ApiError err = pair.b;
            // Sent even with no match, so the detail keeps its earlier price. The lookup's error
            // is passed through unchanged.
            parent.downstream.g(new d_2<OrderDetail, ApiError>(orderDetail, err));
            parent.downstream.b();
        }
        else
        {
            parent.downstream.a(null);
        }
    }
    @Override
    public void b() {

    }
}
