/*
 * Receives the tick response for one pair and builds the pair result that is sent to the waiting
 * subscriber. Fresh snapshots are also recorded in the exchange's shared caches, which
 * DetailLoader.call consults. A handshake failure may trigger a reconnect followed by a repeated
 * call. Other failures, and empty responses, become an ApiError with a null snapshot. Both onNext
 * and onError complete the subscriber themselves.
 */
package app.bot.trade.exec;

import app.exchange.model.PriceSnapshot;
import app.purchase.orders.AccountManager;
import app.common.error.ApiError;
import exchange.api.response.TickResponse;

import javax.net.ssl.SSLHandshakeException;

import rx.Subscriber;

/**
 * Turns a tick response into a PriceSnapshot for one pair; every path clears pendingTag so retries
 * queued in DetailLoader.call stop waiting.
 */
class DetailCallback extends Subscriber<TickResponse> {

    final DetailLoader owner;
    final Subscriber callback;

    DetailCallback(DetailLoader loader, Subscriber subscriber) {
        owner = loader;
        callback = subscriber;
    }

    @Override
    public void onError(Throwable throwable) {
        // Only an SSLHandshakeException for which HandshakeRetry.first(callback) returns true
        // takes the reconnect path; any other error falls through to the generic failure report.
        if(throwable instanceof SSLHandshakeException && HandshakeRetry.first(callback)) {
            // reset the connection state and run the request again, once
            AccountManager.getInstance(owner.exchange.context).reset();
            owner.exchange.reinitApi();
            owner.call(callback);
            owner.exchange.pendingTag = null;
            return;
        }
        // HandshakeRetry.end is called on each reporting path, here and in onNext, before the
        // subscriber is notified.
        HandshakeRetry.end(callback);
        callback.onNext(new androidx.core.util.Pair<PriceSnapshot, ApiError>(null, new ApiError()));
        callback.onCompleted();
        owner.exchange.pendingTag = null;
    }

    /**
     * Left empty because onNext and onError already complete the subscriber; completion of the
     * response stream adds nothing.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(TickResponse tickresponse) {
        HandshakeRetry.end(callback);
        PriceSnapshot pricesnapshot;
        ApiError apierror;
        double ask;
        double bid;
        // A missing response or tick yields a null snapshot with an ApiError, and the caches are
        // left untouched.
        if(tickresponse != null && tickresponse.getTick() != null) {
            pricesnapshot = new PriceSnapshot();
            // Ask and bid default to 0.0 when their lists are null or empty, and only the first
            // entry of each list is used, e.g. ask [101.5, 3.0] gives 101.5.
            ask = 0.0D;
            if(tickresponse.getTick().getAsk() != null && tickresponse.getTick().getAsk().size() > 0)
                ask = ((Double)tickresponse.getTick().getAsk().get(0)).doubleValue();
            bid = 0.0D;
            if(tickresponse.getTick().getBid() != null) {
                if(tickresponse.getTick().getBid().size() > 0)
                    bid = ((Double)tickresponse.getTick().getBid().get(0)).doubleValue();
            }
            pricesnapshot.setAsk(ask);
            pricesnapshot.setBid(bid);
            pricesnapshot.setClose(tickresponse.getTick().getClose());
            // Caching happens only when both shared maps exist, which matches the check in
            // DetailLoader.call.
            if(owner.exchange.lastSeenTimes != null && owner.exchange.tickerCache != null) {
                // Same quote-then-base key DetailLoader.call reads, e.g. "USDT" + "BTC" gives
                // "USDTBTC".
                String key = (new StringBuilder()).append(owner.quote).append(owner.base).toString();
                // Stored in seconds because DetailLoader.call compares it against the clock divided
                // by 1000.
                long now = System.currentTimeMillis() / 1000L;
                owner.exchange.lastSeenTimes.put(key, Long.valueOf(now));
                owner.exchange.tickerCache.put(key, pricesnapshot);
            }
            apierror = null;
        } else {
            apierror = new ApiError();
            pricesnapshot = null;
        }
        callback.onNext(new androidx.core.util.Pair<PriceSnapshot, ApiError>(pricesnapshot, apierror));
        callback.onCompleted();
        owner.exchange.pendingTag = null;
    }
}
