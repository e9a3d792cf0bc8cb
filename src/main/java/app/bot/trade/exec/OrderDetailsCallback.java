/*
 * Receives the zipped cancel results and settles the outer subscriber of FetchOrdersCallback with
 * one value followed by completion.
 */
package app.bot.trade.exec;

import app.exchange.model.CancelResponse;
import app.exchange.model.OrderListResult;
import app.common.error.ApiError;

import java.util.ArrayList;

import org.json.JSONObject;

class OrderDetailsCallback extends rx.Subscriber<ArrayList<CancelResponse>> {
    final FetchOrdersCallback parent;
    final rx.subscriptions.CompositeSubscription s;

    OrderDetailsCallback(FetchOrdersCallback p, rx.subscriptions.CompositeSubscription bs) {
        parent = p;
        s = bs;
    }

    @Override
    public void onError(Throwable e) {
        OrderListResult result = new OrderListResult();
        ApiError error = new ApiError();
        // Only an HTTP 400 reply contributes a message, read from the JSON body's "msg"; other
        // errors and unreadable bodies leave the ApiError empty, but the result still carries it.
        if (e instanceof retrofit2.adapter.rxjava.HttpException) {
            retrofit2.adapter.rxjava.HttpException ex = (retrofit2.adapter.rxjava.HttpException) e;
            int code = ex.code();
            if (code == 400) {
                try {
                    JSONObject jo = new JSONObject(ex.response().errorBody().string());
                    error.setMessage(jo.getString("msg"));
                } catch (Exception ex1) {
                }
            }
        }

        result.setError(error);
        parent.subscriber.onNext(result);
        parent.subscriber.onCompleted();
        // Unsubscribing the composite after reporting stops the remaining zipped cancel streams.
        s.unsubscribe();
    }

    @Override
    public void onNext(ArrayList<CancelResponse> responses) {
        if (responses != null) {
            boolean hasError = false;
            // A single cancel with an error makes the whole batch report null; only a batch with
            // no errors yields an empty OrderListResult, e.g. three cancels with the second
            // failing gives null.
            for (CancelResponse response : responses) {
                if (response.getError() != null) {
                    hasError = true;
                    break;
                }
            }
            if (hasError) {
                parent.subscriber.onNext(null);
                parent.subscriber.onCompleted();
            }
            else {
                OrderListResult result = new OrderListResult();
                parent.subscriber.onNext(result);
                parent.subscriber.onCompleted();
            }
        }
        else {
            parent.subscriber.onNext(null);
            parent.subscriber.onCompleted();
        }
    }

    @Override
    public void onCompleted() {
    }
}
