/*
 * Loads the other-apps list from the Firebase Realtime Database with a single read of the
 * "otherApps" node, turns each child into a "key|value" entry, and hands the list to the view,
 * which shows the empty state when nothing usable arrives. The active flag, set by start and
 * resume and cleared by stop, gates every view update from a read, so results that arrive after
 * stop are dropped. The loaded flag records a successful read so that reload does not repeat it,
 * while refresh always reads again. Opening an app logs an analytics event first.
 */
package app.trading.client.modules.store.presentation.contract.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import app.analytics.EventTracker;
import app.trading.client.modules.store.presentation.contract.OtherAppsView;

/**
 * The other-apps tab: reads the list from the app database ("otherApps": Play package id → name)
 * and opens an app's Play page on a tap.
 */
public class OtherAppsPresenter {

    private final OtherAppsView view;
    private final Context context;
    private final AppCompatActivity activity;
    private final Fragment fragment;
    /**
     * True from start or resume until stop; read callbacks touch the view only while it is set.
     */
    private boolean active;
    /**
     * Set only by a successful read; a cancelled or dropped read leaves it false, so reload tries
     * again.
     */
    private boolean loaded;

    public OtherAppsPresenter(OtherAppsView view, Context context, AppCompatActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        active = true;
        view.showLoading();
        loadApps();
    }

    public void refresh() {
        loadApps();
    }

    /** Loads the list once; later calls keep the shown list. */
    public void reload() {
        if (!loaded) {
            loadApps();
        }
    }

    private void loadApps() {
        // A single-value read: the callback fires once and no listener stays attached, so later
        // database changes show only after refresh or reload.
        FirebaseDatabase.getInstance().getReference().child("otherApps")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A result after stop is dropped without setting loaded.
                        if (!active) {
                            return;
                        }
                        ArrayList<String> apps = new ArrayList<>();
                        if (snapshot != null) {
                            for (DataSnapshot child : snapshot.getChildren()) {
                                Object name = child.getValue();
                                // Children with no key or no value are skipped; a non-text value
                                // is turned into its string form by the concatenation.
                                if (child.getKey() != null && name != null) {
                                    // Example: key com.example.app with value Example App gives
                                    // "com.example.app|Example App", which OtherAppsAdapter splits
                                    // again at the first bar.
                                    apps.add(child.getKey() + "|" + name);
                                }
                            }
                        }
                        loaded = true;
                        view.hideLoading();
                        if (apps.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.hideEmpty();
                        }
                        // Passed even when empty, so entries shown earlier are cleared.
                        view.showApps(apps);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A failed read ends the spinner with the empty state and leaves loaded
                        // false.
                        if (active) {
                            view.hideLoading();
                            view.showEmpty();
                        }
                    }
                });
    }

    /** Opens the app's page in the Play Store, or on the web when there is no store app. */
    public void openApp(String appPage, String appName) {
        Bundle params = new Bundle();
        params.putString("app", appName);
        // Logged before the launch, so the event counts even if no page opens.
        EventTracker.logEvent(context, "other_app_opened", params);
        try {
            // The market scheme targets the store app; with no app to handle it, startActivity
            // throws ActivityNotFoundException and the https page for the same id opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPage)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPage)));
        }
    }

    public void resume() {
        active = true;
    }

    /**
     * Does nothing: a read that finishes while paused still updates the view, because only stop
     * clears active.
     */
    public void pause() {
    }

    public void stop() {
        active = false;
    }
}
