package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OpenPosition;
import app.exchange.model.OrderResult;
import app.network.api.error.ApiError;

import c.h.k.d_2;

import java.util.ArrayList;
import java.util.Iterator;

import n.j_2;

/**
 * Decides the close outcome from refreshed open positions. The position counts as closed only when
 * no open position's symbol matches its base asset.
 */
class PositionCheckCallback extends j_2<d_2<ArrayList<OpenPosition>, ApiError>> {
    final CloseOrderCallback parent;
    final OrderResult result;

    PositionCheckCallback(CloseOrderCallback parent, OrderResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void a(Throwable t) {
        // endPositionCheck runs on every path before the result goes downstream.
        ExchangeManager.getInstance(this.parent.closeSubscriber.manager.context).endPositionCheck();
        this.parent.downstream.g(this.result);
        this.parent.downstream.b();
    }

    @Override
    public void g(d_2<ArrayList<OpenPosition>, ApiError> data) {
        ExchangeManager.getInstance(this.parent.closeSubscriber.manager.context).endPositionCheck();
        if (data != null && data.a != null && data.b == null) {
            OpenPosition match = null;
            Iterator<OpenPosition> iter = ((ArrayList<OpenPosition>)data.a).iterator();
            while (iter.hasNext()) {
                OpenPosition pos = iter.next();
                // Case-insensitive comparison; the first match decides.
                if (pos.getSymbol().equalsIgnoreCase(this.parent.closeSubscriber.position.getBaseAsset())) {
                    match = pos;
                    break;
                }
            }
            if (match == null) {
                String msg = this.parent.closeSubscriber.manager.context.getString(R.string.close_position_ok);
                this.result.setMessage(msg);
                this.parent.downstream.g(this.result);
                this.parent.downstream.b();
            } else {
                // A match means the close did not take effect. Only the message changes; no
                // ApiError is added.
                String errMsg = this.parent.closeSubscriber.manager.context.getString(R.string.error_closing_broker_position_still_open);
                this.result.setMessage(errMsg);
                this.parent.downstream.g(this.result);
                this.parent.downstream.b();
            }
        } else {
            // A failed or missing list leaves the outcome unknown, so this error replaces any
            // earlier one on the result.
            ApiError error = new ApiError();
            error.setMessage(this.parent.closeSubscriber.manager.context.getString(R.string.error_broker_position_not_info));
            this.result.setError(error);
            this.parent.downstream.g(this.result);
            this.parent.downstream.b();
        }
    }

    @Override
    public void b() {}
}
