/*
 * A lazily created singleton that asks the system connectivity service for the active network on
 * each call, so the answer is never cached.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection before a request is made.
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;
    private final Context context;

    private NetworkMonitor(Context context) {
        // The application context is kept so that the singleton does not hold on to the screen
        // that created it.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) instance = new NetworkMonitor(context);
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, or no active network, both end up as a null info, which
        // makes isConnected return false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
