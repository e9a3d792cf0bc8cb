/*
 * Turns the exchange's open conditional (algo) orders into OrderInfo entries and finishes the
 * open-orders chain started by OpenOrdersSubscriber. Each summary is appended to the orders list
 * that the parent already filled with regular orders. The combined list is then sorted and sent
 * downstream as one (orders, null) pair, followed by completion. The parent supplies the
 * downstream subscriber and the quote, and through its source the exchange manager used for symbol
 * lookup, strings and date formatting. Request failures also end the chain, but as a (null,
 * ApiError) pair rather than an onError call.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderInfo;
import app.exchange.model.SymbolInfo;
import exchange.api.response.OrderListResponse;
import app.common.error.ApiError;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import rx.Subscriber;

class AlgoOrdersSubscriber extends Subscriber<OrderListResponse> {
    /**
     * Gives access to the downstream subscriber and the quote, and through source.exchange to the
     * context, the symbol table and the date formatter.
     */
    final OpenOrdersSubscriber parent;
    /**
     * Holds the regular open orders already converted by the parent; conditional orders are
     * appended to this same list, which is then sent downstream.
     */
    final ArrayList orders;
    AlgoOrdersSubscriber(OpenOrdersSubscriber parent, ArrayList orders) {
        this.parent = parent;
        this.orders = orders;
    }
    /**
     * Failures are reported as a value, not through onError: downstream gets a (null, ApiError)
     * pair and then completes, so the regular orders gathered earlier are not delivered either.
     * HTTP 429 and 503 carry localized messages, and other non-200 codes get ERROR_CODE_0000.
     */
    @Override
    public void onError(Throwable error)
    {
        // An error that is not an retrofit2.adapter.rxjava.HttpException, or one whose code() is 200, keeps this default ApiError
        // with no code.
        ApiError exchangeError = new ApiError();
        retrofit2.adapter.rxjava.HttpException nex = null;
        if(error instanceof retrofit2.adapter.rxjava.HttpException)
        {
            nex = (retrofit2.adapter.rxjava.HttpException)error;
            if(nex.code() != 200)
            {
                if(nex.code() == 429)
                {
                    exchangeError = new ApiError("ERROR_CODE_0429");
                    exchangeError.setMessage(parent.source.exchange.context.getString(R.string.too_many_api_requests_error_text));
                }
                else if(nex.code() == 503)
                {
                    exchangeError = new ApiError("ERROR_CODE_0503");
                    exchangeError.setMessage(parent.source.exchange.context.getString(R.string.unavailable_api_requests_error_text));
                }
                else
                    exchangeError = new ApiError("ERROR_CODE_0000");
            }
        }

        parent.downstream.onNext(new Pair<ArrayList<OrderInfo>, ApiError>(null, exchangeError));

        parent.downstream.onCompleted();
    }
    @Override
    public void onNext(OrderListResponse response)
    {
        if(response != null)
        {
            // An unsuccessful response or one with no data skips the conversion, but the regular
            // orders are still sent below.
            if(response.getData() != null && response.isSuccess())
            {
                for (OrderListResponse.OrderSummary summary : response.getData())
                {
                    OrderInfo newInfo = new OrderInfo();
                    // Both ids come from the client order id with a COND prefix, so a client id of
                    // 42 gives COND42.
                    newInfo.setOrderId("COND"+String.valueOf(summary.getClientOrderId()));

                    newInfo.setClientOrderId("COND"+String.valueOf(summary.getClientOrderId()));
                    double symbolPrice = 0.0f;
                    // A missing or empty price leaves 0; a non-numeric one makes Double.valueOf
                    // throw.
                    if(summary.getOrderPrice()!=null&&!summary.getOrderPrice().isEmpty())
                        symbolPrice = Double.valueOf(summary.getOrderPrice());

                    newInfo.setPrice(symbolPrice);

                    double stopPrice = 0.0f;
                    if(summary.getStopPrice()!=null&&!summary.getStopPrice().isEmpty())
                        stopPrice = Double.valueOf(summary.getStopPrice());

                    // Amount is the order size, or else the order value divided by the stop price
                    double fillPrice = 0.0f;
                    double fillAmount = 0.0f;
                    // Example: with no order size, an order value of 100 and a stop price of 20
                    // give an amount of 5; with the same value and no stop price the amount stays
                    // 0. Here fillPrice holds the amount and fillAmount the order value.
                    if(summary.getOrderSize()!=null&&!summary.getOrderSize().isEmpty())
                    {
                        fillPrice = Double.valueOf(summary.getOrderSize());
                    }
                    else
                    {
                        if(summary.getOrderValue()!=null&&!summary.getOrderValue().isEmpty())
                        {
                            fillAmount = Double.valueOf(summary.getOrderValue());
                            if(stopPrice > 0.0f)
                                fillPrice = fillAmount/stopPrice;
                        }
                    }

                    newInfo.setAmount(fillPrice);
                    // The remaining amount is set equal to the full amount; no filled quantity is
                    // read from the summary.
                    newInfo.setRemainingAmount(fillPrice);


                    SymbolInfo symbolInfo = null;
                    String orderAsset = "";
                    String symbolName = "";
                    // The raw symbol from the response is looked up with the parent's quote. With
                    // no match, symbolInfo stays null and the asset, symbol and quote fields
                    // become empty strings.
                    symbolInfo = parent.source.exchange.findSymbolInfo(summary.getSymbol(), parent.quote);
                    if(symbolInfo != null)
                    {
                        symbolName = symbolInfo.getSymbolName();
                        orderAsset = symbolInfo.getAssetName();
                    }

                    newInfo.setSymbolInfo(symbolInfo);
                    newInfo.setAsset(orderAsset.toUpperCase());


                    newInfo.setSymbol(symbolName.toUpperCase());
                    // symbolId keeps the exchange's own symbol string, while symbol holds the
                    // upper-cased display name.
                    newInfo.setSymbolId(summary.getSymbol());

                    newInfo.setClosed(false);
                    String side = summary.getOrderSide();
                    // As for regular orders: side under timeInForce, coin under side, quote under
                    // updatedAt, trade type under parentId.
                    newInfo.setTimeInForce(side);
                    newInfo.setSide(orderAsset.toUpperCase());
                    newInfo.setUpdatedAt(symbolInfo != null ? symbolInfo.getQuoteCurrency() : "");
                    newInfo.setParentId("EXCHANGE");

                    boolean isBuy = false;
                    String marketType = summary.getOrderType();
                    boolean isMarketOrder = false;
                    if(marketType != null)
                        isMarketOrder = marketType.equalsIgnoreCase("market");

                    // Any side other than buy, including null, is treated as a sell.
                    if(side != null)
                        isBuy = side.equalsIgnoreCase("buy");

                    // Buys get the >= condition and everything else gets <=, the same rule
                    // OrderSubscriber and the regular stop-limit orders use.
                    String orderCondition = "<=";
                    if(isBuy)
                        orderCondition = ">=";

                    // A market order type becomes stop-loss; any other type, or a null one,
                    // becomes stop-loss-limit.
                    String orderType = "stop-loss-limit";
                    if(isMarketOrder)
                        orderType = "stop-loss";

                    newInfo.setOrderType(orderType);
                    // The stop price is stored in averageFillPrice; the limit price already went
                    // into price above.
                    newInfo.setAverageFillPrice(stopPrice);
                    newInfo.setStopCondition(orderCondition);

                    try
                    {
                        // The original order time is parsed as a number and passed straight to
                        // Date as milliseconds. A null or non-numeric value is caught, which
                        // leaves the created date and time unset.
                        double orderTimeSeconds = Double.valueOf(summary.getOrderOrigTime());
                        long timeInMillis = (long)orderTimeSeconds;
                        Date createDate = new Date(timeInMillis);
                        newInfo.setCreatedDate(parent.source.exchange.isoMillisFormat.format(createDate));
                        newInfo.setCreatedTime(timeInMillis);
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                    }

                    newInfo.setQuote(parent.quote);
                    orders.add(newInfo);
                }
            }

            // Sorting happens once, after the conditional orders are appended, so both kinds share
            // one ordering from the exchange's DescendingMatchRateComparator.
            if(orders != null && !orders.isEmpty())
                Collections.sort(orders, parent.source.exchange.new DescendingMatchRateComparator());


            // On success the pair carries a null error, and downstream sees the list only after
            // both requests have answered.
            parent.downstream.onNext(new Pair<ArrayList<OrderInfo>, ApiError>(orders, null));
            parent.downstream.onCompleted();
        }
        else
        {
            // A null response still sends the regular orders already collected.
            parent.downstream.onNext(new Pair<ArrayList<OrderInfo>, ApiError>(orders, null));
            parent.downstream.onCompleted();
        }
    }
    /**
     * Left empty because onNext and onError each complete the downstream themselves.
     */
    @Override
    public void onCompleted() {

    }
}
