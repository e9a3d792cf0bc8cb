package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's ValueEventListener (no registry serves the library).
 * Called on the main looper, as the real client does.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
