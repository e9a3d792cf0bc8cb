package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseException (no registry serves the library).
 * Thrown where the real client throws it: invalid paths and keys, values it cannot store, and
 * getValue(Class) conversions it does not make.
 */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
