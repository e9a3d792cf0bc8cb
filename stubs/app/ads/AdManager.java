package app.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the app's ad service (ads are not rebuilt here): it is set up at startup and shows
 * nothing.
 */
public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void init(Activity activity) {
    }
}
