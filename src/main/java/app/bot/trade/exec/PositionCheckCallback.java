/*
 * Settles the close-position result after CloseOrderCallback re-fetches the open positions. Both
 * paths first call endPositionCheck on ExchangeManager. When a list arrives without an error, it
 * searches for a position whose symbol matches the closed position's base asset, ignoring case. No
 * match means the close-ok message, and a match means the still-open message. A missing list, an
 * error response or a thrown failure sets a position-info error. Every path emits the shared
 * OrderResult once and completes the downstream.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.OpenPosition;
import app.exchange.model.OrderResult;
import app.common.error.ApiError;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Subscriber;

class PositionCheckCallback extends Subscriber<Pair<ArrayList<OpenPosition>, ApiError>> {
    final CloseOrderCallback parent;
    final OrderResult result;

    PositionCheckCallback(CloseOrderCallback parent, OrderResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void onError(Throwable t) {
        ExchangeManager.getInstance(this.parent.closeSubscriber.manager.context).endPositionCheck();
        ApiError error = new ApiError();
        error.setMessage(this.parent.closeSubscriber.manager.context.getString(R.string.error_broker_position_not_info));
        this.result.setError(error);
        this.parent.downstream.onNext(this.result);
        this.parent.downstream.onCompleted();
    }

    @Override
    public void onNext(Pair<ArrayList<OpenPosition>, ApiError> data) {
        ExchangeManager.getInstance(this.parent.closeSubscriber.manager.context).endPositionCheck();
        if (data != null && data.first != null && data.second == null) {
            OpenPosition match = null;
            // The first match ends the search, and an empty list counts as closed. A position with
            // a null symbol throws here.
            Iterator<OpenPosition> iter = ((ArrayList<OpenPosition>)data.first).iterator();
            while (iter.hasNext()) {
                OpenPosition pos = iter.next();
                if (pos.getSymbol().equalsIgnoreCase(this.parent.closeSubscriber.position.getBaseAsset())) {
                    match = pos;
                    break;
                }
            }
            // Only the message changes on these two paths, so any error that CloseOrderCallback
            // already attached stays on the result.
            if (match == null) {
                String msg = this.parent.closeSubscriber.manager.context.getString(R.string.close_position_ok);
                this.result.setMessage(msg);
                this.parent.downstream.onNext(this.result);
                this.parent.downstream.onCompleted();
            } else {
                // A position that is still open is reported through the message, not through an
                // ApiError.
                String errMsg = this.parent.closeSubscriber.manager.context.getString(R.string.error_closing_broker_position_still_open);
                this.result.setMessage(errMsg);
                this.parent.downstream.onNext(this.result);
                this.parent.downstream.onCompleted();
            }
        } else {
            ApiError error = new ApiError();
            error.setMessage(this.parent.closeSubscriber.manager.context.getString(R.string.error_broker_position_not_info));
            this.result.setError(error);
            this.parent.downstream.onNext(this.result);
            this.parent.downstream.onCompleted();
        }
    }

    @Override
    public void onCompleted() {}
}
