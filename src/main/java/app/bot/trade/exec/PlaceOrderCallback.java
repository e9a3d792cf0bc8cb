package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderInfo2;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import app.ui.attr.error.ApiError;
import exchange.api.response.OrderSubmitResponse;

import c.h.k.d_2;

import m.o.a.b_2;

import n.j_2;

import org.json.JSONObject;

/**
 * Maps an order-submit result for the subscriber and, on success, may save the order locally as a
 * buy.
 */
class PlaceOrderCallback extends j_2<OrderSubmitResponse> {
    final OrderPlaceSource owner;
    final String quoteAsset;
    final j_2 callback;
    final String price;
    final String amount;
    final String clientTag;

    PlaceOrderCallback(OrderPlaceSource source, String symbolQuote, j_2 subscriber, String orderPrice, String orderAmount, String tag) {
        owner = source;
        quoteAsset = symbolQuote;
        callback = subscriber;
        price = orderPrice;
        amount = orderAmount;
        clientTag = tag;
    }

    @Override
    public void a(Throwable throwable) {
        ApiError apierror = new ApiError();
        // Only b_2 throwables with a status other than 200 are classified; anything else yields a
        // bare ApiError.
        if((throwable instanceof b_2) && ((b_2)throwable).a() != 200)
            if(((b_2)throwable).a() == 400) {
                // If the body isn't JSON or has no "msg", the error keeps no message.
                try {
                    JSONObject jsonobject = new JSONObject(((b_2)throwable).b().d().h());
                    // Raw exchange filter names are replaced with a readable message naming the
                    // symbol or market.
                    if(jsonobject.getString("msg").contains("MIN_NOTIONAL"))
                        apierror.setMessage((new StringBuilder()).append("Error: Min trade - ").append(owner.exchange.getSymbolName(owner.baseAsset, owner.quoteAsset, quoteAsset)).toString());
                    else
                    if(jsonobject.getString("msg").contains("PRICE_FILTER"))
                        apierror.setMessage((new StringBuilder()).append("Error: Min price - ").append(owner.exchange.getSymbolMarket(owner.baseAsset, owner.quoteAsset, quoteAsset)).toString());
                    else
                        apierror.setMessage(jsonobject.getString("msg"));
                } catch(Exception exception) { }
            } else if(((b_2)throwable).a() == 401) {
                try {
                    JSONObject jsonobject1 = new JSONObject(((b_2)throwable).b().d().h());
                    if(jsonobject1.getString("msg").contains("API-key"))
                        apierror.setMessage(owner.exchange.context.getString(R.string.invalid_api_keys_error));
                    else
                        apierror.setMessage(jsonobject1.getString("msg"));
                } catch(Exception exception1) { }
            } else
            if(((b_2)throwable).a() == 429) {
                // 429 and 503 replace the ApiError with a fixed code and localized text.
                apierror = new ApiError("ERROR_CODE_0429");
                apierror.setMessage(owner.exchange.context.getString(R.string.too_many_api_requests_error_text));
            } else
            if(((b_2)throwable).a() == 503) {
                apierror = new ApiError("ERROR_CODE_0503");
                apierror.setMessage(owner.exchange.context.getString(R.string.unavailable_api_requests_error_text));
            } else {
                // Unlisted statuses read "err-msg" instead of "msg".
                apierror = new ApiError("ERROR_CODE_0000");
                try {
                    JSONObject jsonobject2 = new JSONObject(((b_2)throwable).b().d().h());
                    apierror.setMessage(jsonobject2.getString("err-msg"));
                } catch(Exception exception2) { }
            }
        callback.g(new d_2<OrderInfo2, ApiError>(null, apierror));
        callback.b();
    }

    @Override
    public void b() {
    }

    @Override
    public void g(OrderSubmitResponse ordersubmitresponse) {
        OrderInfo2 orderinfo2;
        ApiError apierror;
        if(ordersubmitresponse == null) {
            orderinfo2 = null;
            apierror = new ApiError();
        } else if(!ordersubmitresponse.isSuccess()) {
            orderinfo2 = null;
            apierror = new ApiError();
            apierror.setMessage(ordersubmitresponse.getMessage());
        } else {
            orderinfo2 = new OrderInfo2();
            // E.g. client order id 123 becomes "COND123"; the saved order keeps the bare id.
            orderinfo2.setId((new StringBuilder()).append("COND").append(ordersubmitresponse.getClientOrderId()).toString());
            apierror = null;
            boolean tradingEnabled = AppSettings.getInstance(owner.exchange.context).isTradingEnabled();
            boolean buyEnabled = AppSettings.getInstance(owner.exchange.context).isBuyEnabled();
            // In sub-account mode the purchase state decides instead of the buy setting.
            boolean allowed = AppSettings.getInstance(owner.exchange.context).isSubAccountMode() ? PurchaseStore.getInstance(owner.exchange.context).isActive() : buyEnabled;
            boolean autoOrder = AppSettings.getInstance(owner.exchange.context).isAutoOrderEnabled();
            // Saving is skipped unless all three flags hold; the subscriber gets the order either
            // way.
            if(tradingEnabled && allowed && autoOrder)
                OrderRepository.getInstance(owner.exchange.context).saveSubmittedOrder(owner.baseAsset, owner.quoteAsset, price, amount, clientTag, "buy", ordersubmitresponse.getClientOrderId(), quoteAsset);
        }
        callback.g(new d_2<OrderInfo2, ApiError>(orderinfo2, apierror));
        callback.b();
    }
}
