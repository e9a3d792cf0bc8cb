package com.google.firebase.database;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase Realtime Database's Query (no registry serves the library), with the
 * members the app calls: the app only queries whole locations (no orderBy/limit/equalTo calls).
 */
public class Query {

    final LocalTree tree;
    final List<String> path;

    Query(LocalTree tree, List<String> path) {
        this.tree = tree;
        this.path = Collections.unmodifiableList(path);
    }

    /**
     * Fires once, on the main looper, with the value at this location when the listener was added
     * (writes made before this call are in it, later ones are not).
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        final DataSnapshot snapshot = new DataSnapshot(path, tree.get(path));
        LocalTree.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** Everything is in memory, so every location is always synced. */
    public void keepSynced(boolean keepSynced) {
    }
}
