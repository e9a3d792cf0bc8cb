/*
 * Converts the regular open orders response into OrderInfo entries, then signs and sends a second
 * request for open algo orders and passes the list to AlgoOrdersSubscriber. On success this class
 * therefore sends nothing downstream; the combined result arrives only after both requests answer.
 * The signing steps mirror OpenOrdersSource and reuse the keys, quote and symbol settings it
 * handed over. HTTP failures become (null, ApiError) pairs, while a null or unsuccessful response
 * ends the chain with onError(null).
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderInfo;
import app.exchange.model.SymbolInfo;
import exchange.api.response.OrderHistoryResponse;
import exchange.api.response.OrderListResponse;
import app.common.error.ApiError;

import androidx.core.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import rx.Subscriber;

class OpenOrdersSubscriber extends Subscriber<OrderHistoryResponse> {
    /**
     * This is the subscriber handed in by OpenOrdersSource.call. It gets one result and
     * completion: from this class on failure, or from AlgoOrdersSubscriber on success.
     */
    final Subscriber downstream;
    final OpenOrdersSource source;
    /**
     * The keys are kept to sign the follow-up algo-orders request.
     */
    final String accessKey;
    final String secretKey;
    /**
     * The primary currency from settings, used for symbol lookup and stored on each order.
     */
    final String quote;
    OpenOrdersSubscriber(OpenOrdersSource source, Subscriber downstream, String quote, String accessKey, String secretKey) {
        this.source = source;
        this.downstream = downstream;
        this.quote = quote;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }
    /**
     * HTTP failures are mapped the same way AlgoOrdersSubscriber maps them. 429 and 503 get coded
     * ApiErrors with localized messages, other non-200 codes get ERROR_CODE_0000, and anything
     * else gets an ApiError with no code. The result is sent as an onNext pair followed by
     * completion.
     */
    @Override
    public void onError(Throwable error)
    {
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
                    exchangeError.setMessage(source.exchange.context.getString(R.string.too_many_api_requests_error_text));
                }
                else if(nex.code() == 503)
                {
                    exchangeError = new ApiError("ERROR_CODE_0503");
                    exchangeError.setMessage(source.exchange.context.getString(R.string.unavailable_api_requests_error_text));
                }
                else
                    exchangeError = new ApiError("ERROR_CODE_0000");
            }
        }

        downstream.onNext(new Pair<ArrayList<OrderInfo>, ApiError>(null, exchangeError));
        downstream.onCompleted();

    }
    @Override
    public void onNext(OrderHistoryResponse ordersList)
    {
        // A null response or an unsuccessful one ends with downstream.onError(null), not with an
        // error pair.
        if(ordersList != null)
        {
            // A new list is created for each response and passed to AlgoOrdersSubscriber, which
            // appends the conditional orders to it.
            ArrayList orders = new ArrayList();
            if(ordersList.getData() != null && ordersList.isSuccess())
            {
                for (OrderHistoryResponse.OrderHistoryItem item : ordersList.getData())
                {
                    OrderInfo newInfo = new OrderInfo();
                    newInfo.setOrderId(String.valueOf(item.getId()));
                    newInfo.setClientOrderId(item.getClientOrderId());
                    newInfo.setAmount(Double.valueOf(item.getAmount()));
                    // Remaining is the amount minus the filled amount, so an amount of 1.5 with
                    // 0.5 filled gives 1.0. Null or non-numeric strings make Double.valueOf throw.
                    newInfo.setRemainingAmount(Double.valueOf(item.getAmount())-Double.valueOf(item.getFilledAmount()));
                    newInfo.setPrice(Double.valueOf(item.getPrice()));


                    String symbolName = "";
                    String orderAsset = "";
                    // The exchange symbol is upper-cased before lookup. With no match, the asset
                    // and symbol stay empty and symbolInfo is stored as null.
                    SymbolInfo symbolInfo = source.exchange.findSymbolInfo(item.getSymbol().toUpperCase(), quote);
                    if(symbolInfo != null)
                    {
                        symbolName = symbolInfo.getSymbolName();
                        orderAsset = symbolInfo.getAssetName();
                    }
                    newInfo.setSymbolInfo(symbolInfo);
                    newInfo.setAsset(orderAsset);


                    newInfo.setSymbol(symbolName);

                    boolean isBuyOrder = false;
                    String orderType = "limit";
                    // Any type string containing buy marks a buy; everything else, including a
                    // null type, is a sell.
                    if(item.getType() != null && item.getType().contains("buy"))
                        isBuyOrder = true;

                    if(!isBuyOrder)
                        orderType = "sell";
                    else
                        orderType = "buy";

                    // The rows read the side under timeInForce, the coin under side, the
                    // quote (its market) under updatedAt and the trade type (spot, as the
                    // ticker key takes it) under parentId.
                    newInfo.setTimeInForce(orderType);
                    newInfo.setSide(orderAsset);
                    newInfo.setUpdatedAt(symbolInfo != null ? symbolInfo.getQuoteCurrency() : "");
                    newInfo.setParentId("EXCHANGE");
                    // orderType is reused. After carrying the side into timeInForce, it now
                    // becomes the order type, which is limit unless the type contains stop-limit.
                    orderType = "limit";


                    // Only stop-limit types get a stop price, stored in averageFillPrice, and a
                    // stop condition: >= for buys and <= for sells. A missing stop price leaves 0.
                    if(item.getType() != null && item.getType().contains("stop-limit"))
                    {
                        orderType = "stop-loss-limit";
                        double stopPrice = 0.0f;
                        if(item.getStopPrice() != null && !item.getStopPrice().isEmpty())
                            stopPrice = Double.valueOf(item.getStopPrice());

                        newInfo.setAverageFillPrice(stopPrice);
                        String orderCondition = "<=";
                        if(isBuyOrder)
                            orderCondition = ">=";
                        newInfo.setStopCondition(orderCondition);
                    }

                    newInfo.setOrderType(orderType);
                    newInfo.setClosed(false);
                    // Unlike the conditional orders built by AlgoOrdersSubscriber, regular orders
                    // also set the buy flag.
                    newInfo.setBuy(isBuyOrder);

                    try
                    {
                        // createdAt is passed to Date as milliseconds. A failure here is caught,
                        // so the order is still added, just without a created date and time.
                        Date createDate = new Date(item.getCreatedAt());
                        newInfo.setCreatedDate(source.exchange.isoMillisFormat.format(createDate));
                        newInfo.setCreatedTime(item.getCreatedAt());
                    }
                    catch(Exception ee)
                    {
                        ee.printStackTrace();
                    }

                    newInfo.setQuote(quote);
                    orders.add(newInfo);
                }



                // The second request is signed like the first, with a fresh timestamp, against
                // /v2/algo-orders/opening; the shared utcFormat is again set to UTC.
                SimpleDateFormat utcFormat;
                {
                    TimeZone utcZone = TimeZone.getTimeZone("UTC");
                    java.util.Calendar utcCal = Calendar.getInstance(utcZone);

                    utcCal.setTime(new Date());
                    Date utcDate = utcCal.getTime();
                    utcFormat = source.exchange.utcFormat;
                    utcFormat.setTimeZone(utcZone);

                    String stringDate = utcFormat.format(utcDate);


                    try
                    {
                        stringDate = URLEncoder.encode(stringDate, "utf-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String params = "AccessKeyId="+accessKey+"&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp="+stringDate;

                    // The source's base, quote and allSymbols are used, so the algo-orders request
                    // covers the same symbols as the regular one.
                    String tmpSymbol = source.exchange.buildSymbolKey(source.baseSymbol, source.quoteSymbol, quote).toLowerCase();
                    if(tmpSymbol != null && !tmpSymbol.isEmpty() && !source.allSymbols)
                        params += "&symbol="+tmpSymbol;


                    // The signature covers method, host, path and query string
                    String secret =  "GET\napi.huobi.pro\n/v2/algo-orders/opening\n"+params;
                    String secretBody = ExchangeManager.hmacSha256(secret, secretKey);
                    try
                    {
                        secretBody = URLEncoder.encode(secretBody, "utf-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String auth = "https://api.huobi.pro/v2/algo-orders/opening?"+params+"&Signature="+secretBody;
                    rx.Observable<OrderListResponse> call = source.exchange.getApi().getOrderList(auth);
                    if(call != null)
                    {
                        // Success is not emitted here: AlgoOrdersSubscriber appends to orders and
                        // sends the combined list, or sends an error pair if its own request
                        // fails.
                        call.subscribe(new AlgoOrdersSubscriber(this, orders));
                    }
                    else
                    {
                        // With no observable for the second request, the regular orders already
                        // converted are not sent, and downstream gets onError(null).
                        downstream.onError(null);
                    }
                }

            }
            else
            {
                downstream.onError(null);
            }
        }
        else
        {
            downstream.onError(null);
        }
    }
    /**
     * Left empty so that the first request's completion does not end downstream before the
     * algo-orders response arrives.
     */
    @Override
    public void onCompleted() {
    }
}
