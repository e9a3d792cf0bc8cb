/*
 * Converts the outcome of an order submission whose success response carries a plain data value
 * into an order-info/ApiError pair for the waiting subscriber. HTTP errors are classified by
 * status into user-facing messages. A successful response may also be recorded locally as a buy
 * order when the app settings permit it. Both onNext and onError complete the subscriber
 * themselves.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderInfo2;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import app.common.error.ApiError;
import exchange.api.response.MessageResponse;

import androidx.core.util.Pair;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

import org.json.JSONObject;

class PlaceOrderAltCallback extends Subscriber<MessageResponse> {
    /**
     * Supplies manager, baseCurrency and quoteCurrency, which are used for messages, settings
     * lookups and saving.
     */
    final OrderPlaceSource owner;
    /**
     * Passed to the symbol lookups and to saveSubmittedOrder alongside the owner's currencies.
     */
    final String quoteAsset;
    final Subscriber callback;
    /**
     * Price, amount and clientTag are kept only to hand to saveSubmittedOrder on success.
     */
    final String price;
    final String amount;
    final String clientTag;

    PlaceOrderAltCallback(OrderPlaceSource source, String symbolQuote, Subscriber subscriber, String orderPrice, String orderAmount, String tag) {
        owner = source;
        quoteAsset = symbolQuote;
        callback = subscriber;
        price = orderPrice;
        amount = orderAmount;
        clientTag = tag;
    }

    @Override
    public void onError(Throwable throwable) {
        ApiError apierror = new ApiError();
        // Only HttpException throwables with a status other than 200 are classified; anything else yields a
        // bare ApiError.
        if((throwable instanceof HttpException) && ((HttpException)throwable).code() != 200)
            if(((HttpException)throwable).code() == 400) {
                try {
                    JSONObject jsonobject = new JSONObject(((HttpException)throwable).response().errorBody().string());
                    if(jsonobject.getString("msg").contains("MIN_NOTIONAL"))
                        apierror.setMessage((new StringBuilder()).append("Error: Min trade - ").append(owner.manager.getSymbolName(owner.baseCurrency, owner.quoteCurrency, quoteAsset)).toString());
                    else
                    if(jsonobject.getString("msg").contains("PRICE_FILTER"))
                        apierror.setMessage((new StringBuilder()).append("Error: Min price - ").append(owner.manager.getSymbolMarket(owner.baseCurrency, owner.quoteCurrency, quoteAsset)).toString());
                    else
                        apierror.setMessage(jsonobject.getString("msg"));
                } catch(Exception exception) { }
            } else if(((HttpException)throwable).code() == 401) {
                // For 401, a msg mentioning API-key becomes the localized invalid-keys text;
                // otherwise the raw msg is used.
                try {
                    JSONObject jsonobject1 = new JSONObject(((HttpException)throwable).response().errorBody().string());
                    if(jsonobject1.getString("msg").contains("API-key"))
                        apierror.setMessage(owner.manager.context.getString(R.string.invalid_api_keys_error));
                    else
                        apierror.setMessage(jsonobject1.getString("msg"));
                } catch(Exception exception1) { }
            } else
            if(((HttpException)throwable).code() == 429) {
                // 429 and 503 replace the error with a coded ApiError and a localized message,
                // without reading the body.
                apierror = new ApiError("ERROR_CODE_0429");
                apierror.setMessage(owner.manager.context.getString(R.string.too_many_api_requests_error_text));
            } else
            if(((HttpException)throwable).code() == 503) {
                apierror = new ApiError("ERROR_CODE_0503");
                apierror.setMessage(owner.manager.context.getString(R.string.unavailable_api_requests_error_text));
            } else {
                // Any other status gets code ERROR_CODE_0000 and takes its message from the
                // err-msg field rather than msg.
                apierror = new ApiError("ERROR_CODE_0000");
                try {
                    JSONObject jsonobject2 = new JSONObject(((HttpException)throwable).response().errorBody().string());
                    apierror.setMessage(jsonobject2.getString("err-msg"));
                } catch(Exception exception2) { }
            }
        // Errors are delivered through onNext with a null order rather than through onError, so
        // the subscriber sees one result shape for every outcome.
        callback.onNext(new Pair<OrderInfo2, ApiError>(null, apierror));
        callback.onCompleted();
    }

    /**
     * Empty since onNext and onError already complete the subscriber.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(MessageResponse messageresponse) {
        OrderInfo2 orderinfo2;
        ApiError apierror;
        // A null response gives an ApiError with no message; an unsuccessful one carries the
        // response's error message.
        if(messageresponse == null) {
            orderinfo2 = null;
            apierror = new ApiError();
        } else if(!messageresponse.isSuccess()) {
            orderinfo2 = null;
            apierror = new ApiError();
            apierror.setMessage(messageresponse.getErrorMessage());
        } else {
            orderinfo2 = new OrderInfo2();
            // The response data is used directly as the order id, and again as the order reference
            // when saving.
            orderinfo2.setId(messageresponse.getData());
            apierror = null;
            boolean tradingEnabled = AppSettings.getInstance(owner.manager.context).isTradingEnabled();
            boolean buyEnabled = AppSettings.getInstance(owner.manager.context).isBuyEnabled();
            // With a sub-account, the premium purchase decides in place of the buy setting.
            boolean allowed = AppSettings.getInstance(owner.manager.context).isUsingSubAccount() ? PurchaseStore.getInstance(owner.manager.context).isPremium() : buyEnabled;
            boolean autoOrder = AppSettings.getInstance(owner.manager.context).isAutoOrderEnabled();
            // The order is saved locally as a buy only if trading, the permission above and
            // auto-order are all on. The reply to the subscriber does not depend on this check.
            if(tradingEnabled && allowed && autoOrder)
                OrderRepository.getInstance(owner.manager.context).saveSubmittedOrder(owner.baseCurrency, owner.quoteCurrency, price, amount, clientTag, "buy", messageresponse.getData(), quoteAsset);
        }
        callback.onNext(new Pair<OrderInfo2, ApiError>(orderinfo2, apierror));
        callback.onCompleted();
    }
}
