package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database's FirebaseDatabase (no registry serves the library).
 * Each database is one in-memory tree, shared by the whole process and keyed by its URL
 * (lower-cased, without a trailing '/'). getInstance() and getInstance("") (a blanked URL in the
 * code) are the default app's database; getInstance(FirebaseApp) is the URL in that app's options,
 * or a tree of its own named after the app when its options have none. Nothing goes over a network.
 */
public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();
    private static final String DEFAULT_KEY = "[DEFAULT]";

    private final LocalTree tree;

    private FirebaseDatabase(LocalTree tree) {
        this.tree = tree;
    }

    public static FirebaseDatabase getInstance() {
        return forKey(defaultKey());
    }

    public static FirebaseDatabase getInstance(String url) {
        if (url == null || url.trim().isEmpty()) {
            return getInstance();
        }
        return forKey(normalize(url));
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        String url = app.getOptions().getDatabaseUrl();
        if (url == null || url.trim().isEmpty()) {
            return forKey("app:" + app.getName());
        }
        return forKey(normalize(url));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, Collections.<String>emptyList());
    }

    /** Nothing is pending: every write is already in the tree. */
    public void purgeOutstandingWrites() {
    }

    /** The tree is local, so being offline changes nothing. */
    public void goOffline() {
    }

    public void goOnline() {
    }

    private static synchronized FirebaseDatabase forKey(String key) {
        FirebaseDatabase database = INSTANCES.get(key);
        if (database == null) {
            database = new FirebaseDatabase(LocalTree.forKey(key));
            INSTANCES.put(key, database);
        }
        return database;
    }

    private static String defaultKey() {
        try {
            String url = FirebaseApp.getInstance().getOptions().getDatabaseUrl();
            if (url != null && !url.trim().isEmpty()) {
                return normalize(url);
            }
        } catch (RuntimeException | LinkageError noDefaultApp) {
            // No default FirebaseApp (or none can be made here): the default database is still one tree.
        }
        return DEFAULT_KEY;
    }

    private static String normalize(String url) {
        String key = url.trim().toLowerCase(Locale.US);
        while (key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }
}
