/*
 * Reads favourite markets for an account type from one app-wide SharedPreferences file, reached
 * through a lazily created singleton.
 */
package app.favorites.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.favorites.model.Favorite;

/**
 * Favourite markets per account type, kept in SharedPreferences as "QUOTE/LABEL" entries joined
 * by ";" under the key "favorites_{accountType}".
 */
public class FavoriteStore {

    private static FavoriteStore instance;
    private final SharedPreferences prefs;

    private FavoriteStore(Context context) {
        // The application context is kept so that the singleton does not hold on to whichever
        // screen first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    public static synchronized FavoriteStore getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteStore(context);
        }
        return instance;
    }

    public ArrayList<Favorite> getFavorites(String accountType) {
        ArrayList<Favorite> list = new ArrayList<>();
        // An account type with nothing stored yields an empty string, which splits into a single
        // empty entry; it has no "/" and is skipped, so the list comes back empty.
        String stored = prefs.getString("favorites_" + accountType, "");
        for (String entry : stored.split(";")) {
            String[] parts = entry.split("/");
            // Only entries with exactly one "/" are kept. For example, "USDT/BTC;BAD;A/B/C" yields
            // just Favorite("USDT", "BTC"), with the first part as the quote and the second as the
            // label.
            if (parts.length == 2) {
                list.add(new Favorite(parts[0], parts[1]));
            }
        }
        return list;
    }
}
