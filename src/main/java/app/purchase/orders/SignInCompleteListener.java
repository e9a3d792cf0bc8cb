/*
 * Receives the result of the email/password sign-in task. When an activity exists, its base
 * context initialises the formatting utilities. A failed task emits an ApiError carrying the
 * exception's localized message. A successful one stores the current user's uid and listens for
 * the session through AuthListener.
 */
package app.purchase.orders;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.common.error.ApiError;
import app.analytics.FormatUtils;

import rx.Subscriber;

class SignInCompleteListener implements OnCompleteListener {
    final SignInSubscriber subscriber;
    final Subscriber subscriber1;

    SignInCompleteListener(SignInSubscriber subscriber, Subscriber subscriber1) {
        this.subscriber = subscriber;
        this.subscriber1 = subscriber1;
    }

    @Override
    public void onComplete(Task task) {
        if(subscriber.activity != null) {
            FormatUtils.init(subscriber.activity.getBaseContext());
        }

        // Failure emits an ApiError with an empty code and the task exception's message, and no
        // session listen is started.
        if (!task.isSuccessful()) {
            // Authentication error
            subscriber1.onNext(new ApiError("", task.getException().getLocalizedMessage()));
        } else {
            // Store the user's ID.
            subscriber.settings.storeUserId(subscriber.settings.auth.getCurrentUser().getUid());

            // AuthListener keeps this listener so later steps can reach the email, password,
            // activity and subscriber.
            subscriber.settings.listenForSession(new AuthListener(this));
        }
    }

}
