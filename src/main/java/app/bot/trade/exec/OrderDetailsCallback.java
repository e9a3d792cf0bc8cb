package app.bot.trade.exec;

import app.exchange.model.CancelResponse;
import app.exchange.model.OrderListResult;
import app.core.error.ApiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Receives the combined cancel results for every order and reduces them to one OrderListResult.
 */
class OrderDetailsCallback extends n.j_2<ArrayList<CancelResponse>> {
    final FetchOrdersCallback parent;
    final n.r.b_2 s;

    OrderDetailsCallback(FetchOrdersCallback p, n.r.b_2 bs) {
        parent = p;
        s = bs;
    }

    @Override
    public void a(Throwable e) {
        OrderListResult result = new OrderListResult();
        ApiError error = new ApiError();
        if (e instanceof m.o.a.b_2) {
            m.o.a.b_2 ex = (m.o.a.b_2) e;
            int code = ex.a();
            // The server message is copied only for status 400 when the body parses. In every
            // other case the error has no message.
            if (code == 400) {
                try {
                    JSONObject jo = new JSONObject(ex.b().d().h());
                    error.setMessage(jo.getString("msg"));
                } catch (Exception ex1) {
                }
            }
        }

        result.setError(error);
        parent.subscriber.g(result);
        parent.subscriber.b();
        // s is the subscription that holds the combined request.
        s.f();
    }

    @Override
    public void g(ArrayList<CancelResponse> responses) {
        if (responses != null) {
            boolean hasError = false;
            // One failed cancel makes the whole batch report null.
            for (CancelResponse response : responses) {
                if (response.getError() != null) {
                    hasError = true;
                    break;
                }
            }
            if (hasError) {
                parent.subscriber.g(null);
                parent.subscriber.b();
            }
            else {
                // When every cancel succeeds, an empty OrderListResult is reported.
                OrderListResult result = new OrderListResult();
                parent.subscriber.g(result);
                parent.subscriber.b();
            }
        }
        else {
            parent.subscriber.g(null);
            parent.subscriber.b();
        }
    }

    @Override
    public void b() {
    }
}
