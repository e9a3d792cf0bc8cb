package com.profittrading.forhuobi;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import app.analytics.EventTracker;

/**
 * The application: sets up the named Firebase apps the bot stores read in test mode and the
 * event tracking.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId(getPackageName()).build();
        for (String name : new String[]{"tbDatabase", "tbFinishedDatabase"}) {
            boolean exists = false;
            for (FirebaseApp app : FirebaseApp.getApps(this)) exists |= app.getName().equals(name);
            if (!exists) FirebaseApp.initializeApp(this, options, name);
        }
        EventTracker.initTracking(this);
    }
}
