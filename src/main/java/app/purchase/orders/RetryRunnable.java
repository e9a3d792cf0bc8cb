package app.purchase.orders;

import com.google.firebase.database.g_2;

import d.i.a.b.f.b.b.ApiError;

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

        if(firebaseError.b().equalsIgnoreCase("1234567")) {
            g_2.d().l();
            g_2.d().j();
            g_2.d().k();

            settings.database = g_2.d().h();

            settings.listenForSession(new RetryListener(this));
        } else {
            settings.clearSession();

            authListener.completeListener.subscriber1.g(firebaseError);
        }
    }
}
