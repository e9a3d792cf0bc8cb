package app.purchase.orders;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The signed-in account: its login state (kept by AppSettings), its display options and whether
 * the start-up fetches have run in this process.
 */
public class AccountManager {

    private static AccountManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    /** Set once the start-up fetches have finished; a new process starts uninitialized. */
    private boolean initialized;

    private AccountManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new AccountManager(appContext != null ? appContext : context);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return AppSettings.getInstance(context).isLoggedIn();
    }

    /** Whether EUR and USD use their white ("_w") icons. */
    public boolean isWhiteLabel() {
        return prefs.getBoolean("whiteLabel", false);
    }

    /** The language of the app's texts, e.g. "en" or "es". */
    public String getLanguage() {
        String language = prefs.getString("language", null);
        return language != null && !language.isEmpty() ? language : Locale.getDefault().getLanguage();
    }

    public void setLanguage(String language) {
        prefs.edit().putString("language", language).apply();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** Forgets the connection state, so the next start fetches everything again. */
    public void reset() {
        initialized = false;
    }
}
