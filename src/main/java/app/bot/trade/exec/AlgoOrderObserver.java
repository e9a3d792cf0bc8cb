/*
 * Turns the reply to a conditional-order request into one Pair of OrderPlacement and ApiError,
 * which it passes to the downstream observer before completing it. A successful reply gets a
 * placement whose id is the client order id with COND in front. When the auto-sell,
 * sell-on-purchase and bot-active settings are all on, it also records a follow-up sell in
 * OrderRepository, using the amount, price and stop price given at construction. A rejected reply,
 * a null reply or an HTTP error each reach the observer as a null placement with an ApiError.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.common.error.ApiError;
import app.exchange.model.OrderPlacement;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import exchange.api.response.OrderCancelResponse;
import rx.Subscriber;

import org.json.JSONObject;

class AlgoOrderObserver extends Subscriber<OrderCancelResponse> {
    /**
     * Supplies the exchange manager (context, symbol lookups) and the base and quote currencies
     * used in error messages and in the saved sell.
     */
    final PlaceOrderSubscribe subscribe;
    /**
     * Raw Subscriber, so the Pair handed to it is not type-checked against what the downstream
     * expects.
     */
    final Subscriber observer;
    /**
     * Amount, price and stop price are kept as strings and passed unchanged to saveSubmittedOrder.
     */
    final String amount;
    final String price;
    final String stopPrice;
    /**
     * Extra key passed with the currency pair to the symbol lookups and to the saved order.
     */
    final String quote;

    AlgoOrderObserver(PlaceOrderSubscribe subscribe, String quote, Subscriber observer, String amount, String price, String stopPrice) {
        this.subscribe = subscribe;
        this.observer = observer;
        this.amount = amount;
        this.price = price;
        this.stopPrice = stopPrice;
        this.quote = quote;
    }

    /**
     * Left empty because onNext and onError each complete the downstream observer themselves.
     */
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Starts without a message; a non-HTTP throwable, or an error body that cannot be read or
        // parsed, is reported with this blank error.
        ApiError err = new ApiError();
        if (e instanceof retrofit2.adapter.rxjava.HttpException) {
            retrofit2.adapter.rxjava.HttpException ex = ((retrofit2.adapter.rxjava.HttpException) e);
            if (ex.code() != 200) {
                // For 400 the exchange's msg text is searched: a minimum-notional rejection
                // becomes a message naming the symbol, a price-filter rejection one naming the
                // market, and anything else is passed through as is.
                if (ex.code() == 400) {
                    try {
                        // Reading or parsing the body can throw; the empty catch keeps the error
                        // built so far, so the observer is still notified.
                        JSONObject jErrorObject = new JSONObject(ex.response().errorBody().string());
                        if (jErrorObject.getString("msg").contains("MIN_NOTIONAL")) {
                            err.setMessage("Error: Min trade - " + subscribe.exchangeManager.getSymbolName(subscribe.baseCurrency, subscribe.quoteCurrency, quote));
                        } else if (jErrorObject.getString("msg").contains("PRICE_FILTER")) {
                            err.setMessage("Error: Min price - " + subscribe.exchangeManager.getSymbolMarket(subscribe.baseCurrency, subscribe.quoteCurrency, quote));
                        } else {
                            err.setMessage(jErrorObject.getString("msg"));
                        }
                    } catch (Exception ex2) {
                    }
                } else if (ex.code() == 401) {
                    try {
                        JSONObject jErrorObject = new JSONObject(ex.response().errorBody().string());
                        // A 401 whose msg mentions the API key is replaced by the localized
                        // invalid-keys text.
                        if (jErrorObject.getString("msg").contains("API-key")) {
                            err.setMessage(subscribe.exchangeManager.context.getString(R.string.invalid_api_keys_error));
                        } else {
                            err.setMessage(jErrorObject.getString("msg"));
                        }

                    } catch (Exception ex2) {
                    }
                } else if (ex.code() == 429) {
                    // 429 and 503 get their own error codes and localized text without the body
                    // being read.
                    err = new ApiError("ERROR_CODE_0429");
                    err.setMessage(subscribe.exchangeManager.context.getString(R.string.too_many_api_requests_error_text));
                } else if (ex.code() == 503) {
                    err = new ApiError("ERROR_CODE_0503");
                    err.setMessage(subscribe.exchangeManager.context.getString(R.string.unavailable_api_requests_error_text));
                } else {
                    // Any other status gets the generic code and reads err-msg, a different key
                    // from the msg read for 400 and 401.
                    err = new ApiError("ERROR_CODE_0000");
                    try {
                        JSONObject jErrorObject = new JSONObject(ex.response().errorBody().string());
                        err.setMessage(jErrorObject.getString("err-msg"));
                    } catch (Exception ex2) {
                    }
                }
            }
        }

        // The failure is delivered through onNext as data, not through the observer's onError, so
        // the downstream handles success and failure in the same place.
        observer.onNext(new androidx.core.util.Pair<>(null, err));
        observer.onCompleted();

    }

    @Override
    public void onNext(OrderCancelResponse response) {

        OrderPlacement placement = null;
        ApiError err = null;

        if (response != null) {
            if (!response.isSuccess()) {
                err = new ApiError();
                err.setMessage(response.getErrorMessage());
            } else {
                placement = new OrderPlacement();

                // For example, client order id abc1 gives the placement id CONDabc1.
                placement.setOrderId("COND" + "" + response.getClientOrderId());

                final boolean autoSell = AppSettings.getInstance(subscribe.exchangeManager.context).isAutoSellEnabled();
                // Sell-on-purchase defaults to the app setting; when store settings are enabled,
                // the PurchaseStore value replaces it.
                boolean sellOnPurchase = AppSettings.getInstance(subscribe.exchangeManager.context).isDefaultSell();

                if (AppSettings.getInstance(subscribe.exchangeManager.context).isUseStoreSetting()) {
                    sellOnPurchase = PurchaseStore.getInstance(subscribe.exchangeManager.context).isSellOnPurchase();
                }

                final boolean isBotActive = AppSettings.getInstance(subscribe.exchangeManager.context).isBotActive();

                // The sell is saved under the unprefixed client order id, so it matches what the
                // exchange returned rather than the COND id.
                if (autoSell && sellOnPurchase && isBotActive) {
                    OrderRepository.getInstance(subscribe.exchangeManager.context).saveSubmittedOrder(subscribe.baseCurrency, subscribe.quoteCurrency, amount, price, stopPrice, "sell", response.getClientOrderId(), quote);
                }
            }
        } else {
            // A null reply is reported as a blank error with no placement.
            err = new ApiError();
        }

        observer.onNext(new androidx.core.util.Pair<>(placement, err));
        observer.onCompleted();
    }
}
