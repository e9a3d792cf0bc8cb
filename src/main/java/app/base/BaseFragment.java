/*
 * Lazily creates one process-wide holder of FirebaseAnalytics on the first getInstance call. The
 * synchronized method keeps concurrent first calls from building two, and the static instance
 * holds the application context rather than the caller's.
 */
package app.base;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the app's shared analytics instance.
 */
public class BaseFragment {
    private static BaseFragment instance;
    private final FirebaseAnalytics firebaseAnalytics;

    private BaseFragment(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized BaseFragment getInstance(Context context) {
        if (instance == null) instance = new BaseFragment(context.getApplicationContext());
        return instance;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }
}
