/*
 * Builds an OrderDetail for a conditional (stop) order from its detail response and emits it
 * downstream as a (detail, error) pair followed by completion. The amount comes from the order
 * size, or from order value over stop price. price holds the stop price and orderPrice the limit
 * price. The type and stop condition follow the same rules as AlgoOrdersSubscriber. Request errors
 * are forwarded to downstream.onError unchanged.
 */
package app.bot.trade.exec;

import app.exchange.model.OrderDetail;
import app.exchange.model.SymbolInfo;
import exchange.api.response.OrderDetailResponse;
import app.common.error.ApiError;

import androidx.core.util.Pair;

import rx.Subscriber;

class OrderSubscriber extends Subscriber<OrderDetailResponse> {
    final OrderDetailFetcher fetcher;
    final Subscriber downstream;

    OrderSubscriber(OrderDetailFetcher fetcher, Subscriber downstream) {
        this.fetcher = fetcher;
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable error) {
        downstream.onError(error);
    }

    @Override
    public void onNext(OrderDetailResponse order) {
        ApiError apierror;
        OrderDetail detail = null;
        // A null response, null data or an unsuccessful flag yields a (null, ApiError) pair.
        if (order != null && order.getData() != null && order.isSuccess()) {
            OrderDetailResponse.OrderDetail orderDetail = order.getData();
            detail = new OrderDetail();
            detail.setOrderId(fetcher.orderId);
            String symbolName = "";
            String orderAsset = "";
            // The symbol is upper-cased before lookup; with no match, symbol and asset stay empty
            // and symbolInfo is null.
            SymbolInfo symbolInfo = fetcher.exchangeManager.findSymbolInfo(orderDetail.getSymbol().toUpperCase(), fetcher.quote);
            if (symbolInfo != null) {
                symbolName = symbolInfo.getSymbolName();
                orderAsset = symbolInfo.getAssetName();
            }

            detail.setSymbolInfo(symbolInfo);
            detail.setSymbol(symbolName);
            detail.setAsset(orderAsset);
            // A side string containing buy gives buy; any other side gives sell.
            detail.setSide((order.getData().getOrderSide().contains("buy")) ? "buy" : "sell");


            double stopPrice = 0.0f;
            if (orderDetail.getStopPrice() != null && !orderDetail.getStopPrice().isEmpty())
                stopPrice = Double.valueOf(orderDetail.getStopPrice());

            // Amount is the order size, or else the order value divided by the stop price
            double orderPrice = 0.0f;
            double orderAmount = 0.0f;
            // Example: with no size, an order value of 50 and a stop price of 25 give an amount of
            // 2; with no stop price the amount stays 0. orderPrice briefly holds the order value
            // here.
            if (orderDetail.getOrderSize() != null && !orderDetail.getOrderSize().isEmpty()) {
                orderAmount = Double.valueOf(orderDetail.getOrderSize());
            } else {
                if (orderDetail.getOrderValue() != null && !orderDetail.getOrderValue().isEmpty()) {
                    orderPrice = Double.valueOf(orderDetail.getOrderValue());
                    if (stopPrice > 0.0f)
                        orderAmount = orderPrice / stopPrice;
                }
            }


            detail.setAmount(orderAmount);
            // Remaining is set to the full amount; no filled quantity is read.
            detail.setRemainingAmount(orderAmount);
            // price carries the stop price, while orderPrice below carries the limit price, or 0
            // when the response has none.
            detail.setPrice(stopPrice);

            orderPrice = 0.0f;
            if (orderDetail.getOrderPrice() != null && !orderDetail.getOrderPrice().isEmpty())
                orderPrice = Double.valueOf(orderDetail.getOrderPrice());

            detail.setOrderPrice(orderPrice);
            detail.setExchangeOrderId(String.valueOf(order.getData().getId()));
            // market gives stop-loss; any other type, including null, gives stop-loss-limit.
            String orderType = "stop-loss";
            if (orderDetail.getOrderType() != null && orderDetail.getOrderType().equalsIgnoreCase("market"))
                orderType = "stop-loss";
            else
                orderType = "stop-loss-limit";
            detail.setOrderType(orderType);
            // Buy orders get ">=", sell orders "<=", as for the algo orders.
            detail.setStopCondition((detail.getSide().equals("buy")) ? ">=" : "<=");


            // Only a canceled status closes the order; every other status is reported as open, and
            // no filled state is told apart.
            if (order.getData().getOrderStatus().equalsIgnoreCase("canceled")) {
                detail.setCanceled(true);
                detail.setOpen(false);
            } else {
                detail.setOpen(true);
                detail.setCanceled(false);
            }
            apierror = null;
        } else {
            apierror = new ApiError();
        }

        // Emits one pair, either the detail with a null error or null with an empty ApiError, then
        // completes.
        downstream.onNext(new Pair<OrderDetail, ApiError>(detail, apierror));
        downstream.onCompleted();
    }

    @Override
    public void onCompleted() {
    }
}
