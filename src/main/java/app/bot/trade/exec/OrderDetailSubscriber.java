/*
 * Builds an OrderDetail from a single-order response for the order id held by OrderDetailFetcher.
 * It sets amounts, fee, prices and the open or canceled state, then emits the detail downstream as
 * a (detail, error) pair followed by completion. For a filled order whose filled amount is zero,
 * it instead fetches the match results and hands the detail to SymbolLookupSubscriber, which sets
 * the price and emits. Request errors are forwarded to downstream.onError unchanged.
 */
package app.bot.trade.exec;

import app.exchange.model.Order;
import app.exchange.model.OrderDetail;
import app.exchange.model.SymbolInfo;
import exchange.api.response.OrderInfoResponse;
import app.common.error.ApiError;

import androidx.core.util.Pair;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

import rx.Subscriber;

class OrderDetailSubscriber extends Subscriber<OrderInfoResponse> {
    /**
     * Supplies the orderId, base, quote and the exchangeManager used for symbol lookup and match
     * results.
     */
    final OrderDetailFetcher fetcher;
    final Subscriber downstream;

    OrderDetailSubscriber(OrderDetailFetcher fetcher, Subscriber downstream) {
        this.fetcher = fetcher;
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable error) {
        downstream.onError(error);
    }

    @Override
    public void onNext(OrderInfoResponse order) {
        ApiError apierror;
        OrderDetail orderDetail = null;
        // A null response, null data or an unsuccessful flag yields a (null, ApiError) pair.
        if (order != null && order.getData() != null && order.isSuccess()) {
            orderDetail = new OrderDetail();
            orderDetail.setOrderId(fetcher.orderId);
            String symbolName = "";
            String orderAsset = "";
            // The symbol is upper-cased before lookup; without a match, symbol and asset are empty
            // and symbolInfo is null.
            SymbolInfo symbolInfo = fetcher.exchangeManager.findSymbolInfo(order.getData().getSymbol().toUpperCase(), fetcher.quote);
            if (symbolInfo != null) {
                symbolName = symbolInfo.getSymbolName();
                orderAsset = symbolInfo.getAssetName();
            }

            orderDetail.setSymbolInfo(symbolInfo);
            orderDetail.setSymbol(symbolName);
            orderDetail.setAsset(orderAsset);
            // Any type containing buy is a buy, and every other type is a sell.
            orderDetail.setSide((order.getData().getType().contains("buy")) ? "buy" : "sell");
            orderDetail.setAmount(Double.valueOf(order.getData().getAmount()));
            // Example: an amount of 2 with 0.5 filled leaves 1.5 remaining.
            double diffAmount = Double.valueOf(order.getData().getAmount()) - Double.valueOf(order.getData().getFilledAmount());
            orderDetail.setRemainingAmount(diffAmount);
            orderDetail.setFilledAmount(Double.valueOf(order.getData().getFilledAmount()));
            orderDetail.setFee(Double.valueOf(order.getData().getFilledFees()));
            orderDetail.setPrice(Double.valueOf(order.getData().getPrice()));
            // Price and orderPrice both start as the order's limit price; for filled orders, price
            // is then replaced by the average fill price.
            orderDetail.setOrderPrice(Double.valueOf(order.getData().getPrice()));
            orderDetail.setExchangeOrderId(String.valueOf(order.getData().getOrderId()));
            orderDetail.setClientOrderId(String.valueOf(order.getData().getClientOrderId()));

            // Only canceled and filled close the order; any other state, compared without regard
            // to case, counts as open.
            if (order.getData().getState().equalsIgnoreCase("canceled")) {
                orderDetail.setCanceled(true);
                orderDetail.setOpen(false);
            } else if (order.getData().getState().equalsIgnoreCase("filled")) {
                orderDetail.setOpen(false);
                orderDetail.setCanceled(false);
                // No price known yet: look it up in the match results
                if (orderDetail.getFilledAmount() == 0f) {
                    // The match results for this quote and base are fetched on the io scheduler
                    // and delivered on the Android main thread. SymbolLookupSubscriber then emits
                    // the detail, so this method returns without emitting.
                    rx.Observable<Pair<ArrayList<Order>, ApiError>> orders = fetcher.exchangeManager.fetchMatchResults(fetcher.quote, fetcher.base, false);
                    if (orders != null) {
                        orders.subscribeOn(Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new SymbolLookupSubscriber(this, orderDetail));
                    } else {
                        downstream.onError(null);
                    }
                    return;
                }
                try {
                    // The average fill price is the filled cash amount over the filled amount, so
                    // 300 over 2 gives 150. A parse failure is ignored and the limit price stays.
                    orderDetail.setPrice(Double.valueOf(order.getData().getFilledCashAmount()) / Double.valueOf(order.getData().getFilledAmount()));
                } catch (Exception ignore) {
                }
            } else {
                orderDetail.setOpen(true);
                orderDetail.setCanceled(false);
            }
            apierror = null;

        } else {
            apierror = new ApiError();
        }

        // Every path except the filled-with-lookup one ends here, emitting one pair and then
        // completing.
        downstream.onNext(new Pair<OrderDetail, ApiError>(orderDetail, apierror));
        downstream.onCompleted();
    }

    @Override
    public void onCompleted() {
    }
}
