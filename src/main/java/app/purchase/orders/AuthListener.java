/*
 * Handles the session snapshot that arrives after a successful email sign-in. The snapshot is
 * cached and validated through the shared settings object. On success, the crash reporter's user
 * id is set and retryLogin finishes the login. A failed validation schedules a RetryRunnable three
 * seconds later. A cancelled listen clears the session and passes the error to the waiting
 * subscriber.
 */
package app.purchase.orders;

import android.os.Handler;

import app.common.error.ApiError;

class AuthListener implements AppSettings.ProductCallback {
    final SignInCompleteListener completeListener;

    AuthListener(SignInCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void onSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot) {

        // Caching happens before validation, so the snapshot is stored even when validation then
        // reports an error.
        completeListener.subscriber.settings.cacheSnapshot(dataSnapshot);

        ApiError firebaseError = completeListener.subscriber.settings.validateSnapshot(dataSnapshot);

        boolean success = firebaseError == null;

        if(success) {
            final String existingUserId = completeListener.subscriber.settings.getUserId();

            // An empty id is treated like null, so the crash reporter gets the fixed "NotLogged"
            // marker instead of a blank id.
            if(existingUserId != null && !existingUserId.isEmpty()) {
                // Update Crashlytics.
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId(existingUserId);
            } else {
                // Update Crashlytics.
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId("NotLogged");
            }

            completeListener.subscriber.settings.retryLogin(completeListener.subscriber1, dataSnapshot,
                    completeListener.subscriber.email, completeListener.subscriber.password,
                    completeListener.subscriber.activity);
        } else {
            final Runnable postDelayed = new RetryRunnable(this, firebaseError);
            // The no-argument Handler binds to the Looper of the thread running this callback, so
            // the retry is posted back to that same thread.
            final Handler mainHandler = new Handler();

            // The delay is in milliseconds, so the retry runs after three seconds.
            mainHandler.postDelayed(postDelayed, 3000);
        }
    }

    @Override
    public void onCancelled(ApiError error) {
        completeListener.subscriber.settings.clearSession();

        completeListener.subscriber1.onNext(error);
    }
}
