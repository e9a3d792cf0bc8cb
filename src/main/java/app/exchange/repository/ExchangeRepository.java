package app.exchange.repository;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import app.bot.trade.exec.ExchangeManager;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import rx.Observable;
import rx.Scheduler;

/**
 * The exchange connection as the screens see it: checks the stored API keys against the exchange
 * and keeps a journal of the orders the user records.
 */
public class ExchangeRepository extends BaseController {
    private final Context context;

    public ExchangeRepository(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        super(mainScheduler, ioScheduler);
        this.context = context;
    }

    /** Emits the error of the stored keys' check, or null when the exchange accepts them. */
    public Observable<ApiError> checkConnectionsLocally(Activity activity) {
        return ExchangeManager.getInstance(context).verifyStoredKeys().map(result -> result != null ? result.second : new ApiError());
    }

    public Observable<ApiError> checkNewConnectionsLocally(Activity activity) {
        return checkConnectionsLocally(activity);
    }

    /** Adds one order (symbol, name, amount, rate, exchange, date, market type) to the journal. */
    public void saveOrder(String symbol, String name, double amount, double rate, String exchange, Date date, String marketType) {
        SharedPreferences prefs = context.getSharedPreferences("order_journal", Context.MODE_PRIVATE);
        try {
            JSONArray journal = new JSONArray(prefs.getString("orders", "[]"));
            journal.put(new JSONObject().put("symbol", symbol).put("name", name).put("amount", amount).put("rate", rate)
                    .put("exchange", exchange).put("date", date.getTime()).put("marketType", marketType));
            prefs.edit().putString("orders", journal.toString()).apply();
        } catch (JSONException e) {
            // the journal stays as it was
        }
    }

    /** Nothing to drop: the repository holds no subscriptions of its own. */
    public void clear() {
    }

    public void release() {
    }
}
