/*
 * Handles the second session snapshot, requested by RetryRunnable after reconnecting. It caches
 * and validates like AuthListener, but a failed validation now clears the session and emits the
 * error instead of scheduling another retry, so this path retries only once. All state is reached
 * through the chain from the retry runnable to the sign-in subscriber.
 */
package app.purchase.orders;

import app.common.error.ApiError;

class RetryListener implements AppSettings.ProductCallback {
    final RetryRunnable retryRunnable;

    RetryListener(RetryRunnable retryRunnable) {
        this.retryRunnable = retryRunnable;
    }

    @Override
    public void onSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot) {
        retryRunnable.authListener.completeListener.subscriber.settings.cacheSnapshot(dataSnapshot);

        ApiError error2 = retryRunnable.authListener.completeListener.subscriber.settings.validateSnapshot(dataSnapshot);

        boolean success2 = error2 == null;

        // Unlike AuthListener, the success path goes straight to retryLogin without setting the
        // crash reporter's user id.
        if(success2) {
            retryRunnable.authListener.completeListener.subscriber.settings.retryLogin(
                    retryRunnable.authListener.completeListener.subscriber1, dataSnapshot,
                    retryRunnable.authListener.completeListener.subscriber.email,
                    retryRunnable.authListener.completeListener.subscriber.password,
                    retryRunnable.authListener.completeListener.subscriber.activity);
        } else {
            retryRunnable.authListener.completeListener.subscriber.settings.clearSession();

            retryRunnable.authListener.completeListener.subscriber1.onNext(error2);
        }
    }

    @Override
    public void onCancelled(ApiError error) {
        // A cancelled listen ends the attempt the same way as a failed validation: session
        // cleared, then the error emitted.
        retryRunnable.authListener.completeListener.subscriber.settings.clearSession();

        retryRunnable.authListener.completeListener.subscriber1.onNext(error);
    }
}
