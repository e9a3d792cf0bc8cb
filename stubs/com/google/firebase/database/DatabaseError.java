package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseError (no registry serves the library). The
 * app only names the type (ValueEventListener.onCancelled); the in-memory database never cancels
 * a read, so no instance is ever made.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
