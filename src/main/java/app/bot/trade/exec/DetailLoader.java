package app.bot.trade.exec;

import android.os.Handler;
import android.os.Looper;

import app.exchange.model.PriceSnapshot;
import app.ui.attr.error.ApiError;
import exchange.api.response.TickResponse;

import c.h.k.d_2;

import n.j_2;

/**
 * Fetches one pair's price snapshot, serving a recent cached copy when useCache is set.
 */
class DetailLoader implements n.d_2.a_2<c.h.k.d_2<PriceSnapshot, ApiError>> {

    final ExchangeManager exchange;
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
    public void f(j_2<? super d_2<PriceSnapshot, ApiError>> subscriber) {
        if(useCache) {
            String key = (new StringBuilder()).append(quote).append(base).toString();
            // the same pair is already being requested: try again in a second
            if(exchange.pendingTag != null && exchange.pendingTag.equalsIgnoreCase(key)) {
                (new Handler(Looper.getMainLooper())).postDelayed(new DelayedRetry(this, subscriber), 1000L);
                return;
            }
            if(exchange.lastSeenTimes != null && exchange.tickerCache != null) {
                Long lastSeen = (Long)exchange.lastSeenTimes.get(key);
                if(lastSeen != null) {
                    long seconds = lastSeen.longValue();
                    long now = System.currentTimeMillis();
                    // reuse a snapshot fetched less than 5 seconds ago
                    if(now / 1000L - seconds < 5L) {
                        PriceSnapshot cached = (PriceSnapshot)exchange.tickerCache.get(key);
                        if(cached != null) {
                            subscriber.g(new d_2<PriceSnapshot, ApiError>(cached, null));
                            subscriber.b();
                            return;
                        }
                    }
                }
            }
        }
        // Set even when useCache is false; the callback clears it when the request ends.
        exchange.pendingTag = (new StringBuilder()).append(quote).append(base).toString();
        // The query symbol is base then quote in lower case, e.g. base "BTC", quote "USDT" gives
        // "btcusdt", while cache keys use "USDTBTC".
        String url = String.format("https://api.huobi.pro/market/detail/merged?symbol=%1$s", new Object[] {
            (new StringBuilder()).append(base.toLowerCase()).append(quote.toLowerCase()).toString()
        });
        n.d_2<TickResponse> request = exchange.getApi().getMarketDetail(url);
        if(request != null) {
            request.B(new DetailCallback(this, subscriber));
            return;
        } else {
            subscriber.a(null);
            subscriber.b();
            // Cleared here too, or later calls for this pair would keep rescheduling themselves
            // every second.
            exchange.pendingTag = null;
            return;
        }
    }
}
