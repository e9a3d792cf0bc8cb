/*
 * Runs the delayed retry scheduled by AuthListener. Only an error whose code equals "1234567",
 * ignoring case, triggers a reconnect. In that case the database connection is cycled, the root
 * reference is refreshed, and the session is listened for again through RetryListener. Any other
 * code clears the session and emits the original error.
 */
package app.purchase.orders;

import com.google.firebase.database.FirebaseDatabase;

import app.common.error.ApiError;

class RetryRunnable implements Runnable {
    final AuthListener authListener;
    final ApiError firebaseError;

    RetryRunnable(AuthListener authListener, ApiError firebaseError) {
        this.authListener = authListener;
        this.firebaseError = firebaseError;
    }

    @Override
    public void run() {
        final AppSettings settings = authListener.completeListener.subscriber.settings;

        // The null check comes first because equalsIgnoreCase cannot be called on a missing code.
        if(firebaseError.getCode() != null && firebaseError.getCode().equalsIgnoreCase("1234567")) {
            // Queued writes not yet sent to the server are discarded before the connection is
            // cycled.
            FirebaseDatabase.getInstance().purgeOutstandingWrites();
            FirebaseDatabase.getInstance().goOffline();
            FirebaseDatabase.getInstance().goOnline();

            // Replacing the shared database reference makes later child lookups use the fresh
            // connection.
            settings.database = FirebaseDatabase.getInstance().getReference();

            settings.listenForSession(new RetryListener(this));
        } else {
            settings.clearSession();

            authListener.completeListener.subscriber1.onNext(firebaseError);
        }
    }
}
