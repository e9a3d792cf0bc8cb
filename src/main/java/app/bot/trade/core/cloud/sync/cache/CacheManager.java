package app.bot.trade.core.cloud.sync.cache;

import android.content.Context;

import java.util.ArrayList;

import app.common.error.ApiError;
import app.exchange.model.OrderEvent;
import app.exchange.model.PortfolioSnapshot;

/**
 * The cloud copy of the wallet history. No cloud store is reachable from this build, so the copy
 * is empty: trades load as an empty list and a sync returns no balances.
 */
public class CacheManager {

    public interface TradesListener {
        void onResult(ArrayList<OrderEvent> trades);
    }

    public interface BalancesListener {
        void onResult(ArrayList<PortfolioSnapshot> balances, ApiError error);
    }

    private static CacheManager instance;

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void loadTrades(String base, TradesListener listener) {
        if (listener != null) {
            listener.onResult(new ArrayList<OrderEvent>());
        }
    }

    public void syncTrades(OrderEvent trade, BalancesListener listener) {
        if (listener != null) {
            listener.onResult(new ArrayList<PortfolioSnapshot>(), null);
        }
    }

    public void removeSymbol(int account, String symbol) {
    }

    public void refresh() {
    }
}
