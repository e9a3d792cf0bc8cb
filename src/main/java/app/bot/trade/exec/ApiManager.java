/*
 * Holds one process-wide OpenPosition reference behind a lazily created singleton: setApi stores
 * it, getApi returns it or null, and clear drops it.
 */
package app.bot.trade.exec;

import android.content.Context;

import app.exchange.model.OpenPosition;

public class ApiManager {

    private static ApiManager instance = null;

    private Context context = null;
    private OpenPosition api = null;

    private ApiManager() {
    }

    public static ApiManager getInstance(Context c) {
        if (instance == null) {
            instance = new ApiManager();
            // Only the context from the first getInstance call is kept; later calls ignore their
            // argument.
            instance.context = c;
            instance.initialize();
        }
        return instance;
    }

    private void initialize() {
    }

    public void clear() {
        api = null;
    }

    public OpenPosition getApi() {
        return api;
    }

    public void setApi(OpenPosition api) {
        this.api = api;
    }
}
