/*
 * Serves the price snapshot for one quote/base pair as an observable source. With caching on, it
 * waits a second while the same pair is in flight and returns a cached snapshot less than 5
 * seconds old. Otherwise it marks the pair in the shared pendingTag and issues a tick request. Its
 * DetailCallback then fills the caches and clears the tag.
 */
package app.bot.trade.exec;

import android.os.Handler;
import android.os.Looper;

import app.exchange.model.PriceSnapshot;
import app.common.error.ApiError;
import exchange.api.response.TickResponse;

import androidx.core.util.Pair;

import rx.Subscriber;

class DetailLoader implements rx.Observable.OnSubscribe<androidx.core.util.Pair<PriceSnapshot, ApiError>> {

    final ExchangeManager exchange;
    /**
     * When false, call skips both the pending check and the cache, and always issues a request.
     */
    final boolean useCache;
    final String quote;
    final String base;

    DetailLoader(ExchangeManager manager, boolean cacheEnabled, String quoteAsset, String baseAsset) {
        exchange = manager;
        useCache = cacheEnabled;
        quote = quoteAsset;
        base = baseAsset;
    }

    @Override
    public void call(Subscriber<? super Pair<PriceSnapshot, ApiError>> subscriber) {
        if(useCache) {
            // The key is quote followed by base, the same form DetailCallback uses when storing.
            String key = (new StringBuilder()).append(quote).append(base).toString();
            // the same pair is already being requested: try again in a second
            if(exchange.pendingTag != null && exchange.pendingTag.equalsIgnoreCase(key)) {
                (new Handler(Looper.getMainLooper())).postDelayed(new DelayedRetry(this, subscriber), 1000L);
                return;
            }
            if(exchange.lastSeenTimes != null && exchange.tickerCache != null) {
                Long lastSeen = (Long)exchange.lastSeenTimes.get(key);
                if(lastSeen != null) {
                    // lastSeen is stored in seconds, so the clock is divided by 1000 before the
                    // age test; e.g. stored 1000 with a clock of 1004999 ms gives 4 and is served
                    // from cache, while 1005000 ms gives 5 and refetches.
                    long seconds = lastSeen.longValue();
                    long now = System.currentTimeMillis();
                    // reuse a snapshot fetched less than 5 seconds ago
                    if(now / 1000L - seconds < 5L) {
                        PriceSnapshot cached = (PriceSnapshot)exchange.tickerCache.get(key);
                        if(cached != null) {
                            subscriber.onNext(new Pair<PriceSnapshot, ApiError>(cached, null));
                            subscriber.onCompleted();
                            return;
                        }
                    }
                }
            }
        }
        // Set before the request so that later cached calls for this pair are deferred until
        // DetailCallback or the failure branch below clears it.
        exchange.pendingTag = (new StringBuilder()).append(quote).append(base).toString();
        // The symbol is base then quote, lower-cased, e.g. base BTC and quote USDT give btcusdt,
        // which is the reverse of the cache key's order.
        String url = String.format("https://api.huobi.pro/market/detail/merged?symbol=%1$s", new Object[] {
            (new StringBuilder()).append(base.toLowerCase()).append(quote.toLowerCase()).toString()
        });
        rx.Observable<TickResponse> request = exchange.getApi().getTick(url);
        if(request != null) {
            request.subscribe(new DetailCallback(this, subscriber));
            return;
        } else {
            // Without a request observable the subscriber gets onError here, unlike
            // DetailCallback, which reports failures through onNext.
            subscriber.onError(new IllegalStateException("No tick request available"));
            exchange.pendingTag = null;
            return;
        }
    }
}
