/*
 * Wraps the ExchangeManager singleton for account-wide requests, passing null symbol arguments
 * where the request covers every symbol. It also keeps an in-memory price table for valuing coins
 * in USDT. Prices set by updatePrice win over the manager's latest ticker in getPriceOf until
 * reset clears them. One instance is shared through getInstance.
 */
package app.bot.trade.exec;

import android.content.Context;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.error.ApiError;
import app.exchange.model.AccountInfo;
import app.exchange.model.CancelResponse;
import app.exchange.model.MarketInfo;
import app.exchange.model.Order;
import app.exchange.model.OrderInfo;
import app.purchase.orders.AppSettings;

/**
 * Account-wide calls over ExchangeManager, for the wallet and the order lists: all open orders,
 * all fills, balances, one-id cancels, and prices set by the wallet.
 */
public class ExchangeClient {

    /**
     * Created on the first getInstance call; the Context given then is kept for every later
     * caller.
     */
    private static ExchangeClient instance;

    private final Context context;

    /**
     * Keys are upper-cased coin codes, so "btc" and "BTC" share one entry; reset empties it.
     */
    private final HashMap<String, Double> prices = new HashMap<>();

    private final HashMap<String, Double> fundingRates = new HashMap<>();

    private ExchangeClient(Context context) {
        this.context = context;
    }

    public static synchronized ExchangeClient getInstance(Context context) {
        if (instance == null) {
            instance = new ExchangeClient(context);
        }
        return instance;
    }

    /**
     * The manager is looked up on each call rather than stored.
     */
    private ExchangeManager manager() {
        return ExchangeManager.getInstance(context);
    }

    /**
     * Checks the stored keys with GET /v1/account/accounts; null means they work.
     */
    public rx.Observable<ApiError> fetchAccount(String symbol) {
        return manager().verifyStoredKeys().map(new rx.functions.Func1<Pair<Boolean, ApiError>, ApiError>() {
            @Override
            public ApiError call(Pair<Boolean, ApiError> result) {
                // Maps to null only when the check ran, carried no error and reported TRUE.
                if (result != null && result.second == null && Boolean.TRUE.equals(result.first)) {
                    return null;
                }
                // Any other outcome gives an ApiError: the returned one when present, else a new
                // empty one, so a failure never maps to null.
                return result != null && result.second != null ? result.second : new ApiError();
            }
        });
    }

    /** Open orders of every symbol, regular and conditional. */
    public rx.Observable<Pair<ArrayList<OrderInfo>, ApiError>> fetchAllFutures() {
        return manager().fetchOrdersByChannel(null, null, true);
    }

    /** Fills of every symbol. */
    public rx.Observable<Pair<ArrayList<Order>, ApiError>> fetchUserOrders() {
        return manager().fetchMatchResults(null, null, true);
    }

    public rx.Observable<CancelResponse> cancelOrder(String orderId) {
        return manager().cancelOrder(null, null, orderId, false, AppSettings.getInstance(context).getTradeType());
    }

    public rx.Observable<Pair<AccountInfo, ApiError>> fetchBalances(boolean isDemo) {
        return manager().getSpotBalances(true);
    }

    /**
     * USDT value of one unit of currency: a price set by updatePrice, else the latest ticker.
     */
    public double getPriceOf(String currency) {
        if (currency == null) {
            return 0.0;
        }
        // USDT is the unit itself, with case ignored, and is never looked up.
        if (currency.equalsIgnoreCase("USDT")) {
            return 1.0;
        }
        Double stored = prices.get(currency.toUpperCase());
        if (stored != null) {
            return stored;
        }
        // The Boolean says the price is quoted the other way round. For example, a latest price of
        // 0.5 with true gives 1 / 0.5 = 2 USDT.
        Pair<Double, Boolean> latest = manager().getLatestPrice("USDT", currency);
        // A missing or zero price guards the division below; the coin is then valued at 0.
        if (latest == null || latest.first == null || latest.first == 0.0) {
            return 0.0;
        }
        return latest.second ? 1.0 / latest.first : latest.first;
    }

    public ArrayList<MarketInfo> getMarkets() {
        return manager().getOrdersForSymbol(AppSettings.getInstance(context).getPrimaryCurrency());
    }

    public void updatePrice(String coin, double price) {
        if (coin != null) {
            prices.put(coin.toUpperCase(), price);
        }
    }

    public void updateFundingRate(String symbol, double rate) {
        if (symbol != null) {
            fundingRates.put(symbol.toUpperCase(), rate);
        }
    }

    public void reset() {
        prices.clear();
        fundingRates.clear();
    }
}
