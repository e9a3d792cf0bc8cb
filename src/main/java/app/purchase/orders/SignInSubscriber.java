/*
 * Begins the sign-in chain when an Observable of ApiError is subscribed. The shared auth object
 * signs in with the stored email and password, and SignInCompleteListener continues the chain.
 * Nothing is emitted here directly.
 */
package app.purchase.orders;

import android.app.Activity;

import rx.Observable;
import rx.Subscriber;

import app.common.error.ApiError;

class SignInSubscriber implements Observable.OnSubscribe<ApiError> {
    final AppSettings settings;
    final String email;
    final String password;
    final Activity activity;

    SignInSubscriber(AppSettings settings, String email, String password, Activity activity) {
        this.settings = settings;
        this.email = email;
        this.password = password;
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super ApiError> subscriber) {
        // Registering with the activity makes the completion listener activity-scoped, so it is
        // dropped when that activity stops.
        settings.auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new SignInCompleteListener(this, subscriber));
    }
}
