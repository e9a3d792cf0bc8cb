/*
 * Zip function that collects each cancel result into a list, keeping the argument order, which
 * matches the order of the cancel observables and so of the fetched orders.
 */
package app.bot.trade.exec;

import app.exchange.model.CancelResponse;

import java.util.ArrayList;

class OrderListCombiner implements rx.functions.FuncN<ArrayList<CancelResponse>> {
    final FetchOrdersCallback parent;

    OrderListCombiner(FetchOrdersCallback p) {
        this.parent = p;
    }

    @Override
    public ArrayList<CancelResponse> call(Object ...args) {
        ArrayList<CancelResponse> out = new ArrayList<>();
        for (Object arg : args) {
            out.add((CancelResponse) arg);
        }
        return out;
    }
}
