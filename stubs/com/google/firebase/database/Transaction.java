package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's Transaction (no registry serves the library): the
 * handler that DatabaseReference.runTransaction runs on a location's current value.
 */
public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /** Whether the handler's new value is to be written. */
    public static class Result {
        final boolean success;
        final Object node;

        Result(boolean success, Object node) {
            this.success = success;
            this.node = node;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData.node);
    }

    public static Result abort() {
        return new Result(false, null);
    }
}
